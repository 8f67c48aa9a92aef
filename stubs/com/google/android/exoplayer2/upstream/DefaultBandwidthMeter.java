/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the default bandwidth meter (local files only here). */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
