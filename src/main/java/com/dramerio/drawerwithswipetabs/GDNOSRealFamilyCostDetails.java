/*
 * Fetches position rows for a chosen scrip, strike and option type from a SOAP service, and shows
 * them as a searchable list with summary boxes, a detail popup per row, and PDF or Excel export.
 * ServiceCall builds 32 named parameters from Constants values, mainly RefreshPara and
 * LongPressData. initiateSerViceCall sends them on a worker thread, and its fileHandler routes the
 * reply by prefix. In list mode parseReportRows fills gdnosList and signals handler, which
 * rebuilds the UI; in export mode pdfHandler downloads and shares the file. onCreateView must run
 * before any call, since it creates the views and both handlers.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.dramerio.CustAdapter.CustAdaGDNOSRealfamilyCost;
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
 * Implements OnItemClickListener so that taps on listView reach onItemClick, which opens the
 * detail popup. Long taps go to a separate listener registered in onCreateView, which hands the
 * row on to the next tab.
 */
public class GDNOSRealFamilyCostDetails extends Fragment implements AdapterView.OnItemClickListener {

    View rootView;
    TextView headerLabel, profitText, longPressHint;
    TextView labelBox2,labelBox1,labelBox3;
    TextView valueBox1, valueBox2, valueBox3, valueBox4, valueBox5, valueBox6,valueBox7, labelBox4;

    ImageView pdfButton, excelButton;
    ListView listView;
    public Handler handler = null;
    LinearLayout reportLayout, totalView;
    /**
     * Both totals are reset to zero and then accumulated inside parseReportRows. totalProfitLoss
     * is shown in profitText when handler receives message 1. lastProfitLoss keeps the last
     * nonzero profit/loss read.
     */
    Double lastProfitLoss = 0.00, totalProfitLoss = 0.00;
    /**
     * Always prints two decimals with the default half-even rounding, for example 1234.5 becomes
     * "1234.50" and 12 becomes "12.00". parseReportRows stores most amounts in this form, and the
     * summary totals use it too.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Prints no decimals, for example 18500.75 becomes "18501". ServiceCall uses it for the strike
     * price parameter, and onItemClick uses it for the trade counts.
     */
    DecimalFormat countFormat = new DecimalFormat("#");
    EditText searchField;
    ProgressBar progressBar;
    CustAdaGDNOSRealfamilyCost adapter;
    /**
     * reportTitle is chosen in onCreateView and becomes the start of the lcMenuName parameter.
     * action becomes "refresh" once an export button is pressed. After that, ServiceCall keeps the
     * layouts visible during reloads and handler shows the "Data Refreshed" toast.
     */
    String action = "", reportType, reportTitle;
    /**
     * pdfMode and excelMode pick the export suffix of lcMenuName in ServiceCall. They also decide
     * in fileHandler whether a "99~" reply goes to pdfHandler or to parseReportRows;
     * makeserviceCall clears both for a plain list load.
     */
    boolean pdfMode = false;
    String statusText = "";

    /**
     * Used as the Volley tag of every download request queued in pdfHandler.
     */
    public static final String TAG = "Download PDF";
    RequestQueue requestQueue;
    /**
     * fileHandler writes both response and rawResponse with the latest reply, and pdfHandler later
     * reads rawResponse to find the generated file name. serviceState is set to "start" by
     * ServiceCall, and only the value "stop" makes the worker thread skip fileHandler.
     */
    String response = "", rawResponse = "", serviceState = "";
    /**
     * Column names looked up in each object of the reply's "GT" array by parseReportRows. A key is
     * optional unless it is read with a plain getString call, as CSCRIPCODE is.
     */
    final String keyScripCode = "CSCRIPCODE", keyStrikePrice = "NSTRIKEPRICE", keyOptionType = "COPTIONTYPE", keyStockQty = "NOSSTOCK", keyStockAvg = "NOSSTOCKAVG", keyStockValue = "NOSSTOCKVALUE",
            keyProfitLoss = "NPROFITLOSS", keyOverallProfitLoss = "NOVERALLPRLO", keyUnrealizedProfitLoss = "NUNREALPRLO",
            keyHighPrice = "NHIGHPRICE", keyLowPrice = "NLOWPRICE", keyPurchaseQty = "NPURCHQTY", keyPurchaseAvg = "NPURCHAVG", keyPurchaseValue = "NPURCHVALUE",
            key52WeekLow = "N52WEEKLOW", keySalesQty = "NSALESQTY", keySalesAvg = "NSALESAVG", keySalesValue = "NSALESVALUE",
            keyMarketValue = "NMARKETVALUE", keyMarketRate = "NMARKETRATE", key52WeekHigh = "N52WEEKHIGH", keyScripName = "CSCRIPNAME",
            keyTodayProfitLoss = "NTODAYPROLOSS", keyNoOfTrades = "NNOOFTRADES", keyVolumeTradedToday = "NVOLTRADEDTODAY",
            keyLastUpdateDate = "DLASTUPDATEDATE", keyClientCode = "CCLIENTCODE", keyFibsAccount = "FIBSACCT", keyOriginalClientCode = "CORIGINALCLIENTCODE",
            keyOriginalClientName = "CORIGINALCLIENTNAME", keyTransactionDate = "DTRANSACTIONDATE", keyExpiryDate = "DEXPIRYDATE";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public GDNOSRealFamilyCostDetails() {
    }
    /**
     * parseReportRows replaces this list with a new one on each load. The adapter, the summary
     * boxes, both click handlers and the export buttons' non-empty check all read the current
     * instance.
     */
    List<GDNOS> gdnosList = new ArrayList<>();
    boolean excelMode = false;
    public String MyPREFERENCES = "LoginPref";

