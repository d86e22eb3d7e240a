package com.torvenor.in.esign2sdk;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Fragment with no UI that starts TorvenorEsignActivity and passes the result back to the hosting
 * activity by reflection. The host must declare public onSigningSuccess(String, String) and
 * onSigningFailure(String, int, String).
 */
public final class Torvenor extends Fragment {
    private static WebView webView;
    private AppCompatActivity activity;
    private String documentId;
    private String emailId;
    private String baseUrl = null;
    private String callerClassName = null;
    private String logo = null;
    private Boolean initiated = null;
    private TorvenorServiceMode torvenorServiceMode = null;
    private TorvenorEnvironment torvenorEnvironment = null;
    private TorvenorAuthMode torvenorAuthMode = null;
    private String aadhaarId = null;
    private String virtualId = null;
    /**
     * Permissions requested by checkImeiPermissions under request code 1100.
     */
    String[] permissions = {"android.permission.READ_PHONE_STATE"};

    /**
     * Only STAGE, SANDBOX and PRODUCTION are accepted. A null or other environment throws
     * INVALID_INPUT before any field is set, so the earlier reset still leaves the instance
     * uninitialised.
     */
    public final void init(AppCompatActivity activity, TorvenorConfig torvenorConfig) throws Exception {
        // Clears values from a previous run, so an optional logo, Aadhaar ID or virtual ID left
        // out of this config is not carried over.
        reset();
        if (torvenorConfig.getEnvironment() != null && (torvenorConfig.getEnvironment().equals(TorvenorEnvironment.STAGE) || torvenorConfig.getEnvironment().equals(TorvenorEnvironment.SANDBOX))) {
            this.baseUrl = "https://ext.torvenor.in";
        } else if (torvenorConfig.getEnvironment() != null && torvenorConfig.getEnvironment().equals(TorvenorEnvironment.PRODUCTION)) {
            this.baseUrl = "https://app.torvenor.in";
        } else {
            throw new TorvenorException(TorvenorException.TorvenorSdkErrorCode.INVALID_INPUT, "Invalid value for Torvenor environment");
        }
        this.torvenorServiceMode = torvenorConfig.getServiceMode();
        this.torvenorEnvironment = torvenorConfig.getEnvironment();
        this.torvenorAuthMode = torvenorConfig.getAuthMode();
        this.logo = torvenorConfig.getLogo();
        this.aadhaarId = torvenorConfig.getAadhaarId();
        this.virtualId = torvenorConfig.getVirtualId();
        // esign checks this flag, so it has to be set before esign is called.
        this.initiated = true;
        this.activity = activity;
    }

    /**
     * The base URL and the three modes are left as they are; the next init overwrites them.
     */
    public void reset() {
        this.initiated = false;
        this.documentId = null;
        this.logo = null;
        this.emailId = null;
        this.initiated = null;
        this.activity = null;
        this.aadhaarId = null;
        this.virtualId = null;
    }

