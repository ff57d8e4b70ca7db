/*
 * Static helpers over an Android Context: dp-to-pixel conversion, copying a raw resource to a
 * file, grabbing a video frame, resource strings with numbered placeholders, network and API-level
 * checks, image desaturation, centred toasts and PNG encoding. The methods keep no state, and the
 * toast overloads all lead into two methods that centre the toast.
 */
package app.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidUtils {


	public static float dpToPx(float dp, Context context){
		float density = context.getResources().getDisplayMetrics().densityDpi;
		// Scales by densityDpi over the 160 dpi baseline in float math: at 480 dpi, 10 dp gives 10
		// * 3 = 30 px.
		return (dp * (density / 160));
	}

	public static boolean saveRawResource(int id, File directory, String filename, Context context){
		int DEFAULT_BUFFER_SIZE = 1024;
		try {
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			try (InputStream inputstream = openRawResource2(id, context)){
				// An existing file of that name is overwritten; a failure while opening, reading
				// or writing returns false instead of throwing.
				try (FileOutputStream fileout = new FileOutputStream(new File(directory, filename))){
					int length;
					// Copies in 1024-byte chunks until read reports no more bytes, which it
					// signals with -1 at end of stream.
					while ((length = inputstream.read(buffer)) > 0) {
						fileout.write(buffer, 0, length);
					}
					return true;
				}
			}
		} catch (IOException e){
			return false;
		}
	}

	/**
	 * The retriever is released before returning.
	 */
	public static Bitmap getVideoFrame(Context context, Uri videoUri, int frameTimeMicros){
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			media.setDataSource(context, videoUri);
			// The time is in microseconds, widened to long.
			return media.getFrameAtTime(frameTimeMicros);
		} finally {
			try {
				media.release();
			} catch (Exception e) {
				// Nothing more to free if release itself fails.
			}
		}
	}

	public static String getQuantityString2(Context context, int id, int quantity, Object... formatArgs){
		return context.getResources().getQuantityString(id,quantity,formatArgs);
	}

	public static String getString2(Context context, int id){
		// Resource id 0 is never a valid id, so it maps to an empty string instead of a lookup
		// that would fail.
		if( id == 0 ){
			return "";
		}
		return context.getResources().getString(id);
	}

	public static String formatString(Context context, int id, String... args){
		String format = getString2(context,id);
		// Replaces $1, $2, ... with the args in order: "$1 of $2" with ("3", "7") becomes "3 of
		// 7". A placeholder with no matching arg stays as written.
		for( int i = 0; i < args.length; i++ ){
			String arg = args[i];
			format = format.replace("$" + (i + 1), arg);
		}
		return format;
	} 

	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network not yet connected all count as
        // offline.
        if (cm == null) {
            return false;
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return false;
            }
            return true;
        }
    }

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static InputStream openRawResource2(int id, Context context){
		return context.getResources().openRawResource(id);
	}

	public static void setSaturation(ImageView image, int saturation){
		ColorMatrix cm = new ColorMatrix();
		// A value of 0 renders the image in grayscale and 1 leaves the colours unchanged; the
		// filter replaces any earlier one on the view.
		cm.setSaturation(saturation);
		image.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	public static void showResourceToastDefault(Context context, int id){
		showShortResourceToast(context, id);
	}

	public static void showResourceToast(Context context, int id, int lengthShort){
		Toast toast = Toast.makeText(context, id, lengthShort);
		// Centred on screen with zero offset, instead of the default toast position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showTextToastDefault(Context context, String text){
		showShortTextToast(context, text);
	}

	public static void showTextToast(Context context, String text, int lengthShort){
		Toast toast = Toast.makeText(context, text, lengthShort);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortResourceToast(Context context, int id){
		showResourceToast(context,id, Toast.LENGTH_SHORT);
	}

	public static void showShortTextToast(Context context, String text){
		showTextToast(context,text, Toast.LENGTH_SHORT);
	}

	public static byte[] toPngBytes(Bitmap bitmap){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

}
