/*
 * Shows a client's depository entries in a list, read from the JSON string held in
 * Constants.ClmDpDetails. onCreate starts a worker thread. If that string is empty, the thread
 * posts an error alert to the main looper. Otherwise it passes the string to jsonParsing, which
 * fills dpList and sends message 1 to the main-thread handler. The handler then wraps dpList in a
 * CustAdaDpDetails adapter and binds it to dpListView, so dpList is written on the worker thread
 * and only read after that signal. The action bar shows the signed-in name, and showPopup offers a
 * way back to LDMenus or a confirmed logout.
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
import com.dramerio.CustAdapter.CustAdaDpDetails;
import com.dramerio.CustAdapter.DpGetset;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMasterDpDetails extends AppCompatActivity {
    ListView dpListView;
    /**
     * Replaced with a new list on each jsonParsing call; the handler reads it only after message
     * 1, which is sent once the whole array has been added.
     */
    List<DpGetset> dpList;
    CustAdaDpDetails dpAdapter;
    /**
     * Keys read from each element of the "GT" array; each maps to one DpGetset setter in
     * jsonParsing, and a missing or blank key gives that field a single space.
     */
    final String dpCodeKey = "CDPCODE";
    final String dpIdKey = "CDPID";
    final String powerOfAttorneyKey = "CPOWEROFATTORNEY";
    final String defaultKey = "CLDDEFAULT";
    final String firmBeneficiaryKey = "CFIRMBENIFICIARY";
    final String restrictOutgoingKey = "CRESTRICTOUTGOING";
    /**
     * Assigned in onCreate on the main thread, so its handleMessage runs there and may touch
     * dpListView; the worker thread only sends message 1 through it.
     */
    public Handler handler = null;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public String MyPREFERENCES = "LoginPref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master_dp_details);
        dpListView = findViewById(R.id.listDp);

        // Parsing runs off the main thread; the thread starts once handler is assigned below.
        Thread thread = new Thread()
        {
            @Override
            public void run() {


        try {
            // Constants.ClmDpDetails is shared static state that this screen only reads; an empty
            // string means there is nothing to parse, so the user gets the error alert and the
            // list stays empty.
            final String DpValue = Constants.ClmDpDetails;

            //******************************** ClmDpDetails Start****************************
            if (DpValue.equals("")) {
                // This local Handler on the main looper shadows the field and lets the worker
                // thread show the dialog on the UI thread, 500 ms later. The dialog cannot be
                // dismissed with back or an outside touch, only with OK, whose listener does
                // nothing beyond closing it.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterDpDetails.this).create();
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
                jsonParsing(DpValue);
            }
        } catch (Exception ex) {
            // Exceptions here are swallowed, so the screen stays with no list and no alert.
            ex.getMessage();
        }

            }
        };
        //******************************* ClmDpDetails End*******************************
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Only what == 1 is handled; it arrives after dpList is complete, so the adapter
                // gets every parsed row.
                if (msg.what == 1) {
                    try {

                        dpAdapter = new CustAdaDpDetails(ClientMasterDpDetails.this, dpList);
                        dpListView.setAdapter(dpAdapter);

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



    // parsing DP details json
    private void jsonParsing(String json) {

        // Expects an object whose "GT" key holds an array of row objects, e.g. {"GT":[{"CDPCODE":"
        // A1 ","CDPID":"7"}]}. A malformed string or a missing "GT" throws JSONException, which is
        // caught below, so neither a list nor an alert appears.
        try {
            JSONObject jsonObject_1 = new JSONObject(json);
            JSONArray jsonArray = jsonObject_1.getJSONArray("GT");
            dpList = new ArrayList<DpGetset>();

            // An empty array skips the loop and the handler message and shows "No Record Found"
            // after 1000 ms instead.
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    DpGetset dpGetset = new DpGetset();
                    JSONObject json_data = jsonArray.getJSONObject(i);


                    // A value is kept, trimmed, only when the key exists, is not blank after
                    // trimming and is not the text "null", which org.json's getString returns for
                    // a JSON null. Otherwise the field is set to a single space. Example: " A1 "
                    // gives "A1"; "", "   " or null give " ".
                    if (json_data.has(dpCodeKey) && !json_data.getString(dpCodeKey).trim().equals("") && !json_data.getString(dpCodeKey).equals("null") && !json_data.getString(dpCodeKey).equals(null)) {
                        dpGetset.set_DpCode(json_data.getString(dpCodeKey).trim());
                    } else {
                        dpGetset.set_DpCode(" ");
                    }
                    // The same rule applies to the remaining five keys, so every row gets all six
                    // fields set before it is added.
                    if (json_data.has(dpIdKey) && !json_data.getString(dpIdKey).trim().equals("") && !json_data.getString(dpIdKey).equals("null") && !json_data.getString(dpIdKey).equals(null)) {
                        dpGetset.set_DpId(json_data.getString(dpIdKey).trim());
                    } else {
                        dpGetset.set_DpId(" ");
                    }
                    if (json_data.has(powerOfAttorneyKey) && !json_data.getString(powerOfAttorneyKey).trim().equals("") && !json_data.getString(powerOfAttorneyKey).equals("null") && !json_data.getString(powerOfAttorneyKey).equals(null)) {
                        dpGetset.set_Poa(json_data.getString(powerOfAttorneyKey).trim());
                    } else {
                        dpGetset.set_Poa(" ");
                    }
                    if (json_data.has(defaultKey) && !json_data.getString(defaultKey).trim().equals("") && !json_data.getString(defaultKey).equals("null") && !json_data.getString(defaultKey).equals(null)) {
                        dpGetset.set_Default(json_data.getString(defaultKey).trim());
                    } else {
                        dpGetset.set_Default(" ");
                    }
                    if (json_data.has(firmBeneficiaryKey) && !json_data.getString(firmBeneficiaryKey).trim().equals("") && !json_data.getString(firmBeneficiaryKey).equals("null") && !json_data.getString(firmBeneficiaryKey).equals(null)) {
                        dpGetset.set_FirmBenf(json_data.getString(firmBeneficiaryKey).trim());
                    } else {
                        dpGetset.set_FirmBenf(" ");
                    }
                    if (json_data.has(restrictOutgoingKey) && !json_data.getString(restrictOutgoingKey).trim().equals("") && !json_data.getString(restrictOutgoingKey).equals("null") && !json_data.getString(restrictOutgoingKey).equals(null)) {
                        dpGetset.set_RestrictoutGng(json_data.getString(restrictOutgoingKey).trim());
                    } else {
                        dpGetset.set_RestrictoutGng(" ");
                    }
                    // If a later element is not an object, getJSONObject throws. That ends the
                    // loop through the catch below: rows added so far stay in dpList, but the
                    // handler is never signalled.
                    dpList.add(dpGetset);

                }

                // Sent from the worker thread; handleMessage then builds the adapter on the main
                // thread.
                handler.sendEmptyMessage(1);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterDpDetails.this).create();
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
     * Inflates menu_main, but onPrepareOptionsMenu clears it and inflates user_profile before the
     * menu is shown, so the action bar ends up with the user_profile items.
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

        // Clearing first keeps repeated calls from stacking duplicate items. The title is rebuilt
        // from Constants.UserName on every call, so a changed name appears the next time the menu
        // is prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);

    }
    /**
     * Not an Activity callback: showPopup calls it on the popup's menu. It clears and re-inflates
     * menu_main, hides the refrr item, and shows logout only when Constants.IsSingleLogin is
     * exactly "YES". showPopup ignores the returned value.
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

        // The popup is anchored to v. Its final items come from onPrepareOptionsMenu2, which
        // clears what the inflate below adds and inflates menu_main again.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LDMenus in this
                // task, this screen included, instead of adding another screen on top.
                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(ClientMasterDpDetails.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (item.getItemId() == R.id.logout) {
                    // Logout asks for confirmation first; NO only closes the dialog, and
                    // setCancelable(false) means back cannot dismiss it.
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterDpDetails.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Logout clears the "MyPass" preferences file, not MyPREFERENCES, and
                            // resets the shared Constants fields; the login screen opens in a new
                            // task that replaces the earlier screens.
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPass", MODE_PRIVATE);
                            sharedPreferences.edit().clear().commit();


                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ClientMasterDpDetails.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ClientMasterDpDetails.this, New_LD_Login_Screen.class);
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
