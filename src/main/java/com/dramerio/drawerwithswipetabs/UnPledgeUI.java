/*
 * Reads a date and fetches unpledge data through two chained SOAP calls, then either opens
 * UnPledgeMain or shows an alert. Submit runs getPledgeReport, which sets Constants.firstCall,
 * blocks touches and sends "Stockrelease" on a background thread. The first usable reply goes to
 * Constants.pledgePOA1 and triggers getDematDelStatus, whose "getdematdelrequeststatus" reply goes
 * to pledgePOA2. The two replies are then sorted by their "99~" or "01~" prefixes, and all UI work
 * is posted back to the main looper with a delay. Each ending path hides the progress bar and
 * clears the not-touchable flag, either at once or when the alert's OK is pressed.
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
import android.view.View;
import android.view.WindowManager;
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
import com.dramerio.app.MyApplication;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;

public class UnPledgeUI extends AppCompatActivity {

    ImageView userProfileView;
    ArrayList<String> itemList = new ArrayList<String>();
    EditText startDateField,dateField;
    Spinner yearSpinner;
    Button submitButton;
    ProgressBar progressBar;
    public Boolean firstCall = true;
    String statusText = "";
    /* Android LifeCycle Methods Initiated */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_pledge_ui);
        yearSpinner = findViewById(R.id.ddCDSLTxnFnYrs);
        startDateField = findViewById(R.id.txtCDSLTxnStDt);
        // startDateField and dateField point to the same view, txtCDSLTxnStDt.
        dateField = findViewById(R.id.txtCDSLTxnStDt);
        submitButton = findViewById(R.id.btnCDSLHldSbt);
        progressBar = findViewById(R.id.pbC);
        userProfileView=findViewById(R.id.userPro);
        userProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(UnPledgeUI.this,v);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.user_profile, popup.getMenu());
                // Clears the popup menu and fills it again from user_profile with the "Welcome"
                // greeting, in the same way as UnPledgeMain.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
        // The prefilled date is sent as the transaction date of the first call and the end date of
        // the second.
        dateField.setText(Constants.ConTodayDate);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first call is started here; fileHandler starts the second one when the
                // first reply arrives.
                getPledgeReport();
            }
        });
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Starts the two-call chain. It runs on the main thread because it changes views before it
     * hands off to the worker thread.
     */
    public void getPledgeReport() {
        progressBar.setVisibility(View.VISIBLE);
        // True marks the coming reply as the first of the pair, so fileHandler stores it in
        // pledgePOA1 and chains the status call.
        Constants.firstCall = true;
        /* Disable Touch Events */
        try {
            // Touches stay blocked until a posted Runnable or an alert's OK clears the flag, which
            // stops a second submit from starting a parallel chain.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.getMessage();
        }
        // The trimmed date text is sent as typed.
        String strDate = dateField.getText().toString().trim();
            String lcFirmNumber = Constants.ConLDFirmNum;
            String lcFinancialYear = Constants.ConLDFinYrs;
            String lcBranchId = Constants.ConBranchId;
            String lcDataString = Constants.LD_ConStr;
            String tcClientcode = Constants.LD_UID;
            String tdTransactiondate =strDate;
            // The reference number is fixed at 1 and the reference string is left empty for this
            // request.
            int tnEntirerefno = 1;
            String tcReferencenumber ="";
            // The eight named values and the action name are passed together to
            // AndroidUtils.callWebService.
            PropertyInfo[] property_3 = new PropertyInfo[8];
            property_3[0] = new PropertyInfo();
            property_3[0].setName("lcFirmNumber");
            property_3[0].setValue(lcFirmNumber);
            property_3[1] = new PropertyInfo();
            property_3[1].setName("lcFinancialYear");
            property_3[1].setValue(lcFinancialYear);
            property_3[2] = new PropertyInfo();
            property_3[2].setName("lcBranchId");
            property_3[2].setValue(lcBranchId);
            property_3[3] = new PropertyInfo();
            property_3[3].setName("lcDataString");
            property_3[3].setValue(lcDataString);
            property_3[4] = new PropertyInfo();
            property_3[4].setName("tcClientcode");
            property_3[4].setValue(tcClientcode);
            property_3[5] = new PropertyInfo();
            property_3[5].setName("tdTransactiondate");
            property_3[5].setValue(tdTransactiondate);
            property_3[6] = new PropertyInfo();
            property_3[6].setName("tnEntirerefno");
            property_3[6].setValue(tnEntirerefno);
            property_3[7] = new PropertyInfo();
            property_3[7].setName("tcReferencenumber");
            property_3[7].setValue(tcReferencenumber);
            String mSoapAction = "Stockrelease";
            initiateSerViceCall(mSoapAction, property_3);
        }
    /**
     * Second call of the chain. fileHandler calls it from the worker thread after storing the
     * first reply. It sends the same date as tdEnddate and a fixed angle selection of 1.
     */
    public void getDematDelStatus() {
        progressBar.setVisibility(View.VISIBLE);
        /* Disable Touch Events */
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.getMessage();
        }
        String strEndDate = dateField.getText().toString().trim();
        String lcFirmNumber = Constants.ConLDFirmNum;
        String lcFinancialYear = Constants.ConLDFinYrs;
        String lcBranchId = Constants.ConBranchId;
        String lcDataString = Constants.LD_ConStr;
        String Clientcode = Constants.LD_UID;
        int Anglecode = 1;

        // Seven values this time: the first five match getPledgeReport, followed by tdEnddate and
        // tnAngleselection.
        PropertyInfo[] property_3 = new PropertyInfo[7];
        property_3[0] = new PropertyInfo();
        property_3[0].setName("lcFirmNumber");
        property_3[0].setValue(lcFirmNumber);
        property_3[1] = new PropertyInfo();
        property_3[1].setName("lcFinancialYear");
        property_3[1].setValue(lcFinancialYear);
        property_3[2] = new PropertyInfo();
        property_3[2].setName("lcBranchId");
        property_3[2].setValue(lcBranchId);
        property_3[3] = new PropertyInfo();
        property_3[3].setName("lcDataString");
        property_3[3].setValue(lcDataString);
        property_3[4] = new PropertyInfo();
        property_3[4].setName("tcClientcode");
        property_3[4].setValue(Clientcode);
        property_3[5] = new PropertyInfo();
        property_3[5].setName("tdEnddate");
        property_3[5].setValue(strEndDate);
        property_3[6] = new PropertyInfo();
        property_3[6].setName("tnAngleselection");
        property_3[6].setValue(Anglecode);

        String mSoapAction = "getdematdelrequeststatus";
        initiateSerViceCall(mSoapAction, property_3);
    }
    /**
     * Runs one blocking service call on a new thread and passes its reply to fileHandler on that
     * thread. The arguments are copied into final locals so the anonymous Runnable can read them.
     */
    private void initiateSerViceCall(String serviceName, PropertyInfo[] property) {
        final String _serviceName = serviceName;
        final PropertyInfo[] _property = property;
        // Create thread to call web service
        Thread WebServiceCallThread = new Thread(new Runnable() {

            @Override
            public void run() {

                String responseData = null;
                try {
                    // The network call blocks this worker thread, not the UI thread, and its reply
                    // goes straight to fileHandler on the same thread.
                    responseData = AndroidUtils.callWebService(_serviceName, _property);
                    Message msg = new Message();
                    msg.obj = responseData;
                    fileHandler(responseData);

                } catch (NullPointerException e) {
                    // Resets the progress bar and touch flag 100 ms later on the main looper, with
                    // no message to the user.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            /* Clear Touch Events */
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);

                } catch (Exception e) {
                    // Any other failure from the call or from handling its reply gets the same
                    // silent reset.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            /* Clear Touch Events */
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                }

            }

            // Sorts a reply and decides what to do next. It runs on the worker thread, so it
            // reaches views only through Handler posts. A null reply throws a NullPointerException
            // at trim, and the catch below handles it.
            private void fileHandler(final String pResponseData) {
                try {
                    // Four replies count as connection failures: the exact HTTP 500 IOException
                    // text, a blank reply, the exact SocketTimeoutException text, or any reply
                    // containing "No address associated with hostname". For example, "
                    // java.net.SocketTimeoutException " trims to an exact match and takes the else
                    // branch.
                    if (!pResponseData.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") && !pResponseData.trim().equals("") && !pResponseData.trim().equals("java.net.SocketTimeoutException") && !pResponseData.trim().contains("No address associated with hostname")) {
                        pResponseData.split("\\~", -1);
                        // Constants.firstCall is a global flag, not this class's firstCall field.
                        // It stays false after the second call until getPledgeReport or
                        // onBackPressed in UnPledgeMain resets it.
                        if (Constants.firstCall) {
                            // firstCall is flipped before the second call starts, so that call's
                            // reply falls into the else branch below.
                            Constants.pledgePOA1 = pResponseData;
                            Constants.firstCall = false;
                            // The status call starts another worker thread; this thread ends after
                            // the call returns.
                            getDematDelStatus();
                        } else {
                            Constants.pledgePOA2 = pResponseData;


                            // Both replies carry the "99~" prefix, and each is reduced to its data
                            // field before it is checked.
                            if (Constants.pledgePOA2.startsWith("99~") && Constants.pledgePOA1.startsWith("99~")) {
                                // keep trailing empty parts so a bare "99~" yields an empty string
                                Constants.pledgePOA1 = Constants.pledgePOA1.split("\\~", -1)[1];
                                // Only the second field is kept: "99~A~B" becomes "A", so anything
                                // after a further "~" is dropped.
                                Constants.pledgePOA2 = Constants.pledgePOA2.split("\\~", -1)[1];

                                // Both data fields are empty, so "No Records Found" is shown.
                                if (Constants.pledgePOA2.isEmpty() &&Constants.pledgePOA1.isEmpty()) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            final AlertDialog alertDialog = new AlertDialog.Builder(UnPledgeUI.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage("No Records Found");
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    /* Clear Touch Events */
                                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    // Of all the paths, only this OK handler re-enables
                                                    // the submit button.
                                                    submitButton.setEnabled(true);
                                                }
                                            });

                                            alertDialog.show();
                                        }
                                    }, 100);
                                }else if (Constants.pledgePOA2.contains("No Details exist for the Criteria Selected by You.") && Constants.pledgePOA1.contains("No Details exist for the Criteria Selected by You.")) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            final AlertDialog alertDialog = new AlertDialog.Builder(UnPledgeUI.this).create();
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
                                }
                                else {
                                    // At least one reply holds data. UnPledgeMain is opened, and
                                    // its fragment picks the starting tab by checking whether
                                    // pledgePOA1 is empty.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            /* Clear Touch Events */
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            // No flags are set, so this activity stays on the back
                                            // stack below UnPledgeMain.
                                            Intent intent=new Intent(UnPledgeUI.this,UnPledgeMain.class);
                                            startActivity(intent);
                                        }}, 100);
                                    }

                            } else if (Constants.pledgePOA2.startsWith("01~") && Constants.pledgePOA1.startsWith("01~")) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AlertDialog alertDialog = new AlertDialog.Builder(UnPledgeUI.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(Constants.pledgePOA1);
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                /* Clear Touch Events */
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            }
                                        });

                                        alertDialog.show();
                                    }
                                }, 100);
                            } else if (!Constants.pledgePOA1.startsWith("99~") && !Constants.pledgePOA2.startsWith("99~")) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(UnPledgeUI.this).create();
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
                                    }}, 100);
                                } else {
                                    // Reached when exactly one response starts with "99~". A 99
                                    // reply is reduced to its second field and any other reply to
                                    // an empty string before UnPledgeMain is opened.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        // The reduction runs inside the posted Runnable, so the
                                        // globals hold the raw replies for 100 ms before
                                        // UnPledgeMain starts.
                                        Constants.pledgePOA1 = Constants.pledgePOA1.startsWith("99~") ? Constants.pledgePOA1.split("\\~", -1)[1] : "";
                                        Constants.pledgePOA2 = Constants.pledgePOA2.startsWith("99~") ? Constants.pledgePOA2.split("\\~", -1)[1] : "";
                                            progressBar.setVisibility(View.INVISIBLE);
                                            /* Clear Touch Events */
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            Intent intent=new Intent(UnPledgeUI.this,UnPledgeMain.class);
                                            startActivity(intent);
                                        }}, 100);
                            }
                        }
                    } else
                        {
                            // The connection-failure alert waits 1000 ms, not the 100 ms used on
                            // the other paths.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final android.app.AlertDialog alertDialog = new AlertDialog.Builder(UnPledgeUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not connect to server, Please try again");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            /* Clear Touch Events */
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alertDialog.show();
                                }
                            },1000);
                    }
                } catch(NullPointerException e)
                {
                    // A null reply ends up here; the UI is reset with no message.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            /* Clear Touch Events */
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                }
                catch(Exception e){
                    // Other failures while sorting the replies, such as a "99~" reply with no
                    // second field, reset the UI in the same way.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            /* Clear Touch Events */
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 100);
                    // The toast shows the same fixed text whatever the type of exception.
                    Toast.makeText(UnPledgeUI.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Start thread
        WebServiceCallThread.start();
    }
}
