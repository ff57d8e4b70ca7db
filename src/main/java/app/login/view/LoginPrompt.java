/*
 * Shows a login banner inside a given view group when there is no current AccountSession and hides
 * it otherwise. When the banner is shown, a LoginPrompt becomes the click handler of the login
 * button, and the button's reference keeps that instance alive. Tapping the button navigates to
 * LoginActivity.
 */
package app.login.view;

import android.view.View;
import android.view.ViewGroup;

import com.torraria.rapbattle.R;

import torraria.rapbattle.activitys.usuarios.login.LoginActivity;

import app.account.AccountSession;
import app.model.NavigationManager;

public class LoginPrompt implements View.OnClickListener {

    public static void showIfLoggedOut(ViewGroup rootView) {
        AccountSession session = AccountSession.getCurrent();
        if (session == null) {
            rootView.setVisibility(View.VISIBLE);
            new LoginPrompt(rootView);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private View loginButton;

    private LoginPrompt(ViewGroup rootView) {
        // Requires the button to be inside rootView; if it is absent, setClickListener throws a
        // NullPointerException.
        loginButton = rootView.findViewById(R.id.btIniciarSesion);
        setClickListener();
    }

    private void setClickListener() {
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btIniciarSesion) {
            NavigationManager.getInstance().navigate(LoginActivity.class);
        }
    }
}
