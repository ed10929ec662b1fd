/*
 * For each widget instance, points its collection view at WidgetService and gives its items a
 * shared click template that opens MainActivity. When the first widget is added,
 * WidgetSyncJob.scheduleJob is called with true; when the last is removed, it is called with
 * false.
 */
package com.evdarix.standalone.app.lefigaro.data.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.scheduler.WidgetSyncJob
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity

/**
 * Widget de la dernière parution : la liste vient de WidgetService, un clic ouvre le numéro dans MainActivity,
 * et WidgetSyncJob rafraîchit le catalogue chaque soir tant qu'un widget est posé.
 */
class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val serviceIntent = Intent(context, WidgetService::class.java)
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Putting the intent's own URI into its data makes the intents for different widget
            // ids unequal. The system then keeps one remote adapter per widget instead of reusing
            // the first.
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

            val views = RemoteViews(context.packageName, R.layout.widget_layout)
            views.setRemoteAdapter(R.id.widget_view, serviceIntent)
            // The widget id as request code keeps one PendingIntent per widget. FLAG_MUTABLE lets
            // each item's fill-in intent merge into this template, and FLAG_UPDATE_CURRENT
            // refreshes an existing one.
            views.setPendingIntentTemplate(R.id.widget_view, PendingIntent.getActivity(context, appWidgetId,
                Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
            // Each widget is updated separately, inside the loop, so every widget gets its own
            // adapter intent.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WidgetSyncJob.scheduleJob(context, true)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WidgetSyncJob.scheduleJob(context, false)
    }
}
