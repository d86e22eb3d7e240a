/*
 * Shows the signed-in client's profile in a fragment, reading it from the JSON text held in
 * Constants.ProfileFile. onCreateView binds the text views and starts a background thread that
 * checks the text; about one second later parseProfile runs on the main thread. parseProfile
 * copies the fields of the "GT" records into static Constants fields and sends message 1 to
 * handler, which copies those Constants values into the views and hides the spinner. Each failure
 * path hides the spinner: an empty profile text, an empty "GT" array, and a parse error. Only the
 * empty-text case also shows a toast.
 */
package com.dramerio.drawerwithswipetabs;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AsteriskPasswordTransformationMethod;
import com.dramerio.Common.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientInfo extends Fragment {
    View rootView;
    TextView txtcName, txtBackCode, txtTerminalCode, txtcStatus, txtcAddress, txtcCity, txtcPincode, txtcState, txtcCountry,
            txtcTel, txtcTel1, txtcTel2, txtcMobile, txtcDob, txtcPan;
    public String ProfileFile;
    /**
     * Assigned in onCreateView on the main thread, so it is bound to the main looper; parseProfile
     * needs it to be set before it sends message 1.
     */
    public Handler handler = null;
    ProgressBar  progressBar;
    public String res2, add1, add2, add3, city, pincode, state, country, tel1, tel2, tel3, mobile, email, dob, pan, sstatus, rem;
    public ClientInfo() {
    }
@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.client_info, container, false);
        // Relaxes StrictMode on the calling main thread so that all operations are permitted, but
        // only on releases newer than Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        txtcName = (TextView) rootView.findViewById(R.id.cName);
        txtBackCode = (TextView) rootView.findViewById(R.id.backCode);
        txtTerminalCode = (TextView) rootView.findViewById(R.id.terminalCode);
        txtcStatus = (TextView) rootView.findViewById(R.id.cStatus);
        txtcAddress = (TextView) rootView.findViewById(R.id.cAddress);
        txtcCity = (TextView) rootView.findViewById(R.id.city);
        txtcPincode = (TextView) rootView.findViewById(R.id.pincode);
        txtcState = (TextView) rootView.findViewById(R.id.state);
        txtcCountry = (TextView) rootView.findViewById(R.id.country);
        txtcTel = (TextView) rootView.findViewById(R.id.telephone);
        txtcTel1 = (TextView) rootView.findViewById(R.id.telephone1);
        txtcTel2 = (TextView) rootView.findViewById(R.id.telephone2);
        txtcMobile = (TextView) rootView.findViewById(R.id.mobile);
        txtcDob= (TextView) rootView.findViewById(R.id.dob);
        txtcPan = (TextView) rootView.findViewById(R.id.pan);
        // The PAN, telephone and mobile fields are drawn through
        // AsteriskPasswordTransformationMethod; a transformation changes only what is drawn, so
        // getText still returns the full value set later.
        txtcPan.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        txtcMobile.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        txtcTel.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        txtcTel1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        txtcTel2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        progressBar = (ProgressBar) rootView.findViewById(R.id.RSTpgBarMenu);
        // The spinner's indeterminate drawable is tinted by multiplying its colours with RGB 51,
        // 255, 225.
        int color = Color.rgb(51,255, 225);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    // Empty text means no profile was loaded. A null value does not match here; it
                    // fails inside parseProfile instead, where replace throws and the catch hides
                    // the spinner after 100 ms.
                    res2 = Constants.ProfileFile;
                    if ("".equals(res2)) {
                        // Posting to the main looper makes the toast and the visibility change run
                        // on the UI thread after a 1 s delay.
                        final Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity() is null once the fragment is detached, so the
                                // toast is skipped then, but the spinner is still hidden.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_LONG).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    } else {
                        final Handler handler1 = new Handler(Looper.getMainLooper());
                        // parseProfile is posted to the main looper rather than called here, so it
                        // runs on the UI thread after onCreateView has returned and the handler
                        // field below has been assigned.
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parseProfile(res2);
                            }
                        }, 1000);

                    }

                } catch (Exception e) {
                    String msg = e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
        // Message 1 is the signal from parseProfile that every Constants profile field has been
        // filled; other codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        txtcName.setText(Constants.UserName);
                        txtBackCode.setText(Constants.UserId);
                        txtTerminalCode.setText(Constants.Termcode);
                        txtcStatus.setText(Constants.Status);
                        // The three address parts are joined with no separator, so "12 Main" and
                        // "Road" show as "12 MainRoad".
                        txtcAddress.setText(Constants.Add1 + Constants.Add2 + Constants.Add3);
                        txtcCity.setText(Constants.City);
                        txtcPincode.setText(Constants.Pincode);
                        txtcState.setText(Constants.State);
                        txtcCountry.setText(Constants.Country);
                        // Tel1 goes to txtcTel, Tel2 to txtcTel1 and Tel3 to txtcTel2, so each
                        // view's suffix is one lower than its field's.
                        txtcTel.setText(Constants.Tel1);
                        txtcTel1.setText(Constants.Tel2);
                        txtcMobile.setText(Constants.Mobile);
                        txtcTel2.setText(Constants.Tel3);
                        txtcDob.setText(Constants.Dob);
                        txtcPan.setText(Constants.Pan);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                    String errorMsg = e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

        };
        return rootView;
    }
  /**
   * Runs on the main thread. Any exception, including a missing key in getString or a null
   * argument, is caught and only leads to hiding the spinner after 100 ms.
   */
  private void parseProfile(String ProfileFile) {
        try {

            // Every occurrence of the text null is replaced by a space before parsing, so a quoted
            // value "null" becomes " ", and the trim below reduces it to an empty string.
            String profileJson = ProfileFile.replace("null", " ");
            JSONObject jsonObject = new JSONObject(profileJson);
            JSONArray myJSONArray7 = jsonObject.getJSONArray("GT");
            if (myJSONArray7.length() != 0) {
                // Each record overwrites the same Constants fields, so with several records only
                // the last one's values remain; UserName and UserId are not set here and keep
                // whatever values they already held.
                for (int p = 0; p < myJSONArray7.length(); p++) {
                    JSONObject obj = myJSONArray7.getJSONObject(p);
                    Constants.Termcode = obj.getString("CTERMCODE").trim();
                    Constants.Add1 = obj.getString("ADDRESS1").trim();
                    Constants.Add2 = obj.getString("ADDRESS2").trim();
                    Constants.Add3 = obj.getString("ADDRESS3").trim();
                    Constants.City = obj.getString("CITY").trim();
                    Constants.Pincode = obj.getString("PINCODE").trim();
                    Constants.Country = obj.getString("COUNTRY").trim();
                    Constants.Tel1 = obj.getString("TEL1").trim();
                    Constants.Tel2 = obj.getString("TEL2").trim();
                    Constants.Tel3 = obj.getString("TEL3").trim();
                    Constants.Mobile = obj.getString("MOBILE").trim();
                    Constants.State = obj.getString("CSTATE").trim();
                    Constants.Pan = obj.getString("PANGIR").trim();
                    Constants.Dob = obj.getString("DDATEOFBIRTH").trim();
                    Constants.EmailId = obj.getString("EMAIL").trim();
                    Constants.Code = obj.getString("CODE").trim();
                    Constants.Status = obj.getString("CSTATUS").trim();
                }
                // Sent once, after the loop, so the views update only when every record has been
                // read without an exception.
                handler.sendEmptyMessage(1);
            } else {
                // An empty "GT" array sends no message, which leaves the views at their layout
                // text; the spinner is just hidden after 1 s.
                final Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }

        } catch (Exception e) {
            final Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);

                }
            }, 100);
            String msg = e.getMessage();

        }

    }
}
