/*
 * Stores the current Firebase instance ID token in Constants.TokenNo each time the token changes,
 * and logs it. sendMail separately emails a text through GMailSender from a fixed account to a
 * fixed recipient. Failures in sendMail are reported through MyApplication's trackException
 * instead of being thrown to the caller.
 */
package com.dramerio.drawerwithswipetabs;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dramerio.Common.Constants;
import com.dramerio.Common.GMailSender;
import com.dramerio.app.MyApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated, including when it is first generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Overwrites any earlier token held in the static field.
        Constants.TokenNo = refreshedToken;
        Log.d(TAG, "Refreshed token: " + refreshedToken);


        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    public static void sendMail(String message) {
        try {
            GMailSender sender = new GMailSender("notifier@mail.example", "YOUR_PASSWORD");
            sender.setTo(new String[]{"recipient@mail.example"});
            sender.setFrom("notifier@mail.example");
            sender.setSubject("This is email for device id");
            sender.setBody(message);
            try {
                sender.send();
            } catch (NullPointerException e) {
                MyApplication.getInstance().trackException(e);
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
                Log.e("MailApp", "Could not send email", e);
            }

        } catch (Exception e) {
            // Covers failures while the sender is being built, before send is reached.
            MyApplication.getInstance().trackException(e);
        }
    }

}
