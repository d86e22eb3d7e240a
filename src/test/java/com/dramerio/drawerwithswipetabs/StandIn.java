/*
 * Prepares the shared process state every LD test needs and provides the waiting and dialog
 * helpers the tests use. A static initializer snapshots every static non-final field of Constants
 * once per class load. start then resets the server's data, restores that snapshot, clears
 * FileProvider's cache, fakes connectivity and storage, runs SplashScreen and fills Constants as a
 * settings reply would, before building MainActivity. loginLD builds on start to reach LDMenus,
 * and next ties each click to the Intent it fired.
 */
package com.dramerio.drawerwithswipetabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.dramerio.Common.Constants;
import com.dramerio.Common.UserSessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BackOfficeServer;

/**
 * The tests' one helper (not a test): starts the stand-in back-office server (stubs/server) on
 * 127.0.0.1 and a free port once, and starts the app behind the licence check. GetInitSettings,
 * the licence check, is always refused, so {@link #start()} does what the program's start would
 * do up to MainActivity: SplashScreen's start-up values, the address saved as the settings screen
 * saves it, and the Constants a settings reply would set, from the data the stand-in answers from.
 */
public final class StandIn {
    /**
     * Created lazily and kept for the whole JVM, so all tests share one server and port; start
     * resets its data instead of restarting it.
     */
    private static BackOfficeServer server;
    /**
     * LinkedHashMap keeps declaration order, so fields are restored in the same order every time.
     */
    private static final Map<Field, Object> INITIAL = new LinkedHashMap<>();

