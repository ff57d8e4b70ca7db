/*
 * Base for the app's activities: it applies the stored language, listens for connectivity changes
 * while started, asks again for storage permission on each start and runs a chain of startup
 * dialogs. onCreate builds the connectivity receiver and permission helper and then runs the
 * chain. onStart registers the receiver, requests missing permissions under code 99 and attaches
 * StorageManager, and onStop unregisters the receiver. A static record of the last paused
 * activity's name, compared on each start, lets subclasses ask wasAbandoned whether they were the
 * last one paused. Back presses go to NavigationManager, and the network callbacks are empty hooks
 * for subclasses.
 */
package torraria.rapbattle.activitys;

import android.Manifest.permission;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.dialog2.DialogCallback;
import app.dialog2.NoPermissionDialog;
import app.dialog2.PremiumOfferDialog;
import app.dialog2.ReadStatusDialog;
import app.dialog2.UpdateAppDialog;
import app.billing.offers.Oferta;
import app.billing.offers.OfertasManager;
import app.messages.MessageManager;
import app.model.NavigationManager;
import app.onetime.OneTimeActions;
import app.permissions.StoragePermissions;
import app.settings.SettingsKt;
import app.storage2.StorageManager;
import app.beat.StatusResult;
import app.network.NetworkChangeDialog;
import app.network.NetworkChangeListener;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import app.android.util.PermissionUtils;
import app.locale.BaseLocaleActivity;
import library.android.core.common.utils.locale.LocaleProvider;
import app.version.VersionChecker;
import app.logging.Logger;

public abstract class BaseAppActivity extends BaseLocaleActivity implements NetworkChangeListener {
    /**
     * Static, so it is shared by every subclass; the starting text matches no class name, so the
     * first start of any activity reports not abandoned.
     */
    private static String lastPausedActivity = "null";

    private NetworkChangeDialog connectivityReceiver;
    private StoragePermissions permissionHelper;
    private DialogCallback permissionDialog;

    /**
     * Simple name of the runtime subclass, used as the log tag in wasAbandoned.
     */
    protected String screenName = this.getClass().getSimpleName();
    private boolean cameFromAbandon = false;
    protected Context context = this;

    public BaseAppActivity(int ID_LAYOUT) {
        super(ID_LAYOUT);
    }

    @Override
    protected LocaleProvider getLocaleConfig() {
        return SettingsKt.getLanguage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once here and reused by each onStart registration and onStop unregistration.
        this.connectivityReceiver = new NetworkChangeDialog(this, this);
        this.permissionHelper = new StoragePermissions(this);

        this.runStartupFlow();
    }

    private void registerConnectivityReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, intentFilter);
    }

    private void setupPermissionCheck() {
        // Closes a no-permission dialog left from an earlier start before asking again, so these
        // dialogs do not pile up.
        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }

        // Replaces the helper built in onCreate, and the result handler with code 99 uses this
        // newer one.
        this.permissionHelper = new StoragePermissions(this);
        this.permissionHelper.requestMissingPermissions(99);
    }

    @Override
    protected void onStart() {
        super.onStart();

        this.registerConnectivityReceiver();
        this.setupPermissionCheck();

        StorageManager.INSTANCE.attach(this);

        // Example: if this activity paused because the screen turned off and then restarts, the
        // names match and this is true; arriving after BaseActivity paused makes it false.
        this.cameFromAbandon = lastPausedActivity.equals(this.getClass().getSimpleName());
    }

    protected void runStartupFlow() {
        final OneTimeActions oneTime = OneTimeActions.getInstance();
        VersionChecker versionInfo = EnvironmentConfig.getInstance().getVersionInfo();
        // Only one dialog is shown per run, checked in this order: update, then offer, then status
        // message.
        if (!versionInfo.isMinimumMet() && !oneTime.getPendingFlag()) {
            //Se necesita actualizar la app
            final boolean mandatory = versionInfo.isUpdateRequired();
            final UpdateAppDialog update = new UpdateAppDialog(this, mandatory);
            update.setOnDismissAction(() -> {
                // Dismissing the update dialog reruns the whole chain, so it comes back while the
                // version check still fails and the pending flag stays unset.
                runStartupFlow();
              // The dismiss action expects a returned value, so the lambda returns null.
              return null;
            });
            update.show();
        } else if (OfertasManager.INSTANCE.shouldShowOffer(context)) {
            // se muestran ofertas
            Oferta offer = OfertasManager.INSTANCE.getCurrentOffer();
            if (offer != null) {
                new PremiumOfferDialog(context, offer).show();
                // Recorded right after showing, so the manager knows this offer was already
                // displayed.
                OfertasManager.INSTANCE.markOfferShown(context);
            }
        } else {
            // Se muestran mensajes
            final StatusResult message = MessageManager.getInstance().loadCurrent(this);
            // Only a loaded message that is not yet marked selected gets a dialog.
            if (message != null && !message.isSelected()) {
                new ReadStatusDialog(this, message).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults) {
        // Code 99 matches setupPermissionCheck; if write permission is still missing afterwards,
        // the dialog is kept in permissionDialog so the next onStart can close it.
        if (requestCode == 99) {
            this.permissionHelper.onRequestPermissionsResult(permissions, grantResults);
            if(!PermissionUtils.hasPermission(this, permission.WRITE_EXTERNAL_STORAGE)){
                this.permissionDialog = new NoPermissionDialog(this);
                this.permissionDialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Written on pause and read in the next onStart of any subclass.
        lastPausedActivity = this.getClass().getSimpleName();
    }

    private void unregisterConnectivityReceiver() {
        this.unregisterReceiver(this.connectivityReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.unregisterConnectivityReceiver();
    }

    @Override
    public void onBackPressed() {
        // Every subclass hands back to NavigationManager here instead of the default activity back
        // behaviour.
        NavigationManager.getInstance().goBack();
    }

    public boolean wasAbandoned() {
        if (cameFromAbandon)
            Logger.debugMessage(this.screenName, "DESDE ABANDONO");
        return this.cameFromAbandon;
    }

    @Override
    public void onAction() {}

    @Override
    public void onNetworkStateChanged() {}
}
