/*
 * Adapter for VideoEntry rows in the publish list; it passes the selection mode to the base
 * adapter and creates a PublishViewHolder for each row.
 */
package app.recording;

import android.view.View;

import app.beat.VideoEntry;
import app.recording.holder.PublishViewHolder;
import library.android.core.common.list.adapter.ItemHolder;
import library.android.core.common.list.adapter.ItemAdapter;
import app.recycler.adapter.selection.SelectionMode;

public class PublishAdapter extends ItemAdapter<VideoEntry> {
  public PublishAdapter(SelectionMode selectionMode) {
    super(VideoEntry.class, selectionMode);
  }

  @Override
  protected ItemHolder<VideoEntry> createHolder(View view) {
    return new PublishViewHolder(view);
  }
}
