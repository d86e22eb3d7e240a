/*
 * Runs the LD login screen: it reads a user ID and password, sends them with the selected firm's
 * connection details to the "CheckAccess" web service, and routes the user based on the reply. A
 * click on Submit builds the SOAP parameters, and initiateSerViceCall runs the call on a worker
 * thread. Its fileHandler sorts the reply into a connection failure, bad credentials, a server
 * message, or success. On success it fills many global Constants fields and then opens either the
 * first-login password-change prompt or the save-password prompt, both of which lead on to other
 * activities. Firm selection (callFirms and showdialog) and the login call share state only
 * through Constants. Every UI change from the worker thread is posted to the main looper.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.Common.CustomListViewAdapter;
import com.dramerio.Common.LstTest;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LDLogin extends Fragment implements View.OnClickListener {
    View rootView;
    String userId;
    String password;
    EditText userIdInput;
    EditText passwordInput;
    TextView titleLabel;
    Button submitButton;
    String serverResponse;
    ProgressBar progressBar;
    String firmsXml;
    List<LstTest> firmList;
    Dialog firmDialog;
    ProgressBar loader;
    TextView versionLabel;
    TextView forgotPasswordLabel;
    /**
     * Pipe-joined login string: firm number, user ID, password, connection string, financial
     * years, then the firm number again. It is sent as the p_SQL parameter.
     */
    public String p_sl;
    public SharedPreferences sharedpreferences;
    public Handler handler = null;
    public Handler mHandler = null;
    public String formattedUserName = "";
    public String lastlogin = "";
    /**
     * Read by the password field's touch listener to pick which eye icon to show.
     */
    boolean passwordVisible = false;
    /**
     * Holds the last value read from the "FirstLogin" preference: "ChangeSuccessful", "NotChange",
     * or null before the first successful login.
     */
    String firstLoginFlag="";
    /**
     * Editor and preferences for the "loginPrefs" file. onCreateView opens them, but this class
     * never reads them.
     */
    private SharedPreferences.Editor EditorRequestforChangePassword;
    private SharedPreferences PrefrequestforChangePassword;
    /**
     * Preferences file "FirstLogin" stores whether the first-login password step is finished, so
     * that a user who skipped it is prompted again on the next login.
     */
    private SharedPreferences PromptFirstTimeLogin;
    private SharedPreferences.Editor EditorPromptFirstTimeLogin;
    /**
     * Opened on each successful login from the MyPASSWORD file. The YES branch of the
     * save-password prompt writes through passwordEditor, so that prompt depends on fileHandler
     * having set these first.
     */
    SharedPreferences passwordPrefs;
    SharedPreferences.Editor passwordEditor;
    private HashMap<String, View> tutorials;
    private Iterator<Map.Entry<String, View>> iterator;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Name = "tutCount";
    /**
     * Static copy of the saved "pass" preference. A null value means no password has been saved
     * yet, and that is what makes promptSavePasswordAndOpenMenus ask whether to save one.
     */
    public static String Passwordshref="";
    /**
     * Name of the preferences file that holds the saved user, password, firm number and display
     * name.
     */
    public static final String MyPASSWORD = "MyPass";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates ld_login and wires the fields, loader and listeners. It also sets several
        // global Constants values that other LD screens read.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ld_login, container, false);
        Constants.Title = "LD";
        try {
            // Hides the toolbar's profile view and sets its title to "Login". Any exception is
            // recorded and ignored, so the screen still loads.
            MainActivity mainActivity = new MainActivity();
            mainActivity.userProfile.setVisibility(View.GONE);
            mainActivity.toolbarTitle.setText("Login");
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            String message = e.getMessage();
        }
        // The "loginPrefs" and "FirstLogin" editors are created once here and reused by the
        // background login thread and by dialog callbacks.
        PrefrequestforChangePassword = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        EditorRequestforChangePassword = PrefrequestforChangePassword.edit();
        PromptFirstTimeLogin = getActivity().getSharedPreferences("FirstLogin", Context.MODE_PRIVATE);
        EditorPromptFirstTimeLogin = PromptFirstTimeLogin.edit();
        userIdInput = (EditText) rootView.findViewById(R.id.txtUid);
        passwordInput = (EditText) rootView.findViewById(R.id.txtPaswd);
        submitButton = (Button) rootView.findViewById(R.id.btnLgSubmit);
        titleLabel = (TextView) rootView.findViewById(R.id.lblTitle);
        loader = (ProgressBar) rootView.findViewById(R.id.ldr);
        // progressBar and loader point to the same view, so hiding either one hides the spinner.
        progressBar = loader;
        versionLabel = (TextView) rootView.findViewById(R.id.versn);
        forgotPasswordLabel = (TextView) rootView.findViewById(R.id.txtForgot);
        // MULTIPLY tints the spinner's indeterminate drawable with the given RGB color instead of
        // replacing it.
        loader.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        Constants.StrChangeandForgetPassowrd = "LD";
        // AllCaps upper-cases the user ID as it is typed, so "ab12" is entered and sent as "AB12".
        userIdInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        versionLabel.setText("Version No  " + Constants.VersionNO);
        Constants.activePageName = "ldmenus";
        Constants.checkval = true;
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger-up, so a drag that starts on the icon and leaves it still
                // counts where it ends.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touch on the right-hand drawable of the password field
                    if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[2].getBounds().width())) {
                        // Swaps only the right drawable, and passes 0 for the other sides so they
                        // are cleared.
                        if (!passwordVisible) {
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_black_24dp, 0);
                        } else {
                            passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_black_24dp, 0);
                        }
                        // Returning true consumes the tap on the icon, so it does not also move
                        // the cursor or open the keyboard. Taps elsewhere return false and behave
                        // normally.
                        return true;
                    }
                }
                return false;
            }
        });
        // The fragment itself handles both clicks and tells them apart by view ID in onClick.
        submitButton.setOnClickListener(this);
        forgotPasswordLabel.setOnClickListener(this);
        return rootView;
    }

    private void initTutorials() {
        // Maps hint text to the view it describes. The map is rebuilt from scratch on each call.
        tutorials = new HashMap<>();
        tutorials.put("Enter User ID", userIdInput);
        tutorials.put("Enter Password", passwordInput);
        tutorials.put("Press Button Login to Login", submitButton);
    }

    /**
     * Parses the firm list XML held in Constants.LD_Firms into LstTest rows and then shows the
     * picker. Each firmdetail element becomes one row carrying its name, financial years, code and
     * connection service name.
     */
    private void callFirms() {
        try {
            firmsXml = Constants.LD_Firms;
            XMLDOMParser parser = new XMLDOMParser();
            // getBytes() uses the platform default charset. A null LD_Firms or malformed XML ends
            // up in the catch, which shows a toast and hides the loader.
            Document document = parser.getDocument(new ByteArrayInputStream(firmsXml.getBytes()));
            NodeList _nodeList = document.getElementsByTagName("firmdetail");
            firmList = new ArrayList<LstTest>();
            // Rows keep document order, and that order is what the dialog's list positions refer
            // to.
            for (int i = 0; i < _nodeList.getLength(); i++) {
                LstTest fLst = new LstTest();
                Element element = (Element) _nodeList.item(i);
                fLst.setFName(parser.getValue(element, "firm_name"));
                fLst.setFinYrs(parser.getValue(element, "fayear"));
                fLst.setFirmNum(parser.getValue(element, "firm_code"));
                fLst.setConString(parser.getValue(element, "cservicename"));
                firmList.add(fLst);
            }
            // showdialog reads firmList, so it must run only after the loop has filled it.
            showdialog();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
               // Hiding the loader is posted to the main looper so that it runs on the UI thread.
               new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },
                    10);
        }
    }

    /**
     * Builds a list dialog over firmList. Tapping a row copies that firm into the global
     * Constants, and the OK and cancel buttons only close the dialog.
     */
    private void showdialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        ListView lstview = new ListView(getActivity());
        LinearLayout pView = new LinearLayout(getActivity());
        pView.setOrientation(LinearLayout.VERTICAL);
        pView.addView(lstview);
        // The ListView is wrapped in a vertical LinearLayout and set as the dialog's custom view,
        // placed above the buttons.
        dialogBuilder.setView(pView);
        CustomListViewAdapter adapter = new CustomListViewAdapter(getActivity(), firmList);
        lstview.setAdapter(adapter);
        dialogBuilder.setTitle("Select Firm");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int posid) {
                return;
            }
        });

        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Every tap overwrites the selection, so the last row tapped before closing is the
            // firm that login uses. Closing without a tap leaves the earlier Constants values in
            // place.
            public void onItemClick(AdapterView<?> myAdapter, View myView, int pos, long mylng) {
                LstTest ls = firmList.get(pos);
                // These three values feed the CheckAccess parameters and the p_sl string built in
                // onClick.
                Constants.ConLDFinYrs = ls.getFinYrs();
                Constants.ConLDFirmNum = ls.getFirmNum();
                Constants.LD_ConStr = ls.getConString();
            }
        });
        dialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show() builds and displays the dialog in one step and returns it, so firmDialog holds
        // the live instance.
        firmDialog = dialogBuilder.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID: btnLgSubmit starts a login and txtForgot opens ForgetPassword.
        // Other IDs do nothing.
        switch (v.getId()) {
            case R.id.btnLgSubmit:
                // When no firm list has been loaded, Submit does nothing at all: no loader and no
                // message.
                if (Constants.LD_Firms != null) {
                    try {
                        loader.setVisibility(View.VISIBLE);
                        // For example, firm "01", user "AB", password "p", connection "C" and
                        // years "Y" give "01|AB|p|C|Y|01".
                        p_sl = Constants.ConLDFirmNum + "|" + userIdInput.getText().toString() + "|" + passwordInput.getText().toString() + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
                        // The views are looked up again, though they are the same EditTexts as
                        // userIdInput and passwordInput.
                        EditText userName = ((EditText) rootView.findViewById(R.id.txtUid));
                        userId = userName.getText().toString();
                        EditText password1 = ((EditText) rootView.findViewById(R.id.txtPaswd));
                        password = password1.getText().toString();
                        // Trimmed checks, so a value made only of spaces counts as empty and leads
                        // to the alert instead of a network call.
                        if (!userId.trim().isEmpty() && !password.trim().isEmpty()) {
                            // Eight named SOAP parameters for CheckAccess. The firm is sent both
                            // as the string lcFirmNumber and inside p_SQL, while the numeric
                            // lnFirmNumber and lnDpid are always 0 here.
                            PropertyInfo[] param = new PropertyInfo[8];
                            param[0] = new PropertyInfo();
                            param[0].setName("lcSoftware");
                            param[0].setValue("LD");
                            param[1] = new PropertyInfo();
                            param[1].setName("lcUserId");
                            param[1].setValue(userId);
                            param[2] = new PropertyInfo();
                            param[2].setName("lcPassword");
                            param[2].setValue(password);
                            param[3] = new PropertyInfo();
                            param[3].setName("lcConnectTo");
                            param[3].setValue(Constants.LD_ConStr);
                            param[4] = new PropertyInfo();
                            param[4].setName("lnFirmNumber");
                            param[4].setValue(0);
                            param[5] = new PropertyInfo();
                            param[5].setName("lnDpid");
                            param[5].setValue(0);
                            param[6] = new PropertyInfo();
                            param[6].setName("lcFirmNumber");
                            param[6].setValue(Constants.ConLDFirmNum);
                            param[7] = new PropertyInfo();
                            param[7].setName("p_SQL");
                            param[7].setValue(p_sl);
                            // Returns at once. The reply is handled on a worker thread, and the
                            // loader stays visible until one of the result dialogs hides it.
                            initiateSerViceCall("CheckAccess", param);
                        } else {
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Alert Dialog");
                            alert.setCancelable(false);
                            alert.setMessage("User ID & Password Should not be empty.");
                            alert.setIcon(R.drawable.spam);
                            // The OK handler hides the loader and turns the inputs back on, which
                            // readies the form for another try.
                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loader.setVisibility(View.INVISIBLE);
                                    submitButton.setEnabled(true);
                                    userIdInput.setEnabled(true);
                                    passwordInput.setEnabled(true);
                                }
                            });
                            alert.show();
                        }
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        // The 10 ms post moves the loader hide and the toast onto the UI thread.
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getActivity(), "Something Went Wrong please try Again", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                10);
                    }
                }
                break;
            case R.id.txtForgot:

                if (userIdInput.getText().toString().trim().isEmpty() && userIdInput.getText().toString().trim().length() == 0 && userIdInput.getText().toString().trim().equals(" ")) {
                    Constants.LoginUserId = "";
                } else {
                    // Passes the trimmed user ID to ForgetPassword through Constants.LoginUserId
                    // and clears both fields, so the password does not stay on screen after
                    // returning.
                    Constants.LoginUserId = userIdInput.getText().toString().trim();
                    userIdInput.setText("");
                    passwordInput.setText("");
                    userIdInput.clearFocus();
                    passwordInput.clearFocus();

                }
                // Uses an explicit class intent, so ForgetPassword opens whether or not a user ID
                // was entered.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ForgetPassword.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the SOAP call on a new thread so that the blocking network I/O stays off the UI thread.
     * The reply then goes to fileHandler on that same worker thread, and fileHandler posts any UI
     * work back to the main looper.
     */
    private void initiateSerViceCall(final String service, final PropertyInfo[] args) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    AppStatus status = AppStatus.getInstance(getActivity());
                    // Checks connectivity first. With no connection it posts the "Internet Not
                    // Connected" alert after 1000 ms and never calls the service.
                    if (status.isInternetAccessible()) {
                        try {
                            // Failures can arrive two ways: as a thrown exception, caught below,
                            // or as an error text inside the returned string, which fileHandler
                            // checks for.
                            String result = AndroidUtils.callWebService(service, args);
                            Message msg = new Message();
                            msg.obj = result;
                            // Called directly rather than through a handler, so fileHandler starts
                            // on the worker thread.
                            fileHandler(result);
                        } catch (Exception ex) {
                            MyApplication.getInstance().trackException(ex);
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    10);
                        }
                    } else {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        AlertDialog alert = null;
                                        try {
                                            alert = new AlertDialog.Builder(getActivity()).create();
                                            alert.setTitle("Alert");
                                            alert.setCancelable(false);
                                            alert.setMessage("Internet Not Connected");
                                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    loader.setVisibility(View.INVISIBLE);
                                                    submitButton.setEnabled(true);
                                                    userIdInput.setEnabled(true);
                                                    passwordInput.setEnabled(true);
                                                }
                                            });
                                            alert.show();
                                        } catch (Exception ex1) {
                                            MyApplication.getInstance().trackException(ex1);
                                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                        }
                                                    },
                                                    10);
                                        }
                                    }
                                },
                                1000);
                    }
                } catch (Exception ex) {
                    MyApplication.getInstance().trackException(ex);
                    // On an unexpected failure it stores the exception text in Constants.Errormsg
                    // and then passes a capture of the activity's root view to
                    // AndroidUtils.saveBitmap, in that order.
                    View v1 = getActivity().getWindow().getDecorView().getRootView();
                    v1.setDrawingCacheEnabled(true);
                    Constants.Errormsg = ex.toString();
                    AndroidUtils.saveBitmap(getActivity(), v1.getDrawingCache());
                    Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            },
                            10);
                }
            }

            // Sorts the raw reply in a fixed order: transport or empty failures, then the
            // invalid-credentials text, then any reply not starting with "99" as a server message,
            // and only then treats the reply as a successful login.
            private void fileHandler(String result) {
                try {
                    // Stored in the field because the posted message dialog reads serverResponse
                    // later, on the UI thread.
                    serverResponse = result;
                    // Matches exact timeout and HTTP 500 texts, a DNS "No address associated with
                    // hostname" text anywhere in the reply, or a blank reply. All of these show
                    // the same "Server cannot be connected" alert.
                    if (result.equals("java.net.SocketTimeoutException") || result.trim().contains("No address associated with hostname") || result.trim().equals("") || result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || result.trim().equals("") || result.trim().equals("java.net.SocketTimeoutException") || result.trim().contains("No address associated with hostname")) {
                        Handler handler = new android.os.Handler(Looper.getMainLooper());
                        handler.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        AlertDialog alert = null;
                                        try {
                                            alert = new AlertDialog.Builder(getActivity()).create();
                                            alert.setTitle("Alert");
                                            alert.setCancelable(false);
                                            alert.setMessage("Server cannot be connected\nPlease Try Later");
                                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    loader.setVisibility(View.INVISIBLE);
                                                    submitButton.setEnabled(true);
                                                    userIdInput.setEnabled(true);
                                                    passwordInput.setEnabled(true);

                                                }
                                            });
                                            alert.show();
                                        } catch (Exception ex) {
                                            MyApplication.getInstance().trackException(ex);
                                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                        }
                                                    },
                                                    10);
                                        }
                                    }
                                },
                                1000);
                    } else if (result.trim().equals("Invalid Username and Password") || result.contains("Invalid Username and Password 1")) {
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        AlertDialog alert = null;
                                        try {
                                            alert = new AlertDialog.Builder(getActivity()).create();
                                            alert.setTitle("Alert");
                                            alert.setCancelable(false);
                                            alert.setMessage("Invalid Username or Password");
                                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    loader.setVisibility(View.INVISIBLE);
                                                    submitButton.setEnabled(true);
                                                    userIdInput.setEnabled(true);
                                                    passwordInput.setEnabled(true);

                                                }
                                            });
                                            alert.show();
                                        } catch (Exception ex) {
                                            MyApplication.getInstance().trackException(ex);
                                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                        }
                                                    },
                                                    10);
                                        }
                                    }
                                },
                                1000);
                    } else if (!result.trim().startsWith("99")) {
                        Handler handler = new android.os.Handler(Looper.getMainLooper());
                        handler.postDelayed(
                                new Runnable() {
                                    public void run() {
                                        AlertDialog alert = null;
                                        try {
                                            // Drops the first three characters before showing the
                                            // text, so "E1 Locked" is shown as "Locked". A reply
                                            // shorter than three characters throws here and only
                                            // hides the loader.
                                            String serverResponse1 = serverResponse.substring(3, serverResponse.length());
                                            alert = new AlertDialog.Builder(getActivity()).create();
                                            alert.setTitle("Alert");
                                            alert.setMessage(serverResponse1);
                                            alert.setCancelable(false);
                                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    loader.setVisibility(View.INVISIBLE);
                                                    submitButton.setEnabled(true);
                                                    userIdInput.setEnabled(true);
                                                    passwordInput.setEnabled(true);

                                                }
                                            });
                                            alert.show();
                                        } catch (Exception ex) {
                                            MyApplication.getInstance().trackException(ex);
                                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                        }
                                                    },
                                                    10);
                                        }
                                    }
                                },
                                50);
                    } else {
                        // Success path. The reply is pipe-separated: field 3 is the terminal code,
                        // field 4 the last-login text, field 5 is "~"-separated user details with
                        // the name first and the branch ID third, and field 7 is a "~"-separated
                        // list of date ranges.
                        String[] conMessage;
                        String[] userDetailsArr;
                        try {
                            // Saves the full reply and the credentials as typed into global
                            // Constants for later screens, before any parsing that could fail.
                            Constants.ConCheckAcc = result;
                            Constants.razorPayLdUID = userId;
                            Constants.LD_UID = userId;
                            Constants.LD_PWD = password;
                            Constants.UserId = userId;
                            // split takes a regex, so the pipe must be escaped. An unescaped "|"
                            // would split between every character.
                            String[] splitResult = result.split("\\|");
                            conMessage = splitResult;
                            lastlogin = conMessage[4].toString();
                            Constants.LastLogin = lastlogin;
                            Constants.TerminalCode = conMessage[3].toString();
                            userDetailsArr = conMessage[5].split("\\~");
                            if ((userDetailsArr[0].toString()).length() != 0) {
                                formattedUserName = "";
                                // Title-cases the name: the first character and every character
                                // after a space are upper-cased and all others lower-cased, so
                                // "ABC DEF" becomes "Abc Def".
                                char ch = Character.toUpperCase(userDetailsArr[0].toString().charAt(0));
                                formattedUserName += ch;
                                for (int i = 1; i < userDetailsArr[0].toString().length(); i++) {
                                    char ch1 = userDetailsArr[0].toString().charAt(i);
                                    if (userDetailsArr[0].toString().charAt(i - 1) == ' ') {
                                        ch1 = Character.toUpperCase(ch1);
                                        formattedUserName += ch1;
                                    } else {
                                        ch1 = Character.toLowerCase(ch1);
                                        formattedUserName += ch1;
                                    }
                                    // Assigned inside the loop, so a one-character name leaves
                                    // Constants.UserName unchanged. An empty name skips the whole
                                    // block.
                                    Constants.UserName = formattedUserName;
                                }
                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    10);
                            // If the core fields cannot be parsed, processing stops here with the
                            // loader hidden and no dialog shown, and the user can submit again.
                            return;
                        }
                        // Failures in this block are only recorded. Login continues to the
                        // prompts, and any Constants value not reached keeps its earlier value.
                        try {
                            Constants.ConBranchId = userDetailsArr[2].toString();
                            String[] dateRanges = conMessage[7].split("\\~");
                            Constants.ConStartDt = dateRanges[2].toString();
                            Constants.ConEndDt = dateRanges[3].toString();
                            Constants.GlobalStartDate = dateRanges[4].toString();
                            // Keeps only the first ten characters of the last date field. A
                            // shorter value throws and is caught below.
                            Constants.GlobalEndDate = dateRanges[5].substring(0, 10);
                            passwordPrefs = getActivity().getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
                            passwordEditor = passwordPrefs.edit();
                            // Refreshes the static Passwordshref from storage, and
                            // promptSavePasswordAndOpenMenus uses it to decide whether to ask
                            // about saving.
                            Passwordshref = passwordPrefs.getString("pass", null);
                            String hrefusername = passwordPrefs.getString("user", null);
                            String LDHREP = passwordPrefs.getString("LDPASS", null);
                            String Firmrefno = passwordPrefs.getString("LCFIRMNUMBER", null);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            MyApplication.getInstance().trackException(e);
                        } catch (NullPointerException e) {
                            MyApplication.getInstance().trackException(e);
                        } catch (Exception e1) {
                            MyApplication.getInstance().trackException(e1);
                        }
                        // Choose between the first-login password change prompt and the save-password prompt
                        try {
                            firstLoginFlag = PromptFirstTimeLogin.getString("FirstLogin", null);
                            // The "FirstLogin" preference is written only when it is missing. A
                            // server text other than "This is Your First Login" records
                            // ChangeSuccessful, and that exact text records NotChange.
                            if (firstLoginFlag != null) {
                                firstLoginFlag = PromptFirstTimeLogin.getString("FirstLogin", null);
                            } else {
                                if (!lastlogin.equals("This is Your First Login")) {
                                    EditorPromptFirstTimeLogin.putString("FirstLogin", "ChangeSuccessful");
                                    EditorPromptFirstTimeLogin.apply();
                                    EditorPromptFirstTimeLogin.commit();
                                } else {
                                    EditorPromptFirstTimeLogin.putString("FirstLogin", "NotChange");
                                    EditorPromptFirstTimeLogin.apply();
                                    EditorPromptFirstTimeLogin.commit();
                                }
                            }
                            // A first-login reply always leads to the change prompt. Otherwise the
                            // stored flag decides: ChangeSuccessful goes to the save-password step
                            // and NotChange brings the change prompt back. For example, a user who
                            // skipped the change on a mandatory prompt still has NotChange stored
                            // and is prompted again.
                            if (lastlogin.contains("This is Your First Login")) {
                                promptFirstLoginPasswordChange();
                            } else {
                                firstLoginFlag = PromptFirstTimeLogin.getString("FirstLogin", null);
                                if (!lastlogin.equals("This is Your First Login") && firstLoginFlag.equals("ChangeSuccessful")) {
                                    promptSavePasswordAndOpenMenus();
                                } else {
                                    if (firstLoginFlag.equals("NotChange")) {
                                        promptFirstLoginPasswordChange();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    10);
                        }
                    }

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Log.e("Tag", e.toString());
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                                }
                            },
                            10);
                }
            }
        }).start();
    }

    /**
     * Shows the first-login dialog on the UI thread. It records NotChange before showing, so
     * leaving the app without choosing still brings the prompt back on the next login.
     */
    private void promptFirstLoginPasswordChange() {

        new android.os.Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    public void run() {
                        try {
                            EditorPromptFirstTimeLogin.putString("FirstLogin", "NotChange");
                            EditorPromptFirstTimeLogin.apply();
                            EditorPromptFirstTimeLogin.commit();
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Alert");
                            alert.setCancelable(false);
                            // Only when Constants.FirstTimeLogin is "YES" is the change optional.
                            // That case adds a NO button that records ChangeSuccessful and moves
                            // on to the save-password step. Otherwise YES is the only way out of
                            // the dialog, which cannot be cancelled.
                            if (Constants.FirstTimeLogin.equals("YES")) {
                                alert.setMessage("It seems you are logged in for first time.\n\nDo you want to change your current password?");
                                alert.setButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        EditorPromptFirstTimeLogin.putString("FirstLogin", "ChangeSuccessful");
                                        EditorPromptFirstTimeLogin.apply();
                                        EditorPromptFirstTimeLogin.commit();
                                        promptSavePasswordAndOpenMenus();
                                    }
                                });
                            } else {
                                alert.setMessage("It seems you are logged in for first time.\n\nYou need change your current password?");
                            }

                            // setButton2 sets the negative-slot button, so YES appears in the
                            // negative position and NO, when shown, in the positive one.
                            alert.setButton2("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    submitButton.setEnabled(true);
                                    userIdInput.setEnabled(true);
                                    passwordInput.setEnabled(true);
                                    // Passes the user ID to LDChangepassword through Constants and
                                    // clears the password field before leaving the screen.
                                    Constants.UserId = userId;
                                    Constants.Cdsltxtpar = "Start";
                                    loader.setVisibility(View.INVISIBLE);
                                    passwordInput.setText("");
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), LDChangepassword.class);
                                    startActivity(intent);
                                }
                            });
                            alert.show();
                        } catch (NullPointerException e) {
                            MyApplication.getInstance().trackException(e);
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    },
                                    100);
                        }
                    }
                });
    }

    /**
     * Either asks once whether to save the credentials and then opens LDMenus, or goes straight to
     * LDMenus when a password is already saved. It can be called from the worker thread in
     * fileHandler or from the first-login dialog's NO button.
     */
    private void promptSavePasswordAndOpenMenus() {
        // Passwordshref is null when MyPASSWORD has no "pass" entry.
        if (Passwordshref == null) {
            new android.os.Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        public void run() {
                            try {
                                AlertDialog alert1 = new AlertDialog.Builder(getActivity()).create();
                                alert1.setTitle("Alert");
                                alert1.setCancelable(false);
                                alert1.setMessage("Do you want to save password?");
                                alert1.setButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        submitButton.setEnabled(true);
                                        userIdInput.setEnabled(true);
                                        passwordInput.setEnabled(true);
                                        userIdInput.clearFocus();
                                        passwordInput.clearFocus();
                                        Constants.Cdsltxtpar = "Start";
                                        loader.setVisibility(View.INVISIBLE);
                                        userIdInput.setText("");
                                        passwordInput.setText("");
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LDMenus.class);
                                        startActivity(intent);
                                    }
                                });
                                alert1.setButton2("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Writes the password, user, firm number, display name and
                                        // a "savelogin" flag in one commit. passwordEditor must
                                        // already exist, which fileHandler sets up before the
                                        // prompt can appear.
                                        passwordEditor.putString("pass", password);
                                        submitButton.setEnabled(true);
                                        userIdInput.setEnabled(true);
                                        passwordInput.setEnabled(true);
                                        passwordEditor.putString("LDPASS", "LD");
                                        passwordEditor.putString("user", userId);
                                        passwordEditor.putString("LCFIRMNUMBER", Constants.ConLDFirmNum);
                                        passwordEditor.putString("userName", Constants.UserName);
                                        passwordEditor.putString("savelogin", "yes");
                                        passwordEditor.commit();
                                        userIdInput.clearFocus();
                                        passwordInput.clearFocus();
                                        Constants.Cdsltxtpar = "Start";
                                        userIdInput.setText("");
                                        loader.setVisibility(View.INVISIBLE);
                                        passwordInput.setText("");
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LDMenus.class);
                                        startActivity(intent);
                                    }
                                });
                                alert1.show();
                            } catch (Exception ex) {
                                MyApplication.getInstance().trackException(ex);
                                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        },
                                        10);
                            }
                        }
                    });
        } else {
            try {
                Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                submitButton.setEnabled(true);
                                userIdInput.setEnabled(true);
                                passwordInput.setEnabled(true);
                                loader.setVisibility(View.INVISIBLE);
                            }
                        },
                        100);
                Constants.Cdsltxtpar = "Start";
                // LDMenus opens only when the start and end dates from field 7 of the reply were
                // set. Otherwise an alert is shown after 50 ms and the user stays on the login
                // screen.
                if (Constants.ConStartDt != null && Constants.ConEndDt != null) {
                    Intent intent = new Intent();
                    userIdInput.clearFocus();
                    passwordInput.clearFocus();
                    intent.setClass(getActivity(), LDMenus.class);
                    startActivity(intent);
                } else {
                    handler = new android.os.Handler(Looper.getMainLooper());
                    handler.postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog alert3 = new AlertDialog.Builder(getActivity()).create();
                                        alert3.setTitle("Alert");
                                        alert3.setMessage("Array Out of Index Out of Exception ");
                                        alert3.setCancelable(false);
                                        alert3.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                alert3.dismiss();
                                                userIdInput.clearFocus();
                                                passwordInput.clearFocus();
                                            }
                                        });
                                        alert3.show();
                                    } catch (Exception ex) {
                                        MyApplication.getInstance().trackException(ex);
                                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                    }
                                                },
                                                10);
                                    }
                                }
                            },
                            50);
                }

            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
                // Any failure here hides the loader and shows a generic alert on the UI thread.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                alert.setTitle("Alert");
                                alert.setCancelable(false);
                                alert.setMessage("Something went Wrong");
                                alert.setButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        },
                        10);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
