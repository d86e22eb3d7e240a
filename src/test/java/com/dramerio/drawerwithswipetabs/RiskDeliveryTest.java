/*
 * Drives four LD report screens end to end through Robolectric against the BackOfficeServer that
 * StandIn starts. Each test logs in, picks a menu entry and builds the Activity from the Intent
 * the app fired, so the screen gets the extras the app passed. Server replies arrive on background
 * threads. Checks that depend on them therefore go through StandIn.waitFor, which polls while
 * advancing the main looper's clock. Purely local UI changes only need idle(). The row and text
 * helpers read adapters and views directly.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.Common.Utills;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Rakshak, span margin breakup, ultimate delivery and the future purchase block. */
@RunWith(RobolectricTestRunner.class)
public class RiskDeliveryTest {

    @Test
    public void rakshakShowsTheSnapshotOfThePickedDate() {
        RakshakMain rakshak = open("Rakshak", RakshakMain.class);
        // today's snapshot, fetched by the menu: the summary and the FO Details tab beside it
        TextView netMargin = rakshak.findViewById(R.id.txtRakNtMrg);
        // The summary is filled by an asynchronous fetch, so the test polls for the expected net
        // margin instead of reading it as soon as the Activity starts.
        StandIn.waitFor(() -> netMargin.getText().toString().equals("185000.50"));
        ListView contracts = rakshak.findViewById(R.id.lstRakSpanMrg);
        StandIn.waitFor(() -> contracts.getAdapter() != null && contracts.getAdapter().getCount() == 2);
        View utilization = rakshak.findViewById(R.id.txtRakDt);
        // The click on the date field shows a DatePickerDialog; idle lets the click's handler run
        // so that dialog becomes the latest one.
        utilization.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based, so 2 selects the third month, which is
        // why the field later shows month 03.
        picker.updateDate(2025, 2, 28);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Picking a date starts a new fetch; waiting for the changed net margin shows that the
        // reply for the picked date was applied.
        StandIn.waitFor(() -> netMargin.getText().toString().equals("172400.00"));
        assertEquals("28/03/2025", ((EditText) utilization).getText().toString());
        // Advances the main looper's clock two seconds so that delayed work, such as re-enabling
        // the date field, has run before the field is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(utilization.isEnabled()); // a further date can be picked
        assertEquals("30.34", text(rakshak, R.id.txtRakPerUtil));
        ListView exchanges = rakshak.findViewById(R.id.lstScripList);
        assertEquals("NSE", row(exchanges, 0, R.id.lblExchange));

        // Switching the page through the static viewPager builds the Stock Detail tab, whose list
        // fills only after its own fetch, hence the wait below.
        RakUtilTab.viewPager.setCurrentItem(2); // Stock Detail: the snapshot's zip
        ListView stocks = rakshak.findViewById(R.id.lstRakStockMrgn);
        StandIn.waitFor(() -> stocks.getAdapter() != null && stocks.getAdapter().getCount() == 1);
        assertEquals("140", row(stocks, 0, R.id.lblSMTotal));
    }

    @Test
    public void spanMarginBreakupOfTheTypedDateIsShownAndExported() {
        SpanMarginReport report = open("Span Margin Breakup", SpanMarginReport.class);
        ((EditText) report.findViewById(R.id.tranDate)).setText("31/03/2025");
        // The submit button reads the date typed into the field as day/month/year text.
        report.findViewById(R.id.btnSbm).performClick();
        ListView rows = report.findViewById(R.id.gccostList);
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("NIFTY 24APR2025 FUT", row(rows, 0, R.id.txtfoName));
        assertEquals("32400.00", row(rows, 0, R.id.txtspanMargin));

        // Without this folder the export would have no storage root to create its download
        // directory under.
        Environment.getExternalStorageDirectory().mkdirs(); // the device's shared storage
        report.findViewById(R.id.downloadXls).performClick();
        // Confirms the export prompt; the file is written in the background, so the test waits
        // until the folder lists at least one entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), Utills.downloadDirectory);
        StandIn.waitFor(() -> dir.list() != null && dir.list().length > 0);
        // Only the first entry is checked, and only by prefix and suffix.
        assertTrue(dir.list()[0].startsWith("getSpanMarginBreakUp_") && dir.list()[0].endsWith(".xls"));
    }

