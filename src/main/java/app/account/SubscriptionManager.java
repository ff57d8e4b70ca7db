/*
 * Holds the signed-in user's subscription and league stats in one process-wide instance.
 * readSubscription rebuilds the subscription from JSON kept in UserPreferences on first use, and
 * fetchProfile caches the league stats fetched for the current session. updateSubscription
 * replaces the subscription, drops the cached stats, sets the analytics "premium" property and
 * writes the new value back to preferences in the background. syncUser and clearSubscription
 * return processes that the caller must start to reload account data.
 */
package app.account;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import torraria.rapbattle.aplicacion.RoostfyApplication;

import app.android.util.AndroidUtils;
import app.api.LeagueRepository;
import app.league.LeagueStats;
import app.config.Language;
import app.logging.Logger;
import app.modelo.usuario.Suscripcion;
import app.modelo.usuario.Usuario;
import app.process.chain.AsyncProcess;
import app.process.chain.BaseProcess;
import app.process.chain.Process;
import app.settings.SettingsKt;
import app.util.date.DateValue;

public class SubscriptionManager {
  private static final String TAG = "o";
  /**
   * Volatile so the double-checked lock in getInstance gives other threads a fully built instance.
   */
  private static volatile SubscriptionManager instance;

  private Usuario subscription;

  private LeagueStats cachedProfile;

  private SubscriptionManager() {
  }

  public static SubscriptionManager getInstance() {
    if (instance == null) {
      synchronized (SubscriptionManager.class) {
        if (instance == null) {
          instance = new SubscriptionManager();
        }
      }
    }
    return instance;
  }

  /**
   * Resolves to null with no session and to the cached stats when present. Otherwise it fetches
   * stats for the session's uid and app language; only a successful fetch fills the cache, and
   * updateSubscription clears it again.
   */
  Task<LeagueStats> fetchProfile() {
    AccountSession session = AccountSession.getCurrent();
    if (session == null) {
      return Tasks.forResult(null);
    }

    if (cachedProfile != null) {
      return Tasks.forResult(cachedProfile);
    }

    String uid = session.getUid();
    Language language = SettingsKt.getLanguage(RoostfyApplication.getInstance().getAppContext());

    return LeagueRepository.instance
      .fetchLeagueStats(uid, language)
      .addOnFailureListener(e -> Logger.errorThrowable(TAG, e))
      .addOnSuccessListener(result -> cachedProfile = result);
  }

  Usuario readSubscription() {
    if (subscription == null) {
      Context context = RoostfyApplication.getInstance().getAppContext();
      UserPreferences prefs = new UserPreferences(context);

      String resultado = prefs.getUserData();
      // Gson returns null for the empty string that UserPreferences yields when nothing is saved,
      // which falls through to a fresh Usuario below.
      subscription = new Gson().fromJson(resultado, Usuario.class);
      // Sin conexión, los datos guardados solo valen durante 7 días desde la última comprobación.
      if (!AndroidUtils.isNetworkConnected(context)) {
        String lastCheck = prefs.getLastCheck();
        DateValue dateValue = new DateValue(lastCheck);
        // Example: with a last check on day 10, the saved data is discarded from day 17 on and
        // kept on day 16. When online, the saved data is used whatever its age.
        if (DateValue.now().isOnOrAfter(dateValue.plusDays(7))) {
          subscription = null;
        }
      }

      if (subscription == null) {
        subscription = new Usuario();
      }
    }

    return subscription;
  }

  public Process<Void> syncUser(Context context, String uid) {
    return new SyncUserTask(context, uid);
  }

  public Process<Void> clearSubscription(Context context) {
    // The in-memory state is cleared as soon as this is called, before the returned process is
    // started.
    updateSubscription(context, null);
    return new ClearSubscriptionTask();
  }

  /*  default */ void updateSubscription(Context context, Usuario newSubscription) {
    subscription = newSubscription;
    cachedProfile = null;

    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    // A null subscription leaves the "premium" user property as it was; a non-premium one clears
    // it.
    if (newSubscription != null) {
      Suscripcion suscripcion = newSubscription.getSubscripcion();

      boolean freeTrial = suscripcion.isFreeTrial();
      if (suscripcion.isPremium()) {
        firebaseAnalytics.setUserProperty("premium", freeTrial ? "free_trial" : "comprado");
      } else {
        firebaseAnalytics.setUserProperty("premium", null);
      }
    }

    // Passes the field, which now equals newSubscription. Null is stored as an empty string, which
    // readSubscription later turns into a fresh Usuario, and the last-check date is reset to now
    // either way.
    new SubscriptionUpdateTask(context, subscription).start();
  }

  private static final class SubscriptionUpdateTask extends AsyncProcess<Void> {
    private UserPreferences prefs;
    private Usuario subscription;

    @Override
    protected Void computeResult() {
      String resultado = "";
      Gson gson = new Gson();
      if (subscription != null) {
        resultado = gson.toJson(subscription);
      }

      prefs.setUserData(resultado);
      prefs.setLastCheck(DateValue.now().format());
      prefs.commit();

      return null;
    }

    private SubscriptionUpdateTask(Context context, Usuario subscription) {
      this.prefs = new UserPreferences(context);
      this.subscription = subscription;
    }
  }

  private final class SyncUserTask extends BaseProcess<Void> {
    final Context context;

    final String uid;

    SyncUserTask(Context context, String uid) {
      this.context = context;
      this.uid = uid;
    }

    @Override
    protected void doProcess() {
      new AccountLoader(context, uid) {
        @Override
        protected void onLoaded() {
          succeed(null);
        }
      }.load();
    }
  }

  private final class ClearSubscriptionTask extends BaseProcess<Void> {

    @Override
    protected void doProcess() {
      new AccountDataLoader() {
        @Override
        protected void onLoaded() {
          succeed(null);
        }
      }.load();
    }
  }
}
