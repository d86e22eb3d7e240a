/*
 * Shows a derivative net outstanding position report for one selected scrip, fetched from a SOAP
 * web service, and lets the user share the same report as a PDF or Excel file. setUserVisibleHint
 * calls makeserviceCall when the static Constants.longPressed flag is set. ServiceCall builds 32
 * named parameters from Constants.RefreshPara and Constants.LongPressData and passes them to
 * initiateSerViceCall, which runs the call on a worker thread and routes the reply by its prefix.
 * Row replies go through parseReportRows into gdnosList and are shown by handler. File replies go
 * to pdfHandler, which downloads the file with Volley and opens a share chooser. Fields such as
 * pdfMode, excelMode, action and rawResponse are set before each call and read when its result
 * returns.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaGDNOSDetails;
import com.dramerio.CustAdapter.GDNOS;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Implements OnItemClickListener so that tapping a row opens the detail popup in onItemClick.
 * Every other listener and both handlers are anonymous classes created in onCreateView, so none of
 * them exist until the view has been inflated.
 */
public class GDNOSRealFamilyDetails extends Fragment implements AdapterView.OnItemClickListener {

    /*INITIALIZING OBJECTS*/
    TextView profitText;
    TextView scripCodeLabel;
    View rootView;

    /**
     * Together with totalViewLayout, this layout is hidden by ServiceCall on a plain load and
     * shown again by handler once rows arrive. Both are set to GONE when the reply has no rows or
     * fails to parse.
     */
    LinearLayout reportLayout;
    LinearLayout totalViewLayout;
    EditText searchEdit;

    /**
     * Stays null until handler builds it after the first successful parse. The search watcher, the
     * long-press listener and onItemClick all call it, and any exception from a null adapter is
     * caught in each of them.
     */
    CustAdaGDNOSDetails adapter;
    ListView gdnosListView;
    ProgressBar progressBar;
    ImageView excelButton;
    ImageView pdfButton;

    TextView infoBox1;
    TextView infoBox2;
    TextView infoBox3;
    TextView infoBox4;
    TextView infoBox5;
    TextView infoBox6;
    TextView infoBox7;

    TextView labelBox1;
    TextView labelBox2;
    TextView labelBox3;
    TextView labelBox4;

    /**
     * Hidden by makeserviceCall as soon as a long-press load starts, and never shown again by this
     * class.
     */
    TextView longPressHint;

    /**
     * Replaced by a new queue on each file download in pdfHandler, so every download uses its own
     * queue.
     */
    RequestQueue requestQueue;
    /**
     * Receives message 1 on the main thread after a PDF or Excel request returns a reply starting
     * with "99~". It is assigned in onCreateView, so it stays null until the view has been
     * created.
     */
    Handler pdfHandler = null;

    /**
     * Receives message 1 from parseReportRows once every row is in gdnosList. It is created on the
     * main thread in onCreateView, so its handleMessage runs there even though parsing runs on a
     * worker thread.
     */
    public Handler handler = null;

    /*INITIALIZING VARIABLES*/
    Double lastProfitLoss = 0.0;
    /**
     * Running sum of NPROLOSS over all parsed rows. parseReportRows resets it at the start of each
     * parse, and handler shows it in profitText. For example, rows with -120.5, 0 and 80.25 give
     * -40.25, which is shown as "-40.25".
     */
    Double totalProfitLoss = 0.0;
    /**
     * The PDF and Excel buttons set this to "refresh". ServiceCall then keeps the report layouts
     * visible, and handler shows a "Data Refreshed" toast. Nothing in this class resets it, so it
     * stays "refresh" for every later load.
     */
    String action = "";
    /**
     * Read only by pdfHandler before it starts a download. Nothing in this class changes it.
     */
    boolean requestEnabled = true;
    /**
     * Together with pdfMode, this picks the lcMenuName suffix in ServiceCall and decides, in
     * fileHandler, whether a "99~" reply is a file to download or rows to parse. makeserviceCall
     * clears both flags for a plain data load.
     */
    boolean excelMode = false;
    boolean pdfMode = false;
    /**
     * ServiceCall sets this to "start". The worker thread skips fileHandler only when the value
     * equals "stop".
     */
    String serviceState = "";
    /**
     * Last full server reply, stored by fileHandler. pdfHandler splits it on "~" to get the file
     * name to download.
     */
    String rawResponse = "";
    String statusText = "";
    /**
     * Also holds the last reply. The alert dialogs in fileHandler read their message from it, so
     * it must be set before those dialogs run.
     */
    String responseText = "";
    public String MyPREFERENCES = "LoginPref" ;

    /*INITIALIZING LISTS*/
    List<GDNOS> gdnosList = new ArrayList<GDNOS>();

    /*INITIALIZING DECIMAL FORMATS*/
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * The pattern "#" prints a whole number with no decimals. DecimalFormat rounds HALF_EVEN by
     * default, so 2.5 prints as "2" and 3.5 as "4". It formats the strike price sent to the
     * service and the trade counts shown in the popup.
     */
    DecimalFormat integerFormat = new DecimalFormat("#");

    /**
     * Column names read from each object of the "GT" array in parseReportRows. Most are optional
     * there: a missing key, or the text "null", falls back to a default value.
     */
    final String scripCodeKey = "CSCRIPCODE";
    final String strikePriceKey = "NSTRIKEPRICE";
    final String optionTypeKey = "COPTIONTYPE";
    final String netQtyKey = "NNETQTY";
    final String netAverageKey = "NNETAVERAGE";
    final String proLossKey = "NPROLOSS";
    final String highPriceKey = "NHIGHPRICE";
    final String lowPriceKey = "NLOWPRICE";
    final String purchQtyKey = "NPURCHQTY";
    final String purchAvgKey = "NPURCHAVG";
    final String purchValueKey = "NPURCHVALUE";
    final String netValueKey = "NNETVALUE";
    final String week52LowKey = "N52WEEKLOW";
    final String salesQtyKey = "NSALESQTY";
    final String salesAvgKey = "NSALESAVG";
    final String salesValueKey = "NSALESVALUE";
    final String markValueKey = "NMARKVALUE";
    final String marketKey = "NMARKET";
    final String week52HighKey = "N52WEEKHIGH";
    final String scripNameKey = "CSCRIPNAME";

    /**
     * Client columns. The original client code becomes the family client code that a row
     * long-press publishes as Constants.strClientFilter2.
     */
    final String clientCodeKey = "CCLIENTCODE";
    final String fibsAccountKey ="FIBSACCT";
    final String originalClientCodeKey = "CORIGINALCLIENTCODE";
    final String originalClientNameKey = "CORIGINALCLIENTNAME";

    /**
     * The three date keys in this group are converted with Encryption.Date before display. Today's
     * profit or loss and the trade counts are stored as plain text.
     */
    final String todayProLossKey = "NTODAYPROLOSS";
    final String noOfTradesKey = "NNOOFTRADES";
    final String volTradedTodayKey = "NVOLTRADEDTODAY";
    final String lastUpdateDateKey = "DLASTUPDATEDATE";
    final String transactionDateKey = "DTRANSACTIONDATE";
    final String expiryDateKey = "DEXPIRYDATE";

