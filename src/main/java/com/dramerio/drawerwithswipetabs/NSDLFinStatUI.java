/*
 * Lets the user pick a financial year or a date range, sends the choice with fixed account values
 * to the ClientWiseLedger web service, and opens NSDLFinStatReport with part of the reply. Year
 * entries are parsed from the XML held in Constants.NSDL_Firms. Choosing an entry fills both date
 * fields with 1 April to 31 March. Each date field also opens a picker capped at the current time.
 * Submit disables the inputs, records the range in shared Constants fields and runs the call on a
 * worker thread, with all UI work after the reply posted back to the main looper. Error replies
 * show an alert whose OK restores the inputs; a reply starting with "99~" stores its third "~"
 * field and opens the report unless back was pressed, which sets Constants.Cdsltxtpar to "Stop".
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the click listener for Submit and both date fields, and onClick dispatches on the view
 * id.
 */
public class NSDLFinStatUI extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields hold dd/MM/yyyy text, filled either by a date picker or by the year spinner, and
     * are read back, trimmed, when Submit is pressed.
     */
    EditText startDateEdit, endDateEdit;
    Button submitButton;
    /**
     * Disabled when the XML has no entries, and also while a request is running.
     */
    Spinner yearSpinner;
    ProgressBar progressBar;
    /**
     * Indexed by spinner position in onItemSelected, so the adapter must be built from this same
     * list for positions to line up.
     */
    List<Combo1> combos;
    /**
     * Only used in onCreate to read today's day, month and year as the first values of the two
     * pickers.
     */
    private Calendar mCalen, mCalenE;
    /**
     * The unsuffixed fields seed the start picker and the E fields seed the end picker, and each
     * pick overwrites them; months are zero based (0 to 11), as Calendar and DatePicker use them.
     */
    private int year, month,yearE,monthE, day,dayE;
    CustComboAdapt comboAdapter;
    /**
     * Text of the last selected year entry, sent as p_FinYear and added to Constants.RefreshPara;
     * null until the spinner reports a selection.
     */
    String finYear;
    /**
     * Ids passed to showDialog in onClick and switched on in onCreateDialog.
     */
    private static final int DATE_PICKER_ID = 0;
    private static final int DATE_PICKER_ID_E = 1;
    ImageView profileImage;
    public Handler handler1 = null;

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper; message 1 means combos is filled and the spinner can get its adapter.
     */
    public Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdl_fin_stat_ip);
        // Two separate calendars, but both read the same current day, so the two pickers first
        // open on today.
        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DAY_OF_MONTH);
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);
        mCalenE = Calendar.getInstance();
        dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
        monthE = mCalenE.get(Calendar.MONTH);
        yearE = mCalenE.get(Calendar.YEAR);
        startDateEdit = (EditText) findViewById(R.id.txtNSDLStDt);
        endDateEdit = (EditText) findViewById(R.id.txtNSDLEnDt);
        submitButton = (Button) findViewById(R.id.btnNSDLFnStSbt);
        yearSpinner = (Spinner) findViewById(R.id.ddNSDLFnYrs);
        progressBar = (ProgressBar) findViewById(R.id.pbNSDLFinStat);
        profileImage=findViewById(R.id.userPro);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        submitButton.setOnClickListener(this);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);

        // On message 1, wraps combos in the adapter and attaches it to the spinner; any failure is
        // passed to trackException, the progress bar is hidden 100 ms later, and the exception
        // text is shown as a toast.
        handler = new Handler() {
            public void handleMessage(Message msg1) {

                try {
                    if (msg1.what == 1)
                    {

                        comboAdapter = new CustComboAdapt(NSDLFinStatUI.this, combos);
                        yearSpinner.setAdapter(comboAdapter);
                        // Swaps the selection listener set further down in onCreate for the one in
                        // firstCombo, in the same handler call that sets the adapter.
                        firstCombo();
                    }
                }
                catch (Exception ex)
                {
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 100);
                    Toast.makeText(NSDLFinStatUI.this, ex.toString(), Toast.LENGTH_SHORT).show();

                }

            }
        };

        // The popup inflates user_profile and then hands its menu to onPrepareOptionsMenu, which
        // clears and re-inflates it and puts the user name into the userInfo title.
        profileImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(NSDLFinStatUI.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });


        // Fills both date fields from the chosen year entry. This listener has no try block, so an
        // entry without "-" throws out of the callback; firstCombo later replaces it with one that
        // catches that case.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                comboAdapter.getItem(position);
                Combo1 combo = combos.get(position);
                {

                    String yearlTp = combo.getExc();
                    // Keeps the whole entry text, such as "2019-2020", because the service takes
                    // it unsplit as p_FinYear.
                    finYear = combo.getExc();
                    String yearParts[] = yearlTp.split("\\-", -1);
                    // Splits on "-" with limit -1, so trailing empty parts are kept. A value like
                    // "2019-2020" gives yearParts[0]="2019" and yearParts[1]="2020", producing 01/04/2019 to
                    // 31/03/2020. A value with no "-" has only yearParts[0], so reading yearParts[1] throws
                    // ArrayIndexOutOfBoundsException.
                    String startVal = "01/04" + "/" + yearParts[0];
                    String endVal = "31" + "/" + "03" + "/" + yearParts[1];
                    startDateEdit.setText(startVal);
                    endDateEdit.setText(endVal);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        try {
            // The XML source is an in-memory string constant, so the parsing below needs no
            // network or file access.
            String strResult = Constants.NSDL_Firms;

            XMLDOMParser parser = new XMLDOMParser();
            Document doc = parser.getDocument(new ByteArrayInputStream(strResult.getBytes()));

            // Each NsdlFirmdetail element becomes one Combo1, holding the value of its
            // CFINANCIALYEAR child passed to setExch.
            NodeList nodeList = doc.getElementsByTagName("NsdlFirmdetail");

            combos = new ArrayList<Combo1>();

            // With no entries, the spinner is disabled and no message is sent, so no adapter is
            // created and the date fields stay empty until a date is picked.
            if (nodeList.getLength() == 0) {
                yearSpinner.setEnabled(false);
            } else {

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Combo1 c = new Combo1();
                    Element element = (Element) nodeList.item(i);
                    c.setExch(parser.getValue(element, "CFINANCIALYEAR"));
                    combos.add(c);
                }

                // Sending the message rather than setting the adapter here defers that work to a
                // later pass of the main loop, after onCreate has returned.
                handler.sendEmptyMessage(1);
            }
        } catch (Exception ex) {
            // A parse failure is tracked and the progress bar hidden 100 ms later; no message is
            // sent, so the spinner gets no adapter.
            MyApplication.getInstance().trackException(ex);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);

        }
    }
    /**
     * Used both as the activity's options menu callback and, directly, by the profile popup on the
     * menu that popup has just inflated.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first means the re-inflate below does not duplicate items when the popup path
        // calls this on an already inflated menu.
        menu.clear();

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);

        MenuItem userItem=menu.findItem(R.id.userInfo);

        // modify menu item
        String upMenuName="Welcome "+ Constants.UserName;
        // The title becomes "Welcome " followed by Constants.UserName, read each time the menu is
        // prepared.
        userItem.setTitle(upMenuName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Installs the selection listener that stays in use after the adapter is attached. It fills
     * the date fields the same way as the onCreate listener.
     */
    private void firstCombo() {
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The try keeps an entry without "-" from throwing out of the callback: the read
                // of yearParts[1] fails, the failure goes to trackException, and the date fields
                // are left as they were.
                try {
                    comboAdapter.getItem(position);
                    Combo1 combo = combos.get(position);
                    {

                        String yearlTp = combo.getExc();
                        finYear = combo.getExc();
                        String yearParts[] = yearlTp.split("\\-", -1);
                        String startVal = "01/04" + "/" + yearParts[0];
                        String endVal = "31" + "/" + "03" + "/" + yearParts[1];
                        startDateEdit.setText(startVal);
                        endDateEdit.setText(endVal);
                    }
                } catch (Exception ex) {
                    MyApplication.getInstance().trackException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    /**
     * Managed dialog callback used by showDialog. The activity builds each id's dialog only the
     * first time it is shown and reuses it after that, so the seed values and the max date below
     * are read once per dialog.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                DatePickerDialog pickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                // The picker cannot go past the moment the dialog was built, so future dates
                // cannot be picked.
                pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                return pickerDialog;
            case DATE_PICKER_ID_E:
                DatePickerDialog pickerDialog1 = new DatePickerDialog(this, datePickerListenerE, yearE, monthE, dayE);
                pickerDialog1.getDatePicker().setMaxDate(new Date().getTime());
                return pickerDialog1;
        }
        // Any id other than the two picker ids gets no dialog.
        return null;
    }

    private DatePickerListener datePickerListener = new DatePickerListener();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNSDLStDt:
                showDialog(DATE_PICKER_ID);

                break;

            case R.id.btnNSDLFnStSbt:
                // Marks a live request; onBackPressed sets "Stop", and the report launch in
                // fileHandler checks this value before starting the report.
                Constants.Cdsltxtpar="Start";

                progressBar.setVisibility(View.VISIBLE);
                // Reads the same two views as startDateEdit and endDateEdit, looked up again by
                // id, and trims the text.
                final String sDateTxt = ((EditText) findViewById(R.id.txtNSDLStDt)).getText().toString().trim();
                final String eDateTxt = ((EditText) findViewById(R.id.txtNSDLEnDt)).getText().toString().trim();
                // For example, start "01/04/2019", end "31/03/2020" and year "2019-2020" give
                // "01/04/2019|31/03/2020|2019-2020", and FinDate gives "01/04/2019 to 31/03/2020".
                Constants.RefreshPara=sDateTxt+"|"+eDateTxt+"|"+finYear;
                Constants.FinDate=sDateTxt+" to "+eDateTxt;

                // The inputs stay disabled until an alert's OK calls enableInputs, or until the
                // enableInputs call that fileHandler posts one second after a success reply.
                startDateEdit.setEnabled(false);
                endDateEdit.setEnabled(false);
                submitButton.setEnabled(false);
                yearSpinner.setEnabled(false);
                profileImage.setEnabled(false);

                // Nineteen named SOAP parameters, each created here before its name and value are
                // set; the names are what the service reads, so they must match it exactly.
                PropertyInfo[] pros = new PropertyInfo[19];
                for (int i = 0; i < pros.length; i++) {
                    pros[i] = new PropertyInfo();
                }

                pros[0].setName("p_UserName");
                pros[0].setValue(Constants.NsdlDatabaseId);
                pros[1].setName("p_Password");
                pros[1].setValue(Constants.NsdlDatabasePwd);
                pros[2].setName("p_DataString");
                pros[2].setValue(Constants.NSDL_ConStr);
                pros[3].setName("p_FromTransactionDate");
                pros[3].setValue(sDateTxt);
                pros[4].setName("p_ToTransactionDate");
                pros[4].setValue(eDateTxt);
                pros[5].setName("p_EntireClient");
                // Typed values: a boolean here and an int for p_SortOrder, not strings.
                pros[5].setValue(false);
                pros[6].setName("p_BranchCode");
                pros[6].setValue("");
                pros[7].setName("p_FromFamilyCode");
                pros[7].setValue("");
                pros[8].setName("p_ToFamilyCode");
                pros[8].setValue("");
                pros[9].setName("p_GroupCode");
                pros[9].setValue("");
                pros[10].setName("p_UDSClientId");
                pros[10].setValue("");
                pros[11].setName("p_FromClientName");
                pros[11].setValue("");
                pros[12].setName("p_ToClientName");
                pros[12].setValue("");
                pros[13].setName("p_FromClientCode");
                // From and to client codes share one value, so the range covers a single client
                // code.
                pros[13].setValue(Constants.ConNSDLUsrId);
                pros[14].setName("p_ToClientCode");
                pros[14].setValue(Constants.ConNSDLUsrId);
                pros[15].setName("p_FirmNumber");
                pros[15].setValue(Constants.ConNSDLFirmNo);
                pros[16].setName("p_SortOrder");
                pros[16].setValue(0);
                pros[17].setName("p_FinYear");
                pros[17].setValue(finYear);
                pros[18].setName("p_FiredFrom");
                pros[18].setValue("ASPClient");


                String serviceName = "ClientWiseLedger";
                // Returns at once; the service call and the handling of its reply happen on the
                // worker thread.
                initiateSerViceCall(serviceName, pros);

                break;

            case R.id.txtNSDLEnDt:
                showDialog(DATE_PICKER_ID_E);
                break;
        }
    }

    /**
     * Runs the call on a new thread so the blocking request stays off the main thread. Views may
     * only be touched on the main thread, so every UI change from here is posted to the main
     * looper.
     */
    private void initiateSerViceCall(final String serviceName,final PropertyInfo[] pros){
        Thread myThread = new Thread(new Runnable() {


            @Override
            public void run() {
                {
                    try
                    {

                        // The returned string carries either the service reply or the text of a
                        // failure. The branches below sort it by comparing that text.
                        final String repVal = AndroidUtils.callWebService(serviceName, pros);
                        Message msg = new Message();
                        msg.obj = repVal;

                        // Only this exact text matches once trimmed; any other wording falls
                        // through to a later branch.
                        if (repVal.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500"))
                        {

                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            enableInputs();
                                        }
                                    });

                                    // A reply that comes after the user has left has no window to show the alert in.
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 1000);
                        }

                        else if (repVal.trim().equals(""))
                        {
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            enableInputs();
                                        }
                                    });

                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 1000);
                        }

                        else if (repVal.trim().equals("java.net.SocketTimeoutException"))
                        {
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            enableInputs();
                                        }
                                    });

                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 1000);
                        }

                        else if (repVal.trim().contains("No address associated with hostname"))
                        {
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            enableInputs();
                                        }
                                    });

                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 1000);
                        }

                        else if(repVal.startsWith("99~"))
                        {
                            fileHandler(repVal);
                        }
                        else
                        {


                            // In this branch and the error branches above, OK resets the
                            // progress bar and the touch flag and turns the inputs back on.
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(repVal);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            enableInputs();
                                        }
                                    });
                                    if (!isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            }, 10);
                        }

                    }
                    catch (Exception ex)
                    {
                        // Also reached if the reply is null, since trim then throws; the progress
                        // bar is hidden 100 ms later.
                        MyApplication.getInstance().trackException(ex);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);

                    }

                }
            }

            // Handles a "99~" reply: the report's text goes into Constants.ConNSDLFNRep, and
            // NSDLFinStatReport is started on the main thread one second later.
            private void fileHandler(final String data) {
                try
                {
                    // Posted before the branch is chosen, so the inputs come back one second later
                    // whatever the reply holds.
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableInputs();
                        }
                    }, 1000);

                    if (data.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500"))
                    {

                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        enableInputs();
                                    }
                                });

                                // In this method, OK only re-enables the inputs; the progress bar
                                // is hidden right after the alert is shown.
                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                    else if (data.trim().equals(""))
                    {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        enableInputs();
                                    }
                                });

                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                    else if (data.trim().equals("java.net.SocketTimeoutException"))
                    {

                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        enableInputs();
                                    }
                                });

                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                    else if (data.trim().contains("No address associated with hostname"))
                    {

                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(NSDLFinStatUI.this).create();
                                alertDialog.setTitle("Alert Dialog");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        enableInputs();
                                    }
                                });

                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                    else {
                        try {
                            String str = data;
                            // Splits on "~" and keeps empty parts. "99~a~b" gives ["99","a","b"],
                            // and con[2] is "b". A reply such as "99~a" has no third part, and the
                            // catch below takes the exception, so no report opens.
                            String[] con = str.split("\\~", -1);
                            Constants.ConNSDLFNRep = con[2];
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Back pressed while the reply was pending sets "Stop", so the
                                    // report is not opened over an activity the user has left.
                                    if(!Constants.Cdsltxtpar.equals("Stop")) {
                                        Intent myIntent = new Intent();
                                        myIntent.setClass(NSDLFinStatUI.this, NSDLFinStatReport.class);
                                        startActivity(myIntent);
                                    }
                                }
                            }, 1000);

                        } catch (Exception ex) {
                            // Only the message is read here: nothing is tracked and no alert is
                            // shown.
                            ex.getMessage();
                        }

                    }

                } catch (Exception ex) {
                    // Tracks the failure and hides the progress bar 100 ms later.
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);

                }

            }
        });
        // Each Submit starts a new thread. Submit is disabled before this runs, so another request
        // cannot start until the inputs are turned back on.
        myThread.start();
    }
    /** Turns back on the inputs that Submit disables. */
    private void enableInputs() {
        startDateEdit.setEnabled(true);
        endDateEdit.setEnabled(true);
        submitButton.setEnabled(true);
        yearSpinner.setEnabled(true);
        profileImage.setEnabled(true);
    }
    /**
     * The flag is set after the activity has begun finishing; a report launch already posted in
     * fileHandler sees "Stop" and does not start. The value stays "Stop" until the next Submit
     * sets "Start".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Constants.Cdsltxtpar="Stop";

    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        finish();
    }
    /**
     * Fills the start field from the picker and writes the pick back into year, month and day.
     */
    class DatePickerListener implements DatePickerDialog.OnDateSetListener {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String startDtTxt="";
            // DatePicker months run 0 to 11, so one is added. Month 2 and day 5 give "05/03/"
            // followed by the year, and month 11 gives "12" with no padding. The day gets a
            // leading zero below 10 in both branches.
            if ((month+1)<10)
            {
                String x="0"+Integer.toString(month+1);
                String y;
                if(day<10)
                {
                    y = "0" + Integer.toString(day);
                }
                else
                {
                    y = Integer.toString(day);
                }
                // Set the selected date in the start date field
                startDtTxt = y + "/" + x + "/" + year;
                startDateEdit.setText(startDtTxt);
            }
            else
            {
                String x=Integer.toString(month+1);
                String y;
                if(day<10)
                {
                    y = "0" + Integer.toString(day);
                }
                else
                {
                    y = Integer.toString(day);
                }

                startDtTxt = y + "/" + x + "/" + year;
                startDateEdit.setText(startDtTxt);
            }
            // Moves focus to the end field once a start date is chosen.
            endDateEdit.requestFocus();
        }
    }
    /**
     * Listener for the end picker, passed in onCreateDialog for DATE_PICKER_ID_E. It is set while
     * the activity is constructed, so it exists before any dialog is built.
     */
    private DatePickerListener1 datePickerListenerE = new DatePickerListener1();
    /**
     * Mirrors DatePickerListener for the end field, using the E fields, and does not move focus
     * afterwards.
     */
    class DatePickerListener1 implements DatePickerDialog.OnDateSetListener {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYearE,
                              int selectedMonthE, int selectedDayE) {
            yearE = selectedYearE;
            monthE = selectedMonthE;
            dayE = selectedDayE;
            String endDtTxt="";
            // Same padding rule: monthE 11 and dayE 31 give "31/12/" followed by the year, and
            // monthE 0 with dayE 9 gives "09/01/" followed by the year.
            if ((monthE+1)<10)
            {
                String x="0"+Integer.toString(monthE+1);
                String y;
                if(dayE<10)
                {
                    y = "0" + Integer.toString(dayE);
                }
                else
                {
                    y = Integer.toString(dayE);
                }
                // Set the selected date in the end date field
                endDtTxt = y + "/" + x + "/" + yearE;
                endDateEdit.setText(endDtTxt);
            }
            else
            {
                String x=Integer.toString(monthE+1);
                String y;
                if(dayE<10)
                {
                    y = "0" + Integer.toString(dayE);
                }
                else
                {
                    y = Integer.toString(dayE);
                }

                endDtTxt = y + "/" + x + "/" + yearE;
                endDateEdit.setText(endDtTxt);
            }

        }
    }

}
