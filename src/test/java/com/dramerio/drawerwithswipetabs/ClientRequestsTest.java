/*
 * Robolectric tests for four client-request screens: tender offer, refer a friend, in-person
 * verification with its status list, and CKYC data taken into the client master. Each test logs in
 * through StandIn.loginLD, opens a screen with open, then types into views and clicks them.
 * Synchronous results are checked through toasts and the latest alert, while background replies
 * are awaited with alert or StandIn.waitFor. Some tests also read or change rows through
 * StandIn.server().data() and re-open screens to check that saved values are listed.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerio.Common.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tender offer, refer a friend, in-person verification and CKYC. */
@RunWith(RobolectricTestRunner.class)
public class ClientRequestsTest {

    /** Chooses the menu entry and builds the screen it opens. */
    static <T extends Activity> T open(Activity from, String title, Class<T> screen) throws Exception {
        // Menu items are clicked only when starting from LDMenus. Every entry whose first column
        // equals the title is clicked, since the loop does not stop at the first match. A null
        // title, or any other starting screen, clicks nothing.
        if (from instanceof LDMenus) {
            ListView menu = from.findViewById(R.id.menuList);
            for (int i = 0; i < LDMenus.MENU_ITEMS.length; i++) {
                if (LDMenus.MENU_ITEMS[i][0].equals(title)) {
                    shadowOf(menu).performItemClick(i);
                }
            }
        }
        // The screen is built directly, with the Intent that StandIn.next returns for its class,
        // and set up through its whole create-to-resume lifecycle.
        return Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
    }

