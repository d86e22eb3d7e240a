/*
 * Counts launches and, once five days have passed since the first recorded launch, shows a dialog
 * that links to the app's store page. Its state lives in the "apprater" preferences file:
 * launch_count, date_firstlaunch and dontshowagain. The editor opened in app_launched is passed
 * into showRateDialog. Choosing to rate sets dontshowagain, which stops all later prompts;
 * choosing later resets the count and date to zero, which restarts the five-day wait.
 */
package com.dramerio.Common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.dramerio.drawerwithswipetabs.R;

public class ApppRater {
    private final static String APP_PNAME = Constants.appPackage;// Package Name

   private final static int DAYS_UNTIL_PROMPT = 5;// Min number of days
    /**
     * With a minimum of 0, the launch check always passes, because launch_count is at least 1.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 0;// Min number of launches


    public static void app_launched(Context mContext) {
       try {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the current time becomes that
        // date.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Example: 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, which fits in an int. With a
            // first launch at time T, every launch from T + 432,000,000 ms onward shows the dialog
            // until a button is tapped.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Dialog.show returns at once, so this commit saves the count and date before the user
        // taps anything. The button handlers commit again later through the same editor.
        editor.commit();
           }catch(Exception e){e.getMessage();}
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog cannot be cancelled, only its two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_us_layout);

        Button close,Update;

        Update= (Button) dialog.findViewById(R.id.btnupdtCurrent);
        close= (Button) dialog.findViewById(R.id.btnupdtLater);

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));

                    dialog.dismiss();
                }catch (Exception e){
                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (editor != null) {
                    // With both values reset to 0, the next app_launched treats the launch as a
                    // first launch.
                    editor.putLong("launch_count", 0);
                    editor.putLong("date_firstlaunch", 0);
                    editor.commit();
                }
            }
        });
        dialog.show();
    }
}
