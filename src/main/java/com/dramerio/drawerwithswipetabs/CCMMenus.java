/*
 * Shows a menu screen whose cKYC button fetches the client's KYC details from a SOAP web service
 * and, on success, opens the report screen. A click on the cKYC button sets selector, shows the
 * progress bar and calls makeServiceCall. That method runs the web call on a worker thread and
 * posts the raw reply to the static cKYCHandler. The handler runs on the main thread, splits the
 * reply on '~', and either stores the payload in Constants.CCMFile and starts CKYCReport or shows
 * an alert. Tapping the profile image opens a popup whose logout option, once confirmed, clears
 * the saved preferences and restarts at the login screen.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import org.ksoap2.serialization.PropertyInfo;

public class CCMMenus extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Only cKYCButton has a matching case in onClick; the other four are registered as listeners,
     * but their clicks do nothing here.
     */
    LinearLayout changeAddressButton, changeEmailButton, changeMobileButton,changeBankButton,cKYCButton;
    ProgressBar progressBar;
    ImageView profileImage;
    /**
     * Set to "cKYC" by onClick, then read and cleared by the worker thread in makeServiceCall; the
     * worker calls the service only while it holds that value.
     */
    public String selector="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccmmenus);

        changeAddressButton=(LinearLayout)findViewById(R.id.btnChgAddress);
        changeEmailButton=(LinearLayout)findViewById(R.id.btnChgEmail);
        changeMobileButton=(LinearLayout)findViewById(R.id.btnChgMob);
        changeBankButton=(LinearLayout)findViewById(R.id.btnChgBank);
        cKYCButton=(LinearLayout)findViewById(R.id.btnCKYC);
        progressBar=(ProgressBar)findViewById(R.id.pgBarMenu);
        profileImage=(ImageView)findViewById(R.id.userPro);

        changeAddressButton.setOnClickListener(this);
        changeEmailButton.setOnClickListener(this);
        changeMobileButton.setOnClickListener(this);
        changeBankButton.setOnClickListener(this);
        cKYCButton.setOnClickListener(this);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The popup is built on a themed context so that it takes popupMenuStyle
                    // rather than the activity theme.
                    ContextThemeWrapper ctw = new ContextThemeWrapper(CCMMenus.this, R.style.popupMenuStyle);
                    PopupMenu popup = new PopupMenu(ctw,v);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            int i = item.getItemId();
                            // Only the logout item acts, and every click returns false.
                            if (i == R.id.logouts) {
                                AlertDialog alertDialogNew = new AlertDialog.Builder(CCMMenus.this).create();
                                alertDialogNew.setTitle("Alert");
                                alertDialogNew.setCancelable(false);
                                alertDialogNew.setMessage("Are you sure you want to logout ?");

                                // NO has an empty listener; the dialog closes on any button tap,
                                // so the user simply stays on this screen.
                                alertDialogNew.setButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alertDialogNew.setButton2("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes every key in the MyPass preferences file; commit
                                        // writes synchronously before the login screen starts, and
                                        // the Constants fields are reset to their guest values.
                                        SharedPreferences settings = getSharedPreferences("MyPass", MODE_PRIVATE);
                                        settings.edit().clear().commit();
                                        Constants.UserName = "Welcome Guest";
                                        Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                                        Toast.makeText(CCMMenus.this, "Logout successfully", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(CCMMenus.this, New_LD_Login_Screen.class);
                                        // NEW_TASK with CLEAR_TASK removes this activity and
                                        // everything below it, so Back cannot return to the
                                        // logged-in screens.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                                alertDialogNew.show();
                            }
                            return false;
                        }

                    });
                    MenuInflater  mp = popup.getMenuInflater();
                    mp.inflate(R.menu.user_profile, popup.getMenu());
                    // onPrepareOptionsMenu clears and re-inflates the menu it is given, so this
                    // call replaces the items inflated on the line above and sets the welcome
                    // title and logout visibility. If Constants.IsSingleLogin is null, equals
                    // throws and the catch below drops the popup without showing it.
                    onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
                catch (Exception ex)
                {
                    String msg = ex.getMessage();
                }
            }
        });

        // Created with no looper argument, so it binds to the looper of the thread running
        // onCreate, which is the main thread; that lets handleMessage touch views directly.
        // Because the field is static, each onCreate replaces it with a handler tied to the newest
        // activity instance.
        cKYCHandler =new Handler(){
            @Override
            public void handleMessage(final Message msg) {
                try
                {
                    String response=msg.obj.toString();
                    // Blank replies, an HTTP 500, a timeout, a DNS failure and a bad-credentials
                    // reply are matched as plain text, and all of them get the same generic
                    // connection alert.
                    if(response.trim().equals("")||response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")||response.trim().equals("")||response.trim().equals("java.net.SocketTimeoutException")||response.trim().contains("No address associated with hostname")||response.trim().equals("Invalid Username and Password"))
                    {
                        // In this branch the progress bar stays visible until the user taps OK.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog alertDialogNew = new AlertDialog.Builder(CCMMenus.this).create();
                                        alertDialogNew.setTitle("Alert");
                                        alertDialogNew.setCancelable(false);
                                        alertDialogNew.setMessage("Could not connect to server");
                                        alertDialogNew.setIcon(R.drawable.spam);
                                        alertDialogNew.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        // A reply that comes after the user has left has no window to show the alert in.
                                        if (!isFinishing()) {
                                            alertDialogNew.show();
                                        }
                                    }
                                }, 50);
                    }
                    else
                    {
                        // A limit of -1 keeps trailing empty fields, so "99~" still yields an
                        // empty second element. A reply with no '~' makes splited[1] throw, which
                        // the catch below turns into a popup. For example, "99~abc" gives text
                        // "abc" and opens the report, while "01~No data found" shows "No data
                        // found" in an alert.
                        String[] splited=response.split("\\~",-1);
                        final String  text= splited[1];
                        progressBar.setVisibility(View.INVISIBLE);
                        // The check looks for "99~" anywhere in the reply, not only at its start.
                        if(response.contains("99~")) {
                            // The payload is passed through this static field; the intent carries
                            // no extras.
                            Constants.CCMFile = text;
                            Intent ckccIntent = new Intent(CCMMenus.this, CKYCReport.class);
                            startActivity(ckccIntent);
                        }
                        else {
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog alertDialogNew = new AlertDialog.Builder(CCMMenus.this).create();
                                            alertDialogNew.setTitle("Alert");
                                            alertDialogNew.setCancelable(false);
                                            alertDialogNew.setMessage(text);
                                            alertDialogNew.setIcon(R.drawable.spam);
                                            alertDialogNew.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                            if (!isFinishing()) {
                                                alertDialogNew.show();
                                            }
                                        }
                                    }, 50);
                        }
                    }
                }
                catch (final Exception ex)
                {
                    // Any failure while parsing, including a null msg.obj, is tracked and shown
                    // raw to the user, and the spinner is hidden shortly after.
                    MyApplication.getInstance().trackException(ex);
                    AndroidUtils.showPopup(CCMMenus.this, ex.toString());
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 10);
                }
            }
        };
    }

    private static Handler cKYCHandler;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops the items from being added twice when this runs on a menu that
        // already holds them.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        final MenuItem usr=menu.findItem(R.id.userInfo);
        usr.setTitle("Welcome "+Constants.UserName);

        final MenuItem log=menu.findItem(R.id.logouts);
        // This is overwritten at once by the branch below, so the logout item ends up visible only
        // when IsSingleLogin is exactly "YES".
        log.setVisible(true);
        if(Constants.IsSingleLogin.equals("YES"))
        {
            log.setVisible(true);
        }
        else
        {
            log.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.btnCKYC:
                try
                {
                    // This must be set before makeServiceCall starts the thread, which checks it.
                    selector="cKYC";
                    progressBar.setVisibility(View.VISIBLE);
                    // Only the client code carries a value; both depository IDs are sent as empty
                    // strings.
                    final PropertyInfo[] propInfo = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
                    propInfo[0].setName("lcClientcode");
                    propInfo[0].setValue(Constants.LD_UID);
                    propInfo[1].setName("lcCdslBoId");
                    propInfo[1].setValue("");
                    propInfo[2].setName("lcNsdlBoId");
                    propInfo[2].setValue("");
                    makeServiceCall("getcKycDetails", propInfo);
                } catch (Exception ex) {
                    String msg = ex.getMessage();
                    // Hides the progress bar if building the request or starting the thread fails.
                    progressBar.setVisibility(View.INVISIBLE);
                }

                break;
        }
    }

    public void makeServiceCall(final String methodName, final PropertyInfo[] propInfo) {
        // The SOAP call runs off the main thread because Android forbids network I/O there; the
        // result comes back only through cKYCHandler.
        Thread threadProfile = new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // == compares references; it matches here because onClick assigns the same
                    // string literal, and Java interns literals.
                    if(selector=="cKYC") {
                        try {
                            // Cleared before the call, so a later run of this thread does nothing
                            // unless onClick sets the value again.
                            selector = "";
                            String cCM = "";
                            cCM = AndroidUtils.callWebService(methodName, propInfo);
                            Message msg = new Message();
                            msg.obj = cCM;
                            // sendMessage queues the reply on the main thread, where handleMessage
                            // parses it.
                            cKYCHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            MyApplication.getInstance().trackException(ex);
                            Log.d("", ex.toString());
                            // Posts to the main looper because views can only be changed from the
                            // UI thread; no alert is shown for this failure.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 10);
                        }
                    }
                } catch (NullPointerException ex)
                {
                    // Only a NullPointerException thrown outside the inner try reaches here; other
                    // exceptions from the call are handled by the inner catch.
                    MyApplication.getInstance().trackException(ex);
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                }
            }
        });
        // Each click starts a new, separate thread.
        threadProfile.start();
    }
}
