/* Stand-in for the ExoPlayer r2.0 library (com.google.android.exoplayer2, not served here): the factory of file/asset/content/HTTP data sources. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
    }
}
