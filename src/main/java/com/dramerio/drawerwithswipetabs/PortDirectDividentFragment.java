/*
 * Shows a searchable list of direct dividend records parsed from the JSON string held in
 * Constants.DirectDividend. onCreateView inflates the views and starts a background thread that
 * turns the string into PoDirectDivGetSet rows. A main-thread handler receiving message 1 then
 * binds those rows to a CustAdaDirDivend adapter, which the search box filters. If the string is
 * empty the progress bar stays up, and if the "GT" array is empty the marquee label is shown
 * instead. Each resume also sends an "OptionHistory" web-service call on another thread and shows
 * a toast when that call fails.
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
import com.dramerio.CustAdapter.CustAdaDirDivend;
import com.dramerio.CustAdapter.PoDirectDivGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PortDirectDividentFragment extends Fragment {
    ListView scripListView;
    EditText searchEdit;
    CustAdaDirDivend scripAdapter;
    /**
     * Built on the parser thread and read on the main thread by the handler after message 1. Each
     * parse replaces it with a new list.
     */
    List<PoDirectDivGetSet> scripList;
    ProgressBar progressBar;
    TextView marqueeLabel;
    /**
     * Keys read from each element of the "GT" array.
     */
    final String scripCodeKey = "CSCRIPCODE";
    final String scripNameKey = "CSCRIPNAME";
    final String dateKey = "DTRANSACTIONDATE";
    final String quantityKey = "NQUANTITY";
    final String rateKey = "NRATE";
    final String amountKey = "NAMOUNT";
    final String dpIdKey = "CDPID";
    final String dpCodeKey = "CDPCODE";
    View rootView;
    /**
     * Created without a Looper inside onCreateView, so it binds to the main thread's looper.
     * jsonParsing posts message 1 to it once the rows are ready.
     */
    public Handler handler = null;
    /**
     * Formats numeric fields with exactly two decimals, e.g. "12.5" becomes "12.50" and "3"
     * becomes "3.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_port_direct_divident, container, false);
        try {
            scripListView = (ListView) rootView.findViewById(R.id.lstScripList);
            searchEdit = (EditText) rootView.findViewById(R.id.search);
            progressBar = (ProgressBar) rootView.findViewById(R.id.basic);
            progressBar.setVisibility(View.VISIBLE);
            marqueeLabel = (TextView) rootView.findViewById(R.id.lblmarquee);
            marqueeLabel.setVisibility(View.GONE);
            // Selection is what lets a marquee-ellipsized TextView scroll, so it is set even while
            // the label is hidden.
            marqueeLabel.setSelected(true);
            final Thread parser = new Thread() {
                @Override
                public void run() {
                    try {
                        // An empty string means there is nothing to parse. The progress bar is
                        // only re-shown after 500 ms, and the list stays unfilled because parsing
                        // runs only from onCreateView.
                        if (Constants.DirectDividend.equals("")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    marqueeLabel.setVisibility(View.GONE);
                                    marqueeLabel.setVisibility(View.INVISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        } else {
                            jsonParsing(Constants.DirectDividend);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            };
            // Only what == 1 is handled. Each such message builds a fresh adapter over the current
            // scripList and hides the progress bar.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        try {
                            scripAdapter = new CustAdaDirDivend(getActivity(), scripList);
                            scripListView.setAdapter(scripAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    }
                }
            };
            // Started only after handler is assigned, because jsonParsing calls
            // handler.sendEmptyMessage and would reach a null field if the thread ran first.
            parser.start();
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // The query is lower-cased with the default locale, so typing "ABC"
                        // filters with "abc". Until data has loaded scripAdapter is null; the
                        // exception is swallowed and typing has no effect.
                        String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                        scripAdapter.filter(text);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
        return rootView;
    }

    /**
     * Runs on the parser thread and expects an object holding the array "GT". Malformed JSON or a
     * non-numeric amount aborts the whole parse. The throw is caught, so no message is sent and
     * the progress bar stays visible.
     */
    private void jsonParsing(String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("GT");
            scripList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PoDirectDivGetSet bo = new PoDirectDivGetSet();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Text fields fall back to "NA"; numeric, date and DP fields fall back to "".
                    // The "null" check catches JSON nulls, which Android's getString returns as
                    // the text null.
                    if (jsonObject.has(scripCodeKey) && !jsonObject.getString(scripCodeKey).equals("") && !jsonObject.getString(scripCodeKey).equals("null")) {
                        bo.set_ScripCode(jsonObject.getString(scripCodeKey).trim());
                    } else {
                        bo.set_ScripCode("NA");
                    }
                    if (jsonObject.has(scripNameKey) && !jsonObject.getString(scripNameKey).equals("") && !jsonObject.getString(scripNameKey).equals("null") && !jsonObject.getString(scripNameKey).equals(null)) {
                        bo.set_ScripName(jsonObject.getString(scripNameKey).trim());
                    } else {
                        bo.set_ScripName("NA");
                    }
                    if (jsonObject.has(quantityKey) && !jsonObject.getString(quantityKey).equals("") && !jsonObject.getString(quantityKey).equals("null") && !jsonObject.getString(quantityKey).equals(null)) {
                        // A value like "10" becomes "10.00". A non-numeric value throws
                        // NumberFormatException, which ends the loop for every remaining row.
                        bo.set_Quantity(decimalFormat.format(Double.parseDouble(jsonObject.getString(quantityKey))));
                    } else {
                        bo.set_Quantity("");
                    }
                    if (jsonObject.has(rateKey) && !jsonObject.getString(rateKey).equals("") && !jsonObject.getString(rateKey).equals("null") && !jsonObject.getString(rateKey).equals(null)) {
                        bo.set_Rate(decimalFormat.format(Double.parseDouble(jsonObject.getString(rateKey))));
                    } else {
                        bo.set_Rate("");
                    }
                    if (jsonObject.has(amountKey) && !jsonObject.getString(amountKey).equals("") && !jsonObject.getString(amountKey).equals("null") && !jsonObject.getString(amountKey).equals(null)) {
                        bo.set_Amt(decimalFormat.format(Double.parseDouble(jsonObject.getString(amountKey))));
                    } else {
                        bo.set_Amt("");
                    }
                    if (jsonObject.has(dateKey) && !jsonObject.getString(dateKey).equals("") && !jsonObject.getString(dateKey).equals("null") && !jsonObject.getString(dateKey).equals(null)) {
                        bo.set_Date(jsonObject.getString(dateKey).trim());
                    } else {
                        bo.set_Date("");
                    }
                    if (jsonObject.has(dpIdKey) && !jsonObject.getString(dpIdKey).equals("") && !jsonObject.getString(dpIdKey).equals("null") && !jsonObject.getString(dpIdKey).equals(null)) {
                        bo.set_DpID(jsonObject.getString(dpIdKey));
                    } else {
                        bo.set_DpID("");
                    }
                    if (jsonObject.has(dpCodeKey) && !jsonObject.getString(dpCodeKey).equals("") && !jsonObject.getString(dpCodeKey).equals("null") && !jsonObject.getString(dpCodeKey).equals(null)) {
                        bo.set_DPName(jsonObject.getString(dpCodeKey));
                    } else {
                        bo.set_DPName("");
                    }
                    scripList.add(bo);
                }
                // Sent only after every row has been added, so the handler never binds a partly
                // filled list.
                handler.sendEmptyMessage(1);
            } else {
                // An empty array means no records: after one second the marquee label is shown and
                // the progress bar hidden. The handler is never triggered, so scripAdapter stays
                // null.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marqueeLabel.setSelected(true);
                        marqueeLabel.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each return to this fragment sends another OptionHistory call, separate from loading the
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();
        optionHistory();
    }

    /**
     * Builds the ten named parameters for the OptionHistory service. Session values come from
     * Constants; fixed values label this tab and the access source.
     */
    public void optionHistory() {
        PropertyInfo propFirmNo = new PropertyInfo();
        PropertyInfo propCOperator = new PropertyInfo();
        PropertyInfo propcMenulevelname = new PropertyInfo();
        PropertyInfo cMenuName = new PropertyInfo();
        PropertyInfo nAspuniqueid = new PropertyInfo();
        PropertyInfo pnAccessedfrom = new PropertyInfo();
        PropertyInfo cLogincomputer = new PropertyInfo();
        PropertyInfo lcDataString = new PropertyInfo();
        PropertyInfo lcFinancialYear = new PropertyInfo();
        PropertyInfo lcBranchId = new PropertyInfo();

        propFirmNo.setName("lcFirmnumber");
        propCOperator.setName("cOperator");
        propcMenulevelname.setName("cMenuLevelname");
        cMenuName.setName("cMenuname");
        nAspuniqueid.setName("nAspuniqueid");
        pnAccessedfrom.setName("NACCESSEDFROM");
        cLogincomputer.setName("cLogincomputer");
        lcDataString.setName("lcDataString");
        lcFinancialYear.setName("lcFinancialYear");
        lcBranchId.setName("lcBranchId");

        propFirmNo.setValue(Constants.ConLDFirmNum);
        propCOperator.setValue(Constants.LD_UID);
        propcMenulevelname.setValue("Query Data");
        cMenuName.setValue("Portfolio Direct Dividend Tab");
        nAspuniqueid.setValue(0);
        pnAccessedfrom.setValue(5);
        cLogincomputer.setValue("");
        lcDataString.setValue(Constants.LD_ConStr);
        lcFinancialYear.setValue(Constants.ConLDFinYrs);
        lcBranchId.setValue(Constants.ConBranchId);

        // The array order is the order in which the parameters are handed to
        // AndroidUtils.callWebService.
        PropertyInfo[] pi = new PropertyInfo[]{propFirmNo, propCOperator, propcMenulevelname, cMenuName, nAspuniqueid, pnAccessedfrom, cLogincomputer, lcDataString, lcFinancialYear, lcBranchId};
        initiateOptionCall("OptionHistory", pi);
    }

    /**
     * Shows the progress bar on the calling thread, which is the main thread when reached from
     * onResume. The network call and response check then run on a new thread.
     */
    private void initiateOptionCall(final String methodName, final PropertyInfo[] pi) {
        progressBar.setVisibility(View.VISIBLE);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response;
                    // Blocks this worker thread until the service replies. Any exception goes to
                    // the catch below, which records it through MyApplication and shows a generic
                    // toast after 10 ms.
                    response = AndroidUtils.callWebService(methodName, pi);
                    Message msgObj = new Message();
                    msgObj.obj = response;
                    fileHandler(response);
                } catch (final Exception ex) {
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }

            // Decides success from the raw response text. Every branch posts to the main looper,
            // because views may only be touched there.
            private void fileHandler(String response) {
                try {
                    // Success is a substring test: any text containing "99" anywhere counts, while
                    // any other text, e.g. an empty string, shows the failure toast. A null
                    // response throws here and lands in the catch, which just hides the progress
                    // bar.
                    if (response.contains("99")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The toast is skipped when the fragment no longer has a context,
                                // but the progress bar is still hidden.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }
        });
        // Nothing waits on or cancels this thread. The UI updates it posts run whenever the reply
        // arrives.
        thread.start();
    }
}
