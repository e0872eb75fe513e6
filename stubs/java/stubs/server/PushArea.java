package stubs.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meldenix.ccd.pluto.generalcrypto.CMBGeneralCrypto;
import com.meldenix.ccd.pluto.generalcrypto.enums.CMBCryptoEnum;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the merchant server (MerchantServer), its push and tracking area. TRACK_EVENT keeps
 * each event the app posts (trackEvents, and a line on standard output). send plays the push
 * service: it encrypts a payload with the app's push key (SM4-CBC) and delivers it through the
 * Xiaomi stand-in as a pass-through message.
 */
public class PushArea implements MerchantServer.Area {

    /** The push key and IV the app decrypts with (StewardApplication). */
    static final String PUSH_KEY = "7F8BAC12E31128496D616BFBC8C9F1E0";
    static final String PUSH_IV = "F1C660D4B0EDEFD7C1393ACE73580054";

    private static final Map<MerchantServer, List<JSONObject>> EVENTS = Collections.synchronizedMap(new WeakHashMap<MerchantServer, List<JSONObject>>());

    @Override
    public void register(final MerchantServer server) {
        final List<JSONObject> events = trackEvents(server);
        server.route("/trackEvent.json", request -> {
            JSONObject event = JSON.parseObject(request.body());
            if (event == null || event.getString("event") == null) {
                return MerchantServer.answer("2001", "event无效");
            }
            events.add(event);
            System.out.println("[merchant-server] trackEvent " + event);
            return MerchantServer.answer("1000", "成功");
        });
    }

    /** The events posted to this server's TRACK_EVENT, oldest first. */
    public static List<JSONObject> trackEvents(MerchantServer server) {
        synchronized (EVENTS) {
            List<JSONObject> events = EVENTS.get(server);
            if (events == null) {
                events = Collections.synchronizedList(new ArrayList<JSONObject>());
                EVENTS.put(server, events);
            }
            return events;
        }
    }

    /**
     * Pushes payload (the app's StewardPayloadBean: title, alert, customerData) to the app on this
     * device, as {"encrypted":"hex of SM4-CBC"}.
     */
    public static void send(Context context, int notifyId, JSONObject payload) throws Exception {
        JSONObject content = new JSONObject();
        content.put("encrypted", CMBGeneralCrypto.symmetricEncrypt(payload.toJSONString(), PUSH_KEY, PUSH_IV, CMBCryptoEnum.CMB_GCT_SM_CBC));
        PushMessageReceiver.deliverMessage(context, PushMessageReceiver.PASS_THROUGH, notifyId, content.toJSONString());
    }
}
