/*
 * Binds a VideoEntry row in the publish list: the label, the game mode icon and name, the battle
 * minutes, the stimulus seconds and the title's selection state. A missing value gets empty text,
 * or the LIBRE icon for the mode, so a recycled row never keeps old data. Selection is shown only
 * through the title view's selected flag.
 */
package app.recording.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.beat.VideoEntry;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import library.android.core.common.list.adapter.ItemHolder;

public class PublishViewHolder extends ItemHolder<VideoEntry> {
    public PublishViewHolder(View view) {
      super(view, R.layout.item_grabacion_video_publicar, R.layout.item_grabacion_video_publicar);
    }

    @Override
    protected void bindView() {
        VideoEntry video = this.getItem();

        TextView tvNombreVideo = (TextView) itemView.findViewById(R.id.tvTituloItemAdapter);
        TextView tvTiempoBatalla = (TextView) itemView.findViewById(R.id.tvTiempoBatalla);
        TextView tvTiempoEstimulo = (TextView) itemView.findViewById(R.id.tvTiempoEstimulo);
        ImageView ivModo = (ImageView) itemView.findViewById(R.id.ivModoVideo);
        TextView tvModoVideo = (TextView) itemView.findViewById(R.id.tvModoBatalla);

        tvNombreVideo.setText(video.getLabel());
        GameMode modo = video.getStatus();

        if (modo != null) {
            ivModo.setImageResource(modo.idIcono);
            tvModoVideo.setText(modo.idNombre);
        } else {
            ivModo.setImageResource(GameMode.LIBRE.idIcono);
            tvModoVideo.setText("");
        }

        BattleRank duracion = video.getFormat();

        if (duracion != null) {
            // The two timing views join into one line: a minBatalla of 3 reads "3 min /", and a
            // segEstimulo of 10 adds "/ 10 s" in the next view.
            tvTiempoBatalla.setText(duracion.minBatalla + " min /");
        } else {
            tvTiempoBatalla.setText("");
        }

        TimerDuration estimulo = video.getQuality();
        if (estimulo != null) {
            tvTiempoEstimulo.setText("/ " + estimulo.segEstimulo + " s");
        } else {
            tvTiempoEstimulo.setText("");
        }

        // Selection is reapplied on every bind because the view is reused; later changes go
        // through onSelected and onDeselected, which toggle the same title view.
        if (isItemSelected()) {
            itemView.findViewById(R.id.tvTituloItemAdapter).setSelected(true);
        } else {
            itemView.findViewById(R.id.tvTituloItemAdapter).setSelected(false);
        }
    }

    @Override
    public void onSelected() {
      itemView.findViewById(R.id.tvTituloItemAdapter).setSelected(true);
    }

    @Override
    public void onDeselected() {
        itemView.findViewById(R.id.tvTituloItemAdapter).setSelected(false);
    }
}
