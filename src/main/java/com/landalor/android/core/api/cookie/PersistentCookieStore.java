/*
 * Keeps cookies in an in-memory java.net cookie store and mirrors each add and removal to a
 * private shared preferences file, so cookies written in one session are reloaded by the next
 * constructor call. Reads are served only from memory; writes update both copies.
 */
package com.landalor.android.core.api.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalor.android.core.util.PreferenceMode;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore that keeps its cookies in shared preferences, so that they last across sessions.
 * Each cookie is stored under "host|name" as a Set-Cookie header line.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String SP_NAME = "PersistentCookieStore.SP_NAME";

    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPreferences;

    public PersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, PreferenceMode.getMode());
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            // The host is the key before its first '|': "example.com|sid" gives "example.com",
            // which becomes an http URI for the memory store.
            String host = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            for (HttpCookie cookie : HttpCookie.parse("Set-Cookie2:" + entry.getValue())) {
                // Max-Age counts from this parse, so a cookie saved with Max-Age=0 is dropped
                // here.
                if (!cookie.hasExpired()) {
                    mStore.add(URI.create("http://" + host), cookie);
                }
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        // The cookie's domain wins over the URI host, so add and remove of the same cookie build
        // the same key.
        String host = cookie.getDomain() != null ? cookie.getDomain() : uri.getHost();
        return host + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        // A negative Max-Age (a session cookie) is left out, so the line reloads without Max-Age.
        // Version=1 matches the Set-Cookie2 parse in the constructor.
        String line = cookie.getName() + "=\"" + cookie.getValue() + "\""
                + (cookie.getDomain() != null ? ";Domain=" + cookie.getDomain() : "")
                + (cookie.getPath() != null ? ";Path=" + cookie.getPath() : "")
                + (cookie.getMaxAge() >= 0 ? ";Max-Age=" + cookie.getMaxAge() : "")
                + ";Version=1";
        // One entry per host and name: adding the same cookie again overwrites the earlier line.
        mPreferences.edit().putString(key(uri, cookie), line).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The stored line goes even when the memory store reports nothing removed.
        mPreferences.edit().remove(key(uri, cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        mPreferences.edit().clear().apply();
        return mStore.removeAll();
    }
}
