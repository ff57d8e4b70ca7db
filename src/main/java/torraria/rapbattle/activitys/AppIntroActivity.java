/*
 * Runs a five-slide onboarding flow on the material-intro IntroActivity, where each slide wraps
 * one fragment on the same black and red backgrounds. Page changes keep onFirstPage current, and
 * onBackPressed reads it to ignore the back key on the opening slide. When the library blocks
 * moving past a slide, this activity checks write-storage permission on the permissions slide and
 * asks for it through permissionHelper under request code 1. The answer comes back through
 * onRequestPermissionsResult, which hands it to the same helper and has the permissions fragment
 * refresh what it shows.
 */
package torraria.rapbattle.activitys;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torraria.rapbattle.R;

import com.heinrichreimersoftware.materialintro.app.OnNavigationBlockedListener;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;

import app.permissions.StoragePermissions;
import app.ui.intro.IntroPermisosFragment;
import app.ui.intro.IntroPoliticaFragment;
import app.android.util.PermissionUtils;

public class AppIntroActivity extends IntroActivity implements ViewPager.OnPageChangeListener, OnNavigationBlockedListener {
    /**
     * Built in onCreate and shared by onNavigationBlocked, which starts the request, and
     * onRequestPermissionsResult, which passes the answer back to it.
     */
    private StoragePermissions permissionHelper;
    /**
     * Starts true because the pager opens at position 0 before any onPageSelected call.
     */
    private boolean onFirstPage = true;

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Moving to slide 2 sets false, and returning to slide 0 sets it true again.
        this.onFirstPage = pos == 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onNavigationBlocked(int currentPosition, int tag) {
        // Index 3 is the permissions slide, the fourth one added in onCreate; reordering the addSlide
        // calls moves it.
        if(currentPosition==3){
            int permissionState = PermissionUtils.getPermissionState(this, permission.WRITE_EXTERNAL_STORAGE);
            // A request is made only for these two states, and any other state leaves the slide
            // blocked with no prompt.
            if (permissionState == PackageManager.PERMISSION_DENIED || permissionState == 1)
                this.permissionHelper.requestMissingPermissions(1);
        }
    }
    @Override
    public void onBackPressed() {
        // On slide 0 the press is dropped, so back cannot close the intro from its start; later
        // slides let the superclass handle it.
        if(!this.onFirstPage)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any slide can call onNavigationBlocked, which uses it on the permissions slide.
        this.permissionHelper = new StoragePermissions(this);
        this.setFullscreen(true);
        this.setPageScrollDuration(300L);
        setTheme(R.style.AppTheme);

        // Creamos el fragmento de infomodos
        FragmentSlide.Builder modos = new FragmentSlide.Builder();
        modos.background(R.color.negro);
        modos.backgroundDark(R.color.rojoRF);
        modos.fragment(app.ui.intro.IntroModosFragment.newInstance());
        addSlide(modos.build());

        // Creamos el fragmento de infohost
        FragmentSlide.Builder host = new FragmentSlide.Builder();
        host.background(R.color.negro);
        host.backgroundDark(R.color.rojoRF);
        host.fragment(app.ui.intro.IntroHostFragment.newInstance());
        addSlide(host.build());

        // Creamos el fragmento de infobeats
        FragmentSlide.Builder myBeats = new FragmentSlide.Builder();
        myBeats.background(R.color.negro);
        myBeats.backgroundDark(R.color.rojoRF);
        myBeats.fragment(app.ui.intro.IntroBeatsFragment.newInstance());
        addSlide(myBeats.build());

        // Creamos el fragmento de infopermisos
        FragmentSlide.Builder permisos = new FragmentSlide.Builder();
        permisos.background(R.color.negro);
        permisos.backgroundDark(R.color.rojoRF);
        permisos.fragment(app.ui.intro.IntroPermisosFragment.newInstance());
        addSlide(permisos.build());

        // Creamos el fragmento de infopolitica
        FragmentSlide.Builder politica = new FragmentSlide.Builder();
        politica.background(R.color.negro);
        politica.backgroundDark(R.color.rojoRF);
        politica.fragment(IntroPoliticaFragment.newInstance());
        addSlide(politica.build());

        this.setButtonBackVisible(true);
        this.setButtonBackFunction(1);

        this.setButtonNextVisible(true);
        this.setButtonNextFunction(2);

        // Registering as both listeners is what makes onPageSelected and onNavigationBlocked run;
        // without it onFirstPage would stay true and the permission prompt would never appear.
        addOnPageChangeListener(this);
        addOnNavigationBlockedListener(this);
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults) {
        // Request code 1 matches the request made in onNavigationBlocked; other codes go to the superclass.
        if (requestCode == 1) {
            this.permissionHelper.onRequestPermissionsResult(permissions, grantResults);
            // Reads the fragment at the current slide, so the refresh happens only if the user is
            // still on the permissions slide.
            Fragment f = this.getSlide(this.getCurrentSlidePosition()).getFragment();
            if(f instanceof IntroPermisosFragment) {
                ((IntroPermisosFragment)f).refreshPermissionState();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
