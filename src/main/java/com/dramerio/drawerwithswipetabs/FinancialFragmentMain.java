/*
 * The outer fragment inflates a tab strip and a pager and attaches a two-page adapter. The pager
 * and tab strip are kept in static fields so that the nested LedgerTab can switch pages without a
 * reference to its parent. LedgerTab parses the shared ledger JSON and fills its list. On a long
 * press it writes the chosen row into shared Constants fields and then moves to page 1, which
 * holds FinanTabTwoFrag. Data passes only through these static fields, so Constants.ConLedgerFN
 * must hold the ledger before this fragment is created.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaFinStat;
import com.dramerio.CustAdapter.LdLedger;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab host of a family client's financial statement, beside GCNOSFragmentMain: tab 0 the ledger
 * (Constants.ConLedgerFN), tab 1 FinanTabTwoFrag, the bill or voucher of the ledger row chosen by a
 * long press.
 */
public class FinancialFragmentMain extends Fragment {

    View rootView;
    /**
     * Static, so every LedgerTab sees the pager of the most recently created
     * FinancialFragmentMain.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_fragment_main, container, false);
        try {
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // With two pages, a limit of 1 keeps both alive, so the ledger list is not rebuilt
            // when switching back.
            viewPager.setOffscreenPageLimit(1);
            // Uses the child fragment manager because the pages are nested inside this fragment.
            viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        return rootView;
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the bill page; getCount keeps positions to 0 and 1.
            return position == 0 ? new LedgerTab() : new FinanTabTwoFrag();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Financial Statement" : "Bill Details";
        }
    }

    /**
     * The ledger rows of Constants.ConLedgerFN. A long press on a row hands its voucher to tab 1
     * (LongPressData "voucher|exchange|book type|settlement|date|product|product|settlement|date",
     * selVoucher) and shows that tab.
     */
    public static class LedgerTab extends Fragment {
        List<LdLedger> ledgers = new ArrayList<LdLedger>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final ListView listView = (ListView) inflater.inflate(R.layout.fragment_finan_tab_one, container, false);
            try {
                // Formats amounts to two decimals, so "1234.5" becomes "1234.50" and "7" becomes
                // "7.00".
                DecimalFormat df = new DecimalFormat("0.00");
                JSONArray rows = new JSONObject(Constants.ConLedgerFN).getJSONArray("GT");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    LdLedger ledger = new LdLedger();
                    ledger.setDate(row.getString("DDTOFTRAN"));
                    ledger.setVoucher(row.getString("CVOUCHER"));
                    // A non-numeric amount throws, as does getString on a missing key; the catch
                    // then skips setAdapter, so the list stays empty.
                    ledger.setDrBal(df.format(Double.parseDouble(row.getString("NDRAMOUNT"))));
                    ledger.setCrBal(df.format(Double.parseDouble(row.getString("NCRAMOUNT"))));
                    ledger.setBalance(row.getString("NRUNNING"));
                    ledger.setNarr(row.getString("CDESCRIPT"));
                    ledger.setExch(row.getString("CEXCHCODE"));
                    ledger.setBankCode(row.getString("CBANKCODE"));
                    // optString gives "" for a missing key, so these three fields are optional.
                    ledger.setBooktype(row.optString("CBOOKTYPE"));
                    ledger.setSettlement(row.optString("NSETTLEMENT"));
                    ledger.setProductCode(row.optString("NPRODUCTCODE"));
                    ledgers.add(ledger);
                }
                listView.setAdapter(new CustAdaFinStat(getActivity(), ledgers));
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is used directly as an index into ledgers, so the
                    // adapter's rows must match that list one to one.
                    LdLedger l = ledgers.get(position);
                    Constants.LongPressData = l.getVoucher() + "|" + l.getExch() + "|" + l.getBooktype() + "|"
                            + l.getSettlement() + "|" + l.getDate() + "|" + l.getProductCode() + "|"
                            + l.getProductCode() + "|" + l.getSettlement() + "|" + l.getDate();
                    Constants.selVoucher = l.getVoucher();
                    viewPager.setCurrentItem(1);
                    // Returning true consumes the press, so no click follows.
                    return true;
                }
            });
            return listView;
        }
    }
}
