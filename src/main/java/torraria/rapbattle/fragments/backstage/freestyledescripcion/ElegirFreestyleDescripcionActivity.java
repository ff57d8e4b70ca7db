/*
 * Lets the signed-in user pick one of their file-backed freestyle items, preview it and publish
 * it. Each onStart reloads the list and preselects the first item. Tapping an item stores it in
 * selectedFreestyle, shows a frame as thumbnail and wires the manual play button to bind the
 * player to that item. The toolbar publish button leads to a yes/no dialog, then duration, session
 * and file checks, then an upload named after the user's uid, and finally
 * UserDataLoader.registerUser with that name before going back. The activity also serves as
 * PlaybackCallbacks, so the player inserts its view into lyVideo and toggles thumbnail, play
 * button and spinner through it.
 */
package torraria.rapbattle.fragments.backstage.freestyledescripcion;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.renletra.android.framework.listas.view.ListaView;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.activitys.usuarios.login.LoginActivity;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

import app.download.users.UserStorageDao;
import app.core.error.ErrorDialogs;
import app.beat.VideoEntry;
import app.account.AccountSession;
import app.account.UserDataLoader;
import app.model.NavigationManager;
import app.recording.PublishAdapter;
import app.tasks2.ItemTaskFactory;
import app.ui.dialog.OkDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SiNoDialog;
import app.video.recycler.PlaybackCallbacks;
import app.video.recycler.RecyclerVideoPlayer;

import app.android.util.AndroidUtils;
import app.recycler.adapter.selection.SelectionMode;
import library.android.core.common.list.adapter.ItemClickListener;
import app.logging.Logger;

import java.io.File;

public class ElegirFreestyleDescripcionActivity extends BaseAppActivity implements PlaybackCallbacks {
  private PublishAdapter listAdapter;
  private RecyclerVideoPlayer<VideoEntry> videoPlayer;
  /**
   * Null until an item is tapped; the publish button and validarDuracion both check it before any
   * publish work starts.
   */
  private VideoEntry selectedFreestyle;

  public ElegirFreestyleDescripcionActivity() {
    super(R.layout.activity_publicar_freestyle);
  }

  private void publicarVideo() {
    final SiNoDialog dialog = new SiNoDialog(context, R.string.publicar_freestyle, R.string.publicar_freestyle_pregunta, R.drawable.icon_entrena_byn);
    dialog.highlightSi();
    dialog.addCloseListener(dialog::dismiss);
    dialog.addSiCallback(this::publicar);
    dialog.show();
  }

