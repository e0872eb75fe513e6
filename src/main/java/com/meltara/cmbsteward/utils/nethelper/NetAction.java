/*
 * Runs one HTTP request per call on a new background thread and reports the result to an
 * IHttpListener, either as the response text or as a numeric error code. Each NetAction owns its
 * own NetUtils, built from the two listeners given to the constructor, so settings changed through
 * getNetHelper apply only to this action's requests. The NetMessage passed with each request
 * identifies it in the callback and carries the cancel flag. cancelAction only sets that flag, so
 * the request still runs to its end and only the callback is suppressed.
 */
package com.meltara.cmbsteward.utils.nethelper;

import com.meltara.cmbsteward.utils.LogUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * function:自定义网络请求
 */
public class NetAction {
    private NetUtils netUtils;
    private IHttpListener httpListener;

    /**
     * Hidden so that callers outside the class can only build an instance through the constructor
     * that sets netUtils.
     */
    private NetAction() {
    }

    /**
     * 发送请求失败或者成功的回调接口
     *
     * @param httpListener
     */
    public NetAction(NetInfoListener netInfoListener, StatisticalParamsListener statParamsListener, IHttpListener httpListener) {
        // getInstance builds a fresh NetUtils on each call, so two NetActions never share retry
        // counts, timeouts or statistics. They still share the static sessionId and the static
        // request headers.
        netUtils = NetUtils.getInstance(netInfoListener, statParamsListener);
        this.httpListener = httpListener;
    }

    /**
     * 获取默认处理类
     */
    public NetUtils getNetHelper() {
        // Lets callers change this action's NetParams or listeners before calling execute.
        return netUtils;
    }

    /**
     * @param url    必输参数,访问url
     * @param params 可选参数 ,请求参数
     * @param netMsg 必输参数
     */
    public void execute(final String url, final HashMap<String, String> params, final NetMessage netMsg) {
        // Each call starts a new thread, and the listener callbacks run on that thread. Error
        // codes are 1 for a timeout (a 504 status also counts), 2 for no network, 3 for any other
        // non-200 status, 4 for other I/O or runtime errors and 5 for a failed SSL handshake.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // errorType stays -1 only when no mapped exception was caught; the finally block
                // reads -1 as success and then passes content along.
                String content = "";
                int errorType = -1;
                try {
                    content = netUtils.defaultConnectionStr(url, params);
                } catch (SocketTimeoutException e) {
                    errorType = 1;
                    LogUtils.defaultLog(e);
                } catch (NoNetworkActivityException e) {
                    errorType = 2;
                    LogUtils.defaultLog(e);
                } catch (HttpServiceErrorException e) {
                    errorType = 3;
                    LogUtils.defaultLog(e);
                } catch (IOException e) {
                    errorType = 4;
                    LogUtils.defaultLog(e);
                } catch (SSLVerifyException e) {
                    errorType = 5;
                    LogUtils.defaultLog(e);
                } catch (RuntimeException e) {
                    errorType = 4;
                    LogUtils.defaultLog(e);
                } finally {
                    // The callback is skipped when there is no listener, no message, or the
                    // message was already cancelled; a cancel made after this check no longer
                    // stops it.
                    if (null != httpListener && null != netMsg && !netMsg.isCancelMsg()) {
                        if (-1 == errorType) {
                            httpListener.onHttpSuccess(netMsg, content);
                        } else {
                            httpListener.onHttpError(netMsg, errorType);
                        }

                    }
                }

            }
        }).start();

    }

    /**
     * @param path   必输参数,访问url
     * @param netMsg
     */
    public void execute(final String path, final NetMessage netMsg) {
        // Same error mapping as the map-based execute, but each catch reports and returns at once
        // instead of sharing a finally block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int errorType;
                String content;
                try {
                    // The path is used exactly as given; no '?' or '&' is added, because this
                    // overload skips the parameter-map step.
                    content = netUtils.defaultConnectionStr(path);
                } catch (SocketTimeoutException e) {
                    errorType = 1;
                    if (null == httpListener || null == netMsg || netMsg.isCancelMsg()) {
                        return;
                    }
                    httpListener.onHttpError(netMsg, errorType);
                    return;
                } catch (NoNetworkActivityException e) {
                    errorType = 2;
                    if (null == httpListener || null == netMsg || netMsg.isCancelMsg()) {
                        return;
                    }
                    httpListener.onHttpError(netMsg, errorType);
                    return;
                } catch (HttpServiceErrorException e) {
                    errorType = 3;
                    if (null == httpListener || null == netMsg || netMsg.isCancelMsg()) {
                        return;
                    }
                    httpListener.onHttpError(netMsg, errorType);
                    return;
                } catch (IOException e) {
                    errorType = 4;
                    if (null == httpListener || null == netMsg || netMsg.isCancelMsg()) {
                        return;
                    }
                    httpListener.onHttpError(netMsg, errorType);
                    return;
                } catch (SSLVerifyException e) {
                    errorType = 5;
                    if (null == httpListener || null == netMsg || netMsg.isCancelMsg()) {
                        return;
                    }
                    httpListener.onHttpError(netMsg, errorType);
                    return;
                } catch (RuntimeException e) {
                    errorType = 4;
                    if (null == httpListener || null == netMsg || netMsg.isCancelMsg()) {
                        return;
                    }
                    httpListener.onHttpError(netMsg, errorType);
                    return;
                }
                // Reached only when no exception was thrown, so content is definitely assigned
                // here.
                if (null != httpListener && null != netMsg && !netMsg.isCancelMsg()) {
                    httpListener.onHttpSuccess(netMsg, content);
                }

            }
        }).start();

    }

    /**
     * 取消请求
     */
    public void cancelAction(NetMessage netMsg) {
        // Null is ignored. The flag does not interrupt the worker thread; it only suppresses the
        // listener call once the request finishes.
        if (netMsg != null) {
            netMsg.isCancelMsg = true;
        }
    }


}
