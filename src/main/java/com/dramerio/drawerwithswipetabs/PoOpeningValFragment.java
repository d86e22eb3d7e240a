/*
 * Shows a searchable list of opening-valuation rows parsed from the JSON string in
 * Constants.ServiceResp. On each resume it also sends the OptionHistory web call tagged with this
 * tab's menu name. A worker thread parses the string into valuationItems and then sends message 1
 * to a main-thread Handler, which builds CustAdaPoOpenVal and attaches it to the list. The search
 * box feeds lowercased text to the adapter's filter. The parse and the web call both toggle the
 * same progress bar, so whichever finishes first hides it.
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
import com.dramerio.CustAdapter.CustAdaPoOpenVal;
import com.dramerio.CustAdapter.PoOpenValGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PoOpeningValFragment extends Fragment {
    View rootView;
    ProgressBar progressBar;
    ListView listView;
    TextView marqueeLabel;
    /**
     * Written by the worker thread during parsing and read on the UI thread only after message 1
     * arrives, so the adapter never sees a half-built list.
     */
    List<PoOpenValGetSet> valuationItems;
    CustAdaPoOpenVal adapter;
    EditText searchField;

    /**
     * Six JSON field names read from each element of "GT". Five are copied as text, and NSECAMOUNT
     * is parsed and reformatted.
     */
    final String clientCodeKey = "CCLIENTCODE";
    final String scripCodeKey = "CSCRIPCODE";
    final String scripNameKey = "CSCRIPNAME";
    final String openingStockKey = "NOPENINGSTOCK";
    final String marketRateKey = "NMARKETRATE";
    final String secAmountKey = "NSECAMOUNT";

    /**
     * Constructed on the main thread inside onCreateView, so its messages run on the UI thread.
     * jsonParsing depends on it being assigned before the worker thread starts.
     */
    public Handler handler = null;
    /**
     * Two-decimal pattern used only for the security amount, e.g. 150000 becomes "150000.00" and
     * 12.5 becomes "12.50".
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    public PoOpeningValFragment() {
        // Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_po_opening_val, container, false);
        listView = (ListView) rootView.findViewById(R.id.lstRakStockMrgn);
        progressBar = rootView.findViewById(R.id.basic);
        searchField = rootView.findViewById(R.id.search);

        // The spinner covers both the parse and the OptionHistory call started from onResume.
        progressBar.setVisibility(View.VISIBLE);
        marqueeLabel = rootView.findViewById(R.id.lblmarquee);
        marqueeLabel.setVisibility(View.GONE);
        // Selecting the label is required for Android marquee scrolling once the label is made
        // visible for an empty result.
        marqueeLabel.setSelected(true);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is sent only after the full row list is built. A failure while
                // creating or attaching the adapter is swallowed, but the spinner is still hidden
                // after 100 ms.
                if (msg.what == 1) {
                    try {
                        adapter = new CustAdaPoOpenVal(getActivity(), valuationItems);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100L);
                    }
                }
            }
        };

        // Parsing runs on a plain background thread. Its results reach the views only through the
        // handler or posts to the main looper.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // An empty response hides the spinner after 500 ms and leaves the list empty
                    // without showing the label. A non-empty response is parsed.
                    if (Constants.ServiceResp.equals("")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                marqueeLabel.setVisibility(View.GONE);
                                marqueeLabel.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 500L);
                    } else {
                        jsonParsing(Constants.ServiceResp);
                    }
                } catch (Exception e) {
                    e.getMessage();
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
                // Before the adapter is created, this call throws and the catch ignores it, so
                // early typing filters nothing. Case folding uses the default locale.
                try {
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        return rootView;
    }

    /**
     * Expects an object with a "GT" array and maps each element into one PoOpenValGetSet. Any
     * thrown exception aborts the whole parse silently, and then no message is sent and no rows
     * are shown.
     */
    private void jsonParsing(String s) {
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject(s);
            jsonArray = jsonObject.getJSONArray("GT");

            // A new list per parse keeps rows from an earlier response out of this one.
            valuationItems = new ArrayList<PoOpenValGetSet>();

            // Zero rows takes the else branch, which shows the marquee label after one second
            // instead of building an adapter.
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PoOpenValGetSet navGS = new PoOpenValGetSet();
                    JSONObject oc_values = jsonArray.getJSONObject(i);
                    // getString turns a JSON null into the text "null", so that text is treated
                    // like an empty value, and the field falls back to "".
                    if (oc_values.has(clientCodeKey) && !oc_values.getString(clientCodeKey).equals("") && !oc_values.getString(clientCodeKey).equals("null")) {
                        navGS.set_clientcode(oc_values.getString(clientCodeKey));
                    } else {
                        navGS.set_clientcode("");
                    }

                    if (oc_values.has(scripCodeKey) && !oc_values.getString(scripCodeKey).equals("") && !oc_values.getString(scripCodeKey).equals("null")) {
                        navGS.set_scripCode(oc_values.getString(scripCodeKey));
                    } else {
                        navGS.set_scripCode("");
                    }

                    if (oc_values.has(scripNameKey) && !oc_values.getString(scripNameKey).equals("") && !oc_values.getString(scripNameKey).equals("null")) {
                        navGS.set_scripName(oc_values.getString(scripNameKey));
                    } else {
                        navGS.set_scripName("");
                    }

                    if (oc_values.has(openingStockKey) && !oc_values.getString(openingStockKey).equals("") && !oc_values.getString(openingStockKey).equals("null")) {
                        navGS.set_openStk(oc_values.getString(openingStockKey));
                    } else {
                        navGS.set_openStk("");
                    }

                    if (oc_values.has(marketRateKey) && !oc_values.getString(marketRateKey).equals("") && !oc_values.getString(marketRateKey).equals("null")) {
                        navGS.set_MktRate(oc_values.getString(marketRateKey));
                    } else {
                        navGS.set_MktRate("");
                    }

                    // Only this field is parsed as a number. "150000" becomes "150000.00", but a
                    // non-numeric value makes parseDouble throw and ends parsing for every later
                    // row. Unlike the other bill screen's amount, the fallback here is "", not
                    // "0.00".
                    if (oc_values.has(secAmountKey) && !oc_values.getString(secAmountKey).equals("") && !oc_values.getString(secAmountKey).equals("null")) {
                        navGS.set_secAmt(amountFormat.format(Double.parseDouble(oc_values.getString(secAmountKey))));
                    } else {
                        navGS.set_secAmt("");
                    }

                    valuationItems.add(navGS);
                }
                // Sent from the worker thread; the Handler turns it into an adapter on the UI
                // thread.
                handler.sendEmptyMessage(1);
            } else {
                // The one-second delay applies only to the empty-result path. The label is
                // selected again so its text scrolls once it is visible.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marqueeLabel.setSelected(true);
                        marqueeLabel.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000L);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Each resume, not just the first, triggers another OptionHistory call.
     */
    @Override
    public void onResume() {
        super.onResume();
        optionHistory();
    }

    /**
     * Packs ten named parameters, the shared login, firm, year and branch values plus fixed menu
     * labels, and hands them to initiateOptionCall.
     */
    public void optionHistory() {
        PropertyInfo[] param;
        param = new PropertyInfo[10];
        param[0] = new PropertyInfo();
        param[1] = new PropertyInfo();
        param[2] = new PropertyInfo();
        param[3] = new PropertyInfo();
        param[4] = new PropertyInfo();
        param[5] = new PropertyInfo();
        param[6] = new PropertyInfo();
        param[7] = new PropertyInfo();
        param[8] = new PropertyInfo();
        param[9] = new PropertyInfo();

        param[0].setName("lcFirmnumber");
        param[0].setValue(Constants.ConLDFirmNum);

        param[1].setName("cOperator");
        param[1].setValue(Constants.LD_UID);

        param[2].setName("cMenuLevelname");
        param[2].setValue("Query Data");

        param[3].setName("cMenuname");
        // Menu label that marks this call as coming from the valuation tab.
        param[3].setValue("Opening Valuation Tab");

        param[4].setName("nAspuniqueid");
        param[4].setValue(0);

        param[5].setName("NACCESSEDFROM");
        param[5].setValue(5);

        param[6].setName("cLogincomputer");
        param[6].setValue("");

        param[7].setName("lcDataString");
        param[7].setValue(Constants.LD_ConStr);

        param[8].setName("lcFinancialYear");
        param[8].setValue(Constants.ConLDFinYrs);

        param[9].setName("lcBranchId");
        param[9].setValue(Constants.ConBranchId);

        initiateOptionCall("OptionHistory", param);
    }

    /**
     * Makes the spinner visible on the caller's thread before the worker thread starts, so the
     * call must come from the UI thread, as it does from onResume.
     */
    private void initiateOptionCall(final String methodName, final PropertyInfo[] param) {
        progressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A thrown exception is reported to MyApplication.trackException and followed
                    // by a generic Toast after 10 ms.
                    String response = AndroidUtils.callWebService(methodName, param);
                    Message msg = new Message();
                    msg.obj = response;
                    fileHandler(response);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10L);
                }
            }

            private void fileHandler(String response) {
                try {
                    // Success here requires the reply to start with "99~": "99~x" hides the
                    // spinner silently, while "0~99" shows the "Option History Failed" Toast. A
                    // null reply throws, and the catch only hides the spinner.
                    if (response.startsWith("99~")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10L);

                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                if (getContext() != null) Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10L);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10L);
                }
            }
        });
        t.start();
    }
}
