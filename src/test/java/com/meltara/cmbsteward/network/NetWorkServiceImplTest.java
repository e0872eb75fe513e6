/*
 * Calls NetWorkServiceImpl directly against the stub server and records results through a single
 * listener. The JSON success callback keeps the answer and the error callback keeps the code. The
 * startApp test reads the update info the way the screens do, as a JSON string nested inside body.
 * A base URL under a path the stub does not serve gives the HTTP status to onHttpError. trackEvent
 * is checked through the events recorded in the stub's push area.
 */
package com.meltara.cmbsteward.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.nethelper.IHttpListener;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import stubs.server.PushArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkServiceImplTest {
    /**
     * Provides the stub server the service's requests go to.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    /**
     * Built with the test application, once for each test instance.
     */
    private final NetWorkServiceImpl service = new NetWorkServiceImpl(RuntimeEnvironment.getApplication());
    /**
     * answer stays null until the JSON success callback fires; the awaits poll for that.
     */
    private JSONObject answer;
    /**
     * 0 means no error has arrived yet, since an int field starts at 0.
     */
    private int errorCode;

    private final IHttpListener listener = new IHttpListener() {
        @Override
        public void onHttpSuccess(NetMessage msg, String result) {
        }

        @Override
        public void onHttpSuccess(NetMessage msg, JSONObject result) {
            // Only this JSON form of success is checked by the tests.
            answer = result;
        }

        @Override
        public void onHttpError(NetMessage msg, int code) {
            errorCode = code;
        }
    };

    /** The update check as the login and home screens send it. */
    private HashMap<String, String> startAppParams() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("osVersion", "Android");
        // The version code is sent as a string.
        params.put("appVersion", Common.getVersionCode() + "");
        // risk is an empty JSON object, SM2-encrypted with the app's public key and then
        // URL-encoded as UTF-8.
        params.put("risk", URLEncoder.encode(CMBGeneralCryptoUtil.sm2AsymmetricEncrypt("{}", HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY), "utf-8"));
        return params;
    }

    @Test
    public void startAppBringsTheUpdateInfoWhereTheScreensReadIt() throws Exception {
        service.startApp(startAppParams(), new NetMessage("startApp", false), listener);

        // startApp answers asynchronously, so answer is polled.
        assertTrue(MerchantServerRule.await(() -> answer != null, 10000));
        JSONObject body = answer.getJSONObject("body");
        assertEquals("1000", body.getString("respCode"));
        // The inner body is itself a JSON string, so it is parsed a second time.
        JSONObject update = JSONObject.parseObject(body.getString("body"));
        // the app's versionCode (1) is the latest one of the server's data
        assertEquals(0, update.getIntValue("updateType"));
        assertEquals("1.0", update.getString("outVersion"));
    }

    @Test
    public void startAppReportsTheHttpStatusOfAFailedAnswer() throws Exception {
        // Points the base at a path the stub does not serve, so the request fails.
        HostConst.changeEnv(serverRule.server().baseUrl() + "/gone");

        service.startApp(startAppParams(), new NetMessage("startApp", false), listener);

        assertTrue(MerchantServerRule.await(() -> errorCode != 0, 10000));
        // The code passed to onHttpError is the HTTP status of the failed answer.
        assertEquals(404, errorCode);
    }

    @Test
    public void trackEventPostsThePrivilegeEventWithThePushClientId() throws Exception {
        // The stored clientId is what the event must carry as data.cid.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "clientId", "cid-1");

        // No listener is given; the result is checked on the server side.
        service.trackEvent("Privilege", "", new NetMessage("trackEvent", false), null);

        // events is polled below, so it must fill as the stub records events.
        List<JSONObject> events = PushArea.trackEvents(serverRule.server());
        assertTrue(MerchantServerRule.await(() -> !events.isEmpty(), 10000));
        JSONObject event = events.get(0);
        assertEquals("Privilege", event.getString("event"));
        // Every event is tagged with the project and an env object holding the OS.
        assertEquals("MC_APP", event.getString("project"));
        assertEquals("Android", event.getJSONObject("env").getString("os"));
        assertEquals("cid-1", event.getJSONObject("data").getString("cid"));
    }
}
