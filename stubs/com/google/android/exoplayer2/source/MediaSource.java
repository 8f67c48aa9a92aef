/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): a source of media for the player. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
