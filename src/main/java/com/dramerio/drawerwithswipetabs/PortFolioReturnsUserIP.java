/*
 * Lets the user pick a start and end date for a portfolio statement, sends them to a web service
 * on a background thread, and handles the text reply on the main thread. onCreate fills the date
 * fields from Constants and builds the reply handler. Tapping a date field opens a picker through
 * showDialog and onCreateDialog, and the picker's listener writes the date back as dd/MM/yyyy.
 * Submit runs serviceMethod, which disables the inputs, packs ten PropertyInfo values and calls
 * initiateSerViceCall. The worker thread posts the result string to myHandler, which either copies
 * a "99~" reply into Constants and opens PortFolioMain, or shows an alert that re-enables the
 * inputs.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.ksoap2.serialization.PropertyInfo;

public class PortFolioReturnsUserIP extends AppCompatActivity implements View.OnClickListener {
    EditText startDateInput, endDateInput;
    String startDateText, endDateText;
    ProgressBar statusProgressBar;
    ProgressBar progressBar;
    Button submitButton;
    /**
     * Calendar.MONTH is zero-based, so month and monthE hold 0 to 11.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Both pickers open on yearE/monthE/dayE, the date captured in onCreate.
     */
    private int yearE;
    private int monthE;
    private int dayE;
    private Calendar mCalen;
    private Calendar mCalenE;
    ImageView userProfileImage;
    /**
     * These ids are passed to showDialog and matched again in onCreateDialog.
     */
    static final private int DATE_PICKER_ID = 0;
    static final private int DATE_PICKER_ID_E = 1;
    Date todayDate;
    Date endDate=null;
    /**
     * Static handler assigned in onCreate and used by the worker thread in initiateSerViceCall, so
     * it must exist before any submit.
     */
    private static Handler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port_folio_returns_user_ip);
        startDateInput = (EditText) findViewById(R.id.txtCDSLStDt);
        endDateInput  = (EditText) findViewById(R.id.txtCDSLEnDt);
        statusProgressBar = (ProgressBar) findViewById(R.id.pbCDSLFinStat);
        submitButton = (Button) findViewById(R.id.btnSbm);
        userProfileImage = findViewById(R.id.userPro);


        // This looks up the same view id as statusProgressBar, so both fields refer to one widget.
        progressBar =  findViewById(R.id.pbCDSLFinStat);
        // MULTIPLY tints the indeterminate spinner drawable with this colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);


        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DAY_OF_MONTH);
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);

        mCalenE = Calendar.getInstance();
        dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
        monthE = mCalenE.get(Calendar.MONTH);
        yearE = mCalenE.get(Calendar.YEAR);

        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Both Constants strings are parsed with the dd/MM/yyyy pattern that the date pickers also
        // write.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            todayDate = sdf.parse(Constants.ConTodayDate);
            endDate = sdf.parse(Constants.ConEndDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startDateInput.setText(Constants.ConStartDt);

        // The end field shows the earlier of the two dates: ConEndDt when today is past it,
        // otherwise today's date (also when the two are equal).
        if (todayDate.after(endDate)) {
            endDateInput.setText(Constants.ConEndDt);
        } else {
            endDateInput.setText(Constants.ConTodayDate);
        }
        // Cleared again in onBackPressed.
        Constants.ToolbarName = "Portfolio Statement";

        userProfileImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PortFolioReturnsUserIP.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());

                // Reuses the activity's onPrepareOptionsMenu, which clears and re-inflates the
                // popup's menu and sets the userInfo item to "Welcome " plus the user name.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
        // A Handler built with no arguments here binds to the main looper, so handleMessage runs
        // on the UI thread; msg.obj carries the service result string.
        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //procees and set data to gloabal variables
                try {


                    // These reply texts are treated as a connection failure: HTTP 500, an empty
                    // reply, a socket timeout or a failed host lookup. A null obj makes toString
                    // throw, and that is handled in the catch below.
                    if (msg.obj.toString().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || msg.obj.toString().trim().equals("") || msg.obj.toString().trim().equals("java.net.SocketTimeoutException")
                            || msg.obj.toString().trim().contains("No address associated with hostname")) {
                        Handler someHandler = new Handler(Looper.getMainLooper());
                        // The dialog is posted 50 ms later onto the main looper rather than shown
                        // inside handleMessage.
                        someHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                final AlertDialog alertDialog = new AlertDialog.Builder(PortFolioReturnsUserIP.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                // The dialog cannot be cancelled, so OK is the only way out; it
                                // re-enables the three controls that serviceMethod disabled.
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        startDateInput.setEnabled(true);
                                        endDateInput.setEnabled(true);
                                        submitButton.setEnabled(true);


                                    }
                                });
                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 50);
                    } else if (msg.obj.toString().startsWith("99~")) {
                        Constants.ConPortfolio = msg.obj.toString().split("\\~", -1)[2];
                        Constants.SectorAllocation = msg.obj.toString().split("\\~", -1)[3];
                        Constants.ScripAllocation = msg.obj.toString().split("\\~", -1)[4];
                        Constants.ConGCNOSRep = msg.obj.toString().split("\\~", -1)[9];
                        Constants.ConGDNOSRep = msg.obj.toString().split("\\~", -1)[10];
                        Constants.ServiceResp = msg.obj.toString().split("\\~", -1)[5];
                        Constants.PoOpenCashBill = msg.obj.toString().split("\\~", -1)[6];
                        Constants.PoOpenFoBill = msg.obj.toString().split("\\~", -1)[7];
                        Constants.DirectDividend = msg.obj.toString().split("\\~", -1)[8];
                        Constants.POfinan1 = msg.obj.toString().split("\\~", -1)[11];
                        Constants.POfinan2 = msg.obj.toString().split("\\~", -1)[12];
                        Handler someHandler = new Handler(Looper.getMainLooper());
                        someHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDateInput.setEnabled(true);
                                endDateInput.setEnabled(true);
                                submitButton.setEnabled(true);
                                // serviceMethod sets Cdsltxtpar to "Start", so after a submit this
                                // opens PortFolioMain; for "Fintext" only the controls are
                                // re-enabled.
                                if (Constants.Cdsltxtpar.equals("Fintext")) {
                                } else if (Constants.Cdsltxtpar.equals("Start")) {
                                    progressBar.setVisibility(View.GONE);
                                    Intent intent = new Intent();
                                    intent.setClass(PortFolioReturnsUserIP.this, PortFolioMain.class);
                                    startActivity(intent);

                                }

                            }
                        }, 50);
                    } else {
                        Handler someHandler = new Handler(Looper.getMainLooper());
                        someHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(PortFolioReturnsUserIP.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(msg.obj.toString());
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        startDateInput.setEnabled(true);
                                        endDateInput.setEnabled(true);
                                        submitButton.setEnabled(true);

                                    }
                                });
                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        }, 50);
                    }
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler someHandler = new Handler(Looper.getMainLooper());
                    someHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);

                    Toast.makeText(PortFolioReturnsUserIP.this, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                }


            }
        };
    }
    /**
     * Runs on Submit: it shows the spinner, locks the inputs, stores the chosen dates and starts
     * the web service call, whose reply arrives later in myHandler.
     */
    public void serviceMethod() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            // The handler's success branch checks this value to decide whether to open
            // PortFolioMain.
            Constants.Cdsltxtpar="Start";
            // These controls stay disabled until the handler re-enables them when a reply has been
            // handled.
            startDateInput.setEnabled(false);
            endDateInput.setEnabled(false);
            submitButton.setEnabled(false);
            startDateText = ((EditText) findViewById(R.id.txtCDSLStDt)).getText().toString().trim();
            // The trimmed field texts are also kept in Constants.PortStartDate and PortEndDate,
            // where they outlive this activity.
            Constants.PortStartDate = startDateText;
            endDateText = ((EditText) findViewById(R.id.txtCDSLEnDt)).getText().toString().trim();
            Constants.PortEndDate = endDateText;

            String dataStr = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_PWD + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;

            PropertyInfo param1 = new PropertyInfo();
            PropertyInfo param2 = new PropertyInfo();
            PropertyInfo param3 = new PropertyInfo();
            PropertyInfo param4 = new PropertyInfo();
            PropertyInfo param5 = new PropertyInfo();
            PropertyInfo param6 = new PropertyInfo();
            PropertyInfo param7 = new PropertyInfo();
            PropertyInfo param8 = new PropertyInfo();
            PropertyInfo param9 = new PropertyInfo();
            PropertyInfo param10 = new PropertyInfo();

            param1.setName("lcFirmNumber");
            param1.setValue(Constants.ConLDFirmNum);

            param2.setName("ldStartdate");
            param2.setValue(startDateText);

            param3.setName("ldEnddate");
            param3.setValue(endDateText);

            param4.setName("ldFinancialStartDate");
            param4.setValue(Constants.ConStartDt);

            param5.setName("lnAngleselection");
            param5.setValue(1);

            param6.setName("lcClientcode");
            param6.setValue(Constants.LD_UID);

            param7.setName("lcBranchId");
            param7.setValue(Constants.ConBranchId);

            param8.setName("lcFinancialYear");
            param8.setValue(Constants.ConLDFinYrs);

            param9.setName("lcDataString");
            param9.setValue(Constants.LD_ConStr);

            param10.setName("lcMenuName");
            param10.setValue("Portfolio Percentage");
            // The ten named parameters are sent in this order to "getglobalportfolio". This call
            // only starts a thread, so serviceMethod returns before any reply.
            initiateSerViceCall("getglobalportfolio", param1, param2, param3, param4, param5, param6, param7, param8, param9, param10);

        } catch (Exception ex) {
            ex.getMessage();
            // statusProgressBar is the same widget as progressBar, so this hides the spinner shown
            // above.
            statusProgressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // The two date fields open their pickers; the Submit button starts the service call.
        switch (v.getId()) {
            case R.id.txtCDSLStDt:
                showDialog(DATE_PICKER_ID);
                break;
            case R.id.txtCDSLEnDt:
                showDialog(DATE_PICKER_ID_E);
                break;
            case R.id.btnSbm:
                serviceMethod();
                break;
        }

    }

    /**
     * Calls AndroidUtils.callWebService on a new thread, because Android does not allow network
     * work on the main thread. The result string is wrapped in a Message and sent to myHandler. If
     * the call throws, no message is sent, so only the spinner is hidden.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo... params) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String result = AndroidUtils.callWebService(serviceName, params);
                    Message msg = new Message();
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    // progressBar is a view, so hiding it is posted to the main looper instead of
                    // being done on the worker thread.
                    Handler someHandler = new Handler(Looper.getMainLooper());
                    someHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);

                }

            }
        });
        thread.start();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first so that repeated calls, including the popup's, do not add
        // duplicate items.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {

        // Both pickers allow dates from Constants.GlobalStartDate, read as day/month/year, up to
        // the current time.
        switch (id) {
            case DATE_PICKER_ID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker
                DatePickerDialog _date = new DatePickerDialog(this, datePickerListener, yearE, monthE,
                        dayE);
                _date.getDatePicker().setMaxDate(new Date().getTime());
                String[] seprGlobalDate = Constants.GlobalStartDate.split("/", -1);
                int dayGl = Integer.valueOf(seprGlobalDate[0]);
                int monthGl = Integer.valueOf(seprGlobalDate[1]);
                int yearGl = Integer.valueOf(seprGlobalDate[2]);
                // GregorianCalendar months are zero-based, so a month field of "04" becomes 3.
                monthGl = monthGl - 1;
                Calendar c2 = new GregorianCalendar(yearGl, monthGl, dayGl);
                _date.getDatePicker().setMinDate(c2.getTimeInMillis());
                return _date;
            case DATE_PICKER_ID_E: {
                DatePickerDialog _date1 = new DatePickerDialog(this, datePickerListenerE, yearE, monthE,
                        dayE);
                _date1.getDatePicker().setMaxDate(new Date().getTime());

                String[] seprGlobalDate2 = Constants.GlobalStartDate.split("/", -1);
                int dayGl2 = Integer.valueOf(seprGlobalDate2[0]);
                int monthGl2 = Integer.valueOf(seprGlobalDate2[1]);
                int yearGl2 = Integer.valueOf(seprGlobalDate2[2]);
                monthGl2 = monthGl2 - 1;
                Calendar c3 = new GregorianCalendar(yearGl2, monthGl2, dayGl2);
                _date1.getDatePicker().setMinDate(c3.getTimeInMillis());
                return _date1;

            }
        }

        // An unknown id returns null, so showDialog has no dialog to show.
        return null;
    }

    /**
     * Writes the picked end date into endDateInput as dd/MM/yyyy.
     */
    private OnDateSetListener datePickerListenerE = new OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // selectedMonth is zero-based, so 1 is added. A day or month under 10 gets a leading
            // zero; for example, day 5 with selectedMonth 2 gives "05/03/" followed by the year.
            Integer sm = selectedMonth + 1;
            if (selectedDay < 10 & sm < 10) {
                endDateInput.setText("0" + selectedDay + "/" + "0" + sm + "/" + selectedYear);
            } else if (selectedDay >= 10 & sm < 10) {
                endDateInput.setText(selectedDay + "/" + "0" + sm + "/" + selectedYear);

            } else if (selectedDay < 10 & sm >= 10) {
                endDateInput.setText("0" + selectedDay + "/" + sm + "/" + selectedYear);
            } else {
                endDateInput.setText(selectedDay + "/" + sm + "/" + selectedYear);
            }

        }
    };

    /**
     * Same formatting as the end-date listener, written into startDateInput.
     */
    private OnDateSetListener datePickerListener = new OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            Integer sm = selectedMonth + 1;
            if (selectedDay < 10 & sm < 10) {
                startDateInput.setText("0" + selectedDay + "/" + "0" + sm + "/" + selectedYear);
            } else if (selectedDay >= 10 & sm < 10) {
                startDateInput.setText(selectedDay + "/" + "0" + sm + "/" + selectedYear);

            } else if (selectedDay < 10 & sm >= 10) {
                startDateInput.setText("0" + selectedDay + "/" + sm + "/" + selectedYear);
            } else {
                startDateInput.setText(selectedDay + "/" + sm + "/" + selectedYear);
            }
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the toolbar title that onCreate set.
        Constants.ToolbarName = "";
    }
}
