/*
 * Shows a client's margin utilization figures and a list of exchange margin rows for a transaction
 * date, fetched from a SOAP web service through AndroidUtils.callWebService. A refresh is started
 * by the switch or by picking a date. It builds the MoClientSnapShot parameters on a worker thread
 * and hands the raw reply to the static rakHandler on the main thread. That handler stores the
 * reply in Constants.ConRak and starts another thread to split it on '~' and parse it. jsonParsing
 * fills utilItems and exchangeItems, then sends message 1 to handler, which copies one utilization
 * row into the eight text views and rebuilds the list adapter. On first display the same parse
 * runs on whatever reply Constants.ConRak already holds, and each resume sends an OptionHistory
 * call whose reply only drives the progress bar and a failure toast.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.DatePickerFragment;
import com.dramerio.CustAdapter.CustAdapExchangeUtilization;
import com.dramerio.CustAdapter.UtilN;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The lint suppression covers the anonymous Handler subclasses below, which keep a reference to
 * this fragment while their messages are queued.
 */
@SuppressLint({"HandlerLeak"})
public class Utilization extends Fragment {
    // Gets its value, zero, from the static initializer at the end of the class rather than here.
    private static final int DATE_PICKER_ID;
    // Static, so one handler is shared by every instance. Each onCreateView replaces it with a new
    // one created on the main thread, and both service-call helpers post the raw service reply to
    // it.
    public static Handler rakHandler;
    CustAdapExchangeUtilization exchangeAdapter;
    public boolean DateCheck = true;
    EditText dateField;
    TextView dematStockText;
    TextView financeText;
    String dematStockValue;
    // Holds the third '~'-separated field of the reply, trimmed. jsonParsing reads it after the
    // utilization rows, so it must be set before that call.
    String exchangeJson = "";
    String finBalanceValue;
    // Null until onCreateView creates it on the main thread. jsonParsing sends it message 1 from a
    // worker thread, so the view updates run on the main thread.
    public Handler handler = null;
    Switch refreshSwitch;
    // Holds the ninth '~'-separated field of the reply, the utilization JSON passed to
    // jsonParsing.
    public String res;
    TextView collateralText;
    String collateralValue;
    // Rebuilt by each jsonParsing run and handed to a new adapter in handler, with one entry per
    // row of the second JSON array.
    List<UtilN> exchangeItems;
    // Index into utilItems of the row that handler displays. jsonParsing leaves it at the last
    // row, and it stays 0 until a parse has added a row.
    int selectedIndex;
    View rootView;
    TextView netMarginText;
    private int day;
    private Calendar mCalen;
    private int month;
    ProgressBar progressBar;
    String netMarginValue;
    ListView exchangeListView;
    TextView poaText;
    String poaValue;
    // One UtilN per row of the utilization JSON's GT array, in array order; handler reads only the
    // entry at selectedIndex.
    List<UtilN> utilItems;
    TextView utilOnFinBalText;
    TextView utilOnNetMarginText;
    TextView percentUtilText;
    String utilOnFinBalValue;
    String utilOnNetMarginValue;
    String percentUtilValue;
    private int year;
    // Formats the chosen date as dd/MM/yyyy into the date field and keeps the picked values in
    // year, month and day. The month arrives zero-based, so month + 1 is shown: selectedMonth 9
    // and selectedDay 4 give "04/10/" followed by the year, with only the day padded because the
    // month already has two digits.
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            if (month + 1 < 10) {
                String strMonth = "0" + Integer.toString(month + 1);
                String strDay = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);
                dateField.setText(strDay + "/" + strMonth + "/" + year);
            } else {
                int monn = month + 1;
                String strMonth = Integer.toString(monn);
                String strDay = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);

                dateField.setText(strDay + "/" + strMonth + "/" + year);
            }
        }
    };
    // Picker callback passed to DatePickerFragment in showDatePicker; it writes the chosen date
    // into the date field and then reloads the data for that date.
    DatePickerDialog.OnDateSetListener dateSetCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Four branches pad day and month separately to two digits: dayOfMonth 5 with
            // monthOfYear 2 gives "05/03/" plus the year, while dayOfMonth 15 with monthOfYear 10
            // gives "15/11/" plus the year.
            int strmonthOfYear = monthOfYear + 1;
            if (strmonthOfYear < 10) {
                if (dayOfMonth < 10) {
                    String formattedDate = "0" + String.valueOf(dayOfMonth) + "/0" + String.valueOf(strmonthOfYear) + "/" + String.valueOf(year);
                    dateField.setText(formattedDate);
                } else {
                    String formattedDate = String.valueOf(dayOfMonth) + "/0" + String.valueOf(strmonthOfYear) + "/" + String.valueOf(year);
                    dateField.setText(formattedDate);
                }
            } else {
                if (dayOfMonth < 10) {
                    String formattedDate = "0" + String.valueOf(dayOfMonth) + "/" + String.valueOf(strmonthOfYear) + "/" + String.valueOf(year);
                    dateField.setText(formattedDate);
                } else {
                    String formattedDate = String.valueOf(dayOfMonth) + "/" + String.valueOf(strmonthOfYear) + "/" + String.valueOf(year);
                    dateField.setText(formattedDate);
                }
            }
            // The reload must come after the text is set, because refreshmethod sends the date
            // field's content as p_TransactionDate. The call blocks on the network, so it runs on
            // its own thread.
            progressBar.setVisibility(View.VISIBLE);
            Thread thread = new Thread(new Runnable() {
                @SuppressLint("Range")
                public void run() {
                    refreshmethod();
                }
            });
            thread.start();
        }

        // Builds the same thirteen-parameter MoClientSnapShot request as refreshmethod, except
        // that ClientCode is Constants.LD_UID. It sends the request through this callback's own
        // initiateSerViceCall, which Java resolves ahead of the fragment's method of the same
        // name.
        public void refreshValue() {
            try {
                refreshSwitch.setEnabled(false);
                dateField.setEnabled(false);
                // Both refresh markers in Constants are set to "Clear" before every snapshot
                // request.
                Constants.Refresh = "Clear";
                Constants.RefreshM = "Clear";

                String lcinmSql = "";
                // p_sql joins five Constants values with '|', with the firm number both first and
                // last: firm "F1", user "U1", data string "D" and years "Y" give "F1|U1|D|Y|F1".
                lcinmSql = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
                // The service takes its arguments by name. The array size and the loop bound must
                // both match the thirteen entries set below, or an entry is left null or an index
                // overflows.
                final PropertyInfo[] info = new PropertyInfo[13];
                for (int jj = 0; jj < 13; jj++) {
                    info[jj] = new PropertyInfo();
                }
                info[0].setName("p_UserId");
                info[0].setValue("LDBO");
                info[1].setName("p_UserPass");
                info[1].setValue("SERVICE_PASSWORD_PLACEHOLDER");
                info[2].setName("p_ConnectionString");
                info[2].setValue(Constants.IsRakshak);
                info[3].setName("p_DataString");
                info[3].setValue("~forgetme");
                info[4].setName("p_TransactionDate");
                // The transaction date is sent as the field's text exactly as shown, dd/MM/yyyy
                // when the picker set it.
                info[4].setValue(dateField.getText().toString());
                info[5].setName("ClientCode");
                info[5].setValue(Constants.LD_UID);
                info[6].setName("p_BranchCode");
                info[6].setValue(Constants.ConBranchId);
                info[7].setName("ComputerName");
                info[7].setValue("");
                info[8].setName("Includespan");
                info[8].setValue(true);
                info[9].setName("UseFoQuery");
                info[9].setValue(false);
                info[10].setName("p_Called");
                info[10].setValue("%@T^S-S(*&%");
                info[11].setName("p_Type");
                info[11].setValue("S");
                info[12].setName("p_sql");
                info[12].setValue(lcinmSql);
                initiateSerViceCall("MoClientSnapShot", info);
            } catch (Exception e) {
                // A failure while building or sending reports the exception and hides the progress
                // bar 100 ms later on the main thread.
                MyApplication.getInstance().trackException(e);
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },
                        100);

            }


        }

        // Runs the call synchronously on the calling thread. Four reply texts count as a
        // connection failure: the HTTP 500 message, an empty reply, the socket timeout text, and
        // any reply containing the host-resolution error. Any other reply goes to rakHandler.
        private void initiateSerViceCall(String method, PropertyInfo[] infoPropertyArrray) {
            try {
                String r = AndroidUtils.callWebService(method, infoPropertyArrray);
                if (r.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || r.trim().equals("") || r.trim().equals("java.net.SocketTimeoutException") || r.trim().contains("No address associated with hostname")) {
                    // The alert is shown from the main looper after one second and cannot be
                    // dismissed except by OK, which hides the progress bar and sets
                    // Constants.ConIniLogSet to "yes".
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Cannot Connect to Server");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Constants.ConIniLogSet = "yes";
                                        }
                                    });
                                    alertDialog.show();

                                }

                            },
                            1000);


                } else {

                    // The raw reply travels as msg.obj; rakHandler converts it with toString and
                    // stores it in Constants.ConRak.
                    Message msg = new Message();
                    msg.obj = r;
                    rakHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },
                        100);

            }


        }


    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Inflates the layout, finds the views, wires the refresh switch and creates both handlers. It
    // then starts a parse of whatever reply Constants.ConRak already holds, so the screen fills
    // from that reply without sending a new request.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.newutilisation, container, false);
        // The check is true on every release after Gingerbread. permitAll lifts StrictMode's
        // thread checks for the process, so disk or network access on any thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        this.mCalen = Calendar.getInstance();
        // MONTH is zero-based.
        this.day = this.mCalen.get(Calendar.DAY_OF_MONTH);
        // Apart from these lines, only datePickerListener writes these three fields;
        // showDatePicker takes its starting date from a fresh Calendar instead.
        this.month = this.mCalen.get(Calendar.MONTH);
        this.year = this.mCalen.get(Calendar.YEAR);
        this.dateField = (EditText) this.rootView.findViewById(R.id.txtRakDt);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.pbRakUtil);
        // MULTIPLY tints the spinner's indeterminate drawable with the RGB colour (51, 255, 225).
        this.progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        this.netMarginText = (TextView) this.rootView.findViewById(R.id.txtRakNtMrg);
        this.financeText = (TextView) this.rootView.findViewById(R.id.txtRakFinanc);
        this.dematStockText = (TextView) this.rootView.findViewById(R.id.txtRakDmtStk);
        this.collateralText = (TextView) this.rootView.findViewById(R.id.txtRakColl);
        this.poaText = (TextView) this.rootView.findViewById(R.id.txtRakPoa);
        this.utilOnFinBalText = (TextView) this.rootView.findViewById(R.id.txtRakUMOnFinBal);
        this.utilOnNetMarginText = (TextView) this.rootView.findViewById(R.id.txtRakUMOnNetMrg);
        this.percentUtilText = (TextView) this.rootView.findViewById(R.id.txtRakPerUtil);
        this.exchangeListView = (ListView) this.rootView.findViewById(R.id.lstScripList);
        // The field starts at Constants.ConTodayDate, and that text is what a switch refresh sends
        // as the transaction date until a date is picked.
        dateField.setText(Constants.ConTodayDate);

        refreshSwitch = (Switch) this.rootView.findViewById(R.id.mySwitch);
        // The switch acts as a one-shot trigger. Turning it on starts a refresh, and the delayed
        // task below turns it back off; that calls this listener again with isChecked false, which
        // does nothing.
        refreshSwitch.setChecked(false);
        refreshSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    progressBar.setVisibility(View.VISIBLE);
                    Thread thread = new Thread(new Runnable() {
                        @SuppressLint("Range")
                        public void run() {
                            refreshmethod();
                        }
                    });
                    thread.start();
                    // After one second the date field and switch are disabled and the switch is
                    // unchecked. rakHandler, or the failure dialog in initiateSerViceCall, enables
                    // them again.
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        dateField.setEnabled(false);
                                        refreshSwitch.setEnabled(false);
                                        refreshSwitch.setChecked(false);
                                        Toast.makeText(getActivity(), "Refreshing Data", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                    }
                                                },
                                                100);

                                        e.getMessage();

                                    }


                                }
                            },
                            1000);
                }
            }
        });

        // The spinner stays visible until handler shows the parsed rows or an error path hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Created on the main thread inside onCreateView, so the no-argument constructor binds it
        // to the main looper and handleMessage runs there.
        this.rakHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The reply is kept in Constants.ConRak, so a later onCreateView starts from this
                // reply unless something else replaces it.
                Constants.ConRak = msg.obj.toString();
                refreshSwitch.setEnabled(true);
                dateField.setEnabled(true);

                // Parsing moves off the main thread, and jsonParsing reports back through handler.
                Thread thread = new Thread(new Runnable() {
                    @SuppressLint("Range")
                    public void run() {
                        try {
                            // The limit -1 keeps trailing empty fields, so field positions stay
                            // fixed. A reply with fewer than nine fields throws
                            // ArrayIndexOutOfBoundsException, which the catch below turns into a
                            // popup showing the exception text.
                            String[] separated = Constants.ConRak.split("\\~", -1);
                            res = separated[8].toString();
                            exchangeJson = separated[2].toString().trim();
                            // A ninth field of exactly "No Internet" skips parsing and shows a
                            // toast after one second instead.
                            if ("No Internet".equals(res)) {
                                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                Toast.makeText(getActivity(), "Internet Connection Failed ", Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        1000);
                            } else {
                                jsonParsing(res);

                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {

                                            AndroidUtils.showPopup(getActivity(), e.toString());
                                        }

                                    },
                                    1000);

                        }

                    }
                });
                thread.start();
            }
        };
        // Message 1 is the only code this handler acts on; any other what value is ignored.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // Shows only the row at selectedIndex, which jsonParsing leaves at the
                        // last row. An empty row list makes get throw, and the catch then hides
                        // the spinner.
                        UtilN utl = Utilization.this.utilItems.get(Utilization.this.selectedIndex);

                        Utilization.this.netMarginText.setText(utl.getNtMrgn().toString().trim());

                        Utilization.this.financeText.setText(utl.getFinanc().toString().trim());

                        Utilization.this.dematStockText.setText(utl.getDmtStk().toString().trim());

                        Utilization.this.collateralText.setText(utl.getColla().toString().trim());

                        Utilization.this.poaText.setText(utl.getPoa().toString().trim());

                        Utilization.this.utilOnFinBalText.setText(utl.getUmOnFinBal().toString().trim());

                        Utilization.this.utilOnNetMarginText.setText(utl.getUmOnNetMarg().toString().trim());

                        Utilization.this.percentUtilText.setText(utl.getPerUtil().toString().trim());

                        // A new adapter is created on each update, over the list jsonParsing just
                        // built.
                        Utilization.this.exchangeAdapter = new CustAdapExchangeUtilization(Utilization.this.getActivity(), Utilization.this.exchangeItems);
                        Utilization.this.exchangeListView.setAdapter(Utilization.this.exchangeAdapter);
                        progressBar.setVisibility(View.INVISIBLE);


                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);

                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                },
                                100);
                        e.getMessage();

                    }
                }
            }
        };

        // First parse of Constants.ConRak, with the same steps as rakHandler's thread but a
        // different toast text for "No Internet". A parse failure here only hides the spinner and
        // shows no popup.
        Thread thread = new Thread(new Runnable() {
            @SuppressLint("Range")
            public void run() {

                try {

                    String[] separated = Constants.ConRak.split("\\~", -1);
                    res = separated[8].toString();
                    exchangeJson = separated[2].toString().trim();
                    if ("No Internet".equals(res)) {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                },
                                1000);


                    } else {
                        jsonParsing(res);

                    }
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            },
                            100);
                    e.getMessage();

                }

            }
        });
        thread.start();
        return this.rootView;
    }

    // Parses the "GT" array of the utilization JSON into utilItems, then the "GT" array of
    // exchangeJson into exchangeItems, formatting numbers to two decimals, and finally sends
    // message 1 to handler. Any exception, such as a missing key or a non-numeric value, stops the
    // parse before the message is sent and only hides the spinner.
    private void jsonParsing(String inmJson) {
        try {

            JSONObject jsonObj = new JSONObject(inmJson);
            JSONArray utilRows = jsonObj.getJSONArray("GT");
            // "0.00" always shows two decimals, rounded, with no grouping: 1234.5 becomes
            // "1234.50" and 0.126 becomes "0.13". The decimal separator follows the default
            // locale.
            DecimalFormat formatter = new DecimalFormat("0.00");
            // Both lists are replaced rather than cleared, so the adapter already on screen keeps
            // its old list until handler builds a new one.
            this.utilItems = new ArrayList();
            this.exchangeItems = new ArrayList();
            for (int i = 0; i < utilRows.length(); i++) {
                UtilN util = new UtilN();
                JSONObject c = utilRows.getJSONObject(i);
                // All eight figures follow the same rule. A value that parses to zero is stored as
                // "0.00" directly; any other value is multiplied and divided by 100 and then
                // passed through formatter, so "12.345" shows as "12.34" under its half-even
                // rounding. A non-numeric string throws NumberFormatException and ends the parse.
                if (Double.parseDouble(c.getString("NetMargin")) != 0.0d) {
                    netMarginValue = formatter.format((Double.parseDouble(c.getString("NetMargin")) * 100.0d) / 100.0d).toString();
                    util.setNtMrgn(netMarginValue);
                } else
                    util.setNtMrgn("0.00");

                if (Double.parseDouble(c.getString("FinBalance")) != 0.0d) {


                    finBalanceValue = formatter.format((Double.parseDouble(c.getString("FinBalance")) * 100.0d) / 100.0d).toString();
                    util.setFinanc(finBalanceValue);
                } else
                    util.setFinanc("0.00");

                if (Double.parseDouble(c.getString("DematStocks")) != 0.0d) {

                    dematStockValue = formatter.format((Double.parseDouble(c.getString("DematStocks")) * 100.0d) / 100.0d).toString();
                    util.setDmtStk(dematStockValue);
                } else
                    util.setDmtStk("0.00");

                if (Double.parseDouble(c.getString("Collateral")) != 0.0d) {

                    collateralValue = formatter.format((Double.parseDouble(c.getString("Collateral")) * 100.0d) / 100.0d).toString();
                    util.setColla(collateralValue);
                } else
                    util.setColla("0.00");

                if (Double.parseDouble(c.getString("POAStocks")) != 0.0d) {

                    poaValue = formatter.format((Double.parseDouble(c.getString("POAStocks")) * 100.0d) / 100.0d).toString();
                    util.setPoa(poaValue);
                } else
                    util.setPoa("0.00");

                if (Double.parseDouble(c.getString("UtilOnFinbalance")) != 0.0d) {

                    utilOnFinBalValue = formatter.format((Double.parseDouble(c.getString("UtilOnFinbalance")) * 100.0d) / 100.0d).toString();
                    util.setUmOnFinBal(utilOnFinBalValue);
                } else
                    util.setUmOnFinBal("0.00");

                if (Double.parseDouble(c.getString("UtilOnNetMargin")) != 0.0d) {


                    utilOnNetMarginValue = formatter.format((Double.parseDouble(c.getString("UtilOnNetMargin")) * 100.0d) / 100.0d).toString();
                    util.setUmOnNetMarg(utilOnNetMarginValue);
                } else
                    util.setUmOnNetMarg("0.00");

                if (Double.parseDouble(c.getString("Util")) != 0.0d) {

                    percentUtilValue = formatter.format((Double.parseDouble(c.getString("Util")) * 100.0d) / 100.0d).toString();
                    util.setPerUtil(percentUtilValue);
                } else {

                    util.setPerUtil("0.00");
                }
                // Overwritten on every pass, so it ends at utilRows.length() - 1.
                this.selectedIndex = i;
                this.utilItems.add(util);
            }


            // The second array comes from exchangeJson, which was set from the third reply field
            // before this method was called.
            JSONObject jsoobj = new JSONObject(exchangeJson);
            JSONArray con = jsoobj.getJSONArray("GT");
            for (int j = 0; j < con.length(); j++) {
                UtilN exchange = new UtilN();
                JSONObject obj = con.getJSONObject(j);

                // Exch is stored trimmed, and only when the key is present, the value is non-empty
                // and it is not the text "null"; otherwise setExchange is not called for that row.
                if (obj.has("Exch")) {
                    if (!obj.getString("Exch").equals("") && !obj.getString("Exch").equals("null") && !obj.getString("Exch").equals(null)) {
                        exchange.setExchange(obj.getString("Exch").trim());
                    }
                }
                // Each margin key is handled the same way. If the key is absent its setter is not
                // called, "" or "null" gives "0.00", and other text is trimmed and formatted, so "
                // 12.3 " becomes "12.30".
                if (obj.has("VARMargin")) {
                    if (obj.getString("VARMargin").equals("") || obj.getString("VARMargin").equals("null") || obj.getString("VARMargin").equals(null)) {
                        exchange.setVarMargin("0.00");
                    } else {
                        exchange.setVarMargin(formatter.format(Double.parseDouble(obj.getString("VARMargin").trim())));
                    }
                }
                if (obj.has("MTMMargin")) {
                    if (obj.getString("MTMMargin").equals("") || obj.getString("MTMMargin").equals("null") || obj.getString("MTMMargin").equals(null)) {
                        exchange.setMtmMargin("0.00");
                    } else {
                        exchange.setMtmMargin(formatter.format(Double.parseDouble(obj.getString("MTMMargin").trim())));
                    }
                }
                if (obj.has("SpanMargin")) {
                    if (obj.getString("SpanMargin").equals("") || obj.getString("SpanMargin").equals("null") || obj.getString("SpanMargin").equals(null)) {
                        exchange.setSpanMargin("0.00");
                    } else {
                        exchange.setSpanMargin(formatter.format(Double.parseDouble(obj.getString("SpanMargin").trim())));
                    }
                }
                if (obj.has("MVMMargin")) {
                    if (obj.getString("MVMMargin").equals("") || obj.getString("MVMMargin").equals("null") || obj.getString("MVMMargin").equals(null)) {
                        exchange.setMvmMargin("0.00");
                    } else {
                        exchange.setMvmMargin(formatter.format(Double.parseDouble(obj.getString("MVMMargin").trim())));
                    }
                }
                if (obj.has("TotalMargin")) {
                    if (obj.getString("TotalMargin").equals("") || obj.getString("TotalMargin").equals("null") || obj.getString("TotalMargin").equals(null)) {
                        exchange.setTotMargin("0.00");
                    } else {
                        exchange.setTotMargin(formatter.format(Double.parseDouble(obj.getString("TotalMargin").trim())));
                    }
                }
                // Every row of the second array is added, even a row that has none of these keys.
                this.exchangeItems.add(exchange);
            }

            // Sent only after both arrays are parsed, so handler sees utilItems, exchangeItems and
            // selectedIndex from the same reply.
            this.handler.sendEmptyMessage(1);

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);

            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },
                    100);


        }
    }

    // Runs on a worker thread started by the switch or the date callback. It disables the date
    // field and switch on the main thread and builds the thirteen named MoClientSnapShot
    // parameters, with the date field's text as the transaction date and Constants.TerminalCode as
    // ClientCode. It then calls initiateSerViceCall, which blocks until the service replies.
    public void refreshmethod() {
        try {

            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            dateField.setEnabled(false);
                            refreshSwitch.setEnabled(false);

                        }
                    },
                    0);
            // Same reset of the two Constants refresh markers as in refreshValue.
            Constants.Refresh = "Clear";
            Constants.RefreshM = "Clear";
            progressBar.setVisibility(View.VISIBLE);


            String lcinmSql = "";
            // Same five-part, '|'-joined p_sql as refreshValue: firm number, user ID, data string,
            // financial years, then the firm number again.
            lcinmSql = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
            final PropertyInfo[] info = new PropertyInfo[13];
            for (int jj = 0; jj < 13; jj++) {
                info[jj] = new PropertyInfo();
            }
            info[0].setName("p_UserId");
            info[0].setValue("LDBO");
            info[1].setName("p_UserPass");
            info[1].setValue("SERVICE_PASSWORD_PLACEHOLDER");
            info[2].setName("p_ConnectionString");
            info[2].setValue(Constants.IsRakshak);
            info[3].setName("p_DataString");
            info[3].setValue("~forgetme");
            info[4].setName("p_TransactionDate");
            info[4].setValue(dateField.getText().toString());
            info[5].setName("ClientCode");
            info[5].setValue(Constants.TerminalCode);
            info[6].setName("p_BranchCode");
            info[6].setValue(Constants.ConBranchId);
            info[7].setName("ComputerName");
            info[7].setValue("");
            info[8].setName("Includespan");
            info[8].setValue(true);
            info[9].setName("UseFoQuery");
            info[9].setValue(false);
            info[10].setName("p_Called");
            info[10].setValue("%@T^S-S(*&%");
            info[11].setName("p_Type");
            info[11].setValue("S");
            info[12].setName("p_sql");
            info[12].setValue(lcinmSql);
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                        }
                    },
                    1000);

            // Any exception thrown here, including one from initiateSerViceCall, lands in the
            // catch below, which logs it with an empty tag and hides the spinner after 100 ms.
            initiateSerViceCall("MoClientSnapShot", info);


        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },
                    100);
            Log.d("", e.toString());

        }


    }

    // Blocks the calling thread on the SOAP call. A reply matching the HTTP 500 text, an empty
    // reply, the socket timeout text, or one containing the host-resolution message counts as a
    // connection failure; any other reply is forwarded to rakHandler for storing and parsing.
    private void initiateSerViceCall(String method, PropertyInfo[] infoPropertyArrray) {


        String r = AndroidUtils.callWebService(method, infoPropertyArrray);
        if (r.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || r.trim().equals("") || r.trim().equals("java.net.SocketTimeoutException") || r.trim().contains("No address associated with hostname")) {
            // On failure the controls are enabled again after one second and a non-cancelable
            // alert is shown. Its OK button hides the spinner, sets Constants.ConIniLogSet to
            // "yes" and enables the controls once more.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            try {
                                refreshSwitch.setEnabled(true);
                                dateField.setEnabled(true);
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Cannot Connect to Server");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Constants.ConIniLogSet = "yes";
                                        dateField.setEnabled(true);
                                        refreshSwitch.setEnabled(true);
                                    }
                                });
                                alertDialog.show();


                            } catch (Exception e) {
                                MyApplication.getInstance().trackException(e);
                                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        100);

                                e.getMessage();

                            }


                        }

                    },
                    1000);


        } else {

            // rakHandler exists once onCreateView has run, and the message is queued on the main
            // looper it was created on.
            Message msg = new Message();
            msg.obj = r;
            new Handler(Looper.getMainLooper());
            rakHandler.sendMessage(msg);
        }

    }


    // The click listener is attached here, using the dateField that onCreateView already found,
    // which the fragment lifecycle calls before this method.
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the field stops a second tap from opening another picker;
                // showDatePicker enables it again after one second.
                dateField.setEnabled(false);
                showDatePicker();
            }
        });
    }

    private void showDatePicker() {
        // Passes today's date under the "year", "month" and "day" argument keys, with a zero-based
        // month, and registers dateSetCallback to receive the chosen date.
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender;
        calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        calender.setTimeInMillis(Long.valueOf(System.currentTimeMillis()));

        // Constants.ConUpDt is cleared each time the picker opens.
        Constants.ConUpDt = "";
        date.setCallBack(dateSetCallback);
        date.show(getFragmentManager(), "Date Picker");
        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    public void run() {
                        dateField.setEnabled(true);

                    }
                },
                1000);


    }

    // Each time the fragment resumes, a ten-parameter OptionHistory request is sent with
    // Constants.LD_UID as cOperator, the firm, financial year, branch and data string from
    // Constants, menu level "Query Data" and menu "Utilization Tab".
    public void onResume() {
        super.onResume();
        final PropertyInfo[] info = new PropertyInfo[10];
        for (int j = 0; j < 10; j++) {
            info[j] = new PropertyInfo();
        }
        info[0].setName("lcFirmnumber");
        info[0].setValue(Constants.ConLDFirmNum);

        info[1].setName("cOperator");
        info[1].setValue(Constants.LD_UID);

        info[2].setName("cMenuLevelname");
        info[2].setValue("Query Data");

        info[3].setName("cMenuname");
        info[3].setValue("Utilization Tab");

        info[4].setName("nAspuniqueid");
        info[4].setValue(0);

        info[5].setName("NACCESSEDFROM");
        info[5].setValue(5);

        info[6].setName("cLogincomputer");
        info[6].setValue("");

        info[7].setName("lcDataString");
        info[7].setValue(Constants.LD_ConStr);

        info[8].setName("lcFinancialYear");
        info[8].setValue(Constants.ConLDFinYrs);

        info[9].setName("lcBranchId");
        info[9].setValue(Constants.ConBranchId);

        initiateSerViceCall1("OptionHistory", info);

    }

    // Shows the spinner, then makes the call on a new thread so onResume returns at once. Every
    // outcome hides the spinner again through a 10 ms post to the main looper.
    private void initiateSerViceCall1(String string, PropertyInfo[] info) {

        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @SuppressLint("Range")
            public void run() {
                try {

                    String r = AndroidUtils.callWebService(string, info);
                    Message msg = new Message();
                    msg.obj = r;
                    handleFileResponse(r);
                } catch (final Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new android.os.Handler(Looper.getMainLooper())
                            .postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                                            progressBar.setVisibility(View.INVISIBLE);

                                        }
                                    }, 10);
                }
            }

            private void handleFileResponse(String r) {

                try {
                    // A reply containing the text "99" anywhere counts as success and only hides
                    // the spinner. Any other reply also shows "Option History Failed", but only
                    // while getContext still returns a context.
                    if (r.contains("99")) {
                        new android.os.Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new Runnable() {
                                            public void run() {

                                                progressBar.setVisibility(progressBar.INVISIBLE);

                                            }
                                        }, 10);

                    } else {


                        new android.os.Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                if (getContext() != null) {
                                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                                }
                                                progressBar.setVisibility(progressBar.INVISIBLE);

                                            }
                                        }, 10);
                    }


                } catch (Exception e) {

                    e.getMessage();
                    new android.os.Handler(Looper.getMainLooper())
                            .postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(progressBar.INVISIBLE);

                                        }
                                    }, 10);

                }

            }


        });
        thread.start();

    }

    static {
        DATE_PICKER_ID = 0;
    }
}
