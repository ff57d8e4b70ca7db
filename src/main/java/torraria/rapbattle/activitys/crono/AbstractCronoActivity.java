/*
 * Runs a timed practice screen made of a countdown, a DJ deck that plays the chosen instrumental,
 * and a pack view that shows stimuli while the countdown runs. onCreate reads the access tier from
 * the intent and gives the deck a new AudioPlayer. It then builds the pack view, wires the
 * countdown and deck listeners, and sets up the toolbar. onStart configures the countdown from the
 * saved settings and decides whether to show an interstitial. Subclasses supply the container for
 * the pack view and the camera toggle action. Leaving, pausing or going back stops playback and
 * cancels the countdown through resetAll.
 */
package torraria.rapbattle.activitys.crono;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.elementosrb.mesadj.MesaDjBase;
import torraria.rapbattle.frontelements.CuentaAtrasView;

import app.audio.recorder.AudioPlayer;
import app.beat.Instrumental;
import app.config.Language;
import app.game.mode.AccessTier;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.Host;
import app.game.mode.TimerDuration;
import app.ads.AdManager;
import app.garnorel.CronoSettings;
import app.instrumental.sync.InstrumentalManager;
import app.model.NavigationManager;
import app.settings.SettingsKt;
import app.storage2.StorageManager;
import app.enummap.ModeProviderFactory;
import app.enummap.PracticeFactory;
import app.enummap.language.ModeView;
import app.analytics.AnalyticsTracker;

import app.android.util.AndroidUtils;

import java.io.File;
import java.util.Arrays;

public abstract class AbstractCronoActivity extends BaseAppActivity implements MesaDjBase.RecordingStateProvider {
    public final String className = this.getClass().getName();
    /**
     * Access tier taken from the intent; it picks the pack icon and limit text and is passed to
     * the factory that creates the practice view.
     */
    protected AccessTier modo;
    /**
     * Pack currently shown; in random mode it is also the pack excluded from the next draw.
     */
    protected GameMode pack;
    protected MesaDjBase mesa;
    protected AudioPlayer reproductor;
    protected CuentaAtrasView cuentaAtras;
    /**
     * When true, the next onStart skips the interstitial; it is set for the reward-video tier or
     * after an abandoned session, then cleared.
     */
    private boolean recompensaVideo;
    private TextView infoEstimulo;
    private ModeView estimuloActual;

    AbstractCronoActivity(int layoutId) {
        super(layoutId);
    }

    // Picks a random pack, other than the given one, that supports the current language and is available
    private GameMode pickRandomPack(GameMode gameMode) {
        Language idioma = SettingsKt.getLanguage(context);
        GameMode[] modos = GameMode.values();
        GameMode nuevo = null;
        while (nuevo == null) {
            // Truncation toward zero maps results in (-1, 0) to 0, so with 10 modes the product
            // lies in [-1, 9) and i is 0 to 8.
            int i = (int) (Math.random() * modos.length - 1.0);
            GameMode nuevoModo = modos[i];
            PracticeFactory factory = ModeProviderFactory.instance.forMode(nuevoModo);
            // A candidate is kept only if it differs from the current pack, lists the app language
            // and its factory reports it available; otherwise the loop draws again.
            if (nuevoModo != gameMode
                    && Arrays.asList(nuevoModo.idiomas).contains(idioma)
                    && factory.isAvailable()) {
                nuevo = nuevoModo;
            }
        }
        return nuevo;
    }

    private void initMesa() {
        // Selected instrumental
        if (StorageManager.instance.getCurrent() != null) {
            Instrumental instrumental = InstrumentalManager.getInstance()
                    .getCurrentBase(this);
            if (instrumental != null) {
                File file = instrumental.getLocalFile();
                if (file != null && file.exists()) {
                    mesa.playItem(instrumental, file);
                }
            }
        }
        // Passes this activity, as the deck's RecordingStateProvider, whether or not an
        // instrumental was loaded.
        mesa.setOnClickGrabarListener(this);
    }

    private void initCountdown() {
        cuentaAtras = (CuentaAtrasView) findViewById(R.id.cuentaAtrasCrono);
        // Start reveals the stimulus and hides the status label.
        cuentaAtras.setOnStartListener(() -> {
            AnalyticsTracker.INSTANCE.logCronoAction(context, AnalyticsTracker.CronoAction.play_crono);
            estimuloActual.show();
            infoEstimulo.setText("");
            infoEstimulo.setVisibility(View.INVISIBLE);
        });
        // Reset also calls refreshPack, so in random mode each reset draws a new pack.
        cuentaAtras.setOnResetListener(v -> {
            AnalyticsTracker.INSTANCE.logCronoAction(context, AnalyticsTracker.CronoAction.reset_crono);
            estimuloActual.hide();
            infoEstimulo.setText(R.string.preparado);
            infoEstimulo.setVisibility(View.VISIBLE);
            AdManager.INSTANCE.getResetCronoInterstitial().show();
            refreshPack();
        });
        // Finish stops the deck unless the keep-music setting is on.
        cuentaAtras.setOnFinishListener(() -> {
            estimuloActual.hide();
            infoEstimulo.setText(R.string.tiempo);
            infoEstimulo.setVisibility(View.VISIBLE);
            if (!SettingsKt.isKeepMusicOnTimerEnds(context)) {
                mesa.stopPlaybackIfPlaying();
            }
        });
        // Each interval tick shows the stimulus again.
        cuentaAtras.setOnIntervaloChangeListener(() -> estimuloActual.show());
    }

