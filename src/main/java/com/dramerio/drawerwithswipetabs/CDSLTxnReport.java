/*
 * Shows a transaction report as an expandable list with one parent row per run of rows that share
 * a CISINCODE value, and each parent's rows as its children. On start, the text in
 * Constants.ConCDSLTxnRep is parsed on a worker thread by jsonParsing, which fills txnList and
 * txnGroupMap and then sends message 1 to handler so the adapter is bound on the main thread. A
 * refresh, from the swipe gesture or the popup menu, calls the web service through
 * initiateSerViceCall, unpacks the result and runs jsonParsing again. The PDF and Excel buttons
 * call makePdfService; a result starting with "99~" makes pdfHandler download the named file with
 * Volley, save it and open a share chooser. Each service call splits Constants.RefreshPara on '|'
 * into from date, to date, client code and financial year.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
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
import com.dramerio.CustAdapter.CDSLTxn;
import com.dramerio.CustAdapter.ExpandableListAdapter;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class CDSLTxnReport extends Activity {

    EditText searchBox;
    Toolbar toolbar;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    ImageView profileImage, downloadPdfButton, downloadXlsButton;
    /**
     * Holds the report text that getZipStream returns during a refresh, which is then handed to
     * jsonParsing. The threads in this class declare local variables also named res that shadow
     * this field, so those locals hold the raw service reply and not the unpacked text.
     */
    public String res;
    /**
     * Created in onCreate before the first parse thread starts, because jsonParsing sends message
     * 1 to it when the lists are ready. Message 1 is the only code it handles.
     */
    public Handler handler = null;
    /**
     * Report text for the first screen, copied from Constants in onCreate. The initial list comes
     * from this value and not from the network.
     */
    public String reportJson;
    public String temp;
    /**
     * Stays null until handler message 1 binds the first parse. Until then, typing in the search
     * box makes adapter.filter throw a NullPointerException, which the text watcher's catch
     * discards.
     */
    ExpandableListAdapter adapter;
    ExpandableListView expandableListView;
    /**
     * Name of the SharedPreferences file whose entries are all removed on logout.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * Parent rows, one per run of consecutive rows with the same CISINCODE. jsonParsing rebuilds
     * the list on each parse and sorts it by short name once the child lists are in place.
     */
    List<CDSLTxn> txnList;
    /**
     * Maps each parent object in txnList to its list of child rows, where the first entry is a
     * header row with column captions. The download buttons act only when this map is non-null and
     * non-empty, which means after a successful parse.
     */
    HashMap<CDSLTxn, List<CDSLTxn>> txnGroupMap;

    /**
     * Index of the group expanded most recently, or -1 if none has been expanded yet. The expand
     * listener uses it to keep a single group open.
     */
    private int lastExpandedPosition = -1;
    int counter = 0;
    /**
     * One builder is shared by both download buttons. Each click sets the message and both buttons
     * again before calling create, so the most recent click decides the dialog content.
     */
    AlertDialog.Builder dialogBuilder;

    /**
     * Child list of the group that jsonParsing is filling at the moment. It is replaced with a new
     * list each time the CISINCODE changes.
     */
    List<CDSLTxn> groupTxnList;

    /**
     * Tag attached to each file download request added to the Volley queue.
     */
    public static final String TAG = "Download PDF";


    /**
     * Handles message 1, which makePdfService sends only after a reply starting with "99~". It
     * downloads the generated file on the main thread's queue.
     */
    Handler pdfHandler = null;
    /**
     * Folder chosen for the downloaded file. It is set again on each download response, depending
     * on whether CheckForSDCard reports a card.
     */
    File downloadDir = null;
    /**
     * Target file in downloadDir for the current download, named after Constants.pdfName.
     */
    File pdfFile = null;
    /**
     * A new queue is created on each download and stored here.
     */
    RequestQueue requestQueue;
    /**
     * Reply from the most recent report file request. The worker thread writes it before sending
     * message 1, and pdfHandler reads it to find the file name.
     */
    String serviceResult = "";
    /**
     * Checked by pdfHandler before it builds the download request.
     */
    boolean downloadEnabled = true;

    /**
     * Binds the views and attaches their listeners, creates both handlers, and then starts a
     * worker thread that parses the stored report. The whole setup runs inside one try, so an
     * exception part-way through leaves the listeners below it unattached and is only passed to
     * trackException.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdsl_txn_main);

        try {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());



            /**
             * Below Code is use to Set the Custom Toolbar
             * **/
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The screen title lives in a TextView inside the custom toolbar, not in the toolbar's
            // own title.
            TextView tv = (TextView) findViewById(R.id.toolbar_title);
            tv.setText("CDSL Transaction Report");

            expandableListView = (ExpandableListView) findViewById(R.id.lstCDSLTxnMainLst);
            progressBar = (ProgressBar) findViewById(R.id.pbCDSLTxnR);
            // MULTIPLY tints the indeterminate spinner drawable with the given RGB color, and
            // every later show of progressBar uses this tint.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
            // The first list shown comes from this stored string. The network is contacted only on
            // a refresh or a download.
            reportJson = Constants.ConCDSLTxnRep;

            searchBox = (EditText) findViewById(R.id.search);
            profileImage = (ImageView)findViewById(R.id.userPro);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            downloadPdfButton = (ImageView) findViewById(R.id.downloadPdf);
            downloadXlsButton = (ImageView) findViewById(R.id.downloadXls);
            // Created with this activity as its context, so dialogs built from it are attached to
            // this screen.
            dialogBuilder = new AlertDialog.Builder(this);
            // The refresh spinner cycles through these four colors while it runs.
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);


            // A pull-to-refresh reloads the report from the web service with the same parameters
            // that produced the current one.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    String inputPara = Constants.RefreshPara;
                    // The limit of -1 keeps trailing empty fields, so "a|b|c|" gives four elements
                    // with "" last. At least four fields are needed. This indexing runs before the
                    // try, so a shorter value throws out of onRefresh instead of reaching the
                    // catch below.
                    String[] fartStr = inputPara.split("\\|", -1);
                    String FromDate = fartStr[0];
                    String ToDate = fartStr[1];
                    String userId = fartStr[2];
                    String financialYear = fartStr[3];
                    try {
                            // Each PropertyInfo is one named SOAP parameter.
                            // AndroidUtils.callWebService receives them in the order of the array
                            // built below.
                            PropertyInfo p2 = new PropertyInfo();
                            PropertyInfo p3 = new PropertyInfo();
                            PropertyInfo p4 = new PropertyInfo();
                            PropertyInfo p5 = new PropertyInfo();
                            PropertyInfo p6 = new PropertyInfo();
                            PropertyInfo p7 = new PropertyInfo();
                            PropertyInfo p8 = new PropertyInfo();
                            PropertyInfo p9 = new PropertyInfo();

                            p2.setName("p_LoginName");
                            p2.setValue(Constants.CdslDatabaseId);

                            p3.setName("p_Password");
                            p3.setValue(Constants.CdslDatabasePwd);

                            p4.setName("p_nfirmnumber");
                            p4.setValue(Constants.ConCDSLFirmNo);

                            p5.setName("p_cTransactionDateFrom");
                            p5.setValue(FromDate);

                            p6.setName("p_cTransactionDateTo");
                            p6.setValue(ToDate);

                            p7.setName("p_cClientCode");
                            p7.setValue(userId);

                            p8.setName("p_cFinancialyear");
                            p8.setValue(financialYear);

                            p9.setName("lcMenuName");
                            // Plain report name for a list refresh. The download requests send the
                            // same name with "~PDF" or "~xls" appended.
                            p9.setValue("CDSL Transaction Report");

                        // Returns at once, because the call and the parse run on worker threads.
                        // The controls disabled below are enabled again by runnables that
                        // fileHandler posts.
                        initiateSerViceCall("GetClientTransactionReport", new PropertyInfo[]{p2,p3,p4,p5,p6,p7,p8,p9});
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can be null when no view has focus. The
                        // NullPointerException then lands in the catch below, which hides the
                        // progress indicators, while the service call started above keeps running.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchBox.clearFocus();
                        searchBox.setText("");
                        // The list, search box and profile menu are locked so the user cannot work
                        // on the list while a new one is loading.
                        expandableListView.setEnabled(false);
                        searchBox.setEnabled(false);
                        profileImage.setEnabled(false);
                    } catch (Exception e) {
                        // For any failure in this handler, the exception is tracked and the
                        // spinner and progress bar are hidden 100 ms later.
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

            // Opens a popup anchored to the profile image. onPrepareOptionsMenu clears the popup's
            // menu, inflates the same resource again and sets the welcome title, so the inflate
            // just before that call is replaced.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(CDSLTxnReport.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.user_profile, popup.getMenu());
                    onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });
            // Filtering happens after every edit, so each keystroke filters the adapter's list
            // again.
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The query is lowercased with the device's default locale before it goes
                        // to the adapter. For example, "INFY" becomes "infy".
                        String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });

            // A Handler built with no Looper uses the Looper of the thread that creates it, which
            // is the main thread here. That lets worker threads ask for UI changes through it.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == 1) {
                        // A new adapter is built from the lists jsonParsing has just filled, so
                        // each refresh replaces the previous adapter and drops its filter state.
                        adapter = new ExpandableListAdapter(CDSLTxnReport.this, txnList, txnGroupMap);
                        expandableListView.setAdapter(adapter);
                        // The progress indicators are hidden 1000 ms after the list is bound.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 1000);
                    }
                }
            };

            // The stored report is parsed off the main thread. The progress bar is shown 1000 ms
            // after the thread starts, and handler message 1 hides it again once binding is
            // finished.
            new Thread(new Runnable() {
                public void run() {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    jsonParsing(reportJson);
                }
            }).start();


            // Does nothing until a parse has filled txnGroupMap. After that it asks for
            // confirmation before requesting a PDF of the report.
            downloadPdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(txnGroupMap != null && txnGroupMap.size()>0) {
                        dialogBuilder.setMessage("Do you want to Download and Share Pdf ?").setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            progressBar.setVisibility(View.VISIBLE);
                                            // The report name is placed in shared Constants, where
                                            // other code can read it.
                                            Constants.pdfOptionName = "CDSL Transaction Report";
                                            String inputPara = Constants.RefreshPara;
                                            String[] fartStr = inputPara.split("\\|", -1);
                                            String FromDate = fartStr[0];
                                            String ToDate = fartStr[1];
                                            // Unlike a refresh, the download reads only the dates
                                            // and the financial year from RefreshPara. The client
                                            // code comes from Constants.ConCDSLUsrId.
                                            String financialYear = fartStr[3];

                                            PropertyInfo p2 = new PropertyInfo();
                                            PropertyInfo p3 = new PropertyInfo();
                                            PropertyInfo p4 = new PropertyInfo();
                                            PropertyInfo p5 = new PropertyInfo();
                                            PropertyInfo p6 = new PropertyInfo();
                                            PropertyInfo p7 = new PropertyInfo();
                                            PropertyInfo p8 = new PropertyInfo();
                                            PropertyInfo p9 = new PropertyInfo();
                                            PropertyInfo p10 = new PropertyInfo();


                                            p2.setName("p_LoginName");
                                            p2.setValue(Constants.CdslDatabaseId);

                                            p3.setName("p_Password");
                                            p3.setValue(Constants.CdslDatabasePwd);

                                            p4.setName("p_nfirmnumber");
                                            p4.setValue(Constants.ConCDSLFirmNo);

                                            p5.setName("p_cTransactionDateFrom");
                                            p5.setValue(FromDate);

                                            p6.setName("p_cTransactionDateTo");
                                            p6.setValue(ToDate);

                                            p7.setName("p_cClientCode");
                                            p7.setValue(Constants.ConCDSLUsrId);

                                            p8.setName("p_cFinancialyear");
                                            p8.setValue(financialYear);

                                            // Set to true for both the PDF and the Excel request.
                                            // The "~PDF" or "~xls" suffix on lcMenuName is the
                                            // only parameter that differs between the two.
                                            p9.setName("lbGeneratePdf");
                                            p9.setValue(true);

                                            p10.setName("lcMenuName");
                                            p10.setValue("CDSL Transaction Report~PDF");

                                            // The reply is handled on a worker thread, and the
                                            // download then continues in pdfHandler.
                                            makePdfService("GetClientTransactionReport", new PropertyInfo[]{p2,p3,p4,p5,p6,p7,p8,p9,p10});
                                        }catch (Exception e){
                                            e.getMessage();
                                        }

                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        // The dialog cannot be cancelled by tapping outside it, because
                        // setCancelable(false) is set on the builder. Only the Yes or No button
                        // closes it.
                        final AlertDialog alert = dialogBuilder.create();
                        alert.setTitle("Share Report");
                        alert.show();
                    }
                }
            });

            // Works the same as the PDF button, except that lcMenuName ends in "~xls".
            downloadXlsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(txnGroupMap != null && txnGroupMap.size()>0) {
                        dialogBuilder.setMessage("Do you want to Download and Share Excel ?").setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            progressBar.setVisibility(View.VISIBLE);
                                            Constants.pdfOptionName = "CDSL Transaction Report";
                                            String inputPara = Constants.RefreshPara;
                                            String[] fartStr = inputPara.split("\\|", -1);
                                            String FromDate = fartStr[0];
                                            String ToDate = fartStr[1];
                                            String financialYear = fartStr[3];
                                            PropertyInfo p2 = new PropertyInfo();
                                            PropertyInfo p3 = new PropertyInfo();
                                            PropertyInfo p4 = new PropertyInfo();
                                            PropertyInfo p5 = new PropertyInfo();
                                            PropertyInfo p6 = new PropertyInfo();
                                            PropertyInfo p7 = new PropertyInfo();
                                            PropertyInfo p8 = new PropertyInfo();
                                            PropertyInfo p9 = new PropertyInfo();
                                            PropertyInfo p10 = new PropertyInfo();


                                            p2.setName("p_LoginName");
                                            p2.setValue(Constants.CdslDatabaseId);

                                            p3.setName("p_Password");
                                            p3.setValue(Constants.CdslDatabasePwd);

                                            p4.setName("p_nfirmnumber");
                                            p4.setValue(Constants.ConCDSLFirmNo);

                                            p5.setName("p_cTransactionDateFrom");
                                            p5.setValue(FromDate);

                                            p6.setName("p_cTransactionDateTo");
                                            p6.setValue(ToDate);

                                            p7.setName("p_cClientCode");
                                            p7.setValue(Constants.ConCDSLUsrId);

                                            p8.setName("p_cFinancialyear");
                                            p8.setValue(financialYear);

                                            p9.setName("lbGeneratePdf");
                                            p9.setValue(true);

                                            p10.setName("lcMenuName");
                                            p10.setValue("CDSL Transaction Report~xls");

                                            makePdfService("GetClientTransactionReport", new PropertyInfo[]{p2,p3,p4,p5,p6,p7,p8,p9,p10});
                                        }catch (Exception e){
                                            e.getMessage();
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        final AlertDialog alert = dialogBuilder.create();
                        alert.setTitle("Share Report");
                        alert.show();
                    }


                }
            });



            // Turns a successful report reply into a downloaded, shared file. A reply of "99~name"
            // is used as a file name appended to Constants.pdf1stUrl.
            pdfHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {

                        // makePdfService sends message 1 only for replies starting with "99~", so
                        // this test passes for those. The else branch shows the failure dialog for
                        // any other reply text.
                        if (serviceResult.contains("99")) {
                            try {
                                // The file name is the second '~' field. For example, "99~rep.pdf"
                                // gives the name "rep.pdf" and the URL Constants.pdf1stUrl +
                                // "rep.pdf".
                                Constants.pdfName = serviceResult.split("\\~")[1];
                                Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                                final String pdfURl = Constants.pdfUrl;
                                if (downloadEnabled == true) {
                                    // Volley passes the whole response body to the listener below
                                    // as one byte array.
                                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfURl,
                                            new Response.Listener<byte[]>() {
                                                @Override
                                                public void onResponse(byte[] response) {
                                                    try {
                                                        if (response != null) {
                                                            CheckForSDCard obj = new CheckForSDCard();
                                                            // The external storage directory is used when
                                                            // CheckForSDCard reports a card. Otherwise the
                                                            // system root directory is used, with
                                                            // Utills.downloadDirectory under either one.
                                                            if (obj.isSDCardPresent()) {
                                                                downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                            } else {
                                                                downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                            }

                                                            // mkdir creates only the last folder level, so the
                                                            // parent directory must already exist.
                                                            if (!downloadDir.exists()) {
                                                                downloadDir.mkdir();
                                                            }

                                                            pdfFile = new File(downloadDir, Constants.pdfName);

                                                            // The name comes from the server reply, so its
                                                            // canonical path must lie directly inside
                                                            // downloadDir. A name such as "../x.pdf" or
                                                            // "sub/x.pdf" resolves to a different parent and
                                                            // throws IOException. The catch below logs that, and
                                                            // no file is written.
                                                            File pdfParent = pdfFile.getCanonicalFile().getParentFile();
                                                            if (pdfParent == null || !pdfParent.equals(downloadDir.getCanonicalFile())) {
                                                                throw new IOException("Invalid file name: " + Constants.pdfName);
                                                            }

                                                            // FileOutputStream would create the file anyway.
                                                            // This step only makes sure it exists before writing
                                                            // starts.
                                                            if (!pdfFile.exists()) {
                                                                pdfFile.createNewFile();
                                                            }

                                                            FileOutputStream fos = new FileOutputStream(pdfFile);

                                                            InputStream is = new ByteArrayInputStream(response);

                                                            // The bytes already in memory are copied to the file
                                                            // through a stream, 1024 bytes at a time.
                                                            byte[] buf = new byte[1024];
                                                            int bytesRead;
                                                            while ((bytesRead = is.read(buf)) != -1) {
                                                                fos.write(buf, 0, bytesRead);
                                                            }


                                                            FileOutputStream outputStream;
                                                            // The same bytes are also written to the app's
                                                            // private files area, under the same name.
                                                            outputStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                            outputStream.write(response);
                                                            Uri uri = Uri.fromFile(pdfFile);
                                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                                            // The MIME type comes from the extension, and
                                                            // endsWith is case-sensitive. "r.xls" is sent as
                                                            // Excel, while "r.XLS" and "r.pdf" are both sent as
                                                            // PDF.
                                                            intent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                            intent.putExtra(Intent.EXTRA_SUBJECT,
                                                                    "Sharing File from Mobile App...");
                                                            intent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                            // The progress bar is hidden before the share
                                                            // chooser opens.
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            startActivity(Intent.createChooser(intent, "Sharing Reports Generated"));
                                                            outputStream.close();
                                                        }


                                                    } catch (Exception e) {
                                                        // A download that fails at this point only writes a
                                                        // log line and hides the progress bar. The user sees
                                                        // no message.
                                                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Network failures are the only case in this request
                                            // that shows the user a toast.
                                            error.printStackTrace();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(CDSLTxnReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                        }
                                    }, null);

                                    try {
                                        // Each download builds a new queue on HurlStack, stored in
                                        // requestQueue.
                                        requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                        request.setTag(TAG);
                                        requestQueue.add(request);
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }

                                    // Sets a 500000 ms timeout. Because retry rethrows the error,
                                    // a failed attempt goes straight to the error listener with no
                                    // retry.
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
                            }catch (Exception e){
                                e.getMessage();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Shown when serviceResult has no "99" in it. Pressing OK hides the
                            // progress bar, and the dialog cannot be dismissed any other way.
                            AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Report Generation Failed");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialog.show();
                        }
                    }

                }
            };

            // Returning false lets ExpandableListView handle the click, so a tap expands or
            // collapses the group as usual.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    return false;
                }
            });

            // Hides the keyboard and keeps one group open. Expanding group 2 and then group 5
            // collapses 2 and stores 5. Expanding the same group again collapses nothing.
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(expandableListView.getWindowToken(), 0);
                    searchBox.clearFocus();

                    // lastExpandedPosition is not reset on collapse, so this can call
                    // collapseGroup on a group that is already closed. ExpandableListView just
                    // returns false in that case.
                    if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                        expandableListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                }
            });


            // Returning false leaves child clicks to the list's default handling.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return false;
                }
            });


        } catch (Exception e) {
            // Setup failures are only tracked, and the activity stays open with whatever views had
            // been wired before the exception.
            MyApplication.getInstance().trackException(e);
            e.getMessage();
        }
    }

    /**
     * Requests the PDF or Excel file on a new thread. The reply is stored in serviceResult before
     * message 1 is sent, so pdfHandler reads the current reply. A reply that does not start with
     * "99~" shows a failure dialog 50 ms later.
     */
    public void makePdfService(final String service, final PropertyInfo[] p) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {


                    String res = AndroidUtils.callWebService(service, p);
                    Message msg = new Message();
                    msg.obj = res;
                    // This assignment must happen before sendEmptyMessage, because pdfHandler
                    // reads the field when it handles the message.
                    serviceResult = res;
                    // A null reply makes startsWith throw a NullPointerException, which the catch
                    // below turns into hiding the progress indicators. Other exception types are
                    // not caught in this method.
                    if (res.startsWith("99~")) {
                        pdfHandler.sendEmptyMessage(1);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Report Generation Failed");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }

                } catch (final NullPointerException ne) {
                    MyApplication.getInstance().trackException(ne);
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
        t.start();
    }


    /*
    * Below function is to Fetch / Parse the Json & Bind to Expandable list data*/

    private void jsonParsing(String strInput) {
        // Builds both lists from report JSON and then signals handler. It is called from worker
        // threads, both for the first load and after each refresh, so it changes no views directly
        // and posts every UI step to the main Looper.
        try {
            // Both tests check the same thing. An empty string leads to the "Something went wrong"
            // dialog, and a null input throws in equals, which the outer catch turns into the
            // toast.
            if (!strInput.equals("") || !strInput.isEmpty()) {

                // Read the JSON array under the "GT" tag
                JSONObject obj = new JSONObject(strInput);
                // The report JSON must hold its rows in a "GT" array. A missing key throws
                // JSONException, which the outer catch turns into the error toast.
                JSONArray txnRows = obj.getJSONArray("GT");

                // An empty "GT" array shows "No Records Found" instead of binding an empty list.
                if(txnRows.length() !=0){

                    // New collections are created on each parse, so a refresh never merges with
                    // rows from an earlier one.
                    txnList = new ArrayList<CDSLTxn>();
                    groupTxnList = new ArrayList<CDSLTxn>();
                    txnGroupMap = new HashMap<CDSLTxn, List<CDSLTxn>>();

                    // group indexes txnList in the second pass. temp and check start with the
                    // marker "begins", which no real code is expected to match, so the first row
                    // always opens a group.
                    int group = 0;
                    String temp = "begins";
                    String check = "begins";
                    // One group entry per run of rows with the same ISIN
                    for (int i1 = 0; i1 < txnRows.length(); i1++) {
                        CDSLTxn bo = new CDSLTxn();
                        JSONObject txnRow = txnRows.getJSONObject(i1);
                        // Writes this column name to shared Constants on every row, so other code
                        // that reads scripName sees this value after any parse.
                        Constants.scripName = "CCDSLDESCRIPTION";
                        if (txnRow.getString("CISINCODE").equals(temp) && temp != "begins" ) {
                            temp = txnRow.getString("CISINCODE");
                        } else if(temp == "begins") {
                            temp = txnRow.getString("CISINCODE");
                            bo.setIsin(txnRow.getString("CISINCODE"));
                            bo.setShortName(txnRow.getString("CISINSHORTNAME"));
                            bo.setDate(txnRow.getString("DTRANSACTIONDATE"));
                            bo.setTxnCd(txnRow.getString("NCDSLTRANSACTIONNO"));
                            bo.setCr(txnRow.getString("NCRQTY"));
                            bo.setDr(txnRow.getString("NDRQTY"));
                            bo.setClosingBal(txnRow.getString("NQUANTITY"));
                            bo.setnar(txnRow.getString("CCDSLDESCRIPTION"));
                            txnList.add(bo);

                        }else{
                            temp = txnRow.getString("CISINCODE");
                            bo.setIsin(txnRow.getString("CISINCODE"));
                            bo.setShortName(txnRow.getString("CISINSHORTNAME"));
                            bo.setDate(txnRow.getString("DTRANSACTIONDATE"));
                            bo.setTxnCd(txnRow.getString("NCDSLTRANSACTIONNO"));
                            bo.setCr(txnRow.getString("NCRQTY"));
                            bo.setDr(txnRow.getString("NDRQTY"));
                            bo.setClosingBal(txnRow.getString("NQUANTITY"));
                            bo.setnar(txnRow.getString("CCDSLDESCRIPTION"));
                            txnList.add(bo);
                        }
                    }
                    // Child rows per group, each list starting with a header row
                    for (int i = 0; i < txnRows.length(); i++) {
                        CDSLTxn bo = new CDSLTxn();
                        JSONObject txnRow = txnRows.getJSONObject(i);

                        Constants.scripName = "CCDSLDESCRIPTION";
                        if (txnRow.getString("CISINCODE").equals(check) || check == "begins") {
                            if (check == "begins") {
                                check = txnRow.getString("CISINCODE");
                                // The header row holds column captions in the date, code, credit,
                                // debit and closing fields and fixed text in the others. It is
                                // always the first child of every group.
                                bo.setIsin("klmn");
                                bo.setShortName("faf");
                                bo.setDate("Date       ");
                                bo.setTxnCd("Txn Code");
                                bo.setCr("Credit");
                                bo.setDr("Debit");
                                bo.setClosingBal("Closing Bal");
                                bo.setnar("nar");
                                groupTxnList.add(bo);
                                // The same list object is put again for each row of a group. That
                                // only replaces the value with itself, and the entries keep being
                                // added to the list.
                                txnGroupMap.put(txnList.get(group), groupTxnList);
                                CDSLTxn bo1 = new CDSLTxn();
                                check = txnRow.getString("CISINCODE");
                                bo1.setIsin(txnRow.getString("CISINCODE"));
                                bo1.setShortName(txnRow.getString("CISINSHORTNAME"));
                                bo1.setDate(txnRow.getString("DTRANSACTIONDATE"));
                                bo1.setTxnCd(txnRow.getString("NCDSLTRANSACTIONNO"));
                                bo1.setCr(txnRow.getString("NCRQTY"));
                                bo1.setDr(txnRow.getString("NDRQTY"));
                                bo1.setClosingBal(txnRow.getString("NQUANTITY"));
                                bo1.setnar(txnRow.getString("CCDSLDESCRIPTION"));
                                groupTxnList.add(bo1);
                                txnGroupMap.put(txnList.get(group), groupTxnList);
                            } else {
                                check = txnRow.getString("CISINCODE");
                                bo.setIsin(txnRow.getString("CISINCODE"));
                                bo.setShortName(txnRow.getString("CISINSHORTNAME"));
                                bo.setDate(txnRow.getString("DTRANSACTIONDATE"));
                                bo.setTxnCd(txnRow.getString("NCDSLTRANSACTIONNO"));
                                bo.setCr(txnRow.getString("NCRQTY"));
                                bo.setDr(txnRow.getString("NDRQTY"));
                                bo.setClosingBal(txnRow.getString("NQUANTITY"));
                                bo.setnar(txnRow.getString("CCDSLDESCRIPTION"));
                                groupTxnList.add(bo);
                                txnGroupMap.put(txnList.get(group), groupTxnList);
                            }
                        } else {
                            groupTxnList = new ArrayList<CDSLTxn>();
                            // Moves to the next parent. If the two passes split runs differently,
                            // txnList.get(group) would go past the end and the outer catch would
                            // show the toast.
                            group++;
                            bo.setIsin("klmn");
                            bo.setShortName("faf");
                            bo.setDate("Date       ");
                            bo.setTxnCd("Txn Code");
                            bo.setCr("Credit");
                            bo.setDr("Debit");
                            bo.setClosingBal("Closing Bal");
                            bo.setnar("nar");
                            groupTxnList.add(bo);
                            txnGroupMap.put(txnList.get(group), groupTxnList);
                            CDSLTxn bo1 = new CDSLTxn();
                            check = txnRow.getString("CISINCODE");
                            bo1.setIsin(txnRow.getString("CISINCODE"));
                            bo1.setShortName(txnRow.getString("CISINSHORTNAME"));
                            bo1.setDate(txnRow.getString("DTRANSACTIONDATE"));
                            bo1.setTxnCd(txnRow.getString("NCDSLTRANSACTIONNO"));
                            bo1.setCr(txnRow.getString("NCRQTY"));
                            bo1.setDr(txnRow.getString("NDRQTY"));
                            bo1.setClosingBal(txnRow.getString("NQUANTITY"));
                            bo1.setnar(txnRow.getString("CCDSLDESCRIPTION"));
                            groupTxnList.add(bo1);
                            txnGroupMap.put(txnList.get(group), groupTxnList);
                        }
                    }
                    // Sorting runs after the map is filled, so the keys stay the same parent
                    // objects and only the display order changes. Parents named "ZED" and "ABC"
                    // end up as ABC, ZED. A null short name throws, and the outer catch handles
                    // it.
                    if (txnList.size() > 0) {
                        Collections.sort(txnList, new Comparator<CDSLTxn>() {
                            @Override
                            public int compare(CDSLTxn gr1, CDSLTxn gr2) {
                                return gr1.getShortName().compareTo(gr2.getShortName());
                            }
                        });
                    }

                    // Binding is left to the main thread, because this method runs on a worker
                    // thread.
                    handler.sendEmptyMessage(1);
                }else{
                    // The "No Records Found" dialog and the hiding of the indicators are posted
                    // 1000 ms later on the main Looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setMessage("No Records Found");
                                alertDialog.setIcon(R.drawable.spam);

                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);

                            } catch (Exception e){
                                // If the dialog cannot be shown, the indicators are still hidden,
                                // 100 ms later.
                                MyApplication.getInstance().trackException(e);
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
                    }, 1000);
                }

            } else {
                // Reached when the input is an empty string. The user gets a generic message and
                // the spinners stop.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                        alertDialog.setTitle("Alert Dialog");
                        alertDialog.setMessage("Something went wrong");
                        alertDialog.setIcon(R.drawable.spam);

                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        alertDialog.show();
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefresh.setRefreshing(false);

                    }
                }, 1000);


            }


        } catch (final Exception e) {
            MyApplication.getInstance().trackException(e);
            // Every parse failure shows this same toast text. It is shown on the main thread,
            // whatever thread jsonParsing was called from.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CDSLTxnReport.this, "Unable to read report data", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /*
        * Below Functions are used for Overflow Menu
        *
        * */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clears whatever menu it is given and inflates user_profile, then sets the userInfo title
        // to "Welcome " plus Constants.UserName. The activity's own options menu goes through this
        // too, so the menu_main items that onCreateOptionsMenu adds are replaced before display.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem menuItem = menu.findItem(R.id.userInfo);
        menuItem.setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Used for the menu_main popup. It inflates that menu again after clearing it and shows logout
     * only when Constants.IsSingleLogin equals "YES" exactly; "yes" hides it.
     */
    public boolean onPrepareOptionsMenu2(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem1 = menu.findItem(R.id.logout);
        if(Constants.IsSingleLogin.equals("YES")){
            menuItem1.setVisible(true);
        }else{
            menuItem1.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returning true lets the options menu be shown, but onPrepareOptionsMenu replaces its
     * contents each time before display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Builds the main popup menu on the given anchor view. Its click listener handles refresh,
     * navigation to the menu screen, and logout.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Refreshes with the same parameters as the swipe gesture. This path also shows
                // the progress bar at once, which the swipe path does not.
                if (item.getItemId() == R.id.refrr) {
                    String inputPara = Constants.RefreshPara;
                    String[] fartStr = inputPara.split("\\|", -1);
                    // Same layout as the swipe refresh: the from date, to date, client code and
                    // financial year are read from RefreshPara.
                    String FromDate = fartStr[0];
                    String ToDate = fartStr[1];
                    String userId = fartStr[2];
                    String financialYear = fartStr[3];
                    try {
                            PropertyInfo p2 = new PropertyInfo();
                            PropertyInfo p3 = new PropertyInfo();
                            PropertyInfo p4 = new PropertyInfo();
                            PropertyInfo p5 = new PropertyInfo();
                            PropertyInfo p6 = new PropertyInfo();
                            PropertyInfo p7 = new PropertyInfo();
                            PropertyInfo p8 = new PropertyInfo();
                            PropertyInfo p9 = new PropertyInfo();

                            p2.setName("p_LoginName");
                            p2.setValue(Constants.CdslDatabaseId);

                            p3.setName("p_Password");
                            p3.setValue(Constants.CdslDatabasePwd);

                            p4.setName("p_nfirmnumber");
                            p4.setValue(Constants.ConCDSLFirmNo);

                            p5.setName("p_cTransactionDateFrom");
                            p5.setValue(FromDate);

                            p6.setName("p_cTransactionDateTo");
                            p6.setValue(ToDate);

                            p7.setName("p_cClientCode");
                            p7.setValue(userId);

                            p8.setName("p_cFinancialyear");
                            p8.setValue(financialYear);

                            p9.setName("lcMenuName");
                            p9.setValue("CDSL Transaction Report");

                        // Returns at once, because the call and the parse run on worker threads.
                        // The controls locked below are enabled again by fileHandler's posted
                        // runnables.
                        initiateSerViceCall("GetClientTransactionReport", new PropertyInfo[]{p2,p3,p4,p5,p6,p7,p8,p9});
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchBox.clearFocus();
                        searchBox.setText("");
                        expandableListView.setEnabled(false);
                        searchBox.setEnabled(false);
                        profileImage.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 100);
                        // This toast appears for any exception in this block, including a null
                        // focus view, and not only for connection problems.
                        Toast.makeText(CDSLTxnReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(CDSLTxnReport.this, LDMenus.class);
                    // CLEAR_TOP finishes any activities above an existing LDMenus instance,
                    // including this one, so the back stack does not grow with repeat visits.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // setButton fills the positive slot, here labelled NO, and setButton2 fills
                    // the negative slot, here labelled YES. Choosing NO just closes the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // commit writes the cleared preferences synchronously before the
                            // shared Constants are reset and the login screen is opened.
                            getSharedPreferences(MyPASSWORD, MODE_PRIVATE).edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(CDSLTxnReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CDSLTxnReport.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so the login screen becomes the only one and back cannot
                            // return to this report.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                // Returning false for every item reports the click as not consumed, after the
                // branch above has already run.
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // Called after the inflate above, so the menu is cleared and inflated again from menu_main
        // before the logout item's visibility is set.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /*
    *
    * Below Method is used to make a Service Call
    * on a background thread and reload the data from its result
    *
    * */

    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyInfo) {

        // Calls the report service on one worker thread and hands the raw reply to fileHandler on
        // that same thread. fileHandler starts a second thread that unpacks and parses, so
        // network, unzip and parse never run on the main thread.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    String res = AndroidUtils.callWebService(serviceName, propertyInfo);

                    Message msg = new Message();

                    msg.obj = res;
                    // fileHandler runs on this worker thread and starts the unpack thread itself.
                    fileHandler(res);
                } catch (final NullPointerException ne) {
                    // A null reply ends up here or in fileHandler's own catch. Either way, only
                    // the progress indicators are hidden; the controls are enabled again by
                    // fileHandler's posted runnable.
                    MyApplication.getInstance().trackException(ne);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);

                } catch (final Exception e) {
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

            // Sorts the raw reply into a connection failure or a payload. The payload is unpacked
            // and parsed on a further thread, and a runnable posted to the main thread enables the
            // locked controls again.
            private void fileHandler(final String res) {

                try {
                    // These failure texts are compared exactly after trimming, except the hostname
                    // text, which may appear anywhere in the reply. An empty reply is also a
                    // failure, and a null reply throws into the NullPointerException catch below.
                    if (res.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") ||
                            res.trim().equals("java.net.SocketTimeoutException") ||
                            res.trim().contains("No address associated with hostname") ||
                            res.equals(""))
                    {
                        // The failure dialog enables the controls again when OK is pressed, 50 ms
                        // after it is posted.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        expandableListView.setEnabled(true);
                                        searchBox.setEnabled(true);
                                        profileImage.setEnabled(true);
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });

                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        }, 50);


                    } else {

                        // The limit of -1 keeps empty fields, and the payload is the second '~'
                        // field. For example, "ok~abc" gives ["ok", "abc"]. A reply with no '~'
                        // has no element 1, and the inner thread's general catch handles that.
                        final String[] finalStr = res.split("\\~", -1);

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getZipStream turns the encoded payload into report text,
                                    // which is stored in the field so that jsonParsing below can
                                    // read it.
                                    CDSLTxnReport.this.res = AndroidUtils.getZipStream(finalStr[1]);


                                    // This branch handles the connection-failure result from
                                    // getZipStream. The dialog cannot be cancelled, and its OK
                                    // button unlocks the controls.
                                    if (CDSLTxnReport.this.res == "Internet Fail to Connected") {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnReport.this).create();
                                                alertDialog.setTitle("Alert Dialog");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                                alertDialog.setIcon(R.drawable.spam);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        expandableListView.setEnabled(true);
                                                        searchBox.setEnabled(true);
                                                        profileImage.setEnabled(true);
                                                        swipeRefresh.setRefreshing(false);
                                                    }
                                                });

                                                alertDialog.show();
                                                progressBar.setVisibility(View.INVISIBLE);

                                            }
                                        }, 50);
                                    } else {
                                        // The "Data Refreshed" toast and the unlocking are posted
                                        // before jsonParsing runs, so the toast appears even if
                                        // the parse that follows fails.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(CDSLTxnReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                                expandableListView.setEnabled(true);
                                                searchBox.setEnabled(true);
                                                profileImage.setEnabled(true);
                                                swipeRefresh.setRefreshing(false);
                                            }
                                        }, 50);

                                        // This parses the refreshed report unpacked into res. It
                                        // runs on this worker thread, and handler message 1 then
                                        // rebuilds the adapter on the main thread.
                                        jsonParsing(CDSLTxnReport.this.res);

                                    }
                                } catch (NullPointerException ne) {
                                    // Unpack or parse failures unlock the controls and stop the
                                    // spinners, 100 ms later.
                                    MyApplication.getInstance().trackException(ne);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            expandableListView.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            profileImage.setEnabled(true);
                                            progressBar.setVisibility(View.INVISIBLE);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    }, 100);

                                } catch (Exception e){
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            expandableListView.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            profileImage.setEnabled(true);
                                            progressBar.setVisibility(View.INVISIBLE);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    }, 100);

                                }
                            }
                        });
                        t.start();
                    }
                    // Posted on every path through the try, 50 ms later. It hides the progress bar
                    // and unlocks the controls while the inner thread may still be unpacking, so
                    // the list stays usable until handler message 1 swaps in the new adapter.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            expandableListView.setEnabled(true);
                            searchBox.setEnabled(true);
                            profileImage.setEnabled(true);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 50);
                } catch (NullPointerException ne) {
                    // If fileHandler fails before the unlock above is posted, the controls are
                    // still unlocked here, 100 ms later.
                    MyApplication.getInstance().trackException(ne);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            expandableListView.setEnabled(true);
                            searchBox.setEnabled(true);
                            profileImage.setEnabled(true);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);

                } catch (Exception e){
                    // Any other failure is handled the same way as the NullPointerException case
                    // above.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            expandableListView.setEnabled(true);
                            searchBox.setEnabled(true);
                            profileImage.setEnabled(true);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);

                }
            }
        });
        t.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
