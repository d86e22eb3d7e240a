/*
 * Shows a cash net outstanding report as a searchable list, with refresh, a per-row detail dialog
 * and PDF or Excel export offered through a share chooser. onCreate parses JSON cached in
 * Constants.ConGCNOSRep on a worker thread. JsonParsing turns each "GT" entry into a GCNOS row and
 * signals handler, which binds a CustAdaGCCost adapter on the main thread. Refreshes build 32 SOAP
 * properties from the pipe-separated Constants.RefreshPara and pass the reply's third "~" field
 * back into JsonParsing. Exports go through makePdfService and pdfReadyHandler, which downloads
 * the named file with Volley. gcnosList, serviceResponse and temp are written on worker threads
 * and read on the main thread.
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.dramerio.CustAdapter.CustAdaGCCost;
import com.dramerio.CustAdapter.GCNOS;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The activity is its own row-click listener. onCreate registers this instance with reportList, so
 * every tap arrives in onItemClick with the adapter position of the tapped row, and that position
 * is used directly as an index into gcnosList.
 */
public class GCNOSCOSTReport extends AppCompatActivity implements AdapterView.OnItemClickListener{
    /**
     * Bound in onCreate. Its getCount gates both export buttons, so exporting is offered only
     * after handler has set an adapter holding at least one row.
     */
    ListView reportList = null;
    /**
     * Null until the first successful parse; handler replaces it with a new instance after each
     * one. The search watcher and onItemClick both call into it, and their catch blocks absorb the
     * NullPointerException that a null adapter causes before the first load finishes.
     */
    CustAdaGCCost costAdapter;
    /**
     * One builder serves both export buttons. Each click sets its message and both buttons again
     * before create(), so the dialog shown always carries the texts and the Yes action of the
     * button that was just pressed.
     */
    AlertDialog.Builder alertBuilder;
    /**
     * Set by the download listener: the external storage directory when CheckForSDCard reports a
     * card, otherwise the system root directory, in both cases joined with
     * Utills.downloadDirectory.
     */
    File downloadDir = null;
    /**
     * The downloaded report inside downloadDir, named after Constants.pdfName; its URI is what the
     * share intent sends to the chosen app.
     */
    File pdfFile = null;
    /**
     * Holds the last non-zero NPROFITLOSS value seen by JsonParsing, not a sum of them;
     * JsonParsing resets it to 0.0 at the start of each parse.
     */
    public Double ProftlossNet = 0.0;
    /**
     * The cached report text after every occurrence of null has been replaced with 0.00. Only the
     * first load in onCreate fills and parses it; refreshes parse temp instead.
     */
    String reportJson;
    int counter = 0;
    /**
     * Rows of the latest parse. JsonParsing assigns a new list on a worker thread before filling
     * it, while handler and onItemClick read it on the main thread.
     */
    List<GCNOS> gcnosList;
    /**
     * Running sum of every non-zero NPROFITLOSS in the latest parse; zero and null values add
     * nothing. Reset to 0.0 at the start of each parse.
     */
    public Double TotalPRofitLoss = 0.0;
    Double totalAmount = 0.0;
    /**
     * The queue of the latest download. A new queue is built for every download, and onBackPressed
     * and onStop cancel requests tagged TAG on whichever queue this field holds last.
     */
    RequestQueue requestQueue;
    /**
     * Formats numbers with at least one integer digit and exactly two decimals: 1234.5 becomes
     * 1234.50, 7 becomes 7.00 and -0.456 becomes -0.46. Both JsonParsing and onItemClick use this
     * one instance.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    ProgressBar progressBar;
    /**
     * Name of the SharedPreferences file that the logout confirmation clears.
     */
    public static final String MyPASSWORD = "MyPass";
    EditText searchBox;
    ImageView pdfButton,excelButton,userProfileIcon;
    /**
     * Tag put on each download request so that cancelAll(TAG) in onBackPressed and onStop can drop
     * it from the queue.
     */
    public static final String TAG = "Download PDF";
    /**
     * Receives message 1 from makePdfService once the export reply has been stored in
     * serviceResponse; it then downloads, saves and shares the file on the main thread.
     */
    Handler pdfReadyHandler=null;
    /**
     * temp holds the JSON part of the latest refresh reply; fileHandler writes it on one worker
     * thread and its nested parse thread reads it right after.
     */
    public String res,temp,rawReportJson;
    /**
     * Reply of the latest export call. makePdfService writes it before signalling pdfReadyHandler,
     * which reads this field rather than the message, so the write has to come first.
     */
    String serviceResponse = "";
    SwipeRefreshLayout refreshLayout;
    /**
     * Cleared by onBackPressed. While false, pdfReadyHandler skips the download, so no file is
     * saved or shared once the user has left this screen with the back key.
     */
    boolean downloadActive = true;
    Activity activity;
    /**
     * Receives message 1 from JsonParsing after a full, successful parse and swaps in a new
     * adapter over gcnosList on the main thread.
     */
    public Handler handler = null;
    /**
     * Binds views and listeners, creates both handlers, then starts the first parse of the cached
     * report. The handlers are assigned before the thread starts because JsonParsing and
     * makePdfService send to them from worker threads; with the order reversed, a fast parse could
     * find handler still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcnoscostreport);

        // Installs a VM policy built with no detections enabled. The policy is process-wide, so it
        // replaces the one in force for every screen of the app, not only this one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        reportList=(ListView)findViewById(R.id.gccostList);
        progressBar=(ProgressBar)findViewById(R.id.pbGCNOSCR);
        // Tints the spinner's indeterminate drawable by multiplying its colours with the given RGB
        // value.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225),PorterDuff.Mode.MULTIPLY);

        searchBox = (EditText)findViewById(R.id.search);
        pdfButton   =(ImageView)findViewById(R.id.downloadPdf);
        excelButton =(ImageView)findViewById(R.id.downloadXls);
        alertBuilder = new AlertDialog.Builder(this);
        // Keeps the cached report text exactly as loaded; nothing else in this class reads
        // rawReportJson.
        rawReportJson = Constants.ConGCNOSRep;

        userProfileIcon =(ImageView)findViewById(R.id.userPro);

        reportList.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Swipe refresh reruns the report query with the saved filters. The request runs on a
        // worker thread, so this listener returns at once and the refresh indicator is stopped
        // later by fileHandler or by one of the catch blocks.
        refreshLayout.setOnRefreshListener( new  SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh()
            {
                try {
                    String refreshPara = Constants.RefreshPara;
                    // The -1 limit keeps trailing empty fields, so "a|b||" yields four entries,
                    // the last two empty, and every position stays fixed. At least twelve fields
                    // are needed; fewer throws ArrayIndexOutOfBoundsException into the generic
                    // catch below.
                    String[] words = refreshPara.split("\\|", -1);
                    String Exchange = words[0];
                    String ExchangeCode = words[1];
                    String BookType = words[2];
                    String BookTypeCode = words[3];
                    String strt_Settlement = words[4];
                    String end_Settlement = words[5];
                    String FDateFormat = words[6];
                    String LDateFormat = words[7];
                    String chargeSelection = words[8];
                    String ProductFilter = words[9];
                    String AscDesc = words[10];
                    String SordOrder = words[11];
                    // Thirty-two properties, filled by index below. Slots 0 to 7 carry RefreshPara
                    // fields 0 to 7 in order; slot 26 takes field 9, slot 30 field 11 and slot 31
                    // field 10. The rest are fixed values or static Constants.
                    PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo()};

                    propertyInfo[0].setName("lnEntireExch");
                    propertyInfo[0].setValue(Exchange);

                    propertyInfo[1].setName("lcExchangecode");
                    propertyInfo[1].setValue(ExchangeCode);

                    propertyInfo[2].setName("lnEntireBookType");
                    propertyInfo[2].setValue(BookType);

                    propertyInfo[3].setName("lcBookTypeCode");
                    propertyInfo[3].setValue(BookTypeCode);

                    propertyInfo[4].setName("lnStartSettlement");
                    propertyInfo[4].setValue(strt_Settlement);

                    propertyInfo[5].setName("lnEndSettlement");
                    propertyInfo[5].setValue(end_Settlement);

                    propertyInfo[6].setName("ldStartdate");
                    propertyInfo[6].setValue(FDateFormat);

                    propertyInfo[7].setName("ldEnddate");
                    propertyInfo[7].setValue(LDateFormat);

                    propertyInfo[8].setName("lnIgnoreFirmnumber");
                    propertyInfo[8].setValue(0);

                    propertyInfo[9].setName("lcMethodType");
                    // The same GCNOSAngleSelection value decides in onItemClick whether the
                    // exchange, transaction date, book type and settlement rows of the detail
                    // dialog are shown.
                    propertyInfo[9].setValue(Constants.GCNOSAngleSelection);

                    propertyInfo[10].setName("lnDatasessionid");
                    propertyInfo[10].setValue(1);

                    propertyInfo[11].setName("lcBackend");
                    propertyInfo[11].setValue("Oracle");

                    propertyInfo[12].setName("lcDbfalias");
                    propertyInfo[12].setValue("Actdbf");

                    propertyInfo[13].setName("lcClientcode");
                    propertyInfo[13].setValue(Constants.LD_UID);

                    propertyInfo[14].setName("lcSubString");
                    propertyInfo[14].setValue("");

                    propertyInfo[15].setName("lnIgnoreExchange");
                    propertyInfo[15].setValue(1);

                    propertyInfo[16].setName("lcHavingfilter");
                    propertyInfo[16].setValue("");

                    propertyInfo[17].setName("lcTransactionType");
                    propertyInfo[17].setValue("All");

                    propertyInfo[18].setName("lbIgnorebroughtfowrward");
                    propertyInfo[18].setValue(false);

                    propertyInfo[19].setName("lcChargeSelection");
                    propertyInfo[19].setValue("");

                    propertyInfo[20].setName("lcFirmnumber");
                    // Firm number, financial year, branch and connection string come from static
                    // Constants filled elsewhere. They are read afresh on every refresh, so a
                    // change to them takes effect on the next request.
                    propertyInfo[20].setValue(Constants.ConLDFirmNum);

                    propertyInfo[21].setName("lcFinancialYear");
                    propertyInfo[21].setValue(Constants.ConLDFinYrs);

                    propertyInfo[22].setName("lcBranchId");
                    propertyInfo[22].setValue(Constants.ConBranchId);

                    propertyInfo[23].setName("lcDataString");
                    propertyInfo[23].setValue(Constants.LD_ConStr);

                    propertyInfo[24].setName("lcMenuName");
                    // An empty FinancialType selects the LD menu name, any other value the Real
                    // Family one. A null FinancialType throws NullPointerException into the first
                    // catch. The export paths send the same two names with a ~PDF or ~xls suffix.
                    if (Constants.FinancialType.equals("")) {
                        propertyInfo[24].setValue("LD Global Cash Net Outstanding");
                    } else {
                        propertyInfo[24].setValue("Real Family Cash Net Outstanding");
                    }

                    propertyInfo[25].setName("lcJasonOutput");
                    propertyInfo[25].setValue("j");

                    propertyInfo[26].setName("lcProductFilter");
                    propertyInfo[26].setValue(ProductFilter);

                    propertyInfo[27].setName("lcScripFilter");
                    propertyInfo[27].setValue("");

                    propertyInfo[28].setName("tnStrikeprice");
                    // The strike price goes out as the string "0", while other numeric flags such
                    // as slots 8, 10 and 15 are sent as Integer values.
                    propertyInfo[28].setValue("0");

                    propertyInfo[29].setName("tcOptiontype");
                    propertyInfo[29].setValue("");

                    propertyInfo[30].setName("tcSortorder");
                    propertyInfo[30].setValue(SordOrder);

                    propertyInfo[31].setName("tnAscdesc");
                    propertyInfo[31].setValue(AscDesc);

                    // Returns as soon as the worker thread starts, so the lines below run before
                    // any reply arrives.
                    initiateSerViceCall("GlobalNetOutstandingPosition", propertyInfo);
                    // Focus is moved off the search field before it is disabled; the text itself
                    // stays.
                    searchBox.clearFocus();
                    // List and search stay disabled until fileHandler re-enables them on a "No
                    // Internet" reply, after a refresh or when the reply can't be read. Unlike the
                    // menu refresh, swipe refresh keeps the current search text.
                    reportList.setEnabled(false);
                    searchBox.setEnabled(false);
                }catch (NullPointerException ex){
                    // The toast text here is fixed and does not come from the exception. Hiding
                    // the spinner and the refresh indicator is posted 100 ms later on the main
                    // looper, after this listener has returned.
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    ex.printStackTrace();

                }catch (Exception exe){
                    // Catches anything else, such as a RefreshPara with fewer than twelve fields.
                    // The toast shows at once, while the spinner and the refresh indicator stop
                    // 100 ms later.
                    MyApplication.getInstance().trackException(exe);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    }, 100);
                    Toast.makeText(GCNOSCOSTReport.this,"Internet Not Connected" ,Toast.LENGTH_LONG).show();
                }
            }


        });

        pdfButton.setOnClickListener((v)->{
            // With an empty or unset list the tap does nothing: no dialog appears and no request
            // is sent.
            if(reportList.getCount() > 0) {
                alertBuilder.setMessage("Do you want to Download and Share Pdf ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The spinner stays visible until pdfReadyHandler's download
                                    // listeners, one of the failure alerts or the catch below
                                    // hides it.
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Stores the report title in static Constants; no code in this
                                    // class reads it back.
                                    Constants.pdfOptionName = "Global Cash Net O/S Report";
                                    String refreshPara = Constants.RefreshPara;
                                    String[] words = refreshPara.split("\\|", -1);
                                    String Exchange = words[0];
                                    String ExchangeCode = words[1];
                                    String BookType = words[2];
                                    String BookTypeCode = words[3];
                                    String strt_Settlement = words[4];
                                    String end_Settlement = words[5];
                                    String FDateFormat = words[6];
                                    String LDateFormat = words[7];
                                    String chargeSelection = words[8];
                                    String ProductFilter = words[9];
                                    String AscDesc = words[10];
                                    String SordOrder = words[11];
                                    PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo()};

                                    propertyInfo[0].setName("lnEntireExch");
                                    propertyInfo[0].setValue(Exchange);

                                    propertyInfo[1].setName("lcExchangecode");
                                    propertyInfo[1].setValue(ExchangeCode);

                                    propertyInfo[2].setName("lnEntireBookType");
                                    propertyInfo[2].setValue(BookType);

                                    propertyInfo[3].setName("lcBookTypeCode");
                                    propertyInfo[3].setValue(BookTypeCode);

                                    propertyInfo[4].setName("lnStartSettlement");
                                    propertyInfo[4].setValue(strt_Settlement);

                                    propertyInfo[5].setName("lnEndSettlement");
                                    propertyInfo[5].setValue(end_Settlement);

                                    propertyInfo[6].setName("ldStartdate");
                                    propertyInfo[6].setValue(FDateFormat);

                                    propertyInfo[7].setName("ldEnddate");
                                    propertyInfo[7].setValue(LDateFormat);

                                    propertyInfo[8].setName("lnIgnoreFirmnumber");
                                    propertyInfo[8].setValue(0);

                                    propertyInfo[9].setName("lcMethodType");
                                    propertyInfo[9].setValue(Constants.GCNOSAngleSelection);

                                    propertyInfo[10].setName("lnDatasessionid");
                                    propertyInfo[10].setValue(1);

                                    propertyInfo[11].setName("lcBackend");
                                    propertyInfo[11].setValue("Oracle");

                                    propertyInfo[12].setName("lcDbfalias");
                                    propertyInfo[12].setValue("Actdbf");

                                    propertyInfo[13].setName("lcClientcode");
                                    propertyInfo[13].setValue(Constants.LD_UID);

                                    propertyInfo[14].setName("lcSubString");
                                    propertyInfo[14].setValue("");

                                    propertyInfo[15].setName("lnIgnoreExchange");
                                    propertyInfo[15].setValue(1);

                                    propertyInfo[16].setName("lcHavingfilter");
                                    propertyInfo[16].setValue("");

                                    propertyInfo[17].setName("lcTransactionType");
                                    propertyInfo[17].setValue("All");

                                    propertyInfo[18].setName("lbIgnorebroughtfowrward");
                                    propertyInfo[18].setValue(false);

                                    propertyInfo[19].setName("lcChargeSelection");
                                    propertyInfo[19].setValue("");

                                    propertyInfo[20].setName("lcFirmnumber");
                                    propertyInfo[20].setValue(Constants.ConLDFirmNum);

                                    propertyInfo[21].setName("lcFinancialYear");
                                    propertyInfo[21].setValue(Constants.ConLDFinYrs);

                                    propertyInfo[22].setName("lcBranchId");
                                    propertyInfo[22].setValue(Constants.ConBranchId);

                                    propertyInfo[23].setName("lcDataString");
                                    propertyInfo[23].setValue(Constants.LD_ConStr);

                                    propertyInfo[24].setName("lcMenuName");
                                    if (Constants.FinancialType.equals("")) {
                                        // Besides the service name, this ~PDF suffix on the menu
                                        // name is the only value that differs from the refresh
                                        // parameters.
                                        propertyInfo[24].setValue("LD Global Cash Net Outstanding~PDF");
                                    } else {
                                        propertyInfo[24].setValue("Real Family Cash Net Outstanding~PDF");
                                    }

                                    propertyInfo[25].setName("lcJasonOutput");
                                    propertyInfo[25].setValue("j");

                                    propertyInfo[26].setName("lcProductFilter");
                                    propertyInfo[26].setValue(ProductFilter);

                                    propertyInfo[27].setName("lcScripFilter");
                                    propertyInfo[27].setValue("");

                                    propertyInfo[28].setName("tnStrikeprice");
                                    propertyInfo[28].setValue("0");

                                    propertyInfo[29].setName("tcOptiontype");
                                    propertyInfo[29].setValue("");

                                    propertyInfo[30].setName("tcSortorder");
                                    propertyInfo[30].setValue(SordOrder);

                                    propertyInfo[31].setName("tnAscdesc");
                                    propertyInfo[31].setValue(AscDesc);

                                    // Runs the export call on a worker thread and returns at once;
                                    // success continues in pdfReadyHandler, failure in an alert
                                    // posted by makePdfService.
                                    makePdfService("getGlobalOutstanding", propertyInfo);
                                } catch (Exception e) {
                                    e.getMessage();
                                    // Reached when building the properties fails, for example on a
                                    // short RefreshPara; hiding the spinner is the only visible
                                    // result.
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling closes the dialog and sends nothing.
                                dialog.cancel();
                            }
                        });

                // A fresh dialog from the shared builder; because the builder set
                // setCancelable(false), only Yes or No closes it.
                final AlertDialog dialog = alertBuilder.create();
                dialog.setTitle("Share Report");
                dialog.show();
            }

        });
        excelButton.setOnClickListener((v)->{
            // Same gate as the PDF button: with no rows there is no dialog.
            if(reportList.getCount() > 0) {
                alertBuilder.setMessage("Do you want to Download and Share Excel ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    progressBar.setVisibility(View.VISIBLE);
                                    Constants.pdfOptionName="Global Cash Net O/S Report";
                                    String refreshPara =Constants.RefreshPara;
                                    String[]words = refreshPara.split("\\|",-1);
                                    String Exchange=words[0];
                                    String ExchangeCode=words[1];
                                    String BookType=words[2];
                                    String BookTypeCode=words[3];
                                    String strt_Settlement=words[4];
                                    String end_Settlement=words[5];
                                    String FDateFormat=words[6];
                                    String LDateFormat=words[7];
                                    String chargeSelection=words[8];
                                    String ProductFilter=words[9];
                                    String AscDesc=words[10];
                                    String SordOrder=words[11];
                                    PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                            new PropertyInfo(), new PropertyInfo()};

                                    propertyInfo[0].setName("lnEntireExch");
                                    propertyInfo[0].setValue(Exchange);

                                    propertyInfo[1].setName("lcExchangecode");
                                    propertyInfo[1].setValue(ExchangeCode);

                                    propertyInfo[2].setName("lnEntireBookType");
                                    propertyInfo[2].setValue(BookType);

                                    propertyInfo[3].setName("lcBookTypeCode");
                                    propertyInfo[3].setValue(BookTypeCode);

                                    propertyInfo[4].setName("lnStartSettlement");
                                    propertyInfo[4].setValue(strt_Settlement);

                                    propertyInfo[5].setName("lnEndSettlement");
                                    propertyInfo[5].setValue(end_Settlement);

                                    propertyInfo[6].setName("ldStartdate");
                                    propertyInfo[6].setValue(FDateFormat);

                                    propertyInfo[7].setName("ldEnddate");
                                    propertyInfo[7].setValue(LDateFormat);

                                    propertyInfo[8].setName("lnIgnoreFirmnumber");
                                    propertyInfo[8].setValue(0);

                                    propertyInfo[9].setName("lcMethodType");
                                    propertyInfo[9].setValue(Constants.GCNOSAngleSelection);

                                    propertyInfo[10].setName("lnDatasessionid");
                                    propertyInfo[10].setValue(1);

                                    propertyInfo[11].setName("lcBackend");
                                    propertyInfo[11].setValue("Oracle");

                                    propertyInfo[12].setName("lcDbfalias");
                                    propertyInfo[12].setValue("Actdbf");

                                    propertyInfo[13].setName("lcClientcode");
                                    propertyInfo[13].setValue(Constants.LD_UID);

                                    propertyInfo[14].setName("lcSubString");
                                    propertyInfo[14].setValue("");

                                    propertyInfo[15].setName("lnIgnoreExchange");
                                    propertyInfo[15].setValue(1);

                                    propertyInfo[16].setName("lcHavingfilter");
                                    propertyInfo[16].setValue("");

                                    propertyInfo[17].setName("lcTransactionType");
                                    propertyInfo[17].setValue("All");

                                    propertyInfo[18].setName("lbIgnorebroughtfowrward");
                                    propertyInfo[18].setValue(false);

                                    propertyInfo[19].setName("lcChargeSelection");
                                    propertyInfo[19].setValue("");

                                    propertyInfo[20].setName("lcFirmnumber");
                                    propertyInfo[20].setValue(Constants.ConLDFirmNum);

                                    propertyInfo[21].setName("lcFinancialYear");
                                    propertyInfo[21].setValue(Constants.ConLDFinYrs);

                                    propertyInfo[22].setName("lcBranchId");
                                    propertyInfo[22].setValue(Constants.ConBranchId);

                                    propertyInfo[23].setName("lcDataString");
                                    propertyInfo[23].setValue(Constants.LD_ConStr);

                                    propertyInfo[24].setName("lcMenuName");
                                    if (Constants.FinancialType.equals("")) {
                                        // The ~xls suffix is what separates this request from the
                                        // PDF one; both go to getGlobalOutstanding through
                                        // makePdfService.
                                        propertyInfo[24].setValue("LD Global Cash Net Outstanding~xls");
                                    } else {
                                        propertyInfo[24].setValue("Real Family Cash Net Outstanding~xls");
                                    }

                                    propertyInfo[25].setName("lcJasonOutput");
                                    propertyInfo[25].setValue("j");

                                    propertyInfo[26].setName("lcProductFilter");
                                    propertyInfo[26].setValue(ProductFilter);

                                    propertyInfo[27].setName("lcScripFilter");
                                    propertyInfo[27].setValue("");

                                    propertyInfo[28].setName("tnStrikeprice");
                                    propertyInfo[28].setValue("0");

                                    propertyInfo[29].setName("tcOptiontype");
                                    propertyInfo[29].setValue("");

                                    propertyInfo[30].setName("tcSortorder");
                                    propertyInfo[30].setValue(SordOrder);

                                    propertyInfo[31].setName("tnAscdesc");
                                    propertyInfo[31].setValue(AscDesc);

                                    makePdfService("getGlobalOutstanding", propertyInfo);

                                }catch (Exception e) {
                                    e.getMessage();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog dialog = alertBuilder.create();
                dialog.setTitle("Share Report");
                dialog.show();
            }

        });
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage can touch views, show dialogs and start activities.
        pdfReadyHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // makePdfService sends message 1 only for a reply containing "99~"; this check
                    // reads the same serviceResponse field again before the reply is split.
                    if(serviceResponse.contains("99")) {
                        // The file name is the second "~" field: a reply of "99~report.xls~x"
                        // gives report.xls, which is stored in Constants.pdfName and appended to
                        // Constants.pdf1stUrl to build the download URL.
                        String[] arrayScrips = serviceResponse.split("\\~");
                        String filename = arrayScrips[1];
                        Constants.pdfName = filename;
                        Constants.pdfUrl   = Constants.pdf1stUrl + filename;
                        String url = Constants.pdfUrl;
                        // Skipped once onBackPressed has cleared downloadActive, so no request is
                        // queued for a screen that is being left.
                        if (downloadActive) {
                            // A GET whose listener receives the raw response body as bytes; Volley
                            // calls both listeners on the main thread, so file writing below also
                            // happens there.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            // A null body skips saving and sharing altogether.
                                            if (response != null) {
                                                try {
                                                    CheckForSDCard cards = new CheckForSDCard(); //To check card present or not
                                                    // Picks the base directory: external storage when a
                                                    // card is reported present, otherwise the system
                                                    // root directory.
                                                    if (cards.isSDCardPresent()) {
                                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else {
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    }
                                                    if (!downloadDir.exists()) {
                                                        // mkdir creates only the last path level, so the
                                                        // parent must already exist for the directory to
                                                        // appear.
                                                        downloadDir.mkdir();
                                                    }
                                                    // The file name comes straight from the server reply
                                                    // through Constants.pdfName, which is why the next
                                                    // check compares canonical paths.
                                                    pdfFile = new File(downloadDir, Constants.pdfName);
                                                    // Rejects names that resolve outside downloadDir: a
                                                    // name like ../x.pdf resolves into the parent
                                                    // directory, fails the prefix test and throws
                                                    // IOException into the catch below, so nothing is
                                                    // written.
                                                    if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                                    }
                                                    if (!pdfFile.exists()) {
                                                        pdfFile.createNewFile();
                                                    }
                                                    // Opening the stream truncates any earlier file of
                                                    // the same name, so a repeat export replaces the old
                                                    // copy.
                                                    FileOutputStream output= new FileOutputStream(pdfFile) ;

                                                    InputStream is = new ByteArrayInputStream(response);
                                                    byte[] buffer = new byte[1024];
                                                    int length;
                                                    // Copies the body in 1024-byte chunks; a 2500-byte
                                                    // body is written as 1024, 1024 and 452 bytes before
                                                    // read returns -1.
                                                    while ((length = is.read(buffer)) != -1) {
                                                        output.write(buffer, 0, length);
                                                    }
                                                    // Writes a second copy of the same bytes into the
                                                    // app's private files area under the same name;
                                                    // MODE_PRIVATE overwrites any earlier copy there.
                                                    FileOutputStream outputPdf = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                    outputPdf.write(response);
                                                    Uri pdfuri = null;
                                                    // From API 24 (N) the file is offered through a
                                                    // FileProvider content URI under the authority
                                                    // appPackage plus .fileprovider; earlier versions
                                                    // send a plain file URI.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                                        pdfuri =FileProvider.getUriForFile(GCNOSCOSTReport.this, Constants.appPackage+".fileprovider",pdfFile);
                                                    }else {
                                                        pdfuri = Uri.fromFile(pdfFile);
                                                    }
                                                    /*Calling the share intent to show the share dialog*/
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    // The MIME type follows the downloaded file: Excel for
                                                    // an .xls file, else PDF.
                                                    shareIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    // EXTRA_STREAM carries the URI chosen above; the
                                                    // subject is fixed and the text only adds the file
                                                    // name.
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfuri);
                                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " +Constants.pdfName);
                                                    // The spinner is hidden before the chooser opens,
                                                    // since the download has finished and the chooser
                                                    // covers the screen.
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    startActivity(Intent.createChooser(shareIntent,"Sharing Reports Generated"));
                                                    outputPdf.close();
                                                   } catch (Exception e) {
                                                    // Any failure while saving or sharing, including the
                                                    // path check above, ends here: it logs, hides the
                                                    // spinner and shows nothing to the user.
                                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                // Network failures and HTTP errors land here on the main thread;
                                // the spinner is hidden and the user is asked to try again.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(GCNOSCOSTReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                }
                            }, null);
                            try {
                                // A new queue is created for each download and stored in
                                // requestQueue, so the cancel calls in onBackPressed and onStop
                                // reach this latest request.
                                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            // getCurrentTimeout gives 500000 ms, about 8.3 minutes per attempt,
                            // and retry rethrows every error, so a failed attempt goes straight to
                            // the error listener instead of a second try.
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
                    }else {
                        // Reached when the stored reply lacks "99"; the alert's OK button is the
                        // only place the spinner is hidden on this path.
                        AlertDialog alertDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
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

        // Shows the user_profile menu anchored on the tapped icon. No item listener is attached to
        // this popup, so taps on its items get no handler here.
        userProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GCNOSCOSTReport.this, v);
                popup.getMenuInflater().inflate(R.menu.user_profile,  popup.getMenu());
                // Reuses the activity's options-menu hook on the popup's menu: it clears the menu,
                // inflates user_profile again and sets the userInfo title to Welcome followed by
                // Constants.UserName.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        searchBox.addTextChangedListener(new TextWatcher()

        {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
            {
                String text = cs.toString();
                if(text.equals(""))
                {
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try
                {
                    // Lowercased with the default locale before filtering; how matching works is
                    // decided inside CustAdaGCCost.filter.
                    String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                    // Before the first parse costAdapter is null and this throws; the catch below
                    // absorbs it, so typing then has no effect.
                    costAdapter.filter(text);
                }catch (Exception e)
                {
                    e.getMessage();
                }
            }

        });

       // handler for load listview .

        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // A new adapter over the new list replaces the old one; text left in the search
                // box, as after a swipe refresh, is applied again only on its next change.
                if (msg.what == 1) {
                    costAdapter =new CustAdaGCCost(GCNOSCOSTReport.this,gcnosList);
                    reportList.setAdapter(costAdapter);

                        // This is where the spinner stops after a successful initial load or
                        // refresh parse.
                        progressBar.setVisibility(View.INVISIBLE);


                }
            }
        };
        // Shown before the initial parse starts; handler, the empty-cache alert or JsonParsing's
        // failure paths hide it.
        progressBar.setVisibility(View.VISIBLE);
        new Thread( new Runnable() {
            @Override
            public void run() {

                // Replaces every substring null, not only JSON null literals, so {"X":null}
                // becomes {"X":0.00}. Refreshed data in fileHandler skips this step, which is why
                // JsonParsing still compares fields with the text null.
                reportJson =Constants.ConGCNOSRep.replaceAll("null", "0.00");
                // An empty cache shows the connection alert one second later; its OK button hides
                // the spinner and stops refreshLayout.
                if (reportJson.equals("")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Could not connect to Server please try later");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        }
                    }, 1000);
                } else {
                    // Parsing runs on this worker thread; the results reach the list only through
                    // handler.
                    JsonParsing(reportJson);
                }
            }
        }).start();



    }
    /**
     * Calls the export service named serviceName on a new thread. A reply containing "99~" is kept
     * in serviceResponse and passed on to pdfReadyHandler; any other reply posts a Report
     * Generation Failed alert to the main thread after 50 ms.
     */
    public void makePdfService( final String serviceName, final PropertyInfo[] propertyInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, which is why it runs off the main thread.
                    String resTrades = AndroidUtils.callWebService(serviceName, propertyInfo);
                    Message message = new Message();
                    message.obj = resTrades;
                    // Must come before sendEmptyMessage: pdfReadyHandler reads serviceResponse,
                    // not message.obj.
                    serviceResponse = resTrades;
                    if(serviceResponse.contains("99~")) {
                        pdfReadyHandler.sendEmptyMessage(1);
                    }else{
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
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
                }catch (NullPointerException exe){
                    // Only NullPointerException is caught here, such as a null reply reaching the
                    // contains check; the spinner and refresh indicator are then cleared without
                    // any message.
                    MyApplication.getInstance().trackException(exe);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    }, 100);

                }

            }
        }).start();
    }
    /**
     * Turns report JSON into gcnosList on the calling worker thread; the initial load in onCreate
     * and fileHandler's parse thread both call it. Only a full pass over a non-empty GT array
     * sends message 1 to handler; empty input, an empty array and any exception each end in a
     * dialog, a toast or a silent stop instead, and the list keeps its previous adapter.
     */
    private void JsonParsing(String jsonresponse) {
        // Null or empty input posts a Something went wrong alert after 50 ms; the try inside
        // covers a failure to build or show that dialog.
        if (jsonresponse == null || jsonresponse.equals("")) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        AlertDialog alertDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Something went wrong");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                refreshLayout.setRefreshing(false);
                            }
                        });
                        alertDialog.show();
                    }catch (Exception e){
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

        }else {
            try {
                JSONObject jsonMainObj;
                JSONArray jsonArrayTxt;


                // Both totals restart at zero on every parse, so a refresh does not add onto the
                // previous run.
                TotalPRofitLoss=0.0;
                ProftlossNet = 0.0;
                jsonMainObj = new JSONObject(jsonresponse);
                // The rows must sit in an array under the key GT; a missing key throws
                // JSONException and the catch below toasts its text.
                jsonArrayTxt = jsonMainObj.getJSONArray("GT");

                if (jsonArrayTxt.length() != 0) {

                    // Each parse builds a new list rather than clearing the old one, which the
                    // current adapter still holds until handler replaces it.
                    gcnosList = new ArrayList<GCNOS>();
                    for (int r = 0; r < jsonArrayTxt.length(); r++) {
                        GCNOS co = new GCNOS();
                        // Writes the column name for the short script name into static Constants
                        // on every row; the next lines read it back as the key.
                        Constants.scripName = "CSCRIPNAME" ;
                        JSONObject jsonobjt = jsonArrayTxt.getJSONObject(r);
                        // getString throws JSONException for an absent key, so every key read
                        // without a has() check must be present in each row or the whole parse
                        // stops. For a JSON null it returns the text null, which the checks below
                        // compare against.
                        co.setGCscrpCode(jsonobjt.getString("CSCRIPCODE"));
                        co.setGCCShortScript(jsonobjt.getString(Constants.scripName));
                        // The outstanding quantity is kept as the server's text, unformatted and
                        // without a null check.
                        co.set_osQty(jsonobjt.getString("NOSSTOCK"));
                        // OutStanding Avg
                        if (!jsonobjt.getString("NOSSTOCKAVG").toString().trim().equals("null")) {
                            // Both branches format to two decimals, so 123.4 gives 123.40 and 0
                            // gives 0.00; text that is not a number throws NumberFormatException
                            // into the generic catch.
                            if (Double.parseDouble(jsonobjt.getString("NOSSTOCKAVG")) != 0) {
                                Double dOsAvgfig = Double.parseDouble(jsonobjt.getString("NOSSTOCKAVG")) * 100 / 100;
                                String strOsAvg = decimalFormat.format(dOsAvgfig).toString();
                                co.set_osAvg(strOsAvg);
                            } else {
                                Double dOutAvgfigs = Double.parseDouble(jsonobjt.getString("NOSSTOCKAVG"));
                                String strOutAvg = decimalFormat.format(dOutAvgfigs).toString();
                                co.set_osAvg(strOutAvg);
                            }
                        } else {
                            co.set_osAvg("0.00");
                        }
                        // Market Rate
                        if (!jsonobjt.getString("NMARKETRATE").toString().trim().equals("null")) {
                            // Market rate: zero and null both store 0.00, other values are
                            // formatted, so 56.5 becomes 56.50.
                            if (Double.parseDouble(jsonobjt.getString("NMARKETRATE")) != 0) {
                                Double dMarkRtOut = Double.parseDouble(jsonobjt.getString("NMARKETRATE")) * 100 / 100;
                                String strMarkRto = decimalFormat.format(dMarkRtOut).toString();
                                co.setGCMktRt(strMarkRto);
                            } else {
                                co.setGCMktRt("0.00");
                            }
                        } else {
                            co.setGCMktRt("0.00");
                        }
                        // P&L
                        if (!jsonobjt.getString("NPROFITLOSS").toString().trim().equals("null")) {
                            // Negative and positive values are formatted and added to
                            // TotalPRofitLoss, and ProftlossNet keeps the latest one; zero stores
                            // 0.00 and adds nothing, null stores 0.00 too. Rows of -50.5, 0 and
                            // 120 give TotalPRofitLoss 69.5 and ProftlossNet 120.
                            if (Double.parseDouble(jsonobjt.getString("NPROFITLOSS")) < 0) {
                                Double dProPoss = Double.parseDouble(jsonobjt.getString("NPROFITLOSS")) * 100 / 100;
                                String strProPoss = decimalFormat.format(dProPoss).toString();
                                ProftlossNet = Double.parseDouble(jsonobjt.getString("NPROFITLOSS")) * 100 / 100;
                                TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                                co.setGCProLoss(strProPoss);
                            } else if (Double.parseDouble(jsonobjt.getString("NPROFITLOSS")) > 0) {
                                Double dProffitLoss = Double.parseDouble(jsonobjt.getString("NPROFITLOSS")) * 100 / 100;
                                ProftlossNet = Double.parseDouble(jsonobjt.getString("NPROFITLOSS")) * 100 / 100;
                                TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                                String stProffitLoss = decimalFormat.format(dProffitLoss).toString();
                                co.setGCProLoss(stProffitLoss);
                            } else {
                                TotalPRofitLoss = TotalPRofitLoss + 0.00;
                                co.setGCProLoss("0.00");
                            }
                        } else {
                            co.setGCProLoss("0.00");
                        }
                        // overAll P&L
                        if (!jsonobjt.getString("NOVERALLPRLO").toString().trim().equals("null")) {
                            // Overall P&L is formatted whatever its sign, so -12 becomes -12.00;
                            // only the text null falls back to 0.00.
                            String overAlpLSS = decimalFormat.format(Double.parseDouble(jsonobjt.getString("NOVERALLPRLO"))).toString();
                            co.set_OverAllpLss(overAlpLSS);
                        } else {
                            co.set_OverAllpLss("0.00");
                        }
                        // Unrealised P&L
                        if (!jsonobjt.getString("NUNREALPRLO").toString().trim().equals("null")) {
                            // The unrealised figure goes into the RealpLss slot of GCNOS, which
                            // onItemClick shows and colours in the DRealpl view.
                            String unrealisedPnl = decimalFormat.format(Double.parseDouble(jsonobjt.getString("NUNREALPRLO"))).toString();
                            co.set_RealpLss(unrealisedPnl);
                        } else {
                            co.set_RealpLss("0.00");
                        }
                        // Purchase Qty
                        if (!jsonobjt.getString("NPURCHQTY").toString().trim().equals("null")) {
                            // Purchase quantity and average are stored raw; onItemClick later
                            // formats the average but shows the quantity exactly as stored.
                            String strpurQTy = jsonobjt.getString("NPURCHQTY");
                            co.setGCPurQty(strpurQTy);
                        } else {
                            co.setGCPurQty("0.00");
                        }
                        // Purchase Avg
                        if (!jsonobjt.getString("NPAVERAGE").toString().trim().equals("null")) {
                            String straPurAvg = jsonobjt.getString("NPAVERAGE");
                            co.setGCPurAvg(straPurAvg);
                        } else {
                            co.setGCPurAvg("0.00");
                        }
                        // Purchase Value
                        if (!jsonobjt.getString("NPURCHVALUE").toString().trim().equals("null")) {
                            // Purchase value is formatted here and formatted again by onItemClick,
                            // so 2500 appears as 2500.00 either way.
                            Double dPurValue = Double.parseDouble(jsonobjt.getString("NPURCHVALUE")) * 100 / 100;
                            String strPurValue = decimalFormat.format(dPurValue).toString();
                            co.setGCPurVal(strPurValue);
                        } else {
                            co.setGCPurVal("0.00");
                        }
                        // Sales Qty
                        if (!jsonobjt.getString("NSALESQTY").toString().trim().equals("null")) {
                            String salsQTY = jsonobjt.getString("NSALESQTY");
                            co.setGCSaleQty(salsQTY);
                        } else {
                            co.setGCSaleQty("0.00");
                        }
                        // Sales Avg
                        if (!jsonobjt.getString("NSAVERAGE").toString().trim().equals("null")) {
                            String saleavg = jsonobjt.getString("NSAVERAGE");
                            co.setGCSaleAvg(saleavg);
                        } else {
                            co.setGCSaleAvg("0.00");
                        }
                        // Sales Value
                        if (jsonobjt.has("NSALESVALUE")) {
                            // Sales value is set only when the key exists; a row without
                            // NSALESVALUE leaves that GCNOS field at whatever the model starts
                            // with.
                            if (!jsonobjt.getString("NSALESVALUE").toString().trim().equals("null")) {
                                Double dSalValue = Double.parseDouble(jsonobjt.getString("NSALESVALUE")) * 100 / 100;
                                String sStrSalVal = decimalFormat.format(dSalValue).toString();
                                co.setGCSaleVal(sStrSalVal);
                            } else {
                                co.setGCSaleVal("0.00");
                            }
                        }
                        // O/S Value
                        if (!jsonobjt.getString("NOSSTOCKVALUE").toString().trim().equals("null")) {
                            // O/S value: zero and null both give 0.00, any other number two
                            // decimals.
                            if (Double.parseDouble(jsonobjt.getString("NOSSTOCKVALUE")) != 0) {
                                Double douValOS = Double.parseDouble(jsonobjt.getString("NOSSTOCKVALUE")) * 100 / 100;
                                String stroutStanValue = decimalFormat.format(douValOS).toString();
                                co.set_osVal(stroutStanValue);
                            } else {
                                co.set_osVal("0.00");
                            }
                        } else {
                            co.set_osVal("0.00");
                        }
                        // Market Value
                        if (!jsonobjt.getString("NMARKVALUE").toString().trim().equals("null")) {
                            // Market value, 52-week low and 52-week high are stored raw here and
                            // formatted to two decimals in onItemClick.
                            String strGCMVal = jsonobjt.getString("NMARKVALUE");
                            co.setGCMktVal(strGCMVal);
                        } else {
                            co.setGCMktVal("0.00");
                        }
                        // 52 Week Low
                        if (!jsonobjt.getString("N52WEEKLOW").toString().trim().equals("null")) {
                            String strWLow = jsonobjt.getString("N52WEEKLOW");
                            co.setGC52WL(strWLow);
                        } else {
                            co.setGC52WL("0.00");
                        }
                        // 52 Week High
                        if (!jsonobjt.getString("N52WEEKHIGH").toString().trim().equals("null")) {
                            String strwhigh = jsonobjt.getString("N52WEEKHIGH");
                            co.setGC52WH(strwhigh);
                        } else {
                            co.setGC52WH("0.00");
                        }
                        // No. of Trades
                        if (jsonobjt.has("NNOOFTRADES")) {
                            // An absent key stores 0.00 but a null or empty value stores 0; either
                            // way onItemClick formats it to 0.00.
                            if(jsonobjt.getString("NNOOFTRADES").trim().equals("null") || jsonobjt.getString("NNOOFTRADES").trim().equals(null) || jsonobjt.getString("NNOOFTRADES").trim().equals("")) {
                                co.set_noTrades("0");
                            }else {
                                String NoTrades = jsonobjt.getString("NNOOFTRADES").trim();
                                co.set_noTrades(NoTrades);
                            }
                        }
                        else {
                            co.set_noTrades("0.00");
                        }
                        // Volume Traded Today
                        if (jsonobjt.has("NVOLTRADEDTODAY")) {
                            // Volume traded today falls back to 0.00 when absent, null or empty,
                            // otherwise keeps the trimmed text.
                            if(jsonobjt.getString("NVOLTRADEDTODAY").trim().equals("null") || jsonobjt.getString("NVOLTRADEDTODAY").trim().equals(null) || jsonobjt.getString("NVOLTRADEDTODAY").trim().equals(""))
                            {
                                co.set_tradeToday("0.00");
                            }else {
                                String tradetoday = jsonobjt.getString("NVOLTRADEDTODAY").trim();
                                co.set_tradeToday(tradetoday);
                            }
                        }
                        else {
                            co.set_tradeToday("0.00");
                        }
                        // Last Update Date
                        if (jsonobjt.has("DLASTUPDATEDATE")) {
                            // Absent, null or empty dates become N.A here.
                            if(jsonobjt.getString("DLASTUPDATEDATE").trim().equals("null") || jsonobjt.getString("DLASTUPDATEDATE").trim().equals(null) || jsonobjt.getString("DLASTUPDATEDATE").trim().equals("")) {
                                co.set_lastUpdateDate("N.A");
                            }else {
                                String lstUdtDt = jsonobjt.getString("DLASTUPDATEDATE").trim();
                                co.set_lastUpdateDate(lstUdtDt);
                            }
                        } else {
                            co.set_lastUpdateDate("N.A");
                        }
                        // Today's Profit and Loss
                        if (jsonobjt.has("NTODAYPROLOSS")) {
                            if(jsonobjt.getString("NTODAYPROLOSS").trim().equals("null") || jsonobjt.getString("NTODAYPROLOSS").trim().equals(null) || jsonobjt.getString("NTODAYPROLOSS").trim().equals("")) {
                                co.set_todayPrLoss("0.00");
                            } else {
                                String todasprlss = jsonobjt.getString("NTODAYPROLOSS").trim();
                                co.set_todayPrLoss(todasprlss);
                            }
                        }
                        else {
                            co.set_todayPrLoss("0.00");
                        }
                        // Exchange
                        if (jsonobjt.has("CEXCHCODE")) {
                            // Exchange, transaction date, book type and settlement fall back to a
                            // single space when absent, null or empty; onItemClick shows them only
                            // under Details Include Charges.
                            if(jsonobjt.getString("CEXCHCODE").trim().equals("null") || jsonobjt.getString("CEXCHCODE").trim().equals(null) || jsonobjt.getString("CEXCHCODE").trim().equals("")) {
                                co.set_exchange(" ");
                            }else {
                                String exch = jsonobjt.getString("CEXCHCODE").trim();
                                co.set_exchange(exch);
                            }
                        }
                        else {
                            co.set_exchange(" ");
                        }
                        // Transaction Date
                        if (jsonobjt.has("DTRANSACTIONDATE")) {
                            if(jsonobjt.getString("DTRANSACTIONDATE").trim().equals("null") || jsonobjt.getString("DTRANSACTIONDATE").trim().equals(null) || jsonobjt.getString("DTRANSACTIONDATE").trim().equals("")) {
                                co.set_txnDate(" ");
                            }else {
                                String txnDt = jsonobjt.getString("DTRANSACTIONDATE").trim();
                                co.set_txnDate(txnDt);
                            }
                        }
                        else {
                            co.set_txnDate(" ");
                        }
                        // Book Type
                        if (jsonobjt.has("CBOOKTYPE")) {
                            if(jsonobjt.getString("CBOOKTYPE").trim().equals("null") || jsonobjt.getString("CBOOKTYPE").trim().equals(null) || jsonobjt.getString("CBOOKTYPE").trim().equals("")) {
                                co.set_bookType(" ");
                            }else {
                                String strbookTyp = jsonobjt.getString("CBOOKTYPE").trim();
                                co.set_bookType(strbookTyp);
                            }
                        }
                        else {
                            co.set_bookType(" ");
                        }
                        // Settlement
                        if (jsonobjt.has("NSETTLEMENT")) {
                            if(jsonobjt.getString("NSETTLEMENT").trim().equals("null") || jsonobjt.getString("NSETTLEMENT").trim().equals(null) || jsonobjt.getString("NSETTLEMENT").trim().equals("")) {
                                co.set_settlement(" ");
                            }else {
                                String strSett = jsonobjt.getString("NSETTLEMENT").trim();
                                co.set_settlement(strSett);
                            }
                        }
                        else {
                            co.set_settlement(" ");
                        }
                        // The row is added after all its fields are set, and handler is signalled
                        // once, after the loop, so a row that throws stops the parse before any
                        // new list reaches the adapter.
                        gcnosList.add(co);}handler.sendEmptyMessage(1);

                }else{
                    // An empty GT array shows No Record Found after 50 ms; its OK button hides the
                    // spinner and stops refreshLayout.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                AlertDialog alertDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Record Found");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        refreshLayout.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }catch (Exception e){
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

            } catch (JSONException je) {
                // Shows the exception text as a toast and hides the spinner; unlike the generic
                // catch below, it leaves refreshLayout as it is.
                MyApplication.getInstance().trackException(je);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GCNOSCOSTReport.this, je.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 100);

            }catch (Exception e){
                // Other failures, such as NumberFormatException from a non-numeric field, hide the
                // spinner and stop refreshLayout without any message.
                MyApplication.getInstance().trackException(e);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                }, 100);
            }
        }
    }
    /**
     * Runs before the options menu is shown and is also called by hand from the profile icon. It
     * clears whatever the menu held, including the menu_main items added by onCreateOptionsMenu,
     * and inflates user_profile with the welcome title.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu m) {
        m.clear();
        getMenuInflater().inflate(R.menu.user_profile, m);
        MenuItem mItem = m.findItem(R.id.userInfo);
        mItem.setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(m);
    }
    /**
     * Not an override; showPopup calls it on the popup's menu. It inflates menu_main and shows the
     * logout item only when Constants.IsSingleLogin equals YES, compared case-sensitively.
     */
    public boolean onPrepareOptionsMenu2(Menu m) {
        m.clear();
        getMenuInflater().inflate(R.menu.menu_main, m);
        MenuItem mMuItem = m.findItem(R.id.logout);
        if(Constants.IsSingleLogin.equals("YES"))
        {
            mMuItem.setVisible(true);
        }else
        {
            mMuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(m);
    }

    /**
     * Inflates menu_main; onPrepareOptionsMenu then clears it and puts user_profile in its place
     * before display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Shows menu_main anchored on the given view, with refresh, back-to-menu and logout handled in
     * the listener below.
     */
    public void showPopup(View anchorView) {
        PopupMenu popup = new PopupMenu(GCNOSCOSTReport.this, anchorView);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Menu refresh sends the same 32 properties as swipe refresh. Only this branch
                // returns true on success; the others, and a refresh that throws, fall through to
                // return false.
                if(menuItem.getItemId() == R.id.refrr) {
                    try {

                        progressBar.setVisibility(View.VISIBLE);
                        String refreshPara =Constants.RefreshPara;
                        String[]words = refreshPara.split("\\|",-1);
                        String Exchange=words[0];
                        String ExchangeCode=words[1];
                        String BookType=words[2];
                        String BookTypeCode=words[3];
                        String strt_Settlement=words[4];
                        String end_Settlement=words[5];
                        String FDateFormat=words[6];
                        String LDateFormat=words[7];
                        String chargeSelection=words[8];
                        String ProductFilter=words[9];
                        String AscDesc=words[10];
                        String SordOrder=words[11];
                        PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo()};

                        propertyInfo[0].setName("lnEntireExch");
                        propertyInfo[0].setValue(Exchange);

                        propertyInfo[1].setName("lcExchangecode");
                        propertyInfo[1].setValue(ExchangeCode);

                        propertyInfo[2].setName("lnEntireBookType");
                        propertyInfo[2].setValue(BookType);

                        propertyInfo[3].setName("lcBookTypeCode");
                        propertyInfo[3].setValue(BookTypeCode);

                        propertyInfo[4].setName("lnStartSettlement");
                        propertyInfo[4].setValue(strt_Settlement);

                        propertyInfo[5].setName("lnEndSettlement");
                        propertyInfo[5].setValue(end_Settlement);

                        propertyInfo[6].setName("ldStartdate");
                        propertyInfo[6].setValue(FDateFormat);

                        propertyInfo[7].setName("ldEnddate");
                        propertyInfo[7].setValue(LDateFormat);

                        propertyInfo[8].setName("lnIgnoreFirmnumber");
                        propertyInfo[8].setValue(0);

                        propertyInfo[9].setName("lcMethodType");
                        propertyInfo[9].setValue(Constants.GCNOSAngleSelection);

                        propertyInfo[10].setName("lnDatasessionid");
                        propertyInfo[10].setValue(1);

                        propertyInfo[11].setName("lcBackend");
                        propertyInfo[11].setValue("Oracle");

                        propertyInfo[12].setName("lcDbfalias");
                        propertyInfo[12].setValue("Actdbf");

                        propertyInfo[13].setName("lcClientcode");
                        propertyInfo[13].setValue(Constants.LD_UID);

                        propertyInfo[14].setName("lcSubString");
                        propertyInfo[14].setValue("");

                        propertyInfo[15].setName("lnIgnoreExchange");
                        propertyInfo[15].setValue(1);

                        propertyInfo[16].setName("lcHavingfilter");
                        propertyInfo[16].setValue("");

                        propertyInfo[17].setName("lcTransactionType");
                        propertyInfo[17].setValue("All");

                        propertyInfo[18].setName("lbIgnorebroughtfowrward");
                        propertyInfo[18].setValue(false);

                        propertyInfo[19].setName("lcChargeSelection");
                        propertyInfo[19].setValue("");

                        propertyInfo[20].setName("lcFirmnumber");
                        propertyInfo[20].setValue(Constants.ConLDFirmNum);

                        propertyInfo[21].setName("lcFinancialYear");
                        propertyInfo[21].setValue(Constants.ConLDFinYrs);

                        propertyInfo[22].setName("lcBranchId");
                        propertyInfo[22].setValue(Constants.ConBranchId);

                        propertyInfo[23].setName("lcDataString");
                        propertyInfo[23].setValue(Constants.LD_ConStr);

                        propertyInfo[24].setName("lcMenuName");
                        if (Constants.FinancialType.equals("")) {
                            propertyInfo[24].setValue("LD Global Cash Net Outstanding");
                        } else {
                            propertyInfo[24].setValue("Real Family Cash Net Outstanding");
                        }

                        propertyInfo[25].setName("lcJasonOutput");
                        propertyInfo[25].setValue("j");

                        propertyInfo[26].setName("lcProductFilter");
                        propertyInfo[26].setValue(ProductFilter);

                        propertyInfo[27].setName("lcScripFilter");
                        propertyInfo[27].setValue("");

                        propertyInfo[28].setName("tnStrikeprice");
                        propertyInfo[28].setValue("0");

                        propertyInfo[29].setName("tcOptiontype");
                        propertyInfo[29].setValue("");

                        propertyInfo[30].setName("tcSortorder");
                        propertyInfo[30].setValue(SordOrder);

                        propertyInfo[31].setName("tnAscdesc");
                        propertyInfo[31].setValue(AscDesc);

                        initiateSerViceCall("GlobalNetOutstandingPosition", propertyInfo);
                        // Unlike swipe refresh, the search text is cleared here, so the refreshed
                        // list appears unfiltered.
                        searchBox.setText("");
                        searchBox.clearFocus();
                        reportList.setEnabled(false);
                        searchBox.setEnabled(false);
                        return true;
                    }catch (NullPointerException ex){
                        MyApplication.getInstance().trackException(ex);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                refreshLayout.setRefreshing(false);
                                Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                            }
                        }, 100);
                        ex.printStackTrace();

                    }catch (Exception exe){
                        MyApplication.getInstance().trackException(exe);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                        // Here refreshLayout stops at once, while the spinner stops only after the
                        // 100 ms post.
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(GCNOSCOSTReport.this,"Internet Not Connected" ,Toast.LENGTH_LONG).show();
                    }
                }
                else if(menuItem.getItemId()==R.id.menuss)
                {
                    // CLEAR_TOP brings back an LDMenus already in the task and closes the screens
                    // above it, this one included.
                    Intent intentmenu = new Intent(GCNOSCOSTReport.this,LDMenus.class);
                    intentmenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentmenu);
                }
                else if(menuItem.getItemId() == R.id.logout)
                {

                    // Not cancelable: only NO or YES closes it.
                    AlertDialog  mDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
                    mDialog.setTitle("Alert");
                    mDialog.setCancelable(false);
                    mDialog.setMessage("Are you sure you want to logout ?");

                    // NO has an empty handler; the dialog closes itself and nothing changes.
                    mDialog.setButton("NO",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // setButton2 carries YES. It clears every saved preference under MyPASSWORD,
                    // resets the user name and opens the login screen in a new task that
                    // replaces the earlier screens.
                    mDialog.setButton2("YES",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.clear();
                            // commit writes synchronously, so the preferences are empty on disk
                            // before the login screen starts.
                            editor.commit();
                            Constants.UserName = "Welcome Guest";
                            // Sets a static Constants value for other screens; nothing in this
                            // class reads it back.
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(GCNOSCOSTReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent in = new Intent(GCNOSCOSTReport.this, New_LD_Login_Screen.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                        }
                    });
                    mDialog.show();
                }
                return false;
            }
        });
        // The items are inflated first, then onPrepareOptionsMenu2 clears and re-inflates
        // menu_main and sets the logout item's visibility before show.
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Calls serviceName on a new thread and hands the reply to fileHandler on that same thread.
     * Both catches post a fixed timeout toast and stop the spinner and refresh indicator after 100
     * ms.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyInfo )
    {
        new Thread( new Runnable() {
            @Override
            public void run() {

                try {
                    // Blocking SOAP call; if the reply were null, res.trim() in fileHandler would
                    // throw NullPointerException, which fileHandler's own catch handles.
                    String res = AndroidUtils.callWebService(serviceName, propertyInfo);
                    Message message = new Message();
                    message.obj = res;
                    fileHandler(res);
                }catch (NullPointerException ex){
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }catch (Exception exe){
                    MyApplication.getInstance().trackException(exe);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }
            }
            // Sorts a refresh reply into connection failure, no internet or data. Data is parsed
            // on yet another thread, while this one schedules the spinner and refresh indicator to
            // stop one second later.
            private void fileHandler(String res) {
                try{
                    // Connection failures are recognised by text: two exact matches after
                    // trimming, so a padded SocketTimeoutException text still matches, plus any
                    // reply containing No address associated with hostname. These show an alert
                    // one second later.
                    if (res.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || res.trim().equals("java.net.SocketTimeoutException") || res.trim().contains("No address associated with hostname")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(GCNOSCOSTReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        refreshLayout.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    } else {
                        // The JSON is the third "~" field; -1 keeps empty fields, so "a~b~" gives
                        // an empty third part and JsonParsing shows Something went wrong. With
                        // fewer than three fields the index throws into the generic catch.
                        String[] arrayDirectoryCNT = res.split("\\~", -1);
                        temp = arrayDirectoryCNT[2];
                        // Parsing moves to a further thread, which reads temp after this
                        // assignment.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A third field of exactly No Internet keeps the old list and
                                    // re-enables list and search.
                                    if ("No Internet".equals(temp)) {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(GCNOSCOSTReport.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                refreshLayout.setRefreshing(false);
                                                reportList.setEnabled(true);
                                                searchBox.setEnabled(true);
                                            }
                                        }, 50);
                                    } else {
                                        // Data Refreshed is posted before parsing starts, so it
                                        // appears even if JsonParsing later reports a failure.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(GCNOSCOSTReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                                refreshLayout.setRefreshing(false);
                                                reportList.setEnabled(true);
                                                searchBox.setEnabled(true);
                                            }
                                        }, 50);
                                        // The text goes in without the null replacement applied on
                                        // the initial load.
                                        JsonParsing(temp);
                                    }
                                } catch (NullPointerException ex) {
                                    MyApplication.getInstance().trackException(ex);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            refreshLayout.setRefreshing(false);
                                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                        }
                                    }, 100);

                                } catch (Exception exe) {
                                    MyApplication.getInstance().trackException(exe);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            refreshLayout.setRefreshing(false);
                                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                        }
                                    }, 100);

                                }
                            }
                        }).start();
                    }
                    // Runs after either branch, so one second later the spinner and refresh
                    // indicator stop even while the parse or the alert is still pending.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }catch (NullPointerException ex){
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }catch (Exception exe){
                    // Also covers a reply with fewer than three "~" fields; list and search are
                    // re-enabled here, and the exception text goes to AndroidUtils.showPopup.
                    MyApplication.getInstance().trackException(exe);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                            reportList.setEnabled(true);
                            searchBox.setEnabled(true);
                            Toast.makeText(GCNOSCOSTReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    AndroidUtils.showPopup(GCNOSCOSTReport.this, exe.toString());

                }
            }
        }).start();
    }
    /**
     * Opens a detail dialog for the tapped row, formatting numbers to two decimals and colouring
     * the three P&L figures. Any failure, such as text that will not parse as a number, lands in
     * the catch and no dialog appears.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
        try {
            // Uses Theme_Dialog without a title bar; the back key closes it since it is
            // cancelable.
            Dialog pdetail = new Dialog(GCNOSCOSTReport.this,R.style.Theme_Dialog);
            pdetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pdetail.setCancelable(true);
            pdetail.setContentView(R.layout.popup_gcnocostsreport_detailview);

            TextView lblGCScrCode = (TextView) pdetail.findViewById(R.id.lblGCScrCd);
            TextView lblGCoutQty = (TextView) pdetail.findViewById(R.id.lblGCoutQty);
            TextView lblGCoutAvg = (TextView) pdetail.findViewById(R.id.lblGCoutAvg);
            TextView lblGCMktRt = (TextView) pdetail.findViewById(R.id.lblGCMktRt);
            TextView DlblGCPLss = (TextView) pdetail.findViewById(R.id.DlblGCPLSSCO);
            TextView DOverAllPL = (TextView) pdetail.findViewById(R.id.DOpL);
            TextView DRealpl = (TextView) pdetail.findViewById(R.id.DRPl);
            TextView txtXcharges = (TextView) pdetail.findViewById(R.id.GCDetail);
            TextView txtGCPurQty = (TextView) pdetail.findViewById(R.id.txtGCPurQty);
            TextView txtGCPurAvg = (TextView) pdetail.findViewById(R.id.txtGCPurAvg);
            TextView txtGCPurVal = (TextView) pdetail.findViewById(R.id.txtGCPurVal);
            TextView txtGCosVal = (TextView) pdetail.findViewById(R.id.txtGCosVal);
            TextView txtGCSaleQty = (TextView) pdetail.findViewById(R.id.txtGCSaleQty);
            TextView txtGCSaleAvg = (TextView) pdetail.findViewById(R.id.txtGCSaleAvg);
            TextView txtGCSaleVal = (TextView) pdetail.findViewById(R.id.txtGCSaleVal);
            TextView txtGCMktVal = (TextView) pdetail.findViewById(R.id.txtGCMktVal);
            TextView txtGCWL = (TextView) pdetail.findViewById(R.id.txtGCWL);
            TextView txtGCWH = (TextView) pdetail.findViewById(R.id.txtGCWH);
            TextView txtChNar = (TextView) pdetail.findViewById(R.id.txtnar);
            TextView txtNOTrades = (TextView) pdetail.findViewById(R.id.txtnoTrades);
            TextView txtTpLoss = (TextView) pdetail.findViewById(R.id.txttodayPrLoss);
            TextView txtTTrades = (TextView) pdetail.findViewById(R.id.txttradeToday);
            TextView txtLstDate = (TextView) pdetail.findViewById(R.id.txtlstupdateDt);
            TextView txtExch = (TextView) pdetail.findViewById(R.id.txtExchange);
            TextView txtTxnDate = (TextView) pdetail.findViewById(R.id.txtTxnDate);
            TextView txtBookType = (TextView) pdetail.findViewById(R.id.txtBookType);
            TextView txtSettl = (TextView) pdetail.findViewById(R.id.txtSettlement);
            LinearLayout exchDateLayout = (LinearLayout)pdetail.findViewById(R.id.layDetailExchDate);
            LinearLayout bookSettleLayout = (LinearLayout)pdetail.findViewById(R.id.layDetailBookSettle);

            // Encryption is used only for its Date method on the two date rows below.
            Encryption encrypt = new Encryption();
            // The row is looked up by position in gcnosList, and the same position is marked
            // selected in the adapter.
            GCNOS clientOutstandingModel = gcnosList.get(position);
            costAdapter.setSelectedIndex(position);
            txtChNar.setText(clientOutstandingModel.getGCCShortScript());
            lblGCScrCode.setText(clientOutstandingModel.getGCscrpCode());
            lblGCoutQty.setText(clientOutstandingModel.get_osQty());
            lblGCoutAvg.setText(clientOutstandingModel.get_osAvg());
            lblGCMktRt.setText(clientOutstandingModel.getGCMktRt());
            // Negative values are drawn red and zero or positive ones green: -12.30 shows red,
            // 0.00 green. A value that does not parse throws into the catch.
            if (Double.valueOf((Double.parseDouble(clientOutstandingModel.getGCProLoss()))) < 0) {
                DlblGCPLss.setText(clientOutstandingModel.getGCProLoss());
                DlblGCPLss.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                DlblGCPLss.setText(clientOutstandingModel.getGCProLoss());
                DlblGCPLss.setTextColor(Color.parseColor("#128020"));
            }
            if (Double.valueOf((Double.parseDouble(clientOutstandingModel.get_OverAllpLss()))) < 0) {
                DOverAllPL.setText(clientOutstandingModel.get_OverAllpLss());
                DOverAllPL.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                DOverAllPL.setText(clientOutstandingModel.get_OverAllpLss());
                DOverAllPL.setTextColor(Color.parseColor("#128020"));
            }
            if (Double.valueOf((Double.parseDouble(clientOutstandingModel.get_RealpLss()))) < 0) {
                DRealpl.setText(clientOutstandingModel.get_RealpLss());
                DRealpl.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                DRealpl.setText(clientOutstandingModel.get_RealpLss());
                DRealpl.setTextColor(Color.parseColor("#128020"));
            }
            txtXcharges.setText(clientOutstandingModel.getGCCShortScript());
            // Quantities are shown as stored behind a colon prefix; the empty-text branch appends
            // 0.00.
            if (clientOutstandingModel.getGCPurQty()=="") {
                txtGCPurQty.setText(" : " + clientOutstandingModel.getGCPurQty() + "0.00");
            }else
            {
                txtGCPurQty.setText(" : " + clientOutstandingModel.getGCPurQty());
            }
            if (clientOutstandingModel.getGCPurAvg() != "")
            {
                // Averages, values, 52-week figures, trade counts and today's figures are parsed
                // again and formatted, so 2500 shows as 2500.00.
                txtGCPurAvg.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGCPurAvg())).toString());
            } else {
                txtGCPurAvg.setText(" : " + clientOutstandingModel.getGCPurAvg() + "0.00");
            }
            if (clientOutstandingModel.getGCPurVal() != "") {
                txtGCPurVal.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGCPurVal())).toString());
            } else {
                txtGCPurVal.setText(" : " + clientOutstandingModel.getGCPurVal() + "0.00");
            }
            if (clientOutstandingModel.get_osVal() != "") {
                txtGCosVal.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.get_osVal())).toString());
            } else {
                txtGCosVal.setText(" : " + clientOutstandingModel.get_osVal() + "0.00");
            }
            if (clientOutstandingModel.getGCSaleQty()=="") {
                txtGCSaleQty.setText(" : " + clientOutstandingModel.getGCSaleQty()+"0.00");
            }
            else
            {
                txtGCSaleQty.setText(" : " + clientOutstandingModel.getGCSaleQty());
            }
            if (clientOutstandingModel.getGCSaleAvg() != "") {
                txtGCSaleAvg.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGCSaleAvg())).toString());
            } else {
                txtGCSaleAvg.setText(" : " + clientOutstandingModel.getGCSaleAvg() + "0.00");
            }
            if (clientOutstandingModel.getGCSaleVal() != "") {
                txtGCSaleVal.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGCSaleVal())).toString());
            } else {
                txtGCSaleVal.setText(" : " + clientOutstandingModel.getGCSaleVal() + "0.00");
            }
            if (clientOutstandingModel.getGCMktVal() != "") {
                txtGCMktVal.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGCMktVal())).toString());
            } else {
                txtGCMktVal.setText(" : " + clientOutstandingModel.getGCMktVal() + "0.00");
            }
            if (clientOutstandingModel.getGC52WL() != "") {
                txtGCWL.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGC52WL())).toString());
            } else {
                txtGCWL.setText(" : " + clientOutstandingModel.getGC52WL() + "0.00");
            }
            if (clientOutstandingModel.getGC52WH() != "") {
                txtGCWH.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.getGC52WH())).toString());
            } else {
                txtGCWH.setText(" : " + clientOutstandingModel.getGC52WH() + "0.00");
            }
            if (clientOutstandingModel.get_lastUpdateDate() != "") {
                // The last update date goes through Encryption.Date; the N.A fallback from parsing
                // takes this branch too, since it is not empty.
                txtLstDate.setText(": " + encrypt.Date(clientOutstandingModel.get_lastUpdateDate()).toString());
            } else {
                txtLstDate.setText(": " + clientOutstandingModel.get_lastUpdateDate() + "N.A");
            }
            if (clientOutstandingModel.get_noTrades() != "") {
                // Trade counts are formatted like amounts: 12 becomes 12.00.
                txtNOTrades.setText(": " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.get_noTrades())).toString());
            } else {
                txtNOTrades.setText(" : " + clientOutstandingModel.get_noTrades() + "0.00");
            }
            if (clientOutstandingModel.get_todayPrLoss() != "") {
                txtTpLoss.setText(" : " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.get_todayPrLoss())).toString());
            } else {
                txtTpLoss.setText(" : " + clientOutstandingModel.get_todayPrLoss() + "0.00");
            }
            if (clientOutstandingModel.get_tradeToday() != "") {
                txtTTrades.setText(": " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.get_tradeToday())).toString());
            } else {
                txtTTrades.setText(": " + clientOutstandingModel.get_tradeToday() + "0.00");
            }

            // These four rows appear only when the method selection is exactly Details Include
            // Charges; otherwise their two layouts are hidden.
            if(Constants.GCNOSAngleSelection.equals("Details Include Charges")) {
                if (clientOutstandingModel.get_exchange() != "") {
                    txtExch.setText(": " + clientOutstandingModel.get_exchange());
                } else {
                    txtExch.setText(": " + clientOutstandingModel.get_exchange() + " ");
                }

                if (clientOutstandingModel.get_txnDate() != "") {
                    txtTxnDate.setText(": " + encrypt.Date(clientOutstandingModel.get_txnDate()));
                } else {
                    txtTxnDate.setText(": " + clientOutstandingModel.get_txnDate() + " ");
                }
                if (clientOutstandingModel.get_bookType() != "") {
                    txtBookType.setText(": " + clientOutstandingModel.get_bookType());
                } else {
                    txtBookType.setText(": " + clientOutstandingModel.get_bookType() + " ");
                }
                // Settlement is trimmed before the test, so the single-space fallback from parsing
                // takes the else branch and shows a colon, the space and 0.00.
                if (!clientOutstandingModel.get_settlement().trim().equals("")) {
                    txtSettl.setText(": " + decimalFormat.format(Double.parseDouble(clientOutstandingModel.get_settlement())).toString());
                } else {
                    txtSettl.setText(": " + clientOutstandingModel.get_settlement() + "0.00");
                }
            }else
                {
                    exchDateLayout.setVisibility(View.GONE);
                    bookSettleLayout.setVisibility(View.GONE);
                }

            pdetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            pdetail.show();
        }catch (Exception e){
            // Catches failures while filling the dialog, so the dialog is not shown; only the
            // spinner is hidden.
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }
    /**
     * Stops any further download before leaving: the flag blocks new requests in pdfReadyHandler
     * and cancelAll drops queued ones tagged TAG.
     */
    @Override
    public void onBackPressed() {
        downloadActive = false;
        if(requestQueue != null){
            requestQueue.cancelAll(TAG);
        }
        super.onBackPressed();
    }
    /**
     * Cancels tagged downloads whenever the screen stops, but leaves downloadActive true, so an
     * export can run again after the user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(requestQueue != null){
            requestQueue.cancelAll(TAG);
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        finish();
    }
}
