/*
 * Shows cash and futures purchase-block amounts next to their settlement dates, with a user menu
 * for navigation and logout. onCreate fills the date labels at once from the pipe-separated
 * Constants.SebiAgeingDate, then starts a worker thread that passes the cached
 * Constants.FuturePurchase JSON to jsonParsing. jsonParsing writes ten formatted amounts into the
 * NetFinaDrcr fields and then sends message 1 to handler, whose handleMessage copies them into the
 * views and hides the spinner. Empty data, an empty result array or a parse failure instead post
 * spinner or dialog changes to the main looper, because views may only be touched there.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.Constants;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class LDFuturePurchaseBlock extends AppCompatActivity {

    /**
     * Receives what == 1 from jsonParsing once all ten amounts are set; it stays null until
     * onCreate assigns it.
     */
    public Handler handler = null;
    TextView cashPayDateView, foPayinDateView, sebiAgeingDateView, nextTradeDateView;
    /**
     * Written on the worker thread by jsonParsing and read on the main thread by handleMessage.
     * Odd-numbered values go to the tb1 to tb5 labels and even-numbered ones to t1 to t5, each as
     * a two-decimal string such as "0.00" or "1250.50".
     */
    public String NetFinaDrcr_1, NetFinaDrcr_2, NetFinaDrcr_3, NetFinaDrcr_4, NetFinaDrcr_5, NetFinaDrcr_6, NetFinaDrcr_7,
            NetFinaDrcr_8, NetFinaDrcr_9, NetFinaDrcr_10;
    TextView maxNoteView;
    ProgressBar progressBar;
    ImageView userProfileImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldfuture_purchase_block);
        nextTradeDateView = (TextView) findViewById(R.id.txtNxtTradeDate);
        maxNoteView = (TextView) findViewById(R.id.maxtxt);
        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        TextView t3 = (TextView) findViewById(R.id.t3);
        TextView t4 = (TextView) findViewById(R.id.t4);
        TextView t5 = (TextView) findViewById(R.id.t5);
        TextView tb1 = (TextView) findViewById(R.id.tb1);
        TextView tb2 = (TextView) findViewById(R.id.tb2);
        TextView tb3 = (TextView) findViewById(R.id.tb3);
        TextView tb4 = (TextView) findViewById(R.id.tb4);
        TextView tb5 = (TextView) findViewById(R.id.tb5);
        TextView T1 = (TextView) findViewById(R.id.T1);
        TextView T2 = (TextView) findViewById(R.id.T2);
        TextView T3 = (TextView) findViewById(R.id.T3);
        TextView T4 = (TextView) findViewById(R.id.T4);
        TextView T5 = (TextView) findViewById(R.id.T5);
        TextView FoT1 = (TextView) findViewById(R.id.FoT1);
        TextView FoT2 = (TextView) findViewById(R.id.FoT2);
        TextView FoT3 = (TextView) findViewById(R.id.FoT3);
        TextView FoT4 = (TextView) findViewById(R.id.FoT4);
        TextView FoT5 = (TextView) findViewById(R.id.FoT5);

        String sebiAgingDate = Constants.SebiAgeingDate;
        // split takes a regular expression, so the pipe must be escaped; an unescaped "|" would
        // split between every character. The string needs at least 12 parts because indices 2 to
        // 11 are read, and fewer throws ArrayIndexOutOfBoundsException here, outside any try.
        String[] separated = sebiAgingDate.split("\\|");

        // Odd indices hold the cash dates, even indices the futures dates
        T1.setText(separated[3]);
        T2.setText(separated[5]);
        T3.setText(separated[7]);
        T4.setText(separated[9]);
        T5.setText(separated[11]);

        FoT1.setText(separated[2]);
        FoT2.setText(separated[4]);
        FoT3.setText(separated[6]);
        FoT4.setText(separated[8]);
        FoT5.setText(separated[10]);

        nextTradeDateView.setText(Constants.NextTradeDate);
        // The note names the first cash date (index 3) and the first futures date (index 2), the
        // same values shown in T1 and FoT1.
        maxNoteView.setText("Note :" + "\n" + "In case " + separated[3] + " of  Cash blocked contains a value greater than zero " +
                "then cash purchase is blocked. " +
                "\n" + "Note :" + "\n" + "In case " + separated[2] + " of Futures blocked contains a value greater than zero" +
                " then futures purchase is blocked.");
        cashPayDateView = (TextView) findViewById(R.id.cashPayDate);
        foPayinDateView = (TextView) findViewById(R.id.foPayinDate);
        sebiAgeingDateView = (TextView) findViewById(R.id.sebiAgeingDate);

        progressBar = (ProgressBar) findViewById(R.id.pgBar);
        // MULTIPLY tints the built-in spinner drawable with this colour instead of replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        userProfileImage = (ImageView) findViewById(R.id.userPro);
        // Opens a popup of the user_profile menu anchored to the avatar; no item-click listener is
        // set on this popup.
        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(LDFuturePurchaseBlock.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // onPrepareOptionsMenu clears the menu and inflates user_profile again before
                // setting the "Welcome <user>" title, so the inflate on the line above is
                // replaced.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();

            }
        });
        // Reading and parsing run off the main thread; every view change from here goes through
        // handler or a main-looper Handler.
        Thread parser = new Thread() {
            public void run() {
                try {
                    String jobj = Constants.FuturePurchase;
                    // Empty cached data means there is nothing to parse: the spinner is shown
                    // after 500 ms and no message is sent, so it keeps spinning. A null value
                    // throws here and the catch swallows it, leaving the screen unchanged.
                    if (jobj.equals("")) {

                        Handler handler2 = new Handler(Looper.getMainLooper());

                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    } else {
                        jsonParsing(jobj);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        };
        // Created before the worker thread starts, so jsonParsing always finds it. The no-argument
        // Handler binds to the looper of onCreate, which is the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Only what == 1 is acted on, and jsonParsing sends exactly that value after
                    // its loop.
                    if (msg.what == 1) {
                        // Each value appears after a "  :   " separator; for example NetFinaDrcr_2
                        // = "15.00" is shown as "  :   15.00".
                        t1.setText("  :   " + NetFinaDrcr_2);
                        t2.setText("  :   " + NetFinaDrcr_4);
                        t3.setText("  :   " + NetFinaDrcr_6);
                        t4.setText("  :   " + NetFinaDrcr_8);
                        t5.setText("  :   " + NetFinaDrcr_10);
                        tb1.setText("  :   " + NetFinaDrcr_1);
                        tb2.setText("  :   " + NetFinaDrcr_3);
                        tb3.setText("  :   " + NetFinaDrcr_5);
                        tb4.setText("  :   " + NetFinaDrcr_7);
                        tb5.setText("  :   " + NetFinaDrcr_9);
                        cashPayDateView.setText(":   " + Constants.CashPaYDate);
                        foPayinDateView.setText(":   " + Constants.FoPayinDAte);
                        // This hides the spinner on the success path; the failure paths hide it
                        // from their own posted runnables.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        };
        parser.start();
    }


    /**
     * Parses the JSON on the calling worker thread. It expects an object with a "GT" array whose
     * rows each carry the keys NNETFINALDRCR1 to NNETFINALDRCR10. Each row overwrites all ten
     * fields, so with several rows only the last row's values reach the screen. A missing key or
     * non-numeric value throws, skips the remaining steps and ends in the catch, which only hides
     * the spinner.
     */
    private void jsonParsing(String Responce) {
        try {
            // "0.00" always prints two decimals and at least one integer digit: "1250.5" becomes
            // "1250.50", "-3" becomes "-3.00" and ".5" becomes "0.50".
            DecimalFormat precision = new DecimalFormat("0.00");
            JSONObject responseJson = new JSONObject(Responce);
            JSONArray rows = responseJson.getJSONArray("GT");
            if (rows.length() != 0) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // "", "null" and "0" go straight to "0.00" without parsing; other zero text
                    // such as "0.0" is parsed and still formats as "0.00". The same test repeats
                    // for each of the ten keys.
                    if (row.getString("NNETFINALDRCR1").equals("") || row.getString("NNETFINALDRCR1").equals("null") || row.getString("NNETFINALDRCR1").equals(null) || row.getString("NNETFINALDRCR1").equals("0")) {
                        NetFinaDrcr_1 = "0.00";
                    } else {
                        NetFinaDrcr_1 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR1")));
                    }
                    if (row.getString("NNETFINALDRCR2").equals("") || row.getString("NNETFINALDRCR2").equals("null") || row.getString("NNETFINALDRCR2").equals(null) || row.getString("NNETFINALDRCR2").equals("0")) {
                        NetFinaDrcr_2 = "0.00";
                    } else {
                        NetFinaDrcr_2 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR2")));
                    }
                    if (row.getString("NNETFINALDRCR3").equals("") || row.getString("NNETFINALDRCR3").equals("null") || row.getString("NNETFINALDRCR3").equals(null) || row.getString("NNETFINALDRCR3").equals("0")) {
                        NetFinaDrcr_3 = "0.00";
                    } else {
                        NetFinaDrcr_3 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR3")));
                    }
                    if (row.getString("NNETFINALDRCR4").equals("") || row.getString("NNETFINALDRCR4").equals("null") || row.getString("NNETFINALDRCR4").equals(null) || row.getString("NNETFINALDRCR4").equals("0")) {
                        NetFinaDrcr_4 = "0.00";
                    } else {
                        NetFinaDrcr_4 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR4")));
                    }
                    if (row.getString("NNETFINALDRCR5").equals("") || row.getString("NNETFINALDRCR5").equals("null") || row.getString("NNETFINALDRCR5").equals(null) || row.getString("NNETFINALDRCR5").equals("0")) {
                        NetFinaDrcr_5 = "0.00";
                    } else {
                        NetFinaDrcr_5 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR5")));
                    }
                    if (row.getString("NNETFINALDRCR6").equals("") || row.getString("NNETFINALDRCR6").equals("null") || row.getString("NNETFINALDRCR6").equals(null) || row.getString("NNETFINALDRCR6").equals("0")) {
                        NetFinaDrcr_6 = "0.00";
                    } else {
                        NetFinaDrcr_6 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR6")));
                    }
                    if (row.getString("NNETFINALDRCR7").equals("") || row.getString("NNETFINALDRCR7").equals("null") || row.getString("NNETFINALDRCR7").equals(null) || row.getString("NNETFINALDRCR7").equals("0")) {
                        NetFinaDrcr_7 = "0.00";
                    } else {
                        NetFinaDrcr_7 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR7")));
                    }
                    if (row.getString("NNETFINALDRCR8").equals("") || row.getString("NNETFINALDRCR8").equals("null") || row.getString("NNETFINALDRCR8").equals(null) || row.getString("NNETFINALDRCR8").equals("0")) {
                        NetFinaDrcr_8 = "0.00";
                    } else {
                        NetFinaDrcr_8 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR8")));
                    }
                    if (row.getString("NNETFINALDRCR9").equals("") || row.getString("NNETFINALDRCR9").equals("null") || row.getString("NNETFINALDRCR9").equals(null) || row.getString("NNETFINALDRCR9").equals("0")) {
                        NetFinaDrcr_9 = "0.00";
                    } else {
                        NetFinaDrcr_9 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR9")));
                    }
                    if (row.getString("NNETFINALDRCR10").equals("") || row.getString("NNETFINALDRCR10").equals("null") || row.getString("NNETFINALDRCR10").equals(null) || row.getString("NNETFINALDRCR10").equals("0")) {
                        NetFinaDrcr_10 = "0.00";
                    } else {
                        NetFinaDrcr_10 = precision.format(Double.parseDouble(row.getString("NNETFINALDRCR10")));
                    }

                }
                // Only message.what is sent; handleMessage needs no payload because the values
                // travel in the fields.
                Message message = new Message();
                message.what = 1;
                handler.sendEmptyMessage(message.what);

            } else {
                // An empty "GT" array shows a modal "No Record Found" alert after one second. The
                // spinner is hidden only when OK is pressed, and no what == 1 message is sent.
                Handler handler2 = new Handler(Looper.getMainLooper());

                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog ad = new AlertDialog.Builder(LDFuturePurchaseBlock.this).create();
                        ad.setTitle("Alert");
                        // Not cancelable, so back presses and outside taps cannot dismiss it; OK
                        // is the only way out.
                        ad.setCancelable(false);
                        ad.setMessage("No Record Found");
                        ad.setIcon(R.drawable.spam);
                        ad.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        ad.show();
                    }
                }, 1000);

            }
        } catch (Exception e) {
            // Any parse failure hides the spinner after 100 ms and leaves the labels as they were.
            Handler handler2 = new Handler(Looper.getMainLooper());

            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            e.getMessage();

        }
    }

    /**
     * Builds a framework PopupMenu from menu_main anchored at v. "menuss" returns to LDMenus with
     * CLEAR_TOP, so if LDMenus is already in the task the activities above it are closed. "logout"
     * asks for confirmation first.
     */
    public void showPopup(View v) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menuss) {

                    Intent intent = new Intent(LDFuturePurchaseBlock.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (menuItem.getItemId() == R.id.logout) {

                    final AlertDialog alertDialog = new AlertDialog.Builder(LDFuturePurchaseBlock.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // YES clears the "MyPass" preferences with commit, which writes synchronously
                    // before the login screen starts. It then resets the static user fields and
                    // opens New_LD_Login_Screen in a new task that replaces the whole back stack.
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sp = getSharedPreferences("MyPass", MODE_PRIVATE);
                            sp.edit().clear().commit();

                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

                            Toast.makeText(LDFuturePurchaseBlock.this, "Logout successfully", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(LDFuturePurchaseBlock.this, New_LD_Login_Screen.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                // Returning false reports the click as unhandled; the chosen action has already
                // run.
                return false;
            }
        });


        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Also called directly on the avatar popup's menu. Clearing before inflating keeps repeated
     * calls from stacking duplicate items. findItem requires user_profile to contain userInfo,
     * otherwise setTitle throws NullPointerException.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);

        MenuItem userInfo = menu.findItem(R.id.userInfo);
        userInfo.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * showPopup calls this after inflating menu_main. It hides refrr and shows logout only when
     * Constants.IsSingleLogin equals "YES" exactly, so "yes" hides it. It calls the superclass
     * onPrepareOptionsMenu rather than this class's override, so user_profile is not inflated into
     * this menu.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem myItem = menu.findItem(R.id.logout);
        MenuItem refrr = menu.findItem(R.id.refrr);
        refrr.setVisible(false);
        if (Constants.IsSingleLogin.equals("YES")) {
            myItem.setVisible(true);
        } else {
            myItem.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }


}
