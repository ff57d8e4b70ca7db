/*
 * Lists Beat items with no selection, sorted by the PRODUCTOR order, with filtering and refresh
 * passed to a private ItemHelper that uses this adapter as its item source. setBeat takes a beat
 * out of both the adapter's items and the helper's list and then refreshes. BeatViewHolder calls
 * it once a download has been stored.
 */
package adapter;

import android.view.View;

import app.beat.Beat;
import app.ui.instrumental.BeatViewHolder;

import library.android.core.common.list.adapter.ItemHolder;
import lib.recycler.items.ItemSource;
import lib.recycler.items.filter.Filter;
import lib.recycler.items.filter.ItemHelper;
import app.recycler.adapter.selection.SelectionMode;
import library.android.core.common.list.adapter.ItemAdapter;

import java.util.List;

public class ProducerAdapter extends ItemAdapter<Beat> {
    private ProducerHelper helper;

    public ProducerAdapter() {
        super(Beat.class, SelectionMode.NONE);
        setSortOrder(Beat.BeatSortOrder.PRODUCTOR);

        helper = new ProducerHelper(this);
    }

    @Override
    protected ItemHolder<Beat> createHolder(View itemView) {
        return new BeatViewHolder(itemView);
    }

    public void setBeat(Beat beat) {
        removeItem(beat);
        helper.removeItem(beat);

        refresh();
    }

    public void refresh() {
        helper.refresh();
    }

    public void addFilter(Filter<Beat> filter) {
        helper.addFilter(filter);
    }

    public void clearFilters() {
        helper.clearFilters();
    }

    public void removeFilter(Filter<Beat> filter) {
        helper.removeFilter(filter);
    }

    /**
     * Static, so it has no link to the outer adapter; the adapter is handed in as its ItemSource.
     */
    private static final class ProducerHelper extends ItemHelper<Beat> {

        private void removeItem(Beat beat) {
            List<Beat> items = getItems();
            // A helper with no list has nothing to remove, so the call does nothing. List.remove
            // drops only the first equal element.
            if (items == null) {
                return;
            }

            items.remove(beat);
        }

        private ProducerHelper(ItemSource<Beat> source) {
            super(source);
        }
    }
}
