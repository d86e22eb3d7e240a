/*
 * Shows a searchable list of holdings parsed from a JSON report, and reloads it from a web service
 * on request. At startup, Intializeandcallingmainthread parses the report text kept in Constants
 * on a worker thread, and parseHoldings fills the shared holdings list. It then sends message 1 to
 * the main-thread handler, which builds a new adapter over that list. A swipe or the popup's
 * refresh item sends the "ClientWiseHolding" request through initiateSerViceCall and disables the
 * list, search box and profile image while it runs. fileHandler takes the third '~' field of the
 * reply, feeds it back through parseHoldings and posts runnables that turn the controls back on.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaNSDLHld;
import com.dramerio.CustAdapter.Holding;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class NSDLHldReport extends Activity implements AdapterView.OnItemClickListener {

	ListView listView = null;
	/**
	 * Created in Intializeandcallingmainthread from onCreate, so it is bound to the main looper.
	 * parseHoldings posts message 1 to it from worker threads.
	 */
	public Handler handler = null;
	/**
	 * Replaced with a fresh list on each parse; the adapter built for message 1 receives this
	 * reference.
	 */
	List<Holding> holdings;
	/**
	 * Formats prices and values with exactly two decimals, for example 1500 becomes "1500.00" and
	 * 12.5 becomes "12.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	int index = 0;
	Double total = 0.00;
	/**
	 * Holds the report text parsed at startup, copied from Constants in onCreate.
	 */
	public String reportJson;
	public String temp;
	EditText searchBox;
	ProgressBar progressBar;
	CustAdaNSDLHld adapter;
	ImageView userProfileImage;
	SwipeRefreshLayout swipeRefresh;
	TextView greetingText;
	/**
	 * Holds the third '~' field of the latest service reply, written and then read on the worker
	 * thread that fileHandler starts.
	 */
	public String res;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view id looked up below must exist in this layout, or the lookups fail into the
		// catch at the end of onCreate.
		setContentView(R.layout.nsdl_hld_report);

		// If anything in the view setup throws, the error is tracked and only the progress bar is
		// hidden, 100 ms later on the main looper.
		try {

			listView = (ListView) findViewById(R.id.lstNSDLHldLst);

			progressBar = (ProgressBar) findViewById(R.id.pbNSDLHldR);
			progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
			listView.setOnItemClickListener(this);
			greetingText = (TextView) findViewById(R.id.txtgrm);
			reportJson = Constants.ConNSDLHldReport;
			searchBox = (EditText) findViewById(R.id.search);
			userProfileImage = (ImageView) findViewById(R.id.userPro);

			swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
			// Adding Listener
			swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {

					try {
						// The limit of -1 keeps trailing empty fields, so "a|" gives ["a", ""]. At
						// least two fields are needed, or the index below throws and the catch
						// stops the spinner.
						String[] Paras = Constants.RefreshPara.split("\\|", -1);

						String enddate = Paras[0];

						String finacialYear = Paras[1];

						// The 23 parameters are sent in this order, each under its p_ name.
						// showPopup builds an identical set, so a change to one list must be
						// copied to the other.
						PropertyInfo p = new PropertyInfo();
						PropertyInfo p1 = new PropertyInfo();
						PropertyInfo p2 = new PropertyInfo();
						PropertyInfo p3 = new PropertyInfo();
						PropertyInfo p4 = new PropertyInfo();
						PropertyInfo p5 = new PropertyInfo();
						PropertyInfo p6 = new PropertyInfo();
						PropertyInfo p7 = new PropertyInfo();
						PropertyInfo p8 = new PropertyInfo();
						PropertyInfo p9 = new PropertyInfo();
						PropertyInfo p10 = new PropertyInfo();
						PropertyInfo p11 = new PropertyInfo();
						PropertyInfo p12 = new PropertyInfo();
						PropertyInfo p13 = new PropertyInfo();
						PropertyInfo p14 = new PropertyInfo();
						PropertyInfo p15 = new PropertyInfo();
						PropertyInfo p16 = new PropertyInfo();
						PropertyInfo p17 = new PropertyInfo();
						PropertyInfo p18 = new PropertyInfo();
						PropertyInfo p19 = new PropertyInfo();
						PropertyInfo p20 = new PropertyInfo();
						PropertyInfo p21 = new PropertyInfo();
						PropertyInfo p22 = new PropertyInfo();

						p.setName("p_UserName");
						p.setValue(Constants.NsdlDatabaseId);
						p1.setName("p_Password");
						p1.setValue(Constants.NsdlDatabasePwd);
						p2.setName("p_DataString");
						p2.setValue(Constants.NSDL_ConStr);
						p3.setName("p_HoldingDate");
						p3.setValue(enddate);
						p4.setName("p_ClosingDate");
						p4.setValue("");
						p5.setName("p_IsClosingDate");
						p5.setValue(true);
						p6.setName("p_EntireClient");
						p6.setValue(false);
						p7.setName("p_BranchCode");
						p7.setValue("");
						p8.setName("p_FromFamilyCode");
						p8.setValue("");
						p9.setName("p_ToFamilyCode");
						p9.setValue("");
						p10.setName("p_GroupCode");
						p10.setValue("");
						p11.setName("p_UDSClientId");
						p11.setValue("");
						p12.setName("p_FromClientName");
						p12.setValue("");
						p13.setName("p_ToClientName");
						p13.setValue("");
						p14.setName("p_FromClientCode");
						p14.setValue(Constants.ConNSDLUsrId);
						p15.setName("p_ToClientCode");
						p15.setValue(Constants.ConNSDLUsrId);

						p16.setName("p_FirmNumber");
						p16.setValue(Constants.ConNSDLFirmNo);
						p17.setName("p_SortOrder");
						p17.setValue(12);
						p18.setName("p_FinYear");
						p18.setValue(finacialYear);
						p19.setName("p_FiredFrom");
						p19.setValue("ASPClient");
						p20.setName("p_Ledgerbal");
						p20.setValue(true);
						p21.setName("p_NoHolding");
						p21.setValue(true);
						p22.setName("p_ReportOption");
						p22.setValue("Screen");
						
						// Returns at once because the request runs on its own thread. The controls
						// locked below stay disabled until fileHandler posts a runnable that
						// re-enables them.
						initiateSerViceCall("ClientWiseHolding",p,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12,p13,p14,p15,p16,p17,p18,p19,p20,p21,p22);
						searchBox.setText("");
						listView.setEnabled(false);
						searchBox.setEnabled(false);
						userProfileImage.setEnabled(false);
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						// getCurrentFocus returns null when no view has focus; the exception then
						// lands in the catch, which stops the refresh indicator after the request
						// has already started.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						searchBox.clearFocus();

					} catch (Exception e) {
						// The spinner is stopped here because no reply handler will run for a
						// refresh that failed before the call.
						MyApplication.getInstance().trackException(e);
						e.getMessage();
						swipeRefresh.setRefreshing(false);
					}

				}
			});

			// onPrepareOptionsMenu clears the inflated menu and inflates user_profile again, then
			// puts the user's name into the userInfo title before the popup is shown.
			userProfileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PopupMenu popup = new PopupMenu(NSDLHldReport.this, view);
					popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
					onPrepareOptionsMenu(popup.getMenu());
					popup.show();

				}
			});

			// Only afterTextChanged acts, so filtering runs once per edit with the complete text.
			searchBox.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				@Override
				public void afterTextChanged(Editable cs) {
					try {
						// The query is lowercased with the default locale before it reaches the
						// adapter. While no adapter exists yet, before the first message 1, the
						// exception is swallowed and typing has no effect.
						String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
						adapter.filter(text);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			});

			// Starts the first load from reportJson; no network request is made at startup.
			Intializeandcallingmainthread();

		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 100);
		}

	}

	// INFLATE SUCCESS FULLY MY MENU

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated calls from adding the items twice.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.user_profile, menu);

		menu.findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Called only by showPopup for the menu_main popup. The logout item is visible only when
	 * IsSingleLogin is exactly "YES", matched case-sensitively.
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);

		MenuItem typeitem = menu.findItem(R.id.logout);
		if (Constants.IsSingleLogin.equals("YES")) {
			typeitem.setVisible(true);
		} else {
			typeitem.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void Intializeandcallingmainthread() {

		try {
			progressBar.setVisibility(View.VISIBLE);
			// The no-argument Handler binds to the looper of the calling thread, here the main
			// thread, so handleMessage may touch views.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Each message 1 builds a new adapter, so any earlier filter or selected row
					// is dropped when the list reloads.
					if (msg.what == 1) {
						adapter = new CustAdaNSDLHld(NSDLHldReport.this, holdings);
						listView.setAdapter(adapter);
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			};
			// Parsing runs off the main thread; parseHoldings reaches the UI only through this
			// handler or through runnables posted to the main looper.
			new Thread(new Runnable() {
				public void run() {
					parseHoldings(reportJson);
				}
			}).start();

		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}
	}
	/**
	 * Runs on worker threads, both at startup and after a refresh. A non-empty array ends in
	 * message 1, an empty array in a "No Record Found" dialog, and any exception in hiding the
	 * spinner.
	 */
	@SuppressLint("NewApi")
	protected void parseHoldings(String jsonText) {

		// create JSON object from the given JSON string
		try{
			// jsonText is the holdings report JSON: on first load it is
			// Constants.ConNSDLHldReport, after a refresh it is the third '~' field of the service
			// reply. Holdings must sit under the "GT" array or the catch below hides the progress
			// bar and nothing is listed.
			JSONObject Jobj = new JSONObject(jsonText);
			JSONArray jsonArray = Jobj.getJSONArray("GT");
			// A new list is built each call; the adapter on screen keeps the old list until
			// message 1 replaces the adapter.
			holdings = new ArrayList<Holding>();
			if (jsonArray.length() != 0) {
				for (int temp = 0; temp < jsonArray.length(); temp++) {
					Holding holding = new Holding();
					JSONObject nodeHolding = jsonArray.getJSONObject(temp);

					// getString throws when a key is absent, which aborts the whole parse into the
					// outer catch. An empty CISINCODE shows as "N/A".
					if (!nodeHolding.getString("CISINCODE").isEmpty()) {

						holding.setisinCode(nodeHolding.getString("CISINCODE"));
					} else {
						holding.setisinCode("N/A");
					}

					// Every row gets "N/A" here; no JSON field feeds it.
					holding.setHolding("N/A");

					// QTY is copied as text, unformatted.
					holding.setQty(nodeHolding.getString("QTY"));

					if (!nodeHolding.getString("RATE").isEmpty()) {

						// Multiplying by 100 and dividing by 100 leaves the value as it was, so
						// formatting alone sets the two decimals, for example "12.5" becomes
						// "12.50". A RATE that is not a number throws and ends the parse.
						Double mktrt = Double.parseDouble(nodeHolding.getString("RATE")) * 100 / 100;
						holding.setMktRt(decimalFormat.format(mktrt).toString());
					} else {
						holding.setMktRt("0.00");
					}

					// VALUE must parse as a number, since an empty string throws too. An exact
					// zero is written straight as "0.00".
					if (Double.parseDouble((nodeHolding.getString("VALUE"))) != 0) {
						Double mktrtVal = Double.parseDouble((nodeHolding.getString("VALUE"))) * 100 / 100;
						holding.setMktVal(decimalFormat.format(mktrtVal).toString());
					} else {
						holding.setMktVal("0.00");
					}

					// ISIN is cut to its first 10 characters: a 12-character value keeps 10, and a
					// 7-character value stays whole.
					if (!nodeHolding.getString("ISIN").isEmpty()) {

						if (nodeHolding.getString("ISIN").length() < 10) {
							holding.setHldDetail(nodeHolding.getString("ISIN"));
						} else {
							holding.setHldDetail(nodeHolding.getString("ISIN").substring(0, 10));
						}
					} else {
						holding.setHldDetail("N/A");
					}
					holdings.add(holding);
				}
				// Sent only after every row is built, so the adapter never sees a half-filled
				// list.
				handler.sendEmptyMessage(1);
			} else {
				// This local handler is a different object from the field; it only posts the
				// dialog, one second later, on the main looper.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {

							AlertDialog alert = new AlertDialog.Builder(NSDLHldReport.this).create();
							alert.setTitle("Alert Dialog");
							alert.setMessage("No Record Found");
							alert.setIcon(R.drawable.spam);
							// OK only dismisses the dialog; the old list, if any, stays on screen.
							alert.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							alert.show();
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						} catch (Exception e) {
							MyApplication.getInstance().trackException(e);
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeRefresh.setRefreshing(false);
								}
							}, 100);
						}

					}
				}, 1000);
			}
		}catch (Exception e) {
			// A malformed reply, a missing key or a bad number ends here, with no dialog. The
			// spinner and refresh indicator are stopped and the list keeps its previous adapter.
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}

	}
	
	
	

	/**
	 * Inflates menu_main into the activity's options menu; returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Shows menu_main as a popup anchored at v. onPrepareOptionsMenu2 re-inflates it and sets
	 * whether the logout item is visible.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		try {
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Sends the same request as a swipe refresh, but also shows the progress bar
					// first. It hides the keyboard through the search box's window token instead
					// of the focused view.
					if (item.getItemId() == R.id.refrr) {
						progressBar.setVisibility(View.VISIBLE);
						String[] Paras = Constants.RefreshPara.split("\\|", -1);

						String enddate = Paras[0];

						String finacialYear = Paras[1];

						PropertyInfo p = new PropertyInfo();
						PropertyInfo p1 = new PropertyInfo();
						PropertyInfo p2 = new PropertyInfo();
						PropertyInfo p3 = new PropertyInfo();
						PropertyInfo p4 = new PropertyInfo();
						PropertyInfo p5 = new PropertyInfo();
						PropertyInfo p6 = new PropertyInfo();
						PropertyInfo p7 = new PropertyInfo();
						PropertyInfo p8 = new PropertyInfo();
						PropertyInfo p9 = new PropertyInfo();
						PropertyInfo p10 = new PropertyInfo();
						PropertyInfo p11 = new PropertyInfo();
						PropertyInfo p12 = new PropertyInfo();
						PropertyInfo p13 = new PropertyInfo();
						PropertyInfo p14 = new PropertyInfo();
						PropertyInfo p15 = new PropertyInfo();
						PropertyInfo p16 = new PropertyInfo();
						PropertyInfo p17 = new PropertyInfo();
						PropertyInfo p18 = new PropertyInfo();
						PropertyInfo p19 = new PropertyInfo();
						PropertyInfo p20 = new PropertyInfo();
						PropertyInfo p21 = new PropertyInfo();
						PropertyInfo p22 = new PropertyInfo();

						p.setName("p_UserName");
						p.setValue(Constants.NsdlDatabaseId);
						p1.setName("p_Password");
						p1.setValue(Constants.NsdlDatabasePwd);
						p2.setName("p_DataString");
						p2.setValue(Constants.NSDL_ConStr);
						p3.setName("p_HoldingDate");
						p3.setValue(enddate);
						p4.setName("p_ClosingDate");
						p4.setValue("");
						p5.setName("p_IsClosingDate");
						p5.setValue(true);
						p6.setName("p_EntireClient");
						p6.setValue(false);
						p7.setName("p_BranchCode");
						p7.setValue("");
						p8.setName("p_FromFamilyCode");
						p8.setValue("");
						p9.setName("p_ToFamilyCode");
						p9.setValue("");
						p10.setName("p_GroupCode");
						p10.setValue("");
						p11.setName("p_UDSClientId");
						p11.setValue("");
						p12.setName("p_FromClientName");
						p12.setValue("");
						p13.setName("p_ToClientName");
						p13.setValue("");
						p14.setName("p_FromClientCode");
						p14.setValue(Constants.ConNSDLUsrId);
						p15.setName("p_ToClientCode");
						p15.setValue(Constants.ConNSDLUsrId);

						p16.setName("p_FirmNumber");
						p16.setValue(Constants.ConNSDLFirmNo);
						p17.setName("p_SortOrder");
						p17.setValue(12);
						p18.setName("p_FinYear");
						p18.setValue(finacialYear);
						p19.setName("p_FiredFrom");
						p19.setValue("ASPClient");
						p20.setName("p_Ledgerbal");
						p20.setValue(true);
						p21.setName("p_NoHolding");
						p21.setValue(true);
						p22.setName("p_ReportOption");
						p22.setValue("Screen");
						
						initiateSerViceCall("ClientWiseHolding",p,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12,p13,p14,p15,p16,p17,p18,p19,p20,p21,p22);
						searchBox.setText("");
						listView.setEnabled(false);
						searchBox.setEnabled(false);
						userProfileImage.setEnabled(false);
						InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						searchBox.clearFocus();
					}

					else if (item.getItemId() == R.id.menuss) {

						// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above LDMenus when
						// LDMenus is already in the task.
						Intent icom = new Intent(NSDLHldReport.this, LDMenus.class);

						icom.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(icom);

					} else if (item.getItemId() == R.id.logout) {
						// The dialog cannot be cancelled, so the user must press NO or YES.
						AlertDialog alert = new AlertDialog.Builder(NSDLHldReport.this).create();
						alert.setTitle("Alert");
						alert.setCancelable(false);
						alert.setMessage("Are you sure you want to logout ?");
						// NO only closes the dialog.
						alert.setButton("NO", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alert.setButton2("YES", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Logout wipes every value in the "MyPass" preferences file
								// synchronously before going to the login screen, which opens in a
								// new task that replaces the earlier screens.
								getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE).edit().clear().commit();
								// These shared values are reset so the next screens no longer show
								// the signed-in user.
								Constants.UserName = "Welcome Guest";
								Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
								Toast.makeText(NSDLHldReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(NSDLHldReport.this, New_LD_Login_Screen.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);

							}
						});
						alert.show();

					}
					// Returning false for every item, handled or not.
					return false;
				}
			});
			// The listener is set before inflating; onPrepareOptionsMenu2 then clears and
			// re-inflates the same menu.
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_main, popup.getMenu());
			onPrepareOptionsMenu2(popup.getMenu());
			popup.show();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}
	}

	// for Data Call

	private void initiateSerViceCall(final String serviceName, final PropertyInfo... param) {
		// Each call starts its own thread, so two quick refreshes can run at once and each writes
		// res in turn.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The blocking network call runs on this worker thread; its text reply,
					// success or error, goes to fileHandler.
					String resultString = AndroidUtils.callWebService(serviceName, param);
					Message msg = new Message();
					msg.obj = resultString;
					fileHandler(resultString);
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						}
					}, 100);
				}

				catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						}
					}, 100);
				}
			}

			// Runs on the request thread. It sorts the reply into known connection errors, which
			// get a dialog, and a '~'-separated reply, which is parsed.
			private void fileHandler(String resultString2) {

				try {
					// The reply is checked against an exact HTTP 500 message, an exact timeout
					// text, a host-lookup failure substring, or an empty string. A null reply
					// throws here and lands in the NullPointerException catch.
					if (!(resultString2.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
							|| resultString2.trim().equals("java.net.SocketTimeoutException")
							|| resultString2.trim().contains("No address associated with hostname")
							|| resultString2.equals(""))) {

						// The limit of -1 keeps empty fields, so "a~b~" gives an empty third
						// field. Fewer than three fields throws, and the generic catch below shows
						// that exception's text.
						String[] parts = resultString2.split("\\~", -1);
						res = parts[2];
						// res is written before this thread starts, and the thread reads it.
						new Thread(new Runnable() {
							public void run() {
								try {
									// An empty third field is treated like a failed connection;
									// pressing OK re-enables the controls.
									if ("".equals(res)) {

										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {

												AlertDialog alert = new AlertDialog.Builder(NSDLHldReport.this).create();
												alert.setTitle("Alert Dialog");
												alert.setCancelable(false);
												alert.setMessage("Could not Connect to Server Please Try Later");
												alert.setIcon(R.drawable.spam);
												alert.setButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														listView.setEnabled(true);
														searchBox.setEnabled(true);
														userProfileImage.setEnabled(true);
														swipeRefresh.setRefreshing(false);
													}
												});
												alert.show();
												progressBar.setVisibility(View.INVISIBLE);

											}
										}, 50);
									} else {

										// The toast is posted 50 ms ahead, while parseHoldings
										// runs on this thread at once. The new list appears only
										// when its message 1 arrives, which can be after the
										// toast.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(NSDLHldReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
												swipeRefresh.setRefreshing(false);
												listView.setEnabled(true);
												searchBox.setEnabled(true);
												userProfileImage.setEnabled(true);
											}
										}, 50);
										parseHoldings(res);
									}
								} catch (NullPointerException e) {
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {

											swipeRefresh.setRefreshing(false);
											progressBar.setVisibility(View.INVISIBLE);
										}
									}, 100);
								} catch (Exception e) {
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {

											swipeRefresh.setRefreshing(false);
											progressBar.setVisibility(View.INVISIBLE);
										}
									}, 100);
								}
							}
						}).start();
					} else {

						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alert = new AlertDialog.Builder(NSDLHldReport.this).create();
								alert.setTitle("Alert Dialog");
								alert.setCancelable(false);
								alert.setMessage("Could not Connect to Server Please Try Later");
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										swipeRefresh.setRefreshing(false);
										listView.setEnabled(true);
										searchBox.setEnabled(true);
										userProfileImage.setEnabled(true);
									}
								});
								alert.show();
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 50);
					}
					// Posted after either branch above, so the controls are re-enabled and the
					// spinner hidden about 50 ms later. This happens even while an error dialog is
					// open or the parse is still running.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {

							listView.setEnabled(true);
							searchBox.setEnabled(true);
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
							userProfileImage.setEnabled(true);
						}
					}, 50);
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {

							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					final String mssg = e.toString();

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AlertDialog alert = new AlertDialog.Builder(NSDLHldReport.this).create();
							alert.setTitle("Alert Dialog");
							alert.setCancelable(false);
							alert.setMessage(mssg);
							alert.setIcon(R.drawable.spam);
							alert.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									listView.setEnabled(true);
									searchBox.setEnabled(true);
									userProfileImage.setEnabled(true);
									swipeRefresh.setRefreshing(false);
								}
							});
							alert.show();
							progressBar.setVisibility(View.INVISIBLE);

						}
					}, 50);

				}

			}
		}).start();
	}

	/**
	 * Marks the tapped row in the adapter and closes the keyboard. An adapter exists here because
	 * rows appear only after message 1 has set one.
	 */
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

		adapter.setSelectedIndex(position);

		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
		searchBox.clearFocus();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		finish();

	}
	/**
	 * Names the preferences file that logout empties.
	 */
	public static final String MyPASSWORD = "MyPass";
}
