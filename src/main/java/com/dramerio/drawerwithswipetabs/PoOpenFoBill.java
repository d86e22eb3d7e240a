/*
 * Shows a searchable list of rows parsed from a JSON string already held in
 * Constants.PoOpenFoBill. On each resume it also sends a fixed set of login and menu parameters to
 * the OptionHistory web method. onCreateView binds the views and creates a main-thread Handler,
 * then starts a worker thread that parses the string into stockItems and sends message 1. On that
 * message the Handler builds CustAdaSectorAlloc on the UI thread. Typing in the search box passes
 * the lowercased text to the adapter's filter. The list load and the OptionHistory call run on
 * separate threads but show and hide the same progress bar.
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

public class PoOpenFoBill extends Fragment {
    View rootView;
    ProgressBar progressBar;
    ListView listView;
    TextView marqueeLabel;
    /**
     * Filled on the worker thread in jsonParsing and read by the Handler on the UI thread; the
     * message sent after the loop is what hands the finished list across.
     */
    List<PortGetSet> stockItems;
    CustAdaSectorAlloc adapter;
    EditText searchField;

    /**
     * JSON field names read from each element of the "GT" array; a field that is missing, empty or
     * the text "null" gets a fallback value instead.
     */
    final String nameKey = "CSCRIPNAME";
    final String codeKey = "CSCRIPCODE";
    final String amountKey = "NAMOUNT";

    /**
     * Created in onCreateView on the main thread, so it is bound to the main looper; it must be
     * assigned before the worker thread starts because jsonParsing sends to it.
     */
    public Handler handler = null;
    /**
     * Formats parsed amounts with exactly two decimals, for example 1234.5 becomes "1234.50" and 7
     * becomes "7.00".
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    public PoOpenFoBill() {
        // Empty constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_po_open_fo_bill, container, false);

        listView = (ListView) rootView.findViewById(R.id.lstRakStockMrgn);
        progressBar = rootView.findViewById(R.id.basic);
        searchField = rootView.findViewById(R.id.search);

        // The spinner is shown at once and stays up until the parse path or the OptionHistory call
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        marqueeLabel = rootView.findViewById(R.id.lblmarquee);
        marqueeLabel.setVisibility(View.GONE);
        // Selecting the label is what Android needs for marquee text to scroll; the label stays
        // hidden until the response turns out to have no rows.
        marqueeLabel.setSelected(true);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 is handled; it arrives from jsonParsing after every row is added, so
                // stockItems is complete here. If building the adapter throws, the spinner is
                // still hidden through a short delayed post.
                if (msg.what == 1) {
                    try {
                        adapter = new CustAdaSectorAlloc(getActivity(), stockItems);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100L);
                    }
                }
            }
        };

        // Parsing runs off the UI thread, and every view change it needs is posted back to the
        // main looper or sent through the handler.
        Thread t = new Thread() {
            public void run() {
                try {
                    // An empty response means there is nothing to list: after half a second the
                    // spinner is hidden and the label is left invisible.
                    if (Constants.PoOpenFoBill.equals("")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                marqueeLabel.setVisibility(View.GONE);
                                marqueeLabel.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 500L);
                    } else {
                        jsonParsing(Constants.PoOpenFoBill);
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
                // If text is typed before the adapter exists, adapter is null; the exception is
                // caught and the keystroke has no effect. Lowercasing uses the device's default
                // locale.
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
     * Parses the response object, expects a "GT" array and turns each element into one PortGetSet.
     * Any exception, such as bad JSON, no "GT" key or an amount that Double.parseDouble rejects,
     * stops the loop and is swallowed. In that case no message is sent and the rows added so far
     * are never shown.
     */
    private void jsonParsing(String s) {
        JSONArray jArray;
        try {
            JSONObject jsonObject = new JSONObject(s);
            jArray = jsonObject.getJSONArray("GT");

            // Each parse starts from a fresh list, so rows are never appended to an earlier
            // result.
            stockItems = new ArrayList<PortGetSet>();

            // With an empty array the list stays empty. After one second the marquee label is
            // shown in place of the list and the spinner is hidden.
            if (jArray.length() != 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    PortGetSet navGS = new PortGetSet();
                    JSONObject oc_values = jArray.getJSONObject(i);
                    // A JSON null reads back through getString as the text "null", which is why it
                    // is checked alongside the empty string; either case gives an empty name.
                    if (oc_values.has(nameKey) && !oc_values.getString(nameKey).equals("") && !oc_values.getString(nameKey).equals("null")) {
                        navGS.set_SectorName(oc_values.getString(nameKey));
                    } else {
                        navGS.set_SectorName("");
                    }

                    // The scrip code is stored through set_StockVal and falls back to "0.00"
                    // rather than an empty string.
                    if (oc_values.has(codeKey) && !oc_values.getString(codeKey).equals("") && !oc_values.getString(codeKey).equals("null") && !oc_values.getString(codeKey).equals(null)) {
                        navGS.set_StockVal(oc_values.getString(codeKey));
                    } else {
                        navGS.set_StockVal("0.00");
                    }

                    // Example: NAMOUNT "2500.456" parses to 2500.456 and formats as "2500.46". A
                    // missing, empty or "null" amount skips parsing and is set to "0.00" directly.
                    if (oc_values.has(amountKey) && !oc_values.getString(amountKey).equals("") && !oc_values.getString(amountKey).equals("null") && !oc_values.getString(amountKey).equals(null)) {
                        navGS.set_StockPert(amountFormat.format(Double.parseDouble(oc_values.getString(amountKey))));
                    } else {
                        navGS.set_StockPert("0.00");
                    }

                    stockItems.add(navGS);
                }
                // Reached only when at least one row exists; the Handler then builds the adapter
                // on the UI thread.
                handler.sendEmptyMessage(1);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
     * Runs after onCreateView and again on every later resume, so OptionHistory is sent once per
     * resume, not once per creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        optionHistory();
    }

    /**
     * Builds ten named SOAP parameters from shared Constants login values and fixed labels, then
     * passes them to initiateOptionCall, which does the network work off the UI thread.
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
        // A fixed label that names this screen in the call.
        param[3].setValue("FO Bill Charges Tab");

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
     * Shows the spinner on the calling thread, then makes the blocking web call on a new thread.
     * Every result path posts back to the main looper before it touches views or shows a Toast.
     */
    private void initiateOptionCall(final String methodName, final PropertyInfo[] param) {
        progressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the call is passed to MyApplication's trackException, and
                    // a generic failure Toast is shown.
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
                    // The reply counts as success if it contains "99" anywhere, and success only
                    // hides the spinner. Any other reply also shows "Option History Failed" when
                    // the fragment still has a context. A null reply throws here, and the catch
                    // just hides the spinner.
                    if (response.contains("99")) {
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
