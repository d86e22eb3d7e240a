/*
 * Lets a signed-in user change their password through a SOAP web service, or set a new one during
 * an unlock flow. onCreate wires the form and may load a saved firm number from preferences.
 * onClick validates the four fields, disables the form and passes six named PropertyInfo
 * parameters to initiateSerViceCall. That method runs the call on a worker thread and hands the
 * raw reply to fileHandler, which sorts it into connection failure, success, locked account or
 * other failure. fileHandler posts each dialog and widget change back to the main looper. State is
 * shared through the static Constants values, the instance fields and three SharedPreferences
 * files.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Acts as its own click listener for the submit and cancel buttons; onClick tells them apart by
 * view id, so both buttons share one handler and one set of field snapshots.
 */
public class LDChangepassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * The "loginPrefs" file; in this class only its "changeRequest" entry is read and reset, in
     * onBackPressed, through the editor created in onCreate.
     */
    SharedPreferences loginPrefs;
    /**
     * The "FirstLogin" file; after a successful change its "FirstLogin" entry is set to
     * "ChangeSuccessful" through EditorPromptFirstTimeLogin.
     */
    private SharedPreferences PromptFirstTimeLogin;
    private SharedPreferences.Editor EditorRequestforChangePassword, EditorPromptFirstTimeLogin;
    public String getLoginVal;
    /**
     * Name of the preferences file that holds "savelogin", "LCFIRMNUMBER", "user" and "pass";
     * onCreate reads it and the success dialog removes "user" and "pass" from it.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * Starts as the static firm number when the activity is constructed; onCreate replaces it with
     * the saved value when "savelogin" is "yes", and it is sent as the lcFirmNumber parameter.
     */
    public String lcFirmNumber = Constants.ConLDFirmNum;
    /**
     * Its initial value does not survive a submit: onClick sets it to "LD" before the checks and
     * before it is sent as lcSoftware.
     */
    public String lcSoftware = Constants.StrChangeandForgetPassowrd;
    /**
     * Copied once when the activity is constructed. The empty check in onClick reads
     * Constants.LD_ConStr directly, while this copy is the value sent as lcConnectTo.
     */
    public String lcConnectTo = Constants.LD_ConStr;
    public Boolean flagSpCh = false;
    public Boolean flagNum = false;
    SharedPreferences passPrefs;
    SharedPreferences.Editor passPrefsEditor;
    /**
     * Second "~"-separated field of the latest reply. fileHandler writes it on the worker thread,
     * and the dialogs it posts to the main thread read it.
     */
    String serverMessage;
    public Button btnsubm, btncanc;
    ProgressBar progressBar;
    public Toolbar toolbar;
    public TextView lbluid, lbluopass, lblunpass, lblucpass;
    public EditText txtuid, txtuopass, txtunpass, txtucpass;
    /**
     * Snapshots of the four fields taken at the start of each click. They feed only the emptiness
     * and match checks; the sent values are read from the fields again.
     */
    public String userstr, oldpassstr, newpassstr, cpassstr;

    /**
     * Builds the form and its preference handles. It has to run before any click, because onClick
     * and fileHandler use the views, editors and firm number assigned here.
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass);

        // The editor is kept in a field so onBackPressed can reset "changeRequest" without making
        // a new one.
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        EditorRequestforChangePassword = loginPrefs.edit();

        //---initialise---
        lbluid = (TextView) findViewById(R.id.lbluser);
        lbluopass = (TextView) findViewById(R.id.lbloldpass);
        lblunpass = (TextView) findViewById(R.id.lblnewpass);
        lblucpass = (TextView) findViewById(R.id.lblconfpass);

        txtuid = (EditText) findViewById(R.id.txtuser);
        txtuopass = (EditText) findViewById(R.id.txtoldpass);
        txtunpass = (EditText) findViewById(R.id.txtnewpass);
        txtucpass = (EditText) findViewById(R.id.txtconfpass);

        btnsubm = (Button) findViewById(R.id.btnsbm);
        btncanc = (Button) findViewById(R.id.btncncl);

        // Both buttons route to onClick; the switch there separates submit from cancel by id.
        btnsubm.setOnClickListener(this);
        btncanc.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.ldr);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

        //---toolbar---
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The user id field is prefilled from the static login id. On submit it is read back and
        // sent as lcClientCode, and it must be non-empty to pass validation.
        txtuid.setText(Constants.LoginUserId);

        //----------------------------sharedpreferences---------------------------------------//

        passPrefs = getSharedPreferences(LDChangepassword.MyPASSWORD, MODE_PRIVATE);
        passPrefsEditor = passPrefs.edit();

        //---init---
        String getUserName = passPrefs.getString("user", null);

        // Unlock Concept
        if(Constants.UnlockValue.equals("yes")){
            // Unlock mode hides the current-password row. onClick then accepts an empty current
            // password and submits without the format checks.
            lbluopass.setVisibility(View.GONE);
            txtuopass.setVisibility(View.GONE);
        }else{
            lbluopass.setVisibility(View.VISIBLE);
            txtuopass.setVisibility(View.VISIBLE);
        }

        //---fetch data from prefernces---


        getLoginVal = passPrefs.getString("savelogin", "no");
        // Only a remembered login replaces the firm number. If "LCFIRMNUMBER" is missing,
        // getString returns null and so does the static copy; TextUtils.isEmpty treats null as
        // empty, so the next submit shows the "Please Enter Correct Details" alert.
        if (getLoginVal.equals("yes")) {
            String getFirmNumber = passPrefs.getString("LCFIRMNUMBER", null);
            lcFirmNumber = getFirmNumber;
            Constants.ConLDFirmNum = lcFirmNumber;
        }
        //------------------------

        PromptFirstTimeLogin = getSharedPreferences("FirstLogin", MODE_PRIVATE);
        // Created here and used later by the success dialog in fileHandler to record
        // "ChangeSuccessful".
        EditorPromptFirstTimeLogin = PromptFirstTimeLogin.edit();
    }

    /**
     * Submit validates and dispatches; cancel clears the form. The try block for submit ends in
     * return, so the cancel case is reached only by a cancel tap or by an exception during submit.
     */
    @Override
    public void onClick(View viewParam) {

        //--init---
        userstr = txtuid.getText().toString();
        oldpassstr = txtuopass.getText().toString();
        newpassstr = txtunpass.getText().toString();
        cpassstr = txtucpass.getText().toString();
        switch (viewParam.getId()) {
            case R.id.btnsbm:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    // Set to the literal "LD" on every submit. The software tests in the condition
                    // below therefore pass, and "LD" is always the lcSoftware value sent.
                    lcSoftware = "LD";
                        // The six controls stay disabled until one of the paths below re-enables
                        // them, which blocks a second submit while validation runs or a call is
                        // pending.
                        txtuid.setEnabled(false);
                        txtuopass.setEnabled(false);
                        txtunpass.setEnabled(false);
                        txtucpass.setEnabled(false);
                        btnsubm.setEnabled(false);
                        btncanc.setEnabled(false);

                        //Check if LCSoftware, ConLDFirmNum or the connection string is missing or not LD

                        if (TextUtils.isEmpty(lcSoftware) || TextUtils.isEmpty(Constants.ConLDFirmNum) || !(lcSoftware == "LD") || TextUtils.isEmpty(Constants.LD_ConStr)) {
                            // This block runs when the static firm number or connection string is
                            // empty. lcSoftware holds "LD" here, so the CDSL and NSDL tests do not
                            // match and the alert in the last branch is shown.
                            if (lcSoftware == "CDSL") {
                                Toast.makeText(LDChangepassword.this, "Change Password Does not Work for CDSL", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            } else if (lcSoftware == "NSDL") {
                                Toast.makeText(LDChangepassword.this, "Change Password Does not Work for NSDL", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            } else {


                                // The alert is posted to the main looper after 50 ms. It is not
                                // cancelable, so its OK button is the only way to get the form
                                // back.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        AlertDialog alertDialog = new AlertDialog.Builder(LDChangepassword.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Please Enter Correct Details");
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                txtuid.setEnabled(true);
                                                txtuopass.setEnabled(true);
                                                txtunpass.setEnabled(true);
                                                txtucpass.setEnabled(true);
                                                btnsubm.setEnabled(true);
                                                btncanc.setEnabled(true);
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }, 50);

                            }
                        }
                        else {

                            // Unlock mode: the outer test leaves out the current password. When
                            // the inner test then fails, the current password must be empty, and
                            // its else branch submits directly.
                            if (Constants.UnlockValue.equals("yes")) {
                                if ((cpassstr.equals(newpassstr)) && (!TextUtils.isEmpty(newpassstr)) && (!TextUtils.isEmpty(userstr))) {
                                    // The inner test adds a non-empty current password to the
                                    // outer test's conditions: the confirmation matches, the new
                                    // password is present and the user id is present.
                                    if ((cpassstr.equals(newpassstr)) && (!TextUtils.isEmpty(newpassstr)) && (!TextUtils.isEmpty(oldpassstr)) && (!TextUtils.isEmpty(userstr))) {

                                        //alphanums
                                        if (Constants.appPackage.equals("com.stockholdingbo.drawerwithswipetabs")) {
                                            // The length and character checks use the trimmed
                                            // text, but the value sent as lcNewPassword is the
                                            // field text as typed.
                                            String lcNewPassword = txtunpass.getText().toString().trim();

                                            //check length of passowrd
                                            if (lcNewPassword.length() >= 6 && lcNewPassword.length() <= 10) {
                                                // Length must be 6 to 10 inclusive. Then any
                                                // character other than a letter, digit or space
                                                // counts as special: "abc12!" finds "!" and is
                                                // rejected with the special-characters toast.
                                                Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
                                                Matcher m = p.matcher(lcNewPassword);
                                                boolean b = m.find();
                                                if (b == true) {
                                                    Toast.makeText(LDChangepassword.this, "Special characters are not allowed ... !!!", Toast.LENGTH_SHORT).show();
                                                    txtuid.setEnabled(true);
                                                    txtuopass.setEnabled(true);
                                                    txtunpass.setEnabled(true);
                                                    txtucpass.setEnabled(true);
                                                    btnsubm.setEnabled(true);
                                                    btncanc.setEnabled(true);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                } else {
                                                    // The password needs at least one letter and one
                                                    // digit, and only letters and digits. "abc123"
                                                    // passes and "abcdef" fails for lack of a digit.
                                                    // "abc 12" passed the check above, which allows
                                                    // spaces, but fails here.
                                                    String regex = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,}$";
                                                    if (lcNewPassword.matches(regex)) {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        // The static string that lcSoftware was first copied
                                                        // from is emptied before each call; the cancel case
                                                        // empties it as well.
                                                        Constants.StrChangeandForgetPassowrd = "";
                                                        final PropertyInfo lclcFirmNumber = new PropertyInfo();
                                                        final PropertyInfo lcuserstr = new PropertyInfo();
                                                        final PropertyInfo laStrOld = new PropertyInfo();
                                                        final PropertyInfo laStrNew = new PropertyInfo();
                                                        final PropertyInfo lclcsoftware = new PropertyInfo();
                                                        final PropertyInfo lclcConnectTo = new PropertyInfo();

                                                        // The setName strings become the parameter names
                                                        // sent with the ChangePassword call. The same
                                                        // six-entry block, in the same order, is built in
                                                        // each of the four submit paths.
                                                        final PropertyInfo[] properties = {lclcFirmNumber, lcuserstr, laStrOld, laStrNew, lclcsoftware, lclcConnectTo};
                                                        //--------------------------------------------------------------

                                                        properties[0].setName("lcFirmNumber");
                                                        properties[0].setValue(lcFirmNumber);

                                                        properties[1].setName("lcClientCode");
                                                        properties[1].setValue(txtuid.getText().toString());

                                                        properties[2].setName("lcCurPassword");
                                                        properties[2].setValue(txtuopass.getText().toString());

                                                        properties[3].setName("lcNewPassword");
                                                        properties[3].setValue(txtunpass.getText().toString());

                                                        properties[4].setName("lcSoftware");
                                                        properties[4].setValue(lcSoftware);

                                                        properties[5].setName("lcConnectTo");
                                                        properties[5].setValue(lcConnectTo);

                                                        //--------------------------------------------------------------
                                                        final String serviceMethodName = "ChangePassword";

                                                        // Returns at once after starting a worker thread.
                                                        // The form stays disabled until fileHandler posts
                                                        // its outcome.
                                                        initiateSerViceCall(serviceMethodName, properties);
                                                    } else {
                                                        // Trimmed length is within range and no special
                                                        // character was found, but the letter-and-digit rule
                                                        // failed. As with every rejection here, all six
                                                        // controls are restored and the spinner is hidden.
                                                        Toast.makeText(LDChangepassword.this, "Please enter alphanumeric password only ... !!!", Toast.LENGTH_SHORT).show();
                                                        txtuid.setEnabled(true);
                                                        txtuopass.setEnabled(true);
                                                        txtunpass.setEnabled(true);
                                                        txtucpass.setEnabled(true);
                                                        btnsubm.setEnabled(true);
                                                        btncanc.setEnabled(true);
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } else {
                                                // Reached when the trimmed length is under 6 or over
                                                // 10. The form is restored so the user can edit and
                                                // resubmit.
                                                Toast.makeText(LDChangepassword.this, "Password should be alphanumeric & length should be minimum 6 digit and maximum 8 digit", Toast.LENGTH_SHORT).show();
                                                txtuid.setEnabled(true);
                                                txtuopass.setEnabled(true);
                                                txtunpass.setEnabled(true);
                                                txtucpass.setEnabled(true);
                                                btnsubm.setEnabled(true);
                                                btncanc.setEnabled(true);
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    } else {
                                        // old password is hidden while unlocking, so submit directly
                                        progressBar.setVisibility(View.VISIBLE);
                                        Constants.StrChangeandForgetPassowrd = "";
                                        final PropertyInfo lclcFirmNumber = new PropertyInfo();
                                        final PropertyInfo lcuserstr = new PropertyInfo();
                                        final PropertyInfo laStrOld = new PropertyInfo();
                                        final PropertyInfo laStrNew = new PropertyInfo();
                                        final PropertyInfo lclcsoftware = new PropertyInfo();
                                        final PropertyInfo lclcConnectTo = new PropertyInfo();

                                        final PropertyInfo[] properties = {lclcFirmNumber, lcuserstr, laStrOld, laStrNew, lclcsoftware, lclcConnectTo};
                                        //--------------------------------------------------------------

                                        properties[0].setName("lcFirmNumber");
                                        properties[0].setValue(lcFirmNumber);

                                        properties[1].setName("lcClientCode");
                                        properties[1].setValue(txtuid.getText().toString());

                                        properties[2].setName("lcCurPassword");
                                        // In this path the current-password field is hidden, so
                                        // its empty text is what gets sent as lcCurPassword.
                                        properties[2].setValue(txtuopass.getText().toString());

                                        properties[3].setName("lcNewPassword");
                                        properties[3].setValue(txtunpass.getText().toString());

                                        properties[4].setName("lcSoftware");
                                        properties[4].setValue(lcSoftware);

                                        properties[5].setName("lcConnectTo");
                                        properties[5].setValue(lcConnectTo);

                                        //--------------------------------------------------------------
                                        final String serviceMethodName = "ChangePassword";

                                        initiateSerViceCall(serviceMethodName, properties);
                                    }
                                } else {
                                    // A confirmation that differs from the new password, or an
                                    // empty new password or user id, ends here with no service
                                    // call.
                                    txtuid.setEnabled(true);
                                    txtuopass.setEnabled(true);
                                    txtunpass.setEnabled(true);
                                    txtucpass.setEnabled(true);
                                    btnsubm.setEnabled(true);
                                    btncanc.setEnabled(true);
                                    Toast.makeText(LDChangepassword.this, "Please Enter the Correct Detail", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // Outside unlock mode, all four fields must be filled and the
                                // confirmation must equal the new password exactly. For example,
                                // new "abc123" with confirmation "abc124" goes to the else branch
                                // at the end.
                                if ((cpassstr.equals(newpassstr)) && (!TextUtils.isEmpty(newpassstr)) && (!TextUtils.isEmpty(oldpassstr)) && (!TextUtils.isEmpty(userstr))) {

                                        //alphanums
                                        if (Constants.appPackage.equals("com.stockholdingbo.drawerwithswipetabs")) {
                                            String lcNewPassword = txtunpass.getText().toString().trim();

                                            //check length of passowrd
                                            if (lcNewPassword.length() >= 6 && lcNewPassword.length() <= 10) {
                                                Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
                                                Matcher m = p.matcher(lcNewPassword);
                                                boolean b = m.find();
                                                if (b == true) {
                                                    Toast.makeText(LDChangepassword.this, "Special characters are not allowed ... !!!", Toast.LENGTH_SHORT).show();
                                                    txtuid.setEnabled(true);
                                                    txtuopass.setEnabled(true);
                                                    txtunpass.setEnabled(true);
                                                    txtucpass.setEnabled(true);
                                                    btnsubm.setEnabled(true);
                                                    btncanc.setEnabled(true);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                } else {
                                                    String regex = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,}$";
                                                    if (lcNewPassword.matches(regex)) {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        Constants.StrChangeandForgetPassowrd = "";
                                                        final PropertyInfo lclcFirmNumber = new PropertyInfo();
                                                        final PropertyInfo lcuserstr = new PropertyInfo();
                                                        final PropertyInfo laStrOld = new PropertyInfo();
                                                        final PropertyInfo laStrNew = new PropertyInfo();
                                                        final PropertyInfo lclcsoftware = new PropertyInfo();
                                                        final PropertyInfo lclcConnectTo = new PropertyInfo();

                                                        final PropertyInfo[] properties = {lclcFirmNumber, lcuserstr, laStrOld, laStrNew, lclcsoftware, lclcConnectTo};
                                                        //--------------------------------------------------------------

                                                        properties[0].setName("lcFirmNumber");
                                                        properties[0].setValue(lcFirmNumber);

                                                        properties[1].setName("lcClientCode");
                                                        properties[1].setValue(txtuid.getText().toString());

                                                        properties[2].setName("lcCurPassword");
                                                        properties[2].setValue(txtuopass.getText().toString());

                                                        properties[3].setName("lcNewPassword");
                                                        properties[3].setValue(txtunpass.getText().toString());

                                                        properties[4].setName("lcSoftware");
                                                        properties[4].setValue(lcSoftware);

                                                        properties[5].setName("lcConnectTo");
                                                        properties[5].setValue(lcConnectTo);

                                                        //--------------------------------------------------------------
                                                        final String serviceMethodName = "ChangePassword";

                                                        initiateSerViceCall(serviceMethodName, properties);
                                                    } else {
                                                        Toast.makeText(LDChangepassword.this, "Please enter alphanumeric password only ... !!!", Toast.LENGTH_SHORT).show();
                                                        txtuid.setEnabled(true);
                                                        txtuopass.setEnabled(true);
                                                        txtunpass.setEnabled(true);
                                                        txtucpass.setEnabled(true);
                                                        btnsubm.setEnabled(true);
                                                        btncanc.setEnabled(true);
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(LDChangepassword.this, "Password should be alphanumeric & length should be minimum 6 digit and maximum 8 digit", Toast.LENGTH_SHORT).show();
                                                txtuid.setEnabled(true);
                                                txtuopass.setEnabled(true);
                                                txtunpass.setEnabled(true);
                                                txtucpass.setEnabled(true);
                                                btnsubm.setEnabled(true);
                                                btncanc.setEnabled(true);
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        } else {
                                            // No format rules in this path; the server receives
                                            // the four fields as typed.
                                            progressBar.setVisibility(View.VISIBLE);
                                            Constants.StrChangeandForgetPassowrd = "";
                                            final PropertyInfo lclcFirmNumber = new PropertyInfo();
                                            final PropertyInfo lcuserstr = new PropertyInfo();
                                            final PropertyInfo laStrOld = new PropertyInfo();
                                            final PropertyInfo laStrNew = new PropertyInfo();
                                            final PropertyInfo lclcsoftware = new PropertyInfo();
                                            final PropertyInfo lclcConnectTo = new PropertyInfo();

                                            final PropertyInfo[] properties = {lclcFirmNumber, lcuserstr, laStrOld, laStrNew, lclcsoftware, lclcConnectTo};
                                            //--------------------------------------------------------------

                                            properties[0].setName("lcFirmNumber");
                                            properties[0].setValue(lcFirmNumber);

                                            properties[1].setName("lcClientCode");
                                            properties[1].setValue(txtuid.getText().toString());

                                            properties[2].setName("lcCurPassword");
                                            properties[2].setValue(txtuopass.getText().toString());

                                            properties[3].setName("lcNewPassword");
                                            properties[3].setValue(txtunpass.getText().toString());

                                            properties[4].setName("lcSoftware");
                                            properties[4].setValue(lcSoftware);

                                            properties[5].setName("lcConnectTo");
                                            properties[5].setValue(lcConnectTo);

                                            //--------------------------------------------------------------
                                            final String serviceMethodName = "ChangePassword";

                                            initiateSerViceCall(serviceMethodName, properties);
                                        }
                                } else {
                                    // The same rejection as in unlock mode, except that here an
                                    // empty current password also leads here.
                                    txtuid.setEnabled(true);
                                    txtuopass.setEnabled(true);
                                    txtunpass.setEnabled(true);
                                    txtucpass.setEnabled(true);
                                    btnsubm.setEnabled(true);
                                    btncanc.setEnabled(true);
                                    Toast.makeText(LDChangepassword.this, "Please Enter the Correct Detail", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }

                        }
                    // Without this return, finishing the try block would fall through into the
                    // cancel case and clear the fields while the service call is still running.
                    return;
                } catch (Exception e) {
                    // The exception is reported and the spinner is hidden after 100 ms on the main
                    // looper; execution then continues into the cancel case below.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
                // after a failure, fall through and reset the form
            case R.id.btncncl:

                // Reached by a cancel tap, or by a submit that threw an exception and fell
                // through. The static password string and all four fields are emptied.
                Constants.StrChangeandForgetPassowrd = "";

                txtuid.setText("");
                txtuopass.setText("");
                txtunpass.setText("");
                txtucpass.setText("");
                txtuid.clearFocus();
                txtuopass.clearFocus();
                txtunpass.clearFocus();
                txtucpass.clearFocus();

                break;
        }
    }

    /**
     * Runs the blocking web service call on a new thread, because Android does not allow network
     * access on the main thread. The raw reply string is passed to fileHandler on that same
     * thread. Exceptions are reported through trackException.
     */
    private void initiateSerViceCall(final String serviceNameStr,
                                     final PropertyInfo[] propertiesInfoArry) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String str = AndroidUtils.callWebService(serviceNameStr,
                            propertiesInfoArry);
                    final Message msg = new Message();
                    msg.obj = str;

                    // fileHandler runs on this worker thread, which is why it posts every view
                    // change and dialog to the main looper instead of touching the views directly.
                    fileHandler(str);
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    e.printStackTrace();
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                }

            }

        }).start();

    }

    /**
     * Sorts the reply by its text. The connection-failure test comes first, then a leading "99"
     * for success, then the locked-account message, and any other reply counts as failure. For
     * example, "99~Password changed" shows "Password changed" in the success dialog.
     */
    private void fileHandler(String str) {
        try {
            Intent intent = new Intent();


            // The -1 limit keeps trailing empty fields, so "99~" splits into two entries and
            // serverMessage becomes the empty second one.
            String arr[] = str.split("\\~", -1);
            // responses such as a timeout carry no "~" separated message
            serverMessage = arr.length > 1 ? arr[1] : "";

            // An empty reply, the socket-timeout text, or a host-lookup failure all mean the
            // server was not reached. That case is handled before serverMessage is used anywhere.
            if (str.trim().equals("")
                    || str.trim().equals("java.net.SocketTimeoutException")
                    || str.trim().contains(
                    "No address associated with hostname")) {
                /** call popup **/

                Handler handler = new Handler(Looper.getMainLooper());
                // The dialog is not cancelable; the spinner is hidden and the form restored only
                // when OK is pressed.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                LDChangepassword.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog
                                .setMessage("Could not connect to Server please try later");
                        alertDialog.setIcon(R.drawable.spam);

                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        progressBar
                                                .setVisibility(View.INVISIBLE);

                                        txtuid.setEnabled(true);
                                        txtuopass.setEnabled(true);
                                        txtunpass.setEnabled(true);
                                        txtucpass.setEnabled(true);
                                        btnsubm.setEnabled(true);
                                        btncanc.setEnabled(true);
                                    }
                                });
                        alertDialog.show();
                    }
                }, 50);

            } else if (str.trim().startsWith("99")) {
                // A reply starting with "99" counts as success. The form is restored at once, and
                // the dialog's OK button does the follow-up work.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        txtuid.setEnabled(true);
                        txtuopass.setEnabled(true);
                        txtunpass.setEnabled(true);
                        txtucpass.setEnabled(true);
                        btnsubm.setEnabled(true);
                        btncanc.setEnabled(true);

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                LDChangepassword.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(serverMessage);
                        alertDialog.setButton2("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {

                                            // The form is cleared before the app moves to the
                                            // login screen.
                                            txtuid.setText("");
                                            txtuopass.setText("");
                                            txtunpass.setText("");
                                            txtucpass.setText("");
                                            txtuid.clearFocus();
                                            txtunpass.clearFocus();
                                            txtucpass.clearFocus();
                                            txtuopass.clearFocus();


                                            // The saved "user" and "pass" entries are removed from
                                            // the MyPass file; each removal uses its own editor
                                            // and a synchronous commit.
                                            SharedPreferences sp = getSharedPreferences(LDChangepassword.MyPASSWORD, MODE_PRIVATE);

                                            //create editor to edit values of shared preferences
                                            sp.edit().remove("pass").commit();
                                            sp.edit().remove("user").commit();

                                            // Records the change in the "FirstLogin" file through
                                            // the editor made in onCreate; apply queues the write,
                                            // and commit then writes it synchronously.
                                            EditorPromptFirstTimeLogin.putString(
                                                    "FirstLogin",
                                                    "ChangeSuccessful");
                                            EditorPromptFirstTimeLogin.apply();
                                            EditorPromptFirstTimeLogin.commit();

                                            // Leaves unlock mode, so the next visit to this screen
                                            // shows the current-password row again.
                                            Constants.UnlockValue = "no";

                                            Intent intent;
                                            // This activity is not finished here, so it stays on
                                            // the back stack beneath the login screen.
                                            intent = new Intent(LDChangepassword.this, New_LD_Login_Screen.class);
                                            startActivity(intent);

                                        } catch (Exception ex) {
                                            // A failure in the follow-up is only reported; the
                                            // dialog still closes, since any AlertDialog button
                                            // dismisses it.
                                            MyApplication.getInstance().trackException(ex);
                                            String exmsg = ex.getMessage();
                                        }
                                    }

                                });
                        alertDialog.show();
                    }
                }, 50);
            }
            else if (serverMessage.contains("Message : Your Account is Locked, Unlock Your Account")) {
                // The locked account is detected by the message text, not a code. The form is
                // restored before the dialog is shown, so "Not Now" needs no action of its own.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        txtuid.setEnabled(true);
                        txtuopass.setEnabled(true);
                        txtunpass.setEnabled(true);
                        txtucpass.setEnabled(true);
                        btnsubm.setEnabled(true);
                        btncanc.setEnabled(true);

                        AlertDialog alertDialog = new AlertDialog.Builder(LDChangepassword.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage(serverMessage);
                        alertDialog.setCancelable(false);
                        alertDialog.setButton("Not Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Do notihing if Not now button is pressed
                            }
                        });
                        // "Unlock Now" clears the form and opens UnlockAcc; this activity stays
                        // underneath it.
                        alertDialog.setButton2("Unlock Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                txtuid.setEnabled(true);
                                txtuopass.setEnabled(true);
                                txtunpass.setEnabled(true);
                                txtucpass.setEnabled(true);
                                btnsubm.setEnabled(true);
                                btncanc.setEnabled(true);

                                txtuid.setText("");
                                txtuopass.setText("");
                                txtunpass.setText("");
                                txtucpass.setText("");
                                txtuid.clearFocus();
                                txtunpass.clearFocus();
                                txtucpass.clearFocus();
                                txtuopass.clearFocus();

                                //Unlocking the Account ... !!!
                                Intent intent = new Intent(LDChangepassword.this, UnlockAcc.class);
                                startActivity(intent);
                            }

                        });
                        alertDialog.show();
                    }
                }, 50);
            }
            else {
                // Any other reply counts as a failure. A reply without "~" leaves serverMessage
                // empty, so the dialog shows only the fixed suffix. The fields keep their text so
                // the user can correct them and resubmit.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        txtuid.setEnabled(true);
                        txtuopass.setEnabled(true);
                        txtunpass.setEnabled(true);
                        txtucpass.setEnabled(true);
                        btnsubm.setEnabled(true);
                        btncanc.setEnabled(true);

                        AlertDialog alertDialog = new AlertDialog.Builder(
                                LDChangepassword.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(serverMessage + "\nPassword Change Failed." );
                        alertDialog.setButton2("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                });
                        alertDialog.show();
                    }
                }, 50);

            }

        } catch (NullPointerException e) {
            // If the reply is null, split throws and control lands here. The exception is reported
            // and the spinner is hidden 100 ms later on the main looper.
            MyApplication.getInstance().trackException(e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception in sorting the reply gets the same handling: it is reported and
            // the spinner is hidden after 100 ms.
            MyApplication.getInstance().trackException(e);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }

    /**
     * super.onBackPressed finishes this activity first; the flag reset and the optional jump to
     * the login screen then run while it is finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The constant goes first in the equals call, so a missing "changeRequest" entry (null
        // default) counts as not "yes" instead of throwing.
        if ("yes".equals(loginPrefs.getString("changeRequest", null))) {
            // Sets the change-request flag back to "no"; apply queues the write and commit then
            // writes it synchronously.
            EditorRequestforChangePassword.putString("changeRequest", "no");
            EditorRequestforChangePassword.apply();
            EditorRequestforChangePassword.commit();
        }

        // Pressing Back during unlock mode clears the static flag and opens the login screen, so a
        // later visit shows the current-password row again.
        if(Constants.UnlockValue.equals("yes")){
            Constants.UnlockValue="no";
            startActivity(new Intent(this,New_LD_Login_Screen.class));
            finish();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        finish();
    }
}
