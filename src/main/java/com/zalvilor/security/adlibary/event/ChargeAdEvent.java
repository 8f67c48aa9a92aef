/*
 * Holds the quick-charge ad event names as strings. Each nested class returns its event name from
 * `getValue()` and lists parameter keys for that event, each beginning with the event name.
 */
package com.zalvilor.security.adlibary.event;

public class ChargeAdEvent {

    /**
     * ad_request_response_group_quickcharge
     */
    public static final class AD_REQUEST {
        public static String getValue() {
            return "ad_request_response_group_quickcharge";
        }

        public static final String SUCCESS = "ad_request_response_group_quickcharge_success";
        public static final String CODE = "ad_request_response_group_quickcharge_code";
        /**
         * The cost-time key ends in "_use" rather than "_time".
         */
        public static final String COST_TIME = "ad_request_response_group_quickcharge_use";

    }

    /**
     * ad_request_show_group_quickcharge
     */

    public static final class AD_SHOW {
        public static String getValue() {
            return "ad_request_show_group_quickcharge";
        }

        public static final String SUCCESS = "ad_request_show_group_quickcharge_success";
        public static final String COST_TIME = "ad_request_show_group_quickcharge_use";

    }

    /**
     * ad_group_click_quickcharge
     */
    public static final class AD_Click {
        public static String getValue() {
            return "ad_group_click_quickcharge";
        }

        /**
         * `ID` is the same string that `getValue()` returns for this class.
         */
        public static final String ID = "ad_group_click_quickcharge";
        public static final String SHOW_TIMES = "ad_group_click_quickcharge_time";
    }
}
