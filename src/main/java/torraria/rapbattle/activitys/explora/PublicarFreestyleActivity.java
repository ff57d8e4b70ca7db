/*
 * Lets the signed-in user pick one of their recorded freestyle videos, preview it and publish it,
 * then return to the previous screen. onCreate builds the player, toolbar and list. Each onStart
 * reloads the list unless the account is banned, showing only entries whose isReady() is false.
 * Clicking an entry stores it in selectedFreestyle, which the toolbar button, the adapter's
 * data-change listener and the publish checks all read. Publishing goes through a yes/no dialog,
 * then canPublish, then a chained request. The class also serves as the player's
 * PlaybackCallbacks, hosting its view inside lyVideo.
 */
package torraria.rapbattle.activitys.explora;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.activitys.usuarios.edits.EditarDatosUsuarioActivity;
import torraria.rapbattle.activitys.usuarios.login.LoginActivity;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

import app.tasks2.ItemTaskFactory;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SiNoDialog;
import app.video.recycler.PlaybackCallbacks;
import app.video.recycler.RecyclerVideoPlayer;
import app.beat.VideoEntry;
import app.recording.PublishAdapter;
import app.account.AccountSession;
import app.profile.UploadState;
import app.game.mode.GameMode;
import app.analytics.AnalyticsTracker;
import app.model.NavigationManager;
import app.publications.feed.model.PublicationRequests;
import app.core.error.ErrorDialogs;
import app.recycler.adapter.selection.SelectionMode;
import app.android.util.AndroidUtils;
import app.logging.Logger;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class PublicarFreestyleActivity extends BaseAppActivity implements PlaybackCallbacks {

    /**
     * Created in onCreate and bound to a video only when the play button is pressed; the pause
     * handlers still null-check it.
     */
    private RecyclerVideoPlayer<VideoEntry> player;
    private PublishAdapter freestyleAdapter;
    /**
     * Shared selection state, written only by the item click listener; stays null until the user
     * taps an entry.
     */
    private VideoEntry selectedFreestyle;

    public PublicarFreestyleActivity() {
        super(R.layout.activity_publicar_freestyle);
    }

    /**
     * The confirmation alone does not publish: "yes" runs tryPublish, which repeats the full
     * canPublish checks.
     */
    private void publishFreestyle() {
        SiNoDialog dialog = new SiNoDialog(
                context,
                R.string.publicar_freestyle,
                R.string.publicar_freestyle_pregunta,
                R.drawable.ilustracion_ofl_imagotipo
        );
        dialog.highlightSi();
        dialog.addCloseListener(dialog::dismiss);
        dialog.addSiCallback(this::tryPublish);
        dialog.show();
    }

    private void setupList() {
        ListaView list = findViewById(android.R.id.list);
        freestyleAdapter = new PublishAdapter(SelectionMode.CLICK_UNICO);
        list.setAdapter(freestyleAdapter);
        // Reapplies the stored selection after each data change, so the highlighted entry survives
        // the list reload that every onStart triggers.
        freestyleAdapter.setOnDataChangedListener(() -> {
            if (selectedFreestyle != null) {
                freestyleAdapter.selectItem(selectedFreestyle);
            }
        });
        freestyleAdapter.setOnItemClickListener(holder -> {
            VideoEntry freestyle = holder.getItem();
            selectedFreestyle = freestyle;
            File file = freestyle.getFile();
            // A missing or deleted file shows an error instead of a preview, but selectedFreestyle
            // has already changed and the app bar still expands below.
            if (file != null && file.exists()) {
                Bitmap thumbnail = AndroidUtils.getVideoFrame(context, Uri.fromFile(file), 1);
                ((ImageView) findViewById(R.id.thumbnail)).setImageBitmap(thumbnail);
                // Stops whatever was playing and swaps the play button's listener, so the next tap
                // binds the newly chosen entry rather than the previous one.
                player.pause();
                findViewById(R.id.playManual).setOnClickListener(view -> player.bind(freestyle, this));
            } else {
                ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.error_reproducir_video_desc, R.drawable.ilustracion_error_video_no_encontrado);
            }
            expandAppBar();
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.elige_tu_freestyle);
        View publishButton = toolbar.findViewById(R.id.btPublicar);
        publishButton.setOnClickListener(view -> {
            // Without a selection the button only shows a snackbar; no dialog opens.
            if (selectedFreestyle == null) {
                ErrorDialogs.showSnackbar(findViewById(R.id.lyVideo), R.string.elige_tu_freestyle);
                return;
            }
            // LIBRE-mode entries are turned away here before the dialog, and again in canPublish.
            if (selectedFreestyle.getStatus() == GameMode.LIBRE) {
                ErrorDialogs.showSnackbar(findViewById(R.id.lyVideo), R.string.modo_libre_no_permitido);
            } else {
                publishFreestyle();
            }
        });
        toolbar.setNavigationOnClickListener(view ->
                NavigationManager.getInstance().goBack()
        );
    }

    private void loadFreestyles() {
        // Keeps only entries whose isReady() is false. With three fetched videos, one of them
        // ready, two are listed and the first is selected. With none left, the video and main
        // areas are hidden and the empty-state layout is shown instead.
        ItemTaskFactory.createFetchAll()
                .then(videos -> {
                    ArrayList<VideoEntry> filtered = new ArrayList<>();
                    for (VideoEntry freestyle : videos) {
                        if (!freestyle.isReady()) {
                            filtered.add(freestyle);
                        }
                    }
                    freestyleAdapter.setItems(filtered);
                    if (filtered.size() < 1) {
                        findViewById(R.id.lyVideo).setVisibility(View.GONE);
                        findViewById(R.id.contenedorPrincipal).setVisibility(View.GONE);
                        findViewById(R.id.lySinFreestyles).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.lyVideo).setVisibility(View.VISIBLE);
                        findViewById(R.id.contenedorPrincipal).setVisibility(View.VISIBLE);
                        findViewById(R.id.lySinFreestyles).setVisibility(View.GONE);
                        freestyleAdapter.selectItem(filtered.get(0));
                    }
                })
                .onError(error -> {
                    Logger.errorThrowable(screenName, error);
                    ErrorDialogs.showGeneralError(R.string.err_general, R.drawable.ilustracion_error_general, this);
                })
                .execute();
    }

    /**
     * Sets the item's flag to true as a separate task. Nothing waits on it or handles its errors
     * here.
     */
    private void removeFreestyle(VideoEntry freestyle) {
        ItemTaskFactory.createSetFlagForItem(
                freestyle,
                true
        ).execute();
    }

    private void showLoginRequired() {
        OkDialog dialog = new OkDialog(
                context,
                R.string.inicio_sesion_titulo,
                R.string.inicio_sesion_msg_generico,
                R.drawable.ilustracion_no_login
        );
        dialog.setButtonText(R.string.txt_login);
        dialog.setListener(() -> {
            dialog.dismiss();
            NavigationManager.getInstance().navigate(LoginActivity.class);
        });
        dialog.show();
    }

    private void showEditNameRequired() {
        OkDialog dialog = new OkDialog(
                context,
                R.string.ups,
                R.string.sin_nombres_msg,
                R.drawable.ilustracion_no_login
        );
        dialog.setButtonText(R.string.editar_datos);
        dialog.setListener(() -> {
            dialog.dismiss();
            NavigationManager.getInstance().navigate(EditarDatosUsuarioActivity.class);
        });
        dialog.show();
    }

    /**
     * Checks run in a fixed order: selection, length against the league's publication duration,
     * login, both names, then game mode. The first failure shows its own message and stops the
     * rest. A logged-out user with an over-long video sees only the length error.
     */
    private boolean canPublish() {
        if (selectedFreestyle == null) {
            ErrorDialogs.showSnackbar(findViewById(R.id.lyVideo), R.string.elige_tu_freestyle);
            return false;
        }
        if (selectedFreestyle.getLength(context) > EnvironmentConfig.getLeagueConfig().getDuracionPublicaciones()) {
            ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.err_limite_tiempo_publicacion, R.drawable.ilustracion_limite_tiempo_publicacion);
            return false;
        }
        AccountSession account = AccountSession.getCurrent();
        if (account == null) {
            showLoginRequired();
            return false;
        }
        String nombreGallo = account.getGalloName();
        String nombreUsuario = account.getUsername();
        if (StringUtils.isBlank(nombreGallo) || StringUtils.isBlank(nombreUsuario)) {
            showEditNameRequired();
            return false;
        }
        if (selectedFreestyle.getStatus() == GameMode.LIBRE) {
            ErrorDialogs.showSnackbar(findViewById(R.id.lyVideo), R.string.modo_libre_no_permitido);
            return false;
        }
        return true;
    }

    /**
     * Each then step reads selectedFreestyle when it runs, not when the request is built.
     * onFinally closes the progress dialog on both success and error, and the two onError handlers
     * log the failure and then show a dialog.
     */
    private void tryPublish() {
        if (canPublish()) {
            ProgressDialog progressDialog = ProgressDialog.newInstance(
                    context,
                    R.string.publicar_freestyle,
                    0
            );
            progressDialog.show();

            PublicationRequests.createRequest(selectedFreestyle)
                    .then(v -> removeFreestyle(selectedFreestyle))
                    .then(v -> UploadState.getInstance().setPublishing())
                    .then(v -> AnalyticsTracker.logPublishStory(context))
                    .then(v -> NavigationManager.getInstance().goBack())

                    .onError(e -> Logger.errorThrowable(screenName, e))
                    .onError(e -> ErrorDialogs.showErrorDialog(
                            context,
                            R.string.ups,
                            R.string.error_general_msg,
                            R.drawable.ilustracion_error_general
                    ))
                    .onFinally(k -> progressDialog.dismiss())
                    .execute();
        }
    }

    /**
     * Public because the list's click listener calls it to reveal the preview area after each
     * selection.
     */
    public void expandAppBar() {
        ((AppBarLayout) findViewById(R.id.appbarLayout)).setExpanded(true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        player = new RecyclerVideoPlayer<>(context);

        setupToolbar();
        setupList();
    }

    @Override
    public void onStart() {
        super.onStart();
        AccountSession account = AccountSession.getCurrent();
        // A missing account still loads the list. Only a banned, logged-in account gets the banned
        // layout, and login itself is enforced at publish time.
        if (account == null || !account.isBanned()) {
            loadFreestyles();
        } else {
            findViewById(R.id.lyVideo).setVisibility(View.GONE);
            findViewById(R.id.contenedorPrincipal).setVisibility(View.GONE);
            findViewById(R.id.lySinFreestyles).setVisibility(View.GONE);
            findViewById(R.id.lyBaneado).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before API 24 the activity is hidden once paused, so playback stops here.
        if (Util.SDK_INT <= 23) {
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From API 24 an activity can stay visible after onPause in multi-window mode, so playback
        // stops only on onStop.
        if (Util.SDK_INT >= 24) {
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public void onVideoError(Throwable error) {
        findViewById(R.id.thumbnail).setVisibility(View.INVISIBLE);
        findViewById(R.id.playManual).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvOnErrorLoadVideo).setVisibility(View.VISIBLE);
    }

    @Override
    public void setThumbnailVisibility(int visibility) {
        findViewById(R.id.thumbnail).setVisibility(visibility);
        findViewById(R.id.playManual).setVisibility(visibility);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        findViewById(R.id.progressBar).setVisibility(visibility);
        // The play button is the inverse of the spinner. A GONE spinner makes the button VISIBLE,
        // while a VISIBLE or INVISIBLE spinner hides the button with GONE.
        findViewById(R.id.playManual).setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void attachPlayerView(PlayerView playerView) {
        ((ViewGroup) findViewById(R.id.lyVideo)).addView(playerView);
    }

    @Override
    public void detachPlayerView(PlayerView playerView) {
        ((ViewGroup) findViewById(R.id.lyVideo)).removeView(playerView);
    }

    @Override
    public View getAttachedView() {
        return null;
    }
}
