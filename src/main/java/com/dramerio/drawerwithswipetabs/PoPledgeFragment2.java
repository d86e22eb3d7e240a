/*
 * Shows the status list of margin pledge requests on a swipe-to-refresh screen. On creation it
 * parses the JSON already cached in Constants.pledgePOA2. A swipe calls getPledgeReport, which
 * builds eleven SOAP parameters and hands them to initiateSerViceCall to run on a background
 * thread. A reply starting with "99~" replaces the cache and is parsed on the main looper, while
 * any other reply or a connection error ends in an alert or toast that stops the refresh spinner.
 * parseResponse turns the "GT" array into row objects and sends message 1 to handler, which builds
 * the adapter that the search box filters.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CustomPOPledgeTab2;
import com.dramerio.CustAdapter.PoPledgeTab2GetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PoPledgeFragment2 extends Fragment{
    public static final String MyPASSWORD = "MyPass";
    View    rootView;
    Handler handler=null;
    ListView pledgeListView=null;
    /**
     * Rebuilt by parseResponse for each non-empty reply and passed to a new adapter when message 1
     * arrives.
     */
    List<PoPledgeTab2GetSet> pledgeList;
    /**
     * Null until the first message 1 is handled, so text typed before any data is loaded makes
     * afterTextChanged throw, and that exception is swallowed there.
     */
    CustomPOPledgeTab2 pledgeAdapter;
    int counter =0;
    boolean flag = false;
    String filterText ="";
    DecimalFormat fourDigitFormat = new DecimalFormat("0.0000");
    DecimalFormat threeDigitFormat = new DecimalFormat("0.000");
    ProgressBar progressBar;
    EditText searchBox;
    LinearLayout mainLayout;
    private static Handler myHandler;
    public String res;
    SwipeRefreshLayout swipeRefresh;
    AlertDialog.Builder dialogBuilder ;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_po_pledge_fragment2, container, false);
        pledgeListView = (ListView) rootView.findViewById(R.id.lstUltDel);
        dialogBuilder = new AlertDialog.Builder(getContext());

        progressBar = (ProgressBar)rootView.findViewById(R.id.pgBarUD);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        searchBox = (EditText)rootView.findViewById(R.id.search);
        mainLayout = (LinearLayout)rootView.findViewById(R.id.mainLayout);

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Swipe handler: getPledgeReport only builds the request and starts a thread, so these
        // catches see exceptions raised while the request is built; network errors are handled on
        // the background thread in initiateSerViceCall.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    getPledgeReport();
                }catch (NullPointerException e){
                    MyApplication.getInstance().trackException(e);
                    // A NullPointerException while building the request is reported to the user as
                    // a timeout, and the progress bar and spinner are reset 100 ms later.
                    Handler hand = new Handler(Looper.getMainLooper());
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getContext(),"java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    },100);
                    e.printStackTrace();
                }catch (Exception e){
                    MyApplication.getInstance().trackException(e);
                    Handler hand = new Handler(Looper.getMainLooper());
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    },100);
                    // In this branch the toast appears at once, while the view cleanup still waits
                    // 100 ms.
                    Toast.makeText(getContext(),"Internet Not Connected", Toast.LENGTH_LONG).show();
                }
            }
        });
        //------------------------------------------ Add text Change Listener for search box-----------------
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // The query is lower-cased with the default locale before it reaches the
                    // adapter, and any exception, such as pledgeAdapter still being null, is
                    // swallowed.
                    String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                    pledgeAdapter.filter(text);
                }catch (Exception e){
                    e.getMessage();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(s.toString().equals("")){
                }
            }
        });

        //------------------------------------- Show the parsed list once the data is ready
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case (1):
                        try {

                            pledgeListView.setEnabled(true);
                            searchBox.setEnabled(true);
                            pledgeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            pledgeListView.setItemsCanFocus(true);
                            // A new adapter is made for each message, so a refreshed list replaces
                            // the old one; text already in the search box is not applied to it
                            // until the text changes again.
                            pledgeAdapter = new CustomPOPledgeTab2(getActivity(), pledgeList);
                            pledgeListView.setAdapter(pledgeAdapter);
                            mainLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }catch (Exception e){
                            // A failure while wiring up the list only hides the progress bar and
                            // stops the spinner after 10 ms; mainLayout keeps its previous
                            // visibility.
                            MyApplication.getInstance().trackException(e);
                            Handler hand = new Handler(Looper.getMainLooper());
                            hand.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            },10);
                        }
                        break;
                }
            }
        };
        // The first display comes from the cached reply, which fileHandler overwrites after each
        // successful refresh; no network call is made here, only when the user swipes.
        res = Constants.pledgePOA2;

        parseResponse(res);
        return rootView;



    }
    /**
     * Builds the parameter set for the getpoatomarginpledge SOAP method and returns at once; the
     * call itself and all its error handling run on initiateSerViceCall's thread.
     */
    public void getPledgeReport(){

        String METHOD_NAME = "getpoatomarginpledge";

            /*
            lcFirmNumber,lcFinancialYear,	lcBranchId,	lcDataString,	tdPoadate,	tcClientcode,
                        tcClientfilter	,tdMarketdate,	tcPledgeedpcode,tcPledgeedpid,	tnAngleselection
            */
        PropertyInfo[] propertyObj = new PropertyInfo[11] ;
        // Every slot must hold an object before the named assignments below call setName and
        // setValue on it.
        for(int i = 0 ; i < propertyObj.length ; i++){
            propertyObj[i] = new PropertyInfo();
        }
        // loopCount starts at -1 so each ++loopCount picks the next slot, 0 through 10, and the
        // line after it sets the value on that same slot; adding a parameter also means enlarging
        // the array of 11, or the extra ++ throws ArrayIndexOutOfBoundsException.
        int loopCount = -1;
        propertyObj[++loopCount].setName("lcFirmNumber");
        propertyObj[loopCount].setValue(Constants.ConLDFirmNum);
        propertyObj[++loopCount].setName("lcFinancialYear");
        propertyObj[loopCount].setValue(Constants.ConLDFinYrs);
        propertyObj[++loopCount].setName("lcBranchId");
        propertyObj[loopCount].setValue(Constants.ConBranchId);
        propertyObj[++loopCount].setName("lcDataString");
        propertyObj[loopCount].setValue(Constants.LD_ConStr);
        propertyObj[++loopCount].setName("tdPoadate");
        // The same POA and market dates that POAPledgeUI fills in for the first request.
        propertyObj[loopCount].setValue(Constants.PledgeTransactionDate);
        propertyObj[++loopCount].setName("tcClientcode");
        propertyObj[loopCount].setValue(Constants.LD_UID);
        propertyObj[++loopCount].setName("tcClientfilter");
        propertyObj[loopCount].setValue("");
        propertyObj[++loopCount].setName("tdMarketdate");
        propertyObj[loopCount].setValue(Constants.ConTodayDate);
        propertyObj[++loopCount].setName("tcPledgeedpcode");
        propertyObj[loopCount].setValue(Constants.poPledgeDPCODE);
        propertyObj[++loopCount].setName("tcPledgeedpid");
        propertyObj[loopCount].setValue(Constants.poPledgeDPID);
        propertyObj[++loopCount].setName("tnAngleselection");
        propertyObj[loopCount].setValue(2);

        initiateSerViceCall(METHOD_NAME,propertyObj);

    }

    /**
     * Runs the blocking AndroidUtils.callWebService on a plain new Thread, so no view may be
     * touched directly and every UI effect is posted to the main looper. A NullPointerException or
     * other exception thrown by the call only stops the refresh spinner, with no message to the
     * user.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyObj) {

        Thread background = new Thread(new Runnable() {
            public void run() {
                try {
                    String result = AndroidUtils.callWebService(serviceName, propertyObj);
                    Message msg = new Message();
                    msg.obj = result;
                    // fileHandler runs on this background thread and does its own checking and
                    // catching.
                    fileHandler(result);
                }catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler hand = new Handler(Looper.getMainLooper());
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    },100);
                }catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler hand = new Handler(Looper.getMainLooper());
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    },100);
                }
            }

            // Sorts the raw reply into three outcomes: a transport error text, a "99" success
            // reply, or any other server reply, which is shown to the user unchanged. A null
            // result throws NullPointerException at trim and ends with the spinner stopped
            // silently.
            private void fileHandler(String result){
                try {
                    // The trimmed reply is compared with exact error texts and the empty string,
                    // or checked for the host lookup failure text; any match leads to the delayed
                    // connection alert.
                    if(!result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") && !result.trim().equals("") &&
                            !result.trim().equals("java.net.SocketTimeoutException") && !result.trim().contains("No address associated with hostname")){
                        // The limit -1 keeps trailing empty fields, so "99~" splits into ["99",
                        // ""] and parseResponse then hides the list for the empty payload. A bare
                        // "99" gives one element, so reading receivedData[1] throws into the
                        // generic catch below.
                        String[] receivedData = result.split("\\~",-1);
                        // Only an untrimmed first field of exactly "99" counts as success;
                        // anything else, " 99" included, reaches the alert with the whole raw
                        // reply.
                        if(receivedData[0].equals("99")) {
                            // The cache is written on the background thread before the post, so
                            // the runnable on the main looper parses the new value.
                            Constants.pledgePOA2 = receivedData[1];
                            // The spinner call and the parse touch views, so they are posted to
                            // the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                    parseResponse(Constants.pledgePOA2);
                                }
                            });
                        }else{
                            // The dialog needs a looper, so it is built inside a main-looper post.
                            // It cannot be dismissed by tapping outside (cancelable false), so the
                            // spinner stops only when OK is pressed.
                            final String reply = result;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // When the fragment is no longer attached, no dialog is built
                                    // and the spinner is left as it is.
                                    if (getContext() == null) return;
                                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(reply);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            });
                        }
                    }else{
                        // Connection failures wait one second before alerting, against 100 ms on
                        // the other recovery paths, and show a fixed message in place of the
                        // reply.
                        Handler hand = new Handler(Looper.getMainLooper());
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() == null) return;
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connect to server, Please try again");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        },1000);
                    }
                }catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler hand = new Handler(Looper.getMainLooper());
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    },100);
                }catch (Exception e){
                    // Any other failure here, such as the missing second field of a bare "99"
                    // reply, shows the timeout text whatever the real cause was.
                    MyApplication.getInstance().trackException(e);
                    Handler hand = new Handler(Looper.getMainLooper());
                    hand.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getContext(),"java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    },100);
                }
            }
        });
        background.start();
    }

    /**
     * Must run on the main thread because its empty branches change views directly; both callers,
     * onCreateView and the runnable posted by fileHandler, run there. A null resp throws at
     * isEmpty and, like invalid JSON or a missing "GT" key, ends in the catch at the bottom.
     */
    void parseResponse(String resp) {
        try {
            if(resp.isEmpty()){

                // An empty payload hides the content area and leaves the previous pledgeList and
                // adapter as they were.
                mainLayout.setVisibility(View.GONE);
            }else {
                JSONObject jObject = new JSONObject(resp);
                JSONArray GT = jObject.getJSONArray("GT");
                // An empty GT array also disables the search box; the adapter from an earlier load
                // is not replaced.
                if(GT.length()==0){
                    mainLayout.setVisibility(View.GONE);
                    searchBox.setEnabled(false);
                }else {
                    // A fresh list for each reply, so rows do not pile up across refreshes.
                    pledgeList = new ArrayList<PoPledgeTab2GetSet>();
                    for (int i = 0; i < GT.length(); i++) {
                        PoPledgeTab2GetSet pledgeGetSet = new PoPledgeTab2GetSet();
                        JSONObject c = GT.getJSONObject(i);

                        // Every field follows one rule: if the key is present and its text is
                        // neither empty nor the literal "null", the trimmed text is stored,
                        // otherwise "" is stored. A JSON null reads back as "null" and gives "",
                        // and " P " gives "P". The emptiness test runs before trimming, so "  " is
                        // accepted and then trims to "". A missing key leaves that setter
                        // uncalled.
                        if (c.has("DTRANSACTIONDATE")) {
                            if(!c.getString("DTRANSACTIONDATE").equals("") && !c.getString("DTRANSACTIONDATE").equals(null) &&!c.getString("DTRANSACTIONDATE").equals("null")){
                                String DTRANSACTIONDATE = c.getString("DTRANSACTIONDATE").trim();
                                // Only the two date fields pass through Encryption().Date before
                                // they are stored; the raw server text is not kept.
                                DTRANSACTIONDATE = new Encryption().Date(DTRANSACTIONDATE);
                                pledgeGetSet.set_DTRANSACTIONDATE(DTRANSACTIONDATE);
                            }else{
                                pledgeGetSet.set_DTRANSACTIONDATE("");
                            }}
                        if (c.has("CSCRIPCODE")) {
                            if(!c.getString("CSCRIPCODE").equals("") && !c.getString("CSCRIPCODE").equals(null) &&!c.getString("CSCRIPCODE").equals("null")) {
                                String CSCRIPCODE = c.getString("CSCRIPCODE").trim();
                                pledgeGetSet.set_CSCRIPCODE(CSCRIPCODE);
                            }else{
                                pledgeGetSet.set_CSCRIPCODE("");
                            }}
                        if (c.has("NDPTRANSACTIONNO")) {
                            if(!c.getString("NDPTRANSACTIONNO").equals("") && !c.getString("NDPTRANSACTIONNO").equals(null) &&!c.getString("NDPTRANSACTIONNO").equals("null")) {
                                String NDPTRANSACTIONNO = c.getString("NDPTRANSACTIONNO").trim();
                                pledgeGetSet.set_NDPTRANSACTIONNO(NDPTRANSACTIONNO);
                            }else{
                                pledgeGetSet.set_NDPTRANSACTIONNO("");
                            }}
                        if (c.has("NREQUESTEDQTY")) {
                            if(!c.getString("NREQUESTEDQTY").equals("") && !c.getString("NREQUESTEDQTY").equals(null) &&!c.getString("NREQUESTEDQTY").equals("null")) {
                                String NREQUESTEDQTY = c.getString("NREQUESTEDQTY").trim();
                                pledgeGetSet.set_NREQUESTEDQTY(NREQUESTEDQTY);
                            }else{
                                pledgeGetSet.set_NREQUESTEDQTY("");
                            }}
                        if (c.has("NACCEPETEDQTY")) {
                            if(!c.getString("NACCEPETEDQTY").equals("") && !c.getString("NACCEPETEDQTY").equals(null) &&!c.getString("NACCEPETEDQTY").equals("null")) {
                                String NACCEPETEDQTY = c.getString("NACCEPETEDQTY").trim();
                                pledgeGetSet.set_NACCEPETEDQTY(NACCEPETEDQTY);
                            }else{
                                pledgeGetSet.set_NACCEPETEDQTY("");
                            }}
                        if (c.has("CSCRIPNAME")) {
                            if(!c.getString("CSCRIPNAME").equals("") && !c.getString("CSCRIPNAME").equals(null) &&!c.getString("CSCRIPNAME").equals("null")) {
                                String CSCRIPNAME = c.getString("CSCRIPNAME").trim();
                                pledgeGetSet.set_CSCRIPNAME(CSCRIPNAME);
                            }else{
                                pledgeGetSet.set_CSCRIPNAME("");
                            }}
                        if (c.has("CSTATUS")) {
                            if(!c.getString("CSTATUS").equals("") && !c.getString("CSTATUS").equals(null) &&!c.getString("CSTATUS").equals("null")) {
                                String CSTATUS = c.getString("CSTATUS").trim();
                                pledgeGetSet.set_CSTATUS(CSTATUS);
                            }else{
                                pledgeGetSet.set_CSTATUS("");
                            }}
                        if (c.has("DREQUESTDATE")) {
                            if(!c.getString("DREQUESTDATE").equals("") && !c.getString("DREQUESTDATE").equals(null) &&!c.getString("DREQUESTDATE").equals("null")) {
                                String DREQUESTDATE = c.getString("DREQUESTDATE").trim();
                                // Same date conversion as the transaction date above.
                                DREQUESTDATE = new Encryption().Date(DREQUESTDATE);
                                pledgeGetSet.set_DREQUESTDATE(DREQUESTDATE);
                            }else{
                                pledgeGetSet.set_DREQUESTDATE("");
                            }}
                        if (c.has("CUSERNAME")) {
                            if(!c.getString("CUSERNAME").equals("") && !c.getString("CUSERNAME").equals(null) &&!c.getString("CUSERNAME").equals("null")) {
                                String CUSERNAME = c.getString("CUSERNAME").trim();
                                pledgeGetSet.set_CUSERNAME(CUSERNAME);
                            }else{
                                pledgeGetSet.set_CUSERNAME("");
                            }}
                        if (c.has("CPRFNUMBER")) {
                            if(!c.getString("CPRFNUMBER").equals("") && !c.getString("CPRFNUMBER").equals(null) &&!c.getString("CPRFNUMBER").equals("null")) {
                                String CPRFNUMBER = c.getString("CPRFNUMBER").trim();
                                pledgeGetSet.set_CPRFNUMBER(CPRFNUMBER);
                            }else{
                                pledgeGetSet.set_CPRFNUMBER("");
                            }}
                        if (c.has("CPLEDGEEDPID")) {
                            if(!c.getString("CPLEDGEEDPID").equals("") && !c.getString("CPLEDGEEDPID").equals(null) &&!c.getString("CPLEDGEEDPID").equals("null")) {
                                String CPLEDGEEDPID = c.getString("CPLEDGEEDPID").trim();
                                pledgeGetSet.set_CPLEDGEEDPID(CPLEDGEEDPID);
                            }else{
                                pledgeGetSet.set_CPLEDGEEDPID("");
                            }}
                        if (c.has("CPLEDGEEDPCODE")) {
                            if(!c.getString("CPLEDGEEDPCODE").equals("") && !c.getString("CPLEDGEEDPCODE").equals(null) &&!c.getString("CPLEDGEEDPCODE").equals("null")) {
                                String CPLEDGEEDPCODE = c.getString("CPLEDGEEDPCODE").trim();
                                pledgeGetSet.set_CPLEDGEEDPCODE(CPLEDGEEDPCODE);
                            }else{
                                pledgeGetSet.set_CPLEDGEEDPCODE("");
                            }}
                        if (c.has("CENTRYDONEAT")) {
                            if(!c.getString("CENTRYDONEAT").equals("") && !c.getString("CENTRYDONEAT").equals(null) &&!c.getString("CENTRYDONEAT").equals("null")) {
                                String CENTRYDONEAT = c.getString("CENTRYDONEAT").trim();
                                pledgeGetSet.set_CENTRYDONEAT(CENTRYDONEAT);
                            }else{
                                pledgeGetSet.set_CENTRYDONEAT("");
                            }}
                        pledgeList.add(pledgeGetSet);
                    }

                    // sendEmptyMessage only queues message 1, so the adapter is built after this
                    // method returns.
                    handler.sendEmptyMessage(1);
                }
            }
        }catch (Exception e){
            // Hides the progress bar and stops the spinner 100 ms later; nothing is shown to the
            // user and the list already on screen stays.
            MyApplication.getInstance().trackException(e);
            Handler hand = new Handler(Looper.getMainLooper());
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            },100);
        }

    }

}
