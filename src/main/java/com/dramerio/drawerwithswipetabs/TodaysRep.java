/*
 * Shows per-security rows parsed from a JSON reply already held in Constants.ConRak, and opens a
 * detail dialog when a row is tapped. onCreateView inflates the views, creates a main-thread
 * handler, and starts a worker thread. That thread takes the fourth '~'-separated field, parses
 * its "GT" array into Today objects in todayList, and then sends message 1. The handler then binds
 * a CustAdaRakTdy adapter over that list and hides the progress bar, and onItemClick relies on
 * both todayList and adapter having been set this way. Separately, onResume sends a ten-parameter
 * web-service call on another thread and uses the reply only to choose between quietly hiding the
 * progress bar and showing a failure toast.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaRakTdy;
import com.dramerio.CustAdapter.Today;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The fragment is its own item-click listener, so onItemClick below is the handler that
 * onCreateView registers on the list.
 */
public class TodaysRep extends Fragment implements ListView.OnItemClickListener{
    View rootView;
    public TextView tv;

    /**
     * Created in onCreateView before the worker thread starts; only message what == 1 is acted on.
     */
    public Handler handler = null;
    /**
     * Replaced by a new list on each parse; it is filled on the worker thread and then read on the
     * main thread by the adapter and by onItemClick.
     */
    List<Today> todayList;
    ListView listView = null;
    CustAdaRakTdy adapter;
    ProgressBar progressBar;
    /**
     * Fourth '~'-separated field of Constants.ConRak: either the exact text "No Internet" or the
     * JSON reply.
     */
    public String res;

