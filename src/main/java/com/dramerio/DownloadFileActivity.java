/*
 * Runs a simulated download and shows its progress in a single notification. On creation the
 * activity registers a low-importance "download" channel on Android O and later, configures one
 * shared builder, and starts a background task. The task publishes progress from 0 to 100 in steps
 * of 5, pausing two seconds between steps. Its main-thread callbacks update the builder and
 * re-post it under the same id, so each post replaces the last one. When the loop ends, the text
 * switches to complete and the bar is removed.
 */
package com.dramerio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.dramerio.drawerwithswipetabs.R;

public class DownloadFileActivity extends AppCompatActivity {

    /**
     * Every notify call uses this id, so each post replaces the same notification instead of
     * adding a new one.
     */
    int notificationId = 1;
    private NotificationCompat.Builder mBuilder;
    private NotificationCompat.Builder build;
    private NotificationManager mNotifyManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_file);

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and the channel id must match the
        // "download" id passed to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyManager.createNotificationChannel(new NotificationChannel("download", "Download", NotificationManager.IMPORTANCE_LOW));
        }
        build = new NotificationCompat.Builder(this, "download");
        build.setContentTitle("Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.spam);
        new Download().execute();


    }

    private class Download extends AsyncTask<Void, Integer, Integer > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            build.setProgress(100,0,false);
            mNotifyManager.notify(notificationId, build.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            build.setProgress(100, values[0], false);
            mNotifyManager.notify(notificationId,build.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Publishes 0, 5, ..., 100, which is 21 updates; with a two-second sleep after each,
            // the task runs for about 42 seconds.
            for(int i =0;i<= 100;i = i+5){
                publishProgress(Math.min(i, 100));
                try{
                    Thread.sleep(2000);
                }catch (InterruptedException e){
                    Log.d("Failure","sleeping failure");
                }
            }

            // onPostExecute receives this null but does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            build.setContentText("Download complete");
            // A maximum of zero removes the progress bar, leaving only the completion text.
            build.setProgress(0,0,false);
            mNotifyManager.notify(notificationId,build.build());

        }
    }


}
