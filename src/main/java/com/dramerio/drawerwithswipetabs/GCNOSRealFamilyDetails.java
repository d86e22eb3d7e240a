/*
 * Shows a server-generated net outstanding position report as a searchable list, with a profit
 * total, a detail dialog per row and PDF or Excel export that is downloaded and shared.
 * ServiceCall turns the pipe-separated Constants.RefreshPara and session values from Constants
 * into 32 named web-service parameters, and initiateSerViceCall sends them from a worker thread.
 * The reply is routed by its prefix: report rows go through parseReportRows into gcnosList and
 * then to handler on the main thread, while export replies go to pdfHandler, which fetches the
 * file with Volley and opens a share chooser. isPdf and isExcel must be set before ServiceCall
 * runs, because they change both the request and how its reply is handled.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.dramerio.CustAdapter.CustAdaGCNOSDetails;
import com.dramerio.CustAdapter.GCNOS;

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
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The fragment is its own OnItemClickListener: onCreateView registers it on the list, so a tap on
 * a row runs onItemClick and opens the detail dialog for that row.
 */
public class GCNOSRealFamilyDetails extends Fragment implements AdapterView.OnItemClickListener{

    ListView listView;
    TextView scripCodeLabel,labelBox1,labelBox2,labelBox3,labelBox4,valueBox1,valueBox2,valueBox3,valueBox4,profitView;
    LinearLayout reportLayout, totalLayout;
    ProgressBar progressBar;
    EditText searchBox;
    View rootView;
    /**
     * Replaced with a new adapter on every successful load. It stays null until the first load, so
     * the search watcher and the long-press listener only work once rows exist; before that their
     * catch blocks absorb the resulting exception.
     */
    CustAdaGCNOSDetails adapter;
    ImageView pdfButton,excelButton;
    TextView longPressHint;
    /**
     * reportTitle is chosen in onCreateView from Constants.FinancialType and becomes the first
     * part of the lcMenuName parameter that ServiceCall sends.
     */
    String reportTitle,reportType;
    /**
     * Not reused: pdfHandler builds a fresh queue for each download and stores it here.
     */
    RequestQueue requestQueue;

    /**
     * Main-thread handler that parseReportRows signals with message 1 once rows are parsed. It is
     * null until onCreateView has run.
     */
    public Handler handler = null;

    /**
     * Scratch value holding the current row's profit or loss inside the parseReportRows loop; it
     * means nothing outside that loop.
     */
    Double rowProfit = 0.0;
    /**
     * Sum of the non-zero NPROLOSS values from the last parse, reset to zero when each parse
     * starts. For rows of -120.5, 200 and a missing value the total is 79.5, which handler shows
     * as "79.50".
     */
    Double totalProfit = 0.00;
    /**
     * US symbols keep the decimal separator a dot on every device locale. This matters because
     * several formatted strings are later read back with Double.parseDouble in onItemClick; a
     * comma separator would make that parse throw.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    DecimalFormat quantityFormat = new DecimalFormat("#");

    /**
     * The export buttons set this to "refresh" when tapped and nothing in this class clears it.
     * After that, ServiceCall leaves the report layouts visible during a load, and handler shows
     * the "Data Refreshed" toast on each load.
     */
    String lastAction = "";
    /**
     * Together with isExcel this selects the request mode: PDF export, Excel export, or neither
     * for a plain on-screen load. Only one of the two is set at a time.
     */
    boolean isPdf = false;
    String previousMessage = "";

    /**
     * Raw text of the last web-service reply. The alert dialogs posted from fileHandler read this
     * field when they run, not when they are posted.
     */
    String responseText = "";

    /**
     * ServiceCall resets this to "start" on every call. Only the value "stop" makes the worker
     * thread drop a reply without handling it.
     */
    String serviceState = "";

    /**
     * Keys of each row object inside the "GT" array returned by the service. parseReportRows reads
     * rows only through these names. A missing key, or one holding the text "null", falls back to
     * a default, except for the script code and script name, which must be present.
     */
    final String scripCodeKey = "CSCRIPCODE";
    final String netQtyKey= "NNETQTY";
    final String netAverageKey= "NNETAVERAGE";
    final String marketKey= "NMARKET";
    final String profitLossKey= "NPROLOSS";
    final String purchaseQtyKey = "NPURCHQTY";
    final String purchaseAverageKey= "NPAVERAGE";
    final String purchaseValueKey= "NPURCHVALUE";
    final String netValueKey= "NNETVALUE";
    final String low52WeekKey= "N52WEEKLOW";
    final String salesQtyKey= "NSALESQTY";
    final String salesAverageKey= "NSAVERAGE";
    final String salesValueKey= "NSALESVALUE";
    final String marketValueKey= "NMARKVALUE";
    final String high52WeekKey= "N52WEEKHIGH";
    final String scripNameKey= "CSCRIPNAME";
    final String todayProfitLossKey= "NTODAYPROLOSS";
    final String noOfTradesKey= "NNOOFTRADES";
    final String volumeTradedTodayKey = "NVOLTRADEDTODAY";
    final String lastUpdateDateKey= "DLASTUPDATEDATE";
    final String exchangeCodeKey= "CEXCHCODE";
    final String transactionDateKey= "DTRANSACTIONDATE";
    final String bookTypeKey= "CBOOKTYPE";
    final String settlementKey= "NSETTLEMENT";
    final String clientCodeKey= "CCLIENTCODE";
    final String ibsAccountKey= "FIBSACCT";
    final String originalClientCodeKey= "CORIGINALCLIENTCODE";
    final String originalClientNameKey= "CORIGINALCLIENTNAME";

    /**
     * Rows of the last successful load. parseReportRows replaces the whole list instead of
     * changing it in place. The export buttons use its emptiness to decide whether to offer an
     * export at all.
     */
    List<GCNOS> gcnosList = new ArrayList<GCNOS>();

    /**
     * Besides steering the request, this picks the MIME type of the share intent in pdfHandler:
     * Excel when true, PDF otherwise.
     */
    boolean isExcel = false;

    public String MyPREFERENCES = "LoginPref";

    /**
     * Called when this fragment's tab becomes visible or hidden. When it becomes visible while
     * Constants.longPressed is set, a fresh plain load starts, so the filters stored in Constants
     * are applied.
     */
    @Override
    public void setUserVisibleHint(boolean visible){
        super.setUserVisibleHint(visible);
        // The flag is cleared before loading, so each long press triggers exactly one load,
        // however often visibility changes afterwards.
        if (visible && Constants.longPressed) {
            Constants.longPressed = false;
            makeserviceCall();
        }
    }

