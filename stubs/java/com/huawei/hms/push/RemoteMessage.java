/*
 * Stand-in for the HMS push SDK's message (com.huawei.hms.push): its data payload.
 */
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
