/*
 * Collects a holding date, a financial year and a DP id, then calls a SOAP web service for a
 * holding report on a background thread and opens CDSLHldReport with the reply. onCreate wires the
 * views, fills the DP spinner from Constants.DpId, parses the XML in Constants.CDSL_Firms into
 * financial-year items and posts message 1 to handler, which attaches the adapter and installs the
 * listener from firstCombo. The submit button disables the inputs, builds nine named PropertyInfo
 * parameters and passes them to initiateSerViceCall, whose worker thread posts the reply string to
 * myHandler. myHandler re-enables the form and either shows a connection dialog or splits the
 * reply on tildes into static Constants fields. Constants.Cdsltxtpar is shared state: it is set to
 * "Start" on submit and to "Stop" on back press, so a reply that arrives after leaving does not
 * open the report.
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
import android.view.ViewGroup;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Combo1;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustComboAdapt;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles clicks on both the date field and the submit button through onClick. The date-picker
 * state lives in the year, month and day fields, which onCreate, firstCombo, onCreateDialog and
 * the date listener all read or overwrite.
 */
public class CDSLHldUsrIP extends AppCompatActivity implements View.OnClickListener {
    EditText txtHoldingDate,txtcdsldp;
    Spinner ddFinancialYear,spnmultidp;
    ImageView userPro;
    Button btnCDSLHldSbt;
    ProgressBar pbCDSLHld;

    //for Financial Year
    public Handler handler = null;
    /**
     * Combo1 items are built in XML order, so a spinner position indexes this list directly in
     * both year listeners.
     */
    List<Combo1> ddfinancialYr;
    CustComboAdapt adptddfinancialYr;
    /**
     * These are the first two hyphen-separated parts of the selected year text, so "p-q" gives "p"
     * and "q". A value with no hyphen throws at str[1], and the listener's catch block absorbs it.
     */
    public String strstYrs, strendyrs;
    /**
     * The full selected year text, sent as p_cFinancialyear and added to Constants.RefreshPara. It
     * stays null until a year selection is delivered.
     */
    String financialYear_hold;
    private Calendar mCalen;
    LinearLayout llDpEdit,mutidplayer;
    /**
     * Static and reassigned on each onCreate, so the worker thread posts to the most recently
     * created handler. It is built with the no-argument constructor on the thread running
     * onCreate, so its messages run on the UI thread.
     */
    private static Handler myHandler = null;
    /**
     * strcdsluserid_hold is written only by userid. HoldingDate is read from the date field at
     * submit time.
     */
    String strcdsluserid_hold, HoldingDate;
    /**
     * Written by the DP spinner listener each time an item is selected.
     */
    String dpid_cdsl_hold;
    public Handler multidphandler = null;
    private int year;
    /**
     * Two-character day-of-month text, used when the onCreate year listener rebuilds the date
     * field.
     */
    String DayCurrent="";
    private int month, day;
    TextView txtDp;

