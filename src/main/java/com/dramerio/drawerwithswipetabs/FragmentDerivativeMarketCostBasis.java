/*
 * Shows a derivative cost-basis report as a searchable list with a detail popup for each row, and
 * reports every resume of the screen to a web service. onCreateView inflates the layout, wires the
 * search box and a main-thread Handler, then starts a worker thread that reads the report JSON
 * held in Constants.ConGDNOSRep and passes it to jsonParsing. jsonParsing turns each entry of the
 * "GT" array into a GDNOS row of two-decimal strings, stores the rows in gdnosList and sends
 * message 1. On that message the Handler builds the adapter and hides the progress bar, so
 * onItemClick, which reads both gdnosList and the adapter, only has rows to open after it.
 * onResume calls optionHistory, which builds ten SOAP parameters and sends them on another worker
 * thread through initiateOptionCall.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaGDNOSCost;
import com.dramerio.CustAdapter.GDNOS;
import com.dramerio.app.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Acts as its own list click listener; several fields below are written on worker threads and read
 * on the main thread.
 */
public class FragmentDerivativeMarketCostBasis extends Fragment implements AdapterView.OnItemClickListener {
    View rootView;
    Double zeroValue = 0.00;
    /**
     * Fixed to two decimals with US symbols, so every value it formats uses '.' as the separator
     * whatever the device locale, and Double.parseDouble in onItemClick can read it back; for
     * example 1250.5 becomes "1250.50" and -3 becomes "-3.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    EditText searchEdit;

    CustAdaGDNOSCost adapter;
    /**
     * Filled by jsonParsing on the worker thread and read on the main thread by the Handler and by
     * onItemClick; it stays null when the report text is empty or "GT" has no entries.
     */
    List<GDNOS> gdnosList;
    ListView listView = null;

    String formattedPrice, formattedOutAvg, formattedOutValue, formattedProfitLoss, formattedSaleValue, formattedPurchaseValue;
    Double strikePrice, stockAvgValue, outStockValue, profitLossValue, purchaseValue, saleValue;
    ProgressBar progressBar;
    /**
     * Created in onCreateView on the main thread, so messages sent to it from the worker thread
     * are handled on the main thread; only message 1 is acted on.
     */
    public Handler handler = null;
    /**
     * Holds the last nonzero NPROFITLOSS value read by jsonParsing.
     */
    public Double ProftlossNet = 0.0;
    int recordCount = 0;
    /**
     * Running sum of every nonzero NPROFITLOSS in the report, reset to zero at the start of each
     * jsonParsing call.
     */
    public Double TotalPRofitLoss = 0.0;
    TextView noRecordView;

