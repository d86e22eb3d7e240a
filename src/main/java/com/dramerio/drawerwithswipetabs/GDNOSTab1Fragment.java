/*
 * Shows a derivative net-outstanding report as a searchable list and lets the user export it as a
 * shared PDF or spreadsheet. onCreateView wires the views, then a background thread reads the
 * report JSON held in Constants.ConGDNOSRep. jsonParsing turns each row of its GT array into a
 * GDNOS item and sums the profit/loss, and a main-thread handler binds the list and the total
 * label. Tapping a row opens a detail popup, and a long press stores the row in Constants and
 * moves to the next tab. The export buttons send a 32-parameter web-service call through
 * makePdfService, and pdfHandler uses the stored reply to download the file, save it and open a
 * share chooser.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaGDNOS;
import com.dramerio.CustAdapter.GDNOS;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The fragment is also the row-tap listener for its own list (registered in onCreateView), so taps
 * on report rows arrive in onItemClick below.
 */
public class GDNOSTab1Fragment extends Fragment implements AdapterView.OnItemClickListener{

    public static final String MyPASSWORD = "MyPass";
    /**
     * Parsed report rows. jsonParsing replaces this with a new list on each non-empty parse, and
     * both the tap and long-press listeners index it directly with the position the ListView
     * reports.
     */
    List<GDNOS> scripList;
    /**
     * Adapter over scripList, created by handler once parsing ends. It is null until then, so a
     * search edit made before the first parse throws inside the watcher and that watcher's catch
     * discards it.
     */
    CustAdaGDNOS adapter;
    EditText searchBox;
    ImageView pdfButton;
    ImageView xlsButton;
    /**
     * Main-thread handler created in onCreateView. jsonParsing sends message 1 to it from the
     * worker thread after every row is built.
     */
    public Handler handler = null;
    ListView listView = null;
    /**
     * Profit/loss of the last non-zero row seen during parsing. jsonParsing resets it to 0 at the
     * start of every parse.
     */
    public Double ProftlossNet = 0.0;
    int position = 0;
    /**
     * Sum of every row's NPROLOSS, rebuilt from 0 by jsonParsing and shown with two decimals in
     * profitLabel. For example, rows of -50.25 and 100 give 49.75.
     */
    public Double TotalPRofitLoss = 0.0;
    ProgressBar progressBar;
    /**
     * Fixed to GDNOS, so onItemClick always makes the option-detail row of the popup visible.
     */
    String reportType = "GDNOS";
    AlertDialog.Builder alertBuilder;
    /**
     * Scratch values that jsonParsing overwrites for each row while formatting. They carry no
     * meaning between rows.
     */
    Double strikePrice, profitLoss, netAverage, purchaseValue, salesValue, netValue, runningTotal = 0.0d;
    /**
     * Two-decimal pattern with no grouping separator. For example, 1234.5 becomes "1234.50", 7
     * becomes "7.00" and -3 becomes "-3.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Scratch strings. reportData holds the JSON text after substitution, and the others hold the
     * formatted numbers of the row being parsed.
     */
    String reportData, profitLossText, avgText, priceText, purchaseValueText, salesValueText, netValueText;
    TextView profitLabel, narView;
    public String res, reportJson, temp;
    Activity activity;
    LinearLayout mainLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Overlay view. When a detail popup closes, this view is hidden and mainLayout is returned to
     * full opacity.
     */
    View backView;

    /**
     * Creates the fragment and stores its tab position under KEY_POSITION in the arguments bundle.
     * The platform keeps that bundle when it re-creates the fragment.
     */
    public static GDNOSTab1Fragment newInstance(int position) {
        GDNOSTab1Fragment myFragment = new GDNOSTab1Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_POSITION", position);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds and shows a detail popup for the tapped row. It hides the keyboard, marks the row
     * selected in the adapter, fills every label from the GDNOS item, reformats numeric strings to
     * two decimals, and colours the profit/loss button by sign. dialog.show() is the last step, so
     * any exception thrown before it is swallowed by the catch and no popup appears.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            // The popup uses R.style.Theme_Dialog with no title bar. It is cancelable, so a back
            // press closes it and fires the dismiss listener set further down.
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gdnosreport_detailview);
            TextView lblcscrip = (TextView) dialog.findViewById(R.id.lblGDScrCd);
            TextView lblcprice = (TextView) dialog.findViewById(R.id.lblGDPrice);
            TextView lblqty = (TextView) dialog.findViewById(R.id.lblGDQt);
            TextView lblnetqty = (TextView) dialog.findViewById(R.id.lblGDNetQty);
            TextView lblavg = (TextView) dialog.findViewById(R.id.lblGDAvg);
            TextView lblprofitloss = (Button) dialog.findViewById(R.id.lblGDPLSS);
            TextView lbldetail = (TextView) dialog.findViewById(R.id.GDDetail);
            LinearLayout layCallPut=(LinearLayout) dialog.findViewById(R.id.layDetailContentRow);
            TextView txthiprice = (TextView) dialog.findViewById(R.id.txtGDHiPrice);
            TextView txtlwprice = (TextView) dialog.findViewById(R.id.txtGDLwPrice);
            TextView txtpurqty = (TextView) dialog.findViewById(R.id.txtGCPurQty);
            TextView txtpuravg = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            TextView txtpurval = (TextView) dialog.findViewById(R.id.txtGCPurVal);
            TextView txtnetval = (TextView) dialog.findViewById(R.id.txtGCNetVal);
            TextView txtsaleqty = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            TextView txtsaleavg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            TextView txtsaleval = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
            TextView txtmktval = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            TextView txtwl = (TextView) dialog.findViewById(R.id.txtGCWL);
            TextView txtwh = (TextView) dialog.findViewById(R.id.txtGCWH);
            TextView txtnar = (TextView) dialog.findViewById(R.id.txtnar);
            TextView txtnoTrades = (TextView) dialog.findViewById(R.id.txtnoTrades);
            TextView txttodayPrLoss = (TextView) dialog.findViewById(R.id.txttodayPrLoss);
            TextView txttradeToday = (TextView) dialog.findViewById(R.id.txttradeToday);
            TextView txtlstupdateDt = (TextView) dialog.findViewById(R.id.txtlstupdateDt);
            TextView lblnoTrades = (TextView) dialog.findViewById(R.id.lblnoTrades);
            TextView lbltodayPrLoss = (TextView) dialog.findViewById(R.id.lbltodayPrLoss);
            TextView lbltradeToday = (TextView) dialog.findViewById(R.id.lbltradeToday);
            TextView lbllstupdateDt = (TextView) dialog.findViewById(R.id.lbllstupdateDt);
            Encryption enc = new Encryption();
            // reportType always holds GDNOS here, so the call/put detail row is shown. The four
            // trade-statistic values and their labels below are made visible on every tap.
            if (reportType.equals("GDNOS"))
                layCallPut.setVisibility(View.VISIBLE);
            txtnoTrades.setVisibility(View.VISIBLE);
            txttodayPrLoss.setVisibility(View.VISIBLE);
            txttradeToday.setVisibility(View.VISIBLE);
            txtlstupdateDt.setVisibility(View.VISIBLE);
            lblnoTrades.setVisibility(View.VISIBLE);
            lbltodayPrLoss.setVisibility(View.VISIBLE);
            lbltradeToday.setVisibility(View.VISIBLE);
            lbllstupdateDt.setVisibility(View.VISIBLE);

