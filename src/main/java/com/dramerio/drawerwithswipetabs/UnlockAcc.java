/*
 * Collects a user id, a send option, an email, a PAN, a date of birth and a mobile number, checks
 * them on the device, and sends them as an UnlockAccount web-service request. Focus listeners on
 * the month, year and PAN fields check the earlier date parts as the user moves through the form,
 * and they zero-pad the day and month into dayText and monthText. onClick repeats those checks in
 * a fixed order and then builds the request. The call runs on a background thread, and fileHandler
 * splits the reply on '~' and uses its prefix and message to choose a dialog and a next screen.
 * While an attempt is running, the inputs and the submit button are disabled and the progress bar
 * is shown; branches that end an attempt re-enable them, many from the OK button of an alert
 * dialog.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.PropertyInfo;

/**
 * The activity itself handles the submit button, registered as its click listener in onCreate; the
 * other listeners are anonymous classes that read and write the same fields.
 */
public class UnlockAcc extends AppCompatActivity implements View.OnClickListener {
	public EditText usertxt, emailtxt, pantxt, mobiletxt;
	public EditText datetxt, monthtxt, yeartxt;
	public Button btnSbm, Clear;
	/**
	 * Sent as the lcFirmNumber parameter. onCreate replaces this Constants default with the stored
	 * firm number when the saved-login flag is set.
	 */
	public String lcFirmNumber = Constants.ConLDFirmNum;
	/**
	 * Sent without change as lcSoftware; the next field is likewise sent as lcConnectTo.
	 */
	public String lcSoftware = Constants.StrChangeandForgetPassowrd;
	public String lcConnectTo = Constants.LD_ConStr;
	public String getLoginVal;
	/**
	 * Second '~'-separated field of the last server reply. fileHandler writes it on the worker
	 * thread, and the dialogs it posts to the UI thread read it later.
	 */
	String serverMessage;
	public Spinner spnnoptn;

	/**
	 * Date parts that onClick joins into the date-of-birth parameter. The focus listeners and
	 * DateMethod may fill them first, but onClick sets all three again before building the string.
	 */
	String dayText, monthText, yearText;
	ProgressBar progressBar;

	private static final int DATE_PICKER_ID = 0;
	private Calendar mCalen;
	/**
	 * Variable declaration for Day, Month and year.
	 */
	private int year;
	private int day;
	private int month;
	Boolean dayValid = false, monthValid = false, yearValid = false;

