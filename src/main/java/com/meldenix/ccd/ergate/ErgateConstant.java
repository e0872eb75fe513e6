/*
 * Groups the SDK's shared string and number constants into nested interfaces by topic: webview
 * bridge keys, event names, error payloads, storage limits, response fields, request parameters
 * and internal message codes.
 */
package com.meldenix.ccd.ergate;

class ErgateConstant {

    interface WebView {
        String ACTION_TRACK = "WebTrack";
        String KEY_DATA = "data";
        String KEY_STRATEGY = "strategy";
        String SCHEME_ERGATE = "ergate";
        String STRATEGY_IMMEDIATE = "immediate";
        String STRATEGY_SCHEDULE = "schedule";
    }

    interface EventName {
        /**
         * These match the literal event names ErgateAutoUtil passes to Ergate.tTrack.
         */
        String EVENT_CLICK_EVENT = "$AppClick";
        String EVENT_CRASH = "$AppCrash";
        String EVENT_PAGE_END = "$AppPageViewEnd";
        String EVENT_PAGE_START = "$AppPageViewStart";
    }

    interface Error {
        String DATA_TOO_LONG_ERROR = "{\"errorCode\":\"6001\",\"errorMsg\":\"data_too_long\"}";
    }

    interface Storage {
        int MAX_DB_NUM = 10000;
        int MAX_MEM_NUM = 500;
    }

    interface Response {
        String CODE = "respCode";
        /**
         * A response counts as successful when its respCode field equals "1000".
         */
        String SUCCESS = "1000";
    }

    interface Param {
        String ENV = "env";
        String LIST = "list";
        String SOURCE = "source";
        String X_CONTENT = "xcontent";
    }

    interface Msg {
        int NOTIFY_REPORT_IMMEDIATELY = 6003;
        int NOTIFY_REPORT_SCHEDULE = 6002;
        int RECORD_DATA_IMMEDIATELY = 6001;
        int RECORD_DATA_IMMEDIATELY_ONLY = 6006;
        int RECORD_DATA_SCHEDULE = 6000;
        int RECORD_WEBVIEW_DATA_IMMEDIATELY = 6008;
        int RECORD_WEBVIEW_DATA_SCHEDULE = 6007;
        int REPORT_DATA_IMMEDIATELY = 6005;
        int REPORT_DATA_SCHEDULE = 6004;
    }
}
