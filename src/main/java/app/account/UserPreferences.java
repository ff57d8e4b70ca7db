/*
 * Reads and writes the saved user JSON and the last-check date under two keys of the
 * "preferenciasCuentaUsuario" store, passing "" as the fallback; SubscriptionUpdateTask calls
 * commit() after both setters.
 */
package app.account;

import android.content.Context;

import app.prefs.PreferencesStore;

class UserPreferences extends PreferencesStore {
  UserPreferences(Context context) {
    super(context, "preferenciasCuentaUsuario");
  }

  String getUserData() {
    return getString("DATOS_USUARIO", "");
  }

  String getLastCheck() {
    return getString("LAST_CHECK", "");
  }

  void setUserData(String userData) {
    putString("DATOS_USUARIO",  userData);
  }

  void setLastCheck(String lastCheck) {
    putString("LAST_CHECK", lastCheck);
  }
}
