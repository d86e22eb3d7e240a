/*
 * Shows a client's profile. onCreate binds the text views and the profile image. Every onResume
 * re-parses the shared Constants.ClmClientDetail JSON string through jsonResponse, which fills the
 * views from the records of its "GT" array, or shows a "No Record Found" dialog when that array is
 * empty. A few values come from other static Constants fields instead of the JSON. Two popup menus
 * read the same static state: the profile-image popup shows the user_profile menu with a welcome
 * title, and showPopup shows the main menu, where only the navigation and logout items act.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AsteriskPasswordTransformationMethod;
import com.dramerio.Common.Constants;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClmClientInfo extends AppCompatActivity {

    SimpleDateFormat dateFormat;
    /**
     * Number of entries in the "GT" array from the most recent jsonResponse call, set even when
     * that array is empty.
     */
    int recordCount;
    /**
     * Views that jsonResponse fills. They stay null until onCreate has bound them, so jsonResponse
     * must not run before onCreate.
     */
    TextView terminalId,fullName,clientStatus,firmNumber,openingDate,backOfficeId
            ,branchCode,panNumber,dateOfBirth,gender,address,telephone,corrAddress,
            corrTelephone,branchName,branchAddress,branchTelephone,mobileNo,emailId
    ,ccEmail;
    /**
     * Clicking this image opens the user_profile popup menu built by onPrepareOptionsMenu.
     */
    ImageView profileImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clm_client_info);
        backOfficeId = (TextView) findViewById(R.id.txtbackOfficeId);
        fullName = (TextView)findViewById(R.id.txtfullName);
        terminalId = (TextView)findViewById(R.id.txtTerminalId);
        branchCode = (TextView)findViewById(R.id.txtBranchCode);
        openingDate  = (TextView)findViewById(R.id.txtdateofOpening);
        firmNumber = (TextView)findViewById(R.id.txtfirmNumber);
        clientStatus = (TextView)findViewById(R.id.txtClientStatus);
        panNumber = (TextView) findViewById(R.id.txtPanNo);
        dateOfBirth = (TextView)findViewById(R.id.txtDob);
        gender= (TextView)findViewById(R.id.txtGender);
        address = (TextView)findViewById(R.id.txtAddress);
        telephone = (TextView)findViewById(R.id.txtaddTelephone);
        corrAddress  = (TextView)findViewById(R.id.txtCoAddress);
        corrTelephone = (TextView)findViewById(R.id.txtcorrTelephone);
        branchName = (TextView)findViewById(R.id.txtBranchName);
        branchAddress  = (TextView)findViewById(R.id.txtBranchAddress);
        branchTelephone = (TextView)findViewById(R.id.txtbranchTelephone);
        mobileNo  = (TextView)findViewById(R.id.txtmobileNo);
        emailId = (TextView)findViewById(R.id.txtemailId);
        ccEmail = (TextView)findViewById(R.id.txtccemailId);
        profileImage = (ImageView)findViewById(R.id.userPro);
        dateFormat  = new SimpleDateFormat("dd/mm/yyyy");
        // The popup is created on each click, so its welcome title reflects Constants.UserName at
        // that moment.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu=new PopupMenu(ClmClientInfo.this,v);
                popupMenu.getMenuInflater().inflate(R.menu.user_profile,popupMenu.getMenu());
                // Reuses the activity's own prepare logic on the popup's menu. That logic clears
                // the menu and inflates it again, so the inflate on the line above is replaced.
                onPrepareOptionsMenu(popupMenu.getMenu());
                popupMenu.show();
            }
        });
    }
    @Override
    public void onResume() {
        // Runs on every resume, not just the first, so the views are rebuilt from whatever
        // Constants.ClmClientDetail holds when the user returns to this screen.
        jsonResponse(Constants.ClmClientDetail);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items, because the menu is
        // inflated again on each call.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        // The title is taken from static state each time the menu is prepared. After logout it
        // reads "Welcome Welcome Guest", since UserName is reset to "Welcome Guest".
        menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Builds the main popup menu for showPopup. The share item is always hidden, and logout is
     * visible only when Constants.IsSingleLogin is exactly "YES"; the comparison is
     * case-sensitive.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {

        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem logout=menu.findItem(R.id.logout);
        MenuItem shareRef=menu.findItem(R.id.refrr);
        shareRef.setVisible(false);
        // If IsSingleLogin were null this call would throw, so the field must be set before the
        // menu is shown.
        if (Constants.IsSingleLogin.equals("YES")) {
            logout.setVisible(true);
        } else {
            logout.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Only the menuss and logout items are handled. Any other item falls through, and the listener
     * returns false.
     */
    public void showPopup(View v){
        PopupMenu popup=new PopupMenu(this,v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent i7 = new Intent(ClmClientInfo.this, LDMenus.class);
                    // CLEAR_TOP reuses an existing LDMenus instance in the back stack and finishes
                    // the activities above it, rather than stacking a new copy.
                    i7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i7);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog logoutDialog = new AlertDialog.Builder(ClmClientInfo.this).create();
                    logoutDialog.setTitle("Alert");
                    // Back cannot dismiss this dialog, so the user must pick NO or YES. NO only
                    // closes it.
                    logoutDialog.setCancelable(false);
                    logoutDialog.setMessage("Are you sure you want to logout ?");
                    logoutDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    logoutDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences prefs = getSharedPreferences
                                    ("MyPass", Context.MODE_PRIVATE);
                            // commit() writes synchronously, so the cleared "MyPass" preferences
                            // are on disk before the login screen starts.
                            prefs.edit().clear().commit();

                            // Resets the static session values that other screens read, such as
                            // the welcome title built in onPrepareOptionsMenu.
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

                            Toast.makeText(ClmClientInfo.this, "Logout successfully", Toast.LENGTH_LONG).show();

                            Intent i20 = new Intent(ClmClientInfo.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK removes every existing activity in
                            // the task, this one included, so Back cannot return to the profile
                            // after logout.
                            i20.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i20);
                        }
                    });
                    logoutDialog.show();
                }
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main,popup.getMenu());
        // Replaces the menu inflated just above with the filtered main menu.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
    /**
     * Parses the JSON and writes each record of "GT" into the shared views. Each pass overwrites
     * the same views, so with several records the last one is what stays on screen. Any exception,
     * such as a missing key from getString or a date shorter than ten characters, is caught below.
     * It stops filling at that point, and views set earlier keep their values.
     */
    public void jsonResponse(String strJSON) {

        try {
            JSONObject jsonRootObject = new JSONObject(strJSON);
            JSONArray jsonArray = jsonRootObject.getJSONArray("GT");
            recordCount = jsonArray.length();
            if (jsonArray.length() != 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Back-office id, terminal code and firm number come from static Constants,
                    // not from the record.
                    backOfficeId.setText(Constants.LD_UID);
                    if(jsonObject.getString("CBRANCHCODE").equals("") || !jsonObject.getString("CBRANCHCODE").equals(null)){
                        branchCode.setText(jsonObject.getString("CBRANCHCODE"));
                    }
                    terminalId.setText(Constants.TerminalCode);
                    // A JSON null comes back from getString as the text "null", so both that text
                    // and an empty string skip the date.
                    if(!jsonObject.getString("DOPENINGDATE").equals("null") && !jsonObject.getString("DOPENINGDATE").isEmpty() ){
                        // Takes the first ten characters, year-month-day joined by hyphens, and
                        // reorders them into day/month/year. For example, "YYYY-MM-DDThh:mm"
                        // becomes "DD/MM/YYYY".
                        String openDate = jsonObject.getString("DOPENINGDATE").substring(0,10);
                        String arrDate[] = openDate.split("\\-", -1);
                        String cDate =  arrDate[2]+ "/"+arrDate[1] + "/"+arrDate[0];
                        openingDate.setText(cDate);

                    }
                    firmNumber.setText(Constants.ConLDFirmNum);
                    if(jsonObject.getString("CCLIENTSTATUS").equals("") || !jsonObject.getString("CCLIENTSTATUS").equals(null)){
                        String clStatus = jsonObject.getString("CCLIENTSTATUS");
                        clientStatus.setText(clStatus);
                    }
                    if(jsonObject.getString("CPANGIR").equals("") || !jsonObject.getString("CPANGIR").equals(null)){
                        panNumber.setText(jsonObject.getString("CPANGIR").trim());
                        // TextView applies a transformation method only to how the text is
                        // displayed. The text stored in the view is the full PAN.
                        panNumber.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                    }
                    if(!jsonObject.getString("DDATEOFBIRTH").equals("null") && !jsonObject.getString("DDATEOFBIRTH").isEmpty()){
                        String dob = jsonObject.getString("DDATEOFBIRTH").substring(0,10);
                        String arrDate[] = dob.split("\\-", -1);
                        String cDate =  arrDate[2]+ "/"+arrDate[1] + "/"+arrDate[0];
                        dateOfBirth.setText(cDate);
                    }
                    if(jsonObject.getString("CGENDER").equals("") || !jsonObject.getString("CGENDER").equals(null)){
                        gender.setText(jsonObject.getString("CGENDER"));
                    }
                    if(jsonObject.getString("CADDRESS1").equals("") || !jsonObject.getString("CADDRESS1").equals(null) || !jsonObject.getString("CADDRESS1").equals("null") ||
                            jsonObject.getString("CADDRESS2").equals("") || !jsonObject.getString("CADDRESS2").equals(null) || !jsonObject.getString("CADDRESS2").equals("null") ||
                            jsonObject.getString("CADDRESS3").equals("") || !jsonObject.getString("CADDRESS3").equals(null) || !jsonObject.getString("CADDRESS3").equals("null") ){
                        // Joins the three address lines, city and pincode with two spaces, then
                        // state and country with one space. Fields that are empty still add their
                        // separators.
                        String fullAddress = jsonObject.getString("CADDRESS1")+ "  "+jsonObject.getString("CADDRESS2")+ "  "+
                                jsonObject.getString("CADDRESS3")+"  "+jsonObject.getString("CCITY")+"  "+jsonObject.getString("NPINCODE")+" "+
                                jsonObject.getString("CSTATE")+" "+jsonObject.getString("CCOUNTRY");
                        address.setText(fullAddress);
                    }
                    if(jsonObject.getString("CTELEPHONE1").equals("") && jsonObject.getString("CTELEPHONE1").equals(null) &&
                            jsonObject.getString("CTELEPHONE2").equals("") && jsonObject.getString("CTELEPHONE2").equals(null) &&
                            jsonObject.getString("CTELEPHONE3").equals("") && jsonObject.getString("CTELEPHONE3").equals(null)){
                        telephone.setText(" ");

                    }
                    else {
                        // Builds "STD-tel1 tel2 tel3" from trimmed parts. For example, STD "S",
                        // tel1 "A" and empty tel2 and tel3 give "S-A" followed by two spaces.
                        String phoneNumber = jsonObject.getString("CSTDNO").trim()+ "-"+jsonObject.getString("CTELEPHONE1").trim()+
                                " "+jsonObject.getString("CTELEPHONE2").trim()+ " "+jsonObject.getString("CTELEPHONE3").trim();
                        telephone.setText(phoneNumber);
                    }
                    if(jsonObject.getString("CCORRADDRESS1").equals("") || !jsonObject.getString("CCORRADDRESS1").equals(null) ||
                            jsonObject.getString("CCORRADDRESS2").equals("") ||
                            !jsonObject.getString("CCORRADDRESS2").equals(null) || jsonObject.getString("CCORRADDRESS3").equals("")||
                            !jsonObject.getString("CCORRADDRESS3").equals(null) ){
                        // Same layout as the permanent address, but every part is trimmed first,
                        // and state and country are separated by two spaces.
                        String fullcAddress = jsonObject.getString("CCORRADDRESS1").trim()+ "  "+jsonObject.getString("CCORRADDRESS2").trim()+ "  "+
                                jsonObject.getString("CCORRADDRESS3").trim()+"  "+jsonObject.getString("CCORRCITY").trim()+"  "+jsonObject.getString("NCORRPINCODE").trim()+" "+
                                jsonObject.getString("CCORRSTATE").trim()+"  "+jsonObject.getString("CCORRCOUNTRY").trim();
                        corrAddress.setText(fullcAddress);
                    }
                    branchName.setText(jsonObject.getString("CBRANCHNAME"));
                    if(jsonObject.getString("CBRANCHADDRESS1").equals("") || !jsonObject.getString("CBRANCHADDRESS1").equals(null) ||
                            jsonObject.getString("CBRANCHADDRESS2").equals("") || !jsonObject.getString("CBRANCHADDRESS2").equals(null)||
                            jsonObject.getString("CBRANCHADDRESS3").equals("") || !jsonObject.getString("CBRANCHADDRESS3").equals(null)){
                        String fullAddress = jsonObject.getString("CBRANCHADDRESS1").trim()+ "  "+jsonObject.getString("CBRANCHADDRESS2").trim()+ "  "+
                                jsonObject.getString("CBRANCHADDRESS3").trim();
                        branchAddress.setText(fullAddress);
                    }
                    // The branch name and branch phone are set directly, with no check, so a JSON
                    // null shows as the text "null".
                    branchTelephone.setText(jsonObject.getString("CBRANCHTELEPHONE1"));
                    if(jsonObject.getString("CMOBILENO").equals("") || !jsonObject.getString("CMOBILENO").equals(null) || jsonObject.getString("CMOBILENO").equals(" ")){

                        mobileNo.setText(jsonObject.getString("CMOBILENO").trim());
                        // Masked for display the same way as the PAN. The stored text stays
                        // unmasked.
                        mobileNo.setTransformationMethod(new AsteriskPasswordTransformationMethod());

                    }
                    else{mobileNo.setText(" ");}
                    if(jsonObject.getString("CEMAILID").equals("") || jsonObject.getString("CEMAILID")!= null ||
                            jsonObject.getString("CEMAILID").equals(" ") || jsonObject.getString("CEMAILID").isEmpty()){
                        // Mask the local part of the e-mail after its first two characters
                        StringBuilder maskedText = new StringBuilder(jsonObject.getString("CEMAILID").trim());
                        for (int i1 = 2; i1 < maskedText.length(); i1++) {
                            char c = maskedText.charAt(i1);
                            if (c == '@') {
                                break;
                            }
                            maskedText.setCharAt(i1,'*');
                        }
                       String maskEmail= maskedText.toString();
                       emailId.setText(maskEmail);
                    }else{emailId.setText(" ");}
                    if(jsonObject.getString("CCLIENTNAME").equals("") || !jsonObject.getString("CCLIENTNAME").equals(null)){
                        fullName.setText(jsonObject.getString("CCLIENTNAME").trim());
                    }
                    if(jsonObject.getString("CEMAILCC").equals("") || !jsonObject.getString("CEMAILCC").equals(null) || jsonObject.getString("CEMAILCC").equals(" ")){
                        ccEmail.setText(jsonObject.getString("CEMAILCC").trim());
                    }
                    else{ccEmail.setText(" ");}
                } //end of for loop
            } //end of if json length condition
            else {
                // The no-records dialog is posted to the main looper with a 50 ms delay instead of
                // being shown inline, which gives onResume time to finish first.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception while building or showing the dialog is caught and
                            // ignored, so the screen stays open without the alert.
                            AlertDialog noRecordDialog = new AlertDialog.Builder(ClmClientInfo.this).create();
                            noRecordDialog.setTitle("Alert");
                            noRecordDialog.setCancelable(false);
                            noRecordDialog.setMessage("No Record Found");
                            noRecordDialog.setIcon(R.drawable.spam);
                            noRecordDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            noRecordDialog.show();
                        }catch (Exception w){

                        }
                    }
                },50);

            }
        } catch (Exception e) {
            // The message is read but not used, so parse failures leave no trace and give the user
            // no feedback.
            e.getMessage();
        }
    }
}
