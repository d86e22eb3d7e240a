/*
 * Lets the user pick a transaction date and sort order, then sends them with session values from
 * Constants to the displaytrades web service on a background thread. It opens a cash or derivative
 * trades report from the reply. onCreate wires the views, and onClick builds the nine request
 * properties and calls initiateSerViceCall. That method's worker thread hands every UI change back
 * to the main looper through delayed Handler posts. The shared Constants.Cdsltxtpar flag links the
 * steps: submit sets it to Start, the back button sets it to Stop, and the report opens only while
 * it is not Stop.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

public class NTradesUI extends AppCompatActivity implements View.OnClickListener {
    /**
     * Id passed to showDialog and matched in onCreateDialog; any other id yields no dialog.
     */
    private static final int DATE_PICKER_ID = 0;
    public String selector;
    ProgressBar progressBar;
    EditText dateField;
    Spinner sortOrderSpinner;
    /**
     * Shown in the spinner in this order; the chosen label is sent as lcOrderType, with Scrip Name
     * shortened to Scrip.
     */
    String[] sortOptions = {"Time","Scrip Name"};
    /**
     * transactionDate and orderType are captured on submit and read later by the worker thread to
     * build Constants.RefreshPara.
     */
    String transactionDate;
    String orderType;
    TextView toolbarTitle;
    ImageView userProfileIcon;
    Button submitButton;
    PropertyInfo[] propertyInfos;
    /**
     * Today's day, zero-based month and year, read once in onCreate and used as the date picker's
     * starting date.
     */
    private int day;
    private int month;
    private int year;
    private Calendar mCalen;
    /**
     * Writes the picked date into dateField as day/month/year, padding day and month to two
     * digits.
     */
    private DatePickerDialog.OnDateSetListener datepickerlistner = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            // The picker counts months from 0, so 1 is added: day 5 with month 2 becomes 05/03/
            // followed by the year, and day 12 with month 10 becomes 12/11/ followed by the year.
            Integer Month = (month+ 1);
            if(day<10 && Month<10)
                dateField.setText("0"+day+"/0"+Month+"/"+year);
            else if(day>=10 && Month<10)
                dateField.setText(day+"/0"+Month+"/"+year);
            else if(day<10 && Month>=10)
                dateField.setText("0"+day+"/"+Month+"/"+year);
            else
                dateField.setText(day+"/"+Month+"/"+year);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncstrades_ui);
        try {
            toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
            // The same menu flag later chooses NCSTradesReports or NDSTradesReports and is sent to
            // the service as lcMenuName.
            if(Constants.TradeMenuName.equals("Cash"))
            toolbarTitle.setText("Cash Trades");
            else
            toolbarTitle.setText("Derivative Trades");

            dateField =(EditText)findViewById(R.id.txtTxnDt);
            sortOrderSpinner=(Spinner)findViewById(R.id.ddExch);
            progressBar = (ProgressBar) findViewById(R.id.pbNCST);

            userProfileIcon = (ImageView)findViewById(R.id.userPro);
            submitButton = (Button)findViewById(R.id.btnSubmit);

            userProfileIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PopupMenu popupMenu = new PopupMenu(NTradesUI.this,v);
                    popupMenu.getMenuInflater().inflate(R.menu.user_profile,popupMenu.getMenu());
                    // Runs the activity's menu preparation on the popup's own menu, so the popup
                    // is cleared, re-inflated and gets the Welcome greeting.
                    onPrepareOptionsMenu(popupMenu.getMenu());
                    popupMenu.show();
                }
            });

            // Tints the spinner animation by multiplying its colours with a cyan shade.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

            // get current date
            mCalen= Calendar.getInstance();
            day = mCalen.get( Calendar.DAY_OF_MONTH);
            month = mCalen.get( Calendar.MONTH);
            year =  mCalen.get( Calendar.YEAR);

            // The field starts from the shared ConTodayDate text, while the picker opens on the
            // calendar values read above.
            dateField.setText(Constants.ConTodayDate);

            dateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The first call builds the dialog through onCreateDialog; later calls reuse
                    // that managed dialog, so it reopens on the last picked date.
                    showDialog(DATE_PICKER_ID);

                }
            });

            // The spinner rows use the platform dropdown item layout filled with the sortOptions
            // labels.
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,
                    android.R.layout.simple_spinner_dropdown_item, sortOptions);

            sortOrderSpinner.setAdapter(adapter);

            submitButton.setOnClickListener(this);

        }
        catch(Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        if(v.getId() == R.id.btnSubmit) {
            try {

                // Shows progress and locks the date field and submit button so a second request
                // cannot start; the runnables posted by the worker unlock them.
                progressBar.setVisibility(View.VISIBLE);
                dateField.setEnabled(false);
                submitButton.setEnabled(false);

                // Marks the request as live; onBackPressed changes this to Stop so a late reply
                // does not open the report.
                Constants.Cdsltxtpar="Start";
                final String ServiceName = "displaytrades";
                final EditText dateField = (EditText)findViewById(R.id.txtTxnDt);
                transactionDate = dateField.getText().toString().trim();
                orderType = sortOrderSpinner.getSelectedItem().toString().trim();
                // The comparison ignores case; Time is sent unchanged.
                if(orderType.equalsIgnoreCase("Scrip name"))
                orderType = "Scrip";
                selector ="NCS";

                // Nine named properties make up the request and are handed to callWebService in
                // this array order; lnAngleSelection is always 1.
                propertyInfos= new PropertyInfo[9];
                propertyInfos[0] = new PropertyInfo();
                propertyInfos[1] = new PropertyInfo();
                propertyInfos[2] = new PropertyInfo();
                propertyInfos[3] = new PropertyInfo();
                propertyInfos[4] = new PropertyInfo();
                propertyInfos[5] = new PropertyInfo();
                propertyInfos[6] = new PropertyInfo();
                propertyInfos[7] = new PropertyInfo();
                propertyInfos[8] = new PropertyInfo();

                propertyInfos[0].setName("lcFirmNumber");
                propertyInfos[0].setValue(Constants.ConLDFirmNum);
                propertyInfos[1].setName("lnAngleSelection");
                propertyInfos[1].setValue(1);
                propertyInfos[2].setName("lcTransactionDate");
                propertyInfos[2].setValue(transactionDate);
                propertyInfos[3].setName("lcClientcode");
                propertyInfos[3].setValue(Constants.LD_UID);
                propertyInfos[4].setName("lcOrderType");
                propertyInfos[4].setValue(orderType);
                propertyInfos[5].setName("lcBranchId");
                propertyInfos[5].setValue(Constants.ConBranchId);
                propertyInfos[6].setName("lcFinancialYear");
                propertyInfos[6].setValue(Constants.ConLDFinYrs);
                propertyInfos[7].setName("lcDataString");
                propertyInfos[7].setValue(Constants.LD_ConStr);
                propertyInfos[8].setName("lcMenuName");
                propertyInfos[8].setValue(Constants.TradeMenuName);

                // Returns at once; the reply is handled on a new thread.
                initiateSerViceCall(ServiceName, propertyInfos);

            }

            catch (Exception e){
                e.getMessage();
            }
        }
    }

    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyInfos) {
        // Runs the blocking web call off the main thread; every view change that follows is posted
        // to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // If the call throws, the exception goes to trackException and fileHandler is
                    // not reached.
                    response = AndroidUtils.callWebService(serviceName, propertyInfos);
                    Message message = new Message();
                    message.obj = response;
                    fileHandler(response);
                }

                catch (Exception e){
                    try {
                        MyApplication myApplication = MyApplication.getInstance();
                        myApplication.trackException(e);
                    }
                    catch (Exception ex)
                    {
                        ex.getMessage();
                    }
                }

            }

            // Sorts the reply into three cases: a connection failure, a service message prefixed
            // 01~, or report data. It runs on the worker thread and posts all UI work to the main
            // looper.
            private void fileHandler(String response) {
                try {

                    // These exact texts, a blank reply, or any reply mentioning a missing hostname
                    // count as a failure to reach the server.
                    if(response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            || response.trim().equals("")
                            || response.trim().equals("java.net.SocketTimeoutException")
                            || response.trim().contains("No address associated with hostname")){
                        // After one second an alert appears whose OK button hides the progress bar
                        // and unlocks the controls.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    final AlertDialog alertDialog =
                                            new android.app.AlertDialog.Builder(NTradesUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);

                                    alertDialog.setButton("OK",
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    submitButton.setEnabled(true);
                                                    dateField.setEnabled(true);

                                                }
                                            });

                                    alertDialog.show();
                                } catch (final Exception e) {
                                    MyApplication myApplication = MyApplication.getInstance();
                                    myApplication.trackException(e);
                                }
                            }
                        },1000);
                    }
                    else {
                        // Set for both the 01~ and the report cases: with Time sorting it becomes
                        // the date text followed by |Time|.
                        Constants.RefreshPara = transactionDate + "|" + orderType + "|";

                        // A 01~ prefix means the service sent a message in the second
                        // tilde-separated field, which is shown in an alert.
                        if(response.startsWith("01~")){

                            // The -1 limit keeps trailing empty fields, so field positions stay
                            // fixed.
                            final String[] parts = response.split("\\~", -1);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        final AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                                                NTradesUI.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(parts[1]);
                                        alertDialog.setIcon(R.drawable.spam);

                                        alertDialog.setButton("OK",
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        submitButton.setEnabled(true);
                                                        dateField.setEnabled(true);

                                                    }
                                                });


                                        alertDialog.show();
                                    } catch (final Exception e) {
                                        MyApplication myApplication = MyApplication.getInstance();
                                        myApplication.trackException(e);
                                    }

                                }
                            },1000);
                        }

                        else{
                            // Report data: after 50 ms the controls are unlocked and the reply is
                            // parsed on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // enable elements after web response
                                    dateField.setEnabled(true);
                                    sortOrderSpinner.setEnabled(true);
                                    submitButton.setEnabled(true);

                                    final String[] parts = response.split("\\~", -1);

                                    // The fourth tilde-separated field is stored in
                                    // Constants.ConNCSReport for the report activity opened below.
                                    Constants.ConNCSReport = parts[3];

                                    // Skips opening the report if the user pressed back after
                                    // submitting.
                                    if(!Constants.Cdsltxtpar.equals("Stop")){

                                        if(Constants.TradeMenuName.equals("Cash")){
                                            Intent intent = new Intent();
                                            intent.setClass(NTradesUI.this,NCSTradesReports.class);
                                            startActivity(intent);
                                        }

                                        else {

                                            Intent intent = new Intent();
                                            intent.setClass(NTradesUI.this,NDSTradesReports.class);
                                            startActivity(intent);

                                        }

                                    }
                                }
                            },50);
                        }
                    }

                    // Posted on every path that did not throw, including both alert paths, so the
                    // controls unlock after one second even while an alert is still open.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            submitButton.setEnabled(true);
                            dateField.setEnabled(true);

                        }
                    },1000);

                }
                catch (Exception e) {
                    // Any exception in the handling above lands here: it is tracked, the controls
                    // unlock after 100 ms, and its text is shown.
                    MyApplication myApplication = MyApplication.getInstance();
                    myApplication.trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            submitButton.setEnabled(true);
                            dateField.setEnabled(true);

                        }
                    },100);
                    // Called from the worker thread; showPopup hands itself to the main thread.
                    AndroidUtils.showPopup(NTradesUI.this, e.toString());

                }

            }
        }).start();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){

        // Clearing first stops items from doubling, since the popup has already inflated the same
        // menu before calling this.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        // Greets the user with the shared Constants.UserName.
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {

            case DATE_PICKER_ID:

                // Opens on the date captured in onCreate and reports the choice to
                // datepickerlistner.
                DatePickerDialog dpd = new DatePickerDialog(this, datepickerlistner, year, month, day);
                dpd.getDatePicker().setMaxDate(new Date().getTime());   //Disable future dates
                return dpd;
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Runs after super.onBackPressed, so a success reply still pending finds Stop and does
            // not open the report.
            Constants.Cdsltxtpar="Stop";
        } catch (Exception e) {
            MyApplication myApplication = MyApplication.getInstance();
            myApplication.trackException(e);
            Log.d("", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

}
