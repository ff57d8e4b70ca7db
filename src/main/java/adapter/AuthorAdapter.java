/*
 * Lists Instrumental items with long-click selection, sorted by the AUTOR order, and passes
 * filtering and refreshing to a private ItemHelper built over this adapter. Removal also goes
 * through the helper. It takes the helper's item list, or the adapter's own list when the helper
 * has none, and drops the given items. It then writes the result back with replaceItems and
 * refreshes, so callers only call removeItems.
 */
package adapter;

import android.view.View;

import app.beat.Instrumental;
import app.ui.instrumental.InstrumentalHolder;

import library.android.core.common.list.adapter.ItemHolder;
import lib.recycler.items.filter.Filter;
import lib.recycler.items.filter.ItemHelper;
import app.recycler.adapter.selection.SelectionMode;
import library.android.core.common.list.adapter.ItemAdapter;

import java.util.Arrays;
import java.util.List;

public class AuthorAdapter extends ItemAdapter<Instrumental> {

    /**
     * Created once in the constructor and bound to this adapter; every filter and refresh call
     * goes through it.
     */
    private AuthorHelper helper;

    public AuthorAdapter() {
        super(Instrumental.class, SelectionMode.LONGCLICK);
        setSortOrder(Instrumental.InstrumentalSortOrder.AUTOR);

        helper = new AuthorHelper();

    }

    @Override
    protected ItemHolder<Instrumental> createHolder(View itemView) {
        return new InstrumentalHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);

    }

    public void addFilter(Filter<Instrumental> filter) {
        helper.addFilter(filter);
    }

    public void refresh() {
        helper.refresh();
    }

    public void clearFilters() {
        helper.clearFilters();
    }

    public void removeFilter(Filter<Instrumental> filter) {
        helper.removeFilter(filter);
    }

    /**
     * The given instrumentals are removed from the current list.
     */
    public void removeItems(Instrumental[] items) {
        // Arrays.asList wraps the array, so a null array throws here. An empty array removes
        // nothing but still replaces the list and refreshes.
        helper.removeItems(Arrays.asList(items));
    }

    private class AuthorHelper extends ItemHelper<Instrumental> {

        private void removeItems(List<Instrumental> remove) {
            // getItems here is the helper's method; when it yields null, the adapter's own list is
            // used instead.
            List<Instrumental> instrumentals = getItems();
            if (instrumentals == null) {
                instrumentals = AuthorAdapter.this.getItems();
            }

            // removeAll edits the list that getItems returned and drops every element equal to any
            // entry of remove, duplicates included.
            instrumentals.removeAll(remove);
            AuthorAdapter.this.replaceItems(instrumentals);
            // This is the helper's refresh, the same call AuthorAdapter.refresh makes, run only
            // after the new list is set.
            refresh();
        }

        private AuthorHelper() {
            super(AuthorAdapter.this);
        }
    }
}
