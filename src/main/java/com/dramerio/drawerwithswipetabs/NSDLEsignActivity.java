/*
 * Runs a web-based e-sign flow inside a WebView and reports the result to a SOAP web service.
 * onCreate configures the WebView and loads a request page whose query is built from the
 * pipe-separated Constants.NSDLFinalString. When a finished page's URL contains the status page
 * path, showStatusAlert parses the tilde-separated URL into the statusUrl, userName and
 * pdfFileName fields, and ServiceEsignSuccess must run after that parse because it reads those
 * fields. On success, initiateSerViceCallUpload calls the service on a background thread and posts
 * the result dialogs to the main looper. Each dialog's OK button resets shared static state in
 * Constants and returns to LDMenus.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;

public class NSDLEsignActivity  extends AppCompatActivity {

   ImageView profileImage;
    /**
     * statusUrl is written in onPageFinished. userName starts as Constants.UserName and is
     * replaced by the second tilde segment of statusUrl. pdfFileName is the third segment and
     * stays empty when the URL has fewer segments.
     */
    String statusUrl = "", userName = "", pdfFileName = "";
    ProgressBar progressBar;
    ProgressDialog progressDialog;

    WebView webView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsdlesign);



        webView = findViewById(R.id.webview);

        profileImage=findViewById(R.id.userPro);
        progressBar=findViewById(R.id.pbNSDLFinStat);
        try {
            userName = Constants.UserName;
            // The popup inflates user_profile, then onPrepareOptionsMenu clears and re-inflates
            // the same menu and sets the welcome title, so the popup shows the same items as the
            // options menu.
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Creating the instance of PopupMenu
                    PopupMenu popup = new PopupMenu(NSDLEsignActivity.this, view);
                    // Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
                    onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.getSettings().setBuiltInZoomControls(true);

            WebSettings webViewSettings = webView.getSettings();
            // Pages loaded from file URLs may not read other file or cross-origin content;
            // JavaScript stays enabled for the remote e-sign pages.
            webViewSettings.setAllowFileAccessFromFileURLs(false);
            webViewSettings.setAllowUniversalAccessFromFileURLs(false);
            webViewSettings.setPluginState(WebSettings.PluginState.ON);

            // The dialog is not cancelable and stays up until the first onPageFinished; the
            // isShowing check there keeps later page loads from dismissing it again.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Detection is a substring match, so a status URL with any query string still
                    // matches. Each matching finished page calls showStatusAlert again.
                    String statusText = Constants.NSDLEsignUrl + "EsignStatus.aspx";
                    if (url.contains(statusText)) {
                        statusUrl = url;
                        showStatusAlert();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,String messageText, String failingUrl) {
                }
            });
            // The -1 limit keeps trailing empty fields. For example, "U1|R9|D5" yields userID
            // "U1", requestId "R9" and LDDocNo "D5". With fewer than three fields the index
            // throws, the catch below takes it, and the page is never loaded.
            String[] tmpStrLst = Constants.NSDLFinalString.split("\\|", -1);
            String userID = tmpStrLst[0], requestId = tmpStrLst[1], LDDocNo = tmpStrLst[2];
            String cityStr = Constants.cityStateNSDL;
            // SignatureLocation falls back to "India" when no city/state value was collected.
            if (cityStr.isEmpty()) cityStr = "India";
            // The signer name comes from Constants.UserName and the reason is fixed to REKYC.
            // TransactionID and EkycID are sent as empty parameters.
            webView.loadUrl(Constants.NSDLEsignUrl + "GenerateRequestXML.aspx?DocumentName=" + LDDocNo + "&SignatureName=" + Constants.UserName + "&SignatureLocation=" + cityStr + "&SignatureReason=REKYC&TransactionID=&EkycID=");
        }
        catch (Exception ex)
        {
            String errorMessage=ex.getMessage();
        }
    }


    /**
     * Parses statusUrl and either starts the success upload or shows a failure dialog whose OK
     * button does nothing, leaving the user on the current page.
     */
    public void showStatusAlert() {
        String displayMsg = "";
        try {
            // For a URL ending "Status=Success~A%20B~x.pdf", segment 1 gives displayMsg and
            // userName "A B" and segment 2 gives pdfFileName "x.pdf". Only "%20" is turned back
            // into a space. A short URL throws inside the try, so fields already assigned keep
            // their values and the rest keep their previous ones.
            String[] tmpStrLst = statusUrl.split("\\~", -1);
            displayMsg = tmpStrLst[1].replace("%20", " ");
            userName = tmpStrLst[1].replace("%20", " ");
            pdfFileName = tmpStrLst[2].trim();
        }
        catch (Exception ex)
        {
            String errorMessage=ex.getMessage();
        }
        // Success is judged from the whole URL, independent of whether the parse above completed.
        // The early return skips the dialog because ServiceEsignSuccess shows the progress bar and
        // the later result dialog.
        if (statusUrl.contains("Status=Success"))
        {
            //Status~UserNameWithoutSpace~pdfFileName
            //Service call to update PDF generation details
            ServiceEsignSuccess();
            return;
        }
        else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            AlertDialog dialog = builder1.create();
            dialog.setTitle("Alert");
            dialog.setCancelable(false);
            dialog.setMessage("Esign process was failed. " + displayMsg + "Please try again Later");
            dialog.setIcon(R.drawable.spam);

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }

    }

    private void ServiceEsignSuccess()
    {
        try {
            // getCurrentFocus can return null when no view has focus. The resulting exception is
            // caught here, so the progress bar stays visible and the service call still goes
            // ahead.
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception ex) {
            String myex = ex.getMessage();
        }

        // NSDLFinalString is split again the same way as in onCreate. requestId is sent both as
        // the document id and as the eKYC document reference number.
        String[] tmpStrLst=Constants.NSDLFinalString.split("\\|",-1);
        String userID=tmpStrLst[0], requestId=tmpStrLst[1],LDDocNo=tmpStrLst[2];

        // The pattern is day/month/year with a 24-hour time. Locale.getDefault controls the digits
        // and symbols used.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = sdf.format(new Date());
        String currDtTm=currentDateTime;
        String tcDocid=requestId;

        // The info string is tilde-joined as userID~userName~time~time~SIGNED~end date plus a
        // fixed noon time. For userID "U1", userName "A B" and time T it becomes "U1~A
        // B~T~T~SIGNED~" followed by ConEndDt and " 12:00:00". The same timestamp fills both time
        // positions.
        String Esignfileinfo=userID+"~"+userName+"~"+currDtTm+"~"+currDtTm+"~SIGNED~"+Constants.ConEndDt+ " 12:00:00";

        PropertyInfo p1 = new PropertyInfo();
        PropertyInfo p2 = new PropertyInfo();
        PropertyInfo p3 = new PropertyInfo();
        PropertyInfo p4 = new PropertyInfo();
        PropertyInfo p5 = new PropertyInfo();
        PropertyInfo p6 = new PropertyInfo();
        PropertyInfo p7 = new PropertyInfo();
        PropertyInfo p8 = new PropertyInfo();
        PropertyInfo p9 = new PropertyInfo();
        PropertyInfo p10= new PropertyInfo();
        PropertyInfo p11= new PropertyInfo();

        //lcFirmNumber, lcFinancialYear, lcBranchId, lcDataString, tnAngleselection, tcDocumentId, tcClientcode
        //, tnEkycDocumentrefno, tcEsignmethod, tcEsignPdffilename, tcEsignfileinfo

        p1.setName("lcFirmNumber");
        p1.setValue(Constants.ConLDFirmNum);

        p2.setName("lcFinancialYear");
        p2.setValue(Constants.ConLDFinYrs);

        p3.setName("lcBranchId");
        p3.setValue(Constants.ConBranchId);

        p4.setName("lcDataString");
        p4.setValue(Constants.LD_ConStr);

        p5.setName("tnAngleselection");
        p5.setValue(Constants.RekycAngleSel);

        p6.setName("tcDocumentId");
        p6.setValue(tcDocid);

        p7.setName("tcClientcode");
        p7.setValue(Constants.LD_UID);

        p8.setName("tnEkycDocumentrefno");
        p8.setValue(tcDocid);

        p9.setName("tcEsignmethod");
        p9.setValue(Constants.EsignMethod);

        p10.setName("tcEsignPdffilename");
        p10.setValue(pdfFileName);

        p11.setName("tcEsignfileinfo");
        p11.setValue(Esignfileinfo);

        // Each PropertyInfo carries its parameter name, and the array order p1 to p11 follows the
        // listed parameter order of UpdateEsignbdet.
        initiateSerViceCallUpload("UpdateEsignbdet", new PropertyInfo[]{p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11});

    }



    /**
     * The web service call runs on a new thread because network work is not allowed on the main
     * thread. Every view change is posted to the main looper with a 100 ms delay because views may
     * only be touched there. If the call itself throws, the exception is tracked and the posted
     * runnable does nothing.
     */
    public void initiateSerViceCallUpload(String methodname, final PropertyInfo[] properties) {
        new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    String response = AndroidUtils.callWebService(methodname, properties);
                    final Message msg = new Message();
                    msg.obj = response;
                    fileHandler(response);
                }
                catch (final Exception e)
                {
                    MyApplication.getInstance().trackException(e);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                        }
                    }, 100);
                }
            }
            // Picks one of three outcomes from the raw response: success prefix, any other
            // non-empty text, or empty. Each outcome shows a dialog on the main thread.
            public void fileHandler(final String resString)
            {
                try {
                    // A null response would make isEmpty throw. The outer catch takes that
                    // exception and only hides the progress bar.
                    if (!resString.isEmpty()) {
                        // The prefix is checked after trimming, so " 99~Saved" counts as success.
                        // "0~Error" goes to the else branch, which shows the raw response text.
                        if (resString.trim().startsWith("99~"))
                        {
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    progressBar.setVisibility(View.GONE);
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(NSDLEsignActivity.this);
                                    AlertDialog dialog = builder1.create();
                                    dialog.setTitle("Alert");
                                    dialog.setCancelable(false);
                                    dialog.setMessage("Your Esign Process is completed successfully");
                                    dialog.setIcon(R.drawable.spam);

                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Clearing the shared KYC data, document lists, flags
                                            // and NSDLFinalString lets the next re-KYC flow start
                                            // from empty state. The same reset runs in every
                                            // result dialog.
                                            Constants.basickycData = "";
                                            Constants.RekycResponse = "";
                                            Constants.addressData = "";
                                            Constants.CoaddressData = "";
                                            Constants.bankData = "";
                                            Constants.dpData = "";
                                            Constants.FatcIncomeData = "";
                                            Constants.enableESign = false;

                                            Constants.basicDocuments.clear();
                                            Constants.fatcaDocuments.clear();
                                            Constants.addressDocuments.clear();
                                            Constants.CoaddressDocuments.clear();
                                            Constants.bankDocuments.clear();
                                            Constants.dematDocuments.clear();

                                            Constants.AddressFlag = "0";
                                            Constants.CorressAddressFlag = "0";
                                            Constants.NSDLFinalString = "";
                                            Intent in = new Intent(NSDLEsignActivity.this, LDMenus.class);
                                            // With CLEAR_TOP, an LDMenus instance already in the
                                            // task is brought forward and the activities above it,
                                            // including this one, are finished.
                                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(in);
                                        }
                                    });

                                    dialog.show();
                                }
                            }, 100);
                        }
                        else
                        {
                            // Any non-empty response without the "99~" prefix is shown verbatim
                            // and then triggers the same reset and navigation as success.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    progressBar.setVisibility(View.GONE);
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(NSDLEsignActivity.this);
                                    AlertDialog dialog = builder1.create();
                                    dialog.setTitle("Alert");
                                    dialog.setCancelable(false);
                                    dialog.setMessage(resString);
                                    dialog.setIcon(R.drawable.spam);

                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Constants.basickycData = "";
                                            Constants.RekycResponse = "";
                                            Constants.addressData = "";
                                            Constants.CoaddressData = "";
                                            Constants.bankData = "";
                                            Constants.dpData = "";
                                            Constants.FatcIncomeData = "";
                                            Constants.enableESign = false;

                                            Constants.basicDocuments.clear();
                                            Constants.fatcaDocuments.clear();
                                            Constants.addressDocuments.clear();
                                            Constants.CoaddressDocuments.clear();
                                            Constants.bankDocuments.clear();
                                            Constants.dematDocuments.clear();

                                            Constants.AddressFlag = "0";
                                            Constants.CorressAddressFlag = "0";
                                            Constants.NSDLFinalString = "";
                                            Intent in = new Intent(NSDLEsignActivity.this, LDMenus.class);
                                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(in);
                                        }
                                    });

                                    dialog.show();
                                }
                            }, 100);
                        }
                    }
                   else
                    {
                        // An empty response is reported through alertMsg, which hides the progress
                        // bar only when OK is pressed.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                alertMsg("Could not connnect to server. Please try again Later");
                            }
                        }, 100);
                    }
                } catch (final Exception e) {
                    MyApplication.getInstance().trackException(e);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            // INVISIBLE hides the bar but keeps its layout space, whereas the
                            // result dialogs use GONE.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        }).start();

    }
    /**
     * Shows a non-cancelable message dialog. Its OK button hides the progress bar, resets the same
     * shared Constants state as the result dialogs and returns to LDMenus.
     */
    public void alertMsg(final String inputMsg)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(NSDLEsignActivity.this);
        AlertDialog dialog = builder1.create();
        dialog.setTitle("Alert");
        dialog.setCancelable(false);
        dialog.setMessage(inputMsg);
        dialog.setIcon(R.drawable.spam);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setVisibility(View.INVISIBLE);
                Constants.basickycData = "";
                Constants.RekycResponse = "";
                Constants.addressData = "";
                Constants.CoaddressData = "";
                Constants.bankData = "";
                Constants.dpData = "";
                Constants.FatcIncomeData = "";
                Constants.enableESign = false;

                Constants.basicDocuments.clear();
                Constants.fatcaDocuments.clear();
                Constants.addressDocuments.clear();
                Constants.CoaddressDocuments.clear();
                Constants.bankDocuments.clear();
                Constants.dematDocuments.clear();

                Constants.AddressFlag="0";
                Constants.CorressAddressFlag="0";
                Constants.NSDLFinalString = "";
                Intent in = new Intent(NSDLEsignActivity.this, LDMenus.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });

        dialog.show();
    }

    /**
     * Clearing first keeps repeated calls from adding duplicate items. The method serves both the
     * activity's options menu and the profile popup. With UserName "A" the userInfo item reads
     * "Welcome A".
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
}
