/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the default set of extractors. */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
