/*
 * Shared string keys and integer codes for server requests, broadcast extras and vendor names.
 */
package com.meldenix.ccd.pluto.cmbpush;

public class PushConstant {

    /**
     * rpc请求需要参数
     */
    public static final String RESP_CODE = "respCode";
    public static final String RESP_MSG = "respMsg";
    public static final String CODE_1K = "1000";

    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_PUSH_PROVIDER = "pushProvider";
    public static final String KEY_ROM_VERSION = "romVersion";
    public static final String KEY_BRAND = "romBrand";
    public static final String KEY_PUSH_PROVIDER_EXTEND ="pushProviderExtend";
    public static final String KEY_SOURCE_ID ="sourceId";

    public static final String CMBLIFE_PUSH_ACTION = "com.meldenix.ccd.pluto.cmbpush.action";

    public static final String KEY_ACTION = "action";
    /**
     * Values of the KEY_ACTION extra. CMBPushReceiver.onReceive switches on these four, and any
     * other value is ignored.
     */
    public static final int EVENT_PT_MSG = 10001;
    public static final int EVENT_NOTIFICATION_ARRIVED = 10002;
    public static final int EVENT_NOTIFICATION_CLICKED = 10003;
    public static final int EVENT_REGISTER_SUCCESS = 10004;

    public static final String APILEVEL = "apiLevel";

    /**
     * Extra keys read by CMBPushReceiver.fromBundle to fill PushMessageBean. KEY_PUSH_PROVIDER is
     * read both there and for register events.
     */
    public static final String KEY_NOTIFY_ID = "notify_id";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_REGISTER_ID = "register_id";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";

    /**
     * Used as keys of PushInitiator's initiator map. A strategy result must equal one of these
     * exactly, case included, for any vendor SDK to start.
     */
    public interface Initiator {
        String XIAOMI = "Xiaomi";
        String HUAWEI = "HUAWEI";
        String VIVO = "VIVO";
        String OPPO = "OPPO";
    }

}
