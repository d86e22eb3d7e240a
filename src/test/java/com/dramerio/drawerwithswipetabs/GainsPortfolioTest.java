/*
 * Robolectric tests that drive the capital-gains and portfolio-returns screens from login to
 * result. Each test logs in with StandIn.loginLD, taps an LDMenus entry by its title, types a
 * period and submits. It then builds each next Activity itself from the Intent that StandIn.next
 * returns for that class. The screens fill their lists later, so every check first waits in
 * StandIn.waitFor until an adapter, a dialog or a text appears. The rows and texts helpers flatten
 * shown lists into lines of visible texts, so whole rows can be compared as strings. exportPdf
 * mounts shared storage and creates its root before pressing the button, then waits for a file in
 * the download folder.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dramerio.Common.Utills;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Capital gains and portfolio returns from LDMenus, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GainsPortfolioTest {

    @Test
    public void gainsOfAPeriodSplitTheLotsAndSumTheTaxation() {
        // Passing the report class makes gains build that screen once the period has been
        // submitted.
        ShortLongTermReport report = gains("01/04/2024", "31/03/2025", ShortLongTermReport.class);
        ListView lots = report.findViewById(R.id.lstGDList);
        // The adapter is set only after the reply is read, so counting before this wait would find
        // no adapter.
        StandIn.waitFor(() -> lots.getAdapter() != null);
        // the four lots sold in 2024-25: one short, two long, one intraday
        assertEquals(4, lots.getAdapter().getCount());
        assertEquals("3500", text(report, R.id.txtTotShrt));
        assertEquals("50400", text(report, R.id.txtTotLng));
        assertEquals("600", text(report, R.id.txtlblprof));
        assertEquals("45600", text(report, R.id.txtTotTxn)); // taxable long term, at the cut-off rate
        // The final total is short term plus taxable long term plus the txtlblprof amount: 3500 +
        // 45600 + 600 = 49700.
        assertEquals("49700", text(report, R.id.txtFinalTot));

        // The taxation row starts ShortTaxationDetails, which screen then builds from the next
        // Intent.
        report.findViewById(R.id.llTaxation).performClick();
        ShortTaxationDetails taxation = screen(ShortTaxationDetails.class);
        ListView summary = taxation.findViewById(R.id.lstGDList);
        StandIn.waitFor(() -> summary.getAdapter() != null);
        // long term: 50400 realised, 45600 taxable (Reliance's cost lifted to its 31/01/2018 rate)
        assertEquals("Long Term 50400.0 116900.0 66500.0 45600.0", rows(summary).split("\n")[1].trim().replaceAll("\\s+", " "));
    }

    @Test
    public void gainsRefreshedAfterAPdfExportAreReadAgain() {
        ShortLongTermReport report = gains("01/04/2024", "31/03/2025", ShortLongTermReport.class);
        ListView lots = report.findViewById(R.id.lstGDList);
        StandIn.waitFor(() -> lots.getAdapter() != null);

        // The export comes first so that the refresh is checked on a report that has already
        // written a PDF.
        exportPdf(report);

        // the Refresh menu item: the list gets a new adapter from the reply, not a download
        Adapter before = lots.getAdapter();
        // menuPopup shows a PopupMenu, and Robolectric's ShadowPopupMenu keeps the latest one
        // shown.
        report.findViewById(R.id.menuPopup).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The refrr item is handed to the popup's own click listener, as a tap on that entry would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.refrr));
        // This compares object identity with the adapter saved above, so the wait ends only when a
        // new adapter object is set.
        StandIn.waitFor(() -> lots.getAdapter() != before);
        assertEquals("Data Refreshed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gainsOfAPeriodWithoutSalesShowTheServersMessage() {
        // A null report class builds no result screen, because this period answers with an alert
        // instead.
        gains("01/04/2022", "31/03/2023", null);
        // gains resets ShadowAlertDialog just before submitting, so any dialog found here came
        // from this submit.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("01~No Record Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void portfolioTabsShowTheClientsHoldingsAndThePdfIsSaved() throws Exception {
        // open returns the Activity listed against the title in LDMenus.MENU_ITEMS.
        PortFolioReturnsUserIP input = open(StandIn.loginLD("DEMO01", "demo123"), "Portfolio Returns");
        type(input, R.id.txtCDSLStDt, "01/04/2024");
        type(input, R.id.txtCDSLEnDt, "31/03/2025");
        input.findViewById(R.id.btnSbm).performClick();
        PortFolioMain main = screen(PortFolioMain.class);

        // a tab per part of the reply; the opening valuation tab has its own FO and cash bill tabs
        String[][] expected = {{"IT 57272.25"}, {"INFOSYS LTD"}, {"89142.00", "210.75", "45.60"}, {"292.50"},
                {"HDFC BANK LTD"}, {"BANKNIFTY"}};
        // Each outer tab holds the texts of its inner pages. The opening valuation tab, at index
        // 2, has three pages, and only that tab moves PortOpenUtil's pager.
        for (int tab = 0; tab < expected.length; tab++) {
            PortfolioUtilTab.viewPager.setCurrentItem(tab);
            for (int page = 0; page < expected[tab].length; page++) {
                // Page 0 is what the outer tab shows when it is selected, so the inner pager is
                // moved only from page 1 on.
                if (page > 0) {
                    PortOpenUtil.viewPager.setCurrentItem(page);
                }
                assertShows(main, expected[tab][page]);
            }
        }

        // the export goes to the device's shared storage, which a device has from the start
        File dir = exportPdf(main);
        // ISO-8859-1 maps every byte to one char, so the file's first four bytes can be compared
        // with the "%PDF" header as text.
        assertTrue(new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** Presses the report's PDF button, answers Yes, and waits for the file in the download folder. */
    private static File exportPdf(Activity report) {
        // The export expects mounted storage, and Robolectric reports that state only when it is
        // set.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This creates the external storage root so that the export's folder can be made under it.
        Environment.getExternalStorageDirectory().mkdirs();
        report.findViewById(R.id.downloadPdf).performClick();
        // The positive button is the Yes of the export's confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), Utills.downloadDirectory);
        // dir.list() is null while the folder does not exist, so it is checked for null before its
        // length.
        StandIn.waitFor(() -> dir.list() != null && dir.list().length > 0);
        return dir;
    }

    /** Logs in as DEMO01, opens the gains entry, types the period and submits. */
    private static <T extends Activity> T gains(String from, String to, Class<T> report) {
        ShortLongTerm input = open(StandIn.loginLD("DEMO01", "demo123"), "Short Term / Long Term Capital Gains");
        type(input, R.id.txtCDSLStDt, from);
        type(input, R.id.txtCDSLEnDt, to);
        // The reset clears dialogs from earlier steps, so a later wait for the latest alert sees
        // only this submit's reply.
        ShadowAlertDialog.reset();
        input.findViewById(R.id.btnNDSubmit).performClick();
        return report == null ? null : screen(report);
    }

    private static <T extends Activity> T screen(Class<T> cls) {
        // setup() takes the Activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(cls, StandIn.next(cls)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(LDMenus menus, String title) {
        ListView list = menus.findViewById(R.id.menuList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Index i also picks the row of LDMenus.MENU_ITEMS, whose column 1 holds the Activity
            // class, so the list's order must match that array.
            if (list.getAdapter().getItem(i).equals(title)) {
                shadowOf(list).performItemClick(i);
                return screen((Class<T>) LDMenus.MENU_ITEMS[i][1]);
            }
        }
        // This is reached only when no entry shows the title.
        throw new AssertionError("no menu entry " + title);
    }

    private static void assertShows(Activity activity, String text) {
        // The wait ends once any shown list under the window contains the text. A text that never
        // appears leaves it to whatever StandIn.waitFor does when it gives up.
        StandIn.waitFor(() -> rows(activity.getWindow().getDecorView()).contains(text));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every row of every shown list under the view, a line per row. */
    private static String rows(View view) {
        StringBuilder out = new StringBuilder();
        // Only shown lists with an adapter count. Rows come from new views for every position, so
        // rows scrolled out of sight are included too.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
            Adapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                out.append(texts(adapter.getView(i, null, (ViewGroup) view))).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // A visible TextView adds its text and a trailing space, so a row of "INFOSYS LTD" and
            // "100" gives "INFOSYS LTD 100 ". A hidden cell adds nothing, which shifts the cells
            // after it.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder out = new StringBuilder();
        // Views that are neither text nor group add an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
