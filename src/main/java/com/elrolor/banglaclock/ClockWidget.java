/*
 * Widget provider whose only work is on update: it redraws through ClockWidgetUpdater and logs any
 * exception's message instead of letting it escape the callback.
 */
package com.elrolor.banglaclock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

public class ClockWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {

        Log.d("BANGLA_CLOCK", "ClockWidget update called");

        try {
            // The ids passed in are not forwarded; refresh gets only the context.
            ClockWidgetUpdater updater = new ClockWidgetUpdater(context);
            updater.refresh();
        } catch (Exception e) {
            Log.d("Exception", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }


}
