/* Stand-in for the MoPub SDK's MoPubErrorCode (not served here): the reason a MoPub request
   failed. The stand-in network fails no request, so no code is listed. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
