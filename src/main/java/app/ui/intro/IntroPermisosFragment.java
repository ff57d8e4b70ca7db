/*
 * Intro slide that asks for external storage write permission and blocks moving on until it is
 * granted. onCreateView keeps the action and granted layouts, and each onStart calls
 * refreshPermissionState. That method reads the permission state, shows one of the layouts and,
 * once the permission is granted, initialises StorageManager. The action layout opens this app's
 * system settings page, where the user can grant the permission and come back.
 */
package app.ui.intro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.torraria.rapbattle.R;

import app.android.util.PermissionUtils;
import app.intro.IntroSlideFragment;
import app.storage2.StorageManager;
import torraria.rapbattle.aplicacion.RoostfyApplication;

public class IntroPermisosFragment extends IntroSlideFragment {

    private ViewGroup actionLayout;
    private LinearLayout grantedLayout;

    public static IntroPermisosFragment newInstance() {
        return new IntroPermisosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_permisos, container, false);
        actionLayout = v.findViewById(R.id.lyBtnAccion);
        grantedLayout = v.findViewById(R.id.lyPermisoConcedido);
        return v;
    }

    @Override
    public boolean canContinue() {
        Context context = getContext();
        // Falls back to the application context when the fragment is detached, so the check still
        // runs.
        if (context == null) {
            context = RoostfyApplication.getInstance().getAppContext();
        }
        return PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each time onStart runs, the layouts are re-synced with the current permission state, so a grant
     * made in settings shows on return.
     */
    @Override
    public void onStart() {
        super.onStart();

        refreshPermissionState();

    }

    /**
     * Relies on the layouts kept by onCreateView; called before that, they are null.
     */
    public void refreshPermissionState() {
        int status;
        FragmentActivity activity = getActivity();
        // Without an activity only a granted-or-not check is made, so status can only be 0 or 2
        // here.
        if (activity == null) {
            Context context = getContext();
            if (context == null) {
                context = RoostfyApplication.getInstance().getAppContext();
            }
            status = PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 0 : 2;
        } else {
            status = PermissionUtils.getPermissionState(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 0: permiso concedido; 2: se muestra el botón de ajustes; otro valor: botón oculto
        if (status == 0){
            grantedLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            actionLayout.setEnabled(false);
            // Storage is initialised each time a refresh finds the permission granted.
            StorageManager.INSTANCE.init(getContext());
        } else if (status == 2){
            grantedLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setEnabled(true);
        } else {
            grantedLayout.setVisibility(View.GONE);
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            actionLayout.setVisibility(View.INVISIBLE);
            actionLayout.setEnabled(false);
        }
        // Set on every refresh, replacing the previous listener. It opens the app details screen
        // for this package; if the fragment has no context, the click does nothing.
        actionLayout.setOnClickListener(v -> {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        });
    }

}
