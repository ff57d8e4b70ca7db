/*
 * Runs both peers of one battle inside a single Robolectric process. A front-facing camera is
 * registered and a BattleSession for "b31" with two users is written to the database. Then an
 * offering and an answering BatallaOnlineActivity are opened on that session. The test moves
 * simulated time forward through waitFor and uses read on the shared database to follow the
 * rounds. It expects the offer side to write round 0 and the first turn to alternate in round 1.
 * At the end both activities must finish and the session node must be removed.
 */
package torraria.rapbattle.activitys.batallasonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.battle.session.BattleData;
import app.battle.session.BattleSession;
import app.battle.session.PeerSession;
import app.battle.session.RoosterUser;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Both sides of a one-minute battle connect, flip the coin, play four turns and leave. */
@RunWith(RobolectricTestRunner.class)
public class BatallaOnlineActivityTest {

    /**
     * The setup write and every read go through this one instance, so they see the same data.
     */
    private static final FirebaseDatabase db = FirebaseDatabase.getInstance();

    @Test
    public void fullMinuteBattle() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("battle31@rap.es", "secreto1");
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        db.getReference("batallasOnline/b31").setValue(new BattleSession(
                new PeerSession(new RoosterUser("u1", "MC Uno", "uno", null), new java.util.HashMap<>(), null),
                new PeerSession(new RoosterUser("u2", "MC Dos", "dos", null), new java.util.HashMap<>(), null), null, "es"));

        BatallaOnlineActivity offer = open(true);
        BatallaOnlineActivity answer = open(false);
        // Connected on both sides: the greeting countdown shows.
        waitFor(() -> visible(offer, R.id.tvSaluda) && visible(answer, R.id.tvSaluda), 10_000);
        assertEquals("MC Uno", ((TextView) offer.findViewById(R.id.tvTuNombre)).getText().toString());
        assertEquals("MC Dos", ((TextView) offer.findViewById(R.id.tvNombreContrario)).getText().toString());
        assertEquals("MC Dos", ((TextView) answer.findViewById(R.id.tvTuNombre)).getText().toString());

        // Countdown over: the offering side writes round 0, both flip the coin and its winner raps first.
        waitFor(() -> read("batallasOnline/b31/datosBatalla", BattleData.class) != null, 10_000);
        // Round 0's turnoOffer tells whether the offer side raps first. The first rapper's
        // voice-volume layout hides while the other side's stays visible.
        boolean offerFirst = read("batallasOnline/b31/datosBatalla", BattleData.class).getRondas().get(0).getTurnoOffer();
        waitFor(() -> !visible(offerFirst ? offer : answer, R.id.lyVolumenVoz), 5_000);
        assertTrue(visible(offerFirst ? answer : offer, R.id.lyVolumenVoz));
        waitFor(() -> read("batallasOnline/b31/datosBatalla", BattleData.class).getRondas().size() == 2, 80_000);
        // Round 1 must give the first turn to the side that did not have it in round 0.
        assertEquals(!offerFirst, read("batallasOnline/b31/datosBatalla", BattleData.class).getRondas().get(1).getTurnoOffer());

        // Four turns of 5 + 60 + 10 s, then the battle ends and both sides leave.
        waitFor(() -> offer.isFinishing() && answer.isFinishing(), 400_000);
        // Once both sides have left, the whole session node must be gone, so read returns null.
        assertNull(read("batallasOnline/b31", Object.class));
    }

    private static BatallaOnlineActivity open(boolean isOffer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatallaOnlineActivity.class)
                .putExtra("BatallaOnlineActivity#ARG_ID_BATALLA", "b31")
                .putExtra("BatallaOnlineActivity#ARG_IS_OFFER", isOffer);
        return Robolectric.buildActivity(BatallaOnlineActivity.class, intent).setup().get();
    }

    private static boolean visible(BatallaOnlineActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Advances the clock 100 ms at a time, letting the signalling thread run, until the condition holds. */
    private static void waitFor(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        // Each step sleeps 2 ms of real time so background threads can work, then advances the
        // main looper by 100 ms. maxMillis is simulated time, so 10_000 allows at most 100 steps.
        // The closing assert fails the test if the limit runs out first.
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            Thread.sleep(2);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T read(String path, Class<T> type) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final reference.
        Object[] value = new Object[1];
        db.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot snapshot) { value[0] = snapshot.getValue(type); }
            @Override public void onCancelled(@NonNull DatabaseError error) { }
        });
        // Delivers the queued single-value callback. If the callback has not run, or the read was
        // cancelled, value[0] stays null and null is returned.
        ShadowLooper.idleMainLooper();
        return type.cast(value[0]);
    }
}