    /**
     * Suppresses lint's warning that the anonymous Handler subclass below keeps a reference to
     * this fragment.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.rak_today_main, container, false);

        listView = (ListView) rootView.findViewById(R.id.lstRakTodayLst);
        progressBar = (ProgressBar) rootView.findViewById(R.id.RTpgBarMenu);
        // The MULTIPLY filter tints the spinner drawable with rgb(51, 255, 225); the bar stays
        // visible until parsing finishes or fails.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);

        // Label that is hidden shortly after the worker starts and shown again only when the "GT"
        // array is empty.
        tv = rootView.findViewById(R.id.lblmarquee);

        listView.setOnItemClickListener(this);

        // The no-argument Handler binds to the current thread's looper; onCreateView runs on the
        // main thread, so handleMessage can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The adapter gets the same list instance that onItemClick indexes, so list
                    // positions and todayList indexes match.
                    adapter = new CustAdaRakTdy(getActivity(), todayList);
                    listView.setAdapter(adapter);

                    progressBar.setVisibility(View.INVISIBLE);

                }
            }
        };
        // This try only covers creating and starting the thread; exceptions thrown inside run()
        // are not caught here.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Views may only be changed on the main thread, so the hide is posted to the
                    // main looper and runs after 500 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv.setVisibility(View.GONE);
                            // The second call wins, so the label ends up INVISIBLE and still takes
                            // its space in the layout.
                            tv.setVisibility(View.INVISIBLE);
                        }
                    },500);

                    // Split limit -1 keeps trailing empty fields, so the reply can still sit at
                    // index 3 when later fields are empty. Fewer than four '~'-separated parts
                    // throws here, outside parseTodayRows's catch.
                    String[] arrData = Constants.ConRak.split("\\~", -1);
                    // Example: a ConRak of "a~b~c~No Internet" gives res "No Internet".
                    res = arrData[3].toString();

                    // Exact, case-sensitive match. After 1 s a toast is shown, but only if the
                    // fragment is still attached, and the progress bar is hidden; no adapter is
                    // set.
                    if ("No Internet".equals(res)){
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },1000);
                    }else{
                        parseTodayRows(res);
                    }
                }

                // Runs on the worker thread. Any exception in here ends the whole parse, and the
                // catch below handles it.
                private void parseTodayRows(String json) {

                    try {
                        // Replaces every "null" substring in the raw text before parsing, so
                        // {"NNETQTY":null} becomes {"NNETQTY":0.00}. This also changes any text
                        // value that contains those four letters.
                        String jsonfile = json.replace("null","0.00");
                        JSONObject objClient = new JSONObject(jsonfile);
                        // Throws if "GT" is missing or is not an array; the catch below then hides
                        // the progress bar and nothing is listed.
                        JSONArray jsonarray = objClient.getJSONArray("GT");
                        // Rows are appended in array order, so row i of the ListView is
                        // todayList.get(i).
                        todayList = new ArrayList<>();

                        // With an empty array no message is sent and no adapter is set. After 1 s
                        // the progress bar is hidden and the label is shown and selected, since a
                        // marquee TextView only scrolls while selected.
                        if (jsonarray.length() != 0) {

                            for (int i = 0; i < jsonarray.length(); i++) {

                                Today today = new Today();
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                // These four keys are required: getString throws if any of them is
                                // absent, which drops this row and all later rows.
                                today.setisinCode(jsonobject.getString("CISINCODE"));
                                today.setBseCd(jsonobject.getString("CBSECODE"));
                                today.setNseCd(jsonobject.getString("CNSECODE"));
                                today.setNtQty(jsonobject.getString("NNETQTY"));

                                // Also required. parseDouble throws on non-numeric text, and a
                                // value of zero takes the else branch and is stored as "0.00".
                                if (Double.parseDouble(jsonobject.getString("NMARKETBEFOREVALUE")) != 0) {

                                    // Multiplying by 100.00 and dividing by 100 gives the same
                                    // value apart from floating-point rounding. For example,
                                    // "1234.5" becomes 1234.5, which formats as "1234.50".
                                    marketValue = ((Double.parseDouble(jsonobject.getString("NMARKETBEFOREVALUE")) *100.00) / 100);
                                    marketValueText = decimalFormat.format(marketValue).toString();

                                    today.setNtVal(marketValueText);
                                }else{
                                    today.setNtVal("0.00");
                                }

                                // Every optional key below follows one rule: it is used only if
                                // present, non-blank and not the text "null". Otherwise a default
                                // is stored, "" for text and "0.00" for numbers.
                                if (jsonobject.has(scripSeriesKey) && !jsonobject.getString(scripSeriesKey).trim().equals("") && !jsonobject.getString(scripSeriesKey).equals("null")) {
                                    today.set_scripSeries(jsonobject.getString(scripSeriesKey).trim());
                                }else{
                                    today.set_scripSeries("");
                                }

                                if (jsonobject.has(logQtyKey) && !jsonobject.getString(logQtyKey).trim().equals("") && !jsonobject.getString(logQtyKey).equals("null")) {
                                    // Numeric values are parsed and reformatted to two decimals,
                                    // so "12" becomes "12.00" and "3.456" becomes "3.46". A value
                                    // that is present but not numeric throws and ends the whole
                                    // parse.
                                    today.set_logQty(decimalFormat.format(Double.parseDouble(jsonobject.getString(logQtyKey))));
                                }else{
                                    today.set_logQty("0.00");
                                }

                                if (jsonobject.has(buyQtyKey) && !jsonobject.getString(buyQtyKey).trim().equals("") && !jsonobject.getString(buyQtyKey).equals("null")) {
                                    today.set_buyQty(decimalFormat.format(Double.parseDouble(jsonobject.getString(buyQtyKey))));
                                }else{
                                    today.set_buyQty("0.00");
                                }

                                if (jsonobject.has(buyValueKey) && !jsonobject.getString(buyValueKey).trim().equals("") && !jsonobject.getString(buyValueKey).equals("null")) {
                                    today.set_buyValue(decimalFormat.format(Double.parseDouble(jsonobject.getString(buyValueKey))));
                                }else{
                                    today.set_buyValue("0.00");
                                }

                                if (jsonobject.has(buyAvgKey) && !jsonobject.getString(buyAvgKey).trim().equals("") && !jsonobject.getString(buyAvgKey).equals("null")) {
                                    today.set_buyAvg(decimalFormat.format(Double.parseDouble(jsonobject.getString(buyAvgKey))));
                                }else{
                                    today.set_buyAvg("0.00");
                                }

                                if (jsonobject.has(sellQtyKey) && !jsonobject.getString(sellQtyKey).trim().equals("") && !jsonobject.getString(sellQtyKey).equals("null")) {
                                    today.set_sellQty(decimalFormat.format(Double.parseDouble(jsonobject.getString(sellQtyKey))));
                                }else{
                                    today.set_sellQty("0.00");
                                }

                                if (jsonobject.has(sellValueKey) && !jsonobject.getString(sellValueKey).trim().equals("") && !jsonobject.getString(sellValueKey).equals("null")) {
                                    today.set_sellValue(decimalFormat.format(Double.parseDouble(jsonobject.getString(sellValueKey))));
                                }else{
                                    today.set_sellValue("0.00");
                                }

                                if (jsonobject.has(sellAvgKey) && !jsonobject.getString(sellAvgKey).trim().equals("") && !jsonobject.getString(sellAvgKey).equals("null")) {
                                    today.set_sellAvg(decimalFormat.format(Double.parseDouble(jsonobject.getString(sellAvgKey))));
                                }else{
                                    today.set_sellAvg("0.00");
                                }

                                if (jsonobject.has(averageKey) && !jsonobject.getString(averageKey).trim().equals("") && !jsonobject.getString(averageKey).equals("null")) {
                                    today.set_Avg(decimalFormat.format(Double.parseDouble(jsonobject.getString(averageKey))));
                                }else{
                                    today.set_Avg("0.00");
                                }

                                // The NCLOSINGRATE value is stored through set_marketbeforeValue,
                                // and the dialog shows it in its txtMktRate view.
                                if (jsonobject.has(closingRateKey) && !jsonobject.getString(closingRateKey).trim().equals("") && !jsonobject.getString(closingRateKey).equals("null")) {
                                    today.set_marketbeforeValue(decimalFormat.format(Double.parseDouble(jsonobject.getString(closingRateKey))));
                                }else{
                                    today.set_marketbeforeValue("0.00");
                                }

                                // The modification time is kept as the raw trimmed-check string,
                                // without any formatting.
                                if (jsonobject.has(modTimeKey) && !jsonobject.getString(modTimeKey).trim().equals("") && !jsonobject.getString(modTimeKey).equals("null")) {
                                    today.set_modTime(jsonobject.getString(modTimeKey));
                                }else{
                                    today.set_modTime("");
                                }

                                if (jsonobject.has(varPercentKey) && !jsonobject.getString(varPercentKey).trim().equals("") && !jsonobject.getString(varPercentKey).equals("null")) {
                                    today.set_varPercent(decimalFormat.format(Double.parseDouble(jsonobject.getString(varPercentKey))));
                                }else{
                                    today.set_varPercent("0.00");
                                }

                                if (jsonobject.has(varMarginKey) && !jsonobject.getString(varMarginKey).trim().equals("") && !jsonobject.getString(varMarginKey).equals("null")) {
                                    today.set_varMargin(decimalFormat.format(Double.parseDouble(jsonobject.getString(varMarginKey))));
                                }else{
                                    today.set_varMargin("0.00");
                                }

                                if (jsonobject.has(marketValueKey) && !jsonobject.getString(marketValueKey).trim().equals("") && !jsonobject.getString(marketValueKey).equals("null")) {
                                    today.set_marketValue(decimalFormat.format(Double.parseDouble(jsonobject.getString(marketValueKey))));
                                }else{
                                    today.set_marketValue("0.00");
                                }

                                if (jsonobject.has(todayQtyKey) && !jsonobject.getString(todayQtyKey).trim().equals("") && !jsonobject.getString(todayQtyKey).equals("null")) {
                                    today.set_todayQty(decimalFormat.format(Double.parseDouble(jsonobject.getString(todayQtyKey))));
                                }else{
                                    today.set_todayQty("0.00");
                                }

                                if (jsonobject.has(todayMtmKey) && !jsonobject.getString(todayMtmKey).trim().equals("") && !jsonobject.getString(todayMtmKey).equals("null")) {
                                    today.set_todayMTM(decimalFormat.format(Double.parseDouble(jsonobject.getString(todayMtmKey))));
                                }else{
                                    today.set_todayMTM("0.00");
                                }

                                if (jsonobject.has(logicalMtmKey) && !jsonobject.getString(logicalMtmKey).trim().equals("") && !jsonobject.getString(logicalMtmKey).equals("null")) {
                                    today.set_logicalMTM(decimalFormat.format(Double.parseDouble(jsonobject.getString(logicalMtmKey))));
                                }else{
                                    today.set_logicalMTM("0.00");
                                }

                                // This is the same NMARKETBEFOREVALUE key used for the net value
                                // above, so set_closingRate and setNtVal hold the same two-decimal
                                // text. The dialog shows this one in txtOpenCredit.
                                if (jsonobject.has(marketBeforeValueKey) && !jsonobject.getString(marketBeforeValueKey).trim().equals("") && !jsonobject.getString(marketBeforeValueKey).equals("null")) {
                                    today.set_closingRate(decimalFormat.format(Double.parseDouble(jsonobject.getString(marketBeforeValueKey))));
                                }else{
                                    today.set_closingRate("0.00");
                                }


                                // A row is added only after all of its fields are set, so a row
                                // that fails partway is never listed.
                                todayList.add(today);
                            }

                            // This runs on the worker thread; handler is assigned before the
                            // thread is started.
                            handler.sendEmptyMessage(1);

                        } else {

                            // Empty-array path: the views are touched from the main looper after 1
                            // s.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    tv.setSelected(true);
                                    tv.setVisibility(View.VISIBLE);
                                }
                            },1000);
                        }
                    }
                    catch (Exception e) {
                        // Reached on a JSON error, a missing required key or non-numeric text. No
                        // message is sent, so the list keeps whatever adapter it already had.
                        MyApplication.getInstance().trackException(e);

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },100);
                    }
                }

            }).start();

        } catch (Exception ex) {

            ex.getMessage();

            // Reached only if creating or starting the worker thread throws.
            MyApplication.getInstance().trackException(ex);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            },100);
        }
        // Returns at once; the list fills in later, when the handler receives message 1.
        return rootView;
    }

    /**
     * i is the tapped position and is used directly as an index into todayList. If no parse has
     * completed, the exception is caught below and no dialog appears.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        try {

            Today today = todayList.get(i);
            // Tells the adapter which row to mark as selected before the dialog opens.
            adapter.setSelectedIndex(i);

            // A new dialog is built on each tap; it has no title bar and setCancelable(true) lets
            // the user dismiss it.
            final Dialog  dialog = new Dialog(getContext(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_layout_rak_today_detail);
            
            TextView txtIsin = (TextView)dialog.findViewById(R.id.lblIsinCode);
            TextView txtBse = (TextView)dialog.findViewById(R.id.lblBseCode);
            TextView txtNse = (TextView)dialog.findViewById(R.id.lblNseCode);
            TextView txtNetQty = (TextView)dialog.findViewById(R.id.lblNetQty);
            TextView txtNetVal = (TextView)dialog.findViewById(R.id.lblNetValue);

            TextView txtscripSeries = (TextView)dialog.findViewById(R.id.txtScripSeries);
            TextView txtLogQty = (TextView)dialog.findViewById(R.id.txtLogQty);
            TextView txtBuyQty = (TextView)dialog.findViewById(R.id.txtBuyQty);
            TextView txtBuyAvg = (TextView)dialog.findViewById(R.id.txtBuyAvg);
            TextView txtBuyValue = (TextView)dialog.findViewById(R.id.txtBuyValue);

            TextView txtSellQty = (TextView)dialog.findViewById(R.id.txtSellQty);
            TextView txtAverage = (TextView)dialog.findViewById(R.id.txtAvgRate);
            TextView txtClosing = (TextView)dialog.findViewById(R.id.txtMktRate);
            TextView txtModTime = (TextView)dialog.findViewById(R.id.txtModTime);
            TextView txtVarPer = (TextView)dialog.findViewById(R.id.txtVarPercent);

            TextView txtVarMar = (TextView)dialog.findViewById(R.id.txtVarMargin);
            TextView txtMarVal = (TextView)dialog.findViewById(R.id.txtMktValue);
            TextView txtTodayQty = (TextView)dialog.findViewById(R.id.txtTodayQty);
            TextView txtTodayMTM = (TextView)dialog.findViewById(R.id.txtTodayMTM);
            TextView txtLogicMTM = (TextView)dialog.findViewById(R.id.txtLogMTM);
            TextView txtOpen = (TextView)dialog.findViewById(R.id.txtOpenCredit);
            
            // The first five values are shown as stored. The rest get a " : " prefix, so a buy
            // quantity of "12.00" shows as " : 12.00".
            txtIsin.setText(today.getisinCode());
            txtBse.setText(today.getBseCd());
            txtNse.setText(today.getNseCd());
            txtNetQty.setText(today.getNtQty());
            txtNetVal.setText(today.getNtVal());

            txtscripSeries.setText(" : " + today.get_scripSeries());
            txtLogQty.setText(" : " + today.get_logQty());
            txtBuyQty.setText(" : " + today.get_buyQty());
            txtBuyAvg.setText(" : " + today.get_buyAvg());
            txtBuyValue.setText(" : " + today.get_buyValue());

            txtSellQty.setText(" : " + today.get_sellQty());
            txtAverage.setText(" : " + today.get_Avg());
            // txtMktRate receives the NCLOSINGRATE value (see parseTodayRows).
            txtClosing.setText(" : " + today.get_marketbeforeValue());
            txtModTime.setText(" : " + today.get_modTime());
            txtVarPer.setText(" : " + today.get_varPercent());

            txtVarMar.setText(" : " + today.get_varMargin());
            txtMarVal.setText(" : " + today.get_marketValue());
            txtTodayQty.setText(" : " + today.get_todayQty());
            txtTodayMTM.setText(" : " + today.get_todayMTM());
            txtLogicMTM.setText(" : " + today.get_logicalMTM());
            // txtOpenCredit receives the NMARKETBEFOREVALUE value.
            txtOpen.setText(" : " + today.get_closingRate());

            dialog.show();
        } catch (Exception ex) {
            // Any failure while building the dialog is logged at debug level with an empty tag,
            // and no dialog is shown.
            Log.d("", ex.getMessage());
        }

    }

    /**
     * Runs on every resume, after onCreateView, so progressBar is already set when
     * initiateSerViceCall1 uses it. It builds ten named ksoap2 parameters and calls the
     * "OptionHistory" module.
     */
    @Override
    public void onResume() {
        super.onResume();
        String moduleNam = "OptionHistory";

        PropertyInfo p1 = new PropertyInfo();
        PropertyInfo p2 = new PropertyInfo();
        PropertyInfo p3 = new PropertyInfo();
        PropertyInfo p4 = new PropertyInfo();
        PropertyInfo p5 = new PropertyInfo();
        PropertyInfo p6 = new PropertyInfo();
        PropertyInfo p7 = new PropertyInfo();
        PropertyInfo p8 = new PropertyInfo();
        PropertyInfo p9 = new PropertyInfo();
        PropertyInfo p10 = new PropertyInfo();

        PropertyInfo[] propertyInfo = new PropertyInfo[]{p1, p2, p3, p4, p5, p6, p7, p8, p9, p10};

        // Firm, operator, data string, financial year and branch values all come from the static
        // session fields in Constants.
        propertyInfo[0].setName("lcFirmnumber");
        propertyInfo[0].setValue(Constants.ConLDFirmNum);

        propertyInfo[1].setName("cOperator");
        propertyInfo[1].setValue(Constants.LD_UID);

        propertyInfo[2].setName("cMenuLevelname");
        propertyInfo[2].setValue("Query Data");

        propertyInfo[3].setName("cMenuname");
        propertyInfo[3].setValue("Todays Report Tab");

        propertyInfo[4].setName("nAspuniqueid");
        // The numeric values here and below are autoboxed to Integer objects for the SOAP request.
        propertyInfo[4].setValue(0);

        propertyInfo[5].setName("NACCESSEDFROM");
        propertyInfo[5].setValue(5);

        propertyInfo[6].setName("cLogincomputer");
        propertyInfo[6].setValue("");

        propertyInfo[7].setName("lcDataString");
        propertyInfo[7].setValue(Constants.LD_ConStr);
        
        propertyInfo[8].setName("lcFinancialYear");
        propertyInfo[8].setValue(Constants.ConLDFinYrs);

        propertyInfo[9].setName("lcBranchId");
        propertyInfo[9].setValue(Constants.ConBranchId);

        initiateSerViceCall1(moduleNam, propertyInfo);
    }

