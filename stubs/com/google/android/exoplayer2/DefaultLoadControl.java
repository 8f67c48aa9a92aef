/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the default buffering policy; nothing to configure. */
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
