package com.landalor.android.core.util.guid;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalor.android.core.util.PreferenceMode;

import java.util.UUID;

/**
 * A stable id of this installation, made once and kept in the SDK's preferences.
 */
public class GuidProvider {

    private static final String SP_NAME = "GuidProvider.SP_NAME";
    private static final String SP_GUID = "GuidProvider.SP_GUID";

    /**
     * Returns the stored id; the first call stores newGuid, or a random one when newGuid is null.
     */
    public static synchronized String getGuid(Context context, String newGuid) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, PreferenceMode.getMode());
        String guid = preferences.getString(SP_GUID, null);
        if (guid == null) {
            guid = newGuid != null ? newGuid : UUID.randomUUID().toString();
            preferences.edit().putString(SP_GUID, guid).apply();
        }
        return guid;
    }
}
