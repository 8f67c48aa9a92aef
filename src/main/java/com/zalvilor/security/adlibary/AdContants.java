/*
 * Collects the string constants the ad library shares: a log tag and error labels, placement
 * names, type and action words, size codes, and the analytics event names and parameter keys for
 * each screen's ad requests, shows and clicks. Nearly all values are compile-time literals, so any
 * class that references them gets a copy of the text at build time. The four interstitial strings
 * are the exception: AdLoadEventReporterFactory.createEventString builds them when this class is
 * initialized. Event names and parameter keys come in sets of one event with several keys, and
 * many keys in different sets share the same text.
 */
package com.zalvilor.security.adlibary;

/**
 * Every member is a static final String, so callers read the values through the class name and
 * never need an instance.
 */
public class AdContants {


    /**
     * Ends in an underscore, so appending a name such as AD_VALUE_SPLASH yields "adlibrary_Splash"
     * with no extra separator.
     */
    public static final String ADTAG = "adlibrary_";


    public static final String ERROR = "AD_ERR";

    /**
     * A separate label from ERROR: the two differ only by the "SU" prefix, so a match on one
     * string never matches the other.
     */
    public static final String ERROR_SU = "SUAD_ERR";

    //----------广告位置------------
    public static final String AD_VALUE_NOTIFYBOX = "NotifyBox";

    /**
     * Placement names are single capitalized words with no spaces or underscores, unlike the
     * lower-case, underscore-joined event names further down.
     */
    public static final String AD_VALUE_CLEANER = "Cleaner";

    public static final String AD_VALUE_BOOSTER = "Booster";

    public static final String AD_VALUE_VIRUSSCAN = "VirusScan";

    public static final String AD_VALUE_WIFISECURITY = "WifiSecurity";

    public static final String AD_VALUE_CPUCOOLER = "CpuCooler";

    public static final String AD_VALUE_GIFT = "Gift";

    public static final String AD_VALUE_FILESCAN = "FileScan";

    public static final String AD_VALUE_SPEEDTEST = "SpeedTest";

    public static final String AD_VALUE_OTHERS = "Others";

    public static final String AD_VALUE_SPLASH = "Splash";
    //AD Type
    public static final String AD_TYPE_INTERSTITIAL = "Interstitial";
    //ad action
    public static final String Ad_ACTION_REQUEST = "request";
    /**
     * The four action words are lower case; the interstitial strings below combine them with
     * AD_TYPE_INTERSTITIAL through the factory call.
     */
    public static final String Ad_ACTION_FILL = "fill";
    public static final String Ad_ACTION_CLICK = "click";
    public static final String Ad_ACTION_SHOW = "show";
    //ad_pos
    //See AD_VALUE_* in this file
    //fix AD Space Size
    public static final String Ad_POS_S = "S";
    /**
     * Size codes are short upper-case strings, kept apart from the placement names that the
     * "ad_pos" group refers to.
     */
    public static final String Ad_POS_L = "L";
    public static final String Ad_POS_XL = "XL";

    //ad type
    public static final String Ad_TYPE_STARTUP = "splash";
    /**
     * Java string comparison is case-sensitive, so Ad_TYPE_STARTUP "splash" and AD_VALUE_SPLASH
     * "Splash" are different values and cannot stand in for each other.
     */
    public static final String Ad_TYPE_PLAYING = "cover";
    //-----------interstital-------------
    public static final String AD_INTERSTITAL_CLICK = AdLoadEventReporterFactory.createEventString(AD_TYPE_INTERSTITIAL, null, Ad_ACTION_CLICK);
    /**
     * Each of the four interstitial strings is the result of a method call, not a compile-time
     * constant. It is computed once, when AdContants is first initialized, and read at run time
     * instead of being inlined, so referencing it triggers that initialization. Every call passes
     * null as the middle argument; what that produces is decided by AdLoadEventReporterFactory.
     * The type and action arguments are literals declared above, so they are already set when
     * these calls run.
     */
    public static final String AD_INTERSTITAL_FILL = AdLoadEventReporterFactory.createEventString(AD_TYPE_INTERSTITIAL, null, Ad_ACTION_FILL);
    public static final String AD_INTERSTITAL_SHOW = AdLoadEventReporterFactory.createEventString(AD_TYPE_INTERSTITIAL, null, Ad_ACTION_SHOW);
    public static final String AD_INTERSTITAL_REQUEST = AdLoadEventReporterFactory.createEventString(AD_TYPE_INTERSTITIAL, null, Ad_ACTION_REQUEST);


