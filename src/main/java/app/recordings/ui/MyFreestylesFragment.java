/*
 * Shows a toolbar above a two-tab pager, with a video-recordings fragment and an audio-recordings
 * fragment, and sends the toolbar's menu to whichever tab is showing. onViewReady sets up the
 * toolbar first and then the pager. After that, menu clicks go to the current child's
 * onOptionsItemSelected, and both page changes and onResume ask the current child to prepare the
 * toolbar menu. This fragment has no menu handling of its own beyond that forwarding.
 */
package app.recordings.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.torraria.rapbattle.R;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseFragment;
import app.listener.pager.TabPagerAdapter;
import app.model.NavigationManager;

public class MyFreestylesFragment extends BaseFragment {

    private ViewPager viewPager;
    private Toolbar toolbar;
    private TabPagerAdapter adapter;

    public MyFreestylesFragment() {
        super(R.layout.fragment_mis_freestyles);
        setTitle("MisFreestylesFragment");
    }

    private void setupViewPager() {
        viewPager = requireViewById(R.id.misBatallasViewpager);
        TabLayout tabs = requireViewById(R.id.misBatallasTabs);

        // Tabs keep the order they are added in: index 0 is video and index 1 is audio, and
        // getCurrentItem indexes into that order.
        TabPagerAdapter.Builder build = new TabPagerAdapter.Builder();
        build.add(VideoRecordingsFragment.newInstance());
        build.add(AudioRecordingsFragment.newInstance());

        this.adapter = build.build(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        TabPagerAdapter.link(viewPager, tabs);

        // On each page change the newly selected child gets the shared toolbar menu to prepare, so
        // the menu follows the visible tab rather than the previous one.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                adapter.getItem(i).onPrepareOptionsMenu(toolbar.getMenu());
            }
        });
    }

    private void setupToolbar() {
        toolbar = requireViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> NavigationManager.getInstance().goBack());

        // Returns whatever the current child returns, so an item the child does not handle is
        // reported as not consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            int currentItem = viewPager.getCurrentItem();
            return adapter.getItem(currentItem).onOptionsItemSelected(item);
        });

    }

    public static MyFreestylesFragment newInstance() {

        Bundle args = new Bundle();

        MyFreestylesFragment fragment = new MyFreestylesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onViewReady having set viewPager and adapter. Resuming the screen syncs the
        // menu again with the tab that is showing.
        int currentItem = viewPager.getCurrentItem();
        adapter.getItem(currentItem).onPrepareOptionsMenu(toolbar.getMenu());
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();
        setupViewPager();
    }

}
