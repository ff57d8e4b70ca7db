/*
 * Opens the SoundCloud profile page for a username, preferring the SoundCloud app and falling back
 * to any app that handles the web link.
 */
package app.social2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SoundCloudLauncher implements SocialLauncher {

    public SoundCloudLauncher() {}

    @Override
    public void launch(Context context, String username) {
        String profileId = username;
        String soundCloudUrl = "https://soundcloud.com/" + profileId;
        Uri uri = Uri.parse(soundCloudUrl);
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Tying the intent to this package throws ActivityNotFoundException when that app is
        // absent, which triggers the unrestricted retry.
        likeIntent.setPackage("com.soundcloud.android");
        try {
            context.startActivity(likeIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(soundCloudUrl)));
        }
    }

}
