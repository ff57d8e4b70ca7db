/*
 * Opens the Facebook profile page for a username, preferring the Facebook app and falling back to
 * any app that handles the web link.
 */
package app.social2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FacebookLauncher implements SocialLauncher {

    public FacebookLauncher() {}

    @Override
    public void launch(Context context, String username) {
        String profileId = username;
        String facebookUrl = "https://www.facebook.com/" + profileId;
        Uri uri = Uri.parse(facebookUrl);
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Tying the intent to this package throws ActivityNotFoundException when that app is
        // absent, which triggers the unrestricted retry.
        likeIntent.setPackage("com.facebook.katana");
        try {
            context.startActivity(likeIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }

}
