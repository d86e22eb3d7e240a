/*
 * Builds a request URL from fixed query parameters, fetches it on a background thread and shows
 * the reply text, or an alert if reading fails. onCreate assembles the parameters through
 * buildURI, then a worker thread calls getResponse, which reads the whole body and posts the
 * result back to the main looper. responseView is the shared state: it is set in onCreate before
 * the thread starts and is written only from runnables posted to the main thread.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class TestNetActivity extends AppCompatActivity
{

    TextView responseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_net);
        // permitAll lifts every StrictMode thread check for the calling main thread, while the
        // network work itself still runs on the worker thread started below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        responseView = findViewById(R.id.jsonResponse);

        /**
         * Create a map with all key-value pairs which should be added in query string.
         */
        Map<String, String> map = new HashMap<String, String>();
        map.put("lcFirmNumber", "MAG-000001");
        map.put("lcUserName", "demo_user");
        map.put("lcPassword", "<password>");
        map.put("lcDataString", "192.168.0.200/mag1213");
        map.put("lcFinancialYear", "2012-2013");
        map.put("lcExtension", "");
        map.put("lcDatadirectory", "");
        map.put("lndatasessionid", "0");
        map.put("lcBranchId", "TH.O.");
        map.put("lcIpaddress", "");
        map.put("lnCloudcomputing", "0");
        map.put("lnEntireExchange", "1");
        map.put("lcExchangeCode", "");
        map.put("lnEntireBookType", "1");
        map.put("lcBookTypeCode", "");
        map.put("lnStartSettlement", "1");
        map.put("lnEndSettlement", "9999999");
        map.put("lcStartDate", "01/04/2012");
        map.put("lcEndDate", "31/03/2020");
        map.put("lnEntireProduct", "1");
        map.put("lcProductFilter", "");
        map.put("lcLoginDate", "03/08/2019");
        map.put("lcTransactionType", "All");
        map.put("lcReportLevel", "Exchange Level");
        map.put("lcMenuName", "Brokerage Details");


        /* iterate each entry of the HashMap and append it as query string in the URL */
        final String requestUrl = buildURI("http://backoffice.example/LdMobileBOService/LdMobileBOService.svc/xmlldsificall/getBrokerageDetails?", map).toString();

        // The request runs off the main thread; exceptions that reach this level are only printed,
        // and any visible reaction comes from getResponse itself.
        Thread backgroundthread = new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = null;
                    url = new URL(requestUrl);
                    getResponse(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        backgroundthread.start();



    }

    /**
     * Each key and value is percent-encoded by appendQueryParameter, so a value like "a/b" becomes
     * "a%2Fb"; because the map is a HashMap, the order of parameters in the resulting URL is not
     * fixed.
     */
    private Uri buildURI(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    //Code for connection
    private void getResponse(URL url) throws IOException {
        URLConnection connection = null;
        try {
            connection = url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A timeout of zero means waiting indefinitely, both for the connection to open and
            // for data to arrive.
            connection.setConnectTimeout(0);
            connection.setReadTimeout(0);
            connection.connect();
        } catch (final Exception e) {
            // The exception is kept only in a local, so control falls through to getInputStream,
            // whose IOException then leads to the alert below.
            String Msg = e.getMessage();
        }
        final StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, and appending "\n" restores one per line, so
                // lines "x" then "y" yield "x\ny\n".
                builder.append(line + "\n");
            }
            reader.close();
            final String a = builder.toString();
            // Views may only be touched on the main thread, so the text is posted to the main
            // looper, delayed by 50 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    responseView.setText(a);
                    System.out.println("JSON: " + a);
                }
            }, 50);
        } catch (IOException e) {
            e.printStackTrace();
            final IOException finalE = e;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(TestNetActivity.this).create();
                    // With cancelling disabled, neither the back key nor an outside tap closes the
                    // dialog; the Ok button, whose listener is empty, closes it through the
                    // dialog's default button behaviour.
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Connection Failure");
                    alertDialog.setMessage(finalE.getMessage());
                    alertDialog.setIcon(R.drawable.spam);
                    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // A reply that comes after the user has left has no window to show the alert in.
                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                }
            }, 50);
        }
    }
}
