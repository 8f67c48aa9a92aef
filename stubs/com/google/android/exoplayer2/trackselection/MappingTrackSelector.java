/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the track selector that maps tracks to renderers. */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {

    public static final class MappedTrackInfo {
    }
}
