/*
 * Shows outstanding derivative positions parsed from a JSON report already held in Constants, with
 * a profit total, a search filter, a per-row detail popup and a long press that jumps to the next
 * tab. onCreateView wires the views, and a worker thread passes the report to jsonParsing.
 * jsonParsing builds GDNOS rows and the total, then signals handler on the main thread to bind a
 * CustAdaGDNOSCost adapter. Both download buttons build 32 SOAP parameters from the pipe-separated
 * Constants.RefreshPara and call makePdfService. On a 99~ reply, pdfHandler downloads the named
 * file with Volley, saves it and opens a share chooser.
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
import com.dramerio.CustAdapter.CustAdaGDNOSCost;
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
 * The fragment is also its own list item click listener. onCreateView registers it on listView, so
 * onItemClick below handles taps on rows.
 */
public class GDNOSCostTab1Fragment extends Fragment  implements AdapterView.OnItemClickListener  {

    /**
     * Only handler sets an adapter on this list, and only after parsing succeeds. Until then
     * getCount() is 0, so the download buttons do nothing when pressed.
     */
    ListView listView = null;
    EditText searchBox = null;
    /**
     * Indeterminate spinner shown while the report is parsed or a file is generated. The success
     * and failure paths below set it back to INVISIBLE.
     */
    ProgressBar progressBar;
    /**
     * Receives TotalPRofitLoss, formatted by decimalFormat, once parsing completes.
     */
    TextView totalProfitLabel = null;
    /**
     * handler creates a new adapter for each parse, so this is null until the first parse
     * finishes. Search and click code that use it rely on their catch blocks before then.
     */
    CustAdaGDNOSCost adapter;
    /**
     * jsonParsing builds these rows on a worker thread and assigns a new list on each parse. The
     * adapter and the click listeners index into it by list position.
     */
    List<GDNOS> scripList;
    Activity activity;
    RequestQueue volleyQueue;
    /**
     * Scratch values reused for each row inside jsonParsing, so afterwards they hold only the last
     * row's numbers.
     */
    Double outAvgAmount, strikePrice,outValue;
    Double initialAmount = 0.0;
    /**
     * Two-decimal pattern used for every displayed number. It keeps at least one digit before the
     * point and exactly two after. For example, 5 becomes 5.00, and 1234.567 becomes 1234.57 under
     * DecimalFormat's default half-even rounding.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Main-thread handler created in onCreateView. jsonParsing sends it what == 1 after filling
     * scripList, which binds the adapter.
     */
    public Handler handler = null;
    String reportText,outAvgText;

    /**
     * Holds the profit of the most recent row with a nonzero NPROFITLOSS. jsonParsing resets it to
     * 0 at the start of each parse.
     */
    public  Double ProftlossNet = 0.0;
    Double profitLoss;
    String priceText, profitLossText;
    int index=0;
    /**
     * Sum of all nonzero NPROFITLOSS values from the last parse. For example, rows of -100.5 and
     * 200 give 99.5, which is shown as 99.50.
     */
    public Double TotalPRofitLoss=0.0;
    /**
     * Fixed report kind. onItemClick shows the extra detail row only while this equals GDNOS.
     */
    String reportType = "GDNOS";

    /**
     * Image buttons that start the PDF and xls generation flows, both guarded by a non-empty list.
     */
    ImageView pdfButton, xlsButton;
    public String res;
    /**
     * Target folder and file of the most recent download, assigned inside the Volley response
     * callback.
     */
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Main-thread handler that receives what == 1 from makePdfService and starts the file
     * download.
     */
    Handler pdfHandler = null;
    public String temp;
    /**
     * Raw reply of the last report-generation call. The makePdfService worker writes it before
     * signalling pdfHandler, which reads it to get the file name.
     */
    String serviceResponse = "";
    /**
     * One builder is shared by both download buttons. Each click sets its message and buttons
     * again before calling create().
     */
    AlertDialog.Builder alertBuilder;
    /**
     * pdfHandler checks this gate before it queues the download request.
     */
    boolean downloadEnabled = true;
    public String reportJson;
    /**
     * Used as the Volley tag on download requests.
     */
    public static final String TAG = "Download PDF";
    public static final String MyPASSWORD = "MyPass";
    /**
     * Pull-to-refresh is disabled in onCreateView. The failure paths still call
     * setRefreshing(false) to keep it idle.
     */
    SwipeRefreshLayout refreshLayout;

    Double purchaseValue,saleValue;
    String purchaseValueText,saleValueText,outValueText;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public GDNOSCostTab1Fragment() {
    }

