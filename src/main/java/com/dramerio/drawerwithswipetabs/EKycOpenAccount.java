/*
 * Runs an e-KYC account-opening screen. The user types name, mobile, email and location, and the
 * activity registers them with a SOAP web service. It then generates a six-digit OTP on the
 * device, sends it to the service, and checks the typed OTP against it before confirming and
 * moving to NewEKycActivity. Each request method fills PropertyInfo parameters, records its step
 * in pendingAction, shows the progress bar, blocks touches and hands off to initiateSerViceCall,
 * which calls the service on a worker thread. The reply handler reads pendingAction to pick the
 * next step, and the static form number and last reply are kept in Constants.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class EKycOpenAccount extends AppCompatActivity {
	/**
	 * Name of the SharedPreferences file that logout clears.
	 */
	public static final String MyPASSWORD = "MyPass";
	EditText edtFullName, edtMobileNo, edtEmailId, edtLocation, edtNewNumber;
	Button btnOpenAccount, btnSendOtp;
	TextView tvtitle;
	ImageView iv_userProfile;
	ProgressBar pbNSDLFinStat;
	/**
	 * The form values are re-read from the fields on every click or focus, so these hold only the
	 * latest snapshot. pendingAction names the request in flight, and generatedOtp is the OTP that
	 * the typed one is compared with.
	 */
	String clientName, mobileNumber, emailAddress, location, strEnteredOtp, pendingAction,
	generatedOtp;
	/**
	 * Set by the reply handler. It becomes false only after a Verify OTP reply with the 99~
	 * prefix, which is also when NewEKycActivity starts.
	 */
	Boolean flagRedirect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_account_ekyc);

		tvtitle = (TextView) findViewById(R.id.toolTitlenew);
		iv_userProfile = (ImageView) findViewById(R.id.userPro);
		edtFullName = (EditText) findViewById(R.id.edtFullName);
		edtMobileNo = (EditText) findViewById(R.id.edtMobileNo);
		edtEmailId = (EditText) findViewById(R.id.edtEmailId);
		edtLocation = (EditText) findViewById(R.id.edtLocation);
		edtNewNumber = (EditText) findViewById(R.id.edtNewNumber);
		btnOpenAccount = (Button) findViewById(R.id.btnOpenAccount);
		btnSendOtp = (Button) findViewById(R.id.btnSendOTP);
		pbNSDLFinStat = (ProgressBar) findViewById(R.id.pbNSDLFinStat);
		pbNSDLFinStat.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

		// Moving focus into the OTP field is what starts account registration. Each time the field
		// gains focus with all four details filled, methodOpenAccount sends UpdateLoginDetails,
		// and its reply goes on to send the OTP.
		edtNewNumber.setOnFocusChangeListener(new OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){ // did focus
					clientName = edtFullName.getText().toString().trim();
					mobileNumber = edtMobileNo.getText().toString().trim();
					emailAddress = edtEmailId.getText().toString().trim();
					location = edtLocation.getText().toString().trim();
					strEnteredOtp = edtNewNumber.getText().toString().trim();	
					
					if( clientName.isEmpty() || mobileNumber.isEmpty() || 
							emailAddress.isEmpty() || location.isEmpty()) {
						Toast.makeText(EKycOpenAccount.this,"Please enter all details",Toast.LENGTH_SHORT).show();
						// Clearing focus lets the next tap on the field gain focus again and
						// repeat the check; otherwise the field stays focused and no new focus
						// change fires.
						edtNewNumber.clearFocus();
					} else {
						methodOpenAccount();
					}
				}
			}
		});

		btnSendOtp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				clientName = edtFullName.getText().toString().trim();
				mobileNumber = edtMobileNo.getText().toString().trim();
				emailAddress = edtEmailId.getText().toString().trim();
				location = edtLocation.getText().toString().trim();
				strEnteredOtp = edtNewNumber.getText().toString().trim();	
				
				if( clientName.isEmpty() || mobileNumber.isEmpty() || 
						emailAddress.isEmpty() || location.isEmpty()) {
					Toast.makeText(EKycOpenAccount.this,"Please enter all details",Toast.LENGTH_SHORT).show();
					// Clears focus from the OTP field so that a later tap on it gains focus and
					// triggers the open-account request again.
					edtNewNumber.clearFocus();
				} else {
					// A fresh OTP replaces the previous one before sending, so only the newest
					// value passes the later comparison.
					generatedOtp = getRandomNumberString();
					methodSendOtp();
				}
			}
		});

		btnOpenAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clientName = edtFullName.getText().toString().trim();
				mobileNumber = edtMobileNo.getText().toString().trim();
				emailAddress = edtEmailId.getText().toString().trim();
				location = edtLocation.getText().toString().trim();
				strEnteredOtp = edtNewNumber.getText().toString().trim();	
				
				// Unlike the other two handlers, this check also requires the OTP field to be
				// filled.
				if( clientName.isEmpty() || mobileNumber.isEmpty() || 
						emailAddress.isEmpty() || location.isEmpty() || strEnteredOtp.isEmpty()) {
					Toast.makeText(EKycOpenAccount.this,"Please enter all details",Toast.LENGTH_SHORT).show();
				} else {
					// The typed OTP is compared with the locally generated one before any service
					// call. If none has been generated, generatedOtp is null, equals returns false
					// and the wrong-OTP toast shows.
					if(strEnteredOtp.equals(generatedOtp)){
						methodVerifyOtp();
					} else {
						Toast.makeText(EKycOpenAccount.this,"Please enter correct otp",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		iv_userProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This popup has no item listener. onPrepareOptionsMenu clears it and re-inflates
				// user_profile so that the userInfo item shows the current user name.
				PopupMenu popup = new PopupMenu(EKycOpenAccount.this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});
	}


	//Menu popup's Click event
	public void showPopup(View v) {
		// Builds the main-menu popup. The listener acts only on menuss and logout, and it returns
		// false for every item.
		final PopupMenu popup = new PopupMenu(EKycOpenAccount.this, v);
		popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {


				if (item.getItemId() == R.id.menuss) {
					Intent intent = new Intent(EKycOpenAccount.this, LDMenus.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an LDMenus already in the back stack and
					// finishes the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (item.getItemId() == R.id.logout) {
					AlertDialog alertDialog = new AlertDialog
					.Builder(EKycOpenAccount.this)
					.create();
					// Setting Dialog Title
					alertDialog.setTitle("Alert");
					// The dialog is not cancellable, so only one of the two buttons closes it; NO
					// does nothing beyond closing it.
					alertDialog.setCancelable(false);
					// Setting Dialog Message
					alertDialog.setMessage("Are you sure you want to logout ?");
					// Setting Negative "NO" Button
					alertDialog.setButton("NO",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
						}
					});

					alertDialog.setButton2("YES",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							SharedPreferences preferences123 = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
							// commit writes synchronously, so the stored login data is gone before
							// the login screen starts.
							preferences123.edit().clear().commit();

							Constants.UserName="Welcome Guest";
							Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";

							Toast.makeText(EKycOpenAccount.this, "Logout successfully",
									Toast.LENGTH_LONG).show();

							Intent i = new Intent(EKycOpenAccount.this, New_LD_Login_Screen.class);
							// NEW_TASK together with CLEAR_TASK finishes every activity in the
							// task, so Back cannot return here after logout.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
						}
					});


					alertDialog.show(); // Showing Alert Dialog

				}

				return false;

			}
		});
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		onPrepareOptionsMenu2(popup.getMenu());

		popup.show();
	}

	public static String getRandomNumberString() {
		// It will generate 6 digit random Number.
		// from 0 to 999998
		SecureRandom rnd = new SecureRandom();
		// Example: nextInt returns 4071 and %06d pads it to "004071", so every result has exactly
		// six digits.
		int number = rnd.nextInt(999999);

		// this will convert any number sequence into 6 character.
		return String.format("%06d", number);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Clearing before inflating stops repeated calls from adding the user_profile items twice.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.user_profile, menu);
		MenuItem item13 = menu.findItem(R.id.userInfo);
		item13.setTitle("Welcome "+Constants.UserName);

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu2(Menu menu) {

		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		MenuItem item13 = menu.findItem(R.id.logout);
		MenuItem item236 = menu.findItem(R.id.refrr);
		// refrr is always hidden. logout shows only when Constants.IsSingleLogin equals "YES"
		// exactly; any other value, including one in different case, hides it.
		item236.setVisible(false);

		if (Constants.IsSingleLogin.equals("YES")) {
			item13.setVisible(true);
		} else {
			item13.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}


	/**
	 * First step: registers the four typed details through UpdateLoginDetails. It relies on
	 * clientName and the other fields having been copied from the inputs, which the focus listener
	 * does just before calling it.
	 */
	public void methodOpenAccount() {
		pbNSDLFinStat.setVisibility(View.VISIBLE);
		try{
			// Blocks all touches on the window while the request runs. Every completion path has
			// to clear this flag, or the screen stays frozen.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}catch(Exception e){
			e.getMessage();
		}
		// pendingAction is set before the worker starts because fileHandler reads it to decide
		// what the reply means.
		pendingAction = "Open Account";
		// Parameter names in the order they are sent. The loop fills the PropertyInfo at the same
		// index, so a name added here also needs a matching branch below, or it is sent with no
		// value.
		final String[] ldeKycPro = {"lcFirmNumber", "lcFinancialYear", "lcBranchId",
				"lcDataString", "tnAngleselection",	"tnOption", "tcFormcode", "tcClientname",
				"tcMobile", "tcEmailaddress", "tcLocation"};

		final PropertyInfo[] progLd = new PropertyInfo[ldeKycPro.length];
		for (int pi = 0; pi < progLd.length; pi++) {
			progLd[pi] = new PropertyInfo();
		}

		int t1 = 0;
		for(String para : ldeKycPro) {
			progLd[t1].setName(para);
			if(para.equals("lcFirmNumber")){
				progLd[t1].setValue(Constants.ConLDFirmNum);
			}  else if(para.equals("lcFinancialYear")){
				progLd[t1].setValue(Constants.ConLDFinYrs);
			}  else if(para.equals("lcBranchId")){
				// Branch id and form code are sent empty on this first call; the form code becomes
				// known only once this call's reply is parsed.
				progLd[t1].setValue("");
			}  else if(para.equals("lcDataString")){
				progLd[t1].setValue(Constants.LD_ConStr);
			}  else if(para.equals("tnAngleselection")){
				progLd[t1].setValue(Constants.RekycAngleSel);
			}  else if(para.equals("tnOption")){
				progLd[t1].setValue("1");
			}  else if(para.equals("tcFormcode")){
				progLd[t1].setValue("");
			}  else if(para.equals("tcClientname")){
				progLd[t1].setValue(clientName);
			} else if(para.equals("tcMobile")){
				progLd[t1].setValue(mobileNumber);
			} else if(para.equals("tcEmailaddress")){
				progLd[t1].setValue(emailAddress);
			} else if(para.equals("tcLocation")){
				progLd[t1].setValue(location);
			} 
			t1++;
		}
		initiateSerViceCall("UpdateLoginDetails", progLd);
	}

	/**
	 * Sends generatedOtp under Updateotp together with Constants.eKycFormNumber. It therefore
	 * needs both the form number set by a successful open-account reply and a generated OTP. It is
	 * called from the Send OTP button and from jsonPArsing.
	 */
	public void methodSendOtp() {
		pbNSDLFinStat.setVisibility(View.VISIBLE);
		try{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}catch(Exception e){
			e.getMessage();
		}
		pendingAction = "Send OTP";
		final String[] ldeKycPro = {"lcFirmNumber", "lcFinancialYear", "lcBranchId",
				"lcDataString", "tnAngleselection", "tcFormcode", "tcSendotp"};
		final PropertyInfo[] progLd = new PropertyInfo[ldeKycPro.length];
		for (int pi = 0; pi < progLd.length; pi++) {
			progLd[pi] = new PropertyInfo();
		}

		int t1 = 0;
		for(String para : ldeKycPro) {
			progLd[t1].setName(para);
			if(para.equals("lcFirmNumber")){
				progLd[t1].setValue(Constants.ConLDFirmNum);
			}  else if(para.equals("lcFinancialYear")){
				progLd[t1].setValue(Constants.ConLDFinYrs);
			}  else if(para.equals("lcBranchId")){
				progLd[t1].setValue("");
			}  else if(para.equals("lcDataString")){
				progLd[t1].setValue(Constants.LD_ConStr);
			}  else if(para.equals("tnAngleselection")){
				progLd[t1].setValue(Constants.RekycAngleSel);
			} else if(para.equals("tcFormcode")){
				progLd[t1].setValue(Constants.eKycFormNumber);
			} else if(para.equals("tcSendotp")){
				progLd[t1].setValue(generatedOtp);
			} 
			t1++;
		}
		initiateSerViceCall("Updateotp", progLd);
	}

	/**
	 * Final step, reached only after the typed OTP matched generatedOtp. A 99~ reply tagged Verify
	 * OTP opens NewEKycActivity.
	 */
	public void methodVerifyOtp() {
		pbNSDLFinStat.setVisibility(View.VISIBLE);
		try{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}catch(Exception e){
			e.getMessage();
		}
		// Re-reads the OTP field, so the value sent is the one on screen at the time of the call.
		strEnteredOtp = edtNewNumber.getText().toString().trim();
		pendingAction = "Verify OTP";
		final String[] ldeKycPro = {"lcFirmNumber", "lcFinancialYear", "lcBranchId",
				"lcDataString", "tnAngleselection", "tcFormcode", "tcConfirmotp"};
		final PropertyInfo[] progLd = new PropertyInfo[ldeKycPro.length];
		for (int pi = 0; pi < progLd.length; pi++) {
			progLd[pi] = new PropertyInfo();
		}

		int t1 = 0;
		for(String para : ldeKycPro) {
			progLd[t1].setName(para);
			if(para.equals("lcFirmNumber")){
				progLd[t1].setValue(Constants.ConLDFirmNum);
			}  else if(para.equals("lcFinancialYear")){
				progLd[t1].setValue(Constants.ConLDFinYrs);
			}  else if(para.equals("lcBranchId")){
				// Unlike the open-account and send-OTP calls, this one sends Constants.ConBranchId
				// instead of an empty branch id.
				progLd[t1].setValue(Constants.ConBranchId);
			}  else if(para.equals("lcDataString")){
				progLd[t1].setValue(Constants.LD_ConStr);
			}  else if(para.equals("tnAngleselection")){
				progLd[t1].setValue(Constants.RekycAngleSel);
			} else if(para.equals("tcFormcode")){
				progLd[t1].setValue(Constants.eKycFormNumber);
			} else if(para.equals("tcConfirmotp")){
				progLd[t1].setValue(strEnteredOtp);
			} 
			t1++;
		}
		initiateSerViceCall("Confirmotp", progLd);
	}

	/**
	 * Builds an UpdateLoginDetails request keyed by the form code, with empty user id and client
	 * status, and tags it GetData. fileHandler has no branch for GetData, so a 99~ reply only sets
	 * flagRedirect to true.
	 */
	public void methodGetKycData() {
		pbNSDLFinStat.setVisibility(View.VISIBLE);
		try{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}catch(Exception e){
			e.getMessage();
		}
		pendingAction = "GetData";
		final String[] ldeKycPro = {"lcFirmNumber", "lcFinancialYear", "lcBranchId",
				"lcDataString", "tnAngleselection", "tnOption", "tcUserid", "tcClientstatus",
				"tcFormcode"};
		final PropertyInfo[] progLd = new PropertyInfo[ldeKycPro.length];
		for (int pi = 0; pi < progLd.length; pi++) {
			progLd[pi] = new PropertyInfo();
		}

		int t1 = 0;
		for(String para : ldeKycPro) {
			progLd[t1].setName(para);
			if(para.equals("lcFirmNumber")){
				progLd[t1].setValue(Constants.ConLDFirmNum);
			}  else if(para.equals("lcFinancialYear")){
				progLd[t1].setValue(Constants.ConLDFinYrs);
			}  else if(para.equals("lcBranchId")){
				progLd[t1].setValue(Constants.ConBranchId);
			}  else if(para.equals("lcDataString")){
				progLd[t1].setValue(Constants.LD_ConStr);
			}  else if(para.equals("tnAngleselection")){
				progLd[t1].setValue(Constants.RekycAngleSel);
			}  else if(para.equals("tnOption")){
				progLd[t1].setValue("1");
			}  else if(para.equals("tcUserid")){
				progLd[t1].setValue("");
			}  else if(para.equals("tcClientstatus")){
				progLd[t1].setValue("");
			}  else if(para.equals("tcFormcode")){
				progLd[t1].setValue(Constants.eKycFormNumber);
			} 
			t1++;
		}
		initiateSerViceCall("UpdateLoginDetails", progLd);
	}


	/**
	 * This function will initiate the webservice call on a worker thread and
	 * handle its response.
	 *
	 * @param serviceName name of the web service method
	 * @param progLd parameters passed to the web service
	 */
	private void initiateSerViceCall(final String serviceName, final PropertyInfo[] progLd) {

		// The SOAP call blocks, so each request gets its own new thread. The error dialogs and
		// progress-bar resets below are posted to the main looper.
		final Thread workerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String serviceReply = AndroidUtils.callWebService(serviceName, progLd);
					final Message msg = new Message();
					msg.obj = serviceReply;
					// fileHandler runs on this worker thread and catches its own exceptions, so
					// the catches below mainly cover failures inside callWebService.
					fileHandler(serviceReply);

				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							pbNSDLFinStat.setVisibility(View.INVISIBLE);
							try{
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}catch(Exception e){
								e.getMessage();
							}
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							pbNSDLFinStat.setVisibility(View.INVISIBLE);
							try{
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}catch(Exception e){
								e.getMessage();
							}
						}
					}, 100);
				}
			}
			// Sorts the raw reply three ways. Known connection-failure texts give a retry dialog,
			// a reply starting with 99~ advances the step named by pendingAction, and anything
			// else is shown as it is.
			private void fileHandler(String eKycOpenAccountResp) {
				try {
					// The failure texts must match exactly after trimming, except the hostname
					// text, which only has to be contained; an empty reply also counts as a
					// failure. A null reply throws on trim and lands in the NullPointerException
					// catch.
					if (eKycOpenAccountResp.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
					|| eKycOpenAccountResp.trim().equals("")
					|| eKycOpenAccountResp.trim().equals("java.net.SocketTimeoutException")
					|| eKycOpenAccountResp.trim().contains("No address associated with hostname")) {
						// The dialog appears after 1000 ms, and the progress bar and touch block
						// stay until OK is pressed.
						new android.os.Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog
								.Builder(EKycOpenAccount.this)
								.create();

								// Setting Dialog Title
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);

								// Setting Dialog Message
								alertDialog.setMessage("Could not connect to server, Please try again");

								// Setting Icon to Dialog
								alertDialog.setIcon(R.drawable.spam);

								// Setting OK Button
								alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										pbNSDLFinStat.setVisibility(View.INVISIBLE);
										try{
											getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										}catch(Exception e){
											e.getMessage();
										}
									}
								});

								// Showing Alert Message
								alertDialog.show();
							}
						}, 1000);
					} else {
						if (eKycOpenAccountResp.startsWith("99~")) {
							// Limit -1 keeps trailing empty fields. Example: 99~F12~x~{"GT":[]}
							// splits into four parts, giving form number F12 at index 1 and the
							// JSON at index 3. A reply with fewer than four parts throws and is
							// handled by the catches below.
							String outArr[] = eKycOpenAccountResp.split("\\~", -1);
							if(pendingAction.equals("Open Account")) {
								Constants.eKycOpenAccountResp = eKycOpenAccountResp;
								// A new OTP is generated here, replacing any earlier one, and
								// jsonPArsing then sends it.
								generatedOtp = getRandomNumberString();
								// Stored statically because methodSendOtp and methodVerifyOtp read
								// the form code from Constants.eKycFormNumber.
								Constants.eKycFormNumber = outArr[1].trim();
								jsonPArsing(outArr[3].trim());
								pendingAction = "";
							} else if(pendingAction.equals("Send OTP")) {
								// A successful Send OTP reply just ends the wait so the user can
								// type the OTP.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										pbNSDLFinStat.setVisibility(View.INVISIBLE);
										try{
											getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										}catch(Exception e){
											e.getMessage();
										}
									}
								});
								
							} else if(pendingAction.equals("Verify OTP")) {
								
							}
							// Only a successful Verify OTP reply makes flagRedirect false and
							// starts NewEKycActivity; every other step stays on this screen.
							flagRedirect = !pendingAction.equals("Verify OTP");
							if (!flagRedirect) {
								Intent intent = new Intent(EKycOpenAccount.this, NewEKycActivity.class);
								EKycOpenAccount.this.startActivity(intent);
							}
						} else {
							// Replies that are not failures and lack the 99~ prefix become the
							// dialog message after 1000 ms, and OK restores the screen.
							new android.os.Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									AlertDialog alertDialog = new AlertDialog
									.Builder(EKycOpenAccount.this)
									.create();
									// Setting Dialog Title
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									// Setting Dialog Message
									alertDialog.setMessage(eKycOpenAccountResp);
									// Setting Icon to Dialog
									alertDialog.setIcon(R.drawable.spam);
									// Setting OK Button
									alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											pbNSDLFinStat.setVisibility(View.INVISIBLE);
											try{
												getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
											}catch(Exception e){
												e.getMessage();
											}
										}
									});
									// Showing Alert Message
									alertDialog.show();
								}
							}, 1000);
						}
					}
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							pbNSDLFinStat.setVisibility(View.INVISIBLE);
							try{
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}catch(Exception e){
								e.getMessage();
							}
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							pbNSDLFinStat.setVisibility(View.INVISIBLE);
							try{
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}catch(Exception e){
								e.getMessage();
							}
						}
					}, 100);
					Toast.makeText(EKycOpenAccount.this,"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
				}
			}
		});
		workerThread.start();
	}


	/**
	 * Reads the GT array from the JSON in the fourth reply field and sends the OTP either way. An
	 * empty array sends it after 1000 ms on the main thread and then restores the screen; a
	 * non-empty one sends it at once on the calling thread. An empty string does nothing.
	 */
	public void jsonPArsing(String jsonStr) {
		try {
			if (jsonStr.equals("") || jsonStr.isEmpty()) {
			}else {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					JSONArray ja = jsonObject.getJSONArray("GT");
					if (ja.length() == 0 || ja.equals("[]")) {
						// Blank Json Array
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try{
									methodSendOtp();
									pbNSDLFinStat.setVisibility(View.INVISIBLE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}catch(Exception e){
									MyApplication.getInstance().trackException(e);
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											pbNSDLFinStat.setVisibility(View.INVISIBLE);
											getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
										}
									}, 100);
								}
							}
						}, 1000);
					} else {
						methodSendOtp();
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					Toast.makeText(EKycOpenAccount.this,"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							pbNSDLFinStat.setVisibility(View.INVISIBLE);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 100);
				}
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			Toast.makeText(EKycOpenAccount.this,"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					pbNSDLFinStat.setVisibility(View.INVISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}, 100);
		}
	}
}
