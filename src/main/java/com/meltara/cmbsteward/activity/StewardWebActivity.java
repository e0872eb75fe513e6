package com.meltara.cmbsteward.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.fragment.JavaScriptInterface;
import com.meltara.cmbsteward.global.CmbBaseActivity;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.ProtocolManager;
import com.meltara.cmbsteward.track.TrackJavascriptInterface;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.unlock.UnlockManagerActivity;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.FileUtils;
import com.meltara.cmbsteward.utils.ImageFileUtil;
import com.meltara.cmbsteward.utils.JsonUtils;
import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.cmbsteward.utils.PermissionCheckUtils;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.steward.R;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.system.BaseSystemManager;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that shows one web page with login parameters attached and turns the page's special links
 * and file inputs into native actions; it relies on StewardAbsBaseActivity for dialogs, progress,
 * layout slots and network callbacks.
 */
public class StewardWebActivity extends StewardAbsBaseActivity {
    /**
     * Request code for the image or video chooser; onActivityResult uses it to pass the result to
     * the pending file callback.
     */
    private static final int FILECHOOSER_REQUEST_CODE = 2;
    /**
     * Request code given to the barcode route; its result is sent to the page through setBarCode.
     */
    private static final int SCAN_REQUEST_CODE = 1;
    public static final String KEY_WEB_URL = "web_url";
    /**
     * Intent extra that controls the token check in initViews; when the extra is absent it counts
     * as true.
     */
    public static final String KEY_NEED_LOGIN = "need_login";
    /**
     * Base page URL from the intent; loadDefaultUrl extends it with parameters, and it is also
     * passed to ProtocolManager.loadTrustedUrl for every link the WebView is not allowed to follow
     * itself.
     */
    private String mUrl;

    private WebView mWebView;
    private View mErrorView;
    /**
     * Single-Uri file callback from the openFileChooser overloads; the FILECHOOSER_REQUEST_CODE
     * branch of onActivityResult answers it and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Created in initWebView, so it is null until initViews has run; timeout handling, printing
     * and the onPageResume and setBarCode calls all go through it.
     */
    JavaScriptInterface javaScriptInterface;
    /**
     * Target Uri of the photo file prepared in showFileChooser; both result paths fall back to it
     * when the chooser returns no data, which is how a camera capture is delivered.
     */
    private Uri imageUri;
    private boolean isNeedLogin = false;
    /**
     * Login data received from the sticky event; the back route persists it once the page reports
     * success.
     */
    private StewardLoginBean mLoginBean;


