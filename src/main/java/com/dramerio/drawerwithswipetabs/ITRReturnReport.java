/*
 * Shows a screen where the user picks a financial year from a spinner, requests a report from the
 * getITRreport service, then opens the returned file. onCreate parses Constants.FinancialYearData
 * on a worker thread and hands the list to a main-thread handler that fills the spinner; a spinner
 * selection sets selectedFinYear, fromDate and toDate. The submit image runs ServiceCall, which
 * shows the progress bar, blocks touches and starts a worker thread; its response handler stores
 * fileName and reveals ReportLayout, or shows an alert. The preview button opens pdf1stUrl plus
 * fileName, and the profile image and showPopup open account menus.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Combo1;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustComboAdaptFinancial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Handles clicks for imgSubmit, btnpreview and btnSend itself; the other views get anonymous
 * listeners set up in onCreate.
 */
public class ITRReturnReport extends AppCompatActivity implements View.OnClickListener{
    /**
     * Indeterminate progress bar shown while a report request runs; the response handling hides it
     * again, either at once or when the user dismisses its alert.
     */
    ProgressBar RSP;
    public static final String MyPREFERENCES = "LoginPref";
    ImageView userProfileImage;
    Spinner spnfinYears;
    public Handler handler = null;
    /**
     * Set to "service" when a report is requested; no other value is assigned to it in this class.
     */
    String ComboVal="";
    String Searchby="";
    boolean isLoaded=false;
    boolean isCancelled = false;
    CustComboAdaptFinancial adaptercomb3;
	/**
	 * Raw text of the latest service response, cleared before each request and read later by the
	 * alert runnables posted to the main thread.
	 */
	String responseText="";
    /**
     * Built by jsonParser from the GT array; the spinner adapter and onItemSelected both index
     * into it by position, so its order must match the adapter's.
     */
    List<Combo1> financialYearlist;
    ImageView imgSubmit;
    LinearLayout ReportLayout;
    Button btnpreview;
    Button btnSend;
    /**
     * Period sent as lcFinStartDate and lcFinEndDate; starts from Constants.ConStartDt and
     * ConEndDt and is replaced whenever a spinner item is selected.
     */
    String fromDate="";
    String toDate="";
	/**
	 * Set to "start" before each request; the worker thread handles a response only while this is
	 * not "stop".
	 */
	String serviceState="";
	/**
	 * Report file name taken from a "99~" response; while it is empty, preview and send show an
	 * alert instead of acting.
	 */
	String fileName="";
    /**
     * Year sent as lcFinancialYear; stays empty until the spinner reports a selection.
     */
    String selectedFinYear="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_t_r_return_report);
        try {
            spnfinYears = (Spinner) findViewById(R.id.spnfinYears);
            imgSubmit=(ImageView)findViewById(R.id.imgSubmit);
            ReportLayout = (LinearLayout) findViewById(R.id.ReportLayout);
            btnpreview = (Button) findViewById(R.id.btnpreview);
            btnSend = (Button) findViewById(R.id.btnSend);
            imgSubmit.setOnClickListener(this);
            RSP = (ProgressBar) findViewById(R.id.RSP);
            // Tints the progress bar's indeterminate drawable by multiplying it with a fixed
            // colour.
            RSP.getIndeterminateDrawable().setColorFilter(Color.rgb(0x33, 0xFF, 0xE1), PorterDuff.Mode.MULTIPLY);
            userProfileImage = (ImageView) findViewById(R.id.userPro);
            userProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(ITRReturnReport.this, v);

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.user_profile, popup.getMenu());
                    // onPrepareOptionsMenu clears the menu and inflates user_profile again, so
                    // this call is what gives the popup's user info item its "Welcome" title.
                    ITRReturnReport.this.onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });
            btnSend.setOnClickListener(this);
            btnpreview.setOnClickListener(this);
            // Defaults used if a request is made before the spinner reports any selection.
            fromDate = Constants.ConStartDt;
            toDate = Constants.ConEndDt;
            // Created on the main thread, so this handler runs on the main looper; jsonParser
            // sends message 1 from the worker thread so the spinner is only touched on the UI
            // thread. It must be assigned before the thread below starts, because jsonParser calls
            // handler.sendEmptyMessage.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            try {
                                adaptercomb3 = new CustComboAdaptFinancial
                                        (ITRReturnReport.this, financialYearlist);
                                spnfinYears.setAdapter(adaptercomb3);

                                // Selects the entry whose year equals Constants.ConLDFinYrs; the
                                // loop does not stop at a match, so with duplicates the last one
                                // wins, and with no match the spinner keeps its first item.
                                // setSelection leads to onItemSelected, which copies that entry's
                                // year and dates.
                                for (int i = 0; i < financialYearlist.size(); i++) {
                                    if (Constants.ConLDFinYrs.equals(financialYearlist.get(i).get_strFinYear())) {
                                        spnfinYears.setSelection(i);
                                    }
                                }

                            } catch (Exception e) {

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                    }
                                }, 10);
                            }

                    }
                }
            };
            // Parsing runs off the main thread; its result reaches the UI only through message 1
            // on handler.
            new Thread(new Runnable() {
                public void run() {

                    try {

                        jsonParser(Constants.FinancialYearData);

                    } catch (Exception e) {
                        String errormsg = e.getMessage();
                    }
                }
            }).start();
            spnfinYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes financialYearlist directly, since the adapter was built
                    // from that same list. Example: picking the second item copies its CFAYEAR,
                    // DFINANCIALSTARTDATE and DFINANCIALENDDATE values into the three request
                    // fields.
                    selectedFinYear = financialYearlist.get(position).get_strFinYear();
                    fromDate = financialYearlist.get(position).get_strFinStartDate();
                    toDate = financialYearlist.get(position).get_strFinEndDate();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e){
            String errormsg=e.getMessage();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSubmit:
                try {

                    // Only the progress bar is shown here; ServiceCall blocks touches and hands
                    // the call to a worker thread, so this click returns at once.
                    RSP.setVisibility(View.VISIBLE);
                    ComboVal="service";
                    ServiceCall();

                } catch (Exception e){
                    String errormsg=e.getMessage();
                    RSP.setVisibility(View.GONE);
                }

                break;
            case R.id.btnpreview:
                try {
                    // fileName is cleared at the start of each request and set only by a "99~"
                    // response, so preview works only after a successful request. The viewer URL
                    // is Constants.pdf1stUrl with fileName appended directly, with no separator
                    // inserted between them.
                    if (fileName.isEmpty()) {
                        AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Filename is Empty");
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.show();
                    } else
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Constants.pdf1stUrl + fileName)));
                } catch (Exception e){
                    String errormsg=e.getMessage();
                }
                break;
            case R.id.btnSend:
                try {
                    // Same empty-name guard as preview; only that alert case is handled here.
                    if (fileName.isEmpty()) {
                        AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Filename is Empty");
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.show();
                    }
                } catch (Exception e){
                    String errormsg=e.getMessage();
                }
                break;

        }
    }
	/*
	 * Builds the request parameters and calls the ITR report service
	 */
    private void ServiceCall() {
        try {

            // Resets the response state first, so a file name from an earlier request cannot be
            // previewed while this one runs, and hides ReportLayout until a new file arrives.
            responseText="";

            serviceState="start";
            ReportLayout.setVisibility(View.GONE);
            fileName="";

            try {
                // getCurrentFocus returns null when no view has focus; the resulting exception is
                // caught here, so the request still goes ahead.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                String errormsg = e.getMessage();
            }
            // Blocks touches on the whole window for the duration of the call; fileHandler clears
            // the flag on each of its outcomes, either directly or from an alert's OK button.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		/*
		 * parameters for getITRreport
		 */
            PropertyInfo lcDataString = new PropertyInfo();
            PropertyInfo lcUserName = new PropertyInfo();
            PropertyInfo lcPassword = new PropertyInfo();
            PropertyInfo lcFinancialYear = new PropertyInfo();
            PropertyInfo lcBranchId = new PropertyInfo();
            PropertyInfo lcFirmNumber = new PropertyInfo();
            PropertyInfo lcOperator = new PropertyInfo();
            PropertyInfo lcClientCode = new PropertyInfo();
            PropertyInfo lcGlobalstartdate = new PropertyInfo();
            PropertyInfo lcGlobalenddate = new PropertyInfo();
            PropertyInfo lcMarketRateDate = new PropertyInfo();
            PropertyInfo lcLogindate = new PropertyInfo();
            PropertyInfo lcFinStartDate = new PropertyInfo();
            PropertyInfo lcFinEndDate = new PropertyInfo();
            PropertyInfo tnIncludeCharges = new PropertyInfo();
            PropertyInfo lcNSDLClientBOID = new PropertyInfo();
            PropertyInfo lcCDSLCliebtboid = new PropertyInfo();
            PropertyInfo lnCDSLFirmNumber = new PropertyInfo();
            PropertyInfo tcNSDLdpid = new PropertyInfo();
            PropertyInfo lnNSDLFirmNumber = new PropertyInfo();

            // Parameters are sent in this array's order, which differs from the declaration order
            // above. The indexes below name and fill each slot, so any reordering of the array
            // needs the indexes changed to match.
            PropertyInfo[] propertyInfos = new PropertyInfo[] { lcDataString, lcUserName, lcPassword,
                    lcFirmNumber, lcFinancialYear, lcBranchId, lcOperator, lcClientCode,lcLogindate,
                    lcFinStartDate,lcFinEndDate,lcGlobalstartdate,
                    lcGlobalenddate,lcMarketRateDate,tnIncludeCharges ,
                    lcNSDLClientBOID,lcCDSLCliebtboid,lnCDSLFirmNumber,tcNSDLdpid,lnNSDLFirmNumber};

            propertyInfos[0].setName("lcDataString");
            propertyInfos[0].setValue(Constants.LD_ConStr);

            propertyInfos[1].setName("lcUserName");
            propertyInfos[1].setValue(Constants.LdDatabaseId);

            propertyInfos[2].setName("lcPassword");
            propertyInfos[2].setValue(Constants.LdDatabasePwd);

            propertyInfos[3].setName("lcFirmNumber");
            propertyInfos[3].setValue(Constants.ConLDFirmNum);

            propertyInfos[4].setName("lcFinancialYear");
            // Empty until the spinner has reported a selection.
            propertyInfos[4].setValue(selectedFinYear);

            propertyInfos[5].setName("lcBranchId");
            propertyInfos[5].setValue(Constants.ConBranchId.trim());

            // Operator and client code both carry Constants.LD_UID.
            propertyInfos[6].setName("lcOperator");
            propertyInfos[6].setValue(Constants.LD_UID);

            propertyInfos[7].setName("lcClientCode");
            propertyInfos[7].setValue(Constants.LD_UID);

            propertyInfos[8].setName("lcLogindate");
            propertyInfos[8].setValue(Constants.ConTodayDate);

            propertyInfos[9].setName("lcFinStartDate");
            propertyInfos[9].setValue(fromDate);

            propertyInfos[10].setName("lcFinEndDate");
            propertyInfos[10].setValue(toDate);

            propertyInfos[11].setName("lcGlobalstartdate");
            propertyInfos[11].setValue(Constants.GlobalStartDate);

            propertyInfos[12].setName("lcGlobalenddate");
            propertyInfos[12].setValue( Constants.GlobalEndDate);

            propertyInfos[13].setName("lcMarketRateDate");
            propertyInfos[13].setValue(Constants.ConTodayDate);

            // tnIncludeCharges is the only numeric value; the firm numbers below are passed as
            // strings.
            propertyInfos[14].setName("tnIncludeCharges");
            propertyInfos[14].setValue(0);

            propertyInfos[15].setName("lcNSDLClientBOID");
            propertyInfos[15].setValue("");

            propertyInfos[16].setName("lcCDSLCliebtboid");
            propertyInfos[16].setValue("");

            propertyInfos[17].setName("lnCDSLFirmNumber");
            propertyInfos[17].setValue("0");

            propertyInfos[18].setName("tcNSDLdpid");
            propertyInfos[18].setValue("");

            propertyInfos[19].setName("lnNSDLFirmNumber");
            propertyInfos[19].setValue("2");
            String serviceName = "getITRreport";

            // The call itself and all response handling continue on a worker thread started there.
            initiateSerViceCall(serviceName,propertyInfos);

        } catch (Exception e) {
            String errormsg=e.getMessage();
        }
    }
    /**
     * Runs AndroidUtils.callWebService on a new thread and passes its text result to fileHandler.
     * Any exception from the call posts a main-thread task that hides the progress bar and
     * restores touch input.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyInfos) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String response =AndroidUtils.callWebService(serviceName,propertyInfos);

                    Message msg = new Message();
                    msg.obj = response;

                    // The response is dropped while serviceState is "stop"; ServiceCall sets it to
                    // "start" before each call.
                    if (!serviceState.equals("stop")) {
                        fileHandler(response);
                    }
                } catch (Exception e) {
                    // Posted to the main looper because views and window flags may only be changed
                    // on the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            RSP.setVisibility(View.GONE);
                            getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 10);
                }
            }



            // Runs on the worker thread and sorts the response into a connection failure, a "99~"
            // result with a file name, a "01~" message, or any other text. Each branch posts its
            // UI work to the main looper.
            private void fileHandler(String response) {
                try {
                    responseText=response;
                    // Treats a timeout, an unresolved host, the HTTP 500 error text or a blank
                    // response as a connection failure. A null response throws on equals and ends
                    // in the catch at the bottom, which also unblocks the screen.
                    if (response.equals("java.net.SocketTimeoutException")
                            || response.trim().contains("No address associated with hostname")
                            || response.trim().equals("")
                            || (response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500"))
                            || (response.trim().equals(""))
                            || (response.trim().equals("java.net.SocketTimeoutException"))
                            || (response.trim()
                            .contains("No address associated with hostname"))) {
                        // The failure alert appears after one second; the progress bar and the
                        // touch block stay until the user presses OK.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                                            alert.setTitle("Alert");
                                            alert.setCancelable(false);
                                            alert.setMessage("Server cannot be connected\nPlease Try Later");
                                            alert.setButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            RSP.setVisibility(View.GONE);
                                                            getWindow()
                                                                    .clearFlags(
                                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                                        }

                                                    });
                                            alert.show();
                                        } catch (Exception e) {
                                            new Handler(Looper.getMainLooper())
                                                    .postDelayed(
                                                            new Runnable() {
                                                                public void run() {
                                                                    RSP.setVisibility(View.GONE);
                                                                    getWindow()
                                                                            .clearFlags(
                                                                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                                }
                                                            }, 10);

                                        }
                                    }
                                }, 1000);

                    } else {
                        // Example: a response of "99~report.pdf" splits into "99" and
                        // "report.pdf", so fileName becomes "report.pdf". The split uses the
                        // untrimmed responseText, which is why the name is trimmed on its own.
                        if (response.trim().startsWith("99~")) {

                            // A limit of -1 keeps trailing empty fields, so "99~" yields two
                            // fields with an empty second one instead of a single field. That
                            // avoids an index error and reaches the empty-name alert instead.
                            String[] stringDetailObjects = responseText.split("\\~", -1);

                            fileName=stringDetailObjects[1].trim();

                            Handler h = new Handler(Looper.getMainLooper());
                            // An empty name shows an "Invalid File Format" alert; fileName stays
                            // empty, so preview and send keep refusing.
                            if (fileName.isEmpty()) {

                                h.postDelayed(new Runnable() {
                                    public void run() {
                                        AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                                        alert.setCancelable(false);
                                        alert.setTitle("Alert");
                                        alert.setMessage("Invalid File Format");
                                        alert.setIcon(R.drawable.spam);
                                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                RSP.setVisibility(View.GONE);
                                                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        });
                                        alert.show();
                                    }
                                }, 50);


                            } else {
                                // Success path: unblocks the screen at once and reveals
                                // ReportLayout.
                                h.post(new Runnable() {
                                    public void run() {
                                        RSP.setVisibility(View.GONE);
                                        getWindow().clearFlags(
                                                android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        ReportLayout.setVisibility(View.VISIBLE);
                                    }
                                });

                            }


                        } else if (response.startsWith("01~")) {

                            // Reached for a response starting with "01~", checked without
                            // trimming; the alert shows the trimmed text after its first three
                            // characters, so "01~No data" shows "No data".
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {

                                    AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                                    alert.setCancelable(false);
                                    alert.setTitle("Alert");
                                    alert.setMessage(responseText.trim().substring(3));

                                    alert.setIcon(R.drawable.spam);
                                    alert.setButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    RSP.setVisibility(View.GONE);
                                                    getWindow().clearFlags(
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                }
                                            });

                                    alert.show();

                                }
                            }, 50);

                        } else {

                            // Any other response is shown, trimmed, as the whole alert message.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {

                                    AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                                    alert.setCancelable(false);
                                    alert.setTitle("Alert");
                                    alert.setMessage(responseText.trim());
                                    alert.setIcon(R.drawable.spam);
                                    alert.setButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    RSP.setVisibility(View.GONE);
                                                    getWindow().clearFlags(
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                }
                                            });

                                    alert.show();

                                }
                            }, 50);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions while sorting the response, such as from a null response, unblock
                    // the screen without showing an alert.
                    String errormsg = e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            RSP.setVisibility(View.GONE);
                            getWindow().clearFlags(
                                    android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 10);

                }
            }


        }).start();



    }

    /**
     * Expects a JSON object with a "GT" array. Each element becomes a Combo1 whose year, start
     * date and end date come from CFAYEAR, DFINANCIALSTARTDATE and DFINANCIALENDDATE, with "" for
     * a missing key. It is called from the worker thread started in onCreate.
     */
    public void jsonParser(String result) {
        try {

            JSONObject json = new JSONObject(result);

            JSONArray Global = json.getJSONArray("GT");

            // With an empty array the list is not created and message 1 is never sent, so the
            // spinner gets no adapter and no year is selected.
            if (Global.length() != 0) {
                financialYearlist=new ArrayList<Combo1>();

                for (int cnt = 0; cnt < Global.length(); cnt++) {
                    Combo1 objcb3=new Combo1();

                    JSONObject catObj = Global.getJSONObject(cnt);
                    if (catObj.has("CFAYEAR")) {
                        objcb3.set_strFinYear(catObj.getString("CFAYEAR"));
                    } else {
                        objcb3.set_strFinYear("");
                    }
                    if (catObj.has("DFINANCIALSTARTDATE")) {
                        objcb3.set_strFinStartDate(catObj.getString("DFINANCIALSTARTDATE"));
                    } else {
                        objcb3.set_strFinStartDate("");
                    }
                    if (catObj.has("DFINANCIALENDDATE")) {
                        objcb3.set_strFinEndDate(catObj.getString("DFINANCIALENDDATE"));
                    } else {
                        objcb3.set_strFinEndDate("");
                    }

                    financialYearlist.add(objcb3);

                }

                // Adapter work is handed to the main-thread handler because this method runs off
                // the UI thread.
                handler.sendEmptyMessage(1);

            }
        } catch (Exception e) {
            // A malformed string or a missing "GT" key throws and ends here; financialYearlist
            // then keeps its previous value.
            String errormsg = e.getMessage();
            RSP.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds a framework popup from menu_main, and onPrepareOptionsMenu2 then rebuilds its items.
     * menuss opens LDMenus with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above it if it
     * is already in the stack; logout asks for confirmation first.
     */
    public void showPopup(View v) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(ITRReturnReport.this,LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alert = new AlertDialog.Builder(ITRReturnReport.this).create();
                    alert.setTitle("Alert");
                    alert.setCancelable(false);
                    alert.setMessage("Are you sure you want to logout ?");
                    alert.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming clears the "MyPass" preferences, resets the shared
                            // Constants user name and password-flow marker, then starts the login
                            // screen as a new task. Clearing the task empties the back stack, so
                            // Back cannot return to this screen.
                            SharedPreferences remeberMe = getSharedPreferences("MyPass", MODE_PRIVATE);
                            remeberMe.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ITRReturnReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ITRReturnReport.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    });
                    alert.show();
                }
                // Returning false reports the item click as not consumed.
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
    /**
     * Clears the menu and inflates menu_main again; logout is shown only when
     * Constants.IsSingleLogin is "YES", and the refrr item is always hidden. It calls the
     * superclass onPrepareOptionsMenu directly, because this class's override would clear the menu
     * and inflate user_profile instead.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem logout = menu.findItem(R.id.logout);
        if (Constants.IsSingleLogin.equals("YES")) {
            logout.setVisible(true);
        } else {
            logout.setVisible(false);
        }
        MenuItem refer = menu.findItem(R.id.refrr);
        refer.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Replaces any menu contents with user_profile and titles the user info item "Welcome "
     * followed by Constants.UserName. It serves both the activity's options menu and the profile
     * image popup.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);

        MenuItem userInfoItem = menu.findItem(R.id.userInfo);
        userInfoItem.setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
}
