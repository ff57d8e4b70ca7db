/*
 * Application class that sets up the process at startup. It installs multidex and split support
 * when the base context attaches. In onCreate it registers the activity tracker, adds log
 * observers, opens Realm and starts billing. It keeps a static reference to itself, the last
 * resumed activity and a lazily built dependency component. Two cached checks report whether the
 * run is on a Test Lab device and whether the install source is accepted.
 */
package torraria.rapbattle.aplicacion

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import app.application.BaseApplication
import app.batalla.online.BatallaOnlineFactory
import app.billing.BillingManager
import app.config.BuildType
import app.database.AppRealmMigration
import app.di.DatabaseProvider
import app.logging.LogcatObserver
import app.logging.Logger
import app.logging2.CrashlyticsLogger
import com.torraria.rapbattle.R
import com.google.firebase.analytics.FirebaseAnalytics
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import io.realm.Realm
import io.realm.RealmConfiguration

class RoostfyApplication : BaseApplication() {

    var currentActivity: Activity? = null
    val appContext: Context get() = applicationContext

    /**
     * This runs at construction, before onCreate, so getInstance works from then on; calling
     * getInstance earlier throws, because the lateinit field is still unset.
     */
    init {
        instance = this
    }

    /**
     * Built once, on first access, from the three provider objects passed here, and then cached.
     */
    val appComponent: AppComponent by lazy {
        DaggerAppComponent.builder()
            .setContextModule(ContextProvider(this))
            .setFirebaseModule(DatabaseProvider())
            .setRepositorioModule(BatallaOnlineFactory())
            .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This must run before any class in a secondary dex is loaded, on older devices that lack
        // native multidex support.
        androidx.multidex.MultiDex.install(this)
        com.google.android.play.core.splitcompat.SplitCompat.install(this)
    }

    fun finishTask() {
        // finishAndRemoveTask exists only from Lollipop on, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentActivity!!.finishAndRemoveTask()
        }
    }

    private fun initRealm() {
        Realm.init(this)
        val builder = RealmConfiguration.Builder()
        // Opening a stored file with an older schema version than 3 runs AppRealmMigration to
        // upgrade it.
        builder.schemaVersion(3)
        builder.migration(AppRealmMigration())
        Realm.setDefaultConfiguration(builder.build())
        // Opening the default instance here makes any pending migration run at startup rather than
        // on first database use.
        Realm.getDefaultInstance()
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "Creando Application")
        val activityTracker = ActivityTracker(this)
        registerActivityLifecycleCallbacks(activityTracker)

        Logger.addObserver(CrashlyticsLogger())

        Logger.addObserver(app.logging2.FileLogger(appContext))

        EnvironmentConfig.clear()

        if (EnvironmentConfig.buildType != BuildType.release) {
            Logger.addObserver(LogcatObserver())
        }

        initRealm()



        // Automated Test Lab runs therefore send no analytics data.
        if (isTestLab()) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false)
        }

        BillingManager.init(this)
    }

    // Firebase Test Lab devices report this system setting.
    private val testLabCheck: Boolean by lazy {
        "true" == Settings.System.getString(contentResolver, "firebase.test.lab")
    }
    /**
     * The setting is read only once; a missing setting gives null, which does not equal "true".
     */
    private fun isTestLab(): Boolean = testLabCheck

    // Accepts store installs, builds allowed to be installed from anywhere, and Test Lab runs.
    private val installerCheck: Boolean by lazy {
        val allowedInstallers = listOf("com.android.vending", "com.google.android.feedback")
        // This is null when no installer is recorded, as with sideloaded packages; such installs
        // pass only through the resource flag or the Test Lab check.
        val installer = packageManager.getInstallerPackageName(packageName)
        val installedFromStore = installer != null && allowedInstallers.contains(installer)
        val allowAll = resources.getBoolean(R.bool.PERMITIR_CUALQUIER_INSTALACION)
        installedFromStore || allowAll || isTestLab()
    }
    fun isInstalledFromStore(): Boolean = installerCheck

    companion object {
        private val TAG = RoostfyApplication::class.java.name

        private lateinit var instance: RoostfyApplication

        @JvmStatic
        fun getInstance(): RoostfyApplication = instance
    }
}