    /**
     * Changing one of these literals means rebuilding every class that uses it, because
     * compile-time constants are copied into the referring classes rather than looked up here.
     */
    public static final String COMMERCIAL_STARTUP_AD_ID = "YOUR_STARTUP_AD_ID";
    public static final String COMMERCIAL_PLAYING_AD_ID = "YOUR_PLAYING_AD_ID";
    public static final String COMMERCIAL_RECOMMEND_APPKEY = "YOUR_RECOMMEND_APPKEY";

    public static final String COMMERCIAL_FACEBOOK_ID = "YOUR_FACEBOOK_ID";


    /**
     * The error key in this set is "error_code", while the request and response sets further down
     * use the bare "code" for their result code.
     */
    public static final String AD_ERROR_EVENT = "ads_request_error";
    public static final String AD_PARAM_CAMPAIGN = "campaign";            // 广告活动
    public static final String AD_PARAM_PAGE = "page";                    // 广告位置
    public static final String AD_PARAM_ERRCODE = "error_code";           // Error值


    /**
     * The request keys named BACKUP here hold the same texts as the NOTIFY_SIMPLE keys below
     * ("code", "use", "success"). A parameter map filled through either set therefore ends up with
     * identical keys, and only the event name tells the request and click reports apart.
     */
    public static final String EVENT_AD_COMMERCIAL_NOTIFY_SIMPLE = "ad_notifyclean_request_response";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_BACKUP_RESPONSE_CODE = "code";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_BACKUP_RESPONSE_USE = "use";// 广告响应耗时
    public static final String PARAM_AD_COMMERCIAL_REQUEST_BACKUP_RESPONSE_SUCCESS = "success";//	广告是否拉取成功 true/false
    public static final String EVENT_AD_COMMERCIAL_NOTIFY_SIMPLE_CLICK = "ad_notifyclean_click";
    public static final String EVENT_AD_COMMERCIAL_NOTIFY_SIMPLE_CODE = "code";
    public static final String EVENT_AD_COMMERCIAL_NOTIFY_SIMPLE_USE = "use";// 广告响应耗时
    public static final String EVENT_AD_COMMERCIAL_NOTIFY_SIMPLE_TIME = "time";// 广告展示耗时
    public static final String EVENT_AD_COMMERCIAL_NOTIFY_SIMPLE_RESPONSE_SUCCESS = "success";//	广告是否拉取成功 true/false

    /**
     * The backup events all share the "ad_add_" prefix (request_response, show, readcache, click,
     * writecache). The space key here has the same text "space" as PARAM_AD_DISPLAY_SPACE and
     * PARAM_AD_HAWK_NATIVE_SHOW_SPACE.
     */
    public static final String EVENT_AD_COMMERCIAL_REQUEST_BACKUP = "ad_add_request_response";// 广告调用
    public static final String PARAM_AD_COMMERCIAL_BACKUP_SPACE = "space";                         //	广告位置
    /**
     * Has the same text as Ad_ACTION_SHOW, even though that constant is an action word and this
     * one is a parameter key.
     */
    public static final String PARAM_AD_COMMERCIAL_BACKUP_SHOW = "show";                            // T/F    show 是否缓存读取成功

    public static final String EVENT_AD_COMMERCIAL_SHOW_BACKUP = "ad_add_show";
    public static final String EVENT_AD_COMMERCIAL_READ_BACKUP = "ad_add_readcache";
    public static final String EVENT_AD_COMMERCIAL_CLICK_BACKUP = "ad_add_click";

    public static final String EVENT_AD_COMMERCIAL_WRITE_BACKUP = "ad_add_writecache";
    /**
     * The bare keys "id", "test" and "time" recur in the wifi and cooler sets, so those reports
     * differ only by their event names.
     */
    public static final String PARAM_AD_COMMERCIAL_CLICK_BACKUP_ID = "id";
    public static final String PARAM_AD_COMMERCIAL_CLICK_BACKUP_TEST = "test";
    public static final String PARAM_AD_COMMERCIAL_CLICK_BACKUP_TIME = "time";

    /**
     * Five generic keys whose texts equal the backup, notify and cooler keys of the same name
     * ("id", "code", "use", "time", "success").
     */
    public static final String EVENT_WIFI_COMMERCIAL_ID = "id";
    public static final String EVENT_WIFI_COMMERCIAL_CODE = "code";
    public static final String EVENT_WIFI_COMMERCIAL_USE = "use";
    public static final String EVENT_WIFI_COMMERCIAL_TIME = "time";
    public static final String EVENT_WIFI_COMMERCIAL_SUCCESS = "success";

