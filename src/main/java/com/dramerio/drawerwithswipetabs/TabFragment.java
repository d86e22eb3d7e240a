/*
 * Builds the main swipe-tab screen, whose pages are the LD, CDSL and NSDL firm selectors, and
 * picks how many to show from the firm strings in Constants. onCreateView sets the static
 * int_items first, then gives the pager a MyAdapter that reads int_items and the same Constants to
 * choose each page's fragment and title. Selecting a tab writes Constants.TabValue. A posted step
 * links the tab bar to the pager and jumps to the tab named by Constants.TabSelection.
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
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

public class TabFragment extends Fragment {
    /**
     * Static, so the current tab bar, pager and tab count can be reached through the class. Each
     * onCreateView overwrites them.
     */
    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    /**
     * Tab count, 1, 2 or 3, returned by MyAdapter.getCount.
     */
    public static int int_items;
    private Backgroundnet receiver;

    MyAdapter pagerAdapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View x = inflater.inflate(R.layout.tab_layout, null);
        tabLayout = (TabLayout) x.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) x.findViewById(R.id.viewpager);

        // The tab bar is hidden for single login, or when both the CDSL and NSDL firm strings are
        // empty. An "NA" value does not hide it here.
        if(Constants.IsSingleLogin.equals("YES")){
            tabLayout.setVisibility(View.GONE);
        } else {
            if (Constants.CDSL_Firms.equals("") && Constants.NSDL_Firms.equals("")) {
                tabLayout.setVisibility(View.GONE);
            }
        }

        // Resets shared state so that the main page is recorded as the active one.
        Constants.FPSoftware = "";
        Constants.activePageName = "Main";
        try {
            MainActivity main = new MainActivity();
            main.userProfile.setVisibility(View.VISIBLE);

            // A firm string counts as available when it is neither empty nor "NA". Tracing the
            // nesting: single login gives 1, both CDSL and NSDL available gives 3, exactly one of
            // them plus LD gives 2, and anything else gives 1. For example, with CDSL "NA" and
            // both NSDL and LD set, the first three tests pass and the CDSL test fails, giving 2.
            if(Constants.IsSingleLogin.equals("YES")){
                int_items = 1;
            } else {
                if ((!Constants.CDSL_Firms.equals("") && !Constants.CDSL_Firms.equals("NA"))
                        || (!Constants.NSDL_Firms.equals("") && !Constants.NSDL_Firms.equals("NA"))) {
                    if ((!Constants.CDSL_Firms.equals("") && !Constants.CDSL_Firms.equals("NA"))
                            || (!Constants.LD_Firms.equals("") && !Constants.LD_Firms.equals("NA"))) {
                        if ((!Constants.LD_Firms.equals("") && !Constants.LD_Firms.equals("NA"))
                                || (!Constants.NSDL_Firms.equals("") && !Constants.NSDL_Firms.equals("NA"))) {
                            if (!Constants.CDSL_Firms.equals("") && !Constants.CDSL_Firms.equals("NA")) {
                                if (!Constants.NSDL_Firms.equals("") && !Constants.NSDL_Firms.equals("NA")) {
                                    if (!Constants.LD_Firms.equals("") && !Constants.LD_Firms.equals("NA")) {
                                        int_items = 3;
                                    } else {
                                        int_items = 3;
                                    }
                                } else {
                                    int_items = 2;
                                }
                            } else {
                                int_items = 2;
                            }
                        } else {
                            int_items = 1;
                        }
                    } else {
                        int_items = 1;
                    }
                } else {
                    int_items = 1;
                }
            }

            // Maps the selected position to Constants.TabValue. Position 1 means CDSL only when
            // CDSL firms are available, because without them NSDL moves up into that slot.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int selectedTabPosition = tabLayout.getSelectedTabPosition();
                    if(selectedTabPosition == 0){
                       Constants.TabValue = "LD";
                    } else if (selectedTabPosition == 1) {
                        if (!Constants.CDSL_Firms.equals("") && !Constants.CDSL_Firms.equals("NA") ) {
                            Constants.TabValue = "CDSL";
                        } else {
                            Constants.TabValue = "NSDL";
                        }
                    } else if (selectedTabPosition == 2) {
                        Constants.TabValue = "NSDL";
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e){
            // Any failure in this block is reported. int_items then keeps its previous value, and
            // no tab-selection listener is registered.
            MyApplication.getInstance().trackException(e);
            String m = e.getMessage();
        }

        //Initialize the Adapter
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Link the tabs to the pager once the layout has been posted
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Linking waits until the tab bar has been laid out. The starting page is set
                // after linking, so the tab indicator follows it.
                tabLayout.setupWithViewPager(viewPager);

                // CDSLMenu opens the second page. NSDLMenu opens the third page when CDSL is
                // available and the second otherwise, which is where NSDL sits in each layout.
                if (Constants.TabSelection.equals("CDSLMenu")) {
                    try {
                        viewPager.setCurrentItem(1);
                    }catch (Exception e){
                        MyApplication.getInstance().trackException(e);
                    }
                } else if (Constants.TabSelection.equals("NSDLMenu")) {
                    if(!Constants.CDSL_Firms.equals("") && !Constants.CDSL_Firms.equals("NA")){
                        viewPager.setCurrentItem(2);
                    }else {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        });
        return x;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so returning to this screen restores the title.
        MainActivity.toolbarTitle.setText("Mobile Back-Office");
    }

    /**
     * Pager adapter whose pages depend on int_items and on the Constants firm strings at the
     * moment each position is requested.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return fragment with respect to Position .
         */

        @Override
        public Fragment getItem(int position) {
            // The branches are tested in order, and the first whose condition holds picks the
            // fragment. Every branch puts LDFirmSel at position 0, and a position the chosen
            // switch does not list falls through to the null at the end.
            if (int_items == 3) {
                switch (position) {
                    case 0:
                        return new LDFirmSel();

                    case 1:
                        return new CDSLFirmSel();

                    case 2:
                        return new NSDLFirmSel();
                }
            } else if (int_items == 2 && Constants.CDSL_Firms.equals("") || Constants.CDSL_Firms.equals("NA")) {
                switch (position) {
                    case 0:
                        return new LDFirmSel();

                    case 1:
                        return new NSDLFirmSel();

                }
            } else if (int_items == 2 && Constants.NSDL_Firms.equals("") || Constants.NSDL_Firms.equals("NA")) {
                switch (position) {
                    case 0:
                        return new LDFirmSel();

                    case 1:
                        return new CDSLFirmSel();

                }
            } else if (int_items == 1 && (Constants.NSDL_Firms.equals("") || Constants.NSDL_Firms.equals("NA"))
            && (Constants.CDSL_Firms.equals("") || Constants.CDSL_Firms.equals("NA"))) {
                switch (position) {
                    case 0:
                        return new LDFirmSel();
                }
            } else if (int_items == 1 && Constants.IsSingleLogin.equals("YES")) {
                switch (position) {
                    case 0:
                        return new LDFirmSel();
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // The pager requests positions from 0 up to int_items minus 1.
            return int_items;
        }

        /**
         * Uses the same branch conditions as getItem, so each tab's label names the fragment at
         * that position. Unmatched positions get a null title.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            //return tab title depending on Tabs Count

            if (int_items == 3) {
                switch (position) {
                    case 0:
                        return "LD";

                    case 1:
                        return "CDSL";

                    case 2:
                        return "NSDL";
                }
            } else if (int_items == 2 && Constants.CDSL_Firms.equals("") || Constants.CDSL_Firms.equals("NA")) {
                switch (position) {
                    case 0:
                        return "LD";

                    case 1:
                        return "NSDL";

                }
            } else if (int_items == 2 && Constants.NSDL_Firms.equals("") || Constants.NSDL_Firms.equals("NA")) {
                switch (position) {
                    case 0:
                        return "LD";

                    case 1:
                        return "CDSL";

                }
            } else if (int_items == 1 && (Constants.NSDL_Firms.equals("") || Constants.NSDL_Firms.equals("NA"))
                    && (Constants.CDSL_Firms.equals("") || Constants.CDSL_Firms.equals("NA"))) {
                switch (position) {
                    case 0:
                        return "LD";
                }
            }
            return null;
        }
    }
}
