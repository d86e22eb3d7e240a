/*
 * Collects a start date, an end date and a method choice, sends them with fixed parameters to the
 * "GlobalNetOutstandingPosition" SOAP service, and opens FamilyPortfolioReport when the reply
 * starts with "99~". The method choices come from the "responseFamilyPortfolio" intent extra, and
 * the date fields start from Constants.GlobalStartDate and GlobalEndDate. The date picker
 * listeners rewrite those fields as dd/MM/yyyy, which is the pattern onClick parses. While a
 * request runs, the date fields and the button are disabled and the progress bar is shown. The
 * network call runs on a background thread, and each outcome posts a Runnable to the main looper
 * that restores the controls or shows an alert.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Implements View.OnClickListener so that one onClick method handles both date fields and the
 * submit button, telling them apart by view id.
 */
public class FamilyPortfolioInput extends AppCompatActivity implements
View.OnClickListener
{
	
	/**
	 * These ids are passed to showDialog and chosen between in onCreateDialog; the two values must
	 * stay different.
	 */
	private static final int DATE_PICKER_ID = 0;
	private static final int DATE_PICKER_ID_E = 1;
	private Calendar mCalen;
	private Calendar mCalenE;
	/**
	 * The start picker's date parts, with month zero-based as Calendar.MONTH returns it;
	 * datePickerListener overwrites them with each chosen date.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * The same zero-based parts for the end picker, kept up to date by datePickerListenerE.
	 */
	private int yearE;
	private int monthE;
	private int dayE;
	Button submitButton;
	EditText startDateField;
	EditText endDateField;
	Spinner methodSpinner;
	public Handler handler = null;
	ProgressBar progressBar;
	String reportTitle = "Real Family Cash Net Outstanding";
	String outputText = "";
	ImageView profileImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_portfolio_input);
	
		// initialize the current date of calendar
		
		//DatePicker For Start Date
		mCalen = Calendar.getInstance();
		// Seeds the start picker with today's date.
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);
		//DatePicker For End Date
		mCalenE = Calendar.getInstance();
		// Seeds the end picker with today's date as well.
		dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
		monthE = mCalenE.get(Calendar.MONTH);
		yearE = mCalenE.get(Calendar.YEAR);
		
		//Initialize EditText
		startDateField = (EditText)findViewById(R.id.txtGCStDt);
		endDateField = (EditText)findViewById(R.id.txtGCEnDt);
		//Initialize Spinner
		methodSpinner = (Spinner)findViewById(R.id.ddGCMethodType);
		//Initialize Button
		submitButton = (Button) findViewById(R.id.btnGCNOSSbt);
		//Initialize progressBar
		progressBar = (ProgressBar)findViewById(R.id.pbGCNOS);
		//Initialize ImageView
		profileImage = (ImageView) findViewById(R.id.userPro);
		//Color ProgressBar
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
		//Set click listeners on the date fields and the submit button
		startDateField.setOnClickListener(this);
		endDateField.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		//Set Text in Start Date and End Date
		startDateField.setText(Constants.GlobalStartDate);
		endDateField.setText(Constants.GlobalEndDate);
		// *******Setting Spinner Method Values*********
		Intent resResponse = getIntent();
		// The extra must be present and contain a "~", or the split and the [1] index throw. For
		// example "x~Cumulative|Details" gives the items Cumulative and Details, and the -1 limit
		// keeps a trailing empty item, so "A|B|" gives three.
		String responseFamilyPortfolioGet = resResponse.getStringExtra("responseFamilyPortfolio");
		String[] responseSplit = responseFamilyPortfolioGet.split("\\~");
		String getSecondString = responseSplit[1];
		String[] valuesDisplaySplit = getSecondString.split("\\|",-1);
		
		// custom_sdpinner_item draws the closed spinner, and spinner_item draws the drop-down
		// rows.
		ArrayAdapter<String> methodAdapter = new ArrayAdapter<String>(this, R.layout.custom_sdpinner_item, valuesDisplaySplit);
		methodAdapter.setDropDownViewResource(R.layout.spinner_item);
		methodAdapter.setDropDownViewResource(R.layout.spinner_item);
		methodSpinner.setAdapter(methodAdapter);
		//Profile Image Click shows the user profile popup menu
		profileImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// The popup is anchored to the tapped image. Passing its menu to
				// onPrepareOptionsMenu clears and re-inflates user_profile and sets the welcome
				// title, so the items inflated on the next line are replaced.
				PopupMenu popup = new PopupMenu(FamilyPortfolioInput.this, view);
				popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});
		methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			
			// Colours the selected item's text white each time the selection changes.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				((TextView)methodSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is cleared first because it is inflated again on every call; without the clear,
		// the items would pile up.
		menu.clear();
		// Inflate the menu to add items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_profile, menu);
		// The userInfo item shows "Welcome " followed by Constants.UserName.
		menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id)
	{
		// Called through the deprecated showDialog the first time each id is used. Each picker
		// opens on the fields' current year, month and day.
		switch (id)
			{
		case DATE_PICKER_ID:
			DatePickerDialog Sdialog = new DatePickerDialog(this, datePickerListener, year, month, day);		
			// Setting the maximum date to the current time stops a future date from being picked.
			Sdialog.getDatePicker().setMaxDate(new Date().getTime());	
			return Sdialog;
		case DATE_PICKER_ID_E:
			DatePickerDialog Edialog = new DatePickerDialog(this, datePickerListenerE, yearE, monthE, dayE);
			Edialog.getDatePicker().setMaxDate(new Date().getTime());		
			return Edialog;
			}
		// Any other id produces no dialog.
		return null;
	}
	//code after user selects date
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		
		// Stores the chosen date and writes it into the start field as dd/MM/yyyy.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			String monthText = "";
			String dayText = "";
			
			// The four branches cover every pairing of a one- or two-digit month and day, adding a
			// leading zero where needed. For example, day 5 with month index 2 gives "05/03/"
			// followed by the year.
			if ((month + 1 < 10) && (day > 9))
			{
				monthText = "0"+Integer.toString(month + 1);
				startDateField.setText(day + "/" + monthText + "/" + year);
			}
			else if (((month + 1) >= 10) && (day > 9))
			{
				monthText = Integer.toString(month + 1);
				startDateField.setText(day + "/" + monthText + "/" + year);
			}
			else if (((month + 1) >= 10) && (day <= 9))
			{
				dayText = "0"+Integer.toString(day);
				monthText = Integer.toString(month + 1);
				startDateField.setText(dayText + "/" + monthText + "/" + year);
			}
			else if (((month + 1) < 10) && (day <= 9))
			{
				monthText = "0"+Integer.toString(month + 1);
				dayText = "0"+Integer.toString(day);
				startDateField.setText(dayText + "/" + monthText + "/" + year);
			}
			
		}
	};
	/**
	 * Mirrors datePickerListener for the end date, writing into endDateField from the E fields.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerE = new DatePickerDialog.OnDateSetListener()
	{
		
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			yearE = selectedYear;
			monthE = selectedMonth;
			dayE = selectedDay;
			String monthTextE = "";
			String dayTextE = "";
			
			if (((monthE + 1) < 10) && (dayE > 9))
			{
				monthTextE = "0"+Integer.toString(monthE + 1);
				endDateField.setText(dayE + "/" + monthTextE + "/" + yearE);
			}
			else if (((monthE + 1) >= 10) && (dayE > 9))
			{
				monthTextE = Integer.toString(monthE + 1);
				endDateField.setText(dayE + "/" + monthTextE + "/" + yearE);
			}
			else if (((monthE + 1) >= 10) && (dayE <= 9))
			{
				dayTextE = "0"+Integer.toString(dayE);
				monthTextE = Integer.toString(monthE + 1);
				endDateField.setText(dayTextE + "/" + monthTextE + "/" + yearE);
			}
			else if (((monthE + 1) < 10) && (dayE <= 9))
			{
				monthTextE = "0"+Integer.toString(monthE + 1);
				dayTextE = "0"+Integer.toString(dayE);
				endDateField.setText(dayTextE + "/" + monthTextE + "/" + yearE);
			}
		}
	};
	
	@Override
	public void onClick(View clickedView)
	{
		// The start field, the end field and the submit button all come here, told apart by id.
		switch (clickedView.getId())
		{
		case R.id.btnGCNOSSbt:
			try
			{
				Constants.Cdsltxtpar = "Start";
				// This pattern matches what the listeners write. Text that cannot be parsed from
				// its start throws ParseException, which is handled below. Parsing is lenient by
				// default, so an out-of-range day rolls over into the next month.
				final SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd/MM/yyyy");
				String sdDateStart = ((EditText)findViewById(R.id.txtGCStDt)).getText().toString();
				String sdDateEnd = ((EditText)findViewById(R.id.txtGCEnDt)).getText().toString();
				Date covStStDate = sdfDateTime.parse(sdDateStart);
				Date covStEnDate = sdfDateTime.parse(sdDateEnd);
				String mMthdType = methodSpinner.getSelectedItem().toString();
				String methodTypeInput = "";
				// Each known label maps to itself and is recorded in the shared
				// Constants.GCNOSAngleSelection. A label not in this chain leaves methodTypeInput
				// empty and the constant unchanged.
				if(mMthdType.equals("Cumulative"))
				{
					methodTypeInput = "Cumulative";
					Constants.GCNOSAngleSelection = "Cumulative";
				}
				else if(mMthdType.equals("Details"))
				{
					methodTypeInput = "Details";
					Constants.GCNOSAngleSelection = "Details";
				}
				else if(mMthdType.equals("Cost-Basis"))
				{
					methodTypeInput = "Cost-Basis";
					Constants.GCNOSAngleSelection = "Cost-Basis";
				}
				else if(mMthdType.equals("Cumulative Include Charges"))
				{
					methodTypeInput = "Cumulative Include Charges";
					Constants.GCNOSAngleSelection = "Cumulative Include Charges";
				}
				else if(mMthdType.equals("Details Include Charges"))
				{
					methodTypeInput = "Details Include Charges";
					Constants.GCNOSAngleSelection = "Details Include Charges";
				}
				else if(mMthdType.equals("Cost-Basis Include Charges"))
				{
					methodTypeInput = "Cost-Basis Include Charges";
					Constants.GCNOSAngleSelection = "Cost-Basis Include Charges";
				}
				else if(mMthdType.equals("Delivery"))
				{
					methodTypeInput = "Delivery";
					Constants.GCNOSAngleSelection = "Delivery";
				}
				else if(mMthdType.equals("Delivery-Inclusive"))
				{
					methodTypeInput = "Delivery-Inclusive";
					Constants.GCNOSAngleSelection = "Delivery-Inclusive";
				}
				
				// && binds tighter than ||, and both halves of the && test the same ordering. The
				// request goes ahead when the start date is on or before the end date; for
				// example, a start of 10/01 and an end of 05/01 of the same year leads to the
				// alert.
				if (covStEnDate.after(covStStDate) == true && covStStDate.before(covStEnDate) == true || covStStDate.equals(covStEnDate))
				{			
					// Locks the inputs so that no second request starts. Each outcome path in
					// callWebService unlocks them again.
					startDateField.setEnabled(false);
					endDateField.setEnabled(false);
					submitButton.setEnabled(false);
					progressBar.setVisibility(View.VISIBLE);
					// Both fields are read again and trimmed, and the date strings are sent in the
					// same dd/MM/yyyy text form.
					final String lcStartDate = (((EditText)findViewById(R.id.txtGCStDt)).getText().toString()).trim();
					final String lcEndDate = (((EditText)findViewById(R.id.txtGCEnDt)).getText().toString()).trim();
					// paramsNames and paramsValues are parallel arrays of 26 entries each, where
					// name i pairs with value i. A new parameter must be added at the same index
					// in both.
					final String paramsNames[] = {
						"lnEntireExch",
						"lcExchangecode",
						"lnEntireBookType",
						"lcBookTypeCode",	
						"lnStartSettlement",
						"lnEndSettlement",
						"ldStartdate",
						"ldEnddate",
						"lnIgnoreFirmnumber",
						"lcMethodType",
						"lnDatasessionid",
						"lcBackend",
						"lcDbfalias",
						"lcClientcode",
						"lcSubString",
						"lnIgnoreExchange",
						"lcHavingfilter",
						"lcTransactionType",
						"lbIgnorebroughtfowrward",
						"lcChargeSelection",
						"lcFirmnumber",
						"lcFinancialYear",
						"lcBranchId",
						"lcDataString",
						"lcMenuName",
						"lcJasonOutput"
					};
					// For example, lcMethodType, the tenth name, takes methodTypeInput, and
					// lnStartSettlement and lnEndSettlement take 1 and 9999999. The loop is
					// bounded by the names' length, so a shorter values array would throw.
					final Object paramsValues[] = {
						1,
						"",
						1,
						"",			
						1,
						9999999,
						lcStartDate,
						lcEndDate,
						0,
						methodTypeInput,
						1,
						"Oracle",
						"Actdbf",
						Constants.LD_UID,
						"",
						1,
						"",
						"All",
						false,
						"",
						Constants.ConLDFirmNum,
						Constants.ConLDFinYrs,
						Constants.ConBranchId,
						Constants.LD_ConStr,
						"Real Family Cash Portfolio",
						"j"
					};
					
					// Wraps each name and value pair in a ksoap2 PropertyInfo, in array order.
					PropertyInfo params[] = new PropertyInfo[paramsNames.length];
					for (int i = 0; i < paramsNames.length; ++i)
					{
						params[i] = new PropertyInfo();
						params[i].setName(paramsNames[i]);
						params[i].setValue(paramsValues[i]);
					}
				
					String serviceName = "GlobalNetOutstandingPosition";				
					// This call returns at once; the reply is handled on the worker thread that it
					// starts.
					callWebService(serviceName,params);
				}
				else
				{

					// The alert is posted to appear after one second. Its OK button hides the
					// progress bar and re-enables the inputs.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								final AlertDialog alertDateErrorTriggered1 = new AlertDialog.Builder(FamilyPortfolioInput.this).create();
								alertDateErrorTriggered1.setTitle("Alert");
								alertDateErrorTriggered1.setCancelable(false);
								alertDateErrorTriggered1.setMessage("Please Select the Correct Date");
								alertDateErrorTriggered1.setIcon(R.drawable.spam);
								alertDateErrorTriggered1.setButton("OK", new DialogInterface.OnClickListener()
								{
								
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										progressBar.setVisibility(View.INVISIBLE);
										startDateField.setEnabled(true);
										endDateField.setEnabled(true);
										submitButton.setEnabled(true);
									}
								});
								alertDateErrorTriggered1.show();
					
							}
						}, 1000);				
				}	
			}
			catch (ParseException e)
			{
				// An unparsable date is reported through MyApplication, and the controls are
				// restored after 100 ms.
				MyApplication.getInstance().trackException(e);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						progressBar.setVisibility(View.INVISIBLE);
						startDateField.setEnabled(true);
						endDateField.setEnabled(true);
						submitButton.setEnabled(true);
					}
				}, 100);
				e.printStackTrace();
			}
			break;
		case R.id.txtGCStDt:
			// The first tap creates the start dialog through onCreateDialog.
			showDialog(DATE_PICKER_ID);
			break;
		case R.id.txtGCEnDt:
			showDialog(DATE_PICKER_ID_E);
			break;
		}
	}
	
	/**
	 * Runs the blocking service call off the UI thread. Every view change is posted to the main
	 * looper, because views may be touched only on the UI thread.
	 */
	void callWebService(final String methodName, final PropertyInfo[] parameters)
	{
		Thread read = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					String lcAnswer = AndroidUtils.callWebService(methodName, parameters);
					Message msg = new Message();
					msg.obj = lcAnswer;
					// A null reply would throw NullPointerException here and land in the outer
					// catch. An empty reply leads to the "Could not connect to server" alert.
					if (lcAnswer.isEmpty() == false)
					{
						// A "99~" prefix is treated as success. The whole reply, prefix included,
						// is passed to FamilyPortfolioReport under the "familyportfolioreport"
						// extra.
						if (lcAnswer.startsWith("99~") == true)
						{
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										progressBar.setVisibility(View.INVISIBLE);
										startDateField.setEnabled(true);
										endDateField.setEnabled(true);
										submitButton.setEnabled(true);
										// Clearing FLAG_NOT_TOUCHABLE lets the window take touches
										// again before the report opens.
										getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										Intent intent = new Intent(FamilyPortfolioInput.this,FamilyPortfolioReport.class);
										intent.putExtra("familyportfolioreport", lcAnswer);
										startActivity(intent);
									}
								}, 10);
						}
						else
						{
							// Any other non-empty reply is shown word for word as the alert
							// message, and OK restores the controls.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										final AlertDialog serverReplyAlert = new AlertDialog.Builder(FamilyPortfolioInput.this).create();
										serverReplyAlert.setTitle("Alert");
										serverReplyAlert.setCancelable(false);
										serverReplyAlert.setMessage(lcAnswer);
										serverReplyAlert.setIcon(R.drawable.spam);
										serverReplyAlert.setButton("OK", new DialogInterface.OnClickListener()
										{
										
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												progressBar.setVisibility(View.INVISIBLE);
												startDateField.setEnabled(true);
												endDateField.setEnabled(true);
												submitButton.setEnabled(true);
												getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
											}
										});
										serverReplyAlert.show();
								
									}
								}, 1000);
		
						}
					}
					else
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									final AlertDialog connectionErrorAlert = new AlertDialog.Builder(FamilyPortfolioInput.this).create();
									connectionErrorAlert.setTitle("Alert");
									connectionErrorAlert.setCancelable(false);
									connectionErrorAlert.setMessage("Could not connect to server");
									connectionErrorAlert.setIcon(R.drawable.spam);
									connectionErrorAlert.setButton("OK", new DialogInterface.OnClickListener()
									{
									
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											progressBar.setVisibility(View.INVISIBLE);
											startDateField.setEnabled(true);
											endDateField.setEnabled(true);
											submitButton.setEnabled(true);
											getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										}
									});
									connectionErrorAlert.show();
							
								}
							}, 1000);
					}
				}
				catch (Exception e)
				{
					// Any failure in the call or in handling the reply is tracked and logged, and
					// the controls are restored after 10 ms. If that itself throws, the inner
					// catch only hides the progress bar and clears the window flag.
					try
					{
						MyApplication.getInstance().trackException(e);
						Log.d("", e.toString());
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								progressBar.setVisibility(View.INVISIBLE);
								startDateField.setEnabled(true);
								endDateField.setEnabled(true);
								submitButton.setEnabled(true);
								getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						}, 10);
					}
					catch (Exception es2)
					{
						MyApplication.getInstance().trackException(es2);
						Log.d("", es2.toString());
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								progressBar.setVisibility(View.INVISIBLE);
								getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						}, 10);
					}
				}
			}
		});
		// The thread is started and not kept or joined, so the activity cannot cancel it.
		read.start();
	}
}
