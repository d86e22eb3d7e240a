/*
 * Shows a net outstanding position report as a list fetched from a SOAP service, and exports the
 * same report as a PDF or Excel file for sharing. ServiceCall builds 32 named parameters from
 * Constants.RefreshPara and other Constants fields, and initiateSerViceCall sends them on a
 * background thread, where fileHandler sorts the reply by its prefix. A plain load goes to
 * parseReportRows, which fills gcnosList and the profit total, and handler then draws them on the
 * main thread. An export goes to pdfHandler, which downloads the named file and opens a share
 * chooser. The window is made untouchable when a request starts, and each end path clears that
 * flag.
 */
package com.dramerio.drawerwithswipetabs;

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
 * Also acts as the list's item listener, so tapping a row opens a detail popup for the gcnosList
 * entry at that position. Views are bound and both handlers are created in onCreateView, so that
 * method must run before any request is started.
 */
public class GCNOSDetailsFragment extends Fragment implements ListView.OnItemClickListener {

    View rootView;
    LinearLayout reportLayout, totalLayout;
    /**
     * box1Text to box4Text show, after each load, the user id, the first row's scrip code, the
     * user name and the first row's scrip name.
     */
    TextView box1Text, box2Text, box3Text, box4Text, label1, label2, label3, label4, longPressHint, profitView, headerLabel;
    ImageView submitImage, pdfButton, excelButton;
    ProgressBar progressBar;
    ListView listView;
    EditText searchField;

    CustAdaGCNOSDetails adapter;

    /**
     * Running sums for the profit/loss column. Both are reset to zero at the start of each parse,
     * and totalProfitLoss is the figure handler writes into profitView.
     */
    Double currentProfitLoss = 0.0;
    Double totalProfitLoss = 0.0;
    /**
     * US symbols keep '.' as the decimal separator whatever the device locale. This matters
     * because several strings formatted here are parsed back with Double.parseDouble in
     * onItemClick. The pattern has no grouping, so 1234.5 becomes "1234.50" and -3.456 becomes
     * "-3.46".
     */
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Used for the count fields. It uses the default locale and DecimalFormat's default half-even
     * rounding, so 12.0 prints "12" and 2.5 prints "2".
     */
    DecimalFormat wholeNumberFormat = new DecimalFormat("#");

    /**
     * refreshMode becomes "refresh" when an export button is tapped on a loaded report and is
     * never reset afterwards. From then on, loads keep the report visible during the request and
     * toast "Data Refreshed". spareText only ever receives exception messages. serviceStatus is
     * compared with "stop" before a reply is handled.
     */
    String refreshMode = "", spareText = "", responseText = "", serviceStatus = "", toolbarName, reportType;
    /**
     * pdfMode and excelMode are never both true. Together they choose the menu-name suffix in
     * ServiceCall and decide whether a success reply goes to pdfHandler or to parseReportRows.
     */
    boolean pdfMode = false;


    /**
     * Column names read from each object of the reply's "GT" array. The scrip code and scrip name
     * columns are read with getString, so they must be present. The other columns fall back to
     * defaults when they are missing or hold a JSON null.
     */
    final String scripCodeKey = "CSCRIPCODE";
    final String netQtyKey = "NNETQTY";
    final String netAverageKey = "NNETAVERAGE";
    final String marketRateKey = "NMARKET";
    final String profitLossKey = "NPROLOSS";
    final String purchaseQtyKey = "NPURCHQTY";
    final String purchaseAverageKey = "NPAVERAGE";
    final String purchaseValueKey = "NPURCHVALUE";
    final String netValueKey = "NNETVALUE";
    final String weekLowKey = "N52WEEKLOW";
    final String salesQtyKey = "NSALESQTY";
    final String salesAverageKey = "NSAVERAGE";
    final String salesValueKey = "NSALESVALUE";
    final String marketValueKey = "NMARKVALUE";
    final String weekHighKey = "N52WEEKHIGH";
    final String scripNameKey = "CSCRIPNAME";
    final String todayProfitLossKey = "NTODAYPROLOSS";
    final String tradeCountKey = "NNOOFTRADES";
    final String tradedTodayKey = "NVOLTRADEDTODAY";
    final String lastUpdateDateKey = "DLASTUPDATEDATE";
    final String exchangeCodeKey = "CEXCHCODE";
    final String transactionDateKey = "DTRANSACTIONDATE";
    final String bookTypeKey = "CBOOKTYPE";
    final String settlementKey = "NSETTLEMENT";
    final String clientCodeKey = "CCLIENTCODE";
    final String ibsAccountKey = "FIBSACCT";
    final String originalClientCodeKey = "CORIGINALCLIENTCODE";
    final String originalClientNameKey = "CORIGINALCLIENTNAME";

    /**
     * Rows of the latest loaded report. parseReportRows replaces it with a new list instead of
     * clearing it, so the adapter built in handler is bound to the newest list. The export buttons
     * do nothing while the list is empty.
     */
    List<GCNOS> gcnosList=new ArrayList<>();
    boolean excelMode = false;

    /**
     * handler renders a finished parse, and pdfHandler starts the file download after an export
     * request succeeds. Both are built in onCreateView with the no-argument Handler constructor,
     * which binds them to the main looper. Messages sent from the request thread therefore run on
     * the main thread.
     */
    public Handler handler;
    Handler pdfHandler = null;
    /**
     * responseData keeps the raw reply for pdfHandler, which reads the file name from it.
     * shouldDownload is never changed in this class, so a successful export reply always starts a
     * download.
     */
    String responseData = "";
    boolean shouldDownload = true;
    /**
     * Destination folder and file of the most recent download. Both are set inside the Volley
     * success callback.
     */
    File downloadDir = null;
    File pdfFile = null;

