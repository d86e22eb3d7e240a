/*
 * Shows a filterable list of per-scrip delivery rows parsed from a JSON report, with a detail
 * popup, refresh from a SOAP web service, and download and share of a PDF version. On create, a
 * background thread passes Constants.UltimateFile to parseReport, which fills ultDelList and
 * signals handler to build the adapter and sum the market values. A refresh, by swipe or popup
 * menu, calls fetchReport on a worker thread; its reply goes to myHandler, which keeps the fourth
 * tilde-separated field as JSON and parses it on another thread. The PDF path runs makePdfService
 * on a worker, which stores the reply in responseText and signals pdfHandler to download the file
 * with Volley, write it and open a share chooser. The handlers and worker threads share
 * ultDelList, responseText, reportJson and res as plain instance fields.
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
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.dramerio.CustAdapter.CustomUltiDelRep;
import com.dramerio.CustAdapter.UltDel;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Screen for the delivery report. Work runs on background threads and results return to the main
 * thread through three Handler fields: handler, myHandler and pdfHandler.
 */
public class UltimateDelReport extends AppCompatActivity {
	/**
	 * Main-thread handler that receives message 1 from parseReport once ultDelList is filled. It
	 * is assigned in onCreate before the initial parse thread starts, so that thread always finds
	 * it set.
	 */
	public Handler handler = null;

	/**
	 * JSON text given to parseReport. Both the initial-load thread and the refresh thread write
	 * it.
	 */
	public String res;
	/**
	 * Read once when the activity is constructed. It holds the tilde-separated report string kept
	 * in Constants.
	 */
	String reportData = Constants.ConLDUltiDelReport;


	/**
	 * The limit of -1 keeps trailing empty fields, so the field count stays fixed even when the
	 * last values are blank. This runs at construction, and the next line reads reportParts[2]
	 * only when there are at least three fields.
	 */
	String[] reportParts = reportData.split("\\~", -1);

	/**
	 * Takes the third field at construction, so "a~b~{...}" gives "{...}", and "a~b" gives "".
	 * After a refresh, myHandler overwrites it with the fourth field of the new reply.
	 */
	public String reportJson = reportParts.length > 2 ? reportParts[2].toString() : "";

	EditText searchEdit;
	/**
	 * Rebuilt as a new list on each parse that has rows. The item-click handler reads rows from it
	 * by position.
	 */
	List<UltDel> ultDelList;
	ProgressBar progressBar;

	CustomUltiDelRep adapter;

	Activity activity;

	ListView listView = null;
	/**
	 * Points at the total label inside the most recently opened detail popup. It stays null until
	 * the first popup is opened.
	 */
	TextView valuaText;
	/**
	 * Sum of every row's market value, formatted to two decimals by handler and shown in each
	 * detail popup.
	 */
	String totalValue;

	ImageView profileImage;


	int selectedIndex = 0;
	/**
	 * Receives the raw reply from fetchReport. It is static, so each onCreate replaces the
	 * previous instance's handler.
	 */
	private static Handler myHandler;


	/**
	 * Shared builder, reconfigured and turned into a new dialog on each PDF icon click.
	 */
	AlertDialog.Builder dialogBuilder;

	/**
	 * Folder chosen in the download callback, either on external storage or under the system root
	 * depending on the SD card check.
	 */
	File downloadDir = null;
	File pdfFile = null;
	/**
	 * Handles message 1 from makePdfService after responseText has been set.
	 */
	Handler pdfHandler = null;


	/**
	 * Tag attached to the PDF download request in its Volley queue.
	 */
	public static final String TAG = "Download PDF";

	/**
	 * Checked before the download is queued. In this class it is set only at its declaration.
	 */
	boolean shouldDownload = true;

	/**
	 * Last reply from the PDF web service. The worker thread writes it before signalling
	 * pdfHandler, which splits it to get the file name.
	 */
	String responseText = "";
	/**
	 * Name of the SharedPreferences file that logout clears.
	 */
	public static final String MyPASSWORD = "MyPass";


