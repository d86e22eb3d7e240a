/*
 * Covers the two fund-transfer paths and payout requests from an LD login. Atom transfers go
 * through pay, which submits the form and builds PayActivity from the recorded intent so it sets
 * its result. pay then feeds that result back to FundTransfer, while the static
 * PayActivity.testResponse decides what the gateway answers. Razorpay orders are checked in
 * StandIn's razorpayorders table, and the success callback is called directly. Payout requests are
 * entered in one fragment of PaymentRequestMain and read back in another, each found by fragment.
 */
package com.dramerio.drawerwithswipetabs;

import static com.dramerio.drawerwithswipetabs.ClientRequestsTest.alert;
import static com.dramerio.drawerwithswipetabs.ClientRequestsTest.ok;
import static com.dramerio.drawerwithswipetabs.ClientRequestsTest.open;
import static com.dramerio.drawerwithswipetabs.ClientRequestsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.lorrovia.mpsdklibrary.PayActivity;
import com.razorpay.PaymentData;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Fund transfer through the Atom gateway or Razorpay, and payout requests. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /** The Atom transfer screen from the LD menu's Fund Transfer, once its exchanges and banks are in. */
    private static FundTransfer atomTransfer() throws Exception {
        FundTransferGateway gateways = open(StandIn.loginLD("DEMO01", "demo123"), "Fund Transfer", FundTransferGateway.class);
        gateways.findViewById(R.id.btnAtomPayment).performClick();
        FundTransfer screen = open(gateways, null, FundTransfer.class);
        // Both spinners fill asynchronously, and a submit before then would have no exchange or
        // bank to send.
        StandIn.waitFor(() -> ((Spinner) screen.findViewById(R.id.spnExchange)).getAdapter() != null
                && ((Spinner) screen.findViewById(R.id.spnBankName)).getAdapter() != null);
        return screen;
    }

    /** The Razorpay screen from the LD menu's Fund Transfer, once its payment modes are in. */
    private static RazorPay razorPay() throws Exception {
        FundTransferGateway gateways = open(StandIn.loginLD("DEMO01", "demo123"), "Fund Transfer", FundTransferGateway.class);
        gateways.findViewById(R.id.btnRazor).performClick();
        RazorPay screen = open(gateways, null, RazorPay.class);
        StandIn.waitFor(() -> ((Spinner) screen.findViewById(R.id.spnPaymentMode)).getAdapter() != null);
        return screen;
    }

    /** Submits the amount and hands FundTransfer what the gateway stand-in answers. */
    static Intent pay(FundTransfer screen, String amount) {
        ((EditText) screen.findViewById(R.id.txtAmount)).setText(amount);
        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        // The submit click only records an intent for PayActivity; the test takes it from
        // StandIn.next and builds the gateway itself.
        Intent request = StandIn.next(PayActivity.class);
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, request).setup().get();
        // receiveResult hands the gateway's result code and data to FundTransfer, as Android would
        // when the gateway activity returns.
        shadowOf(screen).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        // The request is returned so callers can assert on the extras FundTransfer sent, such as
        // amt, bankid, merchantId or prodid.
        return request;
    }

    @Test
    public void atomTransferReachesTheGatewayAndOnlyAPaidAnswerSavesTheReceipt() throws Exception {
        FundTransfer screen = atomTransfer();
        assertEquals("HDFC BANK LTD", ((Spinner) screen.findViewById(R.id.spnBankName)).getSelectedItem());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spnExchange)).getAdapter().getCount());

        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        // An empty amount is refused with a toast, before any gateway intent is started.
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());

        Intent request = pay(screen, "2500");
        // The typed 2500 is sent with two decimals, as 2500.00.
        assertEquals("2500.00", request.getStringExtra("amt"));
        assertEquals("1006", request.getStringExtra("bankid"));
        assertEquals("DEMO197", request.getStringExtra("merchantId"));
        // With testResponse unset, the gateway's answer counts as failed, so no payinreceipts row
        // is written.
        assertTrue(ShadowToast.showedToast("Transaction failed"));
        assertTrue(StandIn.server().data().table("payinreceipts").rows.isEmpty());

        // Only three of the eighteen slots are set, and the rest stay empty strings; slot 5
        // repeats the merchantId the request carried.
        String[] paid = new String[18];
        Arrays.fill(paid, "");
        paid[5] = "DEMO197";
        paid[15] = "success_00";
        paid[17] = "ATOM000123";
        PayActivity.testResponse = paid;
        // testResponse is static and would carry into later tests, so finally clears it even if
        // pay throws.
        try {
            pay(screen, "2500");
        } finally {
            PayActivity.testResponse = null;
        }
        assertEquals("Transaction successfull", alert());
        Map<String, String> receipt = StandIn.server().data().table("payinreceipts").rows.get(0);
        // The receipt ties together the request's txnid, the 2500.00 amount and the gateway id
        // placed in slot 17.
        assertEquals(request.getStringExtra("txnid"), receipt.get("BANKTRANID"));
        assertEquals("2500.00", receipt.get("AMOUNT"));
        assertEquals("ATOM000123", receipt.get("ATOMTRANID"));
    }

    @Test
    public void atomTransferUsesTheChosenExchangesGatewayAndRefusesALoneDot() throws Exception {
        FundTransfer screen = atomTransfer();
        Spinner exchanges = screen.findViewById(R.id.spnExchange);

        ((EditText) screen.findViewById(R.id.txtAmount)).setText(".");
        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        // A lone dot gets the minimum-amount toast rather than the empty-amount one, so it is not
        // taken as a number.
        assertEquals("Please enter amount greater than or equal to 50", ShadowToast.getTextOfLatestToast());

        exchanges.setSelection(1);
        assertEquals("BSE", exchanges.getSelectedItem().toString().trim());
        // Selecting index 1 sends the spinner's trimmed text, BSE, as prodid.
        assertEquals("BSE", pay(screen, "2500").getStringExtra("prodid"));
    }

    @Test
    public void razorpayOrderIsMadeForTheAmountTyped() throws Exception {
        RazorPay screen = razorPay();
        // The email field comes prefilled for the logged-in client.
        assertEquals("anita@demo-mail.example", text(screen.getWindow().getDecorView(), R.id.edtEmail));

        ((EditText) screen.findViewById(R.id.txtAmount)).setText("50");
        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        // The Razorpay minimum is 100, so 50 is refused here even though Atom accepts amounts from
        // 50.
        assertEquals("Please enter amount greater than or equal to 100", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.txtAmount)).setText("1500");
        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        // Order creation is asynchronous; the wait ends once StandIn holds the first
        // razorpayorders row.
        StandIn.waitFor(() -> !StandIn.server().data().table("razorpayorders").rows.isEmpty());
        // AMOUNT is in paise, 1500 × 100 = 150000, and the client code is the DEMO01 login.
        assertEquals("150000", StandIn.server().data().table("razorpayorders").rows.get(0).get("AMOUNT"));
        assertEquals("DEMO01", StandIn.server().data().table("razorpayorders").rows.get(0).get("CLIENTCODE"));
        // Razorpay checkout does not run here, so the test calls the success callback itself.
        screen.onPaymentSuccess("pay_DEMO1", new PaymentData());
        assertTrue(alert().startsWith("Transaction successfull for amount of Rs 1500/-"));
    }

    @Test
    public void razorpayOrderKeepsTheLastPaisaAndRefusesALoneDot() throws Exception {
        RazorPay screen = razorPay();

        ((EditText) screen.findViewById(R.id.txtAmount)).setText(".");
        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        assertEquals("Please enter amount greater than or equal to 100", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.txtAmount)).setText("128.2");
        screen.findViewById(R.id.btnCDSLHldSbt).performClick();
        StandIn.waitFor(() -> !StandIn.server().data().table("razorpayorders").rows.isEmpty());
        // 128.2 must become 12820; in double arithmetic 128.2 * 100 is 12819.999999999998, so a
        // truncating conversion would send 12819.
        assertEquals("12820", StandIn.server().data().table("razorpayorders").rows.get(0).get("AMOUNT"));
    }

    @Test
    public void payoutRequestShowsInTheStatusList() throws Exception {
        PaymentRequestMain screen = open(StandIn.loginLD("DEMO01", "demo123"), "Payment Request", PaymentRequestMain.class);
        View form = fragment(screen, PaymentSelection.class).getView();
        Spinner banks = form.findViewById(R.id.bankOption);
        // The bank and payment-option spinners load separately, so both are awaited.
        StandIn.waitFor(() -> banks.getAdapter() != null && ((Spinner) form.findViewById(R.id.paymentOption)).getAdapter() != null);
        assertEquals("25000.00 Cr", text(form, R.id.finBal));
        assertEquals("50100012345678", text(form, R.id.accNo));

        EditText amount = form.findViewById(R.id.rqtAmount);
        amount.setText("30000");
        form.findViewById(R.id.btnsave).performClick();
        // 30000 exceeds the 25000.00 Cr balance shown, so it is refused with an alert.
        assertEquals("Payment requested amount cannot be greater than available balance.", alert());
        ok();

        amount.setText("7500");
        form.findViewById(R.id.btnsave).performClick();
        assertEquals("Do you want to save the changes ?", alert());
        // The save runs on the confirmation's negative button, as the token alert that follows
        // shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the save's posted work finish before its alert is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment Request saved successfully, Token No : 102", alert());

        View status = fragment(screen, PaymentRequestStatus.class).getView();
        ListView list = status.findViewById(R.id.lstGDList);
        // The status list fills only after imgSubmit is pressed.
        status.findViewById(R.id.imgSubmit).performClick();
        StandIn.waitFor(() -> list.getAdapter() != null);
        // populateItems lays out the adapter's rows as children, which getChildAt needs; child 0
        // is the request just saved, token 102.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("102", text(list.getChildAt(0), R.id.lblRefNo));
        assertEquals("7500.00", text(list.getChildAt(0), R.id.lblReqamnt));
        assertEquals("PENDING", text(list.getChildAt(0), R.id.lblStatus));

        screen.findViewById(R.id.menuPopup).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with menuss, which starts LDMenus.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menuss));
        assertEquals(LDMenus.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first of the activity's fragments that is an instance of tab, failing the test
     * if that tab was never added.
     */
    static Fragment fragment(PaymentRequestMain screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(tab + " not shown");
    }
}
