/*
 * Checks under Robolectric that ErgateKVPairHelper returns the given default for a key never
 * written and keeps only the latest of two writes to one key. It then runs the same check through
 * the getFromSp/putToSp pair, using ProviderConst.APP_END as the key.
 */
package com.meldenix.ccd.ergate.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErgateContentProviderTest {

    @Test
    public void providerStoresAndReturnsPairs() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("none", ErgateKVPairHelper.get(app, "ergate_db", "none"));
        ErgateKVPairHelper.put(app, "ergate_db", "first");
        // The second write to the same key must replace "first", so the later get proves overwrite
        // rather than first-write-wins.
        ErgateKVPairHelper.put(app, "ergate_db", "second");
        assertEquals("second", ErgateKVPairHelper.get(app, "ergate_db", "none"));

        // This pair starts empty too, so the default "true" comes back before anything is stored.
        assertEquals("true", ErgateKVPairHelper.getFromSp(app, ProviderConst.APP_END, "true"));
        ErgateKVPairHelper.putToSp(app, ProviderConst.APP_END, "false");
        assertEquals("false", ErgateKVPairHelper.getFromSp(app, ProviderConst.APP_END, "true"));
    }
}
