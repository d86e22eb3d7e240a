/*
 * Robolectric tests that drive the trade-book and notional-position screens from the logged-in
 * menu and check what they list, export and report. Each test opens a menu entry, types or picks a
 * date and an exchange, submits, and builds the next screen from the intent StandIn supplies. The
 * helpers share one flow: open clicks the menu row, next builds the screen and drains the main
 * looper, pick waits for the exchange spinner to fill, rows flattens list rows to text for
 * substring checks, and alert reads and clears the latest dialog. The tests also check the
 * Constants fields the screens leave behind.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.Common.Utills;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Trade book and notional cash and derivative net positions, from LDMenus. */
@RunWith(RobolectricTestRunner.class)
public class TradesPositionsTest {

    @Test
    public void cashTradesOfTheTypedDateAreListedAndExported() {
        NTradesUI input = open(StandIn.loginLD("DEMO01", "demo123"), "Cash Trades", NTradesUI.class);
        ((EditText) input.findViewById(R.id.txtTxnDt)).setText("31/03/2025");
        input.findViewById(R.id.btnSubmit).performClick();
        NCSTradesReports report = next(NCSTradesReports.class);
        String rows = rows(report.findViewById(R.id.lstNcsList));
        // The rows text is the assertion message, so a failure prints everything the list held.
        assertTrue(rows, rows.contains("INFOSYS LTD") && rows.contains("TATA CONSULTANCY SERVICES LTD"));
        assertTrue(rows, !rows.contains("RELIANCE"));

        // the export goes to the device's shared storage, which a device has from the start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage root is created up front, ahead of the download click and the export that
        // follows it.
        Environment.getExternalStorageDirectory().mkdirs();
        report.findViewById(R.id.downloadXls).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), Utills.downloadDirectory);
        // Both must hold: Constants.pdfName names an .xls file, and that file inside
        // downloadDirectory is non-empty.
        StandIn.waitFor(() -> Constants.pdfName.endsWith(".xls") && new File(dir, Constants.pdfName).length() > 0);
    }

    @Test
    public void derivativeTradesInTheChosenOrderAndDaysWithoutRowsShowTheServersMessage() {
        LDMenus menus = StandIn.loginLD("DEMO01", "demo123");
        NTradesUI trades = open(menus, "Derivative Trades", NTradesUI.class);
        ((EditText) trades.findViewById(R.id.txtTxnDt)).setText("30/03/2025");
        trades.findViewById(R.id.btnSubmit).performClick();
        // For a date with no rows, the server's message comes back as an alert and the test never
        // builds a report screen.
        assertEquals("No Trades found for 30/03/2025", alert());

        ((EditText) trades.findViewById(R.id.txtTxnDt)).setText("31/03/2025");
        // pick always looks in the ddExch spinner, so on this screen the sort order is chosen from
        // that spinner.
        pick(trades, "Scrip Name");
        trades.findViewById(R.id.btnSubmit).performClick();
        // rows ends every cell with a space and every row with a newline, so " CO 24/04 \n"
        // matches the last two cells of a row.
        String rows = rows(next(NDSTradesReports.class).findViewById(R.id.lstNdsList));
        // by scrip name the call comes before the future traded earlier; each with its type and expiry
        assertTrue(rows, rows.startsWith("NIFTY NIFTY 24APR2025 CE 23600 ") && rows.contains(" 23600.00 CO 24/04 \n")
                && rows.contains(" 0.00 FF 24/04 \n"));

        // The same menu activity is reused to open a second screen in this test.
        NCSUsrIP cash = open(menus, "Notional Cash Position", NCSUsrIP.class);
        pick(cash, "BSE");
        cash.findViewById(R.id.btnSubmit).performClick();
        // The message is shown raw, with its "01~" prefix.
        assertEquals("01~No Open Position found for BSE on 31/03/2025", alert());
    }

    @Test
    @Config(qualifiers = "de-rDE") // a comma decimal separator
    public void notionalCashPositionShowsTheClientsScripsOnTheChosenExchange() {
        NCSUsrIP input = open(StandIn.loginLD("DEMO01", "demo123"), "Notional Cash Position", NCSUsrIP.class);
        pick(input, "NSE");
        input.findViewById(R.id.btnSubmit).performClick();
        NCSReport report = next(NCSReport.class);
        String rows = rows(report.findViewById(R.id.lstNcsList));
        assertTrue(rows, rows.contains("INFOSYS LTD") && rows.contains("TATA CONSULTANCY SERVICES LTD"));
        // Five pipe-separated fields are left in the shared Constants; the NFO test checks the
        // same layout with NFO and FO.
        assertEquals("NSE|RL|2025063|31/03/2025|All", Constants.RefreshPara);
        // after a scrip's detail, the menu's refresh clears the search and shows the same total again
        TextView total = report.findViewById(R.id.txtgrm);
        String shown = total.getText().toString();
        // The item click opens a detail dialog, which is closed before the popup menu is used.
        shadowOf((ListView) report.findViewById(R.id.lstNcsList)).performItemClick(0);
        ShadowDialog.getLatestDialog().dismiss();
        EditText search = report.findViewById(R.id.search);
        search.setText("INFOSYS");
        report.findViewById(R.id.menuPopup).performClick();
        // performIdentifierAction runs the same handler as tapping the refresh entry.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.refrr, 0);
        assertEquals("", search.getText().toString());
        // The comparison happens only after the toast appears and the total is filled again. Under
        // the de-DE locale, the total's comma-formatted text must come back unchanged.
        StandIn.waitFor(() -> "Data Refreshed".equals(ShadowToast.getTextOfLatestToast()) && total.length() > 0);
        assertEquals(shown, total.getText().toString());

        // the Excel export is shared as a spreadsheet
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        report.findViewById(R.id.downloadXls).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda store the started intent, because a captured local must
        // be effectively final.
        Intent[] share = new Intent[1];
        StandIn.waitFor(() -> (share[0] = shadowOf(report).getNextStartedActivity()) != null);
        // The started intent carries the share intent under EXTRA_INTENT, and it is that inner
        // intent's MIME type that is checked.
        assertEquals("application/vnd.ms-excel", share[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void notionalDerivativePositionShowsTheClientsContracts() {
        NDSUsrIP input = open(StandIn.loginLD("DEMO01", "demo123"), "Notional Derivative Position", NDSUsrIP.class);
        pick(input, "NFO");
        input.findViewById(R.id.btnSubmit).performClick();
        NDSReport report = next(NDSReport.class);
        String rows = rows(report.findViewById(R.id.lstNdsList));
        assertTrue(rows, rows.contains("NIFTY 24APR2025") && rows.contains("NIFTY 23600.00 CO -75 "));
        assertEquals("NFO|FO|2025063|31/03/2025|All", Constants.RefreshPara);
        // the menu's refresh clears the search and holds the list until the new rows come
        EditText search = report.findViewById(R.id.search);
        search.setText("23600");
        report.findViewById(R.id.menuPopup).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.refrr, 0);
        assertEquals("", search.getText().toString());
        // Right after refresh the list is disabled, before any new rows arrive.
        assertFalse(report.findViewById(R.id.lstNdsList).isEnabled());
        // Refresh counts as finished once the toast is shown and the search box is enabled again.
        StandIn.waitFor(() -> "Data Refreshed".equals(ShadowToast.getTextOfLatestToast()) && search.isEnabled());

        // another date: the settlements open on it
        input.findViewById(R.id.txtTxnDt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March and the date becomes 28/03/2025.
        picker.updateDate(2025, 2, 28);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The new date reloads exchList; a first entry with settlement 2025062 shows the reload is
        // done.
        StandIn.waitFor(() -> !input.exchList.isEmpty() && input.exchList.get(0).getSetl().equals("2025062"));
        pick(input, "NFO");
        // Clearing the last dialog makes alert wait for the one this submit shows.
        ShadowAlertDialog.reset();
        input.findViewById(R.id.btnSubmit).performClick();
        assertEquals("01~No Open Position found for NFO on 28/03/2025", alert());
    }

    /**
     * Each menu item equal to title is clicked, since the loop has no break. If nothing matches,
     * next still runs and builds whatever StandIn supplies for screen.
     */
    private static <T extends Activity> T open(LDMenus menus, String title, Class<T> screen) {
        ListView list = menus.findViewById(R.id.menuList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(title)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return next(screen);
    }

    /** Selects the exchange once the input screen has loaded its list from the stand-in. */
    private static void pick(Activity input, String exchange) {
        Spinner exchanges = input.findViewById(R.id.ddExch);
        // The exchange list loads after the screen opens, so an empty or missing adapter is waited
        // out first.
        StandIn.waitFor(() -> exchanges.getAdapter() != null && exchanges.getAdapter().getCount() > 0);
        for (int i = 0; i < exchanges.getAdapter().getCount(); i++) {
            // An item matches when its rendered text contains the given string. If several items
            // match, the last one stays selected.
            if (rows(exchanges.getAdapter().getView(i, null, exchanges)).contains(exchange)) {
                exchanges.setSelection(i, false);
            }
        }
        // Idling the main looper runs work the selection posted there before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Class<T> screen) {
        // StandIn supplies the screen's intent, and setup drives the activity through its
        // lifecycle until it is visible.
        T activity = Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String alert() {
        // The check waits for a dialog that is actually showing, not just one that was built.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After reset, the next call waits for a new dialog instead of reading this one again.
        ShadowAlertDialog.reset();
        return message;
    }

    /** The texts of a list's rows once the report has filled it (or of one view). */
    static String rows(View view) {
        // Rows are fetched with getView(i, null, list), so each row is a fresh view. Its texts are
        // joined, and a newline ends each row.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                all.append(rows(list.getAdapter().getView(i, null, list))).append('\n');
            }
            return all.toString();
        }
        if (view instanceof TextView) {
            // A TextView's text is followed by a space, so a row with "NIFTY" and "CO" reads
            // "NIFTY CO \n".
            return ((TextView) view).getText() + " ";
        }
        // Other groups add their children's texts depth-first; any other view adds nothing.
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
