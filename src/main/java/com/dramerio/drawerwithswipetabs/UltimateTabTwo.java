/*
 * Shows a delivery-shortage report for the scrip held in Constants.LongPressData as a filterable
 * list, and can ask the same service for a PDF or Excel copy that is then downloaded and offered
 * through a share chooser. Control runs from setUserVisibleHint or a swipe through ServiceCall,
 * which builds the SOAP parameters, to initiateSerViceCall, whose worker thread sorts the raw
 * reply by its prefix and either parses rows in parseBreakupRows or hands a file name to
 * downloadPDF. The fields requestMode, pdfRequested and excelRequested are shared between these
 * steps: they pick the menu-name suffix sent to the server and decide how a "99~" reply is read.
 * ServiceCall blocks touches on the activity window, and the reply paths, posted to the main
 * looper, restore the progress bar, touches and swipe spinner. optionHistory is a separate call to
 * the OptionHistory service that only reports failure by toast.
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
import com.dramerio.CustAdapter.CustAdaUltTabTwo;
import com.dramerio.CustAdapter.Ult2TGetset;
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


/**
 * Fragment state lives in these fields and is read and written both on the main thread and on the
 * worker threads started by initiateSerViceCall, makePdfService and initiateOptionCall, so a
 * change to one field can affect a reply that is still in flight.
 */