    /**
     * Holds the last result of userid. It is returned even when the length switch fell through to
     * its default branch.
     */
    String formatedcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdsl_hld_ip);
        // One snapshot of the current time. firstCombo reads MONTH from this same instance later,
        // not from a fresh clock.
        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DAY_OF_MONTH);
        // A day below 10 gets a leading zero in DayCurrent, so 7 becomes "07". day itself is
        // parsed back to the int 7, so only the text keeps the zero.
        if (day < 10){
            DayCurrent = "0" + day;
            day = Integer.valueOf(DayCurrent);
        }
        else{
            DayCurrent = String.valueOf(day);
        }
        // Calendar.MONTH is zero-based, the form DatePickerDialog expects for its starting month.
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);
        ddFinancialYear = (Spinner)findViewById(R.id.ddCDSLFinYrs);
        txtHoldingDate = (EditText)findViewById(R.id.txtCDSLHldDt);
        btnCDSLHldSbt = (Button)findViewById(R.id.btnCDSLHldSbt);
        // Caption shown above the DP spinner. It is only referenced during this setup.
        TextView mutiid = (TextView)findViewById(R.id.mutiid);
        spnmultidp = (Spinner)findViewById(R.id.spnmultidpid);
        pbCDSLHld = (ProgressBar)findViewById(R.id.pbCDSLHld);
        txtcdsldp =(EditText)findViewById(R.id.txtCDSLDpid);
        txtDp =(TextView)findViewById(R.id.txtDp);
        mutidplayer = (LinearLayout)findViewById(R.id.mutidplayer);
        llDpEdit = (LinearLayout)findViewById(R.id.llDpEdit);
        // Tints the indeterminate progress drawable by multiplying it with the given colour.
        pbCDSLHld.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),PorterDuff.Mode.MULTIPLY);
        txtHoldingDate.setOnClickListener(this);
        btnCDSLHldSbt.setOnClickListener(this);
        // An empty CdslHoldingDate means no earlier date is stored, so today's date from
        // Constants.ConTodayDate is shown. Otherwise the previously used date is restored.
        if (Constants.CdslHoldingDate.isEmpty()){
            txtHoldingDate.setText(Constants.ConTodayDate);
        }else {
            txtHoldingDate.setText(Constants.CdslHoldingDate);
        }
        ddFinancialYear.setSelection(0);
        pbCDSLHld.setVisibility(View.INVISIBLE);
        userPro=(ImageView)findViewById(R.id.userPro);
        try{
            // Both branches hide the free-text DP field and show a spinner over Constants.DpId.
            // The empty-username branch also gives llDpEdit match-parent width and zero margins,
            // while the other relabels the caption.
            if (Constants.Dpusername.isEmpty()){
                txtcdsldp.setVisibility(View.GONE);
                txtDp.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp1.setMargins(0, 0, 0, 0); // llp.setMargins(left, top, right, bottom);
                llDpEdit.setLayoutParams(llp1);
                spnmultidp.setVisibility(View.VISIBLE);
                mutiid.setVisibility(View.VISIBLE);
                // Raw ArrayAdapter over Constants.DpId. The selected string becomes dpid_cdsl_hold
                // here and Constants.ConCDSLUsrId on submit.
                ArrayAdapter spinnerdadp = new ArrayAdapter(this, R.layout.custom_sdpinner_item, Constants.DpId);
                spinnerdadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnmultidp.setAdapter(spinnerdadp);
                spnmultidp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reselects the same position and stores the chosen DP id text.
                        spnmultidp.setSelection(position);
                        dpid_cdsl_hold = (String) spnmultidp.getSelectedItem();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }else{
                txtcdsldp.setVisibility(View.GONE);
                txtDp.setVisibility(View.GONE);
                spnmultidp.setVisibility(View.VISIBLE);
                mutiid.setVisibility(View.VISIBLE);
                mutiid.setText("DP ID");
                // Same adapter and listener as the other branch. Only the caption and layout
                // handling differ.
                ArrayAdapter spinnerdadp = new ArrayAdapter(this, R.layout.custom_sdpinner_item, Constants.DpId);
                spinnerdadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnmultidp.setAdapter(spinnerdadp);
                spnmultidp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        spnmultidp.setSelection(position);
                        dpid_cdsl_hold = (String) spnmultidp.getSelectedItem();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }catch(Exception e){
            // Any setup failure here is discarded, and the screen still opens with whatever views
            // were configured before it.
            e.getMessage();
        }

        //myhandler
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Fields other than userPro are re-enabled before the reply is inspected. This
                    // means a null reply, which throws on the next line, still leaves them usable.
                    ddFinancialYear.setEnabled(true);
                    txtHoldingDate.setEnabled(true);
                    btnCDSLHldSbt.setEnabled(true);
                    spnmultidp.setEnabled(true);
                    pbCDSLHld.setVisibility(View.GONE);
                    // Reply text is checked in order: the exact HTTP 500 message, blank, the
                    // SocketTimeoutException text, and text containing the host-lookup message.
                    // All four show the same dialog, and anything else is treated as a report. A
                    // null msg.obj throws NullPointerException, caught below.
                    if (!(msg.obj.toString().equals("java.io.IOException: HTTP request failed, HTTP status: 500"))) {
                        if ((msg.obj.toString().trim().equals(""))) {
                            // The dialog appears after 1000 ms on the main looper. It is not
                            // cancelable, so only OK closes it.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder((CDSLHldUsrIP.this)).create();
                                    //Setting Dialog Title
                                    alertDialog.setTitle("Alert Dialog");
                                    //Setting Dialog Not cancelled
                                    alertDialog.setCancelable(false);
                                    //Setting Dialog Message
                                    alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    //Setting OK Button
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        // OK re-enables every input, including the profile icon
                                        // left disabled by submit, and hides the progress bar.
                                        public void onClick(DialogInterface dialog, int which) {
                                            ddFinancialYear.setEnabled(true);
                                            txtHoldingDate.setEnabled(true);
                                            btnCDSLHldSbt.setEnabled(true);
                                            spnmultidp.setEnabled(true);
                                            userPro.setEnabled(true);
                                            pbCDSLHld.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    //Showing Alert Dialog
                                    alertDialog.show();
                                }
                            }, 1000);
                        } else if (msg.obj.toString().trim().equals("java.net.SocketTimeoutException")) {
                            // Timeout reply: same dialog and OK handling as the blank-reply case.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder((CDSLHldUsrIP.this)).create();
                                    //Setting Dialog Title
                                    alertDialog.setTitle("Alert Dialog");
                                    //Setting Dialog Not cancelled
                                    alertDialog.setCancelable(false);
                                    //Setting Dialog Message
                                    alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    //Setting OK Button
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            ddFinancialYear.setEnabled(true);
                                            txtHoldingDate.setEnabled(true);
                                            btnCDSLHldSbt.setEnabled(true);
                                            spnmultidp.setEnabled(true);
                                            userPro.setEnabled(true);
                                            pbCDSLHld.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    //Showing Alert Dialog
                                    alertDialog.show();
                                }
                            }, 1000);
                        }else if(msg.obj.toString().trim().contains("No address associated with hostname")){
                            // Host-lookup failure: same dialog and OK handling as the blank-reply
                            // case.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder((CDSLHldUsrIP.this)).create();
                                    //Setting Dialog Title
                                    alertDialog.setTitle("Alert Dialog");
                                    //Setting Dialog Not cancelled
                                    alertDialog.setCancelable(false);
                                    //Setting Dialog Message
                                    alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    //Setting OK Button
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            ddFinancialYear.setEnabled(true);
                                            txtHoldingDate.setEnabled(true);
                                            btnCDSLHldSbt.setEnabled(true);
                                            spnmultidp.setEnabled(true);
                                            userPro.setEnabled(true);
                                            pbCDSLHld.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    //Showing Alert Dialog
                                    alertDialog.show();
                                }
                            }, 1000);
                        } else {
                            // Success path. Splitting with limit -1 keeps trailing empty fields,
                            // so "a~b~c~d" stores "c" as the report and "d" as the total for
                            // CDSLHldReport to read. Fewer than four fields throws
                            // ArrayIndexOutOfBoundsException, and the generic catch below only
                            // hides the progress bar.
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                            String replyText = msg.obj.toString();
                            String str[] = replyText.split("\\~", -1);
                            Constants.ConCDSLHldReport = str[2];
                            Constants.CdslHoldingTotal = str[3];
                            // Cdsltxtpar is "Stop" once back was pressed. A late reply still
                            // overwrites the Constants fields but does not start the report
                            // screen.
                            if(!Constants.Cdsltxtpar.equals("Stop")) {
                                Intent holdindusre = new Intent();
                                holdindusre.setClass(CDSLHldUsrIP.this, CDSLHldReport.class);
                                startActivity(holdindusre);
                            }
                        }
                    } else {
                        // HTTP 500 reply: same dialog and OK handling as the other connection
                        // failures.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder((CDSLHldUsrIP.this)).create();
                                //Setting Dialog Title
                                alertDialog.setTitle("Alert Dialog");
                                //Setting Dialog Not cancelled
                                alertDialog.setCancelable(false);
                                //Setting Dialog Message
                                alertDialog.setMessage("Could not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                //Setting OK Button
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        ddFinancialYear.setEnabled(true);
                                        txtHoldingDate.setEnabled(true);
                                        btnCDSLHldSbt.setEnabled(true);
                                        spnmultidp.setEnabled(true);
                                        userPro.setEnabled(true);
                                        pbCDSLHld.setVisibility(View.INVISIBLE);
                                    }
                                });
                                //Showing Alert Dialog
                                alertDialog.show();
                            }
                        }, 1000);
                    }

                }catch (NullPointerException e) {
                    // The exception is passed to MyApplication's tracker, and the progress bar is
                    // hidden after 100 ms. No dialog or toast is shown.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                } catch (Exception e) {
                    // Covers everything else thrown above, for example a short tilde-split reply,
                    // with the same tracking and progress-bar handling.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                }
            }
        };

        //handler
        handler= new Handler() {
            @Override
            public void handleMessage(Message input) {
                try {
                    if (input.what == 1) {
                        // The adapter wraps the same ddfinancialYr list the listeners index by
                        // position.
                        adptddfinancialYr = new CustComboAdapt (CDSLHldUsrIP.this,
                                ddfinancialYr);
                        ddFinancialYear.setAdapter(adptddfinancialYr);
                        firstCombo();
                    }

                } catch (NullPointerException e) {
                    // A failure here leaves the year spinner without an adapter, so
                    // financialYear_hold stays null.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                }
            }
        };

        //financial year
        try{
            // Each CdslFirmdetail element in the XML string Constants.CDSL_Firms contributes its
            // CFINANCIALYEAR value as one Combo1.
            String strExch = Constants.CDSL_Firms;
            XMLDOMParser Exchxmlparser = new XMLDOMParser();
            InputStream is = new ByteArrayInputStream(strExch.getBytes());
            Document documentexch = Exchxmlparser .getDocument(is);
            NodeList nodeListExch = documentexch.getElementsByTagName("CdslFirmdetail");
            ddfinancialYr = new ArrayList<Combo1>();
            // With no elements, the year spinner is disabled and never gets an adapter, so
            // financialYear_hold stays null when submitting.
            if(nodeListExch.getLength()!= 0) {
                for (int iExch = 0; iExch < nodeListExch.getLength(); iExch++) {
                    Element e = (Element) nodeListExch.item(iExch);
                    Combo1 combodelnum = new Combo1();
                    String Financialyear = Exchxmlparser.getValue(e,"CFINANCIALYEAR");
                    combodelnum.setExch(Financialyear);
                    ddfinancialYr.add(combodelnum);
                }
                // The adapter is attached from handler instead of directly here.
                handler.sendEmptyMessage(1);
            }else{
                ddFinancialYear.setEnabled(false);
            }
        }catch(NullPointerException e){
            // A parse failure can leave ddfinancialYr partly filled, and handler is never
            // signalled, so no adapter is attached.
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    pbCDSLHld.setVisibility(View.INVISIBLE);
                }
            },100);
        }catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    pbCDSLHld.setVisibility(View.INVISIBLE);
                }
            },100);
        }
        // Replaced by firstCombo's listener once handler processes message 1. While active, it
        // rewrites the date field from DayCurrent, the month field and the start year. With day 5,
        // month field 2 and start "p", the text is "05/2/p".
        ddFinancialYear.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
                    {
                        try{
                            // The adapter item is fetched and discarded; the lookup below uses the
                            // same position on the backing list.
                            adptddfinancialYr.getItem(position);
                            String Financial = ddfinancialYr.get(position).getExc();
                            String str[] = Financial.split("\\-",-1);
                            strstYrs=str[0];
                            strendyrs=str[1];
                            financialYear_hold = Financial;
                            txtHoldingDate.setText(DayCurrent+"/"+month+"/"+strstYrs);
                        }catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pbCDSLHld.setVisibility(View.INVISIBLE);
                                }
                            },100);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        // Opens a popup anchored on the profile icon, showing the user_profile menu with the
        // greeting title.
        userPro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(CDSLHldUsrIP.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // Reuses onPrepareOptionsMenu so the popup gets the same "Welcome" title as the
                // activity menu.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating keeps repeated calls from duplicating items. The userInfo
        // title shows Constants.UserName.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Installs the year listener used once the adapter is attached. It stores the split year like
     * the onCreate listener, but keeps the stored or today's date in the field. It also rewrites
     * month, which seeds the date picker when it is first created.
     */
    private void firstCombo() {
        ddFinancialYear.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        try {
                            adptddfinancialYr.getItem(position);
                            String Financial = ddfinancialYr.get(position).getExc();
                            String str[] = Financial.split("\\-", -1);
                            strstYrs = str[0];
                            strendyrs = str[1];
                            financialYear_hold = Financial;
                            // For MONTH below 9, month becomes the one-based number, so 2 becomes
                            // 3. For MONTH 9 to 11, month keeps the zero-based value, so 10 stays
                            // 10.
                            month = mCalen.get(Calendar.MONTH);
                            if (month + 1 < 10) {
                                String currentMonthText = "0" + (month + 1);
                                month = Integer.parseInt(currentMonthText);
                            } else {
                                String currentMonthText = String.valueOf(month + 1);
                            }
                            // Restores the previously used date, or today's, so a year selection
                            // does not discard it.
                            if (Constants.CdslHoldingDate.isEmpty()) {
                                txtHoldingDate.setText(Constants.ConTodayDate);
                            } else {
                                txtHoldingDate.setText(Constants.CdslHoldingDate);
                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pbCDSLHld.setVisibility(View.INVISIBLE);
                                }
                            },100);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Only id 0 (DATE_PICKER_ID) builds a dialog, seeded from the year, month and day fields.
        // Any other id, or a caught exception, returns null. With the managed showDialog API, the
        // dialog is created once and reused, so later field changes do not reseed it.
        switch (id) {
            case 0:
                try {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                    // Caps the picker at the current time, so future dates cannot be picked.
                    datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                    return datePickerDialog;
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                }
        }
        return null;
    }

    /**
     * Must equal the case value in onCreateDialog, since showDialog passes it there.
     */
    private static final int DATE_PICKER_ID = 0;
    /**
     * Writes the picked date to the field as day/month/year, with day and month zero-padded to two
     * digits. Afterwards, month holds the one-based number and day the plain int.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // The four branches cover each mix of padding. For example, month index 2 and day 5 in
            // year Y give "05/03/Y", while month index 10 and day 15 give "15/11/Y".
            if (month + 1 < 10 && day > 9) {
                String monthText = "0" + Integer.toString(month + 1);
                month = Integer.parseInt(monthText);
                txtHoldingDate.setText(day + "/" + monthText + "/" + year);

            } else if (month + 1 >= 10 && day > 9) {
                String monthText = Integer.toString(month + 1);
                month = Integer.parseInt(monthText);
                txtHoldingDate.setText(day + "/" + monthText + "/" + year);

            } else if (month + 1 < 10 && day <= 9) {
                String monthText = "0" + Integer.toString(month + 1);
                String dayText = "0" + Integer.toString(day);
                day = Integer.parseInt(dayText);
                month = Integer.parseInt(monthText);
                txtHoldingDate.setText(dayText + "/" + monthText + "/" + year);
            } else if (month + 1 >= 10 && day <= 9) {
                String monthText = Integer.toString(month + 1);
                String dayText = "0" + Integer.toString(day);
                day = Integer.parseInt(dayText);
                month = Integer.parseInt(monthText);
                txtHoldingDate.setText(dayText + "/" + monthText + "/" + year);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the date field and the submit button are
        // registered with this listener.
        switch (v.getId()) {
            case R.id.txtCDSLHldDt: {
                // Routes to onCreateDialog through the deprecated managed-dialog API.
                showDialog(DATE_PICKER_ID);
                break;
            }
            case R.id.btnCDSLHldSbt: {
                try {
                    // Marks the request as live, so the reply may open the report unless back is
                    // pressed before it arrives.
                    Constants.Cdsltxtpar = "Start";
                    // The selected DP id is sent as the client code. With an empty Constants.DpId,
                    // getSelectedItem is null, so toString throws and the catch shows the toast.
                    Constants.ConCDSLUsrId = spnmultidp.getSelectedItem().toString().trim();
                    pbCDSLHld.setVisibility(View.VISIBLE);
                    // The date text is sent exactly as shown in the field, without parsing.
                    HoldingDate = ((EditText) findViewById(R.id.txtCDSLHldDt)).getText().toString().trim();
                    // Disables the inputs and the profile icon so no second request starts before
                    // myHandler re-enables them.
                    ddFinancialYear.setEnabled(false);
                    txtHoldingDate.setEnabled(false);
                    btnCDSLHldSbt.setEnabled(false);
                    spnmultidp.setEnabled(false);
                    userPro.setEnabled(false);
                    // Nine parameters, in order: login name, password, firm number, holding date,
                    // show-value flag, client code, financial year, PDF flag false and menu name.
                    // Each is passed by name.
                    final PropertyInfo[] pi = new PropertyInfo[9];
                    pi[0] = new PropertyInfo();
                    pi[0].setName("p_LoginName");
                    pi[0].setValue(Constants.CdslDatabaseId);
                    pi[1] = new PropertyInfo();
                    pi[1].setName("p_Password");
                    pi[1].setValue(Constants.CdslDatabasePwd);
                    pi[2] = new PropertyInfo();
                    pi[2].setName("p_nfirmnumber");
                    pi[2].setValue(Constants.ConCDSLFirmNo);
                    pi[3] = new PropertyInfo();
                    pi[3].setName("p_cHoldingdate");
                    pi[3].setValue(HoldingDate);
                    pi[4] = new PropertyInfo();
                    pi[4].setName("p_bShowValue");
                    pi[4].setValue(true);
                    pi[5] = new PropertyInfo();
                    pi[5].setName("p_cClientCode");
                    pi[5].setValue(Constants.ConCDSLUsrId);
                    // Joins date, client code and year with "|", so D, C and F give "D|C|F". A
                    // null year is concatenated as the text "null".
                    Constants.RefreshPara = HoldingDate + "|" + Constants.ConCDSLUsrId + "|" + financialYear_hold;

                    pi[6] = new PropertyInfo();
                    pi[6].setName("p_cFinancialyear");
                    pi[6].setValue(financialYear_hold);
                    pi[7] = new PropertyInfo();
                    pi[7].setName("lbGeneratePdf");
                    pi[7].setValue(false);
                    pi[8] = new PropertyInfo();
                    pi[8].setName("lcMenuName");
                    pi[8].setValue("CDSL Holding Report");
                    // The blocking call runs on a worker thread; the reply comes back through
                    // myHandler.
                    initiateSerViceCall("GetClientHoldingReport", pi);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                    // Shown for any setup failure in this block, after the progress bar hide is
                    // queued.
                    Toast.makeText(CDSLHldUsrIP.this, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Left-pads noforzero with zeros to eight characters according to its length, then prefixes
     * "120" and Constants.ConCDSLDPID. For example, "45" becomes "00000045" before the prefix.
     * Length 0 or above 8 shows a toast and leaves strcdsluserid_hold at its previous value.
     */
    public String userid(Integer dpid,String noforzero) {
        Integer count= noforzero.length();
        try {
            // pad the user id with leading zeros to eight digits
            switch (count) {
                case 1:
                    strcdsluserid_hold="0000000"+noforzero;
                    break;
                case 2:
                    strcdsluserid_hold="000000"+noforzero;
                    break;
                case 3:
                    strcdsluserid_hold="00000"+noforzero;
                    break;
                case 4:
                    strcdsluserid_hold="0000"+noforzero;
                    break;
                case 5:
                    strcdsluserid_hold="000"+noforzero;
                    break;
                case 6:
                    strcdsluserid_hold="00"+noforzero;
                    break;
                case 7:
                    strcdsluserid_hold="0"+noforzero;
                    break;
                case 8:strcdsluserid_hold=noforzero;
                    break;
                default: Toast.makeText(CDSLHldUsrIP.this, "Please Enter Valid User ID..", Toast.LENGTH_LONG).show();
                    break;
            }

            // On a first call that hit the default branch, strcdsluserid_hold is null, so the
            // result ends in the text "null".
            strcdsluserid_hold= "120"+Constants.ConCDSLDPID+strcdsluserid_hold;
            formatedcode= strcdsluserid_hold;
        }catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    pbCDSLHld.setVisibility(View.INVISIBLE);
                }
            },100);
        }
        return formatedcode;
    }
    /**
     * Starts a new thread per request, on which AndroidUtils.callWebService blocks. Any returned
     * string, including error text, is delivered to myHandler. The exception branches only track
     * the error and hide the progress bar after 100 ms.
     */
    private void initiateSerViceCall(final String strModule, final PropertyInfo[] pi) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = AndroidUtils.callWebService(strModule, pi);
                    Message msg = new Message();
                    // The reply string travels as msg.obj; myHandler calls toString on it, so a
                    // null reply surfaces there as a NullPointerException.
                    msg.obj = reply;
                    myHandler.sendMessage(msg);
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    // The delayed task posts to the main looper because views must be touched on
                    // the UI thread, not this worker.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbCDSLHld.setVisibility(View.INVISIBLE);
                        }
                    },100);
                }
            }
        });

        thread.start();
    }

    @Override
    public void onBackPressed() {
        // Sets "Stop" after the default back handling, so a reply still in flight does not launch
        // CDSLHldReport.
        super.onBackPressed();
        Constants.Cdsltxtpar="Stop";
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
