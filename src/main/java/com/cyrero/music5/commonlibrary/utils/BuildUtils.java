package com.cyrero.music5.commonlibrary.utils;

import com.cyrero.music5.BuildConfig;

public class BuildUtils {
    /**
     * True in debug builds; turns on the library's debug logging.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