    /**
     * The pager calls this when the fragment's visibility changes. A reload happens only when the
     * fragment becomes visible while Constants.longPressed is set, which the long-click handler
     * does before switching tabs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && Constants.longPressed) {
            // The flag is cleared before the reload, so later visibility changes do not start
            // another request until a new long press sets it again.
            Constants.longPressed = false;
            makeserviceCall();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       // attachToRoot is false because the fragment manager adds the returned view to container
       // itself.
       rootView = inflater.inflate(R.layout.fragment_g_d_n_o_s_real_family_cost_details, container, false);

        try {
            headerLabel = rootView.findViewById(R.id.ScrCd);
            pdfButton = rootView.findViewById(R.id.pdf);
            excelButton = rootView.findViewById(R.id.excel);
            reportLayout = rootView.findViewById(R.id.reportLayout);
            totalView = rootView.findViewById(R.id.totalview);
            listView = rootView.findViewById(R.id.lstGCNOSList);
            progressBar = rootView.findViewById(R.id.basic);
            profitText = rootView.findViewById(R.id.txtlblprof);
            searchField = rootView.findViewById(R.id.search);
            longPressHint = rootView.findViewById(R.id.txtLongPressHint);

            valueBox1 = rootView.findViewById(R.id.txtBox1);
            valueBox2 = rootView.findViewById(R.id.txtBox2);
            valueBox3 = rootView.findViewById(R.id.txtBox3);
            valueBox4 = rootView.findViewById(R.id.txtBox4);
            valueBox5 = rootView.findViewById(R.id.txtBox5);
            valueBox6 = rootView.findViewById(R.id.txtBox6);
            valueBox7 = rootView.findViewById(R.id.txtBox7);

            labelBox1 = rootView.findViewById(R.id.lblBox1);
            labelBox2 = rootView.findViewById(R.id.lblBox2);
            labelBox3 = rootView.findViewById(R.id.lblbox3);
            labelBox4 = rootView.findViewById(R.id.lblbox4);

            // The financial type picks the header caption, the report title sent as the start of
            // lcMenuName, and reportType. A type containing "family" gets the client-code caption,
            // and any other type gets the transaction-date caption.
            if (Constants.FinancialType.contains("family")) {
                headerLabel.setText("Client Code");
                reportTitle = "Real Family Derivative Net Outstanding";
                reportType = "RealFamilyclient";
            } else {
                headerLabel.setText("Txn Date");
                reportTitle = "LD Global Derivative Net OS";
                reportType = "Global Derivative Trade";
            }

            listView.setOnItemClickListener(this);

            // Export only starts when a list is already loaded. Choosing YES sets pdfMode, and
            // ServiceCall then requests the same report with a "~PDF" menu suffix. The reply then
            // goes to pdfHandler rather than to parseReportRows. The NO listener is empty because
            // AlertDialog buttons dismiss the dialog on their own.
            pdfButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!gdnosList.isEmpty()) {
                        // Marking the action as a refresh keeps reportLayout and totalView visible
                        // while the export request runs.
                        action = "refresh";
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Do you want to Download and Share Pdf ?");
                        alert.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int sum) {
                                pdfMode = true;
                                excelMode = false;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();
                            }
                        });
                        alert.show();
                    }
                }
            });

            // Same flow as the PDF button, except that excelMode is set. ServiceCall then appends
            // "~XLS", and the shared file is sent with the Excel MIME type.
            excelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!gdnosList.isEmpty()) {
                        action = "refresh";
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Do you want to Download and Share Excel ?");
                        alert.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int sum) {
                                pdfMode = false;
                                excelMode = true;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();
                            }
                        });
                        alert.show();
                    }
                }
            });

            // Only afterTextChanged does work; the other two callbacks are required by the
            // TextWatcher interface.
            searchField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                public void afterTextChanged(Editable editsrchText) {
                    try {
                        // The query is lowercased with the default locale before adapter.filter
                        // sees it. Until the first load builds the adapter, adapter is null, so
                        // the call throws into the catch and typing has no effect.
                        String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });

            // This Handler is built on the main thread in onCreateView, so it is bound to the main
            // looper. Messages sent from the worker thread in parseReportRows are therefore handled on
            // the UI thread. It must exist before any service call completes.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 means gdnosList has just been refilled by parseReportRows. The adapter
                    // is rebuilt from scratch, which also clears any search filter.
                    if (msg.what == 1) {
                        try {
                            // These views were hidden by ServiceCall for a first load. The
                            // progress bar and the touch block were set before the request, so all
                            // four are undone here.
                            reportLayout.setVisibility(View.VISIBLE);
                            totalView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // A new adapter is bound to the list the worker thread just built.
                            // gdnosList itself is replaced rather than changed in place on each
                            // load.
                            adapter = new CustAdaGDNOSRealfamilyCost(getActivity(), gdnosList);
                            listView.setAdapter(adapter);

                            if (action.equals("refresh")) {
                                Toast.makeText(getActivity(), "Data Refreshed", Toast.LENGTH_SHORT).show();
                            }
                            // Shows the sum of the rows' profit/loss from parseReportRows. The
                            // text is set again below with the sum of the overall values.
                            String formatted = priceFormat.format(totalProfitLoss);
                            profitText.setText(formatted);

                            // Index 0 exists here, because parseReportRows sends message 1 only
                            // after adding at least one row. The four summary boxes show the first
                            // row's client code, scrip code, client name and short script.
                            valueBox1.setText(": " + gdnosList.get(0).get_clientCode());
                            valueBox2.setText(": " + gdnosList.get(0).getscrpCode());
                            valueBox3.setText(": "+gdnosList.get(0).get_clientName());
                            valueBox4.setText(": "+gdnosList.get(0).getCShortScript());

                            // LongPressData has the form "type|price", built by the long-click
                            // handler. It must contain a '|' here; otherwise reading index 1
                            // throws, and the catch ends this update before the remaining boxes
                            // are set.
                            String strData = Constants.LongPressData;
                            String[] longPressParts = strData.split("\\|", -1);
                            String strikePrice = longPressParts[1];
                            String OptionType = longPressParts[0];
                            // The expiry date is taken from the first row, while strike and type
                            // come from the long-pressed selection.
                            String expiryDate = gdnosList.get(0).get_expiryDate();

                            valueBox5.setText(": " + strikePrice);
                            valueBox6.setText(": " + OptionType);
                            valueBox7.setText(": " + expiryDate);

                            GDNOS gdbnos = gdnosList.get(0);
                            // contains is used, so any type text holding "CO" gets the first color
                            // and any holding "PO" gets the second. Every other type, including an
                            // empty one, gets the third color.
                            if (OptionType.contains("CO")) {
                                valueBox5.setTextColor(Color.parseColor("#FFFF00"));
                                valueBox6.setTextColor(Color.parseColor("#FFFF00"));
                            }
                            else if (OptionType.contains("PO")) {
                                valueBox5.setTextColor(Color.parseColor("#00FF00"));
                                valueBox6.setTextColor(Color.parseColor("#00FF00"));
                            }
                            else{
                                valueBox5.setTextColor(Color.parseColor("#FFFFFF"));
                                valueBox6.setTextColor(Color.parseColor("#FFFFFF"));
                            }

                            double overAll = 0.00 ;
                            // Each stored overall value is already formatted with two decimals by
                            // parseReportRows, so parseDouble reads it back. For example, "120.50" +
                            // "-20.25" gives 100.25, displayed as "100.25". A missing value was
                            // stored as "0.00" and adds nothing.
                            for (int sum =0; sum < gdnosList.size(); sum++) {
                                overAll += Double.parseDouble(gdnosList.get(sum).get_OverAllpLss());
                            }
                            String derOverAllpLss = priceFormat.format(overAll);
                            profitText.setText(derOverAllpLss);


                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            };

            // A long press stores the row's client, scrip, option type and price in static
            // Constants fields. It then selects the next tab, whose fragment reads those fields
            // when it becomes visible.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long l) {
                    try {
                        // Highlights the pressed row in the adapter before handing the selection
                        // on.
                        adapter.setSelectedIndex(index);
                        // The client filter comes from the row's original client code, which
                        // parseReportRows reads from CORIGINALCLIENTCODE. The scrip filter and
                        // selScripCode both take the trimmed scrip code.
                        Constants.strClientFilter2 = gdnosList.get(index).get_FamilyClientCode().trim();
                        Constants.strScripFilter2 = gdnosList.get(index).getscrpCode().trim();
                        Constants.lastSelClient = "";
                        Constants.longPressed = true;
                        Constants.selClientCode = Constants.LD_UID;
                        Constants.selScripCode = gdnosList.get(index).getscrpCode().trim();
                        // For example, a type of "CO" and a price of "18500.00" give
                        // "CO|18500.00". ServiceCall later splits this on '|' and rounds the price
                        // with countFormat to "18500".
                        Constants.LongPressData = gdnosList.get(index).getOt().trim() + "|" + gdnosList.get(index).getPrice().trim();
                        // The tab after the current one is selected. On the last tab getTabAt
                        // returns null, and the resulting exception is caught, so nothing happens.
                        int current = GDNOSFragmentMain.tabLayout.getSelectedTabPosition();
                        GDNOSFragmentMain.tabLayout.getTabAt(current+1).select();
                    }catch (Exception e){
                        e.getMessage();
                    }
                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for it.
                    return true;
                }
            });

            // Created on the main thread, so its messages run on the UI thread. fileHandler posts
            // message 1 only for a "99~" reply in PDF or Excel mode.
            pdfHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // rawResponse was stored by fileHandler. Any reply without "99" falls
                        // through to the "Report Generation Failed" alert below.
                        if (rawResponse.contains("99")) {
                            // The file name is the second '~' field, for example
                            // "99~Report.pdf~..." gives "Report.pdf". The download URL is
                            // Constants.pdf1stUrl followed by that name.
                            String[] newline = rawResponse.split("\\~");
                            Constants.pdfName = newline[1];
                            Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                            String newUrl = Constants.pdfUrl;

                            // downloadEnabled starts as true, and no shown code changes it.
                            if (downloadEnabled == true) {

                                // A GET request whose listener receives the whole body as a byte
                                // array. On failure the error listener hides the progress bar and
                                // shows a network error toast.
                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, newUrl,
                                        new Response.Listener<byte[]>() {
                                            @Override
                                            public void onResponse(byte[] response) {
                                                // A null body does nothing, and the progress bar
                                                // then stays visible.
                                                if (response != null) {
                                                    FileOutputStream outputStream;
                                                    try {
                                                        CheckForSDCard sdCard = new CheckForSDCard();
                                                        // The external storage root is used when
                                                        // CheckForSDCard reports a card, and otherwise the
                                                        // system root directory. In both cases the file goes
                                                        // into the Utills.downloadDirectory subfolder.
                                                        if (sdCard.isSDCardPresent()) {
                                                            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                        } else {
                                                            downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                        }
                                                        // mkdir creates only the last folder level, so the
                                                        // parent must already exist.
                                                        if (!downloadDir.exists()) {
                                                            downloadDir.mkdir();
                                                        }
                                                        // The local name matches the server's, so a later
                                                        // download with the same name overwrites the earlier
                                                        // file.
                                                        pdfFile = new File(downloadDir, Constants.pdfName);
                                                        if (!pdfFile.exists()) {
                                                            pdfFile.createNewFile();
                                                        }
                                                        // Copies the body into the shared file in 1024-byte
                                                        // chunks. For example, a 2500-byte body is written
                                                        // as 1024, 1024 and then 452 bytes.
                                                        FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
                                                        ByteArrayInputStream inputStream = new ByteArrayInputStream(response);
                                                        byte[] buffer = new byte[1024];
                                                        int len1 = 0;
                                                        while ((len1 = inputStream.read(buffer)) != -1) {
                                                            fileOutputStream.write(buffer, 0, len1);
                                                        }
                                                        // A second copy of the same bytes goes into the
                                                        // app's private files under the same name, and
                                                        // MODE_PRIVATE replaces any existing file there.
                                                        outputStream = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                        outputStream.write(response);
                                                        Uri path = null;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            path = FileProvider.getUriForFile(getActivity(), Constants.appPackage + ".fileprovider", pdfFile);
                                                        } else {
                                                            path = Uri.fromFile(pdfFile);
                                                        }
                                                        // ACTION_SEND with a chooser lets the user pick any
                                                        // app that accepts the file. The file is sent with
                                                        // the report's type, PDF or Excel.
                                                        Intent pdfOpenintent = new Intent(Intent.ACTION_SEND);
                                                        pdfOpenintent.setType(excelMode ? "application/vnd.ms-excel" : "application/pdf");
                                                        pdfOpenintent.putExtra(Intent.EXTRA_STREAM, path);
                                                        pdfOpenintent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                        pdfOpenintent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        // The progress bar is hidden just before the chooser
                                                        // opens, and the chooser title is fixed text.
                                                        startActivity(Intent.createChooser(pdfOpenintent, "Sharing Reports Generated"));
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
                                    // A new request queue is created for each download, and the
                                    // request is tagged with TAG before it is queued.
                                    requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(), new HurlStack());
                                    request.setTag(GDNOSRealFamilyCostDetails.TAG);
                                    requestQueue.add(request);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                                // Each attempt times out after 500000 ms. retry rethrows the error
                                // it gets, so Volley makes no further attempt and reports the
                                // failure to onErrorResponse.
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
                            // Shown when rawResponse contains no "99". Its OK button only hides
                            // the progress bar, since the touch block was already cleared before
                            // this message was sent.
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Alert");
                            alert.setCancelable(false);
                            alert.setMessage("Report Generation Failed");
                            alert.setIcon(R.drawable.spam);
                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alert.show();
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.getMessage();
        }

        return rootView;
    }

    /**
     * Starts a plain list reload after a long press on the earlier tab. Both export flags are
     * cleared so the reply is parsed into the list, and the strike, type and expiry boxes are
     * blanked until handler fills them again.
     */
    private void makeserviceCall() {
        progressBar.setVisibility(View.VISIBLE);
        pdfMode = false;
        excelMode = false;

        valueBox5.setText(": ");
        valueBox6.setText(": ");
        valueBox7.setText(": ");

        ServiceCall();
        // The long-press hint is hidden once a selection has been loaded.
        longPressHint.setVisibility(View.GONE);
    }

