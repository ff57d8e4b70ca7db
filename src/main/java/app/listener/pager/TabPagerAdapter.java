package app.listener.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.q;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.fragment.BaseFragment;

public class TabPagerAdapter extends q {

    public static final class Builder {

        private final ArrayList<BaseFragment> fragments = new ArrayList<>();

        public Builder add(BaseFragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public TabPagerAdapter build(FragmentManager fragmentManager) {
            BaseFragment[] array = fragments.toArray(new BaseFragment[0]);
            return new TabPagerAdapter(fragmentManager, array);
        }

    }

    public static void link(ViewPager pager, TabLayout tabs) {
        tabs.c(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        pager.c(new TabLayout.TabLayoutOnPageChangeListener(tabs));
    }

    private final BaseFragment[] fragments;

    private TabPagerAdapter(FragmentManager fm, BaseFragment[] fragments) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        super(fm, 1);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return this.fragments.length;
    }

    @Override
    public Fragment q(int position) {
        return this.fragments[position];
    }

    @Override
    public CharSequence e(int position) {
        return "";
    }
}
