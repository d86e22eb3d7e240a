/*
 * Shows a family-group menu screen whose buttons each start a web-service call on a worker thread
 * and open a follow-up screen when the response comes back. A click stores a route name in
 * selector and builds ksoap2 PropertyInfo arguments. startDataCall then reads selector on a new
 * thread, calls AndroidUtils.callWebService, and passes the response string to one of four
 * main-thread Handlers (or, for portfolio, posts to the main looper directly). Each handler shows
 * a delayed "Could not Connect to Server" dialog for known failure strings, and otherwise opens
 * the next Activity with the response as an extra. The financial button takes a two-step path: a
 * product call first, and only on success the exchange query.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("deprecation")
public class FamilyGroupMainUI extends AppCompatActivity {
	/**
	 * Click targets for the menu buttons; each can be recoloured by the theme block, and the first
	 * two can be hidden by Constants.MenuNames.
	 */
	LinearLayout financialButton;
	LinearLayout portfolioButton;

	/**
	 * Route name shared by the UI thread and worker threads: a click sets it, startDataCall's
	 * thread reads it to choose a branch, and that branch clears it to "" before calling the
	 * service.
	 */
	public String selector;
	String currentMenuName = "";
	LinearLayout gcnosButton;
	LinearLayout gdnosButton;
	LinearLayout switchUserButton;
	ImageView userProfileImage;
	ProgressBar menuProgressBar;

	/**
	 * Receives the LD_DataTable response from the financial chain; it is created in onCreate, so
	 * it is bound to the main thread's looper.
	 */
	private Handler finStatHandler = null;

	/**
	 * Main-thread receivers for the GCNOS, GDNOS and switch-user responses posted from
	 * startDataCall's worker thread.
	 */
	public Handler gcnosHandler = null;
	public Handler gdnosHandler = null;
	public Handler switchHandler = null;

	/**
	 * Prefix of six Constants values joined by "|", built once in onCreate; every p_SQL argument
	 * starts with it, then "|", then the query text.
	 */
	public String p_sl;
	/**
	 * Complete p_SQL payloads kept on the instance; PQueryGC and PQueryGD each hold three queries
	 * separated by "~".
	 */
	public String PQueryGC;
	public String PQueryGD;
	public String PQueryLedger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_group_main_ui);

		financialButton=(LinearLayout)findViewById(R.id.btnFamilyFinancial);
		portfolioButton=(LinearLayout)findViewById(R.id.btnFamilyPortfolio);
		gcnosButton=(LinearLayout)findViewById(R.id.btnGCNOS1);
		gdnosButton=(LinearLayout)findViewById(R.id.btnGDNOS1);
		switchUserButton=(LinearLayout)findViewById(R.id.btnSwitchUser);
		userProfileImage=(ImageView)findViewById(R.id.userPro);
		menuProgressBar=(ProgressBar)findViewById(R.id.pgBarMenu);
		// Sets a shared global that other screens may read, so every visit to this menu marks the
		// financial type as "family".
		Constants.FinancialType = "family";
		// Tints the indeterminate spinner by multiplying its drawable colour with RGB 51,255,225.
		menuProgressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),PorterDuff.Mode.MULTIPLY);
		portfolioButton.setVisibility(View.VISIBLE);

		// Tapping the profile image opens a popup. Calling onPrepareOptionsMenu with the popup's
		// menu clears and re-inflates it and puts the greeting title on the userInfo item before
		// the popup is shown.
		userProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(FamilyGroupMainUI.this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});

		// With theming enabled, all five buttons share Constants.Themecolor as a flat background.
		if (Constants.isTemeAllowed) {
			financialButton.setBackgroundColor(Constants.Themecolor);
			portfolioButton.setBackgroundColor(Constants.Themecolor);
			gcnosButton.setBackgroundColor(Constants.Themecolor);
			gdnosButton.setBackgroundColor(Constants.Themecolor);
			switchUserButton.setBackgroundColor(Constants.Themecolor);

		}

		// Example: firm "F1", year "Y", with the other values A, B, C, gives "F1|A|B|C|Y|F1". The
		// firm number is both the first and the last field.
		p_sl = Constants.ConLDFirmNum+"|"+Constants.LD_UID+"|"+Constants.LD_PWD+"|"+Constants.LD_ConStr+"|"+Constants.ConLDFinYrs +"|"+Constants.ConLDFirmNum;

		// Starts the financial chain: the spinner appears and the window stops taking touches
		// until a handler or dialog clears FLAG_NOT_TOUCHABLE.
		financialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuProgressBar.setVisibility(View.VISIBLE);
				try{
					// If setting the flag throws, it is cleared so the screen cannot be left
					// unresponsive.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}catch(Exception ee){
					ee.getMessage();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
				ServiceProductCalll();
			}
		});

		// Hides buttons named in a "*"-separated list. For example, "FFS*FPF" splits into FFS and
		// FPF and hides both the financial and portfolio buttons. Unknown names are ignored.
		if(!Constants.MenuNames.isEmpty()) {
			String[] MenuNs = Constants.MenuNames.split("\\*");
			for (int i = 0; i < MenuNs.length; i++) {

				// For a string of one character, the whole string is used instead of the split
				// part. Such a string never matches a case, so nothing is hidden.
				if(Constants.MenuNames.length() > 1)
					currentMenuName = MenuNs[i];
				else
					currentMenuName = Constants.MenuNames;

				switch (currentMenuName) {

					case "FFS":
						financialButton.setVisibility(View.GONE);
						break;

					case "FPF":
						portfolioButton.setVisibility(View.GONE);
						break;

				}
			}
		}

		// The portfolio request sends no arguments; startDataCall's portfolio branch handles the
		// response itself rather than through a Handler.
		portfolioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selector = "portfolio";
				// An empty array means the service method is called with no properties.
				PropertyInfo[] propInfo = new PropertyInfo[] {};
				startDataCall("getRealFamilymenu", propInfo);
			}
		});

		// GCNOS sends three "~"-separated queries in one LD_DataTable call. It shows the spinner
		// but, unlike the financial button, leaves the window touchable.
		gcnosButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selector = "GCNOS";
				menuProgressBar.setVisibility(View.VISIBLE);
				PQueryGC = p_sl + "|";
				// The first query keeps exchanges whose csegmentpermitted is not 'D'. The GDNOS
				// query is identical except that it uses ='D', which is the only difference
				// between the two buttons.
				PQueryGC += "select Exchange.code as STR1,Exchange.Operation as STR2,Exchange.Firmnumber as STR3 from Exchange,tblfirmcreation where Exchange.csegmentpermitted!='D' and tblfirmcreation.cuserfirmcode=Exchange.Firmnumber and tblfirmcreation.nClientlevel=1 order by 3,1~";
				// The product and Exgroup queries are filtered by the current firm number, which
				// is spliced into the SQL text between quotes.
				PQueryGC += "select Trim(CPRODUCTDESCRIPTION) as STR1,NPRODUCTCODE as STR2  from tblproduct where cFirmnumber='" + Constants.ConLDFirmNum + "' order by STR1~";
				PQueryGC += "select Trim(booktype) as STR1,groupcode as STR2,code as STR3  from Exgroup where Firmnumber='" + Constants.ConLDFirmNum + "' and groupcode <> 'YC' order by 3,1";
				PropertyInfo[] propInfo = new PropertyInfo[] { new PropertyInfo() };
				propInfo[0].setName("p_SQL");
				propInfo[0].setValue(PQueryGC);
				startDataCall("LD_DataTable", propInfo);
			}
		});

		// Same flow as GCNOS, but the response goes to gdnosHandler and on to GdnosUI.
		gdnosButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selector = "GDNOS";
				menuProgressBar.setVisibility(View.VISIBLE);
				PQueryGD = p_sl + "|";
				PQueryGD += "select Exchange.code as STR1,Exchange.Operation as STR2,Exchange.Firmnumber as STR3 from Exchange,tblfirmcreation where Exchange.csegmentpermitted='D' and tblfirmcreation.cuserfirmcode=Exchange.Firmnumber and tblfirmcreation.nClientlevel=1 order by 3,1~";
				PQueryGD += "select Trim(CPRODUCTDESCRIPTION) as STR1,NPRODUCTCODE as STR2  from tblproduct where cFirmnumber='" + Constants.ConLDFirmNum + "' order by STR1~";
				PQueryGD += "select Trim(booktype) as STR1,groupcode as STR2,code as STR3  from Exgroup where Firmnumber='" + Constants.ConLDFirmNum + "' and groupcode <> 'YC' order by 3,1";
				PropertyInfo[] propInfo = new PropertyInfo[] { new PropertyInfo() };
				propInfo[0].setName("p_SQL");
				propInfo[0].setValue(PQueryGD);
				startDataCall("LD_DataTable", propInfo);
			}
		});

		// The switch-user call sends six named arguments taken from the session Constants; the
		// argument names must match what getRealfamilyclientlist expects.
		switchUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selector = "switchuser";
				PropertyInfo[] propInfo = new PropertyInfo[] { new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),new PropertyInfo()};
				propInfo[0].setName("lcFirmNumber");
				propInfo[0].setValue(Constants.ConLDFirmNum);

				propInfo[1].setName("lcFinancialYear");
				propInfo[1].setValue(Constants.ConLDFinYrs);

				propInfo[2].setName("lcBranchId");
				propInfo[2].setValue(Constants.ConBranchId);

				propInfo[3].setName("lcDataString");
				propInfo[3].setValue(Constants.LD_ConStr);

				propInfo[4].setName("tcClientcode");
				propInfo[4].setValue(Constants.LD_UID);

				propInfo[5].setName("tnAngleselection");
				// The value "2" is passed as a string, not a number.
				propInfo[5].setValue("2");
				startDataCall("getRealfamilyclientlist", propInfo);
			}
		});


		// Handles the LD_DataTable response at the end of the financial chain. It hides the
		// spinner, re-enables the profile image, and either shows the connection error or opens
		// LDFinStatUI.
		finStatHandler = new Handler() {
			public void handleMessage(Message msg) {

				menuProgressBar.setVisibility(View.INVISIBLE);
				super.handleMessage(msg);

				userProfileImage.setEnabled(true);

				// The worker always sets obj to the service's return string, and toString turns it
				// into the text checked below.
				final String response = msg.obj.toString();

				try {

					// Failure is detected by matching text: empty, exact HTTP 500 or timeout
					// exception strings, or any response containing the host-lookup error. Any
					// other text counts as data.
					if (response.trim().equals("")
							|| response.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals("java.net.SocketTimeoutException")
							|| response.trim().contains("No address associated with hostname")) {
						// The alert is posted one second later on the main looper rather than
						// shown at once.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(FamilyGroupMainUI.this).create();

								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Could not Connect to Server");

								// Only pressing OK makes the window touchable again on this path,
								// and it also sets Constants.checkval.
								alertDialog.setButton2("OK",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										Constants.checkval = true;
										getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
									}
								});
								alertDialog.show();
							}
						}, 1000);
					} else {
						// Navigation is skipped when Constants.Cdsltxtpar equals "Stop1". In that
						// case the window stays not touchable.
						if(!Constants.Cdsltxtpar.equals("Stop1")){
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							Intent intent = new Intent();
							intent.putExtra("uiFlName",response);
							intent.setClass(FamilyGroupMainUI.this, LDFinStatUI.class);
							startActivity(intent);
						}
					}
				} catch (Exception ex) {
					// If showing the dialog or starting the Activity throws, the exception is
					// reported and, after 100 ms, the spinner is hidden and touches are
					// re-enabled.
					MyApplication.getInstance().trackException(ex);
					Handler handlerDds = new Handler(Looper.getMainLooper());
					handlerDds.postDelayed(new Runnable() {
						public void run() {
							menuProgressBar.setVisibility(View.INVISIBLE);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 100);

					Log.d("", ex.toString());
				}
			};

		};

		// Handles the GCNOS response. It stores the response in Constants.ConGCNOSUI before any
		// check, so even a failure text is saved there, then opens GcnosUI.
		gcnosHandler = new Handler() {
			public void handleMessage(Message msg) {

				menuProgressBar.setVisibility(View.INVISIBLE);
				super.handleMessage(msg);

				userProfileImage.setEnabled(true);

				final String response = msg.obj.toString();

				Constants.ConGCNOSUI = response;

				try {


					if (response.trim().equals("")
							|| response.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals("java.net.SocketTimeoutException")
							|| response.trim().contains("No address associated with hostname")) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(FamilyGroupMainUI.this).create();

								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Could not Connect to Server");

								// OK only dismisses here, because the GCNOS click never set
								// FLAG_NOT_TOUCHABLE.
								alertDialog.setButton2("OK",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {

									}
								});
								alertDialog.show();
							}
						}, 1000);
					} else {
						// The same "Stop1" gate as the other handlers controls whether GcnosUI
						// opens.
						if(!Constants.Cdsltxtpar.equals("Stop1")){
							Intent intent = new Intent();
							intent.putExtra("uiFlName", response);
							intent.setClass(FamilyGroupMainUI.this,
									GcnosUI.class);
							startActivity(intent);
						}
					}
				} catch (Exception ex) {
					MyApplication.getInstance().trackException(ex);
					Log.d("", ex.toString());
					// On an exception, only the spinner is hidden, 10 ms later.
					Handler handlerGds = new Handler(Looper.getMainLooper());
					handlerGds.postDelayed(new Runnable() {
						public void run() {
							menuProgressBar.setVisibility(View.INVISIBLE);
						}
					}, 10);

				}
			};

		};


		// Mirrors gcnosHandler, but for GDNOS: the response is saved to Constants.ConGDNOSUI and
		// GdnosUI opens.
		gdnosHandler = new Handler() {
			public void handleMessage(Message msg) {

				menuProgressBar.setVisibility(View.INVISIBLE);
				super.handleMessage(msg);

				userProfileImage.setEnabled(true);

				final String response = msg.obj.toString();

				// Written before the failure check, so a failure string also replaces the previous
				// GDNOS value.
				Constants.ConGDNOSUI = response;

				try {


					if (response.trim().equals("")
							|| response.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals("java.net.SocketTimeoutException")
							|| response.trim().contains("No address associated with hostname")) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(FamilyGroupMainUI.this).create();

								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Could not Connect to Server");

								alertDialog.setButton2("OK",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {

									}
								});
								alertDialog.show();
							}
						}, 1000);
					} else {
						if(!Constants.Cdsltxtpar.equals("Stop1")){
							Intent intent = new Intent();
							intent.putExtra("uiFlName",response);
							intent.setClass(FamilyGroupMainUI.this, GdnosUI.class);
							startActivity(intent);
						}
					}
				} catch (Exception ex) {
					MyApplication.getInstance().trackException(ex);
					Log.d("", ex.toString());
					Handler handlerGds = new Handler(Looper.getMainLooper());
					handlerGds.postDelayed(new Runnable() {
						public void run() {
							menuProgressBar.setVisibility(View.INVISIBLE);
						}
					}, 10);
				}
			};

		};

		// Handles the client-list response. The connection-failure check comes first, then a "99~"
		// prefix test decides between opening SwitchUser and showing the response text.
		switchHandler = new Handler() {
			public void handleMessage(Message msg) {

				menuProgressBar.setVisibility(View.INVISIBLE);
				super.handleMessage(msg);

				userProfileImage.setEnabled(true);

				final String response = msg.obj.toString();

				try {


					if (response.trim().equals("")
							|| response.trim().equals(
							"java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals("java.net.SocketTimeoutException")
							|| response.trim().contains("No address associated with hostname")) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(FamilyGroupMainUI.this).create();

								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Could not Connect to Server");

								alertDialog.setButton2("OK",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
									}
								});
								alertDialog.show();
							}
						}, 1000);
					} else {
						// Only a response starting with "99~" goes on to SwitchUser, passed whole
						// under the "switchuser" extra.
						if (response.startsWith("99~")) {
							if(!Constants.Cdsltxtpar.equals("Stop1")){
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								Intent intent = new Intent();
								intent.putExtra("switchuser", response);
								intent.setClass(FamilyGroupMainUI.this, SwitchUser.class);
								startActivity(intent);
							}
						} else {
							// Any other non-failure response is shown verbatim in an alert after
							// one second, and OK re-enables touches.
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(FamilyGroupMainUI.this).create();

									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(response);

									alertDialog.setButton2("OK",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										}
									});
									alertDialog.show();
								}
							}, 1000);
						}
					}
				} catch (Exception ex) {
					MyApplication.getInstance().trackException(ex);
					Log.d("", ex.toString());
					Handler handlerGds = new Handler(Looper.getMainLooper());
					handlerGds.postDelayed(new Runnable() {
						public void run() {
							menuProgressBar.setVisibility(View.INVISIBLE);
						}
					}, 10);
				}
			};

		};
	}


	/**
	 * Builds the four firm/year/branch/data-string arguments for getProductdetails, the first step
	 * of the financial chain.
	 */
	private void ServiceProductCalll() {
		PropertyInfo[] propInfo = new PropertyInfo[] { new PropertyInfo(),
				new PropertyInfo(), new PropertyInfo(), new PropertyInfo() };
		propInfo[0].setName("lcFirmNumber");
		propInfo[0].setValue(Constants.ConLDFirmNum);
		propInfo[1].setName("lcFinancialYear");
		propInfo[1].setValue(Constants.ConLDFinYrs);
		propInfo[2].setName("lcBranchId");
		propInfo[2].setValue(Constants.ConBranchId);
		propInfo[3].setName("lcDataString");
		propInfo[3].setValue(Constants.LD_ConStr);
		startProductCall("getProductdetails", propInfo);
	}

	/**
	 * Runs the product call off the main thread. On success it starts the second step; otherwise
	 * it shows an alert after 100 ms.
	 */
	void startProductCall(final String methodName,
						  final PropertyInfo[] propInfo) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Cleared here so a stale route does not remain; ServiceCallExch sets it again
					// before the next data call.
					selector = "";
					final String response = AndroidUtils.callWebService(
							methodName, propInfo);
					Message msgnew = new Message();
					// Unlike the "99~" checks elsewhere, this accepts any response that starts
					// with "99".
					if (response.startsWith("99")) {
						Constants.productResponse = response;
						// Runs on this worker thread and starts a second worker thread for the
						// exchange query.
						ServiceCallExch();
					} else {
						// The alert needs the main looper, so it is posted there. Its OK button
						// hides the spinner, re-enables the profile image and clears the touch
						// block set by the financial click.
						Handler handlerDds = new Handler(Looper.getMainLooper());
						handlerDds.postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(
										FamilyGroupMainUI.this).create();

								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog
										.setMessage("Could not Connect to Server");

								alertDialog.setButton2("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												menuProgressBar
														.setVisibility(View.INVISIBLE);
												userProfileImage.setEnabled(true);
												getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

											}
										});
								alertDialog.show();
							}
						}, 100);
					}
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
		}).start();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating keeps user_profile items from being added twice when the
		// method runs again on the same menu.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.user_profile, menu);

		// Assumes user_profile contains userInfo; the title becomes "Welcome " followed by
		// Constants.UserName.
		MenuItem item = menu.findItem(R.id.userInfo);
		item.setTitle("Welcome " + Constants.UserName);

		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Second step of the financial chain. It sets the finStat route and sends the p_sl prefix plus
	 * one query for the firm's exchange codes.
	 */
	private void ServiceCallExch() {
		selector = "finStat";
		PQueryLedger = p_sl + "|";
		PQueryLedger += "Select Code From Exchange Where Firmnumber = ('" + Constants.ConLDFirmNum + "')";
		PropertyInfo[] propInfo = new PropertyInfo[] { new PropertyInfo() };
		propInfo[0].setName("p_SQL");
		propInfo[0].setValue(PQueryLedger);
		startDataCall("LD_DataTable", propInfo);
	}

	/**
	 * Starts a new thread and picks a branch from selector. Each branch clears selector, makes the
	 * blocking web-service call, and either posts the response to that route's Handler or, for
	 * portfolio, handles it inline.
	 */
	void startDataCall(final String methodName,
					   final PropertyInfo[] propInfo) {
		new Thread(new Runnable() {
			public void run() {


				try {


					// The branches compare selector by reference, so they only match when it was
					// assigned from these same literals, as every assignment in this class does.
					// An unmatched value starts the thread and does nothing.
					if (selector == "finStat") {
						try {
							selector = "";
							final String response = AndroidUtils.callWebService(
									methodName, propInfo);
							Message msgnew = new Message();
							msgnew.obj = response;
							finStatHandler.sendMessage(msgnew);
						} catch (Exception ex) {
							MyApplication.getInstance().trackException(ex);
							Log.d("", ex.toString());
							Handler handlerGds = new Handler(Looper.getMainLooper());
							handlerGds.postDelayed(new Runnable() {
								public void run() {
									menuProgressBar.setVisibility(View.INVISIBLE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							}, 10);
						}
					} else if (selector == "portfolio") {
						// Portfolio has no Handler: the worker checks the response and posts
						// either navigation or an alert to the main looper after 10 ms.
						try {
							selector = "";
							final String response = AndroidUtils.callWebService(
									methodName, propInfo);
							Message msgnew = new Message();
							msgnew.obj = response;

							// A "99~" response opens FamilyPortfolioInput with the full response
							// under "responseFamilyPortfolio", after hiding the spinner and
							// re-enabling touches.
							if (response.startsWith("99~")) {
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									public void run() {
										menuProgressBar.setVisibility(View.INVISIBLE);
										getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										Intent intent = new Intent(FamilyGroupMainUI.this,FamilyPortfolioInput.class);
										intent.putExtra("responseFamilyPortfolio",response);
										startActivity(intent);
									}
								}, 10);
							} else {
								// Any other response, including an empty one, is shown as the
								// alert message. The spinner and touch block are reset only when
								// OK is pressed.
								Handler handlerLdPortORD = new Handler(Looper.getMainLooper());
								handlerLdPortORD.postDelayed(new Runnable() {
									public void run() {
										AlertDialog alertDialog = new AlertDialog.Builder(FamilyGroupMainUI.this).create();

										alertDialog.setTitle("Alert");
										alertDialog.setCancelable(false);
										alertDialog.setMessage(response);

										alertDialog.setButton2("OK",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												menuProgressBar.setVisibility(View.INVISIBLE);
												getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
											}
										});
										alertDialog.show();
									}
								}, 10);
							}
						} catch (Exception ex) {
							MyApplication.getInstance().trackException(ex);
							Log.d("", ex.toString());
							Handler handlerGds = new Handler(Looper.getMainLooper());
							handlerGds.postDelayed(new Runnable() {
								public void run() {
									menuProgressBar.setVisibility(View.INVISIBLE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							}, 10);
						}

					} else if (selector == "GCNOS") {
						// Only sends the response to gcnosHandler; all checks and navigation
						// happen there on the main thread.
						try {
							selector = "";
							final String response = AndroidUtils.callWebService(
									methodName, propInfo);
							Message msgnew = new Message();
							msgnew.obj = response;
							gcnosHandler.sendMessage(msgnew);
						} catch (Exception ex) {
							MyApplication.getInstance().trackException(ex);
							Handler handlerGds = new Handler(Looper.getMainLooper());
							handlerGds.postDelayed(new Runnable() {
								public void run() {
									menuProgressBar.setVisibility(View.INVISIBLE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							}, 10);
						}
					} else if (selector == "GDNOS") {

						// Same as the GCNOS branch, but the response goes to gdnosHandler.
						try {
							selector = "";
							final String response = AndroidUtils.callWebService(
									methodName, propInfo);
							Message msgnew = new Message();
							msgnew.obj = response;
							gdnosHandler.sendMessage(msgnew);
						} catch (Exception ex) {
							MyApplication.getInstance().trackException(ex);
							Log.d("", ex.toString());
							Handler handlerGds = new Handler(Looper.getMainLooper());
							handlerGds.postDelayed(new Runnable() {
								public void run() {
									menuProgressBar.setVisibility(View.INVISIBLE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							}, 10);
						}
					}
					else if (selector == "switchuser") {

						// The switch-user response goes to switchHandler, which applies the "99~"
						// test.
						try {
							selector = "";
							final String response = AndroidUtils.callWebService(
									methodName, propInfo);
							Message msgnew = new Message();
							msgnew.obj = response;
							switchHandler.sendMessage(msgnew);
						} catch (Exception ex) {
							MyApplication.getInstance().trackException(ex);
							Handler handlerGds = new Handler(Looper.getMainLooper());
							handlerGds.postDelayed(new Runnable() {
								public void run() {
									menuProgressBar.setVisibility(View.INVISIBLE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							}, 10);
						}
					}
				} catch (Exception e) {
					// Outer catch for failures outside the inner try blocks. Like the inner
					// catches, it hides the spinner and re-enables touches 10 ms later on the main
					// looper.
					MyApplication.getInstance().trackException(e);
					Log.d("", e.toString());
					Handler handlerGds = new Handler(Looper.getMainLooper());
					handlerGds.postDelayed(new Runnable() {
						public void run() {
							menuProgressBar.setVisibility(View.INVISIBLE);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 10);
				}

			}


		}).start();
	}
}
