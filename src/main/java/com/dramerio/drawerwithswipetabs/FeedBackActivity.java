/*
 * On a tap, reads the typed text on the main thread, then sends the mail from a new thread because
 * GMailSender.send blocks on the network. The outcome is posted back to the main looper, where the
 * toast shows and, only on success, the screen closes.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.Common.GMailSender;
import com.dramerio.app.MyApplication;

/** Mails the typed feedback to the firm's contact address from the settings. */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        final EditText feedbackText = (EditText) findViewById(R.id.feedbackText);
        findViewById(R.id.sendFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read here, on the main thread, because views must not be touched from the
                // worker.
                final String feedback = feedbackText.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean sent = false;
                        try {
                            GMailSender sender = new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER");
                            sender.setTo(new String[]{Constants.ContactEmail});
                            sender.setFrom("sender@mail.example");
                            // The subject carries Constants.LD_UID, which identifies the user who
                            // wrote the feedback.
                            sender.setSubject("Feedback from " + Constants.LD_UID);
                            sender.setBody(feedback);
                            sent = sender.send();
                        } catch (Exception e) {
                            // Any failure, including address or login errors, leaves sent false.
                            MyApplication.getInstance().trackException(e);
                        }
                        final boolean result = sent;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FeedBackActivity.this, result ? "Feedback was sent." : "Feedback was not sent.", Toast.LENGTH_LONG).show();
                                // On failure the screen stays open with the text kept, so the user
                                // can send it again.
                                if (result)
                                    finish();
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
