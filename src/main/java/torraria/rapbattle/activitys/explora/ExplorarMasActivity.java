package torraria.rapbattle.activitys.explora;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;
import com.google.android.exoplayer2.util.Util;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import torraria.rapbattle.activitys.BaseAppActivity;

import app.analytics.AnalyticsTracker;
import app.account.AccountSession;
import app.ads.AdManager;
import app.ads.BannerAd;
import app.ads.Interstitial;
import app.android.util.AndroidUtils;
import app.core.error.ErrorDialogs;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.logging.Logger;
import app.model.NavigationManager;
import app.profile.PostQueue;
import app.publications.feed.model.Publication;
import app.publications.feed.model.PublicationRequests;
import app.publications.feed.model.UserProfileAdapter;
import app.util.Converter;
import app.video.recycler.PlaybackCallbacks;
import app.video.recycler.RecyclerVideoPlayer;

/* Vista - Controlador de Explorar Más */
public class ExplorarMasActivity extends BaseAppActivity implements PlaybackCallbacks {

	private static final String TAG = ExplorarMasActivity.class.getSimpleName();

	/* Reproductor de vídeo */
	private RecyclerVideoPlayer<Publication> player;

	/* Toolbar */
	private Toolbar toolbar;

	/* Layouts */
	private ViewGroup lyNoHayFreestyles;
	private ViewGroup lyPublicacion;

	/* Barras de puntuación */
	private IndicatorSeekBar sbUsoEstim;
	private IndicatorSeekBar sbCoh;
	private IndicatorSeekBar sbFlow;

	/* Textos de puntuación numéricos */
	private TextView tvUsoEstim;
	private TextView tvCoh;
	private TextView tvFlow;

	/* Textos de puntuación descriptivos */
	private TextView tvUsoEstimulos;
	private TextView tvCoherencia;
	private TextView tvFlowTitle;

	/* Puntuación del usuario */
	private Integer mEstimScore;
	private Integer mCohScore;
	private Integer mFlowScore;

	/* Freestyle actual */
	private Publication mFreestyle;

	/* Texto que muestra los fuegos que se van a dar al freestyle */
	private TextView numFuegos;

	/* Estado de reproducción del vídeo y fuegos a dar */
	private boolean freestyleWatched;
	private int nFires = 0;

	/* Pantalla de carga */
	private ViewGroup lyCargando;

	/* Banner y estado */
	private boolean bannerShown = false;

	public ExplorarMasActivity() {
		super(R.layout.activity_explorar_mas);
	}