    //wifi scan
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_A = "ad_wifi_wifiscan_1";
    /**
     * Each wifi group follows one layout: a base event, then click, request_response and show.
     * Each comes in two forms, and the _A constants always end in "_1" and the _B constants in
     * "_2".
     */
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_B = "ad_wifi_wifiscan_2";
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_CLICK_A = "ad_wifi_wifiscan_click_1";
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_CLICK_B = "ad_wifi_wifiscan_click_2";
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_REQUEST_A = "ad_wifi_wifiscan_request_response_1";
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_REQUEST_B = "ad_wifi_wifiscan_request_response_2";
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_SHOW_A = "ad_wifi_wifiscan_show_1";
    public static final String EVENT_WIFI_SCAN_COMMERCIAL_SHOW_B = "ad_wifi_wifiscan_show_2";

    //wifi single scan
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_A = "ad_wifi_single_1";
    /**
     * Same layout with the prefix "ad_wifi_single". It and the speed group's "ad_wifi_speed" both
     * start with "ad_wifi_s", so a prefix match that short catches both groups.
     */
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_B = "ad_wifi_single_2";
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_CLICK_A = "ad_wifi_single_click_1";
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_CLICK_B = "ad_wifi_single_click_2";
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_REQUEST_A = "ad_wifi_single_request_response_1";
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_REQUEST_B = "ad_wifi_single_request_response_2";
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_SHOW_A = "ad_wifi_single_show_1";
    public static final String EVENT_WIFI_SINGLE_SCAN_COMMERCIAL_SHOW_B = "ad_wifi_single_show_2";

    //wifi speed test
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_A = "ad_wifi_speed_1";
    /**
     * The speed group's request events end in "request_response_1" and "_2", the same wording as
     * the scan and single groups, so all six wifi request events share it.
     */
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_B = "ad_wifi_speed_2";
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_CLICK_A = "ad_wifi_speed_click_1";
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_CLICK_B = "ad_wifi_speed_click_2";
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_REQUEST_A = "ad_wifi_speed_request_response_1";
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_REQUEST_B = "ad_wifi_speed_request_response_2";
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_SHOW_A = "ad_wifi_speed_show_1";
    public static final String EVENT_WIFI_SPEED_TEST_COMMERCIAL_SHOW_B = "ad_wifi_speed_show_2";

    /**
     * Each group key is its event name plus a suffix; for example, EVENT_AD_COMMERCIAL_FIRST_A
     * "ad_group_1_a" plus "_id" gives "ad_group_1_a_id". Unlike the bare wifi or cooler keys,
     * these keys are unique across groups.
     */
    public static final String PARAM_AD_COMMERCIAL_FIRST_A_ID = "ad_group_1_a_id";
    public static final String PARAM_AD_COMMERCIAL_FIRST_A_TEST = "ad_group_1_a_test";
    public static final String PARAM_AD_COMMERCIAL_FIRST_A_TIME = "ad_group_1_a_time";
    public static final String PARAM_AD_COMMERCIAL_SECOND_B_ID = "ad_group_2_b_id";
    public static final String PARAM_AD_COMMERCIAL_SECOND_B_TEST = "ad_group_2_b_test";
    public static final String PARAM_AD_COMMERCIAL_SECOND_B_TIME = "ad_group_2_b_time";
    //Hawk
    public static final String EVENT_AD_COMMERCIAL_FIRST_A = "ad_group_1_a";
    /**
     * Groups 3 and 4 drop the letter ("ad_group_3", "ad_group_4"), although the DEEP constant
     * names still end in A and B. DEEP A maps to group 3 and DEEP B to group 4, and their keys
     * have _id and _time but no _test.
     */
    public static final String EVENT_AD_COMMERCIAL_SECOND_B = "ad_group_2_b";
    public static final String EVENT_DEEP_AD_COMMERCIAL_A = "ad_group_3";
    public static final String PARAM_DEEP_AD_COMMERCIAL_A_ID = "ad_group_3_id";
    public static final String PARAM_DEEP_AD_COMMERCIAL_A_TIME = "ad_group_3_time";
    public static final String EVENT_DEEP_AD_COMMERCIAL_B = "ad_group_4";
    public static final String PARAM_DEEP_AD_COMMERCIAL_B_ID = "ad_group_4_id";
    public static final String PARAM_DEEP_AD_COMMERCIAL_B_TIME = "ad_group_4_time";

