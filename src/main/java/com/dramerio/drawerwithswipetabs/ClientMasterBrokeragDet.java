/*
 * Shows a client's brokerage rates per exchange. onCreate starts a worker thread that reads the
 * JSON text held in Constants.ClmBrockerageDetails. jsonParsing turns each element of its "GT"
 * array into a BrockGetset row in brokerageList, then a main-thread Handler binds that list to the
 * ListView through CustAdaClmBrockDet. Tapping a row opens a dialog that reformats that row's
 * futures, options, currency and one-side values. Empty input or an empty array is reported in an
 * alert posted to the main looper, because UI work must run on the main thread. The popup menu
 * offers a jump to LDMenus or a confirmed logout that clears stored preferences and restarts at
 * the login screen.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.BrockGetset;
import com.dramerio.CustAdapter.CustAdaClmBrockDet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMasterBrokeragDet extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    /**
     * Filled on the worker thread by jsonParsing and read on the main thread by the handler and
     * onItemClick. Each parse replaces it with a fresh list. It stays null if parsing fails before
     * that point, for example when the "GT" key is missing.
     */
    List<BrockGetset> brokerageList;
    CustAdaClmBrockDet brokerageAdapter;
    /**
     * Field names looked up in every element of the "GT" array. The percent and minimum keys hold
     * numbers. Exchange, delivery and one-side are stored as trimmed text.
     */
    final String exchangeKey="CEXCHANGE";
    final String delPercentKey="NDELPERCENT";
    final String delMinKey="NDELMIN";

    final String deliveryKey="DELIVERY";

    final String jobPercentKey="NJOBBPERCENT";
    final String jobMinKey="NJOBBMIN";

    final String futPercentKey="NFUTPERCENT";
    final String futMinKey="NFUTMIN";
    final String optPercentKey="NOPTPERCENT";
    final String optMinKey="NOPTMIN";

    final String curFutPercentKey="NCURFUTPERCENT";
    final String curFutMinKey="NCURFUTMIN";
    final String curOptPercentKey="NCUROPTPERCENT";
    final String curOptMinKey="NCUROPTMIN";
    final String oneSideKey="ONESIDE";
    /**
     * Created in onCreate before the worker thread starts. jsonParsing, running on that thread,
     * sends message 1 through it so the adapter is set on the main thread.
     */
    public Handler handler = null;

    /**
     * Fixes six decimal places, and through Locale.US symbols a '.' separator whatever the device
     * locale, so the strings it produces can be read back by Double.parseDouble in onItemClick.
     * For example, 0.05 becomes "0.050000" and 12.3456789 becomes "12.345679".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));


    public String MyPREFERENCES = "LoginPref" ;

    /**
     * Sets up the list and its click listener, builds the worker thread and the handler, and only
     * then starts the thread, so the handler field is assigned by the time jsonParsing sends to
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master_brokerag_det);
        listView=(ListView)findViewById(R.id.listBrock);
        listView.setOnItemClickListener(this);

        Thread brThread=new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // The JSON is taken from a static field rather than fetched here. If that
                    // field is null, equals throws and the catch below drops it, leaving an empty
                    // list with no alert.
                    String data= Constants.ClmBrockerageDetails;
                    if(data.equals(""))
                    {
                        // An empty string means nothing was loaded. The alert is posted to the
                        // main looper after 500 ms because this code runs on the worker thread. It
                        // is not cancelable and its OK button only dismisses it, leaving the
                        // screen with an empty list.
                        Handler han=new Handler(Looper.getMainLooper());
                        han.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterBrokeragDet.this).create();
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
                    else
                    {
                        // On success jsonParsing itself notifies the handler; nothing else happens
                        // on this thread afterward.
                        jsonParsing(data);
                    }
                }
                catch (Exception e)
                {
                    // The message is read and dropped, so a failure here leaves the list empty
                    // with no feedback.
                    e.getMessage();
                }
            }
        };
        // Constructed on the main thread inside onCreate, so the handler is tied to the main
        // looper and handleMessage runs where views may be touched.
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // What 1 is the only code jsonParsing sends, and it is sent only after
                // brokerageList holds every parsed row.
                if (msg.what==1)
                {
                    try
                    {
                        // The adapter is built over the same list instance, so positions later
                        // passed to onItemClick index brokerageList directly.
                        brokerageAdapter=new CustAdaClmBrockDet(ClientMasterBrokeragDet.this,brokerageList);
                        listView.setAdapter(brokerageAdapter);
                    }
                    catch (Exception e)
                    {
                        // The posted runnable is empty, so an adapter failure shows nothing to the
                        // user.
                        Handler han=new Handler(Looper.getMainLooper());
                        han.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                            }
                        }, 100);
                    }
                }
            }
        };
        // Started last so that handler is already assigned when jsonParsing runs on this thread.
        brThread.start();
    }

    /**
     * Runs on the worker thread. Parses the object, reads its "GT" array and maps each element to
     * one BrockGetset in array order, defaulting missing values. Any exception, including a
     * non-numeric percent or minimum value, aborts the whole parse in the catch below, so no
     * message is sent and no rows appear.
     */
    private void jsonParsing(String myJsonResponse)
    {
        try
        {
            JSONObject jsonObject=new JSONObject(myJsonResponse);
            // getJSONArray throws when "GT" is absent or not an array, which lands in the outer
            // catch.
            JSONArray myJsonArray=jsonObject.getJSONArray("GT");
            brokerageList=new ArrayList<>();
            if (myJsonArray.length()!=0)
            {
                for(int i=0; i<myJsonArray.length(); i++)
                {
                    //--Play loop until jsonArray size--
                    BrockGetset pgSet=new BrockGetset();
                    JSONObject jsonData=myJsonArray.getJSONObject(i);
                    //--EXCH
                    if(jsonData.has(exchangeKey) && !jsonData.getString(exchangeKey).trim().equals("") && !jsonData.getString(exchangeKey).equals("null") && !jsonData.getString(exchangeKey).equals(null))
                    {
                        pgSet.set_Exch(jsonData.getString(exchangeKey).trim());
                    }
                    else
                    {
                        pgSet.set_Exch(" ");
                    }

                    //--DEL PERCENTAGE
                    if(jsonData.has(delPercentKey) && !jsonData.getString(delPercentKey).trim().equals("") && !jsonData.getString(delPercentKey).equals("null") && !jsonData.getString(delPercentKey).equals(null))
                    {
                        // The number is reparsed and normalised to six places, e.g. "0.05" becomes
                        // "0.050000" and "2" becomes "2.000000". Text that is not a number throws
                        // NumberFormatException and ends the parse for all rows.
                        pgSet.set_DelPer(decimalFormat.format(Double.parseDouble(jsonData.getString(delPercentKey).trim())));
                    }
                    else
                    {
                        // Numeric fields default to zero in the same six-place form, so
                        // onItemClick can still parse them.
                        pgSet.set_DelPer("0.000000");
                    }

                    //--DELIVERY MINIMUM
                    if(jsonData.has(delMinKey) && !jsonData.getString(delMinKey).trim().equals("") && !jsonData.getString(delMinKey).equals("null") && !jsonData.getString(delMinKey).equals(null))
                    {
                        pgSet.set_DelMin(decimalFormat.format(Double.parseDouble(jsonData.getString(delMinKey).trim())));
                    }
                    else
                    {
                        pgSet.set_DelMin("0.000000");
                    }


                    //--DELIVERY
                    if(jsonData.has(deliveryKey) && !jsonData.getString(deliveryKey).trim().equals("") && !jsonData.getString(deliveryKey).equals("null") && !jsonData.getString(deliveryKey).equals(null))
                    {
                        // Delivery is kept as text and shown verbatim in the popup header.
                        pgSet.set_Delivery(jsonData.getString(deliveryKey).trim());
                    }
                    else
                    {
                        pgSet.set_Delivery(" ");
                    }

                    //--FUT PERECNTAGE
                    if(jsonData.has(futPercentKey) && !jsonData.getString(futPercentKey).trim().equals("") && !jsonData.getString(futPercentKey).equals("null") && !jsonData.getString(futPercentKey).equals(null))
                    {
                        pgSet.set_FutPer(decimalFormat.format(Double.parseDouble(jsonData.getString(futPercentKey).trim())));
                    }
                    else
                    {
                        pgSet.set_FutPer("0.000000");
                    }

                    //--FUTMIN
                    if(jsonData.has(futMinKey) && !jsonData.getString(futMinKey).trim().equals("") && !jsonData.getString(futMinKey).equals("null") && !jsonData.getString(futMinKey).equals(null))
                    {
                        pgSet.set_FutMin(decimalFormat.format(Double.parseDouble(jsonData.getString(futMinKey).trim())));
                    }
                    else
                    {
                        pgSet.set_FutMin("0.000000");
                    }

                    //--OPT PERECNTAGE
                    if(jsonData.has(optPercentKey) && !jsonData.getString(optPercentKey).trim().equals("") && !jsonData.getString(optPercentKey).equals("null") && !jsonData.getString(optPercentKey).equals(null))
                    {
                        pgSet.set_OptPer(decimalFormat.format(Double.parseDouble(jsonData.getString(optPercentKey).trim())));
                    }
                    else
                    {
                        pgSet.set_OptPer("0.000000");
                    }

                    //--OPTMIN
                    if(jsonData.has(optMinKey) && !jsonData.getString(optMinKey).trim().equals("") && !jsonData.getString(optMinKey).equals("null") && !jsonData.getString(optMinKey).equals(null))
                    {
                        pgSet.set_OptMin(decimalFormat.format(Double.parseDouble(jsonData.getString(optMinKey).trim())));
                    }
                    else
                    {
                        pgSet.set_OptMin("0.000000");
                    }

                    //--JOBBING PERCENTAGE
                    if(jsonData.has(jobPercentKey) && !jsonData.getString(jobPercentKey).trim().equals("") && !jsonData.getString(jobPercentKey).equals("null") && !jsonData.getString(jobPercentKey).equals(null))
                    {
                        pgSet.set_JobPer(decimalFormat.format(Double.parseDouble(jsonData.getString(jobPercentKey).trim())));
                    }
                    else
                    {
                        pgSet.set_JobPer("0.000000");
                    }

                    //--JOBBING MIN
                    if(jsonData.has(jobMinKey) && !jsonData.getString(jobMinKey).trim().equals("") && !jsonData.getString(jobMinKey).equals("null") && !jsonData.getString(jobMinKey).equals(null))
                    {
                        pgSet.set_JobMin(decimalFormat.format(Double.parseDouble(jsonData.getString(jobMinKey).trim())));
                    }
                    else
                    {
                        pgSet.set_JobMin("0.000000");
                    }
                    //--CUR FUT PER
                    if(jsonData.has(curFutPercentKey) && !jsonData.getString(curFutPercentKey).trim().equals("") && !jsonData.getString(curFutPercentKey).equals("null") && !jsonData.getString(curFutPercentKey).equals(null))
                    {
                        // Unlike the fields above, the currency values are stored as trimmed raw
                        // text with no reformatting or parse check, so "0.5" stays "0.5".
                        // onItemClick formats them later, and a non-numeric value there stops that
                        // popup from opening.
                        pgSet.set_CurFutPer(jsonData.getString(curFutPercentKey).trim());
                    }
                    else
                    {
                        pgSet.set_CurFutPer("0.000000");
                    }

                    //--CUR FUT MIN
                    if(jsonData.has(curFutMinKey) && !jsonData.getString(curFutMinKey).trim().equals("") && !jsonData.getString(curFutMinKey).equals("null") && !jsonData.getString(curFutMinKey).equals(null))
                    {
                        pgSet.set_CurFutMin(jsonData.getString(curFutMinKey).trim());
                    }
                    else
                    {
                        pgSet.set_CurFutMin("0.000000");
                    }

                    //--CUR OPT PER
                    if(jsonData.has(curOptPercentKey) && !jsonData.getString(curOptPercentKey).trim().equals("") && !jsonData.getString(curOptPercentKey).equals("null") && !jsonData.getString(curOptPercentKey).equals(null))
                    {
                        pgSet.set_CurOptPer(jsonData.getString(curOptPercentKey).trim());
                    }
                    else
                    {
                        pgSet.set_CurOptPer("0.000000");
                    }

                    //--CUR OPT MIN
                    if(jsonData.has(curOptMinKey) && !jsonData.getString(curOptMinKey).trim().equals("") && !jsonData.getString(curOptMinKey).equals("null") && !jsonData.getString(curOptMinKey).equals(null))
                    {
                        pgSet.set_CurOptMin(jsonData.getString(curOptMinKey).trim());
                    }
                    else
                    {
                        pgSet.set_CurOptMin("0.000000");
                    }

                    //--ONE SIDE
                    if(jsonData.has(oneSideKey) && !jsonData.getString(oneSideKey).trim().equals("") && !jsonData.getString(oneSideKey).equals("null") && !jsonData.getString(oneSideKey).equals(null))
                    {
                        pgSet.set_oneSide(jsonData.getString(oneSideKey).trim());
                    }
                    else
                    {
                        pgSet.set_oneSide(" ");
                    }

                    // Rows are appended in array order, so list position i matches element i of
                    // "GT".
                    brokerageList.add(pgSet);
                }
                // Sent once, after the loop, so the adapter is only built over the complete list.
                handler.sendEmptyMessage(1);
            }
            else
            {
                // An empty "GT" array yields a "No Record Found" alert on the main looper after
                // 1000 ms and no handler message, so the list gets no adapter.
                Handler han=new Handler(Looper.getMainLooper());
                han.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterBrokeragDet.this).create();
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
        }
        catch (Exception e)
        {
            // Parsing failures are dropped here. Rows added before the failure are never shown
            // because the handler message is not sent.
            e.getMessage();
        }
    }

    /**
     * Inflates menu_main for the first display, but onPrepareOptionsMenu below clears and replaces
     * it each time the menu is prepared.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Runs before each display of the options menu. It discards the current items, inflates
     * user_profile and titles its userInfo item with "Welcome " followed by Constants.UserName, so
     * the title reflects the value current at display time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item= menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Not a framework callback; showPopup calls it on the popup's menu. It rebuilds that menu from
     * menu_main, always hides refrr, and shows logout only when Constants.IsSingleLogin is exactly
     * "YES", case-sensitive. showPopup ignores its return value.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item= menu.findItem(R.id.logout);
        MenuItem itemss= menu.findItem(R.id.refrr);
        itemss.setVisible(false);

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
     * Takes the view the popup anchors to. The item listener is set before the menu is built:
     * menuss opens LDMenus and logout asks for confirmation first.
     */
    public void showPopup(View v)
    {
        //v is the current view which you may get using findViewById()
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                if(item.getItemId()==R.id.menuss)
                {
                    Intent sim = new Intent(ClientMasterBrokeragDet.this, LDMenus.class);
                    // With CLEAR_TOP, if LDMenus is already in the back stack, the activities
                    // above it, including this one, are finished instead of a second copy being
                    // stacked.
                    sim.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(sim);
                }
                else if(item.getItemId()==R.id.logout)
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterBrokeragDet.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //--Do nothing--
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //--clear preferences
                            SharedPreferences pref = getSharedPreferences("MyPass", Context.MODE_PRIVATE);
                            // commit writes the cleared "MyPass" preferences synchronously, so
                            // they are gone before the login screen starts. The in-memory user
                            // name and password-mode values in Constants are reset as well.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.clear();
                            editor.commit();
                            Constants.UserName="Welcome Guest";
                            Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ClientMasterBrokeragDet.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            //--going to login screen--
                            Intent login = new Intent(ClientMasterBrokeragDet.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK removes every activity of the current task,
                            // so back from the login screen cannot return here.
                            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(login);
                        }
                    });
                    alertDialog.show();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // This call clears the menu just inflated and rebuilds it, so the item visibility shown in
        // the popup is decided there.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Opens a detail dialog for the tapped row. Because the adapter was built over brokerageList,
     * position indexes that list directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // A custom-themed, titleless dialog that the user can dismiss with back.
            final Dialog dialog = new Dialog(ClientMasterBrokeragDet.this, R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_clientbrok_detailview);
            TextView lblExch=(TextView)dialog.findViewById(R.id.lblExch);
            TextView lblDel=(TextView)dialog.findViewById(R.id.lblDel);
            TextView txtFutPer=(TextView)dialog.findViewById(R.id.txtfutper);
            TextView txtFutMin=(TextView)dialog.findViewById(R.id.txtfutmin);
            TextView txtOptPer=(TextView)dialog.findViewById(R.id.txtoptper);
            TextView txtOptMin=(TextView)dialog.findViewById(R.id.txtoptmin);
            TextView txtCurFutPer=(TextView)dialog.findViewById(R.id.txtcurfutper);
            TextView txtCurFutMin=(TextView)dialog.findViewById(R.id.txtcurfutmin);
            TextView txtCurOptPer=(TextView)dialog.findViewById(R.id.txtcuroptper);
            TextView txtCurOptMin=(TextView)dialog.findViewById(R.id.txtcuroptmin);
            TextView txtOneSide=(TextView)dialog.findViewById(R.id.txtoneside);

            //--Setting value to pop-up fields
            final BrockGetset objBrockbeen=brokerageList.get(position);
            // Tells the adapter which row was tapped, before the dialog fields are filled.
            brokerageAdapter.setSelectedIndex(position);
            //--Exch
            lblExch.setText(objBrockbeen.get_Exch());
            lblDel.setText(objBrockbeen.get_Delivery());
            //--futures
            txtFutPer.setText(" : "+decimalFormat.format(Double.parseDouble(objBrockbeen.get_FutPer()))+"");
            txtFutMin.setText(" : "+decimalFormat.format(Double.parseDouble(objBrockbeen.get_FutMin()))+"");
            //--Options
            txtOptPer.setText(" : "+decimalFormat.format(Double.parseDouble(objBrockbeen.get_OptPer()))+"");
            txtOptMin.setText(" : "+decimalFormat.format(Double.parseDouble(objBrockbeen.get_OptMin()))+"");
            //--Currency fut
            txtCurFutPer.setText(" : "+ decimalFormat.format(Double.parseDouble(objBrockbeen.get_CurFutPer()))+"");
            txtCurFutMin.setText(" : "+ decimalFormat.format(Double.parseDouble(objBrockbeen.get_CurFutMin()))+"");
            //--Currency opt
            txtCurOptPer.setText(" : "+decimalFormat.format(Double.parseDouble(objBrockbeen.get_CurOptPer()))+"");
            txtCurOptMin.setText(" : "+decimalFormat.format(Double.parseDouble(objBrockbeen.get_CurOptMin()))+"");
            //--One side
            txtOneSide.setText(" : "+ objBrockbeen.get_oneSide());
            dialog.show();
        }
        catch (Exception e)
        {
            // Any failure, such as a currency value that is not a number, ends here before
            // dialog.show, so nothing opens.
            e.getMessage();
        }
    }
}
