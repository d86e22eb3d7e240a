/*
 * Holds a two-page ViewPager with a tab strip: "Withdrawal Request" backed by UnPledgeFragmentTab1
 * and "Withdrawal Status" backed by UnPledgeFragmentTab2. It opens on the status page when
 * Constants.pledgePOA1 is empty. tabLayout and viewPager are static, so each new view that is
 * created replaces them for every instance.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerio.Common.Constants;

public class UnPledgeUtil extends Fragment {

    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * getCount returns this value; getItem and getPageTitle return null for any position above 1.
     */
    public static int int_items = 2 ;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_ultim_util_main, container, false);
        try {

            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

            // A limit of one page keeps both pages alive at the same time.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new UnPledgeUtil.MyAdapter(getChildFragmentManager()));
            // setupWithViewPager is posted, so it runs in a later main-thread message after the
            // adapter is set.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setupWithViewPager(viewPager);
                }
            });

            // An empty pledgePOA1 opens page 1, the status tab. For example, it is empty when
            // UnPledgeUI got "99~" only on the second reply.
            if (Constants.pledgePOA1.isEmpty())
            {
                viewPager.setCurrentItem(1);
            }
        }
        catch (Exception e) { e.getMessage();}

        // Exceptions during setup are swallowed, and the inflated view is still returned.
        return rootView;
    }

    private void selectTabIndex(final int position) {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setScrollPosition(position, 0.000f, true);
                        viewPager.setCurrentItem(position);
                    }
                },100);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so each
     * page is created once per child manager.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new UnPledgeFragmentTab1();
                case 1:
                    return new UnPledgeFragmentTab2();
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
                    return "Withdrawal Request";
                case 1:
                    return "Withdrawal Status";
            }
            return null;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detaching and then attaching rebuilds this fragment's view each time it becomes
            // visible, which runs onCreateView again.
            ft.detach(this).attach(this).commit();
        }
    }
}
