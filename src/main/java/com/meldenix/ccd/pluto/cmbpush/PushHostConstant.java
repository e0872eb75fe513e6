/*
 * Builds the provider-query endpoint from PushBuildConfig.BASE_URL once, when this class first
 * initialises.
 */
package com.meldenix.ccd.pluto.cmbpush;

/**
 * 所有本模块所需的Host
 */
public class PushHostConstant {

    public static final String QUERY_PUSH_PROVIDER = PushBuildConfig.BASE_URL
            + "/PlutoPushProxy4Bpush/queryPushProvider.json";
}
