/* Stand-in for the bitmap helper that this package's MtkDrmManager calls but does not carry: the
   same helper as com.ralsalia.omadrm.BitmapUtils. */
package com.jalrarel.drm.frameworks;

public class BitmapUtils extends com.ralsalia.omadrm.BitmapUtils {
}