public class UltimateTabTwo extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Attached to each download request added to the Volley queue in downloadPDF.
     */
    public static final String TAG = "Download PDF";
    TextView codeView;
    View rootView;
    ImageView pdfButton;
    TextView yearsView;
    TextView scriptCodeView;
    CustAdaUltTabTwo resultAdapter;
    LinearLayout totalLayout;
    String statusText = "";
    EditText searchField;
    TextView grmLabelView;
    TextView grmValueView;
    /**
     * JSON field names read from each element of the "GT" array in parseBreakupRows; each one
     * feeds exactly one setter on Ult2TGetset, and the popup in onItemClick shows the stored
     * values again.
     */
    final String keyScripCode = "CSCRIPCODE";
    final String keyScripName = "CSCRIPNAME";
    final String keyExchCode = "CEXCHCODE";
    final String keyBookType = "CBOOKTYPE";
    final String keySettlement = "NSETTLEMENT";
    final String keyTransactionDate = "CTRANSACTIONDATE";
    final String keyProductCode = "NPRODUCTCODE";
    final String keyDelQty = "DELQTY";
    final String keyDelValue = "DELVALUE";
    final String keyMismatch = "NMISMATCH";
    final String keyPInward = "PINWARD";
    final String keyDInward = "DINWARD";
    final String keyPOutward = "POUTWARD";
    final String keyDOutward = "DOUTWARD";
    final String keyTotalInward = "TOTALINWARD";
    final String keyTotalOutward = "TOTALOUTWARD";
    final String keyActInward = "NACTINWARD";
    final String keyActOutward = "NACTOUTWARD";
    /**
     * Holds "service" after LongPressServiceCall and "refresh" after a swipe or an export
     * confirmation. ServiceCall hides the report and totals while loading only when it is not
     * "refresh", and parseBreakupRows shows the "Data Refreshed" toast and stops the swipe spinner
     * only when it is "refresh".
     */
    String requestMode = "";
    TextView nameView;
    /**
     * Replaced by a new list in parseBreakupRows whenever the server returns at least one row. The
     * export buttons check it for emptiness, so no export is offered before a report has loaded,
     * and onItemClick reads a row from it by list position.
     */
    List<Ult2TGetset> results = new ArrayList<Ult2TGetset>();
    /**
     * "0.00" always keeps two decimals, so 1500 becomes "1500.00" and 12.345 becomes "12.34" or
     * "12.35" depending on rounding. "#" drops the fraction with DecimalFormat's default half-even
     * rounding, so 12.6 becomes "13" and 12.5 becomes "12".
     */
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    DecimalFormat wholeNumberFormat = new DecimalFormat("#");
    TextView marqueeView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout clientDetailLayout;
    Double amount = 0.00;
    /**
     * pdfRequested and excelRequested pick the suffix appended to lcMenuName in ServiceCall and,
     * in fileHandler, whether a "99~" reply is parsed as rows or treated as a file name to
     * download. When both are true the PDF branch wins because it is tested first.
     */
    boolean pdfRequested = false;
    boolean excelRequested = false;
    ImageView xlsButton;
    ProgressBar progressBar;
    LinearLayout reportLayout;
    String menuName = "";
    ListView resultList;
    /**
     * Raw text of the last reply, cleared at the start of each ServiceCall; the alert dialogs
     * built later on the main thread read this field instead of the local reply.
     */
    String serverResponse = "";
    /**
     * Set to "start" by ServiceCall; the worker thread skips fileHandler when it holds "stop", so
     * the reply is then dropped without touching the UI.
     */
    String callState = "";
    /**
     * Receives the empty message 1 that makePdfService sends when its reply contains "99~".
     */
    Handler messageHandler = null;
    /**
     * Raw reply stored by makePdfService.
     */
    String reportResponse = "";
    /**
     * myDir and file are set by the download listener in downloadPDF to the target folder and the
     * written file, which is also the file shared through the chooser.
     */
    File myDir = null;
    File file = null;
    /**
     * downloadPDF starts a request only while this is true.
     */
    boolean downloadEnabled = true;
    /**
     * A new queue is created for each download in downloadPDF and kept here.
     */
    RequestQueue rq;

    /**
     * The pager calls this as the tab's visibility changes; each time it becomes visible a new
     * fetch is started, so returning to the tab reloads the report.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            makeserviceCall();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         rootView = inflater.inflate(
                R.layout.fragment_ultimate_tab_two, container, false);
        // Any failure while wiring views or listeners is swallowed, and the view is still returned
        // with whatever listeners were set before the failure.
        try {
            scriptCodeView = (TextView) rootView.findViewById(R.id.ScrCd);
            pdfButton = (ImageView) rootView.findViewById(R.id.pdf);
            xlsButton = (ImageView) rootView.findViewById(R.id.xls);
            reportLayout = (LinearLayout) rootView.findViewById(R.id.reportLayout);
            totalLayout = (LinearLayout) rootView.findViewById(R.id.totalview);
            resultList = (ListView) rootView.findViewById(R.id.lstFinStat);
            progressBar = (ProgressBar) rootView.findViewById(R.id.basic);
            grmValueView = (TextView) rootView.findViewById(R.id.txtgrm);
            grmLabelView = (TextView) rootView.findViewById(R.id.lblgrm);
            yearsView = (TextView) rootView.findViewById(R.id.lblyrs);
            searchField = (EditText) rootView.findViewById(R.id.search);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
            marqueeView = (TextView) rootView.findViewById(R.id.lblmarquee1);
            clientDetailLayout = (LinearLayout) rootView.findViewById(R.id.clientDet);
            nameView = (TextView) rootView.findViewById(R.id.lblName);
            codeView = (TextView) rootView.findViewById(R.id.lblCode);

            // The pdf and xls buttons get this fragment as listener here, but the anonymous
            // listeners set further down replace it, so a tap runs those copies; both versions
            // perform the same steps as onClick.
            pdfButton.setOnClickListener(this);
            xlsButton.setOnClickListener(this);
            resultList.setOnItemClickListener(this);
            // Base value sent as lcMenuName; ServiceCall appends "~PDF" or "~xls" to it for
            // exports, e.g. "Delivery Short Detail~PDF".
            menuName = "Delivery Short Detail";
            resultList.setOnItemClickListener(this);
            // Asks for confirmation before requesting a PDF; nothing happens while results is
            // empty, so an export always follows a loaded report.
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!results.isEmpty()) {
                        // "refresh" keeps the current list visible during the export call, because
                        // ServiceCall hides the layouts only in other modes.
                        requestMode = "refresh";
                        final AlertDialog ad = new AlertDialog.Builder(getContext()).create();
                        ad.setTitle("Alert");
                        ad.setCancelable(false);
                        ad.setMessage("Do you want to Download and Share Pdf ?");
                        // With the deprecated AlertDialog API, setButton fills the positive slot
                        // and setButton2 the negative one, so "NO" and "YES" sit in those slots;
                        // the empty "NO" handler just lets the dialog dismiss.
                        ad.setButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        ad.setButton2("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // excelRequested is left unchanged here; since ServiceCall tests
                                // pdfRequested first, the PDF suffix is sent even if an earlier
                                // Excel flag is still set.
                                pdfRequested = true;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();

                            }
                        });
                        ad.show();
                    }
                }
            });

            // Same flow as the PDF button, but for an Excel copy.
            xlsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!results.isEmpty()) {
                        requestMode = "refresh";
                        final AlertDialog ad = new AlertDialog.Builder(getContext()).create();
                        ad.setTitle("Alert");
                        ad.setCancelable(false);
                        ad.setMessage("Do you want to Download and Share Excel ?");
                        ad.setButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        ad.setButton2("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // pdfRequested is cleared so that ServiceCall reaches the
                                // excelRequested branch and sends the "~xls" suffix.
                                pdfRequested = false;
                                excelRequested = true;
                                progressBar.setVisibility(View.VISIBLE);
                                ServiceCall();

                            }
                        });
                        ad.show();
                    }
                }
            });


            // Colours the swipe spinner cycles through while a refresh runs.
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            // A pull-to-refresh reloads rows: both export flags are cleared so a "99~" reply is
            // parsed into rows rather than downloaded.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override

                public void onRefresh() {

                    try {
                        requestMode = "refresh";
                        pdfRequested = false;
                        excelRequested = false;
                        grmLabelView.setText("");
                        grmValueView.setText("");
                        // Clearing the text fires afterTextChanged, which filters the current
                        // adapter with an empty string; if no adapter exists yet, the exception is
                        // swallowed there.
                        searchField.setText("");
                        // Removing focus from the search field before the call keeps it from
                        // holding focus while the window is blocked.
                        searchField.clearFocus();
                        ServiceCall();
                    } catch (Exception e) {

                        e.getMessage();
                    }

                }

            });
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {

                        // The query is lower-cased with the device locale and passed to the
                        // adapter on every edit, so the list is refiltered per keystroke.
                        String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                        resultAdapter.filter(text);

                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });


        } catch (Exception e) {

            e.getMessage();
        }


        return rootView;
    }


    /**
     * Does nothing while Constants.LongPressData is empty, so the tab stays blank until a scrip
     * filter has been set.
     */
    private void makeserviceCall() {

        if (!Constants.LongPressData.isEmpty()) {
            LongPressServiceCall();
        }
    }

    /**
     * Starts a normal load: "service" mode makes ServiceCall hide the report and totals until the
     * reply arrives, and clearing both export flags makes a "99~" reply parse into rows.
     */
    private void LongPressServiceCall() {
        try {

            progressBar.setVisibility(View.VISIBLE);
            requestMode = "service";
            pdfRequested = false;
            excelRequested = false;

            ServiceCall();

        } catch (Exception ex) {

            ex.getMessage();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches on the tapped view's id; each case repeats the confirmation flow of the matching
     * anonymous listener in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdf:
                if (!results.isEmpty()) {
                    requestMode = "refresh";
                    final AlertDialog ad = new AlertDialog.Builder(getContext()).create();
                    ad.setTitle("Alert");
                    ad.setCancelable(false);
                    ad.setMessage("Do you want to Download and Share Pdf ?");
                    ad.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    ad.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pdfRequested = true;
                            progressBar.setVisibility(View.VISIBLE);
                            ServiceCall();

                        }
                    });
                    ad.show();
                }
                break;

            case R.id.xls:
                if (!results.isEmpty()) {
                    requestMode = "refresh";
                    final AlertDialog ad = new AlertDialog.Builder(getContext()).create();
                    ad.setTitle("Alert");
                    ad.setCancelable(false);
                    ad.setMessage("Do you want to Download and Share Excel ?");
                    ad.setButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ad.setButton2("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pdfRequested = false;
                            excelRequested = true;
                            progressBar.setVisibility(View.VISIBLE);
                            ServiceCall();

                        }
                    });
                    ad.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the seven named SOAP parameters from values in Constants and sends them to the
     * "Shortagedeliveries" service; the reply is handled asynchronously in initiateSerViceCall, so
     * this method returns before any data arrives.
     */
    private void ServiceCall() {

        try {
            // Clearing the last reply and resetting callState to "start" keeps a reply from an
            // earlier request from being shown in this call's dialogs.
            serverResponse = "";
            callState = "start";

            // getCurrentFocus can return null when nothing has focus; the inner try keeps that
            // case from aborting the request.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.getMessage();
            }

            // Blocks every touch on the activity window so no second request or tap can start
            // while this one is in flight; the reply paths in fileHandler and parseBreakupRows
            // clear the flag again, most of them only after the user taps OK on an alert.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // In "service" mode the old report and totals are hidden while loading; in "refresh"
            // mode they stay on screen until the new rows replace them.
            if (!requestMode.equals("refresh")) {
                reportLayout.setVisibility(View.INVISIBLE);
                totalLayout.setVisibility(View.INVISIBLE);
            }

            // Seven parameters in a fixed order; only the menu name at index 6 varies with the
            // request type.
            PropertyInfo[] params = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo()};
            params[0].setName("lcClientCode");
            params[0].setValue(Constants.LD_UID);
            params[1].setName("tcScripfilter");
            params[1].setValue(Constants.LongPressData);
            params[2].setName("lcFirmNumber");
            params[2].setValue(Constants.ConLDFirmNum);
            params[3].setName("lcFinancialYear");
            params[3].setValue(Constants.ConLDFinYrs);
            params[4].setName("lcBranchId");
            params[4].setValue(Constants.ConBranchId);
            params[5].setName("lcDataString");
            params[5].setValue(Constants.LD_ConStr);
            params[6].setName("lcMenuName");
            // The suffix tells the service which output to produce; with menuName "Delivery Short
            // Detail" the PDF case sends "Delivery Short Detail~PDF".
            if (pdfRequested) {
                params[6].setValue(menuName + "~PDF");

            } else if (excelRequested) {
                params[6].setValue(menuName + "~xls");
            } else {
                params[6].setValue(menuName);
            }
            String serviceName = "Shortagedeliveries";
            initiateSerViceCall(serviceName, params);

        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    /**
     * Runs the blocking web-service call on a fresh plain thread per request, with no queue or
     * cancellation. The reply is classified on that same worker thread, and every UI change is
     * posted to the main looper, because views may only be touched from the UI thread.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] params) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String responseObject = AndroidUtils.callWebService(serviceName, params);
                    final Message obj = new Message();
                    obj.obj = responseObject;
                    // A reply that arrives while callState is "stop" is dropped here, leaving the
                    // UI as it is.
                    if (!callState.equals("stop")) {
                        fileHandler(responseObject);
                    }
                } catch (Exception ex) {

                    try {
                        // This catch runs on the worker thread, so the cleanup is posted to the
                        // main looper: it hides the progress bar, re-enables touches and stops the
                        // swipe spinner.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 10);
                    } catch (Exception e) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        }, 10);
                    }
                }
            }

            // Sorts the raw reply into four cases: connection failure, "99~" success, "01~" server
            // message, and anything else. A success reply is split on "~", e.g. "99~a.pdf~{...}"
            // gives ["99", "a.pdf", "{...}"], with the JSON rows taken from index 2 and the file
            // name from index 1.
            private void fileHandler(final String responseObject) {
                try {
                    serverResponse = responseObject;
                    // These texts are treated as a connection failure: an exact socket-timeout
                    // text, any text containing the host-lookup message, a blank reply, or the
                    // exact HTTP 500 failure text. A null reply throws here and ends in the catch
                    // at the bottom, which restores the UI.
                    if (responseObject.equals("java.net.SocketTimeoutException") || responseObject.trim().contains("No address associated with hostname")
                            || responseObject.trim().equals("") || responseObject.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            || responseObject.trim().equals("") || responseObject.trim().equals("java.net.SocketTimeoutException") || responseObject.trim().contains("No address associated with hostname")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // After a one-second delay an alert is shown; the UI is only restored once
                        // the user taps OK.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final AlertDialog ad = new AlertDialog.Builder(
                                            getContext()).create();
                                    ad.setTitle("Alert");
                                    ad.setCancelable(false);
                                    ad.setMessage("Server cannot be connected\nPlease Try Later");
                                    ad.setButton("OK",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    swipeRefresh.setRefreshing(false);
                                                }
                                            });
                                    ad.show();
                                } catch (Exception e) {
                                    // If the alert cannot be built or shown, this fallback still
                                    // restores the progress bar, touches and spinner.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    }, 10);
                                }
                            }
                        }, 1000);
                    } else if (responseObject.trim().startsWith("99~")) {
                        // The limit of -1 keeps trailing empty fields, so "99~~" splits into
                        // ["99", "", ""] and indexes 1 and 2 still exist; a reply with fewer
                        // fields throws here and is handled by the catch below.
                        final String[] responseArray = serverResponse.split("\\~", -1);
                        // parseBreakupRows runs on this worker thread and posts its own UI
                        // updates, so no handler is needed for the row case.
                        if (!pdfRequested && !excelRequested) {
                            parseBreakupRows(responseArray[2]);
                        } else {

                            // Posted without delay; the UI is restored first, then downloadPDF
                            // starts a Volley request with field 1 as the file name.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    swipeRefresh.setRefreshing(false);
                                    downloadPDF(responseArray[1]);
                                }
                            });
                        }
                    } else if (responseObject.startsWith("01~")) {
                        // "01~" carries a message for the user; the first three characters are cut
                        // off, so "01~No data" is shown as "No data".
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage(serverResponse.trim().substring(3));
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    } else {
                        // Any other reply is shown word for word after trimming.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage(serverResponse.trim());
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    }
                } catch (Exception ex) {
                    // Covers failures inside this method on the worker thread, such as a null
                    // reply or a missing split field, by restoring the UI after 10 ms.
                    ex.getMessage();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 10);
                }
            }
        });
        t.start();
    }


    /**
     * Runs on the worker thread: it builds a new row list from the JSON and then posts the adapter
     * swap to the main thread. Any parsing failure falls through to the catch at the end, which
     * shows the exception message as a toast.
     */
    private void parseBreakupRows(String data) {
        try {
            // This replace works on the raw text: a value such as "NMISMATCH":null becomes
            // "NMISMATCH":0, so getString later returns "0" and the field is stored as "0" instead
            // of its empty or "NA" default.
            data = data.replace("null", "0");
            JSONObject jsonRootObject = new JSONObject(data);
            // A missing "GT" key throws a JSONException, which the outer catch reports as a toast.
            JSONArray jsonArray = jsonRootObject.getJSONArray("GT");
            // This local copy has the same "0.00" pattern as the field and takes its place within
            // this method.
            DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
            // An empty array leads to the "No Record Found" alert; results and the adapter then
            // keep their previous rows, but both layouts are hidden when OK is tapped.
            if (jsonArray.length() != 0) {
                // Fresh list per response so rows are never appended to an earlier report.
                results = new ArrayList<Ult2TGetset>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Ult2TGetset ult2TGetset = new Ult2TGetset();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Pattern repeated for each key: the value is used when the key exists, its
                    // text is not blank and is not the literal "null"; otherwise the field gets a
                    // default. Text and quantity fields default to "", while exchange, book type,
                    // settlement, date and product code default to "NA". getString turns numeric
                    // JSON values into their text.
                    if (jsonObject.has(keyScripCode) && !jsonObject.getString(keyScripCode).trim().equals("") && !jsonObject.getString(keyScripCode).equals("null")) {
                        ult2TGetset.set_scripCode(jsonObject.getString(keyScripCode));
                    } else {
                        ult2TGetset.set_scripCode("");
                    }
                    if (jsonObject.has(keyScripName) && !jsonObject.getString(keyScripName).trim().equals("") && !jsonObject.getString(keyScripName).equals("null")) {
                        ult2TGetset.set_scripName(jsonObject.getString(keyScripName));
                    } else {
                        ult2TGetset.set_scripName("");
                    }
                    if (jsonObject.has(keyExchCode) && !jsonObject.getString(keyExchCode).trim().equals("") && !jsonObject.getString(keyExchCode).equals("null")) {
                        ult2TGetset.set_Exch(jsonObject.getString(keyExchCode));
                    } else {
                        ult2TGetset.set_Exch("NA");
                    }
                    if (jsonObject.has(keyBookType) && !jsonObject.getString(keyBookType).trim().equals("") && !jsonObject.getString(keyBookType).equals("null")) {
                        ult2TGetset.set_bookType(jsonObject.getString(keyBookType));
                    } else {
                        ult2TGetset.set_bookType("NA");
                    }
                    if (jsonObject.has(keySettlement) && !jsonObject.getString(keySettlement).trim().equals("") && !jsonObject.getString(keySettlement).equals("null")) {
                        // Numeric text is rounded to a whole number, so "145.0" becomes "145";
                        // text that is not a number throws NumberFormatException, and the whole
                        // parse is abandoned with a toast.
                        ult2TGetset.set_settlement(wholeNumberFormat.format(Double.parseDouble(jsonObject.getString(keySettlement))));
                    } else {
                        ult2TGetset.set_settlement("NA");
                    }
                    if (jsonObject.has(keyTransactionDate) && !jsonObject.getString(keyTransactionDate).trim().equals("") && !jsonObject.getString(keyTransactionDate).equals("null")) {
                        ult2TGetset.set_tranDate(jsonObject.getString(keyTransactionDate));
                    } else {
                        ult2TGetset.set_tranDate("NA");
                    }
                    if (jsonObject.has(keyProductCode) && !jsonObject.getString(keyProductCode).trim().equals("") && !jsonObject.getString(keyProductCode).equals("null")) {
                        ult2TGetset.set_prodCode(jsonObject.getString(keyProductCode));
                    } else {
                        ult2TGetset.set_prodCode("NA");
                    }
                    if (jsonObject.has(keyDelQty) && !jsonObject.getString(keyDelQty).trim().equals("") && !jsonObject.getString(keyDelQty).equals("null")) {
                        // Rounded to a whole number in the same way, so "250.0" is shown as "250".
                        ult2TGetset.set_delQty(wholeNumberFormat.format(Double.parseDouble(jsonObject.getString(keyDelQty))));
                    } else {
                        ult2TGetset.set_delQty("");
                    }
                    if (jsonObject.has(keyDelValue) && !jsonObject.getString(keyDelValue).trim().equals("") && !jsonObject.getString(keyDelValue).equals("null")) {
                        // The raw value stored here is replaced by the formatted one in the next
                        // block.
                        ult2TGetset.set_delValue(jsonObject.getString(keyDelValue));
                    } else {
                        ult2TGetset.set_delValue("");
                    }

                    if (jsonObject.has(keyDelValue) && !jsonObject.getString(keyDelValue).trim().equals("") && !jsonObject.getString(keyDelValue).equals("null")) {
                        // Stored with two decimals, so "1500" becomes "1500.00".
                        ult2TGetset.set_delValue((twoDecimalFormat.format(Double.parseDouble(jsonObject.getString(keyDelValue)))));
                    } else {
                        ult2TGetset.set_delValue("");
                    }

                    if (jsonObject.has(keyMismatch) && !jsonObject.getString(keyMismatch).trim().equals("") && !jsonObject.getString(keyMismatch).equals("null")) {
                        ult2TGetset.set_misMatch(jsonObject.getString(keyMismatch));
                    } else {
                        ult2TGetset.set_misMatch("");
                    }
                    if (jsonObject.has(keyPInward) && !jsonObject.getString(keyPInward).trim().equals("") && !jsonObject.getString(keyPInward).equals("null")) {
                        ult2TGetset.set_pInward(jsonObject.getString(keyPInward));
                    } else {
                        ult2TGetset.set_pInward("");
                    }
                    if (jsonObject.has(keyDInward) && !jsonObject.getString(keyDInward).trim().equals("") && !jsonObject.getString(keyDInward).equals("null")) {
                        ult2TGetset.set_dInward(jsonObject.getString(keyDInward));
                    } else {
                        ult2TGetset.set_dInward("");
                    }
                    if (jsonObject.has(keyPOutward) && !jsonObject.getString(keyPOutward).trim().equals("") && !jsonObject.getString(keyPOutward).equals("null")) {
                        ult2TGetset.set_pOutward(jsonObject.getString(keyPOutward));
                    } else {
                        ult2TGetset.set_pOutward("");
                    }
                    if (jsonObject.has(keyDOutward) && !jsonObject.getString(keyDOutward).trim().equals("") && !jsonObject.getString(keyDOutward).equals("null")) {
                        ult2TGetset.set_dOutward(jsonObject.getString(keyDOutward));
                    } else {
                        ult2TGetset.set_dOutward("");
                    }

                    if (jsonObject.has(keyDOutward) && !jsonObject.getString(keyDOutward).trim().equals("") && !jsonObject.getString(keyDOutward).equals("null")) {
                        ult2TGetset.set_dOutward(jsonObject.getString(keyDOutward));
                    } else {
                        ult2TGetset.set_dOutward("");
                    }

                    // Totals and actual values are kept as the server sends them, without number
                    // formatting.
                    if (jsonObject.has(keyTotalInward) && !jsonObject.getString(keyTotalInward).trim().equals("") && !jsonObject.getString(keyTotalInward).equals("null")) {
                        ult2TGetset.set_TotalInward(jsonObject.getString(keyTotalInward));
                    } else {
                        ult2TGetset.set_TotalInward("");
                    }

                    if (jsonObject.has(keyTotalOutward) && !jsonObject.getString(keyTotalOutward).trim().equals("") && !jsonObject.getString(keyTotalOutward).equals("null")) {
                        ult2TGetset.set_TotalOutward(jsonObject.getString(keyTotalOutward));
                    } else {
                        ult2TGetset.set_TotalOutward("");
                    }
                    if (jsonObject.has(keyActInward) && !jsonObject.getString(keyActInward).trim().equals("") && !jsonObject.getString(keyActInward).equals("null")) {
                        ult2TGetset.set_ActInward(jsonObject.getString(keyActInward));
                    } else {
                        ult2TGetset.set_ActInward("");
                    }

                    if (jsonObject.has(keyActOutward) && !jsonObject.getString(keyActOutward).trim().equals("") && !jsonObject.getString(keyActOutward).equals("null")) {
                        ult2TGetset.set_ActOutWard(jsonObject.getString(keyActOutward));
                    } else {
                        ult2TGetset.set_ActOutWard("");
                    }
                    // Each element becomes exactly one row, in array order, so list positions
                    // match the indexes of the "GT" array.
                    results.add(ult2TGetset);

                }
                // Applied on the main thread after 100 ms: the report is shown, totals and marquee
                // are hidden, touches are re-enabled and a new adapter is built over the new list.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reportLayout.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            resultAdapter = new CustAdaUltTabTwo(getActivity(), results);
                            resultList.setAdapter(resultAdapter);
                            marqueeView.setVisibility(View.GONE);

                            // Only a swipe or an export sets "refresh", so only then is the "Data
                            // Refreshed" toast shown and the swipe spinner stopped.
                            if (requestMode.equals("refresh")) {
                                Toast.makeText(getActivity(), "Data Refreshed", Toast.LENGTH_SHORT).show();
                                swipeRefresh.setRefreshing(false);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }, 100);
            } else {
                // Empty result: the UI stays blocked until the user taps OK on the alert.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AlertDialog ad = new AlertDialog.Builder(getContext())
                                    .create();
                            ad.setTitle("Alert");
                            ad.setCancelable(false);
                            ad.setMessage("No Record Found");
                            ad.setIcon(R.drawable.spam);
                            ad.setButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    reportLayout.setVisibility(View.GONE);
                                    totalLayout.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                            ad.show();
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                }, 50);
            }
        } catch (final Exception ex) {
            // Parsing failures reach here on the worker thread; the UI is restored and the
            // exception message shown as a toast after 100 ms.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 100);


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final Dialog detailDialog = new Dialog(getContext(), R.style.Theme_Dialog);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailDialog.setCancelable(true);
            detailDialog.setContentView(R.layout.popup_detailview);
            TextView scripCodeView = (TextView) detailDialog.findViewById(R.id.lbl1);
            TextView tranDateView = (TextView) detailDialog.findViewById(R.id.lbl2);
            TextView delQtyView = (TextView) detailDialog.findViewById(R.id.lbl3);
            TextView mismatchView = (TextView) detailDialog.findViewById(R.id.lbl4);
            TextView scripNameView = (TextView) detailDialog.findViewById(R.id.lbldet1);
            TextView bookType = (TextView) detailDialog.findViewById(R.id.lbldet2);
            TextView exchDetail = (TextView) detailDialog.findViewById(R.id.lblD1);
            TextView prodCodeDetail = (TextView) detailDialog.findViewById(R.id.lblD2);
            TextView pInwardDetail = (TextView) detailDialog.findViewById(R.id.lblD3);
            TextView pOutwardDetail = (TextView) detailDialog.findViewById(R.id.lblD4);
            TextView dInwardDetail = (TextView) detailDialog.findViewById(R.id.lblD5);
            TextView dOutwardDetail = (TextView) detailDialog.findViewById(R.id.lblD6);
            TextView totInwardDetail = (TextView) detailDialog.findViewById(R.id.lblD7);
            TextView totOutwardDetail = (TextView) detailDialog.findViewById(R.id.lblD8);
            TextView actInwardDetail = (TextView) detailDialog.findViewById(R.id.lblD9);
            TextView actOutwardDetail = (TextView) detailDialog.findViewById(R.id.lblD10);
            TextView delValueDetail = (TextView) detailDialog.findViewById(R.id.lblD11);
            TextView exchDetailValue = (TextView) detailDialog.findViewById(R.id.txtD1);
            TextView prodCodeValue = (TextView) detailDialog.findViewById(R.id.txtD2);
            TextView pInwardValue = (TextView) detailDialog.findViewById(R.id.txtD3);
            TextView pOutwardValue = (TextView) detailDialog.findViewById(R.id.txtD4);
            TextView dInwardValue = (TextView) detailDialog.findViewById(R.id.txtD5);
            TextView dOutwardValue = (TextView) detailDialog.findViewById(R.id.txtD6);
            TextView totInwardValue = (TextView) detailDialog.findViewById(R.id.txtD7);
            TextView totOutwardValue = (TextView) detailDialog.findViewById(R.id.txtD8);
            TextView actInwardValue = (TextView) detailDialog.findViewById(R.id.txtD9);
            TextView actOutwardValue = (TextView) detailDialog.findViewById(R.id.txtD10);
            TextView delValueValue = (TextView) detailDialog.findViewById(R.id.txtD11);
            TextView locValue = (TextView) detailDialog.findViewById(R.id.txtD12);
            LinearLayout layLoc = (LinearLayout) detailDialog.findViewById(R.id.lay7);
            LinearLayout layLoc1 = (LinearLayout) detailDialog.findViewById(R.id.lay8);
            LinearLayout layLoc2 = (LinearLayout) detailDialog.findViewById(R.id.lay9);
            LinearLayout layLoc3 = (LinearLayout) detailDialog.findViewById(R.id.lay10);
            LinearLayout layLoc4 = (LinearLayout) detailDialog.findViewById(R.id.lay11);
            LinearLayout layLoc5 = (LinearLayout) detailDialog.findViewById(R.id.lay12);
            LinearLayout layLoc6 = (LinearLayout) detailDialog.findViewById(R.id.lay13);
            LinearLayout layLoc7 = (LinearLayout) detailDialog.findViewById(R.id.lay14);
            LinearLayout layLoc8 = (LinearLayout) detailDialog.findViewById(R.id.lay15);
            LinearLayout layLoc9 = (LinearLayout) detailDialog.findViewById(R.id.lay16);
            // The ten rows lay7 to lay16 of the popup layout are hidden before the values are
            // filled in.
            layLoc.setVisibility(View.GONE);
            layLoc1.setVisibility(View.GONE);
            layLoc2.setVisibility(View.GONE);
            layLoc3.setVisibility(View.GONE);
            layLoc4.setVisibility(View.GONE);
            layLoc5.setVisibility(View.GONE);
            layLoc6.setVisibility(View.GONE);
            layLoc7.setVisibility(View.GONE);
            layLoc8.setVisibility(View.GONE);
            layLoc9.setVisibility(View.GONE);
            // The keyboard is hidden and search focus removed so the popup is not covered or
            // interrupted by the soft keyboard.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(resultList.getWindowToken(), 0);
            searchField.clearFocus();
            // The row is looked up in results by the tapped position, and the adapter is told the
            // same index so it can mark the selected row.
            Ult2TGetset result = results.get(position);
            resultAdapter.setSelectedIndex(position);
            scripCodeView.setText(result.get_scripCode());
            tranDateView.setText(result.get_tranDate());
            delQtyView.setText(result.get_delQty());
            mismatchView.setText(result.get_misMatch());
            scripNameView.setText(result.get_scripName());
            // Book type is trimmed and followed by five spaces and the settlement, e.g. book type
            // " N " with settlement "145" is shown as "BK : N     145".
            bookType.setText("BK : " + result.get_bookType().trim() + "     " + result.get_settlement());

            // Each detail line pairs a fixed label with its value prefixed by ": ", e.g. "Exch"
            // next to ": NA" when no exchange code was sent.
            exchDetail.setText("Exch");
            exchDetailValue.setText(": " + result.get_Exch());
            prodCodeDetail.setText("Prod Code");
            prodCodeValue.setText(": " + result.get_prodCode());
            pInwardDetail.setText("Inward (P)");
            pInwardValue.setText(": " + result.get_pInward());
            pOutwardDetail.setText("Outward (P)");
            pOutwardValue.setText(": " + result.get_pOutward());
            dInwardDetail.setText("Inward (D)");
            dInwardValue.setText(": " + result.get_dInward());
            dOutwardDetail.setText("Outward (D)");
            dOutwardValue.setText(": " + result.get_dOutward());
            totInwardDetail.setText("Tot. Inward");
            totInwardValue.setText(": " + result.get_TotalInward());
            totOutwardDetail.setText("Tot. Outward");
            totOutwardValue.setText(": " + result.get_TotalOutward());
            actInwardDetail.setText("Act. Inward");
            actInwardValue.setText(": " + result.get_ActInward());
            actOutwardDetail.setText("Act. Outward");
            actOutwardValue.setText(": " + result.get_ActOutWard());
            delValueDetail.setText("Del. Value");
            delValueValue.setText(": " + result.get_delValue());
            detailDialog.show();
        } catch (Exception e) {

            e.getMessage();
        }
    }


    /**
     * Calls the service on a new thread and stores the raw reply in reportResponse. A reply
     * containing "99~" anywhere, not only at the start, sends message 1 to messageHandler; any
     * other reply shows a "Report Generation Failed" alert on the main thread.
     */
    public void makePdfService(final String serviceName, final PropertyInfo[] params) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    final String responseObject = AndroidUtils.callWebService(serviceName, params);
                    final Message obj = new Message();
                    obj.obj = responseObject;
                    reportResponse = responseObject;
                    if (responseObject.contains("99~")) {
                        messageHandler.sendEmptyMessage(1);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
                                ad.setTitle("Alert");
                                ad.setCancelable(false);
                                ad.setMessage("Report Generation Failed");
                                ad.setIcon(R.drawable.spam);
                                ad.setButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                ad.show();
                            }
                        }, 50);
                    }
                } catch (NullPointerException ex) {
                    // Only a NullPointerException is handled here; it is passed to MyApplication's
                    // trackException and the progress bar and spinner are reset after 100 ms.
                    MyApplication.getInstance().trackException(ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                }
            }
        });
        t.start();
    }


    /**
     * Stores the name and the full URL, pdf1stUrl followed by the name, in Constants, then fetches
     * the file bytes with a Volley GET. The response listener writes the bytes to a download
     * folder and to the app's private storage, then opens a share chooser for the folder copy.
     */
    public void downloadPDF(String fileName) {
        Constants.pdfName = fileName;
        Constants.pdfUrl = Constants.pdf1stUrl + fileName;
        String url = Constants.pdfUrl;
        if (downloadEnabled) {
            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            // A null body is ignored, so the progress bar stays visible in that
                            // case.
                            if (response != null) {
                                try {
                                    // Uses external storage when CheckForSDCard reports it
                                    // present, otherwise the system root directory.
                                    boolean mExternalStorageAvailable = new CheckForSDCard().isSDCardPresent();
                                    if (mExternalStorageAvailable) {
                                        myDir = new File(Environment.getExternalStorageDirectory() + "/" + Utills.downloadDirectory);
                                    } else {
                                        myDir = new File(Environment.getRootDirectory() + "/" + Utills.downloadDirectory);
                                    }
                                    // mkdir creates only the last level of the path, so the parent
                                    // must already exist.
                                    if (!myDir.exists()) {
                                        myDir.mkdir();
                                    }

                                    file = new File(myDir, Constants.pdfName);
                                    // Rejects names that resolve outside the folder: with folder
                                    // "<dir>" and name "../a.pdf" the canonical path no longer
                                    // starts with "<dir>/", so an IOException is thrown and the
                                    // catch below logs it.
                                    if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                                        throw new IOException("Invalid file name: " + Constants.pdfName);
                                    }
                                    // FileOutputStream truncates an existing file, so a file of
                                    // the same name is overwritten by the new download.
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(file);
                                    InputStream is = new ByteArrayInputStream(response);

                                    // here you have to decide the buffersize,
                                    // depending upon your file size you can increase
                                    // or decrease the memory allocation
                                    int count;
                                    // The byte array is copied to the file in chunks of 1024 bytes
                                    // until read returns -1.
                                    byte[] buffer = new byte[1024];
                                    while ((count = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, count);
                                    }

                                    // A second copy with the same name goes to the app's private
                                    // files folder; MODE_PRIVATE replaces any earlier file there.
                                    FileOutputStream fout = getActivity().openFileOutput(Constants.pdfName, Context.MODE_PRIVATE);
                                    fout.write(response);
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(getContext(),
                                                Constants.appPackage + ".fileprovider",
                                                file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    // Names ending in ".xls" are shared as Excel; any other name
                                    // is labelled as PDF.
                                    sharingIntent.setType(Constants.pdfName.endsWith(".xls") ? "application/vnd.ms-excel" : "application/pdf");
                                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File from Mobile App...");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Sharing " + Constants.pdfName);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The chooser is titled with the file name and lets the user
                                    // pick the receiving app.
                                    startActivity(Intent.createChooser(sharingIntent, Constants.pdfName));

                                    fout.close();
                                } catch (Exception e) {
                                    // Any failure while writing or sharing is only logged and the
                                    // progress bar hidden; no message is shown to the user.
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
                    Toast.makeText(getActivity(), "Network Error, Please Try Again ", Toast.LENGTH_SHORT).show();
                }
            }, null);
            try {
                // A new request queue with a HurlStack is created for each download; a failure to
                // create it is swallowed and no download takes place.
                rq = Volley.newRequestQueue(getActivity(), new HurlStack());
                request.setTag(TAG);
                rq.add(request);
            } catch (Exception ex) {
                ex.getMessage();
            }
            // A timeout of 500000 ms is roughly 8 minutes. The retry method rethrows, so a failed
            // download is reported and not retried.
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

    /**
     * Sends ten fixed parameters to the "OptionHistory" service, including the firm, operator,
     * financial year and branch from Constants, the menu level "Query Data" and the menu name
     * "Delivery Short Detail Tab".
     */
    public void optionHistory() {
        String serviceName = "OptionHistory";
        PropertyInfo[] params = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo()};
        params[0].setName("lcFirmnumber");
        params[0].setValue(Constants.ConLDFirmNum);
        params[1].setName("cOperator");
        params[1].setValue(Constants.LD_UID);
        params[2].setName("cMenuLevelname");
        params[2].setValue("Query Data");
        params[3].setName("cMenuname");
        params[3].setValue("Delivery Short Detail Tab");
        params[4].setName("nAspuniqueid");
        params[4].setValue(0);
        params[5].setName("NACCESSEDFROM");
        params[5].setValue(5);
        params[6].setName("cLogincomputer");
        params[6].setValue("");
        params[7].setName("lcDataString");
        params[7].setValue(Constants.LD_ConStr);
        params[8].setName("lcFinancialYear");
        params[8].setValue(Constants.ConLDFinYrs);
        params[9].setName("lcBranchId");
        params[9].setValue(Constants.ConBranchId);
        initiateOptionCall(serviceName, params);
    }

    private void initiateOptionCall(final String serviceName, final PropertyInfo[] params) {

        // Touches the progress bar directly, so this must be called on the main thread before the
        // worker starts.
        progressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String responseObject = AndroidUtils.callWebService(serviceName, params);
                    final Message obj = new Message();
                    obj.obj = responseObject;
                    fileHandler(responseObject);
                } catch (Exception ex) {
                    // Any failure of the call is passed to trackException and reported with a
                    // generic toast after 10 ms.
                    MyApplication.getInstance().trackException(ex);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }

            // Success is any reply containing "99" anywhere, which is looser than the "99~" prefix
            // test in initiateSerViceCall; a success only hides the progress bar.
            private void fileHandler(final String responseObject) {
                try {
                    if (responseObject.contains("99")) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);

                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The failure toast is skipped when the fragment is no longer
                                // attached, since getContext then returns null.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);

                    }
                } catch (Exception ex) {
                    ex.getMessage();

                    // A failure while classifying the reply, such as a null reply, still hides the
                    // progress bar.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }

        });
        t.start();
    }


}
