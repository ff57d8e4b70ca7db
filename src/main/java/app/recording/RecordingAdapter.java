/*
 * Adapter for the recordings list of VideoEntry items; it passes the selection mode to the base
 * adapter, and a RecordingViewHolder binds each row.
 */
package app.recording;

import android.view.View;

import app.beat.VideoEntry;
import app.recording.holder.RecordingViewHolder;
import library.android.core.common.list.adapter.ItemHolder;
import library.android.core.common.list.adapter.ItemAdapter;
import app.recycler.adapter.selection.SelectionMode;

public class RecordingAdapter extends ItemAdapter<VideoEntry> {
  public RecordingAdapter(SelectionMode selectionMode) {
    super(VideoEntry.class, selectionMode);
  }

  @Override
  protected ItemHolder<VideoEntry> createHolder(View view) {
    return new RecordingViewHolder(view);
  }
}
