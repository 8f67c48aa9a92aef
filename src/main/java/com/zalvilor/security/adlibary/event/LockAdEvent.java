/*
 * Holds event names for unlock-screen ads in three placements, each with a request-response class
 * and a click class. Each class returns its event name from `getValue()`. Unlike the quick-charge
 * keys, the parameter keys here are short unprefixed words repeated in every class, so only the
 * event name tells the placements apart.
 */
package com.zalvilor.security.adlibary.event;

public class LockAdEvent {

    /**
     * ad_unlock_rope_request_response
     */
    public static final class AdRequest {
        public static String getValue() {
            return "ad_unlock_rope_request_response";
        }

        public static final String SUCCESS = "success";
        public static final String CODE = "code";
        /**
         * `COST_TIME` maps to "use" and `TIME` to "time", so the two must not be swapped when
         * reading reported values.
         */
        public static final String COST_TIME = "use";
        public static final String TIME = "time";
    }

    /**
     * ad_unlock_icon_request_response
     */
    public static final class GiftAdRequest {
        public static String getValue() {
            return "ad_unlock_icon_request_response";
        }

        public static final String SUCCESS = "success";
        public static final String CODE = "code";
        public static final String COST_TIME = "use";
        public static final String TIME = "time";

    }

    /**
     * ad_unlock_card_request_response
     */

    public static final class CardAdRequest {
        public static String getValue() {
            return "ad_unlock_card_request_response";
        }

        public static final String SUCCESS = "success";
        public static final String CODE = "code";
        public static final String COST_TIME = "use";
        public static final String TIME = "time";

    }

    /**
     * ad_unlock_rope_space_click
     */
    public static final class AdClick {
        public static String getValue() {
            return "ad_unlock_rope_space_click";
        }

        /**
         * `SHOW_TIMES` uses the same "time" key as the request classes' `TIME`, but under a
         * different event name.
         */
        public static final String SHOW_TIMES = "time";
    }


    /**
     * ad_unlock_icon_space_click
     */
    public static final class GiftAdClick {
        public static String getValue() {
            return "ad_unlock_icon_space_click";
        }

        public static final String SHOW_TIMES = "time";
    }

    /**
     * ad_unlock_card_space_click
     */
    public static final class CardAdClick {
        public static String getValue() {
            return "ad_unlock_card_space_click";
        }

        public static final String SHOW_TIMES = "time";
    }
}
