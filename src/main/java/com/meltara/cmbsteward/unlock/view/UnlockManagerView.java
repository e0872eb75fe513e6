/*
 * Callbacks an unlock-management screen implements: loading, messages, hiding the change section
 * and toggling the switch.
 */
package com.meltara.cmbsteward.unlock.view;

public interface UnlockManagerView {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void shouldHideChangeUnlockContainer(boolean should);

    void openUnlockLoginSwitch();

    void closeUnlockLoginSwitch();
}
