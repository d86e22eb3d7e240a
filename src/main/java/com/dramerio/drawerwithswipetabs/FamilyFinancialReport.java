/*
 * Shows a family financial report. On creation a worker thread reads the JSON text held in
 * reportJson, and parseFinancialRows turns its "GT" array into FamilyFinacialGetSet rows. A
 * main-thread Handler then binds those rows to the list and shows the first row's final balance.
 * Tapping a row blocks touches, stores that row's client code in Constants.LD_UID and calls
 * ServiceCall, which packs SOAP parameters for getFinancialstatement. initiateSerViceCall runs
 * that call on another worker thread, and its fileHandler posts the outcome to the main looper: it
 * either swaps FinancialFragmentMain into the container frame or shows an alert whose OK button
 * restores touches.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.Common.FamilyFinacialGetSet;
import com.dramerio.CustAdapter.FamilyFinancialReportLayout;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class FamilyFinancialReport extends AppCompatActivity {
    FrameLayout containerFrame;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ListView listView;
    ProgressBar progressBar;
    ImageView profileImage;
    ImageView infoImage;
    /**
     * Name of the SharedPreferences file that the logout action clears entirely.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * Replaced only when a parse finds a non-empty "GT" array, so an empty reply leaves the
     * earlier list (null on first load) in place; the handler and the item click listener both
     * index into it.
     */
    List<FamilyFinacialGetSet> financialList;
    /**
     * Length of the last parsed "GT" array, set even when it is zero.
     */
    int recordCount;
    FamilyFinancialReportLayout adapter;
    TextView balanceText;
    final String balanceKey = "NLEDBALANCE";
    /**
     * JSON key for the product code, which is parsed as a double and reprinted with no decimals.
     */
    final String productCodeKey = "NPRODUCTCODE";
    /**
     * Assigned in onCreate before the loader thread starts; parseFinancialRows sends message 1
     * through it so the list is built on the main thread.
     */
    public Handler handler = null;
    /**
     * Copied from Constants.FamilyFinancialFile when the activity object is constructed, so a
     * later reassignment of that constant does not reach this instance.
     */
    public String reportJson = Constants.FamilyFinancialFile;
    String response = "";
    boolean isFetching = false;
    DecimalFormat balanceFormat =new DecimalFormat("0.00");
    /**
     * Formats the final balance label: it groups thousands and keeps at most two decimals, so
     * 1234567.5 shows as 1,234,567.5.
     */
    DecimalFormat amountFormat= new DecimalFormat ("#,###,###.##");

    /**
     * Finds the views and builds the loader thread and the result handler, then starts the thread.
     * The handler must be assigned before start because the parse step sends through that field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_financial_report);
        containerFrame = (FrameLayout) findViewById(R.id.containerViewRak);
        listView = (ListView) findViewById(R.id.lstRakStockMrgn);
        progressBar = (ProgressBar) findViewById(R.id.basic);
        profileImage = (ImageView) findViewById(R.id.userPro);
        infoImage =(ImageView)findViewById(R.id.imginfo);
        balanceText=(TextView)findViewById(R.id.txtgrmfam);
        // Reads the stored report text rather than calling the network, then either warns about no
        // internet or parses the text.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                FamilyFinancialReport.this.response=reportJson;
                // The literal "No Internet" marks a missing connection. The alert is posted to the
                // main looper after one second because this runs off the UI thread, and its OK
                // button only hides the progress bar.
                if(response.equals("No Internet")) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(FamilyFinancialReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Internet Not available");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            alertDialog.show();
                        }
                    },1000);
                }else
                    parseFinancialRows(FamilyFinancialReport.this.response);
            }
        });

        // The no-argument constructor binds to the looper of the thread that creates it, here the
        // main thread, so handleMessage may touch views.
        handler =new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is handled; parseFinancialRows sends it after filling
                // financialList with at least one row.
                if(msg.what == 1)
                {
                    try
                    {
                        adapter = new FamilyFinancialReportLayout(FamilyFinancialReport.this,financialList);
                        listView.setAdapter(adapter);
                        // The header total comes from the first row only. An empty final balance
                        // makes parseDouble throw NumberFormatException, which the generic catch
                        // handles: the list stays bound but the label is not updated.
                        String strFinalBalance= financialList.get(0).get_finalBal().trim();
                        progressBar.setVisibility(View.INVISIBLE);
                        balanceText.setText(amountFormat.format(Double.parseDouble(strFinalBalance)));

                    }
                    catch(NullPointerException ex)
                    {
                        MyApplication.getInstance ().trackException (ex);
                        ex.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    catch(Exception ex)
                    {
                        MyApplication.getInstance ().trackException (ex);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        // Started only after handler is assigned; if it were started earlier, parseFinancialRows
        // could find the handler field still null.
        thread.start();

        try
        {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    try {
                        // Hides the statement container until the new call succeeds and shows it
                        // again.
                        containerFrame.setVisibility(View.INVISIBLE);
                        // Block touches while the statement is loading
                        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The tapped row's client code goes into the shared Constants.LD_UID
                        // before the call; onDestroy puts Constants.LdUserId back.
                        String str=financialList.get(position).get_Clientcode();
                        Constants.LD_UID=str;
                        // Touches stay blocked until fileHandler or one of the error paths clears
                        // FLAG_NOT_TOUCHABLE.
                        ServiceCall(str);
                    }catch(Exception ex)
                    {
                        ex.getMessage();
                    }
                }
            });
        }catch(Exception ex)
        {
            ex.getMessage();
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the popup by calling onPrepareOptionsMenu directly, which also sets the
                // welcome title. No item listener is attached, so choosing an item in this popup
                // has no effect.
                PopupMenu popup = new PopupMenu(FamilyFinancialReport.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
    }
    /**
     * Shows menu_main as a popup anchored at v. Its listener acts on the menuss item and the
     * logout item and returns false for every item.
     */
    public void showPopup(View v)
    {
        PopupMenu popup=new PopupMenu(this,v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.menuss)
                {
                    Intent intent=new Intent(FamilyFinancialReport.this, LDMenus.class);
                    // CLEAR_TOP finishes the activities above an existing LDMenus in this task, so
                    // the menu screen comes back to the top instead of stacking.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else if (item.getItemId()==R.id.logout)
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(FamilyFinancialReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // The NO button does nothing, so the dialog simply closes.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {}
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Logout wipes every entry in the MyPass preferences file and resets
                            // the shared user name and password-flow constants before it opens the
                            // login screen.
                            final SharedPreferences preferences = getSharedPreferences(MyPASSWORD, MODE_PRIVATE);
                            preferences.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(FamilyFinancialReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent=new Intent(FamilyFinancialReport.this,New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK discards the whole current task,
                            // so Back cannot return to this report after logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        // Uses the separate onPrepareOptionsMenu2 because the standard override would clear this
        // menu and refill it with the profile menu.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Inflates both menus into the action bar. onPrepareOptionsMenu then clears the menu and
     * re-inflates only user_profile before it is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.user_profile, menu);
        return true;
    }

    /**
     * The framework calls this for the action bar, and the profile image click calls it for its
     * popup. In both cases the menu ends up holding only the user_profile items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);

        MenuItem item = menu.findItem(R.id.userInfo);
        // Constants.UserName is read again on each preparation, so the title follows the current
        // name.
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Prepares the main-menu popup. It rebuilds the menu from menu_main, shows logout only when
     * IsSingleLogin is exactly "YES" (so "yes" hides it), and always hides the refresh item.
     */
    public boolean onPrepareOptionsMenu2(Menu menu)
    {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem itemLogoutMenu=menu.findItem(R.id.logout);
        if (Constants.IsSingleLogin.equals("YES")) {
            itemLogoutMenu.setVisible(true);
        } else {
            itemLogoutMenu.setVisible(false);
        }
        MenuItem itemrefresh= menu.findItem(R.id.refrr);
        itemrefresh.setVisible(false);
        // Hands the popup's menu to the activity's base preparation and returns that result;
        // showPopup ignores the return value.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the thirteen getFinancialstatement parameters for client clientCode. The dates, year,
     * exchange, margin, product and segment values come from RefreshPara. Firm, branch and
     * connection values come from Constants.
     */
    public void ServiceCall(String clientCode)
    {
        try
        {
            // Set to "Start" so that fileHandler's success branch shows the fragment; that branch
            // is skipped while Cdsltxtpar is "Stop".
            Constants.Cdsltxtpar = "Start";
            // The -1 limit keeps trailing empty fields, so "a|b||" gives four entries. RefreshPara
            // needs at least eight fields; with fewer, an index below throws and the generic catch
            // restores the screen.
            String[] str=Constants.RefreshPara.split("\\|",-1);
            progressBar.setVisibility(View.VISIBLE);
            // Thirteen parameters, handed to initiateSerViceCall in this array order.
            PropertyInfo[] propertyInfo= {new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                    new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};

            // tdStartdate,tdEnddate,tcClientcode,lcFirmnumber,lcFinancialYear,lcBranchId
            // ,lcDataString,lcMenuName,lcExchangeCode,lcIncludeMargin,lcSegment
            propertyInfo[0].setName("tdStartdate");
            propertyInfo[0].setValue(str[0]);
            propertyInfo[1].setName("tdEnddate");
            propertyInfo[1].setValue(str[1]);
            propertyInfo[2].setName("tcClientcode");
            propertyInfo[2].setValue(clientCode);
            propertyInfo[3].setName("lcFirmnumber");
            propertyInfo[3].setValue(Constants.ConLDFirmNum);
            propertyInfo[4].setName("lcFinancialYear");
            propertyInfo[4].setValue(str[2]);
            propertyInfo[5].setName("lcBranchId");
            propertyInfo[5].setValue(Constants.ConBranchId);
            propertyInfo[6].setName("lcDataString");
            propertyInfo[6].setValue(Constants.LD_ConStr);
            propertyInfo[7].setName("lcMenuName");
            propertyInfo[7].setValue("Real Family LD Financial Statement");
            propertyInfo[8].setName("lcExchangeCode");
            propertyInfo[8].setValue(str[3]);
            propertyInfo[9].setName("lcIncludeMargin");
            propertyInfo[9].setValue(str[4]);
            propertyInfo[10].setName("lcSegment");
            // The segment is the eighth field (index 7) but goes in slot 10; the product values
            // from indexes 5 and 6 follow in slots 11 and 12.
            propertyInfo[10].setValue(str[7]);
            propertyInfo[11].setName("tnEntireProduct");
            propertyInfo[11].setValue(str[5]);
            propertyInfo[12].setName("tcProductfilter");
            propertyInfo[12].setValue(str[6]);

            // Returns at once, because the SOAP call runs on a new thread.
            initiateSerViceCall("getFinancialstatement",propertyInfo);
        }
        catch(NullPointerException ex)
        {
            // A failure here would otherwise leave the touch block from the item click in place,
            // so both catches post a 100 ms job on the main looper to hide the progress bar and
            // clear FLAG_NOT_TOUCHABLE.
            MyApplication.getInstance ().trackException (ex);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
            },100);
        }
        catch(Exception ex)
        {
            MyApplication.getInstance ().trackException (ex);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                }
            },100);
        }
    }
    /**
     * Parses text of the form {"GT":[...]} into financialList on the calling thread and then
     * passes display to handler; an empty array posts a "No Record Found" alert instead. A missing
     * "GT" key or malformed JSON throws JSONException, which the generic catch turns into hiding
     * the progress bar.
     */
    public void parseFinancialRows(String json) {

        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray jArra=jsonObject.getJSONArray("GT");
            // Pattern "#" prints a number with no fraction, rounding half-even: "101.0" becomes
            // "101" and "2.5" becomes "2".
            DecimalFormat df = new DecimalFormat("#");
            recordCount = jArra.length();
            if (jArra.length() != 0)
            {

                // A fresh list is made on each parse, so a reload replaces the rows rather than
                // appending to them.
                financialList = new ArrayList<FamilyFinacialGetSet>();
                DecimalFormat format =new DecimalFormat("0.00");
                for (int i = 0; i < jArra.length(); i++) {

                    FamilyFinacialGetSet sec = new FamilyFinacialGetSet();
                    JSONObject obj = jArra.getJSONObject(i);


                    // An absent key, an empty value or "null" yields "". Any other value is stored trimmed.
                    if (obj.has("CCLIENTNAME")) {
                        if (obj.getString("CCLIENTNAME").equals("") || obj.getString("CCLIENTNAME").equals("null") || obj.getString("CCLIENTNAME").equals(null)) {
                            sec.set_Clientname("");
                        } else {
                            sec.set_Clientname(obj.getString("CCLIENTNAME").trim());
                        }
                    } else {
                        sec.set_Clientname("");
                    }


                    if (obj.has("CCLIENTCODE")) {
                        if (obj.getString("CCLIENTCODE").equals("") || obj.getString("CCLIENTCODE").equals("null") || obj.getString("CCLIENTCODE").equals(null)) {
                            sec.set_Clientcode("");
                        } else {
                            sec.set_Clientcode(obj.getString("CCLIENTCODE").trim());
                        }
                    } else {
                        sec.set_Clientcode("");
                    }

                    if (obj.has("CPRODUCTDESCRIPTION")) {
                        if (obj.getString("CPRODUCTDESCRIPTION").equals("") || obj.getString("CPRODUCTDESCRIPTION").equals("null") || obj.getString("CPRODUCTDESCRIPTION").equals(null)) {
                            sec.set_Description("");
                        } else {
                            sec.set_Description(obj.getString("CPRODUCTDESCRIPTION").trim());
                        }
                    } else {
                        sec.set_Description("");
                    }

                    if (obj.has(productCodeKey)) {
                        if (obj.getString(productCodeKey).equals("") || obj.getString(productCodeKey).equals("null") || obj.getString(productCodeKey).equals(null)) {
                            sec.set_productCode("");

                        } else {
                            // A non-numeric product code makes parseDouble throw. That aborts the
                            // whole parse: no message is sent, no rows are shown and only the
                            // progress bar is hidden.
                            sec.set_productCode(df.format(Double.parseDouble(obj.getString(productCodeKey))).trim());

                        }
                    } else {
                        sec.set_productCode("");
                    }

                    if (obj.has(balanceKey)) {
                        if (obj.getString(balanceKey).equals("") || obj.getString(balanceKey).equals("null") || obj.getString(balanceKey).equals(null)) {
                            sec.set_Balance("");

                        } else {
                            // The balance is stored as trimmed text, without any number
                            // formatting.
                            sec.set_Balance(obj.getString(balanceKey).trim());

                        }
                    } else {
                        sec.set_Balance("");
                    }

                    if (obj.has("NFINALLEDBALANCE")) {
                        if (obj.getString("NFINALLEDBALANCE").equals("") || obj.getString("NFINALLEDBALANCE").equals("null") || obj.getString("NFINALLEDBALANCE").equals(null)) {
                            sec.set_finalBal("");

                        } else {
                            // Every row keeps its own final balance, but handler displays only the
                            // first row's value.
                            sec.set_finalBal(obj.getString("NFINALLEDBALANCE").trim());

                        }
                    } else {
                        sec.set_finalBal("");
                    }

                    financialList.add(sec);
                }
                // Message 1 tells the main-thread handler to bind the list and show the total, and
                // it is sent only after every row has been built.
                handler.sendEmptyMessage(1);
            }
            else
            {

                // This alert runs on the main looper because parseFinancialRows may run on a worker
                // thread. The OK button only hides the progress bar.
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs 50 ms later on the main thread. If the dialog cannot be shown, the inner
                // catch still hides the progress bar.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(FamilyFinancialReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);                                    }
                            });
                            alertDialog.show();
                        } catch (Exception ex) {
                            MyApplication.getInstance ().trackException (ex);
                            progressBar.setVisibility(View.INVISIBLE);                        }
                    }
                },50);




            }
        }
        catch(NullPointerException ex)
        {
            MyApplication.getInstance ().trackException (ex);
            // This may run on the worker thread, so the view is changed from a main-looper post.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            ex.printStackTrace();
        }
        catch(Exception ex)
        {
            // Parse failures land here, including bad JSON and unparsable product codes. No
            // message is sent, so the list view is left unchanged.
            MyApplication.getInstance ().trackException (ex);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }

    }

    /**
     * Runs the named SOAP method on a new thread and processes the reply on that same thread
     * through fileHandler, posting each UI change to the main looper.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo[] propArray)
    {

        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {

                try
                {
                    // Blocking network call, which must stay off the main thread.
                    final String result = AndroidUtils.callWebService(methodName,propArray);

                    Message msg=new Message();
                    msg.obj=result;

                    // Runs on this worker thread, which is why fileHandler changes views only
                    // through main-looper posts.
                    fileHandler(result);

                }
                catch(NullPointerException ex)
                {
                    // If the web call throws, the touch block set by the item click would
                    // otherwise remain, so these posts lift it after 100 ms.
                    MyApplication.getInstance ().trackException (ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed( new Runnable(){
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        }
                    }, 100);
                }
                catch(Exception ex)
                {
                    MyApplication.getInstance ().trackException (ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed( new Runnable(){
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        }
                    }, 100);
                }

            }

            // Sorts the reply into four outcomes: no internet, a connection-failure text, a "99~"
            // success, or any other text, which is shown as the alert message.
            private void fileHandler(final String result)
            {


                try
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed( new Runnable(){
                        @Override
                        public void run() {

                        }
                    }, 50);
                    //----Check Internet---
                    if(AppStatus.getInstance(FamilyFinancialReport.this).isInternetAccessible())
                    {
                        //----Check the result for connection failures--//
                        if(!(result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || result.trim().equals("") || result.trim().equals("java.net.SocketTimeoutException")  || result.trim().contains("No address associated with hostname"))  )
                        {

                            // Reaching here means AppStatus reported internet access and the
                            // trimmed result matched none of the failure texts (the HTTP 500 text,
                            // empty, the timeout text, or text containing the host-lookup
                            // message). A null result would already have thrown in trim and gone
                            // to the NullPointerException catch.
                            if (result.startsWith("99~"))
                            {
                                // The -1 limit keeps empty fields, and the fourth field becomes
                                // Constants.ConLedgerFN, so "99~a~b~c" gives "c". A reply with
                                // fewer than four fields throws and reaches the generic catch.
                                final String[] str = result.split("\\~", -1);
                                Constants.ConLedgerFN = str[3].toString();

                                // The fragment is shown only when Cdsltxtpar is not "Stop"; in the
                                // "Stop" case nothing on this branch hides the progress bar or
                                // clears the touch block.
                                if (Constants.Cdsltxtpar.equals("Stop")) {

                                } else {
                                    Handler handler1 = new Handler(Looper.getMainLooper());
                                    handler1.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // One second later this re-enables touches, shows the
                                            // container again and swaps in FinancialFragmentMain.
                                            progressBar.setVisibility(View.INVISIBLE);  getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            containerFrame.setVisibility(View.VISIBLE);
                                            fragmentManager = getSupportFragmentManager();
                                            fragmentTransaction = fragmentManager.beginTransaction();
                                            // commitAllowingStateLoss lets the replace go through
                                            // even after the activity state has been saved, though
                                            // the transaction may then be lost on restore.
                                            fragmentTransaction.replace(R.id.containerViewRak, new FinancialFragmentMain()).commitAllowingStateLoss();
                                            progressBar.setVisibility(View.INVISIBLE); getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    }, 1000);
                                }
                            }
                            else
                            {
                                // Any reply that does not start with "99~" is shown verbatim as
                                // the alert message, and touches come back only when OK is
                                // pressed.
                                Handler handler1 = new Handler(Looper.getMainLooper());
                                handler1.postDelayed( new Runnable(){
                                    @Override
                                    public void run() {
                                        AlertDialog alertDialog = new AlertDialog.Builder(FamilyFinancialReport.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(result);
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                progressBar.setVisibility(View.INVISIBLE);  getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                            }});
                                        alertDialog.show();
                                    }}, 1000);

                            }


                        }
                        else
                        {
                            // Connection-failure texts get a fixed message instead of the raw
                            // reply.
                            Handler handler1 = new Handler(Looper.getMainLooper());
                            handler1.postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(FamilyFinancialReport.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            progressBar.setVisibility(View.INVISIBLE);  getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                        }});
                                    alertDialog.show();
                                }}, 1000);
                        }
                    }
                    else
                    {
                        // AppStatus reported no internet, so the reply is not examined at all.
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed( new Runnable(){
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(FamilyFinancialReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Internet Not available");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        progressBar.setVisibility(View.INVISIBLE);  getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    }});
                                alertDialog.show();
                            }}, 1000);
                    }
                }
                catch(NullPointerException ex)
                {
                    MyApplication.getInstance ().trackException (ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed( new Runnable(){
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        }
                    }, 100);
                }
                catch(Exception ex)
                {
                    // Besides restoring the screen, this path shows a short toast with fixed
                    // timeout text whatever exception was thrown.
                    MyApplication.getInstance ().trackException (ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed( new Runnable(){
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Toast.makeText(FamilyFinancialReport.this,"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                }
            }

        });
        t.start();

    }

    @Override
    public void onDestroy()
    {
        // Row taps overwrite the shared LD_UID with a row's client code, so it is set back to
        // Constants.LdUserId before the activity goes away.
        Constants.LD_UID=Constants.LdUserId;
        super.onDestroy();
    }



}
