/*
 * Bridge object for a WebView's JavaScript. Page script can call sendEsignEvent because it is
 * marked with @JavascriptInterface, and the method passes all six strings unchanged to the
 * registered Esign2Listener. setEsign2Listener must run before the page calls in.
 */
package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class TorvenorEsign2Interface {
    Context context;
    Esign2Listener listener;

    public interface Esign2Listener {
        void onEsignEvent(String txnId, String responseHash, String captureMsg, String esignObj, String eventType, String seedDocumentId);
    }

    TorvenorEsign2Interface(Context context) {
        this.context = context;
    }

    public void setEsign2Listener(Esign2Listener listener) {
        this.listener = listener;
    }

    /**
     * WebView calls this on a background thread, not the UI thread, so the listener must move any
     * UI work onto the main thread.
     */
    @JavascriptInterface
    public void sendEsignEvent(String txnId, String responseHash, String captureMsg, String esignObj, String eventType, String seedDocumentId) {
        this.listener.onEsignEvent(txnId, responseHash, captureMsg, esignObj, eventType, seedDocumentId);
    }
}
