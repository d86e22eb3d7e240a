/*
 * Shows a CDSL financial ledger statement as a searchable list, with a final debit or credit
 * balance and export to PDF or Excel. In onCreate a worker thread hands the JSON already held in
 * reportJson to loadLedgers, which builds the shared ledgers list and finalBalance and then sends
 * message 1 to handler, which binds the adapter and paints the summary on the main thread. A swipe
 * or the popup's refresh item builds SOAP parameters from the pipe-separated Constants.RefreshPara
 * and calls initiateSerViceCall, whose response goes back through loadLedgers. The export buttons
 * call makePdfService, whose "99~" response makes pdfHandler download, store and share the named
 * file. Tapping a row opens a detail dialog read from the same ledgers list.
 */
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
import androidx.appcompat.widget.Toolbar;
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
import com.dramerio.CustAdapter.CDSLLedger;
import com.dramerio.CustAdapter.CustAdaFinStatCDSL;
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

public class CDSLFinStatReport extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Detail-dialog labels: onItemClick rebinds them to the views of each new dialog, so they
	 * point at whichever row dialog was opened last.
	 */
	TextView dateView,voucherView,drCrView,balanceView,narrationView,
	// Summary views
	summaryLabel,summaryAmountView,periodView;
	EditText searchField;
	ProgressBar progressBar;
	ImageView profileButton;
	SwipeRefreshLayout swipeRefreshLayout;
	CustAdaFinStatCDSL ledgerAdapter;
	/**
	 * Third tilde-separated field of a refresh response, written in fileHandler and read by a
	 * second worker thread that passes it to loadLedgers.
	 */
	public	String res;
	/**
	 * Null until a non-empty array has been parsed, because loadLedgers sets it from the last row
	 * only; handler unboxes it, so it must be set before message 1 is sent.
	 */
	Double finalBalance;
	/**
	 * Two-decimal text of the last row's balance, minus sign kept, shown next to "Dr" or "Cr" in
	 * the summary.
	 */
	public String strGAmt;
	ImageView pdfButton, excelButton;
	/**
	 * Created in onCreate on the main thread; message 1 means ledgers and finalBalance have just
	 * been rebuilt by loadLedgers.
	 */
	public Handler handler = null;
	ListView ledgerListView = null;
	/**
	 * Initial statement JSON read from Constants when the activity is constructed; it is parsed
	 * once at startup, and later loads come from the service.
	 */
	public String reportJson = Constants.ConCDSLFNRep;

	/**
	 * Stays 0 in this class; only ItemView reads it.
	 */
	int selectedPosition = 0;
	/**
	 * One builder shared by both export buttons; each click sets the message and both button
	 * listeners again, so the dialog it creates carries the latest setup.
	 */
	AlertDialog.Builder alertBuilder;
	RequestQueue requestQueue;
	/**
	 * Reads serviceResponse, which makePdfService writes before sending message 1.
	 */
	Handler pdfHandler = null;
	File downloadDir = null;
	File pdfFile = null;
	public static final String MyPASSWORD = "MyPass";
	public static final String TAG = "Download PDF";
	/**
	 * Raw text of the latest export call, for example "99~report.pdf", shared between the export
	 * thread and pdfHandler.
	 */
	String serviceResponse = "";
	/**
	 * Gates the Volley download in pdfHandler; this class only assigns its initial value.
	 */
	boolean downloadEnabled = true;
	/**
	 * Replaced by a new list on each non-empty load; the adapter, onItemClick and ItemView all
	 * index into the list built most recently.
	 */
	List<CDSLLedger> ledgers;

	/**
	 * Wires every control, creates the two main-thread handlers, then starts the first parse of
	 * reportJson off the main thread with the spinner showing.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdsl_fin_stat_main);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		Toolbar toolbar = findViewById(R.id.toolbar);

		summaryLabel = findViewById(R.id.lblgrm);
		summaryAmountView = findViewById(R.id.txtgrm);
		periodView = findViewById(R.id.lblyrs);

		ledgerListView = findViewById(R.id.lstCDSLFinStat);

		progressBar = findViewById(R.id.pbCDSLFinStatR);
		// Multiplies the spinner drawable by a cyan-like colour so it is visible against the
		// layout.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

		searchField = findViewById(R.id.search);
		ledgerListView.setOnItemClickListener(this);
		profileButton = findViewById(R.id.userPro);
		swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
		pdfButton = findViewById(R.id.downloadPdf);
		excelButton = findViewById(R.id.downloadXls);

		alertBuilder = new AlertDialog.Builder(CDSLFinStatReport.this);

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Pull-to-refresh reloads the statement for the period and client that the earlier screen
		// stored in Constants.RefreshPara.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					// The -1 limit keeps trailing empty fields, so "F|T|C|" gives four entries
					// with an empty year; with fewer than four fields the index throws and the
					// general catch re-enables the controls.
					String[] dateSplt = Constants.RefreshPara.split("\\|", -1);
					String refFDate = dateSplt[0];
					String refTDate = dateSplt[1];
					String refClientCode = dateSplt[2];
					String finYear = dateSplt[3];

					// Names and order must match the web method's parameters; the export calls
					// send the same set plus lbGeneratePdf and a menu name with a format suffix.
					PropertyInfo Paramnames[] = new PropertyInfo[8];
					Paramnames[0] = new PropertyInfo();
					Paramnames[1] = new PropertyInfo();
					Paramnames[2] = new PropertyInfo();
					Paramnames[3] = new PropertyInfo();
					Paramnames[4] = new PropertyInfo();
					Paramnames[5] = new PropertyInfo();
					Paramnames[6] = new PropertyInfo();
					Paramnames[7] = new PropertyInfo();

					Paramnames[0].setName("p_LoginName");
					Paramnames[0].setValue(Constants.CdslDatabaseId);
					Paramnames[1].setName("p_Password");
					Paramnames[1].setValue(Constants.CdslDatabasePwd);
					Paramnames[2].setName("p_nfirmnumber");
					Paramnames[2].setValue(Constants.ConCDSLFirmNo);
					Paramnames[3].setName("p_cTransactionDateFrom");
					Paramnames[3].setValue(refFDate);
					Paramnames[4].setName("p_cTransactionDateTo");
					Paramnames[4].setValue(refTDate);
					Paramnames[5].setName("p_cClientCode");
					Paramnames[5].setValue(refClientCode);
					Paramnames[6].setName("p_cFinancialyear");
					Paramnames[6].setValue(finYear);
					Paramnames[7].setName("lcMenuName");
					Paramnames[7].setValue("CDSL Financial Report");

					// The call runs on its own thread, so the clearing and disabling below happen
					// at once; fileHandler later posts the controls back to enabled.
					initiateSerViceCall("GetCDSLFinancialStatement", Paramnames);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// If no view has focus, getCurrentFocus returns null and the
					// NullPointerException catch ends the block here, after the service call has
					// already started, so the lines below do not run.
					imm.hideSoftInputFromWindow(CDSLFinStatReport.this.getCurrentFocus().getWindowToken(), 0);

					summaryAmountView.setText("");
					searchField.setText("");
					searchField.clearFocus();
					searchField.setEnabled(false);
					ledgerListView.setEnabled(false);
					profileButton.setEnabled(false);
				} catch(NullPointerException e) {
					MyApplication.getInstance().trackException(e);
				}catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					// Posted to the main looper so the view changes run on the UI thread even when
					// this catch is reached from another path.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							searchField.setEnabled(true);
							ledgerListView.setEnabled(true);
							profileButton.setEnabled(true);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
				}
			}
		});

		// The popup's menu is already inflated; onPrepareOptionsMenu then clears it, inflates it
		// again and sets the greeting title before it is shown.
		profileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(CDSLFinStatReport.this, v);
				popupMenu.getMenuInflater().inflate(R.menu.user_profile, popupMenu.getMenu());
				onPrepareOptionsMenu(popupMenu.getMenu());
				popupMenu.show();
			}
		});

		// Filters the list on every edit; before the first load ledgerAdapter is null and the
		// resulting exception is swallowed by the catch.
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					//assigning the value of EditText to a String
					String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
					//passing the text to the function that will do the filtering
					ledgerAdapter.filter(text);
				}catch (Exception ex) {
					ex.getMessage();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				if(arg0.toString().equals("")) {

				}
			}
		});



		// The no-argument Handler binds to the looper of the thread that creates it, the main
		// thread here, so the UI can be touched from handleMessage while loadLedgers runs on
		// workers.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == 1) {
					try {
						// A fresh adapter on each load drops any earlier filter or selected index
						// along with the old list.
						ledgerAdapter = new CustAdaFinStatCDSL(CDSLFinStatReport.this, ledgers);
						ledgerListView.setAdapter(ledgerAdapter);
						progressBar.setVisibility(View.INVISIBLE);

						// finalBalance comes from the last row's NBALQTY, rounded to paise in
						// loadLedgers. Positive is shown as a debit in red, negative as a credit,
						// and exactly zero as "0.000". strGAmt keeps its minus sign, so a credit
						// shows, for example, "-1234.56 Cr".
						if(finalBalance > 0) {
							// Constants.FinDate supplies the period text; only the debit branch
							// puts a space after the colon.
							periodView.setText("From and To Date : " + Constants.FinDate);
							summaryAmountView.setTextColor(Color.parseColor("#FD3131"));
							summaryAmountView.setText(strGAmt + " Dr");
							summaryLabel.setText("Final Debit  Balance : ");
						} else if (finalBalance < 0) {
							periodView.setText("From and To Date :" + Constants.FinDate);
							summaryAmountView.setTextColor(Color.parseColor("#B0C4FF"));
							summaryAmountView.setText(strGAmt + " Cr");
							summaryLabel.setText("Final Credit Balance : ");
						} else {
							periodView.setText("From and To Date :" + Constants.FinDate);
							summaryAmountView.setTextColor(Color.parseColor("#FFFFFF"));
							summaryAmountView.setText("0.000");
							summaryLabel.setText("Final Balance : ");
						}
					}catch(Exception e) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 100);
						MyApplication.getInstance().trackException(e);
					}
				}
			}
		};

		// ====================== Pdf Generation ==================== //

		pdfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Export is offered only when the list has rows; with an empty list the tap does
				// nothing and no dialog is created.
				if(ledgerListView.getCount() > 0) {

					alertBuilder.setMessage("Do you want to Download and Share Pdf ?")
					.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									progressBar.setVisibility(View.VISIBLE);
									// Both export formats set the same option name.
									Constants.pdfOptionName = "CDSL Transaction Report";

									String[] dateSplt = Constants.RefreshPara.split("\\|", -1);
									String refFDate = dateSplt[0];
									String refTDate = dateSplt[1];
									String refClientCode = dateSplt[2];
									String finYear = dateSplt[3];

									// Nine parameters: the refresh set, lbGeneratePdf true, and a
									// menu name whose "~PDF" suffix selects the output format.
									PropertyInfo Paramname[] = new PropertyInfo[9];
									Paramname[0] = new PropertyInfo();
									Paramname[1] = new PropertyInfo();
									Paramname[2] = new PropertyInfo();
									Paramname[3] = new PropertyInfo();
									Paramname[4] = new PropertyInfo();
									Paramname[5] = new PropertyInfo();
									Paramname[6] = new PropertyInfo();
									Paramname[7] = new PropertyInfo();
									Paramname[8] = new PropertyInfo();

									Paramname[0].setName("p_LoginName");
									Paramname[0].setValue(Constants.CdslDatabaseId);
									Paramname[1].setName("p_Password");
									Paramname[1].setValue(Constants.CdslDatabasePwd);
									Paramname[2].setName("p_nfirmnumber");
									Paramname[2].setValue(Constants.ConCDSLFirmNo);
									Paramname[3].setName("p_cTransactionDateFrom");
									Paramname[3].setValue(refFDate);
									Paramname[4].setName("p_cTransactionDateTo");
									Paramname[4].setValue(refTDate);
									Paramname[5].setName("p_cClientCode");
									Paramname[5].setValue(refClientCode);
									Paramname[6].setName("p_cFinancialyear");
									Paramname[6].setValue(finYear);
									Paramname[7].setName("lbGeneratePdf");
									Paramname[7].setValue(true);
									Paramname[8].setName("lcMenuName");
									Paramname[8].setValue("CDSL Financial Report~PDF");
									// Runs the service call on a worker thread; the spinner made
									// visible above is hidden by pdfHandler or the failure dialog.
									makePdfService("GetCDSLFinancialStatement", Paramname);
								}catch (Exception e) {
									e.getMessage();
								}
							}
						}).setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = alertBuilder.create();
				alert.setTitle("Share Report");
				alert.show();
				}
			}
		});

		// ====================== Xls form Generation ==================== //
		excelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ledgerListView.getCount() > 0) {
					// Same flow as the PDF button; the only parameter that differs is the "~xls"
					// suffix on the menu name, and lbGeneratePdf is still true.
					alertBuilder.setMessage("Do you want to Download and Share Excel ?")
							.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try {
										progressBar.setVisibility(View.VISIBLE);
										Constants.pdfOptionName = "CDSL Transaction Report";

										String[] dateSplt = Constants.RefreshPara.split("\\|", -1);
										String refFDate = dateSplt[0];
										String refTDate = dateSplt[1];
										String refClientCode = dateSplt[2];
										String finYear = dateSplt[3];

										PropertyInfo Paramname[] = new PropertyInfo[9];
										Paramname[0] = new PropertyInfo();
										Paramname[1] = new PropertyInfo();
										Paramname[2] = new PropertyInfo();
										Paramname[3] = new PropertyInfo();
										Paramname[4] = new PropertyInfo();
										Paramname[5] = new PropertyInfo();
										Paramname[6] = new PropertyInfo();
										Paramname[7] = new PropertyInfo();
										Paramname[8] = new PropertyInfo();

										Paramname[0].setName("p_LoginName");
										Paramname[0].setValue(Constants.CdslDatabaseId);
										Paramname[1].setName("p_Password");
										Paramname[1].setValue(Constants.CdslDatabasePwd);
										Paramname[2].setName("p_nfirmnumber");
										Paramname[2].setValue(Constants.ConCDSLFirmNo);
										Paramname[3].setName("p_cTransactionDateFrom");
										Paramname[3].setValue(refFDate);
										Paramname[4].setName("p_cTransactionDateTo");
										Paramname[4].setValue(refTDate);
										Paramname[5].setName("p_cClientCode");
										Paramname[5].setValue(refClientCode);
										Paramname[6].setName("p_cFinancialyear");
										Paramname[6].setValue(finYear);
										Paramname[7].setName("lbGeneratePdf");
										Paramname[7].setValue(true);
										Paramname[8].setName("lcMenuName");
										Paramname[8].setValue("CDSL Financial Report~xls");
										makePdfService("GetCDSLFinancialStatement", Paramname);
									}catch (Exception e) {
										e.getMessage();
									}
								}
							}).setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

				AlertDialog alert = alertBuilder.create();
				alert.setTitle("Share Report");
				alert.show();
                }
			}
		});

		// Runs on the main thread when makePdfService reports success; it downloads the generated
		// file named in serviceResponse, saves it and opens a share chooser.
		pdfHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Do Download PDF
					if (serviceResponse.contains("99")) {
						try {
							// The second tilde field is the file name: "99~report.pdf" gives
							// pdfName "report.pdf" and the URL pdf1stUrl + "report.pdf". A
							// response with no second field throws here and the outer catch hides
							// the spinner.
							String tempPdf = serviceResponse.split("\\~")[1];
							Constants.pdfName = tempPdf;
							Constants.pdfUrl = Constants.pdf1stUrl + tempPdf;
							String url =  Constants.pdfUrl;

							if(downloadEnabled) {
								// The Volley request hands back the raw response body as a byte
								// array; onResponse and onErrorResponse are called on the main
								// thread.
								InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, new Response.Listener<byte[]>() {
									@Override
									public void onResponse(byte[] response) {
										if (response != null) {
											try {
												FileOutputStream outputStream;
												// Directory for Downloaded pdf's to be stored
												if (new CheckForSDCard().isSDCardPresent()) {
													downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                } else {
                                                    downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                }

                                                if (!downloadDir.exists()) {
                                                    // mkdir creates only the last path level and its
                                                    // result is ignored; a directory that cannot be made
                                                    // surfaces later as an IOException when the file is
                                                    // opened.
                                                    downloadDir.mkdir();
                                                }

                                                // pdf file path for download files
                                                pdfFile = new File(downloadDir, Constants.pdfName);

                                                // Canonicalising resolves ".." and links, so a
                                                // server name such as "../x.pdf" has a parent other
                                                // than the download directory and is rejected with
                                                // an IOException, which the catch below logs before
                                                // hiding the spinner.
                                                File pdfParent = pdfFile.getCanonicalFile().getParentFile();
                                                if (pdfParent == null || !pdfParent.equals(downloadDir.getCanonicalFile())) {
                                                    throw new IOException("Invalid file name: " + Constants.pdfName);
                                                }

                                                if (!pdfFile.exists()) {
                                                    pdfFile.createNewFile();
                                                }

                                                // Opening the stream truncates any existing file of
                                                // the same name, so a repeat download replaces the
                                                // earlier copy.
                                                FileOutputStream fop = new FileOutputStream(pdfFile);

												InputStream is = new ByteArrayInputStream(response);

												// Copy the downloaded bytes into the pdf file
												int size = 0;
												byte[] buffer = new byte[1024];
												while ((size = is.read(buffer)) != -1) {
                                                    fop.write(buffer, 0, size);
                                                }

												// Also keep a copy in app-private storage
												outputStream = openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
												// MODE_PRIVATE overwrites any earlier private file
												// of this name with the full response.
												outputStream.write(response);

												Uri pdFileURI = Uri.fromFile(pdfFile);

												Intent share = new Intent(Intent.ACTION_SEND);
												// The MIME type follows the server's file name: a
												// name ending in ".xls" is shared as Excel, anything
												// else as PDF.
												share.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
												share.putExtra(Intent.EXTRA_STREAM, pdFileURI);
												share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
												share.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
												progressBar.setVisibility(View.INVISIBLE);
												// The chooser lets the user pick the receiving app;
												// the spinner is hidden just before it opens.
												startActivity(Intent.createChooser(share, "Sharing Reports Generated"));

												outputStream.close();

											} catch (Exception e) {
												// Any failure while writing or sharing is logged
												// under KEY_ERROR; the user sees only the spinner
												// disappear.
												Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
												progressBar.setVisibility(View.INVISIBLE);
												e.printStackTrace();
											}
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										error.printStackTrace();
										progressBar.setVisibility(View.INVISIBLE);
										Toast.makeText(CDSLFinStatReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                    }
                                }, null);

                                try {
                                    // A new request queue with a HurlStack is created for each
                                    // download.
                                    requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                    request.setTag(TAG);
                                    requestQueue.add(request);
                                } catch (Exception e) {
                                    e.getMessage();
                                }

                                // The retry policy is attached after the request is queued.
                                // retry() rethrows, so a failed download is reported and not
                                // retried.
                                request.setRetryPolicy(new RetryPolicy() {
                                    // HurlStack uses this value as the connection and read timeout
                                    // in milliseconds, so 500000 allows a little over eight
                                    // minutes.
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
                        } catch (Exception e) {
                            e.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
						// Failure path for a message 1 whose response lacks "99"; OK hides the
						// spinner.
						AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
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

		// Shown before the parse thread starts; loadLedgers hides it through handler or its own
		// posted runnables.
		progressBar.setVisibility(View.VISIBLE);
		// JSON parsing runs off the main thread; loadLedgers touches views only through handler or
		// posts to the main looper.
		Thread networkThread = new Thread(new Runnable() {
			public void run() {
				loadLedgers(reportJson);
			}
		});
		networkThread.start();

	}

	/**
	 * Calls the web method on a new thread, stores the raw reply in serviceResponse and signals
	 * pdfHandler on success; any other reply shows "Report Generation Failed" 50 ms later on the
	 * main thread.
	 */
	public void makePdfService(final String serviceName, final PropertyInfo[] paramName) {
        Thread pdfThread = new Thread(new Runnable() {
            public void run() {
                try {
					String returnstr = AndroidUtils.callWebService(serviceName, paramName);

					Message msg = new Message();
					msg.obj = returnstr;

					// Stored before the message is sent so that pdfHandler reads this response and
					// not an older one.
					serviceResponse = returnstr;
					// Only a reply beginning with "99~" counts as a generated report; for example
					// "99~a.xls" succeeds while "99" or "0~a.pdf" shows the failure dialog.
					if (serviceResponse.startsWith("99~")) {
						pdfHandler.sendEmptyMessage(1);
					}else{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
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
                } catch(NullPointerException e) {
                    // A null reply makes startsWith throw here; the catch hides the spinner and
                    // ends any refresh animation.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
                }
            }
        });
        pdfThread.start();
    }

	//Overriding this method to show menu items
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the items from being added twice when the menu passed in, like the
		// profile popup's, is already inflated.
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem userItem = menu.findItem(R.id.userInfo);
		userItem.setTitle("Welcome " + Constants.UserName);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Same pattern for the navigation popup: rebuilds menu_main and shows the logout item only
	 * when Constants.IsSingleLogin is exactly "YES", case included.
	 */
	public boolean onPrepareOptionsMenu2(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem item = menu.findItem(R.id.logout);
		if(Constants.IsSingleLogin.equals("YES")) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Parses a JSON object whose "GT" array holds one ledger row per element, builds CDSLLedger
	 * items into a new list, and signals handler when every row is done. An empty array shows "No
	 * Records Found" after one second. It runs on worker threads, from onCreate and from the
	 * refresh path.
	 */
	protected void loadLedgers(String result1) {
		try {
			// Text that is not a JSON object, or one without a "GT" array, throws; the general
			// catch only records it and hides the spinner.
			JSONObject ledgerObject = new JSONObject(result1);
			JSONArray ledgerArray = ledgerObject.getJSONArray("GT");

			// An empty array leaves ledgers and finalBalance as they were from the previous load.
			if (ledgerArray.length() != 0) {
				ledgers = new ArrayList<CDSLLedger>();
				// Num format
				DecimalFormat df = new DecimalFormat("0.00");

				// The "0.00" formatter above prints exactly two decimals with no grouping, for
				// example 1234.5 as "1234.50".
				CDSLLedger ledger = null;
				Constants.scripName = "CLEDGERNARRATION";
				// Each field read below uses getString, so a missing column throws and aborts the
				// load before handler is signalled; rows already parsed are dropped with it.
				for (int i = 0; i < ledgerArray.length(); i++) {
					ledger = new CDSLLedger();
					JSONObject one_object = ledgerArray.getJSONObject(i);

					// Get the final Balance from JSON array
					if(i == (ledgerArray.length()-1)) {
						// Only the last row sets the final balance. Example: NBALQTY "-1234.56"
						// formats to "-1234.56", and finalBalance becomes -1234.56. A missing or
						// non-numeric NBALQTY throws and aborts the whole load.
						strGAmt = df.format(Math.round(Double.parseDouble(one_object.getString("NBALQTY")) * 100) / 100.0).toString();
						finalBalance=Double.parseDouble(strGAmt);
					}

					ledger.setDate(one_object.getString("CDLEDGERDATE").toString());
					ledger.setVoucher(one_object.getString("CLEDGERVOUCHERNUMBER").toString());

					// A zero credit is stored as the fixed text "0.00"; otherwise the amount is
					// formatted, for example "250" becomes "250.00". onItemClick later relies on
					// these strings parsing back to numbers.
					if(Double.parseDouble(one_object.getString("NLEDGERCREDITAMT").toString()) == 0) {
						ledger.setCrBal("0.00");
					}else {
						ledger.setCrBal(df.format(Double.parseDouble(one_object.getString("NLEDGERCREDITAMT").toString())));
					}

					// Debit follows the same rule as credit, so a row normally has one of the two
					// equal to "0.00".
					if(Double.parseDouble(one_object.getString("NLEDGERDEBITAMT").toString()) == 0) {
						ledger.setDrBal("0.00");
					}else {
						ledger.setDrBal(df.format(Double.parseDouble(one_object.getString("NLEDGERDEBITAMT").toString())));
					}

					if(Double.parseDouble(one_object.getString("NBALQTY").toString()) < 0 ) {
						// Rounded to paise. Example: -1234.56 is stored as "-1234.56". The sign is
						// kept, so onItemClick can show a negative row balance as a credit.
						ledger.setBalance(df.format(Math.round((Double.parseDouble(one_object.getString("NBALQTY"))) * 100) / 100.0).toString());
					}else {
						// Same rounding without abs. For example, 10.5 is stored as "10.50".
						ledger.setBalance(df.format(Math.round(Double.parseDouble(one_object.getString("NBALQTY").toString()) * 100) / 100.0).toString());
					}

					// The full narration is kept; onItemClick shortens it only for its short
					// label.
					ledger.setNarr(one_object.getString("CLEDGERNARRATION").toString());

					// On Android, getString returns the text "null" for a JSON null, so both a
					// blank and a null cheque number become "NA".
					if(one_object.getString("CBANKCHEQUENO").trim().length() == 0 ||one_object.getString("CBANKCHEQUENO").equals("null")) {
						ledger.setChequeNo("NA");
					}else {
						ledger.setChequeNo(one_object.getString("CBANKCHEQUENO").toString());
					}

					// Bank code is trimmed before the "null" comparison, so " null " also becomes
					// "NA", whereas the cheque check compares the untrimmed text.
					if(one_object.getString("CBANKCODE").trim().length() == 0 ||one_object.getString("CBANKCODE").trim().equals("null")) {
						ledger.setBankCode("NA");
					} else {
						ledger.setBankCode(one_object.getString("CBANKCODE").toString());
					}

					ledgers.add(ledger);
				}
				// Sent only after the whole list is built, so handler never binds a partly filled
				// list.
				handler.sendEmptyMessage(1);
			} else {
				try {
					// Delayed by one second on the main looper because this method runs on a
					// worker thread.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							try {
								progressBar.setVisibility(View.INVISIBLE);
								AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
								alertDialog.setTitle("Alert Dialog");
								alertDialog.setMessage("No Records Found");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									// The OK button has no action; the dialog simply closes.
									public void onClick(DialogInterface dialog, int which) {

									}
								});
								alertDialog.show();
								swipeRefreshLayout.setRefreshing(false);
							}catch (Exception e) {
								MyApplication.getInstance().trackException(e);
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.INVISIBLE);
										swipeRefreshLayout.setRefreshing(false);
									}
								}, 100);
							}
						}
					}, 1000);
				} catch(NullPointerException e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
				}
			}
		}catch(NullPointerException e) {
			// This catch hides the spinner and stops the refresh animation without recording the
			// exception, unlike the general catch below.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefreshLayout.setRefreshing(false);
				}
			}, 100);
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					swipeRefreshLayout.setRefreshing(false);
				}
			}, 100);
		}
	}



	/**
	 * Inflates menu_main into the action bar; returning true makes the menu shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Builds the navigation popup for view v: refresh reloads the statement, menuss returns to
	 * LDMenus, and logout asks for confirmation.
	 */
	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Refresh here repeats the swipe path, but also shows the spinner and ends the
				// refresh animation if anything fails.
				if(item.getItemId()==R.id.refrr) {
					try{
						// Same four-field split as the swipe refresh; fewer fields throw into the
						// catch below.
						String[] dateSplt = Constants.RefreshPara.split("\\|", -1);
						String refFDate = dateSplt[0];
						String refTDate = dateSplt[1];
						String refClientCode = dateSplt[2];
						String finYear = dateSplt[3];

						PropertyInfo Paramnames[] = new PropertyInfo[8];
						Paramnames[0] = new PropertyInfo();
						Paramnames[1] = new PropertyInfo();
						Paramnames[2] = new PropertyInfo();
						Paramnames[3] = new PropertyInfo();
						Paramnames[4] = new PropertyInfo();
						Paramnames[5] = new PropertyInfo();
						Paramnames[6] = new PropertyInfo();
						Paramnames[7] = new PropertyInfo();

						Paramnames[0].setName("p_LoginName");
						Paramnames[0].setValue(Constants.CdslDatabaseId);
						Paramnames[1].setName("p_Password");
						Paramnames[1].setValue(Constants.CdslDatabasePwd);
						Paramnames[2].setName("p_nfirmnumber");
						Paramnames[2].setValue(Constants.ConCDSLFirmNo);
						Paramnames[3].setName("p_cTransactionDateFrom");
						Paramnames[3].setValue(refFDate);
						Paramnames[4].setName("p_cTransactionDateTo");
						Paramnames[4].setValue(refTDate);
						Paramnames[5].setName("p_cClientCode");
						Paramnames[5].setValue(refClientCode);
						Paramnames[6].setName("p_cFinancialyear");
						Paramnames[6].setValue(finYear);
						Paramnames[7].setName("lcMenuName");
						Paramnames[7].setValue("CDSL Financial Report");

						// Starts the service thread before the UI changes, so a missing focus view
						// can still reach the catch after the request has been sent.
						initiateSerViceCall("GetCDSLFinancialStatement",Paramnames);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(CDSLFinStatReport.this.getCurrentFocus().getWindowToken(), 0);

						progressBar.setVisibility(View.VISIBLE);
						summaryAmountView.setText("");
						searchField.setText("");
						searchField.clearFocus();
						searchField.setEnabled(false);
						ledgerListView.setEnabled(false);
						profileButton.setEnabled(false);
					}
					catch(Exception e){
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								searchField.setEnabled(true);
								ledgerListView.setEnabled(true);
								profileButton.setEnabled(true);
								progressBar.setVisibility(View.INVISIBLE);
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 100);
						// Any exception in this block, including a short RefreshPara or a null
						// focus view, is reported as no connection.
						Toast.makeText(CDSLFinStatReport.this, "Internet Not Connected", Toast.LENGTH_LONG).show();
					}
				}
				else if (item.getItemId()==R.id.menuss) {
					Intent menus= new Intent(CDSLFinStatReport.this,LDMenus.class);
					// CLEAR_TOP finishes every activity above an existing LDMenus in the task and
					// brings that instance forward.
					menus.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(menus);
				}
				else if (item.getItemId() == R.id.logout) {
					AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Are you sure you want to logout ?");
					// The first button slot is labelled NO and does nothing; the YES label is
					// placed on the second slot and carries the logout.
					alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences sharedPreferences = getSharedPreferences(MyPASSWORD,Context.MODE_PRIVATE);
							// commit clears every entry of the "MyPass" preferences file
							// synchronously before moving on.
							sharedPreferences.edit().clear().commit();
							Constants.UserName= "Welcome Guest";
							Constants.StrChangeandForgetPassowrd ="CGHANGEPASSWORDANDFORGETPASSWORD";
							Toast.makeText(CDSLFinStatReport.this, "Logout successfully",Toast.LENGTH_LONG).show();
							Intent logoutintent = new Intent(CDSLFinStatReport.this, New_LD_Login_Screen.class);
							// NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from
							// the login screen cannot return to this report.
							logoutintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(logoutintent);
						}
					});
					alertDialog.show();
				}
				// Returns false for every item, handled or not.
				return false;
			}
		});
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popup.getMenu());
		// onPrepareOptionsMenu2 clears the menu inflated just above and inflates it again before
		// fixing the logout item's visibility.
		onPrepareOptionsMenu2(popup.getMenu());
		popup.show();
	}

	/**
	 * Calls the web method on a new thread and passes the raw reply to fileHandler on that same
	 * thread; every UI change from here on is posted to the main looper.
	 */
	private void initiateSerViceCall(final String Method_Name, final PropertyInfo[] Param_Names) {
        Thread networkThread = new Thread(new Runnable() {
            public void run() {
                try{
					// Any exception escaping the call is caught below, which re-enables the
					// controls after 100 ms.
					String returnstr = AndroidUtils.callWebService(Method_Name, Param_Names);

					Message msg = new Message();

					msg.obj = returnstr;
					fileHandler(returnstr);
                } catch(NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							searchField.setEnabled(true);
							ledgerListView.setEnabled(true);
							profileButton.setEnabled(true);
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
                } catch(Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							searchField.setEnabled(true);
							ledgerListView.setEnabled(true);
							profileButton.setEnabled(true);
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
                }
            }

            // Sorts the raw reply into a connection failure or data, and for data hands the third
            // tilde field to loadLedgers on another thread.
            private void fileHandler(String returnstr) {
                try {
					// Service failures come back as the exception text
					if(returnstr.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || returnstr.trim().equals("java.net.SocketTimeoutException") || returnstr.trim().contains("No address associated with hostname") || returnstr.equals("")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
								alertDialog.setTitle("Alert Dialog");
								alertDialog.setMessage("Could not Connect to Server Please Try Later");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								alertDialog.show();
								progressBar.setVisibility(View.INVISIBLE);
								searchField.setEnabled(true);
								ledgerListView.setEnabled(true);
								profileButton.setEnabled(true);
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 50);

					} else {
						// With limit -1, "99~x~" yields res "" and takes the empty branch below; a
						// reply with fewer than three fields throws, and the general catch shows
						// the exception text.
						String[] dataSplit = returnstr.split("\\~",-1);
						res = dataSplit[2];
						// Parsing moves to another thread, so fileHandler goes on at once to post
						// the reset below without waiting for loadLedgers.
						Thread staThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Comparing against the literal first makes the check safe
									// when res is null.
									if("".equals(res)) {
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											public void run() {
												AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
												alertDialog.setTitle("Alert Dialog");
												alertDialog.setMessage("Could not Connect to Server Please Try Later");
												alertDialog.setIcon(R.drawable.spam);
												alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
													}
												});
												alertDialog.show();

												progressBar.setVisibility(View.INVISIBLE);
												searchField.setEnabled(true);
												ledgerListView.setEnabled(true);
												profileButton.setEnabled(true);
											}
										}, 50);

									} else {
										// The toast is posted before the parse, so "Data
										// Refreshed" appears even when loadLedgers later finds no
										// rows or fails.
										new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
											public void run() {
												Toast.makeText(CDSLFinStatReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
												searchField.setEnabled(true);
												ledgerListView.setEnabled(true);
												profileButton.setEnabled(true);
											}
										}, 50);
										// On success loadLedgers signals handler, which rebinds
										// the list and summary.
										loadLedgers(res);
									}
								} catch(NullPointerException e) {
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run() {
											searchField.setEnabled(true);
											ledgerListView.setEnabled(true);
											profileButton.setEnabled(true);
											progressBar.setVisibility(View.INVISIBLE);
											swipeRefreshLayout.setRefreshing(false);
										}
									}, 100);
                                } catch(Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										public void run() {
											searchField.setEnabled(true);
											ledgerListView.setEnabled(true);
											profileButton.setEnabled(true);
											progressBar.setVisibility(View.INVISIBLE);
											swipeRefreshLayout.setRefreshing(false);
										}
									}, 100);
                                }
							}
						});
						staThread.start();
					}
					// Runs 50 ms after either branch, whether or not the parse has finished, which
					// re-enables the controls and ends the refresh animation.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							searchField.setEnabled(true);
							ledgerListView.setEnabled(true);
							profileButton.setEnabled(true);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 50);
                } catch(NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							searchField.setEnabled(true);
							ledgerListView.setEnabled(true);
							profileButton.setEnabled(true);
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    // The exception text itself becomes the dialog message, for example an
                    // ArrayIndexOutOfBoundsException for a reply with too few tilde fields.
                    final String fResonse = e.toString();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(CDSLFinStatReport.this).create();
							alertDialog.setTitle("Alert Dialog");
							alertDialog.setMessage(fResonse);
							alertDialog.setIcon(R.drawable.spam);
							alertDialog.setCancelable(false);
							alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							alertDialog.show();

							progressBar.setVisibility(View.INVISIBLE);
							searchField.setEnabled(true);
							ledgerListView.setEnabled(true);
							profileButton.setEnabled(true);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 50);
                }
            }
        });
		networkThread.start();
	}
	/**
	 * Opens a dialog with the tapped row's details; position is used directly as an index into
	 * ledgers and also marks the adapter's selected row.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {

		// Cancelable, so a tap outside or Back closes it.
		final Dialog ledgerDialog = new Dialog(this, R.style.Theme_Dialog);
		ledgerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ledgerDialog.setCancelable(true);
		ledgerDialog.setContentView(R.layout.popup_cdsl_nsdl_financial_detailview);

		// Num format
		DecimalFormat df = new DecimalFormat("0.00");
		TextView chequeNoView = ledgerDialog.findViewById(R.id.txtCDSLFChequeNo);
		TextView bankCodeView = ledgerDialog.findViewById(R.id.txtCDSLBankCd);
		TextView narrView = ledgerDialog.findViewById(R.id.txtCDSLNarration);

		dateView = ledgerDialog.findViewById(R.id.lblCDDate);
		voucherView = ledgerDialog.findViewById(R.id.lblCDVoucher);
		drCrView = ledgerDialog.findViewById(R.id.lblCDDrCrBal);
		balanceView = ledgerDialog.findViewById(R.id.lblCDBalance);
		narrationView = ledgerDialog.findViewById(R.id.CDNarr);

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard and drops search focus so the dialog is not covered.
		imm.hideSoftInputFromWindow(ledgerListView.getWindowToken(), 0);
		searchField.clearFocus();
		CDSLLedger ledger = ledgers.get(position);
		// Update the view in list view
		ledgerAdapter.setSelectedIndex(position);

		dateView.setText(ledger.getDate().toString());
		voucherView.setText(ledger.getVoucher());

		// A non-zero credit is shown in the light blue colour, otherwise the debit in red; for
		// example Cr "0.00" and Dr "150.00" show "150.00" in red.
		if(Double.parseDouble(ledger.getCrBal()) != 0.00) {
			drCrView.setText(ledger.getCrBal());
			drCrView.setTextColor(Color.parseColor("#B0C4FF"));
		} else {
			drCrView.setText(ledger.getDrBal());
			drCrView.setTextColor(Color.parseColor("#FD3131"));
		}

		// Multiplying by 100 and dividing by 100 leaves the value as it is, so "1234.50" displays
		// as "1234.50" on the red background.
		if(Double.parseDouble(ledger.getBalance()) > 0.000) {
			balanceView.setText(String.valueOf(df.format(Math.abs(Double.parseDouble(ledger.getBalance().toString()) * 100 / 100))));
			balanceView.setBackgroundResource(R.drawable.red);
			balanceView.setCompoundDrawablePadding(10);
		} else if(Double.parseDouble(ledger.getBalance()) < 0.000) {
			balanceView.setText(String.valueOf(df.format(Double.parseDouble(ledger.getBalance().toString()) * 100 / 100)));
			balanceView.setBackgroundResource(R.drawable.green);
			balanceView.setCompoundDrawablePadding(10);
		} else {
			balanceView.setText("0.00");
			balanceView.setBackgroundColor(Color.TRANSPARENT);
			balanceView.setCompoundDrawablePadding(10);
		}

		narrView.setText(" : " + ledger.getNarr());
		chequeNoView.setText(" : " + ledger.getChequeNo());
		bankCodeView.setText(" : " + ledger.getBankCode());

		// The short label gets at most the first 30 characters; narrView above always shows the
		// full text.
		if(Integer.valueOf(ledger.getNarr().length()) > 30) {
			narrationView.setText(ledger.getNarr().substring(0, 30));
		} else {
			narrationView.setText(ledger.getNarr());
		}

		ledgerDialog.show();
	}

	// For Item selection
	public void ItemView() {
		// Marks selectedPosition in the adapter after hiding the keyboard; a null or too-short
		// ledgers list throws and the catch records it.
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ledgerListView.getWindowToken(), 0);
			searchField.clearFocus();

			// The fetched row is not used further; the call only fails when selectedPosition is
			// outside the list.
			CDSLLedger ledger = ledgers.get(selectedPosition);
			// Update the view in list view
			ledgerAdapter.setSelectedIndex(selectedPosition);

		} catch(Exception e) {
			e.getMessage();
			MyApplication.getInstance().trackException(e);
		}
	}

	/**
	 * finish is called after the superclass teardown, while the activity is already being
	 * destroyed.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
