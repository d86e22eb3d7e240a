/*
 * Lets the user choose a pledgee DP and a date range, then fetches a POA-to-margin-pledge report
 * with two web-service calls and opens POPledgeMain to show the results. onCreate wires the views
 * and calls getPledgeDP. That reply goes to jsonParse, which fills pledgeList and the spinner's
 * pledgeeNames. Submit sets Constants.firstCall and calls getPledgeReport. The first reply is kept
 * in Constants.pledgePOA1, firstCall is cleared, and getPledgeReport runs again with selection 2;
 * that second reply goes to Constants.pledgePOA2. Each request runs on its own thread through
 * initiateSerViceCall, and fileHandler posts its dialogs and view updates back to the main looper
 * after a short delay.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.POAPledgeUIGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class POAPledgeUI extends AppCompatActivity {
    Button submitButton;
    EditText startDateInput, endDateInput;
    Spinner pledgeeSpinner;
    ProgressBar progressBar;
    /**
     * Holds the spinner's item texts. jsonParse adds one for each DP-list entry that has a
     * CPLEDGEENAME, and the adapter built there is backed by this same list.
     */
    ArrayList<String> pledgeeNames = new ArrayList<>();
    ImageView profileImage;
    /**
     * Has one entry for each element of the GT array in the DP-list reply, in array order. It
     * stays null until jsonParse sees a non-empty array.
     */
    List<POAPledgeUIGetSet> pledgeList;
    /**
     * dpCode and dpId hold the chosen pledgee. jsonParse first sets them from pledgeList entry 0,
     * and spinner selection changes them after that. getPledgeReport sends both and copies them
     * into Constants.
     */
    String dpId = ""; String dpCode; Boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poapledge_ui);
        pledgeeSpinner = findViewById(R.id.ddCDSLTxnFnYrs);
        endDateInput = findViewById(R.id.txtCDSLTxnEnDt);
        startDateInput = findViewById(R.id.txtCDSLTxnStDt);
        submitButton = findViewById(R.id.btnCDSLHldSbt);
        progressBar=findViewById(R.id.pbC);
        profileImage=findViewById(R.id.userPro);
        // Opens the user-profile popup from the profile image. The popup's title item is set
        // through onPrepareOptionsMenu rather than here.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(POAPledgeUI.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // onPrepareOptionsMenu clears the menu inflated just above and inflates it again.
                // Its welcome title is what the popup actually shows.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        // Keeps dpCode and dpId in step with the chosen spinner row, so the next report request
        // sends that pledgee.
        pledgeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes pledgeList directly. This only matches while every
                // JSON entry had CPLEDGEENAME, since pledgeeNames gets one item per named entry
                // and pledgeList gets one per entry.
                dpCode=pledgeList.get(i).get_CDPCODE();
                dpId=pledgeList.get(i).get_CDPID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });





        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pledgeeNames is filled only after a successful DP-list reply, so submitting
                // before that does nothing.
                if (pledgeeNames.size() > 0) {
                    // When firstCall is true, getPledgeReport sends angle selection 1 and
                    // fileHandler treats the reply as the first of the pair. Each Submit therefore
                    // restarts the two-request sequence.
                    Constants.firstCall = true;
                    getPledgeReport();
                }
            }
        });

        // Loads the pledgee list as soon as the screen opens. Submit does nothing until this reply
        // has been parsed.
        getPledgeDP();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on each call, so repeated calls, including the
        // popup's, do not stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem title = menu.findItem(R.id.userInfo);
        title.setTitle("Welcome "+ Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Requests the pledgee DP list for the logged-in client. The five named parameters come from
     * session values in Constants. The reply reaches jsonParse through initiateSerViceCall and
     * fileHandler.
     */
    public void getPledgeDP(){
        progressBar.setVisibility(View.VISIBLE);
        PropertyInfo[] propertyInfoArray = new PropertyInfo[5];
        // Each PropertyInfo slot must be created before its name and value are set below.
        for (int i = 0; i < propertyInfoArray.length; ++i) {
            propertyInfoArray[i] = new PropertyInfo();
        }
        propertyInfoArray[0].setName("lcFirmNumber");
        propertyInfoArray[0].setValue(Constants.ConLDFirmNum);
        propertyInfoArray[1].setName("lcFinancialYear");
        propertyInfoArray[1].setValue(Constants.ConLDFinYrs);
        propertyInfoArray[2].setName("lcBranchId");
        propertyInfoArray[2].setValue(Constants.ConBranchId);
        propertyInfoArray[3].setName("lcDataString");
        propertyInfoArray[3].setValue(Constants.LD_ConStr);
        propertyInfoArray[4].setName("tcClientcode");
        propertyInfoArray[4].setValue(Constants.LD_UID);
        initiateSerViceCall("getPledgeedetails", propertyInfoArray);
    }

    public void getPledgeReport(){
        // Block touches while the request is running
        progressBar.setVisibility(View.VISIBLE);
        // Any exception from setting the flag is swallowed, so the request is still sent.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception ignored) {
            String mlog = ignored.getMessage();
        }
        String strStartDate = startDateInput.getText().toString().trim();
        String strEndDate = endDateInput.getText().toString().trim(); // it is tMarketDate
        // Puts the selected DP into shared Constants next to the report replies that are stored
        // there later.
        Constants.poPledgeDPCODE = dpCode;
        Constants.poPledgeDPID = dpId;

        // Eleven parameters: the four session values, the POA date from the start field, the
        // client code, an empty client filter, the market date from the end field, the DP code,
        // the DP id and the angle selection.
        PropertyInfo[] propertyInfoArray = new PropertyInfo[11];
        for (int i = 0; i < propertyInfoArray.length; ++i) {
            propertyInfoArray[i] = new PropertyInfo();
        }
        propertyInfoArray[0].setName("lcFirmNumber");
        propertyInfoArray[0].setValue(Constants.ConLDFirmNum);
        propertyInfoArray[1].setName("lcFinancialYear");
        propertyInfoArray[1].setValue(Constants.ConLDFinYrs);
        propertyInfoArray[2].setName("lcBranchId");
        propertyInfoArray[2].setValue(Constants.ConBranchId);
        propertyInfoArray[3].setName("lcDataString");
        propertyInfoArray[3].setValue(Constants.LD_ConStr);

        propertyInfoArray[4].setName("tdPoadate");
        propertyInfoArray[4].setValue(strStartDate);
        propertyInfoArray[5].setName("tcClientcode");
        propertyInfoArray[5].setValue(Constants.LD_UID);
        propertyInfoArray[6].setName("tcClientfilter");
        propertyInfoArray[6].setValue("");
        propertyInfoArray[7].setName("tdMarketdate");
        propertyInfoArray[7].setValue(strEndDate);
        propertyInfoArray[8].setName("tcPledgeedpcode");
        propertyInfoArray[8].setValue(dpCode);
        propertyInfoArray[9].setName("tcPledgeedpid");
        propertyInfoArray[9].setValue(dpId);
        // Example: Submit sets firstCall to true, so this request sends 1. fileHandler stores its
        // reply, sets firstCall to false and calls this method again, so the second request sends
        // 2.
        if(Constants.firstCall){
            propertyInfoArray[10].setName("tnAngleselection");
            propertyInfoArray[10].setValue(1);
        }else{
            propertyInfoArray[10].setName("tnAngleselection");
            propertyInfoArray[10].setValue(2);
        }
        initiateSerViceCall("getpoatomarginpledge", propertyInfoArray);

    }
    /**
     * Runs one SOAP call on a new background thread and passes the raw reply string to fileHandler
     * on that same thread. methodName is captured so fileHandler can tell the DP-list reply from
     * the report replies.
     */
    private void initiateSerViceCall(final String methodName, final PropertyInfo[] propertyInfoArray) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String OutString = null;
                try {
                    //This is the new object for the Message class we try to call the web service Class
                    Message msg = new Message();
                    // callWebService returns the reply as its result, so this worker thread waits
                    // here until the call ends.
                    OutString = AndroidUtils.callWebService(methodName, propertyInfoArray);
                    //The message object assign string to call the web service class
                    msg.obj = OutString;
                    fileHandler(OutString);
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                }

            }

            // Sorts the reply into cases. Known transport failures and empty text lead to a
            // connect-error dialog. Otherwise the reply is split on '~', and methodName, firstCall
            // and the status field choose between parsing, another request, a dialog or opening
            // POPledgeMain.
            private void fileHandler(final String servicesData) {
                try {
                    //Here, we have to split the data that come from web service class. that's why
                    //we check if it has any other value its value false then it will come on
                    if ((!servicesData.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")) && (!servicesData.trim().equals("")) && (!servicesData.trim().equals("java.net.SocketTimeoutException")) && (!servicesData.trim().contains("No address associated with hostname"))) {

                        //In that service result, there is the message of its invalid or not and date
                        //the data is split on Tilde ( ~ ) char.
                        final String[] separated = servicesData.split("\\~", -1);
                        // Result of the pledgee DP list request
                        if (methodName.equals("getPledgeedetails")) {
                            // Status 99 takes the parse path. Field 1 holds the JSON list and
                            // field 2 the pledge transaction date.
                            if (separated[0].equals("99")) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        jsonParse(separated[1]);
                                        // jsonParse delays its view update by 1000 ms, so the date
                                        // stored here is already set when that update copies it
                                        // into startDateInput.
                                        Constants.PledgeTransactionDate = separated[2];
                                    }
                                }, 100);
                            } else {
                                // Any other status shows the whole raw reply, status included. The
                                // progress bar and touch block stay until OK is pressed.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(servicesData);
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }, 1000);
                            }
                        } else {
                            //we maintain for the first call
                            if (Constants.firstCall) {
                                // The first reply is kept whole, status prefix included. The
                                // second request is sent at once from this worker thread with
                                // angle selection 2.
                                Constants.pledgePOA1 = servicesData;
                                Constants.firstCall = false;
                                getPledgeReport();

                            } else {
                                // here we assign the data from the other call
                                Constants.pledgePOA2 = servicesData;
                                // When both replies have status 99, each is cut down to its second
                                // field before the three outcomes below are tested.
                                if (Constants.pledgePOA2.startsWith("99~") && Constants.pledgePOA1.startsWith("99~")) {
                                    Constants.pledgePOA1 = Constants.pledgePOA1.split("\\~", -1)[1];
                                    Constants.pledgePOA2 = Constants.pledgePOA2.split("\\~", -1)[1];
                                    // Example: a reply of '99~' splits into ['99', ''], so its
                                    // field 1 is empty. Two such replies give 'No Records Found'.
                                    // This path also enables Submit again.
                                    if (Constants.pledgePOA2.isEmpty() && Constants.pledgePOA1.isEmpty()) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage("No Records Found");
                                                alertDialog.setIcon(R.drawable.spam);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                        submitButton.setEnabled(true);
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        }, 100);
                                    } else if (Constants.pledgePOA2.contains("No Details exist for the Criteria Selected by You.") && Constants.pledgePOA1.contains("No Details exist for the Criteria Selected by You.")) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage("No Details exist for the Criteria Selected by You.");
                                                alertDialog.setIcon(R.drawable.spam);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        }, 100);
                                    } else {
                                        // The two payloads stay in Constants.pledgePOA1 and
                                        // pledgePOA2 for POPledgeMain to use.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                Intent i = new Intent(POAPledgeUI.this, POPledgeMain.class);
                                                startActivity(i);
                                            }
                                        }, 100);
                                    }
                                } else if (Constants.pledgePOA2.startsWith("01~") && Constants.pledgePOA1.startsWith("01~")) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage(Constants.pledgePOA1);
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    }, 100);
                                } else {
                                    // Reached when the statuses are mixed or neither reply is 99
                                    // or 01. If neither is 99, the first reply is shown.
                                    if (!Constants.pledgePOA1.startsWith("99~") && !Constants.pledgePOA2.startsWith("99~")) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage(Constants.pledgePOA1);
                                                alertDialog.setIcon(R.drawable.spam);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        }, 100);

                                    } else {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // At least one reply has the 99 status. A 99 reply is
                                                // reduced to its second field and any other reply to
                                                // an empty string before POPledgeMain is opened.
                                                Constants.pledgePOA1 = Constants.pledgePOA1.startsWith("99~") ? Constants.pledgePOA1.split("\\~", -1)[1] : "";
                                                Constants.pledgePOA2 = Constants.pledgePOA2.startsWith("99~") ? Constants.pledgePOA2.split("\\~", -1)[1] : "";
                                                progressBar.setVisibility(View.INVISIBLE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                Intent i = new Intent(POAPledgeUI.this, POPledgeMain.class);
                                                startActivity(i);
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }
                    }else {
                        // A 1000 ms delay is used here instead of 100. After OK, the busy state is
                        // cleared and the screen closes through onBackPressed.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connect to server, Please try again");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        onBackPressed();
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);
                    }
                } catch (NullPointerException e) {
                    // servicesData is trimmed before any other check, so a null reply ends up
                    // here. This handler only hides the progress bar.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } catch (Exception e) {
                    // Any other exception is reported, the busy state is cleared on the main
                    // thread, and a toast shows the timeout text whatever the real cause was.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                    Toast.makeText(POAPledgeUI.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }
            }
        });
        thread.start();
    }

    /**
     * Parses the DP-list JSON object's GT array into pledgeList and pledgeeNames. After 1000 ms on
     * the main thread it binds the spinner, selects the first DP and fills both date fields. This
     * method runs inside a runnable that fileHandler posted to the main looper.
     */
    public void jsonParse(String pledgeData){
        try {
            JSONArray jsonArray =new JSONObject(pledgeData).getJSONArray("GT");
            // An empty GT array leaves pledgeList and the spinner as they were and shows 'No
            // Record Found'.
            if(jsonArray.length()!=0) {
                // A fresh list is made on each parse, so a later reply replaces pledgeList rather
                // than adding to it.
                pledgeList = new ArrayList<POAPledgeUIGetSet>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    POAPledgeUIGetSet pledgeUIGetSet = new POAPledgeUIGetSet();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // A missing key leaves that field unset on the entry, and the entry is still
                    // added to pledgeList.
                    if (jsonObject.has("CDPCODE"))
                        pledgeUIGetSet.set_CDPCODE(jsonObject.getString("CDPCODE").trim());

                    if (jsonObject.has("CDPID"))
                        pledgeUIGetSet.set_CDPID(jsonObject.getString("CDPID").trim());

                    if (jsonObject.has("CPLEDGEENAME")) {
                        pledgeUIGetSet.set_CPLEDGEENAME(jsonObject.getString("CPLEDGEENAME").trim());
                        // pledgeeNames is appended to and never cleared, so a second successful
                        // DP-list reply would add duplicate names.
                        pledgeeNames.add(jsonObject.getString("CPLEDGEENAME").trim());
                    }

                    pledgeList.add(pledgeUIGetSet);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            ArrayAdapter sd2 = new ArrayAdapter(POAPledgeUI.this, R.layout.custom_spinner_seacrh_text, pledgeeNames);
                            pledgeeSpinner.setAdapter(sd2);
                            // Picks the first entry as the default DP, so a report can be sent
                            // without touching the spinner.
                            dpCode = pledgeList.get(0).get_CDPCODE();
                            dpId = pledgeList.get(0).get_CDPID();
                            startDateInput.setText(Constants.PledgeTransactionDate);
                            // The start date comes from the reply's third field and the end date
                            // from the shared ConTodayDate.
                            endDateInput.setText(Constants.ConTodayDate);
                        } catch (Exception e) {
                            // Errors while binding are swallowed. Any steps before the failing
                            // line have already run.
                            String mlog = e.getMessage();
                        }
                    }
                }, 1000);
            }else{
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(POAPledgeUI.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    submitButton.setEnabled(true);
                                }
                            });
                            alertDialog.show();
                        }catch (Exception e1){
                            MyApplication.getInstance().trackException(e1);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }, 100);
                        }

                    }
                }, 1000);
            }
        }catch (Exception e){
            // A payload that is not a JSON object, or that has no GT array, ends here. The error
            // is reported and the busy state is reset.
            MyApplication.getInstance().trackException(e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }, 100);
        }

    }
}
