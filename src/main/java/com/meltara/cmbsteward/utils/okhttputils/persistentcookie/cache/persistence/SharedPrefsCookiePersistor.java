/*
 * Stores each persistent cookie under its SetCookieCache key, name@domain plus path, so a newer
 * cookie with the same key overwrites the stored one. The value is the domain, a newline, then the
 * cookie's Set-Cookie text. loadAll rebuilds each cookie by parsing that text against an https URL
 * on the stored domain.
 */
package com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persistent cookies in SharedPreferences ("CookiePersistence"), each as its Set-Cookie text.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : preferences.getAll().values()) {
            // Limit 2 splits at the first newline only, keeping the cookie text whole.
            String[] domainAndCookie = String.valueOf(value).split("\n", 2);
            HttpUrl url = new HttpUrl.Builder().scheme("https").host(domainAndCookie[0]).build();
            // Entries without a newline, or whose text does not parse, are skipped.
            Cookie cookie = domainAndCookie.length == 2 ? Cookie.parse(url, domainAndCookie[1]) : null;
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void save(Cookie cookie) {
        // apply writes in the background without blocking the network thread.
        preferences.edit().putString(SetCookieCache.keyOf(cookie), cookie.domain() + "\n" + cookie).apply();
    }

    public void remove(Cookie cookie) {
        preferences.edit().remove(SetCookieCache.keyOf(cookie)).apply();
    }
}
