package com.meltara.cmbsteward.utils.nethelper;

/**
 * function:网络请求统计类
 **/
public class NetStatiscBean {
    /**
     * Stays null until a connection is opened; statistics are reported only once it is set.
     */
    public String soleserialNumber;
    /*网络状态   3G  或者  wifi*/
    public String netStatus;
    /*HTTP响应码，超时为tot*/
    public String httpStatus;
    /*本次请求的名字*/
    public String statiscsInterfaceName = null;
    /*请求开始时间*/
    public String statiscsReqBeginTime = null;
    /*耗费时间*/
    public String elapsedTime = "";
}
