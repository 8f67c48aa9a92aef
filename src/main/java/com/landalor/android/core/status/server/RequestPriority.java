/*
 * Names request priorities by a lowercase string, which ApiServer writes to a Parcel; fromValue
 * reverses getValue. getName, getValue and toString return the same string.
 */
package com.landalor.android.core.status.server;

import android.text.TextUtils;

public enum RequestPriority {
    DEFAULT("default"),
    FOREGROUND("foreground"),
    REFRESH("refresh"),
    BACKGROUND("background");

    private String value;

    RequestPriority(final String value) {
        this.value = value;
    }

    /**
     * Compares against each constant's string; null, empty or unknown input returns null rather
     * than throwing as valueOf would.
     */
    public static RequestPriority fromValue(final String value) {
        if (!TextUtils.isEmpty(value)) {
            for (RequestPriority priority : RequestPriority.values()) {
                if (priority.getValue().equals(value)) {
                    return priority;
                }
            }
        }
        return null;
    }

    public String getName() {
        return value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
