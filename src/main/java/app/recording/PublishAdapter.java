package app.recording;

import android.view.View;

import app.beat.VideoEntry;
import app.recording.holder.PublishViewHolder;
import library.android.core.common.list.adapter.ItemHolder;
import app.recycler.adapter.selection.SelectableItemAdapter;
import app.recycler.adapter.selection.SelectionMode;

/**
 * Selectable list of videos to publish, rendered by PublishViewHolder.
 */
public class PublishAdapter extends SelectableItemAdapter<VideoEntry> {
  public PublishAdapter(SelectionMode selectionMode) {
    super(VideoEntry.class, selectionMode);
  }

  @Override
  protected ItemHolder<VideoEntry> createItemHolder(View view) {
    return new PublishViewHolder(view);
  }
}
