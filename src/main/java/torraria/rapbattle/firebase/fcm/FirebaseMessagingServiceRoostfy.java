/*
 * Receives Firebase Cloud Messaging messages: one carrying a notification payload is shown as a
 * system notification that opens BaseActivity, and any other message has its data map handed to
 * MessageRouter. The two paths are exclusive, so data sent alongside a notification is not routed.
 */
package torraria.rapbattle.firebase.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import torraria.rapbattle.activitys.BaseActivity;

import java.util.Map;

public class FirebaseMessagingServiceRoostfy extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {

    }

    private void showNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, BaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means the intent can be sent only once, and CLEAR_TOP
        // closes activities above an existing BaseActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the one created below, or the notification is not shown on
        // API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CANAL_DEFAULT")
                .setSmallIcon(R.drawable.ic_stat_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.negro))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Desde SDK 26 los canales de notificaciones son necesarios
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists performs no operation, so repeating
                // this on each message leaves the existing channel as it is.
                NotificationChannel channel = new NotificationChannel("CANAL_DEFAULT", "Canal por defecto", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // Fixed id 0, so each new notification replaces the one still shown.
            notificationManager.notify(0, builder.build());
        }
    }

    private void handleDataMessage(Map<String, String> data) {
        MessageRouter.getInstance().onMessageReceived(data);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification n = message.getNotification();
        if(n != null) {
            showNotification(n);
        } else {
            Map<String, String> data = message.getData();
            handleDataMessage(data);
        }
    }
}
