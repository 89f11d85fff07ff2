// Stand-in for the app framework's TabLayoutManager (com.aries.library.fast.manager): own code written from the
// app's callers.
package com.aries.library.fast.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the given pages in a pager, titles them in a SlidingTabLayout and keeps tabs and pager
 * in step. Every page stays alive, as the hosts call methods on all of them.
 */
public class TabLayoutManager {

    private static volatile TabLayoutManager sInstance;

    public static TabLayoutManager getInstance() {
        if (sInstance == null) {
            synchronized (TabLayoutManager.class) {
                if (sInstance == null) {
                    sInstance = new TabLayoutManager();
                }
            }
        }
        return sInstance;
    }

    public void setSlidingTabData(FragmentActivity activity, SlidingTabLayout tabLayout, ViewPager viewPager,
                                  List<String> titles, List<Fragment> fragments) {
        bind(activity.getSupportFragmentManager(), tabLayout, viewPager, titles, fragments);
    }

    /** Pages of a fragment belong to its child fragment manager. */
    public void setSlidingTabData(Fragment fragment, SlidingTabLayout tabLayout, ViewPager viewPager,
                                  List<String> titles, List<Fragment> fragments) {
        bind(fragment.getChildFragmentManager(), tabLayout, viewPager, titles, fragments);
    }

    private void bind(FragmentManager manager, SlidingTabLayout tabLayout, ViewPager viewPager,
                      List<String> titles, List<Fragment> fragments) {
        List<Fragment> pages = new ArrayList<>(fragments);
        List<String> pageTitles = new ArrayList<>(titles);
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        viewPager.setAdapter(new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position < pageTitles.size() ? pageTitles.get(position) : null;
            }
        });
        tabLayout.setViewPager(viewPager, pageTitles);
    }
}
