/*
 * Shows one investor's details in a screen of text views and offers a profile popup and a main
 * popup menu. onCreate binds the views and the profile-image popup. Every onResume passes the JSON
 * string in Constants.ClmFatkaDetail to jsonResponse, which copies each field of the GT array into
 * its view, or shows a no-record alert when the array is empty. showPopup builds the main menu,
 * with onPrepareOptionsMenu2 choosing which items show, and handles either opening LDMenus or a
 * confirmed logout that wipes stored login preferences and restarts at the login screen. State
 * shared with the rest of the app lives in static Constants fields, which these methods read and
 * reset.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClmFatckaDetails extends AppCompatActivity {

    /**
     * Display fields written only by jsonResponse. They are bound in onCreate, and the lifecycle
     * runs onCreate before onResume, so they are set before jsonResponse first uses them.
     */
    TextView backOfficeId, fullName, fatherHusbandName, addressType, dateOfBirth, placeOfBirth, taxResidence,
            pepFlag, annualIncome, occupation, pan, taxStatus, countryOfBirth,
            idType1, idType2,
    idType3,idType4, taxPayId1,taxPayId2,taxPayIdNumber3,taxPayIdNumber4,sourceOfWealth,kycResponseRef;
ImageView profileImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call; otherwise the lookups return null
        // and the later setText calls fail.
        setContentView(R.layout.activity_clm_fatcka_details);
        backOfficeId=(TextView)findViewById(R.id.txtbackOfficeId);
        fullName=(TextView)findViewById(R.id.txtfullName);
        fatherHusbandName=(TextView)findViewById(R.id.txtfhName);
        // The addressType field is bound to the txtBranchCode view and receives the CADDRESSTYPE
        // value.
        addressType=(TextView)findViewById(R.id.txtBranchCode);
        dateOfBirth=(TextView)findViewById(R.id.txtdateofBirth);
        placeOfBirth=(TextView)findViewById(R.id.txtplaceDob);
        taxResidence=(TextView)findViewById(R.id.txttaxResidence);
        pepFlag=(TextView)findViewById(R.id.txtPepFlag);
        annualIncome=(TextView)findViewById(R.id.txtannualIncome);
        occupation=(TextView)findViewById(R.id.txtOccupation);
        pan=(TextView)findViewById(R.id.txtPan);
        taxStatus=(TextView)findViewById(R.id.txtTaxStatus);
        idType1=(TextView)findViewById(R.id.txtIdType1);
        idType2=(TextView)findViewById(R.id.txtIdType2);
        idType3=(TextView)findViewById(R.id.txtIdType3);
        idType4=(TextView)findViewById(R.id.txtIdType4);
        taxPayId1=(TextView)findViewById(R.id.txtTaxpay1);
        taxPayId2=(TextView)findViewById(R.id.txtTaxpay2);
        taxPayIdNumber3=(TextView)findViewById(R.id.txtTaxpay3);
        taxPayIdNumber4=(TextView)findViewById(R.id.txtTaxpay4);
        sourceOfWealth=(TextView)findViewById(R.id.txtsouce);
        kycResponseRef=(TextView)findViewById(R.id.txtkycResponse);
        countryOfBirth =(TextView)findViewById(R.id.txtCountryBirth);
        profileImage=(ImageView)findViewById(R.id.userPro);
