/*
 * Collects a start date, an end date, a Detailed or Summarized report type and three checkbox
 * options, turns them into an 11-field SOAP request, sends it on a background thread and opens a
 * report screen from the reply. Chosen values pass through the activity's fields and are also
 * copied into static Constants fields, where code outside this class can read them. The flow runs
 * in this order: the user picks dates and options and presses submit; onClick derives the request
 * codes, writes Constants and builds the request; initiateSerViceCall makes the web call and
 * branches on the reply's prefix. Date pickers use the legacy showDialog and onCreateDialog pair,
 * keyed by two ids. The popup menus offer navigation and logout, and on destroy the activity
 * requests garbage collection and deletes the app's cache directory.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

public class ShortLongTerm extends AppCompatActivity implements View.OnClickListener {
    EditText startDateInput;
    EditText endDateInput;
    Button submitButton;
    ProgressBar progressBar;
    String startDate;
    String endDate;
    ImageView userProfileImage;
    /**
     * Calendar and fields that seed the start-date picker. They are set to today in onCreate and
     * overwritten by datePickerListener. The month is zero-based, as Calendar.MONTH returns it.
     */
    private Calendar mCalen;
    private int year;
    private int month;
    private int day;
    /**
     * Same as the start-date set above, but for the end-date picker and datePickerListenerE.
     */
    private Calendar mCalenE;
    private int yearE;
    private int monthE;
    private int dayE;
    /**
     * "Y" when entProdCheckBox is checked and "N" otherwise; sent as lcIncludeCharges.
     */
    String includeCharges;
    /**
     * Code string sent as lnAngleselection. It is chosen from the report type and two checkboxes
     * by the table in onItemSelected and onClick.
     */
    String angleSelection;
    /**
     * Either "ShortTermLongTerm" or "SummerizedShortTermLongTerm". It is sent as lcMenuName and
     * copied to Constants.shortLongMethod and Constants.shortReportType.
     */
    String menuName;
    /**
     * "1" when pendingTradesCheckBox is checked and "0" otherwise; sent as lnShowPendingTrades.
     */
    String pendingTradesAngle = "";
    String selectedReportType = "";
    CheckBox entProdCheckBox;
    CheckBox pendingTradesCheckBox;
    CheckBox consolidatedCheckBox;

    /**
     * Ids that onClick passes to showDialog and that onCreateDialog switches on to choose the
     * start or end picker.
     */
    static final private int DATE_PICKER_ID = 0;
    static final private int DATE_PICKER_ID_E = 1;

    Spinner reportTypeSpinner;
    /**
     * Holds the two spinner labels. Code elsewhere compares the selection with "Detailed" only, so
     * any other label takes the summarized branch.
     */
    ArrayList<String> reportTypes;

    /**
     * Inflates the layout, seeds both picker dates with today, wires the click listener and the
     * spinner, and fills the date boxes. All setup sits inside one try, so an exception stops the
     * remaining steps at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_short_long_term);
            mCalen = Calendar.getInstance();
            day = mCalen.get(Calendar.DAY_OF_MONTH);
            month = mCalen.get(Calendar.MONTH);
            year = mCalen.get(Calendar.YEAR);
            mCalenE = Calendar.getInstance();
            dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
            monthE = mCalenE.get(Calendar.MONTH);
            yearE = mCalenE.get(Calendar.YEAR);
            startDateInput = (EditText) findViewById(R.id.txtCDSLStDt);
            endDateInput = (EditText) findViewById(R.id.txtCDSLEnDt);
            submitButton = (Button) findViewById(R.id.btnNDSubmit);

            progressBar = (ProgressBar) findViewById(R.id.pbNDS);
            entProdCheckBox = (CheckBox) findViewById(R.id.chkNDEntProd);
            consolidatedCheckBox = (CheckBox) findViewById(R.id.chkConsolidated);

            pendingTradesCheckBox = (CheckBox) findViewById(R.id.chkPendingTrades);
            // Tints the spinning drawable with MULTIPLY blending, so the colour mixes with the
            // drawable's own colours.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);
            submitButton.setOnClickListener(this);
            startDateInput.setOnClickListener(this);
            endDateInput.setOnClickListener(this);
            // The boxes start with whatever Constants holds. When a picker sets a date, the box is
            // overwritten in dd/MM/yyyy form.
            startDateInput.setText(Constants.ConStartDt);
            endDateInput.setText(Constants.ConEndDt);

            reportTypeSpinner = (Spinner) findViewById(R.id.spnExchange);
            reportTypes = new ArrayList<String>();
            reportTypes.add("Detailed");
            reportTypes.add("Summarized");
            // The same item layout is used for the closed spinner and for its drop-down rows.
            ArrayAdapter<String> reportTypeAdapter = new ArrayAdapter<String>(ShortLongTerm.this, R.layout.spinner_item, reportTypes);
            reportTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
            reportTypeSpinner.setAdapter(reportTypeAdapter); // Set the custom adapter to the spinner
            userProfileImage = (ImageView) findViewById(R.id.userPro);
            userProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(ShortLongTerm.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.user_profile, popup.getMenu());
                    // onPrepareOptionsMenu clears the popup's menu, inflates user_profile again
                    // and sets the welcome title, so the popup shows one set of items.
                    onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });

            // Recomputes the request codes from the checkboxes whenever the report type changes.
            // onClick repeats the same derivation at submit, so the values sent match the
            // checkboxes as they are when the user presses submit.
            reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedReportType = adapterView.getItemAtPosition(i).toString();


                    // For Detailed, the codes come from entProd and consolidated: both checked
                    // gives Y/950, entProd only gives Y/900, consolidated only gives N/95, and
                    // neither gives N/9. The summarized branch ignores consolidated and gives
                    // Y/910 or N/91.
                    if (selectedReportType.equals("Detailed")) {
                        menuName = "ShortTermLongTerm";
                        Constants.shortLongMethod = menuName;

                        if (entProdCheckBox.isChecked()) {
                            if (consolidatedCheckBox.isChecked()) {
                                includeCharges = "Y";
                                angleSelection = "950";
                            } else {
                                includeCharges = "Y";
                                angleSelection = "900";
                            }
                        } else {
                            if (consolidatedCheckBox.isChecked()) {
                                includeCharges = "N";
                                angleSelection = "95";
                            } else {
                                includeCharges = "N";
                                angleSelection = "9";
                            }
                        }
                    } else {
                        menuName = "SummerizedShortTermLongTerm";
                        Constants.shortLongMethod = menuName;
                        if (entProdCheckBox.isChecked()) {
                            includeCharges = "Y";
                            angleSelection = "910";
                        } else {
                            includeCharges = "N";
                            angleSelection = "91";
                        }
                    }
                    if (pendingTradesCheckBox.isChecked()) {
                        pendingTradesAngle = "1";
                    } else {
                        pendingTradesAngle = "0";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Serves both the activity's options menu and the profile popup from onCreate. Clearing first
     * keeps repeated calls from stacking duplicate items. The userInfo title becomes "Welcome "
     * followed by Constants.UserName.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Prepares the main popup from showPopup. It inflates menu_main again, always hides refrr, and
     * shows logout only when IsSingleLogin equals "YES" exactly; the comparison is case-sensitive.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        MenuItem item1 = menu.findItem(R.id.refrr);
        item1.setVisible(false);
        if (Constants.IsSingleLogin.equals("YES")) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the picker for the given id from the stored year, month and day. setMaxDate caps the
     * picker at the current moment, so no future date can be chosen. Unknown ids return null. The
     * activity caches each dialog after its first creation, so this runs once per id.
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                DatePickerDialog _date = new DatePickerDialog(this, datePickerListener, year, month, day);
                _date.getDatePicker().setMaxDate(new Date().getTime());
                return _date;
            case DATE_PICKER_ID_E:
                DatePickerDialog _dateE = new DatePickerDialog(this, datePickerListenerE, yearE, monthE, dayE);
                _dateE.getDatePicker().setMaxDate(new Date().getTime());
                return _dateE;
        }
        return null;
    }

    /**
     * Stores the chosen start date and writes it into startDateInput as dd/MM/yyyy, with day and
     * month zero-padded to two digits. For example, selectedMonth 2 and selectedDay 5 give
     * "05/03/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            String datefrm = "";

            // Adds one because DatePicker months are zero-based. The two outer branches differ
            // only in whether the month gets a leading zero.
            if ((month + 1) < 10) {
                datefrm = "0" + Integer.toString(month + 1);
                if (day < 10) {
                    datefrm = "0" + Integer.toString(day) + "/" + datefrm + "/" + year;
                } else {
                    datefrm = Integer.toString(day) + "/" + datefrm + "/" + year;
                }

                startDateInput.setText(datefrm);
            } else {
                datefrm = Integer.toString((month + 1));
                if (day < 10) {
                    datefrm = "0" + Integer.toString(day) + "/" + datefrm + "/" + year;
                } else {
                    datefrm = Integer.toString(day) + "/" + datefrm + "/" + year;
                }
                startDateInput.setText(datefrm);
            }
        }
    };

    /**
     * Mirrors datePickerListener for the end date, writing into endDateInput and the E fields.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerE = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            yearE = selectedYear;
            monthE = selectedMonth;
            dayE = selectedDay;

            String datefrm = "";

            if ((monthE + 1) < 10) {
                datefrm = "0" + Integer.toString(monthE + 1);
                if (dayE
                        < 10) {
                    datefrm = "0" + Integer.toString(dayE) + "/" + datefrm + "/" + yearE;
                } else {
                    datefrm = Integer.toString(dayE) + "/" + datefrm + "/" + yearE;
                }

                endDateInput.setText(datefrm);
            } else {
                datefrm = Integer.toString((monthE + 1));
                if (dayE < 10) {
                    datefrm = "0" + Integer.toString(dayE) + "/" + datefrm + "/" + yearE;
                } else {
                    datefrm = Integer.toString(dayE) + "/" + datefrm + "/" + yearE;
                }
                endDateInput.setText(datefrm);
            }
        }
    };


    /**
     * Shows the main-menu popup anchored at v. "menuss" returns to LDMenus, and "logout" asks for
     * confirmation before signing out.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent i = new Intent(ShortLongTerm.this, LDMenus.class);
                    // CLEAR_TOP finishes any activities above an existing LDMenus in the task, so
                    // that instance comes to the front instead of a new one being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else if (item.getItemId() == R.id.logout) {
                    final AlertDialog alertDialog1 = new AlertDialog.Builder(ShortLongTerm.this).create();
                    alertDialog1.setTitle("Alert");
                    alertDialog1.setCancelable(false);
                    alertDialog1.setMessage("Are you sure you want to logout ?");
                    // The legacy setButton/setButton2 pair places NO and YES. NO has an empty
                    // handler, so clicking it only dismisses the dialog.
                    alertDialog1.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog1.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // YES wipes every entry in the "MyPass" preferences, resets the user
                            // name and password-mode Constants, and opens the login screen.
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot
                            // return to this screen.
                            SharedPreferences settings = getSharedPreferences("MyPass", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ShortLongTerm.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ShortLongTerm.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog1.show();
                }

                // Returning false reports the item as not consumed; the listener returns this for
                // every item.
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        // Replaces the just-inflated items with onPrepareOptionsMenu2's version, which applies the
        // refrr and logout visibility rules.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();

    }

    /**
     * Routes clicks by view id: the date boxes open their pickers, and submit builds and sends the
     * report request.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtCDSLStDt:
                showDialog(DATE_PICKER_ID);
                break;
            case R.id.txtCDSLEnDt:
                showDialog(DATE_PICKER_ID_E);
                break;
            case R.id.btnNDSubmit:
                // Marks the run as started. fileHandler skips opening a report only when this
                // value is "Stop".
                Constants.Cdsltxtpar = "Start";
                progressBar.setVisibility(View.VISIBLE);
                // Sends the box text as-is after trimming. Nothing here checks the format or that
                // the start date comes before the end date.
                startDate = ((EditText) findViewById(R.id.txtCDSLStDt)).getText().toString().trim();
                endDate = ((EditText) findViewById(R.id.txtCDSLEnDt)).getText().toString().trim();
                Constants.StartdateSelection = startDate;
                Constants.EnddateSelection = endDate;
                // Reads the spinner directly, so the request does not depend on onItemSelected
                // having run.
                selectedReportType = reportTypeSpinner.getSelectedItem().toString().trim();

                if (selectedReportType.equals("Detailed")) {
                    menuName = "ShortTermLongTerm";
                    Constants.shortLongMethod = menuName;
                    if (entProdCheckBox.isChecked()) {
                        if (consolidatedCheckBox.isChecked()) {
                            includeCharges = "Y";
                            angleSelection = "950";
                        } else {
                            includeCharges = "Y";
                            angleSelection = "900";
                        }
                    } else {
                        if (consolidatedCheckBox.isChecked()) {
                            includeCharges = "N";
                            angleSelection = "95";
                        } else {
                            includeCharges = "N";
                            angleSelection = "9";
                        }
                    }
                } else {
                    menuName = "SummerizedShortTermLongTerm";
                    Constants.shortLongMethod = menuName;
                    if (entProdCheckBox.isChecked()) {
                        includeCharges = "Y";
                        angleSelection = "910";
                    } else {
                        includeCharges = "N";
                        angleSelection = "91";
                    }
                }

                if (pendingTradesCheckBox.isChecked()) {
                    pendingTradesAngle = "1";
                } else {
                    pendingTradesAngle = "0";
                }
                // Publishes the final codes in Constants, next to the dates stored above.
                Constants.shortlongAngleSelection = angleSelection;
                Constants.shortlongSelection = includeCharges;
                Constants.pendingTradesAngleSelection = pendingTradesAngle;
                Constants.shortReportType = menuName;
                // One PropertyInfo per SOAP parameter, each created before use. Index order and
                // the names set below make up the request, and every value is a String.
                PropertyInfo[] propInfo = new PropertyInfo[11];
                for (int i = 0; i < propInfo.length; i++) {
                    propInfo[i] = new PropertyInfo();
                }
                propInfo[0].setName("lcFirmNumber");
                propInfo[0].setValue(Constants.ConLDFirmNum);
                propInfo[1].setName("ldStartdate");
                propInfo[1].setValue(startDate);
                propInfo[2].setName("ldEnddate");
                propInfo[2].setValue(endDate);
                propInfo[3].setName("lcIncludeCharges");
                propInfo[3].setValue(includeCharges);
                propInfo[4].setName("lnAngleselection");
                propInfo[4].setValue(angleSelection);
                propInfo[5].setName("lcClientcode");
                propInfo[5].setValue(Constants.LD_UID);
                propInfo[6].setName("lcBranchId");
                propInfo[6].setValue(Constants.ConBranchId);
                propInfo[7].setName("lcFinancialYear");
                propInfo[7].setValue(Constants.ConLDFinYrs);
                propInfo[8].setName("lcDataString");
                propInfo[8].setValue(Constants.LD_ConStr);
                propInfo[9].setName("lcMenuName");
                propInfo[9].setValue(menuName);
                propInfo[10].setName("lnShowPendingTrades");
                propInfo[10].setValue(pendingTradesAngle);
                // The call runs on a worker thread; the progress bar stays visible until a reply
                // branch or the catch hides it.
                initiateSerViceCall("getShortTermLongTerm", propInfo);
                break;

            default:
                break;
        }

    }

    /**
     * Starts a new thread on each call and calls AndroidUtils.callWebService synchronously on it.
     * A reply starting with "99~" opens ShortLongTermReport. A reply starting with "01~" shows its
     * whole text in an alert, and any other reply shows a fixed connection message. A null reply
     * or any exception ends in the catch.
     */
    private void initiateSerViceCall(final String serviceCall, final PropertyInfo[] requestParams) {
        new Thread(new Runnable() {
            public void run() {
                Message mesgToHandler = new Message();
                try {
                    // A one-element array lets the posted Runnable read the reply, because the
                    // anonymous class can only capture effectively final locals.
                    final String[] sMessage = new String[1];
                    String xmlapi = null;
                    xmlapi = AndroidUtils.callWebService(serviceCall, requestParams);
                    mesgToHandler.obj = xmlapi;
                    sMessage[0] = xmlapi;
                    // A reply starting with "99~" is split on "~" and needs at least five fields:
                    // index 2 is the report JSON, 3 the message, 4 the taxation value; fewer
                    // fields throw and land in the catch below. Example: "99~a~{...}~msg~tax"
                    // gives reportJson "{...}".
                    if (xmlapi.startsWith("99~")) {
                        String rtnVal = xmlapi;

                        String[] splitRtnVal = rtnVal.split("\\~");
                        String srno = splitRtnVal[0];
                        String abc = splitRtnVal[1];
                        String reportJson = splitRtnVal[2];
                        // The message, report JSON and taxation value are stored in Constants
                        // before the report screen is started.
                        Constants.ShortLongMessage = splitRtnVal[3];
                        Constants.shortlongFileName = reportJson;
                        Constants.shortlongTaxation = splitRtnVal[4];
                        Intent shortLongTerm = new Intent(ShortLongTerm.this, ShortLongTermReport.class);
                        startActivity(shortLongTerm);

                        progressBar.setVisibility(View.INVISIBLE);

                    } else if (xmlapi.startsWith("01~")) {
                        // A Handler on the main looper moves dialog work to the UI thread. The
                        // alert is built and shown after 1000 ms.
                        Handler handler2222 = new Handler(getMainLooper());
                        handler2222.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTerm.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(sMessage[0]);
                                alertDialog.setIcon(R.drawable.spam);
                                // Dismissing with OK hides the progress bar and enables the date
                                // boxes and the submit button again.
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        startDateInput.setEnabled(true);
                                        endDateInput.setEnabled(true);
                                        submitButton.setEnabled(true);
                                    }
                                });
                                // A reply that comes after the user has left has no window to show the alert in.
                                if (!isFinishing()) {
                                    alertDialog.show();
                                }
                            }
                        }, 1000);
                    } else {
                        // Reached by any reply that has neither prefix, including an empty string.
                        // The server text is not shown; the user sees the fixed message.
                        Handler handler2222 = new Handler(getMainLooper());
                        handler2222.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTerm.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connect to server");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        startDateInput.setEnabled(true);
                                        endDateInput.setEnabled(true);
                                        submitButton.setEnabled(true);
                                    }
                                });
                                if (!isFinishing()) {
                                    alertDialog.show();
                                }
                            }
                        }, 1000);
                    }
                } catch (Exception excp) {
                    // Reports the exception to the app-wide tracker and hides the progress bar on
                    // the main thread after 100 ms. The inputs are not enabled again here.
                    MyApplication.getInstance().trackException(excp);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Log.d("Alert", excp.getMessage());
                }
            }

            // Enables the inputs again after one second. A blank reply, or one matching the HTTP
            // 500, socket-timeout or unresolved-host texts, counts as a connection failure and
            // shows an alert. Otherwise field 2 of the "~"-split reply becomes
            // Constants.ConGCNOSRep, and GCNOSReport opens unless Cdsltxtpar is "Stop".
            private void fileHandler(final String response) {
                try {
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDateInput.setEnabled(true);
                            endDateInput.setEnabled(true);
                            submitButton.setEnabled(true);
                        }
                    }, 1000);
                    if (response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || response.trim().equals("") || response.trim().equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                        Handler handler2222 = new Handler(getMainLooper());
                        handler2222.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ShortLongTerm.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connect to Server please try later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 1000);

                    } else {
                        // Limit -1 keeps trailing empty fields, so "a~b~" splits into "a", "b" and
                        // "". A reply with fewer than three fields throws and falls into the catch
                        // below.
                        String[] splitRtnVal = response.split("\\~", -1);
                        Constants.ConGCNOSRep = splitRtnVal[2].toString();
                        if (!Constants.Cdsltxtpar.equals("Stop")) {
                            Intent scrollReport = new Intent();
                            scrollReport.setClass(ShortLongTerm.this, GCNOSReport.class);
                            startActivity(scrollReport);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception excp) {
                    MyApplication.getInstance().trackException(excp);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Log.d("Alert", excp.getMessage());
                }
            }
        }).start();
    }

    /**
     * Cleans up before super.onDestroy. The cache deletion runs on the UI thread each time this
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        freeMemory();
        deleteCache(this);
        super.onDestroy();
    }

    /**
     * Asks the VM to run pending finalizers and collect garbage. These calls are hints, and the VM
     * may ignore them.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Deletes the app's cache directory and its contents through deleteDir. Any exception is
     * printed and not rethrown, so onDestroy carries on.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: each child is removed before its parent directory. It returns false at
     * the first child that cannot be deleted and leaves the remaining siblings in place. A null or
     * nonexistent path returns false, a plain file is deleted directly, and true means the whole
     * tree is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
