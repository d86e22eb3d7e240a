/*
 * Lets a logged-in user refer a new contact and see the referrals already recorded, using a SOAP
 * web service. On start a worker thread asks for the "interested in" options, and each reply goes
 * through initiateSerViceCall's fileHandler. fileHandler reads the shared serviceMsgType field to
 * decide whether a reply fills the spinners, is parsed into the referral list, or confirms a saved
 * referral. The calls chain in order: interests, then referral details, and after each submit a
 * save followed by another details fetch. The window is made non-touchable while a call is in
 * flight, and the success, alert and error paths clear that flag again.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdapFriendRefer;
import com.dramerio.CustAdapter.FriendGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ReferFriend extends AppCompatActivity {
	Spinner spnInterest, spnReward;
	EditText eTxtNameOfResptv, eTxtContNo;
	ProgressBar pgBar;
	Button submitButton;
	/**
	 * Assigned in onCreate on the main thread, so this Handler is bound to the main looper.
	 * jsonParsing sends it message 1 once the list is built.
	 */
	public Handler handler = null;
	ImageView profilepic;
	/**
	 * Holds "getInterest", "getReferralDetails" or "updateRefer". It must be set before each
	 * service call because fileHandler reads it on the worker thread to route the reply; any value
	 * other than the first two falls into the save-confirmation branch.
	 */
	String serviceMsgType = "";
	/**
	 * Replaced by a fresh list on every parse that finds at least one row, then handed to a new
	 * adapter by the handler.
	 */
	List<FriendGetSet> referralList;
	CustAdapFriendRefer referralAdapter;
	/**
	 * Fixed reward choices. ServiceCall sends "1" for "Brokerage Reversal" and "2" for anything
	 * else.
	 */
	String[] Reward = { "Brokerage Reversal", "Surprise Gift" };
	ListView referralListView = null;
	LinearLayout lblPnl;

	// Column Names for Parser....
	public String NODE_CREFERREDBYCLIENTCODE = "CREFERREDBYCLIENTCODE";
	/**
	 * Each key is looked up in every object of the "GT" array. A missing key, a blank value or the
	 * literal text "null" is stored in FriendGetSet as an empty string.
	 */
	public String NODE_CREFERREDBYCLIENTNAME = "CREFERREDBYCLIENTNAME";
	public String NODE_CNEWCLIENTMOBILE = "CNEWCLIENTMOBILE";
	public String NODE_CNEWCLIENTCODE = "CNEWCLIENTCODE";
	public String NODE_CNEWCLIENTNAME = "CNEWCLIENTNAME";
	public String NODE_DNEWACCOUNTOPENINGDATE = "DNEWACCOUNTOPENINGDATE";
	public String NODE_CCHOOSEYOURREWARDS = "CCHOOSEYOURREWARDS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer_friend);

		// Must run first, because the thread, the listeners and the handler below all use the
		// views it looks up.
		initializeComponents();
		// Stays visible until the first reply is handled.
		pgBar.setVisibility(ProgressBar.VISIBLE);
		try {

			// This thread only blocks touches and starts the request; initiateSerViceCall starts
			// its own thread for the network call itself.
			Thread t = new Thread(new Runnable() {
				public void run() {

					try {
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						// Set before the call so fileHandler fills the spinners from this reply.
						serviceMsgType = "getInterest";
						// The interest-list request takes no parameters.
						PropertyInfo[] propertyArray = {};
						initiateSerViceCall("getReferralinterestedin",
								propertyArray);
					} catch (Exception e) {

						String s = e.getMessage();
					}
				}
			});
			t.start();
			submitButton.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				public void onClick(View arg0) {

					String rName = eTxtNameOfResptv.getText().toString().trim();
					String rContNo = eTxtContNo.getText().toString().trim();
					// Both fields are trimmed, so input made only of spaces counts as empty.
					if (rName.isEmpty() || rContNo.isEmpty()) {

						Toast.makeText(ReferFriend.this,
								"Please enter all details", Toast.LENGTH_SHORT)
								.show();

					} else if (spnInterest.getSelectedItem() == null
							|| spnReward.getSelectedItem() == null) {

						// A spinner has no selected item until fileHandler has set its adapter,
						// which happens only after a successful interest fetch. Without one, this
						// shows a connection message instead of sending the request.
						Toast.makeText(ReferFriend.this,
								"Could not Connect to Server please try Later",
								Toast.LENGTH_SHORT).show();

					} else {
						// The null checks above ensure ServiceCall's getSelectedItem().toString()
						// calls have values to read.
						ServiceCall(rName, rContNo);

					}
				}
			});
			// jsonParsing always reaches this handler through a runnable posted to the main
			// looper. That runnable cannot run before onCreate returns, so this field is assigned
			// by the time message 1 is sent.
			handler = new Handler() {
				public void handleMessage(Message msg) {

					// Only message 1 is handled. It is sent by jsonParsing once referralList has been
					// filled.
					if (msg.what == 1) {

						try {

							// Reveals the header panel and list that initializeComponents hid,
							// then releases the spinner and touch block.
							lblPnl.setVisibility(LinearLayout.VISIBLE);
							referralListView.setVisibility(ListView.VISIBLE);
							// A new adapter is built on each reload, so the list shows only the
							// latest parsed rows.
							referralAdapter = new CustAdapFriendRefer(ReferFriend.this, referralList);
							referralListView.setAdapter(referralAdapter);
							pgBar.setVisibility(ProgressBar.INVISIBLE);
							getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

						} catch (java.lang.NullPointerException en) {
							// If showing the list fails, the progress bar and touch block are
							// still released 100 ms later on the main thread.
							MyApplication.getInstance().trackException(en);

							Handler handlr = new Handler(Looper.getMainLooper());
							handlr.postDelayed(new Runnable() {
								@Override
								public void run() {

									pgBar.setVisibility(ProgressBar.INVISIBLE);
									getWindow()
											.clearFlags(
													WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							}, 100);

						} catch (Exception e) {

							MyApplication.getInstance().trackException(e);
							Handler handlr = new Handler(Looper.getMainLooper());
							handlr.postDelayed(new Runnable() {
								@Override
								public void run() {

									pgBar.setVisibility(ProgressBar.INVISIBLE);
									getWindow()
											.clearFlags(
													WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

								}
							}, 100);

						}

					}
				}
			};
		} catch (java.lang.NullPointerException e) {
			// This outer catch only hides the progress bar; it does not clear the touch flag.
			MyApplication.getInstance().trackException(e);

			Handler handlr = new Handler(Looper.getMainLooper());
			handlr.postDelayed(new Runnable() {
				@Override
				public void run() {
					pgBar.setVisibility(ProgressBar.INVISIBLE);
				}
			}, 100);

			e.printStackTrace();

		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			Handler handlr = new Handler(Looper.getMainLooper());
			handlr.postDelayed(new Runnable() {
				@Override
				public void run() {
					pgBar.setVisibility(ProgressBar.INVISIBLE);
				}
			}, 100);

		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem mi = menu.findItem(R.id.userInfo);
		mi.setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	private void initializeComponents() {
		eTxtNameOfResptv = (EditText) findViewById(R.id.txtreferNAme);
		eTxtContNo = (EditText) findViewById(R.id.txtContactNo);
		submitButton = (Button) findViewById(R.id.btnFinStatSbt);
		spnReward = (Spinner) findViewById(R.id.spnChooseReward);
		spnInterest = (Spinner) findViewById(R.id.spnInterestedIn);
		pgBar = (ProgressBar) findViewById(R.id.pgBarFSUI);
		// MULTIPLY tints the indeterminate spinner toward rgb(51, 255, 225).
		pgBar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
		profilepic = (ImageView) findViewById(R.id.userPro);
		referralListView = (ListView) findViewById(R.id.lstNcsList);
		lblPnl = (LinearLayout) findViewById(R.id.lblPnl);
		// The list and its header stay hidden until the first successful parse.
		lblPnl.setVisibility(LinearLayout.GONE);
		referralListView.setVisibility(ListView.GONE);

		profilepic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				PopupMenu popup = new PopupMenu(ReferFriend.this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());

				// The menu inflated just above is cleared and inflated again here, so the popup
				// holds one copy of the items with the welcome title set.
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});
	}

	/**
	 * Builds the save request from the typed name and phone and the two spinner selections. The
	 * worker thread later shows "Referral Saved successfully" and reloads the list.
	 */
	public void ServiceCall(String name, String phn) {

		serviceMsgType = "updateRefer";

		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// The progress bar is hidden during the save while touches are blocked.
		pgBar.setVisibility(ProgressBar.INVISIBLE);
		String methodName = "getUpdatereferraldetails";
		String interestId = spnInterest.getSelectedItem().toString().trim();
		String rewarId = spnReward.getSelectedItem().toString().trim();
		// For example, "Surprise Gift" fails this test and is sent as "2".
		if (rewarId.equals("Brokerage Reversal")) {

			rewarId = "1";
		} else {
			rewarId = "2";
		}

		// The order and names must match the service's parameters. The first five entries are the
		// same as in getReferralServiceCall.
		PropertyInfo[] propertyArray = new PropertyInfo[9];
		for (int i = 0; i < propertyArray.length; i++) {
			propertyArray[i] = new PropertyInfo();
		}

		propertyArray[0].setName("lcFirmNumber");
		propertyArray[0].setValue(Constants.ConLDFirmNum);

		propertyArray[1].setName("lcFinancialYear");
		propertyArray[1].setValue(Constants.ConLDFinYrs);

		propertyArray[2].setName("lcBranchId");
		propertyArray[2].setValue(Constants.ConBranchId);

		propertyArray[3].setName("lcDataString");
		propertyArray[3].setValue(Constants.LD_ConStr);

		propertyArray[4].setName("tcClientcode");
		// The logged-in user's code is sent as the referrer.
		propertyArray[4].setValue(Constants.LD_UID);

		propertyArray[5].setName("tcReferralname");
		propertyArray[5].setValue(name);

		propertyArray[6].setName("tcMobilenumber");
		propertyArray[6].setValue(phn);

		propertyArray[7].setName("tcInterestedin");
		// The spinner's display text is sent, not a numeric id.
		propertyArray[7].setValue(interestId);

		propertyArray[8].setName("tnChooseyourrewards");
		propertyArray[8].setValue(rewarId);

		initiateSerViceCall(methodName, propertyArray);
	}

	/**
	 * Starts a worker thread that calls AndroidUtils.callWebService and passes the reply string to
	 * fileHandler on that same thread. Every view change that follows is posted to the main
	 * looper.
	 */
	private void initiateSerViceCall(final String methodPara,
									 final PropertyInfo[] pArray) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {

					// Calling the Web-Service
					final String serviceResponse = AndroidUtils.callWebService(
							methodPara, pArray);

					Message msg = new Message();
					msg.obj = serviceResponse;
					fileHandler(serviceResponse);
				} catch (java.lang.NullPointerException en) {
					// If the call throws, the progress bar and touch block are released 100 ms
					// later.
					MyApplication.getInstance().trackException(en);

					Handler handlr = new Handler(Looper.getMainLooper());
					handlr.postDelayed(new Runnable() {
						@Override
						public void run() {

							pgBar.setVisibility(ProgressBar.INVISIBLE);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					Handler handlr = new Handler(Looper.getMainLooper());
					handlr.postDelayed(new Runnable() {
						@Override
						public void run() {

							pgBar.setVisibility(ProgressBar.INVISIBLE);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 100);

				}
			}

			// Runs on the worker thread and sorts the raw reply into a transport error, a "99~"
			// success, or any other text shown as-is.
			private void fileHandler(final String parsedData) {
				try {

					// Inputs are re-enabled 50 ms later, whatever the reply turns out to be.
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									eTxtContNo.setEnabled(true);
									eTxtNameOfResptv.setEnabled(true);
									submitButton.setEnabled(true);
									spnReward.setEnabled(true);
									spnInterest.setEnabled(true);

								}
							}, 50);

					// The HTTP 500 and timeout texts must match exactly, the hostname text only
					// needs to appear somewhere, and an empty reply counts as a failure too.
					// Matching replies produce the connection alert, whose OK button releases the
					// UI.
					if (parsedData.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| parsedData.trim().equals("")
							|| parsedData.trim().equals(
							"java.net.SocketTimeoutException")
							|| parsedData
							.trim()
							.contains(
									"No address associated with hostname")) {

						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									public void run() {
										AlertDialog alertDialog = new AlertDialog.Builder(
												ReferFriend.this).create();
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
														pgBar.setVisibility(ProgressBar.INVISIBLE);
														getWindow()
																.clearFlags(
																		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

														return;
													}
												});
										alertDialog.show();
									}
								}, 1000);

					} else {

						// A success reply has the form "99~payload". For example, "99~A|B" splits
						// into ["99","A|B"], and the interest branch turns "A|B" into spinner
						// values ["A","B"].
						if (parsedData.startsWith("99~")) {

							if (serviceMsgType.equals("getInterest")) {

								String strArray[] = parsedData.split("\\~", -1);
								// With a limit of -1, trailing empty fields are kept, so "99~A|"
								// yields ["A",""] and adds an empty spinner entry.
								final String spnvalues[] = strArray[1].split(
										"\\|", -1);
								// When Constants.Cdsltxtpar equals "Stop", nothing is posted, so
								// the spinners are not filled and the details fetch does not
								// start.
								if (!Constants.Cdsltxtpar.equals("Stop")) {

									Handler handlr = new Handler(
											Looper.getMainLooper());
									handlr.postDelayed(new Runnable() {
										@Override
										public void run() {

											pgBar.setVisibility(ProgressBar.INVISIBLE);
											getWindow()
													.clearFlags(
															WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
											ArrayAdapter<String> adapter = new ArrayAdapter<String>(
													ReferFriend.this,
													android.R.layout.simple_spinner_dropdown_item,
													spnvalues);
											spnInterest.setAdapter(adapter);

											ArrayAdapter<String> adapterReward = new ArrayAdapter<String>(
													ReferFriend.this,
													android.R.layout.simple_spinner_dropdown_item,
													Reward);
											spnReward
													.setAdapter(adapterReward);

											// The referral list loads only after the interests
											// arrive, because this is the only place the first
											// details fetch is started.
											serviceMsgType = "getReferralDetails";
											getReferralServiceCall();

										}
									}, 1000);

								}

							} else if (serviceMsgType
									.equals("getReferralDetails")) {

								// Only the segment between the first and second '~' is parsed as
								// JSON.
								final String strArray[] = parsedData.split(
										"\\~", -1);
								Handler handlr = new Handler(
										Looper.getMainLooper());
								handlr.postDelayed(new Runnable() {
									@Override
									public void run() {
										// jsonParsing runs on the main thread, where it writes
										// referralList and messages the handler.
										jsonParsing(strArray[1]);

									}
								}, 10);

							} else {

								// Reached when serviceMsgType is "updateRefer". Any "99~" reply is
								// treated as a successful save, without reading the payload.
								if (!Constants.Cdsltxtpar.equals("Stop")) {

									Handler handlr = new Handler(
											Looper.getMainLooper());
									handlr.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													pgBar.setVisibility(ProgressBar.INVISIBLE);
													AlertDialog alertDialog = new AlertDialog.Builder(
															ReferFriend.this)
															.create();
													alertDialog
															.setTitle("Alert");
													alertDialog
															.setCancelable(false);
													alertDialog
															.setMessage("Referral Saved successfully");
													alertDialog
															.setIcon(R.drawable.spam);
													alertDialog
															.setButton(
																	"OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int which) {

																			eTxtContNo
																					.setText("");
																			eTxtNameOfResptv
																					.setText("");
																			eTxtContNo
																					.clearFocus();
																			eTxtNameOfResptv
																					.clearFocus();
																			// Clears the form and reloads the list so the new
																			// referral appears in it.
																			serviceMsgType = "getReferralDetails";
																			getReferralServiceCall();

																		}
																	});
													alertDialog.show();

												}
											}, 1000);

								}

							}

						} else {

							// A reply that is neither a known error nor "99~" is shown verbatim as
							// the alert text; its OK button releases the UI.
							Handler handlr = new Handler(Looper.getMainLooper());
							handlr.postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(
											ReferFriend.this).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(parsedData);
									alertDialog.setIcon(R.drawable.spam);
									alertDialog.setButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													pgBar.setVisibility(ProgressBar.INVISIBLE);
													getWindow()
															.clearFlags(
																	WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
													return;
												}
											});
									alertDialog.show();
								}
							}, 10);

						}

					}

				} catch (java.lang.NullPointerException e) {
					// Any failure while routing the reply is logged, and the UI is released 100 ms
					// later.
					MyApplication.getInstance().trackException(e);

					Handler handlr = new Handler(Looper.getMainLooper());
					handlr.postDelayed(new Runnable() {
						@Override
						public void run() {

							pgBar.setVisibility(ProgressBar.INVISIBLE);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 100);

				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);

					Handler handlr = new Handler(Looper.getMainLooper());
					handlr.postDelayed(new Runnable() {
						@Override
						public void run() {

							pgBar.setVisibility(ProgressBar.INVISIBLE);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 100);
					Toast.makeText(ReferFriend.this,
							"java.net.SocketTimeoutException",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		t.start();

	}

	/**
	 * Expects JSON of the form {"GT":[...]} and builds one FriendGetSet per array element, in
	 * array order. It then signals the handler to display the list.
	 */
	private void jsonParsing(String serviceResponse) {

		try {

			DecimalFormat df3 = new DecimalFormat("0.00");

			JSONObject rootObject = null;
			rootObject = new JSONObject(serviceResponse);
			JSONArray jarray = rootObject.getJSONArray("GT");

			// With an empty array, no message is sent. The previously shown list stays, and
			// nothing here hides the progress bar shown by getReferralServiceCall.
			if (jarray.length() != 0) {
				referralList = new ArrayList<FriendGetSet>();
				for (int i = 0; i < jarray.length(); i++) {

					FriendGetSet getSet = new FriendGetSet();
					JSONObject jsnObj = jarray.getJSONObject(i);

					// Android's org.json returns a JSON null as the text "null", which this test
					// treats like a blank value. A value that passes is stored untrimmed.
					if (jsnObj.has(NODE_CNEWCLIENTNAME)) {

						if (!(jsnObj.getString(NODE_CNEWCLIENTNAME).trim()
								.isEmpty()
								|| jsnObj.getString(NODE_CNEWCLIENTNAME)
								.trim().equals("")
								|| jsnObj.getString(NODE_CNEWCLIENTNAME)
								.trim().equals("null") || jsnObj
								.getString(NODE_CNEWCLIENTNAME).trim()
								.equals(null))) {

							getSet.set_newClientName(jsnObj
									.getString(NODE_CNEWCLIENTNAME));
						} else {
							getSet.set_newClientName("");

						}
					} else {
						getSet.set_newClientName("");

					}

					if (jsnObj.has(NODE_CREFERREDBYCLIENTNAME)) {

						if (!(jsnObj.getString(NODE_CREFERREDBYCLIENTNAME)
								.trim().isEmpty()
								|| jsnObj.getString(NODE_CREFERREDBYCLIENTNAME)
								.trim().equals("")
								|| jsnObj.getString(
								NODE_CREFERREDBYCLIENTNAME).trim()
								.equals("null") || jsnObj.getString(
								NODE_CREFERREDBYCLIENTNAME).trim()
								.equals(null))) {

							getSet.set_referredClientName(jsnObj
									.getString(NODE_CREFERREDBYCLIENTNAME));
						} else {
							getSet.set_referredClientName("");

						}
					} else {
						getSet.set_referredClientName("");

					}

					if (jsnObj.has(NODE_CCHOOSEYOURREWARDS)) {

						if (!(jsnObj.getString(NODE_CCHOOSEYOURREWARDS).trim()
								.isEmpty()
								|| jsnObj.getString(NODE_CCHOOSEYOURREWARDS)
								.trim().equals("")
								|| jsnObj.getString(
								NODE_CCHOOSEYOURREWARDS).trim()
								.equals("null") || jsnObj.getString(
								NODE_CCHOOSEYOURREWARDS).trim()
								.equals(null))) {

							getSet.set_chooseReward(jsnObj
									.getString(NODE_CCHOOSEYOURREWARDS));
						} else {
							getSet.set_chooseReward("");

						}
					} else {
						getSet.set_chooseReward("");

					}

					if (jsnObj.has(NODE_CNEWCLIENTCODE)) {

						if (!(jsnObj.getString(NODE_CNEWCLIENTCODE).trim()
								.isEmpty()
								|| jsnObj.getString(NODE_CNEWCLIENTCODE).trim()
								.equals("")
								|| jsnObj.getString(
								NODE_CNEWCLIENTCODE).trim()
								.equals("null") || jsnObj.getString(
								NODE_CNEWCLIENTCODE).trim()
								.equals(null))) {

							getSet.set_newClientCode(jsnObj
									.getString(NODE_CNEWCLIENTCODE));
						} else {
							getSet.set_newClientCode("");

						}
					} else {
						getSet.set_newClientCode("");

					}

					if (jsnObj.has(NODE_CNEWCLIENTMOBILE)) {

						if (!(jsnObj.getString(NODE_CNEWCLIENTMOBILE).trim()
								.isEmpty()
								|| jsnObj.getString(NODE_CNEWCLIENTMOBILE)
								.trim().equals("")
								|| jsnObj.getString(
								NODE_CNEWCLIENTMOBILE).trim()
								.equals("null") || jsnObj.getString(
								NODE_CNEWCLIENTMOBILE).trim()
								.equals(null))) {

							getSet.set_newClientMobNo(jsnObj
									.getString(NODE_CNEWCLIENTMOBILE));
						} else {
							getSet.set_newClientMobNo("");

						}
					} else {
						getSet.set_newClientMobNo("");

					}

					if (jsnObj.has(NODE_CREFERREDBYCLIENTCODE)) {

						if (!(jsnObj.getString(NODE_CREFERREDBYCLIENTCODE)
								.trim().isEmpty()
								|| jsnObj.getString(NODE_CREFERREDBYCLIENTCODE)
								.trim().equals("")
								|| jsnObj.getString(
								NODE_CREFERREDBYCLIENTCODE).trim()
								.equals("null") || jsnObj.getString(
								NODE_CREFERREDBYCLIENTCODE).trim()
								.equals(null))) {

							getSet.set_referredBy(jsnObj
									.getString(NODE_CREFERREDBYCLIENTCODE));
						} else {
							getSet.set_referredBy("");

						}
					} else {
						getSet.set_referredBy("");

					}

					if (jsnObj.has(NODE_DNEWACCOUNTOPENINGDATE)) {

						// Unlike the other fields, the "null" test here is not trimmed. A value
						// that passes is converted by Encryption.Date before it is stored.
						if ((jsnObj.has(NODE_DNEWACCOUNTOPENINGDATE))
								&& !jsnObj.getString(NODE_DNEWACCOUNTOPENINGDATE)
								.trim().equals("")
								&& !jsnObj.getString(NODE_DNEWACCOUNTOPENINGDATE)
								.equals("null")) {

							getSet.set_newAccountOpenDate(new com.dramerio.Common.Encryption()
									.Date(jsnObj
											.getString(NODE_DNEWACCOUNTOPENINGDATE)));

						} else {
							getSet.set_newAccountOpenDate("");

						}
					} else {
						getSet.set_newAccountOpenDate("");

					}

					// Each element adds exactly one entry, so the list length equals the array
					// length.
					referralList.add(getSet);
				}

				// Sent only after every row has been parsed, so the handler never sees a partly
				// filled list.
				handler.sendEmptyMessage(1);
			}

		} catch (Exception e) {

			// A malformed reply or parse error hides the progress bar but does not clear the touch
			// flag.
			MyApplication.getInstance().trackException(e);
			Handler handlr = new Handler(Looper.getMainLooper());
			handlr.postDelayed(new Runnable() {
				@Override
				public void run() {

					pgBar.setVisibility(ProgressBar.INVISIBLE);
				}
			}, 100);

		}

	}

	/**
	 * Fetches the user's referrals with the same five context parameters used by ServiceCall. It
	 * is called on the main thread, from the interest-branch runnable and from the save dialog's
	 * OK button, because it changes the window flags and the progress bar.
	 */
	public void getReferralServiceCall() {
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// The progress bar stays visible until the handler shows the list or an error path hides
		// it.
		pgBar.setVisibility(ProgressBar.VISIBLE);

		String methodName = "getreferraldetails";

		PropertyInfo[] propertyArray = new PropertyInfo[5];
		for (int i = 0; i < propertyArray.length; i++) {
			propertyArray[i] = new PropertyInfo();
		}

		propertyArray[0].setName("lcFirmNumber");
		propertyArray[0].setValue(Constants.ConLDFirmNum);

		propertyArray[1].setName("lcFinancialYear");
		propertyArray[1].setValue(Constants.ConLDFinYrs);

		propertyArray[2].setName("lcBranchId");
		propertyArray[2].setValue(Constants.ConBranchId);

		propertyArray[3].setName("lcDataString");
		propertyArray[3].setValue(Constants.LD_ConStr);

		propertyArray[4].setName("tcClientcode");
		propertyArray[4].setValue(Constants.LD_UID);

		initiateSerViceCall(methodName, propertyArray);

	}

}
