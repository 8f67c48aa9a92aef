/* Stand-in for the DU Ad Platform's DuNativeAd (not served here): the image links of a DU native
   ad. No stand-in network makes DU ads; the app only tests for them. */
package com.duapps.ad;

public abstract class DuNativeAd {

    public abstract String getImageUrl();

    public abstract String getIconUrl();
}
