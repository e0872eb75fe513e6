/*
 * Identifies one request and carries its cancel flag, which NetAction.cancelAction sets and the
 * worker thread checks before calling back.
 */
package com.meltara.cmbsteward.utils.nethelper;

import java.util.UUID;

/**
 * function:网路请求唯一标示类
 **/
public class NetMessage {
    /**
     * 请求id,默认为该对象创建时系统生成的UUID
     */
    protected String msgId;
    /**
     * 请求是否已被取消
     */
    protected boolean isCancelMsg = false;

    /**
     * 构造函数
     */
    public NetMessage() {
        // A random UUID with its hyphens removed, so the default id is 32 hex characters.
        msgId = UUID.randomUUID().toString().replaceAll("-", "");
        isCancelMsg = false;
    }

    /**
     * 构造函数
     */
    public NetMessage(String msgId) {
        // isCancelMsg keeps its false initializer here; msgId may be null.
        this.msgId = msgId;
    }

    /**
     * 构造函数
     */
    public NetMessage(String msgId, boolean isCancelMsg) {
        this.msgId = msgId;
        this.isCancelMsg = isCancelMsg;
    }

    /**
     * @return the isCancelMsg
     */
    public boolean isCancelMsg() {
        return isCancelMsg;
    }

    /**
     * @return the msgId
     */
    public String getMessageId() {
        return msgId;
    }
}
