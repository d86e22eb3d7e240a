/*
 * Hosts a two-page ViewPager whose pages are UltimateTabOne and UltimateTabTwo, titled "Ultimate
 * Delivery" and "Delivery Breakup". onCreateView attaches the adapter to the child fragment
 * manager and links the TabLayout in a posted runnable. setUserVisibleHint detaches and reattaches
 * this fragment each time it becomes visible, so its view is rebuilt.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class UltimUtil extends Fragment {
    View rootView;

    /**
     * Page count returned by getCount; getItem and getPageTitle handle only positions 0 and 1 and
     * return null for any other position.
     */
    public static int int_items = 2;

    /**
     * Static, so each onCreateView overwrites the reference that all instances share.
     */
    public static ViewPager viewPager;

    public static TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ultim_util_main, container, false);

        try {
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new UltimUtil.MyAdapter(getChildFragmentManager()));
            // Posted so that setupWithViewPager runs on a later main-thread turn, after
            // onCreateView has returned.
            tabLayout.post(
                    new Runnable() {
                        public void run() {
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }
            );

        } catch (Exception ex) {
            ex.getMessage();

        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            // Detaching and reattaching destroys and recreates this fragment's view, so
            // onCreateView runs again and sets a fresh adapter.
            trans.detach(this).attach(this).commit();
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        /**
         * Receives the child fragment manager, so the pages are owned by this fragment.
         */
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new UltimateTabOne();
                case 1:
                    return new UltimateTabTwo();
            }
            return null;
        }

        @Override
        public int getCount() {

            return int_items;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Ultimate Delivery";
                case 1:
                    return "Delivery Breakup";
            }
            return null;
        }
    }
}
