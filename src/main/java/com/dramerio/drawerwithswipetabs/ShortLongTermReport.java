/*
 * Shows a short-term and long-term profit and loss report, one row per scrip, with totals, a
 * detail popup per row, refresh, and PDF or Excel download and share. On creation a worker thread
 * passes the JSON text in Constants.shortlongFileName to jsonParsing, which fills shortLongList
 * and sends message 1 to handler; handler then builds the adapter and writes five coloured totals.
 * Swipe-to-refresh and the popup menu's refresh call firstService, which calls
 * AndroidUtils.callWebService with ksoap2 PropertyInfo parameters and splits the "~"-separated
 * reply. Its JSON field goes back through jsonParsing and handler. The PDF and Excel buttons go
 * through makePdfService, pdfHandler and a Volley byte download, then open a share chooser. Worker
 * threads and the main thread share instance fields and static Constants fields, and every UI
 * change from a worker is posted to the main looper.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaShortLongTerm;
import com.dramerio.CustAdapter.ShortLongGetSet;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ShortLongTermReport extends AppCompatActivity {
    /**
     * JSON keys for the outstanding buy and sell quantity and amount of a row. jsonParsing checks
     * each with has() before reading it, so a row without these keys still parses and stores ""
     * for them.
     */
    final String osBuyQuantityKey = "NOSBUYQUANTITY", osBoughtAmountKey = "NOSBOUGHTAMT",
            osSellQuantityKey = "NOSSELLQUANTITY", osSalesAmountKey = "NOSSALESAMT";
    Double defaultProfitLoss = 0.00;
    /**
     * Always gives two decimals, using the default locale's symbols. It is used for the header
     * total and the popup amounts, while the df formats in jsonParsing and handler are pinned to
     * Locale.US.
     */
    DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * Assigned in onCreate to a main-thread Handler. jsonParsing sends it message 1 from a worker
     * thread once shortLongList is filled, so it must be assigned before the parsing thread
     * starts.
     */
    public Handler handler = null;
    ListView listView = null;
    /**
     * Reset to 0.00 at the start of every jsonParsing call.
     */
    public Double ProftlossNet = 0.00;
    /**
     * Holds the third "~"-separated field of a refresh reply, the JSON text that the result thread
     * in fileHandler passes to jsonParsing.
     */
    public String temp;
    int recordCount = 0;
    /**
     * Reset to 0.00 by jsonParsing and formatted into totalProfitText when handler runs. That view
     * is the same one profitText refers to, and handler later overwrites it with the special
     * total.
     */
    public Double TotalPRofitLoss = 0.00;
    public String res;
    View backChangeView;
    LinearLayout mainLayout;
    TextView profitText, totalShortText, totalLongText, totalTaxableLongText, finalTotalText;
    String reportCode = "GDNOS";
    private ProgressDialog progressDialog;
    SimpleDateFormat dateFormat;
    /**
     * Copied from Constants.ConGDNOSRep in onCreate.
     */
    public String reportJson;
    ProgressBar progressBar;
    /**
     * Target folder and file of the latest download. Both download paths reassign them before
     * writing and then build the share Uri from pdfFile.
     */
    File downloadDir = null;
    File pdfFile = null;
    TextView taxationTabText, shortLongTabText;
    TextView scripNameText;
    AlertDialog.Builder alertDialogBuilder;
    LinearLayout shortTermLayout, taxationLayout;
    /**
     * Main-thread handler for the download flow. makePdfService sends it message 1 after storing
     * the reply in serviceResponse.
     */
    Handler pdfHandler = null;
    /**
     * Written on the makePdfService worker thread just before pdfHandler is signalled. pdfHandler
     * reads it on the main thread to get the file name.
     */
    String serviceResponse = "";
    ImageView downloadPdfButton, downloadXlsButton;
    /**
     * Cleared by onBackPressed so that a pdfHandler message still queued after leaving the screen
     * does not start a download.
     */
    boolean downloadEnabled = true;
    /**
     * Tag set on the Volley request built in pdfHandler, so that onStop and onBackPressed can
     * cancel it with cancelAll(TAG).
     */
    public static final String TAG = "Download PDF";
    TextView totalProfitText;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView userProfileImage;
    /**
     * Rows of the current report. jsonParsing replaces it only when the JSON array is non-empty,
     * and the item click handler reads it by list position.
     */
    List<ShortLongGetSet> shortLongList;
    CustAdaShortLongTerm adapter;
    EditText searchEditText;
    Activity activity;
    /**
     * Name of the SharedPreferences file that is cleared on logout.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * Queue created for each pdfHandler download and kept in a field so the stop and back handlers
     * can cancel tagged requests. It stays null until the first such download.
     */
    RequestQueue requestQueue;

    /**
     * Binds views, wires the tab, download, list, refresh, profile and search listeners, creates
     * both handlers, and only then starts the first parse. The order matters because jsonParsing
     * signals handler and touches views that must already be bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_long_term_report);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        listView = findViewById(R.id.lstGDList);
        backChangeView = findViewById(R.id.backchange);
        mainLayout = findViewById(R.id.mainLayout);
        profitText = findViewById(R.id.txtlblprof);
        totalShortText = findViewById(R.id.txtTotShrt);
        totalLongText = findViewById(R.id.txtTotLng);
        totalTaxableLongText = findViewById(R.id.txtTotTxn);
        finalTotalText = findViewById(R.id.txtFinalTot);
        downloadPdfButton = findViewById(R.id.downloadPdf);
        downloadXlsButton = findViewById(R.id.downloadXls);
        shortTermLayout = findViewById(R.id.llShortTerm);
        taxationLayout = findViewById(R.id.llTaxation);
        shortLongTabText = findViewById(R.id.txtShortLong);
        taxationTabText = findViewById(R.id.txtTaxation);
        // The short/long tab starts highlighted in orange. The taxation tab listener swaps the two
        // colours before leaving.
        shortLongTabText.setTextColor(getColor(R.color.orange));
        // These global markers are set on each creation so that other screens can tell which
        // report page and mode are active.
        Constants.pageName = "ShortLongTermReport";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Please Wait...!!!");
        progressDialog.setIndeterminate(true);
        dateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        Constants.shortLongName="ShortLong";
        // Switches to ShortTaxationDetails. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above
        // an existing instance of it in the task instead of stacking a new copy. Exceptions are
        // caught and dropped.
        taxationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                try {
                    taxationTabText.setTextColor(getColor(R.color.orange));
                    shortLongTabText.setTextColor(getColor(R.color.white));
                    Intent intentTaxation = new Intent(ShortLongTermReport.this, ShortTaxationDetails.class);
                    intentTaxation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentTaxation);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
        progressBar = findViewById(R.id.pbGCNOSR);
        // Tints the indeterminate spinner by multiplying its drawable with the given RGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        scripNameText = findViewById(R.id.txtnar);
        searchEditText = (EditText) findViewById(R.id.search);
        // One builder is shared by both download buttons. Each click sets the message and the Yes
        // and No handlers on it again before create(), so the last click decides what the dialog
        // does.
        alertDialogBuilder = new AlertDialog.Builder(this);
        // Offers PDF download only when the list has rows. With zero rows the click does nothing.
        downloadPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                if (listView.getCount() > 0) {
                    alertDialogBuilder.setMessage("Do you want to Download and Share Pdf ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // The spinner is shown here and hidden by pdfHandler, by the
                                // download callbacks or by a makePdfService failure alert.
                                progressBar.setVisibility(View.VISIBLE);
                                // Set just before makePdfService, whose worker thread clears it
                                // first. That way the pending-download check in fileHandler sees
                                // it empty.
                                Constants.pdfOptionName = "Short Term Long Term Report";
                                // Ten named parameters for getShortLongDetails, read from
                                // Constants at click time, so the request reflects the current
                                // login and the selected date range.
                                final PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
                                propertyInfo[0].setName("lcFirmNumber");
                                propertyInfo[0].setValue(Constants.ConLDFirmNum);
                                propertyInfo[1].setName("lcFinancialYear");
                                propertyInfo[1].setValue(Constants.ConLDFinYrs);
                                propertyInfo[2].setName("lcBranchId");
                                propertyInfo[2].setValue(Constants.ConBranchId);
                                propertyInfo[3].setName("lcClientcode");
                                propertyInfo[3].setValue(Constants.LD_UID);
                                propertyInfo[4].setName("lcLoginDate");
                                propertyInfo[4].setValue(Constants.ConTodayDate);
                                propertyInfo[5].setName("lcStartdate");
                                propertyInfo[5].setValue(Constants.StartdateSelection);
                                propertyInfo[6].setName("lcEnddate");
                                propertyInfo[6].setValue(Constants.EnddateSelection);
                                propertyInfo[7].setName("lcIncludeCharges");
                                propertyInfo[7].setValue(Constants.shortlongAngleSelection);
                                propertyInfo[8].setName("lcDataString");
                                propertyInfo[8].setValue(Constants.LD_ConStr);
                                propertyInfo[9].setName("lcMenuName");
                                // The "~PDF" suffix on the menu name is the only difference from
                                // the Excel request, which sends "~xls".
                                propertyInfo[9].setValue(Constants.shortLongMethod + "~PDF");
                                // Returns at once. The web call runs on makePdfService's own
                                // thread.
                                makePdfService("getShortLongDetails", propertyInfo);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // The No button only cancels the dialog. The spinner is not shown on this
                        // path.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();
                }
            }
        });
        // Mirrors the PDF button: same ten parameters and the same service method, with lcMenuName
        // ending in "~xls".
        downloadXlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                if (listView.getCount() > 0) {
                    alertDialogBuilder.setMessage("Do you want to Download and Share Excel ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                progressBar.setVisibility(View.VISIBLE);
                                Constants.pdfOptionName = "Short Term Long Term Report";
                                final PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
                                propertyInfo[0].setName("lcFirmNumber");
                                propertyInfo[0].setValue(Constants.ConLDFirmNum);
                                propertyInfo[1].setName("lcFinancialYear");
                                propertyInfo[1].setValue(Constants.ConLDFinYrs);
                                propertyInfo[2].setName("lcBranchId");
                                propertyInfo[2].setValue(Constants.ConBranchId);
                                propertyInfo[3].setName("lcClientcode");
                                propertyInfo[3].setValue(Constants.LD_UID);
                                propertyInfo[4].setName("lcLoginDate");
                                propertyInfo[4].setValue(Constants.ConTodayDate);
                                propertyInfo[5].setName("lcStartdate");
                                propertyInfo[5].setValue(Constants.StartdateSelection);
                                propertyInfo[6].setName("lcEnddate");
                                propertyInfo[6].setValue(Constants.EnddateSelection);
                                propertyInfo[7].setName("lcIncludeCharges");
                                propertyInfo[7].setValue(Constants.shortlongAngleSelection);
                                propertyInfo[8].setName("lcDataString");
                                propertyInfo[8].setValue(Constants.LD_ConStr);
                                propertyInfo[9].setName("lcMenuName");
                                propertyInfo[9].setValue(Constants.shortLongMethod + "~xls");
                                makePdfService("getShortLongDetails", propertyInfo);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();

                }
            }
        });
        // The no-argument Handler constructor binds to the looper of the creating thread, here the
        // main thread, so handleMessage may touch views. Only message 1 is handled.
        pdfHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    // A reply containing "99" is split on "~" and its second field is taken as the
                    // file name. For example "99~rep1.pdf" gives pdfName "rep1.pdf" and the URL
                    // pdf1stUrl + "rep1.pdf". A reply with no "~" throws
                    // ArrayIndexOutOfBoundsException here.
                    if (serviceResponse.contains("99")) {
                        String[] splittedArray = serviceResponse.split("\\~");
                        String pdfname = splittedArray[1];
                        Constants.pdfName = pdfname;
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String url = Constants.pdfUrl;
                        if (downloadEnabled) {
                            // GET of the generated file. The listener receives the whole body as
                            // one byte array, and a null array is ignored, leaving the spinner
                            // visible.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    if (response != null) {
                                        try {
                                            Uri uri;
                                            // Saves under Utills.downloadDirectory on external
                                            // storage when CheckForSDCard reports a card,
                                            // otherwise under the system root directory. mkdir
                                            // creates only the last folder level, so the parent
                                            // must already exist.
                                            if (new CheckForSDCard().isSDCardPresent()) {
                                                downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                            }
                                            else {
                                                downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                            }// have the object build the directory structure, if needed.
                                            if (!downloadDir.exists()) {
                                                downloadDir.mkdir();
                                            }
                                            // An existing file with the same name is reused.
                                            // FileOutputStream truncates it, so the old contents
                                            // are replaced, not appended to.
                                            pdfFile = new File(downloadDir, Constants.pdfName);
                                            if (!pdfFile.exists()) {
                                                pdfFile.createNewFile();
                                            }
                                            FileOutputStream outputStream = new FileOutputStream(pdfFile);
                                            //Read byte to buffer
                                            ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
                                            // Copies the body in 1024-byte chunks. For example a
                                            // 2500-byte file is written as 1024, 1024 and then 452
                                            // bytes, after which read returns -1.
                                            byte[] buffer = new byte[1024];
                                            int count;
                                            while ((count = inputStream.read(buffer)) != -1) {
                                                outputStream.write(buffer, 0, count);
                                            }
                                            // Also writes the whole byte array, in one call, to
                                            // app-private internal storage under the same file
                                            // name.
                                            FileOutputStream fos = openFileOutput(Constants.pdfName, MODE_PRIVATE);
                                            fos.write(response);
                                            // From API 24 the file is shared as a content Uri from
                                            // the FileProvider registered under appPackage +
                                            // ".fileprovider". Earlier releases get a plain file
                                            // Uri.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = FileProvider.getUriForFile(ShortLongTermReport.this, Constants.appPackage + ".fileprovider", pdfFile);
                                            } else {
                                                uri = Uri.fromFile(pdfFile);
                                            }
                                            // The MIME type follows the downloaded file: Excel for
                                            // an .xls file, else PDF.
                                            Intent pdfIntent = new Intent(Intent.ACTION_SEND);
                                            pdfIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                            pdfIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            pdfIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                            pdfIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                            // The spinner is hidden before the chooser opens. The
                                            // private-storage stream is closed after startActivity
                                            // returns.
                                            progressBar.setVisibility(View.INVISIBLE);
                                            startActivity(Intent.createChooser(pdfIntent, "Sharing Reports Generated"));
                                            fos.close();
                                        } catch (Exception error) {
                                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                            progressBar.setVisibility(View.INVISIBLE);
                                            error.printStackTrace();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(ShortLongTermReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                }
                            }, null);
                            try {
                                // A new queue is built with HurlStack for each download. The tag
                                // is set before the request is queued so cancelAll(TAG) can find
                                // it.
                                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            // The custom policy is attached after the request has been added to
                            // the queue. Its retry() shows the error text in a toast and does not
                            // throw.
                            request.setRetryPolicy(new RetryPolicy() {
                                @Override
                                public void retry(VolleyError error) throws VolleyError {
                                    Toast.makeText(ShortLongTermReport.this, error.toString(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public int getCurrentRetryCount() {
                                    return 50000000;
                                }

                                @Override
                                public int getCurrentTimeout() {
                                    return 50000000;
                                }
                            });
                        }

                    }
                    else {
                        // A reply without "99" shows a non-cancelable "Report Generation Failed"
                        // alert, and its OK button hides the spinner.
                        final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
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
        // Opens a detail dialog for the tapped row. The dialog shows the scrip, the short, long
        // and special profit or loss, the cut-off values, quantities, amounts, charges and
        // outstanding figures. Any exception is caught and dismisses progressDialog, and no dialog
        // is shown.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    final Dialog dialoginfo = new Dialog(ShortLongTermReport.this, R.style.Theme_Dialog);
                    dialoginfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialoginfo.setCancelable(true);
                    dialoginfo.setContentView(R.layout.popup_shortlongterm_report);
                    TextView scripCodeText = (TextView) dialoginfo.findViewById(R.id.lblGDScrCd);
                    TextView shortTermProfitLossText = (TextView) dialoginfo.findViewById(R.id.lblshorTerm);
                    TextView longTermProfitLossText = (TextView) dialoginfo.findViewById(R.id.lbllongTerm);
                    TextView cutOffRateText = (TextView) dialoginfo.findViewById(R.id.lblcutOffRate);
                    TextView specialProfitLossText = (TextView) dialoginfo.findViewById(R.id.lblspecProLoss);
                    TextView scripNameTitleText = (TextView) dialoginfo.findViewById(R.id.lblscripName);
                    TextView popupScripNameText = (TextView) dialoginfo.findViewById(R.id.txtnar);
                    LinearLayout markQuantityRow = (LinearLayout) dialoginfo.findViewById(R.id.layDetailContentRow);
                    TextView buyQuantityText = (TextView) dialoginfo.findViewById(R.id.txtboughtQty);
                    TextView sellQuantityText = (TextView) dialoginfo.findViewById(R.id.txtsoldQty);
                    TextView buyNetRateText = (TextView) dialoginfo.findViewById(R.id.txtboughtRate);
                    TextView sellNetRateText = (TextView) dialoginfo.findViewById(R.id.txtsoldRate);
                    TextView boughtValueText = (TextView) dialoginfo.findViewById(R.id.txtboughtValue);
                    TextView soldAmountText = (TextView) dialoginfo.findViewById(R.id.txtsoldAmount);
                    TextView longTermTaxText = (TextView) dialoginfo.findViewById(R.id.txtlongTermTax);
                    TextView netQuantityText = (TextView) dialoginfo.findViewById(R.id.txtnQuantity);
                    TextView netBuyDateText = (TextView) dialoginfo.findViewById(R.id.txtbuyDate);
                    TextView netSellDateText = (TextView) dialoginfo.findViewById(R.id.txtsellDate);
                    TextView osBuyQuantityText = (TextView) dialoginfo.findViewById(R.id.txtOSBuyQty);
                    TextView osBuyAmountText = (TextView) dialoginfo.findViewById(R.id.txtOSBuyAmt);
                    TextView osSellQuantityText = (TextView) dialoginfo.findViewById(R.id.txtOSSalesQty);
                    TextView osSellAmountText = (TextView) dialoginfo.findViewById(R.id.txtOSSalesAmt);
                    TextView netChargesText = (TextView) dialoginfo.findViewById(R.id.txtCharges);
                    TextView netQuantitytitleText = (TextView) dialoginfo.findViewById(R.id.lblnQuantity);
                    LinearLayout stockQuantitytitleLayout = (LinearLayout) dialoginfo.findViewById(R.id.layDetailContentRow2);
                    LinearLayout buyRateTitleLayout = (LinearLayout) dialoginfo.findViewById(R.id.layDetailContentRow5);
                    LinearLayout buyRateRowLayout = (LinearLayout) dialoginfo.findViewById(R.id.layDetailContentRow4);
                    LinearLayout buyDateTitleLayout = (LinearLayout) dialoginfo.findViewById(R.id.layDetailContentRow6);
                    LinearLayout sellDateTitleLayout = (LinearLayout) dialoginfo.findViewById(R.id.layDetailContentRow7);
                    // Hides the soft keyboard and drops focus from the search box so the dialog is
                    // not covered.
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                    searchEditText.clearFocus();
                    // The tap position indexes shortLongList directly, and the adapter is told the
                    // same index so it can mark the row.
                    final ShortLongGetSet _data = shortLongList.get(position);
                    int index = 0;
                    adapter.setSelectedIndex(position);
                    scripNameText.setText(_data.getscripname());
                    scripCodeText.setText(_data.getscripcode());
                    scripNameTitleText.setText(_data.getscripname());
                    popupScripNameText.setText(_data.getscripname());
                    // The summarized report type hides the stock-quantity and buy-rate rows and
                    // the net quantity. Every other type hides the buy and sell date rows and
                    // fills in rates and dates.
                    if (Constants.shortReportType.equals("SummerizedShortTermLongTerm")) {
                        stockQuantitytitleLayout.setVisibility(View.GONE);
                        buyRateTitleLayout.setVisibility(View.GONE);
                        netQuantitytitleText.setVisibility(View.INVISIBLE);
                        netQuantityText.setVisibility(View.INVISIBLE);
                    }
                    else {
                        buyDateTitleLayout.setVisibility(View.GONE);
                        sellDateTitleLayout.setVisibility(View.GONE);
                        // An empty rate shows " : 0.00". Otherwise the stored value is parsed and
                        // re-formatted to two decimals, so "123.4" is shown as " : 123.40".
                        if (!(_data.get_buynetRate().equals(""))) {
                            buyNetRateText.setText(" : " + formatter.format(Double.parseDouble(_data.get_buynetRate())).toString());
                        }
                        else {
                            buyNetRateText.setText(" : " + _data.get_buynetRate() + "0.00");
                        }
                        if (_data.getsellRate() != "") {
                            sellNetRateText.setText(" : " + formatter.format(Double.parseDouble(_data.getsellRate())).toString());
                        }
                        else {
                            sellNetRateText.setText(" : " + _data.getsellRate() + "0.00");
                        }
                        // A date stored as yyyy-MM-dd is shown as two-digit day, comma,
                        // abbreviated month name and four-digit year. If parsing fails the
                        // exception is swallowed and the field keeps its layout text.
                        if (_data.getbuyDate() != "") {
                            String buyDate = _data.getbuyDate().toString();
                            SimpleDateFormat buyDateForm = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date buyParseDate = buyDateForm.parse(buyDate);
                                String date3 = String.format("%1$td,%1$tb %1$tY", buyParseDate);
                                netBuyDateText.setText(" : " + date3);
                            } catch (ParseException ex) {
                                ex.getMessage();
                            }
                        }
                        else {
                            // A missing date appears as " : N.A".
                            netBuyDateText.setText(" : " + _data.getbuyDate() + "N.A");
                        }
                        if (_data.getsellDate() != "") {
                            String sellDate = _data.getsellDate().toString();
                            SimpleDateFormat sellDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date sellParseDate = sellDateFormat.parse(sellDate);
                                String date5 = String.format("%1$td,%1$tb %1$tY", sellParseDate);
                                netSellDateText.setText(" : " + date5);
                            } catch (ParseException ex) {
                                ex.getMessage();
                            }
                        }
                        else {
                            netSellDateText.setText(" : " + _data.getsellDate() + "N.A");
                        }
                    }
                    // Double.valueOf throws NumberFormatException on "", which is how jsonParsing
                    // stores a null NSHORTPRLO. Such a row ends in the outer catch and shows no
                    // dialog.
                    Double shortPro = Double.valueOf(_data.getshortproLoss());
                    // Negative values get the red drawable background. Zero shows "0.00" in white
                    // with the background cleared (resource 0). Positive values get a green
                    // background. index is 0 here, so the first test is "below zero".
                    if (shortPro < index) {
                        shortTermProfitLossText.setText(_data.getshortproLoss());
                        shortTermProfitLossText.setBackgroundResource(R.drawable.red);
                    }
                    else if (shortPro == 0.0) {
                        shortTermProfitLossText.setTextColor(getColor(R.color.white));
                        shortTermProfitLossText.setText("0.00");
                        shortTermProfitLossText.setBackgroundResource(0);
                    }
                    else {
                        shortTermProfitLossText.setBackgroundResource(R.color.green);
                        shortTermProfitLossText.setText(_data.getshortproLoss());
                    }
                    // The same three-way colouring as the short-term value, but a negative value
                    // uses the red colour resource instead of the red drawable.
                    Double longPro = Double.valueOf(_data.getlongproLoss());
                    if (longPro < 0.0) {
                        longTermProfitLossText.setText(_data.getlongproLoss());
                        longTermProfitLossText.setBackgroundResource(R.color.red);
                    }
                    else if (longPro == 0.0) {
                        longTermProfitLossText.setTextColor(getColor(R.color.white));
                        longTermProfitLossText.setBackgroundResource(0);
                        longTermProfitLossText.setText("0.00");
                    }
                    else {
                        longTermProfitLossText.setText(_data.getlongproLoss());
                        longTermProfitLossText.setBackgroundResource(R.color.green);
                    }
                    // Runs after the branches and writes the stored string again. jsonParsing
                    // stores this value through df, so a zero still reads "0.00".
                    longTermProfitLossText.setText(_data.getlongproLoss());
                    // The special value is stored exactly as received, so a non-zero value is
                    // shown unformatted. A zero is replaced by "0.00" with no background.
                    Double specialPro = Double.parseDouble(_data.getspecproLoss());
                    if (specialPro < 0.0) {
                        specialProfitLossText.setText(_data.getspecproLoss());
                        specialProfitLossText.setBackgroundResource(R.color.red);
                    }
                    else if (specialPro > 0.0) {
                        specialProfitLossText.setText(_data.getspecproLoss());
                        specialProfitLossText.setBackgroundResource(R.color.green);
                    }
                    else {
                        specialProfitLossText.setText("0.00");
                        specialProfitLossText.setBackgroundResource(0);
                    }
                    // The cut-off rate is never empty here, because jsonParsing stores "0.00" when
                    // it is null.
                    cutOffRateText.setText("Cut off Rt : " + _data.getcuttOffRate());
                    // An empty quantity or amount shows "0.00". Amounts are re-formatted to two
                    // decimals, quantities are shown as stored.
                    if (_data.getbuyqty() == "") {
                        buyQuantityText.setText(" : " + _data.getbuyqty() + "0.00");
                    }
                    else {
                        buyQuantityText.setText(" : " + _data.getbuyqty());
                    }
                    if (_data.getsellQty() == "") {
                        sellQuantityText.setText(" : " + _data.getsellQty() + "0.00");
                    }
                    else {
                        sellQuantityText.setText(" : " + _data.getsellQty());
                    }
                    if (_data.getboughtamnte() != "") {
                        boughtValueText.setText(" : " + formatter.format(Double.parseDouble(_data.getboughtamnte())).toString());
                    }
                    else {
                        boughtValueText.setText(" : " + _data.getboughtamnte() + "0.00");
                    }
                    if (_data.getsaleAmt() != "") {
                        soldAmountText.setText(" : " + formatter.format(Double.parseDouble(_data.getsaleAmt())).toString());
                    }
                    else {
                        soldAmountText.setText(" : " + _data.getsaleAmt() + "0.00");
                    }
                    // An empty net quantity shows "N.A". In the summarized layout this field is
                    // hidden anyway.
                    if (_data.getnQuantity() == "") {
                        netQuantityText.setText(" : " + _data.getnQuantity() + "N.A");
                    }
                    else {
                        netQuantityText.setText(" : " + _data.getnQuantity());
                    }
                    // This is the only popup value shown without the " : " prefix.
                    if (_data.getcutoffLongProLoss() != "") {
                        longTermTaxText.setText(formatter.format(Double.parseDouble(_data.getcutoffLongProLoss())).toString());
                    }
                    else {
                        longTermTaxText.setText(_data.getcutoffLongProLoss() + "0.00");
                    }
                    if (_data.getncharges() != "") {
                        netChargesText.setText(" : " + formatter.format(Double.parseDouble(_data.getncharges())).toString());
                    }
                    else {
                        netChargesText.setText(" : " + _data.getncharges() + "0.00");
                    }
                    // Outstanding values are shown raw, so a missing or null key leaves just " :
                    // ".
                    osBuyQuantityText.setText(" : " + _data.get_OsBuyQty());
                    osBuyAmountText.setText(" : " + _data.get_OsBuyAmt());
                    osSellQuantityText.setText(" : " + _data.get_OsSalesQty());
                    osSellAmountText.setText(" : " + _data.get_OsSalesAmt());
                    // On dismiss, backChangeView is hidden and the main layout's alpha is restored
                    // to fully opaque, resetting any dimming applied while a popup was open.
                    dialoginfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            backChangeView.setVisibility(View.GONE);
                            mainLayout.setAlpha(1f);
                        }
                    });
                    dialoginfo.show();
                } catch (Exception ex) {
                    ex.getMessage();
                    progressDialog.dismiss();
                }
            }
        });
        // This is the same view id as profitText, so both fields point to one TextView.
        totalProfitText = findViewById(R.id.txtlblprof);
        reportJson = Constants.ConGDNOSRep;
        userProfileImage = findViewById(R.id.userPro);
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh sends ten getShortTermLongTerm parameters through firstService.
        // lcIncludeCharges carries shortlongSelection and lnAngleselection carries
        // shortlongAngleSelection. The list and search box stay disabled until one of the
        // completion or alert paths enables them again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    final PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
                    propertyInfo[0].setName("lcFirmNumber");
                    propertyInfo[0].setValue(Constants.ConLDFirmNum);
                    propertyInfo[1].setName("ldStartdate");
                    propertyInfo[1].setValue(Constants.GlobalStartDate);
                    propertyInfo[2].setName("ldEnddate");
                    propertyInfo[2].setValue(Constants.GlobalEndDate);
                    propertyInfo[3].setName("lcIncludeCharges");
                    propertyInfo[3].setValue(Constants.shortlongSelection);
                    propertyInfo[4].setName("lnAngleselection");
                    propertyInfo[4].setValue(Constants.shortlongAngleSelection);
                    propertyInfo[5].setName("lcClientcode");
                    propertyInfo[5].setValue(Constants.LD_UID);
                    propertyInfo[6].setName("lcBranchId");
                    propertyInfo[6].setValue(Constants.ConBranchId);
                    propertyInfo[7].setName("lcFinancialYear");
                    propertyInfo[7].setValue(Constants.ConLDFinYrs);
                    propertyInfo[8].setName("lcDataString");
                    propertyInfo[8].setValue(Constants.LD_ConStr);
                    propertyInfo[9].setName("lcMenuName");
                    propertyInfo[9].setValue("ShortTermLongTerm");
                    firstService("getShortTermLongTerm", propertyInfo);
                    // getCurrentFocus() can return null when nothing has focus, which throws here
                    // after firstService has already started. The NullPointerException branch then
                    // stops the spinners while the request goes on.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // Clearing the search text also runs the TextWatcher, so the adapter filter is
                    // reset to "" before the new rows arrive.
                    totalProfitText.setText("");
                    searchEditText.setText("");
                    searchEditText.clearFocus();
                    listView.setEnabled(false);
                    searchEditText.setEnabled(false);
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            progressDialog.dismiss();
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                        }
                    }, 100);
                }
            }
        });
        // Shows the user_profile menu anchored on the avatar. onPrepareOptionsMenu clears and
        // re-inflates that menu so its first item reads "Welcome " plus the user name.
        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                PopupMenu menuPopUp = new PopupMenu(ShortLongTermReport.this, clickView);
                MenuInflater menuInflater = menuPopUp.getMenuInflater();
                menuInflater.inflate(R.menu.user_profile, menuPopUp.getMenu());
                onPrepareOptionsMenu(menuPopUp.getMenu());
                menuPopUp.show();
            }
        });
        // Filters on every edit with the lowercased text in the default locale. Before the first
        // load adapter is null, and the resulting exception is caught and ignored.
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {
                }
            }
        });
        // Runs on the main thread after jsonParsing. It binds a new adapter to the rows, then sums
        // the special, short, long and cut-off long values over every row and shows each total in
        // red, white or green by sign.
        handler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    try {
                        // At most two decimals, trailing zeros dropped, no grouping, and a US dot
                        // separator so Double.valueOf can read the result back. For example 1234.5
                        // gives "1234.5" and 10.0 gives "10". Rounding is HALF_EVEN, so 0.125
                        // gives "0.12".
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        Double totalNetSpecProfitLoss = 0.00;
                        Double totalShortProfitLoss = 0.00;
                        Double totalLongProfitLoss = 0.00;
                        Double totalCutoffLongProfitLoss = Double.valueOf(0.00);
                        String formattedTotal = formatter.format(TotalPRofitLoss);
                        // A fresh adapter is created on each load, so any earlier filter state is
                        // dropped.
                        adapter = new CustAdaShortLongTerm(ShortLongTermReport.this, shortLongList);
                        totalProfitText.setText(formattedTotal);
                        listView.setAdapter(adapter);

                        // A null special, short or long value is stored as "" and counts as 0
                        // here; a null cut-off value is already stored as "0.00".
                        for (int index = 0; index < shortLongList.size(); index++) {
                            Double specProfitLoss = Double.parseDouble(shortLongList.get(index).getspecproLoss().isEmpty() ? "0" : shortLongList.get(index).getspecproLoss());
                            totalNetSpecProfitLoss = totalNetSpecProfitLoss + specProfitLoss;
                            Double shortProfitLoss = Double.parseDouble(shortLongList.get(index).getshortproLoss().isEmpty() ? "0" : shortLongList.get(index).getshortproLoss());
                            totalShortProfitLoss = totalShortProfitLoss + shortProfitLoss;
                            Double longProfitLoss = Double.parseDouble(shortLongList.get(index).getlongproLoss().isEmpty() ? "0" : shortLongList.get(index).getlongproLoss());
                            totalLongProfitLoss = totalLongProfitLoss + longProfitLoss;
                            Double cutoffLongProfitLoss = Double.parseDouble(shortLongList.get(index).getcutoffLongProLoss());
                            totalCutoffLongProfitLoss = totalCutoffLongProfitLoss + cutoffLongProfitLoss;
                        }

                        // Each total is rounded through df and parsed back. The final figure is
                        // special + short + cut-off long, rounded again, and the plain long total
                        // is left out. For example special -50.5, short 200.25 and cut-off long
                        // 100 give 249.75.
                        Double dTotalNetSpecProfitLoss = Double.valueOf(df.format(totalNetSpecProfitLoss));
                        Double dTotalShortProfitLoss = Double.valueOf(df.format(totalShortProfitLoss));
                        Double dTotalLongProfitLoss = Double.valueOf(df.format(totalLongProfitLoss));
                        Double dTotalCutoffLongProfitLoss = Double.valueOf(df.format(totalCutoffLongProfitLoss));
                        Double netProLossAfterAllTxt = (Double.valueOf(df.format(dTotalNetSpecProfitLoss + dTotalShortProfitLoss + dTotalCutoffLongProfitLoss)));
                        // The same rule applies to all five totals: below zero is red, exactly
                        // zero is white, above zero is green.
                        if (dTotalNetSpecProfitLoss < 0.00) {
                            profitText.setTextColor(getColor(R.color.red));
                        }
                        else if (dTotalNetSpecProfitLoss == 0.00) {
                            profitText.setTextColor(getColor(R.color.white));
                        }
                        else {
                            profitText.setTextColor(getColor(R.color.green));
                        }
                        if (dTotalShortProfitLoss < 0.00) {
                            totalShortText.setTextColor(getColor(R.color.red));
                        }
                        else if (dTotalShortProfitLoss == 0.00) {
                            totalShortText.setTextColor(getColor(R.color.white));
                        }
                        else {
                            totalShortText.setTextColor(getColor(R.color.green));
                        }
                        if (dTotalLongProfitLoss < 0.00) {
                            totalLongText.setTextColor(getColor(R.color.red));
                        }
                        else if (dTotalLongProfitLoss == 0.00) {
                            totalLongText.setTextColor(getColor(R.color.white));
                        }
                        else {
                            totalLongText.setTextColor(getColor(R.color.green));
                        }
                        if (netProLossAfterAllTxt < 0.00) {
                            finalTotalText.setTextColor(getColor(R.color.red));
                        }
                        else if (netProLossAfterAllTxt == 0.00) {
                            finalTotalText.setTextColor(getColor(R.color.white));
                        }
                        else {
                            finalTotalText.setTextColor(getColor(R.color.green));
                        }
                        if (dTotalCutoffLongProfitLoss < 0.00) {
                            totalTaxableLongText.setTextColor(getColor(R.color.red));
                        }
                        else if (dTotalCutoffLongProfitLoss == 0.00) {
                            totalTaxableLongText.setTextColor(getColor(R.color.white));
                        }
                        else {
                            totalTaxableLongText.setTextColor(getColor(R.color.green));
                        }
                        // The texts use the same df, so a total of 100.50 is shown as "100.5" and
                        // 20.00 as "20".
                        profitText.setText((String.valueOf(df.format(dTotalNetSpecProfitLoss))));
                        totalShortText.setText((String.valueOf(df.format(dTotalShortProfitLoss))));
                        totalLongText.setText((String.valueOf(df.format(dTotalLongProfitLoss))));
                        finalTotalText.setText((String.valueOf(df.format(netProLossAfterAllTxt))));
                        totalTaxableLongText.setText((String.valueOf(df.format(dTotalCutoffLongProfitLoss))));
                        progressBar.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                        // A message without "00" is shown in a blocking alert whose OK enables the
                        // list and search again. When it contains "00" no alert is shown, and
                        // re-enabling is left to the refresh result path.
                        if (!Constants.ShortLongMessage.contains("00")) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(Constants.ShortLongMessage);
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressDialog.dismiss();
                                    swipeRefreshLayout.setRefreshing(false);
                                    listView.setEnabled(true);
                                    searchEditText.setEnabled(true);
                                }
                            });
                            alertDialog.show();
                        }
                    } catch (Exception ex) {
                        MyApplication.getInstance().trackException(ex);
                        progressBar.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        // First load, without a network call: the JSON already held in Constants.shortlongFileName
        // is parsed on a worker thread, and handler shows the result.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        Thread jsonThread = new Thread(new Runnable() {
            public void run() {
                jsonParsing(Constants.shortlongFileName);
            }
        });
        jsonThread.start();
    }
    /**
     * Runs the file-generation web call on a new thread. It clears Constants.pdfOptionName first
     * and checks for internet. When the reply contains "99~" it stores the reply and signals
     * pdfHandler, otherwise it posts a failure alert.
     */
    public void makePdfService(final String methodName, final PropertyInfo[] propertyList) {
        Thread pdfThread = new Thread(new Runnable() {
            public void run() {
                Constants.pdfOptionName = "";
                try {
                    // Internet access is checked first. With no access a "No Internet Connection"
                    // alert is posted, and its OK resets the spinners and enables the list and
                    // search.
                    if (AppStatus.getInstance(ShortLongTermReport.this).isInternetAccessible()) {
                        String response = AndroidUtils.callWebService(methodName, propertyList);
                        Message msg = new Message();
                        msg.obj = response;
                        // serviceResponse must be written before the message is sent, because
                        // pdfHandler reads the field and not the message.
                        serviceResponse = response;
                        // The test here needs "99~", which is stricter than the "99" test in
                        // pdfHandler.
                        if (response.contains("99~")) {
                            pdfHandler.sendEmptyMessage(1);
                        }
                        else {
                            // Dialogs are built on the main looper after 50 ms, because this code
                            // runs on a worker thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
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
                    else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection ");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        progressDialog.dismiss();
                                        swipeRefreshLayout.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchEditText.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
        pdfThread.start();

    }
    /**
     * Starts a worker thread that calls the named service and hands the raw reply to fileHandler
     * on that same thread. Every UI change is posted to the main looper.
     */
    public void firstService(final String methodName, final PropertyInfo[] propertyList) {
        Thread serviceThread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (AppStatus.getInstance(ShortLongTermReport.this).isInternetAccessible()) {
                        String response = AndroidUtils.callWebService(methodName, propertyList);
                        Message msg = new Message();
                        msg.obj = response;
                        fileHandler(response);
                    }
                    else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection ");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        progressDialog.dismiss();
                                        swipeRefreshLayout.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchEditText.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }

                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                }

            }

            // Checks the reply and, for a usable one, starts parsing. A usable reply is
            // "~"-separated with at least four fields: the status first, the file name second when
            // a download is pending, and the JSON third. Connection failures, no internet and
            // exceptions each lead to an alert or a reset of the spinners.
            private void fileHandler(String response) {
                try {
                    if (AppStatus.getInstance(ShortLongTermReport.this).isInternetAccessible()) {
                        // These exact texts, an empty reply, or a reply containing "No address
                        // associated with hostname" are all treated as a connection failure. Each
                        // shows "Could Not Connect to Server Please Try Later" and stops without
                        // parsing.
                        if (response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || response.trim().equals("") || response.trim().equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could Not Connect to Server Please Try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            progressDialog.dismiss();
                                            swipeRefreshLayout.setRefreshing(false);
                                            listView.setEnabled(true);
                                            searchEditText.setEnabled(true);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 50);
                            return;
                        }
                        String br = "\\~";
                        // The limit -1 keeps trailing empty fields, so "A~B~C~" gives four fields
                        // with the last one empty. A reply with fewer than four fields throws when
                        // field 3 is read, and the catch below stops the spinners.
                        String[] splited = response.split(br, -1);
                        // A non-empty pdfOptionName means a file download is pending. Field 1
                        // becomes the file name, and downloadSharePDF runs on the main looper
                        // after 50 ms.
                        if (!Constants.pdfOptionName.isEmpty()) {
                            Constants.pdfName = splited[1];
                            Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    downloadSharePDF(Constants.pdfUrl, Constants.pdfFileName);
                                }
                            }, 50);
                        }
                        // The JSON field is taken only when no download is pending. Otherwise temp
                        // keeps the previous report's JSON.
                        if (Constants.pdfOptionName.isEmpty()) {
                            temp = splited[2];
                        }
                        final String onlineStatus = splited[0];
                        String message = splited[3];
                        // Handles the status on yet another worker thread. For status "99" it
                        // posts "Data Refreshed", enables the list and search again, and parses
                        // temp here, off the main thread. Any other status posts the connection
                        // alert.
                        Thread resultThread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (res == "") {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ShortLongTermReport.this, "Something went Wrong Please Try Later", Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                progressDialog.dismiss();
                                                swipeRefreshLayout.setRefreshing(false);
                                                listView.setEnabled(true);
                                                searchEditText.setEnabled(true);
                                            }
                                        }, 50);
                                    }
                                    if (onlineStatus.equals("99")) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ShortLongTermReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                                swipeRefreshLayout.setRefreshing(false);
                                                listView.setEnabled(true);
                                                searchEditText.setEnabled(true);
                                            }
                                        }, 50);
                                        // jsonParsing runs on this worker thread and reaches the
                                        // UI only through handler and posted runnables.
                                        jsonParsing(temp);
                                    }
                                    else {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage("Could Not Connect to Server Please Try Later");
                                                alertDialog.setIcon(R.drawable.spam);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        progressDialog.dismiss();
                                                        swipeRefreshLayout.setRefreshing(false);
                                                        listView.setEnabled(true);
                                                        searchEditText.setEnabled(true);
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        }, 50);
                                    }
                                } catch (NullPointerException e) {
                                    MyApplication.getInstance().trackException(e);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            progressDialog.dismiss();
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);
                                } catch (Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            progressDialog.dismiss();
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);

                                }
                            }
                        });
                        resultThread.start();
                        return;
                    }
                    else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        progressDialog.dismiss();
                                        swipeRefreshLayout.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchEditText.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                        return;
                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 100);
                    AndroidUtils.showPopup(ShortLongTermReport.this, e.toString());
                }
            }
        });
        serviceThread.start();

    }
    /**
     * Downloads url with Volley and, 100 ms after the bytes arrive, writes them under a folder
     * named after Constants.pdfOptionName. It then also writes a private internal copy named
     * Constants.pdfName, clears pdfOptionName and opens a share chooser for the stored file as
     * application/pdf.
     */
    public void downloadSharePDF(String url, final String name) {
        try {
            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    if (response != null) {
                        try {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (new CheckForSDCard().isSDCardPresent()) {
                                        // Unlike pdfHandler, the path adds a pdfOptionName
                                        // subfolder, and mkdirs creates every missing level.
                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory + "/" + Constants.pdfOptionName);
                                    } else {
                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory + "/" + Constants.pdfOptionName);
                                    }// have the object build the directory structure, if needed.
                                    if (!downloadDir.exists()) {
                                        downloadDir.mkdirs();
                                    }
                                    pdfFile = new File(downloadDir, name);
                                    pdfFile.toString();
                                    if (!pdfFile.exists()) {
                                        try {
                                            pdfFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    FileOutputStream outputStream = null;
                                    try {
                                        outputStream = new FileOutputStream(pdfFile);
                                    } catch (FileNotFoundException e) {
                                        // If the file cannot be opened for writing, the pending
                                        // option is cleared and the spinner hidden, and nothing is
                                        // shared.
                                        e.printStackTrace();
                                        Constants.pdfOptionName = "";
                                        progressBar.setVisibility(View.INVISIBLE);
                                        return;
                                    }
                                    String pdfName = Constants.pdfName;
                                    //Read byte to buffer
                                    ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
                                    // The same 1024-byte chunk copy as in pdfHandler. A read or
                                    // write error is printed and the method carries on to share
                                    // whatever was written.
                                    byte[] buffer = new byte[1024];
                                    int count;
                                    try {
                                        while ((count = inputStream.read(buffer)) != -1) {
                                            outputStream.write(buffer, 0, count);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // outputStream is reassigned to the private file here, so
                                        // the stream used by the chunk copy is not kept. The
                                        // private file then receives the whole array in one write.
                                        outputStream = openFileOutput(pdfName, MODE_PRIVATE);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        outputStream.write(response);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // A plain file Uri is used on every API level. This works with
                                    // the VM policy installed in onCreate.
                                    Uri uri = Uri.fromFile(pdfFile);
                                    Intent pdfIntent = new Intent(Intent.ACTION_SEND);
                                    pdfIntent.setType("application/pdf");
                                    pdfIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    pdfIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                    pdfIntent.putExtra(Intent.EXTRA_TEXT, "Sharing Reports Generated...");
                                    // The option is cleared here so a later refresh reply is
                                    // parsed as report data, not as another download.
                                    Constants.pdfOptionName = "";
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(ShortLongTermReport.this, "download success", Toast.LENGTH_SHORT).show();
                                    startActivity(Intent.createChooser(pdfIntent, "Sharing Reports Generated"));
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                        } catch (Exception e) {
                            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(ShortLongTermReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                }
            }, null);
            // The queue is built with the activity context and the request carries no tag, so
            // onStop's cancelAll(TAG) does not cancel it.
            RequestQueue mRequestQueue = Volley.newRequestQueue(this, new HurlStack());
            mRequestQueue.add(request);
            // The policy gives a 500000 ms timeout. retry() rethrows the error, so Volley stops
            // retrying and delivers the failure to the error listener.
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
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * The parameter holds JSON text, not a file name. The method parses its "GT" array into
     * shortLongList and signals handler. If the array is empty it shows "No Record Found" after
     * one second and keeps the old rows. Any JSON or number error is tracked and the spinners are
     * reset.
     */
    private void jsonParsing(final String jsonname) {
        try {
            TotalPRofitLoss = 0.00;
            ProftlossNet = 0.00;
            JSONObject jsonObj = new JSONObject(jsonname);
            JSONArray gdarray = jsonObj.getJSONArray("GT");
            // Two fixed decimals with a US dot, so a value of "1500" is stored as "1500.00" and
            // "-12.3" as "-12.30".
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            if (gdarray.length() != 0) {
                // A new list is created only when there are rows, so a handler pass always sees a
                // complete list and never a partly filled one.
                shortLongList = new ArrayList<ShortLongGetSet>();
                for (int i = 0; i < gdarray.length(); i++) {
                    ShortLongGetSet gd = new ShortLongGetSet();
                    JSONObject c = gdarray.getJSONObject(i);

                    // Keys read with getString and no has() check are required. A missing key
                    // throws JSONException and drops the whole load into the outer catch.
                    gd.setscripcode(c.getString("CSCRIPCODE"));
                    Constants.scripName = "CSCRIPNAME";
                    // A JSON null comes back from getString as the text "null", and that text is
                    // what these checks compare against.
                    if (c.getString("CSCRIPNAME").toString().trim().equals("null")) {
                        gd.setscripname("");
                    }
                    else {
                        gd.setscripname(c.getString("CSCRIPNAME"));
                    }
                    // Taxation and cut-off long values are stored as received, without df
                    // formatting.
                    if (c.getString("NCUTOFFLONGPRLO").toString().trim().equals("null")) {
                        gd.setlongtermTaxation("");
                    }
                    else {
                        gd.setlongtermTaxation(c.getString("NCUTOFFLONGPRLO"));
                    }
                    if (c.getString("NLONGPRLO").toString().trim().equals("null")) {
                        gd.setlongTerm("");
                    }
                    else {
                        // The long value is stored twice, here and again as longproLoss below. The
                        // popup and the totals read longproLoss.
                        gd.setlongTerm(df.format(Double.parseDouble(c.getString("NLONGPRLO"))));
                    }
                    // A null cut-off rate becomes "0.00", so the popup line always has a number.
                    if (c.getString("NCUTOFFRATE").toString().trim().equals("null")) {
                        gd.setcuttOffRate("0.00");
                    }
                    else {
                        gd.setcuttOffRate(c.getString("NCUTOFFRATE"));
                    }
                    // DBUYDATE is optional and is stored again below through setbuyDate, which is
                    // what the popup reads.
                    if (c.has("DBUYDATE")) {
                        if (c.getString("DBUYDATE").toString().trim().equals("null")) {
                            gd.setbuydate("");
                        }
                        else {
                            gd.setbuydate(c.getString("DBUYDATE"));
                        }
                    }
                    // The remaining numeric fields store "" for JSON null. Rates and amounts are
                    // formatted through df, while quantities and charges are kept as received.
                    if (c.getString("NBUYQUANTITY").toString().trim().equals("null")) {
                        gd.setbuyqty("");
                    }
                    else {
                        gd.setbuyqty(c.getString("NBUYQUANTITY"));
                    }
                    if (c.has("NBUYNETRATE")) {
                        if (c.getString("NBUYNETRATE").toString().trim().equals("null")) {
                            gd.setbuynetRate("");
                        }
                        else {
                            gd.setbuynetRate(df.format(Double.parseDouble(c.getString("NBUYNETRATE"))));
                        }
                    }
                    if (c.getString("NBOUGHTAMT").toString().trim().equals("null")) {
                        gd.setboughtamnt("");
                    }
                    else {
                        gd.setboughtamnt(df.format(Double.parseDouble(c.getString("NBOUGHTAMT"))));
                    }
                    if (c.has("DSELLDATE")) {
                        if (c.getString("DSELLDATE").toString().trim().equals("null")) {
                            gd.setsellDate("");
                        }
                        else {
                            gd.setsellDate(c.getString("DSELLDATE"));
                        }
                    }
                    if (c.getString("NSELLQUANTITY").toString().trim().equals("null")) {
                        gd.setsellQty("");
                    }
                    else {
                        gd.setsellQty(c.getString("NSELLQUANTITY"));
                    }
                    if (c.has("NSELLNETRATE")) {
                        if (c.getString("NSELLNETRATE").toString().trim().equals("null")) {
                            gd.setsellRate("");
                        }
                        else {
                            gd.setsellRate(df.format(Double.parseDouble(c.getString("NSELLNETRATE"))));
                        }
                    }
                    if (c.getString("NCHARGES").toString().trim().equals("null")) {
                        gd.setncharges("");
                    }
                    else {
                        gd.setncharges(c.getString("NCHARGES"));
                    }
                    if (c.getString("NSALESAMT").toString().trim().equals("null")) {
                        gd.setsaleAmt("");
                    }
                    else {
                        gd.setsaleAmt(df.format(Double.parseDouble(c.getString("NSALESAMT"))));
                    }
                    if (c.has("NERRORFLAG")) {
                        if (c.getString("NERRORFLAG").toString().trim().equals("null")) {
                            gd.setnerrorFlag("");
                        }
                        else {
                            gd.setnerrorFlag(c.getString("NERRORFLAG"));
                        }
                    }
                    if (c.getString("NSHORTPRLO").toString().trim().equals("null")) {
                        gd.setshortproLoss("");
                    }
                    else {
                        gd.setshortproLoss(df.format(Double.parseDouble(c.getString("NSHORTPRLO"))));
                    }
                    if (c.getString("NLONGPRLO").toString().trim().equals("null")) {
                        gd.setlongproLoss("");
                    }
                    else {
                        gd.setlongproLoss(df.format(Double.parseDouble(c.getString("NLONGPRLO"))));
                    }
                    // A null cut-off long value becomes "0.00", not "", which is why the totals
                    // loop parses it without an isEmpty guard.
                    if (c.getString("NCUTOFFLONGPRLO").toString().trim().equals("null")) {
                        gd.setcutoffLongProLoss("0.00");
                    }
                    else {
                        gd.setcutoffLongProLoss(c.getString("NCUTOFFLONGPRLO"));
                    }
                    // The special value is kept raw. The totals loop treats an empty one as 0, but
                    // the popup's parseDouble does not.
                    if (c.getString("NSPECPRLO").toString().trim().equals("null")) {
                        gd.setspecproLoss("");
                    }
                    else {
                        gd.setspecproLoss(c.getString("NSPECPRLO"));
                    }
                    if (c.has("NNOOFDAYS")) {
                        if (c.getString("NNOOFDAYS").toString().trim().equals("null")) {
                            gd.setnoOfDays("");
                        }
                        else {
                            gd.setnoOfDays(c.getString("NNOOFDAYS"));
                        }
                    }
                    if (c.has("NSTOCKQUANTITY")) {
                        if (c.getString("NSTOCKQUANTITY").toString().trim().equals("null")) {
                            gd.setstockQty("");
                        }
                        else {
                            gd.setstockQty(c.getString("NSTOCKQUANTITY"));
                        }
                    }
                    if (c.has("DBUYDATE")) {
                        if (c.getString("DBUYDATE").toString().trim().equals("null")) {
                            gd.setbuyDate("");
                        }
                        else {
                            gd.setbuyDate(c.getString("DBUYDATE"));
                        }
                    }
                    // NSTOCKQUANTITY is copied into both stockQty and nQuantity. The popup shows
                    // nQuantity.
                    if (c.has("NSTOCKQUANTITY")) {
                        if (c.getString("NSTOCKQUANTITY").toString().trim().equals("null")) {
                            gd.setnQuantity("");
                        }
                        else {
                            gd.setnQuantity(c.getString("NSTOCKQUANTITY"));
                        }
                    }
                    // A missing key and a JSON null both store "" for the outstanding fields.
                    if (c.has(osBuyQuantityKey) && !(c.getString(osBuyQuantityKey).trim().equals("null"))) {
                        gd.set_OsBuyQty(c.getString(osBuyQuantityKey));
                    }
                    else {
                        gd.set_OsBuyQty("");
                    }
                    if (c.has(osBoughtAmountKey) && !(c.getString(osBoughtAmountKey).trim().equals("null"))) {
                        gd.set_OsBuyAmt(c.getString(osBoughtAmountKey));
                    }
                    else {
                        gd.set_OsBuyAmt("");
                    }
                    if (c.has(osSellQuantityKey) && !(c.getString(osSellQuantityKey).trim().equals("null"))) {
                        gd.set_OsSalesQty(c.getString(osSellQuantityKey));
                    }
                    else {
                        gd.set_OsSalesQty("");
                    }
                    if (c.has(osSellQuantityKey) && !(c.getString(osSellQuantityKey).trim().equals("null"))) {
                        gd.set_OsSalesQty(c.getString(osSellQuantityKey));
                    }
                    else {
                        gd.set_OsSalesQty("");
                    }
                    if (c.has(osSalesAmountKey) && !(c.getString(osSalesAmountKey).trim().equals("null"))) {
                        gd.set_OsSalesAmt(c.getString(osSalesAmountKey));
                    }
                    else {
                        gd.set_OsSalesAmt("");
                    }
                    shortLongList.add(gd);
                }
                // Sent only after every row is added. handler then reads shortLongList on the main
                // thread.
                handler.sendEmptyMessage(1);
            }
            else {
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted after 1000 ms. OK hides the spinner, dismisses progressDialog and stops
                // the swipe indicator.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressDialog.dismiss();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressDialog.dismiss();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 100);
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            // Any parse error is tracked and the UI is reset after 100 ms. shortLongList keeps its
            // previous rows if the error came before the new list was created.
            MyApplication.getInstance().trackException(e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressDialog.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }
    /**
     * Clears the given menu and fills it from user_profile, titling the userInfo item "Welcome "
     * plus Constants.UserName. It is called by the system for the options menu and also directly
     * for the avatar popup.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Rebuilds the menu from menu_main and shows the logout item only when Constants.IsSingleLogin
     * equals "YES" (case-sensitive). showPopup calls it before showing its popup.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        if (Constants.IsSingleLogin.equals("YES")) {
            item.setVisible(true);
        }
        else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Inflates menu_main. Before the options menu is shown, the system calls onPrepareOptionsMenu,
     * which clears it and replaces it with user_profile.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Sends a 26-parameter GlobalNetOutstandingPosition request through firstService, so the reply
     * goes through the same fileHandler checks and "~" splitting as a refresh. Mostly fixed values
     * are combined with the login fields from Constants.
     */
    public void serviceMethod() {
        if (AppStatus.getInstance(this).isInternetAccessible()) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                final PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                        new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                        new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                        new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                        new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                        new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                        new PropertyInfo(), new PropertyInfo()};
                propertyInfo[0].setName("lnEntireExch");
                propertyInfo[0].setValue("1");
                propertyInfo[1].setName("lcExchangecode");
                propertyInfo[1].setValue("BCX");
                propertyInfo[2].setName("lnEntireBookType");
                propertyInfo[2].setValue("1");
                propertyInfo[3].setName("lcBookTypeCode");
                propertyInfo[3].setValue("");
                propertyInfo[4].setName("lnStartSettlement");
                propertyInfo[4].setValue("1");
                propertyInfo[5].setName("lnEndSettlement");
                propertyInfo[5].setValue("9999999");
                propertyInfo[6].setName("ldStartdate");
                propertyInfo[6].setValue("01/01/2000");
                propertyInfo[7].setName("ldEnddate");
                propertyInfo[7].setValue("31/03/2019");
                propertyInfo[8].setName("lnIgnoreFirmnumber");
                propertyInfo[8].setValue(0);
                propertyInfo[9].setName("lnAngleselection");
                propertyInfo[9].setValue("42");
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
                propertyInfo[19].setValue("Separately");
                propertyInfo[20].setName("lcFirmnumber");
                propertyInfo[20].setValue(Constants.ConLDFirmNum);
                propertyInfo[21].setName("lcFinancialYear");
                propertyInfo[21].setValue(Constants.ConLDFinYrs);
                propertyInfo[22].setName("lcBranchId");
                propertyInfo[22].setValue(Constants.ConBranchId);
                propertyInfo[23].setName("lcDataString");
                propertyInfo[23].setValue(Constants.LD_ConStr);
                propertyInfo[24].setName("lcMenuName");
                propertyInfo[24].setValue("LD Global Derivative Net OS");
                propertyInfo[25].setName("lcJasonOutput");
                propertyInfo[25].setValue("j");
                String methodName = "GlobalNetOutstandingPosition";
                firstService(methodName, propertyInfo);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // A null current focus throws here after the request has started. The catch then
                // resets the spinners but leaves the list and search enabled.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                totalProfitText.setText("");
                searchEditText.setText("");
                searchEditText.clearFocus();
                listView.setEnabled(false);
                searchEditText.setEnabled(false);
            } catch (NullPointerException e) {
                MyApplication.getInstance().trackException(e);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 100);
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 100);
                Toast.makeText(ShortLongTermReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
            }

        }
        else {
            // Without internet, a "No Internet Connection" alert is posted after 1000 ms, and its
            // OK resets the spinners and enables the list and search again.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("No Internet Connection");
                    alertDialog.setIcon(R.drawable.spam);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);
                            listView.setEnabled(true);
                            searchEditText.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
            }, 1000);
        }
    }
    /**
     * Shows menu_main as a popup on v. refrr repeats the swipe refresh request, menuss opens
     * LDMenus, and logout asks for confirmation. The listener returns true only when a refresh was
     * started.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.refrr) {
                    if (AppStatus.getInstance(ShortLongTermReport.this).isInternetAccessible()) {
                        try {
                            progressBar.setVisibility(View.VISIBLE);
                            final PropertyInfo[] propertyInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
                            propertyInfo[0].setName("lcFirmNumber");
                            propertyInfo[0].setValue(Constants.ConLDFirmNum);
                            propertyInfo[1].setName("ldStartdate");
                            propertyInfo[1].setValue(Constants.GlobalStartDate);
                            propertyInfo[2].setName("ldEnddate");
                            propertyInfo[2].setValue(Constants.GlobalEndDate);
                            propertyInfo[3].setName("lcIncludeCharges");
                            propertyInfo[3].setValue(Constants.shortlongSelection);
                            propertyInfo[4].setName("lnAngleselection");
                            propertyInfo[4].setValue(Constants.shortlongAngleSelection);
                            propertyInfo[5].setName("lcClientcode");
                            propertyInfo[5].setValue(Constants.LD_UID);
                            propertyInfo[6].setName("lcBranchId");
                            propertyInfo[6].setValue(Constants.ConBranchId);
                            propertyInfo[7].setName("lcFinancialYear");
                            propertyInfo[7].setValue(Constants.ConLDFinYrs);
                            propertyInfo[8].setName("lcDataString");
                            propertyInfo[8].setValue(Constants.LD_ConStr);
                            propertyInfo[9].setName("lcMenuName");
                            propertyInfo[9].setValue("ShortTermLongTerm");
                            String methodName = "getShortTermLongTerm";
                            firstService(methodName, propertyInfo);
                            // Unlike the swipe path, the keyboard is not hidden and the total text
                            // is not cleared before the list is disabled.
                            searchEditText.setText("");
                            searchEditText.clearFocus();
                            listView.setEnabled(false);
                            searchEditText.setEnabled(false);
                            return true;
                        } catch (NullPointerException e) {
                            MyApplication.getInstance().trackException(e);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressDialog.dismiss();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 100);
                            return false;
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressDialog.dismiss();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 100);
                            Toast.makeText(ShortLongTermReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                    else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this)
                                        .create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefreshLayout.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchEditText.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    }
                }
                else if (item.getItemId() == R.id.menuss) {
                    // CLEAR_TOP finishes the activities above an existing LDMenus in the task.
                    Intent intent = new Intent(ShortLongTermReport.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else if (item.getItemId() == R.id.logout) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTermReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // The legacy setButton and setButton2 calls set the "NO" and "YES" buttons. NO
                    // only lets the dialog dismiss itself.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // commit() clears the saved login preferences synchronously before the
                            // login screen starts.
                            SharedPreferences preferences = getSharedPreferences(MyPASSWORD,
                                    Context.MODE_PRIVATE);
                            preferences.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ShortLongTermReport.this, "Logout successfully", Toast.LENGTH_LONG)
                                    .show();
                            Intent intent1 = new Intent(ShortLongTermReport.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK clears the whole current task, so
                            // Back from the login screen cannot return to the report.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);
                        }
                    });
                    alertDialog.show();

                }
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
    /**
     * Blocks any queued download, cancels tagged Volley requests and opens ShortLongTerm with
     * CLEAR_TOP. super.onBackPressed is not called, so the default finish does not run here.
     */
    @Override
    public void onBackPressed() {
        downloadEnabled = false;
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
        Intent intent = new Intent(this, ShortLongTerm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Cancels only the pdfHandler download queue. Requests from downloadSharePDF carry no tag and
     * are not affected.
     */
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
    /**
     * Requests garbage collection, deletes the app cache directory recursively, then calls super
     * and finish().
     */
    public void onDestroy() {
        freeMemory();
        deleteCache(this);
        super.onDestroy();
        finish();
    }
    /**
     * Both calls only ask the runtime to run finalizers and collect garbage. The runtime may
     * ignore them.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Any exception from the cache lookup or deletion is printed and not rethrown, so onDestroy
     * goes on.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * rest. On success the directory itself is deleted too, so the whole cache directory goes.
     * null or a missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        }
        else if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        else {
            return false;
        }
    }
}
