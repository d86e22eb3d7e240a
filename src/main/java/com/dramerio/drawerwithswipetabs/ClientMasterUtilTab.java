/*
 * Hosts two swipeable tabs, "Jobbing" and "Delivery". A ViewPager is filled by MyAdapter with a
 * ClmJobingFragment and a ClmDeliveryFragment, and a TabLayout is linked to it. tabLayout and
 * viewPager are static, so they hold the views of the most recently created instance.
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

public class ClientMasterUtilTab extends Fragment {
    /**
     * getCount returns this value. getItem builds fragments only for positions 0 and 1, so a value
     * above 2 would give null pages.
     */
    public static int int_items = 2 ;
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    public ClientMasterUtilTab() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_client_master_util_tab, container, false);
        try {
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            //set view pager
            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
            // setupWithViewPager is posted to the tab layout's queue, so it runs after
            // onCreateView returns rather than during inflation.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setupWithViewPager(viewPager);
                }
            });
        }catch (Exception e){e.getMessage();}
        return rootView;
    }
    View rootView;

class MyAdapter extends FragmentPagerAdapter {

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    // This determines the fragment for each tab
    @Override
    public Fragment getItem(int position) {
        // Each call creates a fresh fragment; the adapter keeps the instances it has already
        // created.
        if (position == 0){
            return new  ClmJobingFragment();
        }else if (position == 1 ){
            return new ClmDeliveryFragment();
        }
        // Positions beyond 1 get no fragment.
        return null;
    }

    // This determines the number of tabs
    @Override
    public int getCount() {
        return int_items;
    }

    // This determines the title for each tab
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        switch (position) {
            case 0:
                return "Jobbing";
            case 1:
                return "Delivery";
            default:
                // Positions beyond 1 get no title.
                return null;
        }
    }
}
}
