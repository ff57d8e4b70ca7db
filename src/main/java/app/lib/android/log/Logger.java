/*
 * Static shortcuts that route debug, error and info messages to the shared app.logging.Logger
 * instance. Every public method funnels into write, which replaces a null message with an empty
 * one and picks dispatch when a throwable is present, otherwise the plain log call.
 */
package app.lib.android.log;

import app.logging.LogLevel;
import app.logging.StandardLogLevel;

/**
 * Acceso estático al {@link app.logging.Logger}.
 * Los errores producidos al registrar se ignoran.
 */
@Deprecated
public class Logger {

    public static void debug(String tag, String message) {
        log(StandardLogLevel.DEBUG, tag, message, null);
    }

    public static void error(String tag, String message) {
        logError(tag, message, null);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        log(StandardLogLevel.ERROR, tag, message, throwable);
    }

    public static void logInfo(String tag, String message, Throwable throwable) {
        log(StandardLogLevel.INFO, tag, message, throwable);
    }

    public static void log(LogLevel level, String tag, String message, Throwable throwable) {
        write(level, tag, message, throwable);
    }

    private static void write(LogLevel level, String tag, String message, Throwable throwable) {
        try {
            // A null message becomes empty so the shared logger never receives null text.
            if (message == null) {
                message = "";
            }
            // With a throwable, dispatch receives it; without one, as with debug and error, the
            // three-argument log is used.
            if (throwable != null) {
                app.logging.Logger.instance.dispatch(level, tag, message, throwable);
            } else {
                app.logging.Logger.instance.log(level, tag, message);
            }
        } catch (Throwable ignore) {
        }
    }

}
