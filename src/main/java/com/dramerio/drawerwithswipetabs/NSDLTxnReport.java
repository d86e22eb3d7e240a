/*
 * Shows one client's NSDL transactions as an expandable list: one group row for each run of
 * consecutive report rows with the same ISIN, and that run's transactions as its children. On
 * creation, the report text already held in Constants.ConNSDLTxnRep is parsed on a worker thread
 * by jsonParsing. jsonParsing fills txnList and groupTxnMap, then sends message 1 to the
 * main-thread handler, which builds the adapter. A swipe or the popup's refresh item sends 23
 * named parameters to the ClientWiseTransaction service through initiateSerViceCall; its worker
 * checks the reply, keeps the third "~"-separated field in res, and feeds it to the same
 * jsonParsing path. While a refresh runs, the list, search box and profile icon are disabled, and
 * posted main-looper callbacks turn them back on.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.NSDLExpandableListAapter;
import com.dramerio.CustAdapter.NSDLTxn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Worker threads replace the parse results held in the collection fields, and the main thread
 * reads them when message 1 arrives. Every widget change made from a worker is posted to the main
 * looper rather than done in place.
 */
public class NSDLTxnReport extends AppCompatActivity {

    private ExpandableListView lv;
    /**
     * Created only when handler receives message 1, so it is null until the first parse completes;
     * the search watcher's filter call fails and is swallowed before then.
     */
    NSDLExpandableListAapter adapter;
    ExpandableListView expandableList;
    EditText searchField;
    Toolbar toolbar;
    ProgressBar progressBar;
    /**
     * Third "~"-separated field of the latest service reply, written by fileHandler and read by
     * the thread that fileHandler starts.
     */
    public String res;
    /**
     * -1 means no group has been expanded yet; the expand listener reads it to collapse the
     * previously open group.
     */
    private int lastExpandedPosition = -1;
    /**
     * Group rows in display order, one per run of consecutive rows sharing an ISIN; each
     * jsonParsing call replaces it with a new list.
     */
    List<NSDLTxn> txnList;
    /**
     * List of the group currently being filled during jsonParsing's second pass; each new group
     * gets a fresh list.
     */
    List<NSDLTxn> childTxnList;
    /**
     * Maps each entry of txnList to its child list, whose first element is a caption row of column
     * titles.
     */
    HashMap<NSDLTxn, List<NSDLTxn>> groupTxnMap;
     SwipeRefreshLayout refreshLayout;
    ImageView profileIcon,downloadPdfIcon,downloadXlsIcon;
    /**
     * Report used for the first load, copied from Constants.ConNSDLTxnRep in onCreate, so opening
     * the screen makes no network call.
     */
    public String reportJson;
    public String temp;
    /**
     * Name of the SharedPreferences file that is emptied on logout.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * Main-thread handler. It is assigned in onCreate before the first parse thread starts, so
     * jsonParsing can always reach it with sendEmptyMessage(1).
     */
    public Handler handler = null;
    int count = 0;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdsl_txn_main);

        toolbar= (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("NSDL Transaction Report");

        profileIcon = findViewById(R.id.userPro);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        downloadPdfIcon=(ImageView) findViewById(R.id.downloadPdf);
        downloadXlsIcon=(ImageView) findViewById(R.id.downloadXls);
        // Both download icons are hidden here, and nothing else in this class shows them again.
        downloadXlsIcon.setVisibility(View.GONE);
        downloadPdfIcon.setVisibility(View.GONE);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // A swipe asks the service for fresh data instead of reparsing the stored report. The
        // list, search box and profile icon stay locked until fileHandler's posted callbacks
        // re-enable them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    // RefreshPara must hold at least three "|"-separated fields: from-date,
                    // to-date and financial year. For example "a|b|c" gives [a, b, c]. With the -1
                    // limit, "a|b|" still yields three fields with an empty year, while "a|b"
                    // throws ArrayIndexOutOfBoundsException into the catch below.
                    String splt_date[]=Constants.RefreshPara.split("\\|",-1);
                    String froDate1=splt_date[0];
                    String toDate1=splt_date[1];
                    String finYear=splt_date[2];
                    // The service takes 23 named parameters. Each slot needs its own PropertyInfo
                    // object before a name and value are set, because a new array holds only
                    // nulls.
                    PropertyInfo[] mPiList = new PropertyInfo[23];
                    final int len = mPiList.length;
                    for (int i = 0; i < len; i++) {
                        mPiList[i] = new PropertyInfo();
                    }
                    // Database credentials and the connection string come from the shared
                    // Constants values.
                    mPiList[0].setName("p_UserName");
                    mPiList[0].setValue(Constants.NsdlDatabaseId);
                    mPiList[1].setName("p_Password");
                    mPiList[1].setValue(Constants.NsdlDatabasePwd);
                    mPiList[2].setName("p_DataString");
                    mPiList[2].setValue(Constants.NSDL_ConStr);
                    mPiList[3].setName("p_FromTransactionDate");
                    mPiList[3].setValue(froDate1);
                    mPiList[4].setName("p_ToTransactionDate");
                    mPiList[4].setValue(toDate1);
                    mPiList[5].setName("p_EntireClient");
                    mPiList[5].setValue(false);
                    mPiList[6].setName("p_BranchCode");
                    mPiList[6].setValue("");
                    mPiList[7].setName("p_FromFamilyCode");
                    mPiList[7].setValue("");
                    mPiList[8].setName("p_ToFamilyCode");
                    mPiList[8].setValue("");
                    mPiList[9].setName("p_GroupCode");
                    mPiList[9].setValue("");
                    mPiList[10].setName("p_UDSClientId");
                    mPiList[10].setValue("");
                    mPiList[11].setName("p_FromClientName");
                    mPiList[11].setValue("");
                    mPiList[12].setName("p_ToClientName");
                    mPiList[12].setValue("");
                    // The client range covers one client: both From and To client codes are the
                    // logged-in NSDL user id, while branch, family, group and name filters stay
                    // empty.
                    mPiList[13].setName("p_FromClientCode");
                    mPiList[13].setValue(Constants.ConNSDLUsrId);
                    mPiList[14].setName("p_ToClientCode");
                    mPiList[14].setValue(Constants.ConNSDLUsrId);
                    mPiList[15].setName("p_FirmNumber");
                    mPiList[15].setValue(Constants.ConNSDLFirmNo);
                    mPiList[16].setName("p_SortOrder");
                    mPiList[16].setValue(0);
                    mPiList[17].setName("p_FinYear");
                    mPiList[17].setValue(finYear);
                    mPiList[18].setName("p_FiredFrom");
                    mPiList[18].setValue("ASPClient");
                    mPiList[19].setName("p_IsLedgerBalance");
                    mPiList[19].setValue(false);
                    mPiList[20].setName("p_UnBilledClient");
                    mPiList[20].setValue(false);
                    mPiList[21].setName("p_OmitTransaction");
                    mPiList[21].setValue(false);
                    mPiList[22].setName("p_ReportOption");
                    mPiList[22].setValue("Screen");
                    // The request runs on its own thread, so the UI lines below execute at once.
                    // An exception from them still reaches the catch, but the request carries on
                    // regardless.
                    initiateSerViceCall("ClientWiseTransaction",mPiList);
                    // Clearing the text fires afterTextChanged, which passes an empty string to
                    // adapter.filter.
                    searchField.setText("");
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    searchField.clearFocus();
                    // Input is locked while the request runs; fileHandler's posted callbacks
                    // unlock it.
                    expandableList.setEnabled(false);
                    searchField.setEnabled(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    profileIcon.setEnabled(false);
                }catch (Exception ex){
                    com.dramerio.app.MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    },100);
                }

            }
        });

        // The popup is first inflated with user_profile and then passed to onPrepareOptionsMenu.
        // That method clears the menu and inflates it again before setting the welcome title, so
        // each item appears only once.
        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(NSDLTxnReport.this, v);
                //Inflating the Popup using xml file
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();

            }
        });
        //get the listview
        expandableList = (ExpandableListView) findViewById(R.id.lstCDSLTxnMainLst);
        // Hides the keyboard and keeps at most one group open: expanding a different group
        // collapses the one recorded in lastExpandedPosition.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(expandableList.getWindowToken(), 0);
                searchField.clearFocus();

                // Expanding group 2 and then group 5 collapses 2 and records 5. The first
                // expansion, or re-expanding the recorded group, skips the collapse.
                if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition){
                    expandableList.collapseGroup(lastExpandedPosition );


                }
                lastExpandedPosition  = groupPosition;


            }
        });
        // progressBar and searchField are assigned only after the listeners that use them were
        // registered. This works because those listeners cannot fire before onCreate returns.
        progressBar =(ProgressBar)findViewById(R.id.pbCDSLTxnR);
        // MULTIPLY tints the indeterminate spinner drawable with the given RGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);

        reportJson=Constants.ConNSDLTxnRep;

        searchField = (EditText) findViewById(R.id.search);

        // Every edit lowercases the whole text with the default locale and passes it to
        // adapter.filter. Before the first adapter exists, the resulting exception is caught and
        // dropped.
        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                try{
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }catch (Exception ex){
                    String ex2=ex.getMessage();
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                s.toString().equals("");

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

        });
        // Built on the main thread without an explicit Looper, so it binds to the main looper and
        // handleMessage runs there; the parse worker uses it to hand over its results.
        handler = new Handler() {
            @SuppressLint("WrongConstant")
            public void handleMessage(Message msg) {
                // Message 1 means txnList and groupTxnMap are fully rebuilt. A new adapter is made
                // from them each time, and the progress bar and spinner are cleared one second
                // later.
                if (msg.what == 1) {
                    adapter=new NSDLExpandableListAapter(NSDLTxnReport.this,txnList,groupTxnMap);
                    expandableList.setAdapter(adapter);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            }
        };

        // Progress shows at once, and the stored report is parsed off the main thread.
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // a potentially  time consuming task
                final Handler handler = new Handler(Looper.getMainLooper());
                // This post keeps the progress bar visible and stops the swipe spinner 50 ms
                // later, however long parsing takes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);

                    }
                }, 50);
                jsonParsing(reportJson);
            }
        });
        thread.start();
    }

    /**
     * Runs on a worker thread and turns report JSON into group rows and child lists, then signals
     * handler. Possible outcomes: an empty string shows "Something went wrong"; an empty GT array
     * shows "No Record Found"; bad JSON or a missing member is tracked and only resets the
     * progress indicators. Each dialog and widget change is posted to the main looper.
     */
    private void jsonParsing(String jsonText) {
        try {

            // Empty text, such as an empty third field in a service reply, ends in an alert after
            // one second instead of parsing.
            if(jsonText.equals("") && jsonText.isEmpty() ){
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog alertDialog = new AlertDialog.Builder(NSDLTxnReport.this).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Alert Dialog");

                        // Setting Dialog Message
                        alertDialog.setMessage("Something went wrong");
                        // Setting Icon to Dialog
                        alertDialog.setIcon(R.drawable.spam);
                        // Setting OK Button
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Showing Alert Message
                        alertDialog.show();
                        progressBar.setVisibility(View.INVISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }else {
                // The report must be a JSON object whose GT member is an array of rows. Each row
                // needs CISINCODE, CCOMPANYNAME, DTRANSACTIONDATE, NNSDLDPMTRANSACTIONNO,
                // CRNQUANTITY, DRNQUANTITY, NQUANTITY and CNSDLDESCRIPTION, because getString
                // throws for a missing key.
                JSONObject json = new JSONObject(jsonText);
                JSONArray rows = json.getJSONArray("GT");
                // "begins" marks that neither pass has seen a row yet. counter indexes the txnList
                // group that the second pass is currently filling.
                String tempGrp = "begins";
                String tempChild = "begins";
                Integer counter = 0;

                // New collections on every call, so a refresh does not mix with earlier results;
                // the adapter only uses them once message 1 arrives.
                txnList = new ArrayList<>();
                childTxnList = new ArrayList<>();
                groupTxnMap = new HashMap<>();

                if (rows.length() != 0) {
                    for (int i = 0; i < 1; i++) {
                        // Sets the shared Constants.scripName to the column key string before the
                        // groups are built.
                        Constants.scripName="CCOMPANYNAME";
                    }
                    // first pass: one group entry for each new ISIN
                    for (int i = 0; i < rows.length(); i++) {
                        NSDLTxn cdlTxn = new NSDLTxn();
                        JSONObject jObj = rows.getJSONObject(i);
                        // Only a change from the previous row's ISIN starts a group, so groups are
                        // runs of consecutive rows. ISINs A, A, B, A give three groups: A, B, A. A
                        // repeated ISIN adds nothing here.
                        if (jObj.getString("CISINCODE").equals(tempGrp)&&tempGrp!="begins") {


                            tempGrp = jObj.getString("CISINCODE");
                        }
                        else if(tempGrp=="begins"){
                            tempGrp=jObj.getString("CISINCODE");
                            cdlTxn.setIsin(jObj.getString("CISINCODE"));
                            cdlTxn.setShortName(jObj.getString("CCOMPANYNAME"));
                            cdlTxn.setDate(jObj.getString("DTRANSACTIONDATE"));
                            cdlTxn.setTxnCd(jObj.getString("NNSDLDPMTRANSACTIONNO"));
                            cdlTxn.setCr(jObj.getString("CRNQUANTITY"));
                            cdlTxn.setDr(jObj.getString("DRNQUANTITY"));
                            cdlTxn.setClosingBal(jObj.getString("NQUANTITY"));
                            cdlTxn.setcnsdlcp(jObj.getString("CNSDLDESCRIPTION"));

                            txnList.add(cdlTxn);
                        }

                        else {
                            tempGrp=jObj.getString("CISINCODE");
                            cdlTxn.setIsin(jObj.getString("CISINCODE"));
                            cdlTxn.setShortName(jObj.getString("CCOMPANYNAME"));
                            cdlTxn.setDate(jObj.getString("DTRANSACTIONDATE"));
                            cdlTxn.setTxnCd(jObj.getString("NNSDLDPMTRANSACTIONNO"));
                            cdlTxn.setCr(jObj.getString("CRNQUANTITY"));
                            cdlTxn.setDr(jObj.getString("DRNQUANTITY"));
                            cdlTxn.setClosingBal(jObj.getString("NQUANTITY"));
                            cdlTxn.setcnsdlcp(jObj.getString("CNSDLDESCRIPTION"));

                            txnList.add(cdlTxn);
                        }
                    }
                    // second pass: child rows of each group, each list headed by a caption row
                    for (int i = 0; i < rows.length(); i++) {
                        NSDLTxn cdlTxn = new NSDLTxn();
                        JSONObject jObj = rows.getJSONObject(i);
                        // New groups must start exactly where the first pass started them, so
                        // counter++ steps to the matching txnList entry. For ISINs A, A, B the
                        // counter goes 0, 0, 1. txnList[0] then maps to [caption, A row, A row]
                        // and txnList[1] maps to [caption, B row].
                        if (!jObj.getString("CISINCODE").equals(tempChild) && tempChild!="begins") {
                            childTxnList = new ArrayList<>();
                            counter++;
                            // The caption row carries column titles for the child view. Its ISIN
                            // and short name hold fixed strings, and its description is never set.
                            cdlTxn.setIsin("klmn");
                            cdlTxn.setShortName("faf");
                            cdlTxn.setDate("Date       ");
                            cdlTxn.setTxnCd("Txn Code");
                            cdlTxn.setCr("Credit");
                            cdlTxn.setDr("Debit");
                            cdlTxn.setClosingBal("Closing Bal");

                            childTxnList.add(cdlTxn);
                            // The map holds the list object itself, so rows added to the list
                            // later are visible through the entry. Putting the same key and list
                            // again leaves one entry per group.
                            groupTxnMap.put(txnList.get(counter), childTxnList);

                            cdlTxn = new NSDLTxn();
                            tempChild = jObj.getString("CISINCODE");
                            cdlTxn.setIsin(jObj.getString("CISINCODE"));
                            cdlTxn.setShortName(jObj.getString("CCOMPANYNAME"));
                            cdlTxn.setDate(jObj.getString("DTRANSACTIONDATE"));
                            cdlTxn.setTxnCd(jObj.getString("NNSDLDPMTRANSACTIONNO"));
                            cdlTxn.setCr(jObj.getString("CRNQUANTITY"));
                            cdlTxn.setDr(jObj.getString("DRNQUANTITY"));
                            cdlTxn.setClosingBal(jObj.getString("NQUANTITY"));
                            cdlTxn.setcnsdlcp(jObj.getString("CNSDLDESCRIPTION"));

                            childTxnList.add(cdlTxn);
                            groupTxnMap.put(txnList.get(counter), childTxnList);
                        } else if (tempChild == "begins") {
                            tempChild = jObj.getString("CISINCODE");
                            cdlTxn.setIsin("klmn");
                            cdlTxn.setShortName("faf");
                            cdlTxn.setDate("Date       ");
                            cdlTxn.setTxnCd("Txn Code");
                            cdlTxn.setCr("Credit");
                            cdlTxn.setDr("Debit");
                            cdlTxn.setClosingBal("Closing Bal");

                            childTxnList.add(cdlTxn);
                            groupTxnMap.put(txnList.get(counter), childTxnList);
                            cdlTxn = new NSDLTxn();
                            cdlTxn.setIsin(jObj.getString("CISINCODE"));
                            cdlTxn.setShortName(jObj.getString("CCOMPANYNAME"));
                            cdlTxn.setDate(jObj.getString("DTRANSACTIONDATE"));
                            cdlTxn.setTxnCd(jObj.getString("NNSDLDPMTRANSACTIONNO"));
                            cdlTxn.setCr(jObj.getString("CRNQUANTITY"));
                            cdlTxn.setDr(jObj.getString("DRNQUANTITY"));
                            cdlTxn.setClosingBal(jObj.getString("NQUANTITY"));
                            cdlTxn.setcnsdlcp(jObj.getString("CNSDLDESCRIPTION"));

                            childTxnList.add(cdlTxn);
                            groupTxnMap.put(txnList.get(counter), childTxnList);
                        } else {
                            tempChild = jObj.getString("CISINCODE");
                            cdlTxn.setIsin(jObj.getString("CISINCODE"));
                            cdlTxn.setShortName(jObj.getString("CCOMPANYNAME"));
                            cdlTxn.setDate(jObj.getString("DTRANSACTIONDATE"));
                            cdlTxn.setTxnCd(jObj.getString("NNSDLDPMTRANSACTIONNO"));
                            cdlTxn.setCr(jObj.getString("CRNQUANTITY"));
                            cdlTxn.setDr(jObj.getString("DRNQUANTITY"));
                            cdlTxn.setClosingBal(jObj.getString("NQUANTITY"));
                            cdlTxn.setcnsdlcp(jObj.getString("CNSDLDESCRIPTION"));

                            childTxnList.add(cdlTxn);
                            groupTxnMap.put(txnList.get(counter), childTxnList);
                        }
                    }
                    // Sent only after both passes finish, so the adapter is built from complete
                    // collections.
                    handler.sendEmptyMessage(1);
                }else {
                    // No rows: a "No Record Found" alert and the progress reset are posted
                    // together, one second later.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{

                                AlertDialog alertDialog = new AlertDialog.Builder(NSDLTxnReport.this).create();

                                // Setting Dialog Title
                                alertDialog.setTitle("Alert Dialog");

                                // Setting Dialog Message
                                alertDialog.setMessage("No Record Found");
                                // Setting Icon to Dialog
                                alertDialog.setIcon(R.drawable.spam);
                                // Setting OK Button
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                // Showing Alert Message
                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                                refreshLayout.setRefreshing(false);
                            }catch (Exception ex){
                                com.dramerio.app.MyApplication.getInstance().trackException(ex);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        refreshLayout.setRefreshing(false);
                                    }
                                },100);
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception ex) {
            // Malformed JSON or a missing GT member or column lands here. The error is tracked and
            // the indicators reset after 100 ms, and the current adapter stays in place because
            // message 1 is not sent.
            com.dramerio.app.MyApplication.getInstance().trackException(ex);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Do something after 100ms

                    progressBar.setVisibility(View.INVISIBLE);
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Also called directly with the profile popup's menu. Clearing matters because that caller has
     * already inflated user_profile into it. For the activity's own options menu, this replaces
     * the menu_main items added by onCreateOptionsMenu. The userInfo item then reads "Welcome "
     * followed by Constants.UserName.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem item0 = menu.findItem(R.id.userInfo);
        item0.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Prepares showPopup's menu the same way with menu_main. Logout is visible only when
     * Constants.IsSingleLogin is exactly "YES", compared case-sensitively.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item1 = menu.findItem(R.id.logout);
        if (Constants.IsSingleLogin.equals("YES")) {
            item1.setVisible(true);
        } else {
            item1.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Returning true lets the options menu show; onPrepareOptionsMenu swaps its items before
     * display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        return true;
    }

    /**
     * Shows the main popup anchored at v and handles three items: refresh, return to LDMenus, and
     * logout.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Builds the same 23-parameter ClientWiseTransaction request as the swipe refresh,
                // but clears the search text before the call starts.
                if (item.getItemId() == R.id.refrr) {
                    try {
                        String splt_date[]=Constants.RefreshPara.split("\\|",-1);
                        String froDate1=splt_date[0];
                        String toDate1=splt_date[1];
                        String finYear=splt_date[2];
                        PropertyInfo[] mPiList = new PropertyInfo[23];
                        final int len = mPiList.length;
                        for (int i = 0; i < len; i++) {
                            mPiList[i] = new PropertyInfo();
                        }
                        mPiList[0].setName("p_UserName");
                        mPiList[0].setValue("NSDL_USER_PLACEHOLDER");
                        mPiList[1].setName("p_Password");
                        mPiList[1].setValue("NSDL_PASSWORD_PLACEHOLDER");
                        mPiList[2].setName("p_DataString");
                        mPiList[2].setValue(Constants.NSDL_ConStr);
                        mPiList[3].setName("p_FromTransactionDate");
                        mPiList[3].setValue(froDate1);
                        mPiList[4].setName("p_ToTransactionDate");
                        mPiList[4].setValue(toDate1);
                        mPiList[5].setName("p_EntireClient");
                        mPiList[5].setValue(false);
                        mPiList[6].setName("p_BranchCode");
                        mPiList[6].setValue("");
                        mPiList[7].setName("p_FromFamilyCode");
                        mPiList[7].setValue("");
                        mPiList[8].setName("p_ToFamilyCode");
                        mPiList[8].setValue("");
                        mPiList[9].setName("p_GroupCode");
                        mPiList[9].setValue("");
                        mPiList[10].setName("p_UDSClientId");
                        mPiList[10].setValue("");
                        mPiList[11].setName("p_FromClientName");
                        mPiList[11].setValue("");
                        mPiList[12].setName("p_ToClientName");
                        mPiList[12].setValue("");
                        mPiList[13].setName("p_FromClientCode");
                        mPiList[13].setValue(Constants.ConNSDLUsrId);
                        mPiList[14].setName("p_ToClientCode");
                        mPiList[14].setValue(Constants.ConNSDLUsrId);
                        mPiList[15].setName("p_FirmNumber");
                        mPiList[15].setValue(Constants.ConNSDLFirmNo);
                        mPiList[16].setName("p_SortOrder");
                        mPiList[16].setValue(0);
                        mPiList[17].setName("p_FinYear");
                        mPiList[17].setValue(finYear);
                        mPiList[18].setName("p_FiredFrom");
                        mPiList[18].setValue("ASPClient");
                        mPiList[19].setName("p_IsLedgerBalance");
                        mPiList[19].setValue(false);
                        mPiList[20].setName("p_UnBilledClient");
                        mPiList[20].setValue(false);
                        mPiList[21].setName("p_OmitTransaction");
                        mPiList[21].setValue(false);
                        mPiList[22].setName("p_ReportOption");
                        mPiList[22].setValue("Screen");
                        searchField.setText("");
                        initiateSerViceCall("ClientWiseTransaction",mPiList);
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchField.clearFocus();
                        expandableList.setEnabled(false);
                        searchField.setEnabled(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        profileIcon.setEnabled(false);
                        // The progress bar is left visible until fileHandler's posted callbacks
                        // hide it.
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        // Unlike the swipe path, only the progress bar is reset here; the refresh
                        // spinner is left as it is.
                        com.dramerio.app.MyApplication.getInstance().trackException(ex);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                } else if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(NSDLTxnReport.this, LDMenus.class);
                    // With CLEAR_TOP, if LDMenus is already in the task, the activities above it,
                    // this one included, are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if (item.getItemId() == R.id.logout) {
                    // Not cancelable, so the user must choose NO or YES. NO just dismisses the
                    // dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(NSDLTxnReport.this).create();

                    // Setting Dialog Title
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);

                    // Setting Dialog Message
                    alertDialog.setMessage("Are you sure you want to logout ?");

                    // Setting OK Button
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = getSharedPreferences(MyPASSWORD,
                                    MODE_PRIVATE);
                            // The whole MyPass preferences file is emptied. commit writes
                            // synchronously before the login screen starts.
                            settings.edit().clear().commit();
                            // Resets the shared user name and password-flow values held in
                            // Constants.
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";

                            Toast.makeText(NSDLTxnReport.this,"Logout successfully",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(NSDLTxnReport.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK empties the whole task, so Back
                            // cannot return to the report after logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    // Showing Alert Message
                    alertDialog.show();
                }
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // The menu is inflated here and again inside onPrepareOptionsMenu2, which clears it first,
        // so items are not doubled.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Runs the web service call named by ServiceCode on a new thread. The raw reply string goes to
     * fileHandler on that same thread, which does the checking and parsing.
     */
    private void initiateSerViceCall(final String ServiceCode,final PropertyInfo[] mPiList) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String res = AndroidUtils.callWebService(ServiceCode,mPiList);
                    Message msg = new Message();
                    msg.obj = res;
                    fileHandler(res);
                } catch (NullPointerException ex) {
                    // Both catches perform the same tracked reset; they cover failures thrown by
                    // callWebService itself.
                    com.dramerio.app.MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    },100);
                } catch (Exception ex1) {
                    com.dramerio.app.MyApplication.getInstance().trackException(ex1);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    },100);
                }
            }

            // Sorts the reply into two cases. Known connection-failure texts and an empty reply
            // give a "Could not Connect" alert. Anything else is split on "~" and passed to a
            // further thread, which checks the status field and parses the report. If nothing
            // throws, a final 50 ms post then hides the progress bar and re-enables the list and
            // search box.
            private void fileHandler(final String res) {
                try {
                    // Matches are exact after trimming, except the hostname check, which only
                    // needs the phrase to appear anywhere. A reply of "
                    // java.net.SocketTimeoutException " matches, but the same text followed by a
                    // message does not.
                    if (res.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")||res.trim().equals("")||res.trim().equals("java.net.SocketTimeoutException")||res.trim().contains("No address associated with hostname")) {

                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                AlertDialog alertDialog = new AlertDialog.Builder(NSDLTxnReport.this).create();

                                // Setting Dialog Title
                                alertDialog.setTitle("Alert Dialog");

                                // Setting Dialog Message
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                // Setting Icon to Dialog
                                alertDialog.setIcon(R.drawable.spam);
                                // Setting OK Button
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                // Showing Alert Message
                                alertDialog.show();
                                // The list and search box are unlocked here together with the
                                // alert, before the user dismisses it.
                                expandableList.setEnabled(true);
                                searchField.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                                refreshLayout.setRefreshing(false);
                            }
                        }, 50);
                    }
                    else {
                        // The response is split on "~", and the third field is kept as the report.
                        // With fewer than three fields, this throws
                        // ArrayIndexOutOfBoundsException, which goes to the catch below.
                        String[] splitArrayRes = res.split("\\~", -1);
                        // Written to the activity's res because the parameter named res shadows
                        // it. "x~y~{...}" stores "{...}". "x~y~" stores "", which jsonParsing
                        // reports as "Something went wrong". A "~" inside the report would cut it
                        // at that point.
                        NSDLTxnReport.this.res=splitArrayRes[2];
                        // fileHandler does not wait for this thread; its final 50 ms reset is
                        // posted straight after start.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // A third field of exactly "Internet Fail to Connected" is
                                    // treated as a failure status. It shows a non-cancelable alert
                                    // whose OK button unlocks the list, search box and profile
                                    // icon and stops the spinner.
                                    if ("Internet Fail to Connected".equals(NSDLTxnReport.this.res)) {
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                AlertDialog alertDialog = new AlertDialog.Builder(NSDLTxnReport.this).create();

                                                // Setting Dialog Title
                                                alertDialog.setTitle("Alert Dialog");
                                                alertDialog.setCancelable(false);

                                                // Setting Dialog Message
                                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                                // Setting Icon to Dialog
                                                alertDialog.setIcon(R.drawable.spam);
                                                // Setting OK Button
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        expandableList.setEnabled(true);
                                                        searchField.setEnabled(true);
                                                        profileIcon.setEnabled(true);
                                                        refreshLayout.setRefreshing(false);
                                                    }
                                                });
                                                // Showing Alert Message
                                                alertDialog.show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }, 50);

                                    }
                                    else {
                                        // Any other value is taken as report JSON. The "Data
                                        // Refreshed" toast and unlocking are posted before parsing
                                        // even begins.
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(NSDLTxnReport.this,"Data Refreshed",Toast.LENGTH_SHORT).show();
                                                expandableList.setEnabled(true);
                                                searchField.setEnabled(true);
                                                profileIcon.setEnabled(true);
                                                refreshLayout.setRefreshing(false);

                                            }
                                        }, 50);
                                        // After the status check succeeds, the list is rebuilt
                                        // from the refreshed report on this worker thread.
                                        jsonParsing(NSDLTxnReport.this.res);
                                    }
                                } catch (NullPointerException ex) {
                                    com.dramerio.app.MyApplication.getInstance().trackException(ex);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            refreshLayout.setRefreshing(false);
                                        }
                                    },100);
                                } catch (Exception ex1) {
                                    com.dramerio.app.MyApplication.getInstance().trackException(ex1);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            refreshLayout.setRefreshing(false);
                                        }
                                    },100);
                                }
                            }
                        });


                        thread.start();
                    }

                    // Runs after either branch. On success it is posted right after the parse
                    // thread starts, without waiting for it, so the progress bar can disappear
                    // before the new list appears.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            expandableList.setEnabled(true);
                            searchField.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                        }
                    },50);

                }
                catch (NullPointerException ex) {
                    // A null reply from callWebService fails at trim and ends here; on this path
                    // only the progress bar and spinner are reset.
                    com.dramerio.app.MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    },100);
                }catch (Exception ex1) {
                    // Any other failure, such as a reply with fewer than three "~" fields, lands
                    // here. This path also unlocks the list, search box and profile icon.
                    com.dramerio.app.MyApplication.getInstance().trackException(ex1);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            expandableList.setEnabled(true);
                            searchField.setEnabled(true);
                            profileIcon.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                        }
                    },100);
                }
            }
        });
        thread.start();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        finish();
    }
}