    /** Waits for a new alert and returns its message. */
    static String alert() throws Exception {
        // The reset clears the previous latest alert, so the wait ends only when an alert appears
        // after this call. An alert already shown synchronously by a click would be cleared, which
        // is why such alerts are read straight from getLatestAlertDialog in the tests.
        ShadowAlertDialog.reset();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void ok() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending tasks lets the work posted by the OK handler finish
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tenderOfferSavesTheQuantityTyped() throws Exception {
        BuySellOption screen = open(StandIn.loginLD("DEMO01", "demo123"), "Tender Offer Request", BuySellOption.class);
        Spinner scrips = screen.findViewById(R.id.listScripNames);
        StandIn.waitFor(() -> scrips.getAdapter() != null);
        // Two scrip names are expected once the spinner's adapter is set.
        assertEquals(2, scrips.getAdapter().getCount());
        ListView rows = screen.findViewById(R.id.refreshlist);

        screen.findViewById(R.id.btnrefreshdata).performClick();
        StandIn.waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        assertEquals("120", text(rows.getChildAt(0), R.id.BSstockAvl));
        ((EditText) rows.getChildAt(0).findViewById(R.id.BsofferQty)).setText("500");
        screen.findViewById(R.id.saveData).performClick();
        assertEquals("Pickup value cannot be greater than Stock Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ok();

        ((EditText) rows.getChildAt(0).findViewById(R.id.BsofferQty)).setText("40");
        screen.findViewById(R.id.saveData).performClick();
        // 40 is within 120, and the confirmation arrives asynchronously, hence alert().
        assertEquals("Tender offer request for 40 shares of INFOSYS LTD BUYBACK saved", alert());
        ok();

        screen.findViewById(R.id.btnrefreshdata).performClick();
        StandIn.waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).populateItems();
        // After a refresh the first row shows the saved quantity 40, and the second row's status
        // is ACCEPTED.
        assertEquals("40", text(rows.getChildAt(0), R.id.BsofferQty));
        assertEquals("ACCEPTED", text(rows.getChildAt(1), R.id.BsStatus));
    }

    @Test
    public void referralIsSavedAndListed() throws Exception {
        ReferFriend screen = open(StandIn.loginLD("DEMO01", "demo123"), "Refer a Friend", ReferFriend.class);
        ListView list = screen.findViewById(R.id.lstNcsList);
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spnInterestedIn)).getAdapter().getCount());

        screen.findViewById(R.id.btnFinStatSbt).performClick();
        // Submitting with empty name and number is refused with a toast before any request is
        // sent.
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.txtreferNAme)).setText("PRIYA NAIR");
        ((EditText) screen.findViewById(R.id.txtContactNo)).setText("9822200002");
        screen.findViewById(R.id.btnFinStatSbt).performClick();
        assertEquals("Referral Saved successfully", alert());
        ok();
        // The list grows from one entry to two, and the new referral is the second row.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertEquals("PRIYA NAIR", text(list.getChildAt(1), R.id.NCDetail));
        assertEquals("Mobile Number: 9822200002", text(list.getChildAt(1), R.id.txtmob));
    }

    @Test
    public void inPersonVerificationIsSubmittedAndShowsInStatus() throws Exception {
        LDMenus menu = StandIn.loginLD("DEMO01", "demo123");
        InPersonDocument screen = open(menu, "In Person Verification", InPersonDocument.class);
        Spinner types = screen.findViewById(R.id.spnDocType);
        assertEquals("Aadhaar Card", types.getSelectedItem());
        // Opening this screen leaves the logged-in client's mobile number in Constants.txtMobile.
        assertEquals("9876543210", Constants.txtMobile);

        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select document", ShadowToast.getTextOfLatestToast());

        // a picked file that can no longer be read is told and not taken as the document
        File gone = File.createTempFile("removed", ".pdf");
        // The file is created and deleted at once, so its path names nothing that can be read.
        gone.delete();
        screen.findViewById(R.id.btnBrowse).performClick();
        // The browse dialog's doc option starts a picker activity, and receiveResult hands back a
        // chosen Uri as if the user had picked it.
        ShadowDialog.getLatestDialog().findViewById(R.id.doc).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // After the unreadable pick the document name label stays empty.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.txtDocName));

        File pdf = File.createTempFile("pan", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 demo".getBytes());
        screen.findViewById(R.id.btnBrowse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.doc).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // a document picker's Uri ends in its own id; the name shown is the file's
        Picked.path = pdf.getPath();
        // Registers Picked under the authority "picked", so the content Uri below resolves to it.
        Robolectric.setupContentProvider(Picked.class, "picked");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/document/42")));
        // The label is "File" followed by the file's own name, read from the provider's data
        // column, not the Uri's trailing 42.
        assertEquals("File" + pdf.getName(), text(screen.getWindow().getDecorView(), R.id.txtDocName));

        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("In Person Verification request submitted", alert());
        ok();
        // After OK the screen starts LDMenus.
        assertEquals(LDMenus.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Writes a checker remark directly into DEMO01's stored IPV request, so the status screen
        // has a remark to show.
        StandIn.server().data().table("ipvrequests").where("CLIENTCODE", "DEMO01").get(0).put("CCHECKERREMARKS", "Video under review");
        IPVStatus status = open(menu, "IPV Status", IPVStatus.class);
        ListView list = status.findViewById(R.id.lstScripList);
        StandIn.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("PENDING", text(list.getChildAt(0), R.id.lblStatus));
        assertEquals("Remark - Video under review", text(list.getChildAt(0), R.id.lblRemark));
    }

    @Test
    public void ckycValuesChosenAreTakenIntoTheClientMaster() throws Exception {
        CCMMenus ccm = open(StandIn.loginLD("DEMO01", "demo123"), "Change Client Details", CCMMenus.class);
        ccm.findViewById(R.id.btnCKYC).performClick();
        // A null title with a CCMMenus start clicks no menu item; the CKYC report is just built
        // after the button press.
        CKYCReport report = open(ccm, null, CKYCReport.class);
        RecyclerView list = report.findViewById(R.id.dataList);
        // Three rows are expected, and the first shows the client master's current value "12 MG
        // ROAD".
        StandIn.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("12 MG ROAD", text(list.getChildAt(0), R.id.txtccmData));

        report.findViewById(R.id.btnSubmit).performClick();
        // With no row chosen, submit is refused by a synchronous alert.
        assertEquals("Please select atleast one data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ok();

        // Tapping the first row's layout chooses its value; the submit reply is then expected to
        // contain that row's CKYC value as CCMDATA.
        list.getChildAt(0).findViewById(R.id.parentLayoutt).performClick();
        report.findViewById(R.id.btnSubmit).performClick();
        assertTrue(alert().contains("\"CCMDATA\":\"FLAT 4, 12 M G ROAD\""));
        ok();
        assertNotNull(shadowOf(report).getNextStartedActivity());

        ccm.findViewById(R.id.btnCKYC).performClick();
        CKYCReport again = open(ccm, null, CKYCReport.class);
        RecyclerView updated = again.findViewById(R.id.dataList);
        StandIn.waitFor(() -> updated.getAdapter() != null && updated.getChildCount() == 3);
        // Re-opened, the first row shows the value taken over, so the master now holds "FLAT 4, 12
        // M G ROAD".
        assertEquals("FLAT 4, 12 M G ROAD", text(updated.getChildAt(0), R.id.txtccmData));
        again.findViewById(R.id.btnSubmit).performClick(); // the first visit's choice is not sent again
        assertEquals("Please select atleast one data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** A document picker's provider: the picked file's path is in its data column. */
    public static class Picked extends ContentProvider {
        /**
         * Static so the test can set the file path before Robolectric creates the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
