/*
 * Shows the detail of one voucher or bill chosen elsewhere and lets the user export it as a PDF or
 * spreadsheet and share it. A pending selection in Constants.selVoucher, with the pipe-separated
 * fields in Constants.LongPressData, makes ServiceCall build a getClientBill SOAP request, which
 * initiateSerViceCall runs on a background thread. Its reply handler reads a "99~" reply and, for
 * a plain load, passes JSON sections to parseBoxDetails, parseVoucherRows or parseBillRows, which
 * post the list, totals and header boxes to the main thread. For an export the same call returns a
 * file name, which is downloaded with Volley, saved and offered through a share chooser.
 */
package com.dramerio.drawerwithswipetabs;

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
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaFinRecPayJv;
import com.dramerio.CustAdapter.CustAdaNNBill;
import com.dramerio.CustAdapter.FinBoxDetailsGetset;
import com.dramerio.CustAdapter.FinNNBillGetSet;
import com.dramerio.CustAdapter.FinRecPayJVGetSet;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The fragment is its own row click listener, so a tap on any list row goes to onItemClick, which
 * opens a popup built from the matching entry of recPayList or billList depending on reportType.
 */
public class FinanTabTwoFrag extends Fragment implements AdapterView.OnItemClickListener {

    View fragmentView;
    ListView statListView;
    CustAdaFinRecPayJv recPayAdapter;
    CustAdaNNBill billAdapter;
    /**
     * totalCreditText gets the credit sum for vouchers and the grand total for bills;
     * totalDebitText is written only by the voucher path, so after a bill load it keeps whatever
     * it last showed.
     */
    TextView marqueeLabel, marqueeLabel2, totalCreditText, totalDebitText, grandTotalLabel, yearsLabel;
    EditText searchEdit;
    LinearLayout reportLayout, totalViewLayout, boxLayout1, boxLayout2;
    ProgressBar progressBar;
    ImageView pdfButton, excelButton;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared list headings; parseVoucherRows and parseBillRows relabel them and switch their
     * visibility, so the same header row serves both report layouts.
     */
    TextView columnText1, columnText2, columnText3, columnText4, columnText5, columnTextP;
    /**
     * Header box values. The voucher path fills all eleven from the first box-detail row, while
     * the bill path fills only the first seven from voucherParts and hides the two box layouts
     * holding the rest.
     */
    TextView boxText1, boxText2, boxText3, boxText4, boxText5, boxText6, boxText7, boxText8, boxText9, boxText10, boxText11;
    /**
     * Box labels that change by report: the bill path renames the first two to bill number and
     * date, and a voucher whose number starts with "JV" renames the last two.
     */
    TextView boxLabel1, boxLabel2, boxLabel10, boxLabel11;
    // Request queue for the report download
    RequestQueue requestQueue;
    // Tag of the report download request
    public static final String TAG = "Download PDF";

    // JSON keys of the voucher rows
    final String accountCodeKey = "ACCOUNTCODE";
    final String accountNameKey = "ACCOUNTNAME";
    final String drCrKey = "DRCR";
    final String drAmountKey = "DRAMOUNT";
    final String crAmountKey = "CRAMOUNT";
    final String narrationKey = "NARRATION";
    final String narration2Key = "NARRATION2";
    final String narration3Key = "NARRATION3";
    final String narration4Key = "NARRATION4";
    final String bankNameKey = "BANKNAME";
    final String accountKey = "ACCOUNT";
    final String chequeKey = "CHEQUE";
    // JSON keys of the bill rows
    final String scripCodeKey = "CSCRIPCODE";
    final String scripNameKey = "CSCRIPNAME";
    final String optionTypeKey = "COPTIONTYPE";
    final String strikePriceKey = "NSTRIKEPRICE";
    final String nnDrAmountKey = "NDRAMOUNT";
    final String nnCrAmountKey = "NCRAMOUNT";
    final String crQuantityKey = "NCRQUANTITY";
    final String crMarkerKey = "CCRMARKER";
    final String crRateKey = "NCRRATE";
    final String drQuantityKey = "NDRQUANTITY";
    final String drRateKey = "NDRRATE";
    final String drMarkerKey = "CDRMARKER";
    final String expiryDateKey = "DEXPIRYDATE";
    final String drCrQuantityKey = "DrCrQty";
    final String drCrRateKey = "DrCrRate";
    final String drCrAmountKey = "DrCrAmount";
    final String drCrMarkerKey = "DrCrMarker";
    final String multiplyKey = "NMULTIPLY";
    final String invoiceNumberKey = "INVOICENUMBER";
    final String invoiceDateKey = "INVOICEDATE";
    // JSON keys of the box details
    final String billNumberKey = "CBNUMBER";
    final String voucherDateKey = "VOUCHERDATE";
    final String branchCodeKey = "BRANCHCODE";
    final String exchangeKey = "EXCHANGE";
    final String bookTypeKey = "BOOKTYPE";
    final String settlementKey = "SETTLEMENT";
    final String productDescriptionKey = "CPRODUCTDESCRIPTION";
    final String cashBankKey = "CASHBANK";
    /**
     * Same JSON key string as chequeKey, kept separately for the box-detail cheque so each key
     * group stays self-contained.
     */
    final String chequeNoKey = "CHEQUE";
    final String payModeKey = "PAYMODE";
    final String purposeKey = "CPURPOSE";

    /**
     * Raw reply of the latest getClientBill call. ServiceCall clears it before each request, the
     * reply handler stores the result here, and the "99~" split and the "01~" message are read
     * from it.
     */
    String lastResponse = "";
    /**
     * Set to "start" by ServiceCall; the worker thread hands the reply to its handler only while
     * this is not "stop", so a value of "stop" makes a finished call's result be ignored.
     */
    String serviceState = "";
    /**
     * Row lists for the two report kinds. Each non-empty parse replaces the list with a new one,
     * and onItemClick indexes it by the tapped position, so it must match what the adapter was
     * built from.
     */
    List<FinRecPayJVGetSet> recPayList = new ArrayList<>();
    List<FinNNBillGetSet> billList = new ArrayList<>();
    /**
     * Set to "refresh" by the export buttons and the swipe gesture. ServiceCall hides the report
     * and total layouts only when this is not "refresh", so a reload started by those actions
     * keeps the current data on screen.
     */
    String actionMode = "";
    /**
     * Export mode for the next reply. ServiceCall turns the flags into the menu-name suffix, the
     * reply handler uses them to choose between showing rows and downloading a file, and
     * excelRequested also picks the share MIME type.
     */
    boolean pdfRequested = false, excelRequested = false;
    /**
     * Fields of Constants.LongPressData split on "|". Index 0 is the voucher or bill number and
     * index 2 the book type, which drives the "FU" column layout; the bill path also reads indexes
     * 6 and 7.
     */
    String[] voucherParts;
    /**
     * Which report is showing, "pay" for vouchers or "bill" for bills. The search filter and
     * onItemClick pick their adapter and list by it, and it starts as "pay" before any reply
     * arrives.
     */
    String reportType = "pay";
    /**
     * Two fixed decimals with no grouping: "1500" becomes "1500.00" and "7.5" becomes "7.50". It
     * is used both for stored row amounts and for the summed totals.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    /**
     * Header rows parsed for a voucher; only the first entry is ever displayed.
     */
    List<FinBoxDetailsGetset> boxDetails;
    String pendingValue = "";
    /**
     * Target folder and file of the last downloaded export, assigned inside the Volley success
     * callback just before the bytes are written.
     */
    File downloadDir = null, downloadFile = null;
    Handler mainHandler = null;
    String statusMessage = "";

    /**
     * Checked before the export download is queued; when false the file name and URL are still
     * stored in Constants but nothing is fetched.
     */
    boolean shouldDownload = true;

