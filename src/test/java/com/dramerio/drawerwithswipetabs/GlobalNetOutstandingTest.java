/*
 * Tests for the global cash and derivative net outstanding reports and their drill-downs. Each
 * test reaches GcnosUI or GdnosUI from LDMenus or from the Real Family screen and waits in loaded
 * until its spinners and Submit are ready. It picks spinner entries by their shown text, submits,
 * and builds the report with next. Tabs are found by class anywhere in the report's fragment tree,
 * then their first ListView is used. A drill-down calls the list's long-click listener with a row
 * index, worked out by counting the newlines before a text in TradesPositionsTest.rows. alert
 * dismisses and resets the dialog it reads, so each later alert wait sees only a new one.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Global cash and derivative net outstanding, from LDMenus, with their drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class GlobalNetOutstandingTest {

    @Test
    public void cashCumulativeListsTheExchangesScripsAndDrillsDownToTheirTrades() {
        GCNOSMain report = nseEquityCumulative();
        // list waits until a GCNOSTab1Fragment with a view exists, then takes the first ListView
        // inside it.
        ListView scrips = list(report, GCNOSTab1Fragment.class);
        String rows = TradesPositionsTest.rows(scrips);
        // The rows text is the failure message, so a failed check shows what the list held.
        assertTrue(rows, rows.contains("INFOSYS LTD") && rows.contains("ITC LTD") && !rows.contains("RELIANCE") && !rows.contains("TCS"));

        // The row index is the number of newlines before the first match. For "ITC LTD
        // ...\nINFOSYS LTD ..." the prefix splits into two parts, giving 1. The -1 limit keeps a
        // trailing empty part, so a prefix ending in a newline still counts.
        int infy = rows.substring(0, rows.indexOf("INFOSYS LTD")).split("\n", -1).length - 1;
        // A null row view and id 0 are passed, so the listener is expected to use only the
        // position.
        scrips.getOnItemLongClickListener().onItemLongClick(scrips, null, infy, 0);
        String trades = TradesPositionsTest.rows(list(report, GCNOSDetailsFragment.class));
        assertTrue(trades, trades.contains("12/09/2024") && trades.contains("15/01/2025") && !trades.contains("21/11/2024"));
    }

    @Test
    public void familyCostBasisMembersCanBeSearchedAndTheirPopupShowsTheNumberOfTrades() {
        GcnosUI input = familyCashInput();
        // The method type is chosen on the family input before submitting, like the other inputs
        // of this screen.
        choose(input, R.id.ddGCMethodType, "Cost-Basis");
        input.findViewById(R.id.btnGCNOSSbt).performClick();
        GCNOSMain report = next(GCNOSMain.class);
        // the user has been in the scrips' search box before the drill-down (Robolectric's activity
        // reports a focused view only when told)
        View scrips = view(report, GCNOSCostTab1Fragment.class);
        shadowOf(report).setCurrentFocus(scrips.findViewById(R.id.search));
        // The drill-down opens GCNOSRealFamilyCostDetails as a tab of the same report.
        longPress(firstList(scrips), "INFOSYS LTD");
        View tab = view(report, GCNOSRealFamilyCostDetails.class);
        ListView members = firstList(tab);
        String rows = TradesPositionsTest.rows(members);
        // The member tab's own search box stays enabled after the drill-down, even though the
        // scrips' search had focus.
        assertTrue(tab.findViewById(R.id.search).isEnabled());
        // row finds DEMO01's member row by the same newline count.
        shadowOf(members).performItemClick(row(rows, "DEMO01"));
        // a row per trade: its one trade, and the scrip's volume traded today on its own line
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup shows its values after ": " with two decimals.
        assertEquals(": 1.00", ((TextView) popup.findViewById(R.id.txtnoTrades)).getText().toString());
        assertEquals(": 6120450.00", ((TextView) popup.findViewById(R.id.txttradeToday)).getText().toString());
    }

    @Test
    public void derivativeCostBasisShowsTheContractsOnTheCostTabAndDrillsDown() {
        GdnosUI input = open("Global Derivative Net Outstanding", GdnosUI.class);
        choose(input, R.id.ddGDPrdct, "EQUITY");
        choose(input, R.id.ddGCMethodType, "Cost-Basis");
        input.findViewById(R.id.btnGDNOSSbt).performClick();
        GDNOSMain report = next(GDNOSMain.class);
        // The cost tab of the derivative report has its own fragment class, GDNOSCostTab1Fragment.
        ListView contracts = list(report, GDNOSCostTab1Fragment.class);
        String rows = TradesPositionsTest.rows(contracts);
        assertTrue(rows, rows.contains("NIFTY 24APR2025") && rows.contains("BANKNIFTY 27MAR2025"));
        // The trailing space in the expected text comes from texts, which ends every cell with a
        // space.
        assertTrue(rows, rows.contains("NIFTY 23600.00 CO -75.00 "));

        // the future's drill-down: its own trade only, not the same scrip's call nor another contract's
        int future = rows.substring(0, rows.indexOf(" NIFTY 24APR2025  ")).split("\n", -1).length - 1;
        // The index comes from the padded " NIFTY 24APR2025  " text, so the first match must be
        // the future's own row.
        contracts.getOnItemLongClickListener().onItemLongClick(contracts, null, future, 0);
        String trades = TradesPositionsTest.rows(list(report, GDNOSDetailsFragment.class));
        // Only the future's trade may appear, given as date, quantity and price.
        assertTrue(trades, trades.contains("31/03/2025 75 23521.60 ") && !trades.contains("210.20") && !trades.contains("13/03/2025"));
    }

    @Test
    public void aPeriodWithoutRowsOrEndingBeforeItsStartIsRefused() {
        GcnosUI input = open("Global Cash Net Outstanding", GcnosUI.class);
        choose(input, R.id.ddGCExch, "NSE");
        choose(input, R.id.ddGCMethodType, "Cumulative");
        ((EditText) input.findViewById(R.id.txtGCStDt)).setText("01/04/2024");
        ((EditText) input.findViewById(R.id.txtGCEnDt)).setText("01/09/2024");
        // The first period has no rows, and the message is compared exactly, "01~" prefix
        // included.
        input.findViewById(R.id.btnGCNOSSbt).performClick();
        assertEquals("01~No Records Found", alert());

        ((EditText) input.findViewById(R.id.txtGCStDt)).setText("02/09/2024");
        input.findViewById(R.id.btnGCNOSSbt).performClick();
        assertTrue(alert().length() > 0);
    }

    @Test
    public void oneExchangesDrillDownKeepsAllItsBookTypes() {
        GCNOSMain report = nseEquityCumulative();
        ListView scrips = list(report, GCNOSTab1Fragment.class);
        // ITC is found by text rather than by a fixed index, so the check holds whatever position
        // the row has.
        longPress(scrips, "ITC LTD");
        // ITC's only trade is in NSE's AU book, not its RL book
        String trades = TradesPositionsTest.rows(list(report, GCNOSDetailsFragment.class));
        assertTrue(trades, trades.contains("14/02/2025 -25.00 402.10 "));
    }

    @Test
    public void aClearedSettlementFieldLeavesTheFormUsable() {
        GcnosUI cash = open("Global Cash Net Outstanding", GcnosUI.class);
        // Submitting with an empty settlement field must leave both Submit and the field enabled.
        cash.findViewById(R.id.chkGCEntExch).performClick(); // makes the settlement fields editable
        ((EditText) cash.findViewById(R.id.txtGCSetlFrm)).setText("");
        cash.findViewById(R.id.btnGCNOSSbt).performClick();
        // Idling the main looper runs whatever the click posted, before the enabled state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cash.findViewById(R.id.btnGCNOSSbt).isEnabled() && cash.findViewById(R.id.txtGCSetlFrm).isEnabled());

        // The same is checked on the derivative input, which has its own ids for the checkbox,
        // field and button.
        GdnosUI derivative = open("Global Derivative Net Outstanding", GdnosUI.class);
        derivative.findViewById(R.id.chkGDEntExch).performClick();
        ((EditText) derivative.findViewById(R.id.txtGDSetlFrm)).setText("");
        derivative.findViewById(R.id.btnGDNOSSbt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(derivative.findViewById(R.id.btnGDNOSSbt).isEnabled() && derivative.findViewById(R.id.txtGDSetlFrm).isEnabled());
    }

    private static <T extends Activity> T open(String title, Class<T> screen) {
        // Every test logs in afresh as DEMO01 before it opens an input screen.
        return loaded(menu(StandIn.loginLD("DEMO01", "demo123"), title, screen));
    }

    /** The cash report of NSE's equity scrips, cumulative, with all of NSE's book types. */
    private static GCNOSMain nseEquityCumulative() {
        GcnosUI input = open("Global Cash Net Outstanding", GcnosUI.class);
        input.findViewById(R.id.chkGCEntExch).performClick(); // one exchange, all its book types
        choose(input, R.id.ddGCExch, "NSE");
        choose(input, R.id.ddGCPrdct, "EQUITY");
        choose(input, R.id.ddGCMethodType, "Cumulative");
        // The spinners are set before Submit, because choose idles the looper after each
        // selection.
        input.findViewById(R.id.btnGCNOSSbt).performClick();
        return next(GCNOSMain.class);
    }

    /** Global Cash Net Outstanding from the Real Family menu. */
    private static GcnosUI familyCashInput() {
        // btnGCNOS1 on the family screen starts GcnosUI, which next then builds.
        menu(StandIn.loginLD("DEMO01", "demo123"), "Real Family", FamilyGroupMainUI.class).findViewById(R.id.btnGCNOS1).performClick();
        return loaded(next(GcnosUI.class));
    }

    private static <T extends Activity> T menu(LDMenus menus, String title, Class<T> screen) {
        ListView list = menus.findViewById(R.id.menuList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The loop does not stop at a match, so every row showing the title is tapped. The
            // class to build comes from the caller.
            if (list.getAdapter().getItem(i).equals(title)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return next(screen);
    }

    /** The input screen once its method types and exchanges have loaded (the latter enable Submit). */
    private static <T extends Activity> T loaded(T input) {
        // Both input screens use ddGCMethodType for the method spinner, but their Submit buttons
        // have different ids.
        View submit = input.findViewById(input instanceof GdnosUI ? R.id.btnGDNOSSbt : R.id.btnGCNOSSbt);
        StandIn.waitFor(() -> input.findViewById(R.id.ddGCMethodType).isEnabled() && submit.isEnabled()
                && ((Spinner) input.findViewById(R.id.ddGCMethodType)).getAdapter() != null);
        return input;
    }

    /** Selects the spinner's entry showing the text, once the screen has loaded the list. */
    private static void choose(Activity input, int spinnerId, String text) {
        Spinner spinner = input.findViewById(spinnerId);
        // The wait needs a non-empty adapter, since an empty list would match nothing.
        StandIn.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The item's flattened text must start with the text plus a space, so "NSE" matches
            // "NSE " but not "NSEFO ".
            if (TradesPositionsTest.rows(spinner.getAdapter().getView(i, null, spinner)).startsWith(text + " ")) {
                // When no entry matches, the selection is left unchanged and no error is raised.
                spinner.setSelection(i, false);
                break;
            }
        }
        // Idling lets work posted by the selection, such as filling dependent spinners, finish
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the list's row showing the text, as the tabs' drill-down. */
    private static void longPress(ListView list, String text) {
        // The long-press listener is called directly with the row index, and the looper is idled
        // so the drill-down tab gets built.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(TradesPositionsTest.rows(list), text), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index of the first row containing the text, in rows as TradesPositionsTest.rows gives them. */
    private static int row(String rows, String text) {
        assertTrue(rows, rows.contains(text));
        // Position 0 is the first row. The assertion above makes a missing text fail instead of
        // giving index 0.
        return rows.substring(0, rows.indexOf(text)).split("\n", -1).length - 1;
    }

    /** The list of the report's tab of that class, once the tab exists. */
    private static ListView list(FragmentActivity report, Class<? extends Fragment> tab) {
        return firstList(view(report, tab));
    }

    /** The view of the report's tab of that class, once the tab exists. */
    private static View view(FragmentActivity report, Class<? extends Fragment> tab) {
        // A one-element array lets the lambda store the fragment it finds, since locals captured
        // by a lambda must be effectively final.
        Fragment[] found = new Fragment[1];
        StandIn.waitFor(() -> (found[0] = find(report.getSupportFragmentManager(), tab)) != null);
        return found[0].getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> tab) {
        // the tabs are rebuilt when the report's pager is re-attached: only those showing count
        for (Fragment f : fm.getFragments()) {
            // Fragments without a view are skipped, so a tab detached when the pager was rebuilt
            // is never returned.
            if (f.getView() == null) {
                continue;
            }
            // The search is depth first, with a fragment's child manager searched before its next
            // sibling, so tabs nested in a pager fragment are found.
            Fragment hit = tab.isInstance(f) ? f : find(f.getChildFragmentManager(), tab);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static ListView firstList(View view) {
        // The first ListView in a depth-first, pre-order walk is returned, or null if there is
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static <T extends Activity> T next(Class<T> screen) {
        // Unlike LoginTest's next, this does not check which Activity the app started. It builds
        // the given class with StandIn's Intent.
        T activity = Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
        // The looper is idled so work posted while the Activity starts has run before the test
        // reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String alert() {
        // The dialog must also be showing, because a dismissed dialog can remain the latest one.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Dismissing and resetting leaves no latest dialog, so the next alert() waits for a new
        // one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        return message;
    }
}
