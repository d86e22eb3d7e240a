/*
 * Tests for the LD financial statement, its NSE-only variant, the empty-range reply and the family
 * statement with its bill and voucher drill-downs. Each test taps an LDMenus entry, builds
 * LDFinStatUI, waits for its exchange spinner, types a range and submits, then builds the report
 * from StandIn.next. Exports are followed through the static Constants.pdfName and the file it
 * names under the download folder. The family report's long presses switch the second tab of
 * FinancialFragmentMain's static tabLayout and viewPager, so the test returns that pager to tab 0
 * before each new drill-down.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.Common.Utills;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The LD financial statement, the client bill and the family financial statement. */
@RunWith(RobolectricTestRunner.class)
public class LDFinancialStatementTest {

    @Test
    public void ledgerShowsTheClientsEntriesInTheRangeWithTheFinalBalanceAndExportsAPdf() {
        pick(StandIn.loginLD("DEMO01", "demo123"), "LD Financial Statement");
        // The tap in pick starts LDFinStatUI, which open builds from StandIn's next Intent.
        LDFinStatUI input = open(LDFinStatUI.class);
        // the firm's exchanges, as under the family menu; no product choice, which this statement doesn't take
        StandIn.waitFor(() -> input.exchangeSpinner.getCount() == 4); // All, NSE, BSE, NFO
        // The product spinner is hidden rather than removed, so the check is for GONE.
        assertEquals(View.GONE, input.productSpinner.getVisibility());
        submit(input, "01/06/2024", "31/03/2025");
        FinStatReport report = open(FinStatReport.class);
        ListView list = (ListView) report.findViewById(R.id.lstFinStat);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // newest first: the payout, the NFO bill and the June journal; April's receipt and May's bill are before the range
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the newest entry, the payout, and row 2 is the June journal.
        assertEquals("PY/24/0012", text(list, 0, R.id.lblVoucher));
        assertEquals("JV/24/0007", text(list, 2, R.id.lblVoucher));
        // The closing balance is shown with its sign and a Cr suffix.
        assertEquals("-4114.50 Cr", ((TextView) report.findViewById(R.id.txtgrm)).getText().toString());

        // Only the mounted state is set here, and the wait below looks for the file under the
        // download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        report.findViewById(R.id.downloadPdf).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // pdfName is static and is set by the export, so the wait needs both the expected name
        // prefix and a non-empty file at that path.
        StandIn.waitFor(() -> Constants.pdfName.startsWith("getFinancialStmt_DEMO01")
                && new File(Environment.getExternalStorageDirectory(), Utills.downloadDirectory + "/" + Constants.pdfName).length() > 0);

        // NSE alone: its rows, and the balance of its own entries
        input.exchangeSpinner.setSelection(input.exchangeCodes.indexOf("NSE"));
        // The same input screen is submitted again, with the spinner position taken from
        // exchangeCodes, so the spinner and that list must share an order.
        submit(input, "01/06/2024", "31/03/2025");
        FinStatReport nse = open(FinStatReport.class);
        ListView nseList = (ListView) nse.findViewById(R.id.lstFinStat);
        StandIn.waitFor(() -> nseList.getAdapter() != null);
        assertEquals(2, nseList.getAdapter().getCount());
        // With NSE alone, the balance of its own two entries is a debit.
        assertEquals("8525.50 Dr", ((TextView) nse.findViewById(R.id.txtgrm)).getText().toString());
    }

