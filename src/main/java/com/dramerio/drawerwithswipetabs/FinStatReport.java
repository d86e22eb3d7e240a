/*
 * Shows a client's financial-statement ledger as a searchable list with a closing-balance banner,
 * refreshes it from a SOAP service, and can fetch the same report as a PDF to save and share. On
 * create, a worker thread parses the JSON held in reportJson through loadLedgerJson, which fills
 * ledgers and Constants.strGAmt and then sends message 1 to handler; handler binds the adapter and
 * paints the balance on the UI thread. A swipe or the popup's refresh item builds eleven request
 * properties and calls initiateSerViceCall, whose fileHandler takes the fourth "~" part of the
 * reply back into loadLedgerJson. The PDF button calls makePdfService; a "99~" reply goes through
 * pdfHandler, which downloads the file with Volley, writes it to disk and opens a share chooser.
 * Worker threads and the main thread share ledgers, res, responseData and several static fields of
 * Constants.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustAdaFinStat;
import com.dramerio.CustAdapter.LdLedger;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own row-click listener, so taps on the ledger list arrive in onItemClick. Every view
 * field below is assigned in onCreate and stays null until it runs.
 */
public class FinStatReport extends Activity implements
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Built in onCreate on the main thread, so it runs on the main looper. loadLedgerJson and
     * dataforPDF send it what=1 from worker threads, and its handleMessage then touches the views.
     */
    public Handler handler = null;
    ListView ledgerList = null;
    EditText searchBox;
    Activity activity;
    ProgressBar progressBar;
    TextView balanceLabel;
    TextView toolbarTitle;
    TextView balanceValue;
    TextView periodLabel;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced with a new list on each parse that finds rows. handler wraps it in a new adapter,
     * and onItemClick reads it by the tapped position.
     */
    List<LdLedger> ledgers;
    /**
     * Set by the parsers to the last row's running balance, then overwritten in handler with the
     * value parsed from Constants.strGAmt.
     */
    Double balanceAmount;
    Boolean loadingFlag = false;
    /**
     * Read once, by the startup thread. It must be JSON with a "GT" array unless it is exactly "No
     * Internet".
     */
    public String reportJson = Constants.ConLedgerFN; // ConLedgerFN
    CustAdaFinStat adapter;
    int counter = 0;
    /**
     * Number of "GT" entries in the last parsed reply, zero included.
     */
    int recordCount;
    /**
     * Raw text of the last payload given to loadLedgerJson; dataforPDF parses this same field as
     * XML.
     */
    String reportData;

    /**
     * Used only by onItemClick for the balance button, with the device locale's symbols: 1234.5
     * becomes "1234.50" where the decimal mark is a point.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    AlertDialog.Builder dialogBuilder;
    String pendingText = "";

    /**
     * Name of the SharedPreferences file that logout empties.
     */
    public static final String MyPASSWORD = "MyPass";

    /**
     * Last row's running balance at two decimals, written by both parsers from worker threads.
     */
    public static String strGAmt;
    /**
     * Last raw reply given to fileHandler, before it is split on "~".
     */
    public String data;


    // pdf start for download share and download
    public static final String TAG = "Download PDF";
    /**
     * The ledger payload most recently handed to loadLedgerJson: reportJson at startup, or the
     * fourth "~" part of a refresh reply.
     */
    public String res;
    ImageView pdfDownloadButton;
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Receives what=1 from makePdfService once the PDF request returns a "99~" reply; it reads
     * responseData, which is written before that message is sent.
     */
    Handler pdfHandler = null;
    /**
     * A new queue is created for each download and kept here so onBackPressed and onStop can
     * cancel requests tagged with TAG.
     */
    RequestQueue requestQueue;
    /**
     * Reply text of the last PDF request, written on the worker thread in makePdfService and split
     * in pdfHandler.
     */
    String responseData = "";
    /**
     * Cleared by onBackPressed; pdfHandler checks it before building a download request, so no new
     * download starts after the user has backed out.
     */
    boolean downloadEnabled = true;
    ImageView userProfileImage;
    // pdf end


    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_ledger_report_main);

        // An empty VmPolicy replaces the default one. With no checks set, the platform's file-URI
        // exposure check is off, and the share intent below passes a Uri.fromFile address.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        ledgerList = (ListView) findViewById(R.id.lstFinStat);

        //pdf Code
        pdfDownloadButton = (ImageView) findViewById(R.id.downloadPdf);

        dialogBuilder = new AlertDialog.Builder(this);

        balanceLabel = (TextView) findViewById(R.id.lblgrm);
        balanceValue = (TextView) findViewById(R.id.txtgrm);
        periodLabel = (TextView) findViewById(R.id.lblyrs);

        progressBar = (ProgressBar) findViewById(R.id.pgBar);
        // MULTIPLY tints the spinner's indeterminate drawable with the given RGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        ledgerList.setOnItemClickListener(this);
        searchBox = (EditText) findViewById(R.id.search);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        userProfileImage = (ImageView) findViewById(R.id.userPro);

        // pull to refresh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // The pull-to-refresh spinner cycles through these four system colours.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                try {

                    // A limit of -1 keeps trailing empty fields. "a|b|c|d|" gives five parts with
                    // "" last, so index 4 still exists. A string with fewer than five parts
                    // throws, and the generic catch below shows the "Internet Not Connected"
                    // toast.
                    String[] RefreshData = Constants.RefreshPara.split("\\|", -1);

                    String tdStdt = RefreshData[0];
                    String tdEdt = RefreshData[1];
                    String finYr = RefreshData[2];
                    String exch = RefreshData[3];
                    String include = RefreshData[4];

                    String methodName = "getFinancialstatement";

                    // Eleven named properties. The popup-menu refresh builds the same names and
                    // values, and the PDF request differs only in the method name.
                    PropertyInfo[] propertyArray = new PropertyInfo[]{
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo(),
                            new PropertyInfo()
                    };

                    propertyArray[0].setName("tdStartdate");
                    propertyArray[0].setValue(tdStdt);
                    propertyArray[1].setName("tdEnddate");
                    propertyArray[1].setValue(tdEdt);
                    propertyArray[2].setName("tcClientcode");
                    propertyArray[2].setValue(Constants.LD_UID);
                    propertyArray[3].setName("lcFirmnumber");
                    propertyArray[3].setValue(Constants.ConLDFirmNum);
                    propertyArray[4].setName("lcFinancialYear");
                    propertyArray[4].setValue(finYr);
                    propertyArray[5].setName("lcBranchId");
                    propertyArray[5].setValue(Constants.ConBranchId);
                    propertyArray[6].setName("lcDataString");
                    propertyArray[6].setValue(Constants.LD_ConStr);
                    propertyArray[7].setName("lcMenuName");
                    propertyArray[7].setValue("LD Financial Statement");
                    propertyArray[8].setName("lcExchangeCode");
                    propertyArray[8].setValue(Constants.finExchangeCode);
                    propertyArray[9].setName("lcIncludeMargin");
                    propertyArray[9].setValue(include);
                    propertyArray[10].setName("lcSegment");
                    propertyArray[10].setValue(Constants.segSelection);

                    // Returns at once after starting a worker thread, so the resets below run
                    // while the call is in flight.
                    initiateSerViceCall(methodName, propertyArray);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    // Blanks the old totals so they don't show while new rows load; handler fills
                    // them again after a parse that finds rows.
                    balanceLabel.setText("");
                    balanceValue.setText("");
                    searchBox.setText("");
                    searchBox.clearFocus();

                    // Stays disabled until fileHandler's trailing post, or one of its alert OK
                    // buttons, enables the list and search box again.
                    ledgerList.setEnabled(false);
                    searchBox.setEnabled(false);

                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Toast.makeText(FinStatReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
                }
            }
        });

        pdfDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share prompt appears only when the list has at least one row.
                if (ledgerList.getCount() > 0) {

                    // The same builder is reused on every click; message and buttons are set again
                    // each time before create.
                    dialogBuilder.setMessage("Do you want to Download and Share Pdf ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Financial Statement Report";

                                        String[] RefreshData = Constants.RefreshPara.split("\\|", -1);

                                        String tdStdt = RefreshData[0];
                                        String tdEdt = RefreshData[1];
                                        String finYr = RefreshData[2];
                                        String exch = RefreshData[3];
                                        String include = RefreshData[4];

                                        // Same parameters as the ledger refresh, but this service
                                        // method produces the PDF. makePdfService parses its
                                        // "~"-separated reply.
                                        String methodName = "getFinancialStmt";

                                        PropertyInfo[] propertyArray = new PropertyInfo[]{
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo(),
                                                new PropertyInfo()
                                        };

                                        propertyArray[0].setName("tdStartdate");
                                        propertyArray[0].setValue(tdStdt);
                                        propertyArray[1].setName("tdEnddate");
                                        propertyArray[1].setValue(tdEdt);
                                        propertyArray[2].setName("tcClientcode");
                                        propertyArray[2].setValue(Constants.LD_UID);
                                        propertyArray[3].setName("lcFirmnumber");
                                        propertyArray[3].setValue(Constants.ConLDFirmNum);
                                        propertyArray[4].setName("lcFinancialYear");
                                        propertyArray[4].setValue(finYr);
                                        propertyArray[5].setName("lcBranchId");
                                        propertyArray[5].setValue(Constants.ConBranchId);
                                        propertyArray[6].setName("lcDataString");
                                        propertyArray[6].setValue(Constants.LD_ConStr);
                                        propertyArray[7].setName("lcMenuName");
                                        propertyArray[7].setValue("LD Financial Statement");
                                        propertyArray[8].setName("lcExchangeCode");
                                        propertyArray[8].setValue(Constants.finExchangeCode);
                                        propertyArray[9].setName("lcIncludeMargin");
                                        propertyArray[9].setValue(include);
                                        propertyArray[10].setName("lcSegment");
                                        propertyArray[10].setValue(Constants.segSelection);

                                        // Runs the call on its own thread. The spinner shown above
                                        // stays up until the download finishes or fails, or a
                                        // failure alert's OK hides it.
                                        makePdfService(methodName, propertyArray);
                                    } catch (Exception e) {
                                        String message = e.getMessage();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = dialogBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();
                }
            }
        });
        // Handles only what=1. It can run after the user has left; downloadEnabled guards that
        // case.
        pdfHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (responseData.contains("99")) {
                        // Element 1 of the "~" split is the file name. For a reply
                        // "99~report.pdf", the name is "report.pdf" and the URL is
                        // Constants.pdf1stUrl followed by "report.pdf".
                        String[] filepath = responseData.split("\\~");
                        String fName = filepath[1];

                        Constants.pdfName = fName;
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String fileUrl = Constants.pdfUrl;

                        if (!downloadEnabled) {
                            return;
                        }

                        // Volley hands the whole response body to onResponse as bytes, on the main
                        // thread.
                        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, fileUrl, new Response.Listener<byte[]>() {
                            @Override
                            public void onResponse(byte[] response) {
                                if (response != null) {
                                    try {
                                        // Uses external storage when CheckForSDCard reports a
                                        // card, otherwise the system root directory, with
                                        // Utills.downloadDirectory as the subfolder name in both
                                        // cases.
                                        if (new CheckForSDCard().isSDCardPresent()) {
                                            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                        }
                                        else{
                                            downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                        }
                                        // mkdir creates only the last path level, so the parent
                                        // must already exist.
                                        if (!downloadDir.exists()) {
                                            downloadDir.mkdir();

                                        }

                                        // The name comes from the server reply. isInsideDirectory
                                        // rejects one that resolves outside downloadDir, and the
                                        // IOException drops into the catch below, which hides the
                                        // spinner.
                                        pdfFile = new File(downloadDir, Constants.pdfName);
                                        if (!isInsideDirectory(downloadDir, pdfFile)) {
                                            throw new IOException("Invalid file name: " + Constants.pdfName);
                                        }
                                        // FileOutputStream then writes from offset zero into the
                                        // existing or new file.
                                        if (!pdfFile.exists()) {
                                            pdfFile.createNewFile();
                                        }
                                        FileOutputStream output = new FileOutputStream(pdfFile);

                                        InputStream in1 = new ByteArrayInputStream(response);
                                        // Copies in 1024-byte chunks. A 2500-byte body is written
                                        // as 1024, 1024 and 452 bytes, then read returns -1 and
                                        // the loop stops.
                                        final int BUFFER_SIZE = 1024;
                                        byte[] buffer = new byte[BUFFER_SIZE];
                                        int len = 0;
                                        while ((len = in1.read(buffer)) != -1) {
                                            output.write(buffer, 0, len);
                                        }

                                        FileOutputStream outputStream;
                                        // Also writes the same bytes to app-private storage under
                                        // the same name; MODE_PRIVATE replaces any earlier file
                                        // there.
                                        outputStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                        outputStream.write(response);

                                        // The shared Uri points at the external copy, not the
                                        // private one.
                                        Uri pdfPath = Uri.fromFile(pdfFile);

                                        //Share the file here (using Intent) with other messaging apps

                                        Intent sendIntent = new Intent(Intent.ACTION_SEND);

                                                                //Type of file to share
                                        sendIntent.setType("application/pdf");

                                                                // Create the URI from the file
                                        sendIntent.putExtra(Intent.EXTRA_STREAM, pdfPath);

                                                                // Subject of the message, if needed
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");

                                                                // Body of the message
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                        // Hides the spinner before the chooser takes over the
                                        // screen.
                                        progressBar.setVisibility(View.INVISIBLE);
                                        startActivity(Intent.createChooser(sendIntent, "Sharing Reports Generated"));
                                        outputStream.close();

                                    } catch (Exception e) {
                                        // Any failure in the write-and-share steps is only logged;
                                        // the user sees the spinner disappear with no message.
                                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                        progressBar.setVisibility(View.INVISIBLE);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Network failures hide the spinner and show a short retry toast.
                                error.printStackTrace();
                                progressBar.setVisibility(View.INVISIBLE);
                               Toast.makeText(FinStatReport.this,"Network Error, Please Try Again ",Toast.LENGTH_SHORT).show();

                            }
                        }, null);

                        try {
                            // HurlStack uses HttpURLConnection for the transfer. Keeping the queue
                            // in the field is what lets the back and stop handlers cancel it.
                            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                            request.setTag(TAG);
                            requestQueue.add(request);
                        } catch (Exception e) {
                            String s = e.getMessage();
                        }

                        // retry rethrows the error, so the first failure goes straight to the
                        // error listener. The timeout is 500000 ms.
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
                    } else {
                        // Reached when responseData lacks "99". The spinner is hidden only when OK
                        // is pressed.
                        AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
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
        // Opens a popup with the user_profile menu. onPrepareOptionsMenu clears and re-inflates it
        // and sets the welcome title before it shows.
        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(FinStatReport.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.user_profile, popupMenu.getMenu());
                onPrepareOptionsMenu(popupMenu.getMenu());
                popupMenu.show();
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Abstract Method of TextWatcher Interface.
                try {
                    // The query is lower-cased with the device locale before the adapter filters
                    // on it.
                    String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());

                    // Before the first load the adapter is null; the resulting exception is caught
                    // and ignored.
                    adapter.filter(text);
                } catch (Exception e) {
                    String s1 = e.getMessage();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                       int before, int count) {

                // An empty box blanks the balance banner, and nothing here restores it; the next
                // load fills it again.
                if (s.toString().equals("")) {
                    balanceLabel.setText("");
                    balanceValue.setText("");
                }
            }
        });

        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    try {
                        // Each load gets a new adapter over the current ledgers list, so any
                        // search filter in effect is dropped.
                        adapter = new CustAdaFinStat(FinStatReport.this, ledgers);
                        ledgerList.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);

                        // The banner is chosen by the sign of Constants.strGAmt, which
                        // loadLedgerJson sets to the first row's raw running balance. "1500.5"
                        // shows "1500.5 Dr" in red, "-20" shows "-20 Cr" in light blue, and "0"
                        // shows "0" in white.
                        balanceAmount = Double.valueOf(Constants.strGAmt);
                        if (balanceAmount > 0) {
                            periodLabel.setText("From and To Date  :  " + Constants.FinDate);
                            balanceValue.setTextColor(Color.parseColor("#FD3131"));
                            balanceValue.setText(Constants.strGAmt + " Dr");
                            balanceLabel.setText("Final Debit  Balance : ");

                        }else if(balanceAmount < 0){
                            periodLabel.setText("From and To Date :" + Constants.FinDate);
                            balanceValue.setTextColor(Color.parseColor("#B0C4FF"));
                            balanceValue.setText(Constants.strGAmt + " Cr");
                            balanceLabel.setText("Final Credit Balance : ");

                        }
                        else {
                            periodLabel.setText("From and To Date :" + Constants.FinDate);
                            balanceValue.setTextColor(Color.parseColor("#FFFFFF"));
                            balanceValue.setText(Constants.strGAmt);
                            balanceLabel.setText("Final Balance : ");

                        }
                    } catch (NullPointerException e) {
                        MyApplication.getInstance().trackException(e);
                        e.printStackTrace();
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                    }
                }
            }
        };
        // Shown before parsing starts; hidden by handler, or by the OK button of an alert.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                // reportJson starts as Constants.ConLedgerFN. The text "No Internet" in it means
                // no data was fetched, so an alert is shown instead of parsing.
                res = reportJson;
                if ("No Internet".equals(res)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
                            alertDialog.setTitle("Alert");

                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Internet Not available");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialog.show();

                        }
                    }, 1000);
                } else {
                    // Parses on this worker thread; loadLedgerJson reaches the UI only through
                    // handler or posted runnables.
                    loadLedgerJson(res);

                }

            }
        }).start();
    }

    /**
     * Requests the PDF report on a worker thread. A reply starting with "99~" is stored in
     * responseData and handed to pdfHandler; any other reply shows a failure alert.
     */
    public void makePdfService(final String serviceName, final PropertyInfo[] propertyArray) {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    // Blocks this worker thread until the SOAP call returns its reply text.
                    String result = AndroidUtils.callWebService(serviceName, propertyArray);
                    Message msgObj = new Message();
                    msgObj.obj = result;
                    responseData = result;

                    // Only this exact prefix leads to a download.
                    if (result.startsWith("99~")) {
                        pdfHandler.sendEmptyMessage(1);

                    } else {
                        // Dialogs must be created on the UI thread, so the alert is posted to the
                        // main looper 50 ms later.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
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
                catch (NullPointerException e) {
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
 * Builds the same ledger rows as loadLedgerJson from reportData read as XML "GT" elements. It sets
 * no row dates, and it records Constants.scripName.
 */
public void dataforPDF() {
    try {
        XMLDOMParser parser = new XMLDOMParser();
        // The XML is read from the string's bytes in the platform default charset.
        Document doc = parser.getDocument(new ByteArrayInputStream(reportData
                .getBytes()));
        NodeList nl = doc.getElementsByTagName("GT");

        recordCount = nl.getLength();
        if (nl.getLength() != 0) {
            ledgers = new ArrayList<LdLedger>();
            LdLedger ledger = null;
            // US symbols force "." as the decimal mark, so 1234.5 formats as "1234.50" even where
            // the device would use a comma.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

            for (int i = 0; i < nl.getLength(); i++) {
                ledger = new LdLedger();
                Element e = (Element) nl.item(i);

                Constants.scripName = "CDESCRIPT";

                ledger.setVoucher(parser.getValue(e, "CVOUCHER"));
                // Only the last element sets strGAmt and balanceAmount, from its running balance.
                if (i == nl.getLength() - 1) {

                    strGAmt = df.format(Double.parseDouble(parser.getValue(e, "NRUNNING")));

                    balanceAmount = Double.parseDouble(strGAmt);
                }
                //Dr-Cr
                if (Double.parseDouble(parser.getValue(e, "NCRAMOUNT")) == 0) {
                    ledger.setCrBal("0.00");

                } else {

                    ledger.setCrBal(df.format(Double.parseDouble(parser.getValue(e,
                            "NCRAMOUNT"))));
                }
                if (Double.parseDouble(parser.getValue(e, "NDRAMOUNT")) == 0) {
                    ledger.setDrBal("0.00");

                } else {
                    ledger.setDrBal(df.format(Double.parseDouble(parser.getValue(e,
                            "NDRAMOUNT"))));
                }

                ledger.setBalance(parser.getValue(e, "NRUNNING")); // calculated balance
                ledger.setNarr(parser.getValue(e, "CDESCRIPT"));

                // Blank or whitespace-only exchange and bank codes are stored as "NA"; the detail
                // dialog shows them as they are.
                if ((parser.getValue(e, "CEXCHCODE").trim().length() == 0)) {
                    ledger.setExch("NA");
                } else {
                    ledger.setExch(parser.getValue(e, "CEXCHCODE"));
                }
                if ((parser.getValue(e, "CBANKCODE").trim().length() == 0)) {
                    ledger.setBankCode("NA");
                } else {
                    ledger.setBankCode(parser.getValue(e, "CBANKCODE"));
                }
                ledgers.add(ledger);
            }

            if (ledgers.size() > 0) {
                int objectCount = ledgers.size();

                // objectCount - objectCount is zero, so the body acts only on the first pass. It
                // copies the drcr value of the last row built, held in ledger, into strGAmt and
                // Constants.strGAmt.
                for (int i = 0; i < objectCount; i++) {

                    if (i == (objectCount - objectCount)) {
                        strGAmt = ledger.getDrCrBal();
                        Constants.strGAmt = strGAmt;
                    }
                }
            }
            handler.sendEmptyMessage(1);

        } else {

            // An empty "GT" list shows "No Record Found" on the UI thread; its OK hides the
            // spinner.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                               @Override
                               public void run() {

                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
                                alertDialog.setTitle("Alert");

                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Record Found");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();
                            }

                            catch (Exception e){
                                MyApplication.getInstance().trackException(e);
                            }

                                   }
                               }, 50);
        }
    }
    catch (NullPointerException e) {
        MyApplication.getInstance().trackException(e);
        e.printStackTrace();

    } catch (Exception e) {
        MyApplication.getInstance().trackException(e);
    }

}

    /**
     * Called for the options menu and by the profile popup. It clears the menu and re-inflates
     * only user_profile, titling the user item with Constants.UserName.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);

        MenuItem userI = menu.findItem(R.id.userInfo);
        userI.setTitle("Welcome " +  Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Prepares the popup built in showPopup. The logout item is visible only when
     * Constants.IsSingleLogin equals "YES" exactly, case included.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        MenuInflater inflater22 = getMenuInflater();
        inflater22.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        if ( Constants.IsSingleLogin.equals("YES")) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Runs on worker threads. It expects an object whose "GT" array holds string fields DDTOFTRAN,
     * CVOUCHER, NRUNNING, NCRAMOUNT, NDRAMOUNT, CDESCRIPT, CEXCHCODE and CBANKCODE. A missing key
     * or non-numeric amount throws; the catch only tracks it, so the list and banner keep their
     * old state.
     */
    protected void loadLedgerJson(String result) {

        // Kept so dataforPDF can parse the same payload.
        this.reportData = result;
        try {

            JSONObject objJSO1 = new JSONObject(reportData);

            // Throws if "GT" is missing or not an array.
            JSONArray nl = objJSO1.getJSONArray("GT");

            recordCount = nl.length();

            if (nl.length() != 0) {
                ledgers = new ArrayList<LdLedger>();
                LdLedger ledger = null;
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

                for (int i = 0; i < nl.length(); i++) {
                    ledger = new LdLedger();
                    JSONObject objJSO = nl.getJSONObject(i); //get JSON object
                    ledger.setDate(objJSO.getString("DDTOFTRAN"));
                    ledger.setVoucher(objJSO.getString("CVOUCHER"));
                    // Only the last row gets a drcr balance, its formatted running balance.
                    if (i == nl.length() - 1) {

                        strGAmt = df.format(Double.parseDouble(objJSO.getString("NRUNNING")));
                        ledger.setDrCrBal(strGAmt);
                        balanceAmount = Double.parseDouble(strGAmt);
                    }
                    //Dr-Cr
                    if (Double.parseDouble(objJSO.getString("NCRAMOUNT")) == 0) {
                        ledger.setCrBal("0.00");

                    } else {

                        ledger.setCrBal(df.format(Double.parseDouble(objJSO.getString(
                                "NCRAMOUNT"))));
                    }
                    if (Double.parseDouble(objJSO.getString("NDRAMOUNT")) == 0) {
                        ledger.setDrBal("0.00");

                    } else {
                        ledger.setDrBal(df.format(Double.parseDouble(objJSO.getString(
                                "NDRAMOUNT"))));
                    }

                    // The raw running balance is kept unformatted; onItemClick formats it when a
                    // row is shown.
                    ledger.setBalance(objJSO.getString("NRUNNING")); // calculated balance

                    ledger.setNarr(objJSO.getString("CDESCRIPT"));

                    if ((objJSO.getString("CEXCHCODE").trim().length() == 0)) {
                        ledger.setExch("NA");
                    } else {
                        ledger.setExch(objJSO.getString("CEXCHCODE"));
                    }
                    if ((objJSO.getString("CBANKCODE").trim().length() == 0)) {
                        ledger.setBankCode("NA");
                    } else {
                        ledger.setBankCode(objJSO.getString("CBANKCODE"));
                    }
                    ledgers.add(ledger);
                }

                if (ledgers.size() > 0) {
                    int objectCount = ledgers.size();

                        // The banner uses the first row's raw running balance, while strGAmt holds
                        // the last row's. With NRUNNING "100", "40", "-10", Constants.strGAmt is
                        // "100" and strGAmt is "-10.00".
                        Constants.strGAmt = ledgers.get(0).getBalance();

                }
                // Tells the UI thread to bind the new rows and paint the banner.
                handler.sendEmptyMessage(1);

            } else {

                // An empty "GT" array shows "No Record Found" instead of binding; its OK hides the
                // spinner.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
                            alertDialog.setTitle("Alert");

                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialog.show();
                        }

                        catch (Exception e){
                            MyApplication.getInstance().trackException(e);
                        }

                    }
                }, 50);

            }

        }
        catch (NullPointerException e) {
            MyApplication.getInstance().trackException(e);
            e.printStackTrace();

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }
    /**
     * Both menus are inflated into one menu and true is returned so it is shown.
     * onPrepareOptionsMenu clears it and leaves only user_profile before each display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater actionbar = getMenuInflater();
        actionbar.inflate(R.menu.menu_main, menu);

        MenuInflater inflater11 = getMenuInflater();
        inflater11.inflate(R.menu.user_profile, menu);

        return true;
    }

    /**
     * Builds a popup from menu_main and handles its refresh, menu and logout items.
     */
    public void showPopup(View vv) {
        PopupMenu popupMenu = new PopupMenu(this, vv);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Same request as the swipe refresh, and it also shows the spinner.
                if (item.getItemId() == R.id.refrr) {

                    try {

                        String[] RefreshData = Constants.RefreshPara.split("\\|", -1);

                        String tdStdt = RefreshData[0];
                        String tdEdt = RefreshData[1];
                        String finYr = RefreshData[2];
                        String exch = RefreshData[3];
                        String include = RefreshData[4];

                        String methodName = "getFinancialstatement";

                        PropertyInfo[] propertyArray = new PropertyInfo[]{
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo(),
                                new PropertyInfo()
                        };

                        propertyArray[0].setName("tdStartdate");
                        propertyArray[0].setValue(tdStdt);
                        propertyArray[1].setName("tdEnddate");
                        propertyArray[1].setValue(tdEdt);
                        propertyArray[2].setName("tcClientcode");
                        propertyArray[2].setValue(Constants.LD_UID);
                        propertyArray[3].setName("lcFirmnumber");
                        propertyArray[3].setValue(Constants.ConLDFirmNum);
                        propertyArray[4].setName("lcFinancialYear");
                        propertyArray[4].setValue(finYr);
                        propertyArray[5].setName("lcBranchId");
                        propertyArray[5].setValue(Constants.ConBranchId);
                        propertyArray[6].setName("lcDataString");
                        propertyArray[6].setValue(Constants.LD_ConStr);
                        propertyArray[7].setName("lcMenuName");
                        propertyArray[7].setValue("LD Financial Statement");
                        propertyArray[8].setName("lcExchangeCode");
                        propertyArray[8].setValue(Constants.finExchangeCode);
                        propertyArray[9].setName("lcIncludeMargin");
                        propertyArray[9].setValue(include);
                        propertyArray[10].setName("lcSegment");
                        propertyArray[10].setValue(Constants.segSelection);

                        initiateSerViceCall(methodName, propertyArray);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        progressBar.setVisibility(View.VISIBLE);

                        balanceLabel.setText("");
                        balanceValue.setText("");
                        searchBox.setText("");
                        searchBox.clearFocus();

                        ledgerList.setEnabled(false);
                        searchBox.setEnabled(false);

                        // True marks the refresh item as handled.
                        return true;

                    } catch (NullPointerException e) {
                        MyApplication.getInstance().trackException(e);
                        return false;
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        Toast.makeText(FinStatReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                else if ((item.getItemId() == R.id.menuss)) {
                    Intent vv = new Intent(FinStatReport.this, LDMenus.class);

                    // If LDMenus is already in the back stack, CLEAR_TOP finishes the activities
                    // above it, this one included.
                    vv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(vv);
                } else if ((item.getItemId() == R.id.logout)) {

                    AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
                    alertDialog.setTitle("Alert");

                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");

                    // setButton fills the positive slot with "NO", which only closes the dialog;
                    // setButton2 fills the negative slot with "YES".
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            return;
                        }
                    });

                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences settings = getSharedPreferences(
                                    MyPASSWORD, Context.MODE_PRIVATE);
                            // commit empties every entry of the MyPass preferences file
                            // synchronously before the login screen opens.
                            settings.edit().clear().commit();

                            // Resets the shared user state that other screens read.
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";


                            Toast.makeText(FinStatReport.this, "Logout successfully",
                                    Toast.LENGTH_LONG).show();

                            Intent mmb = new Intent(FinStatReport.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK empties the whole task, so back cannot
                            // return to this screen.
                            mmb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mmb);

                        }
                    });
                    alertDialog.show();
                }

                // The menu and logout items, and any unmatched item, fall through to false.
                return false;
            }
        });
        MenuInflater inflater11 = popupMenu.getMenuInflater();
        // onPrepareOptionsMenu2 clears and re-inflates the same menu_main, so what remains is
        // menu_main with the logout visibility set.
        inflater11.inflate(R.menu.menu_main, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        onPrepareOptionsMenu2(menu);
        popupMenu.show();


    }
    /**
     * Makes the ledger SOAP call on a new worker thread and hands its reply text to fileHandler on
     * that same thread.
     */
    private void initiateSerViceCall(final String serviceName,
                                     final PropertyInfo[] propertyArray) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String result = "";
                try {

                    result = AndroidUtils.callWebService(serviceName, propertyArray);
                    Message msgObj = new Message();
                    msgObj.obj = result;
                    fileHandler(result);

                }
                catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
                    // Constants.Errormsg keeps the exception text for other code to read.
                    Constants.Errormsg = e.toString();
                }
            }