    /**
     * Click events put "click" right after "ad_group", as in "ad_group_click_1_a". Each click key
     * is its event name plus "_id", "_test" or "_time", and _test again appears only for groups 1
     * and 2.
     */
    public static final String EVENT_AD_COMMERCIAL_CLICK_FIRST_A = "ad_group_click_1_a";
    public static final String PARAM_AD_COMMERCIAL_CLICK_FIRST_A_ID = "ad_group_click_1_a_id";
    public static final String PARAM_AD_COMMERCIAL_CLICK_FIRST_A_TEST = "ad_group_click_1_a_test";
    public static final String PARAM_AD_COMMERCIAL_CLICK_FIRST_A_TIME = "ad_group_click_1_a_time";
    public static final String EVENT_AD_COMMERCIAL_CLICK_SECOND_B = "ad_group_click_2_b";
    public static final String PARAM_AD_COMMERCIAL_CLICK_SECOND_B_ID = "ad_group_click_2_b_id";
    public static final String PARAM_AD_COMMERCIAL_CLICK_SECOND_B_TEST = "ad_group_click_2_b_test";
    public static final String PARAM_AD_COMMERCIAL_CLICK_SECOND_B_TIME = "ad_group_click_2_b_time";
    public static final String EVENT_DEEP_AD_COMMERCIAL_CLICK_A = "ad_group_click_3";
    public static final String PARAM_DEEP_AD_COMMERCIAL_CLICK_A_ID = "ad_group_click_3_id";
    public static final String PARAM_DEEP_AD_COMMERCIAL_CLICK_A_TIME = "ad_group_click_3_time";
    public static final String EVENT_DEEP_AD_COMMERCIAL_CLICK_B = "ad_group_click_4";
    public static final String PARAM_DEEP_AD_COMMERCIAL_CLICK_B_ID = "ad_group_click_4_id";
    public static final String PARAM_DEEP_AD_COMMERCIAL_CLICK_B_TIME = "ad_group_click_4_time";

    /**
     * These are EVENT_AD_COMMERCIAL_REQUEST_FIRST_A "ad_request_response_group_1_a" with "_use",
     * "_success" or "_code" appended.
     */
    public static final String PARAM_AD_COMMERCIAL_REQUEST_FIRST_A_RESPONSE_USE = "ad_request_response_group_1_a_use";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_FIRST_A_RESPONSE_SUCCESS = "ad_request_response_group_1_a_success";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_FIRST_A_RESPONSE_CODE = "ad_request_response_group_1_a_code";

    /**
     * These show keys put "show" after the group ("ad_request_group_1_a_show_use").
     * EVENT_AD_COMMERCIAL_SHOW_FIRST_A is "ad_request_show_group_1_a", so these keys are not that
     * event name plus a suffix.
     */
    public static final String PARAM_AD_COMMERCIAL_REQUEST_FIRST_A_SHOW_USE = "ad_request_group_1_a_show_use";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_FIRST_A_SHOW_SUCCESS = "ad_request_group_1_a_show_success";

    /**
     * The same three suffixes as group 1_a, applied to "ad_request_response_group_2_b".
     */
    public static final String PARAM_AD_COMMERCIAL_REQUEST_SECOND_B_RESPONSE_USE = "ad_request_response_group_2_b_use";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_SECOND_B_RESPONSE_SUCCESS = "ad_request_response_group_2_b_success";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_SECOND_B_RESPONSE_CODE = "ad_request_response_group_2_b_code";

    public static final String EVENT_AD_COMMERCIAL_REQUEST_FIRST_A = "ad_request_response_group_1_a";//拉取广告
    public static final String EVENT_AD_COMMERCIAL_REQUEST_SECOND_B = "ad_request_response_group_2_b";

    /**
     * Built like the group 1_a keys: EVENT_DEEP_AD_COMMERCIAL_REQUEST_A
     * "ad_request_response_group_3" plus "_use", "_success" or "_code", and the group 4 keys
     * follow the same way.
     */
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_A_RESPONSE_USE = "ad_request_response_group_3_use";
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_A_RESPONSE_SUCCESS = "ad_request_response_group_3_success";
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_A_RESPONSE_CODE = "ad_request_response_group_3_code";

    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_B_RESPONSE_USE = "ad_request_response_group_4_use";
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_B_RESPONSE_SUCCESS = "ad_request_response_group_4_success";
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_B_RESPONSE_CODE = "ad_request_response_group_4_code";

