/*
 * Lets the user enter a server host, checks it with a plain GET to the built service address, and
 * on a 200 reply saves it to the session, points the global service constants at it and requests
 * GetInitSettings. That reply is either a license error, a known failure text, or a pipe-separated
 * record whose fields are copied into Constants before MainActivity is started as a fresh task.
 * Constants.ConIniLogSet acts as a shared gate: it is set to no while a check runs and back to yes
 * when a check fails, and Save only starts a check when it is yes. The URL check runs in MyTask
 * and the settings call on a plain thread, with every view change posted back to the main looper.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.UserSessionManager;
import com.dramerio.app.MyApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.PropertyInfo;

public class SettingUrl extends AppCompatActivity implements View.OnClickListener {

    EditText urlInput;
    Button saveButton, clearButton;
    UserSessionManager sessionManager;
    ProgressBar progressBar;
    /**
     * savedUrl is what the session held at start, enteredUrl is the host typed at Save time and is
     * reused by handleResult after the check, and serverUrl is the full address being checked.
     */
    String savedUrl, serverUrl,enteredUrl;
    /**
     * Raw AsyncTask: execute receives the String array itself as its varargs array, so
     * doInBackground can cast it back to String[] and checkUrl reads the address at index 0.
     */
    private class MyTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] urls) {

            return checkUrl((String[])urls);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the main thread, and checkUrl always returns a Boolean, so the
            // cast never meets null.
            handleResult((Boolean)result);
        }

        /**
         * Succeeds only on HTTP 200; any other status, including a redirect that is not followed,
         * falls through to false, so a 302 and a 404 both return false.
         */
        protected Boolean checkUrl(String... address){
            try {
                URL url = new URL(address[0]);
                HttpURLConnection.setFollowRedirects(false); //prevent automatic redirection
                HttpURLConnection con =(HttpURLConnection) url.openConnection();
                con.setRequestMethod( "GET" );
                con.connect();
                if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                    return true;
                }
            } catch (IOException e) {
                // Network errors such as an unknown host or a refused connection return false and
                // lead to the Url Not Found dialog.
                MyApplication.getInstance().trackException(e);
                e.printStackTrace();
                return false;

            }catch (Exception e){
                MyApplication.getInstance().trackException(e);
                // Other failures also return false, but first hide the spinner from the main
                // thread, because this code runs on the background thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 100);
                e.printStackTrace();
            }
            return false;
        }

        /**
         * On success the host is kept in the session and in Constants.IPURL before LoadSettings
         * starts the settings call; the gate stays at no, so Save cannot start a second check
         * meanwhile.
         */
        protected void handleResult(Boolean result){

            if(result==true){

                try {
                    sessionManager.createUserLoginSession(enteredUrl, "user@mail.example");
                    Constants.IPURL = enteredUrl;/*store url link*/
                    Constants.ConIniLogSet = "no";
                    LoadSettings(enteredUrl);

                }catch (Exception e){
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 100);
                }


            }
            else{

                // On failure the dialog appears after 1 s, while the spinner is hidden and the
                // gate reset to yes at once, so Save works again even before OK is tapped.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                SettingUrl.this).create();
                        // Setting DialogHelp Title
                        alertDialog.setTitle("Alert");
                        // Setting DialogHelp Message
                        alertDialog.setMessage("Url Not Found");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton( "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {

                                        progressBar.setVisibility(View.INVISIBLE);

                                        Constants.ConIniLogSet = "yes";
                                    }
                                });


                        // Showing Alert Message
                        alertDialog.show();
                    }
                }, 1000);

                progressBar.setVisibility(View.INVISIBLE);

                Constants.ConIniLogSet = "yes";

            }
        }
    }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.settingpage);
            sessionManager= new UserSessionManager(getApplicationContext());

            urlInput = (EditText) findViewById(R.id.txturl);
            saveButton = (Button) findViewById(R.id.savebtn);
            clearButton = (Button) findViewById(R.id.clrbtn);
            progressBar=(ProgressBar)findViewById(R.id.pb) ;
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);

            saveButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            // The session's name entry holds the last saved host; with none stored the field shows
            // the current Constants.IPURL, otherwise the stored text goes through Html.fromHtml so
            // its entities are decoded.
            savedUrl = sessionManager.getUserDetails().get("name");
            if (savedUrl == null)
            {
                urlInput.setText(Constants.IPURL);
            }
            else {
                urlInput.setText(Html.fromHtml(savedUrl));
            }
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.savebtn:
                    try{
                        enteredUrl = urlInput.getText().toString();
                        // The gate: when yes, it is set to no before the check starts so another
                        // tap cannot start a parallel one; when no, the tap only sets it back to
                        // yes, so the next tap checks again.
                        if (Constants.ConIniLogSet == "yes") {
                            progressBar.setVisibility(View.VISIBLE);

                            Constants.ConIniLogSet = "no";

                            serverUrl = "http://" + enteredUrl + "/LdMobileService/LdMobileService.svc";
                            new MyTask().execute(new String[]{serverUrl});
                        } else {
                            Constants.ConIniLogSet = "yes";
                        }
                        break;
                    }catch (Exception e){
                        MyApplication.getInstance().trackException(e);
                    }
                    // on failure the input is cleared as well
                case R.id.clrbtn:
                    // Clearing sets the cleanTest flag, drops name from the details map and
                    // empties the field; it leaves the gate unchanged.
                    Constants.cleanTest = "yes";
                    sessionManager.getUserDetails().remove("name");
                    urlInput.setText(Html.fromHtml(""));
                    break;

            }
        }
    private void LoadSettings(String ipurl)
    {
        String serviceName = "GetInitSettings";
        Constants.SERVER_URL = "http://" + ipurl + "/LdMobileService/LdMobileService.svc";
        Constants.NAME_SPACE = "http://tempuri.org/";
        Constants.FILE_DOWNLOAD_URL = "http://" + ipurl + "/LdMobileService/Download/";
        final PropertyInfo[] prprtyPurchaseConfrm = new PropertyInfo[0];
        initiateSerViceCall(serviceName, prprtyPurchaseConfrm);
    }
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] prprtyPurchaseConfrm) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String Response = AndroidUtils.callWebService(serviceName, prprtyPurchaseConfrm);
                    if (Response == "Internet Fail to Connected") {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(SettingUrl.this, "Internet Connection Failed ", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);

                    } else {

                        Message msg = new Message();
                        msg.obj = Response;
                        // Any of the three license markers leads to a dialog after 1 s whose text
                        // follows the first marker matched in the order shown; OK only hides the
                        // spinner, while EXIT ends the process with status 1.
                        if (Response.contains("ErLicense Expired") == true || Response.contains("ErLicense Not Purchased") == true || Response.contains("ErLicense Not Found!") == true) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            SettingUrl.this).create();
                                    // Setting DialogHelp Title
                                    alertDialog.setTitle("Failure");
                                    // Setting DialogHelp Message
                                    if (Response.contains("ErLicense Expired") == true) {
                                        alertDialog.setMessage("License Expired");

                                    } else if (Response.contains("ErLicense Not Purchased") == true) {
                                        alertDialog.setMessage("License Not Purchased");
                                    } else {
                                        alertDialog.setMessage("License Not Found");

                                    }
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton( "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int which) {

                                                    progressBar.setVisibility(View.INVISIBLE);

                                                }
                                            });
                                    alertDialog.setButton2("EXIT", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(1);
                                        }
                                    });

                                    // Showing Alert Message
                                    alertDialog.show();
                                }
                            }, 1000);
                        } else {
                            // Every other reply goes to PageSlid for parsing.
                            PageSlid(Response);
                        }

                    }
                } catch (Exception e) {
                    // Failures in the call or in the license branch are only reported.
                    MyApplication.getInstance().trackException(e);
                }
            }

            private void PageSlid (final String Responsetext){
                try {
                    // An HTTP 500 text, an empty reply, a timeout text or an unresolved host name
                    // all count as an invalid URL; each test is made on the trimmed reply.
                    if (Responsetext.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || Responsetext.trim().equals("") || Responsetext.trim().equals("java.net.SocketTimeoutException")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(SettingUrl.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);

                    }
                    else if (Responsetext.trim().contains("No address associated with hostname"))
                    {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(SettingUrl.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);

                    }
                    else {
                        // Limit -1 keeps trailing empty fields, so positions stay fixed even when
                        // the last values are blank: a|b| splits into three parts. Fields 1 to 4,
                        // 6, 8, 10 to 12, 14 and 15 are read; a reply with fewer than 16 fields
                        // throws, and the catch below turns that into the Fail to Connect Server
                        // toast.
                        String[] orgOutputTemp = Responsetext.split("\\|", -1);
                        Constants.LD_ConStr = orgOutputTemp[1].toString();
                        Constants.CDSL_ConStr = orgOutputTemp[2].toString();
                        Constants.NSDL_ConStr = orgOutputTemp[3].toString();
                        Constants.ConTodayDate = orgOutputTemp[4].toString();
                        Constants.getFirmName = orgOutputTemp[6].toString();
                        Constants.FirstTimeLogin = orgOutputTemp[11].toString();
                        Constants.IsRakshak = orgOutputTemp[12].toString();
                        Constants.ContactNo = orgOutputTemp[14].toString();
                        Constants.ContactEmail = orgOutputTemp[15].toString();

                        // Each firm list is filled only when its connection string is neither NA
                        // nor empty, otherwise it is cleared: an LD string of NA leaves LD_Firms
                        // empty even if field 6 holds a firm name.
                        if(!Constants.LD_ConStr.equals("NA") && !Constants.LD_ConStr.equals(""))
                        {
                            Constants.LD_Firms=orgOutputTemp[6].toString();
                        }else {Constants.LD_Firms="";}
                        if(!Constants.NSDL_ConStr.equals("NA") && !Constants.NSDL_ConStr.equals(""))
                        {
                            Constants.NSDL_Firms=orgOutputTemp[8].toString();
                        }else {Constants.NSDL_Firms="";}
                        if(!Constants.CDSL_ConStr.equals("NA") && !Constants.CDSL_ConStr.equals(""))
                        {
                            Constants.CDSL_Firms=orgOutputTemp[10].toString();
                        }else {Constants.CDSL_Firms="";}

                        Intent intent = new Intent(SettingUrl.this.getApplicationContext(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and removes
                        // this screen, so Back does not return to the URL page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(SettingUrl.this,
                                        "Url Saved Successfully",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);


                    }

                }catch(Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(SettingUrl.this, "Fail to Connect Server", Toast.LENGTH_SHORT).show();
                        }}, 100);


                }
            }
        });

        thread.start();
    }
        @Override
        public void onDestroy(){
            super.onDestroy();
            finish();
        }


    }