    TextView clientsLabelView, clientsView, scripNameView, scripCodeView, netQtyView, avgView, marketRateView, profitLossView, detailView;
    TextView purchaseQtyView, purchaseAvgView, purchaseValueView, netValueView, salesQtyView, salesAvgView, salesValueView, marketValueView, weekLowView, weekHighView;
    TextView bookTypeView, lastUpdateView, tradedTodayView, tradesView, todayProfitLossView, exchangeView, settlementView, txnDateView;
    /**
     * Tag attached to each download request. requestQueue is replaced by a new queue for every
     * download.
     */
    public static final String TAG = "Download PDF";
    RequestQueue requestQueue;

    /**
     * Reloads only when the fragment becomes visible while Constants.longPressed is set. The flag
     * is cleared before the call, so each long press leads to a single load. Other visibility
     * changes keep the data already shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (Constants.longPressed) {
                Constants.longPressed = false;
                makeserviceCall();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_g_c_n_o_s_details, viewGroup, false);

        // All view lookup and listener setup sits in one try block. An exception skips the rest of
        // the setup, only its message is kept in spareText, and the inflated view is still
        // returned.
        try {
            headerLabel = rootView.findViewById(R.id.ScrCd);
            submitImage = rootView.findViewById(R.id.imgSubmit);
            pdfButton = rootView.findViewById(R.id.pdf);
            excelButton = rootView.findViewById(R.id.excel);
            reportLayout = rootView.findViewById(R.id.reportLayout);
            totalLayout = rootView.findViewById(R.id.totalview);
            listView = rootView.findViewById(R.id.lstGCNOSList);
            progressBar = rootView.findViewById(R.id.basic);
            profitView = rootView.findViewById(R.id.txtlblprof);
            searchField = rootView.findViewById(R.id.search);
            longPressHint = rootView.findViewById(R.id.txtLongPressHint);
            box1Text = rootView.findViewById(R.id.txtBox1);
            box2Text = rootView.findViewById(R.id.txtBox2);
            box3Text = rootView.findViewById(R.id.txtBox3);
            box4Text = rootView.findViewById(R.id.txtBox4);
            label1 = rootView.findViewById(R.id.lblBox1);
            label2 = rootView.findViewById(R.id.lblBox2);
            label3 = rootView.findViewById(R.id.lblbox3);
            label4 = rootView.findViewById(R.id.lblbox4);
            // Constants.ToolbarName selects the report variant. It sets the header label, the
            // toolbarName used in the service's menu name, and reportType. A name containing both
            // "Scrip" and "Family" takes the Scrip branch because that test runs first. Any other
            // name gets the fixed LD title.
            if (Constants.ToolbarName.contains("Scrip")) {
                headerLabel.setText("Txn Date");
                toolbarName = Constants.ToolbarName;
                reportType = "Scrip Global Cash Trade";
            } else if (Constants.ToolbarName.contains("Family")) {
                headerLabel.setText("Client Code");
                toolbarName = Constants.ToolbarName;
                reportType = "RealFamilyclient";
                label1.setText("Family Code");
                label3.setText("Family Name");
            } else {
                headerLabel.setText("Txn Date");
                toolbarName = "LD Global Cash Net Outstanding";
                reportType = "Global Cash Trade";
            }

            listView.setOnItemClickListener(this);

            // The PDF button asks for confirmation only when a report is loaded. YES sets pdfMode,
            // shows the spinner and resends the request with the "~PDF" menu suffix; NO does
            // nothing. refreshMode is set before the dialog opens, so even a NO puts later loads
            // into refresh mode.
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!gcnosList.isEmpty()) {
                        refreshMode = "refresh";
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                        android.app.AlertDialog alerDialog = dialogBuilder.create();
                        alerDialog.setTitle("Alert");
                        alerDialog.setCancelable(false);
                        alerDialog.setMessage("Do you want to Download and Share Pdf ?");
                        alerDialog.setButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );
                        alerDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pdfMode = true;
                                        excelMode = false;
                                        progressBar.setVisibility(View.VISIBLE);
                                        ServiceCall();
                                    }
                                }
                        );
                        alerDialog.show();
                    }
                }
            });

            // Follows the same flow as the PDF button but sets excelMode. The request then carries
            // "~XLS", and the downloaded file is shared with the Excel MIME type.
            excelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!gcnosList.isEmpty()) {
                        refreshMode = "refresh";
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        AlertDialog alerDialog = dialogBuilder.create();
                        alerDialog.setTitle("Alert");
                        alerDialog.setCancelable(false);
                        alerDialog.setMessage("Do you want to Download and Share Excel ?");
                        alerDialog.setButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        );
                        alerDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pdfMode = false;
                                        excelMode = true;
                                        progressBar.setVisibility(View.VISIBLE);
                                        ServiceCall();
                                    }
                                }
                        );
                        alerDialog.show();
                    }

                }
            });

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The text is lower-cased with the device locale before being handed to
                        // the adapter's filter. Before the first load the adapter is null, so
                        // typing throws and only the message is kept. Clearing the box in
                        // ServiceCall also lands here.
                        String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    } catch (Exception e) {
                        spareText = e.getMessage();
                    }
                }
            });

            // Runs when parseReportRows sends what = 1. By then gcnosList holds at least one row,
            // because an empty result shows a dialog instead of sending this message, so row 0
            // always exists for the box texts.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        try {
                            reportLayout.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            // Re-enables the touch input that ServiceCall blocked when the request
                            // began.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // A new adapter is built for every load so that it holds the newly
                            // created gcnosList. This also resets any earlier selection and
                            // filter.
                            adapter = new CustAdaGCNOSDetails(getActivity(), gcnosList);
                            listView.setAdapter(adapter);
                            if (refreshMode.equals("refresh")) {
                                Toast.makeText(getActivity(), "Data Refreshed", Toast.LENGTH_SHORT).show();
                            }
                            // Example: row values -150.25 and 400.00 give totalProfitLoss 249.75,
                            // which is shown as "249.75".
                            String profitLoss = twoDecimalFormat.format(totalProfitLoss);
                            profitView.setText(profitLoss);
                            box1Text.setText(": " + Constants.LD_UID);
                            box2Text.setText(": " + gcnosList.get(0).get_scrpCode());
                            box3Text.setText(": " + Constants.UserName);
                            box4Text.setText(": " + gcnosList.get(0).getGCCShortScript());
                        } catch (Exception e) {
                            spareText = e.getMessage();
                        }
                    }
                }
            };

            // Downloads the generated report file and offers it for sharing
            pdfHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // fileHandler sends work here only for replies starting with "99~", and it
                        // stores the raw reply in responseData. The second "~"-separated field is
                        // taken as the file name and appended to Constants.pdf1stUrl. For a reply
                        // "99~R1.pdf~..." the file is R1.pdf, and the URL is pdf1stUrl followed by
                        // R1.pdf. Both values are kept in Constants.
                        if (responseData.contains("99")) {
                            Constants.pdfName = responseData.split("\\~")[1];
                            Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                            String pdfUrl = Constants.pdfUrl;
                            if (shouldDownload) {
                                // The download request delivers the whole response body to the
                                // listener as one byte array. All file writing and sharing happens
                                // inside this callback.
                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET,
                                        pdfUrl, new Response.Listener<byte[]>() {
                                    @Override
                                    public void onResponse(byte[] response) {
                                        // A null body is ignored, and no file is written or
                                        // shared.
                                        if (response != null) {
                                            try {
                                                CheckForSDCard cd = new CheckForSDCard();
                                                // Uses external storage when CheckForSDCard reports
                                                // a card and the system root directory otherwise.
                                                // mkdir creates only the last folder, so the parent
                                                // directory must already exist.
                                                if (cd.isSDCardPresent()) {
                                                    downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                } else {
                                                    downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                }
                                                if (!downloadDir.exists()) {
                                                    downloadDir.mkdir();
                                                }
                                                pdfFile = new File(downloadDir, Constants.pdfName);
                                                // Rejects a server-supplied name that would resolve
                                                // outside downloadDir, such as "../x.pdf" or a name
                                                // with its own path. Canonical paths are compared
                                                // with a trailing separator, so a sibling folder
                                                // whose name merely starts with the same text cannot
                                                // pass. The IOException goes to the catch below.
                                                if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                                    throw new IOException("Invalid file name: " + Constants.pdfName);
                                                }

                                                if (!pdfFile.exists()) {
                                                    pdfFile.createNewFile();
                                                }
                                                // Copies the bytes in 1024-byte chunks into the
                                                // public file. The same bytes are then written in
                                                // one call to a private app file with the same name.
                                                FileOutputStream fileOutput = new FileOutputStream(pdfFile);
                                                InputStream stream = new ByteArrayInputStream(response);
                                                byte[] buffer = new byte[1024];
                                                int byteCount = 0;
                                                while ((byteCount = stream.read(buffer)) != -1) {
                                                    fileOutput.write(buffer, 0, byteCount);
                                                }


                                                FileOutputStream fos = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                fos.write(response);
                                                Uri contentUri;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    contentUri = FileProvider.getUriForFile(getActivity(),
                                                            Constants.appPackage + ".fileprovider", pdfFile);
                                                } else
                                                    contentUri = Uri.fromFile(pdfFile);
                                                Intent intent = new Intent(Intent.ACTION_SEND);
                                                // The MIME type follows excelMode, so the chooser
                                                // offers apps for the exported format.
                                                intent.setType(excelMode ? "application/vnd.ms-excel" : "application/pdf");
                                                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                                intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                intent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                // The spinner is hidden before the chooser opens.
                                                // Touch input is restored only after the chooser has
                                                // been started and the private file stream closed.
                                                progressBar.setVisibility(View.INVISIBLE);
                                                startActivity(Intent.createChooser(intent, "Sharing Reports Generated"));
                                                fos.close();
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            } catch (Exception e) {
                                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                progressBar.setVisibility(View.INVISIBLE);
                                                e.printStackTrace();
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    // Runs when the download itself fails on the network. It hides
                                    // the spinner, shows a toast and restores touch input.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getContext(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                }, null);
                                try {
                                    // Each download gets a fresh queue backed by HurlStack. A
                                    // failure to create or fill the queue is only recorded in
                                    // spareText.
                                    requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(), new HurlStack());
                                    request.setTag(TAG);
                                    requestQueue.add(request);
                                } catch (Exception e) {
                                    spareText = e.getMessage();
                                }
                                // The policy reports a 500000 ms timeout. Its retry rethrows the
                                // error it receives, so Volley does not repeat a failed attempt
                                // and the error listener runs instead.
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
                            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                            android.app.AlertDialog alerDialog = dialogBuilder.create();
                            alerDialog.setTitle("Alert");
                            alerDialog.setCancelable(false);
                            alerDialog.setMessage("Report Generation Failed");
                            alerDialog.setIcon(R.drawable.spam);
                            alerDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    }
                            );
                            alerDialog.show();
                        }
                    }
                }
            };
        } catch (Exception e) {
            spareText = e.getMessage();
        }
        return rootView;
    }

    /**
     * Opens the detail popup for a tapped row. pos is used directly both as the index into
     * gcnosList and as the adapter's selected index.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        try {
            Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gcnosreport_detailview);

            scripCodeView = dialog.findViewById(R.id.lblGCScrCd);
            netQtyView = dialog.findViewById(R.id.lblGCNetQty);
            avgView = dialog.findViewById(R.id.lblGCAvg);
            marketRateView = dialog.findViewById(R.id.lblGCMktRt);
            profitLossView = dialog.findViewById(R.id.lblGCPLSS);
            detailView = dialog.findViewById(R.id.GCDetail);
            purchaseQtyView = dialog.findViewById(R.id.txtGCPurQty);
            purchaseAvgView = dialog.findViewById(R.id.txtGCPurAvg);
            purchaseValueView = dialog.findViewById(R.id.txtGCPurVal);
            netValueView = dialog.findViewById(R.id.txtGCNetVal);
            salesQtyView = dialog.findViewById(R.id.txtGCSaleQty);
            salesAvgView = dialog.findViewById(R.id.txtGCSaleAvg);
            salesValueView = dialog.findViewById(R.id.txtGCSaleVal);
            marketValueView = dialog.findViewById(R.id.txtGCMktVal);
            weekLowView = dialog.findViewById(R.id.txtGCWL);
            weekHighView = dialog.findViewById(R.id.txtGCWH);
            scripNameView = dialog.findViewById(R.id.txtnar);
            tradesView = dialog.findViewById(R.id.txtnoTrades);
            todayProfitLossView = dialog.findViewById(R.id.txttodayPrLoss);
            tradedTodayView = dialog.findViewById(R.id.txttradeToday);
            lastUpdateView = dialog.findViewById(R.id.txtlstupdateDt);
            bookTypeView = dialog.findViewById(R.id.txtBookType);
            exchangeView = dialog.findViewById(R.id.txtExchange);
            settlementView = dialog.findViewById(R.id.txtSettlement);
            txnDateView = dialog.findViewById(R.id.txtTxnDate);
            clientsLabelView = dialog.findViewById(R.id.lblNClients);
            clientsView = dialog.findViewById(R.id.txtNClients);
            // The client-count row stays hidden in this report. INVISIBLE keeps the space it takes
            // in the layout.
            clientsLabelView.setVisibility(View.INVISIBLE);
            clientsView.setVisibility(View.INVISIBLE);

            final GCNOS gcnos = gcnosList.get(pos);
            adapter.setSelectedIndex(pos);

            scripNameView.setText(gcnos.getGCCShortScript());
            scripCodeView.setText(gcnos.get_scrpCode());
            netQtyView.setText(gcnos.getGCNetQty());
            avgView.setText(gcnos.getGCAvg());
            marketRateView.setText(gcnos.getGCMktRt());

            // The sign of the stored profit/loss string picks the badge: below zero is red, zero
            // or above is green. For example, "-12.50" is red and "0.00" is green. The string
            // parses because it was formatted with US symbols.
            if (Double.valueOf(Double.parseDouble(gcnos.getGCProLoss())) < 0) {
                profitLossView.setText(gcnos.getGCProLoss());
                profitLossView.setBackgroundResource(R.drawable.red);
            } else {
                profitLossView.setText(gcnos.getGCProLoss());
                profitLossView.setBackgroundResource(R.drawable.green);
            }

            detailView.setText(gcnos.getGCCShortScript());
            // An empty value is shown as the literal "0" or "0.00" after the colon. Otherwise the
            // quantities keep the two-decimal form they got during parsing. The averages, values
            // and 52-week figures are reformatted here, so a raw "1234.5" is shown as " :
            // 1234.50".
            if (gcnos.getGCPurQty().equals("")) {
                purchaseQtyView.setText(" : " + gcnos.getGCPurQty() + "0");
            } else
                purchaseQtyView.setText(" : " + gcnos.getGCPurQty());


            if (gcnos.getGCPurAvg().equals("")) {
                purchaseAvgView.setText(" : " + gcnos.getGCPurAvg() + "0.00");
            } else
                purchaseAvgView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGCPurAvg())));

            if (gcnos.getGCPurVal().equals("")) {
                purchaseValueView.setText(" : " + gcnos.getGCPurVal() + "0.00");
            } else
                purchaseValueView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGCPurVal())));


            if (gcnos.getGCNetVal().equals("")) {
                netValueView.setText(" : " + gcnos.getGCNetVal() + "0.00");
            } else
                netValueView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGCNetVal())));


            if (gcnos.getGCSaleQty().equals("")) {
                salesQtyView.setText(" : " + gcnos.getGCSaleQty() + "0");
            } else
                salesQtyView.setText(" : " + gcnos.getGCSaleQty());


            if (gcnos.getGCSaleAvg().equals("")) {
                salesAvgView.setText(" : " + gcnos.getGCSaleAvg() + "0.00");
            } else
                salesAvgView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGCSaleAvg())));


            if (gcnos.getGCSaleVal().equals("")) {
                salesValueView.setText(" : " + gcnos.getGCSaleVal() + "0.00");
            } else
                salesValueView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGCSaleVal())));

            if (gcnos.getGCMktVal().equals("")) {
                marketValueView.setText(" : " + gcnos.getGCMktVal() + "0.00");
            } else
                marketValueView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGCMktVal())));


            if (gcnos.getGC52WL().equals("")) {
                weekLowView.setText(" : " + gcnos.getGC52WL() + "0.00");
            } else
                weekLowView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGC52WL())));

            if (gcnos.getGC52WH().equals("")) {
                weekHighView.setText(" : " + gcnos.getGC52WH() + "0.00");
            } else
                weekHighView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.getGC52WH())));

            // These fields are parsed without an empty check. A missing trade count is stored as
            // "", and Double.parseDouble("") throws NumberFormatException, so the catch runs and
            // the popup is not shown. Counts are printed as whole numbers, so "7.0" is shown as "
            // : 7".
            todayProfitLossView.setText(" : " + twoDecimalFormat.format(Double.parseDouble(gcnos.get_todayPrLoss())));
            tradesView.setText(" : " + wholeNumberFormat.format(Double.parseDouble(gcnos.get_noTrades())));
            tradedTodayView.setText(" : " + wholeNumberFormat.format(Double.parseDouble(gcnos.get_tradeToday())));
            lastUpdateView.setText(" : " + gcnos.get_lastUpdateDate());
            exchangeView.setText(" : " + gcnos.get_exchange());
            bookTypeView.setText(" : " + gcnos.get_bookType());
            settlementView.setText(" : " + gcnos.get_settlement());
            txnDateView.setText(" : " + gcnos.get_txnDate());
            dialog.show();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }

    }

    /**
     * Starts a plain reload. It clears both export modes so the reply is parsed for display, then
     * hides the long-press hint.
     */
    private void makeserviceCall() {
        progressBar.setVisibility(View.VISIBLE);
        pdfMode = false;
        excelMode = false;
        ServiceCall();
        longPressHint.setVisibility(View.GONE);
    }
    /**
     * Builds and sends the report request. It runs on the main thread because it touches views,
     * and it hands the network work to initiateSerViceCall.
     */
    private void ServiceCall() {
        try {
            // Resets the stored reply so the next reply is judged only on its own text, and marks
            // the request as running rather than stopped.
            responseText = "";
            serviceStatus = "start";
            // Clearing the search box fires afterTextChanged, which resets the adapter's filter to
            // an empty string.
            searchField.setText("");
            searchField.clearFocus();
            // Blocks all touches on the activity window. The flag stays until one of the
            // completion paths clears it.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // On a first load the report and total areas are hidden until data arrives. Once an
            // export has set refreshMode, they stay visible during the request.
            if (!refreshMode.equals("refresh")) {
                reportLayout.setVisibility(View.INVISIBLE);
                totalLayout.setVisibility(View.INVISIBLE);
            }

            String data = Constants.RefreshPara;
            // Constants.RefreshPara is a "|"-separated list, and the -1 limit keeps trailing empty
            // fields, so "a|b||" yields four entries. At least 13 fields are needed; fewer throws
            // ArrayIndexOutOfBoundsException, which the catch at the end records. Fields 6 and 7
            // are the start and end dates, and field 12 is the method type.
            String[] refreshParaList = data.split("\\|", -1);
            String filter1 = refreshParaList[0];
            String filter2 = refreshParaList[1];
            String filter3 = refreshParaList[2];
            String filter4 = refreshParaList[3];
            String filter5 = refreshParaList[4];
            String filter6 = refreshParaList[5];
            final String startDate = refreshParaList[6];
            final String endDate = refreshParaList[7];
            String filter9 = refreshParaList[8];
            String filter10 = refreshParaList[9];
            String filter11 = refreshParaList[10];
            String filter12 = refreshParaList[11];
            String methodType = refreshParaList[12];

            // Holds the 32 SOAP parameters, each given a name and a value. Every slot is filled
            // with a new PropertyInfo first, because a new array holds only nulls.
            PropertyInfo[] properties = new PropertyInfo[32];
            for (int i = 0; i < properties.length; i++) {
                properties[i] = new PropertyInfo();
            }
            properties[0].setName("lnEntireExch");
            properties[0].setValue(filter1);
            properties[1].setName("lcExchangecode");
            properties[1].setValue(filter2);
            properties[2].setName("lnEntireBookType");
            properties[2].setValue(filter3);
            properties[3].setName("lcBookTypeCode");
            properties[3].setValue(filter4);
            properties[4].setName("lnStartSettlement");
            properties[4].setValue(filter5);
            properties[5].setName("lnEndSettlement");
            properties[5].setValue(filter6);
            properties[6].setName("ldStartdate");
            properties[6].setValue(startDate);
            properties[7].setName("ldEnddate");
            properties[7].setValue(endDate);
            // Slots 8, 10, 11, 12, 15 and 17 to 19 carry fixed values that do not depend on the
            // user's filters.
            properties[8].setName("lnIgnoreFirmnumber");
            properties[8].setValue(0);
            properties[9].setName("lcMethodType");
            // The method type is reduced to two values. Any text containing "Include" sends
            // "Details Include Charges", and everything else sends "Details".
            if (methodType.trim().contains("Include")) {
                properties[9].setValue("Details Include Charges");
            } else {
                properties[9].setValue("Details");
            }
            properties[10].setName("lnDatasessionid");
            properties[10].setValue(1);
            properties[11].setName("lcBackend");
            properties[11].setValue("Oracle");
            properties[12].setName("lcDbfalias");
            properties[12].setValue("Actdbf");
            properties[13].setName("lcClientcode");
            // A family login, where FinancialType contains "family", sends the family client
            // filter. Any other login sends the user's own id.
            if (Constants.FinancialType.contains("family")) {
                properties[13].setValue(Constants.strClientFilter2);
            } else {
                properties[13].setValue(Constants.LD_UID);
            }
            properties[14].setName("lcSubString");
            properties[14].setValue("");
            properties[15].setName("lnIgnoreExchange");
            properties[15].setValue(1);
            properties[16].setName("lcHavingfilter");
            properties[16].setValue("");
            properties[17].setName("lcTransactionType");
            properties[17].setValue("All");
            properties[18].setName("lbIgnorebroughtfowrward");
            properties[18].setValue(false);
            properties[19].setName("lcChargeSelection");
            properties[19].setValue("");
            properties[20].setName("lcFirmnumber");
            properties[20].setValue(Constants.ConLDFirmNum);
            properties[21].setName("lcFinancialYear");
            properties[21].setValue(Constants.ConLDFinYrs);
            properties[22].setName("lcBranchId");
            properties[22].setValue(Constants.ConBranchId);
            properties[23].setName("lcDataString");
            properties[23].setValue(Constants.LD_ConStr);

            // The menu name is toolbarName, methodType and "Zoom", with "~PDF" or "~XLS" added for
            // an export. For example, toolbarName "LD Global Cash Net Outstanding" with methodType
            // "Net" in PDF mode gives "LD Global Cash Net Outstanding Net Zoom~PDF".
            properties[24].setName("lcMenuName");
            if (Constants.FinancialType.equals("")) {
                if (pdfMode)
                    properties[24].setValue(toolbarName + " " + methodType + " Zoom~PDF");
                else if (excelMode)
                    properties[24].setValue(toolbarName + " " + methodType + " Zoom~XLS");
                else
                    properties[24].setValue(toolbarName + " " + methodType + " Zoom");
            } else {
                if (pdfMode)
                    properties[24].setValue(toolbarName + " " + methodType + " Zoom~PDF");
                else if (excelMode)
                    properties[24].setValue(toolbarName + " " + methodType + " Zoom~XLS");
                else
                    properties[24].setValue(toolbarName + " " + methodType + " Zoom");
            }

            // The success path of fileHandler parses the third "~" field of the reply as JSON.
            properties[25].setName("lcJasonOutput");
            properties[25].setValue("j");
            properties[26].setName("lcProductFilter");
            properties[26].setValue(filter10);
            properties[27].setName("lcScripFilter");
            // The scrip filter comes from Constants.selScripCode, not from RefreshPara. Slots 30
            // and 31 take RefreshPara fields 11 and 10, in that order, as the sort field and the
            // sort direction.
            properties[27].setValue(Constants.selScripCode);
            properties[28].setName("tnStrikeprice");
            properties[28].setValue("0");
            properties[29].setName("tcOptiontype");
            properties[29].setValue("");
            properties[30].setName("tcSortorder");
            properties[30].setValue(filter12);
            properties[31].setName("tnAscdesc");
            properties[31].setValue(filter11);
            initiateSerViceCall("GlobalNetOutstandingPosition", properties);
        } catch (Exception e) {
            spareText = e.getMessage();
        }
    }
    /**
     * Runs the SOAP call on a new thread so the main thread is not blocked. The thread runs once
     * per request, and a new thread is started for every ServiceCall.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] properties) {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Without internet access, a dialog is posted to the main thread after 10 ms.
                    // Its OK button clears the spinner and the touch block.
                    if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {
                        try {
                            String soapResult = AndroidUtils.callWebService(serviceName, properties);
                            final Message message = new Message();
                            message.obj = soapResult;
                            // The reply goes to fileHandler unless serviceStatus is "stop".
                            // ServiceCall sets it to "start" before each request, and nothing in
                            // this class sets "stop".
                            if (!serviceStatus.equals("stop")) {
                                fileHandler(soapResult);
                            }
                        } catch (Exception e) {
                            // A failure in the web-service call itself is recorded, and the
                            // spinner and the touch block are cleared.
                            spareText = e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    } else {
                        try {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder( getActivity());
                                    android.app.AlertDialog alerDialog = dialogBuilder.create();
                                    alerDialog.setTitle("Alert");
                                    alerDialog.setCancelable(false);
                                    alerDialog.setMessage("Internet Not Connected");
                                    alerDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                }
                                            }
                                    );
                                    alerDialog.show();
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

            // Sorts the raw reply by its content and stores it in both responseText and
            // responseData. The dialogs below read responseText, and pdfHandler reads
            // responseData. The checks run in this order: known connection-failure texts or a
            // blank reply, then a "99~" prefix, then "01~", then anything else.
            private void fileHandler(String soapResult) {
                try {
                    responseText = soapResult;
                    responseData = soapResult;
                    // A reply that equals a timeout or HTTP 500 text, contains the no-host text,
                    // or is blank after trimming is treated as a connection failure. The dialog is
                    // posted to the main thread one second later. A null reply throws on the first
                    // test and reaches the catch at the end.
                    if (soapResult.equals("java.net.SocketTimeoutException") | soapResult.trim().contains("No address associated with hostname")
                            | soapResult.trim().equals("") | soapResult.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            | soapResult.trim().equals("java.net.SocketTimeoutException")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder( getActivity());
                                    android.app.AlertDialog alerDialog = dialogBuilder.create();
                                    alerDialog.setTitle("Alert");
                                    alerDialog.setCancelable(false);
                                    alerDialog.setMessage("Server cannot be connected\nPlease Try Later");
                                    alerDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                }
                                            }
                                    );

                                    alerDialog.show();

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
                    } else if (soapResult.trim().startsWith("99~")) {
                        // "99~" marks success; the third field holds the JSON data
                        final String[] split = responseText.split("\\~", -1);
                        // An export ends here on the request side: the spinner is hidden, touch is
                        // restored, and pdfHandler downloads the file named in the reply. A
                        // display load parses split[2], so the reply must have at least three
                        // fields, such as "99~x~{...}". With fewer fields, the index error goes to
                        // the catch.
                        if (pdfMode || excelMode) {
                            new android.os.Handler(Looper.getMainLooper()).post(
                                    new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            pdfHandler.sendEmptyMessage(1);
                                        }
                                    }
                            );
                        } else {
                            parseReportRows(split[2]);
                        }

                    } else if (responseText.startsWith("01~")) {
                        // Runs for replies that start with "01~" and shows a dialog 50 ms later on
                        // the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                                android.app.AlertDialog alerDialog = dialogBuilder.create();
                                alerDialog.setCancelable(false);
                                alerDialog.setTitle("Alert");
                                // Shows the text after the three-character prefix, so "01~No data"
                                // displays "No data".
                                alerDialog.setMessage(responseText.trim().substring(3));
                                alerDialog.setIcon(R.drawable.spam);
                                alerDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        }
                                );
                                alerDialog.show();
                            }
                        }, 50);
                    } else {
                        // Any other reply is shown in full, trimmed, as the dialog message.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
                                android.app.AlertDialog alerDialog = dialogBuilder.create();
                                alerDialog.setCancelable(false);
                                alerDialog.setTitle("Alert");
                                alerDialog.setMessage(responseText.trim());
                                alerDialog.setIcon(R.drawable.spam);
                                alerDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        }
                                );
                                alerDialog.show();
                            }
                        }, 50);
                    }
                } catch (Exception e) {
                    // An unexpected failure is recorded, and the spinner and the touch block are
                    // cleared on the main thread after 10 ms.
                    spareText = e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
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
     * Parses the display JSON on the request thread. The rows are expected as an array of objects
     * under the key "GT".
     */
    private void parseReportRows(String result) {
        try {
            // The totals are reset first, so each load sums only its own rows.
            totalProfitLoss = 0.0;
            currentProfitLoss = 0.0;
            JSONObject jsonData = new JSONObject(result);
            JSONArray gcnosArray = jsonData.getJSONArray("GT");
            // An empty array shows "No Record Found". Its OK button clears the spinner and the
            // touch block and sets the report and total areas to GONE. gcnosList keeps its
            // previous rows in this case.
            if (gcnosArray.length() == 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder( getActivity());
                            android.app.AlertDialog alerDialog = dialogBuilder.create();
                            alerDialog.setTitle("Alert");
                            alerDialog.setCancelable(false);
                            alerDialog.setMessage("No Record Found");
                            alerDialog.setIcon(R.drawable.spam);
                            alerDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            reportLayout.setVisibility(View.GONE);
                                            totalLayout.setVisibility(View.GONE);
                                        }
                                    }
                            );
                            alerDialog.show();
                    }
                }, 50);
            } else {
                // A new list is assigned before the loop fills it. handler is signalled only after
                // every row has been parsed.
                gcnosList = new ArrayList<>();
                for (int i = 0; i < gcnosArray.length(); i++) {
                    GCNOS gcnos = new GCNOS();
                    // Constants.scripName is given the column name itself, not a row value, on
                    // every pass of the loop.
                    Constants.scripName = scripNameKey;
                    JSONObject objectInArray = gcnosArray.getJSONObject(i);
                    // The scrip code and scrip name are read with getString and trimmed. A row
                    // without either column throws, and the whole parse ends in the catch.
                    gcnos.setGCscrpCode(objectInArray.getString(scripCodeKey).trim());
                    gcnos.setGCCShortScript(objectInArray.getString(scripNameKey).trim());

                    // This pattern is used for the numeric columns. A missing key or a JSON null,
                    // which org.json's getString returns as the text "null", gives "0.00".
                    // Otherwise the number is formatted to two decimals, so "100" becomes
                    // "100.00". A non-numeric value throws NumberFormatException and ends the
                    // parse.
                    if (objectInArray.has(netQtyKey) && !objectInArray.getString(netQtyKey).trim().equals("null")) {
                        if (Double.parseDouble(objectInArray.getString(netQtyKey)) != 0) {
                            gcnos.setGCNetQty(twoDecimalFormat.format(Double.parseDouble(objectInArray.getString(netQtyKey))));
                        } else {
                            gcnos.setGCNetQty("0.00");
                        }
                    } else {
                        gcnos.setGCNetQty("0.00");
                    }
                    if (objectInArray.has(netAverageKey) && !objectInArray.getString(netAverageKey).trim().equals("null")) {
                        if (Double.parseDouble(objectInArray.getString(netAverageKey)) != 0) {
                            // Multiplying by 100 and then dividing by 100 returns the parsed
                            // value, apart from floating-point rounding, so the average is simply
                            // formatted to two decimals; 250.1 becomes "250.10". A zero average
                            // goes through the same format and gives "0.00".
                            Double gcAverage = Double.parseDouble(objectInArray.getString(netAverageKey)) * 100 / 100;
                            gcnos.setGCAvg(twoDecimalFormat.format(gcAverage).toString());
                        } else {
                            Double gcAverage = Double.parseDouble(objectInArray.getString(netAverageKey));
                            gcnos.setGCAvg(twoDecimalFormat.format(gcAverage).toString());
                        }
                    } else {
                        gcnos.setGCAvg("0.00");
                    }
                    // A zero market rate and a missing one both show "0.00". Any other rate is
                    // formatted to two decimals.
                    if (objectInArray.has(marketRateKey) && !objectInArray.getString(marketRateKey).trim().equals("null")) {
                        if (Double.parseDouble(objectInArray.getString(marketRateKey)) != 0) {
                            Double gcRate = Double.parseDouble(objectInArray.getString(marketRateKey)) * 100 / 100;
                            gcnos.setGCMktRt(twoDecimalFormat.format(gcRate));
                        } else {
                            gcnos.setGCMktRt("0.00");
                        }
                    } else {
                        gcnos.setGCMktRt("0.00");
                    }
                    // Only nonzero profit/loss values change the total, and negatives and
                    // positives are both added. Rows of -150.25 and 400 give totalProfitLoss
                    // 249.75. Rows without the column, or with a JSON null, add nothing and show
                    // "0.00".
                    if (objectInArray.has(profitLossKey) && !objectInArray.getString(profitLossKey).trim().equals("null")) {
                        if (Double.parseDouble(objectInArray.getString(profitLossKey)) < 0) {
                            Double gcProfit = Double.parseDouble(objectInArray.getString(profitLossKey)) * 100 / 100;
                            String c = twoDecimalFormat.format(gcProfit).toString();
                            currentProfitLoss = Double.parseDouble(objectInArray.getString(profitLossKey)) * 100 / 100;
                            totalProfitLoss = currentProfitLoss + totalProfitLoss;
                            gcnos.setGCProLoss(c);
                        } else if (Double.parseDouble(objectInArray.getString(profitLossKey)) > 0) {
                            Double gcProfit = Double.parseDouble(objectInArray.getString(profitLossKey)) * 100 / 100;
                            currentProfitLoss = Double.parseDouble(objectInArray.getString(profitLossKey)) * 100 / 100;
                            totalProfitLoss = currentProfitLoss + totalProfitLoss;
                            gcnos.setGCProLoss(twoDecimalFormat.format(gcProfit).toString());
                        } else {
                            totalProfitLoss = totalProfitLoss + 0;
                            gcnos.setGCProLoss("0.00");
                        }
                    } else {
                        gcnos.setGCProLoss("0.00");
                    }
                    // Quantities and values are stored already formatted. The purchase and sales
                    // averages, the market value and the 52-week figures are stored as received
                    // and formatted only when the detail popup shows them.
                    if (objectInArray.has(purchaseQtyKey) && !objectInArray.getString(purchaseQtyKey).trim().equals("null")) {
                        gcnos.setGCPurQty(twoDecimalFormat.format(Double.parseDouble(objectInArray.getString(purchaseQtyKey))));
                    } else {
                        gcnos.setGCPurQty("0.00");
                    }
                    if (objectInArray.has(purchaseAverageKey) && !objectInArray.getString(purchaseAverageKey).trim().equals("null")) {
                        gcnos.setGCPurAvg(objectInArray.getString(purchaseAverageKey));
                    } else {
                        gcnos.setGCPurAvg("0.00");
                    }
                    // The purchase value, like the sales and net values below, is stored to two
                    // decimals. For example, 98765.4 is stored as "98765.40".
                    if (objectInArray.has(purchaseValueKey) && !objectInArray.getString(purchaseValueKey).trim().equals("null")) {
                        Double gcPurchValue = Double.parseDouble(objectInArray.getString(purchaseValueKey)) * 100 / 100;
                        gcnos.setGCPurVal(twoDecimalFormat.format(gcPurchValue));
                    } else {
                        gcnos.setGCPurVal("0.00");
                    }
                    if (objectInArray.has(salesQtyKey) && !objectInArray.getString(salesQtyKey).trim().equals("null")) {
                        gcnos.setGCSaleQty(twoDecimalFormat.format(Double.parseDouble(objectInArray.getString(salesQtyKey))));
                    } else {
                        gcnos.setGCSaleQty("0.00");
                    }
                    if (objectInArray.has(salesAverageKey) && !objectInArray.getString(salesAverageKey).trim().equals("null")) {
                        gcnos.setGCSaleAvg(objectInArray.getString(salesAverageKey));
                    } else {
                        gcnos.setGCSaleAvg("0.00");
                    }
                    if (objectInArray.has(salesValueKey) && !objectInArray.getString(salesValueKey).trim().equals("null")) {
                        Double gcSalesValue = Double.parseDouble(objectInArray.getString(salesValueKey)) * 100 / 100;
                        gcnos.setGCSaleVal(twoDecimalFormat.format(gcSalesValue));
                    } else {
                        gcnos.setGCSaleVal("0.00");
                    }
                    if (objectInArray.has(netValueKey) && !objectInArray.getString(netValueKey).trim().equals("null")) {
                        if (Double.parseDouble(objectInArray.getString(netValueKey)) != 0) {
                            Double gcNetValue = Double.parseDouble(objectInArray.getString(netValueKey)) * 100 / 100;
                            gcnos.setGCNetVal(twoDecimalFormat.format(gcNetValue));
                        } else {
                            gcnos.setGCNetVal("0.00");
                        }
                    } else {
                        gcnos.setGCNetVal("0.00");
                    }
                    // The market value and the 52-week low and high are stored as raw strings. If
                    // a value is not numeric, onItemClick fails to parse it and no popup is shown
                    // for that row.
                    if (objectInArray.has(marketValueKey) && !objectInArray.getString(marketValueKey).trim().equals("null")) {
                        gcnos.setGCMktVal(objectInArray.getString(marketValueKey));
                    } else {
                        gcnos.setGCMktVal("0.00");
                    }
                    if (objectInArray.has(weekLowKey) && !objectInArray.getString(weekLowKey).trim().equals("null")) {
                        gcnos.setGC52WL(objectInArray.getString(weekLowKey));
                    } else {
                        gcnos.setGC52WL("0.00");
                    }
                    if (objectInArray.has(weekHighKey) && !objectInArray.getString(weekHighKey).trim().equals("null")) {
                        gcnos.setGC52WH(objectInArray.getString(weekHighKey));
                    } else {
                        gcnos.setGC52WH("0.00");
                    }
                    // Today's profit/loss is stored raw. The popup parses it without an empty
                    // check.
                    if (objectInArray.has(todayProfitLossKey) && !objectInArray.getString(todayProfitLossKey).trim().equals("null")) {
                        gcnos.set_todayPrLoss(objectInArray.getString(todayProfitLossKey));
                    } else {
                        gcnos.set_todayPrLoss("0.00");
                    }
                    // Dates are passed through Encryption.Date, and its result is stored. A
                    // missing or null date is stored as an empty string, as are the text columns
                    // that follow.
                    if (objectInArray.has(lastUpdateDateKey) && !objectInArray.getString(lastUpdateDateKey).trim().equals("null")) {
                        String date = objectInArray.getString(lastUpdateDateKey);
                        Encryption encryption = new Encryption();
                        String parsedDate = encryption.Date(date);
                        gcnos.set_lastUpdateDate(parsedDate);
                    } else {
                        gcnos.set_lastUpdateDate("");
                    }
                    // Trade counts and traded-today counts default to an empty string rather than
                    // a number. The popup parses both values.
                    if (objectInArray.has(tradeCountKey) && !objectInArray.getString(tradeCountKey).trim().equals("null")) {
                        gcnos.set_noTrades(objectInArray.getString(tradeCountKey));
                    } else {
                        gcnos.set_noTrades("");
                    }
                    if (objectInArray.has(tradedTodayKey) && !objectInArray.getString(tradedTodayKey).trim().equals("null")) {
                        gcnos.set_tradeToday(objectInArray.getString(tradedTodayKey));
                    } else {
                        gcnos.set_tradeToday("");
                    }
                    if (objectInArray.has(exchangeCodeKey) && !objectInArray.getString(exchangeCodeKey).trim().equals("null")) {
                        gcnos.set_exchange(objectInArray.getString(exchangeCodeKey));
                    } else {
                        gcnos.set_exchange("");
                    }
                    if (objectInArray.has(bookTypeKey) && !objectInArray.getString(bookTypeKey).trim().equals("null")) {
                        gcnos.set_bookType(objectInArray.getString(bookTypeKey));
                    } else {
                        gcnos.set_bookType("");
                    }
                    if (objectInArray.has(settlementKey) && !objectInArray.getString(settlementKey).trim().equals("null")) {
                        gcnos.set_settlement(objectInArray.getString(settlementKey));
                    } else {
                        gcnos.set_settlement("");
                    }
                    if (objectInArray.has(transactionDateKey) && !objectInArray.getString(transactionDateKey).trim().equals("null")) {
                        String date = objectInArray.getString(transactionDateKey);
                        Encryption encryption = new Encryption();
                        String parsedDate = encryption.Date(date);
                        gcnos.set_txnDate(parsedDate);
                    } else {
                        gcnos.set_txnDate("");
                    }
                    gcnosList.add(gcnos);
                }
                // This message is sent from the request thread. handler runs it on the main
                // thread, where the new list is bound to a new adapter.
                handler.sendEmptyMessage(1);
            }
        } catch (final Exception ex) {
            // Any parse error, such as a row without CSCRIPCODE or a non-numeric value, posts a
            // toast with the exception message after 100 ms. It also clears the touch block and
            // the spinner.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }
}
