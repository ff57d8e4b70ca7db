/*
 * Callback interface whose one method receives the current count of selected items.
 */
package app.list.select;

/**
 * Told how many items are selected after each change of a list's selection.
 */
public interface SelectionListener {
    void updateMenu(int itemsSelected);
}
