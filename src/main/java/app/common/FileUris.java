/*
 * Wraps FileProvider.getUriForFile. The file must lie under a path the provider is configured to
 * share; otherwise getUriForFile throws IllegalArgumentException.
 */
package app.common;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUris {

    /**
     * content:// uri of a file of the app, readable by the app it is shared with; the provider is
     * declared in the manifest as the package name plus ".fileprovider".
     */
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