            // Hides the soft keyboard opened by the search box and clears its focus, so the popup
            // is not covered and the search field does not reopen the keyboard.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            searchBox.clearFocus();

            // The ListView position is used unchanged as the index into scripList. The same row is
            // then highlighted through adapter.setSelectedIndex.
            GDNOS gdnos = scripList.get(position);
            adapter.setSelectedIndex(position);
            txtnar.setText(gdnos.getCShortScript());
            lblcscrip.setText(gdnos.getscrpCode());
            lblnetqty.setText(gdnos.getNetQty());
            lblavg.setText(gdnos.getAvg());

            // jsonParsing stored this value as a two-decimal string, so it parses back to a
            // number. For example, "-12.50" gets the red background, while "0.00" and positive
            // values get the green one.
            if(Double.valueOf(Double.parseDouble(gdnos.getProLoss())) < 0.00){
                lblprofitloss.setText(gdnos.getProLoss());
                lblprofitloss.setBackgroundResource(R.drawable.red);
            }
            else{
                lblprofitloss.setText(gdnos.getProLoss());
                lblprofitloss.setBackgroundResource(R.drawable.green);
            }


            lbldetail.setText(gdnos.getCShortScript());
            // The option type sets the colour of the strike price and type labels: one colour for
            // a suffix of CO, another for PO, and a third otherwise. For the third case,
            // jsonParsing has already stored an empty type and a price of "0.00".
            if (gdnos.getOt().trim().endsWith("CO")) {
                lblcprice.setText(gdnos.getPrice());
                lblqty.setText(gdnos.getOt());
                lblcprice.setTextColor(Color.parseColor("#FFFF00"));
                lblqty.setTextColor(Color.parseColor("#FFFF00"));
            } else if (gdnos.getOt().toString().endsWith("PO")) {
                lblcprice.setText(gdnos.getPrice());
                lblqty.setText(gdnos.getOt());
                lblcprice.setTextColor(Color.parseColor("#00FF00"));
                lblqty.setTextColor(Color.parseColor("#00FF00"));
            } else {
                lblcprice.setText(gdnos.getPrice());
                lblqty.setText(gdnos.getOt());
                lblcprice.setTextColor(Color.parseColor("#FFFFFF"));
                lblqty.setTextColor(Color.parseColor("#FFFFFF"));
            }

            if(gdnos.getSaleQty() == ""){
                txtsaleqty.setText(" : " +gdnos.getSaleQty()+"0.00");
            }
            else
                txtsaleqty.setText(" : " +gdnos.getSaleQty());

            if(gdnos.getPurQty() == ""){
                txtpurqty.setText(" : " +gdnos.getPurQty()+"0.00");
            }
            else
                txtpurqty.setText(" : " +gdnos.getPurQty());

