/* Stand-in for myTarget's nativeads.NativeAd (not served here): puts an ad image into a view; the
   stand-in downloads nothing, so only an image already loaded is shown. */
package com.my.target.nativeads;

import android.widget.ImageView;

import com.my.target.common.models.ImageData;

public class NativeAd {

    public static void loadImageToView(ImageData imageData, ImageView imageView) {
        if (imageData != null && imageData.getBitmap() != null) {
            imageView.setImageBitmap(imageData.getBitmap());
        }
    }
}
