/*
 * List adapter for any item type that supplies a filter name; it passes the item class to the base
 * adapter and builds each row with a FilterViewHolder.
 */
package app.filter;

import android.view.View;

import app.filter.ui.holder.FilterViewHolder;
import library.android.core.common.list.adapter.ItemAdapter;
import library.android.core.common.list.adapter.ItemHolder;

public class NameFilterAdapter<T extends NameFilterable> extends ItemAdapter<T> {
  public NameFilterAdapter(Class<T> tClass) {
    super(tClass);
  }

  @Override
  protected ItemHolder<T> createHolder(View view) {
    return new FilterViewHolder<>(view);
  }
}
