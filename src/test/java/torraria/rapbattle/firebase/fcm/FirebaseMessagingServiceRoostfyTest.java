/*
 * Delivers messages to the messaging service as RemoteMessage bundles. A bundle with a
 * notification title and body must post exactly one notification with those texts, whose content
 * intent opens the main screen. The data listener for that bundle's code must not be called.
 * Data-only bundles go to listeners registered on the message router by code, and the listen
 * helper collects the id field each listener receives.
 */
package torraria.rapbattle.firebase.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import torraria.rapbattle.activitys.BaseActivity;

/** FCM delivery: a notification payload is shown and opens the main screen; data is routed by its code. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceRoostfyTest {

    @Test
    public void notificationOpensMainScreen() {
        Bundle b = new Bundle();
        b.putString("gcm.notification.title", "Nueva liga");
        b.putString("gcm.notification.body", "Empieza hoy");
        b.putString("code", "publicacion_publicada_ok");
        // Listens on the same code the notification carries, to show that a notification payload
        // is not routed as data.
        List<String> routed = listen("publicacion_publicada_ok");
        // A new service instance is created for each message, and only onMessageReceived is called
        // on it.
        Robolectric.buildService(FirebaseMessagingServiceRoostfy.class).create().get()
                .onMessageReceived(new RemoteMessage(b));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Nueva liga", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Empieza hoy", shadowOf(shown.get(0)).getContentText().toString());
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(routed.isEmpty());
    }

    @Test
    public void dataRoutedByCode() {
        List<String> ok = listen("publicacion_publicada_ok");
        List<String> ko = listen("publicacion_publicada_ko");
        deliverData("publicacion_publicada_ko", "video1");
        deliverData("", "video2");
        deliverData("publicacion_publicada_ok", "video3");
        // Each list gets only the id sent with its own code, and the message with an empty code
        // reaches neither list.
        assertEquals(List.of("video1"), ko);
        assertEquals(List.of("video3"), ok);
    }

    /**
     * Builds a topic data message carrying a code and an id, with no notification keys, and hands
     * it to a fresh service.
     */
    private void deliverData(String code, String id) {
        Bundle b = new Bundle();
        b.putString("from", "/topics/ALL_ES");
        b.putString("code", code);
        b.putString("id", id);
        Robolectric.buildService(FirebaseMessagingServiceRoostfy.class).create().get()
                .onMessageReceived(new RemoteMessage(b));
    }

    /**
     * Registers a listener for one code on the shared router and returns the list that the
     * listener fills with each message's id.
     */
    private static List<String> listen(String code) {
        List<String> got = new ArrayList<>();
        MessageRouter.getInstance().addListener(code, (Map<String, String> data) -> got.add(data.get("id")));
        return got;
    }
}
