/*
 * Lifecycle listener that stores on the application object the activity that most recently
 * resumed; every other callback does nothing.
 */
package torraria.rapbattle.aplicacion

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker(private val application: RoostfyApplication)
        : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * Nothing here or elsewhere in this class clears the field, so it keeps the last resumed
     * activity even after that activity pauses or is destroyed.
     */
    override fun onActivityResumed(activity: Activity) {
        application.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