    /**
     * Set in onCreateView from Constants.FinancialType. ServiceCall joins it with the report angle
     * to build lcMenuName.
     */
    String reportTitle;
    String reportType;

    /**
     * Reassigned on every successful download to the folder that the shared file is written into.
     */
    File downloadDir = null;
    File pdfFile = null;

    /**
     * Tag set on the Volley download request.
     */
    public static final String TAG = "Download PDF";


    //=============================================================
    /*SETTING FRAGMENT VISIBILITY*/
    @Override
    public void setUserVisibleHint(boolean visible) {
        // Constants.longPressed is a one-shot flag. Clearing it before loading means that
        // returning to this tab later does not reload, unless another long-press sets the flag
        // again.
        super.setUserVisibleHint(visible);
        if (visible && Constants.longPressed == true){
            Constants.longPressed=false;
            makeserviceCall();
        }
    }

    //=============================================================
    /*CREATING ROOT VIEW*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_g_d_n_o_s_real_family_details,container,false);
        // All view lookups and listener wiring sit in one try block. An exception part way through
        // leaves the later fields and handlers unset, the exception is swallowed, and the inflated
        // root view is still returned.
        try {
            /*INITIALISING VIEWS*/
            scripCodeLabel = (TextView)rootView.findViewById(R.id.ScrCd);

            pdfButton = (ImageView) rootView.findViewById(R.id.pdf);
            excelButton = (ImageView)rootView.findViewById(R.id.excel);

            reportLayout = (LinearLayout)rootView.findViewById(R.id.reportLayout);
            totalViewLayout = (LinearLayout)rootView.findViewById(R.id.totalview);

            gdnosListView = (ListView)rootView.findViewById(R.id.lstGCNOSList);
            progressBar = (ProgressBar)rootView.findViewById(R.id.basic);

            profitText = (TextView)rootView.findViewById(R.id.txtlblprof);
            searchEdit = (EditText)rootView.findViewById(R.id.search);
            longPressHint = (TextView)rootView.findViewById(R.id.txtLongPressHint);

            infoBox1 = (TextView) rootView.findViewById(R.id.txtBox1);
            infoBox2 = (TextView) rootView.findViewById(R.id.txtBox2);
            infoBox3 = (TextView) rootView.findViewById(R.id.txtBox3);
            infoBox4 = (TextView) rootView.findViewById(R.id.txtBox4);
            infoBox5 = (TextView) rootView.findViewById(R.id.txtBox5);
            infoBox6 = (TextView) rootView.findViewById(R.id.txtBox6);
            infoBox7 = (TextView) rootView.findViewById(R.id.txtBox7);

            labelBox1 = (TextView) rootView.findViewById(R.id.lblBox1);
            labelBox2 = (TextView) rootView.findViewById(R.id.lblBox2);
            labelBox3 = (TextView) rootView.findViewById(R.id.lblbox3);
            labelBox4 = (TextView) rootView.findViewById(R.id.lblbox4);


            // A FinancialType containing "family" selects the family wording, so both the column
            // label and the title sent to the service change. Any other value uses the scrip
            // wording and the global title.
            if (Constants.FinancialType.contains("family")) {
                scripCodeLabel.setText("Client Code");

                reportTitle = "Real Family Derivative Net Outstanding";

                reportType = "RealFamilyclient";
            }
            else{
                scripCodeLabel.setText("Scrip Code");

                reportTitle = "LD Global Derivative Net OS";
                reportType = "Global Derivative Trade";
            }


