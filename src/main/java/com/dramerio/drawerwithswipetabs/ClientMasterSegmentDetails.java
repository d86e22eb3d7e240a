/*
 * Lists the client's exchange segments parsed from the JSON text in Constants.ClmSegmentDetails.
 * onCreate starts a worker thread that reads the string. An empty string shows an error alert.
 * Otherwise jsonParsing builds a SegmentGetset per "GT" row into the shared segments list, then
 * sends message 1 to the main-thread handler, which attaches a CustAdaClmSegDetails adapter to the
 * ListView. Alerts from the worker are posted to the main looper. showPopup offers navigation to
 * LDMenus and a logout that clears saved preferences and restarts at the login screen.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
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
import com.dramerio.CustAdapter.CustAdaClmSegDetails;
import com.dramerio.CustAdapter.SegmentGetset;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMasterSegmentDetails extends AppCompatActivity {
    ListView listView;
    CustAdaClmSegDetails adapter;
    /**
     * Filled on the worker thread and read on the UI thread. The handoff is the message sent only
     * after the whole list is built, so the adapter never sees a half-filled list.
     */
    List<SegmentGetset> segments;

    final String exchangeKey = "CEXCHANGE";
    final String segmentKey = "CSEGMENT";
    final String activationKey = "CACTIVATION";
    final String agreementDateKey = "DAGREEMENTDATE";
    final String closureDateKey = "DCLOSUREDATE";
    final String reasonKey = "CREASONFORACTDEACT";
    /**
     * Stays null until onCreate assigns it; jsonParsing sends through it, so the worker must not
     * start before that assignment.
     */
    public Handler handler = null;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public String MyPREFERENCES = "LoginPref";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master_segment_details);

        listView= (ListView) findViewById(R.id.listSegment);
        // Reading and parsing run off the UI thread; the thread never touches views directly.
        Thread t = new Thread() {

            public void run() {
                try {
                    String res = Constants.ClmSegmentDetails;
                    // An empty string means no data; a null string would throw here and be
                    // swallowed by the catch below.
                    if(res.equals("")){
                        // AlertDialog must be built and shown on the UI thread, so it is posted to
                        // the main looper with a 500 ms delay.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterSegmentDetails.this).create();
                                final String Message = "Something went wrong.Please try Again Later";
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(Message);
                                alertDialog.setButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                alertDialog.show();
                            }
                        },500);
                    }
                    else {
                        jsonParsing(res);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        };

        // Created inside onCreate on the UI thread, this Handler binds to the main looper, so
        // handleMessage can touch the ListView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                // Message 1 is the only signal jsonParsing sends, after all rows are parsed.
                if (m.what == 1) {
                    try {
                        // A new adapter is built over the current segments list each time the
                        // signal arrives.
                        adapter = new CustAdaClmSegDetails(ClientMasterSegmentDetails.this, segments);
                        listView.setAdapter(adapter);

                    } catch (Exception e) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                            }
                        }, 100);
                    }
                }
            }
        };
        // The thread starts only after handler is assigned above, so jsonParsing can never send
        // through a null handler.
        t.start();
    }
/**
 * Runs on the worker thread. Each call replaces segments with a new list. Results reach the screen
 * only through the handler or main-looper posts.
 */
