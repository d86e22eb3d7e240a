/*
 * Runs the NSDL login screen: it checks the typed user id and password, sends them to the
 * "CheckAccess" web service and reacts to the reply. A tap on the login button disables the inputs
 * and hands the credentials to initiateSerViceCall, which does the network work on a new thread
 * and passes the raw reply to fileHandler. fileHandler sorts the reply into connection failure,
 * success or bad credentials. On success it title-cases the user's name into Constants.UserName,
 * may offer to save the password in the "MyPass" preferences, and opens LDMenus. Every change to
 * the screen is posted to the main looper, and each alert's button turns the disabled controls
 * back on.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import org.ksoap2.serialization.PropertyInfo;

public class NSDLLogin extends Fragment implements View.OnClickListener {

    /**
     * Name of the SharedPreferences file that holds the saved login; NSDLMenus opens the same name
     * to read "nsdluseruser" when going back.
     */
    public static final  String MyPASSWORD = "MyPass";
    /**
     * Assigned only after a successful reply; the editor is shared with the "YES" dialog handler,
     * which commits it.
     */
    SharedPreferences loginPrefs;
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * Trimmed values captured when login is tapped; the worker thread and the save-password
     * handler read them later.
     */
    String userId;
    String password;
    EditText userIdInput;
    EditText passwordInput;
    Button loginButton;
    ProgressBar progressBar;
    TextView versionLabel;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.nsdllogin, container, false);

        // initializing the components
        userIdInput = (EditText) rootView.findViewById(R.id.txtNSDLUid);
        passwordInput = (EditText) rootView.findViewById(R.id.txtNSDLPWD);
        loginButton = (Button) rootView.findViewById(R.id.btnNSDLLgSbt);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pgBarNSDL);
        versionLabel = (TextView) rootView.findViewById(R.id.txtversn);
        versionLabel.setText("Version No  " + Constants.VersionNO);

        loginButton.setOnClickListener(this);
        // Global navigation state shared with other screens; NSDLMenus sets the same TabSelection
        // value when back is pressed.
        Constants.activePageName = "Nsdllogin";
        Constants.TabSelection = "NSDLMenu";

        // Writes to a static TextView on MainActivity, so MainActivity must already have set
        // toolbarTitle.
        MainActivity.toolbarTitle.setText("NSDL Login");

        // MULTIPLY blends the spinner's own colour with the given RGB, tinting it rather than
        // replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),
                PorterDuff.Mode.MULTIPLY);
        Constants.checkval = true;
        // Hides the static profile icon while no user is logged in (NSDLMenus makes it VISIBLE).
        // Any exception is tracked, and the progress bar is hidden 100 ms later on the main
        // thread.
        try {
            MainActivity mainActivity = new MainActivity();
            MainActivity.userProfile.setVisibility(View.GONE);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            String message = e.getMessage();
        }
        try {
            View view2 = inflater.inflate(R.layout.activity_main, container, false);
            ImageView imageView = (ImageView) view2.findViewById(R.id.userPro);
            imageView.setVisibility(View.GONE);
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
        return rootView;
    }

    /**
     * Handles only the login button; other view ids fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNSDLLgSbt:
                //if login button pressed
                loginButton.setEnabled(false);
                userIdInput.setEnabled(false);
                passwordInput.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                // trim() means an input of only spaces counts as empty in the check below.
                userId = ((EditText) rootView.findViewById(R.id.txtNSDLUid)).getText().toString().trim();
                // Published globally before validation, so even an empty id is stored here.
                Constants.ConNSDLUsrId = userId;
                password = ((EditText) rootView.findViewById(R.id.txtNSDLPWD)).getText().toString().trim();
                try {

                    // Empty input never reaches the network: an alert appears after a 1000 ms
                    // delay, and its OK button hides the spinner and restores the controls.
                    if (userId.equals("") || password.equals("")) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Username or Password Cannot be empty");
                                alertDialog.setButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loginButton.setEnabled(true);
                                                userIdInput.setEnabled(true);
                                                passwordInput.setEnabled(true);
                                            }
                                        });
                                alertDialog.show();
                            }
                        }, 1000);
                    } else {
                        // Builds the eight named SOAP parameters for "CheckAccess". The software
                        // name is fixed to "NSDL" and lnDpid is always 0. The same firm number is
                        // sent under both lnFirmNumber and lcFirmNumber.
                        final int dpId = 0;
                        PropertyInfo propertyInfo[] = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
                        propertyInfo[0].setName("lcSoftware");
                        propertyInfo[0].setValue("NSDL");
                        propertyInfo[1].setName("lcUserId");
                        propertyInfo[1].setValue(userId);
                        propertyInfo[2].setName("lcPassword");
                        propertyInfo[2].setValue(password);
                        propertyInfo[3].setName("lcConnectTo");
                        propertyInfo[3].setValue(Constants.NSDL_ConStr);
                        propertyInfo[4].setName("lnFirmNumber");
                        propertyInfo[4].setValue(Constants.ConNSDLFirmNo);
                        propertyInfo[5].setName("lnDpid");
                        propertyInfo[5].setValue(dpId);
                        propertyInfo[6].setName("lcFirmNumber");
                        propertyInfo[6].setValue(Constants.ConNSDLFirmNo);
                        propertyInfo[7].setName("p_SQL");
                        propertyInfo[7].setValue("");
                        // initiateSerViceCall starts a thread and returns at once, so onClick ends
                        // with the controls still disabled until fileHandler's outcome re-enables
                        // them.
                        String serviceName = "CheckAccess";
                        initiateSerViceCall(serviceName, propertyInfo);

                    }
                } catch (Exception e) {
                    // Any exception while building the request is tracked, and the spinner is
                    // hidden after 100 ms.
                    MyApplication.getInstance().trackException(e);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /*
      Standard Function to call the CallWebService
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propertyInfo) {
        // Everything below runs off the main thread; the reachability check and the blocking web
        // call must not run on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                String response;
                try {
                    // If AppStatus reports no reachable internet, no call is made and an "Internet
                    // Not Connected" alert appears after 1000 ms.
                    Boolean isInternetPresent = AppStatus.getInstance(getActivity()).isInternetAccessible();
                    if (isInternetPresent) {
                        // Blocks until the service replies; the reply string goes straight to
                        // fileHandler on this same worker thread.
                        response = AndroidUtils.callWebService(serviceName, propertyInfo);
                        Message m = new Message();
                        m.obj = response;
                        fileHandler(response);
                    } else {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Internet Not Connected");
                                alertDialog.setButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loginButton.setEnabled(true);
                                                userIdInput.setEnabled(true);
                                                passwordInput.setEnabled(true);
                                            }
                                        });
                                alertDialog.show();
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                }
            }

            // Sorts the raw reply into one of three outcomes, each shown through handlers posted
            // to the main looper: a connection failure, a success reply starting with "99", or
            // anything else, which counts as invalid credentials.
            private void fileHandler(final String response) {
                try {
                    // A reply that equals this exception text or contains the hostname-resolution
                    // message is treated as a failed connection, not as a login answer.
                    if (response.equals("java.net.SocketTimeoutException") || response.trim().contains("No address associated with hostname")) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        getActivity()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Server cannot be connected\nPlease Try Later");
                                alertDialog.setButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                loginButton.setEnabled(true);
                                                userIdInput.setEnabled(true);
                                                passwordInput.setEnabled(true);
                                            }
                                        });
                                alertDialog.show();
                            }
                        }, 1000);
                    } else {
                        // A trimmed reply that starts with "99" counts as success. For example
                        // "99~ABC DEF" succeeds, while "01~ABC DEF" goes to the "Invalid Username
                        // or Password" branch.
                        if (response.trim().startsWith("99") && !response.equals("")) {
                            try {
                                loginPrefs = getActivity().getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
                                loginPrefsEditor = loginPrefs.edit();

                                String savePassword = loginPrefs.getString("nsdlpass", null);
                                String savedUser = loginPrefs.getString("nsdluseruser", null);
                                String savedName = loginPrefs.getString("NSDLNAME", null);

                                // Fields are split on '~', and limit -1 keeps trailing empty
                                // fields. Field 1 is the user's name. A reply with no '~' makes
                                // index 1 throw, which the catch below tracks before hiding the
                                // spinner.
                                String[] ResponseArray = response.split("\\~", -1);
                                String userNamewithoutFormat = ResponseArray[1].toString();

                                // Title-cases the name. The first char is upper-cased; each later
                                // char is upper-cased if it follows a space and lower-cased
                                // otherwise. For example "ABC DEF" becomes "Abc Def", and an empty
                                // field gives "".
                                String Name = "";

                                if (userNamewithoutFormat.length() != 0)

                                    Name += Character.toUpperCase(userNamewithoutFormat.charAt(0));

                                for (int i = 1; i < userNamewithoutFormat.length(); i++) {

                                    char ch = userNamewithoutFormat.charAt(i);
                                    if (userNamewithoutFormat.charAt(i - 1) == ' ')

                                        Name += Character.toUpperCase(ch);

                                    else

                                        Name += Character.toLowerCase(ch);

                                }

                                String UserName = Name.toString();

                                // Stored globally; NSDLMenus shows it as "Welcome <name>" in the
                                // profile pop-up.
                                Constants.UserName = UserName;

                                // Only the presence of a saved password decides whether the user
                                // is asked to save it.
                                if (savePassword == null) {
                                    // no saved password yet: ask whether to save it

                                    Handler handle = new Handler(Looper.getMainLooper());
                                    // Posted without delay because the dialog must be built on the
                                    // main thread and this code is on the worker thread.
                                    handle.post(new Runnable() {
                                        public void run() {
                                            try {
                                                AlertDialog alertDialog = new AlertDialog.Builder(
                                                        getActivity()).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage("Do you want to save password?");
                                                // setButton is labelled "No": it restores the
                                                // controls, saves nothing and opens LDMenus.
                                                alertDialog.setButton("No",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                loginButton.setEnabled(true);
                                                                userIdInput.setEnabled(true);
                                                                passwordInput.setEnabled(true);
                                                                userIdInput.clearFocus();
                                                                passwordInput.clearFocus();
                                                                progressBar.setVisibility(View.INVISIBLE);
                                                                Intent i = new Intent();
                                                                i.setClass(getActivity(), LDMenus.class);
                                                                startActivity(i);
                                                            }
                                                        });
                                                // setButton2 is labelled "YES": it stores the
                                                // password, user id, display name and "savelogin"
                                                // flag, then commits before opening LDMenus.
                                                // NSDLMenus later reads "nsdluseruser" from here.
                                                alertDialog.setButton2("YES",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                loginButton.setEnabled(true);
                                                                userIdInput.setEnabled(true);
                                                                passwordInput.setEnabled(true);
                                                                loginPrefsEditor.putString("nsdlpass", password);
                                                                loginPrefsEditor.putString("savelogin", "yes");
                                                                userIdInput.clearFocus();
                                                                passwordInput.clearFocus();
                                                                loginPrefsEditor.putString("nsdluseruser", userId);
                                                                loginPrefsEditor.putString("NSDLNAME", Constants.UserName);
                                                                loginPrefsEditor.commit();
                                                                progressBar.setVisibility(View.INVISIBLE);
                                                                Intent i = new Intent();
                                                                i.setClass(getActivity(), LDMenus.class);
                                                                startActivity(i);
                                                            }
                                                        });
                                                alertDialog.show();
                                            } catch (Exception e) {
                                                MyApplication.getInstance().trackException(e);
                                                final Handler handler = new Handler(Looper.getMainLooper());
                                                handler.postDelayed(new Runnable() {
                                                                        public void run() {

                                                                            progressBar.setVisibility(View.INVISIBLE);
                                                                        }
                                                                    }

                                                        , 100);

                                            }
                                        }
                                    });
                                } else {
                                    // A password is already saved, so there is no dialog. The
                                    // controls are restored 100 ms later on the main thread, while
                                    // LDMenus is started straight from this thread.
                                    final Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            loginButton.setEnabled(true);
                                            userIdInput.setEnabled(true);
                                            passwordInput.setEnabled(true);
                                            userIdInput.clearFocus();
                                            passwordInput.clearFocus();

                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 100);
                                    //password already saved: go on without asking
                                    Intent i = new Intent();
                                    i.setClass(getActivity(), LDMenus.class);
                                    startActivity(i);
                                }
                            } catch (Exception e) {
                                MyApplication.getInstance().trackException(e);
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 100);
                            }
                        } else {
                            // Any reply that is neither a connection failure nor "99…" shows an
                            // invalid-credentials alert after 1000 ms; its OK button restores the
                            // controls.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog alertDialog = new AlertDialog.Builder(
                                                getActivity()).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Invalid Username or Password");
                                        alertDialog.setButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        loginButton.setEnabled(true);
                                                        userIdInput.setEnabled(true);
                                                        passwordInput.setEnabled(true);
                                                    }
                                                });
                                        alertDialog.show();

                                    } catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }, 100);
                                    }
                                }
                            }, 1000);
                        }
                    }
                } catch (Exception e) {
                    // Catches failures in classifying the reply, such as a null reply making
                    // equals throw; it tracks the error and hides the spinner.
                    MyApplication.getInstance().trackException(e);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                }
            }


        }).start();
    }

    /**
     * Hides the shared profile icon again on every return to this screen, because NSDLMenus sets
     * it VISIBLE.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            MainActivity mainActivity = new MainActivity();
            MainActivity.userProfile.setVisibility(View.GONE);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
            String message = e.getMessage();
        }
    }
}
