/*
 * Runs drawer items and system entry points under Robolectric: the help guide download, the theme
 * picker, a pushed data message and mails sent through GMailSender. Each test starts MainActivity
 * through StandIn, triggers one drawer item with drawer and answers its dialog with press. Both
 * helpers idle the main looper so the posted work runs. Some state is global: the AsyncTask
 * executor override and GMailSender's host and port remain set for later tests, and Constants
 * fields carry the values the screens chose.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.GMailSender;
import com.google.android.material.navigation.NavigationView;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The drawer's help guide and theme, a pushed message, and the error mail. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndSystemTest {
    /**
     * The Robolectric application, used to grant permissions, read notifications and preferences,
     * and catch the Activities that are started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void helpGuideFromTheDrawerLandsOnStorage() throws Exception {
        // Storage permissions are granted before start so the download is allowed to write.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = StandIn.start();
        // the download then sleeps through its progress steps for 40 s: on a thread of its own it
        // does not hold up the AsyncTasks of the tests that follow
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            // Daemon, so the sleeping download cannot keep the JVM alive once the tests end.
            thread.setDaemon(true);
            thread.start();
        });
        drawer(main, R.id.hlp);
        press(AlertDialog.BUTTON_NEGATIVE); // "OK"
        // The same file fetched straight from the server under LdMobileService, to compare with
        // what was saved.
        byte[] served = new URL("http://" + StandIn.host() + "/LdMobileService/" + Constants.pdfFileName).openStream().readAllBytes();
        // where a second tap looks for it
        File saved = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Constants.appName, Constants.pdfFileName);
        // Polls until the saved file reaches the served length, then compares the bytes.
        StandIn.waitFor(() -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void chosenThemeColourIsKept() throws Exception {
        MainActivity main = StandIn.start();
        drawer(main, R.id.theme);
        press(AlertDialog.BUTTON_NEGATIVE); // "Change Theme"
        // drag along the colour picker's hue bar, then OK
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        long now = SystemClock.uptimeMillis();
        // One ACTION_MOVE at (5, 40) on the hue bar; the result is only checked to differ from the
        // 0xFFFFFF default.
        picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 40, 0));
        press(AlertDialog.BUTTON_POSITIVE);
        // 0xFFFFFF is the default here, so a colour that was never saved reads as that and fails
        // the check.
        int chosen = main.getSharedPreferences(MainActivity.MyTheme, Context.MODE_PRIVATE).getInt("color", 0xFFFFFF);
        assertNotEquals(0xFFFFFF, chosen);
        // the menu the next login opens paints Fund Transfer's buttons in it
        FundTransferGateway gateways = ClientRequestsTest.open(Robolectric.buildActivity(LDMenus.class).setup().get(),
                "Fund Transfer", FundTransferGateway.class);
        assertEquals(chosen, ((ColorDrawable) gateways.findViewById(R.id.btnRazor).getBackground()).getColor());

        // A fresh MainActivity loads the preference into Constants.Themecolor, which is cast to
        // int for the comparison.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(chosen, (int) Constants.Themecolor);
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheSplash() {
        // Only title and message extras, handed straight to startCommand.
        Intent message = new Intent().putExtra("title", "Margin call").putExtra("message", "Please top up your margin");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // The notification is looked up under id 0.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Margin call", shadowOf(shown).getContentTitle());
        assertEquals("Please top up your margin", shadowOf(shown).getContentText());
        assertEquals(SplashScreen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The service also counts notifications as a string in the getNotification preferences;
        // after the first the count reads "1".
        assertEquals("1", app.getSharedPreferences("getNotification", Context.MODE_PRIVATE).getString("number", null));
    }

    @Test
    public void feedbackAndTheFailedLoginScreenshotAreMailed() throws Exception {
        // An SMTP server on a free local port with authentication turned off, so GMailSender can
        // send without credentials being checked.
        GreenMail smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        try {
            // GMailSender's static host and port are pointed at it before any mail is sent, and
            // they stay changed after this test.
            GMailSender.mailhost = "127.0.0.1";
            GMailSender.mailport = smtp.getSmtp().getPort();
            MainActivity main = StandIn.start();
            drawer(main, R.id.feedback);
            FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ((EditText) feedback.findViewById(R.id.feedbackText)).setText("The ledger is clear");
            feedback.findViewById(R.id.sendFeedback).performClick();
            // Only once the screen is finishing is the received message read.
            StandIn.waitFor(feedback::isFinishing);
            MimeMessage sent = smtp.getReceivedMessages()[0];
            assertEquals(Constants.ContactEmail, sent.getAllRecipients()[0].toString());
            assertEquals("The ledger is clear", ((Multipart) sent.getContent()).getBodyPart(0).getContent().toString().trim());

            // saveBitmap writes into Pictures/Screenshots under external storage, so the folder is
            // made first.
            new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots").mkdirs();
            // The text in Constants.Errormsg becomes the mail's body and the bitmap becomes its
            // attachment.
            Constants.Errormsg = "java.lang.IllegalStateException: login failed";
            AndroidUtils.saveBitmap(main, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            Multipart mail = (Multipart) smtp.getReceivedMessages()[1].getContent();
            assertEquals(Constants.Errormsg, mail.getBodyPart(0).getContent().toString().trim());
            // The attachment name is screenshot, then digits, then .png.
            assertTrue(mail.getBodyPart(1).getFileName().matches("screenshot\\d+\\.png"));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            smtp.stop();
        }
    }

    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        // Acts on the most recent dialog, so each press answers the dialog the step before opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the operating system choose a free port; the socket is closed again before
        // GreenMail binds to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