            // Detail figures are stored as the raw JSON text. A non-empty value is parsed and
            // reformatted, so "1520.5" is shown as " : 1520.50".
            if (gdnos.getHiPrice() != "") {
                txthiprice.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getHiPrice())).toString());
            } else {
                txthiprice.setText(" : " +gdnos.getHiPrice() + "0.00");
            }
            if (gdnos.getLwPrice() != "") {
                txtlwprice.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getLwPrice())).toString());
            } else {
                txtlwprice.setText(" : " +gdnos.getLwPrice() + "0.00");
            }
            // Purchase average is compared with equals, so an empty value takes the else branch
            // and shows " : 0.00".
            if (!gdnos.getPurAvg().equals("")) {
                txtpuravg.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getPurAvg())).toString());
            } else {
                txtpuravg.setText(" : " +gdnos.getPurAvg() + "0.00");
            }
            if (gdnos.getPurVal() != "") {
                txtpurval.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getPurVal())).toString());
            } else {
                txtpurval.setText(" : " +gdnos.getPurVal() + "0.00");
            }
            if (gdnos.getNetVal() != "") {
                txtnetval.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getNetVal())).toString());
            } else {
                txtnetval.setText(" : " +gdnos.getNetVal() + "0.00");
            }
            if (gdnos.getSaleAvg() != "") {
                txtsaleavg.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getSaleAvg())).toString());
            } else {
                txtsaleavg.setText(" : " +gdnos.getSaleAvg() + "0.00");
            }
            if (gdnos.getSaleVal() != "") {
                txtsaleval.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getSaleVal())).toString());
            }
            else {
                txtsaleval.setText(" : " +gdnos.getSaleVal() + "0.00");
            }
            // Market value is kept raw by jsonParsing and reformatted here, so "98765.4" is shown
            // as " : 98765.40".
            if (!gdnos.getMktVal().equals("")) {
                txtmktval.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.getMktVal())).toString());
            } else {
                txtmktval.setText(" : " +gdnos.getSaleQty() + "0.00");
            }
            // The 52-week low and high come from the N52WEEKLOW and N52WEEKHIGH text and use the
            // same two-decimal formatting.
            if (gdnos.get52WL() != "") {
                txtwl.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.get52WL())).toString());
            } else {
                txtwl.setText(" : " +gdnos.get52WL() + "0.00");
            }
            if (gdnos.get52WH() != "") {
                txtwh.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.get52WH())).toString());
            } else {
                txtwh.setText(" : " +gdnos.get52WH() + "0.00");
            }
            txtnar.setText(gdnos.getCShortScript());



            // The last-update date is converted for display by Encryption.Date. jsonParsing stores
            // "N.A" when the JSON lacks DLASTUPDATEDATE, and that text also reaches this call.
            if (gdnos.get_lastUpdateDate() != "") {
                txtlstupdateDt.setText(": "+enc.Date(gdnos.get_lastUpdateDate()).toString());
            }
            else {
                txtlstupdateDt.setText(": "+gdnos.get_lastUpdateDate() + "N.A");
            }
            // The trade count uses the same two-decimal pattern as the money fields, so a count of
            // 15 is shown as ": 15.00".
            if (gdnos.get_noTrades() != "") {
                txtnoTrades.setText(": "+decimalFormat.format(Double.parseDouble(gdnos.get_noTrades())).toString());
            }
            else  {
                txtnoTrades.setText(" : " +gdnos.get_noTrades() + "0.00");
            }
            // Today's profit/loss and today's traded volume are stored trimmed by jsonParsing, or
            // as "0.00" when the key is absent. Both are reformatted here.
            if (gdnos.get_todayPrLoss() != "") {
                txttodayPrLoss.setText(" : " +decimalFormat.format(Double.parseDouble(gdnos.get_todayPrLoss())).toString());
            }
            else {
                txttodayPrLoss.setText(" : " +gdnos.get_todayPrLoss() + "0.00");
            }
            if (gdnos.get_tradeToday() != "") {
                txttradeToday.setText(": "+decimalFormat.format(Double.parseDouble(gdnos.get_tradeToday())).toString());
            }
            else {
                txttradeToday.setText(": "+gdnos.get_tradeToday() + "0.00");
            }


            // On every dismissal this hides the overlay and restores mainLayout to full opacity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    backView.setVisibility(View.GONE);
                    mainLayout.setAlpha(1f);
                }
            });
            // The popup is shown only after every field is filled. An exception thrown while
            // filling leaves nothing on screen.
            dialog.show();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Inflates the tab layout, looks up the views and installs the export, search, long-press and
     * handler logic. It then starts a worker thread that parses the stored report. The layout is
     * returned before parsing finishes, with the progress bar visible. Both Handlers are created
     * on the main thread before the worker starts, because jsonParsing and makePdfService post to
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_gdnos_tab1_fragment, container, false);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            listView = (ListView)layout.findViewById(R.id.lstGDList);
            backView = layout.findViewById(R.id.backchange);
            mainLayout = (LinearLayout)layout.findViewById(R.id.mainLayout);
            pdfButton = (ImageView) layout.findViewById(R.id.downloadPdf);
            xlsButton = (ImageView) layout.findViewById(R.id.downloadXls);
            alertBuilder = new AlertDialog.Builder(getActivity());
            activity = getActivity();
            progressBar = (ProgressBar) layout.findViewById(R.id.pbGCNOSR);
            // Tints the spinner drawable with a fixed colour, using MULTIPLY blending over its
            // original colour.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(0x33, 0xff, 0xe1), android.graphics.PorterDuff.Mode.MULTIPLY);
            narView = (TextView)layout.findViewById(R.id.txtnar);
            searchBox = (EditText)layout.findViewById(R.id.search);
            // Row taps are delivered to this fragment's onItemClick.
            listView.setOnItemClickListener(this);
            profitLabel = (TextView) layout.findViewById(R.id.txtlblprof);
            reportJson = Constants.ConGDNOSRep;
            swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipeToRefresh);
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

            // The pull-to-refresh gesture is switched off for this tab. The error paths still call
            // setRefreshing(false) on this layout.
            swipeRefresh.setEnabled(false);
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Export is offered only when the list has rows. A ListView with no adapter
                    // reports a count of 0, so a tap before parsing ends does nothing.
                    if(listView.getCount()>0){
                        // alertBuilder is shared with the XLS button. Each tap resets the message
                        // and both buttons before create(), so the dialog always matches the
                        // button that was pressed.
                        alertBuilder.setMessage("Do you want to Download and Share Pdf ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            progressBar.setVisibility(View.VISIBLE);
                                            Constants.pdfOptionName = "Global Derivative Net O/S Report";
                                            // RefreshPara is a pipe-separated list of the report's
                                            // current filters. The -1 limit keeps trailing empty
                                            // fields, so "1|X||" still gives an empty string at
                                            // index 2 instead of a shorter array. Index 12 is
                                            // read, so at least 13 fields are needed. With fewer,
                                            // the array access throws and the catch below shows a
                                            // toast.
                                            String[] parts = Constants.RefreshPara.split("\\|", -1);
                                            String entireExchangeFlag = parts[0];
                                            String exchangeCode = parts[1];
                                            String startSettlement = parts[2];
                                            String endSettlement = parts[3];
                                            String startDate = parts[4];
                                            String endDate = parts[5];
                                            String reportMode = parts[6];
                                            String chargeSelection = parts[7];
                                            String prodType = parts[8];
                                            String ascDes = parts[9];
                                            String sortcol = parts[10];
                                            String bookType = parts[12];
                                            // Thirty-two PropertyInfo slots, each given a name and
                                            // a value below by index. AndroidUtils.callWebService
                                            // receives them in this array order.
                                            PropertyInfo uidParam[] = new PropertyInfo[]{new PropertyInfo(),
                                                    new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
                                            // The exchange, book type, settlement range and date
                                            // range come from RefreshPara. The other slots carry
                                            // fixed flags, fixed backend and alias strings, and
                                            // the user's client code, firm number, financial year,
                                            // branch and data string from Constants.
                                            uidParam[0].setName("lnEntireExch");
                                            uidParam[0].setValue(entireExchangeFlag);
                                            uidParam[1].setName("lcExchangecode");
                                            uidParam[1].setValue(exchangeCode);
                                            uidParam[2].setName("lnEntireBookType");
                                            uidParam[2].setValue("1");
                                            uidParam[3].setName("lcBookTypeCode");
                                            uidParam[3].setValue(bookType);
                                            uidParam[4].setName("lnStartSettlement");
                                            uidParam[4].setValue(startSettlement);
                                            uidParam[5].setName("lnEndSettlement");
                                            uidParam[5].setValue(endSettlement);
                                            uidParam[6].setName("ldStartdate");
                                            uidParam[6].setValue(startDate);
                                            uidParam[7].setName("ldEnddate");
                                            uidParam[7].setValue(endDate);
                                            uidParam[8].setName("lnIgnoreFirmnumber");
                                            uidParam[8].setValue(0);
                                            uidParam[9].setName("lcMethodType");
                                            uidParam[9].setValue(Constants.GDNOSAngleSelection);
                                            uidParam[10].setName("lnDatasessionid");
                                            uidParam[10].setValue(1);
                                            uidParam[11].setName("lcBackend");
                                            uidParam[11].setValue("Oracle");
                                            uidParam[12].setName("lcDbfalias");
                                            uidParam[12].setValue("Actdbf");
                                            uidParam[13].setName("lcClientcode");
                                            uidParam[13].setValue(Constants.LD_UID);
                                            uidParam[14].setName("lcSubString");
                                            uidParam[14].setValue("");
                                            uidParam[15].setName("lnIgnoreExchange");
                                            uidParam[15].setValue(1);
                                            uidParam[16].setName("lcHavingfilter");
                                            uidParam[16].setValue("");
                                            uidParam[17].setName("lcTransactionType");
                                            uidParam[17].setValue("All");
                                            uidParam[18].setName("lbIgnorebroughtfowrward");
                                            uidParam[18].setValue(false);
                                            uidParam[19].setName("lcChargeSelection");
                                            uidParam[19].setValue("");
                                            uidParam[20].setName("lcFirmnumber");
                                            uidParam[20].setValue(Constants.ConLDFirmNum);
                                            uidParam[21].setName("lcFinancialYear");
                                            uidParam[21].setValue(Constants.ConLDFinYrs);
                                            uidParam[22].setName("lcBranchId");
                                            uidParam[22].setValue(Constants.ConBranchId);
                                            uidParam[23].setName("lcDataString");
                                            uidParam[23].setValue(Constants.LD_ConStr);
                                            uidParam[24].setName("lcMenuName");
                                            // An empty FinancialType selects the LD menu name, and
                                            // any other value selects the Real Family one. Both
                                            // names end in ~PDF.
                                            if (Constants.FinancialType.equals(""))
                                                uidParam[24].setValue("LD Global Derivative Net OS~PDF");
                                            else
                                                uidParam[24].setValue("Real Family Derivative Net Outstanding~PDF");
                                            uidParam[25].setName("lcJasonOutput");
                                            uidParam[25].setValue("j");
                                            uidParam[26].setName("lcProductFilter");
                                            uidParam[26].setValue(prodType);
                                            uidParam[27].setName("lcScripFilter");
                                            uidParam[27].setValue("");
                                            uidParam[28].setName("tnStrikeprice");
                                            uidParam[28].setValue("0");
                                            uidParam[29].setName("tcOptiontype");
                                            uidParam[29].setValue("");
                                            uidParam[30].setName("tcSortorder");
                                            uidParam[30].setValue(sortcol);
                                            uidParam[31].setName("tnAscdesc");
                                            uidParam[31].setValue(ascDes);

                                            // The web-service call runs off the main thread. The
                                            // progress bar set visible above stays up until
                                            // pdfHandler or an error path hides it.
                                            makePdfService("getGlobalOutstanding", uidParam);
                                        }
                                        catch (Exception ex){
                                            ex.getMessage();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Answering No only closes the confirmation; no request is
                                        // sent.
                                        dialog.cancel();
                                    }
                                });
                        // A fresh dialog is created from the shared builder on every tap, titled
                        // Share Report.
                        AlertDialog alert = alertBuilder.create();
                        alert.setTitle("Share Report");
                        alert.show();
                    }
                }
            });

            // Uses the same confirmation and request layout as the PDF button, but the menu name
            // ends in ~xls. The share intent later picks the spreadsheet MIME type when the
            // returned file name ends in .xls.
            xlsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listView.getCount()>0){
                        alertBuilder.setMessage("Do you want to Download and Share Excel ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            progressBar.setVisibility(View.VISIBLE);
                                            Constants.pdfOptionName = "Global Derivative Net O/S Report";
                                            // Same RefreshPara field layout as the PDF path, with
                                            // the same 13-field minimum. prodType is read after
                                            // the others, which does not change any value.
                                            String[] parts = Constants.RefreshPara.split("\\|", -1);
                                            String entireExchangeFlag = parts[0];
                                            String exchangeCode = parts[1];
                                            String startSettlement = parts[2];
                                            String endSettlement = parts[3];
                                            String startDate = parts[4];
                                            String endDate = parts[5];
                                            String reportMode = parts[6];
                                            String chargeSelection = parts[7];
                                            String ascDes = parts[9];
                                            String sortcol = parts[10];
                                            String bookType = parts[12];
                                            String prodType = parts[8];
                                            PropertyInfo uidParam[] = new PropertyInfo[]{new PropertyInfo(),
                                                    new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                    new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
                                            uidParam[0].setName("lnEntireExch");
                                            uidParam[0].setValue(entireExchangeFlag);
                                            uidParam[1].setName("lcExchangecode");
                                            uidParam[1].setValue(exchangeCode);
                                            uidParam[2].setName("lnEntireBookType");
                                            uidParam[2].setValue(1);
                                            uidParam[3].setName("lcBookTypeCode");
                                            uidParam[3].setValue(bookType);
                                            uidParam[4].setName("lnStartSettlement");
                                            uidParam[4].setValue(startSettlement);
                                            uidParam[5].setName("lnEndSettlement");
                                            uidParam[5].setValue(endSettlement);
                                            uidParam[6].setName("ldStartdate");
                                            uidParam[6].setValue(startDate);
                                            uidParam[7].setName("ldEnddate");
                                            uidParam[7].setValue(endDate);
                                            uidParam[8].setName("lnIgnoreFirmnumber");
                                            uidParam[8].setValue(0);
                                            uidParam[9].setName("lcMethodType");
                                            uidParam[9].setValue(Constants.GDNOSAngleSelection);
                                            uidParam[10].setName("lnDatasessionid");
                                            uidParam[10].setValue(1);
                                            uidParam[11].setName("lcBackend");
                                            uidParam[11].setValue("Oracle");
                                            uidParam[12].setName("lcDbfalias");
                                            uidParam[12].setValue("Actdbf");
                                            uidParam[13].setName("lcClientcode");
                                            uidParam[13].setValue(Constants.LD_UID);
                                            uidParam[14].setName("lcSubString");
                                            uidParam[14].setValue("");
                                            uidParam[15].setName("lnIgnoreExchange");
                                            uidParam[15].setValue(1);
                                            uidParam[16].setName("lcHavingfilter");
                                            uidParam[16].setValue("");
                                            uidParam[17].setName("lcTransactionType");
                                            uidParam[17].setValue("All");
                                            uidParam[18].setName("lbIgnorebroughtfowrward");
                                            uidParam[18].setValue(false);
                                            uidParam[19].setName("lcChargeSelection");
                                            uidParam[19].setValue("");
                                            uidParam[20].setName("lcFirmnumber");
                                            uidParam[20].setValue(Constants.ConLDFirmNum);
                                            uidParam[21].setName("lcFinancialYear");
                                            uidParam[21].setValue(Constants.ConLDFinYrs);
                                            uidParam[22].setName("lcBranchId");
                                            uidParam[22].setValue(Constants.ConBranchId);
                                            uidParam[23].setName("lcDataString");
                                            uidParam[23].setValue(Constants.LD_ConStr);
                                            uidParam[24].setName("lcMenuName");
                                            // An empty FinancialType again chooses the LD menu
                                            // name, with the ~xls suffix in place of ~PDF.
                                            if (Constants.FinancialType.equals(""))
                                                uidParam[24].setValue("LD Global Derivative Net OS~xls");
                                            else
                                                uidParam[24].setValue("Real Family Derivative Net Outstanding~xls");
                                            uidParam[25].setName("lcJasonOutput");
                                            uidParam[25].setValue("j");
                                            uidParam[26].setName("lcProductFilter");
                                            uidParam[26].setValue(prodType);
                                            uidParam[27].setName("lcScripFilter");
                                            uidParam[27].setValue("");
                                            uidParam[28].setName("tnStrikeprice");
                                            uidParam[28].setValue("0");
                                            uidParam[29].setName("tcOptiontype");
                                            uidParam[29].setValue("");
                                            uidParam[30].setName("tcSortorder");
                                            uidParam[30].setValue(sortcol);
                                            uidParam[31].setName("tnAscdesc");
                                            uidParam[31].setValue(ascDes);
                                            // Both export kinds go through makePdfService and are
                                            // handled by the same pdfHandler.
                                            makePdfService("getGlobalOutstanding", uidParam);
                                        }
                                        catch (Exception ex){
                                            ex.getMessage();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = alertBuilder.create();
                        alert.setTitle("Share Report");
                        alert.show();
                    }
                }
            });
            // The no-argument Handler constructor binds this handler to the looper of the thread
            // that creates it, which is the main thread during onCreateView. makePdfService sends
            // what=1 only after it has written the reply into serverResponse, and this handler
            // reads that field, not the message.
            pdfHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 1)
                    {
                        // A reply such as "99~report.pdf" is split on ~, and index 1 is the file
                        // name. That name is appended to Constants.pdf1stUrl to form the download
                        // URL. It is also kept in Constants.pdfName for the save and share steps.
                        if(serverResponse.contains("99"))
                        {
                            String fileSplitString[] = serverResponse.split("\\~");
                            String fileName = fileSplitString[1];
                            Constants.pdfName = fileName;
                            Constants.pdfUrl = Constants.pdf1stUrl + fileName;
                            String requestUrl = Constants.pdfUrl;
                            // canDownload is initialised to true and never changed in this class,
                            // so the download is always attempted.
                            if (canDownload)
                            {
                                // Volley GET that returns the raw response body as bytes. The
                                // listeners run on the main thread, which is why they can update
                                // the progress bar and start an activity.
                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, requestUrl,
                                        new Response.Listener<byte[]>() {
                                            @Override
                                            public void onResponse(byte[] response) {
                                                if (response != null)
                                                {
                                                    try {
                                                        FileOutputStream outputStream;
                                                        // When CheckForSDCard reports a card, external
                                                        // storage is used; otherwise the system root
                                                        // directory is used. In both cases the file goes
                                                        // into Utills.downloadDirectory, and mkdir creates
                                                        // only that last directory level if it is missing.
                                                        CheckForSDCard cfSD = new CheckForSDCard();
                                                        boolean isSDPresent = cfSD.isSDCardPresent();
                                                        if (isSDPresent)
                                                            downloadDir = new File(Environment.getExternalStorageDirectory() + "/"+ Utills.downloadDirectory);
                                                        else
                                                            downloadDir = new File(Environment.getRootDirectory() + "/"+ Utills.downloadDirectory);
                                                        if (!downloadDir.exists())
                                                            downloadDir.mkdir();
                                                        pdfFile = new File(downloadDir, Constants.pdfName);
                                                        // The file name comes from the server reply, so the
                                                        // resolved path must stay inside the download
                                                        // directory. For "../x.pdf" the canonical path no
                                                        // longer starts with the directory path plus a
                                                        // separator, so an IOException is thrown. The catch
                                                        // below logs it and hides the spinner.
                                                        if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator))
                                                            throw new IOException("Invalid file name: " + Constants.pdfName);
                                                        if (!pdfFile.exists())
                                                            pdfFile.createNewFile();
                                                        // Copies the downloaded bytes to the file in
                                                        // 1024-byte chunks. Opening a FileOutputStream on an
                                                        // existing file of the same name truncates it first.
                                                        outputStream = new FileOutputStream(pdfFile);
                                                        InputStream is = new ByteArrayInputStream(response);  int size = 1024; byte[] buffer = new byte[size];int len = 0;
                                                        while ((len = is.read(buffer)) != -1) {
                                                            outputStream.write(buffer, 0, len);
                                                        }
                                                        outputStream = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                        outputStream.write(response);
                                                        Uri path = null;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                                            path = FileProvider.getUriForFile(getActivity(), Constants.appPackage+".fileprovider", pdfFile);
                                                        else
                                                            path = Uri.fromFile(pdfFile);
                                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                                        // The MIME type follows the file name: "report.xls"
                                                        // is shared as application/vnd.ms-excel, and any
                                                        // other name as application/pdf.
                                                        intent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                        intent.putExtra(Intent.EXTRA_STREAM, path);
                                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                        intent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                        // The spinner is hidden just before the chooser
                                                        // opens, because the user may stay in another app
                                                        // afterwards.
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        startActivity(Intent.createChooser(intent, "Sharing Reports Generated"));
                                                        outputStream.close();
                                                    } catch (Exception e) {
                                                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(activity, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                    }
                                }, null);
                                try {
                                    // A new request queue using HurlStack is built for each
                                    // download, and the request is tagged with TAG before it is
                                    // queued.
                                    requestQueue = Volley.newRequestQueue(GDNOSTab1Fragment.this.getActivity(), new HurlStack());
                                    request.setTag(TAG);
                                    requestQueue.add(request);
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                                request.setRetryPolicy(new RetryPolicy() {
                                    @Override
                                    public int getCurrentTimeout() {
                                        return 500 * 1000;
                                    }

                                    @Override
                                    public int getCurrentRetryCount() {
                                        return 500 * 1000;
                                    }

                                    @Override
                                    public void retry(VolleyError error) throws VolleyError {
                                        throw error;
                                    }
                                });

                            }
                        }
                        else
                        {
                            // When the reply lacks 99, a non-cancelable alert reports the failure.
                            // Its OK button is the only thing that hides the spinner on this path.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Report Generation Failed");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialog.show();
                        }
                    }
                }
            };

            // After each edit, the text is lower-cased with the default locale and passed to the
            // adapter's filter. Clearing the box passes an empty string. A null adapter before the
            // first parse throws here, and the catch swallows it.
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    try {
                        String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
                @Override
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                    if(s.toString().equals("")){
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
            });

            // Receives message 1 from jsonParsing after scripList and TotalPRofitLoss are
            // complete. It builds a new adapter over that list, writes the total with two
            // decimals, binds the list and hides the spinner. For rows of -50.25 and 100 the label
            // reads "49.75".
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String resultDecimalFormat = decimalFormat.format(TotalPRofitLoss);
                        adapter = new CustAdaGDNOS(getActivity(), scripList);
                        profitLabel.setText(resultDecimalFormat);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            };
            // The spinner stays visible until the handler, the no-records alert or an error path
            // hides it.
            progressBar.setVisibility(View.VISIBLE);
            // Parsing runs on its own thread so that large reports do not block the UI. Results
            // return through handler or through Runnables posted to the main looper.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every occurrence of the text null in the stored JSON is replaced with 0.00
                    // before parsing, so a field such as "NPROLOSS":null reaches the parser as the
                    // number 0.00.
                    reportData = Constants.ConGDNOSRep.replaceAll("null", "0.00");
                    // An empty report skips parsing. After one second on the main looper, a No
                    // records Found alert appears, and its OK button hides the spinner, stops
                    // refreshing and disables both export buttons.
                    if (reportData.equals(""))
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No records Found");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        pdfButton.setEnabled(false);
                                        xlsButton.setEnabled(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    }
                    else {
                        jsonParsing(reportData);
                    }
                }
            });
            thread.start();
            // A long press hands the row to the next tab. It marks the row selected and stores the
            // client code, the trimmed scrip code and "optionType|strikePrice" in Constants; for
            // type T and price 1500.00 that string is "T|1500.00". It sets longPressed and then
            // selects the tab after the current one. If there is no next tab, getTabAt returns
            // null, and the resulting exception is caught without moving.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
                {
                    try {
                        adapter.setSelectedIndex(position);
                        Constants.selClientCode = Constants.LD_UID;
                        Constants.selScripCode = scripList.get(position).getscrpCode().trim();
                        Constants.LongPressData = scripList.get(position).getOt().trim() + "|" +scripList.get(position).getPrice().trim();
                        Constants.longPressed = true;
                        int Ltabid = GDNOSFragmentMain.tabLayout.getSelectedTabPosition();
                        GDNOSFragmentMain.tabLayout.getTabAt(Ltabid + 1).select();
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                    }
                    // Returning true consumes the long press, so onItemClick does not also open
                    // the detail popup.
                    return true;
                }
            });
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        return layout;
    }
    /**
     * Created in onCreateView. makePdfService signals it with what=1 when the web service reports
     * success.
     */
    Handler pdfHandler = null;
    RequestQueue requestQueue;
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Last reply from the web service. The worker thread in makePdfService writes it before
     * signalling pdfHandler, which reads it on the main thread.
     */
    String serverResponse = "";
    boolean canDownload = true;
    boolean canShare = true;
    /**
     * Tag set on every download request added to requestQueue.
     */
    public static final String TAG = "Download PDF";
    /**
     * Calls the named web-service method through AndroidUtils.callWebService on a new thread. A
     * reply containing "99~" is stored and triggers pdfHandler. Any other reply shows "Report
     * Generation Failed" on the main looper after 50 ms. A null reply makes contains throw
     * NullPointerException, which is reported to MyApplication, and the spinner is then cleared
     * after 100 ms.
     */
    public void makePdfService(final String methodname, final PropertyInfo[] uidParam)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String responsePdf = AndroidUtils.callWebService(methodname, uidParam);
                    android.os.Message msg = new android.os.Message();
                    msg.obj = responsePdf;
                    // Stored before the signal below, because pdfHandler reads this field and not
                    // the message object.
                    serverResponse = responsePdf;
                    if (responsePdf.contains("99~")) {
                        (pdfHandler).sendEmptyMessage(1);
                    } else {
                        // Dialogs must be built on the main thread, so the failure alert is posted
                        // to the main looper instead of being shown from this worker thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Report Generation Failed");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                }
                catch (NullPointerException ex)
                {
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
        thread.start();
    }
    /**
     * Runs on the worker thread started in onCreateView. It resets the totals, reads the GT array
     * and, when GT has rows, builds a new scripList of GDNOS items holding two-decimal strings,
     * adding each row's NPROLOSS to TotalPRofitLoss. It then signals handler with 1. An empty GT
     * shows No Record Found after one second. A JSON or number error anywhere stops the whole
     * parse in the outer catch.
     */
    private void jsonParsing(String Response)
    {
        try
        {
            // Reset first so that a repeated parse does not add to an old total.
            TotalPRofitLoss = 0.0;
            ProftlossNet = 0.0;
            JSONObject jsonobj = new JSONObject(Response);
            // A missing GT key throws JSONException, which goes to the outer catch; no list is
            // built and the spinner is cleared.
            JSONArray jsonArray = jsonobj.getJSONArray("GT");
            if (jsonArray.length() != 0)
            {
                // The list is assigned before the loop, but handler reads it only after message 1.
                // The adapter never sees a half-built list through that path.
                scripList = new ArrayList<GDNOS>();
                for (int a = 0; a < jsonArray.length(); a++)
                {
                    GDNOS gdnos = new GDNOS();
                    JSONObject jsonObject = jsonArray.getJSONObject(a);
                    gdnos.setscrpCode(jsonObject.getString("CSCRIPCODE"));
                    Constants.scripName = "CSCRIPNAME";
                    // A scrip name whose trimmed text is null becomes an empty short name;
                    // otherwise the untrimmed name is kept.
                    if (jsonObject.getString("CSCRIPNAME").toString().trim().equals("null"))
                    {
                        gdnos.setCShortScript("");
                    }
                    else
                        gdnos.setCShortScript(jsonObject.getString("CSCRIPNAME"));
                    // Rows whose option type ends in CO or PO keep the type and their strike price
                    // with two decimals, so 1500 becomes "1500.00". Other rows get price "0.00"
                    // and an empty type. NSTRIKEPRICE is parsed in every branch, so a non-numeric
                    // strike fails the whole parse.
                    if (jsonObject.getString("COPTIONTYPE").toString().trim().endsWith("CO")) {
                        strikePrice = (Double.parseDouble(jsonObject.getString("NSTRIKEPRICE")) * 100) / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        gdnos.setPrice(priceText);
                        gdnos.setOt(jsonObject.getString("COPTIONTYPE"));
                    } else if (jsonObject.getString("COPTIONTYPE").toString().trim().endsWith("PO")) {
                        strikePrice = (Double.parseDouble(jsonObject.getString("NSTRIKEPRICE")) * 100) / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        gdnos.setPrice(priceText);
                        gdnos.setOt(jsonObject.getString("COPTIONTYPE"));
                    } else {
                        strikePrice = (Double.parseDouble(jsonObject.getString("NSTRIKEPRICE")) * 100) / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        gdnos.setPrice("0.00");
                        gdnos.setOt("");
                    }
                    // Net quantity is stored as the raw JSON text and shown unchanged in the
                    // popup.
                    gdnos.setNetQty(jsonObject.getString("NNETQTY"));

                    // Net average: the text null gives "0.00", and a number is formatted to two
                    // decimals. A zero average also ends up as "0.00", through the else branch.
                    if (!jsonObject.getString("NNETAVERAGE").toString().trim().equals("null")) {
                        if ((Double.parseDouble(jsonObject.getString("NNETAVERAGE"))) != 0) {
                            netAverage = (Double.parseDouble(jsonObject.getString("NNETAVERAGE")) * 100) / 100;
                            avgText = decimalFormat.format(netAverage).toString();
                            gdnos.setAvg(avgText);
                        } else {
                            netAverage = Double.parseDouble(jsonObject.getString("NNETAVERAGE"));
                            avgText = decimalFormat.format(netAverage).toString();
                            gdnos.setAvg(avgText);
                        }
                    } else {
                        gdnos.setAvg("0.00");
                    }
                    // Only NPROLOSS feeds the total. For rows of -50.25 and then 100,
                    // TotalPRofitLoss ends at 49.75 and ProftlossNet at 100. A zero or null row
                    // stores "0.00" and adds nothing.
                    if (!jsonObject.getString("NPROLOSS").toString().trim().equals("null"))
                    {
                        if (Double.parseDouble(jsonObject.getString("NPROLOSS")) < 0)
                        {
                            profitLoss = (Double.parseDouble(jsonObject.getString("NPROLOSS")) * 100) / 100;
                            ProftlossNet = Double.parseDouble(jsonObject.getString("NPROLOSS"));
                            TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                            profitLossText = decimalFormat.format(profitLoss).toString();
                            gdnos.setProLoss(profitLossText);
                        }
                        else if (Double.parseDouble(jsonObject.getString("NPROLOSS")) > 0) {
                            profitLoss = (Double.parseDouble(jsonObject.getString("NPROLOSS")) * 100) / 100;
                            ProftlossNet = Double.parseDouble(jsonObject.getString("NPROLOSS"));
                            TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                            profitLossText = decimalFormat.format(profitLoss).toString();
                            gdnos.setProLoss(profitLossText);
                        }
                        else {
                            TotalPRofitLoss = TotalPRofitLoss + 0.00;
                            gdnos.setProLoss("0.00");
                        }
                    }
                    else {
                        TotalPRofitLoss = TotalPRofitLoss + 0.00;
                        gdnos.setProLoss("0.00");
                    }
                    // Purchase quantity and the high and low prices are kept as raw text;
                    // onItemClick reformats them when the row is opened.
                    gdnos.setPurQty(jsonObject.getString("NPURCHQTY"));
                    gdnos.setHiPrice(jsonObject.getString("NHIGHPRICE"));
                    gdnos.setLwPrice(jsonObject.getString("NLOWPRICE"));


                    // Purchase average: the text null or a zero value stores "0.00"; any other
                    // number is stored with two decimals, so 250.5 becomes "250.50".
                    if (!jsonObject.getString("NPAVERAGE").toString().trim().equals("null")) {

                        if ((Double.parseDouble(jsonObject.getString("NPAVERAGE"))) != 0) {
                            gdnos.setPurAvg(decimalFormat.format((Double.parseDouble(jsonObject.getString("NPAVERAGE")) * 100) / 100).toString());
                        } else {
                            gdnos.setPurAvg("0.00");
                        }

                    } else {
                        gdnos.setPurAvg("0.00");
                    }

                    // Purchase value is parsed without a null check. If NPURCHVALUE is missing or
                    // not a number, the parse ends in the outer catch and no rows are shown.
                    purchaseValue = (Double.parseDouble(jsonObject.getString("NPURCHVALUE")) * 100) / 100;
                    purchaseValueText = decimalFormat.format(purchaseValue).toString();
                    gdnos.setPurVal(purchaseValueText);
                    gdnos.setSaleQty(jsonObject.getString("NSALESQTY"));

                    // Sales average follows the same rule as purchase average: the text null or
                    // zero gives "0.00", and any other value gets two decimals.
                    if (!jsonObject.getString("NSAVERAGE").toString().trim().equals("null")) {

                        if ((Double.parseDouble(jsonObject.getString("NSAVERAGE"))) != 0) {
                            gdnos.setSaleAvg(decimalFormat.format((Double.parseDouble(jsonObject.getString("NSAVERAGE")) * 100) / 100).toString());
                        } else {
                            gdnos.setSaleAvg("0.00");
                        }
                    } else {
                        gdnos.setSaleAvg("0.00");
                    }


                    // Sales value is parsed without a null check, like purchase value, so a bad
                    // value fails the whole parse.
                    salesValue = (Double.parseDouble(jsonObject.getString("NSALESVALUE")) * 100) / 100;
                    salesValueText = decimalFormat.format(salesValue).toString();
                    gdnos.setSaleVal(salesValueText);
                    // Net value: the text null or zero gives "0.00"; otherwise two decimals, so
                    // -1200 becomes "-1200.00".
                    if (!jsonObject.getString("NNETVALUE").toString().trim().equals("null")) {
                        if ((Double.parseDouble(jsonObject.getString("NNETVALUE"))) != 0) {
                            netValue = (Double.parseDouble(jsonObject.getString("NNETVALUE")) * 100) / 100;
                            netValueText = decimalFormat.format(netValue).toString();
                            gdnos.setNetVal(netValueText);
                        } else {
                            gdnos.setNetVal("0.00");
                        }
                    }
                    else {
                        gdnos.setNetVal("0.00");
                    }
                    // Market value and the 52-week low and high are stored raw; onItemClick
                    // formats them.
                    gdnos.setMktVal(jsonObject.getString("NMARKVALUE"));
                    gdnos.set52WL(jsonObject.getString("N52WEEKLOW"));
                    gdnos.set52WH(jsonObject.getString("N52WEEKHIGH"));

                    // The trade-statistic keys are optional. When a key is absent, the item gets
                    // "0.00" for the count, volume and today's profit, and "N.A" for the date.
                    // When present, the trimmed text is stored.
                    if (jsonObject.has("NNOOFTRADES")) {
                        if (jsonObject.getString("NNOOFTRADES").trim().equals("null") && jsonObject.getString("NNOOFTRADES").trim().equals(null)&& jsonObject.getString("NNOOFTRADES").trim().equals("")) {
                            gdnos.set_noTrades("0");
                        }
                        else {
                            gdnos.set_noTrades(jsonObject.getString("NNOOFTRADES").trim());
                        }
                    }
                    else {
                        gdnos.set_noTrades("0.00");
                    }

                    // Today's traded volume follows the same optional-key handling as the trade
                    // count.
                    if (jsonObject.has("NVOLTRADEDTODAY")) {
                        if (jsonObject.getString("NVOLTRADEDTODAY").trim().equals("null") && jsonObject.getString("NVOLTRADEDTODAY").trim().equals(null)&& jsonObject.getString("NVOLTRADEDTODAY").trim().equals(""))
                        {
                            gdnos.set_tradeToday("0.00");
                        }
                        else
                        {
                            gdnos.set_tradeToday(jsonObject.getString("NVOLTRADEDTODAY").trim());
                        }
                    }
                    else {
                        gdnos.set_tradeToday("0.00");
                    }

                    // The last-update date is stored trimmed when present, for Encryption.Date to
                    // convert in the popup; when absent, it is stored as "N.A".
                    if (jsonObject.has("DLASTUPDATEDATE")) {
                        if (jsonObject.getString("DLASTUPDATEDATE").trim().equals("null") && jsonObject.getString("DLASTUPDATEDATE").trim().equals(null) && jsonObject.getString("DLASTUPDATEDATE").trim().equals(""))
                        {
                            gdnos.set_lastUpdateDate("N.A");
                        }
                        else
                        {
                            gdnos.set_lastUpdateDate(jsonObject.getString("DLASTUPDATEDATE").trim());
                        }
                    }
                    else {
                        gdnos.set_lastUpdateDate("N.A");
                    }

                    // Today's profit/loss follows the same optional-key handling. It does not
                    // contribute to TotalPRofitLoss.
                    if (jsonObject.has("NTODAYPROLOSS"))
                    {
                        if (jsonObject.getString("NTODAYPROLOSS").trim().equals("null") && jsonObject.getString("NTODAYPROLOSS").trim().equals(null)&& jsonObject.getString("NTODAYPROLOSS").trim().equals(""))
                        {
                            gdnos.set_todayPrLoss("0.00");
                        }
                        else
                        {
                            gdnos.set_todayPrLoss(jsonObject.getString("NTODAYPROLOSS").trim());
                        }
                    }
                    else {
                        gdnos.set_todayPrLoss("0.00");
                    }
                    // Each row is added in JSON order, so list positions match the order of the GT
                    // array.
                    scripList.add(gdnos);
                }
                // The signal is sent only after every row is added and the total is complete, so
                // the UI reads both in a finished state.
                handler.sendEmptyMessage(1);
            }
            else
            {
                // An empty GT array leaves scripList unchanged. The No Record Found alert is
                // posted to the main looper with a one-second delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        } catch (Exception ex) {
                            MyApplication.getInstance().trackException(ex);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            }, 100);
                        }
                    }
                },1000);
            }
        }
        catch (Exception ex){
            // Any parse failure, including a missing key or a non-numeric value, is reported to
            // MyApplication. The spinner is cleared on the main looper, and handler is not
            // signalled, so the list stays unbound.
            MyApplication.getInstance().trackException(ex);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }
}
