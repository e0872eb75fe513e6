package com.meltara.cmbsteward.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.meltara.cmbsteward.utils.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * @describe: 路由组件
 */
public class ProtocolManager {

    /**
     * Every routable link must start with exactly this prefix, case included; the execute methods
     * ignore anything else without logging.
     */
    public static final String CMB_STEWARD = "cmbsteward://go?"; // 路由 schema

    private static final String SINGLE_AND = "&";
    private static final String SINGLE_EQUAL = "=";
    private static final String URL_STR = "url";

    private static final String TAG = ProtocolManager.class.getSimpleName();

    private static ProtocolManager instance;

    private HashMap<String, BaseModule> protocolMap; // 路由表

    private ProtocolManager() {
        protocolMap = new HashMap<>();
    }

    /**
     * Created on first call under the class lock; the map then lives for the process, so
     * registrations made at startup hold until it ends.
     */
    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    /**
     * 添加新的模块
     * 
     * @param module模块
     * @param protocols模块所管理处理的协议
     */
    public final void registerProtocols(BaseModule module, String... protocols) {
        if (module == null) {
            LogUtils.log(Log.WARN, TAG, new IllegalArgumentException("Failed add module : Incorrect module object 。"));
            return;
        }
        if (protocols != null && protocols.length > 0) {
            for (String protocol : protocols) {
                // The first module to claim a protocol keeps it: a repeat by the same module only
                // warns, and a claim by another module is logged as an error without replacing the
                // existing entry.
                if (!protocolMap.containsKey(protocol)) {
                    protocolMap.put(protocol, module);
                } else {
                    BaseModule existModule = protocolMap.get(protocol);
                    if (module == existModule) {
                        LogUtils.log(Log.WARN, TAG, "Module : " + module.getModuleName() + " , dupl add protocol : " + protocol);

                    } else {
                        LogUtils.log(Log.ERROR, TAG,
                                "Module : " + module.getModuleName() + " and Module : " + existModule.getModuleName()
                                        + " has the same protocol : + "
                                        + protocol + " ! It is forbidden ！ ");
                    }
                }
            }

        } else {
            LogUtils.log(Log.WARN, TAG, "Module : " + module.getModuleName() + " , there is no protocols ! ");
        }
    }

    /**
     * 执行协议跳转
     * 
     * @param context
     * @param protocolUrl协议
     */
    public final void executeCmbSteaward(Context context, String protocolUrl) {
        // A null, empty or non-prefixed url does nothing; only a prefixed url that fails a later
        // step is logged.
        if (!TextUtils.isEmpty(protocolUrl) && protocolUrl.startsWith(CMB_STEWARD)) {
            // 根据招行金管家路由协议，查找相应模块
            QueryParams queryParams = paraseUrl(protocolUrl);
            if (queryParams != null && !TextUtils.isEmpty(queryParams.url)) {
                // Lookup is exact and case-sensitive on the url value, so url=Home does not find a
                // module registered as home.
                BaseModule module = protocolMap.get(queryParams.url);
                if (module != null) {
                    // 找到目标模块，处理跳转 （优化传递参数）
                    Intent intent = module.dealProtocolJump(context, queryParams.url);
                    if (intent != null) {
                        if (queryParams.params != null) {
                            for (String key : queryParams.params.keySet()) {
                                intent.putExtra(key, queryParams.params.get(key));
                            }
                        }
                        context.startActivity(intent);
                    } else {
                        LogUtils.log(Log.WARN, TAG,
                                "protocol : = " + queryParams.url + " doesn't match activity or enter secPlugin! ");
                    }
                } else {
                    LogUtils.log(Log.WARN, TAG, "there is no module could match protocol : " + queryParams.url);
                }
            } else {
                LogUtils.log(Log.WARN, TAG, "can't parase protocol : " + protocolUrl);
            }
        }
    }

    /**
     * 通过activity进行跳转
     * 
     * @param activity
     * @param protocolUrl
     * @param requestCode
     */
    public final void executeCmbSteaward(Activity activity, String protocolUrl, int requestCode) {
        if (!TextUtils.isEmpty(protocolUrl) && protocolUrl.startsWith(CMB_STEWARD)) {
            // 根据招行金管家路由协议，查找相应模块
            QueryParams queryParams = paraseUrl(protocolUrl);
            if (queryParams != null && !TextUtils.isEmpty(queryParams.url)) {
                BaseModule module = protocolMap.get(queryParams.url);
                if (module != null) {
                    // 找到目标模块，处理跳转 （优化传递参数）
                    Intent intent = module.dealProtocolJump(activity, queryParams.url);
                    if (intent != null) {
                        if (queryParams.params != null) {
                            for (String key : queryParams.params.keySet()) {
                                intent.putExtra(key, queryParams.params.get(key));
                            }
                        }
                        // Same routing as the Context variant, but the result returns to this
                        // activity's onActivityResult under requestCode.
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        LogUtils.log(Log.WARN, TAG,
                                "protocol : = " + queryParams.url + " doesn't match activity or enter secPlugin! ");
                    }
                } else {
                    LogUtils.log(Log.WARN, TAG, "there is no module could match protocol : " + queryParams.url);
                }
            } else {
                LogUtils.log(Log.WARN, TAG, "can't parase protocol : " + protocolUrl);
            }
        }
    }

