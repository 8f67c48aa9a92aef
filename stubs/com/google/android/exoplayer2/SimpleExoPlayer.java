/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the player.
 * Nothing is decoded or heard. prepare() looks the file up (a missing file is a TYPE_SOURCE error), takes the
 * media's duration from the media store (DATA = path), else from MediaMetadataRetriever, reports READY, then
 * plays on the main looper's clock (SystemClock.uptimeMillis) and reports ENDED at the duration.
 * Listeners are called on the main looper. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    private static final String TAG = "SimpleExoPlayer";
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> mListeners = new CopyOnWriteArraySet<>();
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            synchronized (SimpleExoPlayer.this) {
                if (mState != STATE_READY || !mPlayWhenReady) {
                    return;
                }
                mPosition = mDuration;
                mState = STATE_ENDED;
                notifyState();
            }
        }
    };

    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDuration = TIME_UNSET;
    /** Position at mClockBase; the playing position moves on with the clock from there. */
    private long mPosition;
    private long mClockBase;
    /** Counts prepare/stop/release so a late result of an earlier prepare is dropped. */
    private int mGeneration;
    private float mVolume = 1f;

    SimpleExoPlayer(Context context) {
        mContext = context;
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    /**
     * Every media source is cast to ExtractorMediaSource and only the path of its URI is read as a
     * local file, so other sources throw and network URIs fail as a missing file; the real player
     * takes any MediaSource and loads it through its data sources.
     */
    public synchronized void prepare(MediaSource mediaSource) {
        final int generation = ++mGeneration;
        mHandler.removeCallbacks(mEnd);
        mPosition = 0;
        mDuration = TIME_UNSET;
        mState = STATE_BUFFERING;
        notifyState();
        File file = new File(((ExtractorMediaSource) mediaSource).getUri().getPath());
        // The file check and durationOf's media store query run on the calling thread in this
        // stub, whereas the real player loads media on its own playback thread.
        final long duration = file.isFile() ? durationOf(file.getAbsolutePath()) : 0;
        final IOException error = !file.isFile() ? new FileNotFoundException(file.getPath() + " (No such file)")
                : duration <= 0 ? new IOException("None of the available extractors could read the stream: " + file) : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SimpleExoPlayer.this) {
                    if (generation != mGeneration) {
                        return;
                    }
                    if (error != null) {
                        Log.w(TAG, "prepare failed: " + error.getMessage());
                        mState = STATE_IDLE;
                        final ExoPlaybackException e = ExoPlaybackException.createForSource(error);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (EventListener listener : mListeners) {
                                    listener.onPlayerError(e);
                                }
                            }
                        });
                    } else {
                        mDuration = duration;
                        mState = STATE_READY;
                        restartClock();
                    }
                    notifyState();
                }
            }
        });
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != mPlayWhenReady) {
            mPosition = getCurrentPosition();
            mPlayWhenReady = playWhenReady;
            restartClock();
            notifyState();
        }
    }

    public synchronized boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public synchronized int getPlaybackState() {
        return mState;
    }

    public synchronized void seekTo(long positionMs) {
        mPosition = Math.max(0, mDuration == TIME_UNSET ? positionMs : Math.min(positionMs, mDuration));
        if (mState == STATE_ENDED && mPosition < mDuration) {
            mState = STATE_READY;
            notifyState();
        }
        restartClock();
    }

    public synchronized long getDuration() {
        return mDuration;
    }

    public synchronized long getCurrentPosition() {
        if (mState == STATE_READY && mPlayWhenReady) {
            return Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mClockBase);
        }
        return mPosition;
    }

    /**
     * The volume is only stored here and nothing reads it, unlike the real player, which applies
     * it to its audio renderers.
     */
    public synchronized void setVolume(float volume) {
        mVolume = volume;
    }

    public synchronized void stop() {
        mGeneration++;
        mHandler.removeCallbacks(mEnd);
        mPosition = 0;
        if (mState != STATE_IDLE) {
            mState = STATE_IDLE;
            notifyState();
        }
    }

    public synchronized void release() {
        mGeneration++;
        mHandler.removeCallbacks(mEnd);
        mState = STATE_IDLE;
        mListeners.clear();
    }

    /** Starts counting from mPosition now, and schedules the end when playing. */
    private void restartClock() {
        mClockBase = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mEnd);
        if (mState == STATE_READY && mPlayWhenReady) {
            mHandler.postAtTime(mEnd, mClockBase + mDuration - mPosition);
        }
    }

    /** Tells the listeners, on the main looper, the state as it is now. */
    private void notifyState() {
        final boolean playWhenReady = mPlayWhenReady;
        final int state = mState;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : mListeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    /** The media's duration in ms from the media store, else from MediaMetadataRetriever; 0 when unknown. */
    private long durationOf(String path) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
            if (c != null && c.moveToFirst() && c.getLong(0) > 0) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "media store: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "release: " + e.getMessage());
            }
        }
    }
}
