/*
 * Shows a net outstanding position report as a filterable list with a profit/loss total, with
 * refresh, a detail popup, long-press navigation to the next tab, and PDF or Excel export and
 * share. At creation a worker thread parses the JSON in Constants.ConGCNOSRep through JsonParsing,
 * which rebuilds gcnosList and TotalPRofitLoss and messages handler to bind a new adapter on the
 * main thread. Refresh sends 32 ksoap2 parameters built from Constants.RefreshPara to
 * initiateSerViceCall, which parses the third '~' field of the reply the same way. Export calls
 * makePdfService, whose reply in serviceResponse drives pdfHandler to download, save and share the
 * file.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dramerio.Common.Encryption;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaGCNOS;
import com.dramerio.CustAdapter.GCNOS;
import com.dramerio.app.MyApplication;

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
 * Implements OnItemClickListener itself, so a tap on any list row opens the detail popup in
 * onItemClick. Most other listeners are anonymous classes created in onCreateView, and they
 * capture the fragment's view fields, so those fields must be assigned before any listener can
 * fire.
 */
public class GCNOSTab1Fragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Volley queue for the export download. pdfHandler creates a fresh queue for each download and
     * tags the request with TAG.
     */
    RequestQueue requestQueue;
    /**
     * Folder and file the downloaded export is written to. Both are set inside the Volley response
     * callback: under external storage when CheckForSDCard reports a card, under the system root
     * directory otherwise.
     */
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Assigned from Constants.ConGCNOSRep in onCreateView. The startup parse reads
     * Constants.ConGCNOSRep itself, through reportData, rather than this field.
     */
    public String reportJson;

    /**
     * Tag attached to the export download request when it is added to the Volley queue.
     */
    public static final String TAG = "Download PDF";

    public static final String MyPASSWORD = "MyPass";

    /**
     * JSON keys read only in family mode, when Constants.FinancialType is non-empty. clientCodeKey
     * fills the row's client code and fibsAccountKey fills its client name.
     */
    final String clientCodeKey = "CCLIENTCODE";
    final String fibsAccountKey = "FIBSACCT";
    final String originalClientCodeKey = "CORIGINALCLIENTCODE";
    final String originalClientNameKey = "CORIGINALCLIENTNAME";
    /**
     * Copy of Constants.ConGCNOSRep in which every "null" substring has been replaced by "0.00".
     * It is built on the startup worker thread just before parsing.
     */
    String reportData;
    EditText searchEdit;
    Double netAmount = 0.00;
    AlertDialog.Builder alertBuilder;
    /**
     * ProftlossNet holds the last non-zero NPROLOSS value parsed, and TotalPRofitLoss further down
     * holds the running sum. JsonParsing resets both to zero at the start of every call.
     */
    public Double ProftlossNet = 0.00;
    /**
     * Main-thread handler created in onCreateView. Message 1 means gcnosList and TotalPRofitLoss
     * have been filled and are ready to display.
     */
    public Handler handler = null;
    /**
     * Main-thread handler for export. makePdfService sends it message 1 once serviceResponse holds
     * a reply containing "99~".
     */
    Handler pdfHandler = null;
    public String res;
    /**
     * temp holds the third '~' field of a refresh reply. fileHandler writes it before starting the
     * parse thread, and Thread.start makes that write visible to the new thread.
     */
    public String temp;
    ListView listView = null;
    /**
     * Sum of every row's NPROLOSS from the latest parse, shown in profitLabelView through
     * decimalFormat. For example, rows of -100.25, 50 and 0 give -50.25, displayed as "-50.25".
     */
    public Double TotalPRofitLoss = 0.00;
    Activity activity;
    /**
     * Null until the first successful parse, then rebuilt by handler after every parse. The tap,
     * long-press and search callbacks that use it each sit inside a try block.
     */
    CustAdaGCNOS adapter;
    TextView purQtyView, purAvgView, purValView, netValView, saleQtyView,
            saleAvgView, saleValView, mktValView, wlView, whView, narView,
            profitLabelView;
    /**
     * Replaced by a new list in each parse that finds at least one row. An empty "GT" array leaves
     * the previous list in place. The click handlers index it by list position.
     */
    List<GCNOS> gcnosList;
    SwipeRefreshLayout swipeRefresh;
    ImageView downloadPdfButton, downloadXlsButton;
    ProgressBar progressBar;
    int position = 0;
    /**
     * Formats amounts with exactly two decimals and a '.' separator whatever the device locale.
     * For example, 1234.5 becomes "1234.50" and 1234.567 becomes "1234.57".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * backChangeView and mainLayout are reset by the detail dialog's dismiss listener: the overlay
     * is hidden and the main layout returns to full opacity.
     */
    View backChangeView;
    LinearLayout mainLayout;
    /**
     * Gates the download step in pdfHandler. It starts true.
     */
    boolean shouldDownload = true;

    /**
     * Creates the fragment with its tab position stored under "KEY_POSITION" in the arguments
     * Bundle, which the framework keeps when it re-creates the fragment.
     */
    public static GCNOSTab1Fragment newInstance(int position) {
        GCNOSTab1Fragment f = new GCNOSTab1Fragment();
        Bundle b = new Bundle();
        b.putInt("KEY_POSITION", position);
        f.setArguments(b);
        return f;
    }
    /**
     * Public no-argument constructor, needed because the framework re-instantiates fragments by
     * reflection, for example after a configuration change or process death.
     */
    public GCNOSTab1Fragment() {

    }

    /**
     * Only delegates to the superclass. All view and data setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Last reply from makePdfService's web-service call. It is written on that worker thread and
     * read by pdfHandler on the main thread to get the file name.
     */
    String serviceResponse = "";

    /**
     * Builds and shows a popup with the fields of the tapped row, and marks that row selected in
     * the adapter. Amounts are re-formatted to two decimals and dates pass through
     * Encryption.Date. The exchange/date/book/settlement rows and the client-count row are shown
     * or hidden according to Constants.GCNOSAngleSelection and Constants.FinancialType. Any
     * exception before dialog.show(), such as a non-numeric amount, is reported to MyApplication
     * and no popup appears.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        try {
            // The title feature has to be removed before setContentView, which is why
            // requestWindowFeature comes first. setCancelable(true) lets back or an outside touch
            // dismiss the popup, which also runs the dismiss listener set below.
            final Dialog dialog = new Dialog(getActivity(),
                    R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gcnosreport_detailview);
            // Whole-number format used only for the settlement value. "123.0" shows as "123", and
            // fractions round half-even, so "12.5" shows as "12".
            DecimalFormat wholeNumberFormat = new DecimalFormat("#");
            TextView lblGCScrCd, lblGCNetQty, lblGCAvg, lblGCMktRt, lblGCPLSS, lblGCDetail, txtGCPurQty, txtGCPurAvg, txtGCPurVal, txtGCNetVal, txtGCSaleQty, txtGCSaleAvg, txtGCSaleVal, txtGCMktVal, txtGCWL, lblGCWH, txtnar;
            TextView txtnoTrades, txttodayPrLoss, txttradeToday, txtlstupdateDt, txtExchange, txtTxnDate, txtBookType, txtSettlement;
            TextView txtlblnoTrades, txtlbltodayPrLoss, txtlbltradeToday, txtlbllstupdateDt, txtNClients;
            LinearLayout exchDateLayout, bookSettleLayout, noClients;

            lblGCScrCd = (TextView) dialog.findViewById(R.id.lblGCScrCd);
            lblGCNetQty = (TextView) dialog.findViewById(R.id.lblGCNetQty);
            lblGCAvg = (TextView) dialog.findViewById(R.id.lblGCAvg);
            lblGCMktRt = (TextView) dialog.findViewById(R.id.lblGCMktRt);
            lblGCPLSS = (TextView) dialog.findViewById(R.id.lblGCPLSS);

            lblGCDetail = (TextView) dialog.findViewById(R.id.GCDetail);
            txtGCPurQty = (TextView) dialog.findViewById(R.id.txtGCPurQty);
            txtGCPurAvg = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            txtGCPurVal = (TextView) dialog.findViewById(R.id.txtGCPurVal);
            txtGCNetVal = (TextView) dialog.findViewById(R.id.txtGCNetVal);

            txtGCSaleQty = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            txtGCSaleAvg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            txtGCSaleVal = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
            txtGCMktVal = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            txtGCWL = (TextView) dialog.findViewById(R.id.txtGCWL);
            lblGCWH = (TextView) dialog.findViewById(R.id.txtGCWH);
            txtnar = (TextView) dialog.findViewById(R.id.txtnar);

            txtnoTrades = (TextView) dialog.findViewById(R.id.txtnoTrades);
            txttodayPrLoss = (TextView) dialog.findViewById(R.id.txttodayPrLoss);
            txttradeToday = (TextView) dialog.findViewById(R.id.txttradeToday);
            txtlstupdateDt = (TextView) dialog.findViewById(R.id.txtlstupdateDt);
            txtExchange = (TextView) dialog.findViewById(R.id.txtExchange);
            txtTxnDate = (TextView) dialog.findViewById(R.id.txtTxnDate);
            txtBookType = (TextView) dialog.findViewById(R.id.txtBookType);
            txtSettlement = (TextView) dialog.findViewById(R.id.txtSettlement);

            txtlblnoTrades = (TextView) dialog.findViewById(R.id.lblnoTrades);
            txtlbltodayPrLoss = (TextView) dialog.findViewById(R.id.lbltodayPrLoss);
            txtlbltradeToday = (TextView) dialog.findViewById(R.id.lbltradeToday);
            txtlbllstupdateDt = (TextView) dialog.findViewById(R.id.lbllstupdateDt);

            txtNClients = (TextView) dialog.findViewById(R.id.txtNClients);

            exchDateLayout = (LinearLayout) dialog.findViewById(R.id.layDetailExchDate);
            bookSettleLayout = (LinearLayout) dialog.findViewById(R.id.layDetailBookSettle);
            noClients = (LinearLayout) dialog.findViewById(R.id.layDetailNoofClients);

            // The trade-count, today's profit/loss, traded-today and last-update rows and their
            // labels are forced visible whatever the layout's default is.
            txtnoTrades.setVisibility(View.VISIBLE);
            txttodayPrLoss.setVisibility(View.VISIBLE);
            txttradeToday.setVisibility(View.VISIBLE);
            txtlstupdateDt.setVisibility(View.VISIBLE);

            txtlblnoTrades.setVisibility(View.VISIBLE);
            txtlbltodayPrLoss.setVisibility(View.VISIBLE);
            txtlbltradeToday.setVisibility(View.VISIBLE);
            txtlbllstupdateDt.setVisibility(View.VISIBLE);

            Encryption encryption = new Encryption();

            // position here is the tapped row's index from the callback parameter, which shadows
            // the field of the same name.
            GCNOS selectedRow = gcnosList.get(position);
            adapter.setSelectedIndex(position);
            txtnar.setText(selectedRow.getGCCShortScript());
            lblGCScrCd.setText(selectedRow.getGCscrpCode());
            lblGCNetQty.setText(selectedRow.getGCNetQty());
            lblGCAvg.setText(selectedRow.getGCAvg());
            lblGCMktRt.setText(selectedRow.getGCMktRt());

            // A negative profit/loss gets the red background and zero or positive gets the green.
            // The text is the string JsonParsing already formatted, for example "-12.50".
            if (Double.valueOf(Double.parseDouble(selectedRow.getGCProLoss())) < 0.00) {
                lblGCPLSS.setText(selectedRow.getGCProLoss());
                lblGCPLSS.setBackgroundResource(R.drawable.red);
            } else { // You don't need to check for > 0.00
                lblGCPLSS.setText(selectedRow.getGCProLoss());
                lblGCPLSS.setBackgroundResource(R.drawable.green);
            }
            lblGCDetail.setText(selectedRow.getGCCShortScript());
            // Quantities are shown as stored. The fallback branch appends "0.00" to the value, so
            // an empty quantity reads " : 0.00".
            if (selectedRow.getGCPurQty() == "") {
                txtGCPurQty.setText(" : " + selectedRow.getGCPurQty() + "0.00");
            } else {
                txtGCPurQty.setText(" : " + selectedRow.getGCPurQty());
            }
            // Averages and values are parsed and re-formatted to two decimals, so "1500" shows as
            // " : 1500.00". JsonParsing stores "0.00" in place of JSON nulls for these fields.
            if (selectedRow.getGCPurAvg() != "") {
                txtGCPurAvg.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCPurAvg())).toString());
            } else {
                txtGCPurAvg.setText(" : " + selectedRow.getGCPurAvg() + "0.00");
            }
            if (selectedRow.getGCPurVal() != "") {
                txtGCPurVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCPurVal())).toString());
            } else {
                txtGCPurVal.setText(" : " + selectedRow.getGCPurVal() + "0.00");
            }
            if (selectedRow.getGCNetVal() != "") {
                txtGCNetVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCNetVal())).toString());
            } else {
                txtGCNetVal.setText(" : " + selectedRow.getGCNetVal() + "0.00");
            }
            if (selectedRow.getGCSaleQty() == "") {
                txtGCSaleQty.setText(" : " + selectedRow.getGCSaleQty() + "0.00");
            } else {
                txtGCSaleQty.setText(" : " + selectedRow.getGCSaleQty());
            }
            if (selectedRow.getGCSaleAvg() != "") {
                txtGCSaleAvg.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCSaleAvg())).toString());
            } else {
                txtGCSaleAvg.setText(" : " + selectedRow.getGCSaleAvg() + "0.00");
            }
            if (selectedRow.getGCSaleVal() != "") {
                txtGCSaleVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCSaleVal())).toString());
            } else {
                txtGCSaleVal.setText(" : " + selectedRow.getGCSaleVal() + "0.00");
            }
            if (selectedRow.getGCMktVal() != "") {
                txtGCMktVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCMktVal())).toString());
            } else {
                txtGCMktVal.setText(" : " + selectedRow.getGCMktVal() + "0.00");
            }
            if (selectedRow.getGC52WL() != "") {
                txtGCWL.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGC52WL())).toString());
            } else {
                txtGCWL.setText(" : " + selectedRow.getGC52WL() + "0.00");
            }
            if (selectedRow.getGC52WH() != "") {
                lblGCWH.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGC52WH())).toString());
            } else {
                lblGCWH.setText(" : " + selectedRow.getGC52WH() + "0.00");
            }

            // When the row's date was null or blank, JsonParsing stored "N.A". That value is not
            // empty, so it also goes through Encryption.Date here.
            if (selectedRow.get_lastUpdateDate() != "") {
                txtlstupdateDt.setText(": " + encryption.Date(selectedRow.get_lastUpdateDate()).toString());
            } else {
                txtlstupdateDt.setText(": " + selectedRow.get_lastUpdateDate() + "N.A");
            }
            // The trade count is shown with two decimals, so "12" reads ": 12.00".
            if (selectedRow.get_noTrades() != "") {
                txtnoTrades.setText(": " + decimalFormat.format(Double.parseDouble(selectedRow.get_noTrades())).toString());
            } else {
                txtnoTrades.setText(" : " + selectedRow.get_noTrades() + "0.00");
            }
            if (selectedRow.get_todayPrLoss() != "") {
                txttodayPrLoss.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.get_todayPrLoss())).toString());
            } else {
                txttodayPrLoss.setText(" : " + selectedRow.get_todayPrLoss() + "0.00");
            }

            if (selectedRow.get_tradeToday() != "") {
                txttradeToday.setText(": " + decimalFormat.format(Double.parseDouble(selectedRow.get_tradeToday())).toString());
            } else {
                txttradeToday.setText(": " + selectedRow.get_tradeToday() + "0.00");
            }

            // Only the "Details" and "Details Include Charges" report modes fill exchange,
            // transaction date, book type and settlement. In any other mode both layouts are
            // hidden rather than showing the single-space placeholders that JsonParsing stored.
            if (Constants.GCNOSAngleSelection.equals("Details") || Constants.GCNOSAngleSelection.equals("Details Include Charges")) {
                if (selectedRow.get_exchange() != "") {
                    txtExchange.setText(": " + selectedRow.get_exchange());
                } else {
                    txtExchange.setText(": " + selectedRow.get_exchange() + " ");
                }
                if (selectedRow.get_txnDate() != "") {
                    txtTxnDate.setText(": " + encryption.Date(selectedRow.get_txnDate()));
                } else {
                    txtTxnDate.setText(": " + selectedRow.get_txnDate() + " ");
                }
                if (selectedRow.get_bookType() != "") {
                    txtBookType.setText(": " + selectedRow.get_bookType());
                } else {
                    txtBookType.setText(": " + selectedRow.get_bookType() + " ");
                }
                if (selectedRow.get_settlement() != "") {
                    // Settlement uses the whole-number format rather than the two-decimal one used
                    // for amounts.
                    txtSettlement.setText(": " + wholeNumberFormat.format(Double.parseDouble(selectedRow.get_settlement())).toString());
                } else {
                    txtSettlement.setText(": " + selectedRow.get_settlement() + "0.00");
                }
            } else {
                exchDateLayout.setVisibility(View.GONE);
                bookSettleLayout.setVisibility(View.GONE);
            }

            // The client-count row exists only when Constants.FinancialType is non-empty. That is
            // also the only mode in which JsonParsing reads NTOTALCLIENTS.
            if (!Constants.FinancialType.equals("")) {
                noClients.setVisibility(View.VISIBLE);
                txtNClients.setText(": " + selectedRow.get_noClients());
            } else {
                noClients.setVisibility(View.GONE);
            }

            // Dismissing the popup, by back, an outside touch or otherwise, hides backChangeView
            // and restores mainLayout to full opacity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    backChangeView.setVisibility(View.GONE);
                    mainLayout.setAlpha(1f);
                }
            });
            dialog.show();

        } catch (Exception e) {
            // The failure is reported, and the progress bar is hidden by a main-looper post 100 ms
            // later.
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
     * Inflates the report layout, looks up the views, and wires the refresh, export, long-press
     * and search listeners. It then creates the two main-thread handlers and finally starts a
     * worker thread that parses the cached report. handler must exist before that thread starts,
     * because JsonParsing messages it on success. The progress bar is shown just before the thread
     * starts and is hidden by handler or by the failure paths.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.layout_gcnostab1_fragment,
                container, false);


        // Installs a VM policy built from an empty builder. This replaces any VM policy set
        // earlier with one that enables no detections, and it applies to the whole process, not
        // just this fragment.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        listView = (ListView) homeView.findViewById(R.id.lstGCNOSList);
        // Summary text views in the report header. The refresh listener clears them, and so does
        // emptying the search box.
        purQtyView = (TextView) homeView.findViewById(R.id.txtGCPurQty);
        purAvgView = (TextView) homeView.findViewById(R.id.txtGCPurAvg);
        purValView = (TextView) homeView.findViewById(R.id.txtGCPurVal);
        netValView = (TextView) homeView.findViewById(R.id.txtGCNetVal);
        saleQtyView = (TextView) homeView.findViewById(R.id.txtGCSaleQty);
        saleAvgView = (TextView) homeView.findViewById(R.id.txtGCSaleAvg);
        saleValView = (TextView) homeView.findViewById(R.id.txtGCSaleVal);
        mktValView = (TextView) homeView.findViewById(R.id.txtGCMktVal);
        wlView = (TextView) homeView.findViewById(R.id.txtGCWL);
        whView = (TextView) homeView.findViewById(R.id.txtGCWH);
        narView = (TextView) homeView.findViewById(R.id.txtnar);
        backChangeView = homeView.findViewById(R.id.backchange);
        mainLayout = (LinearLayout) homeView.findViewById(R.id.mainLayout);
        downloadPdfButton = homeView.findViewById(R.id.downloadPdf);
        downloadXlsButton = homeView.findViewById(R.id.downloadXls);
        alertBuilder = new AlertDialog.Builder(getActivity());
        progressBar = homeView.findViewById(R.id.pbGCNOSR);
        // Tints the spinner by multiplying its drawable with the colour RGB(51, 255, 225).
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        searchEdit = (EditText) homeView.findViewById(R.id.search);
        // Taps go to this fragment's onItemClick. Long presses go to the listener set further
        // down.
        listView.setOnItemClickListener(this);

        reportJson = Constants.ConGCNOSRep;
        profitLabelView = (TextView) homeView.findViewById(R.id.txtlblprof);

        swipeRefresh = (SwipeRefreshLayout) homeView.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Refresh rebuilds the service parameters from the saved filter string, starts the
        // web-service call, hides the keyboard and blanks the header and search box. It then
        // disables the list and search box until the call's callbacks re-enable them.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // RefreshPara holds the pipe-separated report filters
                    String[] refreshParams = Constants.RefreshPara.split("\\|", -1);
                    // Splitting with limit -1 keeps trailing empty fields, so "a||" gives
                    // ["a","",""] instead of ["a"]. Index 8 is not read. At least 12 fields are
                    // needed; with fewer, the ArrayIndexOutOfBoundsException falls to the generic
                    // catch and its "Internet Not Connected" toast.
                    String entireExch = refreshParams[0];
                    String exchangeCode = refreshParams[1];
                    String entireBookType = refreshParams[2];
                    String bookTypeCode = refreshParams[3];
                    String startSettlement = refreshParams[4];
                    String endSettlement = refreshParams[5];
                    String startDate = refreshParams[6];
                    String endDate = refreshParams[7];
                    String productFilter = refreshParams[9];
                    String ascDesc = refreshParams[10];
                    String sortOrder = refreshParams[11];

                    // Exactly 32 PropertyInfo slots, filled by index below. Their names and order
                    // are the web method's parameters, so adding one means growing this array and
                    // keeping every index in step, in both export builders as well.
                    PropertyInfo[] propertyParams = new PropertyInfo[]{new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo()};

                    propertyParams[0].setName("lnEntireExch");
                    propertyParams[0].setValue(entireExch);
                    propertyParams[1].setName("lcExchangecode");
                    propertyParams[1].setValue(exchangeCode);
                    propertyParams[2].setName("lnEntireBookType");
                    propertyParams[2].setValue(entireBookType);
                    propertyParams[3].setName("lcBookTypeCode");
                    propertyParams[3].setValue(bookTypeCode);
                    propertyParams[4].setName("lnStartSettlement");
                    propertyParams[4].setValue(startSettlement);
                    propertyParams[5].setName("lnEndSettlement");
                    propertyParams[5].setValue(endSettlement);
                    propertyParams[6].setName("ldStartdate");
                    propertyParams[6].setValue(startDate);
                    propertyParams[7].setName("ldEnddate");
                    propertyParams[7].setValue(endDate);
                    // Fixed values: lnIgnoreFirmnumber 0, lnDatasessionid 1, lnIgnoreExchange 1,
                    // transaction type "All", and brought-forward not ignored. The same constants
                    // are repeated in both export builders and have to change together.
                    propertyParams[8].setName("lnIgnoreFirmnumber");
                    propertyParams[8].setValue(0);
                    propertyParams[9].setName("lcMethodType");
                    propertyParams[9].setValue(Constants.GCNOSAngleSelection);
                    propertyParams[10].setName("lnDatasessionid");
                    propertyParams[10].setValue(1);
                    propertyParams[11].setName("lcBackend");
                    propertyParams[11].setValue("Oracle");
                    propertyParams[12].setName("lcDbfalias");
                    propertyParams[12].setValue("Actdbf");
                    // Client code, firm number, financial year, branch and data string come from
                    // static Constants values set elsewhere, so the request uses whatever those
                    // hold at the moment of the refresh.
                    propertyParams[13].setName("lcClientcode");
                    propertyParams[13].setValue(Constants.LD_UID);
                    propertyParams[14].setName("lcSubString");
                    propertyParams[14].setValue("");
                    propertyParams[15].setName("lnIgnoreExchange");
                    propertyParams[15].setValue(1);
                    propertyParams[16].setName("lcHavingfilter");
                    propertyParams[16].setValue("");
                    propertyParams[17].setName("lcTransactionType");
                    propertyParams[17].setValue("All");
                    propertyParams[18].setName("lbIgnorebroughtfowrward");
                    propertyParams[18].setValue(false);
                    propertyParams[19].setName("lcChargeSelection");
                    propertyParams[19].setValue("");
                    propertyParams[20].setName("lcFirmnumber");
                    propertyParams[20].setValue(Constants.ConLDFirmNum);
                    propertyParams[21].setName("lcFinancialYear");
                    propertyParams[21].setValue(Constants.ConLDFinYrs);
                    propertyParams[22].setName("lcBranchId");
                    propertyParams[22].setValue(Constants.ConBranchId);

                    propertyParams[23].setName("lcDataString");
                    propertyParams[23].setValue(Constants.LD_ConStr);
                    propertyParams[24].setName("lcMenuName");

                    // The menu name selects the report variant: the "LD" name when
                    // Constants.FinancialType is empty, the "Real Family" name otherwise. The
                    // export builders append "~PDF" or "~xls" to these same names.
                    if (Constants.FinancialType.equals("")) {
                        propertyParams[24].setValue("LD Global Cash Net Outstanding");
                    } else {
                        propertyParams[24].setValue("Real Family Cash Net Outstanding");
                    }

                    propertyParams[25].setName("lcJasonOutput");
                    propertyParams[25].setValue("j");

                    propertyParams[26].setName("lcProductFilter");
                    propertyParams[26].setValue(productFilter);
                    propertyParams[27].setName("lcScripFilter");
                    propertyParams[27].setValue("");
                    propertyParams[28].setName("tnStrikeprice");
                    propertyParams[28].setValue("0");
                    propertyParams[29].setName("tcOptiontype");
                    propertyParams[29].setValue("");
                    propertyParams[30].setName("tcSortorder");
                    propertyParams[30].setValue(sortOrder);
                    propertyParams[31].setName("tnAscdesc");
                    propertyParams[31].setValue(ascDesc);
                    // Starts the web-service call on its own thread and returns at once, so the
                    // keyboard and view resets below run while the call is still in flight.
                    initiateSerViceCall("GlobalNetOutstandingPosition", propertyParams);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus, in which case there
                    // is no keyboard to hide.
                    View focusView = getActivity().getCurrentFocus();
                    if (focusView != null) {
                        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    }

                    purQtyView.setText("");
                    purAvgView.setText("");
                    purValView.setText("");
                    netValView.setText("");
                    saleQtyView.setText("");
                    saleAvgView.setText("");
                    saleValView.setText("");
                    mktValView.setText("");
                    wlView.setText("");
                    whView.setText("");
                    narView.setText("");
                    searchEdit.setText("");
                    profitLabelView.setText("");
                    searchEdit.clearFocus();
                    // The list and search box stay disabled until initiateSerViceCall's completion
                    // path or no-connection path re-enables them, so rows of the list being
                    // replaced can't be tapped meanwhile.
                    listView.setEnabled(false);
                    searchEdit.setEnabled(false);
                } catch(NullPointerException e){
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    e.printStackTrace();
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                    Toast.makeText(getActivity(), "Internet Not Connected", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Export is offered only when the list has rows. The shared alertBuilder is reconfigured
        // on every click, so its message and Yes/No handlers belong to whichever export button was
        // pressed last.
        downloadPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCount() > 0) {
                    alertBuilder.setMessage("Do you want to Download and Share Pdf ?")
                            .setCancelable(false).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                // Yes shows the spinner, sets the export name, and rebuilds the
                                // same 32 parameters as a refresh except lcMenuName, which gets a
                                // "~PDF" suffix. The request goes to the getGlobalOutstanding
                                // method through makePdfService.
                                public void onClick(final DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Global Cash Net O/S Report";
                                        // Same field layout and limit -1 split as in the refresh
                                        // listener, and it also needs at least 12 fields.
                                        String[] refreshParams = Constants.RefreshPara.split("\\|", -1);
                                        String entireExch = refreshParams[0];
                                        String exchangeCode = refreshParams[1];
                                        String entireBookType = refreshParams[2];
                                        String bookTypeCode = refreshParams[3];
                                        String startSettlement = refreshParams[4];
                                        String endSettlement = refreshParams[5];
                                        String startDate = refreshParams[6];
                                        String endDate = refreshParams[7];
                                        String productFilter = refreshParams[9];
                                        String ascDesc = refreshParams[10];
                                        String sortOrder = refreshParams[11];


                                        PropertyInfo[] propertyParams = new PropertyInfo[]{new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo()};

                                        propertyParams[0].setName("lnEntireExch");
                                        propertyParams[0].setValue(entireExch);
                                        propertyParams[1].setName("lcExchangecode");
                                        propertyParams[1].setValue(exchangeCode);
                                        propertyParams[2].setName("lnEntireBookType");
                                        propertyParams[2].setValue(entireBookType);
                                        propertyParams[3].setName("lcBookTypeCode");
                                        propertyParams[3].setValue(bookTypeCode);
                                        propertyParams[4].setName("lnStartSettlement");
                                        propertyParams[4].setValue(startSettlement);
                                        propertyParams[5].setName("lnEndSettlement");
                                        propertyParams[5].setValue(endSettlement);
                                        propertyParams[6].setName("ldStartdate");
                                        propertyParams[6].setValue(startDate);
                                        propertyParams[7].setName("ldEnddate");
                                        propertyParams[7].setValue(endDate);
                                        propertyParams[8].setName("lnIgnoreFirmnumber");
                                        propertyParams[8].setValue(0);
                                        propertyParams[9].setName("lcMethodType");
                                        propertyParams[9].setValue(Constants.GCNOSAngleSelection);
                                        propertyParams[10].setName("lnDatasessionid");
                                        propertyParams[10].setValue(1);
                                        propertyParams[11].setName("lcBackend");
                                        propertyParams[11].setValue("Oracle");
                                        propertyParams[12].setName("lcDbfalias");
                                        propertyParams[12].setValue("Actdbf");
                                        propertyParams[13].setName("lcClientcode");
                                        propertyParams[13].setValue(Constants.LD_UID);
                                        propertyParams[14].setName("lcSubString");
                                        propertyParams[14].setValue("");
                                        propertyParams[15].setName("lnIgnoreExchange");
                                        propertyParams[15].setValue(1);
                                        propertyParams[16].setName("lcHavingfilter");
                                        propertyParams[16].setValue("");
                                        propertyParams[17].setName("lcTransactionType");
                                        propertyParams[17].setValue("All");
                                        propertyParams[18].setName("lbIgnorebroughtfowrward");
                                        propertyParams[18].setValue(false);
                                        propertyParams[19].setName("lcChargeSelection");
                                        propertyParams[19].setValue("");
                                        propertyParams[20].setName("lcFirmnumber");
                                        propertyParams[20].setValue(Constants.ConLDFirmNum);
                                        propertyParams[21].setName("lcFinancialYear");
                                        propertyParams[21].setValue(Constants.ConLDFinYrs);
                                        propertyParams[22].setName("lcBranchId");
                                        propertyParams[22].setValue(Constants.ConBranchId);

                                        propertyParams[23].setName("lcDataString");
                                        propertyParams[23].setValue(Constants.LD_ConStr);
                                        propertyParams[24].setName("lcMenuName");

                                        // The suffix after '~' is the only thing that
                                        // distinguishes this PDF request from the refresh and
                                        // Excel requests.
                                        if (Constants.FinancialType.equals("")) {
                                            propertyParams[24].setValue("LD Global Cash Net Outstanding~PDF");
                                        } else {
                                            propertyParams[24].setValue("Real Family Cash Net Outstanding~PDF");
                                        }

                                        propertyParams[25].setName("lcJasonOutput");
                                        propertyParams[25].setValue("j");

                                        propertyParams[26].setName("lcProductFilter");
                                        propertyParams[26].setValue(productFilter);
                                        propertyParams[27].setName("lcScripFilter");
                                        propertyParams[27].setValue("");
                                        propertyParams[28].setName("tnStrikeprice");
                                        propertyParams[28].setValue("0");
                                        propertyParams[29].setName("tcOptiontype");
                                        propertyParams[29].setValue("");
                                        propertyParams[30].setName("tcSortorder");
                                        propertyParams[30].setValue(sortOrder);
                                        propertyParams[31].setName("tnAscdesc");
                                        propertyParams[31].setValue(ascDesc);

                                        // makePdfService returns immediately. The download and
                                        // share happen later, in pdfHandler.
                                        makePdfService("getGlobalOutstanding", propertyParams);
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                            }).setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = alertBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();
                }
            }
        });


        // Long press marks the row selected in the adapter and stores its scrip code in static
        // Constants; in "family" mode it also stores the client code. It then clears
        // lastSelClient, sets longPressed and selects the tab after the current one in
        // GCNOSFragmentMain. Returning true consumes the press, so onItemClick does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    adapter.setSelectedIndex(position);
                    if (Constants.FinancialType.equals("family")) {
                        Constants.selClientCode = gcnosList.get(position).get_clientCode().trim();
                    }
                    Constants.selScripCode = gcnosList.get(position).get_scrpCode().trim();
                    Constants.lastSelClient = "";
                    Constants.longPressed = true;
                    int tabpos = GCNOSFragmentMain.tabLayout.getSelectedTabPosition();
                    // On the last tab, getTabAt(tabpos + 1) returns null, and the resulting
                    // exception is caught and swallowed.
                    GCNOSFragmentMain.tabLayout.getTabAt(tabpos + 1).select();

                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            }
        });

        // Same flow as the PDF button, differing only in the prompt text and the "~xls" menu-name
        // suffix. pdfHandler later picks the Excel MIME type from the ".xls" file name.
        downloadXlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getCount() > 0) {
                    alertBuilder.setMessage("Do you want to Download and Share Excel ?")
                            .setCancelable(false).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    try {
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.pdfOptionName = "Global Cash Net O/S Report";
                                        String[] refreshParams = Constants.RefreshPara.split("\\|", -1);
                                        String entireExch = refreshParams[0];
                                        String exchangeCode = refreshParams[1];
                                        String entireBookType = refreshParams[2];
                                        String bookTypeCode = refreshParams[3];
                                        String startSettlement = refreshParams[4];
                                        String endSettlement = refreshParams[5];
                                        String startDate = refreshParams[6];
                                        String endDate = refreshParams[7];
                                        String productFilter = refreshParams[9];
                                        String ascDesc = refreshParams[10];
                                        String sortOrder = refreshParams[11];
                                        PropertyInfo[] propertyParams = new PropertyInfo[]{new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                                new PropertyInfo()};

                                        propertyParams[0].setName("lnEntireExch");
                                        propertyParams[0].setValue(entireExch);
                                        propertyParams[1].setName("lcExchangecode");
                                        propertyParams[1].setValue(exchangeCode);
                                        propertyParams[2].setName("lnEntireBookType");
                                        propertyParams[2].setValue(entireBookType);
                                        propertyParams[3].setName("lcBookTypeCode");
                                        propertyParams[3].setValue(bookTypeCode);
                                        propertyParams[4].setName("lnStartSettlement");
                                        propertyParams[4].setValue(startSettlement);
                                        propertyParams[5].setName("lnEndSettlement");
                                        propertyParams[5].setValue(endSettlement);
                                        propertyParams[6].setName("ldStartdate");
                                        propertyParams[6].setValue(startDate);
                                        propertyParams[7].setName("ldEnddate");
                                        propertyParams[7].setValue(endDate);
                                        propertyParams[8].setName("lnIgnoreFirmnumber");
                                        propertyParams[8].setValue(0);
                                        propertyParams[9].setName("lcMethodType");
                                        propertyParams[9].setValue(Constants.GCNOSAngleSelection);
                                        propertyParams[10].setName("lnDatasessionid");
                                        propertyParams[10].setValue(1);
                                        propertyParams[11].setName("lcBackend");
                                        propertyParams[11].setValue("Oracle");
                                        propertyParams[12].setName("lcDbfalias");
                                        propertyParams[12].setValue("Actdbf");
                                        propertyParams[13].setName("lcClientcode");
                                        propertyParams[13].setValue(Constants.LD_UID);
                                        propertyParams[14].setName("lcSubString");
                                        propertyParams[14].setValue("");
                                        propertyParams[15].setName("lnIgnoreExchange");
                                        propertyParams[15].setValue(1);
                                        propertyParams[16].setName("lcHavingfilter");
                                        propertyParams[16].setValue("");
                                        propertyParams[17].setName("lcTransactionType");
                                        propertyParams[17].setValue("All");
                                        propertyParams[18].setName("lbIgnorebroughtfowrward");
                                        propertyParams[18].setValue(false);
                                        propertyParams[19].setName("lcChargeSelection");
                                        propertyParams[19].setValue("");
                                        propertyParams[20].setName("lcFirmnumber");
                                        propertyParams[20].setValue(Constants.ConLDFirmNum);
                                        propertyParams[21].setName("lcFinancialYear");
                                        propertyParams[21].setValue(Constants.ConLDFinYrs);
                                        propertyParams[22].setName("lcBranchId");
                                        propertyParams[22].setValue(Constants.ConBranchId);

                                        propertyParams[23].setName("lcDataString");
                                        propertyParams[23].setValue(Constants.LD_ConStr);
                                        propertyParams[24].setName("lcMenuName");

                                        // Excel variant of the menu name. The suffix after '~' is
                                        // what separates it from the PDF request.
                                        if (Constants.FinancialType.equals("")) {
                                            propertyParams[24].setValue("LD Global Cash Net Outstanding~xls");
                                        } else {
                                            propertyParams[24].setValue("Real Family Cash Net Outstanding~xls");
                                        }

                                        propertyParams[25].setName("lcJasonOutput");
                                        propertyParams[25].setValue("j");

                                        propertyParams[26].setName("lcProductFilter");
                                        propertyParams[26].setValue(productFilter);
                                        propertyParams[27].setName("lcScripFilter");
                                        propertyParams[27].setValue("");
                                        propertyParams[28].setName("tnStrikeprice");
                                        propertyParams[28].setValue("0");
                                        propertyParams[29].setName("tcOptiontype");
                                        propertyParams[29].setValue("");
                                        propertyParams[30].setName("tcSortorder");
                                        propertyParams[30].setValue(sortOrder);
                                        propertyParams[31].setName("tnAscdesc");
                                        propertyParams[31].setValue(ascDesc);

                                        makePdfService("getGlobalOutstanding", propertyParams);
                                    } catch (Exception e) {
                                        e.getMessage();

                                    }
                                }
                            }).setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = alertBuilder.create();
                    alert.setTitle("Share Report");
                    alert.show();
                }
            }
        });


        // A Handler built without a Looper binds to the thread running onCreateView, which is the
        // main thread, so the code it runs can touch views. Only message 1 is handled.
        pdfHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == 1) {
                    // serviceResponse is '~'-separated, and its second field is the file name. For
                    // example, "99~abc.pdf" gives "abc.pdf", which is appended to
                    // Constants.pdf1stUrl to form the download URL.
                    if(serviceResponse.contains("99")) {
                        Constants.pdfName = serviceResponse.split("\\~")[1];
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String url = Constants.pdfUrl;
                        if (shouldDownload) {
                            // The request delivers the body as a byte array to onResponse. Volley
                            // runs its listeners on the main thread by default, so the callbacks
                            // can update the progress bar and start an activity.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            if (response != null) {
                                                try {
                                                    // The target folder is Utills.downloadDirectory
                                                    // under external storage when CheckForSDCard reports
                                                    // a card, and under Environment.getRootDirectory()
                                                    // otherwise.
                                                    if (new CheckForSDCard().isSDCardPresent()) {
                                                        downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else {
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    }
                                                    // mkdir creates only the last path segment, so the
                                                    // parent storage directory must already exist.
                                                    if (!downloadDir.exists()) {
                                                        downloadDir.mkdir();
                                                    }
                                                    pdfFile = new File(downloadDir, Constants.pdfName);
                                                    // Rejects a name that would resolve outside
                                                    // downloadDir, such as "../x.pdf". The IOException
                                                    // falls to the catch below, which logs the failure
                                                    // and hides the spinner.
                                                    if (!isInsideFolder(downloadDir, pdfFile)) {
                                                        throw new IOException("Invalid file name");
                                                    }
                                                    // An existing file of the same name is kept, and
                                                    // FileOutputStream then overwrites it from the
                                                    // start.
                                                    if (!pdfFile.exists()) {
                                                        pdfFile.createNewFile();
                                                    }
                                                    FileOutputStream output = new FileOutputStream(pdfFile);

                                                    InputStream inputStream = new ByteArrayInputStream(response);
                                                    byte[] buffer = new byte[1024];
                                                    int size = 0;

                                                    // Copies the response through a 1 KB buffer. read
                                                    // returns -1 at the end of the in-memory stream.
                                                    while ((size = inputStream.read(buffer)) != -1) {
                                                        output.write(buffer, 0, size);
                                                    }

                                                    // A second copy of the same bytes goes to
                                                    // app-private storage under the same name.
                                                    // MODE_PRIVATE replaces any earlier file with that
                                                    // name.
                                                    FileOutputStream fos = getActivity().openFileOutput(Constants.pdfName,
                                                            Context.MODE_PRIVATE);
                                                    fos.write(response);

                                                    Uri path = null;
                                                    // From API 24 (N) the file is shared through the
                                                    // FileProvider authority formed from
                                                    // Constants.appPackage plus ".fileprovider", which
                                                    // must match the provider declared in the manifest.
                                                    // Older releases use a plain file URI.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                        path = FileProvider.getUriForFile(getActivity(),
                                                                Constants.appPackage + ".fileprovider", pdfFile);
                                                    } else {
                                                        path = Uri.fromFile(pdfFile);
                                                    }
                                                    // ACTION_SEND carries the file URI as EXTRA_STREAM,
                                                    // plus a subject and text. The chooser lets the user
                                                    // pick the receiving app.
                                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                                    // The Excel export uses the same handler; its .xls
                                                    // file is shared as Excel, any other file as PDF.
                                                    emailIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);

                                                    // The spinner is hidden before the chooser opens.
                                                    // The private-storage stream is closed only after
                                                    // startActivity returns.
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    startActivity(Intent.createChooser(emailIntent, "Sharing Reports Generated"));
                                                    fos.close();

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
                                    Toast.makeText(getActivity(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                }
                            }, null);
                            try {
                                // A new RequestQueue with HurlStack is created for each download.
                                // If creating or enqueuing fails, the exception is swallowed.
                                requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            // The timeout is 500000 ms. retry() rethrows the error it receives, so
                            // Volley makes no further attempt and passes the first failure to the
                            // error listener.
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
                        // Reached when serviceResponse lacks "99". makePdfService signals only for
                        // "99~", so this alert is a fallback; its OK hides the spinner.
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


        // Drives search. Clearing the box blanks the header summary, and every edit refilters the
        // adapter.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // An emptied search box also blanks the header summary views.
                if (cs.toString().equals("")) {
                    purQtyView.setText("");
                    purAvgView.setText("");
                    purValView.setText("");
                    netValView.setText("");
                    saleQtyView.setText("");
                    saleAvgView.setText("");
                    saleValView.setText("");
                    mktValView.setText("");
                    wlView.setText("");
                    whView.setText("");
                    narView.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    // Filters with the text lower-cased in the device locale. The matching rule
                    // belongs to CustAdaGCNOS.filter.
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);


                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Bound to the main thread like pdfHandler. It runs after every successful parse, from
        // startup or from refresh.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    // For example, a TotalPRofitLoss of 49.5 shows as "49.50". A new adapter is
                    // built on every parse, so the previous filter and selection are dropped.
                    String amount = decimalFormat.format(TotalPRofitLoss);
                    profitLabelView.setText(amount);
                    adapter = new CustAdaGCNOS(getActivity(), gcnosList);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };
        progressBar.setVisibility(View.VISIBLE);

        // Parses the cached report off the main thread. Any UI work from here is posted to the
        // main looper or sent through handler.
        new Thread(new Runnable() {
            public void run() {
                // Every "null" substring, including JSON null literals such as "NMARKET":null,
                // becomes "0.00" before parsing. Text values that contain "null" are changed too.
                reportData = Constants.ConGCNOSRep.replaceAll("null", "0.00");

                // An empty cached report means there is no data. The alert is posted to the main
                // looper after 1 s, because this code runs on the worker thread.
                if (reportData.equals("")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Could not connect to Server please try later");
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

                } else {
                    JsonParsing(reportData);
                }
            }
        }).start();
        return homeView;
    }


    /**
     * Runs the export web-service call on a new thread and stores the reply in serviceResponse for
     * pdfHandler. Callers must have shown the spinner already, because every outcome here ends by
     * hiding it.
     */
    public void makePdfService(final String serviceName, final PropertyInfo[] params) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String response = AndroidUtils.callWebService(serviceName, params);
                    Message res = new Message();
                    res.obj = response;
                    serviceResponse = response;
                    // Only a reply containing "99~" triggers the download. Anything else shows
                    // "Report Generation Failed" on the main looper after 50 ms.
                    if (response.contains("99~")) {
                        pdfHandler.sendEmptyMessage(1);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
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
                        }, 50);
                    }
                } catch(NullPointerException e){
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
        }).start();

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends the separator
     * so that a sibling such as "/data/dl2/f" does not count as inside "/data/dl". For example,
     * base "/data/dl" and file "/data/dl/../x.pdf" resolve to "/data/x.pdf", which fails the
     * check.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Runs on a worker thread. Null or empty input shows "Something went wrong". Otherwise it
     * reads the array "GT", builds one GCNOS per element, sums NPROLOSS into TotalPRofitLoss and
     * sends message 1 to handler. An empty array shows "No Record Found". Any exception, including
     * a JSONException from a missing required key, stops the parse before handler is messaged.
     */
    private void JsonParsing(String jsonResponse) {
        if (jsonResponse != null && !jsonResponse.equals("")) {
            try {
                // Totals are reset first, so each parse sums only its own rows.
                TotalPRofitLoss = 0.00;
                ProftlossNet = 0.00;

                JSONObject response = new JSONObject(jsonResponse);
                JSONArray jsonMainNode = response.getJSONArray("GT");

                if (jsonMainNode.length() != 0) {
                    gcnosList = new ArrayList<>();

                    for (int j = 0; j < jsonMainNode.length(); j++) {

                        GCNOS gcnos = new GCNOS();
                        // Constants.scripName is set to the column name "CSCRIPNAME" on every row.
                        Constants.scripName = "CSCRIPNAME";
                        JSONObject rowJson = jsonMainNode.getJSONObject(j);

                        // getString throws JSONException for a missing key, so CSCRIPCODE,
                        // CSCRIPNAME and NNETQTY must be present in every row, as must the
                        // unguarded fields below.
                        gcnos.setGCscrpCode(rowJson.getString("CSCRIPCODE"));
                        gcnos.setGCCShortScript(rowJson.getString("CSCRIPNAME"));
                        gcnos.setGCNetQty(rowJson.getString("NNETQTY"));
                        // Android's JSONObject.getString returns the text "null" for a JSON null,
                        // which is why each field is compared with "null". The startup path has
                        // already turned nulls into "0.00", but the refresh path parses the raw
                        // reply.
                        if (!rowJson.getString("NNETAVERAGE").toString().trim().equals("null")) {
                            if (Double.parseDouble(rowJson.getString("NNETAVERAGE")) != 0.0) {
                                Double var = 0.00;
                                // (x * 100) / 100 leaves the value as parsed. The two-decimal
                                // rounding comes from decimalFormat, so "1234.567" is stored as
                                // "1234.57".
                                var = (Double.parseDouble(rowJson.getString("NNETAVERAGE")) * 100) / 100;
                                String a = decimalFormat.format(var).toString();

                                gcnos.setGCAvg(a);
                            } else {
                                Double var = 0.00;
                                var = (Double.parseDouble(rowJson.getString("NNETAVERAGE")));
                                String a = decimalFormat.format(var).toString();
                                gcnos.setGCAvg(a);
                            }
                        } else {
                            gcnos.setGCAvg("0.00");
                        }

                        // Market rate: a non-zero value is formatted to two decimals, while zero
                        // or null is stored as "0.00".
                        if (!rowJson.getString("NMARKET").toString().trim().equals("null")) {
                            if (Double.parseDouble(rowJson.getString("NMARKET")) != 0.0) {
                                Double var = 0.00;
                                var = (Double.parseDouble(rowJson.getString("NMARKET")) * 100) / 100;
                                String a = decimalFormat.format(var).toString();
                                gcnos.setGCMktRt(a);
                            } else {
                                gcnos.setGCMktRt("0.00");
                            }
                        } else {
                            gcnos.setGCMktRt("0.00");
                        }
                        // Both negative and positive profit/loss are added to TotalPRofitLoss, and
                        // ProftlossNet keeps the last non-zero value. Zero adds nothing and is
                        // stored as "0.00". For example, rows "-100.25", "50" and "0" leave
                        // TotalPRofitLoss at -50.25 and ProftlossNet at 50.
                        if (!rowJson.getString("NPROLOSS").toString().trim().equals("null")) {
                            if (Double.parseDouble(rowJson.getString("NPROLOSS")) < 0.00) {
                                Double var = 0.00;
                                var = (Double.parseDouble(rowJson.getString("NPROLOSS")) * 100) / 100;
                                String a = decimalFormat.format(var).toString();
                                ProftlossNet = ((Double.parseDouble(rowJson.getString("NPROLOSS")) * 100) / 100);
                                TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                                gcnos.setGCProLoss(a);

                            } else if (Double.parseDouble(rowJson.getString("NPROLOSS")) > 0.00) {
                                Double var = 0.00;
                                var = (Double.parseDouble(rowJson.getString("NPROLOSS")) * 100) / 100;

                                ProftlossNet = ((Double.parseDouble(rowJson.getString("NPROLOSS")) * 100) / 100);
                                TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                                String a = decimalFormat.format(var).toString();
                                gcnos.setGCProLoss(a);

                            } else {
                                TotalPRofitLoss = TotalPRofitLoss + 0.00;
                                gcnos.setGCProLoss("0.00");

                            }

                        } else {
                            gcnos.setGCProLoss("0.00");
                        }
                        // Quantities and averages are stored as received, without reformatting.
                        // onItemClick formats the averages when it shows them.
                        if (!rowJson.getString("NPURCHQTY").toString().trim().equals("null")) {
                            gcnos.setGCPurQty(rowJson.getString("NPURCHQTY"));
                        } else {
                            gcnos.setGCPurQty("0.00");
                        }

                        if (!rowJson.getString("NPAVERAGE").toString().trim().equals("null")) {
                            gcnos.setGCPurAvg(rowJson.getString("NPAVERAGE"));
                        } else {
                            gcnos.setGCPurAvg("0.00");
                        }

                        // Purchase value is formatted to two decimals here, so "2500" is stored as
                        // "2500.00".
                        if (!rowJson.getString("NPURCHVALUE").toString().trim().equals("null")) {
                            Double var = 0.00;
                            var = (Double.parseDouble(rowJson.getString("NPURCHVALUE")) * 100) / 100;
                            String a = decimalFormat.format(var).toString();
                            gcnos.setGCPurVal(a);
                        } else {
                            gcnos.setGCPurVal("0.00");
                        }
                        if (!rowJson.getString("NSALESQTY").toString().trim().equals("null")) {
                            gcnos.setGCSaleQty(rowJson.getString("NSALESQTY"));
                        } else {
                            gcnos.setGCSaleQty("0.00");
                        }
                        if (!rowJson.getString("NSAVERAGE").toString().trim().equals("null")) {
                            gcnos.setGCSaleAvg(rowJson.getString("NSAVERAGE"));
                        } else {
                            gcnos.setGCSaleAvg("0.00");
                        }
                        // NSALESVALUE is optional. When the key is absent, the row's sale value is
                        // not set here.
                        if (rowJson.has("NSALESVALUE")) {
                            if (!rowJson.getString("NSALESVALUE").toString().trim().equals("null")) {
                                Double var = 0.00;
                                var = (Double.parseDouble(rowJson.getString("NSALESVALUE")) * 100) / 100;
                                String a = decimalFormat.format(var).toString();
                                gcnos.setGCSaleVal(a);
                            } else {
                                gcnos.setGCSaleVal("0.00");
                            }
                        }

                        // Net value: non-zero values are formatted to two decimals, and zero or
                        // null becomes "0.00".
                        if (!rowJson.getString("NNETVALUE").toString().trim().equals("null")) {
                            if (Double.parseDouble(rowJson.getString("NNETVALUE")) != 0.0) {
                                Double var = 0.00;
                                var = (Double.parseDouble(rowJson.getString("NNETVALUE")) * 100) / 100;
                                String a = decimalFormat.format(var).toString();
                                gcnos.setGCNetVal(a);
                            } else {
                                gcnos.setGCNetVal("0.00");
                            }
                        } else {
                            gcnos.setGCNetVal("0.00");
                        }

                        // Market value and the 52-week low and high are stored as received, with
                        // "0.00" for null.
                        if (!rowJson.getString("NMARKVALUE").toString().trim().equals("null")) {
                            gcnos.setGCMktVal(rowJson.getString("NMARKVALUE"));
                        } else {
                            gcnos.setGCMktVal("0.00");
                        }
                        if (!rowJson.getString("N52WEEKLOW").toString().trim().equals("null")) {
                            gcnos.setGC52WL(rowJson.getString("N52WEEKLOW"));
                        } else {
                            gcnos.setGC52WL("0.00");
                        }
                        if (!rowJson.getString("N52WEEKHIGH").toString().trim().equals("null")) {
                            gcnos.setGC52WH(rowJson.getString("N52WEEKHIGH"));
                        } else {
                            gcnos.setGC52WH("0.00");
                        }
                        // Optional trade statistics. A null or blank value becomes "0" for the
                        // trade count, "0.00" for traded-today and today's profit/loss, and "N.A"
                        // for the last-update date. When a key is missing, that field is not set.
                        if (rowJson.has("NNOOFTRADES")) {
                            if (rowJson.getString("NNOOFTRADES").trim().equals("null") || rowJson.getString("NNOOFTRADES").trim().equals(null) || rowJson.getString("NNOOFTRADES").trim().equals("")) {
                                gcnos.set_noTrades("0");
                            } else {
                                gcnos.set_noTrades(rowJson.getString("NNOOFTRADES").trim());
                            }
                        }
                        if (rowJson.has("NVOLTRADEDTODAY")) {
                            if (rowJson.getString("NVOLTRADEDTODAY").trim().equals("null") || rowJson.getString("NVOLTRADEDTODAY").trim().equals(null) || rowJson.getString("NVOLTRADEDTODAY").trim().equals("")) {
                                gcnos.set_tradeToday("0.00");
                            } else{
                                gcnos.set_tradeToday(rowJson.getString("NVOLTRADEDTODAY").trim());
                            }
                        }
                        if (rowJson.has("DLASTUPDATEDATE")) {
                            if (rowJson.getString("DLASTUPDATEDATE").trim().equals("null") || rowJson.getString("DLASTUPDATEDATE").trim().equals(null) || rowJson.getString("DLASTUPDATEDATE").trim().equals("")) {
                                gcnos.set_lastUpdateDate("N.A");
                            } else{
                                gcnos.set_lastUpdateDate(rowJson.getString("DLASTUPDATEDATE").trim());
                            }
                        }
                        if (rowJson.has("NTODAYPROLOSS")) {
                            if (rowJson.getString("NTODAYPROLOSS").trim().equals("null") || rowJson.getString("NTODAYPROLOSS").trim().equals(null) || rowJson.getString("NTODAYPROLOSS").trim().equals("")) {
                                gcnos.set_todayPrLoss("0.00");
                            } else{
                                gcnos.set_todayPrLoss(rowJson.getString("NTODAYPROLOSS").trim());
                            }
                        }
                        // Fields used only in the detail report modes default to a single space
                        // when missing, null or blank.
                        if (rowJson.has("CEXCHCODE")) {
                            if (rowJson.getString("CEXCHCODE").trim().equals("null") || rowJson.getString("CEXCHCODE").trim().equals(null) || rowJson.getString("CEXCHCODE").trim().equals("")) {
                                gcnos.set_exchange(" ");
                            } else{
                                gcnos.set_exchange(rowJson.getString("CEXCHCODE").trim());

                            }
                        } else {
                            gcnos.set_exchange(" ");
                        }
                        if (rowJson.has("DTRANSACTIONDATE")) {
                            if (rowJson.getString("DTRANSACTIONDATE").trim().equals("null") || rowJson.getString("DTRANSACTIONDATE").trim().equals(null) || rowJson.getString("DTRANSACTIONDATE").trim().equals("")) {
                                gcnos.set_txnDate(" ");
                            } else{
                                gcnos.set_txnDate(rowJson.getString("DTRANSACTIONDATE").trim());
                            }
                        } else {
                            gcnos.set_txnDate(" ");
                        }
                        if (rowJson.has("CBOOKTYPE")) {
                            if (rowJson.getString("CBOOKTYPE").trim().equals("null") || rowJson.getString("CBOOKTYPE").trim().equals(null) || rowJson.getString("CBOOKTYPE").trim().equals("")) {
                                gcnos.set_bookType(" ");
                            } else{
                                gcnos.set_bookType(rowJson.getString("CBOOKTYPE").trim());
                            }
                        } else {
                            gcnos.set_bookType(" ");
                        }
                        if (rowJson.has("NSETTLEMENT")) {
                            if (rowJson.getString("NSETTLEMENT").trim().equals("null") || rowJson.getString("NSETTLEMENT").trim().equals(null) || rowJson.getString("NSETTLEMENT").trim().equals("")) {
                                gcnos.set_settlement(" ");
                            } else{
                                gcnos.set_settlement(rowJson.getString("NSETTLEMENT").trim());
                            }
                        } else {
                            gcnos.set_settlement(" ");
                        }
                        // Family mode only: client count, client name from FIBSACCT and client
                        // code from CCLIENTCODE, each left blank when missing. The long-press
                        // handler reads the client code.
                        if (!Constants.FinancialType.equals("")) {
                            if (rowJson.has("NTOTALCLIENTS")) {
                                if (rowJson.getString("NTOTALCLIENTS").trim().equals("null") || rowJson.getString("NTOTALCLIENTS").trim().equals(null) || rowJson.getString("NTOTALCLIENTS").trim().equals("")) {
                                    gcnos.set_noClients(" ");
                                } else{
                                    gcnos.set_noClients(rowJson.getString("NTOTALCLIENTS").trim());
                                }
                            } else {
                                gcnos.set_noClients(" ");
                            }
                            if (rowJson.has(fibsAccountKey) && !rowJson.getString(fibsAccountKey).trim().equals("null")) {
                                gcnos.set_clientName(rowJson.getString(fibsAccountKey).trim());
                            } else {
                                gcnos.set_clientName("");
                            }
                            if (rowJson.has(clientCodeKey) && !rowJson.getString(clientCodeKey).trim().equals("null")) {
                                gcnos.set_clientCode(rowJson.getString(clientCodeKey).trim());
                            } else {
                                gcnos.set_clientCode("");
                            }
                        }
                        gcnosList.add(gcnos);

                    }
                    // Message 1 hands the finished list to the main thread, where handler builds
                    // the adapter and sets the total.
                    handler.sendEmptyMessage(1);
                } else {
                    // An empty "GT" array posts a "No Record Found" alert; its OK resets the
                    // spinner and refresh indicator.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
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

            } catch (Exception e) {
                // On failure the spinner and refresh indicator are reset, and the list view is not
                // rebound.
                MyApplication.getInstance().trackException(e);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 100);
            }
        } else {
            // Null or empty input posts a "Something went wrong" alert whose OK resets the spinner
            // and refresh indicator.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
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
    }
    /**
     * Runs the refresh web-service call on a new thread after checking connectivity through
     * AppStatus. With no connection it posts an alert whose OK re-enables the list and search box.
     * A reply goes to fileHandler, which screens out known error texts, extracts the JSON and
     * parses it on yet another thread.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] params) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {
                        // A blocking network call, which is why it runs on this worker thread.
                        String response = AndroidUtils.callWebService(serviceName,
                                params);
                        Message res = new Message();
                        res.obj = response;
                        fileHandler(response);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchEdit.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                } catch(NullPointerException e){
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                }
            }
            // Rechecks connectivity, then either alerts on a known error reply or extracts and
            // parses the report. Either way it clears the spinner and refresh indicator after 1 s.
            private void fileHandler(String response) {
                try {
                    if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {
                        // Replies equal to these exception texts, or containing the
                        // host-resolution message, are treated as a failure to reach the server.
                        // The alert appears after 1 s.
                        if (response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || response.trim().equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server Please Try Later");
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
                        } else {
                            // The JSON is the third '~' field, so "x~y~{"GT":[...]}" gives
                            // {"GT":[...]}. Because only parts[2] is kept, the payload must not
                            // itself contain '~'. A reply with fewer than three fields throws into
                            // the generic catch below.
                            String[] parts = response.split("\\~", -1);
                            temp = parts[2];

                            Thread parseThread = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // A third field of "No Internet" re-enables the list and
                                        // search box with a toast. Anything else is treated as
                                        // JSON.
                                        if (temp.equals("No Internet")) {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getActivity(),
                                                            "Check Internet Connection", Toast.LENGTH_LONG).show();
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    swipeRefresh.setRefreshing(false);
                                                    listView.setEnabled(true);
                                                    searchEdit.setEnabled(true);
                                                }
                                            }, 50);
                                        } else {
                                            // The "Data Refreshed" toast and the re-enabling are
                                            // posted before parsing starts, so they appear whether
                                            // or not the parse succeeds.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getActivity(),
                                                            "Data Refreshed", Toast.LENGTH_SHORT).show();
                                                    swipeRefresh.setRefreshing(false);
                                                    listView.setEnabled(true);
                                                    searchEdit.setEnabled(true);
                                                }
                                            }, 50);
                                            JsonParsing(temp);
                                        }
                                    } catch(NullPointerException e){
                                        MyApplication.getInstance().trackException(e);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                swipeRefresh.setRefreshing(false);
                                                Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 100);
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                swipeRefresh.setRefreshing(false);
                                                Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 100);
                                    }
                                }

                            });
                            parseThread.start();
                        }
                        // Whichever branch ran, the spinner and refresh indicator are cleared
                        // after 1 s, even if the parse thread is still running.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // Connectivity dropped between the two checks. The alert's OK resets the
                        // indicators and re-enables the list and search box.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Internet Connection");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefresh.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchEdit.setEnabled(true);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    }
                } catch(NullPointerException e){
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                } catch (Exception e) {
                    // Other failures, such as a reply with too few '~' fields, are reported and
                    // the UI is reset and re-enabled after 100 ms. AndroidUtils.showPopup also
                    // gets the exception text.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            listView.setEnabled(true);
                            searchEdit.setEnabled(true);
                            Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    AndroidUtils.showPopup(getActivity(), e.toString());

                }
            }

        }).start();

    }
}
