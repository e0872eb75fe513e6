/*
 * Gives OkHttp a cookie jar with two stores: a SetCookieCache in memory, filled from the persistor
 * when the jar is built, and a SharedPrefsCookiePersistor on disk. Responses add cookies to both
 * stores, on disk only when they carry an expiry. Requests read only memory and drop expired
 * cookies from both stores along the way.
 */
package com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache;

import com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets, in memory and, for those with an expiry, in the persistor,
 * so that they outlive the process.
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        for (Cookie cookie : cookies) {
            // Session cookies stay in memory only and are lost with the process.
            if (cookie.persistent()) {
                persistor.save(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> valid = new ArrayList<>();
        // The cache hands out a copy, so removing entries inside this loop is allowed.
        for (Cookie cookie : cache) {
            // Expired cookies are removed even when they do not match this URL.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cache.remove(cookie);
                persistor.remove(cookie);
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        return valid;
    }
}
