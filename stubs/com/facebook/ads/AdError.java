/* Stand-in for Facebook Audience Network's AdError (audience-network-sdk, not served here): the
   code of a failed request. The stand-in network fails no request, so none is made. */
package com.facebook.ads;

public class AdError {

    private final int mErrorCode;

    public AdError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
