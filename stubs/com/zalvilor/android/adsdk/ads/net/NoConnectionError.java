/* Stand-in for the ad SDK's NoConnectionError (the SDK's HTTP layer is not served here): no connection was made. */
package com.zalvilor.android.adsdk.ads.net;

public class NoConnectionError extends NetError {
}
