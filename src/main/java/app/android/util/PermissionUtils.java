package app.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

	// 0: granted, -1: never requested, 1: denied and a rationale should be shown, 2: denied without rationale
	public static int getPermissionState(Activity activity, String permission){
		if( hasPermission(activity, permission) ){
			return android.content.pm.PackageManager.PERMISSION_GRANTED;
		} else if( wasPermissionRequested(activity,permission) ) {
			if( ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ){
				return 1;
			} else {
				// A denial with no rationale shown also covers the case where the user chose not
				// to be asked again.
				return 2;
			}
		}
		return 	-1;
	}

	public static boolean hasPermission(Context context, String permission){
		return ContextCompat.checkSelfPermission(context,permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
	}
	
	private static boolean wasPermissionRequested(Activity activity, String permission){
		// The flag is written by the library's PermissionUtils when the request is made.
		String name = library.android.core.common.utils.permissions.PermissionUtils.class.getName();
		SharedPreferences settings = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	    return settings.getBoolean(name + "#" + permission, false);
	}

}
