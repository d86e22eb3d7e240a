/*
 * Loads pledge rows from a JSON string held in Constants into a filterable list, and submits those
 * rows with their quantities to a web service through ksoap2 PropertyInfo parameters. onCreateView
 * wires the views and calls loadPledgeData. That method builds pledgeList and the shared
 * Constants.poPledgeQuantity list in the same row order, then signals uiHandler to attach the
 * adapter. The save button joins every row and its quantity into pledgeRequestData, and
 * serviceCall sends that string to initiateSerViceCall. That method calls the service on a worker
 * thread and posts its dialogs back to the main looper. Touches on the window stay blocked from
 * the submit until a reply dialog or error path clears the flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CustomPOPledgeTab1;
import com.dramerio.CustAdapter.PoPledgeTab1GetSet;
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

public class PoPledgeFragment1 extends Fragment{

    View rootView = null;
    ListView pledgeListView = null;
    ProgressBar progressBar;
    List<PoPledgeTab1GetSet> pledgeList;
    CustomPOPledgeTab1 pledgeAdapter;
    AlertDialog.Builder alertBuilder;
    int selectionIndex = 0;
    boolean isBusy = false;
    File pdfFile = null;
    File xlsFile = null;
    Handler callbackHandler = null;
    String statusText = "";
    boolean firstLoad = true;
    double totalValue =0.00;
    private static Handler myHandler;
    ImageView downloadPdfButton;
    ImageView saveButton;
    /**
     * Holds the pledge JSON copied from Constants.pledgePOA1 when the view is created. The worker
     * thread in initiateSerViceCall declares its own local res, which hides this field inside that
     * thread.
     */
    public String res;
    /**
     * Created inside onCreateView on the main thread, so its messages run there. loadPledgeData
     * sends it message 1 once pledgeList has been filled.
     */
    Handler uiHandler =null ;
    EditText searchEdit;
    RelativeLayout parentLayout;
    TextView noRecordText;
    /**
     * The submit payload: rows are separated by '|' and the fields within a row by '~'. It is
     * emptied before each save, when a reply dialog is dismissed, and on the error paths, so each
     * save builds it from scratch.
     */
    String pledgeRequestData ="";
    /**
     * Always prints exactly four decimals with US symbols, so '1234.5' becomes '1234.5000' with a
     * dot separator on any device locale. It is applied to NMARKETRATE and NVALFACTOR.
     */
    DecimalFormat rateFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Prints exactly three decimals with US symbols and is used for NALLOWABLE, so '12.5' becomes
     * '12.500'.
     */
    DecimalFormat allowableFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Drops every decimal using DecimalFormat's default HALF_EVEN rounding, so '12.5' gives '12',
     * '13.5' gives '14' and '7.6' gives '8'. Unlike the two formats above, it is built without a
     * fixed locale.
     */
    DecimalFormat quantityFormat = new DecimalFormat("0");
    /**
     * Incremented once for each row appended to pledgeRequestData. It is set back to zero only
     * when a success or error-status reply dialog is dismissed.
     */
    int savedCount =0;
    public static final String TAG = "Download PDF";
    public static final String MyPASSWORD = "MyPass";

    /**
     * Inflates the layout, installs the search filter and uiHandler, then parses the pledge data
     * synchronously before returning. The adapter is attached only when uiHandler handles message
     * 1, and because both run on the main thread that happens after this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_po_pledge_fragment1, container, false);

        pledgeListView = rootView.findViewById(R.id.lstUltDel);
        downloadPdfButton=rootView.findViewById(R.id.downloadPdf);
        saveButton=rootView.findViewById(R.id.downloadXls);

        noRecordText=(rootView.findViewById(R.id.textNoRecord));

        alertBuilder = new AlertDialog.Builder(getContext());
        progressBar = rootView.findViewById(R.id.pgBarUD);
        // Tints the spinner by multiplying its drawable with an RGB colour. The progress bar stays
        // visible from here until uiHandler, a dialog button or an error path hides it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

        //Search Edit
        searchEdit = rootView.findViewById(R.id.search);
        parentLayout = rootView.findViewById(R.id.parentLayout);

        /*###########Show progress bar#############*/

        try{
            progressBar.setVisibility(View.VISIBLE);
        }catch (Exception e){
            // If showing the spinner throws, the error is reported to MyApplication and a short
            // toast appears. After 100 ms on the main looper, the spinner is hidden, the touch
            // block cleared and the parent layout re-enabled.
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                public void run(){
                    progressBar.setVisibility(View.INVISIBLE);
                    try
                    {
                        pledgeRequestData = "";
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                    catch(Exception e)
                    {
                        e.getMessage();
                    }
                    parentLayout.setEnabled(true);
                }
            },100);
            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
        }

        /*#########Search trigger & refresh pledge list###########*/
        searchEdit.addTextChangedListener(new TextWatcher() {
            // Filters on every text change, lower-casing with the default locale before calling
            // pledgeAdapter.filter. Until uiHandler has created pledgeAdapter the call throws and
            // the catch swallows it, so typing before the list loads changes nothing.
            public void afterTextChanged(Editable s) {
                try{
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    pledgeAdapter.filter(text);
                }catch(Exception e){
                    e.getMessage();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().equals("")){}
            }
        });

        // A Handler built without a Looper argument binds to the calling thread's looper, here the
        // main thread. Only message 1 is acted on. It enables the list and search box and sets
        // single choice with focusable child views inside rows. It then builds the adapter over
        // pledgeList and hides the spinner.
        uiHandler=new Handler() {
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    try {
                        pledgeListView.setEnabled(true);
                        searchEdit.setEnabled(true);
                        pledgeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        pledgeListView.setItemsCanFocus(true);
                        // A fresh adapter is created on each message 1, so it wraps the pledgeList
                        // instance that loadPledgeData just built rather than an older one.
                        pledgeAdapter = new CustomPOPledgeTab1(getActivity(), pledgeList);
                        pledgeListView.setAdapter(pledgeAdapter);
                        progressBar.setVisibility(View.INVISIBLE);
                        try
                        {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        catch(Exception e)
                        {
                            // If clearing the touch flag fails, the payload is emptied and the
                            // clear is retried 10 ms later on the main looper, which also hides
                            // the spinner and re-enables the parent layout.
                            e.getMessage();
                            pledgeRequestData = "";
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                public void run(){
                                    progressBar.setVisibility(View.INVISIBLE);
                                    try
                                    {
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                    catch(Exception e)
                                    {
                                        e.getMessage();
                                    }
                                    parentLayout.setEnabled(true);
                                }
                            },10);
                        }
                    } catch (Exception e) {
                        // Any failure while attaching the adapter is reported, and the screen is
                        // unlocked 10 ms later. The list is then left without an adapter, and
                        // search filtering keeps failing silently.
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                            public void run(){
                                progressBar.setVisibility(View.INVISIBLE);
                                try
                                {
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                                catch(Exception e)
                                {
                                    e.getMessage();
                                }
                                parentLayout.setEnabled(true);
                            }
                        },10);
                    }

                }
            }
        };

        // The pledge JSON is read from the shared Constants field rather than fetched here, so it
        // has to be filled before this view is created. An empty string takes the no-record branch
        // in loadPledgeData.
        res = Constants.pledgePOA1;
        loadPledgeData(res);

        /**Save Button**/
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Clear Focus from List
                    pledgeListView.clearFocus();

                    // Setting the search text to '' fires afterTextChanged, so the adapter is
                    // filtered with an empty string before the rows are read. pledgeRequestData is
                    // then emptied so the payload starts clean.
                    searchEdit.setText("");
                    searchEdit.clearFocus();
                    pledgeRequestData = "";

                    // Constants.pledgeStatus is a shared flag set outside this class. When it is
                    // false, the save is refused with the free-quantity warning and no payload is
                    // built or sent.
                    if (!Constants.pledgeStatus) {
                        AlertDialog alertDialog3 = new AlertDialog.Builder(getActivity()).create();
                        alertDialog3.setTitle("Alert");
                        alertDialog3.setCancelable(false);
                        alertDialog3.setMessage("Please enter quantity less than or equal to Free Quantity");
                        alertDialog3.setIcon(R.drawable.spam);
                        alertDialog3.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                        alertDialog3.show();
                    }
                    else
                    {

                        // Saving needs a second confirmation. The Cancel button only closes the
                        // dialog, leaving pledgeRequestData empty and the window unlocked.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Do you want to save data ?");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Walks pledgeList by index and reads Constants.poPledgeQuantity
                                // at the same index. Both lists must share row order, with at
                                // least as many quantity entries as rows. A blank quantity is
                                // written back as '0' in the shared list first, so every row,
                                // including untouched ones, is submitted with a number.
                                for (int i = 0; pledgeList != null && i < pledgeList.size(); i++)
                                {
                                    if(Constants.poPledgeQuantity.get(i).isEmpty())
                                    {
                                        Constants.poPledgeQuantity.set(i, "0");
                                    }
                                    // The first row starts the string and each later row is
                                    // prefixed with '|'. Each row has nine '~' fields:
                                    // get_CCLIENTCODE, get_CSCRIPCODE, get_CISINCODE,
                                    // get_CPOADPCODE, get_CPOADPID,
                                    // Constants.PledgeTransactionDate, the quantity, get_NPOASTOCK
                                    // and CSCRIPNAME. With quantities 10 and blank, two rows come
                                    // out shaped like 'a~b~c~d~e~T~10~f~g|h~i~j~k~l~T~0~m~n'.
                                    if(pledgeRequestData.isEmpty())
                                    {
                                        savedCount=savedCount+1;
                                        pledgeRequestData = pledgeList.get(i).get_CCLIENTCODE() + "~" + pledgeList.get(i).get_CSCRIPCODE() + "~" + pledgeList.get(i).get_CISINCODE()+ "~"+pledgeList.get(i).get_CPOADPCODE()+"~"+pledgeList.get(i).get_CPOADPID()+"~" +  Constants.PledgeTransactionDate + "~" + Constants.poPledgeQuantity.get(i) + "~" + pledgeList.get(i).get_NPOASTOCK()+"~"+pledgeList.get(i).CSCRIPNAME;

                                    }
                                    else
                                    {
                                        savedCount=savedCount+1;
                                        pledgeRequestData = pledgeRequestData + "|" +  pledgeList.get(i).get_CCLIENTCODE() + "~" + pledgeList.get(i).get_CSCRIPCODE() + "~" + pledgeList.get(i).get_CISINCODE()+"~" +pledgeList.get(i).get_CPOADPCODE()+"~"+pledgeList.get(i).get_CPOADPID()+"~" +  Constants.PledgeTransactionDate + "~" + Constants.poPledgeQuantity.get(i) + "~" + pledgeList.get(i).get_NPOASTOCK()+"~"+pledgeList.get(i).CSCRIPNAME;

                                    }
                                }

                                // The string is empty only when pledgeList is missing or has no
                                // rows, and then no request is sent.
                                if(!pledgeRequestData.isEmpty())
                                {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // serviceCall shows the spinner again and blocks touches, then
                                    // returns at once. The reply is handled later from a worker
                                    // thread.
                                    serviceCall();

                                }

                            }
                        });
                        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });


                        alertDialog.show();
                    }
                }
                catch (Exception e)
                {
                    // If building either dialog fails, the spinner is hidden, the window unlocked
                    // and the parent layout re-enabled, all here on the main thread.
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    parentLayout.setEnabled(true);
                }
            }
        });
        return  rootView;
    }

