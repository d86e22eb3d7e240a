/*
 * Shows the cash bill charges from the cached Constants.PoOpenCashBill JSON in a searchable list.
 * onCreateView starts a thread that parses the cache into stockItems and sends message 1 to the
 * main-thread handler, which attaches the adapter. The search box filters that adapter as the text
 * changes. Every resume also sends an OptionHistory call. Both the loading and that call show and
 * hide the same progress bar, so whichever finishes first hides it.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaSectorAlloc;
import com.dramerio.CustAdapter.PortGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * "Cash Bill Charges" tab of PortOpenUtil, beside PoOpenFoBill: a filterable list of the cash bill
 * charges kept in Constants.PoOpenCashBill (getglobalportfolio), and an OptionHistory entry on
 * every resume.
 */
public class PoOpenCashBill extends Fragment {
    View rootView;
    ProgressBar progressBar;
    ListView listView;
    TextView marqueeLabel;
    /**
     * Filled on the parse thread; the handler reads it only after the message that follows the
     * fill.
     */
    List<PortGetSet> stockItems;
    CustAdaSectorAlloc adapter;
    EditText searchField;

    /**
     * JSON keys of one row; their values go into PortGetSet's sector-name, stock-value and
     * stock-percent slots.
     */
    final String nameKey = "CSCRIPNAME";
    final String codeKey = "CSCRIPCODE";
    final String amountKey = "NAMOUNT";

    public Handler handler = null;
    /**
     * Two decimals: an NAMOUNT of "1234.5" shows as 1234.50 and "7" as 7.00.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    public PoOpenCashBill() {
        // Empty constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_po_open_fo_bill, container, false);

        listView = (ListView) rootView.findViewById(R.id.lstRakStockMrgn);
        progressBar = rootView.findViewById(R.id.basic);
        searchField = rootView.findViewById(R.id.search);

        progressBar.setVisibility(View.VISIBLE);
        marqueeLabel = rootView.findViewById(R.id.lblmarquee);
        marqueeLabel.setVisibility(View.GONE);
        marqueeLabel.setSelected(true);

        // Created in onCreateView on the main thread, so it runs its messages there; message 1 is
        // the only one acted on.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        adapter = new CustAdaSectorAlloc(getActivity(), stockItems);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        Thread t = new Thread() {
            public void run() {
                // An empty cache only hides the label and the progress bar after half a second,
                // and the list gets no adapter.
                if (Constants.PoOpenCashBill.equals("")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            marqueeLabel.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 500L);
                } else {
                    jsonParsing(Constants.PoOpenCashBill);
                }
            }
        };
        t.start();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Until the parse finishes, adapter is null; the resulting exception is
                    // swallowed, so typing has no effect yet.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        return rootView;
    }

    /**
     * Expects an object with a "GT" array of rows with the scrip name, scrip code and charge
     * amount; an empty array shows the marquee label as the no-data message.
     */
    private void jsonParsing(String s) {
        try {
            // A reply without a "GT" array throws here; the exception is recorded and no message
            // is sent, so no list is shown.
            JSONArray jArray = new JSONObject(s).getJSONArray("GT");
            stockItems = new ArrayList<PortGetSet>();
            if (jArray.length() != 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    PortGetSet navGS = new PortGetSet();
                    JSONObject oc_values = jArray.getJSONObject(i);
                    navGS.set_SectorName(has(oc_values, nameKey) ? oc_values.getString(nameKey) : "");
                    // A missing scrip code falls back to "0.00", the same text as the amount
                    // fallback.
                    navGS.set_StockVal(has(oc_values, codeKey) ? oc_values.getString(codeKey) : "0.00");
                    // parseDouble throws on a non-numeric amount, which ends the whole parse
                    // without showing any row.
                    navGS.set_StockPert(has(oc_values, amountKey)
                            ? amountFormat.format(Double.parseDouble(oc_values.getString(amountKey))) : "0.00");
                    stockItems.add(navGS);
                }
                // Sent only after every row has been added, so the handler never builds the
                // adapter from a half-filled list.
                handler.sendEmptyMessage(1);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        marqueeLabel.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000L);
            }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    private static boolean has(JSONObject row, String key) throws Exception {
        // A key counts only if it is present and its text is neither empty nor the literal "null".
        return row.has(key) && !row.getString(key).equals("") && !row.getString(key).equals("null");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so each visit to the tab is logged again.
        optionHistory();
    }

    /**
     * The OptionHistory audit entry for this tab (the same ten parameters as the other tabs).
     */
    public void optionHistory() {
        String[] names = {"lcFirmnumber", "cOperator", "cMenuLevelname", "cMenuname", "nAspuniqueid",
                "NACCESSEDFROM", "cLogincomputer", "lcDataString", "lcFinancialYear", "lcBranchId"};
        // Paired with the names by index: "Query Data" is the menu level, the tab name is the
        // menu, and 0 and 5 are the nAspuniqueid and NACCESSEDFROM values.
        Object[] values = {Constants.ConLDFirmNum, Constants.LD_UID, "Query Data", "Cash Bill Charges Tab", 0,
                5, "", Constants.LD_ConStr, Constants.ConLDFinYrs, Constants.ConBranchId};
        final PropertyInfo[] param = new PropertyInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            param[i] = new PropertyInfo();
            param[i].setName(names[i]);
            param[i].setValue(values[i]);
        }
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = AndroidUtils.callWebService("OptionHistory", param);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // Toast needs a context, so a reply that arrives after the fragment has
                        // been detached is dropped.
                        if (getContext() == null) {
                            return;
                        }
                        // A reply containing "99" anywhere counts as success; an empty reply shows
                        // the failure toast.
                        if (!response.contains("99")) {
                            Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 10L);
            }
        }).start();
    }
}
