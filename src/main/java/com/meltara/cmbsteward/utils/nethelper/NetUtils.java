/*
 * Turns a URL and an optional parameter map into a response string over one HttpURLConnection,
 * most often opened through an OkHttp client, with optional proxy, retries and statistics. Control
 * runs from defaultConnectionStr to getConnectionStr, which reads the body and reports statistics.
 * It then goes to getInputStream, which stores the session cookie, and to getConnection, the retry
 * loop. Next comes connCore, which checks the network and the status code. Last is getcon, which
 * rewrites the URL, picks the proxy and sets headers and the POST body. Each instance owns a
 * NetParams and a single NetStatiscBean that every request overwrites and then hands to the
 * NetInfoListener.
 */
package com.meltara.cmbsteward.utils.nethelper;

import android.text.TextUtils;

import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.IOStreamUtils;
import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.cmbsteward.utils.TimeUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

/**
 * function: 网络请求的工具类，
 * a、设置请求头信息
 * b、设置请求参数
 *
 **/
public final class NetUtils {
    /**
     * Only 200 counts as success. 504 is turned into a timeout, so getConnection retries it and
     * NetAction reports it as code 1.
     */
    private static final int SUCCEED_CODE = 200;//成功
    private static final int TIME_OUT_CODE = 504;//超时

    /**
     * getcon sets each request's proxy on this client, or clears it for a direct request.
     */
    public final OkHttpClient okHttpClient = new OkHttpClient();//okHttpClient

    /**
     * Static, so every instance shares it. getInputStream stores the set-cookie value up to its
     * first ';', and getcon sends it as the cookie header on later requests.
     */
    public static String sessionId;//每次请求返回的sessionID


    /**
     * One bean per instance, overwritten by every request and never reset, so requests running at
     * once on the same instance write into the same object.
     */
    private NetStatiscBean netStatiscBean;

    private NetParams netParams = null;

    private NetInfoListener netInfoListener;

    private StatisticalParamsListener statisticalParamsListener = null;

    private NetUtils() {
    }

    /**
     * Replaces the listener set by getInstance; getcon reads it on the next request.
     */
    public void setStatisticalParams(StatisticalParamsListener statisticalParamsListener) {
        this.statisticalParamsListener = statisticalParamsListener;
    }

    public void setNetInfoListener(NetInfoListener netInfoListener) {
        this.netInfoListener = netInfoListener;
    }

    /**
     * 初始化方法
     *
     * @param netInfoListener
     * @param statisticalParamsListener
     * @return
     */
    public static final NetUtils getInstance(NetInfoListener netInfoListener, StatisticalParamsListener statisticalParamsListener) {
        // Not a singleton: each call builds a new instance with its own NetParams and statistics
        // bean.
        NetUtils netUtils = new NetUtils();
        netUtils.init(netInfoListener, statisticalParamsListener);
        return netUtils;
    }

    /**
     * Neither listener is set, so no statistics are reported and getcon appends no statistical
     * params.
     */
    public static final NetUtils getInstance() {
        NetUtils netUtils = new NetUtils();
        netUtils.init(null, null);
        return netUtils;
    }

    /**
     * 设置监听并创建默认的网络参数
     */
    private void init(NetInfoListener netInfoListener, StatisticalParamsListener statisticalParamsListener) {
        this.netInfoListener = netInfoListener;
        this.statisticalParamsListener = statisticalParamsListener;
        // Fresh defaults for each instance: POST, 30-second timeouts, no retries and a 300 ms gap.
        netParams = new NetParams();
        /*统计初始化*/
        netStatiscBean = new NetStatiscBean();
    }

    public NetParams getNetParams() {
        return netParams;
    }

    /**
     * 默认的连接地址获取方式
     *
     * @param interfaceName 请求地址
     * @param params
     * @throws SocketTimeoutException
     * @throws NoNetworkActivityException
     * @throws HttpServiceErrorException
     * @throws IOException
     */
    public String defaultConnectionStr(String interfaceName, HashMap<String, String> params) throws SocketTimeoutException, NoNetworkActivityException,
            HttpServiceErrorException, IOException, SSLVerifyException {
        // Uses isWapNeedProxy from NetParams, which is true unless a caller changes it.
        return getConnectionStr(interfaceName, params, netParams.isWapNeedProxy);
    }

    public String defaultConnectionStr(String interfaceName) throws SocketTimeoutException, NoNetworkActivityException,
            HttpServiceErrorException, IOException, SSLVerifyException {
        return getConnectionStr(interfaceName, netParams.isWapNeedProxy);
    }

