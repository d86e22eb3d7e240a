/*
 * Shows a menu of three CDSL screens: on creation the three buttons rotate into place, and each
 * click opens CDSLHldUsrIP, CDSLTxnUsrIP or CDSLFinStatUI. The profile image opens a popup menu
 * whose userInfo item gets its title through onPrepareOptionsMenu, using the user name in
 * Constants. On back, the activity finishes. If a "cdsluser" value is saved in the "MyPass"
 * preferences, it also relaunches MainActivity as a fresh task, with TabSelection set to
 * "CDSLMenu".
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

public class CDSLMenus extends AppCompatActivity implements View.OnClickListener {
    Button holdingsButton, transactionButton, finStatButton;
    ProgressBar progressBar;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Its value equals the preferences file name that onBackPressed spells out as a literal, so
     * the two must be changed together.
     */
    public static final String MyPASSWORD = "MyPass";
    ImageView profileImage;
    Spinner spinner;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cdsl_menus);

        holdingsButton = (Button) findViewById(R.id.btnCDSLHld);
        transactionButton = (Button) findViewById(R.id.btnCDSLTxn);
        finStatButton = (Button) findViewById(R.id.btnCDSLFinStat);
        progressBar = (ProgressBar) findViewById(R.id.CDSLprogBar);
        spinner = (Spinner) findViewById(R.id.btnspnr);
        // MULTIPLY blends the drawable's own colours with RGB (51, 255, 225), so the result also
        // depends on the drawable's original tint.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        profileImage= (ImageView) findViewById(R.id.userPro);
        try{
            // This creates a MainActivity instance and shows MainActivity's static userProfile
            // view. Any exception is reported through trackException, and this screen's progress
            // bar is then hidden 100 ms later on the main looper.
            new MainActivity();
            MainActivity.userProfile.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            e.getMessage();
        }
        // The popup inflates user_profile itself, then passes its menu through
        // onPrepareOptionsMenu, which clears and re-inflates it so the userInfo title carries the
        // current user name.
        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(CDSLMenus.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();
            }
        });

        holdingsButton.setOnClickListener(this);
        transactionButton.setOnClickListener(this);
        finStatButton.setOnClickListener(this);
        Constants.checkval = true;

        // btnAnimation chains into btnAnimation1 and btnAnimation2 without waiting, so all three
        // buttons animate at the same time.
        btnAnimation();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops the items from appearing twice when a menu that already holds
        // user_profile, such as the popup's, is passed in.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);

        // Constants.UserName is read on every call, so the greeting follows whatever value is
        // current when the menu opens.
        item.setTitle("Welcome " + Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }

    private void btnAnimation() {
        // The start angle is 60 - 120 = -60 degrees and the end is 0, over 2000 ms. The pivot is
        // the centre of the parent, not of the button.
        RotateAnimation anim = new RotateAnimation(60.0f - 120f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        anim.setDuration(2000L);
        holdingsButton.startAnimation(anim);
        btnAnimation1();
    }

    private void btnAnimation1() {
        // The start angle is -60 + 120 = +60 degrees, so this button swings in from the side
        // opposite the other two.
        RotateAnimation anim = new RotateAnimation(-60.0f + 120f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        anim.setDuration(2000L);
        transactionButton.startAnimation(anim);
        btnAnimation2();
    }

    private void btnAnimation2() {
        RotateAnimation anim = new RotateAnimation(60.0f - 120f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        anim.setDuration(2000L);
        finStatButton.startAnimation(anim);
    }

    /**
     * Every branch hides the progress bar before starting its screen; views with other ids fall
     * through and nothing happens.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCDSLHld:
                progressBar.setVisibility(View.GONE);
                Intent cdslhol = new Intent();
                cdslhol.setClass(CDSLMenus.this, CDSLHldUsrIP.class);
                startActivity(cdslhol);

                break;

            case R.id.btnCDSLTxn:
                progressBar.setVisibility(View.GONE);
                Intent cdsltxn = new Intent();
                cdsltxn.setClass(CDSLMenus.this, CDSLTxnUsrIP.class);
                startActivity(cdsltxn);
                break;

            case R.id.btnCDSLFinStat:
                progressBar.setVisibility(View.GONE);
                Intent finStat = new Intent();
                finStat.setClass(CDSLMenus.this, CDSLFinStatUI.class);
                startActivity(finStat);
                break;
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() has already started finishing this activity; the lookup below only
        // decides whether MainActivity is relaunched.
        prefs = getSharedPreferences(
                "MyPass", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String uName = prefs.getString("cdsluser", null);

        // This is set before the check, so it changes even when no user is saved and nothing is
        // relaunched.
        Constants.TabSelection = "CDSLMenu";
        if (uName != null) {
            Intent intent = new Intent();
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // MainActivity starts as the only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(CDSLMenus.this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
