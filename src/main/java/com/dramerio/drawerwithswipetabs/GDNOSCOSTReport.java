/*
 * Shows the rows of a position report (scrip, option type, strike price, quantities, averages,
 * values and profit/loss) in a searchable list, opens a detail popup for a tapped row, refreshes
 * the rows from a web service, and can fetch a PDF or Excel copy that is saved and passed to a
 * share chooser. onCreate wires every view and listener, then parses the report text already held
 * in Constants.ConGDNOSRep on a worker thread. jsonParsing builds gdnosList off the main thread
 * and posts message 1 to handler, which creates the adapter on the main thread. Refresh goes
 * through initiateSerViceCall and fileHandler, which take the third '~' field of the reply and
 * feed it back into jsonParsing. Export goes through makePdfService, which stores the reply in
 * serviceResponse before signalling pdfHandler to queue a Volley download. Each request reads its
 * filter values from the pipe-separated Constants.RefreshPara and sends the same 32 named
 * parameters.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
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
 * The activity is its own item-click listener for the report list: onCreate registers it, and
 * onItemClick reads the tapped row from gdnosList by position to fill a detail dialog.
 */
public class GDNOSCOSTReport extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Replaced by a new list on every jsonParsing call that finds at least one row; that call runs
     * on a worker thread, and the list is then read on the main thread by handler and onItemClick.
     * It stays null until the first non-empty report has been parsed.
     */
    List<GDNOS> gdnosList;
    /**
     * Assigned in onCreate on the main thread without an explicit Looper, so it is bound to the
     * main looper and a message sent from any worker thread is handled there. Message 1 means
     * gdnosList holds a freshly parsed report.
     */
    public Handler handler = null;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText searchBox;
    ProgressBar progressBar;
    ListView listView = null;
    CustAdaGDNOSCost adapter;
    /**
     * Report text after every "null" substring has been replaced by "0.00"; when it is empty the
     * "No records Found" alert is shown instead of parsing.
     */
    String reportData;
    /**
     * Set to the raw profit/loss of the most recent row whose value is non-zero; jsonParsing
     * resets it to 0 before each parse.
     */
    public Double ProftlossNet = Double.valueOf(0.0d);
    int unusedCount = 0;
    /**
     * Running sum of the non-zero profit/loss values over all rows of the last parse. For three
     * rows with -200, 0 and 350 it ends at 150. jsonParsing resets it to 0 first, so it never
     * carries values over from an earlier report.
     */
    public Double TotalPRofitLoss = Double.valueOf(0.0d);
    Double zeroValue = Double.valueOf(0.0d);
    /**
     * Name of the shared preferences file that the logout action in showPopup clears completely.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * One builder shared by the PDF and Excel buttons. Each tap sets the message and both buttons
     * again before create(), so the dialog always carries the callbacks of the button that was
     * tapped.
     */
    AlertDialog.Builder alertBuilder;
    /**
     * Fixed at "GDNOS", so onItemClick always makes the extra detail row of the popup visible.
     */
    String reportType = "GDNOS";
    public String res;
    /**
     * Holds the third '~'-separated field of the refresh reply, which is the JSON later passed to
     * jsonParsing.
     */
    public String temp;
    /**
     * Shared formatter giving at least one integer digit and exactly two decimals: 1500 becomes
     * "1500.00", 0.5 becomes "0.50" and -3 becomes "-3.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    Double stockAvg;
    String stockAvgText;
    Double strikePrice;
    String priceText;
    Double profitLoss, purchaseValue, salesValue, stockValue;
    String profitLossText, purchaseValueText, salesValueText, stockValueText;
    ImageView downloadPdfButton, downloadXlsButton, userProfileImage;
    /**
     * Replaced by a new queue each time pdfHandler starts a download; onBackPressed and onStop
     * cancel the tagged requests only in the queue it holds at that moment.
     */
    RequestQueue requestQueue;
    /**
     * Tag put on every download request, so cancelAll(TAG) in onBackPressed and onStop can find
     * them.
     */
    public static final String TAG = "Download PDF";
    public String reportJson;
    /**
     * Target folder and file of the latest download; both are set inside the Volley response
     * listener and are reused for the share intent.
     */
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Main-thread handler for exports: makePdfService sends message 1 only after it has stored a
     * reply containing "99~" in serviceResponse.
     */
    Handler pdfHandler = null;
    /**
     * Written on the makePdfService worker thread before the message to pdfHandler is sent, so the
     * handler reads the reply that triggered it.
     */
    String serviceResponse = "";
    /**
     * Starts as true; onBackPressed clears it so that an export reply arriving after the user has
     * left does not start a new download.
     */
    boolean keepDownloading = true;
    /**
     * Kept as a Context for toasts built inside dialog and Volley callbacks, where a plain this
     * would point at the anonymous class.
     */
    Activity activity;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below; otherwise every lookup returns
        // null and the listener setup fails.
        setContentView(R.layout.activity_gdnoscostreport);
        activity = this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        listView = (ListView) findViewById(R.id.lstGDCostList);

        progressBar = (ProgressBar) findViewById(R.id.pbGCNOSCR);
        // Tints the spinner by multiplying its indeterminate drawable with the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        searchBox = (EditText) findViewById(R.id.search);
        downloadPdfButton = (ImageView) findViewById(R.id.downloadPdf);
        downloadXlsButton = (ImageView) findViewById(R.id.downloadXls);
        alertBuilder = new AlertDialog.Builder(this);

        // Row taps go to onItemClick, which opens the detail popup.
        listView.setOnItemClickListener(this);
        reportJson = Constants.ConGDNOSRep;

        userProfileImage = (ImageView) findViewById(R.id.userPro);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);


        // Builds the same 32-parameter request as the refresh item in showPopup and hands it to
        // initiateSerViceCall. The layout is disabled right after this listener is set, so the
        // swipe gesture does not reach this code while it stays disabled.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // RefreshPara must hold at least 11 pipe-separated fields. The -1 limit keeps
                    // trailing empty fields, so a value with 10 pipes always gives exactly 11
                    // entries even when the last ones are blank. With fewer fields the index reads
                    // below throw, and the generic catch only hides the spinner.
                    String[] strParams = Constants.RefreshPara.split("\\|", -1);


                    String entireExchangeFlag = strParams[0];
                    String ExchangeCode = strParams[1];
                    String StartSettNo = strParams[2];
                    String EndSeetNo = strParams[3];
                    String StartDate = strParams[4];
                    String EndDate = strParams[5];
                    String Opton = strParams[6];
                    String Inventory = strParams[7];
                    String ProductFilter = strParams[8];
                    String AscDesc = strParams[9];
                    String SortingType = strParams[10];

                    // Exactly 32 PropertyInfo objects, indices 0 to 31; each is given a name and a
                    // value below and passed in this order to the web call.
                    PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo()};

                    // Field 0 of RefreshPara is passed on as text. It also fills the book-type
                    // flag two entries further on.
                    info[0].setName("lnEntireExch");
                    info[0].setValue(entireExchangeFlag);

                    info[1].setName("lcExchangecode");
                    info[1].setValue(ExchangeCode);

                    info[2].setName("lnEntireBookType");
                    info[2].setValue(entireExchangeFlag);

                    info[3].setName("lcBookTypeCode");
                    // Book-type code, substring, having filter, charge selection and scrip filter
                    // are always sent empty from here.
                    info[3].setValue("");

                    // Settlement range and date range come from fields 2 to 5, passed through as
                    // the text found in RefreshPara.
                    info[4].setName("lnStartSettlement");
                    info[4].setValue(StartSettNo);

                    info[5].setName("lnEndSettlement");
                    info[5].setValue(EndSeetNo);

                    info[6].setName("ldStartdate");
                    info[6].setValue(StartDate);

                    info[7].setName("ldEnddate");
                    info[7].setValue(EndDate);

                    // The numeric and text literals here (0, 1, "Oracle", "Actdbf", "All", false)
                    // are the same in all four request builders in this class.
                    info[8].setName("lnIgnoreFirmnumber");
                    info[8].setValue(0);

                    info[9].setName("lcMethodType");
                    // Method type, client code, firm number, financial year, branch and data
                    // string all come from shared Constants state, so they reflect whatever was
                    // set there before this screen ran.
                    info[9].setValue(Constants.GDNOSAngleSelection);

                    info[10].setName("lnDatasessionid");
                    info[10].setValue(1);

                    info[11].setName("lcBackend");
                    info[11].setValue("Oracle");

                    info[12].setName("lcDbfalias");
                    info[12].setValue("Actdbf");

                    info[13].setName("lcClientcode");
                    info[13].setValue(Constants.LD_UID);

                    info[14].setName("lcSubString");
                    info[14].setValue("");

                    info[15].setName("lnIgnoreExchange");
                    info[15].setValue(1);

                    info[16].setName("lcHavingfilter");
                    info[16].setValue("");

                    info[17].setName("lcTransactionType");
                    info[17].setValue("All");

                    info[18].setName("lbIgnorebroughtfowrward");
                    info[18].setValue(false);

                    info[19].setName("lcChargeSelection");
                    info[19].setValue("");

                    info[20].setName("lcFirmnumber");
                    info[20].setValue(Constants.ConLDFirmNum);

                    info[21].setName("lcFinancialYear");
                    info[21].setValue(Constants.ConLDFinYrs);

                    info[22].setName("lcBranchId");
                    info[22].setValue(Constants.ConBranchId);

                    info[23].setName("lcDataString");
                    info[23].setValue(Constants.LD_ConStr);

                    info[24].setName("lcMenuName");
                    // An empty FinancialType selects the first menu name and any other value
                    // selects the second. A null FinancialType makes equals throw, which lands in
                    // the NullPointerException catch below.
                    if (Constants.FinancialType.equals("")) {
                        info[24].setValue("LD Global Derivative Net OS");
                    } else {
                        info[24].setValue("Real Family Derivative Net Outstanding");
                    }
                    info[25].setName("lcJasonOutput");
                    info[25].setValue("j");

                    info[26].setName("lcProductFilter");
                    // Product filter is field 8; sort order and ascending/descending flag are
                    // fields 10 and 9.
                    info[26].setValue(ProductFilter);

                    info[27].setName("lcScripFilter");
                    info[27].setValue("");

                    // Strike price is sent as the text "0" and option type as empty in every
                    // request built here.
                    info[28].setName("tnStrikeprice");
                    info[28].setValue("0");

                    info[29].setName("tcOptiontype");
                    info[29].setValue("");

                    info[30].setName("tcSortorder");
                    info[30].setValue(SortingType);

                    info[31].setName("tnAscdesc");
                    info[31].setValue(AscDesc);


                    // Runs the request on its own thread and returns at once, so the search reset
                    // and the disabling below happen while the call is in flight.
                    initiateSerViceCall("GlobalNetOutstandingPosition", info);

                    // Clearing the text fires the TextWatcher, which calls adapter.filter with an
                    // empty string before the new rows arrive.
                    searchBox.setText("");
                    searchBox.clearFocus();

                    // List and search box stay disabled until fileHandler posts its success or
                    // failure update. If an exception occurs before this point they are never
                    // disabled.
                    listView.setEnabled(false);
                    searchBox.setEnabled(false);
                } catch (final NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);

                        }
                    }, 100);
                } catch (final Exception e) {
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

        // Turns the swipe gesture off; refreshing is offered through the popup menu in showPopup
        // instead.
        swipeRefreshLayout.setEnabled(false);

        downloadPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export is offered only when the list has at least one row; with no adapter, or
                // an adapter that has no rows, the tap does nothing.
                if (listView.getCount() > 0) {
                    alertBuilder.setMessage("Do you want to Download and Share Pdf ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Report title stored in shared Constants state for use
                                        // outside this class.
                                        Constants.pdfOptionName = "Global Derivative Net O/S Report";

                                        // Same 11-field RefreshPara contract as the refresh path;
                                        // a shorter value throws during the index reads and ends
                                        // in the error toast below.
                                        String[] strParams = Constants.RefreshPara.split("\\|", -1);


                                        String entireExchangeFlag = strParams[0];
                                        String ExchangeCode = strParams[1];
                                        String StartSettNo = strParams[2];
                                        String EndSeetNo = strParams[3];
                                        String StartDate = strParams[4];
                                        String EndDate = strParams[5];
                                        String Opton = strParams[6];
                                        String Inventory = strParams[7];
                                        String AscDesc = strParams[9];
                                        String SortingType = strParams[10];

                                        String ProductFilter = strParams[8];

                                        PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo()};

                                        // The export request carries the same parameter names and
                                        // values as a refresh; it differs in the menu-name suffix
                                        // and the web method name.
                                        info[0].setName("lnEntireExch");
                                        info[0].setValue(entireExchangeFlag);

                                        info[1].setName("lcExchangecode");
                                        info[1].setValue(ExchangeCode);

                                        info[2].setName("lnEntireBookType");
                                        info[2].setValue(entireExchangeFlag);

                                        info[3].setName("lcBookTypeCode");
                                        info[3].setValue("");

                                        info[4].setName("lnStartSettlement");
                                        info[4].setValue(StartSettNo);

                                        info[5].setName("lnEndSettlement");
                                        info[5].setValue(EndSeetNo);

                                        info[6].setName("ldStartdate");
                                        info[6].setValue(StartDate);

                                        info[7].setName("ldEnddate");
                                        info[7].setValue(EndDate);

                                        info[8].setName("lnIgnoreFirmnumber");
                                        info[8].setValue(0);

                                        info[9].setName("lcMethodType");
                                        info[9].setValue(Constants.GDNOSAngleSelection);

                                        info[10].setName("lnDatasessionid");
                                        info[10].setValue(1);

                                        info[11].setName("lcBackend");
                                        info[11].setValue("Oracle");

                                        info[12].setName("lcDbfalias");
                                        info[12].setValue("Actdbf");

                                        info[13].setName("lcClientcode");
                                        info[13].setValue(Constants.LD_UID);

                                        info[14].setName("lcSubString");
                                        info[14].setValue("");

                                        info[15].setName("lnIgnoreExchange");
                                        info[15].setValue(1);

                                        info[16].setName("lcHavingfilter");
                                        info[16].setValue("");

                                        info[17].setName("lcTransactionType");
                                        info[17].setValue("All");

                                        info[18].setName("lbIgnorebroughtfowrward");
                                        info[18].setValue(false);

                                        info[19].setName("lcChargeSelection");
                                        info[19].setValue("");

                                        info[20].setName("lcFirmnumber");
                                        info[20].setValue(Constants.ConLDFirmNum);

                                        info[21].setName("lcFinancialYear");
                                        info[21].setValue(Constants.ConLDFinYrs);

                                        info[22].setName("lcBranchId");
                                        info[22].setValue(Constants.ConBranchId);

                                        info[23].setName("lcDataString");
                                        info[23].setValue(Constants.LD_ConStr);

                                        info[24].setName("lcMenuName");
                                        if (Constants.FinancialType.equals("")) {
                                            // The "~PDF" suffix on the menu name is what sets this
                                            // request apart from the Excel one, which sends
                                            // "~xls".
                                            info[24].setValue("LD Global Derivative Net OS~PDF");
                                        } else {
                                            info[24].setValue("Real Family Derivative Net Outstanding~PDF");
                                        }
                                        info[25].setName("lcJasonOutput");
                                        info[25].setValue("j");

                                        info[26].setName("lcProductFilter");
                                        info[26].setValue(ProductFilter);

                                        info[27].setName("lcScripFilter");
                                        info[27].setValue("");

                                        info[28].setName("tnStrikeprice");
                                        info[28].setValue("0");

                                        info[29].setName("tcOptiontype");
                                        info[29].setValue("");

                                        info[30].setName("tcSortorder");
                                        info[30].setValue(SortingType);

                                        info[31].setName("tnAscdesc");
                                        info[31].setValue(AscDesc);


                                        // Starts the export on a worker thread. The spinner shown
                                        // above stays visible until pdfHandler, a Volley listener
                                        // or a failure alert hides it.
                                        makePdfService("getGlobalOutstanding", info);
                                    } catch (Exception e) {
                                        String errorMessage = e.getMessage();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();

                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only dismisses the dialog; no request is made.
                                    dialog.cancel();
                                }
                            });
                    // create() uses the builder's current settings, which this tap has just
                    // replaced.
                    AlertDialog alert = alertBuilder.create();

                    alert.setTitle("Share Report");
                    alert.show();

                }
            }
        });
        downloadXlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCount() > 0) {
                    // Same flow as the PDF button, sharing the same builder, so the message and
                    // buttons are set again here.
                    alertBuilder.setMessage("Do you want to Download and Share Excel ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Global Derivative Net O/S Report";

                                        String[] strParams = Constants.RefreshPara.split("\\|", -1);


                                        String entireExchangeFlag = strParams[0];
                                        String ExchangeCode = strParams[1];
                                        String StartSettNo = strParams[2];
                                        String EndSeetNo = strParams[3];
                                        String StartDate = strParams[4];
                                        String EndDate = strParams[5];
                                        String Opton = strParams[6];
                                        String Inventory = strParams[7];
                                        String AscDesc = strParams[9];
                                        String SortingType = strParams[10];


                                        String ProductFilter = strParams[8];

                                        PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo()};

                                        // Filled exactly like the PDF request apart from the
                                        // menu-name suffix; both go to the same web method.
                                        info[0].setName("lnEntireExch");
                                        info[0].setValue(entireExchangeFlag);

                                        info[1].setName("lcExchangecode");
                                        info[1].setValue(ExchangeCode);

                                        info[2].setName("lnEntireBookType");
                                        info[2].setValue(entireExchangeFlag);

                                        info[3].setName("lcBookTypeCode");
                                        info[3].setValue("");

                                        info[4].setName("lnStartSettlement");
                                        info[4].setValue(StartSettNo);

                                        info[5].setName("lnEndSettlement");
                                        info[5].setValue(EndSeetNo);

                                        info[6].setName("ldStartdate");
                                        info[6].setValue(StartDate);

                                        info[7].setName("ldEnddate");
                                        info[7].setValue(EndDate);

                                        info[8].setName("lnIgnoreFirmnumber");
                                        info[8].setValue(0);

                                        info[9].setName("lcMethodType");
                                        info[9].setValue(Constants.GDNOSAngleSelection);

                                        info[10].setName("lnDatasessionid");
                                        info[10].setValue(1);

                                        info[11].setName("lcBackend");
                                        info[11].setValue("Oracle");

                                        info[12].setName("lcDbfalias");
                                        info[12].setValue("Actdbf");

                                        info[13].setName("lcClientcode");
                                        info[13].setValue(Constants.LD_UID);

                                        info[14].setName("lcSubString");
                                        info[14].setValue("");

                                        info[15].setName("lnIgnoreExchange");
                                        info[15].setValue(1);

                                        info[16].setName("lcHavingfilter");
                                        info[16].setValue("");

                                        info[17].setName("lcTransactionType");
                                        info[17].setValue("All");

                                        info[18].setName("lbIgnorebroughtfowrward");
                                        info[18].setValue(false);

                                        info[19].setName("lcChargeSelection");
                                        info[19].setValue("");

                                        info[20].setName("lcFirmnumber");
                                        info[20].setValue(Constants.ConLDFirmNum);

                                        info[21].setName("lcFinancialYear");
                                        info[21].setValue(Constants.ConLDFinYrs);

                                        info[22].setName("lcBranchId");
                                        info[22].setValue(Constants.ConBranchId);

                                        info[23].setName("lcDataString");
                                        info[23].setValue(Constants.LD_ConStr);

                                        info[24].setName("lcMenuName");
                                        if (Constants.FinancialType.equals("")) {
                                            // The "~xls" suffix selects the Excel export. The
                                            // reply's file name later decides the MIME type of the
                                            // share intent.
                                            info[24].setValue("LD Global Derivative Net OS~xls");
                                        } else {
                                            info[24].setValue("Real Family Derivative Net Outstanding~xls");
                                        }
                                        info[25].setName("lcJasonOutput");
                                        info[25].setValue("j");

                                        info[26].setName("lcProductFilter");
                                        info[26].setValue(ProductFilter);

                                        info[27].setName("lcScripFilter");
                                        info[27].setValue("");

                                        info[28].setName("tnStrikeprice");
                                        info[28].setValue("0");

                                        info[29].setName("tcOptiontype");
                                        info[29].setValue("");

                                        info[30].setName("tcSortorder");
                                        info[30].setValue(SortingType);

                                        info[31].setName("tnAscdesc");
                                        info[31].setValue(AscDesc);


                                        // Same export entry point as the PDF path; pdfHandler
                                        // tells the two apart only by the returned file name.
                                        makePdfService("getGlobalOutstanding", info);


                                    } catch (Exception e) {
                                        String errorMessage = e.getMessage();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        // Uses the same toast text as the PDF path for any failure
                                        // while building this request.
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
        // Created on the main thread without an explicit Looper, so messages from the
        // makePdfService thread are handled on the main thread, where views and dialogs can be
        // touched.
        pdfHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Splits the reply on '~' and takes the second field as the file name:
                    // "99~report.pdf" gives pdfName "report.pdf" and pdfUrl equal to pdf1stUrl
                    // followed by "report.pdf". The reply needs text after the first '~' for that
                    // field to exist.
                    if (serviceResponse.contains("99")) {
                        String[] strarr = serviceResponse.split("\\~");
                        Constants.pdfName = strarr[1];
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String urlString = Constants.pdfUrl; // URL to call
                        // After onBackPressed has cleared the flag, no new request is queued and
                        // the spinner is left as it is.
                        if (keepDownloading) {
                            // GET request whose body reaches the listener below as a byte array;
                            // the last argument passes no extra request parameters.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, urlString,
                                                                                            new Response.Listener<byte[]>() {
                                                                                                @Override
                                                                                                public void onResponse(byte[] response) {
                                                                                                    // A null body does nothing, so the spinner stays
                                                                                                    // visible in that case.
                                                                                                    if (response != null) {

                                                                                                        try {

                                                                                                            CheckForSDCard cfs = new CheckForSDCard();
                                                                                                            // Uses the external storage root when CheckForSDCard
                                                                                                            // reports a card, and the system root directory
                                                                                                            // otherwise; both get the Utills.downloadDirectory
                                                                                                            // folder name appended.
                                                                                                            if (cfs.isSDCardPresent()) {
                                                                                                                downloadDir = new File(Environment.getExternalStorageDirectory() + "/"
                                                                                                                                               + Utills.downloadDirectory);
                                                                                                            } else {
                                                                                                                downloadDir = new File(Environment.getRootDirectory() + "/"
                                                                                                                                               + Utills.downloadDirectory);
                                                                                                            }
                                                                                                            if (!downloadDir.exists()) {
                                                                                                                // mkdir creates only the last path level. If it
                                                                                                                // fails, the problem shows up as an IOException from
                                                                                                                // createNewFile or the stream below, which the catch
                                                                                                                // handles.
                                                                                                                downloadDir.mkdir(); // this is the
                                                                                                                // folder
                                                                                                                // where our
                                                                                                                // file will be
                                                                                                                // saved
                                                                                                            }

                                                                                                            pdfFile = new File(downloadDir, Constants.pdfName);
                                                                                                            // Rejects a server-supplied name that resolves
                                                                                                            // outside the folder, such as "../x.pdf", by
                                                                                                            // comparing canonical paths. The added separator
                                                                                                            // also rejects a name that resolves to the folder
                                                                                                            // itself, such as ".".
                                                                                                            if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                                                                                                throw new IOException("Invalid file name: " + Constants.pdfName);
                                                                                                            }
                                                                                                            if (pdfFile.exists() == false) {
                                                                                                                pdfFile.createNewFile();
                                                                                                            }
                                                                                                            // Opening the stream truncates an existing file of
                                                                                                            // the same name, so a repeated export overwrites the
                                                                                                            // earlier copy.
                                                                                                            FileOutputStream outputStream = new FileOutputStream(pdfFile); // Creating a blank output stream.
                                                                                                            InputStream in = new ByteArrayInputStream(response);
                                                                                                            byte[] buffer = new byte[1024];
                                                                                                            int length = 0;
                                                                                                            // Copies in 1024-byte chunks; a 2500-byte body is
                                                                                                            // written as 1024, 1024 and 452 bytes, and read
                                                                                                            // returns -1 after that.
                                                                                                            while ((length = in.read(buffer)) != -1) {
                                                                                                                outputStream.write(buffer, 0,
                                                                                                                                   length);
                                                                                                            }


                                                                                                            // Writes a second copy of the same bytes into
                                                                                                            // app-private storage under the same name, in a
                                                                                                            // single write.
                                                                                                            FileOutputStream outputStream1 = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                                                                            outputStream1.write(response);

                                                                                                            Uri path = null;
                                                                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                                                                path = FileProvider.getUriForFile(GDNOSCOSTReport.this, Constants.appPackage + ".fileprovider", pdfFile);
                                                                                                            } else {
                                                                                                                path = Uri.fromFile(pdfFile);
                                                                                                            }
                                                                                                            Intent emailIntent = new Intent(
                                                                                                                    Intent.ACTION_SEND);
                                                                                                            // Names ending in ".xls" are sent as an Excel type;
                                                                                                            // anything else, including ".xlsx", is labelled as
                                                                                                            // PDF.
                                                                                                            emailIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                                                                            emailIntent.putExtra(
                                                                                                                    Intent.EXTRA_STREAM,
                                                                                                                    path);
                                                                                                            emailIntent
                                                                                                                    .putExtra(
                                                                                                                            Intent.EXTRA_SUBJECT,
                                                                                                                            "Sharing File from Mobile App...");

                                                                                                            emailIntent.putExtra(
                                                                                                                    Intent.EXTRA_TEXT,
                                                                                                                    "Sharing "
                                                                                                                            + Constants.pdfName);
                                                                                                            // The spinner is hidden before the chooser opens,
                                                                                                            // because the chooser covers this screen.
                                                                                                            progressBar.setVisibility(View.INVISIBLE);
                                                                                                            // createChooser always shows the app picker, even
                                                                                                            // when the user has chosen a default app for this
                                                                                                            // type.
                                                                                                            startActivity(Intent.createChooser(
                                                                                                                    emailIntent,
                                                                                                                    "Sharing Reports Generated"));


                                                                                                            outputStream1.close();


                                                                                                        } catch (Exception e) {
                                                                                                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                                                                            progressBar.setVisibility(View.INVISIBLE);
                                                                                                            e.printStackTrace();
                                                                                                        }

                                                                                                    }
                                                                                                }
                                                                                            } , new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // Called for network or HTTP failures of the
                                                                    // download; it hides the spinner and asks the user
                                                                    // to try again.
                                                                    error.printStackTrace();
                                                                    progressBar.setVisibility(View.INVISIBLE);
                                                                    Toast.makeText(activity, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } , null);
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    // Each download gets a new queue using HurlStack, which
                                    // replaces the queue that requestQueue held before.
                                    requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                }
                                // The tag must be set before the request is queued so that
                                // cancelAll(TAG) can match it later.
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception e) {
                                // Exceptions while queuing are swallowed, leaving the spinner
                                // visible.
                                String a = e.getMessage();
                            }
                            // The policy is set after the request is queued. It has a timeout of
                            // 500000 ms, and retry() rethrows, so a failed download is reported
                            // and not retried.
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
                        // Reached for a reply without "99"; the spinner is hidden only when the
                        // user taps OK.
                        AlertDialog alertDialog = new AlertDialog.Builder(GDNOSCOSTReport.this).create();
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


        // Shows the user_profile menu as a popup anchored on the profile image. No item-click
        // listener is set, so its items only display information.
        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GDNOSCOSTReport.this, v);
                /** Adding menu items to the popumenu */
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // Reuses the activity's onPrepareOptionsMenu on the popup's menu; it clears the
                // menu, inflates it again and sets the welcome title.
                onPrepareOptionsMenu(popup.getMenu());

                popup.show();
            }
        });


        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                try {
                    // Lowercases with the device locale before filtering, so "ABC" is passed on as
                    // "abc"; how rows match is decided by the adapter.
                    String text = searchBox.getText().toString()
                                            .toLowerCase(Locale.getDefault());
                    // Until handler has created the first adapter, adapter is null; the resulting
                    // exception is caught and ignored, so typing before the rows load has no
                    // effect.
                    adapter.filter(text);
                } catch (Exception e) {
                    String a = e.getMessage();
                }

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                String str = cs.toString();
                if (str.equals("")) {

                } else {

                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }
        });


        // Runs on the main thread for messages sent from worker threads after jsonParsing has
        // filled gdnosList.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    // A new adapter over the freshly built list replaces the old one, so any
                    // selection or filter state held by the old adapter is discarded.
                    adapter = new CustAdaGDNOSCost(GDNOSCOSTReport.this, gdnosList);

                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Shown before the worker starts; hidden by handler, by an alert's OK button or by a
        // parse-error catch.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {

                // Replaces every "null" substring in the raw text, including any inside quoted
                // strings, so "X":null becomes "X":0.00 before parsing.
                reportData = Constants.ConGDNOSRep.replaceAll("null", "0.00");
                // Empty report text shows "No records Found" on the main thread one second later;
                // the spinner is hidden only when OK is tapped.
                if (reportData.equals("")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(GDNOSCOSTReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No records Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        }
                    }, 1000);
                } else {
                    // Parsing runs on this worker thread; the list reaches the screen through
                    // handler message 1.
                    jsonParsing(reportData);

                }
            }
        }).start();

    }


    /**
     * Calls the named web method on a new thread and routes the reply. A reply containing "99~" is
     * kept in serviceResponse and signalled to pdfHandler; any other reply shows "Report
     * Generation Failed" on the main thread 50 ms later. Only NullPointerException is handled
     * here, which covers a null reply reaching contains.
     */
    public void makePdfService(final String methodName, final PropertyInfo[] info) {
        new Thread(new Runnable() {
            public void run() {

                try {
                    String response = AndroidUtils.callWebService(methodName, info);
                    Message msg = new Message();
                    msg.obj = response;
                    // Must be stored before the message is sent, because pdfHandler reads
                    // serviceResponse and not the message.
                    serviceResponse = response;
                    if (response.contains("99~")) {
                        pdfHandler.sendEmptyMessage(1);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(GDNOSCOSTReport.this).create();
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
                } catch (final NullPointerException e) {
                    // On a null reply or other null value, the spinner and refresh indicator are
                    // reset on the main thread 100 ms later.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        }).start();
    }


    /**
     * Parses report JSON of the form {"GT":[...]} into one GDNOS per array element, keeping their
     * order; numeric fields are formatted with two decimals and text fields are stored as read. A
     * non-empty array replaces gdnosList and sends handler message 1; an empty array shows "No
     * Record Found" after one second. Any exception, such as a missing key, non-numeric text or
     * malformed JSON, is tracked, the spinner is hidden and the adapter is not replaced. It runs
     * on worker threads only.
     */
    private void jsonParsing(String responseResult) {
        try {

            // Totals start from zero on each parse, so a refresh never adds to the sums of the
            // previous report.
            TotalPRofitLoss = 0.0;
            ProftlossNet = 0.0;
            String finalData = responseResult;
            JSONObject obj = new JSONObject(finalData);
            // getJSONArray throws if "GT" is missing or is not an array, which sends control to
            // the outer catch.
            JSONArray jArrayA = obj.getJSONArray("GT");
            if (jArrayA.length() != 0) {
                // A new list is made only when there is at least one row; for an empty array
                // gdnosList keeps its previous contents.
                gdnosList = new ArrayList<GDNOS>();
                for (int i = 0; i < jArrayA.length(); i++) {
                    GDNOS gDNOS = new GDNOS();
                    JSONObject rowJson = jArrayA.getJSONObject(i);

                    // getString throws when a key is missing, so every key read here without a
                    // has() check must be present in each row.
                    gDNOS.setscrpCode(rowJson.getString("CSCRIPCODE"));
                    Constants.scripName = "CSCRIPNAME";
                    // The literal text "null" for the scrip name is stored as an empty string.
                    if (rowJson.getString("CSCRIPNAME").toString().trim().equals("null")) {
                        gDNOS.setCShortScript("");
                    } else {
                        gDNOS.setCShortScript(rowJson.getString("CSCRIPNAME"));
                    }
                    // A trimmed option type ending in "CO" or "PO" keeps the strike price, so
                    // NSTRIKEPRICE "1500" becomes "1500.00"; any other type gets price "0.00" and
                    // an empty type. The strike price is parsed in every branch, so non-numeric
                    // text throws even for rows that get "0.00".
                    if (rowJson.getString("COPTIONTYPE").toString().trim().endsWith("CO")) {
                        strikePrice = Double.parseDouble(rowJson.getString("NSTRIKEPRICE")) * 100 / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        gDNOS.setPrice(priceText);
                        gDNOS.setOt(rowJson.getString("COPTIONTYPE"));
                    } else if (rowJson.getString("COPTIONTYPE").toString().trim().endsWith("PO")) {
                        strikePrice = Double.parseDouble(rowJson.getString("NSTRIKEPRICE")) * 100 / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        gDNOS.setPrice(priceText);
                        gDNOS.setOt(rowJson.getString("COPTIONTYPE"));
                    } else {
                        strikePrice = Double.parseDouble(rowJson.getString("NSTRIKEPRICE")) * 100 / 100;
                        priceText = decimalFormat.format(strikePrice).toString();
                        gDNOS.setPrice("0.00");
                        gDNOS.setOt("");
                    }

                    // The outstanding quantity is stored as raw text; only the literal "null" is
                    // turned into "0.00".
                    if (!rowJson.getString("NOSSTOCK").toString().trim().equals("null")) {
                        gDNOS.set_outQty(rowJson.getString("NOSSTOCK"));
                    } else {
                        gDNOS.set_outQty("0.00");
                    }
                    if (!rowJson.getString("NOSSTOCKAVG").toString().trim().equals("null")) {
                        // Zero and non-zero averages both end up formatted: "12.5" gives "12.50"
                        // and "0" gives "0.00".
                        if (!(Double.parseDouble(rowJson.getString("NOSSTOCKAVG")) == 0)) {
                            stockAvg = Double.parseDouble(rowJson.getString("NOSSTOCKAVG")) * 100
                                    / 100;
                            stockAvgText = decimalFormat.format(stockAvg).toString();
                            gDNOS.set_outAvg(stockAvgText);
                        } else {
                            stockAvg = Double.parseDouble(rowJson.getString("NOSSTOCKAVG"));
                            stockAvgText = decimalFormat.format(stockAvg).toString();
                            gDNOS.set_outAvg(stockAvgText);
                        }
                    } else {
                        gDNOS.set_outAvg("0.00");
                    }

                    // Negative and positive values both go into TotalPRofitLoss, while zero adds
                    // nothing. For "-250.5" the row shows "-250.50" and the total drops by 250.5.
                    if (!rowJson.getString("NPROFITLOSS").toString().trim().equals("null")) {
                        if (Double.parseDouble(rowJson.getString("NPROFITLOSS")) < 0) {
                            profitLoss = Double.parseDouble(rowJson.getString("NPROFITLOSS"))
                                    * 100 / 100;
                            // Keeps the unformatted value so the running total is not affected by
                            // the two-decimal display rounding.
                            ProftlossNet = Double.parseDouble(rowJson.getString("NPROFITLOSS"));
                            TotalPRofitLoss += ProftlossNet;
                            profitLossText = decimalFormat.format(profitLoss).toString();
                            gDNOS.setProLoss(profitLossText);
                        } else if (Double.parseDouble(rowJson.getString("NPROFITLOSS")) > 0) {
                            profitLoss = Double.parseDouble(rowJson.getString("NPROFITLOSS"))
                                    * 100 / 100;
                            ProftlossNet = Double.parseDouble(rowJson.getString("NPROFITLOSS"));
                            TotalPRofitLoss += ProftlossNet;
                            profitLossText = decimalFormat.format(profitLoss).toString();
                            gDNOS.setProLoss(profitLossText);
                        } else {
                            TotalPRofitLoss = TotalPRofitLoss + 0.0;
                            gDNOS.setProLoss("0.00");
                        }
                    } else {
                        TotalPRofitLoss = TotalPRofitLoss + 0.0;
                        gDNOS.setProLoss("0.00");
                    }

                    //NOVERALLPRLO
                    //NUNREALPRLO
                    if (!rowJson.getString("NOVERALLPRLO").toString().trim().equals("null")) {
                        profitLossText = decimalFormat.format(Double.parseDouble(rowJson.getString("NOVERALLPRLO"))).toString();
                        gDNOS.set_OverAllpLss(profitLossText);
                    } else {
                        gDNOS.set_OverAllpLss("0.00");
                    }
                    if (!rowJson.getString("NUNREALPRLO").toString().trim().equals("null")) {
                        profitLossText = decimalFormat.format(Double.parseDouble(rowJson.getString("NUNREALPRLO"))).toString();
                        // The unrealised figure is stored through set_RealpLss, and onItemClick
                        // shows it in the realLossView field.
                        gDNOS.set_RealpLss(profitLossText);
                    } else {
                        gDNOS.set_RealpLss("0.00");
                    }
                    // Purchase quantity, high and low price are stored as raw text; onItemClick
                    // parses and formats them when the popup opens.
                    gDNOS.setPurQty(rowJson.getString("NPURCHQTY"));


                    gDNOS.setHiPrice(rowJson.getString("NHIGHPRICE"));
                    gDNOS.setLwPrice(rowJson.getString("NLOWPRICE"));
                    // A zero purchase average is stored as "0.00" without formatting; a non-zero
                    // one is formatted, so "98.1" becomes "98.10".
                    if (!rowJson.getString("NPAVERAGE").toString().trim().equals("null")) {
                        if (!(Double.parseDouble(rowJson.getString("NPAVERAGE")) == 0)) {
                            gDNOS.setPurAvg(decimalFormat.format(Double.parseDouble(rowJson.getString("NPAVERAGE")) * 100
                                                                        / 100).toString());
                        } else {
                            gDNOS.setPurAvg("0.00");
                        }
                    } else {
                        gDNOS.setPurAvg("0.00");
                    }


                    // Purchase value is parsed without a "null" check, so each row must carry
                    // numeric text here.
                    purchaseValue = Double.parseDouble(rowJson.getString("NPURCHVALUE")) * 100 / 100;
                    purchaseValueText = decimalFormat.format(purchaseValue).toString();
                    gDNOS.setPurVal(purchaseValueText);

                    gDNOS.setSaleQty(rowJson.getString("NSALESQTY"));
                    if (!rowJson.getString("NSAVERAGE").toString().trim().equals("null")) {
                        if (!(Double.parseDouble(rowJson.getString("NSAVERAGE")) == 0)) {
                            gDNOS.setSaleAvg(decimalFormat.format(Double.parseDouble(rowJson.getString("NSAVERAGE")) * 100
                                                                          / 100).toString());
                        } else {
                            gDNOS.setSaleAvg("0.00");
                        }
                    } else {
                        gDNOS.setSaleAvg("0.00");
                    }

                    // Sales value is optional; when the key is absent, this code does not set the
                    // row's sale value.
                    if (rowJson.has("NSALESVALUE")) {
                        salesValue = Double.parseDouble(rowJson.getString("NSALESVALUE")) * 100 / 100;
                        salesValueText = decimalFormat.format(salesValue).toString();
                        gDNOS.setSaleVal(salesValueText);
                    }

                    // A zero stock value becomes "0.00"; a non-zero one such as "10250.75" is kept
                    // as "10250.75" after formatting.
                    if (!rowJson.getString("NOSSTOCKVALUE").toString().trim().equals("null")) {
                        if (!(Double.parseDouble(rowJson.getString("NOSSTOCKVALUE")) == 0)) {
                            stockValue = Double.parseDouble(rowJson.getString("NOSSTOCKVALUE")) * 100 / 100;
                            stockValueText = decimalFormat.format(stockValue).toString();
                            gDNOS.set_outVal(stockValueText);
                        } else {
                            gDNOS.set_outVal("0.00");
                        }

                    } else {
                        gDNOS.set_outVal("0.00");
                    }
                    // Market value and the 52-week low and high are stored as raw text and
                    // formatted later in the popup.
                    gDNOS.setMktVal(rowJson.getString("NMARKVALUE"));
                    gDNOS.set52WL(rowJson.getString("N52WEEKLOW"));
                    gDNOS.set52WH(rowJson.getString("N52WEEKHIGH"));
                    // When the key is present its trimmed text is stored; when it is absent the
                    // row gets "0.00".
                    if (rowJson.has("NNOOFTRADES")) {
                        if (rowJson.getString("NNOOFTRADES").trim().equals("null") && rowJson.getString("NNOOFTRADES").trim().equals(null) && rowJson.getString("NNOOFTRADES").trim().equals("")) {
                            gDNOS.set_noTrades("0");
                        } else {
                            gDNOS.set_noTrades(rowJson.getString("NNOOFTRADES").trim());
                        }
                    } else {
                        gDNOS.set_noTrades("0.00");
                    }


                    // Same pattern for today's traded volume: trimmed text when present, "0.00"
                    // when the key is absent.
                    if (rowJson.has("NVOLTRADEDTODAY")) {
                        if (rowJson.getString("NVOLTRADEDTODAY").trim().equals("null") && rowJson.getString("NVOLTRADEDTODAY").trim().equals(null) && rowJson.getString("NVOLTRADEDTODAY").trim().equals("")) {
                            gDNOS.set_tradeToday("0.00");
                        } else {
                            gDNOS.set_tradeToday(rowJson.getString("NVOLTRADEDTODAY").trim());
                        }
                    } else {
                        gDNOS.set_tradeToday("0.00");
                    }


                    // The last update date is stored as trimmed text when present; an absent key
                    // gives "N.A".
                    if (rowJson.has("DLASTUPDATEDATE")) {
                        if (rowJson.getString("DLASTUPDATEDATE").trim().equals("null") && rowJson.getString("DLASTUPDATEDATE").trim().equals(null) && rowJson.getString("DLASTUPDATEDATE").trim().equals("")) {
                            gDNOS.set_lastUpdateDate("N.A");
                        } else {
                            gDNOS.set_lastUpdateDate(rowJson.getString("DLASTUPDATEDATE").trim());
                        }
                    } else {
                        gDNOS.set_lastUpdateDate("N.A");
                    }

                    // Today's profit/loss is stored as trimmed text when present, and "0.00" when
                    // the key is absent.
                    if (rowJson.has("NTODAYPROLOSS")) {
                        if (rowJson.getString("NTODAYPROLOSS").trim().equals("null") && rowJson.getString("NTODAYPROLOSS").trim().equals(null) && rowJson.getString("NTODAYPROLOSS").trim().equals("")) {
                            gDNOS.set_todayPrLoss("0.00");
                        } else {
                            gDNOS.set_todayPrLoss(rowJson.getString("NTODAYPROLOSS").trim());
                        }
                    } else {
                        gDNOS.set_todayPrLoss("0.00");
                    }


                    gdnosList.add(gDNOS);
                }
                // One message after all rows are built, so the adapter never sees a half-filled
                // list.
                handler.sendEmptyMessage(1);
            } else {
                // The alert is posted to the main thread because this method runs on a worker
                // thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(GDNOSCOSTReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        } catch (final Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 100);
                        }

                    }
                }, 1000);

            }
        } catch (Exception e) {
            // The outer catch covers the whole parse; after it the adapter is not replaced.
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Rebuilds the menu from user_profile on each call and titles the userInfo item "Welcome "
     * followed by Constants.UserName, so a name of "X" gives "Welcome X". The inflated menu must
     * contain userInfo, or setTitle throws. It also serves the profile-image popup in onCreate.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem setUser = menu.findItem(R.id.userInfo);

        setUser.setTitle("Welcome " + Constants.UserName);


        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the popup from menu_main and shows logout only when IsSingleLogin is exactly "YES",
     * which is case-sensitive, so "yes" hides it. It calls the superclass method, so the
     * user_profile rebuild in this class's own override is not applied here.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menu2 = menu.findItem(R.id.logout);

        if (Constants.IsSingleLogin.equals("YES")) {
            menu2.setVisible(true);
        } else {
            menu2.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Opens menu_main as a popup anchored on v, offering refresh, a jump to LDMenus and logout. A
     * successful refresh returns true; every other path returns false.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(GDNOSCOSTReport.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Refresh builds the same 32-parameter request as the swipe listener, but shows
                // the spinner first.
                if (item.getItemId() == R.id.refrr) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        // RefreshPara needs at least 11 fields here too; a shorter value is
                        // handled by the generic catch below.
                        String[] strParams = Constants.RefreshPara.split("\\|", -1);


                        String entireExchangeFlag = strParams[0];
                        String ExchangeCode = strParams[1];
                        String StartSettNo = strParams[2];
                        String EndSeetNo = strParams[3];
                        String StartDate = strParams[4];
                        String EndDate = strParams[5];
                        String Opton = strParams[6];
                        String Inventory = strParams[7];
                        String ProductFilter = strParams[8];
                        String AscDesc = strParams[9];
                        String SortingType = strParams[10];

                        PropertyInfo[] info = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo()};

                        // Parameter names and order match the other three builders, and the web
                        // service receives them positionally through info.
                        info[0].setName("lnEntireExch");
                        info[0].setValue(entireExchangeFlag);

                        info[1].setName("lcExchangecode");
                        info[1].setValue(ExchangeCode);

                        info[2].setName("lnEntireBookType");
                        info[2].setValue(entireExchangeFlag);

                        info[3].setName("lcBookTypeCode");
                        info[3].setValue("");

                        info[4].setName("lnStartSettlement");
                        info[4].setValue(StartSettNo);

                        info[5].setName("lnEndSettlement");
                        info[5].setValue(EndSeetNo);

                        info[6].setName("ldStartdate");
                        info[6].setValue(StartDate);

                        info[7].setName("ldEnddate");
                        info[7].setValue(EndDate);

                        info[8].setName("lnIgnoreFirmnumber");
                        info[8].setValue(0);

                        info[9].setName("lcMethodType");
                        info[9].setValue(Constants.GDNOSAngleSelection);

                        info[10].setName("lnDatasessionid");
                        info[10].setValue(1);

                        info[11].setName("lcBackend");
                        info[11].setValue("Oracle");

                        info[12].setName("lcDbfalias");
                        info[12].setValue("Actdbf");

                        info[13].setName("lcClientcode");
                        info[13].setValue(Constants.LD_UID);

                        info[14].setName("lcSubString");
                        info[14].setValue("");

                        info[15].setName("lnIgnoreExchange");
                        info[15].setValue(1);

                        info[16].setName("lcHavingfilter");
                        info[16].setValue("");

                        info[17].setName("lcTransactionType");
                        info[17].setValue("All");

                        info[18].setName("lbIgnorebroughtfowrward");
                        info[18].setValue(false);

                        info[19].setName("lcChargeSelection");
                        info[19].setValue("");

                        info[20].setName("lcFirmnumber");
                        info[20].setValue(Constants.ConLDFirmNum);

                        info[21].setName("lcFinancialYear");
                        info[21].setValue(Constants.ConLDFinYrs);

                        info[22].setName("lcBranchId");
                        info[22].setValue(Constants.ConBranchId);

                        info[23].setName("lcDataString");
                        info[23].setValue(Constants.LD_ConStr);

                        info[24].setName("lcMenuName");
                        // The menu name follows the same FinancialType rule as the swipe path,
                        // without a suffix.
                        if(Constants.FinancialType.equals("")){
                            info[24].setValue("LD Global Derivative Net OS");
                        }else{
                            info[24].setValue("Real Family Derivative Net Outstanding");
                        }
                        info[25].setName("lcJasonOutput");
                        info[25].setValue("j");

                        info[26].setName("lcProductFilter");
                        info[26].setValue(ProductFilter);

                        info[27].setName("lcScripFilter");
                        info[27].setValue("");

                        info[28].setName("tnStrikeprice");
                        info[28].setValue("0");

                        info[29].setName("tcOptiontype");
                        info[29].setValue("");

                        info[30].setName("tcSortorder");
                        info[30].setValue(SortingType);

                        info[31].setName("tnAscdesc");
                        info[31].setValue(AscDesc);


                        // Returns immediately; fileHandler later re-enables the list and search
                        // box and reports the outcome.
                        initiateSerViceCall("GlobalNetOutstandingPosition", info);

                        searchBox.setText("");
                        searchBox.clearFocus();

                        listView.setEnabled(false);
                        searchBox.setEnabled(false);
                        // Reached only after the request thread has started.
                        return true;
                    } catch (final NullPointerException e) {
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                // The user always sees the timeout text here, whatever the actual
                                // cause was.
                                Toast.makeText(GDNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                            }
                        }, 100);
                        return false;
                    } catch (final Exception e) {
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(GDNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                            }
                        }, 100);
                        // The generic path shows this toast at once, followed 100 ms later by the
                        // timeout toast from the posted runnable.
                        Toast.makeText(GDNOSCOSTReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();

                        return false;
                    }

                } else if (item.getItemId() == R.id.menuss){
                    // With CLEAR_TOP, if LDMenus is already in the task, the activities above it,
                    // including this one, are finished and it is brought forward.
                    Intent goToMenu = new Intent(GDNOSCOSTReport.this, LDMenus.class);
                    goToMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goToMenu);
                }else if(item.getItemId() == R.id.logout){
                    AlertDialog alertDialog = new AlertDialog.Builder(GDNOSCOSTReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // "NO" only dismisses the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPreferences = getSharedPreferences(MyPASSWORD, android.content.Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // clear plus commit writes synchronously and removes every key in the
                            // "MyPass" preferences file before the login screen opens.
                            editor.clear();
                            editor.commit();
                            // Resets the shared user name and the password-flow marker, so other
                            // screens that read Constants see the logged-out values.
                            Constants.UserName ="Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

                            Toast.makeText(GDNOSCOSTReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent loginIntent = new Intent(GDNOSCOSTReport.this, New_LD_Login_Screen.class);
                            // The login screen opens in a new task that replaces the earlier
                            // screens.
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);

                        }
                    });


                    alertDialog.show();
                }
                // Items other than a successful refresh return false.
                return false;
            }
        });
        // onPrepareOptionsMenu2 clears the menu and inflates it again, so its logout visibility
        // rule decides what the popup shows.
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }


    /**
     * Calls the named web method on a new thread and passes the raw reply to fileHandler on that
     * same thread. A NullPointerException or other exception from the call resets the spinner and
     * refresh indicator and shows a timeout toast on the main thread 100 ms later.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo[] info) {
        new Thread(new Runnable() {
            public void run() {

                try {
                    Constants.call = "CallGDNOS";
                    String response = AndroidUtils.callWebService(methodName, info);
                    Message msg = new Message();
                    msg.obj = response;
                    // fileHandler runs on this worker thread, so every UI change inside it is
                    // posted to the main looper.
                    fileHandler(response);
                } catch (final NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                } catch (final Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                }

            }

            // Classifies the refresh reply. Known error texts lead to a retry alert that
            // re-enables the list; any other reply is split on '~', and its third field is parsed
            // on another worker thread. The spinner is hidden 50 ms later either way.
            private void fileHandler(final String response) {
                try {
                    // Error replies are recognised only by exact text after trimming, or by
                    // containing the host-resolution message: " java.net.SocketTimeoutException "
                    // matches, but a timeout message with extra detail after it does not.
                    if (response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            || response.trim().equals("")
                            || response.trim().equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(GDNOSCOSTReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could Not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefreshLayout.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchBox.setEnabled(true);

                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    } else {
                        // With -1, empty fields are kept, so "a~b~{...}" gives temp "{...}". A
                        // reply with fewer than three fields throws here and ends in the generic
                        // catch, which also shows the exception text through
                        // AndroidUtils.showPopup. JSON containing '~' would be cut at that
                        // character.
                        String[] strarr = response.split("\\~", -1);
                        temp = strarr[2];
                        // Parsing gets its own thread so that fileHandler can go on to post the
                        // spinner reset without waiting for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (res == "") {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(GDNOSCOSTReport.this, "Something went Wrong Please Try Later", Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                swipeRefreshLayout.setRefreshing(false);
                                                listView.setEnabled(true);
                                                searchBox.setEnabled(true);

                                            }
                                        }, 50);

                                    } else {
                                        // The "Data Refreshed" toast and the re-enabling are
                                        // posted before parsing starts, so the message appears
                                        // even if jsonParsing later fails and the old rows stay.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(GDNOSCOSTReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                                swipeRefreshLayout.setRefreshing(false);
                                                listView.setEnabled(true);
                                                searchBox.setEnabled(true);

                                            }
                                        }, 50);
                                        // Same "null" to "0.00" text replacement as the initial
                                        // load, so refreshed and initial reports are parsed alike.
                                        temp = temp.replaceAll("null", "0.00");
                                        jsonParsing(temp);
                                    }
                                } catch (final NullPointerException e) {
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);
                                } catch (final Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);
                                }

                            }
                        }).start();
                    }
                    // Posted in both branches, so on success the spinner can disappear before
                    // handler has put the new rows on screen.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 50);
                } catch (final NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                } catch (final Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    // This is called from a worker thread; showPopup hands itself to the main thread.
                    AndroidUtils.showPopup(GDNOSCOSTReport.this, e.toString());
                }

            }
        }).start();
    }

    /**
     * Opens a detail popup for the tapped row, filling its views from the GDNOS at that position
     * in gdnosList. Profit/loss fields are coloured by sign and numeric texts are reformatted with
     * two decimals. Any exception, such as text that does not parse as a number, is swallowed, and
     * then no dialog appears.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        try {

            TextView noTradesView, todayPrLossView, tradeTodayView, lastUpdateView;
            TextView lwPriceView, purQtyView, purAvgView, purValView, saleQtyView, saleAvgView, saleValView, mktValView, wlView, whView, hiPriceView;
            TextView shortScriptView, scripCodeView, outQtyView, priceView,
                    quantityView, outAvgView, outValView, proLossView, overallLossView, realLossView;
            // Uses the Theme_Dialog style and no title bar; it can be closed with back or by
            // touching outside.
            final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gdnocostsreport_detailview);

            LinearLayout contentRow;
            scripCodeView = (TextView) dialog.findViewById(R.id.lblGDScrCd);
            priceView = (TextView) dialog.findViewById(R.id.lblGDPrice);
            quantityView = (TextView) dialog.findViewById(R.id.lblGDQt);
            outQtyView = (TextView) dialog.findViewById(R.id.lblGDOuttQty);
            outAvgView = (TextView) dialog.findViewById(R.id.lblGDOuttAvg);
            outValView = (TextView) dialog.findViewById(R.id.txtGCOutVal);
            proLossView = (TextView) dialog.findViewById(R.id.DlblGDPLSSCO);
            overallLossView = (TextView) dialog.findViewById(R.id.DGDOpL);
            realLossView = (TextView) dialog.findViewById(R.id.DGDRPl);
            TextView detailView = (TextView) dialog.findViewById(R.id.GDDetail);
            contentRow = (LinearLayout) dialog.findViewById(R.id.layDetailContentRow);


            hiPriceView = (TextView) dialog.findViewById(R.id.txtGDHiPrice);
            lwPriceView = (TextView) dialog.findViewById(R.id.txtGDLwPrice);

            purQtyView = (TextView) dialog.findViewById(R.id.txtGCPurQty);
            purAvgView = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            purValView = (TextView) dialog.findViewById(R.id.txtGCPurVal);

            saleQtyView = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            saleAvgView = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            saleValView = (TextView) dialog.findViewById(R.id.txtGCSaleVal);

            mktValView = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            wlView = (TextView) dialog.findViewById(R.id.txtGCWL);
            whView = (TextView) dialog.findViewById(R.id.txtGCWH);

            shortScriptView = (TextView) dialog.findViewById(R.id.txtnar);

            noTradesView = (TextView) dialog.findViewById(R.id.txtnoTrades);
            todayPrLossView = (TextView) dialog.findViewById(R.id.txttodayPrLoss);
            tradeTodayView = (TextView) dialog.findViewById(R.id.txttradeToday);
            lastUpdateView = (TextView) dialog.findViewById(R.id.txtlstupdateDt);
            Encryption encryption = new Encryption();

            // reportType is fixed at "GDNOS", so the extra content row is always shown.
            if (reportType.equals("GDNOS")) {
                contentRow.setVisibility(View.VISIBLE);
            }

            // Hides the keyboard and drops search focus so the popup is not covered.
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            searchBox.clearFocus();
            // The position indexes gdnosList directly.
            GDNOS gDNOS = gdnosList.get(position);
            // Tells the adapter which row was tapped.
            adapter.setSelectedIndex(position);
            shortScriptView.setText(gDNOS.getCShortScript());
            scripCodeView.setText(gDNOS.getscrpCode());
            outQtyView.setText(gDNOS.get_outQty());
            outAvgView.setText(gDNOS.get_outAvg());
            // Negative values take the first colour; zero and positive values take the second.
            // "-250.50" parses below 0 and gets the first.
            if (Double.valueOf(Double.parseDouble(gDNOS.getProLoss())) < 0) {
                proLossView.setText(gDNOS.getProLoss());
                proLossView.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                proLossView.setText(gDNOS.getProLoss());
                proLossView.setTextColor(Color.parseColor("#128020"));
            }

            if (Double.valueOf(Double.parseDouble(gDNOS.get_OverAllpLss())) < 0) {
                overallLossView.setText(gDNOS.get_OverAllpLss());
                overallLossView.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                overallLossView.setText(gDNOS.get_OverAllpLss());
                overallLossView.setTextColor(Color.parseColor("#128020"));
            }
            if (Double.valueOf(Double.parseDouble(gDNOS.get_RealpLss())) < 0) {
                realLossView.setText(gDNOS.get_RealpLss());
                realLossView.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                realLossView.setText(gDNOS.get_RealpLss());
                realLossView.setTextColor(Color.parseColor("#128020"));
            }
            detailView.setText(gDNOS.getCShortScript());

            // The option type decides the colour of the price and type fields: ending in "CO"
            // gives the first colour, "PO" the second, and anything else, including empty, the
            // third.
            if (gDNOS.getOt().trim().endsWith("CO")) {
                priceView.setText(gDNOS.getPrice());
                quantityView.setText(gDNOS.getOt());
                priceView.setTextColor(Color.parseColor("#FFFF00"));
                quantityView.setTextColor(Color.parseColor("#FFFF00"));
            } else if (gDNOS.getOt().toString().endsWith("PO")) {
                priceView.setText(gDNOS.getPrice());
                quantityView.setText(gDNOS.getOt());
                priceView.setTextColor(Color.parseColor("#00FF00"));
                quantityView.setTextColor(Color.parseColor("#00FF00"));
            } else {
                priceView.setText(gDNOS.getPrice());
                quantityView.setText(gDNOS.getOt());
                priceView.setTextColor(Color.parseColor("#FFFFFF"));
                quantityView.setTextColor(Color.parseColor("#FFFFFF"));
            }


            if (gDNOS.getSaleQty() == "") {
                saleQtyView.setText(" : " + gDNOS.getSaleQty() + "0.00");
            } else {
                saleQtyView.setText(" : " + gDNOS.getSaleQty());

            }
            if (gDNOS.getPurQty() == "") {
                purQtyView.setText(" : " + gDNOS.getPurQty() + "0.00");
            } else {
                purQtyView.setText(" : " + gDNOS.getPurQty());

            }
            // The stored text is parsed and formatted again, so "1520.5" is shown as " : 1520.50";
            // text that is not numeric throws and the whole dialog is dropped.
            if (gDNOS.getHiPrice() != "") {
                hiPriceView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getHiPrice())).toString());
            } else {
                hiPriceView.setText(" : " + gDNOS.getHiPrice() + "0.00");
            }
            if (gDNOS.getLwPrice() != "") {
                lwPriceView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getLwPrice())).toString());
            } else {
                lwPriceView.setText(" : " + gDNOS.getLwPrice() + "0.00");
            }
            // The purchase average is already stored with two decimals by jsonParsing, so
            // formatting it again leaves "98.10" unchanged.
            if (!gDNOS.getPurAvg().equals("")) {
                purAvgView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getPurAvg())).toString());
            } else {
                purAvgView.setText(" : " + gDNOS.getPurAvg() + "0.00");
            }

            if (gDNOS.getPurVal() != "") {
                purValView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getPurVal())).toString());
            } else {
                purValView.setText(" : " + gDNOS.getPurVal() + "0.00");
            }
            // Outstanding value is shown with a " : " prefix like the other value fields, while
            // last update, trades today and traded volume use ": ".
            if (gDNOS.get_outVal() != "") {
                outValView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.get_outVal())).toString());
            } else {
                outValView.setText(" : " + gDNOS.get_outVal() + "0.00");
            }
            //NSAVERAGE

            if (gDNOS.getSaleAvg() != "") {
                saleAvgView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getSaleAvg())).toString());
            } else {
                saleAvgView.setText(" : " + gDNOS.getSaleAvg() + "0.00");
            }
            if (gDNOS.getSaleVal() != "") {
                saleValView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getSaleVal())).toString());
            } else {
                saleValView.setText(" : " + gDNOS.getSaleVal() + "0.00");
            }
            if (!gDNOS.getMktVal().equals("")) {
                mktValView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.getMktVal())).toString());
            } else {
                mktValView.setText(" : " + gDNOS.getSaleQty() + "0.00");
            }
            if (gDNOS.get52WL() != "") {
                wlView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.get52WL())).toString());
            } else {
                wlView.setText(" : " + gDNOS.get52WL() + "0.00");
            }
            if (gDNOS.get52WH() != "") {
                whView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.get52WH())).toString());
            } else {
                whView.setText(" : " + gDNOS.get52WH() + "0.00");
            }
            shortScriptView.setText(gDNOS.getCShortScript());
            if (gDNOS.get_lastUpdateDate() != "") {
                // The stored date text is passed through Encryption.Date before display.
                lastUpdateView.setText(": " + encryption.Date(gDNOS.get_lastUpdateDate()).toString());
            } else {
                lastUpdateView.setText(": " + gDNOS.get_lastUpdateDate() + "N.A");
            }

            // The trade count is shown with two decimals, so "42" appears as ": 42.00".
            if (gDNOS.get_noTrades() != "") {
                noTradesView.setText(": " + decimalFormat.format(Double.parseDouble(gDNOS.get_noTrades())).toString());
            } else {
                noTradesView.setText(" : " + gDNOS.get_noTrades() + "0.00");
            }
            if (gDNOS.get_todayPrLoss() != "") {
                todayPrLossView.setText(" : " + decimalFormat.format(Double.parseDouble(gDNOS.get_todayPrLoss())).toString());
            } else {
                todayPrLossView.setText(" : " + gDNOS.get_todayPrLoss() + "0.00");
            }

            // The traded volume is parsed like the other numbers; non-numeric text throws and
            // prevents the dialog from opening.
            if (gDNOS.get_tradeToday() != "") {
                tradeTodayView.setText(": " + decimalFormat.format(Double.parseDouble(gDNOS.get_tradeToday())).toString());
            } else {
                tradeTodayView.setText(": " + gDNOS.get_tradeToday() + "0.00");
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // popup is closed!
                }

            });
            // show() comes last, so any exception above leaves the user with no popup at all.
            dialog.show();
        } catch (Exception e) {
            String exeputionData = e.getMessage();
        }
    }

    /**
     * Clears the download flag before leaving, so a pending export reply handled by pdfHandler
     * does not start a new request.
     */
    @Override
    public void onBackPressed() {
        keepDownloading = false;
        // requestQueue stays null until the first download has started, hence the check.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
        super.onBackPressed();
    }

    /**
     * Cancels pending tagged downloads whenever the screen stops, but leaves keepDownloading true,
     * so an export reply that arrives after returning can still start a new download.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
}