    /**
     * The cooler request events sit among the group events, but their keys further down are the
     * bare words "use", "success" and "code" rather than prefixed names.
     */
    public static final String EVENT_AD_COMMERCIAL_REQUEST_COOLCPU_A = "ad_cooler_request_response_1";
    public static final String EVENT_AD_COMMERCIAL_REQUEST_COOLCPU_B = "ad_cooler_request_response_2";
    public static final String EVENT_DEEP_AD_COMMERCIAL_REQUEST_A = "ad_request_response_group_3";
    public static final String EVENT_DEEP_AD_COMMERCIAL_REQUEST_B = "ad_request_response_group_4";
    /**
     * Here the show keys are the event name plus a suffix: "ad_request_show_group_3" plus "_use"
     * gives PARAM_DEEP_AD_COMMERCIAL_REQUEST_A_SHOW_USE. Group 1_a's show keys are built
     * differently.
     */
    public static final String EVENT_DEEP_AD_COMMERCIAL_SHOW_A = "ad_request_show_group_3";
    public static final String EVENT_DEEP_AD_COMMERCIAL_SHOW_B = "ad_request_show_group_4";

    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_A_SHOW_USE = "ad_request_show_group_3_use";
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_A_SHOW_SUCCESS = "ad_request_show_group_3_success";

    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_B_SHOW_USE = "ad_request_show_group_4_use";
    public static final String PARAM_DEEP_AD_COMMERCIAL_REQUEST_B_SHOW_SUCCESS = "ad_request_show_group_4_success";


    public static final String EVENT_AD_COMMERCIAL_SHOW_FIRST_A = "ad_request_show_group_1_a";

    //Cooler
    public static final String EVENT_AD_COMMERCIAL_CLICK_COOLCPU_A = "ad_cooler_click_1";
    /**
     * The cooler click and request keys are identical bare words for both _A and _B. The two slots
     * carry the same key set, and only the event name, "ad_cooler_click_1" or "_2", tells them
     * apart.
     */
    public static final String PARAM_AD_COMMERCIAL_CLICK_COOLCPU_A_ID = "id";
    public static final String PARAM_AD_COMMERCIAL_CLICK_COOLCPU_A_TIME = "time";

    public static final String PARAM_AD_COMMERCIAL_REQUEST_COOLCPU_A_RESPONSE_USE = "use";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_COOLCPU_A_RESPONSE_SUCCESS = "success";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_COOLCPU_A_RESPONSE_CODE = "code";

    public static final String EVENT_AD_COMMERCIAL_CLICK_COOLCPU_B = "ad_cooler_click_2";
    public static final String PARAM_AD_COMMERCIAL_CLICK_COOLCPU_B_ID = "id";
    public static final String PARAM_AD_COMMERCIAL_CLICK_COOLCPU_B_TIME = "time";

    public static final String PARAM_AD_COMMERCIAL_REQUEST_COOLCPU_B_RESPONSE_USE = "use";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_COOLCPU_B_RESPONSE_SUCCESS = "success";
    public static final String PARAM_AD_COMMERCIAL_REQUEST_COOLCPU_B_RESPONSE_CODE = "code";

    //Booster
    public static final String BOOSTER_AD1_CLICK = "ad_booster_click_1";
    /**
     * The booster keys follow the group style: BOOSTER_AD1_REQUEST "ad_booster_request_response_1"
     * plus "_code" gives BOOSTER_AD1_REQUEST_CODE, and "ad_booster_click_1" plus "_id" gives the
     * click id key.
     */
    public static final String BOOSTER_AD1_CLICK_ID = "ad_booster_click_1_id";
    public static final String BOOSTER_AD1_CLICK_TIME = "ad_booster_click_1_time";
    public static final String BOOSTER_AD1_REQUEST = "ad_booster_request_response_1";
    public static final String BOOSTER_AD1_REQUEST_CODE = "ad_booster_request_response_1_code";
    public static final String BOOSTER_AD1_REQUEST_SUCCESS = "ad_booster_request_response_1_success";
    public static final String BOOSTER_AD1_REQUEST_USE = "ad_booster_request_response_1_use";
    /**
     * The second booster slot repeats the first with "_2" in place of "_1" in every event and key.
     */
    public static final String BOOSTER_AD2_CLICK = "ad_booster_click_2";
    public static final String BOOSTER_AD2_CLICK_ID = "ad_booster_click_2_id";
    public static final String BOOSTER_AD2_CLICK_TIME = "ad_booster_click_2_time";
    public static final String BOOSTER_AD2_REQUEST = "ad_booster_request_response_2";
    public static final String BOOSTER_AD2_REQUEST_CODE = "ad_booster_request_response_2_code";
    public static final String BOOSTER_AD2_REQUEST_SUCCESS = "ad_booster_request_response_2_success";
    public static final String BOOSTER_AD2_REQUEST_USE = "ad_booster_request_response_2_use";

