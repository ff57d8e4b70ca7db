/*
 * Adapter for SubtitledIconItem lists that adds nothing to NonEditableSelectAdapter, so rows bind
 * no descriptions.
 */
package app.select;

import app.recycler.adapter.selection.SelectionMode;

public class ExclusiveSelectAdapter<T extends SubtitledIconItem> extends NonEditableSelectAdapter<T> {
  public ExclusiveSelectAdapter(Class<T> tClass, SelectionMode selectionMode) {
    super(tClass, selectionMode);
  }
}