    /**
     * 通过Fragment进行跳转
     * 
     * @param fragment
     * @param protocolUrl
     * @param requestCode
     */
    public final void executeCmbSteaward(Fragment fragment, String protocolUrl, int requestCode) {
        if (!TextUtils.isEmpty(protocolUrl) && protocolUrl.startsWith(CMB_STEWARD)) {
            // 根据招行金管家路由协议，查找相应模块
            QueryParams queryParams = paraseUrl(protocolUrl);
            if (queryParams != null && !TextUtils.isEmpty(queryParams.url)) {
                BaseModule module = protocolMap.get(queryParams.url);
                if (module != null) {
                    // 找到目标模块，处理跳转 （优化传递参数）
                    Intent intent = module.dealProtocolJump(fragment.getActivity(), queryParams.url);
                    if (intent != null) {
                        if (queryParams.params != null) {
                            for (String key : queryParams.params.keySet()) {
                                intent.putExtra(key, queryParams.params.get(key));
                            }
                        }
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        LogUtils.log(Log.WARN, TAG,
                                "protocol : = " + queryParams.url + " doesn't match activity or enter secPlugin! ");
                    }
                } else {
                    LogUtils.log(Log.WARN, TAG, "there is no module could match protocol : " + queryParams.url);
                }
            } else {
                LogUtils.log(Log.WARN, TAG, "can't parase protocol : " + protocolUrl);
            }
        }
    }

    /**
     * 判断 protocolUrl 是否与 protocol 一致
     * 
     * @param protocolUrl
     * @param protocol
     * @return
     */
    public final boolean isUrlSchemeMatch(String protocolUrl, String protocol) {
        // Matches when the link's url value equals protocol ignoring case; extra pairs do not
        // affect the result, and a non-prefixed or unparsable link gives false.
        boolean match = false;
        if (!TextUtils.isEmpty(protocolUrl) && protocolUrl.startsWith(CMB_STEWARD)) {
            // 根据招行金管家路由协议，查找相应模块
            QueryParams queryParams = paraseUrl(protocolUrl);
            if (queryParams != null && !TextUtils.isEmpty(queryParams.url)) {
                if (queryParams.url.equalsIgnoreCase(protocol)) {
                    match = true;
                }
            }
        }
        return match;
    }

    /**
     * Loads url in the web view that holds the JavaScript bridge when its host is the server's or
     * that of the page the view was opened on; any other url opens in the browser.
     */
    public final void loadTrustedUrl(WebView webView, String url, String pageUrl) {
        // Urls that pass isTrustedHost load in place; every other url, including one with no host,
        // goes to an ACTION_VIEW intent.
        if (isTrustedHost(url, pageUrl)) {
            webView.loadUrl(url);
            return;
        }
        try {
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // A failure to start that intent, such as no app able to handle the url, is logged and
            // swallowed.
            LogUtils.defaultLog(e);
        }
    }

    /**
     * Only the host is compared, ignoring case, so scheme and port are not checked and a subdomain
     * of either host does not match; with pageUrl null only the HostConst.BASE_URL host is
     * accepted.
     */
    private boolean isTrustedHost(String url, String pageUrl) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        if (host.equalsIgnoreCase(Uri.parse(HostConst.BASE_URL).getHost())) {
            return true;
        }
        return pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * 拼接url和参数
     * 
     * @return
     */
    public final static String getProtocolAll(String protocol, HashMap<String, String> params) {
        StringBuilder paramsStr = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                paramsStr.append(SINGLE_AND + key + SINGLE_EQUAL + params.get(key));
            }
        }
        return CMB_STEWARD + URL_STR + SINGLE_EQUAL + protocol + paramsStr.toString().trim();
    }

    /**
     * 内部类：路由参数
     */
    class QueryParams {
        /**
         * The url query value, naming the registered protocol.
         */
        String url;
        /**
         * All other query pairs, with url removed.
         */
        HashMap<String, String> params;
    }

    /**
     * 解析路由url协议，获取 url 参数
     * 
     * @param protocolUrl 协议串
     * @return
     */
    private QueryParams paraseUrl(String protocolUrl) {
        // Returns null when the link has no query or is not a valid URI; otherwise url may still
        // be null when the query lacks url, which callers reject through their isEmpty check.
        QueryParams queryParams = null;
        try {
            URI webUri = new URI(protocolUrl);
            // getRawQuery keeps percent-escapes, so values reach the Intent still encoded, for
            // example a%20b stays a%20b.
            HashMap<String, String> params = getParamsWithUrl(webUri.getRawQuery());
            // 没有查询参数时无法解析
            if (params == null) {
                return null;
            }
            // 获取 url 参数
            queryParams = new QueryParams();
            queryParams.url = params.get(URL_STR);
            params.remove(URL_STR);
            queryParams.params = params;
        } catch (URISyntaxException e) {
            LogUtils.defaultLog(e);
        }
        return queryParams;
    }

    /**
     * 解析参数组
     * 
     * @param query eg:bussinessType=GuardianInsDetail&pageName=GuardianInsDetail
     * @return
     */
    private HashMap<String, String> getParamsWithUrl(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        HashMap<String, String> urlParams = new HashMap<String, String>();
        String[] array = query.split("&");
        if (array != null && array.length > 0) {
            for (String item : array) {
                // Pairs split on & and then on =; an item without exactly one =, such as flag or
                // a=b=c, is dropped, and a repeated key keeps its last value.
                String[] itemArray = item.split("=");
                if (itemArray != null && itemArray.length == 2) {
                    urlParams.put(itemArray[0], itemArray[1]);
                }
            }
        }
        return urlParams;
    }

}
