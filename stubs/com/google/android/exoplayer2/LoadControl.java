/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the buffering policy interface; the stand-in player buffers nothing. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
