/*
 * onReceive has an empty body, so any broadcast delivered to an instance of this receiver is
 * dropped without effect.
 */
package com.dramerio.drawerwithswipetabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for network state changes. TabFragment only declares a field of this type and never
 * registers it, so nothing is done on a change.
 */
public class Backgroundnet extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
