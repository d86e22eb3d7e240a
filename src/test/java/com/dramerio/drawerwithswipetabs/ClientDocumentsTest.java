/*
 * Logs in as a demo client before each test, then drives the circulars, ITR report, Form 10DB and
 * contract note screens through ClientMasterTest.open. The helper opened catches the file a screen
 * opens from its ACTION_VIEW intents and downloads it, so its text can be searched. The helper
 * alert returns the latest dialog's message and then clears the dialog record, so the next call
 * waits for a new dialog. Expected URLs are built from Constants.pdf1stUrl, or from
 * Constants.IPURL where the folder differs.
 */
package com.dramerio.drawerwithswipetabs;

import static com.dramerio.drawerwithswipetabs.ClientMasterTest.open;
import static com.dramerio.drawerwithswipetabs.ClientMasterTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dramerio.Common.Constants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The client's documents listed from the stand-in for the chosen period, opened or sent. */
@RunWith(RobolectricTestRunner.class)
public class ClientDocumentsTest {
    LDMenus menus;

    @Before
    public void login() throws Exception {
        menus = StandIn.loginLD("DEMO01", "demo123");
    }

    /** The next screen the activity opens (after its server call), and the file it names, as the stand-in serves it. */
    static String opened(Activity activity, String urlStart) throws Exception {
        // A one-element array, so the lambda given to StandIn.waitFor can record the last URL it
        // saw.
        String[] url = new String[1];
        StandIn.waitFor(() -> {
            // Each check drains every started intent and keeps only the last one. A later intent
            // that is not ACTION_VIEW sets the URL back to null, so the wait goes on.
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                url[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i.getDataString() : null;
            }
            return url[0] != null;
        });
        // The URL itself is the assertion message, so a mismatch shows what was opened.
        assertTrue(url[0], url[0].startsWith(urlStart));
        try (InputStream in = new URL(url[0]).openStream()) {
            // ISO-8859-1 maps every byte to one char, so PDF bytes decode without error and the
            // plain text inside them can be searched.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    static String alert() throws Exception {
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Resetting after reading means the next alert() call cannot return this same dialog
        // again.
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void circularsAreListedFilteredAndOpened() throws Exception {
        Activity report = open(menus, CircularDetailsReport.class);
        // The list is known to be loaded once one known circular title appears; only then is the
        // search text typed.
        StandIn.waitFor(() -> texts(report.getWindow().getDecorView()).contains("Annual maintenance charges for demat accounts"));
        ((EditText) report.findViewById(R.id.search)).setText("holidays");
        ListView list = report.findViewById(R.id.lstTrailList);
        // The search text filters the adapter down to the single matching circular.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The item click shows a dialog, and in this test its negative button opens the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(opened(report, Constants.pdf1stUrl + "CIR2025003.pdf").contains("Trading holidays for the year 2025-26"));
    }

    @Test
    public void itrReportIsMadeForTheChosenYear() throws Exception {
        Activity report = open(menus, ITRReturnReport.class);
        // Preview before any report exists gives the empty-filename alert.
        report.findViewById(R.id.btnpreview).performClick();
        assertEquals("Filename is Empty", alert());
        ((Spinner) report.findViewById(R.id.spnfinYears)).setSelection(0); // 2023-2024
        // Idling runs the spinner's selection handling before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.imgSubmit).performClick();
        // Submit is followed by waiting for the report layout to show, so the preview below has a
        // file to open.
        StandIn.waitFor(() -> report.findViewById(R.id.ReportLayout).getVisibility() == View.VISIBLE);
        report.findViewById(R.id.btnpreview).performClick();
        String pdf = opened(report, Constants.pdf1stUrl + "getITRreport_");
        // The file must hold the chosen year's row and nothing from the following year.
        assertTrue(pdf, pdf.contains("DEMO01 | 2023-2024 | Dividend income | 6110.00") && !pdf.contains("2024-2025"));
    }

    @Test
    public void form10DBIsOpenedAndSentForTheExchangeOperation() throws Exception {
        Activity form = open(menus, Form10DB.class);
        ((EditText) form.findViewById(R.id.txtCDSLTxnStDt)).setText("01/04/2024");
        ((EditText) form.findViewById(R.id.txtCDSLTxnEnDt)).setText("31/03/2025");
        ((Spinner) form.findViewById(R.id.spnOperationtype)).setSelection(2);
        // Operation type at position 2 has no form for this period and gives the not-found alert;
        // position 1 has a form.
        form.findViewById(R.id.btnform10View).performClick();
        assertEquals("Form 10 DB not found in database ... !!!", alert());
        ((Spinner) form.findViewById(R.id.spnOperationtype)).setSelection(1);
        form.findViewById(R.id.btnform10View).performClick();
        // Form 10DB files sit in their own folder, so this URL is built from IPURL rather than
        // pdf1stUrl.
        String host = "http://" + Constants.IPURL + "/LdMobileService/Form10DB/";
        assertTrue(opened(form, host + "F10DB_DEMO01_B_2024-25.pdf").contains("Rs. 612.00"));
        // Sending comes after viewing, for the same period and operation type.
        form.findViewById(R.id.btnform10Send).performClick();
        assertEquals("Form 10DB has been sent to your registered email id anita@demo-mail.example", alert());
    }

    @Test
    public void contractNotesOfThePeriodAreViewedAndSent() throws Exception {
        Activity notes = open(menus, LDContractNote.class);
        EditText from = notes.findViewById(R.id.Contstrttxt);
        EditText to = notes.findViewById(R.id.Contendtxt);
        from.setText("31/03/2025");
        to.setText("01/03/2025");
        // An end date before the start date is rejected with an alert.
        notes.findViewById(R.id.SubmitContract).performClick();
        assertEquals("Please Select the Correct Date", alert());
        from.setText("01/03/2025");
        to.setText("31/03/2025");
        notes.findViewById(R.id.SubmitContract).performClick();
        ListView list = notes.findViewById(R.id.Contractlist);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // Idling lets the adapter's rows be laid out so getChildAt can reach them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        String host = "http://" + Constants.IPURL + "/LdMobileService/Contract/";

        // Checks the first row; viewing a PDF note opens it through an ACTION_VIEW intent.
        list.getChildAt(0).findViewById(R.id.Ck).performClick();
        notes.findViewById(R.id.viewContract).performClick();
        assertTrue(opened(notes, host + "CN_DEMO01_CN250310001.pdf").contains("BUY 20 INFY"));

        // Checking the second row as well gives two selected notes for sending.
        list.getChildAt(1).findViewById(R.id.Ck).performClick();
        notes.findViewById(R.id.ContractSend).performClick();
        assertEquals("2 contract note(s) sent to your registered email id anita@demo-mail.example", alert());

        // Clicking the first row's box again leaves only the second note, a .txt file, which is
        // shown in ViewContract's WebView rather than through ACTION_VIEW.
        list.getChildAt(0).findViewById(R.id.Ck).performClick();
        notes.findViewById(R.id.viewContract).performClick();
        // ViewContract is built from the intent StandIn.next returns for that class, and its
        // WebView's last loaded URL is then compared.
        ViewContract view = Robolectric.buildActivity(ViewContract.class, StandIn.next(ViewContract.class)).setup().get();
        WebView web = view.findViewById(R.id.webContract);
        assertEquals(host + "CN_DEMO01_CN250312004.txt", shadowOf(web).getLastLoadedUrl());
    }
}