// Compares the trimmed reply with connection-failure texts: the exact HTTP 500 IOException text,
// an empty string, the exact SocketTimeoutException text, or any text containing the
// unresolved-host phrase. Only those show the "Internet Not available" alert; every other reply is
// parsed.
private void fileHandler(final String data){
    try {
        if (data.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                || data.trim().equals("")
                || data.trim().equals("java.net.SocketTimeoutException")
                || data.trim().contains("No address associated with hostname")){
            // The alert is posted to the main looper, and its OK enables the list and search box
            // and stops the refresh indicator.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
                    alertDialog.setTitle("Alert");

                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Internet Not available");
                    alertDialog.setIcon(R.drawable.spam);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.INVISIBLE);
                            ledgerList.setEnabled(true);
                            searchBox.setEnabled(true);
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                    alertDialog.show();
                }
            }, 50);
        }else {
            FinStatReport.this.data = data;
            // A limit of -1 keeps empty fields. Element 3 holds the ledger JSON, so "a~b~c~{...}"
            // yields "{...}". With fewer than four parts, the access in the nested thread throws
            // and is only tracked.
            String[] replyParts = FinStatReport.this.data.split("\\~", -1);

            // A second worker thread parses the payload, so this handler can post its UI resets
            // without waiting.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String ledgerJson = replyParts[3].toString();
                        res = ledgerJson;

                        if ("No Internet".equals(res)) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog alertDialog = new AlertDialog.Builder(FinStatReport.this).create();
                                    alertDialog.setTitle("Alert");

                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Internet Not available");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            ledgerList.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 50);
                        } else {
                            // The toast is queued before parsing and appears even when
                            // loadLedgerJson later finds no rows.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FinStatReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                    ledgerList.setEnabled(true);
                                    searchBox.setEnabled(true);
                                    swipeRefresh.setRefreshing(false);
                                }
                            }, 50);

                            // On a parse that finds rows, handler rebinds the list and banner.
                            loadLedgerJson(res);

                        }
                    }
                    catch (NullPointerException e) {
                        MyApplication.getInstance().trackException(e);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                    }

                }
            }).start();
        }
        // Runs 50 ms later on both branches, so the spinner may hide before loadLedgerJson's
        // handler message arrives.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                ledgerList.setEnabled(true);
                searchBox.setEnabled(true);
                swipeRefresh.setRefreshing(false);
            }
        }, 50);
    }
    catch (NullPointerException e ) {
        MyApplication.getInstance().trackException(e);
    }
    catch (Exception e){
        MyApplication.getInstance().trackException(e);
        // Any other failure is also shown to the user as its exception text.
        AndroidUtils.showPopup(FinStatReport.this, e.toString());
    }
}
        });

        thread.start();
    }

    /**
     * Opens a detail dialog for the tapped row, reading ledgers at the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        final Dialog dialog1;
        dialog1 = new Dialog(
                FinStatReport.this, R.style.Theme_Dialog);
        // The title bar must be removed before setContentView.
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(true);
        dialog1.setContentView(R.layout.popup_ldfinancial_detailview);
        TextView txtExc = (TextView) dialog1
                .findViewById(R.id.txtFExch);
        TextView txtBankCode = (TextView) dialog1
                .findViewById(R.id.txtBankCd);
        TextView txtNarr = (TextView) dialog1
                .findViewById(R.id.txtNarration);
        TextView lblDate = (TextView) dialog1.findViewById(R.id.lblDate);
        TextView lblVocucher = (TextView) dialog1.findViewById(R.id.lblVoucher);
        TextView lblDRCR = (TextView) dialog1.findViewById(R.id.lblDrCrBal);
        Button lblBalance = (Button) dialog1.findViewById(R.id.lblBalance);
        TextView txtNa = (TextView) dialog1.findViewById(R.id.Narr);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ledgerList.getWindowToken(), 0);
        searchBox.clearFocus();

        // Marks the tapped position as selected in the adapter.
        adapter.setSelectedIndex(arg2);
        LdLedger selectedLedger = ledgers.get(arg2);

        // The first ten characters are read as year-month-day and shown as two-digit day, comma,
        // short month name and four-digit year. A ParseException leaves the label unchanged.
        String strDt = selectedLedger.getDate().toString().substring(0,10);
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");

        try {
            lblDate.setText(String.format("%1$td,%1$tb %1$tY",sdfSource.parse(strDt)));
        } catch (ParseException e) {
        }

        String strVoucher = selectedLedger.getVoucher();
        lblVocucher.setText(strVoucher);

        // A row with a non-zero credit shows it in light blue; otherwise its debit is shown in
        // red. Both strings come from the parser, as "0.00" or a formatted amount.
        if(Double.parseDouble(selectedLedger.getCrBal()) != 0) {
            lblDRCR.setText(selectedLedger.getCrBal());
            lblDRCR.setTextColor(Color.parseColor("#B0C4FF"));
        }
        else{
            lblDRCR.setText(selectedLedger.getDrBal());
            lblDRCR.setTextColor(Color.parseColor("#FD3131"));
        }

        // Negative balances show a minus sign before the formatted absolute value on a green
        // background: "-1234.5" shows "-1234.50". Positive ones are formatted on red; zero shows
        // "0.00" with no background. Multiplying by 100 and dividing by 100 leaves the value as it
        // was.
        if (Double.parseDouble(selectedLedger.getBalance()) < 0) {
            lblBalance.setText("-" + amountFormat.format(Math.abs(((Double.parseDouble(selectedLedger.getBalance()) * 100) / 100))));
            lblBalance.setBackgroundResource(R.drawable.green);
            lblBalance.setPadding(5, 5, 5, 5);
            lblBalance.setCompoundDrawablePadding(10);
        } else if (Double.parseDouble(selectedLedger.getBalance()) > 0) {
            lblBalance.setText(String.valueOf(amountFormat.format(((Double.parseDouble(selectedLedger.getBalance()) * 100) / 100))));
            lblBalance.setBackgroundResource(R.drawable.red);
            lblBalance.setPadding(5, 5, 5, 5);
            lblBalance.setCompoundDrawablePadding(10);
        } else {
            lblBalance.setBackgroundColor(Color.TRANSPARENT);
            lblBalance.setText("0.00");
            lblBalance.setPadding(5, 5, 5, 5);
            lblBalance.setCompoundDrawablePadding(10);
        }

        // The short label keeps at most 35 characters, so a 50-character narration shows its first
        // 35; the full trimmed text goes to txtNarr.
        if(selectedLedger.getNarr().length()>35){
            txtNa.setText(selectedLedger.getNarr().substring(0,35) );
        }else{
            txtNa.setText(selectedLedger.getNarr());
        }
        txtNarr.setText(" : " + selectedLedger.getNarr().trim());

        txtExc.setText( " : " + selectedLedger.getExch());
        if (selectedLedger.getBankCode().trim().toString() != null) {
            txtBankCode.setText(" : " + selectedLedger.getBankCode());

        }
        else{
            txtBankCode.setText(" : NA");
        }
        dialog1.show();

    }
    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. Appending the
     * separator keeps a sibling folder such as "Reports2" from matching a base of "Reports". A
     * name like "../x.pdf" resolves outside "Reports/" and fails the prefix test.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    @Override
    public void onBackPressed() {
        // A pdfHandler message that arrives after this point returns before starting a download.
        downloadEnabled= false;
        if(requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
        super.onBackPressed();

    }

    /**
     * Cancels tagged downloads whenever the screen stops. downloadEnabled stays true here, so a
     * later pdfHandler message can still start a download.
     */
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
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
