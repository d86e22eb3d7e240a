/*
 * Drives the app's CDSL and NSDL report screens under Robolectric against the server that
 * StandIn.server() exposes. Each test logs in through cdslLogin or nsdlLogin, walks menu, input
 * screen and report, and reads the report list back as a single '|'-joined string. The helpers
 * nsdlHoldings, nsdlLedger and cdslHoldings chain those steps, and every screen is built by next
 * from the intent StandIn.next returns, with the main looper idled afterwards. Because the lists
 * are filled on another thread, filled polls shown until it returns text. Tests that need extra
 * rows add them through StandIn.server().data() before the request that reads them, or before a
 * refresh.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dramerio.drawerwithswipetabs.StandIn.alertMessage;
import static com.dramerio.drawerwithswipetabs.StandIn.pickFirst;
import static com.dramerio.drawerwithswipetabs.StandIn.press;
import static com.dramerio.drawerwithswipetabs.StandIn.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.Common.Utills;
import com.dramerio.CustAdapter.CDSLLedger;
import com.dramerio.CustAdapter.NSDLLedger;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** CDSL and NSDL holdings, transactions and ledgers after a CDSL or NSDL login or from a single LD login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DpReportsTest {
    /**
     * The MainActivity that the login helpers read their drawer, tab and login views from, so it
     * must be set before either helper runs.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Runs before every test, so each one starts from a newly started MainActivity rather than
        // from screens a previous test left open.
        main = StandIn.start();
    }

    @Test
    public void cdslHoldingsOnTheTypedDate() {
        // The date is typed as day/month/year into the holdings input screen.
        CDSLHldReport report = cdslHoldings(cdslLogin(), "31/12/2024");
        String shown = filled(report.findViewById(R.id.lstCDSLHldLst));
        // shown joins the text of every TextView in every row, so contains matches an ISIN
        // wherever it sits in the list.
        assertTrue(shown, shown.contains("INE002A01018") && shown.contains("INE009A01021"));
        assertFalse(shown, shown.contains("INE040A01034")); // pledged only from 20/02/2025
        // txtgrm is compared as exact text, so the total must carry two decimals and no
        // separators.
        assertEquals("95364.00", ((TextView) report.findViewById(R.id.txtgrm)).getText().toString());
    }

    @Test
    public void cdslTransactionsInTheTypedRange() {
        CDSLMenus menu = cdslLogin();
        menu.findViewById(R.id.btnCDSLTxn).performClick();
        CDSLTxnUsrIP input = next(CDSLTxnUsrIP.class);
        type(input, R.id.txtCDSLTxnStDt, "01/09/2024");
        type(input, R.id.txtCDSLTxnEnDt, "28/02/2025");
        input.findViewById(R.id.btnCDSLTxnStSbt).performClick();
        CDSLTxnReport report = next(CDSLTxnReport.class);
        String shown = filled(report.findViewById(R.id.lstCDSLTxnMainLst));
        assertTrue(shown, shown.contains("5213456") && shown.contains("5298765") && shown.contains("5334567"));
        assertFalse(shown, shown.contains("5012345")); // 12/06/2023
        // A date directly followed by the number in the joined string means the two are adjacent
        // TextViews in one row, with the date written as day, comma, short month and year.
        assertTrue(shown, shown.contains("05,Sep 2024|5213456|"));
        // the menu's refresh asks the stand-in again (and fetches the reply's zip from its Download path)
        Map<String, String> next = new LinkedHashMap<>(StandIn.server().data().table("cdsltxns").where("NCDSLTRANSACTIONNO", "5298765").get(0));
        // Copying row 5298765 into a new LinkedHashMap keeps every other column from that row and
        // leaves the original row untouched, so only the number and the date differ.
        next.put("NCDSLTRANSACTIONNO", "5334568"); // an INFOSYS sale booked since
        next.put("DTRANSACTIONDATE", "2025-02-20T00:00:00");
        // The row goes straight into the table's list, so the next request sees it; the open
        // report does not see it until it asks again.
        StandIn.server().data().table("cdsltxns").rows.add(next);
        report.findViewById(R.id.menuPopup).performClick();
        // performIdentifierAction runs the refrr item as if the user had chosen it from the popup.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.refrr, 0);
        // Both conditions are awaited together, so the assertion below reads a list that already
        // holds the new transaction.
        StandIn.waitFor(() -> "Data Refreshed".equals(ShadowToast.getTextOfLatestToast())
                && shown(report.findViewById(R.id.lstCDSLTxnMainLst)).contains("5334568"));
        // in INFOSYS's one group, after its earlier sale
        assertTrue(shown(report.findViewById(R.id.lstCDSLTxnMainLst)).contains("|ON-MARKET DEBIT|20,Feb 2025|5334568|"));
    }

    @Test
    public void cdslLedgerInTheTypedRange() {
        CDSLMenus menu = cdslLogin();
        menu.findViewById(R.id.btnCDSLFinStat).performClick();
        CDSLFinStatUI input = next(CDSLFinStatUI.class);
        type(input, R.id.txtCDSLStDt, "01/01/2024"); // a range without entries first
        type(input, R.id.txtCDSLEnDt, "31/03/2024");
        input.findViewById(R.id.btnCDSLFnStSbt).performClick();
        // For a range with no ledger rows, the input screen stays open and shows the reply text as
        // an alert instead of opening a report.
        assertEquals("01~No Record Found", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // The same input screen is reused for the second range once the alert is dismissed.
        type(input, R.id.txtCDSLStDt, "01/05/2024");
        type(input, R.id.txtCDSLEnDt, "31/03/2025");
        input.findViewById(R.id.btnCDSLFnStSbt).performClick();
        CDSLFinStatReport report = next(CDSLFinStatReport.class);
        String shown = filled(report.findViewById(R.id.lstCDSLFinStat));
        assertTrue(shown, shown.contains("RCP/0524/0007") && shown.contains("DPB/0325/0040"));
        // A voucher dated before the typed start must not appear.
        assertFalse(shown, shown.contains("DPB/0424/0001"));
        // the client owes 377.60 at the end, in paise on the last row and in the total
        assertTrue(shown, shown.contains("377.60"));
        // The "Dr" suffix marks a debit balance, which is the amount the client owes.
        assertEquals("377.60 Dr", ((TextView) report.findViewById(R.id.txtgrm)).getText().toString());

        // left before the server's answer, the screen shows no alert for it
        menu.findViewById(R.id.btnCDSLFinStat).performClick();
        CDSLFinStatUI again = next(CDSLFinStatUI.class);
        type(again, R.id.txtCDSLStDt, "01/01/2024");
        type(again, R.id.txtCDSLEnDt, "31/03/2024");
        // Clearing the latest alert here means the null check at the end can only see a dialog
        // shown after this point.
        ShadowAlertDialog.reset();
        again.findViewById(R.id.btnCDSLFnStSbt).performClick();
        // Back is pressed while the request is still in flight.
        again.onBackPressed();
        // The submit button being enabled again marks the moment the reply has been handled.
        StandIn.waitFor(() -> again.findViewById(R.id.btnCDSLFnStSbt).isEnabled());
        // A further second of looper time lets any delayed posts run before the test checks that
        // no alert appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nsdlHoldingsOnTheTypedDate() {
        String shown = filled(nsdlHoldings(nsdlLogin(), "31/12/2024").findViewById(R.id.lstNSDLHldLst));
        assertTrue(shown, shown.contains("INE090A01021") && shown.contains("80430.00"));
        assertFalse(shown, shown.contains("INE397D01024")); // from 22/01/2025
    }

    @Test
    public void nsdlTransactionsInTheTypedRange() {
        NSDLMenus menu = nsdlLogin();
        menu.findViewById(R.id.btnNSDLTxn).performClick();
        NSDLTxnUsrIP input = next(NSDLTxnUsrIP.class);
        type(input, R.id.txtNSDLTxnStDt, "31/12/2024"); // dates in the wrong order first
        type(input, R.id.txtNSDLTxnEnDt, "01/04/2024");
        input.findViewById(R.id.btnNSDLTxnStSbt).performClick();
        // A start date after the end date produces the same alert as an empty range.
        assertEquals("01~No Record Found", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(input.findViewById(R.id.txtNSDLTxnStDt).isEnabled()); // to be corrected
        type(input, R.id.txtNSDLTxnStDt, "01/04/2024");
        type(input, R.id.txtNSDLTxnEnDt, "31/12/2024");
        input.findViewById(R.id.btnNSDLTxnStSbt).performClick();
        // The NSDL transaction report reuses the list id lstCDSLTxnMainLst.
        String shown = filled(next(NSDLTxnReport.class).findViewById(R.id.lstCDSLTxnMainLst));
        assertTrue(shown, shown.contains("80112233") && shown.contains("80198877"));
        assertFalse(shown, shown.contains("80245566"));
        // The date is followed by the transaction number in the same row, as in the CDSL report.
        assertTrue(shown, shown.contains("26,Sep 2024|80198877|"));
    }

    @Test
    public void nsdlLedgerInTheTypedRange() {
        NSDLFinStatReport report = nsdlLedger(nsdlLogin(), "01/10/2024", "31/10/2024");
        String shown = filled(report.findViewById(R.id.lstNSDLFinStat));
        // The voucher dated on the last day of the range is included, so the end date counts as
        // part of the range.
        assertTrue(shown, shown.contains("31,Oct 2024|NDB/1024/0022|"));
        assertFalse(shown, shown.contains("NDB/0424/0015") || shown.contains("NRC/1124/0009"));
        // the client owes 53.10 at the end, in paise on the last row and in the total
        assertTrue(shown, shown.contains("53.10"));
        assertEquals("53.10 Dr", ((TextView) report.findViewById(R.id.txtgrm)).getText().toString());
    }

    @Test
    public void cdslHoldingsPdfIsSavedToTheDownloadFolder() {
        CDSLHldReport report = cdslHoldings(cdslLogin(), "31/03/2025");
        filled(report.findViewById(R.id.lstCDSLHldLst)); // the PDF is offered once the holdings are in
        Environment.getExternalStorageDirectory().mkdirs(); // as on a device
        report.findViewById(R.id.downloadPdf).performClick();
        assertEquals("Do you want to Download and Share Pdf ?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "Yes"
        // The PDF goes into Utills.downloadDirectory under external storage, and the app stores
        // the file name it chose in Constants.pdfName.
        File folder = new File(Environment.getExternalStorageDirectory(), Utills.downloadDirectory);
        // Waiting for a length above zero keeps a file that exists but is still empty from
        // passing.
        StandIn.waitFor(() -> Constants.pdfName != null && new File(folder, Constants.pdfName).length() > 0);
        assertTrue(Constants.pdfName.endsWith(".pdf"));
    }

    @Test
    public void cdslHoldingsBeforeAnyHoldingShowNoRecords() {
        cdslHoldings(cdslLogin(), "01/01/2023");
        // Holdings requested before any holding give this alert text, which has no "01~" prefix,
        // unlike the NSDL replies.
        assertEquals("Records Not Found", alertMessage());
    }

    @Test
    public void nsdlLedgerOfAnEmptyRangeShowsTheServersMessage() {
        NSDLMenus menu = nsdlLogin();
        menu.findViewById(R.id.btnNSDLFinStat).performClick();
        NSDLFinStatUI input = next(NSDLFinStatUI.class);
        type(input, R.id.txtNSDLStDt, "01/01/2025");
        type(input, R.id.txtNSDLEnDt, "31/03/2025");
        input.findViewById(R.id.btnNSDLFnStSbt).performClick();
        assertEquals("01~No Record Found", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // After the alert the submit button is enabled again, so another range can be tried
        // without leaving the screen.
        assertTrue(input.findViewById(R.id.btnNSDLFnStSbt).isEnabled()); // another range can be sent
    }

    @Test
    public void singleLoginsLinkedCdslAccountShowsItsHoldings() {
        // This replaces the MainActivity that start created.
        main = StandIn.start("YES"); // a single-login firm's build
        // the first login, through the form with the password saved, is a CheckAccess login
        pickFirst(main.findViewById(R.id.listView1));
        New_LD_Login_Screen login = next(New_LD_Login_Screen.class);
        type(login, R.id.txtUid, "DEMO01");
        type(login, R.id.txtPaswd, "demo123");
        login.findViewById(R.id.btnLgSubmit).performClick();
        assertEquals("Do you want to save password?", alertMessage());
        // On this prompt the negative button carries the "YES" label.
        press(AlertDialog.BUTTON_NEGATIVE); // "YES"
        ListView menu = next(LDMenus.class).findViewById(R.id.menuList);
        // The first, CheckAccess-style login produces a menu without a CDSL entry.
        assertFalse(shown(menu), shown(menu).contains("|CDSL|"));
        // the firm tap logs in with the saved password through SingleLoginAccess
        pickFirst(main.findViewById(R.id.listView1));
        ListView single = next(LDMenus.class).findViewById(R.id.menuList);
        String entries = shown(single);
        // Ending in "|CDSL|NSDL|" means the last two rows are CDSL and then NSDL, so count minus 2
        // on the next line selects CDSL. For example, with 10 rows it clicks index 8.
        assertTrue(entries, entries.endsWith("|CDSL|NSDL|"));
        shadowOf(single).performItemClick(single.getAdapter().getCount() - 2);
        String shown = filled(cdslHoldings(next(CDSLMenus.class), "31/12/2024").findViewById(R.id.lstCDSLHldLst));
        assertTrue(shown, shown.contains("INE002A01018") && shown.contains("INE009A01021")); // BO id 1201234500000001
    }

    @Test
    public void nsdlHoldingsOfAnEmptyDateLetAnotherDateBeSent() {
        NSDLMenus menu = nsdlLogin();
        menu.findViewById(R.id.btnNSDLHld).performClick();
        NSDLHldUsrIP input = next(NSDLHldUsrIP.class);
        type(input, R.id.txtNSDLHldDt, "01/01/2024"); // before any holding
        input.findViewById(R.id.btnNSDLHldSbt).performClick();
        assertEquals("01~No Record Found", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // Both the date field and the button are enabled again after the alert, so a new date can
        // be sent.
        assertTrue(input.findViewById(R.id.txtNSDLHldDt).isEnabled());
        assertTrue(input.findViewById(R.id.btnNSDLHldSbt).isEnabled());
    }

    @Test
    public void nsdlHoldingsRefreshFromTheMenu() {
        NSDLHldReport report = nsdlHoldings(nsdlLogin(), "31/12/2024");
        filled(report.findViewById(R.id.lstNSDLHldLst));
        report.findViewById(R.id.menuPopup).performClick(); // no view has focus
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.refrr, 0);
        StandIn.waitFor(() -> "Data Refreshed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nsdlLedgerCreditRowKeepsItsSign() {
        // a receipt larger than what the client owed leaves the account in credit
        StandIn.server().data().table("nsdlledger").add("CLIENTID", "10000002", "FIRMNO", "2", "LDATE", "2024-12-15T00:00:00",
                "LVOUCHERNUMBER", "NRC/1224/0001", "DEBIT", "0.00", "CREDIT", "100.00", "NBALANCE", "-100.00", "LNARRATION", "ADVANCE RECEIPT");
        // The December range is expected to bring back the added row as item 0.
        ListView rows = nsdlLedger(nsdlLogin(), "01/12/2024", "31/12/2024").findViewById(R.id.lstNSDLFinStat);
        filled(rows);
        assertEquals("-100.00", ((NSDLLedger) rows.getAdapter().getItem(0)).getBalance());
        // A negative NSDL balance must get the green background, not the red one used for amounts
        // owed.
        assertEquals(R.drawable.green, balanceBackground(rows, 0, R.id.lblNSBalance)); // a credit, not a red debit
    }

    @Test
    public void cdslLedgerCreditRowKeepsItsSign() {
        // a receipt larger than the 377.60 owed leaves the account in credit
        StandIn.server().data().table("cdslledger").add("BOID", "1201234500000001", "FIRMNO", "1", "CDLEDGERDATE", "31/03/2025",
                "CLEDGERVOUCHERNUMBER", "RCP/0325/0011", "NLEDGERDEBITAMT", "0.00", "NLEDGERCREDITAMT", "500.00", "NBALQTY", "-122.40",
                "CLEDGERNARRATION", "ADVANCE RECEIPT");
        // The added row's -122.40 is the 377.60 owed minus the 500.00 received. Its date is
        // day/month/year, whereas the NSDL table uses an ISO timestamp.
        CDSLMenus menu = cdslLogin();
        menu.findViewById(R.id.btnCDSLFinStat).performClick();
        CDSLFinStatUI input = next(CDSLFinStatUI.class);
        // A one-day range, whose rows are read as index 0 (the DPB voucher) and index 1 (the
        // receipt).
        type(input, R.id.txtCDSLStDt, "31/03/2025");
        type(input, R.id.txtCDSLEnDt, "31/03/2025");
        input.findViewById(R.id.btnCDSLFnStSbt).performClick();
        ListView rows = next(CDSLFinStatReport.class).findViewById(R.id.lstCDSLFinStat);
        filled(rows);
        // The adapter items are CDSLLedger objects, and getBalance keeps the minus sign.
        assertEquals("-122.40", ((CDSLLedger) rows.getAdapter().getItem(1)).getBalance());
        assertEquals(R.drawable.red, balanceBackground(rows, 0, R.id.lblCDBalance)); // DPB/0325/0040, owed
        assertEquals(R.drawable.green, balanceBackground(rows, 1, R.id.lblCDBalance));
    }

    @Test
    public void cdslTransactionsOfAnEmptyRangeOfferNoPdf() {
        CDSLMenus menu = cdslLogin();
        menu.findViewById(R.id.btnCDSLTxn).performClick();
        CDSLTxnUsrIP input = next(CDSLTxnUsrIP.class);
        type(input, R.id.txtCDSLTxnStDt, "01/01/2023");
        type(input, R.id.txtCDSLTxnEnDt, "31/03/2023");
        input.findViewById(R.id.btnCDSLTxnStSbt).performClick();
        CDSLTxnReport report = next(CDSLTxnReport.class);
        assertEquals("No Records Found", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        report.findViewById(R.id.downloadPdf).performClick(); // nothing to download
        shadowOf(Looper.getMainLooper()).idle();
        // No new alert after the click means the download dialog was not offered for an empty
        // report.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** From the NSDL menu: the holdings screen, the date typed, its report. */
    private NSDLHldReport nsdlHoldings(NSDLMenus menu, String date) {
        // The steps must run in this order: menu button, holdings input screen, date typed,
        // submit, and then the report is built from the intent that the submit started.
        menu.findViewById(R.id.btnNSDLHld).performClick();
        NSDLHldUsrIP input = next(NSDLHldUsrIP.class);
        type(input, R.id.txtNSDLHldDt, date);
        input.findViewById(R.id.btnNSDLHldSbt).performClick();
        return next(NSDLHldReport.class);
    }

    /** From the NSDL menu: the ledger screen, the range typed, its report. */
    private NSDLFinStatReport nsdlLedger(NSDLMenus menu, String from, String to) {
        // The from and to dates are typed into separate fields before submit is pressed.
        menu.findViewById(R.id.btnNSDLFinStat).performClick();
        NSDLFinStatUI input = next(NSDLFinStatUI.class);
        type(input, R.id.txtNSDLStDt, from);
        type(input, R.id.txtNSDLEnDt, to);
        input.findViewById(R.id.btnNSDLFnStSbt).performClick();
        return next(NSDLFinStatReport.class);
    }

    /** From the CDSL menu: the holdings screen, the date typed, its report. */
    private CDSLHldReport cdslHoldings(CDSLMenus menu, String date) {
        menu.findViewById(R.id.btnCDSLHld).performClick();
        CDSLHldUsrIP input = next(CDSLHldUsrIP.class);
        type(input, R.id.txtCDSLHldDt, date);
        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        return next(CDSLHldReport.class);
    }

    /** Logs in on the drawer's CDSL login with client id 1 (BO id 1201234500000001) and follows LDMenus to CDSLMenus. */
    private CDSLMenus cdslLogin() {
        // shitstuff is the NavigationView id, and its cdslLogin item opens the login screen.
        NavigationView drawer = main.findViewById(R.id.shitstuff);
        drawer.getMenu().performIdentifierAction(R.id.cdslLogin, 0);
        New_LD_Login_Screen login = next(New_LD_Login_Screen.class);
        // pickFirst selects the first firm in the CDSL firm list before the credentials are typed.
        pickFirst(login.findViewById(R.id.cdslFirmLst));
        type(login, R.id.txtCDSLUid, "1");
        type(login, R.id.txtCDSLPWD, "cdsl123");
        login.findViewById(R.id.btnCDSLLgSbt).performClick();
        // The message itself is not checked; the call only waits until the save-password prompt is
        // showing.
        alertMessage();
        press(AlertDialog.BUTTON_POSITIVE); // "NO" to saving the password
        // LDMenus is built before CDSLMenus because the login starts LDMenus, which then starts
        // CDSLMenus.
        next(LDMenus.class);
        return next(CDSLMenus.class);
    }

    /** Logs in on MainActivity's NSDL tab as client 10000002 and follows LDMenus to NSDLMenus. */
    private NSDLMenus nsdlLogin() {
        // TabFragment.viewPager is static, and page 2 holds the NSDL login. Idling lets that
        // page's views attach before nsdlFirmLst is looked up.
        TabFragment.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pickFirst(main.findViewById(R.id.nsdlFirmLst));
        type(main, R.id.txtNSDLUid, "10000002");
        type(main, R.id.txtNSDLPWD, "nsdl456");
        main.findViewById(R.id.btnNSDLLgSbt).performClick();
        alertMessage();
        press(AlertDialog.BUTTON_POSITIVE); // "No" to saving the password
        next(LDMenus.class);
        return next(NSDLMenus.class);
    }

    /** The drawable resource behind the balance in the list's row. */
    private static int balanceBackground(ListView list, int row, int balanceId) {
        // Passing a null convertView makes the adapter build a fresh row view for the given
        // position.
        View view = list.getAdapter().getView(row, null, list);
        // getCreatedFromResId gives the drawable resource the background was loaded from, for
        // comparison with R.drawable.green or R.drawable.red.
        return shadowOf(view.findViewById(balanceId).getBackground()).getCreatedFromResId();
    }

    /** The rows the list shows once the report, which fills it on a thread of its own, has filled it. */
    private static String filled(View list) {
        // The list stays empty until the report's thread sets an adapter with rows.
        StandIn.waitFor(() -> !shown(list).isEmpty());
        return shown(list);
    }

    /** The texts of every row (and, in an expandable list, every child row) the list shows. */
    private static String shown(View list) {
        StringBuilder s = new StringBuilder();
        // For expandable lists, each group's view is read, followed by all of its child views.
        if (list instanceof ExpandableListView) {
            ExpandableListAdapter a = ((ExpandableListView) list).getExpandableListAdapter();
            // With no adapter set yet, the loop is skipped and an empty string comes back, which
            // filled keeps waiting on.
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                texts(a.getGroupView(g, true, null, (ViewGroup) list), s);
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    // isLastChild is true only for the final child of the group, matching what the
                    // adapter receives when the list draws it.
                    texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, (ViewGroup) list), s);
                }
            }
        } else {
            ListAdapter a = ((ListView) list).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                texts(a.getView(i, null, (ViewGroup) list), s);
            }
        }
        return s.toString();
    }

    private static void texts(View view, StringBuilder s) {
        if (view instanceof TextView) {
            // Every TextView's text is appended followed by '|', empty ones included. For example,
            // a row with "05,Sep 2024" and "5213456" gives "05,Sep 2024|5213456|".
            s.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), s);
            }
        }
    }

    /** Builds the screen the app starts next. */
    private static <T extends Activity> T next(Class<T> screen) {
        // setup drives the activity through create, start and resume; the idle that follows runs
        // whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
