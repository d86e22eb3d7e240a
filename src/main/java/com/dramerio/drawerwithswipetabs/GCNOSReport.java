/*
 * Shows a list of per-scrip net outstanding rows read from a JSON report, with a total profit or
 * loss, a search filter, a detail popup, and PDF or Excel export shared through a chooser. On
 * start a worker thread parses the JSON already held in Constants.ConGCNOSRep. Swipe-to-refresh
 * and the popup menu's refresh item send 32 named parameters, built from the pipe-separated
 * Constants.RefreshPara, to GlobalNetOutstandingPosition, and JsonParsing rebuilds gcnosList from
 * the third "~"-separated field of the reply. Parsing runs off the main thread and hands over
 * through handler, which builds the CustAdaGCNOS adapter and shows the total. Export calls
 * getGlobalOutstanding with a menu name ending in "~PDF" or "~xls"; messageHandler then downloads
 * the named file with Volley, saves it and opens a share chooser.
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
import com.dramerio.Common.Encryption;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaGCNOS;
import com.dramerio.CustAdapter.GCNOS;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * The activity is also the list's item-click listener, so onItemClick below receives taps on
 * report rows. Most fields are written on worker threads and read on the main thread only after a
 * handler message or a posted Runnable, which orders the write before the read.
 */
public class GCNOSReport  extends AppCompatActivity implements
		android.widget.AdapterView.OnItemClickListener {

	ListView listView = null;
	EditText searchEdit;
	TextView purchaseQtyText, purchaseAvgText, purchaseValText, netValText,
			saleQtyText, saleAvgText, saleValText, marketValText,
			week52LowText, week52HighText, profitLossText, narrationText;

	/**
	 * Locale.US symbols fix the decimal separator to '.' on any device locale, and the "0.00"
	 * pattern has no grouping. The formatted strings are stored on GCNOS rows and later parsed
	 * back with Double.parseDouble in onItemClick and ItemView, so a comma separator would make
	 * those parses throw. For example, 1234.5 formats as "1234.50" and -250.456 as "-250.46".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Running sum of every row's NPROLOSS value. JsonParsing resets it to zero before each parse,
	 * and handler formats it into profitLossText once the rows are ready. For example, rows of
	 * -120.50 and 300.25 give 179.75, shown as "179.75".
	 */
	public Double TotalPRofitLoss = 0.00;
	ImageView pdfDownloadButton, xlsDownloadButton;
	CustAdaGCNOS adapter;
	/**
	 * Scratch value that holds the current row's NPROLOSS while it is added into TotalPRofitLoss.
	 * It is reset alongside the total at the start of each parse.
	 */
	public Double ProftlossNet = 0.00;
	/**
	 * temp receives the JSON part of a refresh reply in fileHandler and is read by the worker
	 * thread that fileHandler starts next. reportJson is set from Constants.ConGCNOSRep in
	 * onCreate.
	 */
	public String res, reportJson, temp;
	String responseData;
	/**
	 * Replaced by a new list on each parse that finds rows. The adapter is built on this list, and
	 * onItemClick and ItemView read rows from it by position.
	 */
	List<GCNOS> gcnosList;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there. Message 1 means
	 * gcnosList and TotalPRofitLoss are ready to show.
	 */
	public Handler handler = null;
	ProgressBar progressBar;
	/**
	 * Scratch value that JsonParsing reuses for each numeric field before formatting it.
	 */
	Double amount = 0.00;
	View backChangeView;
	LinearLayout mainLayout;
	Activity activity;
	/**
	 * Row index that ItemView reads; it starts at 0.
	 */
	int selectedPosition = 0;
	/**
	 * One builder serves both the PDF and the Excel prompts. Each click sets its message and
	 * buttons again before create(), so the last click's settings are the ones shown.
	 */
	AlertDialog.Builder dialogBuilder;
	/**
	 * Name of the SharedPreferences file that logout clears.
	 */
	public static final String MyPASSWORD = "MyPass";

	/**
	 * Target directory and file of the last download, both set inside the Volley response
	 * callback.
	 */
	File downloadDir = null;
	File pdfFile = null;
	/**
	 * Main-thread handler that starts the file download once makePdfService has stored a reply in
	 * serverResponse.
	 */
	Handler messageHandler = null;
	/**
	 * Written by makePdfService's worker thread before it sends message 1, so messageHandler reads
	 * the reply that triggered that message.
	 */
	String serverResponse = "";

	/**
	 * Cleared in onBackPressed so that a report reply arriving after the user leaves does not
	 * start a download.
	 */
	boolean downloadActive = true;

	ImageView profileImage;

	/**
	 * A new queue is created for each download. Every request added to it is tagged with TAG so
	 * onStop and onBackPressed can cancel it.
	 */
	RequestQueue requestQueue;
	public static final String TAG = "Download PDF";

	SwipeRefreshLayout refreshLayout;

	/**
	 * Binds the views and wires refresh, export, search and menu listeners. It creates handler and
	 * messageHandler before the parsing thread starts, then parses the preloaded report off the
	 * main thread. The handlers must exist first because the worker thread posts to them.
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_gcnos_main);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		listView = (ListView) findViewById(R.id.lstGCNOSList);
		purchaseQtyText = (TextView) findViewById(R.id.txtGCPurQty);
		purchaseAvgText = (TextView) findViewById(R.id.txtGCPurAvg);
		purchaseValText = (TextView) findViewById(R.id.txtGCPurVal);
		netValText = (TextView) findViewById(R.id.txtGCNetVal);
		saleQtyText = (TextView) findViewById(R.id.txtGCSaleQty);
		saleAvgText = (TextView) findViewById(R.id.txtGCSaleAvg);
		saleValText = (TextView) findViewById(R.id.txtGCSaleVal);
		marketValText = (TextView) findViewById(R.id.txtGCMktVal);
		week52LowText = (TextView) findViewById(R.id.txtGCWL);
		week52HighText = (TextView) findViewById(R.id.txtGCWH);
		narrationText = (TextView) findViewById(R.id.txtnar);
		backChangeView = findViewById(R.id.backchange);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		pdfDownloadButton = (ImageView) findViewById(R.id.downloadPdf);
		xlsDownloadButton = (ImageView) findViewById(R.id.downloadXls);

		dialogBuilder = new AlertDialog.Builder(this);

		progressBar = (ProgressBar) this.findViewById(R.id.pbGCNOSR);
		// Tints the spinner's indeterminate drawable by multiplying its colors with the given RGB
		// value.
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(51, 255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);

		searchEdit = (EditText) findViewById(R.id.search);
		listView.setOnItemClickListener(this);
		reportJson = Constants.ConGCNOSRep;
		profitLossText = (TextView) findViewById(R.id.txtlblprof);

		profileImage=(ImageView)findViewById(R.id.userPro);

		//refresh code
		refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Pull-to-refresh sends the request and then returns at once. The reply is handled by
		// initiateSerViceCall and fileHandler, which end the refresh animation and enable the list
		// and search box again.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {

					String str = Constants.RefreshPara;

					// The -1 limit keeps trailing empty fields, so "a|b|...|" still yields one
					// element per separator. RefreshPara needs at least 12 fields. With fewer,
					// arr[11] throws ArrayIndexOutOfBoundsException, and the generic catch below
					// reports it as a connection problem.
					String[] arr = str.split("\\|", -1);
					String lnEntireExchange = arr[0];
					String lnExchangeCode = arr[1];
					String lnEntireBooktype = arr[2];
					String lnBooktype = arr[3];
					String lnStartSettlement = arr[4];
					String lnEndSettlement = arr[5];

					String ldStartDate = arr[6];
					String ldEndDate = arr[7];

					String bRefresh = arr[8];
					String bProductfilter = arr[9];
					String lnAscOrDesc = arr[10];
					String lcSortOrder = arr[11];

					// Exactly 32 entries, indices 0 to 31. Each one is filled with a name and a
					// value below, and the service receives them in this order. bRefresh is read
					// but not added to the parameters.
					PropertyInfo[] paramsB = {
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo()
					};
					paramsB[0].setName("lnEntireExch");
					paramsB[0].setValue(lnEntireExchange);
					paramsB[1].setName("lcExchangecode");
					paramsB[1].setValue(lnExchangeCode);
					paramsB[2].setName("lnEntireBookType");
					paramsB[2].setValue(lnEntireBooktype);
					paramsB[3].setName("lcBookTypeCode");
					paramsB[3].setValue(lnBooktype);
					paramsB[4].setName("lnStartSettlement");
					paramsB[4].setValue(lnStartSettlement);
					paramsB[5].setName("lnEndSettlement");
					paramsB[5].setValue(lnEndSettlement);
					paramsB[6].setName("ldStartdate");
					paramsB[6].setValue(ldStartDate);
					paramsB[7].setName("ldEnddate");
					paramsB[7].setValue(ldEndDate);
					// Integer and boolean values are passed as Java objects, while the settlement
					// and date fields pass through as the strings taken from RefreshPara.
					paramsB[8].setName("lnIgnoreFirmnumber");
					paramsB[8].setValue(0);

					paramsB[9].setName("lcMethodType");
					// The same GCNOSAngleSelection value also decides in onItemClick whether the
					// exchange, date, book type and settlement rows appear.
					paramsB[9].setValue(Constants.GCNOSAngleSelection);
					paramsB[10].setName("lnDatasessionid");
					paramsB[10].setValue(1);
					paramsB[11].setName("lcBackend");
					paramsB[11].setValue("Oracle");
					paramsB[12].setName("lcDbfalias");
					paramsB[12].setValue("Actdbf");
					paramsB[13].setName("lcClientcode");
					paramsB[13].setValue(Constants.LD_UID);
					paramsB[14].setName("lcSubString");
					paramsB[14].setValue("");
					paramsB[15].setName("lnIgnoreExchange");
					paramsB[15].setValue(1);
					paramsB[16].setName("lcHavingfilter");
					paramsB[16].setValue("");
					paramsB[17].setName("lcTransactionType");
					paramsB[17].setValue("All");
					paramsB[18].setName("lbIgnorebroughtfowrward");
					paramsB[18].setValue(false);
					paramsB[19].setName("lcChargeSelection");
					paramsB[19].setValue("");
					paramsB[20].setName("lcFirmnumber");
					paramsB[20].setValue(Constants.ConLDFirmNum);
					paramsB[21].setName("lcFinancialYear");
					paramsB[21].setValue(Constants.ConLDFinYrs);
					paramsB[22].setName("lcBranchId");
					paramsB[22].setValue(Constants.ConBranchId);
					paramsB[23].setName("lcDataString");
					paramsB[23].setValue(Constants.LD_ConStr);
					paramsB[24].setName("lcMenuName");
					// An empty FinancialType selects the "LD" menu name, and any other value
					// selects the "Real Family" one. The same test in JsonParsing and onItemClick
					// controls the client-count field.
					if (Constants.FinancialType.equals("")) {
						paramsB[24].setValue("LD Global Cash Net Outstanding");
					}else
					{
					paramsB[24].setValue("Real Family Cash Net Outstanding");
					}

					paramsB[25].setName("lcJasonOutput");
					paramsB[25].setValue("j");
					paramsB[26].setName("lcProductFilter");
					paramsB[26].setValue(bProductfilter);
					paramsB[27].setName("lcScripFilter");
					paramsB[27].setValue("");
					paramsB[28].setName("tnStrikeprice");
					paramsB[28].setValue("0");
					paramsB[29].setName("tcOptiontype");
					paramsB[29].setValue("");

					paramsB[30].setName("tcSortorder");
					paramsB[30].setValue(lcSortOrder);
					paramsB[31].setName("tnAscdesc");
					paramsB[31].setValue(lnAscOrDesc);

					// Returns right away after starting a worker thread. The field clearing and
					// disabling below therefore happen while the request is still in flight.
					initiateSerViceCall("GlobalNetOutstandingPosition", paramsB);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() returns null when no view has focus, in which case there
					// is no keyboard to hide.
					View focusView = GCNOSReport.this.getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
					}

					// Clears the summary of the previously selected row and the search text.
					// Clearing searchEdit also fires the TextWatcher, which calls
					// adapter.filter(""); before the first load the adapter is null, and that
					// exception is caught there.
					purchaseQtyText.setText("");
					purchaseAvgText.setText("");
					purchaseValText.setText("");
					netValText.setText("");
					saleQtyText.setText("");
					saleAvgText.setText("");
					saleValText.setText("");
					marketValText.setText("");
					week52LowText.setText("");
					week52HighText.setText("");
					narrationText.setText("");
					searchEdit.setText("");
					profitLossText.setText("");
					searchEdit.clearFocus();

					// The list and search box stay disabled until fileHandler or a "No Internet
					// Connection" dialog enables them again.
					listView.setEnabled(false);
					searchEdit.setEnabled(false);
				} catch (NullPointerException e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {

							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
							Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
						}
					}, 100);
					e.printStackTrace();
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {

							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
					Toast.makeText(GCNOSReport.this, "Internet Not Connected", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// The export prompt appears only when the list has at least one row. With an empty list
		// the tap does nothing.
		pdfDownloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listView.getCount() > 0) {

					dialogBuilder.setMessage(
							"Do you want to Download and Share Pdf ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												progressBar.setVisibility(View.VISIBLE);
												// Sets a shared report label before the request is
												// sent; the same text is used for both PDF and
												// Excel.
												Constants.pdfOptionName = "Global Cash Net O/S Report";
												String str = Constants.RefreshPara;
												String[] arr = str.split("\\|", -1);
												String lnEntireExchange = arr[0];
												String lnExchangeCode = arr[1];
												String lnEntireBooktype = arr[2];
												String lnBooktype = arr[3];
												String lnStartSettlement = arr[4];
												String lnEndSettlement = arr[5];
												String ldStartDate = arr[6];
												String ldEndDate = arr[7];
												String bRefresh = arr[8];
												String bProductfilter = arr[9];
												String lnAscOrDesc = arr[10];
												String lcSortOrder = arr[11];
												PropertyInfo[] paramsB = {
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo()
												};
												paramsB[0].setName("lnEntireExch");
												paramsB[0].setValue(lnEntireExchange);
												paramsB[1].setName("lcExchangecode");
												paramsB[1].setValue(lnExchangeCode);
												paramsB[2].setName("lnEntireBookType");
												paramsB[2].setValue(lnEntireBooktype);
												paramsB[3].setName("lcBookTypeCode");
												paramsB[3].setValue(lnBooktype);
												paramsB[4].setName("lnStartSettlement");
												paramsB[4].setValue(lnStartSettlement);
												paramsB[5].setName("lnEndSettlement");
												paramsB[5].setValue(lnEndSettlement);
												paramsB[6].setName("ldStartdate");
												paramsB[6].setValue(ldStartDate);
												paramsB[7].setName("ldEnddate");
												paramsB[7].setValue(ldEndDate);
												paramsB[8].setName("lnIgnoreFirmnumber");
												paramsB[8].setValue(0);
												paramsB[9].setName("lcMethodType");
												paramsB[9].setValue(Constants.GCNOSAngleSelection);
												paramsB[10].setName("lnDatasessionid");
												paramsB[10].setValue(1);
												paramsB[11].setName("lcBackend");
												paramsB[11].setValue("Oracle");
												paramsB[12].setName("lcDbfalias");
												paramsB[12].setValue("Actdbf");
												paramsB[13].setName("lcClientcode");
												paramsB[13].setValue(Constants.LD_UID);
												paramsB[14].setName("lcSubString");
												paramsB[14].setValue("");
												paramsB[15].setName("lnIgnoreExchange");
												paramsB[15].setValue(1);
												paramsB[16].setName("lcHavingfilter");
												paramsB[16].setValue("");
												paramsB[17].setName("lcTransactionType");
												paramsB[17].setValue("All");
												paramsB[18].setName("lbIgnorebroughtfowrward");
												paramsB[18].setValue(false);
												paramsB[19].setName("lcChargeSelection");
												paramsB[19].setValue("");
												paramsB[20].setName("lcFirmnumber");
												paramsB[20].setValue(Constants.ConLDFirmNum);
												paramsB[21].setName("lcFinancialYear");
												paramsB[21].setValue(Constants.ConLDFinYrs);
												paramsB[22].setName("lcBranchId");
												paramsB[22].setValue(Constants.ConBranchId);
												paramsB[23].setName("lcDataString");
												paramsB[23].setValue(Constants.LD_ConStr);
												paramsB[24].setName("lcMenuName");

												// The "~PDF" suffix on the menu name is the only
												// parameter that differs from a refresh request. The
												// Excel button sends "~xls" instead, and both go to
												// getGlobalOutstanding.
												if (Constants.FinancialType.equals("")) {
													paramsB[24].setValue("LD Global Cash Net Outstanding~PDF");
												}else
												{
													paramsB[24].setValue("Real Family Cash Net Outstanding~PDF");
												}
												paramsB[25].setName("lcJasonOutput");
												paramsB[25].setValue("j");
												paramsB[26].setName("lcProductFilter");
												paramsB[26].setValue(bProductfilter);
												paramsB[27].setName("lcScripFilter");
												paramsB[27].setValue("");
												paramsB[28].setName("tnStrikeprice");
												paramsB[28].setValue("0");
												paramsB[29].setName("tcOptiontype");
												paramsB[29].setValue("");
												paramsB[30].setName("tcSortorder");
												paramsB[30].setValue(lcSortOrder);
												paramsB[31].setName("tnAscdesc");
												paramsB[31].setValue(lnAscOrDesc);

												// Runs the service call on its own thread. On a
												// matching reply, messageHandler downloads and
												// shares the file.
												makePdfService("getGlobalOutstanding", paramsB);

											} catch (Exception e) {

												e.getMessage();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog title = dialogBuilder.create();
					title.setTitle("Share Report");
					title.show();
				}
			}
		});
		// Behaves like the PDF button except for the prompt text and the "~xls" menu-name suffix.
		// The file type used for sharing is later taken from the returned file name's extension.
		xlsDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView.getCount() > 0) {
					dialogBuilder.setMessage(
							"Do you want to Download and Share Excel ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											try {

												progressBar.setVisibility(View.VISIBLE);
												Constants.pdfOptionName = "Global Cash Net O/S Report";
												String str = Constants.RefreshPara;
												String[] arr = str.split("\\|", -1);
												String lnEntireExchange = arr[0];
												String lnExchangeCode = arr[1];
												String lnEntireBooktype = arr[2];
												String lnBooktype = arr[3];
												String lnStartSettlement = arr[4];
												String lnEndSettlement = arr[5];
												String ldStartDate = arr[6];
												String ldEndDate = arr[7];
												String bRefresh = arr[8];
												String bProductfilter = arr[9];
												String lnAscOrDesc = arr[10];
												String lcSortOrder = arr[11];
												PropertyInfo[] paramsB = {
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo()
												};
												paramsB[0].setName("lnEntireExch");
												paramsB[0].setValue(lnEntireExchange);
												paramsB[1].setName("lcExchangecode");
												paramsB[1].setValue(lnExchangeCode);
												paramsB[2].setName("lnEntireBookType");
												paramsB[2].setValue(lnEntireBooktype);
												paramsB[3].setName("lcBookTypeCode");
												paramsB[3].setValue(lnBooktype);
												paramsB[4].setName("lnStartSettlement");
												paramsB[4].setValue(lnStartSettlement);
												paramsB[5].setName("lnEndSettlement");
												paramsB[5].setValue(lnEndSettlement);
												paramsB[6].setName("ldStartdate");
												paramsB[6].setValue(ldStartDate);
												paramsB[7].setName("ldEnddate");
												paramsB[7].setValue(ldEndDate);
												paramsB[8].setName("lnIgnoreFirmnumber");
												paramsB[8].setValue(0);
												paramsB[9].setName("lcMethodType");
												paramsB[9].setValue(Constants.GCNOSAngleSelection);
												paramsB[10].setName("lnDatasessionid");
												paramsB[10].setValue(1);
												paramsB[11].setName("lcBackend");
												paramsB[11].setValue("Oracle");
												paramsB[12].setName("lcDbfalias");
												paramsB[12].setValue("Actdbf");
												paramsB[13].setName("lcClientcode");
												paramsB[13].setValue(Constants.LD_UID);
												paramsB[14].setName("lcSubString");
												paramsB[14].setValue("");
												paramsB[15].setName("lnIgnoreExchange");
												paramsB[15].setValue(1);
												paramsB[16].setName("lcHavingfilter");
												paramsB[16].setValue("");
												paramsB[17].setName("lcTransactionType");
												paramsB[17].setValue("All");
												paramsB[18].setName("lbIgnorebroughtfowrward");
												paramsB[18].setValue(false);
												paramsB[19].setName("lcChargeSelection");
												paramsB[19].setValue("");
												paramsB[20].setName("lcFirmnumber");
												paramsB[20].setValue(Constants.ConLDFirmNum);
												paramsB[21].setName("lcFinancialYear");
												paramsB[21].setValue(Constants.ConLDFinYrs);
												paramsB[22].setName("lcBranchId");
												paramsB[22].setValue(Constants.ConBranchId);
												paramsB[23].setName("lcDataString");
												paramsB[23].setValue(Constants.LD_ConStr);
												paramsB[24].setName("lcMenuName");
												if (Constants.FinancialType.equals(""))
												{
											     	paramsB[24].setValue("LD Global Cash Net Outstanding~xls");
												}else
												{
													paramsB[24].setValue("Real Family Cash Net Outstanding~xls");
												}
												paramsB[25].setName("lcJasonOutput");
												paramsB[25].setValue("j");
												paramsB[26].setName("lcProductFilter");
												paramsB[26].setValue(bProductfilter);
												paramsB[27].setName("lcScripFilter");
												paramsB[27].setValue("");
												paramsB[28].setName("tnStrikeprice");
												paramsB[28].setValue("0");
												paramsB[29].setName("tcOptiontype");
												paramsB[29].setValue("");
												paramsB[30].setName("tcSortorder");
												paramsB[30].setValue(lcSortOrder);
												paramsB[31].setName("tnAscdesc");
												paramsB[31].setValue(lnAscOrDesc);

												makePdfService("getGlobalOutstanding", paramsB);

											} catch (Exception e) {

												e.getMessage();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog title = dialogBuilder.create();
					title.setTitle("Share Report");
					title.show();
				}
			}
		});

		// Handles message 1 from makePdfService. It takes the file name from serverResponse,
		// downloads the file from Constants.pdf1stUrl plus that name, writes it to a download
		// directory and to app-private storage, and offers it through a share chooser.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The part after the first "~" becomes the file name. For example, a reply
					// "99~Report_1.pdf" gives pdfName "Report_1.pdf" and pdfUrl equal to pdf1stUrl
					// + "Report_1.pdf". A reply without "99" shows the "Report Generation Failed"
					// alert instead.
					if (serverResponse.contains("99")) {
						Constants.pdfName = serverResponse.split("\\~")[1];
						Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
						String downloadUrl = Constants.pdfUrl;

						// Once the user has pressed back, no download request is created.
						if (downloadActive) {
							// The success listener receives the whole body as a byte array and
							// runs on the main thread, so file writing and starting the chooser
							// happen there.
							InputStreamVolleyRequest requestB = new InputStreamVolleyRequest(
									Request.Method.GET,
									downloadUrl,
									new Response.Listener<byte[]>() {
										@Override
										public void onResponse(byte[] response) {
											if (response != null) {
												try {
													CheckForSDCard obj = new CheckForSDCard();
													// Uses external storage when CheckForSDCard reports
													// a card, and otherwise the system root directory.
													// Either way the path ends in
													// Utills.downloadDirectory.
													if (obj.isSDCardPresent()) {
														downloadDir = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/"
																		+ Utills.downloadDirectory);
													} else {
														downloadDir = new File(
																Environment
																		.getRootDirectory()
																		+ "/"
																		+ Utills.downloadDirectory);
													}
													// Create Directory
													if (!downloadDir.exists()) {
														downloadDir.mkdir();
													}
													pdfFile = new File(
															downloadDir,
															Constants.pdfName);
													// Compares canonical paths so a server-supplied name
													// that resolves outside downloadDir is refused. For
													// example, "../x.pdf" throws IOException, which the
													// catch below logs before hiding the spinner.
													if (!pdfFile.getCanonicalPath().startsWith(
															downloadDir.getCanonicalPath() + File.separator)) {
														throw new IOException("Invalid file name: "
																+ Constants.pdfName);
													}
													if (!pdfFile.exists()) {
														pdfFile.createNewFile();
													}
													// Copies the downloaded bytes into pdfFile in chunks
													// of up to 1024 bytes. An existing file with the
													// same name is overwritten from the start.
													FileOutputStream stream = new FileOutputStream(
															pdfFile);

													InputStream input = new ByteArrayInputStream(
															response);
													byte[] buffer = new byte[1024];
													int byteReadCount = 0;
													while ((byteReadCount = input
															.read(buffer)) != -1) {
														stream.write(buffer, 0,
																byteReadCount);
													}
													// Writes a second copy under the same name into the
													// app's private files directory with MODE_PRIVATE.
													FileOutputStream fos = openFileOutput(
															Constants.pdfName,
															Context.MODE_PRIVATE);
													fos.write(response);

													Uri uri;
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
														uri = FileProvider
														.getUriForFile(GCNOSReport.this,
																Constants.appPackage + ".fileprovider",
																pdfFile);
													} else {
														uri = Uri.fromFile(pdfFile);
													}
													Intent intent = new Intent(
															Intent.ACTION_SEND);
													// A name ending in ".xls" is shared as an Excel
													// file, and any other name as a PDF. For example,
													// "out.xls" gives "application/vnd.ms-excel" and
													// "out.pdf" gives "application/pdf".
													intent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
													intent.putExtra(
															Intent.EXTRA_STREAM,
															uri);
													intent.putExtra(
															Intent.EXTRA_SUBJECT,
															"Sharing File from Mobile App...");
													intent.putExtra(
															Intent.EXTRA_TEXT,
															"Sharing "
																	+ Constants.pdfName);
													// Hides the spinner before the chooser opens, so it
													// is not left showing while the user picks a target
													// app.
													progressBar.setVisibility(View.INVISIBLE);
													startActivity(Intent
															.createChooser(
																	intent,
																	"Sharing Reports Generated"));
													fos.close();

												} catch (Exception e) {
													Log.d("KEY_ERROR",
															"UNABLE TO DOWNLOAD FILE");
													progressBar.setVisibility(View.INVISIBLE);
													e.printStackTrace();
												}
											}

										}
									}, new Response.ErrorListener() {
								// Network or HTTP failures of the download hide the spinner and
								// show a retry toast.
								@Override
								public void onErrorResponse(
										VolleyError error) {
									error.printStackTrace();
									progressBar.setVisibility(View.INVISIBLE);
									Toast.makeText(
											GCNOSReport.this,
											"Network Error, Please Try Again ",
											Toast.LENGTH_SHORT).show();
								}
							}, null);
							// Creates a fresh queue backed by HurlStack and tags the request with
							// TAG so it can be cancelled later.
							try {
								requestQueue = Volley
										.newRequestQueue(
												getApplicationContext(),
												new HurlStack());
								requestB.setTag(TAG);
								requestQueue.add(requestB);
							} catch (Exception e) {
								e.getMessage();
							}
							// The retry policy is set after the request has been queued. It
							// reports a 500000 ms timeout, and retry() rethrows, so a failed
							// attempt is not retried and the error listener runs.
							requestB.setRetryPolicy(new RetryPolicy() {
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
						AlertDialog alert = new AlertDialog.Builder(
								GCNOSReport.this).create();
						alert.setTitle("Alert");
						alert.setCancelable(false);
						alert.setMessage("Report Generation Failed");
						alert.setIcon(R.drawable.spam);
						alert.setButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
						alert.show();
					}
				}
			}
		};
		// Shows the user_profile menu as a popup anchored to the profile image.
		// onPrepareOptionsMenu fills it and sets the greeting title.
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(GCNOSReport.this, v);
				popup.getMenuInflater()
						.inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();//showing popup menu
			}
		});
		// Filters the adapter as the user types and clears the summary fields when the box becomes
		// empty.
		searchEdit.addTextChangedListener(new TextWatcher()

		{

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Lowercases with the device locale before passing the text to adapter.filter.
					// Before the first data load the adapter is null, and the resulting exception
					// is caught and ignored.
					String txt = searchEdit.getText().toString()
							.toLowerCase(Locale.getDefault());
					adapter.filter(txt);
				} catch (Exception e) {
					e.getMessage();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clears the selected-row summary whenever the search box becomes empty, including
				// when a refresh clears it in code.
				if (s.toString().equals("")) {
					purchaseQtyText.setText("");
					purchaseAvgText.setText("");
					purchaseValText.setText("");
					netValText.setText("");
					saleQtyText.setText("");
					saleAvgText.setText("");
					saleValText.setText("");
					marketValText.setText("");
					week52LowText.setText("");
					week52HighText.setText("");
					narrationText.setText("");
				}
			}
		});

		// Runs on the main thread after JsonParsing has filled gcnosList. It shows the formatted
		// total and installs a new adapter over the new list, which also drops any search filter
		// held by the previous adapter.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String valueTotalPL = decimalFormat
							.format(TotalPRofitLoss);
					profitLossText.setText(valueTotalPL);
					adapter = new CustAdaGCNOS(GCNOSReport.this,
							gcnosList);
					listView.setAdapter(adapter);
					progressBar.setVisibility(View.INVISIBLE);

				}
			}
		};

		// The spinner stays visible until handler or one of the error paths hides it.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {

				// Every occurrence of the text "null" in the preloaded report becomes "0.00"
				// before parsing. The "null" checks in JsonParsing therefore only matter for
				// refresh replies, which are parsed without this replacement.
				responseData = Constants.ConGCNOSRep.replaceAll(
				"null", "0.00");
				// An empty preloaded report shows a connection alert after one second. The spinner
				// and refresh animation stop when the user presses OK.
				if (responseData.equals("")) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
					AlertDialog alert = new AlertDialog.Builder(
							GCNOSReport.this).create();
					alert.setTitle("Alert");
					alert.setCancelable(false);
					alert.setMessage("Could not connect to Server please try later");
					alert.setIcon(R.drawable.spam);
					alert.setButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressBar
											.setVisibility(View.INVISIBLE);
									refreshLayout.setRefreshing(false);
								}
							});
					alert.show();
						}
					}, 1000);
				} else {
					JsonParsing(responseData);
				}
					}
				}).start();
	}

	/**
	 * Calls the named report service on a new thread and leaves the reply in serverResponse. A
	 * reply containing "99~" starts the download through messageHandler; any other reply shows
	 * "Report Generation Failed" on the main thread after 50 ms.
	 */
	public void makePdfService(final String serviceName, final PropertyInfo[] paramsB) {

		new Thread(new Runnable() {
			public void run() {
				try {

				// A blocking web service call, which is why it runs on this worker thread. The
				// Message built below is not sent.
				String res = AndroidUtils.callWebService(
						serviceName,
						paramsB);
				Message message = new Message();
				message.obj = res;
				serverResponse = res;

				// This test is stricter than the one in messageHandler: it needs "99~", while the
				// handler only checks for "99". Both therefore pass for any reply that reaches the
				// handler.
				if (res.contains("99~")) {
					messageHandler.sendEmptyMessage(1);
				} else {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AlertDialog alert = new AlertDialog.Builder(
									GCNOSReport.this).create();
							alert.setTitle("Alert");
							alert.setCancelable(false);
							alert.setMessage("Report Generation Failed");
							alert.setIcon(R.drawable.spam);
							alert.setButton("OK",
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

	/**
	 * Parses a report whose root object has a "GT" array into a new gcnosList of GCNOS rows,
	 * formatting numbers as strings and summing profit or loss. It then sends message 1 to
	 * handler. It runs on a worker thread, and every UI change it makes is posted to the main
	 * thread.
	 */
	private void JsonParsing(String responseDataN) {
		// A null or empty input shows "Something went wrong" after 50 ms, and the spinner and
		// refresh animation stop on OK.
		if (responseDataN==null||responseDataN.equals(""))
		{
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
			try {
				AlertDialog alert = new AlertDialog.Builder(GCNOSReport.this).create();
				alert.setTitle("Alert");
				alert.setCancelable(false);
				alert.setMessage("Something went wrong");
				alert.setIcon(R.drawable.spam);
				alert.setButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressBar.setVisibility(View.INVISIBLE);
						refreshLayout.setRefreshing(false);
					}
				});
				alert.show();
			}catch (Exception e)
			{
				MyApplication.getInstance().trackException(e);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 100);
			}
				}
			}, 50);
		}else
		{
				try {
					// The totals are reset before the JSON is read, so a parse that fails partway
					// still leaves them reset.
					TotalPRofitLoss = 0.00;
					ProftlossNet = 0.00;
					JSONObject jsonRootObject = new JSONObject(responseDataN);
					JSONArray jsonArray = jsonRootObject.getJSONArray("GT");

					// An empty "GT" array keeps the previous gcnosList and adapter and shows "No
					// Record Found".
					if (jsonArray.length() != 0) {
						gcnosList = new ArrayList<GCNOS>();
						for (int n = 0; n < jsonArray.length(); n++) {
							GCNOS gcnos = new GCNOS();
							// The row name is read through Constants.scripName, which is set to
							// "CSCRIPNAME" on each row before use.
							Constants.scripName = "CSCRIPNAME";
							JSONObject jsonObject = jsonArray.getJSONObject(n);

							// getString throws JSONException for a missing key. CSCRIPCODE,
							// CSCRIPNAME, NNETQTY and the numeric keys read without a has() check
							// are therefore required on every row, and one missing key sends the
							// whole parse to the outer catch.
							gcnos.setGCscrpCode(jsonObject
									.getString("CSCRIPCODE"));
							gcnos.setGCCShortScript(jsonObject
									.getString(Constants.scripName));
							gcnos
									.setGCNetQty(jsonObject.getString("NNETQTY"));
							// The text "null" stores "0.00", and any other value is formatted to
							// two decimals. Multiplying by 100 and dividing by 100 gives back the
							// same value, so decimalFormat does the rounding. For example,
							// "45.678" becomes "45.68". A non-numeric value throws
							// NumberFormatException and ends the parse.
							if (!jsonObject.getString("NNETAVERAGE").toString()
									.trim().equals("null")) {
								if (Double.parseDouble(jsonObject
										.getString("NNETAVERAGE")) != 0.00) {
									amount = (Double.parseDouble(jsonObject
											.getString("NNETAVERAGE"))) * 100;
									amount = amount / 100;
									gcnos.setGCAvg(decimalFormat.format(amount)
											.toString());
								} else {
									amount = Double.parseDouble(jsonObject
											.getString("NNETAVERAGE"));
									gcnos.setGCAvg(decimalFormat.format(amount)
											.toString());
								}
							} else {
								gcnos.setGCAvg("0.00");
							}
							// A market rate of zero or "null" stores "0.00"; any other value is
							// formatted to two decimals.
							if (!jsonObject.getString("NMARKET").toString()
									.trim().equals("null")) {

								if (Double.parseDouble(jsonObject
										.getString("NMARKET")) != 0.00) {
									amount = (Double.parseDouble(jsonObject
											.getString("NMARKET")) * 100);
									amount = amount / 100;
									gcnos.setGCMktRt(decimalFormat.format(
											amount).toString());
								} else {
									gcnos.setGCMktRt("0.00");
								}
							} else {
								gcnos.setGCMktRt("0.00");
							}
							// Negative and positive values follow the same steps: each is added
							// into TotalPRofitLoss and stored formatted. A zero or "null" stores
							// "0.00" and leaves the total unchanged. For example, "-120.5" stores
							// "-120.50" and lowers the total by 120.5.
							if (!jsonObject.getString("NPROLOSS").toString()
									.trim().equals("null")) {

								if (Double.parseDouble(jsonObject
										.getString("NPROLOSS")) < 0) {
									amount = (Double.parseDouble(jsonObject
											.getString("NPROLOSS"))) * 100;
									amount = amount / 100;

									String values = (decimalFormat.format(
											amount).toString());
									ProftlossNet = (Double.parseDouble(jsonObject
											.getString("NPROLOSS"))) * 100;
									ProftlossNet = ProftlossNet / 100;
									TotalPRofitLoss = ProftlossNet
											+ TotalPRofitLoss;
									gcnos.setGCProLoss(values);
								} else if (Double.parseDouble(jsonObject
										.getString("NPROLOSS")) > 0) {
									amount = (Double.parseDouble(jsonObject
											.getString("NPROLOSS"))) * 100;
									amount = amount / 100;
									ProftlossNet = (Double.parseDouble(jsonObject
											.getString("NPROLOSS"))) * 100;
									ProftlossNet = ProftlossNet / 100;
									TotalPRofitLoss = ProftlossNet
											+ TotalPRofitLoss;
									gcnos.setGCProLoss(decimalFormat.format(
											amount).toString());
								} else {
									TotalPRofitLoss = TotalPRofitLoss + 0.00;

									gcnos.setGCProLoss("0.00");
								}
							} else {
								gcnos.setGCProLoss("0.00");
							}
							// Purchase and sale quantities and averages are stored as the raw JSON
							// text. Only "null" is replaced by "0.00", and onItemClick and
							// ItemView format the averages when they show them.
							if (!jsonObject.getString("NPURCHQTY").toString()
									.trim().equals("null")) {
								gcnos.setGCPurQty(jsonObject
										.getString("NPURCHQTY"));

							} else {
								gcnos.setGCPurQty("0.00");
							}
							if (!jsonObject.getString("NPAVERAGE").toString()
									.trim().equals("null")) {
								gcnos.setGCPurAvg(jsonObject
										.getString("NPAVERAGE"));
							} else {
								gcnos.setGCPurAvg("0.00");
							}
							if (!jsonObject.getString("NPURCHVALUE").toString()
									.trim().equals("null")) {
								amount = (Double.parseDouble(jsonObject
										.getString("NPURCHVALUE"))) * 100;
								amount = amount / 100;
								gcnos.setGCPurVal(decimalFormat.format(amount)
										.toString());
							} else {
								gcnos.setGCPurVal("0.00");
							}
							if (!jsonObject.getString("NSALESQTY").toString()
									.trim().equals("null")) {
								gcnos
										.setGCSaleQty(jsonObject
												.getString("NSALESQTY"));
							} else {
								gcnos.setGCSaleQty("0.00");
							}
							if (!jsonObject.getString("NSAVERAGE").toString()
									.trim().equals("null")) {
								gcnos
										.setGCSaleAvg(jsonObject
												.getString("NSAVERAGE"));
							} else {
								gcnos.setGCSaleAvg("0.00");
							}
							// NSALESVALUE is optional. When the key is absent the setter is not
							// called, and the row keeps whatever sale value GCNOS starts with.
							if (jsonObject.has("NSALESVALUE")) {
								if (!jsonObject.getString("NSALESVALUE")
										.toString().trim().equals("null")) {

									amount = (Double.parseDouble(jsonObject
											.getString("NSALESVALUE"))) * 100;
									amount = amount / 100;
									gcnos.setGCSaleVal(decimalFormat.format(
											amount).toString());
								} else {
									gcnos.setGCSaleVal("0.00");
								}
							}

							// A net value of zero or "null" stores "0.00"; any other value is
							// formatted to two decimals.
							if (!jsonObject.getString("NNETVALUE").toString()
									.trim().equals("null")) {
								if (Double.parseDouble(jsonObject
										.getString("NNETVALUE")) != 0.00) {
									amount = (Double.parseDouble(jsonObject
											.getString("NNETVALUE"))) * 100;
									amount = amount / 100;
									gcnos.setGCNetVal(decimalFormat.format(
											amount).toString());
								} else {
									gcnos.setGCNetVal("0.00");
								}
							} else {
								gcnos.setGCNetVal("0.00");
							}
							if (!jsonObject.getString("NMARKVALUE").toString()
									.trim().equals("null")) {
								gcnos
										.setGCMktVal(jsonObject
												.getString("NMARKVALUE"));
							} else {
								gcnos.setGCMktVal("0.00");
							}
							if (!jsonObject.getString("N52WEEKLOW").toString()
									.trim().equals("null")) {
								gcnos.setGC52WL(jsonObject
										.getString("N52WEEKLOW"));
							} else {
								gcnos.setGC52WL("0.00");
							}
							if (!jsonObject.getString("N52WEEKHIGH").toString()
									.trim().equals("null")) {
								gcnos.setGC52WH(jsonObject
										.getString("N52WEEKHIGH"));
							} else {
								gcnos.setGC52WH("0.00");
							}
							if (jsonObject.has("NNOOFTRADES")) {

								// The text "null" or an empty value stores the default; the check
								// against null is never true. NVOLTRADEDTODAY, NTODAYPROLOSS and
								// NSETTLEMENT below follow the same pattern.
								if (jsonObject.getString("NNOOFTRADES").trim()
										.equals("null")
										|| jsonObject.getString("NNOOFTRADES")
										.trim().equals(null)
										|| jsonObject.getString("NNOOFTRADES")
										.trim().equals("")) {
									gcnos.set_noTrades("0");
								} else {

									gcnos.set_noTrades(jsonObject.getString(
											"NNOOFTRADES").trim());
								}
							}
							if (jsonObject.has("NVOLTRADEDTODAY")) {
								if (jsonObject.getString("NVOLTRADEDTODAY")
										.trim().equals("null")
										|| jsonObject
										.getString("NVOLTRADEDTODAY").trim()
										.equals(null)
										|| jsonObject
										.getString("NVOLTRADEDTODAY").trim()
										.equals("")) {
									gcnos.set_tradeToday("0.00");
								} else {
									gcnos.set_tradeToday(jsonObject.getString(
											"NVOLTRADEDTODAY").trim());
								}
							}
							if (jsonObject.has("DLASTUPDATEDATE")) {

								if (jsonObject.getString("DLASTUPDATEDATE")
										.trim().equals("null")
										&& jsonObject
										.getString("DLASTUPDATEDATE").trim()
										.equals(null)
										&& jsonObject
										.getString("DLASTUPDATEDATE").trim()
										.equals("")) {
									gcnos.set_lastUpdateDate("N.A");
								} else {
									gcnos.set_lastUpdateDate(jsonObject.getString(
											"DLASTUPDATEDATE").trim());
								}
							}
							if (jsonObject.has("NTODAYPROLOSS")) {
								if (jsonObject.getString("NTODAYPROLOSS").trim()
										.equals("null")
										|| jsonObject.getString("NTODAYPROLOSS")
										.trim().equals(null)
										|| jsonObject.getString("NTODAYPROLOSS")
										.trim().equals("")) {
									gcnos.set_todayPrLoss("0.00");
								} else {

									gcnos.set_todayPrLoss(jsonObject.getString(
											"NTODAYPROLOSS").trim());
								}
							}
							// When CEXCHCODE is absent, a single space is stored, so the detail
							// popup shows ": " followed by a blank. DTRANSACTIONDATE, CBOOKTYPE
							// and NSETTLEMENT fall back to a space in the same way.
							if (jsonObject.has("CEXCHCODE")) {
								if (jsonObject.getString("CEXCHCODE").trim()
										.equals("null")
										&& jsonObject.getString("CEXCHCODE")
										.trim().equals(null)
										&& jsonObject.getString("CEXCHCODE")
										.trim().equals("")) {
									gcnos.set_exchange(" ");
								} else {
									gcnos.set_exchange(jsonObject.getString(
											"CEXCHCODE").trim());
								}
							} else {
								gcnos.set_exchange(" ");
							}

							if (jsonObject.has("DTRANSACTIONDATE")) {

								if (jsonObject.getString("DTRANSACTIONDATE")
										.trim().equals("null")
										&& jsonObject
										.getString("DTRANSACTIONDATE").trim()
										.equals(null)
										&& jsonObject
										.getString("DTRANSACTIONDATE").trim()
										.equals("")) {
									gcnos.set_txnDate(" ");
								} else {
									gcnos.set_txnDate(jsonObject
											.getString("DTRANSACTIONDATE")
											.trim());
								}
							} else {
								gcnos.set_txnDate(" ");
							}
							if (jsonObject.has("CBOOKTYPE")) {
								if (jsonObject.getString("CBOOKTYPE").trim()
										.equals("null")
										&& jsonObject.getString("CBOOKTYPE")
										.trim().equals(null)
										&& jsonObject.getString("CBOOKTYPE")
										.trim().equals("")) {
									gcnos.set_bookType(" ");
								} else {
									gcnos.set_bookType(jsonObject.getString(
											"CBOOKTYPE").trim());
								}
							} else {
								gcnos.set_bookType(" ");
							}
							if (jsonObject.has("NSETTLEMENT")) {
								if (jsonObject.getString("NSETTLEMENT").trim()
										.equals("null")
										|| jsonObject
										.getString("NSETTLEMENT").trim()
										.equals(null)
										|| jsonObject
										.getString("NSETTLEMENT").trim()
										.equals("")) {
									gcnos.set_settlement(" ");
								} else {

									gcnos.set_settlement(jsonObject.getString(
											"NSETTLEMENT").trim());
								}
							} else {
								gcnos.set_settlement(" ");
							}
							// The client count is read only when FinancialType is non-empty, which
							// is also the only case in which onItemClick shows it. A missing key
							// stores a single space.
							if (!Constants.FinancialType.equals("")) {
								if (jsonObject.has("NTOTALCLIENTS")) {
									if (jsonObject.getString("NTOTALCLIENTS").trim()
											.equals("null")
											&& jsonObject
											.getString("NTOTALCLIENTS").trim()
											.equals(null)
											&& jsonObject
											.getString("NTOTALCLIENTS").trim()
											.equals("")) {
										gcnos.set_noClients(" ");
									} else {

										gcnos.set_noClients(jsonObject.getString(
												"NTOTALCLIENTS").trim());
									}
								}else
								{
									gcnos.set_noClients(" ");
								}
							}
							gcnosList.add(gcnos);
						}

						// Sent only after every row has parsed. handler then installs the new list
						// on the main thread.
						handler.sendEmptyMessage(1);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									AlertDialog alert = new AlertDialog.Builder(GCNOSReport.this).create();
									alert.setTitle("Alert");
									alert.setCancelable(false);
									alert.setMessage("No Record Found");
									alert.setIcon(R.drawable.spam);

									alert.setButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											refreshLayout.setRefreshing(false);
										}
									});
									alert.show();
								}catch (Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
										}
									}, 100);
								}
							}
						}, 50);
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
	}
	/**
	 * Clears the menu and inflates user_profile each time, then sets the first item's title to
	 * "Welcome " plus Constants.UserName. The profile-image popup calls this directly to get the
	 * same greeting.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		menu.findItem(R.id.userInfo).setTitle("Welcome "+Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Prepares the popup built in showPopup. It swaps in menu_main and shows the logout item only
	 * when Constants.IsSingleLogin is exactly "YES".
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_main, menu);

		MenuItem logoutBtn = menu
				.findItem(R.id.logout);
		if (Constants.IsSingleLogin.equals("YES")) {
			logoutBtn.setVisible(true);
		} else {
			logoutBtn.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}
    /**
     * onPrepareOptionsMenu clears the menu and inflates user_profile each time the options menu is
     * prepared, so the items added here are replaced before display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
	/**
	 * Builds the menu_main popup for the clicked view. Refresh sends the same request as
	 * pull-to-refresh, the menus item returns to LDMenus, and logout asks for confirmation before
	 * clearing saved login data.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				// Returns true only when the refresh request was started. The failure paths return
				// false after reporting the error.
				if (item.getItemId() == R.id.refrr) {
					try {
						// Shows the spinner first; the reply path in fileHandler hides it again.
						progressBar.setVisibility(View.VISIBLE);

						String str = Constants.RefreshPara;
						String[] arr = str.split("\\|", -1);
						String lnEntireExchange = arr[0];
						String lnExchangeCode = arr[1];
						String lnEntireBooktype = arr[2];
						String lnBooktype = arr[3];
						String lnStartSettlement = arr[4];
						String lnEndSettlement = arr[5];

						String ldStartDate = arr[6];
						String ldEndDate = arr[7];

						String bRefresh = arr[8];
						String bProductfilter = arr[9];
						String lnAscOrDesc = arr[10];
						String lcSortOrder = arr[11];

						PropertyInfo[] paramsB = {
								new  PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								new  PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo(),
								new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new  PropertyInfo()
						};
						paramsB[0].setName("lnEntireExch");
						paramsB[0].setValue(lnEntireExchange);
						paramsB[1].setName("lcExchangecode");
						paramsB[1].setValue(lnExchangeCode);
						paramsB[2].setName("lnEntireBookType");
						paramsB[2].setValue(lnEntireBooktype);
						paramsB[3].setName("lcBookTypeCode");
						paramsB[3].setValue(lnBooktype);
						paramsB[4].setName("lnStartSettlement");
						paramsB[4].setValue(lnStartSettlement);
						paramsB[5].setName("lnEndSettlement");
						paramsB[5].setValue(lnEndSettlement);
						paramsB[6].setName("ldStartdate");
						paramsB[6].setValue(ldStartDate);
						paramsB[7].setName("ldEnddate");
						paramsB[7].setValue(ldEndDate);
						paramsB[8].setName("lnIgnoreFirmnumber");
						paramsB[8].setValue(0);

						paramsB[9].setName("lcMethodType");
						paramsB[9].setValue(Constants.GCNOSAngleSelection);
						paramsB[10].setName("lnDatasessionid");
						paramsB[10].setValue(1);
						paramsB[11].setName("lcBackend");
						paramsB[11].setValue("Oracle");
						paramsB[12].setName("lcDbfalias");
						paramsB[12].setValue("Actdbf");
						paramsB[13].setName("lcClientcode");
						paramsB[13].setValue(Constants.LD_UID);
						paramsB[14].setName("lcSubString");
						paramsB[14].setValue("");
						paramsB[15].setName("lnIgnoreExchange");
						paramsB[15].setValue(1);
						paramsB[16].setName("lcHavingfilter");
						paramsB[16].setValue("");
						paramsB[17].setName("lcTransactionType");
						paramsB[17].setValue("All");
						paramsB[18].setName("lbIgnorebroughtfowrward");
						paramsB[18].setValue(false);
						paramsB[19].setName("lcChargeSelection");
						paramsB[19].setValue("");
						paramsB[20].setName("lcFirmnumber");
						paramsB[20].setValue(Constants.ConLDFirmNum);
						paramsB[21].setName("lcFinancialYear");
						paramsB[21].setValue(Constants.ConLDFinYrs);
						paramsB[22].setName("lcBranchId");
						paramsB[22].setValue(Constants.ConBranchId);
						paramsB[23].setName("lcDataString");
						paramsB[23].setValue(Constants.LD_ConStr);
						paramsB[24].setName("lcMenuName");

						if (Constants.FinancialType.equals("")) {
							paramsB[24].setValue("LD Global Cash Net Outstanding");
						}else
						{
							paramsB[24].setValue("Real Family Cash Net Outstanding");
						}
						paramsB[25].setName("lcJasonOutput");
						paramsB[25].setValue("j");
						paramsB[26].setName("lcProductFilter");
						paramsB[26].setValue(bProductfilter);
						paramsB[27].setName("lcScripFilter");
						paramsB[27].setValue("");
						paramsB[28].setName("tnStrikeprice");
						paramsB[28].setValue("0");
						paramsB[29].setName("tcOptiontype");
						paramsB[29].setValue("");

						paramsB[30].setName("tcSortorder");
						paramsB[30].setValue(lcSortOrder);
						paramsB[31].setName("tnAscdesc");
						paramsB[31].setValue(lnAscOrDesc);

						initiateSerViceCall("GlobalNetOutstandingPosition", paramsB);

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						View focusView = GCNOSReport.this.getCurrentFocus();
						if (focusView != null) {
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						}

						purchaseQtyText.setText("");
						purchaseAvgText.setText("");
						purchaseValText.setText("");
						netValText.setText("");
						saleQtyText.setText("");
						saleAvgText.setText("");
						saleValText.setText("");
						marketValText.setText("");
						week52LowText.setText("");
						week52HighText.setText("");
						narrationText.setText("");
						profitLossText.setText("");
						searchEdit.setText("");
						searchEdit.clearFocus();

						listView.setEnabled(false);
						searchEdit.setEnabled(false);
						return true;
					} catch (NullPointerException e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {

								progressBar.setVisibility(View.INVISIBLE);
								refreshLayout.setRefreshing(false);
								Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
							}
						}, 100);
						e.printStackTrace();
						return false;
					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {

								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 100);
						refreshLayout.setRefreshing(false);
						Toast.makeText(GCNOSReport.this, "Internet Not Connected", Toast.LENGTH_LONG)
								.show();
						return false;
					}
				} else if (item.getItemId() == R.id.menuss) {

					// CLEAR_TOP brings an existing LDMenus instance forward and finishes the
					// activities above it, this one included, instead of stacking a new copy.
					Intent intent = new Intent(GCNOSReport.this, LDMenus.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}  else if (item.getItemId() == R.id.logout) {
					// The "NO" button only dismisses the dialog. The "YES" button clears the
					// preferences, resets the user globals and restarts at the login screen.
					AlertDialog alert = new AlertDialog.Builder(
							GCNOSReport.this).create();
					alert.setTitle("Alert");
					alert.setCancelable(false);
					alert.setMessage("Are you sure you want to logout ?");
					alert.setButton("NO", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					alert.setButton2("YES",

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {

									// commit() writes the cleared preferences synchronously before
									// the login screen is started.
									SharedPreferences settings = getSharedPreferences(
											MyPASSWORD, Context.MODE_PRIVATE);
									settings.edit().clear().commit();

									Constants.UserName = "Welcome Guest";
									Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

									Toast.makeText(GCNOSReport.this,
											"Logout successfully",
											Toast.LENGTH_LONG).show();
									Intent intent = new Intent(GCNOSReport.this, New_LD_Login_Screen.class);
									// NEW_TASK together with CLEAR_TASK removes the whole back
									// stack, so pressing back on the login screen cannot return to
									// the report.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
								}

							});
					alert.show();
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
	 * Checks reachability, calls the named web service and passes the reply to fileHandler, all on
	 * one new worker thread. When there is no connection it shows an alert whose OK button hides
	 * the spinner and enables the list and search box again.
	 */
	private void initiateSerViceCall(final String methodName,
									 final PropertyInfo[] paramsB) {

		new Thread(new Runnable() {
			public void run() {
				try {

					if (AppStatus.getInstance(GCNOSReport.this).isInternetAccessible()) {

						// A blocking SOAP call on the worker thread. The Message built below is
						// not sent anywhere.
						String res = AndroidUtils.callWebService(methodName,paramsB);

						Message message = new Message();
						message.obj = res;
						fileHandler(res);
					}else{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alert = new AlertDialog.Builder(GCNOSReport.this).create();
								alert.setTitle("Alert");
								alert.setCancelable(false);
								alert.setMessage("No Internet Connection");
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
										listView.setEnabled(true);
										searchEdit.setEnabled(true);
									}
								});
								alert.show();
							}
						},50);
					}
				} catch (NullPointerException e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
							Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
						}
					}, 100);
				} catch (Exception e) {

					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
							Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
						}
					}, 100);
				}
			}
			// Checks connectivity a second time, then sorts the reply into a known failure text, a
			// "No Internet" payload or report JSON. A spinner-hide task is posted one second later
			// on both paths that follow a connected check.
			private void fileHandler(String response) {

				try{
					if (AppStatus.getInstance(GCNOSReport.this).isInternetAccessible()){
					// Matches the exact texts returned for an HTTP 500 error or a socket timeout,
					// and any text that contains the unresolved-host message. Each of these shows
					// a "Could not Connect" alert after one second.
					if (response
							.trim()
							.equals("java.io.IOException: HTTP request failed, HTTP status: 500")
							|| response.trim().equals(
							"java.net.SocketTimeoutException")
							|| response
							.trim()
							.contains(
									"No address associated with hostname")) {

						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
						AlertDialog alert = new AlertDialog.Builder(
								GCNOSReport.this).create();
						alert.setTitle("Alert");
						alert.setCancelable(false);
						alert.setMessage("Could not Connect to Server Please Try Later");
						alert.setIcon(R.drawable.spam);
						alert.setButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										progressBar
												.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								});
						alert.show();
							}
						}, 1000);

					} else {

						// The JSON is the third "~"-separated field. For example,
						// "a~b~{\"GT\":[...]}" gives temp = "{\"GT\":[...]}". A reply with fewer
						// than two "~" throws ArrayIndexOutOfBoundsException, which the generic
						// catch below reports as a timeout.
						String[] arrres = response.split("\\~", -1);
						temp = arrres[2];
						// temp is written before this thread starts, so the new thread reads the
						// value just split out.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									if (temp.equals("No Internet")) {

										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
										Toast.makeText(GCNOSReport.this,
												"Check Internet Connection",
												Toast.LENGTH_LONG).show();

										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
										listView.setEnabled(true);
										searchEdit.setEnabled(true);
											}
										},50);
									} else {

										// The "Data Refreshed" toast and the re-enabling of the
										// list and search box are posted before JsonParsing runs.
										// They happen whether or not the parse finds rows.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
										Toast.makeText(GCNOSReport.this,"Data Refreshed", Toast.LENGTH_SHORT).show();
										refreshLayout.setRefreshing(false);
										listView.setEnabled(true);
										searchEdit.setEnabled(true);
											}
										},50);

										JsonParsing(temp);
									}

								} catch (NullPointerException e) {
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {

											progressBar.setVisibility(View.INVISIBLE);
											refreshLayout.setRefreshing(false);
											Toast.makeText(GCNOSReport.this,"java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
										}
									}, 100);
								} catch (Exception e) {
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {

											progressBar.setVisibility(View.INVISIBLE);
											refreshLayout.setRefreshing(false);
											Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
										}
									}, 100);
								}
							}
						}).start();
					}
					// Runs after either branch above. It hides the spinner and stops the refresh
					// animation one second later, even if parsing is still running.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 1000);
				}else{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alert = new AlertDialog.Builder(GCNOSReport.this).create();
								alert.setTitle("Alert");
								alert.setCancelable(false);
								alert.setMessage("No Internet Connection");
								alert.setIcon(R.drawable.spam);
								alert.setButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								});
								alert.show();
							}
						},1000);
					}
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							refreshLayout.setRefreshing(false);
							Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				refreshLayout.setRefreshing(false);
				Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
						}
					}, 100);
					AndroidUtils.showPopup(GCNOSReport.this, e.toString());
				}
			}
		}).start();
	}

	/**
	 * Opens a detail dialog for the tapped row of gcnosList and marks it selected in the adapter.
	 * Exchange, date, book type and settlement rows appear only for the two "Details" selections,
	 * and the client count only when FinancialType is non-empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {

		try {
			final Dialog dialogv = new Dialog(this, R.style.Theme_Dialog);
			dialogv.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogv.setCancelable(true);
			dialogv.setContentView(R.layout.popup_gcnosreport_detailview);
			// The "#" pattern drops the fractional part when formatting settlement numbers; for
			// example, "12.0" shows as "12".
			DecimalFormat f = new DecimalFormat("#");

			TextView scrpCodeTxtView = (TextView) dialogv
					.findViewById(R.id.lblGCScrCd);
			TextView netQtyTxtView = (TextView) dialogv
					.findViewById(R.id.lblGCNetQty);
			TextView avgTxtView = (TextView) dialogv.findViewById(R.id.lblGCAvg);
			TextView mktRtTxtView = (TextView) dialogv
					.findViewById(R.id.lblGCMktRt);
			TextView pLossTxtView = (TextView) dialogv
					.findViewById(R.id.lblGCPLSS);

			TextView	txtScript = (TextView) dialogv.findViewById(R.id.GCDetail);

			TextView  purQtyDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCPurQty);
			TextView purAvgDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCPurAvg);
			TextView purValDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCPurVal);
			TextView netValDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCNetVal);
			TextView saleQtyDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCSaleQty);
			TextView saleAvgDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCSaleAvg);
			TextView saleValDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCSaleVal);
			TextView mktValDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtGCMktVal);
			TextView week52DetailTxtViewL = (TextView) dialogv
					.findViewById(R.id.txtGCWL);
			TextView week52DetailTxtViewH = (TextView) dialogv
					.findViewById(R.id.txtGCWH);
			TextView narDetailTxtView = (TextView) dialogv
					.findViewById(R.id.txtnar);
			TextView noTrades=(TextView)dialogv.findViewById(R.id.txtnoTrades);
			TextView todayPrLoss=(TextView)dialogv.findViewById(R.id.txttodayPrLoss);
			TextView tradeToday=(TextView)dialogv.findViewById(R.id.txttradeToday);
			TextView lstUpDt=(TextView)dialogv.findViewById(R.id.txtlstupdateDt);
			TextView txtExchangeTxtView = (TextView) dialogv
					.findViewById(R.id.txtExchange);
			TextView tnxDateTxtView = (TextView) dialogv
					.findViewById(R.id.txtTxnDate);
			TextView bookTypeTxtView = (TextView) dialogv
					.findViewById(R.id.txtBookType);

			TextView settlementTxtView = (TextView) dialogv
					.findViewById(R.id.txtSettlement);
			TextView noTradesDesc=(TextView)dialogv.findViewById(R.id.lblnoTrades);
			TextView todayPrLossDesc=(TextView)dialogv.findViewById(R.id.lbltodayPrLoss);
			TextView tradeTodayDesc=(TextView)dialogv.findViewById(R.id.lbltradeToday);
			TextView lstUpDtDesc=(TextView)dialogv.findViewById(R.id.lbllstupdateDt);
			TextView noofClientsTxtView=(TextView)dialogv.findViewById(R.id.txtNClients);
			LinearLayout detailExchDate=(LinearLayout)dialogv.findViewById(R.id.layDetailExchDate);
			LinearLayout detailBookTypeSettl=(LinearLayout)dialogv.findViewById(R.id.layDetailBookSettle);
			LinearLayout detailNoOfClients=(LinearLayout)dialogv.findViewById(R.id.layDetailNoofClients);

			// The trade and today's profit fields and their labels are made visible on every open,
			// whatever the dialog layout sets by default.
			noTrades.setVisibility(View.VISIBLE);
			todayPrLoss.setVisibility(View.VISIBLE);
			tradeToday.setVisibility(View.VISIBLE);
			lstUpDt.setVisibility(View.VISIBLE);

				noTradesDesc.setVisibility(View.VISIBLE);
				todayPrLossDesc.setVisibility(View.VISIBLE);
				tradeTodayDesc.setVisibility(View.VISIBLE);
				lstUpDtDesc.setVisibility(View.VISIBLE);

			Encryption encryption = new Encryption();

			GCNOS gcnos = gcnosList.get(position);
			adapter.setSelectedIndex(position);
			narDetailTxtView.setText(gcnos.getGCCShortScript());
			scrpCodeTxtView.setText(gcnos.getGCscrpCode());
			netQtyTxtView.setText(gcnos.getGCNetQty());
			avgTxtView.setText(gcnos.getGCAvg());
			mktRtTxtView.setText(gcnos.getGCMktRt());

			// A negative profit or loss gets the red background, and zero or a positive value gets
			// the green one; for example, "0.00" shows green. A non-numeric value throws, and the
			// catch below skips the dialog.
			if (Double.valueOf(Double
					.parseDouble(gcnos.getGCProLoss())) < 0) {
				pLossTxtView.setText(gcnos.getGCProLoss());
				pLossTxtView
						.setBackgroundResource(R.drawable.red);

			} else {
				pLossTxtView.setText(gcnos.getGCProLoss());
				pLossTxtView.setBackgroundResource(R.drawable.green);
			}

			txtScript.setText(gcnos.getGCCShortScript());

			// Averages, values and 52-week figures are parsed and formatted to two decimals, so
			// "1234.5" shows as " : 1234.50". Quantities are shown as stored.
			if (gcnos.getGCPurQty() == "") {
				purQtyDetailTxtView.setText(" : "
						+ gcnos.getGCPurQty() + "0.00");
			} else {
				purQtyDetailTxtView.setText(" : "
						+ gcnos.getGCPurQty());
			}
			if (gcnos.getGCPurAvg() != "") {
				purAvgDetailTxtView.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos
								.getGCPurAvg())).toString());
			} else {
				purAvgDetailTxtView.setText(" : "
						+ gcnos.getGCPurAvg() + "0.00");
			}
			if (gcnos.getGCPurVal() != "") {
				purValDetailTxtView.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos
								.getGCPurVal())).toString());
			} else {
				purValDetailTxtView.setText(" : "
						+ gcnos.getGCPurVal() + "0.00");
			}
			if (gcnos.getGCNetVal() != "") {

				netValDetailTxtView.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos
								.getGCNetVal())).toString());
			} else {
				netValDetailTxtView.setText(" : "
						+ gcnos.getGCNetVal() + "0.00");
			}
			if (gcnos.getGCSaleQty() == "") {
				saleQtyDetailTxtView.setText(" : "
						+ gcnos.getGCSaleQty() + "0.00");
			} else {
				saleQtyDetailTxtView.setText(" : "
						+ gcnos.getGCSaleQty());
			}
			if (gcnos.getGCSaleAvg() != "") {
				saleAvgDetailTxtView.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGCSaleAvg())).toString());
			} else {
				saleAvgDetailTxtView.setText(" : "
						+ gcnos.getGCSaleAvg() + "0.00");
			}
			if (gcnos.getGCSaleVal() != "") {
				saleValDetailTxtView.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGCSaleVal())).toString());
			} else {
				saleValDetailTxtView.setText(" : "
						+ gcnos.getGCSaleVal() + "0.00");
			}
			if (gcnos.getGCMktVal() != "") {
				mktValDetailTxtView.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGCMktVal())).toString());
			} else {
				mktValDetailTxtView.setText(" : "
						+ gcnos.getGCMktVal() + "0.00");
			}
			if (gcnos.getGC52WL() != "") {
				week52DetailTxtViewL.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGC52WL())).toString());
			} else {
				week52DetailTxtViewL.setText(" : "
						+ gcnos.getGC52WL() + "0.00");
			}

			if (gcnos.getGC52WH() != "") {
				week52DetailTxtViewH.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGC52WH())).toString());
			} else {
				week52DetailTxtViewH.setText(" : "
						+ gcnos.getGC52WH() + "0.00");
			}
			// The last update date and the transaction date are passed through Encryption.Date
			// before display.
			if(gcnos.get_lastUpdateDate() != "")
			{
				lstUpDt.setText(": "
						+ encryption.Date(gcnos.get_lastUpdateDate()).toString());
			}else
			{
				lstUpDt.setText(": "
						+ gcnos.get_lastUpdateDate()+"N.A");
			}
			if (gcnos.get_noTrades() != "") {
				noTrades.setText(": "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.get_noTrades())).toString());
			}else {
				noTrades.setText(" : "
						+ gcnos.get_noTrades() + "0.00");
			}

			if(gcnos.get_todayPrLoss() != "")
			{
				todayPrLoss.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.get_todayPrLoss())).toString());
			}else
			{
				todayPrLoss.setText(" : "
						+ gcnos.get_todayPrLoss()+"0.00");
			}
			if (gcnos.get_tradeToday() != "") {
				tradeToday.setText(": "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.get_tradeToday())).toString());
			} else {
				tradeToday.setText(": "
						+ gcnos.get_tradeToday() + "0.00");
			}
			// The extra rows are filled only when GCNOSAngleSelection is "Details" or "Details
			// Include Charges". Otherwise both containing layouts are hidden with GONE, so they
			// take no space.
			if (Constants.GCNOSAngleSelection.equals("Details") || Constants.GCNOSAngleSelection.equals("Details Include Charges")) {
				if (gcnos.get_exchange() != "") {
					txtExchangeTxtView.setText(": "
							+ gcnos.get_exchange());
				} else {
					txtExchangeTxtView.setText(": "
							+ gcnos.get_exchange()+" ");
				}
				if (gcnos.get_txnDate() != "") {
					tnxDateTxtView.setText(": "
							+ encryption.Date(gcnos.get_txnDate()));
				} else {
					tnxDateTxtView.setText(": "
							+ gcnos.get_txnDate()+" ");
				}
				if (gcnos.get_bookType() != "") {
					bookTypeTxtView.setText(": "
							+ gcnos.get_bookType());
				} else {
					bookTypeTxtView.setText(": "
							+ gcnos.get_bookType()+" ");
				}
				// Only a non-blank settlement is parsed and shown as a whole number through f. The
				// single-space default from JsonParsing trims to empty and takes the else branch.
				if (!gcnos.get_settlement().trim().equals("")) {
					settlementTxtView.setText(": "
							+ f.format(
									Double.parseDouble(gcnos.get_settlement()))
									.toString());
				} else {
					settlementTxtView.setText(": "
							+ gcnos.get_settlement() + "0.00");
				}
			}else
			{
				detailExchDate.setVisibility(View.GONE);
				detailBookTypeSettl.setVisibility(View.GONE);
			}
			if (!Constants.FinancialType.equals("")) {
				detailNoOfClients.setVisibility(View.VISIBLE);
				noofClientsTxtView.setText(": "+gcnos.get_noClients());
			}else
			{
				detailNoOfClients.setVisibility(View.GONE);
			}
			// When the dialog closes, backChangeView is set to GONE and mainLayout goes back to
			// full opacity.
			dialogv.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					backChangeView.setVisibility(View.GONE);
					mainLayout.setAlpha((float) 1);
				}
			});

			dialogv.show();
		} catch (Exception e) {

			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {

					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 100);
		}
	}

	/**
	 * Hides the keyboard and fills the on-screen summary fields from the row at selectedPosition,
	 * using the same formatting as the detail dialog. An empty list or a non-numeric value throws,
	 * and the catch only hides the spinner and shows a toast.
	 */
	public void ItemView() {
		try {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
			searchEdit.clearFocus();
			GCNOS gcnos = gcnosList.get(selectedPosition);
			adapter.setSelectedIndex(selectedPosition);
			narrationText.setText(gcnos.getGCCShortScript());

			if (gcnos.getGCPurQty() == "") {
				purchaseQtyText.setText(" : "
						+ gcnos.getGCPurQty() + "0.00");
			} else {
				purchaseQtyText.setText(" : "
						+ gcnos.getGCPurQty());
			}
			if (gcnos.getGCPurAvg() != "") {
				purchaseAvgText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos
								.getGCPurAvg())).toString());
			} else {
				purchaseAvgText.setText(" : "
						+ gcnos.getGCPurAvg() + "0.00");
			}
			if (gcnos.getGCPurVal() != "") {
				purchaseValText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos
								.getGCPurVal())).toString());
			} else {
				purchaseValText.setText(" : "
						+ gcnos.getGCPurVal() + "0.00");
			}
			if (gcnos.getGCNetVal() != "") {

				netValText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos
								.getGCNetVal())).toString());
			} else {
				netValText.setText(" : "
						+ gcnos.getGCNetVal() + "0.00");
			}
			if (gcnos.getGCSaleQty() == "") {
				saleQtyText.setText(" : "
						+ gcnos.getGCSaleQty() + "0.00");
			} else {
				saleQtyText.setText(" : "
						+ gcnos.getGCSaleQty());
			}
			if (gcnos.getGCSaleAvg() != "") {
				saleAvgText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGCSaleAvg())).toString());
			} else {
				saleAvgText.setText(" : " + gcnos.getGCSaleAvg()
						+ "0.00");
			}
			if (gcnos.getGCSaleVal() != "") {
				saleValText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGCSaleVal())).toString());
			} else {
				saleValText.setText(" : " + gcnos.getGCSaleVal()
						+ "0.00");
			}
			if (gcnos.getGCMktVal() != "") {
				marketValText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGCMktVal())).toString());
			} else {
				marketValText.setText(" : " + gcnos.getGCMktVal()
						+ "0.00");
			}
			if (gcnos.getGC52WL() != "") {
				week52LowText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGC52WL())).toString());
			} else {
				week52LowText.setText(" : " + gcnos.getGC52WL()
						+ "0.00");
			}

			if (gcnos.getGC52WH() != "") {
				week52HighText.setText(" : "
						+ decimalFormat.format(
						Double.parseDouble(gcnos.getGC52WH())).toString());
			} else {
				week52HighText.setText(" : " + gcnos.getGC52WH()
						+ "0.00");
			}
		} catch (Exception e) {

			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {

					progressBar.setVisibility(View.INVISIBLE);
					Toast.makeText(GCNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
				}
			}, 100);
		}
	}

	/**
	 * Clearing downloadActive first stops a later report reply from starting a download.
	 * Cancelling by TAG stops a download already queued.
	 */
	@Override
	public void onBackPressed() {
		downloadActive = false;
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
		super.onBackPressed();
	}
	/**
	 * Cancels any tagged download when the screen is no longer visible. downloadActive is left
	 * unchanged, so a download can still start after the user returns.
	 */
	@Override
	protected void onStop () {
		super.onStop();
		if (requestQueue != null) {
			requestQueue.cancelAll(TAG);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
}
