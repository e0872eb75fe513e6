package com.meltara.cmbsteward.network;

/**
 * 作用:内容服务中心的标记常量
 */

public class NetWorkConst {

    // 应用启动
    public static final String MSG_ID_START_APP = "startApp";

}
