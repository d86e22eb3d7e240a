/*
 * An Android screen that asks for a financial statement from a SOAP web service, using a chosen DP
 * ID and a financial-year or custom date range, then opens the report screen when the request
 * succeeds. onCreate wires the views, fills the DP spinner from Constants.DpId and parses the XML
 * in Constants.CDSL_Firms into finYearList; message 1 to handler then installs the year adapter.
 * Submit disables the inputs, builds eight PropertyInfo parameters and runs the call on a worker
 * thread, whose reply reaches myHandler on the main thread. myHandler re-enables the inputs, then
 * either stores the report part of a "99~" reply and starts CDSLFinStatReport, or shows an alert.
 * State is shared with other screens through static Constants fields such as Cdsltxtpar,
 * ConCDSLUsrId, FinDate, RefreshPara and ConCDSLFNRep.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Combo1;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustComboAdapt;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.NodeList;

public class CDSLFinStatUI extends AppCompatActivity implements View.OnClickListener {
	ProgressBar progressBar;
	/**
	 * paddedUserId is written only by userid, which returns the same value it stores in
	 * currentUserId.
	 */
	String  startDate, endDate, paddedUserId;
	/**
	 * Start-date parts (day, month, year) and end-date parts (dayE, monthE, yearE); months are
	 * zero-based as in Calendar. These seed the date pickers and are overwritten by each picker
	 * choice.
	 */
	private int day, month, year, dayE, monthE, yearE;
	EditText startDateInput,endDateInput,dpIdInput;
	String financialYear;
	Spinner yearSpinner = null;
	Button submitButton;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DATE_PICKER_ID = 0;
	private static final int DATE_PICKER_ID_E=1;
	public Handler handler = null;
	/**
	 * Static, so it is replaced each time onCreate runs and always points at the newest instance's
	 * handler.
	 */
	private static Handler myHandler;
	private Calendar mCalen;
	private Calendar mCalenE;
	/**
	 * Built from the CdslFirmdetail nodes in XML order; year spinner positions index straight into
	 * this list.
	 */
	List<Combo1> finYearList;
	CustComboAdapt comboAdapter;
	String currentUserId;
	LinearLayout dpLayout,dpEditLayout;
	TextView dpLabel;
	ImageView profileImage;
	Spinner dpSpinner = null;
	String selectedDpId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdsl_fin_stat_ip);
		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);

		mCalenE = Calendar.getInstance();
		dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
		monthE = mCalenE.get(Calendar.MONTH);
		yearE = mCalenE.get(Calendar.YEAR);
		// Label shown above the DP spinner; both branches below make it visible.
		TextView dpid = (TextView) findViewById(R.id.mutiid);
		dpSpinner = (Spinner) findViewById(R.id.spnmultidpid);
		startDateInput = (EditText)findViewById(R.id.txtCDSLStDt);
		endDateInput = (EditText)findViewById(R.id.txtCDSLEnDt);
		submitButton = (Button)findViewById(R.id.btnCDSLFnStSbt);
		yearSpinner = (Spinner)findViewById(R.id.ddCDSLFnYrs);
		dpIdInput = (EditText)findViewById(R.id.txtCDSLDpid);
		//Show the CDSL user id in the DP id field
		dpIdInput.setText(Constants.ConCDSLUsrId);

		progressBar = (ProgressBar) findViewById(R.id.pbCDSLFinStat);
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(0x33, 0xff, 0xe1), PorterDuff.Mode.MULTIPLY); // Change progress color programmaticaly
		submitButton.setOnClickListener(this);
		startDateInput.setOnClickListener(this);
		endDateInput.setOnClickListener(this);
		dpLabel = (TextView)findViewById(R.id.txtDp) ;
		profileImage =(ImageView) findViewById(R.id.userPro);
		dpLayout = (LinearLayout)findViewById(R.id.mutidplayer);
		dpEditLayout = (LinearLayout)findViewById(R.id.llDpEdit) ;

		try{
			// Both branches hide the free-text DP field and show the spinner over Constants.DpId.
			// Only the empty-Dpusername branch resets the edit layout's margins, and only the
			// other branch relabels the spinner "DP ID".
			if(Constants.Dpusername.isEmpty()){
				dpIdInput.setVisibility(View.GONE);
				dpLabel.setVisibility(View.GONE);
				LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				Params.setMargins(0,0,0,0);
				dpEditLayout.setLayoutParams(Params);
				dpSpinner.setVisibility(View.VISIBLE);
				dpid.setVisibility(View.VISIBLE);
				ArrayAdapter adapter = new ArrayAdapter(this,R.layout.custom_sdpinner_item,Constants.DpId);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				dpSpinner.setAdapter(adapter);
				dpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						// Keeps selectedDpId in step with the spinner. Submit reads the spinner
						// itself, so this field plays no part in the request.
						dpSpinner.setSelection(i);
						selectedDpId = (String) dpSpinner.getSelectedItem();
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}else{
				dpIdInput.setVisibility(View.GONE);
				dpLabel.setVisibility(View.GONE);
				dpSpinner.setVisibility(View.VISIBLE);
				dpid.setVisibility(View.VISIBLE);
				dpid.setText("DP ID");
				ArrayAdapter adapter = new ArrayAdapter(this,R.layout.custom_sdpinner_item,Constants.DpId);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				dpSpinner.setAdapter(adapter);
				dpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						dpSpinner.setSelection(i);
						selectedDpId = (String) dpSpinner.getSelectedItem();
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			}

		}catch (Exception e){e.getMessage();}

		// Created on the main thread, so message 1 sent later in onCreate is handled only after
		// onCreate returns, by which time finYearList is complete.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try{
					if (msg.what == 1) {
						comboAdapter = new CustComboAdapt(CDSLFinStatUI.this,
								finYearList);
						yearSpinner.setAdapter(comboAdapter);
						firstCombo();
					}
				}catch (Exception exception) {
					MyApplication.getInstance().trackException(exception);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					},100);
					Toast.makeText(CDSLFinStatUI.this,"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
				}

			}

		};
		// This listener is set before the year adapter exists. firstCombo sets an identical one
		// once the adapter is built from finYearList.
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				comboAdapter.getItem(position);

				Combo1 combo = finYearList.get(position);
				String finYearRange = combo.getExc();
				financialYear = combo.getExc();
				// The -1 limit keeps empty trailing parts. A value with no "-" yields a single
				// element, so index 1 throws inside this listener.
				String[] firmSplitYears = finYearRange.split("\\-", -1);

				String fristHalf = "01/04/";
				String secHalf = "31/03/";
				// A value "X-Y" becomes start "01/04/X" and end "31/03/Y", the April-to-March
				// span.
				String dateStatt = fristHalf + firmSplitYears[0];
				String dateEnd = secHalf + firmSplitYears[1];
				startDateInput.setText(dateStatt);
				endDateInput.setText(dateEnd);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});

		// Receives the raw web-service reply string in msg.obj. It is only sent from
		// initiateSerViceCall's worker thread, and only on success.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Inputs are re-enabled 50 ms later whatever the reply, so the user can submit
					// again after an error.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							dpSpinner.setEnabled(true);
							startDateInput.setEnabled(true);
							endDateInput.setEnabled(true);
							submitButton.setEnabled(true);
							yearSpinner.setEnabled(true);
							profileImage.setEnabled(true);
						}
					},50);
					// These reply texts (HTTP 500, empty, socket timeout, unresolved host) are
					// treated as a connection failure and get a fixed message rather than the raw
					// text.
					if (msg.obj.toString().equals("java.io.IOException: HTTP request failed, HTTP status: 500")|| msg.obj.toString().trim().equals("") || msg.obj.toString().trim().equals("java.net.SocketTimeoutException") || msg.obj.toString().trim().contains("No address associated with hostname")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatUI.this).create();
								alertDialog.setTitle("Alert Dialog");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Could not Connect to Server Please Try Later");
								alertDialog.setIcon(R.drawable.spam);

								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dpSpinner.setEnabled(true);
										startDateInput.setEnabled(true);
										endDateInput.setEnabled(true);
										submitButton.setEnabled(true);
										yearSpinner.setEnabled(true);
										profileImage.setEnabled(true);
									}
								});
								// A reply that comes after the user has left has no window to show the alert in.
								if (!isFinishing()) {
									alertDialog.show();
								}
								progressBar.setVisibility(View.INVISIBLE);
							}
						},50);
					} else {
						// A reply starting with "99~" counts as success; any other text is shown
						// to the user as-is in the alert below.
						if (msg.obj.toString().startsWith("99~")) {

							// Stores the third "~"-separated field as the report for the next
							// screen; a reply with fewer than three fields throws here and lands
							// in the catch below.
							Constants.ConCDSLFNRep=msg.obj.toString().split("\\~", -1)[2];

							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									// Cdsltxtpar is "Start" after submit and "Fintext" after back
									// is pressed, so a reply that arrives after leaving does not
									// open the report.
									if (!Constants.Cdsltxtpar.equals("Fintext")) {
										if (Constants.Cdsltxtpar.equals("Start")) {
											progressBar.setVisibility(View.GONE);

											Intent i = new Intent();
											i.setClass(CDSLFinStatUI.this, CDSLFinStatReport.class);

											startActivity(i);
										}}
								}
							},50);
						} else {
							// Copied into a final local so the delayed runnable can read it.
							final String reply = msg.obj.toString();
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatUI.this).create();
									alertDialog.setTitle("Alert Dialog");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reply);
									alertDialog.setIcon(R.drawable.spam);

									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dpSpinner.setEnabled(true);
											startDateInput.setEnabled(true);
											endDateInput.setEnabled(true);
											submitButton.setEnabled(true);
											yearSpinner.setEnabled(true);
											profileImage.setEnabled(true);
										}
									});
									if (!isFinishing()) {
										alertDialog.show();
									}
									progressBar.setVisibility(View.INVISIBLE);
								}
							},50);


						}
					}
				}catch (Exception exception) {
					MyApplication.getInstance().trackException(exception);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					},100);
					Toast.makeText(CDSLFinStatUI.this,"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
				}
			}
		};


		try {
			// parse xmlData data into DOM
			String xmlValueHolding = null;
			// Constants.CDSL_Firms must already hold the firm XML; null makes getBytes throw,
			// which the catch reports with a toast.
			xmlValueHolding = Constants.CDSL_Firms;

			XMLDOMParser parser = new XMLDOMParser();
			InputStream stream = new ByteArrayInputStream(
					xmlValueHolding.getBytes());
			org.w3c.dom.Document doc = parser.getDocument(stream);

			// parse data in doc into a list
			NodeList nodeList = doc.getElementsByTagName("CdslFirmdetail");
			this.finYearList = new ArrayList<Combo1>();
			// With no CdslFirmdetail nodes the year spinner is disabled and message 1 is never
			// sent, so no year adapter is installed.
			if(nodeList.getLength() == 0) {
				yearSpinner.setEnabled(false);
				progressBar.setVisibility(View.GONE);
			}else{
				for (int i = 0; i < nodeList.getLength(); i++) {
					Combo1 combo = new Combo1();
					org.w3c.dom.Element e = (org.w3c.dom.Element) nodeList
							.item(i);
					// set the value of the combo
					combo.setExch(parser.getValue(e, "CFINANCIALYEAR"));

					this.finYearList.add(combo);
				}
				// Posted rather than applied here, so the adapter is set from the message queue
				// after onCreate completes.
				handler.sendEmptyMessage(1);
			}} catch (Exception exception) {
			MyApplication.getInstance().trackException(exception);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			},100);
			Toast.makeText(CDSLFinStatUI.this,"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
		}

		// Opens the profile menu as a popup anchored to the image.
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupMenu popup = new PopupMenu(CDSLFinStatUI.this, view);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());
				// Reuses the options-menu hook so the popup also gets the welcome title.
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuild the profile menu with a welcome title for the user.
		menu.clear();
		// The clear and re-inflate gives a fresh menu each time, so the welcome title is set once
		// on a clean item.
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem item = menu.findItem(R.id.userInfo);
		item.setTitle("Welcome "+Constants.UserName);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Binds year selection to the two date fields. The position indexes finYearList directly, so the
	 * adapter must stay in the same order as finYearList.
	 */
	private void firstCombo() {
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				comboAdapter.getItem(position);

				Combo1 combo = finYearList.get(position);
				String finYearRange = combo.getExc();
				financialYear = combo.getExc();
				String[] firmSplitYears = finYearRange.split("\\-", -1);

				String fristHalf = "01/04/";
				String secHalf = "31/03/";
				String dateStatt = fristHalf + firmSplitYears[0];
				String dateEnd = secHalf + firmSplitYears[1];
				startDateInput.setText(dateStatt);
				endDateInput.setText(dateEnd);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_PICKER_ID:
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				return datePickerDialog;
			case DATE_PICKER_ID_E:
				DatePickerDialog datePickerDialogE = new DatePickerDialog(this, datePickerListenerE, yearE, monthE, dayE);

				datePickerDialogE.getDatePicker().setMaxDate(new Date().getTime());
				return datePickerDialogE;
		}
		// Unknown ids give no dialog.
		return null;
	}
	/**
	 * Writes the picked start date as dd/MM/yyyy. For example, selectedMonth 2 and selectedDay 5
	 * store month 2 and show "05/03/" plus the year, because the zero-based month is shifted by
	 * one.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Only one-digit months get a leading zero; months 10 to 12 are already two digits, so
			// myMonth is appended unpadded.
			if (month + 1 < 10) {
				String mon = "0" + Integer.toString(month + 1);
				String days = "";
				if (day < 10) {
					days = "0" + Integer.toString(day);
				} else {
					days = Integer.toString(day);
				}
				startDateInput.setText(new StringBuilder().append(days).append("/")
						.append(mon).append("/").append(year));
			} else {
				int myMonth = month + 1;
				String days = "";
				if (day < 10) {
					days = "0" + Integer.toString(day);
				} else {
					days = Integer.toString(day);
				}
				startDateInput.setText(new StringBuilder().append(days).append("/")
						.append(myMonth).append("/").append(year));
			}

		}
	};

	/**
	 * Same formatting as the start-date listener, but it writes the end-date fields and
	 * endDateInput.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerE = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			yearE = selectedYear;
			monthE = selectedMonth;
			dayE = selectedDay;

			if (monthE + 1 < 10) {
				String mon = "0" + Integer.toString(monthE + 1);
				String days = "";
				if (dayE < 10) {
					days = "0" + Integer.toString(dayE);
				} else {
					days = Integer.toString(dayE);
				}
				endDateInput.setText(new StringBuilder().append(days).append("/")
						.append(mon).append("/").append(yearE));
			} else {
				int myMonth = monthE + 1;
				String days = "";
				if (dayE < 10) {
					days = "0" + Integer.toString(dayE);
				} else {
					days = Integer.toString(dayE);
				}
				endDateInput.setText(new StringBuilder().append(days).append("/")
						.append(myMonth).append("/").append(yearE));
			}

		}
	};

	/**
	 * Left-pads text with zeros to eight characters, then prefixes "120" and
	 * Constants.ConCDSLDPID. For example, "1234" becomes "00001234", then "120" + DP ID +
	 * "00001234". The in argument is ignored. Any length other than 1 to 8 only shows a toast and
	 * leaves paddedUserId as it was before the prefix is added.
	 */
	public String userid(Integer in, String text) {
		int a = text.length();
		switch (a) {
			case 1:
				paddedUserId = "0000000" + text;
				break;
			case 2:
				paddedUserId = "000000" + text;
				break;
			case 3:
				paddedUserId = "00000" + text;
				break;
			case 4:
				paddedUserId = "0000" + text;
				break;
			case 5:
				paddedUserId = "000" + text;
				break;
			case 6:
				paddedUserId = "00" + text;
				break;
			case 7:
				paddedUserId = "0" + text;
				break;
			case 8:
				paddedUserId = text;
				break;
			default:
				Toast.makeText(this, "Please Enter Valid User ID..",
						Toast.LENGTH_LONG).show();
		}
		paddedUserId = "120"+ Constants.ConCDSLDPID + paddedUserId;
		currentUserId = paddedUserId;
		return currentUserId;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnCDSLFnStSbt:
				// Marks a request in progress, which myHandler checks before opening the report.
				Constants.Cdsltxtpar="Start";
				progressBar.setVisibility(View.VISIBLE);
				startDate = ((EditText) findViewById(R.id.txtCDSLStDt)).getText().toString().trim();
				endDate = ((EditText) findViewById(R.id.txtCDSLEnDt)).getText().toString().trim();
				// FinDate and RefreshPara are stored for the report screen. RefreshPara joins
				// start, end, client code and financial year with "|".
				Constants.FinDate=startDate+" to "+endDate;
				// Needs a selected DP entry; with an empty Constants.DpId, getSelectedItem returns
				// null and toString throws.
				Constants.ConCDSLUsrId= dpSpinner.getSelectedItem().toString().trim();
				// Inputs stay disabled until myHandler re-enables them after a reply.
				dpSpinner.setEnabled(false);
				startDateInput.setEnabled(false);
				endDateInput.setEnabled(false);
				submitButton.setEnabled(false);
				yearSpinner.setEnabled(false);
				profileImage.setEnabled(false);

				// Parameter names are sent exactly as set here. financialYear is whatever the last
				// year selection stored, even if the dates were later changed by hand.
				PropertyInfo[] arrayOfPropertyInfo = new PropertyInfo[8];
				arrayOfPropertyInfo[0] = new PropertyInfo();
				arrayOfPropertyInfo[0].setName("p_LoginName");
				arrayOfPropertyInfo[0].setValue(Constants.CdslDatabaseId);

				arrayOfPropertyInfo[1] = new PropertyInfo();
				arrayOfPropertyInfo[1].setName("p_Password");
				arrayOfPropertyInfo[1].setValue(Constants.CdslDatabasePwd);

				arrayOfPropertyInfo[2] = new PropertyInfo();
				arrayOfPropertyInfo[2].setName("p_nfirmnumber");
				arrayOfPropertyInfo[2].setValue(Constants.ConCDSLFirmNo);

				arrayOfPropertyInfo[3] = new PropertyInfo();
				arrayOfPropertyInfo[3].setName("p_cTransactionDateFrom");
				arrayOfPropertyInfo[3].setValue(startDate);

				arrayOfPropertyInfo[4] = new PropertyInfo();
				arrayOfPropertyInfo[4].setName("p_cTransactionDateTo");
				arrayOfPropertyInfo[4].setValue(endDate);

				arrayOfPropertyInfo[5] = new PropertyInfo();
				arrayOfPropertyInfo[5].setName("p_cClientCode");
				arrayOfPropertyInfo[5].setValue(Constants.ConCDSLUsrId);

				Constants.RefreshPara=startDate+"|"+endDate+"|"+Constants.ConCDSLUsrId+"|"+financialYear;

				arrayOfPropertyInfo[6] = new PropertyInfo();
				arrayOfPropertyInfo[6].setName("p_cFinancialyear");
				arrayOfPropertyInfo[6].setValue(financialYear);

				arrayOfPropertyInfo[7] = new PropertyInfo();
				arrayOfPropertyInfo[7].setName("lcMenuName");
				arrayOfPropertyInfo[7].setValue("CDSL Financial Report");

				this.initiateSerViceCall("GetCDSLFinancialStatement",
						arrayOfPropertyInfo);
				break;

			case R.id.txtCDSLStDt:
				showDialog(DATE_PICKER_ID);
				break;

			case R.id.txtCDSLEnDt:
				showDialog(DATE_PICKER_ID_E);
				break;
		}
	}
	/**
	 * Runs the blocking SOAP call off the main thread and hands the reply to myHandler. If the
	 * call throws, only the progress bar is hidden and no message is sent.
	 */
	private void initiateSerViceCall(final String methodname, final PropertyInfo[] paramsprop) {
		new Thread(new Runnable() {
			public void run() {
				try {

					String JsonResp = AndroidUtils.callWebService(methodname, paramsprop);
					Message msg = new Message();
					msg.obj = JsonResp;
					myHandler.sendMessage(msg);
				} catch (Exception exception) {
					MyApplication.getInstance().trackException(exception);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					},100);

				}
			}
		}).start();
	}
	@Override
	public void onBackPressed()
	{   super.onBackPressed();
		// Set after super returns, so a reply still in flight sees "Fintext" and skips opening the
		// report.
		Constants.Cdsltxtpar="Fintext";
	}
	public void onDestroy() {
		super.onDestroy();
		// Calling finish during destruction has no further effect.
		finish();
	}


}
