/*
 * Splits a query string into decoded name/value pairs. parseQueryParams yields them in order as
 * QueryParam objects, and parseQuery folds them into a map where a later duplicate name overwrites
 * an earlier one. A null or empty query yields an empty result.
 */
package com.landalor.android.core.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class UrlUtils {

    public static HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> queryMap = new HashMap<String, String>();
        ArrayList<QueryParam> params = parseQueryParams(query);
        for (QueryParam param : params) {
            queryMap.put(param.getName(), param.getValue());
        }
        return queryMap;
    }

    public static ArrayList<QueryParam> parseQueryParams(String query) {
        ArrayList<QueryParam> result = new ArrayList<QueryParam>();
        if (!TextUtils.isEmpty(query)) {
            // Segments are split on "&" only, so ";" separators are not recognised.
            String params[] = query.split("&");
            int index;
            String name;
            String value;
            for (String param : params) {
                // Handles a query passed with its leading "?", as CaptchaUtils's pattern captures
                // it.
                if (param.startsWith("?")) {
                    param = param.substring(1);
                }

                index = param.indexOf('=');
                // Segments without "=" are skipped entirely, so "a&b=1" gives only b.
                if (index != -1) {
                    // Splits at the first "=", so "a=b=c" gives name "a" and value "b=c".
                    value = param.substring(index + 1);
                    name = param.substring(0, index);

                    if (value.length() <= 0) {
                        value = "";
                    }

                    try {
                        // Only the value is URL-decoded, turning "+" into a space and "%20" into a
                        // space; the name is kept raw.
                        result.add(new QueryParam(name, URLDecoder.decode(value, "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        LogHelper.error("UrlUtils", "getQueryParams Exception", e);
                        // If decoding fails, the raw value is kept so the pair is not lost.
                        result.add(new QueryParam(name, value));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Immutable name/value pair; the value may be empty but is never null.
     */
    public static class QueryParam {

        private String name;
        private String value;

        public QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
