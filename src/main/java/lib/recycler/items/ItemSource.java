/*
 * ItemHelper reads getItems as its input and hands the filtered result back through showItems.
 */
package lib.recycler.items;

import java.util.List;

/**
 * A list that an ItemHelper filters: all its items, and the ones it shows.
 */
public interface ItemSource<T> {
    List<T> getItems();

    void showItems(List<T> items);
}
