/* Stand-in for myTarget's ImageData (not served here): an image of a myTarget ad, once loaded. */
package com.my.target.common.models;

import android.graphics.Bitmap;

public abstract class ImageData {

    public abstract Bitmap getBitmap();
}
