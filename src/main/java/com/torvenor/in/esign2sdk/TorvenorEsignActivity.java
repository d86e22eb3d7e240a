/*
 * Hosts a web-based signing flow in a WebView and connects it to the device. The page calls into
 * Java through several JavaScript bridge objects, and the activity replies by running JavaScript
 * in the page or by finishing with a result. onCreate reads the launch extras, builds the start
 * URL and registers the bridges. The biometric path runs onEsignEvent, then the external capture
 * activity, then onActivityResult, then completeEsign, which hands the signed response back to the
 * page. While the activity is resumed, an SMS receiver pulls one-time codes and Virtual IDs from
 * incoming messages into page fields, and a bottom sheet lets the user confirm an ID before it is
 * injected; shared fields such as vid, currentUrl, state and the visibility flags tie these
 * callbacks together.
 */
package com.torvenor.in.esign2sdk;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks of the bottom sheet and of the three bridge objects created in
 * onCreate, so each of them reports back to this one instance.
 */
public class TorvenorEsignActivity extends AppCompatActivity implements TorvenorBottomSheetDialogFragment.BottomSheetListener, TorvenorEsign2Interface.Esign2Listener, TorvenorRedirectionInterface.RedirectToUrlListener, TorvenorStateChangeInterface.StateChangeInterfaceListener {
    WebView webView;
    TextView closeButton;
    WebView webView2;
    RelativeLayout webView2Layout;
    /**
     * Launch parameters copied from the intent by setVariablesFromExtras. onCreate calls equals on
     * mode and authMode, so MODE and AUTH_MODE must be supplied.
     */
    String baseUrl;
    String emailId;
    String documentId;
    String logo;
    String mode;
    String env;
    String authMode;
    /**
     * Starts as the random value made by getSignUrl, is replaced by onEsignEvent, and is echoed in
     * every success message from sendEvent.
     */
    String txnId;
    /**
     * Set by onEsignEvent and read later by completeEsign once the capture activity returns;
     * seedDocumentId is only updated for "seed" events.
     */
    String esignObj;
    String eventType;
    /**
     * Last state string reported by the page through onStateChange; it becomes the MESSAGE extra
     * on every cancellation, and is null if the page never reported one.
     */
    String state;
    String seedDocumentId;
    /**
     * Optional IDs from the extras, left null when the keys are absent; getIdToSet falls back to
     * them when no Virtual ID has been read from SMS.
     */
    private String passedAadhaarId;
    private String passedVirtualId;
    RelativeLayout loadLayout;
    /**
     * Identifies the capture activity's reply in onActivityResult.
     */
    private final int NSDL_REQUEST_CODE = 100;
    String captureAction = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";

    /**
     * Both must be granted before the SMS receiver is registered or the inbox search is offered;
     * checkSMSPermission only checks them and never requests them.
     */
    String[] smsPermissions = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };

    /**
     * Requested by checkImeiPermissions with request code 1100, which onRequestPermissionsResult
     * matches.
     */
    String[] imeiPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * vid holds the last Virtual ID found in an incoming SMS or the inbox, and getIdToSet prefers
     * it over everything else. currentUrl is null until the first page finishes loading.
     */
    private String vid;
    private String currentUrl;

    /**
     * webview2Visible tracks the secondary overlay so that Back and the SMS handler can close it
     * first. isBottomSheetShowing stops a second sheet or consent dialog from stacking on top of
     * an open one.
     */
    private boolean webview2Visible = false;
    private boolean isBottomSheetShowing = false;

    private boolean aadhaarAvailable = false;
    private boolean aadhaarAvailableCdac = false;

    /**
     * Label and ID type handed to the bottom sheet; getIdToSet switches them to the Aadhaar values
     * when it returns a passed Aadhaar ID, and they stay switched afterwards.
     */
    private String msgToSet = "Your Virtual ID";
    private String idType = "virtualId";
    /**
     * Names of the page input fields that setVIDForNSDL fills. The page can replace nsdlFieldName
     * through setAadhaarAvailability.
     */
    private String nsdlFieldName = "virtualId";
    private String cdacFieldName = "VirtualNumber";

    TorvenorEsign2Interface esign2Interface;
    TorvenorRedirectionInterface redirectionInterface;
    TorvenorStateChangeInterface stateChangeInterface;

    /**
     * A new receiver is created on each onResume that holds the SMS permissions, and onPause
     * unregisters it.
     */
    private BroadcastReceiver broadcastReceiver;
    private TorvenorBottomSheetDialogFragment bottomSheetDialogFragment;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that it applies to the views inflated
        // below.
        setTheme(R.style.TorvenorEsignSDKTheme);
        super.onCreate(savedInstanceState);