  /**
   * Runs only after the upload succeeds; the completion listener dismisses the progress dialog
   * that publicar opened, success shows a toast and goes back, and an error shows the general
   * error dialog.
   */
  private void guardarPublicacion(final String mediaId, final ProgressDialog dialog) {
    UserDataLoader.registerUser(context, mediaId)
      .addCompletionListener(r -> dialog.dismiss())
      .addSuccessListener(r -> AndroidUtils.showResourceToastDefault(context, R.string.datos_guardados))
      .addSuccessListener(r -> NavigationManager.getInstance().goBack())
      .addErrorListener(r -> ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general))
      .start();
  }

  private void configurarLista() {
    final ListaView listView = findViewById(android.R.id.list);
    listView.setAdapter(listAdapter = new PublishAdapter(SelectionMode.CLICK_UNICO));
    // On deselection the current freestyle is selected again, so once something is chosen the list
    // keeps a selected row.
    listAdapter.setOnDeselectedListener(() -> {
      if (selectedFreestyle != null) {
        listAdapter.selectItem(selectedFreestyle);
      }
    });
    listAdapter.setOnItemClickListener((ItemClickListener<VideoEntry>) holder -> {
      VideoEntry freestyle = holder.getItem();
      selectedFreestyle = freestyle;
      // selectedFreestyle is set before the file check below, so an item whose file is missing
      // still becomes the selection.
      final File file = selectedFreestyle.getFile();

      if (file != null && file.exists()) {
        final Bitmap thumbnail = AndroidUtils.getVideoFrame(context, Uri.fromFile(file), 1);
        ((ImageView) findViewById(R.id.thumbnail)).setImageBitmap(thumbnail);
        // Playback does not start on tap: the player is paused and only the playManual click binds
        // the tapped freestyle with this activity as callbacks.
        videoPlayer.pause();
        findViewById(R.id.playManual).setOnClickListener(v -> videoPlayer.bind(freestyle, this));
      } else {
        ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.error_reproducir_video_desc, R.drawable.ilustracion_error_video_no_encontrado);
      }

      expandirAppBar();
    });
  }

  private void configurarToolbar() {
    final Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.elige_tu_freestyle);
    toolbar.findViewById(R.id.btPublicar).setOnClickListener(v -> {
      // With no selection a snackbar asks the user to choose; otherwise the confirmation dialog
      // opens.
      if (selectedFreestyle == null) {
        ErrorDialogs.showSnackbar(findViewById(R.id.lyVideo), R.string.elige_tu_freestyle);
      } else {
        publicarVideo();
      }
    });
    toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
  }

  private void cargarFreestyles() {
    // Called from onStart, so the list is fetched again each time the activity becomes visible.
    ItemTaskFactory.createFetchAll()
      .addSuccessListener(items -> {
        listAdapter.setItems(items);

        // An empty result (length 0) hides the video area and main container and shows the
        // no-freestyles layout; any other length shows them and selects items[0].
        if (items.length < 1) {
          findViewById(R.id.lyVideo).setVisibility(View.GONE);
          findViewById(R.id.contenedorPrincipal).setVisibility(View.GONE);
          findViewById(R.id.lySinFreestyles).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.lyVideo).setVisibility(View.VISIBLE);
          findViewById(R.id.contenedorPrincipal).setVisibility(View.VISIBLE);
          findViewById(R.id.lySinFreestyles).setVisibility(View.GONE);
          listAdapter.selectItem(items[0]);
        }
      })
      .addErrorListener(throwable -> {
        // A failed fetch is logged under screenName and reported with the activity error dialog.
        Logger.errorThrowable(screenName, throwable);
        ErrorDialogs.showActivityErrorDialog(R.string.err_general, R.drawable.ilustracion_error_general, this);
      })
      .start();
  }

  private void mostrarLoginRequerido() {
    final OkDialog dialog = new OkDialog(context, R.string.inicio_sesion_titulo, R.string.inicio_sesion_msg_generico, R.drawable.ilustracion_no_login);
    dialog.setButtonText(R.string.txt_login);
    dialog.setListener(() -> {
      dialog.dismiss();
      NavigationManager.getInstance().navigate(LoginActivity.class);
    });
    dialog.show();
  }

  /**
   * Checks run in this order: selection and duration, then session (login prompt if absent), then
   * file; the first failure stops publishing.
   */
  private void publicar() {
    if (!validarDuracion()) return;

    final AccountSession accountSession = AccountSession.getCurrent();
    if (accountSession == null) {
      mostrarLoginRequerido();
      return;
    }

    // For uid "abc" this gives "abc.mp4", so every publish by the same user targets the same name.
    final String mediaId = accountSession.getUid() + ".mp4";
    final File file = selectedFreestyle.getFile();
    if (file == null) {
      ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_video_no_encontrado);
      return;
    }

    // Shown before the upload; it is dismissed by the failure listener below or by
    // guardarPublicacion after the save.
    final ProgressDialog progressDialog = ProgressDialog.newInstance(context, R.string.publicar_freestyle, 0);
    progressDialog.show();

    UserStorageDao
      .uploadVideo(mediaId, file)
      .addOnFailureListener(t -> ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general))
      .addOnFailureListener(t -> progressDialog.dismiss())
      .addOnSuccessListener(r -> guardarPublicacion(mediaId, progressDialog));
  }

  private boolean validarDuracion() {
    if (selectedFreestyle == null) {
      ErrorDialogs.showSnackbar(findViewById(R.id.lyVideo), R.string.elige_tu_freestyle);
      return false;
    }

    // The item's length, measured with this context, is compared with the league's publication
    // duration limit; anything above it is rejected.
    if (selectedFreestyle.getLength(context) > EnvironmentConfig.getLeagueConfig().getDuracionPublicaciones()) {
      ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.err_limite_tiempo_publicacion, R.drawable.ilustracion_limite_tiempo_publicacion);
      return false;
    }

    return true;
  }

  public void expandirAppBar() {
    ((AppBarLayout) findViewById(R.id.appbarLayout)).setExpanded(true, true);
  }
  
  @Nullable
  @Override
  public View getAttachedView() {
    // This host reports no attached view, unlike the management fragment, which returns its root
    // view.
    return null;
  }

  @Override
  public void onVideoError(final Throwable t) {
    // Hides thumbnail, play button and spinner and shows the load error text; nothing in this
    // class hides that text again.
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
    // The play button is the inverse of the spinner: GONE loading shows it, while VISIBLE or
    // INVISIBLE loading hides it.
    findViewById(R.id.playManual).setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
  }
  
  /**
   * The player places its PlayerView inside lyVideo and removes it from there when done.
   */
  @Override
  public void attachPlayerView(PlayerView playerView) {
    ((ViewGroup) findViewById(R.id.lyVideo)).addView(playerView);
  }
  
  @Override
  public void detachPlayerView(PlayerView playerView) {
    ((ViewGroup) findViewById(R.id.lyVideo)).removeView(playerView);
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created in onCreate so it exists before onStart loads items and before any list click can
    // pause or bind it.
    this.videoPlayer = new RecyclerVideoPlayer<>(context);
    configurarToolbar();
    configurarLista();
  }
  
  @Override
  public void onPause() {
    super.onPause();

    // Below API 24 the player is paused here, from API 24 on in onStop
    if (Util.SDK_INT < 24) {
      if (videoPlayer != null) {
        videoPlayer.pause();
      }
    }
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Reloading here refreshes the list every time the activity returns to the foreground.
    cargarFreestyles();
  }
  
  @Override
  public void onStop() {
    super.onStop();

    if (Util.SDK_INT >= 24) {
      if (videoPlayer != null) {
        videoPlayer.pause();
      }
    }
  }
}
