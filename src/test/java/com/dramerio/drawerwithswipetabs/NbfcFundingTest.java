/*
 * Drives the NBFC Funding screen under Robolectric. Each test logs in through StandIn, clicks the
 * LD menu's NBFC Funding entry, and builds the activity from the intent that click recorded. It
 * waits on the views that fill asynchronously, then asserts the summary tab. The static
 * NBFCFunUtilTab.viewPager then moves to the second page, whose stock list or empty label is read
 * next.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** NBFC funding: LDMenus fetches the client's loan summary and approved stock for the two tabs. */
@RunWith(RobolectricTestRunner.class)
public class NbfcFundingTest {

    @Test
    public void summaryShowsTheLoanAndDetailsTheApprovedStock() {
        NBFCFundingMain main = funding("DEMO01", "demo123");
        TextView limit = main.findViewById(R.id.txttotalLimit);
        // The summary arrives asynchronously, so an empty TextView means the answer has not been
        // applied yet.
        StandIn.waitFor(() -> limit.getText().length() > 0);
        assertEquals(":   54138.13", limit.getText().toString());
        assertEquals(":   40000.00", text(main, R.id.txtloanUtilz));
        assertEquals(":   29.92", text(main, R.id.txttotalExp));

        // viewPager is a static field, reached without an instance; page 1 holds the lstnbstab2
        // list.
        NBFCFunUtilTab.viewPager.setCurrentItem(1);
        ListView stock = main.findViewById(R.id.lstnbstab2);
        StandIn.waitFor(() -> stock.getAdapter() != null);
        assertEquals(4, stock.getAdapter().getCount());
        // Index 3 is the last of the four rows counted just above.
        View row = stock.getAdapter().getView(3, null, stock);
        assertEquals("HDFC BANK LTD", ((TextView) row.findViewById(R.id.lblNarration)).getText().toString());
        assertEquals("27440.25", ((TextView) row.findViewById(R.id.lblTotStk)).getText().toString());
    }

    @Test
    public void aClientWithoutALoanAccountSeesTheNoDataLabel() {
        NBFCFundingMain main = funding("DEMO02", "demo456");
        View noData = main.findViewById(R.id.lblmarquee);
        StandIn.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No NBFC funding details found", text(main, R.id.lblmarquee));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linear).getVisibility());
        // the Fund Details tab has its own label
        NBFCFunUtilTab.viewPager.setCurrentItem(1);
        // The second page's view exists only after the pager has created it, so its list is
        // awaited before being used.
        StandIn.waitFor(() -> main.findViewById(R.id.lstnbstab2) != null);
        // The second page reuses the lblmarquee id, so the lookup goes through the list's parent
        // rather than the activity, which would match the first label.
        TextView funds = ((View) main.findViewById(R.id.lstnbstab2).getParent()).findViewById(R.id.lblmarquee);
        StandIn.waitFor(() -> funds.getVisibility() == View.VISIBLE);
        assertEquals("No Record Found", funds.getText().toString());
    }

    private static NBFCFundingMain funding(String user, String password) {
        ListView menu = StandIn.loginLD(user, password).findViewById(R.id.menuList);
        // Every item titled NBFC Funding is clicked; the loop does not stop at the first match.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).equals("NBFC Funding")) {
                shadowOf(menu).performItemClick(i);
            }
        }
        // The click only records the started intent; building from StandIn.next runs the
        // activity's lifecycle through setup.
        return Robolectric.buildActivity(NBFCFundingMain.class, StandIn.next(NBFCFundingMain.class)).setup().get();
    }

    private static String text(NBFCFundingMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
