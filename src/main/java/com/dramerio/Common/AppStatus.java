/*
 * A singleton that reports connectivity using the application Context stored by the most recent
 * getInstance call. isNetworkConnected asks ConnectivityManager about the Wi-Fi and mobile
 * networks and keeps the NetworkInfo objects in fields, which its catch block reads back.
 * isInternetAccessible runs one ping through a shell process when a network is connected. It
 * returns true on every path except when starting or waiting for that process fails.
 */
package com.dramerio.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;

public class AppStatus {

    private static AppStatus instance = new AppStatus();
    static Context appContext;
    ConnectivityManager connectivityManager;
    NetworkInfo wifiNetworkInfo;
    NetworkInfo mobileNetworkInfo;

    /**
     * Stores the application context, not the caller, in a static field shared by all callers. It
     * must run before isNetworkConnected: while appContext is null, the lookup throws and the
     * catch answers from whatever the fields hold.
     */
    public static AppStatus getInstance(Context ctx) {
        appContext = ctx.getApplicationContext();
        return instance;
    }
    boolean checked = false;
    String statusText="false";





    public boolean isNetworkConnected(){
        try {

            WifiInfo wifiInfo;

            // The fields are overwritten on each call, so the catch block sees this call's values,
            // or the previous call's if the failure came before they were reassigned.
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            WifiManager wifiManager = (WifiManager) appContext.getSystemService
                    (Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();

            Integer linkSpeed;
            if (wifiInfo != null) {
                linkSpeed = wifiInfo.getLinkSpeed(); //measured using WifiInfo.LINK_SPEED_UNITS
            }
            // getNetworkInfo returns null for a network type the device lacks, such as mobile on a
            // Wi-Fi-only tablet. The resulting NullPointerException sends control to the catch,
            // whose null checks still answer from the other network.
            if (wifiNetworkInfo.isConnected()||mobileNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;

            }
        } catch (Exception e) {
            return (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                    || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected());
        }
    }


    public boolean isInternetAccessible(){
        try {
            if (isNetworkConnected()) {
                String ex = "/system/bin/ping -c 1 8.8.8.8";
                Runtime run = Runtime.getRuntime();
                Process proc = null;
                try {
                    proc = run.exec(ex);
                    // waitFor blocks the calling thread until the single ping (-c 1) exits. Its
                    // exit code does not change the result.
                    int mPingResult = proc.waitFor();
                    if (mPingResult == 0) {
                        return true;
                    }else {
                        return true;
                    }
                } catch (IOException e) {
                    Log.d("", e.toString());
                    return false;
                } catch (InterruptedException e) {
                    Log.d("", e.toString());
                    return false;
                }
            } else {
                return true;
            }
        }
        catch (Exception e) {
            Log.d("", e.toString());
        }
        return true;
    }
}
