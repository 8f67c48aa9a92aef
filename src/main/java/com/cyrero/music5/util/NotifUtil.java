/*
 * Builds and posts the playback notification under one fixed id, with a collapsed and an expanded
 * RemoteViews layout showing track text, cover art and play, previous, next and delete actions
 * routed to MusicPlayerService. Requests go through notifyNotification, which drops them during a
 * cancel window or when nothing changed. They then reach showNotification, which fills fresh views
 * and either notifies at once or hands the Notification to a main-thread Handler. Cover art loads
 * later through Picasso into a NotificationTarget whose callbacks re-enter notifyNotification. The
 * manager, builder, target and lyrics flag are static, so every instance shares them.
 */
package com.cyrero.music5.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.fragments.INotificationLyricsBar;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotifUtil implements INotificationLyricsBar {

    /**
     * Means "no default image resource"; showNotification treats -1 together with a null bitmap as
     * the case for a deferred post.
     */
    public static final int INVALID_ID = -1;

    public static final String TAG = NotifUtil.class.getName();

    /**
     * Every notify and cancel uses this id, so each post replaces the previous notification
     * instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Genre line text: a bullet separator before the genre, or this fixed text when the track has
     * no genre.
     */
    private static final String NO_GENRE = " \u2022 No Genre";
    private static final String CIRCLE = " \u2022 ";
    private static final String NOW = " \u2022 now";
    public static final String TRACK_RESUME_EXTRA = "TRACK_RESUME_EXTRA";
    public static final String LYRICS_FLOATING_WINDOW_PACKAGE = "com.cyrero.music41.lyricsfloatingwindow";

    /**
     * Static, so every instance and the static cancelNotification share whatever manager was
     * fetched last; each post or cancel reassigns it before use.
     */
    private static NotificationManager mNotificationManager;
    private static NotificationCompat.Builder mNotificationBuilder;

    /**
     * Holds the Picasso target for the latest cover load, because Picasso keeps targets only
     * weakly and the callback could otherwise be collected before the bitmap arrives. Each new
     * load replaces it.
     */
    private static NotificationTarget target;

    Context context;

    /**
     * Drives the play/pause icon and whether the notification is ongoing; only obtainNotification
     * sets it.
     */
    private boolean isPlayerPlaying = false;
    /**
     * Static, so the flag stored by setNotifBar or obtainNotification is the one that the
     * three-argument obtainNotification reuses in any instance.
     */
    private static boolean showLyricsBar = false;

    /**
     * Filled by setNotifBar and read by postNotification; showNotification builds its own local
     * views instead.
     */
    RemoteViews remoteView;
    RemoteViews remoteViewMini;
    PendingIntent pendingIntentOpenPlayer;
    OnNotificationReady onNotificationReady;
    private PendingIntent pendingIntentDelete;

    /**
     * Last current track seen by notifyNotification, compared by reference to decide whether a
     * plain refresh can be skipped.
     */
    private ITrack mPreviousTrack = null;

    /**
     * Message codes for mHandler: load the cover, post a prebuilt Notification, and mark the end
     * of the cancel window.
     */
    public static final int EVENT_UPDATE_COVER = 1;
    public static final int EVENT_SHOW_NOTIFICATION = 2;
    public static final int EVENT_CANCEL_NOTIFICATION = 3;

    /**
     * Delay in ms for deferred cover loads and deferred posts; an immediate post made in the
     * meantime removes the pending post.
     */
    private static final int DELAY = 100;

    /**
     * Length in ms of the window after cancelNotificationAndKeepState during which
     * notifyNotification drops every request.
     */
    public static final int NOTIFICATION_DELAY = 1500;
    /**
     * Bound to the main looper so that cover loads, deferred posts and the cancel event all run on
     * the UI thread, where Picasso's into() must be called.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case EVENT_UPDATE_COVER:
                    ITrack track = (ITrack) msg.obj;
                    // Kept in the static field until Picasso calls back; the callbacks then check
                    // whether the cover still belongs to the current track.
                    target = new NotificationTarget(track);
                    Utilities.getRequestCreator(context, track.getCoverImage(), track.isLocal())
                        .into(target);
                    break;
                case EVENT_SHOW_NOTIFICATION:
                    Log.i(TAG, "EVENT_SHOW_NOTIFICATION service.playing:"
                            + PlayerController.getInstance().isAnyPlayerPlaying());
                    Notification noti = (Notification) msg.obj;
                    try {
                        // Catches any exception from notify, so a failed post is only logged and
                        // the listener is still informed.
                        mNotificationManager.notify(NotifUtil.NOTIFICATION_ID, noti);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                    if (onNotificationReady != null)
                        onNotificationReady.onNotificationReady(noti);
                    break;
                case EVENT_CANCEL_NOTIFICATION:
                    // Falls back to the application context when no caller has stored one.
                    if (context == null)
                        context = Application.getAppContext();
                    Log.i(TAG, "EVENT_CANCEL_NOTIFICATION");
                    mNotificationManager =
                            (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                    // This second cancel at the end of the window removes anything posted
                    // meanwhile by a path that skips the window check, such as an already queued
                    // EVENT_SHOW_NOTIFICATION or updateNotification. Once it is handled,
                    // hasMessages turns false and the window closes.
                    mNotificationManager.cancel(NotifUtil.NOTIFICATION_ID);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Passes no track and alwaysUpdate false, so it redraws only when the current track object
     * differs from the last one seen, and never inside the cancel window.
     */
    public void show() {
        notifyNotification(null, INVALID_ID, null, false);
    }

    public void hide() {
        notifyNotification(null, INVALID_ID, null, false);
    }

    public static interface OnNotificationReady {
        public void onNotificationReady(Notification noti);
    }

    /**
     * This passes the last value stored by setNotifBar or obtainNotification.
     */
    public void obtainNotification(Context context, boolean isPlayerPlaying,
            OnNotificationReady onNotificationReady) {
        obtainNotification(context, isPlayerPlaying, onNotificationReady, showLyricsBar);
    }

    /**
     * Stores the caller's context, listener and play state, then forces a rebuild with
     * alwaysUpdate true. A pending cancel window still drops the request, because
     * notifyNotification checks the window first.
     */
    public void obtainNotification(Context context, boolean isPlayerPlaying,
            OnNotificationReady onNotificationReady, boolean showLyricsBar) {
        this.context = context;
        this.onNotificationReady = onNotificationReady;
        this.isPlayerPlaying = isPlayerPlaying;
        NotifUtil.showLyricsBar = showLyricsBar;

        notifyNotification(null, INVALID_ID, null, true);
    }

    /**
     * Picasso callback for one cover load; it remembers which track asked so that a late result
     * for an earlier track can be discarded.
     */
    public class NotificationTarget implements Target {
        private ITrack iTrack = null;

        public NotificationTarget(ITrack track) {
            iTrack = track;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // With a null bitmap, notifyNotification marks this as skip and returns, so the
            // placeholder set by showNotification stays and the default image id passed here never
            // reaches showNotification.
            notifyNotification(null, Utilities.getDefaultTrackImage(), iTrack, false);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // If the track is still current, this sets update to true, and the non-null bitmap
            // makes showNotification post at once, replacing any deferred post.
            notifyNotification(bitmap, INVALID_ID, iTrack, false);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Fills the member views that postNotification uses; they are created once and reused. The
     * colour, the note icon, the mini-view text and the lyrics flag are set only when a context
     * has been stored.
     */
    public void setNotifBar(boolean showLyricsBar) {
        if (remoteView == null) {
            remoteView = new RemoteViews(Application.getAppContext().getPackageName(),
                    R.layout.notification_bar);
            remoteViewMini = new RemoteViews(Application.getAppContext().getPackageName(),
                    R.layout.notification_bar_mini);
        }

        ITrack track = PlayerController.getInstance().getCurrentPlayingTrack();
        if (track != null) {
            remoteView.setTextViewText(R.id.notif_track_name, track.getTitle());
            remoteView.setTextViewText(R.id.notif_artist, track.getArtistName());
            remoteView.setTextViewText(
                    R.id.notif_text_genre,
                    track.getGenre() != null ? NotifUtil.CIRCLE + track.getGenre()
                            : NotifUtil.NO_GENRE);
            remoteView.setTextViewText(R.id.notif_text_now, "\u2022 now");

            if (context != null) {
                remoteView.setTextViewText(R.id.notif_text_music_player, context.getResources()
                        .getString(R.string.app_music_player));
                remoteView.setTextColor(R.id.notif_text_music_player, context.getResources()
                        .getColor(ThemesUtil.getPrimaryColor()));
                remoteView.setImageViewResource(R.id.notif_note_icon, ThemesUtil.getNoteIcon());

                // The flag is stored only on this path, so with no current track or no context the
                // previous value stays.
                NotifUtil.showLyricsBar = showLyricsBar;

                if (track != null) {
                    remoteViewMini.setTextViewText(R.id.notif_track_name, track.getTitle());
                    remoteViewMini.setTextViewText(R.id.notif_artist, track.getArtistName());
                    remoteViewMini.setTextViewText(
                            R.id.notif_text_genre,
                            track.getGenre() != null ? NotifUtil.CIRCLE + track.getGenre()
                                    : NotifUtil.NO_GENRE);
                    remoteViewMini.setTextViewText(R.id.notif_text_now, "\u2022 now");
                    remoteViewMini.setTextViewText(R.id.notif_text_music_player, context
                            .getResources().getString(R.string.app_music_player));
                    remoteViewMini.setTextColor(R.id.notif_text_music_player, context
                            .getResources().getColor(ThemesUtil.getPrimaryColor()));
                    remoteViewMini.setImageViewResource(R.id.notif_note_icon,
                            ThemesUtil.getNoteIcon());

                }
            }
        }
    }

    /**
     * Attaches the service actions to one view. One Intent is reused with a new action each time,
     * and because the action takes part in PendingIntent matching, the three PendingIntents with
     * request code 0 stay distinct; flag 0 keeps any matching PendingIntent already registered.
     */
    private void setServicePendingIntents(Context context, RemoteViews remoteView) {
        // Play previous track action binding the service
        Intent intentService = new Intent(context, MusicPlayerService.class);
        intentService.setAction("com.example.android.musicplayer.action.ACTION_SKIP_PREVIOUS");
        PendingIntent skipPreviousPendingIntent =
                PendingIntent.getService(context, 0, intentService, 0);

        // The previous button is hidden while a flow playlist plays.
        int state = PlayerController.getInstance().isFlowPlaylistPlaying() ? View.INVISIBLE
                : View.VISIBLE;
        remoteView.setViewVisibility(R.id.notif_track_button_previous, state);

        remoteView.setOnClickPendingIntent(R.id.notif_track_button_previous,
                skipPreviousPendingIntent);

        // Play next track action binding the service
        intentService.setAction("com.example.android.musicplayer.action.SKIP");
        PendingIntent skipNextPendingIntent = PendingIntent.getService(context, 0, intentService, 0);
        remoteView.setOnClickPendingIntent(R.id.notif_track_button_next, skipNextPendingIntent);

        // Play/Pause action binding the service
        intentService.setAction("com.example.android.musicplayer.action.TOGGLE_PLAYBACK");
        PendingIntent togglePlayPausePendingIntent = PendingIntent.getService(context, 0, intentService, 0);
        remoteView.setOnClickPendingIntent(R.id.notif_track_button_play_pause, togglePlayPausePendingIntent);

        // Rebuilt on every call into the field that the builder reads; FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent.
        Intent deleteIntent = new Intent("com.example.android.musicplayer.action.ACTION_DELETE_NOTIFICATON", null, context, MusicPlayerService.class);
        // Sent when the user swipes the notification away.
        pendingIntentDelete = PendingIntent.getService(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Static, so it works without an instance; it also replaces the shared manager field.
     */
    public static void cancelNotification(Context context) {
        mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NotifUtil.NOTIFICATION_ID);
    }

    /**
     * Leaves the instance state, including mPreviousTrack, untouched, so a later show() for the
     * same track is skipped; only obtainNotification's alwaysUpdate brings the notification back
     * once the window closes.
     */
    public void cancelNotificationAndKeepState() {
        if (context == null)
            context = Application.getAppContext();
        cancelNotification(context);

        // delay 1.5s unlock cancel event.when back from ringtone selection,there maybe 1.5s delay
        // to show notifiction.
        // so avoid these notification.
        mHandler.sendEmptyMessageDelayed(EVENT_CANCEL_NOTIFICATION, NOTIFICATION_DELAY);
    }

    /**
     * Goes straight to showNotification, so neither the cancel window nor the unchanged-track
     * check applies; with a null bitmap and INVALID_ID it posts after DELAY and schedules a cover
     * load.
     */
    public void updateNotification() {
        showNotification(false, null, INVALID_ID, PlayerController.getInstance()
                .getCurrentPlayingTrack());
    }

    /**
     * Posts at once from the member views that setNotifBar fills, so setNotifBar must have run
     * first. pendingIntentOpenPlayer and pendingIntentDelete are whatever the last
     * showNotification left.
     */
    private void postNotification() {
        if (context == null)
            context = Application.getAppContext();
        mNotificationBuilder =
                new NotificationCompat.Builder(context).setContent(remoteViewMini)
                        .setCustomBigContentView(remoteView).setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.ic_music_status_bar_icon)
                        .setContentIntent(pendingIntentOpenPlayer).setAutoCancel(false)
                        .setWhen(System.currentTimeMillis()).setOngoing(isPlayerPlaying).setDeleteIntent(pendingIntentDelete);

        mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = mNotificationBuilder.build();

        try {
            mNotificationManager.notify(NotifUtil.NOTIFICATION_ID, noti);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (onNotificationReady != null)
            onNotificationReady.onNotificationReady(noti);

    }

    /**
     * Cover results (non-null track) redraw only when their id matches the current track and they
     * carry a bitmap. Plain requests (null track) redraw only when the current track object
     * changed. alwaysUpdate overrides skip but not the cancel window.
     */
    private void notifyNotification(Bitmap bitmap, int defaultTrackImage, ITrack track,
            boolean alwaysUpdate) {
        boolean update = false;
        boolean skip = false;
        // A pending cancel message means the window opened by cancelNotificationAndKeepState is
        // still active.
        if (mHandler.hasMessages(EVENT_CANCEL_NOTIFICATION)) {
            Log.i(TAG, "ringtone picker exit just now,so ignore these notification in "
                    + NOTIFICATION_DELAY + " ms!");
            return;
        }
        ITrack currentTrack = PlayerController.getInstance().getCurrentPlayingTrack();
        if (track != null) {
            long trackId = -1;
            if (currentTrack != null) {
                currentTrack.getCoverImage();
                trackId = currentTrack.getId();
            }
            // the cover belongs to the current track: refresh only when a bitmap was loaded
            if (trackId == track.getId()) {
                if (bitmap != null) {
                    update = true;
                } else {
                    skip = true;
                }
            } else {
                skip = true;
            }
        } else if (mPreviousTrack == currentTrack) {
            // nothing changed since the last notification
            skip = true;
        }
        // Updated even when the request is then skipped. Example: track A is shown, then A's cover
        // arrives; the track is non-null, the ids match and the bitmap is present, so update is
        // true and showNotification receives the bitmap.
        mPreviousTrack = currentTrack;

        if (skip && !alwaysUpdate) {
            Log.i(TAG, "it not need to update ,skip!");
            return;
        }
        showNotification(update, bitmap, defaultTrackImage, currentTrack);
    }

    /**
     * Builds the whole notification from scratch on each call, so no earlier cover or text carries
     * over.
     */
    private void showNotification(boolean update, Bitmap bitmap, int defaultTrackImage, ITrack track) {
        if (track == null) {
            Log.i(TAG, "track is null ,so no need to show notification!");
            return;
        }
        if (context == null)
            context = Application.getAppContext();
        RemoteViews remoteView =
                new RemoteViews(context.getPackageName(), R.layout.notification_bar);
        RemoteViews remoteViewMini =
                new RemoteViews(context.getPackageName(), R.layout.notification_bar_mini);
        // Three cases: a loaded bitmap; a default resource given with update set; otherwise the
        // default image, plus a cover load scheduled DELAY ms later whose result comes back
        // through NotificationTarget.
        if (update && bitmap != null) {
            remoteView.setImageViewBitmap(R.id.notif_album_image, bitmap);
            remoteViewMini.setImageViewBitmap(R.id.notif_album_image, bitmap);
        } else if (update && defaultTrackImage > 0) {
            remoteView.setImageViewResource(R.id.notif_album_image, defaultTrackImage);
            remoteViewMini.setImageViewResource(R.id.notif_album_image, defaultTrackImage);
        } else {
            remoteView.setImageViewResource(R.id.notif_album_image,
                    Utilities.getDefaultTrackImage());
            remoteViewMini.setImageViewResource(R.id.notif_album_image,
                    Utilities.getDefaultTrackImage());

            // Only tracks with a cover image get a load; the others keep the default image.
            if (track != null && track.getCoverImage() != null) {
                Message msg = mHandler.obtainMessage(EVENT_UPDATE_COVER, track);
                mHandler.sendMessageDelayed(msg, DELAY);
            }
        }

        if (track != null) {
            remoteView.setTextViewText(R.id.notif_track_name, track.getTitle());
            remoteView.setTextViewText(R.id.notif_artist, track.getArtistName());
            remoteView.setTextViewText(
                    R.id.notif_text_genre,
                    track.getGenre() != null ? NotifUtil.CIRCLE + track.getGenre()
                            : NotifUtil.NO_GENRE);
            remoteView.setTextViewText(R.id.notif_text_now, NotifUtil.NOW);

            remoteViewMini.setTextViewText(R.id.notif_track_name, track.getTitle());
            remoteViewMini.setTextViewText(R.id.notif_artist, track.getArtistName());
            remoteViewMini.setTextViewText(
                    R.id.notif_text_genre,
                    track.getGenre() != null ? NotifUtil.CIRCLE + track.getGenre()
                            : NotifUtil.NO_GENRE);
            remoteViewMini.setTextViewText(R.id.notif_text_now, NotifUtil.NOW);
        }
        remoteView.setTextViewText(R.id.notif_text_music_player, context.getResources().getString(
                R.string.app_music_player));
        remoteView.setTextColor(R.id.notif_text_music_player,
                context.getResources().getColor(ThemesUtil.getPrimaryColor()));
        remoteView.setImageViewResource(R.id.notif_note_icon, ThemesUtil.getNoteIcon());

        remoteViewMini.setTextViewText(R.id.notif_text_music_player, context.getResources()
                .getString(R.string.app_music_player));
        remoteViewMini.setTextColor(R.id.notif_text_music_player,
                context.getResources().getColor(ThemesUtil.getPrimaryColor()));
        remoteViewMini.setImageViewResource(R.id.notif_note_icon, ThemesUtil.getNoteIcon());

        // Tapping the notification opens the player's screen, except during a flow playlist.
        pendingIntentOpenPlayer = PendingIntent.getActivity(context, 0, new Intent(context, LibraryActivity.class), 0);
        if (PlayerController.getInstance().isFlowPlaylistPlaying()) {
            pendingIntentOpenPlayer = null;
        }

        // add intents to the notification bar
        setServicePendingIntents(context, remoteView);
        setServicePendingIntents(context, remoteViewMini);

        // The icon follows the stored play state, not the live player state, which is only logged.
        remoteView.setImageViewResource(R.id.notif_track_button_play_pause,
                Utilities.getPlayPauseNotifImageResource(ThemesUtil.getTheme(), isPlayerPlaying));

        remoteViewMini.setImageViewResource(R.id.notif_track_button_play_pause,
                Utilities.getPlayPauseNotifImageResource(ThemesUtil.getTheme(), isPlayerPlaying));

        // Ongoing while playing, so the user cannot swipe it away then; otherwise dismissing it
        // fires the delete intent. During a flow playlist the null content intent makes a tap do
        // nothing.
        mNotificationBuilder =
                new NotificationCompat.Builder(context).setContent(remoteViewMini)
                        .setCustomBigContentView(remoteView).setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.ic_music_status_bar_icon)
                        .setContentIntent(pendingIntentOpenPlayer).setAutoCancel(false)
                        .setWhen(System.currentTimeMillis()).setOngoing(isPlayerPlaying).setDeleteIntent(pendingIntentDelete);
        mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = mNotificationBuilder.build();

        // Immediate when a bitmap or a default resource was passed. Example: updateNotification
        // passes null and -1, so this is false and the post is queued for 100 ms; a cover arriving
        // later posts at once.
        boolean imiediestlyNotify = bitmap == null && defaultTrackImage == -1 ? false : true;
        if (imiediestlyNotify) {
            // Drops a deferred post built earlier, so it cannot later replace this newer
            // notification.
            if (mHandler.hasMessages(EVENT_SHOW_NOTIFICATION)) {
                mHandler.removeMessages(EVENT_SHOW_NOTIFICATION);
            }
            try {
                Log.i(TAG, "notify immediately this.isPlayerPlaying:" + isPlayerPlaying
                        + ",service.playing:"
                        + PlayerController.getInstance().isAnyPlayerPlaying());

                mNotificationManager.notify(NotifUtil.NOTIFICATION_ID, noti);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            if (onNotificationReady != null)
                onNotificationReady.onNotificationReady(noti);
        } else {
            Log.i(TAG, "notify delay this.isPlayerPlaying:" + isPlayerPlaying + ",service.playing:"
                    + PlayerController.getInstance().isAnyPlayerPlaying());
            Message msg = mHandler.obtainMessage(EVENT_SHOW_NOTIFICATION, noti);
            mHandler.sendMessageDelayed(msg, DELAY);
        }
    }


}
