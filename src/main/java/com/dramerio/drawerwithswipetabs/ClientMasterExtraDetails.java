/*
 * Shows extra client details, one row per exchange and segment entry, parsed from the JSON string
 * in Constants.ClmExtraDetails. A worker thread started in onCreate posts an error alert when that
 * string is empty; otherwise it calls jsonParsing. jsonParsing builds extraList and sends message
 * 1 to the main-thread handler, which binds a CustDAdaClmExtraDet adapter to extraListView. Text
 * fields are trimmed, while the percentage is reformatted to four decimals through decimalFormat.
 * The menus and showPopup give the same welcome title, LDMenus navigation and confirmed logout as
 * ClientMasterDpDetails.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustDAdaClmExtraDet;
import com.dramerio.CustAdapter.ExtraDetGetset;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMasterExtraDetails extends AppCompatActivity {
    ListView extraListView;
    List<ExtraDetGetset> extraList;
    CustDAdaClmExtraDet extraAdapter;
    /**
     * Keys read from each "GT" element. The first three are text that falls back to a single
     * space; percentage, minimum and maximum fall back to "0.0000" when missing or blank.
     */
    final String exchangeKey="CEXCHANGE";
    final String segmentKey="CSEGMENT";
    final String descriptionKey="CDESCRIPTION";
    final String percentageKey="NPERCENTAGE";
    final String minimumKey="NMINIMUM";
    final String maximumKey="NMAXIMUM";
    /**
     * Created on the main thread in onCreate; the worker thread only sends message 1 through it,
     * and the list is bound inside handleMessage.
     */
    public Handler handler = null;
    /**
     * The pattern "0.0000" always gives exactly four decimals, e.g. 2.5 becomes "2.5000" and
     * 0.33333 becomes "0.3333". It is used only for the percentage, and only from jsonParsing on
     * the worker thread, which matters because DecimalFormat is not thread-safe.
     */
    DecimalFormat decimalFormat=new DecimalFormat("0.0000");
    public String MyPREFERENCES = "LoginPref";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master_extra_details);
        extraListView = findViewById(R.id.listExtra);

        Thread thread = new Thread(){
            @Override
            public void run() {
        try {
            // Read once on the worker thread; an empty string shows the error alert after 500 ms
            // and leaves the list empty.
            final String extraValue = Constants.ClmExtraDetails;

            //******************************** ClmExtraDetails Start****************************
            if (extraValue.equals("")) {
                // The worker thread cannot show a dialog itself, so this local Handler on the main
                // looper posts it to the UI thread. The dialog is not cancelable, and its OK
                // button only closes it.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterExtraDetails.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Something went wrong.Please try Again Later");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }, 500);
            } else {
                jsonParsing(extraValue);
            }
        } catch (Exception ex) {
            // Exceptions are swallowed here, so the screen keeps an empty list and shows no alert.
            ex.getMessage();
        }
            }
        };
            //******************************* ClmExtraDetails End*******************************
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {

                        // extraList is complete when message 1 arrives, because the worker sends
                        // it only after the loop ends.
                        extraAdapter = new CustDAdaClmExtraDet(ClientMasterExtraDetails.this, extraList);
                        extraListView.setAdapter(extraAdapter);

                    } catch (Exception w) {

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                            }
                        }, 100);
                    }
                }
            }
        };
        thread.start();
    }

    // parsing extraDetails json
    private void jsonParsing(String json) {

        // Expects {"GT":[ ...row objects... ]}. A malformed string or a missing "GT" throws
        // JSONException, which is caught below, so neither a list nor an alert appears.
        try {
            JSONObject jsonObject_1 = new JSONObject(json);
            JSONArray jsonArray = jsonObject_1.getJSONArray("GT");
            extraList = new ArrayList<ExtraDetGetset>();

            // An empty array sends no message and shows "No Record Found" after 1000 ms instead.
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExtraDetGetset extraDetGetset = new ExtraDetGetset();
                    JSONObject json_data = jsonArray.getJSONObject(i);

                    // Text fields are kept, trimmed, only when present, not blank and not the text
                    // "null", which getString returns for a JSON null; otherwise they get a single
                    // space. Example: " NSE " gives "NSE".
                    if (json_data.has(exchangeKey) && !json_data.getString(exchangeKey).trim().equals("") && !json_data.getString(exchangeKey).equals("null") && !json_data.getString(exchangeKey).equals(null)) {
                        extraDetGetset.set_Exch(json_data.getString(exchangeKey).trim());
                    } else {
                        extraDetGetset.set_Exch(" ");
                    }
                    if (json_data.has(segmentKey) && !json_data.getString(segmentKey).trim().equals("") && !json_data.getString(segmentKey).equals("null") && !json_data.getString(segmentKey).equals(null)) {
                        extraDetGetset.set_Segment(json_data.getString(segmentKey).trim());
                    } else {
                        extraDetGetset.set_Segment(" ");
                    }
                    if (json_data.has(descriptionKey) && !json_data.getString(descriptionKey).trim().equals("") && !json_data.getString(descriptionKey).equals("null") && !json_data.getString(descriptionKey).equals(null)) {
                        extraDetGetset.set_Description(json_data.getString(descriptionKey).trim());
                    } else {
                        extraDetGetset.set_Description(" ");
                    }
                    // The percentage is parsed as a double and reformatted, so "1.5" gives
                    // "1.5000". A non-numeric value throws NumberFormatException, which the outer
                    // catch swallows: the handler is never signalled and no list appears. A
                    // missing or blank value gives "0.0000".
                    if (json_data.has(percentageKey) && !json_data.getString(percentageKey).trim().equals("") && !json_data.getString(percentageKey).equals("null") && !json_data.getString(percentageKey).equals(null)) {
                        extraDetGetset.set_percentage(decimalFormat.format(Double.parseDouble(json_data.getString(percentageKey).trim())));
                    } else {
                        extraDetGetset.set_percentage("0.0000");
                    }
                    if (json_data.has(minimumKey) && !json_data.getString(minimumKey).trim().equals("") && !json_data.getString(minimumKey).equals("null") && !json_data.getString(minimumKey).equals(null)) {
                        // Minimum and maximum are only trimmed, not reformatted, so "10" stays
                        // "10", while a missing value shows as "0.0000".
                        extraDetGetset.set_min(json_data.getString(minimumKey).trim());
                    } else {
                        extraDetGetset.set_min("0.0000");
                    }
                    if (json_data.has(maximumKey) && !json_data.getString(maximumKey).trim().equals("") && !json_data.getString(maximumKey).equals("null") && !json_data.getString(maximumKey).equals(null)) {
                        extraDetGetset.set_max(json_data.getString(maximumKey).trim());
                    } else {
                        extraDetGetset.set_max("0.0000");
                    }
                    // Each row is added only after all six fields are set; a failure partway
                    // through abandons the rest of the array and the handler message.
                    extraList.add(extraDetGetset);

                }

                // Signals the main-thread handler, which builds the adapter from the finished
                // list.
                handler.sendEmptyMessage(1);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterExtraDetails.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("No Record Found");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
    /**
     * onPrepareOptionsMenu below replaces this menu_main inflation with user_profile before the
     * menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //inflate the optional menu; this adds items to the action bar
        //is is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //******************************************* Show Login Info*******************
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Clearing first avoids duplicate items on repeated calls; the title is rebuilt from
        // Constants.UserName each time the menu is prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);

    }
    /**
     * Called only from showPopup on the popup's menu. It re-inflates menu_main, hides refrr, and
     * shows logout only when Constants.IsSingleLogin equals "YES"; its return value is ignored.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem Ikab = menu.findItem(R.id.logout);
        MenuItem kab = menu.findItem(R.id.refrr);
        kab.setVisible(false);
        if (Constants.IsSingleLogin.equals("YES")){
            Ikab.setVisible(true);
        }else {
            Ikab.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }
    public void showPopup(View v) {

        // Anchored to v; onPrepareOptionsMenu2 below clears this inflation and re-inflates
        // menu_main with items hidden.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // CLEAR_TOP closes the activities above an existing LDMenus in this task, this
                // screen included.
                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(ClientMasterExtraDetails.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (item.getItemId() == R.id.logout) {
                    // The confirmation cannot be dismissed with back; NO only closes it.
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterExtraDetails.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Clears the "MyPass" preferences file. commit() writes synchronously,
                            // so the stored values are gone before the login screen starts.
                            // UserName is reset as well, and onPrepareOptionsMenu reads it for the
                            // menu title.
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPass", MODE_PRIVATE);
                            sharedPreferences.edit().clear().commit();


                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ClientMasterExtraDetails.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            // NEW_TASK with CLEAR_TASK starts the login screen in a new task and
                            // finishes this activity and the rest of its task, so back cannot
                            // return here.
                            Intent intent = new Intent(ClientMasterExtraDetails.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                // Returning false reports the click as not consumed; each branch has already done
                // its work.
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
}
