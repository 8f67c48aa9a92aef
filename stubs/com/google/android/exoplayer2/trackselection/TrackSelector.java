/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the track selector base class. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector<T> {
}
