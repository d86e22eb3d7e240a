/*
 * Loads a JSON list of scrip holdings from Constants.ScripAllocation on a background thread. It
 * turns each entry into a PoScripAlGetSet with text defaults and two-decimal numbers, then hands
 * the list to a main-thread Handler that builds the adapter and hides the spinner. The search box
 * filters that adapter as the user types. Each resume also fires an OptionHistory web-service call
 * on its own thread, and its reply only decides whether a failure toast appears before the spinner
 * is hidden. The views and handler set in onCreateView must exist before either thread touches
 * them.
 */
package com.dramerio.drawerwithswipetabs;

import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.dramerio.CustAdapter.CustAdaScripAlloc;
import com.dramerio.CustAdapter.PoScripAlGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ScripAllocationFragment extends Fragment {
    View rootView;
    /**
     * Filled by jsonParsing on the worker thread and only read by the handler after message 1 is
     * sent, so the adapter is always built from the finished list.
     */
    List<PoScripAlGetSet> scripList;
    CustAdaScripAlloc adapter;
    ListView listView;
    ProgressBar progressBar;
    EditText searchBox;
    /**
     * Assigned in onCreateView on the main thread, so it dispatches to the main looper;
     * jsonParsing relies on it being non-null when it sends message 1.
     */
    public Handler handler = null;
    TextView marqueeLabel;

    /**
     * Pattern 0.00 always gives exactly two decimals: 7 becomes 7.00 and 1234.5 becomes 1234.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scrip_allocation, container, false);

        listView = (ListView) rootView.findViewById(R.id.lstScripList);

        progressBar = (ProgressBar) rootView.findViewById(R.id.RSP);
        // Tints the spinner's indeterminate drawable; the spinner starts visible and stays so
        // until data arrives or one of the branches below hides it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);
        searchBox = (EditText) rootView.findViewById(R.id.search);

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
               try {
                   // Lower-cases with the device locale before filtering; until the data loads the
                   // adapter is still null, and the resulting exception is swallowed, so typing
                   // early has no effect.
                   String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                   adapter.filter(text);
               }catch (Exception e){
                   String msg = e.getMessage();
               }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                if (arg0.toString().equals("")) {
                }
            }
        });

        marqueeLabel = (TextView) rootView.findViewById(R.id.lblmarquee);
        // The marquee label starts hidden and is only shown when the parsed array is empty;
        // selecting it lets its text scroll.
        marqueeLabel.setVisibility(View.GONE);
        marqueeLabel.setSelected(true);

        Thread thread = new Thread() {
            public void run() {
                try {
                    // Reads a reply already held in Constants instead of calling a service here;
                    // an empty string means nothing is available yet, so only the spinner is left
                    // showing after 500 ms.
                    String Response = Constants.ScripAllocation;
                    if (Response.equals("")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                marqueeLabel.setVisibility(View.GONE);
                                marqueeLabel.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    } else {

                        jsonParsing(Response);
                    }

                } catch (Exception e) {
                    String errormsg = e.getMessage();

                }
            }
        };
        // Created before thread.start, so the worker can never reach sendEmptyMessage with a null
        // handler; only what == 1 is handled, and it builds the adapter from scripList on the main
        // thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        adapter = new CustAdaScripAlloc(getActivity(),scripList);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                        // If the adapter cannot be built, the exception is reported and the
                        // spinner is still hidden so the screen does not keep spinning.
                        MyApplication.getInstance().trackException(e);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);

                    }
                }
            }
        };
        thread.start();
        return rootView;
    }
    /**
     * Parses a JSON object whose GT array holds one entry per scrip. Every field is read with
     * getString, so a missing key throws and aborts the whole parse; a JSON null reads back as the
     * text null, which is why that text is checked alongside the empty string.
     */
    private void jsonParsing(final String response) {
        try {
            JSONObject jObjectType = new JSONObject(response);
            JSONArray scripArray = jObjectType.getJSONArray("GT");
            scripList = new ArrayList<PoScripAlGetSet>();
            // An empty GT array never sends the handler message; instead the marquee label is
            // shown after 1 s and the spinner hidden.
            if (scripArray.length() != 0) {
                for (int i = 0; i < scripArray.length(); i++) {
                    PoScripAlGetSet objscripAlloc = new PoScripAlGetSet();
                    JSONObject temp = scripArray.getJSONObject(i);
                    // Text fields that are empty or null become NA; all others are trimmed.
                    if (temp.getString("CSCRIPCODE").equals("") || temp.getString("CSCRIPCODE").equals("null")) {
                        objscripAlloc.set_ScripCode("NA");
                    } else {
                        objscripAlloc.set_ScripCode(temp.getString("CSCRIPCODE").trim());
                    }

                    if (temp.getString("CSCRIPNAME").equals("") || temp.getString("CSCRIPNAME").equals("null") || temp.getString("CSCRIPNAME").equals(null)) {
                        objscripAlloc.set_ScripName("NA");
                    } else {
                        objscripAlloc.set_ScripName(temp.getString("CSCRIPNAME").trim());
                    }


                    if (temp.getString("NNETSTOCK").equals("") || temp.getString("NNETSTOCK").equals("null") || temp.getString("NNETSTOCK").equals(null)) {
                        objscripAlloc.set_Quantity("0.00");
                    } else {
                        // Numeric fields are parsed as double and reformatted, e.g. NNETSTOCK 150
                        // becomes 150.00, while empty or null gives 0.00. A non-numeric value
                        // throws NumberFormatException, which is caught below, so message 1 is
                        // never sent and the list is not shown.
                        objscripAlloc.set_Quantity(decimalFormat.format(Double.parseDouble(temp.getString("NNETSTOCK"))));
                    }

                    if (temp.getString("NMARKETRATE").equals("") || temp.getString("NMARKETRATE").equals("null") || temp.getString("NMARKETRATE").equals(null)) {
                        objscripAlloc.set_MktRate("0.00");
                    } else {
                        objscripAlloc.set_MktRate(decimalFormat.format(Double.parseDouble(temp.getString("NMARKETRATE"))));
                    }

                    if (temp.getString("NNETSTOCKBVALUE").equals("") || temp.getString("NNETSTOCKBVALUE").equals("null") || temp.getString("NNETSTOCKBVALUE").equals(null)) {
                        objscripAlloc.set_StockVal("0.00");
                    } else {
                        objscripAlloc.set_StockVal(decimalFormat.format(Double.parseDouble(temp.getString("NNETSTOCKBVALUE"))));
                    }
                    if (temp.getString("CSECTORNAME").equals("") || temp.getString("CSECTORNAME").equals("null") || temp.getString("CSECTORNAME").equals(null)) {
                        objscripAlloc.set_SectorName("NA");
                    } else {
                        objscripAlloc.set_SectorName(temp.getString("CSECTORNAME").trim());
                    }

                    if (temp.getString("NSECTORPER").equals("") || temp.getString("NSECTORPER").equals("null") || temp.getString("NSECTORPER").equals(null)) {
                        objscripAlloc.set_SectorPer("0.00");
                    } else {
                        objscripAlloc.set_SectorPer(decimalFormat.format(Double.parseDouble(temp.getString("NSECTORPER"))));
                    }



                    scripList.add(objscripAlloc);
                }
                // Sent only after every entry has been added, so the handler sees the complete
                // list.
                handler.sendEmptyMessage(1);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        marqueeLabel.setSelected(true);
                        marqueeLabel.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);

            }
        } catch (Exception e) {
            // Any parsing failure ends here with its message discarded, leaving the views as they
            // were.
            String msg = e.getMessage();
        }
    }
    /**
     * Runs on every resume, so each return to this tab sends another OptionHistory call; the ten
     * parameters come from Constants plus fixed menu names.
     */
    @Override
    public void onResume() {
        super.onResume();
        final String serviceName = "OptionHistory";

        final PropertyInfo[] optionHistoryParams = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()
        };

        optionHistoryParams[0].setName("lcFirmnumber");
        optionHistoryParams[0].setValue(Constants.ConLDFirmNum);

        optionHistoryParams[1].setName("cOperator");
        optionHistoryParams[1].setValue(Constants.LD_UID);


        optionHistoryParams[2].setName("cMenuLevelname");
        optionHistoryParams[2].setValue("Query Data");

        optionHistoryParams[3].setName("cMenuname");
        optionHistoryParams[3].setValue("Scrip Allocation Tab");

        optionHistoryParams[4].setName("nAspuniqueid");
        optionHistoryParams[4].setValue(0);

        optionHistoryParams[5].setName("NACCESSEDFROM");
        optionHistoryParams[5].setValue(5);

        optionHistoryParams[6].setName("cLogincomputer");
        optionHistoryParams[6].setValue("");

        optionHistoryParams[7].setName("lcDataString");
        optionHistoryParams[7].setValue(Constants.LD_ConStr);

        optionHistoryParams[8].setName("lcFinancialYear");
        optionHistoryParams[8].setValue(Constants.ConLDFinYrs);

        optionHistoryParams[9].setName("lcBranchId");
        optionHistoryParams[9].setValue(Constants.ConBranchId);

        initiateSerViceCall(serviceName, optionHistoryParams);
    }

    /**
     * Calls the service on a new thread; both success and failure end by posting UI work to the
     * main looper, since views cannot be touched from this thread.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] params) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    final String Response = AndroidUtils.callWebService(serviceName, params);
                    Message msg = new Message();
                    msg.obj = Response;
                    // The reply text goes straight to fileHandler.
                    fileHandler(Response);
                } catch (Exception e) {
                    // Any exception from the call is reported, then a toast and the spinner hide
                    // run on the main thread after 10 ms.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 10);
                }
            }

            private void fileHandler(final String Responsetext) {

                try {
                    // Only a reply containing the text 99 just hides the spinner; any other reply
                    // also shows the Option History Failed toast.
                    if (Responsetext.contains("99")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    } else {

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // The fragment may have been detached by the time this runs, so
                                // the toast is skipped when there is no context.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);

                    }

                } catch (Exception e) {


                    String errorLog = e.getMessage();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }

        });
        thread.start();


    }

}
