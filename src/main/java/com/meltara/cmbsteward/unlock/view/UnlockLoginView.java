/*
 * Callbacks an unlock-login screen implements: loading and messages, tip text, drawing a failed
 * unlock, vibration, error dialogs, tracking, and navigation to settings or main.
 */
package com.meltara.cmbsteward.unlock.view;

public interface UnlockLoginView {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void pageFinish();

    void showMaxErrorDialog(String msg);

    void changeTipsTextView(String text, String warning);

    void drawErrorUnlock();

    void jump2UnlockSetting();

    void jump2Main();

    void openVibrate(long[] pattern, int vibrateTimes);

    void stopVibrate();

    void showGestureNotNoDialog(String message);

    void errorTrack(String msg);
}
