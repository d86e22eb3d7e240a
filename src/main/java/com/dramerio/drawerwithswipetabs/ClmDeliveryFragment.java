/*
 * Shows a list of brokerage rate rows and a detail popup for a tapped row. onCreateView starts a
 * worker thread that reads the JSON text in Constants.ClmBrockerageDetails. jsonParsing turns each
 * element of its "GT" array into a BrockGetset, fills the static BrockArr and sends message 1 to
 * handler, which runs on the main thread and binds a CustAdaDelivery adapter over BrockArr. A
 * blank source keeps the marquee label hidden, while an empty "GT" array reveals it. onItemClick
 * reads the same BrockArr by list position, so the adapter and the popup index one shared list.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.BrockGetset;
import com.dramerio.CustAdapter.CustAdaDelivery;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClmDeliveryFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * JSON field names read from each element of the "GT" array; each key feeds exactly one
     * BrockGetset setter in jsonParsing.
     */
    final String exchKey = "CEXCHANGE";
    final String jobPercentKey = "NJOBBPERCENT";
    final String jobMinKey = "NJOBBMIN";
    final String delPercentKey = "NDELPERCENT";
    final String delMinKey = "NDELMIN";
    final String deliveryKey = "DELIVERY";
    final String futPercentKey = "NFUTPERCENT";
    final String futMinKey = "NFUTMIN";
    final String optPercentKey = "NOPTPERCENT";
    final String optMinKey = "NOPTMIN";
    final String curFutPercentKey = "NCURFUTPERCENT";
    final String curFutMinKey = "NCURFUTMIN";
    final String curOptPercentKey = "NCUROPTPERCENT";
    final String curOptMinKey = "NCUROPTMIN";
    final String oneSideKey = "ONESIDE";

    /**
     * Parsed rows, static so every instance of this fragment shares it; jsonParsing replaces it
     * with a new list on each run, and both the adapter and onItemClick read it by position.
     */
    public static List<BrockGetset> BrockArr;
    TextView marqueeText;

    ListView listView;
    View rootView;

    CustAdaDelivery adapter;

    /**
     * Created in onCreateView on the main thread, so handleMessage runs there and may touch the
     * ListView; it is assigned before the worker thread starts because jsonParsing sends to it.
     */
    public Handler handler = null;
    /**
     * Fixed six decimals with US symbols, so the decimal separator is a dot whatever the device
     * locale, which keeps the strings readable by Double.parseDouble in onItemClick. Example:
     * "0.05" becomes "0.050000" and "1.2345678" becomes "1.234568".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));

    public ClmDeliveryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_clm_delivery, container, false);

        listView = (ListView) rootView.findViewById(R.id.lstJobing);
        // Tapping a row calls onItemClick on this fragment.
        listView.setOnItemClickListener(this);
        marqueeText = (TextView) rootView.findViewById(R.id.lblmarquee);
        marqueeText.setVisibility(View.GONE);
        // A TextView set to marquee ellipsizing only scrolls while selected; the label starts
        // hidden and is shown only when the source has no rows.
        marqueeText.setSelected(true);


        // Parsing runs off the main thread; every view change made from here goes through a
        // main-looper Handler or the handler field.
        Thread mythread = new Thread() {
            public void run() {

                try {
                    String str = Constants.ClmBrockerageDetails;
                    // An empty string means no data; the marquee stays hidden.
                    if (!str.equals("")) {
                        jsonParsing(str);
                    } else {

                        // The visibility change is posted to the main looper because views may
                        // only be touched on the main thread.
                        Handler hand =  new Handler(Looper.getMainLooper());
                        hand.postDelayed(new Runnable() {
                            public void run() {
                                marqueeText.setVisibility(View.GONE);
                                marqueeText.setVisibility(View.INVISIBLE);

                            }
                        }, 500);

                    }
                } catch (Exception ex) {
                    String str2 = ex.getMessage();

                }
            }
        };


        // The no-argument Handler binds to the looper of the calling thread, here the main one.
        // Message code 1 is the only one acted on; it is sent once per successful parse and
        // rebuilds the adapter over the current BrockArr.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {

                        adapter = new CustAdaDelivery(getActivity(), BrockArr);
                        listView.setAdapter(adapter);


                    } catch (Exception ex) {
                        Handler hand =  new Handler(Looper.getMainLooper());
                        hand.postDelayed(new Runnable() {
                            public void run() {



                            }
                        }, 100);
                    }
                }
            }
        };
        // Started only after handler is assigned, since jsonParsing calls
        // handler.sendEmptyMessage(1) from this worker thread.
        mythread.start();


        return rootView;
    }

    /**
     * Each field is taken only when the key exists, its trimmed value is non-empty and it is not
     * the literal text "null"; otherwise a placeholder is stored, " " for text fields and
     * "0.000000" for numeric ones. A missing "GT" key, malformed JSON or a value
     * Double.parseDouble cannot read throws into the catch block and stops parsing: rows already
     * added stay in BrockArr, but no message is sent, so the list is not bound.
     */
    private void jsonParsing(String str) {
        try {

            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("GT");

            // A fresh list on every call, so a rerun replaces the previous rows instead of
            // appending to them.
            BrockArr = new ArrayList<BrockGetset>();

            if (jsonArray.length() != 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    BrockGetset bg = new BrockGetset();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // The exchange name is kept as trimmed text with no number formatting.
                    if (jsonObject1.has(exchKey) && !jsonObject1.getString(exchKey).trim().equals("") && !jsonObject1.getString(exchKey).equals("null") && !jsonObject1.getString(exchKey).equals(null)) {
                        bg.set_Exch(jsonObject1.getString(exchKey).trim());
                    } else {
                        bg.set_Exch(" ");
                    }
                    if (jsonObject1.has(delPercentKey) && !jsonObject1.getString(delPercentKey).trim().equals("") && !jsonObject1.getString(delPercentKey).equals("null") && !jsonObject1.getString(delPercentKey).equals(null)) {
                        // Percent and minimum values are parsed and reformatted to six decimals
                        // here, so a stored "0.1" reads "0.100000".
                        bg.set_DelPer(decimalFormat.format(Double.parseDouble(jsonObject1.getString(delPercentKey).trim())));
                    } else {
                        bg.set_DelPer("0.000000");
                    }
                    if (jsonObject1.has(delMinKey) && !jsonObject1.getString(delMinKey).trim().equals("") && !jsonObject1.getString(delMinKey).equals("null") && !jsonObject1.getString(delMinKey).equals(null)) {
                        bg.set_DelMin(decimalFormat.format(Double.parseDouble(jsonObject1.getString(delMinKey).trim())));
                    } else {
                        bg.set_DelMin("0.000000");
                    }
                    if (jsonObject1.has(deliveryKey) && !jsonObject1.getString(deliveryKey).trim().equals("") && !jsonObject1.getString(deliveryKey).equals("null") && !jsonObject1.getString(deliveryKey).equals(null)) {
                        bg.set_Delivery(jsonObject1.getString(deliveryKey).trim());
                    } else {
                        bg.set_Delivery(" ");
                    }
                    if (jsonObject1.has(futPercentKey) && !jsonObject1.getString(futPercentKey).trim().equals("") && !jsonObject1.getString(futPercentKey).equals("null") && !jsonObject1.getString(futPercentKey).equals(null)) {
                        bg.set_FutPer(decimalFormat.format(Double.parseDouble(jsonObject1.getString(futPercentKey).trim())));
                    } else {
                        bg.set_FutPer("0.000000");
                    }
                    if (jsonObject1.has(futMinKey) && !jsonObject1.getString(futMinKey).trim().equals("") && !jsonObject1.getString(futMinKey).equals("null") && !jsonObject1.getString(futMinKey).equals(null)) {
                        bg.set_FutMin(decimalFormat.format(Double.parseDouble(jsonObject1.getString(futMinKey).trim())));
                    } else {
                        bg.set_FutMin("0.000000");
                    }
                    if (jsonObject1.has(optPercentKey) && !jsonObject1.getString(optPercentKey).trim().equals("") && !jsonObject1.getString(optPercentKey).equals("null") && !jsonObject1.getString(optPercentKey).equals(null)) {
                        bg.set_OptPer(decimalFormat.format(Double.parseDouble(jsonObject1.getString(optPercentKey).trim())));
                    } else {
                        bg.set_OptPer("0.000000");
                    }
                    if (jsonObject1.has(optMinKey) && !jsonObject1.getString(optMinKey).trim().equals("") && !jsonObject1.getString(optMinKey).equals("null") && !jsonObject1.getString(optMinKey).equals(null)) {
                        bg.set_OptMin(decimalFormat.format(Double.parseDouble(jsonObject1.getString(optMinKey).trim())));
                    } else {
                        bg.set_OptMin("0.000000");
                    }
                    if (jsonObject1.has(jobPercentKey) && !jsonObject1.getString(jobPercentKey).trim().equals("") && !jsonObject1.getString(jobPercentKey).equals("null") && !jsonObject1.getString(jobPercentKey).equals(null)) {
                        bg.set_JobPer(decimalFormat.format(Double.parseDouble(jsonObject1.getString(jobPercentKey).trim())));
                    } else {
                        bg.set_JobPer("0.000000");
                    }
                    if (jsonObject1.has(jobMinKey) && !jsonObject1.getString(jobMinKey).trim().equals("") && !jsonObject1.getString(jobMinKey).equals("null") && !jsonObject1.getString(jobMinKey).equals(null)) {
                        bg.set_JobMin(decimalFormat.format(Double.parseDouble(jsonObject1.getString(jobMinKey).trim())));
                    } else {
                        bg.set_JobMin("0.000000");
                    }
                    // The four currency fields are stored as trimmed raw text, unlike the other
                    // numeric fields; onItemClick formats them to six decimals when the popup is
                    // built, so a non-numeric value here only fails at tap time.
                    if (jsonObject1.has(curFutPercentKey) && !jsonObject1.getString(curFutPercentKey).trim().equals("") && !jsonObject1.getString(curFutPercentKey).equals("null") && !jsonObject1.getString(curFutPercentKey).equals(null)) {
                        bg.set_CurFutPer(jsonObject1.getString(curFutPercentKey).trim());
                    } else {
                        bg.set_CurFutPer("0.000000");
                    }
                    if (jsonObject1.has(curFutMinKey) && !jsonObject1.getString(curFutMinKey).trim().equals("") && !jsonObject1.getString(curFutMinKey).equals("null") && !jsonObject1.getString(curFutMinKey).equals(null)) {
                        bg.set_CurFutMin(jsonObject1.getString(curFutMinKey).trim());
                    } else {
                        bg.set_CurFutMin("0.000000");
                    }
                    if (jsonObject1.has(curOptPercentKey) && !jsonObject1.getString(curOptPercentKey).trim().equals("") && !jsonObject1.getString(curOptPercentKey).equals("null") && !jsonObject1.getString(curOptPercentKey).equals(null)) {
                        bg.set_CurOptPer(jsonObject1.getString(curOptPercentKey).trim());
                    } else {
                        bg.set_CurOptPer("0.000000");
                    }
                    if (jsonObject1.has(curOptMinKey) && !jsonObject1.getString(curOptMinKey).trim().equals("") && !jsonObject1.getString(curOptMinKey).equals("null") && !jsonObject1.getString(curOptMinKey).equals(null)) {
                        bg.set_CurOptMin(jsonObject1.getString(curOptMinKey).trim());
                    } else {
                        bg.set_CurOptMin("0.000000");
                    }
                    if (jsonObject1.has(oneSideKey) && !jsonObject1.getString(oneSideKey).trim().equals("") && !jsonObject1.getString(oneSideKey).equals("null") && !jsonObject1.getString(oneSideKey).equals(null)) {
                        bg.set_oneSide(jsonObject1.getString(oneSideKey).trim());
                    } else {
                        bg.set_oneSide(" ");
                    }

                    BrockArr.add(bg);
                }
                // Sent once, after every row is added, so the adapter is built over the complete
                // list from this run.
                handler.sendEmptyMessage(1);
            } else {
                // An empty "GT" array shows the marquee label instead of a list, after a one
                // second delay on the main thread.
                Handler hand =  new Handler(Looper.getMainLooper());
                hand.postDelayed(new Runnable() {
                    public void run() {
                        marqueeText.setSelected(true);
                        marqueeText.setVisibility(View.VISIBLE);

                    }
                }, 1000);
            }

        } catch (Exception exception) {
            String str2 = exception.getMessage();
        }
    }

    /**
     * Opens a detail popup for the tapped row. position indexes BrockArr directly, which matches
     * the list because the adapter was built from that same list. Any exception, such as a value
     * Double.parseDouble cannot read, is caught and the popup is not shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable (true);
                dialog.setContentView(R.layout.popup_clmbrokerage_detailview);

                TextView exch = (TextView) dialog.findViewById(R.id.lblExch);
                TextView delper = (TextView) dialog.findViewById(R.id.lbldelper);
                TextView delmin = (TextView) dialog.findViewById(R.id.lbldelmin);
                TextView del = (TextView) dialog.findViewById(R.id.lblDel);

                TextView futper = (TextView) dialog.findViewById(R.id.txtfutper);
                TextView futmin = (TextView) dialog.findViewById(R.id.txtfutmin);
                TextView optper = (TextView) dialog.findViewById(R.id.txtoptper);
                TextView optmin = (TextView) dialog.findViewById(R.id.txtoptmin);
                TextView curfutper = (TextView) dialog.findViewById(R.id.txtcurfutper);
                TextView curfutmin = (TextView) dialog.findViewById(R.id.txtcurfutmin);
                TextView cuoptper = (TextView) dialog.findViewById(R.id.txtcuroptper);
                TextView curoptmin = (TextView) dialog.findViewById(R.id.txtcuroptmin);
                TextView onside = (TextView) dialog.findViewById(R.id.txtoneside);


                BrockGetset bg = BrockArr.get(position);

                // Passes the tapped index to the adapter before the popup is shown.
                adapter.setSelectedIndex(position);

                exch.setText(bg.get_Exch());

                // Delivery percent and minimum were already formatted in jsonParsing and are shown
                // as stored, without the " : " prefix that the rows below use.
                delper.setText(bg.get_DelPer());
                delmin.setText(bg.get_DelMin());
                del.setText(bg.get_Delivery());

                // Future and option values are already six-decimal strings, so parsing and
                // formatting them again gives the same text: "0.100000" stays "0.100000".
                futper.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_FutPer())));
                futmin.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_FutMin())));
                optper.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_OptPer())));
                optmin.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_OptMin())));

                // Currency values are formatted here for the first time, so a stored "0.5" is
                // shown as " : 0.500000".
                curfutper.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_CurFutPer())));
                curfutmin.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_CurFutMin())));
                cuoptper.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_CurOptPer())));
                curoptmin.setText(" : " + decimalFormat.format(Double.parseDouble(bg.get_CurOptMin())));

                onside.setText(" : " + bg.get_oneSide());

                dialog.show();

        } catch (Exception exception) {
            String str=exception.getMessage();
        }

    }
}
