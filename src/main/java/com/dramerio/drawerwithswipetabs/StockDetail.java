/*
 * Loads stock holdings into a list in this fragment and opens a detail dialog for the tapped row.
 * onCreateView starts a worker thread that splits the shared Constants.ConRak text on "~" and
 * parses the JSON array "GT" from field 5 into StockM rows and running totals. When
 * Constants.Refresh is "Clear", it also parses the expanded field 1 on the main thread. After
 * parsing, it sends message 1 to a main-thread handler, which binds a CustAdaStockM adapter.
 * onItemClick combines the chosen row with the whole-list totals kept in fields. onResume
 * separately calls the "OptionHistory" web service on another thread and reports only through the
 * progress bar and a toast.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaStockM;
import com.dramerio.CustAdapter.StockM;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The fragment is its own item-click listener, so taps on listView reach onItemClick. The fields
 * below are written by parseStockRows and read later by onItemClick on the main thread.
 */
public class StockDetail extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView on the main thread before the loader thread starts.
     * sendEmptyMessage(1) from the worker therefore runs handleMessage on the main thread, and it
     * needs this field already assigned.
     */
    public Handler handler = null;
    ListView listView = null;
    CustAdaStockM adapter;
    /**
     * Two-decimal pattern for rates and the market-value total, e.g. 1234.5 gives "1234.50" and 7
     * gives "7.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    Double totalStock = 0.0;
    /**
     * totalStockQty is the sum of Poa, Logical and Collateral stock over every row. It is reset to
     * 0 at the start of each parse and shown unchanged in every row's dialog.
     */
    Double totalStockQty = 0.0, poaValuation = 0.0;
    /**
     * Sum of Market_x0020_Value over all parsed rows. marketValueText holds its formatted text
     * after each row.
     */
    Double totalMarketValue = 0.0;
    Float scrollOffset = 10.0f;
    /**
     * These hold the last parsed row's rate. A row whose rate is "null" leaves the previous row's
     * value here.
     */
    Double bseRate, nseRate;
    String bseRateText, nseRateText;
    String marketValueText;
    ProgressBar progressBar;
    TextView marqueeLabel;
    View rootView;
    /**
     * The first three are per-row values that are parsed and then added into the totals.
     * totalPoaStock is the sum of Poa stock alone.
     */
    Double collateral, logicalStock, poaStock, totalPoaStock;
    /**
     * A new list is created on each parse. Its index matches the list position passed to
     * onItemClick.
     */
    List<StockM> stockList;
    DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    /**
     * Four-decimal pattern used only for HairCut, e.g. 0.5 gives "0.5000".
     */
    DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");
    /**
     * Holds the text last given to parseStockRows. It is assigned both from the worker thread and
     * from the main-thread Clear path.
     */
    public String res;

    /**
     * Returns the inflated view at once, and the list fills later. The progress bar shown here is
     * hidden by whichever path ends the load: the adapter bind, an empty array, the "No Internet"
     * marker or a parse error.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment system adds the returned view to its
        // container.
        rootView = inflater.inflate(R.layout.rak_stock_main, container, false);
        listView = rootView.findViewById(R.id.lstRakStockMrgn);
        progressBar = rootView.findViewById(R.id.RSTpgBarMenu);
        // Tints the spinner by multiplying its drawable with the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),
                PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);

        marqueeLabel = rootView.findViewById(R.id.lblmarquee);

        // The label stays hidden at the start and is made visible only when the GT array comes
        // back empty.
        marqueeLabel.setVisibility(View.GONE);
        // To support Marquee Label
        marqueeLabel.setSelected(true);
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. Only what == 1 is acted on, and other messages are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    try {
                        // A new adapter is built from the current stockList on every message 1, so
                        // a second parse rebinds the list with its own rows.
                        adapter = new CustAdaStockM(
                                getActivity(), stockList);

                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        // On a bind failure, the bar is hidden after 100 ms and the list keeps
                        // whatever adapter it had.
                        MyApplication.getInstance().trackException(e);

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                }
            }
        };
        // This try covers only creating and starting the thread. Exceptions thrown inside run() do
        // not reach this catch; only those inside parseStockRows are caught, by its own handler.
        try {
            new Thread(new Runnable() {
                public void run() {

                    // Reads the shared text once, when the thread runs. Later changes to
                    // Constants.ConRak are not seen by this load.
                    final String data = Constants.ConRak;

                    // Constants.Refresh is shared static state. Setting it to "Done" inside the
                    // posted task stops the next onCreateView from repeating the field 1 parse
                    // until other code sets it back to "Clear".
                    if (Constants.Refresh.equals("Clear")) {
                        Handler handler = new Handler(Looper
                                .getMainLooper());

                        // The worker goes on to parse field 5 without waiting for this task, and
                        // both parses write the same fields. Whichever finishes last decides
                        // stockList, the totals and the bound adapter.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.VISIBLE);
                                Constants.Refresh = "Done";
                                // A limit of -1 keeps trailing empty fields, so "a~b~" splits into
                                // three fields, not two.
                                String[] resSplitArray = data.split("\\~", -1);

                                // getZipStream expands field 1. Here parseStockRows runs on the main
                                // thread, because it is inside the posted Runnable.
                                res = AndroidUtils.getZipStream(resSplitArray[1].toString());
                                parseStockRows(res);
                            }

                        }, 500);
                    }

                    // Hide the marquee label
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            // The second call wins, so the label ends INVISIBLE and keeps its
                            // space in the layout.
                            marqueeLabel.setVisibility(View.GONE);
                            marqueeLabel.setVisibility(View.INVISIBLE);
                        }

                    }, 500);

                    // Index 5 needs at least five "~" separators. With fewer, the access throws
                    // inside run(), outside parseStockRows's try.
                    String[] resSplitArray = data.split("\\~", -1);
                    res = resSplitArray[5].toString();

                    // This is an exact match against the marker text. Any other value is treated
                    // as JSON, and a parse failure lands in parseStockRows's catch.
                    if ("No Internet".equals(res)) {
                        // The one-second delay means the fragment may be detached by then, hence
                        // the getActivity check. The bar is hidden either way.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "Check Internet Connection ", Toast.LENGTH_LONG).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    } else {
                        parseStockRows(res);
                    }
                }

                // Resets the totals, then turns each object of the "GT" array into a StockM and
                // adds its stock and market value to the totals. It sends message 1 so the list is
                // bound on the main thread. getString throws for a missing required key and
                // parseDouble throws for non-numeric text. Either one ends the whole parse in the
                // catch, so no rows from that payload are shown.
                final void parseStockRows(String res) {
                    try {
                        // Without this reset, a second parse (the Clear path) would add onto the
                        // first parse's totals.
                        collateral = 0.0;
                        logicalStock = 0.0;
                        poaStock = 0.0;
                        totalMarketValue = 0.0;
                        totalPoaStock = 0.0;
                        totalStockQty = 0.0;
                        // Throws if res is not a JSON object or lacks a "GT" array. The "No
                        // Internet" marker is filtered out before this call for that reason.
                        JSONObject rakshakMainBaseObj = new JSONObject(res);
                        JSONArray rakshakMainJsonArray = rakshakMainBaseObj
                                .getJSONArray("GT");
                        stockList = new ArrayList<>();
                        // An empty array skips the loop and sends no message 1, so the list keeps
                        // its old adapter and the marquee label is shown instead.
                        if (rakshakMainJsonArray.length() != 0) {
                            for (int i = 0; i < rakshakMainJsonArray.length(); i++) {
                                StockM stockItem = new StockM();
                                JSONObject rakshakStkJsonObj = rakshakMainJsonArray
                                        .getJSONObject(i);

                                // Writes the same value to the shared static on every row.
                                Constants.scripName = "CSCRIPNAME";
                                stockItem.setScripName(rakshakStkJsonObj
                                        .getString("ISIN_x0020_Code"));
                                stockItem.setTotal(rakshakStkJsonObj
                                        .getString("Total_x0020_Stock"));
                                // For a JSON null, org.json's getString returns the text "null",
                                // which parseDouble rejects. Poa stock must therefore be numeric
                                // in every row.
                                poaStock = Double.parseDouble(rakshakStkJsonObj.getString("Poa_x0020_Stock"));

                                // The "null" text comparison catches a JSON null. Such a row shows
                                // "0" and adds nothing to poaValuation.
                                if (rakshakStkJsonObj.getString("Poa_x0020_Valuation") == null || rakshakStkJsonObj.getString("Poa_x0020_Valuation").equals("null")) {
                                    poaValuation = 0.0;
                                    stockItem.setStkValn("0");
                                } else {
                                    stockItem.setStkValn(rakshakStkJsonObj.getString("Poa_x0020_Valuation"));
                                    poaValuation = Double.parseDouble(rakshakStkJsonObj.getString("Poa_x0020_Valuation"));
                                }

                                // A numeric rate is shown with two decimals, e.g. 245.5 gives
                                // "245.50", while a "null" rate is shown as "0.000" with three.
                                if (!"null".equals(rakshakStkJsonObj.getString("Bse_x0020_Rate"))) {
                                    bseRate = Double.parseDouble(rakshakStkJsonObj.getString("Bse_x0020_Rate")) * 100 / 100;
                                    bseRateText = decimalFormat.format(bseRate).toString();
                                    stockItem.setBseRt(bseRateText);
                                } else {
                                    stockItem.setBseRt("0.000");
                                }

                                if (!"null".equals(rakshakStkJsonObj.getString("Nse_x0020_Rate"))) {
                                    nseRate = Double.parseDouble(rakshakStkJsonObj.getString("Nse_x0020_Rate")) * 100 / 100;
                                    nseRateText = decimalFormat.format(nseRate).toString();
                                    stockItem.setNseRt(nseRateText);
                                } else {
                                    stockItem.setNseRt("0.000");
                                }

                                totalStock = Double.parseDouble(rakshakStkJsonObj
                                        .getString("Total_x0020_Stock"));
                                // Receives the running total before this row's stock is added
                                // further down. The first row gets "0.0", and each later row gets
                                // the sum of all rows before it.
                                stockItem.settotalstk(totalStockQty.toString());

                                stockItem.setSMDetail(rakshakStkJsonObj
                                        .getString("CSCRIPNAME"));
                                // The value is trimmed, parsed and re-formatted to two decimals,
                                // e.g. " 12.5" gives "12.50".
                                stockItem.setLogStk((twoDecimalFormat.format(Double
                                        .parseDouble(rakshakStkJsonObj
                                                .getString("Logical_x0020_Stock").trim()))));

                                logicalStock = Double.parseDouble(rakshakStkJsonObj.getString("Logical_x0020_Stock"));
                                stockItem.setCollaStk(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj
                                        .getString("Collateral").trim())));

                                collateral = Double.parseDouble(rakshakStkJsonObj.getString("Collateral"));
                                stockItem.setPoaStk((twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("Poa_x0020_Stock").trim()))));
                                stockItem.setBseMTime((rakshakStkJsonObj
                                        .getString("Bse_x0020_ModDate")));
                                stockItem.setNseMTime((rakshakStkJsonObj
                                        .getString("Nse_x0020_ModDate")));

                                // Both setters get the raw, unformatted text, which can be "null".
                                stockItem.settotalpoastk(rakshakStkJsonObj.getString("Poa_x0020_Valuation"));
                                stockItem.settotalstkval(rakshakStkJsonObj.getString("Poa_x0020_Valuation"));
                                stockItem.setMkVal(twoDecimalFormat
                                        .format(Double.parseDouble((rakshakStkJsonObj
                                                .getString("Market_x0020_Value").trim()))));

                                // Accumulated row by row. marketValueText is re-formatted after
                                // each row, so after the loop it holds the full sum.
                                totalMarketValue = Double
                                        .parseDouble(rakshakStkJsonObj
                                                .getString("Market_x0020_Value"))
                                        + totalMarketValue;

                                // Two rows with Poa/Logical/Collateral of 10/5/2 and 3/0/1 give
                                // 17.0 after the first row and 21.0 after the second.
                                totalStockQty = totalStockQty + poaStock + logicalStock + collateral;
                                marketValueText = decimalFormat.format(totalMarketValue)
                                        .toString();

                                // With the same two rows, totalPoaStock ends at 10 + 3 = 13.
                                totalPoaStock = poaStock + totalPoaStock;

                                // Optional keys fall back to a formatted zero when absent, empty or
                                // "null". Any other value must parse as a number or the row aborts.
                                if (rakshakStkJsonObj.has("HairCut")) {
                                    if (rakshakStkJsonObj.getString("HairCut").equals("") || rakshakStkJsonObj.getString("HairCut").equals("null") || rakshakStkJsonObj.getString("HairCut").equals(null)) {
                                        stockItem.setHairCut("0.0000");
                                    } else {
                                        stockItem.setHairCut(fourDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("HairCut").trim())));
                                    }
                                } else {
                                    stockItem.setHairCut("0.0000");
                                }

                                if (rakshakStkJsonObj.has("Logical_x0020_Valuation")) {
                                    if (rakshakStkJsonObj.getString("Logical_x0020_Valuation").equals("") || rakshakStkJsonObj.getString("Logical_x0020_Valuation").equals("null") || rakshakStkJsonObj.getString("Logical_x0020_Valuation").equals(null)) {
                                        stockItem.setLogicalValuation("0.00");
                                    } else {
                                        stockItem.setLogicalValuation(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("Logical_x0020_Valuation").trim())));
                                    }
                                } else {
                                    stockItem.setLogicalValuation("0.00");
                                }

                                if (rakshakStkJsonObj.has("CollateralValuation")) {
                                    if (rakshakStkJsonObj.getString("CollateralValuation").equals("") || rakshakStkJsonObj.getString("CollateralValuation").equals("null") || rakshakStkJsonObj.getString("CollateralValuation").equals(null)) {
                                        stockItem.setCollateralValuation("0.00");
                                    } else {
                                        stockItem.setCollateralValuation(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("CollateralValuation").trim())));
                                    }
                                } else {
                                    stockItem.setCollateralValuation("0.00");
                                }

                                // These keys contain literal spaces, unlike the _x0020_ keys
                                // above, and must match the payload text exactly.
                                if (rakshakStkJsonObj.has("Opening Value")) {
                                    if (rakshakStkJsonObj.getString("Opening Value").equals("") || rakshakStkJsonObj.getString("Opening Value").equals("null") || rakshakStkJsonObj.getString("Opening Value").equals(null)) {
                                        stockItem.setOpeningValuation("0.00");
                                    } else {
                                        stockItem.setOpeningValuation(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("Opening Value").trim())));
                                    }
                                } else {
                                    stockItem.setOpeningValuation("0.00");
                                }

                                if (rakshakStkJsonObj.has("Opening Value WH")) {
                                    if (rakshakStkJsonObj.getString("Opening Value WH").equals("") || rakshakStkJsonObj.getString("Opening Value WH").equals("null") || rakshakStkJsonObj.getString("Opening Value WH").equals(null)) {
                                        stockItem.setOpeningValWH("0.00");
                                    } else {
                                        stockItem.setOpeningValWH(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("Opening Value WH").trim())));
                                    }
                                } else {
                                    stockItem.setOpeningValWH("0.00");
                                }

                                if (rakshakStkJsonObj.has("Market Value WH")) {
                                    if (rakshakStkJsonObj.getString("Market Value WH").equals("") || rakshakStkJsonObj.getString("Market Value WH").equals("null") || rakshakStkJsonObj.getString("Market Value WH").equals(null)) {
                                        stockItem.setMarketValWH("0.00");
                                    } else {
                                        stockItem.setMarketValWH(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("Market Value WH").trim())));
                                    }
                                } else {
                                    stockItem.setMarketValWH("0.00");
                                }

                                if (rakshakStkJsonObj.has("CSCRIPSERIES")) {
                                    if (rakshakStkJsonObj.getString("CSCRIPSERIES").equals("") && rakshakStkJsonObj.getString("CSCRIPSERIES").equals("null") && rakshakStkJsonObj.getString("CSCRIPSERIES").equals(null)) {
                                        stockItem.setScripSeries("0.00");
                                    } else {
                                        stockItem.setScripSeries(rakshakStkJsonObj.getString("CSCRIPSERIES").trim());
                                    }
                                } else {
                                    stockItem.setScripSeries("0.00");
                                }
                                // Get CSCRIPSERIES IF Available

                                if (rakshakStkJsonObj.has("CSCRIPSERIES") && !rakshakStkJsonObj.getString("CSCRIPSERIES").trim().equals("") && !rakshakStkJsonObj.getString("CSCRIPSERIES").equals("null")) {
                                    stockItem.setScripSeries(rakshakStkJsonObj.getString("CSCRIPSERIES"));
                                } else {
                                    stockItem.setScripSeries("");
                                }
                                // Sets a formatted two-decimal copy of the valuation, separate
                                // from the raw text stored by settotalpoastk and settotalstkval.
                                if (rakshakStkJsonObj.has("Poa_x0020_Valuation")) {

                                    if (rakshakStkJsonObj.getString("Poa_x0020_Valuation").equals("") || rakshakStkJsonObj.getString("Poa_x0020_Valuation").equals("null") || rakshakStkJsonObj.getString("Poa_x0020_Valuation").equals(null)) {

                                        stockItem.setPoaValuation("0.00");
                                    } else {
                                        stockItem.setPoaValuation(twoDecimalFormat.format(Double.parseDouble(rakshakStkJsonObj.getString("Poa_x0020_Valuation").trim())));
                                    }
                                } else {
                                    stockItem.setPoaValuation("0.00");
                                }

                                // Add the items to the List
                                stockList.add(stockItem);
                            }

                            // Refers to the fragment's handler field, not the local one in the
                            // Clear block. Binding the adapter happens in handleMessage on the
                            // main thread.
                            handler.sendEmptyMessage(1);

                        } else {
                            // After one second the marquee label is shown and the bar hidden.
                            // stockList is now empty, but the old adapter stays bound.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    marqueeLabel.setSelected(true);
                                    marqueeLabel.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 1000);
                        }

                    } catch (Exception e) {
                        // An exception in any row discards every row of this payload. The bar is
                        // hidden after 100 ms, and the previous list stays on screen.
                        MyApplication.getInstance().trackException(e);

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                        Log.d("", e.getMessage());
                    }
                }
            }).start();
        } catch (Exception e) {

            e.getMessage();
            MyApplication.getInstance().trackException(e);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }

        // Returned before any data loads; the rows arrive through the handler.
        return rootView;
    }

    /**
     * position indexes stockList, which the bound adapter was built from. The dialog combines this
     * row's fields with the whole-list totals.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long l) {
        try {
            StockM mySelection = stockList.get(position);
            // Marks the tapped row in the adapter before the dialog opens.
            adapter.setSelectedIndex(position);

            // custom dialog
            final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
            // Must be called before setContentView, because window features cannot be requested
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_rakshak_stockdetails_detailview);

            final TextView logStk = dialog.findViewById(R.id.txtSMLogStk);
            final TextView collaStk = dialog
                    .findViewById(R.id.txtSMCollaStk);
            final TextView poaStk = dialog.findViewById(R.id.txtSMPoaStk);
            final TextView bseMTime = dialog.findViewById(R.id.txtSMBseMdfTime);
            final TextView nseMTime = dialog.findViewById(R.id.txtSMNseMdfTime);
            final TextView stockVal = dialog.findViewById(R.id.txtstk);
            final TextView totalStk = dialog.findViewById(R.id.txttotalstk);
            final TextView totalStkVal = dialog.findViewById(R.id.txttotalstkvalu);
            final TextView scrName = dialog.findViewById(R.id.lblSMScrCd);
            final TextView Total = dialog.findViewById(R.id.lblSMTotal);
            final TextView StkValn = dialog.findViewById(R.id.lblSMStkValn);
            final TextView bseRt = dialog.findViewById(R.id.lblSMBseRt);
            final TextView nseRt = dialog.findViewById(R.id.lblSMNseRt);
            final TextView sMDetail = dialog.findViewById(R.id.SMDetail);
            final TextView poaValuation1 = dialog.findViewById(R.id.txtPoaValuation);
            final TextView logicalVal = dialog.findViewById(R.id.txtLogicalVal);
            final TextView collVal = dialog.findViewById(R.id.txtCollVal);
            final TextView openingVal = dialog.findViewById(R.id.txtOpeningVal);
            final TextView openingWH = dialog.findViewById(R.id.txtOpeningValWH);
            final TextView mkValWH = dialog.findViewById(R.id.txtMkValWH);
            final TextView scripSeries = dialog.findViewById(R.id.txtScripSeries);
            final TextView hairCut = dialog.findViewById(R.id.txtHairCut);

            // Each detail value is prefixed with " : " to follow its label in the popup layout.
            poaValuation1.setText(" : " + mySelection.getPoaValuation());
            logicalVal.setText(" : " + mySelection.getLogicalValuation());
            collVal.setText(" : " + mySelection.getCollateralValuation());
            openingVal.setText(" : " + mySelection.getOpeningValuation());
            openingWH.setText(" : " + mySelection.getOpeningValWH());
            mkValWH.setText(" : " + mySelection.getMarketValWH());
            scripSeries.setText(" : " + mySelection.getScripSeries());
            hairCut.setText(" : " + mySelection.getHairCut());
            logStk.setText(" : " + mySelection.getLogStk());
            collaStk.setText(" : " + mySelection.getCollaStk());
            poaStk.setText(" : " + mySelection.getPoaStk());

            String StrbseMTime = "";
            // substring(11) keeps the characters from index 11 onward, so a 19-character value
            // shows its last 8. A value of 11 characters or fewer shows only " : ".
            if ((mySelection.getBseMTime().length()) > 11) {
                StrbseMTime = mySelection.getBseMTime().substring(11);
                bseMTime.setText(" : " + StrbseMTime);
            } else {
                bseMTime.setText(" : ");
            }
            String StrnseMTime = "";
            if ((mySelection.getNseMTime().length()) > 11) {
                StrnseMTime = mySelection.getNseMTime().substring(11);
                nseMTime.setText(" : " + StrnseMTime);
            } else {
                nseMTime.setText(" : ");
            }

            // These three totals cover the whole list, so every row's dialog shows the same
            // numbers.
            stockVal.setText(" : "
                    + decimalFormat.format(totalStockQty));
            totalStk.setText(" : " + decimalFormat.format(totalPoaStock));
            totalStkVal.setText(" : " + marketValueText);
            scrName.setText(mySelection.getScripName());
            Total.setText(mySelection.getTotal());
            StkValn.setText(mySelection.getMkVal());
            bseRt.setText(mySelection.getBseRt());
            nseRt.setText(mySelection.getNseRt());
            sMDetail.setText(mySelection.getSMDetail());

            dialog.show();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Log.d("", e.getMessage());
        }
    }

    /**
     * Runs on each resume, after onCreateView has set progressBar. It builds ten named SOAP
     * parameters from shared Constants and starts the "OptionHistory" call.
     */
    @Override
    public void onResume() {
        super.onResume();
        PropertyInfo[] propertyInfos = new PropertyInfo[10];
        propertyInfos[0] = new PropertyInfo();
        propertyInfos[1] = new PropertyInfo();
        propertyInfos[2] = new PropertyInfo();
        propertyInfos[3] = new PropertyInfo();
        propertyInfos[4] = new PropertyInfo();
        propertyInfos[5] = new PropertyInfo();
        propertyInfos[6] = new PropertyInfo();
        propertyInfos[7] = new PropertyInfo();
        propertyInfos[8] = new PropertyInfo();
        propertyInfos[9] = new PropertyInfo();

        propertyInfos[0].setName("lcFirmnumber");
        propertyInfos[0].setValue(Constants.ConLDFirmNum);
        propertyInfos[1].setName("cOperator");
        propertyInfos[1].setValue(Constants.LD_UID);
        propertyInfos[2].setName("cMenuLevelname");
        propertyInfos[2].setValue("Query Data");
        propertyInfos[3].setName("cMenuname");
        propertyInfos[3].setValue("Stock Detail Tab");
        propertyInfos[4].setName("nAspuniqueid");
        propertyInfos[4].setValue(0);
        propertyInfos[5].setName("NACCESSEDFROM");
        propertyInfos[5].setValue(5);
        propertyInfos[6].setName("cLogincomputer");
        propertyInfos[6].setValue("");
        propertyInfos[7].setName("lcDataString");
        propertyInfos[7].setValue(Constants.LD_ConStr);
        propertyInfos[8].setName("lcFinancialYear");
        propertyInfos[8].setValue(Constants.ConLDFinYrs);
        propertyInfos[9].setName("lcBranchId");
        propertyInfos[9].setValue(Constants.ConBranchId);

        initiateSerViceCall1("OptionHistory", propertyInfos);
    }

    /**
     * Shows the bar and then calls the service on a new thread. fileHandler runs on that same
     * thread and posts every UI change to the main looper.
     */
    private void initiateSerViceCall1(final String serviceName, final PropertyInfo[] propertyList) {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Blocks the worker thread until the call returns. A thrown exception shows a
                    // generic toast and hides the bar after 10 ms.
                    String res = AndroidUtils.callWebService(serviceName, propertyList);
                    Message msg = new Message();
                    msg.obj = res;
                    fileHandler(res);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }

            // Decides only between hiding the bar and showing a failure toast; the result text is
            // not stored.
            private void fileHandler(String result) {
                try {

                    // This is a substring test, so any result containing "99" anywhere counts,
                    // e.g. "99" or "1990". A null result throws in contains and lands in the
                    // catch, which only hides the bar.
                    if (result.contains("99")) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                // The context is checked because the fragment may be detached by
                                // the time the posted task runs.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }
        }).start();
    }

}
