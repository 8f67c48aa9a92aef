/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): a source of bytes and its Factory. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