    //Clean
    public static final String CLEAN_AD1_CLICK = "ad_clean_click_1";
    /**
     * The same structure as the booster set with the prefix "ad_clean"; for example,
     * "ad_clean_click_1" plus "_time" gives CLEAN_AD1_CLICK_TIME.
     */
    public static final String CLEAN_AD1_CLICK_ID = "ad_clean_click_1_id";
    public static final String CLEAN_AD1_CLICK_TIME = "ad_clean_click_1_time";
    public static final String CLEAN_AD1_REQUEST = "ad_clean_request_response_1";
    public static final String CLEAN_AD1_REQUEST_CODE = "ad_clean_request_response_1_code";
    public static final String CLEAN_AD1_REQUEST_SUCCESS = "ad_clean_request_response_1_success";
    public static final String CLEAN_AD1_REQUEST_USE = "ad_clean_request_response_1_use";
    public static final String CLEAN_AD2_CLICK = "ad_clean_click_2";
    public static final String CLEAN_AD2_CLICK_ID = "ad_clean_click_2_id";
    public static final String CLEAN_AD2_CLICK_TIME = "ad_clean_click_2_time";
    public static final String CLEAN_AD2_REQUEST = "ad_clean_request_response_2";
    public static final String CLEAN_AD2_REQUEST_CODE = "ad_clean_request_response_2_code";
    public static final String CLEAN_AD2_REQUEST_SUCCESS = "ad_clean_request_response_2_success";
    public static final String CLEAN_AD2_REQUEST_USE = "ad_clean_request_response_2_use";

    //================================================
    //添加广告信息
    public static final String EVENT_AD_DISPLAY = "ad_add_display";
    /**
     * Shares the "ad_add_" prefix with the backup events. Its two status keys differ only by
     * "main" versus "add".
     */
    public static final String PARAM_AD_DISPLAY_AD_MAIN_STATUS = "ad_main_status";
    public static final String PARAM_AD_DISPLAY_AD_ADD_STATUS = "ad_add_status";
    public static final String PARAM_AD_DISPLAY_SPACE = "space";//	广告位置


    //华卡原生广告
    public final static String EVENT_AD_HAWK_NATIVE_REQUEST = "ad_hawk_native_response";
    /**
     * The native request keys are the bare "code", "success" and "use", the same texts as the
     * notify, cooler and interstitial request keys. The event name behind them ends in
     * "_response", even though the constant name says REQUEST.
     */
    public static final String PARAM_AD_HAWK_NATIVE_REQUEST_CODE = "code";
    public static final String PARAM_AD_HAWK_NATIVE_REQUEST_SUCCESS = "success";
    public static final String PARAM_AD_HAWK_NATIVE_REQUEST_USE = "use";
    /**
     * The show event's space key has the same text "space" used by the backup and display sets.
     */
    public final static String EVENT_AD_HAWK_NATIVE_SHOW = "ad_hawk_native_show";
    public static final String PARAM_AD_HAWK_NATIVE_SHOW_SPACE = "space";
    public final static String EVENT_AD_HAWK_NATIVE_CLICK = "ad_hawk_native_click";

    //华卡插屏
    public static final String EVENT_AD_INTERSTITAL_REQUEST = "ad_interstitial_request_response";
    /**
     * EVENT_AD_INTERSTITAL_REQUEST is the fixed literal "ad_interstitial_request_response",
     * separate from AD_INTERSTITAL_REQUEST, which the factory builds at class initialization.
     * Whether the two strings are equal depends on AdLoadEventReporterFactory, and the request
     * keys here repeat the bare "code", "success" and "use".
     */
    public static final String PARAM_AD_INTERSTITAL_REQUEST_CODE = "code";
    public static final String PARAM_AD_INTERSTITAL_REQUEST_SUCCESS = "success";
    public static final String PARAM_AD_INTERSTITAL_REQUEST_USE = "use";

}
