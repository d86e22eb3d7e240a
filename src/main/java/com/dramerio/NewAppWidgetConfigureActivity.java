package com.dramerio;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dramerio.drawerwithswipetabs.R;

/**
 * The configuration screen for the {@link NewAppWidget NewAppWidget} AppWidget.
 */
public class NewAppWidgetConfigureActivity extends Activity {

    private static final String PREFS_NAME = "com.androidbelieve.NewAppWidget";
    private static final String PREF_PREFIX_KEY = "appwidget_";
    int widgetId = 0;
    EditText inputText;

    // Write the text to the SharedPreferences object for this widget
    static void saveWidgetText(Context context, int appWidgetId, String text) {
        // Mode 0 is private mode; one file holds all widgets, keyed by prefix plus widget id, e.g.
        // "appwidget_7".
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, text);
        // apply writes in the background, so the value is visible in memory at once but may not be
        // on disk yet.
        prefs.apply();
    }

    // Read the text from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadWidgetText(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only a missing key falls back to the default; a saved empty string is returned as is.
        String titleValue = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (titleValue != null) {
            return titleValue;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    static void deleteWidgetText(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.new_app_widget_configure);
        inputText = (EditText) findViewById(R.id.appwidget_text);
        findViewById(R.id.add_button).setOnClickListener(addButtonListener);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default INVALID_APPWIDGET_ID leads to finishing at once if the host sent no id.
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // A missing id also happens when there are no extras, because widgetId starts at 0, which
        // equals INVALID_APPWIDGET_ID.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        inputText.setText(loadWidgetText(NewAppWidgetConfigureActivity.this, widgetId));
    }

    View.OnClickListener addButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = NewAppWidgetConfigureActivity.this;

            // When the add button is tapped, get the string the user typed in.
            String widgetText = inputText.getText().toString();
            // Saved before the update so that updateWidget reads the new text rather than the old
            // one.
            saveWidgetText(context, widgetId, widgetText);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            NewAppWidget.updateWidget(context, appWidgetManager, widgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The host expects the same widget id back with RESULT_OK to finish placing the
            // widget.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };
}
