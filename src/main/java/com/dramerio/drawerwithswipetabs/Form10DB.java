/*
 * Runs a screen where the user picks a start date, an end date and an operation code, then either
 * sends a Form 10 DB request or fetches one to view. onClick packs the shared Constants values and
 * the chosen inputs into ordered PropertyInfo arrays and passes them with a method name to
 * initiateSerViceCall. That method calls the web service on a worker thread, then hands the reply
 * string to Responsecheck. Responsecheck parses the tilde-separated reply and posts the dialogs
 * and UI resets to the main looper. The fields pendingAction and requestState are shared between
 * these steps: the first picks how a reply is read, and the second lets back navigation make the
 * worker drop a late reply.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The activity is its own click listener, so the two buttons and both date fields all go through
 * the single onClick switch.
 */
public class Form10DB extends Activity implements OnClickListener {
    
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the platform builds each
	 * dialog once per id and reuses it on later showDialog calls.
	 */
	private static final int DATE_PICKER_ID = 0;
    private static final int DATE_PICKER_ID_E = 1 ;
    /**
     * Both date fields hold text in day/month/year form with slashes; this text is trimmed and
     * sent to the server as is.
     */
    EditText startDateField;
    EditText endDateField;
    Button sendButton;
    Button viewButton;
    Spinner segmentSpinner;
    Spinner operationSpinner;
    ProgressBar  progressBar;
    String startDateText;
    String endDateText;
   
    ImageView profileImage;
	/**
	 * These calendars only seed the day, month and year fields with today's date in onCreate.
	 */
	private Calendar mCalen, mCalenE;
	/**
	 * The month values are zero-based as Calendar and DatePicker report them, and one is added
	 * only when the text is formatted.
	 */
	private int day, month, year, dayE, monthE, yearE;
    public Handler handler1 =null;
	/**
	 * Set to "send" or "view" just before each request, and read by Responsecheck to pick how the
	 * reply string is parsed.
	 */
	String pendingAction="";
	/**
	 * Set to "start" by each button press and to "stop" by onBackPressed; the worker thread skips
	 * Responsecheck when it reads "stop".
	 */
	String requestState="";
	/**
	 * These codes fill the operation spinner, and the selected one is sent verbatim as
	 * lcExchangeOperation.
	 */
	String[] operationTypes = { "N", "B", "M", "X" };

