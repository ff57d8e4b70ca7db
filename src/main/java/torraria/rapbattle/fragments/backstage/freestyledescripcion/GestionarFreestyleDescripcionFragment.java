/*
 * Lets the signed-in user watch and delete the freestyle video named by their session avatar. The
 * thumbnail is loaded through Glide, and playback is bound only when the play button is tapped,
 * using a FreestyleSourceFactory that resolves the video URL at that point. Deleting asks for
 * confirmation, removes the stored video, then calls UserDataLoader.registerUser with an empty
 * string and goes back. The fragment is its own PlaybackCallbacks, so the player inserts its view
 * into lyVideo and toggles thumbnail, play button and spinner here.
 */
package torraria.rapbattle.fragments.backstage.freestyledescripcion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.torraria.rapbattle.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import app.base.BaseFragment;
import app.download.users.UserStorageDao;
import app.core.error.ErrorDialogs;
import app.account.AccountSession;
import app.account.UserDataLoader;
import app.model.NavigationManager;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SiNoDialog;
import app.video.recycler.PlaybackCallbacks;
import app.video.recycler.RecyclerVideoPlayer;
import app.video.recycler.UriSource;

import app.process.chain.BaseProcess;
import app.process.chain.Process;
import app.util.StringUtils;

public class GestionarFreestyleDescripcionFragment extends BaseFragment implements PlaybackCallbacks {
	/**
	 * Created in onViewReady; the pause calls in onPause and onStop check it for null.
	 */
	private RecyclerVideoPlayer<FreestyleSourceFactory> videoPlayer;

	public GestionarFreestyleDescripcionFragment() {
    super(R.layout.fragment_gestionar_freestyle_descripcion);
    setTitle("GestionarFreestyleDescripcionFragment");
	}