    /**
     * Builds the 32 named SOAP parameters and starts the request. Most values come from the
     * '|'-separated Constants.RefreshPara and Constants.LongPressData strings, and the export
     * flags decide the lcMenuName suffix. Any exception while building the parameters is caught,
     * and then no request is sent.
     */
    private void ServiceCall() {
        try {
            // Clears the previous reply and marks the request as running, so the worker thread
            // will hand its reply to fileHandler.
            response = "";
            serviceState = "start";
            // Clearing the search text fires afterTextChanged with an empty query, which resets
            // any filter on the current adapter.
            searchField.setText("");
            profitText.setText("");
            searchField.clearFocus();
            try {
                // getCurrentFocus can be null when no view has focus, and the catch then skips
                // hiding the keyboard.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.getMessage();
            }

            // Blocks touches on the whole window while the request runs. The result and error
            // paths below clear it again, either directly or from an alert's OK button.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A first load hides the report and totals until handler shows them. A refresh keeps
            // the old data visible meanwhile.
            if (!action.equals("refresh")) {
                reportLayout.setVisibility(View.INVISIBLE);
                totalView.setVisibility(View.INVISIBLE);
            }
            // RefreshPara needs at least 13 '|'-separated fields, read by position: exchange,
            // exchange code, two settlements, two dates, report mode, charge selection, product
            // filter, sort direction, default sort, report angle and book type code. Split with
            // limit -1 keeps empty trailing fields, so "a|b|" still gives three fields.
            String strExc = Constants.RefreshPara;
            String[] ExcData = strExc.split("\\|", -1);
            String lnExchange = ExcData[0];
            String lcExchCode = ExcData[1];
            String startSettlement = ExcData[2];
            String endSettlement = ExcData[3];
            String ldStartDate = ExcData[4];
            String ldEndDate = ExcData[5];
            String reportMode = ExcData[6];
            String chargeSelection = ExcData[7];
            String productFilter = ExcData[8];
            String ascDesc = ExcData[9];
            String lcDefaultSort = ExcData[10];
            String reportAngle = ExcData[11];
            String lcBooktypecode = ExcData[12];

            // With no '|' in LongPressData, including an empty string, the strike defaults to "0"
            // and the option type to "".
            String strData = Constants.LongPressData;
            String[] longPressParts = strData.split("\\|", -1);
            String option = "";
            String lDStrikeData = "";
            if (longPressParts.length > 1) {
                lDStrikeData = longPressParts[1];
                option = longPressParts[0];
            } else {
                lDStrikeData = "0";
                option = "";
            }
            // The strike is sent without decimals, rounded half-even. For example "PO|17500.50"
            // gives option "PO" and strike "17500". A non-numeric strike throws here, and the
            // catch then sends nothing.
            lDStrikeData = countFormat.format(Double.parseDouble(lDStrikeData));
            String methodName = "Details";
            // A report angle containing "Include" switches the method type from "Details" to
            // "Details Include Charges".
            if (reportAngle.trim().contains("Include"))
                methodName = "Details Include Charges";

            // The array holds 32 entries, one for each name set below. Index order is the order in
            // which they reach AndroidUtils.callWebService.
            PropertyInfo pi[] = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo()};

            pi[0].setName("lnEntireExch");
            pi[0].setValue(lnExchange);

            pi[1].setName("lcExchangecode");
            pi[1].setValue(lcExchCode);

            // Fixed values like this one are not taken from RefreshPara.
            pi[2].setName("lnEntireBookType");
            pi[2].setValue(1);

            pi[3].setName("lcBookTypeCode");
            pi[3].setValue(lcBooktypecode);

            pi[4].setName("lnStartSettlement");
            pi[4].setValue(startSettlement);

            pi[5].setName("lnEndSettlement");
            pi[5].setValue(endSettlement);

            pi[6].setName("ldStartdate");
            pi[6].setValue(ldStartDate);

            pi[7].setName("ldEnddate");
            pi[7].setValue(ldEndDate);

            pi[8].setName("lnIgnoreFirmnumber");
            pi[8].setValue(0);

            pi[9].setName("lcMethodType");
            pi[9].setValue(methodName);

            pi[10].setName("lnDatasessionid");
            pi[10].setValue(1);

            pi[11].setName("lcBackend");
            pi[11].setValue("Oracle");


            pi[12].setName("lcDbfalias");
            pi[12].setValue("Actdbf");

            // The client code is always Constants.LD_UID, the same value the long-click handler
            // stores in Constants.selClientCode.
            pi[13].setName("lcClientcode");
            pi[13].setValue(Constants.LD_UID);

            pi[14].setName("lcSubString");
            pi[14].setValue("");

            pi[15].setName("lnIgnoreExchange");
            pi[15].setValue(1);

            pi[16].setName("lcHavingfilter");
            pi[16].setValue("");

            pi[17].setName("lcTransactionType");
            pi[17].setValue("All");

            pi[18].setName("lbIgnorebroughtfowrward");
            pi[18].setValue(false);

            pi[19].setName("lcChargeSelection");
            pi[19].setValue("");

            pi[20].setName("lcFirmnumber");
            pi[20].setValue(Constants.ConLDFirmNum);

            pi[21].setName("lcFinancialYear");
            pi[21].setValue(Constants.ConLDFinYrs);

            pi[22].setName("lcBranchId");
            pi[22].setValue(Constants.ConBranchId);

            pi[23].setName("lcDataString");
            pi[23].setValue(Constants.LD_ConStr);

            // The report is named as title, angle and "Zoom", with "~PDF" or "~XLS" added for
            // exports. For example, a title "T" with angle "A" in PDF mode gives "T A Zoom~PDF".
            pi[24].setName("lcMenuName");
            if (pdfMode) {
                pi[24].setValue(reportTitle + " " + reportAngle + " Zoom~PDF");
            } else if (excelMode) {
                pi[24].setValue(reportTitle + " " + reportAngle + " Zoom~XLS");
            } else {
                profitText.setText("");
                pi[24].setValue(reportTitle + " " + reportAngle + " Zoom");
            }

            pi[25].setName("lcJasonOutput");
            pi[25].setValue("j");

            pi[26].setName("lcProductFilter");
            pi[26].setValue(productFilter);
            // selScripCode is the scrip code the long-click handler stored.
            pi[27].setName("lcScripFilter");
            pi[27].setValue(Constants.selScripCode);

            // The strike and option type are the values parsed from LongPressData above.
            pi[28].setName("tnStrikeprice");
            pi[28].setValue(lDStrikeData);

            pi[29].setName("tcOptiontype");
            pi[29].setValue(option);

            pi[30].setName("tcSortorder");
            pi[30].setValue(lcDefaultSort);

            pi[31].setName("tnAscdesc");
            pi[31].setValue(ascDesc);
            searchField.setText("");

            searchField.clearFocus();
            // The parameters go to the GlobalNetOutstandingPosition service method on a worker
            // thread.
            initiateSerViceCall("GlobalNetOutstandingPosition", pi);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs the SOAP call on a new thread so the UI thread is not blocked. The internet check, the
     * call and fileHandler all run on that thread. Dialogs are posted to the main looper because
     * they must be shown on the UI thread.
     */
    private void initiateSerViceCall(String Method, PropertyInfo[] pi) {
        String serviceMethod = Method;
        PropertyInfo param[] = pi;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // With no internet access, an alert is posted to the main thread. Its OK
                    // button clears the progress bar and the touch block.
                    if (AppStatus.getInstance(getActivity()).isInternetAccessible() == true) {
                        try {
                            // The service's return string, or the text of an error, is passed to
                            // fileHandler for classification.
                            String response = AndroidUtils.callWebService(serviceMethod, param);
                            Message msg = new Message();
                            msg.obj = response;
                            // Only serviceState "stop" skips handling the reply, and ServiceCall
                            // sets "start" before each request.
                            if (!serviceState.equals("stop"))
                                fileHandler(response);
                        } catch (Exception e) {
                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    } else {
                        try {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                    alert.setTitle("Alert");
                                    alert.setCancelable(false);
                                    alert.setMessage("Internet Not Connected");
                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alert.show();
                                }
                            }, 10);
                        } catch (Exception e) {
                            // If building or posting the alert fails, the progress bar and touch
                            // block are still cleared on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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

            // Sorts the reply string into connection failure, data ("99~"), server message ("01~")
            // or any other text. It writes the outer fields response and rawResponse, because the
            // local response in run() is not visible here.
            private void fileHandler(String str) {
                try {
                    response = str;
                    rawResponse = str;
                    // Timeouts, unresolved host names, empty replies and HTTP 500 errors all show
                    // the same "Server cannot be connected" alert after a one-second delay.
                    if (response.equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname") ||
                            response.trim().equals("") || response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || response.trim().equals("") ||
                            response.trim().equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                    alert.setTitle("Alert");
                                    alert.setCancelable(false);
                                    alert.setMessage("Server cannot be connected\nPlease Try Later");
                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alert.show();
                                } catch (Exception e) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    }, 10);
                                }
                            }
                        }, 1000);
                    } else if (response.trim().startsWith("99" + "~")) {
                        // Limit -1 keeps empty fields, so "99~~{json}" still puts the JSON at
                        // index 2.
                        String[] newarray = response.split("\\~", -1);
                        // In export mode the busy state is cleared first, and pdfHandler then
                        // reads rawResponse to download the file.
                        if (pdfMode || excelMode) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    pdfHandler.sendEmptyMessage(1);
                                }
                            });
                        } else {
                            // List mode runs parseReportRows on this worker thread. parseReportRows only
                            // hands the results to the UI through handler.
                            parseReportRows(newarray[2]);
                        }
                    } else if (response.startsWith("01" + "~")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setCancelable(false);
                                alert.setTitle("Alert");
                                alert.setMessage(response.trim().substring(3));
                                alert.setIcon(R.drawable.spam);
                                alert.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                                alert.show();
                            }
                        }, 50);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setCancelable(false);
                                alert.setTitle("Alert");
                                alert.setMessage(response.trim());
                                alert.setIcon(R.drawable.spam);
                                alert.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                                alert.show();
                            }
                        }, 50);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 10);
                }
            }
        });
        thread.start();
    }


    /**
     * Set on each download in pdfHandler to the target folder and the file inside it, which is
     * then shared through the chooser.
     */
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Assigned in onCreateView, and it gets message 1 only from fileHandler when an export reply
     * arrives.
     */
    Handler pdfHandler = null;
    boolean downloadEnabled = true;


    /**
     * parseReportRows parses the "GT" array into a new list and accumulates the profit/loss total. Both
     * totals are reset first, so repeated loads do not add up.
     */
    private void parseReportRows(String reportJson) {
        try {
            totalProfitLoss = 0.0;
            lastProfitLoss = 0.0;
            // The JSON must be an object holding a "GT" array. A missing key or malformed text
            // throws, and the catch below hides the report.
            JSONObject jsnobject = new JSONObject(reportJson);
            JSONArray jsonArray = jsnobject.getJSONArray("GT");
            // The field points at the new list before any row is added. If parsing fails midway,
            // the rows read so far stay in gdnosList.
            gdnosList = new ArrayList<>();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GDNOS gdnos = new GDNOS();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Read without a has check, so a row without CSCRIPCODE throws and ends the
                    // whole load in the catch.
                    gdnos.setscrpCode(jsonObject.getString(keyScripCode));

                    // Constants.scripName is set to the key string "CSCRIPNAME" for every row.
                    Constants.scripName = keyScripName;
                    // For a JSON null, org.json's getString returns the text "null", so these
                    // checks treat a null value the same as a missing key.
                    if (jsonObject.has(keyScripName) && !jsonObject.getString(keyScripName).trim().equals("null"))
                        gdnos.setCShortScript(jsonObject.getString(keyScripName));
                    else
                        gdnos.setCShortScript("");

                    // Only types "CO" and "PO" keep a strike price, formatted to two decimals, for
                    // example 17500 becomes "17500.00". Any other or missing type stores "0.00"
                    // and an empty type.
                    if (jsonObject.has(keyOptionType)) {
                        if (jsonObject.getString(keyOptionType).trim().equals("CO")) {
                            gdnos.setPrice(priceFormat.format(Double.parseDouble(jsonObject.getString(keyStrikePrice))));
                            gdnos.setOt(jsonObject.getString(keyOptionType));
                        } else if (jsonObject.getString(keyOptionType).trim().equals("PO")) {
                            gdnos.setPrice(priceFormat.format(Double.parseDouble(jsonObject.getString(keyStrikePrice))));
                            gdnos.setOt(jsonObject.getString(keyOptionType));
                        } else {
                            gdnos.setPrice("0.00");
                            gdnos.setOt("");
                        }
                    } else {
                        gdnos.setPrice("0.00");
                        gdnos.setOt("");
                    }
                    // Quantities are stored as sent, and "0.00" is used when the key is missing or
                    // null.
                    if (jsonObject.has(keyStockQty) && !jsonObject.getString(keyStockQty).trim().equals("null"))
                        gdnos.set_outQty(jsonObject.getString(keyStockQty));
                    else
                        gdnos.set_outQty("0.00");
                    // Both branches store the average formatted to two decimals.
                    if (jsonObject.has(keyStockAvg) && !jsonObject.getString(keyStockAvg).trim().equals("null")) {
                        if (Double.parseDouble(jsonObject.getString(keyStockAvg)) != 0.00) {
                            gdnos.set_outAvg(priceFormat.format(Double.parseDouble(jsonObject.getString(keyStockAvg))));
                        } else
                            gdnos.set_outAvg(priceFormat.format(Double.parseDouble(jsonObject.getString(keyStockAvg))));
                    } else
                        gdnos.set_outAvg("0.00");
                    // Negative and positive values are both added to totalProfitLoss and stored
                    // formatted. For example -150.5, 200 and a missing value give a total of 49.5,
                    // shown as "49.50". Zero and missing values store "0.00".
                    if (jsonObject.has(keyProfitLoss) && !jsonObject.getString(keyProfitLoss).trim().equals("null")) {
                        if (Double.parseDouble(jsonObject.getString(keyProfitLoss)) < 0.00) {
                            lastProfitLoss = Double.parseDouble(jsonObject.getString(keyProfitLoss));
                            totalProfitLoss += lastProfitLoss;
                            gdnos.setProLoss(priceFormat.format(Double.parseDouble(jsonObject.getString(keyProfitLoss))));

                        } else if (Double.parseDouble(jsonObject.getString(keyProfitLoss)) > 0.00) {
                            lastProfitLoss = Double.parseDouble(jsonObject.getString(keyProfitLoss));
                            totalProfitLoss += lastProfitLoss;
                            gdnos.setProLoss(priceFormat.format(Double.parseDouble(jsonObject.getString(keyProfitLoss))));
                        } else {
                            totalProfitLoss += 0.00;
                            gdnos.setProLoss("0.00");
                        }
                    } else {
                        totalProfitLoss += 0.00;
                        gdnos.setProLoss("0.00");
                    }
                    // Overall profit/loss is stored with two decimals because handler parses it
                    // back to sum the summary total.
                    if (jsonObject.has(keyOverallProfitLoss) && !jsonObject.getString(keyOverallProfitLoss).trim().equals("null"))
                        gdnos.set_OverAllpLss(priceFormat.format(Double.parseDouble(jsonObject.getString(keyOverallProfitLoss))));
                    else
                        gdnos.set_OverAllpLss("0.00");

                    // The value of NUNREALPRLO is stored through set_RealpLss.
                    if (jsonObject.has(keyUnrealizedProfitLoss) && !jsonObject.getString(keyUnrealizedProfitLoss).trim().equals("null"))
                        gdnos.set_RealpLss(priceFormat.format(Double.parseDouble(jsonObject.getString(keyUnrealizedProfitLoss))));
                    else
                        gdnos.set_RealpLss("0.00");
                    if (jsonObject.has(keyPurchaseQty) && !jsonObject.getString(keyPurchaseQty).trim().equals("null"))
                        gdnos.setPurQty(jsonObject.getString(keyPurchaseQty));
                    else
                        gdnos.setPurQty("0.00");
                    // High, low, market value, 52-week and market rate values are stored as sent.
                    // onItemClick parses and formats them for display.
                    if (jsonObject.has(keyHighPrice) && !jsonObject.getString(keyHighPrice).trim().equals("null"))
                        gdnos.setHiPrice(jsonObject.getString(keyHighPrice));
                    else
                        gdnos.setHiPrice("0.00");
                    if (jsonObject.has(keyLowPrice) && !jsonObject.getString(keyLowPrice).trim().equals("null"))
                        gdnos.setLwPrice(jsonObject.getString(keyLowPrice));
                    else
                        gdnos.setLwPrice("0.00");
                    // Averages and values are formatted here, and a zero or missing value stores
                    // "0.00".
                    if (jsonObject.has(keyPurchaseAvg) && !jsonObject.getString(keyPurchaseAvg).trim().equals("null")) {
                        if (Double.parseDouble(jsonObject.getString(keyPurchaseAvg)) != 0.00)
                            gdnos.setPurAvg(priceFormat.format(Double.parseDouble(jsonObject.getString(keyPurchaseAvg))));
                        else
                            gdnos.setPurAvg("0.00");
                    } else
                        gdnos.setPurAvg("0.00");
                    if (jsonObject.has(keyPurchaseValue) && !jsonObject.getString(keyPurchaseValue).trim().equals("null"))
                        gdnos.setPurVal(priceFormat.format(Double.parseDouble(jsonObject.getString(keyPurchaseValue))));
                    else
                        gdnos.setPurVal("0.00");
                    if (jsonObject.has(keySalesQty) && !jsonObject.getString(keySalesQty).trim().equals("null"))
                        gdnos.setSaleQty(jsonObject.getString(keySalesQty));
                    else
                        gdnos.setSaleQty("0.00");
                    if (jsonObject.has(keySalesAvg) && !jsonObject.getString(keySalesAvg).trim().equals("null")) {
                        if (Double.parseDouble(jsonObject.getString(keySalesAvg)) != 0.00)
                            gdnos.setSaleAvg(priceFormat.format(Double.parseDouble(jsonObject.getString(keySalesAvg))));
                        else
                            gdnos.setSaleAvg("0.00");
                    } else
                        gdnos.setSaleAvg("0.00");
                    if (jsonObject.has(keySalesValue) && !jsonObject.getString(keySalesValue).trim().equals("null"))
                        gdnos.setSaleVal(priceFormat.format(Double.parseDouble(jsonObject.getString(keySalesValue))));
                    else
                        gdnos.setSaleVal("0.00");
                    if (jsonObject.has(keyStockValue) && !jsonObject.getString(keyStockValue).trim().equals("null")) {
                        if (Double.parseDouble(jsonObject.getString(keyStockValue)) != 0.00)
                            gdnos.set_outVal(priceFormat.format(Double.parseDouble(jsonObject.getString(keyStockValue))));
                        else
                            gdnos.set_outVal("0.00");
                    } else
                        gdnos.set_outVal("0.00");
                    if (jsonObject.has(keyMarketValue) && !jsonObject.getString(keyMarketValue).trim().equals("null"))
                        gdnos.setMktVal(jsonObject.getString(keyMarketValue));
                    else
                        gdnos.setMktVal("0.00");
                    if (jsonObject.has(key52WeekLow) && !jsonObject.getString(key52WeekLow).trim().equals("null"))
                        gdnos.set52WL(jsonObject.getString(key52WeekLow));
                    else
                        gdnos.set52WL("0.00");
                    if (jsonObject.has(key52WeekHigh) && !jsonObject.getString(key52WeekHigh).trim().equals("null"))
                        gdnos.set52WH(jsonObject.getString(key52WeekHigh));
                    else
                        gdnos.set52WH("0.00");
                    if (jsonObject.has(keyMarketRate) && !jsonObject.getString(keyMarketRate).trim().equals("null"))
                        gdnos.set_mktRate(jsonObject.getString(keyMarketRate));
                    else
                        gdnos.set_mktRate("0.00");
                    // Date keys go through Encryption.Date before storing, and a missing date
                    // stores an empty string.
                    if (jsonObject.has(keyExpiryDate) && !jsonObject.getString(keyExpiryDate).trim().equals("null")) {
                        Encryption encryption = new Encryption();
                        String strdate = encryption.Date(jsonObject.getString(keyExpiryDate));
                        gdnos.set_expiryDate(strdate);
                    } else
                        gdnos.set_expiryDate("");
                    if (jsonObject.has(keyLastUpdateDate) && !jsonObject.getString(keyLastUpdateDate).trim().equals("null")) {
                        Encryption encryption = new Encryption();
                        String strdate = encryption.Date(jsonObject.getString(keyLastUpdateDate));
                        gdnos.set_lastUpdateDate(strdate);
                    } else
                        gdnos.set_lastUpdateDate("");
                    // Trade counts store "" when missing. onItemClick shows a blank count in that
                    // case.
                    if (jsonObject.has(keyNoOfTrades) && !jsonObject.getString(keyNoOfTrades).trim().equals("null"))
                        gdnos.set_noTrades(jsonObject.getString(keyNoOfTrades));
                    else
                        gdnos.set_noTrades("");
                    if (jsonObject.has(keyVolumeTradedToday) && !jsonObject.getString(keyVolumeTradedToday).trim().equals("null"))
                        gdnos.set_tradeToday(jsonObject.getString(keyVolumeTradedToday));
                    else
                        gdnos.set_tradeToday("");
                    if (jsonObject.has(keyTransactionDate) && !jsonObject.getString(keyTransactionDate).trim().equals("null")) {
                        Encryption encryption = new Encryption();
                        String strdate = encryption.Date(jsonObject.getString(keyTransactionDate));
                        gdnos.set_tranDate(strdate);
                    } else
                        gdnos.set_tranDate("");
                    if (jsonObject.has(keyExpiryDate) && !jsonObject.getString(keyExpiryDate).trim().equals("null")) {
                        Encryption encryption = new Encryption();
                        String strdate = encryption.Date(jsonObject.getString(keyExpiryDate));
                        gdnos.set_expiryDate(strdate);
                    } else
                        gdnos.set_expiryDate("");
                    // The client name shown in the summary and the popup comes from FIBSACCT.
                    if(jsonObject.has(keyFibsAccount) && !jsonObject.getString(keyFibsAccount).trim().equals("null"))
                        gdnos.set_clientName(jsonObject.getString(keyFibsAccount).trim());
                    else
                        gdnos.set_clientName("");
                    if(jsonObject.has(keyClientCode) && !jsonObject.getString(keyClientCode).trim().equals("null"))
                        gdnos.set_clientCode(jsonObject.getString(keyClientCode).trim());
                    else
                        gdnos.set_clientCode("");
                    // The original client code and name are stored as the family client values.
                    // The long-click handler reads the code, and family popups show both.
                    if (jsonObject.has(keyOriginalClientCode) && !jsonObject.getString(keyOriginalClientCode).trim().equals("null"))
                        gdnos.set_FamilyClientCode(jsonObject.getString(keyOriginalClientCode).trim());
                    else
                        gdnos.set_FamilyClientCode("");
                    if(jsonObject.has(keyOriginalClientName) && !jsonObject.getString(keyOriginalClientName).trim().equals("null"))
                        gdnos.set_FamilyClientName(jsonObject.getString(keyOriginalClientName).trim());
                    else
                        gdnos.set_FamilyClientName("");

                    gdnosList.add(gdnos);
                }
                // Sent only after at least one row was added, which lets handler read index 0
                // without checking.
                handler.sendEmptyMessage(1);
            } else {
                // An empty "GT" array shows "No Record Found" after one second. Its OK button
                // hides the report and totals and clears the busy state.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("No Record Found");
                        alert.setIcon(R.drawable.spam);
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                reportLayout.setVisibility(View.GONE);
                                totalView.setVisibility(View.GONE);
                            }
                        });
                        alert.show();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            // Any parse failure hides the report and totals and clears the busy state, without an
            // alert.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    reportLayout.setVisibility(View.GONE);
                    totalView.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Opens a popup with all fields of the tapped row. It also highlights that row in the adapter
     * and hides the keyboard first.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gdnocostsreport_detailview);
            TextView scrpCode = (TextView) dialog.findViewById(R.id.lblGDScrCd);
            TextView price = (TextView) dialog.findViewById(R.id.lblGDPrice);
            TextView quantity = (TextView) dialog.findViewById(R.id.lblGDQt);
            TextView OutQty = (TextView) dialog.findViewById(R.id.lblGDOuttQty);
            TextView OutAvg = (TextView) dialog.findViewById(R.id.lblGDOuttAvg);
            TextView OutVal = (TextView) dialog.findViewById(R.id.txtGCOutVal);
            TextView PLD = (TextView) dialog.findViewById(R.id.DlblGDPLSSCO);
            TextView OverAll = (TextView) dialog.findViewById(R.id.DGDOpL);
            TextView real = (TextView) dialog.findViewById(R.id.DGDRPl);
            TextView lbl = (TextView) dialog.findViewById(R.id.GDDetail);
            LinearLayout detail = (LinearLayout) dialog.findViewById(R.id.layDetailContentRow);
            TextView HPrice = (TextView) dialog.findViewById(R.id.txtGDHiPrice);
            TextView LPrice = (TextView) dialog.findViewById(R.id.txtGDLwPrice);
            TextView Purqty = (TextView) dialog.findViewById(R.id.txtGCPurQty);
            TextView Paverg = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            TextView pval = (TextView) dialog.findViewById(R.id.txtGCPurVal);
            TextView saleqty = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            TextView salavg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            TextView salval = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
            TextView mktVal = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            TextView week52LowView = (TextView) dialog.findViewById(R.id.txtGCWL);
            TextView week52HighView = (TextView) dialog.findViewById(R.id.txtGCWH);
            TextView headLbl = (TextView) dialog.findViewById(R.id.txtnar);
            detail.setVisibility(View.VISIBLE);
            TextView mktRT = (TextView) dialog.findViewById(R.id.txtMkt);
            TextView noTrades = (TextView) dialog.findViewById(R.id.txtnoTrades);
            TextView todayTrade = (TextView) dialog.findViewById(R.id.txttradeToday);
            TextView lstUpdatdt = (TextView) dialog.findViewById(R.id.txtlstupdateDt);
            TextView StkPrc = (TextView) dialog.findViewById(R.id.lblStkPrice);
            TextView opT = (TextView) dialog.findViewById(R.id.txtOT);
            LinearLayout strikeOptionRow = (LinearLayout)dialog.findViewById(R.id.layStkOT);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            searchField.clearFocus();
            // The tapped position is used as the index into gdnosList.
            GDNOS gdnos = gdnosList.get(i);
            adapter.setSelectedIndex(i);
            headLbl.setText(gdnos.getCShortScript());

            scrpCode.setText(gdnos.getscrpCode());

            OutQty.setText(gdnos.get_outQty());
            OutAvg.setText(gdnos.get_outAvg());
            // Negative profit/loss values use the first color, and zero or positive values use the
            // second; the overall and unrealized values below follow the same rule.
            if (Double.valueOf(Double.parseDouble(gdnos.getProLoss())) < 0.00) {
                PLD.setText(gdnos.getProLoss());
                PLD.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                PLD.setText(gdnos.getProLoss());
                PLD.setTextColor(Color.parseColor("#128020"));
            }
            if (Double.valueOf(Double.parseDouble(gdnos.get_OverAllpLss())) < 0.00) {
                OverAll.setText(gdnos.get_OverAllpLss());
                OverAll.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                OverAll.setText(gdnos.get_OverAllpLss());
                OverAll.setTextColor(Color.parseColor("#128020"));
            }

            if (Double.valueOf(Double.parseDouble(gdnos.get_RealpLss())) < 0.00) {
                real.setText(gdnos.get_RealpLss());
                real.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                real.setText(gdnos.get_RealpLss());
                real.setTextColor(Color.parseColor("#128020"));
            }
            lbl.setText(gdnos.getCShortScript());

            // The type's text decides the color of price and type: one color when it ends with
            // "CO", another when it ends with "PO", and a third otherwise.
            if (gdnos.getOt().trim().endsWith("CO")){
                price.setText(gdnos.getPrice());
                quantity.setText(gdnos.getOt());
                price.setTextColor(Color.parseColor("#FFFF00"));
                quantity.setTextColor(Color.parseColor("#FFFF00"));
            } else if (gdnos.getOt().endsWith("PO")){
                price.setText(gdnos.getPrice());
                quantity.setText(gdnos.getOt());
                price.setTextColor(Color.parseColor("#00FF00"));
                quantity.setTextColor(Color.parseColor("#00FF00"));
            } else{
                price.setText(gdnos.getPrice());
                quantity.setText(gdnos.getOt());
                price.setTextColor(Color.parseColor("#FFFFFF"));
                quantity.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // An empty quantity is shown as "0.00". Rows from parseReportRows hold "0.00" or the
            // sent value, so they normally take the other branch.
            if (gdnos.getSaleQty().equals(""))
                saleqty.setText(" : " + gdnos.getSaleQty() + "0.00");
            else
                saleqty.setText(" : " + gdnos.getSaleQty());
            if (gdnos.getPurQty().equals(""))
                Purqty.setText(" : " + gdnos.getPurQty() + "0.00");
            else
                Purqty.setText(" : " + gdnos.getPurQty());
            // Stored raw values are parsed and shown with two decimals, for example "2450.5"
            // becomes " : 2450.50". A non-numeric value throws, and the catch then skips showing
            // the dialog.
            if (gdnos.getHiPrice() != "")
                HPrice.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getHiPrice())));
            else
                HPrice.setText(" : " + gdnos.getHiPrice() + "0.00");
            if (gdnos.getLwPrice() != "")
                LPrice.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getLwPrice())));
            else
                LPrice.setText(" : " + gdnos.getLwPrice() + "0.00");
            if (!gdnos.getPurAvg().equals(""))
                Paverg.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getPurAvg())));
            else
                Paverg.setText(" : " + gdnos.getPurAvg() + "0.00");
            if (gdnos.getPurVal() != "")
                pval.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getPurVal())));
            else
                pval.setText(" : " + gdnos.getPurVal() + "0.00");
            if (gdnos.get_outVal() != "")
                OutVal.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get_outVal())));
            else
                OutVal.setText(" : " + gdnos.get_outVal() + "0.00");
            if (gdnos.getSaleAvg() != "")
                salavg.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getSaleAvg())));
            else
                salavg.setText(" : " + gdnos.getSaleAvg() + "0.00");
            if (gdnos.getSaleVal() != "")
                salval.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getSaleVal())));
            else
                salval.setText(" : " + gdnos.getSaleVal() + "0.00");
            if (gdnos.getMktVal().equals(""))
                mktVal.setText(" : " + gdnos.getSaleQty() + "0.00");
            else
                mktVal.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getMktVal())));
            if (gdnos.get52WL() != "")
                week52LowView.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get52WL())));
            else
                week52LowView.setText(" : " + gdnos.get52WL() + "0.00");
            if (gdnos.get52WH() != "")
                week52HighView.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get52WH())));
            else
                week52HighView.setText(" : " + gdnos.get52WH() + "0.00");
            if (gdnos.get_mktRate() != "")
                mktRT.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get_mktRate())));
            else
                mktRT.setText(" : " + gdnos.get_mktRate() + "0.00");
            headLbl.setText(gdnos.getCShortScript());
            // The trade counts are stored as "" when missing, and such counts are shown blank.
            noTrades.setText(" : " + (gdnos.get_noTrades().trim().isEmpty() ? "" : countFormat.format(Double.parseDouble(gdnos.get_noTrades()))));
            // The counts are rounded to whole numbers, for example "12.0" becomes "12".
            todayTrade.setText(" : " + (gdnos.get_tradeToday().trim().isEmpty() ? "" : countFormat.format(Double.parseDouble(gdnos.get_tradeToday()))));
            lstUpdatdt.setText(" : " + gdnos.get_lastUpdateDate());
            // In a family toolbar, a row without a transaction date shows the original client code
            // and name in the header fields instead of scrip code and short script.
            if(Constants.ToolbarName.contains("Family") && gdnos.get_tranDate().isEmpty()){
                scrpCode.setText(gdnos.get_FamilyClientCode().trim());
                lbl.setText(gdnos.get_FamilyClientName().trim());
            }

            // The strike and option row is always visible in this popup, even when the type is
            // empty and the price is "0.00".
            strikeOptionRow.setVisibility(View.VISIBLE);
            StkPrc.setText(" : "+gdnos.getPrice());
            opT.setText(" : "+gdnos.getOt());

            if (gdnos.getOt().trim().contains("CO")) {
                StkPrc.setTextColor(Color.parseColor("#FFFF00"));
                opT.setTextColor(Color.parseColor("#FFFF00"));
            }
            else if (gdnos.getOt().contains("PO")) {
                StkPrc.setTextColor(Color.parseColor("#00FF00"));
                opT.setTextColor(Color.parseColor("#00FF00"));
            }
            else{
                StkPrc.setTextColor(Color.parseColor("#FFFFFF"));
                opT.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // The dialog is cancelable, so a back press or an outside tap closes it.
            dialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }


}
