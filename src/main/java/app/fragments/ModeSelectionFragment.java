/*
 * Lists every GameMode and lets the user pick one to save as the battle mode. Tapping a mode that
 * its provider reports as available saves it through CronoSettings and navigates back. An
 * unavailable mode first asks to download its media, then runs the provider's DownloadAllTask
 * behind a progress dialog and reloads the list when it completes. The downloader field is shared
 * by the download callbacks, the dialog's cancel action and onStop, which cancels a download still
 * running.
 */
package app.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.renletra.android.framework.listas.view.ListaView;

import app.logging.Logger;

import app.base.BaseFragment;
import app.ui.dialog.DescargaDialog;
import app.ui.dialog.SiNoDialog;
import app.enummap.ModeProviderFactory;
import app.core.error.ErrorDialogs;
import app.mode.ui.ModeAdapter;
import app.download.DownloadAllTask;
import app.game.mode.GameMode;
import app.garnorel.CronoSettings;
import app.model.NavigationManager;

public class ModeSelectionFragment extends BaseFragment {
    public final static String TAG = ModeSelectionFragment.class.getSimpleName();
    private ModeAdapter adapter;
    private DescargaDialog progressDialog;
    /**
     * Set when a download starts and cleared when it completes, so onStop only cancels downloads
     * still in progress.
     */
    private DownloadAllTask downloader;

    public ModeSelectionFragment() {
        super(R.layout.fragment_seleccionar_modo);
        this.setTitle("SeleccionarModoFragment");
    }

    private void downloadMode(@NonNull final GameMode mode) {
        // The task comes from the mode's provider; a null task means nothing can be downloaded, so
        // an error is shown instead.
        this.downloader = ModeProviderFactory.instance.forMode(mode).getMediaFolder();
        if (this.downloader == null) {
            ErrorDialogs.showError(this.context,
                    R.string.error_general_titulo, R.string.error_descarga,
                    R.drawable.ilustracion_error_general);
        } else {
            this.progressDialog = new DescargaDialog(this.context, R.string.txt_descargando, R.string.descargando_modo);
            // Back and outside taps do not close the dialog; only the cancel listener or a
            // callback does.
            this.progressDialog.setCancelable(false);
            // Callbacks are error, current progress, total size for the progress maximum, and
            // completion.
            this.downloader.setCallbacks(exception -> {
                this.progressDialog.dismiss();
                Logger.instance.errorException(TAG, exception);
                ErrorDialogs.showError(this.context,
                        R.string.error_general_titulo, R.string.error_descarga,
                        R.drawable.ilustracion_error_general);
                // Each callback must return a value, so the lambdas return null.
                return null;
            }, progress -> {
                this.progressDialog.setProgress(progress);
                return null;
            }, total -> {
                this.progressDialog.setMax(total);
                return null;
            }, () -> {
                // Clearing the task on completion keeps onStop from cancelling a finished download;
                // the list is reloaded so the mode shows as downloaded.
                this.downloader = null;
                this.loadModes();
                this.progressDialog.dismiss();
                return null;
            });
            this.progressDialog.addCancelListener(() -> {
                // Cancelling stops the running task and closes the dialog; the completion callback
                // is not relied on here.
                this.downloader.cancel();
                this.progressDialog.dismiss();
            });
            this.progressDialog.show();

        }
    }

    private void confirmDownload(@NonNull final GameMode mode) {
        SiNoDialog diag = new SiNoDialog(this.context, R.string.descargar_modo, R.string.descargar_modo_msg,
                R.drawable.icon_modo_imagenes);
        diag.highlightSi();
        // Yes starts the download; closing the dialog only dismisses it.
        diag.addSiCallback(() -> this.downloadMode(mode));
        diag.addCloseListener(diag::dismiss);
        diag.show();
    }

    private void setupModesList() {
        this.adapter = new ModeAdapter();
        ListaView modesList = requireViewById(R.id.listaModos);
        modesList.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(item -> {
            GameMode mode = item.getItem();
            // Rows without a mode are ignored.
            if (mode == null) return;
            // Availability is checked on each tap, so a mode becomes selectable as soon as its
            // download has completed.
            if (ModeProviderFactory.instance.forMode(mode).isAvailable()) {
                this.selectMode(mode);
            } else {
                this.confirmDownload(mode);
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = requireViewById(R.id.toolbar);
        toolbar.setTitle(R.string.titulo_elegir_modo);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    private void loadModes() {
        // Every enum value is always listed; whether each is downloaded is decided when tapped.
        GameMode[] list = GameMode.values();
        this.adapter.setItems(list);
    }

    public static ModeSelectionFragment newInstance() {
        Bundle args = new Bundle();
        ModeSelectionFragment fragment = new ModeSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectMode(@NonNull final GameMode mode) {
        // The choice is saved before navigating back, so the previous screen reads the new mode.
        CronoSettings.saveBattleMode(this.context, mode);
        NavigationManager.getInstance().goBack();
    }

    @Override
    protected void onViewReady(Bundle savedState) {
        super.onViewReady(savedState);
        this.setupToolbar();
        this.setupModesList();
        this.loadModes();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels a download that has not yet completed.
        if (this.downloader != null) {
            this.downloader.cancel();
        }
    }
}
