/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the factory of container-format extractors. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