    @Test
    public void aRangeWithoutEntriesShowsTheServersMessage() {
        pick(StandIn.loginLD("DEMO01", "demo123"), "LD Financial Statement");
        LDFinStatUI input = open(LDFinStatUI.class);
        // The reset makes sure the dialog awaited below comes from this submit.
        ShadowAlertDialog.reset();
        submit(input, "01/03/2025", "31/03/2025");
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("01~No Record Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void familyStatementListsEachClientsBalanceAndARowOpensItsBill() {
        pick(StandIn.loginLD("DEMO01", "demo123"), "Real Family");
        // btnFamilyFinancial starts the same LDFinStatUI input used for the single statement.
        open(FamilyGroupMainUI.class).findViewById(R.id.btnFamilyFinancial).performClick();
        LDFinStatUI input = open(LDFinStatUI.class);
        StandIn.waitFor(() -> input.exchangeSpinner.getCount() == 4); // All, NSE, BSE, NFO
        submit(input, "01/04/2024", "31/03/2025");
        FamilyFinancialReport report = open(FamilyFinancialReport.class);
        ListView clients = (ListView) report.findViewById(R.id.lstRakStockMrgn);
        StandIn.waitFor(() -> clients.getAdapter() != null);
        // Row 1 of the family list is DEMO02.
        assertEquals("DEMO02", text(clients, 1, R.id.txtclientcode));
        // The family total uses grouping commas and one decimal place, unlike the statement's
        // two-decimal balance.
        assertEquals("-10,786.1", ((TextView) report.findViewById(R.id.txtgrmfam)).getText().toString());

        // Tapping a client loads that client's ledger into the same report, so the ledger list
        // appears only after this wait.
        shadowOf(clients).performItemClick(0);
        StandIn.waitFor(() -> report.findViewById(R.id.lstLedger) != null);
        ListView ledger = (ListView) report.findViewById(R.id.lstLedger);
        // The ledger holds five entries for the year.
        assertEquals(5, ledger.getAdapter().getCount());
        // June's journal: a voucher, shown without the export buttons
        ledger.getOnItemLongClickListener().onItemLongClick(ledger, null, 2, 2);
        // The wait checks both the second tab's title and the hidden xls button, because both
        // change after the long press.
        StandIn.waitFor(() -> "Voucher Details".contentEquals(FinancialFragmentMain.tabLayout.getTabAt(1).getText())
                && report.findViewById(R.id.xls).getVisibility() == View.GONE);
        // Going back to tab 0 makes the ledger the shown page again before the next long press.
        FinancialFragmentMain.viewPager.setCurrentItem(0);
        // May's NSE bill, the fourth newest: its contract lines on the second tab, with the buttons again
        ledger.getOnItemLongClickListener().onItemLongClick(ledger, null, 3, 3);
        // The wait requires the Bill Details title and the visible report layout together.
        StandIn.waitFor(() -> "Bill Details".contentEquals(FinancialFragmentMain.tabLayout.getTabAt(1).getText())
                && report.findViewById(R.id.reportLayout).getVisibility() == View.VISIBLE);
        assertEquals("48275.50", ((TextView) report.findViewById(R.id.txtgrm2)).getText().toString());
        // INFY's line: the quantity and the rate in the order of the header's Qty, Rate
        ListView lines = (ListView) FinancialFragmentMain.viewPager.findViewById(R.id.lstFinStat);
        // Each row's first child is the line layout, and its children at 2 and 3 hold the quantity
        // and the rate.
        ViewGroup line = (ViewGroup) ((ViewGroup) lines.getAdapter().getView(0, null, lines)).getChildAt(0);
        assertEquals("20.00", ((TextView) line.getChildAt(2)).getText().toString());
        assertEquals("1421.35", ((TextView) line.getChildAt(3)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.xls).getVisibility());

        // its XLS export; a later long-press shows a bill rather than exporting it once more
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The reset lets the wait below find only the export's confirmation dialog.
        ShadowAlertDialog.reset();
        report.findViewById(R.id.xls).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // pdfName also names the spreadsheet, so the wait checks the prefix and the .xls ending.
        StandIn.waitFor(() -> Constants.pdfName.startsWith("getClientBill_DEMO01") && Constants.pdfName.endsWith(".xls"));
        // shared as a spreadsheet, so the chooser offers the apps that open one
        Intent[] share = new Intent[1];
        // getNextStartedActivity removes each Intent it returns, so earlier started Intents are
        // dropped until the chooser comes up.
        StandIn.waitFor(() -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(share[0].getAction()));
        // The chooser wraps the share Intent in EXTRA_INTENT, and its MIME type is the spreadsheet
        // one.
        assertEquals("application/vnd.ms-excel", share[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        FinancialFragmentMain.viewPager.setCurrentItem(0);
        // September's NFO bill: the strike after the amount, as the header's "/Price"
        ledger.getOnItemLongClickListener().onItemLongClick(ledger, null, 1, 1);
        // The report layout is still visible from May's bill, so the wait also requires the new
        // bill's amount.
        StandIn.waitFor(() -> report.findViewById(R.id.reportLayout).getVisibility() == View.VISIBLE
                && "-12640.00".contentEquals(((TextView) report.findViewById(R.id.txtgrm2)).getText()));
        line = (ViewGroup) ((ViewGroup) lines.getAdapter().getView(0, null, lines)).getChildAt(0);
        // Children 4 and 5 are the amount and the strike shown after it.
        assertEquals("632860.00", ((TextView) line.getChildAt(4)).getText().toString());
        assertEquals("0.00", ((TextView) line.getChildAt(5)).getText().toString());
    }

    /** Taps the LDMenus entry of that title. */
    private static void pick(LDMenus menus, String title) {
        ListView list = (ListView) menus.findViewById(R.id.menuList);
        // The loop does not stop at a match, so every row showing the title is tapped.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(title)) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    /** Types the dates into the statement screen and submits it. */
    private static void submit(LDFinStatUI input, String from, String to) {
        ((EditText) input.findViewById(R.id.txtLDStDt)).setText(from);
        ((EditText) input.findViewById(R.id.txtLDEnDt)).setText(to);
        // Only the dates are set here, and the spinners keep whatever the test chose before.
        input.findViewById(R.id.btnLDFnStSbt).performClick();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // The Intent comes from StandIn.next, and setup() runs the Activity through to resume.
        return Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
    }

    private static String text(ListView list, int row, int id) {
        // A new row view is created for the position, so the row need not be on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