    /**
     * Builds the views, fills the date fields from Constants, wires all click handlers, and binds
     * the profile image to a popup of user options.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_form10_db);
   
      // Initialize calendar and extract current date parameters
      mCalen = Calendar.getInstance() ;
      // Month comes back zero-based, so month 0 means January; the date listeners add one before
      // showing it.
      day = mCalen.get(Calendar.DAY_OF_MONTH) ;
      month = mCalen.get(Calendar.MONTH) ;
      year = mCalen.get(Calendar.YEAR) ;
      
      mCalenE = Calendar.getInstance() ;
      dayE = mCalenE.get(Calendar.DAY_OF_MONTH) ;
      monthE= mCalenE.get(Calendar.MONTH) ;
      yearE = mCalenE.get(Calendar.YEAR);
      
      
      // The date fields are opened through onClick, which shows the matching picker dialog for
      // each one.
      startDateField = (EditText) findViewById(R.id.txtCDSLTxnStDt);
      endDateField = (EditText) findViewById(R.id.txtCDSLTxnEnDt);
      sendButton = (Button) findViewById(R.id.btnform10Send);
      viewButton = (Button) findViewById(R.id.btnform10View);
      segmentSpinner = (Spinner) findViewById(R.id.segmentselection);
      operationSpinner = (Spinner) findViewById(R.id.spnOperationtype);
      // The same spinner_item layout is used for the closed spinner and its drop-down rows.
      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Form10DB.this,
				R.layout.spinner_item, operationTypes);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
		operationSpinner.setAdapter(arrayAdapter);
        progressBar=(ProgressBar)findViewById(R.id.pbCDSLTxn);
        // MULTIPLY tints the indeterminate spinner drawable with this colour, not replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), android.graphics.PorterDuff.Mode.MULTIPLY);
        
        // These constant defaults are what gets sent if the user never opens a picker.
        startDateField.setText(Constants.ConStartDt);
        endDateField.setText(Constants.ConEndDt);
        // Register click handling for the buttons and both date fields
        sendButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);        
        // The profile image opens a popup holding the user_profile menu rather than going through
        // the options menu.
        profileImage = (ImageView) findViewById(R.id.userPro);
        
        profileImage.setOnClickListener(new OnClickListener() {		
          	@Override
          	public void onClick(View v) {
          		PopupMenu popup = new PopupMenu(Form10DB.this, v);
                popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
                // Calling onPrepareOptionsMenu on the popup's menu clears and reinflates it and
                // sets the welcome title, so the inflate just above is replaced.
                onPrepareOptionsMenu(popup.getMenu());
                popup.show();	
          	}
          });
      }

  /**
   * Also called directly with a popup's menu, so it must not rely on the options menu: it always
   * rebuilds user_profile from scratch and puts the user name into the userInfo title.
   */
  @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first keeps the items from being added twice when the same menu is prepared
        // again.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem wel_user=menu.findItem(R.id.userInfo);
        wel_user.setTitle("Welcome " +Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
  /**
   * Used only by showPopup to rebuild menu_main; the refrr item is always hidden and logout is
   * shown only when single login is active.
   */
  public boolean onPrepareOptionsMenu2(Menu menu)
	  {
	      menu.clear();
	      getMenuInflater().inflate(R.menu.menu_main, menu);
	      MenuItem logout=menu.findItem(R.id.logout);
	      MenuItem newNeat=menu.findItem(R.id.refrr);
	      newNeat.setVisible(false);
	      // The comparison is case sensitive, so only the exact text "YES" shows logout; it would
	      // throw if IsSingleLogin were null.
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
  
  
  
    /**
     * Builds the two date pickers on the first showDialog call for each id; unknown ids return
     * null.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
         case DATE_PICKER_ID:
              // open datepicker dialog, limited to the financial year start and the configured end date
              DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, year, month,day);
               // The configured end date is split on slashes as day, month, year; a value that is
               // not three numeric parts throws here.
               String endStr= Constants.ConEndDt;
               String endSplit[]=endStr.split("/",-1);
				
				int dStr=Integer.valueOf(endSplit[0]);
				int mStr=Integer.valueOf(endSplit[1]);
				int yStr=Integer.valueOf(endSplit[2]);
				// GregorianCalendar months are zero-based, so month part 3 becomes index 2 before
				// the limit is set.
				Calendar c2 = new GregorianCalendar(yStr,mStr-1,dStr);
			    // The start date cannot go past the configured end date or before the financial
			    // year start parsed just below in the same way.
			    dialog.getDatePicker().setMaxDate(c2.getTimeInMillis());
			    
			    // FinancialStartDate must also be day/month/year with slashes, just like ConEndDt.
			    String finStartDate= Constants.FinancialStartDate;
		        String finSplit[]=finStartDate.split("/",-1);
				int dStr1=Integer.valueOf(finSplit[0]);
				int mStr1=Integer.valueOf(finSplit[1]);
				int yStr1=Integer.valueOf(finSplit[2]);
				Calendar c3 = new GregorianCalendar(yStr1,mStr1-1,dStr1);
			    dialog.getDatePicker().setMinDate(c3.getTimeInMillis());
              return dialog;
              
         // The end picker has no lower limit, so nothing in this dialog stops an end date earlier
         // than the chosen start date.
         case DATE_PICKER_ID_E:
             // open datepicker dialog, limited to today
             DatePickerDialog dialogE = new DatePickerDialog(this, datePickerListenerE, yearE, monthE,dayE);
              // The upper limit is the time the dialog is built, and since the dialog is reused it
              // stays at that time.
              dialogE.getDatePicker().setMaxDate(new Date().getTime());
             return dialogE;
         }
         return null;
        }
    
    /**
     * Both menus are inflated into the same options menu; onPrepareOptionsMenu then clears it and
     * keeps only user_profile.
     */
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
    	MenuInflater  menuInflater= getMenuInflater(); 
    	menuInflater.inflate(R.menu.menu_main, menu);
    	menuInflater.inflate(R.menu.user_profile, menu);
    	return true; 
    } 
    //show the main menu items as a popup anchored to the given view
  	    public void showPopup(View v) {
  	        // Menu clicks are handled in this listener, which goes to LDMenus or asks to confirm
  	        // logout.
  	        PopupMenu popup = new PopupMenu(Form10DB.this, v);
  	        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
  				public boolean onMenuItemClick(MenuItem item) {
  					// CLEAR_TOP brings back an existing LDMenus by closing the activities above
  					// it, this one included.
  					if (item.getItemId() == R.id.menuss) {
  						Intent ll = new Intent(Form10DB.this, LDMenus.class);
  						ll.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  						startActivity(ll);
  					}
  					else if(item.getItemId() == R.id.logout)
  			    	{
  					    // The dialog cannot be cancelled, so the user has to choose one of its two
  					    // buttons.
  					    AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create(); 
  			            alertDialog.setTitle("Alert"); 
  			            alertDialog.setCancelable(false); 
  			            alertDialog.setMessage("Are you sure you want to logout ?");
  			            // The deprecated setButton fills the positive slot and setButton2 the
  			            // negative one, so NO sits in the positive position here; NO only
  			            // dismisses the dialog.
  			            alertDialog.setButton("NO", new DialogInterface.OnClickListener() 
  			            { 
  			            public void onClick(DialogInterface dialog, int which) 
  			            { 
  			            	return;
  			            } 
  			            }); 
  			            alertDialog.setButton2("YES", new DialogInterface.OnClickListener()
  			            {
  			                public void onClick(DialogInterface dialog, int which)
  			                {   
  			                // Logout wipes every stored login value in the MyPass preferences, not
  			                // just the password.
  			                SharedPreferences loginpref=getSharedPreferences("MyPass", MODE_PRIVATE);	
  			                loginpref.edit().clear().commit();
  			                // These static values are shared across screens, so resetting them
  			                // here changes what every other screen reads.
  			                Constants.UserName="Welcome Guest";
  			        		Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
  			      		    Toast.makeText(Form10DB.this, "Logout successfully", Toast.LENGTH_LONG).show();
  			      		    Intent gg=new Intent(Form10DB.this,New_LD_Login_Screen.class);
  			            	// NEW_TASK together with CLEAR_TASK starts the login screen in a fresh
  			            	// task, so back navigation cannot return to this screen.
  			            	gg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
  			            	startActivity(gg);
  			                }
  			        });
  			            alertDialog.show();

  			            }
  					// Returning false reports the click as not consumed, including for items that
  					// were acted on.
  					return false;
  				}});
  	        // onPrepareOptionsMenu2 clears this inflate and builds the menu again, then sets the
  	        // item visibility.
  	        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
  	        
