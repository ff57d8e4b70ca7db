/*
 * Lists Stimulus items with long-click selection, taking row holders from the given
 * StimulusViewFactory and the starting list from the constructor. Filtering and refresh go through
 * a plain ItemHelper over this adapter. setItems swaps the list and then clears every filter, so a
 * new list starts unfiltered.
 */
package adapter;

import android.view.View;

import app.practice.items.StimulusViewFactory;
import app.stimulus.Stimulus;

import library.android.core.common.list.adapter.ItemHolder;
import lib.recycler.items.filter.Filter;
import lib.recycler.items.filter.ItemHelper;
import app.recycler.adapter.selection.SelectionMode;
import library.android.core.common.list.adapter.ItemAdapter;

import java.util.List;

public class SocialLinksAdapter extends ItemAdapter<Stimulus> {
    private ItemHelper<Stimulus> helper;
    private StimulusViewFactory presenter;

    public SocialLinksAdapter(List<Stimulus> stimuli, StimulusViewFactory presenter) {
        super(Stimulus.class, SelectionMode.LONGCLICK);
        this.presenter = presenter;

        helper = new ItemHelper<>(this);

        // The starting list is set after the helper exists, while no filter has been added yet.
        replaceItems(stimuli);
    }

    @Override
    protected ItemHolder<Stimulus> createHolder(View itemView) {
        return presenter.createViewHolder(itemView);
    }

    public void addFilter(Filter<Stimulus> filter) {
        helper.addFilter(filter);
    }

    public void refresh() {
        helper.refresh();
    }

    public void removeFilter(Filter<Stimulus> filter) {
        helper.removeFilter(filter);
    }

    public void setItems(List<Stimulus> items) {
        super.replaceItems(items);

        helper.clearFilters();
    }
}
