/*
 * Lets a user pick a start and end date, fetch the matching digital contract notes from a SOAP web
 * service, then send or view chosen notes. Submit, Send and View in onClick each lock the
 * controls, record requestType and pass a service name and parameter array to Service, which calls
 * AndroidUtils.callWebService on a new thread. Responsecheck then branches on requestType, posting
 * dialogs or intents to the main looper, or for a lookup handing the JSON to JsonParsingSubmit,
 * which fills contractList and signals messageHandler. Selections live in the static
 * ContractAdapter.selectedlist as positions into contractList.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.ContractAdapter;
import com.dramerio.app.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Implements OnClickListener for the Submit, Send and View buttons; the date fields and the
 * profile picture use their own anonymous listeners instead.
 */
public class LDContractNote extends AppCompatActivity implements View.OnClickListener {
    ListView contractListView;
    EditText startDateInput, endDateInput;
    Button sendButton, viewButton, submitButton;

    TextView maxText;


    View dividerView;

    /**
     * Rebuilt in messageHandler after each successful lookup, so it is null until the first lookup
     * has finished.
     */
    ContractAdapter adapter;
    Calendar calendar;
    SimpleDateFormat displayFormat;
    String formattedDate;
    private ProgressDialog pDialog;
    /**
     * requestType names the request in flight (submitedcontract, sendContract or viewcontract),
     * and Responsecheck branches on it. startDate and endDate hold the trimmed field texts from
     * the last Submit, and Send and View reuse startDate as lcContractDate.
     */
    String requestType = "", selectedContracts, startDate, endDate;
    Handler messageHandler;
    /**
     * Today's date, captured once in onCreate; month keeps Calendar's 0-based value, which is also
     * what DatePickerDialog expects.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Scratch reference to the contractList row being serialized in the Send and View loops; it
     * refers to the row map held in the list.
     */
    HashMap<String, String> selectedRow = new HashMap<>();
    /**
     * Set to start when a request is issued and to stop by onBackPressed; the worker thread in
     * Service skips Responsecheck when it reads stop, so a reply that arrives after leaving the
     * screen shows nothing.
     */
    String requestState = "";
    /**
     * One map per contract, keyed by the static key names below. JsonParsingSubmit replaces the
     * whole list and messageHandler then builds a new adapter around it, so after each load the
     * field and the adapter share the same list.
     */
    ArrayList<HashMap<String,String>> contractList;
    /**
     * Ids passed to showDialog and matched in onCreateDialog: 0 opens the start date picker and 1
     * the end date picker.
     */
    private static final int Dialogid = 0;
    private static final int Dialogid1 = 1;
    LinearLayout labelLayout, contractDetailLayout;
    /**
     * Keys of each contract row map; each equals the JSON field read in JsonParsingSubmit, with
     * Settlement stored under VALLAN. The Send and View loops read them back in a fixed order to
     * build the selection string.
     */
    public static String CONTDATE = "CONTDATE";
    public static String EXCHANGE = "EXCHANGE";
    public static String BOOKTYPE = "BOOKTYPE";
    public static String CONTRACT = "CONTRACT";
    public static String CSELECT = "CSELECT";
    public static String PRODDESC = "PRODDESC";
    public static String PRODCD = "PRODCD";
    public static String Settlement = "VALLAN";
    /**
     * Parameter array built by Send and View; Submit builds its own local array instead.
     */
    PropertyInfo[] requestProperties;
    Date parsedDate;
    ImageView profileImage;
    ProgressBar progressBar;