    /**
     * The first argument is stored as the document ID and the second as the email ID. Adding this
     * fragment to the activity is what triggers onCreate, which starts the signing screen.
     */
    public final void esign(String str, String str2) throws Exception {
        // Both null and false count as not initialised, so calling esign after reset, or without
        // init, throws INIT_NOT_CALLED.
        if (this.initiated == null || !this.initiated.booleanValue()) {
            throw new TorvenorException(TorvenorException.TorvenorSdkErrorCode.INIT_NOT_CALLED);
        }
        this.documentId = str;
        this.emailId = str2;
        this.activity.getSupportFragmentManager().beginTransaction().add(this, (String) null).commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Runs once the fragment is attached after esign. The mode, environment and auth mode
            // are sent as their toString names, so a null value throws and is caught below.
            Intent intent = new Intent(this.activity, TorvenorEsignActivity.class);
            intent.putExtra("EMAIL_ID", this.emailId);
            intent.putExtra("DOCUMENT_ID", this.documentId);
            intent.putExtra("BASE_URL", this.baseUrl);
            intent.putExtra("MODE", this.torvenorServiceMode.toString());
            intent.putExtra("ENV", this.torvenorEnvironment.toString());
            intent.putExtra("AUTH_MODE", this.torvenorAuthMode.toString());
            String str = this.logo;
            // Optional extras are only added when set, so the receiving activity sees them as
            // absent rather than null.
            if (str != null) {
                intent.putExtra("LOGO", str);
            }
            if (this.aadhaarId != null) {
                intent.putExtra("AADHAAR_ID", this.aadhaarId);
            }
            if (this.virtualId != null) {
                intent.putExtra("VIRTUAL_ID", this.virtualId);
            }
            // Request code 1 is used. onActivityResult does not check it and treats any result as
            // the signing result.
            startActivityForResult(intent, 1);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        String str = null;
        String str2;
        Bundle extras;
        // The activity is read again here because the one passed to init may have been recreated
        // while the signing screen was shown.
        this.activity = (AppCompatActivity) getActivity();
        this.callerClassName = this.activity.getClass().getName();
        if (intent != null && (extras = intent.getExtras()) != null) {
            str = extras.getString("MESSAGE");
            str2 = extras.getString("DOCUMENT_ID");
        } else {
            str2 = null;
        }
        // Only result code 1 counts as success. Every other code, including a plain cancel, goes
        // to onSignFailure with that code.
        if (i2 == 1) {
            onSignSuccess(str2, str);
        } else {
            // If no message came back, a JSON body is built so the failure callback still gets a
            // payload. Example: {"txn_id":"","torvenor_doc_id":<doc
            // id>,"last_state":{"screen":"starting_torvenor","state_code":"starting_torvenor"}}.
            if (str == null) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("txn_id", "");
                    jSONObject.put("torvenor_doc_id", str2);
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("screen", "starting_torvenor");
                    jSONObject2.put("state_code", "starting_torvenor");
                    jSONObject.put("last_state", jSONObject2);
                    str = jSONObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onSignFailure(str2, i2, str);
        }
        try {
            // Removes this fragment so a later esign can add it again. If the commit throws, for
            // example after state is saved, the user is asked to press back.
            this.activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception unused) {
            Toast.makeText(this.activity, "Press back to go to original screen.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onSignSuccess(String str, String str2) {
        try {
            // The method is looked up on the host activity's own class. If it is missing, or it
            // throws, a toast is shown instead of an exception.
            Method method = Class.forName(this.callerClassName).getMethod("onSigningSuccess", String.class, String.class);
            try {
                method.invoke(this.activity, str, str2);
            } catch (Exception unused) {
                Toast.makeText(this.activity, "function onSigningSuccess is throwing error.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception unused2) {
            Toast.makeText(this.activity, "function onSigningSuccess not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void onSignFailure(String str, int i, String str2) {
        try {
            Method method = Class.forName(this.callerClassName).getMethod("onSigningFailure", String.class, Integer.TYPE, String.class);
            try {
                method.invoke(this.activity, str, Integer.valueOf(i), str2);
            } catch (Exception unused) {
                Toast.makeText(this.activity, "function onSigningFailure is throwing error.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception unused2) {
            Toast.makeText(this.activity, "function onSigningFailure not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "" when the permission is not granted at call time. A permission request started
     * here finishes later in onRequestPermissionsResult.
     */
    public String getTorvenorDeviceIdentifier(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
        String str = "";
        if (checkImeiPermissions()) {
            TelephonyManager telephonyManager = (TelephonyManager) appCompatActivity.getSystemService("phone");
            if (ContextCompat.checkSelfPermission(appCompatActivity, "android.permission.READ_PHONE_STATE") == 0 && telephonyManager != null) {
                str = telephonyManager.getDeviceId();
            }
        }
        return str;
    }

    /**
     * Asks for the whole permissions array once for each permission that is missing.
     */
    private boolean checkImeiPermissions() {
        for (String str : this.permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, str) != 0) {
                ActivityCompat.requestPermissions(this.activity, this.permissions, 1100);
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only a grant of the first requested permission retries the lookup, and the value found
        // on retry is not returned to anyone.
        if (i == 1100 && iArr.length > 0 && iArr[0] == 0) {
            getTorvenorDeviceIdentifier(this.activity);
        }
    }
}
