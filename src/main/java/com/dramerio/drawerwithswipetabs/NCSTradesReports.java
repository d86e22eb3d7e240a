/*
 * Shows a list of cash trades built from a JSON report, lets the user refresh it from a web
 * service, and fetches a generated PDF or Excel copy to share. onCreate parses the report string
 * already held in Constants.ConNCSReport on a worker thread. jsonParsing fills ncstTrades and
 * sends message 1 to handler, which wraps the list in an adapter on the main thread. A swipe or
 * the popup refresh item builds nine named SOAP parameters from Constants and runs
 * initiateSerViceCall, whose worker passes the '~'-separated reply to fileHandler, and fileHandler
 * parses field 3 through jsonParsing again. The download buttons run makePdfService; a reply
 * starting with "99~" is stored in lastServiceResponse and signalled to reportHandler, which
 * downloads the named file with Volley, saves it and opens a share chooser.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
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
import com.dramerio.CustAdapter.CustAdaCashTrades;
import com.dramerio.CustAdapter.NCST;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Screen activity that registers itself as the list's item click listener, but onItemClick is
 * empty, so tapping a trade row has no effect. Network calls and JSON parsing run on plain
 * Threads, and every UI change is routed back through a main-looper Handler or one of the two
 * Handler fields below.
 */
