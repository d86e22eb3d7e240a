/*
 * Opens each client-master screen from the LDMenus list after a login, and waits until a value
 * from that client's record appears anywhere on the screen. The helpers open and texts are shared
 * with ClientDocumentsTest. open finds the menu row by screen class, clicks it and builds the
 * activity. texts flattens a view tree into one searchable string. A second login checks that the
 * data follows the login, and that an empty nominee block gives an alert.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LDMenus fetches the logged-in client's client-master blocks; each screen shows its part. */
@RunWith(RobolectricTestRunner.class)
public class ClientMasterTest {

    /** Chooses the screen's LDMenus entry and builds the screen the menu opens. */
    static Activity open(LDMenus menus, Class<? extends Activity> screen) {
        // Linear search of column 1 of MENU_ITEMS; a class missing from the table runs past the
        // end and throws ArrayIndexOutOfBoundsException.
        int row = 0;
        while (LDMenus.MENU_ITEMS[row][1] != screen) {
            row++;
        }
        shadowOf((ListView) menus.findViewById(R.id.menuList)).performItemClick(row);
        // The screen is built with the intent that StandIn.next gives for its class after the menu
        // click.
        Activity activity = Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
        // Two seconds of main-looper time let delayed work posted during the screen's start run
        // before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** Every text the view tree shows, one per line. */
    static String texts(View view) {
        // A TextView adds its text followed by a newline; other views add nothing of their own.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // The loop runs only for a ViewGroup, recursing depth first, so texts come out in child
        // order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static void assertShows(LDMenus menus, Class<? extends Activity> screen, String text) {
        View shown = open(menus, screen).getWindow().getDecorView();
        // The record arrives after the screen is built, so the check waits rather than asserting
        // at once.
        StandIn.waitFor(() -> texts(shown).contains(text));
    }

    @Test
    public void eachScreenShowsTheLoggedInClientsOwnRecord() {
        LDMenus menus = StandIn.loginLD("DEMO01", "demo123");
        assertShows(menus, ClientMaster.class, "FLAT 12, SEA VIEW APTS   LINKING ROAD   BANDRA WEST");
        assertShows(menus, ClmClientInfo.class, "18/06/2012");
        assertShows(menus, ClientMasterExtraDetails.class, "TRANSACTION CHARGES");
        assertShows(menus, ClientMasterSegmentDetails.class, "INCOME PROOF RECEIVED");
        assertShows(menus, ClientMasterBrokerageMain.class, "BSE");
        assertShows(menus, ClientMasterBrokeragDet.class, "BSE");
        assertShows(menus, ClientMasterDpDetails.class, "1201234500000001");
        assertShows(menus, ClmBankDetails.class, "HDFC BANK LTD");
        assertShows(menus, ClmFatckaDetails.class, "KRA2012061800451");
        assertShows(menus, ClientMasterNomineeDetails.class, "VIKRAM SHARMA");
        assertShows(menus, ClmFamilyMaster.class, "ARJUN SHARMA");

        // another client's login shows that client's record; no nominee registered: "No Record Found"
        menus = StandIn.loginLD("DEMO02", "demo456");
        assertShows(menus, ClientMaster.class, "B-4, SHANTI NAGAR   MG ROAD   KOTHRUD");
        open(menus, ClientMasterNomineeDetails.class);
        // For a client with no nominee, opening the nominee screen raises this alert instead of
        // showing details.
        assertEquals("No Record Found", StandIn.alertMessage());
    }

    @Test
    public void aClientWithNoDateOfBirthStillSeesTheRestOfItsDetails() {
        // DEMO09, a company: blank DDATEOFBIRTH; the address and e-mail come after it
        LDMenus menus = StandIn.loginLD("DEMO09", "demo909");
        View shown = open(menus, ClmClientInfo.class).getWindow().getDecorView();
        // Both later fields must appear, which shows that a blank date of birth does not stop the
        // rest of the record from being filled in.
        StandIn.waitFor(() -> texts(shown).contains("UNIT 7, ORION HOUSE  ANDHERI EAST") && texts(shown).contains("or***@demo-mail.example"));
    }
}
