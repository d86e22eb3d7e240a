/*
 * Walks the app's launch path on Robolectric and prints each screen's view tree instead of
 * asserting anything. start builds the launcher Activity, idles it and dumps its content view. It
 * then advances the clock five seconds so delayed navigation fires, and repeats with the next
 * started Intent until none is left. main runs the class through JUnitCore so it can also be
 * started as a plain program with an exit code.
 */
package com.dramerio.drawerwithswipetabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start on Robolectric's host: launches the manifest's MAIN/LAUNCHER Activity as a
 * device does, lets time pass, follows each Activity the app starts and prints every screen's view
 * tree with its texts. Run with {@code mvn -B test -Dtest=StartApp} (not a *Test, so the suite skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Goes on as long as each screen starts another Activity within its five seconds; it ends
        // at the first screen that starts none.
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName() + " ==");
            // Starting at android.R.id.content prints only the app's own layout, not the window
            // decor around it.
            dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Only the first queued Intent is taken; any others the same screen started stay
            // queued for later turns.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Views with an id print its resource entry name, the part after the slash in the
            // layout.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Visible views get no marker; others are labelled gone or invisible.
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
            if (view instanceof EditText && ((EditText) view).getHint() != null) {
                line.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, indenting two more spaces per level.
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
