/*
 * Loads a cached client-data reply into a static list of records on a worker thread, then shows
 * the first tab once the main thread picks it up. Tab clicks swap fragments into one container,
 * and all tabs except Basic and E-sign are gated on Constants.RekycKRACompleted. Images and PDFs
 * picked through the attachment dialog are Base64-encoded and appended to per-section lists on
 * Constants. The E-sign tab builds a 34-entry PropertyInfo request from whichever sections are
 * non-empty and sends it off the main thread. A "99~" reply either opens NSDLEsignActivity or
 * hands the returned document id to the Torvenor SDK, and signing success is reported through a
 * second, 11-entry call.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.torvenor.in.esign2sdk.Torvenor;
import com.torvenor.in.esign2sdk.TorvenorConfig;
import com.torvenor.in.esign2sdk.TorvenorEnvironment;
import com.torvenor.in.esign2sdk.TorvenorServiceMode;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.Common.FileUtils;
import com.dramerio.CustAdapter.RekycDataGetSet;
import com.dramerio.app.MyApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Hosts the re-KYC tabs, each a fragment swapped into one container. It submits the collected
 * changes in a single updateKycdata call and then drives e-signing through NSDL or the Torvenor SDK.
 * Most state lives in static fields on Constants and on this class, so it outlives any single
 * instance.
 */
