/*
 * ItemHelper shows an item only when every registered Filter accepts it.
 */
package lib.recycler.items.filter;

/**
 * Decides whether an item is shown.
 */
public interface Filter<T> {
    boolean accepts(T item);
}
