/* Stand-in for myTarget's NativePromoBanner (not served here): the fields of a myTarget promo ad
   that the app shows. No stand-in network makes myTarget ads; the app only tests for them. */
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

public abstract class NativePromoBanner {

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getCtaText();

    public abstract ImageData getIcon();

    public abstract ImageData getImage();
}