            // Taps are handled by onItemClick below. Long presses get their own listener further
            // down.
            gdnosListView.setOnItemClickListener(this);
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A file is offered only once a report has loaded. ServiceCall builds the file
                    // request from the same Constants values as the loaded report.
                    if(!gdnosList.isEmpty()){

                        // Marks the next load as a refresh, so ServiceCall keeps the current
                        // report on screen while the file is generated.
                        action = "refresh";

                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Do you want to Download and Share Pdf ?");
                        // Pressing NO only closes the dialog, and no request is sent.
                        alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Both flags must be set before ServiceCall runs. That way
                                // lcMenuName gets the "~PDF" suffix, and fileHandler sends the
                                // "99~" reply to pdfHandler instead of parsing it as rows.
                                pdfMode = true;
                                excelMode = false;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();
                            }
                        });
                        alertDialog.show();

                    }
                }
            });

            excelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!gdnosList.isEmpty()){

                        action = "refresh";
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Do you want to Download and Share Excel ?");
                        alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // The Excel path mirrors the PDF path, with excelMode set so
                                // lcMenuName ends in "~XLS" and the share intent uses the Excel
                                // MIME type.
                                pdfMode = false;
                                excelMode = true;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();
                            }
                        });
                        alertDialog.show();


                    }
                }
            });


            /*ADDING TEXT CHANGE LISTENER*/
            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The query is lower-cased with the device locale before filtering.
                        // ServiceCall's searchEdit.setText("") also fires this watcher, which
                        // resets the adapter filter to an empty query whenever an adapter exists.
                        String searchText = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(searchText);
                    }catch (Exception e){
                        String str = e.getMessage();
                    }
                }
            });

            /*SETTING HANDLER*/
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only message 1 is handled. parseReportRows sends it only when at least one row
                    // was parsed, so gdnosList.get(0) has a row to read.
                    if (msg.what == 1) {

                        try {

                            // Shows the layouts hidden by ServiceCall and removes the
                            // FLAG_NOT_TOUCHABLE flag that ServiceCall set, so the screen accepts
                            // touches again.
                            reportLayout.setVisibility(View.VISIBLE);
                            totalViewLayout.setVisibility(View.VISIBLE);

                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            // A new adapter is built on each load because parseReportRows replaces
                            // gdnosList with a new list rather than refilling the old one.
                            adapter = new CustAdaGDNOSDetails(getActivity(), gdnosList);
                            gdnosListView.setAdapter(adapter);

                            if (action.equals("refresh")) {
                                Toast.makeText(getActivity(), "Data Refreshed", Toast.LENGTH_SHORT).show();
                            }

                            // Formats the total built in parseReportRows with the pattern "0.00".
                            // For example, 1234.5 plus -34.5 shows as "1200.00".
                            String strInitialProfitLoss = amountFormat.format(totalProfitLoss);

                            profitText.setText(strInitialProfitLoss);

                            // The header boxes take their values from the first row only, while
                            // the list shows every row.
                            infoBox1.setText(": " + gdnosList.get(0).get_clientCode());
                            infoBox2.setText(": " + gdnosList.get(0).getscrpCode());
                            infoBox3.setText(": " + gdnosList.get(0).get_clientName());
                            infoBox4.setText(": " + gdnosList.get(0).getCShortScript());


                            // LongPressData has the form "option type|strike price", the same
                            // shape the long-press below writes. For example, "CO|15000.00" splits
                            // into ["CO","15000.00"]. The -1 limit keeps empty parts, so "|0.00"
                            // gives ["","0.00"]. A value without "|" makes index 1 throw, and the
                            // catch then leaves the remaining boxes unchanged.
                            String[] longPressdetails = Constants.LongPressData.split("\\|", -1);
                            String stkPrice;
                            String stkOT;
                            String expiryDate;

                            stkPrice = longPressdetails[1];
                            stkOT = longPressdetails[0];
                            // The expiry date comes from the first parsed row, not from
                            // LongPressData.
                            expiryDate = gdnosList.get(0).get_expiryDate();

                            infoBox5.setText(": " + stkPrice);
                            infoBox6.setText(": " + stkOT);
                            infoBox7.setText(": " + expiryDate);

                            GDNOS temp = gdnosList.get(0);
                            String ot = stkOT;
                            // The text color follows the option type taken from LongPressData:
                            // yellow for CO, green for PO and white otherwise. Because contains is
                            // used, any text that includes "CO" takes the first branch.
                            if (ot.contains("CO")) {
                                infoBox5.setTextColor(Color.parseColor("#FFFF00"));
                                infoBox6.setTextColor(Color.parseColor("#FFFF00"));
                            } else if (ot.contains("PO")) {
                                infoBox5.setTextColor(Color.parseColor("#00FF00"));
                                infoBox6.setTextColor(Color.parseColor("#00FF00"));
                            } else {
                                infoBox5.setTextColor(Color.parseColor("#FFFFFF"));
                                infoBox6.setTextColor(Color.parseColor("#FFFFFF"));
                            }

                        } catch (Exception e) {
                            String str = e.getMessage();
                        }

                    }
                }
            };

            //=============================================================
            /*SETTING ITEM LONG CLICK LISTENER ON LIST VIEW*/
            gdnosListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // Marks the row in the adapter, then publishes the row through static
                        // Constants before switching tabs.
                        adapter.setSelectedIndex(position);
                        Constants.strClientFilter2 = gdnosList.get(position).get_FamilyClientCode().trim();
                        Constants.strScripFilter2 = gdnosList.get(position).getscrpCode().trim();
                        Constants.lastSelClient ="";
                        Constants.longPressed = true;
                        // selClientCode is set to the logged-in LD_UID, not to the row's client.
                        // selScripCode takes the row's scrip, which ServiceCall later sends as
                        // lcScripFilter.
                        Constants.selClientCode = Constants.LD_UID;
                        Constants.selScripCode = gdnosList.get(position).getscrpCode().trim();
                        // Builds "option type|price" in the shape that handler, ServiceCall and
                        // onItemClick split on "|". For example, type "PO" and price "250.00" give
                        // "PO|250.00". A row with no option type gives "|0.00".
                        Constants.LongPressData = gdnosList.get(position).getOt().trim() + "|" + gdnosList.get(position).getPrice().trim();
                        Constants.longPressed = true;

                        // Selects the tab after the current one. On the last tab, getTabAt returns
                        // null, select throws, and the catch absorbs it.
                        int curTabPosition = GDNOSFragmentMain.tabLayout.getSelectedTabPosition();
                        GDNOSFragmentMain.tabLayout.getTabAt(curTabPosition +1).select();

                    } catch (Exception e) {
                        String str = e.getMessage();
                    }
                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for the same touch.
                    return true;
                }
            });


            //=============================================================
            /*SETTING HANDLER*/
            pdfHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == 1) {

                        // rawResponse is the whole reply stored by fileHandler, split into
                        // "~"-separated parts with the file name at index 1. For example,
                        // "99~report.pdf" gives the name "report.pdf".
                        if (rawResponse.contains("99")) {

                            String[] pdfDetails = rawResponse.split("\\~");
                            Constants.pdfName = pdfDetails[1];
                            // The download URL is the prefix Constants.pdf1stUrl followed by the
                            // file name. Both the name and the URL are also kept in Constants.
                            Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;

                            String pdfUrl = Constants.pdfUrl;



                            if (requestEnabled) {


                                // InputStreamVolleyRequest hands the raw body bytes to this
                                // listener. A null body is skipped entirely, so no file is written
                                // and no chooser opens.
                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfUrl, new Response.Listener<byte[]>() {
                                    @Override
                                    public void onResponse(byte[] response) {

                                        if (response != null) {

                                            try {

                                                // Uses external storage when CheckForSDCard reports
                                                // a card, otherwise the system root directory, with
                                                // Utills.downloadDirectory appended in both cases.
                                                // mkdir creates only the last folder level, not any
                                                // missing parents.
                                                if (new CheckForSDCard().isSDCardPresent()) {
                                                    downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                } else {
                                                    downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                }

                                                if (!downloadDir.exists()) {
                                                    downloadDir.mkdir();
                                                }

                                                // The file keeps the name the server returned, so
                                                // two reports with the same name share one path.
                                                pdfFile = new File(downloadDir, Constants.pdfName);

                                                if (!pdfFile.exists()) {
                                                    pdfFile.createNewFile();
                                                }

                                                // Copies the bytes in 1024-byte chunks. Opening a
                                                // FileOutputStream on an existing file truncates it
                                                // first, so an older download with the same name is
                                                // replaced.
                                                FileOutputStream outputStream = new FileOutputStream(pdfFile);

                                                ByteArrayInputStream inputStream
                                                        = new ByteArrayInputStream(response);

                                                byte[] buffer = new byte[1024];
                                                int length;

                                                while ((length = inputStream.read(buffer)) != -1)
                                                    outputStream.write(buffer, 0, length);

                                                // A second copy of the same bytes is written to
                                                // app-private storage under the same name, using
                                                // MODE_PRIVATE.
                                                FileOutputStream fOut = getActivity().openFileOutput(Constants.pdfName, getActivity().MODE_PRIVATE);
                                                fOut.write(response);

                                                Uri path = null;
                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                                    path = FileProvider.getUriForFile(getActivity(), Constants.appPackage + ".fileprovider", pdfFile);
                                                else
                                                    path = Uri.fromFile(pdfFile);

                                                Intent pdfOpenintent = new Intent(Intent.ACTION_SEND);

                                                // The MIME type follows excelMode, so this one
                                                // download path serves both the PDF and Excel
                                                // buttons.
                                                pdfOpenintent.setType(excelMode ? "application/vnd.ms-excel" : "application/pdf");
                                                pdfOpenintent.putExtra(android.content.Intent.EXTRA_STREAM, path);
                                                pdfOpenintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                pdfOpenintent.putExtra(android.content.Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);


                                                progressBar.setVisibility(View.INVISIBLE);

                                                // The chooser lets the user pick the app that
                                                // receives the file. The subject and text extras
                                                // carry the file name.
                                                startActivity(Intent.createChooser(pdfOpenintent, "Sharing Reports Generated"));

                                                fOut.close();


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

                                        Toast.makeText(getContext(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                    }

                                }, null);

                                // Sets a 500000 ms timeout. retry rethrows the error, so Volley
                                // makes no second attempt, and the first failure goes straight to
                                // the error listener.
                                RetryPolicy retryPolicy_Upload = new RetryPolicy() {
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
                                };

                                request.setRetryPolicy(retryPolicy_Upload);

                                try {

                                    // A new RequestQueue is created with HurlStack over the
                                    // application context for each download, so the request is not
                                    // tied to the activity's context.
                                    requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(), new HurlStack());
                                    request.setTag(TAG);
                                    requestQueue.add(request);
                                } catch (Exception e) {
                                    String str = e.getMessage();
                                }

                            }
                        } else {

                            // This branch shows "Report Generation Failed" when the reply holds no
                            // "99". The progress bar is hidden only after OK is pressed.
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

        }catch (Exception e) {
            String str = e.getMessage();
        }

        return rootView;
    }

    //==========================================================
    /*MAKE SERVICE CALL*/
    private void makeserviceCall() {
        // Clears both file modes so the reply is parsed as rows. It also blanks the strike, option
        // and expiry boxes, which handler fills again from the new result.
        progressBar.setVisibility(View.VISIBLE);

        pdfMode = false;
        excelMode = false;

        infoBox5.setText(": ");
        infoBox6.setText(": ");

        infoBox7.setText(": ");


        ServiceCall();
        // Hides the long-press hint once a load for the selected row has started.
        longPressHint.setVisibility(View.GONE);
    }

    //==========================================================
    /*SERVICE CALL*/
    private void ServiceCall() {

        try {

            // Resets the per-call state before building the request. fileHandler and the dialogs
            // read responseText and serviceState later.
            responseText = "";
            serviceState = "start";
            // Clearing the search text fires the TextWatcher, which resets the adapter filter to
            // an empty query when an adapter exists.
            searchEdit.setText("");
            searchEdit.clearFocus();

            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null when no view has focus. The call then throws, the
                // exception is caught here, and the request still goes on.
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }catch (Exception e){
                String str = e.getMessage();
            }

            // Blocks all touches on the activity window until a result or error path clears the
            // flag.
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // A plain load hides the report. A refresh keeps the old rows visible until the new
            // ones arrive.
            if (!action.equals("refresh")) {

                reportLayout.setVisibility(View.INVISIBLE);
                totalViewLayout.setVisibility(View.INVISIBLE);
            }

            // RefreshPara is a "|"-separated string read by position, and it must have at least 13
            // parts. Index 0 is the exchange flag, 1 the exchange code, 2–3 the settlement range,
            // 4–5 the date range, 8 the product filter, 9 ascending/descending, 10 the sort order,
            // 11 the report angle and 12 the book type. With fewer parts the outer catch drops the
            // call.
            String[] tempArray =  Constants.RefreshPara.split("\\|", -1);

            String entireExchangeFlag = tempArray[0];
            String exchangeCode = tempArray[1];
            String startSettlement = tempArray[2];
            String endSettlement = tempArray[3];
            String fromDate = tempArray[4];
            String toDate = tempArray[5];
            String reportMode = tempArray[6];
            String chargeSelection = tempArray[7];
            String productFilter = tempArray[8];
            String ascDesc = tempArray[9];
            String sortOrder = tempArray[10];
            String reportAngle = tempArray[11];
            String bookType = tempArray[12];
            String methodType = "";
            String strikePrice = "0";
            String optionType = "";


            // Without a "|", LongPressData splits into a single part, and the defaults stay:
            // strike "0" and an empty option type.
            String[] longpressText = Constants.LongPressData.split("\\|", -1);

            if (longpressText.length > 1)
            {
                strikePrice = longpressText[1];
                optionType = longpressText[0];
            }

            // The strike price is sent as a whole number. "15000.00" becomes "15000", and "250.50"
            // becomes "250" under HALF_EVEN rounding. A non-numeric value throws
            // NumberFormatException, and the outer catch abandons the call.
            strikePrice = integerFormat.format(Double.parseDouble(strikePrice));

            // An angle containing "Include" requests details with charges. Any other angle
            // requests plain details.
            if(reportAngle.trim().contains("Include"))
            {
                methodType = "Details Include Charges";
            }
            else
            {
                methodType = "Details";
            }

            // Holds 32 parameters, sent by name in array order to GlobalNetOutstandingPosition.
            // Each index used below must stay within the array length.
            PropertyInfo propertyInfo[] = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

            propertyInfo[0].setName("lnEntireExch");
            propertyInfo[0].setValue(entireExchangeFlag);

            propertyInfo[1].setName("lcExchangecode");
            propertyInfo[1].setValue(exchangeCode);

            propertyInfo[2].setName("lnEntireBookType");
            // The flags and literals (entire book type 1, ignore firm number 0, data session 1,
            // ignore exchange 1, the Oracle backend and the Actdbf alias) are the same on every
            // call. Only the values from Constants and RefreshPara change between calls.
            propertyInfo[2].setValue(1);

            propertyInfo[3].setName("lcBookTypeCode");
            propertyInfo[3].setValue(bookType);

            propertyInfo[4].setName("lnStartSettlement");
            propertyInfo[4].setValue(startSettlement);

            propertyInfo[5].setName("lnEndSettlement");
            propertyInfo[5].setValue(endSettlement);

            propertyInfo[6].setName("ldStartdate");
            propertyInfo[6].setValue(fromDate);

            propertyInfo[7].setName("ldEnddate");
            propertyInfo[7].setValue(toDate);

            propertyInfo[8].setName("lnIgnoreFirmnumber");
            propertyInfo[8].setValue(0);

            propertyInfo[9].setName("lcMethodType");
            propertyInfo[9].setValue(methodType);

            propertyInfo[10].setName("lnDatasessionid");
            propertyInfo[10].setValue(1);

            propertyInfo[11].setName("lcBackend");
            propertyInfo[11].setValue("Oracle");

            propertyInfo[12].setName("lcDbfalias");
            propertyInfo[12].setValue("Actdbf");

            propertyInfo[13].setName("lcClientcode");
            // The client code sent is always the logged-in LD_UID. The scrip and the option
            // details narrow the report to the selected row.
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
            // lcMenuName is the title, a space, the angle and " Zoom", with "~PDF" or "~XLS"
            // appended for file requests. For example, the family title with angle "A" in pdfMode
            // gives "Real Family Derivative Net Outstanding A Zoom~PDF". A plain load also clears
            // profitText until handler writes the new total.
            if(pdfMode)
            {
                propertyInfo[24].setValue(reportTitle + ' ' + reportAngle + " Zoom" + '~' + "PDF");
            }
            else if(excelMode)
            {
                propertyInfo[24].setValue(reportTitle + ' ' + reportAngle + " Zoom" + '~' + "XLS");
            }
            else {
                profitText.setText("");
                propertyInfo[24].setValue(reportTitle + ' ' + reportAngle + " Zoom");
            }

            propertyInfo[25].setName("lcJasonOutput");
            // "j" asks for JSON output, which parseReportRows parses.
            propertyInfo[25].setValue("j");

            propertyInfo[26].setName("lcProductFilter");
            propertyInfo[26].setValue(productFilter);

            propertyInfo[27].setName("lcScripFilter");

            // The scrip filter is the selScripCode published by the row long-press.
            propertyInfo[27].setValue(Constants.selScripCode);
            propertyInfo[28].setName("tnStrikeprice");
            propertyInfo[28].setValue(strikePrice);

            propertyInfo[29].setName("tcOptiontype");
            propertyInfo[29].setValue(optionType);

            propertyInfo[30].setName("tcSortorder");
            propertyInfo[30].setValue(sortOrder);

            propertyInfo[31].setName("tnAscdesc");
            propertyInfo[31].setValue(ascDesc);

            searchEdit.setText("");
            searchEdit.clearFocus();

            // Hands off to the worker thread. This method returns at once, and the result arrives
            // through fileHandler.
            initiateSerViceCall("GlobalNetOutstandingPosition",propertyInfo);


        }catch (Exception e){

            String str = e.getMessage();

        }

    }

    //============================================================
    /*INITIATING SERVICE CALL*/
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyInfo) {

        // Each call starts a new thread. The alert paths post their UI work to the main looper,
        // because a worker thread cannot touch views.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Checks internet access first. When it fails, nothing is sent, and only the
                    // "Internet Not Connected" alert is posted after 10 ms.
                    AppStatus status = AppStatus.getInstance(getActivity());
                    boolean b = status.isInternetAccessible();
                    if (b) {
                        try {

                            // A blocking SOAP call. Its reply string holds either data or error
                            // text, and fileHandler matches on it.
                            String strServerResponseString = AndroidUtils.callWebService(serviceName, propertyInfo);

                            Message objMsg = new Message();
                            objMsg.obj = strServerResponseString;

                            // A reply is dropped without any UI update only when serviceState is
                            // "stop".
                            if(!serviceState.equals("stop")) {
                                fileHandler(strServerResponseString);
                            }

                        } catch (Exception e) {

                            String str = e.getMessage();

                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        }
                    } else {
                        try {

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Internet Not Connected");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });

                                    alertDialog.show();

                                }
                            }, 10);

                        } catch (Exception e) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                }
                            }, 10);
                        }
                    }

                } catch (Exception e) {

                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            //------------------------------------------------------------
            /*HANDLING FILE RESPONSES*/
            private void fileHandler(String response) {

                try {

                    // Stores the reply in both fields before any branching, so the dialogs and
                    // pdfHandler see this reply and not an earlier one.
                    responseText = response;
                    rawResponse = response;

                    // Transport failures come back as text rather than as exceptions. A socket
                    // timeout, a failed host lookup, an HTTP 500 or an empty reply all show the
                    // same server alert after one second.
                    if (response.equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname") || response.trim().equals("") ||  response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || response.trim().equals("") || response.trim().equals("java.net.SocketTimeoutException")|| response.trim().contains("No address associated with hostname")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Server cannot be connected" +  '\n' + "Please Try Later");

                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });

                                    alertDialog.show();

                                } catch (Exception e) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    }, 10);

                                }
                            }
                        }, 1000);

                    } else {

                        // A reply starting with "99~" carries results. With the -1 limit,
                        // "99~x~{...}" splits into ["99","x","{...}"], and the JSON is part 2.
                        if (response.trim().startsWith("99~")) {

                            String[] refreshData = responseText.split("\\~", -1);

                            // File requests skip parsing: touch is restored on the main thread,
                            // and pdfHandler downloads the file named in rawResponse.
                            if(pdfMode || excelMode){

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                        pdfHandler.sendEmptyMessage(1);
                                    }
                                });
                            }else{

                                // Parsing runs on this worker thread. parseReportRows posts to the
                                // handlers when it finishes.
                                parseReportRows(refreshData[2]);

                            }




                        } else {

                            // A reply starting with "01~" shows the server's message with its
                            // first three characters cut off, so "01~No data" shows "No data". Any
                            // other reply is shown in full.
                            if (response.startsWith("01~")) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(responseText.trim().substring(3));
                                        alertDialog.setIcon(R.drawable.spam);



                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                progressBar.setVisibility(View.INVISIBLE);
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        });

                                        alertDialog.show();
                                    }
                                }, 50);
                            } else {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(responseText.trim());
                                        alertDialog.setIcon(R.drawable.spam);

                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                progressBar.setVisibility(View.INVISIBLE);
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        });

                                        alertDialog.show();
                                    }


                                }, 50);

                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception in routing restores the progress bar and touch after 10 ms, so
                    // the screen is not left blocked.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 10);
                    String str = e.getMessage();

                }
            }
        }).start();
    }

    //===============================================================
    /*PARSE REPORT ROWS*/
    private void parseReportRows(String reportJson) {
        try {

            // Both sums are reset at the start, so a reload starts from zero instead of adding to
            // the previous total.
            totalProfitLoss = 0.0;
            lastProfitLoss = 0.0;


            // Expects an object with a "GT" array. Malformed JSON or a missing "GT" key throws,
            // and the catch hides the report after 100 ms.
            JSONObject jsonResponse = new JSONObject(reportJson);
            JSONArray gdnosArray = jsonResponse.getJSONArray("GT");
            // The list is assigned on this worker thread. The main thread reads it only after
            // handler receives message 1 below.
            gdnosList = new ArrayList<GDNOS>();


            // For an empty array, the earlier rows have already been replaced by this empty list,
            // and the report layouts are hidden when the "No Record Found" alert is dismissed.
            if (gdnosArray.length() != 0) {
                for (int i = 0; i < gdnosArray.length(); i++) {

                    GDNOS temp = new GDNOS();
                    JSONObject c = gdnosArray.getJSONObject(i);
                    // CSCRIPCODE is read without a has check, so a row missing it throws and
                    // aborts the whole parse.
                    temp.setscrpCode(c.getString(scripCodeKey));
                    // On Android, getString returns the text "null" for a JSON null, and this
                    // check treats that the same as a missing key.
                    if (c.has(scripNameKey) && !c.getString(scripNameKey).trim().equals("null")) {
                        temp.setCShortScript(c.getString(scripNameKey).trim());
                    } else {
                        temp.setCShortScript("");
                    }

                    // Only option types that are exactly CO or PO after trimming keep a strike
                    // price, formatted to two decimals, so 15000 becomes "15000.00". The stored
                    // type is the untrimmed text. A missing or different type gets price "0.00"
                    // and an empty type.
                    if (!c.has(optionTypeKey)) {
                        temp.setPrice("0.00");
                        temp.setOt("");
                    } else {
                        if (c.getString(optionTypeKey).trim().equals("CO")) {
                            Double price = Double.parseDouble(c.getString(strikePriceKey));
                            temp.setPrice(amountFormat.format(price));
                            temp.setOt(c.getString(optionTypeKey));
                        } else if (c.getString(optionTypeKey).trim().equals("PO")) {
                            Double price = Double.parseDouble(c.getString(strikePriceKey));
                            temp.setPrice(amountFormat.format(price));
                            temp.setOt(c.getString(optionTypeKey));

                        } else {
                            temp.setPrice("0.00");
                            temp.setOt("");

                        }
                    }
                    if (c.has(netQtyKey) && !c.getString(netQtyKey).trim().equals("null")) {
                        temp.setNetQty(c.getString(netQtyKey));
                    }else{
                        temp.setNetQty("0.00");
                    }

                    if (c.has(netAverageKey) && !c.getString(netAverageKey).trim().equals("null")) {

                        // A zero average skips formatting and is stored as "0.00", the same text
                        // amountFormat would produce.
                        if (Double.parseDouble(c.getString(netAverageKey)) != 0) {
                            Double price = Double.parseDouble(c.getString(netAverageKey));
                            temp.setAvg(amountFormat.format(price));
                        } else {
                            temp.setAvg("0.00");
                        }

                    } else {
                        temp.setAvg("0.00");
                    }

                    if (c.has(proLossKey) && !c.getString(proLossKey).trim().equals("null")) {

                        // A non-zero profit or loss is added to the total with its sign, while
                        // zero, missing or "null" adds nothing. For example, -50, 20.5 and a
                        // missing value give a total of -29.5 and row texts "-50.00", "20.50" and
                        // "0.00".
                        if (Double.parseDouble(c.getString(proLossKey)) < 0) {
                            Double price = Double.parseDouble(c.getString(proLossKey));
                            lastProfitLoss = Double.parseDouble(c.getString(proLossKey));
                            totalProfitLoss = lastProfitLoss + totalProfitLoss;
                            temp.setProLoss(amountFormat.format(price));
                        } else if (Double.parseDouble(c.getString(proLossKey)) > 0) {
                            Double price = Double.parseDouble(c.getString(proLossKey));
                            lastProfitLoss = Double.parseDouble(c.getString(proLossKey));
                            totalProfitLoss = lastProfitLoss + totalProfitLoss;
                            temp.setProLoss(amountFormat.format(price));
                        } else {
                            totalProfitLoss = 0 + totalProfitLoss;
                            temp.setProLoss("0.00");
                        }
                    } else {
                        totalProfitLoss = 0 + totalProfitLoss;
                        temp.setProLoss("0.00");
                    }

                    // Purchase quantity, high and low prices, market value, the 52-week values and
                    // the market rate are stored exactly as received. onItemClick formats the
                    // prices when it shows them.
                    if (c.has(purchQtyKey) && !c.getString(purchQtyKey).trim().equals("null")) {

                        temp.setPurQty(c.getString(purchQtyKey));
                    }else{
                        temp.setPurQty("0.00");
                    }

                    if (c.has(highPriceKey) && !c.getString(highPriceKey).trim().equals("null")) {

                        temp.setHiPrice(c.getString(highPriceKey));
                    } else {
                        temp.setHiPrice("0.00");
                    }
                    if (c.has(lowPriceKey) && !c.getString(lowPriceKey).trim().equals("null")) {
                        temp.setLwPrice(c.getString(lowPriceKey));
                    } else {
                        temp.setLwPrice("0.00");
                    }
                    if (c.has(purchAvgKey) && !c.getString(purchAvgKey).trim().equals("null")) {
                        if (Double.parseDouble(c.getString(purchAvgKey)) != 0) {

                            temp.setPurAvg(amountFormat.format(Double.parseDouble(c.getString(purchAvgKey))));
                        } else {
                            temp.setPurAvg("0.00");
                        }
                    } else {
                        temp.setPurAvg("0.00");
                    }
                    if (c.has(purchValueKey) && !c.getString(purchValueKey).trim().equals("null")) {
                        Double price = Double.parseDouble(c.getString(purchValueKey));
                        temp.setPurVal(amountFormat.format(price));
                    } else {
                        temp.setPurVal("0.00");
                    }
                    // Sales quantity is formatted to two decimals here, unlike the purchase and
                    // net quantities.
                    if (c.has(salesQtyKey) && !c.getString(salesQtyKey).trim().equals("null")) {
                        temp.setSaleQty(amountFormat.format(Double.parseDouble(c.getString(salesQtyKey))));
                    } else {
                        temp.setSaleQty("0.00");
                    }
                    if (c.has(salesAvgKey) && !c.getString(salesAvgKey).trim().equals("null")) {
                        if (Double.parseDouble(c.getString(salesAvgKey)) != 0) {
                            temp.setSaleAvg(amountFormat.format(Double.parseDouble(c.getString(salesAvgKey))));
                        } else {
                            temp.setSaleAvg("0.00");
                        }
                    } else {
                        temp.setSaleAvg("0.00");
                    }
                    if (c.has(salesValueKey) && !c.getString(salesValueKey).trim().equals("null")) {
                        Double price = Double.parseDouble(c.getString(salesValueKey));
                        temp.setSaleVal(amountFormat.format(price));
                    } else {
                        temp.setSaleVal("0.00");
                    }
                    if (c.has(netValueKey) && !c.getString(netValueKey).trim().equals("null")) {
                        if (Double.parseDouble(c.getString(netValueKey)) != 0) {
                            Double price = Double.parseDouble(c.getString(netValueKey));
                            temp.setNetVal(amountFormat.format(price));
                        } else {
                            temp.setNetVal("0.00");
                        }
                    } else {
                        temp.setNetVal("0.00");
                    }
                    if (c.has(markValueKey) && !c.getString(markValueKey).trim().equals("null")) {
                        temp.setMktVal(c.getString(markValueKey));
                    } else {
                        temp.setMktVal("0.00");
                    }
                    if (c.has(week52LowKey) && !c.getString(week52LowKey).trim().equals("null")) {
                        temp.set52WL(c.getString(week52LowKey));
                    } else {
                        temp.set52WL("0.00");
                    }
                    if (c.has(week52HighKey) && !c.getString(week52HighKey).trim().equals("null")) {
                        temp.set52WH(c.getString(week52HighKey));
                    } else {
                        temp.set52WH("0.00");
                    }
                    if (c.has(marketKey) && !c.getString(marketKey).trim().equals("null")) {
                        temp.set_mktRate(c.getString(marketKey));
                    } else {
                        temp.set_mktRate("0.00");
                    }

                    if (c.has(todayProLossKey) && !c.getString(todayProLossKey).trim().equals("null")) {
                        temp.set_todayPrLoss(c.getString(todayProLossKey));
                    } else {
                        temp.set_todayPrLoss("0.00");
                    }

                    // The three dates are converted with Encryption.Date. A missing date becomes
                    // empty text.
                    if (c.has(lastUpdateDateKey) && !c.getString(lastUpdateDateKey).trim().equals("null")) {

                        Encryption e = new Encryption();
                        temp.set_lastUpdateDate(e.Date(c.getString(lastUpdateDateKey)));
                    } else {
                        temp.set_lastUpdateDate("");
                    }

                    // Trade counts default to empty text, which onItemClick shows as a blank after
                    // the colon.
                    if (c.has(noOfTradesKey) && !c.getString(noOfTradesKey).trim().equals("null")) {
                        temp.set_noTrades(c.getString(noOfTradesKey));
                    } else {
                        temp.set_noTrades("");
                    }
                    if (c.has(volTradedTodayKey) && !c.getString(volTradedTodayKey).trim().equals("null")) {
                        temp.set_tradeToday(c.getString(volTradedTodayKey));
                    } else {
                        temp.set_tradeToday("");
                    }
                    if (c.has(transactionDateKey) && !c.getString(transactionDateKey).trim().equals("null")) {
                        Encryption e = new Encryption();
                        temp.set_tranDate(e.Date(c.getString(transactionDateKey)));
                    } else {
                        temp.set_tranDate("");
                    }
                    if (c.has(expiryDateKey) && !c.getString(expiryDateKey).trim().equals("null")) {
                        Encryption e = new Encryption();
                        temp.set_expiryDate(e.Date(c.getString(expiryDateKey)));
                    } else {
                        temp.set_expiryDate("");
                    }

                    // FIBSACCT fills the client name shown in infoBox3, and CCLIENTCODE fills
                    // infoBox1.
                    if (c.has(fibsAccountKey) && !c.getString(fibsAccountKey).trim().equals("null")) {
                        temp.set_clientName((c.getString(fibsAccountKey)).trim());
                    } else {
                        temp.set_clientName("");
                    }

                    if (c.has(clientCodeKey) && !c.getString(clientCodeKey).trim().equals("null")) {
                        temp.set_clientCode((c.getString(clientCodeKey)).trim());
                    } else {
                        temp.set_clientCode("");
                    }

                    // The original client code and name become the family code and name. The popup
                    // shows them, and a long-press publishes the code as strClientFilter2.
                    if (c.has(originalClientCodeKey) && !c.getString(originalClientCodeKey).trim().equals("null")) {
                        temp.set_FamilyClientCode((c.getString(originalClientCodeKey)).trim());
                    } else {
                        temp.set_FamilyClientCode("");
                    }

                    if (c.has(originalClientNameKey) && !c.getString(originalClientNameKey).trim().equals("null")) {
                        temp.set_FamilyClientName((c.getString(originalClientNameKey)).trim());
                    } else {
                        temp.set_FamilyClientName("");
                    }
                    //Insert in List
                    gdnosList.add(temp);
                }

                // Sent only after the loop finishes, so handler always sees a complete list.
                handler.sendEmptyMessage(1);

            } else {

                // The "No Record Found" alert is posted after one second. Touch and the progress
                // bar are restored only when OK is pressed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("No Record Found");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                progressBar.setVisibility(View.INVISIBLE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                reportLayout.setVisibility(View.GONE);
                                totalViewLayout.setVisibility(View.GONE);
                            }
                        });

                        alertDialog.show();
                    }
                }, 1000);

            }

        } catch (Exception e) {
            // Any parse failure, including a bad number in any column, hides the report and
            // restores touch after 100 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    reportLayout.setVisibility(View.GONE);
                    totalViewLayout.setVisibility(View.GONE);

                }
            }, 100);


            String str = e.getMessage();

        }
    }

    //=======================================================================
    /*SETTING  ITEM CLICK LISTENER*/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        try {

            // Builds a new popup for each tap from popup_familywise_gdnos. setCancelable(true)
            // lets the back key close it.
            Dialog dialog = new Dialog(getActivity(),R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_familywise_gdnos);
            LinearLayout detailLayout;
            TextView familyCodeDetail = (TextView)dialog.findViewById(R.id.lblGCScrCd);
            TextView quantityDetail = (TextView)dialog.findViewById(R.id.lblGCNetQty);
            TextView averageDetail = (TextView)dialog.findViewById(R.id.lblGCAvg);
            TextView mktratedetail = (TextView)dialog.findViewById(R.id.lblGCMktRt);
            TextView proloss = (TextView)dialog.findViewById(R.id.lblGCPLSS);
            TextView purchQtyTextView = (TextView)dialog.findViewById(R.id.lblSecond1);
            TextView salesQtyTextView = (TextView)dialog.findViewById(R.id.lblSecond2);
            TextView netValTextView = (TextView)dialog.findViewById(R.id.lblThird1);
            TextView purchValTextView = (TextView)dialog.findViewById(R.id.lblThird2);
            TextView salesValTextView = (TextView)dialog.findViewById(R.id.lblThird3);
            TextView clientColonAccount = (TextView)dialog.findViewById(R.id.lblFourth1);



            LinearLayout extraContent = (LinearLayout)dialog.findViewById(R.id.layDetailContentRow);
            LinearLayout extraContentStkOT = (LinearLayout)dialog.findViewById(R.id.layStkOT);

            TextView hiprice =(TextView)dialog.findViewById(R.id.txtGDHiPrice);
            TextView lwprice = (TextView)dialog.findViewById(R.id.txtGDLwPrice);
            TextView purqty = (TextView)dialog.findViewById(R.id.txtGCPurQty);
            TextView puravg = (TextView)dialog.findViewById(R.id.txtGCPurAvg);
            TextView purval = (TextView)dialog.findViewById(R.id.txtGCPurVal);
            TextView netval = (TextView)dialog.findViewById(R.id.txtGCNetVal);
            TextView saleqty = (TextView)dialog.findViewById(R.id.txtGCSaleQty);
            TextView saleavg = (TextView)dialog.findViewById(R.id.txtGCSaleAvg);
            TextView saleval = (TextView)dialog.findViewById(R.id.txtGCSaleVal);
            TextView mktval = (TextView)dialog.findViewById(R.id.txtGCMktVal);
            TextView fiftytwowl = (TextView)dialog.findViewById(R.id.txtGCWL);
            TextView fiftytwowh = (TextView)dialog.findViewById(R.id.txtGCWH);
            TextView nameofScript = (TextView)dialog.findViewById(R.id.txtnar);
            TextView txtmarketRate = (TextView)dialog.findViewById(R.id.txtMkt);

            extraContent.setVisibility(View.VISIBLE);

            TextView profitLossToday = (TextView)dialog.findViewById(R.id.txttodayPrLoss);
            TextView noOftrades = (TextView)dialog.findViewById(R.id.txtnoTrades);
            TextView notradetoday = (TextView)dialog.findViewById(R.id.txttradeToday);
            TextView lastUpdateday = (TextView)dialog.findViewById(R.id.txtlstupdateDt);


            TextView stkPrice = (TextView)dialog.findViewById(R.id.lblStkPrice);
            TextView otValue = (TextView)dialog.findViewById(R.id.txtOT);


            // Hides the keyboard and clears the search focus, so the popup is not covered by the
            // keyboard.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(gdnosListView.getWindowToken(), 0);
            searchEdit.clearFocus();


            // Highlights the tapped row through the adapter, and the row's stored texts fill the
            // popup.
            GDNOS temp = gdnosList.get(position);
            adapter.setSelectedIndex(position);

            nameofScript.setText(temp.getCShortScript());
            familyCodeDetail.setText(temp.get_FamilyClientCode());
            quantityDetail.setText(temp.getNetQty());
            mktratedetail.setText(temp.get_mktRate());

            // getProLoss holds the "0.00"-formatted text set in parseReportRows. Negative values get
            // the red background; zero and positive values get green.
            if (Double.valueOf(Double.parseDouble(temp.getProLoss())) < 0) {
                proloss.setText(temp.getProLoss());
                proloss.setBackgroundResource(R.drawable.red);

            } else {
                proloss.setText(temp.getProLoss());
                proloss.setBackgroundResource(R.drawable.green);
            }

            averageDetail.setText(temp.getAvg());

            purchQtyTextView.setText("Purchase Qty :"+temp.getPurQty());
            salesQtyTextView.setText("Sales Qty :"+temp.getSaleQty());
            netValTextView.setText(temp.getNetVal());

            purchValTextView.setText(temp.getPurVal());
            salesValTextView.setText(temp.getSaleVal());

            clientColonAccount.setText(temp.get_FamilyClientName());

            // Each empty text falls back to "0.00". parseReportRows already stores "0.00" for
            // missing or "null" values, so the empty branch runs only when the server sent an
            // empty string. Non-empty prices are reformatted, so a high price of "1520.5" shows as
            // " : 1520.50".
            if (temp.getSaleQty().equals("")) {
                saleqty.setText(" : " + temp.getSaleQty() + "0.00");

            } else {
                saleqty.setText(" : " + temp.getSaleQty());

            }

            if (temp.getPurQty().equals("")) {
                purqty.setText(" : " + temp.getPurQty() + "0.00");

            } else {
                purqty.setText(" : " + temp.getPurQty());

            }

            if (temp.getHiPrice().equals("")) {
                hiprice.setText(" : " + temp.getHiPrice() + "0.00");

            } else {
                hiprice.setText(" : " + amountFormat.format(Double.parseDouble(temp.getHiPrice())));
            }

            if (temp.getLwPrice().equals("")) {
                lwprice.setText(" : " + temp.getLwPrice() +"0.00");

            } else {
                lwprice.setText(" : " + amountFormat.format(Double.parseDouble(temp.getLwPrice())));

            }

            if (temp.getPurAvg().equals("")) {
                puravg.setText(" : " + temp.getPurAvg()+"0.00");

            } else {
                puravg.setText(" : " + amountFormat.format(Double.parseDouble(temp.getPurAvg())));

            }

            if (temp.getPurVal().equals("")) {
                purval.setText(" : " + temp.getPurVal() +"0.00");

            } else {
                purval.setText(" : " + amountFormat.format(Double.parseDouble(temp.getPurVal())));

            }

            if (temp.getNetVal().equals("")) {
                netval.setText(" : " + temp.getNetVal() + "0.00");

            } else {
                netval.setText(" : " + amountFormat.format(Double.parseDouble(temp.getNetVal())));

            }

            if (temp.getSaleAvg().equals("")) {
                saleavg.setText(" : " + temp.getSaleAvg()+"0.00");

            } else {
                saleavg.setText(" : " + amountFormat.format(Double.parseDouble(temp.getSaleAvg())));

            }

            if (temp.getSaleVal().equals("")) {
                saleval.setText(" : " + temp.getSaleVal() + "0.00");

            } else {
                saleval.setText(" : " + amountFormat.format(Double.parseDouble(temp.getSaleVal())));

            }

            if (temp.getMktVal().equals("")) {
                mktval.setText(" : " + temp.getSaleQty() + "0.00");

            } else {
                mktval.setText(" : " + amountFormat.format(Double.parseDouble(temp.getMktVal())));

            }




            if (temp.get52WL().equals("")) {
                fiftytwowl.setText(" : " + temp.get52WL() + "0.00");

            } else {
                fiftytwowl.setText(" : " + amountFormat.format(Double.parseDouble(temp.get52WL())));

            }
            if (temp.get52WH().equals("")) {
                fiftytwowh.setText(" : " + temp.get52WH() +"0.00");

            } else {
                fiftytwowh.setText(" : " + amountFormat.format(Double.parseDouble(temp.get52WH())));

            }

            if (temp.get_mktRate().equals("")) {
                txtmarketRate.setText(" : " + temp.get_mktRate() + "0.00");

            } else {
                txtmarketRate.setText(" : " + amountFormat.format(Double.parseDouble(temp.get_mktRate())));

            }

            nameofScript.setText(temp.getCShortScript());



            // Today's profit or loss is always parsed. Its default "0.00" parses fine, but
            // non-numeric text throws, the catch absorbs it, and no popup appears.
            profitLossToday.setText(" : " + amountFormat.format(Double.parseDouble(temp.get_todayPrLoss())));
            // The counts are shown as whole numbers with integerFormat; an empty count is shown blank.
            noOftrades.setText(" : " + (temp.get_noTrades().trim().isEmpty() ? "" : integerFormat.format(Double.parseDouble(temp.get_noTrades()))));
            notradetoday.setText(" : " + (temp.get_tradeToday().trim().isEmpty() ? "" : integerFormat.format(Double.parseDouble(temp.get_tradeToday()))));
            lastUpdateday.setText(" : " + temp.get_lastUpdateDate());

            // The strike price and option type shown here come from LongPressData, not from the
            // tapped row. The colors below follow the tapped row's own option type.
            String[] longPressParts = Constants.LongPressData.split("\\|", -1);
            String strPrice = longPressParts[1];
            String strOT = longPressParts[0];

            stkPrice.setText(" : "+ strPrice);
            otValue.setText(" : "+ strOT);
            extraContentStkOT.setVisibility(View.VISIBLE);

            // The color rule is CO yellow, PO green and white otherwise. CO is matched against the
            // trimmed type and PO against the untrimmed one.
            if (temp.getOt().trim().contains("CO")) {
                stkPrice.setTextColor(Color.parseColor("#FFFF00"));
                otValue.setTextColor(Color.parseColor("#FFFF00"));
            } else if (temp.getOt().contains("PO")) {
                stkPrice.setTextColor(Color.parseColor("#00FF00"));
                otValue.setTextColor(Color.parseColor("#00FF00"));
            } else {
                stkPrice.setTextColor(Color.parseColor("#FFFFFF"));
                otValue.setTextColor(Color.parseColor("#FFFFFF"));
            }


            // Hides the layDetailContentRowNDSMarket section of the popup for this report.
            detailLayout = (LinearLayout)dialog.findViewById(R.id.layDetailContentRowNDSMarket);
            detailLayout.setVisibility(View.GONE);


            // Shown only after every field has been filled. Any exception before this line means
            // the popup never appears.
            dialog.show();


        }catch (Exception e){

            String str = e.getMessage();

        }

    }
}
