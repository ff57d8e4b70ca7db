/*
 * Runs the freestyle list from the Profile tab end to end. It first writes a small audio file and
 * a small video file into app storage and records an entry for each through the task factories. It
 * then opens the list and works the video tab (share, preview, rename, delete) and the audio tab
 * (play, rename, delete). The helpers are called between UI actions: idle lets posted work run,
 * row lays the list out again, and rename assumes the edit dialog was just requested. The page
 * fragment, its toolbar and both files carry across all the steps, and the files are checked on
 * disk after each deletion.
 */
package app.recordings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renletra.android.framework.listas.view.ListaView;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import app.game.config.GameConfig;
import app.game.config.RoundPreset;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.storage2.StorageManager;
import app.tasks2.ItemTaskFactory;
import app.tasks2.TaskFactory;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.frontelements.TextInputView;
import torraria.rapbattle.StartApp;

/** My freestyles, video and audio: list, share, preview/play, rename, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyFreestylesFragmentTest {

    /**
     * Twenty main-looper passes with a 10 ms sleep between them, about 200 ms of real time in all,
     * so results posted from background threads still reach the looper and run; a single pass
     * would miss anything posted after it.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the first child of the row at adapter position 0, which is the view the test clicks,
     * or null when the adapter is empty; the deletion checks rely on that null.
     */
    private static View row(Fragment tab) {
        RecyclerView list = ((ListaView) tab.getView().findViewById(android.R.id.list)).getListaView();
        // Nothing lays the list out by itself here. Measuring and laying it out at 720x1200 px
        // (360x600 dp at xhdpi) makes it bind holders, so findViewHolderForAdapterPosition(0) is
        // not null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        return list.getAdapter().getItemCount() == 0 ? null : ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvTituloItemAdapter)).getText().toString();
    }

    /**
     * Precondition: the caller has just triggered the edit action. The first idle lets the dialog
     * fragment be committed, so the lookup by its class-name tag finds it. The last idle lets the
     * save finish and the list rebind.
     */
    private static void rename(BaseActivity activity, String name) throws InterruptedException {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EditRecordingFragment.class.getName());
        ((TextInputView) dialog.getDialog().findViewById(R.id.etNombreGrabacion)).getEditText().setText(name);
        dialog.getDialog().findViewById(R.id.btnGuardar).performClick();
        idle();
    }

    @Test
    public void videoAndAudioRecordings() throws Exception {
        // The write-storage permission is granted before any screen opens, so no permission
        // request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 30000 ms duration and no preparation delay, so the player
        // can prepare the two-byte files written below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        StorageManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        File audio = StorageManager.INSTANCE.getRecordingsDirectory().getFile("Tema_1.mp3");
        File video = StorageManager.INSTANCE.getVideosDirectory().getFile("Tema_2.mp4");
        // The contents are arbitrary bytes; the checks depend only on the file names and on
        // whether each file exists.
        Files.write(audio.toPath(), new byte[] {1, 2});
        Files.write(video.toPath(), new byte[] {3, 4});
        // The audio entry comes from a game-config task and the video entry from a save task. In
        // both, the file name goes in as the author, and "Tema 1" and "Tema 2" are the titles the
        // rows later show.
        TaskFactory.createFromRequest(new GameConfig.GameConfigBuilder().setTitle("Tema 1").setAuthor(audio.getName())
                .setSubtitle("Gallo").setMode(GameMode.TEMA).setLevel(BattleRank.M2).setTimeLimit(TimerDuration.S10).build()).start();
        ItemTaskFactory.createSave(new RoundPreset.RoundPresetBuilder().setAuthor(video.getName()).setName("Tema 2")
                .setSubtitle("Gallo").setMode(GameMode.TEMA).setLevel(BattleRank.M1).setTimeLimit(TimerDuration.S5).build()).start();

        // Opens the main screen, switches to the Profile tab, then opens the freestyles card; each
        // step is followed by idle so its fragment transaction commits.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_perfil);
        idle();
        activity.findViewById(R.id.cvMisFreestyles).performClick();
        idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        Toolbar toolbar = page.getView().findViewById(R.id.toolbar);
        // The video tab is selected on arrival, and child fragment 0 is its list.
        assertTrue(StartApp.tabLabelled(page.getView().findViewById(R.id.misBatallasTabs), "Vídeo").isSelected());
        Fragment videos = page.getChildFragmentManager().getFragments().get(0);
        assertEquals("Tema 2", title(row(videos)));

        // The long click selects the row so the toolbar's share action has a target, and sharing
        // must start a chooser intent.
        row(videos).performLongClick();
        toolbar.getMenu().performIdentifierAction(R.id.nav_compartir, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // A second long click on the same row deselects it, so the click below opens the preview
        // instead of changing the selection.
        row(videos).performLongClick();

        row(videos).performClick();
        idle();
        Fragment preview = activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertTrue(preview instanceof VideoPreviewFragment);
        ((Toolbar) preview.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.nav_edit, 0);
        rename(activity, "Final");
        activity.onBackPressed();
        idle();
        // Toolbar and list fragment are looked up again after returning with back, because the
        // page's views may have been rebuilt.
        toolbar = page.getView().findViewById(R.id.toolbar);
        videos = page.getChildFragmentManager().getFragments().get(0);
        assertEquals("Final", title(row(videos)));
        row(videos).performLongClick();
        toolbar.getMenu().performIdentifierAction(R.id.nav_borrar, 0);
        // lySi is the confirm option of the delete dialog; after it, the list is empty and the
        // video file is gone from disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        idle();
        assertEquals(null, row(videos));
        assertFalse(video.exists());

        // The audio tab is picked by its label; its list is child fragment 1.
        StartApp.tabLabelled(page.getView().findViewById(R.id.misBatallasTabs), "Audio").view.performClick();
        idle();
        Fragment audios = page.getChildFragmentManager().getFragments().get(1);
        assertEquals("Tema 1", title(row(audios)));
        row(audios).performClick();
        idle();
        // Clicking an audio row shows the inline player in the same fragment instead of opening
        // another screen.
        assertEquals(View.VISIBLE, audios.getView().findViewById(R.id.lista_reproductor).getVisibility());
        row(audios).findViewById(R.id.btnEditarGrabacion).performClick();
        rename(activity, "Mejor");
        assertEquals("Mejor", title(row(audios)));
        // Renaming also renames the file on disk and keeps its extension, so Tema_1.mp3 becomes
        // Mejor.mp3.
        File renamed = StorageManager.INSTANCE.getRecordingsDirectory().getFile("Mejor.mp3");
        assertTrue(renamed.exists());
        row(audios).performLongClick();
        // The page toolbar fetched earlier also drives deletion in the audio tab, since both tabs
        // share it.
        toolbar.getMenu().performIdentifierAction(R.id.nav_borrar, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        idle();
        assertEquals(null, row(audios));
        assertFalse(renamed.exists());
    }
}
