/*
 * Lets the user replace the registered mobile number. It shows the current number as returned by
 * Encryption.mobile and requests an OTP for the new number from the EkycOtp web service. It then
 * compares the typed OTP with the one that service returned, and either flags the change for
 * e-sign through shared Constants or saves it through the UpdateMobile service. Both service calls
 * run on a new background thread and post their results to the main looper, where dialogs and the
 * progress bar are updated. The otp field is the only state shared between the OTP request and the
 * Save button, so Save can pass only after a successful OTP reply has filled it.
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

public class RKYCMobileFrag extends Fragment {


    /**
     * Bound in onCreateView; the listeners attached in onViewCreated and the worker-thread
     * callbacks all assume these are already set.
     */
    EditText mobileNoField,newNumberField,otpField;
    ProgressBar progressBar;
    Button sendOtpButton,saveButton;
    View rootView;
    /**
     * Set only from the second "~"-separated token of a successful EkycOtp reply. It stays null
     * until then, and because a String never equals null, Save reports an invalid OTP until an OTP
     * has been received.
     */
    String otp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rkycmobile,
                container, false);
        try{
            // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens, so
            // the form layout stays fixed.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            //*************************** Getting ID's *****************************************************************

            mobileNoField = (EditText) rootView.findViewById(R.id.edtMobileNo);
            newNumberField = (EditText) rootView.findViewById(R.id.edtNewNumber);
            sendOtpButton = (Button) rootView.findViewById(R.id.btnSendOTP);
            saveButton = (Button) rootView.findViewById(R.id.btnSave);
            otpField = (EditText) rootView.findViewById(R.id.edtotp) ;
            progressBar = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);
            // MULTIPLY tints the spinner's indeterminate drawable with the given RGB colour.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

            //******************************************************************************************************
            Encryption encryption = new Encryption();
            String mobileNo;
            // RkycNewMobile stays empty until a save succeeds or the e-sign path stores the new
            // number. The first display therefore uses CMOBILE of the first
            // NewKycActivity.ArryList record, and later displays use the stored new number.
            if(Constants.RkycNewMobile.isEmpty()){//First time opening Rakshak
                mobileNo = encryption.mobile(NewKycActivity.ArryList.get(0).getCMOBILE().trim());
            }
            else{// User has changed the mobile recently
                mobileNo = encryption.mobile(Constants.RkycNewMobile);
            }
            mobileNoField.setText(mobileNo);
            // The current number is display-only; the user types the replacement into
            // newNumberField.
            mobileNoField.setEnabled(false);


            //**************** Setting Data According to cEntity, if cEntity = 'N' user cannot edit or save anything*****

            if(NewKycActivity.ArryList.get(0).getCENTITY().equalsIgnoreCase("N")){
                diableUI();
            }

            //*************************** Checking if the user already has any pending modification **********************

            String modifyRecord = Constants.RekycPendingReqName;
            // A case-insensitive substring test on the pending request names. For example,
            // "Email,Mobile" lowercases to "email,mobile", which contains "mobile", so the dialog
            // is shown.
            if(modifyRecord.toLowerCase().contains("mobile")){

                AlertDialog alertDialog= new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Alert");
                // The dialog cannot be dismissed without pressing OK, and only that button
                // disables the form, so the UI stays editable until the user acknowledges it.
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Your Mobile Modification Request is in process. Please wait till the requested modification is completed.");
                alertDialog.setIcon(R.drawable.spam);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        diableUI();
                    }
                });
                alertDialog.show();

            }

        }catch(Exception e){
            e.getMessage();
        }
        return rootView;
    }

    /**
     * Turns off all five controls together. Nothing in this class enables them again, so the form
     * stays locked until the view is recreated.
     */
    private void diableUI() {
        mobileNoField.setEnabled(false);
        newNumberField.setEnabled(false);
        sendOtpButton.setEnabled(false);
        saveButton.setEnabled(false);
        otpField.setEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Listeners are attached here rather than in onCreateView; by this point onCreateView has
        // already bound every field they use.
        super.onViewCreated(view, savedInstanceState);
        try {

            sendOtpButton.setOnClickListener(new View.OnClickListener() {  // Clicking Send OTP button
                @Override
                public void onClick(View v) {


                    // A blank or whitespace-only new number clears any typed OTP and shows an
                    // alert instead of calling the service. The OK button hides the progress bar,
                    // although nothing has shown it on this path.
                    if (newNumberField.getText().toString().trim().equals("")) {

                        otpField.setText("");
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Please Enter a New Number before requesting for OTP");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        });
                        alertDialog.show();
                    } else {
                        // The service call is asynchronous; the result only arrives later through
                        // the worker thread's posted runnables.
                        ServiceCallOTP();

                    }
                }


            });

            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty trimmed new-number field stops the save with an alert before the
                    // OTP is checked.
                    if (newNumberField.getText().toString().trim().equals("")) {
                        alertMsg("Please Enter OTP");

                    } else {
                        // The trimmed OTP text must match the value from the last EkycOtp reply
                        // exactly. Pressing Resend OTP replaces that value, so an older OTP stops
                        // matching.
                        if (!otpField.getText().toString().trim().equals(otp)) {
                            alertMsg("Invalid OTP. Please try again");
                        } else {
                            // A trimmed "Y" (any case) sends the user to e-sign without calling
                            // UpdateMobile; any other value saves immediately through ServiceSave.
                            if (Constants.RKYCMobileCheckerReq.trim().equalsIgnoreCase("Y")) {
                                otpField.clearFocus();
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Your details have been validated successfully. Please proceed to Esign for confirmation.");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Written only when OK is pressed, not when the dialog
                                        // appears. The stored number becomes the one onCreateView
                                        // shows the next time this view is created.
                                        Constants.RkycmobileFlag = "1";
                                        Constants.RkycNewMobile = newNumberField.getText().toString().trim();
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

                }
            });
        }catch (Exception e)
        {
            e.getMessage();
        }
    }

