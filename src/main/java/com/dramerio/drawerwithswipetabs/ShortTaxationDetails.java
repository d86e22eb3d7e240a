/*
 * Loads a short/long-term taxation report from the JSON string in Constants.shortlongTaxation and
 * shows it as a filterable list. onCreate wires the views, creates a main-thread Handler and
 * starts a worker thread that runs jsonParsing. jsonParsing fills details and sends message 1, and
 * the Handler then builds the adapter and hides the spinner. An empty "GT" array shows a "No
 * Record Found" dialog instead, and parse errors are tracked and hide the spinner. Popup menus
 * offer navigation and a logout that clears stored preferences, and back returns to ShortLongTerm.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdapShortTaxation;
import com.dramerio.CustAdapter.CustShortTaxationDetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortTaxationDetails extends AppCompatActivity
{
/**
 * Header labels for the two reports; the active label is coloured orange and the other white.
 */
LinearLayout shortTermLayout,taxationLayout;
    TextView shortLongText,taxationText;
    ProgressBar progressBar;
    EditText searchEdit;

    ImageView userProfileImage;
    /**
     * Written by jsonParsing on the worker thread and read on the main thread in handleMessage; it
     * is assigned only when the "GT" array is non-empty, so it stays null otherwise.
     */
    List<CustShortTaxationDetSet> details;
    /**
     * Stays null until message 1 is handled, so any filtering before the data loads hits a
     * NullPointerException that the search listener catches.
     */
    CustAdapShortTaxation adapter;

    /**
     * Must exist before the worker thread starts, because jsonParsing posts message 1 to it.
     */
    public Handler handler = null;
    int index = 0;

    ListView listView = null;


    /**
     * These strings equal the literal keys that jsonParsing reads from each row.
     */
    final String  totalBuyValueKey="NTOTALBUYVALUE";
    final String  totalSellValueKey="NTOTALSELLVALUE";

    final String  overallGainLossKey="NOVERALLREALIZEDGAINLOSS";
    final String  taxableGainKey="NTOTALTAXABLEGAIN";

    DecimalFormat formatter = new DecimalFormat("0.00");



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_taxation_details);


        shortTermLayout=findViewById(R.id.llShortTerm);
        taxationLayout=findViewById(R.id.llTaxation);

        shortLongText=findViewById(R.id.txtShortLong);
        taxationText=findViewById(R.id.txtTaxation);

        listView = findViewById(R.id.lstGDList);

        userProfileImage=findViewById(R.id.userPro);

        progressBar = findViewById(R.id.pbGCNOSR);

        // MULTIPLY tints the spinner's indeterminate drawable toward the given cyan rather than
        // replacing its colours.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        // Orange marks the taxation view as the one currently shown.
        taxationText.setTextColor(this.getColor(R.color.orange));

        searchEdit=findViewById(R.id.search);


        userProfileImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PopupMenu popup = new PopupMenu(ShortTaxationDetails.this, view);
                //inflate menu

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());

                // onPrepareOptionsMenu clears the menu inflated just above, inflates user_profile
                // again and sets the userInfo title to "Welcome " plus the user name.
                onPrepareOptionsMenu(popup.getMenu());

                popup.show();
            }
        });

        shortLongText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {

                    // Swaps the highlight to the short/long label before leaving for the other
                    // report.
                    shortLongText.setTextColor(ShortTaxationDetails.this.getColor(R.color.orange));
                    taxationText.setTextColor(ShortTaxationDetails.this.getColor(R.color.white));

                    Intent shortLongIntent = new Intent(ShortTaxationDetails.this,ShortLongTermReport.class);
                    // CLEAR_TOP means that if ShortLongTermReport is already in the back stack,
                    // the activities above it are finished and that instance comes forward instead
                    // of a new copy stacking up.
                    shortLongIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(shortLongIntent);
                }
                catch (Exception e)
                {
                    e.getMessage();
                }
            }
        });



        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                if (charSequence.toString().equals(""))
                {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try
                {
                    // The query is lowercased with the default locale before it reaches the
                    // adapter; typing "ABC" passes "abc".
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    // Runs on every edit, including deletions, so clearing the box passes an empty
                    // string to the adapter.
                    adapter.filter(text);
                }

                catch(Exception e)
                {
                    e.getMessage();
                }
            }
        });


        // The no-argument Handler binds to the Looper of the thread that creates it, which is the
        // main thread here, so handleMessage may touch views.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // What 1 is the only code handled; jsonParsing sends it once details holds every
                // parsed row.
                if (msg.what == 1)
                {
                    try
                    {
                        // A new adapter is built over the current details list on each load.
                        adapter = new CustAdapShortTaxation(ShortTaxationDetails.this,details);
                        listView.setAdapter(adapter);

                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    catch (Exception ex) {
                        ex.getMessage();
                    }
                }


            }
        };



        // Parsing runs off the main thread so the UI stays responsive; results come back through
        // handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                        // jsonParsing catches its own exceptions, so only a NullPointerException
                        // escaping it lands here.
                        jsonParsing(Constants.shortlongTaxation);

                } catch (NullPointerException er) {

                    MyApplication.getInstance().trackException(er);

                    // Views can't be changed from this worker thread, so hiding the spinner is
                    // posted to the main Looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        });

        // The spinner is shown before the thread starts and stays visible until one of the result
        // paths hides it.
        progressBar.setVisibility(View.VISIBLE);
        thread.start();
    }








    /**
     * Expects an object with a "GT" array of row objects, each mapped to a
     * CustShortTaxationDetSet. A missing "GT" or malformed JSON throws JSONException, which the
     * outer catch tracks before hiding the spinner.
     */
    private void jsonParsing(String json)
    {
        try
        {
            JSONObject jsonobject =new JSONObject(json);

            JSONArray jsonarray = jsonobject.getJSONArray("GT");

            int strlength = jsonarray.length();

            // Parsed amounts get one decimal place: "1234.567" becomes "1234.6". Absent or blank
            // values are stored as the literal "0.00" instead.
            DecimalFormat df = new DecimalFormat("0.0");

            if(strlength != 0)
            {
                // A fresh list per parse, so rows are never appended to an earlier load.
                details = new ArrayList<>();

                for(int i=0; i<jsonarray.length();i++)
                {

                    CustShortTaxationDetSet cm= new CustShortTaxationDetSet();
                    JSONObject jsonObj = jsonarray.getJSONObject(i);

                    // org.json's getString returns the text "null" for a JSON null, which is why
                    // "null" is treated the same as an empty caption.
                    if (jsonObj.has("CCAPTION")) {
                        if (jsonObj.getString("CCAPTION").equals("") || jsonObj.getString("CCAPTION").equals("null") || jsonObj.getString("CCAPTION").equals(null)) {
                            cm.setCaption("");
                        } else {
                            cm.setCaption(jsonObj.getString("CCAPTION").trim());
                        }
                    } else {
                        cm.setCaption("");
                    }



                    if (jsonObj.has("NOVERALLREALIZEDGAINLOSS")) {
                        if (jsonObj.getString("NOVERALLREALIZEDGAINLOSS").equals("") || jsonObj.getString("NOVERALLREALIZEDGAINLOSS").equals("null") || jsonObj.getString("NOVERALLREALIZEDGAINLOSS").equals(null)) {
                            cm.setOverGainLoss("0.00");
                        } else {
                            // A non-numeric value makes parseDouble throw NumberFormatException.
                            // The outer catch then abandons the whole load, so message 1 is never
                            // sent and no list appears.
                            cm.setOverGainLoss(df.format(Double.parseDouble(jsonObj.getString("NOVERALLREALIZEDGAINLOSS").trim())));
                        }
                    } else {
                        cm.setOverGainLoss("0.00");
                    }



                    if (jsonObj.has("NTOTALBUYVALUE")) {
                        if (jsonObj.getString("NTOTALBUYVALUE").equals("") || jsonObj.getString("NTOTALBUYVALUE").equals("null") || jsonObj.getString("NTOTALBUYVALUE").equals(null)) {
                            cm.setTotBuyVal("0.00");
                        } else {
                            cm.setTotBuyVal(df.format(Double.parseDouble(jsonObj.getString("NTOTALBUYVALUE").trim())));
                        }
                    } else {
                        cm.setTotBuyVal("0.00");
                    }


                    if (jsonObj.has("NTOTALSELLVALUE")) {
                        if (jsonObj.getString("NTOTALSELLVALUE").equals("") || jsonObj.getString("NTOTALSELLVALUE").equals("null") || jsonObj.getString("NTOTALSELLVALUE").equals(null)) {
                            cm.setTotSellVal("0.00");
                        } else {
                            cm.setTotSellVal(df.format(Double.parseDouble(jsonObj.getString("NTOTALSELLVALUE").trim())));
                        }
                    } else {
                        cm.setTotSellVal("0.00");
                    }


                    if (jsonObj.has("NTOTALTAXABLEGAIN")) {
                        if (jsonObj.getString("NTOTALTAXABLEGAIN").equals("") || jsonObj.getString("NTOTALTAXABLEGAIN").equals("null") || jsonObj.getString("NTOTALTAXABLEGAIN").equals(null)) {
                            cm.setTotGain("0.00");
                        } else {
                            cm.setTotGain(df.format(Double.parseDouble(jsonObj.getString("NTOTALTAXABLEGAIN").trim())));
                        }
                    } else {
                        cm.setTotGain("0.00");
                    }

                    details.add(cm);
                }

                // Sent only after the loop finishes, so the main thread never sees a half-built
                // list.
                handler.sendEmptyMessage(1);
            }

            else if (strlength == 0)
            {
                // The worker thread has no Looper of its own, so the dialog is posted to the main
                // Looper. The one-second delay holds the spinner on screen before the alert
                // appears.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {

                        try
                        {
                            AlertDialog alertDialog = new AlertDialog.Builder(ShortTaxationDetails.this).create();
                            alertDialog.setTitle("Alert");
                            // Not cancelable, so the dialog can only be closed with OK, which also
                            // hides the spinner.
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });

                            alertDialog.show();
                        }
                        catch (Exception e)
                        {
                            // Any failure building or showing the dialog is tracked, and the
                            // spinner is still hidden so it can't spin forever.
                            MyApplication.getInstance().trackException(e);

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    }
                }, 1000);
            }
        }
        catch(Exception ex)
        {
            // Catches JSON and number-format errors from anywhere in the parse. No message is
            // sent, so the list stays empty.
            MyApplication.getInstance().trackException(ex);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }


    }








    /**
     * Shows menu_main as a popup anchored to v. Its item clicks navigate to LDMenus or ask to
     * confirm logout.
     */
    public void showPopup(View v)
    {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(this, v);

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item)
            {
                if(item.getItemId() == R.id.menuss)
                {
                    Intent i = new Intent(ShortTaxationDetails.this,LDMenus.class);
                    // CLEAR_TOP reuses an existing LDMenus in the back stack, finishing everything
                    // above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

                else if(item.getItemId() == R.id.logout)
                {
                    AlertDialog logoutDialog = new AlertDialog.Builder(ShortTaxationDetails.this).create();
                    logoutDialog.setTitle("Alert");
                    logoutDialog.setCancelable(false);
                    logoutDialog.setMessage("Are you sure you want to logout ?");
                    logoutDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogobj, int id)
                        {

                        }
                    });

                    logoutDialog.setButton2("YES", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogobj, int id)
                        {
                            // Clears every entry in the "MyPass" preferences file; commit writes
                            // synchronously before the login screen opens.
                            SharedPreferences settings = getSharedPreferences(MyPASSWORD, MODE_PRIVATE);
                            settings.edit().clear().commit();

                            // Resets the shared globals so later screens see a guest user.
                            Constants.UserName ="Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

                            Toast toast = Toast.makeText(ShortTaxationDetails.this, "Logout successfully", Toast.LENGTH_LONG);
                            toast.show();

                            Intent intent = new Intent(ShortTaxationDetails.this, New_LD_Login_Screen.class);
                            // NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh
                            // task, so back cannot return to screens from the signed-in session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });

                    logoutDialog.show();
                }
                // Returning false reports the click as not consumed for every item.
                return false;
            }
        });

        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());

        // Re-inflates menu_main and adjusts item visibility before the popup appears.
        onPrepareOptionsMenu2(popup.getMenu());

        popup.show();
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first keeps items from piling up on repeated calls. The framework also calls
        // this for the action-bar menu, so that menu shows user_profile rather than the menu_main
        // inflated in onCreateOptionsMenu.
        menu.clear();
            getMenuInflater().inflate(R.menu.user_profile, menu);

            MenuItem userInfoItem = menu.findItem(R.id.userInfo);
            userInfoItem.setTitle("Welcome " + Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Used only for the popup in showPopup. It rebuilds menu_main and then hides or shows items
     * based on global login state.
     */
    public boolean onPrepareOptionsMenu2(Menu menu)
    {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem logoutmenu = menu.findItem(R.id.logout);
        MenuItem refreshFacility = menu.findItem(R.id.refrr);

        // Refresh is always hidden on this screen.
        refreshFacility.setVisible(false);

        // Logout appears only when the global single-login flag is exactly "YES"; any other value
        // hides it.
        if(Constants.IsSingleLogin.equals("YES"))
        {
            logoutmenu.setVisible(true);
        }
        else
        {
            logoutmenu.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * Finishes this screen and opens ShortLongTerm with CLEAR_TOP, so back leads there rather than
     * to whatever launched this activity.
     */
    @Override
    public void onBackPressed()
    {

        finish();

        Intent intent = new Intent(ShortTaxationDetails.this,ShortLongTerm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Name of the preferences file that the logout path clears.
     */
    public static final String MyPASSWORD = "MyPass";

}