    /**
     * 获取请求地址返回结果字符串
     *
     * @param interfaceName
     * @param params
     * @param needProxy
     * @return
     * @throws SocketTimeoutException
     * @throws NoNetworkActivityException
     * @throws HttpServiceErrorException
     * @throws IOException
     */
    public String getConnectionStr(String interfaceName, HashMap<String, String> params, boolean needProxy) throws SocketTimeoutException, NoNetworkActivityException,
            HttpServiceErrorException, IOException, SSLVerifyException {
        // Appends "?" when it is missing, or "&" after an existing query. An empty or null name
        // becomes null, so the concatenation below produces "null..." and getConnection rejects it
        // with an IOException.
        if (!TextUtils.isEmpty(interfaceName)) {
            if (!interfaceName.endsWith("?"))
                interfaceName += interfaceName.contains("?") ? "&" : "?";
        } else {
            interfaceName = null;
        }
        interfaceName = interfaceName + NetStringUtils.handlerURLParams(params);

        return getConnectionStr(interfaceName, needProxy);

    }


    /**
     * 返回返回结果的字符串
     *
     * @param interfaceName
     * @param needProxy
     * @return 返回结果字符串
     * @throws SocketTimeoutException
     * @throws NoNetworkActivityException
     * @throws HttpServiceErrorException
     * @throws IOException
     */
    public String getConnectionStr(String interfaceName, boolean needProxy) throws SocketTimeoutException, NoNetworkActivityException,
            HttpServiceErrorException, IOException, SSLVerifyException {
        InputStream in = null;
        String result = null;
        try {
            // The measured time covers the network check, every retry, the status check and
            // reading the whole body.
            long timesx = System.currentTimeMillis();
            netStatiscBean.statiscsReqBeginTime = TimeUtils.dateFormat();
            in = getInputStream(interfaceName, needProxy);
            result = IOStreamUtils.inputStreamToString(in);
            // Set only when the body was read, so after a failure the bean keeps an earlier
            // request's elapsedTime, or the empty default.
            timesx = System.currentTimeMillis() - timesx;
            netStatiscBean.elapsedTime = "" + timesx;
            LogUtils.defaultLog("interfaceName := " + (netStatiscBean != null ? netStatiscBean.statiscsInterfaceName : "unknown") + " ,response := " + result);
        } finally {
            /*最后记得调用统计*/
            if (netInfoListener != null && (netStatiscBean.soleserialNumber != null)) {
                // Runs after success and after failure alike. soleserialNumber is set in getcon
                // once a connection object exists and is never cleared, so only failures before
                // this instance ever opened a connection skip the report.
                netInfoListener.getStatisticsInfo(netStatiscBean);
            }
            // Closing in finally also releases the stream when reading the body throws.
            if (in != null) {
                in.close();
            }
        }

        return result;
    }

