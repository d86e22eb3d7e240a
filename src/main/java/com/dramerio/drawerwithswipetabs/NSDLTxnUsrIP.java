/*
 * Collects a date range and financial year for a transaction report, sends them to the
 * "ClientWiseTransaction" web service on a background thread, and opens NSDLTxnReport when the
 * reply succeeds. onCreate parses Constants.NSDL_Firms into one Combo1 per NsdlFirmdetail element
 * and posts message 1, which the main-thread handler answers by installing the spinner adapter.
 * Choosing a year fills both date fields with 1 April to 31 March, and tapping a field opens a
 * date picker that overwrites it. Submit disables the inputs, builds 23 named parameters and calls
 * initiateSerViceCall, whose replies either raise an alert or store the report in
 * Constants.ConNSDLTxnRep. A back press sets Constants.Cdsltxtpar to "Stop", which stops a reply
 * that arrives later from opening the report screen.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One onClick serves both date fields and the Submit button, routed by view id.
 */
public class NSDLTxnUsrIP extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Set from the selected spinner item and sent both as p_FinYear and in Constants.RefreshPara;
	 * it stays null until a selection is reported.
	 */
	String financialYear;
	ProgressBar progressBar;
	Button submitButton;
	/**
	 * Filled in onCreate in the same order as the XML elements, so a spinner position indexes
	 * straight into it.
	 */
	List<Combo1> combos;
	Spinner financialYearSpinner;
	/**
	 * Start-picker state: the fields hold today's date after onCreate, and each pick overwrites
	 * them; month is zero-based, as Calendar.MONTH is.
	 */
	private Calendar mCalen;
	private int year;
	private int month;
	private int day;
	EditText startDateField;
	EditText endDateField;
	/**
	 * End-picker state, kept apart from the start picker's so each dialog opens on its own date.
	 */
	private Calendar mCalenE;
	private int yearE;
	private int monthE;
	private int dayE;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_PICKER_ID = 0;
	private static final int DATE_PICKER_ID_E = 1;
	/**
	 * Writes the picked start date as dd/MM/yyyy; for example, year 2024, month 2, day 5 gives
	 * "05/03/2024". The two branches differ only in zero-padding the month, which is shifted by
	 * one because DatePicker months start at 0.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			if ((month + 1) < 10) {
				String Month = "0" + Integer.toString(month + 1);
				String Day;
				Day = (day < 10) ? "0" + Integer.toString(day) : Integer
						.toString(day);
				String finalDate = Day + "/" + Month + "/" + year;
				startDateField.setText(finalDate);
			} else {
				String Month = Integer.toString(month + 1);
				String Day;
				Day = (day < 10) ? "0" + Integer.toString(day) : Integer
						.toString(day);
				String finalDate = Day + "/" + Month + "/" + year;
				startDateField.setText(finalDate);
			}
			// Moves focus to the end field so the range is entered in order.
			endDateField.requestFocus();
		}
	};
	/**
	 * Same formatting as the start listener, written to the end field; focus is left where it is.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerE = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearE = selectedYear;
			monthE = selectedMonth;
			dayE = selectedDay;
			if ((monthE + 1) < 10) {
				String Month = "0" + Integer.toString(monthE + 1);
				String Day;
				Day = (dayE < 10) ? "0" + Integer.toString(dayE) : Integer
						.toString(dayE);
				String finalDate = Day + "/" + Month + "/" + yearE;
				endDateField.setText(finalDate);
			} else {
				String Month = Integer.toString(monthE + 1);
				String Day;
				Day = (dayE < 10) ? "0" + Integer.toString(dayE) : Integer
						.toString(dayE);
				String finalDate = Day + "/" + Month + "/" + yearE;
				endDateField.setText(finalDate);
			}
		}
	};
	ImageView profileImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdl_txn_ip);
		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);
		mCalenE = Calendar.getInstance();
		dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
		monthE = mCalenE.get(Calendar.MONTH);
		yearE = mCalenE.get(Calendar.YEAR);
		startDateField = (EditText) findViewById(R.id.txtNSDLTxnStDt);

		endDateField = (EditText) findViewById(R.id.txtNSDLTxnEnDt);
		submitButton = (Button) findViewById(R.id.btnNSDLTxnStSbt);
		financialYearSpinner = (Spinner) findViewById(R.id.ddNSDLTxnFnYrs);
		progressBar = (ProgressBar) findViewById(R.id.pbNSDLTxn);
		profileImage = (ImageView) findViewById(R.id.userPro);

		// The popup is handed to onPrepareOptionsMenu, which clears it, inflates it again and sets
		// the welcome title.
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(NSDLTxnUsrIP.this, v);
				popup.getMenuInflater().inflate(R.menu.user_profile,
						popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});

		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
		submitButton.setOnClickListener(this);
		startDateField.setOnClickListener(this);
		endDateField.setOnClickListener(this);
		progressBar.setVisibility(View.INVISIBLE);
		// A Handler built with no arguments binds to the looper of the creating thread, here the
		// main thread, so the adapter is set on the UI thread. When handling fails, the exception
		// is tracked, the screen is captured from the drawing cache and saved, and the text is
		// kept in Constants.Errormsg.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						comboAdapter = new CustComboAdapt(NSDLTxnUsrIP.this,
								combos);
						financialYearSpinner.setAdapter(comboAdapter);
						firstCombo();
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					View screen = getWindow().getDecorView().getRootView();
					screen.setDrawingCacheEnabled(true);
					Bitmap b = screen.getDrawingCache();
					AndroidUtils.saveBitmap(NSDLTxnUsrIP.this, b);
					Constants.Errormsg = e.toString();
				}
			}
		};
		// This listener runs until firstCombo replaces it with an identical one after the adapter
		// is set.
		financialYearSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						comboAdapter.getItem(position);
						Combo1 Combo = combos.get(position);
						String getSelectedValue = Combo.getExc();
						financialYear = Combo.getExc();
						// A financial year "YYYY-YYYY" runs from 1 April to 31 March
						String[] d = getSelectedValue.split("\\-", -1);
						// For example, "2023-2024" splits into "2023" and "2024", giving
						// "01/04/2023" and "31/03/2024"; the value must contain a '-', because
						// d[1] is read without a check.
						String startDate = "01/04/" + d[0];
						String endDate = "31/03/" + d[1];

						startDateField.setText(startDate);
						endDateField.setText(endDate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
		// Builds the spinner items from the firm XML in Constants; each element's CFINANCIALYEAR
		// value becomes one Combo1.
		try {
			String firmMsg = Constants.NSDL_Firms;
			XMLDOMParser parser = new XMLDOMParser();
			// getBytes uses the platform default charset to turn the stored string into the
			// parser's input stream.
			Document doc = parser.getDocument(new ByteArrayInputStream(firmMsg.getBytes()));
			NodeList nl = doc.getElementsByTagName("NsdlFirmdetail");
			Element e;
			combos = new ArrayList<Combo1>();
			Combo1 combo;
			// With no NsdlFirmdetail elements, no message is sent, so the spinner gets no adapter
			// and is disabled; the dates must then be picked by hand.
			if (nl.getLength() != 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					combo = new Combo1();
					e = (Element) nl.item(i);
					combo.setExch(parser.getValue(e, "CFINANCIALYEAR"));
					combos.add(combo);
				}
				handler.sendEmptyMessage(1);
			} else {
				financialYearSpinner.setEnabled(false);
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			// On a parse failure the exception is tracked and the progress bar is hidden through
			// the main looper 100 ms later.
			new Handler(Looper.getMainLooper()).postDelayed(
					new Runnable() {
						@Override
						public void run() {
							progressBar
									.setVisibility(View.INVISIBLE);
						}
					}, 100);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.user_profile, menu);
		menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Created in the handler once combos is filled; the selection listeners call it.
	 */
	CustComboAdapt comboAdapter;
	public Handler handler1 = null;
	public Handler handler = null;

	/**
	 * Installs the selection listener once the adapter exists; it maps a position to combos and
	 * fills both date fields from the year range.
	 */
	private void firstCombo() {

		financialYearSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						comboAdapter.getItem(position);
						Combo1 Combo = combos.get(position);
						String getSelectedValue = Combo.getExc();
						financialYear = Combo.getExc();
						String[] d = getSelectedValue.split("\\-", -1);
						String startDate = "01/04/" + d[0];
						String endDate = "31/03/" + d[1];

						startDateField.setText(startDate);
						endDateField.setText(endDate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

	}

	/**
	 * With showDialog, each id's dialog is built here once and then reused, so the picker opens on
	 * today's date the first time. setMaxDate stops either picker from choosing a date after
	 * today; an unknown id returns null.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID:
			DatePickerDialog dpd = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			dpd.getDatePicker().setMaxDate(new Date().getTime());

			return dpd;
		case DATE_PICKER_ID_E:
			DatePickerDialog endDatePicker = new DatePickerDialog(this,
					datePickerListenerE, yearE, monthE, dayE);
			endDatePicker.getDatePicker().setMaxDate(new Date().getTime());

			return endDatePicker;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {


		case R.id.txtNSDLTxnStDt:
			showDialog(DATE_PICKER_ID);
			break;
		case R.id.txtNSDLTxnEnDt:
			showDialog(DATE_PICKER_ID_E);
			break;
		case R.id.btnNSDLTxnStSbt:
			// Reset from "Stop" to "start" so that a reply to this request may open the report
			// screen.
			Constants.Cdsltxtpar = "start";
			progressBar.setVisibility(View.VISIBLE);
			// The inputs stay disabled until an alert's OK button or a successful reply calls
			// enableInputs.
			startDateField.setEnabled(false);
			endDateField.setEnabled(false);
			submitButton.setEnabled(false);
			financialYearSpinner.setEnabled(false);
			profileImage.setEnabled(false);
			String startTransactionDate = ((EditText) findViewById(R.id.txtNSDLTxnStDt))
					.getText().toString().trim();

			String endTransactionDate = ((EditText) findViewById(R.id.txtNSDLTxnEnDt))
					.getText().toString().trim();

			// Joined with '|'; for example "01/04/2023|31/03/2024|2023-2024".
			Constants.RefreshPara = startTransactionDate + "|"
					+ endTransactionDate + "|" + financialYear;
			// Array size, loop bound and the slot indexes below must agree; adding a parameter
			// means raising both 23s.
			PropertyInfo[] prop = new PropertyInfo[23];
			for (int i = 0; i < 23; i++) {
				prop[i] = new PropertyInfo();
			}
			prop[0].setName("p_UserName");
			prop[0].setValue(Constants.NsdlDatabaseId);
			prop[1].setName("p_Password");
			prop[1].setValue(Constants.NsdlDatabasePwd);
			prop[2].setName("p_DataString");
			prop[2].setValue(Constants.NSDL_ConStr);
			prop[3].setName("p_FromTransactionDate");
			prop[3].setValue(startTransactionDate);
			prop[4].setName("p_ToTransactionDate");
			prop[4].setValue(endTransactionDate);
			prop[5].setName("p_EntireClient");
			prop[5].setValue(false);
			prop[6].setName("p_BranchCode");
			prop[6].setValue("");
			prop[7].setName("p_FromFamilyCode");
			prop[7].setValue("");
			prop[8].setName("p_ToFamilyCode");
			prop[8].setValue("");
			prop[9].setName("p_GroupCode");
			prop[9].setValue("");
			prop[10].setName("p_UDSClientId");
			prop[10].setValue("");
			prop[11].setName("p_FromClientName");
			prop[11].setValue("");
			prop[12].setName("p_ToClientName");
			prop[12].setValue("");
			// The from and to client codes are the same value, so the range covers a single
			// client.
			prop[13].setName("p_FromClientCode");
			prop[13].setValue(Constants.ConNSDLUsrId);
			prop[14].setName("p_ToClientCode");
			prop[14].setValue(Constants.ConNSDLUsrId);
			prop[15].setName("p_FirmNumber");
			prop[15].setValue(Constants.ConNSDLFirmNo);
			prop[16].setName("p_SortOrder");
			prop[16].setValue(0);
			prop[17].setName("p_FinYear");
			prop[17].setValue(financialYear);
			prop[18].setName("p_FiredFrom");
			prop[18].setValue("ASPClient");
			prop[19].setName("p_IsLedgerBalance");
			prop[19].setValue(false);
			prop[20].setName("p_UnBilledClient");
			prop[20].setValue(false);
			prop[21].setName("p_OmitTransaction");
			prop[21].setValue(false);
			prop[22].setName("p_ReportOption");
			prop[22].setValue("Screen");
			initiateSerViceCall("ClientWiseTransaction", prop);
			break;
		}
	}

	/**
	 * Runs the blocking callWebService off the UI thread and posts every UI change to the main
	 * looper. A transport-failure string brings up a fixed alert after 1 s; a reply starting "99~"
	 * goes to fileHandler; any other reply is shown as the alert text after 10 ms. A thrown
	 * exception is tracked and only hides the progress bar.
	 */
	private void initiateSerViceCall(final String serviceName,
			final PropertyInfo[] prop) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = AndroidUtils.callWebService(
							serviceName, prop);
					Message msg = new Message();
					msg.obj = response;

					// These exact strings are how callWebService reports transport failures rather
					// than service results; anything else is treated as a service reply. OK turns
					// the inputs back on.
					if (response.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals("")
							|| response.trim().equals(
									"java.net.SocketTimeoutException")
							|| response.trim().contains(
									"No address associated with hostname")) {
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									@Override
									public void run() {
										AlertDialog al = new AlertDialog.Builder(
												NSDLTxnUsrIP.this).create();
										al.setTitle("Alert");
										al.setCancelable(false);
										al.setMessage("Could not Connect to Server please try Later");
										al.setIcon(R.drawable.spam);
										al.setButton(
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														progressBar
																.setVisibility(View.INVISIBLE);
														getWindow()
																.clearFlags(
																		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
														enableInputs();

													}
												});
										al.show();
									}
								}, 1000);
					} else {
						// A "99~" prefix marks a successful report response
						if (response.startsWith("99~")) {
							fileHandler(response);
						} else {
							new Handler(Looper.getMainLooper()).postDelayed(
									new Runnable() {
										@Override
										public void run() {
											AlertDialog al = new AlertDialog.Builder(
													NSDLTxnUsrIP.this).create();
											al.setTitle("Alert");
											al.setCancelable(false);
											al.setMessage(response);
											al.setIcon(R.drawable.spam);
											al.setButton(
													"OK",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															progressBar
																	.setVisibility(View.INVISIBLE);
															getWindow()
																	.clearFlags(
																			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
															enableInputs();

														}
													});
											al.show();
										}
									}, 10);
						}
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									progressBar
											.setVisibility(View.INVISIBLE);
								}
							}, 100);
				}
			}

			// Runs on the worker thread. It checks again for the transport-failure strings, and
			// otherwise extracts the report, re-enables the inputs after 1 s and starts
			// NSDLTxnReport.
			private void fileHandler(String response) {
				try {
					if (response.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals("")
							|| response.trim().equals(
									"java.net.SocketTimeoutException")
							|| response.trim().contains(
									"No address associated with hostname")) {
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									@Override
									public void run() {
										AlertDialog al = new AlertDialog.Builder(
												NSDLTxnUsrIP.this).create();
										al.setTitle("Alert Dialog");
										al.setCancelable(false);
										al.setMessage("Could not Connect to Server Please Try Later");
										al.setIcon(R.drawable.spam);
										al.setButton(
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														progressBar
																.setVisibility(View.INVISIBLE);
														enableInputs();
													}
												});
										al.show();
										progressBar
												.setVisibility(View.INVISIBLE);

									}
								}, 1000);
					} else {
						// The report itself is the third '~'-separated field
						String[] arrsplit = response.split("\\~", -1);
						// Stored in the shared Constants field before the report activity is
						// started.
						Constants.ConNSDLTxnRep = arrsplit[2];
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									@Override
									public void run() {
										progressBar
												.setVisibility(View.INVISIBLE);
										enableInputs();
									}
								}, 1000);
						// Cdsltxtpar is "Stop" only after a back press and is set back to "start"
						// on Submit, so a reply arriving after the user leaves does not open the
						// report.
						if (!Constants.Cdsltxtpar.equals("Stop")) {
							Intent main = new Intent();
							main.setClass(NSDLTxnUsrIP.this,
									NSDLTxnReport.class);
							startActivity(main);
						}
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									progressBar
											.setVisibility(View.INVISIBLE);
								}
							}, 100);
				}
			}
		}).start();
	}

	/** Turns back on the inputs that Submit disables. */
	private void enableInputs() {
		startDateField.setEnabled(true);
		endDateField.setEnabled(true);
		submitButton.setEnabled(true);
		financialYearSpinner.setEnabled(true);
		profileImage.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed() so that fileHandler, still running on its thread, sees
		// it and skips starting the report.
		Constants.Cdsltxtpar = "Stop";
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		finish();
	}
}
