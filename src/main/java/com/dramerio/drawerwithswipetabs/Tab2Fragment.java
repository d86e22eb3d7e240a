/*
 * Shows a list of scrip records parsed from the JSON string in Constants.NBFCDetails and opens a
 * detail dialog for a tapped row. onCreateView starts a thread that copies that string into res
 * and posts parseNbfcDetails to the main looper. The parser fills items and signals dataHandler,
 * which builds a CustAdapTab2 over items and attaches it to the list. The click listener reads the
 * same items list and adapter, and the list has no rows to tap until that message is handled.
 * Separately, onResume sends an "OptionHistory" web-service call on its own thread and shows a
 * toast when the reply does not contain "99".
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdapTab2;
import com.dramerio.CustAdapter.Tab2GetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class Tab2Fragment extends Fragment implements View.OnClickListener {
    View rootView;
    ListView listView;
    /**
     * Rows built by parseNbfcDetails. Each parse replaces the whole list, and the adapter and the
     * click listener both index it by list position.
     */
    List<Tab2GetSet> items;
    CustAdapTab2 adapter;
    /**
     * Starts hidden. It becomes VISIBLE only when the parsed array is empty, and INVISIBLE once
     * data is bound.
     */
    TextView marqueeLabel;
    /**
     * Raw JSON copied from Constants.NBFCDetails by the loader thread and then handed to
     * parseNbfcDetails.
     */
    public String res;
    List<String> itemNames = new ArrayList<String>();
    List<String> itemCodes = new ArrayList<String>();
    /**
     * Main-thread handler where message 1 means items is ready to bind. It is assigned after the
     * loader thread starts, which is still in time: the parse is posted to the main looper and
     * cannot run until onCreateView has returned.
     */
    public Handler dataHandler = null;

    DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab2, container, false);

        // On any SDK above Gingerbread, the policy for the calling main thread is relaxed to
        // permit everything, including network access.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        listView = (ListView) rootView.findViewById(R.id.lstnbstab2);
        marqueeLabel = (TextView) rootView.findViewById(R.id.lblmarquee);
        marqueeLabel.setVisibility(View.GONE);
        // A TextView only scrolls its marquee while selected, so selection is set now even though
        // the label starts hidden.
        marqueeLabel.setSelected(true);

        // Marks the tapped row as selected in the adapter, then fills a title-less, cancelable
        // dialog from the matching entry in items.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final Dialog bottomSheetDialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bottomSheetDialog.setCancelable(true);
                bottomSheetDialog.setContentView(R.layout.popup_nbfc_tab2);
                TextView scrip = (TextView) bottomSheetDialog.findViewById(R.id.lblscripCode);
                TextView qty = (TextView) bottomSheetDialog.findViewById(R.id.lblQuantity);
                TextView marketValue = (TextView) bottomSheetDialog.findViewById(R.id.lblMarketval);
                TextView popNar = (TextView) bottomSheetDialog.findViewById(R.id.lblNarration);
                TextView popNarration = (TextView) bottomSheetDialog.findViewById(R.id.txtnar);
                TextView txttotalappstk = (TextView) bottomSheetDialog.findViewById(R.id.txtTotalappStk);
                TextView txttotalunappstk = (TextView) bottomSheetDialog.findViewById(R.id.txtTotunappstk);
                TextView txtvalfactor = (TextView) bottomSheetDialog.findViewById(R.id.txtvalFactor);
                TextView totStk = (TextView) bottomSheetDialog.findViewById(R.id.lblTotStk);
                adapter.setSelectedIndex(position);
                Tab2GetSet obj = items.get(position);
                scrip.setText(obj.getscripCode());
                // Names longer than 35 characters are cut for both labels. For example, a
                // 40-character name shows only characters 0 to 34.
                if (obj.getscripName().length() > 35) {
                    popNarration.setText(obj.getscripName().substring(0, 35));
                    popNar.setText(obj.getscripName().substring(0, 35));
                } else {
                    popNarration.setText(obj.getscripName());
                    popNar.setText(obj.getscripName());
                }
                qty.setText(obj.getQuantity());
                marketValue.setText(obj.getmrktRate());
                // Each stock figure gets a " : " prefix, and only the approved stock value is
                // trimmed of surrounding spaces.
                txttotalappstk.setText(" : " + obj.getTotalAppStk().trim());
                txttotalunappstk.setText(" : " + obj.getTotalUnAppStk());
                txtvalfactor.setText(" : " + obj.getnValFactor());
                totStk.setText("    " + obj.getTotalStk());
                bottomSheetDialog.show();
            }
        });

        // The worker thread does no parsing. It copies the string at once and posts
        // parseNbfcDetails to the main looper 10 ms later, so all list and view updates happen on
        // the UI thread.
        Thread appbg = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    res = Constants.NBFCDetails;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parseNbfcDetails(res);
                        }
                    }, 10);
                } catch (Exception e) {
                    String a = e.getMessage();
                }
            }
        });
        appbg.start();

        // A Handler built without a looper binds to the calling thread's looper, which here is the
        // main thread.
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // A fresh adapter is built on each message, so the list shows the newly
                        // replaced items rather than an older list.
                        adapter = new CustAdapTab2(getActivity(), items);
                        listView.setAdapter(adapter);
                        // INVISIBLE keeps the label's layout space, unlike the GONE it started
                        // with.
                        marqueeLabel.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        String message = e.getMessage();
                    }
                }
            }
        };
        return rootView;
    }

    /**
     * Expects an object holding a "GT" array, and turns each element into a Tab2GetSet. Any field
     * that reads as the text "null" (a JSON null or that literal string) is replaced: text fields
     * become "N.A", numeric fields become "0.00", and approved stock becomes "0.000".
     */
    public void parseNbfcDetails(String Js) {
        try {
            JSONArray jsonArray = new JSONObject(Js).getJSONArray("GT");
            // An empty array skips binding and shows the marquee label after one second. The list
            // keeps whatever adapter it already had.
            if (jsonArray.length() != 0) {
                try {
                    // A new list is created, so the adapter bound earlier keeps its own reference
                    // until dataHandler rebinds.
                    items = new ArrayList<Tab2GetSet>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Tab2GetSet fto = new Tab2GetSet();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getString throws when a key is missing. That lands in the inner catch,
                        // so no message is sent and the list is not rebound.
                        if (!jsonObject.getString("CCLIENTCODE").equals("null")) {
                            String Cclientcode = jsonObject.getString("CCLIENTCODE");
                            fto.setclientcode(Cclientcode);
                        } else {
                            fto.setclientcode("N.A");
                        }
                        if (!jsonObject.getString("CSCRIPCODE").equals("null")) {
                            String Cscripcode = jsonObject.getString("CSCRIPCODE");
                            fto.setscripCode(Cscripcode);
                        } else {
                            fto.setscripCode("N.A");
                        }
                        if (!jsonObject.getString("CSCRIPNAME").equals("null")) {
                            String Cscriptname = jsonObject.getString("CSCRIPNAME");
                            fto.setscripName(Cscriptname);
                        } else {
                            fto.setscripName("N.A");
                        }
                        if (!jsonObject.getString("NMARKETRATE").equals("null")) {
                            String Nmarketrate = jsonObject.getString("NMARKETRATE");
                            fto.setmrktRate(Nmarketrate);
                        } else {
                            fto.setmrktRate("N.A");
                        }
                        // For example, {"NQUANTITY": null} is stored as "0.00" rather than "null".
                        if (!jsonObject.getString("NQUANTITY").equals("null")) {
                            String Nqty = jsonObject.getString("NQUANTITY");
                            fto.setQuantity(Nqty);
                        } else {
                            fto.setQuantity("0.00");
                        }
                        if (!jsonObject.getString("NTOTALAPPSTK").equals("null")) {
                            String TotalAppStk = jsonObject.getString("NTOTALAPPSTK");
                            fto.setTotalAppStk(TotalAppStk);
                        } else {
                            fto.setTotalAppStk("0.000");
                        }
                        if (!jsonObject.getString("NTOTALSTK").equals("null")) {
                            String TotalStk = jsonObject.getString("NTOTALSTK");
                            fto.setTotalStk(TotalStk);
                        } else {
                            fto.setTotalStk("0.00");
                        }
                        if (!jsonObject.getString("NTOTALUNAPPSTK").equals("null")) {
                            String TotalUnAppStk = jsonObject.getString("NTOTALUNAPPSTK");
                            fto.setTotalUnAppStk(TotalUnAppStk);
                        } else {
                            fto.setTotalUnAppStk("0.00");
                        }
                        if (!jsonObject.getString("NVALFACTOR").equals("null")) {
                            String nValFactor = jsonObject.getString("NVALFACTOR");
                            fto.setnValFactor(nValFactor);
                        } else {
                            fto.setnValFactor("0.00");
                        }
                        items.add(fto);
                    }
                    // Sent only after every element has parsed without an exception.
                    dataHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    String s = e.getMessage();
                }

            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marqueeLabel.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing "GT" key ends here, and nothing is shown or rebound.
            String s = e.toString();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);

            String ff = e.getMessage();


        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so each return to this fragment sends another
        // call.
        String operation = "OptionHistory";
        // Ten named parameters passed as varargs to the service call. Their names must match the
        // operation's expected parameter names.
        PropertyInfo info1 = new PropertyInfo();
        PropertyInfo info2 = new PropertyInfo();
        PropertyInfo info3 = new PropertyInfo();
        PropertyInfo info4 = new PropertyInfo();
        PropertyInfo info5 = new PropertyInfo();
        PropertyInfo info6 = new PropertyInfo();
        PropertyInfo info7 = new PropertyInfo();
        PropertyInfo info8 = new PropertyInfo();
        PropertyInfo info9 = new PropertyInfo();
        PropertyInfo info10 = new PropertyInfo();
        info1.setName("lcFirmnumber");
        info1.setValue(Constants.ConLDFirmNum);
        info2.setName("cOperator");
        info2.setValue(Constants.LD_UID);
        info3.setName("cMenuLevelname");
        info3.setValue("Query Data");
        info4.setName("cMenuname");
        info4.setValue("Fund Details Tab");
        info5.setName("nAspuniqueid");
        info5.setValue(0);
        info6.setName("NACCESSEDFROM");
        info6.setValue(5);
        info7.setName("cLogincomputer");
        info7.setValue("");
        info8.setName("lcDataString");
        info8.setValue(Constants.LD_ConStr);
        info9.setName("lcFinancialYear");
        info9.setValue(Constants.ConLDFinYrs);
        info10.setName("lcBranchId");
        info10.setValue(Constants.ConBranchId);
        initiateSerViceCall(operation, info1, info2, info3, info4, info5, info6, info7, info8, info9, info10);
    }

    /**
     * Starts a new thread per call. Any exception from the call, such as a network failure, is
     * reported to MyApplication's exception tracker, and a generic toast is posted to the main
     * thread.
     */
    private void initiateSerViceCall(final String c_method, final PropertyInfo... infos) {
        Thread registerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = AndroidUtils.callWebService(c_method, infos);
                    Message msg = new Message();
                    msg.obj = result;
                    fileHandler(result);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                        }
                    }, 10);
                }
            }

            private void fileHandler(String result) {
                try {
                    // A reply containing "99" anywhere counts as success and shows nothing, while
                    // any other reply posts a failure toast. A null result throws here and is
                    // swallowed by the catch below.
                    if (result.contains("99")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 10);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have detached before the post runs, so the
                                // context is checked before the toast is made.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 10);
                    }
                } catch (Exception e) {
                    String Msg = e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 10);
                }
            }
        });
        registerThread.start();
    }

    @Override
    public void onClick(View v) {

    }
}
