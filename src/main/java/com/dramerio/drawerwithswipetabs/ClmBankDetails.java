/*
 * Shows a list of bank account records parsed from the JSON string in Constants.ClmBankDetails,
 * and a popup with one record's fields when a row is tapped. onCreate builds a main-thread
 * Handler, then either shows an error alert when the string is empty or passes the string to
 * jsonParsing. jsonParsing fills bankDetails and sends message 1, and the handler then binds a
 * CustAdapterClmBankDetails to the ListView. onItemClick reads both bankDetails and adapter, so it
 * depends on parsing having found at least one record. An empty "GT" array shows a "No Record
 * Found" alert and leaves the list without an adapter.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.ClmBankDetailsGetSet;
import com.dramerio.CustAdapter.CustAdapterClmBankDetails;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClmBankDetails extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Created only inside the handler once bankDetails is complete; onItemClick calls
	 * setSelectedIndex on it.
	 */
	CustAdapterClmBankDetails adapter;
	
	/**
	 * Stays null until jsonParsing finds at least one entry; row positions index straight into it.
	 */
	List<ClmBankDetailsGetSet> bankDetails;
	
	ProgressBar loadingBar;
	/**
	 * Set to the length of the "GT" array, including 0 when it is empty.
	 */
	int recordCount;

	/**
	 * Initialize custom handler for Thread
	 * functionality
	 * */
	public Handler handler = null;

	/**
	 * Initialize ListView
	 * */
	ListView bankList = null;
	
	/** Node Declaration **/
	public static String NODE_CBANKCODE = "CBANKCODE";
	/**
	 * Each key is looked up in every record and feeds one setter; NODE_CIFSICODE fills the IFSC
	 * field and NODE_MICRCODE reads the key CMICRBANKCODE.
	 */
	public static String NODE_CBANKNAME = "CBANKNAME";
	public static String NODE_CIFSICODE = "CIFSICODE";
	public static String NODE_CBANKACCOUNTTYPE = "CBANKACCOUNTTYPE";
	public static String NODE_CACCOUNTNUMBER = "CACCOUNTNUMBER";
	public static String NODE_CDEFAULT = "CDEFAULT";
	public static String NODE_CPOWEROFATTORNEY = "CPOWEROFATTORNEY";
	public static String NODE_CNACHNO = "CNACHNO";
	public static String NODE_CCHEQUEPRINTNAME = "CCHEQUEPRINTNAME";
	public static String NODE_MICRCODE = "CMICRBANKCODE";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_clm_bank_details);
	        
	        bankList=(ListView)findViewById(R.id.bankList);
	        
	        
	        /**
	         *  Handler for thread calling.
	         *  Set Adapter for ListView
	         * */
	        handler = new Handler()
			{

				@Override
				public void handleMessage(Message msg)
				{
				
					// Message 1 is the only one handled, and jsonParsing sends it only after every
					// record has been added.
					if (msg.what == 1)
					{
						try
						{
							// The adapter gets the same list object that onItemClick indexes, so
							// row positions and list indices match.
							adapter = new CustAdapterClmBankDetails(ClmBankDetails.this, bankDetails);
							bankList.setAdapter(adapter);
							loadingBar.setVisibility(View.INVISIBLE);
							
							
						}
						catch(NullPointerException E)
						{
							
							// Failures are reported through MyApplication instead of crashing the
							// main thread.
							MyApplication.getInstance().trackException(E);
							E.printStackTrace();
							
						}
						catch(Exception etc)
						{
							MyApplication.getInstance().trackException(etc);
						}

					}
					
				}

			};
			// call Json Parsing method
			if (Constants.ClmBankDetails.equals("")) {

				// An empty string means there is no data, so jsonParsing is skipped and
				// bankDetails stays null; the alert cannot be cancelled and closes only through
				// its OK button, which does nothing else.
				AlertDialog alertDialog = new AlertDialog.Builder(ClmBankDetails.this).create();
        		alertDialog.setTitle("Alert");
				alertDialog.setCancelable(false);
				alertDialog.setMessage("Something went wrong.Please try Again Later");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        });

		        alertDialog.show();
			}
			else
			{
				// Parsing runs synchronously inside onCreate; the handler message is only
				// processed after onCreate returns.
				jsonParsing(Constants.ClmBankDetails);
			}
	        // The listener is registered in both branches, but without an adapter the list has no
	        // rows to tap.
	        this.bankList.setOnItemClickListener(this);
	}
	
	/**
	 * Parses the bank details JSON into the list and shows an alert when it is empty.
	 * */
	public void jsonParsing(String result) {
		try {

			// The input must be an object holding an array under "GT"; bad JSON or a missing key
			// throws, and the catch at the end swallows it, so no list and no alert appear.
			JSONObject json_data = new JSONObject(result);

			JSONArray jArray = json_data.getJSONArray("GT");
			recordCount = jArray.length();

			// A new list is built only for a non-empty array, so an earlier list is replaced only
			// when new records exist.
			if(jArray.length()!=0){
			bankDetails = new ArrayList<>();
			
			DecimalFormat df=new DecimalFormat("0.00");

			for (int i = 0; i < jArray.length(); i++) {

				ClmBankDetailsGetSet bankDetail = new ClmBankDetailsGetSet();
				JSONObject jsonobject1 = jArray.getJSONObject(i);
				
				// A value is kept only when the key exists, its trimmed text is non-empty, and it
				// is not the text "null", which org.json returns for a JSON null; otherwise a
				// single space is stored. For example, " HDFC0 " becomes "HDFC0", while "  " or
				// null becomes " ". The same test is repeated for each field below.
				if(jsonobject1.has(NODE_CBANKCODE) && !jsonobject1.getString(NODE_CBANKCODE).trim().equals("") && !jsonobject1.getString(NODE_CBANKCODE).equals("null") && !jsonobject1.getString(NODE_CBANKCODE).equals(null))
				{
					bankDetail.set_bankCode(jsonobject1.getString(NODE_CBANKCODE).trim());
				}
				else
				{
					bankDetail.set_bankCode(" ");
				}
				
				if(jsonobject1.has(NODE_CBANKNAME) && !jsonobject1.getString(NODE_CBANKNAME).trim().equals("") && !jsonobject1.getString(NODE_CBANKNAME).equals("null") && !jsonobject1.getString(NODE_CBANKNAME).equals(null))
				{
					bankDetail.set_bankName(jsonobject1.getString(NODE_CBANKNAME).trim());
				}
				else
				{
					bankDetail.set_bankName(" ");
				}
				
				if(jsonobject1.has(NODE_CACCOUNTNUMBER) && !jsonobject1.getString(NODE_CACCOUNTNUMBER).trim().equals("") && !jsonobject1.getString(NODE_CACCOUNTNUMBER).equals("null") && !jsonobject1.getString(NODE_CACCOUNTNUMBER).equals(null))
				{
					bankDetail.set_accNo(jsonobject1.getString(NODE_CACCOUNTNUMBER).trim());
				}
				else
				{
					bankDetail.set_accNo(" ");
				}
				
				if(jsonobject1.has(NODE_CBANKACCOUNTTYPE) && !jsonobject1.getString(NODE_CBANKACCOUNTTYPE).trim().equals("") && !jsonobject1.getString(NODE_CBANKACCOUNTTYPE).equals("null") && !jsonobject1.getString(NODE_CBANKACCOUNTTYPE).equals(null))
				{
					bankDetail.set_accType(jsonobject1.getString(NODE_CBANKACCOUNTTYPE).trim());
				}
				else
				{
					bankDetail.set_accType(" ");
				}
				
				if(jsonobject1.has(NODE_CIFSICODE) && !jsonobject1.getString(NODE_CIFSICODE).trim().equals("") && !jsonobject1.getString(NODE_CIFSICODE).equals("null") && !jsonobject1.getString(NODE_CIFSICODE).equals(null))
				{
					bankDetail.set_ifscCode(jsonobject1.getString(NODE_CIFSICODE).trim());
				}
				else
				{
					bankDetail.set_ifscCode(" ");
				}
				
				if(jsonobject1.has(NODE_CDEFAULT) && !jsonobject1.getString(NODE_CDEFAULT).trim().equals("") && !jsonobject1.getString(NODE_CDEFAULT).equals("null") && !jsonobject1.getString(NODE_CDEFAULT).equals(null))
				{
					bankDetail.set_default(jsonobject1.getString(NODE_CDEFAULT).trim());
				}
				else
				{
					bankDetail.set_default(" ");
				}
				
				if(jsonobject1.has(NODE_CPOWEROFATTORNEY) && !jsonobject1.getString(NODE_CPOWEROFATTORNEY).trim().equals("") && !jsonobject1.getString(NODE_CPOWEROFATTORNEY).equals("null") && !jsonobject1.getString(NODE_CPOWEROFATTORNEY).equals(null))
				{
					bankDetail.set_poa(jsonobject1.getString(NODE_CPOWEROFATTORNEY).trim());
				}
				else
				{
					bankDetail.set_poa(" ");
				}
				
				if(jsonobject1.has(NODE_CNACHNO) && !jsonobject1.getString(NODE_CNACHNO).trim().equals("") && !jsonobject1.getString(NODE_CNACHNO).equals("null") && !jsonobject1.getString(NODE_CNACHNO).equals(null))
				{
					bankDetail.set_nachNO(jsonobject1.getString(NODE_CNACHNO).trim());
				}
				else
				{
					bankDetail.set_nachNO(" ");
				}
				
				if(jsonobject1.has(NODE_CCHEQUEPRINTNAME) && !jsonobject1.getString(NODE_CCHEQUEPRINTNAME).trim().equals("") && !jsonobject1.getString(NODE_CCHEQUEPRINTNAME).equals("null") && !jsonobject1.getString(NODE_CCHEQUEPRINTNAME).equals(null))
				{
					bankDetail.set_chequeprintName(jsonobject1.getString(NODE_CCHEQUEPRINTNAME).trim());
				}
				else
				{
					bankDetail.set_chequeprintName(" ");
				}
				
				if(jsonobject1.has(NODE_MICRCODE) && !jsonobject1.getString(NODE_MICRCODE).trim().equals("") && !jsonobject1.getString(NODE_MICRCODE).equals("null") && !jsonobject1.getString(NODE_MICRCODE).equals(null))
				{
					bankDetail.set_micrcode(jsonobject1.getString(NODE_MICRCODE).trim());
				}
				else
				{
					bankDetail.set_micrcode(" ");
				}
				
				// Records are appended in array order, so list index i holds "GT" entry i.
				bankDetails.add(bankDetail);
			}

			// Queued after the loop finishes, so the handler never binds a partly built list.
			handler.sendEmptyMessage(1);
			}
			else
			{
				// This local Handler hides the field and posts to the main looper's queue.
				Handler handler=new Handler(Looper.getMainLooper());
				// The alert runs at least 50 ms later from the main queue, after onCreate has
				// returned.
				handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try
					{					
					// Any failure while building or showing the alert is silently ignored.
					AlertDialog dialog = new AlertDialog.Builder(ClmBankDetails.this).create();
    			    dialog.setTitle("Alert");
    			    dialog.setCancelable(false);
    				dialog.setMessage("No Record Found");
    				dialog.setIcon(R.drawable.spam);
					 dialog.setButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					dialog.show();
					}
					catch(Exception e)
					{
						
					}
				}
				}, 50);
			}
	}
		catch (Exception ex) {
			// Any parse failure ends here without feedback, leaving the list empty.
			ex.getMessage();
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		try
		{
			// A new cancelable, untitled dialog is built on every tap, using the Theme_Dialog
			// style.
			final Dialog dialog = new Dialog(ClmBankDetails.this, R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			
			dialog.setContentView(R.layout.popup_clmbankdetails);
			
			 TextView lblBankCode=(TextView)dialog.findViewById(R.id.lblBankcode);
			 TextView lblAccno=(TextView)dialog.findViewById(R.id.lblAccNo);
			 TextView lblIfcCode=(TextView)dialog.findViewById(R.id.lblIFCCode);
			 TextView lblbankName=(TextView)dialog.findViewById(R.id.lblbankName);
			 TextView lblaccountType=(TextView)dialog.findViewById(R.id.lblAccType);
			 TextView lblDefault=(TextView)dialog.findViewById(R.id.txtdefault);
			 TextView lblPoa=(TextView)dialog.findViewById(R.id.txtpoa);
			 TextView lblnachNO=(TextView)dialog.findViewById(R.id.txtnachno);
			 TextView lblmicrcode=(TextView)dialog.findViewById(R.id.txtmicrcode);
			 TextView lblchequePrint=(TextView)dialog.findViewById(R.id.txtprintName);
			 
			 // Relies on bankDetails being in the same order as the adapter's rows; if it is null,
			 // the catch below swallows the error and no popup appears.
			 ClmBankDetailsGetSet getset=bankDetails.get(position);
			 // Marks the tapped row as selected in the adapter.
			 adapter.setSelectedIndex(position);
				
			 lblBankCode.setText(getset.get_bankCode());
			 lblAccno.setText(getset.get_accNo());
			 lblIfcCode.setText(getset.get_ifscCode());
			 lblbankName.setText(getset.get_bankName());
			 lblaccountType.setText(getset.get_accType());
			 // The first five fields are shown as stored, and these last five get a " : " prefix,
			 // so a missing value shows as " :  ".
			 lblDefault.setText(" : "+getset.get_default());
			 lblPoa.setText(" : "+getset.get_poa());
			 lblnachNO.setText(" : "+getset.get_nachNO());
			 lblmicrcode.setText(" : "+getset.get_micrcode());
			 lblchequePrint.setText(" : "+getset.get_chequeprintName());
			 
			dialog.show();
			
		}
		catch(Exception et)
		{
		
			// Exceptions from the lookup or the view setup are swallowed, so the tap just shows
			// nothing.
			et.getMessage();
		}
		
	}	
}
