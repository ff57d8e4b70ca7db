/*
 * Publishes a recorded freestyle from the Explore card. The setup is a signed-in user with a
 * linked phone and a video file registered through CreateVideoTask. The unposted-freestyle card
 * must open PublicarFreestyleActivity. The test selects that video in the list and confirms
 * publishing in the dialog. It then expects the activity to finish, the upload state to be
 * publishing, a post stored with the mode and rapper name, and a downloadable file in storage
 * under the post's id.
 */
package torraria.rapbattle.activitys.explora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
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

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.beat.VideoEntry;
import app.game.config.RoundPreset;
import app.game.mode.GameMode;
import app.profile.UploadState;
import app.storage2.StorageManager;
import app.video.task.CreateVideoTask;
import library.android.core.common.list.adapter.ItemHolder;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.fragments.explora.ExploreData;

/** Publish a recorded freestyle from the Explore tab's card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublicarFreestyleActivityTest {

    @Test
    public void publishesRecording() throws Exception {
        Map<String, Object> names = new HashMap<>();
        names.put("nombreGallo", "Gallo Publica");
        names.put("nombreUsuario", "publica_mc");
        String uid = ExploreData.signIn("publicar@rap.es", names);
        ExploreData.linkPhone("+34600222333");
        // Write access to external storage is granted before the main screen is built and the
        // videos directory is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        File recording = StorageManager.INSTANCE.getVideosDirectory().getFile("fs_publicar.mp4");
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        new CreateVideoTask(new RoundPreset.RoundPresetBuilder().setName("Para publicar").setAuthor("fs_publicar.mp4").setMode(GameMode.TEMA).build()).start();
        // The condition never holds, so this call lasts its whole limit, which gives the started
        // video task time to run before the card is clicked.
        ExploreData.waitFor(() -> false, 30);
        main.findViewById(R.id.lyTuFreestyleSinSubir).performClick();
        assertEquals(PublicarFreestyleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PublicarFreestyleActivity activity = Robolectric.buildActivity(PublicarFreestyleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ((ListaView) activity.findViewById(android.R.id.list)).getListaView();
        // Each row is scrolled into view and idled so that its view holder exists, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. The first
        // child of the matching video's row is clicked to select it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            ItemHolder<?> row = (ItemHolder<?>) list.findViewHolderForAdapterPosition(i);
            if (((VideoEntry) row.getItem()).getName().equals("fs_publicar.mp4")) ((ViewGroup) row.itemView).getChildAt(0).performClick();
        }
        activity.findViewById(R.id.btPublicar).performClick();
        ShadowLooper.idleMainLooper();
        // Confirms the publish dialog with its yes option.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        ExploreData.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(UploadState.getInstance().isPublishing());
        // The post is found by the signed-in user's uid, and its first document is checked.
        Task<QuerySnapshot> posts = FirebaseFirestore.getInstance().collection("publicaciones").whereEqualTo("usuario.uid", uid).get();
        ShadowLooper.idleMainLooper();
        DocumentSnapshot post = posts.getResult().getDocuments().get(0);
        assertEquals("TEMA", post.toObject(Map.class).get("modo"));
        assertEquals("Gallo Publica", ((Map<?, ?>) post.toObject(Map.class).get("usuario")).get("nombreGallo"));
        // The uploaded video is stored under "publicaciones/" plus the post id. A successful
        // download URL shows that the file exists.
        Task<?> video = FirebaseStorage.getInstance().getReference("publicaciones/" + post.getId()).getDownloadUrl();
        ExploreData.waitFor(video::isComplete);
        assertTrue(video.isSuccessful());
    }
}
