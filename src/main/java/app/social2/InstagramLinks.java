/*
 * Opens an Instagram profile whose web address is the given name appended to the site root.
 */
package app.social2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstagramLinks implements SocialLauncher {

    public InstagramLinks() {}

    @Override
    public void launch(Context context, String username) {
        String profileId = username;
        String instagramUrl = "https://www.instagram.com/" + profileId;
        Uri uri = Uri.parse(instagramUrl);
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package aims the intent at the installed app. When the app is absent,
        // startActivity throws ActivityNotFoundException and the same address is sent again
        // without a package, so any handler, such as a browser, can take it.
        likeIntent.setPackage("com.instagram.android");
        try {
            context.startActivity(likeIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
        }
    }

}
