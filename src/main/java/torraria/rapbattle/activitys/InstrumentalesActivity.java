/*
 * Shows the instrumentals list and the downloads list as two tabs of a ViewPager linked to a
 * TabLayout, with a toolbar whose navigation icon goes back. Each start shows the
 * instrumentals-list interstitial unless wasAbandoned reports that this activity was the last one
 * paused.
 */
package torraria.rapbattle.activitys;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.torraria.rapbattle.R;
import com.google.android.material.tabs.TabLayout;

import app.ads.AdManager;
import app.model.NavigationManager;
import app.fragments.DownloadListFragment;
import app.fragments.InstrumentalesFragment;
import app.listener.pager.TabPagerAdapter;

public class InstrumentalesActivity extends BaseAppActivity {
    public InstrumentalesActivity(){
        super(R.layout.activity_instrumentales);
    }

    private void setupViewPager() {
        final ViewPager viewPager = this.findViewById(R.id.instrumentalesViewPager);
        final TabLayout tabLayout = this.findViewById(R.id.instrumentalesTabs);

        final TabPagerAdapter.Builder builder = new TabPagerAdapter.Builder();
        // The order of the add calls sets the tab order: instrumentals first, downloads second.
        builder.add(InstrumentalesFragment.newInstance());
        builder.add(DownloadListFragment.newInstance());
        viewPager.setAdapter(builder.build(this.getSupportFragmentManager()));
        TabPagerAdapter.link(viewPager, tabLayout);
    }

    private void setupToolbar() {
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setupToolbar();
        this.setupViewPager();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Example: turning the screen off and on again here skips the ad, while arriving from
        // another screen shows it.
        if(!wasAbandoned()){
            AdManager.INSTANCE.getListaInstrumentalesInterstitial().show();
        }
    }

}
