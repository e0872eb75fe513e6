/*
 * Checks where the launcher sends the user at start. Without @Config the application is the
 * manifest's StewardApplication, so its start-up chain has run before each test. Every test clears
 * the login state, may store a session with a chosen expiry and gesture status, then launches
 * StewardSplashActivity as Android would and reads back the screens it started. No session or an
 * expired one opens login, with gesture login added on top only for gesture status "1"; a valid
 * token opens home alone.
 */
package com.meltara.cmbsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardApplication;
import com.meltara.cmbsteward.unlock.UnlockLoginActivity;
import com.meltara.cmbsteward.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The app's start: StewardApplication as Robolectric creates it, then the launcher routes by the stored state. */
@RunWith(RobolectricTestRunner.class)
public class StewardSplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing first means a test sees no session unless it stores one.
        LoginStateManager.cleanLoginState();
    }

    private void storeSession(long expiresInMillis, String gestureStatus) {
        StewardLoginBean bean = new StewardLoginBean();
        bean.token = "token-shop001";
        // Expiry is now plus the offset, formatted as fourteen digits from year to second; a
        // negative offset gives a time already past.
        bean.tokenExpiredAt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + expiresInMillis));
        bean.userInfo = "{\"userId\":\"shop001\",\"gestureStatus\":\"" + gestureStatus + "\"}";
        LoginStateManager.setSessionId(bean);
    }

    /** Starts the launcher as Android does and returns the screens it opened, in order. */
    private List<String> launch() {
        // Intent resolved from the manifest's launcher entry, as a home screen would start it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StewardSplashActivity splash = (StewardSplashActivity) Robolectric
                .buildActivity(StewardSplashActivity.class, launcher).setup().get();
        // The splash finishes itself once it has routed.
        assertTrue(splash.isFinishing());
        List<String> opened = new ArrayList<>();
        Intent next;
        // the most recent first
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Inserting at the front turns Robolectric's newest-first order into start order;
            // "+splash" marks an intent whose isSplashIn extra is true.
            opened.add(0, next.getComponent().getClassName() + (next.getBooleanExtra("isSplashIn", false) ? "+splash" : ""));
        }
        return opened;
    }

    @Test
    public void startRunsTheApplicationChainThenWithNoSessionOpensLogin() {
        // Idling lets work the application posted during start run before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app instanceof StewardApplication);
        assertEquals(app, Common.application);
        // push init ran to the vendor's register answer, which the app's receiver stored
        assertEquals("Xiaomi", SpUtils.getString(app, "pushProvider"));

        assertEquals(StewardLoginActivity.class.getName(), launch().get(0));
    }

    @Test
    public void aValidTokenOpensHome() {
        storeSession(60 * 60 * 1000L, "0");
        List<String> opened = launch();
        assertEquals(1, opened.size());
        assertEquals(StewardHomeActiviy.class.getName(), opened.get(0));
    }

    @Test
    public void anExpiredTokenOpensLoginWithGestureLoginOverItOnlyWhenGestureLoginIsOn() {
        // Expired a minute ago with gesture login on.
        storeSession(-60 * 1000L, "1");
        List<String> opened = launch();
        assertEquals(StewardLoginActivity.class.getName(), opened.get(0));
        assertEquals(UnlockLoginActivity.class.getName() + "+splash", opened.get(1));

        // The second launch reads only its own intents, since the first loop drained the queue.
        storeSession(-60 * 1000L, "0");
        opened = launch();
        assertEquals(1, opened.size());
        assertEquals(StewardLoginActivity.class.getName(), opened.get(0));
    }
}