    @Test
    public void spanMarginOfADateWithoutPositionsSaysNoRecord() {
        SpanMarginReport report = open("Span Margin Breakup", SpanMarginReport.class);
        ((EditText) report.findViewById(R.id.tranDate)).setText("27/03/2025");
        report.findViewById(R.id.btnSbm).performClick();
        // A date with no positions yields an alert instead of list rows, so the test waits for any
        // alert and then reads its message.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No Record Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void ultimateDeliveryOpensTheBreakupOfALongPressedScrip() {
        UltimateDelMain delivery = open("Ultimate Delivery", UltimateDelMain.class);
        ListView positions = delivery.findViewById(R.id.lstUltDel);
        StandIn.waitFor(() -> positions.getAdapter() != null && positions.getAdapter().getCount() == 2);
        assertEquals("TCS", row(positions, 1, R.id.lblScrCd));
        assertEquals("5", row(positions, 1, R.id.lblToDel));

        // performItemClick with a null view still calls the item click listener for position 0,
        // which shows a dialog with the pledge quantities.
        positions.performItemClick(null, 0, 0); // RELIANCE: 100 POA stock, 60 of it free to pledge
        idle();
        assertEquals(" : 60", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtPledgeStocks)).getText().toString());

        // Calls the long-press listener directly with position 0; it fills the breakup list on the
        // same screen.
        positions.getOnItemLongClickListener().onItemLongClick(positions, null, 0, 0); // RELIANCE
        ListView breakup = delivery.findViewById(R.id.lstFinStat);
        StandIn.waitFor(() -> breakup.getAdapter() != null && breakup.getAdapter().getCount() == 2);
        assertEquals("RELIANCE", row(breakup, 0, R.id.lblScrCd));
        // contains rather than equals, since the settlement cell holds more text than the number.
        assertTrue(row(breakup, 0, R.id.settlement).contains("2025062"));

        // the breakup's PDF and then its Excel: each export is the file asked for
        delivery.findViewById(R.id.pdf).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "YES"
        // Constants.pdfName is a shared static set by the export; String.valueOf keeps the check
        // from failing on null before the first export finishes.
        StandIn.waitFor(() -> String.valueOf(Constants.pdfName).endsWith(".pdf"));
        delivery.findViewById(R.id.xls).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Both exports write the same static, so this wait is met only after the Excel export has
        // replaced the PDF name.
        StandIn.waitFor(() -> Constants.pdfName.startsWith("Shortagedeliveries_") && Constants.pdfName.endsWith(".xls"));
    }

    @Test
    public void futurePurchaseBlockShowsTheClientsAgeing() {
        LDFuturePurchaseBlock block = open("Future Purchase Block", LDFuturePurchaseBlock.class);
        // The ageing fields come from a server reply; contains is used because the balance field
        // carries text around the number.
        StandIn.waitFor(() -> text(block, R.id.tb1).contains("-12500.50"));
        assertEquals("  :   420.00", text(block, R.id.t5));
        assertEquals("27/03/2025", text(block, R.id.T1));
        assertEquals("28/03/2025", text(block, R.id.FoT1));
        assertEquals(":   02/04/2025", text(block, R.id.cashPayDate));

        // a client without a row: the screen opens and shows its own "No Record Found"
        StandIn.server().data().table("future_purchase").rows.clear();
        // With the table emptied the next open finds no row for the client; resetting the dialogs
        // makes alertMessage wait for a new alert.
        ShadowAlertDialog.reset();
        // A fresh LDMenus is built in the same test without logging in again, relying on the
        // session state the earlier login left.
        pick(Robolectric.buildActivity(LDMenus.class).setup().get(), "Future Purchase Block", LDFuturePurchaseBlock.class);
        assertEquals("No Record Found", StandIn.alertMessage());
    }

    /** Logs in as DEMO01 and picks the LDMenus entry with that title. */
    private static <T extends Activity> T open(String title, Class<T> screen) {
        // loginLD goes through StandIn.start, which resets the server data and Constants, so every
        // test begins from the same state.
        LDMenus menus = StandIn.loginLD("DEMO01", "demo123");
        // Dialogs shown during login are forgotten, so later getLatestAlertDialog calls see only
        // the report's own dialogs.
        ShadowAlertDialog.reset();
        return pick(menus, title, screen);
    }

    private static <T extends Activity> T pick(LDMenus menus, String title, Class<T> screen) {
        ListView list = menus.findViewById(R.id.menuList);
        // Every entry with the exact title is clicked; if none matches, nothing is clicked and
        // StandIn.next fails after about 30 s.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(title)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // StandIn.next waits for the Intent the click fired, so the built Activity receives the
        // extras the app put in it.
        T activity = Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
        idle();
        return activity;
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter rather than reading a visible child, so rows
        // outside the visible area can be read; trim drops surrounding padding.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString().trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // idle runs only tasks already due and does not move the clock, so postDelayed work needs
        // idleFor or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
