/*
 * Hosts a tab strip over a ViewPager whose pages and page count are chosen from shared Constants
 * each time the adapter is asked. A FinancialType containing "family" gives three pages, otherwise
 * int_items pages. Whether RefreshPara mentions "Cost" or "Delivery" picks the cost or plain
 * variant of the fragments. The first tab's title is field 12 of the '|'-separated RefreshPara,
 * and the index of the last tab the user selected is stored in Constants.realFamilyTabPos.
 * Separately, ServiceCallOptionHistry sends an "OptionHistory" web-service request on a background
 * thread and reports the outcome with toasts on the main thread.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;

import org.ksoap2.serialization.PropertyInfo;

public class GCNOSFragmentMain extends Fragment
{

    View rootView;
    /**
     * Page count for the non-family layout. It is static, so every instance and its adapter's
     * getCount read the same value.
     */
    public static int int_items = 2;
    /**
     * Static, so each call to onCreateView overwrites these with the views of the newest instance.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_fragment_main, container, false);

        try {
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // A limit of two keeps every page alive, since there are at most three. Swiping
            // between tabs therefore does not destroy and recreate the tab fragments.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
            // The tab layout is linked to the pager in a posted runnable, so it runs on a later
            // pass of the UI loop rather than inside onCreateView.
            tabLayout.post(new Runnable() {
                @Override
                public void run()
                {
                    tabLayout.setupWithViewPager(viewPager);
                }
            });

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    // The index is written to a shared global so that code outside this fragment
                    // can read which tab is showing.
                    Constants.realFamilyTabPos = tabLayout.getSelectedTabPosition();

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

            });
        }
        catch (Exception e)
        {
            // Setup errors are swallowed and the inflated view is still returned, so the screen
            // can appear without working tabs.
            String errorMsg = e.getMessage();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Detaching and re-attaching in one transaction destroys and rebuilds this fragment's
        // view. onCreateView then runs again and creates a fresh adapter that rereads Constants.
        if (isVisibleToUser) {
            // fragment became visible: detach and re-attach to refresh it
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            ft.commit();
        }
    }


    /**
     * Builds pages on demand from the current values in Constants, so a rebuilt adapter reflects
     * any change in FinancialType or RefreshPara.
     */
    class MyAdapter extends FragmentPagerAdapter
    {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        // this is for fragment tabs
        @Override
        public Fragment getItem(int position)
        {
            // For example, with FinancialType "family" and a RefreshPara that contains "Cost",
            // positions 0, 1 and 2 give GCNOSCostTab1Fragment, GCNOSRealFamilyCostDetails and
            // GCNOSDetailsFragment.
            if (Constants.FinancialType.contains("family"))
            {
                if (Constants.RefreshPara.contains("Cost") ||
                        Constants.RefreshPara.contains("Delivery")) {
                    switch (position) {
                        case 0:
                            GCNOSCostTab1Fragment frag = new GCNOSCostTab1Fragment();
                            return frag;
                        case 1:
                            GCNOSRealFamilyCostDetails frag1 = new GCNOSRealFamilyCostDetails();
                            return frag1;
                        case 2:
                            GCNOSDetailsFragment frag2 = new GCNOSDetailsFragment();
                            return frag2;
                    }
                }
                else
                {
                    switch (position) {
                        case 0:
                            GCNOSTab1Fragment frag = new GCNOSTab1Fragment();
                            return frag;
                        case 1:
                            GCNOSRealFamilyDetails frag1 = new GCNOSRealFamilyDetails();
                            return frag1;
                        case 2:
                            GCNOSDetailsFragment frag2 = new GCNOSDetailsFragment();
                            return frag2;
                    }

                }
            }
            else
            {
                // In the non-family layout only the first page depends on the Cost or Delivery
                // check. The second page is always the details fragment.
                switch (position)
                    {
                    case 0:
                        if (Constants.RefreshPara.contains("Cost") ||
                                Constants.RefreshPara.contains("Delivery")) {
                            GCNOSCostTab1Fragment frag = new GCNOSCostTab1Fragment();
                            return frag;
                        } else {
                            GCNOSTab1Fragment frag = new GCNOSTab1Fragment();
                            return frag;
                        }
                    case 1:
                        GCNOSDetailsFragment frag1 = new GCNOSDetailsFragment();
                        return frag1;
                }
            }
            // Reached only for positions that the switches do not list, such as position 2 or
            // higher when int_items exceeds two in the non-family layout.
            return null;
        }

        @Override
        public int getCount()
        {
            // Uses contains, while GCNOSMain uses equals when choosing its toolbar title. A value
            // such as "realfamily" therefore gets three tabs here but the plain title there.
            if (Constants.FinancialType.contains("family"))
            {
                return 3;
            }
            else
            {
                return int_items;
            }
        }

        /**
         * This method returns the title of the tab according to the position.
         */
        // this is for fragment tab
        @Override
        public CharSequence getPageTitle(int position)
        {
            // The limit of -1 keeps trailing empty fields, so index 12 exists whenever RefreshPara
            // has at least 12 '|' separators. With fewer separators, reading index 12 throws.
            String[] repValues = Constants.RefreshPara.split("\\|", -1);
            String tab1Title = repValues[12];
            if (tab1Title.contains("Include"))
            {
                // The check looks for "Include", but only the full phrase is replaced. For
                // example, "Include Charges Cost" becomes "Inclusive Cost", while "Include Cost"
                // is left unchanged.
                tab1Title = tab1Title.replace("Include Charges", "Inclusive");
            }

            if (Constants.FinancialType.contains("family"))
            {
                switch (position)
                {
                case 0:
                    return tab1Title;

                case 1:
                    return "Family Wise Details";

                case 2:
                    return "Client Wise Details";
                }
            }
            else
            {
                switch (position)
                {

                    case 0:
                        return tab1Title;

                    case 1:
                        return "Detailed";
                }

            }
            return null;
        }
    }



    /**
     * Packs ten named request parameters, taking firm, operator, connection, financial-year and
     * branch values from Constants. The fixed values "Query Data", 0, 5 and an empty computer name
     * are added, along with the given menu name, and the call is sent as "OptionHistory".
     */
    public void ServiceCallOptionHistry( String menuNames)
    {
        // create obj for propertyinfo
        PropertyInfo lstData[] = new PropertyInfo[10];
        // Every slot is created before any is filled, so none of the ten entries is left null when
        // the array is passed on.
        for (int i = 0; i < 10; i++)
            lstData[i] = new PropertyInfo();

        lstData[0].setName("lcFirmnumber");
        lstData[0].setValue(Constants.ConLDFirmNum);

        lstData[1].setName("cOperator");
        lstData[1].setValue( Constants.LD_UID);

        lstData[2].setName("cMenuLevelname");
        lstData[2].setValue("Query Data");

        lstData[3].setName("cMenuname");
        lstData[3].setValue(menuNames);

        lstData[4].setName("nAspuniqueid");
        lstData[4].setValue(0);

        lstData[5].setName("NACCESSEDFROM");
        lstData[5].setValue(5);

        lstData[6].setName("cLogincomputer");
        lstData[6].setValue("");

        lstData[7].setName("lcDataString");
        lstData[7].setValue( Constants.LD_ConStr);

        lstData[8].setName("lcFinancialYear");
        lstData[8].setValue(Constants.ConLDFinYrs);

        lstData[9].setName("lcBranchId");
        lstData[9].setValue(Constants.ConBranchId);


        initiateSerViceCall("OptionHistory", lstData);
    }

    private void initiateSerViceCall(final String methodName, final PropertyInfo[] lstData)
    {
        // The web-service call runs on a new thread because Android does not allow network access
        // on the main thread.
        Thread objThread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    String resData;
                    resData = AndroidUtils.callWebService(methodName, lstData);
                    Message msg = new Message();
                    msg.obj = resData;
                    fileHandler(resData);
                } 
                catch (Exception e)
                {

                    // Toasts must be shown on the UI thread, so the message is posted to the main
                    // looper with a 10 ms delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            Toast toast = Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }, 10);
                }

            } // End Run( );
            // A response beginning with "99" counts as success and triggers no visible action. Any
            // other text shows "Option History Failed".
            private void fileHandler(String strResponse) {

                try
                {
                    if (strResponse.startsWith("99"))
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            public void run() {

                            }
                        }, 10);
                    }
                    else
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                // getContext is null once the fragment is detached, and the check
                                // stops a toast from being built for a screen that is gone.
                                if (getContext() == null) return;
                                Toast toast = Toast.makeText(getContext() , "Option History Failed", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        },10);
                    }
                }
                catch (Exception e) {
                    // The exception text is captured here so the posted runnable can show it as a
                    // long toast.
                    String errorMsg = e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(getContext() ,errorMsg , Toast.LENGTH_LONG);
                            toast.show();
                        }
                    },10);
                }
            }
        });
        objThread.start();
    }
}
