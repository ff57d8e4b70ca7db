/*
 * The search screen, a ViewPager with a users tab and an events tab linked to a TabLayout. The
 * pager is built in onViewReady, once the layout views exist to be looked up.
 */
package app.search;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torraria.rapbattle.R;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseFragment;
import app.listener.pager.TabPagerAdapter;

public class SearchFragment extends BaseFragment  implements View.OnClickListener{

    private ViewPager tabsViewPager;
    private TabPagerAdapter tabsAdapter;

    public SearchFragment() {
        super(R.layout.fragment_buscar); setTitle("BuscarFragment");
    }

    /**
     * The tab order follows the add order: users first, then events. The adapter is given the
     * child fragment manager because the tab pages are fragments nested inside this one. This
     * method needs the inflated view, so it runs from onViewReady.
     */
    private void setupTabs(){
        tabsViewPager = requireViewById(R.id.buscarViewpager);
        TabLayout tabsUi = requireViewById(R.id.buscarTabs);

        final TabPagerAdapter.Builder tabs = new TabPagerAdapter.Builder();
        tabs.add(SearchUsersFragment.newInstance());
        tabs.add(SearchEventsFragment.newInstance());

        tabsAdapter = tabs.build(getChildFragmentManager());
        tabsViewPager.setAdapter(tabsAdapter);

        // Linking the pager to the TabLayout connects tab selection with page swipes.
        TabPagerAdapter.link(tabsViewPager, tabsUi);
    }
    
    /**
     * Instantiate
     */
    public static SearchFragment newInstance() {
        final Bundle args = new Bundle();

        final SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedIS) {
        super.onViewReady(savedIS);
        setupTabs();
    }

    @Override
    public void onClick(final View vClicked) {

    }

}
