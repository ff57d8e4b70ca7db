/*
 * Base adapter for selectable rows with a title, a description and an icon. Each row is a
 * TitleDescriptionIconViewHolder that gets the adapter's showDescription flag and selection mode.
 * A callback registered in the constructor walks all items and tells each holder it finds when a
 * selection starts or ends.
 */
package app.select;

import android.view.View;

import library.android.core.common.list.adapter.ItemAdapter;
import app.recycler.adapter.selection.SelectionMode;
import library.android.core.common.list.adapter.SelectionCallback;
import app.select.holder.TitleDescriptionIconViewHolder;

public abstract class SelectableTitleAdapter<T extends TitleDescriptionIconItem> extends ItemAdapter<T> {

  /**
   * Set once in the constructor and handed to every holder; it is true unless a subclass passes
   * false.
   */
  private boolean showDescription;

  SelectableTitleAdapter(Class<T> clase, SelectionMode selectionMode) {
    this(clase, selectionMode, true);
  }

  SelectableTitleAdapter(Class<T> clase, SelectionMode selectionMode, boolean showDescription) {
    super(clase, selectionMode);
    this.showDescription = showDescription;

    // It is registered in the constructor, so holders hear of selection start and end from the
    // very first selection.
    SelectionCallbacks callbacks = new SelectionCallbacks();
    setSelectionCallback(callbacks);
  }

  @Override
  protected TitleDescriptionIconViewHolder<T> createHolder(View view) {
    return new TitleDescriptionIconViewHolder<>(view, showDescription, getSelectionMode());
  }

  // Actualiza el indicador de selección de cada elemento al entrar o salir del modo de selección.
  private class SelectionCallbacks implements SelectionCallback {
    @Override
    public void onSelectionStart() {
      for (T item : SelectableTitleAdapter.this.getItems()) {
        TitleDescriptionIconViewHolder<T> viewHolder = (TitleDescriptionIconViewHolder<T>) SelectableTitleAdapter.this.findViewHolder(item);
        // Items with no holder found are skipped.
        if (viewHolder == null) continue;
        viewHolder.markSelected();
      }
    }

    @Override
    public void onSelectionEnd() {
      for (T item : SelectableTitleAdapter.this.getItems()) {
        TitleDescriptionIconViewHolder<T> viewHolder = (TitleDescriptionIconViewHolder<T>) SelectableTitleAdapter.this.findViewHolder(item);
        if (viewHolder == null) continue;
        viewHolder.clearSelected();
      }
    }
  }
}
