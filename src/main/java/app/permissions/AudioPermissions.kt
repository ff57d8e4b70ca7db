package app.permissions

import android.Manifest
import android.app.Activity
import library.android.core.common.utils.permissions.PermissionRequester

/**
 * Controla que se han aceptado todos el acceso a los permisos
 */
class AudioPermissions(activity: Activity) :
        PermissionRequester(activity, requiredPermissions) {

    /**
     * Results are ignored here. Only the request itself matters.
     */
    override fun onPermissionResult(permiso: String, result: Boolean) {
        //Don't care
    }

    companion object {

        private val requiredPermissions = arrayOf(
                Manifest.permission.RECORD_AUDIO)

    }

}
