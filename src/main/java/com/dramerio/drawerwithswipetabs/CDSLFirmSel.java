/*
 * Shows the CDSL firms as a list and, on a tap, checks the saved CDSL login against a web service
 * before opening the menu screen. onCreateView parses the firm XML held in Constants.CDSL_Firms
 * into LstTest rows and hands them to the list through a main-thread Handler. onItemClick copies
 * the chosen firm's fields into static Constants and sends either to CDSLLogin, when no user id is
 * stored, or to a "CheckAccess" call on a worker thread. The service result picks between an error
 * dialog, a toast, or starting LDMenus. Constants.checkval is shared state that blocks further
 * taps while a check is running.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustomListViewAdapter;
import com.dramerio.CustAdapter.LstTest;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("HandlerLeak")
public class CDSLFirmSel extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * List of firms; its item clicks go to onItemClick, and its adapter is set only by the
     * handler's message 1.
     */
    ListView                    firmList = null;

    /**
     * Created in onCreateView on the main thread, so its messages run there even when sent from
     * elsewhere.
     */
    public Handler              handler = null;
    /**
     * Name of the private SharedPreferences file that holds the saved "cdsluser" and "cdslpass"
     * values.
     */
    public static final String MyPASSWORD   = "MyPass";


    CustomListViewAdapter firmAdapter;

    /**
     * Rows parsed from the firm XML; onItemClick indexes it by the tapped position, so its order
     * must match the adapter's.
     */
    List<LstTest>                firms;
    View                  rootView;
    ProgressBar progressBar;
    SharedPreferences prefs;
    String password;
    String userId;
    String finYear;
    /**
     * Multi-DP part of the service result, with its first three characters and last character cut
     * off, before it is split on "~".
     */
    String responseData;
    /**
     * Holds one "~"-separated multi-DP entry while it is split on "|"; it is cleared after each
     * entry.
     */
    String currentDp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.cdsl_firm_sel, container, false);

        firmList = (ListView) rootView.findViewById(R.id.cdslFirmLst);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // Tints the spinner's indeterminate drawable by multiplying its colours with the given RGB
        // value.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225),PorterDuff.Mode.MULTIPLY);
        firmList.setOnItemClickListener(this);

        // Message 1 is the only case handled: it builds the adapter from firms and hides the
        // spinner. Any other code is ignored.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:
                        firmAdapter = new CustomListViewAdapter(getActivity(), firms);
                        firmList.setAdapter(firmAdapter);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };

        try
        {
            // The firm list comes from XML already held in Constants, not from a network call, so
            // parsing happens on the main thread.
            String strData = Constants.CDSL_Firms;
            // An empty string skips parsing, so no list, toast or message 1 follows.
            if (!strData.equals(""))
            {
                final XMLDOMParser xmlParser = new XMLDOMParser();
                Document xmlDoc = xmlParser.getDocument(new ByteArrayInputStream(strData.getBytes()));
                NodeList nodes = xmlDoc.getElementsByTagName("CdslFirmdetail");

                // A new list is made on every onCreateView, so going back to this fragment
                // rebuilds the rows instead of adding to old ones.
                firms = new ArrayList<LstTest>();

                if(nodes.getLength() !=0)
                {
                    // When the app package contains either of these two names, only the first
                    // CdslFirmdetail node is shown. The loop bound is 1, so a document with three
                    // firms still gives one row.
                    if(Constants.appPackage.contains("nirmalbangbo") || Constants.appPackage.contains("abirabo") ){
                        for(int i = 0; i < 1 ; i ++)
                        {
                            LstTest Firmlst = new LstTest();
                            Element e = (Element)nodes.item(i);
                            Firmlst.setFName(xmlParser.getValue(e,"CCOMPANYNAME"));
                            Firmlst.setFinYrs(xmlParser.getValue(e, "CFINANCIALYEAR"));
                            Firmlst.setFirmNum(xmlParser.getValue(e, "NFIRMNUMBER"));
                            Firmlst.setNDPID(xmlParser.getValue(e, "NDPID"));
                            Firmlst.setMultdp(xmlParser.getValue(e, "CMULTIPLEDP"));

                            firms.add(Firmlst);
                        }
                    }
                    else{

                        // Every other package gets one row per CdslFirmdetail node, in document
                        // order. Each row takes company name, financial year, firm number, DP id
                        // and the multiple-DP flag from child tags.
                        for(int i = 0; i < nodes.getLength() ; i ++)
                        {
                            LstTest Firmlst = new LstTest();
                            Element e = (Element)nodes.item(i);
                            Firmlst.setFName(xmlParser.getValue(e,"CCOMPANYNAME"));
                            Firmlst.setFinYrs(xmlParser.getValue(e, "CFINANCIALYEAR"));
                            Firmlst.setFirmNum(xmlParser.getValue(e, "NFIRMNUMBER"));
                            Firmlst.setNDPID(xmlParser.getValue(e, "NDPID"));
                            Firmlst.setMultdp(xmlParser.getValue(e, "CMULTIPLEDP"));

                            firms.add(Firmlst);
                        }
                    }

                    // Even though this already runs on the main thread, the message is queued. The
                    // adapter is set after onCreateView returns, once firms is complete.
                    handler.sendEmptyMessage(1);
                }
                else
                    Toast.makeText(getActivity(), "No Records Found", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // Any failure while parsing, such as bad XML or a node that is not an Element, is
            // reported to the tracker. The user gets a toast, and the spinner is hidden after 100
            // ms.
            MyApplication.getInstance().trackException(e);

            Toast.makeText(getActivity(),"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // checkval works as a one-at-a-time gate. It is cleared here and set back to true only by
        // the result handlers, so taps made while a check is pending are ignored.
        if(Constants.checkval){
            Constants.checkval=false;
            progressBar.setVisibility(View.VISIBLE);
            // Position i indexes firms directly. This relies on the adapter showing firms in the
            // same order.
            LstTest entry = firms.get(i);

            // Firm number and DP id are stored as text in LstTest. Integer.parseInt throws
            // NumberFormatException if either is not plain digits.
            Constants.ConCDSLFirmNo = Integer.parseInt(entry.getFirmNum());

            Constants.FPSoftware = "CDSL";
            Constants.ConCDSLFinYrs = entry.getFinYrs();
            Constants.ConCDSLDPID = Integer.parseInt(entry.getNDPID());
            Constants.Mutlicdsldpid=entry.getMultdp();

            // Credentials are read every time a firm is tapped. A missing user id is the only test
            // for whether a login is needed.
            prefs = getActivity().getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
            password = prefs.getString("cdslpass",null);
            userId = prefs.getString("cdsluser",null);


            // With no saved user id, the login fragment replaces this one in containerView. It is
            // put on the back stack, so Back returns to this list.
            if(userId == null)
            {
                progressBar.setVisibility(View.INVISIBLE);
                FragmentManager frgMgr = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = frgMgr.beginTransaction();
                CDSLLogin sample = new CDSLLogin();
                transaction.replace(R.id.containerView, sample);
                transaction.addToBackStack("");
                transaction.commit();
            }
            else
            {
                finYear = Constants.ConCDSLFinYrs;
                progressBar.setVisibility(View.VISIBLE);
                Constants.ConCDSLUsrId = userId;
                try
                {
                    // The service takes eight named parameters, so all eight PropertyInfo slots
                    // are allocated first and filled below.
                    PropertyInfo[] propInfo = new PropertyInfo[] {new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),new PropertyInfo()};
                    // A firm flagged "Y" for multiple DPs sends "CDSL|Y" as the software value and
                    // records the user name and "Present" for later screens. Any other flag sends
                    // plain "CDSL" and "Not Present".
                    if(Constants.Mutlicdsldpid.equals("Y"))
                    {
                        propInfo[0].setName("lcSoftware");
                        propInfo[0].setValue("CDSL|Y");
                        propInfo[1].setName("lcUserId");
                        propInfo[1].setValue(userId);
                        Constants.Dpusername=userId;
                        Constants.chechMultidp="Present";
                    }
                    else
                    {
                        propInfo[0].setName("lcSoftware");
                        propInfo[0].setValue("CDSL");
                        propInfo[1].setName("lcUserId");
                        propInfo[1].setValue(userId);
                        Constants.chechMultidp="Not Present";

                    }
                    propInfo[2].setName("lcPassword");
                    propInfo[2].setValue(password);
                    propInfo[3].setName("lcConnectTo");
                    propInfo[3].setValue(Constants.CDSL_ConStr);
                    // The firm number is sent twice, as lnFirmNumber and as lcFirmNumber, both
                    // with the same integer value.
                    propInfo[4].setName("lnFirmNumber");
                    propInfo[4].setValue(Constants.ConCDSLFirmNo);
                    propInfo[5].setName("lnDpid");
                    propInfo[5].setValue(Constants.ConCDSLDPID);
                    propInfo[6].setName("lcFirmNumber");
                    propInfo[6].setValue(Constants.ConCDSLFirmNo);
                    // p_SQL is sent as an empty string.
                    propInfo[7].setName("p_SQL");
                    propInfo[7].setValue("");

                    // Only the call is started here; the answer is handled on a worker thread in
                    // fileHandler.
                    initiateSerViceCall("CheckAccess", propInfo);

                }
                catch (Exception e)
                {
                    // A failure while building the parameters hides the spinner after 100 ms and
                    // shows a toast. checkval is not reset on this path.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                    Toast.makeText(getActivity(),"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Runs the SOAP call on a new thread, since Android forbids network access on the main thread.
     * All UI work that follows is posted to the main looper.
     */
    private void initiateSerViceCall(final String serviceName, final PropertyInfo[] propInfo)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // callWebService blocks this worker thread until it returns the result as a
                    // string. Failures that reach the catch below hide the spinner and show a
                    // toast.
                    String serviceResult = AndroidUtils.callWebService(serviceName,propInfo);
                    final Message msg = new Message();
                    msg.obj = serviceResult;
                    fileHandler(serviceResult);
                }
                catch (Exception e)
                {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                    showToastOnMainThread("Something went Wrong Please Try Later", Toast.LENGTH_SHORT);
                }
            }

            // Toasts cannot be shown from this worker thread, so they are posted to the main looper
            private void showToastOnMainThread(final String text, final int duration) {
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),text,duration).show();
                            }
                        });
            }

            // Sorts the service result into network failure, bad login, or a reply. A reply is
            // parsed for multi-DP data when needed, and success is detected by a leading "99".
            private void fileHandler(String serviceResult) {
                try
                {
                    // An empty result, a result equal to the socket-timeout exception name, or
                    // DNS-failure text is treated as no server. serviceResult must not be null
                    // here, or the NullPointerException catch runs.
                    if(serviceResult.equals("") || serviceResult.equals("java.net.SocketTimeoutException") || serviceResult.trim().contains("No address associated with hostname"))
                    {
                        // The dialog is built on the main looper one second later. It cannot be
                        // cancelled, so checkval comes back only through its OK button.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run()
                                    {

                                        // Alert Dialog Code Start
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();     //Alertbox
                                        alertDialog.setCancelable(false);
                                        alertDialog.setTitle("Alert Dialog");               //Set Alert dialog title here
                                        alertDialog.setMessage("Server cannot be connected\nPlease Try Later");         //Message here
                                        alertDialog.setIcon(R.drawable.spam);          //Icon Here

                                        // Set OK Button
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                Constants.checkval=true;
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        });
                                        alertDialog.show();
                                        // Alert Dialog Code End
                                    }
                                }, 1000);
                    }
                    else if(serviceResult.equals("01~Invalid User ID or Password") || serviceResult.equals("No Connection"))
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();     //Alertbox
                                        alertDialog.setTitle("Alert Dialog");               //Set Alert dialog title here
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(" Invalid User ID & Password");         //Message here
                                        alertDialog.setIcon(R.drawable.spam);          //Icon Here

                                        // Set OK Button
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                progressBar.setVisibility(View.INVISIBLE);
                                                Constants.checkval=true;
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }, 1000);
                    }
                    else
                    {
                        // len is used to cut off the reply's last character in the substring
                        // below. A reply shorter than three characters makes substring throw,
                        // which the generic catch reports.
                        Integer len = serviceResult.length();
                        if(Constants.Mutlicdsldpid.equals("Y"))
                        {
                            // For a reply such as "99~X|ann lee~Y|bo kim~", cutting three
                            // characters from the start and one from the end leaves "X|ann
                            // lee~Y|bo kim". The split on "~" then gives two entries. The -1 limit
                            // keeps empty trailing parts.
                            responseData = serviceResult.substring(3,(len-1));
                            Constants.MUltidp=responseData.split("~",-1);
                            // Both arrays are one longer than the entry count because slot 0 holds
                            // the "Select your DP" / "Guest" placeholder row. Entry k goes into
                            // slot k+1.
                            Constants.MultiDPData=new String[Constants.MUltidp.length+1];
                            Constants.MultiDPData2=new String[Constants.MUltidp.length+1];

                            for(int i=0;i<=Constants.MUltidp.length;i++)
                            {
                                try
                                {if(i==0)
                                {
                                    Constants.MultiDPData[i]="Select your DP";
                                    Constants.MultiDPData2[i]="Guest";

                                }
                                else
                                {
                                    // Each entry is split on "|". The part before it fills
                                    // MultiDPData and the part after it is title-cased into
                                    // MultiDPData2. In the example above, slot 1 becomes "X" and
                                    // "Ann Lee", and slot 2 becomes "Y" and "Bo Kim".
                                    currentDp=Constants.MUltidp[i-1].toString();
                                    Constants.MUltiName=currentDp.split("\\|",-1);
                                    Constants.MultiDPData[i]=Constants.MUltiName[0];


                                    String upperString="";
                                    // The first character is upper-cased and every character that
                                    // follows a space is upper-cased. All others are lower-cased,
                                    // so "jOHN smith" becomes "John Smith". An empty name gives
                                    // "".
                                    if(Constants.MUltiName[1].toString().length()!=0){
                                        upperString = upperString+Character.toUpperCase(Constants.MUltiName[1].toString().charAt(0));}
                                    for(int j=1;j< Constants.MUltiName[1].toString().length();j++) {
                                        if(Constants.MUltiName[1].toString().charAt(j-1)==' ')
                                        {
                                            upperString = upperString + Character.toUpperCase(Constants.MUltiName[1].toString().charAt(j));
                                        }
                                        else
                                        {
                                            upperString = upperString + Character.toLowerCase(Constants.MUltiName[1].toString().charAt(j));
                                        }
                                    }

                                    Constants.MultiDPData2[i]=upperString;
                                }
                                    currentDp="";
                                }
                                catch (Exception e)
                                {
                                    // An entry without "|" throws on MUltiName[1]. The error is
                                    // logged and the loop goes on, so that slot keeps its
                                    // MultiDPData name but its MultiDPData2 value stays null.
                                    MyApplication.getInstance().trackException(e);
                                    Log.d("",e.toString());
                                }

                            }
                        }
                        // This check runs on the whole untrimmed reply for both DP kinds. A reply
                        // starting "99" opens LDMenus, and the spinner and tap gate are reset a
                        // second later.
                        if(serviceResult.trim().startsWith("99")){
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Constants.checkval=true;
                                            progressBar.setVisibility(View.INVISIBLE);

                                        }
                                    }, 1000);
                            Intent j = new Intent();
                            j.setClass(getActivity(), LDMenus.class);
                            startActivity(j);
                        }
                        else
                        {
                            // Any reply that is neither an error case nor starts with "99" shows a
                            // long toast. The gate and spinner are reset straight away on the main
                            // looper.
                            showToastOnMainThread("Could Not Connected to Server", Toast.LENGTH_LONG);
                            new Handler(Looper.getMainLooper()).post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Constants.checkval=true;
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                        }
                    }
                }
                catch (NullPointerException e)
                {
                    // A null serviceResult ends up here. The spinner is hidden and a toast shown,
                    // but checkval is left false.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                    showToastOnMainThread("Something went Wrong Please Try Later", Toast.LENGTH_SHORT);
                }
                catch (Exception e)
                {
                    // Any other failure while parsing the reply, such as a bad substring range, is
                    // tracked and reported the same way as the null case.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                    showToastOnMainThread("Something went Wrong Please Try Later", Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }
}
