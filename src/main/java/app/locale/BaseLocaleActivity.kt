/*
 * Activity base class that applies the locale from localeConfig before the activity is created.
 * When localeConfig is null, the default locale and the resources are left untouched.
 */
package app.locale

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import library.android.core.common.utils.locale.LocaleProvider
import java.util.Locale

abstract class BaseLocaleActivity(layoutId: Int) : AppCompatActivity(layoutId) {

    protected abstract val localeConfig: LocaleProvider?

    private fun updateLocale() {
        if (localeConfig != null) {
            // This also changes the process-wide default locale, which affects locale-dependent
            // formatting everywhere in the process.
            Locale.setDefault(localeConfig!!.locale)

            // Copies the current configuration so that only its locale changes.
            val configuration = Configuration(resources.configuration).apply {
                setLocale(localeConfig!!.locale)
            }

            // Apply the locale to the activity's own resources.
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that inflating the constructor's layout during creation
        // already uses the updated resources.
        updateLocale()
        super.onCreate(savedInstanceState)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
