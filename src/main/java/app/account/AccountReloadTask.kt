/*
 * Process that refreshes the signed-in Firebase user and keeps the analytics user id in step with
 * it. doProcess picks one of four branches from the current user and the network state. Each
 * branch calls succeed either directly or from a listener once a reload or a sign-out succeeds.
 */
package app.account

import android.content.Context
import app.android.util.AndroidUtils
import app.auth.SignOutTask
import app.process.chain.BaseProcess
import app.process.chain.SuccessListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth

class AccountReloadTask(private val context: Context) : BaseProcess<Void>() {

    override fun doProcess() {
        val instance = FirebaseAuth.getInstance()
        val analytics = FirebaseAnalytics.getInstance(context)
        val current = instance.currentUser
        // An anonymous user is signed out instead of reloaded, matching
        // AccountSession.current ignoring such users.
        if (current != null && current.isAnonymous) {
            syncRemoteData()
        } else if (AndroidUtils.isNetworkConnected(context) && current != null) {
            analytics.setUserId(current.uid)
            current.reload()
                .addOnFailureListener(OnFailureListener { syncRemoteData() })
                .addOnSuccessListener(OnSuccessListener { succeed(null) })
        } else if (current != null) {
            analytics.setUserId(current.uid)
            succeed(null)
        } else {
            analytics.setUserId(null)
            succeed(null)
        }
    }

    /**
     * Runs a SignOutTask and completes this process when the sign-out reports success.
     */
    private fun syncRemoteData() {
        SignOutTask(context).apply {
            registerSuccess(SuccessListener {
                succeed(null)
            })
            start()
        }
    }
}
