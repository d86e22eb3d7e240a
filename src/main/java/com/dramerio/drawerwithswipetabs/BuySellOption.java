package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdpBuySell;
import com.dramerio.CustAdapter.CustAdpRefresh;
import com.dramerio.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class BuySellOption extends AppCompatActivity implements View.OnClickListener {
	Spinner scrip_names_spinner;
	Button refresh_data, save_data;
	/**
	 * Map keys shared by the parsers, the spinner listener and the save path. Each value equals
	 * the JSON field name that JsonParsingRefresh or JsonParsingScripDetails reads and stores
	 * under the same text, so the parsed maps can be looked up with these constants.
	 */
	public static String OFFERQTY="NSTKPICKUP";
	public static String REQUESTEDQTY="NREQUESTEDQTY";
	public static String CLIENTCODE="CCLIENTCODE";
	public static String SCRIPCODE="CSCRIPCODE";
	public static String DPID="CDPID";
	public static String DPCODE="CDPCODE";
	public static String ISINCODE="CISINCODE";
	public static String BRANCHCODE="CBRANCHCODE";
	public static String CSTATUS="CSTATUS";
	public static String STOCKAVL="NSTKAVAILABLE";
	public static String DATE="DRECORDDATE";
	public static String SCRIPCODEDETAIL="OOWNCODE";
	public static String  SCRIPNAMEDETAIL="FIBSACCT";
	static ListView refreshlist;
	LinearLayout LinTenderOfferLbl;
	ProgressBar progressbar_buyselloption;
	/**
	 * Both handlers are created in onCreate on the main thread, so messages sent by the two JSON
	 * parsers from worker threads are handled where views may be touched. Message 0 means rows
	 * were parsed; any other value takes the empty-result path.
	 */
	Handler mHandlerlistofScripDetails, mHandlerRefreshdata;
	/**
	 * Filled by JsonParsingScripDetails. A spinner position indexes straight into this list, so it
	 * must stay in the same order as the adapter built from it.
	 */
	ArrayList<HashMap<String, String>> lcScripDetailsListData;
	CustAdpBuySell AdpScripDetails;
	CustAdpRefresh AdprefreshData;
	PropertyInfo[] propertyArray;
	HashMap<String, String> mapScripDetails=new HashMap<String, String>();
	HashMap<String, String>  mapRefreshdata=new HashMap<String, String>();
	/**
	 * Rows for the selected scrip from the last refresh. JsonParsingRefresh replaces it with a new
	 * list, and the save path reads the row at Constants.RowValue from it.
	 */
	ArrayList<HashMap<String, String>> lcRefreshDataListData=new ArrayList<HashMap<String, String>>();
	/**
	 * Set to "refreshdata" or "savedata" just before Service is called. Responsecheck reads it to
	 * decide how to read the reply, and only the refresh branch clears it.
	 */
	String todo_Operation="";
	String savevalues;
	SimpleDateFormat dateFormat;
	Date Convertdate;
	ImageView userProfileManager;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_sell_option);

		// SOFT_INPUT_ADJUST_PAN pans the window rather than resizing it when the soft keyboard
		// opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		scrip_names_spinner=(Spinner)findViewById(R.id.listScripNames);
		refreshlist=(ListView)findViewById(R.id.refreshlist);
		refresh_data=(Button)findViewById(R.id.btnrefreshdata);

		save_data=(Button)findViewById(R.id.saveData);
		progressbar_buyselloption=(ProgressBar)findViewById(R.id.pbBuySell);
		LinTenderOfferLbl=(LinearLayout)findViewById(R.id.tenderLabels);

		userProfileManager = findViewById(R.id.userPro);
		refresh_data.setOnClickListener(this);
		save_data.setOnClickListener(this);

		// Everything starts disabled, with the progress bar showing, until the scrip list arrives.
		// Message 0 of mHandlerlistofScripDetails enables refresh and the spinner, while save
		// stays disabled until a refresh succeeds.
		progressbar_buyselloption.setVisibility(View.VISIBLE);
		refresh_data.setEnabled(false);
		save_data.setEnabled(false);
		scrip_names_spinner.setEnabled(false);

		userProfileManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup first inflates user_profile, but onPrepareOptionsMenu then clears it
				// and inflates it again so it can set the greeting title on the user info item.
				PopupMenu popup = new PopupMenu(BuySellOption.this,v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile,popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});

		refreshlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		/* list of Scrip Details Message handler */
		mHandlerlistofScripDetails = new Handler() 
		{
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message msg) 
			{
				try {
					// Message 0 is sent only after at least one scrip was parsed, so the adapter
					// here never starts empty. Message 1 means the GT array was empty; it shows a
					// dialog whose OK hides the save button, and refresh and the spinner stay
					// disabled on that path.
					if (msg.what==0)
					{
						AdpScripDetails=new CustAdpBuySell(BuySellOption.this, lcScripDetailsListData);
						scrip_names_spinner.setAdapter(AdpScripDetails);
						progressbar_buyselloption.setVisibility(View.INVISIBLE);
						refresh_data.setEnabled(true);
						scrip_names_spinner.setEnabled(true);
					}
					else
					{
						progressbar_buyselloption.setVisibility(View.INVISIBLE);
						AlertDialog alertDialog = new AlertDialog.Builder(BuySellOption.this).create();
						alertDialog.setTitle("Alert Dialog");
						alertDialog.setMessage("No Scrip details does not exist for Offer for Buy / Takeover or De-Listing");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								save_data.setVisibility(View.GONE);
							}});
						alertDialog.show();
					}
				} 
				catch (Exception e) 
				{
					// If building the adapter throws, the error is tracked and a toast is posted
					// 10 ms later; the controls are not re-enabled here.
					MyApplication.getInstance().trackException(e);
					Handler progressHandler = new Handler(Looper.getMainLooper());
					progressHandler.postDelayed(new Runnable() {

						public void run() 
						{
							Toast.makeText(BuySellOption.this, "Exception 1", Toast.LENGTH_SHORT).show();
							progressbar_buyselloption.setVisibility(View.INVISIBLE);
							save_data.setVisibility(View.GONE);
						}
					}, 10);
				}
			}
		};	
		/* list of Scrip Details Spinner */
		scrip_names_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> spinneradapter, View view,int position, long arg3) {
				// Spinner positions match list indices because the adapter was built from
				// lcScripDetailsListData. The refresh request and the save string later read the
				// code, record date and name copied into Constants here, so a refresh always uses
				// the entry selected last.
				mapScripDetails = lcScripDetailsListData.get(position);
				Constants.ScripDetail=mapScripDetails.get(SCRIPCODEDETAIL);
				Constants.ScripDate=mapScripDetails.get(DATE);
				Constants.ScripName=mapScripDetails.get(SCRIPNAMEDETAIL);
				// Changing scrip hides the save button and labels and drops the rows of the
				// previous refresh, so rows from another scrip are no longer shown and cannot be
				// saved.
				save_data.setVisibility(View.GONE);
				LinTenderOfferLbl.setVisibility(View.GONE);
				if(lcRefreshDataListData.size()!=0)
				{
					lcRefreshDataListData.clear();
					refreshlist.setAdapter(null);				
					AdpScripDetails.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		/*Refresh Data Message handler*/
		mHandlerRefreshdata = new Handler() 
		{
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message msg) 
			{
				// Message 0 arrives after JsonParsingRefresh has replaced lcRefreshDataListData,
				// so the new adapter is built on the fresh list. This is the only place that makes
				// the save button visible.
				if (msg.what==0) 
				{
					try 
					{
						LinTenderOfferLbl.setVisibility(View.VISIBLE);
						AdprefreshData=new CustAdpRefresh(BuySellOption.this, lcRefreshDataListData);
						refreshlist.setAdapter(AdprefreshData);
						progressbar_buyselloption.setVisibility(View.INVISIBLE);
						save_data.setVisibility(View.VISIBLE);
						save_data.setEnabled(true);
						refresh_data.setEnabled(true);
						scrip_names_spinner.setEnabled(true);

					} 
					catch (Exception e) 
					{
						MyApplication.getInstance().trackException(e);
						Handler progressHandler = new Handler(Looper.getMainLooper());
						progressHandler.postDelayed(new Runnable() {
							public void run() 
							{
								progressbar_buyselloption.setVisibility(View.INVISIBLE);
							}
						}, 10);
					}

				}
				else 
				{
					// Message 1 shows "No Records Found". Its OK button re-enables nothing, so
					// refresh and the spinner stay as the caller left them.
					progressbar_buyselloption.setVisibility(View.INVISIBLE);
					AlertDialog alertDialog = new AlertDialog.Builder(BuySellOption.this).create();
					alertDialog.setTitle("Alert Dialog");
					alertDialog.setMessage("No Records Found");
					alertDialog.setIcon(R.drawable.spam);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}});
					alertDialog.show();
				}

			}
		};
		
		// The scrip list is read from Constants.ConBuySell, not fetched here. Parsing still runs
		// off the main thread and reports back through mHandlerlistofScripDetails.
		new Thread(new Runnable() {

			@Override
			public void run() 
			{

				JsonParsingScripDetails(Constants.ConBuySell);

			}
		}).start();

	}
	
	
	/*--------- Menu part Start  -----------*/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Adds both menu_main and user_profile to the options menu. onPrepareOptionsMenu, which
		// the framework calls before the menu is shown, clears it and keeps only user_profile.
		MenuInflater inflater1 = getMenuInflater();
		inflater1.inflate(R.menu.menu_main, menu);
		inflater1.inflate(R.menu.user_profile, menu);
		return true;
	}
	
	
	/*---- Showing dialog which have a option Menus and Logout ----*/
	public void showPopup(View v) 
	{
		// Uses the platform PopupMenu, unlike the androidx one on the profile icon. Items are
		// inflated from menu_main and then filtered by onPrepareOptionsMenu2 before the popup
		// shows.
		android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
		popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() 
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				// menuss returns to LDMenus. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
				// an LDMenus that is already in the task instead of stacking a new copy on top.
				if(item.getItemId()==R.id.menuss)
				{
					Intent intent=new Intent(BuySellOption.this, LDMenus.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else if(item.getItemId()==R.id.logout)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(BuySellOption.this).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Are you sure you want to logout ?");
					alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {}});
					// YES wipes the MyPass preferences, resets the shared user name and
					// Constants.StrChangeandForgetPassowrd, and opens the login screen with
					// NEW_TASK and CLEAR_TASK, so no earlier screen stays on the back stack. NO
					// only closes the dialog, which cannot be cancelled any other way.
					alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							SharedPreferences lobjPref;
							lobjPref = getSharedPreferences("MyPass", Context.MODE_PRIVATE);
							lobjPref.edit().clear().commit();
							Constants.UserName = "Welcome Guest";
							Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
							Toast.makeText(BuySellOption.this, "Logout successfully", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(BuySellOption.this, New_LD_Login_Screen.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}});
					alertDialog.show();
				}
				return false;
			}
		});
		popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
		onPrepareOptionsMenu2(popup.getMenu());
		popup.show();
	}

	@Override
	public void onClick(View v) 
	{
		// Both buttons share this listener, and the view id picks the branch.
		switch(v.getId()){
		case R.id.btnrefreshdata:
			// Resets the shared row index and pickup value, so a save after this refresh defaults
			// to row 0 with an empty pickup value. All controls stay locked until Responsecheck or
			// an error path re-enables them.
			todo_Operation="refreshdata";
			Constants.RowValue=0;
			Constants.PickupValue="";
			refresh_data.setEnabled(false);
			scrip_names_spinner.setEnabled(false);
			save_data.setEnabled(false);
			save_data.setVisibility(View.GONE);
			LinTenderOfferLbl.setVisibility(View.GONE);
			progressbar_buyselloption.setVisibility(View.VISIBLE);
			
			if(lcRefreshDataListData.size()!=0)
			{
				lcRefreshDataListData.clear();
				refreshlist.setAdapter(null);				
				AdpScripDetails.notifyDataSetChanged();
			}
			
			progressbar_buyselloption.setVisibility(View.VISIBLE);
			
			// Request properties for getOfferForBuyMktInst, in the order the service receives
			// them. The scrip code and date come from the spinner selection stored in Constants.
			propertyArray = new PropertyInfo[8];
			
			propertyArray[0] = new PropertyInfo();
			propertyArray[1] = new PropertyInfo();
			propertyArray[2] = new PropertyInfo();
			propertyArray[3] = new PropertyInfo();
			propertyArray[4] = new PropertyInfo();
			propertyArray[5] = new PropertyInfo();
			propertyArray[6] = new PropertyInfo();
			propertyArray[7] = new PropertyInfo();
			
			propertyArray[0].setName("lcFirmNumber");
			propertyArray[0].setValue(Constants.ConLDFirmNum);
			propertyArray[1].setName("lcClientCode");
			propertyArray[1].setValue(Constants.LD_UID);
			propertyArray[2].setName("lcScripCode");
			propertyArray[2].setValue(Constants.ScripDetail);
			propertyArray[3].setName("lcPoaDate");
			propertyArray[3].setValue(Constants.ScripDate);
			propertyArray[4].setName("lcDataString");
			propertyArray[4].setValue(Constants.LD_ConStr);
			propertyArray[5].setName("lcFinancialYear");
			propertyArray[5].setValue(Constants.ConLDFinYrs);
			propertyArray[6].setName("lcBranchId");
			propertyArray[6].setValue(Constants.ConBranchId);
			propertyArray[7].setName("lcMenuName");
			propertyArray[7].setValue("Tender Offer Request");
			
			// Any value other than "Stop" lets Service pass the reply on. onBackPressed sets
			// "Stop", so a reply that arrives after the user leaves is dropped.
			Constants.Cdsltxtpar="start";
			Service("getOfferForBuyMktInst",propertyArray);
			break;
		case R.id.saveData:
			try 
			{
				// Controls are locked first. Each validation dialog's OK unlocks them again, while
				// the valid path keeps them locked until the reply is handled.
				save_data.setEnabled(false);
				refresh_data.setEnabled(false);
				scrip_names_spinner.setEnabled(false);
				
				// Hides the soft keyboard using the clicked button's window token before any
				// dialog or request starts.
				InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// Constants.RowValue picks the row. Refresh resets it to 0, and so does every
				// failed validation except the accepted-status one. If the list is empty or the
				// index is out of range, get throws and the catch below unlocks the controls after
				// 100 ms.
				mapRefreshdata = lcRefreshDataListData.get(Constants.RowValue);
				
				// Checks run in this order and the first match wins: an ACCEPTED row, an empty
				// pickup value, zero, a negative value, then a value above the row's
				// NSTKAVAILABLE. For example, with stock "100", a pickup of "150" is rejected,
				// "100" passes, and "abc" makes parseDouble throw, which lands in the catch.
				if (mapRefreshdata.get(CSTATUS).equals("ACCEPTED")) {
					AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
					aldg.setTitle("Alert");
					aldg.setCancelable(false);
					aldg.setMessage("You cannot Save Request for current DPID as your request is currently Accepted ");
					aldg.setIcon(R.drawable.spam);
					aldg.setButton("OK", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{							
							progressbar_buyselloption.setVisibility(View.INVISIBLE);
							AdprefreshData.notifyDataSetChanged();			 
							save_data.setEnabled(true);
							refresh_data.setEnabled(true);
							scrip_names_spinner.setEnabled(true);
						} 
					}); 
					aldg.show();

				}
				else if (Constants.PickupValue.equals("")) 
				{
					AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
					aldg.setTitle("Alert");
					aldg.setCancelable(false);
					aldg.setMessage("Please Select appropriate Pickup Value");
					aldg.setIcon(R.drawable.spam);
					aldg.setButton("OK", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{							
							progressbar_buyselloption.setVisibility(View.INVISIBLE);
							AdprefreshData.notifyDataSetChanged();			 
							save_data.setEnabled(true);
							refresh_data.setEnabled(true);
							scrip_names_spinner.setEnabled(true);
							Constants.RowValue=0;
						} 
					}); 
					aldg.show();
				}
				else if (Double.parseDouble(Constants.PickupValue) == 0)
				{
					AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
					aldg.setTitle("Alert");
					aldg.setCancelable(false);
					aldg.setMessage("Please Insert Appropriate Pickup Value");
					aldg.setIcon(R.drawable.spam);
					aldg.setButton("OK", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{							
							progressbar_buyselloption.setVisibility(View.INVISIBLE);
							AdprefreshData.notifyDataSetChanged();			 
							save_data.setEnabled(true);
							refresh_data.setEnabled(true);
							scrip_names_spinner.setEnabled(true);
							Constants.RowValue=0;
						} 
					}); 
					aldg.show();

				}
				else if (Double.parseDouble(Constants.PickupValue) < 0) 
				{
					AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
					aldg.setTitle("Alert");
					aldg.setCancelable(false);
					aldg.setMessage("Pickup value cannot be less than zero");
					aldg.setIcon(R.drawable.spam);
					aldg.setButton("OK", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{							

							progressbar_buyselloption.setVisibility(View.INVISIBLE);
							AdprefreshData.notifyDataSetChanged();			 
							save_data.setEnabled(true);
							refresh_data.setEnabled(true);
							scrip_names_spinner.setEnabled(true);
							Constants.RowValue=0;

						} 

					}); 

					aldg.show();
				}
				else if (Double.parseDouble(Constants.PickupValue) > Double.parseDouble(mapRefreshdata.get(STOCKAVL))) 
				{

					AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
					aldg.setTitle("Alert");
					aldg.setCancelable(false);
					aldg.setMessage("Pickup value cannot be greater than Stock Available");
					aldg.setIcon(R.drawable.spam);
					aldg.setButton("OK", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{							
							progressbar_buyselloption.setVisibility(View.INVISIBLE);
							AdprefreshData.notifyDataSetChanged();			 
							save_data.setEnabled(true);
							refresh_data.setEnabled(true);
							scrip_names_spinner.setEnabled(true);
							Constants.RowValue=0;
						} 

					}); 
					aldg.show();
				}
				else
				{
					todo_Operation="savedata";
					progressbar_buyselloption.setVisibility(View.VISIBLE);
					
					savevalues="";
										
					// Eleven fields joined by "~" in a fixed order: CLIENTCODE, SCRIPCODE, DPCODE,
					// DPID, ISINCODE, the selected scrip name, BRANCHCODE, STOCKAVL, REQUESTEDQTY,
					// the pickup value and CSTATUS. For stock 100, requested 0 and pickup 40, the
					// middle reads "~100~0~40~".
					savevalues=mapRefreshdata.get(CLIENTCODE)+"~"+
							mapRefreshdata.get(SCRIPCODE)+"~"+
							mapRefreshdata.get(DPCODE)+"~"+
							mapRefreshdata.get(DPID)+"~"+
							mapRefreshdata.get(ISINCODE)+"~"+
							Constants.ScripName+"~"+
							mapRefreshdata.get(BRANCHCODE)+"~"+
							mapRefreshdata.get(STOCKAVL)+"~"+
							mapRefreshdata.get(REQUESTEDQTY)+"~"+
							Constants.PickupValue+"~"+
							mapRefreshdata.get(CSTATUS); 

					
					
					// Save request properties. Unlike refresh, lcPoaDate carries
					// Constants.ConTodayDate, and the joined row goes in lcData.
					propertyArray = new PropertyInfo[8];
					propertyArray[0] = new PropertyInfo();
					propertyArray[1] = new PropertyInfo();
					propertyArray[2] = new PropertyInfo();
					propertyArray[3] = new PropertyInfo();
					propertyArray[4] = new PropertyInfo();
					propertyArray[5] = new PropertyInfo();
					propertyArray[6] = new PropertyInfo();
					propertyArray[7] = new PropertyInfo();
					propertyArray[0].setName("lcFirmNumber");
					propertyArray[0].setValue(Constants.ConLDFirmNum);
					propertyArray[1].setName("lcClientCode");
					propertyArray[1].setValue(Constants.LD_UID);
					propertyArray[2].setName("lcPoaDate");
					propertyArray[2].setValue(Constants.ConTodayDate);
					propertyArray[3].setName("lcMenuName");
					propertyArray[3].setValue("Tender Offer Request");
					propertyArray[4].setName("lcDataString");
					propertyArray[4].setValue(Constants.LD_ConStr);
					propertyArray[5].setName("lcFinancialYear");
					propertyArray[5].setValue(Constants.ConLDFinYrs);
					propertyArray[6].setName("lcBranchId");
					propertyArray[6].setValue(Constants.ConBranchId);
					propertyArray[7].setName("lcData");
					propertyArray[7].setValue(savevalues);

					Constants.Cdsltxtpar="Start";
					Service("setOfferForBuyMktInst", propertyArray);

				}
			} 
			catch (Exception e) 
			{
				// Reached when the row index is out of range, a row lacks a key, or a pickup or
				// stock value fails to parse. The controls are unlocked 100 ms later on the main
				// thread.
				MyApplication.getInstance().trackException(e);
				Handler progressHandler = new Handler(Looper.getMainLooper());
				progressHandler.postDelayed(new Runnable() {
					public void run() 
					{
						progressbar_buyselloption.setVisibility(View.INVISIBLE);
						save_data.setEnabled(true);
						refresh_data.setEnabled(true);
						scrip_names_spinner.setEnabled(true);
					}
				}, 100);
				
			}

			break;
		}
	}

	/*--------------- Responsecheck Service for Saving Data and Refresh Data -------------*/	
	
	@SuppressWarnings("unused")
	public void Service(final String lcWebService, final PropertyInfo[] propertyInfos) {
		// Runs the blocking web call on a new thread for each request, so the caller returns at
		// once. Failures on that thread are tracked, and the controls are re-enabled through the
		// main looper after 100 ms, because views may not be touched from the worker.
		try {
			Thread lcThreadServer = new Thread(new Runnable() {
				@Override
				public void run() {
					String lcResponsetext = null;
					try {
						lcResponsetext = AndroidUtils
								.callWebService(lcWebService, propertyInfos	);
						// Checked after the call returns, so a "Stop" set by onBackPressed while
						// the request was in flight suppresses all handling of the reply.
						if (!Constants.Cdsltxtpar.equals("Stop")) {
							Responsecheck(lcResponsetext);
						}
					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						Handler progressHandler = new Handler(Looper.getMainLooper());
						progressHandler.postDelayed(new Runnable() {
							public void run()
							{
								progressbar_buyselloption.setVisibility(View.INVISIBLE);
								refresh_data.setEnabled(true);
								scrip_names_spinner.setEnabled(true);
								save_data.setEnabled(true);
							}
						}, 100);											
					}
				}
			});
			lcThreadServer.start();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			Handler progressHandler = new Handler(Looper.getMainLooper());
			progressHandler.postDelayed(new Runnable() {
				public void run()
				{
					progressbar_buyselloption.setVisibility(View.INVISIBLE);
					refresh_data.setEnabled(true);
					scrip_names_spinner.setEnabled(true);
					save_data.setEnabled(true);
				}
			}, 100);
		}
	}
	

	/**
	 * Runs on the Service worker thread, so each branch posts its dialog to the main looper. A
	 * null response throws on trim and falls to the outer catch.
	 */
	private void Responsecheck(String response) {
		String response1 = response;
		try 
		{
			// Connection failures are recognised only by these exact texts, an empty reply, or the
			// hostname phrase. Their dialog appears after 1 s, and its OK unlocks all controls.
			if (response1.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")||response1.trim().equals("") || response1.trim().equals("java.net.SocketTimeoutException") || response1.trim().contains("No address associated with hostname") ) 
			{
				Handler progressHandler = new Handler(Looper.getMainLooper());
				progressHandler.postDelayed(new Runnable() {
					public void run()
					{
						try 
						{
							AlertDialog alertDialog = new AlertDialog.Builder(BuySellOption.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("Could not Connect to Server please try Later");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									progressbar_buyselloption.setVisibility(View.INVISIBLE);
									refresh_data.setEnabled(true);
									scrip_names_spinner.setEnabled(true);
									save_data.setEnabled(true);
								}
							});
							alertDialog.show();
						} 
						catch (Exception e) 
						{
							MyApplication.getInstance().trackException(e);
							refresh_data.setEnabled(true);
							scrip_names_spinner.setEnabled(true);
							save_data.setEnabled(true);
						}

					}
				}, 1000);

			}
			else 
			{
				if (todo_Operation.equals("refreshdata")) 
				{
					todo_Operation="";
					// A reply starting with "01~" carries a message in its second field. Splitting
					// with limit -1 keeps empty trailing fields, so "01~" alone yields ["01", ""]
					// and shows an empty message instead of failing.
					if (response1.startsWith("01~")) 
					{

						try
						{
							final String[] parts = response1.split("\\~",-1);
							Handler progressHandler = new Handler(Looper.getMainLooper());
							progressHandler.postDelayed(new Runnable() {
								public void run() 
								{
									try 
									{
										AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
										aldg.setTitle("Alert");
										aldg.setCancelable(false);
										aldg.setMessage(parts[1]);
										aldg.setIcon(R.drawable.spam);
										aldg.setButton("OK", new DialogInterface.OnClickListener() {	
											@Override
											public void onClick(DialogInterface dialog, int which)
											{	
												try
												{
													progressbar_buyselloption.setVisibility(View.INVISIBLE);
													refresh_data.setEnabled(true);
													save_data.setEnabled(true);
													scrip_names_spinner.setEnabled(true);
													// Dismissing the message also clears any rows left
													// from an earlier refresh.
													if(lcRefreshDataListData.size()!=0)
													{
														lcRefreshDataListData.clear();
														refreshlist.setAdapter(null);				
														AdpScripDetails.notifyDataSetChanged();
													}
												}
												catch (Exception e) 
												{
													e.getMessage();
													refresh_data.setEnabled(true);
													scrip_names_spinner.setEnabled(true);
													save_data.setEnabled(true);
												}
											} 

										}); 
										aldg.show();
									} 
									catch (Exception e) 
									{								
										MyApplication.getInstance().trackException(e);
										refresh_data.setEnabled(true);
										scrip_names_spinner.setEnabled(true);
										save_data.setEnabled(true);
									}
								}
							}, 1000);
						} 
						catch (Exception e)
						{
							e.getMessage();
						}

					} 
					else 
					{
						// Any other refresh reply is read as a prefix, a "~", then JSON. Only the
						// text between the first and second "~" is parsed. A reply with no "~"
						// splits into one element, so index 1 throws and the outer catch handles
						// it.
						JsonParsingRefresh(response1.split("\\~",-1)[1]);
					}
				} 
				else 
				{
					// A save reply starting with "99~" shows only its second field. Any other save
					// reply is shown whole as the dialog message.
					if (response1.startsWith("99~")) 
					{
						final String[] parts = response1.split("\\~",-1);						
						Handler progressHandler = new Handler(Looper.getMainLooper());
						progressHandler.postDelayed(new Runnable() {
							public void run() 
							{								
								try
								{
									AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
									aldg.setTitle("Alert");
									aldg.setCancelable(false);
									aldg.setMessage(parts[1]);
									aldg.setIcon(R.drawable.spam);
									aldg.setButton("OK", new DialogInterface.OnClickListener() {	
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											progressbar_buyselloption.setVisibility(View.INVISIBLE);
											refresh_data.setEnabled(true);
											scrip_names_spinner.setEnabled(true);
											save_data.setEnabled(true);											
										} 

									}); 
									aldg.show();
								}
								catch (Exception e)
								{								
									MyApplication.getInstance().trackException(e);
									refresh_data.setEnabled(true);
									scrip_names_spinner.setEnabled(true);
									save_data.setEnabled(true);
								}
								

							}
						}, 1000);

					}
					else 
					{
						Handler progressHandler = new Handler(Looper.getMainLooper());
						progressHandler.postDelayed(new Runnable() {
							public void run() 
							{
								try 
								{
									AlertDialog aldg=new AlertDialog.Builder(BuySellOption.this).create();
									aldg.setTitle("Alert");
									aldg.setCancelable(false);
									aldg.setMessage(response1);
									aldg.setIcon(R.drawable.spam);
									aldg.setButton("OK", new DialogInterface.OnClickListener() {	
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											progressbar_buyselloption.setVisibility(View.INVISIBLE);
											refresh_data.setEnabled(true);
											scrip_names_spinner.setEnabled(true);
											save_data.setEnabled(true);
										} 
									}); 
									aldg.show();
								}
								catch (Exception e)
								{								
									MyApplication.getInstance().trackException(e);
									refresh_data.setEnabled(true);
									scrip_names_spinner.setEnabled(true);
									save_data.setEnabled(true);
								}
							}
						}, 1000);
					}
				}

			}
		} 
		catch (Exception e) 
		{
			// Shared fallback for parse or index errors in this method. The controls are unlocked
			// after 100 ms, and the exception text goes to AndroidUtils.showPopup.
			MyApplication.getInstance().trackException(e);
			Handler progressHandler = new Handler(Looper.getMainLooper());
			progressHandler.postDelayed(new Runnable() {
				public void run() 
				{
					progressbar_buyselloption.setVisibility(View.INVISIBLE);
					refresh_data.setEnabled(true);
					scrip_names_spinner.setEnabled(true);
					save_data.setEnabled(true);
				}
			}, 100);			
			// This runs on the worker thread; showPopup hands itself to the main thread.
			AndroidUtils.showPopup(BuySellOption.this, e.toString());
		}

	}

	/**
	 * Reused across loop iterations. Each row assigns it before use, so no date carries over from
	 * one scrip to the next.
	 */
	String formattedDate="";
	/**
	 * Expects a JSON object whose GT array holds OOWNCODE, FIBSACCT and DRECORDDATE for each
	 * entry. getString throws if a key is missing, and the catch then abandons the whole list. It
	 * runs on the thread started in onCreate and reports through mHandlerlistofScripDetails.
	 */
	public void JsonParsingScripDetails(String response) {
		try
		{
			if (response != null || response.equals("")) 
			{
				JSONObject obj1 = new JSONObject(response);
				JSONArray list = obj1.getJSONArray("GT");

				if (list.length() != 0)
				{
					lcScripDetailsListData = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < list.length(); i++)
					{
						JSONObject json_data = list.getJSONObject(i);
						
						String OWNCODE = json_data.getString("OOWNCODE").trim();
						String FIBSAACCT = json_data.getString("FIBSACCT").trim();		
						// getString returns a JSON null as the text "null". Such rows take
						// Constants.ConTodayDate as their date.
						if (json_data.getString("DRECORDDATE").equals("null"))
						{
							formattedDate=Constants.ConTodayDate;	
						}
						else
						{
							// Otherwise the first ten characters are read as yyyy-MM-dd and
							// rewritten as dd/MM/yyyy. A value shorter than ten characters, or not
							// in that form, throws and ends parsing.
							String rawdate=json_data.getString("DRECORDDATE").substring(0, 10).trim();
						
							@SuppressLint("SimpleDateFormat") SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
							Convertdate = dt1.parse(rawdate);
							dateFormat = new SimpleDateFormat("dd/MM/yyyy");
							formattedDate = dateFormat.format(Convertdate);
						}


						HashMap<String, String> maplistofScripDetails = new HashMap<String, String>();

						maplistofScripDetails.put("OOWNCODE", OWNCODE);
						maplistofScripDetails.put("FIBSACCT", FIBSAACCT);
						maplistofScripDetails.put("DRECORDDATE", formattedDate);
						lcScripDetailsListData.add(maplistofScripDetails);
					}
					// Message 0 is sent only after the loop completes, so the handler never sees a
					// partly filled list.
					mHandlerlistofScripDetails.sendEmptyMessage(0);
				} 
				else 
				{
					mHandlerlistofScripDetails.sendEmptyMessage(1);
				}
			}
		} 
		catch (Exception e) 
		{
			// On any parse error the progress bar is hidden, but refresh and the spinner stay
			// disabled, because only message 0 enables them.
			MyApplication.getInstance().trackException(e);
			Handler progressHandler = new Handler(Looper.getMainLooper());
			progressHandler.postDelayed(new Runnable() {
				public void run() 
				{
					Toast.makeText(BuySellOption.this, "Exception 1", Toast.LENGTH_SHORT).show(); 
					progressbar_buyselloption.setVisibility(View.INVISIBLE);
				}	
			}, 100);
			
		}
	}

	/*Refresh Data JSON*/

	private void JsonParsingRefresh(String response2) 
	{
		try 
		{
			// Called on the Service worker thread with the JSON part of a refresh reply. A new
			// list is built and assigned before message 0 is sent, so the handler's adapter uses
			// it. A GT array with no entries still sends 0 and shows an empty list with the save
			// button visible.
			if (response2 != null) {
				JSONObject obj1 = new JSONObject(response2);
				JSONArray list = obj1.getJSONArray("GT");
				lcRefreshDataListData = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < list.length(); i++) 
				{
					JSONObject json_data = list.getJSONObject(i);

					String CCLIENTCODE=json_data.getString("CCLIENTCODE").trim();
					String CSCRIPCODE=json_data.getString("CSCRIPCODE").trim();
					String CDPID=json_data.getString("CDPID").trim();
					String CDPCODE=json_data.getString("CDPCODE").trim();
					String CISINCODE=json_data.getString("CISINCODE").trim();
					String CBRANCHCODE=json_data.getString("CBRANCHCODE").trim();
					String CSTATUS=json_data.getString("CSTATUS").trim();
					String NSTKAVAILABLE=json_data.getString("NSTKAVAILABLE").trim();
					// Null quantities become "0", so the joined save string carries a number.
					// NSTKAVAILABLE has no such default: a null there is stored as the text
					// "null", and parseDouble rejects it on save.
					String NSTKPICKUP=json_data.getString("NSTKPICKUP").equals("null")?"0":json_data.getString("NSTKPICKUP").trim();
					String NREQUESTEDQTY=json_data.getString("NREQUESTEDQTY").trim().equals("null")?"0":json_data.getString("NREQUESTEDQTY").trim();
					
					HashMap<String, String> maplistofRefreshdata = new HashMap<String, String>();

					maplistofRefreshdata.put("CCLIENTCODE", CCLIENTCODE);
					maplistofRefreshdata.put("CSCRIPCODE", CSCRIPCODE);
					maplistofRefreshdata.put("CDPID", CDPID);
					maplistofRefreshdata.put("CDPCODE", CDPCODE);
					maplistofRefreshdata.put("CISINCODE", CISINCODE);
					maplistofRefreshdata.put("CBRANCHCODE", CBRANCHCODE);
					maplistofRefreshdata.put("CSTATUS", CSTATUS);
					maplistofRefreshdata.put("NREQUESTEDQTY", NREQUESTEDQTY);
					maplistofRefreshdata.put("NSTKAVAILABLE", NSTKAVAILABLE);
					maplistofRefreshdata.put("NSTKPICKUP", NSTKPICKUP);
					
					
					lcRefreshDataListData.add(maplistofRefreshdata);
				}
				mHandlerRefreshdata.sendEmptyMessage(0);
			} 
			else 
			{
				mHandlerRefreshdata.sendEmptyMessage(1);
			}
		} 
		catch (Exception e) 
		{
			// Parse errors unlock all controls after 100 ms. No list is shown, because the refresh
			// click already removed the adapter.
			MyApplication.getInstance().trackException(e);
			Handler progressHandler = new Handler(Looper.getMainLooper());
			progressHandler.postDelayed(new Runnable() {
				public void run() 
				{
					progressbar_buyselloption.setVisibility(View.INVISIBLE);
					refresh_data.setEnabled(true);
					scrip_names_spinner.setEnabled(true);
					save_data.setEnabled(true);
				}
			}, 100);
			
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Clears whatever the menu held, including items from onCreateOptionsMenu or the profile
		// popup's own inflate, and rebuilds it from user_profile alone.
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile,menu);
		MenuItem userInfoItem = menu.findItem(R.id.userInfo);
		// This item shows the greeting for the current user.
		userInfoItem.setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}


	public boolean onPrepareOptionsMenu2(Menu menu)
	{
		// Called only from showPopup to filter its menu. refrr is always hidden, and logout shows
		// only when Constants.IsSingleLogin is exactly "YES".
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_main,menu);
		
		MenuItem logout = menu.findItem(R.id.logout);
		MenuItem menuitemrefrr = menu.findItem(R.id.refrr);
		menuitemrefrr.setVisible(false);

		if(Constants.IsSingleLogin.equals("YES"))
		{
			logout.setVisible(true);
		}
		else
		{
			logout.setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// "Stop" makes any Service reply still in flight skip Responsecheck. The shared pickup
		// value and row index are reset, so the next visit starts from row 0 with no pickup value.
		Constants.Cdsltxtpar="Stop";
		Constants.PickupValue="";
		Constants.RowValue=0;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		finish();
	}

}
