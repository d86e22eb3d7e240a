/*
 * Collects a holding date and a financial year, calls the ClientWiseHolding SOAP method and opens
 * the NSDLHldReport screen with the returned data. onCreate parses the firm-detail XML held in
 * Constants.NSDL_Firms into spinner entries, then posts to handler so the adapter and firstCombo's
 * listener are installed on the main thread. Tapping the date field opens a date picker capped at
 * today. Tapping submit disables the inputs, shows the progress bar and hands 23 PropertyInfo
 * parameters to initiateSerViceCall, which runs the call on a new thread. Replies starting with
 * "99~" go to myHandler, which stores the report data and starts the report screen unless back was
 * pressed; other outcomes show an alert whose OK button re-enables the inputs.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Combo1;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustComboAdapt;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NSDLHldUsrIP extends AppCompatActivity implements OnClickListener {
	/**
	 * Request id that onClick passes to showDialog for the date field and that onCreateDialog
	 * matches to build the date picker.
	 */
	private static final int DATE_PICKER_ID = 0;
	Spinner finYearSpinner;
	/**
	 * Built from each NsdlFirmdetail element's CFINANCIALYEAR value; list index equals spinner
	 * position, so the item listeners read the chosen year by position.
	 */
	List<Combo1> finYearCombos;
	CustComboAdapt finYearAdapter;
	EditText txtNSDLClyDt;
	Button btnNSDLClySbt;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even when the
	 * worker in initiateSerViceCall sends to it; being static, it holds the handler of the most
	 * recently created instance.
	 */
	private static Handler myHandler;
	/**
	 * Receives what == 1 once finYearCombos is filled, to attach the adapter on the main thread.
	 */
	public Handler handler = null;
	/**
	 * Null until a spinner item is selected; sent both in Constants.RefreshPara and as p_FinYear.
	 */
	String selectedFinYear;
	public String strendyrs;
	public String strstYrs;
	/**
	 * Seed values for the date picker; onDateSet overwrites them with the picked date.
	 */
	private int year;
	private int month;
	private int day;
	private Calendar mCalen;
	/**
	 * Today's day of month padded to two digits, used as the day part of the default date text.
	 */
	String dayText = "";
    ProgressBar pbNSDLHld;
    ImageView userPro;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdl_hld_ip);

		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		// The zero lives only in dayText: day 7 gives dayText "07", and Integer.valueOf("07") sets
		// day back to 7.
		if (day < 10) {
			dayText = "0" + day;
			day = Integer.valueOf(dayText);
		} else {
			dayText = String.valueOf(day);
		}
		// Calendar months are zero-based, so this holds 0 to 11.
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);


		finYearSpinner = (Spinner) findViewById(R.id.ddNSDLFinYrs);
		txtNSDLClyDt = (EditText) findViewById(R.id.txtNSDLHldDt);
		pbNSDLHld = (ProgressBar) findViewById(R.id.pbNSDLHld);
        // Tints the spinner drawable with a fixed ARGB colour using MULTIPLY blending.
        pbNSDLHld.getIndeterminateDrawable().setColorFilter(0xFF33FFE1, PorterDuff.Mode.MULTIPLY);
		btnNSDLClySbt = (Button) findViewById(R.id.btnNSDLHldSbt);
		// Both views share this activity's onClick, which switches on the view id.
		txtNSDLClyDt.setOnClickListener(this);
		btnNSDLClySbt.setOnClickListener(this);

		// Starts with the shared Constants.ConTodayDate; the spinner listeners overwrite it once a
		// year is selected.
		txtNSDLClyDt.setText(Constants.ConTodayDate);

		finYearSpinner.setSelection(0);

        userPro = (ImageView) findViewById(R.id.userPro);
        userPro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(NSDLHldUsrIP.this, v);
                popupMenu.getMenuInflater().inflate(R.menu.user_profile, popupMenu.getMenu());
                // The popup inflates user_profile, then onPrepareOptionsMenu clears and reinflates
                // the same menu and titles its userInfo item, so the popup shows the welcome line
                // with the user name.
                onPrepareOptionsMenu(popupMenu.getMenu());

                popupMenu.show();
            }
        });

        // Stays hidden until submit makes it visible.
        pbNSDLHld.setVisibility(View.INVISIBLE);
        myHandler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
                    pbNSDLHld.setVisibility(View.GONE);
					// Matches the failure strings the worker also checks: an HTTP 500 IOException
					// text, an empty reply, a socket timeout, or a failed host lookup.
					if (msg.obj.toString()
							.equals("java.io.IOException: HTTP request failed, HTTP status: 500")
							|| msg.obj.toString().trim().equals("")
							|| msg.obj.toString().trim().equals("java.net.SocketTimeoutException")
                            || msg.obj.toString().trim().contains("No address associated with hostname")) {
						final Handler handler = new Handler(Looper
								.getMainLooper());

						// The alert is built inside a Runnable posted with a 1000 ms delay on a
						// main-looper handler; its OK button restores the inputs that submit
						// disabled.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								android.app.AlertDialog alertDialog = new AlertDialog.Builder(
										NSDLHldUsrIP.this).create();
								alertDialog.setTitle("Alert Dialog");
								alertDialog.setCancelable(false);
								alertDialog
										.setMessage("Could not Connect to Server Please Try Later");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
                                                pbNSDLHld.setVisibility(View.INVISIBLE);
												txtNSDLClyDt.setEnabled(true);
												finYearSpinner.setEnabled(true);
												btnNSDLClySbt.setEnabled(true);
                                                userPro.setEnabled(true);

											}
										});

								alertDialog.show();
                                pbNSDLHld.setVisibility(View.INVISIBLE);
							}
						}, 1000);
					} else if (msg.obj.toString().startsWith("01~")) {
						String finMsg = msg.obj.toString();
						final Handler handler = new Handler(Looper
								.getMainLooper());
						final String FinMsg = finMsg;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								android.app.AlertDialog alertDialog = new AlertDialog.Builder(
										NSDLHldUsrIP.this).create();
								alertDialog.setTitle("Alert Dialog");
								alertDialog.setCancelable(false);
								alertDialog.setMessage(FinMsg);
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
                                                pbNSDLHld.setVisibility(View.INVISIBLE);
												txtNSDLClyDt.setEnabled(true);
												finYearSpinner.setEnabled(true);
												btnNSDLClySbt.setEnabled(true);
                                                userPro.setEnabled(true);

											}
										});

								alertDialog.show();
                                pbNSDLHld.setVisibility(View.INVISIBLE);
							}
						}, 1000);
					} else {
                        // Success path: inputs come back at once, with no alert.
                        pbNSDLHld.setVisibility(View.INVISIBLE);
						txtNSDLClyDt.setEnabled(true);
						finYearSpinner.setEnabled(true);
						btnNSDLClySbt.setEnabled(true);
                        userPro.setEnabled(true);
						// Splits on "~", keeping trailing empty fields, and takes the third field,
						// so "99~a~b" stores "b"; fewer than three fields throws
						// ArrayIndexOutOfBoundsException, which the catch below records.
						Constants.ConNSDLHldReport = msg.obj.toString().split("\\~", -1)[2];
						// onClick sets "Start" before each call and onBackPressed sets "Stop", so
						// leaving the screen while the call is running keeps the report screen
						// from opening.
						if(!Constants.Cdsltxtpar.equals("Stop")) {
							Intent intent = new Intent();
							intent.setClass(NSDLHldUsrIP.this,NSDLHldReport.class);
							startActivity(intent);
						}
					}
				}catch(Exception ex){
                    MyApplication.getInstance().trackException(ex);
                    Handler handler1 = new Handler(Looper.getMainLooper());

                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbNSDLHld.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
				}

			}

		};

		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// what == 1 is sent only after the list loop, so finYearCombos is complete
					// when the adapter wraps it.
					if (msg.what == 1) {
						finYearAdapter = new CustComboAdapt(NSDLHldUsrIP.this,
								finYearCombos);
						finYearSpinner.setAdapter(finYearAdapter);
						// Replaces the item listener set at the end of onCreate with the one that
						// also pads the month.
						firstCombo();
					}
				}catch(Exception ex){
                    MyApplication.getInstance().trackException(ex);
                    Handler handler1 = new Handler(Looper.getMainLooper());

                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbNSDLHld.setVisibility(View.INVISIBLE);
                        }
                    }, 100);

                }
			}
		};

		try {
			String nsdlFirmsResp = Constants.NSDL_Firms;

			XMLDOMParser parser = new XMLDOMParser();

			// Parses the cached XML string from Constants, converting it to bytes with the
			// platform default charset.
			Document doc = parser
					.getDocument(new ByteArrayInputStream(nsdlFirmsResp.getBytes()));


			NodeList nodFinYearCodes = doc
					.getElementsByTagName("NsdlFirmdetail");
			finYearCombos = new ArrayList<Combo1>();
			// With no firm entries the spinner is disabled and no message is sent, so no adapter
			// is set and selectedFinYear stays null.
			if (nodFinYearCodes.getLength() == 0) {
				finYearSpinner.setEnabled(false);

			} else {

				for (int k = 0; k < nodFinYearCodes.getLength(); k++) {
					Combo1 combo = new Combo1();
					Element e = (Element) nodFinYearCodes.item(k);

					combo.setExch(parser.getValue(e, "CFINANCIALYEAR"));

					finYearCombos.add(combo);

				}
				// Sent from the main thread during onCreate, the message is handled only after
				// onCreate returns, so this loop must finish first and the listener below is in
				// place until firstCombo replaces it.
				handler.sendEmptyMessage(1);

			}
		}catch(Exception ex) {
            MyApplication.getInstance().trackException(ex);
            Handler handler1 = new Handler(Looper.getMainLooper());

            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pbNSDLHld.setVisibility(View.INVISIBLE);
                }
            }, 100);
		}

		finYearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
				try {
                    finYearAdapter.getItem(arg2);
					Combo1 cmb = finYearCombos.get(arg2);

					String finYear = cmb.getExc();
					// A value "X-Y" gives strstYrs "X" and strendyrs "Y"; a value with no "-"
					// throws on StrAr[1] and lands in the catch.
					String[] StrAr = finYear.split("\\-", -1);
					strstYrs = StrAr[0];
					strendyrs = StrAr[1];

					selectedFinYear = finYear;
					// Rebuilds the default date as dayText/month/start year, moving it into the
					// first year of the chosen range; month is whatever the month field holds at
					// that moment.
					txtNSDLClyDt.setText(dayText + "/" + month + "/"
							+ strstYrs);
				} catch (Exception ex) {
                    MyApplication.getInstance().trackException(ex);
                    Handler handler1 = new Handler(Looper.getMainLooper());

                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbNSDLHld.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

    /**
     * Called by the system for the options menu and directly by the userPro popup.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the user_profile items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item2 = menu.findItem(R.id.userInfo);
        // Relies on user_profile containing the userInfo item; findItem returns null otherwise.
        item2.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Installs the listener used once the adapter is attached; unlike the earlier one, it rereads
	 * the current month and pads it.
	 */
	private void firstCombo() {
		finYearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				try {
                    finYearAdapter.getItem(arg2);
					Combo1 cmb = finYearCombos.get(arg2);

					String finYear = cmb.getExc();
					String[] StrAr = finYear.split("\\-", -1);
					strstYrs = StrAr[0];
					strendyrs = StrAr[1];

					selectedFinYear = finYear;
					// Rereads the month on every selection, so earlier changes to the month field
					// by onDateSet don't carry over.
					month = mCalen.get(Calendar.MONTH);
					String monthCon = "";
					// Example: Calendar.MONTH 2 gives monthCon "03", and parseInt turns it back
					// into 3 in month; months 10 to 12 stay unpadded.
					if (month + 1 < 10) {
						monthCon = "0" + (month + 1);
						month = Integer.parseInt(monthCon);
					} else {
						monthCon = String.valueOf(month + 1);
					}
					txtNSDLClyDt.setText(dayText + "/" + monthCon + "/"
							+ strstYrs);
				} catch (Exception ex) {
					MyApplication.getInstance().trackException(ex);

                    Handler handler1 = new Handler(Looper.getMainLooper());

                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbNSDLHld.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Builds the managed dialog that showDialog(DATE_PICKER_ID) requests, seeded from the year,
	 * month and day fields.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_PICKER_ID) {

			try {
				DatePickerDialog datePickDialog = new DatePickerDialog(this,
						datePickerListener, year, month, day);
				// Caps the picker at the current time, so no future date can be chosen.
				datePickDialog.getDatePicker().setMaxDate(
						new java.util.Date().getTime());
				return datePickDialog;
			} catch (Exception ex) {
				MyApplication.getInstance().trackException(ex);
				Constants.Errormsg = ex.toString();
				View rootView = getWindow().getDecorView().getRootView();
				rootView.setDrawingCacheEnabled(true);
				Bitmap screenShot = rootView.getDrawingCache();
				AndroidUtils.saveBitmap(NSDLHldUsrIP.this, screenShot);
			}
		}
		// Any other id, or a failed build, returns null and no dialog is shown.
		return null;
	}


	/**
	 * Writes the picked date into the date field as day/month/year, padding day and month to two
	 * digits where needed.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// selectedMonth is zero-based, so each branch tests month + 1; the four branches cover
			// every pairing of month below or at least 10 with day above 9 or at most 9.
			if (month + 1 < 10 && day > 9) {
				String monthCon = "0" + Integer.toString(month + 1);
				month = Integer.parseInt(monthCon);
				txtNSDLClyDt.setText(day + "/" + monthCon + "/" + year);
			} else if (month + 1 >= 10 && day > 9) {
				String monthCon = Integer.toString(month + 1);
				month = Integer.parseInt(monthCon);
				txtNSDLClyDt.setText(day + "/" + month + "/" + year);
			} else if (month + 1 < 10 && day <= 9) {
				String dayCon = "0" + Integer.toString(day);
				String monthCon = "0" + Integer.toString(month + 1);
				day = Integer.parseInt(dayCon);
				month = Integer.parseInt(monthCon);
				txtNSDLClyDt.setText(dayCon + "/" + monthCon + "/" + year);
			} else if (month + 1 >= 10 && day <= 9) {
				String dayCon = "0" + Integer.toString(day);
				day = Integer.parseInt(dayCon);
				month = month + 1;
				txtNSDLClyDt.setText(dayCon + "/" + month + "/" + year);
			}
		}
	};


	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txtNSDLHldDt:
			// showDialog creates the dialog through onCreateDialog on first use.
			showDialog(DATE_PICKER_ID);
			break;
		case R.id.btnNSDLHldSbt:
			// Inputs stay disabled until an alert's OK button or myHandler's success branch
			// enables them again.
			txtNSDLClyDt.setEnabled(false);
			finYearSpinner.setEnabled(false);
			btnNSDLClySbt.setEnabled(false);
            userPro.setEnabled(false);
			Constants.Cdsltxtpar = "Start";
            pbNSDLHld.setVisibility(View.VISIBLE);
			// Reads the date text as shown, in whichever day/month/year form the picker or spinner
			// listeners last wrote.
			String clsDate = ((EditText) findViewById(R.id.txtNSDLHldDt))
					.getText().toString().trim();

			// Stores date and financial year joined by "|" in shared Constants.
			Constants.RefreshPara = clsDate + "|" + selectedFinYear;
			// Twenty-three entries, filled in order at indices 0 to 22 below.
			PropertyInfo[] ClosingPropsInfo = new PropertyInfo[] {
					new PropertyInfo(), new PropertyInfo(),

					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), new PropertyInfo(),
					new PropertyInfo(), };
			ClosingPropsInfo[0].setName("p_UserName");
			ClosingPropsInfo[0].setValue(Constants.NsdlDatabaseId);

			ClosingPropsInfo[1].setName("p_Password");
			ClosingPropsInfo[1].setValue(Constants.NsdlDatabasePwd);

			ClosingPropsInfo[2].setName("p_DataString");
			ClosingPropsInfo[2].setValue(Constants.NSDL_ConStr);

			// The same date is sent as both the holding date and the closing date.
			ClosingPropsInfo[3].setName("p_HoldingDate");
			ClosingPropsInfo[3].setValue(clsDate);

			ClosingPropsInfo[4].setName("p_ClosingDate");
			ClosingPropsInfo[4].setValue(clsDate);

			ClosingPropsInfo[5].setName("p_IsClosingDate");
			ClosingPropsInfo[5].setValue(true);

			ClosingPropsInfo[6].setName("p_EntireClient");
			ClosingPropsInfo[6].setValue(false);

			ClosingPropsInfo[7].setName("p_BranchCode");
			ClosingPropsInfo[7].setValue("");

			ClosingPropsInfo[8].setName("p_FromFamilyCode");
			ClosingPropsInfo[8].setValue("");

			ClosingPropsInfo[9].setName("p_ToFamilyCode");
			ClosingPropsInfo[9].setValue("");

			ClosingPropsInfo[10].setName("p_GroupCode");
			ClosingPropsInfo[10].setValue("");

			ClosingPropsInfo[11].setName("p_UDSClientId");
			ClosingPropsInfo[11].setValue("");

			ClosingPropsInfo[12].setName("p_FromClientName");
			ClosingPropsInfo[12].setValue("");

			ClosingPropsInfo[13].setName("p_ToClientName");
			ClosingPropsInfo[13].setValue("");

			// Sending the user id as both ends of the client-code range limits the report to that
			// one client.
			ClosingPropsInfo[14].setName("p_FromClientCode");
			ClosingPropsInfo[14].setValue(Constants.ConNSDLUsrId);

			ClosingPropsInfo[15].setName("p_ToClientCode");
			ClosingPropsInfo[15].setValue(Constants.ConNSDLUsrId);

			ClosingPropsInfo[16].setName("p_FirmNumber");
			ClosingPropsInfo[16].setValue(Constants.ConNSDLFirmNo);

			ClosingPropsInfo[17].setName("p_SortOrder");
			ClosingPropsInfo[17].setValue(0);

			ClosingPropsInfo[18].setName("p_FinYear");
			ClosingPropsInfo[18].setValue(selectedFinYear);

			ClosingPropsInfo[19].setName("p_FiredFrom");
			ClosingPropsInfo[19].setValue("ASPClient");

			ClosingPropsInfo[20].setName("p_Ledgerbal");
			ClosingPropsInfo[20].setValue(true);

			ClosingPropsInfo[21].setName("p_NoHolding");
			ClosingPropsInfo[21].setValue(true);

			ClosingPropsInfo[22].setName("p_ReportOption");
			ClosingPropsInfo[22].setValue("Screen");

			// Returns at once; the reply is handled on the worker thread and posted back to the
			// main thread.
			initiateSerViceCall("ClientWiseHolding", ClosingPropsInfo);
		default:
			break;

		}
	}

	/**
	 * Runs the SOAP call on a new thread so the network request stays off the main thread, then
	 * routes the reply by its text.
	 */
	private void initiateSerViceCall(final String methodName,
			final PropertyInfo[] propsInfo) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String res = AndroidUtils.callWebService(methodName,
							propsInfo);

					Message msg = new Message();
					msg.obj = res;
					// A null reply throws on trim, and the catch below handles it.
					if (res.trim()
							.equals("java.io.IOException: HTTP request failed, HTTP status: 500")
							|| res.trim().equals("")
							|| res.trim().equals(
									"java.net.SocketTimeoutException")
                            || res.trim().contains("No address associated with hostname")) {

						final Handler handler = new Handler(Looper
								.getMainLooper());

						// On failure here the progress bar is hidden, the not-touchable flag is
						// cleared and the input controls disabled in onClick are enabled again.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								android.app.AlertDialog alertDialog = new AlertDialog.Builder(
										NSDLHldUsrIP.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog
										.setMessage("Could not Connect to Server please try Later");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
                                                pbNSDLHld.setVisibility(View.INVISIBLE);
												getWindow().clearFlags(
														WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
												txtNSDLClyDt.setEnabled(true);
												finYearSpinner.setEnabled(true);
												btnNSDLClySbt.setEnabled(true);
                                                userPro.setEnabled(true);
											}
										});

								alertDialog.show();
							}
						}, 1000);
					}

					else if (res.startsWith("99~")) {
						myHandler.sendMessage(msg);
					} else {

						// Any other reply is shown verbatim after 10 ms, with the same OK handling
						// as the connection alert.
						final String ErrorMessage = res;
						final Handler handler = new Handler(Looper
								.getMainLooper());
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								android.app.AlertDialog alertDialog = new AlertDialog.Builder(
										NSDLHldUsrIP.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage(ErrorMessage);

								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
                                                pbNSDLHld.setVisibility(View.INVISIBLE);
												getWindow().clearFlags(
														WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
												txtNSDLClyDt.setEnabled(true);
												finYearSpinner.setEnabled(true);
												btnNSDLClySbt.setEnabled(true);
                                                userPro.setEnabled(true);
											}
										});

								alertDialog.show();
							}
						}, 10);
					}
				}catch(Exception ex){
                    MyApplication.getInstance().trackException(ex);
                    Handler handler1 = new Handler(Looper.getMainLooper());

                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pbNSDLHld.setVisibility(View.INVISIBLE);
                        }
                    }, 100);

				}
			}
		}).start();
	}


    /**
     * Sets "Stop" so a reply arriving after back is pressed does not open the report screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Constants.Cdsltxtpar="Stop";
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
}
