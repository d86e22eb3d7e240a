/*
 * Shows a notional cash segment report as a searchable list, and lets the user refresh it, open a
 * detail popup for a row, or have the server build a PDF or Excel copy to download and share. On
 * create, a background thread parses the JSON already held in Constants.ConNCSReport into ncsList
 * and totalProLoss, then sends what==1 to handler, which binds a CustAdaNCS adapter and shows the
 * total. A refresh, from the swipe gesture or the popup menu, zeroes the sums and calls
 * initiateSerViceCall; fileHandler sends the fourth "~" field of the response through the same
 * jsonParsing path. The export buttons call makePdfService, and when the reply contains "99~",
 * messageHandler downloads the named file with Volley, stores it and opens a share chooser. Work
 * runs on plain threads and comes back to the main thread through Handlers tied to its looper.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaNCS;
import com.dramerio.CustAdapter.NCS;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The activity is its own OnItemClickListener, so row taps reach onItemClick. The suppression
 * covers the deprecated no-argument Handler constructor and the AlertDialog setButton and
 * setButton2 calls used throughout.
 */
@SuppressWarnings("deprecation")
public class NCSReport extends AppCompatActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * A new adapter is built by handler after each successful parse. Until the first one exists,
	 * the search watcher's filter call throws on null and the exception is swallowed.
	 */
	CustAdaNCS ncsAdapter;
	/**
	 * jsonParsing replaces this with a new ArrayList only when the GT array has at least one
	 * entry; an empty array leaves it as it was.
	 */
	List<NCS> ncsList;
	/**
	 * totalProLoss gains every row's NPROLOSS during jsonParsing and is shown in totalText. Both
	 * refresh paths reset it and lastProLoss to zero. Example: rows of -120.5 and 300 give 179.5,
	 * which is shown as "179.50".
	 */
	Double initialTotal=0.00,totalProLoss=0.00,lastProLoss=0.00;
	EditText searchText;
	TextView totalText;
	/**
	 * Copy of Constants.ConNCSReport in which every "null" substring has been replaced by "0.00".
	 * It is parsed once on start.
	 */
	String reportData;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there. jsonParsing sends it
	 * what==1 once ncsList is complete.
	 */
	public Handler handler = null;
	ListView listView=null;
	/**
	 * Uses the device's default locale symbols, so in a comma-decimal locale 179.5 shows as
	 * "179,50". jsonParsing uses a US-locale format for the stored strings instead, so that
	 * Double.parseDouble can read them back.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	ProgressBar progressBar;
	/**
	 * Both export buttons share this builder. Each click sets the message and both button
	 * listeners again before create(), so every dialog carries the settings of the click that
	 * opened it.
	 */
	AlertDialog.Builder dialogBuilder;
	ImageView infoImage;
	ImageView pdfButton, xlsButton;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Holds the fourth "~"-separated field of the last refresh response, which is the JSON handed
	 * to jsonParsing.
	 */
	public String res;
	ImageView profileImage;

	int counter = 0;

	/**
	 * Name of the SharedPreferences file that the logout action clears.
	 */
	public static final String MyPASSWORD = "MyPass";

	/**
	 * Set on each download. downloadDir is a folder under external storage when CheckForSDCard
	 * reports a card, and under the system root directory otherwise; downloadFile is
	 * Constants.pdfName inside it.
	 */
	File downloadDir = null;
	File downloadFile = null;

	/**
	 * Tag put on the Volley download request, so that onBackPressed and onStop can remove it with
	 * cancelAll.
	 */
	public static final String TAG = "Download PDF";

	public String reportJson;

	/**
	 * A new queue is created for each download. It stays null until the first export, which is why
	 * it is null-checked before cancelAll.
	 */
	RequestQueue requestQueue;

	/**
	 * Receives what==1 from makePdfService after serviceResponse has been written. It was created
	 * on the main thread, so the download and the dialogs run there.
	 */
	Handler messageHandler = null;

	/**
	 * Raw export response. The makePdfService thread writes it before sending the message, because
	 * messageHandler reads this field rather than the message; field 1 of its "~" split becomes
	 * the file name.
	 */
	String serviceResponse = "";

	/**
	 * onBackPressed clears this, so an export message arriving after the user leaves does not
	 * queue a download.
	 */
	boolean downloadActive = true;


	/**
	 * Finds the views and sets up the listeners and both handlers, then starts the initial parse
	 * thread. That thread starts last, so handler, searchText and the other views it touches are
	 * assigned before any message can arrive.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_ncs_main);

		// Replaces the process VM policy with one built with no checks enabled.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		listView = (ListView) findViewById(R.id.lstNcsList);

		pdfButton=(ImageView) findViewById(R.id.downloadPdf);
		xlsButton=(ImageView) findViewById(R.id.downloadXls);
		dialogBuilder = new AlertDialog.Builder(this);

		totalText=(TextView)findViewById(R.id.txtgrm);
		progressBar=(ProgressBar)findViewById(R.id.pbNCSR);
		profileImage=(ImageView)findViewById(R.id.userPro);
		infoImage=(ImageView) findViewById(R.id.imginfo);
		
		// Opens the shared help dialog with this report's title and the help_ncs string resource.
		infoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LDMenus.ViewDialog ViewDialog_obj=new LDMenus.ViewDialog();
				ViewDialog_obj.showDialogCommon(NCSReport.this,"Notional Cash Segment" , getResources().getString(R.string.help_ncs));

			}
		});


		refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// Swipe refresh: builds the 24 service parameters from Constants.RefreshPara, starts the
		// Netoutstandingposition call on a worker thread, then clears the total, the search box
		// and the running sums. The list and search stay disabled until fileHandler posts the
		// runnable that enables them again.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// The limit of -1 keeps trailing empty fields. Fields 0 to 4 are read below,
					// so "A|B||C" (four fields) throws ArrayIndexOutOfBoundsException at para[4],
					// which the generic catch turns into the "Internet Not Connected" toast.
					String[] para=Constants.RefreshPara.split("\\|", -1);

					// The 24 entries are filled by index, pairing each service parameter name with
					// its value. The export buttons and the popup-menu refresh build the same
					// list.
					PropertyInfo[] propertyInfos=new PropertyInfo[] {new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
					propertyInfos[0].setName("lnEntireExch");
					propertyInfos[0].setValue(0);
					propertyInfos[1].setName("lcExchangecode");
					propertyInfos[1].setValue(para[0]);
					propertyInfos[2].setName("lnEntireBookType");
					propertyInfos[2].setValue(0);
					propertyInfos[3].setName("lcBookTypeCode");
					propertyInfos[3].setValue(para[1]);
					// para[2] goes in as both the start and the end settlement, and para[3] below
					// as both the start and the end date, so each pair carries one value.
					propertyInfos[4].setName("lnStartSettlement");
					propertyInfos[4].setValue(para[2]);
					propertyInfos[5].setName("lnEndSettlement");
					propertyInfos[5].setValue(para[2]);
					propertyInfos[6].setName("ldStartdate");
					propertyInfos[6].setValue(para[3]);
					propertyInfos[7].setName("ldEnddate");
					propertyInfos[7].setValue(para[3]);
					propertyInfos[8].setName("lnIgnoreFirmnumber");
					propertyInfos[8].setValue(0);
					propertyInfos[9].setName("lnAngleselection");
					propertyInfos[9].setValue(26);
					propertyInfos[10].setName("lnDatasessionid");
					propertyInfos[10].setValue(1);
					propertyInfos[11].setName("lcBackend");
					propertyInfos[11].setValue("Oracle");
					propertyInfos[12].setName("lcDbfalias");
					propertyInfos[12].setValue("Actdbf");
					propertyInfos[13].setName("lcClientcode");
					propertyInfos[13].setValue(Constants.LD_UID);
					propertyInfos[14].setName("lcSubString");
					propertyInfos[14].setValue("");
					propertyInfos[15].setName("lnIgnoreExchange");
					propertyInfos[15].setValue(1);
					propertyInfos[16].setName("lcHavingfilter");
					propertyInfos[16].setValue("");
					propertyInfos[17].setName("lcTransactionType");
					propertyInfos[17].setValue(para[4]);
					propertyInfos[18].setName("lbIgnorebroughtfowrward");
					propertyInfos[18].setValue(true);
					propertyInfos[19].setName("lcFirmnumber");
					propertyInfos[19].setValue(Constants.ConLDFirmNum);
					propertyInfos[20].setName("lcFinancialYear");
					propertyInfos[20].setValue(Constants.ConLDFinYrs);
					propertyInfos[21].setName("lcBranchId");
					propertyInfos[21].setValue(Constants.ConBranchId);
					propertyInfos[22].setName("lcDataString");
					propertyInfos[22].setValue(Constants.LD_ConStr);
					propertyInfos[23].setName("lcMenuName");
					// Plain menu name here; the export paths send the same name with a "~xls" or
					// "~PDF" suffix.
					propertyInfos[23].setValue("LD Notional Cash Segment");


					// Returns at once: the call and the handling of its result run on the thread
					// that initiateSerViceCall starts.
					initiateSerViceCall("Netoutstandingposition",propertyInfos);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// getCurrentFocus() returns null when no view has focus, in which case there
					// is no keyboard to hide.
					View focusView = NCSReport.this.getCurrentFocus();
					if (focusView != null) {
						inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
					}
					totalText.setText("");
					searchText.setText("");
					searchText.clearFocus();
					listView.setEnabled(false);
					searchText.setEnabled(false);
					// The sums must be zero before the new parse adds each row's NPROLOSS;
					// otherwise the shown total would include the previous load.
					totalProLoss=0.00;
					lastProLoss=0.00;

				}catch(NullPointerException e){
					// A NullPointerException is tracked and clears the spinner and refresh
					// indicator after 100 ms without any message. Other exceptions do the same and
					// also show the "Internet Not Connected" toast.
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}catch(Exception e) {
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
					Toast.makeText(NCSReport.this,"Internet Not Connected",Toast.LENGTH_LONG).show();
				}
			}
		});


		// Excel export: asks for confirmation, then requests the report with the "~xls" menu
		// suffix through makePdfService. Downloading and sharing happen later, in messageHandler.
		xlsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCount reflects the adapter's rows and is 0 while no adapter is set, so the
				// export is offered only after a parse has bound a non-empty list.
				if(listView.getCount()>0){
					dialogBuilder.setMessage("Do you want to Download and Share Excel ?").setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									progressBar.setVisibility(View.VISIBLE);
									Constants.pdfOptionName="Notional Cash Segment Report";
									try{
										String[] para=Constants.RefreshPara.split("\\|", -1);

										PropertyInfo[] propertyInfos=new PropertyInfo[] {new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
										propertyInfos[0].setName("lnEntireExch");
										propertyInfos[0].setValue(0);
										propertyInfos[1].setName("lcExchangecode");
										propertyInfos[1].setValue(para[0]);
										propertyInfos[2].setName("lnEntireBookType");
										propertyInfos[2].setValue(0);
										propertyInfos[3].setName("lcBookTypeCode");
										propertyInfos[3].setValue(para[1]);
										propertyInfos[4].setName("lnStartSettlement");
										propertyInfos[4].setValue(para[2]);
										propertyInfos[5].setName("lnEndSettlement");
										propertyInfos[5].setValue(para[2]);
										propertyInfos[6].setName("ldStartdate");
										propertyInfos[6].setValue(para[3]);
										propertyInfos[7].setName("ldEnddate");
										propertyInfos[7].setValue(para[3]);
										propertyInfos[8].setName("lnIgnoreFirmnumber");
										propertyInfos[8].setValue(0);
										propertyInfos[9].setName("lnAngleselection");
										propertyInfos[9].setValue(26);
										propertyInfos[10].setName("lnDatasessionid");
										propertyInfos[10].setValue(1);
										propertyInfos[11].setName("lcBackend");
										propertyInfos[11].setValue("Oracle");
										propertyInfos[12].setName("lcDbfalias");
										propertyInfos[12].setValue("Actdbf");
										propertyInfos[13].setName("lcClientcode");
										propertyInfos[13].setValue(Constants.LD_UID);
										propertyInfos[14].setName("lcSubString");
										propertyInfos[14].setValue("");
										propertyInfos[15].setName("lnIgnoreExchange");
										propertyInfos[15].setValue(1);
										propertyInfos[16].setName("lcHavingfilter");
										propertyInfos[16].setValue("");
										propertyInfos[17].setName("lcTransactionType");
										propertyInfos[17].setValue(para[4]);
										propertyInfos[18].setName("lbIgnorebroughtfowrward");
										propertyInfos[18].setValue(true);
										propertyInfos[19].setName("lcFirmnumber");
										propertyInfos[19].setValue(Constants.ConLDFirmNum);
										propertyInfos[20].setName("lcFinancialYear");
										propertyInfos[20].setValue(Constants.ConLDFinYrs);
										propertyInfos[21].setName("lcBranchId");
										propertyInfos[21].setValue(Constants.ConBranchId);
										propertyInfos[22].setName("lcDataString");
										propertyInfos[22].setValue(Constants.LD_ConStr);
										propertyInfos[23].setName("lcMenuName");
										// The "~xls" suffix is the only parameter that differs
										// from the PDF button's request.
										propertyInfos[23].setValue("LD Notional Cash Segment~xls");

										// Runs on its own thread. The progress bar stays visible
										// until messageHandler's download callbacks or one of the
										// failure dialogs hides it.
										makePdfService("getNotionalProfitLoss",propertyInfos);

									}catch(Exception e){
										// A failure while building the parameters, such as too few
										// RefreshPara fields, just hides the progress bar.
										e.getMessage();
										progressBar.setVisibility(View.INVISIBLE);
									}
								}
							}).setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
					// The dialog is created from the shared builder on each click, so its message
					// and listeners are the ones set just above.
					AlertDialog alert = dialogBuilder.create();
					alert.setTitle("Share Report");
					alert.show();
				}
			}
		});

		// PDF export: the same flow as the Excel button, with "~PDF" as the menu suffix.
		pdfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listView.getCount()>0){
					dialogBuilder.setMessage("Do you want to Download and Share Pdf ?").setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									progressBar.setVisibility(View.VISIBLE);
									Constants.pdfOptionName="Notional Cash Segment Report";
									try{
										String[] para=Constants.RefreshPara.split("\\|", -1);

										PropertyInfo[] propertyInfos=new PropertyInfo[] {new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
												new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
										propertyInfos[0].setName("lnEntireExch");
										propertyInfos[0].setValue(0);
										propertyInfos[1].setName("lcExchangecode");
										propertyInfos[1].setValue(para[0]);
										propertyInfos[2].setName("lnEntireBookType");
										propertyInfos[2].setValue(0);
										propertyInfos[3].setName("lcBookTypeCode");
										propertyInfos[3].setValue(para[1]);
										propertyInfos[4].setName("lnStartSettlement");
										propertyInfos[4].setValue(para[2]);
										propertyInfos[5].setName("lnEndSettlement");
										propertyInfos[5].setValue(para[2]);
										propertyInfos[6].setName("ldStartdate");
										propertyInfos[6].setValue(para[3]);
										propertyInfos[7].setName("ldEnddate");
										propertyInfos[7].setValue(para[3]);
										propertyInfos[8].setName("lnIgnoreFirmnumber");
										propertyInfos[8].setValue(0);
										propertyInfos[9].setName("lnAngleselection");
										propertyInfos[9].setValue(26);
										propertyInfos[10].setName("lnDatasessionid");
										propertyInfos[10].setValue(1);
										propertyInfos[11].setName("lcBackend");
										propertyInfos[11].setValue("Oracle");
										propertyInfos[12].setName("lcDbfalias");
										propertyInfos[12].setValue("Actdbf");
										propertyInfos[13].setName("lcClientcode");
										propertyInfos[13].setValue(Constants.LD_UID);
										propertyInfos[14].setName("lcSubString");
										propertyInfos[14].setValue("");
										propertyInfos[15].setName("lnIgnoreExchange");
										propertyInfos[15].setValue(1);
										propertyInfos[16].setName("lcHavingfilter");
										propertyInfos[16].setValue("");
										propertyInfos[17].setName("lcTransactionType");
										propertyInfos[17].setValue(para[4]);
										propertyInfos[18].setName("lbIgnorebroughtfowrward");
										propertyInfos[18].setValue(true);
										propertyInfos[19].setName("lcFirmnumber");
										propertyInfos[19].setValue(Constants.ConLDFirmNum);
										propertyInfos[20].setName("lcFinancialYear");
										propertyInfos[20].setValue(Constants.ConLDFinYrs);
										propertyInfos[21].setName("lcBranchId");
										propertyInfos[21].setValue(Constants.ConBranchId);
										propertyInfos[22].setName("lcDataString");
										propertyInfos[22].setValue(Constants.LD_ConStr);
										propertyInfos[23].setName("lcMenuName");
										propertyInfos[23].setValue("LD Notional Cash Segment~PDF");

										makePdfService("getNotionalProfitLoss",propertyInfos);

									}catch(Exception e){
										e.getMessage();
										progressBar.setVisibility(View.INVISIBLE);
									}
								}
							}).setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = dialogBuilder.create();
					alert.setTitle("Share Report");
					alert.show();
				}
			}
		});

		// Acts on what==1 only. makePdfService sends it only when the response contains "99~",
		// which also passes the "99" test below.
		messageHandler = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 1){

					if(serviceResponse.contains("99")){
						// Field 1 of the "~" split is the file name, appended to
						// Constants.pdf1stUrl to form the download address. For example,
						// "99~rep.pdf" gives pdfName "rep.pdf".
						String[] strArray = serviceResponse.split("\\~");
						Constants.pdfName = strArray[1];
						Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
						String downloadUrl=Constants.pdfUrl;
						// Skipped once onBackPressed has cleared downloadActive.
						if(downloadActive) {

							// Volley delivers the raw body as a byte array to the listener below
							// on the main thread, so the listener can touch views and start the
							// share chooser directly.
							InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, downloadUrl,
									new Response.Listener<byte[]>() {
										@Override
										public void onResponse(byte[] response) {
											if (response!=null) {
												try {
													CheckForSDCard check=new CheckForSDCard();
													if (check.isSDCardPresent()) {  //--If SD card is present


														downloadDir = new File(
																Environment.getExternalStorageDirectory () + "/"+Utills.downloadDirectory);	//--Creating a downloadDir
													}
													else
														downloadDir = new File(Environment.getRootDirectory () + "/"+Utills.downloadDirectory);  //--If SD card is not present use the root directory

													// mkdir creates only the last directory level. If
													// the folder still cannot be made, the file calls
													// below throw, and the catch hides the spinner.
													if (!downloadDir.exists ()) {
														downloadDir.mkdir();
													}
													downloadFile = new File (downloadDir, Constants.pdfName);
													// Canonicalising resolves ".." and separators in the
													// server-supplied name. Unless the file's parent is
													// exactly downloadDir, an IOException is thrown; for
													// example, "../x.pdf" resolves above downloadDir and
													// is refused.
													File parentDir = downloadFile.getCanonicalFile().getParentFile();
													if (parentDir == null || !parentDir.equals(downloadDir.getCanonicalFile())) {
														throw new IOException("Invalid file name: " + Constants.pdfName);
													}

													if (!downloadFile.exists ()) {
														downloadFile.createNewFile (); //--Creating an empty file inside the directory
														//--File is created
													}
													// Opening the stream truncates any earlier file with
													// the same name. The loop copies the bytes in
													// 1024-byte chunks until read returns -1.
													FileOutputStream out = new FileOutputStream(downloadFile);

													ByteArrayInputStream is = new ByteArrayInputStream(response);
													byte[] b = new byte[1024];

													while (true) {
														int sz = is.read(b);
														if (sz == -1)
															break;
														out.write(b, 0, sz);  //--Writing the data to the file
													}

													// A second copy of the same bytes is written to the
													// app's private files under the same name.
													FileOutputStream outputStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
													outputStream.write(response);


													Uri uri = null;
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //--From API 24 a FileProvider Uri is needed, below it use the file Uri as usual
														uri = FileProvider.getUriForFile(NCSReport.this,
																Constants.appPackage + ".fileprovider",
																downloadFile);
													} else {
														uri = Uri.fromFile(downloadFile);
													}

													Intent shareIntent = new Intent(Intent.ACTION_SEND);
													// The MIME type follows the file name: a ".xls"
													// ending gives the Excel type, and anything else is
													// sent as a PDF.
													shareIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
													shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
													shareIntent.putExtra(
															Intent.EXTRA_SUBJECT,
															"Sharing File from Mobile App...");
													shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing "
															+ Constants.pdfName);
													progressBar.setVisibility(View.INVISIBLE);
													startActivity(Intent.createChooser(shareIntent,
															"Sharing Reports Generated"));

													outputStream.close(); //--After writing data, output stream must be closed
												} catch (Exception e) {
													// A failure in the storage, name-check or share
													// steps is only logged. The user sees the spinner
													// disappear and no chooser opens.
													Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
													progressBar.setVisibility(View.INVISIBLE);
													e.printStackTrace();

												}
											}
										}
									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {

											// Network failures hide the spinner and show a toast
											// asking the user to try again.
											error.printStackTrace();
											progressBar.setVisibility(View.INVISIBLE);
											Toast.makeText(NCSReport.this,
													"Network Error, Please Try Again ",
													Toast.LENGTH_SHORT).show();
										}
									}, null);
							try {
								// A new queue is made for each download and kept in requestQueue,
								// so the lifecycle methods can cancel it by TAG.
								requestQueue = Volley.newRequestQueue(getApplicationContext(),
										new HurlStack());    //--Creating a RequestQueue

								request.setTag(TAG);

								requestQueue.add(request);    //--Adding a request to request queue
							} catch (Exception e) {
								e.getMessage();
							}
							//--Long timeout for slow networks
							request.setRetryPolicy(new RetryPolicy() {
								@Override
								public int getCurrentTimeout() {
									return 500000;
								}

								@Override
								public int getCurrentRetryCount() {
									return 500000;
								}

								@Override
								public void retry(VolleyError error)
										throws VolleyError {
									throw error;
								}
							});
						}
					} else{
						// Reached only if serviceResponse lacks "99" at this point. OK just hides
						// the spinner.
						AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Report Generation Failed");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressBar.setVisibility(View.INVISIBLE);

							}
						});
						alertDialog.show();
					}
				}

			}
		};

		
		
		
		// Tints the spinner by multiplying its drawable with the given RGB colour.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);
		searchText=(EditText)findViewById(R.id.search);
		
		listView.setOnItemClickListener(this);
		
		
		reportJson = Constants.ConNCSReport;

		// Shows the user_profile popup. onPrepareOptionsMenu is called by hand to clear it,
		// inflate it again and put the user's name on the userInfo item.
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//creating a popup menu
				PopupMenu popup = new PopupMenu(NCSReport.this, view);
				//inflating menu from xml resource
				popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});
		// Filters on every edit by passing the lower-cased text, in the default locale, to the
		// adapter.
		searchText.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				try {
					String text = searchText.getText().toString()
							.toLowerCase(Locale.getDefault());
					ncsAdapter.filter(text);

				}catch(Exception e){
					e.getMessage();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				if(s.toString().equals("")){

				}
			}
		});
		
		// Binds a new adapter over the current ncsList after each parse, so the list, the search
		// filter and onItemClick all see the latest rows. It then shows totalProLoss through
		// decimalFormat and hides the spinner.
		handler=new Handler()
		{
			public void handleMessage(android.os.Message msg) 
			{
				if(msg.what==1){

					try {
						ncsAdapter = new CustAdaNCS(NCSReport.this, ncsList);

						listView.setAdapter(ncsAdapter);
						String s = decimalFormat.format(totalProLoss);
						totalText.setText(s);
						progressBar.setVisibility(View.INVISIBLE);
					}catch(Exception e){
							// A failure while binding only stops the spinner and the refresh
							// indicator.
							MyApplication.getInstance().trackException(e);
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									refreshLayout.setRefreshing(false);
								}
							}, 100);
						}
				}
			}; 
		};
		// The spinner stays on until handler or one of the no-data or error paths hides it.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				try
				{
					// Turns JSON null values into 0.00 before parsing, so the numeric fields on
					// this start-up path parse as numbers.
					reportData=Constants.ConNCSReport.replaceAll("null","0.00");
					// An empty stored report skips parsing and shows "No records Found" after one
					// second.
					if(reportData.equals("")){
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No records Found");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);

									}
								});
								alertDialog.show();
							}
						}, 1000);
					}else {
						// Parses on this background thread; jsonParsing sends what==1 to handler
						// when the rows are ready.
						jsonParsing(reportData);
					}
				}catch(Exception e){
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}
			}
		}).start();

		
		

	}

	/**
	 * Calls the export web service on a new thread after an internet check. A response containing
	 * "99~" is stored in serviceResponse and then signalled to messageHandler. Any other response
	 * shows "Report Generation Failed", and being offline shows "No Internet Connection", whose OK
	 * also re-enables the search box. Only NullPointerException is caught in this thread.
	 */
	public void makePdfService(final String serviceName,final PropertyInfo[] serviceData) {

		new Thread(new Runnable() {
			public void run() {
				try {

					boolean online = AppStatus.getInstance(NCSReport.this).isInternetAccessible();
					if (online) {

						String response = AndroidUtils.callWebService(serviceName, serviceData);

						Message msg = new Message();
						msg.obj = response;
						// Must be assigned before sendEmptyMessage, because messageHandler reads
						// this field rather than the message object.
						serviceResponse = response;
						if(response.contains("99~")){
							messageHandler.sendEmptyMessage(1);
						} else {
							// Dialogs are posted to a main-looper Handler because this code runs
							// on a worker thread.
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage("Report Generation Failed");
									alertDialog.setIcon(R.drawable.spam);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);

										}
									});
									alertDialog.show();
								}
							}, 50);
						}

					}else{
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.postDelayed(new Runnable() {
							public void run() {
								//UI code goes here
								AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No Internet Connection ");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
										searchText.setEnabled(true);
									}
								});
								alertDialog.show();
							}
						}, 50);
					}
				}catch(NullPointerException e){
					// Tracked, and the spinner and refresh indicator are cleared after 100 ms.
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}
			}
		}).start();
	}
	
		/**
		 * Parses {"GT":[...]} into NCS rows, replacing ncsList, adding each NPROLOSS to
		 * totalProLoss, and finally sending what==1 to handler. It runs on background threads, so
		 * all UI work goes through handler or main-looper posts. An empty GT array shows "No
		 * Record Found" after one second. A missing key or a non-numeric number field throws and
		 * ends the whole parse in the outer catch.
		 */
		private void jsonParsing(String data)
		{
			try {
				JSONArray jsonArray=null;
				JSONObject jsonObject;
				// US symbols keep "." as the decimal separator whatever the device locale, so
				// onItemClick can parse these strings back. The pattern has no grouping, so 1234.5
				// becomes "1234.50".
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				jsonObject=new JSONObject(data);
				jsonArray=jsonObject.getJSONArray("GT");

				if(jsonArray.length()!=0) {

					ncsList = new ArrayList<NCS>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						NCS ncsObj = new NCS();

						JSONObject obj1 = jsonArray.getJSONObject(i);
						Constants.scripName="CCOMPANYNAME";


						// On Android, getString renders a JSON null as "null", which is why that
						// text is compared. Refresh data arrives without the start-up "null"
						// replacement, so these checks handle JSON nulls on that path. An empty or
						// "null" code becomes "NA".
						if (obj1.getString("CSCRIPCODE").equals("") || obj1.getString("CSCRIPCODE").equals("null")) {
							ncsObj.setscrpCode("NA");

						} else {
							ncsObj.setscrpCode(obj1.getString("CSCRIPCODE"));
						}


						if (obj1.getString("CCOMPANYNAME").equals("") || obj1.getString("CCOMPANYNAME").equals("null")) {
							ncsObj.setCShortScript("NA");
						} else {
							ncsObj.setCShortScript(obj1.getString("CCOMPANYNAME"));
						}

						if (obj1.getString("NNETQTY").equals("") || obj1.getString("NNETQTY").equals("null")) {
							ncsObj.setNetQty("0.00");
						} else {
							ncsObj.setNetQty(obj1.getString("NNETQTY"));
						}

						// A value other than "null" must be numeric, or parseDouble throws and
						// aborts the parse. The two-decimal rounding comes from df; for example,
						// 45.678 gives "45.68".
						if (!obj1.getString("NAVERAGE").equals("null")) {
							double d=Double.parseDouble(obj1.getString("NAVERAGE"));
							if(d!=0.00){
								ncsObj.setAvg(df.format((Double.parseDouble(obj1.getString("NAVERAGE")) * 100) / 100));
							}else{
								ncsObj.setAvg(df.format(Double.parseDouble(obj1.getString("NAVERAGE"))));
							}
						} else {
							ncsObj.setAvg("0.00");
						}


						// A zero market rate and a "null" one both end up as "0.00".
						if (!obj1.getString("NMARKETRATE").equals("null")) {
							double d=Double.parseDouble(obj1.getString("NMARKETRATE"));
							if(d!=0.00) {
								ncsObj.setMktRt(df.format((Double.parseDouble(obj1.getString("NMARKETRATE"))*100)/100));
							} else {
								ncsObj.setMktRt("0.00");
							}
						} else {
							ncsObj.setMktRt("0.00");
						}

						// Negative and non-negative values are handled the same way here: each is
						// added to totalProLoss and stored formatted, while a "null" adds nothing.
						// Colouring by sign happens in onItemClick.
						if (!obj1.getString("NPROLOSS").equals("null")) {
							if((Double.parseDouble(obj1.getString("NPROLOSS"))<0.00)){
								Double rowProLoss=Double.parseDouble(obj1.getString("NPROLOSS"));
								lastProLoss= (Double.parseDouble(obj1.getString("NPROLOSS")));
								totalProLoss = totalProLoss +lastProLoss;
								ncsObj.setProLoss(df.format(rowProLoss));

							}
							else{
								Double rowProLoss=Double.parseDouble(obj1.getString("NPROLOSS"));
								lastProLoss= (Double.parseDouble(obj1.getString("NPROLOSS")));
								totalProLoss = totalProLoss +lastProLoss;
								ncsObj.setProLoss(df.format(rowProLoss));

							}


						} else {
							ncsObj.setProLoss("0.00");
						}

						// Quantities and averages are kept exactly as received; the value fields
						// go through df.
						if (!obj1.getString("NPURCHQTY").equals("null")) {
							ncsObj.setPurQty(obj1.getString("NPURCHQTY"));
						} else {
							ncsObj.setPurQty("0.00");
						}

						if (!obj1.getString("NPAVERAGE").equals("null")) {
							ncsObj.setPurAvg(obj1.getString("NPAVERAGE"));
						} else {
							ncsObj.setPurAvg("0.00");
						}

						if (!obj1.getString("NPURCHVALUE").equals("null")) {
							ncsObj.setPurVal(df.format(Double.parseDouble(obj1.getString("NPURCHVALUE"))));
						} else {
							ncsObj.setPurVal("0.00");
						}


						if (!obj1.getString("NSALESQTY").equals("null")) {
							ncsObj.setSaleQty(obj1.getString("NSALESQTY"));
						} else {
							ncsObj.setSaleQty("0.00");
						}

						if (!obj1.getString("NSAVERAGE").equals("null")) {
							ncsObj.setSaleAvg(obj1.getString("NSAVERAGE"));
						} else {
							ncsObj.setSaleAvg("0.00");
						}

						if (!obj1.getString("NSALESVALUE").equals("null")) {
							ncsObj.setSaleVal(df.format(Double.parseDouble(obj1.getString("NSALESVALUE"))));
						} else {
							ncsObj.setSaleVal("0.00");
						}


						// The "null" test comes first, so a "null" net value shows as 0.00.
						if(obj1.getString("NNETVALUE").equals("null") || Double.parseDouble(obj1.getString("NNETVALUE"))==0.00){
							ncsObj.setNetVal("0.00");
						}else{
							ncsObj.setNetVal(df.format(Double.parseDouble(obj1.getString("NNETVALUE"))));
						}

						// Stored unformatted; onItemClick formats it with decimalFormat when it is
						// shown.
						if (!obj1.getString("NMARKVALUE").equals("null")) {
							ncsObj.setMktVal(obj1.getString("NMARKVALUE"));
						} else {
							ncsObj.setMktVal("0.00");
						}


						if (!obj1.getString("N52WEEKLOW").equals("null")) {
							ncsObj.set52WL(obj1.getString("N52WEEKLOW"));
						} else {
							ncsObj.set52WL("0.00");
						}

						if (!obj1.getString("N52WEEKHIGH").equals("null")) {
							ncsObj.set52WH(obj1.getString("N52WEEKHIGH"));
						} else {
							ncsObj.set52WH("0.00");
						}
						
						ncsList.add(ncsObj);
					}
					// Sent only after every row has parsed. If a row throws, the catch runs
					// instead and the list keeps its previous adapter.
					handler.sendEmptyMessage(1);
				}
				else
				{

					// Empty GT: a dialog appears after one second, and its OK clears the spinner
					// and the refresh indicator.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							//UI code goes here
							try {
								AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No Record Found");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);

									}
								});
								alertDialog.show();
							}catch(Exception e){
								MyApplication.getInstance().trackException(e);
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								}, 100);
							}
						}
					}, 1000);

				}
			}catch(Exception e){
				// Any JSON or number error in the parse lands here: it is tracked, the indicators
				// are cleared, and no message is shown.
				MyApplication.getInstance().trackException(e);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						refreshLayout.setRefreshing(false);
					}
				}, 100);
			}
		}

	/**
	 * Also called by hand from the profile popup. It clears the menu, inflates user_profile and
	 * titles the userInfo item with the user's name. As the activity override, it also replaces
	 * the menu_main items of the options menu with user_profile whenever that menu is prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//Setting the title of the user info item to the welcome text
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem mi = menu.findItem(R.id.userInfo);
		mi.setTitle("Welcome "+Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Called from showPopup. It inflates menu_main again and shows the logout item only when
	 * IsSingleLogin is exactly "YES".
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		//Logout is shown only for single login
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem menuItem1 =menu.findItem(R.id.logout);

		if(Constants.IsSingleLogin.equals("YES")){
			menuItem1.setVisible(true);
		}else{
			menuItem1.setVisible(false);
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
	 * Pops up menu_main with three actions. refrr runs the same Netoutstandingposition refresh as
	 * the swipe gesture, after its own internet check. menuss goes back to LDMenus. logout asks
	 * for confirmation, then clears the MyPASSWORD preferences and opens the login screen as a new
	 * task.
	 */
	public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
            	 if(item.getItemId()==R.id.refrr){
                     // initiateSerViceCall checks connectivity again on its worker thread before
                     // calling the service.
                     if(AppStatus.getInstance(NCSReport.this).isInternetAccessible()){
                    	try{
                     // The same RefreshPara fields and 24 parameters as the swipe refresh, so too
                     // few fields throws at para[4] and reaches the generic catch.
                     String[] para=Constants.RefreshPara.split("\\|", -1);

      			    PropertyInfo[] propertyInfos=new PropertyInfo[] {new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
      			    		new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
      			    		new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
      			    		new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
      			    		new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
      			    		new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
      			     propertyInfos[0].setName("lnEntireExch");
      			     propertyInfos[0].setValue(0);
      			     propertyInfos[1].setName("lcExchangecode");
      			     propertyInfos[1].setValue(para[0]);
      			     propertyInfos[2].setName("lnEntireBookType");
      			     propertyInfos[2].setValue(0);
      			     propertyInfos[3].setName("lcBookTypeCode");
      			     propertyInfos[3].setValue(para[1]);
      			     propertyInfos[4].setName("lnStartSettlement");
      			     propertyInfos[4].setValue(para[2]);
      			     propertyInfos[5].setName("lnEndSettlement");
      			     propertyInfos[5].setValue(para[2]);
      			     propertyInfos[6].setName("ldStartdate");
      			     propertyInfos[6].setValue(para[3]);
      			     propertyInfos[7].setName("ldEnddate");
      			     propertyInfos[7].setValue(para[3]);
      			     propertyInfos[8].setName("lnIgnoreFirmnumber");
      			     propertyInfos[8].setValue(0);
      			     propertyInfos[9].setName("lnAngleselection");
      			     propertyInfos[9].setValue(26);
      			     propertyInfos[10].setName("lnDatasessionid");
      			     propertyInfos[10].setValue(1);
      			     propertyInfos[11].setName("lcBackend");
      			     propertyInfos[11].setValue("Oracle");
      			     propertyInfos[12].setName("lcDbfalias");
      			     propertyInfos[12].setValue("Actdbf");
      			     propertyInfos[13].setName("lcClientcode");
      			     propertyInfos[13].setValue(Constants.LD_UID);
      			     propertyInfos[14].setName("lcSubString");
      			     propertyInfos[14].setValue("");
      			     propertyInfos[15].setName("lnIgnoreExchange");
      			     propertyInfos[15].setValue(1);
      			     propertyInfos[16].setName("lcHavingfilter");
      			     propertyInfos[16].setValue("");
      			     propertyInfos[17].setName("lcTransactionType");
      			     propertyInfos[17].setValue(para[4]);
      			     propertyInfos[18].setName("lbIgnorebroughtfowrward");
      			     propertyInfos[18].setValue(true);
      			     propertyInfos[19].setName("lcFirmnumber");
      			     propertyInfos[19].setValue(Constants.ConLDFirmNum);
    			     propertyInfos[20].setName("lcFinancialYear");					  
    			     propertyInfos[20].setValue(Constants.ConLDFinYrs);
    			     propertyInfos[21].setName("lcBranchId");					  
					 propertyInfos[21].setValue(Constants.ConBranchId);
					 propertyInfos[22].setName("lcDataString");
					 propertyInfos[22].setValue(Constants.LD_ConStr);
					 propertyInfos[23].setName("lcMenuName");
					 propertyInfos[23].setValue("LD Notional Cash Segment");

      		
             	
      		           initiateSerViceCall("Netoutstandingposition",propertyInfos);
    			        // Unlike the swipe path, this one shows the progress bar.
    			        progressBar.setVisibility(View.VISIBLE);
    			        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    					View focusView = NCSReport.this.getCurrentFocus();
    					if (focusView != null) {
    						inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    					}
    					totalText.setText("");
    					searchText.setText("");
    					searchText.clearFocus();
    					listView.setEnabled(false);
    					searchText.setEnabled(false);
    					totalProLoss=0.00;
    					lastProLoss=0.00;

                    	  
                    	  // true marks the click as handled; every other branch falls through to
                    	  // return false.
                    	  return true;
                    	 }catch(NullPointerException e){
                    		 	MyApplication.getInstance().trackException(e);
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								}, 100);
                    		 return false;
							}catch(Exception e) {
							MyApplication.getInstance().trackException(e);
							Handler handler = new Handler(Looper.getMainLooper());
							handler.postDelayed(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									refreshLayout.setRefreshing(false);
								}
							}, 100);
							Toast.makeText(NCSReport.this,"Internet Not Connected",Toast.LENGTH_LONG).show();
							 return false;
						}
                 }else{
                 	Toast.makeText(NCSReport.this, "Internet Not Connected",Toast.LENGTH_LONG).show();
                 }
             }

            else if(item.getItemId()==R.id.menuss) {
					// CLEAR_TOP returns to an existing LDMenus instance in the task and finishes
					// the activities above it, this one included.
					Intent ed1 = new Intent(NCSReport.this,LDMenus.class);
					ed1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ed1);

            }

            else if(item.getItemId()==R.id.logout)

            {

				AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
				alertDialog.setTitle("Alert");
				alertDialog.setCancelable(false);
				alertDialog.setMessage("Are you sure you want to logout ?");

				// setButton fills the positive slot and setButton2 the negative one, so NO sits in
				// the positive position and only dismisses the dialog.
				alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


					}
				});

				alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// commit writes synchronously, so the preferences are already empty when
						// the login screen starts.
						getSharedPreferences(MyPASSWORD, MODE_PRIVATE).edit().clear().commit();

						Constants.UserName="Welcome Guest";
						Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";

						Toast.makeText(NCSReport.this, "Logout successfully",
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(NCSReport.this, New_LD_Login_Screen.class);
						// NEW_TASK together with CLEAR_TASK empties the task, so back cannot
						// return to this report after logout.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);

					}
				});
				alertDialog.show();

            }

            	
                return false;
            }
        });

        // Inflated here and again in onPrepareOptionsMenu2, which clears the menu first, so items
        // are not doubled.
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }
	/**
	 * Runs the refresh call on a new thread after an internet check and passes the raw response to
	 * fileHandler on that same thread. When offline, a dialog's OK re-enables the list and search
	 * box that the callers disabled.
	 */
	private void initiateSerViceCall(final String serviceName,final PropertyInfo[] serviceData) {
			
			new Thread(new Runnable() {
			public void run() {
				
				try{
					boolean online = AppStatus.getInstance(NCSReport.this).isInternetAccessible();
					if (online) {
						// Blocks this worker thread until AndroidUtils returns the response text.
						String  response =AndroidUtils.callWebService(serviceName,serviceData);
						
						Message msg = new Message();
						msg.obj = response;
						fileHandler(response);					
										
					}else{
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.postDelayed(new Runnable() {
							public void run() {
								//UI code goes here
								AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No Internet Connection");
								alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
										listView.setEnabled(true);
										searchText.setEnabled(true);
									}
								});
								alertDialog.show();
							}
						}, 50);
		            	 // Ends the thread; the list and search stay disabled until OK is pressed.
		            	 return;
							   }
						}catch(NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}catch (Exception e){
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);

				}
			}
			
			
			// Four known failure texts show "Could not connect to Server" after one second. Any
			// other response is split on "~", and field 3 is parsed on yet another thread. In both
			// cases, a runnable posted after 50 ms hides the progress bar and re-enables the list
			// and search.
			private void fileHandler(String data) {
				try {
					// The first three are exact matches after trimming and the last is a substring
					// test; an all-whitespace response also counts as a failure.
					if (data.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")||data.trim().equals("")||data.trim().equals("java.net.SocketTimeoutException")||data.trim().contains("No address associated with hostname")) {
						Handler mHandler = new Handler(Looper.getMainLooper());
						mHandler.postDelayed(new Runnable() {
							public void run() {
								//UI code goes here
								AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setMessage("Could not connect to Server please try later");
								alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										
									}
								});
								alertDialog.show();
							}
						},1000);
						
					} else {
						// The limit of -1 keeps empty fields, so "a~b~c~" gives four fields with
						// an empty field 3 and takes the "Something went Wrong" path. A response
						// with fewer than four fields throws inside the thread below, where it is
						// caught.
						String[] strArray = data.split("\\~",-1);
						new Thread(new Runnable() {
						public void run() {	
							try {
								// res is an activity field, so it keeps the JSON of the latest
								// refresh.
								res=strArray[3];
								
								if(res.equals("")){
									Handler mHandler = new Handler(Looper.getMainLooper());
									mHandler.postDelayed(new Runnable() {
										public void run() {
											//UI code goes here
											try {
												AlertDialog alertDialog = new AlertDialog.Builder(NCSReport.this).create();
												alertDialog.setTitle("Alert");
												alertDialog.setCancelable(false);
												alertDialog.setMessage("Something went Wrong Please Try Later");
												alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {

														progressBar.setVisibility(View.INVISIBLE);
														refreshLayout.setRefreshing(false);
														listView.setEnabled(true);
														searchText.setEnabled(true);
													}
												});
												alertDialog.show();
											}catch (Exception e){
												MyApplication.getInstance().trackException(e);
												Handler handler = new Handler(Looper.getMainLooper());
												handler.postDelayed(new Runnable() {
													public void run() {
														progressBar.setVisibility(View.INVISIBLE);
														refreshLayout.setRefreshing(false);
													}
												}, 100);
											}
										}
									},50);
									
								} else{
									// The "Data Refreshed" toast (0 is Toast.LENGTH_SHORT) is
									// posted before parsing starts, so it appears even if
									// jsonParsing then fails.
									Handler la = new Handler(Looper.getMainLooper());
									la.postDelayed(new Runnable() {
										public void run() {
											//UI code goes here
											Toast.makeText(NCSReport.this,
													"Data Refreshed",
													0).show();
											refreshLayout.setRefreshing(false);
											listView.setEnabled(true);
											searchText.setEnabled(true);
										}
									}, 50);
									// Parsed on this thread; handler then rebinds the list and
									// shows the new total, which the caller reset to zero.
									jsonParsing(res);
								}
							}catch(NullPointerException e){
								MyApplication.getInstance().trackException(e);
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								}, 100);
							}catch(Exception e){
								MyApplication.getInstance().trackException(e);
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								}, 100);
							}
						}
						}).start();
						}
					// Posted whichever branch ran above, without waiting for the parse thread. The
					// list and search may therefore be enabled before handler rebinds the new
					// rows.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
							listView.setEnabled(true);
							searchText.setEnabled(true);
						}
					}, 50);
				}catch(NullPointerException e){
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}catch(Exception e) {
					MyApplication.getInstance().trackException(e);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
					// Failures other than null pointers also show the exception text in a popup.
					AndroidUtils.showPopup(NCSReport.this, e.toString());
				}
			}
				
		}).start();
			
			}
	
	
	
	

	/**
	 * Opens a detail dialog for the tapped row. It hides four layout sections and four text views
	 * of the shared popup layout, closes the keyboard, marks the row selected in the adapter, and
	 * fills the labels from the NCS object. Any exception, such as a stored value that does not
	 * parse, just means no dialog opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		
             try {
			Dialog dialog = new Dialog(NCSReport.this,R.style.Theme_Dialog);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.popup_gcnosreport_detailview);



			TextView textPurQty = (TextView) dialog.findViewById(R.id.txtGCPurQty);
			TextView textAvg = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
			TextView textPurVal = (TextView) dialog.findViewById(R.id.txtGCPurVal);
			TextView textNetVal = (TextView) dialog.findViewById(R.id.txtGCNetVal);
			TextView textSaleQty = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
			TextView textSaleAvg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
			TextView textSaleVal = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
			TextView textMktVal = (TextView) dialog.findViewById(R.id.txtGCMktVal);
			TextView textWl = (TextView) dialog.findViewById(R.id.txtGCWL);
			TextView textWh = (TextView) dialog.findViewById(R.id.txtGCWH);
			TextView textNar = (TextView) dialog.findViewById(R.id.txtnar);
			// The dialog's own total, if its layout has one; totalText stays the screen's.
			TextView dialogTotalText=(TextView)dialog.findViewById(R.id.txtgrm);





			TextView lblScrCd=(TextView)dialog.findViewById(R.id.lblGCScrCd);
			TextView lblNetQty = (TextView) dialog.findViewById(R.id.lblGCNetQty);
			TextView lblAvg = (TextView) dialog.findViewById(R.id.lblGCAvg);
			TextView lblMarketRate = (TextView) dialog.findViewById(R.id.lblGCMktRt);
			TextView lblPLoss = (TextView) dialog.findViewById(R.id.lblGCPLSS);

			TextView Detail = (TextView) dialog.findViewById(R.id.GCDetail);





			LinearLayout lay1 = (LinearLayout) dialog.findViewById(R.id.layDetailExchDate);
			LinearLayout lay2 = (LinearLayout) dialog.findViewById(R.id.layDetailBookSettle);
			LinearLayout lay3 = (LinearLayout) dialog.findViewById(R.id.layDetailContentRowNDSMarket);
			LinearLayout lay4 = (LinearLayout) dialog.findViewById(R.id.layDetailNoofClients);

			TextView txtnoTrades = (TextView)dialog.findViewById(R.id.txtnoTrades);
			TextView txttodayPrLoss = (TextView)dialog.findViewById(R.id.txttodayPrLoss);
			TextView txttradeToday = (TextView)dialog.findViewById(R.id.txttradeToday);
			TextView txtlstupdateDt = (TextView)dialog.findViewById(R.id.txtlstupdateDt);


			// Any of these ids missing from popup_gcnosreport_detailview would throw here and stop
			// the dialog from opening.
			lay1.setVisibility(View.GONE);
			lay2.setVisibility(View.GONE);
			lay3.setVisibility(View.GONE);
			lay4.setVisibility(View.GONE);

			txtnoTrades.setVisibility(View.GONE);
			txttodayPrLoss.setVisibility(View.GONE);
			txttradeToday.setVisibility(View.GONE);
			txtlstupdateDt.setVisibility(View.GONE);

			// Closes the keyboard the search box may have opened before the dialog appears.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(listView.getWindowToken(), 0);
			searchText.clearFocus();

			// position indexes the adapter's rows, which a refresh parsing into a new ncsList
			// leaves alone until its adapter is set.
			NCS obj = (NCS) ncsAdapter.getItem(position);
			ncsAdapter.setSelectedIndex(position);

			lblScrCd.setText(obj.getscrpCode());
			lblNetQty.setText(obj.getNetQty());
			lblAvg.setText(obj.getAvg());
			lblMarketRate.setText(obj.getMktRt());

			// A negative profit or loss gets the red background and zero or above gets green; for
			// example, "-12.50" is red and "0.00" is green. The last branch is reached only for
			// NaN, which fails both comparisons.
			if((Double.parseDouble(obj.getProLoss())<0.00)){
				lblPLoss.setText(obj.getProLoss());
				lblPLoss.setBackgroundResource(R.drawable.red);
				lblPLoss.setPadding(5, 5, 5, 5);
				lblPLoss.setCompoundDrawablePadding(10);

			}else if(Double.parseDouble(obj.getProLoss())>=0.00) {
				lblPLoss.setText(obj.getProLoss());
				lblPLoss.setBackgroundResource(R.drawable.green);
				lblPLoss.setPadding(5, 5, 5, 5);
				lblPLoss.setCompoundDrawablePadding(10);
			}else{
				lblPLoss.setText(obj.getProLoss());
				lblPLoss.setBackgroundResource(R.drawable.green);
				lblPLoss.setPadding(5, 5, 5, 5);
				lblPLoss.setCompoundDrawablePadding(10);


			}
			
			Detail.setText(obj.getCShortScript());
			textPurQty.setText(" : " + obj.getPurQty());
			// Averages and values are parsed back from their stored strings and reformatted with
			// decimalFormat, so "1234.5" shows as " : 1234.50" (with a comma in comma-decimal
			// locales). Quantities and 52-week figures are shown as stored.
			textAvg.setText(" : " + decimalFormat.format (Double.parseDouble(obj.getPurAvg())));
			textPurVal.setText(" : " + decimalFormat.format(Double.parseDouble(obj.getPurVal())));
			textNetVal.setText(" : " + decimalFormat.format(Double.parseDouble(obj.getNetVal())));
			textSaleQty.setText(" : " + obj.getSaleQty());
			textSaleAvg.setText(" : " + decimalFormat.format(Double.parseDouble(obj.getSaleAvg())));
			textSaleVal.setText(" : " + decimalFormat.format(Double.parseDouble(obj.getSaleVal())));
			textMktVal.setText(" : " + decimalFormat.format(Double.parseDouble(obj.getMktVal())));
			textWl.setText(" : " + obj.get52WL());
			textWh.setText(" : " + obj.get52WH());
			textNar.setText(obj.getCShortScript());
			dialog.show();
			
			
    	 }catch(Exception e){
    		e.getMessage();
    	}
		
	}


	
	/**
	 * Clears downloadActive so a pending export message no longer starts a download, then cancels
	 * any queued download by TAG before leaving.
	 */
	@Override
	public void onBackPressed() {
		downloadActive = false;
		if(requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}

		super.onBackPressed();
	}

	/**
	 * Also cancels the download whenever the activity stops; Volley delivers a cancelled request
	 * to neither listener.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
	}

	 @Override
	 public void onDestroy(){
	        super.onDestroy();
	        finish();
	    }
}
