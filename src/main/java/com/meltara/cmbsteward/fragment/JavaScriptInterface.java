/*
 * Connects a hosting activity with its WebView. It calls JavaScript functions on a page object,
 * sends an expired session to a login screen, and passes print requests to the printer controller
 * chosen by StewardPrintUtil. handleTimeOut and printText first ask the activity whether they are
 * on the UI thread and, if not, repost themselves with runOnUiThread, so callers may use any
 * thread. invokeJsMethod always posts its work. It builds a javascript: URL that prefixes
 * JS_OBJ_NAME to the function name and hands it to loadUrl.
 */
package com.meltara.cmbsteward.fragment;

import android.content.Intent;
import android.webkit.WebView;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.StewardLoginActivity;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.ProtocolManager;
import com.meltara.cmbsteward.service.PrinterAPosController;
import com.meltara.cmbsteward.service.PrinterBaseController;
import com.meltara.cmbsteward.service.PrinterLDController;
import com.meltara.cmbsteward.service.PrinterLDYLController;
import com.meltara.cmbsteward.service.PrinterNGPosController;
import com.meltara.cmbsteward.service.PrinterNIController;
import com.meltara.cmbsteward.service.PrinterWPosController;
import com.meltara.cmbsteward.service.PrinterWisEasyController;
import com.meltara.cmbsteward.service.PrinterYLController;
import com.meltara.cmbsteward.service.PrinterZhangBPosController;
import com.meltara.cmbsteward.unlock.UnlockLoginActivity;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meltara.cmbsteward.utils.StewardPrintUtil;

public class JavaScriptInterface {
    /**
     * Prefixed to every call, giving for example javascript:MerchantKeeper.setBarCode(...).
     */
    public static final String JS_OBJ_NAME = "MerchantKeeper";

    /**
     * These are used unchanged as funcName in invokeJsMethod, so they have to match the page's
     * function names character for character.
     */
    public static final String JS_METHOD_SETBARCODE = "setBarCode";
    public static final String JS_METHOD_RESFRESH_GESTURE_STATUS = "resfreshGuestureStatus";
    public static final String JS_METHOD_SETPARAMS = "setParams";
    public static final String JS_METHOD_ONPAGERESUME = "onPageResume";

    private StewardAbsBaseActivity cmbBaseActivity;
    private WebView mWebView;

    /**
     * Replaced on every printText call with whatever StewardPrintUtil currently holds.
     */
    private PrinterBaseController printerBaseController;

    /**
     * The WebView is used by invokeJsMethod without a null check, so it has to be non-null.
     */
    public JavaScriptInterface(StewardAbsBaseActivity cmbBaseActivity, WebView webView) {
        this.cmbBaseActivity = cmbBaseActivity;
        this.mWebView = webView;
    }