// Tapping the profile image opens a popup on the user_profile menu. onPrepareOptionsMenu then
// clears and re-inflates it so the userInfo item carries the greeting. No item listener is set on
// this popup, so choosing an item does nothing here.
profileImage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(ClmFatckaDetails.this, v);
        popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
        onPrepareOptionsMenu(popup.getMenu());
        popup.show();
    }
});

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar menu starts as menu_main, but onPrepareOptionsMenu replaces it with
        // user_profile before each display.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops a second inflate from adding duplicate items, because this runs
        // before every display of the options menu and also on the profile popup.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem menuItem = menu.findItem(R.id.userInfo);
        // The title reads Constants.UserName as it is when the menu is prepared, so a changed name
        // shows the next time the menu opens.
        menuItem.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);

    }



    /**
     * Prepares the popup built in showPopup. It is not an override, so it runs only when showPopup
     * calls it.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItemss = menu.findItem(R.id.logout);
        MenuItem menuItem = menu.findItem(R.id.refrr);
        // The refrr item is always hidden in this popup.
        menuItem.setVisible(false);
        // logout shows only when Constants.IsSingleLogin is exactly "YES"; any other text,
        // including lowercase, hides it. IsSingleLogin must not be null here.
        if (Constants.IsSingleLogin.equals("YES")) {
            menuItemss.setVisible(true);
        }
        else
        {
            menuItemss.setVisible(false);
        }



        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Click handler that opens the main popup anchored at the view v.
     */
    public void showPopup(View v)
    {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // menuss returns to LDMenus. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                // an existing LDMenus instead of stacking a new copy.
                if(item.getItemId() == R.id.menuss)
                {
                    Intent i = new Intent(ClmFatckaDetails.this, LDMenus.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                else if(item.getItemId() == R.id.logout)
                {
                    // Logout asks for confirmation first. The dialog is not cancelable, so back
                    // and outside touches cannot dismiss it; only a button can.
                    AlertDialog alertDialog=new AlertDialog.Builder(ClmFatckaDetails.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // NO closes the dialog and does nothing else.
                    alertDialog.setButton("NO",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,int which) {
                        }
                    });


                    // YES ends the session. Stored preferences and the in-memory name are reset
                    // before the login screen is started.
                    alertDialog.setButton2("YES",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,int which) {
                            // clear the stored login preferences
                            SharedPreferences preferences = getSharedPreferences("MyPass",MODE_PRIVATE);
                            // commit writes synchronously, so the cleared preferences are saved
                            // before the login screen is launched.
                            preferences.edit().clear().commit();

                            // Constants fields are static, so these resets outlast this activity
                            // and are seen by whatever reads them next.
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(ClmFatckaDetails.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(ClmFatckaDetails.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK drops every activity in the
                            // current task, so back cannot return to this screen after logout.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    });
                    alertDialog.show();
                }

                // Returning false reports every click as unhandled, but the actions above still
                // run first.
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        // Runs after inflating so it can find the logout and refrr items. It also clears and
        // re-inflates menu_main itself.
        onPrepareOptionsMenu2(popup.getMenu());

        popup.show();
    }

    @Override
    public void onResume() {
        // Refilling on every resume shows the current Constants.ClmFatkaDetail whenever the screen
        // comes back to the front.
        jsonResponse(Constants.ClmFatkaDetail);
        super.onResume();
    }
    /**
     * Number of entries in the last parsed GT array. It stays 0 until a parse reaches the array,
     * and keeps its old value if parsing fails before that point.
     */
    int recordCount;

    /**
     * Parses a JSON object whose GT array holds the records and writes them into the views. Each
     * record overwrites the same views, so when there are several records the last one stays
     * shown.
     */
    public void jsonResponse(String Json) {

        try {
            JSONObject object = new JSONObject(Json);
            JSONArray jsonArray = object.getJSONArray("GT");
            recordCount = jsonArray.length();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // A field counts as blank when it is empty after trimming, a single space, or
                    // the text "null"; a blank field shows a single space. getString throws for a
                    // missing key, which ends the loop at the outer catch while the fields already
                    // written keep their values.
                    if (jsonObject.getString("PAN").trim().trim().equals("") || jsonObject.getString("PAN").equals(null) || jsonObject.getString("PAN").equals(" ") || jsonObject.getString("PAN").equals("null"))
                    {
                        pan.setText(" ");
                    } else
                    {
                        pan.setText(jsonObject.getString("PAN"));
                    }
                    if (jsonObject.getString("DDATEOFBIRTH").trim().equals("") || jsonObject.getString("DDATEOFBIRTH").equals(null) || jsonObject.getString("DDATEOFBIRTH").equals(" ") || jsonObject.getString("DDATEOFBIRTH").equals("null"))
                    {
                        dateOfBirth.setText(" ");
                    } else
                    {
                        // Takes the first ten characters as the date. For example,
                        // "1985-07-23T00:00:00" becomes "1985-07-23", which splits on hyphens into
                        // 1985, 07 and 23 and displays as "23/07/1985". A value shorter than ten
                        // characters throws and stops the rest of the update.
                        String StrContDate = jsonObject.getString("DDATEOFBIRTH").trim().substring(0, 10);
                        String[] output = StrContDate.split("\\-");
                        // reformat yyyy-MM-dd as dd/MM/yyyy
                        String FormatDate = output[2] + "/" + output[1] + "/" + output[0];
                        dateOfBirth.setText(FormatDate);

                    }

                    if (jsonObject.getString("CTAXSTATUS").trim().equals("") || jsonObject.getString("CTAXSTATUS").equals(null) || jsonObject.getString("CTAXSTATUS").equals(" ") || jsonObject.getString("CTAXSTATUS").equals("null"))
                    {
                        taxStatus.setText(" ");
                    } else
                    {
                        taxStatus.setText(jsonObject.getString("CTAXSTATUS"));
                    }

                    if (jsonObject.getString("CCOUNTRYOFBIRTH").trim().equals("") || jsonObject.getString("CCOUNTRYOFBIRTH").equals(null) || jsonObject.getString("CCOUNTRYOFBIRTH").equals(" ") || jsonObject.getString("CCOUNTRYOFBIRTH").equals("null"))
                    {
                        countryOfBirth.setText(" ");
                    } else
                    {
                        countryOfBirth.setText(jsonObject.getString("CCOUNTRYOFBIRTH"));
                    }

                    if (jsonObject.getString("CIDTYPE1").trim().equals("") || jsonObject.getString("CIDTYPE1").equals(null) || jsonObject.getString("CIDTYPE1").equals(" ") || jsonObject.getString("CIDTYPE1").equals("null"))
                    {
                        idType1.setText(" ");
                    } else
                    {
                        idType1.setText(jsonObject.getString("CIDTYPE1"));
                    }

                    if (jsonObject.getString("CIDTYPE2").trim().equals("") || jsonObject.getString("CIDTYPE2").equals(null) || jsonObject.getString("CIDTYPE2").equals(" ") || jsonObject.getString("CIDTYPE2").equals("null"))
                    {
                        idType2.setText(" ");
                    } else
                    {
                        idType2.setText(jsonObject.getString("CIDTYPE2"));
                    }
                    if (jsonObject.getString("CIDTYPE3").trim().equals("") || jsonObject.getString("CIDTYPE3").equals(null) || jsonObject.getString("CIDTYPE3").equals(" ") || jsonObject.getString("CIDTYPE3").equals("null"))
                    {
                        idType3.setText(" ");
                    } else
                    {
                        idType3.setText(jsonObject.getString("CIDTYPE3"));
                    }
                    if (jsonObject.getString("CIDTYPE4").trim().equals("") || jsonObject.getString("CIDTYPE4").equals(null) || jsonObject.getString("CIDTYPE4").equals(" ") || jsonObject.getString("CIDTYPE4").equals("null"))
                    {
                        idType4.setText(" ");
                    } else
                    {
                        idType4.setText(jsonObject.getString("CIDTYPE4"));
                    }

                    if (jsonObject.getString("CTAXPAYIDNUMBER1").trim().equals("") || jsonObject.getString("CTAXPAYIDNUMBER1").equals(null) || jsonObject.getString("CTAXPAYIDNUMBER1").equals(" ") || jsonObject.getString("CTAXPAYIDNUMBER1").equals("null"))
                    {
                        taxPayId1.setText(" ");
                    } else
                    {
                        taxPayId1.setText(jsonObject.getString("CTAXPAYIDNUMBER1"));
                    }

                    if (jsonObject.getString("CTAXPAYIDNUMBER2").trim().equals("") || jsonObject.getString("CTAXPAYIDNUMBER2").equals(null) || jsonObject.getString("CTAXPAYIDNUMBER2").equals(" ") || jsonObject.getString("CTAXPAYIDNUMBER2").equals("null"))
                    {
                        taxPayId2.setText(" ");
                    } else
                    {
                        taxPayId2.setText(jsonObject.getString("CTAXPAYIDNUMBER2"));
                    }

                    if (jsonObject.getString("CTAXPAYIDNUMBER3").trim().equals("") || jsonObject.getString("CTAXPAYIDNUMBER3").equals(null) || jsonObject.getString("CTAXPAYIDNUMBER3").equals(" ") || jsonObject.getString("CTAXPAYIDNUMBER3").equals("null"))
                    {
                        taxPayIdNumber3.setText(" ");
                    } else
                    {
                        taxPayIdNumber3.setText(jsonObject.getString("CTAXPAYIDNUMBER3"));
                    }

                    if (jsonObject.getString("CTAXPAYIDNUMBER4").trim().equals("") || jsonObject.getString("CTAXPAYIDNUMBER4").equals(null) || jsonObject.getString("CTAXPAYIDNUMBER4").equals(" ") || jsonObject.getString("CTAXPAYIDNUMBER4").equals("null"))
                    {
                        taxPayIdNumber4.setText(" ");
                    } else
                    {
                        taxPayIdNumber4.setText(jsonObject.getString("CTAXPAYIDNUMBER4"));
                    }



                    if (jsonObject.getString("CSOURCEOFWEALTH").trim().equals("") || jsonObject.getString("CSOURCEOFWEALTH").equals(null) || jsonObject.getString("CSOURCEOFWEALTH").equals(" ") || jsonObject.getString("CSOURCEOFWEALTH").equals("null"))
                    {
                        sourceOfWealth.setText(" ");
                    } else
                    {
                        sourceOfWealth.setText(jsonObject.getString("CSOURCEOFWEALTH"));
                    }

                    if (jsonObject.getString("CFHCKYCRESPONSEREFNO").trim().equals("") || jsonObject.getString("CFHCKYCRESPONSEREFNO").equals(null) || jsonObject.getString("CFHCKYCRESPONSEREFNO").equals(" ") || jsonObject.getString("CFHCKYCRESPONSEREFNO").equals("null"))
                    {
                        kycResponseRef.setText(" ");
                    } else
                    {
                        kycResponseRef.setText(jsonObject.getString("CFHCKYCRESPONSEREFNO"));
                    }

                    if (jsonObject.getString("CINVESTORNAME").trim().equals("") || jsonObject.getString("CINVESTORNAME").equals(null) || jsonObject.getString("CINVESTORNAME").equals(" ") || jsonObject.getString("CINVESTORNAME").equals("null"))
                    {
                        fullName.setText(" ");
                    } else
                    {
                        fullName.setText(jsonObject.getString("CINVESTORNAME"));
                    }

                    if (jsonObject.getString("CFATHERHUSBANDNAME").trim().equals("") || jsonObject.getString("CFATHERHUSBANDNAME").equals(null) || jsonObject.getString("CFATHERHUSBANDNAME").equals(" ") || jsonObject.getString("CFATHERHUSBANDNAME").equals("null"))
                    {
                        fatherHusbandName.setText(" ");
                    } else
                    {
                        fatherHusbandName.setText(jsonObject.getString("CFATHERHUSBANDNAME"));
                    }

                    if (jsonObject.getString("CADDRESSTYPE").trim().equals("") || jsonObject.getString("CADDRESSTYPE").equals(null) || jsonObject.getString("CADDRESSTYPE").equals(" ") || jsonObject.getString("CADDRESSTYPE").equals("null"))
                    {
                        addressType.setText(" ");
                    } else
                    {
                        addressType.setText(jsonObject.getString("CADDRESSTYPE"));
                    }

                    if (jsonObject.getString("CPLACEOFBIRTH").trim().equals("") || jsonObject.getString("CPLACEOFBIRTH").equals(null) || jsonObject.getString("CPLACEOFBIRTH").equals(" ") || jsonObject.getString("CPLACEOFBIRTH").equals("null"))
                    {
                        placeOfBirth.setText(" ");
                    } else
                    {
                        placeOfBirth.setText(jsonObject.getString("CPLACEOFBIRTH"));
                    }
                    if (jsonObject.getString("CTAXRESIDENCE1").trim().equals("") || jsonObject.getString("CTAXRESIDENCE1").equals(null) || jsonObject.getString("CTAXRESIDENCE1").equals(" ") || jsonObject.getString("CTAXRESIDENCE1").equals("null"))
                    {
                        taxResidence.setText(" ");
                    } else
                    {
                        taxResidence.setText(jsonObject.getString("CTAXRESIDENCE1"));
                    }
                    if (jsonObject.getString("CPEPFLAG").trim().equals("") || jsonObject.getString("CPEPFLAG").equals(null) || jsonObject.getString("CPEPFLAG").equals(" ") || jsonObject.getString("CPEPFLAG").equals("null"))
                    {
                        pepFlag.setText(" ");
                    } else
                    {
                        pepFlag.setText(jsonObject.getString("CPEPFLAG"));
                    }
                    if (jsonObject.getString("CANNUALINCOME").trim().equals("") || jsonObject.getString("CANNUALINCOME").equals(null) || jsonObject.getString("CANNUALINCOME").equals(" ") || jsonObject.getString("CANNUALINCOME").equals("null"))
                    {
                        annualIncome.setText(" ");
                    } else
                    {
                        annualIncome.setText(jsonObject.getString("CANNUALINCOME"));
                    }

                    if (jsonObject.getString("COCCUPATION").trim().equals("") || jsonObject.getString("COCCUPATION").equals(null) || jsonObject.getString("COCCUPATION").equals(" ") || jsonObject.getString("COCCUPATION").equals("null"))
                    {
                        occupation.setText(" ");
                    } else
                    {
                        occupation.setText(jsonObject.getString("COCCUPATION"));
                    }
                    // backOfficeId comes from Constants.LD_UID, not from the record, and is set
                    // only when at least one record exists.
                    backOfficeId.setText(Constants.LD_UID);

                }
            } else {
                // For an empty GT array, the alert is posted to the main looper with a 50 ms delay
                // instead of being shown inline.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                @Override

                public void run() {

                    // Any failure while building or showing the dialog is passed to
                    // MyApplication's exception tracker instead of propagating.
                    try {
                        AlertDialog alertDialog=new AlertDialog.Builder(ClmFatckaDetails.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("No Record Found");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog,int which) {
                            }
                        });
                        alertDialog.show();
                    }
                    catch (Exception ex)
                    {
                        (MyApplication.getInstance()).trackException(ex);
                    }

                }

            }, 50);



            }


        } catch (Exception ex) {
            // Any parse failure ends the update without an alert, and fields already written keep
            // their new text.
            ex.getMessage();
        }
    }
}
