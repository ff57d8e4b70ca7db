package library.android.core.common.utils.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Esta clase se encarga de realizar la petición de los permisos requeridos
 */
object PermissionUtils {
    /**
     * Establece en los sharedPreferences que se estan haciendo las peticiones de permisos
     */
    private fun markAsRequested(activity: Activity, vararg permissions: String) {
        // Preferences file and keys both use this class name, so every permission ever requested
        // shares one file, keyed as "<class name>#<permission>".
        val prefs = activity.getSharedPreferences(PermissionUtils::class.java.name, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        for (permission in permissions) {
            edit.putBoolean(PermissionUtils::class.java.name + "#" + permission, true)
        }
        // apply writes asynchronously, so the flag may not be on disk yet if the process dies
        // right after the request.
        edit.apply()
    }

    /**
     * Revisa si se tiene el permiso
     */
    fun isPermissionGranted(context: Context, permiso: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permiso) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Realiza la petición del permiso
     */
    fun requestPermissions(activity: Activity, requestId: Int, vararg permisos: String) {
        // The request itself is asynchronous; the flags below are written before the user answers,
        // so they record that a request was made, not that it was granted.
        ActivityCompat.requestPermissions(activity, permisos, requestId)
        markAsRequested(activity, *permisos)
    }
}
