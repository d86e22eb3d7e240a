/*
 * Collects the inputs for a notional derivative net-position query and sends it. onCreate wires
 * the views and loads the settlement spinner from the cached exchange reply, and picking a date
 * fetches that reply again and reloads the spinner. The spinner's selection fills strExch,
 * strBkTyp and inSettl, which Submit reads together with the date and the transaction type.
 * Network calls run on plain threads and hand their results back to the main looper before any
 * view is touched.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.Combo2;
import com.dramerio.CustAdapter.CustCBNCSExch;
import com.dramerio.app.MyApplication;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Input screen of the notional derivative net position, the derivative counterpart of NCSUsrIP
 * on its layout: exchange (the settlement list in Constants.ConNCSExch, fetched again for a
 * picked date), date and transaction type. Netoutstandingposition with angle 12 fills Constants.ConNDSReport and RefreshPara
 * (exchange|book type|settlement|date|transaction type, as NDSReport reads them) and opens
 * NDSReport.
 */
public class NDSUsrIP extends AppCompatActivity implements View.OnClickListener {
	ProgressBar progressBar;
	Spinner exchSpinner;
	Spinner txnTypeSpinner;
	EditText dateInput;
	Button submitButton;
	/**
	 * Backs the exchange spinner: onItemSelected reads the entry at the chosen position, and
	 * loadExchanges clears and refills it on every load.
	 */
	List<Combo2> exchList = new ArrayList<Combo2>();
	String strExch, strBkTyp, strDate, txnType;
	int inSettl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_ncs_ip);
		dateInput = (EditText) findViewById(R.id.txtTxnDt);
		exchSpinner = (Spinner) findViewById(R.id.ddExch);
		txnTypeSpinner = (Spinner) findViewById(R.id.ddTxnTyp);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		progressBar = (ProgressBar) findViewById(R.id.pbNCS);
		// The product selector and check box of the shared layout play no part in this query and
		// are hidden.
		findViewById(R.id.ddProdSel).setVisibility(View.GONE);
		findViewById(R.id.checkclick).setVisibility(View.GONE);
		dateInput.setText(Constants.ConTodayDate);
		dateInput.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		progressBar.setVisibility(View.INVISIBLE);

		exchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Combo2 exc = exchList.get(position);
				strExch = exc.getExch();
				strBkTyp = exc.getBkTyp();
				// parseInt throws on a non-numeric settlement, by which point strExch and strBkTyp
				// already hold the new entry's values.
				inSettl = Integer.parseInt(exc.getSetl());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		showExchanges(Constants.ConNCSExch);
	}

	/** Lists the settlements of the reply's first file (getExchangeProductList's form). */
	void showExchanges(String reply) {
		try {
			// The reply holds files separated by "~" and index 1 is the exchange file; a reply
			// without "~" throws here, and the catch only records it, so the spinner stays as it
			// was.
			String[] files = reply.split("\\~", -1);
			final String exchFile = files[1];
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Fetching the file is a network read, so it stays off the main thread; only
					// the parse and the adapter update are posted back.
					final String exchXml = AndroidUtils.getXMLStream(exchFile);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							loadExchanges(exchXml);
						}
					});
				}
			}).start();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
	}

	/**
	 * Each Ldtbl element becomes one Combo2: STR1 is the exchange, the first four characters of
	 * STR2 the type, STR4 the book type and STR3 the settlement. Any exception, such as an STR2
	 * shorter than four characters, ends the loop and skips setAdapter.
	 */
	void loadExchanges(String xml) {
		exchList.clear();
		try {
			XMLDOMParser parser = new XMLDOMParser();
			Document doc = parser.getDocument(new ByteArrayInputStream(xml.getBytes()));
			NodeList nl = doc.getElementsByTagName("Ldtbl");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				Combo2 exch = new Combo2();
				exch.setExch(parser.getValue(e, "STR1").trim());
				exch.setTyp(parser.getValue(e, "STR2").substring(0, 4));
				exch.setBkTyp(parser.getValue(e, "STR4").trim());
				exch.setSetl(parser.getValue(e, "STR3").trim());
				exchList.add(exch);
			}
			exchSpinner.setAdapter(new CustCBNCSExch(NDSUsrIP.this, exchList));
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txtTxnDt) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months start at 0, hence month + 1 and the month < 9 test for the
					// leading zero: index 8 becomes "09" and index 9 becomes "10". The day is
					// padded the same way below 10.
					dateInput.setText((day < 10 ? "0" : "") + day + "/" + (month < 9 ? "0" : "") + (month + 1) + "/" + year);
					// the settlements open on the picked date, as NCSUsrIP reloads them
					final PropertyInfo[] paramPI = LDMenus.exchangeProductParams(dateInput.getText().toString());
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The fresh reply replaces the cached Constants.ConNCSExch before the
							// spinner is reloaded from it; showExchanges then starts its own
							// thread to fetch the file.
							Constants.ConNCSExch = AndroidUtils.callWebService("getExchangeProductList", paramPI);
							showExchanges(Constants.ConNCSExch);
						}
					}).start();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.btnSubmit) {
			// An empty list means no settlement can be selected, so nothing is sent.
			if (exchList.isEmpty()) {
				showAlert("No Records Found");
				return;
			}
			// The button stays disabled while the call runs, so a second tap cannot start a
			// parallel request; the main-looper callback re-enables it whatever the reply.
			progressBar.setVisibility(View.VISIBLE);
			submitButton.setEnabled(false);
			strDate = dateInput.getText().toString().trim();
			txnType = txnTypeSpinner.getSelectedItem().toString();
			// Start and end settlement are both inSettl and start and end date are both strDate,
			// so the query covers one settlement on one day.
			Object[][] values = {
					{"lnEntireExch", 0}, {"lcExchangecode", strExch}, {"lnEntireBookType", 0},
					{"lcBookTypeCode", strBkTyp}, {"lnStartSettlement", inSettl}, {"lnEndSettlement", inSettl},
					{"ldStartdate", strDate}, {"ldEnddate", strDate}, {"lnIgnoreFirmnumber", 0},
					{"lnAngleselection", 12}, {"lnDatasessionid", 1}, {"lcBackend", "Oracle"},
					{"lcDbfalias", "Actdbf"}, {"lcClientcode", Constants.LD_UID}, {"lcSubString", ""},
					{"lnIgnoreExchange", 1}, {"lcHavingfilter", ""}, {"lcTransactionType", txnType},
					{"lbIgnorebroughtfowrward", false}, {"lcFirmnumber", Constants.ConLDFirmNum},
					{"lcFinancialYear", Constants.ConLDFinYrs}, {"lcBranchId", Constants.ConBranchId},
					{"lcDataString", Constants.LD_ConStr}, {"lcMenuName", "LD Notional Derivative Segment"}};
			// Each name/value pair becomes one SOAP property, in table order.
			final PropertyInfo[] paramPI = new PropertyInfo[values.length];
			for (int i = 0; i < values.length; i++) {
				paramPI[i] = new PropertyInfo();
				paramPI[i].setName((String) values[i][0]);
				paramPI[i].setValue(values[i][1]);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String response = AndroidUtils.callWebService("Netoutstandingposition", paramPI);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							submitButton.setEnabled(true);
							try {
								// A null response makes trim throw; the catch records it, and the
								// progress bar and button have already been restored above.
								if (response.trim().equals("")) {
									showAlert("Could not Connect to Server please try Later");
								} else if (response.startsWith("99~")) {
									Constants.RefreshPara = strExch + "|" + strBkTyp + "|" + inSettl + "|" + strDate + "|" + txnType;
									// The report body is the fourth "~" field of the reply; a
									// reply with fewer fields throws here and is recorded by the
									// catch below.
									Constants.ConNDSReport = response.split("\\~", -1)[3];
									startActivity(new Intent(NDSUsrIP.this, NDSReport.class));
								} else {
									showAlert(response);
								}
							} catch (Exception e) {
								MyApplication.getInstance().trackException(e);
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * The dialog is not cancelable, so only the OK button closes it; the button's handler adds
	 * nothing to the dialog's own dismissal.
	 */
	void showAlert(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(NDSUsrIP.this).create();
		alertDialog.setTitle("Alert");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.spam);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
}
