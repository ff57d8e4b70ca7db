/*
 * Seeds the Firestore collections, Storage files and signed-in account that the Explore screens
 * read, and gives tests a way to wait on the main looper. Writes go through set, which idles the
 * main looper once so the write has finished before the next step, and reads through doc, which
 * does the same before taking the result. signIn starts LocalBackend, creates the account and
 * loads its subscription and session through load, so it must run before the screens are built.
 * The league, standing, ranking and post helpers build documents with the field names the screens
 * read, using user for the shared name fields.
 */
package torraria.rapbattle.fragments.explora;

import com.google.firebase.Timestamp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.AccountSession;
import app.account.UserDataLoader;
import backend.LocalBackend;

/** Seeds the Explore jobs' data the way the app reads it (Firestore stand-in, Auth stand-in, backend). */
public final class ExploreData {

    private ExploreData() {
    }

    /**
     * Waits for at most 500 rounds, about 10 s plus the idling.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 500);
    }

    /** Idles the main looper until done holds, at most rounds times 20 ms. */
    public static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        // The condition is checked before every round, so a condition that already holds costs no
        // wait; one that never holds simply waits all rounds.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Creates and signs in an account; fields (e.g. isAdmin) go into its backend profile. */
    public static String signIn(String email, Map<String, Object> fields) throws Exception {
        LocalBackend.start();
        // Signing out first means a previous test's account is never left as the current user.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "rimas1234");
        // The uid is read straight after creation, so the new account has to be the current user
        // by then.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Loads before the profile is changed, so the usuarios document read below already exists.
        load();
        // With no extra fields the account is left as loaded; otherwise the fields are merged into
        // the read document and the whole document written back.
        if (!fields.isEmpty()) {
            Map<String, Object> user = doc("usuarios", uid);
            user.putAll(fields);
            FirebaseFirestore.getInstance().collection("usuarios").document(uid).set(user);
            // Loads again so the session holds the new fields, such as isAdmin.
            load();
        }
        return uid;
    }

    /** Links a phone number to the signed-in account, as AddTelefonoActivity does. */
    public static void linkPhone(String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            public void onVerificationCompleted(PhoneAuthCredential credential) {
            }

            public void onVerificationFailed(FirebaseException e) {
            }

            public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                // The credential is built from the verification id and the code returned by
                // getSmsCode for the same number, then linked to the current user.
                FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(PhoneAuthProvider.getCredential(id, FirebaseAuth.getInstance().getSmsCode(phone)));
            }
        });
        // One idle lets the verification callbacks run before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the subscription load and waits until it has completed and AccountSession has a
     * current session; both must hold.
     */
    private static void load() throws InterruptedException {
        boolean[] done = {false};
        UserDataLoader.loadSubscription(RuntimeEnvironment.getApplication()).addCompletionListener(r -> done[0] = true).start();
        waitFor(() -> done[0] && AccountSession.getCurrent() != null);
    }

    /** The fields of a document of the Firestore stand-in, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> doc(String collection, String id) {
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> read = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        // The get task completes on the main looper, so it is idled once before getResult is read.
        ShadowLooper.idleMainLooper();
        return read.getResult().toObject(Map.class);
    }

    /**
     * nombreUsuario is always the lower-cased gallo name, which is why screens that show it show
     * lower case.
     */
    public static Map<String, Object> user(String uid, String gallo) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("nombreGallo", gallo);
        user.put("nombreUsuario", gallo.toLowerCase());
        return user;
    }

    /** A Spanish league from start (yyyy, month 1-12) to the next month. */
    public static void league(String id, int year, int month) {
        Map<String, Object> league = new HashMap<>();
        league.put("idioma", "es");
        // The deprecated Date constructor takes years since 1900 and a month from 0, so month - 1
        // gives the first day of the given month.
        league.put("fechaInit", new Timestamp(new Date(year - 1900, month - 1, 1)));
        // Passing month unchanged gives the first day of the next month; for month 12 the index 12
        // rolls over into January of the following year.
        league.put("fechaFin", new Timestamp(new Date(year - 1900, month, 1)));
        set("ligas", id, league);
    }

    /** A user's totals in a league (usuariosLiga), as the backend keeps them. */
    public static void standing(String league, String uid, String gallo, int votes) {
        Map<String, Object> info = new HashMap<>();
        info.put("idLiga", league);
        Map<String, Object> stats = new HashMap<>();
        stats.put("usuario", user(uid, gallo));
        stats.put("liga", info);
        stats.put("numVotaciones", votes);
        // Every standing counts one post, so a user seeded in two leagues totals two posts.
        stats.put("numPublicaciones", 1);
        set("usuariosLiga", league + "-" + uid, stats);
    }

    /** A user's points in the general ranking. */
    public static void ranking(String uid, String gallo, int points) {
        Map<String, Object> ranking = user(uid, gallo);
        ranking.put("idioma", "es");
        ranking.put("puntos", points);
        set("ranking", uid, ranking);
    }

    /** Empties a collection of the Firestore stand-in, so a test sees only the documents it seeds. */
    public static void clear(String collection) {
        // Reads every document first and idles so the query has completed before its result is
        // read.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> all = FirebaseFirestore.getInstance().collection(collection).get();
        ShadowLooper.idleMainLooper();
        for (com.google.firebase.firestore.DocumentSnapshot doc : all.getResult().getDocuments()) {
            FirebaseFirestore.getInstance().collection(collection).document(doc.getId()).delete();
        }
        // Idles again so the deletes have been applied before the test seeds new documents.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes a document and idles once so the write is done before the next call.
     */
    private static void set(String collection, String id, Map<String, Object> data) {
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data);
        ShadowLooper.idleMainLooper();
    }

    /** A post in Spanish by the given author, uploaded minutesAgo ago, with its video in Storage. */
    public static Map<String, Object> post(String id, String uid, String gallo, int votes, int minutesAgo) {
        Map<String, Object> post = new HashMap<>();
        post.put("idioma", "es");
        post.put("modo", "TEMA");
        post.put("numVotaciones", votes);
        post.put("ficheroStorage", id + ".mp4");
        post.put("thumbnailStorage", id + ".jpg");
        // The multiplication is done in long, so large minutesAgo values do not overflow int; 150
        // minutes puts the upload 9,000,000 ms in the past.
        post.put("fechaSubida", new Timestamp(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        post.put("usuario", user(uid, gallo));
        // The value depends only on the id, so the same post always gets the same _random.
        post.put("_random", Math.abs(id.hashCode()) % 2000000000);
        FirebaseFirestore.getInstance().collection("publicaciones").document(id).set(post);
        // Only the video is uploaded; the thumbnail named in thumbnailStorage is never uploaded.
        FirebaseStorage.getInstance().getReference("publicaciones/" + id + ".mp4").putBytes(new byte[]{0, 0, 0, 24});
        ShadowLooper.idleMainLooper();
        // The returned map is the one written, so callers can read the values it was given.
        return post;
    }
}
