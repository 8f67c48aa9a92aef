/* Stand-in for the MoPub SDK's NativeErrorCode (not served here): the reason a native request
   failed. The stand-in network fails no request, so no code is listed. */
package com.mopub.nativeads;

public enum NativeErrorCode {
}
