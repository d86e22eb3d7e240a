/*
 * Exercises pledge and withdrawal requests reached through the Stock Pledge / Withdrawal menu.
 * Each test logs in as a given client, presses one StocksMovement button and follows the chain of
 * Activities by their Intents. Quantities are typed into the first visible row and saved through a
 * confirm dialog followed by a success alert. The request is checked by reopening the screen and
 * reading the status tab. Lists are found by adapter class anywhere in the window, since the tabs
 * live inside fragments.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerio.CustAdapter.CustomPOPledgeTab1;
import com.dramerio.CustAdapter.CustomPOPledgeTab2;
import com.dramerio.CustAdapter.CustomUNPledgeTab1;
import com.dramerio.CustAdapter.CustomUnPledgeTab2;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Margin pledge and stock withdrawal requests from StocksMovement. */
@RunWith(RobolectricTestRunner.class)
public class StockRequestsTest {

    @Test
    public void pledgeRequestIsRefusedAboveTheFreeQuantityThenSavedAndListed() {
        POAPledgeUI input = movement("DEMO01", "demo123", R.id.btnAtomPayment, POAPledgeUI.class);
        // Submit is pressed only after the date field has been filled from the server, so the
        // request carries that date.
        StandIn.waitFor(() -> text(input, R.id.txtCDSLTxnStDt).equals("31/03/2025"));
        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        POPledgeMain pledge = next(POPledgeMain.class);
        ListView stock = list(pledge, CustomPOPledgeTab1.class);
        assertEquals("RELIANCE", row(stock, 0, R.id.lblScrCd));
        // 70 is entered next because it exceeds this free quantity of 60.
        assertEquals("60.000", row(stock, 0, R.id.lblFreeQty));

        enter(stock, "70");
        // The row checks the quantity when focus leaves the field, so the toast appears during
        // enter.
        assertEquals("Please enter quantity less than or equal to Free Quantity", ShadowToast.getTextOfLatestToast());
        // Saving while the rejected quantity is still entered shows the same rule as an alert
        // instead of saving.
        pledge.findViewById(R.id.downloadXls).performClick();
        assertEquals("Please enter quantity less than or equal to Free Quantity", alert());
        enter(stock, "25");
        save(pledge);

        // A second submit opens a new POPledgeMain; its status tab now holds two rows, with the
        // saved request at index 1.
        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        ListView status = list(next(POPledgeMain.class), CustomPOPledgeTab2.class);
        assertEquals(2, status.getAdapter().getCount());
        assertEquals("25", row(status, 1, R.id.lblreqQty));
        assertEquals("PENDING", row(status, 1, R.id.lblStatus));
    }

    @Test
    public void withdrawalRequestIsSavedAndListed() {
        UnPledgeUI input = movement("DEMO01", "demo123", R.id.btnRazor, UnPledgeUI.class);
        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        UnPledgeMain withdrawal = next(UnPledgeMain.class);
        ListView stock = list(withdrawal, CustomUNPledgeTab1.class);
        assertEquals("RELIANCE", row(stock, 0, R.id.lblScrCd));
        assertEquals("50.00", row(stock, 0, R.id.lblFreeQty));
        enter(stock, "30");
        save(withdrawal);

        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        ListView status = list(next(UnPledgeMain.class), CustomUnPledgeTab2.class);
        assertEquals(2, status.getAdapter().getCount());
        assertEquals("RELIANCE", row(status, 1, R.id.lblScripCode));
        assertEquals("30.00", row(status, 1, R.id.lblreqQty));
    }

    @Test
    public void withdrawalStatusOpenedEmptyShowsARequestWhenPulledAgain() throws Exception {
        UnPledgeUI input = movement("DEMO02", "demo456", R.id.btnRazor, UnPledgeUI.class);
        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        UnPledgeMain withdrawal = next(UnPledgeMain.class);
        list(withdrawal, CustomUNPledgeTab1.class);
        // Inserted after the status tab has loaded, so this row can only appear through the
        // refresh below.
        StandIn.server().data().table("demat_requests").add("CCLIENTCODE", "DEMO02", "DREQUESTDATE", "28/03/2025",
                "CSCRIPCODE", "INFY", "NREQUESTEDQTY", "15", "CSCRIPNAME", "INFOSYS LTD", "CSTATUS", "PENDING");
        // mListener is private, so reflection is used to call the refresh listener as a pull
        // gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The Activity's first fragment holds the pager, and its child fragments are the tabs.
        for (Fragment tab : withdrawal.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (tab instanceof UnPledgeFragmentTab2) { // the status tab, inside UnPledgeUtil's pager
                SwipeRefreshLayout pull = tab.getView().findViewById(R.id.swipeToRefresh);
                pull.setRefreshing(true); // as a pull does before it calls the listener
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            }
        }
        // list() waits until the status list has laid-out rows, so the refresh reply must have
        // arrived.
        assertEquals("INFY", row(list(withdrawal, CustomUnPledgeTab2.class), 0, R.id.lblScripCode));
    }

