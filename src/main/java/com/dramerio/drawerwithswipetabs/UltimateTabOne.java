/*
 * Loads delivery records from a JSON report into a searchable list, shows one record's details in
 * a popup, and fetches a generated PDF or Excel report from the server so it can be saved and
 * shared. onCreateView wires the views and handlers, then starts a worker thread that passes
 * Constants.UltimateFile to loadReport. loadReport fills deliveries and sends message 1 to
 * handler, which builds the adapter on the UI thread and sums the market values. A swipe refresh
 * goes through runWebService and myHandler, which takes the JSON out of the '~'-separated response
 * and parses it again through loadReport. The download buttons go through makePdfService, which
 * stores the reply in lastResponse and signals pdfHandler to download, save and share the file.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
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
import com.dramerio.CustAdapter.CustomUltiDelRep;
import com.dramerio.CustAdapter.UltDel;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Fields here are shared between the UI thread and the worker threads started below; the views are
 * assigned in onCreateView, and every handler and listener reads them from there.
 */
public class UltimateTabOne extends Fragment {
	Activity activity;
	/**
	 * Receives message 1 from loadReport once deliveries is filled; it is assigned in onCreateView
	 * before the first loader thread starts.
	 */
	public Handler handler = null;
    CustomUltiDelRep adapter;
    ListView listView = null;
	/**
	 * Replaced with a new list by each loadReport run; the click listeners read rows from it by
	 * list position.
	 */
	List<UltDel> deliveries;
	ProgressBar progressBar;
	EditText searchBox;
	/**
	 * Sum of every record's market value as a two-decimal string, set by handler and shown in the
	 * detail popup.
	 */
	String totalValue;
	/**
	 * Points at the total field of the most recently opened detail popup; handler writes the new
	 * total into it.
	 */
	TextView totalValueView;
	SwipeRefreshLayout refreshLayout;
	int retryCount = 0;
	/**
	 * Set by a swipe refresh so that handler shows "Data Refreshed" once and then clears it.
	 */
	boolean refreshRequested = false;
	/**
	 * Used as the Volley tag on report download requests.
	 */
	public static final String TAG = "Download PDF";
	ImageView pdfButton;
	ImageView xlsButton;
	File downloadDir = null;
	File pdfFile = null;
	Handler pdfHandler = null;
	/**
	 * Raw reply from the last makePdfService call, written on its worker thread and read by
	 * pdfHandler.
	 */
	String lastResponse = "";
	RequestQueue requestQueue;
	/**
	 * pdfHandler starts a download only while this is true; it starts as true.
	 */
	boolean downloadEnabled = true;
	/**
	 * Shared by the PDF and Excel buttons; each click resets its message and buttons before
	 * create(), so the last setup wins.
	 */
	AlertDialog.Builder dialogBuilder;
	ImageView profileImage;
	/**
	 * Formats to exactly four decimals, e.g. 12.5 becomes "12.5000"; used for market values and
	 * valuation factors.
	 */
	DecimalFormat preciseFormat = new DecimalFormat("0.0000");
	DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	public static final String MyPASSWORD = "MyPass";
	/**
	 * Holds the report string that a loader thread passes to loadReport.
	 */
	public String res;
	String reportText = Constants.ConLDUltiDelReport;
	/**
	 * The limit of -1 keeps trailing empty fields, so "a~b~" splits into three parts, the last one
	 * empty.
	 */
	String [] reportParts = reportText.split("\\~", -1);
	/**
	 * This runs when the fragment is created, and reads reportParts[2] only when
	 * Constants.ConLDUltiDelReport holds at least three '~' fields.
	 */
	public String reportJson = reportParts.length > 2 ? reportParts[2].toString() : "";
	View rootView;
	/**
	 * Static, so each onCreateView replaces it and responses from runWebService go to the handler
	 * of the most recently created view.
	 */
	private static Handler myHandler;
	/**
	 * Builds the view, attaches all listeners and handlers, and then starts the first report load;
	 * any exception in this setup is caught by the outer catch and rootView is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.ld_ulti_del_rep_main, container,
				false);
		
		try
		{
			// Installs a VM policy with no checks enabled, which replaces any policy set earlier
			// for the whole process.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.build());
			
	        this.listView = (ListView) rootView.findViewById(R.id.lstUltDel);
	        pdfButton = rootView.findViewById(R.id.downloadPdf);
			xlsButton = rootView.findViewById(R.id.downloadXls);
			dialogBuilder = new AlertDialog.Builder(getContext());
	        progressBar = (ProgressBar) rootView.findViewById(R.id.pgBarUD);
			// Tints the spinner drawable by multiplying its colours with the given RGB value.
			progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
	    	searchBox = (EditText) rootView.findViewById(R.id.search);
			profileImage= (ImageView)rootView.findViewById(R.id.userPro);
			refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
			refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
			try
			{
				// The spinner stays visible until handler or one of the error paths hides it.
				progressBar.setVisibility(View.VISIBLE);
			// A long press stores the trimmed scrip code of the pressed row in
			// Constants.LongPressData and selects tab index 1. Returning true consumes the press,
			// so the item click popup does not open as well.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					try
					{
						Constants.LongPressData  = deliveries.get(i).getscrpCode().trim();
						UltimUtil.tabLayout.getTabAt(1).select();
					} catch (Exception e) {
						// Exceptions here, for example when deliveries has not been loaded yet,
						// are dropped and the press is still consumed.
						e.getMessage();
					}
					return true;
				}
			});}
			catch (Exception e) {
				MyApplication.getInstance().trackException(e);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(ProgressBar.INVISIBLE);
					}
				}, 100);
				Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
			}

			// A swipe refresh requests the same report again through NetFinalDelivery. The list
			// and search box are disabled until myHandler re-enables them.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				try
				{
					// The seven SOAP properties: client code, date, firm, financial year, branch,
					// data string and menu name, all taken from Constants.
					PropertyInfo select = new PropertyInfo();
					PropertyInfo select1 = new PropertyInfo();
					PropertyInfo select2 = new PropertyInfo();
					PropertyInfo select3 = new PropertyInfo();
					PropertyInfo select4 = new PropertyInfo();
					PropertyInfo select5 = new PropertyInfo();
					PropertyInfo select6 = new PropertyInfo();
					select.setName("lcClientcode");
					select.setValue(Constants.LD_UID);
					select1.setName("ldPoaDate");
					select1.setValue(Constants.ConTodayDate);
					select2.setName("lcFirmnumber");
					select2.setValue(Constants.ConLDFirmNum);
					select3.setName("lcFinancialYear");
					select3.setValue(Constants.ConLDFinYrs);
					select4.setName("lcBranchId");
					select4.setValue(Constants.ConBranchId);
					select5.setName("lcDataString");
					select5.setValue(Constants.LD_ConStr);
					select6.setName("lcMenuName");
					select6.setValue("LD Ultimate Delivery");
					// Call the web service in a background thread (to avoid
					// ANR).
					runWebService("NetFinalDelivery", new PropertyInfo[] { select, select1, select2, select3, select4, select5,select6 });
					// The service call is already running at this point. If no view has focus,
					// getCurrentFocus() returns null, the catch below only stops the spinners, and
					// the flag and disabling steps after this are skipped.
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
									.getWindowToken(),
							0);
					refreshRequested = true;
					searchBox.clearFocus();
					listView.setEnabled(false);
					searchBox.setEnabled(false);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(ProgressBar.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 10);
				}

			}
		});

		// Offers the PDF only when the list has rows. "Yes" asks getUltimateDelvStatus to build
		// the report, and the reply reaches pdfHandler through makePdfService.
		pdfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listView.getCount()>0)
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									try
									{
										progressBar.setVisibility(View.VISIBLE);
										Constants.pdfOptionName = "Ultimate Delivery Report";
										PropertyInfo select = new PropertyInfo();
										PropertyInfo select1 = new PropertyInfo();
										PropertyInfo select2 = new PropertyInfo();
										PropertyInfo select3 = new PropertyInfo();
										PropertyInfo select4 = new PropertyInfo();
										PropertyInfo select5 = new PropertyInfo();
										PropertyInfo select6 = new PropertyInfo();
										select.setName("lcClientcode");
										select.setValue(Constants.LD_UID);
										select1.setName("ldPoaDate");
										select1.setValue(Constants.ConTodayDate);
										select2.setName("lcFirmnumber");
										select2.setValue(Constants.ConLDFirmNum);
										select3.setName("lcFinancialYear");
										select3.setValue(Constants.ConLDFinYrs);
										select4.setName("lcBranchId");
										select4.setValue(Constants.ConBranchId);
										select5.setName("lcDataString");
										select5.setValue(Constants.LD_ConStr);
										select6.setName("lcMenuName");
										// The menu name without a suffix requests the PDF form of
										// the report.
										select6.setValue("LD Ultimate Delivery");
										// Generate the report in a background thread (to avoid
										// ANR).
										makePdfService("getUltimateDelvStatus", new PropertyInfo[] { select, select1, select2, select3, select4, select5,select6 });
									} catch (Exception e) {
										e.getMessage();
									}
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									//No button clicked
									dialogInterface.cancel();
									break;
							}
						}
					};
					dialogBuilder.setMessage("Do you want to Download and Share Pdf ?").setCancelable(false).setPositiveButton
							("Yes", dialogClickListener)
							.setNegativeButton("No", dialogClickListener);
					AlertDialog alert = dialogBuilder.create();
					alert.setTitle("Share Report");
					alert.show();
				}

			}
		});

		// Same flow as the PDF button, but the request asks for the Excel form of the report.
		xlsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listView.getCount()>0)
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									try
									{
										progressBar.setVisibility(View.VISIBLE);
										Constants.pdfOptionName = "Ultimate Delivery Report";
										PropertyInfo select = new PropertyInfo();
										PropertyInfo select1 = new PropertyInfo();
										PropertyInfo select2 = new PropertyInfo();
										PropertyInfo select3 = new PropertyInfo();
										PropertyInfo select4 = new PropertyInfo();
										PropertyInfo select5 = new PropertyInfo();
										PropertyInfo select6 = new PropertyInfo();
										select.setName("lcClientcode");
										select.setValue(Constants.LD_UID);
										select1.setName("ldPoaDate");
										select1.setValue(Constants.ConTodayDate);
										select2.setName("lcFirmnumber");
										select2.setValue(Constants.ConLDFirmNum);
										select3.setName("lcFinancialYear");
										select3.setValue(Constants.ConLDFinYrs);
										select4.setName("lcBranchId");
										select4.setValue(Constants.ConBranchId);
										select5.setName("lcDataString");
										select5.setValue(Constants.LD_ConStr);
										select6.setName("lcMenuName");
										// The "~xls" suffix on the menu name is the only
										// difference from the PDF request; the share MIME type
										// later follows the returned file name.
										select6.setValue("LD Ultimate Delivery~xls");
										makePdfService("getUltimateDelvStatus", new PropertyInfo[] { select, select1, select2, select3, select4, select5,select6 });
									} catch (Exception e) {
										e.getMessage();
									}
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									//No button clicked
									dialogInterface.cancel();
									break;
							}
						}
					};
					dialogBuilder.setMessage("Do you want to Download and Share Excel ?").setCancelable(false).setPositiveButton
							("Yes", dialogClickListener)
							.setNegativeButton("No", dialogClickListener);
					AlertDialog alert = dialogBuilder.create();
					alert.setTitle("Share Report");
					alert.show();
				}
			}
		});

		// Created on the UI thread, so its messages run there. makePdfService sends it message 1
		// only after a reply containing "99~".
		pdfHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1) {
					if(lastResponse.contains("99")) {
						String responseData = lastResponse;
						// The second '~' field is the file name. For example, "99~rep.pdf" gives
						// pdfName "rep.pdf", and the URL becomes Constants.pdf1stUrl followed by
						// "rep.pdf".
						String[] responseArray = responseData.split("\\~");
						Constants.pdfName = responseArray[1];
						Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
						final String url = Constants.pdfUrl;
						if (downloadEnabled) {
							// Download the generated report and share it
							InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
									new Response.Listener<byte[]>() {
										@Override
										public void onResponse(byte[] response) {
											if (response != null) {
												try {

													// The file is saved under Utills.downloadDirectory,
													// either on external storage when CheckForSDCard
													// reports a card, or under the system root directory
													// otherwise.
													if (new CheckForSDCard().isSDCardPresent()) {
														downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
													} else {
														downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
													}
													// mkdir creates only the last directory level, so
													// the parent must already exist.
													if (!downloadDir.exists()) {
														downloadDir.mkdir();
													}
													pdfFile = new File(downloadDir, Constants.pdfName);
													// A name that resolves outside downloadDir, such as
													// one starting with "../", throws here. The catch
													// below then only logs and hides the spinner.
													if (!isInsideDirectory(downloadDir, pdfFile)) {
														throw new IOException("Invalid file name: " + Constants.pdfName);
													}

													if (!pdfFile.exists()) {
														pdfFile.createNewFile();
													}
													// FileOutputStream truncates an existing file, so a
													// file with the same name is overwritten.
													FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
													InputStream inputStream = new ByteArrayInputStream(response);
													// Copies 1024 bytes at a time, so a 2500-byte reply
													// is written as 1024, 1024 and 452 bytes.
													byte[] buffer = new byte[1024];
													int length;
													while ((length = inputStream.read(buffer)) != -1) {
														fileOutputStream.write(buffer, 0, length);
													}

													// Also write the bytes to an app-private file
													FileOutputStream outputStream;
													// Writes a second copy with the same name to the
													// app's private files, and MODE_PRIVATE replaces any
													// earlier copy.
													outputStream = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
													outputStream.write(response);
													Uri path = null;
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
														path = FileProvider.getUriForFile(getContext(), Constants.appPackage + ".fileprovider", pdfFile);
													} else {
														path = Uri.fromFile(pdfFile);
													}
													Intent emailIntent = new Intent(Intent.ACTION_SEND);
													// The MIME type follows the downloaded file: Excel for
													// an .xls file, else PDF.
													emailIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
													emailIntent.putExtra(Intent.EXTRA_STREAM, path);
													emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
													emailIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
													// The spinner is hidden before the chooser opens,
													// because startActivity does not wait for the user's
													// choice.
													progressBar.setVisibility(ProgressBar.INVISIBLE);
													startActivity(Intent.createChooser(emailIntent, Constants.pdfName));
													outputStream.close();
												} catch (Exception e) {
													Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
													progressBar.setVisibility(ProgressBar.INVISIBLE);
													e.printStackTrace();
												}
											}
										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									error.printStackTrace();
									progressBar.setVisibility(ProgressBar.INVISIBLE);
									Toast.makeText(getActivity(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
								}
							}, null);
							try {
								// A new request queue is created for each download.
								requestQueue = Volley.newRequestQueue(getActivity(), new HurlStack());
								request.setTag(TAG);
								requestQueue.add(request);
							} catch (Exception e) {
								e.getMessage();
							}
							// Timeout is 500000 ms. retry() rethrows the error, so Volley makes no
							// further attempt and the error listener runs.
							RetryPolicy rp = new RetryPolicy() {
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
							};
							request.setRetryPolicy(rp);

						}
					}
					else
					{
						// Reached when lastResponse lacks "99"; the spinner is hidden only when
						// the user taps OK.
						final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Report Generation Failed");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								progressBar.setVisibility(ProgressBar.INVISIBLE);
							}
						});
						alertDialog.show();
					}
				}
			}};

		// Filters the adapter on each edit using lowercase text in the default locale. Before the
		// first load the adapter is null and the exception is ignored.
		searchBox.addTextChangedListener(new TextWatcher() {
    		@Override
    		public void onTextChanged(CharSequence s, int start,int before, int count) {
    			
    			if(s.toString().equals("")){
    				
                 } 
    		}
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				try
				{
					String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(text);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			}
    	});

		// Opens a popup with the tapped record's details and marks that row as selected in the
		// adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> a, View v, int i, long id) {
		    	  final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setCancelable(true);
					dialog.setContentView(R.layout.popup_ultimatedelivery_detailview);
					final TextView txtDisinCode = (TextView) dialog.findViewById(R.id.txtDisinCode);
					final TextView txtDscripCode = (TextView) dialog.findViewById(R.id.txtDScripCode);
					final TextView txtDNSESymb = (TextView) dialog.findViewById(R.id.txtDNSESymb);
					final TextView txtDMktRate = (TextView) dialog.findViewById(R.id.txtDMktRate);
					final TextView txtDBSECode = (TextView) dialog.findViewById(R.id.txtDBSECode);
					final TextView txtDValuation = (TextView) dialog.findViewById(R.id.txtDValuation);
					final TextView txtDNetStock = (TextView) dialog.findViewById(R.id.txtDNetStock);
					final TextView txtDMarketValue = (TextView) dialog.findViewById(R.id.txtDMarketValue);
		    	    totalValueView = (TextView) dialog.findViewById(R.id.txtDValua);
					final TextView lblScrCd = (TextView) dialog.findViewById(R.id.lblScrCd);
					final TextView lblToDel = (TextView) dialog.findViewById(R.id.lblToDel);
					final TextView lblToRec = (TextView) dialog.findViewById(R.id.lblToRec);
					final TextView lblBenStk = (TextView) dialog.findViewById(R.id.lblBenStk);
					final TextView lblPoaStk = (TextView) dialog.findViewById(R.id.lblPoaStk);
					final TextView lblDetail = (TextView) dialog.findViewById(R.id.Detail);
					final TextView txtIlliquidStock = (TextView) dialog.findViewById(R.id.txtIlliquidStock);
					final TextView txtvalFactor = (TextView) dialog.findViewById(R.id.txtvalFactor);
					final TextView txtApprovedStocks = (TextView) dialog.findViewById(R.id.txtApprovedStocks);
					final TextView txtPledgeStocks = dialog.findViewById(R.id.txtPledgeStocks);
		    	    searchBox.clearFocus();
		    	    // Reads the record from deliveries by the tapped position.
		    	    final UltDel del = deliveries.get(i);
					adapter.setSelectedIndex(i);
		    	    try
		    	    {
		    	    	lblScrCd.setText(del.getscrpCode());
		    	    	lblToDel.setText(del.getToDel());
		    	    	lblToRec.setText(del.getToRec());
		    	    	lblBenStk.setText(del.getBenStock());
		    	    	lblPoaStk.setText(del.getPoaStock());
						lblDetail.setText(del.getCShortScript());
		    	    	txtDisinCode.setText(" : "+del.getIsinCode());
		    			txtDscripCode.setText(" : "+del.getscrpCode());
		    			// An NSE symbol that is exactly one space is shown as "NA"; the BSE code
		    			// below follows the same rule.
		    			if(del.getNseSym().equals(" ") || del.getNseSym().equals(null)){
		    				txtDNSESymb.setText(" : NA");
		    			}
		    			else{
		    				txtDNSESymb.setText(" : "+del.getNseSym());
		    			}
		    			// The rate string is parsed as a double and printed with two decimals, so
		    			// "123.456" shows as "123.46". Text that is not a number throws, and the
		    			// catch below shows a toast instead of the popup.
		    			txtDMktRate.setText(" : "+String.format("%.2f", new BigDecimal(Double.parseDouble(del.getMktRate()))));
						if(del.getBseCode().equals(" ") || del.getBseCode().equals(null)){
							txtDBSECode.setText(" : NA");
						}
						else{
							txtDBSECode.setText(" : "+del.getBseCode());
						}
		    			txtDValuation.setText(" : "+String.format("%.2f", new BigDecimal(Double.parseDouble(del.getValuation()))));
		    			txtDNetStock.setText(" : "+del.getNetStock());
		    			txtDMarketValue.setText(" : "+del.getMarketValue());
						txtPledgeStocks.setText(" : "+del.getpledgestock());
		    			// Shows the total that handler computed at the last load.
		    			totalValueView.setText(" : "+totalValue);

		    			// Only "0" or "0.0" show N. Any other value shows Y, including the empty
		    			// string that loadReport stores when the key is missing.
		    			if(del.getnapproved().equals("0.0") || del.getnapproved().equals("0")){
							txtApprovedStocks.setText(" : N");
						}
						else{
							txtApprovedStocks.setText(" : Y");
						}
						if(del.getilliquid().equals("0.0") || del.getilliquid().equals("0")){
							txtIlliquidStock.setText(" : N");
						}
						else{
							txtIlliquidStock.setText(" : Y");
						}
		    			// Shows the four-decimal factor, an empty string if the key was absent, or
		    			// whatever the record held before if parsing failed.
		    			txtvalFactor.setText(" : "+del.getnvalfactor());
						dialog.show();
					} catch (Exception e) {
		    	    	// On failure the error text is kept in Constants.Errormsg and the user
		    	    	// sees a toast instead of the popup.
		    	    	MyApplication.getInstance().trackException(e);
						getActivity().getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
						Constants.Errormsg = e.toString();
			    	    Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
		    	    }
		      }
		});

		// Handles message 1 from loadReport on the UI thread: it builds a fresh adapter over the
		// new list, re-enables input, stops both spinners and totals the market values.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Fill the listview and hide the progress bar
					try
					{
						listView.setEnabled(true);
						searchBox.setEnabled(true);
						// The adapter is rebuilt on every load, so selection and filter state from
						// the old adapter are not carried over.
						adapter = new CustomUltiDelRep(getActivity(), deliveries);
						listView.setAdapter(adapter);
						progressBar.setVisibility(ProgressBar.INVISIBLE);
						refreshLayout.setRefreshing(false);
						if (refreshRequested) {
							Toast.makeText(getContext(), "Data Refreshed", Toast.LENGTH_LONG).show();
							refreshRequested = false;
						}
						// Each market value is a four-decimal string from loadReport; for example
						// "10.5000" and "2.2500" sum to 12.75, which is shown as "12.75".
						Double marketValue = 0.00;
						Double tempVal = 0.00;
						DecimalFormat df2 = new DecimalFormat("0.00");
						df2.setMaximumFractionDigits(100);
						for (int k = 0; k < deliveries.size(); k++) {
							df2.format(marketValue);
							marketValue = Double.parseDouble((deliveries.get(k).getMarketValue()));
							tempVal+=marketValue;
						}
						totalValue = (String.format("%.2f", new BigDecimal(tempVal)));
						totalValueView.setText(" : "+totalValue);
					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								progressBar.setVisibility(ProgressBar.INVISIBLE);
								refreshLayout.setRefreshing(false);
							}
						}, 10);
					}
				}
			}
		};
		// Receives the raw NetFinalDelivery reply from runWebService and keeps it in
		// Constants.ConLDUltiDelReport. The JSON in its fourth '~' field is then parsed on a new
		// thread.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// get the response string
				super.handleMessage(msg);
				try
				{
					Constants.ConLDUltiDelReport = msg.obj.toString();
					listView.setEnabled(true);
					searchBox.setEnabled(true);
					// For "a~b~c~{...}" the fourth part is "{...}". With fewer than four fields
					// the index throws, and the catch below stops the spinners and shows a toast.
					String [] reportParts = Constants.ConLDUltiDelReport.split("\\~", -1);
					reportJson = reportParts[3].toString();
					// Load the report from a different thread.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							res = reportJson;
							try
							{
								// An empty JSON field is reported as an error instead of being
								// parsed.
								if ("".equals(res)) {
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run() {
											Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_LONG).show();
											progressBar.setVisibility(ProgressBar.INVISIBLE);
											refreshLayout.setRefreshing(false);
										}
									}, 10);
								} else {
									// Load the report.
									loadReport(res);
								}
							} catch (Exception e) {
								MyApplication.getInstance().trackException(e);
								Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(ProgressBar.INVISIBLE);
										refreshLayout.setRefreshing(false);
									}
								}, 10);
							}
						}

					});
					thread.start();
				} catch (Exception e) {
					e.getMessage();
					progressBar.setVisibility(ProgressBar.INVISIBLE);
					refreshLayout.setRefreshing(false);
					if (getContext() != null) Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
				}
			}
		};

			// Shows a hint about the long press over the list after one second. singleUse with
			// this id limits it to one showing, and a touch dismisses it.
			new MaterialShowcaseView.Builder(getActivity())
					.setTarget(listView)
					.setDismissOnTouch(true)
					.setContentText("Long press on  record to check Delivery Breakup for selected Voucher")
					.singleUse("longpressultima")
					.setDelay(1000)
					.show();

		// Initial load on each onCreateView: the report kept in Constants.UltimateFile is parsed
		// on a worker thread without a network call.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				res = Constants.UltimateFile;
				try
				{
					if ("".equals(res)) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_LONG).show();
								progressBar.setVisibility(ProgressBar.INVISIBLE);
								refreshLayout.setRefreshing(false);
							}
						}, 10);
					} else {
						// Load the report.
						loadReport(res);
					}
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(ProgressBar.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 10);
				}
			}

		});
		thread.start();
				// Opens the user_profile menu as a popup anchored to the image and passes it
				// through onPrepareOptionsMenu before it is shown.
				profileImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PopupMenu popup = new PopupMenu(getContext(), v);
						//Inflating the Popup using xml file
						popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
						onPrepareOptionsMenu(popup.getMenu());
						popup.show();
					}
				});

		}
		catch (Exception e)
		{

		}
		return rootView;
	}

	/**
	 * Calls the given report method on a worker thread and stores the reply in lastResponse before
	 * signalling. A reply containing "99~" sends message 1 to pdfHandler; any other reply shows
	 * "Report Generation Failed" on the main thread 50 ms later. Only NullPointerException is
	 * caught here, for example from a null reply.
	 */
	public void makePdfService(final String methodName, final PropertyInfo[] propertyArray){
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try
				{
					String response = AndroidUtils.callWebService(methodName, propertyArray);
					Message msg = new Message();
					msg.obj = response;
					lastResponse = response;
					if(response.contains("99~") == true) {
						pdfHandler.sendEmptyMessage(1);
					}
					else
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Report Generation Failed");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(ProgressBar.INVISIBLE);
									}
								});
								alertDialog.show();
							}
						}, 50);
					}
				}
				catch (NullPointerException nullPtrException){
					MyApplication.getInstance().trackException(nullPtrException);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(ProgressBar.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}
			}
		});thread.start();
	}

	/**
	 * Compares canonical paths, which resolve "..", against the directory path plus a separator.
	 * For example, with dir "/data/dl", the file "/data/dl2/x" and the name "../a.pdf" both fail,
	 * while "/data/dl/a.pdf" passes.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Parses the report JSON and builds one UltDel per object in the "GT" array. It runs on a
	 * worker thread and touches views only through handler or posted runnables. A missing "GT"
	 * array, bad JSON or a non-numeric market value skips to the outer catch, which only stops the
	 * spinners.
	 */
	void loadReport(final String data) {
		// Retrieve objects from JSON string and update the listview and the ProgressBar.
		try {
			JSONObject parsedJSON = new JSONObject(data);
			// Retrieve the "GT" array of objects and update the listview.
			JSONArray nodes = parsedJSON.getJSONArray("GT");
			if(nodes.length() != 0 ) {
				deliveries = new ArrayList<UltDel>();
				for (int i = 0; i < nodes.length(); i++) {
					UltDel del = new UltDel();
					JSONObject recordData = nodes.getJSONObject(i);
					// Only the scrip code and BSE code are trimmed; the other text fields are
					// stored exactly as received.
					del.setscrpCode(recordData.getString("CSCRIPCODE").trim());
					del.setToDel(recordData.getString("NTODEL"));
					del.setToRec(recordData.getString("NTOREC"));
					del.setBenStock(recordData.getString("NBENQTY"));
					del.setPoaStock(recordData.getString("NPOASTOCK"));
					del.setIsinCode(recordData.getString("CISINCODE"));
					del.setNseSym(recordData.getString("CNSESYMBOL"));
					del.setMktrate(recordData.getString("NMARKETRATE"));
					del.setBseCode(recordData.getString("CBSESCRIPCODE").trim());
					del.setValuation(recordData.getString("NNETSTOCKVALUE"));
					del.setNetStock(recordData.getString("NNETSTOCK"));
					del.setCShortScript(recordData.getString("CSHORTSCRIP"));
					// The market value is reformatted to four decimals, so "1234.5" becomes
					// "1234.5000" for the total in handler.
					del.setMarketValue(preciseFormat
							.format(Double.parseDouble(recordData.getString("NNETSTOCKBVALUE").trim())));
					// NAPPROVED, NVALFACTOR and NILLIQUID are optional, and a missing key is
					// stored as an empty string.
					if (recordData.has("NAPPROVED")) {
						del.setnapproved(recordData.getString("NAPPROVED").trim());
					} else {
						del.setnapproved("");
					}
					if (recordData.has("NVALFACTOR")) {
						// A factor that is not a number is skipped, but the record is still added.
						try {
							del.setnvalfactor(preciseFormat
									.format(Double.parseDouble(recordData.getString("NVALFACTOR").trim())));
						} catch (Exception e) {
							e.getMessage();
						}
					} else {
						del.setnvalfactor("");
					}
					if (recordData.has("NILLIQUID")) {
						del.setilliquid((recordData.getString("NILLIQUID")).trim());
					} else {
						del.setilliquid("");
					}
					if (recordData.has("NFREEPOAQTY")) {
						// A JSON null reads back from getString as the text "null", so it is
						// stored as empty like a blank value. When the key is missing, the setter
						// is not called at all.
						if (recordData.getString("NFREEPOAQTY").equals("") || recordData.getString("NFREEPOAQTY").equals("null") || recordData.getString("NFREEPOAQTY").equals(null)) {
							del.setpledgestock("");
						} else {
							del.setpledgestock((recordData.getString("NFREEPOAQTY")).trim());
						}
					}
					deliveries.add(del);
				}
				// The list is complete before this message, so handler never sees a partly filled
				// list from this run.
				handler.sendEmptyMessage(1);
			}
			else{
				// An empty "GT" array shows "No Record Found". Its OK button also re-enables the
				// list and search box that a refresh disabled.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						try
						{
							progressBar.setVisibility(ProgressBar.INVISIBLE);
							final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("No Record Found");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progressBar.setVisibility(ProgressBar.INVISIBLE);
									listView.setEnabled(true);
									searchBox.setEnabled(true);
									refreshLayout.setRefreshing(false);
								}
							});
							alertDialog.show();
						} catch (Exception e) {
							MyApplication.getInstance().trackException(e);
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {
									progressBar.setVisibility(ProgressBar.INVISIBLE);
									refreshLayout.setRefreshing(false);
								}
							}, 10);
						}
					}
				}, 50);
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					progressBar.setVisibility(ProgressBar.INVISIBLE);
					refreshLayout.setRefreshing(false);
				}
			}, 100);

		}
	}
	
