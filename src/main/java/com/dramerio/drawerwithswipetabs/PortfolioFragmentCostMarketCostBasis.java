/*
 * Shows a list of cost-basis rows parsed from the report JSON string held in
 * Constants.ConGCNOSRep, with search filtering, pull-to-refresh and a detail popup per row.
 * onCreateView and the refresh listener each start a worker thread that runs JsonParsing, which
 * fills gcnosList and the profit/loss totals and then sends message 1 to handler. handler is bound
 * to the main thread and installs a new CustAdaGCCost over that list. Tapping a row opens a dialog
 * built from gcnosList at the tapped position. Each onResume also sends an OptionHistory web call
 * on its own thread. progressBar and swipeRefresh are shared by all these paths, and the worker
 * threads pass their view changes to the main looper instead of touching views themselves.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.AppStatus;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaGCCost;
import com.dramerio.CustAdapter.GCNOS;
import com.dramerio.app.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class PortfolioFragmentCostMarketCostBasis extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Rows from the last parse that found a non-empty GT array; onItemClick reads it by position,
     * and an empty GT array leaves the previous list in place.
     */
    List<GCNOS> gcnosList;
    EditText searchEdit;
    ProgressBar progressBar;
    CustAdaGCCost adapter;
    SwipeRefreshLayout swipeRefresh;
    ImageView pdfDownloadImage;
    AlertDialog.Builder alertBuilder;
    TextView noRecordText;

    public static final String MyPASSWORD = "MyPass";
    public static final String TAG = "Download PDF";
    public String res;
    Double totalAmount = 0.0;
    public String temp;
    /**
     * Holds the value of the most recent nonzero NPROFITLOSS row seen during a parse; it is reset
     * to 0.0 at the start of each parse.
     */
    public Double ProftlossNet = 0.0;
    /**
     * Created in onCreateView on the main thread, so handleMessage runs there even when a worker
     * thread sends the message.
     */
    public Handler handler = null;
    ListView listView = null;
    /**
     * Formats every displayed number with exactly two decimals, e.g. 12.5 becomes "12.50" and -3
     * becomes "-3.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Sum of every nonzero NPROFITLOSS value in the current report, reset before each parse; for
     * rows of -50, 120 and 0 it ends at 70.0.
     */
    public Double TotalPRofitLoss = 0.0;
    String responseData;
    int counter = 0;
    public String reportJson;
    File pdfFile = null;
    File tempFile = null;
    Handler uiHandler = null;
    String filterText = "";
    View rootView;
    boolean isEnabled = true;

    /**
     * Inflates the layout and wires search, refresh and row taps, then starts the first parse on a
     * worker thread while the progress bar shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Replaces the process-wide VM policy with one that has no detections enabled, so the
        // effect reaches beyond this fragment.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        rootView = inflater.inflate(R.layout.fragment_portfolio_costbasis, container, false);
        listView = (ListView) rootView.findViewById(R.id.gccostList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbGCNOSCR);
        noRecordText=(TextView)rootView.findViewById(R.id.norecord);
        // Tints the indeterminate spinner by multiplying its drawable with a fixed color.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        searchEdit=(EditText) rootView.findViewById(R.id.search);
        pdfDownloadImage=(ImageView)rootView.findViewById(R.id.downloadPdf);
        alertBuilder = new AlertDialog.Builder(getActivity());
        reportJson = Constants.ConGCNOSRep;
        // The fragment itself receives row taps through onItemClick.
        listView.setOnItemClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        // Scheme colors for animation
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh re-parses the string already stored in Constants.ConGCNOSRep and makes
        // no request of its own, so the list changes only if that string has been replaced.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    public void run() {
                        // Replacing the text null with 0.00 turns JSON nulls into numbers before
                        // parsing, e.g. "NMARKETRATE":null becomes "NMARKETRATE":0.00.
                        responseData = Constants.ConGCNOSRep.replaceAll("null","0.00");
                        // Unlike the first load there is no empty-string check here; an empty
                        // report fails in new JSONObject, and the JSONException path toasts the
                        // error and stops the spinner.
                        JsonParsing(responseData);
                    }
                }).start();
            }
        });
        // The adapter does the filtering on each edit; onTextChanged and beforeTextChanged change
        // nothing.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = s.toString();
                if(text.equals(""))
                {
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Lower-cases with the device locale before handing the text to
                    // adapter.filter. Until the first list arrives, adapter is null, and the
                    // resulting exception is caught and dropped, so typing before then has no
                    // effect.
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
        // Message 1 is the only code handled. A new adapter is built each time, so a finished
        // parse replaces the whole list, and both the progress bar and the refresh spinner are
        // then cleared.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    adapter = new CustAdaGCCost(getActivity(), gcnosList);
                    listView.setAdapter(adapter);
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        };
        // Stays visible until a parse path, an error post or an alert's OK button hides it.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                responseData = Constants.ConGCNOSRep.replaceAll("null","0.00");;
                // With an empty report string no parse is attempted; after a one-second delay on
                // the main thread an alert appears.
                if (responseData.equals("")) {
                    Handler refresh = new Handler(Looper.getMainLooper());
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Alert");
                            // The alert cannot be cancelled, so its OK button is the only way it
                            // clears the progress bar and the refresh spinner.
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Could not connect to Server please try later");
                            alertDialog.setIcon(R.drawable.spam);
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                            alertDialog.show();
                        }
                    }, 1000);
                } else {
                    JsonParsing(responseData);
                }
            }
        }).start();
        return rootView;
    }

    /**
     * Parses the GT array of the report into GCNOS rows, turning each field into display text and
     * adding up profit/loss. It runs on a worker thread, so every view change goes through handler
     * or a Runnable posted to the main looper.
     */
    private void JsonParsing(String responseData) {
        if (responseData == null && !responseData.equals("")) {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage("Something went wrong");
                        alertDialog.setIcon(R.drawable.spam);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.INVISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                        alertDialog.show();
                    } catch (Exception ex) {
                        MyApplication.getInstance().trackException(ex);
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                }
            }, 50);

        } else {
            // A JSONException, such as a missing GT array or a missing required key, shows the
            // exception text in a toast. Any other exception, such as a NumberFormatException from
            // a non-numeric value, only hides the spinners. In both cases handler is never told,
            // so the previous list stays on screen.
            try {
                // Totals restart at zero so that a refresh does not add the same report twice.
                TotalPRofitLoss = 0.0;
                ProftlossNet = 0.0;
                JSONArray resArr = new JSONObject(responseData).getJSONArray("GT");
                // An empty GT array keeps the old gcnosList and shows the no-record text instead.
                if (resArr.length() != 0) {
                    gcnosList = new ArrayList<GCNOS>();
                    // Each field below follows the same pattern: text equal to null becomes
                    // "0.00", and otherwise the value is either stored as received or parsed and
                    // reformatted to two decimals.
                    for (int i = 0; i < resArr.length(); i++) {
                        GCNOS gcnos = new GCNOS();
                        Constants.scripName = "CSCRIPNAME";
                        JSONObject rs = resArr.getJSONObject(i);
                        // getString throws JSONException when a key is absent, so every key read
                        // here without a has() check must be present; only NPURCHAVG and NSALESAVG
                        // may be missing.
                        gcnos.setGCscrpCode(rs.getString("CSCRIPCODE"));
                        gcnos.setGCCShortScript(rs.getString("CSCRIPNAME"));
                        // The outstanding quantity is stored as the raw text, without formatting.
                        gcnos.set_osQty(rs.getString("NOSSTOCK"));
                        if (!rs.getString("NOSSTOCKAVG").toString().trim().equals("null")) {
                            if (Double.parseDouble(rs.getString("NOSSTOCKAVG")) != 0) {
                                // Multiplying by 100.0 and dividing by 100.0 does no rounding; the
                                // two decimals come from decimalFormat, so 45.678 is stored as
                                // "45.68".
                                Double totalprice = Double.parseDouble(rs.getString("NOSSTOCKAVG")) * 100.0 / 100.0;
                                gcnos.set_osAvg((decimalFormat.format(totalprice).toString()));
                            } else {
                                // A zero average still goes through the formatter and comes out as
                                // "0.00", the same text as the null case.
                                Double totalprice = Double.parseDouble(rs.getString("NOSSTOCKAVG"));
                                gcnos.set_osAvg((decimalFormat.format(totalprice).toString()));
                            }
                        } else {
                            gcnos.set_osAvg("0.00");
                        }
                        if (!rs.getString("NMARKETRATE").toString().trim().equals("null")) {
                            if (Double.parseDouble(rs.getString("NMARKETRATE")) != 0) {
                                Double totalprice = Double.parseDouble(rs.getString("NMARKETRATE")) * 100.0 / 100.0;
                                gcnos.setGCMktRt(decimalFormat.format(totalprice).toString());
                            } else {
                                // A zero market rate is stored as fixed text rather than being
                                // formatted.
                                gcnos.setGCMktRt("0.00");
                            }
                        } else {
                            gcnos.setGCMktRt("0.00");
                        }

                        if (!rs.getString("NPROFITLOSS").toString().trim().equals("null")) {
                            // Negative and positive values are handled the same way: the
                            // two-decimal text is stored and the exact value is added to
                            // TotalPRofitLoss. Zero adds nothing, so -12.3 is shown as "-12.30"
                            // and moves the total by -12.3.
                            if (Double.parseDouble(rs.getString("NPROFITLOSS")) < 0) {
                                Double totalprice = Double.parseDouble(rs.getString("NPROFITLOSS")) * 100.0 / 100.0;
                                String r = decimalFormat.format(totalprice).toString();
                                ProftlossNet = Double.parseDouble(rs.getString("NPROFITLOSS")) * 100.0 / 100.0;
                                TotalPRofitLoss += ProftlossNet;
                                gcnos.setGCProLoss(r);
                            } else if (Double.parseDouble(rs.getString("NPROFITLOSS")) > 0) {
                                Double totalprice = Double.parseDouble(rs.getString("NPROFITLOSS")) * 100.0 / 100.0;
                                ProftlossNet = Double.parseDouble(rs.getString("NPROFITLOSS")) * 100.0 / 100.0;
                                TotalPRofitLoss += ProftlossNet;
                                gcnos.setGCProLoss(decimalFormat.format(totalprice).toString());
                            } else {
                                TotalPRofitLoss = TotalPRofitLoss + 0;
                                gcnos.setGCProLoss("0.00");
                            }
                        } else {
                            gcnos.setGCProLoss("0.00");
                        }
                        if (!rs.getString("NOVERALLPRLO").toString().trim().equals("null")) {
                            // NOVERALLPRLO and NUNREALPRLO are reformatted to two decimals but are
                            // not added to any total.
                            gcnos.set_OverAllpLss(decimalFormat.format(Double.parseDouble(rs.getString("NOVERALLPRLO"))).toString());
                        } else {
                            gcnos.set_OverAllpLss("0.00");
                        }
                        if (!rs.getString("NUNREALPRLO").toString().trim().equals("null")) {
                            gcnos.set_RealpLss(decimalFormat.format(Double.parseDouble(rs.getString("NUNREALPRLO"))).toString());
                        } else {
                            gcnos.set_RealpLss("0.00");
                        }
                        if (!rs.getString("NPURCHQTY").toString().trim().equals("null")) {
                            // Purchase and sales quantities and averages are stored raw;
                            // onItemClick later reformats the averages but shows the quantities as
                            // received.
                            gcnos.setGCPurQty(rs.getString("NPURCHQTY"));
                        } else {
                            gcnos.setGCPurQty("0.00");
                        }
                        // Only this key and NSALESAVG may be missing from a row; a missing one
                        // becomes "0.00" instead of stopping the parse.
                        if (rs.has("NPURCHAVG")) {
                            if (!rs.getString("NPURCHAVG").toString().trim().equals("null")) {
                                gcnos.setGCPurAvg(rs.getString("NPURCHAVG"));
                            } else {
                                gcnos.setGCPurAvg("0.00");
                            }
                        } else
                            gcnos.setGCPurAvg("0.00");
                        if (!rs.getString("NPURCHVALUE").toString().trim().equals("null")) {
                            // Purchase, sales and outstanding values are formatted here, and the
                            // popup parses them again and reformats them, which gives the same
                            // text.
                            Double totalPrice = Double.parseDouble(rs.getString("NPURCHVALUE")) * 100.0 / 100.0;
                            gcnos.setGCPurVal(decimalFormat.format(totalPrice).toString());
                        } else {
                            gcnos.setGCPurVal("0.00");
                        }
                        if (!rs.getString("NSALESQTY").toString().trim().equals("null")) {
                            gcnos.setGCSaleQty(rs.getString("NSALESQTY"));
                        } else {
                            gcnos.setGCSaleQty("0.00");
                        }
                        if (rs.has("NSALESAVG")) {
                            if (!rs.getString("NSALESAVG").toString().trim().equals("null")) {
                                gcnos.setGCSaleAvg(rs.getString("NSALESAVG"));
                            } else {
                                gcnos.setGCSaleAvg("0.00");
                            }
                        } else
                            gcnos.setGCSaleAvg("0.00");
                        if (!rs.getString("NSALESVALUE").toString().trim().equals("null")) {
                            Double totalprice = Double.parseDouble(rs.getString("NSALESVALUE")) * 100.0 / 100.0;
                            gcnos.setGCSaleVal(decimalFormat.format(totalprice).toString());
                        } else {
                            gcnos.setGCSaleVal("0.00");
                        }
                        if (!rs.getString("NOSSTOCKVALUE").toString().trim().equals("null")) {
                            // A zero outstanding value is stored as fixed text, like the zero
                            // market rate.
                            if (Double.parseDouble(rs.getString("NOSSTOCKVALUE")) != 0) {
                                Double totalprice = Double.parseDouble(rs.getString("NOSSTOCKVALUE")) * 100.0 / 100.0;
                                gcnos.set_osVal((decimalFormat.format(totalprice).toString()));
                            } else
                                gcnos.set_osVal("0.00");
                        } else {
                            gcnos.set_osVal("0.00");
                        }
                        // Market value and the 52-week low and high are stored raw here and are
                        // formatted to two decimals only in the detail popup.
                        if (!rs.getString("NMARKETVALUE").toString().trim().equals("null")) {
                            gcnos.setGCMktVal(rs.getString("NMARKETVALUE"));
                        } else {
                            gcnos.setGCMktVal("0.00");
                        }
                        if (!rs.getString("N52WEEKLOW").toString().trim().equals("null")) {
                            gcnos.setGC52WL(rs.getString("N52WEEKLOW"));
                        } else {
                            gcnos.setGC52WL("0.00");
                        }
                        if (!rs.getString("N52WEEKHIGH").toString().trim().equals("null")) {
                            gcnos.setGC52WH(rs.getString("N52WEEKHIGH"));
                        } else {
                            gcnos.setGC52WH("0.00");
                        }
                        gcnosList.add(gcnos);
                    }
                    // Sent only after every row has been added, so the adapter is built from the
                    // complete list.
                    handler.sendEmptyMessage(1);
                } else {
                    // Both the no-record text and the refresh spinner are views, so the change is
                    // posted to the main thread.
                    Handler refresh = new Handler(Looper.getMainLooper());
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                noRecordText.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            } catch (Exception ex) {
                                // If updating those views fails, the exception is tracked and the
                                // progress bar is hidden in a second post instead.
                                MyApplication.getInstance().trackException(ex);
                                Handler refresh = new Handler(Looper.getMainLooper());
                                refresh.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }, 100);
                            }
                        }
                    }, 50);

                }

            } catch (final JSONException e) {

                MyApplication.getInstance().trackException(e);
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The toast shows the exception's toString, so the parser's own message is
                        // what the user sees.
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 100);

            } catch (Exception ex) {

                MyApplication.getInstance().trackException(ex);
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 100);
            }
        }
    }

    /**
     * Builds a detail popup from the row at the tapped position and shows it. Any exception while
     * building it is tracked, the progress bar is hidden and no dialog appears.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_gcnocostsreport_detailview);
            TextView gcSCRpCo = (TextView)dialog.findViewById(R.id.lblGCScrCd);

            TextView gcOQty = (TextView)dialog.findViewById(R.id.lblGCoutQty);
            TextView gcOAvg = (TextView)dialog.findViewById(R.id.lblGCoutAvg);
            TextView gcMktRt = (TextView)dialog.findViewById(R.id.lblGCMktRt);
            TextView gcLos = (TextView)dialog.findViewById(R.id.DlblGCPLSSCO);
            TextView gcOveAll=(TextView)dialog.findViewById(R.id.DOpL);
            TextView gcReal=(TextView)dialog.findViewById(R.id.DRPl);
            TextView _gcDetail=(TextView)dialog.findViewById(R.id.GCDetail);
            TextView _gcPurQ=(TextView)dialog.findViewById(R.id.txtGCPurQty);
            TextView _gcPurAvg=(TextView)dialog.findViewById(R.id.txtGCPurAvg);
            TextView _gcPurVal=(TextView)dialog.findViewById(R.id.txtGCPurVal);
            TextView _gcOsVal=(TextView)dialog.findViewById(R.id.txtGCosVal);
            TextView _gcSaleQ=(TextView)dialog.findViewById(R.id.txtGCSaleQty);
            TextView _gcSaleAvg=(TextView)dialog.findViewById(R.id.txtGCSaleAvg);
            TextView _gcSaleVal=(TextView)dialog.findViewById(R.id.txtGCSaleVal);
            TextView _gcMktVal=(TextView)dialog.findViewById(R.id.txtGCMktVal);
            TextView _gcWL=(TextView)dialog.findViewById(R.id.txtGCWL);
            TextView _gcWH=(TextView)dialog.findViewById(R.id.txtGCWH);
            TextView _nartxt=(TextView)dialog.findViewById(R.id.txtnar);

            // The position indexes gcnosList directly, so the row shown is whichever row sits at
            // that index in the parsed list.
            GCNOS selectedRow = gcnosList.get(i);
            adapter.setSelectedIndex(i);

            _nartxt.setText(selectedRow.getGCCShortScript());
            gcSCRpCo.setText(selectedRow.getGCscrpCode());
            gcOQty.setText(selectedRow.get_osQty());
            gcOAvg.setText(selectedRow.get_osAvg());
            gcMktRt.setText(selectedRow.getGCMktRt());

            // The sign picks the color: values below zero get the first color, and zero or
            // positive values get the second, so "-12.30" and "0.00" are colored differently. The
            // stored text is shown unchanged.
            if (Double.valueOf(Double.parseDouble(selectedRow.getGCProLoss())) < 0) {
                gcLos.setText(selectedRow.getGCProLoss());
                gcLos.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                gcLos.setText(selectedRow.getGCProLoss());
                gcLos.setTextColor(Color.parseColor("#128020"));
            }

            if (Double.valueOf(Double.parseDouble(selectedRow.get_OverAllpLss())) < 0) {
                gcOveAll.setText(selectedRow.get_OverAllpLss());
                gcOveAll.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                gcOveAll.setText(selectedRow.get_OverAllpLss());
                gcOveAll.setTextColor(Color.parseColor("#128020"));
            }

            if (Double.valueOf(Double.parseDouble(selectedRow.get_RealpLss())) < 0) {
                gcReal.setText(selectedRow.get_RealpLss());
                gcReal.setTextColor(Color.parseColor("#FC3B49"));
            } else {
                gcReal.setText(selectedRow.get_RealpLss());
                gcReal.setTextColor(Color.parseColor("#128020"));
            }

            _gcDetail.setText(selectedRow.getGCCShortScript());
            // An empty quantity is shown as " : 0.00"; any other text is shown as stored, without
            // reformatting.
            if ("".equals(selectedRow.getGCPurQty())) {
                _gcPurQ.setText(" : " + (selectedRow.getGCPurQty() + "0.00"));
            } else {
                _gcPurQ.setText(" : " + selectedRow.getGCPurQty());
            }
            // Non-empty averages, values and 52-week figures are parsed and reformatted, e.g. a
            // stored "45.6" appears as " : 45.60", while an empty one shows " : 0.00". Text that
            // is not a number throws here, and the catch below drops the whole dialog.
            if (!"".equals(selectedRow.getGCPurAvg())) {
                _gcPurAvg.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCPurAvg())).toString());
            } else {
                _gcPurAvg.setText(" : " + selectedRow.getGCPurAvg() + "0.00");
            }
            if (!"".equals(selectedRow.getGCPurVal())) {
                _gcPurVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCPurVal())).toString());
            } else {
                _gcPurVal.setText(" : " + selectedRow.getGCPurVal() + "0.00");
            }
            if (!"".equals(selectedRow.get_osVal())) {
                _gcOsVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.get_osVal())).toString());
            } else {
                _gcOsVal.setText(" : " + selectedRow.get_osVal() + "0.00");
            }
            if ("".equals(selectedRow.getGCSaleQty())) {
                _gcSaleQ.setText(" : " + (selectedRow.getGCSaleQty() + "0.00"));
            } else {
                _gcSaleQ.setText(" : " + selectedRow.getGCSaleQty());
            }
            if (!"".equals(selectedRow.getGCSaleAvg())) {
                _gcSaleAvg.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCSaleAvg())).toString());
            } else {
                _gcSaleAvg.setText(" : " + selectedRow.getGCSaleAvg() + "0.00");
            }

            if (!"".equals(selectedRow.getGCSaleVal())) {
                _gcSaleVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCSaleVal())).toString());
            } else {
                _gcSaleVal.setText(" : " + selectedRow.getGCSaleVal() + "0.00");
            }
            if (!"".equals(selectedRow.getGCMktVal())) {
                _gcMktVal.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGCMktVal())).toString());
            } else {
                _gcMktVal.setText(" : " + selectedRow.getGCMktVal() + "0.00");
            }

            if (!"".equals(selectedRow.getGC52WL())) {
                _gcWL.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGC52WL())).toString());
            } else {
                _gcWL.setText(" : " + selectedRow.getGC52WL() + "0.00");
            }
            if (!"".equals(selectedRow.getGC52WH())) {
                _gcWH.setText(" : " + decimalFormat.format(Double.parseDouble(selectedRow.getGC52WH())).toString());
            } else {
                _gcWH.setText(" : " + selectedRow.getGC52WH() + "0.00");
            }
            // The dismiss listener does nothing when the popup closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialog.show();
        } catch(Exception ex){
            MyApplication.getInstance().trackException(ex);
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
    }

    /**
     * Runs on every resume, including the first one after onCreateView, so each return to this
     * fragment sends another OptionHistory call.
     */
    @Override
    public void onResume() {
        super.onResume();

        optionHistory() ;
    }
    /**
     * Builds the ten ksoap2 PropertyInfo name/value pairs for the OptionHistory method, pairing
     * fixed labels and numbers with values read from Constants. Every slot must be filled, because
     * the whole array is passed to the call.
     */
    public void optionHistory(){

        PropertyInfo[] values = new PropertyInfo[10];
        values[0] = new PropertyInfo();
        values[0].setName("lcFirmnumber");
        values[0].setValue(Constants.ConLDFirmNum);
        values[1] = new PropertyInfo();
        values[1].setName("cOperator");
        values[1].setValue(Constants.LD_UID);
        values[2] = new PropertyInfo();
        values[2].setName("cMenuLevelname");
        values[2].setValue("Query Data");
        values[3] = new PropertyInfo();
        values[3].setName("cMenuname");
        values[3].setValue("Portfolio Cash Market Cost Basis Tab");
        values[4] = new PropertyInfo();
        values[4].setName("nAspuniqueid");
        values[4].setValue(0);
        values[5] = new PropertyInfo();
        values[5].setName("NACCESSEDFROM");
        values[5].setValue(5);
        values[6] = new PropertyInfo();
        values[6].setName("cLogincomputer");
        values[6].setValue("");
        values[7] = new PropertyInfo();
        values[7].setName("lcDataString");
        values[7].setValue(Constants.LD_ConStr);
        values[8] = new PropertyInfo();
        values[8].setName("lcFinancialYear");
        values[8].setValue(Constants.ConLDFinYrs);
        values[9] = new PropertyInfo();
        values[9].setName("lcBranchId");
        values[9].setValue(Constants.ConBranchId);

        initiateOptionCall("OptionHistory", values);

    }
    /**
     * Must run on the main thread, because it sets progressBar directly before starting the
     * worker. The worker checks connectivity, calls AndroidUtils.callWebService with the method
     * name and parameters, and passes the response text to fileHandler. The progress bar is the
     * same one the report parse uses, so whichever path finishes first hides it.
     */
    private void initiateOptionCall(final String methName, final PropertyInfo[] values) {

        progressBar.setVisibility(View.VISIBLE);
        Thread t = new Thread() {
            public void run() {
                String s;
                try {
                    if (AppStatus.getInstance(getContext()).isInternetAccessible()) {
                        s = AndroidUtils.callWebService(methName, values);
                        Message m = new Message();
                        m.obj = s;
                        fileHandler(s);

                    } else {
                        // With no access, a non-cancelable alert appears after one second and its
                        // OK button hides the progress bar. If building the alert throws, the bar
                        // is hidden in a separate post.
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getContext()).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Internet Not Connected");
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e1) {
                                    MyApplication.getInstance().trackException(e1);
                                    Handler refresh = new Handler(Looper.getMainLooper());
                                    refresh.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    }, 10);
                                }
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    // Any exception from the connectivity check or the call is tracked; a generic
                    // toast is then shown and the progress bar is hidden.
                    MyApplication.getInstance().trackException(e);
                    Handler refresh = new Handler(Looper.getMainLooper());
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT);
                            toast.show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }
            // A response whose text contains 99 anywhere counts as success and only hides the
            // progress bar, e.g. "99" or "1993". Any other response also shows a failure toast,
            // but only while the fragment still has a context. A null response throws inside
            // contains, and the catch only hides the bar.
            private void fileHandler(String s) {
                try {
                    if (s.contains("99")) {
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    } else {
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() != null) {
                                    Toast toast = Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    }
                } catch (Exception ex){
                    ex.getMessage();
                    Handler refresh = new Handler(Looper.getMainLooper());
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }
        };
        // The thread is not stored or joined, so several quick resumes can leave several calls
        // running at once.
        t.start();
    }

}
