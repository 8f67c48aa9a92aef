/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the adaptive video track selection's Factory (audio only here). */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveVideoTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
