/* Stand-in for the ad SDK's HawkAdPlatform (the SDK is not served here): the mediated networks
   and the adapter class of each network that has one in implAdapter. The ids are the stand-in's
   own numbering (the config server that names them is not served); 2 is left to the SDK's own ad
   server, which the code asks for as platform 2. */
package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.implAdapter.flurry.FlurryAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;

public class HawkAdPlatform {

    public enum PlatForms {
        FACEBOOK(1, null),
        MOPUB(3, MoPubAdapter.class),
        ADMOB(4, null),
        BAIDU(5, null),
        ADX(6, null),
        FLURRY(7, FlurryAdapter.class),
        BATMOBI(8, null);

        public final int id;
        private final Class<?> mAdapterClass;

        PlatForms(int id, Class<?> adapterClass) {
            this.id = id;
            mAdapterClass = adapterClass;
        }
    }

    public enum NativePlatForms {
        FACEBOOK, MOPUB, FLURRY
    }

    public enum RewardVedioPlatForms {
        FACEBOOK(PlatForms.FACEBOOK.id);

        public final int id;

        RewardVedioPlatForms(int id) {
            this.id = id;
        }
    }

    /** The platform of an id, or null for an unknown one. */
    public static PlatForms getPlatForm(int id) {
        for (PlatForms platform : PlatForms.values()) {
            if (platform.id == id) {
                return platform;
            }
        }
        return null;
    }

    /** The banner/interstitial adapter of a platform id, or null when it has none. */
    public static Class<?> getAdapterClass(int id) {
        PlatForms platform = getPlatForm(id);
        return platform == null ? null : platform.mAdapterClass;
    }
}