    private void updatePackInfo() {
        int color;
        TextView tvInfo = findViewById(R.id.tvPackEstimulos);
        ImageView tipo = findViewById(R.id.ivTipoPack);
        ViewGroup infoGroup = findViewById(R.id.lyInfoPackEstimulos);
        String freeLimit;
        // Non-standard tiers show five times the pack's limit, so a limit of 100 is shown as
        // "500".
        if (AccessTier.ESTANDAR == modo) {
            freeLimit = "" + pack.limitNoPremium;
            tipo.setImageResource(R.drawable.icon_standard);
            color = R.color.gris_6;
        } else {
            freeLimit = "" + (pack.limitNoPremium * 5);
            tipo.setImageResource(R.drawable.icon_premium);
            color = R.color.doradoRF;
        }
        // HISTORIA replaces the computed figure with 400 for the standard tier and 2000 for any
        // other.
        if (GameMode.HISTORIA == pack && AccessTier.ESTANDAR == modo) {
            freeLimit = "400";
        } else if (GameMode.HISTORIA == pack) {
            freeLimit = "2000";
        }
        tvInfo.setTextColor(ContextCompat.getColor(this, color));
        tvInfo.setText(AndroidUtils.formatString(this, R.string.info_pack_estimulos, freeLimit,
                getString(pack.idNombre)));

        // INVISIBLE keeps the layout space reserved when the info is hidden for LIBRE.
        if (GameMode.LIBRE == pack) {
            infoGroup.setVisibility(View.INVISIBLE);
        } else {
            infoGroup.setVisibility(View.VISIBLE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance()
                .goBack());
    }

    abstract protected ViewGroup getPackContainer();

    protected void refreshPack() {
        // The label is looked up here because refreshPack runs before initCountdown, whose
        // listeners use it.
        infoEstimulo = findViewById(R.id.tvInfoEstimulo);
        infoEstimulo.setText(R.string.preparado);
        infoEstimulo.setVisibility(View.VISIBLE);
        GameMode eleccion = CronoSettings.getBattleMode(this);
        // On the first call pack is still null, so in random mode any qualifying pack can be
        // drawn.
        if (eleccion == GameMode.ALEATORIO) {
            pack = pickRandomPack(pack);
        } else {
            pack = eleccion;
        }
        estimuloActual = ModeProviderFactory.instance
                .forMode(pack)
                .createPracticeView(modo);
        ViewGroup container = getPackContainer();
        // Clearing first makes repeated refreshes replace the view instead of stacking views.
        container.removeAllViews();
        container.addView(estimuloActual.createView(this));
        // The stimulus stays hidden until the countdown starts.
        estimuloActual.hide();
        updatePackInfo();
    }

    abstract protected void onCameraToggle();

    /**
     * Used by back, pause and subclasses to stop the deck and cancel the countdown together.
     */
    protected void resetAll() {
        mesa.stopPlayback();
        cuentaAtras.cancel();
    }

    @Override
    public void onBackPressed() {
        resetAll();
        super.onBackPressed();
        // The interstitial is requested after the activity has begun finishing.
        AdManager.INSTANCE.getCronoInterstitial().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on is added only when the setting is active.
        if (SettingsKt.isCronActive(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        modo = AccessTier.getInstance(getIntent().getStringExtra("CronoActivity#ARG_PRACTICA_MODO"));
        recompensaVideo = (AccessTier.RECOMPENSA_VIDEO == modo);
        mesa = findViewById(R.id.mesaDj);
        reproductor = new AudioPlayer(true);
        mesa.setReproductor(reproductor);
        // refreshPack must run before initCountdown, since the countdown listeners use
        // estimuloActual and infoEstimulo; initMesa needs the player set just above.
        refreshPack();
        initCountdown();
        initMesa();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crono, menu);

        MenuItem itemCamara = menu.findItem(R.id.nav_camara);
        MenuItem itemRotarCamara = menu.findItem(R.id.nav_rotar_camara);
        itemCamara.setVisible(true);
        // The camera items depend on the concrete subclass; any other subclass hides both.
        if (this instanceof CronoActivity) {
            itemCamara.setIcon(R.drawable.icon_videocamara);
            itemRotarCamara.setVisible(false);
        } else if (this instanceof CronoActivityVideo) {
            itemCamara.setIcon(R.drawable.selector_quitar_camara);
            itemRotarCamara.setVisible(true);
        } else {
            itemCamara.setVisible(false);
            itemRotarCamara.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate.
        reproductor.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_camara) {
            onCameraToggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the screen off, keep running only if the setting allows it
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is treated as screen on, which leads to a reset.
        boolean isScreenOn = pm == null || pm.isScreenOn();
        // The session survives a pause only when the screen is off and the setting allows
        // screen-off use.
        if (isScreenOn || !SettingsKt.isScreenOffAllowed(context)) {
            resetAll();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Instrumental
        boolean user = InstrumentalManager.getInstance()
                .isBaseChanged(this);
        // The deck is reloaded only when the selected instrumental changed.
        if (user) {
            initMesa();
        }

        if (wasAbandoned()) {
            recompensaVideo = true;
        }
        if (!recompensaVideo) {
            AdManager.INSTANCE.getCronoInterstitial().show();
        }
        // Cleared so that only one onStart skips the interstitial.
        recompensaVideo = false;
        BattleRank batalla = CronoSettings.getBattleTime(this);
        TimerDuration estimulo = CronoSettings.getStimulusTime(this);
        Host host = CronoSettings.getSpeaker(this);
        // The stimulus interval is passed only when the pack uses intervals; otherwise null goes
        // to the countdown.
        cuentaAtras.setup(this, batalla, pack.hasIntervalo ? estimulo : null, host);
    }
}
