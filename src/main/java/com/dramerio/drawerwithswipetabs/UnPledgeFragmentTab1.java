/*
 * Turns a JSON string kept in Constants.pledgePOA1 into UnPledgeTab1GetSet rows, lists them
 * through CustomUNPledgeTab1 with a text filter, and on save sends all rows as one delimited
 * string to the SaveDematdelrequest web method. Parsing runs synchronously inside onCreateView,
 * and the adapter is built afterwards, when uiHandler handles message 1. Row quantities live in
 * the static Constants.poPledgeQuantity list, which the save loop reads with the same index as
 * pledgeItems. The SOAP call runs on a worker thread, and its result reaches the screen only
 * through Runnables posted to the main looper. While a request is pending the window carries
 * FLAG_NOT_TOUCHABLE; the response handlers clear it again, and the dialog paths do so only when
 * OK is tapped.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustomUNPledgeTab1;
import com.dramerio.CustAdapter.UnPledgeTab1GetSet;
import com.dramerio.app.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class UnPledgeFragmentTab1 extends Fragment {
    View rootView;
    /**
     * Rows from the last non-empty parse, in JSON array order. The save loop reads
     * Constants.poPledgeQuantity at the same index i, so that list must keep the same length and
     * order. The field stays null when the input string was empty or the GT array had no elements.
     */
    List<UnPledgeTab1GetSet> pledgeItems;

    CustomUNPledgeTab1 adapter;
    ProgressBar progressBar;
    /**
     * Holds the shared string parsed in onCreateView. The worker thread in initiateSerViceCall
     * declares its own local res, which shadows this field.
     */
    public String res;
    /**
     * Created with the no-argument Handler constructor inside onCreateView, so it is bound to the
     * main thread's looper. parseJsonResponse sends it message 1 once pledgeItems is filled.
     */
    Handler uiHandler = null;
    TextView noRecordText;
    ListView listView = null;
    int itemCount = 0;
    boolean loadFlag = false;
    EditText searchEdit;
    ImageView downloadPdfButton;
    ImageView saveButton;
    AlertDialog.Builder dialogBuilder;
    File pdfFile = null;
    File xlsFile = null;
    Handler mainHandler = null;
    String statusText = "";

    private static Handler myHandler;
    public static final String TAG = "Download PDF";
    boolean isFirstLoad = true;
    double totalAmount = 0.00;
    /**
     * Request body built by the save dialog: one run of 13 ~-separated fields per row, each run
     * ending in |. It is reset to empty before every build and again when the user dismisses
     * either server answer dialog.
     */
    String requestData = "";
    public static final String MyPASSWORD = "MyPass";
    /**
     * Pins US symbols so the decimal separator is always a dot, whatever the device locale. With
     * pattern 0.00, 1234.5 becomes 1234.50 and 3 becomes 3.00.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Has no fraction digits, so values are rounded with DecimalFormat's default half-even mode:
     * 12.0 gives 12, 2.5 gives 2 and 3.5 gives 4. Unlike priceFormat, it uses the default locale's
     * symbols.
     */
    DecimalFormat quantityFormat = new DecimalFormat("0");
    /**
     * Incremented once per row while the request is built, and reset to 0 when the user dismisses
     * either server answer dialog.
     */
    int selectedRowCount=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_un_pledge_fragment_tab1, container, false);
        listView = (ListView) rootView.findViewById(R.id.lstUltDel);
        downloadPdfButton = (ImageView) rootView.findViewById(R.id.downloadPdf);
        saveButton = (ImageView) rootView.findViewById(R.id.downloadXls);
        noRecordText = (TextView) rootView.findViewById(R.id.textNoRecord);
        dialogBuilder = new AlertDialog.Builder(getContext());
        progressBar = rootView.findViewById(R.id.pgBarUD);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        searchEdit = (EditText) rootView.findViewById(R.id.search);

        // Shows the spinner until a later handler hides it. If that fails, the error is reported,
        // and 100 ms later the spinner is hidden and touches are re-enabled.
        try {
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Handler han = new Handler(Looper.getMainLooper());
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }, 100);
            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();

        }


        // Filters after every edit by passing the lowercased text to the adapter. Before message 1
        // has built the adapter, or when no rows were parsed, adapter is null and the exception is
        // swallowed, so typing has no effect.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Message 1 is the only one handled. It enables the list and search box, builds the
        // adapter over pledgeItems, and removes the spinner and the touch block. If any of that
        // fails, the cleanup is retried 10 ms later from a new main-looper Handler.
        uiHandler = new Handler() {
            public void handleMessage(Message mag) {
                if (mag.what == 1) {
                    try {
                        listView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        // setItemsCanFocus lets focusable views inside the rows take focus,
                        // instead of the row as a whole.
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        listView.setItemsCanFocus(true);
                        adapter = new CustomUNPledgeTab1(getActivity(), pledgeItems);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        Handler han = new Handler(Looper.getMainLooper());
                        han.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }, 10);
                    }
                }
            }
        };

        // Reads the response kept in the static Constants.pledgePOA1 rather than calling the
        // server. An empty string here leads to the no-record text and disabled controls, and a
        // successful save empties this shared string.
        res = Constants.pledgePOA1;
        parseJsonResponse(res);

        // Saving takes two steps: a guard on Constants.pledgeStatus, then a confirmation dialog
        // whose OK builds requestData and starts the call.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listView.clearFocus();
                    // Clearing the search box fires afterTextChanged with an empty string, so the
                    // adapter is filtered with empty text before the save goes on.
                    searchEdit.setText("");
                    searchEdit.clearFocus();
                    // Starts from empty so the loop's first row opens a fresh string rather than
                    // appending to an earlier attempt.
                    requestData = "";

                    // Constants.pledgeStatus is not assigned in this class. When it is false, only
                    // a warning dialog appears, its OK just closes it, and nothing is sent.
                    if (Constants.pledgeStatus == false) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Please enter quantity less than or equal to Free Quantity");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {

                            }
                        });
                        alertDialog.show();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Do you want to save data ?");
                        alertDialog.setIcon(R.drawable.spam);
                        // OK walks every row in pledgeItems, not only edited ones, and takes each
                        // row's quantity from Constants.poPledgeQuantity at the same index.
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                try {
                                    // Each row becomes "~"-separated fields ending with "|"
                                    for (int i = 0; i < pledgeItems.size(); i++) {
                                        // A blank quantity is written back as 0 into the shared
                                        // list before the row is appended, so an untouched row
                                        // sends 0 as its fifth field. If the list is shorter than
                                        // pledgeItems, get throws, the catch below swallows it,
                                        // and no request is sent.
                                        String currentString = Constants.poPledgeQuantity.get(i);
                                        if (currentString.isEmpty()) {
                                            Constants.poPledgeQuantity.set(i, "0");
                                        }
                                        if (currentString.isEmpty()) {
                                            Constants.poPledgeQuantity.set(i, "0");
                                        }

                                        // Both branches write the same 13 fields in the same
                                        // order: NTOKENNUMBER, CCLIENTCODE, CSCRIPCODE, NBENQTY,
                                        // the quantity, NMARKETRATE, CBENDPCODE, CBENDPID,
                                        // CCLDPCODE, CCLDPID, CREMARK, CSTATUS and NACTIVE. Two
                                        // rows give run1|run2|, and values keep their parse-time
                                        // form, e.g. NBENQTY 10 as 10.00.
                                        if (requestData.isEmpty()) {
                                            selectedRowCount++;
                                            requestData = pledgeItems.get(i).get_NTOKENNUMBER() + "~" + pledgeItems.get(i).get_CCLIENTCODE() + "~" +pledgeItems.get(i).get_CSCRIPCODE() + "~" + pledgeItems.get(i).get_NBENQTY() + "~" +
                                                    Constants.poPledgeQuantity.get(i) + "~" + pledgeItems.get(i).get_NMARKETRATE() + "~"+pledgeItems.get(i).get_CBENDPCODE() + "~" + pledgeItems.get(i).get_CBENDPID() + "~" +
                                                    pledgeItems.get(i).get_CCLDPCODE() + "~" + pledgeItems.get(i).get_CCLDPID() + "~" + pledgeItems.get(i).get_CREMARK() + "~" + pledgeItems.get(i).get_CSTATUS() + "~"+
                                                    pledgeItems.get(i).get_NACTIVE() + "|";
                                        }
                                        else {
                                            selectedRowCount++;
                                            requestData = requestData +pledgeItems.get(i).get_NTOKENNUMBER() + "~" + pledgeItems.get(i).get_CCLIENTCODE() + "~" + pledgeItems.get(i).get_CSCRIPCODE() + "~"
                                                    +pledgeItems.get(i).get_NBENQTY() + "~" + Constants.poPledgeQuantity.get(i) + "~" + pledgeItems.get(i).get_NMARKETRATE() + "~" +
                                                    pledgeItems.get(i).get_CBENDPCODE() + "~" + pledgeItems.get(i).get_CBENDPID() + "~" +
                                                    pledgeItems.get(i).get_CCLDPCODE() + "~" + pledgeItems.get(i).get_CCLDPID() + "~" + pledgeItems.get(i).get_CREMARK() + "~" +
                                                    pledgeItems.get(i).get_CSTATUS() + "~"+pledgeItems.get(i).get_NACTIVE() + "|";
                                        }
                                    }

                                    // The call starts here on the main thread. serviceCall then
                                    // blocks touches until an answer arrives.
                                    if (!requestData.isEmpty()) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        serviceCall();
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        });
                        // setButton2 adds the negative button. Cancel closes the dialog without
                        // building anything, so requestData stays empty.
                        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();

                    }
                } catch (Exception e) {
                    e.getMessage();
                    // If showing either dialog fails, the spinner is hidden and touches are
                    // re-enabled at once, since this listener runs on the main thread.
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        return rootView;
    }

    /**
     * Sends the request string and session values as seven named SOAP parameters. Must run on
     * the main thread because it touches views and window flags.
     */
    public void serviceCall() {
        // Shows the spinner, then blocks every touch on the activity window. The flag stays until
        // one of the response paths clears it.
        progressBar.setVisibility(View.VISIBLE);
        try {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.getMessage();
        }
        PropertyInfo firmNumberInfo = new PropertyInfo();
        PropertyInfo financialYearInfo = new PropertyInfo();
        PropertyInfo branchIdInfo = new PropertyInfo();
        PropertyInfo dataStringInfo = new PropertyInfo();
        PropertyInfo clientCodeInfo = new PropertyInfo();
        PropertyInfo requestDataInfo = new PropertyInfo();
        PropertyInfo ltDate = new PropertyInfo();

        // The array index sets the order in which the parameters reach
        // AndroidUtils.callWebService. The transaction date is slot 5 and the request string is
        // slot 6, which differs from the order the locals are declared in.
        PropertyInfo[] propertyInfo = new PropertyInfo[7];

        propertyInfo[0] = firmNumberInfo;
        propertyInfo[0].setName("lcFirmNumber");
        propertyInfo[0].setValue(Constants.ConLDFirmNum);

        propertyInfo[1] = financialYearInfo;
        propertyInfo[1].setName("lcFinancialYear");
        propertyInfo[1].setValue(Constants.ConLDFinYrs);

        propertyInfo[2] = branchIdInfo;
        propertyInfo[2].setName("lcBranchId");
        propertyInfo[2].setValue(Constants.ConBranchId);

        propertyInfo[3] = dataStringInfo;
        propertyInfo[3].setName("lcDataString");
        propertyInfo[3].setValue(Constants.LD_ConStr);

        propertyInfo[4] = clientCodeInfo;
        propertyInfo[4].setName("tcClientcode");
        propertyInfo[4].setValue(Constants.LD_UID);

        propertyInfo[5] = ltDate;
        propertyInfo[5].setName("tdTransactiondate");
        propertyInfo[5].setValue(Constants.ConTodayDate);

        propertyInfo[6] = requestDataInfo;
        propertyInfo[6].setName("tcRequestupdatesting");
        // The current requestData string is captured here, before the worker starts. Reassigning
        // the field later does not change what this request sends.
        propertyInfo[6].setValue(requestData);

       /*
        * Service Call
        * */
        String methodName = "SaveDematdelrequest";
        // Hands off to a worker thread and returns at once; the answer is handled in fileHandler.
        initiateSerViceCall(methodName, propertyInfo);

    }

    /**
     * Expects a JSON object whose GT array holds one object per row. A non-empty array becomes
     * pledgeItems plus shared quantities, and message 1 shows them; an empty array brings up a No
     * Record Found dialog. Any parse or number error lands in the outer catch, so no list is
     * shown.
     */
    void parseJsonResponse(String result) {
        try {
            // An empty string skips JSON parsing entirely. The no-record text is shown, save and
            // search are disabled, and the list gets no adapter.
            if(result.isEmpty()){
                try{
                    noRecordText.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                    searchEdit.setEnabled(false);
                }
                catch (Exception e){
                    e.getMessage();
                }
            }
            else {
                JSONObject tempObj = new JSONObject(result);
                JSONArray jsonArray = tempObj.getJSONArray("GT");
                if (jsonArray.length() != 0) {
                    pledgeItems = new ArrayList<UnPledgeTab1GetSet>();
                    // The shared quantity list is emptied only when rows are about to be added, so
                    // its indexes restart at 0 together with the new pledgeItems.
                    Constants.poPledgeQuantity.clear();
                    int i = 0;
                    for (i = 0; i < jsonArray.length(); i++) {
                        UnPledgeTab1GetSet posData = null;
                        posData = new UnPledgeTab1GetSet();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("CSCRIPNAME")) {
                            // On Android, org.json's getString turns a JSON null into the text
                            // null, which the comparison catches. Blank and null both become an
                            // empty string, and other values are trimmed. The same pattern repeats
                            // for each key below, and a key that is absent leaves its setter
                            // uncalled.
                            if (!jsonObject.getString("CSCRIPNAME").equals("") && !jsonObject.getString("CSCRIPNAME").equals(null) && !jsonObject.getString("CSCRIPNAME").equals("null")) {
                                posData.set_CSCRIPNAME(jsonObject.getString("CSCRIPNAME").trim());
                            } else {
                                posData.set_CSCRIPNAME("");
                            }
                        }
                        if (jsonObject.has("CBENDPCODE")) {
                            if (!jsonObject.getString("CBENDPCODE").equals("") && !jsonObject.getString("CBENDPCODE").equals(null) && !jsonObject.getString("CBENDPCODE").equals("null")) {
                                posData.set_CBENDPCODE(jsonObject.getString("CBENDPCODE").trim());
                            } else {
                                posData.set_CBENDPCODE("");
                            }
                        }
                        if (jsonObject.has("CBENDPID")) {
                            if (!jsonObject.getString("CBENDPID").equals("") && !jsonObject.getString("CBENDPID").equals(null) && !jsonObject.getString("CBENDPID").equals("null")) {
                                posData.set_CBENDPID(jsonObject.getString("CBENDPID").trim());
                            } else {
                                posData.set_CBENDPID("");
                            }
                        }
                        if (jsonObject.has("NPRODUCTCODE")) {
                            if (!jsonObject.getString("NPRODUCTCODE").equals("") && !jsonObject.getString("NPRODUCTCODE").equals(null) && !jsonObject.getString("NPRODUCTCODE").equals("null")) {
                                // NPRODUCTCODE is parsed as a double and written with two
                                // decimals, e.g. 5 becomes 5.00. Text that is not a number throws
                                // NumberFormatException and aborts the whole parse.
                                posData.set_NPRODUCTCODE(priceFormat.format(Double.parseDouble(jsonObject.getString("NPRODUCTCODE").trim())));
                            } else {
                                posData.set_NPRODUCTCODE("");
                            }
                        }
                        if (jsonObject.has("CCLDPCODE")) {
                            if (!jsonObject.getString("CCLDPCODE").equals("") && !jsonObject.getString("CCLDPCODE").equals(null) && !jsonObject.getString("CCLDPCODE").equals("null")) {
                                posData.set_CCLDPCODE(jsonObject.getString("CCLDPCODE").trim());
                            } else {
                                posData.set_CCLDPCODE("");
                            }
                        }
                        if (jsonObject.has("CCLIENTCODE")) {
                            if (!jsonObject.getString("CCLIENTCODE").equals("") && !jsonObject.getString("CCLIENTCODE").equals(null) && !jsonObject.getString("CCLIENTCODE").equals("null")) {
                                posData.set_CCLIENTCODE(jsonObject.getString("CCLIENTCODE").trim());
                            } else {
                                posData.set_CCLIENTCODE("");
                            }
                        }
                        if (jsonObject.has("NTOKENNUMBER")) {
                            if (!jsonObject.getString("NTOKENNUMBER").equals("") && !jsonObject.getString("NTOKENNUMBER").equals(null) && !jsonObject.getString("NTOKENNUMBER").equals("null")) {
                                // Rounded to a whole number by quantityFormat, e.g. 1024.0 becomes
                                // 1024. This is the first field of each run in the request.
                                posData.set_NTOKENNUMBER(quantityFormat.format(Double.parseDouble(jsonObject.getString("NTOKENNUMBER").trim())));
                            } else {
                                posData.set_NTOKENNUMBER("");
                            }
                        }
                        if (jsonObject.has("CSCRIPCODE")) {
                            if (!jsonObject.getString("CSCRIPCODE").equals("") && !jsonObject.getString("CSCRIPCODE").equals(null) && !jsonObject.getString("CSCRIPCODE").equals("null")) {
                                posData.set_CSCRIPCODE(jsonObject.getString("CSCRIPCODE").trim());
                            } else {
                                posData.set_CSCRIPCODE("");
                            }
                        }
                        if (jsonObject.has("NACTIVE")) {
                            if (!jsonObject.getString("NACTIVE").equals("") && !jsonObject.getString("NACTIVE").equals(null) && !jsonObject.getString("NACTIVE").equals("null")) {
                                posData.set_NACTIVE(jsonObject.getString("NACTIVE").trim());
                            } else {
                                posData.set_NACTIVE("");
                            }
                        }
                        if (jsonObject.has("NBENQTY")) {
                            if (!jsonObject.getString("NBENQTY").equals("") && !jsonObject.getString("NBENQTY").equals(null) && !jsonObject.getString("NBENQTY").equals("null")) {
                                // Two-decimal form, e.g. 250 becomes 250.00. This text is what the
                                // save loop sends as the fourth field.
                                posData.set_NBENQTY(priceFormat.format(Double.parseDouble(jsonObject.getString("NBENQTY").trim())));
                            } else {
                                posData.set_NBENQTY("");
                            }
                        }
                        if (jsonObject.has("NREQUESTEDQTY")) {
                            if (!jsonObject.getString("NREQUESTEDQTY").equals("") && !jsonObject.getString("NREQUESTEDQTY").equals(null) && !jsonObject.getString("NREQUESTEDQTY").equals("null")) {
                                // The same rounded text goes onto the row and into the shared
                                // list. A row without this key adds nothing to the list, which
                                // shifts the index of every later row.
                                posData.set_NREQUESTEDQTY(quantityFormat.format(Double.parseDouble(jsonObject.getString("NREQUESTEDQTY").trim())));
                                // Every row adds exactly one quantity, blank when there is no
                                // value, so row i's quantity sits at index i. The save loop reads
                                // this list by row index.
                                Constants.poPledgeQuantity.add(quantityFormat.format(Double.parseDouble(jsonObject.getString("NREQUESTEDQTY").trim())));
                            } else {
                                posData.set_NREQUESTEDQTY("");
                                Constants.poPledgeQuantity.add("");
                            }
                        }
                        if (jsonObject.has("NMARKETRATE")) {
                            if (!jsonObject.getString("NMARKETRATE").equals("") && !jsonObject.getString("NMARKETRATE").equals(null) && !jsonObject.getString("NMARKETRATE").equals("null")) {
                                // NMARKETRATE in two-decimal form, sent as the sixth field of the
                                // request.
                                posData.set_NMARKETRATE(priceFormat.format(Double.parseDouble(jsonObject.getString("NMARKETRATE").trim())));
                            } else {
                                posData.set_NMARKETRATE("");
                            }
                        }
                        if (jsonObject.has("CCLDPID")) {
                            if (!jsonObject.getString("CCLDPID").equals("") && !jsonObject.getString("CCLDPID").equals(null) && !jsonObject.getString("CCLDPID").equals("null")) {
                                posData.set_CCLDPID(jsonObject.getString("CCLDPID").trim());
                            } else {
                                posData.set_CCLDPID("");
                            }
                        }
                        if (jsonObject.has("CREMARK")) {
                            if (!jsonObject.getString("CREMARK").equals("") && !jsonObject.getString("CREMARK").equals(null) && !jsonObject.getString("CREMARK").equals("null")) {
                                posData.set_CREMARK(jsonObject.getString("CREMARK").trim());
                            } else {
                                posData.set_CREMARK("");
                            }
                        }
                        if (jsonObject.has("CSTATUS")) {
                            if (!jsonObject.getString("CSTATUS").equals("") && !jsonObject.getString("CSTATUS").equals(null) && !jsonObject.getString("CSTATUS").equals("null")) {
                                posData.set_CSTATUS(jsonObject.getString("CSTATUS").trim());
                            } else {
                                posData.set_CSTATUS("");
                            }
                        }
                        // Rows are appended in array order, the same order in which quantities
                        // were added to the shared list.
                        pledgeItems.add(posData);
                        // Runs after each row, so the touch block is already gone once the first
                        // row has parsed.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    // Queues the display on the main looper instead of building the adapter here.
                    // The list therefore appears on a later pass, after onCreateView has returned.
                    uiHandler.sendEmptyMessage(1);

                } else {
                    // The No Record Found dialog is posted 50 ms later. Its OK disables save, the
                    // list and search and clears the touch block, leaving the screen read-only.
                    Handler han = new Handler(Looper.getMainLooper());
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressBar.setVisibility(View.INVISIBLE);
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Record Found");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        saveButton.setEnabled(false);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        listView.setEnabled(false);
                                        searchEdit.setEnabled(false);
                                    }

                                });
                                alertDialog.show();
                            } catch (Exception e) {
                                // If the dialog cannot be built, the only cleanup is hiding the
                                // spinner 10 ms later.
                                MyApplication.getInstance().trackException(e);
                                Handler han = new Handler(Looper.getMainLooper());
                                han.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 10);
                            }
                        }
                    }, 50);
                }
            }
        } catch (Exception e) {
            // Reached on malformed JSON, a missing GT array or a non-numeric value in a formatted
            // field. No list or dialog appears: the spinner is hidden and touches return after 100
            // ms.
            MyApplication.getInstance().trackException(e);
            Handler han = new Handler(Looper.getMainLooper());
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }, 100);
        }
    }

    /**
     * Runs the SOAP call on a new thread for each save, and passes the text result to fileHandler
     * on that same thread. Both catch branches report the failure and clear the spinner and touch
     * block on the main looper after 100 ms.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo[] propertyInfo) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String serviceName = methodName;
                    // Blocks this worker until the service answers. fileHandler treats several
                    // exception texts in the result as connection failures.
                    String res = AndroidUtils.callWebService(serviceName, propertyInfo);
                    Message msg = new Message();
                    msg.obj = res;
                    // fileHandler runs on the worker thread, so every view change it makes is
                    // posted to a main-looper Handler.
                    fileHandler(res);
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler han = new Handler(Looper.getMainLooper());
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler han = new Handler(Looper.getMainLooper());
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                }
            }

            // Sorts the answer into three outcomes: connection failure, a first field of 99, or
            // any other text. Each outcome shows a non-cancelable dialog posted to the main
            // looper, and the spinner and touch block stay until the user taps OK.
            private void fileHandler(final String res) {
                try {
                    // Counted as a connection failure: the exact HTTP 500 and socket-timeout
                    // texts, an empty answer, or any text that mentions a failed hostname lookup.
                    // A null answer throws on trim and goes to the NullPointerException branch.
                    if (res.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || res.trim().equals("") || res.trim().equals("java.net.SocketTimeoutException") || res.trim().contains("No address associated with hostname")) {
                        Handler han = new Handler(Looper.getMainLooper());
                        han.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connect to server, Please try again");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    } else {
                        // Limit -1 keeps trailing empty fields, so 99~ splits into 99 and an empty
                        // string. Text with no ~ gives one field equal to the whole answer.
                        String myresponse[] = res.split("\\~", -1);
                        // Only a first field of exactly 99 leads to the saved message. Anything
                        // else, such as 98 or 099, falls to the else branch, which shows the raw
                        // text.
                        if (myresponse[0].equals("99")) {
                            Handler han = new Handler(Looper.getMainLooper());
                            han.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Your request has been saved successfully");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // On success all shared save state is reset, including
                                            // both cached response strings. A new instance of this
                                            // fragment would then find pledgePOA1 empty and show
                                            // the no-record state, unless something refills it.
                                            requestData="";
                                            Constants.poPledgeQuantity.clear();
                                            Constants.pledgePOA1="";
                                            Constants.pledgePOA2="";
                                            selectedRowCount=0;
                                            Constants.firstCall=true;
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            // finish closes the activity, and onBackPressed is
                                            // then also called on that same activity.
                                            getActivity().finish();
                                            getActivity().onBackPressed();
                                        }

                                    });
                                    alertDialog.show();
                                }
                            }, 100);
                        }
                        else {
                            // Any answer that is neither a connection failure nor 99 is shown
                            // verbatim after 1 s.
                            Handler han = new Handler(Looper.getMainLooper());
                            han.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(res);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // Only requestData and the counter are reset. The
                                            // shared quantities and cached strings are kept, so
                                            // the same rows can be saved again.
                                            requestData="";
                                            selectedRowCount=0;
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 1000);
                        }
                    }
                } catch (NullPointerException e) {
                    // A null answer ends here: cleanup is posted after 100 ms and no dialog
                    // appears.
                    MyApplication.getInstance().trackException(e);
                    Handler han = new Handler(Looper.getMainLooper());
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                } catch (Exception e) {
                    // Any other failure while sorting the answer is reported, and the spinner and
                    // touch block are cleared after 100 ms.
                    MyApplication.getInstance().trackException(e);
                    Handler han = new Handler(Looper.getMainLooper());
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                    Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }

            }
        });

        thread.start();
    }
}
