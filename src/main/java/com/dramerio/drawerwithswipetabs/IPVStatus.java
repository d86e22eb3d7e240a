/*
 * Lists status records taken from the JSON text stored in Constants.ipvResponse. onCreate builds a
 * worker thread and a main-thread Handler, then starts the thread. The thread parses the text in
 * jsonParsing into statusList and sends message 1, and the Handler then binds a CustAdapIPVStatus
 * to the list view. An empty stored response, an empty "GT" array or a parse failure each end with
 * the spinner hidden after a delay; the last two also show the marquee message instead of a list.
 */
package com.dramerio.drawerwithswipetabs;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.Common.Encryption;
import com.dramerio.CustAdapter.CustAdapIPVStatus;
import com.dramerio.CustAdapter.IPVStatusGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPVStatus extends AppCompatActivity {
    ListView scriptList;
    ProgressBar loadingBar;
    ImageView userProfileImage;
    TextView marqueeText;
    public Handler handler = null;
    CustAdapIPVStatus adapter;
    List<IPVStatusGetSet> statusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipvstatus);

        scriptList=(ListView)findViewById(R.id.lstScripList);
        loadingBar = (ProgressBar)findViewById(R.id.RSP);
        userProfileImage = (ImageView) findViewById(R.id.userPro);
        userProfileImage.setVisibility(View.GONE);
        marqueeText = (TextView) findViewById(R.id.lblmarquee);
        // MULTIPLY tints the indeterminate spinner drawable with the given color.
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

        Thread parserThread = new Thread() {
            public void run() {
                try {
                    loadingBar.setVisibility(View.VISIBLE);
                    // The stored response is read once; an empty string means there is nothing to
                    // parse, and a null value would throw here and land in the catch below.
                    String ipvResponse = Constants.ipvResponse;
                    if(ipvResponse.equals("")){
                        // Empty response: after 500 ms the main thread hides the marquee and the
                        // spinner, so the screen shows neither a list nor the no-data message.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                marqueeText.setVisibility(View.GONE);
                                marqueeText.setVisibility(View.INVISIBLE);
                                loadingBar.setVisibility(View.INVISIBLE);
                            }
                        }, 500);

                    }else {
                        jsonParsing(ipvResponse);
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        };

        // Assigned before parserThread.start() below, so the worker finds it set when jsonParsing
        // calls sendEmptyMessage; because it is created on the main thread, handleMessage runs
        // there.
        handler=new Handler()
        {
            public void handleMessage(Message msg) {
                // Message 1 is the only one handled, and it is sent after statusList is fully
                // built.
                if(msg.what==1) {
                    try {
                        adapter =new CustAdapIPVStatus(IPVStatus.this,statusList);
                        scriptList.setAdapter(adapter);
                        loadingBar.setVisibility(View.INVISIBLE);
                    } catch (Exception ev) {
                        MyApplication.getInstance().trackException(ev);
                        // If binding fails, the error is reported and the spinner is still hidden
                        // 100 ms later.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadingBar.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                }
            }
        };
        parserThread.start();
    }

    /**
     * Runs on the worker thread. It rebuilds statusList from the "GT" array, one IPVStatusGetSet
     * per element, and signals the main thread only when at least one element was read.
     */
    private void jsonParsing(String jsonResponse){
        try{
            // The rewrite acts on the raw JSON text, not only on values.
            jsonResponse=jsonResponse.replaceAll("null","N.A");
            JSONObject jsonObject = new JSONObject(jsonResponse);

            // getJSONArray throws if "GT" is missing or not an array, which routes to the catch
            // and its no-data message.
            JSONArray statusArray = jsonObject.getJSONArray("GT");
            statusList = new ArrayList<>();

            if(statusArray.length() != 0){
                for(int i = 0 ;i<statusArray.length();i++){

                    IPVStatusGetSet _cls =new IPVStatusGetSet();
                    JSONObject statusJson = statusArray.getJSONObject(i);

                    // Each of the five keys is optional. A missing key leaves that field unset, a
                    // blank or "null" value gets "N.A", and any other value is stored trimmed, so
                    // " Verified " becomes "Verified".
                    if(statusJson.has("CCHECKERNAME")) {
                        if(statusJson.getString("CCHECKERNAME").equals(null) || statusJson.getString("CCHECKERNAME").equals("null") || statusJson.getString("CCHECKERNAME").equals("") || statusJson.getString("CCHECKERNAME").isEmpty()){
                            _cls.set_checkedBy("N.A");
                        }else {
                            _cls.set_checkedBy(statusJson.getString("CCHECKERNAME").trim());
                        }
                    }

                    if(statusJson.has("DDATEOFRECEIPT")) {
                        if(statusJson.getString("DDATEOFRECEIPT").equals(null) || statusJson.getString("DDATEOFRECEIPT").equals("null") || statusJson.getString("DDATEOFRECEIPT").equals("") || statusJson.getString("DDATEOFRECEIPT").isEmpty()){
                            _cls.set_senderDateTime("N.A");
                        }else {
                            // Only the receipt date passes through Encryption.DateTime before
                            // storing; the checker date is stored as received.
                            Encryption _encryption = new Encryption();
                            String sendTime =  _encryption.DateTime(statusJson.getString("DDATEOFRECEIPT")).trim();
                            _cls.set_senderDateTime(sendTime);
                        }

                    }

                    if(statusJson.has("CCHECKERREMARKS")) {
                        if(statusJson.getString("CCHECKERREMARKS").equals(null) || statusJson.getString("CCHECKERREMARKS").equals("null") || statusJson.getString("CCHECKERREMARKS").equals("") || statusJson.getString("CCHECKERREMARKS").isEmpty()){
                            // Remarks keep the "Remark - " prefix in both branches, so an empty
                            // remark shows "Remark - N.A".
                            _cls.set_checkRemark("Remark - N.A");

                        }else {
                            _cls.set_checkRemark("Remark - " +statusJson.getString("CCHECKERREMARKS").trim());
                        }
                    }

                    if(statusJson.has("CSTATUS")) {
                        if(statusJson.getString("CSTATUS").equals(null) || statusJson.getString("CSTATUS").equals("null") || statusJson.getString("CSTATUS").equals("") || statusJson.getString("CSTATUS").isEmpty()){
                            _cls.set_checkStatus("N.A");

                        }else {
                            _cls.set_checkStatus(statusJson.getString("CSTATUS").trim());
                        }
                    }

                    if(statusJson.has("DCHECKERDATE")) {
                        if(statusJson.getString("DCHECKERDATE").equals(null) || statusJson.getString("DCHECKERDATE").equals("null") || statusJson.getString("DCHECKERDATE").equals("") || statusJson.getString("DCHECKERDATE").isEmpty()){
                            _cls.set_checkDateTime("N.A");

                        }else {
                            _cls.set_checkDateTime(statusJson.getString("DCHECKERDATE").trim());
                        }
                    }

                    statusList.add(_cls);
                }
                // Sent only after the loop, so the Handler sees the finished list; the worker
                // never touches the adapter or list view.
                handler.sendEmptyMessage(1);
            }else {
                // Empty array: after 1000 ms the marquee text is selected so a marquee-style
                // TextView can scroll, and it is shown in place of the list.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        marqueeText.setSelected(true);
                        marqueeText.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }

        }catch (Exception ex){
            // Any parsing error ends the same way as an empty array, so a malformed response shows
            // the no-data marquee.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    marqueeText.setSelected(true);
                    marqueeText.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }, 1000);
            ex.getMessage();
        }
    }
}
