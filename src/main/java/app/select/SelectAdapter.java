/*
 * Selectable title adapter built through the two-argument constructor, so showDescription is true.
 */
package app.select;

import app.recycler.adapter.selection.SelectionMode;

public class SelectAdapter<T extends TitleDescriptionIconItem> extends SelectableTitleAdapter<T> {
  public SelectAdapter(Class<T> tClass, SelectionMode selectionMode) {
    super(tClass, selectionMode);
  }
}
