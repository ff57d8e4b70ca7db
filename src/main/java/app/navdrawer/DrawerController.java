/*
 * Runs the app's navigation drawer: it handles menu selections, the three social buttons in the
 * drawer, the shift of the main content while the drawer slides, and the logout flow. The
 * constructor stores the activity and views and then calls setupListeners, so all listeners are
 * attached as soon as the object exists. A menu selection opens a dialog (rating, logout), sends a
 * share intent or navigates through NavigationManager, and the drawer is closed after every
 * selection. The host must call setLogoutListener before a logout can complete, and
 * updateLogoutVisibility to keep the logout item in line with the current session.
 */
package app.navdrawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torraria.rapbattle.R;
import com.google.android.material.navigation.NavigationView;

import torraria.rapbattle.activitys.menulateral.AyudaActivity;
import torraria.rapbattle.activitys.menulateral.ContactoActivity;
import torraria.rapbattle.activitys.menulateral.CreditosActivity;
import torraria.rapbattle.activitys.menulateral.SettingsActivity;

import app.process.chain.ProcessResult;

import app.dialog2.RatingDialog;
import app.analytics.AnalyticsTracker;
import app.ui.dialog.SiNoDialog;
import app.ui.dialog.ProgressDialog;
import app.account.AccountSession;
import app.social2.FacebookLauncher;
import app.social2.InstagramLinks;
import app.social2.YoutubeLinks;
import app.android.util.AndroidUtils;
import app.model.NavigationManager;
import app.dialog.DialogController;
import app.process.chain.BaseProcess;
import app.auth.SignOutTask;

public class DrawerController implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The layout whose drawers closeDrawer and openDrawer control, and whose slide events move
     * contentView.
     */
    private final DrawerLayout drawerLayout;

    private final NavigationView navigationView;

    /**
     * The main content, shifted sideways while the drawer slides.
     */
    private final ViewGroup contentView;

    private Activity activity;

    /**
     * Called when sign-out completes, with no null check, so it must be set before the user
     * confirms a logout.
     */
    private LogoutListener logoutListener;

    public DrawerController(Activity mainActivity, DrawerLayout drawerLayout, NavigationView navigationView, ViewGroup container) {
        this.activity = mainActivity;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.contentView = container;
        setupListeners();
    }

    /**
     * Logs the share event first, then sends the share text from the activity as a text/plain
     * ACTION_SEND intent.
     */
    private void shareApp() {
        AnalyticsTracker.INSTANCE.logShare(activity, AnalyticsTracker.SharedType.app, AnalyticsTracker.SharedMethod.general);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, AndroidUtils.getString2(activity, R.string.txt_msg_compartir));
        sendIntent.setType("text/plain");
        activity.startActivity(sendIntent);
    }

    private void openFacebook() {
        // The social launchers use the navigation view's context rather than the stored activity.
        Context context = navigationView.getContext();
        FacebookLauncher fl = new FacebookLauncher();
        fl.launch(context, "ExamplePage");
    }

    private void openInstagram() {
        Context context = navigationView.getContext();
        // The Instagram user name comes from a string resource, while the Facebook and YouTube
        // targets are fixed strings passed to their launchers.
        String nombreUsuarioInstagram = AndroidUtils.getString2(context, R.string.instagram_roostfy);
        InstagramLinks il = new InstagramLinks();
        il.launch(context, nombreUsuarioInstagram);
    }

    private void openYoutube() {
        Context context = navigationView.getContext();
        YoutubeLinks yl = new YoutubeLinks();
        yl.launch(context, "channel/EXAMPLE_CHANNEL_ID");
    }

    /**
     * Asks for confirmation with No emphasised; only Yes starts the sign-out.
     */
    private void logout() {
        final SiNoDialog dialog = new SiNoDialog(activity, R.string.logoutButton, R.string.txtLogOut, R.drawable.ilustracion_logout);
        dialog.highlightNo();

        dialog.addSiCallback(() -> {
            // Shown while the SignOutTask runs and closed in its completion callback.
            final ProgressDialog progressDialog = ProgressDialog.newInstance(activity, R.string.cerrando_sesion, 0);
            progressDialog.show();

            BaseProcess task = new SignOutTask(activity);
            // The ProcessResult is not inspected, so the listener is notified and both dialogs
            // close whatever the outcome.
            task.registerCompletion((ProcessResult result) -> {
                logoutListener.onLogoutConfirmed();
                dialog.dismiss();
                progressDialog.dismiss();
            });
            task.start();
        });

        dialog.addNoCallback(dialog::dismiss);
        dialog.show();
    }

    private void rateApp() {
        // false keeps the never-show-again option hidden when the rating is opened from the menu.
        DialogController dialog = new RatingDialog(activity, false);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        NavigationManager navigationManager = NavigationManager.getInstance();
        switch (itemId) {
            case R.id.nav_valoranos:
                rateApp();
                break;

            case R.id.nav_compartir:
                shareApp();
                break;

            case R.id.nav_logout:
                logout();
                break;

            case R.id.nav_contacto:
                NavigationManager.getInstance().navigate(ContactoActivity.class);
                break;

            case R.id.nav_creditos:
                NavigationManager.getInstance().navigate(CreditosActivity.class);
                break;

            case R.id.nav_ayuda:
                navigationManager.navigate(AyudaActivity.class);
                break;

            case R.id.nav_ajustes:
                navigationManager.navigate(SettingsActivity.class);
                break;
        }
        // Runs for every item, including ids that match no case.
        closeDrawer();
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only the Instagram button logs an analytics event before opening.
        if (viewId == R.id.btInstagram) {
            AnalyticsTracker.INSTANCE.logInstagramView(drawerLayout.getContext());
            openInstagram();
        } else if (viewId == R.id.btFacebook) {
            openFacebook();
        } else if (viewId == R.id.btYoutube) {
            openYoutube();
        }
    }

    /**
     * Called from the constructor after all fields are assigned, because it uses navigationView,
     * drawerLayout, contentView and activity.
     */
    protected void setupListeners() {
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.findViewById(R.id.btInstagram).setOnClickListener(this);
        navigationView.findViewById(R.id.btFacebook).setOnClickListener(this);
        navigationView.findViewById(R.id.btYoutube).setOnClickListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, 0, 0) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shift the content the opposite way as the drawer slides in
                float moveFactor = (drawerView.getWidth() * slideOffset);
                // A 300 px wide drawer at slideOffset 0.5 gives a moveFactor of 150, so the
                // content moves to x = -150; at offset 0 it returns to 0.
                contentView.setTranslationX(moveFactor * -1);
            }
        };
        // The toggle is used here for its slide callback, which moves the content.
        drawerLayout.addDrawerListener(toggle);
    }
    /**
     * Shows the logout item only while AccountSession has a current session; the null check covers
     * a menu without nav_logout.
     */
    public void updateLogoutVisibility() {
        AccountSession session = AccountSession.getCurrent();
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_logout);
        if (item != null) {
            item.setVisible(session != null);
        }
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void openDrawer() {
        // Opens the drawer that holds navigationView.
        drawerLayout.openDrawer(navigationView);
    }

    public interface LogoutListener {
        void onLogoutConfirmed();
    }
}
