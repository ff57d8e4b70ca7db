/*
 * Forwards error-level log entries that carry a throwable to Crashlytics, tagged with the current
 * account's uid.
 */
package app.logging2

import app.account.AccountSession
import app.logging.LogEntry
import app.logging.LogObserver
import app.logging.StandardLogLevel
import com.crashlytics.android.Crashlytics

/**
 * Registra en crashlytics
 */
class CrashlyticsLogger : LogObserver {

    /**
     * Reporta la excepcion
     */
    private fun reportException(throwable: Throwable, userIdentifier: String?) {
        // The identifier is set again on every report, so it follows whichever account is current
        // at that moment.
        Crashlytics.setUserIdentifier(userIdentifier)
        Crashlytics.logException(throwable)
    }

    override fun onLog(trazaLog: LogEntry) {
        // Entries below ERROR, or without an attached error, are never reported.
        if (trazaLog.nivel.nivelLog >= StandardLogLevel.ERROR.nivelLog) {
            trazaLog.error?.let {
                val usuario = AccountSession.current
                reportException(it, usuario?.uid)
            }
        }
    }

}
