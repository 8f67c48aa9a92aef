/* Stand-in for the ad SDK's ErrorCode (the SDK is not served here): marks an int as an SDK error
   code. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
}