	SharedPreferences sharedPrefs;
	/**
	 * Name of the private SharedPreferences file that holds the saved-login flag and the firm
	 * number.
	 */
	public static final String MyPASSWORD = "MyPass";
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_acc);

		// Find ID's
		usertxt = (EditText) findViewById(R.id.txtuserid);
		spnnoptn = (Spinner) findViewById(R.id.sndopthvia);
		emailtxt = (EditText) findViewById(R.id.txtemailid);
		pantxt = (EditText) findViewById(R.id.txtpancard);
		btnSbm = (Button) findViewById(R.id.btnsubm);
		datetxt = (EditText) findViewById(R.id.lblDt);
		monthtxt = (EditText) findViewById(R.id.lblMn);
		yeartxt = (EditText) findViewById(R.id.lblYr);
		mobiletxt = (EditText) findViewById(R.id.txtmobno);
		progressBar = (ProgressBar) findViewById(R.id.ldr);
		// Tints the indeterminate progress drawable with colour (51, 255, 225) in MULTIPLY mode,
		// which multiplies each colour channel of the drawable by this colour.
		int color2 = Color.rgb(51, 255, 225);
		progressBar.getIndeterminateDrawable().setColorFilter(color2,
				android.graphics.PorterDuff.Mode.MULTIPLY);

		// The user id field starts with the id held in Constants, and onClick sends it in upper
		// case.
		usertxt.setText(Constants.LoginUserId);
		btnSbm.setOnClickListener(this);

		// Each time an item is picked, the shown selection gets white text and the spinner's first
		// child gets 14sp text, so the selection keeps this style after every change.
		spnnoptn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				((TextView) spnnoptn.getSelectedView())
						.setTextColor(getResources()
								.getColor(R.color.white));
				((TextView) spnnoptn.getChildAt(0))
						.setTextSize(14);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// If the flag is "yes", the firm number stored under LCFIRMNUMBER replaces the default. If
		// that key is missing, getString returns the null default, and lcFirmNumber becomes null.
		sharedPrefs = getSharedPreferences(MyPASSWORD, MODE_PRIVATE);
		getLoginVal = sharedPrefs.getString("savelogin", "no");
		if (getLoginVal.equals("yes")) {
			lcFirmNumber = sharedPrefs.getString("LCFIRMNUMBER", null);
		}

		// Action on month text
		monthtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the month field gains focus, and checks the day typed before it.
				// A day under 10, for example 7, is rewritten in the field as "07". Days from 10
				// to 31 are kept as typed. An empty day, or one above 31, shows a toast and sends
				// focus back to the day field.
				if (hasFocus) {
					try {
						if (!datetxt.getText().toString().trim().isEmpty()) {
							// A non-numeric day makes parseInt throw. The catch below swallows the
							// exception, so focus stays on the month field with no message.
							int iNum = Integer.parseInt(datetxt.getText()
									.toString().trim());

							if (iNum <= 31) {
								if (iNum < 10) {
									dayText = "0" + iNum;
									datetxt.setText(dayText);
									dayValid = true;
								} else {
									dayText = String.valueOf(iNum);
									dayValid = true;
								}
							} else {
								Toast.makeText(UnlockAcc.this,
										"Enter correct date", Toast.LENGTH_LONG)
										.show();
								// Set focus on wrong date
								datetxt.requestFocus();
								// Remove focus from month and year textboxes
								monthtxt.clearFocus();
								yeartxt.clearFocus();
								// Enable date textbox after resetting focus
								datetxt.setEnabled(true);
							}
						} else {
							Toast.makeText(UnlockAcc.this,
									"Please enter date first",
									Toast.LENGTH_LONG).show();
							// Set focus on wrong date
							datetxt.requestFocus();
							// Remove focus from month and year textboxes
							monthtxt.clearFocus();
							yeartxt.clearFocus();
							// Enable date textbox after resetting focus
							datetxt.setEnabled(true);
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});

		// Action on year text
		yeartxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Makes the same day check as the month listener when the year field gains focus,
				// then calls DateMethod to check the month. Reaching the year field therefore
				// validates both earlier parts.
				if (hasFocus) {
					try {
						if (!datetxt.getText().toString().trim().isEmpty()) {
							int iNum = Integer.parseInt(datetxt.getText()
									.toString().trim());

							if (iNum <= 31) {
								if (iNum < 10) {
									dayText = "0" + iNum;
									datetxt.setText(dayText);
									dayValid = true;

									// The day has passed here, so the month is checked next. A
									// parse error inside DateMethod also ends in this listener's
									// catch.
									DateMethod();
								} else {
									dayText = String.valueOf(iNum);
									DateMethod();
								}
							} else {
								Toast.makeText(UnlockAcc.this,
										"Enter correct date", Toast.LENGTH_LONG)
										.show();
								// Set focus on wrong date
								datetxt.requestFocus();
								// Remove focus from month and year textboxes
								monthtxt.clearFocus();
								yeartxt.clearFocus();
								// Enable date textbox after resetting focus
								datetxt.setEnabled(true);
							}
						} else {
							Toast.makeText(UnlockAcc.this,
									"Please enter date first",
									Toast.LENGTH_LONG).show();
							// Set focus on wrong date
							datetxt.requestFocus();
							// Remove focus from month and year textboxes
							monthtxt.clearFocus();
							yeartxt.clearFocus();
							// Enable date textbox after resetting focus
							datetxt.setEnabled(true);
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});

		// Action on PAN TEXT
		pantxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Before the PAN is typed, the year field must hold at least four characters. Only
				// the length is tested: "1990" and "19901" both pass, while "990" shows a toast
				// and sends focus back to the year field.
				if (hasFocus) {
					String yearStr = yeartxt.getText().toString().trim();

					if (!yearStr.isEmpty()) {
						if (yearStr.length() < 4) {
							Toast.makeText(UnlockAcc.this,
									"Please enter proper year",
									Toast.LENGTH_SHORT).show();
							// Set focus on wrong year
							yeartxt.requestFocus();
						} else {
							yearText = yearStr;
						}

					} else {
						Toast.makeText(UnlockAcc.this,
								"Please enter year first", Toast.LENGTH_SHORT)
								.show();
						// Set focus on wrong year
						yeartxt.requestFocus();
					}
				}
			}
		});

	}

	/**
	 * Checks the month field after the day has passed. An empty month, or one above 12, shows a
	 * toast and returns focus to the month field. A month under 10, for example 3, becomes "03"
	 * and also goes through the year length check. Months 10 to 12 are stored in monthText, and
	 * the year is not checked on that path.
	 */
	public void DateMethod() {
		if (!monthtxt.getText().toString().trim().isEmpty()) {
			// parseInt throws on a non-numeric month. This method has no catch, so the exception
			// passes to the caller.
			int iNum = Integer.parseInt(monthtxt.getText().toString().trim());

			if (iNum <= 12) {
				if (iNum < 10) {
					monthText = "0" + iNum;
					monthtxt.setText(monthText);
					monthValid = true;

					if (yeartxt.getText().toString().trim().length() < 4) {
						Toast.makeText(UnlockAcc.this,
								"Please enter correct year", Toast.LENGTH_SHORT)
								.show();
					} else {
						yearText = yeartxt.getText().toString().trim();
					}

				} else {
					monthText = String.valueOf(iNum);
				}
			} else {
				Toast.makeText(UnlockAcc.this, "Enter correct month",
						Toast.LENGTH_LONG).show();
				// Set focus on wrong month
				monthtxt.requestFocus();
				// Remove focus from year textbox
				yeartxt.clearFocus();
				// Enable month textbox after resetting focus
				monthtxt.setEnabled(true);

			}

		} else {
			Toast.makeText(UnlockAcc.this, "Please enter month first",
					Toast.LENGTH_LONG).show();
			// Set focus on wrong month
			monthtxt.requestFocus();
			// Remove focus from year textbox
			yeartxt.clearFocus();
			// Enable month textbox after resetting focus
			monthtxt.setEnabled(true);
		}
	}

	/**
	 * Validates in a fixed order and stops at the first failure: every field except mobile must be
	 * non-empty, then the email must match the pattern, the day must be at most 31, the month at
	 * most 12, the year four or more characters and the mobile ten or more. The PAN pattern comes
	 * last. Only when all of these pass is the request built and the call started. Each failure
	 * shows a toast or a dialog and re-enables the form.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btnsubm) {
			int monthInt;

			String User = usertxt.getText().toString().trim().toUpperCase();
			String Pan = pantxt.getText().toString().trim();
			String Email = emailtxt.getText().toString().trim();
			// The spinner's selected item is turned into its text, and that text is what gets sent
			// as lcSendPwdVia.
			String sendoption = spnnoptn.getSelectedItem().toString();
			String mobile = mobiletxt.getText().toString().trim();
			String day, month, year;

			day = datetxt.getText().toString().trim();
			month = monthtxt.getText().toString().trim();
			year = yeartxt.getText().toString().trim();
			// DOB is built from dayText, monthText and yearText once the checks further down in
			// this method have padded them. Example:
			// day 7, month 3, year 1990 gives "07/03/1990".
			String DOB;

			// The form is disabled and the progress bar shown before any check, so a disabled
			// submit button cannot start a second attempt. Every failing branch below has to undo
			// this.
			usertxt.setEnabled(false);
			spnnoptn.setEnabled(false);
			emailtxt.setEnabled(false);
			pantxt.setEnabled(false);
			btnSbm.setEnabled(false);
			mobiletxt.setEnabled(false);
			datetxt.setEnabled(false);
			monthtxt.setEnabled(false);
			yeartxt.setEnabled(false);
			progressBar.setVisibility(ProgressBar.VISIBLE);

			// The mobile field is left out of this emptiness test and is checked only by length
			// further down.
			if (!User.equals("") && !Pan.equals("") && !Email.equals("")
					&& !day.equals("") && !month.equals("") && !year.equals("")
					&& !sendoption.equals("")) {

				if (validEmail(Email)) {

					// Reads the day again from the field and pads it as the focus listener does,
					// so 7 becomes "07" both in dayText and on screen.
					int iNum = Integer.parseInt(datetxt.getText().toString()
							.trim());

					if (iNum <= 31) {
						if (iNum < 10) {
							dayText = "0" + iNum;
							datetxt.setText(dayText);
							dayValid = true;
						} else {
							dayText = String.valueOf(iNum);
							dayValid = true;
						}

						monthInt = Integer.parseInt(monthtxt.getText()
								.toString().trim());

						if (monthInt <= 12) {
							if (monthInt < 10) {
								monthText = "0" + monthInt;
								monthtxt.setText(monthText);
								monthValid = true;
							} else {
								monthText = String.valueOf(monthInt);
							}

							// The year is checked by length only. On failure the form is
							// re-enabled at once, a toast is shown instead of a dialog, and focus
							// moves to the year field.
							if (yeartxt.getText().toString().trim().length() < 4) {
								Toast.makeText(UnlockAcc.this,
										"Enter correct year", Toast.LENGTH_LONG)
										.show();
								// Set focus on wrong year
								monthtxt.clearFocus();
								yeartxt.requestFocus();
								// Enable month textbox after resetting focus
								monthtxt.setEnabled(true);
								usertxt.setEnabled(true);
								spnnoptn.setEnabled(true);
								emailtxt.setEnabled(true);
								mobiletxt.setEnabled(true);
								pantxt.setEnabled(true);
								btnSbm.setEnabled(true);
								datetxt.setEnabled(true);
								monthtxt.setEnabled(true);
								yeartxt.setEnabled(true);
								progressBar
										.setVisibility(ProgressBar.INVISIBLE);
							} else {
								yearText = yeartxt.getText().toString().trim();

								// The mobile number needs at least ten characters. Nine or fewer
								// brings up a dialog that cannot be cancelled, posted 50 ms later
								// on the main looper, and its OK button re-enables the form.
								if (mobile.length() < 10) {
									new Handler(getMainLooper())
											.postDelayed(new Runnable() {
												@Override
												public void run() {
													AlertDialog alertDialog = new AlertDialog.Builder(
															UnlockAcc.this)
															.create();
													alertDialog.setTitle("Alert");
													alertDialog
															.setCancelable(false);
													alertDialog
															.setMessage("Enter correct mobile no ...!!");
													alertDialog
															.setIcon(R.drawable.spam);
													alertDialog
															.setButton(
																	"OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				@SuppressWarnings("unused") DialogInterface dialog,
																				@SuppressWarnings("unused") int which) {
																			usertxt.setEnabled(true);
																			spnnoptn.setEnabled(true);
																			emailtxt.setEnabled(true);
																			mobiletxt.setEnabled(true);
																			pantxt.setEnabled(true);
																			btnSbm.setEnabled(true);
																			datetxt.setEnabled(true);
																			monthtxt.setEnabled(true);
																			yeartxt.setEnabled(true);
																			progressBar
																					.setVisibility(ProgressBar.INVISIBLE);
																		}
																	});
													alertDialog.show();
												}
											}, 50);

								} else {
									// Validate PAN Number
									String s = pantxt.getText().toString()
											.trim();
									// Accepts five letters, then four digits, then one letter, ten
									// characters in all: "ABCDE1234F" matches and "ABCDE1234" does
									// not. The '?' after '{1}' makes that quantifier reluctant,
									// which still requires exactly one letter.
									Pattern p = Pattern
											.compile("^([a-zA-Z]){5}([0-9]){4}([a-zA-Z]){1}?$");
									Matcher m = p.matcher(s);

									if (m.matches()) {
										try {
											progressBar
													.setVisibility(ProgressBar.VISIBLE);

											// Nine parameters, each given a name and a value below
											// and passed in this order to the service call.
											PropertyInfo[] param = {
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo(),
													new PropertyInfo() };

											param[0].setName("lcFirmNumber");
											param[0].setValue(lcFirmNumber);

											param[1].setName("lcClientCode");
											param[1].setValue(User);

											param[2].setName("lcEmailId");
											param[2].setValue(Email.toString());

											param[3].setName("lcPanId");
											param[3].setValue(s);

											DOB = dayText + "/" + monthText + "/" + yearText;
											param[4].setName("lcDateOfBirth");
											param[4].setValue(DOB);

											param[5].setName("lcUserMobile");
											param[5].setValue(mobile);

											param[6].setName("lcSendPwdVia");
											param[6].setValue(sendoption);

											param[7].setName("lcSoftware");
											param[7].setValue(lcSoftware);

											param[8].setName("lcConnectTo");
											param[8].setValue(lcConnectTo);

											String method = "UnlockAccount";

											// initiateSerViceCall returns as soon as it has
											// started its thread. The form therefore stays
											// disabled, with the progress bar showing, until
											// fileHandler posts an outcome.
											initiateSerViceCall(method, param);

										} catch (Exception e) {
											// If an exception occurs while the request is being
											// built, the form is re-enabled here so the user can
											// submit again.
											e.getMessage();
											usertxt.setEnabled(true);
											spnnoptn.setEnabled(true);
											emailtxt.setEnabled(true);
											pantxt.setEnabled(true);
											btnSbm.setEnabled(true);
											mobiletxt.setEnabled(true);
											datetxt.setEnabled(true);
											monthtxt.setEnabled(true);
											yeartxt.setEnabled(true);
											progressBar
													.setVisibility(ProgressBar.INVISIBLE);
										}

									} else {
										// A PAN that fails the pattern gets a dialog that cannot
										// be cancelled, posted 50 ms later; its OK button
										// re-enables the form.
										new Handler(getMainLooper())
												.postDelayed(new Runnable() {
													@Override
													public void run() {
														AlertDialog alertDialog = new AlertDialog.Builder(
																UnlockAcc.this)
																.create();
														alertDialog
																.setTitle("Alert");
														alertDialog
																.setCancelable(false);
														alertDialog
																.setMessage("Invalid Pan Number");
														alertDialog
																.setIcon(R.drawable.spam);
														alertDialog
																.setButton(
																		"OK",
																		new DialogInterface.OnClickListener() {
																			public void onClick(
																					@SuppressWarnings("unused") DialogInterface dialog,
																					@SuppressWarnings("unused") int which) {
																				usertxt.setEnabled(true);
																				spnnoptn.setEnabled(true);
																				emailtxt.setEnabled(true);
																				mobiletxt
																						.setEnabled(true);
																				pantxt.setEnabled(true);
																				mobiletxt
																						.setEnabled(true);
																				btnSbm.setEnabled(true);
																				datetxt.setEnabled(true);
																				monthtxt.setEnabled(true);
																				yeartxt.setEnabled(true);
																				progressBar
																						.setVisibility(ProgressBar.INVISIBLE);
																			}
																		});
														alertDialog.show();
													}
												}, 50);
									}
								}
							}
						} else {

							Toast.makeText(UnlockAcc.this, "Enter correct month",
									Toast.LENGTH_LONG).show();
							// Set focus on wrong month
							monthtxt.requestFocus();
							// Remove focus from year textbox
							yeartxt.clearFocus();
							// Enable month textbox after resetting focus
							monthtxt.setEnabled(true);
							usertxt.setEnabled(true);
							spnnoptn.setEnabled(true);
							emailtxt.setEnabled(true);
							mobiletxt.setEnabled(true);
							pantxt.setEnabled(true);
							btnSbm.setEnabled(true);
							datetxt.setEnabled(true);
							monthtxt.setEnabled(true);
							yeartxt.setEnabled(true);
							progressBar
									.setVisibility(ProgressBar.INVISIBLE);
						}
					} else {
						Toast.makeText(UnlockAcc.this, "Enter correct date",
								Toast.LENGTH_LONG).show();
						datetxt.requestFocus();
						// Remove focus from month and year textboxes
						monthtxt.clearFocus();
						yeartxt.clearFocus();
						// Enable date textbox after resetting focus
						datetxt.setEnabled(true);
						usertxt.setEnabled(true);
						spnnoptn.setEnabled(true);
						emailtxt.setEnabled(true);
						mobiletxt.setEnabled(true);
						pantxt.setEnabled(true);
						btnSbm.setEnabled(true);
						datetxt.setEnabled(true);
						monthtxt.setEnabled(true);
						yeartxt.setEnabled(true);
						progressBar
								.setVisibility(ProgressBar.INVISIBLE);
					}

				} else {
					// An address rejected by validEmail leads to this delayed dialog, and the form
					// is re-enabled only when OK is pressed.
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(
									UnlockAcc.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("Invalid Email Address");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int which) {
											usertxt.setEnabled(true);
											spnnoptn.setEnabled(true);
											emailtxt.setEnabled(true);
											mobiletxt.setEnabled(true);
											pantxt.setEnabled(true);
											btnSbm.setEnabled(true);
											datetxt.setEnabled(true);
											monthtxt.setEnabled(true);
											yeartxt.setEnabled(true);
											progressBar
													.setVisibility(ProgressBar.INVISIBLE);
										}
									});
							alertDialog.show();
						}
					}, 50);
				}
			} else {

				// onClick already runs on the UI thread, so this dialog is shown directly without
				// a Handler post.
				AlertDialog alertDialog = new AlertDialog.Builder(UnlockAcc.this)
						.create();
				alertDialog.setTitle("Alert");
				alertDialog.setCancelable(false);
				alertDialog.setMessage("Please Enter the Details");
				alertDialog.setIcon(R.drawable.spam);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						usertxt.setEnabled(true);
						spnnoptn.setEnabled(true);
						emailtxt.setEnabled(true);
						pantxt.setEnabled(true);
						mobiletxt.setEnabled(true);
						btnSbm.setEnabled(true);
						datetxt.setEnabled(true);
						monthtxt.setEnabled(true);
						yeartxt.setEnabled(true);
						progressBar
								.setVisibility(ProgressBar.INVISIBLE);
					}
				});
				alertDialog.show();
			}

		}
	}

	private boolean validEmail(String email) {
		// Uses matches(), so the whole trimmed string must fit Android's EMAIL_ADDRESS pattern,
		// not just a part of it.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// Invoke WebService
	private void initiateSerViceCall(final String methodname,
			final PropertyInfo[] params) {
		// The web-service call runs on a new thread, off the UI thread. Its result goes straight
		// to fileHandler on that same thread, which is why fileHandler posts all of its UI work to
		// the main looper.
		new Thread(new Runnable() {
			String resServ;

			public void run() {
				try {
					// AndroidUtils.callWebService receives the method name and the parameter array
					// as built in onClick.
					resServ = AndroidUtils.callWebService(methodname,
							params);
					Message msg = new Message();
					msg.obj = resServ;

					fileHandler(resServ);

				} catch (Exception e) {
					// The exception is reported through the application's trackException, and the
					// progress bar is hidden 100 ms later on the main looper.
					MyApplication.getInstance().trackException(e);

					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar
									.setVisibility(ProgressBar.INVISIBLE);
						}
					}, 100);
					
					Toast.makeText(UnlockAcc.this, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}).start();
	}

	// Get Response from WebService
	private void fileHandler(final String responseServ) {
		try {
			Intent intent = new Intent();
			String[] split1;

			// Three kinds of reply count as a failure to connect: an empty or blank reply, one
			// that is exactly "java.net.SocketTimeoutException", or one that contains "No address
			// associated with hostname". A null reply throws at trim() and is handled by the catch
			// at the bottom.
			if (responseServ.trim().equals("")
					|| responseServ.trim().equals(
							"java.net.SocketTimeoutException")
					|| responseServ
							.trim()
							.contains(
									"No address associated with hostname")) {
				// The connection-failure dialog is posted with a 1000 ms delay, and its OK button
				// hides the progress bar and re-enables the form.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(
								UnlockAcc.this).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Could Not Connect to Server");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											@SuppressWarnings("unused") DialogInterface dialog,
											@SuppressWarnings("unused") int which) {
										progressBar.setVisibility(ProgressBar.INVISIBLE);
										usertxt.setEnabled(true);
										spnnoptn.setEnabled(true);
										emailtxt.setEnabled(true);
										pantxt.setEnabled(true);
										btnSbm.setEnabled(true);
										datetxt.setEnabled(true);
										monthtxt.setEnabled(true);
										yeartxt.setEnabled(true);
										mobiletxt.setEnabled(true);
									}
								});
						alertDialog.show();
					}
				}, 1000);
			} else {
				// The limit of -1 keeps trailing empty fields. For "99~Your Account is unlocked",
				// split1 is ["99", "Your Account is unlocked"] and serverMessage is the second
				// entry. A reply with no '~' has only one entry, so split1[1] throws and the catch
				// at the bottom handles it.
				split1 = responseServ.split("~", -1);
				serverMessage = split1[1];

				// A trimmed reply that starts with "99" is sorted by its message text into an OTP
				// branch or an unlock branch. A "99" reply with any other text enters neither
				// branch.
				if (responseServ.trim().startsWith("99")) {

					if (serverMessage
							.contains("OTP is sent to your")) {
						// Since this code runs on the worker thread, the form is re-enabled by a
						// post 50 ms later, while runOnUiThread queues the dialog with no delay.
						new Handler(getMainLooper()).postDelayed(new Runnable() {
						    @Override
						    public void run() {
						    	progressBar.setVisibility(ProgressBar.INVISIBLE);
								usertxt.setEnabled(true);
								spnnoptn.setEnabled(true);
								emailtxt.setEnabled(true);
								pantxt.setEnabled(true);
								btnSbm.setEnabled(true);
								mobiletxt.setEnabled(true);
								datetxt.setEnabled(true);
								monthtxt.setEnabled(true);
								yeartxt.setEnabled(true);
						    }
						}, 50);
						
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									AlertDialog alertDialog = new AlertDialog.Builder(
											UnlockAcc.this).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(serverMessage
											+ " , Please login with new Password... !!!");
									alertDialog.setIcon(R.drawable.spam);
									alertDialog
											.setButton(
													"OK",
													new DialogInterface.OnClickListener() {
														// On OK the fields are cleared, the activity is
														// finished, the keyboard is hidden and the login
														// screen is started with the Intent created at the
														// top of fileHandler. finish() does not return from
														// this method, so the calls after it still run.
														public void onClick(
																@SuppressWarnings("unused") DialogInterface dialog,
																@SuppressWarnings("unused") int which) {
															usertxt.setText("");
															emailtxt.setText("");
															pantxt.setText("");
															datetxt.setText("");
															monthtxt.setText("");
															yeartxt.setText("");
															mobiletxt.setText("");
															finish();

															usertxt.clearFocus();
															mobiletxt.clearFocus();

															InputMethodManager imm = (InputMethodManager) getSystemService(
																	INPUT_METHOD_SERVICE);

															// Hides the soft keyboard using the window token of
															// the activity's decor view, so no particular
															// focused field is needed.
															imm.hideSoftInputFromWindow(
																	getWindow().getDecorView()
																			.getWindowToken(),
																	InputMethodManager.HIDE_NOT_ALWAYS);

															intent.setClass(
																	UnlockAcc.this,
																	New_LD_Login_Screen.class);
															startActivity(intent);
														}
													});
									alertDialog.show();
								} catch (Exception e) {
									e.getMessage();
								}
							}
						});
					} else if (serverMessage
							.contains("Your Account is unlocked")) {
						// For the unlock message, the form is re-enabled 50 ms later, and the
						// dialog shows the server's text without anything added.
						new Handler(getMainLooper()).postDelayed(new Runnable() {
						    @Override
						    public void run() {
						    	progressBar.setVisibility(ProgressBar.INVISIBLE);
								usertxt.setEnabled(true);
								spnnoptn.setEnabled(true);
								emailtxt.setEnabled(true);
								pantxt.setEnabled(true);
								btnSbm.setEnabled(true);
								datetxt.setEnabled(true);
								monthtxt.setEnabled(true);
								yeartxt.setEnabled(true);
								mobiletxt.setEnabled(true);
						    }
						}, 50);
						
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(
										UnlockAcc.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage(serverMessage);
								alertDialog.setIcon(R.drawable.spam);
								alertDialog
										.setButton(
												"OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															@SuppressWarnings("unused") DialogInterface dialog,
															@SuppressWarnings("unused") int which) {
														usertxt.setText("");
														emailtxt.setText("");
														pantxt.setText("");
														datetxt.setText("");
														monthtxt.setText("");
														yeartxt.setText("");
														monthtxt.setText("");
														yeartxt.setText("");
														mobiletxt.setText("");
														// Sets Constants.UnlockValue to "yes" before
														// LDChangepassword is started, and then this
														// activity finishes.
														Constants.UnlockValue = "yes";
														Intent it = new Intent(
																UnlockAcc.this,
																LDChangepassword.class);
														startActivity(it);
														finish();
													}
												});
								alertDialog.show();
							}
						});
					}

				}

				// SMS could not be sent
				else if (serverMessage
						.contains("SMS Provider Details not found, Sending SMS Failed...")) {
					// This branch is reached only when the reply does not start with "99". For the
					// SMS-failure text, the form is re-enabled by the delayed post, and the dialog
					// suggests trying email.
					new Handler(getMainLooper()).postDelayed(new Runnable() {
					    @Override
					    public void run() {
					    	progressBar.setVisibility(ProgressBar.INVISIBLE);
							usertxt.setEnabled(true);
							spnnoptn.setEnabled(true);
							emailtxt.setEnabled(true);
							pantxt.setEnabled(true);
							btnSbm.setEnabled(true);
							datetxt.setEnabled(true);
							monthtxt.setEnabled(true);
							yeartxt.setEnabled(true);
							mobiletxt.setEnabled(true);
					    }
					}, 50);
					
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(
									UnlockAcc.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage(serverMessage
									+ "\nPlease try using Email..!!");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog
									.setButton(
											"OK",
											new DialogInterface.OnClickListener() {
												// OK only closes the dialog here, because the form
												// was already re-enabled by the post above.
												public void onClick(
														@SuppressWarnings("unused") DialogInterface dialog,
														@SuppressWarnings("unused") int which) {
												}
											});
							alertDialog.show();
						}
					});

				} else {
					// Any other reply that does not start with "99" is shown with "Please Try
					// Again" added, and the form is re-enabled 50 ms later.
					new Handler(getMainLooper()).postDelayed(new Runnable() {
					    @Override
					    public void run() {
					    	progressBar.setVisibility(ProgressBar.INVISIBLE);
							usertxt.setEnabled(true);
							spnnoptn.setEnabled(true);
							emailtxt.setEnabled(true);
							pantxt.setEnabled(true);
							btnSbm.setEnabled(true);
							datetxt.setEnabled(true);
							monthtxt.setEnabled(true);
							yeartxt.setEnabled(true);
							mobiletxt.setEnabled(true);
					    }
					}, 50);
					
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(
									UnlockAcc.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage(serverMessage + ", Please Try Again..!!");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												@SuppressWarnings("unused") DialogInterface dialog,
												@SuppressWarnings("unused") int which) {
										}
									});
							alertDialog.show();
						}
					});
				}

			}
		} catch (Exception e) {
			// Catches null replies, replies without '~' and any other error in this method. It
			// reports them to trackException, then 100 ms later hides the progress bar and
			// re-enables the user id field, the mobile field and the submit button.
			MyApplication.getInstance().trackException(e);
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(ProgressBar.INVISIBLE);
					usertxt.setEnabled(true);
					mobiletxt.setEnabled(true);
					btnSbm.setEnabled(true);
				}
			}, 100);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.finish();
	}

}
