/*
 * Contract through which the API client fetches, renews, blocks and clears the user token, with
 * renewals bracketed by beginTokenRenew and endTokenRenew.
 */
package com.landalor.android.core.api;

import android.content.Context;

import com.landalor.android.core.status.StatusCode;

public interface TokenManager {

    public StatusCode fetchToken(Context context, boolean isRenew);

    public void setTokenRenewing(boolean isRenewing);

    public void beginTokenRenew();

    public void endTokenRenew();

    public boolean isTokenBlocked();

    public void clearToken(Context context);
}
