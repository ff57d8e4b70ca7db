package library.android.core.common.utils.permissions

import android.app.Activity
import android.content.pm.PackageManager

/**
 * Esta clase se encarga de realizar todo el procedimiento para la solicitud de los permisos
 */
abstract class PermissionRequester protected constructor(val activity: Activity, private val permisos: Array<String>) {

    /**
     * Obtiene los permisos que faltan
     */
    private fun getMissingPermissions(): Array<String> {
        // Checked on every call rather than cached, so a permission granted or revoked in system
        // settings since the last check is seen.
        val missingPermissions = mutableListOf<String>()
        for (permission in permisos) {
            if (!PermissionUtils.isPermissionGranted(activity, permission)) {
                missingPermissions.add(permission)
            }
        }
        return missingPermissions.toTypedArray()
    }

    /**
     * Revisa si se tienen todos los permisos
     */
    fun hasAllPermissions(): Boolean {
        return getMissingPermissions().isEmpty()
    }

    /**
     * Realiza la petición de los permisos faltantes
     */
    fun requestMissingPermissions(requestId: Int) {
        val missingPermissions = getMissingPermissions()
        if (missingPermissions.isNotEmpty()) {
            // Only missing permissions are requested; when all are granted no dialog opens and
            // onPermissionResult is never called.
            PermissionUtils.requestPermissions(activity, requestId, *missingPermissions)
        }
    }

    /**
     * Reacciona ante el resultado obtenido
     */
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // Assumes grantResults has at least as many entries as permissions; a shorter array throws
        // on the index.
        for (i in permissions.indices) {
            onPermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED)
        }
    }

    /**
     * Procesa si se obtuvo el permiso o no
     */
    protected abstract fun onPermissionResult(permission: String, granted: Boolean)
}
