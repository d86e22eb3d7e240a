/*
 * Loads a net-outstanding position report from a SOAP web service and shows its rows in a list,
 * with a summary header and a summed overall profit/loss. It can also ask the same service for a
 * PDF or Excel copy, which it downloads and hands to a share chooser. A load starts in
 * ServiceCall, which builds 32 request parameters from the pipe-separated Constants.RefreshPara
 * and other Constants fields; initiateSerViceCall then makes the call on a worker thread, and its
 * fileHandler sorts the reply by prefix. Rows from a "99~" reply are parsed into gcnosList by
 * parseReportRows, and the main-thread handler then binds them to the adapter; in export mode the
 * reply goes to downloadHandler through pendingResponse instead. The pdfRequested and
 * excelRequested flags must be set before ServiceCall runs, because they choose both the menu name
 * sent and the branch taken when the reply arrives.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dramerio.CustAdapter.CustAdaDetailsCard;
import com.dramerio.CustAdapter.GCNOS;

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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Tapping a row opens a detail dialog through onItemClick. Long presses are handled by a separate
 * listener installed in onCreateView, which returns true so the tap handler does not also fire.
 */
public class GCNOSRealFamilyCostDetails extends Fragment implements AdapterView.OnItemClickListener  {
    /**
     * List bound to a new CustAdaDetailsCard each time the main handler receives a finished parse.
     */
    ListView costList;
    /**
     * Report title chosen in onCreateView; ServiceCall puts it at the start of the lcMenuName
     * parameter, so the server receives a different menu name in family mode.
     */
    String outstandingTitle;
    String reportName;
    View rootView;
    ProgressBar progressBar;
    LinearLayout reportLayout,totalLayout;
    CustAdaDetailsCard adapter;
    RequestQueue requestQueue;
    TextView scripCodeLabel,profitLabel;
    EditText searchBox;
    ImageView pdfButton,excelButton;
    /**
     * Rows of the last successful parse. parseReportRows replaces this with a new list instead of
     * clearing it, and the export buttons do nothing while it is empty.
     */
    List<GCNOS> gcnosList;
    ImageView submitImage;
    /**
     * JSON keys read from each object of the "GT" array in the reply. parseReportRows checks each
     * optional key with has() and also treats the literal text "null" as absent.
     */
    final String scripCodeKey="CSCRIPCODE";
    final String netQtyKey="NNETQTY";
    final String purchaseValueKey="NPURCHVALUE";
    final String netAverageKey="NNETAVERAGE";
    final String osStockKey="NOSSTOCK";
    final String osStockValueKey="NOSSTOCKVALUE";
    final String osStockAvgKey="NOSSTOCKAVG";
    final String marketKey="NMARKET";
    final String proLossKey="NPROLOSS";
    final String unrealizedLossKey="NUNREALPRLO";
    final String overallLossKey="NOVERALLPRLO";
    final String purchaseQtyKey="NPURCHQTY";
    final String purchaseAvgKey="NPURCHAVG";
    /**
     * Holds the same key text as purchaseValueKey. parseReportRows tests for presence with
     * purchaseValueKey but reads with this one, so the two must be changed together.
     */
    final String purchaseValueAltKey="NPURCHVALUE";
    final String lowWeekKey="N52WEEKLOW";
    final String saleQtyKey="NSALESQTY";
    final String saleAvgKey="NSALESAVG";
    final String saleValueKey="NSALESVALUE";
    final String marketValueKey="NMARKETVALUE";
    final String highWeekKey="N52WEEKHIGH";
    final String scripNameKey="CSCRIPNAME";
    final String todayProLossKey="NTODAYPROLOSS";
    final String noOfTradesKey="NNOOFTRADES";
    final String volTradedTodayKey="NVOLTRADEDTODAY";
    final String lastUpdateDateKey="DLASTUPDATEDATE";
    final String clientCodeKey ="CCLIENTCODE";
    final String clientNameKey ="FIBSACCT";
    final String familyClientCodeKey ="CORIGINALCLIENTCODE";
    final String familyClientNameKey ="CORIGINALCLIENTNAME";
    /**
     * Reset at the start of each parse. totalProLoss adds up every non-zero NPROLOSS value; for
     * example, rows of -20.5 and 30 leave it at 9.5.
     */
    Double lastProLoss=0.0;
    Double totalProLoss=0.0;
    /**
     * Created in onCreateView on the main thread, so its messages run on the UI thread.
     * parseReportRows sends what=1 to it only after gcnosList holds at least one row.
     */
    public Handler handler= null;
    TextView labelBox1,labelBox2,labelBox3,labelBox4;
    TextView valueBox1,valueBox2,valueBox3,valueBox4,longPressHint;
    public  String MyPREFERENCES = "LoginPref";
    /**
     * Uses US symbols so the decimal separator is a dot on every device locale, and the pattern
     * has no grouping. For example, 1234.5 formats as "1234.50" and 7 as "7.00".
     */
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Rounds to a whole number with the default locale's symbols, e.g. 1234.0 becomes "1234".
     * onItemClick declares its own local with the same pattern, and that local is the one used
     * there.
     */
    DecimalFormat wholeFormat = new DecimalFormat("#");
    /**
     * Set to "refresh" when an export dialog opens. While it holds that value, ServiceCall leaves
     * the report visible during the call, and the main handler shows a "Data Refreshed" toast.
     */
    String action ="";
    /**
     * Export mode flags; the buttons and makeserviceCall set them so that at most one is true.
     * ServiceCall reads them to add "~PDF" or "~XLS" to the menu name, and fileHandler reads them
     * to choose between download and parsing.
     */
    boolean pdfRequested=false;
    String statusText="";
    /**
     * Raw text of the latest reply, emptied when each call starts. The delayed alert runnables in
     * fileHandler read it when they run, not when they are posted.
     */
    String lastResponse="";
    /**
     * ServiceCall sets this to "start"; the worker thread passes its reply to fileHandler only
     * while the value is not "stop".
     */
    String serviceState="";
    boolean excelRequested=false;

