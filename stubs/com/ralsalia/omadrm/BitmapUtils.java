/* Stand-in for the bitmap helper that the vendor DRM helpers (both MtkDrmManager files) call but
   do not carry: sample size, mutable decoding and a centre-cropped square resize. */
package com.ralsalia.omadrm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtils {

    /**
     * The largest power of two that keeps the shorter side of a width x height image at least
     * minSide; 1 when the size is unknown.
     */
    public static int computeSampleSizeLarger(int width, int height, int minSide) {
        int sampleSize = 1;
        int shorter = Math.min(width, height);
        if (shorter <= 0 || minSide <= 0) {
            return sampleSize;
        }
        while (shorter / (sampleSize * 2) >= minSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static void setOptionsMutable(BitmapFactory.Options options) {
        options.inMutable = true;
    }

    /**
     * Scales bitmap so its shorter side is size and cuts out the centre size x size square.
     */
    public static Bitmap resizeAndCropCenter(Bitmap bitmap, int size, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == size && height == size) {
            return bitmap;
        }
        float scale = (float) size / Math.min(width, height);
        Bitmap target = Bitmap.createBitmap(size, size,
                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.translate((size - width * scale) / 2f, (size - height * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }
}
