package com.meltara.cmbsteward.unlock.presenter;

/**
 * Presenter for the security check. onDestroy detaches the view.
 */
public interface SecurityConfirmPresenter {
    void checkPassword(String aesKey, String userId, String accountDate, String bankAcctId, String extacctId,
                       String certId, String mobileTelNo, String mediasec, String version);

    void onDestroy();
}