    /**
     * Reloads the report when the tab becomes visible after a long press has set
     * Constants.longPressed. The flag is cleared before loading, so later visibility changes do
     * not reload again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && Constants.longPressed) {
            Constants.longPressed=false;
            makeserviceCall();
        }
    }

    /**
     * Binds the views, sets labels according to Constants.FinancialType, and installs the button,
     * search and list listeners plus the two message handlers. It does not fetch data itself:
     * loads start from setUserVisibleHint or the export buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancState) {
        rootView = inflater.inflate(R.layout.fragment_g_c_n_o_s_details_card, container, false);

        // One try covers all the setup. An exception part way through leaves the later views and
        // listeners unset, but the inflated view is still returned.
        try
        {

            scripCodeLabel=(TextView) rootView.findViewById(R.id.ScrCd);
            submitImage=(ImageView) rootView.findViewById(R.id.imgSubmit);
            pdfButton=(ImageView) rootView.findViewById(R.id.pdf);
            reportLayout=(LinearLayout)rootView.findViewById(R.id.reportLayout);
            costList=(ListView)rootView.findViewById(R.id.gccostList);
            progressBar = (ProgressBar) rootView.findViewById(R.id.basic);
            searchBox = (EditText) rootView.findViewById(R.id.search);
            excelButton=(ImageView) rootView.findViewById(R.id.excel);
            longPressHint= (TextView) rootView.findViewById(R.id.txtLongPressHint);
            totalLayout= (LinearLayout) rootView.findViewById(R.id.totalview);
            profitLabel=(TextView)rootView.findViewById(R.id.txtlblprof);
            valueBox1 = (TextView) rootView.findViewById(R.id.txtBox1);
            valueBox2 = (TextView) rootView.findViewById(R.id.txtBox2);
            valueBox3 = (TextView) rootView.findViewById(R.id.txtBox3);
            valueBox4 = (TextView) rootView.findViewById(R.id.txtBox4);
            labelBox1 = (TextView) rootView.findViewById(R.id.lblBox1);
            labelBox2 = (TextView) rootView.findViewById(R.id.lblBox2);
            labelBox3 = (TextView) rootView.findViewById(R.id.lblbox3);
            labelBox4 = (TextView) rootView.findViewById(R.id.lblbox4);
            // Any FinancialType containing "family" relabels the code column and the header boxes
            // as family fields and selects the family report title.
            if (Constants.FinancialType.contains("family")){
                scripCodeLabel.setText("Client Code");
                outstandingTitle = "Real Family Cash Net Outstanding";
                reportName = "RealFamilyclient";
                labelBox1.setText("Family Code");
                labelBox3.setText("Family Name");
            }
            else{
                scripCodeLabel.setText("Scrip Code");
                outstandingTitle = "LD Global Cash Net Outstanding";
                reportName= "Global Cash Trade";
            }

            // Starts empty so the export buttons' isEmpty check refuses to act before the first
            // load finishes.
            this.gcnosList = new ArrayList<GCNOS>();

            costList.setOnItemClickListener(this);

            // Export to PDF works only once rows have loaded. YES re-runs the service call in PDF
            // mode, and the reply is then handled by downloadHandler instead of being shown.
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!gcnosList.isEmpty()) {
                        // Set as soon as the dialog opens, whatever the user answers, so the next
                        // ServiceCall keeps the current report visible.
                        action="refresh";
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Do you want to Download and Share Pdf ?");
                        // NO needs no code, because the dialog dismisses itself when any of its
                        // buttons is pressed.
                        alert.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Both flags are set before ServiceCall, which reads them when it
                                // builds the menu name. fileHandler reads them again when the
                                // reply arrives.
                                pdfRequested=true;
                                excelRequested=false;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();
                            }
                        });
                        alert.show();
                    }


                }
            });


            // Same flow as the PDF button, but the flags select Excel, so the menu name ends in
            // "~XLS" and the shared file is typed as Excel.
            excelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!gcnosList.isEmpty()) {
                        action="refresh";
                        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                        alert.setTitle("Alert");
                        alert.setCancelable(false);
                        alert.setMessage("Do you want to Download and Share Excel ?");
                        alert.setButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.setButton2("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                pdfRequested=false;
                                excelRequested=true;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();
                            }
                        });
                        alert.show();
                    }
                }
            });

            // Filters the list on every edit. ServiceCall's setText("") also fires this with an
            // empty filter.
            searchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The text is lowercased with the device locale before being passed to the
                    // adapter. Before the first load, adapter is null and the resulting exception
                    // is swallowed.
                    try {
                        String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                }
            });

            // Handles the export reply on the main thread. fileHandler sends what=1 only after the
            // reply has passed its "99~" check, so the second "~" field is taken as the file name.
            // For example, "99~report.pdf~..." gives pdfName "report.pdf", and the URL is
            // Constants.pdf1stUrl followed by that name.
            downloadHandler = new Handler(){
                public void handleMessage(final Message msg){
                    if (msg.what ==1){
                        if (pendingResponse.contains("99")){
                            String[] responseParts=pendingResponse.split("\\~");
                            Constants.pdfName=responseParts[1];
                            Constants.pdfUrl=Constants.pdf1stUrl+Constants.pdfName;
                            String pdfUrlConut=Constants.pdfUrl;

                            // When the gate is off, the reply is accepted but nothing is
                            // downloaded.
                            if (downloadEnabled) {
                                // Fetches the generated file as raw bytes. The listener writes the
                                // bytes to disk and opens the share chooser; the error listener
                                // only shows a toast.
                                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, pdfUrlConut,
                                        new Response.Listener<byte[]>() {
                                            @Override
                                            public void onResponse(byte[] response) {
                                                try {
                                                    // A null body skips everything, so no file is
                                                    // written and nothing is shared.
                                                    if (response != null) {
                                                        //Checking SDCard is Present or not
                                                        if (new CheckForSDCard().isSDCardPresent()) {
                                                            //Fetching SDCard Path and folder
                                                            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);

                                                        } else {
                                                            //Else Fetching Internal memory where Directory is Created.
                                                            downloadDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                                        }
                                                        // mkdir creates only the last folder level. If it
                                                        // fails, the FileOutputStream below throws and the
                                                        // catch logs the error.
                                                        if (!downloadDir.exists()) {
                                                            downloadDir.mkdir();
                                                        }
                                                        //File creation code starts from here
                                                        pdfFile = new File(downloadDir, Constants.pdfName);
                                                        // The server-supplied name must resolve inside
                                                        // downloadDir. A name such as "../x.pdf" resolves
                                                        // outside it and throws here, so nothing is written.
                                                        if (!pdfFile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                                                            throw new IOException("Invalid file name: " + Constants.pdfName);
                                                        }

                                                        // An existing file of the same name is reused;
                                                        // FileOutputStream truncates it before writing.
                                                        if (!pdfFile.exists()) {
                                                            pdfFile.createNewFile();

                                                        }

                                                        // Copies the response into the file in chunks of up
                                                        // to 1024 bytes.
                                                        FileOutputStream fos = new FileOutputStream(pdfFile);
                                                        InputStream is = new ByteArrayInputStream(response);
                                                        int len = 0;
                                                        byte[] buffer = new byte[1024];
                                                        while ((len = is.read(buffer)) != -1) {
                                                            fos.write(buffer, 0, len);
                                                        }

                                                        FileOutputStream outputStream;
                                                        // A second copy of the same bytes goes into the
                                                        // app's private storage under the same name;
                                                        // MODE_PRIVATE replaces any earlier file there.
                                                        outputStream = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                                        outputStream.write(response);

                                                        //Creating Uri to Share between applications it varies with OS, so that we need to check it
                                                        Uri reportUri;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            reportUri = FileProvider.getUriForFile(
                                                                    getActivity(),
                                                                    Constants.appPackage + ".fileprovider",
                                                                    pdfFile);
                                                        } else {
                                                            reportUri = Uri.fromFile(pdfFile);
                                                        }
                                                        //Creating Intent to share the report.
                                                        Intent viewPdfIntent = new Intent(Intent.ACTION_SEND);
                                                        // The flag is read when the bytes arrive; if it is
                                                        // true the share is typed as Excel, otherwise as
                                                        // PDF.
                                                        viewPdfIntent.setType(excelRequested ? "application/vnd.ms-excel" : "application/pdf");
                                                        viewPdfIntent.putExtra(Intent.EXTRA_STREAM, reportUri);
                                                        viewPdfIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                                        viewPdfIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                                        //Starting Intent and listing applications where it can share report.
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        // The chooser lists the apps that can receive the
                                                        // file; the fragment does not learn which one the
                                                        // user picks.
                                                        startActivity(Intent.createChooser(viewPdfIntent, "Sharing Reports Generated"));
                                                        outputStream.close();
                                                    }
                                                } catch (Exception e) {
                                                    // Any failure while writing or sharing is only
                                                    // logged and the spinner hidden; the user sees no
                                                    // message.
                                                    Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed network request hides the spinner and shows a
                                        // toast asking the user to try again.
                                        error.printStackTrace();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getContext(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                                    }
                                }, null);
                                try {
                                    // Each download builds a new request queue and tags the
                                    // request with TAG.
                                    requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext(),new HurlStack());
                                    request.setTag(TAG);
                                    requestQueue.add(request);
                                }catch (Exception ex){
                                    ex.getMessage();
                                }
                                /** Retry policy with a long timeout **/
                                request.setRetryPolicy(new RetryPolicy() {
                                    // Each attempt is given 500000 ms, about 8.3 minutes, before
                                    // it times out.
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
                                        // Rethrowing every error means a failed or timed-out
                                        // download is not attempted again.
                                        throw error;
                                    }
                                });
                            }
                        }else{
                            // Reached only when the stored reply lacks "99"; unlike the other
                            // failure alerts, OK here hides only the spinner.
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Alert");
                            alert.setCancelable(false);
                            alert.setMessage("Report Generation Failed");
                            alert.setIcon(R.drawable.spam);
                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);

                                }
                            });
                            alert.show();
                        }
                    }
                }
            };
            
            // Shows a finished parse. This runs on the main thread, reveals the report, removes
            // the touch block set by ServiceCall, re-enables search and binds a new adapter over
            // gcnosList.
            handler =new Handler(){
                public void handleMessage(final Message msg){
                    if (msg.what == 1) {
                        try {
                            reportLayout.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            searchBox.setEnabled(true);
                            /**********To add data to  the Adapter*******************/
                            adapter = new CustAdaDetailsCard(getActivity(),gcnosList);
                            // A new adapter is needed because parseReportRows assigned gcnosList a
                            // new list, which an old adapter would not see.
                            costList.setAdapter(adapter);
                            if (action.equals("refresh")) {
                                Toast.makeText(getActivity(), "Data Refreshed", Toast.LENGTH_SHORT).show();
                            }
                            // The header boxes show the first row's client code, scrip code,
                            // client name and scrip name. Index 0 exists because this message is
                            // sent only after a non-empty parse.
                            valueBox1.setText(": " + gcnosList.get(0).get_clientCode());
                            valueBox2.setText(": " + gcnosList.get(0).get_scrpCode());
                            valueBox3.setText(": " + gcnosList.get(0).get_clientName());
                            valueBox4.setText(": "+gcnosList.get(0).getGCCShortScript());
                            // The total adds up the already-rounded overall profit/loss strings of
                            // every row, ignoring any search filter. For example, "10.25" and
                            // "-3.10" give 7.15, shown as "7.15".
                            Double total =0.0;
                            for (int i=0;i<gcnosList.size();i++){
                                total =total+Double.parseDouble(gcnosList.get(i).get_OverAllpLss());
                            }
                            profitLabel.setText(twoDecimalFormat.format(total));
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }
            };


            // A long press selects the row, stores its family client code and scrip code in
            // Constants as filters for the next tab, and switches to that tab. This fragment
            // reloads on the same signal in setUserVisibleHint.
            costList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    //Filter the next tab by the selected row and switch to it
                    try {
                        // Marks the pressed row in the adapter so it stays highlighted after the
                        // tab changes.
                        adapter.setSelectedIndex(position);
                        Constants.strClientFilter2 = gcnosList.get(position).get_FamilyClientCode().trim();
                        Constants.strScripFilter2 = gcnosList.get(position).get_scrpCode().trim();
                        // lastSelClient is emptied and longPressed set before the tab changes, so
                        // the receiving tab sees the new filters when it becomes visible.
                        Constants.lastSelClient = "";
                        Constants.longPressed = true;
                        // On the last tab, getTabAt returns null; the resulting exception is
                        // swallowed and no tab change happens.
                        int tabIndex = GCNOSFragmentMain.tabLayout.getSelectedTabPosition();
                        GCNOSFragmentMain.tabLayout.getTabAt(tabIndex + 1).select();
                    }catch (Exception ex){
                        ex.getMessage();
                    }
                    return true;
                }
            });
        }
        catch (Exception e){
            e.getMessage();
        }
        return rootView;
    }


    /**
     * Plain (non-export) load triggered by a long-press handoff: both export flags are cleared so
     * the reply is parsed and shown, and the long-press hint is hidden.
     */
    private void makeserviceCall() {
        progressBar.setVisibility(View.VISIBLE);
        pdfRequested=false;
        excelRequested=false;
        ServiceCall();
        longPressHint.setVisibility(View.GONE);
    }

    /**
     * Starts one report request. It empties lastResponse, blocks touches on the whole window,
     * builds the parameters and hands off to the worker thread. The touch block lasts until one of
     * the reply paths clears FLAG_NOT_TOUCHABLE.
     */
    private void ServiceCall() {
        try {
            lastResponse="";
            serviceState="start";
            try {
                // The keyboard is hidden first; with no focused view, getCurrentFocus returns null
                // and the catch skips this step.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.getMessage();
            }
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // For a first load, the old report and totals are hidden while the request runs. After
            // an export dialog has set action, they stay on screen.
            if (!action.equals("refresh")) {
                reportLayout.setVisibility(View.INVISIBLE);
                totalLayout.setVisibility(View.GONE);
            }

            final String RefreshPara=Constants.RefreshPara;
            // RefreshPara must have at least 13 pipe-separated fields. The -1 limit keeps trailing
            // empty fields, so "a|b|" splits into three parts rather than two.
            final String[] refreshParts = RefreshPara.split("\\|", -1);
            final String exchange = refreshParts[0];
            final String exchangeCode = refreshParts[1];
            final String bookType = refreshParts[2];
            final String bookTypeCode = refreshParts[3];
            final String startSettle = refreshParts[4];
            final String endSettle = refreshParts[5];
            final String fromDate = refreshParts[6];
            final String endDate = refreshParts[7];
            final String firmNo = refreshParts[8];
            final String product = refreshParts[9];
            final String ascdesc=refreshParts[10];
            final String sortOrder=refreshParts[11];
            final String angleSel =refreshParts[12];
            String RefreshMethodType="Details";
            // A selection containing "Include" asks for the charges-inclusive method type; any
            // other value asks for plain details.
            if (angleSel.trim().contains("Include")){
                RefreshMethodType ="Details Include Charges";
            }else {
                RefreshMethodType = "Details";
            }
            final String serviceMethodName = "GlobalNetOutstandingPosition";
            // The array has 32 slots, and each one is given a name and value below before the
            // call.
            final PropertyInfo[] mPropertyInfo = new PropertyInfo[32];
            mPropertyInfo[0] = new PropertyInfo();
            mPropertyInfo[1] = new PropertyInfo();
            mPropertyInfo[2] = new PropertyInfo();
            mPropertyInfo[3] = new PropertyInfo();
            mPropertyInfo[4] = new PropertyInfo();
            mPropertyInfo[5] = new PropertyInfo();
            mPropertyInfo[6] = new PropertyInfo();
            mPropertyInfo[7] = new PropertyInfo();
            mPropertyInfo[8] = new PropertyInfo();
            mPropertyInfo[9] = new PropertyInfo();
            mPropertyInfo[10] = new PropertyInfo();
            mPropertyInfo[11] = new PropertyInfo();
            mPropertyInfo[12] = new PropertyInfo();
            mPropertyInfo[13] = new PropertyInfo();
            mPropertyInfo[14] = new PropertyInfo();
            mPropertyInfo[15] = new PropertyInfo();
            mPropertyInfo[16] = new PropertyInfo();
            mPropertyInfo[17] = new PropertyInfo();
            mPropertyInfo[18] = new PropertyInfo();
            mPropertyInfo[19] = new PropertyInfo();
            mPropertyInfo[20] = new PropertyInfo();
            mPropertyInfo[21] = new PropertyInfo();
            mPropertyInfo[22] = new PropertyInfo();
            mPropertyInfo[23] = new PropertyInfo();
            mPropertyInfo[24] = new PropertyInfo();
            mPropertyInfo[25] = new PropertyInfo();
            mPropertyInfo[26] = new PropertyInfo();
            mPropertyInfo[27] = new PropertyInfo();
            mPropertyInfo[28] = new PropertyInfo();
            mPropertyInfo[29] = new PropertyInfo();
            mPropertyInfo[30] = new PropertyInfo();
            mPropertyInfo[31] = new PropertyInfo();
            // The exchange, book type, settlement and date parameters come straight from fields 0
            // to 7 of RefreshPara.
            mPropertyInfo[0].setName("lnEntireExch");
            mPropertyInfo[0].setValue(exchange);
            mPropertyInfo[1].setName("lcExchangecode");
            mPropertyInfo[1].setValue(exchangeCode);
            mPropertyInfo[2].setName("lnEntireBookType");
            mPropertyInfo[2].setValue(bookType);
            mPropertyInfo[3].setName("lcBookTypeCode");
            mPropertyInfo[3].setValue(bookTypeCode);
            mPropertyInfo[4].setName("lnStartSettlement");
            mPropertyInfo[4].setValue(startSettle);
            mPropertyInfo[5].setName("lnEndSettlement");
            mPropertyInfo[5].setValue(endSettle);
            mPropertyInfo[6].setName("ldStartdate");
            mPropertyInfo[6].setValue(fromDate);
            mPropertyInfo[7].setName("ldEnddate");
            mPropertyInfo[7].setValue(endDate);
            mPropertyInfo[8].setName("lnIgnoreFirmnumber");
            mPropertyInfo[8].setValue(0);
            mPropertyInfo[9].setName("lcMethodType");
            mPropertyInfo[9].setValue(RefreshMethodType);
            mPropertyInfo[10].setName("lnDatasessionid");
            mPropertyInfo[10].setValue(1);
            mPropertyInfo[11].setName("lcBackend");
            mPropertyInfo[11].setValue("Oracle");
            mPropertyInfo[12].setName("lcDbfalias");
            mPropertyInfo[12].setValue("Actdbf");
            mPropertyInfo[13].setName("lcClientcode");
            // The logged-in user id is sent as the client code; the scrip filter is sent
            // separately below.
            mPropertyInfo[13].setValue(Constants.LD_UID);
            mPropertyInfo[14].setName("lcSubString");
            mPropertyInfo[14].setValue("");
            mPropertyInfo[15].setName("lnIgnoreExchange");
            mPropertyInfo[15].setValue(1);
            mPropertyInfo[16].setName("lcHavingfilter");
            mPropertyInfo[16].setValue("");
            mPropertyInfo[17].setName("lcTransactionType");
            mPropertyInfo[17].setValue("All");
            mPropertyInfo[18].setName("lbIgnorebroughtfowrward");
            mPropertyInfo[18].setValue(false);
            mPropertyInfo[19].setName("lcChargeSelection");
            mPropertyInfo[19].setValue("");
            mPropertyInfo[20].setName("lcFirmnumber");
            // Firm number, financial year, branch id and data string come from Constants and must
            // be filled before a call.
            mPropertyInfo[20].setValue(Constants.ConLDFirmNum);
            mPropertyInfo[21].setName("lcFinancialYear");
            mPropertyInfo[21].setValue(Constants.ConLDFinYrs);
            mPropertyInfo[22].setName("lcBranchId");
            mPropertyInfo[22].setValue(Constants.ConBranchId);
            mPropertyInfo[23].setName("lcDataString");
            mPropertyInfo[23].setValue(Constants.LD_ConStr);
            mPropertyInfo[24].setName("lcMenuName");
            // The menu name is the title, the selection and " Zoom", plus a suffix in export mode.
            // For example, a non-family PDF export with "Details" sends "LD Global Cash Net
            // Outstanding Details Zoom~PDF". A plain load also clears the profit total here.
            if (pdfRequested){
                mPropertyInfo[24].setValue(outstandingTitle+" " + angleSel + " Zoom~PDF");
            }else if(excelRequested){
                mPropertyInfo[24].setValue(outstandingTitle+" " + angleSel + " Zoom~XLS");
            }
            else {
                profitLabel.setText("");
                mPropertyInfo[24].setValue(outstandingTitle+" " + angleSel + " Zoom");
            }
            mPropertyInfo[25].setName("lcJasonOutput");
            mPropertyInfo[25].setValue("j");
            mPropertyInfo[26].setName("lcProductFilter");
            mPropertyInfo[26].setValue(product);
            mPropertyInfo[27].setName("lcScripFilter");
            // The scrip filter comes from Constants.selScripCode, not from the long-press filters
            // stored in Constants.strScripFilter2.
            mPropertyInfo[27].setValue(Constants.selScripCode);
            mPropertyInfo[28].setName("tnStrikeprice");
            mPropertyInfo[28].setValue("0");
            mPropertyInfo[29].setName("tcOptiontype");
            mPropertyInfo[29].setValue("");
            mPropertyInfo[30].setName("tcSortorder");
            mPropertyInfo[30].setValue(sortOrder);
            mPropertyInfo[31].setName("tnAscdesc");
            mPropertyInfo[31].setValue(ascdesc);
            // Returns at once after starting the thread, so the lines below run while the request
            // is still in progress.
            initiateSerViceCall(serviceMethodName, mPropertyInfo);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus, in which case there is no
            // keyboard to hide.
            View focusView = getActivity().getCurrentFocus();
            // getCurrentFocus returns null when no view has focus; there is then no keyboard to
            // hide.
            if (focusView != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            // The search box is cleared and disabled until a reply re-enables it, so an old filter
            // cannot apply to the new rows.
            searchBox.setText("");
            profitLabel.setText("");
            searchBox.clearFocus();
            searchBox.setEnabled(false);
        }catch (Exception ex) {
            // Any exception while building the request is swallowed; the window flag set earlier
            // in this method stays in place.
            ex.getMessage();
        }

    }

    /****************** To make Service call ***************************/
    private void initiateSerViceCall(final String serviceMethodName, final PropertyInfo[] mPropertyInfo) {
        // Runs the blocking SOAP call off the UI thread. It first checks connectivity with
        // AppStatus, then passes the reply text to fileHandler, which reaches the UI by posting to
        // main-looper handlers.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppStatus status = AppStatus.getInstance(getActivity());
                    // When offline, no request is made and an "Internet Not Connected" alert is
                    // posted instead; its OK button hides the spinner and removes the touch block.
                    boolean isOnline = status.isInternetAccessible();
                    if (isOnline) {
                        try {
                            // The call blocks this worker thread until the service answers;
                            // transport failures come back as text that fileHandler recognises.
                            String soapReply = AndroidUtils.callWebService(serviceMethodName, mPropertyInfo);
                            Message mReply = new Message();
                            mReply.obj = soapReply;
                            if (!serviceState.equals("stop")) {
                                fileHandler(soapReply);
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    } else {
                        try {
                            Handler handler2 = new Handler(Looper.getMainLooper());
                            // The alert is posted to the main looper with a 10 ms delay because
                            // dialogs must be created on the UI thread.
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                    alert.setTitle("Alert");
                                    alert.setCancelable(false);
                                    alert.setMessage("Internet Not Connected");
                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alert.show();
                                }
                            }, 10);

                        } catch (Exception ex) {
                            Handler handler2 = new Handler(Looper.getMainLooper());
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }, 10);
                        }
                    }
                } catch (Exception ex) {
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            // Sorts a reply by its text. Known transport error strings or an empty reply give
            // "Server cannot be connected" after 1 s. "99~" means success, "01~" is a server
            // message, and anything else is shown as is.
            private void fileHandler(final String soapReply) {
                try {
                    lastResponse= soapReply;
                    // pendingResponse is where downloadHandler later reads the file name, so it
                    // must be set before that handler is signalled.
                    pendingResponse=soapReply;
                    if (soapReply.equals("java.net.SocketTimeoutException") || soapReply.trim().contains("No address associated with hostname") || soapReply.trim().equals("")
                            || soapReply.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || soapReply.trim().equals("")
                            || soapReply.trim().equals("java.net.SocketTimeoutException") || soapReply.trim().contains("No address associated with hostname")) {
                        Handler handler2 = new Handler(Looper.getMainLooper());
                        // The alert waits 1000 ms before it is shown; its OK button hides the
                        // spinner and removes the touch block.
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                    alert.setTitle("Alert");
                                    alert.setCancelable(false);
                                    alert.setMessage("Server cannot be connected\nPlease Try Later");
                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alert.show();
                                } catch (Exception ex) {
                                    Handler handler2 = new Handler(Looper.getMainLooper());
                                    handler2.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    }, 10);
                                }
                            }
                        }, 1000);
                    } else {
                        // A successful reply has "~"-separated fields. For example, "99~x~{...}"
                        // gives parts[2] = "{...}", the JSON parsed for display. A reply with
                        // fewer than three fields throws, and the outer catch then only restores
                        // the UI.
                        if (soapReply.trim().startsWith("99~")) {
                            String[] responseParts = lastResponse.split("\\~", -1);
                            // In export mode, the UI is unblocked on the main thread first, and
                            // then downloadHandler is signalled to fetch the file.
                            if (pdfRequested || excelRequested) {
                                Handler handler2 = new Handler(Looper.getMainLooper());
                                handler2.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        searchBox.setEnabled(true);
                                        downloadHandler.sendEmptyMessage(1);

                                    }
                                });
                            } else {
                                // Called on this worker thread, so parseReportRows must reach the
                                // UI through handlers.
                                parseReportRows(responseParts[2]);
                            }
                        } else if (soapReply.startsWith("01~")) {
                            Handler handler1 = new Handler(Looper.getMainLooper());
                            handler1.postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                    alert.setCancelable(false);
                                    alert.setTitle("Alert");
                                    String message = lastResponse;
                                    // Drops the three-character prefix from the trimmed reply,
                                    // e.g. "01~No data" shows "No data".
                                    alert.setMessage(message.trim().substring(3));
                                    alert.setIcon(R.drawable.spam);
                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alert.show();
                                }

                            }, 50);
                        } else {
                            Handler handler1 = new Handler(Looper.getMainLooper());
                            handler1.postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                                    alert.setCancelable(false);
                                    alert.setTitle("Alert");
                                    String message = lastResponse;
                                    // A reply with an unknown prefix is shown whole, trimmed.
                                    alert.setMessage(message.trim());
                                    alert.setIcon(R.drawable.spam);
                                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                    alert.show();
                                }

                            }, 50);
                        }
                    }
                } catch (Exception ex) {
                    // An exception here, including a short "99~" reply, only hides the spinner and
                    // removes the touch block after 10 ms.
                    ex.getMessage();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }, 10);
                }
            }
        });
        t.start();
    }


    /************************** To Assign data to Model class ***********************/
    private void parseReportRows(String reportJson) {
        // Turns the JSON part of a success reply into GCNOS rows on the worker thread. It then
        // signals the main handler, or posts an alert on the main looper for a missing body or an
        // empty "GT" array. A JSONException is shown as a toast; any other exception, such as a
        // number that will not parse, only restores the UI.
        if (reportJson == null || reportJson.equals("")) {
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                public void run() {
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Alert");
                    alert.setCancelable(false);
                    alert.setMessage("Something went wrong");
                    alert.setIcon(R.drawable.spam);
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });
                    alert.show();
                }
            }, 50);
        } else {

            try {
                // Totals are reset before each parse, so a reload does not add to the previous
                // figures.
                totalProLoss=0.0;
                lastProLoss=0.0;
                JSONObject jOBJ = new JSONObject(reportJson);
                // The rows must sit in a "GT" array; if that key is missing, getJSONArray throws
                // and the user sees the exception text as a toast.
                JSONArray ja = jOBJ.getJSONArray("GT");
                if (ja.length() != 0) {
                    gcnosList = new ArrayList<GCNOS>();
                    for (int i = 0; i < ja.length(); i++) {
                        final GCNOS gcnos = new GCNOS();
                        Constants.scripName=this.scripNameKey;
                        JSONObject jRsrt = ja.getJSONObject(i);
                        // Scrip code and name are read without a has() check, so a row missing
                        // either one fails the whole parse.
                        gcnos.setGCscrpCode(jRsrt.getString(this.scripCodeKey));
                        gcnos.setGCCShortScript(jRsrt.getString(this.scripNameKey));
                        // org.json's getString returns "null" for a JSON null, so that text is
                        // treated as absent and becomes "0.00". A value of 150 is stored as
                        // "150.00".
                        if (jRsrt.has(this.osStockKey) && !jRsrt.getString(this.osStockKey).trim().equals("null")) {
                            gcnos.set_osQty(twoDecimalFormat.format(Double.parseDouble(jRsrt.getString(this.osStockKey))));
                        } else {
                            gcnos.set_osQty("0.00");
                        }
                        if (jRsrt.has(this.osStockAvgKey) && !jRsrt.getString(this.osStockAvgKey).trim().equals("null")) {
                            if (Double.parseDouble(jRsrt.getString(this.osStockAvgKey)) != 0.0) {
                                Double osAvg = Double.parseDouble(jRsrt.getString(this.osStockAvgKey));
                                gcnos.set_osAvg(twoDecimalFormat.format(osAvg));
                            } else {
                                gcnos.set_osAvg("0.00");
                            }
                        } else {
                            gcnos.set_osAvg("0.00");
                        }
                        if (jRsrt.has(this.marketKey) && !jRsrt.getString(this.marketKey).trim().equals("null")) {
                            if (Double.parseDouble(jRsrt.getString(this.marketKey)) != 0.0) {
                                Double MktRt = Double.parseDouble(jRsrt.getString(this.marketKey));
                                gcnos.setGCMktRt(twoDecimalFormat.format(MktRt));
                            } else {
                                gcnos.setGCMktRt("0.00");
                            }
                        } else {
                            gcnos.setGCMktRt("0.00");
                        }
                        // A negative or positive profit/loss is formatted and added to
                        // totalProLoss; a zero value is stored as "0.00" and adds nothing.
                        if (jRsrt.has(this.proLossKey) && !jRsrt.getString(this.proLossKey).equals("null")) {
                            if (Double.parseDouble(jRsrt.getString(this.proLossKey)) < 0.0) {
                                Double plsVal = Double.parseDouble(jRsrt.getString(this.proLossKey));
                                String pLoss;
                                pLoss = twoDecimalFormat.format(plsVal);
                                lastProLoss = Double.parseDouble(jRsrt.getString(this.proLossKey));
                                totalProLoss=lastProLoss+totalProLoss;
                                gcnos.setGCProLoss(pLoss);
                            } else if (Double.parseDouble(jRsrt.getString(this.proLossKey)) > 0.0) {
                                Double plsVal = Double.parseDouble(jRsrt.getString(this.proLossKey));
                                lastProLoss = Double.parseDouble(jRsrt.getString(this.proLossKey));
                                totalProLoss=lastProLoss+totalProLoss;
                                gcnos.setGCProLoss(twoDecimalFormat.format(plsVal));
                            } else {
                                totalProLoss=totalProLoss+0.0;
                                gcnos.setGCProLoss("0.00");
                            }
                        } else {
                            gcnos.setGCProLoss("0.00");
                        }

                        if (jRsrt.has(this.overallLossKey) && !jRsrt.getString(this.overallLossKey).trim().equals("null")) {
                            gcnos.set_OverAllpLss(twoDecimalFormat.format(Double.parseDouble(jRsrt.getString(this.overallLossKey))));
                        } else {
                            gcnos.set_OverAllpLss("0.00");
                        }
                        if (jRsrt.has(this.unrealizedLossKey) && !jRsrt.getString(this.unrealizedLossKey).trim().equals("null")) {
                            gcnos.set_RealpLss(twoDecimalFormat.format(Double.parseDouble(jRsrt.getString(this.unrealizedLossKey))));
                        } else {
                            gcnos.set_RealpLss("0.00");
                        }

                        // Purchase quantity and average are stored as they arrive, without
                        // formatting; the detail dialog formats the average but shows the quantity
                        // as stored.
                        if (jRsrt.has(this.purchaseQtyKey) && !jRsrt.getString(this.purchaseQtyKey).trim().equals("null")) {
                            gcnos.setGCPurQty(jRsrt.getString(this.purchaseQtyKey));
                        } else {
                            gcnos.setGCPurQty("0.00");
                        }
                        if (jRsrt.has(this.purchaseAvgKey) && !jRsrt.getString(this.purchaseAvgKey).trim().equals("null")) {
                            gcnos.setGCPurAvg(jRsrt.getString(this.purchaseAvgKey));
                        } else {
                            gcnos.setGCPurAvg("0.00");
                        }
                        if (jRsrt.has(this.purchaseValueKey) && !jRsrt.getString(this.purchaseValueKey).trim().equals("null")) {
                            // Purchase value is read with the alternate key, which holds the same
                            // text as the key checked in the condition.
                            Double PurVal = Double.parseDouble(jRsrt.getString(this.purchaseValueAltKey));
                            gcnos.setGCPurVal(twoDecimalFormat.format(PurVal));
                        } else {
                            gcnos.setGCPurVal("0.00");
                        }
                        if (jRsrt.has(this.saleQtyKey) && !jRsrt.getString(this.saleQtyKey).trim().equals("null")) {
                            gcnos.setGCSaleQty(jRsrt.getString(this.saleQtyKey));
                        } else {
                            gcnos.setGCSaleQty("0.00");
                        }
                        if (jRsrt.has(this.saleAvgKey) && !jRsrt.getString(this.saleAvgKey).trim().equals("null")) {
                            gcnos.setGCSaleAvg(jRsrt.getString(this.saleAvgKey));
                        } else {
                            gcnos.setGCSaleAvg("0.00");
                        }
                        if (jRsrt.has(this.saleValueKey) && !jRsrt.getString(this.saleValueKey).trim().equals("null")) {
                            Double saleVal = Double.parseDouble(jRsrt.getString(this.saleValueKey));
                            saleVal = saleVal * 100.0 / 100.0;
                            gcnos.setGCSaleVal(twoDecimalFormat.format(saleVal));
                        } else {
                            gcnos.setGCSaleVal("0.00");
                        }
                        if (jRsrt.has(this.osStockValueKey) && !jRsrt.getString(this.osStockValueKey).trim().equals("null")) {
                            if (Double.parseDouble(jRsrt.getString(this.osStockValueKey)) != 0.0) {
                                Double osVal = Double.parseDouble(jRsrt.getString(this.osStockValueKey));
                                gcnos.set_osVal(twoDecimalFormat.format(osVal));
                            } else {
                                gcnos.set_osVal("0.00");
                            }
                        } else {
                            gcnos.set_osVal("0.00");
                        }
                        // Market value and the 52-week low and high are stored as they arrive and
                        // formatted only in the detail dialog.
                        if (jRsrt.has(this.marketValueKey) && !jRsrt.getString(this.marketValueKey).trim().equals("null")) {
                            gcnos.setGCMktVal(jRsrt.getString(this.marketValueKey));
                        } else {
                            gcnos.setGCMktVal("0.00");
                        }
                        if (jRsrt.has(this.lowWeekKey) && !jRsrt.getString(this.lowWeekKey).trim().equals("null")) {
                            gcnos.setGC52WL(jRsrt.getString(this.lowWeekKey));
                        } else {
                            gcnos.setGC52WL("0.00");
                        }
                        if (jRsrt.has(this.highWeekKey) && !jRsrt.getString(this.highWeekKey).trim().equals("null")) {
                            gcnos.setGC52WH(jRsrt.getString(this.highWeekKey));
                        } else {
                            gcnos.setGC52WH("0.00");
                        }
                        // The update date is stored after conversion by Encryption.Date, and
                        // onItemClick passes the stored text through Date again.
                        if (jRsrt.has(this.lastUpdateDateKey) && !jRsrt.getString(this.lastUpdateDateKey).trim().equals("null")) {
                            Encryption E = new Encryption();
                            gcnos.set_lastUpdateDate(E.Date(jRsrt.getString(this.lastUpdateDateKey)));
                        } else {
                            gcnos.set_lastUpdateDate("");
                        }
                        // Missing trade counts and volumes are stored as empty strings rather than
                        // "0.00", and onItemClick branches on that difference.
                        if (jRsrt.has(this.noOfTradesKey) && !jRsrt.getString(this.noOfTradesKey).trim().equals("null")) {
                            gcnos.set_noTrades(jRsrt.getString(this.noOfTradesKey));
                        } else {
                            gcnos.set_noTrades("");
                        }
                        if (jRsrt.has(this.volTradedTodayKey) && !jRsrt.getString(this.volTradedTodayKey).trim().equals("null")) {
                            gcnos.set_tradeToday(jRsrt.getString(this.volTradedTodayKey));
                        } else {
                            gcnos.set_tradeToday("");
                        }

                        // Client and family fields are trimmed; missing ones become "", which the
                        // long-press filter and the family header in onItemClick depend on.
                        if (jRsrt.has(this.clientNameKey) && !jRsrt.getString(this.clientNameKey).trim().equals("null")) {
                            gcnos.set_clientName(jRsrt.getString(this.clientNameKey).trim());
                        } else {
                            gcnos.set_clientName("");
                        }
                        if (jRsrt.has(this.familyClientCodeKey) && !jRsrt.getString(this.familyClientCodeKey).trim().equals("null")){
                            gcnos.set_FamilyClientCode(jRsrt.getString(this.familyClientCodeKey).trim());
                        }else {
                            gcnos.set_FamilyClientCode("");
                        }
                        if (jRsrt.has(this.familyClientNameKey) && !jRsrt.getString(this.familyClientNameKey).trim().equals("null")){
                            gcnos.set_FamilyClientName(jRsrt.getString(this.familyClientNameKey).trim());
                        }else {
                            gcnos.set_FamilyClientName("");
                        }
                        if (jRsrt.has(this.clientCodeKey) && !jRsrt.getString(this.clientCodeKey).trim().equals("null")) {
                            gcnos.set_clientCode(jRsrt.getString(this.clientCodeKey).trim());
                        } else {
                            gcnos.set_clientCode("");
                        }

                        // A row is added only after every field has been set; one bad row aborts
                        // the loop, and nothing is shown.
                        gcnosList.add(gcnos);
                    }
                    // The main handler is signalled only once the whole list has been built.
                    handler.sendEmptyMessage(1);
                } else {
                    // An empty "GT" array shows "No Record Found"; OK hides the report and totals
                    // instead of leaving the old rows on screen.
                    Handler handler1 = new Handler(Looper.getMainLooper());
                    handler1.postDelayed(new Runnable() {
                        public void run() {
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Alert");
                            alert.setCancelable(false);
                            alert.setMessage("No Record Found");
                            alert.setIcon(R.drawable.spam);
                            alert.setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    reportLayout.setVisibility(View.GONE);
                                    totalLayout.setVisibility(View.GONE);
                                }
                            });
                            alert.show();
                        }
                    }, 50);
                }
            } catch (final JSONException resultException) {
                // The JSON error text is shown as a toast after 100 ms, and the spinner and touch
                // block are cleared.
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), resultException.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100);
            }
            catch (Exception ex){
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100);
            }
        }
    }


    /**
     * Tag attached to each Volley download request made by downloadHandler.
     */
    public static final String TAG = "Download PDF";
    /**
     * Download folder and target file chosen by downloadHandler for each export.
     */
    File downloadDir=null;
    File pdfFile=null;
    /**
     * Created in onCreateView; fileHandler sends what=1 to it in export mode.
     */
    Handler downloadHandler= null;
    /**
     * Reply text saved by fileHandler for downloadHandler, which splits it on "~" to find the file
     * name.
     */
    String pendingResponse="";
    /**
     * When false, downloadHandler accepts an export reply but downloads nothing.
     */
    boolean downloadEnabled=true;

    /**
     * Fills a detail popup from the row at the tapped position and marks that row in the adapter.
     * Numeric texts are reparsed and formatted to two decimals with a colon prefix; any parse
     * failure skips the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gcnosreport_detailview);
            DecimalFormat wholeFormat = new DecimalFormat("#");
            TextView lblScrCd = (TextView) dialog.findViewById(R.id.lblGCScrCd);
            TextView netQtyLabel = (TextView) dialog.findViewById(R.id.lblGCNetQty);
            TextView avgLabel = (TextView) dialog.findViewById(R.id.lblGCAvg);
            TextView marketRateLabel = (TextView) dialog.findViewById(R.id.lblGCMktRt);
            TextView profitLossLabel = (TextView) dialog.findViewById(R.id.lblGCPLSS);
            TextView gtdetails = (TextView) dialog.findViewById(R.id.GCDetail);
            TextView txtPurQty = (TextView) dialog.findViewById(R.id.txtGCPurQty);
            TextView txtPurAvg = (TextView) dialog.findViewById(R.id.txtGCPurAvg);
            TextView txtPurVal = (TextView) dialog.findViewById(R.id.txtGCPurVal);
            TextView txtOSVal = (TextView) dialog.findViewById(R.id.txtGCNetVal);
            TextView txtSaleQty = (TextView) dialog.findViewById(R.id.txtGCSaleQty);
            TextView txtSaleAvg = (TextView) dialog.findViewById(R.id.txtGCSaleAvg);
            TextView txtSaleVal = (TextView) dialog.findViewById(R.id.txtGCSaleVal);
            TextView txtMktVal = (TextView) dialog.findViewById(R.id.txtGCMktVal);
            TextView txtWl = (TextView) dialog.findViewById(R.id.txtGCWL);
            TextView txtWH = (TextView) dialog.findViewById(R.id.txtGCWH);
            TextView txtScrName = (TextView) dialog.findViewById(R.id.txtnar);
            TextView txtNoTrades = (TextView) dialog.findViewById(R.id.txtnoTrades);
            TextView txtPrLoss = (TextView) dialog.findViewById(R.id.txttodayPrLoss);
            TextView txtTrades = (TextView) dialog.findViewById(R.id.txttradeToday);
            TextView txtDate = (TextView) dialog.findViewById(R.id.txtlstupdateDt);
            TextView txtExch = (TextView) dialog.findViewById(R.id.txtExchange);
            TextView txtTnxDate = (TextView) dialog.findViewById(R.id.txtTxnDate);
            TextView txtBookType = (TextView) dialog.findViewById(R.id.txtBookType);
            TextView txtSett = (TextView) dialog.findViewById(R.id.txtSettlement);
            TextView lblNoTrades = (TextView) dialog.findViewById(R.id.lblnoTrades);
            TextView lblPrLoss = (TextView) dialog.findViewById(R.id.lbltodayPrLoss);
            TextView lblTrades = (TextView) dialog.findViewById(R.id.lbltradeToday);
            TextView lblDate = (TextView) dialog.findViewById(R.id.lbllstupdateDt);
            TextView txtClients = (TextView) dialog.findViewById(R.id.txtNClients);
            LinearLayout layExchDate = (LinearLayout) dialog.findViewById(R.id.layDetailExchDate);
            LinearLayout layBookSett = (LinearLayout) dialog.findViewById(R.id.layDetailBookSettle);
            LinearLayout layNoofClients = (LinearLayout) dialog.findViewById(R.id.layDetailNoofClients);

            // The trade count, today's profit/loss, volume and update date rows are made visible
            // before each fill.
            txtNoTrades.setVisibility(View.VISIBLE);
            txtPrLoss.setVisibility(View.VISIBLE);
            txtTrades.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            lblNoTrades.setVisibility(View.VISIBLE);
            lblPrLoss.setVisibility(View.VISIBLE);
            lblTrades.setVisibility(View.VISIBLE);
            lblDate.setVisibility(View.VISIBLE);
            Encryption enc = new Encryption();
            final GCNOS ci = gcnosList.get(position);
            adapter.setSelectedIndex(position);
            txtScrName.setText(ci.getGCCShortScript());
            lblScrCd.setText(ci.getGCscrpCode());
            netQtyLabel.setText(ci.getGCNetQty());
            avgLabel.setText(ci.getGCAvg());
            marketRateLabel.setText(ci.getGCMktRt());
            // The profit/loss is red when negative and green otherwise, including zero.
            // parseReportRows stores either a formatted number or "0.00" here.
            if (Double.valueOf(Double.parseDouble(ci.getGCProLoss())) < 0.0){
                profitLossLabel.setText(ci.getGCProLoss());
                profitLossLabel.setBackgroundResource(R.drawable.red);
            }
            else{
                profitLossLabel.setText(ci.getGCProLoss());
                profitLossLabel.setBackgroundResource(R.drawable.green);
            }
            gtdetails.setText(ci.getGCCShortScript());
            // Purchase quantity is shown as stored, while average and value are reparsed, e.g. a
            // stored average of "1250.5" shows as " : 1250.50".
            if (ci.getGCPurQty()==""){
                txtPurQty.setText(" : "+ci.getGCPurQty()+"0.00");
            }
            else{
                txtPurQty.setText(" : "+ci.getGCPurQty());
            }
            if(ci.getGCPurAvg()!=""){
                txtPurAvg.setText(" : "+twoDecimalFormat.format(Double.parseDouble(ci.getGCPurAvg())).toString());
            }
            else{
                txtPurAvg.setText(" : "+ci.getGCPurAvg()+"0.00");
            }
            if(ci.getGCPurVal()!=""){
                txtPurVal.setText(" : "+twoDecimalFormat.format(Double.parseDouble(ci.getGCPurVal())).toString());
            }
            else{
                txtPurVal.setText(" : "+ci.getGCPurVal()+"0.00");
            }
            if (ci.getGCNetVal()!="" && ci.getGCNetVal()!=null) {
                txtOSVal.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.getGCNetVal())).toString());
            }
            else{
                txtOSVal.setText(" : "+ci.getGCNetVal()+"0.00");
            }
            if (ci.getGCSaleQty()=="" && ci.getGCSaleQty()!=null){
                txtSaleQty.setText(" : "+ci.getGCSaleQty()+"0.00");
            }else{
                txtSaleQty.setText(" : "+ci.getGCSaleQty());
            }
            if (ci.getGCSaleAvg()!="" && ci.getGCSaleAvg()!=null) {
                txtSaleAvg.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.getGCSaleAvg())).toString());
            }else{
                txtSaleAvg.setText(" : "+ci.getGCSaleAvg()+"0.00");
            }
            if (ci.getGCSaleVal()!="" && ci.getGCSaleVal()!=null) {
                txtSaleVal.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.getGCSaleVal())).toString());
            }else{
                txtSaleVal.setText(" : "+ci.getGCSaleVal()+"0.00");
            }
            // Market value and the 52-week figures were stored raw and are formatted here, e.g.
            // "98.1" shows " : 98.10".
            if (ci.getGCMktVal()!="" && ci.getGCMktVal()!=null) {
                txtMktVal.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.getGCMktVal())).toString());
            }else{
                txtMktVal.setText(" : "+ci.getGCMktVal()+"0.00");
            }
            if (ci.getGC52WL()!="" && ci.getGC52WL()!=null) {
                txtWl.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.getGC52WL())).toString());
            }else{
                txtWl.setText(" : "+ci.getGC52WL()+"0.00");
            }
            if (ci.getGC52WH()!="" && ci.getGC52WH()!=null) {
                txtWH.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.getGC52WH())).toString());
            }else{
                txtWH.setText(" : "+ci.getGC52WH()+"0.00");
            }
            if (ci.get_lastUpdateDate()!= "" && ci.get_lastUpdateDate()!=null) {
                txtDate.setText(": " + enc.Date(ci.get_lastUpdateDate()).toString());
            }else{
                txtDate.setText(": "+ci.get_lastUpdateDate()+"N.A");
            }
            // The trade count goes through the two-decimal format too, so "12" is shown as ":
            // 12.00".
            if (ci.get_noTrades()!= "" && ci.get_noTrades()!=null) {
                txtNoTrades.setText(": " + twoDecimalFormat.format(Double.parseDouble(ci.get_noTrades())).toString());
            }else{
                txtNoTrades.setText(" : "+ci.get_noTrades()+"0.00");
            }
            if (ci.get_todayPrLoss()!= "" && ci.get_todayPrLoss()!=null) {
                txtPrLoss.setText(" : " + twoDecimalFormat.format(Double.parseDouble(ci.get_todayPrLoss())).toString());
            }else{
                txtPrLoss.setText(" : "+"0.00");
            }
            if (ci.get_tradeToday()!= "" && ci.get_tradeToday()!=null) {
                txtTrades.setText(": " + twoDecimalFormat.format(Double.parseDouble(ci.get_tradeToday())).toString());
            }else{
                txtTrades.setText(": "+"0.00");
            }

            // Exchange, transaction date, book type and settlement rows appear only for the two
            // selection values that ServiceCall can send as lcMethodType; otherwise both rows are
            // hidden.
            if (Constants.GCNOSAngleSelection.equals("Details") || Constants.GCNOSAngleSelection.equals("Details Include Charges")) {
                if (ci.get_exchange() != "" && ci.get_exchange() != null) {
                    txtExch.setText(": " + ci.get_exchange());
                } else {
                    txtExch.setText(": " + ci.get_exchange()+" ");
                }
                if (ci.get_txnDate() != "" && ci.get_txnDate() != null) {
                    txtTnxDate.setText(": " + enc.Date(ci.get_txnDate()));
                } else {
                    txtTnxDate.setText(": " + ci.get_txnDate()+" ");
                }
                if (ci.get_bookType() != "" && ci.get_bookType() != null) {
                    txtBookType.setText(": " + ci.get_bookType());
                } else {
                    txtBookType.setText(": " + ci.get_bookType()+" ");
                }
                if (ci.get_settlement() != "" && ci.get_settlement() != null) {
                    // Settlement is shown as a whole number, e.g. "1234.0" becomes ": 1234".
                    txtSett.setText(": " + wholeFormat.format(Double.parseDouble(ci.get_settlement())).toString());
                } else {
                    txtSett.setText(": " + ci.get_settlement()+"0.00");
                }
            } else {
                layExchDate.setVisibility(View.GONE);
                layBookSett.setVisibility(View.GONE);
            }
            // The client count row appears whenever FinancialType is not empty.
            if (!Constants.FinancialType.equals("")) {
                if (ci.get_noClients() != "" && ci.get_noClients() != null) {
                    txtClients.setText(": " + ci.get_noClients());
                } else {
                    txtClients.setText(": " + "");
                }
                layNoofClients.setVisibility(View.VISIBLE);
            }else {
                layNoofClients.setVisibility(View.GONE);
            }
            // In family mode, the header shows the row's family client code and name instead of
            // the scrip code and name, as long as a family code was received.
            if (Constants.FinancialType.contains("family") && !ci.get_FamilyClientCode().isEmpty()){
                lblScrCd.setText(ci.get_FamilyClientCode());
                gtdetails.setText(ci.get_FamilyClientName());
            }
            dialog.show();
        } catch (Exception ex) {
            // Any failure while filling the dialog means no dialog is shown; the spinner is hidden
            // after 100 ms.
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }
}
