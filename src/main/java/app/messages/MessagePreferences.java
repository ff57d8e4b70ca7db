/*
 * Stores the current message JSON under MENSAJE and its read flag under LEIDO in
 * PreferenciasMensajes, defaulting to an empty string and false; MessageManager calls apply()
 * after the setters.
 */
package app.messages;

import android.content.Context;

import app.prefs.PreferencesStore;

class MessagePreferences extends PreferencesStore {
    MessagePreferences(Context context) {
        super(context, "PreferenciasMensajes");
    }

    String getMessage() {
        return getString("MENSAJE", "");
    }

    boolean isRead() {
        return getBoolean("LEIDO", false);
    }

    void setRead(boolean read) {
        putBoolean("LEIDO", read);
    }

    void setMessage(String message) {
        putString("MENSAJE", message);
    }
}
