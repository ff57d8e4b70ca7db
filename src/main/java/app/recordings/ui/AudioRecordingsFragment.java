/*
 * Lists the locally stored audio recordings and plays a tapped one in a player view that slides
 * up. From the options menu the user can delete a selection or share a single recording.
 * onViewReady creates the AudioPlayer, hands it to the player view and then builds the adapter
 * around it. onResume reloads the items, and the adapter's selection count decides which menu
 * items are visible.
 */
package app.recordings.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.torraria.rapbattle.R;
import com.google.android.material.snackbar.Snackbar;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.frontelements.ReproductorView;

import adapter.RecordingAdapter;

import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTracker.SharedMethod;
import app.analytics.AnalyticsTracker.SharedType;
import app.android.util.AndroidUtils;
import app.android.util.ShareUtils;
import app.audio.recorder.AudioPlayer;
import app.audio.recorder.PlaybackEvents;
import app.base.BaseFragment;
import app.beat.RecordingEntry;
import app.core.error.ErrorDialogs;
import app.common.FileUris;
import library.android.core.common.list.Identifiable;
import app.lib.android.log.Logger;
import app.tasks2.TaskFactory;
import app.ui.dialog.SiNoDialog;

import java.io.File;

public class AudioRecordingsFragment extends BaseFragment {

    private static final String TAG = AudioRecordingsFragment.class.getSimpleName();
    private RecordingAdapter adapter;
    /**
     * Set in onPrepareOptionsMenu and cleared in onPause, so any code that uses it must check for
     * null.
     */
    private Menu menu;
    private AudioPlayer audioPlayer;
    private ReproductorView player;

    public AudioRecordingsFragment() {
        super(R.layout.fragment_lista_mis_grabaciones_audio);
    }

    /**
     * Acts only when exactly one recording is selected; with zero or several selected, nothing
     * happens.
     */
    private void shareRecording() {
        RecordingEntry[] selectedRecordings = adapter.getSelectedItems();
        if (selectedRecordings.length == 1) {
            RecordingEntry recording = selectedRecordings[0];
            File audioFile = recording.resolveFile();
            Uri audioUri = null;
            if (audioFile != null && audioFile.exists()) {
                audioUri = FileUris.getUri(context, audioFile);
            }
            // A null Uri covers both a missing file and a file that FileUris could not map; either
            // way the user gets an error dialog instead of a share sheet.
            if (audioUri != null) {
                AnalyticsTracker.logShare(context, SharedType.grabacion_audio, SharedMethod.general);
                ShareUtils.shareAudio(context, audioUri, context.getResources().getString(R.string.txtCompartir));
            } else {
                ErrorDialogs.showError(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_beat_no_encontrado);
            }
        }
    }

    /**
     * The adapter calls this on every selection change. It stops playback first, then sets
     * visibility: 0 selected hides both items, 1 shows delete and share, and 2 or more shows only
     * delete, because sharing handles one file.
     */
    private void updateMenu(int itemsSelected) {
        audioPlayer.stop();
        if (menu != null) {
            if (itemsSelected == 0) {
                menu.findItem(R.id.nav_borrar).setVisible(false);
                menu.findItem(R.id.nav_compartir).setVisible(false);
            } else if (itemsSelected == 1) {
                menu.findItem(R.id.nav_borrar).setVisible(true);
                menu.findItem(R.id.nav_compartir).setVisible(true);
            } else {
                menu.findItem(R.id.nav_borrar).setVisible(true);
                menu.findItem(R.id.nav_compartir).setVisible(false);
            }
        }
    }

    private void bindPlayer() {
        player = requireViewById(R.id.lista_reproductor);
    }


