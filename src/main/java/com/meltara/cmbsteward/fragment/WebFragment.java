package com.meltara.cmbsteward.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltara.cmbsteward.CmbBaseTabFragment;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.global.CmbBaseActivity;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.ProtocolManager;
import com.meltara.cmbsteward.global.StewardConstants;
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
import java.util.Set;

/**
 * 功能描述:h5 webview
 *
 */
public class WebFragment extends CmbBaseTabFragment {
    /**
     * Request codes that onActivityResult uses to tell a scan result from a file-chooser result;
     * MSG_SHOWWEBVIEW is the delayed message that handleMessage turns into showWebView.
     */
    private static final int SCAN_REQUEST_CODE = 1;
    private static final int FILECHOOSER_REQUEST_CODE = 2;
    private static final int MSG_SHOWWEBVIEW = 1001;

    private ViewGroup mContentView;
    private WebView mWebView;
    private int index;
    private String defaultUrl;
    private View mErrorView;
    /**
     * Single-Uri callback used by the openFileChooser overloads; setValueCallback stores it
     * together with mFilePathCallback, and the result branch in onActivityResult depends on which
     * of the two is non-null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * File Uri that showFileChooser passes to camera apps as EXTRA_OUTPUT; onActivityResult falls
     * back to it when the returned Intent carries no data, as after a photo capture.
     */
    private Uri imageUri;
    /**
     * Created in initWebView and exposed to pages as "MerchantKeeper"; native code also calls into
     * the page through it (setBarCode, onPageResume, resfreshGuestureStatus).
     */
    JavaScriptInterface javaScriptInterface;

    /**
     * Must run before onCreateView, because loadDefaultUrl builds on defaultUrl. With no "url"
     * argument, the tab index picks the start page, e.g. index 2 gives HostConst.HOME_URLS[2] and
     * a page event named 数据查询页.
     */
    public void setBundleArguments(Bundle args) {
        index = args.getInt("index");
        defaultUrl = args.getString("url");
        if (defaultUrl == null) {
            defaultUrl = HostConst.HOME_URLS[index];
        }
        sensorTrackEvent(index);
    }

    //页面访问事件埋点
    private void sensorTrackEvent(int tabIndex) {
        // An index outside 0 to 4 matches no case, so the "page" event is still sent, just with an
        // empty property map.
        HashMap<String, String> properties = new HashMap<>();
        switch (tabIndex) {
            case 0:
                properties.put("pageName", "验券页");
                break;
            case 1:
                properties.put("pageName", "收银页");
                break;
            case 2:
                properties.put("pageName", "数据查询页");
                break;
            case 3:
                properties.put("pageName", "外卖");
                break;
            case 4:
                properties.put("pageName", "我的");
                break;
        }
        TrackUtil.trackEvent("page", properties);
    }

    @Override
    protected void onFragmentSeleted(boolean isInit) {

    }

