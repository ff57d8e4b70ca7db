/*
 * Asks for storage, internet and wake-lock permissions. Once external-storage write access is
 * granted, it passes the activity to StorageManager to grant access.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import app.storage2.StorageManager
import library.android.core.common.utils.permissions.PermissionRequester

class StoragePermissions(activity: Activity) :
        PermissionRequester(activity, requiredPermissions) {

    private fun requestStorageAccess(result: Boolean) {
        if(result) {
            StorageManager.instance.grantAccess(activity)
        }
    }

    /**
     * Only the write-storage result is acted on; a denied write and the results for the other
     * three permissions do nothing.
     */
    override fun onPermissionResult(permiso: String, result: Boolean) {
        if(Manifest.permission.WRITE_EXTERNAL_STORAGE == permiso) {
            requestStorageAccess(result)
        }
    }

    companion object {

        private val requiredPermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK)

    }

}
