/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): a selection of tracks and its Factory. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