    /**
     * 处理webview的session超时 跳转到登录界面
     */
    public void handleTimeOut() {
        if (cmbBaseActivity.isRunOnUIThread()) {
            // With the unlock switch open, no dialog is shown. The login screen and then the
            // unlock-login screen are started, and the current activity finishes.
            if (UnlockStateUtil.isUnlockLoginSwitchOpen()) {
                jump2Login();
                jump2UnlockLogin();
                cmbBaseActivity.finish();
            } else {
                // Login state is cleared only when the user taps the button. Cancelling the dialog
                // clears its static callback in CMBDialogFragment.onCancel, so nothing happens and
                // the activity stays open.
                cmbBaseActivity.show1BtnDialog("提示",
                        "为了您的账户安全，请重新登录!", "确定",
                        new CMBDialogFragment.DialogClickListener() {

                            @Override
                            public void clickListener() {
                                LoginStateManager.cleanLoginState();
                                ProtocolManager.getInstance().executeCmbSteaward(cmbBaseActivity, ProtocolManager.getProtocolAll("login", null));
                                cmbBaseActivity.finish();
                            }
                        });
            }
        } else {
            // Reposts the same call so that it runs again on the UI thread and takes the branch
            // above.
            cmbBaseActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    handleTimeOut();
                }
            });

        }
    }

    public void invokeJsMethod(final String funcName, final String... args) {
        cmbBaseActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With no arguments the call becomes funcName(); passing null varargs counts the
                // same as passing none.
                if (args == null || args.length == 0) {
                    LogUtils.defaultLog("javascript:" + JS_OBJ_NAME + "." + funcName
                            + "()");
                    mWebView.loadUrl("javascript:" + JS_OBJ_NAME + "." + funcName + "()");
                } else {
                    // Each argument is wrapped in single quotes and the arguments are joined by
                    // commas, and String.valueOf turns a null element into 'null'. For example,
                    // ("setBarCode", "a'b", "c") produces MerchantKeeper.setBarCode('a\'b','c').
                    StringBuilder strBuilder = new StringBuilder();
                    for (int i = 0; i < args.length; i++) {
                        if (i != 0) {
                            strBuilder.append(",");
                        }
                        strBuilder.append("'");
                        // escape so the argument stays inside the JS string literal
                        strBuilder.append(String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r"));
                        strBuilder.append("'");
                    }
                    // The full URL is logged before loading, including every argument value.
                    LogUtils.defaultLog("javascript:" + JS_OBJ_NAME + "." + funcName
                            + "(" + strBuilder.toString() + ")");
                    mWebView.loadUrl("javascript:" + JS_OBJ_NAME + "." + funcName + "("
                            + strBuilder.toString() + ")");
                }
            }
        });
    }

    /**
     * 打印
     */
    public void printText(final String printContent, final String printJson) {
        if (cmbBaseActivity.isRunOnUIThread()) {
            printerBaseController = StewardPrintUtil.getInstance()
                    .getPrinterBaseController();
            // Returns with no message to the user when no printer controller is configured.
            if (printerBaseController == null) {
                return;
            }
            // This controller gets printContent with a null listener, so no progress dialog or
            // result popup appears.
            if (printerBaseController instanceof PrinterAPosController) {
                printerBaseController.startPrint(printContent, null);
            } else {
                PrinterBaseController.IPrintStateListener mIPrintStateListener = new PrinterBaseController.IPrintStateListener() {

                    @Override
                    public void onPrintStart() {
                        LogUtils.defaultLog("打印开始");
                        cmbBaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is posted to the UI thread because the start
                                // callback may arrive on another thread.
                                cmbBaseActivity.showProgress("打印中");
                            }
                        });
                    }

                    @Override
                    public void onPrintFinsh(boolean isOk, String errMessage) {
                        LogUtils.defaultLog("打印结束:" + isOk + " 信息:" + errMessage);
                        // The progress dialog is dismissed and errMessage is shown whether or not
                        // isOk is true.
                        // The controller may call from its own thread.
                        cmbBaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cmbBaseActivity.dismissDialog();
                                cmbBaseActivity.showResultPopInBottom(errMessage);
                            }
                        });
                    }
                };
                // These controllers receive printContent. Every other controller receives
                // printJson.
                if (printerBaseController instanceof PrinterWPosController
                        || printerBaseController instanceof PrinterWisEasyController
                        || printerBaseController instanceof PrinterZhangBPosController
                        || printerBaseController instanceof PrinterYLController
                        || printerBaseController instanceof PrinterLDYLController
                        || printerBaseController instanceof PrinterNGPosController
                        || printerBaseController instanceof PrinterLDController
                        || printerBaseController instanceof PrinterNIController) {
                    printerBaseController.startPrint(printContent, mIPrintStateListener);
                } else {
                    // Any controller type not named in the list above receives printJson, and a
                    // newly added controller falls here unless it is added to that list.
                    printerBaseController.startPrint(printJson,
                            mIPrintStateListener);
                }
            }
        } else {
            // Reposts with the same two payloads so that the controller lookup and the progress UI
            // run on the UI thread.
            cmbBaseActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    printText(printContent, printJson);
                }
            });
        }
    }

    /**
     * 跳转到登录界面
     */
    private void jump2Login() {
        // Only starts the login screen with the push-from-bottom animation. Finishing the caller
        // is left to handleTimeOut.
        Intent intent = new Intent(cmbBaseActivity, StewardLoginActivity.class);
        cmbBaseActivity.startActivity(intent);
        StewardAnimationKit.PushButtom.in(cmbBaseActivity);
    }

    /**
     * 跳转到解锁登录界面
     */
    private void jump2UnlockLogin() {
        Intent intent = new Intent(cmbBaseActivity, UnlockLoginActivity.class);
        // Marks the unlock screen as opened on entry. handleTimeOut starts it after the login
        // screen, so it is the later of the two starts.
        intent.putExtra("isSplashIn", true);
        cmbBaseActivity.startActivity(intent);
        StewardAnimationKit.PushButtom.in(cmbBaseActivity);
    }
}
