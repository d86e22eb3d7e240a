/*
 * Lets a client change the email on their KYC record by requesting a one-time password (OTP) for
 * the new address and then either saving the change or handing it on to e-sign. onCreateView shows
 * the current or pending email and locks the inputs when the record or a pending request forbids
 * editing. onViewCreated wires two buttons: Send OTP validates the new address and runs the
 * EkycOtp call, and Save checks the typed OTP against the one the server returned. Both network
 * calls run on a background thread and post their UI updates to the main looper. State is shared
 * with other screens through static fields on Constants and NewKycActivity.ArryList.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.app.MyApplication;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Fields are assigned in onCreateView and used later by the click listeners and by the background
 * threads' posted runnables, so they must be set before any button is pressed.
 */
public class RKYCEmailFrag extends Fragment {
    View rootView;
    EditText emailText,newEmailText,otpText;
    Button sendOtpButton,saveButton;
    /**
     * Filled only from a "99~" EkycOtp reply. Until then it is null, and the Save check
     * "typed.equals(null)" is always false, so any OTP is reported invalid.
     */
    String expectedOtp;
    ProgressBar progressBar;
    /**
     * Used to turn the stored address into the text shown in the read-only email field, both here
     * and after a successful save.
     */
    Encryption encryption;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rkycemail, container, false);
        try{
            // Keeps the window from resizing or panning when the keyboard opens over this
            // fragment.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            emailText = rootView.findViewById(R.id.edtEmail);
            newEmailText = rootView.findViewById(R.id.edtNewEmail);
            otpText = rootView.findViewById(R.id.edtOtp);
            sendOtpButton = rootView.findViewById(R.id.btnSendOTP);
            saveButton = rootView.findViewById(R.id.btnSave);
            progressBar = rootView.findViewById(R.id.pbNSDLFinStat);
            // MULTIPLY tints the spinner's existing drawable with the cyan-like RGB (51, 255, 225)
            // rather than replacing its colours.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);
            encryption = new Encryption();

            // If no new email has been saved in this session (RkycNewEmail is empty), the first
            // ArryList record's address is used, trimmed. Otherwise the saved one is used. For
            // example, after a successful UpdateEmail, reopening the tab shows the new address.
            // Either value goes through encryption.Email before display.
            String email = Constants.RkycNewEmail.isEmpty() ? encryption.Email(NewKycActivity.ArryList.get(0).getCEMAILADDRESS().trim()) : encryption.Email(Constants.RkycNewEmail) ;
            emailText.setText(email);
            // The current address is display-only; edits go into newEmailText.
            emailText.setEnabled(false);
            // A record whose CENTITY is "N" in any case gets every input and button disabled
            // straight away.
            if(NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")){
                disableUI();
            }

            // A pending request list such as "Mobile,Email" matches because the check lower-cases
            // it first. The inputs stay usable until the user taps OK, and only then does
            // disableUI run.
            if(Constants.RekycPendingReqName.toLowerCase().contains("email"))
            {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Alert");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Your Email Modification Request is in process. Please wait till the requested modification is completed.");
                alertDialog.setIcon(R.drawable.spam);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        disableUI();
                    }
                });
                alertDialog.show();
            }
        }
        catch (Exception e){
            // Any failure in setup is swallowed, for example an empty ArryList throwing
            // IndexOutOfBoundsException. The remaining steps are skipped, but the inflated view is
            // still returned, so some fields may stay null.
            e.getMessage();
        }
     return rootView;
    }

    /**
     * Disables all five controls together. It is called for entity "N" records and after the
     * pending-email alert.
     */
    private void disableUI(){
        emailText.setEnabled(false);
        newEmailText.setEnabled(false);
        otpText.setEnabled(false);
        sendOtpButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Listeners are attached here rather than in onCreateView, so they depend on the button
        // fields assigned there. If setup failed before they were assigned, the
        // NullPointerException is caught below and the buttons have no handlers.
        super.onViewCreated(view, savedInstanceState);
        try{
            sendOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the OTP on every tap means a code typed for an earlier request
                    // cannot be saved along with a newly entered address.
                    otpText.setText("");
                    // Validation runs in order: blank after trimming, then no '@', then no '.'.
                    // The last two test the untrimmed text. For example, "a@b" fails only the dot
                    // check, and "a.b@c" passes all three, so only these three characters are
                    // checked.
                    if (newEmailText.getText().toString().trim().equals("")) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Please Enter a New Email before requesting for OTP");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        alertDialog.show();
                    } else if (!newEmailText.getText().toString().contains("@")) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Please Enter a Valid Email before requesting for OTP");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        alertDialog.show();
                    } else if (!newEmailText.getText().toString().contains(".")) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Please Enter a Valid Email before requesting for OTP");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        alertDialog.show();
                    } else {
                        // Only reached when all three checks pass. The progress bar is shown
                        // inside ServiceCallOTP, which is why the alert branches above only hide
                        // it.
                        ServiceCallOTP();
                    }
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed OTP is trimmed before both checks. A blank entry gets its own
                    // message, and any mismatch with expectedOtp, including before an OTP was ever
                    // received, gets the invalid message.
                    if(otpText.getText().toString().trim().equals("")){
                        alertMsg("Please enter your OTP");
                    } else if (!otpText.getText().toString().trim().equals(expectedOtp)) {
                        alertMsg("Invalid OTP. Please try again");
                    }
                    else{
                        // When RKYCEmailCheckerReq is "Y", no UpdateEmail call is made. The change
                        // is recorded in Constants for the e-sign step, and only when OK is
                        // tapped. Any other value saves straight away through ServiceSave.
                        if(Constants.RKYCEmailCheckerReq.trim().equalsIgnoreCase("Y")){
                            otpText.clearFocus();
                            final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getContext()).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Your details have been validated successfully. Please proceed to Esign for confirmation.");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Constants.RkycEmailFlag = "1";
                                    Constants.RkycNewEmail = newEmailText.getText().toString().trim();
                                    Constants.enableESign = true;
                                }
                            });
                            alertDialog.show();
                        }
                        else{
                            ServiceSave();
                        }
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Builds the eight SOAP parameters for EkycOtp from session values in Constants. tcNewMobile
     * is sent blank and tcOption as "EMAIL", so the request is for the email channel with the
     * trimmed new address.
     */
    private void ServiceCallOTP() {
        progressBar.setVisibility(View.VISIBLE);
        final PropertyInfo[] mpi = new PropertyInfo[8];
        mpi[0] = new PropertyInfo();
        mpi[1] = new PropertyInfo();
        mpi[2] = new PropertyInfo();
        mpi[3] = new PropertyInfo();
        mpi[4] = new PropertyInfo();
        mpi[5] = new PropertyInfo();
        mpi[6] = new PropertyInfo();
        mpi[7] = new PropertyInfo();

        mpi[0].setName("tcClientcode");
        mpi[0].setValue(Constants.LD_UID);
        mpi[1].setName("lcFirmnumber");
        mpi[1].setValue(Constants.ConLDFirmNum);
        mpi[2].setName("lcFinancialYear");
        mpi[2].setValue(Constants.ConLDFinYrs);
        mpi[3].setName("lcBranchId");
        mpi[3].setValue(Constants.ConBranchId);
        mpi[4].setName("lcDataString");
        mpi[4].setValue(Constants.LD_ConStr);
        mpi[5].setName("tcNewMobile");
        mpi[5].setValue("");
        mpi[6].setName("tcNewEmailid ");
        mpi[6].setValue(newEmailText.getText().toString().trim());
        mpi[7].setName("tcOption");
        mpi[7].setValue("EMAIL");
        // The call is made off the UI thread. This method returns immediately and the result
        // arrives through fileHandler.
        initiateSerViceCall("EkycOtp", mpi);
    }

    /**
     * Runs the SOAP call on a new thread, because network access on the main thread is not
     * allowed. All view changes from the result are posted to the main looper through
     * Handler.postDelayed.
     */
    private void initiateSerViceCall(final String ServiceMethod, final PropertyInfo[] mpi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is a plain string. Transport failures also come back as text,
                    // which is why fileHandler compares against exception messages.
                    String t = AndroidUtils.callWebService(ServiceMethod, mpi);

                    Message msg = new Message();
                    msg.obj = t;
                    fileHandler(t);
                } catch (Exception e) {
                    // An exception thrown by the call itself is reported, and the spinner is
                    // hidden 100 ms later on the main thread.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }

            // Runs on the worker thread and sorts the reply into no internet, transport failure,
            // success, or server message, each ending in a UI update posted to the main looper.
            private void fileHandler(final String t) {
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 50);
                    // Connectivity is checked after the call has returned, so a failed call with
                    // no network shows "Internet Not available" rather than the reply text.
                    if (AppStatus.getInstance(getContext()).isInternetAccessible()) {
                        // Known failures are matched on the trimmed reply: the exact HTTP 500 and
                        // SocketTimeoutException strings, an empty reply, or any reply containing
                        // the DNS "No address associated with hostname" text.
                        if (t.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || t.trim().equals("") || t.trim().equals("java.net.SocketTimeoutException") || t.trim().contains("No address associated with hostname")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();

                                }
                            }, 1000);
                        } else {
                            // A success reply is '~'-separated. For example, "99~482913~R17"
                            // splits into ["99","482913","R17"], giving expectedOtp "482913" and
                            // ResNO "R17". A reply with fewer than three parts throws
                            // ArrayIndexOutOfBoundsException, which the generic catch below
                            // handles.
                            if (t.trim().startsWith("99~")) {

                                String Response = t;
                                String[] arg = Response.split("\\~");
                                expectedOtp = arg[1];
                                String ResNO = arg[2];



                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // GONE also removes the spinner from layout. The button
                                        // text changes to "Resend OTP", so the next tap requests a
                                        // fresh code, which replaces expectedOtp.
                                        progressBar.setVisibility(View.GONE);
                                        sendOtpButton.setText("Resend OTP");
                                        Toast.makeText(getContext(), "OTP has been sent successfully to your email",Toast.LENGTH_LONG).show();
                                    }
                                }, 1000);
                            }

                            else{
                                // Any other reply, such as a server validation message, is shown
                                // to the user verbatim after trimming.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(t.trim());
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        alertDialog.show();

                                    }
                                }, 1000);
                            }

                        }
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Internet Not available");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();

                            }
                        }, 1000);

                    }
                } catch (NullPointerException ns) {
                    // A null reply makes t.trim() throw here. A detached fragment can also do so,
                    // because getContext() is null. Either way the error is reported and the
                    // spinner is hidden.
                    MyApplication.getInstance().trackException(ns);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 100);
                    // This toast shows the same fixed text whatever exception actually occurred.
                    Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }
            }
        }).start();
    }

    /**
     * Hides the keyboard before the save call. If nothing has focus, getCurrentFocus() is null and
     * the exception is swallowed, and the save still goes ahead.
     */
    private void ServiceSave()
    {
        try{
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        // Builds the eight UpdateEmail parameters. Most come from session values in Constants. The
        // tnAngleselection value comes from Constants.RekycAngleSel, and tlLdccmlink is sent as
        // the boolean false, not a string.
        final PropertyInfo[] mpi = new PropertyInfo[8];
        mpi[0]=new PropertyInfo();
        mpi[1]=new PropertyInfo();
        mpi[2]=new PropertyInfo();
        mpi[3]=new PropertyInfo();
        mpi[4]=new PropertyInfo();
        mpi[5]=new PropertyInfo();
        mpi[6]=new PropertyInfo();
        mpi[7]=new PropertyInfo();

        mpi[0].setName("tnAngleselection");
        mpi[0].setValue(Constants.RekycAngleSel);
        mpi[1].setName("lcFirmNumber");
        mpi[1].setValue(Constants.ConLDFirmNum);
        mpi[2].setName("lcFinancialYear");
        mpi[2].setValue(Constants.ConLDFinYrs);
        mpi[3].setName("lcBranchId");
        mpi[3].setValue(Constants.ConBranchId);
        mpi[4].setName("lcClientCode");
        mpi[4].setValue(Constants.LD_UID);
        mpi[5].setName("lcDataString");
        mpi[5].setValue(Constants.LD_ConStr);
        mpi[6].setName("lcEmail");
        mpi[6].setValue(newEmailText.getText().toString().trim());
        mpi[7].setName("tlLdccmlink");
        mpi[7].setValue(false);

        String MethodName = "UpdateEmail";
        initiateSerViceCallUpload(MethodName, mpi);

        return;
    }

    /**
     * Uses the same threading pattern as initiateSerViceCall, but with save-specific reply
     * handling and no connectivity check.
     */
    public void initiateSerViceCallUpload(final String ServiceMethod, final PropertyInfo[] mpi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String t = AndroidUtils.callWebService(ServiceMethod, mpi);

                    Message msg = new Message();
                    msg.obj = t;
                    fileHandler(t);
                } catch (Exception e) {
                    // Unlike the OTP path, the posted runnable here is empty, so the spinner keeps
                    // whatever visibility it already had.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }
            }

            // Sorts the UpdateEmail reply on the worker thread. Each outcome posts its UI work to
            // the main looper after 100 ms.
            public void fileHandler(final String t) {

                try {
                    // A null reply throws on isEmpty() and falls to the catch below. An empty
                    // string takes the "could not connect" branch.
                    if (!t.isEmpty()) {

                        if (t.trim().startsWith("99~")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    Constants.RkycNewEmail = newEmailText.getText().toString().trim();
                                    String email = encryption.Email(Constants.RkycNewEmail.trim());
                                    emailText.setText(email);
                                    alertMsg("Your Email details have been validated and saved successfully.");


                                }
                            }, 100);
                        } else {
                            // Any non-success reply is shown as the dialog text, and then the
                            // spinner is hidden.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertMsg(t.trim());
                                    progressBar.setVisibility(View.INVISIBLE);

                                }
                            }, 100);
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertMsg("Could not connnect to server. Please try again Later");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);

                    // Called from the worker thread. It shows the same fixed text regardless of
                    // the actual exception.
                    Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }
            }

        }).start();
    }

    /**
     * A single-button, non-cancellable alert built from getActivity(). The OK handler is empty
     * because the dialog closes itself when the button is tapped.
     */
    public void alertMsg(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialog.show();
    }
}
