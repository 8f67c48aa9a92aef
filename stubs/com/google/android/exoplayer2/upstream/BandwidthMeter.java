/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the bandwidth estimate interface. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
