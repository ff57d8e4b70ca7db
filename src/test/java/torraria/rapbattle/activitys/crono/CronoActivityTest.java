/*
 * Robolectric tests for the countdown training screen, driven through the app's own storage,
 * settings and task helpers rather than mocks. The first test seeds one TEMA stimulus, a battle
 * mode and a one-byte beat. It then walks the screen through play, countdown, recording, reset,
 * the restart sound and the switch to the video screen. The other tests check that OBJETOS mode
 * shows a picture, and that rewarded-video mode holds the interstitial back until a later start.
 * The shared helpers idle, run and nextScreen all advance the main looper in small rounds, so
 * background work can post back and run before assertions read the views.
 */
package torraria.rapbattle.activitys.crono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.beat.RecordingEntry;
import app.game.config.TrackInfo;
import app.instrumental.sync.InstrumentalManager;
import app.tasks2.MediaTaskFactory;
import app.custom.StimulusLoader;
import app.game.mode.GameMode;
import app.garnorel.CronoSettings;
import app.process.chain.Process;
import app.stimulus.Stimulus;
import app.storage2.StorageManager;
import app.tasks2.TaskFactory;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import torraria.rapbattle.activitys.InstrumentalesActivity;
import torraria.rapbattle.activitys.InterstitialADPremiumActivity;