    @Test
    public void clientWithNothingToPledgeIsToldSoAndTheScreenStaysUsable() {
        POAPledgeUI input = movement("DEMO03", "demo789", R.id.btnAtomPayment, POAPledgeUI.class);
        StandIn.waitFor(() -> text(input, R.id.txtCDSLTxnStDt).equals("31/03/2025"));
        input.findViewById(R.id.btnCDSLHldSbt).performClick();
        assertEquals("No Details exist for the Criteria Selected by You.", alert());
        press(AlertDialog.BUTTON_POSITIVE);
        // After the alert is dismissed the window must not block touches; a zero masked flag means
        // the screen accepts input again.
        assertEquals(0, input.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        input.findViewById(R.id.btnCDSLHldSbt).performClick(); // asked again, both requests are sent again
        assertEquals("No Details exist for the Criteria Selected by You.", alert());
    }

    @Test
    public void clientWithNothingToWithdrawIsToldSoEachTimeHeAsks() {
        UnPledgeUI input = movement("DEMO03", "demo789", R.id.btnRazor, UnPledgeUI.class);
        // Two rounds show that the message comes back on every request, not only the first.
        for (int ask = 0; ask < 2; ask++) {
            input.findViewById(R.id.btnCDSLHldSbt).performClick();
            assertEquals("No Records Found", alert());
            press(AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** Logs in as the LD client, opens StocksMovement from LDMenus and presses its button. */
    private static <T extends Activity> T movement(String user, String password, int button, Class<T> screen) {
        LDMenus menus = StandIn.loginLD(user, password);
        ShadowAlertDialog.reset();
        ListView entries = menus.findViewById(R.id.menuList);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Exact title match; if no entry matches, nothing is clicked and the next() call fails
            // after about 30 s.
            if (entries.getAdapter().getItem(i).equals("Stock Pledge / Withdrawal")) {
                shadowOf(entries).performItemClick(i);
            }
        }
        // The button starts the input screen, whose Intent next() waits for.
        next(StocksMovement.class).findViewById(button).performClick();
        return next(screen);
    }

    /** Types the quantity into the first row and moves the focus on, as the row reads it then. */
    private static void enter(ListView stock, String quantity) {
        // Reads the row view the list is showing, because a row built by getView is not attached
        // to the list.
        EditText field = stock.getChildAt(0).findViewById(R.id.edtQtyPledge);
        // Focusing first and clearing afterwards triggers the focus change on which the row reads
        // the typed text.
        field.requestFocus();
        field.setText(quantity);
        field.clearFocus();
        idle();
    }

    /** Saves the entered quantities and closes the request screen on the server's answer. */
    private static void save(Activity screen) {
        screen.findViewById(R.id.downloadXls).performClick();
        assertEquals("Do you want to save data ?", alert());
        press(AlertDialog.BUTTON_POSITIVE);
        // The success alert follows the server's answer to the confirm; press reset the old
        // dialog, so this wait is met only by the new one.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your request has been saved successfully", alert());
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private static String alert() {
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset before the click so that a dialog the click opens becomes the latest one.
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
        idle();
    }

    /** The list (of either tab) whose adapter is of that class, once it shows rows. */
    private static ListView list(Activity screen, Class<?> adapter) {
        ListView[] found = new ListView[1];
        // The search is repeated on each poll because the tab's list may be created after the
        // Activity. getChildCount above 0 requires laid-out rows, not just an adapter.
        StandIn.waitFor(() -> (found[0] = find(screen.getWindow().getDecorView(), adapter)) != null
                && found[0].getChildCount() > 0);
        return found[0];
    }

    private static ListView find(View view, Class<?> adapter) {
        // isInstance is false for a null adapter, so lists without one are passed over.
        if (view instanceof ListView && adapter.isInstance(((ListView) view).getAdapter())) {
            return (ListView) view;
        }
        // The condition also stops on views that are not groups, which have no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i), adapter);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static <T extends Activity> T next(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
        idle();
        return activity;
    }

    private static String row(ListView list, int position, int id) {
        // Builds a detached row from the adapter, unlike enter, which needs the attached visible
        // row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString().trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
