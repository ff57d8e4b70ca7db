/*
 * A launcher whose launch ignores the given context and username entirely.
 */
package app.social2;

import android.content.Context;

public class NoOpLauncher implements SocialLauncher {

    public NoOpLauncher() {}

    @Override
    public void launch(Context context, String username) {
        // nothing
    }

}