    @Override
    protected void onFragmentUnSeleted() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once and reused, so recreating the fragment's view returns
        // the same WebView with its page and history intact instead of reloading.
        if (mContentView == null) {
            mContentView = (ViewGroup) inflater.inflate(R.layout.webview, container, false);
            mWebView = (WebView) mContentView.findViewById(R.id.webview);
            initWebView();
            mErrorView = mContentView.findViewById(R.id.error);
            // 点击加载失败的错误页面
            mErrorView.findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresheWebPage();
                }
            });
            // A timed-out session skips the first load; handleTimeOut has already told the page
            // through the JS bridge, which exists because initWebView ran just before.
            if (handleTimeOut()) {
                LogUtils.defaultLog("登录超时");
            } else {
                loadDefaultUrl();
            }
        }
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView is released only when the fragment itself is destroyed, not in
        // onDestroyView, which matches keeping mContentView across view recreation.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any in-flight load when the fragment leaves the screen; the page stays and can be
        // reloaded later through refresheWebPage.
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @SuppressLint("JavascriptInterface")
    void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 不允许在https页面中加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, so older devices keep the WebView
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        // Two bridges are registered: the native feature interface under "MerchantKeeper" and the
        // analytics interface under "trackEvent"; pages reach them by these global names.
        javaScriptInterface = new JavaScriptInterface(cmbBaseActivity, mWebView);
        mWebView.addJavascriptInterface(javaScriptInterface, "MerchantKeeper");
        mWebView.addJavascriptInterface(new TrackJavascriptInterface(), "trackEvent");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                cmbBaseActivity.show2BtnCenterMsgDialog("提示", message, "确定", null, new CMBDialogFragment.DialogClickListener(){
                    @Override
                    public void clickListener() {
                        result.confirm();
                    }
                }, null);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // The openFileChooser overloads are not declared by WebChromeClient; the WebView calls
            // them by name to hand over a single-Uri callback, and each one routes it through the
            // camera-permission check.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg,
                                           String acceptType) {
                setValueCallback(uploadMsg, null);
                checkCameraPermission(uploadMsg, null);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Only the first accept type is checked: an image type or anything unrecognised
                // opens the camera-plus-gallery chooser, and a video type opens the video picker.
                // Returning true means this code, not the WebView, must deliver a value to
                // filePathCallback.
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length != 0 && fileChooserParams.getAcceptTypes()[0].contains("image/")) {
                    checkCameraPermission(null, filePathCallback);
                }else if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length != 0 && fileChooserParams.getAcceptTypes()[0].contains("video/")) {
                    setValueCallback(null, filePathCallback);
                    showFileChooserVideoType(filePathCallback);
                } else {
                    checkCameraPermission(null, filePathCallback);
                }
                return true;
            }

            // Asks for camera permission, then opens a system picker limited to video; on denial
            // the page's callback gets null so its file request is completed.
            private void showFileChooserVideoType(final ValueCallback<Uri[]> filePathCallback) {
                requestPermission(cmbBaseActivity, Manifest.permission.CAMERA, "我们需要获取相机权限，否则无法使用该功能", new RequestPermissionCallback() {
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
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }
                    }
                });
            }

            // The three-argument overload ignores acceptType and capture, so every legacy request
            // gets the image chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                           String acceptType, String capture) {
                checkCameraPermission(uploadMsg, null);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                checkCameraPermission(uploadMsg, null);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress shown here is dismissed in onPageFinished or in onReceivedError.
                cmbBaseActivity.showProgress(null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.defaultLog("shouldOverrideUrlLoading:" + url);
                if (!TextUtils.isEmpty(url) && url.startsWith("cmbsteward://go?")) {
                    if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "barcode")) {
                        requestPermission(cmbBaseActivity, Manifest.permission.CAMERA, "我们需要获取相机权限，否则无法使用该功能", new RequestPermissionCallback() {
                            @Override
                            public void onGranted() {
                                if (cmbBaseActivity instanceof StewardHomeActiviy) {
                                    ((StewardHomeActiviy) cmbBaseActivity).needReSelected = false;
                                }
                                // The scanner result comes back through onActivityResult under
                                // SCAN_REQUEST_CODE, where the barcode is passed to the page's
                                // setBarCode.
                                ProtocolManager.getInstance().executeCmbSteaward(WebFragment.this, url, WebFragment.SCAN_REQUEST_CODE);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "login")) {
                        // Logout runs only after the user confirms. The stored clientId and
                        // macAddress are read first, then the WebView cache is cleared, the device
                        // service is logged out, and finally CommonNetUtils.logout is called.
                        cmbBaseActivity.show2BtnCenterMsgDialog("提示", "确定要退出掌上管家吗?", "确定", "取消", new CMBDialogFragment.DialogClickListener() {
                            @Override
                            public void clickListener() {
                                //获取clientId和macAddress
                                final String clientId = SpUtils.getString(getActivity(), "clientId");
                                final String macAddress = SpUtils.getString(getActivity(), "macAddress");
                                mWebView.clearCache(true);
                                cmbBaseActivity.showProgress(null);
                                try {
                                    //设备服务登出
                                    BaseSystemManager.getInstance().deviceServiceLogout();
                                } catch (SdkException e) {
                                    e.printStackTrace();
                                }
                                CommonNetUtils.logout(cmbBaseActivity, clientId, macAddress);
                            }
                        }, null);
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "timeout")) {
                        // A page-initiated timeout goes to the same bridge call that handleTimeOut
                        // uses.
                        if (javaScriptInterface != null) {
                            javaScriptInterface.handleTimeOut();
                        }
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "tab")) {
                        // Parses the query by hand: pairs split on "&", and a pair is kept only if
                        // it splits into exactly two parts on "=". For example
                        // relurl=a%2Fb&index=2 gives BASE_URL + "/a/b" and tab 2. A missing key or
                        // a non-numeric index raises an exception, which is logged, and no tab
                        // switch happens.
                        try {
                            URI uri = new URI(url);
                            String rawQuery = uri.getRawQuery();
                            HashMap<String, String> map = new HashMap<>();
                            String[] pairs = rawQuery.split("&");
                            if (pairs != null && pairs.length > 0) {
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        map.put(keyValue[0], keyValue[1]);
                                    }
                                }
                            }
                            String relurl = map.get("relurl");
                            relurl = URLDecoder.decode(relurl, "utf-8");
                            relurl = HostConst.BASE_URL + "/" + relurl;
                            String index = map.get("index");
                            index = URLDecoder.decode(index, "utf-8");
                            int indexInt = Integer.valueOf(index);
                            if (cmbBaseActivity instanceof StewardHomeActiviy) {
                                ((StewardHomeActiviy) cmbBaseActivity).switchTabByIndex(indexInt, relurl);
                            }
                        } catch (Exception e) {
                            LogUtils.defaultLog(e);
                        }
                        return true;
                    }else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "print")) {
                        try {
                            URI uri = new URI(url);
                            String rawQuery = uri.getRawQuery();
                            HashMap<String, String> map = new HashMap<>();
                            String[] pairs = rawQuery.split("&");
                            if (pairs != null && pairs.length > 0) {
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        map.put(keyValue[0], keyValue[1]);
                                    }
                                }
                            }
                            String content = map.get("content");
                            content = URLDecoder.decode(content, "utf-8");
                            String json = map.get("json");
                            json = URLDecoder.decode(json, "utf-8");
                            if (javaScriptInterface != null) {
                                javaScriptInterface.printText(content,json);
                            }
                        } catch (Exception e) {
                            LogUtils.defaultLog(e);
                        }
                        return true;
                    } else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "printTicket")) {
                        try {
                            URI uri = new URI(url);
                            String rawQuery = uri.getRawQuery();
                            HashMap<String, String> map = new HashMap<>();
                            String[] pairs = rawQuery.split("&");
                            if (pairs != null && pairs.length > 0) {
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        map.put(keyValue[0], keyValue[1]);
                                    }
                                }
                            }
                            String content = map.get("content");
                            content = URLDecoder.decode(content, "utf-8");
                            String json = map.get("json");
                            json = URLDecoder.decode(json, "utf-8");
                            if (javaScriptInterface != null) {
                                javaScriptInterface.printText(content,json);
                            }
                        } catch (Exception e) {
                            LogUtils.defaultLog(e);
                        }
                        return true;
                    }
                    else if (ProtocolManager.getInstance().isUrlSchemeMatch(url, "unlockManager")) {
                        goUnlockManager();
                        return true;
                    }
                }
                // Every URL not consumed above goes to ProtocolManager together with defaultUrl.
                // Because true is returned, the WebView never navigates on its own here, and
                // whether anything loads is decided entirely by loadTrustedUrl.
                ProtocolManager.getInstance().loadTrustedUrl(mWebView, url, defaultUrl);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Closes the progress dialog opened in onPageStarted.
                cmbBaseActivity.dismissDialog();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows a failure notice and swaps to the error view; the error view's refresh
                // button calls refresheWebPage, which later swaps the WebView back.
                cmbBaseActivity.dismissDialog();
                cmbBaseActivity.showResultPopInTop("页面请求失败, 请重试");
                // 显示错误页面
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
     * @return 返回true表示在登录超时
     */
    public boolean handleTimeOut() {
        // 会话为空或token失效视为超时
        boolean timeout = TextUtils.isEmpty(LoginStateManager.getSessionId()) || !LoginStateManager.isTokenValid();
        if (timeout) {
            if (javaScriptInterface != null) {
                javaScriptInterface.handleTimeOut();
            }
        }
        return timeout;
    }

    /**
     * Passes the unlock state string to the page's resfreshGuestureStatus function; it does
     * nothing until the bridge exists.
     */
    public void postUnlockState(String states) {
        if (javaScriptInterface != null) {
            javaScriptInterface.invokeJsMethod("resfreshGuestureStatus", states);
        }
    }

    /**
     * Builds the first URL from defaultUrl plus every user-info entry, "token" and "risk", each
     * value URL-encoded. Risk info is SM2-encrypted with the configured public key before
     * encoding. Token and risk are put last, so they replace user-info keys of the same name. Any
     * exception, for example from encoding or encryption, is logged and nothing loads.
     */
    private void loadDefaultUrl() {
        if (mWebView == null) {
            return;
        }
        try {
            String token = LoginStateManager.getSessionId();
            String risk = CommonNetUtils.getRiskInfo();
            risk = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(risk, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
            Map<String, String> valuesMap = new HashMap<>();
            if (!TextUtils.isEmpty(StewardConstants.userInfo)) {
                Map<String, String> userInfoMap = JsonUtils.toMapStr(StewardConstants.userInfo);
                Set<Map.Entry<String, String>> userInfoSet = userInfoMap.entrySet();
                for (Map.Entry<String, String> entry : userInfoSet) {
                    String value = entry.getValue();
                    value = URLEncoder.encode(value, "utf-8");
                    valuesMap.put(entry.getKey(), value);
                }
            }
            token = URLEncoder.encode(token, "utf-8");
            risk = URLEncoder.encode(risk, "utf-8");
            valuesMap.put("token", token);
            valuesMap.put("risk", risk);
            StringBuilder urlBuilder = new StringBuilder(defaultUrl);
            Set<String> keys = valuesMap.keySet();
            // A base URL without "?" gets "?key=value" first and "&key=value" after, e.g.
            // base?token=t&risk=r. One that already has a query gets "&" before every pair.
            // HashMap iteration decides the parameter order.
            if (!defaultUrl.contains("?")) {
                urlBuilder.append("?");
                // 判断是否是第一个参数，否则不同参数之间是&符号
                int count = 0;
                for (String key : keys) {
                    if (count == 0) {
                        urlBuilder.append(key + "=" + valuesMap.get(key));
                    } else {
                        urlBuilder.append("&" + key + "=" + valuesMap.get(key));
                    }
                    count++;
                }
            } else {
                for (String key : keys) {
                    urlBuilder.append("&" + key + "=" + valuesMap.get(key));
                }
            }
            LogUtils.defaultLog("first url:" + defaultUrl);
            mWebView.loadUrl(urlBuilder.toString());
        } catch (Exception e) {
            LogUtils.defaultLog(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.defaultLog("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        javaScriptInterface.invokeJsMethod("onPageResume");
        if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String barCode = data.getStringExtra("barcode");
            // Strips CR and LF that scanners may append, so the page gets only the barcode
            // characters.
            barCode = barCode.replaceAll("\r|\n", "");
            javaScriptInterface.invokeJsMethod("setBarCode", barCode);
        } else if (requestCode == FILECHOOSER_REQUEST_CODE) {
            // A chooser result with no stored callback, as after a denial cleared both callbacks,
            // is ignored.
            if (mUploadMessage == null && mFilePathCallback == null) {
                return;
            }
            if (mFilePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                // Legacy path: when the result Intent has no data or the result is not OK,
                // imageUri, the camera's output file, is used instead. The Uri is
                // rotation-corrected, delivered, and the callback cleared so it is used only once.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (result == null) {
                    result = imageUri;
                }
                result = ImageFileUtil.getRotateImageUri(cmbBaseActivity, result);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Replaces both callbacks together, so passing null for one of them clears it;
     * onActivityResult picks its branch from which one remains set.
     */
    private void setValueCallback(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        mUploadMessage = uploadMsg;
        mFilePathCallback = filePathCallback;
    }

    /**
     * Callbacks are stored only once permission is granted, right before the chooser opens. On
     * denial, each non-null callback gets null so the page's pending request is completed, and
     * both fields are cleared.
     */
    private void checkCameraPermission(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        requestPermission(cmbBaseActivity, Manifest.permission.CAMERA, "我们需要获取相机权限，否则无法使用该功能", new RequestPermissionCallback() {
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
     * Result of requestPermission: exactly one of the two methods is called per completed request,
     * either directly or after the user answers a dialog.
     */
    private interface RequestPermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 申请权限
     */
    private void requestPermission(final Context context, final String permission, final String tip, final RequestPermissionCallback callback) {
        PermissionCheckUtils.checkPermission(context, permission, new PermissionCheckUtils.onPermissionCheckListener() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied(final boolean requestPermissionAgain) {
                cmbBaseActivity.show2BtnCenterMsgDialog("提示", tip, "去设置", "取消", new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        if (requestPermissionAgain) {
                            requestPermission(context, permission, tip, callback);
                        } else {
                            callback.onDenied();
                            gotoSettingPermission(cmbBaseActivity);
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

    /**
     * Prepares a new target file named IMG_<current millis>.jpg in the public Pictures/steward
     * folder and keeps its Uri in imageUri. Every activity that handles image capture gets an
     * explicit Intent writing there, and these are added as extra entries to a gallery picker
     * chooser.
     */
    private void showFileChooser() {
        if (cmbBaseActivity == null) {
            return;
        }
        // 文件保存路径
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "steward");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // 创建文件
        File file = new File(imageStorageDir + File
                .separator + "IMG_" + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        imageUri = FileUtils.getUriForFile(cmbBaseActivity, file);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = cmbBaseActivity.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Read-URI permission lets camera apps outside this app use the Uri returned by
            // FileUtils.getUriForFile.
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
     * For an OK result, a single data Uri replaces any clip-data list and is rotation-corrected;
     * clip-data items are passed through unchanged. With neither, the rotated camera file is used.
     * The callback gets a value only when the array is non-empty, and the field is cleared in
     * every case.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILECHOOSER_REQUEST_CODE
                || mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    ? intent.getClipData() : null;
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                Uri resultUri = ImageFileUtil.getRotateImageUri(cmbBaseActivity, Uri.parse(dataString));
                results = new Uri[]{resultUri};
            }
        }
        if (results == null) {
            Uri rotateImageUri = ImageFileUtil.getRotateImageUri(cmbBaseActivity, imageUri);
            if (rotateImageUri != null) {
                results = new Uri[]{rotateImageUri};
            }
        }
        if (results != null && results.length > 0) {
            mFilePathCallback.onReceiveValue(results);
        }
        mFilePathCallback = null;
    }

    /**
     * Opens a vendor-specific permission editor for this app, addressed by uid and package name;
     * if starting it throws, the standard application-details settings screen opens instead. Both
     * starts use the application context, so FLAG_ACTIVITY_NEW_TASK is required.
     */
    public void gotoSettingPermission(CmbBaseActivity context) {
        // 跳转到应用权限设置页，失败时打开应用详情设置页
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.defaultLog(e);
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            // The two flag bits are distinct, so adding them gives the same value as OR-ing them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Returns silently when the fragment is detached, because starting an activity needs a host.
     */
    private void goUnlockManager() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragmentActivity, UnlockManagerActivity.class);
        startActivity(intent);
    }

    public JavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }


    /**
     * Always consumes Back: it navigates the WebView history while there is any, and at the first
     * page asks before finishing the host activity.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            cmbBaseActivity.show2BtnCenterMsgDialog("提示", "确定要退出掌上管家吗?", "确定", "取消", new CMBDialogFragment.DialogClickListener() {
                @Override
                public void clickListener() {
                    cmbBaseActivity.finish();
                }
            }, null);
        }
        return true;
    }

    /**
     * 显示加载失败的错误页面
     */
    public void showErrorView() {
        if (mWebView != null && mErrorView != null) {
            mWebView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mainThreadHandler.removeMessages(MSG_SHOWWEBVIEW);
        }
    }

    /**
     * Called only from handleMessage, after the delay set by refresheWebPage.
     */
    public void showWebView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads, then shows the WebView again after 1000 ms unless showErrorView cancels it in
     * between; a successful load never calls showWebView directly.
     */
    public void refresheWebPage() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.reload();
            mainThreadHandler.sendEmptyMessageDelayed(MSG_SHOWWEBVIEW, 1000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SHOWWEBVIEW) {
            showWebView();
        }
        return super.handleMessage(msg);
    }
}
