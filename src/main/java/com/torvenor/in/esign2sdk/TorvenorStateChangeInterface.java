/*
 * Lets page JavaScript report a state string, which sendCurrentState passes straight to the
 * registered listener. Register the listener before the page can call, since the field starts out
 * null.
 */
package com.torvenor.in.esign2sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 *  Redirection state change for Aadhaar Capture
 */
public class TorvenorStateChangeInterface {
    StateChangeInterfaceListener stateChangeListener;
    Context context;
    public TorvenorStateChangeInterface(Context context){
        this.context = context;
    }
    public void setStateChangeInterfaceListener(StateChangeInterfaceListener listener){
        stateChangeListener = listener;
    }
    @JavascriptInterface
    public void sendCurrentState(String data) {
        stateChangeListener.onStateChange(data);
    }
    public interface StateChangeInterfaceListener {
        void onStateChange(String state);
    }
}
