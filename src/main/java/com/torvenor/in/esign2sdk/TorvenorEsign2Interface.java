package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Bridge exposed to page JavaScript. Only the annotated sendEsignEvent can be called from the
 * page.
 */
public class TorvenorEsign2Interface {
    Context context;
    Esign2Listener listener;

    public interface Esign2Listener {
        void onEsignEvent(String str, String str2, String str3, String str4, String str5, String str6);
    }

    TorvenorEsign2Interface(Context context) {
        this.context = context;
    }

    public void setEsign2Listener(Esign2Listener esign2Listener) {
        this.listener = esign2Listener;
    }

    /**
     * Runs on a WebView background thread, not the UI thread. The six strings are passed to the
     * listener unchanged, and the listener must be set before the page calls this.
     */
    @JavascriptInterface
    public void sendEsignEvent(String str, String str2, String str3, String str4, String str5, String str6) {
        this.listener.onEsignEvent(str, str2, str3, str4, str5, str6);
    }
}
