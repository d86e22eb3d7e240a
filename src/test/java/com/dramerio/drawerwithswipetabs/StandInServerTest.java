/*
 * Checks the app's first contacts with BackOfficeServer. SettingUrl's alert is checked for a
 * reachable address and for an unreachable one. The CheckAccess reply is checked for a right and a
 * wrong LD password, called directly through AndroidUtils.callWebService. settingsAlert walks from
 * SplashScreen to SettingUrl without StandIn.start. The CheckAccess test uses start for the
 * connection Constants the call sends.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen's address and licence checks, and the LD login replies, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Test
    public void settingsGetsPastTheAddressCheckButTheLicenceIsRefused() {
        assertEquals("License Not Found", settingsAlert(StandIn.host()));
    }

    @Test
    public void settingsShowsUrlNotFoundWhereNothingListens() throws Exception {
        int port;
        // Binds a system-chosen port and closes the socket, so the port number is known and
        // nothing listens on it when the settings screen tries it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        assertEquals("Url Not Found", settingsAlert("127.0.0.1:" + port));
    }

    @Test
    public void checkAccessAcceptsTheRightLdPasswordAndRefusesAWrongOne() {
        StandIn.start();
        // as LDFirmSel sets them when the firm is picked
        Constants.ConLDFirmNum = "1";
        Constants.ConLDFinYrs = "2024-2025";

        String reply = AndroidUtils.callWebService("CheckAccess", ldCheckAccess("DEMO01", "demo123"));
        // Limit -1 keeps trailing empty fields, so the indices below stay in place.
        String[] fields = reply.split("\\|", -1);
        // The first field is the status; field 5 holds user details joined by ~, and field 7
        // further ~ joined values whose sixth is checked.
        assertEquals("99", fields[0]);
        assertEquals("ANITA SHARMA~DEMO01~HO", fields[5]);
        assertEquals("31/03/2025", fields[7].split("~", -1)[5]);

        // A wrong password yields a short ~ separated reply carrying the remaining attempts
        // instead of the pipe-separated record.
        assertEquals("01~Invalid Password, Attempts Left : 2",
                AndroidUtils.callWebService("CheckAccess", ldCheckAccess("DEMO01", "demo12")));
    }

    /** From the launcher to the settings screen: types the address, saves, and gives the alert's message. */
    private static String settingsAlert(String address) {
        // Only starts the server; unlike StandIn.start it neither resets data nor saves an
        // address, so SplashScreen proceeds to the settings screen.
        StandIn.server();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first Activity SplashScreen starts is taken as SettingUrl without checking its
        // class.
        Intent next = shadowOf(app).getNextStartedActivity();
        SettingUrl settings = Robolectric.buildActivity(SettingUrl.class, next).setup().get();
        ((EditText) settings.findViewById(R.id.txturl)).setText(address);
        settings.findViewById(R.id.savebtn).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** CheckAccess's parameters as LDLogin sends them. */
    private static PropertyInfo[] ldCheckAccess(String user, String password) {
        // p_SQL repeats the other values joined by |: firm number, user, password, connection
        // string, financial years and the firm number again.
        String[][] values = {
            {"lcSoftware", "LD"}, {"lcUserId", user}, {"lcPassword", password}, {"lcConnectTo", Constants.LD_ConStr},
            {"lnFirmNumber", "0"}, {"lnDpid", "0"}, {"lcFirmNumber", Constants.ConLDFirmNum},
            {"p_SQL", Constants.ConLDFirmNum + "|" + user + "|" + password + "|" + Constants.LD_ConStr + "|"
                    + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum},
        };
        // Each name/value pair becomes one PropertyInfo; no type is set on it.
        PropertyInfo[] params = new PropertyInfo[values.length];
        for (int i = 0; i < values.length; i++) {
            params[i] = new PropertyInfo();
            params[i].setName(values[i][0]);
            params[i].setValue(values[i][1]);
        }
        return params;
    }
}
