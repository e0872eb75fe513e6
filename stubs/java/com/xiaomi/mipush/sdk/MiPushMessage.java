/*
 * Stand-in for the MiPush SDK's message (com.xiaomi.mipush.sdk): its notify id and content.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final int notifyId;
    private final String content;

    public MiPushMessage(int notifyId, String content) {
        this.notifyId = notifyId;
        this.content = content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getContent() {
        return content;
    }
}
