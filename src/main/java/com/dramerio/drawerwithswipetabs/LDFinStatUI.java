/*
 * Collects the dates, exchange and product, calls the getFinancialstatement web service on a
 * worker thread, and routes the reply through a handler back to the main thread. Two background
 * jobs start here: the exchange list load, which posts message 1 to fill both spinners, and each
 * submit, whose reply reaches myHandler. Results reach the report screens through static Constants
 * fields, not intent extras. Cdsltxtpar is set on submit and cleared on back, and it decides
 * whether a late reply may still open a report. The inputs stay disabled from a submit until its
 * reply is handled.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * LD financial statement input, the LD counterpart of CDSLFinStatUI and NSDLFinStatUI. The
 * exchange list comes from the LD_DataTable reply handed over as extra "uiFlName" (its file [1]),
 * the product list, offered for the family statement only, from Constants.productResponse
 * (getProductdetails). When FinancialType is "family" the family statement is asked for and
 * FamilyFinancialReport opens, otherwise FinStatReport.
 */
public class LDFinStatUI extends AppCompatActivity implements View.OnClickListener {
	ProgressBar progressBar;
	EditText startDateInput, endDateInput;
	Spinner exchangeSpinner, productSpinner;
	Button submitButton;
	ImageView profileImage;
	private static final int DATE_PICKER_ID = 0;
	private static final int DATE_PICKER_ID_E = 1;
	/**
	 * Start-picker values and end-picker values (the E set); month is zero-based as Calendar gives
	 * it. Both sets start at today, not at the dates written into the text fields.
	 */
	private int day, month, year, dayE, monthE, yearE;
	/**
	 * Static, so a service reply goes to the handler of the most recently created instance of this
	 * screen.
	 */
	private static Handler myHandler;
	public Handler handler = null;
	/**
	 * Index 0 of each list is the "all" choice, with code "" and name "All". Spinner positions map
	 * directly onto these indexes, so names and codes must stay in step.
	 */
	List<String> exchangeCodes = new ArrayList<String>();
	List<String> productNames = new ArrayList<String>();
	List<String> productCodes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_fin_stat_ip);
		Calendar calendar = Calendar.getInstance();
		day = dayE = calendar.get(Calendar.DAY_OF_MONTH);
		month = monthE = calendar.get(Calendar.MONTH);
		year = yearE = calendar.get(Calendar.YEAR);

		startDateInput = (EditText) findViewById(R.id.txtLDStDt);
		endDateInput = (EditText) findViewById(R.id.txtLDEnDt);
		exchangeSpinner = (Spinner) findViewById(R.id.ddLDFnExch);
		productSpinner = (Spinner) findViewById(R.id.ddLDFnProd);
		submitButton = (Button) findViewById(R.id.btnLDFnStSbt);
		profileImage = (ImageView) findViewById(R.id.userPro);
		progressBar = (ProgressBar) findViewById(R.id.pbLDFinStat);
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(0x33, 0xff, 0xe1), PorterDuff.Mode.MULTIPLY);
		// only the family statement takes a product (FinStatReport's refresh and export send none)
		if (!Constants.FinancialType.equals("family")) {
			findViewById(R.id.lblLDFnProd).setVisibility(View.GONE);
			productSpinner.setVisibility(View.GONE);
		}
		submitButton.setOnClickListener(this);
		startDateInput.setOnClickListener(this);
		endDateInput.setOnClickListener(this);

		// The financial year "<start>-<end>" gives 01/04/<start> to 31/03/<end>, as on the CDSL
		// screen.
		try {
			// Limit -1 keeps empty parts; a value without "-" makes years[1] throw, and the end
			// field then keeps its layout text.
			String[] years = Constants.ConLDFinYrs.split("\\-", -1);
			startDateInput.setText("01/04/" + years[0]);
			endDateInput.setText("31/03/" + years[1]);
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}

		exchangeCodes.add("");
		productNames.add("All");
		productCodes.add("");
		// Products: getProductdetails' reply "99~{"GT":[...]}".
		try {
			// A missing or malformed product reply leaves only the "All" entry.
			JSONArray products = new JSONObject(Constants.productResponse.split("\\~", -1)[1]).getJSONArray("GT");
			for (int i = 0; i < products.length(); i++) {
				productNames.add(products.getJSONObject(i).getString("CPRODUCTDESCRIPTION").trim());
				productCodes.add(products.getJSONObject(i).getString("NPRODUCTCODE").trim());
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}

		// Created on the main thread with no looper argument, so it handles messages there;
		// message 1 means the exchange load has finished.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// A copy, so the shown list can read "All" where the code list holds "".
					List<String> exchangeNames = new ArrayList<String>(exchangeCodes);
					exchangeNames.set(0, "All");
					exchangeSpinner.setAdapter(new ArrayAdapter<String>(LDFinStatUI.this, R.layout.custom_sdpinner_item, exchangeNames));
					// Products are set here too, so both spinners fill at once; a submit made
					// before this falls back to position 0 through the Math.max guard.
					productSpinner.setAdapter(new ArrayAdapter<String>(LDFinStatUI.this, R.layout.custom_sdpinner_item, productNames));
				}
			}
		};

		// Exchanges: the list file named in the LD_DataTable reply, read off the main thread.
		final String exchangeReply = getIntent().getStringExtra("uiFlName");
		new Thread(new Runnable() {
			public void run() {
				try {
					if (exchangeReply != null) {
						// Each Ldtbl element's CODE is appended after the blank entry, so its
						// index matches its spinner position.
						String xml = AndroidUtils.getXMLStream(exchangeReply.split("\\~", -1)[1]);
						XMLDOMParser parser = new XMLDOMParser();
						// getDocument returns null on bad XML, which makes this call throw into
						// the catch.
						NodeList nodeList = parser.getDocument(new ByteArrayInputStream(xml.getBytes()))
								.getElementsByTagName("Ldtbl");
						for (int i = 0; i < nodeList.getLength(); i++) {
							exchangeCodes.add(parser.getValue((Element) nodeList.item(i), "CODE").trim());
						}
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
				}
				// Sent even after a failure, so the spinners always get at least the "All" entry.
				handler.sendEmptyMessage(1);
			}
		}).start();

		myHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				try {
					// Re-enabled first, so every outcome, including the catch below, leaves the
					// form usable again.
					enableInputs(true);
					final String reply = msg.obj.toString();
					if (reply.trim().equals("")) {
						// An empty reply is taken to mean that the server could not be reached.
						showAlert("Could not Connect to Server Please Try Later");
					} else if (reply.startsWith("99~")) {
						// [3] is the ledger; under the family menu [4] is the family's balances.
						String[] parts = reply.split("\\~", -1);
						// A reply with too few parts throws here and ends in the catch's toast.
						Constants.ConLedgerFN = parts[3];
						Intent i = new Intent();
						if (Constants.FinancialType.equals("family")) {
							Constants.FamilyFinancialFile = parts[4];
							Constants.LdUserId = Constants.LD_UID;
							i.setClass(LDFinStatUI.this, FamilyFinancialReport.class);
						} else {
							i.setClass(LDFinStatUI.this, FinStatReport.class);
						}
						progressBar.setVisibility(View.GONE);
						// A reply that comes after the user left this screen opens nothing.
						if (Constants.Cdsltxtpar.equals("Start")) {
							startActivity(i);
						}
					} else {
						// Any other reply is server text and is shown as is.
						showAlert(reply);
					}
				} catch (Exception exception) {
					MyApplication.getInstance().trackException(exception);
					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(LDFinStatUI.this, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
				}
			}
		};

		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupMenu popup = new PopupMenu(LDFinStatUI.this, view);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());
				// Reuses the options menu setup, so the popup's first item shows the welcome
				// title.
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});
	}

	/**
	 * Its OK button only closes the dialog; setCancelable(false) keeps back presses and outside
	 * taps from closing it.
	 */
	private void showAlert(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(LDFinStatUI.this).create();
		alertDialog.setTitle("Alert Dialog");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.spam);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggled together, so nothing changes while a request is in flight and the button cannot be
	 * pressed twice.
	 */
	private void enableInputs(boolean enabled) {
		startDateInput.setEnabled(enabled);
		endDateInput.setEnabled(enabled);
		exchangeSpinner.setEnabled(enabled);
		productSpinner.setEnabled(enabled);
		submitButton.setEnabled(enabled);
		profileImage.setEnabled(enabled);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared and inflated again on every call, so the title follows the current
		// Constants.UserName; it is also called on the popup's own menu.
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem item = menu.findItem(R.id.userInfo);
		item.setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_PICKER_ID opens the end-date picker.
		DatePickerDialog dialog = id == DATE_PICKER_ID
				? new DatePickerDialog(this, datePickerListener, year, month, day)
				: new DatePickerDialog(this, datePickerListenerE, yearE, monthE, dayE);
		// No date after the current moment can be picked.
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Month is zero-based, hence the + 1: day 5 with month index 2 shows as "05/03/"
			// followed by the year.
			startDateInput.setText(String.format(Locale.ROOT, "%02d/%02d/%d", day, month + 1, year));
		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListenerE = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			yearE = selectedYear;
			monthE = selectedMonth;
			dayE = selectedDay;
			endDateInput.setText(String.format(Locale.ROOT, "%02d/%02d/%d", dayE, monthE + 1, yearE));
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnLDFnStSbt:
				Constants.Cdsltxtpar = "Start";
				progressBar.setVisibility(View.VISIBLE);
				String startDate = startDateInput.getText().toString().trim();
				String endDate = endDateInput.getText().toString().trim();
				Constants.FinDate = startDate + " to " + endDate;
				Constants.FinancialYear = Constants.ConLDFinYrs;
				// getSelectedItemPosition is -1 when nothing is selected, and the max with 0 turns
				// that into the "all" entry.
				Constants.finExchangeCode = exchangeCodes.get(Math.max(exchangeSpinner.getSelectedItemPosition(), 0));
				String productCode = productCodes.get(Math.max(productSpinner.getSelectedItemPosition(), 0));
				// "1" asks for every product when "All" (code "") is chosen; "0" applies the
				// product filter.
				String entireProduct = productCode.equals("") ? "1" : "0";
				String includeMargin = "N";
				// start|end|year|exchange|include margin|entire product|product|segment, read back
				// by FinStatReport's refresh and export and by FamilyFinancialReport.
				Constants.RefreshPara = startDate + "|" + endDate + "|" + Constants.FinancialYear + "|" + Constants.finExchangeCode
						+ "|" + includeMargin + "|" + entireProduct + "|" + productCode + "|" + Constants.segSelection;
				enableInputs(false);

				boolean family = Constants.FinancialType.equals("family");
				// names and values pair up by index, so they must stay aligned when a parameter is
				// added.
				String[] names = {"tdStartdate", "tdEnddate", "tcClientcode", "lcFirmnumber", "lcFinancialYear",
						"lcBranchId", "lcDataString", "lcMenuName", "lcExchangeCode", "lcIncludeMargin", "lcSegment",
						"tnEntireProduct", "tcProductfilter"};
				Object[] values = {startDate, endDate, Constants.LD_UID, Constants.ConLDFirmNum, Constants.FinancialYear,
						Constants.ConBranchId, Constants.LD_ConStr,
						family ? "Real Family LD Financial Statement" : "LD Financial Statement",
						Constants.finExchangeCode, includeMargin, Constants.segSelection, entireProduct, productCode};
				// The family statement sends all 13 parameters; the plain statement sends only the
				// first 11, leaving out tnEntireProduct and tcProductfilter.
				PropertyInfo[] arrayOfPropertyInfo = new PropertyInfo[family ? 13 : 11];
				for (int i = 0; i < arrayOfPropertyInfo.length; i++) {
					arrayOfPropertyInfo[i] = new PropertyInfo();
					arrayOfPropertyInfo[i].setName(names[i]);
					arrayOfPropertyInfo[i].setValue(values[i]);
				}
				initiateSerViceCall("getFinancialstatement", arrayOfPropertyInfo);
				break;

			case R.id.txtLDStDt:
				showDialog(DATE_PICKER_ID);
				break;

			case R.id.txtLDEnDt:
				showDialog(DATE_PICKER_ID_E);
				break;
		}
	}

	/**
	 * Runs the blocking call on a new thread and sends the reply text to myHandler. On an
	 * exception no message is sent, and the progress bar is hidden through the main looper,
	 * because views belong to the main thread.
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
					}, 100);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A success reply that arrives after the user left does not open the report.
		Constants.Cdsltxtpar = "Stop";
	}
}
