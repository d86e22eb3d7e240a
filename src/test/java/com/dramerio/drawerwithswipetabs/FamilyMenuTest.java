/*
 * Walks the Real Family entry of LDMenus after an LD login under Robolectric, covering the family
 * portfolio input and report, a period with no holdings, and switching the active client. Screens
 * are reached by picking a menu title or clicking a button, then building the screen with the
 * Intent StandIn.next gives for that class. open does not idle the main looper, so lists whose
 * adapter is set later are awaited with StandIn.waitFor. Switching the user changes
 * Constants.LD_UID, which the statement opened afterwards reads.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dramerio.Common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The real-family menu, the family cash portfolio and switching family user. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMenuTest {

    @Test
    public void familyPortfolioListsEachClientsHoldings() {
        FamilyPortfolioInput input = portfolioInput();
        Spinner methods = (Spinner) input.findViewById(R.id.ddGCMethodType);
        assertEquals(8, methods.getCount()); // getRealFamilymenu's method types
        FamilyPortfolioReport report = submit(input, "01/04/2024", "31/03/2025", FamilyPortfolioReport.class);
        ListView rows = (ListView) report.findViewById(R.id.lstFamilyPortfolio);
        // Two rows, one for each client in the family.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("DEMO01", text(rows, 0, R.id.txtClientCode));
        // Values show with thousands separators, so 52030.25 reads 52,030.25.
        assertEquals("52,030.25", text(rows, 0, R.id.txtCurrVal));
        // A loss keeps its minus sign and shows here with a single decimal, -1,260.4.
        assertEquals("-1,260.4", text(rows, 1, R.id.txtUnRealisedGainLoss));
    }

    @Test
    public void aPeriodWithoutHoldingsShowsTheServersMessage() {
        // Cleared first so the wait below only sees a dialog that this submission opens.
        ShadowAlertDialog.reset();
        // No report class: the input screen stays open and shows the server's message.
        submit(portfolioInput(), "01/01/2025", "31/03/2025", null);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("01~No Record Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void switchingUserChangesTheClientWhoseStatementOpensNext() {
        LDMenus menus = StandIn.loginLD("DEMO01", "demo123");
        pick(menus, "Real Family");
        open(FamilyGroupMainUI.class).findViewById(R.id.btnSwitchUser).performClick();
        SwitchUser switchUser = open(SwitchUser.class);
        ListView clients = (ListView) switchUser.findViewById(R.id.lstUserSwitch);
        // The client list is filled later; the adapter is only set once it is.
        StandIn.waitFor(() -> clients.getAdapter() != null);
        shadowOf(clients).performItemClick(1); // RAVI KUMAR, DEMO02
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // OK
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This client name is activated :RAVI KUMAR",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pick(menus, "LD Financial Statement");
        LDFinStatUI statement = open(LDFinStatUI.class);
        ((EditText) statement.findViewById(R.id.txtLDStDt)).setText("01/04/2024");
        ((EditText) statement.findViewById(R.id.txtLDEnDt)).setText("31/03/2025");
        statement.findViewById(R.id.btnLDFnStSbt).performClick();
        ListView ledger = (ListView) open(FinStatReport.class).findViewById(R.id.lstFinStat);
        StandIn.waitFor(() -> ledger.getAdapter() != null);
        // After the switch the LD user id is the chosen client's, so the ledger below is DEMO02's.
        assertEquals("DEMO02", Constants.LD_UID);
        // Row 2 of DEMO02's ledger carries this voucher.
        assertEquals("RC/24/0002", text(ledger, 2, R.id.lblVoucher));
    }

    /** From the login to the family portfolio's input screen. */
    private static FamilyPortfolioInput portfolioInput() {
        // Every call logs in afresh as DEMO01.
        pick(StandIn.loginLD("DEMO01", "demo123"), "Real Family");
        open(FamilyGroupMainUI.class).findViewById(R.id.btnFamilyPortfolio).performClick();
        return open(FamilyPortfolioInput.class);
    }

    /** Types the dates and submits; the report screen when one is given. */
    private static <T extends Activity> T submit(FamilyPortfolioInput input, String from, String to, Class<T> report) {
        ((EditText) input.findViewById(R.id.txtGCStDt)).setText(from);
        ((EditText) input.findViewById(R.id.txtGCEnDt)).setText(to);
        input.findViewById(R.id.btnGCNOSSbt).performClick();
        // Passing null skips building a report, for submissions that are expected to show a
        // message.
        return report == null ? null : open(report);
    }

    private static void pick(LDMenus menus, String title) {
        ListView list = (ListView) menus.findViewById(R.id.menuList);
        // Clicks every row whose item equals the title; a title that is absent clicks nothing, and
        // a repeated title is clicked once for each row.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(title)) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Unlike DpReportsTest's next, this does not idle the main looper after setup.
        return Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
    }

    private static String text(ListView list, int row, int id) {
        // Inflates the row anew and reads one TextView by its id.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
