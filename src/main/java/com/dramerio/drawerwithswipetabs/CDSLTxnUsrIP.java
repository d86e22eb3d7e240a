/*
 * Collects the inputs for a CDSL transaction report and requests it from a SOAP web service.
 * Financial years parsed from the XML in Constants.CDSL_Firms fill a spinner, and choosing one
 * presets the date fields to 1 April through 31 March. Two date-picker dialogs can override either
 * date, and a second spinner lists the DP ids in Constants.DpId. Submitting disables the inputs,
 * sends eight named parameters through AndroidUtils.callWebService on a background thread, and
 * hands the reply to fileHandler. fileHandler posts UI changes to the main looper, stores the
 * report text in Constants.ConCDSLTxnRep and opens CDSLTxnReport, unless a back press has
 * meanwhile set Constants.Cdsltxtpar to "Stop".
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Combo1;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustComboAdapt;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CDSLTxnUsrIP extends Activity implements View.OnClickListener {
    /**
     * This is filled once in onCreate, one entry per parsed CdslFirmdetail element. Spinner
     * positions index straight into it, so its order must match the adapter built from it.
     */
    List<Combo1> combos;
    CustComboAdapt comboAdapter;

    EditText startDateEdit, endDateEdit, dpIdEdit;
    /**
     * Separate calendars keep the start and end pickers independent; both begin at today's date.
     */
    private Calendar mCalen, mCalenE;

    /**
     * Calendar months are 0-based, so month and monthE run from 0 to 11 and the date listeners add
     * 1 before formatting.
     */
    private int year, month, day, yearE, monthE, dayE;
    String startDate, endDate;
    Button submitButton;
    ImageView profileImage;
    Spinner financialYearSpinner, dpIdSpinner;
    /**
     * financialYear holds the selected spinner text and is sent unchanged on submit. paddedUserId
     * and userId are written only by userid().
     */
    String financialYear, selectedDpId, userId, paddedUserId;
    ProgressBar txnProgressBar;
    LinearLayout multiDpLayout, dpEditLayout;
    TextView dpLabel;

    public android.os.Handler handler1 = null;
    public android.os.Handler handler = null;

    /**
     * These dialog ids are passed to showDialog in onClick and matched in onCreateDialog.
     */
    private static final int DATE_PICKER_ID = 0;
    private static final int DATE_PICKER_ID_E = 1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdsl_txn_ip);

        // Get current date by calender
        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DAY_OF_MONTH);
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);

        mCalenE = Calendar.getInstance();
        dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
        monthE = mCalenE.get(Calendar.MONTH);
        yearE = mCalenE.get(Calendar.YEAR);

        startDateEdit = (EditText) findViewById(R.id.txtCDSLTxnStDt);
        endDateEdit = (EditText) findViewById(R.id.txtCDSLTxnEnDt);
        submitButton = (Button) findViewById(R.id.btnCDSLTxnStSbt);
        financialYearSpinner = (Spinner) findViewById(R.id.ddCDSLTxnFnYrs);
        TextView multiDpLabel = (TextView) findViewById(R.id.mutiid);
        dpIdSpinner = (Spinner) findViewById(R.id.spnmultidpid);
        dpIdEdit = (EditText) findViewById(R.id.txtCDSLDpid);
        txnProgressBar = (ProgressBar) findViewById(R.id.pbCDSLTxn);
        txnProgressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        submitButton.setOnClickListener(this);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);


        profileImage = (ImageView) findViewById(R.id.userPro);
        // The field is filled here even though both branches below hide it; the id sent on submit
        // comes from the DP spinner.
        dpIdEdit.setText(Constants.ConCDSLUsrId);
        dpLabel = (TextView) findViewById(R.id.txtDp);
        multiDpLayout = (LinearLayout) findViewById(R.id.mutidplayer);
        dpEditLayout = (LinearLayout) findViewById(R.id.llDpEdit);
        try {
            // If Dpusername is null, isEmpty throws and the catch below leaves the layout as
            // inflated, with no DP adapter set. Both branches show the spinner fed from
            // Constants.DpId. Only the empty case zeroes dpEditLayout's margins, and only the
            // other case relabels the spinner "DP ID".
            if (Constants.Dpusername.isEmpty()) {
                dpIdEdit.setVisibility(View.GONE);
                dpLabel.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                dpEditLayout.setLayoutParams(params);

                dpIdSpinner.setVisibility(View.VISIBLE);
                multiDpLabel.setVisibility(View.VISIBLE);
                ArrayAdapter dpArrayAdapter = new ArrayAdapter<String>(CDSLTxnUsrIP.this, R.layout.custom_sdpinner_item, Constants.DpId);
                dpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dpIdSpinner.setAdapter(dpArrayAdapter);
                dpIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        dpIdSpinner.setSelection(position);
                        // selectedDpId only mirrors the choice; onClick reads dpIdSpinner directly
                        // when it builds the request.
                        selectedDpId = (String) dpIdSpinner.getSelectedItem();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
            } else {
                dpIdEdit.setVisibility(View.GONE);
                dpLabel.setVisibility(View.GONE);

                dpIdSpinner.setVisibility(View.VISIBLE);
                multiDpLabel.setVisibility(View.VISIBLE);
                multiDpLabel.setText("DP ID");

                ArrayAdapter dpArrayAdapter = new ArrayAdapter<String>(CDSLTxnUsrIP.this, R.layout.custom_sdpinner_item, Constants.DpId);
                dpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dpIdSpinner.setAdapter(dpArrayAdapter);
                dpIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        dpIdSpinner.setSelection(position);
                        selectedDpId = (String) dpIdSpinner.getSelectedItem();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });
            }

        } catch (Exception e) {
            e.getMessage();
        }

        // The handler is created on the main thread during onCreate, so its messages run there.
        // Only message 1 is acted on, and it is sent below once the financial-year list is built.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        comboAdapter = new CustComboAdapt(CDSLTxnUsrIP.this, combos);
                        financialYearSpinner.setAdapter(comboAdapter);
                        // firstCombo swaps in its own listener right after the adapter is
                        // attached, within the same message.
                        firstCombo();
                    }
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Toast.makeText(CDSLTxnUsrIP.this, e.toString(), Toast.LENGTH_SHORT).show();
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txnProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        };

        // This listener is installed before any adapter exists and is later replaced by
        // firstCombo. It relies on comboAdapter and combos already being set.
        financialYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                comboAdapter.getItem(position);
                Combo1 objinfo = combos.get(position);//getting the position of the item to fetch its data.
                String Desc = objinfo.getExc();
                financialYear = objinfo.getExc();
                // A limit of -1 keeps empty trailing parts. For "2019-2020" the parts are "2019"
                // and "2020", giving 01/04/2019 and 31/03/2020. Text without a hyphen makes
                // temp[1] throw.
                String[] temp = Desc.split("\\-", -1);
                String start = "01/04/" + temp[0];
                String end = "31/03/" + temp[1];
                startDateEdit.setText(start);
                endDateEdit.setText(end);

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        try {
            //binding data to xml tags using xmlparser
            String outPut = Constants.CDSL_Firms;
            // getBytes() uses the platform default charset to turn the XML text into the stream
            // the DOM parser reads.
            XMLDOMParser objWebServiceData = new XMLDOMParser();
            org.w3c.dom.Document objDoc = objWebServiceData.getDocument(new ByteArrayInputStream(outPut.getBytes()));
            NodeList objNodelist = objDoc.getElementsByTagName("CdslFirmdetail");
            combos = new ArrayList<Combo1>();
            if (objNodelist.getLength() != 0) {
                for (int i = 0; i < objNodelist.getLength(); i++) {
                    Combo1 objcom = new Combo1();
                    Element objElement = (Element) objNodelist.item(i);
                    // Only the CFINANCIALYEAR child of each element is read into its entry.
                    objcom.setExch(objWebServiceData.getValue(objElement, "CFINANCIALYEAR"));
                    combos.add(objcom);
                }


                // Sending a message instead of setting the adapter inline delays it until onCreate
                // returns and the main looper handles the queue.
                handler.sendEmptyMessage(1);
            } else {
                // With no elements the spinner never gets an adapter, so financialYear stays null,
                // and that null goes into p_cFinancialyear on submit.
                financialYearSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            // Parse failures are reported, and the progress bar is hidden 100 ms later on the main
            // looper.
            MyApplication.getInstance().trackException(e);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    txnProgressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }

        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(CDSLTxnUsrIP.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // onPrepareOptionsMenu clears and re-inflates the popup's menu, then titles
                // userInfo with the current user name.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops items being duplicated when the popup's already-inflated menu is
        // passed in.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);

        item.setTitle("Welcome " + Constants.UserName);

        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * This sets the same date presets as the onCreate listener, but inside a try block. A
     * malformed year string or a bad position is therefore reported and logged instead of escaping
     * the UI callback.
     */
    private void firstCombo() {
        financialYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    comboAdapter.getItem(position);
                    Combo1 objinfo = combos.get(position);//getting the position of the item to fetch its data.
                    String Desc = objinfo.getExc();
                    financialYear = objinfo.getExc();
                    String[] temp = Desc.split("\\-", -1);
                    String start = "01/04/" + temp[0];
                    String end = "31/03/" + temp[1];
                    startDateEdit.setText(start);
                    endDateEdit.setText(end);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Log.d("", e.toString());
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    /**
     * With showDialog, the activity creates each id's dialog once and then reuses it. So year,
     * month and day seed only the first opening, and later openings show the dialog's last state.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                // Neither dialog allows a date after the current moment.
                datePickerDialog.getDatePicker().setMaxDate(new java.util.Date().getTime());
                return datePickerDialog;
            case DATE_PICKER_ID_E:
                DatePickerDialog datePickerDialogE = new DatePickerDialog(this, datePickerListenerE, yearE, monthE, dayE);
                datePickerDialogE.getDatePicker().setMaxDate(new java.util.Date().getTime());
                return datePickerDialogE;
        }
        // Unknown ids produce no dialog.
        return null;
    }

    /**
     * Writes the start date as dd/MM/yyyy. For example, 5 March 2021 arrives as month 2 and day 5,
     * which become "03" and "05", giving 05/03/2021. Day padding is the same in both branches;
     * only the month string differs.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String days, monts;
            if ((month + 1) < 10) {
                monts = "0" + Integer.toString(month + 1);
                if (day < 10) {
                    days = "0" + Integer.toString(day);
                } else {
                    days = Integer.toString(day);
                }
                startDateEdit.setText(days + "/" + monts + "/"
                        + (year));
            } else {
                int currentMonth = month + 1;
                monts = Integer.toString(currentMonth);
                if (day < 10) {
                    days = "0" + Integer.toString(day);
                } else {
                    days = Integer.toString(day);
                }
                startDateEdit.setText(days + "/" + monts + "/"
                        + (year));
            }
            // After a start date is picked, focus moves to the end-date field.
            endDateEdit.requestFocus();
        }
    };

    /**
     * Uses the same dd/MM/yyyy formatting as the start listener, but writes endDateEdit and does
     * not move focus.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerE = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYearE, int selectedMonthE, int selectedDayE) {
            yearE = selectedYearE;
            monthE = selectedMonthE;
            dayE = selectedDayE;
            String days, monts;

            if ((monthE + 1) < 10) {
                monts = "0" + Integer.toString(monthE + 1);
                if (dayE < 10) {
                    days = "0" + Integer.toString(dayE);
                } else {
                    days = Integer.toString(dayE);
                }
                endDateEdit.setText(days + "/" + monts + "/"
                        + (yearE));
            } else {

                int currentMonth = monthE + 1;
                monts = Integer.toString(currentMonth);
                if (dayE < 10) {
                    days = "0" + Integer.toString(dayE);
                } else {
                    days = Integer.toString(dayE);
                }
                endDateEdit.setText(days + "/" + monts + "/"
                        + (yearE));
            }
        }
    };

    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtCDSLTxnStDt:
                // Each tap on a date field opens its picker dialog instead of the keyboard path.
                showDialog(DATE_PICKER_ID);
                break;
            case R.id.txtCDSLTxnEnDt:
                showDialog(DATE_PICKER_ID_E);
                break;
            case R.id.btnCDSLTxnStSbt:
                // Resets the flag so that a "Stop" left by an earlier back press does not block
                // this request's report.
                Constants.Cdsltxtpar = "Start";
                this.txnProgressBar.setVisibility(View.VISIBLE);
                // findViewById returns the same views held in startDateEdit and endDateEdit. Their
                // text comes from the financial-year preset or from a picker, whichever ran last.
                startDate = ((EditText) findViewById(R.id.txtCDSLTxnStDt)).getText().toString().trim();
                endDate = ((EditText) findViewById(R.id.txtCDSLTxnEnDt)).getText().toString().trim();
                // Overwrites the shared client id with the DP spinner's current item. That value
                // is then sent as p_cClientCode and placed in RefreshPara.
                Constants.ConCDSLUsrId = dpIdSpinner.getSelectedItem().toString().trim();

                // These controls stay disabled until fileHandler re-enables them about one second
                // after a reply, which blocks a second submit while one is pending.
                this.startDateEdit.setEnabled(false);
                this.endDateEdit.setEnabled(false);
                this.submitButton.setEnabled(false);
                this.financialYearSpinner.setEnabled(false);
                this.dpIdSpinner.setEnabled(false);
                this.profileImage.setEnabled(false);


                PropertyInfo[] propertyInfo = new PropertyInfo[8];
                propertyInfo[0] = new PropertyInfo();
                propertyInfo[1] = new PropertyInfo();
                propertyInfo[2] = new PropertyInfo();
                propertyInfo[3] = new PropertyInfo();
                propertyInfo[4] = new PropertyInfo();
                propertyInfo[5] = new PropertyInfo();
                propertyInfo[6] = new PropertyInfo();
                propertyInfo[7] = new PropertyInfo();

                // The service matches parameters by name, so these names must be spelled exactly
                // as sent. The CDSL database login and password go first.
                propertyInfo[0].setName("p_LoginName");
                propertyInfo[0].setValue(Constants.CdslDatabaseId);
                propertyInfo[1].setName("p_Password");
                propertyInfo[1].setValue(Constants.CdslDatabasePwd);
                propertyInfo[2].setName("p_nfirmnumber");
                propertyInfo[2].setValue(Constants.ConCDSLFirmNo);
                propertyInfo[3].setName("p_cTransactionDateFrom");
                propertyInfo[3].setValue(startDate);
                propertyInfo[4].setName("p_cTransactionDateTo");
                propertyInfo[4].setValue(endDate);
                propertyInfo[5].setName("p_cClientCode");
                propertyInfo[5].setValue(Constants.ConCDSLUsrId);
                // Joins the values with pipes in the order start|end|client|year, for example
                // 01/04/2019|31/03/2020|1234|2019-2020.
                Constants.RefreshPara = startDate + "|" + endDate + "|" + Constants.ConCDSLUsrId + "|" + financialYear;
                propertyInfo[6].setName("p_cFinancialyear");
                propertyInfo[6].setValue(financialYear);
                propertyInfo[7].setName("lcMenuName");
                propertyInfo[7].setValue("CDSL Transaction Report");
                String serviceMethodName = "GetClientTransactionReport";
                // This returns at once; the reply is handled later on the worker thread.
                initiateSerViceCall(serviceMethodName, propertyInfo);
        }
    }

    /**
     * Left-pads userNo with zeros to eight characters, then prefixes "120" and
     * Constants.ConCDSLDPID. For example, "4567" becomes "00004567" and then "120" + ConCDSLDPID +
     * "00004567". Any other length, including empty, shows a toast and leaves paddedUserId as it
     * was. The prefix is then added to that earlier value, or to "null" on a first call.
     */
    public String userid(Integer nID, String userNo) {

        switch (userNo.length()) {
            case 8:
                paddedUserId = userNo;
                break;
            case 1:
                paddedUserId = "0000000" + userNo;
                break;
            case 3:
                paddedUserId = "00000" + userNo;
                break;
            case 4:
                paddedUserId = "0000" + userNo;
                break;
            case 5:
                paddedUserId = "000" + userNo;
                break;
            case 6:
                paddedUserId = "00" + userNo;
                break;
            case 7:
                paddedUserId = "0" + userNo;
                break;
            case 2:
                paddedUserId = "000000" + userNo;
                break;
            default:

                Toast.makeText(this, "Please Enter Valid User ID..", Toast.LENGTH_LONG).show();
        }
        paddedUserId = "120" + Constants.ConCDSLDPID + paddedUserId;
        userId = paddedUserId;
        return userId;
    }

    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] list) {
        // The blocking web-service call runs on a new thread. fileHandler also runs on that
        // thread, which is why it posts view changes to the main looper.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String ResultString = AndroidUtils.callWebService(serviceName, list);

                    Message message = new Message();
                    message.obj = ResultString;

                    fileHandler(ResultString);
                } catch (Exception e) {
                    // Failures are reported, and the progress bar is hidden 100 ms later on the
                    // main looper.
                    MyApplication.getInstance().trackException(e);
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txnProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        }).start();
    }


    private void fileHandler(String resultString) {

        try {
            // Re-enabling is scheduled before the reply is inspected, so it happens 1000 ms later
            // whatever the reply holds.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDateEdit.setEnabled(true);
                    endDateEdit.setEnabled(true);
                    submitButton.setEnabled(true);
                    financialYearSpinner.setEnabled(true);
                    dpIdSpinner.setEnabled(true);
                    profileImage.setEnabled(true);
                }
            }, 1000);
            // Connection errors arrive as result text: an exact HTTP 500 or SocketTimeoutException
            // string, or any text containing the hostname-lookup phrase. Any other error text
            // falls to the else branch and is parsed as a report.
            if (resultString.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || resultString.trim().equals("java.net.SocketTimeoutException") || resultString.trim().contains("No address associated with hostname")) {
                Handler mHandler1 = new Handler(Looper.getMainLooper());
                mHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(CDSLTxnUsrIP.this).create();

                        // Setting Dialog Title
                        alertDialog.setTitle("Alert Dialog");
                        // The dialog can't be cancelled, so only OK closes it. The empty listener
                        // is enough because AlertDialog buttons dismiss the dialog themselves.
                        alertDialog.setCancelable(false);

                        // Setting Dialog Message
                        alertDialog.setMessage("Could not Connect to Server Please Try Later");

                        // Setting Icon to Dialog
                        alertDialog.setIcon(R.drawable.spam);

                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        // Showing Alert Message

                        alertDialog.show();
                        txnProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            } else {
                try {
                    // The report body is the third '~'-separated field, so "a~b~REPORT" stores
                    // REPORT. A reply with fewer than three fields throws, the inner catch
                    // swallows the exception, and no report opens.
                    String responseParts[] = resultString.split("\\~", -1);
                    Constants.ConCDSLTxnRep = responseParts[2];
                    // A back press sets "Stop", so a reply that arrives after the user has left
                    // does not open the report.
                    if (!Constants.Cdsltxtpar.equals("Stop")) {
                        // This runs on the worker thread; starting the activity is allowed from
                        // there, but the progress bar is hidden on the main looper.
                        Intent cdsltxnReport = new Intent();
                        cdsltxnReport.setClass(CDSLTxnUsrIP.this, CDSLTxnReport.class);
                        startActivity(cdsltxnReport);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                txnProgressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            // Outer failures, such as a null resultString, are reported, and the progress bar is
            // hidden after 100 ms.
            MyApplication.getInstance().trackException(e);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    txnProgressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the activity starts finishing and tells any pending fileHandler not to
        // open the report.
        Constants.Cdsltxtpar = "Stop";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