    /**
     * 获取链接的内容
     *
     * @param url
     * @param needProxy
     * @return
     */
    public InputStream getInputStream(String url, boolean needProxy) throws NoNetworkActivityException, SocketTimeoutException,
            HttpServiceErrorException, IOException, SSLVerifyException {
        InputStream in = null;
        try {
            HttpURLConnection huc = getConnection(url, needProxy);
            if (huc != null) {
                in = huc.getInputStream();
                // Keeps only the text before the first ';' and drops the cookie attributes; for
                // example 'SID=ab12; Path=/' becomes 'SID=ab12'.
                String mSessionId = huc.getHeaderField("set-cookie");
                if (mSessionId != null) {
                    int end = mSessionId.indexOf(";");
                    sessionId = end >= 0 ? mSessionId.substring(0, end) : mSessionId;
                }

            }
        } catch (NoNetworkActivityException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (HttpServiceErrorException e) {
            throw e;
        } catch (SSLHandshakeException e) {
            // SSLHandshakeException is an IOException, so this catch must come before the
            // IOException one. It becomes SSLVerifyException, which NetAction maps to code 5.
            throw new SSLVerifyException("SSL认证失败！");
        } catch (IOException e) {
            throw e;
        }

        return in;
    }

    /**
     * 建立连接，当网络状况不好的时候，我会自己去主动的重连的
     *
     * @param url       标准的地址请求
     * @param needProxy 是否使用移动代理
     * @return
     * @throws IOException
     * @throws NoNetworkActivityException
     */
    public HttpURLConnection getConnection(String url, boolean needProxy) throws NoNetworkActivityException, SocketTimeoutException,
            HttpServiceErrorException, IOException {
        // Accepts both http and https. Anything else fails with IOException before any network
        // check, including the 'null…' string built from an empty interface name.
        if (url == null || !url.startsWith("http")) {
            throw new IOException("请求连接" + url + "为空或者不是http请求");
        }
        HttpURLConnection connection = null;
        // netRetry is the count of extra attempts left. It is lowered before each recursive retry,
        // and every level restores its own saved value in finally. With netRetry 2 and three
        // failures, attempt 1 fails, netRetry becomes 1, the thread sleeps retryGap and attempt 2
        // runs. It also fails, netRetry becomes 0, the thread sleeps and attempt 3 runs with no
        // catch. Its exception propagates out, and netRetry ends back at 2.
        int retry = netParams.netRetry;
        try {
            if (netParams.netRetry <= 0) {
                connection = connCore(url, needProxy);
            } else {
                try {
                    // HttpServiceErrorException is not caught here, so a non-200 status other than
                    // 504 fails at once without retry. A 504 arrives as SocketTimeoutException and
                    // is retried.
                    connection = connCore(url, needProxy);
                } catch (NoNetworkActivityException e) {
                    netParams.netRetry--;
                    try {
                        // An interrupt during the gap is swallowed, and the retry still goes
                        // ahead.
                        Thread.sleep(netParams.retryGap);
                    } catch (Exception exception) {
                    }
                    connection = getConnection(url, needProxy);
                } catch (SocketTimeoutException e) {
                    netParams.netRetry--;
                    try {
                        Thread.sleep(netParams.retryGap);
                    } catch (Exception exception) {
                    }
                    connection = getConnection(url, needProxy);
                } catch (IOException e) {
                    // This catch also takes SSLHandshakeException and the bare IOException from a
                    // failed POST write, so both are retried too.
                    netParams.netRetry--;
                    try {
                        Thread.sleep(netParams.retryGap);
                    } catch (Exception exception) {
                    }
                    connection = getConnection(url, needProxy);
                }
            }
        } finally {
            netParams.netRetry = retry;
        }

        return connection;
    }

    /**
     * 实际连接的核心处理
     *
     * @param url
     * @param isWapProxy
     * @return
     * @throws IOException
     * @throws NoNetworkActivityException
     */
    @SuppressWarnings("resource")
    private HttpURLConnection connCore(String url, boolean isWapProxy) throws NoNetworkActivityException, SocketTimeoutException,
            HttpServiceErrorException, IOException {
        // Checked before any connection attempt, so a missing network fails without touching the
        // statistics bean.
        if (!CommonNetUtils.checkNetWorkAvailable()) {
            throw new NoNetworkActivityException("检测到无网络活动状态");
        }
        HttpURLConnection con = null;
        boolean connected = false;
        try {
            // A null proxy sends getcon down the direct-connection path.
            Proxy proxy = NetStringUtils.getProxy();
            // 状态 4 记为 "w"，其他记为 "g"
            if (CommonNetUtils.checkNetWorkStatus() == CommonNetUtils.WIFI) {
                netStatiscBean.netStatus = "w";
            } else {
                netStatiscBean.netStatus = "g";
            }

            con = getcon(url, proxy, isWapProxy);
            // Reading a header makes HttpURLConnection send the request and read the response
            // headers; getcon has already written any POST body.
            con.getHeaderField("Content-Type");
            // For a 504 this first stores "504". doHttpResult then throws a timeout, and the catch
            // below overwrites the value with "tot".
            netStatiscBean.httpStatus = "" + con.getResponseCode();
            LogUtils.defaultLog("respCode = " + con.getResponseCode() + " respMessage = " + con.getResponseMessage());
            doHttpResult(con.getResponseCode(), con.getResponseMessage());
            // Set only once the status has passed, so the finally disconnects each connection that
            // is not handed back to the caller.
            connected = true;
            return con;
        } catch (SocketTimeoutException e) {
            netStatiscBean.httpStatus = "tot";
            throw e;
        } finally {
            if (!connected && con != null) {
                con.disconnect();
            }
        }

    }

    /**
     * 根据请求接口获取接口名
     *
     * @return
     */

    private static final String filtterInterfaceToInterfaceName(String opterInterface) {
        final String regex = ".*//[a-zA-Z\\d\\.:]*/(.*\\.json)?";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(opterInterface);
        String opterName = null;
        if (matcher.find()) {
            opterName = matcher.group(1);
        }
        return opterName;
    }

    /**
     * @param urlStr
     * @param proxy
     * @param isWapProxy
     * @return
     * @throws SocketTimeoutException
     * @throws IOException
     * @function 建立HTTP链接
     */
    private HttpURLConnection getcon(String urlStr, Proxy proxy, boolean isWapProxy) throws SocketTimeoutException, IOException {
        // A new factory on each call wraps the shared client, so the proxy set on the client below
        // applies to the connection it opens.
        OkUrlFactory factory = new OkUrlFactory(okHttpClient);
        HttpURLConnection connection = null;
        if (TextUtils.isEmpty(urlStr))
            return null;
        StringBuilder netTrac = new StringBuilder();//临时变量
        String methodRequest = "";
        if (NetParams.POST.equalsIgnoreCase(netParams.connMethod)) {
            if (urlStr.indexOf("?", 10) >= 0) {
                methodRequest = urlStr.substring(urlStr.indexOf("?") + 1, urlStr.length());
                urlStr = urlStr.substring(0, urlStr.indexOf("?") + 1);
                if (statisticalParamsListener != null) {
                    urlStr += statisticalParamsListener.getStatisticalParams();
                }
            } else {
                if (statisticalParamsListener != null) {
                    urlStr += ("?" + statisticalParamsListener.getStatisticalParams());
                }
            }
        } else {
            if (urlStr.indexOf("?", 10) < 0) {
                if (statisticalParamsListener != null) {
                    urlStr += ("?" + statisticalParamsListener.getStatisticalParams());
                }

            } else {
                if (statisticalParamsListener != null) {
                    urlStr = urlStr.substring(0, urlStr.indexOf("?") + 1) + statisticalParamsListener.getStatisticalParams() + "&" + urlStr.substring(urlStr.indexOf("?") + 1, urlStr.length());
                }
            }
        }

        String interfaceName = filtterInterfaceToInterfaceName(urlStr);

        // Stored as empty when the final URL yields no '.json' path.
        netStatiscBean.statiscsInterfaceName = (interfaceName == null ? "" : interfaceName);

        netTrac.append(urlStr);
        if (!"".equals(methodRequest)) {
            netTrac.append("\n请求参数:" + methodRequest);
        }


        if (proxy == null) {
            // Clearing the shared client's proxy keeps a proxy set by an earlier request from
            // being reused on a direct request.
            okHttpClient.setProxy(null);
            connection = factory.open(new URL(urlStr));
        } else {
            netTrac.insert(0, "代理地址： " + proxy + "\n");
            if (urlStr.startsWith("https")) {
                netTrac.insert(0, "https连接， ");
                // https through a proxy bypasses OkHttp and uses the platform URL connection,
                // leaving okHttpClient's proxy as it was.
                connection = (HttpURLConnection) (new URL(urlStr)).openConnection(proxy);
            } else {
                if (isWapProxy) {
                    netTrac.insert(0, "http连接，使用移动代理， ");
                    URL url = new URL(urlStr);

                    okHttpClient.setProxy(proxy);
                    connection = factory.open(url);
                    connection.setRequestProperty("X-Online-Host", urlStr.substring(7, urlStr.indexOf("/", 11)));
                } else {
                    netTrac.insert(0, "http连接，使用wifi代理， ");
                    URL url = new URL(urlStr);
                    okHttpClient.setProxy(proxy);
                    connection = factory.open(url);
                }
            }
        }
        LogUtils.defaultLog(netTrac.toString());
        // Set once a connection object exists; getConnectionStr treats a non-null value as the
        // signal to report statistics.
        netStatiscBean.soleserialNumber = UUID.randomUUID().toString().replaceAll("-", "");
        connection.setConnectTimeout(netParams.connectionTimeout);
        connection.setReadTimeout(netParams.readTimeout);


        HashMap<String, String> properties = NetParams.getRequestPropertyMap();

        if (properties != null && properties.size() > 0) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        String mSession = NetUtils.sessionId;
        if (null != mSession) {
            connection.setRequestProperty("cookie", mSession);
        }

        if (NetParams.POST.equalsIgnoreCase(netParams.connMethod)) {
            connection.setRequestMethod(NetParams.POST);
            // A body is written only for POST when the URL had a query part; GET never writes
            // output.
            if (!"".equals(methodRequest)) {
                connection.setDoOutput(true);
                OutputStream out = null;
                try {
                    out = connection.getOutputStream();
                    out.write(methodRequest.getBytes());
                } catch (IOException e) {
                    LogUtils.defaultLog(e);
                    // The cause is logged and replaced by an IOException with no message, which
                    // getConnection retries like any other I/O failure.
                    throw new IOException();
                } finally {
                    if (out != null) {
                        out.close();
                        out = null;
                    }

                }
            }


        }

        return connection;
    }


    /**
     * Only 200 passes. For example, a 201 or 302 becomes HttpServiceErrorException with the
     * response message, and a 504 becomes SocketTimeoutException.
     */
    private static final void doHttpResult(int repoCode, String respMessage) throws SocketTimeoutException, HttpServiceErrorException {
        /*如果连接获取返回的错误信息为不等系成功*/
        if (repoCode != SUCCEED_CODE) {
            if (repoCode == TIME_OUT_CODE) {
                throw new SocketTimeoutException("连接服务器超时!");
            }
            throw new HttpServiceErrorException(respMessage);
        }
    }
}
