/*
 * Loads cKYC field records from the JSON text held in Constants.CCMFile, lists them in a
 * RecyclerView, and sends the user's chosen fields to the "updatecKycDetails" SOAP service.
 * onCreate starts a background thread that runs getJsonFile, which fills cKYCRecords and sends
 * message 1 to handler on the main thread to bind the adapter and reveal the submit button. The
 * submit click builds a record string from the positions in Constants.cKycSelecPos and calls
 * makeServiceCall. That method calls the service on another thread and passes the response text to
 * cKYCHandler, which shows it in an alert and, for a "99~" response, stores its text in
 * Constants.CCMFile and opens CCMMenus. State is shared through static Constants fields and the
 * selector field, and two popups build profile and main menus, the latter with logout.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.Common.SimpleDividerItemDecoration;
import com.dramerio.CustAdapter.Row_Layout_cKYC;
import com.dramerio.CustAdapter.cKYCGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Work is split between background threads, which parse the JSON and call the web service, and the
 * main thread, which makes every view change through handler and cKYCHandler.
 */
public class CKYCReport extends AppCompatActivity {
    /**
     * Static, so one handler is shared by every CKYCReport; each onCreate replaces it, and
     * makeServiceCall sends service responses to whichever one was created last.
     */
    private static Handler cKYCHandler;
    /**
     * JSON keys read from each entry of the "GT" array in getJsonFile; each of the five keys is
     * copied into the record field with the same name.
     */
    public static String NODE_CCMDATA = "CCMDATA";
    public static String NODE_CKYCDATA = "CKYCDATA";
    public static String NODE_CKYCNO = "CKYCNO";
    public static String NODE_FIELDDESCRIPTION = "FIELDDESCRIPTION";
    public static String NODE_FIELDNAME = "FIELDNAME";
    /**
     * After getJsonFile finishes, this holds the last parsed entry, and the submit handler takes
     * the CKYCNO prefix of its request string from it.
     */
    cKYCGetSet currentRecord = null;
    List<cKYCGetSet> cKYCRecords;
    RecyclerView recyclerView;
    Row_Layout_cKYC adapter;
    /**
     * Length of the "GT" array, set in getJsonFile even when it is zero.
     */
    int recordCount;
    LinearLayoutManager layoutManager;
    /**
     * Created inside onCreate, so it runs on the main thread's looper; getJsonFile sends it
     * message 1 from the parsing thread.
     */
    public Handler handler = null;
    Button submitButton;
    ProgressBar progressBar;
    ImageView userPhoto;

