/*
 * Holds a source and a list of filters. refresh reads every item from the source and keeps, in
 * source order, those that all filters accept. It records the result and hands it to the source to
 * show. Adding or removing filters changes nothing until the next refresh.
 */
package lib.recycler.items.filter;

import java.util.ArrayList;
import java.util.List;

import lib.recycler.items.ItemSource;

/**
 * Keeps the filters of a list; refresh shows the source's items that every filter accepts.
 */
public class ItemHelper<T> {
    private final ItemSource<T> source;
    private final List<Filter<T>> filters = new ArrayList<>();
    /**
     * The items shown by the last refresh; null before the first one.
     */
    private List<T> items;

    public ItemHelper(ItemSource<T> source) {
        this.source = source;
    }

    /**
     * A filter already present is not added twice.
     */
    public void addFilter(Filter<T> filter) {
        if (!filters.contains(filter)) filters.add(filter);
    }

    public void removeFilter(Filter<T> filter) {
        filters.remove(filter);
    }

    public void clearFilters() {
        filters.clear();
    }

    protected List<T> getItems() {
        return items;
    }

    public void refresh() {
        List<T> accepted = new ArrayList<>();
        for (T item : source.getItems()) {
            if (acceptsAll(item)) accepted.add(item);
        }
        items = accepted;
        source.showItems(accepted);
    }

    /**
     * With no filters every item passes; checking stops at the first filter that rejects.
     */
    private boolean acceptsAll(T item) {
        for (Filter<T> filter : filters) {
            if (!filter.accepts(item)) return false;
        }
        return true;
    }
}