    /**
     * Shows the progress bar, then makes the blocking call AndroidUtils.callWebService on a new
     * thread and passes the reply to fileHandler.
     */
    private void initiateSerViceCall1(final String moduleName, final PropertyInfo[] property) {

        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            public void run() {

                try {
                    String response = AndroidUtils.callWebService(moduleName, property);
                    Message msg = new Message();
                    msg.obj = response;
                    fileHandler(response);
                } catch (Exception ex) {
                    // If the call throws, it is tracked and a toast is shown 10 ms later on the
                    // main looper.
                    MyApplication.getInstance().trackException(ex);

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },10);
                }
            }

            // If the reply starts with "99", the progress bar is only hidden; any other reply
            // shows "Option History Failed" (only if the fragment is still attached) and also
            // hides it. For example, "99..." stays silent, while "01..." shows the toast.
            private void fileHandler(String msg) {
                try {
                    final String response = msg;
                    if (response.startsWith("99")) {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },10);

                    } else {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },10);
                    }
                } catch (Exception e) {

                    e.getMessage();
                    // Handles a null reply too, since startsWith on null throws and lands here.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },10);
                }
            }
        }).start();
    }

    /**
     * Shared by parseTodayRows on the worker thread. These are instance fields, not locals.
     */
    String marketValueText;

    /**
     * JSON key names for the optional per-row fields read in parseTodayRows.
     */
    final String scripSeriesKey = "CSCRIPSERIES"; final String logQtyKey = "NLOGQTY"; final String buyQtyKey = "NBUYQTY";
    final String buyValueKey = "NBUYVALUE"; final String buyAvgKey = "NBUYAVG"; final String sellQtyKey = "NSELLQTY";
    final String sellValueKey = "NSELLVALUE"; final String sellAvgKey = "NSELLAVG"; final String averageKey = "NAVERAGE";
    final String closingRateKey = "NCLOSINGRATE"; final String modTimeKey = "CMODTIME"; final String varPercentKey = "NVARPERCENT";
    final String varMarginKey = "NVARMARGIN";final String  marketValueKey = "NMARKETVALUE"; final String  todayQtyKey = "NTODAYQTY";
    /**
     * marketBeforeValueKey holds the same literal key that parseTodayRows reads directly for the
     * net value.
     */
    final String  todayMtmKey = "NTODAYMTM";final String  logicalMtmKey = "NLOGICALMTM"; final String  marketBeforeValueKey = "NMARKETBEFOREVALUE";

    /**
     * The "0.00" pattern always gives two decimals and at least one integer digit, with no
     * grouping. It rounds half-even and uses the default locale's decimal separator.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    Double defaultValue = 0.00;
    /**
     * Holds the net value of the most recently parsed non-zero row.
     */
    Double marketValue = 0.00;
}
