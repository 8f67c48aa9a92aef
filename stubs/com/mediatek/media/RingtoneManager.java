/* Stand-in for the RingtoneManager of MediaTek's device firmware (not here): Android's own
   RingtoneManager with the two extra queries the vendor DRM code makes. */
package com.mediatek.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class RingtoneManager extends android.media.RingtoneManager {

    public RingtoneManager(Context context) {
        super(context);
    }

    public static Uri getDefaultRingtoneUri(Context context, int type) {
        return getActualDefaultRingtoneUri(context, type);
    }

    public static boolean isRingtoneExist(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
}