    /**
     * Inflates the layout, binds the views, sets titles and labels for the family or global
     * variant, and installs the button, search, list and handler callbacks. Any exception during
     * setup is swallowed and the possibly half-wired view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_g_c_n_o_s_real_family_details, container, false);
        try {
            scripCodeLabel = (TextView) rootView.findViewById(R.id.ScrCd);
            pdfButton = (ImageView) rootView.findViewById(R.id.pdf);
            excelButton = (ImageView) rootView.findViewById(R.id.excel);
            reportLayout = (LinearLayout) rootView.findViewById(R.id.reportLayout);
            totalLayout = (LinearLayout) rootView.findViewById(R.id.totalview);
            listView = (ListView) rootView.findViewById(R.id.lstGCNOSList);
            progressBar = (ProgressBar) rootView.findViewById(R.id.basic);
            profitView = (TextView) rootView.findViewById(R.id.txtlblprof);
            searchBox = (EditText) rootView.findViewById(R.id.search);
            longPressHint = (TextView) rootView.findViewById(R.id.txtLongPressHint);
            valueBox1 = (TextView)rootView.findViewById(R.id.txtBox1);
            valueBox2 = (TextView)rootView.findViewById(R.id.txtBox2);
            valueBox3 = (TextView)rootView.findViewById(R.id.txtBox3);
            valueBox4 = (TextView)rootView.findViewById(R.id.txtBox4);
            labelBox1 = (TextView)rootView.findViewById(R.id.lblBox1);
            labelBox2 = (TextView)rootView.findViewById(R.id.lblBox2);
            labelBox3 = (TextView)rootView.findViewById(R.id.lblbox3);
            labelBox4 = (TextView)rootView.findViewById(R.id.lblbox4);
            // A FinancialType that contains "family" switches the first column to client codes and
            // renames two header labels. Otherwise the first column shows transaction dates. The
            // title chosen here feeds the lcMenuName parameter, so it also selects what the server
            // generates.
            if(Constants.FinancialType.contains("family"))
            {
                scripCodeLabel.setText("Client Code");
                reportTitle = "Real Family Cash Net Outstanding";
                reportType = "RealFamilyclient";
                labelBox1.setText("Family Code");
                labelBox3.setText("Family Name");
            }
            else
            {
                scripCodeLabel.setText("Txn Date");
                reportTitle = "LD Global Cash Net Outstanding";
                reportType = "Global Cash Trade";
            }
            // Row taps go to onItemClick on this fragment, which shows the detail popup for the
            // tapped position.
            listView.setOnItemClickListener(this);
            // Export flow: tapping asks for confirmation, and YES sets the PDF mode and reruns
            // ServiceCall. The server's "99~" reply then reaches pdfHandler, which downloads and
            // shares the file.
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until a load has produced rows, so an export always follows
                    // at least one successful on-screen load.
                    if(!gcnosList.isEmpty()){
                        lastAction = "refresh";
                        android.app.AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Do you want to Download and Share Pdf ?");
                        // The NO button has an empty listener, so the dialog simply closes and no
                        // request is sent.
                        alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isPdf = true;
                                isExcel = false;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();

                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            // Same confirmation flow as the PDF button. The only differences are the message text
            // and that YES sets isExcel instead of isPdf, which adds "~XLS" to the menu name and
            // makes the shared file an Excel MIME type.
            excelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!gcnosList.isEmpty()){
                        lastAction = "refresh";
                        android.app.AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Do you want to Download and Share Excel ?");
                        alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isPdf = false;
                                isExcel = true;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();

                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                // Lower-cases the query with the device locale and passes it to the adapter's
                // filter. Before the first load the adapter is null; the exception is caught and
                // the text is ignored.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            // This Handler is created on the main thread, so handleMessage runs there. parseReportRows
            // runs on a worker thread and only signals this handler, leaving all view updates to
            // happen here.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    // Message 1 is the only message handled; it is sent by parseReportRows after a
                    // non-empty parse.
                    if (msg.what == 1) {
                        try {
                            reportLayout.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            // Lifts the touch block that ServiceCall set on the activity window,
                            // so the screen becomes usable again once the rows are shown.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // A new adapter is built on every load because parseReportRows swaps
                            // gcnosList for a new list. An old adapter would still hold the
                            // previous list.
                            adapter = new CustAdaGCNOSDetails(getActivity(), gcnosList);
                            listView.setAdapter(adapter);
                            if (lastAction.equals("refresh")) {
                                Toast.makeText(getActivity(), "Data Refreshed", Toast.LENGTH_SHORT).show();
                            }
                            // totalProfit was summed on the worker thread during parsing. It is
                            // formatted here with two decimals, so a total of 1500 shows as
                            // "1500.00".
                            String profitString = amountFormat.format(totalProfit);
                            profitView.setText(profitString);
                            // The header boxes show the first row's values. The list is non-empty
                            // here, because parseReportRows only sends message 1 after parsing at least
                            // one row.
                            valueBox1.setText(": "+gcnosList.get(0).get_clientCode());
                            valueBox2.setText(": "+gcnosList.get(0).get_scrpCode());
                            valueBox3.setText(": "+gcnosList.get(0).get_clientName());
                            valueBox4.setText(": "+gcnosList.get(0).getGCCShortScript());
                        }catch(Exception e)
                        {
                            e.getMessage();
                        }
                    }
                }
            };
            // A long press records the pressed row as a filter and moves to the next tab.
            // Returning true consumes the event, so no regular item click also fires.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        adapter.setSelectedIndex(position);
                        // The family client code, not the displayed client code, becomes the
                        // client filter, and the script code becomes the script filter. Both are
                        // trimmed because parseReportRows stores the server values trimmed as
                        // well.
                        Constants.strClientFilter2 = gcnosList.get(position).get_FamilyClientCode().trim();
                        Constants.strScripFilter2 = gcnosList.get(position).get_scrpCode().trim();
                        Constants.lastSelClient = "";
                        // Setting longPressed here and selecting the next tab lets that tab's
                        // fragment react in its own visibility callback, as this class does in
                        // setUserVisibleHint.
                        Constants.longPressed = true;
                        // On the last tab getTabAt(index + 1) returns null; the resulting
                        // exception is caught and the press only records the filters.
                        int index = GCNOSFragmentMain.tabLayout.getSelectedTabPosition();
                        GCNOSFragmentMain.tabLayout.getTabAt(index + 1).select();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    return true;
                }
            });
            // Runs on the main thread after fileHandler has seen a "99~" reply to an export
            // request. It turns the file name in the reply into a download URL, fetches the bytes,
            // saves them and offers them through a share chooser.
            pdfHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        if(lastResponse.contains("99")) {
                            // The file name is the second "~" field of the reply. For
                            // "99~report.pdf~…", pdfName becomes "report.pdf" and the URL is
                            // Constants.pdf1stUrl followed by that name.
                            String pdfNameTmp[] = lastResponse.split("\\~");
                            Constants.pdfName = pdfNameTmp[1];
                            Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                            String url = Constants.pdfUrl;
                            // shouldDownload starts as true and is not reassigned in this class,
                            // so every successful export reply starts a download.
                            if (shouldDownload) {
                                // InputStreamVolleyRequest delivers the response body as a byte
                                // array to the listener below, on the main thread as Volley does
                                // for listeners.
                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                                        new Response.Listener<byte[]>() {
                                            @Override
                                            public void onResponse(byte[] response) {
                                                if (response != null) {
                                                    try {
                                                        // The file goes to the download directory under
                                                        // external storage when CheckForSDCard reports a
                                                        // card, and otherwise under the system root
                                                        // directory.
                                                        if (new CheckForSDCard().isSDCardPresent()) {
                                                            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                        } else
                                                            downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                        // have the object build the directory structure, if needed.
                                                        if (!downloadDir.exists()) {
                                                            // mkdir creates only the last path level, so the
                                                            // parent directory must already exist for this to
                                                            // succeed.
                                                            downloadDir.mkdir();
                                                        }
                                                        pdfFile = new File(downloadDir, Constants.pdfName);
                                                        // Compares canonical paths, so a server-supplied
                                                        // name such as "../x.pdf" that resolves outside
                                                        // downloadDir is refused. The IOException lands in
                                                        // the catch below, which logs and hides the progress
                                                        // bar without sharing.
                                                        if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                                            throw new IOException("Invalid file name");
                                                        }
                                                        if (!pdfFile.exists()) {
                                                            pdfFile.createNewFile();
                                                        }
                                                        FileOutputStream fos = new FileOutputStream(pdfFile);
                                                        InputStream fis = new ByteArrayInputStream(response);
                                                        byte[] buffer = new byte[1024];
                                                        int byteCount;
                                                        // Copies the downloaded bytes into the file in
                                                        // 1024-byte chunks until read returns -1 at the end
                                                        // of the array.
                                                        while ((byteCount = fis.read(buffer)) != -1) {
                                                            fos.write(buffer, 0, byteCount);
                                                        }
                                                        // A second copy with the same name is written to the
                                                        // app's private files area. The shared intent uses
                                                        // only the copy in downloadDir.
                                                        FileOutputStream outputStream = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                        outputStream.write(response);
                                                        Uri path;
                                                        // build a shareable URI for the file
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            path = FileProvider.getUriForFile(getActivity(), Constants.appPackage + ".fileprovider", pdfFile);
                                                        } else {
                                                            path = Uri.fromFile(pdfFile);
                                                        }

                                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                                        // generate extra parameters to the intent to tell the app that it will give a stream to be shared
                                                        intent.setType(isExcel ? "application/vnd.ms-excel" : "application/pdf");
                                                        intent.putExtra(Intent.EXTRA_STREAM, path);
                                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                        intent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        // Wrapping the intent in a chooser lets the user
                                                        // pick the target app each time, even if a default
                                                        // handler exists for the MIME type.
                                                        startActivity(Intent.createChooser(intent, "Sharing Reports Generated"));
                                                        outputStream.close();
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
                                try {
                                    // The request is tagged with the same string as TAG. A failure
                                    // while creating the queue is swallowed, and then the request
                                    // is never sent.
                                    requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(), new HurlStack());
                                    request.setTag("Download PDF");
                                    requestQueue.add(request);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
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
                                    public void retry(VolleyError error)
                                            throws VolleyError {
                                        throw error;
                                    }
                                });
                            }
                        }else {
                            // A reply to an export request that does not contain "99" ends with a
                            // "Report Generation Failed" dialog. Its OK button hides the progress
                            // bar.
                            AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                            builder.setTitle("Alert");
                            builder.setCancelable(false);
                            builder.setMessage("Report Generation Failed");
                            builder.setIcon(R.drawable.spam);
                            builder.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            builder.show();
                        }
                    }
                }
            };
        }catch(Exception e)
        {
            e.getMessage();
        }
        return rootView;
    }

    /**
     * Plain on-screen reload, used after a long press elsewhere. Both export flags are cleared
     * first so the request asks for rows instead of a file, and the long-press hint is hidden once
     * a filtered load has started.
     */
    private void makeserviceCall() {
        progressBar.setVisibility(View.VISIBLE);
        isPdf = false;
        isExcel = false;
        ServiceCall();
        longPressHint.setVisibility(View.GONE);
    }