  private void confirmarBorrado() {
    final SiNoDialog dialog = new SiNoDialog(context, R.string.txtBorrar, R.string.eliminar_publicacion_pregunta, R.drawable.ilustracion_eliminar_publicacion);
    dialog.highlightNo();
    dialog.addSiCallback(() -> {
      // Session and avatar are read again at confirmation time rather than reused from
      // cargarVideo.
      final AccountSession accountSession = AccountSession.getCurrent();
      if (accountSession == null) {
        ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general);
        return;
      }
  
      final String avatar = accountSession.getAvatar();
      if (StringUtils.isBlank(avatar)) {
        ErrorDialogs.showErrorDialog(context, R.string.ups, R.string.error_general_msg, R.drawable.ilustracion_error_general);
        return;
      }
  
      final ProgressDialog progressDialog = ProgressDialog.newInstance(context, R.string.txtBorrar, 0);
      progressDialog.show();
  
      // Failure shows the error and dismisses the progress dialog; success hands the same dialog
      // to eliminarPublicacion, which dismisses it when registration completes.
      UserStorageDao.deleteVideo(avatar)
        .addOnFailureListener(e -> ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general))
        .addOnFailureListener(e -> progressDialog.dismiss())
        .addOnSuccessListener(n -> eliminarPublicacion(progressDialog));
    });
    dialog.addCloseListener(dialog::dismiss);
    dialog.show();
  }
	
	private void eliminarPublicacion(final ProgressDialog dialog) {
    // An empty string is passed where the publish screen passes the uploaded media name.
    UserDataLoader.registerUser(context, "")
      .addCompletionListener(r -> dialog.dismiss())
      .addSuccessListener(r -> NavigationManager.getInstance().goBack())
      .addErrorListener(r -> ErrorDialogs.showErrorDialog(context, R.string.error_general_titulo, R.string.error_general_msg, R.drawable.ilustracion_error_general))
      .start();
	}
	
	private void configurarToolbar() {
    final Toolbar toolbar = requireViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(view -> NavigationManager.getInstance().goBack());
    // Menu taps go through onOptionsItemSelected, which turns nav_borrar into the delete
    // confirmation.
    toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
	}
	
	private void cargarVideo() {
		final AccountSession accountSession = AccountSession.getCurrent();
		// Without a session or avatar nothing is bound, so the play button has no click listener
		// and no thumbnail is requested.
		if (accountSession == null) return;
		final String avatar = accountSession.getAvatar();
		if (StringUtils.isBlank(avatar)) return;

		videoPlayer.pause();
		// Each tap binds a new source for the avatar, so the URL is resolved again at every play.
		requireViewById(R.id.playManual).setOnClickListener(v -> videoPlayer.bind(new FreestyleSourceFactory(avatar), this));

		UserStorageDao.getVideoThumbnailUrl(avatar)
      .addOnSuccessListener(uri -> {
        // Skips the image load if the view was destroyed before the thumbnail URL arrived.
        if (getView() != null) {
          Glide.with(context)
            .load(uri)
            .into((ImageView) requireViewById(R.id.thumbnail));
        }
      });
	}

	public static GestionarFreestyleDescripcionFragment crearInstancia() {
		final Bundle args = new Bundle();
		final GestionarFreestyleDescripcionFragment fragment = new GestionarFreestyleDescripcionFragment();
		fragment.setArguments(args);
		return fragment;
	}

  @Override
  public void onVideoError(final Throwable t) {
    requireViewById(R.id.thumbnail).setVisibility(View.INVISIBLE);
    requireViewById(R.id.playManual).setVisibility(View.INVISIBLE);
    requireViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
    requireViewById(R.id.tvOnErrorLoadVideo).setVisibility(View.VISIBLE);
  }
  
  @Override
  public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
    // Only nav_borrar is handled here; any other item goes to the default handling.
    if (item.getItemId() == R.id.nav_borrar) {
      confirmarBorrado();
      return true;
    }
    return super.onOptionsItemSelected(item);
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
  public void setThumbnailVisibility(int visibility) {
    requireViewById(R.id.thumbnail).setVisibility(visibility);
    requireViewById(R.id.playManual).setVisibility(visibility);
  }
  
  @Override
  public void setLoadingVisibility(int visibility) {
    requireViewById(R.id.progressBar).setVisibility(visibility);
    // For example, spinner GONE makes the play button VISIBLE, and spinner VISIBLE makes it GONE.
    requireViewById(R.id.playManual).setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
  }
  
  @Override
	protected void onViewReady(@Nullable Bundle savedInstanceState) {
		super.onViewReady(savedInstanceState);
		// The player must exist before cargarVideo, which pauses it and captures it in the click
		// listener.
		this.videoPlayer = new RecyclerVideoPlayer<>(context);
		configurarToolbar();
		cargarVideo();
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
  
  @Override
  public void attachPlayerView(PlayerView playerView) {
    ((ViewGroup) requireViewById(R.id.lyVideo)).addView(playerView);
  }
  
  @Override
  public void detachPlayerView(PlayerView playerView) {
    ((ViewGroup) requireViewById(R.id.lyVideo)).removeView(playerView);
  }

  @Nullable
	@Override
	public View getAttachedView() {
		// Returns the fragment's root view; the activity host returns null instead.
		return getView();
	}
	
	/**
	 * Player source that turns a stored video name into a playable URI only when loadUri runs.
	 */
	private static final class FreestyleSourceFactory implements UriSource {
		private String path;
		
		@Override
		public long getId() {
			// Every instance reports id 0, so the player cannot tell two sources apart by id.
			return 0;
		}
		
		@NonNull
		@Override
		public Process<Uri> loadUri(@NonNull final Context context) {
			return new BaseProcess<Uri>() {
				@Override
				protected void doProcess() {
					final BaseProcess<Uri> task = this;
					// Resolves the stored name to a download URL; failure fails the process and
					// success completes it with that URI.
					UserStorageDao.getVideoUrl(FreestyleSourceFactory.this.path)
            .addOnFailureListener(t -> fail(t))
            .addOnSuccessListener(r -> task.succeed(r));
				}
			};
		}
		
		private FreestyleSourceFactory(final String path) {
			this.path = path;
		}
	}
}
