/*
 * Stand-in for the OPPO (Heytap) push SDK's data message (com.heytap.msp.push.mode): its notify id
 * and content.
 */
package com.heytap.msp.push.mode;

public class DataMessage {

    private final int notifyID;
    private final String content;

    public DataMessage(int notifyID, String content) {
        this.notifyID = notifyID;
        this.content = content;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public String getContent() {
        return content;
    }
}