    /**
     * Sticky subscription, so an already-posted StewardLoginBean is delivered during register in
     * onCreate, before the null check that picks the bean for initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StewardLoginBean loginBean) {
        mLoginBean = loginBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUrl = getIntent().getStringExtra(KEY_WEB_URL);
        isNeedLogin = getIntent().getBooleanExtra(KEY_NEED_LOGIN, true);

        // Without a posted bean, one is built from the session id, user info and expiry time that
        // LoginStateManager has stored.
        if (mLoginBean != null) {
            initViews(mLoginBean);
        } else {
            StewardLoginBean loginBean = new StewardLoginBean();
            loginBean.token = LoginStateManager.getSessionId();
            loginBean.userInfo = LoginStateManager.getUserInfo();
            loginBean.tokenExpiredAt = LoginStateManager.getExpireTime();
            initViews(loginBean);
        }
    }

    /**
     * Order matters here: initWebView creates javaScriptInterface before handleTimeOut may need
     * it, and the error view's refresh button is wired before any load starts.
     */
    protected void initViews(StewardLoginBean bean) {
        showTopNavigation(false);
        addMidView(R.layout.webview);
        mWebView = findViewById(R.id.webview);
        initWebView();
        mErrorView = findViewById(R.id.error);
        mErrorView.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresheWebPage();
            }
        });
        // When login is required and the token is missing or expired, only the page is told about
        // the timeout and no URL is loaded; when isNeedLogin is false the token is not checked at
        // all and the page loads.
        if (isNeedLogin && handleTimeOut(bean.token, bean.tokenExpiredAt)) {
            LogUtils.defaultLog("登录超时");
        } else {
            loadDefaultUrl(bean);
        }
    }


    /**
     * Created with the thread that builds the activity, so the delayed message from
     * refresheWebPage runs showWebView on that thread; showErrorView cancels a pending message.
     */
    protected Handler mainThreadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // MSG_SHOWWEBVIEW is the only message sent
            showWebView();
            return true;
        }
    });
    private static final int MSG_SHOWWEBVIEW = 1001;

    /**
     * Sets up the WebView: JavaScript on, two script bridges, a chrome client for file inputs and
     * alerts, and a view client that intercepts every navigation.
     */
    @SuppressLint("JavascriptInterface")
    void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // On API 21 and above, HTTP resources inside an HTTPS page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);

        javaScriptInterface = new JavaScriptInterface(this, mWebView);
        // Page scripts reach the native bridge as window.MerchantKeeper and the tracking bridge as
        // window.trackEvent.
        mWebView.addJavascriptInterface(javaScriptInterface, "MerchantKeeper");
        mWebView.addJavascriptInterface(new TrackJavascriptInterface(), "trackEvent");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // The openFileChooser overloads have no @Override, so they run only if the WebView
            // runtime looks them up by name; they all go through the camera permission check, and
            // this one stores the callback even before permission is granted.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                setValueCallback(uploadMsg, null);
                checkCameraPermission(uploadMsg, null);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Only the first accept type is checked: one containing "video/" (for example
                // "video/mp4") opens the video picker, and every other case, including null params
                // or no accept types, opens the image and camera chooser; returning true promises
                // that the callback will be answered.
                if (fileChooserParams == null || fileChooserParams.getAcceptTypes().length == 0) {
                    checkCameraPermission(null, filePathCallback);
                } else if (fileChooserParams.getAcceptTypes()[0].contains("image/")) {
                    checkCameraPermission(null, filePathCallback);
                } else if (fileChooserParams.getAcceptTypes()[0].contains("video/")) {
                    setValueCallback(null, filePathCallback);
                    showFileChooserVideoType(filePathCallback);
                } else {
                    checkCameraPermission(null, filePathCallback);
                }
                return true;
            }


            private void showFileChooserVideoType(ValueCallback<Uri[]> filePathCallback) {
                StewardWebActivity.this.requestPermission(StewardWebActivity.this, Manifest.permission.CAMERA, "我们需要获取相机权限，否则无法使用该功能", new RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        setValueCallback(null, filePathCallback);
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                        Intent chooserIntent = Intent.createChooser(intent, "选择文件");
                        startActivityForResult(chooserIntent, FILECHOOSER_REQUEST_CODE);
                    }

                    @Override
                    public void onDenied() {
                        if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                    }
                });
            }


            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
                checkCameraPermission(uploadMessage, null);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMessage) {
                checkCameraPermission(uploadMessage, null);
            }

            // Replaces the browser alert with the app's two-button dialog; result.confirm is
            // called only from the positive button, and returning true stops the WebView from
            // showing its own alert.
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

                StewardWebActivity.this.show2BtnCenterMsgDialog("提示", message, "确定", null, new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        result.confirm();
                    }
                }, null);
                return true;
            }
        });

        // webview 设置观察者
        mWebView.setWebViewClient(new WebViewClient() {
            // Progress is shown for each load and dismissed in onPageFinished or onReceivedError.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress(null);
                LogUtils.defaultLog("onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LogUtils.defaultLog("shouldOverrideUrlLoading:" + url);
                if (!TextUtils.isEmpty(url) && url.startsWith("cmbsteward://go?")) {
                    // Barcode route: after the camera permission is granted, ProtocolManager
                    // starts the scan with SCAN_REQUEST_CODE and the result returns through
                    // onActivityResult; denial does nothing.
                    if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "barcode")) {
                        requestPermission(StewardWebActivity.this, Manifest.permission.CAMERA, "我们需要获取相机权限，否则无法使用该功能", new RequestPermissionCallback() {
                            @Override
                            public void onGranted() {
                                ProtocolManager.getInstance().executeCmbSteaward(StewardWebActivity.this, url, SCAN_REQUEST_CODE);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "login")) {
                        // Logout route: cancel does nothing. Confirm reads the stored clientId and
                        // macAddress, clears the WebView cache, shows progress and logs out of the
                        // device service, continuing even if that throws SdkException, then sends
                        // the network logout whose answer arrives in onHttpSuccess or onHttpError.
                        StewardWebActivity.this.show2BtnCenterMsgDialog("提示", "确定要退出掌上管家吗?", "确定", "取消", new CMBDialogFragment.DialogClickListener() {
                            @Override
                            public void clickListener() {
                                String clientId = SpUtils.getString(StewardWebActivity.this, "clientId");
                                String macAddress = SpUtils.getString(StewardWebActivity.this, "macAddress");
                                mWebView.clearCache(true);
                                showProgress(null);
                                try {
                                    BaseSystemManager.getInstance().deviceServiceLogout();
                                } catch (SdkException e) {
                                    e.printStackTrace();
                                }
                                CommonNetUtils.logout(StewardWebActivity.this, clientId, macAddress);
                            }
                        }, null);
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "timeout")) {
                        if (javaScriptInterface != null) {
                            // Timeout route: the script interface handles it and no navigation
                            // happens.
                            javaScriptInterface.handleTimeOut();
                        }
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "print")) {

                        try {
                            // The raw query keeps percent-encoding, so an encoded '&' or '='
                            // inside a value does not split it; values are decoded only after
                            // splitting. For example "content=a%3Db&json=%7B%7D" gives content
                            // "a=b" and json "{}". A pair without exactly one '=' is skipped, and
                            // any failure is logged while the link is still consumed.
                            String query = new URI(url).getRawQuery();
                            Map<String, String> params = new HashMap<>();
                            String[] pairs = query.split("&");
                            if (pairs != null && pairs.length > 0) {
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        params.put(keyValue[0], keyValue[1]);
                                    }
                                }
                            }

                            String content = params.get("content");
                            content = URLDecoder.decode(content, "utf-8");
                            String json = params.get("json");
                            json = URLDecoder.decode(json, "utf-8");
                            if (javaScriptInterface != null) {
                                javaScriptInterface.printText(content, json);
                            }
                        } catch (Exception e) {
                            LogUtils.defaultLog(e);
                        }

                        return true;

                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "printTicket")) {
                        // printTicket parses the query the same way and makes the same printText
                        // call as print.
                        try {
                            String query = new URI(url).getRawQuery();
                            Map<String, String> params = new HashMap<>();
                            String[] pairs = query.split("&");
                            if (pairs != null && pairs.length > 0) {
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        params.put(keyValue[0], keyValue[1]);
                                    }
                                }
                            }

                            String content = params.get("content");
                            content = URLDecoder.decode(content, "utf-8");
                            String json = params.get("json");
                            json = URLDecoder.decode(json, "utf-8");
                            if (javaScriptInterface != null) {
                                javaScriptInterface.printText(content, json);
                            }
                        } catch (Exception e) {
                            LogUtils.defaultLog(e);
                        }

                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "back")) {
                        // Back route: a decoded code of "1000" stores the session and account from
                        // mLoginBean, refreshes the tracking user id and sets RESULT_OK; any other
                        // code finishes the screen without setting a result.
                        try {
                            String query = new URI(url).getRawQuery();
                            Map<String, String> params = new HashMap<>();
                            String[] pairs = query.split("&");
                            if (pairs != null && pairs.length > 0) {
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        params.put(keyValue[0], keyValue[1]);
                                    }
                                }
                            }
                            String code = params.get("code");
                            code = URLDecoder.decode(code, "utf-8");
                            if ("1000".equals(code)) {
                                // 登录成功
                                if (mLoginBean != null) {
                                    LoginStateManager.setSessionId(mLoginBean);
                                    LoginStateManager.putAccountInLocal(mLoginBean);
                                    TrackUtil.changeUserId();
                                }
                                setResult(RESULT_OK);
                            }
                            finish();
                        } catch (Exception e) {
                            LogUtils.defaultLog(e);
                        }

                        return true;
                    } else if(ProtocolManager.getInstance().isUrlSchemeMatch(url, "unlockManager")) {
                        // Opens the unlock manager on top of this screen, which stays open.
                        goUnlockManager();
                        return true;
                    }
                }
                ProtocolManager.getInstance().loadTrustedUrl(mWebView, url, mUrl);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissDialog();
                LogUtils.defaultLog("onPageFinished:" + url);
                super.onPageFinished(view, url);
            }


            // A failed load replaces the page with the error view, shows a short message at the
            // top and stops loading; the refresh button on the error view reloads.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissDialog();
                showResultPopInTop("页面请求失败, 请重试");
                LogUtils.defaultLog(errorCode + "****onReceivedError*****" + description);
                showErrorView();
                mWebView.stopLoading();
                view.stopLoading();
            }

        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 登录超时，通知首页展示
     */
    public boolean handleTimeOut(String token, String tokenExpiredAt) {
        // Returns true when the token is empty or LoginStateManager rejects it for the given
        // expiry, after telling the page through the script interface (when it exists); false
        // means the session can be used.
        if (TextUtils.isEmpty(token) || !LoginStateManager.isTokenValid(token, tokenExpiredAt)) {

            if (javaScriptInterface != null) {
                javaScriptInterface.handleTimeOut();
            }
            return true;
        }
        return false;
    }


    /**
     * Builds the first URL from mUrl by appending the user-info fields, the token and the
     * SM2-encrypted risk info, each URL-encoded, and loads it; any encoding or encryption error is
     * logged and nothing is loaded.
     */
    private void loadDefaultUrl(StewardLoginBean loginBean) {
        if (mWebView == null) {
            LogUtils.defaultLog("mWebView为空");
            return;
        }


        try {

            String token = loginBean.token;
            String mRiskLevelInfoEncrypt = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(CommonNetUtils.getRiskInfo(), HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);

            Map<String, String> params = new HashMap<>();
            // The user-info JSON is flattened into query fields; token and risk are put
            // afterwards, so they replace any user-info fields with the same names.
            if (!TextUtils.isEmpty(loginBean.userInfo)) {
                Map<String, String> userInfoMap = JsonUtils.toMapStr(loginBean.userInfo);
                for (Map.Entry<String, String> entry : userInfoMap.entrySet()) {
                    LogUtils.defaultLog("key= " + entry.getKey() + " and value= " + entry.getValue());
                    params.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
                }
            }
            params.put("token", URLEncoder.encode(token, "utf-8"));
            params.put("risk", URLEncoder.encode(mRiskLevelInfoEncrypt, "utf-8"));
            StringBuilder url = new StringBuilder(mUrl);
            // With params {token=t, risk=r} and mUrl "page", the result is "page?token=t&risk=r";
            // if mUrl is "page?a=1", it becomes "page?a=1&token=t&risk=r". The order of the fields
            // follows HashMap iteration.
            if (!mUrl.contains("?")) {
                url.append("?");
                int index = 0;
                for (String key : params.keySet()) {
                    if (index == 0) {
                        url.append(key + "=" + params.get(key));
                    } else {
                        url.append("&" + key + "=" + params.get(key));
                    }
                    index++;
                }
            } else {
                for (String key : params.keySet()) {
                    url.append("&" + key + "=" + params.get(key));
                }
            }
            // Only the base URL is logged, not the one that carries the token.
            LogUtils.defaultLog("first url:" + mUrl);
            mWebView.loadUrl(url.toString());
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.defaultLog("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The page gets onPageResume for every returning activity before the request code is
        // examined.
        javaScriptInterface.invokeJsMethod("onPageResume");
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                String barCode = data.getStringExtra("barcode");
                // Carriage returns and line feeds are removed from the scanned code before it is
                // passed to setBarCode.
                barCode = barCode.replaceAll("\r|\n", "");
                javaScriptInterface.invokeJsMethod("setBarCode", barCode);
                break;
            case FILECHOOSER_REQUEST_CODE:
                // Ignores the result when no file callback is pending; the array callback from
                // onShowFileChooser takes priority over the single-Uri one.
                if (mUploadMessage == null && mFilePathCallback == null) return;
                if (mFilePathCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                    return;
                }
                // For the single-Uri callback, a cancelled or empty result falls back to imageUri,
                // the camera target; the chosen Uri is passed through
                // ImageFileUtil.getRotateImageUri before being handed over.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                result = result == null ? imageUri : result;
                Uri realUri = ImageFileUtil.getRotateImageUri(this, result);
                mUploadMessage.onReceiveValue(realUri);
                mUploadMessage = null;
                break;
        }

    }

    /**
     * Also removes any pending show message, so a refresh that fails within its one-second delay
     * leaves the error view visible.
     */
    public void showErrorView() {
        if (mWebView != null && mErrorView != null) {
            mWebView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mainThreadHandler.removeMessages(MSG_SHOWWEBVIEW);//取消待发送的显示网页消息
        }


    }

    public void showWebView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the page and shows it again after 1000 ms unless showErrorView cancels the message
     * first.
     */
    public void refresheWebPage() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.reload();
            //延迟一秒发送显示网页的消息
            mainThreadHandler.sendEmptyMessageDelayed(MSG_SHOWWEBVIEW, 1000);
        }


    }


    /**
     * Result of requestPermission; exactly one of the two methods is called for each decision the
     * user completes in the dialog.
     */
    private interface RequestPermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Array file callback from onShowFileChooser; onActivityResultAboveL answers it and then
     * clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Replaces both pending callbacks together, so passing nulls clears them.
     */
    private void setValueCallback(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        mUploadMessage = uploadMsg;
        mFilePathCallback = filePathCallback;
    }

    /**
     * Stores the callbacks and opens the image and camera chooser only after the camera permission
     * is granted; on denial each given callback receives null and both fields are cleared.
     */
    private void checkCameraPermission(final ValueCallback<Uri> uploadMsg, final ValueCallback<Uri[]> filePathCallback) {
        requestPermission(StewardWebActivity.this, Manifest.permission.CAMERA, "我们需要获取相机权限，否则无法使用该功能", new RequestPermissionCallback() {
            @Override
            public void onGranted() {
                setValueCallback(uploadMsg, filePathCallback);
                showFileChooser();
            }

            @Override
            public void onDenied() {
                if (uploadMsg != null) {
                    uploadMsg.onReceiveValue(null);
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                setValueCallback(null, null);
            }
        });
    }

    /**
     * Permission flow: granted, or a failed check, both call onGranted. A denial shows a dialog:
     * its positive button asks again if the system can still show the prompt, and otherwise calls
     * onDenied and opens the settings screen; its negative button calls onDenied.
     */
    private void requestPermission(final Context context, final String permission, final String tip, final RequestPermissionCallback callback) {
        PermissionCheckUtils.checkPermission(context, permission, new PermissionCheckUtils.onPermissionCheckListener() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied(final boolean showRequestPermissionFrame) {
                StewardWebActivity.this.show2BtnCenterMsgDialog("提示", tip, "去设置", "取消", new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        if (showRequestPermissionFrame) {
                            requestPermission(context, permission, tip, callback);
                        } else {
                            callback.onDenied();
                            gotoSettingPermission(StewardWebActivity.this);
                        }
                    }
                }, new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        callback.onDenied();
                    }
                });
            }

            @Override
            public void onCheckFail() {
                callback.onGranted();
            }
        });
    }

    private void showFileChooser() {
        // The photo file is named from the current time, for example "IMG_<millis>.jpg" under
        // Pictures/steward; it is not created here, only its Uri is prepared for the camera to
        // write to.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "steward");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = FileUtils.getUriForFile(StewardWebActivity.this, file);

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit capture intent is built for each activity that handles
        // ACTION_IMAGE_CAPTURE; each one writes to imageUri and carries read permission on it.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntents.add(intent);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(intent, "选择图片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILECHOOSER_REQUEST_CODE);
    }


    /**
     * Collects every item from ClipData, but a non-null data string replaces that list with its
     * single rotated Uri; with no usable result it falls back to the rotated imageUri. The
     * callback is answered only when at least one Uri exists, and it is cleared in every case.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_REQUEST_CODE || mFilePathCallback == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = intent.getClipData();
                }
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        results[i] = uri;
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{ImageFileUtil.getRotateImageUri(this, Uri.parse(dataString))};
                }
            }
        }
        if (results == null) {
            Uri realUri = ImageFileUtil.getRotateImageUri(this, imageUri);
            if (realUri != null) {
                results = new Uri[]{realUri};
            }
        }
        if (results != null && results.length > 0) {
            mFilePathCallback.onReceiveValue(results);
        }
        mFilePathCallback = null;
    }

    /**
     * 跳转到权限设置界面
     *
     * @param mActivity 要跳转到该页面的activity
     */
    public void gotoSettingPermission(CmbBaseActivity mActivity) {
        PackageManager pm = mActivity.getPackageManager();
        //获取当前应用信息
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.defaultLog(e);
        }
        //创建跳转到手机管家应用权限编辑器页面的Intent
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        //携带应用的Uid
        intent.putExtra("extra_package_uid", pi.applicationInfo.uid);
        //携带应用的包名
        intent.putExtra("extra_pkgname", mActivity.getPackageName());
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            //跳转到应用权限编辑页面
            mActivity.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.getApplicationContext().startActivity(appIntent);
        }
    }

    @Override
    public void onHttpSuccess(NetMessage msg, String result) {
        onLogoutAnswered(msg);
    }

    @Override
    public void onHttpError(NetMessage msg, int errorCode) {
        onLogoutAnswered(msg);
    }

    /**
     * The logout of the "login" route: as on home, login state is cleared and login opened whether
     * the server answered or not.
     */
    private void onLogoutAnswered(NetMessage msg) {
        if (CommonNetUtils.MSG_ID_LOGOUT.equals(msg.getMessageId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    LoginStateManager.cleanLoginState();
                    TrackUtil.changeUserId();
                    finish();
                    ProtocolManager.getInstance().executeCmbSteaward(StewardWebActivity.this, ProtocolManager.getProtocolAll("login", null));
                }
            });
        }
    }

    /**
     * Starts the unlock manager without a result; this screen stays on the back stack.
     */
    private void goUnlockManager() {
        Intent intent = new Intent();
        intent.setClass(this, UnlockManagerActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }
}