private void jsonParsing(String res){
    try {
        JSONObject jsonObj = new JSONObject(res);
        JSONArray GT = jsonObj.getJSONArray("GT");
         segments = new ArrayList<>();
       if(GT.length() != 0){
           for(int i= 0; i < GT.length();i++){
               SegmentGetset segmentGetset = new SegmentGetset();
               JSONObject e = GT.getJSONObject(i);
               // Missing, blank or "null" values are stored as a single space " ", not as "".
               // Present values are trimmed, for example " NSE " becomes "NSE".
               if (e.has(exchangeKey) && !e.getString(exchangeKey).trim().equals("") && !e.getString(exchangeKey).equals("null") && !e.getString(exchangeKey).equals(null)){
                   segmentGetset.set_Exch(e.getString(exchangeKey).trim());
               }
               else{
                   segmentGetset.set_Exch(" ");
               }
               if (e.has(segmentKey) && !e.getString(segmentKey).trim().equals("") && !e.getString(segmentKey).equals("null") && !e.getString(segmentKey).equals(null)){
                   segmentGetset.set_Segment(e.getString(segmentKey).trim());
               }
               else{
                   segmentGetset.set_Segment(" ");
               }
               if (e.has(activationKey) && !e.getString(activationKey).trim().equals("") && !e.getString(activationKey).equals("null") && !e.getString(activationKey).equals(null)){
                   segmentGetset.set_Activation((e.getString(activationKey).trim()));
               }
               else{
                   segmentGetset.set_Activation(" ");
               }
               if (e.has(agreementDateKey) && !e.getString(agreementDateKey).trim().equals("") && !e.getString(agreementDateKey).equals("null") && !e.getString(agreementDateKey).equals(null)){
                   segmentGetset.set_agreementDate((e.getString(agreementDateKey).trim()));
               }
               else{
                   segmentGetset.set_agreementDate(" ");
               }
               if (e.has(closureDateKey) && !e.getString(closureDateKey).trim().equals("") && !e.getString(closureDateKey).equals("null") && !e.getString(closureDateKey).equals(null)){
                   segmentGetset.set_closureDate((e.getString(closureDateKey).trim()));
               }
               else{
                   segmentGetset.set_closureDate(" ");
               }
               if (e.has(reasonKey) && !e.getString(reasonKey).trim().equals("") && !e.getString(reasonKey).equals("null") && !e.getString(reasonKey).equals(null)){
                   segmentGetset.set_resnForAct((e.getString(reasonKey).trim()));
               }
               else{
                   segmentGetset.set_resnForAct(" ");
               }
               // Rows are appended in "GT" array order, which is the order the list shows them.
               segments.add(segmentGetset);
           }
           // Sent once per parse, after the loop.
           handler.sendEmptyMessage(1);
       }
       else {
           // With an empty array no message is sent, so the ListView gets no adapter; the alert
           // appears after 1000 ms.
           final Handler handler = new Handler(Looper.getMainLooper());
           handler.postDelayed(new Runnable() {
               public void run() {

                   AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterSegmentDetails.this).create();
                   final String Message = "No Record Found";
                   alertDialog.setTitle("Alert");
                   alertDialog.setCancelable(false);
                   alertDialog.setMessage(Message);
                   alertDialog.setButton("OK",
                           new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                               }
                           });
                   alertDialog.show();
               }
           }, 1000);
       }
    }catch (Exception e){
        // On any parse error the handler is never signalled and the list stays without an adapter.
        e.getMessage();
    }
}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, so the greeting reflects Constants.UserName at the
        // time the menu opens.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem itm1 = menu.findItem(R.id.userInfo);
        itm1.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Not a framework callback; only showPopup calls it. It hides the refrr item and shows logout
     * only when Constants.IsSingleLogin equals "YES" exactly. The boolean result is ignored by
     * showPopup.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem itm1 = menu.findItem(R.id.logout);
        MenuItem mm = menu.findItem(R.id.refrr);
        mm.setVisible(false);
        if (Constants.IsSingleLogin.equals("YES")) {
            itm1.setVisible(true);
        } else {
            itm1.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Builds a popup of menu_main anchored to v; its listener handles only the menuss and logout
     * items.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(ClientMasterSegmentDetails.this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem ite) {
                if (ite.getItemId() == R.id.menuss) {
                    Intent in = new Intent(ClientMasterSegmentDetails.this, LDMenus.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LDMenus in the task and finishes
                    // the activities above it.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                } else if (ite.getItemId() == R.id.logout) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterSegmentDetails.this).create();
                    final String Message = "Are you sure you want to logout ?";
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(Message);
                    // NO only dismisses; the dialog cannot be cancelled any other way.
                    alertDialog.setButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // On YES, the "MyPass" prefs are wiped, the user globals are reset, and the
                    // login screen opens in a new task that replaces the earlier screens.
                    alertDialog.setButton2("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences settings = getSharedPreferences("MyPass", Context.MODE_PRIVATE);
                                    // commit writes synchronously, so the "MyPass" preferences are
                                    // empty before the login screen starts.
                                    settings.edit().clear().commit();
                                    Constants.UserName = "Welcome Guest";
                                    // These globals are reset in memory; other screens read
                                    // Constants.UserName for their greeting.
                                    Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";


                                    Toast.makeText(ClientMasterSegmentDetails.this, "Logout successfully", Toast.LENGTH_LONG).show();
                                    Intent intento = new Intent(ClientMasterSegmentDetails.this, New_LD_Login_Screen.class);
                                    // NEW_TASK with CLEAR_TASK removes every activity in the task,
                                    // so back cannot return to this screen.
                                    intento.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intento);
                                }
                            });

                    alertDialog.show();
                }
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // The menu inflated just above is cleared and re-inflated by onPrepareOptionsMenu2 before
        // its items are hidden or shown.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
}
