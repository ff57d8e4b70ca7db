/*
 * Lists RecordingEntry items with long-click selection. Every row holder gets the single
 * AudioPlayer passed to the constructor, so all rows share one player. No sort order or filter is
 * set here.
 */
package adapter;

import android.view.View;

import app.audio.recorder.AudioPlayer;
import app.beat.RecordingEntry;
import app.ui.instrumental.RecordingViewHolder;

import library.android.core.common.list.adapter.ItemHolder;
import app.recycler.adapter.selection.SelectionMode;
import library.android.core.common.list.adapter.ItemAdapter;

public class RecordingAdapter extends ItemAdapter<RecordingEntry> {
    private AudioPlayer controller;

    public RecordingAdapter(AudioPlayer controller) {
        super(RecordingEntry.class, SelectionMode.LONGCLICK);
        this.controller = controller;
    }

    @Override
    protected ItemHolder<RecordingEntry> createHolder(View itemView) {
        return new RecordingViewHolder(itemView, controller);
    }
}
