/*
 * Shows whether the signed-in user has an uploaded freestyle: if the session's avatar names a
 * video that storage can resolve, the uploaded container shows its thumbnail and opens the
 * management fragment on tap; otherwise the empty container opens the editor. Opening the editor
 * requires network, then a session, then a premium account, falling back to a snackbar, login
 * prompt or subscription screen.
 */
package torraria.rapbattle.fragments.backstage.freestyledescripcion;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.torraria.rapbattle.R;
import com.google.android.material.snackbar.Snackbar;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;
import torraria.rapbattle.activitys.usuarios.login.LoginActivity;

import app.base.BaseFragment;
import app.download.users.UserStorageDao;
import app.core.error.ErrorDialogs;
import app.account.AccountSession;
import app.model.NavigationManager;
import app.ui.dialog.OkDialog;

import app.android.util.AndroidUtils;
import app.util.StringUtils;

public class FreestyleDescripcionFragment extends BaseFragment {
  public static final String TAG = FreestyleDescripcionFragment.class.getSimpleName();

  private ViewGroup uploadedContainer;
  private ViewGroup emptyContainer;
  private ImageView frameImage;

  public FreestyleDescripcionFragment() {
    super(R.layout.fragment_freestyle_descripcion);
  }

  /**
   * Switches to the uploaded state and loads the thumbnail for that name asynchronously.
   */
  private void mostrarVideoSubido(final String name) {
    emptyContainer.setVisibility(View.GONE);
    uploadedContainer.setVisibility(View.VISIBLE);

    final GestionarFreestyleDescripcionFragment fragment = GestionarFreestyleDescripcionFragment.crearInstancia();
    // One management fragment is created per call and reused for every tap on the container.
    uploadedContainer.setOnClickListener(v -> NavigationManager.getInstance().pushFragment(fragment));

    UserStorageDao
      .getVideoThumbnailUrl(name)
      .addOnSuccessListener(uri -> {
        // The URL arrives asynchronously, so the image is loaded only if the fragment is still
        // added.
        if (isAdded()) {
          Glide.with(context)
            .load(uri)
            .fitCenter()
            .into(frameImage);
        }
      });
  }

  private void mostrarVacio() {
    emptyContainer.setVisibility(View.VISIBLE);
    uploadedContainer.setVisibility(View.GONE);
    emptyContainer.setOnClickListener(v -> abrirEditor());
  }

  private void enlazarVistas() {
    emptyContainer = requireViewById(R.id.lyFreestyleDescripcionVacio);
    uploadedContainer = requireViewById(R.id.lyFreestyleDescripcionSubido);
    frameImage = requireViewById(R.id.ivFrameVideo);
  }

  /**
   * No session or a blank avatar means the empty state; otherwise the video URL is only used as an
   * existence check, since success shows the uploaded state and failure the empty one.
   */
  private void cargarDescripcion() {
	  final AccountSession accountSession = AccountSession.getCurrent();
	  if (accountSession == null) {
		  mostrarVacio();
		  return;
    }

	  final String avatar = accountSession.getAvatar();
	  if (StringUtils.isBlank(avatar)) {
		  mostrarVacio();
		  return;
    }

    UserStorageDao.getVideoUrl(avatar)
      .addOnSuccessListener(uri -> mostrarVideoSubido(avatar))
      .addOnFailureListener(t -> mostrarVacio());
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

  public static FreestyleDescripcionFragment crearInstancia() {
    // The arguments bundle is empty; the fragment reads everything from the current session.
    final Bundle args = new Bundle();
    final FreestyleDescripcionFragment fragment = new FreestyleDescripcionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Network is checked before the session, so an offline user sees the snackbar even when not
   * logged in.
   */
  private void abrirEditor() {
    final AccountSession accountSession = AccountSession.getCurrent();
    if (!AndroidUtils.isNetworkConnected(context)) {
      ErrorDialogs.showSnackbarWithAction(getView(), getString(R.string.no_internet_titulo), AndroidUtils.getString2(context, R.string.vale), Snackbar::show);
    } else if (accountSession == null) {
      mostrarLoginRequerido();
    } else {
      if (AccountSession.isPremiumAccount()) {
        NavigationManager.getInstance().navigate(ElegirFreestyleDescripcionActivity.class);
      } else {
        NavigationManager.getInstance().navigate(SuscripcionPremiumActivity.class);
      }
    }
  }

  @Override
  protected void onViewReady(@Nullable Bundle savedInstanceState) {
    super.onViewReady(savedInstanceState);
    // Views must be bound first because both display methods write to these fields.
    enlazarVistas();
    cargarDescripcion();
  }
}
