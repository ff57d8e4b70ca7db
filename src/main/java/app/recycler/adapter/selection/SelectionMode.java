package app.recycler.adapter.selection;

/**
 * How the items of a list adapter are selected.
 */
public enum SelectionMode {
    /**
     * No selection: a click goes to the click listener.
     */
    NONE,
    /**
     * A click selects that item alone (and goes to the click listener); a click on the selected
     * item deselects it.
     */
    CLICK_UNICO,
    /**
     * A long click starts selecting; while some item is selected, clicks toggle items.
     */
    LONGCLICK,
    /**
     * Every click toggles its item.
     */
    CLICK_MULTIPLE
}