	SwipeRefreshLayout swipeRefresh;
	ImageView downloadPdfImage;

	/**
	 * A new queue is created for each PDF download.
	 */
	RequestQueue requestQueue;

	/**
	 * Set only by swipe refresh. handler then shows "Data Refreshed" once and clears it, so a
	 * refresh from the menu shows no such toast.
	 */
	boolean refreshRequested = false;

	/**
	 * Wires views and listeners and creates the three handlers, then starts the initial parse
	 * thread last. The handlers must exist before any background thread sends to them.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_ulti_del_rep_main);


		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


		listView = (ListView) findViewById(R.id.lstUltDel);
		downloadPdfImage = (ImageView) findViewById(R.id.downloadPdf);

		dialogBuilder = new AlertDialog.Builder(this);


		progressBar = (ProgressBar) this.findViewById(R.id.pgBarUD);
		// creating color filter for ProgressBar
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),android.graphics.PorterDuff.Mode.MULTIPLY);

		searchEdit = (EditText) findViewById(R.id.search);


		profileImage = (ImageView) findViewById(R.id.userPro);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);


		// The spinner stays visible until handler or an error or empty-data path hides it.
		try
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		catch (Exception ex)
		{
			MyApplication.getInstance().trackException(ex);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 100);
			Toast.makeText(UltimateDelReport.this, ("Something went Wrong Please Try Later"),
					Toast.LENGTH_SHORT).show();
		}

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try
				{
					PropertyInfo[] propertyArray = null;

					// Seven named SOAP parameters built from values in Constants. The PDF
					// confirmation and the menu refresh build the same set.
					propertyArray = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo()
							,new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};

					propertyArray[0].setName("lcClientcode");
					propertyArray[0].setValue(Constants.LD_UID);

					propertyArray[1].setName("ldPoaDate");
					propertyArray[1].setValue(Constants.ConTodayDate);

					propertyArray[2].setName("lcFirmnumber");
					propertyArray[2].setValue(Constants.ConLDFirmNum);

					propertyArray[3].setName("lcFinancialYear");
					propertyArray[3].setValue(Constants.ConLDFinYrs);

					propertyArray[4].setName("lcBranchId");
					propertyArray[4].setValue(Constants.ConBranchId);

					propertyArray[5].setName("lcDataString");
					propertyArray[5].setValue(Constants.LD_ConStr);

					propertyArray[6].setName("lcMenuName");
					propertyArray[6].setValue("LD Ultimate Delivery");


					// fetchReport starts its own thread and returns at once, so the UI below is
					// locked before the reply arrives.
					fetchReport("NetFinalDelivery", propertyArray);


					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// If no view has focus, getCurrentFocus returns null. The catch block then
					// hides the spinner and stops the refresh animation, and the flag and
					// disabling steps below are skipped while fetchReport still runs.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
					refreshRequested = true;
					searchEdit.clearFocus();
					// The list and search box stay disabled until myHandler or an alert button
					// re-enables them.
					listView.setEnabled(false);
					searchEdit.setEnabled(false);


				}
				catch (Exception ex)
				{
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						}
					}, 10);
				}

			}
		});

		downloadPdfImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The share prompt is offered only when the list has at least one row.
				if(listView.getCount()>0)
				{
					dialogBuilder.setMessage("Do you want to Download and Share Pdf ?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {
									try
									{
										progressBar.setVisibility(View.VISIBLE);
										// Global title, set before the service call.
										Constants.pdfOptionName = ("Ultimate Delivery Report");


										PropertyInfo[] propertyArray = null;

										propertyArray = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo()
												,new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};

										propertyArray[0].setName("lcClientcode");
										propertyArray[0].setValue(Constants.LD_UID);

										propertyArray[1].setName("ldPoaDate");
										propertyArray[1].setValue(Constants.ConTodayDate);

										propertyArray[2].setName("lcFirmnumber");
										propertyArray[2].setValue(Constants.ConLDFirmNum);

										propertyArray[3].setName("lcFinancialYear");
										propertyArray[3].setValue(Constants.ConLDFinYrs);

										propertyArray[4].setName("lcBranchId");
										propertyArray[4].setValue(Constants.ConBranchId);

										propertyArray[5].setName("lcDataString");
										propertyArray[5].setValue(Constants.LD_ConStr);

										propertyArray[6].setName("lcMenuName");
										propertyArray[6].setValue("LD Ultimate Delivery");


										// Asks the server to generate the PDF; the reply arrives
										// later through responseText and pdfHandler.
										makePdfService("getUltimateDelvStatus", propertyArray);
									}
									catch (Exception ex)
									{
										ex.getMessage();
									}


								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();

								}
							});
					// Builds a new dialog from the shared builder on every click, so the listeners
					// set above are current.
					final AlertDialog alert = dialogBuilder.create();
					alert.setTitle("Share Report");
					alert.show();

				}
			}
		});

		pdfHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					// makePdfService sends message 1 only for replies containing "99~", so this
					// branch is the normal one and the else branch shows a failure alert.
					if (responseText.contains("99")) {
						// The second tilde field is the file name. For example, "99~rep.pdf" gives
						// "rep.pdf" and a URL of Constants.pdf1stUrl followed by "rep.pdf".
						String[] responseParts = responseText.split("\\~");

						String pdfFileName = responseParts[1];
						Constants.pdfName = pdfFileName;
						Constants.pdfUrl = Constants.pdf1stUrl + pdfFileName;

						String url = Constants.pdfUrl;

						if (shouldDownload) {
							InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
									new Response.Listener<byte[]>() {
										@Override
										public void onResponse(byte[] response) {
											// A null body is ignored, and the spinner then stays
											// visible.
											if (response != null) {

												try {
													// Uses the external storage directory when an SD
													// card is reported present, and the system root
													// directory otherwise.
													if (new CheckForSDCard().isSDCardPresent()) {
														downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
													} else {
														downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
													}

													// mkdir creates only the last folder level, so the
													// parent must already exist.
													if (!downloadDir.exists()) {
														downloadDir.mkdir(); //create download dir
													}

													pdfFile = new File(downloadDir, Constants.pdfName);

													if (!pdfFile.exists()) {
														pdfFile.createNewFile();
													}

													// Copies the downloaded bytes into the file in
													// chunks of 1024 bytes. The stream is opened without
													// append, so an existing file of the same name is
													// overwritten.
													FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
													InputStream inputStream = new ByteArrayInputStream(response);
													byte[] buffer = new byte[1024];
													int bufferLength = 0;
													while ((bufferLength = inputStream.read(buffer)) != -1) {
														fileOutputStream.write(buffer, 0, bufferLength);
													}

													// Writes a second copy under the same name into
													// app-private storage. MODE_PRIVATE replaces any
													// earlier file there.
													FileOutputStream outStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
													outStream.write(response);


													// share intent
													Uri path = Uri.fromFile(pdfFile);
													// ACTION_SEND with a PDF MIME type carries the file
													// Uri as EXTRA_STREAM along with subject and body
													// text.
													Intent emailIntent = new Intent(Intent.ACTION_SEND);
													emailIntent.setType("application/pdf");

													emailIntent.putExtra(Intent.EXTRA_STREAM, path);
													// the attachment
													emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");// the subject
													emailIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
													progressBar.setVisibility(View.INVISIBLE);

													// The chooser title is the file name, and the
													// spinner is hidden just before it opens.
													startActivity(Intent.createChooser(emailIntent, Constants.pdfName));
													outStream.close();

												} catch (Exception e) {
													Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
													progressBar.setVisibility(View.INVISIBLE);
													e.printStackTrace();


												}
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError volleyError) {
											volleyError.printStackTrace();
											progressBar.setVisibility(View.INVISIBLE);
											Toast.makeText(UltimateDelReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
										}
									}, null);
							try {
								// The queue uses HurlStack, which runs HTTP through
								// HttpURLConnection.
								requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());

								request.setTag(TAG);
								requestQueue.add(request);

							} catch (Exception e) {
								e.getMessage();
							}

							// Timeout is 500000 ms, about 8.3 minutes. retry rethrows the error,
							// so a failed attempt goes straight to the error listener instead of
							// being retried.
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
								public void retry(VolleyError error) throws VolleyError {
									throw error;
								}
							});
						}

					} else {

						// Reached only if the reply lacks "99", which makePdfService already
						// filters out.
						AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelReport.this).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Report Generation Failed");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								progressBar.setVisibility(View.INVISIBLE);


							}
						});
						alertDialog.show();

					}


				}
			}
		};


		// Filters the adapter on each edit.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Lower-cases the query with the default locale before passing it to the
					// adapter. Until the first parse finishes, adapter is null and the exception
					// is swallowed, so typing has no effect.
					String newText = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
					adapter.filter(newText);
				}
				catch (Exception ex)
				{
					ex.getMessage();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(s.toString().equals(""))
				{
				}


			}
		});

		// Opens a detail popup for the tapped row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				final Dialog dialog = new Dialog(UltimateDelReport.this, R.style.Theme_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.popup_ultimatedelivery_detailview);


				TextView txtIsinCode = (TextView) dialog.findViewById(R.id.txtDisinCode);
				TextView txtScripeCode = (TextView) dialog.findViewById(R.id.txtDScripCode);
				TextView txtNSESymbol = (TextView) dialog.findViewById(R.id.txtDNSESymb);
				TextView txtMktRate = (TextView) dialog.findViewById(R.id.txtDMktRate);
				TextView txtBSECode = (TextView) dialog.findViewById(R.id.txtDBSECode);
				TextView txtValuation = (TextView) dialog.findViewById(R.id.txtDValuation);
				TextView txtNetStock = (TextView) dialog.findViewById(R.id.txtDNetStock);
				TextView txtMarketValue = (TextView) dialog.findViewById(R.id.txtDMarketValue);
				// Re-pointed at this popup's label, so handler's total goes to the latest popup.
				valuaText = (TextView) dialog.findViewById(R.id.txtDValua);


		TextView txtSCRCD = (TextView) dialog.findViewById(R.id.lblScrCd);
		TextView txtTODEL = (TextView) dialog.findViewById(R.id.lblToDel);
		TextView txtTOREC = (TextView) dialog.findViewById(R.id.lblToRec);
		TextView txtBENSTK = (TextView) dialog.findViewById(R.id.lblBenStk);
		TextView txtPOASTK = (TextView) dialog.findViewById(R.id.lblPoaStk);
		TextView txtCOMPNAME = (TextView) dialog.findViewById(R.id.Detail);


				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(listView.getWindowToken(),0);
				searchEdit.clearFocus();

				// Reads the row from ultDelList by its list position.
				UltDel ud = ultDelList.get(position);
				adapter.setSelectedIndex(position);

				try{
					txtSCRCD.setText(ud.getscrpCode());
					txtTODEL.setText(ud.getToDel());
					txtTOREC.setText(ud.getToRec());
					txtBENSTK.setText(ud.getBenStock());
					txtPOASTK.setText(ud.getPoaStock());
					txtCOMPNAME.setText(ud.getCShortScript());



					txtIsinCode.setText(" : " + ud.getIsinCode());
					txtScripeCode.setText(" : " + ud.getscrpCode());
					// A symbol of a single space is shown as "NA"; the BSE code below follows the
					// same rule.
					if (ud.getNseSym().equals(" ") || ud.getNseSym().equals(null))
					{
						txtNSESymbol.setText(" : " + "NA");

					}
					else
					{
						txtNSESymbol.setText(" : " + ud.getNseSym());
					}

					// The rate string is parsed as a double and printed to two decimals, so
					// "123.456" shows as "123.46". A non-numeric rate throws, which lands in the
					// catch block, and the popup is not shown.
					txtMktRate.setText(" : " + String.format("%.2f", new BigDecimal(Double.parseDouble(ud.getMktRate()))));

					if (ud.getBseCode().equals(" ") || ud.getBseCode().equals(null)) {
						txtBSECode.setText(" : " + "NA");
					} else {
						txtBSECode.setText(" : " +ud.getBseCode());
					}

					txtValuation.setText(" : " + String.format("%.2f", new BigDecimal(Double.parseDouble(ud.getValuation()))));
					txtNetStock.setText(" : " +ud.getNetStock());
					txtMarketValue.setText(" : " +ud.getMarketValue());

					// Uses the total computed by handler after the last parse.
					valuaText.setText(" : " + totalValue);
					dialog.show();


				}catch (Exception ex)
				{
					// Records the error text in Constants.Errormsg and shows a generic toast
					// instead of the popup.
					MyApplication.getInstance().trackException(ex);

					getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);



					Constants.Errormsg=ex.toString();
					Toast.makeText(UltimateDelReport.this, ("Something went Wrong Please Try Later"),
							Toast.LENGTH_SHORT).show();
				}

			}

		});



		// On message 1, re-enables input, installs a new adapter over ultDelList, stops the
		// spinners and sums market values.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1)
				{
					try{
						listView.setEnabled(true);
						searchEdit.setEnabled(true);
						// A new adapter is built on each parse, so any filter applied to the old
						// adapter is dropped.
						adapter = new CustomUltiDelRep(UltimateDelReport.this, ultDelList);
						listView.setAdapter(adapter);

						progressBar.setVisibility(View.INVISIBLE);
						swipeRefresh.setRefreshing(false);

						if (refreshRequested)
						{
							// Shown only when the parse followed a swipe refresh.
							Toast.makeText(UltimateDelReport.this,"Data Refreshed",1).show();
							refreshRequested = false;
						}

						Double totalVal = 0.00;
						Double marketVal = 0.00;

						DecimalFormat df = new DecimalFormat("0.00");
						df.setMaximumFractionDigits(100);


						// Sums every row's market value. For example, "100.50" and "20.25" give
						// 120.75, shown as "120.75". A non-numeric value throws and skips the
						// total; the catch block only resets the spinners.
						for (int x = 0; x < ultDelList.size(); x++) {
							df.format(marketVal);
							marketVal = Double.parseDouble(ultDelList.get(x).getMarketValue());
							totalVal = totalVal + marketVal;

						}



						// totalValue is set before the label is written. While valuaText is still
						// null because no popup has been opened, the list and spinners are already
						// updated and the total is still stored.
						totalValue = String.format("%.2f", new BigDecimal(totalVal));
						valuaText.setText(" : " + totalValue);

					}catch (Exception ex)
					{
								MyApplication.getInstance().trackException(ex);
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										swipeRefresh.setRefreshing(false);
									}
								}, 10);
					}
				}
			}


		};


		// Keeps the whole reply in Constants.ConLDUltiDelReport and takes its JSON from the fourth
		// field.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					Constants.ConLDUltiDelReport = msg.obj.toString();

					listView.setEnabled(true);
					searchEdit.setEnabled(true);

					// With a limit of -1, trailing empty fields are kept. For example,
					// "a~b~c~{...}" gives reportParts[3] = "{...}". A reply with fewer than four
					// fields throws, and the catch below hides the spinner.
					String[] reportParts = Constants.ConLDUltiDelReport.split("\\~", -1);

					reportJson = reportParts[3].toString();


					// Parsing runs off the main thread; parseReport hands the result back through
					// handler.
					new Thread(new Runnable() {
						public void run() {

							//perform fetch data
							res = reportJson;

							try {
								// An empty JSON field shows an error on the main thread and leaves
								// the previous list in place.
								if ("".equals(res)) {
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(UltimateDelReport.this, ("Something went Wrong Please Try Later"),
													Toast.LENGTH_LONG).show();
											progressBar.setVisibility(View.INVISIBLE);
											swipeRefresh.setRefreshing(false);
										}
									}, 10);
								} else {
									parseReport(res);
								}

							}
							catch(Exception ex)
							{
								MyApplication.getInstance().trackException(ex);

								Toast.makeText(UltimateDelReport.this, ("Something went Wrong Please Try Later"),
										Toast.LENGTH_SHORT).show();
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										swipeRefresh.setRefreshing(false);
									}
								}, 10);
							}
						}
					}).start();

				}
				catch (Exception e)
				{
					e.getMessage();
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefresh.setRefreshing(false);
					Toast.makeText(UltimateDelReport.this, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
				}


			}
		};


		// Initial load from the report text already stored in Constants.UltimateFile. It starts
		// only after all handlers are assigned.
		new Thread(new Runnable() {
			public void run() {

				//perform fetch data
				res = Constants.UltimateFile;

				try {
					if ("".equals(res)) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UltimateDelReport.this, ("Something went Wrong Please Try Later"),
										Toast.LENGTH_LONG).show();

								progressBar.setVisibility(View.INVISIBLE);
								swipeRefresh.setRefreshing(false);
							}
						}, 10);
					} else {
						parseReport(res);
					}
				}
				catch (Exception ex)
				{
					MyApplication.getInstance().trackException(ex);
					Toast.makeText(UltimateDelReport.this, ("Something went Wrong Please Try Later"),
							Toast.LENGTH_SHORT).show();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						}
					}, 10);
				}
			}
		}).start();


		// Shows a popup of the user_profile menu. onPrepareOptionsMenu re-inflates that menu and
		// sets the welcome title.
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(UltimateDelReport.this, v);

				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.user_profile, popup.getMenu());

				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}
		});

	}

	/**
	 * Runs the PDF web service on a worker thread. Replies containing "99~" go to pdfHandler
	 * through responseText; other replies and a missing connection show alerts on the main thread.
	 */
	public void makePdfService(final String serviceName, final PropertyInfo[] propertyArray) {

		new Thread(new Runnable() {
			public void run() {
				try {

					if (AppStatus.getInstance(UltimateDelReport.this).isInternetAccessible()) {


						final String result = AndroidUtils.callWebService(serviceName, propertyArray);

						Message msg = new Message();
						msg.obj = result;

						// Written before the message is sent, so pdfHandler reads this reply.
						responseText = result;
						if (result.contains("99~")) {
							pdfHandler.sendEmptyMessage(1);
						} else {
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelReport.this).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage("Report Generation Failed");
									alertDialog.setIcon(R.drawable.spam);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

											progressBar.setVisibility(View.INVISIBLE);


										}
									});
									alertDialog.show();
								}
							}, 50);

						}

					} else {


						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelReport.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No Internet Connection ");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										progressBar.setVisibility(View.INVISIBLE);
										swipeRefresh.setRefreshing(false);
										searchEdit.setEnabled(true);

									}
								});
								alertDialog.show();
							}
						}, 50);

					}
				}
				catch (NullPointerException e) {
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
		}).start();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Clears the menu and inflates user_profile into it, then sets the user-info item's title to
	 * "Welcome" followed by Constants.UserName. The profile popup calls it directly.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu2) {


		menu2.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.user_profile, menu2);

		MenuItem item = menu2.findItem(R.id.userInfo);
		item.setTitle("Welcome" +" "+ Constants.UserName);
		return super.onPrepareOptionsMenu(menu2);
	}

	/**
	 * Used by showPopup. It inflates menu_main into the popup and shows the logout item only when
	 * Constants.IsSingleLogin equals "YES".
	 */
	public boolean onPrepareOptionsMenu2(Menu menu2) {


		menu2.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu2);

		MenuItem item = menu2.findItem(R.id.logout);

		if(Constants.IsSingleLogin.equals("YES"))
		{
			item.setVisible(true);
		}
		else
		{
			item.setVisible(false);

		}
		return super.onPrepareOptionsMenu(menu2);
	}

	/**
	 * Popup with refresh, menu and logout actions. Its items come from menu_main, filtered by
	 * onPrepareOptionsMenu2.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(UltimateDelReport.this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {




				if (item.getItemId() == R.id.refrr)
				{
					// Checks the connection before building the request, so with no connection
					// only a toast appears and the UI is not locked.
					if (AppStatus.getInstance(UltimateDelReport.this).isInternetAccessible()) {

						PropertyInfo[] propertyArray = null;

						try {
							propertyArray = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo()
									,new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};

							propertyArray[0].setName("lcClientcode");
							propertyArray[0].setValue(Constants.LD_UID);

							propertyArray[1].setName("ldPoaDate");
							propertyArray[1].setValue(Constants.ConTodayDate);

							propertyArray[2].setName("lcFirmnumber");
							propertyArray[2].setValue(Constants.ConLDFirmNum);

							propertyArray[3].setName("lcFinancialYear");
							propertyArray[3].setValue(Constants.ConLDFinYrs);

							propertyArray[4].setName("lcBranchId");
							propertyArray[4].setValue(Constants.ConBranchId);

							propertyArray[5].setName("lcDataString");
							propertyArray[5].setValue(Constants.LD_ConStr);

							propertyArray[6].setName("lcMenuName");
							propertyArray[6].setValue("LD Ultimate Delivery");


							fetchReport("NetFinalDelivery", propertyArray);


							progressBar.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
							searchEdit.clearFocus();
							// Clears the search text so the rebuilt list starts unfiltered.
							searchEdit.setText("");
							listView.setEnabled(false);
							searchEdit.setEnabled(false);
							Toast.makeText(UltimateDelReport.this,"Refresh data...",Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							MyApplication.getInstance().trackException(e);

							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeRefresh.setRefreshing(false);
								}
							}, 10);
						}

					} else {
						Toast.makeText(UltimateDelReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
					}
				}


				else if(item.getItemId() == R.id.menuss )
				{

					final Intent newactivity = new Intent(UltimateDelReport.this , LDMenus.class);
					// CLEAR_TOP returns to an existing menu activity in the task instead of
					// stacking a new one.
					newactivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newactivity);


				}
				else if(item.getItemId() == R.id.logout )
				{

					AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelReport.this).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Are you sure you want to logout ?");
					// The NO button has an empty listener; AlertDialog buttons dismiss the dialog
					// by default, so it only closes.
					alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {


							SharedPreferences sharedPreferences = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
							// commit clears the MyPass preferences synchronously, before the login
							// screen starts.
							sharedPreferences.edit().clear().commit();
							Constants.UserName="Welcome Guest";
							Constants.StrChangeandForgetPassowrd="CGHANGEPASSWORDANDFORGETPASSWORD";
							Toast.makeText(UltimateDelReport.this,"Logout successfully",Toast.LENGTH_LONG).show();
							final Intent newactivity = new Intent(UltimateDelReport.this , New_LD_Login_Screen.class);
							// NEW_TASK together with CLEAR_TASK removes the existing task's
							// activities, so back does not return to this report.
							newactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(newactivity);


						}
					});
					alertDialog.show();

				}

				// Returns false for every item.
				return false;
			}
		});

		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		onPrepareOptionsMenu2(popup.getMenu());
		popup.show();
	}


	/**
	 * Runs the report web service on a worker thread. With a connection, the raw reply goes to
	 * myHandler; without one, an alert appears whose OK button unlocks the UI.
	 */
	protected void fetchReport(final String serviceName, final PropertyInfo[] propertyArray) {

		new Thread(new Runnable() {

			public void run() {

				try {



					if (AppStatus.getInstance(UltimateDelReport.this).isInternetAccessible()) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {

							}
						}, 1000);

						final String result = AndroidUtils.callWebService(serviceName, propertyArray);


						Message msg = new Message();
						msg.obj = result;
						// myHandler was created on the main thread in onCreate, so the reply is
						// handled there.
						myHandler.sendMessage(msg);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelReport.this).create();
								alertDialog.setTitle("Alert Dialog");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Could not Connect to Server Please Try Later");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {


										progressBar.setVisibility(View.INVISIBLE);
										listView.setEnabled(true);
										searchEdit.setEnabled(true);
										swipeRefresh.setRefreshing(false);

									}
								});

								alertDialog.show();
							}
						}, 50);


					}
				}
				catch (Exception ex)
				{
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefresh.setRefreshing(false);
						}
					}, 100);
				}
			}


		}).start();
	}


	/**
	 * Expects an object with a "GT" array. Each element's string fields are copied into an UltDel,
	 * and a missing key throws a JSONException, which resets the spinners. A non-empty array ends
	 * with message 1 to handler; an empty array shows "No Record Found".
	 */
	void parseReport(String result) {
		try
		{
			JSONObject parentObject = new JSONObject(result);
			JSONArray parentArray = parentObject.getJSONArray("GT");

			if (parentArray.length() != 0) {
				// The list is replaced only when the array has rows. An empty result keeps the
				// previous rows on screen.
				ultDelList = new ArrayList<UltDel>();
				UltDel ud;
				for (int i = 0; i < parentArray.length(); i++) {
					ud = new UltDel();
					JSONObject finalObject = parentArray.getJSONObject(i);
					ud.setscrpCode(finalObject.getString("CSCRIPCODE"));
					ud.setToDel(finalObject.getString("NTODEL"));
					ud.setToRec(finalObject.getString("NTOREC"));
					ud.setBenStock(finalObject.getString("NBENQTY"));
					ud.setPoaStock(finalObject.getString("NPOASTOCK"));


					ud.setIsinCode(finalObject.getString("CISINCODE"));
					ud.setNseSym(finalObject.getString("CSYMBOL"));
					ud.setMktrate(finalObject.getString("NMARKETRATE"));
					ud.setBseCode(finalObject.getString("CSTKCODE"));
					ud.setValuation(finalObject.getString("NNETSTOCKVALUE"));
					ud.setNetStock(finalObject.getString("NNETSTOCK"));
                    ud.setCShortScript(finalObject.getString("CSHORTSCRIP"));



					// This market value is the figure summed into the total, separate from the
					// valuation read from NNETSTOCKVALUE.
					ud.setMarketValue(finalObject.getString("NNETSTOCKBVALUE"));

					ultDelList.add(ud);


				}
				// Sent only after the loop has built the whole list, so handler never sees a
				// partly filled list from this call.
				handler.sendEmptyMessage(1);

			} else {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							progressBar.setVisibility(View.INVISIBLE);
							AlertDialog alertDialog = new AlertDialog.Builder(UltimateDelReport.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("No Record Found");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									progressBar.setVisibility(View.INVISIBLE);
									listView.setEnabled(true);
									searchEdit.setEnabled(true);
									swipeRefresh.setRefreshing(false);

								}
							});

							alertDialog.show();
						}
						catch (Exception ex)
						{
							MyApplication.getInstance().trackException(ex);
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeRefresh.setRefreshing(false);
								}
							}, 10);

						}
					}
				}, 50);

			}
		}
		catch (Exception ex)
		{
			MyApplication.getInstance().trackException(ex);

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}
}