/*#### Network Call Access#####*/

    public void serviceCall()
    {
        // Sends pledgeRequestData together with values taken from Constants to the
        // 'updatepoatomarginpledge' service method. It relies on the save handler having filled
        // pledgeRequestData just before.
        progressBar.setVisibility(View.VISIBLE);
        try
        {
            // FLAG_NOT_TOUCHABLE makes the window ignore touch input, which stops further taps on
            // save while the request is in flight. If setting it fails, the error is ignored and
            // the request is still sent.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        // Ten parameters go out in this fixed order, and each PropertyInfo name is the parameter
        // name the service receives. param[6] carries the '|'/'~' payload, tcMachineIP is sent as
        // an empty string, and tcEntryDoneAt as the literal 'Mobile'.
        PropertyInfo[] param = new PropertyInfo[]{new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
        param[0].setName("lcFirmNumber");
        param[0].setValue(Constants.ConLDFirmNum);
        param[1].setName("lcFinancialYear");
        param[1].setValue(Constants.ConLDFinYrs);
        param[2].setName("lcBranchId");
        param[2].setValue(Constants.ConBranchId);
        param[3].setName("lcDataString");
        param[3].setValue(Constants.LD_ConStr);
        param[4].setName("tcPledgeeDpcode");
        param[4].setValue(Constants.poPledgeDPCODE);
        param[5].setName("tcPledgeeDpid");
        param[5].setValue(Constants.poPledgeDPID);
        param[6].setName("tcMarginreqfile");
        param[6].setValue(pledgeRequestData);
        param[7].setName("tcMachineIP");
        param[7].setValue("");
        param[8].setName("tcEntryDoneAt");
        param[8].setValue("Mobile");
        param[9].setName("tcClientcode");
        param[9].setValue(Constants.LD_UID);
        initiateSerViceCall("updatepoatomarginpledge",param);
    }

    /*#### Load Pledge Data Value From JSON response#####*/

    void loadPledgeData(String response)
    {
        // Parses the pledge JSON on the calling thread, which is the main thread when called from
        // onCreateView. A missing 'GT' array, malformed JSON, or a non-numeric value in a
        // formatted field throws. The outer catch then abandons the whole load, reports the error
        // and unlocks the screen after 100 ms with no adapter set.
        try
        {
            // An empty string shows the no-record text and disables save and search, so nothing
            // can be submitted. This path shows no dialog and leaves the spinner as it was.
            if(response.isEmpty())
            {
                try {
                    noRecordText.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                    searchEdit.setEnabled(false);
                }catch (Exception e){
                    e.getMessage();
                }
            }
            else
            {
                JSONObject obj = new JSONObject(response);
                JSONArray arr = obj.getJSONArray("GT");
                if(arr.length()!=0)
                {
                        // pledgeList is replaced and the shared quantity list cleared only when at
                        // least one row exists. An empty 'GT' array therefore keeps whatever
                        // quantities were already in Constants.poPledgeQuantity.
                        pledgeList = new ArrayList<>();
                        Constants.poPledgeQuantity.clear();
                        for (int i = 0; i < arr.length(); i++)
                        {
                            PoPledgeTab1GetSet objItem = new PoPledgeTab1GetSet();
                            JSONObject innerObj = arr.getJSONObject(i);
                            // Each text field follows one rule. If the key is absent, the setter
                            // is not called. If the value is '' or the text 'null', which is what
                            // getString returns for a JSON null, the field is set to ''. Otherwise
                            // the trimmed value is stored, so a value of only spaces also ends up
                            // as ''.
                            if(innerObj.has("CCLIENTNAME")) {
                                if(!innerObj.getString("CCLIENTNAME").equals("") && !innerObj.getString("CCLIENTNAME").equals(null) && !innerObj.getString("CCLIENTNAME").equals("null")) {
                                    objItem.set_CCLIENTNAME(innerObj.getString("CCLIENTNAME").trim());
                                }
                                else
                                {
                                    objItem.set_CCLIENTNAME("");
                                }
                            }
                            if(innerObj.has("CSCRIPNAME")) {
                                if(!innerObj.getString("CSCRIPNAME").equals("") && !innerObj.getString("CSCRIPNAME").equals(null) && !innerObj.getString("CSCRIPNAME").equals("null")) {
                                    objItem.set_CSCRIPNAME(innerObj.getString("CSCRIPNAME").trim());
                                }
                                else
                                {
                                    objItem.set_CSCRIPNAME("");
                                }
                            }
                            if(innerObj.has("CBRANCHCODE")) {
                                if(!innerObj.getString("CBRANCHCODE").equals("") && !innerObj.getString("CBRANCHCODE").equals(null) && !innerObj.getString("CBRANCHCODE").equals("null")) {
                                    objItem.set_CBRANCHCODE(innerObj.getString("CBRANCHCODE").trim());
                                }
                                else
                                {
                                    objItem.set_CBRANCHCODE("");
                                }
                            }
                            if(innerObj.has("CCLIENTCODE")) {
                                if(!innerObj.getString("CCLIENTCODE").equals("") && !innerObj.getString("CCLIENTCODE").equals(null) && !innerObj.getString("CCLIENTCODE").equals("null")) {
                                    objItem.set_CCLIENTCODE(innerObj.getString("CCLIENTCODE").trim());
                                }
                                else
                                {
                                    objItem.set_CCLIENTCODE("");
                                }
                            }
                            if(innerObj.has("CISINCODE")) {
                                if(!innerObj.getString("CISINCODE").equals("") && !innerObj.getString("CISINCODE").equals(null) && !innerObj.getString("CISINCODE").equals("null")) {
                                    objItem.set_CISINCODE(innerObj.getString("CISINCODE").trim());
                                }
                                else
                                {
                                    objItem.set_CISINCODE("");
                                }
                            }
                            if(innerObj.has("CPOADPCODE")) {
                                if(!innerObj.getString("CPOADPCODE").equals("") && !innerObj.getString("CPOADPCODE").equals(null) && !innerObj.getString("CPOADPCODE").equals("null")) {
                                    objItem.set_CPOADPCODE(innerObj.getString("CPOADPCODE").trim());
                                }
                                else
                                {
                                    objItem.set_CPOADPCODE("");
                                }
                            }
                            if(innerObj.has("CPOADPID")) {
                                if(!innerObj.getString("CPOADPID").equals("") && !innerObj.getString("CPOADPID").equals(null) && !innerObj.getString("CPOADPID").equals("null")) {
                                    objItem.set_CPOADPID(innerObj.getString("CPOADPID").trim());
                                }
                                else
                                {
                                    objItem.set_CPOADPID("");
                                }
                            }
                            if(innerObj.has("CSCRIPCODE")) {
                                if(!innerObj.getString("CSCRIPCODE").equals("") && !innerObj.getString("CSCRIPCODE").equals(null) && !innerObj.getString("CSCRIPCODE").equals("null")) {
                                    objItem.set_CSCRIPCODE(innerObj.getString("CSCRIPCODE").trim());
                                }
                                else
                                {
                                    objItem.set_CSCRIPCODE("");
                                }
                            }
                            if(innerObj.has("CTERMINALCODE")) {
                                if(!innerObj.getString("CTERMINALCODE").equals("") && !innerObj.getString("CTERMINALCODE").equals(null) && !innerObj.getString("CTERMINALCODE").equals("null")) {
                                    objItem.set_CTERMINALCODE(innerObj.getString("CTERMINALCODE").trim());
                                }
                                else
                                {
                                    objItem.set_CTERMINALCODE("");
                                }
                            }
                            if(innerObj.has("DTRANSACTIONDATE")) {
                                if(!innerObj.getString("DTRANSACTIONDATE").equals("") && !innerObj.getString("DTRANSACTIONDATE").equals(null) && !innerObj.getString("DTRANSACTIONDATE").equals("null")) {
                                    // The transaction date is passed through Encryption.NDate
                                    // before being stored, with a new Encryption instance made for
                                    // each row that has a date.
                                    Encryption cipher = new Encryption();
                                    String date = cipher.NDate(innerObj.getString("DTRANSACTIONDATE").trim());
                                    objItem.set_DTRANSACTIONDATE(date);
                                }
                                else
                                {
                                    objItem.set_DTRANSACTIONDATE("");
                                }
                            }
                            if(innerObj.has("NALLOWABLE")) {
                                if(!innerObj.getString("NALLOWABLE").equals("") && !innerObj.getString("NALLOWABLE").equals(null) && !innerObj.getString("NALLOWABLE").equals("null")) {
                                    // NALLOWABLE is parsed as a double and reformatted to three
                                    // decimals, so '0.5' becomes '0.500'. Text that is not a
                                    // number throws NumberFormatException, and the outer catch
                                    // then ends the whole load.
                                    objItem.set_NALLOWABLE(allowableFormat.format(Double.parseDouble(innerObj.getString("NALLOWABLE").trim())));
                                }
                                else
                                {
                                    objItem.set_NALLOWABLE("");
                                }
                            }
                            // NEARMARKQUANTITY, NEARMARKVALUE, NFREEQUANTITY, NNEWENTEREDVALUE,
                            // NPOASTOCK and NPRODCTCODE are kept as trimmed text with no numeric
                            // formatting.
                            if(innerObj.has("NEARMARKQUANTITY")) {
                                if(!innerObj.getString("NEARMARKQUANTITY").equals("") && !innerObj.getString("NEARMARKQUANTITY").equals(null) && !innerObj.getString("NEARMARKQUANTITY").equals("null")) {
                                    objItem.set_NEARMARKQUANTITY(innerObj.getString("NEARMARKQUANTITY").trim());
                                }
                                else
                                {
                                    objItem.set_NEARMARKQUANTITY("");
                                }
                            }
                            if(innerObj.has("NEARMARKVALUE")) {
                                if(!innerObj.getString("NEARMARKVALUE").equals("") && !innerObj.getString("NEARMARKVALUE").equals(null) && !innerObj.getString("NEARMARKVALUE").equals("null")) {
                                    objItem.set_NEARMARKVALUE(innerObj.getString("NEARMARKVALUE").trim());
                                }
                                else
                                {
                                    objItem.set_NEARMARKVALUE("");
                                }
                            }
                            // The only field that also feeds Constants.poPledgeQuantity, which the
                            // save handler reads by row index. A number is rounded to a whole
                            // value, so '25.0' gives '25' and '2.5' gives '2', and then appended.
                            // Alignment with pledgeList holds only when every row in 'GT' carries
                            // this key.
                            if(innerObj.has("NENTEREDQUANTITY")) {
                                if(!innerObj.getString("NENTEREDQUANTITY").equals("") && !innerObj.getString("NENTEREDQUANTITY").equals(null) && !innerObj.getString("NENTEREDQUANTITY").equals("null")) {
                                    objItem.set_NENTEREDQUANTITY(quantityFormat.format(Double.parseDouble(innerObj.getString("NENTEREDQUANTITY").trim())));
                                    Constants.poPledgeQuantity.add(quantityFormat.format(Double.parseDouble(innerObj.getString("NENTEREDQUANTITY").trim())));
                                }
                                else
                                {
                                    objItem.set_NENTEREDQUANTITY("");
                                    // add(i, "") lands at the end of the list as long as every
                                    // earlier row added exactly one entry, because the list was
                                    // cleared before the loop. The save handler later turns this
                                    // blank into '0'.
                                    Constants.poPledgeQuantity.add(i, "");
                                }
                            }
                            if(innerObj.has("NFREEQUANTITY")) {
                                if(!innerObj.getString("NFREEQUANTITY").equals("") && !innerObj.getString("NFREEQUANTITY").equals(null) && !innerObj.getString("NFREEQUANTITY").equals("null")) {
                                    objItem.set_NFREEQUANTITY(innerObj.getString("NFREEQUANTITY").trim());
                                }
                                else
                                {
                                    objItem.set_NFREEQUANTITY("");
                                }
                            }
                            // NMARKETRATE and, below, NVALFACTOR are parsed and printed with four
                            // decimals, so '1234.5' becomes '1234.5000'. Non-numeric text ends the
                            // load in the outer catch.
                            if(innerObj.has("NMARKETRATE")) {
                                if(!innerObj.getString("NMARKETRATE").equals("") && !innerObj.getString("NMARKETRATE").equals(null) && !innerObj.getString("NMARKETRATE").equals("null")) {
                                    objItem.set_NMARKETRATE(rateFormat.format(Double.parseDouble(innerObj.getString("NMARKETRATE").trim())));
                                }
                                else
                                {
                                    objItem.set_NMARKETRATE("");
                                }
                            }
                            if(innerObj.has("NNEWENTEREDVALUE")) {
                                if(!innerObj.getString("NNEWENTEREDVALUE").equals("") && !innerObj.getString("NNEWENTEREDVALUE").equals(null) && !innerObj.getString("NNEWENTEREDVALUE").equals("null")) {
                                    objItem.set_NNEWENTEREDVALUE(innerObj.getString("NNEWENTEREDVALUE").trim());
                                }
                                else
                                {
                                    objItem.set_NNEWENTEREDVALUE("");
                                }
                            }
                            if(innerObj.has("NPOASTOCK")) {
                                if(!innerObj.getString("NPOASTOCK").equals("") && !innerObj.getString("NPOASTOCK").equals(null) && !innerObj.getString("NPOASTOCK").equals("null")) {
                                    objItem.set_NPOASTOCK(innerObj.getString("NPOASTOCK").trim());
                                }
                                else
                                {
                                    objItem.set_NPOASTOCK("");
                                }
                            }
                            if(innerObj.has("NPRODCTCODE")) {
                                if(!innerObj.getString("NPRODCTCODE").equals("") && !innerObj.getString("NPRODCTCODE").equals(null) && !innerObj.getString("NPRODCTCODE").equals("null")) {
                                    objItem.set_NPRODCTCODE(innerObj.getString("NPRODCTCODE").trim());
                                }
                                else
                                {
                                    objItem.set_NPRODCTCODE("");
                                }
                            }
                            if(innerObj.has("NVALFACTOR")) {
                                if(!innerObj.getString("NVALFACTOR").equals("") && !innerObj.getString("NVALFACTOR").equals(null) && !innerObj.getString("NVALFACTOR").equals("null")) {
                                    objItem.set_NVALFACTOR(rateFormat.format(Double.parseDouble(innerObj.getString("NVALFACTOR").trim())));
                                }
                                else
                                {
                                    objItem.set_NVALFACTOR("");
                                }
                            }

                            // A row is added even when none of its keys were present, so
                            // pledgeList gets exactly one item per 'GT' element whenever the loop
                            // completes.
                            pledgeList.add(objItem);
                        }

                        // The adapter is built by uiHandler rather than here. Since this runs on
                        // the main thread, the message is processed only after the current call
                        // chain, including onCreateView, has returned.
                        uiHandler.sendEmptyMessage(1);
                }
                else
                {
                    // An empty 'GT' array shows 'No Record Found' after 50 ms. Dismissing it
                    // unlocks the window and leaves the list enabled, but disables save and
                    // search, and pledgeList stays unchanged.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run() {
                            try
                            {
                                progressBar.setVisibility(View.INVISIBLE);
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("No Record Found");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        try
                                        {
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                        catch(Exception e)
                                        {
                                            e.getMessage();
                                        }
                                        parentLayout.setEnabled(true);
                                        pledgeListView.setEnabled(true);
                                        saveButton.setEnabled(false);
                                        searchEdit.setEnabled(false);
                                    }
                                });
                                alertDialog.show();
                            }
                            catch (Exception e)
                            {
                                // If the no-record dialog cannot be built or shown, the error is
                                // reported and the screen is unlocked 10 ms later, leaving save
                                // and search in their current state.
                                MyApplication.getInstance().trackException(e);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                    public void run(){
                                        progressBar.setVisibility(View.INVISIBLE);
                                        try
                                        {
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                        catch(Exception e)
                                        {
                                            e.getMessage();
                                        }
                                        parentLayout.setEnabled(true);
                                    }
                                },10);
                            }
                        }
                    },50);


                }
            }
        }
        catch (Exception e)
        {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                public void run(){
                    progressBar.setVisibility(View.INVISIBLE);
                    try
                    {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    catch(Exception e)
                    {
                        e.getMessage();
                    }
                    parentLayout.setEnabled(true);
                }
            },100);


        }
    }

    /**
     * Runs AndroidUtils.callWebService on a new plain Thread and hands the returned string to
     * fileHandler on that same thread. fileHandler therefore reaches views by posting Runnables to
     * the main looper. A NullPointerException and any other exception from the call both report
     * the error, then after 100 ms hide the spinner, clear the touch block and re-enable the
     * parent layout.
     */
    private void initiateSerViceCall(final String method, final PropertyInfo[] prop)
    {
        Thread serviceThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    String res = AndroidUtils.callWebService(method, prop);
                    Message msg = new Message();
                    msg.obj=res;
                    // fileHandler runs here on the worker thread, not on the main thread, so any
                    // view work inside it has to be posted.
                    fileHandler(res);
                }
                catch(NullPointerException e)
                {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run(){
                            progressBar.setVisibility(View.INVISIBLE);
                            try
                            {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            catch(Exception e)
                            {
                                e.getMessage();
                            }
                            parentLayout.setEnabled(true);
                        }
                    },100);


                }
                catch (Exception e)
                {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run(){
                            progressBar.setVisibility(View.INVISIBLE);
                            try
                            {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            catch(Exception e)
                            {
                                e.getMessage();
                            }
                            parentLayout.setEnabled(true);
                        }
                    },100);
                }

            }
            // Classifies the reply string. Four cases count as a connection failure: the HTTP 500
            // IOException text, an empty string, the SocketTimeoutException text (all compared
            // after trim), or any text containing 'No address associated with hostname'. A null
            // reply throws at trim and takes the NullPointerException catch.
            private void fileHandler(final String res)
            {
                try
                {
                    if(res.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")||res.trim().equals("")||res.trim().equals("java.net.SocketTimeoutException")||res.trim().contains("No address associated with hostname"))
                    {
                        // The connection-failure dialog appears after 1000 ms, and its OK button
                        // empties pledgeRequestData and unlocks the window. The getActivity()
                        // check skips the dialog when the fragment has no activity by then,
                        // leaving the spinner and flag untouched.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                            public void run(){
                                if (getActivity() == null)
                                {
                                    return;
                                }
                                AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                                alertDialog2.setTitle("Alert");
                                alertDialog2.setCancelable(false);
                                alertDialog2.setMessage("Could not connect to server, Please try again");
                                alertDialog2.setIcon(R.drawable.spam);
                                alertDialog2.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        try
                                        {
                                            pledgeRequestData = "";
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                        catch(Exception e)
                                        {
                                            e.getMessage();
                                        }
                                        parentLayout.setEnabled(true);
                                    }
                                });
                                alertDialog2.show();
                            }
                        },1000);

                    }
                    else
                    {
                        // The status is the text before the first '~'. split with limit -1 keeps
                        // empty fields, and a reply without '~' yields the whole string. For
                        // '99~Saved' the status is '99' and the save counts as successful; for
                        // 'Error text' the status is the whole string and the else branch runs.
                        String status = res.split("\\~",-1)[0];
                        if(status.equals("99"))
                        {
                            // On success, the OK button clears the payload, the shared quantity
                            // list and savedCount, and sets Constants.firstCall to true. It then
                            // unlocks the window, finishes the activity and calls onBackPressed on
                            // it.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                public void run(){
                                    if (getActivity() == null)
                                    {
                                        return;
                                    }
                                    AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog2.setTitle("Alert");
                                    alertDialog2.setCancelable(false);
                                    alertDialog2.setMessage("Your request has been saved successfully");
                                    alertDialog2.setIcon(R.drawable.spam);
                                    alertDialog2.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            pledgeRequestData = "";
                                            Constants.poPledgeQuantity.clear();
                                            savedCount=0;
                                            Constants.firstCall=true;
                                            progressBar.setVisibility(View.INVISIBLE);
                                            try
                                            {
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                            catch(Exception e)
                                            {
                                                e.getMessage();
                                            }
                                            parentLayout.setEnabled(true);
                                            getActivity().finish();
                                            getActivity().onBackPressed();
                                        }
                                    });
                                    alertDialog2.show();
                                }
                            },100);
                        }
                        else
                        {
                            // Any other status shows the whole raw reply, including its status
                            // prefix, as the dialog message after 1000 ms. OK resets the payload
                            // and savedCount but keeps Constants.poPledgeQuantity, so the
                            // quantities are still there for another save.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                public void run(){
                                    if (getActivity() == null)
                                    {
                                        return;
                                    }
                                    AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog2.setTitle("Alert");
                                    alertDialog2.setCancelable(false);
                                    alertDialog2.setMessage(res);
                                    alertDialog2.setIcon(R.drawable.spam);
                                    alertDialog2.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            pledgeRequestData = "";
                                            savedCount=0;
                                            progressBar.setVisibility(View.INVISIBLE);
                                            try
                                            {
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                            catch(Exception e)
                                            {
                                                e.getMessage();
                                            }
                                            parentLayout.setEnabled(true);
                                        }
                                    });
                                    alertDialog2.show();
                                }
                            },1000);

                        }


                    }
                }
                catch(NullPointerException e)
                {
                    // A NullPointerException here, such as from a null reply, is reported, and
                    // after 100 ms the payload is emptied, the spinner hidden and the window
                    // unlocked.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run(){
                            progressBar.setVisibility(View.INVISIBLE);
                            try
                            {
                                pledgeRequestData = "";
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            catch(Exception e)
                            {
                                e.getMessage();
                            }
                            parentLayout.setEnabled(true);
                        }
                    },100);


                }
                catch (Exception e)
                {
                    // Any other exception is reported and takes the same 100 ms unlock path, which
                    // also empties the payload.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run(){
                            progressBar.setVisibility(View.INVISIBLE);
                            try
                            {
                                pledgeRequestData = "";
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            catch(Exception e)
                            {
                                e.getMessage();
                            }
                            parentLayout.setEnabled(true);
                        }
                    },100);

                    Toast.makeText(getActivity(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();

                }
            }
        };
        // start() returns immediately, so serviceCall and the dialog click that triggered it
        // finish before the reply is handled.
        serviceThread.start();
    } // service call end
}
