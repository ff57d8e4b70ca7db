/*
 * Settings screen with two switches. One shows and changes whether the app's files live on the SD
 * card. The other is visible only to admin sessions and stores whether logs are written to a file.
 * The storage switch's listener is a SettingsSwitchListener given this activity, which can call
 * falloAlMover when a move fails; cambiosSwitch is cleared around that programmatic flip.
 */
package torraria.rapbattle.activitys.menulateral;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;

import java.io.File;

import app.account.AccountSession;
import app.settings.SettingsPrefs;
import app.storage2.StorageManager;
import torraria.rapbattle.activitys.BaseAppActivity;

/**
 * Settings of the drawer: keep the app's files on the SD card, and, for admins, write the logs to
 * a file.
 */
public class SettingsActivity extends BaseAppActivity {
    public final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * False while the storage switch is being changed by the code, so its listener ignores it.
     */
    boolean cambiosSwitch = true;

    private SwitchCompat switchSD;

    public SettingsActivity() {
        super(R.layout.activity_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(SettingsBackListener.INSTANCE);

        // The files are on the SD card when their root is not the app's folder on the shared storage.
        File current = StorageManager.instance.getCurrent();
        switchSD = findViewById(R.id.switchTarjetaSD);
        // A null root counts as not on the card, so the switch starts unchecked; any root other
        // than getExternalFilesDir(null) counts as the card.
        switchSD.setChecked(current != null && !current.equals(getExternalFilesDir(null)));
        switchSD.setOnCheckedChangeListener(new SettingsSwitchListener(this));

        SwitchCompat switchLogs = findViewById(R.id.switchLogsFichero);
        AccountSession session = AccountSession.getCurrent();
        switchLogs.setVisibility(session != null && session.isAdmin() ? View.VISIBLE : View.GONE);
        // The log switch is loaded from the stored preference even when hidden, and each change is
        // written straight back through SettingsEditor.
        switchLogs.setChecked(new SettingsPrefs(this).isLogsToFile());
        switchLogs.setOnCheckedChangeListener((button, checked) ->
                new SettingsPrefs.SettingsEditor(this).setLogsToFile(checked));
    }

    public Context getContext() {
        return this;
    }

    /**
     * The move failed: the storage switch goes back to where the files stay.
     */
    void falloAlMover() {
        cambiosSwitch = false;
        // Inverting the current state undoes the single user flip that started the move.
        switchSD.setChecked(!switchSD.isChecked());
        cambiosSwitch = true;
    }
}