    /**
     * audioPlayer must already exist, because the adapter receives it in its constructor;
     * onViewReady keeps that order.
     */
    private void setupList() {
        ListaView listView = requireViewById(android.R.id.list);
        adapter = new RecordingAdapter(audioPlayer);
        adapter.setSelectionListener((count -> updateMenu(count)));
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(view -> {
            audioPlayer.stop();
            RecordingEntry recording = view.getItem();
            File audioFile = recording.resolveFile();
            if (audioFile != null && audioFile.exists()) {
                player.setItemAudio(recording);
                audioPlayer.load(context, Uri.fromFile(audioFile));
                audioPlayer.clearPendingPosition();
                // The slide-up animation runs only on the tap that first reveals the player; later
                // taps just swap the recording in the visible view.
                if (player.getVisibility() == View.GONE) {
                    player.setVisibility(View.VISIBLE);
                    Animation slideUpAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.reproductor_view_anim
                    );
                    player.startAnimation(slideUpAnimation);
                }
            } else {
                // Shown when the entry resolves to no file or the file is no longer on disk.
                ErrorDialogs.showError(context, R.string.ups, R.string.error_reproducir_audio_desc, R.drawable.ilustracion_error_beat_no_encontrado);
            }
        });
    }

    /**
     * Runs asynchronously; success replaces the adapter's items, while a failure is only logged
     * and the current list stays on screen.
     */
    private void loadRecordings() {
        TaskFactory
                .createFetchAll()
                .addSuccessListener(items -> adapter.setItems(items))
                .addErrorListener(error -> Logger.logError(TAG, error.getLocalizedMessage(), error))
                .start();
    }

    public static AudioRecordingsFragment newInstance() {
        Bundle args = new Bundle();
        AudioRecordingsFragment fragment = new AudioRecordingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void deleteRecordings() {
        // Captured now, so the confirmation and the success message use the selection as it was
        // when delete was chosen.
        RecordingEntry[] selectedRecordings = adapter.getSelectedItems();
        if (selectedRecordings.length > 0) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.clearPendingPosition();
            }
            // Nothing is deleted until the user confirms; the No answer is highlighted, and
            // closing only dismisses the dialog.
            SiNoDialog dialog = new SiNoDialog(context, R.string.txtBorrar, R.string.txtBorrarDesc, R.drawable.ilustracion_eliminar_audios);
            dialog.highlightNo();
            dialog.addCloseListener(dialog::dismiss);
            dialog.addSiCallback(() -> {
                // On success the list reloads and a snackbar anchored to the player view reports
                // the count; on failure both error listeners run, one logging and one showing a
                // toast.
                TaskFactory
                        .createBatch(selectedRecordings)
                        .addSuccessListener((success) -> {
                            loadRecordings();
                            // The count selects the plural form and also fills it in; for example,
                            // 3 deleted recordings pick the form for 3 and format it with 3.
                            String mensaje = AndroidUtils.getQuantityString2(context, R.plurals.eliminar_elementos_ok, selectedRecordings.length, selectedRecordings.length);
                            ErrorDialogs.showSnackbar(player, mensaje, getString(R.string.vale), Snackbar::show);
                        })
                        .addErrorListener((error) -> Logger.logError(TAG, error.getLocalizedMessage(), error))
                        .addErrorListener((error) -> AndroidUtils.showResourceToastDefault(context, R.string.err_borrar))
                        .start();
                // The dialog closes right after the batch starts, without waiting for its result.
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_lista_mis_batallas, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onViewReady having run, since audioPlayer is only created there.
        audioPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_borrar) {
            deleteRecordings();
            return true;
        } else if (id == R.id.nav_compartir) {
            shareRecording();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer.isPlaying()) {
            audioPlayer.clearPendingPosition();
        }
        // With menu null, updateMenu does nothing until the menu is prepared again.
        menu = null;
        adapter.clearSelection();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        menu.findItem(R.id.nav_borrar).setVisible(false);
        menu.findItem(R.id.nav_compartir).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecordings();
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setHasOptionsMenu(true);
        bindPlayer();
        // Releases the player left over from an earlier view before replacing it.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = new AudioPlayer();
        audioPlayer.addListener(new PlayerCallbacks());
        player.setReproductor(audioPlayer);
        setupList();
    }

    /**
     * Bridges AudioPlayer events to the screen. Error, prepared and progress events go to
     * PlaybackEvents with this callback as sender. Play marks the current row as activated, pause
     * and stop clear it, and reset does nothing.
     */
    private final class PlayerCallbacks implements AudioPlayer.PlaybackListener {

        @Override
        public void onError() {
            PlaybackEvents.notifyError(this);
        }

        @Override
        public void onPrepared() {
            PlaybackEvents.notifyPrepared(this);
        }

        @Override
        public void onStop() {
            setItemActivated(false);
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onProgress(int progress) {
            PlaybackEvents.notifyProgress(this, progress);
        }

        @Override
        public void onPause() {
            setItemActivated(false);
        }

        @Override
        public void onPlay() {
            setItemActivated(true);
        }

        /**
         * Looks up, by its id, the recording that is loaded in the player view and sets the
         * activated state on its row. If no item is loaded or no view holder comes back, nothing
         * changes.
         */
        private void setItemActivated(boolean b) {
            Identifiable audio = player.getItemAudio();
            if (audio != null) {
                RecordingEntry recording = adapter.findItemById(audio.getId());
                RecyclerView.ViewHolder viewHolder = adapter.findViewHolder(recording);

                if (viewHolder != null) {
                    viewHolder.itemView.setActivated(b);
                }
            }

        }
    }
}
