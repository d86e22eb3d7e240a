/*
 * Hosts the two pledge tabs in a ViewPager linked to a TabLayout: position 0 shows
 * PoPledgeFragment1 titled Pledge Request and position 1 shows PoPledgeFragment2 titled Request
 * Status. When Constants.pledgePOA1 is empty the pager opens on the second tab. Each time the
 * fragment becomes visible it detaches and reattaches itself, which runs onCreateView again and
 * rebuilds the pager.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerio.Common.Constants;

public class PoPledgeUtil extends Fragment{

    View rootView;
    /**
     * Static, so every instance shares these views and the latest onCreateView replaces them.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count returned by getCount; getItem and getPageTitle handle only positions 0 and 1 and
     * return null for others, so this value must stay in step with them.
     */
    public static int int_items = 2 ;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_ultim_util_main, container, false);

        try{
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            viewPager.setOffscreenPageLimit(1);

            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
            // Linking is posted so it runs on a later pass of the main loop, once the tab layout
            // is in place.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setupWithViewPager(viewPager);
                }
            });

            // A null pledgePOA1 throws here, and the catch swallows it, leaving the first tab
            // selected.
            if(Constants.pledgePOA1.isEmpty()) {
                viewPager.setCurrentItem(1);
            }
        }catch (Exception e){
            e.getMessage();
        }



        return rootView;
    }
    private void selectTabIndex(final int index) {
        final int positionIndex = index;
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.setScrollPosition(positionIndex, 0f, true);
                viewPager.setCurrentItem(positionIndex);
            }
        },100);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Detaching and reattaching destroys and recreates this fragment's view, so the pager
            // and both tabs are rebuilt each time it becomes visible.
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }



    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        // This functions returns the fragement which is to be placed in tab
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new PoPledgeFragment1();
                case 1:
                    return new PoPledgeFragment2();
            }
            return null;
        }


        // This is returns the number of tabs present
        @Override
        public int getCount() {
            return int_items;
        }

        // This is used to display the names of tabs
        @Override
        public CharSequence getPageTitle(int position) {

            switch (position){
                case 0:
                    return "Pledge Request";

                case 1:
                    return "Request Status";

            }
            return null;

        }
    }




}
