/*
 * Mutable holder for one push message, with plain getters and setters and no validation; fields
 * never set stay 0, null or false.
 */
package com.meldenix.ccd.pluto.cmbpush.model;

public class PushMessageBean {

    private int notifyId;
    private String pushProvidor;
    private String content;
    private boolean isPassThrough;
    private String extra;

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getPushProvidor() {
        return pushProvidor;
    }

    public void setPushProvidor(String pushProvidor) {
        this.pushProvidor = pushProvidor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The isPassThrough field is read and written as getPassThrough and setPassThrough, not
     * through an is-prefixed accessor.
     */
    public boolean getPassThrough() {
        return isPassThrough;
    }

    public void setPassThrough(boolean passThrough) {
        isPassThrough = passThrough;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
