/*
 * Callbacks an unlock-setup screen implements: loading and messages, tip and warning text with
 * visibility toggles, resetting the unlock input, vibration, a notice dialog, and navigation to
 * the manager, main or finish.
 */
package com.meltara.cmbsteward.unlock.view;

public interface UnlockSettingView {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void shouldHideTipsTextView(boolean should);

    void resetUnlockView();

    void finishPage();

    void changeTipsTextViewText(String text);

    void changeWarningTipsTextViewText(String warning);

    void shouldShowWarningTipsTextView(boolean should);

    void shouldShowResetTextView(boolean should);

    void jump2UnlockManager();

    void jump2Main();

    void openVibrate(long[] pattern, int vibrateTimes);

    void stopVibrate();

    void showNoticeTipsDialog();

}
