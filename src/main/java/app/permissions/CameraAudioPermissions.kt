/*
 * Asks for camera and microphone permissions through PermissionRequester and ignores each
 * individual result.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import library.android.core.common.utils.permissions.PermissionRequester

class CameraAudioPermissions(activity: Activity) :
        PermissionRequester(activity, requiredPermissions) {

    override fun onPermissionResult(permiso: String, result: Boolean) {
        //Don't care
    }

    companion object {

        /**
         * Public, so code outside this class can read the same permission list.
         */
        val requiredPermissions : Array<String>  = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        )

    }

}
