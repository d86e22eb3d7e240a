/*
 * Shows a list of request rows parsed from a JSON string cached in Constants.pledgePOA2. On
 * creation the fragment parses that cached string with no network call; a swipe-to-refresh sends a
 * SOAP request on a worker thread. A reply of the form "99~payload" replaces the cache and is
 * re-parsed on the main thread. Parsing fills items and sends message 1 to handler, which builds
 * the adapter and shows the list, and the search box then filters that adapter. Failure paths post
 * work to the main looper to hide the progress bar and stop the refresh spinner, because view
 * calls are only made from the main thread.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CustomUnPledgeTab2;
import com.dramerio.CustAdapter.UnPledgeTab2GetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Holds the shared list state: items is produced by parsePledgeData and consumed by handler when
 * it builds adapter, and adapter is later read by the search watcher.
 */
public class UnPledgeFragmentTab2 extends Fragment {
    EditText searchBox;


    /**
     * Assigned in onCreateView before the first parsePledgeData call; parsePledgeData ends by
     * sending it message 1, so a parse before this assignment would throw inside the parse's catch
     * and show nothing.
     */
    Handler handler = null;
    ListView listView = null;
    /**
     * Replaced by a new list on every parse whose "GT" array is non-empty; an empty array or an
     * empty string leaves the previous list in place.
     */
    List<UnPledgeTab2GetSet> items;
    /**
     * Stays null until handler first processes message 1, so typing before that throws inside
     * afterTextChanged, where the exception is swallowed.
     */
    CustomUnPledgeTab2 adapter;
    ProgressBar progressBar;
    LinearLayout mainLayout;
    AlertDialog.Builder dialogBuilder;
    public static final String MyPASSWORD = "MyPass";
    private static Handler myHandler;
    SwipeRefreshLayout swipeRefresh;
    View rootView;
    /**
     * Holds the cached JSON that onCreateView parses; the refresh path passes its reply straight
     * to parsePledgeData instead of through this field.
     */
    public String res;

    int counter = 0;
    boolean busy = false;
    String pendingText = "";

