/*
 * Shows a read-only client master screen filled from the JSON text in Constants.clientMaster.
 * onCreate binds its text views and then calls jsonParsing once, on the main thread. jsonParsing
 * reads the "GT" array and writes each record's fields into the views. The name, back office code
 * and firm code come from Constants instead of from the record. An empty array leads to a "No
 * Record Found" dialog after one second, and a parse error is caught and leaves the views as the
 * layout defined them.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMaster extends AppCompatActivity {

    /**
     * Each view shows one record key or one Constants value; txtTelephone, txtTelephone1 and
     * txtTelephone2 show TEL1, TEL2 and TEL3 in that order.
     */
    TextView txtclientName,txtbackofficeCode,txtTerminalcode,txtclientStatus,txtGender,txtIvrcode,txtFirmCode, txtBranchCode,txtbseWebx;
    TextView txtMarritalStatus,txtuccCategory,txtuccService,txtAddress,txtPincode,txtMobile,txtTelephone,txtTelephone1,txtTelephone2,txtdob;
    TextView txtPannumber,txtemailid,txtCity,txtState,txtcountry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_master);
        txtclientName =(TextView)findViewById(R.id.txtclientName);
        txtbackofficeCode =(TextView)findViewById(R.id.txtbackofficeCode);
        txtTerminalcode =(TextView)findViewById(R.id.txtTerminalcode);
        txtclientStatus =(TextView)findViewById(R.id.txtclientStatus);
        txtGender =(TextView)findViewById(R.id.txtGender);
        txtIvrcode =(TextView)findViewById(R.id.txtIvrcode);
        txtFirmCode =(TextView)findViewById(R.id.txtFirmCode);
        txtBranchCode =(TextView)findViewById(R.id.txtBranchCode);
        txtbseWebx =(TextView)findViewById(R.id.txtbseWebx);
        txtMarritalStatus =(TextView)findViewById(R.id.txtMarritalStatus);
        txtuccCategory =(TextView)findViewById(R.id.txtuccCategory);
        txtuccService =(TextView)findViewById(R.id.txtuccService);
        txtAddress =(TextView)findViewById(R.id.txtAddress);
        txtPincode =(TextView)findViewById(R.id.txtPincode);
        txtCity =(TextView)findViewById(R.id.txtCity);
        txtState =(TextView)findViewById(R.id.txtState);
        txtcountry =(TextView)findViewById(R.id.txtcountry);
        txtMobile =(TextView)findViewById(R.id.txtMobile);
        txtTelephone =(TextView)findViewById(R.id.txtTelephone);
        txtTelephone1 =(TextView)findViewById(R.id.txtTelephone1);
        txtTelephone2 =(TextView)findViewById(R.id.txtTelephone2);
        txtdob =(TextView)findViewById(R.id.txtdob);
        txtPannumber =(TextView)findViewById(R.id.txtPannumber);
        txtemailid =(TextView)findViewById(R.id.txtemailid);
            // All views must be bound before this call, since jsonParsing writes to them directly.
            jsonParsing(Constants.clientMaster);
    }

    /**
     * Parses the text with org.json. A missing key makes getString throw, and the outer catch then
     * stops the filling, so views set before that key keep their new text while later ones keep
     * the layout text.
     */
    private void jsonParsing(String clientMaster) {
        try {
            JSONObject obj_clientmaster = new JSONObject(clientMaster);
            JSONArray Array_clientmaster = obj_clientmaster.getJSONArray("GT");

            if(Array_clientmaster.length()!= 0) {
                // With several records, each one overwrites the same views, so the last record is
                // what stays on screen.
                for (int p = 0; p < Array_clientmaster.length(); p++) {
                    JSONObject obj = Array_clientmaster.getJSONObject(p);
                    // The name and back office code come from values already held in Constants,
                    // not from the record, and are rewritten on every pass.
                    txtclientName.setText(Constants.UserName);
                    txtbackofficeCode.setText(Constants.LD_UID);
                    // getString renders a JSON null as the text null, so this test blanks the
                    // field both for a JSON null and for a quoted "null", with or without spaces
                    // around it; other values are shown untrimmed, exactly as received.
                    if(obj.getString("CTERMCODE").toString().trim().equals("null")){
                        txtTerminalcode.setText("");
                    }
                    else
                        txtTerminalcode.setText( obj.getString("CTERMCODE"));

                    if(obj.getString("CSTATUS").toString().trim().equals("null")){
                        txtclientStatus.setText("");
                    }
                    else
                        txtclientStatus.setText( obj.getString("CSTATUS"));


                    if(obj.getString("CGENDER").toString().trim().equals("null")){
                        txtGender.setText("");
                    }
                    else
                        txtGender.setText( obj.getString("CGENDER"));

                    if(obj.getString("CODE").toString().trim().equals("null")){
                        txtIvrcode.setText("");
                    }
                    else
                        txtIvrcode.setText( obj.getString("CODE"));
                    // The firm code also comes from Constants.ConLDFirmNum, so it does not depend
                    // on the record.
                    txtFirmCode.setText(Constants.ConLDFirmNum);
                    if(obj.getString("BRCODE").toString().trim().equals("null")){
                        txtBranchCode.setText("");
                    }
                    else
                        txtBranchCode.setText( obj.getString("BRCODE"));

                    if(obj.getString("NBSEWEBXID").toString().trim().equals("null")){
                        txtbseWebx.setText("");
                    }
                    else
                        txtbseWebx.setText( obj.getString("NBSEWEBXID"));

                    if(obj.getString("NBSEWEBXID").toString().trim().equals("null")){
                        txtbseWebx.setText("");
                    }
                    else
                        txtbseWebx.setText( obj.getString("NBSEWEBXID"));

                    if(obj.getString("CMARITALSTATUS").toString().trim().equals("null")){
                        txtMarritalStatus.setText("");
                    }
                    else
                        txtMarritalStatus.setText( obj.getString("CMARITALSTATUS"));

                    if(obj.getString("CUCCCLIENTCATEGORY").toString().trim().equals("null")){
                        txtuccCategory.setText("");
                    }
                    else
                        txtuccCategory.setText( obj.getString("CUCCCLIENTCATEGORY"));

                    if(obj.getString("CUCCSERVICEREQUIRED").toString().trim().equals("null")){
                        txtuccService.setText("");
                    }
                    else
                        txtuccService.setText( obj.getString("CUCCSERVICEREQUIRED"));

                    // The address is shown only when all three parts are non-null, joined by three
                    // spaces. If any part is null, the whole field is blank: ADDRESS1 "Flat 2"
                    // with ADDRESS2 null gives an empty address.
                    if(!obj.getString("ADDRESS1").toString().trim().equals("null") && !obj.getString("ADDRESS2").toString().trim().equals("null") &&  !obj.getString("ADDRESS3").toString().trim().equals("null")){
                        txtAddress.setText( obj.getString("ADDRESS1")+"   "+ obj.getString("ADDRESS2")+"   "+ obj.getString("ADDRESS3")); }
                    else
                        txtAddress.setText("");

                    if(obj.getString("PINCODE").toString().trim().equals("null")){
                        txtPincode.setText("");
                    }
                    else
                        txtPincode.setText( obj.getString("PINCODE"));

                    if(obj.getString("CITY").toString().trim().equals("null")){
                        txtCity.setText("");
                    }
                    else
                        txtCity.setText( obj.getString("CITY"));

                    if(obj.getString("CSTATE").toString().trim().equals("null")){
                        txtState.setText("");
                    }
                    else
                        txtState.setText( obj.getString("CSTATE"));

                    if(obj.getString("COUNTRY").toString().trim().equals("null")){
                        txtcountry.setText("");
                    }
                    else
                        txtcountry.setText( obj.getString("COUNTRY"));

                    if(obj.getString("MOBILE").toString().trim().equals("null")){
                        txtMobile.setText("");
                    }
                    else
                        txtMobile.setText( obj.getString("MOBILE"));

                    if(obj.getString("TEL1").toString().trim().equals("null")){
                        txtTelephone.setText("");
                    }
                    else
                        txtTelephone.setText( obj.getString("TEL1"));

                    if(obj.getString("TEL2").toString().trim().equals("null")){
                        txtTelephone1.setText("");
                    }
                    else
                        txtTelephone1.setText( obj.getString("TEL2"));

                    if(obj.getString("TEL3").toString().trim().equals("null")){
                        txtTelephone2.setText("");
                    }
                    else
                        txtTelephone2.setText( obj.getString("TEL3"));

                    if(obj.getString("DDATEOFBIRTH").toString().trim().equals("null")){
                        txtdob.setText("");
                    }
                    else
                        txtdob.setText( obj.getString("DDATEOFBIRTH"));

                    if(obj.getString("PANGIR").toString().trim().equals("null")){
                        txtPannumber.setText("");
                    }
                    else
                        txtPannumber.setText( obj.getString("PANGIR"));

                    if(obj.getString("EMAIL").toString().trim().equals("null")){
                        txtemailid.setText("");
                    }
                    else
                        txtemailid.setText( obj.getString("EMAIL"));

                }
            }else
            {
                // An empty "GT" array shows the alert after a 1 s delay on the main looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            final AlertDialog alertDialog = new AlertDialog.Builder(
                                    ClientMaster.this).create();
                            alertDialog.setTitle("Alert");
                            // Back and outside touches cannot dismiss the dialog. Only its OK
                            // button does, through the dialog's default dismissal, since its
                            // listener adds no action.
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);

                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            alertDialog.show();
                        }
                        catch (Exception e )
                        {
                            // A failure while building or showing the dialog is reported through
                            // MyApplication's trackException rather than shown to the user.
                            MyApplication.getInstance().trackException(e);

                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 100);
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            // Errors here are discarded. No message or dialog appears, and the views keep whatever
            // text they had at that point.
            e.getMessage();
        }
    }
}
