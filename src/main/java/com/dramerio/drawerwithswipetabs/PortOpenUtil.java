/*
 * Shows three swipeable pages (opening valuation, FO bill charges and cash bill charges) in a
 * ViewPager with matching tabs. onCreateView inflates the layout, gives the pager a MyAdapter
 * built on the child fragment manager, and links the TabLayout afterwards. tabLayout and viewPager
 * are static, so they are shared by every instance of this fragment.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class PortOpenUtil extends Fragment {


    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * getCount returns this value, and getItem has fragments only for positions 0 to 2.
     */
    public static int int_items = 3;
    View rootView;
    public PortOpenUtil() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_port_open_util, container, false);
        tabLayout = (TabLayout)rootView.findViewById(R.id.tabs);
        viewPager =  (ViewPager)rootView.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // setupWithViewPager runs in a later main-thread pass; it builds the tabs from
        // getPageTitle.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return rootView;
    }
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);

        }
        @Override
        public Fragment getItem(int position) {
            // Each call returns a new page fragment; any other position returns null.
            switch (position){
                case 0 : return new PoOpeningValFragment();
                case 1 : return new PoOpenFoBill();
                case 2 : return new PoOpenCashBill();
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
            switch (position){
                case 0 :
                    return "Opening Valuation";
                case 1 :
                    return "FO Bill Charges";
                case 2 :
                    return "Cash Bill Charges";
            }
            return null;
        }
    }

}
