/*
 * Handles the widget callbacks. A full update applies a fresh layout carrying only the three
 * button intents to every widget id, and enable or disable events are passed on to the statically
 * registered listener when one is set. Each button is a PendingIntent that starts
 * MusicPlayerService with one playback action.
 */
package com.cyrero.music5.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrero.music5.R;
import com.cyrero.music5.services.MusicPlayerService;

/**
 * The home-screen player widget. MusicPlayerService fills in the track, progress and play state;
 * the widget's buttons send the service's own actions.
 */
public class MusicWidgetProvider extends AppWidgetProvider {

    private static final String TAG = MusicWidgetProvider.class.getSimpleName();

    public interface IwidgetUpdateListener {
        void onEnabled();

        void onDisabled();
    }

    /**
     * Static and set from outside this class. While it is null, enable and disable events reach no
     * one.
     */
    public static IwidgetUpdateListener updateListener;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "[widget] onUpdate");
        // Built from the bare layout, so this update drops any content set on the widget earlier
        // and keeps only the click intents.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        setButtonIntents(context, views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (updateListener != null) {
            updateListener.onEnabled();
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (updateListener != null) {
            updateListener.onDisabled();
        }
    }

    /**
     * Puts the button actions on views. Every full update of the widget needs them again, since
     * it replaces the views with their click intents.
     */
    public static void setButtonIntents(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.widget_play_pause,
                getServiceIntent(context, MusicPlayerService.ACTION_TOGGLE_PLAYBACK));
        views.setOnClickPendingIntent(R.id.widget_next,
                getServiceIntent(context, MusicPlayerService.ACTION_SKIP));
        views.setOnClickPendingIntent(R.id.widget_previous,
                getServiceIntent(context, MusicPlayerService.ACTION_SKIP_PREVIOUS));
    }

    /**
     * All three buttons share request code 0. Their PendingIntents still stay distinct because the
     * intents differ in action, which Intent.filterEquals compares. FLAG_UPDATE_CURRENT reuses a
     * matching intent and gives it this intent's data.
     */
    private static PendingIntent getServiceIntent(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayerService.class).setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }
}
