package com.dramerio;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.dramerio.drawerwithswipetabs.R;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {

    /**
     * Reads the saved text for this widget id, or the default resource text if none is saved, and
     * pushes it to the widget.
     */
    static void updateWidget(Context ctx, AppWidgetManager appWidgetManager,
                             int widgetId) {

        // Get the text for the widget
        String widgetText = NewAppWidgetConfigureActivity.loadWidgetText(ctx, widgetId);

        // Create object to reference new_app_widget.xml
        RemoteViews rv = new RemoteViews(ctx.getPackageName(),
                R.layout.new_app_widget);

        // Set the text of appwidget_text in new_app_widget.xml
        rv.setTextViewText(R.id.appwidget_text, widgetText);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(widgetId, rv);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id gets its own stored text, so every instance may show something different.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Deleting the stored text keeps preferences from piling up for widgets that no longer
            // exist; a reused id would fall back to the default.
            NewAppWidgetConfigureActivity.deleteWidgetText(context, appWidgetId);
        }
    }
}