  	        onPrepareOptionsMenu2(popup.getMenu());
  	        popup.show();
  	    }
     
     /**
      * Routes clicks for both buttons and both date fields; each button reads the fields fresh,
      * builds its own parameter set and starts a service call.
      */
     @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
         
         switch (v.getId()) {
         // A press shows the progress bar and marks the request as active before the background
         // call starts.
         case R.id.btnform10Send:
      	   pendingAction="send";
   		   requestState="start";
   	       progressBar.setVisibility(View.VISIBLE);
   		   // The text is read from the views again by id, so whatever the picker or user left in
   		   // the fields is sent.
   		   startDateText=((EditText)findViewById(R.id.txtCDSLTxnStDt)).getText().toString().trim();
        	endDateText=((EditText)findViewById(R.id.txtCDSLTxnEnDt)).getText().toString().trim();
        	String ExchangeOperationValue=operationSpinner.getSelectedItem().toString().trim();
         // LinkedHashMap keeps insertion order, so the PropertyInfo array below lists parameters
         // in exactly the order they were put.
         LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

            // The length must equal the number of put calls (11 here); another key without a
            // larger array throws ArrayIndexOutOfBoundsException inside the loop.
            PropertyInfo[] pinfos = new PropertyInfo[11];

            hashMap.put("lcFirmNumber", Constants.ConLDFirmNum);
            hashMap.put("lcFinancialYear", Constants.ConLDFinYrs);
            hashMap.put("lcBranchId", Constants.ConBranchId);
            hashMap.put("lcClientcode", Constants.LD_UID);
            hashMap.put("lcLoginDate", Constants.ConTodayDate);
            hashMap.put("lcStartDate", startDateText);
            hashMap.put("lcEndDate", endDateText);
            hashMap.put("lcExchangeOperation", ExchangeOperationValue);
            hashMap.put("lcDataString", Constants.LD_ConStr);
            hashMap.put("lcFileName", Constants.Filename);
            hashMap.put("lcMenuName", "Form10DB");

            // Each key and value pair becomes one named PropertyInfo at the next free index.
            int i = 0;
            for (String key : hashMap.keySet()) {
                PropertyInfo pi = new PropertyInfo();
                pi.setName(key);
                pi.setValue(hashMap.get(key));
                pinfos[i++] = pi;
            }
            // The method name is passed separately from the parameters to
            // AndroidUtils.callWebService.
            String mMethodName = "sendForm10DB";
            initiateSerViceCall(mMethodName, pinfos);
            break;
            
         // The view request sends the same data as send except lcFileName, so it uses a ten-slot
         // array.
         case R.id.btnform10View:
	          pendingAction="view";
     		   requestState="start";
     	       progressBar.setVisibility(View.VISIBLE);
     		   startDateText=((EditText)findViewById(R.id.txtCDSLTxnStDt)).getText().toString().trim();
          	endDateText=((EditText)findViewById(R.id.txtCDSLTxnEnDt)).getText().toString().trim();
          	String ExOperationValue=operationSpinner.getSelectedItem().toString().trim();
           LinkedHashMap<String, Object> hashMap0 = new LinkedHashMap<>();

              PropertyInfo[] pinfos0 = new PropertyInfo[10];

              hashMap0.put("lcFirmNumber", Constants.ConLDFirmNum);
              hashMap0.put("lcFinancialYear", Constants.ConLDFinYrs);
              hashMap0.put("lcBranchId", Constants.ConBranchId);
              hashMap0.put("lcClientcode", Constants.LD_UID);
              hashMap0.put("lcLoginDate", Constants.ConTodayDate);
              // These two keys are spelled lcStartdate and lcEnddate, differing in case from the
              // send request, and are passed on exactly as written.
              hashMap0.put("lcStartdate", startDateText);
              hashMap0.put("lcEnddate", endDateText);
              hashMap0.put("lcExchangeOperation", ExOperationValue);
              hashMap0.put("lcDataString", Constants.LD_ConStr);
              hashMap0.put("lcMenuName", "Form10DB");

              int j = 0;
              for (String key : hashMap0.keySet()) {
                  PropertyInfo pi = new PropertyInfo();
                  pi.setName(key);
                  pi.setValue(hashMap0.get(key));
                  pinfos0[j++] = pi;
              }
              // The reply to this call is read as a file name in Responsecheck whenever it does
              // not start with 01~.
              String mMethodName0 = "getForm10DBDetails";
              initiateSerViceCall(mMethodName0, pinfos0);
              break;
         
         // Date fields do not open a keyboard path here; a click shows the picker dialog for that
         // field.
         case R.id.txtCDSLTxnStDt: 
        	 showDialog(DATE_PICKER_ID); 
             break;
        
        case R.id.txtCDSLTxnEnDt: 
       	    showDialog(DATE_PICKER_ID_E); 
            break;
         }
     }
    
    /**
     * Stores the picked start date and writes it to the start field as dd/MM/yyyy with zero
     * padding.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = 
    new DatePickerDialog.OnDateSetListener() {     
        // when a date is set in the dialog, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            // These fields are what the start dialog was built from; a later pick is kept by the
            // reused dialog itself.
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
           String Month="",Day="";
            // Both branches pad the day the same way and differ only in month padding; day 5 with
            // month index 2 gives 05/03/ followed by the year.
            if((month+1)<10)
  		      
  		      {
  		       Month="0"+Integer.toString(month+1);
  		       
  		       if(day<10)
  		       {
  		    	   Day="0"+Integer.toString(day);
  		    	  
  		       }
  		       else
  		    	   Day=Integer.toString(day);
  		       
  		       startDateField.setText(Day + "/" + Month + "/" + year);
  		      
  		      }
  		      else
  		      {
  		      // Months 10 to 12 already have two digits, so index 9 becomes just "10".
  		      Month=""+(month+1);
  		     
  		      if(day<10)
  		       {
  		    	   Day="0"+Integer.toString(day);
  		    	 
  		       }
  		       else
  		    	   Day=Integer.toString(day);
  		       startDateField.setText(Day + "/" + Month + "/" + year);  
  		      
  		      }
            
            // Moving focus to the end field makes it the next field to fill, but it does not open
            // the end picker.
            endDateField.requestFocus();
        }
    };
    
    /**
     * Same formatting as the start listener, applied to the end field and to the E fields.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerE = 
    new DatePickerDialog.OnDateSetListener() {     
        // when a date is set in the dialog, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            // Only the end field text is what gets sent; these fields just mirror the last pick.
            yearE  = selectedYear;
            monthE = selectedMonth;
            dayE   = selectedDay;
           String Month,Day="";
            if((monthE+1)<10)
  		      
  		      {
  		       Month="0"+Integer.toString(monthE+1);
  		       
  		       if(dayE<10)
  		       {
  		    	   Day="0"+Integer.toString(dayE);
  		    	  
  		       }
  		       else
  		    	   Day=Integer.toString(dayE);
  		       
  		       // For example day 12 with month index 0 gives 12/01/ followed by the year.
  		       endDateField.setText(Day + "/" + Month + "/" + yearE);
  		      
  		      }
  		      else
  		      {
  		      Month=""+(monthE+1);
  		     
  		      if(dayE<10)
  		       {
  		    	   Day="0"+Integer.toString(dayE);
  		    	 
  		       }
  		       else
  		    	   Day=Integer.toString(dayE);
  		       endDateField.setText(Day + "/" + Month + "/" + yearE);  
  		      
  		      }
        }
    };

    //Webservice call
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propInfo) {
    	// The network call runs off the main thread, and all UI changes are posted back to the
    	// main looper.
    	try{
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // This call blocks the worker thread until the service returns a string.
                        final String mResult = AndroidUtils.callWebService(serviceName, propInfo);
                        // The state is checked only after the call returns, so leaving the screen
                        // cannot cancel the request, only make the worker skip handling its reply.
                        if (!requestState.equals("stop")) {
                            // Responsecheck itself runs on this worker thread and posts each UI
                            // change to the main looper.
                            Responsecheck(mResult);
                        }
                    } catch (Exception e1) {
                    	// A thrown call is reported and the UI is reset without any message to the
                    	// user.
                    	MyApplication.getInstance().trackException(e1);
                    	Handler handler = new Handler(Looper.getMainLooper());
                		// The short 100 ms delay posts the reset to the main thread where views
                		// may be touched.
                		handler.postDelayed(new Runnable() {
                	            @Override
                	            public void run() {
                	            	  progressBar.setVisibility(View.INVISIBLE);
                		        	  sendButton.setEnabled(true);
                	    	          viewButton.setEnabled(true);
                	    	          startDateField.setEnabled(true);
                	    	          endDateField.setEnabled(true);
                	            }
                	        }, 100);
                    }
                }
            }).start();
        }catch (Exception e)
        {
            // Any exception from starting the thread is swallowed here.
            e.getMessage();
        }
    }
    
    /**
     * Reads the reply and picks a dialog or action by connection-failure strings, by pendingAction
     * and by the leading code before the first tilde; the buttons and fields are enabled again
     * when the dialog's OK is pressed.
     */
    private void Responsecheck(String result)
    {
		try
		{
			// These exact strings and the empty string are read as connection failures; a null
			// result throws on trim and lands in the outer catch.
			if(result.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || result.trim().equals("") || result.trim().equals("java.net.SocketTimeoutException") || result.trim().contains("No address associated with hostname"))
			{
				 Handler handler = new Handler(Looper.getMainLooper());
		  			  // Every reply dialog is posted with a 1000 ms delay on the main looper.
		  			  handler.postDelayed(new Runnable() {
		  			            @Override
		  			            public void run() {
                                    try {
                                        AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Could not Connect to Server please try Later");
                                        alertDialog.setIcon(R.drawable.spam);
                                        // The UI is reset only from this OK button, and the dialog
                                        // cannot be cancelled, so the user must press OK to
                                        // continue.
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                sendButton.setEnabled(true);
                                                viewButton.setEnabled(true);
                                                startDateField.setEnabled(true);
                                                endDateField.setEnabled(true);

                                            }
                                        });
                                        alertDialog.show();
                                    }catch (Exception e1)
                                    {
                                        // If the dialog cannot be shown, for example when the
                                        // activity is gone, the UI is reset directly instead.
                                        MyApplication.getInstance().trackException(e1);
                                        progressBar.setVisibility(View.INVISIBLE);
          			            	  	sendButton.setEnabled(true);
          		    	        	  	viewButton.setEnabled(true);
          		    	        	  	startDateField.setEnabled(true);
          		    	        	  	endDateField.setEnabled(true);
                                    }
		  			            }
		  			        }, 1000); 
			}
		 else
		 {
	        // A send reply shows its second tilde field in both branches; the two differ only in
	        // how the string is split.
	        if(pendingAction.equals("send"))
			{
	        	// The reply 01~text splits into "01" and "text", and the second part becomes the
	        	// dialog message.
	        	if(result.startsWith("01~"))
	        	{ 
	        		  final String [] ResStr =result.split("\\~",-1);
	        		  Handler handler = new Handler(Looper.getMainLooper());
	        		  handler.postDelayed(new Runnable() {
	        			            @Override
	        			            public void run() {
                                        try {
                                            AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage(ResStr[1]);
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    sendButton.setEnabled(true);
                                                    viewButton.setEnabled(true);
                                                    startDateField.setEnabled(true);
                                                    endDateField.setEnabled(true);

                                                }
                                            });
                                            alertDialog.show();

                                        }catch (Exception e1)
                                        {
                                            MyApplication.getInstance().trackException(e1);
                                        }
	        			            }
	        			        }, 1000);
	        	} 
	        	else  
			    { 
		          // A reply without any tilde has no index 1 and throws here, which the outer
		          // catch turns into a UI reset and an error popup.
		          final String ResStr = result.split("\\~", -1)[1];  
			      Handler handler = new Handler(Looper.getMainLooper());
			      handler.postDelayed(new Runnable() {
			            @Override
			            public void run() {
                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(ResStr);
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        sendButton.setEnabled(true);
                                        viewButton.setEnabled(true);
                                        startDateField.setEnabled(true);
                                        endDateField.setEnabled(true);

                                    }
                                });
                                alertDialog.show();
                            }catch (Exception e1)
                            {
                                MyApplication.getInstance().trackException(e1);
                            }
			            }
			        }, 1000);
	        	}
			}
	        else if(pendingAction.equals("view"))
	        {
	        	// For view, 01~ marks a message reply; any other reply is read as code~filename.
	        	if(result.startsWith("01~"))
	        	{ 
	        		  final String [] ResStr =result.split("\\~",-1);
	        		  Handler handler = new Handler(Looper.getMainLooper());
	        		  handler.postDelayed(new Runnable() {
	        			            @Override
	        			            public void run() {
                                        try {
                                            AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            // An empty message part, as in a reply of just 01~,
                                            // shows a not-found message instead.
                                            if(ResStr[1].isEmpty())
                                            {
                                                alertDialog.setMessage("Form 10 DB not found in database ... !!!");
                                            }
                                            else
                                            {
                                                alertDialog.setMessage(ResStr[1]);
                                            }
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    sendButton.setEnabled(true);
                                                    viewButton.setEnabled(true);
                                                    startDateField.setEnabled(true);
                                                    endDateField.setEnabled(true);

                                                }
                                            });
                                            alertDialog.show();

                                        }catch (Exception e1)
                                        {
                                            MyApplication.getInstance().trackException(e1);
                                        }
	        			            }
	        			        }, 1000);
	        	} 
	        	else  
			    {
			      // This branch opens the file, so it resets the UI itself rather than waiting for
			      // an OK button.
			      Handler handler = new Handler(Looper.getMainLooper());
			      handler.postDelayed(new Runnable() {
			    	  @Override
			            public void run() {
                         try {
                             // The second tilde field is taken as the file name and kept in
                             // Constants, where later send requests pick it up as lcFileName.
                             String [] Filename = result.split("\\~", -1);
                             Constants.Filename = Filename[1];
                             progressBar.setVisibility(View.INVISIBLE);
                             sendButton.setEnabled(true);
                             viewButton.setEnabled(true);
                             startDateField.setEnabled(true);
                             endDateField.setEnabled(true);

                             // Only names containing "pdf" open a viewer; any other name just
                             // resets the UI with no message.
                             if (Constants.Filename.contains("pdf")) {
                                 // Depending on Constants.appPackage, the link is built with https
                                 // or with http; the rest of the address is the same.
                                 if (Constants.appPackage.contains("adityabirlabo")) {
                                     // ACTION_VIEW gives the URL to whichever installed app
                                     // handles it, and if none does, startActivity throws into the
                                     // catch below.
                                     Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://" + Constants.IPURL + "/LdMobileService/Form10DB/" + Constants.Filename));
                                     startActivity(intent);
                                 } else {
                                     Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://" + Constants.IPURL + "/LdMobileService/Form10DB/" + Constants.Filename));
                                     startActivity(intent);
                                 }
                             }
                         }catch (Exception e1)
				           {
			                  MyApplication.getInstance().trackException(e1);
                              progressBar.setVisibility(View.INVISIBLE);
			               	  sendButton.setEnabled(true);
		    	        	  viewButton.setEnabled(true);
		    	        	  startDateField.setEnabled(true);
		    	        	  endDateField.setEnabled(true);
					      }
			            }
			        }, 1000);
	        	}
	        }
        	
             else
		     {
             	// Reached only when pendingAction is neither send nor view; 99~ and 01~ replies
             	// both show their second field.
             	if(result.startsWith("99~"))
                {
		        	 final String [] ResStr =result.split("\\~",-1);
		        	 Handler handler = new Handler(Looper.getMainLooper());
		        	 handler.postDelayed(new Runnable() {
		        			            @Override
		        			            public void run() {
	                                        try {
	                                            AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
	                                            alertDialog.setTitle("Alert");
	                                            alertDialog.setCancelable(false);
	                                            alertDialog.setMessage(ResStr[1]);
	                                            alertDialog.setIcon(R.drawable.spam);
	                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                                                public void onClick(DialogInterface dialog, int which) {
	                                                    progressBar.setVisibility(View.INVISIBLE);
	                                                    sendButton.setEnabled(true);
	                                                    viewButton.setEnabled(true);
	                                                    startDateField.setEnabled(true);
	                                                    endDateField.setEnabled(true);

	                                                }
	                                            });
	                                            alertDialog.show();

	                                        }catch (Exception e1)
	                                        {
	                                            MyApplication.getInstance().trackException(e1);
	                                        }
		        			            }
		        			        }, 1000);
             
                 }
             else if(result.startsWith("01~"))
             {
            	 // Splitting 01~text gives "text" at index 1; a bare 01 without a tilde would not
            	 // reach here because of the startsWith test.
            	 final String [] ResStr =result.split("\\~",-1);
            	 Handler handler = new Handler(Looper.getMainLooper());
                 handler.postDelayed(new Runnable() {
          			            @Override
          			            public void run() {
                                      try {
                                          AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
                                          alertDialog.setTitle("Alert");
                                          alertDialog.setCancelable(false);
                                          alertDialog.setMessage(ResStr[1]);
                                          alertDialog.setIcon(R.drawable.spam);
                                          alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog, int which) {
                                                  progressBar.setVisibility(View.INVISIBLE);
                                                  sendButton.setEnabled(true);
                                                  viewButton.setEnabled(true);
                                                  startDateField.setEnabled(true);
                                                  endDateField.setEnabled(true);

                                              }
                                          });
                                          alertDialog.show();

                                      }catch (Exception e1)
                                      {
                                          MyApplication.getInstance().trackException(e1);
                                      }
          			            }
          			        }, 1000);
             }
             else
             {
             // Any other reply is shown as a whole in the dialog.
             final String ResultStr = result;
             Handler handler = new Handler(Looper.getMainLooper());
             handler.postDelayed(new Runnable() {
       			            @Override
       			            public void run() {
                                try {
                                    AlertDialog alertDialog = new AlertDialog.Builder(Form10DB.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(ResultStr);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            sendButton.setEnabled(true);
                                            viewButton.setEnabled(true);
                                            startDateField.setEnabled(true);
                                            endDateField.setEnabled(true);

                                        }
                                    });
                                    alertDialog.show();
                                }catch (Exception e1)
                                {
                                    MyApplication.getInstance().trackException(e1);
                                }
      			            }
      			        }, 1000);
             }
		  }
	    }
	  }catch (Exception e0)
	   {
		  // Any parse or index error in the handling above ends up here, is reported and resets
		  // the UI after 100 ms.
		  MyApplication.getInstance().trackException(e0);
		  // This handler runs on the main looper, while the catch itself can run on the worker
		  // thread.
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
        	            progressBar.setVisibility(View.INVISIBLE);
                        sendButton.setEnabled(true);
      	        	    viewButton.setEnabled(true);
      	        	    startDateField.setEnabled(true);
      	        	    endDateField.setEnabled(true);
		            }
		        }, 100);
         
		   // The exception text is shown to the user through the shared AndroidUtils popup.
		   AndroidUtils.showPopup(Form10DB.this, e0.toString());
       }
    }
    /**
     * Leaving the screen marks the request as stopped so a reply that comes in later is dropped,
     * and clears the shared file name.
     */
    @Override
	public void onBackPressed()
	{
		super.onBackPressed();
		requestState="stop";	
		// Clearing the file name keeps a later send on another visit from carrying the file
		// fetched on this one.
		Constants.Filename="";
	}


}
