/*
 * Runs an e-signing flow from a host activity. init copies a TorvenorConfig into fields and picks
 * a base URL from the environment, and esign stores the document and email IDs and adds this
 * fragment to the host. onCreate then packs those fields into intent extras and starts
 * TorvenorEsignActivity. When that activity returns, onActivityResult reads the host again from
 * getActivity, calls its onSigningSuccess or onSigningFailure by reflection, and removes the
 * fragment. init must come before esign. A separate path reads a phone identifier once
 * READ_PHONE_STATE has been checked and requested.
 */
package com.torvenor.in.esign2sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
    /**
     * Boxed flag: null or false both mean init has not completed, and esign rejects either state.
     */
    private Boolean initiated = null;
    private TorvenorServiceMode torvenorServiceMode = null;
    private TorvenorEnvironment torvenorEnvironment = null;
    private TorvenorAuthMode torvenorAuthMode = null;
    private String aadhaarId = null;
    private String virtualId = null;
    /**
     * Checked before the device identifier is read and requested together under request code 1100.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    public final void init(AppCompatActivity activity, TorvenorConfig torvenorConfig) throws Exception {
        // Clears the IDs, logo and host from any earlier config first; baseUrl and the three mode
        // fields are not cleared here but are overwritten below.
        reset();
        // STAGE and SANDBOX share one host. A null environment reaches the else branch and throws
        // before any field is set, so the fragment stays in its reset state.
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
        // Set only after a base URL has been chosen, which is what lets esign proceed.
        this.initiated = true;
        this.activity = activity;
    }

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
     * Adding this fragment to the activity is what triggers onCreate, which starts the signing
     * screen.
     */
    public final void esign(String documentId, String emailId) throws Exception {
        // Throws INIT_NOT_CALLED if init never ran, if it threw, or if reset was called after it.
        if (this.initiated == null || !this.initiated) {
            throw new TorvenorException(TorvenorException.TorvenorSdkErrorCode.INIT_NOT_CALLED);
        }
        // Stored before the fragment is added because onCreate reads them when the transaction
        // executes.
        this.documentId = documentId;
        this.emailId = emailId;
        // commit is asynchronous, so onCreate, and with it the signing screen, runs later on the
        // main thread and not inside this call.
        this.activity.getSupportFragmentManager().beginTransaction().add(this, null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Each value travels as a string extra under a fixed key. The three modes are sent by
            // their enum toString names, so they must have been set by init.
            Intent intent = new Intent(this.activity, TorvenorEsignActivity.class);
            intent.putExtra("EMAIL_ID", this.emailId);
            intent.putExtra("DOCUMENT_ID", this.documentId);
            intent.putExtra("BASE_URL", this.baseUrl);
            intent.putExtra("MODE", this.torvenorServiceMode.toString());
            intent.putExtra("ENV", this.torvenorEnvironment.toString());
            intent.putExtra("AUTH_MODE", this.torvenorAuthMode.toString());
            // Logo and the two IDs are added only when non-null, so the receiving activity sees no
            // key at all for an unset value.
            if (this.logo != null) {
                intent.putExtra("LOGO", this.logo);
            }
            if (this.aadhaarId != null) {
                intent.putExtra("AADHAAR_ID", this.aadhaarId);
            }
            if (this.virtualId != null) {
                intent.putExtra("VIRTUAL_ID", this.virtualId);
            }
            // onActivityResult below does not check this request code; it handles any result
            // delivered to this fragment.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String message = null;
        String documentId;
        Bundle extras;
        // The host is read again from getActivity and its runtime class name stored, so the
        // reflective calls look up methods on the actual activity subclass.
        this.activity = (AppCompatActivity) getActivity();
        this.callerClassName = this.activity.getClass().getName();
        // When the intent or its extras are missing, both message and documentId stay null.
        if (intent != null && (extras = intent.getExtras()) != null) {
            message = extras.getString("MESSAGE");
            documentId = extras.getString("DOCUMENT_ID");
        } else {
            documentId = null;
        }
        // Only result code 1 counts as success. Every other code goes to the failure path,
        // including RESULT_CANCELED (0) and RESULT_OK (-1).
        if (resultCode == 1) {
            onSignSuccess(documentId, message);
        } else {
            // If no message came back, a JSON body is built so the failure callback still gets a
            // payload. Example: {"txn_id":"","torvenor_doc_id":<doc
            // id>,"last_state":{"screen":"starting_torvenor","state_code":"starting_torvenor"}}.
            if (message == null) {
                try {
                    JSONObject failure = new JSONObject();
                    failure.put("txn_id", "");
                    failure.put("torvenor_doc_id", documentId);
                    JSONObject lastState = new JSONObject();
                    lastState.put("screen", "starting_torvenor");
                    lastState.put("state_code", "starting_torvenor");
                    failure.put("last_state", lastState);
                    message = failure.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onSignFailure(documentId, resultCode, message);
        }
        try {
            // Detaches the fragment once the result has been reported. If the commit throws, a
            // toast asks the user to press back.
            this.activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            Toast.makeText(this.activity, "Press back to go to original screen.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included. A missing method shows the
     * "not found" toast, and an exception raised inside the host's method arrives wrapped and
     * shows the "throwing error" toast. Neither case is rethrown to the caller.
     */
    public void onSignSuccess(String documentId, String message) {
        try {
            Method method = Class.forName(this.callerClassName).getMethod("onSigningSuccess", String.class, String.class);
            try {
                method.invoke(this.activity, documentId, message);
            } catch (Exception e) {
                Toast.makeText(this.activity, "function onSigningSuccess is throwing error.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.activity, "function onSigningSuccess not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void onSignFailure(String documentId, int resultCode, String message) {
        try {
            // The host's second parameter must be a primitive int, because getMethod matches
            // int.class exactly; resultCode is boxed for invoke.
            Method method = Class.forName(this.callerClassName).getMethod("onSigningFailure", String.class, int.class, String.class);
            try {
                method.invoke(this.activity, documentId, resultCode, message);
            } catch (Exception e) {
                Toast.makeText(this.activity, "function onSigningFailure is throwing error.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this.activity, "function onSigningFailure not found", Toast.LENGTH_SHORT).show();
        }
    }

    public String getTorvenorDeviceIdentifier(AppCompatActivity activity) {
        // Stored because checkImeiPermissions reads the field rather than a parameter.
        this.activity = activity;
        String deviceId = "";
        // A permission request is asynchronous, so this call reflects the grant state at the
        // moment it runs and returns an empty string when the permission is not yet granted.
        if (checkImeiPermissions()) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        }
        return deviceId;
    }

    private boolean checkImeiPermissions() {
        // Requests the whole permission array under code 1100 whenever an entry is missing. The
        // caller's own grant check decides whether the identifier is read.
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, this.permissions, 1100);
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked; it belongs to READ_PHONE_STATE, the sole entry in the
        // permissions array.
        if (requestCode == 1100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getTorvenorDeviceIdentifier(this.activity);
        }
    }
}