public class NCSTradesReports extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Rebuilt as a new ArrayList by each successful jsonParsing call on a worker thread; handler
     * reads it only after message 1, which is sent once every row has been added.
     */
    List<NCST> ncstTrades;
    /**
     * Stays null until the first message 1 reaches handler; a search edit before then throws
     * inside afterTextChanged and is swallowed there.
     */
    CustAdaCashTrades cashTradesAdapter;

    ProgressBar progressBar;
    ListView ncsListView;
    /**
     * Copy of the cached report string that the startup thread parses; refreshes do not write to
     * it.
     */
    String reportJson;
    ImageView pdfButton, excelButton;

    /**
     * Created with the no-argument constructor while onCreate runs on the main thread, so its
     * messages are handled on the main looper; message 1 means ncstTrades is ready to display.
     */
    public Handler handler = null;
    EditText searchField;
    ImageView userProfileIcon;

    AlertDialog.Builder dialogBuilder;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the report string as it was when the screen opened; it is not changed by later
     * refreshes.
     */
    public String cachedReportJson;

    /**
     * Replaced with a fresh Volley queue on every download in reportHandler.
     */
    RequestQueue requestQueue;
    int counter = 0;
    /**
     * Used as the tag on each download request added to requestQueue.
     */
    public static final String TAG = "Download PDF";

    /**
     * Set inside the download callback; pdfFile is the copy whose Uri is handed to the share
     * intent.
     */
    File downloadDir = null, pdfFile = null;
    /**
     * Main-looper handler for message 1 from makePdfService, which means the server reported a
     * generated file in lastServiceResponse.
     */
    Handler reportHandler = null;
    /**
     * Written by the makePdfService worker before it signals reportHandler, so the handler reads
     * the reply that triggered it. It starts empty, so contains("99") is false until a reply
     * arrives.
     */
    String lastServiceResponse = "";
    /**
     * Guards the download in reportHandler; nothing in this class sets it to false.
     */
    boolean downloadEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncstrades_reports);

        // An empty VmPolicy builder installs a policy with no detections enabled, replacing any VM
        // policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ncsListView = findViewById(R.id.lstNcsList);
        pdfButton = findViewById(R.id.downloadPdf);
        excelButton = findViewById(R.id.downloadXls);
        dialogBuilder = new AlertDialog.Builder(this);
        progressBar = findViewById(R.id.pbNCSR);
        userProfileIcon = findViewById(R.id.userPro);

        // Tints the indeterminate spinner by multiplying its drawable with rgb(51, 255, 225).
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        searchField = findViewById(R.id.search);

        // The registered callback, onItemClick, has an empty body.
        ncsListView.setOnItemClickListener(this);

        ncsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Allow pull-to-refresh only when the list is scrolled to the very top
                if (ncsListView.getChildAt(0) != null) {
                    // Enabled only when row 0 is the first visible row and its top edge sits
                    // exactly at the list's top. For example, after scrolling 5 pixels into row 0
                    // its top is -5, so a downward pull scrolls the list instead of starting a
                    // refresh.
                    swipeRefresh.setEnabled(ncsListView.getFirstVisiblePosition() == 0 &&
                            ncsListView.getChildAt(0).getTop() == 0);
                }
            }
        });

        swipeRefresh = findViewById(R.id.swipeToRefresh);

        // The refresh spinner cycles through these four system colours.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_red_light
        );

        // A pull-to-refresh sends the same request as the popup refresh item, but keeps the swipe
        // spinner as its progress indicator instead of showing progressBar.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // RefreshPara holds the transaction date and order type separated by '|'
                    String[] transDate = Constants.RefreshPara.split("\\|", -1);
                    // The -1 limit keeps empty fields, so "A|" gives ["A", ""]. A value with no
                    // '|' gives a one-element array, transDate[1] throws
                    // ArrayIndexOutOfBoundsException, and the generic catch below handles it.
                    String lcTransactionDate = transDate[0];
                    String lcOrderType = transDate[1];

                    // Nine named parameters passed to AndroidUtils.callWebService.
                    // lnAngleSelection is fixed at 1 and lcMenuName at "Cash"; the rest come from
                    // shared Constants fields and the two RefreshPara parts.
                    PropertyInfo[] param2 = { new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

                    param2[0].setName("lcFirmNumber");
                    param2[0].setValue(Constants.ConLDFirmNum);

                    param2[1].setName("lnAngleSelection");
                    param2[1].setValue(1);

                    param2[2].setName("lcTransactionDate");
                    param2[2].setValue(lcTransactionDate);

                    param2[3].setName("lcClientcode");
                    param2[3].setValue(Constants.LD_UID);

                    param2[4].setName("lcOrderType");
                    param2[4].setValue(lcOrderType);

                    param2[5].setName("lcBranchId");
                    param2[5].setValue(Constants.ConBranchId);

                    param2[6].setName("lcFinancialYear");
                    param2[6].setValue(Constants.ConLDFinYrs);

                    param2[7].setName("lcDataString");
                    param2[7].setValue(Constants.LD_ConStr);

                    param2[8].setName("lcMenuName");
                    param2[8].setValue("Cash");

                    // initiateSerViceCall only starts a thread and returns, so the keyboard and
                    // search steps below run while the request is still in flight.
                    initiateSerViceCall("displaytrades", param2);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    // getCurrentFocus() returns null when no view has focus, which throws here
                    // after the request has already started; the NullPointerException catch then
                    // stops the spinner, and the list and search box stay enabled.
                    inputManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            0);


                    // Clearing the text fires afterTextChanged, which filters the current adapter
                    // with an empty string before the new data arrives.
                    searchField.setText("");
                    searchField.clearFocus();

                    // Both controls stay disabled until fileHandler's delayed reset or the OK
                    // button of the no-internet dialog enables them again.
                    ncsListView.setEnabled(false);
                    searchField.setEnabled(false);
                } catch (NullPointerException er) {
                    // The NullPointerException path is reported through trackException and then
                    // stops both spinners after 100 ms, without showing any message.
                    MyApplication.getInstance().trackException(er);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);

                        }
                    }, 100);
                } catch (Exception e) {
                    // Any other exception, such as a RefreshPara without '|', is reported and also
                    // ends with the "Internet Not Connected" toast after the spinners are cleared.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);

                        }
                    }, 100);

                    Toast.makeText(NCSTradesReports.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
                }

            }
        });


        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog is offered only when the list has at least one row;
                // otherwise the click does nothing.
                if (ncsListView.getCount() > 0) {

                    // dialogBuilder is shared by both download buttons. Each click overwrites its
                    // message and both button listeners before create(), so the dialog always
                    // matches the button that was pressed.
                    dialogBuilder.setMessage("Do you want to Download and Share Pdf ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Records the report label in a shared Constants field
                                        // before the request starts.
                                        Constants.pdfOptionName = "Cash Trades Report";
                                        String[] transDate = Constants.RefreshPara.split("\\|", -1);
                                        String lcTransactionDate = transDate[0];
                                        String lcOrderType = transDate[1];

                                        PropertyInfo[] param2 = { new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

                                        param2[0].setName("lcFirmNumber");
                                        param2[0].setValue(Constants.ConLDFirmNum);

                                        param2[1].setName("lnAngleSelection");
                                        param2[1].setValue(1);

                                        param2[2].setName("lcTransactionDate");
                                        param2[2].setValue(lcTransactionDate);

                                        param2[3].setName("lcClientcode");
                                        param2[3].setValue(Constants.LD_UID);

                                        param2[4].setName("lcOrderType");
                                        param2[4].setValue(lcOrderType);

                                        param2[5].setName("lcBranchId");
                                        param2[5].setValue(Constants.ConBranchId);

                                        param2[6].setName("lcFinancialYear");
                                        param2[6].setValue(Constants.ConLDFinYrs);

                                        param2[7].setName("lcDataString");
                                        param2[7].setValue(Constants.LD_ConStr);

                                        param2[8].setName("lcMenuName");
                                        param2[8].setValue("Cash");

                                        // Uses the same nine parameters as a refresh, sent to
                                        // "getCashDervTrades". The result arrives asynchronously
                                        // through reportHandler or the failure dialog in
                                        // makePdfService.
                                        makePdfService("getCashDervTrades", param2);

                                    } catch (Exception e) {
                                        // A failure while building the parameters only hides the
                                        // progress bar; the user sees no message.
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

                    AlertDialog alert11 = dialogBuilder.create();
                    alert11.setTitle("Share Report");
                    alert11.show();

                }

            }
        });

        excelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ncsListView.getCount() > 0) {

                    dialogBuilder.setMessage("Do you want to Download and Share Excel ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Cash Trades Report";
                                        String[] transDate = Constants.RefreshPara.split("\\|", -1);
                                        String lcTransactionDate = transDate[0];
                                        String lcOrderType = transDate[1];

                                        PropertyInfo[] param2 = { new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

                                        param2[0].setName("lcFirmNumber");
                                        param2[0].setValue(Constants.ConLDFirmNum);

                                        param2[1].setName("lnAngleSelection");
                                        param2[1].setValue(1);

                                        param2[2].setName("lcTransactionDate");
                                        param2[2].setValue(lcTransactionDate);

                                        param2[3].setName("lcClientcode");
                                        param2[3].setValue(Constants.LD_UID);

                                        param2[4].setName("lcOrderType");
                                        param2[4].setValue(lcOrderType);

                                        param2[5].setName("lcBranchId");
                                        param2[5].setValue(Constants.ConBranchId);

                                        param2[6].setName("lcFinancialYear");
                                        param2[6].setValue(Constants.ConLDFinYrs);

                                        param2[7].setName("lcDataString");
                                        param2[7].setValue(Constants.LD_ConStr);

                                        param2[8].setName("lcMenuName");
                                        // This menu value is the only difference from the PDF
                                        // path. The MIME type used for sharing is picked later
                                        // from the extension of the file name the server returns,
                                        // not from this value.
                                        param2[8].setValue("Cash~xls");

                                        makePdfService("getCashDervTrades", param2);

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

                    AlertDialog alert11 = dialogBuilder.create();
                    alert11.setTitle("Share Report");
                    alert11.show();

                }

            }
        });


        // Created on the main thread in onCreate, so it runs on the main looper. Only message 1 is
        // acted on, and makePdfService sends that only after the reply passes its "99~" prefix
        // check.
        reportHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    if (lastServiceResponse.contains("99")) {

                        // Field 1 of the '~'-split reply is the file name. For example,
                        // "99~report.pdf" splits into ["99", "report.pdf"], so pdfName becomes
                        // "report.pdf".
                        Constants.pdfName = lastServiceResponse.split("\\~")[1];

                        // The download URL is the configured prefix with the file name appended,
                        // and the name is also used for both saved copies.
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;

                        String pdfUrl = Constants.pdfUrl;

                        if (downloadEnabled) {
                            // GET request whose success callback receives the raw response bytes;
                            // the error listener below handles network failures.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfUrl,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            try {

                                                // Only a non-null body is saved and shared.
                                                if (response != null) {
                                                    // The base directory is external storage when a card
                                                    // is reported present, and the system root directory
                                                    // otherwise, with Utills.downloadDirectory appended
                                                    // in both cases.
                                                    if (new CheckForSDCard().isSDCardPresent()) {

                                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else {
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    }

                                                    if (!downloadDir.exists()) {
                                                        // mkdir creates only the last path segment, so the
                                                        // base directory must already exist.
                                                        downloadDir.mkdir();
                                                    }

                                                    pdfFile = new File(downloadDir, Constants.pdfName);
                                                    if (!pdfFile.exists()) {
                                                        // FileOutputStream below truncates an existing file
                                                        // anyway, so an older download with the same name is
                                                        // overwritten.
                                                        pdfFile.createNewFile();

                                                    }
                                                    FileOutputStream fos = new FileOutputStream(pdfFile);

                                                    InputStream is = new ByteArrayInputStream(response);
                                                    int read = 0;
                                                    byte[] bytes = new byte[1024];

                                                    // Copies the body in 1024-byte chunks; for example,
                                                    // a 2500-byte body is written as 1024, 1024 and 452
                                                    // bytes.
                                                    while ((read = is.read(bytes)) != -1) {
                                                        fos.write(bytes, 0, read);
                                                    }
                                                    fos.close();




                                                    FileOutputStream outputStream;
                                                    // A second copy goes to app-private internal storage
                                                    // under the same name, and MODE_PRIVATE replaces any
                                                    // earlier content. The share intent uses pdfFile,
                                                    // not this copy.
                                                    outputStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                    outputStream.write(response);
                                                    Uri path;

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        // From API 24 the file is exposed through a
                                                        // FileProvider content Uri. The authority must match
                                                        // a provider declared for the app, and the file must
                                                        // lie under one of its configured paths, or
                                                        // getUriForFile throws and the catch below hides the
                                                        // progress bar.
                                                        path = FileProvider.getUriForFile(NCSTradesReports.this, Constants.appPackage + ".fileprovider", pdfFile);
                                                    } else {
                                                        // Older releases share a plain file Uri to the same
                                                        // file.
                                                        path = Uri.fromFile(pdfFile);
                                                    }

                                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                                    // The MIME type depends only on the name suffix:
                                                    // "r.xls" gives application/vnd.ms-excel, while
                                                    // "r.pdf" or "r.xlsx" gives application/pdf.
                                                    intent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    intent.putExtra(Intent.EXTRA_STREAM, path);
                                                    intent.putExtra(Intent.EXTRA_SUBJECT,
                                                            "Sharing File from Mobile App...");
                                                    intent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                    // The progress bar is hidden just before the chooser
                                                    // opens.
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    startActivity(Intent.createChooser(intent, "Sharing Reports Generated"));
                                                    outputStream.close();

                                                }

                                            } catch (Exception e) {
                                                // Any I/O or Uri failure in the save and share steps
                                                // is logged and hides the progress bar, with no
                                                // message to the user.
                                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                progressBar.setVisibility(View.INVISIBLE);
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network failures show a short toast and hide the progress
                                    // bar.
                                    error.printStackTrace();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(NCSTradesReports.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                }
                            }, null);


                            try {
                                // A new queue with a HurlStack is built for each download, and the
                                // request is tagged with TAG when it is added.
                                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception e) {

                                e.getMessage();
                            }

                            // Timeout and retry count are fixed at 500000; the timeout is in
                            // milliseconds, about 8.3 minutes. retry() rethrows, so a failed
                            // download is reported and not retried.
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
                        // Reached when the stored reply lacks "99"; the OK button only hides the
                        // progress bar.
                        AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                        ad.setTitle("Alert");
                        ad.setCancelable(false);
                        ad.setMessage("Report Generation Failed");
                        ad.setIcon(R.drawable.spam);
                        ad.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        ad.show();
                    }
                }
            }
        };

        // Captures the report string once at startup.
        cachedReportJson = Constants.ConNCSReport;

        userProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This popup inflates user_profile, and onPrepareOptionsMenu then clears and
                // re-inflates it to set the welcome title. No item click listener is attached, so
                // choosing an item has no effect.
                PopupMenu popup = new PopupMenu(NCSTradesReports.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                try {
                    // Lowercased with the default locale before filtering; the matching itself is
                    // done by the adapter's filter method.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    // Before the first load cashTradesAdapter is null, so this throws and the
                    // catch ignores the keystroke.
                    cashTradesAdapter.filter(text);
                } catch (Exception e)

                {
                    e.getMessage();
                }

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The empty-text branch below has no statements, so this callback has no effect.
                String text = arg0.toString();

                if (text.equals("")) {

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
        });

        // Runs on the main looper. Message 1 hides the progress bar and shows the latest
        // ncstTrades list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {

                        progressBar.setVisibility(View.INVISIBLE);

                        // A new adapter wraps the freshly parsed list each time, so any filter
                        // applied to the old adapter is dropped with it.
                        cashTradesAdapter = new CustAdaCashTrades(NCSTradesReports.this, ncstTrades);
                        ncsListView.setAdapter(cashTradesAdapter);
                    } catch (Exception er) {
                        MyApplication.getInstance().trackException(er);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);

                            }
                        }, 100);
                    }
                }
            }
        };

        // Stays visible until handler shows the list or one of the dialogs below is dismissed.
        progressBar.setVisibility(View.VISIBLE);

        // The first load does not call the network; it parses the report string already stored in
        // Constants.ConNCSReport.
        Thread thread = new Thread(new Runnable() {

            @Override

            public void run() {

                try {
                    reportJson = Constants.ConNCSReport;


                    // An empty cached report shows an alert after 1 second, and its OK button
                    // clears both spinners. A null report throws here and is handled by the catch
                    // below.
                    if (reportJson.equals("")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                                ad.setTitle("Alert");
                                ad.setCancelable(false);
                                ad.setMessage("Something went wrong Please try again Later");
                                ad.setIcon(R.drawable.spam);
                                ad.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                ad.show();
                            }
                        }, 1000);
                    } else {
                        // Parsing runs on this worker thread; jsonParsing hands the result to
                        // handler itself.
                        jsonParsing(reportJson);
                    }
                } catch (Exception er) {
                    MyApplication.getInstance().trackException(er);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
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
     * Requests a generated file on a new worker thread. Unlike initiateSerViceCall, there is no
     * internet check first, and the result goes to reportHandler through lastServiceResponse, not
     * through a message payload.
     */
    public void makePdfService(final String serviceName, final PropertyInfo[] params) {

        Thread thread = new Thread(new Runnable()

        {

            @Override
            public void run() {

                try {
                    String pdfServiceResp = AndroidUtils.callWebService(serviceName, params);
                    Message message = new Message();

                    message.obj = pdfServiceResp;

                    // The field is written before the message is sent, so reportHandler reads this
                    // reply when it handles message 1.
                    lastServiceResponse = pdfServiceResp;
                    // The "99~" prefix marks success. Any other reply shows "Report Generation
                    // Failed" 50 ms later, and the dialog's OK button hides the progress bar.
                    if (pdfServiceResp.startsWith("99~")) {

                        reportHandler.sendEmptyMessage(1);

                    } else {

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                                ad.setTitle("Alert");
                                ad.setCancelable(false);
                                ad.setMessage("Report Generation Failed");
                                ad.setIcon(R.drawable.spam);
                                ad.setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                ad.show();
                            }
                        }, 50);

                    }
                } catch (NullPointerException er) {
                    // Only NullPointerException is caught here; for example, a null reply fails at
                    // startsWith and the spinners are cleared after 100 ms.
                    MyApplication.getInstance().trackException(er);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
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
     * Builds the main menu popup anchored on the given view, with handlers for three items:
     * refresh, the menu screen and logout.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(NCSTradesReports.this, v);

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Refresh sends the same request as a swipe, but shows progressBar instead of the
                // swipe spinner.
                if (item.getItemId() == R.id.refrr) {

                    try {
                        String[] transDate = Constants.RefreshPara.split("\\|", -1);
                        String lcTransactionDate = transDate[0];
                        String lcOrderType = transDate[1];

                        PropertyInfo[] param2 = { new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

                        param2[0].setName("lcFirmNumber");
                        param2[0].setValue(Constants.ConLDFirmNum);

                        param2[1].setName("lnAngleSelection");
                        param2[1].setValue(1);

                        param2[2].setName("lcTransactionDate");
                        param2[2].setValue(lcTransactionDate);

                        param2[3].setName("lcClientcode");
                        param2[3].setValue(Constants.LD_UID);

                        param2[4].setName("lcOrderType");
                        param2[4].setValue(lcOrderType);

                        param2[5].setName("lcBranchId");
                        param2[5].setValue(Constants.ConBranchId);

                        param2[6].setName("lcFinancialYear");
                        param2[6].setValue(Constants.ConLDFinYrs);

                        param2[7].setName("lcDataString");
                        param2[7].setValue(Constants.LD_ConStr);

                        param2[8].setName("lcMenuName");
                        param2[8].setValue("Cash");

                        initiateSerViceCall("displaytrades", param2);
                        progressBar.setVisibility(View.VISIBLE);
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // A null current focus throws here after the request has already been
                        // started, and the NullPointerException catch clears the spinners.
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchField.setText("");
                        searchField.clearFocus();

                        ncsListView.setEnabled(false);
                        searchField.setEnabled(false);

                        // Returns true only when the refresh was started without error; the catch
                        // paths fall through to return false.
                        return true;
                    } catch (NullPointerException e) {
                        MyApplication.getInstance().trackException(e);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);

                            }
                        }, 100);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);

                            }
                        }, 100);

                    }
                } else if (item.getItemId() == R.id.menuss) {
                    Intent i = new Intent(NCSTradesReports.this, LDMenus.class);
                    // CLEAR_TOP reuses an existing LDMenus instance in the task and finishes any
                    // activities above it, including this one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else if (item.getItemId() == R.id.logout) {

                    AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                    ad.setTitle("Alert");
                    ad.setCancelable(false);
                    ad.setMessage("Are you sure you want to logout ?");
                    // The deprecated setButton fills the positive slot and setButton2 the negative
                    // slot, so "NO" and "YES" appear in those positions. "NO" just closes the
                    // dialog.
                    ad.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    ad.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences pref = getSharedPreferences("MyPass", MODE_PRIVATE);
                            // commit() writes the cleared "MyPass" preferences synchronously
                            // before the shared login Constants are reset.
                            pref.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(NCSTradesReports.this, "Logout successfully", Toast.LENGTH_LONG).show();

                            Intent i = new Intent(NCSTradesReports.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the current task,
                            // so the login screen becomes the root and Back cannot return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        }
                    });
                    ad.show();
                }

                return false;
            }
        });

        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        // onPrepareOptionsMenu2 clears and re-inflates the same menu_main items, then sets logout
        // visibility.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Called both by the framework before the options menu is shown and directly for the profile
     * popup. Because it clears the menu and inflates user_profile, the menu_main items added in
     * onCreateOptionsMenu are replaced.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        // The userInfo item's title becomes "Welcome " plus the current user name, for example
        // "Welcome Guest" after logout.
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Not a framework callback; showPopup calls it for the main menu popup, and it still delegates
     * to the superclass onPrepareOptionsMenu.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem logout = menu.findItem(R.id.logout);

        // The comparison is exact and case-sensitive, so only "YES" shows the logout item; "yes"
        // or any other value hides it.
        if (Constants.IsSingleLogin.equals("YES")) {
            logout.setVisible(true);
        } else {
            logout.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Returning true lets the menu show, but onPrepareOptionsMenu then swaps its contents for
     * user_profile.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

    }


    /**
     * Turns a JSON object with a "GT" array into one NCST per element. Text fields fall back to
     * "NA" when blank or null, numeric fields are formatted to two decimals, and order and trade
     * numbers drop their first 8 characters when longer than 8.
     */
    private void jsonParsing(String strJson) {
        try {
            int numberLength;
            // US symbols keep '.' as the decimal separator in every device locale; for example,
            // 1234.5 formats as "1234.50", and 7 formats as "7.00".
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // Malformed JSON or a missing "GT" key throws JSONException, which the outer catch
            // absorbs without messaging either handler.
            JSONObject jsonobject = new JSONObject(strJson);

            JSONArray jsonarray = jsonobject.getJSONArray("GT");

            // An empty array leaves ncstTrades unchanged and shows "No Record Found" after 1
            // second; OK clears both spinners.
            if (jsonarray.length() != 0) {
                ncstTrades = new ArrayList<>();

                for (int len = 0; len < jsonarray.length(); len++) {
                    NCST cashTradeItem = new NCST();
                    JSONObject json = jsonarray.getJSONObject(len);
                    // A JSON null comes back from getString as the text "null", so that comparison
                    // covers null values; blank values after trimming also become "NA".
                    if ((!json.getString("CSCRIPCODE").trim().equals("")) && (!json.getString("CSCRIPCODE").equals("null")) && (!json.getString("CSCRIPCODE").equals(null))) {
                        cashTradeItem.set_scrpCode(json.getString("CSCRIPCODE"));
                    } else {
                        cashTradeItem.set_scrpCode("NA");
                    }
                    if ((!json.getString("CSCRIPNAME").trim().equals("")) && (!json.getString("CSCRIPNAME").equals("null")) && (!json.getString("CSCRIPNAME").equals(null))) {
                        cashTradeItem.set_scripName(json.getString("CSCRIPNAME"));
                    } else {
                        cashTradeItem.set_scripName("NA");
                    }
                    // A blank, "null" or "0" quantity becomes "0.00" directly. Other values are
                    // parsed, so "150" gives "150.00" and "0.0" also gives "0.00". A non-numeric
                    // value throws NumberFormatException and abandons the whole parse in the outer
                    // catch.
                    if ((!json.getString("NQUANTITY").trim().equals("")) && (!json.getString("NQUANTITY").equals("null")) && (!json.getString("NQUANTITY").equals(null)) && (!json.getString("NQUANTITY").equals("0"))) {
                        cashTradeItem.set_Qty(df.format(Double.parseDouble(json.getString("NQUANTITY"))));
                    } else {
                        cashTradeItem.set_Qty("0.00");
                    }
                    // There is no blank check here, so an empty order number is kept as an empty
                    // string. For example, a trimmed 12-character value keeps substring(8, 12),
                    // its last 4 characters, while 8 or fewer characters are kept whole.
                    if ((!json.getString("CORDERNUMBER").equals("null")) && (!json.getString("CORDERNUMBER").equals(null))) {
                        numberLength = json.getString("CORDERNUMBER").trim().length();
                        if (numberLength > 8) {
                            cashTradeItem.set_orderNo(json.getString("CORDERNUMBER").trim().substring(8, numberLength));
                        } else {
                            cashTradeItem.set_orderNo(json.getString("CORDERNUMBER").trim());
                        }
                    } else {
                        cashTradeItem.set_orderNo("NA");
                    }
                    if ((!json.getString("CTRADENUMBER").equals("null")) && (!json.getString("CTRADENUMBER").equals(null))) {
                        // Same 8-character trimming as the order number, reusing the numberLength
                        // variable for the length.
                        numberLength = json.getString("CTRADENUMBER").trim().length();
                        // For example, a 10-character trade number keeps its last 2 characters,
                        // and an exactly 8-character one is kept in full.
                        if (numberLength > 8) {
                            cashTradeItem.set_tradeNo(json.getString("CTRADENUMBER").trim().substring(8, numberLength));
                        } else {
                            cashTradeItem.set_tradeNo(json.getString("CTRADENUMBER").trim());
                        }
                    } else {
                        cashTradeItem.set_tradeNo("NA");
                    }
                    // The time is copied as sent, without trimming or a blank check; only a null
                    // value becomes "00.00".
                    if ((!json.getString("CTRADETIME").equals("null")) && (!json.getString("CTRADETIME").equals(null))) {
                        cashTradeItem.set_time(json.getString("CTRADETIME"));
                    } else {
                        cashTradeItem.set_time("00.00");
                    }
                    // The market rate, final rate and amount follow the same rule as the quantity:
                    // blank, "null" or "0" gives "0.00", and anything else is parsed and formatted
                    // to two decimals.
                    if ((!json.getString("NMARKETRATE").trim().equals("")) && (!json.getString("NMARKETRATE").equals("null")) && (!json.getString("NMARKETRATE").equals(null)) && (!json.getString("NMARKETRATE").equals("0"))) {
                        cashTradeItem.set_marketRate(df.format(Double.parseDouble(json.getString("NMARKETRATE"))));
                    } else {
                        cashTradeItem.set_marketRate("0.00");
                    }
                    if ((!json.getString("NFINALRATE").trim().equals("")) && (!json.getString("NFINALRATE").equals("null")) && (!json.getString("NFINALRATE").equals(null)) && (!json.getString("NFINALRATE").equals("0"))) {
                        // NFINALRATE is stored through set_netRate.
                        cashTradeItem.set_netRate(df.format(Double.parseDouble(json.getString("NFINALRATE"))));
                    } else {
                        cashTradeItem.set_netRate("0.00");
                    }
                    if ((!json.getString("NAMOUNT").trim().equals("")) && (!json.getString("NAMOUNT").equals("null")) && (!json.getString("NAMOUNT").equals(null)) && (!json.getString("NAMOUNT").equals("0"))) {
                        // The formatted amount is also trimmed before it is stored.
                        cashTradeItem.set_Amt(df.format(Double.parseDouble(json.getString("NAMOUNT"))).trim());
                    } else {
                        cashTradeItem.set_Amt("0.00");
                    }
                    ncstTrades.add(cashTradeItem);
                }

                // Sent from whichever worker thread is parsing; handler shows the list on the main
                // thread.
                handler.sendEmptyMessage(1);

            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {

                            AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                            ad.setTitle("Alert");
                            ad.setCancelable(false);
                            ad.setMessage("No Record Found");
                            ad.setIcon(R.drawable.spam);
                            ad.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                            ad.show();
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);

                                }
                            }, 100);
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.getMessage();

        }

    }

    /**
     * Runs on a new thread and checks reachability through AppStatus first. When online, the reply
     * is passed to fileHandler on the same worker thread.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] params) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (AppStatus.getInstance(NCSTradesReports.this).isInternetAccessible()) {

                        String serViceResp = AndroidUtils.callWebService(serviceName, params);
                        Message message = new Message();
                        message.obj = serViceResp;
                        fileHandler(serViceResp);
                    } else {
                        // When offline, an alert appears after 50 ms, and its OK button clears
                        // both spinners and re-enables the list and search box.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                                ad.setTitle("Alert");
                                ad.setCancelable(false);
                                ad.setMessage("No Internet Connection");
                                ad.setButton2("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        ncsListView.setEnabled(true);
                                        searchField.setEnabled(true);
                                    }
                                });
                                ad.show();
                            }
                        }, 50);

                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);

                        }
                    }, 100);
                } catch (Exception e) {
                    // Any exception from the check or the call is reported, and the spinners are
                    // cleared after 100 ms. The list and search box are not re-enabled on these
                    // paths.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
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
     * Runs on the initiateSerViceCall worker thread. Replies that match the known transport
     * failure texts get a connection alert, and all other replies are split and parsed on a
     * further thread.
     */
    private void fileHandler(String serViceResp) {
        try {
            // The response is '~'-separated; field 3 carries the report JSON
            if ((!serViceResp.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")) && (!serViceResp.trim().equals("")) && (!serViceResp.trim().equals("java.net.SocketTimeoutException")) && (!serViceResp.trim().contains("No address associated with hostname"))) {
                // The -1 limit keeps empty fields, so "a~b~c~" yields four fields with an empty
                // JSON part. A reply with fewer than four fields makes index 3 throw inside the
                // inner thread, which only clears the spinners.
                final String[] strJsonValHead = serViceResp.split("\\~", -1);
                // Parsing moves to another thread, so this method continues at once to its 50 ms
                // reset of the controls.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsonResp = strJsonValHead[3];

                            // An empty JSON field shows "Something went Wrong" after 50 ms, and
                            // its OK button restores every control.
                            if (jsonResp.equals("")) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        try {
                                            AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                                            ad.setTitle("Alert");
                                            ad.setCancelable(false);
                                            ad.setMessage("Something went Wrong Please Try Later");
                                            ad.setButton2("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    swipeRefresh.setRefreshing(false);
                                                    ncsListView.setEnabled(true);
                                                    searchField.setEnabled(true);
                                                }
                                            });
                                            ad.show();
                                        } catch (Exception e) {
                                            MyApplication.getInstance().trackException(e);
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(new Runnable() {
                                                public void run() {

                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    swipeRefresh.setRefreshing(false);

                                                }
                                            }, 100);
                                        }
                                    }
                                }, 50);
                            } else {
                                // The "Data Refreshed" toast and re-enabling are posted before
                                // parsing starts, so they can appear before the list is rebuilt.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        Toast.makeText(NCSTradesReports.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                        swipeRefresh.setRefreshing(false);
                                        ncsListView.setEnabled(true);
                                        searchField.setEnabled(true);

                                    }
                                }, 50);
                                // jsonParsing sends message 1 to handler, which replaces the
                                // adapter with the new rows.
                                jsonParsing(jsonResp);

                            }

                        } catch (NullPointerException er) {
                            MyApplication.getInstance().trackException(er);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);

                                }
                            }, 100);
                        } catch (Exception e) {

                            MyApplication.getInstance().trackException(e);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);

                                }
                            }, 100);
                        }

                    }
                });

                thread.start();

            } else {
                // Covers the exact HTTP 500 and timeout texts, an empty reply and any reply
                // containing the host lookup failure. The alert appears after 1 second, and its OK
                // does nothing, because the reset below has already run.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {


                        AlertDialog ad = new AlertDialog.Builder(NCSTradesReports.this).create();
                        ad.setTitle("Alert");
                        ad.setMessage("Could not connect to Server please try later");
                        ad.setButton2("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });
                        ad.show();
                    }
                }, 1000);
            }

            // Runs for both branches about 50 ms after this method returns, hiding the progress
            // bar and re-enabling the controls whether or not parsing has finished.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                    ncsListView.setEnabled(true);
                    searchField.setEnabled(true);
                }
            }, 50);

        } catch (NullPointerException er) {
            MyApplication.getInstance().trackException(er);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);

                }
            }, 100);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);

                }
            }, 100);
            // Only this generic exception path also shows the exception text in a popup through
            // AndroidUtils.showPopup.
            AndroidUtils.showPopup(NCSTradesReports.this, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        finish();

    }

}
