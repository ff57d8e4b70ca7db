/*
 * Lists the recorded videos and opens a preview screen for a tapped one. Through the options menu
 * the user can delete any selection or share exactly one video. The fragment is its own
 * SelectionListener, so the adapter's selection count calls updateMenu directly. The list loads
 * through ItemTaskFactory on start, on resume and after each successful delete. Unlike the audio
 * list, there is no player to stop when the selection changes.
 */
package app.recordings.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torraria.rapbattle.R;
import com.google.android.material.snackbar.Snackbar;
import com.renletra.android.framework.listas.view.ListaView;

import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsTracker.SharedMethod;
import app.analytics.AnalyticsTracker.SharedType;
import app.android.util.AndroidUtils;
import app.android.util.ShareUtils;
import app.base.BaseFragment;
import app.beat.VideoEntry;
import app.core.error.ErrorDialogs;
import app.common.FileUris;
import app.list.select.SelectionListener;
import app.recycler.adapter.selection.SelectionMode;
import app.lib.android.log.Logger;
import app.model.NavigationManager;
import app.recording.RecordingAdapter;
import app.tasks2.ItemTaskFactory;
import app.ui.dialog.SiNoDialog;

import java.io.File;

public class VideoRecordingsFragment extends BaseFragment implements SelectionListener {

    private static final String TAG = VideoRecordingsFragment.class.getSimpleName();
    private ListaView listView;
    private RecordingAdapter adapter;
    /**
     * Held only between onPrepareOptionsMenu and onPause; updateMenu skips its work while this is
     * null.
     */
    private Menu menu;

    public VideoRecordingsFragment() {
        super(R.layout.fragment_lista_mis_grabaciones_video);
    }

    private void setupList() {
        listView = requireViewById(android.R.id.list);
        adapter = new RecordingAdapter(SelectionMode.LONGCLICK);
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(view -> {
            VideoEntry clickedItem = view.getItem();
            // Only the item id is passed on, and the preview is pushed through NavigationManager.
            VideoPreviewFragment previewFragment = VideoPreviewFragment.newInstance(clickedItem.getId());
            NavigationManager.getInstance().pushFragment(previewFragment);
        });
    }

    /**
     * Success replaces the adapter's items, while a failure is only logged and leaves the current
     * items shown.
     */
    private void loadVideos() {
        ItemTaskFactory
                .createFetchAll()
                .addSuccessListener(items -> adapter.setItems(items))
                .addErrorListener(error -> Logger.logError(TAG, error.getLocalizedMessage(), error))
                .start();
    }

    public static VideoRecordingsFragment newInstance() {
        Bundle args = new Bundle();
        VideoRecordingsFragment fragment = new VideoRecordingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void deleteVideos() {
        // Captured before the dialog opens, so the count in the success message matches what was
        // chosen.
        VideoEntry[] selectedVideos = adapter.getSelectedItems();
        if (selectedVideos.length > 0) {
            // Nothing is deleted until the user answers Yes; No only dismisses the dialog.
            SiNoDialog dialog = new SiNoDialog(context, R.string.txtBorrar, R.string.txtBorrarDesc, R.drawable.ilustracion_eliminar_publicacion);
            dialog.highlightNo();
            dialog.setListener(new SiNoDialog.SiNoListener() {
                @Override
                public void onNo() {
                    dialog.dismiss();
                }

                @Override
                public void onSi() {
                    ItemTaskFactory
                            .createDeleteAll(selectedVideos)
                            .addSuccessListener((success) -> {
                                // Reloads through the fetch task instead of removing rows locally,
                                // so the list shows what the fetch returns after deletion.
                                loadVideos();
                                // For 2 deleted videos, this picks the plural form for 2 and
                                // formats it with 2.
                                String mensaje = AndroidUtils.getQuantityString2(context, R.plurals.eliminar_elementos_ok, selectedVideos.length, selectedVideos.length);
                                ErrorDialogs.showSnackbar(listView, mensaje, getString(R.string.vale), Snackbar::show);
                            })
                            .addErrorListener((error) -> {
                                Logger.logError(TAG, error.getLocalizedMessage(), error);
                                AndroidUtils.showResourceToastDefault(context, R.string.err_borrar);
                            })
                            .start();
                    // Dismissed as soon as the deletion starts; the outcome is reported later by a
                    // snackbar or a toast.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void shareVideo() {
        VideoEntry[] selectedVideos = adapter.getSelectedItems();
        // Acts only when exactly one video is selected, which is also the only count at which
        // updateMenu shows share.
        if (selectedVideos.length == 1) {
            VideoEntry video = selectedVideos[0];
            File videoFile = video.getFile();
            Uri videoUri = null;
            if (videoFile != null && videoFile.exists()) {
                videoUri = FileUris.getUri(context, videoFile);
            }
            // Null when the file is missing, no longer on disk, or could not be mapped by
            // FileUris; the error dialog then replaces the share sheet.
            if (videoUri != null) {
                AnalyticsTracker.logShare(context, SharedType.grabacion_video, SharedMethod.general);
                ShareUtils.shareVideo(context, videoUri, context.getResources().getString(R.string.txtCompartir));
            } else {
                ErrorDialogs.showError(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_video_no_encontrado);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_borrar) {
            deleteVideos();
            return true;
        } else if (id == R.id.nav_compartir) {
            shareVideo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With menu null, updateMenu does nothing until the menu is prepared again.
        menu = null;
        adapter.clearSelection();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        // Both actions start hidden, and updateMenu reveals them as the selection changes.
        menu.findItem(R.id.nav_borrar).setVisible(false);
        menu.findItem(R.id.nav_compartir).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this callback and onStart reload, so the list may be fetched twice.
        loadVideos();
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setHasOptionsMenu(true);
        setupList();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadVideos();
    }

    /**
     * Sets visibility by selection count: 0 hides both items, 1 shows delete and share, and 2 or
     * more shows only delete.
     */
    @Override
    public void updateMenu(int itemsSelected) {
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
}