/**
 * Runs the SOAP call on a new thread and sends the reply string to myHandler. A failure stops both
 * spinners on the main thread, and the list and search box stay disabled.
 */
protected void runWebService(final String methodName, final PropertyInfo[] propertyArray) {
		
	
	   
		// Call the web service in a background thread (to avoid ANR) and pass the response to myHandler.
		Thread thread = new Thread(new Runnable() {
	public void run() {
				try
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						public void run() {
						}
					}, 1000);
	
					// Blocks this worker thread until the service replies.
					String response = AndroidUtils.callWebService(methodName, propertyArray);
					Message msg = new Message();
					msg.obj = response;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(ProgressBar.INVISIBLE);
							refreshLayout.setRefreshing(false);
						}
					}, 100);
				}
			}
		});
		thread.start();		
	}



	/**
	 * Only passes the visibility hint on to the base class.
	 */
	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

	/**
	 * Sends a usage record for this report tab to OptionHistory with ten properties, built from
	 * Constants and fixed values.
	 */
	public void optionHistory(){
		PropertyInfo select = new PropertyInfo();
		PropertyInfo select1 = new PropertyInfo();
		PropertyInfo select2 = new PropertyInfo();
		PropertyInfo select3 = new PropertyInfo();
		PropertyInfo select4 = new PropertyInfo();
		PropertyInfo select5 = new PropertyInfo();
		PropertyInfo select6 = new PropertyInfo();
		PropertyInfo select7 = new PropertyInfo();
		PropertyInfo select8 = new PropertyInfo();
		PropertyInfo select9 = new PropertyInfo();
		select.setName("lcFirmnumber");
		select.setValue(Constants.ConLDFirmNum);
		select1.setName("cOperator");
		select1.setValue(Constants.LD_UID);
		select2.setName("cMenuLevelname");
		select2.setValue("Query Data");
		select3.setName("cMenuname");
		select3.setValue("Ultimate Delivery Report Tab");
		select4.setName("nAspuniqueid");
		select4.setValue(0);
		select5.setName("NACCESSEDFROM");
		select5.setValue(5);
		select6.setName("cLogincomputer");
		select6.setValue("");
		select7.setName("lcDataString");
		select7.setValue(Constants.LD_ConStr);
		select8.setName("lcFinancialYear");
		select8.setValue(Constants.ConLDFinYrs);
		select9.setName("lcBranchId");
		select9.setValue(Constants.ConBranchId);
		initiateOptionCall("OptionHistory", new PropertyInfo[]{select, select1, select2, select3, select4, select5, select6, select7, select8, select9});
	}

	/**
	 * Shows the spinner on the calling thread, so it must be called on the UI thread. The service
	 * call and fileHandler then run on a worker thread.
	 */
	private void initiateOptionCall(final String methodName, final PropertyInfo[] propertyArray) {
		progressBar.setVisibility(ProgressBar.VISIBLE);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try
				{
					String response = AndroidUtils.callWebService(methodName, propertyArray);
					Message msg = new Message();
					msg.obj = response;
					fileHandler(response);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
							progressBar.setVisibility(ProgressBar.INVISIBLE);
						}
					}, 10);
				}
			}

			// A reply that starts with "99~" only hides the spinner, and any other reply also
			// shows "Option History Failed". A null reply throws and is handled by the catch,
			// which hides the spinner.
			private void fileHandler(String response) {
				try {
					if (response.startsWith("99~") == true) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								progressBar.setVisibility(ProgressBar.INVISIBLE);
							}
						}, 10);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								if (getContext() != null) {
									Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
								}
								progressBar.setVisibility(ProgressBar.INVISIBLE);
							}
						}, 10);

					}
				}
				catch (Exception e){
					e.getMessage();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(ProgressBar.INVISIBLE);
						}
					}, 10);
				}
			}
		});
		thread.start();
	}
}
