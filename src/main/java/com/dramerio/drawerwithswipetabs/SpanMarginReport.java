/*
 * Shows a client's span margin report for one date and lets the user share it as a PDF or Excel
 * file. Submitting, swiping or the popup refresh item runs serviceMethod. It builds SOAP
 * parameters and starts a worker thread, which calls the web service, takes the third
 * "~"-separated segment of the reply as JSON, parses its "GT" array into spanMarginList and
 * signals handler to bind the list on the main thread. The download icons ask for confirmation and
 * call makePdfService; a reply containing "99~" wakes pdfHandler, which fetches the named file
 * with Volley, stores it and opens a share chooser. Worker threads and main-thread handlers share
 * state through fields, and every alert, toast or spinner change from a worker is posted to the
 * main looper.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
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
import com.dramerio.CustAdapter.CustAdap_SpanMargin_Report;
import com.dramerio.CustAdapter.SpanMarginGetSet;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Handles clicks for the submit button and the date field itself through onClick; every other
 * listener is an anonymous class set up in onCreate.
 */
public class SpanMarginReport extends AppCompatActivity implements View.OnClickListener {
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    private static final int DATE_PICKER_ID = 0;

    /**
     * Date last chosen in the picker, starting as today from mCalen. The month is zero-based as in
     * Calendar, so onDateSet adds one before formatting it.
     */
    private int year;
    private int month;
    private int day;
    private Calendar mCalen;
    EditText searchField;
    ListView reportListView;
    ProgressBar progressBar;
    CustAdap_SpanMargin_Report reportAdapter;
    /**
     * Filled by JsonParsing on a worker thread and replaced with a new list for each non-empty
     * reply; handler and the row-click popup read it on the main thread.
     */
    List<SpanMarginGetSet> spanMarginList;
    /**
     * Third "~"-separated segment of the last report reply, the JSON text passed to JsonParsing.
     */
    String reportJson = "";
    /**
     * Created in onCreate on the main thread, so its messages are handled there; JsonParsing sends
     * it what 1 once spanMarginList is filled.
     */
    public Handler handler = null;
    RequestQueue requestQueue;
    EditText dateField;
    /**
     * True while a swipe or menu refresh runs: serviceMethod then leaves the progress bar hidden,
     * and fileHandler posts a "Data Refreshed" toast whose runnable sets it back to false.
     */
    Boolean refreshRequested = false;
    Button submitButton;
    RelativeLayout resultLayout;
    ImageView downloadPdfButton;
    ImageView downloadXlsButton;
    SwipeRefreshLayout swipeRefresh;
    ImageView profileImage;
    /**
     * Folder and file of the last download, both set in the Volley response handler before the
     * bytes are written.
     */
    File downloadDirectory = null;
    File downloadedFile = null;
    /**
     * Main-thread handler for download replies; makePdfService sends it what 1 only when the reply
     * contains "99~".
     */
    Handler pdfHandler = null;
    /**
     * Last reply from makePdfService, written on the worker thread and read by pdfHandler on the
     * main thread.
     */
    String serviceResponse = "";
    /**
     * Checked by pdfHandler before it starts the Volley download.
     */
    boolean downloadEnabled = true;
    /**
     * One builder shared by both download icons; each click sets the message and both buttons
     * again before create, so the dialog always matches the icon just tapped.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Tag set on each download request queued in pdfHandler.
     */
    public static final String TAG = "Download PDF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_span_margin_report);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        reportListView = (ListView) findViewById(R.id.gccostList);
        progressBar = (ProgressBar) findViewById(R.id.pbGCNOSCR);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        searchField = (EditText) findViewById(R.id.search);
        submitButton = (Button) findViewById(R.id.btnSbm);
        resultLayout = (RelativeLayout) findViewById(R.id.restLayout);
        dateField = (EditText) findViewById(R.id.tranDate);
        profileImage = (ImageView) findViewById(R.id.userPro);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Results stay hidden until handler binds a list.
        resultLayout.setVisibility(View.GONE);
        downloadPdfButton = (ImageView) findViewById(R.id.downloadPdf);
        downloadXlsButton = (ImageView) findViewById(R.id.downloadXls);
        dialogBuilder = new AlertDialog.Builder(SpanMarginReport.this);

