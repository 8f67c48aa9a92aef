/* Stand-in for the ad SDK's TimeoutError (the SDK's HTTP layer is not served here): the request timed out. */
package com.zalvilor.android.adsdk.ads.net;

public class TimeoutError extends NetError {
}