public class NewKycActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Replaced by a new list on each jsonParsing call, but every other method reads only index 0,
     * so a reply with several GT rows still drives the screen from the first row. Because it is
     * static, it keeps the last parsed rows after this activity is destroyed.
     */
    public static List<RekycDataGetSet> ArryList;
    /**
     * Request code for the gallery pick. The PDF pick uses the literal 7, and onActivityResult
     * tells the two apart by these values, so changing either one means changing both the sender
     * in showDialog and the check below.
     */
    public static Integer RESULT_LOAD_IMG = 1;
    /**
     * True by default. Only the e-sign success dialog sets it to false, which makes the next
     * onBackPressed skip the confirmation. That direct path sets it back to true.
     */
    public static  Boolean showBackAlert =true;
    /**
     * On the nsdl path it is filled from reply field 2. On the SDK path it is filled from reply
     * field 1 when the E-Sign button is tapped, and it is later sent as tnEkycDocumentrefno. Both
     * back paths clear it.
     */
    public static String RekycDocRefNo ="";
    /**
     * Reply field 3 on the nsdl path, joined into Constants.NSDLFinalString together with
     * authIdentifier and RekycDocRefNo.
     */
    public static String NSDLFileName="";
    ImageView profileImage;
    RKYCBasicFrag basicFragment;
    RKYCFatcaFrag fatcaFragment;
    RKYCAddressFrag addressFragment;
    RKYCBankFrag bankFragment;
    RKYCDematFrag dematFragment;
    RKYCMobileFrag mobileFragment;
    RKYCEmailFrag emailFragment;
    LinearLayout basicKycLayout,emailLayout,mobileLayout,addressLayout,dematLayout,bankLayout,fatcaLayout,eSignLayout;
    ProgressBar progressBar;
    /**
     * Base64 text of the most recently picked attachment, overwritten on every pick before it is
     * appended to the current section's document list.
     */
    String encodedImage;
    String pendingValue = "";
    String tempValue = "";
    String attachmentType = "";
    /**
     * Empty until the E-sign dialog sets it to the current mobile or email. It is then sent as
     * tcIdentifier, passed to DegioCall as the auth mode, and used as the first part of
     * NSDLFinalString.
     */
    String authIdentifier ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_kyc);

        profileImage = (ImageView)findViewById(R.id.userPro);
        progressBar = (ProgressBar) findViewById(R.id.pbNSDLFinStat);
        // MULTIPLY blends the given colour with the spinner's own drawable instead of replacing it
        // outright.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);
        // With ADJUST_NOTHING the soft keyboard opens over the layout, and the window is neither
        // resized nor panned.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        basicKycLayout = (LinearLayout)findViewById(R.id.llBasicKyc);
        emailLayout = (LinearLayout)findViewById(R.id.llEmail);
        mobileLayout = (LinearLayout)findViewById(R.id.llMobile);
        addressLayout = (LinearLayout)findViewById(R.id.llAddress);
        dematLayout = (LinearLayout)findViewById(R.id.llDemat);
        bankLayout = (LinearLayout)findViewById(R.id.llBank);
        fatcaLayout = (LinearLayout)findViewById(R.id.llFatca);
        eSignLayout = (LinearLayout)findViewById(R.id.llESign);

        // All eight tab rows share the single onClick below, which tells them apart by view id.
        basicKycLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        dematLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        fatcaLayout.setOnClickListener(this);
        eSignLayout.setOnClickListener(this);


        // A PopupMenu does not go through the activity's options-menu callbacks, so
        // onPrepareOptionsMenu is called by hand on the popup's menu to set the welcome title
        // before the popup is shown.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(NewKycActivity.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.user_profile, popupMenu.getMenu());
                onPrepareOptionsMenu(popupMenu.getMenu());
                popupMenu.show();
            }
        });

        // Parsing runs on a plain thread so a large cached reply does not hold up onCreate. Any
        // view change it causes is posted to the main looper from inside jsonParsing. Exceptions
        // here are caught and dropped, which leaves the screen without a fragment.
        Thread my = new Thread() {
            @Override
            public void run() {

                try{

                    // Constants.RekycResponse must be filled before this activity starts. Because
                    // of the trim, a whitespace-only value counts as empty. A null value throws on
                    // trim, and the catch below absorbs it.
                    String result = Constants.RekycResponse.trim();
                    // A blank reply skips parsing entirely: ArryList is not replaced and no tab
                    // fragment is loaded.
                    if (result.equals("")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {

                            }
                        }, 500);
                    } else {

                    jsonParsing(result);
                }
            }catch(Exception e){
                    String errorMessage = e.getMessage();
                }
            }
        };
        my.start();



    }

    /**
     * Expects a JSON object holding an array "GT", and turns each element into one
     * RekycDataGetSet. A missing "GT" key or malformed JSON throws, and the catch at the end
     * swallows it. Every field is read independently, so a row with only some keys still yields a
     * record with the rest set to "".
     */
    private void jsonParsing(String response){
        try{

            JSONObject jobj = new JSONObject(response);
            JSONArray jsonarray = jobj.getJSONArray("GT");
            // The list is assigned before the loop, and a row is only added after all of its
            // fields are read. If a later row throws, the rows before it stay in the static list
            // and the failing row is never added.
            ArryList = new ArrayList<RekycDataGetSet>();
            // The "#" pattern has no fraction digits, so numbers are printed as whole numbers. It
            // is only applied to NANNUALINCOME.
            DecimalFormat decim = new DecimalFormat("#");


            // When the GT array is empty the list stays empty, and only a no-op runnable is
            // posted, so no tab is loaded.
            if(jsonarray.length()!=0){
             for (int i = 0; i < jsonarray.length(); i++) {
                    RekycDataGetSet jsondataObj = new RekycDataGetSet();
                    JSONObject jsonObject = jsonarray.getJSONObject(i);

                 //Getting data from Json and setting into RekycDataGetSet class object or model
                 if (jsonObject.has("CCLIENTCODE")&& !jsonObject.getString("CCLIENTCODE").equals("null")) {
                     jsondataObj.setCCLIENTCODE(jsonObject.getString("CCLIENTCODE"));
                 } else{
                     jsondataObj.setCCLIENTCODE("");
                 }
                 if (jsonObject.has("CCLIENTNAME")&& !jsonObject.getString("CCLIENTNAME").equals("null")) {
                     jsondataObj.setCCLIENTNAME(jsonObject.getString("CCLIENTNAME"));
                 } else{
                     jsondataObj.setCCLIENTNAME("");
                 }
                 if (jsonObject.has("DACTIVATIONDT")&& !jsonObject.getString("DACTIVATIONDT").equals("null")) {
                     jsondataObj.setDACTIVATIONDT(jsonObject.getString("DACTIVATIONDT"));
                 } else{
                     jsondataObj.setDACTIVATIONDT("");
                 }
                 if (jsonObject.has("CMOBILE")&& !jsonObject.getString("CMOBILE").equals("null")) {
                     jsondataObj.setCMOBILE(jsonObject.getString("CMOBILE"));
                 } else{
                     jsondataObj.setCMOBILE("");
                 }
                 if (jsonObject.has("CEMAILADDRESS")&& !jsonObject.getString("CEMAILADDRESS").equals("null")) {
                     jsondataObj.setCEMAILADDRESS(jsonObject.getString("CEMAILADDRESS"));
                 } else{
                     jsondataObj.setCEMAILADDRESS("");
                 }
                 if (jsonObject.has("CFIRSTNAME")&& !jsonObject.getString("CFIRSTNAME").equals("null")) {
                     jsondataObj.setCFIRSTNAME(jsonObject.getString("CFIRSTNAME").trim());
                 } else{
                     jsondataObj.setCFIRSTNAME("");
                 }
                 if (jsonObject.has("CRESDSTATUSDESC")&& !jsonObject.getString("CRESDSTATUSDESC").equals("null")) {
                     jsondataObj.setCRESDSTATUSDESC(jsonObject.getString("CRESDSTATUSDESC").trim());
                 } else{
                     jsondataObj.setCRESDSTATUSDESC("");
                 }
                 if (jsonObject.has("CMARITALSTATUS")&& !jsonObject.getString("CMARITALSTATUS").equals("null")) {
                     jsondataObj.setCMARITALSTATUS(jsonObject.getString("CMARITALSTATUS").trim());
                 } else{
                     jsondataObj.setCMARITALSTATUS("");
                 }
                 if (jsonObject.has("COCCUPATION")&& !jsonObject.getString("COCCUPATION").equals("null")) {
                     jsondataObj.setCOCCUPATION(jsonObject.getString("COCCUPATION").trim());
                 } else{
                     jsondataObj.setCOCCUPATION("");
                 }
                 if (jsonObject.has("CSECONDNAME")&& !jsonObject.getString("CSECONDNAME").equals("null")) {
                     jsondataObj.setCSECONDNAME(jsonObject.getString("CSECONDNAME"));
                 } else{
                     jsondataObj.setCSECONDNAME("");
                 }
                 if (jsonObject.has("CLASTNAME")&& !jsonObject.getString("CLASTNAME").equals("null")) {
                     jsondataObj.setCLASTNAME(jsonObject.getString("CLASTNAME"));
                 } else{
                     jsondataObj.setCLASTNAME("");
                 }
                 if (jsonObject.has("CRESDSTATUSCODE")&& !jsonObject.getString("CRESDSTATUSCODE").equals("null")) {
                     jsondataObj.setCRESDSTATUSCODE(jsonObject.getString("CRESDSTATUSCODE"));
                 } else{
                     jsondataObj.setCRESDSTATUSCODE("");
                 }
                 if (jsonObject.has("CPREFIXMAIDENNAME")&& !jsonObject.getString("CPREFIXMAIDENNAME").equals("null")) {
                     jsondataObj.setCPREFIXMAIDENNAME(jsonObject.getString("CPREFIXMAIDENNAME"));
                 } else{
                     jsondataObj.setCPREFIXMAIDENNAME("");
                 }
                 if (jsonObject.has("CAPPLICANTMAIDENNAME")&& !jsonObject.getString("CAPPLICANTMAIDENNAME").equals("null")) {
                     jsondataObj.setCAPPLICANTMAIDENNAME(jsonObject.getString("CAPPLICANTMAIDENNAME"));
                 } else{
                     jsondataObj.setCAPPLICANTMAIDENNAME("");
                 }
                 if (jsonObject.has("CPREFIXFATHERSPOUSE")&& !jsonObject.getString("CPREFIXFATHERSPOUSE").equals("null")) {
                     jsondataObj.setCPREFIXFATHERSPOUSE(jsonObject.getString("CPREFIXFATHERSPOUSE"));
                 } else{
                     jsondataObj.setCPREFIXFATHERSPOUSE("");
                 }
                 if (jsonObject.has("CPREFIXMOTHERNAME")&& !jsonObject.getString("CPREFIXMOTHERNAME").equals("null")) {
                     jsondataObj.setCPREFIXMOTHERNAME(jsonObject.getString("CPREFIXMOTHERNAME"));
                 } else{
                     jsondataObj.setCPREFIXMOTHERNAME("");
                 }
                 if (jsonObject.has("CMOTHERNAME")&& !jsonObject.getString("CMOTHERNAME").equals("null")) {
                     jsondataObj.setCMOTHERNAME(jsonObject.getString("CMOTHERNAME"));
                 } else{
                     jsondataObj.setCMOTHERNAME("");
                 }
                 if (jsonObject.has("CNATIONALITY")&& !jsonObject.getString("CNATIONALITY").equals("null")) {
                     jsondataObj.setCNATIONALITY(jsonObject.getString("CNATIONALITY"));
                 } else{
                     jsondataObj.setCNATIONALITY("");
                 }
                 if (jsonObject.has("CGENDER")&& !jsonObject.getString("CGENDER").equals("null")) {
                     jsondataObj.setCGENDER(jsonObject.getString("CGENDER"));
                 } else{
                     jsondataObj.setCGENDER("");
                 }
                 if (jsonObject.has("CFATHERSPOUSENAME")&& !jsonObject.getString("CFATHERSPOUSENAME").equals("null")) {
                     jsondataObj.setCFATHERSPOUSENAME(jsonObject.getString("CFATHERSPOUSENAME"));
                 } else{
                     jsondataObj.setCFATHERSPOUSENAME("");
                 }
                 if (jsonObject.has("CPREFIMMOTHERMAIDENNAME")&& !jsonObject.getString("CPREFIMMOTHERMAIDENNAME").equals("null")) {
                     jsondataObj.setCPREFIMMOTHERMAIDENNAME(jsonObject.getString("CPREFIMMOTHERMAIDENNAME"));
                 } else{
                     jsondataObj.setCPREFIMMOTHERMAIDENNAME("");
                 }
                 if (jsonObject.has("CMOTHERMAIDENNAME")&& !jsonObject.getString("CMOTHERMAIDENNAME").equals("null")) {
                     jsondataObj.setCMOTHERMAIDENNAME(jsonObject.getString("CMOTHERMAIDENNAME"));
                 } else{
                     jsondataObj.setCMOTHERMAIDENNAME("");
                 }
                 // The permanent-address fields are trimmed because they are later joined with "~"
                 // into Constants.addressData, where stray spaces would end up inside the
                 // separated values.
                 if (jsonObject.has("CPFRADDRESSLINE1")&& !jsonObject.getString("CPFRADDRESSLINE1").equals("null")) {
                     jsondataObj.setCPFRADDRESSLINE1(jsonObject.getString("CPFRADDRESSLINE1").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSLINE1("");
                 }
                 if (jsonObject.has("CPFRADDRESSLINE2")&& !jsonObject.getString("CPFRADDRESSLINE2").equals("null")) {
                     jsondataObj.setCPFRADDRESSLINE2(jsonObject.getString("CPFRADDRESSLINE2").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSLINE2("");
                 }
                 if (jsonObject.has("CPFRADDRESSLINE3")&& !jsonObject.getString("CPFRADDRESSLINE3").equals("null")) {
                     jsondataObj.setCPFRADDRESSLINE3(jsonObject.getString("CPFRADDRESSLINE3").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSLINE3("");
                 }
                 if (jsonObject.has("CPFRADDRESSCITY")&& !jsonObject.getString("CPFRADDRESSCITY").equals("null")) {
                     jsondataObj.setCPFRADDRESSCITY(jsonObject.getString("CPFRADDRESSCITY").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSCITY("");
                 }
                 if (jsonObject.has("CPFRSTATE")&& !jsonObject.getString("CPFRSTATE").equals("null")) {
                     jsondataObj.setCPFRSTATE(jsonObject.getString("CPFRSTATE").trim());
                 } else{
                     jsondataObj.setCPFRSTATE("");
                 }
                 if (jsonObject.has("NPFRPIN")&& !jsonObject.getString("NPFRPIN").equals("null")) {
                     jsondataObj.setNPFRPIN(jsonObject.getString("NPFRPIN").trim());
                 } else{
                     jsondataObj.setNPFRPIN("");
                 }
                 if (jsonObject.has("CPFRCOUNTRY")&& !jsonObject.getString("CPFRCOUNTRY").equals("null")) {
                     jsondataObj.setCPFRCOUNTRY(jsonObject.getString("CPFRCOUNTRY").trim());
                 } else{
                     jsondataObj.setCPFRCOUNTRY("");
                 }
                 if (jsonObject.has("CPFRADDRESSTYPE")&& !jsonObject.getString("CPFRADDRESSTYPE").equals("null")) {
                     jsondataObj.setCPFRADDRESSTYPE(jsonObject.getString("CPFRADDRESSTYPE"));
                 } else{
                     jsondataObj.setCPFRADDRESSTYPE("");
                 }

                 if (jsonObject.has("CPFRADDRESSPROOF")&& !jsonObject.getString("CPFRADDRESSPROOF").equals("null")) {
                     jsondataObj.setCPFRADDRESSPROOF(jsonObject.getString("CPFRADDRESSPROOF").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSPROOF("");
                 }
                 if (jsonObject.has("CPFRADDRESSPROOFREFID")&& !jsonObject.getString("CPFRADDRESSPROOFREFID").equals("null")) {
                     jsondataObj.setCPFRADDRESSPROOFREFID(jsonObject.getString("CPFRADDRESSPROOFREFID").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSPROOFREFID("");
                 }
                 if (jsonObject.has("CPFRADDRESSPROOFREFID")&& !jsonObject.getString("CPFRADDRESSPROOFREFID").equals("null")) {
                     jsondataObj.setCPFRADDRESSPROOFREFID(jsonObject.getString("CPFRADDRESSPROOFREFID").trim());
                 } else{
                     jsondataObj.setCPFRADDRESSPROOFREFID("");
                 }
                 // A date is only run through Encryption.Date when it is non-empty. An empty
                 // string skips that call and is stored as "". A new Encryption instance is
                 // created for each date read.
                 if (jsonObject.has("DPFRADDRESSPROOFISSUEDT")&& !jsonObject.getString("DPFRADDRESSPROOFISSUEDT").equals("null")) {
                     if(jsonObject.getString("DPFRADDRESSPROOFISSUEDT").isEmpty()){
                         jsondataObj.setDPFRADDRESSPROOFISSUEDT(jsonObject.getString("DPFRADDRESSPROOFISSUEDT").trim());
                     } else{
                         jsondataObj.setDPFRADDRESSPROOFISSUEDT((new Encryption().Date(jsonObject.getString("DPFRADDRESSPROOFISSUEDT").trim())));
                     }

                 } else{
                     jsondataObj.setDPFRADDRESSPROOFISSUEDT("");
                 }

                 if (jsonObject.has("DPFRADDRESSPROOFEXPIRYDT")&& !jsonObject.getString("DPFRADDRESSPROOFEXPIRYDT").equals("null")) {
                     if(jsonObject.getString("DPFRADDRESSPROOFEXPIRYDT").isEmpty()){
                         jsondataObj.setDPFRADDRESSPROOFEXPIRYDT(jsonObject.getString("DPFRADDRESSPROOFEXPIRYDT").trim());
                     } else{
                         jsondataObj.setDPFRADDRESSPROOFEXPIRYDT((new Encryption().Date(jsonObject.getString("DPFRADDRESSPROOFEXPIRYDT").trim())));
                     }
                 } else{
                     jsondataObj.setDPFRADDRESSPROOFEXPIRYDT("");
                 }

                 //For correspondence Address information
                 if (jsonObject.has("CCORRADDRESSLINE1")&& !jsonObject.getString("CCORRADDRESSLINE1").equals("null")) {
                     jsondataObj.setCCORRADDRESSLINE1(jsonObject.getString("CCORRADDRESSLINE1").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSLINE1("");
                 }
                 if (jsonObject.has("CCORRADDRESSLINE2")&& !jsonObject.getString("CCORRADDRESSLINE2").equals("null")) {
                     jsondataObj.setCCORRADDRESSLINE2(jsonObject.getString("CCORRADDRESSLINE2").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSLINE2("");
                 }
                 if (jsonObject.has("CCORRADDRESSLINE3")&& !jsonObject.getString("CCORRADDRESSLINE3").equals("null")) {
                     jsondataObj.setCCORRADDRESSLINE3(jsonObject.getString("CCORRADDRESSLINE3").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSLINE3("");
                 }
                 if (jsonObject.has("CCORRADDRESSCITY")&& !jsonObject.getString("CCORRADDRESSCITY").equals("null")) {
                     jsondataObj.setCCORRADDRESSCITY(jsonObject.getString("CCORRADDRESSCITY").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSCITY("");
                 }
                 if (jsonObject.has("CCORRSTATE")&& !jsonObject.getString("CCORRSTATE").equals("null")) {
                     jsondataObj.setCCORRSTATE(jsonObject.getString("CCORRSTATE").trim());
                 } else{
                     jsondataObj.setCCORRSTATE("");
                 }
                 if (jsonObject.has("NCORRPIN")&& !jsonObject.getString("NCORRPIN").equals("null")) {
                     jsondataObj.setNCORRPIN(jsonObject.getString("NCORRPIN").trim());
                 } else{
                     jsondataObj.setNCORRPIN("");
                 }
                 if (jsonObject.has("CCORRCOUNTRY")&& !jsonObject.getString("CCORRCOUNTRY").equals("null")) {
                     jsondataObj.setCCORRCOUNTRY(jsonObject.getString("CCORRCOUNTRY").trim());
                 } else{
                     jsondataObj.setCCORRCOUNTRY("");
                 }
                 if (jsonObject.has("CCORRADDRESSTYPE")&& !jsonObject.getString("CCORRADDRESSTYPE").equals("null")) {
                     jsondataObj.setCCORRADDRESSTYPE(jsonObject.getString("CCORRADDRESSTYPE").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSTYPE("");
                 }
                 if (jsonObject.has("CCORRADDRESSPROOF")&& !jsonObject.getString("CCORRADDRESSPROOF").equals("null")) {
                     jsondataObj.setCCORRADDRESSPROOF(jsonObject.getString("CCORRADDRESSPROOF").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSPROOF("");
                 }
                 if (jsonObject.has("CCORRADDRESSREFID")&& !jsonObject.getString("CCORRADDRESSREFID").equals("null")) {
                     jsondataObj.setCCORRADDRESSREFID(jsonObject.getString("CCORRADDRESSREFID").trim());
                 } else{
                     jsondataObj.setCCORRADDRESSREFID("");
                 }

                 // The correspondence proof dates follow the same rule as the permanent ones: an
                 // empty value is stored as-is and a non-empty value goes through Encryption.Date.
                 if (jsonObject.has("DCORRADDRESSPROOFISSUEDT")&& !jsonObject.getString("DCORRADDRESSPROOFISSUEDT").equals("null")) {
                     if(jsonObject.getString("DCORRADDRESSPROOFISSUEDT").isEmpty()){
                         jsondataObj.setDCORRADDRESSPROOFISSUEDT(jsonObject.getString("DCORRADDRESSPROOFISSUEDT").trim());
                     } else{
                         jsondataObj.setDCORRADDRESSPROOFISSUEDT((new Encryption().Date(jsonObject.getString("DCORRADDRESSPROOFISSUEDT").trim())));
                     }

                 } else{
                     jsondataObj.setDCORRADDRESSPROOFISSUEDT("");
                 }

                 if (jsonObject.has("DCORRADDRESSPROOFEXPIRYDT")&& !jsonObject.getString("DCORRADDRESSPROOFEXPIRYDT").equals("null")) {
                     if(jsonObject.getString("DCORRADDRESSPROOFEXPIRYDT").isEmpty()){
                         jsondataObj.setDCORRADDRESSPROOFEXPIRYDT(jsonObject.getString("DCORRADDRESSPROOFEXPIRYDT").trim());
                     } else{
                         jsondataObj.setDCORRADDRESSPROOFEXPIRYDT((new Encryption().Date(jsonObject.getString("DCORRADDRESSPROOFEXPIRYDT").trim())));
                     }
                 } else{
                     jsondataObj.setDCORRADDRESSPROOFEXPIRYDT("");
                 }
                 //For Fatca Info
                 if (jsonObject.has("NANNUALINCOME")&& !jsonObject.getString("NANNUALINCOME").equals("null")) {
                     // The income text is parsed as a double and reprinted without a fraction. For
                     // example, "250000.00" becomes "250000". DecimalFormat rounds half-even by
                     // default, so "1234.5" becomes "1234" and "1235.5" becomes "1236".
                     // Non-numeric text throws NumberFormatException, which abandons the whole
                     // parse before this row is added. NNETWORTH below, by contrast, is kept as
                     // text.
                     jsondataObj.setNANNUALINCOME(decim.format(Double.parseDouble(jsonObject.getString("NANNUALINCOME").trim())));
                 } else{
                     jsondataObj.setNANNUALINCOME("");
                 }
                 if (jsonObject.has("NNETWORTH")&& !jsonObject.getString("NNETWORTH").equals("null")) {
                     jsondataObj.setNNETWORTH(jsonObject.getString("NNETWORTH").trim());
                 } else{
                     jsondataObj.setNNETWORTH("");
                 }
                 // The net-worth date follows the same empty-versus-Encryption.Date rule as the
                 // address proof dates.
                 if (jsonObject.has("DNETWORTHDT")&& !jsonObject.getString("DNETWORTHDT").equals("null")) {
                     if(jsonObject.getString("DNETWORTHDT").isEmpty()){
                         jsondataObj.setDNETWORTHDT(jsonObject.getString("DNETWORTHDT").trim());
                     } else{
                         jsondataObj.setDNETWORTHDT((new Encryption().Date(jsonObject.getString("DNETWORTHDT").trim())));
                     }
                 } else{
                     jsondataObj.setDNETWORTHDT("");
                 }
                 if (jsonObject.has("CCOUNTRYOFBIRTH")&& !jsonObject.getString("CCOUNTRYOFBIRTH").equals("null")) {
                     jsondataObj.setCCOUNTRYOFBIRTH(jsonObject.getString("CCOUNTRYOFBIRTH").trim());
                 } else{
                     jsondataObj.setCCOUNTRYOFBIRTH("");
                 }
                 if (jsonObject.has("CCITYOFBIRTH")&& !jsonObject.getString("CCITYOFBIRTH").equals("null")) {
                     jsondataObj.setCCITYOFBIRTH(jsonObject.getString("CCITYOFBIRTH").trim());
                 } else{
                     jsondataObj.setCCITYOFBIRTH("");
                 }
                 if (jsonObject.has("CCITYOFJURDISDICTION")&& !jsonObject.getString("CCITYOFJURDISDICTION").equals("null")) {
                     jsondataObj.setCCITYOFJURDISDICTION(jsonObject.getString("CCITYOFJURDISDICTION").trim());
                 } else{
                     jsondataObj.setCCITYOFJURDISDICTION("");
                 }
                 if (jsonObject.has("CFATCAIDNUMBER")&& !jsonObject.getString("CFATCAIDNUMBER").equals("null")) {
                     jsondataObj.setCFATCAIDNUMBER(jsonObject.getString("CFATCAIDNUMBER").trim());
                 } else{
                     jsondataObj.setCFATCAIDNUMBER("");
                 }
                 if (jsonObject.has("CFATCAIDNUMBER")&& !jsonObject.getString("CFATCAIDNUMBER").equals("null")) {
                     jsondataObj.setCFATCAIDNUMBER(jsonObject.getString("CFATCAIDNUMBER").trim());
                 } else{
                     jsondataObj.setCFATCAIDNUMBER("");
                 }
                 //For Bank Info
                 if (jsonObject.has("CBANKNAME")&& !jsonObject.getString("CBANKNAME").equals("null")) {
                     jsondataObj.setCBANKNAME(jsonObject.getString("CBANKNAME").trim());
                 } else{
                     jsondataObj.setCBANKNAME("");
                 }
                 if (jsonObject.has("CIFSCCODE")&& !jsonObject.getString("CIFSCCODE").equals("null")) {
                     jsondataObj.setCIFSCCODE(jsonObject.getString("CIFSCCODE").trim());
                 } else{
                     jsondataObj.setCIFSCCODE("");
                 }
                 if (jsonObject.has("CMICRCODE")&& !jsonObject.getString("CMICRCODE").equals("null")) {
                     jsondataObj.setCMICRCODE(jsonObject.getString("CMICRCODE").trim());
                 } else{
                     jsondataObj.setCMICRCODE("");
                 }
                 if (jsonObject.has("CBANKBRANCH")&& !jsonObject.getString("CBANKBRANCH").equals("null")) {
                     jsondataObj.setCBANKBRANCH(jsonObject.getString("CBANKBRANCH").trim());
                 } else{
                     jsondataObj.setCBANKBRANCH("");
                 }
                 if (jsonObject.has("CBANKACNUMBER")&& !jsonObject.getString("CBANKACNUMBER").equals("null")) {
                     jsondataObj.setCBANKACNUMBER(jsonObject.getString("CBANKACNUMBER").trim());
                 } else{
                     jsondataObj.setCBANKACNUMBER("");
                 }
                 if (jsonObject.has("CNAMEASPERBANK")&& !jsonObject.getString("CNAMEASPERBANK").equals("null")) {
                     jsondataObj.setCNAMEASPERBANK(jsonObject.getString("CNAMEASPERBANK").trim());
                 } else{
                     jsondataObj.setCNAMEASPERBANK("");
                 }
                 if (jsonObject.has("CBANKACTYPE")&& !jsonObject.getString("CBANKACTYPE").equals("null")) {
                     jsondataObj.setCBANKACTYPE(jsonObject.getString("CBANKACTYPE").trim());
                 } else{
                     jsondataObj.setCBANKACTYPE("");
                 }

                 //For Demat Info
                 if (jsonObject.has("CDEPOSITORYNAME")&& !jsonObject.getString("CDEPOSITORYNAME").equals("null")) {
                     jsondataObj.setCDEPOSITORYNAME(jsonObject.getString("CDEPOSITORYNAME").trim());
                 } else{
                     jsondataObj.setCDEPOSITORYNAME("");
                 }
                 if (jsonObject.has("CDPID")&& !jsonObject.getString("CDPID").equals("null")) {
                     jsondataObj.setCDPID(jsonObject.getString("CDPID").trim());
                 } else{
                     jsondataObj.setCDPID("");
                 }
                 if (jsonObject.has("CDPCODE")&& !jsonObject.getString("CDPCODE").equals("null")) {
                     jsondataObj.setCDPCODE(jsonObject.getString("CDPCODE").trim());
                 } else{
                     jsondataObj.setCDPCODE("");
                 }
                 if (jsonObject.has("CNAMEASPERDEMAT")&& !jsonObject.getString("CNAMEASPERDEMAT").equals("null")) {
                     jsondataObj.setCNAMEASPERDEMAT(jsonObject.getString("CNAMEASPERDEMAT").trim());
                 } else{
                     jsondataObj.setCNAMEASPERDEMAT("");
                 }
                 // This value goes to Constants.RekycKRACompleted rather than onto the row, so
                 // with several rows the last one wins. A value of "N", in any case, makes onClick
                 // block every tab except Basic and E-sign.
                 if (jsonObject.has("CKRACOMPLETED")&& !jsonObject.getString("CKRACOMPLETED").equals("null")) {
                     Constants.RekycKRACompleted = jsonObject.getString("CKRACOMPLETED").trim();
                 } else{
                     Constants.RekycKRACompleted = "";
                 }

                 if (jsonObject.has("CREQUESTTYPE")&& !jsonObject.getString("CREQUESTTYPE").equals("null")) {
                     jsondataObj.setCREQUESTTYPE(jsonObject.getString("CREQUESTTYPE").trim());
                 } else{
                     jsondataObj.setCREQUESTTYPE("");
                 }
                 if (jsonObject.has("CPREVREQSTATUS")&& !jsonObject.getString("CPREVREQSTATUS").equals("null")) {
                     jsondataObj.setCPREVREQSTATUS(jsonObject.getString("CPREVREQSTATUS").trim());
                 } else{
                     jsondataObj.setCPREVREQSTATUS("");
                 }
                 if (jsonObject.has("CENTITY")&& !jsonObject.getString("CENTITY").equals("null")) {
                     jsondataObj.setCENTITY(jsonObject.getString("CENTITY").trim());
                 } else{
                     jsondataObj.setCENTITY("");
                 }




                     // A row reaches the list only after every field above has been read without
                     // throwing.
                     ArryList.add(jsondataObj);
                }


                // The UI work is posted to the main looper after 1000 ms, because views and
                // fragment transactions must not be touched from the parsing thread.
                // ArryList.get(0) is safe in this runnable only because this branch runs when GT
                // was non-empty.
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {
                    public void run() {

                        try{
                            // Joins 11 permanent-address values in this order: line1, line2,
                            // line3, city, pin, state, country, proof, proof ref id, issue date,
                            // expiry date. Each value is followed by "~". For example, line1 "A"
                            // with every other field empty gives "A" followed by eleven tildes.
                            // ServiceCallUpdate sends this string as tcPfrAddressstring whether or
                            // not the address was edited.
                            Constants.addressData = ArryList.get(0).getCPFRADDRESSLINE1()+"~"+ArryList.get(0).getCPFRADDRESSLINE2()+"~"+ArryList.get(0).getCPFRADDRESSLINE3()+"~"+ArryList.get(0).getCPFRADDRESSCITY()+"~"+ArryList.get(0).getNPFRPIN()+"~"+ArryList.get(0).getCPFRSTATE()+"~"+ArryList.get(0).getCPFRCOUNTRY()+"~"+ArryList.get(0).getCPFRADDRESSPROOF()+"~"+ArryList.get(0).getCPFRADDRESSPROOFREFID()+"~"+ArryList.get(0).getDPFRADDRESSPROOFISSUEDT()+"~"+ArryList.get(0).getDPFRADDRESSPROOFEXPIRYDT()+"~";
                            // Uses the same 11-field, tilde-terminated layout as above, built from
                            // the correspondence fields, and is sent as tcCorrAddressstring.
                            Constants.CoaddressData = ArryList.get(0).getCCORRADDRESSLINE1()+"~"+ArryList.get(0).getCCORRADDRESSLINE2()+"~"+ArryList.get(0).getCCORRADDRESSLINE3()+"~"+ArryList.get(0).getCCORRADDRESSCITY()+"~"+ArryList.get(0).getNCORRPIN()+"~"+ArryList.get(0).getCCORRSTATE()+"~"+ArryList.get(0).getCCORRCOUNTRY()+"~"+ArryList.get(0).getCCORRADDRESSPROOF()+"~"+ArryList.get(0).getCCORRADDRESSREFID()+"~"+ArryList.get(0).getDCORRADDRESSPROOFISSUEDT()+"~"+ArryList.get(0).getDCORRADDRESSPROOFEXPIRYDT()+"~";
                            // Seeds the mobile and email that the E-sign dialog later offers as
                            // authIdentifier, and that are sent as tcMobile and tcEmailaddress
                            // when those updates are flagged.
                            Constants.RkycNewMobile = ArryList.get(0).getCMOBILE().trim();
                            Constants.RkycNewEmail = ArryList.get(0).getCEMAILADDRESS().trim();

                            // Loads the Basic tab and highlights its row, just as clicking
                            // llBasicKyc would.
                            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            basicKycLayout.setBackgroundResource(R.drawable.borderradius);
                            basicFragment = new RKYCBasicFrag();
                            transaction.replace(R.id.frameLayoutFragmentContainer, basicFragment);
                            transaction.commit();
                        } catch(Exception e){
                            String errorMessage = e.getMessage();
                        }


                    }
                }, 1000);

            } else{
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 1000);
            }

        }catch(Exception e) {

            String errorMessage = e.getMessage();
        }
    }
    @Override
    public void onClick(View v) {

        // Each click opens a new transaction, but it is committed only in the branches that
        // replace the fragment. A blocked tab leaves it uncommitted, and the current fragment
        // stays in place.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
         // All row highlights are cleared on every click, blocked ones included, before the chosen
         // row gets the borderradius background.
         basicKycLayout.setBackgroundColor(Color.TRANSPARENT);
        fatcaLayout.setBackgroundColor(Color.TRANSPARENT);
        emailLayout.setBackgroundColor(Color.TRANSPARENT);
        mobileLayout.setBackgroundColor(Color.TRANSPARENT);
        addressLayout.setBackgroundColor(Color.TRANSPARENT);
        dematLayout.setBackgroundColor(Color.TRANSPARENT);
        bankLayout.setBackgroundColor(Color.TRANSPARENT);
        emailLayout.setBackgroundColor(Color.TRANSPARENT);
        eSignLayout.setBackgroundColor(Color.TRANSPARENT);

        // Each allowed tab creates a fresh fragment instance instead of reusing the one held in
        // the matching field, so the container always gets a newly built fragment.
        switch (v.getId()) {
            case R.id.llBasicKyc:
                basicKycLayout.setBackgroundResource(R.drawable.borderradius);
                basicFragment = new RKYCBasicFrag();
                transaction.replace(R.id.frameLayoutFragmentContainer, basicFragment);
                transaction.commit();

                break;

            case R.id.llEmail:
                // The gate fails only for "N" in any case. An empty value or any other value lets
                // the tab open, and the Basic tab is never gated.
                if(Constants.RekycKRACompleted.equalsIgnoreCase("N")){
                    alertMsg("Please complete your Basic KYC Modification before proceeding further");
                }  else{

                    emailLayout.setBackgroundResource(R.drawable.borderradius);
                    emailFragment = new RKYCEmailFrag();
                    transaction.replace(R.id.frameLayoutFragmentContainer, emailFragment);
                    transaction.commit();
                }


                break;

            case R.id.llMobile:
                if(Constants.RekycKRACompleted.equalsIgnoreCase("N")){
                    alertMsg("Please complete your Basic KYC Modification before proceeding further");
                }  else{

                    mobileLayout.setBackgroundResource(R.drawable.borderradius);
                    mobileFragment = new RKYCMobileFrag();
                    transaction.replace(R.id.frameLayoutFragmentContainer, mobileFragment);
                    transaction.commit();
                }

                break;

            case R.id.llAddress:
                if(Constants.RekycKRACompleted.equalsIgnoreCase("N")){
                    alertMsg("Please complete your Basic KYC Modification before proceeding further");
                }  else{

                    addressLayout.setBackgroundResource(R.drawable.borderradius);
                    addressFragment = new RKYCAddressFrag();
                    transaction.replace(R.id.frameLayoutFragmentContainer, addressFragment);
                    transaction.commit();
                }

                break;


            case R.id.llDemat:
                if(Constants.RekycKRACompleted.equalsIgnoreCase("N")){
                    alertMsg("Please complete your Basic KYC Modification before proceeding further");
                }  else{

                    dematLayout.setBackgroundResource(R.drawable.borderradius);
                    dematFragment = new RKYCDematFrag();
                    transaction.replace(R.id.frameLayoutFragmentContainer, dematFragment);
                    transaction.commit();

                }


                break;

            case R.id.llBank:
                if(Constants.RekycKRACompleted.equalsIgnoreCase("N")){
                    alertMsg("Please complete your Basic KYC Modification before proceeding further");
                }  else{

                    bankLayout.setBackgroundResource(R.drawable.borderradius);
                    bankFragment = new RKYCBankFrag();
                    transaction.replace(R.id.frameLayoutFragmentContainer, bankFragment);
                    transaction.commit();
                }

                break;

            case R.id.llFatca:
                if(Constants.RekycKRACompleted.equalsIgnoreCase("N")){
                    alertMsg("Please complete your Basic KYC Modification before proceeding further");
                }  else{

                    fatcaLayout.setBackgroundResource(R.drawable.borderradius);
                    fatcaFragment = new RKYCFatcaFrag();
                    transaction.replace(R.id.frameLayoutFragmentContainer, fatcaFragment);
                    transaction.commit();
                }

                break;

            case R.id.llESign:
                // E-sign is refused while either address flag is "1" and
                // Constants.AddressCompletedFlag is still false. For example, AddressFlag "1",
                // CorressAddressFlag "0" and not completed shows this alert. With both flags "0",
                // the code goes on to check enableESign.
                if((Constants.AddressFlag.equals("1") || Constants.CorressAddressFlag.equals("1"))
                        && !Constants.AddressCompletedFlag){
                    alertMsg("Your Address Modification is Incomplete. Please complete this process to enable E-sign Confirmation");
                } else{
                    // Constants.enableESign must already be true for the dialog to appear. Both
                    // back paths reset it to false.
                    if(Constants.enableESign){
                        eSignLayout.setBackgroundResource(R.drawable.borderradius);
                        // The first button picks the mobile and the second picks the email as
                        // authIdentifier, and both then start the submit. The dialog is
                        // cancelable, so dismissing it sends nothing.
                        final AlertDialog alertDialog2 = new AlertDialog.Builder(NewKycActivity.this).create();
                        alertDialog2.setTitle("Alert");
                        alertDialog2.setCancelable(true);
                        alertDialog2.setMessage("Please select type of Authentication for E-sign. OTP will be sent to your registered Mobile/Email for verification before E-sign.");
                        alertDialog2.setIcon(R.drawable.spam);
                        alertDialog2.setButton("Mobile", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                authIdentifier = Constants.RkycNewMobile;
                                ServiceCallUpdate();


                            }
                        });
                        alertDialog2.setButton2("Email", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                authIdentifier = Constants.RkycNewEmail;
                                ServiceCallUpdate();
                            }
                        });
                        alertDialog2.show();
                    } else{
                        alertMsg("Please complete atleast one modification before proceeding to E-sign");
                    }

                }



                break;

        }
    }

    /**
     * Precondition: ArryList holds at least one row, because tcRequstType is read from index 0.
     * The method is called from a dialog click on the main thread, so a failure while building the
     * request is not caught here.
     */
    public void ServiceCallUpdate() {
        try {
            // The spinner shown here is hidden only by the runnables that initiateSerViceCall
            // posts. Hiding the keyboard sits in its own try because getCurrentFocus returns null
            // when nothing has focus, and the resulting exception must not stop the submit.
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }



        // All 34 entries are created first, so every slot gets a name and a default value before
        // the conditional blocks below overwrite some of them. The slot indexes are fixed per
        // parameter, so adding a parameter means growing both the array size and the loop bound.
        PropertyInfo[] propertyinfo = new PropertyInfo[34];
        for (int ii = 0; ii < 34; ii++) {
            propertyinfo[ii] = new PropertyInfo();
        }

        //Setting values for service
        propertyinfo[0].setName("lcFirmNumber");
        propertyinfo[0].setValue(Constants.ConLDFirmNum);
        propertyinfo[1].setName("lcFinancialYear");
        propertyinfo[1].setValue(Constants.ConLDFinYrs);
        propertyinfo[2].setName("lcBranchId");
        propertyinfo[2].setValue(Constants.ConBranchId);
        propertyinfo[3].setName("lcDataString");
        propertyinfo[3].setValue(Constants.LD_ConStr);
        propertyinfo[4].setName("tnAngleselection");
        propertyinfo[4].setValue(Constants.RekycAngleSel);
        propertyinfo[5].setName("tcClientcode");
        propertyinfo[5].setValue(Constants.LD_UID);
        propertyinfo[6].setName("tcRequstType");
        propertyinfo[6].setValue(ArryList.get(0).getCREQUESTTYPE());
        propertyinfo[7].setName("tcMobile");
        // The defaults are "" for text and "0" for each tnUpdate flag, so an untouched section is
        // sent as unchanged. tcAddressasperKRA is always "N" and tnEkycDocreferenceno is always
        // "0" in this request.
        propertyinfo[7].setValue("");
        propertyinfo[8].setName("tcEmailaddress");
        propertyinfo[8].setValue("");
        propertyinfo[9].setName("tcKYCstring");
        propertyinfo[9].setValue("");
        propertyinfo[10].setName("tcCorrAddressstring");
        propertyinfo[10].setValue("");
        propertyinfo[11].setName("tcPfrAddressstring");
        propertyinfo[11].setValue("");
        propertyinfo[12].setName("tcFatcastring");
        propertyinfo[12].setValue("");
        propertyinfo[13].setName("tpDocimageforAddress");
        propertyinfo[13].setValue("");
        propertyinfo[14].setName("tpDocimageforKYC");
        propertyinfo[14].setValue("");
        propertyinfo[15].setName("tpDocimageforFatca");
        propertyinfo[15].setValue("");
        propertyinfo[16].setName("tcBankdetails");
        propertyinfo[16].setValue("");
        propertyinfo[17].setName("tcBankdocument");
        propertyinfo[17].setValue("");
        propertyinfo[18].setName("tcDematdetails");
        propertyinfo[18].setValue("");
        propertyinfo[19].setName("tcDematdocument");
        propertyinfo[19].setValue("");
        propertyinfo[20].setName("tnUpdateKYC");
        propertyinfo[20].setValue("0");
        propertyinfo[21].setName("tnUpdateperaddress");
        propertyinfo[21].setValue("0");
        propertyinfo[22].setName("tnUpdateCorraddress");
        propertyinfo[22].setValue("0");
        propertyinfo[23].setName("tnUpadateFatca");
        propertyinfo[23].setValue("0");
        propertyinfo[24].setName("tnUpdateMobile");
        propertyinfo[24].setValue("0");
        propertyinfo[25].setName("tnUpdatEmail");
        propertyinfo[25].setValue("0");
        propertyinfo[26].setName("tnUpdateBank");
        propertyinfo[26].setValue("0");
        propertyinfo[27].setName("tnUpdateDemat");
        propertyinfo[27].setValue("0");
        propertyinfo[28].setName("tcuserid");
        propertyinfo[28].setValue(Constants.LD_UID);
        propertyinfo[29].setName("tcDeviceinfo");
        propertyinfo[29].setValue("Android " + Constants.ModelName);
        propertyinfo[30].setName("tcIdentifier");
        propertyinfo[30].setValue(authIdentifier);
        propertyinfo[31].setName("tcAddressasperKRA");
        propertyinfo[31].setValue("N");
        propertyinfo[32].setName("tnEkycDocreferenceno");
        propertyinfo[32].setValue("0");
        propertyinfo[33].setName("tcEsignmethod");
        propertyinfo[33].setValue(Constants.EsignMethod);





        //Checking what are the details changed by the user and what data needs to kept as it is

        //for basic kyc info
            if (!Constants.basickycData.isEmpty()) {
                propertyinfo[9].setName("tcKYCstring");
                propertyinfo[9].setValue(Constants.basickycData);
                propertyinfo[14].setName("tpDocimageforKYC");
                propertyinfo[14].setValue(Constants.RKYCBasicFileName + "~");
                propertyinfo[20].setName("tnUpdateKYC");
                propertyinfo[20].setValue("1");
            }

            //for fatca info
            if (!Constants.FatcIncomeData.isEmpty()) {
                propertyinfo[12].setName("tcFatcastring");
                propertyinfo[12].setValue(Constants.FatcIncomeData);
                propertyinfo[15].setName("tpDocimageforFatca");
                propertyinfo[15].setValue(Constants.RKYCFatcaFileName + "~");
                propertyinfo[23].setName("tnUpadateFatca");
                propertyinfo[23].setValue("1");


            }



        //for bank info
            if (!Constants.bankData.isEmpty()) {
                propertyinfo[16].setName("tcBankdetails");
                propertyinfo[16].setValue(Constants.bankData);
                propertyinfo[17].setName("tcBankdocument");
                propertyinfo[17].setValue(Constants.RYCBankFileName+"~");
                propertyinfo[26].setName("tnUpdateBank");
                propertyinfo[26].setValue("1");



            }

            //for DP info
            if (!Constants.dpData.isEmpty()) {
                    propertyinfo[18].setName("tcDematdetails");
                    propertyinfo[18].setValue(Constants.dpData);
                        propertyinfo[19].setName("tcDematdocument");
                        propertyinfo[19].setValue(Constants.RKYCDEmatFileName+"~");
                    propertyinfo[27].setName("tnUpdateDemat");
                    propertyinfo[27].setValue("1");


            }

            //for correspondence address info
            propertyinfo[10].setName("tcCorrAddressstring");
            propertyinfo[10].setValue(Constants.CoaddressData);
            //for permanent address info
            propertyinfo[11].setName("tcPfrAddressstring");
            propertyinfo[11].setValue(Constants.addressData);
            propertyinfo[13].setName("tpDocimageforAddress");
            // The "~" is appended even when RKYCADDRESSFILENAME is empty, in which case the value
            // sent is just "~".
            propertyinfo[13].setValue(Constants.RKYCADDRESSFILENAME+"~");
            propertyinfo[21].setName("tnUpdateperaddress");
            propertyinfo[21].setValue(Constants.AddressFlag);
            propertyinfo[22].setName("tnUpdateCorraddress");
            propertyinfo[22].setValue(Constants.CorressAddressFlag);


           //For mobile value
            if(Constants.RKYCMobileCheckerReq.trim().equalsIgnoreCase("Y") && Constants.RkycmobileFlag.trim().equals("1")){
                propertyinfo[24].setName("tnUpdateMobile");
                propertyinfo[24].setValue("1");
                propertyinfo[7].setName("tcMobile");
                propertyinfo[7].setValue(Constants.RkycNewMobile);
            }

            //For email value
            if(Constants.RKYCEmailCheckerReq.trim().equalsIgnoreCase("Y") && Constants.RkycEmailFlag.trim().equals("1")){

                propertyinfo[25].setName("tnUpdatEmail");
                propertyinfo[25].setValue("1");
                propertyinfo[8].setName("tcEmailaddress");
                propertyinfo[8].setValue(Constants.RkycNewEmail);
            }



        // This returns at once with the spinner visible, and the reply is handled on a worker
        // thread.
        initiateSerViceCall("updateKycdata", propertyinfo);
    }
    /**
     * Runs AndroidUtils.callWebService on a new thread and hands the reply to fileHandler on that
     * same thread. Each UI change is then posted to the main looper with a 100 ms delay. If the
     * call itself throws, the exception is tracked and the spinner hidden, with no alert.
     */
    public void initiateSerViceCall(final String name, final PropertyInfo[] propertyInfos) {
        Thread background = new Thread(new Runnable() {
            public void run() {
                try {
                    String response = AndroidUtils.callWebService(name, propertyInfos);
                    Message msg = new Message();
                    msg.obj = response;
                   fileHandler(response);

                }
                catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }

            // Handles three cases: an empty reply gives a connection alert, a reply starting with
            // "99~" after trimming is success, and any other reply is shown to the user as the
            // alert text, trimmed. A null reply throws at isEmpty and ends up in the catch below.
            public void fileHandler(final String response) {
                try {

                    if (response.isEmpty()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                alertMsg("Could not Connect to Server.Please try again Later");
                            }
                        }, 100);

                    } else {
                        if (response.trim().startsWith("99~")) {

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The -1 limit keeps trailing empty fields, so the field count
                                    // matches the separators. For example, "99~R1~D7~" splits into
                                    // "99", "R1", "D7" and "", giving length 4. The split works on
                                    // the untrimmed reply.
                                    String[] data = response.split("\\~", -1);

                                    // Matches "nsdl" in any case. Fields 2 and 3 become the
                                    // reference number and the file name, and the reply needs at
                                    // least four fields for this. For example, "99~x~R1~F9" with
                                    // authIdentifier "m" gives NSDLFinalString "m|R1|F9" before
                                    // NSDLEsignActivity opens.
                                    if(Constants.EsignMethod.equalsIgnoreCase("nsdl")){
                                        RekycDocRefNo = data[2];
                                         NSDLFileName = data[3];
                                        Constants.NSDLFinalString = authIdentifier+"|"+RekycDocRefNo+"|"+NSDLFileName;

                                        Intent intent = new Intent(NewKycActivity.this, NSDLEsignActivity.class);
                                        startActivity(intent);

                                    } else{
                                        // On the other methods, field 3 must exist and be
                                        // non-empty, but it only gates the flow. The values used
                                        // are field 1 as the reference number and field 2 as the
                                        // document id. For example, "99~R1~D7~x" stores "R1" and
                                        // calls DegioCall("D7", authIdentifier). A reply with
                                        // three fields only hides the spinner.
                                        if(data.length>3){
                                            if(data[3].isEmpty()){
                                                alertMsg("Empty Document ID was returned.");
                                            } else{
                                                final AlertDialog alertDialog2 = new AlertDialog.Builder(NewKycActivity.this).create();
                                                alertDialog2.setTitle("Alert");
                                                // The dialog is not cancelable, so the user has to
                                                // pick one button. Cancel closes it without signing
                                                // and leaves RekycDocRefNo as it was.
                                                alertDialog2.setCancelable(false);
                                                alertDialog2.setMessage("Your modification Doucment is created successfully. Please E-sign your document to complete RE-KYC process. \n\nNote: E-sign is mandatory for RE-KYC completion.");
                                                alertDialog2.setIcon(R.drawable.spam);
                                                alertDialog2.setButton("E-Sign", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // RekycDocRefNo is set only when E-Sign is tapped,
                                                        // because onSigningSuccess later reads it to report
                                                        // the signed document.
                                                        RekycDocRefNo = data[1];


                                                        DegioCall(data[2],authIdentifier);
                                                    }
                                                });
                                                alertDialog2.setButton2("Cancel", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                                alertDialog2.show();
                                            }
                                        }

                                    }


                                }
                            }, 100);
                        } else {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        alertMsg(response.trim());

                                    }
                                }, 100);

                        }
                    }
                }catch(final Exception ex){
                    MyApplication.getInstance().trackException(ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                    Toast.makeText(NewKycActivity.this,"java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();




                }

            }
        });
        background.start();

    }

    /**
     * Shows a non-cancelable, one-button dialog whose OK only dismisses it. It has to run on the
     * main thread, which is why every background caller posts to the main looper before calling
     * it.
     */
    public void alertMsg(String alertMsg) {

        final AlertDialog alertDialog = new AlertDialog.Builder(NewKycActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(alertMsg);
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.show();
    }

    /**
     * The chooser starts its picks on the activity passed in, so the results go to that activity's
     * onActivityResult. They reach the handler below only when that activity is this one. Images
     * use request code 1 and PDFs use 7.
     */
    public void showDialog(final Activity activity){
        final Dialog dialog = new Dialog(activity,R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_alert_attachment);

        LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout doc = (LinearLayout) dialog.findViewById(R.id.doc);


        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is dismissed only after the picker starts. If starting it throws,
                    // for example when no app can handle the intent, the exception is dropped and
                    // the dialog stays open.
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    activity.startActivityForResult(i, RESULT_LOAD_IMG);
                    dialog.dismiss();
                }catch(Exception e){
                    String errorMessage = e.getMessage();
                }
            }
        });

        doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_GET_CONTENT with application/pdf lets any content provider supply the
                    // PDF, and the result comes back under request code 7.
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("application/pdf");
                    activity.startActivityForResult(i, 7);
                    dialog.dismiss();
                }catch(Exception e){
                    String errorMessage = e.getMessage();
                }
            }
        });

        dialog.show();

    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick changes nothing. The target section comes
     * from Constants.fragmentName. A name matching none of the six branches still encodes the
     * file, but the file is stored nowhere and no label changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMG) {
                try {
                    attachmentType = "attachment";
                    // When an Image is picked
                    Uri selectedImage = data.getData();

                    File file = new File(selectedImage.getPath());
                    // The display name comes from the provider's OpenableColumns row. A null
                    // cursor or a missing column throws, which lands in the generic catch and
                    // shows "Invalid image type".
                    Cursor returnCursor = getContentResolver().query(selectedImage, null, null, null, null);

                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    String displayName = returnCursor.getString(nameIndex);
                    String name = "";
                    // The stamp is 14 digits in ddMMyyyyHHmmss form, formatted with the default
                    // locale. With a display name "scan.jpg", the label becomes "Image" followed
                    // by the 14 digits and "scan.jpg". Only the label carries the name, since the
                    // document lists hold just the Base64 text.
                    String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(new Date());
                    name = timeStamp + displayName;
                    // decodeStream returns null when the data is not a decodable image.
                    // encodeImage then throws on the null bitmap, which ends in the "Invalid image
                    // type" toast.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                    // Stores the picked URI's path, not a MIME type, in Constants.contentType.
                    Constants.contentType = data.getData().getPath();

                    encodedImage = encodeImage(bitmap);
                    // Encoding has already happened by this point, but the list append comes after
                    // these file steps. If building the path or creating the directory or file
                    // throws, nothing is added to any list.
                    String sourceFilename = FileUtils.getRealPath(this, selectedImage);
                    File sourceFile = new File(sourceFilename);
                    String destinationFilename = Environment.getExternalStorageDirectory() + "/Chat App/Images/" + sourceFile.getName();
                    File destinationFile = new File(destinationFilename);
                    if (!destinationFile.exists()) {
                        destinationFile.getParentFile().mkdirs();
                    }
                    destinationFile.createNewFile();

                    String data2 = "";

                    data2 = "Image" + name;

                    // The first attachment fills filename1, and each later one fills filename2
                    // while the list keeps growing. With list size 0 the label goes to filename1,
                    // with size 1 to filename2, and with size 2 filename2 is overwritten and the
                    // list reaches 3. The fragment in the container must match the cast, or a
                    // ClassCastException ends in the generic catch.
                    if (Constants.fragmentName.equals("basic")) {
                        RKYCBasicFrag fragment1 = (RKYCBasicFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (Constants.basicDocuments.size() < 1) {
                            Constants.basicDocuments.add(encodedImage);
                            fragment1.filename1.setText(data2);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else {
                            Constants.basicDocuments.add(encodedImage);
                            fragment1.filename2.setText(data2);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }
                    } else if (Constants.fragmentName.equals("bank")) {
                        RKYCBankFrag fragment1 = (RKYCBankFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (Constants.bankDocuments.size() < 1) {
                            Constants.bankDocuments.add(encodedImage);
                            fragment1.filename1.setText(data2);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else {
                            Constants.bankDocuments.add(encodedImage);
                            fragment1.filename2.setText(data2);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }
                    } else if (Constants.fragmentName.equals("demat")) {
                            RKYCDematFrag fragment1 = (RKYCDematFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                            if (Constants.dematDocuments.size() < 1) {
                                Constants.dematDocuments.add(encodedImage);
                                fragment1.filename1.setText(data2);
                                fragment1.filename1.setVisibility(View.VISIBLE);
                            } else {
                                Constants.dematDocuments.add(encodedImage);
                                fragment1.filename2.setText(data2);
                                fragment1.filename2.setVisibility(View.VISIBLE);
                            }

                        } else if (Constants.fragmentName.equals("fatca")) {
                        RKYCFatcaFrag fragment1 = (RKYCFatcaFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (Constants.fatcaDocuments.size() < 1) {
                            Constants.fatcaDocuments.add(encodedImage);
                            fragment1.filename1.setText(data2);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else {
                            Constants.fatcaDocuments.add(encodedImage);
                            fragment1.filename2.setText(data2);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }

                    } else if (Constants.fragmentName.equals("correspondenceaddress")) {
                        // The correspondence and permanent branches share RKYCAddressFrag's two
                        // labels but keep separate lists, so documents for the two addresses never
                        // mix even though they appear in the same views.
                        RKYCAddressFrag fragment1 = (RKYCAddressFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (Constants.CoaddressDocuments.size() < 1) {
                            Constants.CoaddressDocuments.add(encodedImage);
                            fragment1.filename1.setText(data2);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else {
                            Constants.CoaddressDocuments.add(encodedImage);
                            fragment1.filename2.setText(data2);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }

                    } else if (Constants.fragmentName.equals("permanentaddress")) {
                        RKYCAddressFrag fragment1 = (RKYCAddressFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if (Constants.addressDocuments.size() < 1) {
                            Constants.addressDocuments.add(encodedImage);
                            fragment1.filename1.setText(data2);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else {
                            Constants.addressDocuments.add(encodedImage);
                            fragment1.filename2.setText(data2);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }

                    }


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    Toast.makeText(this, "Invalid image type", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 7) {
                // The PDF branch skips image decoding. The file is read from its real path and
                // encoded with NO_WRAP, and any failure in this branch gives the single "Something
                // went wrong" toast.
                try {
                    attachmentType ="attachment";
                    Uri selectedImage = data.getData();

                    String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(new Date());
                    String sourceFilename= FileUtils.getRealPath(this,selectedImage);
                    // Label is "Doc" + timestamp + the file's name from FileUtils.getFileName. Unlike the
                    // image branch, no display-name query is made.
                    String attachmentName = "Doc"+timeStamp+FileUtils.getFileName(this,selectedImage);


                    // The encoder turns read failures into IllegalStateException, which the catch
                    // below handles before any list is touched.
                    encodedImage = encodeFileToBase64Binary(new File(sourceFilename));

                    if(Constants.fragmentName.equals("basic")){
                        RKYCBasicFrag fragment1 =  (RKYCBasicFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if(Constants.basicDocuments.size()<1){
                            Constants.basicDocuments.add(encodedImage);
                            fragment1.filename1.setText(attachmentName);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else{
                            Constants.basicDocuments.add(encodedImage);
                            fragment1.filename2.setText(attachmentName);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }
                    }else if(Constants.fragmentName.equals("bank")){
                        RKYCBankFrag fragment1 =   (RKYCBankFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if(Constants.bankDocuments.size()<1){
                            Constants.bankDocuments.add(encodedImage);
                            fragment1.filename1.setText(attachmentName);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else{
                            Constants.bankDocuments.add(encodedImage);
                            fragment1.filename2.setText(attachmentName);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }
                    }else if(Constants.fragmentName.equals("demat")){
                            RKYCDematFrag fragment1 =   (RKYCDematFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                            if(Constants.dematDocuments.size()<1){
                                Constants.dematDocuments.add(encodedImage);
                                fragment1.filename1.setText(attachmentName);
                                fragment1.filename1.setVisibility(View.VISIBLE);
                            } else{
                                Constants.dematDocuments.add(encodedImage);
                                fragment1.filename2.setText(attachmentName);
                                fragment1.filename2.setVisibility(View.VISIBLE);
                            }

                        }else if(Constants.fragmentName.equals("fatca")){
                        RKYCFatcaFrag fragment1 =   (RKYCFatcaFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if(Constants.fatcaDocuments.size()<1){
                            Constants.fatcaDocuments.add(encodedImage);
                            fragment1.filename1.setText(attachmentName);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else{
                            Constants.fatcaDocuments.add(encodedImage);
                            fragment1.filename2.setText(attachmentName);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }

                    }else if(Constants.fragmentName.equals("correspondenceaddress")){
                        RKYCAddressFrag fragment1 =   (RKYCAddressFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if(Constants.CoaddressDocuments.size()<1){
                            Constants.CoaddressDocuments.add(encodedImage);
                            fragment1.filename1.setText(attachmentName);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else{
                            Constants.CoaddressDocuments.add(encodedImage);
                            fragment1.filename2.setText(attachmentName);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }

                    }else if(Constants.fragmentName.equals("permanentaddress")){
                        RKYCAddressFrag fragment1 =   (RKYCAddressFrag) getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                        if(Constants.addressDocuments.size()<1){
                            Constants.addressDocuments.add(encodedImage);
                            fragment1.filename1.setText(attachmentName);
                            fragment1.filename1.setVisibility(View.VISIBLE);
                        } else{
                            Constants.addressDocuments.add(encodedImage);
                            fragment1.filename2.setText(attachmentName);
                            fragment1.filename2.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }

    }
    //image compression
    private String encodeImage(Bitmap bitmap)
    {
        // Any picked image is re-encoded as JPEG at quality 30 out of 100, so the source format is
        // not kept and any transparency is lost, since JPEG has no alpha channel.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks, while PDFs use NO_WRAP. The two kinds of strings in
        // the same document list therefore differ in wrapping.
        String encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encodedImage;

    }

    //for documents
    private String encodeFileToBase64Binary(File file) {
        // The buffer is sized from the file length cast to int. A file that can't be opened or read
        // is printed and thrown on, so no empty or zero-filled result is encoded.
        byte[] bytes = new byte[(int) file.length()];
        // Unlike encodeImage, the raw bytes are sent without recompression.
        BufferedInputStream inputStream = null;
        try {
            //convert file into inputstream
            inputStream = new BufferedInputStream(new FileInputStream(file));
            inputStream.read(bytes, 0, bytes.length);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        // NO_WRAP produces one unbroken line of Base64.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu first stops repeated calls, from the activity and from the popup, from
        // stacking duplicate items. The inflated menu must contain userInfo, or setTitle below
        // throws on a null item.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem info = menu.findItem(R.id.userInfo);
        info.setTitle("Welcome "+Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A new SDK object and config are built on every call, with the logo URL formed as
     * Constants.OpenIP plus "logo.png" and OTP as the service mode. init and esign sit in separate
     * try blocks, so if init throws, the exception is printed and esign is still attempted.
     */
    public void DegioCall(String documentId, String AuthMode) {
        // configure required settings
        Torvenor torvenor = new Torvenor();
        TorvenorConfig config = new TorvenorConfig();
        config.setLogo(Constants.OpenIP + "logo.png");
        config.setEnvironment(TorvenorEnvironment.SANDBOX);
        config.setServiceMode(TorvenorServiceMode.OTP);

        // initialize sdk before invoking Signing.
        try {
            torvenor.init(this, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pass data to sign using identifier
        try {
            torvenor.esign(documentId, AuthMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Esign success
    private void ServiceEsignSuccess(String documentId,String doccompid) {

        // As in ServiceCallUpdate, the keyboard step is wrapped so that a null current focus
        // cannot stop the request.
        try {
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }

        // Eleven fixed entries are sent. documentId and doccompid fill tcDocumentId and
        // tnEkycDocumentrefno, while both e-sign file fields are sent empty.
        PropertyInfo[] propertyinfo = new PropertyInfo[11];
        for (int ii = 0; ii < 11; ii++) {
            propertyinfo[ii] = new PropertyInfo();
        }

        propertyinfo[0].setName("lcFirmNumber");
        propertyinfo[0].setValue(Constants.ConLDFirmNum);
        propertyinfo[1].setName("lcFinancialYear");
        propertyinfo[1].setValue(Constants.ConLDFinYrs);
        propertyinfo[2].setName("lcBranchId");
        propertyinfo[2].setValue(Constants.ConBranchId);
        propertyinfo[3].setName("lcDataString");
        propertyinfo[3].setValue(Constants.LD_ConStr);
        propertyinfo[4].setName("tnAngleselection");
        propertyinfo[4].setValue(Constants.RekycAngleSel);
        propertyinfo[5].setName("tcDocumentId");
        propertyinfo[5].setValue(documentId);
        propertyinfo[6].setName("tcClientcode");
        propertyinfo[6].setValue(Constants.LD_UID);
        propertyinfo[7].setName("tnEkycDocumentrefno");
        propertyinfo[7].setValue(doccompid);
        propertyinfo[8].setName("tcEsignmethod");
        propertyinfo[8].setValue(Constants.EsignMethod);
        propertyinfo[9].setName("tcEsignPdffilename");
        propertyinfo[9].setValue("");
        propertyinfo[10].setName("tcEsignfileinfo");
        propertyinfo[10].setValue("");



        // The reply is handled by initiateSerViceCallUpload on its own worker thread.
        initiateSerViceCallUpload("UpdateEsignbdet", propertyinfo);
    }



    /**
     * Follows the same thread-then-post pattern as initiateSerViceCall, but a "99~" reply here
     * ends the flow with a completion dialog instead of another signing step.
     */
    public void initiateSerViceCallUpload(final String name, final PropertyInfo[] propertyInfos) {
        Thread background = new Thread(new Runnable() {
            public void run() {
                try {
                    String response = AndroidUtils.callWebService(name, propertyInfos);
                    Message msg = new Message();
                    msg.obj = response;
                    fileHandler(response);

                }
                catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {

                        }
                    }, 100);
                }
            }

            public void fileHandler(final String response) {
                try {

                    // A reply starting with "99~" after trimming is success, any other non-empty
                    // reply is shown as the alert text, and an empty reply gives a connection
                    // alert.
                    if (!response.isEmpty()) {
                        if (response.trim().startsWith("99~")) {

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    // GONE also frees the spinner's layout space, whereas the
                                    // other branches use INVISIBLE.
                                    progressBar.setVisibility(View.GONE);

                                    final AlertDialog alertDialog = new AlertDialog.Builder(NewKycActivity.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Your Esign Process is completed successfully");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The flag is cleared before onBackPressed so that it
                                            // takes the direct path, which resets the shared state
                                            // and finishes through super.onBackPressed without a
                                            // confirmation.
                                            showBackAlert = false;
                                            onBackPressed();
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 100);
                        }
                        else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    alertMsg(response.trim());
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }

                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                alertMsg("Could not connnect to server. Please try again Later");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                }catch(Exception ex){
                    MyApplication.getInstance().trackException(ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    }, 100);




                }

            }
        });
        background.start();

    }

    /**
     * signingInfo is not used. The documentId passed in is paired with the RekycDocRefNo stored
     * when E-Sign was tapped.
     */
    public void onSigningSuccess(String documentId, String signingInfo) {

        // get the success response and handle it
        ServiceEsignSuccess(documentId,RekycDocRefNo);

    }

    /**
     * None of the arguments reach the user, who always sees the same fixed message.
     */
    public void onSigningFailure(String documentId, int i, String failureReason) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Failed to process your Esign. Please try again Later");
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Takes one of two paths. With showBackAlert true it asks first, and Cancel clears the drafts
     * and returns to LDMenus. With it false, it clears the same state plus the mobile and email
     * flags and NSDLFinalString, then finishes normally.
     */
    @Override
    public void onBackPressed() {

        if(showBackAlert){
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Do you want to cancel your Modification. Your validated data will be lost if you cancel.");
            alertDialog.setIcon(R.drawable.spam);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LDMenus in the
            // task. This path leaves RkycmobileFlag, RkycEmailFlag and NSDLFinalString as they
            // are, since only the direct path below resets those.
            alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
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
                    Constants.CorressAddressFlag ="0";
                    RekycDocRefNo ="";

                    Intent intent = new Intent(NewKycActivity.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // The second button only dismisses the dialog, so all drafts and documents stay as
            // they were.
            alertDialog.setButton2("Do not Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } else{
            // Set back to true first so that a later visit asks for confirmation again.
            showBackAlert = true;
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
            Constants.CorressAddressFlag ="0";
            RekycDocRefNo ="";
            Constants.RkycmobileFlag = "0";
            Constants.RkycEmailFlag = "0";
            Constants.NSDLFinalString ="";
            // Leaves through the default back handling only after every shared field has been
            // reset.
            super.onBackPressed();
        }



    }
}