    /**
     * Gate for makeServiceCall: the submit click sets it to "cKYC" and the service thread clears
     * it before calling, so each click allows one call.
     */
    public String selector = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll lifts StrictMode's thread checks on API levels above 9, so disk and network
        // access on the main thread raise no StrictMode penalty.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.activity_ckycreport);
        try {
            recyclerView = (RecyclerView) findViewById(R.id.dataList);
            submitButton = (Button) findViewById(R.id.btnSubmit);
            progressBar = (ProgressBar) findViewById(R.id.pbCDSLTxn);
            userPhoto = (ImageView) findViewById(R.id.userPro);


            layoutManager = new LinearLayoutManager(this);
            // The progress bar stays visible until handler binds the list or an alert's OK button
            // hides it.
            progressBar.setVisibility(View.VISIBLE);
            cKYCRecords = new ArrayList<cKYCGetSet>();
            cKYCRecords = new ArrayList<cKYCGetSet>();

            // Kept hidden until handler binds the list, so a click cannot happen before
            // currentRecord and cKYCRecords are filled.
            submitButton.setVisibility(View.GONE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries of Constants.cKycSelecPos are read as indexes into cKYCRecords; an
                    // empty list gets the "select at least one" alert instead of a service call.
                    if (Constants.cKycSelecPos.size() != 0) {
                        selector = "cKYC";
                        // Request format is CKYCNO, then "*", then FIELDNAME "~" CKYCDATA "|" for
                        // each selected position; for example CKYCNO 123 with selections NAME/A
                        // and DOB/B gives "123*NAME~A|DOB~B" once the last "|" is cut.
                        String recordString = currentRecord.get_CKYCNO() + "*";
                        int rPosition;
                        for (int r = 0; r < Constants.cKycSelecPos.size(); r++) {
                            rPosition = Constants.cKycSelecPos.get(r);
                            recordString += cKYCRecords.get(rPosition).get_FIELDNAME() + "~" + cKYCRecords.get(rPosition).get_CKYCDATA() + "|";
                        }
                        // Drops the trailing "|" from the last selection; the size check above
                        // guarantees that at least one was appended.
                        recordString = recordString.substring(0, recordString.length() - 1);

                        // Four SOAP parameters: the client code from Constants.LD_UID, empty CDSL
                        // and NSDL BO ids, and the record string built above.
                        PropertyInfo[] myProperty = new PropertyInfo[4];
                        myProperty[0] = new PropertyInfo();
                        myProperty[1] = new PropertyInfo();
                        myProperty[2] = new PropertyInfo();
                        myProperty[3] = new PropertyInfo();
                        myProperty[0].setName("lcClientcode");
                        myProperty[0].setValue(Constants.LD_UID);
                        myProperty[1].setName("lcCdslBoId");
                        myProperty[1].setValue("");
                        myProperty[2].setName("lcNsdlBoId");
                        myProperty[2].setValue("");
                        myProperty[3].setName("lcRecordString");
                        myProperty[3].setValue(recordString);
                        // Returns at once; the service answer reaches cKYCHandler later from the
                        // worker thread.
                        makeServiceCall("updatecKycDetails", myProperty);
                    } else {
                        AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Please select atleast one data");
                        alert.setIcon(R.drawable.spam);
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        alert.show();
                    }
                }
            });

            userPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No item click listener is set on this popup, so choosing an item triggers no
                    // action here.
                    PopupMenu popup = new PopupMenu(CKYCReport.this, v);
                    popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
                    // onPrepareOptionsMenu clears the menu, inflates user_profile again and sets
                    // the userInfo title to "Welcome " plus Constants.UserName, so the menu
                    // inflated above is replaced.
                    onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Only message 1 is handled; getJsonFile sends it once the records are parsed.
                    if (msg.what == 1) {
                        try {
                            // Selections from an earlier load are cleared before the new adapter
                            // is built over cKYCRecords.
                            Constants.cKycSelecPos.clear();
                            adapter = new Row_Layout_cKYC(CKYCReport.this, cKYCRecords);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(CKYCReport.this));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                            submitButton.setVisibility(View.VISIBLE);
                        } catch (NullPointerException ex) {
                            MyApplication.getInstance().trackException(ex);
                            ex.printStackTrace();
                            Toast.makeText(CKYCReport.this, "Exception 1", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            MyApplication.getInstance().trackException(ex);
                            Toast.makeText(CKYCReport.this, "Exception 2", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }
            };

            // Receives the raw service response as msg.obj from makeServiceCall; a message whose
            // obj is null throws inside the try and is reported by the catch.
            cKYCHandler = new Handler() {

                public void handleMessage(final Message msg) {

                    try {
                        String msgResponse = msg.obj.toString();
                        String trimmedResponse = msgResponse.trim();
                        // Empty text is shown as "No response received", and the four known
                        // failure texts are shown as they are.
                        if (trimmedResponse.equals("") || trimmedResponse.equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                                || trimmedResponse.equals("java.net.SocketTimeoutException") || trimmedResponse.contains("No address associated with hostname")
                                || trimmedResponse.equals("Invalid Username and Password")) {
                            progressBar.setVisibility(View.GONE);
                            AndroidUtils.showPopup(CKYCReport.this, trimmedResponse.equals("") ? "No response received" : trimmedResponse);
                        }
                        if (!(msgResponse.trim().equals(""))) {
                            // Known transport failures and the credential error are matched as
                            // exact strings and are reported through the popup above.
                            if (!msgResponse.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")) {
                                if (!msgResponse.trim().equals("")) {
                                    if (!msgResponse.trim().equals("java.net.SocketTimeoutException")) {
                                        if (!msgResponse.trim().contains("No address associated with hostname")) {

                                            if (!msgResponse.trim().equals("Invalid Username and Password")) {

                                                // A limit of -1 keeps trailing empty parts. A
                                                // response with no "~" has no element 1 and throws,
                                                // which the catch reports; "99~Done" gives
                                                // ["99","Done"] and alertText "Done".
                                                String[] responseParts = msgResponse.split("\\~", -1);
                                                final String alertText = responseParts[1];

                                                // Matches "99~" anywhere in the response, not only
                                                // at the start; the text after the first "~" is
                                                // stored in Constants.CCMFile, and OK opens
                                                // CCMMenus.
                                                if (msgResponse.contains("99~")) {
                                                    Constants.CCMFile = alertText.trim();
                                                    AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                                                    alert.setTitle("Alert");
                                                    alert.setCancelable(false);
                                                    alert.setMessage(alertText);
                                                    alert.setIcon(R.drawable.spam);
                                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            progressBar.setVisibility(View.GONE);
                                                            Intent intent = new Intent(CKYCReport.this, CCMMenus.class);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                    alert.show();

                                                } else {

                                                    // Any other response shows the same text after 50 ms
                                                    // on the main looper; OK only hides the progress
                                                    // bar, and the screen stays open.
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                                                            alert.setTitle("Alert");
                                                            alert.setCancelable(false);
                                                            alert.setMessage(alertText);
                                                            alert.setIcon(R.drawable.spam);
                                                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    progressBar.setVisibility(View.GONE);
                                                                }
                                                            });
                                                            alert.show();
                                                        }
                                                    }, 50);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the response, including a missing "~" part, is
                        // tracked and shown with the exception text, and the progress bar is
                        // hidden 10 ms later.
                        MyApplication.getInstance().trackException(e);
                        AndroidUtils.showPopup(CKYCReport.this, e.toString());
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 10);
                    }


                }
            };

            // Parsing runs off the main thread; getJsonFile hands the results back through
            // handler.
            Thread ckycParseThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // With nothing in Constants.CCMFile there is nothing to parse; after one
                    // second an alert says "Internet Not available", and no list is bound, so
                    // submit stays hidden.
                    if (Constants.CCMFile.isEmpty()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                                alert.setTitle("Alert");
                                alert.setCancelable(false);
                                alert.setMessage("Internet Not available");
                                alert.setIcon(R.drawable.spam);
                                alert.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        progressBar.setVisibility(View.GONE);

                                    }
                                });
                                alert.show();
                            }
                        }, 1000);
                    } else {
                        getJsonFile(Constants.CCMFile);
                    }

                }

            });
            ckycParseThread.start();


        } catch (Exception ex) {
            // Setup exceptions are not reported; the only effect is hiding the progress bar.
            ex.getMessage();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for the activity's own menu and is also called directly for the profile popup; either
     * way it clears whatever was inflated and leaves only the user_profile items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        // Needs user_profile to contain userInfo; findItem returns null otherwise, and setTitle
        // would throw.
        MenuItem userinfo = menu.findItem(R.id.userInfo);
        userinfo.setTitle("Welcome " + Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Counterpart for the main-menu popup: it rebuilds menu_main from scratch, shows logout only
     * when Constants.IsSingleLogin is exactly "YES", and always hides refrr.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem logout = menu.findItem(R.id.logout);
        MenuItem setting = menu.findItem(R.id.refrr);
        if (Constants.IsSingleLogin.equals("YES")) {
            logout.setVisible(true);
        } else {
            logout.setVisible(false);
        }
        setting.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both menus are inflated here, but onPrepareOptionsMenu clears the menu before it is shown,
     * so only the user_profile items remain.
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
     * Builds the main-menu popup anchored on v; onPrepareOptionsMenu2 rebuilds its items after the
     * inflate below.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent menuIntent = new Intent(CKYCReport.this, LDMenus.class);
                    // If LDMenus is already in the task, CLEAR_TOP finishes the activities above
                    // it, this one included.
                    menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(menuIntent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                    alert.setTitle("Alert");
                    alert.setCancelable(false);
                    alert.setMessage("Are you sure you want to logout ?");
                    // The NO button only dismisses the dialog.
                    alert.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                    alert.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Logout wipes every value in the "MyPass" preferences with a
                            // synchronous commit, resets the shared user name and password flag,
                            // and starts the login screen in a new task so that Back cannot return
                            // here.
                            final SharedPreferences preferences1 = getSharedPreferences("MyPass", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences1.edit();
                            editor.clear();
                            editor.commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(CKYCReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CKYCReport.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alert.show();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }


    /**
     * Touches the progress bar before starting the thread, so it must be called on the main
     * thread; the connectivity check and network call run on the new thread.
     */
    public void makeServiceCall(final String MethodName, final PropertyInfo[] myProperty) {
        progressBar.setVisibility(View.VISIBLE);
        Thread serviceCallThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (AppStatus.getInstance(CKYCReport.this).isInternetAccessible()) {
                        // Goes ahead only when the submit click has armed selector; otherwise the
                        // thread ends with no call and no message, and the progress bar stays
                        // shown.
                        if (selector == "cKYC") {
                            try {
                                // Cleared before the call, so a failed call does not leave the
                                // gate armed.
                                selector = "";
                                String Response = AndroidUtils.callWebService(MethodName, myProperty);

                                Message responseMessage = new Message();
                                responseMessage.obj = Response;
                                // Sends the response to the static cKYCHandler, which shows it on
                                // the main thread.
                                cKYCHandler.sendMessage(responseMessage);

                            } catch (Exception ex) {
                                MyApplication.getInstance().trackException(ex);
                                Log.d("", ex.toString());
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, 10);
                            }
                        }

                    } else {

                        // Without connectivity, an alert appears after 50 ms on the main looper,
                        // and its OK hides the progress bar.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                                alert.setTitle("Alert");
                                alert.setCancelable(false);
                                alert.setMessage("No Internet Connection ");
                                alert.setIcon(R.drawable.spam);
                                alert.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        progressBar.setVisibility(View.GONE);

                                    }
                                });
                                alert.show();
                            }
                        }, 50);
                    }
                } catch (NullPointerException npe) {
                    MyApplication.getInstance().trackException(npe);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        });
        serviceCallThread.start();
    }


    /**
     * Runs on the parsing thread and expects a JSON object with an array "GT". A non-empty array
     * replaces cKYCRecords and sends message 1 to handler; an empty one shows "No Record Found";
     * any parse error, including a missing key in one entry, ends in the catch below.
     */
    public void getJsonFile(String responseData) {

        JSONArray GT = null;
        try {
            JSONObject jOBJ = new JSONObject(responseData);
            GT = jOBJ.getJSONArray("GT");

            recordCount = GT.length();
            if (GT.length() != 0) {
                // A new list replaces the one made in onCreate, so the adapter that handler builds
                // sees only this parse's entries.
                cKYCRecords = new ArrayList<cKYCGetSet>();

                DecimalFormat df = new DecimalFormat("0.00");
                for (int i = 0; i < GT.length(); i++) {
                    // Replaced on each pass, so after the loop currentRecord is the last entry of
                    // GT.
                    currentRecord = new cKYCGetSet();

                    // getString throws JSONException for a missing key, which stops the whole
                    // parse before handler is told anything.
                    JSONObject c = GT.getJSONObject(i);

                    if (c.getString(NODE_CCMDATA).isEmpty() && c.getString(NODE_CCMDATA).equals(null)) {
                        currentRecord.set_CCMDATA(" N.A");
                    } else {
                        currentRecord.set_CCMDATA(c.getString(NODE_CCMDATA));
                    }

                    if (c.getString(NODE_CKYCDATA).isEmpty() && c.getString(NODE_CKYCDATA).equals(null)) {
                        currentRecord.set_CKYCDATA(" N.A");
                    } else {
                        currentRecord.set_CKYCDATA(c.getString(NODE_CKYCDATA));
                    }

                    if (c.getString(NODE_CKYCNO).isEmpty() && c.getString(NODE_CKYCNO).equals(null)) {
                        currentRecord.set_CKYCNO(" N.A");
                    } else {
                        currentRecord.set_CKYCNO(c.getString(NODE_CKYCNO));
                    }

                    if (c.getString(NODE_FIELDDESCRIPTION).isEmpty() && c.getString(NODE_FIELDDESCRIPTION).equals(null)) {
                        currentRecord.set_FIELDDESCRIPTION(" N.A");
                    } else {
                        currentRecord.set_FIELDDESCRIPTION(c.getString(NODE_FIELDDESCRIPTION));
                    }


                    if (c.getString(NODE_FIELDNAME).isEmpty() && c.getString(NODE_FIELDNAME).equals(null)) {
                        currentRecord.set_FIELDNAME(" N.A");
                    } else {
                        currentRecord.set_FIELDNAME(c.getString(NODE_FIELDNAME));
                    }

                    cKYCRecords.add(currentRecord);
                }
                // Sent only after every entry has been added, so handler binds the complete list
                // on the main thread.
                handler.sendEmptyMessage(1);
            } else {
                // An empty "GT" array gives a "No Record Found" alert after 50 ms on the main
                // looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog alert = new AlertDialog.Builder(CKYCReport.this).create();
                            alert.setTitle("Alert");
                            alert.setCancelable(false);
                            alert.setMessage("No Record Found");
                            alert.setIcon(R.drawable.spam);
                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    progressBar.setVisibility(View.GONE);

                                }
                            });
                            alert.show();
                        } catch (Exception ex) {
                            MyApplication.getInstance().trackException(ex);
                            Toast.makeText(CKYCReport.this, "Exception 3", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 50);

            }
        } catch (Exception ex) {
            // A bad JSON text or a missing key ends here with the "Exception 4" toast, and the
            // progress bar is hidden.
            ex.getMessage();
            Toast.makeText(this, "Exception 4", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        }
    }


}
