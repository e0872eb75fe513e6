/*
 * Tests CMBPush delivery across four vendor integrations under Robolectric. A CMBPushReceiver
 * subclass is registered with LocalBroadcastManager on the push action, and every callback is
 * recorded as an event string plus its PushMessageBean. Registration is driven either by an
 * IInitStrategy that names the provider directly, or by a PushProviderServer that maps the ROM
 * brand to a provider. Message tests encrypt content with CMBGeneralCrypto, push it through a
 * vendor receiver, and check that the receiver gets decrypted content, the provider name and the
 * notify id.
 */
package com.meldenix.ccd.pluto.cmbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.hms.push.HmsMessageService;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.IInitStrategy;
import com.meldenix.ccd.pluto.cmbpush.init.strategy.StrategyCallback;
import com.meldenix.ccd.pluto.cmbpush.model.PushMessageBean;
import com.meldenix.ccd.pluto.cmbpush.utils.RomPropertiesUtils;
import com.meldenix.ccd.pluto.generalcrypto.CMBGeneralCrypto;
import com.meldenix.ccd.pluto.generalcrypto.enums.CMBCryptoEnum;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.PushProviderServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CMBPushTest {
    /**
     * The same key and IV serve the decrypt API and the encrypted helper, so test payloads can be
     * decrypted by CMBPush.
     */
    private static final String KEY = "7F8BAC12E31128496D616BFBC8C9F1E0";
    private static final String IV = "F1C660D4B0EDEFD7C1393ACE73580054";

    private final IPushAESDecryptApi api = new IPushAESDecryptApi() {
        @Override
        public String getKey() {
            return KEY;
        }

        @Override
        public String getIv() {
            return IV;
        }
    };

    /**
     * The lists are synchronized because callbacks may be recorded off the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<PushMessageBean> beans = Collections.synchronizedList(new ArrayList<PushMessageBean>());
    /**
     * Each callback turns into one event string; registration records only a string, so beans
     * holds entries for message events alone.
     */
    private final CMBPushReceiver receiver = new CMBPushReceiver() {
        @Override
        public void onPassThroughMsg(Context context, PushMessageBean bean) {
            record("passThrough", bean);
        }

        @Override
        public void onNotificationMsgArrived(Context context, PushMessageBean bean) {
            record("arrived", bean);
        }

        @Override
        public void onNotificationMsgClicked(Context context, PushMessageBean bean) {
            record("clicked", bean);
        }

        @Override
        public void onRegisterSuccess(Context context, String provider, String registerId) {
            events.add("register " + provider + " " + registerId);
        }
    };

    private Application app;

    /**
     * The bean and the event are added together, so for message-only tests beans.get(i) matches
     * events.get(i).
     */
    private void record(String event, PushMessageBean bean) {
        beans.add(bean);
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app registers its CMBPushReceiver subclass the same way.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter(PushConstant.CMBLIFE_PUSH_ACTION));
        // The decrypt API is set before any test runs, so message tests that never call init can
        // still decrypt.
        CMBPush.getInstance().setPushAESDecryptApi(api);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /** Runs the main looper until the receiver has seen an event (a vendor may answer from its own thread). */
    private String awaitEvent() throws InterruptedException {
        // Tries up to 500 times with a 10 ms sleep, about five seconds in all, idling the main
        // looper each pass so posted broadcasts get delivered.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.isEmpty()) {
                Thread.sleep(10);
            }
        }
        // Exactly one event is required, so a duplicate delivery fails the test.
        assertEquals(1, events.size());
        return events.get(0);
    }

    private void assertRegisteredWith(final String provider) throws InterruptedException {
        // The strategy skips the provider server and reports the wanted provider at once, so only
        // that vendor's registration path runs.
        CMBPush.getInstance().init(app, api, new IInitStrategy() {
            @Override
            public void makeStrategic(Context context, String romBrand, String romVersion, StrategyCallback callback) {
                callback.onStrategyResult(provider);
            }
        });
        // The event is "register <provider> <id>", so splitting on spaces gives three parts.
        String[] event = awaitEvent().split(" ");
        assertEquals("register", event[0]);
        assertEquals(provider, event[1]);
        // The id must be present and must not be the literal text "null", which a null id would
        // produce after string concatenation.
        assertFalse(event[2].isEmpty() || "null".equals(event[2]));
    }

    @Test
    public void withoutAStrategyTheProviderServerNamesTheVendorForTheRomBrand() throws Exception {
        PushProviderServer server = PushProviderServer.start(0);
        try {
            PushBuildConfig.setBaseUrl(server.baseUrl());
            String romBrand = RomPropertiesUtils.getRomName();
            // Removing the mapping for this device's ROM brand makes the server name no vendor for
            // the first init.
            server.providers().remove(romBrand);
            CMBPush.getInstance().init(app, api);
            // Waits up to about five seconds for the server to see the query, then allows 200 ms
            // more and idles the looper before asserting that no registration happened.
            for (int i = 0; i < 500 && server.queries().isEmpty(); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.isEmpty());

            server.providers().put(romBrand, "Xiaomi");
            CMBPush.getInstance().init(app, api);
            assertTrue(awaitEvent().startsWith("register Xiaomi "));
            // The second query (index 1) comes from the second init, and it must carry the
            // device's ROM brand.
            assertEquals(romBrand, server.queries().get(1).getString("romBrand"));
        } finally {
            server.stop();
        }
    }

    /**
     * Encrypts with SM4 in CBC mode using the class IV and the given key, and wraps the hex result
     * as {"encrypted": hex}, the payload shape the vendor receivers are fed.
     */
    private static String encrypted(String text, String key) throws Exception {
        String hex = CMBGeneralCrypto.symmetricEncrypt(text, key, IV, CMBCryptoEnum.CMB_GCT_SM_CBC);
        return new JSONObject().put("encrypted", hex).toString();
    }

    @Test
    public void xiaomiRegisters() throws Exception {
        assertRegisteredWith("Xiaomi");
    }

    @Test
    public void huaweiRegisters() throws Exception {
        assertRegisteredWith("HUAWEI");
    }

    @Test
    public void oppoRegisters() throws Exception {
        assertRegisteredWith("OPPO");
    }

    @Test
    public void vivoRegisters() throws Exception {
        assertRegisteredWith("VIVO");
    }

    @Test
    public void xiaomiNotificationArrivesDecrypted() throws Exception {
        // The notify id 7 passes through to the bean, which the last assertion checks.
        PushMessageReceiver.deliverMessage(app, PushMessageReceiver.ARRIVED, 7, encrypted("收款100元", KEY));
        assertEquals("arrived", awaitEvent());
        PushMessageBean bean = beans.get(0);
        assertEquals("收款100元", bean.getContent());
        assertEquals("Xiaomi", bean.getPushProvidor());
        assertEquals(7, bean.getNotifyId());
    }

    @Test
    public void huaweiDataArrivesAsPassThroughDecrypted() throws Exception {
        HmsMessageService.deliverMessage(app, encrypted("{\"amount\":\"8.50\"}", KEY));
        assertEquals("passThrough", awaitEvent());
        PushMessageBean bean = beans.get(0);
        assertEquals("{\"amount\":\"8.50\"}", bean.getContent());
        assertEquals("HUAWEI", bean.getPushProvidor());
        assertTrue(bean.getPassThrough());
    }

    @Test
    public void oppoDataArrivesAsClickedDecrypted() throws Exception {
        DataMessageCallbackService.deliverMessage(app, 3, encrypted("oppo", KEY));
        assertEquals("clicked", awaitEvent());
        assertEquals("oppo", beans.get(0).getContent());
        assertEquals("OPPO", beans.get(0).getPushProvidor());
        assertEquals(3, beans.get(0).getNotifyId());
    }

    @Test
    public void vivoClickArrivesDecrypted() throws Exception {
        // This receiver takes a map, so the hex is pulled out of the JSON wrapper and passed under
        // the same "encrypted" key.
        String hex = new JSONObject(encrypted("vivo", KEY)).getString("encrypted");
        OpenClientPushMessageReceiver.deliverClick(app, Collections.singletonMap("encrypted", hex));
        assertEquals("clicked", awaitEvent());
        assertEquals("vivo", beans.get(0).getContent());
        assertEquals("VIVO", beans.get(0).getPushProvidor());
    }

    @Test
    public void contentThatDoesNotDecryptArrivesEmpty() throws Exception {
        // A wrong key and a payload that is not JSON are both still delivered, but with empty
        // content. A single idle is used here, since awaitEvent would reject two events.
        PushMessageReceiver.deliverMessage(app, PushMessageReceiver.PASS_THROUGH, 0,
                encrypted("other key", "00112233445566778899AABBCCDDEEFF"));
        PushMessageReceiver.deliverMessage(app, PushMessageReceiver.CLICKED, 0, "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertEquals("", beans.get(0).getContent());
        assertEquals("", beans.get(1).getContent());
    }
}
