/*
 * Maps short string codes to match-source constants and back, with NULL standing for an empty or
 * unknown code.
 */
package com.landalor.android.core.api;

import android.text.TextUtils;

public enum MatchSource {
    NULL(""),
    SEARCH("search"),
    BLOCKED("blocked"),
    EXTID("extid"),
    DB("db"),
    ISRC("isrc"),
    MANUAL("manual");

    private String value;

    private MatchSource(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is case-sensitive, so "Search" finds no constant and falls through to NULL, as do
     * null and empty input.
     */
    public static MatchSource fromValue(final String value) {
        if (TextUtils.isEmpty(value)) {
            return NULL;
        } else {
            for (MatchSource e: MatchSource.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            return NULL;
        }
    }
}
