/*
 * Displays a derivatives net-outstanding report and lets the user refresh it, export it as PDF or
 * Excel, and open a detail dialog for each row. onCreate parses the JSON already held in
 * Constants.ConGDNOSRep on a worker thread through jsonParsing. jsonParsing fills gdnosList and
 * the running TotalPRofitLoss, then signals handler, whose main-thread code binds a new
 * CustAdaGDNOS and shows the total. A refresh, from a swipe or the refrr popup item, builds 32
 * named ksoap2 PropertyInfo parameters from the pipe-separated Constants.RefreshPara and calls
 * initiateSerViceCall, which reparses the third "~" field of the reply through the same
 * jsonParsing. The export buttons send the same parameters with a "~PDF" or "~xls" menu-name
 * suffix to makePdfService, whose reply lets pdfHandler fetch the named file with Volley, save it
 * and open a share chooser. Worker threads write gdnosList, TotalPRofitLoss and serverResponse,
 * and handler and pdfHandler read them on the main thread once a message arrives.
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
import com.dramerio.Common.Encryption;
import com.dramerio.Common.InputStreamVolleyRequest;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CustAdaGDNOS;
import com.dramerio.CustAdapter.GDNOS;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The annotation silences the lint warning for the anonymous Handler subclasses built in onCreate,
 * each of which keeps an implicit reference to this activity for as long as it has messages
 * queued.
 */
