/*
 * Shows rows of scrip quantities, rates and profit/loss parsed from the JSON text in
 * Constants.ConGCNOSRep, with a profit/loss total, a detail dialog per row, search, and PDF or
 * Excel export. onCreateView wires the views and starts a thread that calls JsonParsing, which
 * fills gcnosList and TotalPRofitLoss and signals handler to build the CustAdaGCCost adapter on
 * the main thread; row taps and search rely on both. Export buttons turn Constants.RefreshPara
 * into 32 SOAP parameters for makePdfService, whose reply, kept in responseText, drives
 * pdfHandler's download and share.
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
import com.dramerio.CustAdapter.CustAdaGCCost;
import com.dramerio.CustAdapter.GCNOS;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class GCNOSCostTab1Fragment extends Fragment  {

    public static final String MyPASSWORD = "MyPass";
    /**
     * Set from getActivity() in onCreateView. The download error listener uses it as the context
     * for its network-error toast.
     */
    Activity activity;
    /**
     * Attached to each Volley download request as its tag, so requests from this screen can be
     * identified in the queue.
     */
    public static final String TAG = "Download PDF";
    /**
     * Its row count gates both export buttons: with zero rows, neither confirmation dialog is
     * shown.
     */
    ListView listView = null;
    /**
     * JSON key whose trimmed value becomes each row's client code. The long-press handler copies
     * that code into Constants.selClientCode before switching tabs.
     */
    final String clientCodeKey = "CCLIENTCODE";
    /**
     * JSON key read into each row's client name. When the key is missing or holds the text "null",
     * the name is an empty string.
     */
    final String fibsAcctKey = "FIBSACCT";
    final String originalClientCodeKey = "CORIGINALCLIENTCODE";
    final String originalClientNameKey = "CORIGINALCLIENTNAME";
    /**
     * Main-thread handler built in onCreateView. JsonParsing sends it message 1 from the worker
     * thread once gcnosList is complete, so adapter and label updates happen on the UI thread.
     */
    public Handler handler;
    /**
     * Its text, lowercased in the default locale, is passed to adapter.filter after every edit.
     */
    EditText searchBox;
    ImageView downloadPdfButton;
    ImageView downloadXlsButton;
    /**
     * Replaced by a fresh queue, with a HurlStack, for every report download in pdfHandler.
     */
    RequestQueue requestQueue;
    ProgressBar progressBar;
    TextView profitLabel;
    /**
     * Fixed two-decimal pattern with US symbols, so output always uses '.' as the decimal
     * separator whatever the device locale. The pattern has no grouping, so 1234.5 formats as
     * "1234.50" and 0.1 as "0.10".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Holds null until handler receives message 1 and builds it from gcnosList. The click,
     * long-press and search code all use it inside try blocks, so a use before that point is
     * caught.
     */
    CustAdaGCCost adapter;
    /**
     * Copy of the report text with every "null" replaced by "0.00"; this is the string handed to
     * JsonParsing.
     */
    String reportText;

    /**
     * Receives Constants.ConGCNOSRep in onCreateView, before the parse thread starts.
     */
    public String reportJson;
    AlertDialog.Builder dialogBuilder;
    Double tempProfitLoss = 0.00;
    /**
     * Running sum of each row's NPROFITLOSS, reset to 0.00 at the start of every JsonParsing call
     * and shown in profitLabel. For rows of -120.5, 300 and 0 the sum is 179.5, displayed as
     * "179.50".
     */
    public Double TotalPRofitLoss = 0.00;
    /**
     * Holds the current row's parsed profit/loss while JsonParsing adds it to TotalPRofitLoss;
     * after the loop it keeps the last non-zero row's value.
     */
    public Double ProftlossNet = 0.00;
    public String res;
    public String temp;
    /**
     * Factory that stores the tab position under "KEY_POSITION" in the fragment's arguments
     * bundle. Arguments set this way are kept by the framework when it re-creates the fragment.
     */
    public static GCNOSCostTab1Fragment newInstance(int position) {

        GCNOSCostTab1Fragment f = new GCNOSCostTab1Fragment();
        Bundle b = new Bundle();
        b.putInt("KEY_POSITION", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    int selectedPosition=0;

    /**
     * Rebuilt as a new list on each parse that finds at least one row. The click and long-press
     * listeners index it with the clicked list position, and the adapter is built from the same
     * list.
     */
    List<GCNOS> gcnosList;
    /**
     * Pull-to-refresh is switched off below, but the error and alert paths still call
     * setRefreshing(false) to clear any refresh indicator.
     */
    SwipeRefreshLayout swipeRefresh;

    /**
     * Builds the view, registers every listener, creates handler and pdfHandler, then starts the
     * parse thread. The handlers must exist before that thread or makePdfService can post to them,
     * which is why they are assigned before thread.start() at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gcnoscost_fragment1,
                container, false);
        activity = getActivity();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        listView = view.findViewById(R.id.gccostList);
        progressBar = (ProgressBar) view.findViewById(R.id.pbGCNOSCR);
        // Tints the spinner's indeterminate drawable by multiplying its pixels with rgb(51, 255,
        // 225).
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);
        searchBox = view.findViewById(R.id.search);
        downloadPdfButton = view.findViewById(R.id.downloadPdf);
        downloadXlsButton = view.findViewById(R.id.downloadXls);
        // One builder is shared by both export buttons. Each click sets its message and buttons
        // again before create(), so the last click's listeners are the ones used.
        dialogBuilder = new AlertDialog.Builder(getContext());
        profitLabel = view.findViewById(R.id.txtlblprof);
        reportJson = Constants.ConGCNOSRep;


        // Opens a detail dialog for the tapped row, reading gcnosList at the clicked position. If
        // the list or adapter is not ready yet, the exception is recorded and the progress bar is
        // hidden.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A themed, titleless, cancelable dialog is built fresh for every tap, so no
                    // state carries over between taps.
                    final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.popup_gcnocostsreport_detailview);
                    TextView tv_shortCode = dialog.findViewById(R.id.lblGCScrCd);
                    TextView tv_osQty = dialog.findViewById(R.id.lblGCoutQty);
                    TextView tv_osAvg = dialog.findViewById(R.id.lblGCoutAvg);
                    TextView tv_mktRate = dialog.findViewById(R.id.lblGCMktRt);
                    TextView tv_pLossCo = dialog.findViewById(R.id.DlblGCPLSSCO);
                    TextView tv_oveallpLoss=dialog.findViewById(R.id.DOpL);
                    TextView tv_realpLoss=dialog.findViewById(R.id.DRPl);

                    TextView tv_narration = dialog.findViewById(R.id.GCDetail);
                    TextView tv_PurchQ = dialog.findViewById(R.id.txtGCPurQty);
                    TextView tv_PurchAvg = dialog.findViewById(R.id.txtGCPurAvg);
                    TextView tv_PurchVal = dialog.findViewById(R.id.txtGCPurVal);
                    TextView tv_OsVal=dialog.findViewById(R.id.txtGCosVal);
                    TextView tv_Sq = dialog.findViewById(R.id.txtGCSaleQty);
                    TextView tv_SAvg = dialog.findViewById(R.id.txtGCSaleAvg);
                    TextView tv_SVal = dialog.findViewById(R.id.txtGCSaleVal);
                    TextView tv_MktVal = dialog.findViewById(R.id.txtGCMktVal);
                    TextView tv_Wl = dialog.findViewById(R.id.txtGCWL);
                    TextView tv_Wh = dialog.findViewById(R.id.txtGCWH);
                    TextView tv_nar = dialog.findViewById(R.id.txtnar);
                    TextView tv_nooftrades = dialog.findViewById(R.id.txtnoTrades);
                    TextView tv_todaypl = dialog.findViewById(R.id.txttodayPrLoss);
                    TextView tv_todaytrade = dialog.findViewById(R.id.txttradeToday);
                    TextView tv_lastupdate = dialog.findViewById(R.id.txtlstupdateDt);
                    TextView tv_exchange= dialog.findViewById(R.id.txtExchange);
                    TextView tv_transigaDate=dialog.findViewById(R.id.txtTxnDate);
                    TextView tv_booktType= dialog.findViewById(R.id.txtBookType);
                    TextView tv_settlement= dialog.findViewById(R.id.txtSettlement);

                    // These two rows hold the exchange, date, book type and settlement fields.
                    // They stay visible only in the "Details Include Charges" mode checked further
                    // down.
                    LinearLayout layExchDate=dialog.findViewById(R.id.layDetailExchDate);
                    LinearLayout layBookSett=  dialog.findViewById(R.id.layDetailBookSettle);




                    // Used only through its Date method, which formats the last-update and
                    // transaction dates for display.
                    Encryption e = new Encryption();

                    GCNOS gcnosTemp = gcnosList.get(position);
                    // Marks the tapped row as selected in the adapter before the dialog is shown.
                    adapter.setSelectedIndex(position);
                    tv_nar.setText(gcnosTemp.getGCCShortScript());


                    tv_shortCode.setText(gcnosTemp.getGCscrpCode());
                    tv_osQty.setText(gcnosTemp.get_osQty());
                    tv_osAvg.setText(gcnosTemp.get_osAvg());
                    tv_mktRate.setText(gcnosTemp.getGCMktRt());

                    // Negative profit/loss uses the first colour; zero or positive uses the
                    // second. JsonParsing always stores this value as decimalFormat output or
                    // "0.00", so parseDouble receives a number here. The same holds for the
                    // overall and unrealised values below.
                    if(Double.valueOf(Double.parseDouble(gcnosTemp.getGCProLoss()))<0.00)
                    {
                        tv_pLossCo.setText(gcnosTemp.getGCProLoss());
                        tv_pLossCo.setTextColor(Color.parseColor("#FC3B49"));
                    }
                    else
                    {
                        tv_pLossCo.setText(gcnosTemp.getGCProLoss());
                        tv_pLossCo.setTextColor(Color.parseColor("#128020"));
                    }

                    if (Double.valueOf(Double.parseDouble(gcnosTemp.get_OverAllpLss()))<0.00)
                    {
                        tv_oveallpLoss.setText(gcnosTemp.get_OverAllpLss());
                        tv_oveallpLoss.setTextColor(Color.parseColor("#FC3B49"));
                    }
                    else
                    {
                        tv_oveallpLoss.setText(gcnosTemp.get_OverAllpLss());
                        tv_oveallpLoss.setTextColor(Color.parseColor("#128020"));
                    }

                    // tv_realpLoss shows the value JsonParsing read from the NUNREALPRLO key, with
                    // the same sign-based colouring.
                    if (Double.valueOf(Double.parseDouble(gcnosTemp.get_RealpLss()))<0.00)
                    {
                        tv_realpLoss.setText(gcnosTemp.get_RealpLss());
                        tv_realpLoss.setTextColor(Color.parseColor("#FC3B49"));
                    }
                    else
                    {
                        tv_realpLoss.setText(gcnosTemp.get_RealpLss());
                        tv_realpLoss.setTextColor(Color.parseColor("#128020"));
                    }



                    tv_narration.setText(gcnosTemp.getGCCShortScript());


                    // Each detail line is prefixed with " : ". The else branches append "0.00" to
                    // the stored value, so an empty value reads " : 0.00". The purchase quantity
                    // is shown exactly as received, without reformatting.
                    if(gcnosTemp.getGCPurQty()!="")
                    {
                        tv_PurchQ.setText(" : "+gcnosTemp.getGCPurQty());
                    }
                    else
                    {
                        tv_PurchQ.setText(" : "+gcnosTemp.getGCPurQty()+"0.00");
                    }

                    if(gcnosTemp.getGCPurAvg()!="")
                    {
                        // The purchase average is stored raw by JsonParsing, so this is the first
                        // place it is rounded. For example, "12.3" is shown as " : 12.30".
                        tv_PurchAvg.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGCPurAvg())).toString());
                    }
                    else
                    {
                        tv_PurchAvg.setText(" : "+gcnosTemp.getGCPurAvg()+"0.00");
                    }

                    if(gcnosTemp.getGCPurVal()!="")
                    {
                        // Purchase value, outstanding value and sale value were already formatted
                        // by JsonParsing. Passing them through decimalFormat again keeps the same
                        // two-decimal text.
                        tv_PurchVal.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGCPurVal())).toString());
                    }
                    else
                    {
                        tv_PurchVal.setText(" : "+gcnosTemp.getGCPurVal()+"0.00");
                    }
                    if(gcnosTemp.get_osVal()!="")
                    {
                        tv_OsVal.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.get_osVal())).toString());
                    }
                    else
                    {
                        tv_OsVal.setText(" : "+gcnosTemp.get_osVal()+"0.00");
                    }


                    // The test is written the other way round from its neighbours: the else branch
                    // shows the raw sale quantity, and the if branch appends "0.00".
                    if(gcnosTemp.getGCSaleQty()=="")
                    {
                        tv_Sq.setText(" : "+gcnosTemp.getGCSaleQty()+"0.00");
                    }
                    else
                    {
                        tv_Sq.setText(" : "+gcnosTemp.getGCSaleQty());
                    }

                    if(gcnosTemp.getGCSaleAvg()!="")
                    {
                        tv_SAvg.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGCSaleAvg())).toString());
                    }
                    else
                    {
                        tv_SAvg.setText(" : "+gcnosTemp.getGCSaleAvg()+"0.00");
                    }
                    // JsonParsing sets the sale value only when the row has an NSALESVALUE key.
                    // This condition also compares it with null before parsing it.
                    if(gcnosTemp.getGCSaleVal()!="" && gcnosTemp.getGCSaleVal()!= null)
                    {
                        tv_SVal.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGCSaleVal())).toString());
                    }
                    else
                    {
                        tv_SVal.setText(" : "+gcnosTemp.getGCSaleVal()+"0.00");
                    }

                    // Market value and the two 52-week figures are stored raw by JsonParsing and
                    // rounded to two decimals only here.
                    if(gcnosTemp.getGCMktVal()!="")
                    {
                        tv_MktVal.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGCMktVal())).toString());
                    }
                    else
                    {
                        tv_MktVal.setText(" : "+gcnosTemp.getGCMktVal()+"0.00");
                    }
                    if(gcnosTemp.getGC52WL()!="")
                    {
                        tv_Wl.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGC52WL())).toString());
                    }
                    else
                    {
                        tv_Wl.setText(" : "+gcnosTemp.getGC52WL()+"0.00");
                    }

                    if(gcnosTemp.getGC52WH()!="")
                    {
                        tv_Wh.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.getGC52WH())).toString());
                    }
                    else
                    {
                        tv_Wh.setText(" : "+gcnosTemp.getGC52WH()+"0.00");
                    }

                    // Dates go through Encryption.Date for display. The else branch shows the
                    // stored value followed by "N.A".
                    if(gcnosTemp.get_lastUpdateDate()!="")
                    {
                        tv_lastupdate.setText(": "+ e.Date(gcnosTemp.get_lastUpdateDate()).toString());
                    }
                    else
                    {
                        tv_lastupdate.setText(": "+gcnosTemp.get_lastUpdateDate()+"N.A");
                    }

                    // The trade count is formatted like a money value, so "15" shows as "15.00".
                    if(gcnosTemp.get_noTrades()!="")
                    {
                        tv_nooftrades.setText(": "+decimalFormat.format(Double.parseDouble(gcnosTemp.get_noTrades())).toString());
                    }
                    else
                    {
                        tv_nooftrades.setText(" : "+gcnosTemp.get_noTrades()+"0.00");
                    }

                    if(gcnosTemp.get_todayPrLoss()!="")
                    {
                        tv_todaypl.setText(" : "+decimalFormat.format(Double.parseDouble(gcnosTemp.get_todayPrLoss())).toString());
                    }
                    else
                    {
                        tv_todaypl.setText(" : "+gcnosTemp.get_todayPrLoss()+"0.00");
                    }

                    if(gcnosTemp.get_tradeToday()!="")
                    {
                        tv_todaytrade.setText(": "+decimalFormat.format(Double.parseDouble(gcnosTemp.get_tradeToday())).toString());
                    }
                    else
                    {
                        tv_todaytrade.setText(": "+gcnosTemp.get_tradeToday()+"0.00");
                    }
                    // The same Constants.GCNOSAngleSelection value is sent as lcMethodType by both
                    // exports. Only the "Details Include Charges" mode fills exchange, transaction
                    // date, book type and settlement; any other mode hides both detail rows.
                    if(Constants.GCNOSAngleSelection.equals("Details Include Charges"))
                    {
                        if(gcnosTemp.get_exchange()!="")
                        {
                            tv_exchange.setText(": "+gcnosTemp.get_exchange());
                        }
                        else
                        {
                            tv_exchange.setText(": "+gcnosTemp.get_exchange()+" ");
                        }
                        if(gcnosTemp.get_txnDate()!="")
                        {
                            tv_transigaDate.setText(": "+e.Date(gcnosTemp.get_txnDate()));
                        }
                        else
                        {
                            tv_transigaDate.setText(": "+gcnosTemp.get_txnDate()+" ");
                        }
                        if(gcnosTemp.get_bookType()!="")
                        {
                            tv_booktType.setText(": "+gcnosTemp.get_bookType());
                        }
                        else
                        {
                            tv_booktType.setText(": "+gcnosTemp.get_bookType()+" ");
                        }
                        if(gcnosTemp.get_settlement()!="")
                        {
                            // Settlement is the only one of the four charge fields parsed as a
                            // number, giving two decimals.
                            tv_settlement.setText(": "+decimalFormat.format(Double.parseDouble(gcnosTemp.get_settlement())).toString());
                        }
                        else
                        {
                            tv_settlement.setText(": "+gcnosTemp.get_settlement()+"0.00");
                        }
                    }
                    else
                    {
                        layExchDate.setVisibility(View.GONE);
                        layBookSett.setVisibility(View.GONE);
                    }


                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    // The dialog is shown only after every field is filled. Any exception above
                    // skips show(), so no half-filled dialog appears.
                    dialog.show();
                }
                catch (Exception e)
                {
                    // Failures are reported to the application's exception tracker. The progress
                    // bar is hidden 100 ms later through a main-looper handler, which works
                    // whichever thread reaches this code.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 100);
                }

            }
        });

        swipeRefresh = view.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // With the gesture disabled, the list is loaded only once per view creation.
        swipeRefresh.setEnabled(false);

        // Long-press hands the row to the next tab: it marks the row selected, copies its trimmed
        // client and scrip codes into Constants, clears lastSelClient, sets longPressed, then
        // selects the tab after the current one in GCNOSFragmentMain.tabLayout.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    adapter.setSelectedIndex(position);
                    Constants.selClientCode = gcnosList.get(position).get_clientCode().trim();
                    Constants.selScripCode = gcnosList.get(position).get_scrpCode().trim();
                    Constants.lastSelClient = "";
                    Constants.longPressed = true;
                    int positionToMove = GCNOSFragmentMain.tabLayout.getSelectedTabPosition();
                    // On the last tab, getTabAt returns null for the position past the end, and
                    // the resulting exception is absorbed by the catch below.
                    GCNOSFragmentMain.tabLayout.getTabAt(positionToMove + 1).select();
                } catch (Exception e) {
                    e.getMessage();
                }

                // Returning true consumes the long press, so the list does not also deliver a
                // normal item click for it.
                return true;
            }
        });

        // Offers a PDF export only when the list has rows. Confirming shows the spinner and starts
        // makePdfService with parameters built from Constants.RefreshPara.
        downloadPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCount() > 0) {
                    dialogBuilder.setMessage("Do you want to Download and Share Pdf ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Global Cash Net O/S Report";
                                        // The -1 limit keeps trailing empty fields: "x|" splits
                                        // into ["x", ""] instead of ["x"]. RefreshPara must hold
                                        // at least 12 '|'-separated fields; with fewer, reading
                                        // splitData[11] throws and the catch below hides the
                                        // spinner.
                                        String[] splitData = Constants.RefreshPara.split("\\|", -1);
                                        String lfirstExch = splitData[0];
                                        String lcexchcode = splitData[1];
                                        String lEntiretype = splitData[2];
                                        String lcBooktypecode = splitData[3];
                                        String lfirstSetlmentno = splitData[4];
                                        String lLastSetlmentno = splitData[5];
                                        String lfstrtdate = splitData[6];
                                        String lflastdate = splitData[7];
                                        String chargeSelection = splitData[8];
                                        String lprodcode = splitData[9];
                                        String ascDesc = splitData[10];
                                        String sortOrder = splitData[11];

                                        PropertyInfo lnEntireExch = new PropertyInfo();
                                        PropertyInfo lcExchangecode = new PropertyInfo();
                                        PropertyInfo lnEntireBookType = new PropertyInfo();
                                        PropertyInfo lcBookTypeCode = new PropertyInfo();
                                        PropertyInfo lnStartSettlement = new PropertyInfo();
                                        PropertyInfo lnEndSettlement = new PropertyInfo();
                                        PropertyInfo ldStartdate = new PropertyInfo();
                                        PropertyInfo ldEnddate = new PropertyInfo();
                                        PropertyInfo lnIgnoreFirmnumber = new PropertyInfo();
                                        PropertyInfo lcMethodType = new PropertyInfo();
                                        PropertyInfo lnDatasessionid = new PropertyInfo();
                                        PropertyInfo lcBackend = new PropertyInfo();
                                        PropertyInfo lcDbfalias = new PropertyInfo();
                                        PropertyInfo lcClientcode = new PropertyInfo();
                                        PropertyInfo lcSubString = new PropertyInfo();
                                        PropertyInfo lnIgnoreExchange = new PropertyInfo();
                                        PropertyInfo lcHavingfilter = new PropertyInfo();
                                        PropertyInfo lcTransactionType = new PropertyInfo();
                                        PropertyInfo lbIgnorebroughtfowrward = new PropertyInfo();
                                        PropertyInfo lcChargeSelection = new PropertyInfo();
                                        PropertyInfo lcFirmnumber = new PropertyInfo();
                                        PropertyInfo lcFinancialYear = new PropertyInfo();
                                        PropertyInfo lcBranchId = new PropertyInfo();
                                        PropertyInfo lcDataString = new PropertyInfo();
                                        PropertyInfo lcMenuName = new PropertyInfo();
                                        PropertyInfo lcJasonOutput = new PropertyInfo();
                                        PropertyInfo lcProductFilter = new PropertyInfo();
                                        PropertyInfo lcScripFilter = new PropertyInfo();
                                        PropertyInfo tnStrikeprice = new PropertyInfo();
                                        PropertyInfo tcOptiontype = new PropertyInfo();
                                        PropertyInfo tcsorder = new PropertyInfo();
                                        PropertyInfo tnascdesc = new PropertyInfo();


                                        // All 32 parameters go to the service as one array. Each
                                        // index gets its name with setName and its value with
                                        // setValue below, so the index order here must match those
                                        // assignments.
                                        PropertyInfo[] pinfo = new PropertyInfo[]{lnEntireExch, lcExchangecode, lnEntireBookType, lcBookTypeCode, lnStartSettlement, lnEndSettlement, ldStartdate, ldEnddate,
                                                lnIgnoreFirmnumber, lcMethodType, lnDatasessionid, lcBackend, lcDbfalias, lcClientcode, lcSubString, lnIgnoreExchange, lcHavingfilter,
                                                lcTransactionType, lbIgnorebroughtfowrward, lcChargeSelection, lcFirmnumber, lcFinancialYear, lcBranchId, lcDataString, lcMenuName, lcJasonOutput,
                                                lcProductFilter, lcScripFilter, tnStrikeprice, tcOptiontype, tcsorder, tnascdesc};

                                        pinfo[0].setName("lnEntireExch");
                                        pinfo[0].setValue(lfirstExch);
                                        pinfo[1].setName("lcExchangecode");
                                        pinfo[1].setValue(lcexchcode);
                                        pinfo[2].setName("lnEntireBookType");
                                        pinfo[2].setValue(lEntiretype);
                                        pinfo[3].setName("lcBookTypeCode");
                                        pinfo[3].setValue(lcBooktypecode);
                                        pinfo[4].setName("lnStartSettlement");
                                        pinfo[4].setValue(lfirstSetlmentno);
                                        pinfo[5].setName("lnEndSettlement");
                                        pinfo[5].setValue(lLastSetlmentno);
                                        pinfo[6].setName("ldStartdate");
                                        pinfo[6].setValue(lfstrtdate);
                                        pinfo[7].setName("ldEnddate");
                                        pinfo[7].setValue(lflastdate);
                                        pinfo[8].setName("lnIgnoreFirmnumber");
                                        // This is always 0 here; splitData[8] is read into
                                        // chargeSelection but not sent.
                                        pinfo[8].setValue(0);
                                        pinfo[9].setName("lcMethodType");
                                        // The current detail mode is sent as the method type, so
                                        // the exported report follows the same mode as the detail
                                        // dialog.
                                        pinfo[9].setValue(Constants.GCNOSAngleSelection);
                                        pinfo[10].setName("lnDatasessionid");
                                        pinfo[10].setValue(1);
                                        pinfo[11].setName("lcBackend");
                                        pinfo[11].setValue("Oracle");
                                        pinfo[12].setName("lcDbfalias");
                                        pinfo[12].setValue("Actdbf");
                                        pinfo[13].setName("lcClientcode");
                                        // The user id from Constants goes in as the client code,
                                        // not the client of any selected row.
                                        pinfo[13].setValue(Constants.LD_UID);
                                        pinfo[14].setName("lcSubString");
                                        pinfo[14].setValue("");
                                        pinfo[15].setName("lnIgnoreExchange");
                                        pinfo[15].setValue(1);
                                        pinfo[16].setName("lcHavingfilter");
                                        pinfo[16].setValue("");
                                        pinfo[17].setName("lcTransactionType");
                                        pinfo[17].setValue("All");

                                        pinfo[18].setName("lbIgnorebroughtfowrward");
                                        pinfo[18].setValue(false);
                                        pinfo[19].setName("lcChargeSelection");
                                        pinfo[19].setValue("");
                                        pinfo[20].setName("lcFirmnumber");
                                        pinfo[20].setValue(Constants.ConLDFirmNum);
                                        pinfo[21].setName("lcFinancialYear");
                                        pinfo[21].setValue(Constants.ConLDFinYrs);
                                        pinfo[22].setName("lcBranchId");
                                        pinfo[22].setValue(Constants.ConBranchId);
                                        pinfo[23].setName("lcDataString");
                                        pinfo[23].setValue(Constants.LD_ConStr);
                                        pinfo[24].setName("lcMenuName");

                                        // An empty Constants.FinancialType picks the "LD Global"
                                        // menu name, and any other value picks "Real Family". The
                                        // text after '~' is "PDF" here and "xls" in the Excel
                                        // handler; this suffix is the main difference between the
                                        // two exports.
                                        if (Constants.FinancialType.equals("")) {
                                            pinfo[24].setValue("LD Global Cash Net Outstanding~PDF");
                                        } else {
                                            pinfo[24].setValue("Real Family Cash Net Outstanding~PDF");
                                        }

                                        pinfo[25].setName("lcJasonOutput");
                                        pinfo[25].setValue("j");

                                        pinfo[26].setName("lcProductFilter");
                                        pinfo[26].setValue(lprodcode);

                                        pinfo[27].setName("lcScripFilter");
                                        pinfo[27].setValue("");

                                        pinfo[28].setName("tnStrikeprice");
                                        pinfo[28].setValue("0");

                                        pinfo[29].setName("tcOptiontype");
                                        pinfo[29].setValue("");

                                        // tcSortorder receives split field 10 (ascDesc), and
                                        // tnAscdesc receives field 11 (sortOrder).
                                        pinfo[30].setName("tcSortorder");
                                        pinfo[30].setValue(ascDesc);

                                        pinfo[31].setName("tnAscdesc");
                                        pinfo[31].setValue(sortOrder);

                                        // Runs the request on a worker thread. The spinner stays
                                        // visible until pdfHandler's download finishes, or until
                                        // one of the failure paths hides it.
                                        makePdfService("getGlobalOutstanding", pinfo);

                                    } catch (Exception e) {
                                        // Any failure while building the parameters, such as a
                                        // short RefreshPara, only hides the spinner; no message is
                                        // shown.
                                        e.getMessage();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling leaves the spinner untouched because it was never
                                    // shown.
                                    dialog.cancel();
                                }
                            });
                    // The title is set on the created dialog, because the shared builder only
                    // carries the message and buttons.
                    AlertDialog alert = dialogBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();
                }

            }
        });

        // Excel export follows the same flow as the PDF export. Only the menu name suffix differs,
        // and the returned file name decides the MIME type later in the share intent.
        downloadXlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCount() > 0) {
                    dialogBuilder.setMessage("Do you want to Download and Share Excel ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);

                                        Constants.pdfOptionName = "Global Cash Net O/S Report";
                                        // Parsed the same way as for PDF, with the -1 limit and
                                        // the same 12-field requirement.
                                        String[] splitData = Constants.RefreshPara.split("\\|", -1);

                                        String lfirstExch = splitData[0];
                                        String lcexchcode = splitData[1];
                                        String lEntiretype = splitData[2];
                                        String lcBooktypecode = splitData[3];
                                        String lfirstSetlmentno = splitData[4];
                                        String lLastSetlmentno = splitData[5];
                                        String lfstrtdate = splitData[6];
                                        String lflastdate = splitData[7];
                                        String chargeSelection = splitData[8];
                                        String lprodcode = splitData[9];
                                        String ascDesc = splitData[10];
                                        String sortOrder = splitData[11];

                                        PropertyInfo lnEntireExch = new PropertyInfo();
                                        PropertyInfo lcExchangecode = new PropertyInfo();
                                        PropertyInfo lnEntireBookType = new PropertyInfo();
                                        PropertyInfo lcBookTypeCode = new PropertyInfo();
                                        PropertyInfo lnStartSettlement = new PropertyInfo();
                                        PropertyInfo lnEndSettlement = new PropertyInfo();
                                        PropertyInfo ldStartdate = new PropertyInfo();
                                        PropertyInfo ldEnddate = new PropertyInfo();
                                        PropertyInfo lnIgnoreFirmnumber = new PropertyInfo();
                                        PropertyInfo lcMethodType = new PropertyInfo();
                                        PropertyInfo lnDatasessionid = new PropertyInfo();
                                        PropertyInfo lcBackend = new PropertyInfo();
                                        PropertyInfo lcDbfalias = new PropertyInfo();
                                        PropertyInfo lcClientcode = new PropertyInfo();
                                        PropertyInfo lcSubString = new PropertyInfo();
                                        PropertyInfo lnIgnoreExchange = new PropertyInfo();
                                        PropertyInfo lcHavingfilter = new PropertyInfo();
                                        PropertyInfo lcTransactionType = new PropertyInfo();
                                        PropertyInfo lbIgnorebroughtfowrward = new PropertyInfo();
                                        PropertyInfo lcChargeSelection = new PropertyInfo();
                                        PropertyInfo lcFirmnumber = new PropertyInfo();
                                        PropertyInfo lcFinancialYear = new PropertyInfo();
                                        PropertyInfo lcBranchId = new PropertyInfo();
                                        PropertyInfo lcDataString = new PropertyInfo();
                                        PropertyInfo lcMenuName = new PropertyInfo();
                                        PropertyInfo lcJasonOutput = new PropertyInfo();
                                        PropertyInfo lcProductFilter = new PropertyInfo();
                                        PropertyInfo lcScripFilter = new PropertyInfo();
                                        PropertyInfo tnStrikeprice = new PropertyInfo();
                                        PropertyInfo tcOptiontype = new PropertyInfo();
                                        PropertyInfo tcsorder = new PropertyInfo();
                                        PropertyInfo tnascdesc = new PropertyInfo();


                                        PropertyInfo[] pinfo = new PropertyInfo[]{lnEntireExch, lcExchangecode, lnEntireBookType, lcBookTypeCode, lnStartSettlement, lnEndSettlement, ldStartdate, ldEnddate,
                                                lnIgnoreFirmnumber, lcMethodType, lnDatasessionid, lcBackend, lcDbfalias, lcClientcode, lcSubString, lnIgnoreExchange, lcHavingfilter,
                                                lcTransactionType, lbIgnorebroughtfowrward, lcChargeSelection, lcFirmnumber, lcFinancialYear, lcBranchId, lcDataString, lcMenuName, lcJasonOutput,
                                                lcProductFilter, lcScripFilter, tnStrikeprice, tcOptiontype, tcsorder, tnascdesc};

                                        pinfo[0].setName("lnEntireExch");
                                        pinfo[0].setValue(lfirstExch);
                                        pinfo[1].setName("lcExchangecode");
                                        pinfo[1].setValue(lcexchcode);
                                        pinfo[2].setName("lnEntireBookType");
                                        pinfo[2].setValue(lEntiretype);
                                        pinfo[3].setName("lcBookTypeCode");
                                        pinfo[3].setValue(lcBooktypecode);
                                        pinfo[4].setName("lnStartSettlement");
                                        pinfo[4].setValue(lfirstSetlmentno);
                                        pinfo[5].setName("lnEndSettlement");
                                        pinfo[5].setValue(lLastSetlmentno);
                                        pinfo[6].setName("ldStartdate");
                                        pinfo[6].setValue(lfstrtdate);
                                        pinfo[7].setName("ldEnddate");
                                        pinfo[7].setValue(lflastdate);
                                        pinfo[8].setName("lnIgnoreFirmnumber");
                                        pinfo[8].setValue(0);
                                        pinfo[9].setName("lcMethodType");
                                        pinfo[9].setValue(Constants.GCNOSAngleSelection);
                                        pinfo[10].setName("lnDatasessionid");
                                        pinfo[10].setValue(1);
                                        pinfo[11].setName("lcBackend");
                                        pinfo[11].setValue("Oracle");
                                        pinfo[12].setName("lcDbfalias");
                                        pinfo[12].setValue("Actdbf");
                                        pinfo[13].setName("lcClientcode");
                                        pinfo[13].setValue(Constants.LD_UID);
                                        pinfo[14].setName("lcSubString");
                                        pinfo[14].setValue("");
                                        pinfo[15].setName("lnIgnoreExchange");
                                        pinfo[15].setValue(1);
                                        pinfo[16].setName("lcHavingfilter");
                                        pinfo[16].setValue("");
                                        pinfo[17].setName("lcTransactionType");
                                        pinfo[17].setValue("All");

                                        pinfo[18].setName("lbIgnorebroughtfowrward");
                                        pinfo[18].setValue(false);
                                        pinfo[19].setName("lcChargeSelection");
                                        pinfo[19].setValue("");
                                        pinfo[20].setName("lcFirmnumber");
                                        pinfo[20].setValue(Constants.ConLDFirmNum);
                                        pinfo[21].setName("lcFinancialYear");
                                        pinfo[21].setValue(Constants.ConLDFinYrs);
                                        pinfo[22].setName("lcBranchId");
                                        pinfo[22].setValue(Constants.ConBranchId);
                                        pinfo[23].setName("lcDataString");
                                        pinfo[23].setValue(Constants.LD_ConStr);
                                        pinfo[24].setName("lcMenuName");

                                        // The "~xls" suffix asks for the Excel form of the same
                                        // report; the rest of the parameters match the PDF
                                        // request.
                                        if (Constants.FinancialType.equals("")) {
                                            pinfo[24].setValue("LD Global Cash Net Outstanding~xls");
                                        } else {
                                            pinfo[24].setValue("Real Family Cash Net Outstanding~xls");
                                        }

                                        pinfo[25].setName("lcJasonOutput");
                                        pinfo[25].setValue("j");

                                        // These slots now hold new objects instead of the locals
                                        // created above. They receive the same names and values
                                        // just below, so the request sent matches the PDF one.
                                        pinfo[27] = new PropertyInfo();
                                        pinfo[28] = new PropertyInfo();
                                        pinfo[29] = new PropertyInfo();
                                        pinfo[30] = new PropertyInfo();
                                        pinfo[31] = new PropertyInfo();

                                        pinfo[26].setName("lcProductFilter");
                                        pinfo[26].setValue(lprodcode);

                                        pinfo[27].setName("lcScripFilter");
                                        pinfo[27].setValue("");

                                        pinfo[28].setName("tnStrikeprice");
                                        pinfo[28].setValue("0");

                                        pinfo[29].setName("tcOptiontype");
                                        pinfo[29].setValue("");

                                        pinfo[30].setName("tcSortorder");
                                        pinfo[30].setValue(ascDesc);

                                        pinfo[31].setName("tnAscdesc");
                                        pinfo[31].setValue(sortOrder);

                                        // The same service name is used for both formats; the
                                        // menu-name suffix is what selects the output.
                                        makePdfService("getGlobalOutstanding", pinfo);

                                    } catch (Exception e) {
                                        e.getMessage();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = dialogBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();
                }
            }
        });


        // Downloads the generated report and opens a share chooser for it
        pdfHandler = new Handler() {
            // Runs on the main thread, since the handler was created in onCreateView. It reads
            // responseText, which makePdfService's thread writes before sending message 1.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // The reply is split on '~' and field 1 is the file name. For example,
                    // "99~rep.pdf" gives ["99", "rep.pdf"], and the download URL becomes
                    // Constants.pdf1stUrl + "rep.pdf". A reply with no '~' would fail at
                    // urlArray[1].
                    if (responseText.contains("99")) {
                        String[] urlArray = responseText.split("\\~");
                        String reportFileName = urlArray[1];
                        Constants.pdfName = reportFileName;
                        Constants.pdfUrl = Constants.pdf1stUrl + reportFileName;
                        String url = Constants.pdfUrl;
                        if (downloadEnabled) {

                            // A GET request whose listener receives the whole response body as a
                            // byte array, handled on the main thread.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {

                                            if (response != null) {
                                                try {
                                                    // Uses external storage when CheckForSDCard reports
                                                    // a card and the system root directory otherwise.
                                                    // mkdir creates only the last path level, so the
                                                    // parent directory must already exist.
                                                    CheckForSDCard cf = new CheckForSDCard();
                                                    if (cf.isSDCardPresent()) {
                                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else {
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    }
                                                    if (!downloadDir.exists()) {
                                                        downloadDir.mkdir();
                                                    }

                                                    // The file name comes from the server reply. The
                                                    // canonical-path check rejects any name that
                                                    // resolves outside downloadDir, such as "../x.pdf";
                                                    // the IOException goes to the catch below, which
                                                    // logs it and hides the spinner.
                                                    downloadFile = new File(downloadDir, Constants.pdfName);
                                                    String downloadDirPath = downloadDir.getCanonicalPath() + File.separator;
                                                    if (!downloadFile.getCanonicalPath().startsWith(downloadDirPath)) {
                                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                                    }
                                                    if (!downloadFile.exists()) {
                                                        // An existing file with the same name is overwritten
                                                        // by the stream opened next.
                                                        downloadFile.createNewFile();

                                                    }
                                                    FileOutputStream fileOutput = new FileOutputStream(downloadFile);
                                                    InputStream inputStream = new ByteArrayInputStream(response);
                                                    byte[] buffer = new byte[1024];
                                                    int bufferLength = 0;
                                                    // Copies the in-memory response in 1024-byte chunks;
                                                    // a 2500-byte body is written as 1024, 1024 and 452
                                                    // bytes.
                                                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                                                        fileOutput.write(buffer, 0, bufferLength);
                                                    }
                                                    // A second copy of the same bytes goes to the app's
                                                    // private files directory under the same name. Only
                                                    // the copy in downloadDir is shared.
                                                    FileOutputStream outStream =
                                                            getContext().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                    outStream.write(response);
                                                    Uri pdfUri;
                                                    // From API 24 on, the share needs a content URI from
                                                    // FileProvider. Its authority, appPackage +
                                                    // ".fileprovider", must match a provider declared in
                                                    // the manifest. Older versions share a plain file
                                                    // URI.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        pdfUri = FileProvider.getUriForFile(getContext(), Constants.appPackage + ".fileprovider", downloadFile);
                                                    } else
                                                        pdfUri = Uri.fromFile(downloadFile);

                                                    // Share intent for the downloaded report
                                                    Intent pdfIntent = new Intent(android.content.Intent.ACTION_SEND);
                                                    // The MIME type follows the downloaded file: Excel for
                                                    // an .xls file, else PDF.
                                                    pdfIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    pdfIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                                                    pdfIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                    pdfIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                    // The spinner is hidden before the chooser opens, so
                                                    // it does not stay visible behind the share sheet.
                                                    progressBar.setVisibility(View.INVISIBLE);

                                                    startActivity(Intent.createChooser(pdfIntent, "Sharing Reports Generated"));

                                                    outStream.close();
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
                                // A new queue is created for each download. If creating it or
                                // adding the request throws, the message is discarded and nothing
                                // is queued.
                                requestQueue = Volley.newRequestQueue(getContext(), new HurlStack());

                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception f) {
                                f.getMessage();
                            }
                            // 500000 ms is 500 seconds per attempt. retry() rethrows the error, so
                            // Volley makes no further attempt and the error listener runs after
                            // the first failure, whatever count is reported.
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
                        // Reached when the reply has no "99": a non-cancelable alert reports the
                        // failure, and only its OK button hides the spinner.
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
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
        // Filters the list on every edit. The text is lowercased with the default locale before
        // adapter.filter, and calls made before the adapter exists end in the catch.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (text.equals(""))
                {
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try
                {
                    String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }catch ( Exception e)
                {
                    e.getMessage();
                }

            }
        });
        // Message 1 means gcnosList and TotalPRofitLoss are complete. A new CustAdaGCCost is built
        // from the list for each parse, replacing any earlier adapter and filter state.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The total is formatted with the shared two-decimal pattern, so 179.5 shows
                    // as "179.50".
                    String finalValues=decimalFormat.format(TotalPRofitLoss);
                    profitLabel.setText(finalValues);
                    adapter = new CustAdaGCCost(getActivity(), gcnosList);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Shown before the parse thread starts; handler or one of the error paths hides it again.
        progressBar.setVisibility(View.VISIBLE);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // replaceAll treats "null" as a regex and replaces every occurrence, including
                // JSON null literals: {"NMARKETRATE":null} becomes {"NMARKETRATE":0.00}. Text
                // inside strings is replaced too, so "Annulled" becomes "An0.00ed". JsonParsing
                // therefore receives text with no "null" left in it.
                reportText = Constants.ConGCNOSRep.replaceAll("null", "0.00");
                // An empty report brings up a connection alert after one second. Its OK button
                // hides the spinner and clears the refresh state; the list stays empty.
                if(reportText.equals(""))
                {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Could not connect to Server please try later");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        }
                    }, 1000);
                }
                else
                {
                    JsonParsing(reportText);
                }

            }
        });
        thread.start();

        return view;
    }



    /**
     * Created in onCreateView; makePdfService sends it message 1 when a reply contains "99~".
     */
    Handler pdfHandler = null;
    /**
     * Written by makePdfService's worker thread before it signals pdfHandler, then read on the
     * main thread by that handler.
     */
    String responseText = "";
    boolean downloadEnabled = true;
    /**
     * Set by the download listener just before writing: downloadDir is the chosen report
     * directory, and downloadFile is the target inside it.
     */
    File downloadDir = null;
    File downloadFile = null;

    /**
     * Calls AndroidUtils.callWebService off the main thread. The reply is always stored in
     * responseText. A reply containing "99~" triggers pdfHandler's download; any other reply shows
     * "Report Generation Failed" on the main thread after 50 ms.
     */
    public void makePdfService(final String serviceType, final PropertyInfo[] info) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String res = AndroidUtils.callWebService(serviceType, info);
                    Message msg = new Message();
                    msg.obj = res;
                    responseText = res;
                    if (res.contains("99~")) {
                        pdfHandler.sendEmptyMessage(1);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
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
                catch (NullPointerException e)
                {
                    MyApplication.getInstance().trackException(e);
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
     * Runs on the parse thread started by onCreateView. It resets both totals, reads array "GT"
     * from the root object and builds one GCNOS per element, then sends message 1 to handler. An
     * empty array shows "No Record Found"; null or empty text shows "Something went wrong".
     */
    private void JsonParsing(String temp)
    {
        if (temp != null && !temp.equals(""))
        {
            try {
                TotalPRofitLoss=0.00;
                ProftlossNet=0.00;

                // org.json's getJSONArray and getString throw JSONException for a missing key. So
                // every key read below without a has() check must be present in every element,
                // otherwise the whole parse stops and no list is shown.
                JSONObject jsonObject = new JSONObject(temp);
                JSONArray gcnosListArray = jsonObject.getJSONArray("GT");
                if (gcnosListArray.length() != 0) {
                    // A new list is created only when rows exist. For an empty array the list
                    // keeps its previous contents, or stays null.
                    gcnosList = new ArrayList<>();
                    for (int i = 0; i < gcnosListArray.length(); i++) {
                        GCNOS gcnostemp = new GCNOS();

                        // The script-name key is written to the shared Constants.scripName on
                        // every row, then used as the key on the next line.
                        Constants.scripName = "CSCRIPNAME";
                        JSONObject childJSONObject = gcnosListArray.getJSONObject(i);

                        gcnostemp.setGCscrpCode(childJSONObject.getString("CSCRIPCODE"));
                        gcnostemp.setGCCShortScript(childJSONObject.getString(Constants.scripName).toString());
                        gcnostemp.set_osQty(childJSONObject.getString("NOSSTOCK"));


                        // org.json getString returns the text "null" for a JSON null, which is why
                        // each value is compared with "null". Multiplying by 100 and dividing by
                        // 100.0 returns the same value, up to floating point, and decimalFormat
                        // does the rounding: "245.678" becomes "245.68".
                        if(!childJSONObject.getString("NOSSTOCKAVG").toString().trim().equals("null"))
                        {
                            if (Double.parseDouble(childJSONObject.getString("NOSSTOCKAVG"))!=0)
                            {
                                double stav = Double.parseDouble(childJSONObject.getString("NOSSTOCKAVG")) * 100 / 100.0;

                                gcnostemp.set_osAvg(decimalFormat.format(stav).toString());
                            }
                            else {
                                double stav=Double.parseDouble(childJSONObject.getString("NOSSTOCKAVG"));
                                gcnostemp.set_osAvg(decimalFormat.format(stav).toString());
                            }

                        }
                        else
                        {
                            gcnostemp.set_osAvg("0.00");
                        }

                        // A zero or "null" market rate is stored directly as "0.00" without
                        // formatting.
                        if (!childJSONObject.getString("NMARKETRATE").toString().trim().equals("null"))
                        {
                            if(Double.parseDouble(childJSONObject.getString("NMARKETRATE"))!=0)
                            {

                                Double marketRate = Double.parseDouble(childJSONObject.getString("NMARKETRATE")) * 100 / 100.0;
                                gcnostemp.setGCMktRt(decimalFormat.format(marketRate).toString());
                            }
                            else
                            {
                                gcnostemp.setGCMktRt("0.00");
                            }

                        }
                        else
                        {
                            gcnostemp.setGCMktRt("0.00");
                        }

                        // Both the negative and the positive branch add the row's value to
                        // TotalPRofitLoss; zero adds nothing. Rows "-120.5", "300" and "0" are
                        // stored as "-120.50", "300.00" and "0.00", and the total becomes 179.5.
                        // "NaN" is neither below nor above zero, so it is stored as "0.00".
                        if(!childJSONObject.getString("NPROFITLOSS").toString().trim().equals("null"))
                        {
                            if((Double)(Double.parseDouble(childJSONObject.getString("NPROFITLOSS")))<0.00)
                            {
                                Double Loss_Profit = Double.parseDouble(childJSONObject.getString("NPROFITLOSS")) * 100 / 100.0;
                                String LossProfit=decimalFormat.format(Loss_Profit).toString();
                                ProftlossNet = Double.parseDouble(childJSONObject.getString("NPROFITLOSS")) * 100 / 100.0;
                                TotalPRofitLoss= ProftlossNet + TotalPRofitLoss;
                                gcnostemp.setGCProLoss(LossProfit);
                            }
                            else
                            {
                                if((Double)(Double.parseDouble(childJSONObject.getString("NPROFITLOSS")))>0.00)
                                {
                                    Double Loss_Profit = Double.parseDouble(childJSONObject.getString("NPROFITLOSS")) * 100 / 100.0;

                                    ProftlossNet=Double.parseDouble(childJSONObject.getString("NPROFITLOSS"))* 100/ 100.0;
                                    TotalPRofitLoss= ProftlossNet+TotalPRofitLoss;
                                    gcnostemp.setGCProLoss(decimalFormat.format(Loss_Profit).toString());

                                }
                                else
                                {
                                    TotalPRofitLoss=TotalPRofitLoss+0.00;
                                    gcnostemp.setGCProLoss("0.00");
                                }

                            }

                        }
                        else
                        {
                            gcnostemp.setGCProLoss("0.00");
                        }

                        // Overall and unrealised profit/loss are formatted here without the sign
                        // split, and they do not count toward TotalPRofitLoss.
                        if(!childJSONObject.getString("NOVERALLPRLO").toString().trim().equals("null"))
                        {
                            gcnostemp.set_OverAllpLss(decimalFormat.format(Double.parseDouble(childJSONObject.getString("NOVERALLPRLO"))).toString());
                        }
                        else
                        {
                            gcnostemp.set_OverAllpLss("0.00");
                        }
                        if(!childJSONObject.getString("NUNREALPRLO").toString().trim().equals("null"))
                        {
                            gcnostemp.set_RealpLss(decimalFormat.format(Double.parseDouble(childJSONObject.getString("NUNREALPRLO"))).toString());
                        }
                        else
                        {
                            gcnostemp.set_RealpLss("0.00");
                        }

                        // Purchase quantity and average are stored raw; the detail dialog formats
                        // the average but shows the quantity as received.
                        if(!childJSONObject.getString("NPURCHQTY").toString().trim().equals("null"))
                        {
                            gcnostemp.setGCPurQty(childJSONObject.getString("NPURCHQTY"));
                        }
                        else
                        {
                            gcnostemp.setGCPurQty("0.00");
                        }
                        if(!childJSONObject.getString("NPAVERAGE").toString().trim().equals("null"))
                        {
                            gcnostemp.setGCPurAvg(childJSONObject.getString("NPAVERAGE"));
                        }
                        else
                        {
                            gcnostemp.setGCPurAvg("0.00");
                        }

                        if(!childJSONObject.getString("NPURCHVALUE").toString().trim().equals("null"))
                        {
                            Double purchaseValue = Double.parseDouble(childJSONObject.getString("NPURCHVALUE")) * 100 / 100.0;
                            gcnostemp.setGCPurVal(decimalFormat.format(purchaseValue).toString());
                        }
                        else
                        {
                            gcnostemp.setGCPurVal("0.00");
                        }


                        if(!childJSONObject.getString("NSALESQTY").toString().trim().equals("null"))
                        {
                            gcnostemp.setGCSaleQty(childJSONObject.getString("NSALESQTY"));
                        }
                        else
                        {
                            gcnostemp.setGCSaleQty("0.00");
                        }

                        if(!childJSONObject.getString("NSAVERAGE").toString().trim().equals("null"))
                        {
                            gcnostemp.setGCSaleAvg(childJSONObject.getString("NSAVERAGE"));
                        }
                        else
                        {
                            gcnostemp.setGCSaleAvg("0.00");
                        }

                        // NSALESVALUE is optional. When the key is absent, the sale value setter
                        // is never called for this row.
                        if (childJSONObject.has("NSALESVALUE"))
                        {
                            if(!childJSONObject.getString("NSALESVALUE").toString().trim().equals("null"))
                            {
                                Double salesValue = Double.parseDouble(childJSONObject.getString("NSALESVALUE")) * 100 / 100.0;
                                gcnostemp.setGCSaleVal(decimalFormat.format(salesValue).toString());
                            }
                            else
                            {
                                gcnostemp.setGCSaleVal("0.00");
                            }
                        }

                        // A zero outstanding value is stored directly as "0.00"; a non-zero value
                        // is rounded to two decimals.
                        if(!childJSONObject.getString("NOSSTOCKVALUE").toString().trim().equals("null"))
                        {
                            if(Double.parseDouble(childJSONObject.getString("NOSSTOCKVALUE"))!=0)
                            {
                                Double outstandingValue = Double.parseDouble(childJSONObject.getString("NOSSTOCKVALUE")) * 100 / 100.0;
                                gcnostemp.set_osVal(decimalFormat.format(outstandingValue).toString());
                            }
                            else
                            {
                                gcnostemp.set_osVal("0.00");
                            }

                        }
                        else
                        {
                            gcnostemp.set_osVal("0.00");
                        }

                        // Market value and the 52-week low and high are stored as received; the
                        // detail dialog rounds them to two decimals.
                        if(!childJSONObject.getString("NMARKVALUE").toString().trim().equals("null"))
                        {
                            gcnostemp.setGCMktVal(childJSONObject.getString("NMARKVALUE"));
                        }
                        else
                        {
                            gcnostemp.setGCMktVal("0.00");
                        }

                        if(!childJSONObject.getString("N52WEEKLOW").toString().trim().equals("null"))
                        {
                            gcnostemp.setGC52WL(childJSONObject.getString("N52WEEKLOW"));
                        }
                        else
                        {
                            gcnostemp.setGC52WL("0.00");
                        }

                        if(!childJSONObject.getString("N52WEEKHIGH").toString().trim().equals("null"))
                        {
                            gcnostemp.setGC52WH(childJSONObject.getString("N52WEEKHIGH"));
                        }
                        else
                        {
                            gcnostemp.setGC52WH("0.00");
                        }

                        // From here on each key is optional. When has() is false, a default is
                        // stored: "0.00" for numbers, "N.A" for the update date, and " " for
                        // exchange, transaction date, book type and settlement. A present key's
                        // value is stored trimmed.
                        if(childJSONObject.has("NNOOFTRADES"))
                        {
                            if(childJSONObject.getString("NNOOFTRADES").trim().equals("null") && childJSONObject.getString("NNOOFTRADES").trim().equals(null) && childJSONObject.getString("NNOOFTRADES").trim().equals("")) {
                                gcnostemp.set_noTrades("0");
                            }
                            else
                            {
                                gcnostemp.set_noTrades(childJSONObject.getString("NNOOFTRADES").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_noTrades("0.00");
                        }

                        if(childJSONObject.has("NVOLTRADEDTODAY"))
                        {
                            if(childJSONObject.getString("NVOLTRADEDTODAY").trim().equals("null") && childJSONObject.getString("NVOLTRADEDTODAY").trim().equals(null) && childJSONObject.getString("NVOLTRADEDTODAY").trim().equals("")) {
                                gcnostemp.set_tradeToday("0.00");
                            }
                            else
                            {
                                gcnostemp.set_tradeToday(childJSONObject.getString("NVOLTRADEDTODAY").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_tradeToday("0.00");
                        }

                        if(childJSONObject.has("DLASTUPDATEDATE"))
                        {
                            if(childJSONObject.getString("DLASTUPDATEDATE").trim().equals("null") && childJSONObject.getString("DLASTUPDATEDATE").trim().equals(null) && childJSONObject.getString("DLASTUPDATEDATE").trim().equals("")) {
                                gcnostemp.set_lastUpdateDate("N.A");
                            }
                            else
                            {
                                gcnostemp.set_lastUpdateDate(childJSONObject.getString("DLASTUPDATEDATE").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_lastUpdateDate("N.A");
                        }

                        if(childJSONObject.has("NTODAYPROLOSS"))
                        {
                            if(childJSONObject.getString("NTODAYPROLOSS").trim().equals("null") && childJSONObject.getString("NTODAYPROLOSS").trim().equals(null) && childJSONObject.getString("NTODAYPROLOSS").trim().equals("")) {
                                gcnostemp.set_todayPrLoss("0.00");
                            }
                            else
                            {
                                gcnostemp.set_todayPrLoss(childJSONObject.getString("NTODAYPROLOSS").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_todayPrLoss("0.00");
                        }

                        if(childJSONObject.has("CEXCHCODE"))
                        {
                            if(childJSONObject.getString("CEXCHCODE").trim().equals("null") && childJSONObject.getString("CEXCHCODE").trim().equals(null) && childJSONObject.getString("CEXCHCODE").trim().equals("")) {
                                gcnostemp.set_exchange(" ");
                            }
                            else
                            {
                                gcnostemp.set_exchange(childJSONObject.getString("CEXCHCODE").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_exchange(" ");
                        }

                        if(childJSONObject.has("DTRANSACTIONDATE"))
                        {
                            if(childJSONObject.getString("DTRANSACTIONDATE").trim().equals("null") && childJSONObject.getString("DTRANSACTIONDATE").trim().equals(null) && childJSONObject.getString("DTRANSACTIONDATE").trim().equals("")) {
                                gcnostemp.set_txnDate(" ");
                            }
                            else
                            {
                                gcnostemp.set_txnDate(childJSONObject.getString("DTRANSACTIONDATE").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_txnDate(" ");
                        }

                        if(childJSONObject.has("CBOOKTYPE"))
                        {
                            if(childJSONObject.getString("CBOOKTYPE").trim().equals("null") && childJSONObject.getString("CBOOKTYPE").trim().equals(null) && childJSONObject.getString("CBOOKTYPE").trim().equals("")) {
                                gcnostemp.set_bookType(" ");
                            }
                            else
                            {
                                gcnostemp.set_bookType(childJSONObject.getString("CBOOKTYPE").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_bookType(" ");
                        }

                        if(childJSONObject.has("NSETTLEMENT"))
                        {
                            if(childJSONObject.getString("NSETTLEMENT").trim().equals("null") && childJSONObject.getString("NSETTLEMENT").trim().equals(null) && childJSONObject.getString("NSETTLEMENT").trim().equals("")) {
                                gcnostemp.set_settlement(" ");
                            }
                            else
                            {
                                gcnostemp.set_settlement(childJSONObject.getString("NSETTLEMENT").trim());
                            }
                        }
                        else
                        {
                            gcnostemp.set_settlement(" ");
                        }

                        // The client name and client code are optional too, with "" as the
                        // default. The long-press handler trims the code again before copying it
                        // to Constants.
                        if(childJSONObject.has(fibsAcctKey) && !childJSONObject.getString(fibsAcctKey).trim().equals("null"))
                        {
                            gcnostemp.set_clientName(childJSONObject.getString(fibsAcctKey).trim());
                        }
                        else
                        {
                            gcnostemp.set_clientName("");
                        }

                        if(childJSONObject.has(clientCodeKey) && !childJSONObject.getString(clientCodeKey).trim().equals("null"))
                        {
                            gcnostemp.set_clientCode(childJSONObject.getString(clientCodeKey).trim());
                        }
                        else
                        {
                            gcnostemp.set_clientCode("");
                        }





                        // Rows are appended in JSON array order, so list position i matches
                        // element i of "GT".
                        gcnosList.add(gcnostemp);
                    }
                    // Sent only after the loop, so handler never sees a partly filled list.
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    // The alert is shown through the main looper because this method runs on a
                    // worker thread. Its OK button hides the spinner and clears the refresh state.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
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
                            } catch (Exception e) {
                                // If building or showing the alert throws, the exception is
                                // recorded and only the spinner is hidden 100 ms later.
                                MyApplication.getInstance().trackException(e);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);

                                    }
                                }, 100);
                            }
                        }
                    }, 50);
                }
            } catch (JSONException jse) {
                // Malformed JSON or a missing required key ends up here. The exception text is
                // shown as a toast, and the spinner is hidden, but the list and total are not
                // updated.
                MyApplication.getInstance().trackException(jse);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), jse.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 100);
            }
            catch (Exception e)
            {
                // Any other failure, such as a non-numeric value reaching parseDouble, abandons
                // the parse. The spinner and refresh state are cleared without a message.
                MyApplication.getInstance().trackException(e);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefresh.setRefreshing(false);

                    }
                }, 100);
            }
        }
        else
        {
            // Reached when the text is null or empty; the same 50 ms main-thread alert pattern as
            // above reports the failure.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Something went wrong");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        }, 100);
                    }
                }
            }, 50);

        }
    }
}
