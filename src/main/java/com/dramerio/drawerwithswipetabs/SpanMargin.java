/*
 * Shows a list of per-scrip span margin rows built from JSON held in shared Constants, and opens a
 * detail dialog for a tapped row. onCreateView starts a worker thread that takes the fifth
 * "~"-separated field of Constants.ConRak and either toasts a connectivity message or passes it to
 * parseSpanRows. parseSpanRows fills spanList and the running totals, then messages the
 * main-thread handler, which attaches the adapter. onItemClick reads the tapped row and those
 * totals. Separately, onResume sends ksoap2 PropertyInfo parameters to AndroidUtils.callWebService
 * for "OptionHistory" and reports the outcome only through the shared progress bar and a toast.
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
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CustAdaSpanMrg;
import com.dramerio.CustAdapter.SpanM;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The HandlerLeak suppression covers the anonymous Handler created in onCreateView. As an inner
 * class, that Handler holds a reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class SpanMargin extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * The fifth "~"-separated field of Constants.ConRak. It is either the literal "No Internet" or
     * the JSON text handed to parseSpanRows.
     */
    public String                   res;
    /**
     * Stays null until onCreateView has started the worker thread. parseSpanRows sends to this field
     * only after every row has been parsed.
     */
    public Handler 					handler 			= 		null;
    /**
     * Shared by the list loading and the OptionHistory call. Whichever path finishes first hides
     * it.
     */
    ProgressBar                     progressBar;
    /**
     * Shown only when the GT array is empty. Otherwise it is hidden shortly after loading starts.
     */
    TextView                        marqueeLabel;
    View 							rootView;
    /**
     * Row taps come back to onItemClick. Each position indexes spanList directly.
     */
    ListView						listView			=		null;

    /**
     * Built only in the handler, so it exists only after a parse with at least one row has
     * completed.
     */
    CustAdaSpanMrg					adapter;
    /**
     * Replaced with a new list at the start of every parse, then filled row by row. If a row fails
     * to parse, it keeps the rows read before the failure.
     */
    List<SpanM> 					spanList;


    /**
     * Per-row values and running totals. The totals are reset to zero at the start of each parse
     * and then summed over every row.
     */
    Double                          mvmMargin,
									mtmPlValue,
									totalMvm			=		0.0,
									totalMtmPl			=		0.0,
									totalSpanMargin		=		0.0;
    /**
     * The total texts are reformatted after each row, so after the loop they hold the totals for
     * all rows. onItemClick shows these same totals for whichever row is tapped.
     */
    String                          mvmText,
									mtmPlText,
									totalMvmText,
									totalMtmPlText,
									totalSpanMarginText;
    /**
     * The "0.00" pattern always yields two decimals and at least one integer digit. For example,
     * 0.5 gives "0.50" and 1500 gives "1500.00". It uses the default locale's symbols, so the
     * separator may be a comma. It is used only inside the synchronized parseSpanRows.
     */
    DecimalFormat                   decimalFormat		 = 		new DecimalFormat("0.00");
	
	
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public SpanMargin() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView        		= 		inflater.inflate(R.layout.span_mrg_main, container, false);
        listView                =       (ListView)rootView.findViewById(R.id.lstRakSpanMrg);
        progressBar             =       (ProgressBar) rootView.findViewById(R.id.RSPpgBarMenu);
        // Tints the spinner of the indeterminate progress bar by multiplying its drawable with the
        // given RGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);
        marqueeLabel            =       (TextView) rootView.findViewById(R.id.lblmarquee);
		
		
        progressBar.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        // Created with no Looper, so it binds to the thread running onCreateView, which is the
        // main thread. handleMessage can therefore touch views. The field is set before the worker
        // thread starts, so parseSpanRows never sees it null.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 is sent, and only after a complete parse with rows. The adapter
                // is built from whatever spanList references at that moment.
                if(msg.what == 1) {
                    try {
                        adapter         =       new CustAdaSpanMrg(getActivity(),spanList);
                        listView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                    }catch (Exception e){
						MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },100);
                    }
                }
            }
        };
        try {
            // Everything in run executes off the main thread. Any view work is posted to the main
            // looper, except parseSpanRows, which can run on either thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Read once into s. Both the immediate parse and the delayed parse below
                        // work from this same snapshot, even if Constants.ConRak changes in
                        // between.
                        final String s  = 		Constants.ConRak;
                        // When RefreshM is "Clear", a second parse is scheduled on the main thread
                        // after 500 ms, and RefreshM is set to "Done" there. The worker thread
                        // still parses below in any case, so in that case parseSpanRows runs
                        // twice.
                        if (Constants.RefreshM.equals("Clear")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.VISIBLE);
                                    Constants.RefreshM  =   "Done";
                                    // The -1 limit keeps trailing empty fields. For example,
                                    // "a~b~c~d~" gives five elements, and resp[4] is "".
                                    String[]    resp    =   s.split("\\~",-1);
                                    res                 =    resp[4].toString();
                                    if ("No Internet".equals(res)) {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null) Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        },1000);
                                    }
                                    else{
                                        // Runs on the main thread. Because parseSpanRows is
                                        // synchronized on the same Runnable, this call and the
                                        // worker's call never overlap.
                                        parseSpanRows(res);
                                    }
                                }
                            }, 500);
                        }
                        // Hides the "no data" marquee shortly after loading starts. parseSpanRows
                        // makes it visible again only when the GT array is empty.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                marqueeLabel.setVisibility(View.GONE);
                                marqueeLabel.setVisibility(View.INVISIBLE);
                            }
                        },500);
                        // With no limit, trailing empty fields are dropped. The same "a~b~c~d~"
                        // gives only four elements, so resp[4] throws and the catch below hides
                        // the spinner. Input with fewer than five fields fails the same way.
                        String[]    resp    =   s.split("\\~");
                        res                 =    resp[4].toString();
                        // Compared with the constant first, so a null res goes to the else branch
                        // rather than throwing here.
                        if ("No Internet".equals(res)) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            },1000);
                        }
                        else{
                            // Runs on the worker thread, so parsing does not block the UI. Its
                            // result reaches the list only through handler message 1.
                            parseSpanRows(res);
                        }
                    }catch (Exception e){
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },100);
                        Log.d("", e.getMessage());
                    }

                }

                // Synchronized on the enclosing Runnable instance. It is the only lock shared by
                // the two callers, and it keeps the totals, spanList and decimalFormat from being
                // used by two parses at once.
                synchronized void parseSpanRows(String spanJson) {
                    try{
						// The totals are zeroed first, so a second parse of the same data gives
						// the same sums and does not double them.
						totalMtmPl							= 		0.0;
						totalSpanMargin						= 		0.0;
						totalMvm							= 		0.0;

                        JSONObject jobj2;
                        JSONArray                           allValues         = 		null;
                        jobj2                        		= 		new JSONObject(spanJson);
                        // getJSONArray throws if "GT" is missing or is not an array. The catch
                        // below then only hides the spinner.
                        allValues        					= 		jobj2.getJSONArray("GT");
                        spanList                            =       new ArrayList<>();
						
                        if (allValues.length()!=0) {
                            for (int i = 0; i < allValues.length(); i++) {
                                SpanM obj_SpanM        = 		new SpanM();
                                JSONObject jobjSpanMrg = 		allValues.getJSONObject(i);
                                // Writes the same fixed text to the shared Constants.scripName
                                // field for every row. No row data feeds it.
                                Constants.scripName = 	"ScripName";
								
                                obj_SpanM.setscrpCode(jobjSpanMrg.getString("ScripCode"));
								obj_SpanM.setCShortScript(jobjSpanMrg.getString("ScripName"));
								
                                // OptionType is trimmed only for this suffix test, but the
                                // untrimmed value is the one stored.
                                if (jobjSpanMrg.getString("OptionType").toString().trim().endsWith("CO")) {
                                    // StrikePrice is formatted to two decimals. For example,
                                    // "1500" becomes "1500.00", and OptionType is kept for
                                    // colouring in the dialog.
                                    Double  calPrice 	= 	Double.parseDouble(jobjSpanMrg.getString("StrikePrice")) * 100 / 100;
                                    obj_SpanM.setPrice(decimalFormat.format(calPrice).toString());
                                    obj_SpanM.setOt(jobjSpanMrg.getString("OptionType"));
                                }
                                else if (jobjSpanMrg.getString("OptionType").toString().trim().endsWith("PO")){
                                    Double  calPrice 	= 	Double.parseDouble(jobjSpanMrg.getString("StrikePrice")) * 100 / 100;
                                    obj_SpanM.setPrice(decimalFormat.format(calPrice).toString());
                                    obj_SpanM.setOt(jobjSpanMrg.getString("OptionType"));
                                }
                                else{
                                    // StrikePrice is still parsed in this branch, so a non-numeric
                                    // value aborts the whole parse, even though the row then shows
                                    // "0.00" with an empty option type.
                                    Double  calPrice 	= 	Double.parseDouble(jobjSpanMrg.getString("StrikePrice")) * 100 / 100;
                                    String setPrice 	= 	decimalFormat.format(calPrice).toString();
                                    obj_SpanM.setPrice("0.00");
                                    obj_SpanM.setOt("");
                                }

                                // The raw text is stored for display, while the parsed value feeds
                                // the total. For example, rows with "100" and "250.5" leave
                                // totalSpanMarginText at "350.50".
                                obj_SpanM.setSpnMrg(jobjSpanMrg.getString("SpanMargin"));
                                Double SpnMrg    =       Double.parseDouble(jobjSpanMrg.getString("SpanMargin"));
                                totalSpanMargin = totalSpanMargin + SpnMrg;
                                totalSpanMarginText = decimalFormat.format(totalSpanMargin).toString();

                                // A non-zero MVMMargin is stored formatted, for example "-42.1"
                                // becomes "-42.10". Zero is stored as "0.00". The total is updated
                                // in both branches.
                                if (Double.parseDouble(jobjSpanMrg.getString("MVMMargin")) != 0) {
                                    mvmMargin       =       Double.parseDouble(jobjSpanMrg.getString("MVMMargin")) * 100 / 100;
                                    mvmText         =       decimalFormat.format(mvmMargin).toString();
                                    obj_SpanM.setMvm(mvmText);
                                    totalMvm        =       mvmMargin + totalMvm;
                                } else {
                                    mvmMargin       =       Double.parseDouble(jobjSpanMrg.getString("MVMMargin"));
                                    totalMvm        =       mvmMargin + totalMvm;
                                    obj_SpanM.setMvm("0.00");
                                }

                                totalMvmText        =       decimalFormat.format(totalMvm).toString();

								


                                // Same rule as MVMMargin. A value such as "7" is shown as "7.00",
                                // and zero shows as "0.00".
                                if (Double.parseDouble(jobjSpanMrg.getString("MTMPL")) != 0) {
                                    mtmPlValue      =       Double.parseDouble(jobjSpanMrg.getString("MTMPL")) * 100 / 100;
                                    mtmPlText       =       decimalFormat.format(mtmPlValue).toString();
                                    obj_SpanM.setMtmpl(mtmPlText);
                                    totalMtmPl      =       mtmPlValue + totalMtmPl;
                                } else {
                                    mtmPlValue      =       Double.parseDouble(jobjSpanMrg.getString("MTMPL"));
                                    totalMtmPl      =       mtmPlValue + totalMtmPl;
                                    obj_SpanM.setMtmpl("0.00");
                                }
                                totalMtmPlText      =       decimalFormat.format(totalMtmPl).toString();
								
                                // These quantities and values are stored as raw strings, with no
                                // parsing or formatting.
                                obj_SpanM.setNtQty(jobjSpanMrg.getString("NetPosition"));
                                obj_SpanM.setNtVal(jobjSpanMrg.getString("NetValue"));
                                obj_SpanM.setTdPQty(jobjSpanMrg.getString("TodayBuyQty"));
                                obj_SpanM.setTdMQty(jobjSpanMrg.getString("TodaySellQty"));
                                obj_SpanM.setBFQty(jobjSpanMrg.getString("BFQty"));

                                // The three MarketRate-derived fields show the absolute value to
                                // two decimals, so "-12.5" becomes "12.50". When the value is
                                // zero, this one shows "0.00", but the next two keep the raw text,
                                // such as "0" or "0.0".
                                if (Double.parseDouble(jobjSpanMrg.getString("MarketRate")) != 0) {
                                    Double absMarketRate     =       Double.parseDouble(jobjSpanMrg.getString("MarketRate")) * 100 / 100;
                                    absMarketRate            =       Math.abs(absMarketRate);
                                    String absMarketRateText =       decimalFormat.format(absMarketRate).toString();
                                    obj_SpanM.setTSpnMar(absMarketRateText);
                                } else
                                    obj_SpanM.setTSpnMar("0.00");

                                if (Double.parseDouble(jobjSpanMrg.getString("MarketRate")) != 0) {
                                    Double absMarketRate     =       Double.parseDouble(jobjSpanMrg.getString("MarketRate")) * 100 / 100;
                                    absMarketRate            =       Math.abs(absMarketRate);
                                    String absMarketRateText =       decimalFormat.format(absMarketRate).toString();
                                    obj_SpanM.setTMVM(absMarketRateText);
                                } else
                                    obj_SpanM.setTMVM(jobjSpanMrg.getString("MarketRate"));

                                if (Double.parseDouble(jobjSpanMrg.getString("MarketRate")) != 0) {
                                    Double absMarketRate     =       Double.parseDouble(jobjSpanMrg.getString("MarketRate")) * 100 / 100;
                                    absMarketRate            =       Math.abs(absMarketRate);
                                    String absMarketRateText =       decimalFormat.format(absMarketRate).toString();
                                    obj_SpanM.setTMtmpl(absMarketRateText);
                                }
                                else
                                    obj_SpanM.setTMtmpl(jobjSpanMrg.getString("MarketRate"));

								// Exch is stored as is. It falls back to "" when the key is
								// absent, empty, or the literal text "null".
								if (jobjSpanMrg.has("Exch")){
									if (!jobjSpanMrg.getString("Exch").equals("") && !jobjSpanMrg.getString("Exch").equals("null") && !jobjSpanMrg.getString("Exch").equals(null)){
										obj_SpanM.setExchange(jobjSpanMrg.getString("Exch"));
									}
									else{
										obj_SpanM.setExchange("");
									}
								}
								else{
									obj_SpanM.setExchange("");
								}

                                // ExpiryDate is trimmed and passed through Encryption.Date, and
                                // that result is what the dialog displays. The same "" fallback
                                // applies.
                                if (jobjSpanMrg.has("ExpiryDate")){
                                    if (!jobjSpanMrg.getString("ExpiryDate").equals("") && !jobjSpanMrg.getString("ExpiryDate").equals("null") && !jobjSpanMrg.getString("ExpiryDate").equals(null)){
                                        Encryption enc = new Encryption();
                                        obj_SpanM.setExpiryDate(enc.Date(jobjSpanMrg.getString("ExpiryDate").trim()));
                                    }
                                    else{
                                        obj_SpanM.setExpiryDate("");
                                    }
                                }
                                else{
                                    obj_SpanM.setExpiryDate("");
                                }

                                // This field and the optional numeric fields after it are trimmed
                                // and formatted to two decimals, for example "  12.3 " becomes
                                // "12.30". They fall back to "" when absent or blank. A
                                // non-numeric value throws and aborts the parse.
                                if (jobjSpanMrg.has("NBFRATE")){
                                    if (!jobjSpanMrg.getString("NBFRATE").equals("") && !jobjSpanMrg.getString("NBFRATE").equals("null") && !jobjSpanMrg.getString("NBFRATE").equals(null)){
                                        obj_SpanM.setNbfRate(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("NBFRATE").trim())));
                                    }
                                    else{
                                        obj_SpanM.setNbfRate("");
                                    }
                                }
                                else{
                                    obj_SpanM.setNbfRate("");
                                }

                                if (jobjSpanMrg.has("TodayBuyValue")){
                                    if (!jobjSpanMrg.getString("TodayBuyValue").equals("") && !jobjSpanMrg.getString("TodayBuyValue").equals("null") && !jobjSpanMrg.getString("TodayBuyValue").equals(null)){
                                        obj_SpanM.setTodayBuyVal(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("TodayBuyValue").trim())));
                                    }
                                    else{
                                        obj_SpanM.setTodayBuyVal("");
                                    }
                                }
                                else{
                                    obj_SpanM.setTodayBuyVal("");
                                }

                                if (jobjSpanMrg.has("TodayBuyAvg")){
                                    if (!jobjSpanMrg.getString("TodayBuyAvg").equals("") && !jobjSpanMrg.getString("TodayBuyAvg").equals("null") && !jobjSpanMrg.getString("TodayBuyAvg").equals(null)){
                                        obj_SpanM.setTodayBuyAvg(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("TodayBuyAvg").trim())));
                                    }
                                    else{
                                        obj_SpanM.setTodayBuyAvg("");
                                    }
                                }
                                else{
                                    obj_SpanM.setTodayBuyAvg("");
                                }

                                if (jobjSpanMrg.has("TodaySellValue")){
                                    if (!jobjSpanMrg.getString("TodaySellValue").equals("") && !jobjSpanMrg.getString("TodaySellValue").equals("null") && !jobjSpanMrg.getString("TodaySellValue").equals(null)){
                                        obj_SpanM.setTodaySellValue(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("TodaySellValue").trim())));
                                    }
                                    else{
                                        obj_SpanM.setTodaySellValue("");
                                    }
                                }
                                else{
                                    obj_SpanM.setTodaySellValue("");
                                }

                                if (jobjSpanMrg.has("TodaySellAvg")){
                                    if (!jobjSpanMrg.getString("TodaySellAvg").equals("") && !jobjSpanMrg.getString("TodaySellAvg").equals("null") && !jobjSpanMrg.getString("TodaySellAvg").equals(null)){
                                        obj_SpanM.setTodaySellAvg(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("TodaySellAvg").trim())));
                                    }
                                    else{
                                        obj_SpanM.setTodaySellAvg("");
                                    }
                                }
                                else{
                                    obj_SpanM.setTodaySellAvg("");
                                }

                                if (jobjSpanMrg.has("Average")){
                                    if (!jobjSpanMrg.getString("Average").equals("") && !jobjSpanMrg.getString("Average").equals("null") && !jobjSpanMrg.getString("Average").equals(null)){
                                        obj_SpanM.setAverage(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("Average").trim())));
                                    }
                                    else{
                                        obj_SpanM.setAverage("");
                                    }
                                }
                                else{
                                    obj_SpanM.setAverage("");
                                }

                                // MarketRate is parsed several times above without a presence
                                // check, so a row missing it has already failed before reaching
                                // this branch.
                                if (jobjSpanMrg.has("MarketRate")){
                                    if (!jobjSpanMrg.getString("MarketRate").equals("") && !jobjSpanMrg.getString("MarketRate").equals("null") && !jobjSpanMrg.getString("MarketRate").equals(null)){
                                        obj_SpanM.setMkRate(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("MarketRate").trim())));
                                    }
                                    else{
                                        obj_SpanM.setMkRate("");
                                    }
                                }
                                else{
                                    obj_SpanM.setMkRate("");
                                }

                                if (jobjSpanMrg.has("MarketValue")){
                                    if (!jobjSpanMrg.getString("MarketValue").equals("") && !jobjSpanMrg.getString("MarketValue").equals("null") && !jobjSpanMrg.getString("MarketValue").equals(null)){
                                        obj_SpanM.setMkValue(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("MarketValue").trim())));
                                    }
                                    else{
                                        obj_SpanM.setMkValue("");
                                    }
                                }
                                else{
                                    obj_SpanM.setMkValue("");
                                }

                                if (jobjSpanMrg.has("ComQty")){
                                    if (!jobjSpanMrg.getString("ComQty").equals("") && !jobjSpanMrg.getString("ComQty").equals("null") && !jobjSpanMrg.getString("ComQty").equals(null)){
                                        obj_SpanM.setComQty(decimalFormat.format(Double.parseDouble(jobjSpanMrg.getString("ComQty").trim())));
                                    }
                                    else{
                                        obj_SpanM.setComQty("");
                                    }
                                }
                                else{
                                    obj_SpanM.setComQty("");
                                }

                                // The row is added only after every field is set. A failure in any
                                // field drops this row and all later ones.
                                spanList.add(obj_SpanM);
                            }
                            // Sent once, after the loop, so the adapter is built over the complete
                            // list and not rebuilt row by row.
                            handler.sendEmptyMessage(1);
                        }else{
                            // With an empty GT array, no message is sent and the adapter is not
                            // rebuilt. After 1 s the marquee shows instead.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A TextView must be selected to scroll as a marquee.
                                    marqueeLabel.setSelected(true);
                                    marqueeLabel.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            },1000);
                        }
                    }catch (Exception e){
						MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        },100);
                    }
                }
            }).start();
        }catch (Exception e){
            e.getMessage();
			MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            },100);
        }
        // Returned at once while loading continues in the background. The spinner stays visible
        // until a handler or a delayed runnable hides it.
        return rootView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            SpanM  userItem  =       spanList.get(position);
            // Marks the tapped row in the adapter before the dialog opens.
            adapter.setSelectedIndex(position);
            // A new dialog is built on every tap. It is cancelable, so it closes on back press or
            // an outside touch, depending on the theme.
            Dialog SpanDetailView = new Dialog(getContext(),R.style.Theme_Dialog);
            SpanDetailView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            SpanDetailView.setCancelable(true);
            SpanDetailView.setContentView(R.layout.popup_spanmargin_detailview);
            TextView            txtRNetQty    =   (TextView)SpanDetailView.findViewById(R.id.txtRNetQty);
            TextView            txtRNetVal    =   (TextView)SpanDetailView.findViewById(R.id.txtRNetVal);
            TextView            txtRTPQ       =   (TextView)SpanDetailView.findViewById(R.id.txtRTPQ);
            TextView            txtRTMQ       =   (TextView)SpanDetailView.findViewById(R.id.txtRTMQ);
            TextView            txtRBFQty     =   (TextView)SpanDetailView.findViewById(R.id.txtRBFQty);
            TextView            txtRTSM       =   (TextView)SpanDetailView.findViewById(R.id.txtRTSM);
            TextView            txtRTMVM      =   (TextView)SpanDetailView.findViewById(R.id.txtRTMVM);
            TextView            txtRTMTMPL    =   (TextView)SpanDetailView.findViewById(R.id.txtRTMTMPL);
            TextView            lblRScrCd     =   (TextView)SpanDetailView.findViewById(R.id.lblRScrCd);
            TextView            lblRPrice     =   (TextView)SpanDetailView.findViewById(R.id.lblRPrice);
            TextView            lblRQt        =   (TextView)SpanDetailView.findViewById(R.id.lblRQt);
            TextView            lblRSpnM      =   (TextView)SpanDetailView.findViewById(R.id.lblRSpnM);
            TextView            lblRMVM       =   (TextView)SpanDetailView.findViewById(R.id.lblRMVM);
            TextView            lblRMTMPL     =   (TextView)SpanDetailView.findViewById(R.id.lblRMTMPL);
            TextView            RDetail       =   (TextView)SpanDetailView.findViewById(R.id.RDetail);


            TextView txtBFRate      =  (TextView)SpanDetailView.findViewById(R.id.txtBFRate);
            TextView txtTotBuyVal   =  (TextView)SpanDetailView.findViewById(R.id.txtTotBuyVal);
            TextView todayBuyAvg    =  (TextView)SpanDetailView.findViewById(R.id.txttodayBuyAvg);
            TextView txtTotSellVal  =  (TextView)SpanDetailView.findViewById(R.id.txtTotSellVal);
            TextView totSellAvg     =  (TextView)SpanDetailView.findViewById(R.id.txtTotSellAvg);
            TextView txtAverage     =  (TextView)SpanDetailView.findViewById(R.id.txtAverage);
            TextView txtExchange    =  (TextView)SpanDetailView.findViewById(R.id.txtExchange);
            TextView txtMktRate     =  (TextView)SpanDetailView.findViewById(R.id.txtMktRate);
            TextView txtMktValue    =  (TextView)SpanDetailView.findViewById(R.id.txtMktValue);
            TextView txtComQty      =  (TextView)SpanDetailView.findViewById(R.id.txtComQty);
            TextView expiryDate     =  (TextView)SpanDetailView.findViewById(R.id.expiryDate);
            TextView txtMvmMarin      =  (TextView)SpanDetailView.findViewById(R.id.txtMvmMargin);

			
            // Each value gets a " : " prefix, so a field stored as "" shows as just " : ".
            txtBFRate.setText(" : " + userItem.getNbfRate());
            txtTotBuyVal.setText(" : " + userItem.getTodayBuyVal());
            todayBuyAvg.setText(" : " + userItem.getTodayBuyAvg());
            totSellAvg.setText(" : " + userItem.getTodaySellAvg());
            txtAverage.setText(" : " + userItem.getAverage());
            txtTotSellVal.setText(" : " + userItem.getTodaySellValue());
            txtExchange.setText(" : " + userItem.getExchange());
            txtMktRate.setText(" : " + userItem.getMkRate());
            txtMktValue.setText(" : " + userItem.getMkValue());
            txtComQty.setText(" : " + userItem.getComQty());
            expiryDate.setText("Expiry Date : " + userItem.getExpiryDate());
            txtMvmMarin.setText(" : " + userItem.getMvm());
			
			
            txtRNetQty.setText(" : " + userItem.getNtQty());
            txtRNetVal.setText(" : " + userItem.getNtVal());
            txtRTPQ.setText(" : " + userItem.getTdPQty());
            txtRTMQ.setText(" : " + userItem.getTdMQty());
            txtRBFQty.setText(" : " + userItem.getBFQty());
            // These three show totals over all rows from the last parse, not values of the tapped
            // row. The tapped row's own figures go to the label views below.
            txtRTSM.setText(" : " + totalSpanMarginText);
            txtRTMVM.setText(" : " + totalMvmText);
            txtRTMTMPL.setText(" : " + totalMtmPlText);
            lblRScrCd.setText(userItem.getscrpCode());
            // The colour follows the option type suffix: yellow for "CO", green for "PO", and
            // white otherwise. Non-option rows were stored with an empty type, so they always fall
            // to white.
            if (userItem.getOt().toString().endsWith("CO")){
                lblRPrice.setText(userItem.getPrice());
                lblRQt.setText(userItem.getOt());
                lblRPrice.setTextColor(Color.parseColor("#FFFF00"));
                lblRQt.setTextColor(Color.parseColor("#FFFF00"));
            }
            else if (userItem.getOt().toString().endsWith("PO")){
                lblRPrice.setText(userItem.getPrice());
                lblRQt.setText(userItem.getOt());
                lblRPrice.setTextColor(Color.parseColor("#00FF00"));
                lblRQt.setTextColor(Color.parseColor("#00FF00"));
            }
            else{
                lblRPrice.setText(userItem.getPrice());
                lblRQt.setText(userItem.getOt());
                lblRPrice.setTextColor(Color.parseColor("#FFFFFF"));
                lblRQt.setTextColor(Color.parseColor("#FFFFFF"));
            }
            lblRSpnM.setText(userItem.getSpnMrg());
            lblRMVM.setText(userItem.getMvm());
            lblRMTMPL.setText(userItem.getMtmpl());
            RDetail.setText(userItem.getCShortScript());
            SpanDetailView.show();
        }catch (Exception e){
			MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            },100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new array holds only nulls, so each slot is filled with an empty PropertyInfo before
        // its name and value are set.
        PropertyInfo querymrg1[] = new PropertyInfo[10];
        for (int i = 0; i < querymrg1.length; i++) {
            querymrg1[i] = new PropertyInfo();
        }

        querymrg1[0].setName("lcFirmnumber");
        querymrg1[0].setValue(Constants.ConLDFirmNum);

        querymrg1[1].setName("cOperator");
        querymrg1[1].setValue(Constants.LD_UID);

        querymrg1[2].setName("cMenuLevelname");
        querymrg1[2].setValue("Query Data");

        querymrg1[3].setName("cMenuname");
        querymrg1[3].setValue("Span Margin Tab");

        querymrg1[4].setName("nAspuniqueid");
        querymrg1[4].setValue(0);

        querymrg1[5].setName("NACCESSEDFROM");
        querymrg1[5].setValue(5);

        querymrg1[6].setName("cLogincomputer");
        querymrg1[6].setValue("");

        querymrg1[7].setName("lcDataString");
        querymrg1[7].setValue(Constants.LD_ConStr);

        querymrg1[8].setName("lcFinancialYear");
        querymrg1[8].setValue(Constants.ConLDFinYrs);

        querymrg1[9].setName("lcBranchId");
        querymrg1[9].setValue(Constants.ConBranchId);
        // Passes the ten name/value pairs in the array order shown, together with the action name.
        initiateSerViceCall1("OptionHistory",querymrg1);
    }

    /**
     * Called from onResume on the main thread, which allows the first view update below. The
     * service call itself runs on a new thread.
     */
    private void initiateSerViceCall1(final String Action,final PropertyInfo[] values){
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Any exception from the call ends in the same generic toast posted to the
                    // main thread. A null result only hides the progress bar.
                    final String result=AndroidUtils.callWebService(Action,values);
                    // The Message is filled but never sent. The result reaches the main thread
                    // through the posted Runnable instead.
                    Message msg = new Message();
                    msg.obj = result;
                    // Posted to the main looper so that fileHandler can touch the progress bar and
                    // show toasts.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fileHandler(result);
                        }
                    });
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    // The 10 ms delay only moves the toast and the spinner change onto the main
                    // thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    },10);

                }
            }

            // A response containing the characters "99" anywhere counts as success. Anything else
            // shows the failure toast. This method runs on the main thread.
            private void fileHandler(final String response) {
                try{
                    if(response.contains("99")){
                        progressBar.setVisibility(View.INVISIBLE);
                    }else{
                        Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Catches, for example, a null response that fails on contains. Only the
                    // spinner is hidden, and no toast is shown.
                    e.getMessage();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
    }
}
