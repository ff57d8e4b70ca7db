/*
 * Opens a YouTube page whose web address is the given name appended to the site root.
 */
package app.social2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YoutubeLinks implements SocialLauncher {

    public YoutubeLinks() {}

    @Override
    public void launch(Context context, String username) {
        String profileId = username;
        String youtubeUrl = "https://www.youtube.com/" + profileId;
        Uri uri = Uri.parse(youtubeUrl);
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package aims the intent at the installed app. When the app is absent,
        // startActivity throws ActivityNotFoundException and the same address is opened without a
        // package, so any handler can take it.
        likeIntent.setPackage("com.google.android.youtube");
        try {
            context.startActivity(likeIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl)));
        }
    }

}