    /**
     * Binds the views, hides the results area, prefills the date fields and wires the pickers;
     * messageHandler is created after the try block, so it exists even if binding throws and the
     * exception is dropped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_note);
        try {
            contractListView = (ListView) findViewById(R.id.Contractlist);
            startDateInput = (EditText) findViewById(R.id.Contstrttxt);
            maxText = (TextView) findViewById(R.id.maxtxt);
            contractDetailLayout = (LinearLayout) findViewById(R.id.layContractDetail);
            labelLayout = (LinearLayout) findViewById(R.id.laylabel);
            endDateInput = (EditText) findViewById(R.id.Contendtxt);
            sendButton = (Button) findViewById(R.id.ContractSend);
            submitButton = (Button) findViewById(R.id.SubmitContract);
            viewButton = (Button) findViewById(R.id.viewContract);
            profileImage = (ImageView) findViewById(R.id.userPro);
            dividerView = findViewById(R.id.line);
            progressBar = findViewById(R.id.pbContractNote);
            // MULTIPLY tints the spinner by combining this colour with the drawable's own pixels
            // rather than painting over them.
            int color = Color.rgb(51, 255, 225);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            contractList = new ArrayList<>();


            // The profile picture opens a popup of the user_profile menu; calling
            // onPrepareOptionsMenu on it clears, reinflates and sets the greeting title from
            // Constants.UserName. No item click listener is attached to this popup.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu menu = new PopupMenu(LDContractNote.this, view);
                    MenuInflater inflater = menu.getMenuInflater();
                    inflater.inflate(R.menu.user_profile, menu.getMenu());
                    onPrepareOptionsMenu(menu.getMenu());
                    menu.show();
                }
            });
            // Starting state: the results area, its labels, Send, View and the divider stay hidden
            // until messageHandler receives a success message.
            contractDetailLayout.setVisibility(View.GONE);
            maxText.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
            sendButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);
            // The pickers open on this date, taken once here, not on the text already typed into
            // the date fields.
            calendar = Calendar.getInstance();
            year = this.calendar.get(Calendar.YEAR);
            month = this.calendar.get(Calendar.MONTH);
            day = this.calendar.get(Calendar.DAY_OF_MONTH);


            // Dates are kept as dd/MM/yyyy text; Submit parses both fields with that pattern, so
            // prefilled values must follow it to pass validation.
            startDateInput.setText(Constants.ConStartDt);
            endDateInput.setText(Constants.ConEndDt);


            // showDialog makes the Activity create the picker through onCreateDialog on first use
            // and reuse that same dialog afterwards.
            startDateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(Dialogid);
                }
            });

            endDateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(Dialogid1);
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }


        // 0 = contract list loaded, anything else = loading failed
        messageHandler = new Handler() {
            // messageHandler is created on the main thread in onCreate, so this runs on the main
            // thread even though JsonParsingSubmit sends to it from the worker thread; that is why
            // views can be touched here.
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    contractDetailLayout.setVisibility(View.VISIBLE);
                    maxText.setVisibility(View.VISIBLE);
                    labelLayout.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    viewButton.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);

                    // A new adapter is built each time because JsonParsingSubmit swaps in a fresh
                    // contractList rather than refilling the old one.
                    adapter = new ContractAdapter(LDContractNote.this, contractList);
                    contractListView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                    submitButton.setEnabled(true);
                    sendButton.setEnabled(true);
                    startDateInput.setEnabled(true);
                    endDateInput.setEnabled(true);
                    viewButton.setEnabled(true);
                } else {
                    // Reached with what 1, when JsonParsingSubmit could not parse the reply; the
                    // controls stay disabled until the user taps OK.
                    AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Something went wrong please try again later");

                    alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.INVISIBLE);
                            submitButton.setEnabled(true);
                            sendButton.setEnabled(true);
                            viewButton.setEnabled(true);
                            startDateInput.setEnabled(true);
                            endDateInput.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
            }
        };

    }

    /**
     * Inflates both menu_main and user_profile, but onPrepareOptionsMenu runs before the menu is
     * shown and clears it down to user_profile alone.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        MenuInflater inflater1 =getMenuInflater();
        inflater1.inflate(R.menu.user_profile, menu);
        return true;
    }

    /**
     * Builds the main popup over the given view: menu_main is inflated and onPrepareOptionsMenu2
     * then rebuilds it to hide the refresh item and show logout only for single-login users. The
     * listener handles the menus item and logout, and returns false for every item.
     */
    public void showPopup(View v) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menuss) {
                    // CLEAR_TOP reuses an existing LDMenus in the task and finishes the activities
                    // above it, this screen included.
                    Intent intent = new Intent(LDContractNote.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (item.getItemId() == R.id.logout) {

                    AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");

                    // setButton and setButton2 place NO and YES on the dialog's two buttons; NO
                    // only dismisses it.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Logout wipes the MyPass preferences and resets the shared user
                            // constants, then starts the login screen in a fresh task so Back
                            // cannot return here.
                            SharedPreferences pref = getSharedPreferences("MyPass", MODE_PRIVATE);
                            pref.edit().clear().commit();

                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(LDContractNote.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(LDContractNote.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();

                }

                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Handles the three action buttons. Each path validates input, disables controls, shows the
     * progress bar, sets requestType and requestState to start, then calls Service; the reply
     * comes back through Responsecheck on the worker thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //Submit Button
            case R.id.SubmitContract:
                try {
                    // Same dd/MM/yyyy pattern the pickers write; a field that cannot be parsed
                    // throws ParseException and lands in the catch below.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                    startDate = startDateInput.getText().toString().trim();
                    endDate = endDateInput.getText().toString().trim();

                    Date d1 = sdf.parse(startDate);
                    Date d2 = sdf.parse(endDate);

                    // Accepts the range when the end date is after the start, or when both texts
                    // are equal, since after and before are both false for equal Dates. For
                    // example 05/03 to 04/03 of one year is rejected with the alert below.
                    if ((d2.after(d1) && d1.before(d2)) || startDate.equals(endDate)) {


                        progressBar.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(false);
                        viewButton.setEnabled(false);
                        sendButton.setEnabled(false);
                        startDateInput.setEnabled(false);
                        endDateInput.setEnabled(false);
                        contractDetailLayout.setVisibility(View.GONE);
                        maxText.setVisibility(View.GONE);
                        labelLayout.setVisibility(View.GONE);
                        sendButton.setVisibility(View.GONE);
                        viewButton.setVisibility(View.GONE);

                        dividerView.setVisibility(View.GONE);
                        // Clears the static selection before loading, so positions chosen in the
                        // old list cannot point into the new one.
                        ContractAdapter.selectedlist.clear();

                        requestType = "submitedcontract";
                        requestState = "start";
                        // Empties the visible list while the new lookup runs.
                        if (contractList.size() != 0) {

                            contractList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // Eight named parameters for getDigitalContractsLookup; apart from the two
                        // dates, all values come from Constants.
                        PropertyInfo[] pro = new PropertyInfo[8];
                        pro[0] = new PropertyInfo();
                        pro[1] = new PropertyInfo();
                        pro[2] = new PropertyInfo();
                        pro[3] = new PropertyInfo();
                        pro[4] = new PropertyInfo();
                        pro[5] = new PropertyInfo();
                        pro[6] = new PropertyInfo();
                        pro[7] = new PropertyInfo();

                        pro[0].setName("lcFirmNumber");
                        pro[0].setValue(Constants.ConLDFirmNum);

                        pro[1].setName("lcClientCode");
                        pro[1].setValue(Constants.LD_UID);


                        pro[2].setName("lcStartDate");
                        pro[2].setValue(startDate);

                        pro[3].setName("lcEndDate");
                        pro[3].setValue(endDate);

                        pro[4].setName("lcMenuName");
                        pro[4].setValue("Digital Contract Note");

                        pro[5].setName("lcFinancialYear");
                        pro[5].setValue(Constants.ConLDFinYrs);

                        pro[6].setName("lcBranchId");
                        pro[6].setValue(Constants.ConBranchId);

                        pro[7].setName("lcDataString");
                        pro[7].setValue(Constants.LD_ConStr);

                        // The service name differs from requestType above; Responsecheck branches
                        // on requestType, so both must stay paired.
                        Service("getDigitalContractsLookup", pro);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                        alertDialog.setTitle("Alert Dialog");
                        alertDialog.setMessage("Please Select the Correct Date");
                        alertDialog.setCancelable(false);
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        alertDialog.show();
                    }
                }catch (Exception e) {
                    // Any parse or setup error is sent to trackException, and the controls are
                    // re-enabled 100 ms later on the main looper.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            submitButton.setEnabled(true);
                            viewButton.setEnabled(true);
                            startDateInput.setEnabled(true);
                            endDateInput.setEnabled(true);
                        }
                    }, 100);
                }

                break;


            case R.id.ContractSend:
                try {
                    // Send accepts one to five selected rows, read from the static
                    // ContractAdapter.selectedlist; zero or more than five only shows an alert.
                    if (ContractAdapter.selectedlist.isEmpty()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Select contract to send");
                        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    } else {
                        if (ContractAdapter.selectedlist.size() > 5) {
                            AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Maximum 5 contract can be selected");
                            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();
                        } else {
                            selectedContracts = "";
                            requestType = "sendContract";
                            requestState = "start";
                            progressBar.setVisibility(View.VISIBLE);
                            submitButton.setEnabled(false);
                            viewButton.setEnabled(false);
                            startDateInput.setEnabled(false);
                            endDateInput.setEnabled(false);

                            // Each selected position indexes contractList, and its row becomes
                            // nine trimmed fields joined by ~ with a literal Y second and a
                            // closing |. Two rows give text shaped like
                            // E1~Y~B1~V1~C1~D1~S1~P1~Q1|E2~Y~...|. A null field would throw on
                            // trim and reach the catch.
                            for (int i = 0; i < ContractAdapter.selectedlist.size(); i++) {
                                Integer x = (Integer) ContractAdapter.selectedlist.get(i);
                                selectedRow = contractList.get(x);
                                selectedContracts += (selectedRow.get(EXCHANGE).trim()) + "~" + "Y" + "~" + selectedRow.get(BOOKTYPE).trim() + "~" + selectedRow.get(Settlement).trim() + "~" + selectedRow.get(CONTRACT).trim() + "~" + selectedRow.get(CONTDATE).trim() + "~" + selectedRow.get(CSELECT).trim() + "~" + selectedRow.get(PRODDESC).trim() + "~" + selectedRow.get(PRODCD).trim() + "|";
                            }

                            requestProperties = new PropertyInfo[9];
                            requestProperties[0] = new PropertyInfo();
                            requestProperties[1] = new PropertyInfo();
                            requestProperties[2] = new PropertyInfo();
                            requestProperties[3] = new PropertyInfo();
                            requestProperties[4] = new PropertyInfo();
                            requestProperties[5] = new PropertyInfo();
                            requestProperties[6] = new PropertyInfo();
                            requestProperties[7] = new PropertyInfo();
                            requestProperties[8] = new PropertyInfo();

                            requestProperties[0].setName("lcFirmNumber");
                            requestProperties[0].setValue(Constants.ConLDFirmNum);

                            requestProperties[1].setName("lcClientCode");
                            requestProperties[1].setValue(Constants.LD_UID);

                            requestProperties[2].setName("lcContractDate");
                            // The date sent is startDate from the last Submit; each row's own
                            // contract date travels inside lcSelctedList.
                            requestProperties[2].setValue(startDate);

                            requestProperties[3].setName("lcTerminalCode");
                            requestProperties[3].setValue(Constants.TerminalCode);

                            requestProperties[4].setName("lcBranchId");
                            requestProperties[4].setValue(Constants.ConBranchId);

                            requestProperties[5].setName("lcFinancialYear");
                            requestProperties[5].setValue(Constants.ConLDFinYrs);

                            requestProperties[6].setName("lcDataString");
                            requestProperties[6].setValue(Constants.LD_ConStr);

                            requestProperties[7].setName("lcSelctedList");
                            requestProperties[7].setValue(selectedContracts);

                            requestProperties[8].setName("lcMenuName");
                            requestProperties[8].setValue("sendDigitalContracts");

                            // Only Send replies are checked for a 99~ prefix, in the last branch
                            // of Responsecheck.
                            Service("sendDigitalContracts", requestProperties);
                        }
                    }
                }catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            submitButton.setEnabled(true);
                            viewButton.setEnabled(true);
                            startDateInput.setEnabled(true);
                            endDateInput.setEnabled(true);
                        }
                    }, 100);
                }
                break;

            case R.id.viewContract:
                try {
                    // View needs exactly one selected row, serialized the same way as Send; it
                    // differs in requestType, menu name and the service called.
                    if (ContractAdapter.selectedlist.isEmpty()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Select contract to view");
                        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    } else {
                        if (ContractAdapter.selectedlist.size() > 1) {
                            AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("You can view only one contract at a time..");
                            alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertDialog.show();
                        } else {
                            selectedContracts = "";
                            requestType = "viewcontract";
                            requestState = "start";
                            sendButton.setEnabled(false);
                            submitButton.setEnabled(false);
                            startDateInput.setEnabled(false);
                            endDateInput.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);
                            for (int i = 0; i < ContractAdapter.selectedlist.size(); i++) {
                                Integer x = (Integer) ContractAdapter.selectedlist.get(i);
                                selectedRow = contractList.get(x);
                                selectedContracts += (selectedRow.get(EXCHANGE).trim()) + "~" + "Y" + "~" + selectedRow.get(BOOKTYPE).trim() + "~" + selectedRow.get(Settlement).trim() + "~" + selectedRow.get(CONTRACT).trim() + "~" + selectedRow.get(CONTDATE).trim() + "~" + selectedRow.get(CSELECT).trim() + "~" + selectedRow.get(PRODDESC).trim() + "~" + selectedRow.get(PRODCD).trim() + "|";
                            }

                            requestProperties = new PropertyInfo[9];
                            requestProperties[0] = new PropertyInfo();
                            requestProperties[1] = new PropertyInfo();
                            requestProperties[2] = new PropertyInfo();
                            requestProperties[3] = new PropertyInfo();
                            requestProperties[4] = new PropertyInfo();
                            requestProperties[5] = new PropertyInfo();
                            requestProperties[6] = new PropertyInfo();
                            requestProperties[7] = new PropertyInfo();
                            requestProperties[8] = new PropertyInfo();

                            requestProperties[0].setName("lcFirmNumber");
                            requestProperties[0].setValue(Constants.ConLDFirmNum);

                            requestProperties[1].setName("lcClientCode");
                            requestProperties[1].setValue(Constants.LD_UID);

                            requestProperties[2].setName("lcContractDate");
                            requestProperties[2].setValue(startDate);

                            requestProperties[3].setName("lcTerminalCode");
                            requestProperties[3].setValue(Constants.TerminalCode);

                            requestProperties[4].setName("lcBranchId");
                            requestProperties[4].setValue(Constants.ConBranchId);

                            requestProperties[5].setName("lcFinancialYear");
                            requestProperties[5].setValue(Constants.ConLDFinYrs);

                            requestProperties[6].setName("lcDataString");
                            requestProperties[6].setValue(Constants.LD_ConStr);

                            requestProperties[7].setName("lcSelctedList");
                            requestProperties[7].setValue(selectedContracts);

                            requestProperties[8].setName("lcMenuName");
                            requestProperties[8].setValue("Digital Contract Note");

                            Service("viewDigitalContracts", requestProperties);
                        }
                    }
                }catch (Exception e) {
                    e.getMessage();
                }

        }

    }


    /**
     * Called by the Activity for a showDialog id it has not created yet. Both pickers start at the
     * date captured in onCreate and cannot go past the current moment, so future dates cannot be
     * chosen; unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {


        switch (id) {

            case Dialogid:


                DatePickerDialog dialog = new DatePickerDialog(this, datepickerlistner, year, month, day);
                dialog.getDatePicker().setMaxDate((new Date()).getTime());
                return dialog;
            case Dialogid1:

                DatePickerDialog dialog1 = new DatePickerDialog(this, datepickerlistner1, year, month, day);
                dialog1.getDatePicker().setMaxDate((new Date()).getTime());
                return dialog1;

        }
        return null;


    }

    /**
     * Writes the picked start date as dd/MM/yyyy. DatePicker months count from 0, hence the + 1,
     * and the branches pad whichever of day and month is below 10: day 5 with month index 2 gives
     * 05/03/ then the year, day 12 with month index 10 gives 12/11/ then the year.
     */
    private DatePickerDialog.OnDateSetListener datepickerlistner = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Integer monthOfYear1 = monthOfYear + 1;

            if (dayOfMonth < 10 && monthOfYear1 < 10) {
                startDateInput.setText("0" + dayOfMonth + "/" + "0" + monthOfYear1 + "/" + year);
            } else if (dayOfMonth < 10) {
                startDateInput.setText("0" + dayOfMonth + "/" + monthOfYear1 + "/" + year);
            } else if (monthOfYear1 < 10) {
                startDateInput.setText(dayOfMonth + "/" + "0" + monthOfYear1 + "/" + year);
            } else {
                startDateInput.setText(dayOfMonth + "/" + monthOfYear1 + "/" + year);
            }
        }
    };

    /**
     * Same formatting as the start picker, written to the end date field.
     */
    private DatePickerDialog.OnDateSetListener datepickerlistner1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Integer monthOfYear1 = monthOfYear + 1;

            if (dayOfMonth < 10 && monthOfYear1 < 10) {
                endDateInput.setText("0" + dayOfMonth + "/" + "0" + monthOfYear1 + "/" + year);
            } else if (dayOfMonth < 10) {
                endDateInput.setText("0" + dayOfMonth + "/" + monthOfYear1 + "/" + year);
            } else if (monthOfYear1 < 10) {
                endDateInput.setText(dayOfMonth + "/" + "0" + monthOfYear1 + "/" + year);
            } else {
                endDateInput.setText(dayOfMonth + "/" + monthOfYear1 + "/" + year);
            }
        }
    };


    /**
     * Runs the SOAP call off the main thread. The local requestType holds the service method name
     * and shadows the field, which Responsecheck still reads to know the kind of request. A call
     * that throws re-enables the controls after 100 ms on the main looper.
     */
    public void Service(String sRequestType, PropertyInfo[] pro) {
        try {
            final String requestType = sRequestType;
            final PropertyInfo[] property = pro;

            Thread serviceThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        String response = AndroidUtils.callWebService(requestType, property);
                        if (! requestState.equals("stop") ){
                            Responsecheck(response);
                        }
                    } catch (Exception e11) {
                        MyApplication.getInstance().trackException(e11);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                submitButton.setEnabled(true);
                                sendButton.setEnabled(true);
                                viewButton.setEnabled(true);
                                startDateInput.setEnabled(true);
                                endDateInput.setEnabled(true);
                            }
                        }, 100);
                    }
                }
            });
            serviceThread.start();
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Runs on the worker thread, so each UI change is posted to the main looper, most after 1000
     * ms. An empty reply, either of two exact failure texts, or one containing the hostname lookup
     * message counts as a connection failure; anything else is routed by requestType. Replies are
     * ~ separated, and the second field carries a message, JSON or a file name depending on the
     * branch.
     */
    private void Responsecheck(String strResponse) {

        try {
            if (strResponse.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || strResponse.trim().equals("") || strResponse.trim().equals("java.net.SocketTimeoutException") || strResponse.trim().contains("No address associated with hostname")) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Could not Connect to Server please try Later");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    submitButton.setEnabled(true);
                                    sendButton.setEnabled(true);
                                    viewButton.setEnabled(true);
                                    startDateInput.setEnabled(true);
                                    endDateInput.setEnabled(true);
                                }
                            });
                            alertDialog.show();
                        } catch (Exception err) {
                            MyApplication.getInstance().trackException(err);
                            progressBar.setVisibility(View.INVISIBLE);
                            submitButton.setEnabled(true);
                            sendButton.setEnabled(true);
                            viewButton.setEnabled(true);
                            startDateInput.setEnabled(true);
                            endDateInput.setEnabled(true);
                        }
                    }
                }, 1000);

            } else {

                // Lookup: 01~ carries a message to show, and anything else has its second field
                // parsed as JSON. Splitting with limit -1 keeps trailing empty fields, so 01~
                // alone gives an empty message rather than an index error; a reply with no ~ has
                // no second field and ends in the outer catch.
                if (requestType.equals("submitedcontract")) {

                    if (strResponse.startsWith("01~")) {
                        String[] strMessage = strResponse.split("\\~", -1);
                        final String resmessage = strMessage[1];
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(resmessage);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            submitButton.setEnabled(true);
                                            viewButton.setEnabled(true);
                                            startDateInput.setEnabled(true);
                                            endDateInput.setEnabled(true);
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                }
                            }
                        }, 1000);
                    } else {
                        String[] strMessage = strResponse.split("\\~", -1);
                        final String resmessage = strMessage[1];
                        JsonParsingSubmit(resmessage);
                    }

                } else {
                    if (requestType.equals("viewcontract")) {
                        // An empty message after 01~ is replaced by the not-found text; for
                        // example 01~ splits into 01 and an empty string.
                        if (strResponse.startsWith("01~")) {
                            String[] strMessage = strResponse.split("\\~", -1);
                            final String resmessage = strMessage[1];
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        if (resmessage.isEmpty()){
                                            alertDialog.setMessage("Contract Note not found in database ... !!!");
                                        }else {
                                             alertDialog.setMessage(resmessage);
                                        }
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                submitButton.setEnabled(true);
                                                sendButton.setEnabled(true);
                                                viewButton.setEnabled(true);
                                                startDateInput.setEnabled(true);
                                                endDateInput.setEnabled(true);
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                    }
                                }
                            }, 1000);
                        } else {
                            // Otherwise the second field is a file name stored in
                            // Constants.Filename. A name containing pdf is opened as a web URL
                            // under the service host's Contract folder, using https only when
                            // Constants.appPackage contains a particular marker; other names start
                            // ViewContract.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        String[] strMessage = strResponse.split("\\~", -1);
                                        Constants.Filename = strMessage[1];
                                        submitButton.setEnabled(true);
                                        sendButton.setEnabled(true);
                                        viewButton.setEnabled(true);
                                        startDateInput.setEnabled(true);
                                        endDateInput.setEnabled(true);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        if (Constants.Filename.contains("pdf")) {
                                            if (Constants.appPackage.contains("adityabirlabo")) {
                                                // If no app can handle the URL, startActivity throws
                                                // and the catch below logs it; the controls were
                                                // already re-enabled above.
                                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://" + Constants.IPURL + "/LdMobileService/Contract/" + Constants.Filename));
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://" + Constants.IPURL + "/LdMobileService/Contract/" + Constants.Filename));
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(LDContractNote.this, ViewContract.class);
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        submitButton.setEnabled(true);
                                        sendButton.setEnabled(true);
                                        viewButton.setEnabled(true);
                                        startDateInput.setEnabled(true);
                                        endDateInput.setEnabled(true);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }, 1000);
                        }

                    } else {
                        // Remaining case is sendContract: 99~ and 01~ both show their second field
                        // as the message, and any other reply is shown whole.
                        if (strResponse.startsWith("99~")) {
                            String[] strMessage = strResponse.split("\\~", -1);
                            final String resmessage = strMessage[1];
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(resmessage);
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                submitButton.setEnabled(true);
                                                sendButton.setEnabled(true);
                                                viewButton.setEnabled(true);
                                                startDateInput.setEnabled(true);
                                                endDateInput.setEnabled(true);
                                            }
                                        });
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                    }
                                }
                            }, 1000);
                        } else {
                            if (strResponse.startsWith("01~")) {
                                String[] strMessage = strResponse.split("\\~", -1);
                                final String resmessage = strMessage[1];
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        try {
                                            AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage(resmessage);
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitButton.setEnabled(true);
                                                    sendButton.setEnabled(true);
                                                    viewButton.setEnabled(true);
                                                    startDateInput.setEnabled(true);
                                                    endDateInput.setEnabled(true);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                            alertDialog.show();
                                        } catch (Exception e) {
                                            MyApplication.getInstance().trackException(e);
                                        }
                                    }
                                }, 1000);
                            } else {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {

                                        try {
                                            AlertDialog alertDialog = new AlertDialog.Builder(LDContractNote.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            // The whole reply, prefix included, becomes the
                                            // message here.
                                            alertDialog.setMessage(strResponse);
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    submitButton.setEnabled(true);
                                                    sendButton.setEnabled(true);
                                                    viewButton.setEnabled(true);
                                                    startDateInput.setEnabled(true);
                                                    endDateInput.setEnabled(true);
                                                }
                                            });
                                            alertDialog.show();
                                        } catch (Exception err) {
                                            MyApplication.getInstance().trackException(err);
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches errors on the worker thread, such as a reply without a second field; the
            // controls are restored after 100 ms on the main looper and AndroidUtils.showPopup
            // receives the exception text.
            MyApplication.getInstance().trackException(e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    submitButton.setEnabled(true);
                    sendButton.setEnabled(true);
                    viewButton.setEnabled(true);
                    startDateInput.setEnabled(true);
                    endDateInput.setEnabled(true);
                }
            }, 100);
            AndroidUtils.showPopup(LDContractNote.this, e.toString());
        }
    }

    /**
     * Runs on the worker thread. Expects an object whose GT array holds one object per contract
     * with eight string fields, adds a row map for each to a new contractList, and signals
     * messageHandler with 0 on success or 1 on any exception, so the UI update happens on the main
     * thread. A null input shows a No Records Found toast and hides the spinner.
     */
    private void JsonParsingSubmit(String strJsonString) {
        if (strJsonString != null) {
            try {
                //Json Parsing
                JSONObject jsonObj = new JSONObject(strJsonString);

                // Getting JSON Array node
                JSONArray contract = jsonObj.getJSONArray("GT");

                // A fresh list replaces the field rather than refilling the old one;
                // messageHandler then wraps it in a new adapter.
                contractList = new ArrayList<>();

                for (int i = 0; i < contract.length(); i++) {
                    JSONObject c = contract.getJSONObject(i);


                    // getString throws when a key is missing, which sends message 1 for the whole
                    // reply, so a partly built list is never shown.
                    String contractDate = c.getString("CONTDATE");
                    String exchange = c.getString("EXCHANGE");
                    String bookType = c.getString("BOOKTYPE");
                    String vallalan = c.getString("VALLAN");
                    String contract1 = c.getString("CONTRACT");
                    String cselect = c.getString("CSELECT");
                    String proddesc = c.getString("PRODDESC");
                    String prodcd = c.getString("PRODCD");
                    // tmp hash map for single contract
                    HashMap<String, String> contractRow = new HashMap<>();


                    try {
                        // The first ten characters are read as yyyy-MM-dd and rewritten as
                        // dd/MM/yyyy, so text starting YYYY-03-05 becomes 05/03/YYYY. A value
                        // shorter than ten characters throws StringIndexOutOfBoundsException,
                        // which this catch does not take, so the whole parse fails.
                        String contractDate1 = contractDate.substring(0, 10).trim();

                        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
                        parsedDate = dt1.parse(contractDate1);

                        displayFormat = new SimpleDateFormat("dd/MM/yyyy");

                        formattedDate = displayFormat.format(parsedDate);

                    } catch (ParseException e) {
                        // On a ParseException the shared formattedDate field keeps whatever value
                        // it last held, and that value is stored for this row.
                        e.getMessage();
                    }

                    // adding each child node to HashMap key => value
                    contractRow.put(CONTDATE, formattedDate);
                    contractRow.put(EXCHANGE, exchange);
                    contractRow.put(BOOKTYPE, bookType);
                    contractRow.put(Settlement, vallalan);
                    contractRow.put(CONTRACT, contract1);
                    contractRow.put(CSELECT, cselect);
                    contractRow.put(PRODDESC, proddesc);
                    contractRow.put(PRODCD, prodcd);

                    // adding contract to contract list
                    contractList.add(contractRow);
                }
                // Sent only after every row is added, so the adapter built on the main thread sees
                // the complete list.
                messageHandler.sendEmptyMessage(0);
            } catch (Exception err) {
                err.getMessage();
                messageHandler.sendEmptyMessage(1);
            }
        } else {
            // The 50 ms post moves the toast and spinner change onto the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 50);
        }
    }


    /**
     * Replaces the menu contents with user_profile alone and titles the userInfo item with the
     * welcome text; it serves both the action bar menu and the profile popup, which calls it by
     * hand.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);


    }

    /**
     * Rebuilds the main popup from menu_main, hides the refrr item every time, and shows logout
     * only when Constants.IsSingleLogin is exactly YES. It ends in the framework's
     * onPrepareOptionsMenu, not the override above, so the menu_main items are kept.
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
     * Clears the static selection so it does not carry into the next visit, and sets requestState
     * to stop so a reply still in flight is dropped in Service.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ContractAdapter.selectedlist.clear();
        requestState = "stop";
    }

}