/************************************************************************************get otp***********************/



    private void ServiceCallOTP(){

        progressBar.setVisibility(View.VISIBLE);
        PropertyInfo[] properties = new PropertyInfo[8];

        properties[0] = new PropertyInfo();
        properties[0].setName("tcClientcode");
        properties[0].setValue(Constants.LD_UID);

        properties[1] = new PropertyInfo();
        properties[1].setName("lcFirmnumber");
        properties[1].setValue(Constants.ConLDFirmNum);

        properties[2]= new PropertyInfo();
        properties[2].setName("lcFinancialYear");
        properties[2].setValue(Constants.ConLDFinYrs);

        properties[3]= new PropertyInfo();
        properties[3].setName("lcBranchId");
        properties[3].setValue(Constants.ConBranchId);

        properties[4]= new PropertyInfo();
        properties[4].setName("lcDataString");
        properties[4].setValue(Constants.LD_ConStr);

        properties[5] = new PropertyInfo();
        properties[5].setName("tcNewMobile");
        properties[5].setValue(newNumberField.getText().toString().trim());

        properties[6] = new PropertyInfo();
        properties[6].setName("tcNewEmailid");
        // The e-mail parameter is sent empty and tcOption is "MOBILE", so this call covers only
        // the mobile case.
        properties[6].setValue("");

        properties[7] = new PropertyInfo();
        properties[7].setName("tcOption");
        properties[7].setValue("MOBILE");

        // Returns immediately; the reply is handled on the worker thread that initiateSerViceCall
        // starts.
        initiateSerViceCall("EkycOtp",properties);

    }

    /**
     * Runs AndroidUtils.callWebService on a new Thread because Android does not allow network
     * calls on the main thread. fileHandler then runs on that same worker thread, and every UI
     * change it makes is posted to a Handler on the main looper.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] properties) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String jsonString =  AndroidUtils.callWebService(serviceName,properties) ;

                    Message msgObj = new Message();
                    msgObj.obj = jsonString;
                    fileHandler(jsonString);

                }
                catch (Exception e){
                    // If the call itself throws, the progress bar is hidden after 100 ms and no
                    // message is shown.
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new
                            Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },100);
                }
            }
            private void fileHandler(final String result)  {

                try{
                    final Handler handler2 = new
                            Handler(Looper.getMainLooper());
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    },50);

                    // Connectivity is checked only after the service call has already returned,
                    // and on the worker thread.
                    if(AppStatus.getInstance(getContext()).isInternetAccessible()){

                        // Connection failures are recognised by their text after trimming. The
                        // text is either exactly the HTTP 500 IOException string, empty, or
                        // exactly "java.net.SocketTimeoutException", or it contains the
                        // hostname-resolution message. All of these show the same generic alert.
                        if(result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || result.trim().equals("") || result.trim().equals("java.net.SocketTimeoutException")|| result.trim().contains("No address associated with hostname")){
                            Handler handler17 = new
                                    Handler(Looper.getMainLooper());
                            handler17.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    AlertDialog alertDialog= new AlertDialog.Builder(getContext()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later" );
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            progressBar.setVisibility(View.INVISIBLE);


                                        }
                                    });
                                    alertDialog.show();

                                }
                            },1000);




                        }
                        else{
                            // Success replies start with "99~" and are split on "~". For example,
                            // "99~1234~Sent" gives ["99", "1234", "Sent"], so otp becomes "1234".
                            // A reply with fewer than three tokens throws
                            // ArrayIndexOutOfBoundsException, which the generic catch below
                            // handles.
                            if(result.trim().startsWith("99~")){

                                String str[] = result.split("\\~");

                                // Assigned on the worker thread and read later by the Save
                                // listener on the main thread.
                                otp = str[1];
                                String message = str[2];
                                Handler handler17 = new
                                        Handler(Looper.getMainLooper());
                                handler17.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast text is fixed rather than taken from the
                                        // reply.
                                        Toast.makeText(getContext(),"OTP has been sent successfully",Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.GONE);
                                        // The label changes, but the click handler stays
                                        // ServiceCallOTP, so pressing the button again requests a
                                        // fresh OTP and overwrites otp.
                                        sendOtpButton.setText("Resend OTP");    //When user clicks on Resend OTP button, Service will be called again giving new otp
                                    }
                                },1000);

                            }

                            else {
                                Handler handler17 = new
                                        Handler(Looper.getMainLooper());
                                handler17.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        AlertDialog alertDialog= new AlertDialog.Builder(getContext()).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(result.trim());
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        alertDialog.show();

                                    }
                                },1000);

                            }

                        }

                    }
                    else{
                        Handler handler17 = new
                                Handler(Looper.getMainLooper());
                        handler17.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog= new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Internet Not available" );
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                alertDialog.show();
                            }
                        },1000);

                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler13 = new
                            Handler(Looper.getMainLooper());
                    handler13.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },100);

                } catch (Exception e) {
                    // Every other exception hides the progress bar and also makes a short toast
                    // with fixed text.
                    MyApplication.getInstance().trackException(e);
                    Handler handler13 = new
                            Handler(Looper.getMainLooper());
                    handler13.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    },100);

                    Toast.makeText(getContext(),"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
                }

            }
        });
        thread.start();
    }

    /**
     * Shows a non-cancelable alert whose OK button does nothing beyond closing it. It builds a
     * dialog on getActivity(), so callers must be on the main thread, as the listeners and posted
     * runnables here are.
     */
    public void alertMsg(String msg) {
        AlertDialog alertDialog= new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();

    }

    /**
     * Hides the keyboard, then sends the new number to UpdateMobile. If no view has focus,
     * getCurrentFocus() returns null; the resulting exception is swallowed, and the save still
     * goes ahead with the progress bar already visible.
     */
    private void ServiceSave(){
        try{
            otpField.clearFocus();
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        }catch(Exception e){
            e.getMessage();
        }
        // Names differ from the OTP request (for example lcFirmNumber and lcClientCode), so each
        // list must follow its own service's parameter names.
        PropertyInfo[] properties = new PropertyInfo[8];

        properties[0] = new PropertyInfo();
        properties[0].setName("tnAngleselection");
        properties[0].setValue(Constants.RekycAngleSel);

        properties[1] = new PropertyInfo();
        properties[1].setName("lcFirmNumber");
        properties[1].setValue(Constants.ConLDFirmNum);

        properties[2] = new PropertyInfo();
        properties[2].setName("lcFinancialYear");
        properties[2].setValue(Constants.ConLDFinYrs);

        properties[3] = new PropertyInfo();
        properties[3].setName("lcBranchId");
        properties[3].setValue(Constants.ConBranchId);

        properties[4] = new PropertyInfo();
        properties[4].setName("lcClientCode");
        properties[4].setValue(Constants.LD_UID);

        properties[5] = new PropertyInfo();
        properties[5].setName("lcDataString");
        properties[5].setValue(Constants.LD_ConStr);

        properties[6] = new PropertyInfo();
        properties[6].setName("lcMobile");
        properties[6].setValue(newNumberField.getText().toString().trim());

        properties[7] = new PropertyInfo();
        properties[7].setName("tlLdccmlink");
        // A boolean value, unlike the string values in the other properties.
        properties[7].setValue(false);

        initiateSerViceCallUpload("UpdateMobile",properties);
    }

    /**
     * Uses the same worker-thread and main-looper pattern as initiateSerViceCall. Replies are
     * classified only as empty, "99~"-prefixed success, or anything else. Unlike the OTP path, it
     * does not check connectivity or match failure texts.
     */
    public void initiateSerViceCallUpload(final String serviceName, final PropertyInfo[] properties) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String jsonString = AndroidUtils.callWebService(serviceName, properties);
                    Message msgObj = new Message();
                    msgObj.obj = jsonString;
                    fileHandler(jsonString);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new
                            Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }
            }
            public void fileHandler(final String result) {
                try {
                    // The emptiness test uses the untrimmed reply. A whitespace-only reply
                    // therefore reaches the else-branch below and shows an alert with blank text.
                    if (!result.isEmpty()) {

                        if (result.trim().startsWith("99~")) {
                            final Handler handler12 = new
                                    Handler(Looper.getMainLooper());
                            handler12.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    // Stores the untrimmed field text, while the display below
                                    // uses the trimmed value. onCreateView later trims neither.
                                    Constants.RkycNewMobile = newNumberField.getText().toString();
                                    Encryption encryption  = new Encryption();
                                    String Mobileno = encryption.mobile(Constants.RkycNewMobile.trim());
                                    mobileNoField.setText(Mobileno);
                                    alertMsg("Your Mobile details have been validated and saved successfully.");
                                }
                            }, 100);

                        } else {

                            Handler handler12 = new
                                    Handler(Looper.getMainLooper());
                            handler12.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    // Any reply that does not start with "99~" is shown as the
                                    // alert message, and the progress bar is then hidden.
                                    alertMsg(result.trim());

                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);

                        }


                    } else {
                        Handler handler12 = new
                                Handler(Looper.getMainLooper());
                        handler12.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // An empty reply is treated as a connection failure.
                                alertMsg("Could not connnect to server. Please try again Later");

                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        }, 100);
                    }

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler13 = new
                            Handler(Looper.getMainLooper());
                    handler13.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 100);
                    Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                }
            }

        });
        thread.start();
    }

}
