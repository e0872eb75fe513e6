/*
 * Checks under Robolectric that a PersistentCookieJar keeps cookies that have an expiry across jar
 * instances. One jar saves a response's cookies, and a second jar over the same context's shared
 * preferences loads them for a later request.
 */
package com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.meltara.cmbsteward.utils.okhttputils.persistentcookie.cache.persistence.SharedPrefsCookiePersistor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentCookieJarTest {

    /** As StewardApplication builds it: a cookie with an expiry outlives the jar, a session one does not. */
    @Test
    public void cookiesWithAnExpiryAreSentAgainAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get("http://127.0.0.1:8080/MerchantKeeper/login.json");
        // Max-Age=3600 makes SESSION persistent, while TEMP has no expiry, so it lives only in the
        // first jar's cache.
        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)).saveFromResponse(url, Arrays.asList(
                Cookie.parse(url, "SESSION=abc; Max-Age=3600; Path=/MerchantKeeper"),
                Cookie.parse(url, "TEMP=1; Path=/")));

        // With a fresh SetCookieCache, anything sent must come from the persistor. TEMP's Path=/
        // would also match this URL, so only its lack of persistence keeps it out.
        List<Cookie> sent = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context))
                .loadForRequest(HttpUrl.get("http://127.0.0.1:8080/MerchantKeeper/startApp.json"));

        assertEquals(1, sent.size());
        assertEquals("SESSION=abc", sent.get(0).name() + "=" + sent.get(0).value());
    }
}
