package app.locale

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import library.android.core.common.utils.locale.LocaleProvider
import java.util.Locale

abstract class BaseLocaleActivity(layoutId: Int) : AppCompatActivity(layoutId) {

    protected abstract val localeConfig: LocaleProvider?

    private fun updateLocale() {
        // Nothing changes when no provider is given.
        if (localeConfig != null) {
            Locale.setDefault(localeConfig!!.locale)

            val configuration = Configuration().apply {
                setLocale(localeConfig!!.locale)
            }

            // The returned context is discarded, so only the default locale set above takes effect
            // here; the activity's own resources keep their configuration.
            createConfigurationContext(configuration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateLocale()
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
