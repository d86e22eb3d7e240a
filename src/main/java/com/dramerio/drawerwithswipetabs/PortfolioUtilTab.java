/*
 * A fragment that inflates the shared tab layout and fills its pager through a child-fragment
 * adapter with six pages, as the other tab hosts do. The tab strip is linked to the pager in a
 * runnable posted to the strip. getItem creates a fresh page fragment for each position and
 * getPageTitle gives the matching label, so the two switches must list the positions in the same
 * order.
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
 * Tab host of PortFolioMain: one tab per part of the getglobalportfolio reply that
 * PortFolioReturnsUserIP keeps in Constants (sector and scrip allocation, opening valuation with
 * the bill charges, direct dividend, cash and derivative cost basis).
 */
public class PortfolioUtilTab extends Fragment {

    /**
     * Static and public: the views of the latest instance overwrite any stored by an earlier one.
     */
    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    /**
     * getCount returns this value, so it must match the six cases in getItem and getPageTitle; a
     * larger value would ask for positions that return null.
     */
    public static int int_items = 6;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.tab_layout, null);

        //Initialize TabLayout and ViewPager
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager keeps the six pages tied to this fragment's lifecycle.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Deferred to the strip's message queue, so the tabs are built from the adapter's titles
        // after the view has been returned.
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
                case 0 : return new StockAllocFragment();
                case 1 : return new ScripAllocationFragment();
                case 2 : return new PoOpeningStatonaryMain();
                case 3 : return new PortDirectDividentFragment();
                case 4 : return new PortfolioFragmentCostMarketCostBasis();
                case 5 : return new FragmentDerivativeMarketCostBasis();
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
                    return "Sector Allocation";
                case 1 :
                    return "Scrip Allocation";
                case 2 :
                    return "Opening Valuation";
                case 3 :
                    return "Direct Dividend";
                case 4 :
                    return "Cash Cost Basis";
                case 5 :
                    return "Derivative Cost Basis";
            }
            return null;
        }
    }
}
