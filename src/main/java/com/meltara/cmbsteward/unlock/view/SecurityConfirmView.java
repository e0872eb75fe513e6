/*
 * Callbacks a security-confirm screen implements: loading, messages, closing and clearing input.
 */
package com.meltara.cmbsteward.unlock.view;

public interface SecurityConfirmView {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void pageFinish();

    void clearEditText();
}
