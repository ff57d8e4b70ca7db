package torraria.rapbattle.fragments.explora;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.account.AccountSession;
import app.account.UserDataLoader;
import backend.LocalBackend;

/** Seeds the Explore jobs' data the way the app reads it (Firestore stand-in, Auth stand-in, backend). */
public final class ExploreData {

    private ExploreData() {
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 500);
    }

    /** Idles the main looper until done holds, at most rounds times 20 ms. */
    public static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Creates and signs in an account; fields (e.g. isAdmin) go into its backend profile. */
    public static String signIn(String email, Map<String, Object> fields) throws Exception {
        LocalBackend.start();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "rimas1234");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        load();
        if (!fields.isEmpty()) {
            Map<String, Object> user = doc("usuarios", uid);
            user.putAll(fields);
            FirebaseFirestore.getInstance().collection("usuarios").document(uid).set(user);
            load();
        }
        return uid;
    }

    private static void load() throws InterruptedException {
        boolean[] done = {false};
        UserDataLoader.loadSubscription(RuntimeEnvironment.getApplication()).addCompletionListener(r -> done[0] = true).start();
        waitFor(() -> done[0] && AccountSession.getCurrent() != null);
    }

    /** The fields of a document of the Firestore stand-in, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> doc(String collection, String id) {
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> read = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        ShadowLooper.idleMainLooper();
        return read.getResult().toObject(Map.class);
    }

    public static Map<String, Object> user(String uid, String gallo) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("nombreGallo", gallo);
        user.put("nombreUsuario", gallo.toLowerCase());
        return user;
    }

    /** A post in Spanish by the given author, uploaded minutesAgo ago, with its video in Storage. */
    public static Map<String, Object> post(String id, String uid, String gallo, int votes, int minutesAgo) {
        Map<String, Object> post = new HashMap<>();
        post.put("idioma", "es");
        post.put("modo", "TEMA");
        post.put("numVotaciones", votes);
        post.put("ficheroStorage", id + ".mp4");
        post.put("thumbnailStorage", id + ".jpg");
        post.put("fechaSubida", new Timestamp(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        post.put("usuario", user(uid, gallo));
        post.put("_random", Math.abs(id.hashCode()) % 2000000000);
        FirebaseFirestore.getInstance().collection("publicaciones").document(id).set(post);
        FirebaseStorage.getInstance().getReference("publicaciones/" + id + ".mp4").putBytes(new byte[]{0, 0, 0, 24});
        ShadowLooper.idleMainLooper();
        return post;
    }
}
