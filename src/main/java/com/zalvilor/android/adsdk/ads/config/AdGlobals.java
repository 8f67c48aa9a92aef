/*
 * Holds process-wide static state for the config code, namely the app version code and whether a
 * refresh is scheduled, plus a small ad-type value class with two predefined instances.
 */
package com.zalvilor.android.adsdk.ads.config;

public final class AdGlobals {
    /**
     * Stays -1 until the versioned ConfigManager2.init sets it.
     */
    public static int appVersionCode = -1;
    /**
     * Set by ConfigManager2 after it schedules the refresh task, and cleared when it replaces the
     * scheduler.
     */
    public static boolean configScheduled = false;

    public static class AdType {
        public static final AdType INSTALL_TYPE = new AdType(1, "安装型");
        public static final AdType CONTENT_TYPE = new AdType(2, "内容型");

        public AdType(int id, String name) {
            typeId = id;
            typeName = name;
        }

        private int typeId;
        private String typeName;

        public int getTypeId() {
            return typeId;
        }
    }
}