        // Swipe reloads the report for the date in dateField. Setting refreshRequested first keeps
        // the progress bar hidden while the swipe spinner is showing.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRequested = true;
                serviceMethod();
            }
        });

        // Seeds the picker with today's date; dateField itself starts from Constants.ConTodayDate,
        // which these fields do not read.
        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DATE);
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        // Set before the date watcher is added below, so this first value does not hide
        // resultLayout.
        dateField.setText(Constants.ConTodayDate);

        // The profile icon opens a popup whose menu onPrepareOptionsMenu clears and refills with
        // the welcome title.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(SpanMarginReport.this, view);
                popupMenu.getMenuInflater().inflate(R.menu.user_profile, popupMenu.getMenu());
                onPrepareOptionsMenu(popupMenu.getMenu());
                popupMenu.show();
            }
        });


        // Runs on the main thread. What 1 means spanMarginList is ready, so the results area is
        // shown and a new adapter wraps the list; other codes are ignored.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        resultLayout.setVisibility(View.VISIBLE);
                        // A fresh adapter wraps the new list on every load, and later search text
                        // filters that adapter.
                        reportAdapter = new CustAdap_SpanMargin_Report(SpanMarginReport.this, spanMarginList);
                        reportListView.setAdapter(reportAdapter);
                        // Ends the load indicator for a plain submit; the swipe spinner is cleared
                        // separately by fileHandler's posted runnables.
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        String ErrPage1 = e.getMessage();
                        Toast.makeText(SpanMarginReport.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The download is offered only when the list shows rows. On Yes it builds the same six
        // SOAP parameters as serviceMethod and calls getSpanMarginBreakUp on a worker thread
        // through makePdfService; the progress bar stays up until the share chooser opens, a
        // network error toast appears or a failure alert is dismissed.
        downloadPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (reportListView.getCount() > 0) {
                    // Not cancelable, so the user must pick Yes or No.
                    dialogBuilder.setMessage("Do you want to Download and Share Pdf ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Ultimate Delivery Report";
                                        String DateNew = dateField.getText().toString().trim();
                                        String ConLD_ConStr;
                                        // Six pipe-separated session values from Constants with
                                        // the firm number at both ends; serviceMethod and the
                                        // Excel branch build it the same way.
                                        ConLD_ConStr = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_PWD + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
                                        PropertyInfo lcFromDate = new PropertyInfo();
                                        PropertyInfo angleSelectionInfo = new PropertyInfo();
                                        PropertyInfo clientCodeInfo = new PropertyInfo();
                                        PropertyInfo menuNameInfo = new PropertyInfo();
                                        PropertyInfo branchIdInfo = new PropertyInfo();
                                        PropertyInfo p_sql = new PropertyInfo();
                                        lcFromDate.setName("lcFromDate");
                                        lcFromDate.setValue(DateNew);
                                        angleSelectionInfo.setName("lnAngleselection");
                                        angleSelectionInfo.setValue(1);
                                        clientCodeInfo.setName("lcClientCode");
                                        clientCodeInfo.setValue(Constants.LD_UID);
                                        menuNameInfo.setName("lcMenuName");
                                        menuNameInfo.setValue("Span Margin Breakup");
                                        branchIdInfo.setName("lcBranchId");
                                        branchIdInfo.setValue(Constants.ConBranchId);
                                        p_sql.setName("p_sql");
                                        p_sql.setValue(ConLD_ConStr);
                                        PropertyInfo[] propertyInfo = { lcFromDate, angleSelectionInfo, clientCodeInfo,menuNameInfo,branchIdInfo, p_sql };
                                        makePdfService("getSpanMarginBreakUp", propertyInfo);
                                    } catch (Exception ee) {
                                        String ff = ee.getMessage();
                                    }

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // No only closes the dialog; no request is sent.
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

        // Same flow as the PDF icon; the request differs only in the menu name.
        downloadXlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportListView.getCount() > 0) {
                    dialogBuilder.setMessage("Do you want to Download and Share Excel ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Ultimate Delivery Report";
                                        String DateNew = dateField.getText().toString().trim();
                                        String ConLD_ConStr;
                                        ConLD_ConStr = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_PWD + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
                                        PropertyInfo lcFromDate = new PropertyInfo();
                                        PropertyInfo angleSelectionInfo = new PropertyInfo();
                                        PropertyInfo clientCodeInfo = new PropertyInfo();
                                        PropertyInfo menuNameInfo = new PropertyInfo();
                                        PropertyInfo branchIdInfo = new PropertyInfo();
                                        PropertyInfo p_sql = new PropertyInfo();
                                        lcFromDate.setName("lcFromDate");
                                        lcFromDate.setValue(DateNew);
                                        angleSelectionInfo.setName("lnAngleselection");
                                        angleSelectionInfo.setValue(1);
                                        clientCodeInfo.setName("lcClientCode");
                                        clientCodeInfo.setValue(Constants.LD_UID);
                                        menuNameInfo.setName("lcMenuName");
                                        // The "~xls" suffix on the menu name is the only
                                        // difference from the PDF request sent to
                                        // getSpanMarginBreakUp.
                                        menuNameInfo.setValue("Span Margin Breakup~xls");
                                        branchIdInfo.setName("lcBranchId");
                                        branchIdInfo.setValue(Constants.ConBranchId);
                                        p_sql.setName("p_sql");
                                        p_sql.setValue(ConLD_ConStr);
                                        PropertyInfo[] propertyInfo = { lcFromDate, angleSelectionInfo, clientCodeInfo,menuNameInfo,branchIdInfo, p_sql };
                                        makePdfService("getSpanMarginBreakUp", propertyInfo);
                                    } catch (Exception ee) {
                                        String ff = ee.getMessage();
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

        // Runs on the main thread after makePdfService finds "99~" in the reply. The second "~"
        // segment names the file and the download URL is Constants.pdf1stUrl followed by that
        // name: a reply "99~report.pdf" gives pdfName "report.pdf". Both values are also stored in
        // Constants for other code to read.
        pdfHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (serviceResponse.contains("99")) {
                        // Splitting "99~report.pdf" on "~" gives two parts, and index 1 is the
                        // file name.
                        String[] split = serviceResponse.split("\\~");
                        Constants.pdfName = split[1];
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String pdfUrl = Constants.pdfUrl;
                        if (downloadEnabled) {
                            // Volley hands the whole file to onResponse as one byte array on the
                            // main thread; a null array writes nothing.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfUrl,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            if (response != null) {

                                                try {
                                                    File downloadFolder;
                                                    // Files go under Utills.downloadDirectory on
                                                    // external storage when a card is present, else
                                                    // under the system root directory; mkdir creates
                                                    // only that last folder level.
                                                    CheckForSDCard mCheckForSDCard = new CheckForSDCard();
                                                    if (mCheckForSDCard.isSDCardPresent()) {
                                                        downloadFolder = new File(String.valueOf(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory));
                                                    } else {
                                                        downloadFolder = new File(String.valueOf(Environment.getRootDirectory() + "/" + Utills.downloadDirectory));
                                                    }

                                                    if (!downloadFolder.exists()) {
                                                        downloadFolder.mkdir();
                                                    }

                                                    downloadDirectory = downloadFolder;
                                                    downloadedFile = new File(downloadDirectory, Constants.pdfName);
                                                    // The file name comes from the server reply, so its
                                                    // canonical path must lie inside the download
                                                    // folder. A name such as "../x" resolves outside it
                                                    // and throws, which lands in the catch below that
                                                    // logs and hides the progress bar. The separator is
                                                    // added so a sibling folder whose name merely starts
                                                    // with the same text does not pass.
                                                    String baseDirPath = downloadDirectory.getCanonicalPath();
                                                    if (!baseDirPath.endsWith(File.separator)) {
                                                        baseDirPath = baseDirPath + File.separator;
                                                    }
                                                    if (!downloadedFile.getCanonicalPath().startsWith(baseDirPath)) {
                                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                                    }
                                                    if (!downloadedFile.exists()) {
                                                        downloadedFile.createNewFile();
                                                    }

                                                    // Copies the bytes into the file in 1024-byte
                                                    // chunks; read returns -1 once the array is used up.
                                                    FileOutputStream mFileOutputStream = new FileOutputStream(downloadedFile);
                                                    InputStream mInputStream = new ByteArrayInputStream(response);
                                                    byte[] buffer = new byte[1024];
                                                    int bufferLength = 0;

                                                    while ((bufferLength = mInputStream.read(buffer)) != -1) {
                                                        mFileOutputStream.write(buffer, 0, bufferLength);
                                                    }

                                                    // The same bytes are also written, under the same
                                                    // name, to the app's private file storage.
                                                    FileOutputStream mOutput = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                    mOutput.write(response);

                                                    Uri data;
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        data = FileProvider.getUriForFile(SpanMarginReport.this, Constants.appPackage+".fileprovider", downloadedFile);
                                                    } else{
                                                        data = Uri.fromFile(downloadedFile);
                                                    }

                                                    // ACTION_SEND with the file URI in EXTRA_STREAM; the
                                                    // chooser lets the user pick the receiving app.
                                                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                                    // The MIME type follows the downloaded file: Excel for
                                                    // an .xls file, else PDF.
                                                    share.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    share.putExtra(Intent.EXTRA_STREAM, data);
                                                    share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                    share.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);

                                                    // Progress is hidden before the chooser opens; the
                                                    // chooser's title is the file name.
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    startActivity(Intent.createChooser(share, Constants.pdfName));
                                                    mOutput.close();
                                                } catch (Exception e) {
                                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                // Network or HTTP failures hide progress and show a toast; no file
                                // is written.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(SpanMarginReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                }
                            }, null);

                            try {
                                // A new request queue with a HurlStack is created for each
                                // download.
                                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception e) {
                                String ff = e.getMessage();
                            }
                            // The policy is set after the request has already been queued; the
                            // method rethrows the error on retry, so a failed request is not retried,
                            // despite the count that is returned.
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
                        // Failure alert; its OK only hides the progress bar.
                        final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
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

        // Any change to the date hides the results, so rows for an earlier date are not shown
        // under a new one; they reappear only when the next report is bound.
        dateField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                resultLayout.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Filters the list as the user types, lower-casing with the default locale. Before any
        // report has loaded the adapter is null, and the resulting exception is caught and
        // ignored.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable textField) {

                try {
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    reportAdapter.filter(text);
                } catch (Exception MyExp) {
                    String Err_Msg = MyExp.getMessage();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!str.equals("")) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
        // Both route to this activity's onClick: the date field opens the picker and the submit
        // button loads the report.
        dateField.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Opens a detail popup for the tapped row and marks it selected in the adapter. Four
        // values go through Double.parseDouble and two-decimal formatting, so "12.5" becomes
        // "12.50"; the rest are shown as stored. A value that does not parse throws
        // NumberFormatException, caught below, and no popup opens.
        reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    TextView foCode;
                    TextView prevSpanView;
                    TextView spanMarginView;
                    TextView spanDiffView;
                    TextView foName;

                    TextView prevMvmView;
                    TextView mvmMarginView;
                    TextView mvmDiffView;
                    TextView narr;

                    // A dialog in the Theme_Dialog style with no title bar; back closes it.
                    Dialog dialog = new Dialog(SpanMarginReport.this, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.popup_spanmargin_breakup);

                    foCode = (TextView) dialog.findViewById(R.id.txtfando);
                    prevSpanView = (TextView) dialog.findViewById(R.id.txtprevSpan);
                    spanMarginView = (TextView) dialog.findViewById(R.id.txtspanMargin);
                    spanDiffView = (TextView) dialog.findViewById(R.id.txtspanDiff);
                    foName = (TextView) dialog.findViewById(R.id.txtfoName);
                    narr = (TextView) dialog.findViewById(R.id.txtnar);
                    prevMvmView = (TextView) dialog.findViewById(R.id.txtprevMVM);
                    mvmMarginView = (TextView) dialog.findViewById(R.id.txtmvmMargin);
                    mvmDiffView = (TextView) dialog.findViewById(R.id.txtmvmDiff);
                    TextView prevTotalView = (TextView) dialog.findViewById(R.id.txtprevTotal);
                    TextView spantotal = (TextView) dialog.findViewById(R.id.txttotalMargin);
                    TextView netDiffView = (TextView) dialog.findViewById(R.id.txtnetDiff);
                    TextView spanexch = (TextView) dialog.findViewById(R.id.txtExchange);
                    // position indexes spanMarginList directly.
                    SpanMarginGetSet rowItem = spanMarginList.get(position);
                    Double totalbuyVal = Double.valueOf(0.00);
                    Double totalsellVal = Double.valueOf(0.00);

                    // Two decimals with the default HALF_EVEN rounding, so 0.125 gives "0.12" and
                    // 0.375 gives "0.38"; the decimal separator follows the default locale, so
                    // some locales print "12,50".
                    DecimalFormat precision = new DecimalFormat("0.00");

                    String prevMvmText = precision.format(Double.parseDouble(rowItem.get_prevMVM()));
                    String mvmDiffText = precision.format(Double.parseDouble(rowItem.get_mvmDiff()));
                    String prevTotalText = precision.format(Double.parseDouble(rowItem.get_prevTotal()));
                    String netDiffText = precision.format(Double.parseDouble(rowItem.get_netDiff()));

                    // Selection is marked before the texts are filled, so it is set even if a
                    // later line throws.
                    reportAdapter.setSelectedIndex(position);

                    foCode.setText(" " + rowItem.get_FoCode());
                    prevSpanView.setText(" " + rowItem.get_prevSpan());
                    spanMarginView.setText(" " + rowItem.get_spanMargin());
                    spanDiffView.setText(" " + rowItem.get__spanDiff());
                    foName.setText(" " + rowItem.get_FoName());
                    prevMvmView.setText(": " + prevMvmText);
                    mvmMarginView.setText(": " + rowItem.get_mvmMargin());
                    mvmDiffView.setText(": " + mvmDiffText);
                    prevTotalView.setText(": " + prevTotalText);
                    spantotal.setText(": " + rowItem.get_totalMargin());
                    netDiffView.setText(": " + netDiffText);
                    spanexch.setText(": " + rowItem.get_exchange());


                    // The narration line shows the short scrip name, the same text as foName.
                    narr.setText(" " + rowItem.get_FoName());

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    // Any failure while building the popup is reported through MyApplication, and
                    // the progress bar is hidden 100 ms later on the main thread.
                    MyApplication.getInstance().trackException(e);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Calls the named web method on a new worker thread and routes the reply. With internet access
     * the raw reply is kept in serviceResponse; a reply containing "99~" signals pdfHandler to
     * download, and any other reply posts a "Report Generation Failed" alert. Without access a "No
     * Internet Connection" alert is posted. Views are touched only through main-looper handlers.
     */
    public void makePdfService(final String methodName, final PropertyInfo[] propertyInfo) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try{
                    // Connectivity is checked on the worker thread before any request is made.
                    boolean isInternetExist = AppStatus.getInstance(SpanMarginReport.this).isInternetAccessible();
                    if(isInternetExist) {

                        String strResponse = AndroidUtils.callWebService(methodName, propertyInfo);
                        Message msg = new Message();
                        msg.obj = strResponse;
                        // Stored before the check so pdfHandler can read it once it runs.
                        serviceResponse = strResponse;
                        if(serviceResponse.contains("99~")) {
                            pdfHandler.sendEmptyMessage(1);
                        } else {
                            // OK on this alert only hides the progress bar.
                            Handler handler=new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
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
                    } else {
                        // OK on this alert also clears the swipe spinner and re-enables the search
                        // field.
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection ");
                                alertDialog.setIcon(R.drawable.spam);

                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        searchField.setEnabled(true);
                                    }
                                });
                                alertDialog.show();

                            }
                        }, 50);

                    }
                } catch (NullPointerException e) {
                    // Only a NullPointerException is handled here: it is reported, and both
                    // spinners are cleared on the main thread 100 ms later.
                    MyApplication.getInstance().trackException(e);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);

                }

            }
        });
        t.start();
    }

    /**
     * Also called directly with the profile popup's menu. Clearing first means the user_profile
     * items appear once even though the popup already inflated them, and the userInfo item's title
     * becomes "Welcome " followed by Constants.UserName.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        String username = "Welcome "+Constants.UserName;
        item.setTitle(username);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Used for the showPopup menu: it refills the menu from menu_main and shows the logout item
     * only when Constants.IsSingleLogin equals "YES" exactly, case included.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        if(Constants.IsSingleLogin.equals("YES")){
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The action bar menu comes from menu_main; returning true shows it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Popup of menu_main items. Refresh reloads like a swipe when internet is reachable, menuss
     * opens LDMenus and closes activities above it in the stack, and logout asks for confirmation.
     * Only a refresh that starts without an exception returns true.
     */
    public void showPopup(View v) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean stat = false;
                if(item.getItemId()==R.id.refrr) {
                    final AppStatus appStatus = AppStatus.getInstance(SpanMarginReport.this);
                    boolean isInternetExist = appStatus.isInternetAccessible();
                    if(isInternetExist) {
                        try {
                            refreshRequested=true;
                            // serviceMethod catches its own exceptions and does the network call
                            // on a worker thread, so stat becomes true once the request is
                            // started, whatever the reply.
                            serviceMethod();
                            stat = true;
                        } catch (NullPointerException e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                    Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                }
                            }, 100);

                            e.printStackTrace();
                            stat = false;
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);

                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(SpanMarginReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
                            stat = false;
                        }
                    }else{
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Internet Connection Failed");
                                alertDialog.setIcon(R.drawable.spam);

                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        reportListView.setEnabled(true);
                                        reportListView.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                } else if (item.getItemId()==R.id.menuss){
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an existing LDMenus instance in the
                    // stack, closing the screens above it.
                    Intent intent=new Intent(SpanMarginReport.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (item.getItemId()==R.id.logout){
                    final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");

                    // With the old dialog API setButton fills the positive slot and setButton2 the
                    // negative one, so YES sits in the negative slot; NO only closes the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears every entry in the "MyPass" preferences synchronously with
                            // commit, resets the shared user name and the password-screen mode
                            // constant, then opens the login screen.
                            SharedPreferences preferences = getSharedPreferences("MyPass", MODE_PRIVATE);
                            preferences.edit().clear().commit();
                            Constants.UserName="Welcome Guest";
                            String urlForgotten = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Constants.StrChangeandForgetPassowrd=urlForgotten;
                            Toast.makeText(SpanMarginReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            // The login screen opens in a new task that replaces the earlier
                            // screens.
                            Intent intents=new Intent(SpanMarginReport.this, New_LD_Login_Screen.class);
                            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intents);
                        }
                    });
                    alertDialog.show();
                }
                return stat;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Built the first time showDialog(DATE_PICKER_ID) runs and kept by the activity for later
     * calls. The maximum date is the current moment, so future dates cannot be picked; any other
     * id returns null.
     */
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                return dialog;
        }
        return null;
    }
    /**
     * Stores the pick and writes it to dateField as day/month/year, adding one to the zero-based
     * month and padding a day or month below 10 with a leading zero. For selectedMonth 2 and
     * selectedDay 5 the text is "05/03/" followed by the year. Setting the text fires the date
     * watcher, which hides the current results.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The four branches cover each mix of one- and two-digit day and month, so exactly one
            // of them runs.
            if (((month + 1) < 10) && (day > 9)) {
                String monthnew = "0" + Integer.toString(month + 1);
                dateField.setText(day + "/"
                        + monthnew + "/" + year);
            } else if (((month + 1) >= 10) && (day > 9)) {
                dateField.setText(day + "/"
                        + (month + 1) + "/" + year);
            } else if (((month + 1) < 10) && (day <= 9)) {
                String monthnew = "0" + Integer.toString(month + 1);
                String Daynew = "0" + Integer.toString(day);
                dateField.setText(Daynew + "/"
                        + monthnew + "/" + year);
            } else if (((month + 1) >= 10) && (day <= 9)) {
                String Daynew = "0" + Integer.toString(day);
                dateField.setText(Daynew + "/"
                        + (month + 1) + "/" + year);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // btnSbm loads the report for the current date; tranDate opens the picker through the
        // older showDialog path.
        switch (view.getId()) {
            case R.id.btnSbm:
                serviceMethod();
                break;
            case R.id.tranDate:
                showDialog(DATE_PICKER_ID);
                break;
        }
    }

    /**
     * Builds the six SOAP parameters from dateField and session constants and starts
     * getClientSpanMargin on a worker thread. Errors while building hide the progress bar, the
     * swipe layout and the results area.
     */
    public void serviceMethod() {
        try {
            // A refresh has its own spinner, so the progress bar is shown only for a plain submit.
            if(!refreshRequested) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The date is sent as the trimmed text of the field, in the form set by the picker or
            // ConTodayDate.
            String DateNew = dateField.getText().toString().trim();
            String ConLD_ConStr;
            ConLD_ConStr = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_PWD + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
            PropertyInfo lcFromDate = new PropertyInfo();
            PropertyInfo angleSelectionInfo = new PropertyInfo();
            PropertyInfo clientCodeInfo = new PropertyInfo();
            PropertyInfo menuNameInfo = new PropertyInfo();
            PropertyInfo branchIdInfo = new PropertyInfo();
            PropertyInfo p_sql = new PropertyInfo();
            lcFromDate.setName("lcFromDate");
            lcFromDate.setValue(DateNew);
            angleSelectionInfo.setName("lnAngleselection");
            // lnAngleselection is the integer 1 in all three requests built in this class.
            angleSelectionInfo.setValue(1);
            clientCodeInfo.setName("lcClientCode");
            clientCodeInfo.setValue(Constants.LD_UID);
            menuNameInfo.setName("lcMenuName");
            menuNameInfo.setValue("Span Margin Breakup");
            branchIdInfo.setName("lcBranchId");
            branchIdInfo.setValue(Constants.ConBranchId);
            p_sql.setName("p_sql");
            p_sql.setValue(ConLD_ConStr);
            PropertyInfo[] propertyInfo = { lcFromDate, angleSelectionInfo, clientCodeInfo,menuNameInfo,branchIdInfo, p_sql };
            // Same parameters as the download requests; only the method name differs.
            String service_name = "getClientSpanMargin";
            initiateSerViceCall(service_name, propertyInfo);
        } catch (Exception e) {
            String ErrPage = e.getMessage();
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the call off the main thread, and fileHandler then handles the reply on the same
     * worker. Without internet access a "No Internet Connection" alert is posted; its OK clears
     * both spinners and re-enables the list and search field.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo[] propertyInfo) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try{
                    boolean isInternetExist = AppStatus.getInstance(SpanMarginReport.this).isInternetAccessible();
                    if(isInternetExist) {
                        // Blocks this worker until the service returns a reply string.
                        String strResponse = AndroidUtils.callWebService(methodName, propertyInfo);
                        Message msg = new Message();
                        msg.obj = strResponse;
                        fileHandler(strResponse);
                    } else{
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection");
                                alertDialog.setIcon(R.drawable.spam);

                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        reportListView.setEnabled(true);
                                        searchField.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                } catch (Exception e) {
                    // Any other exception is reported the same way, with the same timeout toast
                    // text.
                    MyApplication.getInstance().trackException(e);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }

            }
            // Re-checks connectivity, then skips three known error replies: an HTTP 500 text, a
            // socket timeout text and a host lookup failure. Any other reply is split on "~" and
            // its third segment parsed. In the connected case both spinners are cleared 1000 ms
            // later, whether the reply was parsed or skipped.
            private void fileHandler(String strResponse) {
                try {
                    boolean isInternetExist = AppStatus.getInstance(SpanMarginReport.this).isInternetAccessible();
                    if (isInternetExist) {
                        if (strResponse.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || strResponse.trim().equals("java.net.SocketTimeoutException") || strResponse.trim().contains("No address associated with hostname")) {
                            // error responses are not parsed
                        } else {
                            // The -1 limit keeps empty trailing segments: "a~b~" yields a third
                            // segment "", which JsonParsing answers with "Something went wrong". A
                            // reply with fewer than three segments throws here, outside the inner
                            // try, and lands in the outer catch that also shows the exception text
                            // in a popup.
                            String[] split = strResponse.split("\\~", -1);
                            reportJson = split[2];
                            try {
                                // A "No Internet" segment posts a toast, and parsing still runs
                                // after it.
                                if ("No Internet".equals(reportJson)) {
                                    Handler handler=new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SpanMarginReport.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            swipeRefresh.setRefreshing(false);
                                            reportListView.setEnabled(true);
                                            searchField.setEnabled(true);
                                        }
                                    }, 50);
                                }
                                // Both branches parse; a refresh also posts the "Data Refreshed"
                                // toast, whose runnable resets refreshRequested on the main
                                // thread.
                                if (!refreshRequested) {
                                    JsonParsing(reportJson);
                                } else {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SpanMarginReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                            refreshRequested=false;
                                            swipeRefresh.setRefreshing(false);
                                            reportListView.setEnabled(true);
                                            searchField.setEnabled(true);
                                        }
                                    }, 50);
                                    JsonParsing(reportJson);
                                }
                            } catch (NullPointerException e) {
                                MyApplication.getInstance().trackException(e);
                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                    }
                                }, 100);
                            } catch (Exception e) {
                                MyApplication.getInstance().trackException(e);
                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                    }
                                }, 100);

                            }
                        }
                        // Runs for parsed and skipped replies alike, so both spinners clear one
                        // second after the reply is handled.
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // Connectivity lost between the call and this check ends in an alert
                        // posted one second later.
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection");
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
                } catch (NullPointerException e) {
                    // Failures outside the inner parse, including a reply too short for a third
                    // segment, are reported and both spinners cleared.
                    MyApplication.getInstance().trackException(e);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(SpanMarginReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    // Also shows the exception text through AndroidUtils.showPopup.
                    AndroidUtils.showPopup(SpanMarginReport.this, e.toString());
                }
            }
        });
        t.start();
    }

    /**
     * Parses the JSON reply on the worker thread. Null or empty input posts "Something went
     * wrong". Otherwise the text must be an object with a "GT" array: a non-empty one becomes a
     * new spanMarginList that handler shows, an empty one posts "No Record Found" and keeps the
     * old list, and malformed text or a missing key throws JSONException, shown as a toast.
     */
    private void JsonParsing(String strResponse) {
        if (strResponse == null || strResponse.equals(""))
        {
            Handler handler=new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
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
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                }
            }, 50);
        } else {
            try {
                // Text that is not a JSON object throws JSONException here.
                JSONObject outer = new JSONObject(strResponse);
                JSONArray myJSONArray = outer.getJSONArray("GT");
                // Rows keep the server's order.
                if (myJSONArray.length() != 0) {
                    spanMarginList = new ArrayList<SpanMarginGetSet>();
                    for(int i=0;i<myJSONArray.length();i++)
                    {
                        SpanMarginGetSet rowItem = new SpanMarginGetSet();
                        // Sets the shared Constants.scripName to the key "CSHORTSCRIP" on each
                        // row.
                        Constants.scripName = "CSHORTSCRIP";
                        JSONObject myJsonObject = myJSONArray.getJSONObject(i);
                        // org.json's getString turns a JSON null into the text "null", so that
                        // text maps to "NA" for text fields and "0.00" for amounts. A missing key
                        // throws JSONException and stops the whole parse.
                        if (!myJsonObject.getString("CSCRIPCODE").equals("null")){
                            rowItem.set_FoCode(myJsonObject.getString("CSCRIPCODE"));
                        }else {
                            rowItem.set_FoCode("NA");
                        }
                        if (!myJsonObject.getString("CSHORTSCRIP").equals("null")){
                            rowItem.set_FoName(myJsonObject.getString("CSHORTSCRIP"));
                        }else {
                            rowItem.set_FoName("NA");
                        }
                        if (!myJsonObject.getString("CEXCHCODE").equals("null")){
                            rowItem.set_exchange(myJsonObject.getString("CEXCHCODE"));
                        }else {
                            rowItem.set_exchange("NA");
                        }
                        if (!myJsonObject.getString("NPREVSPANMARGIN").equals("")){
                            rowItem.set_prevSpan(myJsonObject.getString("NPREVSPANMARGIN"));
                        }else {
                            rowItem.set_prevSpan("0.00");
                        }
                        if (!myJsonObject.getString("NSPANMARGIN").equals("null")){
                            rowItem.set_spanMargin(myJsonObject.getString("NSPANMARGIN"));
                        }else {
                            rowItem.set_spanMargin("0.00");
                        }
                        if (!myJsonObject.getString("NSPANDIFFERENCE").equals("null")){
                            rowItem.set_spanDiff(myJsonObject.getString("NSPANDIFFERENCE"));
                        }else {
                            rowItem.set_spanDiff("0.00");
                        }
                        if (!myJsonObject.getString("NPREVMVMMARGIN").equals("null")){
                            rowItem.set_prevMVM(myJsonObject.getString("NPREVMVMMARGIN"));
                        }else {
                            rowItem.set_prevMVM("0.00");
                        }
                        if (!myJsonObject.getString("NMVMDIFFERENCE").equals("null")){
                            rowItem.set_mvmDiff(myJsonObject.getString("NMVMDIFFERENCE"));
                        }else {
                            rowItem.set_mvmDiff("0.00");
                        }
                        if (!myJsonObject.getString("NMVMMARGIN").equals("null")){
                            rowItem.set_mvmMargin(myJsonObject.getString("NMVMMARGIN"));
                        }else {
                            rowItem.set_mvmMargin("0.00");
                        }
                        if (!myJsonObject.getString("NPREVTOTALMARGIN").equals("null")){
                            rowItem.set_prevTotal(myJsonObject.getString("NPREVTOTALMARGIN"));
                        }else {
                            rowItem.set_prevTotal("0.00");
                        }
                        if (!myJsonObject.getString("NTOTALMARGIN").equals("null")){
                            rowItem.set_totalMargin(myJsonObject.getString("NTOTALMARGIN"));
                        }else {
                            rowItem.set_totalMargin("0.00");
                        }
                        if (!myJsonObject.getString("NTOTALDIFFERENCE").equals("null")){
                            rowItem.set_netDiff(myJsonObject.getString("NTOTALDIFFERENCE"));
                        }else {
                            rowItem.set_netDiff("0.00");
                        }
                        spanMarginList.add(rowItem);
                    }
                    // This is the activity's field handler on the main thread; the local named
                    // handler below exists only in the empty branch.
                    handler.sendEmptyMessage(1);
                } else {
                    // An empty array leaves spanMarginList and the list on screen as they were.
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            try {
                                final AlertDialog alertDialog = new AlertDialog.Builder(SpanMarginReport.this).create();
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
                                MyApplication.getInstance().trackException(e);
                                new Handler(getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 100);
                            }

                        }
                    }, 50);
                }
            } catch (final JSONException e) {
                // The exception is final so the posted runnable can show its text in the toast.
                MyApplication.getInstance().trackException(e);
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SpanMarginReport.this, e.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 100);
            } catch (Exception e) {
                // Any other failure is reported and both spinners are cleared 100 ms later.
                MyApplication.getInstance().trackException(e);
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 100);

            }
        }
    }
}