    /**
     * Formats every quantity field to two decimals, e.g. "7.5" becomes "7.50" and "3" becomes
     * "3.00"; the decimal separator follows the default locale.
     */
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_un_pledge_fragment_tab2, container, false);
        listView = (ListView) rootView.findViewById(R.id.lstUltDel);
        dialogBuilder = new AlertDialog.Builder(getContext());
        progressBar = (ProgressBar) rootView.findViewById(R.id.pgBarUD);
        // Tints the spinner's indeterminate drawable by multiplying its pixels with the given
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        searchBox = (EditText) rootView.findViewById(R.id.search);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        // The refresh spinner cycles through these four colours while it is active.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Runs on the main thread when the user pulls down.
            @Override
            public void onRefresh() {
                try {
                    // Returns as soon as the worker thread starts, so these catches only see
                    // failures while building the request or starting the thread; network errors
                    // are handled inside the thread.
                    getDematDelStatus();
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    // The 100 ms delayed post resets the spinner and progress bar after the
                    // current UI event finishes, then a toast shows the timeout text.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    e.printStackTrace();
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                    // Shown at once on the main thread, while the view reset runs 100 ms later.
                    Toast.makeText(getContext(), "Internet Not Connected", Toast.LENGTH_LONG).show();
                }
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    // Lower-cases the query with the default locale before handing it to the
                    // adapter's filter.
                    String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception ex) {

                    ex.getMessage();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                arg0.toString().equals("");
            }

        });
        // A Handler built without a looper binds to the looper of the thread creating it;
        // onCreateView runs on the main thread, so handleMessage touches views there.
        handler = new Handler() {
            @Override

            public void handleMessage(Message msg) {
                // Only message 1, sent at the end of a successful parse, is handled; any other
                // code is ignored.
                if (msg.what == 1) {
                    try {
                        listView.setEnabled(true);
                        searchBox.setEnabled(true);
                        // Single choice mode together with focusable items lets a row take
                        // selection while its child views can still take focus.
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        listView.setItemsCanFocus(true);
                        // A new adapter is built over the current items list on every load and
                        // replaces the previous one, so adapter always refers to the latest parse.
                        adapter = new CustomUnPledgeTab2(getActivity(), items);
                        listView.setAdapter(adapter);
                        // Undoes the GONE set by an earlier empty parse and hides the loading
                        // indicator.
                        mainLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        // A short 10 ms post leaves the reset until after this message has been
                        // handled.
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
        // Uses whatever the last successful refresh stored, so reopening the tab shows that data
        // without a network call.
        res = Constants.pledgePOA2;
        parsePledgeData(res);
        return rootView;
    }

    /**
     * Builds the seven SOAP parameters from values held in Constants and starts the call. The
     * names are sent exactly as written and the last parameter is fixed at 1. The result arrives
     * later on the worker thread, not as a return value.
     */
    public void getDematDelStatus() {

        PropertyInfo[] pArr;
        pArr = new PropertyInfo[7];

        pArr[0] = new PropertyInfo();
        pArr[0].setName("lcFirmNumber");
        pArr[0].setValue(Constants.ConLDFirmNum);

        pArr[1] = new PropertyInfo();
        pArr[1].setName("lcFinancialYear");
        pArr[1].setValue(Constants.ConLDFinYrs);

        pArr[2] = new PropertyInfo();
        pArr[2].setName("lcBranchId");
        pArr[2].setValue(Constants.ConBranchId);

        pArr[3] = new PropertyInfo();
        pArr[3].setName("lcDataString");
        pArr[3].setValue(Constants.LD_ConStr);

        pArr[4] = new PropertyInfo();
        pArr[4].setName("tcClientcode");
        pArr[4].setValue(Constants.LD_UID);

        pArr[5] = new PropertyInfo();
        pArr[5].setName("tdEnddate");
        pArr[5].setValue(Constants.ConTodayDate);

        pArr[6] = new PropertyInfo();
        pArr[6].setName("tnAngleselection");
        pArr[6].setValue(1);

        initiateSerViceCall("getdematdelrequeststatus", pArr);
    }

    /**
     * Runs the blocking web-service call on a new thread, so the main thread never waits on the
     * network. The reply string is classified in fileHandler on that same worker thread, and each
     * UI change is posted back to the main looper.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] pArr) {
        new Thread(new Runnable() {
            public void run() {

                final String segstr;
                try {
                    segstr = AndroidUtils.callWebService(serviceName, pArr);
                    Message msg = new Message();
                    msg.obj = segstr;
                    fileHandler(segstr);
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                }
            }

            // Sorts the reply into three outcomes: a known connection failure shows a fixed alert,
            // a "99~" prefix means success, and any other text is shown to the user as it stands.
            // A null reply throws at trim and lands in the NullPointerException catch.
            private void fileHandler(String res) {
                try {
                    // The first check needs the whole reply to equal this HTTP 500 text; the
                    // others match an empty or timeout reply, or any reply that contains the
                    // hostname-resolution message.
                    if (res.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")
                            || res.trim().equals("") || res.trim().equals("java.net.SocketTimeoutException") || res.trim().contains("No address associated with hostname")) {
                        // The alert is posted with a one-second delay; its OK button is the only
                        // thing that stops the spinner on this path.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder AD = new AlertDialog.Builder(getContext());
                                AlertDialog alert11 = AD.create();
                                alert11.setTitle("Alert");
                                // Because the dialog cannot be cancelled, the refresh spinner
                                // keeps turning until OK is tapped.
                                alert11.setCancelable(false);
                                alert11.setMessage("Could not connect to server, Please try again");
                                alert11.setIcon(R.drawable.spam);
                                alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                                alert11.show();
                            }
                        }, 1000);
                    } else {
                        // A limit of -1 keeps trailing empty fields, e.g. "99~{\"GT\":[]}" gives
                        // ["99", "{\"GT\":[]}"] and "99~" gives ["99", ""]. A bare "99" gives a
                        // single field, so reading index 1 throws and the generic catch shows the
                        // timeout toast.
                        String[] resarr = res.split("\\~", -1);
                        if (resarr[0].equals("99")) {
                            // The payload is cached before the UI post, so even if the post does
                            // not run, the next onCreateView starts from this reply.
                            Constants.pledgePOA2 = resarr[1];
                            // The parse runs on the main looper because it changes views and
                            // relies on handler; an empty payload there hides the list.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                    parsePledgeData(Constants.pledgePOA2);
                                }
                            });
                        } else {
                            // Reached on the worker thread. AlertDialog needs a looper, so the
                            // dialog is built inside a main-looper post.
                            final String reply = res;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder AD = new AlertDialog.Builder(getContext());
                                    AlertDialog alert11 = AD.create();
                                    alert11.setTitle("Alert");
                                    alert11.setCancelable(false);
                                    // The whole raw reply, error code included, becomes the dialog
                                    // text.
                                    alert11.setMessage(reply);
                                    alert11.setIcon(R.drawable.spam);
                                    alert11.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            swipeRefresh.setRefreshing(false);
                                        }
                                    });
                                    alert11.show();
                                }
                            });
                        }
                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getContext(), "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                }
            }
        }).start();
    }

    /**
     * Expects a JSON object whose "GT" array holds one object per row and turns each into an
     * UnPledgeTab2GetSet. An empty string, or an empty array, hides mainLayout. Only a non-empty
     * array triggers message 1. It is called on the main thread both at creation and after a
     * refresh. A null string, invalid JSON or a missing "GT" key all end in the catch at the
     * bottom.
     */
    void parsePledgeData(String res) {
        try {
            if (res.isEmpty()) {
                mainLayout.setVisibility(View.GONE);
            } else {
                JSONObject jObj = new JSONObject(res);
                // Throws if "GT" is missing or is not an array, which sends control to the final
                // catch.
                JSONArray jsonArray = jObj.getJSONArray("GT");
                if (jsonArray.length() != 0) {
                    items = new ArrayList<>();
                    // Each field is set only when its key is present; keys missing from a row
                    // leave that setter uncalled.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UnPledgeTab2GetSet item = new UnPledgeTab2GetSet();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if (jsonObject.has("DREQUESTDATE")) {
                            // A JSON null comes back from getString as the text "null", so it and
                            // the empty string both become "" instead of being shown.
                            if (jsonObject.getString("DREQUESTDATE").equals("") || jsonObject.getString("DREQUESTDATE").equals(null) || jsonObject.getString("DREQUESTDATE").equals("null")) {
                                item.set_DREQUESTDATE("");
                            } else {
                                // Date-named fields are passed through Encryption().Date after
                                // trimming; plain text fields are only trimmed.
                                item.set_DREQUESTDATE(new Encryption().Date(jsonObject.getString("DREQUESTDATE").trim()));
                            }
                        }
                        if (jsonObject.has("CSCRIPCODE")) {
                            if (jsonObject.getString("CSCRIPCODE").equals("") || jsonObject.getString("CSCRIPCODE").equals(null) || jsonObject.getString("CSCRIPCODE").equals("null")) {
                                item.set_CSCRIPCODE("");
                            } else {
                                item.set_CSCRIPCODE(jsonObject.getString("CSCRIPCODE").trim());
                            }
                        }
                        if (jsonObject.has("NQUANTITYTGIVEN")) {
                            if (jsonObject.getString("NQUANTITYTGIVEN").equals("") || jsonObject.getString("NQUANTITYTGIVEN").equals(null) || jsonObject.getString("NQUANTITYTGIVEN").equals("null")) {
                                item.set_NQUANTITYTGIVEN("");
                            } else {
                                // A value that is not a number makes parseDouble throw. The whole
                                // parse then stops in the final catch and no message is sent, so
                                // the adapter on screen is not rebuilt.
                                item.set_NQUANTITYTGIVEN(twoDecimalFormat.format(Double.parseDouble(jsonObject.getString("NQUANTITYTGIVEN").trim())));
                            }
                        }
                        if (jsonObject.has("NREQUESTEDQTY")) {
                            if (jsonObject.getString("NREQUESTEDQTY").equals("") || jsonObject.getString("NREQUESTEDQTY").equals(null) || jsonObject.getString("NREQUESTEDQTY").equals("null")) {
                                item.set_NREQUESTEDQTY("");
                            } else {
                                // Same two-decimal formatting as the field above, e.g. "100" is
                                // stored as "100.00".
                                item.set_NREQUESTEDQTY(twoDecimalFormat.format(Double.parseDouble(jsonObject.getString("NREQUESTEDQTY").trim())));
                            }
                        }
                        if (jsonObject.has("DENTRYDONEON")) {
                            if (jsonObject.getString("DENTRYDONEON").equals("") || jsonObject.getString("DENTRYDONEON").equals(null) || jsonObject.getString("DENTRYDONEON").equals("null")) {
                                item.set_DENTRYDONEON("");
                            } else {
                                item.set_DENTRYDONEON(new Encryption().Date(jsonObject.getString("DENTRYDONEON").trim()));
                            }
                        }
                        if (jsonObject.has("CSCRIPNAME")) {
                            if (jsonObject.getString("CSCRIPNAME").equals("") || jsonObject.getString("CSCRIPNAME").equals(null) || jsonObject.getString("CSCRIPNAME").equals("null")) {
                                item.set_CSCRIPNAME("");
                            } else {
                                item.set_CSCRIPNAME(jsonObject.getString("CSCRIPNAME").trim());
                            }
                        }
                        if (jsonObject.has("CSTATUS")) {
                            if (jsonObject.getString("CSTATUS").equals("") || jsonObject.getString("CSTATUS").equals(null) || jsonObject.getString("CSTATUS").equals("null")) {
                                item.set_CSTATUS("");
                            } else {
                                item.set_CSTATUS(jsonObject.getString("CSTATUS").trim());
                            }
                        }
                        if (jsonObject.has("DREQUESTDATE")) {
                            if (jsonObject.getString("DREQUESTDATE").equals("") || jsonObject.getString("DREQUESTDATE").equals(null) || jsonObject.getString("DREQUESTDATE").equals("null")) {
                                item.set_DREQUESTDATE("");
                            } else {
                                item.set_DREQUESTDATE(new Encryption().Date(jsonObject.getString("DREQUESTDATE").trim()));
                            }
                        }
                        if (jsonObject.has("NBENQTY")) {
                            if (jsonObject.getString("NBENQTY").equals("") || jsonObject.getString("NBENQTY").equals(null) || jsonObject.getString("NBENQTY").equals("null")) {
                                item.set_NBENQTY("");
                            } else {
                                // Formatted like the other quantities, so an integer such as "25"
                                // displays as "25.00".
                                item.set_NBENQTY(twoDecimalFormat.format(Double.parseDouble(jsonObject.getString("NBENQTY").trim())));
                            }
                        }
                        if (jsonObject.has("CBENDPID")) {
                            if (jsonObject.getString("CBENDPID").equals("") || jsonObject.getString("CBENDPID").equals(null) || jsonObject.getString("CBENDPID").equals("null")) {
                                item.set_CBENDPID("");
                            } else {
                                item.set_CBENDPID(jsonObject.getString("CBENDPID").trim());
                            }
                        }
                        if (jsonObject.has("CBENDPCODE")) {
                            if (jsonObject.getString("CBENDPCODE").equals("") || jsonObject.getString("CBENDPCODE").equals(null) || jsonObject.getString("CBENDPCODE").equals("null")) {
                                item.set_CBENDPCODE("");
                            } else {
                                item.set_CBENDPCODE(jsonObject.getString("CBENDPCODE").trim());
                            }
                        }
                        if (jsonObject.has("CCLIENTDPID")) {
                            if (jsonObject.getString("CCLIENTDPID").equals("") || jsonObject.getString("CCLIENTDPID").equals(null) || jsonObject.getString("CCLIENTDPID").equals("null")) {
                                item.set_CCLIENTDPID("");
                            } else {
                                item.set_CCLIENTDPID(jsonObject.getString("CCLIENTDPID").trim());
                            }
                        }
                        if (jsonObject.has("CCLIENTDPCODE")) {
                            if (jsonObject.getString("CCLIENTDPCODE").equals("") || jsonObject.getString("CCLIENTDPCODE").equals(null) || jsonObject.getString("CCLIENTDPCODE").equals("null")) {
                                item.set_CCLIENTDPCODE("");
                            } else {
                                item.set_CCLIENTDPCODE(jsonObject.getString("CCLIENTDPCODE").trim());
                            }
                        }
                        if (jsonObject.has("NINACTIVE")) {
                            if (jsonObject.getString("NINACTIVE").equals("") || jsonObject.getString("NINACTIVE").equals(null) || jsonObject.getString("NINACTIVE").equals("null")) {
                                item.set_NINACTIVE("");
                            } else {
                                item.set_NINACTIVE(jsonObject.getString("NINACTIVE").trim());
                            }
                        }
                        if (jsonObject.has("CMAKERCHEQUER")) {
                            if (jsonObject.getString("CMAKERCHEQUER").equals("") || jsonObject.getString("CMAKERCHEQUER").equals(null) || jsonObject.getString("CMAKERCHEQUER").equals("null")) {
                                item.set_CMAKERCHEQUER("");
                            } else {
                                item.set_CMAKERCHEQUER(jsonObject.getString("CMAKERCHEQUER").trim());
                            }
                        }
                        if (jsonObject.has("CCHECKEDBY")) {
                            if (jsonObject.getString("CCHECKEDBY").equals("") || jsonObject.getString("CCHECKEDBY").equals(null) || jsonObject.getString("CCHECKEDBY").equals("null")) {
                                item.set_CCHECKEDBY("");
                            } else {
                                item.set_CCHECKEDBY(jsonObject.getString("CCHECKEDBY").trim());
                            }
                        }
                        if (jsonObject.has("DCHECKEDON")) {
                            if (jsonObject.getString("DCHECKEDON").equals("") || jsonObject.getString("DCHECKEDON").equals(null) || jsonObject.getString("DCHECKEDON").equals("null")) {
                                item.set_DCHECKEDON("");
                            } else {
                                // Formatted through the same date call as the other date fields.
                                item.set_DCHECKEDON(new Encryption().Date(jsonObject.getString("DCHECKEDON").trim()));
                            }
                        }
                        // Each row is added even if none of the keys matched, so the list length
                        // always equals the array length.
                        items.add(item);
                    }
                    // Queues the rebuild instead of running it here, so the adapter is replaced on
                    // a later pass of the main loop.
                    handler.sendEmptyMessage(1);
                } else {
                    // Hides the list without clearing items or adapter, so the old data returns if
                    // a later parse makes mainLayout visible.
                    mainLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any parse failure is reported through trackException, then 100 ms later the spinner
            // and progress bar are cleared, leaving the earlier adapter in place.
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
}