    /**
     * Builds and sends the report request. It resets the reply state, blocks touches, hides the
     * report while loading (unless lastAction is "refresh"), splits Constants.RefreshPara into
     * filter values and fills all 32 web-service parameters. Any exception here, such as too few
     * RefreshPara fields, is swallowed and no request is sent.
     */
    private void ServiceCall() {
        try {
            responseText = "";
            serviceState = "start";
            try {
                // getCurrentFocus can return null when no view has focus; the exception is ignored
                // so that hiding the keyboard never stops the request.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.getMessage();
            }
            // FLAG_NOT_TOUCHABLE keeps the user from tapping while a request is running. The
            // result paths (handler, pdfHandler dispatch and the various alert OK buttons) clear
            // it again.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (!lastAction.equals("refresh")) {
                reportLayout.setVisibility(View.INVISIBLE);
                totalLayout.setVisibility(View.INVISIBLE);
            }
            // RefreshPara must hold at least 13 "|"-separated fields. The -1 limit keeps trailing
            // empty fields, so "a|b|…|" still yields an empty tabName at index 12 instead of a
            // shorter array.
            String[] tmpArray = Constants.RefreshPara.split("\\|", -1);
            String lnEntireExch = tmpArray[0];
            String lcExchangecode = tmpArray[1];
            String lnEntireBookType = tmpArray[2];
            String lcBookTypeCode = tmpArray[3];
            String lnStartSettlement = tmpArray[4];
            String lnEndSettlement = tmpArray[5];
            String ldStartdate = tmpArray[6];
            String ldEnddate = tmpArray[7];
            String lnIgnoreFirmnumber = tmpArray[8];
            String lcProdFil = tmpArray[9];
            String lnAscdesc = tmpArray[10];
            String lcSortOrder = tmpArray[11];
            String tabName = tmpArray[12];
            String methodType;
            // A tab name containing "Include" asks the server for "Details Include Charges"; any
            // other tab asks for "Details". These are the same two values onItemClick checks in
            // Constants.GCNOSAngleSelection to show the exchange and settlement rows.
            if (tabName.trim().contains("Include")) {
                methodType = "Details Include Charges";
            } else {
                methodType = "Details";
            }
            // One PropertyInfo per web-service parameter, indices 0 to 31. Each one is named and
            // valued below, in the order in which they are passed to AndroidUtils.callWebService.
            PropertyInfo[] propertyArray = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),};
            propertyArray[0].setName("lnEntireExch");
            propertyArray[0].setValue(lnEntireExch);
            propertyArray[1].setName("lcExchangecode");
            propertyArray[1].setValue(lcExchangecode);
            propertyArray[2].setName("lnEntireBookType");
            propertyArray[2].setValue(lnEntireBookType);
            propertyArray[3].setName("lcBookTypeCode");
            propertyArray[3].setValue(lcBookTypeCode);
            propertyArray[4].setName("lnStartSettlement");
            propertyArray[4].setValue(lnStartSettlement);
            propertyArray[5].setName("lnEndSettlement");
            propertyArray[5].setValue(lnEndSettlement);
            propertyArray[6].setName("ldStartdate");
            propertyArray[6].setValue(ldStartdate);
            propertyArray[7].setName("ldEnddate");
            propertyArray[7].setValue(ldEnddate);
            propertyArray[8].setName("lnIgnoreFirmnumber");
            propertyArray[8].setValue(0);
            propertyArray[9].setName("lcMethodType");
            propertyArray[9].setValue(methodType);
            propertyArray[10].setName("lnDatasessionid");
            propertyArray[10].setValue(1);
            propertyArray[11].setName("lcBackend");
            propertyArray[11].setValue("Oracle");
            propertyArray[12].setName("lcDbfalias");
            propertyArray[12].setValue("Actdbf");
            propertyArray[13].setName("lcClientcode");
            // The client code parameter comes from the logged-in user id in Constants, and the
            // firm, financial year, branch and data string below come from session values in
            // Constants as well.
            propertyArray[13].setValue(Constants.LD_UID);
            propertyArray[14].setName("lcSubString");
            propertyArray[14].setValue("");
            propertyArray[15].setName("lnIgnoreExchange");
            propertyArray[15].setValue(1);
            propertyArray[16].setName("lcHavingfilter");
            propertyArray[16].setValue("");
            propertyArray[17].setName("lcTransactionType");
            propertyArray[17].setValue("All");
            propertyArray[18].setName("lbIgnorebroughtfowrward");
            propertyArray[18].setValue(false);
            propertyArray[19].setName("lcChargeSelection");
            propertyArray[19].setValue("");
            propertyArray[20].setName("lcFirmnumber");
            propertyArray[20].setValue(Constants.ConLDFirmNum);
            propertyArray[21].setName("lcFinancialYear");
            propertyArray[21].setValue(Constants.ConLDFinYrs);
            propertyArray[22].setName("lcBranchId");
            propertyArray[22].setValue(Constants.ConBranchId);
            propertyArray[23].setName("lcDataString");
            propertyArray[23].setValue(Constants.LD_ConStr);
            propertyArray[24].setName("lcMenuName");
            // The menu name tells the server which report to produce and whether to return a file.
            // For the family variant on an "Include Charges" tab with PDF chosen it becomes "Real
            // Family Cash Net Outstanding Include Charges Zoom~PDF"; a plain load has no suffix.
            if (isPdf) {
                propertyArray[24].setValue(reportTitle + " " + tabName + " Zoom" + "~PDF");
            } else if (isExcel) {
                propertyArray[24].setValue(reportTitle + " " + tabName + " Zoom" + "~XLS");
            } else {
                propertyArray[24].setValue(reportTitle + " " + tabName + " Zoom");
            }
            propertyArray[25].setName("lcJasonOutput");
            propertyArray[25].setValue("j");
            propertyArray[26].setName("lcProductFilter");
            propertyArray[26].setValue(lcProdFil);
            propertyArray[27].setName("lcScripFilter");
            // The script filter comes from Constants.selScripCode, which this class only reads.
            propertyArray[27].setValue(Constants.selScripCode);
            propertyArray[28].setName("tnStrikeprice");
            propertyArray[28].setValue("0");
            propertyArray[29].setName("tcOptiontype");
            propertyArray[29].setValue("");
            propertyArray[30].setName("tcSortorder");
            propertyArray[30].setValue(lcSortOrder);
            propertyArray[31].setName("tnAscdesc");
            propertyArray[31].setValue(lnAscdesc);
            String methodName = "GlobalNetOutstandingPosition";
            // All parameters are final before this call, because the worker thread uses the same
            // array once it starts.
            initiateSerViceCall(methodName, propertyArray);
        }catch(Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Runs the web-service call on a new thread, since network access on the main thread is not
     * allowed on Android. Every UI change it causes is posted to the main looper or sent to
     * handler or pdfHandler.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo propertyArray[]) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Without internet access no call is made. Instead a dialog is posted to the
                    // main thread, and its OK button removes the progress bar and the touch block.
                    if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {
                        try {
                            // Blocks this worker thread until the service replies. The reply comes
                            // back as a single string, and connection failures also appear as
                            // text, which fileHandler checks for.
                            String responseString = AndroidUtils.callWebService(methodName, propertyArray);
                            Message msg = new Message();
                            msg.obj = responseString;
                            // A reply is dropped only when serviceState is "stop"; ServiceCall
                            // always sets it to "start" before sending.
                            if(!serviceState.equals("stop")) {
                                fileHandler(responseString);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    } else {
                        try {
                            // Dialogs need the main thread, so the alert is posted to the main
                            // looper with a 10 ms delay instead of being built on this worker
                            // thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                                    builder.setTitle("Alert");
                                    builder.setCancelable(false);
                                    builder.setMessage("Internet Not Connected");
                                    builder.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    builder.show();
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
                } catch (Exception ex) {
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            // Classifies the raw reply and chooses the follow-up. Connection failures show a retry
            // dialog, a "99~" reply is either parsed as report rows or passed to pdfHandler for
            // export, a "01~" reply shows its message, and anything else is shown as is. It stores
            // the reply in responseText and lastResponse first, because the posted dialogs and
            // pdfHandler read those fields later.
            private void fileHandler(String currentResponse) {
                try {
                    responseText = currentResponse;
                    lastResponse = currentResponse;
                    // Timeouts, host lookup failures, an empty reply and an HTTP 500 message all
                    // count as "server not reachable". Trimmed and untrimmed forms are both
                    // checked.
                    if (responseText.equals("java.net.SocketTimeoutException") || responseText.trim().contains("No address associated with hostname") || responseText.trim().equals("") || responseText.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || responseText.trim().equals("") || responseText.trim().equals("java.net.SocketTimeoutException") || responseText.trim().contains("No address associated with hostname")) {
                        // Posted to the main looper with a one-second delay. If building the
                        // dialog fails, a second posted runnable still removes the progress bar
                        // and the touch block.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                                    builder.setTitle("Alert");
                                    builder.setCancelable(false);
                                    builder.setMessage("Server cannot be connected\nPlease Try Later");
                                    builder.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    builder.show();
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
                    } else if (responseText.trim().startsWith("99" + "~")) {
                        // Splits the reply on "~" with limit -1, so empty fields keep their
                        // positions. For "99~x~{\"GT\":[…]}" the third field, index 2, is the JSON
                        // handed to parseReportRows.
                        String[] tmpResponse = responseText.split("\\~", -1);
                        // For an export request the rows are not parsed. The main thread removes
                        // the progress bar and the touch block, and pdfHandler then reads the file
                        // name from lastResponse.
                        if (isPdf || isExcel) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    pdfHandler.sendEmptyMessage(1);
                                }
                            });
                        } else {
                            // Called on this worker thread. parseReportRows hands its results to
                            // the main thread itself, through handler or posted runnables.
                            parseReportRows(tmpResponse[2]);
                        }
                    } else if (responseText.startsWith("01" + "~")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                                builder.setCancelable(false);
                                builder.setTitle("Alert");
                                // substring(3) drops the "01~" prefix, so "01~Invalid client"
                                // shows as "Invalid client".
                                builder.setMessage(responseText.trim().substring(3));
                                builder.setIcon(R.drawable.spam);
                                builder.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                                builder.show();
                            }
                        }, 50);
                    } else {
                        // Any other reply is shown in full as an alert. Its OK button, like the
                        // others, lifts the touch block and hides the progress bar.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                                builder.setCancelable(false);
                                builder.setTitle("Alert");
                                builder.setMessage(responseText.trim());
                                builder.setIcon(R.drawable.spam);
                                builder.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                                builder.show();
                            }
                        }, 50);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 10);
                }
            }
        }).start();
    }

    /**
     * Turns the JSON text {"GT":[…]} into GCNOS rows, sums the profit column and signals handler.
     * Numeric columns become two-decimal strings with amountFormat or stay as raw server strings,
     * and a missing or "null" value becomes "0.00" or "". It runs on the worker thread and touches
     * no views directly.
     */
    private void parseReportRows(String reportJson){

        try {
            // Totals are reset on every parse, so a reload shows the sum of the new rows only, not
            // a running total across loads.
            totalProfit = 0.0;
            rowProfit = 0.0;
            JSONArray reportArray = new JSONObject(reportJson).getJSONArray("GT");
            // An empty "GT" array leaves gcnosList and the shown rows unchanged and ends with a
            // "No Record Found" dialog instead.
            if(reportArray.length()!=0) {
                // A new list instead of clearing the old one. The adapter built in handler
                // therefore receives this list, while the previous adapter keeps the old one.
                gcnosList = new ArrayList<GCNOS>();
                for (int i = 0; i < reportArray.length(); i++) {
                    final GCNOS gcnos = new GCNOS();
                    Constants.scripName = "CSCRIPNAME";
                    JSONObject actualobject = reportArray.getJSONObject(i);
                    // The script code and name are read without a has() check. getString throws
                    // JSONException if either is missing, which aborts the whole parse into the
                    // catch at the end and shows its message as a toast.
                    gcnos.setGCscrpCode(actualobject.getString(scripCodeKey).trim());
                    gcnos.setGCCShortScript(actualobject.getString(scripNameKey).trim());
                    if (actualobject.has(netQtyKey) && !actualobject.getString(netQtyKey).trim().equals("null")){
                        // A non-zero net quantity is formatted to two decimals (for example 150
                        // gives "150.00"). Zero, a missing key and "null" all become "0.00".
                        if (Double. parseDouble (actualobject.getString(netQtyKey)) != 0.00) {
                            gcnos.setGCNetQty(amountFormat.format(Double.parseDouble(actualobject.getString(netQtyKey))));
                        }
                        else {gcnos.setGCNetQty("0.00");} }
                    else {gcnos.setGCNetQty("0.00");}
                    if (actualobject.has(netAverageKey) && !actualobject.getString(netAverageKey).trim().equals("null")){
                        // Multiplying by 100 and dividing by 100 returns the same value, which
                        // amountFormat then rounds to two decimals. A zero average goes through
                        // the else branch and also ends up as a two-decimal string.
                        if (Double. parseDouble(actualobject.getString(netAverageKey)) != 0.00) {

                            Double d1 = Double.parseDouble(actualobject.getString(netAverageKey));
                            d1 = d1 * 100;
                            Double d2 = 100.0;

                            gcnos.setGCAvg(amountFormat.format(d1/d2).toString());
                        }
                        else{
                            Double d1 = Double.parseDouble(actualobject.getString(netAverageKey));
                            gcnos.setGCAvg(amountFormat.format(d1).toString());}}
                    else {gcnos.setGCAvg("0.00");}
                    if (actualobject.has(marketKey) && !actualobject.getString(marketKey).trim().equals("null")){
                        if (Double. parseDouble (actualobject.getString(marketKey)) != 0.00) {
                            Double d1 = Double.parseDouble(actualobject.getString(marketKey));
                            d1 = d1 * 100;
                            Double d2 = 100.0;

                            gcnos.setGCMktRt(amountFormat.format(d1/d2));
                        }
                        else {gcnos.setGCMktRt("0.00");}}
                    else {gcnos.setGCMktRt("0.00");}
                    if (actualobject.has(profitLossKey) && !actualobject.getString(profitLossKey).trim().equals("null")){
                        // Negative and positive values are handled the same way: the row shows the
                        // two-decimal string and the value is added to totalProfit. For -45.5 the
                        // row reads "-45.50" and the total drops by 45.5.
                        if(Double. parseDouble (actualobject.getString(profitLossKey)) < 0 ){
                            Double d1 = Double.parseDouble(actualobject.getString(profitLossKey));
                            d1 = d1 * 100;
                            Double d2 = 100.0;
                            String a = amountFormat.format(d1/d2).toString();

                            rowProfit = Double.parseDouble(actualobject.getString(profitLossKey));
                            rowProfit = rowProfit*100;
                            Double c = 100.0;
                            rowProfit = rowProfit /c ;

                            totalProfit = rowProfit + totalProfit;

                            gcnos.setGCProLoss(a);
                        }

                        else if (Double. parseDouble(actualobject.getString(profitLossKey)) > 0){
                            Double d1 = Double.parseDouble(actualobject.getString(profitLossKey));
                            d1 = d1 * 100;
                            Double d2 = 100.0;

                            rowProfit = Double.parseDouble(actualobject.getString(profitLossKey));
                            rowProfit = rowProfit*100;
                            Double c = 100.0;
                            rowProfit = rowProfit /c ;
                            totalProfit = rowProfit + totalProfit;
                            gcnos.setGCProLoss(amountFormat.format(d1/d2).toString());

                        } else{
                            // A zero profit adds nothing and shows as "0.00". A missing or "null"
                            // value is shown as "0.00" and is left out of the total.
                            totalProfit = totalProfit + 0.00;
                            gcnos.setGCProLoss("0.00");
                        }}
                    else {gcnos.setGCProLoss("0.00");}
                    if(actualobject.has(purchaseQtyKey) && !actualobject.getString(purchaseQtyKey).trim().equals("null")){
                        // Quantities use amountFormat as well, so a purchase quantity of 10 is
                        // stored as "10.00", not as a whole number.
                        gcnos.setGCPurQty(amountFormat.format(Double.parseDouble(actualobject.getString(purchaseQtyKey))));}
                    else {gcnos.setGCPurQty("0.00");}
                    if(actualobject.has(purchaseAverageKey) && !actualobject.getString(purchaseAverageKey).trim().equals("null")){
                        // The purchase average is kept as the raw server string. onItemClick
                        // formats it to two decimals only when the detail popup is shown.
                        gcnos.setGCPurAvg(actualobject.getString(purchaseAverageKey));}
                    else {gcnos.setGCPurAvg("0.00");}
                    if(actualobject.has(purchaseValueKey) && !actualobject.getString(purchaseValueKey).trim().equals("null")){

                        // Purchase value, sales value and net value are formatted to two decimals
                        // here, and onItemClick reads them back with Double.parseDouble. They rely
                        // on amountFormat's dot separator.
                        Double d1 = Double.parseDouble(actualobject.getString(purchaseValueKey));
                        d1 = d1 * 100;
                        Double d2 = 100.0;
                        gcnos.setGCPurVal(amountFormat.format(d1/d2));
                    }
                    else {gcnos.setGCPurVal("0.00");}
                    if(actualobject.has(salesQtyKey) && !actualobject.getString(salesQtyKey).trim().equals("null")){
                        gcnos.setGCSaleQty(amountFormat.format(Double.parseDouble(actualobject.getString(salesQtyKey))));}
                    else {gcnos.setGCSaleQty("0.00");}
                    if(actualobject.has(salesAverageKey) && !actualobject.getString(salesAverageKey).trim().equals("null")){
                        gcnos.setGCSaleAvg(actualobject.getString(salesAverageKey));}
                    else {gcnos.setGCSaleAvg("0.00");}
                    if(actualobject.has(salesValueKey) && !actualobject.getString(salesValueKey).trim().equals("null")){
                        Double d1 = Double.parseDouble(actualobject.getString(salesValueKey));
                        d1 = d1 * 100;
                        Double d2 = 100.0;
                        gcnos.setGCSaleVal(amountFormat.format(d1/d2));

                    }
                    else {gcnos.setGCSaleVal("0.00");}
                    if (actualobject.has(netValueKey) && !actualobject.getString(netValueKey).trim().equals("null")){
                        if (Double. parseDouble (actualobject.getString(netValueKey)) != 0.00) {
                            Double d1 = Double.parseDouble(actualobject.getString(netValueKey));
                            d1 = d1 * 100;
                            Double d2 = 100.0;
                            gcnos.setGCNetVal(amountFormat.format(d1/d2));
                        }
                        else {gcnos.setGCNetVal("0.00");}}
                    else {gcnos.setGCNetVal("0.00");}
                    if(actualobject.has(marketValueKey) && !actualobject.getString(marketValueKey).trim().equals("null")){
                        // Market value, the 52-week low and high, and today's profit/loss are
                        // stored raw; onItemClick formats each one to two decimals for the popup.
                        gcnos.setGCMktVal(actualobject.getString(marketValueKey));}
                    else {gcnos.setGCMktVal("0.00");}
                    if(actualobject.has(low52WeekKey) && !actualobject.getString(low52WeekKey).trim().equals("null")){
                        gcnos.setGC52WL(actualobject.getString(low52WeekKey));}
                    else {gcnos.setGC52WL("0.00");}
                    if(actualobject.has(high52WeekKey) && !actualobject.getString(high52WeekKey).trim().equals("null")){
                        gcnos.setGC52WH(actualobject.getString(high52WeekKey));
                    }
                    else {gcnos.setGC52WH("0.00");}
                    if(actualobject.has(todayProfitLossKey) && !actualobject.getString(todayProfitLossKey).trim().equals("null")){
                        gcnos.set_todayPrLoss(actualobject.getString(todayProfitLossKey));
                    }
                    else {gcnos.set_todayPrLoss("0.00");}
                    if(actualobject.has(lastUpdateDateKey) && !actualobject.getString(lastUpdateDateKey).trim().equals("null")){
                        // The date string is passed through Encryption.Date before it is stored,
                        // and the result is what the row keeps.
                        Encryption adjust = new Encryption();
                        gcnos.set_lastUpdateDate(adjust.Date(actualobject.getString(lastUpdateDateKey)));
                    }
                    else {gcnos.set_lastUpdateDate("");}
                    // Trade count, traded volume, exchange, book type and settlement default to ""
                    // instead of "0.00" when missing.
                    if(actualobject.has(noOfTradesKey) && !actualobject.getString(noOfTradesKey).trim().equals("null")){
                        gcnos.set_noTrades(actualobject.getString(noOfTradesKey));}
                    else {gcnos.set_noTrades("");}
                    if(actualobject.has(volumeTradedTodayKey) && !actualobject.getString(volumeTradedTodayKey).trim().equals("null")){
                        gcnos.set_tradeToday(actualobject.getString(volumeTradedTodayKey));}
                    else {gcnos.set_tradeToday("");}
                    if(actualobject.has(exchangeCodeKey) && !actualobject.getString(exchangeCodeKey).trim().equals("null")){
                        gcnos.set_exchange(actualobject.getString(exchangeCodeKey));}
                    else {gcnos.set_exchange("");}
                    if(actualobject.has(bookTypeKey) && !actualobject.getString(bookTypeKey).trim().equals("null")){
                        gcnos.set_bookType(actualobject.getString(bookTypeKey));}
                    else {gcnos.set_bookType("");}
                    if(actualobject.has(settlementKey) && !actualobject.getString(settlementKey).trim().equals("null")){
                        gcnos.set_settlement(actualobject.getString(settlementKey));}
                    else {gcnos.set_settlement("");}
                    if(actualobject.has(transactionDateKey) && !actualobject.getString(transactionDateKey).trim().equals("null")){
                        Encryption adjust = new Encryption();
                        String svcDate = actualobject.getString(transactionDateKey);
                        String adjust_date= adjust.Date(svcDate);
                        gcnos.set_txnDate(adjust_date);
                    }
                    else {gcnos.set_txnDate("");}
                    if(actualobject.has(ibsAccountKey) && !actualobject.getString(ibsAccountKey).trim().equals("null")){
                        // The FIBSACCT value is stored as the client name, and it is what the
                        // third header box shows through get_clientName.
                        gcnos.set_clientName(actualobject.getString(ibsAccountKey).trim());}
                    else {gcnos.set_clientName("");}
                    if(actualobject.has(clientCodeKey) && !actualobject.getString(clientCodeKey).trim().equals("null")){
                        gcnos.set_clientCode(actualobject.getString(clientCodeKey).trim());}
                    else {gcnos.set_clientCode("");}
                    if(actualobject.has(originalClientCodeKey) && !actualobject.getString(originalClientCodeKey).trim().equals("null")){
                        // The original client code and name fill the family fields. The long-press
                        // filter and the family-mode popup header read these fields instead of the
                        // regular client code.
                        gcnos.set_FamilyClientCode(actualobject.getString(originalClientCodeKey).trim());}
                    else {gcnos.set_FamilyClientCode("");}
                    if(actualobject.has(originalClientNameKey) && !actualobject.getString(originalClientNameKey).trim().equals("null")){
                        gcnos.set_FamilyClientName(actualobject.getString(originalClientNameKey).trim());}
                    else {gcnos.set_FamilyClientName("");}
                    gcnosList.add(gcnos);
                }
                // Only sent after the loop has added at least one row, which is what lets handler
                // read gcnosList.get(0) for the header boxes.
                handler.sendEmptyMessage(1);
            }
            else
            {
                // Posted to the main looper because this method runs on the worker thread. Its OK
                // button hides both report layouts entirely (GONE), not just during loading.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                        builder.setTitle("Alert");
                        builder.setCancelable(false);
                        builder.setMessage("No Record Found");
                        builder.setIcon(R.drawable.spam);
                        builder.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                reportLayout.setVisibility(View.GONE);
                                totalLayout.setVisibility(View.GONE);
                            }
                        });
                        builder.show();
                    }
                }, 50);

            }
        }catch(final Exception e){
            // Any parse failure, such as malformed JSON, a missing "GT" or a non-numeric value in
            // a numeric column, removes the touch block and shows the exception message as a
            // toast.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {

            final Dialog rptview = new Dialog(getActivity(),R.style.Theme_Dialog);
            rptview.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rptview.setCancelable(true);
            rptview.setContentView(R.layout.popup_gcnosreport_detailview);
            // Pattern "#" prints whole numbers only; it is used below for the settlement number,
            // so "145.0" shows as "145".
            DecimalFormat numFormatter = new DecimalFormat("#");

            TextView GCscripLst = (TextView) rptview.findViewById(R.id.lblGCScrCd);
            TextView GCNetQty = (TextView) rptview.findViewById(R.id.lblGCNetQty);
            TextView GCNAvge = (TextView) rptview.findViewById(R.id.lblGCAvg);
            TextView GCMktRt = (TextView) rptview.findViewById(R.id.lblGCMktRt);
            TextView GCPro = (TextView) rptview.findViewById(R.id.lblGCPLSS);
            TextView GCScripName = (TextView) rptview.findViewById(R.id.GCDetail);
            TextView GCPurQty = (TextView) rptview.findViewById(R.id.txtGCPurQty);
            TextView GCPurAvg = (TextView) rptview.findViewById(R.id.txtGCPurAvg);
            TextView GCPurVal = (TextView) rptview.findViewById(R.id.txtGCPurVal);
            TextView GCNputVal = (TextView) rptview.findViewById(R.id.txtGCNetVal);
            TextView GCSaleQty = (TextView) rptview.findViewById(R.id.txtGCSaleQty);
            TextView GCSaleAvg = (TextView) rptview.findViewById(R.id.txtGCSaleAvg);
            TextView GCSaleVal = (TextView) rptview.findViewById(R.id.txtGCSaleVal);
            TextView GCMktVal = (TextView) rptview.findViewById(R.id.txtGCMktVal);
            TextView GC52wL = (TextView) rptview.findViewById(R.id.txtGCWL);
            TextView GC52wH = (TextView) rptview.findViewById(R.id.txtGCWH);
            TextView GCfull_name = (TextView) rptview.findViewById(R.id.txtnar);
            TextView noTrades = (TextView) rptview.findViewById(R.id.txtnoTrades);
            TextView todayPrLoss = (TextView) rptview.findViewById(R.id.txttodayPrLoss);
            TextView tradeToday = (TextView) rptview.findViewById(R.id.txttradeToday);
            TextView lastDate = (TextView) rptview.findViewById(R.id.txtlstupdateDt);
            TextView exchange = (TextView) rptview.findViewById(R.id.txtExchange);
            TextView tctexndate = (TextView) rptview.findViewById(R.id.txtTxnDate);
            TextView bookType = (TextView) rptview.findViewById(R.id.txtBookType);
            TextView settlment = (TextView) rptview.findViewById(R.id.txtSettlement);
            TextView _noTrades = (TextView) rptview.findViewById(R.id.lblnoTrades);
            TextView _todayPrLoss = (TextView) rptview.findViewById(R.id.lbltodayPrLoss);
            TextView _tradeToday = (TextView) rptview.findViewById(R.id.lbltradeToday);
            TextView _lastDate = (TextView) rptview.findViewById(R.id.lbllstupdateDt);
            TextView NoClients = (TextView) rptview.findViewById(R.id.txtNClients);
            LinearLayout layDetailExchDate = (LinearLayout) rptview.findViewById(R.id.layDetailExchDate);
            LinearLayout layDetailBookSettle = (LinearLayout) rptview.findViewById(R.id.layDetailBookSettle);
            LinearLayout layNoOfClients = (LinearLayout) rptview.findViewById(R.id.layDetailNoofClients);

            // Both the labels and the values for trades, today's profit/loss, today's volume and
            // the last update date are made visible, whatever the layout file's defaults are.
            noTrades.setVisibility(View.VISIBLE);
            todayPrLoss.setVisibility(View.VISIBLE);
            tradeToday.setVisibility(View.VISIBLE);
            lastDate.setVisibility(View.VISIBLE);
            _noTrades.setVisibility(View.VISIBLE);
            _todayPrLoss.setVisibility(View.VISIBLE);
            _tradeToday.setVisibility(View.VISIBLE);
            _lastDate.setVisibility(View.VISIBLE);
            Encryption encrypt = new Encryption();
            // Index i comes from the list view, which matches gcnosList as long as the adapter
            // shows the list unfiltered.
            final GCNOS gcnos = gcnosList.get(i);
            adapter.setSelectedIndex(i);
            GCfull_name.setText(gcnos.getGCCShortScript());
            GCscripLst.setText(gcnos.getGCscrpCode());
            GCNetQty.setText(gcnos.getGCNetQty());
            GCNAvge.setText(gcnos.getGCAvg());
            GCMktRt.setText(gcnos.getGCMktRt());
            // The profit string is parsed back to decide the colour: a negative value gets the red
            // background, and zero or positive gets green. For "-45.50" it is red; for "0.00" it
            // is green.
            if (Double.valueOf(Double.parseDouble(gcnos.getGCProLoss())) < 0) {
                GCPro.setText(gcnos.getGCProLoss());
                GCPro.setBackgroundResource(R.drawable.red);
            } else {
                GCPro.setText(gcnos.getGCProLoss());
                GCPro.setBackgroundResource(R.drawable.green);
            }
            GCScripName.setText(gcnos.getGCCShortScript());
            if(gcnos.getGCPurQty()== ""){GCPurQty.setText(" : "+gcnos.getGCPurQty()+"0.00");}
            else GCPurQty.setText(" : "+gcnos.getGCPurQty());
            if(gcnos.getGCPurAvg()!=""){
                // The raw purchase average from the server is formatted here, so "245.5" shows as
                // " : 245.50". A non-numeric value throws, and the catch at the end then skips
                // showing the popup.
                String adjust_PurAvg= amountFormat.format(Double.parseDouble(gcnos.getGCPurAvg())).toString();
                GCPurAvg.setText(" : "+adjust_PurAvg);}
            else GCPurAvg.setText(" : "+gcnos.getGCPurAvg()+"0.00");
            if(gcnos.getGCPurVal()!=""){
                String adjust_PurVal= amountFormat.format(Double.parseDouble(gcnos.getGCPurVal())).toString();
                GCPurVal.setText(" : "+adjust_PurVal);}
            else GCPurVal.setText(" : "+gcnos.getGCPurVal()+"0.00");
            if(gcnos.getGCNetVal()!="") {
                String adjust_NetVal= amountFormat.format(Double.parseDouble(gcnos.getGCNetVal())).toString();
                GCNputVal.setText(" : "+adjust_NetVal);}
            else GCNputVal.setText(" : "+gcnos.getGCNetVal()+"0.00");
            if(gcnos.getGCSaleQty()== ""){GCSaleQty.setText(" : "+gcnos.getGCSaleQty()+"0.00");}
            else GCSaleQty.setText(" : "+gcnos.getGCSaleQty());
            if(gcnos.getGCSaleAvg()!=""){
                String adjust_SaleAvg= amountFormat.format(Double.parseDouble(gcnos.getGCSaleAvg())).toString();
                GCSaleAvg.setText(" : "+adjust_SaleAvg);}
            else GCSaleAvg.setText(" : "+gcnos.getGCSaleAvg()+"0.00");
            if(gcnos.getGCSaleVal()!=""){
                String adjust_SaleVal= amountFormat.format(Double.parseDouble(gcnos.getGCSaleVal())).toString();
                GCSaleVal.setText(" : "+adjust_SaleVal);}
            else GCSaleVal.setText(" : "+gcnos.getGCSaleVal()+"0.00");
            if(gcnos.getGCMktVal()!=""){
                String adjust_MktVal= amountFormat.format(Double.parseDouble(gcnos.getGCMktVal())).toString();
                GCMktVal.setText(" : "+adjust_MktVal);}
            else GCMktVal.setText(" : "+gcnos.getGCMktVal()+"0.00");
            if(gcnos.getGC52WL()!=""){
                String adjust_gc52wL= amountFormat.format(Double.parseDouble(gcnos.getGC52WL())).toString();
                GC52wL.setText(" : "+adjust_gc52wL);}
            else GC52wL.setText(" : "+gcnos.getGC52WL()+"0.00");
            if(gcnos.getGC52WH()!=""){
                String adjust_gc52wH= amountFormat.format(Double.parseDouble(gcnos.getGC52WH())).toString();
                GC52wH.setText(" : "+adjust_gc52wH);}
            else GC52wH.setText(" : "+gcnos.getGC52WH()+"0.00");
            if(gcnos.get_lastUpdateDate()!=""){
                lastDate.setText( ": "+encrypt.Date(gcnos.get_lastUpdateDate()).toString());
            }
            else  lastDate.setText( ": "+gcnos.get_lastUpdateDate()+"N.A");

            if(gcnos.get_noTrades()!=""){

                // Trade counts are shown with two decimals like amounts, so "12" reads ": 12.00".
                String adjust_NoTrd= amountFormat.format(Double.parseDouble(gcnos.get_noTrades())).toString();

                noTrades.setText(": "+adjust_NoTrd); }
            else  noTrades.setText( " : "+gcnos.get_noTrades()+"0.00");

            if(gcnos.get_todayPrLoss()!=""){
                String adjust_todayLss= amountFormat.format(Double.parseDouble(gcnos.get_todayPrLoss())).toString();
                todayPrLoss.setText(" : "+adjust_todayLss);
            }
            else  todayPrLoss.setText( " : "+gcnos.get_todayPrLoss()+"0.00");

            if(gcnos.get_tradeToday()!=""){

                String adjust_tradeDay= amountFormat.format(Double.parseDouble(gcnos.get_tradeToday())).toString();
                tradeToday.setText(": "+adjust_tradeDay);
            }
            else  tradeToday.setText(": "+gcnos.get_tradeToday()+"0.00");

            // Exchange, transaction date, book type and settlement appear only in the two detail
            // modes that ServiceCall requests. In any other mode their two layout rows are hidden.
            if(Constants.GCNOSAngleSelection.equals("Details") || Constants.GCNOSAngleSelection.equals("Details Include Charges")){


                if(gcnos.get_exchange()!=""){
                    exchange.setText(": "+gcnos.get_exchange());
                }
                else  exchange.setText(": "+gcnos.get_exchange()+" ");

                if(gcnos.get_txnDate()!=""){
                    tctexndate.setText(": "+encrypt.Date(gcnos.get_txnDate()));
                }
                else  tctexndate.setText(": "+gcnos.get_txnDate()+" ");
                if(gcnos.get_bookType()!=""){
                    bookType.setText(": "+gcnos.get_bookType());
                }
                else  bookType.setText(": "+gcnos.get_bookType()+" ");

                if(gcnos.get_settlement()!=""){
                    // The settlement number is printed without decimals using the "#" formatter
                    // created at the top of this method.
                    String adjust_setlmnt_str= numFormatter.format(Double.parseDouble(gcnos.get_settlement())).toString();
                    settlment.setText(": "+adjust_setlmnt_str);
                }
                else  settlment.setText(": "+gcnos.get_settlement()+"0.00");
            }
            else
            {
                layDetailExchDate.setVisibility(View.GONE);
                layDetailBookSettle.setVisibility(View.GONE);
            }

            // Only a FinancialType exactly equal to "family" hides the number-of-clients row;
            // every other value shows it with the row's client count.
            if(!Constants.FinancialType.equals("family"))
                    {
                        layNoOfClients.setVisibility(View.VISIBLE);
                        NoClients.setText(": "+gcnos.get_noClients());
                    }
            else{
                        layNoOfClients.setVisibility(View.GONE);
                    }

            // In family screens a row without a transaction date shows the original client code
            // and name in the popup header instead of the script code and name.
            if(Constants.ToolbarName.contains("Family") && gcnos.get_txnDate().isEmpty()){
                GCscripLst.setText(gcnos.get_FamilyClientCode().trim());
                GCfull_name.setText(gcnos.get_FamilyClientName().trim());
            }

            rptview.show();

        }
        catch(final Exception e){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }

    /**
     * Same text as the tag given to the download request in pdfHandler.
     */
    public static final String TAG = "Download PDF";
    /**
     * Set by fileHandler before pdfHandler is signalled. pdfHandler takes the file name of the
     * generated report from it.
     */
    String lastResponse = "";
    /**
     * downloadDir and pdfFile are set by each successful download in pdfHandler; pdfFile is also
     * the file the share URI points to.
     */
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Created in onCreateView and signalled only from fileHandler, through a runnable posted to
     * the main looper, when an export request gets a "99~" reply.
     */
    Handler pdfHandler = null;
    boolean shouldDownload = true;
}