    /**
     * Compared in onItemClick; while it is "GDNOS" the detail row of the popup is made visible.
     */
    String reportType = "GDNOS";
    File pdfFile = null;
    File outputFile = null;
    ImageView downloadPdfView;
    public String res;
    public String temp;
    Handler downloadHandler = null;
    String filterText = "";
    boolean isActive = true;
    public String reportJson;
    AlertDialog.Builder dialogBuilder;
    String reportData;
    public static final String TAG = "Download PDF";
    public static final String MyPASSWORD = "MyPass";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A VmPolicy built with nothing enabled detects nothing, so installing it replaces any VM
        // checks set earlier in the process with none.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        try {
            rootView = inflater.inflate(R.layout.fragment_portfolio_derivativebasis, container, false);
            listView = (ListView) rootView.findViewById(R.id.lstGDCostList);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pbGCNOSCR);
            noRecordView = (TextView) rootView.findViewById(R.id.norecord);
            // MULTIPLY blends the spinner drawable with the given RGB color to tint it.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
            searchEdit = (EditText) rootView.findViewById(R.id.search);
            downloadPdfView = (ImageView) rootView.findViewById(R.id.downloadPdf);
        } catch (Exception exception) {
            exception.getMessage();
        }
        dialogBuilder = new AlertDialog.Builder(getActivity());
        listView.setOnItemClickListener(this);
        reportJson = Constants.ConGDNOSRep;
        // Filtering happens after each edit: the text is lowercased with the device locale and
        // handed to adapter.filter, which does the matching.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    // adapter is only assigned when the Handler receives message 1, so typing
                    // before the data arrives throws here and the catch ignores it.
                    adapter.filter(text);

                } catch (Exception exception) {
                    exception.getMessage();
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
                if (sequence.toString().equals("")) {


                }


            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {


            }
        });

        // Shows the parsed rows once the background parsing has finished
        handler = new Handler() {
            // Runs on the main thread, where views may be changed; the worker only sends the
            // message and never touches the ListView itself.
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // A new adapter wraps gdnosList as the worker left it, once per message 1.
                    adapter = new CustAdaGDNOSCost(getActivity(), gdnosList);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                }

            }


        };

        // Made visible before the thread starts and hidden by whichever path finishes: the
        // Handler, the empty-report alert's OK button, the no-record post or the parse-error post.
        progressBar.setVisibility(View.VISIBLE);
        // handler is assigned above before start(), so jsonParsing can always send to it.
        Thread reportParseThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // This thread only reads the report text from Constants; nothing in this class
                // fetches it.
                reportData = Constants.ConGDNOSRep;
                // Every occurrence of the text null, JSON null literals included, becomes 0.00, so
                // a null numeric field parses later as zero.
                reportData = reportData.replaceAll("null", "0.00");

                // An empty report never reaches jsonParsing; an alert is built on the main looper
                // after one second instead, and since it cannot be cancelled only its OK button
                // hides the progress bar.
                if (reportData.equals("")) {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            final android.app.AlertDialog alert = new AlertDialog.Builder(
                                    getActivity()).create();
                            alert.setTitle("Alert");
                            alert.setCancelable(false);
                            alert.setMessage("No records Found");
                            alert.setIcon(R.drawable.spam);
                            alert.setButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);

                                        }
                                    });
                            alert.show();

                        }
                    }, 1000);
                } else {
                    jsonParsing(reportData);
                }

            }
        });
        reportParseThread.start();

        return rootView;

    }

    /**
     * Runs on the worker thread. For each object in "GT" it converts the numeric fields to
     * two-decimal strings with decimalFormat, uses "0.00" where a field holds the text null, and
     * adds up the profit and loss. A missing key makes getString throw JSONException and a
     * non-numeric value makes parseDouble throw NumberFormatException; either stops the loop,
     * skips message 1 and goes to the outer catch.
     */
    private void jsonParsing(String s) {
        try {
            // Totals restart at zero so a second call does not add onto an earlier run.
            TotalPRofitLoss = 0.00;
            ProftlossNet = 0.00;
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("GT");

            // An empty array takes the else branch, which shows the no-record text instead of an
            // empty list.
            if (jsonArray.length() != 0) {
                // A new list is made on each call, so rows from an earlier parse are dropped.
                gdnosList = new ArrayList<GDNOS>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    GDNOS gdnos = new GDNOS();
                    JSONObject o = jsonArray.getJSONObject(i);

                    gdnos.setscrpCode(o.getString("CSCRIPCODE"));


                    Constants.scripName = "CSCRIPNAME";
                    // Script name text "null" is stored as an empty string.
                    if (o.getString("CSCRIPNAME").toString().trim().equals("null")) {
                        gdnos.setCShortScript("");
                    } else {
                        gdnos.setCShortScript(o.getString("CSCRIPNAME"));
                    }

                    // The option type decides how the strike is shown: a type ending in CO or PO
                    // keeps the formatted strike and the type text, while any other type stores
                    // price "0.00" and an empty type. The strike is parsed in all three branches,
                    // so a non-numeric NSTRIKEPRICE stops parsing whatever the type.
                    if (o.getString("COPTIONTYPE").toString().trim().endsWith("CO")) {
                        strikePrice = (Double.parseDouble(o.getString("NSTRIKEPRICE")) * 100 / 100);
                        formattedPrice = decimalFormat.format(strikePrice).toString();
                        gdnos.setPrice(formattedPrice);
                        gdnos.setOt(o.getString("COPTIONTYPE"));
                    } else if (o.getString("COPTIONTYPE").toString().trim().endsWith("PO")) {
                        strikePrice = (Double.parseDouble(o.getString("NSTRIKEPRICE")) * 100 / 100);
                        formattedPrice = decimalFormat.format(strikePrice).toString();
                        gdnos.setPrice(formattedPrice);
                        gdnos.setOt(o.getString("COPTIONTYPE"));
                    } else {
                        strikePrice = (Double.parseDouble(o.getString("NSTRIKEPRICE")) * 100 / 100);
                        formattedPrice = decimalFormat.format(strikePrice).toString();
                        gdnos.setPrice("0.00");
                        gdnos.setOt("");
                    }


                    // Outstanding quantity is stored as received, unformatted.
                    if (!o.getString("NOSSTOCK").toString().trim().equals("null")) {
                        gdnos.set_outQty(o.getString("NOSSTOCK"));
                    }else{
                        gdnos.set_outQty("0.00");
                    }

                    // Both inner branches format the average the same way, so a zero average also
                    // comes out as "0.00".
                    if (!o.getString("NOSSTOCKAVG").toString().trim().equals("null")) {
                        if (Double.parseDouble(o.getString("NOSSTOCKAVG")) != 0) {
                            stockAvgValue = (Double.parseDouble(o.getString("NOSSTOCKAVG")) * 100 / 100);
                            formattedOutAvg = decimalFormat.format(stockAvgValue).toString();
                            gdnos.set_outAvg(formattedOutAvg);
                        } else {
                            stockAvgValue = Double.parseDouble(o.getString("NOSSTOCKAVG"));
                            formattedOutAvg = decimalFormat.format(stockAvgValue).toString();
                            gdnos.set_outAvg(formattedOutAvg);
                        }
                    } else {
                        gdnos.set_outAvg("0.00");
                    }
                    // Only nonzero profit/loss values are added to TotalPRofitLoss and kept in
                    // ProftlossNet. Example: rows with -150.25, 0 and 300 give a total of 149.75,
                    // ProftlossNet ends at 300, and the rows store "-150.25", "0.00" and "300.00".
                    if (!o.getString("NPROFITLOSS").toString().trim().equals("null")) {
                        if (Double.parseDouble(o.getString("NPROFITLOSS")) < 0) {
                            profitLossValue = (Double.parseDouble(o.getString("NPROFITLOSS")) * 100 / 100);
                            ProftlossNet = Double.parseDouble(o.getString("NPROFITLOSS"));
                            TotalPRofitLoss = TotalPRofitLoss + ProftlossNet;
                            formattedProfitLoss = decimalFormat.format(profitLossValue).toString();
                            gdnos.setProLoss(formattedProfitLoss);
                        } else if (Double.parseDouble(o.getString("NPROFITLOSS")) > 0) {
                            profitLossValue = (Double.parseDouble(o.getString("NPROFITLOSS")) * 100 / 100);
                            ProftlossNet = Double.parseDouble(o.getString("NPROFITLOSS"));
                            TotalPRofitLoss = TotalPRofitLoss + ProftlossNet;
                            formattedProfitLoss = decimalFormat.format(profitLossValue).toString();
                            gdnos.setProLoss(formattedProfitLoss);
                        } else {
                            TotalPRofitLoss = TotalPRofitLoss + 0.00;
                            gdnos.setProLoss("0.00");
                        }
                    } else {
                        TotalPRofitLoss = TotalPRofitLoss + 0.00;
                        gdnos.setProLoss("0.00");
                    }
                    // formattedProfitLoss is reused as a scratch string for the overall and
                    // NUNREALPRLO figures; the text null gives "0.00".
                    if (!o.getString("NOVERALLPRLO").toString().trim().equals("null")) {
                        formattedProfitLoss = decimalFormat.format(Double.parseDouble(o.getString("NOVERALLPRLO"))).toString();
                        gdnos.set_OverAllpLss(formattedProfitLoss);
                    } else {
                        gdnos.set_OverAllpLss("0.00");
                    }

                    if (!o.getString("NUNREALPRLO").toString().trim().equals("null")) {
                        formattedProfitLoss = decimalFormat.format(Double.parseDouble(o.getString("NUNREALPRLO"))).toString();
                        gdnos.set_RealpLss(formattedProfitLoss);
                    } else {
                        gdnos.set_RealpLss("0.00");
                    }
                    // Purchase quantity and high and low prices are stored as received;
                    // onItemClick formats the prices and shows the quantity as is.
                    gdnos.setPurQty(o.getString("NPURCHQTY"));
                    gdnos.setHiPrice(o.getString("NHIGHPRICE"));
                    gdnos.setLwPrice(o.getString("NLOWPRICE"));
                    // NPURCHAVG and NSALESAVG are the only fields tested with has(), so only they
                    // may be absent without ending the parse; absent, null text or zero all give
                    // "0.00".
                    if (o.has("NPURCHAVG")) {
                        if (!o.getString("NPURCHAVG").toString().trim().equals("null")) {
                            if (Double.parseDouble(o.getString("NPURCHAVG")) != 0) {
                                String purchaseAvgText = o.getString("NPURCHAVG");
                                gdnos.setPurAvg(decimalFormat.format(Double.parseDouble(purchaseAvgText) * 100 / 100).toString());
                            } else {
                                gdnos.setPurAvg("0.00");
                            }
                        } else {
                            gdnos.setPurAvg("0.00");
                        }
                    } else {
                        gdnos.setPurAvg("0.00");
                    }
                    // NPURCHVALUE and NSALESVALUE have no null-text check; after the replacement
                    // in onCreateView a JSON null here parses as zero.
                    purchaseValue = (Double.parseDouble(o.getString("NPURCHVALUE")) * 100 / 100);
                    formattedPurchaseValue = decimalFormat.format(purchaseValue).toString();
                    gdnos.setPurVal(formattedPurchaseValue);
                    gdnos.setSaleQty(o.getString("NSALESQTY"));
                    if (o.has("NSALESAVG")) {
                        if (!o.getString("NSALESAVG").toString().trim().equals("null")) {
                            if (Double.parseDouble(o.getString("NSALESAVG")) != 0) {

                                String salesAvgText = o.getString("NSALESAVG");
                                gdnos.setSaleAvg(decimalFormat.format((Double.parseDouble(salesAvgText)) * 100 / 100).toString());
                            } else {
                                gdnos.setSaleAvg("0.00");
                            }
                        } else {
                            gdnos.setSaleAvg("0.00");
                        }
                    } else {
                        gdnos.setSaleAvg("0.00");
                    }
                    saleValue = (Double.parseDouble(o.getString("NSALESVALUE")) * 100 / 100);
                    formattedSaleValue = decimalFormat.format(saleValue).toString();
                    gdnos.setSaleVal(formattedSaleValue);

                    // Outstanding value: null text or zero give "0.00", anything else its
                    // two-decimal form.
                    if (!o.getString("NOSSTOCKVALUE").toString().trim().equals("null")) {
                        if (Double.parseDouble(o.getString("NOSSTOCKVALUE")) != 0) {
                            outStockValue = (Double.parseDouble(o.getString("NOSSTOCKVALUE")) * 100 / 100);
                            formattedOutValue = decimalFormat.format(outStockValue).toString();
                            gdnos.set_outVal(formattedOutValue);
                        } else {
                            gdnos.set_outVal("0.00");
                        }
                    } else {
                        gdnos.set_outVal("0.00");
                    }

                    // Market value and 52-week range are stored as received and formatted later in
                    // onItemClick.
                    gdnos.setMktVal(o.getString("NMARKETVALUE"));
                    gdnos.set52WL(o.getString("N52WEEKLOW"));
                    gdnos.set52WH(o.getString("N52WEEKHIGH"));
                    gdnosList.add(gdnos);
                }

                // Sent only after the last row is added, so the Handler never sees a partly filled
                // list.
                handler.sendEmptyMessage(1);
            } else {
                // After one second the no-record text is shown on the main looper; if that throws,
                // the exception is tracked and the progress bar is hidden in a second post.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            noRecordView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception exception) {
                            MyApplication.getInstance().trackException(exception);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);

                                }

                            }, 100);

                        }

                    }

                }, 1000);

            }
        } catch (Exception exception) {
            // Any parse failure is tracked and the progress bar is hidden on the main thread after
            // 100 ms; no adapter is set, so the list stays empty.
            MyApplication.getInstance().trackException(exception);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override

                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);

                }
            }, 100);

        }
    }

    /**
     * Opens a cancelable popup with every field of the tapped row. The position indexes gdnosList
     * directly, and the numbers shown are the strings jsonParsing stored, formatted again with the
     * same two-decimal pattern.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {

            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gdnocostsreport_detailview);

            // Each label is looked up in the popup layout; a missing id gives null, and the first
            // call on it throws into the catch below.
            TextView lblScrCd = (TextView) dialog.findViewById(R.id.lblGDScrCd);
            TextView lblPrice = (TextView) dialog.findViewById(R.id.lblGDPrice);
            TextView lblQt = (TextView) dialog.findViewById(R.id.lblGDQt);
            TextView DlblOuttQty = (TextView) dialog.findViewById(R.id.lblGDOuttQty);
            TextView DlblOuttAvg = (TextView) dialog.findViewById(R.id.lblGDOuttAvg);
            TextView oVal = (TextView) dialog.findViewById(R.id.txtGCOutVal);

            TextView DlblGDPLSSCO = (TextView) dialog.findViewById(R.id.DlblGDPLSSCO);
            TextView DGDOpL = (TextView) dialog.findViewById(R.id.DGDOpL);
            TextView DGDRPl = (TextView) dialog.findViewById(R.id.DGDRPl);
            TextView DlblGDDetail = (TextView) dialog.findViewById(R.id.GDDetail);
            LinearLayout layout_Scriptdetail = (LinearLayout) dialog.findViewById(R.id.layDetailContentRow);
            TextView hPrice = (TextView) dialog.findViewById(R.id.txtGDHiPrice);
            TextView lPrice = (TextView) dialog.findViewById(R.id.txtGDLwPrice);
            TextView purchaseQt = (TextView) dialog.findViewById(R.id.txtGCPurQty);
            TextView purchaseAvg = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            TextView purchaseVal = (TextView) dialog.findViewById(R.id.txtGCPurVal);
            TextView salesQty = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            TextView salesAvg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            TextView salesVal = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
            TextView marketVal = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            TextView low52 = (TextView) dialog.findViewById(R.id.txtGCWL);
            TextView high52 = (TextView) dialog.findViewById(R.id.txtGCWH);
            TextView nar = (TextView) dialog.findViewById(R.id.txtnar);

            if (reportType.equals("GDNOS")) {
                layout_Scriptdetail.setVisibility(View.VISIBLE);
            }

            // The keyboard opened by the search box is closed and the box loses focus before the
            // popup appears.
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    listView.getWindowToken(), 0);
            searchEdit.clearFocus();

            GDNOS gdnos = gdnosList.get(position);


            // Marks the tapped row as selected in the adapter.
            adapter.setSelectedIndex(position);

            nar.setText(gdnos.getCShortScript());
            lblScrCd.setText(gdnos.getscrpCode());

            DlblOuttQty.setText(gdnos.get_outQty());
            DlblOuttAvg.setText(gdnos.get_outAvg());
            // These strings came from decimalFormat with US symbols, so parseDouble accepts them;
            // negative values get one color and zero or positive values another. The overall and
            // unrealized figures below follow the same rule.
            if (Double.valueOf(Double.parseDouble(gdnos.getProLoss())) < 0.0) {
                DlblGDPLSSCO.setText(gdnos.getProLoss());
                DlblGDPLSSCO.setTextColor(Color.parseColor("#FC3B49"));
            }else{
                DlblGDPLSSCO.setText(gdnos.getProLoss());
                DlblGDPLSSCO.setTextColor(Color.parseColor("#128020"));
            }
            if (Double.valueOf(Double.parseDouble(gdnos.get_OverAllpLss())) < 0.0) {
                DGDOpL.setText(gdnos.get_OverAllpLss());
                DGDOpL.setTextColor(Color.parseColor("#FC3B49"));
            }else{
                DGDOpL.setText(gdnos.get_OverAllpLss());
                DGDOpL.setTextColor(Color.parseColor("#128020"));
            }
            if (Double.valueOf(Double.parseDouble(gdnos.get_RealpLss())) < 0.0) {
                DGDRPl.setText(gdnos.get_RealpLss());
                DGDRPl.setTextColor(Color.parseColor("#FC3B49"));
            } else{
                DGDRPl.setText(gdnos.get_RealpLss());
                DGDRPl.setTextColor(Color.parseColor("#128020"));
            }
            DlblGDDetail.setText(gdnos.getCShortScript());
            // Colors follow the same CO, PO and other split as jsonParsing; only the CO test trims
            // the type first. Rows of any other type show "0.00" and an empty type, because
            // jsonParsing stored them that way.
            if (gdnos.getOt().trim().endsWith("CO")) {
                lblPrice.setText(gdnos.getPrice());
                lblQt.setText(gdnos.getOt());
                lblPrice.setTextColor(Color.parseColor("#FFFF00"));
                lblQt.setTextColor(Color.parseColor("#FFFF00"));
            } else if (gdnos.getOt().toString().endsWith("PO")) {
                lblPrice.setText(gdnos.getPrice());
                lblQt.setText(gdnos.getOt());
                lblPrice.setTextColor(Color.parseColor("#00FF00"));
                lblQt.setTextColor(Color.parseColor("#00FF00"));
            } else {
                lblPrice.setText(gdnos.getPrice());
                lblQt.setText(gdnos.getOt());
                lblPrice.setTextColor(Color.parseColor("#FFFFFF"));
                lblQt.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // An empty quantity plus the "0.00" suffix shows as " : 0.00"; any other value is
            // shown unformatted.
            if ("".equals(gdnos.getSaleQty())) {
                salesQty.setText(" : " + gdnos.getSaleQty() + "0.00");
            } else {
                salesQty.setText(" : " + gdnos.getSaleQty());
            }
            if ("".equals(gdnos.getPurQty())) {
                purchaseQt.setText(" : " + gdnos.getPurQty() + "0.00");
            } else {
                purchaseQt.setText(" : " + gdnos.getPurQty());
            }
            // A non-empty value is parsed and formatted to two decimals, for example "1250.5"
            // shows as " : 1250.50", and an empty one shows " : 0.00". A non-numeric value throws,
            // and the catch below then skips showing the dialog.
            if (!"".equals(gdnos.getHiPrice())) {
                hPrice.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getHiPrice())).toString());
            } else {
                hPrice.setText(" : " + gdnos.getHiPrice() + "0.00");
            }
            if (!"".equals(gdnos.getLwPrice())) {
                lPrice.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getLwPrice())).toString());
            } else {
                lPrice.setText(" : " + gdnos.getLwPrice() + "0.00");
            }
            if (!gdnos.getPurAvg().equals("")) {
                purchaseAvg.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getPurAvg())).toString());
            } else {
                purchaseAvg.setText(" : " + gdnos.getPurAvg() + "0.00");
            }
            if (!"".equals(gdnos.getPurVal())) {
                purchaseVal.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getPurVal())).toString());
            } else {
                purchaseVal.setText(" : " + gdnos.getPurVal() + "0.00");
            }
            if (!"".equals(gdnos.get_outVal())) {
                oVal.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.get_outVal())).toString());
            } else {
                oVal.setText(" : " + gdnos.get_outVal() + "0.00");
            }
            if (!"".equals(gdnos.getSaleAvg())) {
                salesAvg.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getSaleAvg())).toString());
            } else {
                salesAvg.setText(" : " + gdnos.getSaleAvg() + "0.00");
            }
            if (!"".equals(gdnos.getSaleVal())) {
                salesVal.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getSaleVal())).toString());
            } else {
                salesVal.setText(" : " + gdnos.getSaleVal() + "0.00");
            }
            if (!gdnos.getMktVal().equals("")) {
                marketVal.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.getMktVal())).toString());
            } else {
                marketVal.setText(" : " + gdnos.getMktVal() + "0.00");
            }
            if (!"".equals(gdnos.get52WL())) {
                low52.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.get52WL())).toString());
            } else {
                low52.setText(" : " + gdnos.get52WL() + "0.00");
            }
            if (!"".equals(gdnos.get52WH())) {
                high52.setText(" : " + decimalFormat.format(Double.parseDouble(gdnos.get52WH())).toString());
            } else {
                high52.setText(" : " + gdnos.get52WH() + "0.00");
            }

            nar.setText(gdnos.getCShortScript());

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });

            // Reached only if every field above was set without throwing.
            dialog.show();


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs optionHistory on every resume, the first one included, so each return to this tab sends
     * a new OptionHistory call.
     */
    @Override
    public void onResume() {
        super.onResume();
        optionHistory();
    }

    // Reports the access to this screen through the OptionHistory web service
    public void optionHistory() {


        // Indices 0 to 9 pair each name with its value; firm, operator, data string, financial
        // year and branch come from static fields in Constants, and the rest are fixed values for
        // this screen.
        PropertyInfo[] propertyArray = new PropertyInfo[] { new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};

        propertyArray[0].setName("lcFirmnumber");
        propertyArray[0].setValue(Constants.ConLDFirmNum);
        propertyArray[1].setName("cOperator");
        propertyArray[1].setValue(Constants.LD_UID);
        propertyArray[2].setName("cMenuLevelname");
        propertyArray[2].setValue("Query Data");
        propertyArray[3].setName("cMenuname");
        propertyArray[3].setValue("Portfolio Derivative Market Cost Basis Tab");
        propertyArray[4].setName("nAspuniqueid");
        propertyArray[4].setValue(0);
        propertyArray[5].setName("NACCESSEDFROM");
        propertyArray[5].setValue(5);
        propertyArray[6].setName("cLogincomputer");
        propertyArray[6].setValue("");
        propertyArray[7].setName("lcDataString");
        propertyArray[7].setValue(Constants.LD_ConStr);
        propertyArray[8].setName("lcFinancialYear");
        propertyArray[8].setValue(Constants.ConLDFinYrs);
        propertyArray[9].setName("lcBranchId");
        propertyArray[9].setValue(Constants.ConBranchId);

        initiateOptionCall("OptionHistory", propertyArray);


    }

    /**
     * Shows the progress bar, then calls the service on a new thread; fileHandler reads the reply
     * on that thread and posts every UI change to the main looper after 10 ms.
     */
    private void initiateOptionCall(final String methodName, final PropertyInfo[] parameters) {
        progressBar.setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    String returnString = "";
                    // The reply string goes straight to fileHandler on this thread.
                    returnString = AndroidUtils.callWebService(methodName, parameters);
                    Message message = new Message();
                    message.obj = returnString;
                    fileHandler(returnString);

                } catch (Exception e) {
                    // Any exception from the call is tracked and the user gets a generic toast;
                    // the progress bar is hidden in the same post.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getContext(),
                                    "Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
                                    .show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);

                }
            }

            private void fileHandler(String returnString) {
                try {
                    // A reply starting with "99~" counts as success and only hides the progress
                    // bar; any other reply, an empty one included, shows the failure toast.
                    if (returnString.startsWith("99~")) {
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
                                Toast.makeText(getContext(),
                                        "Option History Failed", Toast.LENGTH_SHORT)
                                        .show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    }
                } catch (Exception e) {
                    // A null reply makes startsWith throw; this catch then only hides the progress
                    // bar, with no toast.
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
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
