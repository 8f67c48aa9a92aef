/* Stand-in for Flurry's FlurryAdErrorType (flurry ads, not served here): the stage at which a
   Flurry ad failed. The stand-in network fails no request, so no type is listed. */
package com.flurry.android.ads;

public enum FlurryAdErrorType {
}
