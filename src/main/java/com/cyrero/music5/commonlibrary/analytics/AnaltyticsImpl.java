/*
 * Static wrapper around FirebaseAnalytics that logs named events with optional string or integer
 * parameters. It also keeps a process-wide key/value map of Integer, Long and Boolean entries.
 * init must run first: it binds the FirebaseAnalytics instance, sets the device's ANDROID_ID as
 * the user id and creates the map. Until init runs, the sendEvent overloads only write to logcat.
 * The class-based sendEvent/getEvent path builds an Event subclass by reflection and gives it an
 * EventSender that shares the same FirebaseAnalytics instance.
 */
package com.cyrero.music5.commonlibrary.analytics;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnaltyticsImpl {
    private static final String TAG = AnaltyticsImpl.class.getSimpleName();

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Shared by every put and get method; values are stored as Object, so each getter casts to its
     * own type and a key stored with another type fails that cast.
     */
    private static Map<String, Object> cacheKeyValues;

    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserId(getAndroidId(context));
        // Replaces any map created earlier by putValue, putLong or putBoolean, so values cached
        // before init are dropped.
        cacheKeyValues = new HashMap<String, Object>();
    }

    private static String getAndroidId(Context c) {
        // A null result from secure settings becomes an empty string, so setUserId always receives
        // a non-null value.
        String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }


    public static void sendEvent(String eventId, Map<String, String> params) {
        Log.w(TAG, eventId + " params = " + params);
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Each entry goes in as a string; a null map still sends the event, with an empty
            // bundle.
            if (params != null) {
                for (String key : params.keySet()) {
                    bundle.putString(key, params.get(key));
                }
            }
            mFirebaseAnalytics.logEvent(eventId, bundle);
        }
    }

    public static void sendEvent(String eventId) {
        Log.w(TAG, "eventId=" + eventId);
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(eventId, bundle);
        }
    }

    public static void sendEvent(String eventId, String key, Integer value) {
        if (eventId != null) {

            // The logged map holds the text form of value while the bundle carries it as an int,
            // e.g. key "count" with 3 logs {count=3} and sends the int 3.
            Map<String, String> params = new HashMap<String, String>();
            params.put(key, value.toString());
            Log.w(TAG, eventId + " params = " + params);
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(key, value);
                mFirebaseAnalytics.logEvent(eventId, bundle);
            }

        }
    }

    public static void putValue(String key, Integer value) {
        if (cacheKeyValues == null) {
            cacheKeyValues = new HashMap<String, Object>();
        }
        cacheKeyValues.put(key, value);
    }

    public static Integer getValue(String key, Integer defaultValue) {
        int value;
        if (cacheKeyValues != null) {
            if (cacheKeyValues.containsKey(key)) {
                value = (Integer) cacheKeyValues.get(key);
            } else {
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }
        return value;
    }

    public static void putLong(String key, Long value) {
        if (cacheKeyValues == null) {
            cacheKeyValues = new HashMap<String, Object>();
        }
        cacheKeyValues.put(key, value);
    }

    public static Long getLong(String key, Long defaultValue) {
        long value;
        if (cacheKeyValues != null) {
            if (cacheKeyValues.containsKey(key)) {
                value = (Long) cacheKeyValues.get(key);
            } else {
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }
        return value;
    }

    public static void putBoolean(String key, Boolean value) {
        if (cacheKeyValues == null) {
            cacheKeyValues = new HashMap<String, Object>();
        }
        synchronized (key) {
            cacheKeyValues.put(key, value);
        }
    }

    public static void removeValue(String key) {
        if (key != null && cacheKeyValues.containsKey(key))
            cacheKeyValues.remove(key);
    }

    public static void clearKeyValueCaches() {
        cacheKeyValues.clear();
    }


    /**
     * A null or empty event is ignored; a null key sends a parameterless event, otherwise value is
     * sent as text, so a null value becomes the string "null".
     */
    public static void sendAnaltytics(String event, String key, Integer value) {
        if (!TextUtils.isEmpty(event)) {
            if (key == null) {
                sendEvent(event);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put(key, String.valueOf(value));
                sendEvent(event, params);
            }
        }
    }

    /**
     * Returns what the event reports: false when its shouldSend declines or no FirebaseAnalytics
     * instance is bound yet.
     */
    public static <T extends Event> boolean sendEvent(Class<T> event) {
        return getEvent(event).sendEvent();
    }

    public static <T extends Event> T getEvent(Class<T> event) {
        try {
            // Needs an accessible no-argument constructor; any failure here is rethrown as
            // IllegalArgumentException.
            T eventInstance = event.newInstance();
            // The sender reads the event name now and captures the current mFirebaseAnalytics,
            // which is null if init has not run.
            eventInstance.setEventSender(new EventSender(mFirebaseAnalytics, eventInstance));
            return eventInstance;
        } catch (Exception e) {
            throw new IllegalArgumentException("fail to init event");
        }
    }


}
