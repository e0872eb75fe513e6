package com.meldenix.ccd.ergate;

import java.util.HashMap;

/**
 * 外部依赖：请保护如下方法能返回您自己的业务信息，比如一个前置页面或当前页面的可以唯一标识的Key
 */
public abstract class IErgateBizInfo {

    //当前发生崩溃的Activity类名
    public abstract String getCrashKey(String currentTopActivity);

    //当前崩溃的额外信息
    public abstract HashMap<String, String> getCrashExtraParams();

    //上传埋点信息时需要额外附带的参数信息
    public abstract HashMap<String, String> getEnvExtraParams();

}