//     Hide actionbar
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.torvenor_activity_esign);
        // The extras are loaded first because getSignUrl reads authMode, and getSignUrl also
        // generates txnId.
        setVariablesFromExtras();

        String url = getSignUrl(baseUrl, documentId, emailId, logo, mode);
        loadLayout = findViewById(R.id.load_layout);
        webView = findViewById(R.id.web_view);

        CookieManager mCookieManager = CookieManager.getInstance();

        // On API 21 and above, third-party cookies are enabled for this WebView only; older
        // versions offer only the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCookieManager.setAcceptThirdPartyCookies(this.webView, true);
        } else {
            mCookieManager.setAcceptCookie(true);
        }

        final WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Form data is neither saved nor kept from earlier sessions, so IDs and codes typed into
        // the page are not stored for autofill.
        webSettings.setSaveFormData(false);
        webView.clearFormData();
         // Exposes sendEvent, sendFailureEvent and onGetImei to page scripts as
         // window.androidListener.
         webView.addJavascriptInterface(this, "androidListener");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // The biometric bridge is registered only in FP mode, so in OTP mode the page has no way
        // to reach onEsignEvent.
        if(mode.equals(TorvenorServiceMode.FP.toString())){
            esign2Interface = new TorvenorEsign2Interface(this);
            esign2Interface.setEsign2Listener(this);
            webView.addJavascriptInterface(esign2Interface, "androidEsignListener");
        }

        stateChangeInterface = new TorvenorStateChangeInterface(this);
        stateChangeInterface.setStateChangeInterfaceListener(this);
        webView.addJavascriptInterface(stateChangeInterface, "androidStateChangeListener");

        redirectionInterface = new TorvenorRedirectionInterface(this);
        redirectionInterface.setRedirectionToUrlListener(this);
        webView.addJavascriptInterface(redirectionInterface, "androidRedirectionListener");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs on this one host are handed to another app through ACTION_VIEW and are not
                // loaded here; returning false lets the WebView load every other URL itself.
                if (url.startsWith("https://www.acmesign.example")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                loadLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if(url.startsWith("https://esign.esign-nsdl") || url.startsWith("https://esignservice.cdac")){
                    showVidPrefillDialog();
                }
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        webView.loadUrl(url);

        closeButton = findViewById(R.id.close_button);
        // Hides only the secondary overlay and never finishes the activity. The null check is
        // needed because webView2 is looked up only in showWebView2.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView2 != null && webView2Layout != null) {
                    webView2.setVisibility(View.GONE);
                    webView2Layout.setVisibility(View.GONE);
                    webview2Visible = false;
                }
            }
        });


        authMode.equals(TorvenorAuthMode.IMEI.toString());

    }

    /**
     * Missing string keys come back as null. getExtras returns null when no extras were attached,
     * so the launch intent must carry them.
     */
    public void setVariablesFromExtras(){
        Bundle extras = getIntent().getExtras();
        baseUrl = extras.getString("BASE_URL");
        emailId = extras.getString("EMAIL_ID");
        documentId = extras.getString("DOCUMENT_ID");
        logo = extras.getString("LOGO");
        mode = extras.getString("MODE");
        env = extras.getString("ENV");
        authMode = extras.getString("AUTH_MODE");
        if(extras.containsKey("AADHAAR_ID")){
            passedAadhaarId = extras.getString("AADHAAR_ID");
        }
        if(extras.containsKey("VIRTUAL_ID")){
            passedVirtualId = extras.getString("VIRTUAL_ID");
        }
    }

    /**
     * Called by page JavaScript when signing succeeds, and always finishes with result code 1. For
     * example, msg {"npci_txn_id":"N1"} with id "D1" returns MESSAGE
     * {"id":"D1","txn_id":<txnId>,"message":"Success","npci_txn_id":"N1"}, so only npci_txn_id
     * survives from a JSON msg. Plain msg "done" gives "message":"done".
     */
    @JavascriptInterface
    public void sendEvent(String name, String id, String msg) throws ClassNotFoundException, NoSuchMethodException {
        String message = msg;
        if(isJson(msg)){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject newJsonObject = new JSONObject();
                newJsonObject.put("id", id);
                newJsonObject.put("txn_id", txnId);
                newJsonObject.put("message", "Success");
                if(jsonObject.has("npci_txn_id")){
                    newJsonObject.put("npci_txn_id", jsonObject.getString("npci_txn_id"));
                }
                message = newJsonObject.toString();
                close(1, message);
            } catch (JSONException e) {
                // If building the reply fails, the page's msg is returned unchanged.
                close(1, msg);
            }

        }else{
            try {
                JSONObject newJsonObject = new JSONObject();
                newJsonObject.put("id", id);
                newJsonObject.put("txn_id", txnId);
                newJsonObject.put("message", msg);
                message = newJsonObject.toString();
                close(1, message);
            } catch (JSONException e) {
                close(1, msg);
            }
        }
    }

    /**
     * The page's code string is parsed as a decimal integer and becomes the activity result code,
     * so "0" finishes as RESULT_CANCELED. A non-numeric code throws NumberFormatException.
     */
    @JavascriptInterface
    public void sendFailureEvent(String id, String name, String msg, String code) {
        close(Integer.valueOf(code), msg);
    }

    /**
     * The page asks for IMEI login here, and the request is ignored unless the activity was
     * launched in IMEI auth mode.
     */
    @JavascriptInterface
    public void onGetImei() {
        if(authMode.equals(TorvenorAuthMode.IMEI.toString())){
            verifyUserViaImei();
        }
    }

    /**
     * Back first closes the overlay if it is open. Otherwise it asks for confirmation: "Do not
     * Cancel" only dismisses the dialog, and "Cancel" finishes with RESULT_CANCELED and the last
     * reported state.
     */
    @Override
    public final void onBackPressed() {
        if(webview2Visible){
            hideWebView2();
        }else {
            new AlertDialog.Builder(this, R.style.TorvenorAlertDialogTheme)
                    .setMessage("Are you sure you want to cancel Signing?")
                    .setPositiveButton("Do not Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            close(RESULT_CANCELED, state);
                        }
                    })
                    .show();
        }
    }


    /**
     * Assumes showWebView2 has already looked up both views; callers check webview2Visible before
     * calling.
     */
    public void hideWebView2(){
        webView2.setVisibility(View.GONE);
        webView2Layout.setVisibility(View.GONE);
        webview2Visible = false;
    }

    /**
     * Every exit goes through here, so the caller always receives DOCUMENT_ID from the launch plus
     * MESSAGE.
     */
    private void close(int resultCode, String message) {
        Intent intent = new Intent();
        intent.putExtra("DOCUMENT_ID",  this.documentId);
        intent.putExtra("MESSAGE",  message);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * True only when the text parses as a JSON object; a JSON array or plain text returns false.
     */
    private boolean isJson(String Json) {
        JSONObject object;

        try {
            object = new JSONObject(Json);
        } catch (JSONException e) {
            return false;
        }

        return true;
    }


    /**
     * Builds a hash-routed path baseUrl/#/route/documentId/txnId/userIdentifier with a fresh txnId
     * such as "0.7312…" on every call. A documentId like "ENA123AP" (starts with ENA, ends with
     * AP) takes the mandate route, and any other ID takes the gateway login route.
     */
    public String getSignUrl(String baseUrl, String documentId, String userIdentifier, String logo, String serviceMode) {

        txnId = new Double(Math.random()).toString();
        String url;
        if(documentId.startsWith("ENA") && documentId.endsWith("AP")) {
            url = baseUrl+"/#/enach-mandate-direct"+ "/" + documentId + "/" + txnId + "/" + userIdentifier;
        }else {
            url = baseUrl + "/#/gateway/login" + "/" + documentId + "/" + txnId + "/" + userIdentifier;
        }
        // OTP mode with no logo still appends a bare "?", so the "&" parameters added below follow
        // a query start. For example, OTP with IMEI auth and no logo yields
        // "…/userIdentifier?&IMEILogin=true&redirect_url=…". FP mode adds method=biometric.
        if(serviceMode.equals(TorvenorServiceMode.OTP.toString())) {
            if(logo!=null) {
                url = url + "?logo=" + logo;
            }else{
                url = url + "?";
            }
        }else if(serviceMode.equals(TorvenorServiceMode.FP.toString())){
            if(logo!=null) {
                url = url + "?logo="+logo+"&method="+"biometric";
            }else{
                url = url + "?method="+"biometric";
            }
        }

        if(authMode.equals(TorvenorAuthMode.IMEI.toString())) {
            url = url+"&IMEILogin=true";
        }

        url = url+"&redirect_url=https://acmesign-redirect.example";
        return url;
    }

    /**
     * Called from the biometric bridge when the page starts fingerprint signing. It keeps the
     * transaction details for completeEsign and launches the capture activity. The realm is "PROD"
     * only for the production environment and "PREPROD" for anything else. If no installed app
     * handles the capture action, the activity finishes cancelled.
     */
    @Override
    public void onEsignEvent(String txnId, String responseHash, String captureMsg, String esignObj, String eventType, String seedDocumentId) {
        this.txnId = txnId;
        this.esignObj = esignObj;
        this.eventType = eventType;
        if(eventType.equals("seed")) {
            this.seedDocumentId = seedDocumentId;
        }
        PackageManager packageManager = getApplicationContext().getPackageManager();

        String realm;
        if (env.equals(TorvenorEnvironment.PRODUCTION.toString())) {
            realm = "PROD";
        } else {
            realm = "PREPROD";
        }
        Intent intent = new Intent();
        intent.setAction(captureAction);
        intent.putExtra("msg", captureMsg);
        intent.putExtra("env", realm);
        // returnUrl carries this SDK's package name.
        intent.putExtra("returnUrl", "com.torvenor.in.esign2sdk");

        try {
            startActivityForResult(intent, NSDL_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            close(RESULT_CANCELED, "Capture service not available");
        }
    }

    /**
     * Only the capture request is handled. RESULT_OK forwards the signedResponse extra,
     * RESULT_CANCELED finishes the activity, and any other result code leaves the page open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == NSDL_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                String response = data.getStringExtra("signedResponse");
                evaluateEsignResponse(response);
            }
            else if (resultCode == RESULT_CANCELED) {
                close(RESULT_CANCELED, state);
            }
        }
    }

    public void evaluateEsignResponse(String signedResponse) {
        completeEsign(signedResponse);
    }

    /**
     * Hands the signed capture response to the page by calling its androidEsignComplete function
     * with a JSON object literal; this runs on the UI thread via onActivityResult, which
     * evaluateJavascript requires. For example, a "seed" event with seedDocumentId "S1" sends
     * {"documentId":"S1","msg":…,"seeding":true,"method":"FP"}, while other events send the launch
     * documentId with seeding false.
     */
    public void completeEsign(String signedResponse) {
        JSONObject params = new JSONObject();

        try {
            if(eventType.equals("seed")) {
                params.put("documentId", seedDocumentId);
            }else {
                params.put("documentId", documentId);
            }
            params.put("msg", signedResponse);
            params.put("identifier", emailId);
            params.put("obj", esignObj);
            params.put("txnId", txnId);
            if(eventType.equals("seed")){
                params.put("seeding", true);
            }else {
                params.put("seeding", false);
            }
            params.put("method", "FP");
        } catch (JSONException e) {
        }
        String paramsString = params.toString();

        webView.evaluateJavascript("javascript: androidEsignComplete("+paramsString+")",null);
    }

    /**
     * Only stores the value; it is read when Back or the capture activity cancels the flow.
     */
    @Override
    public void onStateChange(String state) {
        this.state = state;
    }

    /**
     * Returns true only when every SMS permission is already granted, and never prompts.
     */
    public boolean checkSMSPermission() {
        for (String permission : smsPermissions
        ) {
            if (ContextCompat.checkSelfPermission(this,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests READ_PHONE_STATE when it is missing, with the answer arriving in
     * onRequestPermissionsResult. It always returns true, so verifyUserViaImei checks the
     * permission again before reading.
     */
    private boolean checkImeiPermissions() {
        for (String permission : imeiPermissions
        ) {
            if (ContextCompat.checkSelfPermission(this,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, imeiPermissions, 1100);
            }
        }
        return true;
    }

    /**
     * The receiver is registered on each resume and removed in onPause, so SMS are only processed
     * while the activity is in the foreground; without both SMS permissions nothing is registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(checkSMSPermission()) {
            IntentFilter intentFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle intentExtras = intent.getExtras();
                    if (intentExtras != null) {
                        try {
                            // The "pdus" extra holds one raw byte array per message part, and each
                            // part is checked on its own.
                            Object[] arr = (Object[]) intentExtras.get("pdus");
                            for (Object each : arr) {

                                // For each SMS message received
                                SmsMessage message = SmsMessage.createFromPdu((byte[]) each);
                                String sender = message.getDisplayOriginatingAddress();
                                String body = message.getDisplayMessageBody();

                                // For a sender matching this pattern, the first six-digit run goes
                                // into the page's securitycode field, and the return skips any
                                // remaining parts.
                                if (Pattern.compile(".*eTORVENOR$").matcher(sender).find()) {
                                    Pattern pattern = Pattern.compile("[0-9]{6}");
                                    Matcher matcher = pattern.matcher(body);
                                    while (matcher.find()) {
                                        setSecurityCodeFromSMS(matcher.group());
                                        return;
                                    }
                                }

                                // For senders ending in "-ADHAAR", a message mentioning "Virtual
                                // ID" is searched for sixteen digits in groups of four, each
                                // optionally followed by one space, such as "1234 5678 9012 3456".
                                // The match is stored in vid, the overlay is closed, and the sheet
                                // opens only on a signing-service page. Any other message from
                                // that sender is treated as an OTP, and it is filled in only while
                                // the overlay is hidden.
                                if (Pattern.compile(".*-ADHAAR$").matcher(sender).find()) {
                                    if(body.contains("Virtual ID")) {
                                        Pattern pattern = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}");
                                        Matcher matcher = pattern.matcher(body);
                                        while (matcher.find()) {
                                            vid = matcher.group();
                                            if (webview2Visible) {
                                                hideWebView2();
                                            }
                                            if (currentUrl.startsWith("https://esign.esign-nsdl") || currentUrl.startsWith("https://esignservice.cdac")) {
                                                showBottomSheet(matcher.group());
                                            }
                                            return;
                                        }
                                    }else {
                                        if(!webview2Visible) {
                                            Pattern pattern = Pattern.compile("[0-9]{6}");
                                            Matcher matcher = pattern.matcher(body);
                                            while (matcher.find()) {
                                                setNSDLSecurityCodeFromSMS(matcher.group());
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Sms Receiver", "Exception caught!");
                        }

                    }
                }
            };
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Whitespace is removed before display, so "1234 5678 9012 3456" becomes "1234567890123456".
     * The flag stays set until onProceedClick, onGenerateVidClick or onBottomSheetCollapsed clears
     * it, and the label and type come from msgToSet and idType as they stand.
     */
    public void showBottomSheet(String vid){
        isBottomSheetShowing = true;
       TorvenorBottomSheetDialogFragment bottomSheetDialogFragment = TorvenorBottomSheetDialogFragment.getInstance(vid.replaceAll("\\s", "").trim(), msgToSet,idType);
       bottomSheetDialogFragment.setListener(this);
       if (!bottomSheetDialogFragment.isAdded()) {
           bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
       }
    }

    /**
     * The function runs immediately, and its undefined result is what gets assigned to
     * window.onload. Triggering the Angular input handler makes the page's model pick up the
     * value, not just the DOM.
     */
    public void setSecurityCodeFromSMS(String code){
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"securitycode\"]');"+"if(inputElement){"+"inputElement.value = \""+code+"\"; var el2 = angular.element(inputElement); "+
                "el2.triggerHandler('input'); }}) ();");
    }

    /**
     * The OTP field is chosen by host: the field named OTP on the cdac host, and the field with id
     * otpValue elsewhere. Only the value is set and no input event is fired.
     */
    public void setNSDLSecurityCodeFromSMS(String code){
        if(currentUrl.startsWith("https://esignservice.cdac")) {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"OTP\"]');" + "if(inputElement){" + "inputElement.value = \"" + code + "\";" + "}}) ();");
        }else{
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[id=\"otpValue\"]');" + "if(inputElement){" + "inputElement.value = \"" + code + "\";" + "}}) ();");
        }
    }

    /**
     * If an ID is already known, the sheet opens with it. If there is none, no Aadhaar is
     * available and the SMS permissions are held, the user is asked before the inbox is searched.
     * Allow shows the sheet even when readVID returns "", and Deny clears the flag so the next
     * page load asks again.
     */
    public void showVidPrefillDialog(){
        String idToSet = getIdToSet();
        if (!isBottomSheetShowing && idToSet != null && !"".equals(idToSet)) {
            showBottomSheet(idToSet);
        } else if (!isBottomSheetShowing && (idToSet == null || "".equals(idToSet)) && !aadhaarAvailable && checkSMSPermission()) {
            isBottomSheetShowing = true;
            new AlertDialog.Builder(this, R.style.TorvenorAlertDialogTheme)
                    .setMessage("Allow Acme Sign to search your SMS history to find your last generated Virtual ID?")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String vidValue = readVID();
                            TorvenorEsignActivity.this.showBottomSheet(vidValue);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isBottomSheetShowing = false;
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Called from onProceedClick on the UI thread, so the no-argument Handler posts to the main
     * looper. The injection waits 500 ms and uses cdacFieldName on the cdac host and the
     * page-supplied nsdlFieldName elsewhere.
     */
    public void setVIDForNSDL(String vid){
        if(currentUrl.startsWith("https://esignservice.cdac")){
            final String id = vid;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\""+cdacFieldName+"\"]');"+"if(inputElement){"+"inputElement.value = \""+id+"\";" + "}}) ();");
                }
            }, 500);
        } else {
            final String id = vid;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"" + nsdlFieldName + "\"]');" + "if(inputElement){" + "inputElement.value = \"" + id + "\";" + "}}) ();");
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After permissions are revoked, onResume registers nothing new, but the old receiver is
        // still referenced here; unregistering it a second time throws IllegalArgumentException,
        // which is swallowed.
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Searches the SMS inbox newest first; the first message from a sender ending in "ADHAAR" that
     * contains "Virtual ID" and a sixteen-digit match wins and is stored in vid. When nothing
     * matches, it shows a toast and returns "".
     */
    public String readVID() {
        Uri uriSms = Telephony.Sms.Inbox.CONTENT_URI;
        Cursor c = getContentResolver().query(uriSms, new String[]{"address", "date", "body", "thread_id"}, null, null, "date DESC");
        int addressIndex = c.getColumnIndex("address");
        int bodyIndex = c.getColumnIndex("body");
        if (c.moveToNext() == true) {
            do {
                if (Pattern.compile(".*ADHAAR$").matcher(c.getString(addressIndex)).find()) {
                    if(c.getString(bodyIndex).contains("Virtual ID")) {
                        Pattern pattern = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}");
                        Matcher matcher = pattern.matcher(c.getString(bodyIndex));
                        while (matcher.find()) {
                            vid = matcher.group();
                            return vid;
                        }
                    }
                }
            } while (c.moveToNext());
            if (vid == null || "".equals(vid)) {
                Toast.makeText(this, "Virtual ID not found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Virtual ID not found", Toast.LENGTH_SHORT).show();
        }
        return "";
    }

    /**
     * "external" opens the URL in another app, and any other type loads it in the in-app overlay.
     */
    @Override
    public void onRedirectionRequestReceived(String url, String type) {
        if(type.equals("external")){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            showWebView2(url);
        }
    }

    /**
     * Only the exact string "true" marks Aadhaar as available. The page's field name also replaces
     * the one setVIDForNSDL fills on non-cdac pages.
     */
    @Override
    public void setAadhaarAvailability(String avaialbility, String nsdlFieldName) {
        if(avaialbility.equals("true")) {
            aadhaarAvailable = true;
        } else {
            aadhaarAvailable = false;
        }
        this.nsdlFieldName = nsdlFieldName;
    }



    /**
     * The views are looked up on each call, and the WebView work is posted to the view's thread,
     * so bridge callbacks from other threads can call this. The cache is cleared before each load,
     * and setInitialScale(0) leaves the scale to the WebView default.
     */
    public void showWebView2(String url) {
        webView2Layout = findViewById(R.id.web_view2_layout);
        webView2 = findViewById(R.id.web_view_2);
        webView2.post(new Runnable() {
            @Override
            public void run() {
                final WebSettings webSettings = webView2.getSettings();
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webView2.clearFormData();
                webView2.clearCache(true);
                webView2.setInitialScale(0);
                webView2.loadUrl(url);
                webView2.setVisibility(View.VISIBLE);
                webView2Layout.setVisibility(View.VISIBLE);
                webview2Visible = true;
            }
        });
    }

    /**
     * Whitespace is stripped again before injection, because the sheet may return an edited value.
     */
    @Override
    public void onProceedClick(String vid) {
        isBottomSheetShowing = false;
        setVIDForNSDL(vid.replaceAll("\\s", ""));
    }

    /**
     * Opens the public Virtual ID generation page in the overlay. A Virtual ID SMS that arrives
     * later closes the overlay and offers the new ID.
     */
    @Override
    public void onGenerateVidClick() {
        isBottomSheetShowing = false;
        showWebView2("https://resident.uidai.gov.in/web/resident/vidgeneration");
    }

    @Override
    public void onBottomSheetCollapsed() {
        isBottomSheetShowing = false;
    }


    /**
     * Priority order is the SMS-found vid, then the passed Virtual ID, then the passed Aadhaar ID
     * (only while aadhaarAvailable), then "". Returning the Aadhaar ID also switches idType and
     * msgToSet for every later sheet.
     */
    public String getIdToSet() {
        if(vid != null && !"".equals(vid)) {
            return vid;
        } else {
            if(passedVirtualId != null && !"".equals(passedVirtualId)) {
                return passedVirtualId;
            } else{
                if(passedAadhaarId != null && !"".equals(passedAadhaarId)) {
                    if (aadhaarAvailable) {
                        idType = "aadhaarId";
                        msgToSet = "Your Aadhaar ID";
                        return passedAadhaarId;
                    } else {
                        return "";
                    }
                }else{
                    return "";
                }
            }
        }
    }


    /**
     * Only request 1100 is handled. A grant retries the IMEI read, and a denial tells the page
     * through onImeiLoginFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                verifyUserViaImei();
            }else{
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:onImeiLoginFailed()");
                    }
                });
            }
        }
    }

    /**
     * Reached from the JavaScript bridge thread, so page calls are posted to the main looper. A
     * SecurityException from getDeviceId reports failure to the page. When the permission is still
     * missing, it returns quietly and onRequestPermissionsResult resumes the flow.
     */
    public void verifyUserViaImei() {
        if(checkImeiPermissions()) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                if (telephonyManager != null) {
                    Handler handler = new Handler(getMainLooper());
                    final String imei;
                    try {
                        imei = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:onImeiLoginFailed()");
                            }
                        });
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:loginUsingIMEIByAndroid(\"" + imei + "\")");
                        }
                    });
                }
            }
        }
    }
}
