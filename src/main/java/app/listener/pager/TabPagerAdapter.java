/*
 * Pager adapter over a fixed array of fragments, assembled through the nested Builder, whose
 * insertion order becomes the page order. The static link method wires a ViewPager and a TabLayout
 * both ways, so selecting a tab moves the pager and swiping the pager updates the selected tab.
 */
package app.listener.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.fragment.BaseFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public static final class Builder {

        private final ArrayList<BaseFragment> fragments = new ArrayList<>();

        public Builder add(BaseFragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public TabPagerAdapter build(FragmentManager fragmentManager) {
            // Copies the collected fragments into a new array, so later add calls on this builder
            // do not affect an adapter already built.
            BaseFragment[] array = fragments.toArray(new BaseFragment[0]);
            return new TabPagerAdapter(fragmentManager, array);
        }

    }

    public static void link(ViewPager pager, TabLayout tabs) {
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
    }

    private final BaseFragment[] fragments;

    private TabPagerAdapter(FragmentManager fm, BaseFragment[] fragments) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        super(fm, 1);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0..getCount()-1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return this.fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page reports an empty title.
        return "";
    }
}
