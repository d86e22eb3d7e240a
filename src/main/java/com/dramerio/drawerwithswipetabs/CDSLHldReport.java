/*
 * Shows a client's depository holdings as an expandable list grouped by holding type, and lets the
 * user refresh, search and export the report as a PDF or Excel file to share. loadHoldings parses
 * report JSON on a worker thread into group rows and per-group child lists, then sends a message
 * to the main-thread handler, which builds the adapter. Refreshes go through initiateSerViceCall,
 * which calls the SOAP service, cuts the JSON out of the tilde-separated reply and feeds it back
 * to loadHoldings. Exports go through makePdfService and pdfHandler, which download the generated
 * file with Volley, save it and open a share chooser.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dramerio.CustAdapter.CustAdaCDSLHld;
import com.dramerio.CustAdapter.Holding;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Activity for the holdings report; as an item-click listener it also forwards a clicked position
 * to the adapter's selection.
 */
public class CDSLHldReport extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Group rows in JSON order: one row per run of consecutive records sharing the same
	 * CHOLDINGTYPEDESCRIPTION. Their positions line up with index2 in the second pass of
	 * loadHoldings, which uses them as map keys.
	 */
	List<Holding> holdings;
	/**
	 * The child list being filled by loadHoldings; a fresh list is created whenever a new group
	 * begins, so each map value is its own list.
	 */
	List<Holding> childHoldings; 
	/**
	 * Maps each group row from holdings to its child rows, whose first element is a fixed header
	 * row. The download buttons read its size to decide whether there is anything to export.
	 */
	HashMap<Holding, List<Holding>> holdingsByGroup;
	ExpandableListView expandableList = null;
    CustAdaCDSLHld adapter;
    EditText searchBox;
    ImageView userPicView;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    TextView totalValueText;
    TextView mktValueLabel;
    /**
     * Main-thread handler; message 1 means loadHoldings has finished filling holdings and
     * holdingsByGroup and the adapter can be rebuilt.
     */
    public Handler handler = null;
    /**
     * Scratch values reused for every record while formatting rate and value; they carry no state
     * between loads.
     */
    Double mktRate;
    Double mktValue;
   
	Activity activity;
	/**
	 * Always shows two decimals, e.g. 12.5 becomes "12.50" and 7 becomes "7.00".
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * -1 means no group has been expanded yet; otherwise it is the group the accordion collapses
	 * when a different one opens.
	 */
	private int lastExpandedPosition = -1;
	/**
	 * Position handed to the adapter by Itemview; only its initial value of 0 is set in this
	 * class.
	 */
	int selectedIndex = 0;
	/**
	 * Name of the SharedPreferences file that logout clears.
	 */
	public static final String MyPASSWORD = "MyPass";
	/**
	 * Tag set on the Volley download request.
	 */
	public static final String TAG = "Download PDF";
    /**
     * res holds the JSON payload cut from a refresh reply; reportJson holds the payload used for
     * the first load.
     */
    public  String res,reportJson;
    ImageView downloadPdfButton;
    ImageView downloadXlsButton;
    /**
     * Main-thread handler for export results; message 1 means serverResponse holds a successful
     * reply naming the generated file.
     */
    Handler pdfHandler= null;
    AlertDialog.Builder dialogBuilder;
    File downloadDir = null;
    File pdfFile = null;
    /**
     * Written by the makePdfService worker thread and read by pdfHandler, so it has to be assigned
     * before the message is sent.
     */
    String serverResponse = "";
    String mktRateText,mktValueText;
    /**
     * Gate for the download in pdfHandler; it is only set here, at its declaration.
     */
    boolean shouldDownload = true;
	/**
	 * A new queue is created for each download in pdfHandler.
	 */
	RequestQueue requestQueue;

	
	/**
	 * Wires up views and listeners, builds both handlers, then starts the first parse on a worker
	 * thread. handler is assigned before that thread starts because loadHoldings sends its
	 * completion message through it.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdsl_hld_report);  
		
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		expandableList = (ExpandableListView) findViewById(R.id.lstCDSLHldLst);
		searchBox=(EditText) findViewById(R.id.search);
		progressBar = (ProgressBar) findViewById(R.id.pbCDSLHldR);
	    mktValueLabel = (TextView) findViewById(R.id.lblgrm);
		totalValueText = (TextView) findViewById(R.id.txtgrm);
		downloadPdfButton = (ImageView) findViewById(R.id.downloadPdf);
		downloadXlsButton = (ImageView) findViewById(R.id.downloadXls);	
		
		dialogBuilder = new AlertDialog.Builder(this);
		
		mktValueLabel.setText("Total Mkt Value ");
		
		// The total comes precomputed from Constants; an empty value shows as "0.00".
		if(!Constants.CdslHoldingTotal.isEmpty())
		{
			totalValueText.setText(Constants.CdslHoldingTotal);
		}
		else
		{
			totalValueText.setText("0.00");
		}		
		
		userPicView = (ImageView) findViewById(R.id.userPro);
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                																android.R.color.holo_green_light,
                																android.R.color.holo_orange_light,
                																android.R.color.holo_red_light);
		// Pull-to-refresh re-requests the report with the same parameters that produced the
		// current one; the swipe spinner serves as the busy indicator on this path, and it is
		// stopped by the outcome paths in initiateSerViceCall.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
		{ 
		 public void onRefresh() 
		 { 
				// RefreshPara is "holding date|client code|financial year"; the -1 limit keeps
				// trailing empty fields, so "d|c|" still yields three elements with an empty
				// third.
				String[] datePara = Constants.RefreshPara.split("\\|", -1);
				String strHoldingPara = datePara[0];
				String clientCodePara = datePara[1];
				String strFinyrPara = datePara[2];

			 try
			    {
			     // Named SOAP parameters for the report call; each PropertyInfo has to be created
			     // before its name and value are set.
			     PropertyInfo s[]=new PropertyInfo[8];
				 
				 int i;
				 for(i=0; i<s.length; i++)
				 {
					    s[i] = new PropertyInfo();
				 }
					  
				 s[0].setName("p_LoginName");
				 s[0].setValue(Constants.CdslDatabaseId);
				 s[1].setName("p_Password");
				 s[1].setValue(Constants.CdslDatabasePwd);
				 s[2].setName("p_nfirmnumber");
				 s[2].setValue(Constants.ConCDSLFirmNo);
				 s[3].setName("p_cHoldingdate");
				 s[3].setValue(strHoldingPara);
				 s[4].setName("p_bShowValue");
				 s[4].setValue(true);
				 s[5].setName("p_cClientCode");
				 s[5].setValue(clientCodePara);
				 s[6].setName("p_cFinancialyear");
				 s[6].setValue(strFinyrPara);
				 s[7].setName("lcMenuName");
				 s[7].setValue("CDSL Holding Report");
				 
				 
					// Returns at once; the reply is handled on a worker thread, which later
					// re-enables the controls this block disables.
					initiateSerViceCall("GetClientHoldingReport", s);
		
					   searchBox.clearFocus(); // Remove focus on search box...
					   searchBox.setText("");
					   
				       // Disabled so the user can't search, expand or open the profile menu while
				       // the list is about to be replaced; each outcome path in
				       // initiateSerViceCall turns them back on.
				       expandableList.setEnabled(false);
				       searchBox.setEnabled(false);
				       userPicView.setEnabled(false);
				       
					   InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					   // Hides the soft keyboard using the window token of whichever view
					   // currently has focus.
					   inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			    }
			     catch (Exception e)
			    {
				           // Logs the failure and re-enables the controls after 100 ms on the main
				           // looper, so an exception here does not leave the screen locked.
				           MyApplication.getInstance().trackException(e);
						    Handler handler = new Handler(Looper.getMainLooper());
			                    handler.postDelayed(new Runnable()
			                    {
			                    @Override
			                    public void run() 
			                    {
			                    	expandableList.setEnabled(true);
			                        searchBox.setEnabled(true);
			                        userPicView.setEnabled(true);
			                        progressBar.setVisibility(View.INVISIBLE);
			                    }
			        
			                        }, 100); 
			    }
			    }
		});
		
		downloadPdfButton.setOnClickListener(new OnClickListener() 
		{
	        @Override
	        public void onClick(View v)
	        {
	        	// The export dialog is offered only when at least one group has been loaded into
	        	// the map.
	        	if (holdingsByGroup.size() > 0)
	        	{
	              // dialogBuilder is shared with the Excel button, so the message and both buttons
	              // are set again on every click to replace whatever the other button configured.
	              dialogBuilder.setMessage("Do you want to Download and Share Pdf ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
	              {
	                  public void onClick(DialogInterface dialog, int id)
	                  {
		        		   try
	                       {
	                       progressBar.setVisibility(View.VISIBLE);
	                       Constants.pdfOptionName = "Financial Statement Report";
	                       
	                       String[] datePara = Constants.RefreshPara.split("\\|", -1);
	       				   String strHoldingPara = datePara[0];
	       				   String clientCodePara = datePara[1];
	       				   String strFinyrPara = datePara[2];
	       				 

	       				   // Same parameters as a refresh plus lbGeneratePdf; the menu name's
	       				   // "~PDF" suffix is what sets this request apart from the Excel export.
	       				   PropertyInfo s[]=new PropertyInfo[9];
	       				 
	       				 int i;
	       				 for(i=0; i<s.length; i++)
	       				 {
	       					    s[i] = new PropertyInfo();
	       				 }
	       					  
	       				 s[0].setName("p_LoginName");
	       				 s[0].setValue(Constants.CdslDatabaseId);
	       				 s[1].setName("p_Password");
	       				 s[1].setValue(Constants.CdslDatabasePwd);
	       				 s[2].setName("p_nfirmnumber");
	       				 s[2].setValue(Constants.ConCDSLFirmNo);
	       				 s[3].setName("p_cHoldingdate");
	       				 s[3].setValue(strHoldingPara);
	       				 s[4].setName("p_bShowValue");
	       				 s[4].setValue(true);
	       				 s[5].setName("p_cClientCode");
	       				 s[5].setValue(clientCodePara);
	       				 s[6].setName("p_cFinancialyear");
	       				 s[6].setValue(strFinyrPara);
	       				 s[7].setName("lbGeneratePdf");
	       				 s[7].setValue(true);     		
	       				 s[8].setName("lcMenuName");
		    			 s[8].setValue("CDSL Holding Report~PDF");
	       				 
	       				    // Runs on a worker thread; a reply starting with "99~" is passed to
	       				    // pdfHandler, which downloads and shares the file.
	       				    makePdfService("GetClientHoldingReport", s);
	       				
	                      }
		       			 catch (Exception e) 
		       			 {
		   					// Any failure here is swallowed; the progress bar made visible above
		   					// is not hidden on this path.
		   					String log = e.getMessage();		
		   				}
						}
	              });
	              dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
	              {
	                  public void onClick(DialogInterface dialog, int id) 
	                  {
	                      dialog.cancel();
	                  }
	              });
	        	
	        		AlertDialog alert = dialogBuilder.create();
	        		alert.setTitle("Share Report");
	        		alert.show();
	        	}
	              
	        }
		});
		
		downloadXlsButton.setOnClickListener(new OnClickListener() 
		{
	        @Override
	        public void onClick(View v)
	        {
	        	if (holdingsByGroup.size() > 0)
	        	{
	              // Same flow as the PDF button except for the dialog text and the "~xls" menu
	              // suffix; the extension of the returned file name later decides the share MIME
	              // type.
	              dialogBuilder.setMessage("Do you want to Download and Share Excel ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
	              {
	                  public void onClick(DialogInterface dialog, int id)
	                  {
		        		   try
	                       {
	                       progressBar.setVisibility(View.VISIBLE);
	                       Constants.pdfOptionName = "Financial Statement Report";
	                       
	                       String[] datePara = Constants.RefreshPara.split("\\|", -1);
	       				   String strHoldingPara = datePara[0];
	       				   String clientCodePara = datePara[1];
	       				   String strFinyrPara = datePara[2];
	       				 

	       				   PropertyInfo s[]=new PropertyInfo[9];
	       				 
	       				 int i;
	       				 for(i=0; i<s.length; i++)
	       				 {
	       					    s[i] = new PropertyInfo();
	       				 }
	       					  
	       				 s[0].setName("p_LoginName");
	       				 s[0].setValue(Constants.CdslDatabaseId);
	       				 s[1].setName("p_Password");
	       				 s[1].setValue(Constants.CdslDatabasePwd);
	       				 s[2].setName("p_nfirmnumber");
	       				 s[2].setValue(Constants.ConCDSLFirmNo);
	       				 s[3].setName("p_cHoldingdate");
	       				 s[3].setValue(strHoldingPara);
	       				 s[4].setName("p_bShowValue");
	       				 s[4].setValue(true);
	       				 s[5].setName("p_cClientCode");
	       				 s[5].setValue(clientCodePara);
	       				 s[6].setName("p_cFinancialyear");
	       				 s[6].setValue(strFinyrPara);
	       				 s[7].setName("lbGeneratePdf");
	       				 s[7].setValue(true);   
	       			     s[8].setName("lcMenuName");
	       			     s[8].setValue("CDSL Holding Report~xls");
	       				 
	       				    // Shares pdfHandler with the PDF export, since both replies have the
	       				    // same "99~name" form.
	       				    makePdfService("GetClientHoldingReport", s);
	       				
	                      }
		       			 catch (Exception e) 
		       			 {
		   					String log = e.getMessage();		
		   				}
						}
	              });
	              dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
	              {
	                  public void onClick(DialogInterface dialog, int id) 
	                  {
	                      dialog.cancel();
	                  }
	              });
	        	
	        		AlertDialog alert = dialogBuilder.create();
	        		alert.setTitle("Share Report");
	        		alert.show();
	        	}
	              
	        }
		});
		
		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may touch views directly.
		pdfHandler = new Handler()
		{	
			public void handleMessage(Message msg)	
			{
				switch (msg.what)				
				{
					case 1:
						// makePdfService sends message 1 only for replies starting with "99~", so
						// this check normally passes; otherwise a "Report Generation Failed"
						// dialog is shown.
						if (serverResponse.contains("99"))
					    {			 
						 try 
						 {
							 // The second tilde field is the generated file name, e.g.
							 // "99~report.pdf" gives "report.pdf", which is appended to
							 // Constants.pdf1stUrl to form the download address.
							 Constants.pdfName = serverResponse.split("\\~")[1];				 
							 Constants.pdfUrl = Constants.pdf1stUrl +
									 Constants.pdfName;
							 final String pdfUrl = Constants.pdfUrl;			 
							 if(shouldDownload)
					 		 {				
							   // GET request that hands the whole response body to the listener as
							   // a byte array; the listener runs on the main thread, where it
							   // writes the file and starts the share.
							   InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfUrl,
					                new Response.Listener<byte[]>()
					                {
					                @Override
					    			public void onResponse(byte[] response) 
					    			{
					                 if (response!=null) 	            	
					                 {     	
					                	
					                     try 
					                     {
					               	        // Uses external storage when CheckForSDCard reports a
					               	        // card, otherwise a folder under the system root
					               	        // directory; both use Utills.downloadDirectory as the
					               	        // folder name.
					               	        if (new CheckForSDCard().isSDCardPresent())
					               	        {  
					               	                downloadDir = new File(Environment.getExternalStorageDirectory()
					                				+ "/" +Utills.downloadDirectory);		        	
					               	        }
					               	        else 
					               	        {	        	
					               	        	downloadDir = new File(Environment.getRootDirectory()+ "/" +Utills.downloadDirectory); 
					               	        }
					               	         // mkdir creates only the last path element, so the
					               	         // parent directory must already exist.
					               	         if(!downloadDir.exists())
				                				 {
					               	        	downloadDir.mkdir();	
				                				 }			                 
						                         
						                         pdfFile = new File(downloadDir, Constants.pdfName);    	
						                         // Rejects a server-supplied name that resolves
						                         // outside downloadDir, e.g. "../x.pdf"; the
						                         // IOException falls into the catch below, which logs
						                         // it and hides the progress bar.
						                         if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator))
						                         {
						                        	 throw new IOException("Invalid file name");
						                         }
						                          // An existing file of the same name is reused; the
						                          // FileOutputStream opened next truncates it before
						                          // writing.
						                          if(!pdfFile.exists())
						                          {
						                        	  pdfFile.createNewFile();
						                          }
						                           // Copies the downloaded bytes into the external file
						                           // in 1 KB chunks through a stream over the in-memory
						                           // array.
						                           FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
					                               InputStream is = new ByteArrayInputStream(response);
					                               byte[] buffer = new byte[1024];
					                               int read;
					                               while ((read = is.read(buffer)) != -1) 
					                               {
					                                   fileOutputStream.write(buffer, 0, read);
					                               }
						                           // A second copy of the same bytes is written to
						                           // app-private storage under the same file name.
						                           FileOutputStream outputStream= openFileOutput(Constants.pdfName, MODE_PRIVATE);
						                          			                           
						                           outputStream.write(response);
						                         Uri uri = Uri.fromFile(pdfFile);	
												 Intent share = new Intent(Intent.ACTION_SEND);
												 // Picks the MIME type from the file name, e.g.
												 // "r.xls" gives "application/vnd.ms-excel" and any
												 // other name gives "application/pdf".
												 share.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");

												 share.putExtra(Intent.EXTRA_STREAM, uri);

												 share.putExtra(Intent.EXTRA_SUBJECT,
												            "Sharing File from Mobile App...");
												 share.putExtra(Intent.EXTRA_TEXT,
												                "Sharing "+Constants.pdfName);
												 // The progress bar is hidden before the chooser
												 // opens, so it is not left spinning behind the share
												 // sheet.
												 progressBar.setVisibility(View.INVISIBLE);
												 startActivity(Intent.createChooser(share, "Sharing Reports Generated"));
												 outputStream.close();		
					                     }
					                     catch (Exception e) 
					                     {
					                         Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
					                         progressBar.setVisibility(View.INVISIBLE);
					                         e.printStackTrace();
					                     }
					                  }
					              }
					  }, new Response.ErrorListener()
					  {
					      @Override
					      public void onErrorResponse(VolleyError error)
					      {
					        // Network or HTTP failures of the download end up here: the progress
					        // bar is hidden and a retry hint is shown.
					        error.printStackTrace();
					        progressBar.setVisibility(View.INVISIBLE);
					   	 	Toast.makeText(CDSLHldReport.this, "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();

					      }
					  }, null);
					  
								    try
								    {
								        // Built with HurlStack over the application context, so
								        // the queue does not hold a reference to this Activity.
								        requestQueue = Volley.newRequestQueue(getApplicationContext(),new HurlStack());
								        request.setTag(TAG);
								        requestQueue.add(request);
			
								    }
								    catch (Exception e) 
								    {
								    	
										e.getMessage();
									}	
					 // Timeout is 500000 ms, and retry() rethrows the error, so a failed attempt
					 // goes straight to the error listener instead of being repeated.
					 request.setRetryPolicy(new RetryPolicy() 
					  {
					      @Override
					      public int getCurrentTimeout() 
					      {
					          return 500000;
					      }

					      @Override
					      public int getCurrentRetryCount() 
					      {
					          return 500000;
					      }

					      @Override
					      public void retry(VolleyError error) throws VolleyError 
					      {
					          // Do not retry.
					          throw error;
					      }
					  });
					 	
					 }
						 }
					 catch (Exception e) 
			  				 {
						String log = e.getMessage();
						progressBar.setVisibility(View.INVISIBLE);
			 		 }
					    }
						else
						{
							// The progress bar stays visible until the user presses OK on this
							// dialog.
							AlertDialog alertDialog = new AlertDialog.Builder(CDSLHldReport.this).create();
						    alertDialog.setTitle("Alert");
						    alertDialog.setCancelable(false);
						    alertDialog.setMessage("Report Generation Failed");
						    alertDialog.setIcon(R.drawable.spam);
						    alertDialog.setButton("OK", new DialogInterface.OnClickListener()
						    {
						        public void onClick(DialogInterface dialog, int which) 
						        { 
						        	progressBar.setVisibility(View.INVISIBLE);
						        }
						    });
						
						    alertDialog.show();
						}
						break;
					
				}
			}
		};
		// MULTIPLY blends the spinner's drawable with this colour, tinting every indeterminate
		// frame.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225),PorterDuff.Mode.MULTIPLY);
		
		// Filters the list on every edit; only afterTextChanged does any work.
		searchBox.addTextChangedListener(new TextWatcher() 
	{		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		if(s.toString().equals(""))
		{
		}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}
		@Override
		public void afterTextChanged(Editable s) 
		{
			try
			{
				// Lowercased with the default locale before it reaches the adapter. Until the
				// first load finishes, adapter is still null, and the catch absorbs the resulting
				// exception.
				String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
				adapter.filter(text);	
			 }
		   	  catch (Exception e) {
		   		String log = e.getMessage();
			}
		}
	});
		
		// The first load parses the report already held in Constants rather than calling the
		// service.
		reportJson= Constants.ConCDSLHldReport;
		
		
		// Listview Group click listener
		expandableList.setOnGroupClickListener(new OnGroupClickListener()
		{
 
            // Returning false lets the list handle the click itself, expanding or collapsing the
            // group.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {       
                // Return false to allow normal click action
                return false;
            }
        });
 
        // ExpandableListView Group expanded listener
        expandableList.setOnGroupExpandListener(new OnGroupExpandListener()
        {
            // Keeps the list as an accordion: opening one group collapses the previous one and
            // hides the keyboard so the opened rows are visible.
            @Override
            public void onGroupExpand(int groupPosition) 
            {
			    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(expandableList.getWindowToken(), 0);
                searchBox.clearFocus();
            	// E.g. group 0 open and group 2 expanded: group 0 collapses and
            	// lastExpandedPosition becomes 2; expanding the same group again collapses
            	// nothing.
            	if(lastExpandedPosition != -1
                && groupPosition != lastExpandedPosition)
            	{
            		expandableList.collapseGroup(lastExpandedPosition);
            	}
            	lastExpandedPosition = groupPosition;
            }
        });
 
        expandableList.setOnGroupCollapseListener(new OnGroupCollapseListener()
        {
			
            @Override
            public void onGroupCollapse(int groupPosition) 
            {
            }
        });
 
		
        // ExpandableListView on child click listener
        expandableList.setOnChildClickListener(new OnChildClickListener()
        {
 
            // Returning false leaves child clicks to the list's default handling.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
            {
                return false;
            }
        });
        
        handler = new Handler()
		{	
			public void handleMessage(Message msg)	
			{
				switch (msg.what)				
				{
					case 1:
						// A fresh adapter is built for every load from the newly parsed lists.
						// expandGroup(0) opens the first group and fires the expand listener,
						// which records it as lastExpandedPosition.
						adapter = new CustAdaCDSLHld(CDSLHldReport.this, holdings, holdingsByGroup);
						expandableList.setAdapter(adapter);
						expandableList.expandGroup(0);
					    progressBar.setVisibility(View.INVISIBLE);						
						break;					
				}
				}
		};
		
		
		// Shown before the worker starts; handler message 1 or one of the failure paths in
		// loadHoldings hides it again.
		progressBar.setVisibility(View.VISIBLE);
		// Parsing runs off the main thread; loadHoldings reports back through handler or through
		// posts to the main looper.
		Thread thread  = new Thread(new Runnable()
		{			
			@Override
			public void run() 
			{
				loadHoldings(reportJson);
			  }
		});		
		thread.start();	
		// Opens the user-profile popup anchored on the avatar.
		userPicView.setOnClickListener(new View.OnClickListener()
		{
		@Override											
		public void onClick(View v)
		{
		 PopupMenu pop = new PopupMenu(CDSLHldReport.this, v);	        	        
		 pop.getMenuInflater().inflate(R.menu.user_profile, pop.getMenu());
		 // The popup already holds the user_profile items; onPrepareOptionsMenu clears and
		 // re-inflates them so the greeting title can be set without duplicate entries.
		 onPrepareOptionsMenu(pop.getMenu());
		 pop.show();
		 }											
 
		});											
	}
	
	
	/**
	 * Clears the menu and inflates user_profile with a "Welcome <name>" title. Because this
	 * override also runs for the Activity's own options menu, it replaces the menu_main items
	 * added in onCreateOptionsMenu before they are displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		   menu.clear();
		   getMenuInflater().inflate(R.menu.user_profile, menu);
		   MenuItem item = menu.findItem(R.id.userInfo);
		   item.setTitle("Welcome "+Constants.UserName);
		   
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Prepares a menu_main popup; the logout item is visible only when Constants.IsSingleLogin
	 * equals "YES" exactly, with case counted.
	 */
	public boolean onPrepareOptionsMenu2(Menu menu)
	{
		   menu.clear();
		   getMenuInflater().inflate(R.menu.menu_main, menu);
		   MenuItem item = menu.findItem(R.id.logout);
		   	if(Constants.IsSingleLogin.equals("YES"))
		   	{
		   		item.setVisible(true);
		   	}
		   	else
		   	{
		   		item.setVisible(false);
		   	}
		   
		   
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	
	
	/**
	 * Parses report JSON in two passes over the "GT" array: the first builds one group row per run
	 * of equal descriptions, the second builds each group's child list with a header row first. It
	 * runs on worker threads and finishes by sending handler message 1, or posts a dialog or
	 * spinner reset to the main looper.
	 */
	protected void loadHoldings(String holdingJson) 
	{
			   
		 try
		 {
				   String result = holdingJson;
				   // Replaces every "null" in the raw text before parsing, so null fields come out
				   // as numbers and Double.parseDouble below does not receive "null".
				   result=result.replace("null", "0.00");
				   JSONObject jsonRootObject = new JSONObject(result);
		
		
		           // A missing "GT" key throws, and the outer catch only hides the progress bar.
		           JSONArray jsonArray = jsonRootObject.getJSONArray("GT");
		           holdings = new ArrayList<Holding>();
		           this.childHoldings = new ArrayList<Holding>();
		           holdingsByGroup = new HashMap<Holding, List<Holding>>();
		           // "begins" marks that no record has been seen yet; one tracker serves each
		           // pass.
		           String holdingdes = "begins";// Initialise Holding Description
		           String holdingdes2 = "begins";// Initialise Holding Description
		           // Position in holdings of the group that the second pass is currently filling.
		           Integer index2 = 0;
		
		            // With no records the lists stay empty, no adapter is built, and a "Records
		            // Not Found" dialog is posted instead.
		            if(jsonArray.length() != 0) // Check is there any Record?
		            { 
		
		          //===========================For Parent Element =============================================       
		          for (int i = 0; i < jsonArray.length(); i++) {
		               // First pass: e.g. descriptions A, A, B, B yield two group rows, built from
		               // the first A record and the first B record.
		               Holding holding = new Holding();
		               JSONObject jsonobject = jsonArray.getJSONObject(i);
		                                                                                              
		               //===========================any Duplicate Holding Description is there or not ?=====================
		               if(jsonobject.getString("CHOLDINGTYPEDESCRIPTION").equals(holdingdes) && holdingdes != "begins")
		               {
		                     // Same description as the previous record: only the tracker is
		                     // updated and no group row is added.
		                     holdingdes = jsonobject.getString("CHOLDINGTYPEDESCRIPTION");
		               } //===========================fistTime Holding Description===================================
		               else if(holdingdes == "begins")
		               {
		                     // The first record always starts the first group.
		                     holdingdes = jsonobject.getString("CHOLDINGTYPEDESCRIPTION");
		
		                      holding.setisinCode((jsonobject.getString("CISINCODE")));                                                         
		                      holding.setHolding((jsonobject.getString("CHOLDINGTYPEDESCRIPTION")));  
		                      holding.setQty((jsonobject.getString("NHOLDINGQTY")));  
		                     
		                     // =======================Format Market Rate===================
		                      if(Double.parseDouble(jsonobject.getString("NRATE")) != 0.00)
		                      {
		                    	  // Multiplying by 100 and dividing by 100 does no rounding; the
		                    	  // two-decimal form comes from priceFormat, e.g. 12.5 gives
		                    	  // "12.50".
		                    	  mktRate = Double.parseDouble(jsonobject.getString("NRATE")) * 100 / 100;	                          
		                    	  mktRateText = priceFormat.format(mktRate).toString();
		                      
		                    	  holding.setMktRt((mktRateText));
		                      }
		                      else
		                      {
		                    	  holding.setMktRt(("0.00"));
		                      }
		                      
		                     
		                      
		                   // =======================Format Market Value===================
		                      if(Double.parseDouble(jsonobject.getString("NAMT")) != 0.00)
		                      {
		                    	  mktValue = Double.parseDouble(jsonobject.getString("NAMT")) * 100 / 100;	                          
		                    	  mktValueText = priceFormat.format(mktValue).toString();
		                      
		                    	  holding.setMktVal((mktValueText));
		                      }
		                      else
		                      {
		                    	  holding.setMktVal(("0.00"));
		                      }
		                     
		                      holding.setHldDetail((jsonobject.getString("CISINSHORTNAME")));  
		                     
		                     holdings.add(holding);
		
		               } 
		
		                else
		                {
		                     // A description that differs from the previous one starts a new group
		                     // row built the same way as the first.
		                     holdingdes = jsonobject.getString("CHOLDINGTYPEDESCRIPTION");
		
		                     holding.setisinCode((jsonobject.getString("CISINCODE")));                                                         
		                     holding.setHolding((jsonobject.getString("CHOLDINGTYPEDESCRIPTION")));  
		                     holding.setQty((jsonobject.getString("NHOLDINGQTY")));  
		                     
		                     
		                     // =======================Format Market Rate===================
		                      if(Double.parseDouble(jsonobject.getString("NRATE")) != 0.00)
		                      {
		                    	  mktRate = Double.parseDouble(jsonobject.getString("NRATE")) * 100 / 100;	                          
		                    	  mktRateText = priceFormat.format(mktRate).toString();
		                      
		                    	  holding.setMktRt((mktRateText));
		                      }
		                      else
		                      {
		                    	  holding.setMktRt(("0.00"));
		                      }
		                      
		                     
		                      
		                   // =======================Format Market Value===================
		                      if(Double.parseDouble(jsonobject.getString("NAMT")) != 0.00)
		                      {
		                    	  mktValue = Double.parseDouble(jsonobject.getString("NAMT")) * 100 / 100;	                          
		                    	  mktValueText = priceFormat.format(mktValue).toString();
		                      
		                    	  holding.setMktVal((mktValueText));
		                      }
		                      else
		                      {
		                    	  holding.setMktVal(("0.00"));
		                      }
		                     
		                     holding.setHldDetail((jsonobject.getString("CISINSHORTNAME"))); 
		                     holdings.add(holding);
		                }
		                                                                                               
		         }

		    //===============================child Element======================================================================== 
		    // below loop is used for inserting the header row of every child list inside parent list.
		    // Don't remove it
		    //after inserting the header row you can do your jugglery of data inside listview.
		            for (int i = 0; i < jsonArray.length(); i++) 
		         {
		               // Second pass: records are walked in the same order, so each change of
		               // description here matches a group row from the first pass, and index2
		               // stays aligned with holdings.
		               Holding holding = new Holding();    
		               JSONObject jsonobject = jsonArray.getJSONObject(i);
		
		
		                //===========================new Holding Description starts a new group==========================
		                 if(!jsonobject.getString("CHOLDINGTYPEDESCRIPTION").equals(holdingdes2) && holdingdes2 != "begins")
		                 {
		                   // A new group starts: a fresh list is created and index2 advances to
		                   // that group's row, e.g. the first B record after the As moves index2
		                   // from 0 to 1.
		                   this.childHoldings = new ArrayList<Holding>();  
		                  // Header row of every child list inside parent list is getting added here, it is static values
		                    //which is same in every group/parent list
		                   index2 = index2 + 1;
		                   // Fixed header row placed first in every child list; its texts are the
		                   // column captions.
		                   holding.setHolding("klmn");
		                   holding.setisinCode("ISINCODE");
		                   holding.setMktRt("Mkt Rate");
		                   holding.setMktVal("Mkt Value");
		                   holding.setQty("Quantity");
		                   holding.setHldDetail("000000000000000"); 
		                    
		                   this.childHoldings.add(holding); 
		                   // The list is mapped before the record is added; since the map holds
		                   // the same list object, later additions still show up under this key.
		                   holdingsByGroup.put(holdings.get(index2), this.childHoldings);

		                   Holding holding2 = new Holding();  
		                   holdingdes2 = jsonobject.getString("CHOLDINGTYPEDESCRIPTION");
		                   holding2.setisinCode((jsonobject.getString("CISINCODE")));
		                   holding2.setQty((jsonobject.getString("NHOLDINGQTY")));                                                      
		                   // Child rows keep the raw NRATE and NAMT strings; only group rows are
		                   // formatted through priceFormat.
		                   holding2.setMktRt((jsonobject.getString("NRATE")));
		                   holding2.setMktVal((jsonobject.getString("NAMT")));    
		                   holding2.setHldDetail((jsonobject.getString("CISINSHORTNAME")));    
		                   this.childHoldings.add(holding2);
		                   holdingsByGroup.put(holdings.get(index2), this.childHoldings);
		                 } 
		
		                 else if(holdingdes2 == "begins") 
		               {
		                     // The first record fills the list created before the loops and maps
		                     // it under holdings.get(0).
		                     holdingdes2 = jsonobject.getString("CHOLDINGTYPEDESCRIPTION");
		                     // Header row of every child list inside parent list is getting added here, it is static values
		                     //which is same in every group/parent list
		                     holding.setHolding("klmn");
		                     holding.setisinCode("ISINCODE");
		                     holding.setMktRt("Mkt Rate");
		                     holding.setMktVal("Mkt Value");
		                     holding.setQty("Quantity");
		                     holding.setHldDetail("000000000000");               
		                     this.childHoldings.add(holding);  
		                     holdingsByGroup.put(holdings.get(index2), this.childHoldings);
		
		                     // The first record's own child row follows its header row.
		                     Holding holding2 = new Holding();  
		                     holding2.setisinCode((jsonobject.getString("CISINCODE")));
		                     holding2.setQty((jsonobject.getString("NHOLDINGQTY")));                                                      
		                     holding2.setMktRt((jsonobject.getString("NRATE")));
		                     holding2.setMktVal((jsonobject.getString("NAMT")));    
		                     holding2.setHldDetail((jsonobject.getString("CISINSHORTNAME")));    
		                     this.childHoldings.add(holding2);
		                     holdingsByGroup.put(holdings.get(index2), this.childHoldings);
		             } 
		
		               
		                else
		                {
		                     // Same group as the previous record: the row is appended to the
		                     // current list.
		                     holdingdes2 = jsonobject.getString("CHOLDINGTYPEDESCRIPTION");
		                     holding.setisinCode((jsonobject.getString("CISINCODE")));
		                     holding.setQty((jsonobject.getString("NHOLDINGQTY")));                                                         
		                     holding.setMktRt((jsonobject.getString("NRATE")));
		                     holding.setMktVal((jsonobject.getString("NAMT")));
		                     holding.setHldDetail((jsonobject.getString("CISINSHORTNAME")));
		
		                     this.childHoldings.add(holding);
		                     // Re-putting the same key with the same list leaves the map
		                     // unchanged.
		                     holdingsByGroup.put(holdings.get(index2), this.childHoldings);
		                }    
		                
		                                                           
		         }
		                   // Sent only after both passes finish, so the handler builds the adapter
		                   // from complete lists.
		                   handler.sendEmptyMessage(1);
		             
		    }
		             else
		             {
		            	 // Posted to the main looper because this method runs on a worker thread
		            	 // and dialogs must be shown from the UI thread.
		            	 Handler handler = new Handler(Looper.getMainLooper());
		                  handler.postDelayed(new Runnable()
		                  {
		                  @Override
		                  public void run() 
		                  {
			                    try
	                		    {
			                    	AlertDialog alertDialog = new AlertDialog.Builder(CDSLHldReport.this).create();
			            		    alertDialog.setTitle("Alert Dialog");
			            		    alertDialog.setMessage("Records Not Found");
			            		    alertDialog.setIcon(R.drawable.spam);
			            		    alertDialog.setButton("OK", new DialogInterface.OnClickListener()
			            		    {
			            		        public void onClick(DialogInterface dialog, int which) 
			            		        {
			        		                   
			            		        }
			            		    });
			            	    	
			            		    alertDialog.show();
			            		    progressBar.setVisibility(View.INVISIBLE);
	                		  }
			                  catch (Exception e) 
			    			 {
	                			  // If the dialog cannot be shown, the spinner is still hidden 100
	                			  // ms later.
	                			  MyApplication.getInstance().trackException(e);
							 
							    Handler handler = new Handler(Looper.getMainLooper());
                                 handler.postDelayed(new Runnable()
                                 {
                                 @Override
                                 public void run() 
                                 {		        
                                     progressBar.setVisibility(View.INVISIBLE);
                                 }
		        
                                     }, 100);
			    			}
		                  }
		        
		                      }, 50);
		
		                 
		             }
		
		 }catch (final Exception exception) {
			 
			 // Any parse or JSON error is logged and only hides the progress bar; setAdapter is
			 // not called, so any adapter set by an earlier load stays in place.
			 MyApplication.getInstance().trackException(exception);
			 
			    Handler handler = new Handler(Looper.getMainLooper());
                 handler.postDelayed(new Runnable()
                 {
                 @Override
                 public void run() 
                 {		        
                     progressBar.setVisibility(View.INVISIBLE);
                 }
		        
                     }, 100);
		 }
	}
	
	
	 /**
	  * Inflates menu_main for the Activity's options menu.
	  */
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	{
	       getMenuInflater().inflate(R.menu.menu_main, menu);
	        return true;
	}   
	 
	 /**
	  * Popup with refresh, a link back to the menu screen, and logout; onPrepareOptionsMenu2 sets
	  * whether logout is visible before the popup is shown.
	  */
	 public void showPopup(View v) 
		{
		    PopupMenu popup = new PopupMenu(this, v);
		    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

		    public boolean onMenuItemClick(MenuItem item) 
		    {
		    	// Refresh: same request as pull-to-refresh, except that the progress bar is shown
		    	// as the busy indicator.
		    	if(item.getItemId() == R.id.refrr)
	                {
		    		
						String[] datePara = Constants.RefreshPara.split("\\|", -1);
						String strHoldingPara = datePara[0];
						String clientCodePara = datePara[1];
						String strFinyrPara = datePara[2];

					 try
					    {
					     PropertyInfo s[]=new PropertyInfo[8];
						 
					
						 int i;
						 for(i=0; i<s.length; i++)
						 {
							    s[i] = new PropertyInfo();
						 }
							  
						 s[0].setName("p_LoginName");
						 s[0].setValue(Constants.CdslDatabaseId);
						 s[1].setName("p_Password");
						 s[1].setValue(Constants.CdslDatabasePwd);
						 s[2].setName("p_nfirmnumber");
						 s[2].setValue(Constants.ConCDSLFirmNo);
						 s[3].setName("p_cHoldingdate");
						 s[3].setValue(strHoldingPara);
						 s[4].setName("p_bShowValue");
						 s[4].setValue(true);
						 s[5].setName("p_cClientCode");
						 s[5].setValue(clientCodePara);
						 s[6].setName("p_cFinancialyear");
						 s[6].setValue(strFinyrPara);
						 s[7].setName("lcMenuName");
						 s[7].setValue("CDSL Holding Report");
						
							initiateSerViceCall("GetClientHoldingReport", s);
				
							   searchBox.clearFocus(); // Remove focus on search box...
							   searchBox.setText("");
							   
						       expandableList.setEnabled(false);
						       searchBox.setEnabled(false);
						       userPicView.setEnabled(false);
						       
							   InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							   inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					    
							   // Made visible only after the call has been started and the
							   // controls disabled; an exception before this line skips it and
							   // goes to the catch.
							   progressBar.setVisibility(View.VISIBLE);
				    }
				       	 
		    	      catch (Exception e)
				    {
					           // Besides re-enabling the controls, this also stops the swipe
					           // spinner in case a pull-to-refresh is still showing.
					           MyApplication.getInstance().trackException(e);
							    Handler handler = new Handler(Looper.getMainLooper());
				                    handler.postDelayed(new Runnable()
				                    {
				                    @Override
				                    public void run() 
				                    {
				                    	expandableList.setEnabled(true);
				                        searchBox.setEnabled(true);
				                        userPicView.setEnabled(true);
				                        progressBar.setVisibility(View.INVISIBLE);
				                        swipeRefresh.setRefreshing(false);
				                    }
				        
				                        }, 100); 
				    }
				       }
				else if(item.getItemId() == R.id.menuss)
	            {
					// CLEAR_TOP returns to an existing LDMenus instance in the back stack and
					// finishes the activities above it, this one included.
					Intent intent = new Intent(CDSLHldReport.this, LDMenus.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
				else if (item.getItemId() == R.id.logout)
                {
					
					// Logout asks for confirmation first; the "NO" button does nothing beyond
					// closing the dialog.
					AlertDialog alertDialog = new AlertDialog.Builder(CDSLHldReport.this).create();
				    alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
				    alertDialog.setMessage("Are you sure you want to logout ?");
				    alertDialog.setButton("NO", new DialogInterface.OnClickListener() 
				    {
				        public void onClick(DialogInterface dialog, int which) 
				        {
				        	
				        }
				    });
				    
				    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() 
				    {
				        public void onClick(DialogInterface dialog, int which) 
				        {
				        	// commit() writes the cleared preferences synchronously before the
				        	// next screen starts.
				        	SharedPreferences prefs = getSharedPreferences(MyPASSWORD,Context.MODE_PRIVATE); 
				    		prefs.edit().clear().commit(); 
				    		// The shared state in Constants is reset along with the stored
				    		// preferences.
				    		Constants.UserName = "Welcome Guest";
				    		Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
				    		
				    		Toast.makeText(CDSLHldReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
				    		Intent intent = new Intent(CDSLHldReport.this,New_LD_Login_Screen.class);
	                        
	                        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot
	                        // return to this report after logout.
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                        startActivity(intent);
	                       
				        }
				    });
				    
				    alertDialog.show();
                }
				// Returns false for every item, whether or not it was handled.
				return false;
				}
			});

			popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
			// Inflates menu_main into the popup and applies the logout visibility rule.
			onPrepareOptionsMenu2(popup.getMenu());
			popup.show();
			
	
		}
	 /**
	  * Calls the named SOAP method on a worker thread and passes the reply to fileHandler. Every
	  * outcome path re-enables the controls the callers disabled, either directly or from a
	  * dialog's OK button.
	  */
	 private void initiateSerViceCall(final String MethodName,final  PropertyInfo[] s) 
		{
		
			Thread thread  = new Thread(new Runnable()
			{
						
				@Override
				public void run() 
				{
					try
					{
						// Blocking network call, which is why it runs off the main thread.
						String response = AndroidUtils.callWebService(MethodName, s);	
						
						final Message msg = new Message();
						msg.obj = response;
						fileHandler(response);
					    }
					    catch(NullPointerException e)
					    {
					       // Both catches reset the UI the same way, 100 ms later on the main
					       // looper.
					       MyApplication.getInstance().trackException(e);
					    	    Handler handler = new Handler(Looper.getMainLooper());
				                 handler.postDelayed(new Runnable()
				                 {
				                 @Override
				                 public void run() 
				                 {
				                	 expandableList.setEnabled(true);
				                     searchBox.setEnabled(true);
				                     userPicView.setEnabled(true);
				                     progressBar.setVisibility(View.INVISIBLE);
				                     swipeRefresh.setRefreshing(false);
				                 }
				        
				                     }, 100);
					    }
					    catch(Exception e)
					    {
					    	MyApplication.getInstance().trackException(e);

					    	    Handler handler = new Handler(Looper.getMainLooper());
				               handler.postDelayed(new Runnable()
				                 {
				                 @Override
				                 public void run() 
				                 {
				                	 expandableList.setEnabled(true);
				                     searchBox.setEnabled(true);
				                     userPicView.setEnabled(true);
				                     progressBar.setVisibility(View.INVISIBLE);
				                     swipeRefresh.setRefreshing(false);
				                 }
				        
				                     }, 100);
					    }
				}
				// Checks the raw reply, takes the JSON out of it, and on a third thread reloads
				// the list, or shows a connection error.
				private void fileHandler(String response) 
				{	
					try
					{
						// Replies that are blank or exactly match the listed transport-error texts
						// are treated as a connection failure and shown as a dialog.
						if(!response.trim().equals("") && !response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") && !response.trim().equals("java.net.SocketTimeoutException") &&  !response.trim().contains("No address associated with hostname") && !response.equals(""))
						{			
				        	// The JSON is the third tilde field, e.g. "a~b~{...}" gives "{...}";
				        	// the -1 limit keeps empty fields, so "a~b~" yields an empty payload.
				        	// Fewer than three fields throws, and the catch below resets the UI.
				        	String [] responses = response.split("\\~",-1);
				        	res = responses[2];
							 // loadHoldings runs on this separate thread, so the refresh thread
							 // ends as soon as the payload has been extracted.
							 Thread thread  = new Thread(new Runnable()
				 	 		 {			
				 				@Override
				 				public void run()
				 				{
				 					try
				 					{
				 					   // An empty payload counts as a failed refresh: a toast is
				 					   // shown and the controls and spinners are reset.
				 					   if(res.isEmpty())
				 					      {
				                          Handler handler = new Handler(Looper.getMainLooper());
			                               handler.postDelayed(new Runnable()
			                               {
			                                  @Override
			                                public void run()
			                                {
			                                	
			                                	Toast.makeText(CDSLHldReport.this, "Something went wrong please Try Later ", Toast.LENGTH_LONG).show();
			                                	progressBar.setVisibility(View.INVISIBLE);
			                                	expandableList.setEnabled(true);
			                                	searchBox.setEnabled(true);
			                                	userPicView.setEnabled(true);
			                                	swipeRefresh.setRefreshing(false);
			                                }
	           
		                                 }, 50);				 					      				                        
				 					      }
				 					   else
				 					   {
				                           // The "Data Refreshed" toast is posted 50 ms later
				                           // while loadHoldings starts right away; the progress
				                           // bar is left for handler message 1 to hide once the
				                           // new adapter is set.
				                           Handler handler = new Handler(Looper.getMainLooper());
			                               handler.postDelayed(new Runnable()
			                               {
			                                  @Override
			                                public void run()
			                                {
			                                	Toast.makeText(CDSLHldReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
			                                	expandableList.setEnabled(true);
		                                	    searchBox.setEnabled(true);
		                                	    userPicView.setEnabled(true);
		                                	    swipeRefresh.setRefreshing(false);
			                                }
	           
		                                 }, 50);					
				 					    loadHoldings(res);
				 					   }
				 					}
				 					catch(NullPointerException e)
				 					{
						 				 // Failures while reloading re-enable the controls and
						 				 // hide the progress bar after 100 ms.
						 				 MyApplication.getInstance().trackException(e);
									    Handler handler = new Handler(Looper.getMainLooper());
				                              handler.postDelayed(new Runnable()
				                              {
				                              @Override
				                              public void run() 
				                              {		        
				                            	  expandableList.setEnabled(true);
	                                        	    searchBox.setEnabled(true);
	                                        	    userPicView.setEnabled(true);
	                                              progressBar.setVisibility(View.INVISIBLE);
				                              }
	        
		                                      }, 100);
				 					}
				 					catch(Exception e)
				 					{
				 						MyApplication.getInstance().trackException(e);
									    Handler handler = new Handler(Looper.getMainLooper());
				                              handler.postDelayed(new Runnable()
				                              {
				                              @Override
				                              public void run() 
				                              {	
				                            	    expandableList.setEnabled(true);
	                                        	    searchBox.setEnabled(true);
	                                        	    userPicView.setEnabled(true);
	        
				                                 progressBar.setVisibility(View.INVISIBLE);
				                                 swipeRefresh.setRefreshing(false);
				                              }
	        
		                                      }, 100);
				 					}			
				 						
				 				}
				 			 });				 
				 			thread.start();						
						}				
						else
						{
							// The controls stay disabled until the user presses OK on this dialog.
							Handler handler = new Handler(Looper.getMainLooper());
			                handler.postDelayed(new Runnable()
			                {
			                @Override
			                public void run() 
			                {
			                	AlertDialog alertDialog = new AlertDialog.Builder(CDSLHldReport.this).create();
			                    alertDialog.setTitle("Alert Dialog");
				         	    alertDialog.setCancelable(false);
				                alertDialog.setMessage("Could not Connect to Server Please Try Later");
				                alertDialog.setIcon(R.drawable.spam);
				                alertDialog.setButton("OK", new DialogInterface.OnClickListener()
				                {
				                     public void onClick(DialogInterface dialog, int which) 
				                     {
				                    	 progressBar.setVisibility(View.INVISIBLE); 
				                    	 expandableList.setEnabled(true);
          	                	         searchBox.setEnabled(true);
          	                	         userPicView.setEnabled(true);
          	                	         swipeRefresh.setRefreshing(false);
				                     }
				                });
	
				                alertDialog.show(); 
			                }
	
		                 }, 50);
							}
					}
					
					
					catch(NullPointerException e)
					{
					      
						 // A failure while checking or splitting the reply resets the controls and
						 // both spinners after 100 ms.
						 MyApplication.getInstance().trackException(e); 
						Handler handler = new Handler(Looper.getMainLooper());
	                    handler.postDelayed(new Runnable()
	                    {
	                    @Override
	                    public void run() 
	                    {		        
	                    	expandableList.setEnabled(true);
                        	searchBox.setEnabled(true);
                        	userPicView.setEnabled(true);
                        	
	                        progressBar.setVisibility(View.INVISIBLE);
	                        swipeRefresh.setRefreshing(false);
	                    }
	        
		                  }, 100);
					}
					catch(Exception e)
					{
						MyApplication.getInstance().trackException(e);
						Handler handler = new Handler(Looper.getMainLooper());
	                    handler.postDelayed(new Runnable()
	                    {
	                    @Override
	                    public void run() 
	                    {		        
	                    	expandableList.setEnabled(true);
                        	searchBox.setEnabled(true);
                        	userPicView.setEnabled(true);
                        	
	                        progressBar.setVisibility(View.INVISIBLE);
	                        swipeRefresh.setRefreshing(false);
	                    }
	        
		                  }, 100);
					}
					   
					
					
					
					}
				  });			
				thread.start();		
			}
	 /**
	  * Calls the export variant of the report method on a worker thread; a reply starting with
	  * "99~" is stored in serverResponse and signalled to pdfHandler, and any other reply shows a
	  * failure dialog.
	  */
	 public void makePdfService(final String MethodName,final  PropertyInfo[] s)
	 {
		 Thread thread  = new Thread(new Runnable()
			{
						
				@Override
				public void run() 
				{
					
					try
					{
						// Blocking SOAP call; its reply is the "code~file name" pair that
						// pdfHandler later splits.
						String response = AndroidUtils.callWebService(MethodName, s);	
						final Message msg = new Message();
						msg.obj = response;						
						// Stored in the field before the message is sent, because pdfHandler reads
						// serverResponse rather than the message.
						serverResponse= response;
						// Only a reply starting exactly with "99~" counts as success; e.g. "98~x"
						// falls through to the failure dialog.
						if(serverResponse.startsWith("99~"))
						{
							pdfHandler.sendEmptyMessage(1);
						}
						else
						{
							// The dialog is posted to the main looper because this code runs on
							// the worker thread.
							Handler handler = new Handler(Looper.getMainLooper());
	                            handler.postDelayed(new Runnable()
	                            {
	                            @Override
	                            public void run() 
	                            {
	                             	AlertDialog alertDialog = new AlertDialog.Builder(CDSLHldReport.this).create();
	                      		    alertDialog.setTitle("Alert");
	                      		    alertDialog.setCancelable(false);
	                      		    alertDialog.setMessage("Report Generation Failed");
	                      		    alertDialog.setIcon(R.drawable.spam);
	                      		    
	                      		    alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	                      		    {
	                      		        public void onClick(DialogInterface dialog, int which) 
	                      		        {
	                      		        	progressBar.setVisibility(View.INVISIBLE);
	                      		       
	                      		        }
	                      		    });
	                      	
	                      		    alertDialog.show();
	                            }
	        
		                            }, 50);
						}																		
					    
					}
					    catch(NullPointerException e)
					    {
					       // Only NullPointerException is caught here; it hides the progress bar
					       // and stops the swipe spinner after 100 ms.
					       MyApplication.getInstance().trackException(e);
					    	    Handler handler = new Handler(Looper.getMainLooper());
				                 handler.postDelayed(new Runnable()
				                 {
				                 @Override
				                 public void run() 
				                 {
				                     progressBar.setVisibility(View.INVISIBLE);
				                     swipeRefresh.setRefreshing(false);
				                 }
				        
				                     }, 100);
					    }
				}
				
			  });			
				thread.start();		
	 }

	/**
	 * Marks the clicked position as selected in the adapter, which must already exist.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		adapter.setSelectedIndex(position);
		
	}
	
	 /**
	  * Re-applies selectedIndex to the adapter; the adapter must already be built.
	  */
	 public void Itemview()
		{
			adapter.setSelectedIndex(selectedIndex);
		}
	 @Override
	    public void onDestroy()
	    {
	        super.onDestroy();
	        finish();
	    }
}
