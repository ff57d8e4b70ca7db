/*
 * Binds a recorded VideoEntry row and lets the user rename it. bindView fills in the label, mode,
 * timings and selection highlight, sends taps on the edit button to onClick, and for ready items
 * shows a publish mark that opens a snackbar when tapped. Editing opens a rename dialog. A changed
 * name whose .mp4 is free in the videos directory starts a rename task under a progress dialog.
 */
package app.recording.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torraria.rapbattle.R;
import com.google.android.material.snackbar.Snackbar;

import torraria.rapbattle.frontelements.ButtonIconView;

import library.android.core.common.list.adapter.ItemHolder;

import app.android.util.AndroidUtils;
import app.beat.VideoEntry;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.model.NavigationManager;
import app.recordings.ui.EditRecordingFragment;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import app.tasks2.ItemTaskFactory;
import app.core.error.ErrorDialogs;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SelectionDialogFragment;
import app.util.StringUtils;

import java.io.File;

public class RecordingViewHolder extends ItemHolder<VideoEntry> implements View.OnClickListener {
  public RecordingViewHolder(View view) {
    super(view, R.layout.item_grabacion_video, R.layout.item_grabacion_video);
  }

  /**
   * Shows a snackbar, anchored on the tapped publish mark, with the already-participated message
   * and an action labelled from R.string.vale.
   */
  private void showAlreadyParticipatedMessage(View view) {
    Context ctx = itemView.getContext();

    String msg = AndroidUtils.getString2(ctx, R.string.freestyle_ya_participado);
    ErrorDialogs.showSnackbar(
        view, msg, AndroidUtils.getString2(ctx, R.string.vale), Snackbar::show);
  }

  /**
   * Runs on every bind and makes this holder the edit button's listener, so onClick sends the tap
   * to showRenameDialog.
   */
  private void setupEditButton() {
    ButtonIconView buttonEdit = (ButtonIconView) itemView.findViewById(R.id.btnEditarGrabacion);
    buttonEdit.setOnClickListener(this);
  }

  /**
   * Opens a non-cancelable, wrap-content dialog titled for renaming, with an EditRecordingFragment
   * built from the current label as its content. The dialog closes only when the name is unchanged
   * or the rename succeeds. A taken file name, a missing directory or a task error leaves it open
   * with a toast.
   */
  private void showRenameDialog() {
    final Context context = itemView.getContext();
    final VideoEntry video = this.getItem();
    SelectionDialogFragment dialog = new SelectionDialogFragment();
    dialog.setWrapContent(true);
    dialog.setCancelable(false);
    dialog.setTitleRes(R.string.txtRenombrar);
    dialog.setCallback(new SelectionDialogFragment.ResultCallback<String>() {
      @Override
      public void onResult() {
        String newLabel = this.getResult();

        // An unchanged name needs no work, so the else branch only closes the dialog.
        if (!video.getLabel().equals(newLabel)) {
          RoostfieDirectory dir = StorageManager.instance.getVideosDirectory();

          // A null directory yields a null file, which the next check treats as an error; for
          // newLabel "take2" the target file is take2.mp4.
          File file = (dir == null) ? null : dir.getFile(newLabel + ".mp4");

          if (file == null || file.exists()) {
            AndroidUtils.showResourceToastDefault(context, R.string.err_edit);
            return;
          }

          // A blank name skips the rename with no toast and leaves the dialog open.
          if (StringUtils.isNotBlank(newLabel)) {
            ProgressDialog progress =
              ProgressDialog.newInstance(context, R.string.renombrando_batalla, 0);
            progress.show();

            // Both callbacks dismiss the progress dialog; on success the row is refreshed and the
            // dialog closed, and on error the dialog stays open for another try.
            ItemTaskFactory.createRename(video, newLabel)
              .onSuccess(done -> {
                progress.dismiss();
                refreshItem();
                dialog.closeDialog();
              })
              .onError(error -> {
                progress.dismiss();
                AndroidUtils.showResourceToastDefault(context, R.string.err_edit_grabacion);
              })
              .execute();
          }
        } else {
          dialog.closeDialog();
        }
      }
    });

    EditRecordingFragment content = EditRecordingFragment.newInstance(video.getLabel());
    NavigationManager.getInstance().showDialog(dialog, content);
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

    // A null format or quality leaves its text empty, so a recycled row keeps no old timings.
    if (duracion != null) {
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

    // Here the selection state sits on the item_video container, and onSelected and onDeselected
    // toggle the same view.
    if (isItemSelected()) {
      itemView.findViewById(R.id.item_video).setSelected(true);
    } else {
      itemView.findViewById(R.id.item_video).setSelected(false);
    }

    setupEditButton();

    // The publish mark is shown only for ready items and hidden otherwise, since rows are recycled.
    if (video.isReady()) {
      itemView.findViewById(R.id.ivPublicado).setVisibility(View.VISIBLE);
      itemView.findViewById(R.id.ivPublicado).setOnClickListener(this::showAlreadyParticipatedMessage);
    } else {
      itemView.findViewById(R.id.ivPublicado).setVisibility(View.GONE);
      // Clearing the listener stops a recycled row from showing the snackbar for an item that is
      // not ready.
      itemView.findViewById(R.id.ivPublicado).setOnClickListener(null);
    }
  }

  @Override
  public void onSelected() {
    itemView.findViewById(R.id.item_video).setSelected(true);
  }

  @Override
  public void onDeselected() {
    itemView.findViewById(R.id.item_video).setSelected(false);
  }

  @Override
  public void onClick(View v) {
    // Only the edit button's id is handled; any other id is ignored.
    switch(v.getId()) {
      case R.id.btnEditarGrabacion:
        showRenameDialog();
        break;
    }
  }
}
