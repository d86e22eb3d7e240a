package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dramerio.Common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Logins from MainActivity to LDMenus (J02-J04) and the password screens (J05-J07), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() {
        main = StandIn.start();
        // AppStatus (LDLogin, NSDLLogin) runs /system/bin/ping, which Robolectric's host lacks,
        // whenever wifi or mobile data is up; with both down it lets the call through.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void ldLoginFromMainActivityReachesLDMenus() {
        LDMenus menus = ldLogin("DEMO01", "demo123");
        assertEquals("Anita Sharma", Constants.UserName);
        assertEquals("DEMO01", Constants.LD_UID);
        assertTrue(((ListView) menus.findViewById(R.id.menuList)).getAdapter().getCount() > 0);
    }

    @Test
    public void wrongLdPasswordShowsTheServersReason() {
        New_LD_Login_Screen login = ldLoginScreen();
        type(login, R.id.txtUid, "DEMO01");
        type(login, R.id.txtPaswd, "wrong1");
        login.findViewById(R.id.btnLgSubmit).performClick();
        assertEquals("Invalid Password, Attempts Left : 2", alertMessage());
    }

    /** Picks the first LD firm in MainActivity, logs in on the login screen and says no to saving the password. */
    private LDMenus ldLogin(String user, String password) {
        New_LD_Login_Screen login = ldLoginScreen();
        type(login, R.id.txtUid, user);
        type(login, R.id.txtPaswd, password);
        login.findViewById(R.id.btnLgSubmit).performClick();
        assertEquals("Do you want to save password?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "NO"
        return next(LDMenus.class);
    }

    private New_LD_Login_Screen ldLoginScreen() {
        ListView firms = main.findViewById(R.id.listView1);
        StandIn.waitFor(() -> firms.getAdapter() != null && firms.getAdapter().getCount() > 0);
        shadowOf(firms).performItemClick(0);
        return next(New_LD_Login_Screen.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String alertMessage() {
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the Activity the app started last, which must be of that class. */
    private <T extends Activity> T next(Class<T> screen) {
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
