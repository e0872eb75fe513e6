/*
 * Holds a fixed version label and returns it through getVersion.
 */
package com.meldenix.channel.api;

/**
 * 版本信息
 */
public class Version {
    private static final String version = "KeYou-1.20";

    /**
     * 获取当前的版本号
     * @return 版本号
     */
    public String getVersion() {
        return version;
    }

}
