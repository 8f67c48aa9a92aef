/*
 * Puts the home-screen widget back into an idle, empty state using the current theme's images, for
 * when the app is cleared from memory. A fresh RemoteViews is filled, given button intents and
 * pushed to every widget of MusicWidgetProvider.
 */
package com.cyrero.music5.support;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.support.theme.AbstractTheme;
import com.cyrero.music5.support.theme.ThemeResolver;
import com.cyrero.music5.widget.MusicWidgetProvider;

public class MusicWidgetProviderManager {

    private static MusicWidgetProviderManager instance;

    private MusicWidgetProviderManager() {
        // do nothing.
    }

    public static MusicWidgetProviderManager getInstance() {
        if (instance == null) {
            instance = new MusicWidgetProviderManager();
        }
        return instance;
    }

    public void resetWidgetOnAppClearedFromMemory(Context context) {
        //update widget UI
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        final ComponentName provider = new ComponentName(context.getPackageName(),
                MusicWidgetProvider.class.getName());
        // Uses the application context, not the passed one, to get the widget manager.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(Application.getAppContext());

        AbstractTheme theme = ThemeResolver.getCurrentTheme();

        if (widgetView != null) {

            widgetView.setTextViewText(R.id.widget_title, "");
            widgetView.setTextViewText(R.id.widget_description, "");

            widgetView.setTextViewText(R.id.widget_duration, "");
            // Shows the play icon, since nothing is playing after the reset.
            widgetView.setImageViewResource(R.id.widget_play_pause, theme.getWidgetPlayButtonImageResId());
            widgetView.setImageViewResource(R.id.widget_image, theme.getWidgetDefaultImageResId());
            // Max 0 and progress 0 with indeterminate false leaves an empty bar.
            widgetView.setProgressBar(R.id.widget_progress_bar, 0, 0, false);
        }
        // updateAppWidget replaces the whole view set, so the button intents must be attached to
        // this new RemoteViews or taps on the widget would do nothing.
        MusicWidgetProvider.setButtonIntents(context, widgetView);
        appWidgetManager.updateAppWidget(provider, widgetView);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(provider), R.id.widget_progress_bar);

        Log.i("", "[widget] resetWidgetOnAppClearedFromMemory, WIDGET UPDATED.");
    }
}
