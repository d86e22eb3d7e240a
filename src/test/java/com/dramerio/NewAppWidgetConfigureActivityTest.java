/*
 * Runs the widget configuration screen under Robolectric. A widget is created on the shadow
 * AppWidgetManager, and the screen is started with that widget's id. The test checks the default
 * text, types new text and clicks add. It then checks the activity's result, the text stored for
 * that id, and the text rendered in the widget's own view.
 */
package com.dramerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smoke test of the build: a screen of the first commit, from its real layout, acting on input. */
@RunWith(RobolectricTestRunner.class)
public class NewAppWidgetConfigureActivityTest {

    @Test
    public void addSavesTheTypedTextAndHandsTheWidgetIdBack() {
        // The host places the widget, then starts its configuration screen with the widget's id.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // The id travels under EXTRA_APPWIDGET_ID, the same key the result intent is read back
        // with below.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.appwidget_text);
        // Before anything is typed, the field holds the default text.
        assertEquals("Back-Office", input.getText().toString());

        input.setText("My holdings");
        activity.findViewById(R.id.add_button).performClick();

        // The add click must finish the activity with RESULT_OK and the same widget id in the
        // result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // loadWidgetText reads the text saved for this widget id, so the typed value must have
        // been stored under that id.
        assertEquals("My holdings", NewAppWidgetConfigureActivity.loadWidgetText(activity, widgetId));
        // The text is read from the view the shadow manager rendered for the widget, which shows
        // that the screen also pushed an update to the widget.
        TextView shown = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(widgetId).findViewById(R.id.appwidget_text);
        assertEquals("My holdings", shown.getText().toString());
    }
}
