package torraria.rapbattle.activitys;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torraria.rapbattle.R;

import e.e.a.j.d_2;
import e.e.a.k.b.a;

import app.permissions.StoragePermissions;
import app.ui.intro.IntroPermisosFragment;
import app.ui.intro.IntroPoliticaFragment;
import app.android.util.PermissionUtils;

/**
 * Intro pager activity whose slides are modes, host, beats, permissions and policy, added in that
 * order, so a slide's index is its add order.
 */
public class AppIntroActivity extends e.e.a.j.b implements ViewPager.OnPageChangeListener, d_2 {
    private StoragePermissions permissionHelper;
    private boolean onFirstPage = true;

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Only page 0 counts as the first page; back presses are swallowed there.
        this.onFirstPage = pos == 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void T(int currentPosition, int tag) {
        // Index 3 is the permissions slide, the fourth one added in onCreate; reordering the L0
        // calls moves it.
        if(currentPosition==3){
            int permissionState = PermissionUtils.getPermissionState(this, permission.WRITE_EXTERNAL_STORAGE);
            // Both state 1 and PERMISSION_DENIED trigger the request, so a storage permission that
            // is already granted never re-prompts.
            if (permissionState == PackageManager.PERMISSION_DENIED || permissionState == 1)
                this.permissionHelper.requestMissingPermissions(1);
        }
    }
    @Override
    public void onBackPressed() {
        // On the first slide back does nothing, so the intro cannot be left by going back from its
        // start.
        if(!this.onFirstPage)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any slide can call T, which uses it on the permissions slide.
        this.permissionHelper = new StoragePermissions(this);
        this.o1(true);
        this.q1(300L);
        setTheme(R.style.AppTheme);

        // Creamos el fragmento de infomodos
        a modos = new a();
        modos.i(R.color.negro);
        modos.j(R.color.rojoRF);
        modos.l(app.ui.intro.IntroModosFragment.newInstance());
        L0(modos.k());

        // Creamos el fragmento de infohost
        a host = new a();
        host.i(R.color.negro);
        host.j(R.color.rojoRF);
        host.l(app.ui.intro.IntroHostFragment.newInstance());
        L0(host.k());

        // Creamos el fragmento de infobeats
        a myBeats = new a();
        myBeats.i(R.color.negro);
        myBeats.j(R.color.rojoRF);
        myBeats.l(app.ui.intro.IntroBeatsFragment.newInstance());
        L0(myBeats.k());

        // Creamos el fragmento de infopermisos
        a permisos = new a();
        permisos.i(R.color.negro);
        permisos.j(R.color.rojoRF);
        permisos.l(app.ui.intro.IntroPermisosFragment.newInstance());
        L0(permisos.k());

        // Creamos el fragmento de infopolitica
        a politica = new a();
        politica.i(R.color.negro);
        politica.j(R.color.rojoRF);
        politica.l(IntroPoliticaFragment.newInstance());
        L0(politica.k());

        this.l1(true);
        this.k1(1);

        this.n1(true);
        this.m1(2);

        K0(this);
        J0(this);
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults) {
        // Request code 1 matches the request made in T; other codes go to the superclass.
        if (requestCode == 1) {
            this.permissionHelper.onRequestPermissionsResult(permissions, grantResults);
            // The visible slide is looked up at result time, so the permissions slide refreshes
            // only if it is still showing.
            Fragment f = this.W0(this.V0()).f();
            if(f instanceof IntroPermisosFragment) {
                ((IntroPermisosFragment)f).refreshPermissionState();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
