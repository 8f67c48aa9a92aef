/* Stand-in for Facebook Audience Network's AdSettings (audience-network-sdk, not served here): the
   stand-in network serves the same plain ad to every device, so test device ids change nothing
   and are not kept. */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {

    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
