/*
 * Lets page JavaScript in a WebView call two methods, and passes each call's arguments unchanged
 * to a single listener. The listener must be set before the page calls either method, because the
 * field starts out null.
 */
package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 *   Redirection top level page for Aadhaar Capture
 */
public class TorvenorRedirectionInterface {
    RedirectToUrlListener redirectionListener;
    Context context;
    TorvenorRedirectionInterface(Context c) {
        context = c;
    }
    public void setRedirectionToUrlListener(RedirectToUrlListener listener) {
        redirectionListener = listener;
    }
    /**
     * WebView runs JavaScript-interface calls on its own background thread, so the listener is
     * invoked there rather than on the main thread.
     */
    @JavascriptInterface
    public void redirectToUrl(String url, String referenceId) {
        redirectionListener.onRedirectionRequestReceived(url, referenceId);
    }
    @JavascriptInterface
    public void aadhaarAvailability(String message, String referenceId) {
        redirectionListener.setAadhaarAvailability(message, referenceId);
    }
    public interface RedirectToUrlListener {
        void onRedirectionRequestReceived(String url, String referenceId);
        void setAadhaarAvailability(String message, String referenceId);
    }
}