	/* Configura y muestra la barra de herramientas */
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(view -> NavigationManager.getInstance().goBack());
	}

	/* Configura y muestra las barras de puntuación */
	private void setupSeekBars() {
		numFuegos = findViewById(R.id.tvTextoBotonNumFuegos);
		tvUsoEstim = findViewById(R.id.tvPuntosUsoEstimulos);
		tvCoh = findViewById(R.id.tvPuntosCoherencia);
		tvFlow = findViewById(R.id.tvPuntosFlow);

		tvUsoEstimulos = findViewById(R.id.tvUsoEstimulos);
		tvCoherencia = findViewById(R.id.tvCoherencia);
		tvFlowTitle = findViewById(R.id.tvFlow);

		sbUsoEstim = findViewById(R.id.sbUsoEstimulos);
		sbCoh = findViewById(R.id.sbCoherencia);
		sbFlow = findViewById(R.id.sbFlow);

		setVotingEnabled(false);

		sbUsoEstim.setOnSeekChangeListener(new OnSeekChangeListener() {

			/* Al detener el slide */
			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
				// When any slider is released, the other two are enabled again and their labels go
				// back to the normal colour. While one slider is being dragged, the others stay
				// disabled and greyed, so only one score changes at a time.
				int allResTop = ContextCompat.getColor(context, R.color.blancoRF);

				sbCoh.setEnabled(true);
				sbFlow.setEnabled(true);
				tvCoherencia.setTextColor(allResTop);
				tvFlowTitle.setTextColor(allResTop);
				tvCoh.setTextColor(allResTop);
				tvFlow.setTextColor(allResTop);
			}

			/* Al empezar el slide */
			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekParams) {
				// When this slider starts being dragged, the other two sliders and their labels
				// are disabled and greyed out until it is released.
				int darkGray = ContextCompat.getColor(context, R.color.gris_8);

				sbCoh.setEnabled(false);
				sbFlow.setEnabled(false);
				tvCoherencia.setTextColor(darkGray);
				tvFlowTitle.setTextColor(darkGray);
				tvCoh.setTextColor(darkGray);
				tvFlow.setTextColor(darkGray);
			}

			/* Al actualizar el progreso */
			@Override
			public void onSeeking(SeekParams seekParams) {
				// The score stays null until the slider reports progress. A null score blocks
				// voting in submitVote and keeps the vote button from being activated.
				mEstimScore = seekParams.progress;
				tvUsoEstim.setText(Converter.longToString(seekParams.progress));
				// También actualizo el contador de fuegos
				refreshFireCount();
			}
		} );

		sbCoh.setOnSeekChangeListener(new OnSeekChangeListener() {

			/* Al detener el slide */
			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
				int allResTop = ContextCompat.getColor(context, R.color.blancoRF);

				sbUsoEstim.setEnabled(true);
				sbFlow.setEnabled(true);
				tvUsoEstimulos.setTextColor(allResTop);
				tvFlowTitle.setTextColor(allResTop);
				tvUsoEstim.setTextColor(allResTop);
				tvFlow.setTextColor(allResTop);
			}

			/* Al empezar el slide */
			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekParams) {
				int darkGray = ContextCompat.getColor(context, R.color.gris_8);

				sbUsoEstim.setEnabled(false);
				sbFlow.setEnabled(false);
				tvUsoEstimulos.setTextColor(darkGray);
				tvFlowTitle.setTextColor(darkGray);
				tvUsoEstim.setTextColor(darkGray);
				tvFlow.setTextColor(darkGray);
			}

			/* Al cambiar el progreso */
			@Override
			public void onSeeking(SeekParams seekParams) {
				mCohScore = seekParams.progress;
				tvCoh.setText(Converter.longToString(seekParams.progress));
				// También actualizo el contador de fuegos
				refreshFireCount();
			}
		} );

		sbFlow.setOnSeekChangeListener(new OnSeekChangeListener() {

			/* Al detener el slide */
			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
				int allResTop = ContextCompat.getColor(context, R.color.blancoRF);

				sbUsoEstim.setEnabled(true);
				sbCoh.setEnabled(true);
				tvUsoEstimulos.setTextColor(allResTop);
				tvCoherencia.setTextColor(allResTop);
				tvUsoEstim.setTextColor(allResTop);
				tvCoh.setTextColor(allResTop);
			}

			/* Al empezar el slide */
			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekParams) {
				int darkGray = ContextCompat.getColor(context, R.color.gris_8);

				sbUsoEstim.setEnabled(false);
				sbCoh.setEnabled(false);
				tvUsoEstimulos.setTextColor(darkGray);
				tvCoherencia.setTextColor(darkGray);
				tvUsoEstim.setTextColor(darkGray);
				tvCoh.setTextColor(darkGray);
			}

			/* Al actualizar el progreso */
			@Override
			public void onSeeking(SeekParams seekParams) {
				mFlowScore = seekParams.progress;
				tvFlow.setText(Converter.longToString(seekParams.progress));
				// También actualizo el contador de fuegos
				refreshFireCount();
			}
		} );

	}

	/* Configura los layouts en los que mostramos las publicaciones y/o avisos */
	private void setupLayouts() {
		lyNoHayFreestyles = findViewById(R.id.lyNoHayFreestyles);
		lyCargando = findViewById(R.id.lyCargando);
		lyPublicacion = findViewById(R.id.lyPublicacionExploraMas);
	}

	/* Carga y muestra un freestyle */
	private void loadFreestyle(boolean fade) {
		// Reseteo todos los datos de interacción anterior
		resetState();

		// Obtengo el siguiente freestyle de la pila
		mFreestyle = PostQueue.getInstance().nextPost();

		// Si no quedan más freestyles en la queue, muestro el layout de no hay freestyles
		if (mFreestyle == null) {
			showNoFreestyles();
			return;
		}

		// Si no, muestro el freestyle
		showPublication();

		// The fade takes 500 ms out, a 100 ms delay, then 500 ms in. The new data is shown once
		// the player is fully transparent.
		if (fade) {
			// Desvanezco el reproductor, lo vuelvo a mostrar y actualizo los datos del video
			View playerContainer = findViewById(R.id.lyVideo);

			final View finalPlayerContainer = playerContainer;
			playerContainer.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					finalPlayerContainer.animate().setListener(null).alpha(1f).setDuration(500).setStartDelay(100).start();
					// The next freestyle may already have been replaced when the 500 ms fade-out
					// ends, so this reads the current value of mFreestyle.
					if (mFreestyle != null) {
						showFreestyle();
					}
				}
			}).start();
		} else {
			showFreestyle();
		}
	}

	/**
	 * Returns the screen to the "not watched, not rated" state before the next freestyle is shown.
	 * Scores go back to null rather than 0, so a slider left at 0 still counts as not rated.
	 */
	private void resetState() {
		if (player != null) {
			player.pause();
		}
		sbUsoEstim.setProgress(0);
		sbCoh.setProgress(0);
		sbFlow.setProgress(0);

		tvUsoEstim.setText("");
		tvCoh.setText("");
		tvFlow.setText("");

		freestyleWatched = false;
		nFires = 0;
		mEstimScore = null;
		mCohScore = null;
		mFlowScore = null;

		// Called after the scores are cleared, so the fire count drops to 0 and the vote button is
		// deactivated.
		refreshFireCount();

		setVotingEnabled(false);

		// Subo el scrollview al top
		ScrollView scroll = (ScrollView) findViewById(R.id.lyScroll);
		scroll.fullScroll(ScrollView.FOCUS_UP);
	}

	/* Muestra el freestyle actual */
	private void showFreestyle() {
		// Actualizo los datos del freestyle
		// (usuario, modo de juego, estímulos)
		updateTitle();

		// Muestro la miniatura con el vídeo en pausa
		ImageView videoImage = (ImageView) findViewById(R.id.thumbnail);
		mFreestyle.createThumbnailDownload(context)
				.onSuccess(videoImage::setImageBitmap)
				.execute();

		// Preparo el botón de play
		findViewById(R.id.playManual).setOnClickListener(view -> {
			if (player != null) {
				player.bind(mFreestyle, this);
			}
			// Playing the video is what unlocks voting. This flag gates both the sliders and
			// submitVote.
			freestyleWatched = true;
			setVotingEnabled(true);
			refreshFireCount();
		});

		// Listener del botón de votar
		findViewById(R.id.lyBotonVotar).setOnClickListener(view -> {
			submitVote();
		});

	}

	private void updateTitle() {
		UserProfileAdapter user = mFreestyle.getUser();
		GameMode mode = mFreestyle.getMode();
		TimerDuration stimulus = mFreestyle.getStimulus();

		// The title takes the form "<user> - <mode>", plus " / <n>s" when the post has a stimulus.
		// For example, with a 10-second stimulus it ends in " / 10s".
		String suffix = getString(mode.idNombre);
		if (stimulus != null) {
			suffix += " / " + Converter.longToString(stimulus.segEstimulo) + "s";
		}
		String title = "" + user.getUsername();
		title += " - " + suffix;
		toolbar.setTitle(title);
	}

	/* Muestra la pantalla de carga */
	private void showLoading() {
		lyNoHayFreestyles.setVisibility(View.GONE);
		lyPublicacion.setVisibility(View.GONE);
		lyCargando.setVisibility(View.VISIBLE);
	}

	/* Muestra el layout de no hay freestyles */
	private void showNoFreestyles() {
		lyPublicacion.setVisibility(View.GONE);
		lyCargando.setVisibility(View.GONE);
		lyNoHayFreestyles.setVisibility(View.VISIBLE);
		// The button on the empty layout reloads the queue instead of leaving the screen.
		findViewById(R.id.btnAtras).setOnClickListener(view -> loadPublications());
		toolbar.setTitle("");
	}

	/* Muestra el layout de freestyle */
	private void showPublication() {
		lyNoHayFreestyles.setVisibility(View.GONE);
		lyCargando.setVisibility(View.GONE);
		lyPublicacion.setVisibility(View.VISIBLE);
	}

	/* Habilita o deshabilita los botones para puntuar el freestyle */
	private void setVotingEnabled(boolean enabled) {
		sbUsoEstim.setEnabled(enabled);
		sbCoh.setEnabled(enabled);
		sbFlow.setEnabled(enabled);
		// Clicks on the container only show a message while the video is unwatched. After it is
		// watched, they do nothing here.
		findViewById(R.id.button_container).setOnClickListener(view -> {
			if (!freestyleWatched) {
				ErrorDialogs.showMessage(context, R.string.ver_freestory_obligatorio);
			}
		});
	}

	/* Registra la puntuación dada por el usuario al freestyle */
	private void submitVote() {
		ScrollView scroll = (ScrollView) findViewById(R.id.lyScroll);
		// Checks run in order. An unwatched video scrolls up to the player; a missing score
		// scrolls down to the sliders.
		if (!freestyleWatched) {
			scroll.fullScroll(ScrollView.FOCUS_UP);
			AndroidUtils.showTextToastDefault(context, getString(R.string.ver_freestory_obligatorio));
		} else if (mEstimScore == null || mFlowScore == null || mCohScore == null) {
			scroll.fullScroll(ScrollView.FOCUS_DOWN);
			AndroidUtils.showTextToastDefault(context, getString(R.string.puntar_todos_criterios));
		} else {
			if (mFreestyle != null) {
				// The post is marked as voted and the next one is loaded straight away, without
				// waiting for the rating request. A failed request is only logged.
				PostQueue.getInstance().markVoted(mFreestyle);
				final int fires = nFires;
				PublicationRequests.ratePost(context, mFreestyle, mEstimScore, mCohScore, mFlowScore)
						.onSuccess(v -> AnalyticsTracker.instance.logStoryVote(context, fires))
						.onError(e -> Logger.instance.errorWithError(TAG, "Error votar publicacion", e))
						.execute();
				loadFreestyle(true);
			}
		}
	}

	/* Actualiza el contador de fuegos en función de la puntuación que esté introduciendo el usuario */
	private void refreshFireCount() {
		// The fire count is the sum of the three scores, with unrated criteria counting as 0. For
		// example, 3 + 5 + null gives 8.
		nFires = ((mEstimScore != null) ? mEstimScore : 0);
		nFires += ((mCohScore != null) ? mCohScore : 0);
		nFires += ((mFlowScore != null) ? mFlowScore : 0);

		RelativeLayout votarButton = (RelativeLayout) findViewById(R.id.lyBotonVotar);

		String textoNumFuegos = "";
		// The fire-count layout is made visible only here and is never hidden again. When the
		// count is 0, it stays visible with empty text.
		if (nFires > 0) {
			findViewById(R.id.lyNumFuegosVotacion).setVisibility(View.VISIBLE);
			textoNumFuegos += getString(R.string.num_fuegos_votacion, nFires);
		}

		// The vote button is activated only once the video has been played and all three criteria
		// have a score. The same conditions are checked again in submitVote.
		votarButton.setActivated(freestyleWatched && mEstimScore != null && mCohScore != null && mFlowScore != null);
		numFuegos.setText(textoNumFuegos);
	}

	/* Recuperamos la lista de freestyles a mostrar */
	private void loadPublications() {
		// Muestro la pantalla de carga
		showLoading();
		// On error, these handlers log the exception, show the empty layout and show an error
		// dialog.
		PostQueue.getInstance().reload()
				.onSuccess(finished -> loadFreestyle(false))
				.onError(ex -> Logger.instance.error(TAG, ex))
				.onError(ex -> showNoFreestyles())
				.onError(e -> {
					ErrorDialogs.showError(R.string.err_recuperar_publicaciones, R.drawable.icon_entrena_byn);
				})
				.execute();
	}

	@Override
	public void onVideoError(Throwable exception) {
		ErrorDialogs.showMessage(context, R.string.freestory_no_disponible);
		if (player != null) {
			player.pause();
		}
		findViewById(R.id.playManual).setVisibility(View.VISIBLE);
		// A post that fails to play is marked as shown so the queue moves past it, and then the
		// next one is loaded.
		PostQueue.getInstance().markShown(mFreestyle);
		loadFreestyle(true);
	}

	@Override
	public void setThumbnailVisibility(int visibility) {
		findViewById(R.id.thumbnail).setVisibility(visibility);
		findViewById(R.id.playManual).setVisibility(visibility);
	}

	@Override
	public void setLoadingVisibility(int visibility) {
		findViewById(R.id.progressBar).setVisibility(visibility);
		// The play button is the inverse of the progress bar: it is shown only when loading is
		// gone.
		findViewById(R.id.playManual).setVisibility(visibility == View.GONE ?
				View.VISIBLE : View.GONE);
	}

	@Override
	public void attachPlayerView(com.google.android.exoplayer2.ui.PlayerView view) {
		ViewGroup viewContainer = findViewById(R.id.lyVideo);
		viewContainer.addView(view);
	}

	@Override
	public void detachPlayerView(com.google.android.exoplayer2.ui.PlayerView view) {
		ViewGroup viewContainer = findViewById(R.id.lyVideo);
		viewContainer.removeView(view);
	}

	@Override
	public View getAttachedView() {
		return null;
	}

	/* Ciclo de vida del Activity */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The player is created before the views are set up, so resetState can pause it.
		player = new RecyclerVideoPlayer<>(context);

		// Inicializo la interfaz
		setupToolbar();
		setupLayouts();
		// This must run before refreshFireCount and loadPublications, because both use the sliders
		// and text views assigned here.
		setupSeekBars();

		refreshFireCount();

		// Muestro el anuncio (si lo hay)
		BannerAd banner = AdManager.INSTANCE.getExploraMasBanner();

		// Muestro el banner
		if (banner != null) {
			FrameLayout container = (FrameLayout) findViewById(R.id.lyBanner);
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER_HORIZONTAL;
			banner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			banner.attachTo(container, layout);
			banner.loadAd();
			bannerShown = true;
		}

		// Si el usuario está baneado, le mostramos un aviso
		AccountSession user = AccountSession.getCurrent();
		// A banned user gets only the notice, and no publications are requested.
		if (user != null && user.isBanned()) {

			// Oculto el aviso de no hay freestyles
			lyNoHayFreestyles.setVisibility(View.GONE);

			// Oculto la publicación
			lyPublicacion.setVisibility(View.GONE);

			// No mostramos el spinner de carga
			lyCargando.setVisibility(View.GONE);

			// En su lugar, le mostramos un aviso
			findViewById(R.id.lyBaneado).setVisibility(View.VISIBLE);

		} else {

			// Muestro la pantalla de carga y recupero los freestyles
			loadPublications();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Below API 24 the player is paused in onPause; from API 24 on it is paused in onStop
		// instead (see onStop), so playback continues while the activity is visible but not
		// focused. Keep both checks using the same SDK threshold, or the player is paused twice or
		// not at all.
		if (Util.SDK_INT < 24 && player != null) {
			player.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Immersive full-screen flags are reapplied on every resume, but only when a banner was
		// added in onCreate.
		if (bannerShown) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		// Muestro el anuncio (si lo hay)
		Interstitial interstitial = AdManager.INSTANCE.getExploraMasInterstitial();
		if (interstitial != null) {
			interstitial.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Counterpart of onPause: from API 24 on the player is paused only when the activity stops
		// being visible. Below 24 onPause has already paused it.
		if (Util.SDK_INT >= 24 && player != null) {
			player.pause();
		}
	}

}