@SuppressLint("HandlerLeak")
public class GDNOSReport extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Name of the SharedPreferences file that the logout confirmation in showPopup clears
	 * completely.
	 */
	public static final String MyPASSWORD = "MyPass";
    /**
     * Tag attached to every Volley download request that pdfHandler queues.
     */
    public static final String TAG = "Download PDF";
	
	/**
	 * onCreate binds only highPriceView, lowPriceView, shortScriptView and profitLossLabel from
	 * this group to layout views; ItemView writes to every field in the group.
	 */
	TextView highPriceView;
	TextView lowPriceView;
	TextView purchaseQtyView;
	TextView purchaseAvgView;
	TextView purchaseValueView;
	TextView saleQtyView;
	TextView saleAvgView;
	TextView saleValueView;
	TextView netValueView;
	TextView marketValueView;
	TextView low52WeekView;
	TextView high52WeekView;
	TextView shortScriptView;
	/**
	 * Shows the summed profit/loss after each successful parse; a refresh clears it before the new
	 * data arrives.
	 */
	TextView profitLossLabel;

    public String rawReportJson;
    /**
     * Main-thread handler created in onCreate; jsonParsing sends it message 1 once gdnosList holds
     * the new rows.
     */
    public Handler handler = null;

    Activity activity;

    ListView listView = null;

	EditText searchBox;

	ProgressBar progressBar;

	/**
	 * A new list is assigned on every non-empty parse, and onItemClick and ItemView read rows from
	 * it by index.
	 */
	List<GDNOS> gdnosList;

	/**
	 * Rebuilt from gdnosList each time handler receives message 1; the search box's text watcher
	 * calls filter on it.
	 */
	CustAdaGDNOS reportAdapter;
	
	/**
	 * Scratch numbers reused row after row inside jsonParsing; each holds only the most recent
	 * row's value.
	 */
	Double purchaseValue;
	Double strikePrice;
	Double saleValue;
	Double avgValue;
	Double netValue;
	Double profitLossValue;
	Double zeroValue = 0.00;

	/**
	 * Two-decimal pattern used for every amount shown, for example 1234.5 becomes "1234.50" and -7
	 * becomes "-7.00".
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	
	/**
	 * Holds the NPROLOSS of the last row whose profit/loss was non-zero; jsonParsing resets it to
	 * zero before each parse.
	 */
	public Double ProftlossNet = 0.0;
	
	String netValueText,profitLossText,strikeText,avgText,purchaseValueText,saleValueText;
	
	/**
	 * Sum of every non-null NPROLOSS in the last parse, reset to zero at its start; rows of
	 * 150.25, -40.10 and null give 110.15.
	 */
	public Double TotalPRofitLoss = 0.0;

    /**
     * Nothing in this class reassigns this value, so the check in onItemClick always shows the
     * extra detail row.
     */
    String reportType = "GDNOS";

	ImageView pdfButton;
    ImageView excelButton;

	ImageView profileImage;
	SwipeRefreshLayout swipeRefreshLayout;

    public String res;
    View backView;
    LinearLayout mainLayout;

    /**
     * Set by the download callback in pdfHandler to the folder that receives the exported file,
     * and to the file itself.
     */
    File downloadDir = null;
    File pdfFile = null;

    /**
     * One builder is shared by the PDF and Excel buttons; each click resets its message and both
     * buttons before create(), so the dialog shows whichever button was pressed last.
     */
    AlertDialog.Builder dialogBuilder;
	/**
	 * The initial report text after every "null" has been replaced by "0.00".
	 */
	String reportJson;
	
	/**
	 * Row that ItemView shows; nothing in this class changes it from 0.
	 */
	int selectedIndex = 0;

	/**
	 * JSON part of the last refresh reply, taken by fileHandler as the third "~" field and handed
	 * to jsonParsing.
	 */
	public String temp;

    /**
     * A new queue is built for every download rather than kept between requests.
     */
    RequestQueue requestQueue;

    Handler pdfHandler = null;
    /**
     * Last reply from makePdfService, written on its worker thread before pdfHandler is signalled
     * so that handleMessage reads this same reply.
     */
    String serverResponse = "";
    /**
     * When false, pdfHandler skips the download but still takes the success branch.
     */
    boolean downloadEnabled = true;
    boolean shareEnabled = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.ld_gdnos_main);
        activity = this;

        // Installs a VM policy built with no detections enabled, which replaces any earlier VM
        // policy so that no StrictMode VM check reports during this activity.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

		listView = findViewById(R.id.lstGDList);
        highPriceView = findViewById(R.id.txtGDHiPrice);
        lowPriceView = findViewById(R.id.txtGDLwPrice);

        backView = findViewById(R.id.backchange);
        mainLayout = findViewById(R.id.mainLayout);

        pdfButton = findViewById(R.id.downloadPdf);
        excelButton = findViewById(R.id.downloadXls);
		dialogBuilder  = new AlertDialog.Builder(this);

        progressBar = findViewById(R.id.pbGCNOSR);
        // MULTIPLY blends the given colour with the spinner's own drawable, tinting it rather than
        // painting it flat.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        shortScriptView = findViewById(R.id.txtnar);

		searchBox = findViewById(R.id.search);

		// Row taps are delivered to onItemClick.
		listView.setOnItemClickListener(this);

        profitLossLabel = findViewById(R.id.txtlblprof);
        rawReportJson = Constants.ConGDNOSRep;

		
		profileImage = findViewById(R.id.userPro);

        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        // The swipe spinner cycles through these four colours while refreshing.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A pull-down gesture rebuilds the service parameters from Constants.RefreshPara and
        // requests fresh data; results come back through initiateSerViceCall and jsonParsing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                try {

					// The -1 limit keeps trailing empty fields, so "a|b||" gives four fields
					// instead of two; fewer than eleven fields makes one of the indexes below
					// throw, which the general catch handles by hiding the progress bar.
					String refParameters[] = Constants.RefreshPara.split("\\|", -1);

					String entExch = refParameters[0];
					String excode = refParameters[1];
					String settNoFrom = refParameters[2];
					String settNoTo = refParameters[3];
					String startDate = refParameters[4];
					String endDate = refParameters[5];
					String schemaName = refParameters[6];
					String xMode = refParameters[7];
					String prodFilter = refParameters[8];
					String txtSort = refParameters[9];
					String txtSortOrder = refParameters[10];

					// Thirty-two slots, one per parameter named below; the array length has to
					// cover index 31 or the last assignments throw.
					final PropertyInfo[] gdnosParam = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
							new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
					
				// Each slot receives a parameter name and a value; the values come from the eleven
				// split fields, fixed literals and the session values held in Constants.
				gdnosParam[0].name = "lnEntireExch";
				gdnosParam[0].setValue(entExch);
				gdnosParam[1].name = "lcExchangecode";
				gdnosParam[1].setValue(excode);
				gdnosParam[2].name = "lnEntireBookType";
				gdnosParam[2].setValue("1");
				gdnosParam[3].name = "lcBookTypeCode";
				gdnosParam[3].setValue("");
				gdnosParam[4].name = "lnStartSettlement";
				gdnosParam[4].setValue(settNoFrom);
				gdnosParam[5].name = "lnEndSettlement";
				gdnosParam[5].setValue(settNoTo);
				gdnosParam[6].name = "ldStartdate";
				gdnosParam[6].setValue(startDate);
				gdnosParam[7].name = "ldEnddate";
				gdnosParam[7].setValue(endDate);
				gdnosParam[8].name = "lnIgnoreFirmnumber";
				gdnosParam[8].setValue(0);
				gdnosParam[9].name = "lcMethodType";
				gdnosParam[9].setValue(Constants.GDNOSAngleSelection);
				gdnosParam[10].name = "lnDatasessionid";
				gdnosParam[10].setValue(1);
				gdnosParam[11].name = "lcBackend";
				gdnosParam[11].setValue("Oracle");
				gdnosParam[12].name = "lcDbfalias";
				gdnosParam[12].setValue("Actdbf");
				gdnosParam[13].name = "lcClientcode";
				gdnosParam[13].setValue(Constants.LD_UID);
				gdnosParam[14].name = "lcSubString";
				gdnosParam[14].setValue("");
				gdnosParam[15].name = "lnIgnoreExchange";
				gdnosParam[15].setValue(1);
				gdnosParam[16].name = "lcHavingfilter";
				gdnosParam[16].setValue("");
				gdnosParam[17].name = "lcTransactionType";
				gdnosParam[17].setValue("All");
				gdnosParam[18].name = "lbIgnorebroughtfowrward";
				gdnosParam[18].setValue(false);
				gdnosParam[19].name = "lcChargeSelection";
				gdnosParam[19].setValue("");
				gdnosParam[20].name = "lcFirmnumber";
				gdnosParam[20].setValue(Constants.ConLDFirmNum);
				gdnosParam[21].name = "lcFinancialYear";
				gdnosParam[21].setValue(Constants.ConLDFinYrs);
				gdnosParam[22].name = "lcBranchId";
				gdnosParam[22].setValue(Constants.ConBranchId);
				gdnosParam[23].name = "lcDataString";
				gdnosParam[23].setValue(Constants.LD_ConStr);
				gdnosParam[24].name = "lcMenuName";
				// An empty Constants.FinancialType selects the first menu name, and any other
				// value selects the second.
				if (Constants.FinancialType.equals("")) {
					gdnosParam[24].setValue("LD Global Derivative Net OS");
				} else {
					gdnosParam[24].setValue("Real Family Derivative Net Outstanding");
				}
				gdnosParam[25].name = "lcJasonOutput";
				gdnosParam[25].setValue("j");
				gdnosParam[26].name = "lcProductFilter";
				gdnosParam[26].setValue(prodFilter);
				gdnosParam[27].name = "lcScripFilter";
				gdnosParam[27].setValue("");
				gdnosParam[28].name = "tnStrikeprice";
				gdnosParam[28].setValue("0");
				gdnosParam[29].name = "tcOptiontype";
				gdnosParam[29].setValue("");

				gdnosParam[30].name = "tcSortorder";
				gdnosParam[30].setValue(txtSortOrder);
				gdnosParam[31].name = "tnAscdesc";
				gdnosParam[31].setValue(txtSort);
                                        // The call returns at once; the request and the parsing
                                        // run on threads started by initiateSerViceCall.
                                        initiateSerViceCall("GlobalNetOutstandingPosition", gdnosParam);
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    profitLossLabel.setText("");
                    searchBox.setText("");
                    searchBox.clearFocus();
                    // The list and the search box stay disabled until a callback posted by
                    // fileHandler enables them again.
                    listView.setEnabled(false);
                    searchBox.setEnabled(false);

                }
				catch (NullPointerException ae)
				{
					MyApplication.getInstance().trackException(ae);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);

				}
                catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
            }
        });

        // Asks for confirmation, then requests a server-side PDF of the same report; the file
        // arrives through makePdfService and pdfHandler.
        pdfButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // With an empty list the click does nothing, so no export can be requested before
                // rows are shown.
                int rowCount=listView.getCount();

                    if(rowCount>0) {
						dialogBuilder
								.setMessage("Do you want to Download and Share Pdf ?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                    Constants.pdfOptionName = "Global Derivative Net O/S Report";

													// Same eleven-field split as the refresh; a short
													// RefreshPara throws here and the catch below shows
													// the error toast.
													String refParameters[] = Constants.RefreshPara.split("\\|", -1);

													String entExch = refParameters[0];
													String excode = refParameters[1];
													String settNoFrom = refParameters[2];
													String settNoTo = refParameters[3];
													String startDate = refParameters[4];
													String endDate = refParameters[5];
													String schemaName = refParameters[6];
													String xMode = refParameters[7];
													String prodFilter = refParameters[8];
													String txtSort = refParameters[9];
													String txtSortOrder = refParameters[10];

													final PropertyInfo[] gdnosParam = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

													gdnosParam[0].name = "lnEntireExch";
													gdnosParam[0].setValue(entExch);
													gdnosParam[1].name = "lcExchangecode";
													gdnosParam[1].setValue(excode);
													gdnosParam[2].name = "lnEntireBookType";
													gdnosParam[2].setValue(1);
													gdnosParam[3].name = "lcBookTypeCode";
													gdnosParam[3].setValue("");
													gdnosParam[4].name = "lnStartSettlement";
													gdnosParam[4].setValue(settNoFrom);
													gdnosParam[5].name = "lnEndSettlement";
													gdnosParam[5].setValue(settNoTo);
													gdnosParam[6].name = "ldStartdate";
													gdnosParam[6].setValue(startDate);
													gdnosParam[7].name = "ldEnddate";
													gdnosParam[7].setValue(endDate);
													gdnosParam[8].name = "lnIgnoreFirmnumber";
													gdnosParam[8].setValue(0);
													gdnosParam[9].name = "lcMethodType";
													gdnosParam[9].setValue(Constants.GDNOSAngleSelection);
													gdnosParam[10].name = "lnDatasessionid";
													gdnosParam[10].setValue(1);
													gdnosParam[11].name = "lcBackend";
													gdnosParam[11].setValue("Oracle");
													gdnosParam[12].name = "lcDbfalias";
													gdnosParam[12].setValue("Actdbf");
													gdnosParam[13].name = "lcClientcode";
													gdnosParam[13].setValue(Constants.LD_UID);
													gdnosParam[14].name = "lcSubString";
													gdnosParam[14].setValue("");
													gdnosParam[15].name = "lnIgnoreExchange";
													gdnosParam[15].setValue(1);
													gdnosParam[16].name = "lcHavingfilter";
													gdnosParam[16].setValue("");
													gdnosParam[17].name = "lcTransactionType";
													gdnosParam[17].setValue("All");
													gdnosParam[18].name = "lbIgnorebroughtfowrward";
													gdnosParam[18].setValue(false);
													gdnosParam[19].name = "lcChargeSelection";
													gdnosParam[19].setValue("");
													gdnosParam[20].name = "lcFirmnumber";
													gdnosParam[20].setValue(Constants.ConLDFirmNum);
													gdnosParam[21].name = "lcFinancialYear";
													gdnosParam[21].setValue(Constants.ConLDFinYrs);
													gdnosParam[22].name = "lcBranchId";
													gdnosParam[22].setValue(Constants.ConBranchId);
													gdnosParam[23].name = "lcDataString";
													gdnosParam[23].setValue(Constants.LD_ConStr);
													gdnosParam[24].name = "lcMenuName";
													if(Constants.FinancialType.equals("")) {
														// The "~PDF" suffix on the menu name is the only
														// parameter that differs from a plain refresh in
														// this builder, apart from lnEntireBookType being
														// sent as the number 1.
														gdnosParam[24].setValue("LD Global Derivative Net OS~PDF");
													}
													else
													{
														gdnosParam[24].setValue("Real Family Derivative Net Outstanding~PDF");
													}
													gdnosParam[25].name = "lcJasonOutput";
													gdnosParam[25].setValue("j");
													gdnosParam[26].name = "lcProductFilter";
													gdnosParam[26].setValue(prodFilter);
													gdnosParam[27].name = "lcScripFilter";
													gdnosParam[27].setValue("");
													gdnosParam[28].name = "tnStrikeprice";
													gdnosParam[28].setValue("0");
													gdnosParam[29].name = "tcOptiontype";
													gdnosParam[29].setValue("");
													gdnosParam[30].name = "tcSortorder";
													gdnosParam[30].setValue(txtSortOrder);
													gdnosParam[31].name = "tnAscdesc";
													gdnosParam[31].setValue(txtSort);

                                                    // Uses getGlobalOutstanding, not the
                                                    // GlobalNetOutstandingPosition method used for
                                                    // refreshes.
                                                    makePdfService("getGlobalOutstanding", gdnosParam);
                                                } catch (Exception ex) {
                                                    ex.getMessage();
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();
                                                }
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

						AlertDialog alertDialog = dialogBuilder.create();
						alertDialog.setTitle("Share Report");
						alertDialog.show();

                    }
			}
		});

        // Works like the PDF button but sends the "~xls" suffix; its failure toast uses the same
        // text as the PDF one.
        excelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int rowCount=listView.getCount();

                if(rowCount>0) {
                    dialogBuilder
                            .setMessage("Do you want to Download and Share Excel ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                progressBar.setVisibility(View.VISIBLE);
                                                Constants.pdfOptionName = "Global Derivative Net O/S Report";

												// Fields are read in a different order here but map
												// to the same parameter slots as in the PDF builder.
												String refParameters[] = Constants.RefreshPara.split("\\|", -1);

												String entExch = refParameters[0];
												String excode = refParameters[1];
												String settNoFrom = refParameters[2];
												String settNoTo = refParameters[3];
												String startDate = refParameters[4];
												String endDate = refParameters[5];
												String schemaName = refParameters[6];
												String xMode = refParameters[7];
												String txtSort = refParameters[9];
												String txtSortOrder = refParameters[10];
												String prodFilter = refParameters[8];

												final PropertyInfo[] gdnosParam = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
														new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

												gdnosParam[0].name = "lnEntireExch";
												gdnosParam[0].setValue(entExch);
												gdnosParam[1].name = "lcExchangecode";
												gdnosParam[1].setValue(excode);
												gdnosParam[2].name = "lnEntireBookType";
												gdnosParam[2].setValue(1);
												gdnosParam[3].name = "lcBookTypeCode";
												gdnosParam[3].setValue("");
												gdnosParam[4].name = "lnStartSettlement";
												gdnosParam[4].setValue(settNoFrom);
												gdnosParam[5].name = "lnEndSettlement";
												gdnosParam[5].setValue(settNoTo);
												gdnosParam[6].name = "ldStartdate";
												gdnosParam[6].setValue(startDate);
												gdnosParam[7].name = "ldEnddate";
												gdnosParam[7].setValue(endDate);
												gdnosParam[8].name = "lnIgnoreFirmnumber";
												gdnosParam[8].setValue(0);
												gdnosParam[9].name = "lcMethodType";
												gdnosParam[9].setValue(Constants.GDNOSAngleSelection);
												gdnosParam[10].name = "lnDatasessionid";
												gdnosParam[10].setValue(1);
												gdnosParam[11].name = "lcBackend";
												gdnosParam[11].setValue("Oracle");
												gdnosParam[12].name = "lcDbfalias";
												gdnosParam[12].setValue("Actdbf");
												gdnosParam[13].name = "lcClientcode";
												gdnosParam[13].setValue(Constants.LD_UID);
												gdnosParam[14].name = "lcSubString";
												gdnosParam[14].setValue("");
												gdnosParam[15].name = "lnIgnoreExchange";
												gdnosParam[15].setValue(1);
												gdnosParam[16].name = "lcHavingfilter";
												gdnosParam[16].setValue("");
												gdnosParam[17].name = "lcTransactionType";
												gdnosParam[17].setValue("All");
												gdnosParam[18].name = "lbIgnorebroughtfowrward";
												gdnosParam[18].setValue(false);
												gdnosParam[19].name = "lcChargeSelection";
												gdnosParam[19].setValue("");
												gdnosParam[20].name = "lcFirmnumber";
												gdnosParam[20].setValue(Constants.ConLDFirmNum);
												gdnosParam[21].name = "lcFinancialYear";
												gdnosParam[21].setValue(Constants.ConLDFinYrs);
												gdnosParam[22].name = "lcBranchId";
												gdnosParam[22].setValue(Constants.ConBranchId);
												gdnosParam[23].name = "lcDataString";
												gdnosParam[23].setValue(Constants.LD_ConStr);
												gdnosParam[24].name = "lcMenuName";
												if(Constants.FinancialType.equals("")) {
													gdnosParam[24].setValue("LD Global Derivative Net OS~xls");
												}
												else
												{
													gdnosParam[24].setValue("Real Family Derivative Net Outstanding~xls");
												}
												gdnosParam[25].name = "lcJasonOutput";
												gdnosParam[25].setValue("j");
												gdnosParam[26].name = "lcProductFilter";
												gdnosParam[26].setValue(prodFilter);
												gdnosParam[27].name = "lcScripFilter";
												gdnosParam[27].setValue("");
												gdnosParam[28].name = "tnStrikeprice";
												gdnosParam[28].setValue("0");
												gdnosParam[29].name = "tcOptiontype";
												gdnosParam[29].setValue("");
												gdnosParam[30].name = "tcSortorder";
												gdnosParam[30].setValue(txtSortOrder);
												gdnosParam[31].name = "tnAscdesc";
												gdnosParam[31].setValue(txtSort);

                                                // Same export call as the PDF button; the menu-name
                                                // suffix is what tells the two requests apart.
                                                makePdfService("getGlobalOutstanding", gdnosParam);
                                            } catch (Exception ex) {
                                                ex.getMessage();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                Toast.makeText(activity, "Error in Generating PDF", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.setTitle("Share Report");
                    alertDialog.show();
                }



            }
        });


        // Created on the main thread by the no-argument constructor, so handleMessage runs there
        // and may touch views; makePdfService sends it message 1 only when the reply contains
        // "99~".
        pdfHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    // The reply is split on "~" and field 1 is the file name, so "99~report.pdf"
                    // gives "report.pdf", which is appended to Constants.pdf1stUrl to form the
                    // download address.
                    if (serverResponse.contains("99")) {
                        String splitString[] = serverResponse.split("\\~");
                        Constants.pdfName = splitString[1];
                        Constants.pdfUrl = Constants.pdf1stUrl + Constants.pdfName;
                        String fileUrl = Constants.pdfUrl;
                        if(downloadEnabled)
                        {
                            // The Volley request delivers the whole file as one byte array to
                            // onResponse on the main thread.
                            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, fileUrl,
                                    new Response.Listener<byte[]>() {
                                        @Override
                                        public void onResponse(byte[] response) {
                                            if (response != null) {
                                                try {
                                                    // Save it to SDCard
                                                    CheckForSDCard isSDCardPresent = new CheckForSDCard();
                                                    // Uses external storage when CheckForSDCard reports
                                                    // a card, otherwise a folder under the system root
                                                    // directory; Utills.downloadDirectory names the
                                                    // subfolder in both cases.
                                                    if (isSDCardPresent.isSDCardPresent()) {
                                                        downloadDir = new File(Environment
                                                                .getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                                    } else
                                                        downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                    //...........Create Folder.............
                                                    if (!downloadDir.exists())
                                                        downloadDir.mkdir();
                                                    pdfFile = new File(
                                                            downloadDir, Constants.pdfName);
                                                    // Rejects a server-supplied name whose canonical
                                                    // path resolves outside the download folder, such as
                                                    // "../x.pdf"; the IOException goes to the catch
                                                    // below, which logs and hides the progress bar.
                                                    if (!pdfFile.getCanonicalPath().startsWith(
                                                            downloadDir.getCanonicalPath() + File.separator))
                                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                                    if (!pdfFile.exists())
                                                        pdfFile.createNewFile();

                                                    // Copies the downloaded bytes into the file in
                                                    // 1024-byte chunks.
                                                    FileOutputStream os = new FileOutputStream(pdfFile);

                                                    ByteArrayInputStream is = new ByteArrayInputStream(response);
                                                    byte[] buff = new byte[1024];
                                                    int len;
                                                    while ((len = is.read(buff)) != -1) {
                                                        os.write(buff, 0, len);
                                                    }
													String pdfNameReadPermission=Constants.pdfName;
                                                    // Also writes the same bytes into app-private
                                                    // storage under the same name.
                                                    FileOutputStream fos = openFileOutput(pdfNameReadPermission, Context.MODE_PRIVATE);
                                                    fos.write(response);
                                                    Uri uri=null;

                                                    // From Android N on, the share goes through the
                                                    // FileProvider whose authority is the app package
                                                    // plus ".fileprovider", which must match a provider
                                                    // declared in the manifest; older versions share a
                                                    // plain file URI.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                                        uri = FileProvider.getUriForFile(GDNOSReport.this, Constants.appPackage+".fileprovider", pdfFile);
                                                    } else {
                                                        uri = Uri.fromFile(pdfFile);
                                                    }

                                                    Intent share = new Intent(Intent.ACTION_SEND);
                                                    // The MIME type follows the file name: a ".xls"
                                                    // ending gives the Excel type, and anything else is
                                                    // sent as PDF.
                                                    share.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                                    share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                    share.putExtra(Intent.EXTRA_TEXT, "Sharing "+Constants.pdfName);

                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    // The progress bar is hidden before the chooser
                                                    // opens, so the user sees a finished state when
                                                    // picking a target app.
                                                    startActivity(Intent.createChooser(share, "Sharing Reports Generated"));
                                                    fos.close();
                                                } catch (final Exception e) {
                                                    // Any I/O or sharing failure is logged and only
                                                    // clears the progress bar; no message is shown to
                                                    // the user.
                                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } ,new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error){

                                                            // Network-level failures, including the single
                                                            // timeout allowed by the retry policy below, end
                                                            // here with a short toast.
                                                            error.printStackTrace();
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                            Toast.makeText(activity,"Network Error, Please Try Again ",Toast.LENGTH_SHORT).show();

                                                        }
                                                    }, null);

                        // Volley reads 500000 ms as the socket timeout; retry rethrows the error
                        // it receives, so the first failure ends the request without a second
                        // attempt.
                        RetryPolicy policy = new RetryPolicy() {
                            @Override
                            public int getCurrentTimeout() {
                                return  500000;
                            }

                            @Override
                            public int getCurrentRetryCount() {
                                return 500000;
                            }

                            @Override
                            public void retry(VolleyError error) throws VolleyError {
                                throw error;
                            }
                        };
                            request.setRetryPolicy(policy);

                            try {
                                // HurlStack makes the queue use HttpURLConnection.
                                requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
                                request.setTag(TAG);
                                requestQueue.add(request);
                            }catch (Exception e)
                            {
                                e.getMessage();
                            }
                        }
                    } else {
                        // Taken when the reply held no "99"; the dialog's OK button hides the
                        // progress bar.
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                GDNOSReport.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Report Generation Failed");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which ) {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });

                        alertDialog.show();
                    }
                }
            }

        };

        // Shows the user_profile menu anchored to the avatar; no item listener is attached to this
        // popup.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            PopupMenu menu = new PopupMenu(GDNOSReport.this, v);
            // Inflate the menu from xml
            menu.getMenuInflater().inflate(R.menu.user_profile, menu.getMenu());
            // onPrepareOptionsMenu clears the menu and inflates it again, so the popup ends with a
            // single copy whose first item reads "Welcome " plus the user name.
            onPrepareOptionsMenu(menu.getMenu());
            menu.show();
            }
        });	
		// Filters the list as the user types; the text is lower-cased with the default locale
		// before going to reportAdapter.filter.
		searchBox.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable editable) {

					try {

						String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
						// Before the first parse reportAdapter is still null; the exception that
						// follows is swallowed by the catch, so typing does nothing.
						reportAdapter.filter(text);

					} catch (Exception e) {
						e.getMessage();
					}

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

					charSequence.toString().equals("");
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				}
		});

        // Runs on the main thread after jsonParsing finishes, binding a new adapter over gdnosList
        // and showing the formatted total, for example 110.15 as "110.15".
        handler = new Handler(){

           @Override
            public void handleMessage(Message msg){
		   
		 if(msg.what==1){
		   DecimalFormat decimalFormat = new DecimalFormat("0.00");
		   String gcProfitloss=priceFormat.format(TotalPRofitLoss);
			    reportAdapter = new CustAdaGDNOS(GDNOSReport.this,gdnosList);
			    profitLossLabel.setText(gcProfitloss);
				listView.setAdapter(reportAdapter);

        progressBar.setVisibility(View.INVISIBLE);
		 }

           }

        };
        // The spinner stays visible until handler, a dialog button or a catch block hides it.
        progressBar.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setRefreshing(false);
		
		 //................creating a thread..................
	new Thread(new Runnable(){
          
	@Override
	public void run(){
		
		
		// replaceAll treats "null" as a pattern and replaces every occurrence, so {"A":null}
		// becomes {"A":0.00}; the text is also replaced inside longer words, and the "null" checks
		// in jsonParsing never match on this first load.
		reportJson = Constants.ConGDNOSRep.replaceAll("null", "0.00");

		// With no stored report the alert appears after one second; its OK button stops both
		// spinners and disables both export buttons.
		if(reportJson.equals(""))
		{

			Handler handler=new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(GDNOSReport.this).create();
					alertDialog.setTitle("Alert");
					alertDialog.setCancelable(false);
					alertDialog.setMessage("No records Found");
					alertDialog.setIcon(R.drawable.spam);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressBar.setVisibility(View.INVISIBLE);
							swipeRefreshLayout.setRefreshing(false);
							pdfButton.setEnabled(false);
							excelButton.setEnabled(false);
						}
					});

					alertDialog.show();
				}
			},1000);
		}
		else {

			jsonParsing(reportJson);
		}
}
}).start();
		
	}

    /**
     * Calls the export service on a new thread; a reply containing "99~" is passed on through
     * pdfHandler, and any other reply shows a failure dialog 50 ms later on the main thread.
     */
    public void makePdfService(final String methodName, final PropertyInfo[] propertyInfo) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                        // This local shadows the field; the next lines copy it into the field for
                        // pdfHandler.
                        String serverResponse = AndroidUtils.callWebService(
                                methodName, propertyInfo);
                    Message msg = new Message();
                    msg.obj = serverResponse;
                    GDNOSReport.this.serverResponse = serverResponse;
                        // A null reply throws here and is handled by the NullPointerException
                        // catch below.
                        if (serverResponse.contains("99~")) {
                            pdfHandler.sendEmptyMessage(1);
                        } else {
                            Handler handler=new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            GDNOSReport.this).create();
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
                }
                catch (NullPointerException ae)
                {
					// Only a NullPointerException is caught here; its handler hides both spinners
					// 100 ms later on the main thread.
					MyApplication.getInstance().trackException(ae);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
						}
					}, 100);

                }
            }
        });

        t.start();

    }

	/**
	 * Turns the report JSON into GDNOS rows: it expects an object with a "GT" array and copies
	 * each element's fields as text, formatting amounts to two decimals. A non-empty array ends
	 * with message 1 to handler; an empty one shows "No Record Found" after one second. It runs on
	 * worker threads, both on the first load and after a refresh.
	 */
	private void jsonParsing(String gdnosResponse) {

		try {
			// Both totals restart at zero, so a refresh never adds to the previous figures.
			TotalPRofitLoss = 0.00;
			ProftlossNet = 0.00;
			JSONObject jsonResult = new JSONObject(gdnosResponse);
			// getJSONArray throws when "GT" is missing or is not an array, and the outer catch
			// then hides both spinners.
			JSONArray jsonArray = jsonResult.getJSONArray("GT");

			if(jsonArray.length() != 0)
			{
			// A new list is assigned before the loop, so an exception partway leaves gdnosList
			// with the rows added so far and handler is not signalled.
			gdnosList = new ArrayList<GDNOS>();

			for( int i=0;i<jsonArray.length();i++){
				GDNOS gdnos = new GDNOS();
				JSONObject jsonObject =  jsonArray.getJSONObject(i);

                gdnos.setscrpCode(jsonObject.getString("CSCRIPCODE"));
								Constants.scripName="CSCRIPNAME";
                // org.json returns the text "null" for a JSON null, which is why the checks
                // compare against that string.
                if(jsonObject.getString("CSCRIPNAME").toString().trim().equals("null")) {
                    gdnos.setCShortScript("");
                }
                else {

                    gdnos.setCShortScript(jsonObject.getString("CSCRIPNAME"));
                }

                // Only option types ending in "CO" or "PO" keep their strike price and type; other
                // rows show price "0.00" and an empty type, though NSTRIKEPRICE is still parsed
                // and must be numeric.
                if(jsonObject.getString("COPTIONTYPE").toString().trim().endsWith("CO"))
                {

                    // Multiplying by 100 and dividing by 100 leaves the value unchanged apart from
                    // floating-point rounding; the format then gives two decimals, so 1250.5
                    // becomes "1250.50".
                    strikePrice = Double.parseDouble(jsonObject.getString("NSTRIKEPRICE"))*100 /100;
                    strikeText =priceFormat.format(strikePrice).toString();
                    gdnos.setPrice(strikeText);
                    gdnos.setOt(jsonObject.getString("COPTIONTYPE"));
                }
                else if(jsonObject.getString("COPTIONTYPE").toString().trim().endsWith("PO"))
                {
                    strikePrice = Double.parseDouble(jsonObject.getString("NSTRIKEPRICE"))*100 /100;
                    strikeText =priceFormat.format(strikePrice).toString();
                    gdnos.setPrice(strikeText);
                    gdnos.setOt(jsonObject.getString("COPTIONTYPE"));
                }
                else
                {
                    strikePrice = Double.parseDouble(jsonObject.getString("NSTRIKEPRICE"))*100 /100;
                    strikeText =priceFormat.format(strikePrice).toString();
                    gdnos.setPrice("0.00");
                    gdnos.setOt("");
                }

                // Quantities are stored as received, without formatting.
                gdnos.setNetQty(jsonObject.getString("NNETQTY"));
				// FOR AVERAGE

                if(!jsonObject.getString("NNETAVERAGE").toString().trim().equals("null")) {
                    // A null average becomes "0.00"; otherwise it is formatted to two decimals,
                    // for example 98.456 becomes "98.46".
                    if (Double.parseDouble(jsonObject.getString("NNETAVERAGE")) != 0) {
                        avgValue = Double.parseDouble(jsonObject.getString("NNETAVERAGE"))*100 /100;
                        avgText =priceFormat.format(avgValue).toString();
                        gdnos.setAvg(avgText);
                    } else {
                        avgValue = Double.parseDouble(jsonObject.getString("NNETAVERAGE"));
                        avgText =priceFormat.format(avgValue).toString();
                        gdnos.setAvg(avgText);
                    }
                }
                else
                    {
                        gdnos.setAvg("0.00");
                    }

                // Each non-zero NPROLOSS is added to the total and shown with two decimals, while
                // zero and null add nothing and show "0.00"; rows of 150.25 and -40.1 give a total
                // of 110.15 and row texts "150.25" and "-40.10".
                if(!jsonObject.getString("NPROLOSS").toString().trim().equals("null")) {
                    if (Double.parseDouble(jsonObject.getString("NPROLOSS")) < 0.00) {

                        profitLossValue = Double.parseDouble(jsonObject.getString("NPROLOSS")) * 100 / 100;
                        ProftlossNet = Double.parseDouble(jsonObject.getString("NPROLOSS"));
                        TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                        profitLossText = priceFormat.format(profitLossValue).toString();
                        gdnos.setProLoss(profitLossText);
                    } else if (Double.parseDouble(jsonObject.getString("NPROLOSS")) > 0.00) {
                        profitLossValue = Double.parseDouble(jsonObject.getString("NPROLOSS")) * 100 / 100;
                        ProftlossNet = Double.parseDouble(jsonObject.getString("NPROLOSS"));
                        TotalPRofitLoss = ProftlossNet + TotalPRofitLoss;
                        profitLossText = priceFormat.format(profitLossValue).toString();
                        gdnos.setProLoss(profitLossText);
                    } else {

                        TotalPRofitLoss = 0.00 + TotalPRofitLoss;
                        gdnos.setProLoss("0.00");
                    }
                }
                else
                    {
                        TotalPRofitLoss = 0.00 + TotalPRofitLoss;
                        gdnos.setProLoss("0.00");
                    }

				// These three values are stored unformatted; onItemClick formats them when the
				// detail dialog opens.
				gdnos.setPurQty(jsonObject.getString("NPURCHQTY"));
				gdnos.setHiPrice(jsonObject.getString("NHIGHPRICE"));
				gdnos.setLwPrice(jsonObject.getString("NLOWPRICE"));
				
				// FOR PURC AVERAGE

                if(!jsonObject.getString("NPAVERAGE").toString().trim().equals("null")) {
                    if (Double.parseDouble(jsonObject.getString("NPAVERAGE")) != 0) {
                        gdnos.setPurAvg(priceFormat.format(Double.parseDouble(jsonObject.getString("NPAVERAGE"))*100 /100).toString());
                    } else {
                        gdnos.setPurAvg("0.00");
                    }
                }
                else
                {
                    gdnos.setPurAvg("0.00");
                }

				// No null check is made here; a JSON null from a refresh reply becomes "null",
				// parseDouble throws, and the whole parse ends in the outer catch.
				purchaseValue = Double.parseDouble(jsonObject.getString("NPURCHVALUE"))*100 /100;
				purchaseValueText =priceFormat.format(purchaseValue).toString();
                gdnos.setPurVal(purchaseValueText);
				
				gdnos.setSaleQty(jsonObject.getString("NSALESQTY"));

                // Null or zero sale averages become "0.00", as with the purchase average.
                if(!jsonObject.getString("NSAVERAGE").toString().trim().equals("null")) {
                    if (Double.parseDouble(jsonObject.getString("NSAVERAGE")) != 0) {
                        gdnos.setSaleAvg(priceFormat.format(Double.parseDouble(jsonObject.getString("NSAVERAGE"))*100 /100).toString());
                    } else {
                        gdnos.setSaleAvg("0.00");
                    }
                }
                else
                    {
                        gdnos.setSaleAvg("0.00");
                    }

				// Like the purchase value, a non-numeric value here aborts the whole parse.
				saleValue = Double.parseDouble(jsonObject.getString("NSALESVALUE"))*100 /100;
				saleValueText =priceFormat.format(saleValue).toString();
				
				gdnos.setSaleVal(saleValueText);
				
				// FOR NET VALUE

                if(!jsonObject.getString("NNETVALUE").toString().trim().equals("null")) {
                    if (Double.parseDouble(jsonObject.getString("NNETVALUE")) != 0) {
                        netValue = Double.parseDouble(jsonObject.getString("NNETVALUE"))*100 /100;
                        netValueText =priceFormat.format(netValue).toString();
                        gdnos.setNetVal(netValueText);
                    } else {
                        gdnos.setNetVal("0.00");
                    }
                }
                else
                    {
                        gdnos.setNetVal("0.00");
                    }

                // Market value and the 52-week range are stored raw and formatted later in the
                // dialog.
                gdnos.setMktVal(jsonObject.getString("NMARKVALUE"));
				gdnos.set52WL(jsonObject.getString("N52WEEKLOW"));
				gdnos.set52WH(jsonObject.getString("N52WEEKHIGH"));
				//NNOOFTRADES

                if (jsonObject.has("NNOOFTRADES")) {

                    // A blank or null trade count becomes "0", but a missing key becomes "0.00".
                    if (jsonObject.getString("NNOOFTRADES").trim().equals("null") || jsonObject.getString("NNOOFTRADES").trim().equals(null) || jsonObject.getString("NNOOFTRADES").trim().equals(""))
                        gdnos.set_noTrades("0");
                    else
                        gdnos.set_noTrades(jsonObject.getString("NNOOFTRADES").trim());
                } else
                    gdnos.set_noTrades("0.00");


                if (jsonObject.has("NVOLTRADEDTODAY")) {

                    if (jsonObject.getString("NVOLTRADEDTODAY").trim().equals("null") || jsonObject.getString("NVOLTRADEDTODAY").trim().equals(null) || jsonObject.getString("NVOLTRADEDTODAY").trim().equals(""))
                        gdnos.set_tradeToday("0.00");
                    else
                        gdnos.set_tradeToday(jsonObject.getString("NVOLTRADEDTODAY").trim());
                } else
                    gdnos.set_tradeToday("0.00");

                // The last-update date falls back to "N.A" rather than a number.
                if (jsonObject.has("DLASTUPDATEDATE")) {
                    if (jsonObject.getString("DLASTUPDATEDATE").trim().equals("null") || jsonObject.getString("DLASTUPDATEDATE").trim().equals(null) || jsonObject.getString("DLASTUPDATEDATE").trim().equals(""))
                        gdnos.set_lastUpdateDate("N.A");
                    else
                        gdnos.set_lastUpdateDate(jsonObject.getString("DLASTUPDATEDATE").trim());
                } else
                    gdnos.set_lastUpdateDate("N.A");


                if (jsonObject.has("NTODAYPROLOSS")) {

                    if (jsonObject.getString("NTODAYPROLOSS").trim().equals("null") || jsonObject.getString("NTODAYPROLOSS").trim().equals(null) || jsonObject.getString("NTODAYPROLOSS").trim().equals(""))
                        gdnos.set_todayPrLoss("0.00");
                    else
                        gdnos.set_todayPrLoss(jsonObject.getString("NTODAYPROLOSS").trim());
                } else
                    gdnos.set_todayPrLoss("0.00");



                gdnosList.add(gdnos);
			}
			
			// Sent from this worker thread; handler's handleMessage then binds the rows on the
			// main thread.
			handler.sendEmptyMessage(1);
			}
		
			else
			{
				// Reached when "GT" is an empty array; the dialog is posted to the main thread
				// because this method runs on a worker thread.
				Handler handler=new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

                        try {
                            AlertDialog alertDialog = new AlertDialog.Builder(GDNOSReport.this).create();
                            alertDialog.setTitle("Alert");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("No Record Found");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });

                            alertDialog.show();

                        } catch (Exception ae) {
                            MyApplication.getInstance().trackException(ae);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 100);

                        }
					}
				},1000);
			}
	}
	catch (Exception ae) {
		// Any parse failure, such as a missing key or a non-numeric amount, is tracked and both
		// spinners are stopped 100 ms later on the main thread.
		MyApplication.getInstance().trackException(ae);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

	}

	}
	
	@Override
	 public boolean onPrepareOptionsMenu(Menu menu)
	 {
	    
		// Clearing first stops repeated calls from stacking duplicate items, since the same menu
		// is inflated on every call.
		menu.clear();

        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        // The first item of user_profile shows a greeting built from the logged-in name.
        item.setTitle("Welcome "+Constants.UserName);


		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Prepares the menu_main popup in the same way; the logout item is visible only when
	 * Constants.IsSingleLogin is exactly "YES".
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
	    * Opens the main popup menu with three handled items: refrr refreshes the report as a swipe
	    * does, menuss returns to LDMenus, and logout asks for confirmation; any other item returns
	    * false.
	    */
	   public void showPopup(View v) {
		    PopupMenu popup = new PopupMenu(this, v);
		    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					
					  if (item.getItemId() == R.id.refrr) {
                          try {

                              // The spinner is shown first so the user sees activity while the
                              // parameters are built.
                              progressBar.setVisibility(View.VISIBLE);
							  // Builds the same 32 parameters as the swipe refresh, apart from
							  // lnEntireBookType being the number 1 instead of the string "1".
							  String refParameters[] = Constants.RefreshPara.split("\\|", -1);

							  String entExch = refParameters[0];
							  String excode = refParameters[1];
							  String settNoFrom = refParameters[2];
							  String settNoTo = refParameters[3];
							  String startDate = refParameters[4];
							  String endDate = refParameters[5];
							  String schemaName = refParameters[6];
							  String xMode = refParameters[7];
							  String prodFilter = refParameters[8];
							  String txtSort = refParameters[9];
							  String txtSortOrder = refParameters[10];

						  final PropertyInfo[] gdnosParam = {new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								  new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								  new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								  new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								  new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								  new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
								  new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};

						  gdnosParam[0].name = "lnEntireExch";
						  gdnosParam[0].setValue(entExch);
						  gdnosParam[1].name = "lcExchangecode";
						  gdnosParam[1].setValue(excode);
						  gdnosParam[2].name = "lnEntireBookType";
						  gdnosParam[2].setValue(1);
						  gdnosParam[3].name = "lcBookTypeCode";
						  gdnosParam[3].setValue("");
						  gdnosParam[4].name = "lnStartSettlement";
						  gdnosParam[4].setValue(settNoFrom);
						  gdnosParam[5].name = "lnEndSettlement";
						  gdnosParam[5].setValue(settNoTo);
						  gdnosParam[6].name = "ldStartdate";
						  gdnosParam[6].setValue(startDate);
						  gdnosParam[7].name = "ldEnddate";
						  gdnosParam[7].setValue(endDate);
						  gdnosParam[8].name = "lnIgnoreFirmnumber";
						  gdnosParam[8].setValue(0);
						  gdnosParam[9].name = "lcMethodType";
						  gdnosParam[9].setValue(Constants.GDNOSAngleSelection);
						  gdnosParam[10].name = "lnDatasessionid";
						  gdnosParam[10].setValue(1);
						  gdnosParam[11].name = "lcBackend";
						  gdnosParam[11].setValue("Oracle");
						  gdnosParam[12].name = "lcDbfalias";
						  gdnosParam[12].setValue("Actdbf");
						  gdnosParam[13].name = "lcClientcode";
						  gdnosParam[13].setValue(Constants.LD_UID);
						  gdnosParam[14].name = "lcSubString";
						  gdnosParam[14].setValue("");
						  gdnosParam[15].name = "lnIgnoreExchange";
						  gdnosParam[15].setValue(1);
						  gdnosParam[16].name = "lcHavingfilter";
						  gdnosParam[16].setValue("");
						  gdnosParam[17].name = "lcTransactionType";
						  gdnosParam[17].setValue("All");
						  gdnosParam[18].name = "lbIgnorebroughtfowrward";
						  gdnosParam[18].setValue(false);
						  gdnosParam[19].name = "lcChargeSelection";
						  gdnosParam[19].setValue("");
						  gdnosParam[20].name = "lcFirmnumber";
						  gdnosParam[20].setValue(Constants.ConLDFirmNum);
						  gdnosParam[21].name = "lcFinancialYear";
						  gdnosParam[21].setValue(Constants.ConLDFinYrs);
						  gdnosParam[22].name = "lcBranchId";
						  gdnosParam[22].setValue(Constants.ConBranchId);
						  gdnosParam[23].name = "lcDataString";
						  gdnosParam[23].setValue(Constants.LD_ConStr);
						  gdnosParam[24].name = "lcMenuName";
						  if(Constants.FinancialType.equals("")) {
							  gdnosParam[24].setValue("LD Global Derivative Net OS");
						  }
						  else
						  {
							  gdnosParam[24].setValue("Real Family Derivative Net Outstanding");
						  }
						  gdnosParam[25].name = "lcJasonOutput";
						  gdnosParam[25].setValue("j");
						  gdnosParam[26].name = "lcProductFilter";
						  gdnosParam[26].setValue(prodFilter);
						  gdnosParam[27].name = "lcScripFilter";
						  gdnosParam[27].setValue("");
						  gdnosParam[28].name = "tnStrikeprice";
						  gdnosParam[28].setValue("0");
						  gdnosParam[29].name = "tcOptiontype";
						  gdnosParam[29].setValue("");

						  gdnosParam[30].name = "tcSortorder";
						  gdnosParam[30].setValue(txtSortOrder);
						  gdnosParam[31].name = "tnAscdesc";
						  gdnosParam[31].setValue(txtSort);
                                        initiateSerViceCall("GlobalNetOutstandingPosition", gdnosParam);
						
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                          profitLossLabel.setText("");
                          searchBox.setText("");
                          searchBox.clearFocus();
                          listView.setEnabled(false);
                          searchBox.setEnabled(false);
                          // Returning true marks the click as handled.
                          return true;
						
					}
					   catch (NullPointerException ae)
					   {
						   MyApplication.getInstance().trackException(ae);
						   Handler handler = new Handler(Looper.getMainLooper());
						   handler.postDelayed(new Runnable() {
							   @Override
							   public void run() {
								   progressBar.setVisibility(View.INVISIBLE);
								   swipeRefreshLayout.setRefreshing(false);
								   // The timeout toast appears after any NullPointerException
								   // here, whatever its actual cause.
								   Toast.makeText(GDNOSReport.this,"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
							   }
						   }, 100);
						   return false;
					   }
                       catch (Exception ae)
                       {
                           MyApplication.getInstance().trackException(ae);
                           Handler handler = new Handler(Looper.getMainLooper());
                           handler.postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   progressBar.setVisibility(View.INVISIBLE);
                                   swipeRefreshLayout.setRefreshing(false);
                                   Toast.makeText(GDNOSReport.this,"java.net.SocketTimeoutException",Toast.LENGTH_SHORT).show();
                               }
                           }, 100);
						   // The general catch shows two toasts: an immediate connectivity one and
						   // a timeout one 100 ms later.
						   Toast.makeText(GDNOSReport.this,"Internet Not Connected", Toast.LENGTH_LONG).show();
                           return false;
                       }

				}
					  else if(item.getItemId() == R.id.menuss)
					  {
						  Intent i = new Intent(GDNOSReport.this, LDMenus.class);
						  // CLEAR_TOP finishes every activity above LDMenus, this one included,
						  // when LDMenus is already in the back stack.
						  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  startActivity(i);
					  }
					  else if(item.getItemId() == R.id.logout)
					  {
						  AlertDialog alertDialog = new AlertDialog.Builder(GDNOSReport.this).create();
						  alertDialog.setTitle("Alert");
						  alertDialog.setCancelable(false);
						  alertDialog.setMessage("Are you sure you want to logout ?");
						  // The "NO" button sets no action, so pressing it only closes the dialog.
						  alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {

							  }
						  });
						  alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {

								  // Clears the whole MyPASSWORD preferences file synchronously
								  // with commit() before the login screen starts, and resets the
								  // shared name and password-flow flags.
								  SharedPreferences gcprefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
								  gcprefs.edit().clear().commit();
								  Constants.UserName="Welcome Guest";
								  Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";

								  Toast.makeText(GDNOSReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
								  Intent i = new Intent(GDNOSReport.this, New_LD_Login_Screen.class);
								  // NEW_TASK combined with CLEAR_TASK empties the task, so Back
								  // from the login screen cannot return to this report.
								  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								  startActivity(i);
							  }
						  });

						  alertDialog.show();
					  }
					return false;
				}
			});
		    MenuInflater inflater = popup.getMenuInflater();
		    inflater.inflate(R.menu.menu_main, popup.getMenu());
		    // The menu is inflated again inside onPrepareOptionsMenu2 after a clear, which leaves
		    // a single copy with the logout visibility set.
		    onPrepareOptionsMenu2(popup.getMenu());
			    popup.show();
		    
		}
        /**
         * Calls the refresh service on a new thread and passes the reply to fileHandler on that
         * same thread; failures stop both spinners and show a timeout toast 100 ms later on the
         * main thread.
         */
        private void initiateSerViceCall(final String serviceName,final PropertyInfo[] propertyInfo) {

        final Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    Constants.call="CallGDNOS";
                    String serverResponse = AndroidUtils.callWebService(serviceName, propertyInfo);
                    Message msg = new Message();
                    msg.obj = serverResponse;
                    fileHandler(serverResponse);

                } catch (NullPointerException ae) {
                    MyApplication.getInstance().trackException(ae);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSReport.this,"java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }
                catch (final Exception e){
                    MyApplication.getInstance().trackException(e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }

            }




            // Rejects replies equal to the listed failure texts, or containing the unresolved-host
            // message, with a dialog. Otherwise it takes the third "~" field as report JSON and
            // parses it on a further thread; in both cases the spinners are hidden 50 ms later.
            private void fileHandler(String server_response) {

                try {


                    if (!server_response.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            && !server_response.trim().equals("")
                            && !server_response.trim().equals("java.net.SocketTimeoutException")
                            && !server_response.trim().contains("No address associated with hostname"))
                    {

                        // With limit -1, "a~b~{...}" yields "{...}" at index 2; fewer than three
                        // fields throws into the general catch, and any "~" inside the JSON would
                        // cut it short at that point.
                        String []split=  server_response.split("\\~",-1);
                        temp=split[2];

                        new Thread(new Runnable() {

                            public void run()  {
                                try {

                                    // res is compared by reference; while it keeps its initial
                                    // null the check fails and the else branch runs.
                                    if(res == "") {

                                        Handler handler=new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(GDNOSReport.this, "Something went Wrong Please Try Later", Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                                swipeRefreshLayout.setRefreshing(false);
                                                listView.setEnabled(true);
                                                searchBox.setEnabled(true);
                                            }
                                        }, 50);
                                    }
                                    else{
                                        // The "Data Refreshed" toast and the re-enabling of the
                                        // list are posted before parsing starts, so they appear
                                        // whether or not jsonParsing succeeds.
                                        Handler handler=new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(GDNOSReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                                swipeRefreshLayout.setRefreshing(false);
                                                listView.setEnabled(true);
                                                searchBox.setEnabled(true);
                                            }
                                        }, 50);

                                        // Parsed without the "null" replacement used on the first
                                        // load, so JSON nulls reach jsonParsing as "null" text.
                                        jsonParsing(temp);

                                    }

                                }
                                catch (NullPointerException ae)
                                {
                                    MyApplication.getInstance().trackException(ae);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }, 100);

                                }
                                catch (Exception ae)
                                {
                                    MyApplication.getInstance().trackException(ae);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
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

                    else
                    {
                        // Connection failures leave the list disabled until OK is pressed, which
                        // also stops both spinners.
                        Handler handler=new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        GDNOSReport.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could Not Connect to Server Please Try Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        swipeRefreshLayout.setRefreshing(false);
                                        listView.setEnabled(true);
                                        searchBox.setEnabled(true);
                                    }
                                });

                                alertDialog.show();
                            }
                        }, 50);


                    }


                    // Runs after either branch, so the spinners can be hidden before the parse
                    // thread finishes; handler hides the progress bar again once the rows are
                    // bound.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);

                        }
                    }, 50);

                }
                catch (NullPointerException ae)
                {
                    MyApplication.getInstance().trackException(ae);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSReport.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }
                catch (Exception e){
                    MyApplication.getInstance().trackException(e);
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run(){
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(GDNOSReport.this,"java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    },100);

                    // The exception text is also handed to AndroidUtils.showPopup with this
                    // activity.
                    AndroidUtils.showPopup(GDNOSReport.this,e.toString());
                }



            }
        });

        t.start();
    }

	/**
	 * Opens a detail dialog for the tapped row, filled from the GDNOS at the same index in
	 * gdnosList; any failure during the build is swallowed and no dialog appears.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter,View arg1,int position,long itemId)
	{
		
		
		try {

            // The dialog uses the Theme_Dialog style with its title bar removed, so the layout
            // fills it.
            final	Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gdnosreport_detailview);

            TextView GDSCRcd = dialog.findViewById(R.id.lblGDScrCd);
            TextView lblgdPrice = dialog.findViewById(R.id.lblGDPrice);
            TextView lblgdQt = dialog.findViewById(R.id.lblGDQt);
            TextView lblgdNetQty = dialog.findViewById(R.id.lblGDNetQty);
            TextView lblgdAvg = dialog.findViewById(R.id.lblGDAvg);
            Button lblgdPLSS = dialog.findViewById(R.id.lblGDPLSS);
            TextView GDDetail = dialog.findViewById(R.id.GDDetail);
            LinearLayout layDetailContentRow = dialog.findViewById(R.id.layDetailContentRow);
            TextView txtGDHiPrice = dialog.findViewById(R.id.txtGDHiPrice);
            TextView txtGDLwPrice = dialog.findViewById(R.id.txtGDLwPrice);
            TextView txtGCPurQty = dialog.findViewById(R.id.txtGCPurQty);
            TextView txtGCPurAvg = dialog.findViewById(R.id.txtGCPurAvg);
            TextView txtGCPurVal = dialog.findViewById(R.id.txtGCPurVal);
            TextView txtGCNetVal = dialog.findViewById(R.id.txtGCNetVal);
            TextView txtGCSaleQty = dialog.findViewById(R.id.txtGCSaleQty);

            TextView txtGCSaleAvg = dialog.findViewById(R.id.txtGCSaleAvg);
            TextView txtGCSaleVal = dialog.findViewById(R.id.txtGCSaleVal);
            TextView txtGCMktVal = dialog.findViewById(R.id.txtGCMktVal);
            TextView txtGCWL = dialog.findViewById(R.id.txtGCWL);
            TextView txtGCWH = dialog.findViewById(R.id.txtGCWH);
            TextView txtnar = dialog.findViewById(R.id.txtnar);

            TextView txtnoTrades = dialog.findViewById(R.id.txtnoTrades);

            TextView txttodayPrLoss = dialog.findViewById(R.id.txttodayPrLoss);
            TextView txttradeToday = dialog.findViewById(R.id.txttradeToday);
            TextView txtlstupdateDt = dialog.findViewById(R.id.txtlstupdateDt);

            TextView lblnoTrades = dialog.findViewById(R.id.lblnoTrades);

            TextView lbltodayPrLoss = dialog.findViewById(R.id.lbltodayPrLoss);
            TextView lbltradeToday = dialog.findViewById(R.id.lbltradeToday);
            TextView lbllstupdateDt = dialog.findViewById(R.id.lbllstupdateDt);


            // Used only to convert the stored last-update date before it is shown.
            Encryption encryption = new Encryption();

            if(reportType.equals("GDNOS")) {

                layDetailContentRow.setVisibility(View.VISIBLE);
            }

            txtnoTrades.setVisibility(View.VISIBLE);
            txttodayPrLoss.setVisibility(View.VISIBLE);
            txttradeToday.setVisibility(View.VISIBLE);
            txtlstupdateDt.setVisibility(View.VISIBLE);

            lblnoTrades.setVisibility(View.VISIBLE);
            lbltodayPrLoss.setVisibility(View.VISIBLE);
            lbltradeToday.setVisibility(View.VISIBLE);
            lbllstupdateDt.setVisibility(View.VISIBLE);

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), 0);
            searchBox.clearFocus();

            // The adapter position is used directly as an index into gdnosList, and the adapter
            // records it as the selected row.
            GDNOS gdnos = gdnosList.get(position);
            reportAdapter.setSelectedIndex(position);

            txtnar.setText(gdnos.getCShortScript());
            GDSCRcd.setText(gdnos.getscrpCode());
            lblgdNetQty.setText(gdnos.getNetQty());
            lblgdAvg.setText(gdnos.getAvg());

            // A negative profit/loss gets the red background, and zero or positive gets green, so
            // "-40.10" shows red and "0.00" shows green.
            Double ff = Double.valueOf(Double.parseDouble(gdnos.getProLoss()));
            if (ff < 0)
            {
                lblgdPLSS.setText(gdnos.getProLoss());
                lblgdPLSS.setBackgroundResource(R.drawable.red);
            } else {
                lblgdPLSS.setText(gdnos.getProLoss());
                lblgdPLSS.setBackgroundResource(R.drawable.green);
            }
            GDDetail.setText(gdnos.getCShortScript());

            // Option types ending in "CO" are shown in yellow, those ending in "PO" in green, and
            // others in white.
            if (gdnos.getOt().trim().endsWith("CO"))
            {
                lblgdPrice.setText(gdnos.getPrice());
                lblgdQt.setText(gdnos.getOt());
                lblgdPrice.setTextColor(Color.parseColor("#FFFF00"));
                lblgdQt.setTextColor(Color.parseColor("#FFFF00"));
            }
            else if(gdnos.getOt().toString().endsWith("PO"))
            {
                lblgdPrice.setText(gdnos.getPrice());
                lblgdQt.setText(gdnos.getOt());
                lblgdPrice.setTextColor(Color.parseColor("#00FF00"));
                lblgdQt.setTextColor(Color.parseColor("#00FF00"));
            }
            else
            {
                lblgdPrice.setText(gdnos.getPrice());
                lblgdQt.setText(gdnos.getOt());
                lblgdPrice.setTextColor(Color.parseColor("#FFFFFF"));
                lblgdQt.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // == tests identity, so only a field holding the very "" literal takes the first
            // branch; the other fields print " : " plus the value formatted to two decimals.
            if (gdnos.getSaleQty() == "")
                txtGCSaleQty.setText(" : " + gdnos.getSaleQty() + "0.00");
            else
                txtGCSaleQty.setText(" : " + gdnos.getSaleQty());

            if (gdnos.getPurQty() == "")
                txtGCPurQty.setText(" : " + gdnos.getPurQty() + "0.00");
            else
                txtGCPurQty.setText(" : " + gdnos.getPurQty());

            // A non-numeric stored price makes parseDouble throw, the catch below swallows it, and
            // the dialog is never shown.
            if (gdnos.getHiPrice() != "")

                txtGDHiPrice.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getHiPrice())).toString());
            else
                txtGDHiPrice.setText(" : " + gdnos.getHiPrice() + "0.00");

            if (gdnos.getLwPrice() != "")

                txtGDLwPrice.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getLwPrice())).toString());
            else
                txtGDLwPrice.setText(" : " + gdnos.getLwPrice() + "0.00");

            if (!gdnos.getPurAvg().equals(""))
                txtGCPurAvg.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getPurAvg())).toString());
            else
                txtGCPurAvg.setText(" : " + gdnos.getPurAvg() + "0.00");

            if (gdnos.getPurVal() != "")

                txtGCPurVal.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getPurVal())).toString());
            else
                txtGCPurVal.setText(" : " + gdnos.getPurVal() + "0.00");

            if (gdnos.getNetVal() != "")

                txtGCNetVal.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getNetVal())).toString());
            else
                txtGCNetVal.setText(" : " + gdnos.getNetVal() + "0.00");

            if (gdnos.getSaleAvg() != "")

                txtGCSaleAvg.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getSaleAvg())).toString());
            else
                txtGCSaleAvg.setText(" : " + gdnos.getSaleAvg() + "0.00");

            if (gdnos.getSaleVal() != "")

                txtGCSaleVal.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getSaleVal())).toString());
            else
                txtGCSaleVal.setText(" : " + gdnos.getSaleVal() + "0.00");

            if (!gdnos.getMktVal().equals(""))
                txtGCMktVal.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.getMktVal())).toString());
            else
                txtGCMktVal.setText(" : " + gdnos.getSaleQty() + "0.00");

            if (gdnos.get52WL() != "")

                txtGCWL.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get52WL())).toString());
            else
                txtGCWL.setText(" : " + gdnos.get52WL() + "0.00");
            if (gdnos.get52WH() != "")

                txtGCWH.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get52WH())).toString());
            else
                txtGCWH.setText(" : " + gdnos.get52WH() + "0.00");


            txtnar.setText(gdnos.getCShortScript());
            // The date text is passed through Encryption.Date before display.
            if (gdnos.get_lastUpdateDate() != "")
                txtlstupdateDt.setText(": " + encryption.Date(gdnos.get_lastUpdateDate()).toString());
            else
                txtlstupdateDt.setText(": " + gdnos.get_lastUpdateDate() + "N.A");

            // The trade count is shown with two decimals, so "12" becomes ": 12.00".
            if (gdnos.get_noTrades() != "")
                txtnoTrades.setText(": " + priceFormat.format(Double.parseDouble(gdnos.get_noTrades())).toString());
            else
                txtnoTrades.setText(" : " + gdnos.get_noTrades() + "0.00");

            if (gdnos.get_todayPrLoss() != "")
                txttodayPrLoss.setText(" : " + priceFormat.format(Double.parseDouble(gdnos.get_todayPrLoss())).toString());
            else
                txttodayPrLoss.setText(" : " + gdnos.get_todayPrLoss() + "0.00");

            if (gdnos.get_tradeToday() != "")
                txttradeToday.setText(": " + priceFormat.format(Double.parseDouble(gdnos.get_tradeToday())).toString());
            else
                txttradeToday.setText(": " + gdnos.get_tradeToday() + "0.00");

            // On dismiss, backView is hidden and mainLayout is restored to full opacity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    backView.setVisibility(View.GONE);
                    mainLayout.setAlpha(1.0f);

                }
            });

            dialog.show();

        } catch (Exception e) {
            e.getMessage();


        }
			
		
	}

	/**
	 * Copies the row at selectedIndex into the activity's own detail fields, printing "0.00" for
	 * "null" values and formatting other amounts to two decimals; any exception is swallowed.
	 */
	public void ItemView()
	{
		try
		{
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), 0);
            searchBox.clearFocus();

			GDNOS gdnos = gdnosList.get(selectedIndex);
			reportAdapter.setSelectedIndex(selectedIndex);

			
			// Quantities count both an empty text and the text "null" as zero.
			if(gdnos.getSaleQty().equals("") || gdnos.getSaleQty().equals("null"))
				saleQtyView.setText(" : " + "0.00");
			else
				saleQtyView.setText(" : "+gdnos.getSaleQty());
			
			if(gdnos.getPurQty() == "" || gdnos.getPurQty().equals("null"))
				purchaseQtyView.setText(" : " + "0.00");
			else
				purchaseQtyView.setText(" : "+gdnos.getPurQty());
			
			// Prices treat only the text "null" as zero; any other non-numeric text throws into
			// the catch.
			if(gdnos.getHiPrice().equals("null"))
				highPriceView.setText(" : " + "0.00");
			else
				highPriceView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getHiPrice())).toString());
			
			if(gdnos.getLwPrice().equals("null"))
				lowPriceView.setText(" : " + "0.00");
			else
				lowPriceView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getLwPrice())).toString());
			
			if(gdnos.getPurAvg().equals("null"))
				purchaseAvgView.setText(" : " + gdnos.getPurAvg() + "0.00");
			else
				purchaseAvgView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getPurAvg())).toString());
			
			if(gdnos.getPurVal().equals("null"))
				purchaseValueView.setText(" : " + "0.00");
			else
				purchaseValueView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getPurVal())).toString());
			
			if(gdnos.getNetVal().equals("null"))
				netValueView.setText(" : " + "0.00");
			else
				netValueView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getNetVal())).toString());
			
			if(gdnos.getSaleAvg().equals("null"))
				saleAvgView.setText(" : " + "0.00");
			else
				saleAvgView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getSaleAvg())).toString());
			
			if(gdnos.getSaleVal().equals("null"))
				saleValueView.setText(" : " + "0.00");
			else
				saleValueView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getSaleVal())).toString());
			
			if(gdnos.getMktVal().equals("null"))
				marketValueView.setText(" : " + "0.00");
			else
				marketValueView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.getMktVal())).toString());
			
			if(gdnos.get52WL().equals("null"))
				low52WeekView.setText(" : " + "0.00");
			else
				low52WeekView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.get52WL())).toString());
			
			if(gdnos.get52WH().equals("null"))
				high52WeekView.setText(" : " + "0.00");
			else
				high52WeekView.setText(" : "+ priceFormat.format(Double.parseDouble(gdnos.get52WH())).toString());
			
			shortScriptView.setText(gdnos.getCShortScript());
		}
		catch (Exception e) {
			e.getMessage();
			
		}
		
	}
	
	@Override
    public void onBackPressed(){
        // finish() after the default back handling ends this activity even if the default handling
        // did not.
        super.onBackPressed();
        finish();
    }
	
	@Override
    public void onDestroy(){
        super.onDestroy();
        finish();
    }
	
}
