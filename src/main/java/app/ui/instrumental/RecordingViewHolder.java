/*
 * Binds one saved recording row and lets the user rename it. bindView fills the title, game mode,
 * battle minutes and stimulus seconds, using empty text or the free-mode icon for missing values,
 * and wires the edit button on every bind. A rename opens a SelectionDialogFragment with an
 * EditRecordingFragment as its content. The callback checks the new name against the current label
 * and the recordings folder, then runs the rename task behind a progress dialog and refreshes this
 * row on success.
 */
package app.ui.instrumental;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import torraria.rapbattle.frontelements.ButtonIconView;

import library.android.core.common.list.adapter.ItemHolder;

import app.android.util.AndroidUtils;
import app.audio.recorder.AudioPlayer;
import app.beat.RecordingEntry;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.model.NavigationManager;
import app.recordings.ui.EditRecordingFragment;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import app.tasks2.TaskFactory;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SelectionDialogFragment;
import app.util.StringUtils;

import java.io.File;

public class RecordingViewHolder extends ItemHolder<RecordingEntry> {
    /**
     * The player handed in by RecordingAdapter; here it is only used to clear its pending position
     * before a rename.
     */
    private AudioPlayer controller;


    public RecordingViewHolder(View itemView, AudioPlayer controller) {
        super(itemView, R.layout.item_grabacion_audio, null);

        this.controller = controller;
    }

    private void setupEditButton() {
        ButtonIconView button = itemView.findViewById(R.id.btnEditarGrabacion);
        button.setOnClickListener(v -> showRenameDialog());
    }

    private void showRenameDialog() {
        final Context context = itemView.getContext();
        final RecordingEntry recording = getItem();

        if (controller.isPlaying()) {
            controller.clearPendingPosition();
        }

        final SelectionDialogFragment dialog = new SelectionDialogFragment();
        dialog.setWrapContent(true);
        // Back press and outside touches don't dismiss it, so it closes only through closeDialog
        // in the callback.
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.txtRenombrar);
        dialog.setCallback(new SelectionDialogFragment.ResultCallback<String>() {
            @Override
            public void onResult() {
                String value = getResult();
                // An unchanged name only closes the dialog and never touches storage.
                if (!recording.getLabel().equals(value)) {
                    RoostfieDirectory roostfieDirectory = StorageManager.instance.getRecordingsDirectory();
                    // The target is the new name plus .mp3 in the recordings folder, so a value of
                    // take2 checks take2.mp3. A missing folder, or an existing file with that
                    // name, shows err_edit and keeps the dialog open.
                    File storageFile = roostfieDirectory == null ? null : roostfieDirectory.getFile(value + ".mp3");

                    if (storageFile != null && !storageFile.exists()) {

                        // A blank name does nothing: no toast appears and the dialog stays open.
                        if (StringUtils.isNotBlank(value)) {
                            final ProgressDialog progress = ProgressDialog.newInstance(context, R.string.renombrando_batalla, 0);
                            progress.show();

                            // The progress dialog closes on completion whatever the outcome. On
                            // success the row rebinds and the dialog closes; on error a toast
                            // shows and the dialog stays open.
                            TaskFactory.createWithName(recording, value)
                                .onComplete(o -> progress.dismiss())
                                .onSuccess(o -> refreshItem())
                                .onSuccess(o -> dialog.closeDialog())
                                .onError(e -> AndroidUtils.showResourceToastDefault(context, R.string.err_edit_grabacion))
                                .execute();

                        }

                    } else {
                        AndroidUtils.showResourceToastDefault(context, R.string.err_edit);
                    }
                } else {
                    dialog.closeDialog();
                }
            }
        });

        // The edit content is opened with the current label.
        EditRecordingFragment content = EditRecordingFragment.newInstance(recording.getLabel());

        NavigationManager.getInstance().showDialog(dialog, content);
    }

    @Override
    protected void bindView() {
        final RecordingEntry recording = getItem();

        TextView tvTitulo = itemView.findViewById(R.id.tvTituloItemAdapter);
        TextView tvTiempoBatalla = itemView.findViewById(R.id.tvTiempoBatalla);
        TextView tvTiempoEstimulo = itemView.findViewById(R.id.tvTiempoEstimulo);
        ImageView ivModoVideo = itemView.findViewById(R.id.ivModoVideo);
        TextView tvModoBatalla = itemView.findViewById(R.id.tvModoBatalla);

        tvTitulo.setText(recording.getLabel());

        // A null mode falls back to the LIBRE icon with an empty name.
        GameMode status = recording.getStatus();
        if (status != null) {
            ivModoVideo.setImageResource(status.idIcono);
            tvModoBatalla.setText(status.idNombre);
        } else {
            ivModoVideo.setImageResource(GameMode.LIBRE.idIcono);
            tvModoBatalla.setText("");
        }

        BattleRank format = recording.getFormat();
        if (format != null) {
            // The two time parts read as one. For example, a minBatalla of 3 gives "3 min /" and a
            // segEstimulo of 30 gives "/ 30 s". Each part shows empty text when its value is null.
            tvTiempoBatalla.setText(format.minBatalla + " min /");
        } else {
            tvTiempoBatalla.setText("");
        }

        TimerDuration quality = recording.getQuality();
        if (quality != null) {
            tvTiempoEstimulo.setText("/ " + quality.segEstimulo + " s");
        } else {
            tvTiempoEstimulo.setText("");
        }

        if (isItemSelected()) {
            itemView.findViewById(R.id.item_grabacion).setSelected(true);
        } else {
            itemView.findViewById(R.id.item_grabacion).setSelected(false);
        }

        // The listener is reset on every bind; showRenameDialog reads getItem at click time, so it
        // acts on the item bound now.
        setupEditButton();
    }

    @Override
    public void onSelected() {
        itemView.findViewById(R.id.item_grabacion).setSelected(true);
    }

    @Override
    public void onDeselected() {
        itemView.findViewById(R.id.item_grabacion).setSelected(false);
    }


}
