/*
 * Runs the CDSL login screen. It reads a user id and password, checks and normalises the id, sends
 * a "CheckAccess" SOAP request on a worker thread, and acts on the raw reply. A reply starting
 * with "99" stores the user's display name in the static Constants fields, and in multi-DP mode
 * also the DP list, then opens LDMenus. onClick builds the request and hands it to
 * initiateSerViceCall, whose thread calls AndroidUtils.callWebService and passes the result to
 * fileHandler. Constants.Mutlicdsldpid "Y" means the user types a full BO-Id. Any other value
 * means a short client id that is padded and prefixed before sending.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The fragment is also the click listener for its own views, but onClick reacts only to
 * R.id.btnCDSLLgSbt.
 */
public class CDSLLogin extends Fragment implements View.OnClickListener {

    /**
     * Kept so that onClick can find the two input fields again and read their current text.
     */
    View rootView;
    EditText userIdField;
    EditText passwordField;
    Button loginButton;
    /**
     * userId and password hold the trimmed input from the latest tap. In single-DP mode,
     * loginUserId is the id actually sent, and it is the one saved as "cdsluser" when the user
     * chooses to save the login.
     */
    String userId, password, finYear, loginUserId;
    ProgressBar progressBar;
    TextView versionText;
    String dpList;
    /**
     * Both are assigned in fileHandler on the worker thread, and the save-password dialog buttons
     * use prefsEditor later, so those buttons depend on fileHandler having run first.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    /**
     * Name of the private SharedPreferences file that holds the "cdslpass", "cdsluser", "CDSLNAME"
     * and "savelogin" entries.
     */
    public static final String MyPASSWORD = "MyPass";
    /**
     * In single-DP mode this holds the client id padded to 8 characters. In multi-DP mode it holds
     * the typed BO-Id unchanged, and fileHandler reads the DP id from its characters 3 to 7.
     */
    String paddedUserId = "";
    String cdslName = "";
    /**
     * Holds one "id|name" element while the multi-DP list is parsed, and is reset to "" after each
     * element.
     */
    public String dpEntry = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment returns the view and the container attaches
        // it itself.
        rootView = inflater.inflate(R.layout.cdsllogin, container, false);
        userIdField = (EditText) rootView.findViewById(R.id.txtCDSLUid);
        passwordField = (EditText) rootView.findViewById(R.id.txtCDSLPWD);
        loginButton = (Button) rootView.findViewById(R.id.btnCDSLLgSbt);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pgBarCDSL);
        versionText = (TextView) rootView.findViewById(R.id.txtversion);
        versionText.setText("Version No  " + Constants.VersionNO);
        // These writes change shared static state for the whole app, marking the CDSL login page
        // and the "CDSLMenu" tab as current, not just this fragment.
        Constants.activePageName = "Cdsllogin";
        Constants.checkval = true;
        MainActivity.toolbarTitle.setText("CDSL Login");
        Constants.TabSelection = "CDSLMenu";
        // MULTIPLY tints the existing indeterminate spinner drawable instead of replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);
        loginButton.setOnClickListener(this);

        try {
            new MainActivity();
            MainActivity.userProfile.setVisibility(View.GONE);
            // In multi-DP mode the hint asks for the full 16-digit BO-Id, because onClick rejects
            // any id shorter than 16 characters in that mode.
            if (Constants.Mutlicdsldpid.equals("Y")) {
                userIdField.setHint("Enter 16 digit BO-Id");
            }

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            // The spinner is hidden through a main-looper handler with a 100 ms delay. Every error
            // path in this class uses the same pattern.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            e.getMessage();
        }
        return rootView;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnCDSLLgSbt) {
            // The button and both fields are locked and the spinner shown before any check. Every
            // path that stops here, whether an alert's OK button or the success handlers, has to
            // re-enable these three views.
            loginButton.setEnabled(false);
            userIdField.setEnabled(false);
            passwordField.setEnabled(false);
            Constants.Dpusername = "";
            progressBar.setVisibility(View.VISIBLE);
            userId = ((EditText) rootView.findViewById(R.id.txtCDSLUid))
                    .getText().toString().trim();
            // Constants.Dpusername gets the trimmed id exactly as typed, before any padding or
            // prefixing.
            Constants.Dpusername = userId;
            password = ((EditText) rootView.findViewById(R.id.txtCDSLPWD))
                    .getText().toString().trim();
            // The length is taken from the trimmed id and selects the padding case in single-DP
            // mode. For example, "4521" gives 4.
            Integer UidLength = userId.length();
            // The single & evaluates both sides, and the alert appears only when id and password
            // are both empty. With only one empty, the code goes on to the length checks and the
            // request.
            if (userId.trim().isEmpty() & password.trim().isEmpty()) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        getActivity()).create();
                alertDialog.setTitle("Alert Dialog");
                alertDialog.setMessage("User ID & Password Should not be empty.");
                alertDialog.setIcon(R.drawable.spam);
                alertDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                loginButton.setEnabled(true);
                                userIdField.setEnabled(true);
                                passwordField.setEnabled(true);

                            }
                        });
                alertDialog.show();
                return;
            }
            // Multi-DP branch: an id under 16 characters gets an alert and no request is made. An
            // id of 16 or more characters is sent unchanged.
            if (Constants.Mutlicdsldpid.equals("Y")) {
                if (userId.trim().length() < 16) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Please enter proper DP-ID");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            progressBar.setVisibility(View.INVISIBLE);
                            loginButton.setEnabled(true);
                            userIdField.setEnabled(true);
                            passwordField.setEnabled(true);
                        }
                    });
                    alertDialog.show();
                }
                else {
                    // The raw id is stored here, not a padded one, so that fileHandler can later
                    // parse the DP id from characters 3 to 7 of it.
                    paddedUserId = userId;
                    finYear = Constants.ConCDSLFinYrs;
                    Constants.ConCDSLUsrId = paddedUserId;
                    try {
                        // CheckAccess takes eight named parameters. This mode marks the software
                        // field "CDSL|Y", sends the typed id as it is, and leaves the last two
                        // fields empty.
                        PropertyInfo[] propertyinfo = new PropertyInfo[8];
                        for (int i = 0; i < 8; i++)
                            propertyinfo[i] = new PropertyInfo();

                        // Records which mode made the request: "Present" here and "Not Present" in
                        // the single-DP branch.
                        Constants.chechMultidp = "Present";

                        propertyinfo[0].setName("lcSoftware");
                        propertyinfo[0].setValue("CDSL|Y");
                        propertyinfo[1].setName("lcUserId");
                        propertyinfo[1].setValue(userId);
                        propertyinfo[2].setName("lcPassword");
                        propertyinfo[2].setValue(password);
                        propertyinfo[3].setName("lcConnectTo");
                        propertyinfo[3].setValue(Constants.CDSL_ConStr);
                        propertyinfo[4].setName("lnFirmNumber");
                        propertyinfo[4].setValue(Constants.ConCDSLFirmNo);
                        propertyinfo[5].setName("lnDpid");
                        propertyinfo[5].setValue(Constants.ConCDSLDPID);
                        propertyinfo[6].setName("lcFirmNumber");
                        propertyinfo[6].setValue("");
                        propertyinfo[7].setName("p_SQL");
                        propertyinfo[7].setValue("");
                        // Returns at once. The reply is handled on the worker thread that
                        // initiateSerViceCall starts.
                        initiateSerViceCall("CheckAccess", propertyinfo);

                    } catch (Exception e) {
                        // This catch only covers building the parameters and starting the thread.
                        // Network failures are caught inside initiateSerViceCall.
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                        Toast.makeText(getActivity(),
                                "Something went Wrong Please Try Later",
                                Toast.LENGTH_SHORT).show();
                    }

                }

            }
            else {
                // In single-DP mode a 16-character id counts as already complete and is sent
                // without padding or prefix.
                if (UidLength == 16) {
                    finYear = Constants.ConCDSLFinYrs;
                    loginUserId = userId;
                    Constants.ConCDSLUsrId = loginUserId;
                } else {
                    // Pad the client id to 8 digits; it is prefixed with "120" and the DP id below
                    switch (UidLength) {
                        case 1:
                            // Worked example: "4521" has length 4, so case 4 gives "00004521". The
                            // id sent is then "120", followed by Constants.ConCDSLDPID, followed
                            // by "00004521".
                            paddedUserId = "0000000" + userId;
                            break;
                        case 2:
                            paddedUserId = "000000" + userId;
                            break;
                        case 3:
                            paddedUserId = "00000" + userId;
                            break;
                        case 4:
                            paddedUserId = "0000" + userId;
                            break;
                        case 5:
                            paddedUserId = "000" + userId;
                            break;
                        case 6:
                            paddedUserId = "00" + userId;
                            break;
                        case 7:
                            paddedUserId = "0" + userId;
                            break;
                        case 8:
                            paddedUserId = userId;
                            break;
                        // Reached for length 0 (empty id with a non-empty password), lengths 9 to
                        // 15, and lengths above 16. The invalid-credentials alert is posted with a
                        // one-second delay, and its OK button unlocks the inputs.
                        default:
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setMessage("Invalid Username and password");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            loginButton.setEnabled(true);
                                            userIdField.setEnabled(true);
                                            passwordField.setEnabled(true);

                                        }
                                    });
                                    alertDialog.show();

                                }
                            }, 1000);
                            break;
                    }
                    finYear = Constants.ConCDSLFinYrs;

                    // ConCDSLDPID is joined as text, so its digits sit between the literal "120"
                    // and the 8-character client id.
                    loginUserId = "120" + Constants.ConCDSLDPID
                            + paddedUserId;
                    Constants.ConCDSLUsrId = loginUserId;
                }

                try {
                    PropertyInfo[] propertyinfo = new PropertyInfo[8];
                    for (int i = 0; i < 8; i++)
                        propertyinfo[i] = new PropertyInfo();

                    Constants.chechMultidp = "Not Present";

                    propertyinfo[0].setName("lcSoftware");
                    // Single-DP mode sends plain "CDSL" as the software field and the built
                    // loginUserId, or the 16-character id, instead of the raw input.
                    propertyinfo[0].setValue("CDSL");
                    propertyinfo[1].setName("lcUserId");
                    propertyinfo[1].setValue(loginUserId);
                    propertyinfo[2].setName("lcPassword");
                    propertyinfo[2].setValue(password);
                    propertyinfo[3].setName("lcConnectTo");
                    propertyinfo[3].setValue(Constants.CDSL_ConStr);
                    propertyinfo[4].setName("lnFirmNumber");
                    propertyinfo[4].setValue(Constants.ConCDSLFirmNo);
                    propertyinfo[5].setName("lnDpid");
                    propertyinfo[5].setValue(Constants.ConCDSLDPID);
                    propertyinfo[6].setName("lcFirmNumber");
                    propertyinfo[6].setValue("");
                    propertyinfo[7].setName("p_SQL");
                    propertyinfo[7].setValue("");

                    initiateSerViceCall("CheckAccess", propertyinfo);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(getActivity(),
                            "Something went Wrong Please Try Later",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initiateSerViceCall(final String methodName, final PropertyInfo[] property) {

        // The SOAP call blocks, so each tap runs it on a new thread. The thread shares state with
        // the UI only through the fragment's fields and Constants.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Whatever string callWebService returns, including text that describes a
                    // connection failure, goes straight to fileHandler for classification.
                    String res = AndroidUtils.callWebService(methodName, property);
                    Message msg = new Message();
                    msg.obj = res;
                    fileHandler(res);
                } catch (Exception e) {
                    // Reached when callWebService throws. fileHandler catches its own exceptions,
                    // so they do not arrive here. Both the spinner reset and the toast are posted
                    // to the main looper.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    // Toasts must be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(),
                                    "Something went Wrong Please Try Later",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // Runs on the worker thread and sorts the reply into three outcomes.
            // Connection-failure text gives a "Server cannot be connected" alert, a reply starting
            // with "99" counts as a successful login, and anything else gives "Invalid Username
            // and password".
            private void fileHandler(final String res) {
                try {
                    // The reply is matched against two connection-failure texts. A null reply
                    // throws here, and the outer catch then shows the "Something went Wrong"
                    // toast.
                    if (!res.equals("java.net.SocketTimeoutException") && !res.trim().contains("No address associated with hostname")) {
                        prefs = getActivity().getSharedPreferences(MyPASSWORD,
                                Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        if (res.trim().startsWith("99")) {
                            String nameStr = "";
                            // Splitting on "~" with limit -1 keeps empty trailing fields, and
                            // field 1 is the user's name. A reply of just "99" with no "~" has no
                            // field 1, so CodeSet[1] throws and the outer catch handles it.
                            String[] CodeSet = res.split("\\~", -1);
                            if (CodeSet[1].toString().length() != 0) {
                                // Title-cases the name: the first character and every character
                                // after a space are upper-cased, and all others are lower-cased.
                                // For example, "ABC DEF" becomes "Abc Def".
                                char firstChar = CodeSet[1].toString().charAt(0);
                                nameStr = nameStr + Character.toUpperCase(firstChar);
                                for (int j = 1; j < CodeSet[1].toString().length(); j++) {
                                    char ch = CodeSet[1].toString().charAt(j);

                                    if (CodeSet[1].toString().charAt(j - 1) == ' ')
                                        nameStr = nameStr + Character.toUpperCase(ch);
                                    else nameStr = nameStr + Character.toLowerCase(ch);
                                }
                            }
                            if (Constants.Mutlicdsldpid.equals("Y")) {
                                // In multi-DP mode the display name is always "Guest", whatever
                                // name the reply carries.
                                Constants.UserName = "Guest";
                            }else {
                                Constants.UserName = nameStr.toString();
                            }
                            Integer Strlen=res.length();
                            if (Constants.Mutlicdsldpid.equals("Y")) {
                                // Worked example: BO-Id "1234567890123456" gives substring(3, 8) =
                                // "45678", so ConCDSLDPID becomes 45678. Non-digit characters make
                                // Integer.valueOf throw, and the outer catch handles it.
                                Constants.ConCDSLDPID = Integer.valueOf(paddedUserId.substring(3, 8));
                                // Drops the reply's first three characters and its last character.
                                // For example, "99~A|X Y~B|Z~" leaves "A|X Y~B|Z", which splits
                                // into two entries.
                                dpList = res.substring(3, Strlen-1);
                                // split string in to multiple elements
                                Constants.MUltidp = dpList.split("~", -1);
                                // Both arrays are one longer than the list because slot 0 holds a
                                // placeholder. Entry i-1 of MUltidp goes into slot i, so two DPs
                                // give ["Select your DP", "A", "B"] and ["Guest", "X Y", "Z"].
                                Constants.MultiDPData = new String[Constants.MUltidp.length+1];
                                Constants.MultiDPData2 = new String[Constants.MUltidp.length+1];
                                for (int i = 0; i <= Constants.MUltidp.length; i++) {
                                    // retrieve the data set to array
                                    try {
                                        if (i == 0) {
                                            Constants.MultiDPData[i] = "Select your DP";
                                            Constants.MultiDPData2[i] = "Guest";
                                        } else {
                                            nameStr="";
                                            dpEntry = Constants.MUltidp[i - 1].toString();
                                            // Each entry is split on "|". Part 0 is the DP id and
                                            // part 1 is the name, title-cased as above. If an
                                            // entry has no "|", MUltiName[1] throws after the id
                                            // is stored, so that name slot stays null while later
                                            // entries are still parsed.
                                            Constants.MUltiName = dpEntry.split("\\|", -1);
                                            Constants.MultiDPData[i] = Constants.MUltiName[0];
                                            if (Constants.MUltiName[1].toString().length() != 0) {
                                                char firstChar = Constants.MUltiName[1].toString().charAt(0);
                                                nameStr = nameStr + Character.toUpperCase(firstChar);
                                                for (int j = 1; j < Constants.MUltiName[1].toString().length(); j++) {
                                                    char ch = Constants.MUltiName[1].toString().charAt(j);

                                                    if (Constants.MUltiName[1].toString().charAt(j - 1) == ' ')
                                                        nameStr = nameStr + Character.toUpperCase(ch);
                                                    else nameStr = nameStr + Character.toLowerCase(ch);
                                                }
                                            }
                                            Constants.MultiDPData2[i] = nameStr;
                                            nameStr = "";
                                        }
                                        dpEntry = "";
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        String cc = e.toString();
                                        Log.d("", cc);
                                    }

                                }
                            }

                            try {
                                // If both "cdslpass" and "cdsluser" are already stored, the user
                                // goes straight to LDMenus without being asked. The stored values
                                // are only tested for presence, not compared with what was typed.
                                String passWd = prefs.getString("cdslpass", null);
                                String userID = prefs.getString("cdsluser", null);
                                cdslName = prefs.getString("CDSLNAME", null);
                                if (passWd != null & userID != null) {

                                    // The inputs are unlocked by a post delayed 100 ms, while
                                    // startActivity is called at once from this thread.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            loginButton.setEnabled(true);
                                            userIdField.setEnabled(true);
                                            passwordField.setEnabled(true);
                                            userIdField.clearFocus();
                                            passwordField.clearFocus();
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 100);
                                    Intent i = new Intent();
                                    i.setClass(getActivity(), LDMenus.class);
                                    startActivity(i);
                                    return;
                                } else {
                                    // Otherwise the user is asked on the main thread whether to
                                    // save the login. The dialog cannot be cancelled, so one of
                                    // its two buttons always runs, and both open LDMenus.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @SuppressWarnings("deprecation")
                                        public void run() {
                                            try {
                                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage("Do you want to save password?");
                                                // NO leaves the preferences untouched and clears
                                                // both fields, so returning to this screen shows
                                                // empty inputs.
                                                alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        loginButton.setEnabled(true);
                                                        userIdField.setEnabled(true);
                                                        passwordField.setEnabled(true);
                                                        userIdField.clearFocus();
                                                        passwordField.clearFocus();
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        userIdField.setText("");
                                                        passwordField.setText("");
                                                        Intent i = new Intent();
                                                        i.setClass(getActivity(), LDMenus.class);
                                                        startActivity(i);
                                                    }
                                                });
                                                alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // YES writes the password, display name, user id and
                                                        // "savelogin"="yes", then applies them in a single
                                                        // commit. The saved user id is the typed BO-Id in
                                                        // multi-DP mode and the built loginUserId otherwise,
                                                        // such as "120" + DP id + "00004521".
                                                        prefsEditor.putString("cdslpass", password);
                                                        prefsEditor.putString("CDSLNAME", Constants.UserName);
                                                        loginButton.setEnabled(true);
                                                        userIdField.setEnabled(true);
                                                        passwordField.setEnabled(true);
                                                        userIdField.clearFocus();
                                                        passwordField.clearFocus();
                                                        if (Constants.Mutlicdsldpid.equals("Y")) {
                                                            prefsEditor.putString("cdsluser", userId);
                                                        } else {
                                                            prefsEditor.putString("cdsluser", loginUserId);
                                                        }
                                                        prefsEditor.putString("savelogin", "yes");
                                                        prefsEditor.commit();
                                                        userIdField.setText("");
                                                        passwordField.setText("");
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        Intent i = new Intent();
                                                        i.setClass(getActivity(), LDMenus.class);
                                                        startActivity(i);
                                                    }
                                                });
                                                alertDialog.show();
                                            } catch (Exception e) {
                                                MyApplication.getInstance().trackException(e);
                                            }
                                        }//End of run()
                                    });
                                }
                            } catch (Exception e) {
                                MyApplication.getInstance().trackException(e);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 100);
                            }
                        } else {
                            // Any reply that does not start with "99" counts as a failed login.
                            // The alert is posted with a one-second delay and cannot be cancelled,
                            // so only its OK button unlocks the inputs.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Invalid Username and password");
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loginButton.setEnabled(true);
                                                userIdField.setEnabled(true);
                                                passwordField.setEnabled(true);

                                            }
                                        });
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }, 100);
                                    }

                                }
                            }, 1000);
                        }
                    }
                    else {
                        // Reached when the reply is one of the two connection-failure texts. The
                        // non-cancellable alert's OK button is the only path that re-enables the
                        // inputs.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AlertDialog alertDialog3 = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog3.setTitle("Alert");
                                    alertDialog3.setCancelable(false);
                                    alertDialog3.setMessage("Server cannot be connected\nPlease Try Later");
                                    alertDialog3.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            loginButton.setEnabled(true);
                                            userIdField.setEnabled(true);
                                            passwordField.setEnabled(true);

                                        }
                                    });
                                    alertDialog3.show();
                                } catch (Exception e){
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 100);
                                }

                            }
                        }, 1000);
                    }
                }catch (Exception e) {
                    // Catches parsing failures from the branches above, such as a missing "~"
                    // field, a non-numeric DP id, or getActivity() returning null once the
                    // fragment is detached. It hides the spinner and shows a toast on the main
                    // thread.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    // Toasts must be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(),
                                    "Something went Wrong Please Try Later",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }).start();
    }

    @Override
    public void onResume() {
        // Hides the user-profile view again every time the fragment resumes, not only when its
        // view is first created.
        super.onResume();
        try {
            new MainActivity();
            MainActivity.userProfile.setVisibility(View.GONE);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);

            e.getMessage();
        }
    }
}
