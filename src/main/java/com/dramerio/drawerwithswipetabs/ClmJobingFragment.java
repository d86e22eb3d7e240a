/*
 * Lists jobbing brokerage rates from the JSON in Constants.ClmBrockerageDetails. onCreateView
 * inflates the layout, creates a UI-thread handler and then starts a worker thread. The worker
 * parses the GT array into the static BrockArr list and sends message 1. The handler then builds a
 * CustAdaBrokJobbing adapter on the UI thread. A label appears after one second when the array is
 * empty, and stays hidden when no JSON string is stored.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.BrockGetset;
import com.dramerio.CustAdapter.CustAdaBrokJobbing;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClmJobingFragment extends Fragment {
    View rootView;

    ListView listView;
    TextView marqueeLabel;
    /**
     * JSON keys for each record. jsonParsing reads only the exchange, jobbing-percent and
     * jobbing-minimum keys.
     */
    final String keyExchange = "CEXCHANGE", keyJobPercent = "NJOBBPERCENT", keyJobMin = "NJOBBMIN", keyDelPercent = "NDELPERCENT"
            , keyDelMin = "NDELMIN", keyDelivery = "DELIVERY", keyFutPercent = "NFUTPERCENT", keyFutMin = "NFUTMIN",
            keyOptPercent = "NOPTPERCENT", keyOptMin = "NOPTMIN", keyCurFutPercent = "NCURFUTPERCENT", keyCurFutMin = "NCURFUTMIN",
            keyCurOptPercent = "NCUROPTPERCENT", keyCurOptMin = "NCUROPTMIN", keyOneSide = "ONESIDE";

    CustAdaBrokJobbing adapter;
    public Handler handler = null;
    /**
     * Static, so every instance shares one list. Each parse replaces it with a new list before
     * filling it.
     */
    public static List<BrockGetset> BrockArr;
    /**
     * Always six decimal places; for example, "0.05" displays as "0.050000".
     */
    DecimalFormat formatter = new DecimalFormat("0.000000");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_clm_jobing, container, false);
        listView = (ListView) rootView.findViewById(R.id.lstJobing);
        marqueeLabel = (TextView)rootView.findViewById(R.id.lblmarquee);
        marqueeLabel.setVisibility(View.GONE);
        marqueeLabel.setSelected(true);
        // Parsing runs off the UI thread, and views are touched only through handlers bound to the
        // main looper.
        Thread threadres = new Thread() {
            public void run() {
                try {

                    String StrBrockerage = Constants.ClmBrockerageDetails;

                    if (StrBrockerage.equals("")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                marqueeLabel.setVisibility(View.GONE);
                                // The label ends INVISIBLE, so it keeps its space in the layout
                                // while hidden.
                                marqueeLabel.setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                    } else {
                        jsonParsing(StrBrockerage);
                    }

                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        };

        // Created before threadres.start(), so jsonParsing always finds it set. The no-argument
        // constructor binds it to the thread running onCreateView, which is the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // If building the adapter fails, the list is left without one.
                        adapter = new CustAdaBrokJobbing(getActivity(), BrockArr);
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed(new Runnable() {
                            @Override

                            public void run() {

                            }

                        }, 100);
                    }
                }
            }
        };
        threadres.start();
        return  rootView;
    }

    private void jsonParsing(String StrBrockerage) {
        try {
            JSONObject object = new JSONObject(StrBrockerage);
            JSONArray jsonArray = object.getJSONArray("GT");
            BrockArr = new ArrayList<BrockGetset>();

            if (jsonArray.length()!=0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BrockGetset brockGetset = new BrockGetset();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Missing, blank or "null" values fall back to a single space for the exchange
                    // and "0.000000" for the rates.
                    if (jsonObject.has(keyExchange) && !jsonObject.getString(keyExchange).trim().equals("") && !jsonObject.getString(keyExchange).equals("null") && !jsonObject.getString(keyExchange).equals(null)) {
                        brockGetset.set_Exch(jsonObject.getString(keyExchange).trim());
                    } else {
                        brockGetset.set_Exch(" ");
                    }


                    if (jsonObject.has(keyJobPercent) && !jsonObject.getString(keyJobPercent).trim().equals("") && !jsonObject.getString(keyJobPercent).equals("null") && !jsonObject.getString(keyJobPercent).equals(null)) {

                        // A rate that is present but not numeric makes parseDouble throw, which
                        // aborts the whole parse, so no message is sent.
                        brockGetset.set_JobPer(formatter.format(Double.parseDouble(jsonObject.getString(keyJobPercent).trim())));
                    } else {
                        brockGetset.set_JobPer("0.000000");
                    }


                    if (jsonObject.has(keyJobMin) && !jsonObject.getString(keyJobMin).trim().equals("") && !jsonObject.getString(keyJobMin).equals("null") && !jsonObject.getString(keyJobMin).equals(null)) {
                        brockGetset.set_JobMin(formatter.format(Double.parseDouble(jsonObject.getString(keyJobMin).trim())));
                    } else {
                        brockGetset.set_JobMin("0.000000");
                    }


                    BrockArr.add(brockGetset);
                }//for loop closed
                // Sent only after the loop finishes, so the adapter is built from the complete
                // list.
                handler.sendEmptyMessage(1);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                // For an empty GT array, the label appears after one second and the list gets no
                // adapter.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marqueeLabel.setSelected(true);
                        marqueeLabel.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}
