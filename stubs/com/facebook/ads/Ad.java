/* Stand-in for Facebook Audience Network's Ad (audience-network-sdk, not served here): any ad of
   the network. */
package com.facebook.ads;

public interface Ad {
}
