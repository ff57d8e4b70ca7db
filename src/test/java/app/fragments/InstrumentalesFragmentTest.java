/*
 * Exercises the own-library tab of the instrumentals screen. Two beat files are written the way a
 * download leaves them, and their metadata is recorded through a media update task. The test then
 * checks the list, search filtering, preview playback, deletion, the premium gate on import, and a
 * full import through the file picker. The picker is served by the nested Media provider, whose
 * single song's bytes come from a temp file set just before the provider is registered. Every step
 * shares the activity, the list and the search view, and counts the rows the previous step left.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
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
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Collections;

import app.account.UserDataLoader;
import app.game.config.TrackInfo;
import app.storage2.StorageManager;
import app.tasks2.MediaTaskFactory;
import backend.LocalBackend;
import torraria.rapbattle.activitys.InstrumentalesActivity;
import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;
import torraria.rapbattle.StartApp;

/** My instrumentals: list, search, play, delete, and the premium-only MP3 import. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InstrumentalesFragmentTest {

    /**
     * Thirty passes of the main looper with 10 ms sleeps between them, so work done off the main
     * thread can post back before the next assertion.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Lays the list out in 720 by 1200 pixels so the asked position has a bound view holder, then
     * returns the row's first child.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /** A beat saved the way a finished download saves it. */
    private static File saved(String name, String producer, String genre) throws Exception {
        // The name follows name--producer.mp3, for example Noche--DJ Uno.mp3 for the first call.
        File file = StorageManager.INSTANCE.getDirectory().getFile(name + "--" + producer + ".mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // Builder fields are reused: artist carries the beat name, slug the producer, imageUrl the
        // file name and description the genre. start() runs the update and the idle below lets its
        // result land.
        MediaTaskFactory.createUpdate(new TrackInfo.TrackInfoBuilder().setArtist(name).setSlug(producer)
                .setImageUrl(file.getName()).setCoverUrl("7").setDescription(genre).build()).start();
        idle();
        return file;
    }

    @Test
    public void listSearchPlayDeleteAndImport() throws Exception {
        FirebaseAuth.getInstance().signOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        StorageManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The reference to Noche's file is kept to check later that deletion removed it from disk.
        File noche = saved("Noche", "DJ Uno", "RAP");
        saved("Oro", "DJ Dos", "TRAP");
        InstrumentalesActivity activity = Robolectric.buildActivity(InstrumentalesActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.instrumentalesTabs);
        StartApp.tabLabelled(tabs, "Descargas").view.performClick();
        // Going to Descargas and back checks that the tab click returns the pager to item 0,
        // rather than it merely starting there.
        StartApp.tabLabelled(tabs, "Mis instrumentales").view.performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.instrumentalesViewPager)).getCurrentItem());
        idle();
        // Fragment 0 is taken to be the Mis instrumentales page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((ListaView) page.getView().findViewById(android.R.id.list)).getListaView();
        assertEquals(2, list.getAdapter().getItemCount());

        // The search view is the action view of the options menu's search item.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.nav_buscar).getActionView();
        // With submit false the text-change path still filters at once. "noc" leaves only Noche,
        // so the match ignores case.
        search.setQuery("noc", false);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.lista_reproductor).getVisibility());
        assertEquals("Noche", ((TextView) page.getView().findViewById(R.id.tvTituloAudio)).getText().toString());
        // An empty query brings back both beats.
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getItemCount());

        // The deletion assertions show that row 1 of the unfiltered list is Noche.
        row(list, 1).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.nav_borrar);
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Deletion removes the file from storage, not only the row.
        assertFalse(noche.exists());

        // Import is premium only: others are offered the subscription
        shadowOf(activity).clickMenuItem(R.id.nav_add);
        // A non-premium user accepting the offer is sent to the subscription screen instead of the
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        assertEquals(SuscripcionPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LocalBackend.start();
        // Creates an account, then marks it premium in the usuarios document keyed by its uid.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("beats@rap.es", "rimas1234");
        FirebaseFirestore.getInstance().collection("usuarios").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .set(Collections.singletonMap("subscripcion", Collections.singletonMap("isPremium", true)));
        // The one-element array lets the lambda set the flag. The loop allows up to 300 idle
        // calls, about 300 × 300 ms = 90 s, for the subscription load to finish.
        boolean[] loaded = {false};
        UserDataLoader.loadSubscription(activity).addCompletionListener(r -> loaded[0] = true).start();
        for (int i = 0; i < 300 && !loaded[0]; i++) idle();
        // The picker lists the media store's songs; picking Tormenta.mp3 imports it under its own name
        Media.song = File.createTempFile("tormenta", ".mp3");
        Files.write(Media.song.toPath(), new byte[] {4, 5});
        // Registers the stub under the media authority, so the picker's query and file open land
        // on it.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Now that the user is premium, the add item starts the picker instead of the subscription
        // offer.
        shadowOf(activity).clickMenuItem(R.id.nav_add);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        // In the picker's content root, child 0 is its list and child 1 the button that confirms
        // the selection. The test depends on those indexes.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) screen.getChildAt(0)).performItemClick(0);
        screen.getChildAt(1).performClick();
        // The picker ran as its own activity, so its result code and intent are handed back to
        // this activity manually.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits up to 100 idle calls, about 30 s, until the import makes the list two rows long
        // again.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) idle();
        // The imported file takes the provider's display name, not the temp file's name.
        assertTrue(StorageManager.INSTANCE.getDirectory().getFile("Tormenta.mp3").exists());
        search.setQuery("torm", false);
        row(list, 0).performClick();
        idle();
        // The player shows the display name without its .mp3 extension.
        assertEquals("Tormenta", ((TextView) page.getView().findViewById(R.id.tvTituloAudio)).getText().toString());
        // Signing out leaves later tests starting from a signed-out user.
        FirebaseAuth.getInstance().signOut();
    }

    /** The media store, holding one song. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered. openFile reads it, so it must be
         * assigned before the picker opens the song.
         */
        static File song;

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores projection, selection and order and always returns one row with id 1, so every
         * query yields just Tormenta.mp3 as audio/mpeg.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "mime_type"});
            cursor.addRow(new Object[] {1, "Tormenta.mp3", "audio/mpeg"});
            return cursor;
        }

        /**
         * Every uri opens the same file read-only.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(song, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        /**
         * Writes do nothing: insert returns null and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
