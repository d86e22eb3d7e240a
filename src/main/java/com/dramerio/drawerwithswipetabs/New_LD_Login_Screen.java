/*
 * Picks the first login fragment from Constants.LoginType and listens for a fingerprint while the
 * screen is in the foreground. FingerprintHandler calls serviceCall on a match. serviceCall reads
 * the saved credentials of the current login type and submits whichever login form is on screen.
 * onPause stops the listening that onResume started.
 */
package com.dramerio.drawerwithswipetabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.Constants;
import com.dramerio.Common.FingerprintHandler;
import com.dramerio.app.MyApplication;

/**
 * Login screen for LD, CDSL or NSDL, chosen by Constants.LoginType. LD shows the LD login form for
 * the firm picked in MainActivity. CDSL and NSDL first show their firm list, whose pick sets the
 * firm values and opens the login form in the same container, as in MainActivity's tabs.
 * Logout items and the password screens come back here.
 */
@SuppressWarnings("deprecation")
public class New_LD_Login_Screen extends AppCompatActivity {

    /**
     * Name of the preferences file that holds the saved user and password for each login type.
     */
    public static final String MyPASSWORD = "MyPass";
    FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ld_login_screen);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            Fragment fragment;
            if (Constants.LoginType.equals("CDSL")) {
                fragment = new CDSLFirmSel();
            } else if (Constants.LoginType.equals("NSDL")) {
                fragment = new NSDLFirmSel();
            } else {
                fragment = new LDLogin();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fingerprint logs in with the saved credentials (serviceCall); only on a device with an
        // enrolled fingerprint.
        try {
            // Runs on every resume, so authentication restarts after each return to the
            // foreground; any exception here is only recorded and the screen works without
            // fingerprint login.
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints()) {
                fingerprintHandler = new FingerprintHandler(this);
                fingerprintHandler.startAuth(fingerprintManager, null);
            }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until onResume finds fingerprint hardware with an enrolled fingerprint.
        if (fingerprintHandler != null) {
            fingerprintHandler.stopFingerAuth();
        }
    }

    /**
     * Called by FingerprintHandler after a recognised fingerprint: logs in with the saved user and
     * password by filling the shown login form and pressing its login button.
     */
    public void serviceCall() {
        SharedPreferences prefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
        String userId, password;
        // The three login types differ only in their preference keys and view ids; the filling and
        // submitting below are shared.
        int userField, passwordField, loginButton;
        if (Constants.LoginType.equals("CDSL")) {
            userId = prefs.getString("cdsluser", null);
            password = prefs.getString("cdslpass", null);
            userField = R.id.txtCDSLUid;
            passwordField = R.id.txtCDSLPWD;
            loginButton = R.id.btnCDSLLgSbt;
        } else if (Constants.LoginType.equals("NSDL")) {
            userId = prefs.getString("nsdluseruser", null);
            password = prefs.getString("nsdlpass", null);
            userField = R.id.txtNSDLUid;
            passwordField = R.id.txtNSDLPWD;
            loginButton = R.id.btnNSDLLgSbt;
        } else {
            userId = prefs.getString("user", null);
            password = prefs.getString("pass", null);
            userField = R.id.txtUid;
            passwordField = R.id.txtPaswd;
            loginButton = R.id.btnLgSubmit;
        }
        // The id is looked up across the whole activity, so it is found inside the fragment in the
        // container; when the shown fragment has no such button, findViewById returns null and
        // nothing is submitted.
        View button = findViewById(loginButton);
        // Nothing is filled unless both a user and a password were saved for this login type.
        if (userId != null && password != null && button != null) {
            ((EditText) findViewById(userField)).setText(userId);
            ((EditText) findViewById(passwordField)).setText(password);
            button.performClick();
        }
    }
}
