package com.meltara.cmbsteward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.fragment.WebFragment;
import com.meltara.cmbsteward.global.BaseModule;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.ModuleManager;
import com.meltara.steward.R;
import com.meldenix.ccd.pluto.track.TrackUnion;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.server.MerchantServer;

/** For Robolectric tests: home as a login opens it, and the routes of its page. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** As StewardApplication starts the app: tracking, then the modules' routes. */
    public static void startApp() {
        TrackUnion.init(RuntimeEnvironment.getApplication());
        LoginStateManager.cleanLoginState();
        ModuleManager moduleManager = new ModuleManager();
        moduleManager.mountModules();
        for (BaseModule module : moduleManager.moduleList.listModules) {
            module.regProtocol();
        }
    }

    /** Signs shop001 in on the server and in the app, as a login does; returns its token. */
    public static String signIn(MerchantServer server, String gestureStatus) {
        JSONObject session = server.data().newSession("shop001");
        StewardLoginBean bean = new StewardLoginBean();
        bean.token = session.getString("token");
        bean.tokenExpiredAt = session.getString("tokenExpiredAt");
        bean.userInfo = "{\"userId\":\"shop001\",\"userGestureKey\":\"gk-shop001\",\"gesturePwdExist\":\"1\",\"gestureStatus\":\"" + gestureStatus + "\"}";
        LoginStateManager.setSessionId(bean);
        return bean.token;
    }

    public static StewardHomeActiviy open() {
        return Robolectric.buildActivity(StewardHomeActiviy.class).setup().get();
    }

    public static WebView webView(StewardHomeActiviy home) {
        return ((WebFragment) home.getSupportFragmentManager().findFragmentById(R.id.lly_base_content)).getWebView();
    }

    /** The page opens url: home's WebViewClient takes it as a route. */
    public static void route(StewardHomeActiviy home, String url) {
        WebViewClient client = shadowOf(webView(home)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView(home), url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
