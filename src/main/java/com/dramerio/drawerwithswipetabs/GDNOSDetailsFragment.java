/*
 * Shows a drill-down of derivative net outstanding positions for one strike price and option type
 * picked by a long press elsewhere, and can share the same report as a PDF or Excel file.
 * makeserviceCall, or the YES button of the PDF or Excel dialog, sets the bpdfAction and bxlAction
 * flags and calls ServiceCall. ServiceCall builds 32 named SOAP parameters from
 * Constants.RefreshPara and Constants.LongPressData, and initiateSerViceCall runs the request on a
 * worker thread. fileHandler then sorts the reply: list replies go through parseReportRows into
 * gdnosList and on to handler, which redraws the screen. File replies go to pdfHandler, which
 * downloads, saves and shares the file. The window stays untouchable from the request until a
 * result, error or alert path clears the flag.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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
import com.dramerio.CustAdapter.CustAdaGDNOSDetails;
import com.dramerio.CustAdapter.GDNOS;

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

/**
 * Fragment that lists the rows of one position and shows a popup with one row's details when it is
 * tapped. The fields below are shared between the UI thread and the worker thread started by
 * initiateSerViceCall.
 */
public class GDNOSDetailsFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Used as the Volley tag on the file download request.
	 */
	public static final String TAG = "Download PDF";
	/**
	 * Header values filled by handler from the first row of gdnosList and from
	 * Constants.LongPressData.
	 */
	TextView scripCodeValue,profitView,scripNameValue,strikePriceValue,optionTypeValue,expiryDateValue;
	TextView userNameValue;
	TextView uidValue,dateLabel;
	ListView listView;
	ImageView pdfButton,excelButton;
	LinearLayout reportLayout,totalLayout;
	ProgressBar progressBar;
	View rootView;
	EditText searchBox;
	CustAdaGDNOSDetails adapter;
	RequestQueue requestQueue;
	TextView longPressHint;
	TextView labelBox1,labelBox2,labelBox3,labelBox4;
	/**
	 * Receives message 1 from parseReportRows once gdnosList holds the new rows.
	 */
	public Handler handler=null;
	/**
	 * Holds the profit or loss of the last nonzero row read by parseReportRows, and dtotProfit
	 * holds the sum over all rows. Both are reset to zero at the start of each parse.
	 */
	Double ltotProfit =0.0;
	Double dtotProfit = 0.0;
	/**
	 * Two fixed decimals, for example 1234.5 becomes "1234.50"; decFormat1 keeps no decimals, so
	 * 25000.0 becomes "25000".
	 */
	DecimalFormat decFormat = new DecimalFormat("0.00");
	DecimalFormat decFormat1 = new DecimalFormat("#");
	/**
	 * Set to "refresh" when the PDF or Excel dialog opens. While it holds that value, ServiceCall
	 * keeps the report visible during the request and handler shows a "Data Refreshed" toast.
	 */
	String strActionFinDet = "";
	/**
	 * Selects what the next ServiceCall asks for: with bpdfAction set the menu name ends in
	 * "~PDF", with bxlAction set it ends in "~XLS", and with neither the row list is fetched.
	 */
	boolean bpdfAction = false;
	String noData="";
	/**
	 * Raw text of the last service reply, kept so the alert runnables posted by fileHandler can
	 * show it later.
	 */
	String serviceResponse = "";
	/**
	 * Set to "start" by ServiceCall. The worker only passes the reply on while this is not "stop".
	 */
	String serviceStatus = "";
	/**
	 * Report name that begins the lcMenuName parameter, chosen in onCreateView.
	 */
	String strRptName;
	String stype;
	/**
	 * JSON keys read from each object of the "GT" array by parseReportRows.
	 */
	final String strScrCode = "CSCRIPCODE";
	final String strStrkPrice = "NSTRIKEPRICE";
	final String strOptType = "COPTIONTYPE";
	final String strNetQty = "NNETQTY";
	final String strNetAvg = "NNETAVERAGE";
	final String strProLoss = "NPROLOSS";
	final String strHiPrice = "NHIGHPRICE";
	final String strLwPrice = "NLOWPRICE";
	final String strPurQty = "NPURCHQTY";
	final String strPurAvg = "NPURCHAVG";
	final String strPurValue = "NPURCHVALUE";
	final String strNetVal = "NNETVALUE";
	final String str52WL = "N52WEEKLOW";
	final String strsaleQty = "NSALESQTY";
	final String strSaleAvg = "NSALESAVG";
	final String strSaleVal = "NSALESVALUE";
	final String strMktVal = "NMARKVALUE";
	final String strMktRate = "NMARKET";
	final String str52WH = "N52WEEKHIGH";
	final String strScrpName = "CSCRIPNAME";
	final String strClientcode = "CCLIENTCODE";
	final String strFibsAcct = "FIBSACCT";
	final String strOrigClientCode = "CORIGINALCLIENTCODE";
	final String strOrigClientName = "CORIGINALCLIENTNAME";
	final String strTodayPl = "NTODAYPROLOSS";
	final String strNoOfTrades = "NNOOFTRADES";
	final String strVoltrdToday = "NVOLTRADEDTODAY";
	final String strUpDate = "DLASTUPDATEDATE";
	final String strTranDate = "DTRANSACTIONDATE";
	final String strExpDate = "DEXPIRYDATE";
	/**
	 * Rows shown by the adapter. parseReportRows assigns a new list on each load, and handler then
	 * builds a new adapter over it.
	 */
	List<GDNOS> gdnosList = new ArrayList<GDNOS>();
	boolean bxlAction = false;
	public String MyPREFERENCES = "LoginPref";

	/**
	 * Loads the data only when the page becomes visible and a long press has been recorded. The
	 * shared flag is cleared before the call, so later visibility changes do not reload until
	 * another long press sets it again.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser &&  Constants.longPressed)
	    {
	    	Constants.longPressed = false;
	        makeserviceCall();
	    }
	}
	
	
	/**
	 * Inflates the layout, finds the views, picks the report name and wires the buttons, the
	 * search box and both handlers. An exception anywhere in the try block skips the rest of the
	 * setup, and the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_g_d_n_o_s_details_zoom, container, false);
		try{
			dateLabel = (TextView)rootView.findViewById(R.id.ScrCd);
			pdfButton = (ImageView) rootView.findViewById(R.id.pdf);
			excelButton = (ImageView) rootView.findViewById(R.id.excel);
			reportLayout = (LinearLayout) rootView.findViewById(R.id.reportLayout);
			totalLayout = (LinearLayout) rootView.findViewById(R.id.totalview);
			listView = (ListView) rootView.findViewById(R.id.lstGCNOSList);
			progressBar = (ProgressBar) rootView.findViewById(R.id.basic);
			profitView = (TextView)rootView.findViewById(R.id.txtlblprof);
			searchBox = (EditText)rootView.findViewById(R.id.search);
			longPressHint = (TextView)rootView.findViewById(R.id.txtLongPressHint);
			
			//Label Box Item Assignments
			uidValue = (TextView)rootView.findViewById(R.id.txtBox1);
			scripCodeValue = (TextView)rootView.findViewById(R.id.txtBox2);
			userNameValue = (TextView)rootView.findViewById(R.id.txtBox3);
			scripNameValue = (TextView)rootView.findViewById(R.id.txtBox4);
			strikePriceValue = (TextView)rootView.findViewById(R.id.txtBox5);
			optionTypeValue = (TextView)rootView.findViewById(R.id.txtBox6);
			expiryDateValue = (TextView)rootView.findViewById(R.id.txtBox7);
			labelBox1 = (TextView)rootView.findViewById(R.id.lblBox1);
			labelBox2 = (TextView)rootView.findViewById(R.id.lblBox2);
			labelBox3 = (TextView)rootView.findViewById(R.id.lblbox3);
			labelBox4 = (TextView)rootView.findViewById(R.id.lblbox4);
			
			listView.setOnItemClickListener(this);
			
			// A toolbar name containing "Scrip" uses the toolbar name as the report name.
			// Otherwise the family financial type shows client codes in the first column, and any
			// other type shows transaction dates.
			if (Constants.ToolbarName.contains("Scrip")) {
				dateLabel.setText("Txn Date");
				strRptName = Constants.ToolbarName;
				stype ="Scrip Global Cash Trade";
			}
			else 
			{
				if (Constants.FinancialType.contains("family") )
				{
					dateLabel.setText("Client Code");
					strRptName = "LD Global Derivative Net OS";
					stype = "RealFamilyclient";
				}
				else
				{
					dateLabel.setText("Txn Date");
					strRptName = "LD Global Derivative Net OS";
					stype = "Global Cash Trade";
				}
			}
			
			//Pdf Button Click
            pdfButton.setOnClickListener(new View.OnClickListener() {
              @Override
             public void onClick(View v) {
            	  // The share dialog is offered only after a load has put at least one row in the
            	  // list.
            	  if (!gdnosList.isEmpty())
      			  {
	    			  strActionFinDet = "refresh";
	    			  final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	    			  alertDialog.setTitle("Alert");
	    			  alertDialog.setCancelable(false);
	    			  alertDialog.setMessage("Do you want to Download and Share Pdf ?");
	    			  alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
	    			  public void onClick(DialogInterface dialog, int which) {
	    			  } });
	    			  alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
	    			  public void onClick(DialogInterface dialog, int which) {
	    			  // Both flags must be set before ServiceCall, because it reads them to choose
	    			  // the menu name suffix and fileHandler reads them to route the reply to
	    			  // pdfHandler.
	    			  bpdfAction = true;
                      bxlAction = false;
	     			  progressBar.setVisibility(View.VISIBLE);
                      ServiceCall();
				  } });
	    			  alertDialog.show();
      			  }
	    		  
               }
              });
            
            //Excel Button Click
            excelButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   if (!gdnosList.isEmpty())
   			  {
    			  strActionFinDet = "refresh";
    			  final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
    			  alertDialog.setTitle("Alert");
    			  alertDialog.setCancelable(false);
    			  alertDialog.setMessage("Do you want to Download and Share Excel ?");
    			  alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
    			  public void onClick(DialogInterface dialog, int which) {
    			  } });
    			  alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
    			  public void onClick(DialogInterface dialog, int which) {
    			  bpdfAction = false;
                  bxlAction = true;
     			  progressBar.setVisibility(View.VISIBLE);
                  ServiceCall();
			  } });
    			  alertDialog.show();
   			  }
               }
              });
		
           //Search listView with value Entered
			 searchBox.addTextChangedListener(new TextWatcher() {
  				 @Override
  				 public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
  		
  				 }
  		
  				 @Override
  				 public void beforeTextChanged(CharSequence arg0, int arg1,
  						 int arg2, int arg3) {
  		
  				 }
  		
  				 @Override
  				 public void afterTextChanged(Editable arg0) {
  				 	try {
              			// Filtering is case-insensitive in the default locale. Before the first
              			// load, adapter is still null; the call then throws, and the catch leaves
              			// the list as it is.
              			String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
              			adapter.filter(text);
              			}
              			catch(Exception e){
              				e.getMessage();
              			}
  				 }
  			 });
			 
			 // This Handler is built without a Looper on the main thread, so it runs there.
			 // Message 1 means gdnosList has been reloaded. The header is filled from the first
			 // row, so the list must not be empty when it is sent; parseReportRows only sends it after
			 // adding at least one row.
			 handler = new Handler() {
	   	     	@Override
	   	     	public void handleMessage(Message msg) {
	   	     		if(msg.what == 1){
	   	     		try
	   	     		{
	   	     			reportLayout.setVisibility(View.VISIBLE);
						totalLayout.setVisibility(View.VISIBLE);

						progressBar.setVisibility(ProgressBar.INVISIBLE);
						getActivity().getWindow().clearFlags(
	   	    			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

						// A new adapter is built over the new list object, because parseReportRows
						// replaced gdnosList and the old adapter still points to the previous
						// list.
						adapter = new CustAdaGDNOSDetails(getActivity(), gdnosList);
						listView.setAdapter(adapter);					
			    		if(strActionFinDet.equals("refresh")){
                  			Toast.makeText(getActivity(), "Data Refreshed",Toast.LENGTH_SHORT).show();
                  		 }
						// Shows the profit total summed by parseReportRows; for example, rows of
						// -150.5 and 300 show "149.50".
						String protextview = decFormat.format(dtotProfit);
						profitView.setText(protextview);

						uidValue.setText(": "+Constants.LD_UID);
						scripCodeValue.setText(": "+gdnosList.get(0).getscrpCode());
						userNameValue.setText(": "+Constants.UserName);

						scripNameValue.setText(": " + gdnosList.get(0).getCShortScript());
						// LongPressData holds the option type in field 0 and the strike price in
						// field 1, separated by "|". The -1 limit keeps empty trailing fields, so
						// both indexes exist whenever the string has at least one "|".
						String[] parts = Constants.LongPressData.split("\\|", -1);
						String strStP = parts[1];
						String strCP = parts[0];
						String strExpDate = gdnosList.get(0).get_expiryDate();

						// The strike price is shown without decimals: "25000.00" becomes "25000".
						Double val = Double.parseDouble(strStP);
						String finalStrike = decFormat1.format(val);

						strikePriceValue.setText(": "+finalStrike);
						optionTypeValue.setText(": "+strCP);
						expiryDateValue.setText(": "+strExpDate);

						GDNOS gcnos = gdnosList.get(0);
						// The text is matched with contains, so surrounding spaces still match.
						// "CO" turns the strike and option fields yellow, "PO" turns them green,
						// and anything else leaves them white.
						if (strCP.contains("CO")) {
							strikePriceValue.setTextColor(Color.parseColor("#FFFF00"));
							optionTypeValue.setTextColor(Color.parseColor("#FFFF00"));
						} else if (strCP.contains("PO")) {
							strikePriceValue.setTextColor(Color.parseColor("#00FF00"));
							optionTypeValue.setTextColor(Color.parseColor("#00FF00"));
						} else {
							strikePriceValue.setTextColor(Color.parseColor("#FFFFFF"));
							optionTypeValue.setTextColor(Color.parseColor("#FFFFFF"));
						}

						} catch (Exception e) {
	   	     			e.getMessage();
						}
	   	     		}
	   	     	}
	   	    };

			// Takes message 1 from fileHandler once a file request has returned. It reads the file
			// name from rawResponse, downloads the file with Volley, saves it and opens a share
			// chooser.
			pdfHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// The second "~" field is the file name appended to Constants.pdf1stUrl;
						// for example, "99~rep.pdf" sets pdfName to "rep.pdf".
						if (rawResponse.contains("99")) {
							String parts[] = rawResponse.split("\\~");
							Constants.pdfName = parts[1];
							Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
							String urlpdf = Constants.pdfUrl;

							if (downloadEnabled) {

								InputStreamVolleyRequest request = new InputStreamVolleyRequest(
										Request.Method.GET, urlpdf,
										new Response.Listener<byte[]>() {
											@Override
											public void onResponse(byte[] response) {
												if (response != null) {
													try {
														// The target folder is Utills.downloadDirectory,
														// under external storage when CheckForSDCard reports
														// a card and under the system root directory
														// otherwise. mkdir creates only that last folder
														// level.
														if ((new CheckForSDCard()).isSDCardPresent())
															downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
														else
															downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
														if (!downloadDir.exists()) {
															downloadDir.mkdir();
														}

														downloadFile = new File(downloadDir, Constants.pdfName);
														// Comparing canonical paths rejects a server file
														// name that would leave the folder, such as
														// "../x.pdf", before anything is written.
														if (!downloadFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
															throw new IOException("Invalid file name: " + Constants.pdfName);
														}
														if (!downloadFile.exists()) {
															downloadFile.createNewFile();
														}

														// Copies the downloaded bytes into the file in
														// 1024-byte chunks until read returns -1.
														FileOutputStream outputStream = new FileOutputStream(downloadFile);

														InputStream is = new ByteArrayInputStream(response);

														int read = 0;
														byte[] bytes = new byte[1024];

														while ((read = is.read(bytes)) != -1) {
															outputStream.write(bytes, 0, read);
														}

														FileOutputStream fos;
														// A second copy of the same bytes goes to the app's
														// private files under the same name.
														fos = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
														fos.write(response);
														Uri uri = null;

														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
															uri = FileProvider.getUriForFile(getActivity(), Constants.appPackage + ".fileprovider", downloadFile);
														else
															uri = Uri.fromFile(downloadFile);

														Intent intent = new Intent(android.content.Intent.ACTION_SEND);
														// The MIME type follows bxlAction, so the chooser
														// offers apps for Excel files when set and for PDF
														// otherwise.
														intent.setType(bxlAction ? "application/vnd.ms-excel" : "application/pdf");
														intent.putExtra(Intent.EXTRA_STREAM, uri);
														intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
														intent.putExtra(android.content.Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
														progressBar.setVisibility(ProgressBar.INVISIBLE);
														startActivity(Intent.createChooser(intent, "Sharing Reports Generated"));

														fos.close();
														getActivity().getWindow().clearFlags(
																WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

													} catch (Exception e) {
														Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
														progressBar.setVisibility(ProgressBar.INVISIBLE);
														e.printStackTrace();
														getActivity().getWindow().clearFlags(
																WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
													}
												}
											}
										}, new Response.ErrorListener() {
									// A network failure hides the progress bar, shows a toast and
									// makes the window touchable again, so the user can retry.
									@Override
									public void onErrorResponse(VolleyError error) {
										error.printStackTrace();
										progressBar.setVisibility(ProgressBar.INVISIBLE);
										Toast.makeText(getContext(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
										getActivity().getWindow().clearFlags(
												WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

									}
								}, null);
								try {
									// A new request queue is created for each download.
									requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(), new HurlStack());
									request.setTag(TAG);
									requestQueue.add(request);
								} catch (Exception e) {
									e.getMessage();
								}
								// The timeout here is 500000 ms and the retry count is 500000.
								// retry() rethrows, so a failed download is reported and not retried.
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
						}
						else
						{
							// A reply without "99" means the server did not produce the file. The
							// alert's OK button restores touch input.
							final AlertDialog alert= new AlertDialog.Builder(getActivity()).create();
							alert.setTitle("Alert");
							alert.setCancelable(false);
							alert.setMessage("Report Generation Failed");
							alert.setIcon(R.drawable.spam);
							alert.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progressBar.setVisibility(ProgressBar.INVISIBLE);
									getActivity().getWindow().clearFlags(
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							});
							alert.show();
						}
					}
				}
			};


		}		
		catch (Exception e) {
			e.getMessage();
			}
				
		return rootView;

	}
	
	//List Item Click for Childs
	public void onItemClick(AdapterView<?> a, View v, int idx, long view) {
		try{
			final Dialog dialog = new Dialog(getActivity(),R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.popup_detailsview_gdnosdetails);
			TextView txtScrCode   = (TextView)dialog.findViewById(R.id.lblGDScrCd);
			TextView txtPrice  = (TextView)dialog.findViewById(R.id.lblGDPrice);
			TextView txtQty  = (TextView)dialog.findViewById(R.id.lblGDQt);
			TextView txtNetQty1= (TextView)dialog.findViewById(R.id.lblGDNetQty);
			TextView txtNetAvg = (TextView)dialog.findViewById(R.id.lblGDAvg);
			Button txtPL  = (Button)dialog.findViewById(R.id.lblGDPLSS);
			TextView txtDetailname = (TextView)dialog.findViewById(R.id.GDDetail);
			LinearLayout layDetail = (LinearLayout)dialog.findViewById(R.id.layDetailContentRow);
			LinearLayout layStkOT = (LinearLayout)dialog.findViewById(R.id.layStkOT);
			
			TextView txtHiPrice   = (TextView)dialog.findViewById(R.id.txtGDHiPrice);
			TextView txtLwPrice  = (TextView)dialog.findViewById(R.id.txtGDLwPrice);
			TextView txtPurQty  = (TextView)dialog.findViewById(R.id.txtGCPurQty);
			TextView txtPurAvg= (TextView)dialog.findViewById(R.id.txtGCPurAvg);
			TextView txtPurVal = (TextView)dialog.findViewById(R.id.txtGCPurVal);
			TextView txtNetVal = (TextView)dialog.findViewById(R.id.txtGCNetVal);
			TextView txtSaleQty  = (TextView)dialog.findViewById(R.id.txtGCSaleQty);
			TextView txtSaleAvg= (TextView)dialog.findViewById(R.id.txtGCSaleAvg);
			TextView txtSaleVal = (TextView)dialog.findViewById(R.id.txtGCSaleVal);

			TextView txtMktVal  = (TextView)dialog.findViewById(R.id.txtGCMktVal);
			TextView txtWL = (TextView)dialog.findViewById(R.id.txtGCWL);
			TextView txtWH = (TextView)dialog.findViewById(R.id.txtGCWH);	
			
			TextView narration = (TextView)dialog.findViewById(R.id.txtnar);
			TextView txtMkt = (TextView)dialog.findViewById(R.id.txtMkt);
			LinearLayout layDetailMkt = (LinearLayout)dialog.findViewById(R.id.layDetailContentRowNDSMarket);
			layDetail.setVisibility(View.VISIBLE);
			
			TextView txtTodayPl = (TextView)dialog.findViewById(R.id.txtTodayPL);
			TextView txtNoTrades = (TextView)dialog.findViewById(R.id.txtNoofTrades);
			TextView txtVoltrades = (TextView)dialog.findViewById(R.id.txtvolTrades);
			TextView txtLastupddate = (TextView)dialog.findViewById(R.id.txtLastUpdateDt);
			TextView txtStkPrice = (TextView)dialog.findViewById(R.id.lblStkPrice);
			TextView txtOpType = (TextView)dialog.findViewById(R.id.txtOT);
			//Hide keyboard after list item Click
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
	        searchBox.clearFocus();
			
	        // idx is the tapped position, used both to read the row from gdnosList and to
	        // highlight it in the adapter.
	        GDNOS gcnos = gdnosList.get(idx);
			adapter.setSelectedIndex(idx);
			
			narration.setText(gcnos.getCShortScript());
			// These popup labels receive, in order, the transaction date, net quantity, net
			// average and market rate.
			txtScrCode.setText(gcnos.get_tranDate());
			txtPrice.setText(gcnos.getNetQty());
			txtNetQty1.setText(gcnos.getAvg());
			txtNetAvg.setText(gcnos.get_mktRate());
			txtQty.setVisibility(View.GONE);
			// ProLoss is always stored as numeric text by parseReportRows, so it parses. Negative
			// values get the red background; zero and positive values get green.
			if (Double.valueOf( Double.parseDouble(gcnos.getProLoss())) < 0) {
				txtPL.setText(gcnos.getProLoss() );
				txtPL.setBackgroundResource(R.drawable.red);
			} else {
				txtPL.setText(gcnos.getProLoss() );
				txtPL.setBackgroundResource(R.drawable.green);
			}
			
			txtDetailname.setText(gcnos.getCShortScript());
			
			
			// parseReportRows never stores an empty string here, so these empty branches only matter
			// for rows built elsewhere. In that case "0.00" is shown.
			if (gcnos.getSaleQty().equals("")) {
				txtSaleQty.setText(" : "+gcnos.getSaleQty()+"0.00");
			} else {
				txtSaleQty.setText(" : "+gcnos.getSaleQty());
			}
			
			if (gcnos.getPurQty().equals("")) {
				txtPurQty.setText(" : "+gcnos.getPurQty()+"0.00");
			} else {
				txtPurQty.setText(" : "+gcnos.getPurQty());
			}
			
			if (gcnos.getHiPrice().equals("")) {
				txtHiPrice.setText(" : "+gcnos.getHiPrice()+"0.00");
			} else {
				txtHiPrice.setText(" : " + decFormat.format(Double.parseDouble(gcnos.getHiPrice())));
			}
			
			if (gcnos.getLwPrice().equals("")) {
				txtLwPrice.setText(" : "+gcnos.getLwPrice()+"0.00");
			} else {
				txtLwPrice.setText(" : " +  decFormat.format(Double.parseDouble(gcnos.getLwPrice())));
			}
			
			if (gcnos.getPurAvg().equals("")) {
				txtPurAvg.setText(" : "+gcnos.getPurAvg()+"0.00");
			} else {
				txtPurAvg.setText(" : " + decFormat.format(Double.parseDouble(gcnos.getPurAvg())));
			}
			
			if (gcnos.getPurVal().equals("")) {
				txtPurVal.setText(" : "+gcnos.getPurVal()+"0.00");
			} else {
				txtPurVal.setText(" : " + decFormat.format(Double.parseDouble(gcnos.getPurVal())));
			}
			
			if (gcnos.getNetVal().equals("")) {
				txtNetVal.setText(" : "+gcnos.getNetVal()+"0.00");
			} else {
				txtNetVal.setText(" : " + decFormat.format(Double.parseDouble(gcnos.getNetVal())));
			}
			if (gcnos.getSaleAvg().equals("")) {
				txtSaleAvg.setText(" : "+gcnos.getSaleAvg()+"0.00");
			} else {
				txtSaleAvg.setText(" : " +  decFormat.format(Double.parseDouble(gcnos.getSaleAvg())));
			}
			
			if (gcnos.getSaleVal().equals("")) {
				txtSaleVal.setText(" : "+gcnos.getSaleVal()+"0.00");
			} else {
				txtSaleVal.setText(" : " + decFormat.format(Double.parseDouble(gcnos.getSaleVal())));
			}
			if (gcnos.getMktVal().equals("")) {
				txtMktVal.setText(" : "+gcnos.getSaleQty()+"0.00");
			} else {
				txtMktVal.setText(" : " + decFormat.format(Double.parseDouble(gcnos.getMktVal())));
			}
				if (gcnos.get52WL().equals("")) {
				txtWL.setText(" : "+gcnos.get52WL()+"0.00");
			} else {
				txtWL.setText(" : " + decFormat.format(Double.parseDouble(gcnos.get52WL())));
			}
			if (gcnos.get52WH().equals("")) {
				txtWH.setText(" : "+gcnos.get52WH()+"0.00");
			} else {
				txtWH.setText(" : " + decFormat.format(Double.parseDouble(gcnos.get52WH())));
			}
			if (gcnos.get_mktRate().equals("")) {
				txtMkt.setText(" : "+gcnos.get_mktRate()+"0.00");
			} else {
				txtMkt.setText(" : " + decFormat.format(Double.parseDouble(gcnos.get_mktRate())));
			}
			
			// The separate market row stays hidden, because txtMkt has already been filled above.
			layDetailMkt.setVisibility(View.GONE);

			narration.setText(gcnos.getCShortScript());
			// parseReportRows stores "0.00" when today's profit is missing, so a missing value
			// shows as "0.00".
			txtTodayPl.setText(" : "+decFormat.format(Double.parseDouble(gcnos.get_todayPrLoss())));
			
			// parseReportRows stores "" when this value is missing, so it is shown as an empty field.
			if (gcnos.get_noTrades().equals("")) {
				txtNoTrades.setText(" : "+gcnos.get_noTrades());
			} else {
				txtNoTrades.setText(" : "+decFormat1.format(Double.parseDouble(gcnos.get_noTrades())));
			}
			// Traded volume is stored as "" when missing. Parsing that throws, and the catch below
			// ends the method before the popup is shown.
			txtVoltrades.setText(" : "+decFormat1.format(Double.parseDouble(gcnos.get_tradeToday())));
		    txtLastupddate.setText(" : "+gcnos.get_lastUpdateDate());

			txtStkPrice.setText(" : "+gcnos.getPrice());
			txtOpType.setText(" : "+gcnos.getOt());
			layStkOT.setVisibility(View.VISIBLE);

			// The row's option type sets the same colours as the header: yellow for "CO", green
			// for "PO", white otherwise.
			if(gcnos.getOt().trim().contains("CO"))
			{
				txtStkPrice.setTextColor(Color.parseColor("#FFFF00"));
				txtOpType.setTextColor(Color.parseColor("#FFFF00"));
			}
			else if(gcnos.getOt().contains("PO"))
			{
				txtStkPrice.setTextColor(Color.parseColor("#00FF00"));
				txtOpType.setTextColor(Color.parseColor("#00FF00"));
			}
			else{
				txtStkPrice.setTextColor(Color.parseColor("#FFFFFF"));
				txtOpType.setTextColor(Color.parseColor("#FFFFFF"));

			}
					
			dialog.show();
			}
		catch (Exception e) {
			e.getMessage();
			}
	}

	
	//Called when the fragment becomes visible after a long press of a listview item
	private void makeserviceCall()
	{
		progressBar.setVisibility(View.VISIBLE);
         bpdfAction = false;
         bxlAction = false;
        strikePriceValue.setText(": ");
        optionTypeValue.setText(": ");
        expiryDateValue.setText(": ");
        ServiceCall();
        longPressHint.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the parameters for the GlobalNetOutstandingPosition service and starts it. Any
	 * exception while building them, such as a short RefreshPara, hides the progress bar and
	 * restores touch input.
	 */
	private void ServiceCall()
	    {
		 String AngleSelection= ""; 
		 String methodType    = "";
		 
		   try {

			    serviceResponse = "";
			    serviceStatus = "start";
			    searchBox.setText("");
		        searchBox.clearFocus();
		        // FLAG_NOT_TOUCHABLE blocks all touches on the window until a result or error path
		        // clears it.
		        getActivity().getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		        // On a first load the report area is hidden while the request runs; during a
		        // refresh the old data stays on screen.
		        if(!strActionFinDet.equals("refresh")){
		            reportLayout.setVisibility(View.INVISIBLE);
					totalLayout.setVisibility(View.INVISIBLE);
		        }
				// RefreshPara must hold at least 13 "|"-separated fields, or the index below
				// throws. The -1 limit keeps empty trailing fields, so "a|b|" gives three parts.
				String[] parts = Constants.RefreshPara.split("\\|", -1); 
			 	    String entireExchangeFlag = parts[0];
				    String exchangeCode = parts[1];
				    String startSettlement = parts[2];
					String endSettlement = parts[3];
					String startDate = parts[4];
					String endDate = parts[5];
					String reportMode = parts[6];
					String chargeSelection = parts[7];
					String ProductFil = parts[8];
					String ascDesc = parts[9];
					String sortOrder = parts[10];
				    String reportAngle = parts[11];
				    String bookTypeCode = parts[12];
				    
				    
				    // With fewer than two fields, strike "0" and an empty option type are sent,
				    // and finalStrike becomes "0".
				    String[] DAta = Constants.LongPressData.split("\\|", -1); 
				    String strStrP = "0"; 
				    String strOP = "";
				    if(DAta.length>1)
				    {
				    	 strStrP = DAta[1]; 
						 strOP = DAta[0];
				    }
				    
				    
				    // The strike price is sent as a whole number: "18500.50" becomes "18500" with
				    // the default half-even rounding of DecimalFormat.
				    Double val = Double.parseDouble(strStrP);
				    String finalStrike = decFormat1.format(val);
			        // A report angle containing "Include" selects the charge-inclusive method
			        // type.
			        if (reportAngle.trim().contains("Include")) {
						methodType = "Details Include Charges";
					} else {
						methodType = "Details";
					}
				    
				    
				    AngleSelection = Constants.GDNOSAngleSelection;
				    
			 	    // The 32 parameters are sent by name: for example, lnEntireExch carries the
			 	    // entire-exchange flag (parts[0]) and ldStartdate the start date (parts[4]). The
			 	    // positions must stay as they are unless the service changes too.
			 	    PropertyInfo[] propertyInfos = new PropertyInfo[]{new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(), new PropertyInfo()
							,new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
							new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};

							propertyInfos[0].setName("lnEntireExch");
							propertyInfos[0].setValue(entireExchangeFlag);

							propertyInfos[1].setName("lcExchangecode");
							propertyInfos[1].setValue(exchangeCode);

							propertyInfos[2].setName("lnEntireBookType");
							propertyInfos[2].setValue(1);

							propertyInfos[3].setName("lcBookTypeCode");
							propertyInfos[3].setValue(bookTypeCode);

							propertyInfos[4].setName("lnStartSettlement");
							propertyInfos[4].setValue(startSettlement);

							propertyInfos[5].setName("lnEndSettlement");
							propertyInfos[5].setValue(endSettlement);

							propertyInfos[6].setName("ldStartdate");
							propertyInfos[6].setValue(startDate);

							propertyInfos[7].setName("ldEnddate");
							propertyInfos[7].setValue(endDate);

							propertyInfos[8].setName("lnIgnoreFirmnumber");
							propertyInfos[8].setValue(0);

							propertyInfos[9].setName("lcMethodType");
							propertyInfos[9].setValue(methodType);

							propertyInfos[10].setName("lnDatasessionid");
							propertyInfos[10].setValue(1);

							propertyInfos[11].setName("lcBackend");
							propertyInfos[11].setValue("Oracle");

							propertyInfos[12].setName("lcDbfalias");
							propertyInfos[12].setValue("Actdbf");

							propertyInfos[13].setName("lcClientcode");
							// For the family financial type the client filter from Constants is
							// sent; otherwise the logged-in user's code is sent.
							if (Constants.FinancialType.contains("family"))
							{
								propertyInfos[13].setValue(Constants.strClientFilter2);
							}
							else
							{
								propertyInfos[13].setValue(Constants.LD_UID);
							}

							propertyInfos[14].setName("lcSubString");
							propertyInfos[14].setValue("");

							propertyInfos[15].setName("lnIgnoreExchange");
							propertyInfos[15].setValue(1);

							propertyInfos[16].setName("lcHavingfilter");
							propertyInfos[16].setValue("");

							propertyInfos[17].setName("lcTransactionType");
							propertyInfos[17].setValue("All");

							propertyInfos[18].setName("lbIgnorebroughtfowrward");
							propertyInfos[18].setValue(false);

							propertyInfos[19].setName("lcChargeSelection");
							propertyInfos[19].setValue("");

							propertyInfos[20].setName("lcFirmnumber");
							propertyInfos[20].setValue(Constants.ConLDFirmNum);

							propertyInfos[21].setName("lcFinancialYear");
							propertyInfos[21].setValue(Constants.ConLDFinYrs);

							propertyInfos[22].setName("lcBranchId");
							propertyInfos[22].setValue(Constants.ConBranchId);

							propertyInfos[23].setName("lcDataString");
							propertyInfos[23].setValue(Constants.LD_ConStr);
					    	
					    	// The menu name is strRptName, a space, AngleSelection and " Zoom",
					    	// with "~PDF" or "~XLS" added when a file is wanted. For the scrip
					    	// toolbar and an angle "A", a PDF request sends "<toolbar name> A
					    	// Zoom~PDF".
					    	propertyInfos[24].setName("lcMenuName");
							if (Constants.FinancialType.equals("")) {
								if (bpdfAction) {
									propertyInfos[24].setValue( strRptName + " "+AngleSelection+" Zoom~PDF");
								}
								else if (bxlAction) {
									propertyInfos[24].setValue(strRptName + " "+AngleSelection+" Zoom~XLS");
								}
								else
				    			{
					    			propertyInfos[24].setValue( strRptName + " "+AngleSelection+" Zoom");
				    			}
							
							} else {
								if (bpdfAction) {
									propertyInfos[24].setValue(strRptName + " "+AngleSelection+" Zoom~PDF");
								}
								else if (bxlAction) {
									propertyInfos[24].setValue( strRptName + " "+AngleSelection+" Zoom~XLS");
								}
								else
								{
									propertyInfos[24].setValue(strRptName + " "+AngleSelection+" Zoom");
								}
							}

							// "j" requests JSON output, which parseReportRows expects under the key
							// "GT".
							propertyInfos[25].setName("lcJasonOutput");
							propertyInfos[25].setValue("j");

							propertyInfos[26].setName("lcProductFilter");
							propertyInfos[26].setValue(ProductFil);

							propertyInfos[27].setName("lcScripFilter");
							// The scrip filter follows the same family or non-family choice as the
							// client code.
							if (Constants.FinancialType.contains("family"))
							{
								propertyInfos[27].setValue(Constants.strScripFilter2);
							}
							else
							{
								propertyInfos[27].setValue(Constants.selScripCode);
							}

							propertyInfos[28].setName("tnStrikeprice");
							propertyInfos[28].setValue(finalStrike);

							propertyInfos[29].setName("tcOptiontype");
							propertyInfos[29].setValue(strOP);

							propertyInfos[30].setName("tcSortorder");
							propertyInfos[30].setValue(sortOrder);

							propertyInfos[31].setName("tnAscdesc");
							propertyInfos[31].setValue(ascDesc);

							searchBox.setText("");
							searchBox.clearFocus();
							initiateSerViceCall("GlobalNetOutstandingPosition", propertyInfos);


		    }
		     catch (Exception e) {
				e.getMessage();

				progressBar.setVisibility(View.INVISIBLE);
				getActivity().getWindow().clearFlags(
			    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			    }		    
	    }

	
	//Initiating Service Call by Passing the Service Name and its Parameter
	private void initiateSerViceCall(final String serviceMethodName, final PropertyInfo[] param)
	{
		  new Thread(new Runnable() {

		  @Override
		  public void run() {
		  try {
		  // Without internet access, no request is made; an alert is posted to the main thread
		  // after 10 ms, and its OK button restores touch input.
		  if (AppStatus.getInstance(getActivity()).isInternetAccessible()) {
				  try {
					  String result = AndroidUtils.callWebService(serviceMethodName, param);
					  Message msg = new Message();
					  msg.obj = result;
					  // A "stop" status would drop the reply without handling it.
					  if (!serviceStatus.equals("stop"))
						  fileHandler(result);
				  } catch (Exception e) {

					  e.getMessage();
					  progressBar.setVisibility(View.INVISIBLE);
					  getActivity().getWindow().clearFlags(
					  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				  }
		  }
		  else {
			  try {
			  // Dialogs and views must be touched on the main thread, so the alert is posted to
			  // the main looper.
			  Handler handler = new Handler(Looper.getMainLooper());
			  handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					  alertDialog.setTitle("Alert");
					  alertDialog.setCancelable(false);
					  alertDialog.setMessage("Internet Not Connected");
					  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
					  progressBar.setVisibility(View.INVISIBLE);
					  getActivity().getWindow().clearFlags(
					  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					  } });
					  alertDialog.show();
				  }
			  }, 10);
			  } catch (Exception e) {
				  Handler handler = new Handler(Looper.getMainLooper());
			  handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  progressBar.setVisibility(View.INVISIBLE);
					  getActivity().getWindow().clearFlags(
					  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				  }
			  }, 10);
			  }
		  }
		  } catch (final Exception e) {
		  progressBar.setVisibility(View.INVISIBLE);
		  getActivity().getWindow().clearFlags(
		  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		  }
		  }
		  // Sorts the reply: known connection failures and empty replies, "99~" success, "01~"
		  // service messages, and any other text. Each branch that shows UI posts to the main
		  // looper, while list parsing stays on the worker thread.
		  private void fileHandler(final String resp) {
		  try {
		  serviceResponse = resp;
			  // rawResponse is what pdfHandler later splits for the file name.
			  rawResponse = resp;
		  // An empty reply, a socket timeout, a DNS failure or an HTTP 500 message all give the
		  // same "Server cannot be connected" alert, 1000 ms later.
		  if (resp.equals("java.net.SocketTimeoutException")
		  || resp.trim().contains(
		  "No address associated with hostname")
		  || resp.trim()
		  .equals("")
		  || resp.trim()
		  .equals("java.io.IOException: HTTP request failed, HTTP status: 500")
		  || resp.trim()
		  .equals("")
		  || resp.trim().equals(
		  "java.net.SocketTimeoutException")
		  || resp.trim()
		  .contains(
		  "No address associated with hostname")) {
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {

				try {
					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("Server cannot be connected\nPlease Try Later");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progressBar.setVisibility(View.INVISIBLE);
							getActivity().getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					});
					alertDialog.show();

				} catch (Exception e) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							getActivity().getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 10);
				}
			  }
		  }, 1000);

		  } else if (resp.trim().startsWith("99~")) {
				// The -1 limit keeps empty fields, so the third field exists whenever the reply
				// has two "~" separators; for example "99~x~{...}" gives the JSON as parts[2].
				String parts[] = serviceResponse.split("\\~",-1);
				// For a file request, the main thread hides the progress bar and then sends
				// message 1 to pdfHandler, which reads rawResponse.
				if(bpdfAction || bxlAction) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							getActivity().getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							pdfHandler.sendEmptyMessage(1);
						}
					});


				}
				else{
					// For a list request the JSON is parsed here on the worker thread, and handler
					// then updates the views.
					parseReportRows(parts[2]);
				}
		  }
		  else if (resp.startsWith("01~")) {
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  final AlertDialog alertDialog = new AlertDialog.Builder(
						  getActivity()).create();
				  alertDialog.setCancelable(false);
				  alertDialog.setTitle("Alert");
				  alertDialog
						  .setMessage(serviceResponse
								  .trim().substring(3));
				  alertDialog.setIcon(R.drawable.spam);
				  alertDialog.setButton("OK",
						  new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog,
												  int which) {
								  progressBar.setVisibility(View.INVISIBLE);
								  getActivity()
										  .getWindow()
										  .clearFlags(
												  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							  }
						  });
				  alertDialog.show();
			  }
			  }, 50);
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								getActivity()).create();
						alertDialog.setCancelable(false);
						alertDialog.setTitle("Alert");
						alertDialog.setMessage(serviceResponse.trim());
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										progressBar.setVisibility(View.INVISIBLE);
										getActivity()
												.getWindow()
												.clearFlags(
														WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
									}
								});
						alertDialog.show();
					}
				}, 50);
			}

		  } catch (Exception e) {
				e.getMessage();
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						getActivity().getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

					}
				}, 10);

			}
		}
	    }).start();
		}
	/**
	 * Turns the "GT" array of the reply JSON into GDNOS rows and sums their profit or loss. It
	 * runs on the worker thread and hands control to handler only when at least one row was read.
	 */
	private void parseReportRows( String reportJson)
	{
		try
			{
			ltotProfit = 0.00;
			dtotProfit = 0.00;
			JSONObject gcReport = new JSONObject(reportJson);
			JSONArray gcArrayList = gcReport.getJSONArray("GT");
			// A new list is assigned, not cleared, so the adapter keeps its old rows until handler
			// builds a new one.
			gdnosList = new ArrayList<GDNOS>();
			
			if (gcArrayList.length() != 0) {
				for (int i = 0; i < gcArrayList.length(); i++) {
					GDNOS gcnos = new GDNOS();
					JSONObject gcobj = gcArrayList.getJSONObject(i);
					
					gcnos.setscrpCode(gcobj.getString(strScrCode));

					// On Android, org.json's getString returns the text "null" for a JSON null, so
					// that text is treated as missing, the same as an absent key.
					if (gcobj.has(strScrpName) && !gcobj.getString(strScrpName).trim().equals("null")) {
						gcnos.setCShortScript(gcobj.getString(strScrpName).trim());
					}
					else{
						gcnos.setCShortScript("");
					}

					// Only option types "CO" and "PO" keep a strike price, formatted to two
					// decimals; "25000" becomes "25000.00". Any other type, or a missing type,
					// gets "0.00" and an empty option type.
					if (!gcobj.has(strOptType)) {
						gcnos.setPrice("0.00");
						gcnos.setOt("");
					}
					else if (gcobj.getString(strOptType).trim().equals("CO")) {
						Double val = Double.parseDouble(gcobj.getString(strStrkPrice));
						gcnos.setPrice(decFormat.format(val));
						gcnos.setOt(gcobj.getString(strOptType));
					} else if (gcobj.getString(strOptType).trim().equals("PO")) {
						Double val = Double.parseDouble(gcobj.getString(strStrkPrice));
						gcnos.setPrice(decFormat.format(val));
						gcnos.setOt(gcobj.getString(strOptType));
					}
					else {
								gcnos.setPrice("0.00");
								gcnos.setOt("");
					}

					if (gcobj.has(strNetQty)  && !gcobj.getString(strNetQty).trim().equals("null")) {
						gcnos.setNetQty(gcobj.getString(strNetQty));
					}
					else{
						gcnos.setNetQty("0.00");
					}

					// A zero average is stored as "0.00" without formatting; the result matches
					// what decFormat gives for zero.
					if (gcobj.has(strNetAvg) && !gcobj.getString(strNetAvg).trim().equals("null")) {
						if (Double.parseDouble(gcobj.getString(strNetAvg)) != 0.00) {

							Double val = Double.parseDouble(gcobj.getString(strNetAvg));
							gcnos.setAvg(decFormat.format(val));
						} else {
							gcnos.setAvg("0.00");
						}
					}
					else{
						gcnos.setAvg("0.00");
					}

					// Negative and positive values are both added to dtotProfit, and zero or
					// missing values add nothing. For rows of -150.5, 0 and 300, dtotProfit ends
					// at 149.5 and ltotProfit holds 300.
					if (gcobj.has(strProLoss) && !gcobj.getString(strProLoss).trim().equals("null")) {
						if (Double.parseDouble(gcobj.getString(strProLoss)) < 0.00) {
							Double val = Double.parseDouble(gcobj.getString(strProLoss));
							ltotProfit = Double.parseDouble(gcobj.getString(strProLoss));
							dtotProfit = ltotProfit + dtotProfit;
							gcnos.setProLoss(decFormat.format(val));
						} else if (Double.parseDouble(gcobj.getString(strProLoss)) > 0.00) {
							Double val = Double.parseDouble(gcobj.getString(strProLoss));
							ltotProfit = Double.parseDouble(gcobj.getString(strProLoss));
							dtotProfit = ltotProfit + dtotProfit;
							gcnos.setProLoss(decFormat.format(val));
						} else {
							dtotProfit = dtotProfit + 0.00;
							gcnos.setProLoss("0.00");
						}
					} else {
						dtotProfit = dtotProfit + 0.00;
						gcnos.setProLoss("0.00");
					}

					// Purchase quantity is stored exactly as received, while sale quantity below
					// is formatted to two decimals.
					if (gcobj.has(strPurQty) && !gcobj.getString(strPurQty).trim().equals("null")) {
						gcnos.setPurQty(gcobj.getString(strPurQty));
					}
					else{
						gcnos.setPurQty("0.00");
					}
					if (gcobj.has(strHiPrice) && !gcobj.getString(strHiPrice).trim().equals("null")) {
						gcnos.setHiPrice(gcobj.getString(strHiPrice));
					}
					else{
						gcnos.setHiPrice("0.00");
					}

					if (gcobj.has(strLwPrice) && !gcobj.getString(strLwPrice).trim().equals("null")) {
						gcnos.setLwPrice(gcobj.getString(strLwPrice));
					}
					else{
						gcnos.setLwPrice("0.00");
					}

					if (gcobj.has(strPurAvg) && !gcobj.getString(strPurAvg).trim().equals("null")) {
						if (Double.parseDouble(gcobj.getString(strPurAvg)) != 0.00) {

							gcnos.setPurAvg(decFormat.format(Double.parseDouble(gcobj.getString(strPurAvg))));
						} else {
							gcnos.setPurAvg("0.00");
						}
					}
					else{
						gcnos.setPurAvg("0.00");
					}

					if (gcobj.has(strPurValue) && !gcobj.getString(strPurValue).trim().equals("null")) {
						Double val = Double.parseDouble(gcobj.getString(strPurValue));
						gcnos.setPurVal(decFormat.format(val));
					}
					else{
						gcnos.setPurVal("0.00");
					}

					if (gcobj.has(strsaleQty) && !gcobj.getString(strsaleQty).trim().equals("null")) {
						gcnos.setSaleQty(decFormat.format(Double.parseDouble(gcobj.getString(strsaleQty))));
					}
					else{
						gcnos.setSaleQty("0.00");
					}

					if (gcobj.has(strSaleAvg) && !gcobj.getString(strSaleAvg).trim().equals("null")) {
						if (Double.parseDouble(gcobj.getString(strSaleAvg)) != 0.00) {

							gcnos.setSaleAvg(decFormat.format(Double.parseDouble(gcobj.getString(strSaleAvg))));
						} else {
							gcnos.setSaleAvg("0.00");
						}
					}
					else{
						gcnos.setSaleAvg("0.00");
					}

					if (gcobj.has(strSaleVal) && !gcobj.getString(strSaleVal).trim().equals("null")) {
						Double val = Double.parseDouble(gcobj.getString(strSaleVal));
						gcnos.setSaleVal(decFormat.format(val));
					}
					else{
						gcnos.setSaleVal("0.00");
					}

					if (gcobj.has(strNetVal) && !gcobj.getString(strNetVal).trim().equals("null")) {
						if (Double.parseDouble(gcobj.getString(strNetVal)) != 0.00) {

							Double val = Double.parseDouble(gcobj.getString(strNetVal));
							gcnos.setNetVal(decFormat.format(val));
						} else {
							gcnos.setNetVal("0.00");
						}
					}
					else{
						gcnos.setNetVal("0.00");
					}

					if (gcobj.has(strMktVal) && !gcobj.getString(strMktVal).trim().equals("null")) {
						gcnos.setMktVal(gcobj.getString(strMktVal));
					}
					else{
						gcnos.setMktVal("0.00");
					}

					if (gcobj.has(str52WL) && !gcobj.getString(str52WL).trim().equals("null")) {
						gcnos.set52WL(gcobj.getString(str52WL));
					}
					else{
						gcnos.set52WL("0.00");
					}

					if (gcobj.has(str52WH) && !gcobj.getString(str52WH).trim().equals("null")) {
						gcnos.set52WH(gcobj.getString(str52WH));
					}
					else{
						gcnos.set52WH("0.00");
					}

					if (gcobj.has(strMktRate) && !gcobj.getString(strMktRate).trim().equals("null")) {
						gcnos.set_mktRate(gcobj.getString(strMktRate));
					}
					else{
						gcnos.set_mktRate("0.00");
					}

					if (gcobj.has(strTodayPl)  && !gcobj.getString(strTodayPl).trim().equals("null")) {
						gcnos.set_todayPrLoss((gcobj.getString(strTodayPl)));
					}
					else{
						gcnos.set_todayPrLoss("0.00");
					}

					// Dates are passed through Encryption().Date before they are stored; a missing
					// date is stored as "".
					if (gcobj.has(strUpDate) && !gcobj.getString(strUpDate).trim().equals("null")) {
						gcnos.set_lastUpdateDate(new Encryption().Date(gcobj.getString(strUpDate)));
					}
					else{
						gcnos.set_lastUpdateDate("");
					}

					// Trade count and traded volume are stored as "" when missing, unlike most
					// numeric fields, which default to "0.00".
					if (gcobj.has(strNoOfTrades) && !gcobj.getString(strNoOfTrades).trim().equals("null")) {
						gcnos.set_noTrades(gcobj.getString(strNoOfTrades));
					}
					else{
						gcnos.set_noTrades("");
					}

					if (gcobj.has(strVoltrdToday) && !gcobj.getString(strVoltrdToday).trim().equals("null")) {
						gcnos.set_tradeToday(gcobj.getString(strVoltrdToday));
					}
					else{
						gcnos.set_tradeToday("");
					}

					if (gcobj.has(strTranDate) && !gcobj.getString(strTranDate).trim().equals("null")) {
						gcnos.set_tranDate(new Encryption().Date(gcobj.getString(strTranDate)));
					}
					else{
						gcnos.set_tranDate("");
					}

					if (gcobj.has(strExpDate) && !gcobj.getString(strExpDate).trim().equals("null")) {
						gcnos.set_expiryDate(new Encryption().Date(gcobj.getString(strExpDate)));
					}
					else{
						gcnos.set_expiryDate("");
					}

					gdnosList.add(gcnos);
				}
				// Sent once after the loop, so handler reads the first row only after every row
				// has been added.
				handler.sendEmptyMessage(1);
			} else {
				// An empty array shows "No Record Found" after 1000 ms, and the OK button hides
				// the report and total areas.
				Handler handler2 = new Handler(Looper.getMainLooper());
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("No Record Found");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								progressBar.setVisibility(ProgressBar.INVISIBLE);
								getActivity().getWindow().clearFlags(
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								reportLayout.setVisibility(View.GONE);
								totalLayout.setVisibility(View.GONE);
							} });
						alertDialog.show();
					}
				}, 1000);
			}
			}
			catch (Exception e) {
				// Any JSON or number error drops the whole load; after 100 ms the report and total
				// areas are hidden, and no alert is shown.
				Handler handler2 = new Handler(Looper.getMainLooper());
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(ProgressBar.INVISIBLE);
						getActivity().getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						reportLayout.setVisibility(View.GONE);
						totalLayout.setVisibility(View.GONE);
					}
				}, 100);
			}
	}


	
	//*******************************************************************************************
	//Pdf Download Region Start Here								  								 
	//*******************************************************************************************
	public Handler pdfHandler = null;
	/**
	 * Last reply text, set by fileHandler and read by pdfHandler.
	 */
	String rawResponse = "";
	/**
	 * pdfHandler downloads the file only while this is true.
	 */
	boolean downloadEnabled = true;
	/**
	 * Folder and file of the last download, set inside the Volley response listener.
	 */
	File downloadDir = null;
	File downloadFile = null;

}
