/*
 * Shows a searchable list of circulars and opens a chosen circular's document in a viewer. On
 * start, a worker thread parses the reply already held in Constants.ServiceResp, while a swipe
 * calls the getCirculardetails web service. A reply starting with "99~" goes through
 * parseCirculars, which rebuilds circularItems and sends message 1 to the main-thread handler that
 * builds the adapter. Tapping a row asks for confirmation, then calls getCirculardocument and
 * opens the returned file name under Constants.pdf1stUrl. Service replies are plain strings,
 * sorted by prefix or by fixed connection-error texts, and both web calls share the callState and
 * lastResponse fields.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CircularGetSet;
import com.dramerio.CustAdapter.CustAdaCircularDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The activity is its own row-click listener, registered in onCreate, so onItemClick below handles
 * taps on the circular list.
 */
public class CircularDetailsReport extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ImageView profileImage;
    Encryption encryption;
    LinearLayout reportLayout;
    ProgressBar progressBar;
    ListView listView;
    EditText searchBox;
    SwipeRefreshLayout swipeRefresh;
    /**
     * The handler creates a new adapter on each successful load. Until the first one it is null,
     * so the search watcher's filter call throws before then and is caught there.
     */
    CustAdaCircularDetails adapter;

    /**
     * Keys read from each object of the "GT" array in parseCirculars. A missing key, a blank value
     * or the text "null" falls back to a default value.
     */
    final String dateKey="DDOCUMENTDATE";
    final String descriptionKey="CDOCUMENTDESCRIPTION";
    final String pathKey="CDOCUMENTPATH";
    final String circularIdKey="CCIRCULARID";

    /**
     * Rows parsed from the last reply. parseCirculars assigns a new list instead of clearing this
     * one, and onItemClick looks rows up here by position.
     */
    List<CircularGetSet> circularItems=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_details_report);
        try {
            reportLayout = findViewById(R.id.reportLayout);
            listView = findViewById(R.id.lstTrailList);
            searchBox = findViewById(R.id.search);
            progressBar = findViewById(R.id.RSP);
            // Tints the indeterminate spinner by multiplying its drawable with the given colour.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

            profileImage = findViewById(R.id.userPro);
            profileImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(CircularDetailsReport.this, v);
                    popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
                    // The activity's own onPrepareOptionsMenu is applied to the popup. It clears
                    // the menu and inflates user_profile again, so the popup shows the items and
                    // "Welcome" title that method sets.
                    CircularDetailsReport.this.onPrepareOptionsMenu(popup.getMenu());
                    popup.show();
                }
            });
            listView.setOnItemClickListener(this);

            // The spinner stays visible until the handler, an error dialog's OK button or a catch
            // block hides it.
            progressBar.setVisibility(View.VISIBLE);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
            swipeRefresh.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // The handler reads this value to show "Data Refreshed" and stop the swipe
                        // spinner once the new list is in place.
                        action = "refresh";
                        // Clearing the text runs afterTextChanged at once. While the adapter is
                        // still null, that watcher's catch re-enables the list and search box, so
                        // the disabling below has to come after this line.
                        searchBox.setText("");
                        searchBox.clearFocus();

                        listView.setEnabled(false);
                        searchBox.setEnabled(false);

                        // ServiceCall only starts a worker thread and returns. The views stay
                        // disabled until the handler or an error path re-enables them.
                        ServiceCall();
                    } catch (Exception e) {
                        String Msg = e.getMessage();
                        listView.setEnabled(true);
                        searchBox.setEnabled(true);
                    }
                }
            });

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The query is lowercased with the default locale and handed to the
                        // adapter. Before the first load the adapter is null, and the resulting
                        // exception is caught below.
                        String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);

                    } catch (Exception e) {
                        String Msg = e.getMessage();
                        listView.setEnabled(true);
                        searchBox.setEnabled(true);
                    }

                }
            });
            // Loads from the reply already held in Constants.ServiceResp, with no network call. It
            // is started only at the end of onCreate, after handler has been assigned, because
            // parseCirculars delivers its result through that handler.
            Thread cachedLoadThread = new Thread() {
                @Override
                public void run() {
                    try {
                        final String cachedResponse = Constants.ServiceResp;
                        // An empty cached reply shows a fixed alert after 500 ms, and its OK
                        // button only closes the dialog. A null reply throws on equals and goes to
                        // the same catch as a failed split.
                        if (cachedResponse.equals("")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Something went wrong.Please Try Again Later");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 500);
                        } else {
                            // Only the second "~"-separated field of the cached response is
                            // parsed. With a limit of -1, trailing empty fields are kept, so
                            // "99~{...}~" still yields index 1. A response with no "~" throws, and
                            // the catch below only hides the progress bar, on the main looper.
                            final String circularJson = cachedResponse.split("\\~", -1)[1];
                            parseCirculars(circularJson);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            };

            // The no-argument Handler binds to the looper of the thread that creates it. onCreate
            // runs on the main thread, so handleMessage runs there even when parseCirculars sends
            // from a worker thread.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    // Message 1 is the only one handled. It means circularItems has been rebuilt
                    // and the list can be shown.
                    if (msg.what == 1) {
                        try {
                            reportLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            searchBox.setEnabled(true);
                            listView.setEnabled(true);

                            // A new adapter is built over the list just parsed, replacing the one
                            // from any earlier load.
                            adapter = new CustAdaCircularDetails(CircularDetailsReport.this,circularItems);
                            listView.setAdapter(adapter);

                            // Only the swipe listener sets action to "refresh". For the first load
                            // from the cached reply it is still "", so no toast appears.
                            if (action.equals("refresh")) {
                                Toast.makeText(CircularDetailsReport.this, "Data Refreshed", Toast.LENGTH_SHORT).show();
                                swipeRefresh.setRefreshing(false);
                            }


                        } catch (Exception e) {

                            String Msg = e.getMessage();
                        }
                    }
                }
            };
            cachedLoadThread.start();
        } catch (Exception e) {
            String Msg = e.getMessage();
        }

    }

    /**
     * State shared by the web calls. action tells the handler whether a load came from a swipe.
     * lastResponse holds the newest reply text for dialogs posted later. callState set to "stop"
     * makes a finished call drop its reply.
     */
    String action = "";
    String temp = "";
    String lastResponse = "";
    String callState = "";

    /**
     * Builds the six credential and scope parameters for getCirculardetails from values in
     * Constants and starts the call on a worker thread. It returns before the reply arrives.
     */
    private void ServiceCall() {
        try {
            // Shared state is reset before the new call, so reply handling reads only this call's
            // text and callState no longer reads "stop".
            lastResponse = "";
            callState = "start";
            // getCurrentFocus() can be null when no view has focus. The resulting exception is
            // caught and ignored, so hiding the keyboard never prevents the call.
            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.getMessage();
            }
            // A first load hides the report while fetching, and INVISIBLE keeps its space in the
            // layout. A refresh keeps the current list on screen under the swipe spinner.
            if (!action.equals("refresh"))
                reportLayout.setVisibility(View.INVISIBLE);
            PropertyInfo P1 = new PropertyInfo();
            PropertyInfo P2 = new PropertyInfo();
            PropertyInfo P3 = new PropertyInfo();
            PropertyInfo P4 = new PropertyInfo();
            PropertyInfo P5 = new PropertyInfo();
            PropertyInfo P6 = new PropertyInfo();

            P1.setName("lcDataString");
            P1.setValue(Constants.LD_ConStr);

            P2.setName("lcUserName");
            P2.setValue(Constants.LD_UID);

            P3.setName("lcPassword");
            P3.setValue(Constants.LD_PWD);

            P4.setName("lcFirmNumber");
            P4.setValue(Constants.ConLDFirmNum);

            P5.setName("lcFinancialYear");
            P5.setValue(Constants.ConLDFinYrs);

            P6.setName("lcBranchId");
            P6.setValue(Constants.ConBranchId);

            // AndroidUtils.callWebService receives the parameters in this order.
            PropertyInfo[] PL = {P1, P2, P3, P4, P5, P6};
            initiateSerViceCall("getCirculardetails", PL);
        } catch (Exception e) {
            String Msg = e.getMessage();
        }
    }

    /**
     * Runs the blocking service call on a new thread and routes its string reply through
     * fileHandler, which posts every dialog to the main looper.
     */
    private void initiateSerViceCall(final String MethodName, final PropertyInfo[] PropertyList) {
        Thread getDetailsPlay = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until a reply arrives. As the checks in
                    // fileHandler show, some transport failures come back as exception text in the
                    // string rather than as thrown exceptions.
                    String SRV_Resp = AndroidUtils.callWebService(MethodName, PropertyList);
                    Message msg = new Message();
                    msg.obj = SRV_Resp;

                    // When callState is "stop", the reply is dropped and no view changes.
                    if (callState.equals("stop")) {

                    } else {
                        fileHandler(SRV_Resp);
                    }
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    listView.setEnabled(true);
                    searchBox.setEnabled(true);
                    swipeRefresh.setRefreshing(false);
                }
            }

            // Sorts the reply into four cases: connection-failure text, "99~" data, a "01~" server
            // message, or anything else, which is shown as it is. Every case except data ends in a
            // dialog whose OK button restores the spinner, list, search box and swipe state.
            private void fileHandler(final String srvResp) {
                try {
                    lastResponse = srvResp;
                    // A timeout, a failed host lookup, an HTTP 500 text or a blank reply all count
                    // as the server being unreachable.
                    if (srvResp.equals("java.net.SocketTimeoutException") ||
                            (srvResp.trim().contains("No address associated with hostname")) || srvResp.trim().equals("") ||
                            srvResp.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") ||
                            srvResp.trim().equals("") || (srvResp.trim().equals("java.net.SocketTimeoutException")) ||
                            (srvResp.trim().contains("No address associated with hostname"))
                    ) {


                        // The alert waits one second. If building or showing it throws, the catch
                        // still resets the views after 10 ms, so the screen is not left disabled.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Server cannot be connected\nPlease Try Later");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.GONE);
                                            listView.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            listView.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    }, 10);
                                }
                            }
                        }, 1000);

                    } else if (srvResp.trim().startsWith("99~")) {
                        // Splits the untrimmed reply with a limit of -1. The JSON is the third
                        // field, so "99~0~{"GT":[]}" gives data[2] = {"GT":[]}.
                        String[] data = lastResponse.split("\\~", -1);
                        try {

                           // A reply with fewer than three fields throws here, and the catch ends
                           // handling with no message shown.
                           parseCirculars(data[2]);

                        } catch (Exception E) {
                            E.getMessage();
                        }

                    } else if (srvResp.startsWith("01~")) {
                        // substring(3) drops the "01~" prefix from the trimmed reply, so
                        // "01~Session expired" shows "Session expired". The prefix test itself
                        // uses the untrimmed reply.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage(lastResponse.trim().substring(3));
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.GONE);
                                        listView.setEnabled(true);
                                        searchBox.setEnabled(true);
                                        swipeRefresh.setRefreshing(false);

                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);


                    } else {
                        // Any other reply is shown in full, trimmed, as the alert text.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage(lastResponse.trim());
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.GONE);
                                        listView.setEnabled(true);
                                        searchBox.setEnabled(true);
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);


                    }
                } catch (Exception e) {
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            listView.setEnabled(true);
                            searchBox.setEnabled(true);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 10);

                }
            }
        });
        getDetailsPlay.start();
    }

    DecimalFormat df = new DecimalFormat("0.00");
    public Handler handler = null;

    /**
     * Parses a JSON object whose "GT" array holds one object per circular. It runs on a worker
     * thread, so it reaches views only through posted runnables or the handler. An empty array
     * shows "No Record Found"; otherwise each object becomes a CircularGetSet, and message 1 is
     * sent after the loop. Any parse error becomes a toast with the exception message.
     */
    private void parseCirculars(String DataToBeParsed) {
        try {
            new DecimalFormat("0.00");
            encryption = new Encryption();
            // A reply that is not a JSON object, or has no "GT" array, throws here and goes to the
            // toast in the catch.
            JSONObject jsonStart = new JSONObject(DataToBeParsed);
            JSONArray jsonarray = jsonStart.getJSONArray("GT");
            if (jsonarray.length() == 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("No Record Found");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.GONE);
                                // Unlike INVISIBLE, GONE also removes the report's space from the
                                // layout.
                                reportLayout.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                        alertDialog.show();
                    }
                }, 1000);

            } else {
                // A new list is assigned rather than the old one cleared, so an adapter built on
                // an earlier load keeps its rows until the handler sets a new adapter.
                circularItems=new ArrayList<>();

                for (int i = 0; i < jsonarray.length(); i++) {

                    CircularGetSet circularGetSet=new CircularGetSet();

                    JSONObject jobj = jsonarray.getJSONObject(i);

                    // The date is used only when present, non-blank and not the text "null", which
                    // is what Android's org.json getString returns for a JSON null. It is trimmed
                    // and passed through Encryption.Date; otherwise it is left blank.
                    if (jobj.has(dateKey) && !jobj.getString(dateKey).trim().equals("") && !jobj.getString(dateKey).equals("null"))
                        circularGetSet.set_date( new Encryption().Date(jobj.getString(dateKey).trim()));
                    else
                        circularGetSet.set_date( "");

                    // The description falls back to "NA" rather than blank and is trimmed here.
                    // Path and id are stored untrimmed and are trimmed only when a row is tapped.
                    if (jobj.has(descriptionKey) && !jobj.getString(descriptionKey).trim().equals("") && !jobj.getString(descriptionKey).equals("null"))
                        circularGetSet.set_documentDescp(jobj.getString(descriptionKey).trim());

                    else
                        circularGetSet.set_documentDescp("NA");

                    if (jobj.has(pathKey) && !jobj.getString(pathKey).trim().equals("") && !jobj.getString(pathKey).equals("null"))
                        circularGetSet.set_documentPath(jobj.getString(pathKey));

                    else
                        circularGetSet.set_documentPath("");

                    if (jobj.has(circularIdKey) && !jobj.getString(circularIdKey).trim().equals("") && !jobj.getString(circularIdKey).equals("null"))
                        circularGetSet.set_circularId(jobj.getString(circularIdKey));
                    else
                        circularGetSet.set_circularId("");

                    circularItems.add(circularGetSet);
                }


                // Sent only after every row is parsed, so the handler never builds an adapter over
                // a half-filled list.
                handler.sendEmptyMessage(1);
            }
        }
        catch (final Exception Ex) {
            // The toast shows the raw exception message. The swipe and spinner stop, but the list
            // and search box keep whatever enabled state they had.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(CircularDetailsReport.this, Ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, 100);

        }
    }
    /**
     * Asks before fetching; YES shows the spinner and requests the document for the tapped row's
     * trimmed path and id. The row is looked up in circularItems by position, and an out-of-range
     * position is caught and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final CircularGetSet circularGetSet = circularItems.get(position);

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Alert");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Do you want to Download and Share Document ?");
            // In this older AlertDialog API, setButton fills the positive slot and setButton2 the
            // negative one, so "NO" and "YES" sit in those slots. NO only closes the dialog.
            alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    progressBar.setVisibility(View.VISIBLE);
                    ServiceCallDownload(circularGetSet.get_documentPath().trim(),circularGetSet.get_circularId().trim());
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Sends the same six parameters as ServiceCall, plus the user id again as client code, the
     * document path and the circular id, to getCirculardocument. Unlike ServiceCall, it leaves the
     * report visible and does not disable the list, so only the spinner marks the wait.
     */
    private void ServiceCallDownload(String documentPath, String circularId) {
        try {
            // Resets the same shared fields as ServiceCall, so a download and a list load running
            // together both write lastResponse.
            lastResponse = "";
            callState = "start";
            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.getMessage();
            }
            PropertyInfo P1 = new PropertyInfo();
            PropertyInfo P2 = new PropertyInfo();
            PropertyInfo P3 = new PropertyInfo();
            PropertyInfo P4 = new PropertyInfo();
            PropertyInfo P5 = new PropertyInfo();
            PropertyInfo P6 = new PropertyInfo();
            PropertyInfo P7 = new PropertyInfo();
            PropertyInfo P8 = new PropertyInfo();
            PropertyInfo P9 = new PropertyInfo();

            P1.setName("lcDataString");
            P1.setValue(Constants.LD_ConStr);

            P2.setName("lcUserName");
            P2.setValue(Constants.LD_UID);

            P3.setName("lcPassword");
            P3.setValue(Constants.LD_PWD);

            P4.setName("lcFirmNumber");
            P4.setValue(Constants.ConLDFirmNum);

            P5.setName("lcFinancialYear");
            P5.setValue(Constants.ConLDFinYrs);

            P6.setName("lcBranchId");
            P6.setValue(Constants.ConBranchId);

            P7.setName("tcClientcode");
            P7.setValue(Constants.LD_UID);

            P8.setName("tcDcoument");
            P8.setValue(documentPath);

            P9.setName("tcCircularID");
            P9.setValue(circularId);
            PropertyInfo[] PL = {P1, P2, P3, P4, P5, P6,P7,P8,P9};
            initiateSerViceCallDownload("getCirculardocument", PL);
        } catch (Exception e) {
            String Msg = e.getMessage();
        }
    }
    /**
     * Follows the same worker-thread pattern as initiateSerViceCall. Only the "99~" branch
     * differs: it opens a document instead of parsing a list.
     */
    private void initiateSerViceCallDownload(final String MethodName, final PropertyInfo[] PropertyList) {
        Thread getDetailsPlay = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String SRV_Resp = AndroidUtils.callWebService(MethodName, PropertyList);
                    Message msg = new Message();
                    msg.obj = SRV_Resp;

                    if (callState.equals("stop")) {
                    } else {
                        fileHandler(SRV_Resp);
                    }
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    listView.setEnabled(true);
                    searchBox.setEnabled(true);
                    swipeRefresh.setRefreshing(false);
                }
            }

            private void fileHandler(final String srvResp) {
                try {
                    lastResponse = srvResp;
                    if (srvResp.equals("java.net.SocketTimeoutException") ||
                            (srvResp.trim().contains("No address associated with hostname")) || srvResp.trim().equals("") ||
                            srvResp.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") ||
                            srvResp.trim().equals("") || (srvResp.trim().equals("java.net.SocketTimeoutException")) ||
                            (srvResp.trim().contains("No address associated with hostname"))
                    ) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Server cannot be connected\nPlease Try Later");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.GONE);
                                            listView.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            listView.setEnabled(true);
                                            searchBox.setEnabled(true);
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    }, 10);
                                }
                            }
                        }, 1000);
                    } else if (srvResp.trim().startsWith("99~")) {
                        // Here the second field is the file name, so "99~a.pdf" gives data[1] =
                        // "a.pdf". That value is stored in Constants.Filename and appended to
                        // Constants.pdf1stUrl. The split runs on the worker thread, and the posted
                        // runnable reads the array one second later.
                        final String[] data = lastResponse.split("\\~", -1);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Constants.Filename = data[1];
                                    progressBar.setVisibility(View.GONE);
                                    // ACTION_VIEW hands the URL to whatever app can handle it. If
                                    // none can, startActivity throws, and the catch ignores it
                                    // with the spinner already hidden.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Constants.pdf1stUrl + Constants.Filename));
                                    startActivity(browserIntent);

                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        }, 1000);
                    } else if (srvResp.startsWith("01~")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage(lastResponse.trim().substring(3));
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.GONE);
                                        listView.setEnabled(true);
                                        searchBox.setEnabled(true);
                                        swipeRefresh.setRefreshing(false);

                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                                alertDialog.setCancelable(false);
                                alertDialog.setTitle("Alert");
                                alertDialog.setMessage(lastResponse.trim());
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.GONE);
                                        listView.setEnabled(true);
                                        searchBox.setEnabled(true);
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                alertDialog.show();
                            }
                        }, 50);


                    }
                } catch (Exception e) {
                    // Same recovery as the list call: the views are reset on the main looper after
                    // 10 ms.
                    String message= e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            listView.setEnabled(true);
                            searchBox.setEnabled(true);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 10);

                }
            }
        });
        getDetailsPlay.start();
    }


    /**
     * Builds the main-menu popup with the framework PopupMenu, unlike the androidx one used for
     * the profile image. Its listener returns false for every item, so each click is reported as
     * not consumed.
     */
    public void showPopup(View v) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(CircularDetailsReport.this, LDMenus.class);
                    // If an LDMenus instance is already in the task, CLEAR_TOP finishes every
                    // activity above it, this one included, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CircularDetailsReport.this).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout clears every entry in the "MyPass" preferences with commit,
                            // which writes at once. It then resets the user name and the Constants
                            // password flag before opening the login screen.
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPass",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(CircularDetailsReport.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(CircularDetailsReport.this, New_LD_Login_Screen.class);
                            // NEW_TASK combined with CLEAR_TASK empties the task first, so Back
                            // from the login screen cannot return to this report.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        // This call clears the menu and inflates menu_main again with the activity's inflater, so
        // the popup shows the items as it adjusts them.
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();
    }

    /**
     * Shows logout only when Constants.IsSingleLogin is exactly "YES", and hides the refrr item in
     * every case. It then passes the popup's menu to the framework's onPrepareOptionsMenu.
     */
    public boolean onPrepareOptionsMenu2(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.logout);
        if (Constants.IsSingleLogin.equals("YES"))
            item.setVisible(true);
        else
            item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.refrr);
        item2.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Also called directly for the profile popup. Clearing first drops whatever the caller
     * inflated, so the menu holds only user_profile, with the userInfo title rebuilt from
     * Constants.UserName on each call.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem item;
        item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }

    public String MyPREFERENCES = "LoginPref";
    private String datesend = "";

}
