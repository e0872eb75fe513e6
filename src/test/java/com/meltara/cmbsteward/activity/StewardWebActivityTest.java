package com.meltara.cmbsteward.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.StewardLoginActivity;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.global.BaseModule;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.ModuleManager;
import com.meldenix.ccd.pluto.track.TrackUnion;
import com.meltara.steward.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardWebActivityTest {

    /**
     * Provides the stub server, which mints sessions and handles logout.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    /**
     * Clears login state and sticky events, so no session or bean from one test reaches the next.
     */
    @Before
    public void setUp() {
        // The tracking library gets the test application before any screen opens.
        TrackUnion.init(RuntimeEnvironment.getApplication());
        LoginStateManager.cleanLoginState();
        EventBus.getDefault().removeAllStickyEvents();
        // Modules are mounted and each registers its protocols. route below depends on these
        // protocols.
        ModuleManager moduleManager = new ModuleManager();
        moduleManager.mountModules();
        for (BaseModule module : moduleManager.moduleList.listModules) {
            module.regProtocol();
        }
    }

    /** A login answer for the user, as the login screen hands it on. */
    private StewardLoginBean loginBean(String userId) {
        // A real session on the stub server, so later calls with this token are accepted there.
        JSONObject session = serverRule.server().data().newSession(userId);
        StewardLoginBean bean = new StewardLoginBean();
        bean.token = session.getString("token");
        bean.tokenExpiredAt = session.getString("tokenExpiredAt");
        // userInfo is a JSON string with the user id and isSetPassword "0". Both reappear in the
        // page URL.
        bean.userInfo = "{\"userId\":\"" + userId + "\",\"isSetPassword\":\"0\"}";
        return bean;
    }

    private static StewardWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StewardWebActivity.class)
                .putExtra(StewardWebActivity.KEY_WEB_URL, url);
        return Robolectric.buildActivity(StewardWebActivity.class, intent).setup().get();
    }

    private static void route(StewardWebActivity activity, String url) {
        // true shows the client handled the cmbsteward link itself instead of loading it. Idling
        // then runs what the route posted.
        assertTrue(shadowOf(activity.getWebView()).getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setPasswordPageGetsTheLoginFieldsAndItsBackRouteSavesTheSession() {
        StewardLoginBean bean = loginBean("food002");
        // Posted sticky before the screen opens, so the screen can pick it up when it starts.
        EventBus.getDefault().postSticky(bean);
        StewardWebActivity activity = open(HostConst.SET_PWD);

        // The shadow records the URL the screen actually loaded, query string included.
        String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
        // The page URL gets a query string built from the bean's token and user info.
        assertTrue(url, url.startsWith(HostConst.SET_PWD + "?"));
        assertTrue(url, url.contains("token=" + bean.token) && url.contains("userId=food002") && url.contains("isSetPassword=0"));
        // Opening the page does not store the session yet; the back route below stores it.
        assertEquals("", LoginStateManager.getSessionId());

        // The back route with code 1000 stores the bean's token as the session id and its user as
        // the account.
        route(activity, "cmbsteward://go?url=back&code=1000");
        assertEquals(bean.token, LoginStateManager.getSessionId());
        assertEquals("food002", LoginStateManager.getAccount());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRouteLogsOutOnTheServerAndShowsLogin() throws Exception {
        StewardLoginBean bean = loginBean("shop001");
        // The session is set directly, as after a completed login.
        LoginStateManager.setSessionId(bean);
        StewardWebActivity activity = open(HostConst.HOME_URLS[4]);

        // The login route first asks for confirmation; tapping the sure button goes ahead.
        route(activity, "cmbsteward://go?url=login");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        // Logout goes over the network, so finishing is polled.
        assertTrue(MerchantServerRule.await(activity::isFinishing, 10000));
        // The stub server no longer holds the token's session.
        assertFalse(serverRule.server().data().sessions.containsKey(bean.token));
        assertEquals("", LoginStateManager.getSessionId());
        // After logout the login screen is started.
        assertEquals(StewardLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterruptedCameraRequestCanBeCancelledWithoutAFile() {
        LoginStateManager.setSessionId(loginBean("shop001"));
        StewardWebActivity activity = open(HostConst.HOME_URLS[0]);
        // Starts as an empty array, not null. A null at the end can then only come from the
        // callback.
        final Uri[][] chosen = {new Uri[0]};
        // Opening the chooser asks for a permission, which the shadow records as the last request.
        shadowOf(activity.getWebView()).getWebChromeClient().onShowFileChooser(activity.getWebView(), uris -> chosen[0] = uris, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // the system hands back empty arrays when the permission dialog is interrupted
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // Idling lets the screen react to the empty result and show its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling hands the callback null: no file is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertNull(chosen[0]);
    }

    @Test
    public void refreshAfterALoadErrorShowsThePageAgain() {
        LoginStateManager.setSessionId(loginBean("shop001"));
        StewardWebActivity activity = open(HostConst.HOME_URLS[0]);
        WebView webView = activity.getWebView();
        // Code -2 is WebViewClient's host lookup failure, reported here for the page's own URL.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", HostConst.HOME_URLS[0]);
        // The error view is shown in place of the page.
        View error = activity.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());

        activity.findViewById(R.id.refresh_btn).performClick();
        // The refresh button reloads the WebView exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // The views are checked only after a second of main-looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
