/*
 * Shows the menu screen after an NSDL login: three buttons open the holdings, transaction and
 * financial-statement screens. The profile icon opens a pop-up whose first item greets
 * Constants.UserName, which the login screen set. The three buttons rotate into place when the
 * screen opens. Back-press reads the saved user from the same "MyPass" preferences the login
 * writes, and restarts MainActivity in a fresh task when a user is saved.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

public class NSDLMenus extends AppCompatActivity implements View.OnClickListener{

    /**
     * Must match NSDLLogin.MyPASSWORD so both screens read the same preferences file.
     */
    public static final String MyPASSWORD = "MyPass";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Button holdingsButton;
    Button transactionButton;
    Button finStatButton;
    ProgressBar progressBar;
    ImageView profileImage;
    /**
     * Sets up the screen: binds the views, tints the spinner, shows the shared profile icon,
     * attaches listeners and starts the entry animations. Any exception from the static icon is
     * tracked, and the spinner is hidden after 100 ms.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdl_menus);
        holdingsButton = (Button) findViewById(R.id.btnNSDLHld);
        transactionButton = (Button) findViewById(R.id.btnNSDLTxn);
        finStatButton = (Button) findViewById(R.id.btnNSDLFinStat);
        progressBar = (ProgressBar) findViewById(R.id.NSDLprogBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),
                PorterDuff.Mode.MULTIPLY);
        Constants.checkval = true;
        profileImage = (ImageView) findViewById(R.id.userPro);
        try{
            MainActivity mainActivity = new MainActivity();
            // Makes visible the static profile icon that NSDLLogin hides, since a user is logged
            // in here.
            MainActivity.userProfile.setVisibility(View.VISIBLE);
        }catch (Exception e){
            MyApplication.getInstance().trackException(e);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            String message = e.getMessage();
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(NSDLMenus.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                // Reuses onPrepareOptionsMenu to fill the pop-up, so it gets the same "Welcome"
                // title as the options menu.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });
        holdingsButton.setOnClickListener(this);
        transactionButton.setOnClickListener(this);
        finStatButton.setOnClickListener(this);
        btnAnimation();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating stops repeated calls from stacking duplicate items.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.userInfo);
        menuItem.setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The three animation methods call each other straight away, so all three buttons start
     * turning in the same frame rather than one after another. Each turns from -60, 60 and -60
     * degrees back to 0 over 2000 ms, pivoting on the parent's centre.
     */
    private void btnAnimation(){
        RotateAnimation animation1 = new RotateAnimation(-60f, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
                0.5f);
        animation1.setDuration(2000);
        holdingsButton.startAnimation(animation1);
        btnAnimation1();
    }

    private void btnAnimation1(){
        RotateAnimation animation1 = new RotateAnimation(60f, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
                0.5f);
        animation1.setDuration(2000);
        transactionButton.startAnimation(animation1);
        btnAnimation2();
    }

    private void btnAnimation2(){
        RotateAnimation animation1 = new RotateAnimation(-60f, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
                0.5f);
        animation1.setDuration(2000);
        finStatButton.startAnimation(animation1);
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its screen; an unlisted id starts nothing.
        switch (v.getId()) {
            case R.id.btnNSDLHld:
                Intent i = new Intent();
                i.setClass(this, NSDLHldUsrIP.class);
                startActivity(i);
                break;
            case R.id.btnNSDLTxn:
                i  = new Intent();
                i.setClass(this, NSDLTxnUsrIP.class);
                startActivity(i);
                break;
            case R.id.btnNSDLFinStat:
                i = new Intent();
                i.setClass(this, NSDLFinStatUI.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and closes this activity. Then, only if "nsdluseruser" is
        // saved, MainActivity restarts with NEW_TASK|CLEAR_TASK, which empties the back stack;
        // without a saved user, the default back behaviour alone applies.
        super.onBackPressed();
        prefs = this.getSharedPreferences(MyPASSWORD, this.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String savedUser = prefs.getString("nsdluseruser", null);
        Constants.TabSelection="NSDLMenu";
        if(savedUser!=null) {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setClass(this, MainActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
