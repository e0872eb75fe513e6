package com.meltara.cmbsteward.network;

import com.meltara.cmbsteward.utils.nethelper.IHttpListener;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;

import java.util.HashMap;

/**
 * 作用:内容服务中心提供给客户端的接口
 */

public interface NetWorkService {


    /**
     * 平台接口启动检测
     *
     * @param params    请求的参数
     * @param msg       请求的参数,主要用于接收方回调回来的页面和msgid判断
     * @param listener  回调接口,用于收到请求的成功和失败告知上层页面
     */
    void startApp(HashMap<String, String> params, NetMessage msg, IHttpListener listener);

    /**
     * 事件跟踪
     *
     * @param event             事件类型
     * @param orderNo           订单号
     * @param msg               请求的参数,主要用于接收方回调回来的页面和msgid判断
     * @param listener          回调接口,用于收到请求的成功和失败告知上层页面
     */
    void trackEvent(String event, String orderNo, NetMessage msg, IHttpListener listener);
}
