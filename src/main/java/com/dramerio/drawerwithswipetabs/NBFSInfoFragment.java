/*
 * Shows eleven funding figures read from the JSON string cached in Constants.NBFCInfo, and on
 * every resume reports a "Fund Summary Tab" access through the OptionHistory web service.
 * onCreateView starts a worker thread that runs jsonParsing. jsonParsing formats each value into
 * the public String fields and sends message 1 to handler, which copies the fields into TextViews
 * on the main thread. An empty cache, an empty "GT" array or a parse failure each hide the
 * progress bar after a short delay. handler must be assigned before the worker starts, because
 * jsonParsing uses it.
 */
package com.dramerio.drawerwithswipetabs;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class NBFSInfoFragment  extends Fragment {

    ProgressBar progressBar;
    TextView marqueeLabel;
    LinearLayout contentLayout;
    /**
     * Written by the worker thread in jsonParsing and read on the main thread by handler once
     * message 1 arrives. Each holds either a value formatted with "0.00" or the literal "0.00".
     */
    public String securitiesLegbal,cashMargin,totalLimit,interestAmt,loanUtiz,osLoan,totalAppSkt,unAppStk,totalStk,appExp,totalExp;
    View rootView;
    /**
     * Created in onCreateView, which runs on the main thread. The no-Looper Handler constructor
     * binds it to that thread's looper, so handleMessage can touch views.
     */
    public Handler handler = null;

    public NBFSInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_nbfsinfo, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbNBFSInfo);
        contentLayout=(LinearLayout)rootView.findViewById(R.id.linear);
        // MULTIPLY tints the indeterminate spinner drawable toward the given RGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.VISIBLE);

        marqueeLabel=(TextView) rootView.findViewById(R.id.lblmarquee);

        final TextView securitiesLegbalTxt=(TextView) rootView.findViewById(R.id.txtsecLedBal);
        final TextView cashMarginTxt=(TextView) rootView.findViewById(R.id.txtcashMargin);
        final TextView totalLimitTxt=(TextView) rootView.findViewById(R.id.txttotalLimit);
        final TextView interestAmtTxt=(TextView) rootView.findViewById(R.id.txtIntAmt);
        final TextView loanUtizTxt=(TextView) rootView.findViewById(R.id.txtloanUtilz);
        final TextView osLoanTxt=(TextView) rootView.findViewById(R.id.txtosLoan);
        final TextView totalAppSktTxt=(TextView) rootView.findViewById(R.id.txttotalAppStk);
        final TextView unAppStkTxt=(TextView) rootView.findViewById(R.id.txtunAppstk);
        final TextView totalStkTxt=(TextView) rootView.findViewById(R.id.txttotalstk);
        final TextView appExpTxt=(TextView) rootView.findViewById(R.id.txtappExpPer);
        final TextView totalExpTxt=(TextView) rootView.findViewById(R.id.txttotalExp);

        marqueeLabel.setVisibility(View.GONE);
        // Selection lets a marquee-ellipsized TextView scroll once it is shown, for example by the
        // empty-array branch of jsonParsing.
        marqueeLabel.setSelected(true);

        Thread thr = new Thread() {
            public void run() {
                try {

                    String nbfcInfo = Constants.NBFCInfo;

                    // With nothing cached, the label and progress bar are hidden after 500 ms and
                    // handler is never signalled, so the value fields stay empty.
                    if(nbfcInfo.equals("")){

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                marqueeLabel.setVisibility(View.GONE);
                                marqueeLabel.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 500);

                    }else{

                        jsonParsing(nbfcInfo);
                    }

                }catch (Exception e) {

                    // The message is only kept in a local, so a failure here leaves the progress
                    // bar as it was.
                    String error=e.getMessage();
                }
            }
        };

        handler = new Handler(){
            public void handleMessage(Message msg) {
                // Only what == 1 is handled. jsonParsing sends it once, after every "GT" element
                // has been processed.
                if (msg.what == 1){
                    try
                    {
                        contentLayout.setVisibility(View.VISIBLE);

                        // Each value is prefixed with ":   ". A field that was never assigned
                        // would appear as "null".
                        securitiesLegbalTxt.setText(":   "+securitiesLegbal);
                        cashMarginTxt.setText(":   "+cashMargin);
                        totalLimitTxt.setText(":   "+totalLimit);
                        interestAmtTxt.setText(":   "+interestAmt);
                        loanUtizTxt.setText(":   "+loanUtiz);
                        osLoanTxt.setText(":   "+osLoan);
                        totalAppSktTxt.setText(":   "+totalAppSkt);
                        unAppStkTxt.setText(":   "+unAppStk);
                        totalStkTxt.setText(":   "+totalStk);
                        appExpTxt.setText(":   "+appExp);
                        totalExpTxt.setText(":   "+totalExp);

                        progressBar.setVisibility(View.INVISIBLE);

                    }

                    catch (Exception e)
                    {
                        // If updating the views throws, the exception is reported and the spinner
                        // is hidden after 100 ms.
                        MyApplication.getInstance().trackException(e);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);


                    }
                }
            };
        };

        // Started only after handler is assigned above. Starting it earlier could let jsonParsing
        // reach handler while it is still null.
        thr.start();
        return rootView;

    }

    /**
     * Expects a JSON object with a "GT" array. For each element, each of the eleven keys is read
     * with getString. A missing key throws JSONException, and a non-numeric value makes
     * parseDouble throw; both go to the catch block. Values that are "", "null" or "0" become
     * "0.00". Any other value is parsed and reformatted, e.g. "1234.5" becomes "1234.50" and "7"
     * becomes "7.00". With several elements, each one overwrites the fields, so the last element's
     * values are displayed.
     */
    private void jsonParsing(String json)
    {
        try
        {

            // DecimalFormat(String) uses the default locale's symbols, so the decimal separator
            // follows the device locale.
            DecimalFormat formatter = new DecimalFormat("0.00");

            JSONObject rjsonobj = new JSONObject(json);

            JSONArray jArray = rjsonobj.getJSONArray("GT");

            // An empty array means there is nothing to show. After one second the spinner is
            // hidden, the marquee label shown and the content layout made invisible.
            if (jArray.length()!=0) {

                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject e1 = jArray.getJSONObject(i);

                    if(!e1.getString("NSECLEDBAL").equals("") &&
                            !e1.getString("NSECLEDBAL").equals("null")
                            && !e1.getString("NSECLEDBAL").equals(null)&&
                            !e1.getString("NSECLEDBAL").equals("0")) {

                        securitiesLegbal = ((formatter.format(Double.parseDouble((e1.getString("NSECLEDBAL"))))));

                    }else{

                        securitiesLegbal="0.00";
                    }

                    if(!e1.getString("NCASHMARGIN").equals("") &&
                            !e1.getString("NCASHMARGIN").equals("null")
                            && !e1.getString("NCASHMARGIN").equals(null) &&
                            !e1.getString("NCASHMARGIN").equals("0")) {

                        cashMargin = ((formatter.format(Double.parseDouble((e1.getString("NCASHMARGIN"))))));

                    }else{

                        cashMargin="0.00";
                    }


                    if(!e1.getString("NTOTALLIMIT").equals("")&&
                            !e1.getString("NTOTALLIMIT").equals("null")
                            && !e1.getString("NTOTALLIMIT").equals(null)&& !e1.getString("NTOTALLIMIT").equals("0")) {

                        totalLimit = ((formatter.format(Double.parseDouble((e1.getString("NTOTALLIMIT"))))));

                    }else {

                        totalLimit = "0.00";
                    }


                    if(!e1.getString("NINTEREST").equals("")&&
                            !e1.getString("NINTEREST").equals("null")
                            && !e1.getString("NINTEREST").equals(null)&& !e1.getString("NINTEREST").equals("0")) {

                        interestAmt = ((formatter.format(Double.parseDouble((e1.getString("NINTEREST"))))));

                    }else {

                        interestAmt = "0.00";
                    }


                    if(!e1.getString("NLOANUTILISED").equals("")&&
                            !e1.getString("NLOANUTILISED").equals("null")
                            && !e1.getString("NLOANUTILISED").equals(null)&& !e1.getString("NLOANUTILISED").equals("0")) {

                        loanUtiz = ((formatter.format(Double.parseDouble((e1.getString("NLOANUTILISED"))))));

                    }else {

                        loanUtiz = "0.00";
                    }


                    if(!e1.getString("NNETLOANOS").equals("")&&
                            !e1.getString("NNETLOANOS").equals("null")
                            && !e1.getString("NNETLOANOS").equals(null)&& !e1.getString("NNETLOANOS").equals("0")) {

                        osLoan = ((formatter.format(Double.parseDouble((e1.getString("NNETLOANOS"))))));

                    }else {

                        osLoan = "0.00";
                    }


                    if(!e1.getString("NTOTALAPPSTK").equals("")&&
                            !e1.getString("NTOTALAPPSTK").equals("null")
                            && !e1.getString("NTOTALAPPSTK").equals(null)&& !e1.getString("NTOTALAPPSTK").equals("0")) {

                        totalAppSkt = ((formatter.format(Double.parseDouble((e1.getString("NTOTALAPPSTK"))))));

                    }else {

                        totalAppSkt = "0.00";
                    }


                    if(!e1.getString("NTOTALUNAPPSTK").equals("")&&
                            !e1.getString("NTOTALUNAPPSTK").equals("null")
                            && !e1.getString("NTOTALUNAPPSTK").equals(null)&& !e1.getString("NTOTALUNAPPSTK").equals("0")) {

                        unAppStk = ((formatter.format(Double.parseDouble((e1.getString("NTOTALUNAPPSTK"))))));

                    }else {

                        unAppStk = "0.00";
                    }


                    if(!e1.getString("NTOTALSTK").equals("")&&
                            !e1.getString("NTOTALSTK").equals("null")
                            && !e1.getString("NTOTALSTK").equals(null)&& !e1.getString("NTOTALSTK").equals("0")) {

                        totalStk = ((formatter.format(Double.parseDouble((e1.getString("NTOTALSTK"))))));

                    }else {

                        totalStk = "0.00";
                    }


                    if(!e1.getString("NAPPEXPOSURE").equals("")&&
                            !e1.getString("NAPPEXPOSURE").equals("null")
                            && !e1.getString("NAPPEXPOSURE").equals(null)&& !e1.getString("NAPPEXPOSURE").equals("0")) {

                        appExp = ((formatter.format(Double.parseDouble((e1.getString("NAPPEXPOSURE"))))));

                    }else {

                        appExp = "0.00";
                    }


                    if(!e1.getString("NTOTALEXPOSURE").equals("")&&
                            !e1.getString("NTOTALEXPOSURE").equals("null")
                            && !e1.getString("NTOTALEXPOSURE").equals(null)&& !e1.getString("NTOTALEXPOSURE").equals("0")) {

                        totalExp = ((formatter.format(Double.parseDouble((e1.getString("NTOTALEXPOSURE"))))));

                    }else {

                        totalExp = "0.00";
                    }

                }

                // Sent after the loop, so handler sees all eleven fields already assigned.
                handler.sendEmptyMessage(1);

            }else
                {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            marqueeLabel.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 1000);

                }

        } catch (Exception e)
        {
            // On any parse failure, only the spinner is hidden. handler is not signalled, so the
            // TextViews keep their layout text.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);

            String rphe=e.getMessage();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Ten parameters for the OptionHistory call. Each array slot is given its name and value
        // by index below, so the array size must match the highest index set.
        PropertyInfo[] pInfo = new PropertyInfo[] { new PropertyInfo(),new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(), };

        pInfo[0].setName("lcFirmnumber");
        pInfo[0].setValue(Constants.ConLDFirmNum);
        pInfo[1].setName("cOperator");
        pInfo[1].setValue(Constants.LD_UID);
        pInfo[2].setName("cMenuLevelname");
        pInfo[2].setValue("Query Data");
        pInfo[3].setName("cMenuname");
        pInfo[3].setValue("Fund Summary Tab");
        pInfo[4].setName("nAspuniqueid");
        pInfo[4].setValue(0);
        pInfo[5].setName("NACCESSEDFROM");
        pInfo[5].setValue(5);
        pInfo[6].setName("cLogincomputer");
        pInfo[6].setValue("");
        pInfo[7].setName("lcDataString");
        pInfo[7].setValue(Constants.LD_ConStr);
        pInfo[8].setName("lcFinancialYear");
        pInfo[8].setValue(Constants.ConLDFinYrs);
        pInfo[9].setName("lcBranchId");
        pInfo[9].setValue(Constants.ConBranchId);

        // Runs on every resume, so each return to this fragment sends another access record.
        initiateSerViceCall("OptionHistory",pInfo);

    }

    /**
     * Shows the spinner on the calling (main) thread. A worker thread then makes the blocking web
     * service call and passes the result string to fileHandler.
     */
    private void initiateSerViceCall(String methodName, PropertyInfo[] pInfo) {

        progressBar.setVisibility(View.VISIBLE);

        final String webMethName = methodName;
        final PropertyInfo[] ppInfo = pInfo;

        Thread thr = new Thread(new Runnable() {
            public void run() {
                try {

                    String resstr = AndroidUtils.callWebService(
                            webMethName, ppInfo);

                    Message msg = new Message();
                    msg.obj = resstr;

                    fileHandler(resstr);
                } catch (Exception e) {

                    MyApplication.getInstance().trackException(e);
                    // A failed call is reported, then after 10 ms a toast is shown and the spinner
                    // is hidden on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }

            private void fileHandler(String data) {
                try {

                    String response = data;
                    // A response containing "99" anywhere counts as success and only hides the
                    // spinner. Any other response shows "Option History Failed" if the fragment
                    // still has a context. A null response throws, and the catch block below hides
                    // the spinner.
                    if (response.contains("99")) {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);

                    } else {

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 10);

                    }

                } catch (Exception e) {
                    // The message is only kept in a local; the visible effect is the spinner being
                    // hidden after 10 ms.
                    String val11 = e.getMessage();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 10);
                }
            }
        });

        thr.start();

    }
}
