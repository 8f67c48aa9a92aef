/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): a media source read from a URI; the stand-in player reads its URI. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /** The media's URI (used by the stand-in SimpleExoPlayer). */
    public Uri getUri() {
        return uri;
    }
}
