/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the media timeline handed to EventListener.onTimelineChanged. */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