/** Training over the countdown with the mode's stimuli, its sounds, recording, reset, the camera switch and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class CronoActivityTest {

    /**
     * Each round drains the main looper and then sleeps 20 ms, so threads that post back to it get
     * time to do so; idle(5) therefore waits at least about 100 ms.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void countdownShowsStimuliRecordsAndResets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so neither playing nor recording stops on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Storage must be initialised first, because the stimulus save, the settings and the
        // directory lookup below all go through it.
        StorageManager.INSTANCE.init(app);
        StimulusLoader.save(app, new Stimulus("Amor", true), GameMode.TEMA);
        CronoSettings.saveBattleMode(app, GameMode.TEMA);
        // The beat chosen in my instrumentals is loaded on the deck
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        File beat = StorageManager.INSTANCE.getDirectory().getFile("Noche.mp3");
        // The media info provider set above reports 30000 ms with no preparation delay for any
        // source, so this one-byte file passes as a playable 30 s beat.
        Files.write(beat.toPath(), new byte[] {1});
        // The artist "Noche" is what the deck title shows later, and the image URL holds the
        // beat's file name.
        MediaTaskFactory.createUpdate(new TrackInfo.TrackInfoBuilder().setArtist("Noche").setSlug("DJ")
                .setImageUrl(beat.getName()).setCoverUrl("7").setDescription("RAP").build()).start();
        // run waits at most 100 idle rounds for the fetch, and [0] takes its first entry; a fetch
        // that ends without a result makes run return null.
        InstrumentalManager.getInstance().setCurrentBase(app, run(MediaTaskFactory.createFetchAll())[0]);
        // The extra key is a literal string, and "PREMIUM" is later checked to be carried over to
        // the video screen's intent.
        Intent intent = new Intent(app, CronoActivity.class).putExtra("CronoActivity#ARG_PRACTICA_MODO", "PREMIUM");
        // setup() takes the activity through create, start, resume and becoming visible in one
        // call.
        ActivityController<CronoActivity> controller = Robolectric.buildActivity(CronoActivity.class, intent).setup();
        CronoActivity activity = controller.get();

        assertEquals("Noche", ((TextView) activity.findViewById(R.id.tvTituloAudio)).getText().toString());
        activity.findViewById(R.id.btnMesaPlay).performClick();
        idle(5);
        // The player field reproductor is read directly, which works because the test shares the
        // activity's package.
        assertTrue(activity.reproductor.isPlaying());

        TextView time = activity.findViewById(R.id.tvTiempoCrono);
        TextView info = activity.findViewById(R.id.tvInfoEstimulo);
        View stimulus = activity.findViewById(R.id.tvPalabra);
        // Before any countdown the clock reads "1:00", the info line reads the "preparado" string,
        // and the stimulus box (tvPalabra's parent) is hidden.
        assertEquals("1:00", time.getText().toString());
        assertEquals(activity.getString(R.string.preparado), info.getText().toString());
        assertEquals(View.INVISIBLE, ((View) stimulus.getParent()).getVisibility());

        activity.findViewById(R.id.cuentaAtrasCrono).performClick();
        // Polls up to 250 rounds until the clock leaves "1:00"; once running it shows bare
        // seconds, which is why parseInt can read it.
        for (int i = 0; i < 250 && "1:00".equals(time.getText().toString()); i++) idle(1);
        assertTrue(Integer.parseInt(time.getText().toString()) < 60);
        assertEquals(View.INVISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, ((View) stimulus.getParent()).getVisibility());
        // The only stimulus saved for TEMA mode is the one shown, with its text unchanged.
        assertEquals("Amor", ((TextView) stimulus).getText().toString());

        View record = activity.findViewById(R.id.btnMesaGrabar);
        // The first click starts recording and marks the button activated; the second stops it,
        // and idle(5) gives the save time to finish.
        record.performClick();
        assertTrue(record.isActivated());
        record.performClick();
        idle(5);
        // Exactly one recording is stored; its status holds the game mode and its format holds the
        // battle time read back from settings.
        RecordingEntry[] recordings = run(TaskFactory.createFetchAll());
        assertEquals(1, recordings.length);
        assertEquals(GameMode.TEMA, recordings[0].getStatus());
        assertEquals(CronoSettings.getBattleTime(app), recordings[0].getFormat());
        assertNull(recordings[0].getQuality()); // Tema has no stimulus interval

        // The reset runs at once on the main thread (a tick already queued may still follow it)
        activity.findViewById(R.id.cuentaAtrasCrono).performClick();
        // These assertions run straight after the click with no idling, which shows the reset
        // happens synchronously.
        assertEquals("1:00", time.getText().toString());
        assertEquals(activity.getString(R.string.preparado), info.getText().toString());
        assertEquals(View.INVISIBLE, ((View) activity.findViewById(R.id.tvPalabra).getParent()).getVisibility());
        // A restart plays a start sound, whose player is released once the sound has played
        List<MediaPlayer> sounds = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so only players made by the next
        // clicks are counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        activity.findViewById(R.id.cuentaAtrasCrono).performClick();
        // Advances the looper clock 31 s, one second past the 30 s duration reported for every
        // source, so the start sound completes.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        activity.findViewById(R.id.cuentaAtrasCrono).performClick();
        // Across one restart and one further reset exactly one player was created, and END is the
        // state a released player is in.
        assertEquals(1, sounds.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounds.get(0)).getState());

        // The camera menu item opens the video screen, keeps the practice mode extra, saves the
        // video screen as the preferred one and finishes this screen.
        shadowOf(activity).clickMenuItem(R.id.nav_camara);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CronoActivityVideo.class.getName(), next.getComponent().getClassName());
        assertEquals("PREMIUM", next.getStringExtra("CronoActivity#ARG_PRACTICA_MODO"));
        assertEquals(CronoActivityVideo.class, CronoSettings.getCronoScreen(app));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy(); // the finished screen stops its beat
        // Built from the very intent the first screen started, so the extras it receives are the
        // ones asserted above.
        CronoActivityVideo video = Robolectric.buildActivity(CronoActivityVideo.class, next).setup().get();
        // The video screen starts with a fresh clock at "1:00".
        assertEquals("1:00", ((TextView) video.findViewById(R.id.tvTiempoCrono)).getText().toString());
    }

    @Test
    public void objectsModeShowsAPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No stimulus is saved for OBJETOS here, so the picture comes from whatever the mode
        // supplies on its own.
        CronoSettings.saveBattleMode(app, GameMode.OBJETOS);
        Intent intent = new Intent(app, CronoActivity.class).putExtra("CronoActivity#ARG_PRACTICA_MODO", "PREMIUM");
        CronoActivity activity = Robolectric.buildActivity(CronoActivity.class, intent).setup().get();
        activity.findViewById(R.id.cuentaAtrasCrono).performClick();
        ImageView picture = activity.findViewById(R.id.ivImagen);
        // Polls up to 250 rounds until any drawable is set on the picture view.
        for (int i = 0; i < 250 && picture.getDrawable() == null; i++) idle(1);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void rewardedVideoSkipsTheInterstitialOnlyOnTheFirstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ads may show again at once, whatever an earlier test showed
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{\"tiempoRetardoGrupo\":0}");
        EnvironmentConfig.INSTANCE.loadAdsConfig(FirebaseRemoteConfig.getInstance());
        // The finally block restores an empty ads config, so later tests get the default timing
        // even if an assertion fails.
        try {
            Intent intent = new Intent(app, CronoActivity.class).putExtra("CronoActivity#ARG_PRACTICA_MODO", "RECOMPENSA_VIDEO");
            ActivityController<CronoActivity> crono = Robolectric.buildActivity(CronoActivity.class, intent).setup();
            // About 60 rounds pass on the first start, and no screen must have opened in that
            // time, permission requests aside.
            idle(60);
            assertNull(nextScreen(app));
            // Off to my instrumentals and back: this start shows the interstitial
            crono.get().findViewById(R.id.btnMesaListaInstrumentales).performClick();
            Intent list = nextScreen(app);
            // The countdown screen is paused and stopped as it would be while the list covers it.
            crono.pause().stop();
            // The list screen is opened and left again; the loop that follows throws away anything
            // it started.
            Robolectric.buildActivity(InstrumentalesActivity.class, list).setup().pause().stop();
            idle(60);
            while (nextScreen(app) != null) ; // the list's own interstitial
            // Brings the countdown screen back as a return from the list would, which counts as
            // its second start.
            crono.restart().start().resume();
            Intent next = null;
            // Polls up to 250 rounds for the first real screen to open.
            for (int i = 0; i < 250 && next == null; i++) {
                idle(1);
                next = nextScreen(app);
            }
            assertNotNull(next);
            assertEquals(InterstitialADPremiumActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{}");
            EnvironmentConfig.INSTANCE.loadAdsConfig(FirebaseRemoteConfig.getInstance());
        }
    }

    /** The next screen opened, past the permission requests. */
    private static Intent nextScreen(Application app) {
        Intent next;
        // Intents without a component, such as the permission requests, are skipped; the result is
        // null once no started intent is left.
        do next = shadowOf(app).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Starts the task, records its success value and its completion, and polls up to 100 rounds;
     * if completion never comes, or no success value arrives, it returns null.
     */
    private static <T> T run(Process<T> task) throws InterruptedException {
        // One-element arrays let the listener lambdas write results that locals captured by a
        // lambda could not hold.
        Object[] result = {null};
        boolean[] done = {false};
        task.addSuccessListener(value -> result[0] = value).addCompletionListener(r -> done[0] = true).start();
        for (int i = 0; i < 100 && !done[0]; i++) idle(1);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
