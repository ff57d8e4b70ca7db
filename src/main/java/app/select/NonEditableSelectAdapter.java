/*
 * Selectable title adapter for SubtitledIconItem that passes false for showDescription, so its
 * rows never bind descriptions.
 */
package app.select;

import app.recycler.adapter.selection.SelectionMode;

public class NonEditableSelectAdapter<T extends SubtitledIconItem> extends SelectableTitleAdapter<T> {
  public NonEditableSelectAdapter(Class<T> tClass, SelectionMode selectionMode) {
    super(tClass, selectionMode, false);
  }
}
