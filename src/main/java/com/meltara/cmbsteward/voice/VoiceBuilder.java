package com.meltara.cmbsteward.voice;

/**
 * What one announcement says, for VoiceTextTemplate: the amount to read and the names of the fixed
 * clips (each an asset voice/NAME.wav, as are the digits and the unit words the template adds).
 */
public class VoiceBuilder {

    private final String money;

    private final boolean checkNum;

    /**
     * @param money    the amount, e.g. "12.50"; may be empty for the event types
     * @param checkNum true reads the amount digit by digit, false with place units
     */
    public VoiceBuilder(String money, boolean checkNum) {
        this.money = money;
        this.checkNum = checkNum;
    }

    public boolean isCheckNum() {
        return checkNum;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneyVoice() {
        return "money_voice";
    }

    public String getStart() {
        return "start";
    }

    public String getUnit() {
        return "yuan";
    }

    public String getDingdong() {
        return "dingdong";
    }

    public String getStewardMinding() {
        return "steward_minding";
    }

    public String getGetNewOrder() {
        return "get_new_order";
    }

    public String getOrderTaking() {
        return "order_taking";
    }

    public String getReminder() {
        return "reminder";
    }

    public String getOrderCancel() {
        return "order_cancel";
    }

    public String getOrderRefund() {
        return "order_refund";
    }

    public String getAdvancedOrder() {
        return "advanced_order";
    }

    public String getMealOutTimeout() {
        return "meal_out_timeout";
    }

    public String getRiderTakeOrder() {
        return "rider_take_order";
    }

    public String getDeliveryUnusual() {
        return "delivery_unusual";
    }

    public String getNetworkDisconnect() {
        return "network_disconnect";
    }
}
