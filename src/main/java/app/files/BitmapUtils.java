/*
 * Helpers for a picked gallery image: getImagePath turns the picker's result uri into a file path,
 * and loadScaledBitmap decodes that file with power-of-two subsampling and then an exact scale, so
 * that its long side fits maxSize.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Path of the image picked with ACTION_PICK (its data uri), or null if it can't be found.
     */
    public static String getImagePath(Context context, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path; any other uri is looked up in the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }

    /**
     * Decodes the image at path so that neither side exceeds maxSize, keeping its proportions.
     */
    public static Bitmap loadScaledBitmap(String path, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps the largest power of two that still leaves the long side at least maxSize:
        // 3000x2000 with maxSize 1000 stops at 2, because 3000/4 is 750.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("No se puede leer la imagen " + path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= maxSize) {
            return bitmap;
        }
        // Going on with that example, 1500x1000 is scaled by 1000/1500 to 1000x667.
        float scale = (float) maxSize / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
