/*
 * Runs the forgot-password (or unlock-account) screen. A client code and a ten-digit mobile number
 * are checked, packed with fixed connection values into ten SOAP properties and sent by
 * initiateSerViceCall on a worker thread. fileHandler reads the "~"-separated reply and shows a
 * dialog that can open the login, unlock or change-password screen. The inputs and submit button
 * are disabled while a request runs, and each outcome path re-enables some or all of them and
 * hides the progress bar.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

public class ForgetPassword extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Tinted and shown while a request is in flight; each result path hides it again.
	 */
	ProgressBar progressBar;
	public EditText usertxt,emailtxt,pantxt,dobtxt,mobiletxt;
	public Spinner spnnoptn;
	public Button btnSbm,Clear;
	/**
	 * Read from the "savelogin" key of the MyPASSWORD preferences in onCreate, defaulting to "no"
	 * when the key is absent.
	 */
	public String getLoginVal;
	SharedPreferences prefs;
	/**
	 * day, month and year start at today's date and are overwritten by the date picker; month is
	 * zero-based as in Calendar.
	 */
	private Calendar mCalen;
	private int day;
	private int month;
	private int year;
	/**
	 * Second "~" field of the last reply. It is written on the worker thread before any dialog
	 * runnable is posted, and those runnables read it later on the UI thread.
	 */
	String serverMessage;
	private static final int DATE_PICKER_ID = 0;
	/**
	 * Name of the private preferences file; the same name is cleared after a successful OTP reply.
	 */
	public static final String MyPASSWORD = "MyPass";
	TextView toolbarTitle;
	/**
	 * These three values are copied from Constants when the activity is constructed and are sent
	 * unchanged with every request.
	 */
	public String lcFirmNumber  = Constants.ConLDFirmNum;
	public String lcSoftware = Constants.StrChangeandForgetPassowrd; 
	public String lcConnectTo = Constants.LD_ConStr;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		// Seeding from the current date makes the picker open on today.
		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);
		usertxt = (EditText)findViewById(R.id.txtuser);
		spnnoptn = (Spinner)findViewById(R.id.sndopth);
		emailtxt = (EditText)findViewById(R.id.txtemail);
		pantxt = (EditText)findViewById(R.id.txtpan);
		btnSbm  = (Button)findViewById(R.id.btnsbm);
		dobtxt = (EditText)findViewById(R.id.txtdob);
		mobiletxt = (EditText)findViewById(R.id.txtmob);
		progressBar = (ProgressBar) findViewById(R.id.forgetPb);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
		// The client code is pre-filled from the shared login id, so the user usually only needs
		// to type the mobile number.
		usertxt.setText(Constants.LoginUserId);
		// In unlock mode, when Constants.unlockACC is "Y", the same screen is titled "Unlock
		// Account".
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);if(Constants.unlockACC.equals("Y"))
		{
			toolbarTitle.setText("Unlock Account");
		}
		btnSbm.setOnClickListener(this);
		// Only restyles the selected item to white and 14 sp; the chosen option itself is never
		// read when the request is built.
		spnnoptn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				((TextView) spnnoptn.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
				((TextView) spnnoptn.getChildAt(0)).setTextSize(14);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		prefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
		getLoginVal =  prefs.getString("savelogin", "no");
	}
	/**
	 * Full-string match against Android's stock email pattern.
	 */
	private boolean validEmail(String emailVal) {
		return Patterns.EMAIL_ADDRESS.matcher(emailVal).matches();
	}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			// Today is set as the maximum date, so no future birth date can be picked; any other
			// id returns null.
			case DATE_PICKER_ID:

				// open datepicker dialog.
				// set date picker for current date
				// add pickerListener listner to date picker
				DatePickerDialog _date = new DatePickerDialog(this, datePickerListener, year, month,day);
				_date.getDatePicker().setMaxDate(new Date().getTime());
				return _date;
		}
		return null;
	}
	/**
	 * Writes the picked date to dobtxt as dd/MM/yyyy, adding a leading zero to single-digit parts.
	 * For example, 5 March 1990 arrives as month 2, so month+1 is 3 and day is 5, and the third
	 * branch gives "05/03/1990". 15 November 2001 arrives as month 10, so the second branch gives
	 * "15/11/2001". The four branches cover every combination of one- and two-digit day and month.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
		{
			// The chosen date is stored back into the fields so the picker reopens on it.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			String _month = "0";
			if(month+1 < 10 && day > 9)
			{
				_month = _month.concat(Integer.toString(month+1));
				dobtxt.setText(new StringBuilder().append(day)
						.append("/").append(_month).append("/").append(year));
			}
			else if(month+1 >= 10 && day > 9)
			{
				int _month1 = month+1;
				dobtxt.setText(new StringBuilder().append(day)
						.append("/").append(_month1).append("/").append(year));
			}
			else if(month+1 < 10 && day <= 9)
			{
				_month = _month.concat(Integer.toString(month+1));
				String _day = "0";
				_day = _day.concat(Integer.toString(day));
				dobtxt.setText(new StringBuilder().append(_day)
						.append("/").append(_month).append("/").append(year));
			}
			else if(month+1 >= 10 && day <= 9)
			{
				int _month1 = month+1;
				String _day = "0";
				_day = _day.concat(Integer.toString(day));
				dobtxt.setText(new StringBuilder().append(_day)
						.append("/").append(_month1).append("/").append(year));
			}
		}
	};
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.btnsbm)
		{
			// The client code is trimmed and upper-cased before validation and sending, so " ab12
			// " is sent as "AB12".
			String clientcode = usertxt.getText().toString().trim().toUpperCase();
			String MoblNum = mobiletxt.getText().toString().trim();
			//Disabling the inputs while the request is running
			usertxt.setEnabled(false);
			spnnoptn.setEnabled(false);
			emailtxt.setEnabled(false);
			pantxt.setEnabled(false);
			btnSbm.setEnabled(false);
			mobiletxt.setEnabled(false);dobtxt.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			// An empty client code or mobile number shows a non-cancelable alert, and the inputs
			// come back only when OK is pressed.
			if(clientcode.equals("") || MoblNum.equals(""))
			{
				AlertDialog alert = new AlertDialog.Builder(ForgetPassword.this).create();
				alert.setTitle("Alert");
				alert.setCancelable(false);
				alert.setMessage("Please Enter the Details");
				alert.setIcon(R.drawable.spam);
				alert.setButton("OK",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);mobiletxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
				alert.show();
			}
			else if(MoblNum.length() != 10)
			{
				Toast.makeText(ForgetPassword.this, "Enter proper mobile number", Toast.LENGTH_SHORT).show();
				mobiletxt.setError("Enter proper mobile number");
				usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);mobiletxt.setEnabled(true);dobtxt.setEnabled(true);
				progressBar.setVisibility(View.INVISIBLE);
			}
			else
			{
				try{
					progressBar.setVisibility(View.VISIBLE);
					// The reply depends on the order of these ten slots: firm number, client code,
					// email, PAN, date of birth, mobile, send-via, software, connection and unlock
					// flag. Email, PAN, date of birth and send-via are always sent as empty
					// strings, whatever the user typed or picked.
					PropertyInfo[] propertyInfo = new PropertyInfo[10];
					
					propertyInfo[0] = new PropertyInfo();
					propertyInfo[1] = new PropertyInfo();
					propertyInfo[2] = new PropertyInfo();
					PropertyInfo propertyInfo3 = new PropertyInfo();
					PropertyInfo propertyInfo4 = new PropertyInfo();
					PropertyInfo propertyInfo5 = new PropertyInfo();
					PropertyInfo propertyInfo6 = new PropertyInfo();
					
					propertyInfo[0].setName("lcFirmNumber");
					propertyInfo[1].setName("lcClientCode");
					propertyInfo[2].setName("lcEmailId");
					propertyInfo3.setName("lcPanId");
					propertyInfo4.setName("lcDateOfBirth");
					propertyInfo5.setName("lcUserMobile");
					propertyInfo6.setName("lcSendPwdVia");
					
					
					propertyInfo[0].setValue(lcFirmNumber);
					propertyInfo[1].setValue(clientcode);
					propertyInfo[2].setValue("");
					propertyInfo3.setValue("");
					propertyInfo4.setValue("");
					propertyInfo5.setValue(MoblNum);
					propertyInfo6.setValue("");
					
					
					PropertyInfo propertyInfo9 = new PropertyInfo();
					propertyInfo9.setName("lcSoftware");
					propertyInfo9.setValue(lcSoftware);

					PropertyInfo propertyInfo10 = new PropertyInfo();
					propertyInfo10.setName("lcConnectTo");
					propertyInfo10.setValue(lcConnectTo);
					
					PropertyInfo propertyInfo11 = new PropertyInfo();
					propertyInfo11.setName("UseUnlockAccount");
					// Taken from Constants at click time rather than at construction, unlike the
					// other fixed values.
					propertyInfo11.setValue(Constants.GetunlockAcc);
					
					propertyInfo[3] = propertyInfo3;
					propertyInfo[4] = propertyInfo4;
					propertyInfo[5] = propertyInfo5;
					propertyInfo[6] = propertyInfo6;
					propertyInfo[7] = propertyInfo9;
					propertyInfo[8] = propertyInfo10;
					propertyInfo[9] = propertyInfo11;
					// Returns immediately, because the call runs on its own thread. A failure
					// while building the properties lands in the catch below, which unlocks the
					// form.
					initiateSerViceCall( "ForgetPassword", propertyInfo);
				}
				catch (Exception e)
				{

					e.getMessage();
					usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);mobiletxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Runs the SOAP call off the UI thread and passes the raw reply string to fileHandler on that
	 * same worker thread. For that reason, every UI change made by fileHandler is posted to the
	 * main looper.
	 */
	private void initiateSerViceCall( final String actionName,final PropertyInfo[] propertyInfo)
	{
		new Thread( new Runnable()
		{

			public void run() 
			{
				try
				{
					String data = AndroidUtils.callWebService(actionName, propertyInfo);
					Message msg = new Message();
					msg.obj = data;
					// fileHandler is called directly here, not through a Handler, so it runs on
					// the worker thread.
					ForgetPassword.this.fileHandler(data);
				} catch ( Exception e )
				{
					// A thrown call is logged, the progress bar is hidden after 100 ms and the
					// exception text is toasted. The inputs are not re-enabled on this path.
					MyApplication.getInstance().trackException(e);
					final String error = e.toString();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
					// a Toast needs a Looper, so it is shown on the UI thread
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							Toast toast = Toast.makeText( ForgetPassword.this, error, Toast.LENGTH_LONG );
							toast.show();
						}
					});
				}
			}
		}).start();
		
	}
	/**
	 * Sorts the reply into outcomes. An empty reply, a socket-timeout text or an unresolved host
	 * counts as no connection. A reply starting with "99" means the OTP was sent. Any other reply
	 * is matched by its message text. Each outcome posts its dialog to the main thread.
	 */
	private void fileHandler(String string) 
	{
		try 
		{
			Intent intentforgettopass = new Intent();
			// Each check is on the trimmed reply, and the hostname test is a substring match, so
			// any reply containing that text is treated as a connection failure.
			if ( !string.trim().equals( "" ) && !string.trim().equals( "java.net.SocketTimeoutException" ) && !string.trim().contains( "No address associated with hostname" ) ) 
			{
				
				
				// A limit of -1 keeps trailing empty fields. For example, "99~OTP is sent to your
				// mobile~" splits into "99", "OTP is sent to your mobile" and "", so serverMessage
				// becomes the middle part. A reply with no "~" makes data[1] throw, and the outer
				// catch handles it.
				String[]  data = string.split("~",-1);
				serverMessage =  data[1];
				// The status is read from the start of the whole trimmed reply, not from data[0],
				// so a leading "99" anywhere before the first "~" still matches.
				if(string.trim().startsWith("99" ))
				{
					// Within the "99" path, only this text produces any UI change.
					if(serverMessage.contains("OTP is sent to your"))
					{
						// The 50 ms delay unlocks the form, and the dialog below is queued
						// separately on the UI thread.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run() 
							{
								progressBar.setVisibility(View.INVISIBLE);
								usertxt.setEnabled(true);
								spnnoptn.setEnabled(true);
								emailtxt.setEnabled(true);
								pantxt.setEnabled(true);
								btnSbm.setEnabled(true);
								mobiletxt.setEnabled(true);
								dobtxt.setEnabled(true);
							}
						}, 50);
						runOnUiThread(new Runnable()							
						{
							@Override
							public void run() 
							{
								try
								{
									AlertDialog alert = new AlertDialog.Builder(ForgetPassword.this).create();
									alert.setTitle("Alert");
									alert.setCancelable(false);
									alert.setMessage(serverMessage + " , Please login with new Password... !!!");
									alert.setIcon(R.drawable.spam);
									alert.setButton("OK",new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog, int which) 
										{
											// Wiping the preferences file removes the saved
											// "savelogin" value before the user is sent back to
											// log in with the new password.
											getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE).edit().clear().commit();
											usertxt.setText("");
											emailtxt.setText("");pantxt.setText("");dobtxt.setText("");
											usertxt.clearFocus();mobiletxt.clearFocus();
											mobiletxt.setText("");usertxt.clearFocus();mobiletxt.clearFocus();
											try
											{
												Intent intentf = new Intent();
												intentf.setClass(ForgetPassword.this,New_LD_Login_Screen.class);
												startActivity(intentf);
												// Finishing removes this screen from the back stack,
												// so Back from the login screen does not return
												// here.
												finish();
											}
											catch (Exception e)
											{
												e.getMessage();
											}
										}
									});
									alert.show();
								}
								catch (Exception e)
								{
									e.getMessage();
								}
							}
						});
					}
				}
				else
				{
					// The message texts in this chain are matched as exact substrings, so any
					// wording change on the server side sends the reply to the generic branch.
					if(serverMessage.contains("SMS Provider Details not found, Sending SMS Failed..."))
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run() 
							{
								progressBar.setVisibility(View.INVISIBLE);
								usertxt.setEnabled(true);
								spnnoptn.setEnabled(true);
								emailtxt.setEnabled(true);
								pantxt.setEnabled(true);
								btnSbm.setEnabled(true);
								dobtxt.setEnabled(true);
								mobiletxt.setEnabled(true);
							}
						}, 50);
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								AlertDialog alert = new AlertDialog.Builder( ForgetPassword.this ).create();
								alert.setTitle("Alert");
								alert.setCancelable(false);
								alert.setMessage(serverMessage+"\nPlease try using Email..!!");
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								});
								alert.show();
							}
						});

					}
					else if(serverMessage.contains("Message : Your Account is Locked, Unlock Your Account"))
					{
						// Unlike the other branches, the form stays locked until the user picks
						// one of the two buttons.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								try {
									AlertDialog alert = new AlertDialog.Builder(ForgetPassword.this).create();
									alert.setTitle("Alert");
									alert.setMessage(serverMessage);
									alert.setCancelable(false);
									alert.setButton("Not Now",new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);mobiletxt.setEnabled(true);

										}
									});
									// Clears the entered credentials and opens the unlock screen.
									// This activity is not finished, so Back returns to it.
									alert.setButton2("Unlock Now", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);mobiletxt.setEnabled(true);
											usertxt.setText("");mobiletxt.setText("");usertxt.clearFocus();mobiletxt.clearFocus();
											Intent intent = new Intent(ForgetPassword.this,UnlockAcc.class);
											startActivity(intent);

										}
									});
									alert.show();
								}
								catch (Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
									{
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
										}
									},10);

								}
							}
						},50);
					}
					else if(serverMessage.contains("Message : Password Not Set, Set Your Password using Change Password Option"))
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);mobiletxt.setEnabled(true);

							}
						},50);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog alert = new AlertDialog.Builder( ForgetPassword.this ).create();
								alert.setTitle("Alert");
								alert.setCancelable(false);
								alert.setMessage(serverMessage);
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);mobiletxt.setEnabled(true);
										usertxt.setText("");mobiletxt.setText("");usertxt.clearFocus();mobiletxt.clearFocus();
										// Sets the shared Constants.UnlockValue to "yes" before
										// the change-password screen starts.
										Constants.UnlockValue = "yes";
										Intent intent_tc = new Intent();
										intent_tc.setClass(ForgetPassword.this, LDChangepassword.class);
										startActivity(intent_tc);

									}
								});
								alert.show();
							}
						});
					}
					else
					{
						// Fallback for any unrecognised non-"99" reply: the server text is shown
						// with a retry hint.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								progressBar.setVisibility(View.INVISIBLE);// making the progress bar invisible
								usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);mobiletxt.setEnabled(true);
							}
						}, 50);
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								AlertDialog alert = new AlertDialog.Builder(ForgetPassword.this).create();
								alert.setTitle("Alert");
								alert.setCancelable(false);
								alert.setMessage(serverMessage+ ", Please Try Again..!!");
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK",new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{

									}
								});
								alert.show();
							}
						});
					}
				}

			}
			else 
			{
				// The connection-failure dialog appears after 1000 ms, and the form stays locked
				// until OK is pressed.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AlertDialog alert = new AlertDialog.Builder(ForgetPassword.this).create();
						alert.setTitle("Alert");
						alert.setCancelable(false);
						alert.setMessage("Could Not Connect to Server");
						alert.setIcon(R.drawable.spam);
						alert.setButton("OK",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								progressBar.setVisibility(View.INVISIBLE);// making the progress bar invisible
								usertxt.setEnabled(true);spnnoptn.setEnabled(true);emailtxt.setEnabled(true);pantxt.setEnabled(true);btnSbm.setEnabled(true);dobtxt.setEnabled(true);mobiletxt.setEnabled(true);
							}
						});
						alert.show();
					}
				}, 1000);
			}
		} 
		catch (Exception ex)
		{
			// Reached by any failure while parsing or posting, such as a reply without "~". It
			// re-enables only the client code, mobile field and submit button.
			MyApplication.getInstance().trackException(ex);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
					progressBar.setVisibility(View.INVISIBLE);// making the progress bar invisible
					usertxt.setEnabled(true);mobiletxt.setEnabled(true);btnSbm.setEnabled(true);
				}
			}, 100);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}	
}
