/* Stand-in for the ad SDK's ServerError (the SDK's HTTP layer is not served here): the server answered with an error. */
package com.zalvilor.android.adsdk.ads.net;

public class ServerError extends NetError {
}
