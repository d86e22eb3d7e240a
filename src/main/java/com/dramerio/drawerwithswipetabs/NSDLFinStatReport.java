/*
 * Shows a client ledger as a searchable list with a closing Dr/Cr balance, and refreshes it
 * through a web-service call built from ksoap2 PropertyInfo parameters. At start-up, report JSON
 * already held in Constants is parsed on a background thread; jsonParsing turns its "GT" array
 * into NSDLLedger rows in the shared ledgers field and signals handler, which builds the adapter
 * and balance labels on the main thread. A swipe or the refresh popup item builds the same
 * nineteen "ClientWiseLedger" parameters, disables the search field, list and profile image, and
 * starts initiateSerViceCall on a worker thread. Its fileHandler stores part of the reply in
 * reportJson, re-enables the controls and parses again, while tapping a row opens a detail dialog.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaFinStatNSDL;
import com.dramerio.CustAdapter.NSDLLedger;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class NSDLFinStatReport extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Flag kept as the strings "False"/"True"; onBackPressed sets it to "True" so that a delayed
	 * "No Record Found" dialog from jsonParsing is not opened once the user has left.
	 */
	String backPressed ="False";
	
	/**
	 * Rows of the most recent parse. jsonParsing replaces the list on whichever thread it runs on,
	 * before sending message 1, and the handler and onItemClick read it on the main thread.
	 */
	List<NSDLLedger> ledgers;
	ListView listView =null;
	CustAdaFinStatNSDL adapter;
	TextView dateView;
	TextView voucherView;
	TextView narrationView;
	TextView balanceView;
	TextView drCrBalanceView;
	TextView yearLabel;
	TextView finalBalanceText;
	TextView finalBalanceLabel;
	ProgressBar progressBar;
	EditText searchField;
	public String res;
	/**
	 * Closing balance of the last GT row as text with two decimals and its sign kept; the handler
	 * shows it next to Dr or Cr.
	 */
	public String strGAmt;
	/**
	 * Numeric value of strGAmt; its sign chooses the debit, credit or zero labels in the handler.
	 * It stays null until a non-empty GT array has been parsed.
	 */
	Double finalBalance;
	public String temp;
	ImageView profileImage;
	/**
	 * Main-thread handler built in onCreate; jsonParsing sends it message 1 once ledgers is
	 * filled.
	 */
	public Handler handler =null;

	SwipeRefreshLayout refreshLayout;
	/**
	 * Name of the SharedPreferences file that the logout confirmation wipes.
	 */
	public static final String MyPASSWORD = "MyPass";
	/**
	 * JSON text read by jsonParsing: it starts as the report held in Constants.ConNSDLFNRep and is
	 * replaced by each successful refresh reply.
	 */
	public String reportJson;
	int counter=0;


	/**
	 * Wires the views and listeners, then parses the stored report off the main thread. The
	 * handler must be assigned before the parsing thread starts, because jsonParsing sends to it
	 * and a null handler would throw inside that thread.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nsdl_fin_stat_main);
		try{
			reportJson= Constants.ConNSDLFNRep;

			yearLabel = (TextView) findViewById(R.id.lblyrs);
			listView = (ListView) findViewById(R.id.lstNSDLFinStat);
			finalBalanceLabel = (TextView) findViewById(R.id.lblgrm);
			finalBalanceText = (TextView) findViewById(R.id.txtgrm);

			progressBar = (ProgressBar) findViewById(R.id.pbNSDLFinStatR);
			// Tints the indeterminate spinner; it stays visible until the first parse finishes or
			// fails.
			progressBar.getIndeterminateDrawable().setColorFilter(
					Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

			progressBar.setVisibility(View.VISIBLE);

			listView.setOnItemClickListener(this);
			searchField = (EditText) findViewById(R.id.search);
			profileImage=(ImageView)findViewById(R.id.userPro);

			refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
			refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {

					try {

						// Refresh parameters are a "|"-joined string, and the -1 limit keeps empty
						// trailing fields, so "F|T|Y" gives FromDate F, ToDate T and fyer Y. Fewer
						// than three parts throws and falls into the catch below.
						String[] spartDate=Constants.RefreshPara.split("\\|",-1);

						String FromDate=spartDate[0];
						String ToDate=spartDate[1];
						String fyer=spartDate[2];

						// Nineteen named parameters for the "ClientWiseLedger" call; each index is
						// filled by one setName/setValue pair below, so adding a parameter means
						// growing this array too. The client code range starts and ends at the
						// same value, Constants.ConNSDLUsrId, and the other filters are left
						// empty.
						final PropertyInfo[] propertyNSDLLedger2 = {new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
						propertyNSDLLedger2[0].setName("p_UserName");
						propertyNSDLLedger2[0].setValue(Constants.NsdlDatabaseId);
						propertyNSDLLedger2[1].setName("p_Password");
						propertyNSDLLedger2[1].setValue(Constants.NsdlDatabasePwd);
						propertyNSDLLedger2[2].setName("p_DataString");
						propertyNSDLLedger2[2].setValue(Constants.NSDL_ConStr);
						propertyNSDLLedger2[3].setName("p_FromTransactionDate");
						propertyNSDLLedger2[3].setValue(FromDate);
						propertyNSDLLedger2[4].setName("p_ToTransactionDate");
						propertyNSDLLedger2[4].setValue(ToDate);
						propertyNSDLLedger2[5].setName("p_EntireClient");
						propertyNSDLLedger2[5].setValue(false);
						propertyNSDLLedger2[6].setName("p_BranchCode");
						propertyNSDLLedger2[6].setValue("");
						propertyNSDLLedger2[7].setName("p_FromFamilyCode");
						propertyNSDLLedger2[7].setValue("");
						propertyNSDLLedger2[8].setName("p_ToFamilyCode");
						propertyNSDLLedger2[8].setValue("");
						propertyNSDLLedger2[9].setName("p_GroupCode");
						propertyNSDLLedger2[9].setValue("");
						propertyNSDLLedger2[10].setName("p_UDSClientId");
						propertyNSDLLedger2[10].setValue("");
						propertyNSDLLedger2[11].setName("p_FromClientName");
						propertyNSDLLedger2[11].setValue("");
						propertyNSDLLedger2[12].setName("p_ToClientName");
						propertyNSDLLedger2[12].setValue("");
						propertyNSDLLedger2[13].setName("p_FromClientCode");
						propertyNSDLLedger2[13].setValue(Constants.ConNSDLUsrId);
						propertyNSDLLedger2[14].setName("p_ToClientCode");
						propertyNSDLLedger2[14].setValue(Constants.ConNSDLUsrId);
						propertyNSDLLedger2[15].setName("p_FirmNumber");
						propertyNSDLLedger2[15].setValue(Constants.ConNSDLFirmNo);
						propertyNSDLLedger2[16].setName("p_SortOrder");
						propertyNSDLLedger2[16].setValue(0);
						propertyNSDLLedger2[17].setName("p_FinYear");
						propertyNSDLLedger2[17].setValue(fyer);
						propertyNSDLLedger2[18].setName("p_FiredFrom");
						propertyNSDLLedger2[18].setValue("ASPClient");


						// The call runs on its own thread and returns at once; the controls
						// disabled below stay off until fileHandler posts the runnable that
						// enables them. Clearing the search text also passes an empty filter to
						// the adapter through the TextWatcher.
						initiateSerViceCall("ClientWiseLedger", propertyNSDLLedger2);
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(NSDLFinStatReport.this.getCurrentFocus().getWindowToken(), 0);
						searchField.setText("");
						searchField.clearFocus();
						searchField.setEnabled(false);
						listView.setEnabled(false);
						profileImage.setEnabled(false);

					} catch (Exception e) {

						// Any failure here, such as a RefreshPara with too few parts, is reported
						// and the spinners are hidden 100 ms later on the main looper.
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								refreshLayout.setRefreshing(false);

							}
						}, 100);
					}
				}

			});

			// Opens a popup with the user_profile menu; onPrepareOptionsMenu fills it and sets the
			// welcome title before it is shown. No item click listener is attached to this popup.
			profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(NSDLFinStatReport.this, v);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.user_profile, popup.getMenu());
					onPrepareOptionsMenu(popup.getMenu());
					popup.show();
				}
			});

			searchField.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text = s.toString();
					if (text.equals("")) {

					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						// Filtering happens after each edit, using the lower-cased text. Before
						// the first adapter exists, adapter is null and the exception is
						// swallowed, so typing that early has no effect.
						String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
						adapter.filter(text);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});

			// Created on the main thread in onCreate, so handleMessage runs on the main thread and
			// may update views. Only what == 1 is acted on.
			handler = new Handler() {

				@SuppressWarnings("unused")
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						try {

							adapter = new CustAdaFinStatNSDL(
									NSDLFinStatReport.this, ledgers);
							listView.setAdapter(adapter);
							progressBar.setVisibility(View.INVISIBLE);

							// The sign of finalBalance picks the labels: 1500 gives "1500.00 Dr",
							// -200.5 gives "-200.50 Cr" because strGAmt keeps its minus sign, and
							// 0 gives "0.00". The debit and credit text colors match the ones
							// onItemClick uses for debit and credit amounts.
							if (finalBalance > 0) {

								yearLabel.setText("From and To Date : " + Constants.FinDate + "");
								finalBalanceText.setTextColor(Color
										.parseColor("#FD3131"));
								finalBalanceText.setText(strGAmt + "" + " Dr");
								finalBalanceLabel.setText("Final Debit"
										+ " " + " Balance : ");
							} else if(finalBalance < 0){
								yearLabel.setText("From and To Date :" + Constants.FinDate + "");
								finalBalanceText.setTextColor(Color
										.parseColor("#B0C4FF"));
								finalBalanceText.setText(strGAmt + "" + " Cr");
								finalBalanceLabel.setText("Final Credit"
										+ " Balance : ");
							}else {
								yearLabel.setText("From and To Date :" + Constants.FinDate + "");
								finalBalanceText.setTextColor(Color
										.parseColor("#FFFFFF"));
								finalBalanceText.setText("0.00");
								finalBalanceLabel.setText("Final Balance : ");
							}

							runOnUiThread(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
								}
							});
						} catch (Exception e) {

							MyApplication.getInstance().trackException(e);
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									refreshLayout.setRefreshing(false);

								}
							}, 100);
						}
					}
				}

			}; // handler

			// Parses the stored report off the main thread; the refresh indicator is stopped 50 ms
			// later whatever the outcome.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
							}
						}, 50);
						try {

							jsonParsing(reportJson);
						}
						catch (Exception e) {

							MyApplication.getInstance().trackException(e);
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									refreshLayout.setRefreshing(false);

								}
							}, 100);
						}
					} catch (Exception e) {

						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								refreshLayout.setRefreshing(false);

							}
						}, 100);
					}
				}
			}).start(); // new Thread
		}catch (Exception e) {

			MyApplication.getInstance().trackException(e);
		}
	}

	/**
	 * Replaces the menu with user_profile and puts the user name into the userInfo title. The
	 * framework also calls this for the activity's own options menu, so that menu shows the
	 * user_profile items instead of those from onCreateOptionsMenu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		menu.findItem(R.id.userInfo).setTitle("Welcome "+Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Prepares the menu_main popup built by showPopup: the logout item is visible only when
	 * Constants.IsSingleLogin is exactly "YES".
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		// We need to clear the menu
		menu.clear();

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem item4 = menu.findItem(R.id.logout);

		if(Constants.IsSingleLogin.equals("YES"))
		{

			item4.setVisible(true);
		}
		else
		{
			item4.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);


		return true;
	}

	/**
	 * Shows the menu_main popup. Refresh sends the same request as a swipe and also shows the
	 * progress bar, menuss returns to LDMenus, and logout asks for confirmation first. The
	 * listener returns false for every item.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if(item.getItemId()== R.id.refrr)
				{
					try {

						// Same split as in the swipe handler; at least three "|" parts are needed.
						String[] spartDate=Constants.RefreshPara.split("\\|",-1);

						String FromDate=spartDate[0];
						String ToDate=spartDate[1];
						String fyer=spartDate[2];
						final PropertyInfo[] propertyNSDLLedger2 = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()
								, new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
						propertyNSDLLedger2[0].setName("p_UserName");
						propertyNSDLLedger2[0].setValue(Constants.NsdlDatabaseId);
						propertyNSDLLedger2[1].setName("p_Password");
						propertyNSDLLedger2[1].setValue(Constants.NsdlDatabasePwd);
						propertyNSDLLedger2[2].setName("p_DataString");
						propertyNSDLLedger2[2].setValue(Constants.NSDL_ConStr);
						propertyNSDLLedger2[3].setName("p_FromTransactionDate");
						propertyNSDLLedger2[3].setValue(FromDate);
						propertyNSDLLedger2[4].setName("p_ToTransactionDate");
						propertyNSDLLedger2[4].setValue(ToDate);
						propertyNSDLLedger2[5].setName("p_EntireClient");
						propertyNSDLLedger2[5].setValue(false);
						propertyNSDLLedger2[6].setName("p_BranchCode");
						propertyNSDLLedger2[6].setValue("");
						propertyNSDLLedger2[7].setName("p_FromFamilyCode");
						propertyNSDLLedger2[7].setValue("");
						propertyNSDLLedger2[8].setName("p_ToFamilyCode");
						propertyNSDLLedger2[8].setValue("");
						propertyNSDLLedger2[9].setName("p_GroupCode");
						propertyNSDLLedger2[9].setValue("");
						propertyNSDLLedger2[10].setName("p_UDSClientId");
						propertyNSDLLedger2[10].setValue("");
						propertyNSDLLedger2[11].setName("p_FromClientName");
						propertyNSDLLedger2[11].setValue("");
						propertyNSDLLedger2[12].setName("p_ToClientName");
						propertyNSDLLedger2[12].setValue("");
						propertyNSDLLedger2[13].setName("p_FromClientCode");
						propertyNSDLLedger2[13].setValue(Constants.ConNSDLUsrId);
						propertyNSDLLedger2[14].setName("p_ToClientCode");
						propertyNSDLLedger2[14].setValue(Constants.ConNSDLUsrId);
						propertyNSDLLedger2[15].setName("p_FirmNumber");
						propertyNSDLLedger2[15].setValue(Constants.ConNSDLFirmNo);
						propertyNSDLLedger2[16].setName("p_SortOrder");
						propertyNSDLLedger2[16].setValue(0);
						propertyNSDLLedger2[17].setName("p_FinYear");
						propertyNSDLLedger2[17].setValue(fyer);
						propertyNSDLLedger2[18].setName("p_FiredFrom");
						propertyNSDLLedger2[18].setValue("ASPClient");
						initiateSerViceCall("ClientWiseLedger", propertyNSDLLedger2);
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(NSDLFinStatReport.this.getCurrentFocus().getWindowToken(), 0);
						searchField.setText("");
						searchField.clearFocus();
						searchField.setEnabled(false);
						listView.setEnabled(false);
						profileImage.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
					} catch (Exception e) {

						// Any exception on this path, including a malformed RefreshPara, ends with
						// the "Internet Not Connected" toast.
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);

							}
						}, 100);
						Toast.makeText(NSDLFinStatReport.this, "Internet Not Connected",
								Toast.LENGTH_LONG).show();
					}
				}
				else if(item.getItemId()==R.id.menuss)
				{
					Intent intent = new Intent(NSDLFinStatReport.this, LDMenus.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an LDMenus already in the task and finishes
					// every activity above it, this one included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else if(item.getItemId()==R.id.logout)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(
							NSDLFinStatReport.this).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Are you sure you want to logout ?");
					alertDialog.setButton("NO",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int which) {

								}
							});
					alertDialog.setButton2("YES",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int which) {
									// Clear shared preferences here
									SharedPreferences settings33 = getSharedPreferences(
											MyPASSWORD, Context.MODE_PRIVATE);
									settings33.edit().clear().commit();

									// Resets shared globals that are read elsewhere for the user
									// name and the password-screen mode.
									Constants.UserName="Welcome Guest";
									Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
									Toast.makeText(NSDLFinStatReport.this,"Logout successfully", Toast.LENGTH_LONG)
											.show();
									Intent myIntent =new Intent(NSDLFinStatReport.this,New_LD_Login_Screen.class);
									// NEW_TASK together with CLEAR_TASK drops the whole back
									// stack, so pressing Back on the login screen cannot return
									// here.
									myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(myIntent);
								}
							});
					alertDialog.show();
				}
				return false;
			}
		});


		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		onPrepareOptionsMenu2(popup.getMenu());
		popup.show();
	}


	/**
	 * Turns report JSON into ledgers and hands off to the handler. It runs on the onCreate worker
	 * thread at start-up and on the main thread after a refresh, so all view work is posted to the
	 * main looper. An empty string shows an alert after one second; any exception, such as a
	 * missing key or an unparsable number, is tracked and the spinners are stopped.
	 */
	private void jsonParsing(String presult) {
		try {
			if (presult.equals("") && presult.isEmpty()) {

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {

						AlertDialog alertDialog = new AlertDialog.Builder(
								NSDLFinStatReport.this).create();
						alertDialog.setTitle("Alert Dialog");
						alertDialog.setMessage("Something went wrong");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
						alertDialog.show();
						progressBar.setVisibility(View.INVISIBLE);
						refreshLayout.setRefreshing(false);


					}
				}, 1000);
			} else {
				JSONObject jsonObj_result = new JSONObject(presult);


				// Rows are read from the "GT" array; if that key is missing, a JSONException
				// aborts the whole parse.
				JSONArray jResult = jsonObj_result.getJSONArray("GT");

				// A fresh list on each call, so a refresh never appends to the old rows.
				ledgers = new ArrayList<NSDLLedger>();
				// The pattern "0.00" always prints two decimals and a leading zero: 5 becomes
				// "5.00", and 0.5 becomes "0.50".
				DecimalFormat df = new DecimalFormat("0.00");
				String formatted = "";
				if (jResult.length() != 0) {
					for (int i = 0; i < jResult.length(); i++) {
						NSDLLedger clinfo = new NSDLLedger();
						JSONObject jo = jResult.getJSONObject(i);

						Constants.scripName = "LNARRATION";

						int len = jResult.length();
						int matcurindx = len - 1;

						// Only the last row supplies the closing balance; with three rows, that is
						// i == 2.
						if (i == matcurindx) {
							formatted = df.format(Double.parseDouble(jo.getString("NBALANCE")));
							strGAmt = formatted;
							finalBalance= Double.parseDouble(formatted);
						}

						// Keeps the first ten characters of LDATE. A shorter value throws
						// StringIndexOutOfBoundsException, and the whole parse falls to the outer
						// catch.
						clinfo.setDate(jo.getString("LDATE").substring(0, 10));
						clinfo.setVoucher(jo.getString("LVOUCHERNUMBER"));

						// A zero amount gets the literal "0.00". This also covers -0.0, which
						// compares equal to zero but which DecimalFormat would print as "-0.00".
						if (Double.parseDouble(jo.getString("CREDIT")) == 0.00) {
							clinfo.setCrBal("0.00");
						} else {
							clinfo.setCrBal(df.format(Double.parseDouble(jo.getString("CREDIT"))));
						}
						if (Double.parseDouble(jo.getString("DEBIT")) == 0.00) {
							clinfo.setDrBal("0.00");
						} else {
							clinfo.setDrBal(df.format(Double.parseDouble(jo.getString("DEBIT"))));
						}

						if (Double.parseDouble(jo.getString("NBALANCE")) < 0) {
							// Rounded to paise with its sign kept, as the grand total. For
							// example, -1234.567 shows "-1234.57".
							double dblBalance = Math.round(Double.parseDouble(jo.getString("NBALANCE")) * 100) / 100.0;
							clinfo.setBalance(df.format(dblBalance).toString());
						} else {
							// Same rounding to paise as the negative branch. For
							// example, 99.5 shows "99.50".
							double dblBalance = Math.round(Double.parseDouble(jo.getString("NBALANCE")) * 100) / 100.0;
							clinfo.setBalance(df.format(dblBalance).toString());
						}

						clinfo.setNarr(jo.getString("LNARRATION"));

						// A blank or whitespace-only cheque number or bank code is shown as "NA".
						if (jo.getString("BCHEQUENO").trim().length() == 0) {
							clinfo.setChequeNo("NA");
						} else {
							clinfo.setChequeNo(jo.getString("BCHEQUENO"));
						}

						if (jo.getString("BCODE").trim().length() == 0) {
							clinfo.setBankCode("NA");
						} else {
							clinfo.setBankCode(jo.getString("BCODE"));
						}

						ledgers.add(clinfo);
					}
					// Sent only after every row has been added, so the handler never sees a
					// half-filled list from this parse.
					handler.sendEmptyMessage(1);
				} else {
					// For an empty GT array, "No Record Found" is shown after 50 ms unless Back
					// was pressed; the spinner is hidden only when OK is tapped.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								if (!backPressed.equals("True"))
								{
									AlertDialog alertDialog = new AlertDialog.Builder(
											NSDLFinStatReport.this).create();
									alertDialog.setTitle("Alert Dialog");
									alertDialog.setMessage("No Record Found");
									alertDialog.setCancelable(false);
									alertDialog.setIcon(R.drawable.spam);
									alertDialog.setButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													progressBar.setVisibility(View.INVISIBLE);
													refreshLayout.setRefreshing(false);
												}
											});
									alertDialog.show();
								}
							} catch (Exception e) {

								MyApplication.getInstance().trackException(e);
								progressBar.setVisibility(View.INVISIBLE);
								refreshLayout.setRefreshing(false);
							}

						}
					}, 50);
				}
			}
		} catch (Exception e) {

			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					refreshLayout.setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * Runs the web-service call on a new thread and passes its string reply to fileHandler, which
	 * sorts it into failure or success. A null reply throws NullPointerException at the first
	 * trim() in fileHandler, and its catch re-enables the controls.
	 */
	private void initiateSerViceCall(final String smethodNSDLLedger, final PropertyInfo[] propertyNSDLLedger) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String presult;
				try {
					presult = AndroidUtils.callWebService(smethodNSDLLedger, propertyNSDLLedger);
					Message handlerMessage = new Message();
					handlerMessage.obj = presult;

					fileHandler(presult);
				} catch (NullPointerException e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);

				}
			}

			// Known failure texts, or an empty reply, show a connection error whose OK re-enables
			// the controls; any other reply is split and parsed. In both cases the runnable posted
			// after the if/else re-enables the controls and stops the spinners 50 ms later.
			private void fileHandler(String presult) {
				try {

					if (presult.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| presult.trim().equals(
							"java.net.SocketTimeoutException")
							|| presult.trim().contains(
							"No address associated with hostname")
							|| presult.equals("")) {

						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {

									@Override
									public void run() {

										AlertDialog alertDialog = new AlertDialog.Builder(
												NSDLFinStatReport.this).create();
										alertDialog.setTitle("Alert Dialog");
										alertDialog.setCancelable(false);
										alertDialog.setMessage("Could not Connect to Server Please Try Later");
										alertDialog.setIcon(R.drawable.spam);
										alertDialog.setButton("OK",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														searchField.setEnabled(true);
														listView.setEnabled(true);
														profileImage.setEnabled(true);
														progressBar.setVisibility(View.INVISIBLE);
														refreshLayout.setRefreshing(false);
													}
												});
										alertDialog.show();

										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);

									}
								}, 50);
					} else {

						// The third "~"-separated part of the response is the report data
						String[] spartResult = presult.split("\\~", -1);
						// With fewer than three "~" parts this throws
						// ArrayIndexOutOfBoundsException before the assignment, so the old
						// reportJson stays and the generic catch below re-enables the controls.
						reportJson = spartResult[2];

						final String presult2 = presult;
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									if (presult2 == "") {
										new Handler(Looper.getMainLooper()).postDelayed(
												new Runnable() {

													@Override
													public void run() {

														AlertDialog alertDialog = new AlertDialog.Builder(
																NSDLFinStatReport.this)
																.create();
														alertDialog.setTitle("Alert Dialog");
														alertDialog.setCancelable(false);
														alertDialog.setMessage("Something went Wrong Please Try Later");
														alertDialog.setIcon(R.drawable.spam);
														alertDialog.setButton("OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {


																		progressBar.setVisibility(View.INVISIBLE);
																		searchField.setEnabled(true);
																		listView.setEnabled(true);
																		profileImage.setEnabled(true);
																		refreshLayout.setRefreshing(false);

																	}
																});
														alertDialog.show();

														progressBar.setVisibility(View.INVISIBLE);
													}
												}, 50);

									} else {

										// Parsing is posted to the main thread 50 ms later, after
										// the toast and the re-enabling; jsonParsing then fills
										// ledgers and signals the handler from there.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

													@Override
													public void run() {

														Toast.makeText(NSDLFinStatReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
														searchField.setEnabled(true);
														listView.setEnabled(true);
														profileImage.setEnabled(true);
														refreshLayout.setRefreshing(false);
														jsonParsing(reportJson);

													}
												}, 50);


									}
								} catch (NullPointerException e) {

									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											refreshLayout.setRefreshing(false);
										}
									}, 100);
								} catch (Exception e) {

									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											refreshLayout.setRefreshing(false);
										}
									}, 100);
								}
							}
						}).start();
					}
					// Posted for whichever branch ran, so the controls come back even before an
					// error dialog's OK is pressed.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

								@Override
								public void run() {

									progressBar.setVisibility(View.INVISIBLE);
									searchField.setEnabled(true);
									listView.setEnabled(true);
									profileImage.setEnabled(true);
									refreshLayout.setRefreshing(false);
								}
							} , 50);
				} catch (NullPointerException e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							searchField.setEnabled(true);
							listView.setEnabled(true);
							profileImage.setEnabled(true);
							refreshLayout.setRefreshing(false);

						}
					}, 100);
				} catch (Exception e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							searchField.setEnabled(true);
							listView.setEnabled(true);
							profileImage.setEnabled(true);
							refreshLayout.setRefreshing(false);

						}
					}, 100);

				}
			}
		}).start(); // new Thread
	}

	/**
	 * Shows a detail dialog for the tapped row. position is used directly as the index into
	 * ledgers, and the adapter is told which row is selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		final Dialog dialog = new Dialog(NSDLFinStatReport.this, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.popup_cdsl_nsdl_financial_detailview);
		// The pattern "#.00" leaves out a zero integer part, so 0.5 shows as ".50" and 12.3 shows
		// as "12.30".
		DecimalFormat df = new DecimalFormat("#.00");

		final TextView txtFChequeNo = (TextView) dialog
				.findViewById(R.id.txtCDSLFChequeNo);
		final TextView txtBankCode = (TextView) dialog
				.findViewById(R.id.txtCDSLBankCd);
		final TextView txtNarrationDetails = (TextView) dialog
				.findViewById(R.id.txtCDSLNarration);
		dateView = (TextView) dialog.findViewById(R.id.lblCDDate);
		voucherView = (TextView) dialog.findViewById(R.id.lblCDVoucher);
		drCrBalanceView = (TextView) dialog.findViewById(R.id.lblCDDrCrBal);
		balanceView = (TextView) dialog.findViewById(R.id.lblCDBalance);
		narrationView = (TextView) dialog.findViewById(R.id.CDNarr);

		// Hides the keyboard and drops focus from the search field before the dialog opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
		searchField.clearFocus();

		NSDLLedger ledger = ledgers.get(position);
		adapter.setSelectedIndex(position);
		dateView.setText(ledger.getDate().toString());
		voucherView.setText(ledger.getVoucher());
		// The amount line shows the credit when it is non-zero, in the credit color; otherwise it
		// shows the debit amount in the debit color.
		if (Double.parseDouble(ledger.getCrBal()) != 0) {
			drCrBalanceView.setText(ledger.getCrBal());
			drCrBalanceView.setTextColor(Color.parseColor("#B0C4FF"));
		} else {
			drCrBalanceView.setText(ledger.getDrBal());
			drCrBalanceView.setTextColor(Color.parseColor("#FD3131"));
		}

		// A positive running balance is shown without a sign on the red background, a negative one
		// keeps its minus sign on the green background, and zero shows "0.00" with no background.
		// For example, 250 shows "250.00" and -40 shows "-40.00".
		if (Double.parseDouble(ledger.getBalance()) > 0) {
			balanceView.setText(String.valueOf(df.format(Math.abs((Double
					.parseDouble(ledger.getBalance()) * 100) / 100))));
			balanceView.setBackgroundResource(R.drawable.red);
			balanceView.setCompoundDrawablePadding(10);
		} else if (Double.parseDouble(ledger.getBalance()) < 0) {
			balanceView.setText(String.valueOf(df.format((Double
					.parseDouble(ledger.getBalance()) * 100) / 100)));
			balanceView.setBackgroundResource(R.drawable.green);
			balanceView.setCompoundDrawablePadding(10);
		} else {
			balanceView.setText("0.00");
			balanceView.setBackgroundColor(Color.TRANSPARENT);
			balanceView.setCompoundDrawablePadding(10);
		}

		txtNarrationDetails.setText(" : " + ledger.getNarr());
		txtFChequeNo.setText(" : " + ledger.getChequeNo());
		txtBankCode.setText(" : " + ledger.getBankCode());

		// The summary line shows at most the first 30 characters of the narration; the full text
		// is in txtNarrationDetails.
		int narrationLength = ledger.getNarr().length();

		if (narrationLength > 30) {
			narrationView.setText(ledger.getNarr().substring(0, 30));
		} else {
			narrationView.setText(ledger.getNarr());
		}
		dialog.show();
	}


	/**
	 * super.onBackPressed() finishes the activity, and the flag set right after it stops a pending
	 * "No Record Found" dialog from opening.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		backPressed ="True";
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		finish();
	}

}