    /**
     * Stores the tab position in the arguments Bundle under KEY_POSITION. The framework keeps
     * these arguments when it recreates the fragment.
     */
    public static GDNOSCostTab1Fragment newInstance(int position) {
        GDNOSCostTab1Fragment fragment = new GDNOSCostTab1Fragment();
        Bundle args = new Bundle();
        args.putInt("KEY_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        try  {

            // The popup uses the custom dialog theme with no title bar and can be cancelled with
            // back.
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gdnocostsreport_detailview);

            TextView _secCode = (TextView) dialog.findViewById(R.id.lblGDScrCd);
            TextView _secPrice =(TextView) dialog.findViewById(R.id.lblGDPrice);
            TextView _secQty =(TextView) dialog.findViewById(R.id.lblGDQt);
            TextView _outQty =(TextView) dialog.findViewById(R.id.lblGDOuttQty);
            TextView _outAvg =(TextView) dialog.findViewById(R.id.lblGDOuttAvg);
            TextView _outVal = (TextView) dialog.findViewById(R.id.txtGCOutVal);
            TextView _plss = (TextView) dialog.findViewById(R.id.DlblGDPLSSCO);
            TextView _OverallPl = (TextView) dialog.findViewById(R.id.DGDOpL);
            TextView _Realpl = (TextView) dialog.findViewById(R.id.DGDRPl);
            TextView _scripName = (TextView)dialog.findViewById(R.id.GDDetail);
            // Extra block of detail fields, shown only for the GDNOS report type.
            LinearLayout detailContentRow =(LinearLayout) dialog.findViewById(R.id.layDetailContentRow);

            TextView _hiPrice = (TextView) dialog.findViewById(R.id.txtGDHiPrice);
            TextView _lwPrice =(TextView) dialog.findViewById(R.id.txtGDLwPrice);
            TextView _purQty=(TextView) dialog.findViewById(R.id.txtGCPurQty);
            TextView _purAvg= (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            TextView _purVal= (TextView) dialog.findViewById(R.id.txtGCPurVal);
            TextView _saleQty= (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            TextView _saleAvg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            TextView _saleVal = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
            TextView _mktVal = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            TextView _52WL = (TextView) dialog.findViewById(R.id.txtGCWL);
            TextView _52WH= (TextView) dialog.findViewById(R.id.txtGCWH);
            TextView _shortName= (TextView) dialog.findViewById(R.id.txtnar);
            TextView _noTrades= (TextView) dialog.findViewById(R.id.txtnoTrades);
            TextView _todayPrLoss = (TextView) dialog.findViewById(R.id.txttodayPrLoss);
            TextView _tradeToday = (TextView) dialog.findViewById(R.id.txttradeToday);
            TextView _lastUpdateData = (TextView) dialog.findViewById(R.id.txtlstupdateDt);

            Encryption enc=new Encryption();

            if(reportType.equals("GDNOS"))
                detailContentRow.setVisibility(View.VISIBLE);

            // Hides the soft keyboard and drops focus from the search box so the keyboard does not
            // cover the popup.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            searchBox.clearFocus();

            // The row is chosen by its list position, and setSelectedIndex passes the same
            // position to the adapter.
            final GDNOS scrips = scripList.get(position);

            adapter.setSelectedIndex(position);

            _shortName.setText(scrips.getCShortScript());
            _secCode.setText(scrips.getscrpCode());
            _outQty.setText(scrips.get_outQty());
            _outAvg.setText(scrips.get_outAvg());

            // The sign picks the text colour: negative values get the first colour, zero or
            // positive values the second. jsonParsing stored this as a decimalFormat string or
            // 0.00, so parsing it back yields the sign; for example, -12.50 takes the first
            // branch.
            Double plValue = Double.valueOf(Double.parseDouble(scrips.getProLoss()));

            if(plValue<0){
                _plss.setText(scrips.getProLoss());
                _plss.setTextColor(Color.parseColor("#FC3B49"));
            }else{

                _plss.setText(scrips.getProLoss());
                _plss.setTextColor(Color.parseColor("#128020"));
            }

            // Same sign-based colouring for the overall value that jsonParsing filled from
            // NOVERALLPRLO.
            plValue = Double.valueOf(Double.parseDouble(scrips.get_OverAllpLss()));
            if(plValue<0){
                _OverallPl.setText(scrips.get_OverAllpLss());
                _OverallPl.setTextColor(Color.parseColor("#FC3B49"));
            }else{
                _OverallPl.setText(scrips.get_OverAllpLss());
                _OverallPl.setTextColor(Color.parseColor("#128020"));
            }

            // Same sign-based colouring for the value that jsonParsing filled from NUNREALPRLO.
            plValue = Double.valueOf(Double.parseDouble(scrips.get_RealpLss()));
            if(plValue<0){
                _Realpl.setText(scrips.get_RealpLss());
                _Realpl.setTextColor(Color.parseColor("#FC3B49"));
            }else{
                _Realpl.setText(scrips.get_RealpLss());
                _Realpl.setTextColor(Color.parseColor("#128020"));
            }

            // The scrip name also serves as the popup heading.
            _scripName.setText(scrips.getCShortScript());

            // The option type suffix picks the colour of price and type: CO shows yellow, PO shows
            // green, anything else white. For rows that are neither, jsonParsing already stored
            // price 0.00 and an empty type.
            if (scrips.getOt().trim().endsWith("CO")) {
                _secPrice.setText(scrips.getPrice());
                _secQty.setText(scrips.getOt());
                _secPrice.setTextColor(Color.parseColor("#FFFF00"));
                _secQty.setTextColor(Color.parseColor("#FFFF00"));
            }
            else if (scrips.getOt().toString().endsWith("PO")) {
                _secPrice.setText(scrips.getPrice());
                _secQty.setText(scrips.getOt());
                _secPrice.setTextColor(Color.parseColor("#00FF00"));
                _secQty.setTextColor(Color.parseColor("#00FF00"));
            }
            else {
                _secPrice.setText(scrips.getPrice());
                _secQty.setText(scrips.getOt());
                _secPrice.setTextColor(Color.parseColor("#FFFFFF"));
                _secQty.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // Quantities are shown raw behind a colon prefix. The fallback branch appends 0.00 to
            // the value, which gives " : 0.00" when the value is empty.
            if(scrips.getSaleQty()=="" ) {
                _saleQty.setText(" : "+ scrips.getSaleQty() + "0.00");
            }
            else
            {
                _saleQty.setText(" : "+scrips.getSaleQty());
            }
            if(scrips.getPurQty()=="" ) {
                _purQty.setText(" : "+ scrips.getPurQty() + "0.00");
            }
            else
            {
                _purQty.setText(" : "+scrips.getPurQty());
            }
            // Each block from here formats a numeric field to two decimals, and the fallback
            // branch appends 0.00 to the raw text. Text that is non-empty but not a number makes
            // parseDouble throw, and the catch at the end then drops the whole popup.
            if(scrips.getHiPrice()!=""){
                _hiPrice.setText(" : "+ decimalFormat.format(Double.parseDouble(scrips.getHiPrice())).toString());
            }
            else
            {
                _hiPrice.setText(" : "+scrips.getHiPrice()+"0.00");
            }
            if(scrips.getLwPrice()!=""){
                _lwPrice.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.getLwPrice())).toString());
            }
            else
            {
                _lwPrice.setText(" : "+scrips.getLwPrice()+"0.00");
            }

            if(!scrips.getPurAvg().equals("")){
                _purAvg.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.getPurAvg())).toString());
            }
            else
            {
                _purAvg.setText(" : "+scrips.getPurAvg()+"0.00");
            }

            if(scrips.getPurVal()!=""){
                _purVal.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.getPurVal())).toString());
            }
            else
            {
                _purVal.setText(" : "+scrips.getPurVal()+"0.00");
            }

            if(scrips.get_outVal()!=""){
                _outVal.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.get_outVal())).toString());
            }
            else
            {
                _outVal.setText(" : "+scrips.get_outVal()+"0.00");
            }

            if(scrips.getSaleAvg()!=""){
                _saleAvg.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.getSaleAvg())).toString());
            }
            else
            {
                _saleAvg.setText(" : "+scrips.getSaleAvg()+"0.00");
            }

            if(scrips.getSaleVal()!=""){
                _saleVal.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.getSaleVal())).toString());
            }
            else
            {
                _saleVal.setText(" : "+scrips.getSaleVal()+"0.00");
            }
            if(!scrips.getMktVal().equals("")){
                _mktVal.setText(" : "+decimalFormat.format(Double.parseDouble(scrips.getMktVal())).toString());
            }
            else
            {
                _mktVal.setText(" : "+scrips.getMktVal()+"0.00");
            }

            // jsonParsing stores the 52-week low and high raw from the JSON, so they are formatted
            // only here.
            if(scrips.get52WL()!= ""){
                _52WL.setText(" : "+ decimalFormat.format(Double.parseDouble(scrips.get52WL())).toString());
            }
            else
            {
                _52WL.setText(" : "+ scrips.get52WL()+"0.00");
            }

            if(scrips.get52WH()!= ""){
                _52WH.setText(" : "+ decimalFormat.format(Double.parseDouble(scrips.get52WH())).toString());
            }
            else
            {
                _52WH.setText(" : "+ scrips.get52WH()+"0.00");
            }
            _shortName.setText(scrips.getCShortScript());

            // The date text goes through Encryption.Date for display. The fallback appends N.A,
            // which is also what jsonParsing stores when the key is missing.
            if(scrips.get_lastUpdateDate()!=""){
                _lastUpdateData.setText(": "+ enc.Date(scrips.get_lastUpdateDate()).toString());
            }
            else
            {
                _lastUpdateData.setText(": "+ scrips.get_lastUpdateDate()+"N.A");
            }

            // The trade count is formatted with two decimals as well, so 12 shows as 12.00.
            if(scrips.get_noTrades()!= ""){
                _noTrades.setText(": "+ decimalFormat.format(Double.parseDouble(scrips.get_noTrades())).toString());
            }
            else
            {
                _noTrades.setText(" : "+scrips.get_noTrades()+"0.00");
            }

            // jsonParsing stores today's profit and today's volume raw, so their two-decimal form
            // is produced here.
            if(scrips.get_todayPrLoss()!= ""){
                _todayPrLoss.setText(" : "+ decimalFormat.format(Double.parseDouble(scrips.get_todayPrLoss())).toString());
            }
            else
            {
                _todayPrLoss.setText(" : "+scrips.get_todayPrLoss()+"0.00");
            }

            if(scrips.get_tradeToday()!= ""){
                _tradeToday.setText(": "+ decimalFormat.format(Double.parseDouble(scrips.get_tradeToday())).toString());
            }
            else
            {
                _tradeToday.setText(": "+scrips.get_tradeToday()+"0.00");
            }

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                }
            });

            // Reached only if every step above succeeded.
            dialog.show();
        }
        catch (Exception e){
            e.getMessage();

        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflated without attaching to the parent; the framework adds the returned view to
        // container.
        View    view        = inflater.inflate(R.layout.layout_gdnoscost_detailview, container, false);
        activity = getActivity();

        // Replaces the process-wide VM policy with one that has no checks enabled. This affects
        // the whole app, not just this fragment.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        listView        = (ListView) view.findViewById(R.id.gccostList);
        progressBar = (ProgressBar) view.findViewById(R.id.pbGCNOSCR);
        // MULTIPLY tints the spinner's indeterminate drawable with the given RGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),PorterDuff.Mode.MULTIPLY);
        searchBox = (EditText) view.findViewById(R.id.search);
        pdfButton = (ImageView) view.findViewById(R.id.downloadPdf);
        xlsButton = (ImageView) view.findViewById(R.id.downloadXls);
        // Builder bound to the fragment's context and reused by both download buttons.
        alertBuilder = new AlertDialog.Builder(getContext());
        totalProfitLabel = (TextView) view.findViewById(R.id.txtlblprof);
        // Row taps go to this fragment's onItemClick.
        listView.setOnItemClickListener(this);

        // reportJson holds the raw report JSON text.
        reportJson = Constants.ConGDNOSRep;

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        refreshLayout.setRefreshing(false);
        // Refreshing by swipe is turned off. The refresh indicator is only reset on error paths.
        refreshLayout.setEnabled(false);

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download is offered only when the list has rows.
                if (listView.getCount() > 0) {

                    alertBuilder.setMessage("Do you want to Download and Share Pdf ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {

                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Both buttons set the same report title in a shared
                                        // static field.
                                        Constants.pdfOptionName = "Global Derivative Net O/S Report";
                                        final String data = Constants.RefreshPara;
                                        // RefreshPara is a pipe-separated string of the report
                                        // filters, and the -1 limit keeps trailing empty fields so
                                        // positions stay fixed. At least 13 fields are needed
                                        // because index 12 is read. With fewer fields an
                                        // ArrayIndexOutOfBoundsException is thrown, and the catch
                                        // turns it into an error toast.
                                        String splits[] = data.split("\\|", -1);
                                        // Field positions, by the names given here: 0
                                        // entire-exchange flag, 1 exchange code, 2 and 3
                                        // settlement range, 4 and 5 date range, 7 firm flag, 8
                                        // product filter, 9 sort direction, 10 sort order, 11
                                        // option type, 12 book type code.
                                        final String lnEntireExch = splits[0],
                                                lcExchangecode = splits[1],
                                                lnStartSettlement = splits[2],
                                                lnEndSettlement = splits[3],
                                                ldStartdate = splits[4],
                                                ldEnddate = splits[5],
                                                lcProductFilter = splits[8],
                                                lnIgnoreFirmnumber = splits[7],
                                                lcBookTypeCode = splits[12],
                                                tcOptiontype = splits[11],
                                                tcSortorder = splits[10],
                                                tnAscdesc = splits[9];


                                        // Exactly 32 entries, each filled by index below. The
                                        // service call receives them in this array order.
                                        PropertyInfo[] pdfParams = {
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo()};

                                        pdfParams[0].setName("lnEntireExch");
                                        pdfParams[0].setValue(lnEntireExch);
                                        pdfParams[1].setName("lcExchangecode");
                                        pdfParams[1].setValue(lcExchangecode);
                                        pdfParams[2].setName("lnEntireBookType");
                                        // Values that vary come from splits, from the login and
                                        // firm fields in Constants, and from the menu name; the
                                        // remaining entries are fixed literals.
                                        pdfParams[2].setValue(1);
                                        pdfParams[3].setName("lcBookTypeCode");
                                        pdfParams[3].setValue(lcBookTypeCode);
                                        pdfParams[4].setName("lnStartSettlement");
                                        pdfParams[4].setValue(lnStartSettlement);
                                        pdfParams[5].setName("lnEndSettlement");
                                        pdfParams[5].setValue(lnEndSettlement);
                                        pdfParams[6].setName("ldStartdate");
                                        pdfParams[6].setValue(ldStartdate);
                                        pdfParams[7].setName("ldEnddate");
                                        pdfParams[7].setValue(ldEnddate);
                                        pdfParams[8].setName("lnIgnoreFirmnumber");
                                        pdfParams[8].setValue(0);
                                        pdfParams[9].setName("lcMethodType");
                                        pdfParams[9].setValue(Constants.GDNOSAngleSelection);
                                        pdfParams[10].setName("lnDatasessionid");
                                        pdfParams[10].setValue(1);
                                        pdfParams[11].setName("lcBackend");
                                        pdfParams[11].setValue("Oracle");
                                        pdfParams[12].setName("lcDbfalias");
                                        pdfParams[12].setValue("Actdbf");
                                        pdfParams[13].setName("lcClientcode");
                                        pdfParams[13].setValue(Constants.LD_UID);
                                        pdfParams[14].setName("lcSubString");
                                        pdfParams[14].setValue("");
                                        pdfParams[15].setName("lnIgnoreExchange");
                                        pdfParams[15].setValue(1);
                                        pdfParams[16].setName("lcHavingfilter");
                                        pdfParams[16].setValue("");
                                        pdfParams[17].setName("lcTransactionType");
                                        pdfParams[17].setValue("All");
                                        pdfParams[18].setName("lbIgnorebroughtfowrward");
                                        pdfParams[18].setValue(false);
                                        pdfParams[19].setName("lcChargeSelection");
                                        pdfParams[19].setValue("");
                                        pdfParams[20].setName("lcFirmnumber");
                                        pdfParams[20].setValue(Constants.ConLDFirmNum);
                                        pdfParams[21].setName("lcFinancialYear");
                                        pdfParams[21].setValue(Constants.ConLDFinYrs);
                                        pdfParams[22].setName("lcBranchId");
                                        pdfParams[22].setValue(Constants.ConBranchId);
                                        pdfParams[23].setName("lcDataString");
                                        pdfParams[23].setValue(Constants.LD_ConStr);
                                        pdfParams[24].setName("lcMenuName");

                                   // FinancialType chooses between two menu names. The ~PDF suffix
                                   // marks the output kind, and the xls button sends the same
                                   // names ending in ~xls.
                                   if(Constants.FinancialType.equals(""))
                                   {
                                       pdfParams[24].setValue("LD Global Derivative Net OS~PDF");
                                   }
                                   else
                                   {
                                       pdfParams[24].setValue("Real Family Derivative Net Outstanding~PDF");
                                   }
                                        pdfParams[25].setName("lcJasonOutput");
                                        pdfParams[25].setValue("j");
                                        pdfParams[26].setName("lcProductFilter");
                                        pdfParams[26].setValue(lcProductFilter);
                                        pdfParams[27].setName("lcScripFilter");
                                        pdfParams[27].setValue("");
                                        pdfParams[28].setName("tnStrikeprice");
                                        pdfParams[28].setValue("0");
                                        pdfParams[29].setName("tcOptiontype");
                                        pdfParams[29].setValue("");
                                        pdfParams[30].setName("tcSortorder");
                                        pdfParams[30].setValue(tcSortorder);
                                        pdfParams[31].setName("tnAscdesc");
                                        pdfParams[31].setValue(tnAscdesc);

                                        // Runs the SOAP call off the main thread. The spinner
                                        // stays visible until pdfHandler or a failure path hides
                                        // it.
                                        makePdfService("getGlobalOutstanding", pdfParams);

                                    } catch (Exception e) {
                                        // Reached on bad RefreshPara data or a failure while the
                                        // parameters are set up.
                                        e.getMessage();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    // No closes the prompt; the spinner was never shown on this
                                    // path.
                                    dialog.cancel();
                                }
                            });
                    // create() is called after the builder has been set up again, so each click
                    // gets a dialog with this button's message.
                    final AlertDialog alert = alertBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();

                }

            }
        });

        // Same flow as the PDF button except for the prompt text and the lcMenuName suffix. The
        // server reply decides the file name, and pdfHandler picks the share type from its
        // extension.
        xlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listView.getCount() > 0) {

                    alertBuilder.setMessage("Do you want to Download and Share Excel ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {

                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Global Derivative Net O/S Report";
                                        final String data = Constants.RefreshPara;
                                        // The same 13-field minimum applies to RefreshPara here.
                                        String splits[] = data.split("\\|", -1);
                                        final String lnEntireExch = splits[0],
                                                lcExchangecode = splits[1],
                                                lnStartSettlement = splits[2],
                                                lnEndSettlement = splits[3],
                                                ldStartdate = splits[4],
                                                ldEnddate = splits[5],
                                                lcProductFilter = splits[8],
                                                lnIgnoreFirmnumber = splits[7],
                                                lcBookTypeCode = splits[12],
                                                tcOptiontype = splits[11],
                                                tcSortorder = splits[10],
                                                tnAscdesc = splits[9];


                                        PropertyInfo[] pdfParams = {
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo()};

                                        pdfParams[0].setName("lnEntireExch");
                                        pdfParams[0].setValue(lnEntireExch);
                                        pdfParams[1].setName("lcExchangecode");
                                        pdfParams[1].setValue(lcExchangecode);
                                        pdfParams[2].setName("lnEntireBookType");
                                        pdfParams[2].setValue(1);
                                        pdfParams[3].setName("lcBookTypeCode");
                                        pdfParams[3].setValue(lcBookTypeCode);
                                        pdfParams[4].setName("lnStartSettlement");
                                        pdfParams[4].setValue(lnStartSettlement);
                                        pdfParams[5].setName("lnEndSettlement");
                                        pdfParams[5].setValue(lnEndSettlement);
                                        pdfParams[6].setName("ldStartdate");
                                        pdfParams[6].setValue(ldStartdate);
                                        pdfParams[7].setName("ldEnddate");
                                        pdfParams[7].setValue(ldEnddate);
                                        pdfParams[8].setName("lnIgnoreFirmnumber");
                                        pdfParams[8].setValue(0);
                                        pdfParams[9].setName("lcMethodType");
                                        pdfParams[9].setValue(Constants.GDNOSAngleSelection);
                                        pdfParams[10].setName("lnDatasessionid");
                                        pdfParams[10].setValue(1);
                                        pdfParams[11].setName("lcBackend");
                                        pdfParams[11].setValue("Oracle");
                                        pdfParams[12].setName("lcDbfalias");
                                        pdfParams[12].setValue("Actdbf");
                                        pdfParams[13].setName("lcClientcode");
                                        pdfParams[13].setValue(Constants.LD_UID);
                                        pdfParams[14].setName("lcSubString");
                                        pdfParams[14].setValue("");
                                        pdfParams[15].setName("lnIgnoreExchange");
                                        pdfParams[15].setValue(1);
                                        pdfParams[16].setName("lcHavingfilter");
                                        pdfParams[16].setValue("");
                                        pdfParams[17].setName("lcTransactionType");
                                        pdfParams[17].setValue("All");
                                        pdfParams[18].setName("lbIgnorebroughtfowrward");
                                        pdfParams[18].setValue(false);
                                        pdfParams[19].setName("lcChargeSelection");
                                        pdfParams[19].setValue("");
                                        pdfParams[20].setName("lcFirmnumber");
                                        pdfParams[20].setValue(Constants.ConLDFirmNum);
                                        pdfParams[21].setName("lcFinancialYear");
                                        pdfParams[21].setValue(Constants.ConLDFinYrs);
                                        pdfParams[22].setName("lcBranchId");
                                        pdfParams[22].setValue(Constants.ConBranchId);
                                        pdfParams[23].setName("lcDataString");
                                        pdfParams[23].setValue(Constants.LD_ConStr);
                                        pdfParams[24].setName("lcMenuName");

                                   // This matches the PDF request except for the "~xls" suffix.
                                   if(Constants.FinancialType.equals(""))
                                   {
                                       pdfParams[24].setValue("LD Global Derivative Net OS~xls");
                                   }
                                   else
                                   {
                                       pdfParams[24].setValue("Real Family Derivative Net Outstanding~xls");
                                   }
                                        pdfParams[25].setName("lcJasonOutput");
                                        pdfParams[25].setValue("j");
                                        pdfParams[26].setName("lcProductFilter");
                                        pdfParams[26].setValue(lcProductFilter);
                                        pdfParams[27].setName("lcScripFilter");
                                        pdfParams[27].setValue("");
                                        pdfParams[28].setName("tnStrikeprice");
                                        pdfParams[28].setValue("0");
                                        pdfParams[29].setName("tcOptiontype");
                                        pdfParams[29].setValue("");
                                        pdfParams[30].setName("tcSortorder");
                                        pdfParams[30].setValue(tcSortorder);
                                        pdfParams[31].setName("tnAscdesc");
                                        pdfParams[31].setValue(tnAscdesc);

                                        // Same service method as the PDF path; only parameter 24
                                        // differs.
                                        makePdfService("getGlobalOutstanding", pdfParams);

                                    } catch (Exception e) {
                                        e.getMessage();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        // The xls path shows the same error message as the PDF
                                        // path.
                                        Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = alertBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();

                }

            }
        });
        // Created without a Looper on the main thread, so its messages run on the main looper. On
        // what == 1 it reads serviceResponse and takes the text after the first ~ as the file
        // name, appends it to Constants.pdf1stUrl and downloads it. For example, a reply of
        // 99~report.pdf gives pdfName report.pdf.
        pdfHandler = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                // A one-element array lets the response callback assign the URI to a variable
                // captured from this scope.
                final Uri[] uri = {null};
                if (inputMessage.what == 1) {
                    // The worker sends what == 1 only after seeing 99~, so this holds for those
                    // messages. The else branch shows the failure alert.
                    if (serviceResponse.contains("99")) {
                        String splits1[] = serviceResponse.split("\\~");
                        // The file name is kept in a static field that the save and share steps
                        // below read again.
                        Constants.pdfName = splits1[1];
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String RequestUrl = Constants.pdfUrl;
                        if (downloadEnabled) {
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(
                                    Request.Method.GET,
                                    RequestUrl,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            // The response bytes are written to disk and then
                                            // shared. Any exception is logged and hides the
                                            // spinner.
                                            if (response != null) {
                                                try {
                                                    CheckForSDCard isCard = new CheckForSDCard();
                                                    // External storage is used when CheckForSDCard
                                                    // reports it present, otherwise the system root
                                                    // directory. Both use Utills.downloadDirectory as
                                                    // the folder name.
                                                    if (isCard.isSDCardPresent()) {
                                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else {
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    }
                                                    // have the object build the directory structure, if needed.
                                                    if (!downloadDir.exists()) {
                                                        // mkdir creates only the last path segment, so the
                                                        // parent directory must already exist.
                                                        downloadDir.mkdir();
                                                    }
                                                    pdfFile = new File(downloadDir, Constants.pdfName);
                                                    // The name comes from the server reply, so its
                                                    // canonical path must stay inside downloadDir. A
                                                    // name such as ../other.pdf resolves outside the
                                                    // folder and aborts the save with an IOException.
                                                    if (!isInsideFolder(downloadDir, pdfFile)) {
                                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                                    }
                                                    if (!pdfFile.exists()) {
                                                        pdfFile.createNewFile();
                                                    }
                                                    // Copies the bytes in 1024-byte chunks.
                                                    // FileOutputStream opens without append, so an
                                                    // existing file is overwritten from the start.
                                                    FileOutputStream fos = new FileOutputStream(pdfFile);
                                                    int read = 0;
                                                    byte[] bytes = new byte[1024];
                                                    InputStream inputStream = new ByteArrayInputStream(response);
                                                    while ((read = inputStream.read(bytes)) != -1) {
                                                        fos.write(bytes, 0, read);
                                                    }
                                                    // A second copy of the same bytes is written to the
                                                    // app's private files area under the same name.
                                                    FileOutputStream outputStream = getContext().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                    outputStream.write(response);
                                                    // From API 24 (N), a content URI from the
                                                    // FileProvider with authority appPackage plus
                                                    // .fileprovider is shared. Older versions get a
                                                    // plain file URI.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        uri[0] = FileProvider.getUriForFile(
                                                                getContext(),
                                                                Constants.appPackage+".fileprovider",
                                                                pdfFile);
                                                    } else {
                                                        uri[0] = Uri.fromFile(pdfFile);
                                                    }
                                                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);

                                                    // The MIME type comes from the file extension. Names
                                                    // ending in .xls are shared as a spreadsheet type
                                                    // and anything else as PDF.
                                                    intentShareFile.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    intentShareFile.putExtra(Intent.EXTRA_STREAM, uri[0]);
                                                    intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                                                            "Sharing File from Mobile App...");
                                                    intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing "+Constants.pdfName);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    // The chooser lets the user pick the target app.
                                                    // startActivity needs the fragment to still be
                                                    // attached.
                                                    startActivity(Intent.createChooser(intentShareFile, "Sharing Reports Generated"));
                                                    outputStream.close();
                                                } catch (Exception e) {
                                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a network failure the spinner is hidden and a
                                            // short toast is shown; no file is written.
                                            error.printStackTrace();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(activity, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                        }
                                    }, null);

                            try {
                                // A new request queue is built for each download, and the request
                                // carries TAG.
                                volleyQueue = Volley.newRequestQueue(getContext(), new HurlStack());
                                request.setTag(TAG);
                                volleyQueue.add(request);
                            } catch (Exception e) {
                                e.getMessage();
                            }

                            // The timeout is reported as 500000 ms. retry() rethrows the error, so
                            // a failed attempt is not retried whatever the reported count.
                            request.setRetryPolicy(new RetryPolicy() {
                                @Override
                                public int getCurrentTimeout() {
                                    return 500000;
                                }

                                @Override
                                public int getCurrentRetryCount() {
                                    return 500000;
                                }

                                @Override
                                public void retry(VolleyError error) throws VolleyError {
                                    throw error;
                                }
                            });
                        }
                    } else {
                        // The reply lacked 99, so a non-cancelable alert is shown whose OK button
                        // hides the spinner.
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Report Generation Failed");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        });
                        alertDialog.show();
                    }
                }

            }
        };
        // Create long-click listener for list items
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Passes the pressed row to the next tab through static Constants fields. These are
            // the scrip code and the option type and price joined by a pipe, so empty type and
            // price 0.00 give "|0.00". lastSelClient is cleared and longPressed is set to true.
            // Returning true consumes the press, so no click follows.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                try {

                    adapter.setSelectedIndex(position);

                    String scripCode = scripList.get(position).getscrpCode().trim();
                    Constants.selScripCode = scripCode;
                    String otPrice = scripList.get(position).getOt().trim() + "|" + scripList.get(position).getPrice().trim();
                    Constants.LongPressData = otPrice;
                    Constants.lastSelClient = "";
                    Constants.longPressed = true;
                    int currentTab = GDNOSFragmentMain.tabLayout.getSelectedTabPosition();
                    // On the last tab getTabAt returns null, and the resulting exception is caught
                    // below.
                    GDNOSFragmentMain.tabLayout.getTabAt(currentTab+1).select();
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            }
        });

        // Filters as the user types. afterTextChanged lowercases the whole box text with the
        // default locale and hands it to the adapter. Before the adapter exists the call throws
        // and the exception is ignored.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                s.toString().equals("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter your list from your input
                try {
                    String text = searchBox.getText().toString()
                            .toLowerCase(Locale.getDefault());

                    adapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

        });


        // Runs on the main thread. It shows the total, wraps the new scripList in a fresh adapter
        // and hides the spinner. jsonParsing sends this message only after writing scripList and
        // TotalPRofitLoss, so both are complete here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    double d = TotalPRofitLoss;
                    String totalProfitText = decimalFormat.format(d);
                    totalProfitLabel.setText(totalProfitText);

                    adapter = new CustAdaGDNOSCost(getActivity(), scripList);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };

        progressBar.setVisibility(View.VISIBLE);

        // Parsing runs off the main thread. Results reach the UI only through handler or posts to
        // the main looper.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Every literal null in the report text becomes 0.00 before parsing. A JSON null
                // value therefore becomes the number 0.00 and a quoted null string becomes "0.00",
                // and the later "null" checks in jsonParsing see 0.00 for such fields.
                reportText = Constants.ConGDNOSRep.replaceAll("null", "0.00");
                // An empty report skips parsing. After a one-second delay on the main looper, a No
                // records Found alert appears whose OK button hides the spinner.
                if (reportText.equals("")) {

                    // This local handler shadows the field and posts to the main looper, where
                    // dialogs must be shown.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No records Found");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        refreshLayout.setRefreshing(false);

                                    }
                                });
                                alertDialog.show();
                        }
                    }, 1000);
                } else {

                    // Non-empty text is parsed on this same worker thread.
                    jsonParsing(reportText);
                }
            }
        }).start();
        return view;
    }


    /**
     * Calls the named web service on a new thread and stores the reply in serviceResponse. If the
     * reply contains 99~, it signals pdfHandler with what == 1. Otherwise it posts a Report
     * Generation Failed alert to the main thread after 50 ms, whose OK button hides the spinner.
     */
    public void makePdfService(final String methodName, final PropertyInfo[] params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    String response = AndroidUtils.callWebService(methodName, params);
                    msg.obj = response;
                    // Written before the message is sent, so pdfHandler reads this reply.
                    serviceResponse = response;
                    if (response.contains("99~")) {
                        pdfHandler.sendEmptyMessage(1);
                    } else {
                        // Dialog work is posted to the main looper because this code runs on the
                        // worker thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Report Generation Failed");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        progressBar.setVisibility(View.INVISIBLE);

                                    }
                                });
                                alertDialog.show();

                            }
                        }, 50);
                    }
                } catch (final NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            progressBar.setVisibility(View.INVISIBLE);
                                                                            refreshLayout.setRefreshing(false);

                                                                        }
                                                                    }, 100
                    );


                }
            }
        }).start();
    }

    /**
     * Resolves both paths canonically, following .. segments and symbolic links, and checks that
     * the file path starts with the folder path plus a separator. The separator stops a sibling
     * such as /dl-other from matching the folder /dl. For example, with folder /dl, the file
     * /dl/x.pdf gives true, while /dl/../x.pdf becomes /x.pdf and gives false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Parses the report on the caller's worker thread into a new scripList of GDNOS rows, sums
     * TotalPRofitLoss, then signals handler. The text must be a JSON object with a GT array;
     * otherwise it throws and the outer catch resets the spinner. An empty GT array shows a No
     * Record Found alert instead.
     */
    private void jsonParsing(String s) {
        try {

            // The totals are reset first, so repeated parses do not add to earlier sums.
            TotalPRofitLoss = 0.0;
            ProftlossNet = 0.0;

            JSONObject jObj = new JSONObject(s);
            JSONArray arr = jObj.getJSONArray("GT");

            if (arr.length() != 0) {
                // A new list is assigned rather than cleared, so the current adapter keeps the old
                // rows until handler replaces it.
                scripList = new ArrayList<>();

                for (int i = 0; i < arr.length(); i++) {
                    GDNOS scrips = new GDNOS();
                    JSONObject obj = arr.getJSONObject(i);

                    // getString throws JSONException when a key is absent. So CSCRIPCODE, and
                    // every key read here without a has() check, must be present in each row, or
                    // the whole parse stops.
                    scrips.setscrpCode(obj.getString("CSCRIPCODE"));

                    Constants.scripName = "CSCRIPNAME";
                    // A literal null name is stored as empty text.
                    if (obj.getString("CSCRIPNAME").toString().trim().equals("null"))
                    {
                        scrips.setCShortScript("");
                    }
                    else
                    {
                        scrips.setCShortScript(obj.getString("CSCRIPNAME"));
                    }


                    // Option types ending in CO or PO keep their strike price formatted to two
                    // decimals. Any other type gets price 0.00 and an empty type. NSTRIKEPRICE is
                    // parsed in all three branches, so it must be numeric even when the price is
                    // discarded.
                    if (obj.getString("COPTIONTYPE").toString().trim().endsWith("CO")) {

                        // Multiplying and then dividing by 100 keeps the parsed value; the
                        // two-decimal rounding comes from decimalFormat, so 150.456 gives 150.46.
                        strikePrice = Double.parseDouble(obj.getString("NSTRIKEPRICE")) * 100 / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        scrips.setPrice(priceText);
                        scrips.setOt(obj.getString("COPTIONTYPE"));
                    } else if (obj.getString("COPTIONTYPE").toString().trim().endsWith("PO")) {
                        strikePrice = Double.parseDouble(obj.getString("NSTRIKEPRICE")) * 100 / 100;
                        priceText = decimalFormat.format(strikePrice).toString();

                        scrips.setPrice(priceText);
                        scrips.setOt(obj.getString("COPTIONTYPE"));
                    } else {
                        strikePrice = Double.parseDouble(obj.getString("NSTRIKEPRICE")) * 100 / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        scrips.setPrice("0.00");
                        scrips.setOt("");
                    }

                    // The outstanding quantity is shown with two decimals, so 75 becomes 75.00,
                    // and a null text gives 0.00.
                    if (!obj.getString("NOSSTOCK").toString().trim().equals("null")) {
                        Double outQty = Double.parseDouble(obj.getString("NOSSTOCK"));
                        String outQtyText = decimalFormat.format(outQty);
                        scrips.set_outQty(outQtyText);
                    } else {
                        scrips.set_outQty("0.00");
                    }

                    // Zero and nonzero averages both end up as two-decimal text, so zero becomes
                    // 0.00.
                    if (!obj.getString("NOSSTOCKAVG").toString().trim().equals("null")) {
                        if (Double.parseDouble(obj.getString("NOSSTOCKAVG")) != 0.0) {

                            outAvgAmount = Double.parseDouble(obj.getString("NOSSTOCKAVG")) * 100 / 100;
                            outAvgText = decimalFormat.format(outAvgAmount).toString();
                            scrips.set_outAvg(outAvgText);
                        } else {
                                outAvgAmount = Double.parseDouble(obj.getString("NOSSTOCKAVG"));
                                outAvgText = decimalFormat.format(outAvgAmount).toString();
                                scrips.set_outAvg(outAvgText);
                        }
                    } else {
                        scrips.set_outAvg("0.00");
                    }


                    // Only nonzero profit values change the totals. Negative and positive values
                    // take the same steps, so the sum keeps their signs; for example, -40 and 25
                    // give -15.00. A zero or null text shows 0.00 and adds nothing.
                    if (!obj.getString("NPROFITLOSS").toString().trim().equals("null")) {

                        if (Double.parseDouble(obj.getString("NPROFITLOSS")) < 0) {

                            profitLoss = Double.parseDouble(obj.getString("NPROFITLOSS")) * 100 / 100;
                            ProftlossNet = Double.parseDouble(obj.getString("NPROFITLOSS"));
                            TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                            profitLossText = decimalFormat.format(profitLoss).toString();
                            scrips.setProLoss(profitLossText);

                        } else if (Double.parseDouble(obj.getString("NPROFITLOSS")) > 0) {
                            profitLoss = Double.parseDouble(obj.getString("NPROFITLOSS")) * 100 / 100;
                            ProftlossNet = Double.parseDouble(obj.getString("NPROFITLOSS"));
                            TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                            profitLossText = decimalFormat.format(profitLoss).toString();
                            scrips.setProLoss(profitLossText);

                        } else {
                            TotalPRofitLoss = TotalPRofitLoss + 0.0;
                            scrips.setProLoss("0.00");

                        }
                    } else {
                        TotalPRofitLoss = TotalPRofitLoss + 0.0;
                        scrips.setProLoss("0.00");
                    }

                    // The overall value is formatted to two decimals and must parse as a number
                    // unless it is the literal null.
                    if (!obj.getString("NOVERALLPRLO").toString().trim().equals("null")) {

                        profitLossText = decimalFormat.format(Double.parseDouble(obj.getString("NOVERALLPRLO"))).toString();

                        scrips.set_OverAllpLss(profitLossText);

                    } else {
                        scrips.set_OverAllpLss("0.00");

                    }
                    // NUNREALPRLO fills the field that onItemClick shows as _Realpl.
                    if (!obj.getString("NUNREALPRLO").toString().trim().equals("null")) {

                        profitLossText = decimalFormat.format(Double.parseDouble(obj.getString("NUNREALPRLO"))).toString();

                        scrips.set_RealpLss(profitLossText);

                    } else {
                        scrips.set_RealpLss("0.00");

                    }

                    // These three are stored raw without formatting. onItemClick formats the high
                    // and low prices when it shows them.
                    scrips.setPurQty(obj.getString("NPURCHQTY"));
                    scrips.setHiPrice(obj.getString("NHIGHPRICE"));
                    scrips.setLwPrice(obj.getString("NLOWPRICE"));

                    // Purchase and sale averages follow one rule: a number other than 0 is
                    // formatted, while 0 or null gives 0.00.
                    if (!obj.getString("NPAVERAGE").toString().trim().equals("null")) {
                        if (Double.parseDouble(obj.getString("NPAVERAGE")) != 0.0) {
                            scrips.setPurAvg(decimalFormat.format(Double.parseDouble(obj.getString("NPAVERAGE")) * 100 / 100).toString());
                        } else {
                            scrips.setPurAvg("0.00");
                        }
                    } else {
                        scrips.setPurAvg("0.00");
                    }

                    // NPURCHVALUE has no null check, so it must parse as a number. The null
                    // replacement in onCreateView turns a JSON null here into 0.00 first.
                    purchaseValue = Double.parseDouble(obj.getString("NPURCHVALUE")) * 100 / 100;
                    purchaseValueText = decimalFormat.format(purchaseValue).toString();
                    scrips.setPurVal(purchaseValueText);
                    // The sale quantity is stored raw; onItemClick adds only a prefix.
                    scrips.setSaleQty(obj.getString("NSALESQTY"));

                    if (!obj.getString("NSAVERAGE").toString().trim().equals("null")) {
                        if (Double.parseDouble(obj.getString("NSAVERAGE")) != 0.0) {
                            scrips.setSaleAvg(decimalFormat.format(Double.parseDouble(obj.getString("NSAVERAGE")) * 100 / 100).toString());
                        } else {
                            scrips.setSaleAvg("0.00");
                        }
                    } else {
                        scrips.setSaleAvg("0.00");
                    }

                    // The sale value is set only when the key exists; otherwise this row gets no
                    // sale value from here. When present, it must parse as a number.
                    if (obj.has("NSALESVALUE"))
                    {
                        saleValue = Double.parseDouble(obj.getString("NSALESVALUE")) * 100 / 100;
                        saleValueText = decimalFormat.format(saleValue).toString();
                        scrips.setSaleVal(saleValueText);

                    }

                    // The outstanding value follows the average rule: a nonzero number is
                    // formatted, while zero or null gives 0.00.
                    if (!obj.getString("NOSSTOCKVALUE").toString().trim().equals("null")) {
                        if (Double.parseDouble(obj.getString("NOSSTOCKVALUE")) != 0.0) {
                            outValue = Double.parseDouble(obj.getString("NOSSTOCKVALUE")) * 100 / 100;
                            outValueText = decimalFormat.format(outValue).toString();
                            scrips.set_outVal(outValueText);
                        } else {
                            scrips.set_outVal("0.00");
                        }
                    } else {
                        scrips.set_outVal("0.00");
                    }
                    // Market value and the 52-week range are stored raw and formatted in
                    // onItemClick.
                    scrips.setMktVal(obj.getString("NMARKVALUE"));
                    scrips.set52WL(obj.getString("N52WEEKLOW"));
                    scrips.set52WH(obj.getString("N52WEEKHIGH"));

                    // The trade count, today's volume, the last update date and today's profit are
                    // read only when their keys exist. A missing key gives 0.00, or N.A for the
                    // date. When the key is present, the trimmed text is stored.
                    if (obj.has("NNOOFTRADES")) {
                        if (obj.getString("NNOOFTRADES").trim().equals("null") && obj.getString("NNOOFTRADES").trim().equals(null) && obj.getString("NNOOFTRADES").trim().equals("")) {
                            scrips.set_noTrades("0");
                        } else {
                            scrips.set_noTrades(obj.getString("NNOOFTRADES").trim());
                        }
                    } else {
                        scrips.set_noTrades("0.00");
                    }

                    if (obj.has("NVOLTRADEDTODAY")) {

                        if (obj.getString("NVOLTRADEDTODAY").trim().equals("null") && obj.getString("NVOLTRADEDTODAY").trim().equals(null) && obj.getString("NVOLTRADEDTODAY").trim().equals("")) {
                            scrips.set_tradeToday("0.00");
                        } else {
                            scrips.set_tradeToday(obj.getString("NVOLTRADEDTODAY").trim());
                        }
                    } else {
                        scrips.set_tradeToday("0.00");
                    }

                    if (obj.has("DLASTUPDATEDATE")) {
                        if (obj.getString("DLASTUPDATEDATE").trim().equals("null") && obj.getString("DLASTUPDATEDATE").trim().equals(null) && obj.getString("DLASTUPDATEDATE").trim().equals("")) {
                            scrips.set_lastUpdateDate("N.A");
                        } else {
                            scrips.set_lastUpdateDate(obj.getString("DLASTUPDATEDATE").trim());
                        }
                    } else {
                        scrips.set_lastUpdateDate("N.A");
                    }

                    if (obj.has("NTODAYPROLOSS")) {
                        if (obj.getString("NTODAYPROLOSS").trim().equals("null") && obj.getString("NTODAYPROLOSS").trim().equals(null) && obj.getString("NTODAYPROLOSS").trim().equals("")) {
                            scrips.set_todayPrLoss("0.00");
                        } else {
                            scrips.set_todayPrLoss(obj.getString("NTODAYPROLOSS").trim());
                        }
                    } else {
                        scrips.set_todayPrLoss("0.00");
                    }


                    // A row is appended only after all its fields are set. An exception on any row
                    // leaves handler unsignalled, so the list on screen does not change.
                    scripList.add(scrips);

                }
                // The main thread is signalled only after the loop finishes, so handler sees the
                // full list and total.
                handler.sendEmptyMessage(1);
            } else {
                // With an empty GT array, the main looper shows No Record Found after one second.
                // If building that dialog throws, the exception is reported and the indicators are
                // reset.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    refreshLayout.setRefreshing(false);

                                }
                            });
                            alertDialog.show();

                        }
                        catch (final Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    progressBar.setVisibility(View.INVISIBLE);
                                                                                    refreshLayout.setRefreshing(false);

                                                                                }
                                                                            }, 100
                            );

                        }
                    }
                }, 1000);
            }
        } catch (final Exception e) {
            // Any parse error, such as a missing GT, a missing required key or non-numeric text,
            // is reported through MyApplication. The spinner and refresh indicator are then reset
            // on the main thread after 100 ms, and the list keeps its previous adapter.
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progressBar.setVisibility(View.INVISIBLE);
                                                                    refreshLayout.setRefreshing(false);

                                                                }
                                                            }, 100
            );

        }


    }

}
