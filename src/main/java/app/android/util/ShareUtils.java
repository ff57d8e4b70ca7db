/*
 * Shares a content uri with other apps through ACTION_SEND intents. Every path builds its intent
 * in createIntent, which sets the MIME type, puts the uri in EXTRA_STREAM and grants read access
 * to it. send wraps that intent in a system chooser titled with the given title. The Instagram
 * path instead aims the intent at one package and falls back to the video chooser when no activity
 * there takes it.
 */
package app.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {

    public static void shareVideo(Context context, Uri uri, String title) {
        send(context, uri, "video/*", title);
    }

    public static void shareAudio(Context context, Uri uri, String title) {
        send(context, uri, "audio/*", title);
    }

    /**
     * Shares the file with any app that takes its type.
     */
    public static void share(Context context, Uri uri, String title) {
        String type = context.getContentResolver().getType(uri);
        send(context, uri, type != null ? type : "*/*", title);
    }

    /**
     * Opens Instagram's share screen with the video; without Instagram installed it falls back to
     * the general share.
     */
    public static void shareOnInstagram(Context context, Uri uri, String title) {
        Intent intent = createIntent(uri, "video/*");
        intent.setPackage("com.instagram.android");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            shareVideo(context, uri, title);
        }
    }

    private static void send(Context context, Uri uri, String type, String title) {
        context.startActivity(Intent.createChooser(createIntent(uri, type), title));
    }

    private static Intent createIntent(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