    static {
        // the Constants as the process starts, to put back before each test
        for (Field field : Constants.class.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Only static non-final fields can be reassigned, so final constants and instance
            // fields are skipped.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                // Lists and maps are copied so that a test mutating a Constants collection cannot
                // change the saved initial value.
                INITIAL.put(field, copy(get(field)));
            }
        }
    }

    private StandIn() {
    }

    /** The stand-in server, started on the first call. */
    public static synchronized BackOfficeServer server() {
        // synchronized on the class, so two threads making the first call cannot start two
        // servers.
        if (server == null) {
            try {
                // Port 0 lets the system choose any free port; host() reads the port actually
                // bound.
                server = BackOfficeServer.start("127.0.0.1", 0);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    /** The address typed into the settings screen: 127.0.0.1:&lt;port&gt;. */
    public static String host() {
        // Goes through server(), so asking for the address also starts the server if needed.
        return "127.0.0.1:" + server().port();
    }

    /**
     * Starts the app behind the licence check: reloads the stand-in's data, puts the Constants back
     * as the process starts, runs SplashScreen, sets what the settings screen and its reply would
     * set, and starts MainActivity.
     */
    public static MainActivity start() {
        return start(null);
    }

    /**
     * As {@link #start()}, for a firm's build whose res/values/firm.xml sets is_single_login to
     * isSingleLogin: SplashScreen's reading of it is replaced by that value.
     */
    public static MainActivity start(String isSingleLogin) {
        try {
            // Reset first so rows an earlier test added, for example through table(...).add, are
            // gone before the app reads anything.
            server().reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<Field, Object> initial : INITIAL.entrySet()) {
            set(initial.getKey(), copy(initial.getValue()));
        }
        // FileProvider keeps the storage folders it shares from for the process, and each test has
        // its own: forget them, as a new process would
        try {
            // sCache is a private static of the library, reachable only by reflection; if the
            // field is missing, the test fails here with IllegalStateException.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // AppStatus runs /system/bin/ping (absent on the host) whenever wifi or mobile data is up;
        // with both down it lets the server call through.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // a device with its shared storage mounted, where downloads and exports are saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the address the settings screen saved on an earlier start
        new UserSessionManager(app).createUserLoginSession(host(), "user@mail.example");
        // The three-second idle lets SplashScreen's delayed work run; the Activity it starts is
        // discarded, since MainActivity is built directly below.
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(app).clearNextStartedActivities();
        if (isSingleLogin != null) {
            // Set after SplashScreen has run so its own reading is overwritten; null keeps what
            // SplashScreen read.
            Constants.IsSingleLogin = isSingleLogin;
        }

        // what SettingUrl sets once the address answers and GetInitSettings replies
        Constants.IPURL = host();
        Constants.ConIniLogSet = "no";
        Constants.SERVER_URL = "http://" + host() + "/LdMobileService/LdMobileService.svc";
        Constants.NAME_SPACE = "http://tempuri.org/";
        Constants.FILE_DOWNLOAD_URL = "http://" + host() + "/LdMobileService/Download/";
        // A key missing from the server's settings leaves the matching Constants field null.
        Map<String, String> settings = server().settings();
        Constants.LD_ConStr = settings.get("LD_ConStr");
        Constants.CDSL_ConStr = settings.get("CDSL_ConStr");
        Constants.NSDL_ConStr = settings.get("NSDL_ConStr");
        Constants.ConTodayDate = settings.get("ConTodayDate");
        Constants.getFirmName = settings.get("getFirmName");
        Constants.FirstTimeLogin = settings.get("FirstTimeLogin");
        Constants.IsRakshak = settings.get("IsRakshak");
        Constants.ContactNo = settings.get("ContactNo");
        Constants.ContactEmail = settings.get("ContactEmail");
        Constants.LD_Firms = settings.get("LD_Firms");
        Constants.NSDL_Firms = settings.get("NSDL_Firms");
        Constants.CDSL_Firms = settings.get("CDSL_Firms");
        // as SplashScreen sets it from the saved address
        Constants.pdf1stUrl = "http://" + host() + "/LdMobileService/Download/";

        // Built without an Intent, so MainActivity starts with no extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Logs in to the LD firm from the program's start: picks the firm in MainActivity's LD tab,
     * types the user and password into the login screen, declines saving the password and returns
     * the LDMenus the login opens.
     */
    public static LDMenus loginLD(String user, String password) {
        MainActivity main = start();
        ListView firms = main.findViewById(R.id.listView1);
        // The firm list fills from a server call, so the first row is tapped only once the adapter
        // has rows.
        waitFor(() -> firms.getAdapter() != null && firms.getAdapter().getCount() > 0);
        shadowOf(firms).performItemClick(0);
        New_LD_Login_Screen login = Robolectric.buildActivity(New_LD_Login_Screen.class, next(New_LD_Login_Screen.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.txtUid)).setText(user);
        ((EditText) login.findViewById(R.id.txtPaswd)).setText(password);
        // Reset so the wait below is met only by a dialog the login itself shows.
        ShadowAlertDialog.reset();
        login.findViewById(R.id.btnLgSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // "Do you want to save password?" (after a first login's "change your current password?"): NO
        while (ShadowAlertDialog.getLatestAlertDialog() != null) {
            // Resetting before the click makes any dialog the click opens the new latest, so the
            // loop goes on; when the click opens none, latest is null and the loop ends.
            Button no = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
            ShadowAlertDialog.reset();
            no.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the login never starts LDMenus, next fails after about 30 s.
        return Robolectric.buildActivity(LDMenus.class, next(LDMenus.class)).setup().get();
    }

    /** Waits for the app to start the screen and returns the Intent that started it. */
    public static Intent next(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda hand back the match, since locals it captures must
        // be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Drains started Intents in order and discards those for other screens, so they are no
            // longer available to later calls.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                // Intents without a component are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Taps the first row of a firm list once it has loaded. */
    public static void pickFirst(ListView firms) {
        waitFor(() -> firms.getAdapter() != null && firms.getAdapter().getCount() > 0);
        shadowOf(firms).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the alert dialog showing now, once one shows. */
    public static String alertMessage() {
        // Also requires the dialog to be showing, so a dialog already dismissed is not read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses a button of the latest alert dialog and lets its result run. */
    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Reset after the click, so a dialog opened by the click itself is forgotten as well, and
        // a later wait sees only dialogs shown afterwards.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run (and its clock move on, for the app's postDelayed results) while
     * background threads talk to the stand-in, until the condition holds; fails after about 30 s (a loaded two-core machine is slow).
     */
    public static void waitFor(BooleanSupplier condition) {
        // nanoTime is used for the deadline because it is monotonic, unlike wall-clock time.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                // The real sleep gives background threads time to post their replies to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so callers can still see the
                // interruption.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            // Each turn moves the looper clock 100 ms, so a task posted with a one-second delay
            // runs after about ten turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Object get(Field field) {
        try {
            // A null receiver reads the static field.
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object value) {
        try {
            field.set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object value) {
        // Shallow copy: elements are shared, and the restored value is always an ArrayList or
        // HashMap whatever the original type was.
        if (value instanceof Collection) {
            return new ArrayList((Collection) value);
        }
        if (value instanceof Map) {
            return new HashMap((Map) value);
        }
        return value;
    }
}
