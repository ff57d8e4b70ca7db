/*
 * Hosts the main screen: a bottom navigation bar that switches content through the
 * NavigationManager singleton, an optional banner ad and a no-internet strip. Selecting an item
 * records selectedItemId and refreshes the strip. Then either NavigationManager handles the
 * navigation or the tab's fragment is built and pushed; reselecting an item first pops that tab's
 * stack. The selected id is saved in onPause and restored in onResume, around which the reselect
 * listener is detached and reattached. Network callbacks from BaseAppActivity refresh the strip
 * and are forwarded to the current page when it implements NetworkChangeListener.
 */
package torraria.rapbattle.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torraria.rapbattle.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import torraria.rapbattle.aplicacion.config.GeneralEnvData;
import torraria.rapbattle.fragments.explora.ExploraFragment;

import app.ads.AdManager;
import app.ads.BannerAd;
import app.model.NavigationManager;
import app.network.NetworkChangeListener;
import app.base.BaseFragment;
import app.backstage.BackstageFragment;
import app.ui.bind.BatallasOnlineFragment;
import app.ui.bind.BatallasOnlineMaintenanceFragment;
import app.search.SearchFragment;
import app.fragments.TrainingFragment;
import app.android.util.AndroidUtils;

public class BaseActivity extends BaseAppActivity {
    /**
     * Found in initNavigation during onCreate and then used by onPause, onResume and
     * selectExploraTab.
     */
    private BottomNavigationView navigationView;

    /**
     * Defaults to the explore tab, so the first onResume selects it.
     */
    private int selectedItemId = R.id.nav_explora;

    public BaseActivity() {
        super(R.layout.activity_base);
    }

    private void initNavigation(){
        navigationView = findViewById(R.id.navigationView);
        // When selectNavItem returns false, for an id outside its switch, the bar leaves that item
        // unselected.
        navigationView.setOnNavigationItemSelectedListener(this::selectNavItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigation();

        // AdManager can return null, in which case the banner container stays empty.
        final BannerAd anuncio =  AdManager.INSTANCE.getBaseAppBanner();
        if(anuncio != null){
            FrameLayout ly_banner = findViewById(R.id.lyBanner);
            FrameLayout.LayoutParams container_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            container_params.gravity = Gravity.CENTER_HORIZONTAL;
            anuncio.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            anuncio.attachTo(ly_banner, container_params);
            anuncio.loadAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here because onResume reapplies it, and the reselect listener is removed until
        // then.
        selectedItemId = navigationView.getSelectedItemId();
        navigationView.setOnNavigationItemReselectedListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseInAppMessaging.getInstance().triggerEvent("BaseActivity_msg");
        // Restoring the selection before reattaching the reselect listener keeps this restore from
        // counting as a reselection that would pop the tab's stack.
        navigationView.setSelectedItemId(selectedItemId);
        navigationView.setOnNavigationItemReselectedListener(this::onNavigationReselected);
        updateOfflineBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onAction() {
        super.onAction();

        updateOfflineBanner();
        // Forwards the callback only to a current page that implements NetworkChangeListener;
        // other pages ignore network changes.
        BaseFragment currentFragment = NavigationManager.getInstance().currentPage();
        if (currentFragment instanceof NetworkChangeListener)
            ((NetworkChangeListener)currentFragment).onAction();
    }

    @Override
    public void onNetworkStateChanged() {
        super.onNetworkStateChanged();
        updateOfflineBanner();
        BaseFragment currentFragment = NavigationManager.getInstance().currentPage();
        if (currentFragment instanceof NetworkChangeListener)
            ((NetworkChangeListener)currentFragment).onNetworkStateChanged();
    }

    private void updateOfflineBanner() {
        final boolean isOnline = AndroidUtils.isNetworkConnected(this);
        // The strip is hidden when the device reports a connection and shown otherwise.
        final int visibility = isOnline ? View.GONE : selectedItemId == R.id.nav_explora || selectedItemId == R.id.nav_entrena ? View.VISIBLE : View.VISIBLE;
        findViewById(R.id.lyNoInternet).setVisibility(visibility);
    }

    public int getSelectedNavId(){
        return selectedItemId;
    }

    private void onNavigationReselected(@NonNull final MenuItem item) {
        // Pops the tab's own stack and then runs the normal selection, so tapping the active tab
        // goes through selectNavItem again.
        NavigationManager.getInstance().popStack(item.getItemId(),true);
        selectNavItem(item);
    }

    private boolean selectNavItem(final MenuItem item) {
        selectedItemId = item.getItemId();

        updateOfflineBanner();
        // When NavigationManager reports it handled the navigation, no new fragment is created.
        if(NavigationManager.getInstance().navigateIfNotCurrent(this, selectedItemId))
            return true;

        BaseFragment fragment = null;
        final GeneralEnvData general = EnvironmentConfig.INSTANCE.getGeneralConfig();
        switch (selectedItemId) {
            case R.id.nav_buscar:
                fragment = SearchFragment.newInstance();
                break;
            case R.id.nav_entrena:
                fragment=  TrainingFragment.newInstance();
                break;
            case R.id.nav_batallas:
                // The environment config decides between the live battles fragment and its
                // maintenance screen.
                fragment = general.isOnlineTabEnabled()
                        ? BatallasOnlineFragment.newInstance()
                        : BatallasOnlineMaintenanceFragment.newInstance();
                break;
            case R.id.nav_perfil:
                fragment=  BackstageFragment.create();
                break;
            case R.id.nav_explora:
                fragment=  ExploraFragment.newInstance();
                break;
        }
        // Ids not covered by the switch leave fragment null and report the selection as not
        // handled.
        if(fragment == null)
            return false;

        NavigationManager.getInstance().pushFragment(fragment);
        return true;
    }

    public void selectExploraTab() {
        // Setting the id fires the selection listener, so this goes through selectNavItem just
        // like a tap.
        navigationView.setSelectedItemId(R.id.nav_explora);
    }
}
