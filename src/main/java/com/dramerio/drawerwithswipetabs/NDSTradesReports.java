/*
 * Shows a derivatives trade report as a searchable list and lets the user share it as a PDF or
 * Excel file. At start, a worker thread parses the report JSON held in Constants.ConNCSReport into
 * NCST rows in jsonParsing, then posts to handler, which binds them to a CustAdaDerTrades adapter
 * on the main thread. A refresh, by swipe or from the popup menu, sends nine SOAP parameters to
 * "displaytrades" through initiateSerViceCall; its fileHandler takes the JSON from the
 * '~'-separated reply and feeds it back through jsonParsing. A download runs makePdfService
 * against "getCashDervTrades"; a reply carrying "99~" is stored in serverResponse and signalled to
 * pdfHandler, which fetches the named file with Volley, saves it and opens a share chooser. Worker
 * threads never touch views directly: they reach the UI through the two handlers or through posts
 * to the main looper.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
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
import com.dramerio.CustAdapter.CustAdaDerTrades;
import com.dramerio.CustAdapter.NCST;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class NDSTradesReports extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Same text as the tag that pdfHandler puts on each download request it adds to the Volley
	 * queue.
	 */
	public static final String TAG = "Download PDF";

	ListView reportList;
	ProgressBar progressBar;
	ImageView userProfileIcon;
	EditText searchBox;
	/**
	 * Raw report JSON that the startup thread reads from Constants.ConNCSReport before parsing it.
	 */
	String reportJson;

	CustAdaDerTrades tradesAdapter;
	/**
	 * Replaced by a new list in jsonParsing on a worker thread and then handed to a new adapter by
	 * handler; it stays null until a parse finds at least one row.
	 */
	List<NCST> trades;
	int hSize = 0;
	SwipeRefreshLayout swipeRefreshLayout;
	ImageView downloadPdfButton;
	ImageView downloadXlsButton;
	public String cachedReportJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ndstrades_reports);
		// A builder with no detect options yields an empty VM policy, which replaces any earlier
		// one, so no VM-level StrictMode checks (file URI exposure among them) apply to this
		// process after this call.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		//set list view
		reportList = (ListView) findViewById(R.id.lstNdsList);

		//set download options
		downloadPdfButton = (ImageView) findViewById(R.id.downloadPdf);
		downloadXlsButton = (ImageView) findViewById(R.id.downloadXls);

		dialogBuilder = new AlertDialog.Builder(this);


		progressBar = (ProgressBar) this.findViewById(R.id.pbNDSR);
		userProfileIcon = (ImageView) findViewById(R.id.userPro);


		// MULTIPLY blends the spinner's own drawable with this cyan tint rather than painting over
		// it.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

		searchBox = (EditText) findViewById(R.id.search);
		reportList.setOnItemClickListener(this);

		cachedReportJson = Constants.ConNCSReport;

		// The scroll listener reads swipeRefreshLayout when a scroll happens, not when it is
		// registered, so that field only has to be set before the first scroll.
		reportList.setOnScrollListener(new ListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With no child views (an empty or unbound list) the swipe state is left as it
				// was; otherwise pull-to-refresh is allowed only when row 0 is the first visible
				// row and its top sits exactly at the list's edge.
				if (reportList.getChildAt(0) != null) {
					swipeRefreshLayout.setEnabled(reportList.getFirstVisiblePosition() == 0 &&
							reportList.getChildAt(0).getTop() == 0);
				}
			}
		});

		// swipe to refresh
		swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeToRefresh);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The swipe refresh and the popup menu's refresh item build the same request and follow
		// the same path through initiateSerViceCall.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@SuppressWarnings("unused")
			@Override
			public void onRefresh() {


				try {
					// RefreshPara holds "transactionDate|orderType"; the -1 limit keeps a trailing
					// empty field, so "d|" gives {"d", ""}, while a value with no '|' gives one
					// element and refreshData[1] throws, which ends in the generic catch below.
					String[] refreshData = Constants.RefreshPara.split("\\|", -1);
					String lcTransactionDate = refreshData[0];
					String lcordertype = refreshData[1];

					// Nine named parameters for the web service; the same set is built in
					// showPopup and in both download dialogs, and they differ only in the
					// lcMenuName value.
					PropertyInfo[] propertyArray = new PropertyInfo[9];
					propertyArray[0] = new PropertyInfo();
					propertyArray[1] = new PropertyInfo();
					propertyArray[2] = new PropertyInfo();
					propertyArray[3] = new PropertyInfo();
					propertyArray[4] = new PropertyInfo();
					propertyArray[5] = new PropertyInfo();
					propertyArray[6] = new PropertyInfo();
					propertyArray[7] = new PropertyInfo();
					propertyArray[8] = new PropertyInfo();

					propertyArray[0].setName("lcFirmNumber");
					propertyArray[0].setValue(Constants.ConLDFirmNum);

					propertyArray[1].setName("lnAngleSelection");
					propertyArray[1].setValue(1);

					propertyArray[2].setName("lcTransactionDate");
					propertyArray[2].setValue(lcTransactionDate);

					propertyArray[3].setName("lcClientcode");
					propertyArray[3].setValue(Constants.LD_UID);


					propertyArray[4].setName("lcOrderType");
					propertyArray[4].setValue(lcordertype);

					propertyArray[5].setName("lcBranchId");
					propertyArray[5].setValue(Constants.ConBranchId);


					propertyArray[6].setName("lcFinancialYear");
					propertyArray[6].setValue(Constants.ConLDFinYrs);

					propertyArray[7].setName("lcDataString");
					propertyArray[7].setValue(Constants.LD_ConStr);

					propertyArray[8].setName("lcMenuName");
					propertyArray[8].setValue("Derivative");


					// The service call starts before the keyboard is hidden, so if
					// getCurrentFocus() returns null and the next line throws, the request is
					// already running and the NullPointerException catch only hides the spinner.
					initiateSerViceCall("displaytrades", propertyArray);


					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					searchBox.setText("");
					searchBox.clearFocus();
					// List and search stay disabled until a main-thread post from fileHandler or
					// the no-internet dialog enables them again.
					reportList.setEnabled(false);
					searchBox.setEnabled(false);


				} catch (NullPointerException e) {
					// Reached when nothing has focus or a Constants value is null; the 100 ms post
					// clears the spinner and the swipe indicator on the main thread.
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {
					// Any other failure, such as a RefreshPara without a '|', is reported and
					// shown as a connection toast.
					MyApplication.getInstance().trackException(e);

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
					Toast.makeText(NDSTradesReports.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
				}
			}
		});


		//download pdf

		downloadPdfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is offered only when the list has rows, so a report that was never
				// loaded or was empty cannot be downloaded.
				int cnt = reportList.getCount();
				if (cnt > 0) {
					// dialogBuilder is shared with the Excel button, so each click sets its
					// message and both buttons again before create().
					dialogBuilder.setMessage("Do you want to Download and Share Pdf ?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try{
										//call here service to get pdf
										progressBar.setVisibility(View.VISIBLE);
										// Stored in a shared static before the request; the label
										// says cash even though the parameters ask for the
										// derivative menu.
										Constants.pdfOptionName = "Cash Trades Report";

										String[] refreshData = Constants.RefreshPara.split("\\|", -1);
										String lcTransactionDate = refreshData[0];
										String lcordertype = refreshData[1];

										PropertyInfo[] propertyArray = new PropertyInfo[9];
										propertyArray[0] = new PropertyInfo();
										propertyArray[1] = new PropertyInfo();
										propertyArray[2] = new PropertyInfo();
										propertyArray[3] = new PropertyInfo();
										propertyArray[4] = new PropertyInfo();
										propertyArray[5] = new PropertyInfo();
										propertyArray[6] = new PropertyInfo();
										propertyArray[7] = new PropertyInfo();
										propertyArray[8] = new PropertyInfo();

										propertyArray[0].setName("lcFirmNumber");
										propertyArray[0].setValue(Constants.ConLDFirmNum);

										propertyArray[1].setName("lnAngleSelection");
										propertyArray[1].setValue(1);

										propertyArray[2].setName("lcTransactionDate");
										propertyArray[2].setValue(lcTransactionDate);

										propertyArray[3].setName("lcClientcode");
										propertyArray[3].setValue(Constants.LD_UID);


										propertyArray[4].setName("lcOrderType");
										propertyArray[4].setValue(lcordertype);

										propertyArray[5].setName("lcBranchId");
										propertyArray[5].setValue(Constants.ConBranchId);


										propertyArray[6].setName("lcFinancialYear");
										propertyArray[6].setValue(Constants.ConLDFinYrs);

										propertyArray[7].setName("lcDataString");
										propertyArray[7].setValue(Constants.LD_ConStr);

										propertyArray[8].setName("lcMenuName");
										propertyArray[8].setValue("Derivative");


										// makePdfService returns at once after starting its
										// thread; the spinner shown above is hidden later by
										// pdfHandler's download callbacks or by one of the failure
										// dialogs.
										makePdfService("getCashDervTrades", propertyArray);

									} catch(Exception e){
										// Only a failure while building the parameters (such as a
										// malformed RefreshPara) lands here; the spinner is hidden
										// and nothing else is shown.
										e.getMessage();
										progressBar.setVisibility(View.INVISIBLE);
									}

								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					//Creating dialog box
					AlertDialog dialog = dialogBuilder.create();
					dialog.setTitle("Share Report");
					dialog.show();
				}
			}
		});


		downloadXlsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cnt = reportList.getCount();
				if (cnt > 0) {
					dialogBuilder.setMessage("Do you want to Download and Share Excel ?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try{
										//call here service to get the excel file
										progressBar.setVisibility(View.VISIBLE);
										Constants.pdfOptionName = "Cash Trades Report";

										String[] refreshData = Constants.RefreshPara.split("\\|", -1);
										String lcTransactionDate = refreshData[0];
										String lcordertype = refreshData[1];

										PropertyInfo[] propertyArray = new PropertyInfo[9];
										propertyArray[0] = new PropertyInfo();
										propertyArray[1] = new PropertyInfo();
										propertyArray[2] = new PropertyInfo();
										propertyArray[3] = new PropertyInfo();
										propertyArray[4] = new PropertyInfo();
										propertyArray[5] = new PropertyInfo();
										propertyArray[6] = new PropertyInfo();
										propertyArray[7] = new PropertyInfo();
										propertyArray[8] = new PropertyInfo();

										propertyArray[0].setName("lcFirmNumber");
										propertyArray[0].setValue(Constants.ConLDFirmNum);

										propertyArray[1].setName("lnAngleSelection");
										propertyArray[1].setValue(1);

										propertyArray[2].setName("lcTransactionDate");
										propertyArray[2].setValue(lcTransactionDate);

										propertyArray[3].setName("lcClientcode");
										propertyArray[3].setValue(Constants.LD_UID);


										propertyArray[4].setName("lcOrderType");
										propertyArray[4].setValue(lcordertype);

										propertyArray[5].setName("lcBranchId");
										propertyArray[5].setValue(Constants.ConBranchId);


										propertyArray[6].setName("lcFinancialYear");
										propertyArray[6].setValue(Constants.ConLDFinYrs);

										propertyArray[7].setName("lcDataString");
										propertyArray[7].setValue(Constants.LD_ConStr);

										propertyArray[8].setName("lcMenuName");
										// This value differs from the PDF request only by the
										// "~xls" suffix; pdfHandler later picks the share MIME
										// type from the returned file name.
										propertyArray[8].setValue("Derivative~xls");


										makePdfService("getCashDervTrades", propertyArray);

									} catch(Exception e){
										e.getMessage();
										progressBar.setVisibility(View.INVISIBLE);
									}

								}
							})
							.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					//Creating dialog box
					AlertDialog dialog = dialogBuilder.create();
					dialog.setTitle("Share Report");
					dialog.show();
				}
			}
		});

		// Created on the main thread, so this Handler uses the main looper and handleMessage may
		// update views; makePdfService posts message 1 only after writing serverResponse.
		pdfHandler = new Handler() {
			@Override
			public void handleMessage(Message msg2) {
				if (msg2.what == 1) {
					String pdfResponse = serverResponse;
					// This test is looser than the "99~" check in makePdfService, which already
					// filtered the reply; a reply of "99~report.pdf" splits into {"99",
					// "report.pdf"}, so pdfName becomes "report.pdf".
					if (pdfResponse.contains("99")) {
						// the generated file name follows the first '~'
						String[] pdfName = pdfResponse.split("\\~");
						Constants.pdfName = pdfName[1];
						// The download URL is the shared base URL with the file name appended;
						// both are kept in Constants so other screens can read them.
						String downloadUrl = Constants.pdf1stUrl + Constants.pdfName;
						Constants.pdfUrl = downloadUrl;
						String pdfUrl = Constants.pdfUrl;

						if (downloadEnabled) {
							InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfUrl,
									new Response.Listener<byte[]>() {
										@Override
										public void onResponse(byte[] response) {


											// A null body skips all work, and the spinner stays
											// visible.
											if (response != null) {
												try {
													// Files go under Utills.downloadDirectory on
													// external storage when a card is reported, else
													// under the system root directory.
													if (new CheckForSDCard().isSDCardPresent()) {

														downloadDir = new File(android.os.Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);

													} else {

														downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);

													}

	 											/* Make sure the download directory exists. */
													if (!downloadDir.exists()) {
														// mkdir creates only the last path level, so the
														// parent must already exist.
														downloadDir.mkdir();
													}


													downloadFile = new File(downloadDir, Constants.pdfName);
													// Canonical paths resolve "..", so a server name
													// like "../x.pdf" points outside downloadDir, fails
													// this test and throws, which the catch below turns
													// into a log line and a hidden spinner.
													if (!downloadFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
														throw new IOException("Invalid file name");
													}


												/* Checking File is already Exist or not */
													if (!downloadFile.exists()) {
														// An existing file is reused; the FileOutputStream
														// opened next truncates it, so old content never
														// remains.
														downloadFile.createNewFile();
													}

													FileOutputStream fileOutPut = new FileOutputStream(downloadFile);
													byte[] mPdfData = response;
													InputStream mInputStream = new ByteArrayInputStream(mPdfData);

													int size = 0;
													byte[] buffer = new byte[1024];
													// Copies the byte array in 1024-byte chunks; read
													// returns -1 once all bytes are consumed.
													while ((size = mInputStream.read(buffer)) != -1) {
														fileOutPut.write(buffer, 0, size);
													}


													// A second copy of the same bytes goes to
													// app-private storage under the same name.
													FileOutputStream openFileOutput = openFileOutput(Constants.pdfName, MODE_PRIVATE);
													openFileOutput.write(mPdfData);

													// setup intent
													Uri FileUri;
													// From Android N on, a content URI from FileProvider
													// is shared; the authority must match a provider
													// declared with that name or getUriForFile throws.
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
														FileUri = FileProvider.getUriForFile(NDSTradesReports.this, Constants.appPackage + ".fileprovider", downloadFile);
													} else {
														FileUri = Uri.fromFile(downloadFile);
													}

													Intent mIntent = new Intent(Intent.ACTION_SEND);
													// The MIME type follows the downloaded file: Excel for
													// an .xls file, else PDF.
													mIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
													mIntent.putExtra(Intent.EXTRA_STREAM, FileUri);
													mIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
													mIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);

													progressBar.setVisibility(View.INVISIBLE);

													// The chooser lets the user pick the target app; the
													// spinner is hidden just before it opens.
													startActivity(Intent.createChooser(mIntent, "Sharing Reports Generated"));

													openFileOutput.close();

												} catch (Exception e) {
													// Any failure while saving or sharing, including the
													// path check above, is logged and only the spinner
													// is cleared.
													Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
													progressBar.setVisibility(View.INVISIBLE);
													e.printStackTrace();
												}
											}
										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Network or HTTP failures of the file fetch reach this
									// listener and end in a short toast.
									error.printStackTrace();
									progressBar.setVisibility(View.INVISIBLE);
									Toast.makeText(NDSTradesReports.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
								}
							}, null);


							try{
								// A new request queue is created for each download rather than
								// kept between them.
								requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
								request.setTag("Download PDF");
								requestQueue.add(request);
							} catch (Exception e){
								e.getMessage();
							}

							// Volley reads getCurrentTimeout in milliseconds, so 500000 means 500
							// seconds; retry rethrows the error, so a failure handled by this
							// policy gets no further attempt.
							RetryPolicy policy = new RetryPolicy() {

								@Override
								public void retry(VolleyError error) throws VolleyError {
									throw error;
								}

								@Override
								public int getCurrentTimeout() {
									return 500000;
								}

								@Override
								public int getCurrentRetryCount() {
									return 500000;
								}
							};
							request.setRetryPolicy(policy);


						}
					} else {
						// A reply without "99" gives the same alert that makePdfService shows; OK
						// clears the spinner.
						AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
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

		// The popup is inflated with user_profile and then passed to onPrepareOptionsMenu, which
		// clears and inflates it again so the userInfo item can be titled with the user name.
		userProfileIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(NDSTradesReports.this, v);

				//Inflating the Popup using xml file
				popup.getMenuInflater()
						.inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());

				popup.show();
			}
		});


		//search code

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The text is lowercased with the default locale before filtering; before the
					// first load tradesAdapter is null, and the resulting exception is caught and
					// ignored.
					String filterText = searchBox.getText().toString().toLowerCase(Locale.getDefault());
					tradesAdapter.filter(filterText);
				} catch (Exception e) {
					e.getMessage();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals("")) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

		// Also created on the main thread; jsonParsing sends it message 1 from a worker thread
		// once trades holds the new rows.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					try {

						progressBar.setVisibility(View.INVISIBLE);
						// A new adapter is built from the current trades list on each successful
						// parse, so a refresh replaces the shown rows completely.
						tradesAdapter = new CustAdaDerTrades(NDSTradesReports.this, trades);
						reportList.setAdapter(tradesAdapter);

					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 100);
					}
				}
			}
		};

		// Shown before the startup thread begins; handler, the error dialogs or the catch posts
		// hide it again.
		progressBar.setVisibility(View.VISIBLE);

		// The initial report comes from JSON already held in Constants, not from a network call;
		// parsing runs off the main thread.
		Thread thread1 = new Thread(new Runnable() {
			public void run() {
				try {

					reportJson = Constants.ConNCSReport;

					// An empty string raises a generic alert after one second; a null value throws
					// here instead and lands in the NullPointerException catch.
					if (reportJson.equals("")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Something went wrong Please try again Later");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										swipeRefreshLayout.setRefreshing(false);
									}
								});
								alertDialog.show();
							}
						}, 1000);
					} else {
						// On success jsonParsing posts to handler itself, so this thread ends
						// without touching views.
						jsonParsing(reportJson);
					}

				} catch (NullPointerException e) {
					// Reached when Constants.ConNCSReport is null; the spinner and swipe indicator
					// are cleared on the main thread.
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				}

			}


		});
		thread1.start();

	}

	/**
	 * Runs the file-generation web call on a new thread and routes the reply either to pdfHandler
	 * or to an alert; parameters are passed straight to AndroidUtils.callWebService.
	 */
	public void makePdfService(final String strService,
							   final PropertyInfo[] propertyArray) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {

					// When AppStatus reports no internet, the call is skipped and a dialog is
					// shown instead.
					if (AppStatus.getInstance(NDSTradesReports.this).isInternetAccessible()) {
						String str = AndroidUtils.callWebService(strService,
								propertyArray);

						android.os.Message msg = new android.os.Message();
						msg.obj = str;
						// serverResponse must be written before the message is sent, because
						// pdfHandler reads the reply from this field, not from the message.
						serverResponse = str;


						// Only a reply containing "99~" counts as a generated file; any other
						// text, including error strings, leads to the failure alert below.
						if (str.contains("99~")) {
							pdfHandler.sendEmptyMessage(1);
						} else {

							// Dialogs are built in a runnable posted to the main looper because
							// this code runs on a worker thread.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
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
						// Unlike the refresh path, OK here re-enables only the search box, since a
						// download never disabled the list.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No Internet Connection ");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										swipeRefreshLayout.setRefreshing(false);
										searchBox.setEnabled(true);
									}
								});
								alertDialog.show();
							}
						}, 50);
					}
				} catch (NullPointerException e) {
					// Only NullPointerException is caught on this thread; the handler clears the
					// spinner and swipe indicator.
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				}

			}
		});
		thread.start();
	}

	/**
	 * Created in onCreate and reused by both download buttons, which set its message and buttons
	 * on every click.
	 */
	AlertDialog.Builder dialogBuilder;
	File downloadDir = null;
	File downloadFile = null;
	/**
	 * Set in onCreate; makePdfService uses it, so a download started before onCreate finishes
	 * would find it null.
	 */
	Handler pdfHandler = null;
	/**
	 * Written by makePdfService's worker thread and read by pdfHandler on the main thread.
	 */
	String serverResponse = "";
	RequestQueue requestQueue;
	boolean downloadEnabled = true;

	/**
	 * Assigned in onCreate and used by jsonParsing to signal that trades is ready.
	 */
	public Handler handler = null;

	/**
	 * Builds the main menu popup: refresh reloads the report, menuss returns to LDMenus, and
	 * logout asks for confirmation first.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(NDSTradesReports.this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.refrr) {

					try {
						String[] refreshData = Constants.RefreshPara.split("\\|", -1);
						String lcTransactionDate = refreshData[0];
						String lcordertype = refreshData[1];

						PropertyInfo[] propertyArray = new PropertyInfo[9];
						propertyArray[0] = new PropertyInfo();
						propertyArray[1] = new PropertyInfo();
						propertyArray[2] = new PropertyInfo();
						propertyArray[3] = new PropertyInfo();
						propertyArray[4] = new PropertyInfo();
						propertyArray[5] = new PropertyInfo();
						propertyArray[6] = new PropertyInfo();
						propertyArray[7] = new PropertyInfo();
						propertyArray[8] = new PropertyInfo();

						propertyArray[0].setName("lcFirmNumber");
						propertyArray[0].setValue(Constants.ConLDFirmNum);

						propertyArray[1].setName("lnAngleSelection");
						propertyArray[1].setValue(1);

						propertyArray[2].setName("lcTransactionDate");
						propertyArray[2].setValue(lcTransactionDate);

						propertyArray[3].setName("lcClientcode");
						propertyArray[3].setValue(Constants.LD_UID);


						propertyArray[4].setName("lcOrderType");
						propertyArray[4].setValue(lcordertype);

						propertyArray[5].setName("lcBranchId");
						propertyArray[5].setValue(Constants.ConBranchId);


						propertyArray[6].setName("lcFinancialYear");
						propertyArray[6].setValue(Constants.ConLDFinYrs);

						propertyArray[7].setName("lcDataString");
						propertyArray[7].setValue(Constants.LD_ConStr);

						propertyArray[8].setName("lcMenuName");
						propertyArray[8].setValue("Derivative");


						// Same order as the swipe refresh: the request starts before the keyboard
						// is hidden and the controls are disabled.
						initiateSerViceCall("displaytrades", propertyArray);
						progressBar.setVisibility(View.VISIBLE);
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						searchBox.setText("");
						searchBox.clearFocus();
						reportList.setEnabled(false);
						searchBox.setEnabled(false);
						// True tells PopupMenu the click was handled; a failed refresh falls
						// through to the false below after its catch.
						return true;

					} catch (NullPointerException e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 100);
					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 100);
					}

					return false;
				} else if (item.getItemId() == R.id.menuss) {
					// CLEAR_TOP reuses an existing LDMenus instance in the back stack and finishes
					// the activities above it.
					Intent intent = new Intent(NDSTradesReports.this, LDMenus.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (item.getItemId() == R.id.logout) {
					AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Are you sure you want to logout ?");

					// setButton fills the positive slot and does nothing, while setButton2 below
					// fills the negative slot with the actual logout.
					alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// clear saved login preferences
							getSharedPreferences("MyPass", MODE_PRIVATE).edit().clear().commit();
							Constants.UserName = "Welcome Guest";
							Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
							Toast.makeText(NDSTradesReports.this, "Logout successfully", Toast.LENGTH_LONG).show();

							Intent mainIntent = new Intent(NDSTradesReports.this, New_LD_Login_Screen.class);
							// NEW_TASK with CLEAR_TASK removes this activity and the rest of the
							// task, so Back cannot return to the report after logout.
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(mainIntent);
						}
					});
					alertDialog.show();


				}
				return false;
			}
		});

		popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
		// The second prepare method clears the popup's menu and inflates menu_main again before
		// setting the logout item's visibility.
		onPrepareOptionsMenu2(popup.getMenu());
		popup.show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem menuRefresh = menu.findItem(R.id.userInfo);
		menuRefresh.setTitle("Welcome " + Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}


	/**
	 * Works like onPrepareOptionsMenu but for menu_main; it is invoked only by showPopup, not by
	 * the framework.
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem item = menu.findItem(R.id.logout);
		// Logout shows only when Constants.IsSingleLogin is exactly "YES"; any other value,
		// including lowercase, hides it.
		if (Constants.IsSingleLogin.equals("YES")) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the options menu visible.
		return true;
	}


	/**
	 * Turns the report JSON into NCST rows, filling placeholders for blank fields, and either
	 * signals handler or shows a no-records alert; it runs on worker threads only.
	 */
	private void jsonParsing(String response) {
		try {

			// Formats numbers to two decimals: "12.5" becomes "12.50" and "1234.567" becomes
			// "1234.57".
			DecimalFormat df = new DecimalFormat("0.00");

			JSONObject jsonObject = new JSONObject(response);
			// Rows are read from the "GT" array; if the key is missing, getJSONArray throws and
			// the outer catch ends the method silently.
			JSONArray jArray = jsonObject.getJSONArray("GT");

			if (jArray.length() != 0) {

				trades = new ArrayList<NCST>();

				for (int i = 0; i < jArray.length(); i++) {

					NCST cadb = new NCST();

					JSONObject jObject = jArray.getJSONObject(i);

					// For the scrip fields an empty, blank or literal "null" value becomes "NA";
					// getString turns a JSON null into the text "null", which is why that text is
					// tested.
					if (jObject.getString("CSCRIPCODE").trim().equals("") || jObject.getString("CSCRIPCODE").equals("null")
							|| jObject.getString("CSCRIPCODE").equals(null)) {
						cadb.set_scrpCode("NA");
					} else {
						cadb.set_scrpCode(jObject.getString("CSCRIPCODE"));
					}
					if (jObject.getString("CSCRIPNAME").trim().equals("") || jObject.getString("CSCRIPNAME").equals("null")
							|| jObject.getString("CSCRIPNAME").equals(null)) {
						cadb.set_scripName("NA");
					} else {
						cadb.set_scripName(jObject.getString("CSCRIPNAME"));
					}
					// Blank, "null" and "0" all give "0.00"; any other value must parse as a
					// double, or the whole parse stops in the outer catch.
					if (jObject.getString("NQUANTITY").trim().equals("") || jObject.getString("NQUANTITY").equals("null")
							|| jObject.getString("NQUANTITY").equals(null) || jObject.getString("NQUANTITY").equals("0")) {
						cadb.set_Qty("0.00");
					} else {
						cadb.set_Qty(df.format(Double.parseDouble(jObject.getString("NQUANTITY"))));
					}
					if (jObject.getString("NSTRIKEPRICE").trim().equals("") || jObject.getString("NSTRIKEPRICE").equals("null")
							|| jObject.getString("NSTRIKEPRICE").equals(null) || jObject.getString("NSTRIKEPRICE").equals("0")) {
						cadb.set_price("0.00");
					} else {
						cadb.set_price(df.format(Double.parseDouble(jObject.getString("NSTRIKEPRICE"))));
					}
					// Here an empty string is kept as it is; only the text "null" becomes "NA".
					if (jObject.getString("OPTIONTYPE").equals("null") || jObject.getString("OPTIONTYPE").equals(null)) {
						cadb.set_ot("NA");
					} else {

						cadb.set_ot((jObject.getString("OPTIONTYPE")));
					}
					// An empty expiry date also becomes "NA", unlike the option type above.
					if (jObject.getString("EXPIRYDATE").equals("null") || jObject.getString("EXPIRYDATE").equals(null) || jObject.getString("EXPIRYDATE").equals("")) {
						cadb.set_expDt("NA");
					} else {
						cadb.set_expDt(jObject.getString("EXPIRYDATE"));
					}
					if (jObject.getString("CORDERNUMBER").equals("null") || jObject.getString("CORDERNUMBER").equals(null)) {
						cadb.set_orderNo("NA");
					} else {
						// keep only the last 8 characters of long order numbers
						int len = jObject.getString("CORDERNUMBER").trim().length();
						// "1300000012345678" has length 16, so substring(8, 16) keeps "12345678";
						// a value of 8 or fewer characters is kept whole after trimming.
						if (len > 8) {
							cadb.set_orderNo(jObject.getString("CORDERNUMBER").trim().substring(len - 8, len));
						} else {
							cadb.set_orderNo(jObject.getString("CORDERNUMBER").trim());
						}
					}
					if (jObject.getString("CTRADENUMBER").equals("null") || jObject.getString("CTRADENUMBER").equals(null)) {
						cadb.set_tradeNo("NA");
					} else {
						// Trade numbers are shortened the same way, to their last 8 characters
						// after trimming.
						int len = jObject.getString("CTRADENUMBER").trim().length();
						if (len > 8) {
							cadb.set_tradeNo(jObject.getString("CTRADENUMBER").trim().substring(len - 8, len));
						} else {
							cadb.set_tradeNo(jObject.getString("CTRADENUMBER").trim());
						}
					}
					// Only a "null" time becomes "00.00"; an empty time is kept.
					if (jObject.getString("CTRADETIME").equals("null") || jObject.getString("CTRADETIME").equals(null)) {
						cadb.set_time("00.00");
					} else {
						cadb.set_time(jObject.getString("CTRADETIME"));
					}
					if (jObject.getString("NMARKETRATE").trim().equals("") || jObject.getString("NMARKETRATE").equals("null")
							|| jObject.getString("NMARKETRATE").equals(null) || jObject.getString("NMARKETRATE").equals("0")) {
						cadb.set_marketRate("0.00");
					} else {
						cadb.set_marketRate(df.format(Double.parseDouble(jObject.getString("NMARKETRATE"))));
					}
					if (jObject.getString("NFINALRATE").trim().equals("") || jObject.getString("NFINALRATE").equals("null")
							|| jObject.getString("NFINALRATE").equals(null) || jObject.getString("NFINALRATE").equals("0")) {
						cadb.set_netRate("0.00");
					} else {
						cadb.set_netRate(df.format(Double.parseDouble(jObject.getString("NFINALRATE"))));
					}
					if (jObject.getString("NAMOUNT").trim().equals("") || jObject.getString("NAMOUNT").equals("null")
							|| jObject.getString("NAMOUNT").equals(null) || jObject.getString("NAMOUNT").equals("0")) {
						cadb.set_Amt("0.00");
					} else {
						cadb.set_Amt(df.format(Double.parseDouble(jObject.getString("NAMOUNT"))));
					}

					// Rows keep the order they had in the JSON array.
					trades.add(cadb);
				}

				// Sent only after every row parsed; a failure partway leaves trades partly filled
				// and sends no message, so the old adapter stays on screen.
				handler.sendEmptyMessage(1);

			} else {

				// An empty "GT" array shows "No Record Found" after a one-second delay; OK clears
				// the spinner and the swipe indicator.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("No Record Found");
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									progressBar.setVisibility(View.INVISIBLE);
									swipeRefreshLayout.setRefreshing(false);

								}
							});
							alertDialog.show();
						} catch (Exception e) {
							MyApplication.getInstance().trackException(e);
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.INVISIBLE);
									swipeRefreshLayout.setRefreshing(false);
								}
							}, 100);
						}
					}
				}, 1000);
			}
		} catch (Exception e) {
			// Parse errors end the method with no dialog and no handler message, so the spinner is
			// cleared only by a later post from another path.
			e.getMessage();
		}

	}

	/**
	 * Runs the refresh web call on a new thread; the nested fileHandler checks the reply and, when
	 * it is usable, passes its JSON field to jsonParsing on yet another thread.
	 */
	private void initiateSerViceCall(final String strServiceName,
									 final PropertyInfo[] propertyArray) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					if (AppStatus.getInstance(NDSTradesReports.this).isInternetAccessible()) {
						String str = AndroidUtils.callWebService(strServiceName,
								propertyArray);

						android.os.Message msg = new android.os.Message();
						msg.obj = str;

						// The reply text goes to fileHandler on this same worker thread.
						fileHandler(str);
					}
					else {
						// OK re-enables the list and search box that the refresh disabled and
						// clears both progress indicators.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("No Internet Connection");
								alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										progressBar.setVisibility(View.INVISIBLE);
										swipeRefreshLayout.setRefreshing(false);
										reportList.setEnabled(true);
										searchBox.setEnabled(true);
									}
								});
								alertDialog.show();
							}
						}, 50);

					}
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				}
			}

			// Sorts the raw reply into a connection failure or a report, then schedules the UI
			// reset on the main thread either way.
			private void fileHandler(final String str) {

				try {

					// The reply is matched against these exact error texts: an HTTP 500 message,
					// an empty string, a socket timeout, or text mentioning an unresolved host
					// name.
					if (str.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
							|| str.trim().equals("")
							|| str.trim().equals("java.net.SocketTimeoutException")
							|| str.trim().contains("No address associated with hostname")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(NDSTradesReports.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setMessage("Could not connect to Server please try later");
								alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

									}
								});

								alertDialog.show();
							}
						}, 1000);
					} else {

						// The -1 limit keeps empty fields, so "a~b~c~" gives four elements with an
						// empty last one, while a reply with fewer than three '~' gives too few
						// and the access below throws into the generic catch.
						final String[] replyFields = str.split("\\~", -1);

						new Thread(new Runnable() {

							public void run() {
								try {
									// the report JSON is the fourth '~'-separated field
									if (replyFields[3].equals("")) {

										// An empty JSON field shows an error alert whose OK
										// re-enables the list and search box.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
												try{
													AlertDialog alertDialog = new AlertDialog.Builder(
															NDSTradesReports.this).create();
													alertDialog.setTitle("Alert");
													alertDialog.setCancelable(false);
													alertDialog.setMessage("Something went Wrong Please Try Later");
													alertDialog.setButton2("OK", new DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int which) {
															progressBar.setVisibility(View.INVISIBLE);
															swipeRefreshLayout.setRefreshing(false);
															reportList.setEnabled(true);
															searchBox.setEnabled(true);
														}
													});

													alertDialog.show();
												}catch (Exception e)
												{
                                                    MyApplication.getInstance().trackException(e);
													new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
														@Override
														public void run() {
															progressBar.setVisibility(View.INVISIBLE);
															swipeRefreshLayout.setRefreshing(false);
														}
													}, 100);
												}
											}
										}, 50);
									} else {
										// The toast and re-enabling are posted before parsing
										// starts, so they do not wait on or depend on the parse
										// succeeding.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(NDSTradesReports.this, "Data Refreshed",  Toast.LENGTH_SHORT).show();
												swipeRefreshLayout.setRefreshing(false);
												reportList.setEnabled(true);
												searchBox.setEnabled(true);
											}
										},50);

										// A '~' inside the JSON would have been cut by the split
										// above, so the JSON must not contain that character.
										jsonParsing(replyFields[3]);
									}

								} catch (NullPointerException e) {
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											swipeRefreshLayout.setRefreshing(false);
										}
									}, 100);
								} catch (Exception e) {
									// An array index error from a short reply lands here and
									// clears both indicators.
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											swipeRefreshLayout.setRefreshing(false);
										}
									}, 100);
								}

							}
						}).start();
					}

					// Posted for both branches, so 50 ms later the spinner is hidden and the
					// controls enabled, possibly before the parse thread finishes.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
							reportList.setEnabled(true);
							searchBox.setEnabled(true);
						}
					}, 50);
				} catch (NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
					// Also shows the exception text through AndroidUtils.showPopup, besides
					// clearing the indicators.
					AndroidUtils.showPopup(NDSTradesReports.this, e.toString());
				}
			}
		});
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * Registered on the list in onCreate, but a tap on a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
