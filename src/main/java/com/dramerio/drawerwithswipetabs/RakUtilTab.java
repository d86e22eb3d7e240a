/*
 * Shows a four-page swipe view: a CustomViewPager filled by the inner MyAdapter, with a TabLayout
 * tied to it. Both views are held in static fields.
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

public class RakUtilTab extends Fragment {


    /**
     * Static, so these hold the views of whichever instance ran onCreateView last.
     */
    public static TabLayout tabLayout;
    public static CustomViewPager viewPager;
    /**
     * Page count used by getCount. getItem and getPageTitle handle only positions 0–3 and return
     * null beyond that, so raising this value needs new cases there.
     */
    public static int int_items = 4 ;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root layout's XML layout parameters are not applied.
        rootView = inflater.inflate(R.layout.tab_layout,null);


        //Initialize TabLayout and ViewPager
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Posting defers the tab binding to the view's message queue, so it runs after
        // onCreateView has returned.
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
        public Fragment getItem(int position)
        {
            // Creates a new fragment each time. FragmentPagerAdapter calls this only when it holds
            // no stored fragment for the position.
            switch (position){
                case 0 : return new Utilization();
                case 1 : return new SpanMargin();
                case 2 : return new StockDetail();
                case 3 : return new TodaysRep();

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

            // Tab labels by position: 1 is SpanMargin and 3 is TodaysRep, shown under the titles
            // "FO Details" and "Cash Details".
            switch (position){
                case 0 :
                    return "Utilization";
                case 1 :
                    return "FO Details";
                case 2 :
                    return "Stock Detail";
                case 3 :
                    return "Cash Details";
            }
            return null;
        }
    }
}
