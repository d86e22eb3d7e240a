/*
 * Tests that drive every login path from MainActivity: LD login, wrong password, CDSL from the
 * drawer, NSDL from a tab, forgot password, change password and account unlock. Each test fills
 * fields by id, clicks, reads the alert through StandIn.alertMessage and answers it with press.
 * next takes the Intent the app actually started, checks it names the expected Activity, builds it
 * and idles the main looper. The logged-in user is read back from the static fields of Constants.
 */
package com.dramerio.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dramerio.drawerwithswipetabs.StandIn.alertMessage;
import static com.dramerio.drawerwithswipetabs.StandIn.pickFirst;
import static com.dramerio.drawerwithswipetabs.StandIn.press;
import static com.dramerio.drawerwithswipetabs.StandIn.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dramerio.Common.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logins from MainActivity to LDMenus and the password screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Robolectric's application records every started Intent, which next reads from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * StandIn.start builds a fresh MainActivity before each test.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = StandIn.start();
    }

    @Test
    public void ldLoginFromMainActivityReachesLDMenus() {
        LDMenus menus = ldLogin(ldLoginScreen(), "DEMO01", "demo123");
        // The display name from the login reply is stored in Constants.UserName, and the typed id
        // in Constants.LD_UID.
        assertEquals("Anita Sharma", Constants.UserName);
        assertEquals("DEMO01", Constants.LD_UID);
        assertTrue(((ListView) menus.findViewById(R.id.menuList)).getAdapter().getCount() > 0);
    }

    @Test
    public void wrongLdPasswordShowsTheServersReason() {
        New_LD_Login_Screen login = ldLoginScreen();
        type(login, R.id.txtUid, "DEMO01");
        type(login, R.id.txtPaswd, "wrong1");
        login.findViewById(R.id.btnLgSubmit).performClick();
        // The server's text is shown as it arrives, the remaining attempt count included.
        assertEquals("Invalid Password, Attempts Left : 2", alertMessage());
    }

    @Test
    public void cdslLoginFromTheDrawerReachesTheCdslMenu() {
        NavigationView drawer = main.findViewById(R.id.shitstuff);
        // performIdentifierAction runs the drawer item as if it had been selected.
        drawer.getMenu().performIdentifierAction(R.id.cdslLogin, 0);
        New_LD_Login_Screen login = next(New_LD_Login_Screen.class);
        pickFirst(login.findViewById(R.id.cdslFirmLst));
        type(login, R.id.txtCDSLUid, "1"); // client id: "120" + DP id + 8 digits
        type(login, R.id.txtCDSLPWD, "cdsl123");
        login.findViewById(R.id.btnCDSLLgSbt).performClick();
        assertEquals("Do you want to save password?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "NO"
        // After the password dialog the app starts LDMenus and then CDSLMenus, and next takes them
        // in that order.
        next(LDMenus.class);
        next(CDSLMenus.class);
        // The typed "1" is padded to "00000001" and put after "120" and the DP id, which gives
        // this 16-digit id.
        assertEquals("1201234500000001", Constants.ConCDSLUsrId);
        assertEquals("Anita Sharma", Constants.UserName);
    }

    @Test
    public void nsdlLoginFromMainActivitysTabReachesTheNsdlMenu() {
        // The NSDL login sits on the third tab of TabFragment's pager.
        TabFragment.viewPager.setCurrentItem(2);
        // Idling creates the tab's views before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pickFirst(main.findViewById(R.id.nsdlFirmLst));
        type(main, R.id.txtNSDLUid, "10000002");
        type(main, R.id.txtNSDLPWD, "nsdl456");
        main.findViewById(R.id.btnNSDLLgSbt).performClick();
        assertEquals("Do you want to save password?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "No"
        next(LDMenus.class);
        next(NSDLMenus.class);
        assertEquals("Ravi Kumar", Constants.UserName);
    }

    @Test
    public void forgotPasswordSendsAnOtpAndReturnsToTheLogin() {
        // The confirmation shows only the last four digits of the typed mobile number.
        assertEquals("OTP is sent to your registered mobile number XXXXXX3210 , Please login with new Password... !!!",
                forgotPassword("DEMO01", "9876543210"));
        press(AlertDialog.BUTTON_POSITIVE); // "OK"
        next(New_LD_Login_Screen.class);
    }

    @Test
    public void changedPasswordIsAcceptedAtTheNextLogin() {
        ldLoginScreen(); // the drawer's change password needs a firm picked
        NavigationView drawer = main.findViewById(R.id.shitstuff);
        // The change password entry starts LDChangepassword, which next checks and builds.
        drawer.getMenu().performIdentifierAction(R.id.chnpass, 0);
        LDChangepassword change = next(LDChangepassword.class);
        type(change, R.id.txtuser, "DEMO01");
        type(change, R.id.txtoldpass, "demo123");
        type(change, R.id.txtnewpass, "new789");
        type(change, R.id.txtconfpass, "new789");
        change.findViewById(R.id.btnsbm).performClick();
        assertEquals("Password Changed Successfully", alertMessage());
        // In this dialog "OK" is the negative button.
        press(AlertDialog.BUTTON_NEGATIVE); // "OK"
        // Logging in with the new password shows the change was kept.
        ldLogin(next(New_LD_Login_Screen.class), "DEMO01", "new789");
    }

    @Test
    public void lockedAccountIsUnlockedFromForgotPassword() {
        UnlockAcc unlock = unlockScreen();
        // the date fields are padded and read as the focus moves on: day, month, year, then PAN
        type(unlock, R.id.lblDt, "11");
        // Moving focus is what makes the day field be padded and read.
        unlock.findViewById(R.id.lblMn).requestFocus();
        type(unlock, R.id.lblMn, "11");
        unlock.findViewById(R.id.lblYr).requestFocus();
        type(unlock, R.id.lblYr, "1990");
        unlock.findViewById(R.id.txtpancard).requestFocus();
        type(unlock, R.id.txtpancard, "CDEFG3456H");
        type(unlock, R.id.txtmobno, "9876500003");
        unlock.findViewById(R.id.btnsubm).performClick();
        assertEquals("OTP is sent to your registered mobile number XXXXXX0003 , Please login with new Password... !!!",
                alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "OK"
        next(New_LD_Login_Screen.class);
    }

    @Test
    public void unlockSendsTheDateOfBirthAsTypedWhenSubmitIsPressedStraightAway() {
        // unlockScreen starts each unlock test on the form with the e-mail already typed.
        UnlockAcc unlock = unlockScreen();
        type(unlock, R.id.txtpancard, "CDEFG3456H");
        type(unlock, R.id.txtmobno, "9876500003");
        type(unlock, R.id.lblDt, "11");
        type(unlock, R.id.lblMn, "11");
        type(unlock, R.id.lblYr, "1990");
        // No focus moves this time, so the submit itself has to read the typed date.
        unlock.findViewById(R.id.btnsubm).performClick();
        assertTrue(alertMessage().startsWith("OTP is sent to your registered mobile number"));
    }

    @Test
    public void aSecondLdLoginOnTheSameScreenStoresOnlyTheSecondUsersName() {
        New_LD_Login_Screen login = ldLoginScreen();
        ldLogin(login, "DEMO01", "demo123").finish(); // LDMenus has no Back of its own: back to this login screen
        type(login, R.id.txtUid, "DEMO02");
        type(login, R.id.txtPaswd, "demo456");
        login.findViewById(R.id.btnLgSubmit).performClick();
        assertTrue(alertMessage().startsWith("It seems you are logged in for first time.")); // DEMO02 has no last login
        press(AlertDialog.BUTTON_POSITIVE); // "NO"
        // After the first-login notice comes the usual save-password dialog.
        assertEquals("Do you want to save password?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "NO"
        next(LDMenus.class);
        // The stored name must be DEMO02's alone, with nothing kept from the first login.
        assertEquals("Ravi Kumar", Constants.UserName);
    }

    /** Logs in on the LD login screen and says no to saving the password. */
    private LDMenus ldLogin(New_LD_Login_Screen login, String user, String password) {
        type(login, R.id.txtUid, user);
        type(login, R.id.txtPaswd, password);
        login.findViewById(R.id.btnLgSubmit).performClick();
        // The positive button of this dialog is "NO", so the password is not saved.
        assertEquals("Do you want to save password?", alertMessage());
        press(AlertDialog.BUTTON_POSITIVE); // "NO"
        return next(LDMenus.class);
    }

    /** LOCK01's unlock form, reached from Forgot Password, with the e-mail typed. */
    private UnlockAcc unlockScreen() {
        // LOCK01 is locked, so Forgot Password answers with the unlock offer.
        assertEquals("Message : Your Account is Locked, Unlock Your Account", forgotPassword("LOCK01", "9876500003"));
        // "Unlock Now" is the negative button of this dialog.
        press(AlertDialog.BUTTON_NEGATIVE); // "Unlock Now"
        UnlockAcc unlock = next(UnlockAcc.class);
        type(unlock, R.id.txtemailid, "meera@demo-mail.example");
        return unlock;
    }

    /** Forgot Password from the LD login screen for the user and mobile; the alert it answers with. */
    private String forgotPassword(String user, String mobile) {
        New_LD_Login_Screen login = ldLoginScreen();
        type(login, R.id.txtUid, user);
        // The user id is typed first, before Forgot Password is tapped.
        login.findViewById(R.id.txtForgot).performClick();
        ForgetPassword forgot = next(ForgetPassword.class);
        type(forgot, R.id.txtmob, mobile);
        forgot.findViewById(R.id.btnsbm).performClick();
        return alertMessage();
    }

    private New_LD_Login_Screen ldLoginScreen() {
        // pickFirst picks the first firm in MainActivity's list, which starts the LD login screen.
        pickFirst(main.findViewById(R.id.listView1));
        return next(New_LD_Login_Screen.class);
    }

    /** Builds the Activity the app started last, which must be of that class. */
    private <T extends Activity> T next(Class<T> screen) {
        // peekNextStartedActivity leaves the Intent queued, and getNextStartedActivity below
        // removes it.
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Comparing class names fails the test when the app started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs what the new Activity posted while starting, before the test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
