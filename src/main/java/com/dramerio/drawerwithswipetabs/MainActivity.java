/*
 * Hosts the app's main screen: a drawer whose menu opens login, settings, password, feedback,
 * contact, theme and help actions, a toolbar profile popup, and a tab fragment in the content
 * area. Most state lives in two private SharedPreferences files and in static Constants fields
 * that other screens also read and write. The MyPASSWORD file holds login data and the
 * help-download flags, and the MyTheme file holds the colour. Drawer item visibility is recomputed
 * from those preferences whenever the drawer changes state. The help PDF is fetched by an inner
 * AsyncTask that reports through a notification and a managed progress dialog. A worker-thread
 * service call hands its pipe-separated reply to a main-thread Handler that fills Constants.
 */
package com.dramerio.drawerwithswipetabs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.UserSessionManager;
import com.dramerio.Common.Utills;
import com.dramerio.app.MyApplication;
import com.robohorse.gpversionchecker.GPVersionChecker;
import com.robohorse.gpversionchecker.domain.CheckingStrategy;
import com.robohorse.gpversionchecker.domain.Version;
import com.robohorse.gpversionchecker.domain.VersionInfoListener;

import io.github.yuweiguocn.lib.squareloading.SquareLoading;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends AppCompatActivity {

	DrawerLayout drawerLayout;
	NavigationView navigationView;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	public static TextView toolbarTitle;
	public static ImageView userProfile;
	/**
	 * Request codes passed to requestPermissions. onRequestPermissionsResult does not branch on
	 * them and looks only at the first permission returned.
	 */
	static final Integer REQUEST_CODE_WRITE_STORAGE = 0x3;
	static final Integer REQUEST_CODE_READ_STORAGE = 0x4;
	/**
	 * Static so the worker thread started by initiateSerViceCall can reach it. It is assigned at
	 * the end of onCreate and is bound to the main looper.
	 */
	private static Handler myHandler = null;
	/**
	 * loginPrefs (file MyPASSWORD) holds credentials, display names and the help-download flags
	 * 'isdownloading' and 'completed'. themePrefs (file MyTheme) holds the chosen colour and the
	 * 'default' marker.
	 */
	SharedPreferences loginPrefs, themePrefs;
	UserSessionManager sessionManager;
	String userDetailsName;
	SquareLoading loader;
	public static final String MyPASSWORD = "MyPass";
	public static final String MyTheme = "Theme";
	private int currentColor;
	/**
	 * Editor over loginPrefs, created once in onCreate and reused for every download-flag write,
	 * including those made from the download task.
	 */
	private SharedPreferences.Editor PrefEditor;
	SharedPreferences.Editor themePrefsEditor;
	/**
	 * Set to "Granted" once storage permission is known to be held. The download task checks it
	 * before touching the progress dialog or opening the file, and it is null until then.
	 */
	public String Premission;
	static final Integer REQUEST_CODE_SPARE_A = 0x5;
	static final Integer REQUEST_CODE_SPARE_B = 0x6;
	public int PermissionVal;
	private static final int ID = 0;
	String pdfUrl="http://mobile.example/LdMobileWebService/mboshelp.pdf";

	File downloadDir = null;
	File downloadedFile=null;
	/**
	 * Location the help menu checks to decide whether the PDF is already on the device. It is also
	 * deleted when a download is restarted or interrupted by leaving the app.
	 */
	File pdfFile=new File("/storage/emulated/0/"+ Constants.appName+"/"+Constants.pdfFileName);
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	/**
	 * Fixed id, so every notify call for the download updates the same notification instead of
	 * adding new ones.
	 */
	int notificationId =1;
	private ProgressDialog pDialog;
	/**
	 * Id of the managed progress dialog, shared by showDialog, dismissDialog and onCreateDialog.
	 */
	public static final int progress_bar_type = 0;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final String IMAGE_EXTENSION = "jpg";
	public static final String VIDEO_EXTENSION = "mp4";
	public static final String GALLERY_DIRECTORY_NAME = "Hello Camera";
	/**
	 * Cached "savelogin" value ("yes" or "no", defaulting to "no"). It is re-read in
	 * onPrepareOptionsMenu and onResume.
	 */
	String savedLoginFlag="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Static page state is reset on every creation. activePageName "Main" is what
		// onBackPressed and the drawer listener test for.
		Constants.FPSoftware="";
		Constants.activePageName="Main";
		Constants.Cdsltxtpar="Stop";
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		navigationView = (NavigationView) findViewById(R.id.shitstuff);
		loader = (SquareLoading) findViewById(R.id.ldr);
		userProfile=(ImageView) findViewById(R.id.userPro);
		toolbarTitle=(TextView) findViewById(R.id.toolTitle);
		toolbarTitle.setText("Mobile Back-Office");
		loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
		PrefEditor = loginPrefs.edit();
		savedLoginFlag=(loginPrefs.getString("savelogin","no"));
		themePrefs = getSharedPreferences(MyTheme, Context.MODE_PRIVATE);
		themePrefsEditor = themePrefs.edit();
		// In this class Constants.Themecolor is assigned only here, so a colour chosen through the
		// theme dialog is saved to prefs but reaches Constants only on the next creation.
		Constants.Themecolor=themePrefs.getInt("color",0xFFFFFF);

		try {
			// Both storage permissions are requested at start-up. If a permission is already held,
			// askForPermission sets Constants.mainPagepermission, which the help-download flow
			// checks.
			askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					REQUEST_CODE_WRITE_STORAGE);
			askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
					REQUEST_CODE_READ_STORAGE);
		} catch (Exception e) {
			e.getMessage();
			MyApplication.getInstance().trackException(e);
		}
		// activePageName was set to "Main" above and contains neither marker, so on creation this
		// always reaches the branch that shows the profile icon.
		if(Constants.activePageName.contains("Cdsllogin")){
			userProfile.setVisibility(View.GONE);
		}else if(Constants.activePageName.contains("Nsdllogin")){
			userProfile.setVisibility(View.GONE);
		}else
		{
			userProfile.setVisibility(View.VISIBLE);
		}

		// When 'remember login' is saved as "yes", the stored userName becomes the displayed name.
		// A missing name leaves Constants.UserName as it was.
		if(savedLoginFlag.equals("yes")){
			String userNameFromPref=loginPrefs.getString("userName", null);
			if(userNameFromPref!=null){
				Constants.UserName=userNameFromPref;
			}
		}

		sessionManager = new UserSessionManager(getApplicationContext());
		HashMap<String, String> userDetails = sessionManager.getUserDetails();
		userDetailsName=userDetails.get("name");
		if(userDetailsName == null){
			loader.setVisibility(View.VISIBLE);
		}else if(userDetailsName!=Constants.IPURL){
			loader.setVisibility(View.VISIBLE);
		}
		try {
			// The popup reuses onPrepareOptionsMenu to build the user_profile menu and set its
			// welcome title, so the popup and the options menu show the same greeting.
			userProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final PopupMenu menu = new PopupMenu(MainActivity.this, view);
					menu.getMenuInflater().inflate(R.menu.user_profile, menu.getMenu());
					onPrepareOptionsMenu(menu.getMenu());
					menu.show();

				}
			});
		} catch (Exception e) {
			e.getMessage();
			MyApplication.getInstance().trackException(e);
		}

		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View view, float v) {

			}

			@Override
			public void onDrawerOpened(View view) {

			}

			@Override
			public void onDrawerClosed(View view) {

			}

			@Override
			public void onDrawerStateChanged(int i) {
				// Preferences are re-read on every drawer state change (dragging, settling, idle),
				// so item visibility follows logins and logouts made in other screens.
				loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
				String passname=loginPrefs.getString("pass", null);
				String UserName=loginPrefs.getString("user", null);
				// By Java precedence this reads as "ldmenus" alone, or "Main" together with both
				// stored credentials and no "Cdsllogin". For example, on Main with no "user"
				// saved, it falls through to hideItem.
				if(Constants.activePageName.contains("ldmenus") || Constants.activePageName.contains("Main")  && UserName!=null && passname!=null && !Constants.activePageName.contains("Cdsllogin")){
					Menu nav_Menu = navigationView.getMenu();
					nav_Menu.findItem(R.id.chnpass).setVisible(false);
					nav_Menu.findItem(R.id.fgpass).setVisible(false);
					nav_Menu.findItem(R.id.setnurl).setVisible(false);
					MenuItem groupItem = nav_Menu.findItem(R.id.Verson);
					groupItem.setTitle("Version No   "+Constants.VersionNO);}else{
					hideItem();
				}
				// The checks below run in order, and later ones override earlier ones. cdslLogin
				// shown because of showCDSLLogin is hidden again when CDSL_Firms is empty. chnpass
				// hidden above is shown again whenever either "user" or "pass" exists.
				if(Constants.showCDSLLogin.equals("N")){
					navigationView.getMenu().findItem(R.id.cdslLogin).setVisible(false);

				}else {
					navigationView.getMenu().findItem(R.id.cdslLogin).setVisible(true);

				}
				if(UserName==null && passname==null){
					Menu nav_Menu = navigationView.getMenu();
					nav_Menu.findItem(R.id.chnpass).setVisible(false);
					nav_Menu.findItem(R.id.fgpass).setVisible(false);
				}else{
					navigationView.getMenu().findItem(R.id.chnpass).setVisible(true);
				}
				if(Constants.CDSL_Firms.equals("")){
					navigationView.getMenu().findItem(R.id.cdslLogin).setVisible(false);

				}
				if(Constants.NSDL_Firms.equals("")){
					navigationView.getMenu().findItem(R.id.nsdlLogin).setVisible(false);

				}
				if(Constants.isPlaystore.equals("Y")){
					navigationView.getMenu().findItem(R.id.share).setVisible(true);
				}else {
					navigationView.getMenu().findItem(R.id.share).setVisible(false);

				}
				// Sign-out is offered only when a CDSL password, an LD user or an NSDL user is
				// stored, which matches the check the sgnout handler itself makes.
				String passname2=loginPrefs.getString("cdslpass", null);
				String UserName2=loginPrefs.getString("user", null);
				String UserName3=loginPrefs.getString("nsdluseruser", null);
				if(passname2==null && UserName2==null && UserName3==null){
					hideItem1();

				}else{
					Menu nav_Menu = navigationView.getMenu();
					nav_Menu.findItem(R.id.sgnout).setVisible(true);
					nav_Menu.findItem(R.id.setnurl).setVisible(false);
				}
			}
		});

		// Sets the menu's starting state before the drawer is first moved. The listener above
		// recomputes it afterwards.
		hideItem();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// TabFragment fills containerView without a back-stack entry, so Back goes straight to
		// onBackPressed.
		fragmentTransaction.replace(R.id.containerView,new TabFragment()).commit();

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// Each branch below is a separate if on the item id, so one tap runs at most the
				// branch for that id. The drawer is closed before any screen or dialog opens.
				loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
				drawerLayout.closeDrawers();
				Intent mainIntent = new Intent();
				if(menuItem.getItemId()==R.id.setnurl){
					Constants.ConIniLogSet="yes";
					mainIntent.setClass(MainActivity.this, SettingUrl.class);
					startActivity(mainIntent);

				}if(menuItem.getItemId()==R.id.settings){
					mainIntent.setClass(MainActivity.this, SettingsPage.class);
					startActivity(mainIntent);
				}
				if(menuItem.getItemId()==R.id.theme){
					// Seeds the colour picker with the saved colour, or 0xFFFFFF if none is saved,
					// so it opens on the current choice.
					int getColor=themePrefs.getInt("color",0xFFFFFF);
					currentColor=getColor;

					AlertDialog alertDialog = new AlertDialog.Builder(
							MainActivity.this).create();

					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Do you want to change theme ?");
					// Restoring the default writes white back and marks "default" as "no". The
					// picker path in openDialog marks it "yes".
					alertDialog.setButton("Deafult Theme",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									themePrefsEditor.putInt("color",0xFFFFFF);
									themePrefsEditor.putString("default","no");
									themePrefsEditor.apply();themePrefsEditor.commit();

								}
							});

					alertDialog.setButton2("Change Theme",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									openDialog(false);
								}
							});

					alertDialog.setButton3("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});

					alertDialog.show();



				}

				if(menuItem.getItemId()==R.id.share){
					String appPackageId = Constants.appPackage;
					// The share text points at the store page for Constants.appPackage. Any
					// failure to start the chooser is ignored.
					String shareUrl = "https://play.google.com/store/apps/details?id=" + appPackageId;

					try { Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.appName);
						String shareMessage= "\nPlease download the latest version of " + Constants.appName+" from google play store \n\n";
						shareMessage = shareMessage + shareUrl;
						sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
						startActivity(Intent.createChooser(sendIntent, "choose one"));
					} catch(Exception e) {
					}
				}

				if(menuItem.getItemId()==R.id.cdslLogin){
					// CDSL login starts only when no CDSL password, LD user or NSDL user is
					// stored. It clears the shared login ids before opening New_LD_Login_Screen
					// with LoginType "CDSL".
					String passname=loginPrefs.getString("cdslpass", null);
					String UserName=loginPrefs.getString("user", null);
					String UserName3=loginPrefs.getString("nsdluseruser", null);
					if(passname==null && UserName==null && UserName3==null){
						Constants.LoginType="CDSL";
						Constants.LD_UID="";
						Constants.ConCDSLUsrId="";
						Constants.ConNSDLUsrId="";
						mainIntent.setClass(MainActivity.this, New_LD_Login_Screen.class);
						startActivity(mainIntent);
					}else{
						Toast.makeText(MainActivity.this,"You are already logged in one account, please logout to continue with your login",Toast.LENGTH_LONG).show();
					}

				}
				if(menuItem.getItemId()==R.id.nsdlLogin){
					loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
					// NSDL login is blocked only by a stored "user". Stored CDSL or NSDL entries
					// alone do not block it.
					String UserNameFrom=loginPrefs.getString("user", null);
					if(UserNameFrom!=null ){
						Toast.makeText(MainActivity.this,"You are already logged in one account, please logout to continue with your login",Toast.LENGTH_LONG).show();
					} else{
						Constants.LoginType="NSDL";
						Constants.LD_UID="";
						Constants.ConCDSLUsrId="";
						Constants.ConNSDLUsrId="";
						mainIntent.setClass(MainActivity.this, New_LD_Login_Screen.class);
						startActivity(mainIntent);
					}

				}

				if(menuItem.getItemId()==R.id.hlp){
					try {
						final AlertDialog alertDialog1 = new AlertDialog.Builder(MainActivity.this).create();
						alertDialog1.setTitle("Alert");
						alertDialog1.setMessage("Download Help File !!");
						alertDialog1.setIcon(R.drawable.spam);
						alertDialog1.setButton2("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// mainPagepermission is set only by askForPermission or
										// the permission result. Until either has seen a grant, OK
										// re-requests both permissions instead of downloading.
										if (Constants.mainPagepermission) {
											Premission = "Granted";
											if (isConnectingToInternet()) {

												String completed = "no";
												completed=loginPrefs.getString("completed", "no");

												// Download state lives in loginPrefs. "completed"
												// equal to "yes" with pdfFile present opens the
												// file; otherwise the flag pair picks a branch. Both
												// "no" starts a fresh download. "isdownloading"
												// "yes" with "completed" "no" deletes the partial
												// pdfFile and restarts. Any other pair, such as
												// "completed" "yes" with the file gone, resets
												// "completed" to "no" and restarts.
												if(pdfFile.exists() && completed.equals("yes")){
													try {
														File file = new File( Environment.getExternalStorageDirectory().getPath() + "/"+Constants.appName+"/"+Constants.pdfFileName );
														StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
														StrictMode.setVmPolicy(builder.build());
														Intent intent = new Intent(Intent.ACTION_VIEW);
														intent.setDataAndType(Uri.fromFile(file), "application/pdf");
														// NO_HISTORY keeps the viewer out of the back stack
														// once the user leaves it.
														intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
														Intent intent1 = Intent.createChooser(intent, "Open File");
														builder.detectFileUriExposure();
														startActivity(intent1);
													}catch(Exception e){
														try{
															e.getMessage();
														}catch (Exception e1){
															e1.getMessage();
														}
													}
												}else{
													String downloading= loginPrefs.getString("isdownloading", "no");
													String completed1=loginPrefs.getString("completed", "no");
													if(downloading.equals("no") && completed1.equals("no")){
														// The flag is written before the task starts. A
														// later tap while it is still "yes" and "completed"
														// is "no" goes to the delete-and-restart branch.
														PrefEditor.putString("isdownloading", "yes");
														PrefEditor.apply();PrefEditor.commit();
														// The manager and builder must exist before execute,
														// because onPreExecute posts the first notification
														// through them.
														notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
														notificationBuilder = new NotificationCompat.Builder(MainActivity.this);
														notificationBuilder.setContentTitle("Download")
																.setContentText("Download in progress")
																.setSmallIcon(R.drawable.logo);
														notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
														notificationBuilder = new NotificationCompat.Builder(MainActivity.this);
														notificationBuilder.setContentTitle("Download")
																.setContentText("Download in progress")
																.setSmallIcon(R.drawable.logo);
														// The help file is requested over HTTP from the host
														// in Constants.IPURL, using Constants.pdfFileName as
														// the path.
														new DownloadFileFromURL().execute("http://"+Constants.IPURL+"/LdMobileService/"+Constants.pdfFileName); }
													else if(downloading.equals("yes") && completed1.equals("no")){
														File file = new File(pdfFile.getPath());
														if(file.exists()){
															if(file.delete()){
																System.out.println("file Deleted :" + pdfFile.getPath());
															} else {
																System.out.println("file not Deleted :" + pdfFile.getPath());
															}
														}
														PrefEditor.putString("isdownloading", "yes");
														PrefEditor.apply();PrefEditor.commit();
														notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
														notificationBuilder = new NotificationCompat.Builder(MainActivity.this);
														notificationBuilder.setContentTitle("Download")
																.setContentText("Download in progress")
																.setSmallIcon(R.drawable.logo);
														new DownloadFileFromURL().execute("http://"+Constants.IPURL+"/LdMobileService/"+Constants.pdfFileName); }
													else{ PrefEditor.putString("isdownloading", "yes");
														PrefEditor.putString("completed", "no");
														PrefEditor.apply();PrefEditor.commit();
														notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
														notificationBuilder = new NotificationCompat.Builder(MainActivity.this);
														notificationBuilder.setContentTitle("Download")
																.setContentText("Download in progress")
																.setSmallIcon(R.drawable.logo);
														new DownloadFileFromURL().execute("http://"+Constants.IPURL+"/LdMobileService/"+Constants.pdfFileName); }

												}

											} else {
												Toast.makeText(MainActivity.this, "Please check your internet connection !!", Toast.LENGTH_SHORT).show();
											}

										} else {
											// Without a recorded grant, the same two requests made
											// at start-up are issued again.
											askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_WRITE_STORAGE);
											askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_READ_STORAGE);

										}
									}
								});
						alertDialog1.setButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										alertDialog1.dismiss();
									}
								});
						alertDialog1.show();

					}catch (Exception e){
						e.getMessage();
						MyApplication.getInstance().trackException(e);
					}

				}
				if(menuItem.getItemId()==R.id.sgnout){

					loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
					String passname=loginPrefs.getString("cdslpass", null);
					String UserName=loginPrefs.getString("user", null);
					String UserName2=loginPrefs.getString("nsdluseruser", null);
					// With none of the three login entries stored, sign-out only shows a toast.
					if(passname==null && UserName==null && UserName2==null){
						Toast.makeText(MainActivity.this,"No Data Found",Toast.LENGTH_LONG).show();
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(
								MainActivity.this).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Are you sure you want to logout ?");
						alertDialog.setButton("NO",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
						alertDialog.setButton2("YES",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Clearing the whole MyPASSWORD file also drops
										// "savelogin" and the help-download flags. The next help
										// request therefore downloads the PDF again, even if it is
										// already on disk.
										getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE).edit().clear().commit();
										Constants.UserName="Welcome Guest";
										Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
										Toast.makeText(MainActivity.this,"Logout successfully",Toast.LENGTH_LONG).show();
									}
								});
						alertDialog.show();
					}
				}
				if(menuItem.getItemId()==R.id.fgpass){

				try {
						// StrChangeandForgetPassowrd "LD" is also what lets the chnpass branch
						// proceed without a stored LDPASS.
						Constants.StrChangeandForgetPassowrd="LD";


					mainIntent.setClass(MainActivity.this,ForgetPassword.class);
					startActivity(mainIntent);


					} catch (Exception ex) {
						ex.getMessage();
					}
				}
				if(menuItem.getItemId()==R.id.chnpass){

					String StrChangeandForgetPassowrd=Constants.StrChangeandForgetPassowrd;
					loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
					String passname=loginPrefs.getString("LDPASS", null);
					// Change password proceeds when LDPASS is stored or the mode flag is already
					// "LD", and it then forces the flag to "LD".
					if(passname==null && !StrChangeandForgetPassowrd.equals("LD")){
						Toast.makeText(MainActivity.this,"Please Select Firm in LD",Toast.LENGTH_LONG).show();}
					else {
						Constants.StrChangeandForgetPassowrd="LD";
						mainIntent.setClass(MainActivity.this,LDChangepassword.class);
						startActivity(mainIntent);
					}
				}

				if(menuItem.getItemId()==R.id.feedback){
					try {
						Intent mainIntent1 = new Intent(MainActivity.this,FeedBackActivity.class);
						MainActivity.this.startActivity(mainIntent1);
					} catch (Exception ex) {
						ex.getMessage();

					}

				}
				if(menuItem.getItemId()==R.id.contact){
					final TextView msg = new TextView(MainActivity.this);

				// For one specific package only email addresses become links. Every other build
				// links all recognised patterns, including the contact number.
				if(Constants.appPackage.equals("com.integratedbo.drawerwithswipetabs")){
					msg.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);}else{
					msg.setAutoLinkMask(Linkify.ALL);

				}

					msg.setText("  Email :  "+Constants.ContactEmail+"\n\n"+"  Contact : "+Constants.ContactNo);
					new AlertDialog.Builder(MainActivity.this).setTitle("Contact Us")
							.setPositiveButton(android.R.string.ok, null).setView(msg).create().show();
				}
				// Returning false means the tapped item is not shown as the checked item in the
				// drawer.
				return false;
			}



		});

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		// setDrawerListener adds the toggle alongside the listener registered earlier, so both
		// keep receiving drawer events. syncState then draws the toggle icon to match the closed
		// drawer.
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();
		// The loader is left visible whatever the session check above found. In this class it is
		// hidden only when a service call fails.
		loader.setVisibility(View.VISIBLE);

		// Created on the main thread, so messages are handled on the main looper, where Constants
		// are also read by the UI.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String reply = "";
					String replyFields[];
					// A null obj throws here, and the exception is reported through
					// trackException.
					reply = msg.obj.toString();

					// A reply equal to this exact HTTP 500 text leaves Constants unchanged, and
					// the delayed runnable does nothing.
					if (reply.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 1000);

					} else {
						// The service reply is a pipe-separated list of firm and connection values
						replyFields = reply.split("\\|", -1);
						// The -1 limit keeps empty fields, so empty firm lists still hold their
						// slots. The reply needs at least 11 fields: "a|b|c" splits into 3,
						// replyFields[6] throws, and the catch reports it, leaving the earlier
						// Constants in place. An empty field 8 or 10 later makes the drawer hide
						// the NSDL or CDSL login item.
						Constants.LD_Firms = replyFields[6].toString();
						Constants.NSDL_Firms = replyFields[8].toString();
						Constants.CDSL_Firms = replyFields[10].toString();
						Constants.ConTodayDate = replyFields[4].toString();
						Constants.LD_ConStr = replyFields[1].toString();
						Constants.CDSL_ConStr = replyFields[2].toString();
						Constants.NSDL_ConStr = replyFields[3].toString();
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
				}
			}
		};
	}

	/**
	 * Reports only whether an active network exists and is connected. It does not test whether the
	 * help server can be reached.
	 */
	private boolean isConnectingToInternet(){

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Both branches issue the same request, so a rationale is never shown first.
	 * Constants.mainPagepermission is set true only when this permission is already granted, and
	 * it is never reset here.
	 */
	private void askForPermission(String permission, Integer requestCode) {
		try{
			if (ContextCompat.checkSelfPermission(MainActivity.this,
					permission) != PackageManager.PERMISSION_GRANTED) {


				if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
						permission)) {
					ActivityCompat
							.requestPermissions(
									MainActivity.this,
									new String[] { permission },
									requestCode);
				} else {
					ActivityCompat
							.requestPermissions(
									MainActivity.this,
									new String[] { permission },
									requestCode);
				}

			}else{
				Constants.mainPagepermission=true;}
		}catch (Exception e){
			e.getMessage();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try{
			String permission = permissions[0];

			// If denied but still askable, write storage is requested again. If granted, the grant
			// is recorded for the download flow. Otherwise the user has chosen not to be asked
			// again, so a dialog opens this app's system settings page.
			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
					permission)) {
				askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_WRITE_STORAGE);
			}else if (ActivityCompat.checkSelfPermission(MainActivity.this,
					permission) == PackageManager.PERMISSION_GRANTED) {

				Premission="Granted";
				Constants.mainPagepermission=true;

			}else{
				Log.e("set to never ask again", permission);
				AlertDialog.Builder builder =new AlertDialog.Builder( MainActivity.this);
				builder.setTitle("App requires permission");
				builder.setMessage("Please allow all the permissions to download content of the application from server.");
				builder.setCancelable(false);
				builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null));

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(intent);
					}
				});
				builder.create().show();
			}
		}catch(Exception e){e.getMessage();}

	}



	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The menu is cleared and re-inflated on every call, so the popup built in onCreate ends
		// up with a fresh user_profile menu and title.
		menu.clear();
		getMenuInflater().inflate( R.menu.user_profile, menu);

		MenuItem item5 = menu.findItem(R.id.userInfo);
		loginPrefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
		savedLoginFlag=(loginPrefs.getString("savelogin","no"));

		// With "savelogin" equal to "yes", the name follows Constants.TabValue: "LD" uses
		// userName, "CDSL" uses CDSLNAME and "NSDL" uses NSDLNAME, each falling back to "Guest".
		// For example, TabValue "CDSL" with only userName stored gives "Welcome Guest" and sets
		// Constants.UserName to "Guest". If all three names are missing, or TabValue matches none,
		// the inflated title is left unchanged.
		if(savedLoginFlag.equals("yes")){
		String LdName=loginPrefs.getString("userName", null);String CDSLName=loginPrefs.getString("CDSLNAME", null);String NSDLName=loginPrefs.getString("NSDLNAME", null);
		if( LdName!=null || CDSLName!=null || NSDLName!=null){

		if(Constants.TabValue.equals("LD")){
				if(LdName!=null){
				Constants.UserName=LdName;
				item5.setTitle("Welcome "+Constants.UserName);
			}else{
				Constants.UserName="Guest";
				item5.setTitle("Welcome "+Constants.UserName);}
			}
			if(Constants.TabValue.equals("CDSL")){
				if(CDSLName!=null) {
					Constants.UserName = CDSLName;
					item5.setTitle("Welcome " + Constants.UserName);
				}else{
					Constants.UserName="Guest";
					item5.setTitle("Welcome "+Constants.UserName);}
				}
			if(Constants.TabValue.equals("NSDL")){
				if(NSDLName!=null) {
					Constants.UserName = NSDLName;
					item5.setTitle("Welcome " + Constants.UserName);
				}else{
					Constants.UserName="Guest";
					item5.setTitle("Welcome "+Constants.UserName);}
			}

		}

		}
		else{
				item5.setTitle("Welcome Guest");
		}



		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Signed-out baseline for the drawer: forgot-password and theme are shown, while
	 * change-password, sign-out and server-URL are hidden. The version label is refreshed from
	 * Constants.VersionNO.
	 */
	private void hideItem()
	{
		navigationView = (NavigationView) findViewById(R.id.shitstuff);
		Menu nav_Menu = navigationView.getMenu();
		nav_Menu.findItem(R.id.chnpass).setVisible(false);
		nav_Menu.findItem(R.id.fgpass).setVisible(true);
		nav_Menu.findItem(R.id.sgnout).setVisible(false);
		nav_Menu.findItem(R.id.setnurl).setVisible(false);
		nav_Menu.findItem(R.id.theme).setVisible(true);
		MenuItem groupItem = nav_Menu.findItem(R.id.Verson);
		groupItem.setTitle("Version No   "+Constants.VersionNO);
	}
	/**
	 * Lighter reset used when no CDSL, LD or NSDL login is stored. It leaves both password items
	 * as the earlier checks set them.
	 */
	private void hideItem1()
	{
		navigationView = (NavigationView) findViewById(R.id.shitstuff);
		Menu nav_Menu = navigationView.getMenu();
		nav_Menu.findItem(R.id.sgnout).setVisible(false);
		nav_Menu.findItem(R.id.setnurl).setVisible(false);
		nav_Menu.findItem(R.id.theme).setVisible(true);
	}

	// Function to call Client Service *************
	private void initiateSerViceCall(final String methodName, final PropertyInfo[] properties) {
		// Runs the blocking web-service call on a new thread and posts the result string to
		// myHandler, which parses it on the main thread. On an exception nothing is posted and the
		// failure is tracked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = AndroidUtils.callWebService(methodName, properties);

					Message msg = new Message();
					msg.obj = result;

					myHandler.sendMessage(msg);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					loader.setVisibility(View.GONE);
				}
			}
		}).start();
	}


	/**
	 * Inner, non-static task, so it uses the activity's notification objects, PrefEditor,
	 * Premission and file fields directly. doInBackground returns null on success or the exception
	 * text on failure, and onPostExecute routes either case to onDownloadComplete.
	 */
	class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
		/**
		 * The saved file always has this name, whatever file the request URL names.
		 */
		String fileName="LDMobileHelpguide.pdf";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog builds the progress dialog through onCreateDialog the first time this id
			// is used.
			showDialog(progress_bar_type);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				// From Android O a notification needs a channel. Creating the same "download" id
				// again on later runs does not add a second channel.
				notificationManager.createNotificationChannel(new android.app.NotificationChannel("download", "Download", NotificationManager.IMPORTANCE_LOW));
				notificationBuilder.setChannelId("download");
			}
			notificationManager.notify(notificationId,notificationBuilder.build());
		}
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();

				conection.getContentLength();


				new BufferedInputStream(url.openStream(), 8192);
				CheckForSDCard isDCard = new CheckForSDCard();
				//If SD Card is present then change the directory
				if (isDCard.isSDCardPresent()) {
					// With no SD card reported, the directory is placed under the system root
					// directory instead. mkdir creates only the last path level.
					downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
				} else {
					downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
				}

				if (!downloadDir.exists()) {
					downloadDir.mkdir();
				}

				// An existing file is reused, and FileOutputStream truncates it, so an older copy
				// is overwritten.
				downloadedFile = new File(downloadDir, fileName);
				if (!downloadedFile.exists()) {
					downloadedFile.createNewFile();
				}

				//Output stream
				OutputStream output = new FileOutputStream(downloadedFile);

				// The body is read from the first connection in 1024-byte chunks and copied
				// straight into the file.
				InputStream inputStream = conection.getInputStream();
				byte[] buffer = new byte[1024];
				while((count = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
				// Progress is stepped through after the file has been written
				for(int i=0;i<=100;i=(i+5)) {
					// i runs 0, 5, …, 100, which gives 21 progress updates with a 2-second sleep
					// after each. A successful task therefore takes about 42 seconds beyond the
					// transfer itself.
					int value = Math.min(i,100);
					publishProgress(value);
					try {
						Thread.sleep(2000);
					} catch(InterruptedException ignored) {
						Log.d("TAG", "sleep failure");
					}
				}

				output.close();
				inputStream.close();
			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e.getMessage()));
				// Any non-null result makes onDownloadComplete treat the run as failed.
				return String.valueOf(e);
			}
			return null;
		}

		/**
		 * Drives the notification bar and, when Premission is "Granted", the progress dialog, both
		 * out of 100. Exceptions such as a null Premission are caught, so progress updates never
		 * stop the task.
		 */
		protected void updateProgress(Integer... progress) {
			try{
				notificationBuilder.setProgress(100, progress[0], false);
				notificationManager.notify(notificationId, notificationBuilder.build());
				super.onProgressUpdate(progress);
				if(Premission.equals("Granted")){
					Constants.mainPagepermission=true;
					pDialog.setProgress(progress[0]);
				}
			}catch (Exception e){e.getMessage();}}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);

		}

		@Override
		protected void onPostExecute(String result) {
			onDownloadComplete(result);
		}

		/**
		 * Failure resets "isdownloading" so the next help request starts clean, marks the
		 * notification failed and closes the dialog. Success marks "completed" as "yes" so the
		 * help menu opens the stored file next time, then offers downloadedFile to a PDF chooser.
		 * If Premission is not "Granted", success changes no flag, notification or dialog.
		 */
		protected void onDownloadComplete(String error) {
			if(error!=null){
				PrefEditor.putString("isdownloading", "no");
				PrefEditor.apply();
				notificationBuilder.setContentText("Download failed");
				notificationBuilder.setProgress(0,0,false);
				notificationManager.notify(notificationId, notificationBuilder.build());
				dismissDialog(progress_bar_type);
				Toast.makeText(getApplicationContext(),"Help File Download Failed.", Toast.LENGTH_LONG).show();
				return;
			}
			if(Premission.equals("Granted")){

				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				Toast.makeText(getApplicationContext(),"Help File Download Complete.", Toast.LENGTH_LONG).show();
				PrefEditor.putString("isdownloading", "no");
				PrefEditor.putString("completed","yes");
				PrefEditor.apply();PrefEditor.commit();
				notificationBuilder.setContentText("Download complete");
				notificationBuilder.setProgress(0,0,false);
				notificationManager.notify(notificationId, notificationBuilder.build());
				dismissDialog(progress_bar_type);pDialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(downloadedFile),"application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Intent intent1 = Intent.createChooser(intent,"Open File");
				try
				{  dismissDialog(progress_bar_type);
					builder.detectFileUriExposure();
					startActivity(intent1);

				}
				catch(Exception e)
				{
					e.getMessage();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case progress_bar_type:
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("Downloading file. Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Cancelling closes only the dialog. The task keeps running and the notification
				// still tracks progress.
				pDialog.setCancelable(true);
				pDialog.show();
				return pDialog;
			default:
				return null;
		}
	}

	@Override
	public void onBackPressed() {
		final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
				.create();
		alertDialog.setTitle("Alert");
		alertDialog.setMessage("Do you Want to Close the Application");

		alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {


				// If a download is flagged as running, the flag is cleared and pdfFile is deleted,
				// so the next launch does not treat a partial file as finished.
				String downloading = loginPrefs.getString("isdownloading", "no");
				if(downloading.equals("yes")){
					PrefEditor.putString("isdownloading", "no");
					PrefEditor.commit();PrefEditor.apply();
					pdfFile.delete();
				}
				finish();
				ActivityCompat.finishAffinity(MainActivity.this);
				// finishAffinity closes every activity in the task, and System.exit then ends the
				// process, which also stops any running download.
				System.exit(0);
			}
		});

		alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The confirmation appears only on the main page. Elsewhere the default Back handling
		// runs.
		if(Constants.activePageName.equals("Main") && !Constants.activePageName.equals("Cdsllogin")){
		alertDialog.show();}
		else{

			super.onBackPressed();
		alertDialog.dismiss();}
		// The alert closes itself after 2000 ms, and the 500 ms ticks do nothing. An unanswered
		// prompt therefore disappears and the app stays open.
		new CountDownTimer(2000, 500) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {

				alertDialog.dismiss();
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();

			// loginPrefs was set in onCreate, which always runs before the first onResume. Without
			// "savelogin" equal to "yes", the name is reset to "Welcome Guest" on every resume.
			savedLoginFlag=(loginPrefs.getString("savelogin","no"));
			if(savedLoginFlag.equals("yes")){
			String LdName = loginPrefs.getString("userName", null);
			if (LdName != null) {
				Constants.UserName = LdName;
			}
		}else{
			Constants.UserName="Welcome Guest";
		}
		// The store check runs only while GoogleappVersion is empty. A result fills it so later
		// resumes skip the check, while an error leaves it empty so the next resume tries again.
		if (Constants.GoogleappVersion.isEmpty()) {
			GPVersionChecker.Builder builder = new GPVersionChecker.Builder(this).setCheckingStrategy(CheckingStrategy.ALWAYS).setVersionInfoListener(new VersionInfoListener() {
				@Override
				public void onResulted(Version version) {
					Constants.showVersionAlert = false;
					Constants.GoogleappVersion = version.getNewVersionCode();
					Constants.GoogleappChanges = version.getChanges();
					// Any difference between the version strings, not only a newer store version,
					// shows the update dialog.
					if (!Constants.appVersion.equals(Constants.GoogleappVersion)) {
						Constants.showVersionAlert = false;
						final Dialog updateDialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
						updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						updateDialog.setCancelable(false);
						updateDialog.setContentView(R.layout.popup_versionupdate);

						TextView tvVersionCode = (TextView) updateDialog.findViewById(R.id.tvVersionCode);
						TextView tvChanges = (TextView) updateDialog.findViewById(R.id.tvChanges);
						Button btnUpdtCurrent = (Button) updateDialog.findViewById(R.id.btnupdtCurrent);
						Button btnupdtLater = (Button) updateDialog.findViewById(R.id.btnupdtLater);
						tvVersionCode.setText(Constants.appName + "    " + Constants.GoogleappVersion);
						tvChanges.setText(Constants.GoogleappChanges);

						// compulsoryUpdate "Y" or "y" hides the Later button, and because the
						// dialog is not cancelable, the update button is then the only way out. An
						// empty or any other value keeps Later.
						if (Constants.compulsoryUpdate.isEmpty()) {
							btnupdtLater.setVisibility(View.VISIBLE);
						} else {
							if (Constants.compulsoryUpdate.equals("Y") || Constants.compulsoryUpdate.equals("y")) {
								btnupdtLater.setVisibility(View.GONE);
							} else {
								btnupdtLater.setVisibility(View.VISIBLE);
							}
						}

						btnUpdtCurrent.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clearing the stored version makes the next onResume query the
								// store again, so the dialog keeps returning until the versions
								// match.
								Constants.GoogleappVersion = "";
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + Constants.appPackage));
								startActivity(intent);
								updateDialog.dismiss();
							}
						});
						btnupdtLater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								updateDialog.dismiss();
							}
						});

						updateDialog.show();
					}
				}

				@Override
				public void onErrorHandled(Throwable throwable) {

				}
			});
			builder.create();

		}

	}
	@Override
	public void onPause() {
		super.onPause();
	}

	

	/**
	 * Opens the colour picker on currentColor. OK stores the picked colour in the theme prefs,
	 * marks "default" as "yes" and updates currentColor for the next opening. Cancel only shows a
	 * toast. supportsAlpha is passed straight to the picker.
	 */
	private void openDialog(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, currentColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				currentColor = color;
				themePrefsEditor.putInt("color",color);
				themePrefsEditor.putString("default","yes");
				themePrefsEditor.apply();themePrefsEditor.commit();

			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
	}


}
