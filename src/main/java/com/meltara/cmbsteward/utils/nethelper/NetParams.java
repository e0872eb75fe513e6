/*
 * Holds the connection settings one NetUtils reads on each request: timeouts in milliseconds, GET
 * or POST, retry count and gap, and whether plain-http requests through a proxy take the
 * X-Online-Host branch. Request headers live in a static map instead, so every instance and thread
 * shares them.
 */
package com.meltara.cmbsteward.utils.nethelper;

import java.util.HashMap;

/**
 * function: 网络参数设置
 * 1、连接时间
 * 2、读取时间
 * 3、重试次数
 *
 */
public class NetParams {
    /**
     * 连接超时的设置
     */
    public int connectionTimeout = 30 * 1000;
    /**
     * 读取连接的时长
     */
    public int readTimeout = 30 * 1000;
    /**
     * 连接方法的设置
     */
    public static final String POST = "POST";
    public static final String GET = "GET";

    /**
     * 建立连接的方式 Get/Post
     *
     */
    public String connMethod = POST;
    /**
     * Extra attempts after the first one, for each request.
     */
    public int netRetry = 0;
    /**
     * 重试的间隔,单位为ms
     */
    public long retryGap = 300;
    /**
     * 如果是wap链接的时候，是否需要使用代理方式
     */
    public boolean isWapNeedProxy = true;

    public String charset = "UTF-8";


    /**
     * 设置请求的属性
     */
    private static HashMap<String, String> requestPropertyMap = new HashMap<String, String>();
    static {
        // getcon sends these as request headers on each connection it opens.
        requestPropertyMap.put("Accept", "*/*");
        requestPropertyMap.put("Accept-Language", "zh-CN");
        requestPropertyMap.put("Charset", "UTF-8");
        requestPropertyMap.put("Connection", "Keep-Alive");
    }

    /**
     * 获取请求属性MAP 如果需要对头部信息的设置的话，则需要在这里进行处理
     */
    public static final HashMap<String, String> getRequestPropertyMap() {
        // Returns the live static map, not a copy, so a change made through it affects later
        // requests of every instance.
        return requestPropertyMap;
    }

    /**
     * 设置请求头部信息
     */
    public static final void setRequestPropertyMap(String key, String proeprtyName) {
        // Adds or replaces a header for all later requests of all instances.
        requestPropertyMap.put(key, proeprtyName);
    }

}
