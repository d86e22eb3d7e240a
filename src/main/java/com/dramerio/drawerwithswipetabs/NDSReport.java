package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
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
import com.dramerio.Common.CheckForSDCard;
import com.dramerio.Common.Constants;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaNDS;
import com.dramerio.CustAdapter.NDS;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Activity that owns the report screen; it also listens for row taps itself, so onItemClick below
 * opens the detail dialog for the tapped row.
 */
public class NDSReport extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Name of the SharedPreferences file that the logout confirmation clears with commit().
	 */
	public static final String MyPASSWORD = "MyPass";
	/**
	 * Copy of Constants.ConNDSReport with every occurrence of the text null replaced by 0.00; only
	 * the start-up load parses it.
	 */
	String reportData;
	ImageView pdfButton, excelButton,userProfileButton,infoButton;
	/**
	 * Fourth "~"-separated field of the latest refresh reply; it is the JSON handed to
	 * jsonParsing, written and read on background threads.
	 */
	public String res;

	ListView listView;
	ProgressBar progressBar;

	/**
	 * Created in onCreate with the no-argument constructor, so it runs on the main looper;
	 * jsonParsing sends it message 1 once ndsList is complete.
	 */
	public Handler handler;
	/**
	 * Main-looper handler that receives message 1 from makePdfService when a share request
	 * succeeds and then downloads and shares the named file.
	 */
	Handler shareHandler;
	/**
	 * Formats with the device's default locale symbols, so 1234.5 becomes 1234.50 with a dot or
	 * 1234,50 with a comma depending on the locale; jsonParsing uses its own US-symbol format
	 * instead.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * Drops trailing zeros: 52.50 shows as 52.5 and 52.00 as 52; used only for the 52-week high
	 * and low in the detail dialog.
	 */
	DecimalFormat shortFormat = new DecimalFormat("0.##");

	/**
	 * One builder shared by the PDF and Excel buttons; each click overwrites its message and
	 * buttons before create(), so the two dialogs never mix settings.
	 */
	AlertDialog.Builder alertBuilder;

	/**
	 * Rebuilt as a new list on every parse; the current adapter keeps the previous list until
	 * handler builds a new adapter around this one.
	 */
	List<NDS> ndsList;
	CustAdaNDS adapter;

	TextView summaryText, grandTotalText;
	EditText searchBox;

	SwipeRefreshLayout swipeLayout;
	int pageIndex = 0;
	/**
	 * Running sum of every nonzero NPROLOSS parsed; it starts at 0 for the first load and each
	 * refresh path sets it back to 0 before calling the service, otherwise a second parse would
	 * add onto the first.
	 */
	Double totalAmount = 0.0;
	Double totalProfitLoss = 0.0;
	/**
	 * Holds the raw parsed NPROLOSS of the last nonzero row added to totalProfitLoss.
	 */
	Double lastProfitLoss = 0.0;

	public String reportJson;
	/**
	 * Raw reply of the latest share request, written by makePdfService on its worker thread and
	 * read by shareHandler after the message arrives.
	 */
	String responseData = "";
	/**
	 * Set to "NDS" here and not reassigned in this class, so the detail dialog always shows its
	 * NDS rows.
	 */
	String reportType = "NDS";
	/**
	 * Directory and file of the latest downloaded share file; pdfFile is also the file passed to
	 * FileProvider or Uri.fromFile.
	 */
	File downloadDir = null, pdfFile = null;
	/**
	 * A new queue is created for each download; back and stop cancel any request in it carrying
	 * TAG.
	 */
	RequestQueue requestQueue;
	/**
	 * Cleared by onBackPressed and not set again in this class, so a share reply arriving after
	 * back starts no download.
	 */
	boolean downloadActive = true;
	/**
	 * Tag put on each download request so cancelAll(TAG) can find it.
	 */
	public static final String TAG = "Download PDF";


	/**
	 * Wires every view and listener, creates both handlers, then starts the background parse of
	 * the preloaded report; the handlers must exist before that thread starts because jsonParsing
	 * signals handler when done.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_nds_main);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		listView = (ListView) findViewById(R.id.lstNdsList);
		pdfButton = (ImageView) findViewById(R.id.downloadPdf);
		excelButton = (ImageView) findViewById(R.id.downloadXls);
		alertBuilder = new AlertDialog.Builder(this);
		grandTotalText = (TextView) findViewById(R.id.txtgrm);
		summaryText = (TextView) findViewById(R.id.txtSummary);
		searchBox = (EditText) findViewById(R.id.search);
		userProfileButton = (ImageView) findViewById(R.id.userPro);

		progressBar = (ProgressBar) findViewById(R.id.pbNDSR);
		// Tints the indeterminate spinner by multiplying its drawable with the given RGB colour.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,
				255, 225), PorterDuff.Mode.MULTIPLY);

		infoButton = (ImageView) findViewById(R.id.imginfo);
				// Opens the shared help dialog with the screen title and the help_nds string
				// resource.
				infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LDMenus.ViewDialog viewdia = new LDMenus.ViewDialog();
				viewdia.showDialogCommon(NDSReport.this,"Notional Derivative Segment",getResources().getString(R.string.help_nds));
			}
		});

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		swipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Rebuilds the report request from the stored parameters and sends it; the reply is
		// handled on background threads, and the list and search box stay disabled until
		// fileHandler enables them again.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					String EntExch;
					String exhValue;
					String entirBookType;
					String tranTypes;
					String refreshPara = Constants.RefreshPara;
					// The -1 limit keeps trailing empty fields, so "A|B|C|D|" still yields five
					// fields with the fifth empty; fewer than five fields throws
					// ArrayIndexOutOfBoundsException, which the general catch below turns into the
					// "Internet Not Connected" toast.
					String[] reterivalVariable = refreshPara.split("\\|", -1);
					String EXCHANGECODE = reterivalVariable[0];
					String lcBookTypeCode = reterivalVariable[1];
					String lnStartSettlement = reterivalVariable[2];
					String DDATE = reterivalVariable[3];
					String lcTransactionType = reterivalVariable[4];

					String METHODFOR = "Netoutstandingposition";
					// Twenty-four empty properties, each given a name and value below; the same 24
					// names and values are built by the PDF, Excel and popup-menu paths, which
					// differ only in the last value.
					PropertyInfo[] propertyArr = new PropertyInfo[] {
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo() };

					EntExch = "lnEntireExch";
					int EntExch1 = 0;
					exhValue = "lcExchangecode";

					entirBookType = "lnEntireBookType";
					int entirBookType1 = 0;
					String bookTypeParam = "lcBookTypeCode";

					String startSettlementParam = "lnStartSettlement";
					String startSettlement = lnStartSettlement;

					String endSettlementParam = "lnEndSettlement";
					// The end settlement and, below, the end date are copies of the start values,
					// so the request covers a single settlement and a single day.
					String endSettlement = lnStartSettlement;

					String startDateParam = "ldStartdate";
					String startDate = DDATE;

					String endDateParam = "ldEnddate";
					String endDate = DDATE;

					String ignoreFirmNumberParam = "lnIgnoreFirmnumber";
					int ignoreFirmNumber = 0;

					String angleSelectionParam = "lnAngleselection";
					int angleSelection = 12;

					String dataSessionIdParam = "lnDatasessionid";
					int dataSessionId = 1;

					String backendParam = "lcBackend";
					String backend = "Oracle";

					String dbfAliasParam = "lcDbfalias";
					String dbfAlias= "Actdbf";
					String lcClientCode = "lcClientcode";
					String strClientCode  = Constants.LD_UID;

					String subStringParam = "lcSubString";
					String subString= "";

					String ignoreExchangeParam = "lnIgnoreExchange";
					int ignoreExchange = 1;

					String havingFilterParam = "lcHavingfilter";
					String havingFilter = "";

					String tranType = "lcTransactionType";
					tranTypes = lcTransactionType;

					String ignoreBroughtForwardParam = "lbIgnorebroughtfowrward";
					boolean ignoreBroughtForward = false;

					String lcFirmnumber = "lcFirmnumber";

					String lcFinancialYear = "lcFinancialYear";

					String lcBranchId = "lcBranchId";

					String lcDataString = "lcDataString";
					String lcMenu = "lcMenuName";


					// The slots are filled in index order 0 to 23; the first eight carry the
					// exchange, book type, settlement range and date range taken from RefreshPara,
					// the rest fixed values and values from Constants.
					propertyArr[0].setName(EntExch);
					propertyArr[0].setValue(EntExch1);
					propertyArr[1].setName(exhValue);
					propertyArr[1].setValue(EXCHANGECODE);
					propertyArr[2].setName(entirBookType);
					propertyArr[2].setValue(entirBookType1);
					propertyArr[3].setName(bookTypeParam);
					propertyArr[3].setValue(lcBookTypeCode);


					propertyArr[4].setName(startSettlementParam);
					propertyArr[4].setValue(startSettlement);
					propertyArr[5].setName(endSettlementParam);
					propertyArr[5].setValue(endSettlement);

					propertyArr[6].setName(startDateParam);
					propertyArr[6].setValue(startDate);
					propertyArr[7].setName(endDateParam);
					propertyArr[7].setValue(endDate);

					propertyArr[8].setName(ignoreFirmNumberParam);
					propertyArr[8].setValue(ignoreFirmNumber);
					propertyArr[9].setName(angleSelectionParam);
					propertyArr[9].setValue(angleSelection);
					propertyArr[10].setName(dataSessionIdParam);
					propertyArr[10].setValue(dataSessionId);
					propertyArr[11].setName(backendParam);
					propertyArr[11].setValue(backend);
					propertyArr[12].setName(dbfAliasParam);
					propertyArr[12].setValue(dbfAlias);
					propertyArr[13].setName(lcClientCode);
					propertyArr[13].setValue(strClientCode);
					propertyArr[14].setName(subStringParam);
					propertyArr[14].setValue(subString);
					propertyArr[15].setName(ignoreExchangeParam);
					propertyArr[15].setValue(ignoreExchange);
					propertyArr[16].setName(havingFilterParam);
					propertyArr[16].setValue(havingFilter);
					propertyArr[17].setName(tranType);
					propertyArr[17].setValue(tranTypes);
					propertyArr[18].setName(ignoreBroughtForwardParam);
					propertyArr[18].setValue(ignoreBroughtForward);
					propertyArr[19].setName(lcFirmnumber);
					propertyArr[19].setValue(Constants.ConLDFirmNum);
					propertyArr[20].setName(lcFinancialYear);
					propertyArr[20].setValue(Constants.ConLDFinYrs);
					propertyArr[21].setName(lcBranchId);
					propertyArr[21].setValue(Constants.ConBranchId);
					propertyArr[22].setName(lcDataString);
					propertyArr[22].setValue(Constants.LD_ConStr);
					propertyArr[23].setName(lcMenu);
					// This menu value has no suffix; the share requests use the same text followed
					// by "~PDF" or "~xls".
					propertyArr[23].setValue("LD Notional Derivative Segment");

					// Reset before the call because jsonParsing only adds to these totals; without
					// it the grand total would grow on every refresh.
					totalProfitLoss = 0.0;
					lastProfitLoss = 0.0;

					// Returns at once after starting a worker thread, so the field clearing below
					// happens before any reply arrives.
					initiateSerViceCall(METHODFOR,
							propertyArr);
					
					InputMethodManager inputMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() returns null when no view has focus, in which case there
					// is no keyboard to hide.
					View focusView = getCurrentFocus();
					if (focusView != null) {
						inputMm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
					}
					// Clears the grand total, summary and search text; clearing the search box
					// also fires the text watcher, which filters the current adapter with an empty
					// string.
					grandTotalText.setText("");
					searchBox.setText("");
					summaryText.setText("");
					searchBox.clearFocus();
					// Disabled while the request runs; only fileHandler's dialog buttons and its
					// success path enable the list and search box again.
					listView.setEnabled(false);
					searchBox.setEnabled(false);
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);

				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);
					Toast.makeText(NDSReport.this, "Internet Not Connected",
							Toast.LENGTH_LONG).show();
				}
			}

		});

		pdfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("ShowToast")
			public void onClick(View v) {
				// Ignores the tap while the list is empty, such as before the first parse has set
				// an adapter.
				if (listView.getCount() > 0) {
					AlertDialog.Builder builder = alertBuilder;
					builder.setMessage("Do you want to Download and Share Pdf ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											progressBar
													.setVisibility(View.VISIBLE);
											// Global value read outside this class; set before the
											// request is sent.
											Constants.pdfOptionName = "Notional Derivative Segment Report";

											// Builds the same parameters as a refresh, but sends
											// them to getNotionalProfitLoss through makePdfService
											// instead of initiateSerViceCall.
											try {
												String EntExch;
												String exhValue;
												String entirBookType;
												String tranTypes;
												String refreshPara = Constants.RefreshPara;
												String[] reterivalVariable = refreshPara.split("\\|", -1);
												String EXCHANGECODE = reterivalVariable[0];
												String lcBookTypeCode = reterivalVariable[1];
												String lnStartSettlement = reterivalVariable[2];
												String DDATE = reterivalVariable[3];
												String lcTransactionType = reterivalVariable[4];

												PropertyInfo[] propertyArr = new PropertyInfo[] {
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo() };

												EntExch = "lnEntireExch";
												int EntExch1 = 0;
												exhValue = "lcExchangecode";

												entirBookType = "lnEntireBookType";
												int entirBookType1 = 0;
												String bookTypeParam = "lcBookTypeCode";

												String startSettlementParam = "lnStartSettlement";
												String startSettlement = lnStartSettlement;

												String endSettlementParam = "lnEndSettlement";
												String endSettlement = lnStartSettlement;

												String startDateParam = "ldStartdate";
												String startDate = DDATE;

												String endDateParam = "ldEnddate";
												String endDate = DDATE;

												String ignoreFirmNumberParam = "lnIgnoreFirmnumber";
												int ignoreFirmNumber = 0;

												String angleSelectionParam = "lnAngleselection";
												int angleSelection = 12;

												String dataSessionIdParam = "lnDatasessionid";
												int dataSessionId = 1;

												String backendParam = "lcBackend";
												String backend = "Oracle";

												String dbfAliasParam = "lcDbfalias";
												String dbfAlias= "Actdbf";
												String lcClientCode = "lcClientcode";
												String strClientCode  = Constants.LD_UID;

												String subStringParam = "lcSubString";
												String subString= "";

												String ignoreExchangeParam = "lnIgnoreExchange";
												int ignoreExchange = 1;

												String havingFilterParam = "lcHavingfilter";
												String havingFilter = "";

												String tranType = "lcTransactionType";
												tranTypes = lcTransactionType;

												String ignoreBroughtForwardParam = "lbIgnorebroughtfowrward";
												boolean ignoreBroughtForward = false;

												String lcFirmnumber = "lcFirmnumber";

												String lcFinancialYear = "lcFinancialYear";

												String lcBranchId = "lcBranchId";

												String lcDataString = "lcDataString";
												String lcMenu = "lcMenuName";


												propertyArr[0].setName(EntExch);
												propertyArr[0].setValue(EntExch1);
												propertyArr[1].setName(exhValue);
												propertyArr[1].setValue(EXCHANGECODE);
												propertyArr[2].setName(entirBookType);
												propertyArr[2].setValue(entirBookType1);
												propertyArr[3].setName(bookTypeParam);
												propertyArr[3].setValue(lcBookTypeCode);


												propertyArr[4].setName(startSettlementParam);
												propertyArr[4].setValue(startSettlement);
												propertyArr[5].setName(endSettlementParam);
												propertyArr[5].setValue(endSettlement);

												propertyArr[6].setName(startDateParam);
												propertyArr[6].setValue(startDate);
												propertyArr[7].setName(endDateParam);
												propertyArr[7].setValue(endDate);

												propertyArr[8].setName(ignoreFirmNumberParam);
												propertyArr[8].setValue(ignoreFirmNumber);
												propertyArr[9].setName(angleSelectionParam);
												propertyArr[9].setValue(angleSelection);
												propertyArr[10].setName(dataSessionIdParam);
												propertyArr[10].setValue(dataSessionId);
												propertyArr[11].setName(backendParam);
												propertyArr[11].setValue(backend);
												propertyArr[12].setName(dbfAliasParam);
												propertyArr[12].setValue(dbfAlias);
												propertyArr[13].setName(lcClientCode);
												propertyArr[13].setValue(strClientCode);
												propertyArr[14].setName(subStringParam);
												propertyArr[14].setValue(subString);
												propertyArr[15].setName(ignoreExchangeParam);
												propertyArr[15].setValue(ignoreExchange);
												propertyArr[16].setName(havingFilterParam);
												propertyArr[16].setValue(havingFilter);
												propertyArr[17].setName(tranType);
												propertyArr[17].setValue(tranTypes);
												propertyArr[18].setName(ignoreBroughtForwardParam);
												propertyArr[18].setValue(ignoreBroughtForward);
												propertyArr[19].setName(lcFirmnumber);
												propertyArr[19].setValue(Constants.ConLDFirmNum);
												propertyArr[20].setName(lcFinancialYear);
												propertyArr[20].setValue(Constants.ConLDFinYrs);
												propertyArr[21].setName(lcBranchId);
												propertyArr[21].setValue(Constants.ConBranchId);
												propertyArr[22].setName(lcDataString);
												propertyArr[22].setValue(Constants.LD_ConStr);
												propertyArr[23].setName(lcMenu);
												// The "~PDF" suffix is the only difference from the
												// Excel request below, which ends in "~xls".
												propertyArr[23].setValue("LD Notional Derivative Segment~PDF");

												// Starts a worker thread and returns; a reply
												// starting "99~" reaches shareHandler, any other
												// reply shows "Report Generation Failed".
												makePdfService(
														"getNotionalProfitLoss",
														propertyArr);
											} catch (Exception e) {
												e.getMessage();
												progressBar
														.setVisibility(View.INVISIBLE);
											}

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.setTitle("Share Report");
					alert.show();
				}
			}
		});

		/*
		 * Start Click Here To Download IN Excel Format
		 */
		excelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the PDF button, with the menu value ending in "~xls".
				if (listView.getCount() > 0) {
					AlertDialog.Builder builder = alertBuilder;
					builder.setMessage(
							"Do you want to Download and Share Excel ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											progressBar
													.setVisibility(View.VISIBLE);
											Constants.pdfOptionName = "Notional Derivative Segment Report";

											try {
												String EntExch;
												String exhValue;
												String entirBookType;
												String tranTypes;
												String refreshPara = Constants.RefreshPara;
												String[] reterivalVariable = refreshPara.split("\\|", -1);
												String EXCHANGECODE = reterivalVariable[0];
												String lcBookTypeCode = reterivalVariable[1];
												String lnStartSettlement = reterivalVariable[2];
												String DDATE = reterivalVariable[3];
												String lcTransactionType = reterivalVariable[4];

												PropertyInfo[] propertyArr = new PropertyInfo[] {
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo() };

												EntExch = "lnEntireExch";
												int EntExch1 = 0;
												exhValue = "lcExchangecode";

												entirBookType = "lnEntireBookType";
												int entirBookType1 = 0;
												String bookTypeParam = "lcBookTypeCode";

												String startSettlementParam = "lnStartSettlement";
												String startSettlement = lnStartSettlement;

												String endSettlementParam = "lnEndSettlement";
												String endSettlement = lnStartSettlement;

												String startDateParam = "ldStartdate";
												String startDate = DDATE;

												String endDateParam = "ldEnddate";
												String endDate = DDATE;

												String ignoreFirmNumberParam = "lnIgnoreFirmnumber";
												int ignoreFirmNumber = 0;

												String angleSelectionParam = "lnAngleselection";
												int angleSelection = 12;

												String dataSessionIdParam = "lnDatasessionid";
												int dataSessionId = 1;

												String backendParam = "lcBackend";
												String backend = "Oracle";

												String dbfAliasParam = "lcDbfalias";
												String dbfAlias= "Actdbf";
												String lcClientCode = "lcClientcode";
												String strClientCode  = Constants.LD_UID;

												String subStringParam = "lcSubString";
												String subString= "";

												String ignoreExchangeParam = "lnIgnoreExchange";
												int ignoreExchange = 1;

												String havingFilterParam = "lcHavingfilter";
												String havingFilter = "";

												String tranType = "lcTransactionType";
												tranTypes = lcTransactionType;

												String ignoreBroughtForwardParam = "lbIgnorebroughtfowrward";
												boolean ignoreBroughtForward = false;

												String lcFirmnumber = "lcFirmnumber";

												String lcFinancialYear = "lcFinancialYear";

												String lcBranchId = "lcBranchId";

												String lcDataString = "lcDataString";
												String lcMenu = "lcMenuName";


												propertyArr[0].setName(EntExch);
												propertyArr[0].setValue(EntExch1);
												propertyArr[1].setName(exhValue);
												propertyArr[1].setValue(EXCHANGECODE);
												propertyArr[2].setName(entirBookType);
												propertyArr[2].setValue(entirBookType1);
												propertyArr[3].setName(bookTypeParam);
												propertyArr[3].setValue(lcBookTypeCode);


												propertyArr[4].setName(startSettlementParam);
												propertyArr[4].setValue(startSettlement);
												propertyArr[5].setName(endSettlementParam);
												propertyArr[5].setValue(endSettlement);

												propertyArr[6].setName(startDateParam);
												propertyArr[6].setValue(startDate);
												propertyArr[7].setName(endDateParam);
												propertyArr[7].setValue(endDate);

												propertyArr[8].setName(ignoreFirmNumberParam);
												propertyArr[8].setValue(ignoreFirmNumber);
												propertyArr[9].setName(angleSelectionParam);
												propertyArr[9].setValue(angleSelection);
												propertyArr[10].setName(dataSessionIdParam);
												propertyArr[10].setValue(dataSessionId);
												propertyArr[11].setName(backendParam);
												propertyArr[11].setValue(backend);
												propertyArr[12].setName(dbfAliasParam);
												propertyArr[12].setValue(dbfAlias);
												propertyArr[13].setName(lcClientCode);
												propertyArr[13].setValue(strClientCode);
												propertyArr[14].setName(subStringParam);
												propertyArr[14].setValue(subString);
												propertyArr[15].setName(ignoreExchangeParam);
												propertyArr[15].setValue(ignoreExchange);
												propertyArr[16].setName(havingFilterParam);
												propertyArr[16].setValue(havingFilter);
												propertyArr[17].setName(tranType);
												propertyArr[17].setValue(tranTypes);
												propertyArr[18].setName(ignoreBroughtForwardParam);
												propertyArr[18].setValue(ignoreBroughtForward);
												propertyArr[19].setName(lcFirmnumber);
												propertyArr[19].setValue(Constants.ConLDFirmNum);
												propertyArr[20].setName(lcFinancialYear);
												propertyArr[20].setValue(Constants.ConLDFinYrs);
												propertyArr[21].setName(lcBranchId);
												propertyArr[21].setValue(Constants.ConBranchId);
												propertyArr[22].setName(lcDataString);
												propertyArr[22].setValue(Constants.LD_ConStr);
												propertyArr[23].setName(lcMenu);
												// The "~xls" suffix separates this request from the
												// PDF one; the reply's file name later decides the
												// MIME type of the share intent.
												propertyArr[23].setValue("LD Notional Derivative Segment~xls");

												// Same SOAP method as the PDF request; only the menu
												// value differs.
												makePdfService(
														"getNotionalProfitLoss",
														propertyArr);
											} catch (Exception e) {
												e.getMessage();
												progressBar
														.setVisibility(View.INVISIBLE);
											}

										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					AlertDialog alert = builder.create();
					alert.setTitle("Share Report");
					alert.show();
				}
			}
		});

		// Runs on the main looper, so it may show dialogs and start Volley directly;
		// makePdfService is its only sender in this class.
		shareHandler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// responseData is set by makePdfService just before it sends message 1, so it
					// holds the reply to the latest share request.
					if (responseData
							.contains("99")) {

						String msg2 = responseData;

						// Splits on "~" and takes the second field as the file name; for a reply
						// "99~report.pdf" that is "report.pdf".
						String[] fileName = msg2.split("\\~");

						Constants.pdfName = fileName[1];

						// The download URL is the fixed prefix in Constants with the file name
						// appended, and both are stored globally.
						Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;

						final String URL = Constants.pdfUrl;

						// Skips the download once the user has pressed back.
						if (downloadActive) {
							InputStreamVolleyRequest request = new InputStreamVolleyRequest(
									Request.Method.GET, URL,
									new Response.Listener<byte[]>() {
										@Override
										public void onResponse(byte[] response) {
											// Writes two copies of the file: one in the chosen
											// download directory, which is the one shared, and one
											// in app-private storage under the same name.
											if (response != null) {
												try {
													CheckForSDCard sdCard = new CheckForSDCard();
													// Uses the external storage directory when the card
													// check passes, otherwise the system root directory,
													// each with Utills.downloadDirectory appended.
													if (sdCard.isSDCardPresent()) {
														downloadDir = new File(
																Environment.getExternalStorageDirectory()
																		+ "/"
																		+ Utills.downloadDirectory);
													} else {
														downloadDir = new File(
																Environment.getRootDirectory()
																		+ "/"
																		+ Utills.downloadDirectory);
													}
													// mkdir creates only the last directory level, so
													// the parent must already exist.
													if (!downloadDir.exists()) {
														downloadDir.mkdir();
													}
													pdfFile = new File(
															downloadDir,
															Constants.pdfName);
													// createNewFile only when missing; the
													// FileOutputStream below truncates an existing file
													// anyway.
													if (!pdfFile.exists()) {
														pdfFile.createNewFile();
													}
													FileOutputStream fileOutputStream = new FileOutputStream(
															pdfFile);
													InputStream inputStream = new ByteArrayInputStream(
															response);
													int read = 0;
													byte[] bytes = new byte[1024];

													// Copies in 1024-byte chunks; a 2500-byte reply is
													// written as 1024, 1024 and 452 bytes.
													while ((read = inputStream
															.read(bytes)) != -1) {
														fileOutputStream.write(
																bytes, 0, read);
													}
													// MODE_PRIVATE replaces any earlier private file of
													// the same name with this reply.
													FileOutputStream output = openFileOutput(
															Constants.pdfName,
															Context.MODE_PRIVATE);
													output.write(response);

													Uri uri = null;
													// From Android N a content URI is built through the
													// FileProvider authority made of the package name
													// plus ".fileprovider"; older releases share a plain
													// file URI.
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
														uri = FileProvider.getUriForFile(
																NDSReport.this,
																Constants.appPackage + ".fileprovider",
																pdfFile);

													} else {
														uri = Uri.fromFile(pdfFile);

													}

													Intent intentShareFile = new Intent(
															Intent.ACTION_SEND);

													// The MIME type follows the file name: names ending
													// in ".xls" are sent as Excel, every other name as
													// PDF.
													intentShareFile.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
													intentShareFile.putExtra(
															Intent.EXTRA_STREAM,
															uri);

													intentShareFile
															.putExtra(
																	Intent.EXTRA_SUBJECT,
																	"Sharing File from Mobile App...");
													intentShareFile
															.putExtra(
																	Intent.EXTRA_TEXT,
																	"Sharing " + Constants.pdfName);

													// The progress bar is hidden before the chooser
													// opens, so it is gone once the user picks a target.
													progressBar
															.setVisibility(View.INVISIBLE);
													// createChooser always shows the picker with this
													// title rather than reusing a default app.
													startActivity(Intent
															.createChooser(
																	intentShareFile,
																	"Sharing Reports Generated"));
													output.close();
												} catch (Exception e) {
													Log.d("KEY_ERROR",
															"UNABLE TO DOWNLOAD FILE");
													progressBar
															.setVisibility(View.INVISIBLE);
													e.printStackTrace();
												}
											}
										}
									}, new Response.ErrorListener() {
										// Network or HTTP failures from Volley hide the progress
										// bar and show a short retry toast.
										@Override
										public void onErrorResponse(
												VolleyError error) {
											error.printStackTrace();
											progressBar
													.setVisibility(View.INVISIBLE);
											Toast.makeText(
													NDSReport.this,
													"Network Error, Please Try Again ",
													Toast.LENGTH_SHORT).show();
										}
									}, null);
							try {
								 
								// A fresh queue with a HurlStack is created per download and
								// stored in requestQueue so back and stop can cancel it.
								requestQueue = Volley.newRequestQueue(
										getApplicationContext(),
										new HurlStack());
								// The tag lets onBackPressed and onStop cancel this request with
								// cancelAll(TAG).
								request.setTag(TAG);
								requestQueue.add(request);
							} catch (Exception e) {
								e.getMessage();
							}

							// The policy is attached after the request has been queued. It reports
							// a 500000 ms timeout, and its retry() rethrows the error.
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
					} else {
						// Shown when the stored reply does not contain "99"; pressing OK hides the
						// progress bar.
						AlertDialog alert = new AlertDialog.Builder(
								NDSReport.this).create();
						alert.setTitle("Alert");
						alert.setCancelable(false);
						alert.setMessage("Report Generation Failed");
						alert.setIcon(R.drawable.spam);
						alert.setButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										progressBar
												.setVisibility(View.INVISIBLE);
									}
								});
						alert.show();

					}

				}
			}
		};

		// Fills a popup with the user_profile menu and relabels it through onPrepareOptionsMenu;
		// no item click listener is set on this popup.
		userProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(NDSReport.this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());
				// Called directly on the popup's menu, which clears it and inflates user_profile
				// again before the title is set.
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});

		// Filters the adapter on every edit, including the programmatic clears done by the refresh
		// paths.
		searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				try {
					// The text is lowercased with the default locale before filtering, so "ABC"
					// and "abc" filter the same way.
					String text = searchBox.getText().toString()
							.toLowerCase(Locale.getDefault());
					// Before the first parse has created the adapter this throws a
					// NullPointerException, which the catch swallows.
					adapter.filter(text);
				} catch (Exception e) {
					e.getMessage();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals(""))
				{

				}
				else
				{
					
				}
			}
		});
		listView.setOnItemClickListener(this);
		// reportJson keeps the raw report text that was handed to this screen.
		reportJson = Constants.ConNDSReport;

		// Message 1 comes from jsonParsing once ndsList is complete; a new adapter is built each
		// time, so any filter or selected row from the old adapter is dropped.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					adapter = new CustAdaNDS(NDSReport.this, ndsList);
					listView.setAdapter(adapter);
					// totalProfitLoss is formatted once here with default locale symbols; rows of
					// -120.5 and 300.25 give 179.75.
					String pl = priceFormat.format(totalProfitLoss);
					grandTotalText.setText(pl);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		};

		// Shown before the thread starts and hidden by handler after a successful parse, by the
		// parse catch block, or by the "No Records Found" dialog button.
		progressBar.setVisibility(View.VISIBLE);
		Thread t = new Thread(new Runnable() {
			public void run() {
				// replaceAll treats "null" as a pattern and replaces every occurrence, quoted or
				// not, so JSON nulls become 0.00 values before parsing.
				reportData = Constants.ConNDSReport.replaceAll("null", "0.00");
				// An empty report shows "No Records Found" after one second; its OK button also
				// makes the PDF button unclickable.
				if (reportData.equals("") || reportData.equals(null)) {
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									AlertDialog alert = new AlertDialog.Builder(
											NDSReport.this).create();
									alert.setTitle("Alert");
									alert.setCancelable(false);
									alert.setMessage("No Records Found");
									alert.setButton(
											"Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													progressBar
															.setVisibility(View.INVISIBLE);
													swipeLayout
															.setRefreshing(false);
													pdfButton.setClickable(false);
												}
											});
									alert.show();
								}
							}, 1000);
				} else {
					// Parses on this worker thread; jsonParsing itself hands the result to handler
					// for the UI update.
					jsonParsing(reportData);
				}
		
				 
			}
		});
		t.start();
	}

	/**
	 * Sends a share request on a worker thread and routes the reply: a reply starting "99~" goes
	 * to shareHandler as message 1, anything else shows a failure alert.
	 */
	public void makePdfService(final String SOAP_METHOD,
			final PropertyInfo[] propertyInfo) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String resp = AndroidUtils.callWebService(SOAP_METHOD,
							propertyInfo);
					Message msg = new Message();
					msg.obj = resp;
					
					// Stored before the message is sent so shareHandler reads this reply and not
					// an older one.
					responseData = resp;
					// The test needs the exact "99~" prefix, so a reply such as "990~x" is treated
					// as a failure.
					if (resp.startsWith("99~")) {
						shareHandler.sendEmptyMessage(1);
					} else {
						// Posted to the main looper because this code runs on the worker thread
						// and the alert must be shown on the UI thread.
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									public void run() {
										AlertDialog alert = new AlertDialog.Builder(
												NDSReport.this)
												.create();
										alert.setTitle("Alert");
										alert.setCancelable(false);
										alert.setMessage("Report Generation Failed");
										alert.setIcon(R.drawable.spam);
										alert.setButton(
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														progressBar
																.setVisibility(View.INVISIBLE);
													}
												});
										alert.show();

									}
								}, 50);
					}
				} catch (NullPointerException e) {
					// Only a NullPointerException is caught here, for example when callWebService
					// returns null and startsWith fails; it hides the progress bar and the swipe
					// spinner.
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);

				}
			}
		});
		t.start();
	}

	/**
	 * Turns the report JSON into NDS rows: it reads the "GT" array, fills one NDS per element with
	 * "NA" or "0.00" in place of empty or "null" fields, adds each nonzero NPROLOSS to
	 * totalProfitLoss, then sends handler message 1. Any exception, such as a missing key
	 * (getString throws JSONException) or a non-numeric value reaching parseDouble, abandons the
	 * whole parse, leaves the shown list as it was and hides the spinners. It is called on
	 * background threads.
	 */
	private void jsonParsing(String json) {
		if (json != null) {
			try {
				// US symbols keep the decimal point as a dot whatever the device locale, so row
				// values always look like 1500.50.
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				JSONObject jsonObj = new JSONObject(json);
				JSONArray rows = jsonObj.getJSONArray("GT");

				// A new list per parse; handler wraps it in a new adapter, so rows from an earlier
				// parse are not kept.
				ndsList = new ArrayList<NDS>();
				for (int i = 0; i < rows.length(); i++) {
					NDS nds = new NDS();
					final JSONObject row = rows.getJSONObject(i);
					// Writes the column key to a global static on every row, and the company name
					// is then read through that key.
					Constants.scripName = "CCOMPANYNAME"; 
					 
					// Empty or literal "null" scrip codes become "NA"; the company name below
					// follows the same rule.
					if (row.getString("CSCRIPCODE").equals("")
							|| row.getString("CSCRIPCODE").equals("null")) {
						nds.setscrpCode("NA");
					} else {
						nds.setscrpCode(row.getString("CSCRIPCODE"));
					}
					if (row.getString(Constants.scripName).equals("")
							|| row.getString(Constants.scripName).equals("null")) {
						nds.setCShortScript("NA");
					} else {
						nds.setCShortScript(row
								.getString(Constants.scripName));
					}
					// Price and option type stay empty only when both fields are the text "null";
					// otherwise the strike price is parsed, and a "null" strike with a non-null
					// type throws and ends the whole parse.
					if (row.getString("COPTIONTYPE").equals("null")
							&& row.getString("NSTRIKEPRICE").equals("null")) {
						nds.setPrice("");
						nds.setOt("");
					} else {
						// A type ending in "CO" or "PO" after trimming keeps its type and a
						// two-decimal strike, so strike 1500.5 shows as 1500.50.
						if (row.getString("COPTIONTYPE").toString().trim()
								.endsWith("CO")) {
							double strikePrice = 0;
							strikePrice = Double.parseDouble(row
									.getString("NSTRIKEPRICE"));
							strikePrice = strikePrice * 100;
							strikePrice = strikePrice / 100;
							String formattedStrike = df.format(strikePrice).toString();
							nds.setPrice(formattedStrike);
							nds.setOt(row.getString("COPTIONTYPE"));
						} else if (row
								.getString("COPTIONTYPE").toString().trim()
								.endsWith("PO")) {
							double strikePrice = 0;
							strikePrice = Double.parseDouble(row
									.getString("NSTRIKEPRICE"));
							strikePrice = strikePrice * 100;
							strikePrice = strikePrice / 100;
							String formattedStrike = df.format(strikePrice).toString()
									.toString();
							nds.setPrice(formattedStrike);
							nds.setOt(row.getString("COPTIONTYPE"));
						} else {
							// Any other type still parses the strike, but the row gets price "0"
							// and an empty option type.
							double strikePrice = 0;
							strikePrice = Double.parseDouble(row
									.getString("NSTRIKEPRICE"));
							strikePrice = strikePrice * 100;
							strikePrice = strikePrice / 100;
							String formattedStrike = df.format(strikePrice).toString()
									.toString();
							nds.setPrice("0");
							nds.setOt("");
						}
					}

					// The empty and "null" tests come before parseDouble, so those values fall
					// back to "0.00" without throwing.
					if (row.getString("NNETQTY").equals("")
							|| row.getString("NNETQTY").equals("null")
							|| Double.parseDouble(row.getString("NNETQTY")) == 0) {
						nds.setNetQty("0.00");
					} else {
						nds.setNetQty(row.getString("NNETQTY"));
					}

					// Empty, "null" and zero averages all show as "0.00"; a value of 245.678 is
					// formatted by df to 245.68.
					if (row.getString("NAVERAGE").equals("")
							|| row.getString("NAVERAGE").equals("null")) {
						nds.setAvg("0.00");
					} else if (Double
							.parseDouble(row.getString("NAVERAGE")) == 0) {
						nds.setAvg("0.00");
					} else {
						double NAVERAGE = 0;
						NAVERAGE = Double.parseDouble(row
								.getString("NAVERAGE"));
						NAVERAGE = NAVERAGE * 100;
						NAVERAGE = NAVERAGE / 100;
						String NAVERAGE1 = df.format(NAVERAGE).toString();
						nds.setAvg(NAVERAGE1);
					}

					// The "null" test comes before parseDouble, so a "null" NPROLOSS shows as
					// "0.00". Every other value is added to the total whatever its sign; zero
					// shows as "0.00" too.
					if (!row.getString("NPROLOSS").equals("null")
							&& Double.parseDouble(row.getString("NPROLOSS")) < 0) {
						double NPROLOSS = 0;
						NPROLOSS = Double
								.parseDouble(row.getString("NPROLOSS"));
						NPROLOSS = NPROLOSS * 100;
						NPROLOSS = NPROLOSS / 100;
						String NPROLOSS1 = df.format(NPROLOSS).toString();
						// The raw parsed value is summed, not the two-decimal text, so rounding
						// happens only once, when handler formats the total.
						lastProfitLoss = Double.parseDouble(row
								.getString("NPROLOSS"));
						totalProfitLoss += lastProfitLoss;
						nds.setProLoss(NPROLOSS1);
					} else if (!row.getString("NPROLOSS").equals("null")
							&& Double.parseDouble(row.getString("NPROLOSS")) > 0) 
					{
						double NPROLOSS = 0;
						NPROLOSS = Double
								.parseDouble(row.getString("NPROLOSS"));
						NPROLOSS = NPROLOSS * 100;
						NPROLOSS = NPROLOSS / 100;
						String NPROLOSS1 = df.format(NPROLOSS).toString();
						lastProfitLoss = Double.parseDouble(row
								.getString("NPROLOSS"));
						totalProfitLoss += lastProfitLoss;
						nds.setProLoss(NPROLOSS1);
					} else {
						// Reached for "null" and for zero, neither of which is added to the
						// totals.
						nds.setProLoss("0.00");
					}

					// Quantities, averages, brought-forward and market fields below keep the raw
					// text, with only a literal "null" replaced by "0.00"; an empty string stays
					// empty.
					if (!row.getString("NPURCHQTY").equals("null")) {
						nds.setPurQty(row.getString("NPURCHQTY"));
					} else {
						nds.setPurQty("0.00");
					}
					if (!row.getString("NPAVERAGE").equals("null")) {
						nds.setPurAvg(row.getString("NPAVERAGE"));
					} else {
						nds.setPurAvg("0.00");
					}
					if (!row.getString("BFQTY").equals("null")) {
						nds.setBFQty(row.getString("BFQTY"));
					} else {
						nds.setBFQty("0.00");
					}
					if (!row.getString("BFVALUE").equals("null")) {
						nds.setBFVal(row.getString("BFVALUE"));
					} else {
						nds.setBFVal("0.00");
					}
					// Purchase and sale values are parsed and formatted with df, so "1000" is
					// stored as 1000.00.
					if (!row.getString("NPURCHVALUE").equals("null")) {
						double NPURCHVALUE = 0;
						NPURCHVALUE = Double.parseDouble(row
								.getString("NPURCHVALUE"));
						NPURCHVALUE = NPURCHVALUE * 100;
						NPURCHVALUE = NPURCHVALUE / 100;
						String NPURCHVALUE1 = df.format(NPURCHVALUE).toString();
						nds.setPurVal(NPURCHVALUE1);
					} else {
						nds.setPurVal("0.00");
					}

					if (!row.getString("NSALESQTY").equals("null")) {
						nds.setSaleQty(row.getString("NSALESQTY"));
					} else {
						nds.setSaleQty("0.00");
					}
					if (!row.getString("NSAVERAGE").equals("null")) {
						nds.setSaleAvg(row.getString("NSAVERAGE"));
					} else {
						nds.setSaleAvg("0.00");
					}
					if (!row.getString("NSALESVALUE").equals("null")) {
						double NSALESVALUE = 0;
						NSALESVALUE = Double.parseDouble(row
								.getString("NSALESVALUE"));
						NSALESVALUE = NSALESVALUE * 100;
						NSALESVALUE = NSALESVALUE / 100;
						String NSALESVALUE1 = df.format(NSALESVALUE).toString();
						nds.setSaleVal(NSALESVALUE1);
					} else {
						nds.setSaleVal("0.00");
					}

					// The "null" test comes before parseDouble, so a "null" NNETVALUE shows as
					// "0.00", as zero does.
					if (row.getString("NNETVALUE").equals("null")
							|| Double.parseDouble(row.getString("NNETVALUE")) == 0) {
						nds.setNetVal("0.00");
					} else {
						double NNETVALUE = 0;
						NNETVALUE = Double.parseDouble(row
								.getString("NNETVALUE"));
						NNETVALUE = NNETVALUE * 100;
						NNETVALUE = NNETVALUE / 100;
						String NNETVALUE1 = df.format(NNETVALUE).toString();
						nds.setNetVal(NNETVALUE1);
					}
					// Market value, 52-week high and low and market rate keep their raw text; the
					// detail dialog parses and formats them when shown.
					if (!row.getString("NMARKVALUE").equals("null")) {
						nds.setMktVal(row.getString("NMARKVALUE"));
					} else {
						nds.setMktVal("0.00");
					}
					if (!row.getString("N52WEEKHIGH").equals("null")) {
						nds.set52WH(row.getString("N52WEEKHIGH"));
					} else {
						nds.set52WH("0.00");
					}
					if (!row.getString("N52WEEKLOW").equals("null")) {
						nds.set52WL(row.getString("N52WEEKLOW"));
					} else {
						nds.set52WL("0.00");
					}
					if (!row.getString("NMARKETRATE").equals("null")) {
						nds.setMarket(row.getString("NMARKETRATE"));
					} else {
						nds.setMarket("0.00");
					}
					
					ndsList.add(nds);
				}

				// The list is handed over only after every row parsed, so handler never sees a
				// partly filled list.
				handler.sendEmptyMessage(1);

			} catch (Exception e) {
				// Reached for any parse failure; it hides the progress bar and swipe spinner, and
				// the previous adapter stays on screen.
				MyApplication.getInstance().trackException(e);
				new Handler(Looper.getMainLooper()).postDelayed(
						new Runnable() {
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								swipeLayout.setRefreshing(false);
							}
						}, 100);

			}
		} else {
			// A null JSON string shows "No Record Found" on the main looper after 50 ms.
			new Handler(Looper.getMainLooper()).postDelayed(
					new Runnable() {
						public void run() {
							try {
								AlertDialog alert = new AlertDialog.Builder(
										NDSReport.this).create();
								alert.setTitle("Alert");
								alert.setCancelable(false);
								alert.setMessage("No Record Found");
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												progressBar
														.setVisibility(View.INVISIBLE);
												swipeLayout
														.setRefreshing(false);
											}
										});
								alert.show();
							} catch (Exception e) {
								MyApplication.getInstance().trackException(e);
								new Handler(Looper.getMainLooper()).postDelayed(
										new Runnable() {
											public void run() {
												progressBar
														.setVisibility(View.INVISIBLE);
											}
										}, 100);

							}

						}
					}, 50);
		}

	}

	/**
	 * Rebuilds the menu from user_profile and titles its userInfo item "Welcome " followed by
	 * Constants.UserName; when the framework calls it for the activity's options menu, the
	 * menu_main items from onCreateOptionsMenu are replaced too.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first so repeated calls do not stack duplicate user_profile items.
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem item = menu.findItem(R.id.userInfo);
		item.setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Fills a menu from menu_main and shows the logout item only when single login is "YES";
	 * showPopup calls it for its popup.
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem item = menu.findItem(R.id.logout);
		// The comparison is case-sensitive, so "yes" hides the logout item.
		if (Constants.IsSingleLogin.equals("YES")) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	/**
	 * Shows the menu_main popup and handles its three items: refresh, back to the menu screen, and
	 * logout.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				// Refresh builds the same request as the swipe refresh and sends it through
				// initiateSerViceCall.
				if (id == R.id.refrr) {
					try {
						String EntExch;
						String exhValue;
						String entirBookType;
						String tranTypes;
						String refreshPara = Constants.RefreshPara;
						String[] reterivalVariable = refreshPara.split("\\|", -1);
						String EXCHANGECODE = reterivalVariable[0];
						String lcBookTypeCode = reterivalVariable[1];
						String lnStartSettlement = reterivalVariable[2];
						String DDATE = reterivalVariable[3];
						String lcTransactionType = reterivalVariable[4];

						String METHODFOR = "Netoutstandingposition";
						PropertyInfo[] propertyArr = new PropertyInfo[] {
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(),
								new PropertyInfo(), new PropertyInfo() };

						EntExch = "lnEntireExch";
						int EntExch1 = 0;
						exhValue = "lcExchangecode";

						entirBookType = "lnEntireBookType";
						int entirBookType1 = 0;
						String bookTypeParam = "lcBookTypeCode";

						String startSettlementParam = "lnStartSettlement";
						String startSettlement = lnStartSettlement;

						String endSettlementParam = "lnEndSettlement";
						String endSettlement = lnStartSettlement;

						String startDateParam = "ldStartdate";
						String startDate = DDATE;

						String endDateParam = "ldEnddate";
						String endDate = DDATE;

						String ignoreFirmNumberParam = "lnIgnoreFirmnumber";
						int ignoreFirmNumber = 0;

						String angleSelectionParam = "lnAngleselection";
						int angleSelection = 12;

						String dataSessionIdParam = "lnDatasessionid";
						int dataSessionId = 1;

						String backendParam = "lcBackend";
						String backend = "Oracle";

						String dbfAliasParam = "lcDbfalias";
						String dbfAlias= "Actdbf";
						String lcClientCode = "lcClientcode";
						String strClientCode  = Constants.LD_UID;

						String subStringParam = "lcSubString";
						String subString= "";

						String ignoreExchangeParam = "lnIgnoreExchange";
						int ignoreExchange = 1;

						String havingFilterParam = "lcHavingfilter";
						String havingFilter = "";

						String tranType = "lcTransactionType";
						tranTypes = lcTransactionType;

						String ignoreBroughtForwardParam = "lbIgnorebroughtfowrward";
						boolean ignoreBroughtForward = false;

						String lcFirmnumber = "lcFirmnumber";

						String lcFinancialYear = "lcFinancialYear";

						String lcBranchId = "lcBranchId";

						String lcDataString = "lcDataString";
						String lcMenu = "lcMenuName";


						propertyArr[0].setName(EntExch);
						propertyArr[0].setValue(EntExch1);
						propertyArr[1].setName(exhValue);
						propertyArr[1].setValue(EXCHANGECODE);
						propertyArr[2].setName(entirBookType);
						propertyArr[2].setValue(entirBookType1);
						propertyArr[3].setName(bookTypeParam);
						propertyArr[3].setValue(lcBookTypeCode);


						propertyArr[4].setName(startSettlementParam);
						propertyArr[4].setValue(startSettlement);
						propertyArr[5].setName(endSettlementParam);
						propertyArr[5].setValue(endSettlement);

						propertyArr[6].setName(startDateParam);
						propertyArr[6].setValue(startDate);
						propertyArr[7].setName(endDateParam);
						propertyArr[7].setValue(endDate);

						propertyArr[8].setName(ignoreFirmNumberParam);
						propertyArr[8].setValue(ignoreFirmNumber);
						propertyArr[9].setName(angleSelectionParam);
						propertyArr[9].setValue(angleSelection);
						propertyArr[10].setName(dataSessionIdParam);
						propertyArr[10].setValue(dataSessionId);
						propertyArr[11].setName(backendParam);
						propertyArr[11].setValue(backend);
						propertyArr[12].setName(dbfAliasParam);
						propertyArr[12].setValue(dbfAlias);
						propertyArr[13].setName(lcClientCode);
						propertyArr[13].setValue(strClientCode);
						propertyArr[14].setName(subStringParam);
						propertyArr[14].setValue(subString);
						propertyArr[15].setName(ignoreExchangeParam);
						propertyArr[15].setValue(ignoreExchange);
						propertyArr[16].setName(havingFilterParam);
						propertyArr[16].setValue(havingFilter);
						propertyArr[17].setName(tranType);
						propertyArr[17].setValue(tranTypes);
						propertyArr[18].setName(ignoreBroughtForwardParam);
						propertyArr[18].setValue(ignoreBroughtForward);
						propertyArr[19].setName(lcFirmnumber);
						propertyArr[19].setValue(Constants.ConLDFirmNum);
						propertyArr[20].setName(lcFinancialYear);
						propertyArr[20].setValue(Constants.ConLDFinYrs);
						propertyArr[21].setName(lcBranchId);
						propertyArr[21].setValue(Constants.ConBranchId);
						propertyArr[22].setName(lcDataString);
						propertyArr[22].setValue(Constants.LD_ConStr);
						propertyArr[23].setName(lcMenu);
						// Same menu value as the swipe refresh, so the reply goes through the same
						// parsing path.
						propertyArr[23].setValue("LD Notional Derivative Segment");

						// Reset for the same reason as in the swipe path: jsonParsing adds to
						// these totals.
						totalProfitLoss = 0.0;
						lastProfitLoss = 0.0;

						initiateSerViceCall(METHODFOR,
								propertyArr);
						// Unlike the swipe refresh, this path also shows the progress bar; handler
						// hides it after a successful parse, and the failure dialogs and catch
						// blocks hide it otherwise.
						progressBar.setVisibility(View.VISIBLE);
						
						InputMethodManager inputMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						View focusView = getCurrentFocus();
						if (focusView != null) {
							inputMm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						}
						grandTotalText.setText("");
						summaryText.setText("");
						searchBox.setText("");
						searchBox.clearFocus();
						// Re-enabled only by fileHandler's dialog buttons or its success path.
						listView.setEnabled(false);
						searchBox.setEnabled(false);
					} catch (NullPointerException e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										swipeLayout.setRefreshing(false);
									}
								}, 100);

					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										swipeLayout.setRefreshing(false);
									}
								}, 100);
						Toast.makeText(NDSReport.this, "Internet Not Connected",
								Toast.LENGTH_LONG).show();
					}

				} else if (id == R.id.menuss) {

					// CLEAR_TOP returns to an existing menu activity in the task by finishing the
					// activities above it, this one included.
					Intent intent = new Intent(NDSReport.this, LDMenus.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				} else if (id == R.id.logout) {

					// Asks for confirmation; "NO" is attached with setButton and does nothing
					// beyond closing the dialog.
					AlertDialog alert = new AlertDialog.Builder(NDSReport.this)
							.create();
					alert.setTitle("Alert");
					alert.setCancelable(false);
					alert.setMessage("Are you sure you want to logout ?");
					alert.setButton("NO", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
					// "YES" is the second button; it clears the stored preferences, resets the
					// user name, and opens the login screen without finishing this activity.
					alert.setButton2("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// commit() writes synchronously on the UI thread, so the
									// preferences are empty before the login screen starts.
									SharedPreferences.Editor editor = getSharedPreferences(
											MyPASSWORD, MODE_PRIVATE).edit();
									editor.clear().commit();
									Constants.UserName = "Welcome Guest";
									Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
									Toast.makeText(NDSReport.this,
											"Logout successfully",
											Toast.LENGTH_LONG).show();
									Intent intent = new Intent(NDSReport.this,
											New_LD_Login_Screen.class);
									startActivity(intent);
								}
							});
					alert.show();
				}
				// Returns false for every item, including the ones handled above.
				return false;
			}
		});

		// The popup is filled from menu_main and then passed through onPrepareOptionsMenu2 so the
		// logout item's visibility is set before showing.
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		onPrepareOptionsMenu2(popup.getMenu());
		popup.show();
	}
	/**
	 * Calls the SOAP method on a worker thread and passes the reply to fileHandler; both catch
	 * blocks only report the exception and hide the spinners, leaving the list and search box
	 * disabled.
	 */
	private void initiateSerViceCall(final String SOAP_METHOD,
			final PropertyInfo[] propertyInfo) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String resp = AndroidUtils.callWebService(SOAP_METHOD,
							propertyInfo);
					Message msg = new Message();
					msg.obj = resp;
					// Runs on the same worker thread as the call; fileHandler starts a further
					// thread for the parse.
					fileHandler(resp);
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);

				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);
				}

			}

			// Sorts the raw reply into a connection failure, an empty report, or report JSON to
			// parse; each outcome posts its UI work to the main looper.
			private void fileHandler(String resp) {
				try {
					// Only these exact texts, an empty reply, or text containing the
					// host-resolution message count as no connection; any other text is treated as
					// a report reply.
					if (resp.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
							|| resp.trim().equals("")
							|| resp.trim().equals("java.net.SocketTimeoutException")
							|| resp.trim().contains("No address associated with hostname")) {
						// The alert's OK button hides the spinners and enables the list and search
						// box again.
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									public void run() {
										AlertDialog alert = new AlertDialog.Builder(
												NDSReport.this)
												.create();
										alert.setCancelable(false);
										alert.setTitle("Alert");
										alert.setMessage("Internet Not available");
										alert.setIcon(R.drawable.spam);
										alert.setButton(
												"OK",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														progressBar
																.setVisibility(View.INVISIBLE);
														swipeLayout
																.setRefreshing(false);
														listView.setEnabled(true);
														searchBox.setEnabled(true);
													}
												});
										alert.show();
									}
								}, 50);

					} else {
						// the report JSON is the fourth "~"-separated field of the response
						final String[] response = resp.split("\\~", -1);
						// Parsing runs on a second worker thread so this one can return.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									// A reply with fewer than four "~" fields throws
									// ArrayIndexOutOfBoundsException here, which the general catch
									// below handles by hiding the spinners; for "a~b~c~{json}" the
									// field is "{json}".
									res = response[3];
									String ss = res;
									// An empty fourth field means no data; the alert's OK button
									// ends the refresh and enables the list and search box.
									if (ss.equals("")) {
										new Handler(Looper.getMainLooper())
												.postDelayed(new Runnable() {
													public void run() {
														AlertDialog alert = new AlertDialog.Builder(
																NDSReport.this)
																.create();
														alert.setTitle("Alert");
														alert.setCancelable(false);
														alert.setMessage("Something went Wrong Please Try Later");
														alert.setIcon(R.drawable.spam);
														alert.setButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		progressBar
																				.setVisibility(View.INVISIBLE);
																		swipeLayout
																				.setRefreshing(false);
																		listView.setEnabled(true);
																		searchBox.setEnabled(true);
																	}
																});
														alert.show();
													}
												}, 50);
									} else {
										// Posted before parsing starts, so the toast and
										// re-enabled list may appear while the old adapter is
										// still shown, until handler swaps in the new one.
										new Handler(Looper.getMainLooper())
												.postDelayed(new Runnable() {
													public void run() {
														Toast.makeText(
																NDSReport.this,
																"Data Refreshed",
																Toast.LENGTH_SHORT)
																.show();
														swipeLayout
																.setRefreshing(false);
														listView.setEnabled(true);
														searchBox.setEnabled(true);
													}
												}, 50);
										// Parses on this worker thread; handler puts the new rows
										// on screen when done.
										jsonParsing(res);
									}
								} catch (NullPointerException e) {
									// Both catch blocks hide the spinners; the list and search box
									// stay disabled.
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper())
											.postDelayed(new Runnable() {
												public void run() {
													progressBar
															.setVisibility(View.INVISIBLE);
													swipeLayout
															.setRefreshing(false);
												}
											}, 100);

								} catch (Exception e) {
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper())
											.postDelayed(new Runnable() {
												public void run() {
													progressBar
															.setVisibility(View.INVISIBLE);
													swipeLayout
															.setRefreshing(false);
												}
											}, 100);

								}
							}
						});
						t.start();
					}
				} catch (NullPointerException e) {
					// Reached when resp is null, since resp.trim() fails first; only the spinners
					// are reset.
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeLayout.setRefreshing(false);
								}
							}, 100);
					// Only this catch block also shows the exception text, through
					// AndroidUtils.showPopup, from this worker thread.
					AndroidUtils.showPopup(NDSReport.this,e.toString());
				}

			}
		});

		t.start();
	}

	/**
	 * Shows the detail dialog for the tapped row. position indexes the adapter's rows, which a
	 * refresh parsing into a new ndsList leaves alone until its adapter is set, and the row is
	 * marked selected in the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Cancelable dialog with no title bar using the detail layout shared with other reports;
		// the four trade fields below are hidden for this report.
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.popup_gdnosreport_detailview);

		TextView txtCode = (TextView) dialog.findViewById(R.id.lblGDScrCd);
		TextView txtPrice = (TextView) dialog.findViewById(R.id.lblGDPrice);
		TextView optionTypeText = (TextView) dialog.findViewById(R.id.lblGDQt);
		TextView txtBQty = (TextView) dialog.findViewById(R.id.lblGDNetQty);
		TextView txtBVal = (TextView) dialog.findViewById(R.id.lblGDAvg);
		TextView profitLossText = (Button) dialog.findViewById(R.id.lblGDPLSS);
		TextView txtCName = (TextView) dialog.findViewById(R.id.GDDetail);
		LinearLayout layDetailContentRow = (LinearLayout) dialog.findViewById(R.id.layDetailContentRow);
		LinearLayout layDetailContentRowNDS = (LinearLayout) dialog.findViewById(R.id.layDetailContentRowNDS);
		LinearLayout layDetailContentRowNDSMarket = (LinearLayout) dialog.findViewById(R.id.layDetailContentRowNDSMarket);
		TextView highPriceText = (TextView) dialog.findViewById(R.id.txtGDHiPrice);
		TextView lowPriceText = (TextView) dialog.findViewById(R.id.txtGDLwPrice);
		TextView bfQty1 = (TextView) dialog.findViewById(R.id.txtBFQty);
		TextView bfPrice1 = (TextView) dialog.findViewById(R.id.txtBFVal);
		
		TextView txtGCPurQty1 = (TextView) dialog.findViewById(R.id.txtGCPurQty);
		TextView txtGCPurAvg1 = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
		TextView txtGCPurVal1 = (TextView) dialog.findViewById(R.id.txtGCPurVal);
		TextView txtGCNetVal1 = (TextView) dialog.findViewById(R.id.txtGCNetVal);
		TextView txtGCSaleQty1 = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
		TextView txtGCSaleAvg1 = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
		TextView txtGCSaleVal1 = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
		TextView txtGCMktVal1 = (TextView) dialog.findViewById(R.id.txtGCMktVal);
		TextView txtGCWL1 = (TextView) dialog.findViewById(R.id.txtGCWL);
		TextView txtGCWH1 = (TextView) dialog.findViewById(R.id.txtGCWH);
		TextView txtnar1 = (TextView) dialog.findViewById(R.id.txtnar);
		TextView txtnarMkt = (TextView) dialog.findViewById(R.id.txtMkt);


		TextView txtnoTrades = (TextView) dialog.findViewById(R.id.txtnoTrades);
		TextView txttodayPrLoss = (TextView) dialog.findViewById(R.id.txttodayPrLoss);
		TextView txttradeToday = (TextView) dialog.findViewById(R.id.txttradeToday);
		TextView txtlstupdateDt = (TextView) dialog.findViewById(R.id.txtlstupdateDt);
		// These four fields belong to other report types and are hidden here.
		txtnoTrades.setVisibility(View.GONE);
		txttodayPrLoss.setVisibility(View.GONE);
		txttradeToday.setVisibility(View.GONE);
		txtlstupdateDt.setVisibility(View.GONE);
		// True for every tap, since reportType keeps its "NDS" value, so the NDS and market rows
		// are always shown.
		if(reportType.equals("NDS"))
		{
			layDetailContentRowNDS.setVisibility(View.VISIBLE);
			 
				 
			layDetailContentRowNDSMarket.setVisibility(View.VISIBLE);
			 
		}
		 
		InputMethodManager inputMm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
		searchBox.clearFocus();
		// The position comes from the list view, so the row is taken from the adapter currently
		// set, including any search filter it applies.
		NDS nds = (NDS) adapter.getItem(position);
		// Marks the row in the adapter so it can draw it as selected.
		adapter.setSelectedIndex(position);
		String bfQty = nds.getBFQty();
		txtCode.setText(nds.getscrpCode());
		// Call option types ending in "CO" after trimming are shown in yellow, "PO" types in
		// green, anything else in white; the "PO" test does not trim, so a trailing space sends a
		// put type to white.
		if (nds.getOt().trim().endsWith("CO")) {
			txtPrice.setText(nds.getPrice());
			optionTypeText.setText(nds.getOt());
			txtPrice.setTextColor(Color.parseColor("#FFFF00"));
			optionTypeText.setTextColor(Color.parseColor("#FFFF00"));
		} else if (nds.getOt().toString().endsWith("PO")) {
			txtPrice.setText(nds.getPrice());
			optionTypeText.setText(nds.getOt());
			txtPrice.setTextColor(Color.parseColor("#00FF00"));
			optionTypeText.setTextColor(Color.parseColor("#00FF00"));
		} else {
			txtPrice.setText(nds.getPrice());
			optionTypeText.setText(nds.getOt());
			txtPrice.setTextColor(Color.parseColor("#FFFFFF"));
			optionTypeText.setTextColor(Color.parseColor("#FFFFFF"));
		}
		txtBQty.setText(nds.getNetQty());
		txtBVal.setText(nds.getAvg());
		// Negative profit/loss gets the red background, zero and positive the green one; the text
		// is the two-decimal value stored by jsonParsing.
		if (Double.parseDouble(nds.getProLoss()) < 0) {
			profitLossText.setText(nds.getProLoss());
			profitLossText.setBackgroundResource(R.drawable.red);
			profitLossText.setPadding(5, 5, 5, 5);
			profitLossText.setCompoundDrawablePadding(10);
		} else if (Double.parseDouble(nds.getProLoss()) >= 0) {
			profitLossText.setText(nds.getProLoss());
			profitLossText.setBackgroundResource(R.drawable.green);
			profitLossText.setPadding(5, 5, 5, 5);
			profitLossText.setCompoundDrawablePadding(10);
		}  
		else {
			profitLossText.setText(nds.getProLoss());
			profitLossText.setBackgroundResource(R.drawable.green);
			profitLossText.setPadding(5, 5, 5, 5);
			profitLossText.setCompoundDrawablePadding(10);
		}
 

		 txtCName.setText(nds.getCShortScript());

		 // An empty brought-forward quantity shows as " : 0" and an empty value below as " :
		 // 0.00"; other text is shown as stored.
		 if(nds.getBFQty().equals(""))
			{
				bfQty1.setText(" : " + nds.getBFQty() + "0");
			}
			else
			{
				bfQty1.setText(" : " + nds.getBFQty());
			}
			if(nds.getBFVal().equals(""))
			{
				bfPrice1.setText(" : "+ nds.getBFVal() + "0.00");	
			}
			else
			{
				bfPrice1.setText(" : "+ nds.getBFVal());	
			}
	

		txtGCPurQty1.setText(" : " + nds.getPurQty());
		// Averages and values are parsed from their stored text and formatted with priceFormat; an
		// empty stored value throws NumberFormatException here, which is not caught.
		txtGCPurAvg1.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getPurAvg())).toString());
		txtGCPurVal1.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getPurVal())).toString());
		txtGCNetVal1.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getNetVal())).toString());

		txtGCSaleQty1.setText(" : " + nds.getSaleQty());
		txtGCSaleAvg1.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getSaleAvg())).toString());
		txtGCSaleVal1.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getSaleVal())).toString());
		txtGCMktVal1.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getMktVal())).toString());
		txtnarMkt.setText(" : "	+ priceFormat.format(Double.parseDouble(nds.getMarket())).toString());

		// An empty 52-week low or high shows " : 0.00"; other values use shortFormat, so 52.50
		// shows as " : 52.5".
		if(nds.get52WL().equals(""))
		{
			txtGCWL1.setText(" : " + nds.get52WL() + "0.00");
		}
		else
		{
			txtGCWL1.setText(" : " + shortFormat.format(Double.parseDouble(nds.get52WL())).toString());
		}

		if(nds.get52WH().equals(""))
		{
			txtGCWH1.setText(" : " + nds.get52WH() + "0.00");
		}
		else
		{
			txtGCWH1.setText(" : " + shortFormat.format(Double.parseDouble(nds.get52WH())).toString());
		}

		// The narration field shows the company name, the same text as the header.
		txtnar1.setText(nds.getCShortScript());
	
			
		 // Shown only after every field is set; an exception earlier in this method leaves the
		 // dialog unshown.
		 dialog.show();
	}

	 

	/**
	 * Stops any pending download before leaving: later share replies are ignored and queued
	 * requests with TAG are cancelled, so their listeners do not run.
	 */
	@Override
	public void onBackPressed() {
		// Set before cancelling so a share reply already on its way to shareHandler does not start
		// a new download.
		downloadActive = false;
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
		super.onBackPressed();
	}

	/**
	 * Cancels tagged downloads whenever the activity leaves the screen, for example when the share
	 * chooser opens; downloadActive is left unchanged, so a later share still works.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
	}
	/**
	 * Calls finish() after the base class has handled destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	 

	 
}
