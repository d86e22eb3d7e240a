/*
 * Loads one contract-note file from the server into a WebView. The URL is built from the static
 * Constants.IPURL and Constants.Filename, which must already hold the host and file name when this
 * activity starts.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;

/**
 * Shows a digital contract note that is not a PDF (LDContractNote opens PDFs in an external
 * viewer): the file named by Constants.Filename in the server's Contract folder.
 */
public class ViewContract extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contract);
        // A null Constants.appPackage or a missing view ends in the catch, which reports the
        // exception and leaves the screen blank.
        try {
            webView = (WebView) findViewById(R.id.webContract);
            // A plain WebViewClient keeps any link navigation inside this WebView instead of
            // handing it to another app.
            webView.setWebViewClient(new WebViewClient());
            // Same host, folder and scheme choice as LDContractNote's PDF branch.
            if (Constants.appPackage.contains("adityabirlabo")) {
                webView.loadUrl("https://" + Constants.IPURL + "/LdMobileService/Contract/" + Constants.Filename);
            } else {
                webView.loadUrl("http://" + Constants.IPURL + "/LdMobileService/Contract/" + Constants.Filename);
            }
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }
}
