/*
 * Hosts two swipe pages inside a fragment. onCreateView inflates the shared tab layout and gives
 * the pager an adapter that builds NBFSInfoFragment and Tab2Fragment on demand. The tab strip is
 * linked to the pager only once its queued runnable runs. Page count and titles come from the
 * inner adapter.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab host of NBFCFundingMain: the fund summary (Constants.NBFCInfo) and the fund details
 * (Constants.NBFCDetails) that LDMenus fetched for the client.
 */
public class NBFCFunUtilTab extends Fragment {

    /**
     * Static, so each new instance of this fragment replaces the views a previous instance stored
     * here.
     */
    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    /**
     * Read by getCount; the switches in getItem and getPageTitle cover only positions 0 and 1.
     */
    public static int int_items = 2;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.tab_layout, null);

        //Initialize TabLayout and ViewPager
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Posted to the strip's queue, so the linking runs after onCreateView returns; the tabs
        // and their titles appear only then.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                //Set TabLayout to ViewPager
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return rootView;
    }


    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        //Return fragment with respect to Position

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0 : return new NBFSInfoFragment();
                case 1 : return new Tab2Fragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        /**
         * This method returns the title of the tab according to the position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0 :
                    return "Fund Summary";
                case 1 :
                    return "Fund Details";
            }
            return null;
        }
    }
}
