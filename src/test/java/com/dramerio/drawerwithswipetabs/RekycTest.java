/*
 * Drives the Re-KYC and e-KYC account-opening screens under Robolectric after an LD login. The
 * field screen tracks the current activity: next replaces it, and click, type and text all act on
 * it. OTPs are read from the last row of the server's outbox table. E-sign pages are fetched over
 * HTTP with redirects turned off and fed to the WebView's client by browse. Results are checked in
 * the server's kycrequests, users and ekycapplicants tables after the flow finishes.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.LookupGetSet;
import com.torvenor.in.esign2sdk.TorvenorEsignActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Re-KYC with e-sign and e-KYC account opening, from an LD login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RekycTest {
    /**
     * Used for the cache directory where proof files are written and for clearing started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Always the most recently built activity, so that view lookups in click, type and text hit
     * the screen in front.
     */
    private Activity screen;

    @Before
    public void login() {
        // loginLD leaves the LD menu screen, whose menuList openMenu clicks.
        screen = StandIn.loginLD("DEMO01", "demo123");
    }

    @Test
    public void changedMobileGoesThroughItsOtpAndIsUpdated() {
        openRekyc();
        assertEquals("Mr", ((Spinner) screen.findViewById(R.id.spFatherCat)).getSelectedItem()); // the basic tab's prefix
        assertEquals("Miss", ((Spinner) screen.findViewById(R.id.spMaidenCat)).getSelectedItem()); // hers, not her mother's
        click(R.id.llMobile);
        // The mobile number is masked except for its last four digits.
        assertEquals("******3210", text(R.id.edtMobileNo));
        type(R.id.edtNewNumber, "9812345678");
        click(R.id.btnSendOTP);
        StandIn.waitFor(() -> "OTP has been sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Prefixing "1" turns the six-digit OTP into seven digits, so it cannot match.
        type(R.id.edtotp, "1" + otpSentTo("9812345678"));
        click(R.id.btnSave);
        assertEquals("Invalid OTP. Please try again", alert());
        ok();
        type(R.id.edtotp, otpSentTo("9812345678"));
        click(R.id.btnSave);
        assertEquals("Your Mobile details have been validated and saved successfully.", alert());
        // After saving, the mask shows the new number's last four digits.
        assertEquals("******5678", text(R.id.edtMobileNo));
        assertEquals("9812345678", StandIn.server().data().table("users").where("USERID", "DEMO01").get(0).get("MOBILE"));
    }

    @Test
    public void addressChangeWithADocumentIsESignedOnTheNsdlPage() throws Exception {
        NewKycActivity kyc = openRekyc();
        click(R.id.llAddress);
        click(R.id.txtEditPermanent);
        // Clearing the first line triggers the empty-field toast before the real address is
        // entered.
        type(R.id.edtAddLine1, "");
        click(R.id.btnAddressSave);
        assertEquals("Address Line 1 cannot be empty", ShadowToast.getTextOfLatestToast());
        type(R.id.edtAddLine1, "FLAT 804 OCEAN TOWERS");
        type(R.id.edtAddLine2, "LINKING ROAD");
        type(R.id.edtAddLine3, "KHAR WEST");
        type(R.id.edtAddPincode, "400052");
        attach(kyc, R.id.btnDocumentBrowse, "electricity-bill.pdf");
        // The chosen file is shown as "Doc", then 14 digits, then the original file name.
        assertTrue(text(R.id.txtDpFileName1).matches("Doc\\d{14}electricity-bill\\.pdf"));
        click(R.id.btnAddressSave);
        assertEquals("Your details have been validated successfully. Please proceed to Esign for confirmation.", alert());
        ok();
        click(R.id.llESign);
        alert();
        press(AlertDialog.BUTTON_POSITIVE); // "Mobile"
        NSDLEsignActivity esign = next(NSDLEsignActivity.class);

        // Robolectric's WebView loads nothing: the test is its browser on the stand-in's e-sign pages.
        WebView web = esign.findViewById(R.id.webview);
        // getLastLoadedUrl is the first page that NSDLEsignActivity loaded; browse fetches it and
        // follows its redirects.
        String page = browse(web, shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // The link in the HTML is relative and escapes '&' as "&amp;", so it is unescaped and
        // prefixed with Constants.NSDLEsignUrl.
        browse(web, Constants.NSDLEsignUrl + link.group(1).replace("&amp;", "&"));
        assertEquals("Your Esign Process is completed successfully", alert());

        Map<String, String> request = StandIn.server().data().table("kycrequests").where("CLIENTCODE", "DEMO01").get(0);
        assertEquals("Address", request.get("SECTIONS"));
        // The address fields are joined with '~'; MUMBAI is not typed in this test.
        assertTrue(request.get("PFRADDRESS").startsWith("FLAT 804 OCEAN TOWERS~LINKING ROAD~KHAR WEST~MUMBAI~400052~"));
        assertEquals("SIGNED", request.get("STATUS"));
        assertEquals("REKYC_DEMO01_4501_signed.pdf", request.get("SIGNEDFILE"));
        // A 200 response shows the signed file is served at pdf1stUrl followed by its name.
        assertEquals(200, get(Constants.pdf1stUrl + request.get("SIGNEDFILE")).getResponseCode());
    }

    @Test
    public void theBankSavedLastIsTheOneSentForESign() throws Exception {
        NewKycActivity kyc = openRekyc();
        click(R.id.llBank);
        View bank = kyc.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer).getView();
        // The fragment hides its progress bar once the bank master has loaded, and only then are
        // its fields filled in.
        StandIn.waitFor(() -> bank.findViewById(R.id.pbNSDLFinStat).getVisibility() == View.GONE); // bank master loaded
        attach(kyc, R.id.btnBankDocumentBrowse, "cancelled-cheque.pdf");
        click(R.id.btnBankSave);
        assertEquals("Your details have been validated successfully.Please proceed to Esign for confirmation.", alert());
        ok();
        // the client corrects the bank and saves again, without "Add Bank"
        type(R.id.edtBankName, "AXIS BANK");
        type(R.id.edtBankIfscCode, "UTIB0000004");
        type(R.id.edtBankAccNo, "919010012345678");
        type(R.id.edtBankBranchName, "BANDRA WEST");
        click(R.id.btnBankSave);
        assertEquals("Your details have been validated successfully.Please proceed to Esign for confirmation.", alert());
        ok();
        click(R.id.llESign);
        alert();
        press(AlertDialog.BUTTON_POSITIVE); // "Mobile"
        next(NSDLEsignActivity.class);

        Map<String, String> request = StandIn.server().data().table("kycrequests").where("CLIENTCODE", "DEMO01").get(0);
        assertEquals("Bank", request.get("SECTIONS"));
        // Finding the second save's values shows that the later save replaced the first one in the
        // request.
        assertTrue(request.get("BANK"), request.get("BANK").startsWith("UTIB~AXIS BANK~400240015~UTIB0000004~BANDRA WEST~919010012345678~"));
    }

    @Test
    public void emailChangeIsSignedThroughTheTorvenorSdk() throws Exception {
        // The setting is changed before the Re-KYC screen opens, so that screen picks the SDK
        // signing path.
        StandIn.server().data().table("rekycsettings").rows.get(0).put("CESIGNMETHOD", "torvenor");
        NewKycActivity kyc = openRekyc();
        click(R.id.llEmail);
        type(R.id.edtNewEmail, "anita.sharma@demo-mail.example");
        click(R.id.btnSendOTP);
        StandIn.waitFor(() -> "OTP has been sent successfully to your email".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.edtOtp, otpSentTo("anita.sharma@demo-mail.example"));
        click(R.id.btnSave);
        alert();
        ok();
        click(R.id.llESign);
        alert();
        press(AlertDialog.BUTTON_NEGATIVE); // "Email"
        assertTrue(alert().startsWith("Your modification Doucment is created successfully."));
        press(AlertDialog.BUTTON_POSITIVE); // "E-Sign": the SDK starts its signing screen
        // The SDK starts its screen for a result, so the test waits for that intent.
        StandIn.waitFor(() -> shadowOf(kyc).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(kyc).getNextStartedActivityForResult();
        // Built from the started intent, the SDK activity receives the same extras the app sent.
        TorvenorEsignActivity sdk = Robolectric.buildActivity(TorvenorEsignActivity.class, started.intent).setup().get();
        assertTrue(shadowOf((WebView) sdk.findViewById(com.torvenor.in.esign2sdk.R.id.web_view)).getLastLoadedUrl()
                .contains("/#/gateway/login/TVD4501/"));
        // the signing service's page reports the signed document through the SDK's JavaScript interface
        sdk.sendEvent("signed", "TVD4501", "Document signed");
        // The SDK's result code and intent are passed to kyc as its activity result.
        shadowOf(kyc).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("Your Esign Process is completed successfully", alert());

        Map<String, String> request = StandIn.server().data().table("kycrequests").where("CLIENTCODE", "DEMO01").get(0);
        assertEquals("Email", request.get("SECTIONS"));
        assertEquals("anita.sharma@demo-mail.example", request.get("EMAIL"));
        assertEquals("torvenor", request.get("ESIGNMETHOD"));
        assertEquals("SIGNED", request.get("STATUS"));
    }

    @Test
    public void newApplicantGetsAFormNumberAndConfirmsTheOtp() {
        // Opens the e-KYC screen through the LD menu entry with this title.
        screen = openMenu("Open an Account (e-KYC)", EKycOpenAccount.class);
        type(R.id.edtFullName, "MEENA JOSHI");
        type(R.id.edtMobileNo, "9820011111");
        type(R.id.edtEmailId, "meena@demo-mail.example");
        type(R.id.edtLocation, "PUNE");
        // Moving focus to the OTP field sends the mobile number for checking, and the first number
        // is one already registered.
        screen.findViewById(R.id.edtNewNumber).requestFocus();
        assertEquals("01~An account opening request is already registered with this Mobile Number (Form No EKYC25001)", alert());
        ok();
        screen.findViewById(R.id.edtFullName).requestFocus();
        type(R.id.edtMobileNo, "9820022222");
        screen.findViewById(R.id.edtNewNumber).requestFocus();
        String otp = otpSentTo("9820022222");
        // The server's reply sets Constants.eKycFormNumber to the new form's number.
        assertEquals("EKYC25002", Constants.eKycFormNumber);
        // "Send OTP" sends a new one, and the screen takes touches again once it is sent
        List<Map<String, String>> outbox = StandIn.server().data().table("outbox").rows;
        // The outbox size is recorded before "Send OTP", so the wait below sees the new message.
        int sent = outbox.size();
        click(R.id.btnSendOTP);
        StandIn.waitFor(() -> outbox.size() > sent);
        otp = otpSentTo("9820022222");
        // The touch-blocking window flag is cleared once the OTP has been sent.
        StandIn.waitFor(() -> (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pbNSDLFinStat).getVisibility());
        assertEquals("OTP", ((EditText) screen.findViewById(R.id.edtNewNumber)).getHint().toString());
        // The extra leading digit makes the OTP wrong, which produces the toast.
        type(R.id.edtNewNumber, "1" + otp);
        click(R.id.btnOpenAccount);
        assertEquals("Please enter correct otp", ShadowToast.getTextOfLatestToast());
        type(R.id.edtNewNumber, otp);
        click(R.id.btnOpenAccount);
        Map<String, String> applicant = StandIn.server().data().table("ekycapplicants").where("FORMNO", "EKYC25002").get(0);
        // The applicant row is updated on another thread, hence the wait.
        StandIn.waitFor(() -> applicant.get("STATUS").equals("MOBILE VERIFIED"));
        assertEquals("MEENA JOSHI", applicant.get("NAME"));
        next(NewEKycActivity.class);
        click(R.id.lblGridProfileKyc);
        Spinner nationality = screen.findViewById(R.id.spNationality);
        StandIn.waitFor(() -> nationality.getAdapter() != null);
        assertEquals("INDIAN", ((LookupGetSet) nationality.getAdapter().getItem(0)).getName());
        // The nationality list holds two entries, INDIAN being first.
        assertEquals(2, nationality.getAdapter().getCount());
        click(R.id.lblGridUploadDocument);
        assertTrue(((NewEKycActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer) instanceof EKycUploadDocFragment);
        // the address step looks up countries and lists proof types before Save is ever pressed
        click(R.id.lblGridAddress);
        AutoCompleteTextView country = screen.findViewById(R.id.edtAddCountry);
        // Focusing the country field starts the lookup that fills its adapter.
        country.requestFocus();
        StandIn.waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() > 0);
        click(R.id.edtAddProof);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private NewKycActivity openRekyc() {
        NewKycActivity kyc = openMenu("Re-KYC (Modify Details)", NewKycActivity.class);
        // The screen adds its first fragment asynchronously, so tests wait for it before clicking
        // tabs.
        StandIn.waitFor(() -> kyc.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer) != null);
        return kyc;
    }

    /** Picks a file as the tab's proof document through the browse button's dialog. */
    private void attach(NewKycActivity kyc, int browse, String name) throws Exception {
        click(browse);
        // R.id.doc in the browse dialog starts the file picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.doc).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(kyc).getNextStartedActivityForResult();
        File proof = new File(app.getCacheDir(), name);
        Files.write(proof.toPath(), "%PDF-1.4 proof".getBytes(StandardCharsets.US_ASCII));
        // The picker's result is answered with a Uri for the file just written.
        shadowOf(kyc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        // Clearing the started activities keeps this picker intent from being returned to a later
        // getNextStartedActivityForResult.
        shadowOf(app).clearNextStartedActivities();
    }

    private <T extends Activity> T openMenu(String title, Class<T> cls) {
        // The loop does not stop at the first match, so every row whose title matches is clicked
        // before next builds cls.
        for (int i = 0; i < LDMenus.MENU_ITEMS.length; i++) {
            if (LDMenus.MENU_ITEMS[i][0].equals(title)) {
                shadowOf((ListView) screen.findViewById(R.id.menuList)).performItemClick(i);
            }
        }
        return next(cls);
    }

    private <T extends Activity> T next(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, StandIn.next(cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen = activity;
        return activity;
    }

    /** The last OTP the stand-in sent to that mobile number or address. */
    private static String otpSentTo(String to) {
        List<Map<String, String>> sent = StandIn.server().data().table("outbox").rows;
        // Waits until the newest outbox row is addressed to this number or address, so an older
        // OTP is not read.
        StandIn.waitFor(() -> !sent.isEmpty() && sent.get(sent.size() - 1).get("TO").equals(to));
        String text = sent.get(sent.size() - 1).get("TEXT");
        // The OTP is the last six characters of the text; for a text 40 characters long,
        // substring(34) returns characters 34 to 39.
        return text.substring(text.length() - 6);
    }

    /**
     * The WebView's part: loads url from the stand-in, follows redirects as shouldOverrideUrlLoading
     * asks, tells the client the page finished and gives its HTML.
     */
    private static String browse(WebView web, String url) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        HttpURLConnection connection = get(url);
        // Since redirects are off, a redirect comes back with its Location header instead of being
        // followed.
        String location = connection.getHeaderField("Location");
        if (location != null) {
            // The client is told about the redirect as a browser would tell it; its return value
            // is ignored and the redirect is always followed.
            client.shouldOverrideUrlLoading(web, location);
            return browse(web, location);
        }
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            client.onPageFinished(web, url);
            return html;
        }
    }

    private static HttpURLConnection get(String url) throws Exception {
        // Spaces become %20 because URL does not encode them.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        // Turning redirects off lets browse handle each hop itself.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for an alert (not a progress dialog) and gives its message. */
    private static String alert() {
        // ProgressDialog is an AlertDialog too, so it is excluded and only a real alert is
        // returned.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void ok() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Resetting makes the next alert() wait for a new dialog rather than return the one just
        // dismissed.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
