/*
 * Shows one nominee's details, parsed from the JSON text held in Constants.ClmNomineewDetails.
 * onCreate binds the text views, and onResume calls jsonResponse on every resume to fill them.
 * Each object in the "GT" array writes its fields into the same views. A field is shown only if it
 * is present, non-blank and not the text "null"; otherwise its view gets a blank or default value.
 * An empty array shows a "No Record Found" alert instead. Tapping the profile image opens a popup
 * whose menu onPrepareOptionsMenu rebuilds with a greeting.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AsteriskPasswordTransformationMethod;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMasterNomineeDetails extends AppCompatActivity {
    /**
     * Bound in onCreate and written only by jsonResponse, so they must be bound before the first
     * resume, which the activity lifecycle guarantees.
     */
    TextView nomineeNameView,relationshipView,panView,dobView,minorView,addressView;
    TextView telephoneView,mobileView,faxView;
    ImageView imageProfile;
    public String MyPREFERENCES = "LoginPref";
    final String prefixKey = "CPREFIX";
    final String nomineeNameKey = "CNOMINEENAME";
    final String relationshipKey = "CRELATIONSHIP";
    final String panKey = "CPAN";
    final String dobKey = "DOB";
    final String minorKey = "CMINOR";
    final String address1Key = "CADDRES1";
    final String address2Key = "CADDRES2";
    final String address3Key = "CADDRES3";
    final String pincodeKey = "NPINCODE";
    final String cityKey = "CCITY";
    final String stateKey = "CSTATE";
    final String countryKey = "CCOUNTRY";
    final String mobileKey = "CMOBILE";
    final String telephone1Key = "CTELEPHONE1";
    final String telephone2Key = "CTELEPHONE2";
    final String telephone3Key = "CTELEPHONE3";
    final String faxKey = "CFAXNUMBER";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master_nominee_details);
        // Binding and the click listener share one try, so a failure stops the rest of the setup
        // without closing the activity.
        try {
            nomineeNameView = (TextView) findViewById(R.id.txtNomineName);
            relationshipView = (TextView) findViewById(R.id.txtRelationship);
            panView = (TextView) findViewById(R.id.txtPanNo);
            dobView = (TextView) findViewById(R.id.txtDOB);
            minorView = (TextView) findViewById(R.id.txtMinor);
            addressView = (TextView) findViewById(R.id.txtAddress);
            telephoneView = (TextView) findViewById(R.id.txtTelephoneNo);
            mobileView = (TextView) findViewById(R.id.txtmobileNo);
            faxView = (TextView) findViewById(R.id.txtFaxNo);
            imageProfile = (ImageView) findViewById(R.id.userPro);

            imageProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the tapped image view.
                    PopupMenu popup = new PopupMenu(ClientMasterNomineeDetails.this, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.user_profile, popup.getMenu());
                    // Calling onPrepareOptionsMenu on the popup's menu clears the menu inflated
                    // just above, re-inflates user_profile and sets the greeting title.
                    onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });
        }catch (Exception e){e.getMessage();}
    }

    @Override
    public void onResume() {

        // Parsing runs on every resume, not once in onCreate, so returning to this screen shows
        // whatever Constants.ClmNomineewDetails holds at that moment.
        jsonResponse(Constants.ClmNomineewDetails);

        super.onResume();

    }

    /**
     * Parses data on the calling thread (the UI thread from onResume) and writes straight into the
     * views. Malformed JSON or a missing "GT" array leaves every view as it was.
     */
    public void jsonResponse(String data) {
try{
        JSONObject jsonObj = new JSONObject(data);
    new Encryption();
{
        JSONArray GT = jsonObj.getJSONArray("GT");


        // A zero-length array skips all view updates and shows the alert instead.
        if (GT.length() != 0) {

            // Every row writes into the same views, so with several rows the last row's values are
            // what remain on screen.
            for (int n = 0; n < GT.length(); n++) {


                JSONObject e = GT.getJSONObject(n);


                // Example: CPREFIX "Mr" with CNOMINEENAME "A B" gives "Mr A B"; "Mr" with no name
                // gives "Mr"; no prefix with name "A B" gives " A B", with a leading space.
                String prefix = "";
              // getString returns the text "null" for a JSON null, so the last test treats JSON
              // null like a missing key. The blank test trims, but the kept value is trimmed
              // separately.
              if (e.has("CPREFIX") && !e.getString("CPREFIX").trim().equals("") && !e.getString("CPREFIX").equals("null")){
                     prefix = e.getString("CPREFIX").trim();
              }

                if (e.has("CNOMINEENAME") && !e.getString("CNOMINEENAME").trim().equals("") && !e.getString("CNOMINEENAME").equals("null")){
                    String nomineeName = e.getString("CNOMINEENAME").trim();
                    nomineeNameView.setText(prefix + " " + nomineeName);
                }
                else{
                    nomineeNameView.setText(prefix);
                }
                if (e.has("CRELATIONSHIP") && !e.getString("CRELATIONSHIP").trim().equals("") && !e.getString("CRELATIONSHIP").equals("null")){

                    // Only the emptiness test trims; the relationship is displayed untrimmed.
                    relationshipView.setText(e.getString("CRELATIONSHIP"));
                }
                else{
                    relationshipView.setText("");
                }

                if (e.has("CPAN") && !e.getString("CPAN").trim().equals("") && !e.getString("CPAN").equals("null")){
                    panView.setText(e.getString("CPAN"));
                    // The asterisk transformation masks only what is drawn; getText still returns
                    // the full PAN.
                    panView.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                }
                else{
                    panView.setText("");
                }
                if (e.has("DOB") && !e.getString("DOB").trim().equals("") && !e.getString("DOB").equals("null")){
                    try {
                      // Encryption.Date converts the raw date string. If it throws, the error is
                      // dropped and dobView keeps its previous text.
                      String  from = new Encryption().Date(e.getString("DOB").trim());
                     dobView.setText(from);
                    }catch (Exception e2){e2.getMessage();}
                }
                else{
                    dobView.setText("");
                }

                if (e.has("CMINOR") && !e.getString("CMINOR").trim().equals("") && !e.getString("CMINOR").equals("null")){

                    minorView.setText(e.getString("CMINOR"));
                }
                else{
                    minorView.setText("");
                }


                // Each address part defaults to "", so a missing part adds nothing but the
                // separating space.
                String address1 = "";
                if (e.has("CADDRES1") && !e.getString("CADDRES1").trim().equals("") && !e.getString("CADDRES1").equals("null"))
                {
                     address1 = e.getString("CADDRES1").trim();
                }

                String address2 = "";
                if (e.has("CADDRES2") && !e.getString("CADDRES2").trim().equals("") && !e.getString("CADDRES2").equals("null"))
                {
                     address2 = e.getString("CADDRES2").trim();
                }

                String address3 = "";
                if (e.has("CADDRES3") && !e.getString("CADDRES3").trim().equals("") && !e.getString("CADDRES3").equals("null"))
                {
                     address3 = e.getString("CADDRES3").trim();
                }
                String country = "";
                if (e.has("CCOUNTRY") && !e.getString("CCOUNTRY").trim().equals("") && !e.getString("CCOUNTRY").equals("null"))
                {
                     country = e.getString("CCOUNTRY").trim();
                }

                String state = "";
                if (e.has("CSTATE") && !e.getString("CSTATE").trim().equals("") && !e.getString("CSTATE").equals("null"))
                {
                     state = e.getString("CSTATE").trim();
                }
                String city = "";
                if (e.has("CCITY") && !e.getString("CCITY").trim().equals("") && !e.getString("CCITY").equals("null"))
                {
                     city = e.getString("CCITY").trim();
                }
                String pincode = "";
                if (e.has("NPINCODE") && !e.getString("NPINCODE").trim().equals("") && !e.getString("NPINCODE").equals("null"))
                {
                     pincode = e.getString("NPINCODE").trim();
                }
                // Example: address1 "12 Road", city "Pune", pincode "411001", rest empty, gives
                // "12 Road  \n  Pune Pincode-411001". trim strips only the ends, so inner double
                // spaces stay. "Pincode-" appears even when pincode is empty.
                String address = address1+" "+address2+" "+address3+"\n"+country+" "+state+" "+city+" "+ "Pincode-"+pincode;
                addressView.setText(address.trim());

                // This writes the PAN text again. The transformation set earlier stays attached to
                // panView, so the text is still masked when one was set.
                if (e.has("CPAN") && !e.getString("CPAN").trim().equals("") && !e.getString("CPAN").equals("null")){
                    panView.setText(e.getString("CPAN"));
                }
                else{
                    panView.setText("");
                }

                if (e.has("CMOBILE") && !e.getString("CMOBILE").trim().equals("") && !e.getString("CMOBILE").equals("null")){
                   try {
                       mobileView.setText(e.getString("CMOBILE"));
                       // Masked the same way as the PAN; the full number stays in the view's text.
                       mobileView.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                   }catch (Exception e2){e2.getMessage();}
                }
                else{
                    mobileView.setText("");
                }

                // Phone values are kept untrimmed, unlike the address parts.
                String phone1 = "";
                if (e.has("CTELEPHONE1") && !e.getString("CTELEPHONE1").trim().equals("") && !e.getString("CTELEPHONE1").equals("null"))
                {
                     phone1 = e.getString("CTELEPHONE1");
                }

                String phone2 = "";
                if (e.has("CTELEPHONE2") && !e.getString("CTELEPHONE2").trim().equals("") && !e.getString("CTELEPHONE2").equals("null"))
                {
                     phone2 = e.getString("CTELEPHONE2");
                }

                String phone3 = "";
                if (e.has("CTELEPHONE3") && !e.getString("CTELEPHONE3").trim().equals("") && !e.getString("CTELEPHONE3").equals("null"))
                {
                     phone3 = e.getString("CTELEPHONE3");
                }

                // Empty phones still add their newline. For example, only phone1 "222" gives
                // "222\n\n", a two-line blank tail.
                telephoneView.setText(phone1+"\n"+phone2+"\n"+phone3);

                if (e.has("CFAXNUMBER") && !e.getString("CFAXNUMBER").trim().equals("") && !e.getString("CFAXNUMBER").equals("null")){
                    faxView.setText(e.getString("CFAXNUMBER"));
                }
                else{
                    faxView.setText("");
                }

            }


        }
        else {
            // The alert is posted to the main looper after 50 ms rather than shown inline.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(ClientMasterNomineeDetails.this).create();
                        final String Message = "No Record Found";
                        alertDialog.setTitle("Alert");
                        // The dialog cannot be cancelled with back or an outside tap; the OK
                        // listener does nothing, so pressing OK simply dismisses it.
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(Message);
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }

                                });
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                }
            }, 50);
        }
}
}catch (Exception e){
    // Any parse error ends the whole update; views already filled for the current row keep their
    // new values.
    e.getMessage();
}
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem itm1 = menu.findItem(R.id.userInfo);
        itm1.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

}