    /**
     * Reloads when the tab becomes visible and a selection is pending. ServiceCall clears
     * Constants.selVoucher, so repeated visibility changes do not re-request the same voucher.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(!Constants.selVoucher.equals("")){
                // Shows the spinner and hides old content, and resets both export flags so the
                // reply is rendered as rows instead of being treated as a download.
                progressBar.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.INVISIBLE);
                totalViewLayout.setVisibility(View.INVISIBLE);
                pdfRequested = excelRequested = false;
                ServiceCall();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        fragmentView = inflater.inflate(R.layout.fragment_finan_tab_two, container,
                false);
        // Any failure while wiring the views is caught so the fragment still returns its view; the
        // catch puts the controls back into an idle state.
        try {
            // Replaces the process-wide VM policy with one built with no detections enabled, so
            // StrictMode stops reporting VM-level events anywhere in the app from this point on.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            pdfButton = fragmentView.findViewById(R.id.pdf);
            excelButton = fragmentView.findViewById(R.id.xls);
            reportLayout = fragmentView.findViewById(R.id.reportLayout);
            totalViewLayout = fragmentView.findViewById(R.id.totalview);
            statListView = fragmentView.findViewById(R.id.lstFinStat);

            progressBar = fragmentView.findViewById(R.id.basic);
            // Tints the indeterminate spinner by multiplying its drawable with the given colour.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

            totalCreditText = fragmentView.findViewById(R.id.txtgrm2);
            totalDebitText = fragmentView.findViewById(R.id.txtgrm);
            grandTotalLabel = fragmentView.findViewById(R.id.lblgrm);
            yearsLabel = fragmentView.findViewById(R.id.lblyrs);

            searchEdit = fragmentView.findViewById(R.id.search);
            marqueeLabel = fragmentView.findViewById(R.id.lblmarquee);
            marqueeLabel2 = fragmentView.findViewById(R.id.lblmarquee1);
            swipeRefreshLayout = fragmentView.findViewById(R.id.swipeToRefresh);
            columnText1 = fragmentView.findViewById(R.id.txt1);
            columnText2 = fragmentView.findViewById(R.id.txt2);
            columnText3 = fragmentView.findViewById(R.id.txt3);
            columnText4 = fragmentView.findViewById(R.id.txt4);
            columnText5 = fragmentView.findViewById(R.id.txt5);
            columnTextP = fragmentView.findViewById(R.id.txtP);
            boxText1 = fragmentView.findViewById(R.id.txtBox1);
            boxText2 = fragmentView.findViewById(R.id.txtBox2);
            boxText3 = fragmentView.findViewById(R.id.txtBox3);
            boxText4 = fragmentView.findViewById(R.id.txtBox4);
            boxText5 = fragmentView.findViewById(R.id.txtBox5);
            boxText6 = fragmentView.findViewById(R.id.txtBox6);
            boxText7 = fragmentView.findViewById(R.id.txtBox7);
            boxText8 = fragmentView.findViewById(R.id.txtBox8);
            boxText9 = fragmentView.findViewById(R.id.txtBox9);
            boxText10 = fragmentView.findViewById(R.id.txtBox10);
            boxText11 = fragmentView.findViewById(R.id.txtBox11);
            boxLabel1 = fragmentView.findViewById(R.id.lblbox1);
            boxLabel2 = fragmentView.findViewById(R.id.lblBox2);
            boxLabel10 = fragmentView.findViewById(R.id.lblBox10);
            boxLabel11 = fragmentView.findViewById(R.id.lblBox11);
            boxLayout1 = fragmentView.findViewById(R.id.layBox1);
            boxLayout2 = fragmentView.findViewById(R.id.layBox2);

            statListView.setOnItemClickListener(this);

            // First load for a selection made before the view existed. Unlike setUserVisibleHint
            // this test trims, so a selection of only spaces does not load here.
            if (!Constants.selVoucher.trim().equals("")) {
                progressBar.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.INVISIBLE);
                totalViewLayout.setVisibility(View.INVISIBLE);
                // Resets both export flags so this first reply is shown as rows rather than
                // downloaded.
                pdfRequested = excelRequested = false;
                ServiceCall();
            }

            // Export to PDF. Setting actionMode to "refresh" keeps the current report visible
            // during the call, and the confirmation dialog appears on the main looper after a
            // one-second delay.
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionMode = "refresh";
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Not cancellable, so the dialog closes only through its Yes or No
                            // button.
                            final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Do you want to Download and Share Pdf ?");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // The flag stays set after this request. A later plain reload
                                    // relies on the paths that reset both flags to false.
                                    pdfRequested = true;
                                    excelRequested = false;
                                    progressBar.setVisibility(View.VISIBLE);
                                    // With pdfRequested set, ServiceCall sends the menu name with
                                    // the "~PDF" suffix and the reply handler takes the download
                                    // branch.
                                    ServiceCall();
                                }
                            });

                            // Negative button; cancelling just closes the dialog and leaves the
                            // flags and the report as they were.
                            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.cancel();
                                }
                            });

                            alertDialog.show();
                        }
                    }, 1000);
                }
            });

            // Export to spreadsheet, with the same delayed confirmation flow as the PDF button.
            excelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionMode = "refresh";
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Do you want to Download and Share Excel ?");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Excel export sets excelRequested alone. The menu name then
                                    // ends with "~xls".
                                    excelRequested = true;
                                    pdfRequested = false;
                                    progressBar.setVisibility(View.VISIBLE);
                                    // ServiceCall sends the "~xls" menu name; the downloaded file
                                    // is later shared as "application/vnd.ms-excel".
                                    ServiceCall();
                                }
                            });

                            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.cancel();
                                }
                            });

                            alertDialog.show();
                        }
                    }, 1000);
                }
            });

            // Colours the pull-to-refresh spinner cycles through.
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);

            // Pull-to-refresh reloads the same voucher as a plain view: export flags are cleared
            // and the search box emptied before the call.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        actionMode = "refresh";
                        pdfRequested = excelRequested = false;
                        // Clearing the text fires afterTextChanged, which filters the current
                        // adapter with an empty string before the reload starts.
                        searchEdit.setText("");
                        searchEdit.clearFocus();
                        ServiceCall();
                    } catch (Exception ex) {
                        String error = ex.getMessage();
                        progressBar.setVisibility(View.INVISIBLE);
                        statListView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            // Live filter for the visible list; only afterTextChanged does any work.
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Lowercased with the default locale so that filtering matches regardless
                        // of the letter case the user types.
                        String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                        // Chooses the adapter by reportType. Before the first reply both adapters
                        // are null, so typing then throws and the catch just re-enables the
                        // controls.
                        if (reportType.trim().equalsIgnoreCase("pay")) {
                            recPayAdapter.filter(text);
                        } else {
                            billAdapter.filter(text);
                        }
                    } catch (Exception e) {
                        String error = e.getMessage();
                        statListView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

        } catch (Exception ex) {
            // Failure during setup leaves the view returned with controls enabled and the spinner
            // hidden.
            String error = ex.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
            statListView.setEnabled(true);
            searchEdit.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
        return fragmentView;
    }

    /**
     * Builds and sends the getClientBill request for the voucher described in
     * Constants.LongPressData. It takes the export flags and actionMode as set by the caller,
     * clears pending state, and hands the fourteen properties to initiateSerViceCall, which does
     * the network work off the main thread.
     */
    private void ServiceCall() {
        try {
            // Clearing the last reply and the pending selection here marks the selection as
            // consumed, so setUserVisibleHint and onCreateView will not fire a second request for
            // it.
            lastResponse = "";
            serviceState = "start";
            Constants.selVoucher = "";

            try {
                // Hides the soft keyboard using the list's window token; a failure here is caught
                // locally so the request still goes out.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(statListView.getWindowToken(), 0);
            } catch (Exception e) {
                String error = e.getMessage();
                progressBar.setVisibility(View.INVISIBLE);
                statListView.setEnabled(true);
                searchEdit.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
            }

            // A first load hides the old report and totals; refresh-style calls keep them visible
            // until new data is posted.
            if (!actionMode.equals("refresh")) {
                reportLayout.setVisibility(View.INVISIBLE);
                totalViewLayout.setVisibility(View.INVISIBLE);
            }

            if (pdfRequested || excelRequested) {
                // do nothing
            }

            // The -1 limit keeps empty and trailing fields, e.g. "A|B||D|" gives five parts with
            // "" at indexes 2 and 4. Without it trailing empties would be dropped and later fixed
            // indexes such as voucherParts[7] could be missing.
            voucherParts = Constants.LongPressData.split("\\|", -1);

            // Fields 0 to 5 become the voucher number, exchange, book type, settlement,
            // transaction date and product code parameters; fewer than six parts throws and the
            // catch resets the UI.
            String voucherNumber = voucherParts[0];
            String exchange = voucherParts[1];
            String bookType = voucherParts[2];
            String settlement = voucherParts[3];
            String date = voucherParts[4];
            String productCode = voucherParts[5];

            if (pdfRequested && excelRequested && reportType.trim().equals("pay")) {
                Encryption encr = new Encryption();
                date = encr.Date(voucherParts[8]);
            }

            // Fourteen properties in the order the getClientBill service is called with; index 13
            // is filled below with the menu name.
            final PropertyInfo[] prop = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                    new PropertyInfo()};

            // Indexes 0 to 6 carry the firm, login, connection string, financial year, branch and
            // client values held in Constants; the branch id is trimmed before sending.
            prop[0].setName("lcFirmNumber");
            prop[0].setValue(Constants.ConLDFirmNum);
            prop[1].setName("lcUserName");
            prop[1].setValue(Constants.LdDatabaseId);
            prop[2].setName("lcPassword");
            prop[2].setValue(Constants.LdDatabasePwd);
            prop[3].setName("lcDataString");
            prop[3].setValue(Constants.LD_ConStr);
            prop[4].setName("lcFinancialYear");
            prop[4].setValue(Constants.FinancialYear);
            prop[5].setName("lcBranchId");
            prop[5].setValue(Constants.ConBranchId.trim());
            prop[6].setName("lcClientCode");
            prop[6].setValue(Constants.LD_UID);
            prop[7].setName("VoucherNumber");
            prop[7].setValue(voucherNumber);
            prop[8].setName("Exchange");
            prop[8].setValue(exchange);
            prop[9].setName("Booktype");
            prop[9].setValue(bookType);
            prop[10].setName("Settlement");
            prop[10].setValue(settlement);
            prop[11].setName("TransactionDate");
            prop[11].setValue(date);
            prop[12].setName("tnProductcode");
            prop[12].setValue(productCode);
            prop[13].setName("lcMenuName");

            // The menu name selects the family or single-client variant, and the suffix selects
            // the output: "~PDF" for PDF export, "~xls" for spreadsheet export, none for on-screen
            // rows. PDF wins if both flags are set.
            if (Constants.FinancialType.equals("family")) {
                if (pdfRequested) {
                    prop[13].setValue("Real Family Get Client Bill Zoom~PDF");
                } else if (excelRequested) {
                    prop[13].setValue("Real Family Get Client Bill Zoom~xls");
                } else {
                    prop[13].setValue("Real Family Get Client Bill Zoom");
                }
            } else {
                if (pdfRequested) {
                    prop[13].setValue("Get Client Bill~PDF");
                } else if (excelRequested) {
                    prop[13].setValue("Get Client Bill~xls");
                } else {
                    prop[13].setValue("Get Client Bill");
                }
            }
            // Clears any filter so the adapter that is about to be built starts unfiltered.
            searchEdit.setText("");
            searchEdit.clearFocus();

            initiateSerViceCall("getClientBill", prop);

        } catch (Exception ex) {
            String error = ex.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
            statListView.setEnabled(true);
            searchEdit.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs the SOAP call on a new thread and routes the reply through fileHandler. That handler
     * classifies the raw string and does every view change through Handlers on the main looper,
     * because this method returns as soon as the thread is started.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] prop) {
        Thread thread = new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    // Blocking web-service call; it returns the reply as a string, and connection
                    // failures arrive as exception text that fileHandler checks for.
                    String result = AndroidUtils.callWebService(serviceName, prop);
                    Message msg = new Message();
                    msg.obj = result;
                    // A reply that arrives while serviceState is "stop" is dropped without any UI
                    // change.
                    if(!serviceState.equals("stop")){
                        fileHandler(result);
                    }
                } catch (Exception ex) {
                    try {
                        String error = ex.getMessage();
                        progressBar.setVisibility(View.INVISIBLE);
                        statListView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception ex1) {
                        String error = ex1.getMessage();
                        progressBar.setVisibility(View.INVISIBLE);
                        statListView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
            // Classifies the reply as a connection failure, a "99~" success, a "01~" server
            // message, or anything else, and dispatches each case. Every branch either schedules a
            // parse or shows a dialog whose OK button re-enables the controls.
            private void fileHandler(String result) {
                try {
                    // Stored so the main-thread runnables and the "99~" split can read the same
                    // text after this method has returned.
                    lastResponse = result;
                    // Empty replies, timeouts, unresolved host names and an HTTP 500 failure all
                    // count as "server unreachable".
                    if (result.equals("java.net.SocketTimeoutException")
                            || result.trim().contains("No address associated with hostname")
                            || result.trim().equals("")
                            || result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            || result.trim().equals("")
                            || result.trim().equals("java.net.SocketTimeoutException")
                            || result.trim().contains("No address associated with hostname")) {
                        // Shown after one second on the main looper; the OK button stops the
                        // spinners and re-enables list and search.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Server cannot be connected\" + \"\\n\" + \"Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        statListView.setEnabled(true);
                                        searchEdit.setEnabled(true);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    } else {
                        // Success reply made of "~"-separated sections. For a plain load section 1
                        // is the box JSON, section 2 the voucher rows and section 3 the bill rows.
                        if (result.trim().startsWith("99~")) {
                            // The -1 limit keeps empty sections, so "99~h~~b" gives
                            // ["99","h","","b"], where an empty section 2 selects the bill path.
                            String[] responseParts = lastResponse.split("\\~", -1);
                            // Plain on-screen load; the parse methods themselves post their
                            // results to the main thread.
                            if (!pdfRequested && !excelRequested) {
                                try {
                                    // An empty voucher section means the reply is a bill, so its
                                    // rows come from section 3 and reportType becomes "bill" once
                                    // the rows are parsed.
                                    if (responseParts[2].trim().equals("")) {
                                        parseBillRows(responseParts[3]);
                                        reportType = "bill";
                                    } else {
                                        // Voucher report: the export buttons are hidden because
                                        // export is offered only for bills, and they stay hidden
                                        // until a bill load shows them again.
                                        reportType = "pay";
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                pdfButton.setVisibility(View.GONE);
                                                excelButton.setVisibility(View.GONE);
                                            }
                                        });
                                        // Box details are parsed before the voucher rows; both
                                        // post their view updates with the same 100 ms delay.
                                        parseBoxDetails(responseParts[1]);
                                        parseVoucherRows(responseParts[2]);
                                    }
                                } catch (Exception ex) {
                                    String error = ex.getMessage();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    statListView.setEnabled(true);
                                    searchEdit.setEnabled(true);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            } else {
                                // Export reply. Everything runs on the main looper because it
                                // builds Volley requests, writes files and starts activities
                                // through the fragment.
                                Handler handlerEx = new Handler(Looper.getMainLooper());
                                handlerEx.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a reply containing "99" is treated as a generated
                                        // file; any other reply shows the "Report Generation
                                        // Failed" dialog.
                                        if (result.contains("99")) {
                                            // Split without a limit; the generated file name is
                                            // section 1, e.g. "99~bill123.pdf" gives
                                            // "bill123.pdf".
                                            String[] pdfNameParts = result.split("\\~");
                                            Constants.pdfName = pdfNameParts[1];
                                            // The download URL is the configured base URL with the
                                            // file name appended, and both are stored in
                                            // Constants.
                                            Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                                            String url = Constants.pdfUrl;
                                            if (shouldDownload) {
                                                // GET request whose body arrives as raw bytes; the
                                                // success listener saves and shares them, and the
                                                // error listener only reports a network error.
                                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                                                        new Response.Listener<byte[]>() {
                                                            @Override
                                                            public void onResponse(byte[] response) {
                                                                // A null body does nothing, so the spinner stays
                                                                // visible in that case.
                                                                if (response != null) {
                                                                    try {
                                                                        // With an SD card the export folder sits under
                                                                        // external storage, otherwise under the system root
                                                                        // directory; Utills.downloadDirectory names the
                                                                        // subfolder either way.
                                                                        boolean isSDPresent = new CheckForSDCard().isSDCardPresent();
                                                                        if (isSDPresent) {
                                                                            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                                        } else {
                                                                            downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                                        }
                                                                        // mkdir creates only the last path level, so the
                                                                        // parent directory must already exist or the later
                                                                        // write fails into the catch.
                                                                        if (!downloadDir.exists()) {
                                                                            downloadDir.mkdir();
                                                                        }
                                                                        // The file name comes from the server reply, which
                                                                        // is why the following containment check runs before
                                                                        // anything is written.
                                                                        downloadFile = new File(downloadDir, Constants.pdfName);
                                                                        // Rejects a name that resolves outside the export
                                                                        // folder, for example one containing "../"; the
                                                                        // thrown IOException lands in the catch below.
                                                                        if (!isInsideFolder(downloadDir, downloadFile)) {
                                                                            throw new IOException("Invalid file name");
                                                                        }
                                                                        // An existing file with the same name is overwritten
                                                                        // by the stream opened next.
                                                                        if (!downloadFile.exists()) {
                                                                            downloadFile.createNewFile();
                                                                        }
                                                                        // Copies the response through a 1024-byte buffer:
                                                                        // 2500 bytes are written as 1024, 1024 and 452, then
                                                                        // read returns -1 and the loop ends.
                                                                        FileOutputStream fileOutput = new FileOutputStream(downloadFile);
                                                                        InputStream inputStream = new ByteArrayInputStream(response);
                                                                        byte[] buffer = new byte[1024];
                                                                        int bufferLength = 0;
                                                                        while ((bufferLength = inputStream.read(buffer)) != -1) {
                                                                            fileOutput.write(buffer, 0, bufferLength);
                                                                        }
                                                                        // A second copy under the same name goes to the
                                                                        // app's private files directory, written in one
                                                                        // call.
                                                                        FileOutputStream outputStream = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                                        outputStream.write(response);
                                                                        Uri pathUri = null;
                                                                        // From API 24 (N) on the file is shared through
                                                                        // FileProvider with the authority
                                                                        // Constants.appPackage + ".fileprovider", which must
                                                                        // match a provider declared for the app; older
                                                                        // versions use a plain file URI.
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                            pathUri = FileProvider.getUriForFile(getContext(), Constants.appPackage + ".fileprovider", downloadFile);
                                                                        } else {
                                                                            pathUri = Uri.fromFile(downloadFile);
                                                                        }
                                                                        Intent shareIntent = new Intent();
                                                                        shareIntent.setAction(Intent.ACTION_SEND);
                                                                        // The MIME type follows the export mode: spreadsheet
                                                                        // when excelRequested is set, PDF otherwise.
                                                                        shareIntent.setType(excelRequested ? "application/vnd.ms-excel" : "application/pdf");
                                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
                                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                                        // The spinner is hidden before the chooser opens,
                                                                        // because control returns only after the user picks
                                                                        // a target.
                                                                        progressBar.setVisibility(View.INVISIBLE);
                                                                        // The chooser lets the user pick the target app. The
                                                                        // stream extra carries the file and the type
                                                                        // restricts targets to handlers of the report's type.
                                                                        startActivity(Intent.createChooser(shareIntent, "Sharing Reports Generated"));
                                                                        outputStream.close();
                                                                    } catch (Exception e) {
                                                                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                                        progressBar.setVisibility(View.INVISIBLE);
                                                                        statListView.setEnabled(true);
                                                                        searchEdit.setEnabled(true);
                                                                        swipeRefreshLayout.setRefreshing(false);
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
                                                    // A new request queue with a HurlStack is created
                                                    // for each download, and the request is tagged so it
                                                    // can be found in that queue.
                                                    requestQueue = Volley.newRequestQueue(getContext(), new HurlStack());
                                                    request.setTag(TAG);
                                                    requestQueue.add(request);
                                                } catch (Exception e) {
                                                    String error = e.getMessage();
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    statListView.setEnabled(true);
                                                    searchEdit.setEnabled(true);
                                                    swipeRefreshLayout.setRefreshing(false);
                                                }
                                                // getCurrentTimeout reports 500000 milliseconds, and
                                                // retry rethrows the error it receives, which tells
                                                // Volley not to try the request again.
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
                                            // Export reply without the success code; the OK button
                                            // stops only the spinner.
                                            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage("Report Generation Failed");
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    }
                                });
                            }
                        } else if (result.startsWith("01~")) {
                            // Server message reply; the text after the three-character prefix is
                            // shown, so "01~No data" displays "No data".
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(lastResponse.trim().substring(3));
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            statListView.setEnabled(true);
                                            searchEdit.setEnabled(true);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 1000);
                        } else {
                            // Any other reply is shown to the user verbatim.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(lastResponse);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            statListView.setEnabled(true);
                                            searchEdit.setEnabled(true);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            statListView.setEnabled(true);
                            searchEdit.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 10);
                }
            }
        });
        // Nothing waits for this thread; the result reaches the UI only through the posted
        // runnables.
        thread.start();
    }

    /**
     * Turns the voucher JSON (rows under "GT") into FinRecPayJVGetSet entries, then on the main
     * thread shows the voucher columns, the credit and debit totals and a new list adapter. An
     * empty GT array posts nothing, so the previous list and the spinner stay as they were.
     */
    private void parseVoucherRows(String jsonfin) {
        try {
            JSONObject object = new JSONObject(jsonfin);
            JSONArray array = object.getJSONArray("GT");
            if (array.length() != 0) {
                recPayList = new ArrayList<FinRecPayJVGetSet>();
                for (int i = 0; i < array.length(); i++) {
                    FinRecPayJVGetSet getSet = new FinRecPayJVGetSet();
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Each field uses the same rule: a missing key, a blank value or the text
                    // "null" (what org.json getString returns for a JSON null) is stored as "".
                    if (jsonObject.has(accountCodeKey) && !jsonObject.getString(accountCodeKey).trim().equals("")
                            && !jsonObject.getString(accountCodeKey).equals("null")) {
                        getSet.set_accCode(jsonObject.getString(accountCodeKey));
                    } else {
                        getSet.set_accCode("");
                    }
                    if (jsonObject.has(accountNameKey)
                            && !jsonObject.getString(accountNameKey).trim().equals("")
                            && !jsonObject.getString(accountNameKey).equals("null")) {
                        getSet.set_accName(jsonObject.getString(accountNameKey));
                    } else {
                        getSet.set_accName("");
                    }
                    if (jsonObject.has(drCrKey) && !jsonObject.getString(drCrKey).trim().equals("")
                            && !jsonObject.getString(drCrKey).equals("null")) {
                        getSet.set_drCr(jsonObject.getString(drCrKey));
                    } else {
                        getSet.set_drCr("");
                    }
                    if (jsonObject.has(drAmountKey) && !jsonObject.getString(drAmountKey).trim().equals("")
                            && !jsonObject.getString(drAmountKey).equals("null")) {
                        // Amounts are reformatted to two decimals, so "2500" is stored as
                        // "2500.00"; a value that is not a number throws and aborts the whole
                        // parse into the catch.
                        getSet.set_drAmt(amountFormat.format(Double.parseDouble(jsonObject.getString(drAmountKey))));
                    } else {
                        getSet.set_drAmt("");
                    }
                    if (jsonObject.has(crAmountKey)
                            && !jsonObject.getString(crAmountKey).trim().equals("")
                            && !jsonObject.getString(crAmountKey).equals("null")) {
                        getSet.set_crAmt(amountFormat.format(Double.parseDouble(jsonObject.getString(crAmountKey))));
                    } else {
                        getSet.set_crAmt("");
                    }
                    if (jsonObject.has(narrationKey)
                            && !jsonObject.getString(narrationKey).trim().equals("")
                            && !jsonObject.getString(narrationKey).equals("null")) {
                        getSet.set_naration1(jsonObject.getString(narrationKey));
                    } else {
                        getSet.set_naration1("");
                    }
                    if (jsonObject.has(narration2Key)
                            && !jsonObject.getString(narration2Key).trim().equals("")
                            && !jsonObject.getString(narration2Key).equals("null")) {
                        getSet.set_naration2(jsonObject.getString(narration2Key));
                    } else {
                        getSet.set_naration2("");
                    }
                    if (jsonObject.has(narration3Key)
                            && !jsonObject.getString(narration3Key).trim().equals("")
                            && !jsonObject.getString(narration3Key).equals("null")) {
                        getSet.set_naration3(jsonObject.getString(narration3Key));
                    } else {
                        getSet.set_naration3("");
                    }
                    if (jsonObject.has(narration4Key)
                            && !jsonObject.getString(narration4Key).trim().equals("")
                            && !jsonObject.getString(narration4Key).equals("null")) {
                        getSet.set_naration4(jsonObject.getString(narration4Key));
                    } else {
                        getSet.set_naration4("");
                    }
                    if (jsonObject.has(bankNameKey) && !jsonObject.getString(bankNameKey).trim().equals("")
                            && !jsonObject.getString(bankNameKey).equals("null")) {
                        getSet.set_bankName(jsonObject.getString(bankNameKey));
                    } else {
                        getSet.set_bankName("");
                    }
                    if (jsonObject.has(accountKey) && !jsonObject.getString(accountKey).trim().equals("")
                            && !jsonObject.getString(accountKey).equals("null")) {
                        getSet.set_account(jsonObject.getString(accountKey));
                    } else {
                        getSet.set_account("");
                    }
                    if (jsonObject.has(chequeKey) && !jsonObject.getString(chequeKey).trim().equals("")
                            && !jsonObject.getString(chequeKey).equals("null")) {
                        getSet.set_cheque(jsonObject.getString(chequeKey));
                    } else {
                        getSet.set_cheque("");
                    }
                    // Invoice number and date use keys declared with the bill keys but are read
                    // for voucher rows and shown in the row popup.
                    if (jsonObject.has(invoiceNumberKey)
                            && !jsonObject.getString(invoiceNumberKey).trim().equals("")
                            && !jsonObject.getString(invoiceNumberKey).equals("null")) {
                        getSet.set_invoiceNo(jsonObject.getString(invoiceNumberKey));
                    } else {
                        getSet.set_invoiceNo("");
                    }
                    if (jsonObject.has(invoiceDateKey)
                            && !jsonObject.getString(invoiceDateKey).trim().equals("")
                            && !jsonObject.getString(invoiceDateKey).equals("null")) {
                        getSet.set_invoiceDate(jsonObject.getString(invoiceDateKey));
                    } else {
                        getSet.set_invoiceDate("");
                    }
                    recPayList.add(getSet);
                }
                // View updates are posted to the main looper 100 ms later, since this method runs
                // on the worker thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        reportLayout.setVisibility(View.VISIBLE);
                        totalViewLayout.setVisibility(View.VISIBLE);
                        // Renames the second tab of the parent fragment's static tab layout to
                        // describe the voucher view.
                        FinancialFragmentMain.tabLayout.getTabAt(1).setText("Voucher Details");
                        columnText1.setText("Acc Code");
                        columnText2.setText("DrCr");
                        columnText4.setText("Dr Amount");
                        columnText5.setText("Cr Amount");
                        columnText1.setVisibility(View.VISIBLE);
                        columnText2.setVisibility(View.VISIBLE);
                        // Voucher rows use account code, Dr/Cr, debit and credit columns; the
                        // quantity and price columns are hidden.
                        columnTextP.setVisibility(View.GONE);
                        columnText3.setVisibility(View.GONE);
                        columnText4.setVisibility(View.VISIBLE);
                        columnText5.setVisibility(View.VISIBLE);
                        try {
                            // Sums the stored two-decimal strings: credits "100.00" and "50.50"
                            // give "150.50". A row whose amount was stored as "" makes parseDouble
                            // throw, so the totals keep their old text while the adapter is still
                            // replaced below.
                            Double totalCreditDouble = 0.00, totalDebitDouble = 0.00;
                            for (int i = 0; i < recPayList.size(); i++) {
                                totalCreditDouble += Double.parseDouble(recPayList.get(i).get_crAmt());
                                totalDebitDouble += Double.parseDouble(recPayList.get(i).get_drAmt());
                            }
                            totalCreditText.setText(amountFormat.format(totalCreditDouble));
                            totalDebitText.setText(amountFormat.format(totalDebitDouble));
                        } catch (Exception e) {
                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                            statListView.setEnabled(true);
                            searchEdit.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The adapter wraps the same list object that onItemClick indexes.
                        recPayAdapter = new CustAdaFinRecPayJv(getActivity(), recPayList);
                        statListView.setAdapter(recPayAdapter);
                        marqueeLabel2.setVisibility(View.GONE);
                    }
                }, 100);
            }
        } catch (Exception ex) {
            String error = ex.getMessage();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    statListView.setEnabled(true);
                    searchEdit.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

    /**
     * Turns the bill JSON (rows under "GT") into FinNNBillGetSet entries, then on the main thread
     * shows the export buttons, the columns for the book type, the header boxes from voucherParts
     * and the summed amount. An empty GT array shows the server-unreachable dialog instead.
     */
    private void parseBillRows(String jsonfin) {
        try {
            JSONObject object = new JSONObject(jsonfin);
            JSONArray array = object.getJSONArray("GT");
            if (array.length() != 0) {
                billList = new ArrayList<FinNNBillGetSet>();
                for (int i = 0; i < array.length(); i++) {
                    FinNNBillGetSet getSet = new FinNNBillGetSet();
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.has(scripCodeKey) && !jsonObject.getString(scripCodeKey).trim().equals("")
                            && !jsonObject.getString(scripCodeKey).equals("null")) {
                        getSet.set_scripCode(jsonObject.getString(scripCodeKey));
                    } else {
                        getSet.set_scripCode("");
                    }
                    if (jsonObject.has(scripNameKey)
                            && !jsonObject.getString(scripNameKey).trim().equals("")
                            && !jsonObject.getString(scripNameKey).equals("null")) {
                        getSet.set_scripName(jsonObject.getString(scripNameKey));
                    } else {
                        getSet.set_scripName("");
                    }
                    if (jsonObject.has(optionTypeKey)
                            && !jsonObject.getString(optionTypeKey).trim().equals("")
                            && !jsonObject.getString(optionTypeKey).equals("null")) {
                        getSet.set_ot(jsonObject.getString(optionTypeKey));
                    } else {
                        getSet.set_ot("");
                    }
                    if (jsonObject.has(strikePriceKey)
                            && !jsonObject.getString(strikePriceKey).trim().equals("")
                            && !jsonObject.getString(strikePriceKey).equals("null")) {
                        // Strike price and the DrCr rate, quantity and amount are stored with two
                        // decimals; the separate Cr and Dr quantities and rates are kept as
                        // received.
                        getSet.set_price(amountFormat.format(Double.parseDouble(jsonObject.getString(strikePriceKey))));
                    } else {
                        getSet.set_price("");
                    }
                    if (jsonObject.has(nnDrAmountKey)
                            && !jsonObject.getString(nnDrAmountKey).trim().equals("")
                            && !jsonObject.getString(nnDrAmountKey).equals("null")) {
                        getSet.set_drAmt(amountFormat.format(Double.parseDouble(jsonObject.getString(nnDrAmountKey))));
                    } else {
                        getSet.set_drAmt("");
                    }
                    if (jsonObject.has(nnCrAmountKey)
                            && !jsonObject.getString(nnCrAmountKey).trim().equals("")
                            && !jsonObject.getString(nnCrAmountKey).equals("null")) {
                        getSet.set_crAmt(amountFormat.format(Double.parseDouble(jsonObject.getString(nnCrAmountKey))));
                    } else {
                        getSet.set_crAmt("");
                    }
                    if (jsonObject.has(crQuantityKey)
                            && !jsonObject.getString(crQuantityKey).trim().equals("")
                            && !jsonObject.getString(crQuantityKey).equals("null")) {
                        getSet.set_crQty(jsonObject.getString(crQuantityKey));
                    } else {
                        getSet.set_crQty("");
                    }
                    if (jsonObject.has(drQuantityKey)
                            && !jsonObject.getString(drQuantityKey).trim().equals("")
                            && !jsonObject.getString(drQuantityKey).equals("null")) {
                        getSet.set_drQty(jsonObject.getString(drQuantityKey));
                    } else {
                        getSet.set_drQty("");
                    }
                    if (jsonObject.has(crMarkerKey)
                            && !jsonObject.getString(crMarkerKey).trim().equals("")
                            && !jsonObject.getString(crMarkerKey).equals("null")) {
                        getSet.set_crMarker(jsonObject.getString(crMarkerKey));
                    } else {
                        getSet.set_crMarker("");
                    }
                    if (jsonObject.has(drMarkerKey)
                            && !jsonObject.getString(drMarkerKey).trim().equals("")
                            && !jsonObject.getString(drMarkerKey).equals("null")) {
                        getSet.set_drMarker(jsonObject.getString(drMarkerKey));
                    } else {
                        getSet.set_drMarker("");
                    }
                    if (jsonObject.has(crRateKey) && !jsonObject.getString(crRateKey).trim().equals("")
                            && !jsonObject.getString(crRateKey).equals("null")) {
                        getSet.set_crRate(jsonObject.getString(crRateKey));
                    } else {
                        getSet.set_crRate("");
                    }
                    if (jsonObject.has(drRateKey) && !jsonObject.getString(drRateKey).trim().equals("")
                            && !jsonObject.getString(drRateKey).equals("null")) {
                        getSet.set_drRate(jsonObject.getString(drRateKey));
                    } else {
                        getSet.set_drRate("");
                    }
                    if (jsonObject.has(multiplyKey) && !jsonObject.getString(multiplyKey).trim().equals("")
                            && !jsonObject.getString(multiplyKey).equals("null")) {
                        getSet.set_multiplier(jsonObject.getString(multiplyKey));
                    } else {
                        getSet.set_multiplier("");
                    }
                    if (jsonObject.has(expiryDateKey)
                            && !jsonObject.getString(expiryDateKey).trim().equals("")
                            && !jsonObject.getString(expiryDateKey).equals("null")) {
                        // The expiry value is trimmed and passed through Encryption.NDate before
                        // storing.
                        Encryption Nenc = new Encryption();
                        getSet.set_expiryDate(Nenc.NDate(jsonObject.getString(expiryDateKey).trim()));
                    } else {
                        getSet.set_expiryDate("");
                    }
                    if (jsonObject.has(drCrRateKey)
                            && !jsonObject.getString(drCrRateKey).trim().equals("")
                            && !jsonObject.getString(drCrRateKey).equals("null")) {
                        getSet.set_drCrRate(amountFormat.format(Double.parseDouble(jsonObject.getString(drCrRateKey))));
                    } else {
                        getSet.set_drCrRate("");
                    }
                    if (jsonObject.has(drCrQuantityKey)
                            && !jsonObject.getString(drCrQuantityKey).trim().equals("")
                            && !jsonObject.getString(drCrQuantityKey).equals("null")) {
                        getSet.set_drCrQty(amountFormat.format(Double.parseDouble(jsonObject.getString(drCrQuantityKey))));
                    } else {
                        getSet.set_drCrQty("");
                    }
                    if (jsonObject.has(drCrAmountKey)
                            && !jsonObject.getString(drCrAmountKey).trim().equals("")
                            && !jsonObject.getString(drCrAmountKey).equals("null")) {
                        getSet.set_drCrAmt(amountFormat.format(Double.parseDouble(jsonObject.getString(drCrAmountKey))));
                    } else {
                        getSet.set_drCrAmt("");
                    }
                    if (jsonObject.has(drCrMarkerKey)
                            && !jsonObject.getString(drCrMarkerKey).trim().equals("")
                            && !jsonObject.getString(drCrMarkerKey).equals("null")) {
                        // The DrCr marker is trimmed before storing, unlike the separate Cr and Dr
                        // markers.
                        getSet.set_drCrMarker(jsonObject.getString(drCrMarkerKey).trim());
                    } else {
                        getSet.set_drCrMarker("");
                    }
                    billList.add(getSet);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        reportLayout.setVisibility(View.VISIBLE);
                        totalViewLayout.setVisibility(View.VISIBLE);
                        // Export is offered only for bills, which undoes the hiding done by the
                        // voucher path.
                        pdfButton.setVisibility(View.VISIBLE);
                        excelButton.setVisibility(View.VISIBLE);

                        // Book types containing "FU" get the option type and price columns; other
                        // bills show only scrip code, quantity, rate and amount.
                        if (voucherParts[2].trim().contains("FU")) {
                            columnText1.setText("Scrip Code");
                            columnText2.setText("OT");
                            columnTextP.setText("/Price");
                            columnText3.setText("Qty");
                            columnText4.setText("Rate");
                            columnText5.setText("Amount");
                            columnText1.setVisibility(View.VISIBLE);
                            columnText2.setVisibility(View.VISIBLE);
                            columnTextP.setVisibility(View.VISIBLE);
                            columnText3.setVisibility(View.VISIBLE);
                            columnText4.setVisibility(View.VISIBLE);
                            columnText5.setVisibility(View.VISIBLE);
                        } else {
                            columnText1.setText("Scrip Code");
                            columnText3.setText("Qty");
                            columnText4.setText("Rate");
                            columnText5.setText("Amount");
                            columnText1.setVisibility(View.VISIBLE);
                            columnText2.setVisibility(View.GONE);
                            columnText3.setVisibility(View.VISIBLE);
                            columnText4.setVisibility(View.VISIBLE);
                            columnText5.setVisibility(View.VISIBLE);
                            columnTextP.setVisibility(View.GONE);
                        }

                        boxLabel1.setText("Bill #");
                        boxLabel2.setText("Bill Date");

                        FinancialFragmentMain.tabLayout.getTabAt(1).setText("Bill Details");
                        try {
                            // Grand total is the sum of the DrCr amounts, e.g. "1000.00" and
                            // "-250.00" give "750.00"; an empty amount throws and skips the totals
                            // and boxes.
                            Double grandTotalDouble = 0.00;
                            for (int i = 0; i < billList.size(); i++) {
                                grandTotalDouble += Double.parseDouble(billList.get(i).get_drCrAmt());
                            }
                            totalCreditText.setText(amountFormat.format(grandTotalDouble));

                            // The header comes from the tapped selection rather than the reply, so
                            // LongPressData needs at least eight fields or the box texts are
                            // skipped through the catch.
                            String billNumberValue = voucherParts[0];
                            String exchangeValue = voucherParts[1];
                            String settlementNumberValue = voucherParts[3];
                            String voucherDateValue = voucherParts[4];
                            String productCodeValue = voucherParts[5];
                            String productValue = voucherParts[6];
                            String settlementValue = voucherParts[7];

                            boxText1.setText(": " + billNumberValue);
                            boxText2.setText(": " + voucherDateValue);
                            boxText3.setText(": " + productValue);
                            boxText4.setText(": " + exchangeValue);
                            boxText5.setText(": " + settlementValue);
                            boxText6.setText(": " + settlementNumberValue);
                            boxText7.setText(": " + productCodeValue);

                            // Both extra box layouts are hidden for bills, as they hold the
                            // voucher-only fields.
                            boxLayout1.setVisibility(View.GONE);
                            boxLayout2.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                            statListView.setEnabled(true);
                            searchEdit.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A new adapter over billList replaces whatever list was shown before.
                        billAdapter = new CustAdaNNBill(getActivity(), billList);
                        statListView.setAdapter(billAdapter);
                        marqueeLabel2.setVisibility(View.GONE);
                    }
                }, 100);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Server cannot be connected\" + \"\\n\" + \"Please Try Later");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                statListView.setEnabled(true);
                                searchEdit.setEnabled(true);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        alertDialog.show();
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            String error = ex.getMessage();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    statListView.setEnabled(true);
                    searchEdit.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

    /**
     * Parses the voucher header JSON (rows under "GT") into FinBoxDetailsGetset entries and shows
     * the first entry in the eleven header boxes. An empty array reveals the marquee label
     * instead, and a parse error shows a toast.
     */
    private void parseBoxDetails(String jsonfin) {
        try {
            JSONObject object = new JSONObject(jsonfin);
            JSONArray array = object.getJSONArray("GT");
            if (array.length() != 0) {
                boxDetails = new ArrayList<FinBoxDetailsGetset>();
                for (int i = 0; i < array.length(); i++) {
                    FinBoxDetailsGetset getSet = new FinBoxDetailsGetset();
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.has(billNumberKey)
                            && !jsonObject.getString(billNumberKey).trim().equals("")
                            && !jsonObject.getString(billNumberKey).equals("null")) {
                        getSet.set_Bnumber(jsonObject.getString(billNumberKey));
                    } else {
                        getSet.set_Bnumber("");
                    }

                    if (jsonObject.has(voucherDateKey)
                            && !jsonObject.getString(voucherDateKey).trim().equals("")
                            && !jsonObject.getString(voucherDateKey).equals("null")) {
                        getSet.set_voucherDate(jsonObject.getString(voucherDateKey));
                    } else {
                        getSet.set_voucherDate("");
                    }
                    if (jsonObject.has(branchCodeKey)
                            && !jsonObject.getString(branchCodeKey).trim().equals("")
                            && !jsonObject.getString(branchCodeKey).equals("null")) {
                        getSet.set_branchCode(jsonObject.getString(branchCodeKey));
                    } else {
                        getSet.set_branchCode("");
                    }
                    if (jsonObject.has(exchangeKey)
                            && !jsonObject.getString(exchangeKey).trim().equals("")
                            && !jsonObject.getString(exchangeKey).equals("null")) {
                        getSet.set_Exch(jsonObject.getString(exchangeKey));
                    } else {
                        getSet.set_Exch("");
                    }
                    if (jsonObject.has(bookTypeKey)
                            && !jsonObject.getString(bookTypeKey).trim().equals("")
                            && !jsonObject.getString(bookTypeKey).equals("null")) {
                        getSet.set_BookType(jsonObject.getString(bookTypeKey));
                    } else {
                        getSet.set_BookType("");
                    }
                    if (jsonObject.has(settlementKey)
                            && !jsonObject.getString(settlementKey).trim().equals("")
                            && !jsonObject.getString(settlementKey).equals("null")) {
                        getSet.set_settelment(jsonObject.getString(settlementKey));
                    } else {
                        getSet.set_settelment("");
                    }
                    if (jsonObject.has(settlementKey)
                            && !jsonObject.getString(settlementKey).trim().equals("")
                            && !jsonObject.getString(settlementKey).equals("null")) {
                        getSet.set_settelment(jsonObject.getString(settlementKey));
                    } else {
                        getSet.set_settelment("");
                    }
                    if (jsonObject.has(productDescriptionKey)
                            && !jsonObject.getString(productDescriptionKey).trim().equals("")
                            && !jsonObject.getString(productDescriptionKey).equals("null")) {
                        getSet.set_product(jsonObject.getString(productDescriptionKey));
                    } else {
                        getSet.set_product("");
                    }
                    if (jsonObject.has(productDescriptionKey)
                            && !jsonObject.getString(productDescriptionKey).trim().equals("")
                            && !jsonObject.getString(productDescriptionKey).equals("null")) {
                        getSet.set_product(jsonObject.getString(productDescriptionKey));
                    } else {
                        getSet.set_product("");
                    }
                    if (jsonObject.has(cashBankKey)
                            && !jsonObject.getString(cashBankKey).trim().equals("")
                            && !jsonObject.getString(cashBankKey).equals("null")) {
                        getSet.set_cashBank(jsonObject.getString(cashBankKey));
                    } else {
                        getSet.set_cashBank("");
                    }
                    if (jsonObject.has(chequeNoKey)
                            && !jsonObject.getString(chequeNoKey).trim().equals("")
                            && !jsonObject.getString(chequeNoKey).equals("null")) {
                        getSet.set_cheque(jsonObject.getString(chequeNoKey));
                    } else {
                        getSet.set_cheque("");
                    }
                    if (jsonObject.has(chequeNoKey)
                            && !jsonObject.getString(chequeNoKey).trim().equals("")
                            && !jsonObject.getString(chequeNoKey).equals("null")) {
                        getSet.set_cheque(jsonObject.getString(chequeNoKey));
                    } else {
                        getSet.set_cheque("");
                    }
                    if (jsonObject.has(payModeKey)
                            && !jsonObject.getString(payModeKey).trim().equals("")
                            && !jsonObject.getString(payModeKey).equals("null")) {
                        getSet.set_paymode(jsonObject.getString(payModeKey));
                    } else {
                        getSet.set_paymode("");
                    }
                    if (jsonObject.has(purposeKey) && !jsonObject.getString(purposeKey).trim().equals("")
                            && !jsonObject.getString(purposeKey).equals("null")) {
                        getSet.set_purpose(jsonObject.getString(purposeKey));
                    } else {
                        getSet.set_purpose("");
                    }
                    boxDetails.add(getSet);
                }
                // Posted with the same 100 ms delay as the voucher rows.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first header row is displayed; values are trimmed and prefixed
                        // with ": ".
                        boxText1.setText(": " + boxDetails.get(0).get_Bnumber().trim());
                        boxText2.setText(": " + boxDetails.get(0).get_voucherDate().trim());
                        boxText3.setText(": " + boxDetails.get(0).get_branchCode().trim());
                        boxText4.setText(": " + boxDetails.get(0).get_Exch().trim());
                        boxText5.setText(": " + boxDetails.get(0).get_BookType().trim());
                        boxText6.setText(": " + boxDetails.get(0).get_settelment().trim());
                        boxText7.setText(": " + boxDetails.get(0).get_product().trim());
                        boxText8.setText(": " + boxDetails.get(0).get_cashBank().trim());
                        boxText9.setText(": " + boxDetails.get(0).get_cheque().trim());
                        boxText10.setText(": " + boxDetails.get(0).get_paymode().trim());
                        boxText11.setText(": " + boxDetails.get(0).get_purpose().trim());
                        boxLayout1.setVisibility(View.VISIBLE);
                        boxLayout2.setVisibility(View.VISIBLE);
                        // Vouchers numbered with a "JV" prefix hide the first box layout and
                        // relabel the last two boxes for service state and HSN/SAC code.
                        if (voucherParts[0].trim().startsWith("JV")) {
                            boxLayout1.setVisibility(View.GONE);
                            boxLabel10.setText("Service State");
                            boxLabel11.setText("HSN/SAC Code");
                        }
                    }
                }, 100);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marqueeLabel.setVisibility(View.VISIBLE);
                        marqueeLabel2.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        statListView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            String error = ex.getMessage();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    statListView.setEnabled(true);
                    searchEdit.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }, 100);
        }
    }

    /**
     * Shows a popup with every field of the tapped row: a five-column layout for bills and the row
     * layout for vouchers, chosen by reportType. The position indexes billList or recPayList
     * directly and is passed to the adapter as the selected index.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        try {
            // Untitled dialog that can be dismissed with back or an outside tap.
            final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            if (reportType.trim().equalsIgnoreCase("bill")) {
                dialog.setContentView(R.layout.popup_detail_5columns);
                TextView row1_Col1, row1_Col2, row1_Col3, row1_Col4, row1_Col5, row1_Col6;
                TextView label1, label2, label3, label4, label5, label6, label7, label8;
                TextView value1, value2, value3, value4, value5, value6, value7, value8;

                LinearLayout layout = dialog.findViewById(R.id.lay3);
                LinearLayout layout1 = dialog.findViewById(R.id.lay4);
                row1_Col1 = dialog.findViewById(R.id.lbl1);
                row1_Col2 = dialog.findViewById(R.id.lbl2);
                row1_Col3 = dialog.findViewById(R.id.lbl3);
                row1_Col4 = dialog.findViewById(R.id.lbl4);
                row1_Col5 = dialog.findViewById(R.id.lbl5);
                row1_Col6 = dialog.findViewById(R.id.lbl6);
                // Bill popups hide the fourth detail layout here and the third one before showing.
                layout1.setVisibility(View.GONE);
                // Closes the keyboard and clears search focus so the popup is not covered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(statListView.getWindowToken(), 0);
                searchEdit.clearFocus();
                // An out-of-range position throws and the catch just re-enables the controls.
                FinNNBillGetSet Clik = billList.get(pos);
                billAdapter.setSelectedIndex(pos);
                label1 = dialog.findViewById(R.id.lbldet1);
                label2 = dialog.findViewById(R.id.lbldet2);
                label3 = dialog.findViewById(R.id.lblD1);
                label4 = dialog.findViewById(R.id.lblD2);
                label5 = dialog.findViewById(R.id.lblD3);
                label6 = dialog.findViewById(R.id.lblD4);
                label7 = dialog.findViewById(R.id.lblD5);
                label8 = dialog.findViewById(R.id.lblD6);
                value1 = dialog.findViewById(R.id.txtD1);
                value2 = dialog.findViewById(R.id.txtD2);
                value3 = dialog.findViewById(R.id.txtD3);
                value4 = dialog.findViewById(R.id.txtD4);
                value5 = dialog.findViewById(R.id.txtD5);
                value6 = dialog.findViewById(R.id.txtD6);
                value7 = dialog.findViewById(R.id.txtD7);
                value8 = dialog.findViewById(R.id.txtD8);
                // "FU" book types show option type and price in the popup's second and third
                // columns; otherwise those columns are hidden.
                if (voucherParts[2].trim().contains("FU")) {
                    row1_Col2.setVisibility(View.VISIBLE);
                    row1_Col3.setVisibility(View.VISIBLE);
                    row1_Col1.setText(Clik.get_scripCode());
                    // The option type suffix picks the colour: one for "CO", another for "PO",
                    // white for any other type.
                    if (Clik.get_ot().trim().endsWith("CO")) {
                        row1_Col3.setText(Clik.get_price());
                        row1_Col2.setText(Clik.get_ot());
                        row1_Col3.setTextColor(Color.parseColor("#FFFF00"));
                        row1_Col2.setTextColor(Color.parseColor("#FFFF00"));
                    } else if (Clik.get_ot().trim().endsWith("PO")) {
                        row1_Col3.setText(Clik.get_price());
                        row1_Col2.setText(Clik.get_ot());
                        row1_Col3.setTextColor(Color.parseColor("#00FF00"));
                        row1_Col2.setTextColor(Color.parseColor("#00FF00"));
                    } else {
                        row1_Col3.setText(Clik.get_price());
                        row1_Col2.setText(Clik.get_ot());
                        row1_Col3.setTextColor(Color.parseColor("#FFFFFF"));
                        row1_Col2.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    row1_Col4.setText(Clik.get_drCrQty());
                    row1_Col5.setText(Clik.get_drCrRate());
                    row1_Col6.setText(Clik.get_drCrAmt());
                } else {
                    row1_Col2.setVisibility(View.GONE);
                    row1_Col3.setVisibility(View.GONE);
                    row1_Col1.setText(Clik.get_scripCode());
                    row1_Col4.setText(Clik.get_drCrQty());
                    row1_Col5.setText(Clik.get_drCrRate());
                    row1_Col6.setText(Clik.get_drCrAmt());
                }
                // Only four detail pairs are filled for a bill: Cr and Dr markers, multiplier and
                // expiry.
                label1.setText(Clik.get_scripName());
                label2.setText("");
                label3.setText("Cr TT");
                value1.setText(": " + Clik.get_crMarker());
                label4.setText("Dr TT");
                value2.setText(": " + Clik.get_drMarker());
                label5.setText("Multiplier");
                value3.setText(": " + Clik.get_multiplier());
                label6.setText("Expiry");
                value4.setText(": " + Clik.get_expiryDate());
                layout.setVisibility(View.GONE);
                dialog.show();
            } else {
                dialog.setContentView(R.layout.fin_tabtwo_layout_row);
                TextView row1_Col1, row1_Col2, row1_Col3, row1_Col4, row1_Col5;
                TextView label1, label2, label3, label4, label5, label6, label7, label8;
                TextView value1, value2, value3, value4, value5, value6, value7, value8;

                row1_Col1 = dialog.findViewById(R.id.lbl1);
                row1_Col2 = dialog.findViewById(R.id.lbl2);
                row1_Col3 = dialog.findViewById(R.id.lbl3);
                row1_Col4 = dialog.findViewById(R.id.lbl4);
                row1_Col5 = dialog.findViewById(R.id.lbl5);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(statListView.getWindowToken(), 0);
                searchEdit.clearFocus();

                FinRecPayJVGetSet Clik = recPayList.get(pos);
                recPayAdapter.setSelectedIndex(pos);
                row1_Col1.setText(Clik.get_accCode());
                row1_Col2.setText(Clik.get_drCr());
                // Voucher popups leave the third column out, matching the voucher list headings.
                row1_Col3.setVisibility(View.GONE);
                row1_Col4.setText(Clik.get_drAmt());
                row1_Col5.setText(Clik.get_crAmt());
                label1 = dialog.findViewById(R.id.lbldet1);
                label2 = dialog.findViewById(R.id.lbldet2);
                label3 = dialog.findViewById(R.id.lblD1);
                label4 = dialog.findViewById(R.id.lblD2);
                label5 = dialog.findViewById(R.id.lblD3);
                label6 = dialog.findViewById(R.id.lblD4);
                label7 = dialog.findViewById(R.id.lblD5);
                label8 = dialog.findViewById(R.id.lblD6);
                value1 = dialog.findViewById(R.id.txtD1);
                value2 = dialog.findViewById(R.id.txtD2);
                value3 = dialog.findViewById(R.id.txtD3);
                value4 = dialog.findViewById(R.id.txtD4);
                value5 = dialog.findViewById(R.id.txtD5);
                value6 = dialog.findViewById(R.id.txtD6);
                value7 = dialog.findViewById(R.id.txtD7);
                value8 = dialog.findViewById(R.id.txtD8);
                label1.setText(Clik.get_accName());
                label2.setText("");
                label3.setText("Invoice No.");
                value1.setText(": " + Clik.get_invoiceNo());
                label4.setText("Invoice Date");
                value2.setText(": " + Clik.get_invoiceDate());
                label5.setText("Account #");
                value3.setText(": " + Clik.get_account());
                label6.setText("Cheque");
                value4.setText(": " + Clik.get_cheque());
                label7.setText("Bank Name");
                value5.setText(": " + Clik.get_bankName());
                label8.setText("Narration");
                // The four narration parts are joined with single spaces, so "Paid", "", "cash",
                // "" becomes "Paid  cash " with doubled and trailing spaces where parts are empty.
                value6.setText(": " + Clik.get_naration1().trim() + " " + Clik.get_naration2().trim() + " "
                        + Clik.get_naration3().trim() + " " + Clik.get_naration4());
                dialog.show();
            }
        } catch (Exception ex) {
            String error = ex.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
            statListView.setEnabled(true);
            searchEdit.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the ten parameters of an OptionHistory call for the "Client Bill" menu and hands them
     * to initiateOptionCall; the reply is used only to stop the spinner or show a failure toast.
     */
    public void optionHistory() {
        final PropertyInfo[] propertyInfos = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo()};
        propertyInfos[0].setName("lcFirmnumber");
        propertyInfos[0].setValue(Constants.ConLDFirmNum);
        propertyInfos[1].setName("cOperator");
        propertyInfos[1].setValue(Constants.LD_UID);
        propertyInfos[2].setName("cMenuLevelname");
        propertyInfos[2].setValue("Query Data");
        propertyInfos[3].setName("cMenuname");
        propertyInfos[3].setValue("Client Bill");
        propertyInfos[4].setName("nAspuniqueid");
        // Numeric parameters are set as integers, unlike every other property here, which is a
        // string.
        propertyInfos[4].setValue(0);
        propertyInfos[5].setName("NACCESSEDFROM");
        propertyInfos[5].setValue(5);
        propertyInfos[6].setName("cLogincomputer");
        propertyInfos[6].setValue("");
        propertyInfos[7].setName("lcDataString");
        propertyInfos[7].setValue(Constants.LD_ConStr);
        propertyInfos[8].setName("lcFinancialYear");
        propertyInfos[8].setValue(Constants.ConLDFinYrs);
        propertyInfos[9].setName("lcBranchId");
        propertyInfos[9].setValue(Constants.ConBranchId);
        initiateOptionCall("OptionHistory", propertyInfos);
    }

    /**
     * Like initiateSerViceCall but for the OptionHistory reply: the spinner is shown here, so this
     * must be called on the main thread, and every result path hides it again.
     */
    private void initiateOptionCall(final String serviceName, final PropertyInfo[] prop) {
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    String result = AndroidUtils.callWebService(serviceName, prop);
                    Message msg = new Message();
                    msg.obj = result;
                    fileHandler(result);
                } catch (Exception ex) {
                    // Call failures are reported to the application's exception tracking before
                    // the generic toast.
                    MyApplication.getInstance().trackException(ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            statListView.setEnabled(true);
                            searchEdit.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 10);
                }
            }
            private void fileHandler(String result) {
                try {
                    // A "99~" prefix counts as success and only stops the spinner; any other reply
                    // shows "Option History Failed".
                    if (result.startsWith("99~")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    }
                } catch (Exception e) {
                    String error = e.getMessage();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            statListView.setEnabled(true);
                            searchEdit.setEnabled(true);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 10);
                }
            }
        });
        thread.start();
    }

    /**
     * Tests whether a file resolves inside a folder after canonicalising both paths. With folder
     * "/x/Dl", base is "/x/Dl/": "/x/Dl/a.pdf" passes, "/x/Dl/../a.pdf" resolves to "/x/a.pdf" and
     * fails, and the added separator stops "/x/DlOther/a.pdf" from passing.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Adds nothing to the base behaviour; loading is triggered from onCreateView and
     * setUserVisibleHint.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
