/*
 * Lists the client accounts mapped to a family login and offers a popup menu that returns to the
 * menus screen or logs out. onCreate starts a worker thread that reads the JSON text in
 * Constants.ClmFamilyGroup. jsonParsing turns each element of its "GT" array into a
 * ClmFamilyGroupGetSet in familyList and sends message 1 to handler, which binds a
 * CustAdapFamilyGroup adapter on the main thread. A blank source shows a generic error alert after
 * half a second, and an empty array shows a no-accounts alert after one second. The action bar
 * menu and the popup menu are rebuilt from different menu resources each time they are prepared.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.ClmFamilyGroupGetSet;
import com.dramerio.CustAdapter.CustAdapFamilyGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClmFamilyMaster extends AppCompatActivity{

    /**
     * Field names read from each element of the "GT" array, one per ClmFamilyGroupGetSet setter.
     */
    final String clientCodeKey = "CCLIENTCODE";
    final String clientNameKey = "CCLIENTNAME";
    final String branchCodeKey = "CBRANCHCODE";
    final String terminalCodeKey = "CTERMINALCODE";

    ListView listView;
    /**
     * Replaced by jsonParsing on the worker thread, then read by the adapter once handler receives
     * message 1.
     */
    List<ClmFamilyGroupGetSet> familyList;

    CustAdapFamilyGroup adapter;

    /**
     * Created in onCreate on the main thread, so the list binding in handleMessage runs there; it
     * is assigned before mythread starts because jsonParsing sends to it.
     */
    public Handler handler = null;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clm_family_master);

        listView = (ListView) findViewById(R.id.lstGDList);


        // Parsing runs off the main thread; alerts and list binding are posted back to the main
        // looper.
        Thread mythread = new Thread() {
            public void run() {

                try {
                    String str = Constants.ClmFamilyGroup;
                    // Any non-empty text is handed to jsonParsing; an empty string counts as a
                    // failed load and shows an alert that can only be closed with OK.
                    if (!str.equals("")) {
                        jsonParsing(str);
                    } else {

                        // The alert is posted to the main looper because dialogs cannot be shown
                        // from the worker thread.
                        Handler hand =  new Handler(Looper.getMainLooper());
                        hand.postDelayed(new Runnable() {
                            public void run() {

                                final AlertDialog alertDialog = new AlertDialog.Builder(ClmFamilyMaster.this).create();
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

                    }
                } catch (Exception ex) {
                    String str2 = ex.getMessage();

                }
            }
        };


        // Only message code 1 is acted on; each time it arrives, a new adapter is built over the
        // current familyList.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {

                        adapter = new CustAdapFamilyGroup(ClmFamilyMaster.this , familyList);
                        listView.setAdapter(adapter);


                    } catch (Exception ex) {
                        Handler hand =  new Handler(Looper.getMainLooper());
                        hand.postDelayed(new Runnable() {
                            public void run() {



                            }
                        }, 100);
                    }
                }
            }
        };
        mythread.start();



    }

    /**
     * Each of the four fields is taken when the key exists, its trimmed value is non-empty and it
     * is not the literal text "null". Otherwise name, client code and terminal code default to ""
     * and branch code to " ". Malformed JSON or a missing "GT" key throws into the catch block,
     * which leaves the list unbound and shows no alert.
     */
    private void jsonParsing(String str) {
        try {

            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("GT");

            // A fresh list on every call, so a rerun replaces the earlier rows instead of
            // appending to them.
            familyList = new ArrayList<ClmFamilyGroupGetSet>();

            if (jsonArray.length() != 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    ClmFamilyGroupGetSet bg = new ClmFamilyGroupGetSet();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    if (jsonObject1.has(clientNameKey) && !jsonObject1.getString(clientNameKey).trim().equals("") && !jsonObject1.getString(clientNameKey).equals("null") && !jsonObject1.getString(clientNameKey).equals(null)) {
                        bg.set_CName(jsonObject1.getString(clientNameKey).trim());
                    } else {
                        bg.set_CName("");
                    }
                    if (jsonObject1.has(branchCodeKey) && !jsonObject1.getString(branchCodeKey).trim().equals("") && !jsonObject1.getString(branchCodeKey).equals("null") && !jsonObject1.getString(branchCodeKey).equals(null)) {
                        bg.set_BranchCode(jsonObject1.getString(branchCodeKey).trim());
                    } else {
                        bg.set_BranchCode(" ");
                    }
                    if (jsonObject1.has(clientCodeKey) && !jsonObject1.getString(clientCodeKey).trim().equals("") && !jsonObject1.getString(clientCodeKey).equals("null") && !jsonObject1.getString(clientCodeKey).equals(null)) {
                        bg.set_ClientCode(jsonObject1.getString(clientCodeKey).trim());
                    } else {
                        bg.set_ClientCode("");
                    }
                    if (jsonObject1.has(terminalCodeKey) && !jsonObject1.getString(terminalCodeKey).trim().equals("") && !jsonObject1.getString(terminalCodeKey).equals("null") && !jsonObject1.getString(terminalCodeKey).equals(null)) {
                        bg.set_TerminalCode(jsonObject1.getString(terminalCodeKey).trim());
                    } else {
                        bg.set_TerminalCode("");
                    }

                    familyList.add(bg);
                }
                // Sent only after the loop, so the adapter is built over the complete list.
                handler.sendEmptyMessage(1);
            } else {
                // An empty array means no accounts are mapped; the alert appears after one second
                // on the main thread, and the list stays empty.
                Handler hand =  new Handler(Looper.getMainLooper());
                hand.postDelayed(new Runnable() {
                    public void run() {
                        final AlertDialog alertDialog = new AlertDialog.Builder(ClmFamilyMaster.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("No account has been mapped to your family account . Please contact your RM at Brokers place");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();

                    }
                }, 1000);
            }

        } catch (Exception exception) {
            String str2 = exception.getMessage();
        }
    }

    /**
     * Inflated once for the action bar, but onPrepareOptionsMenu clears it and inflates
     * user_profile before each display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }



    /**
     * Runs each time the options menu is about to show; the userInfo item is retitled with
     * "Welcome " followed by the current Constants.UserName.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Not a framework callback; showPopup calls it on the popup's menu. It clears and re-inflates
     * menu_main, hides the refrr item, and shows logout only when Constants.IsSingleLogin equals
     * "YES" exactly, including case.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        MenuItem item1=menu.findItem(R.id.refrr);
        item1.setVisible(false);


        if(Constants.IsSingleLogin.equals("YES"))
        {
            item.setVisible(true);

        }
        else
        {
            item.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds and shows a popup menu anchored to v. The first inflate is cleared by
     * onPrepareOptionsMenu2, so the visible items are the ones that method leaves.
     */
    public void showPopup(View v) {

        PopupMenu popupMenu = new PopupMenu(ClmFamilyMaster.this, v);

        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // menuss returns to LDMenus; CLEAR_TOP closes activities above an existing
                        // LDMenus instance in the task instead of stacking a new one.
                        if (item.getItemId() == R.id.menuss) {
                            Intent intent = new Intent(ClmFamilyMaster.this,
                                    LDMenus.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        } else if (item.getItemId() == R.id.logout) {


                            // Logout asks for confirmation first; the dialog cannot be dismissed
                            // with back or an outside tap, only with NO or YES.
                            final AlertDialog alertDialog = new AlertDialog.Builder(
                                    ClmFamilyMaster.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog
                                    .setMessage("Are you sure you want to logout ?");
                            alertDialog.setButton("NO",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });


                            alertDialog.setButton2("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            // YES wipes the stored login preferences with a
                                            // synchronous commit, resets the shared user name and
                                            // password-flow constants, then starts the login
                                            // screen.
                                            SharedPreferences settings = getSharedPreferences("MyPass", MODE_PRIVATE);
                                            settings.edit().clear().commit();
                                            Constants.UserName = "Welcome Guest";
                                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

                                            Toast.makeText(
                                                    ClmFamilyMaster.this,
                                                    "Logout successfully", Toast.LENGTH_LONG)
                                                    .show();
                                            Intent intent2 = new Intent(ClmFamilyMaster.this,
                                                    New_LD_Login_Screen.class);
                                            // NEW_TASK together with CLEAR_TASK finishes every
                                            // activity in the current task, so pressing back on
                                            // the login screen does not return here.
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent2);

                                        }
                                    });
                            alertDialog.show();
                        }
                        // Returning false reports the click as not consumed; the chosen action has
                        // already run.
                        return false;
                    }
                });

        popupMenu.getMenuInflater().inflate(R.menu.menu_main,
                popupMenu.getMenu());
        this.onPrepareOptionsMenu2(popupMenu.getMenu());

        popupMenu.show();

    }
}
