/*
 * Links a security confirmation view to SecurityConfirmModelImpl and acts as the model's listener.
 * checkPassword shows loading and forwards all device and push fields to the model. The error
 * callback hides loading and shows the message, while the success callback hides loading, stores
 * the login result and finishes the page. onDestroy drops the view, and every entry point returns
 * early when it is null, so replies arriving after teardown do nothing.
 */
package com.meltara.cmbsteward.unlock.presenter.impl;

import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.unlock.listener.OnSecurityConfirmListener;
import com.meltara.cmbsteward.unlock.model.SecurityConfirmModel;
import com.meltara.cmbsteward.unlock.model.impl.SecurityConfirmModelImpl;
import com.meltara.cmbsteward.unlock.presenter.SecurityConfirmPresenter;
import com.meltara.cmbsteward.unlock.view.SecurityConfirmView;
import com.google.gson.Gson;

public class SecurityConfirmPresenterImpl implements SecurityConfirmPresenter, OnSecurityConfirmListener {

    private SecurityConfirmView mSecurityConfirmView;
    private SecurityConfirmModel mSecurityConfirmModel;

    public SecurityConfirmPresenterImpl(SecurityConfirmView view) {
        this.mSecurityConfirmView = view;
        this.mSecurityConfirmModel = new SecurityConfirmModelImpl();
    }

    @Override
    public void checkPassword(String userId, String password, String version, String macAddress,
                              String deviceId, String cid, String manufacturer, String pushProvider,
                              String appVersion) {
        if (mSecurityConfirmView == null) {
            return;
        }
        mSecurityConfirmView.showLoading();
        mSecurityConfirmModel.checkPassword(userId, password, version, macAddress, deviceId, cid,
                manufacturer, pushProvider, appVersion, this);
    }


    @Override
    public void onDestroy() {
        mSecurityConfirmView = null;
        System.gc();
    }

    @Override
    public void onSecurityConfirmError(String tipsMessage) {
        if (mSecurityConfirmView == null) {
            return;
        }
        mSecurityConfirmView.hideLoading();
        mSecurityConfirmView.showMessage(tipsMessage);
    }

    @Override
    public void onSecurityConfirmSuccess(String data) {
        if (mSecurityConfirmView == null) {
            return;
        }
        mSecurityConfirmView.hideLoading();
        // Login data is saved before pageFinish so the session is in place when the page closes.
        dealWithResponseData(data);
        mSecurityConfirmView.pageFinish();
    }

    /**
     * Parses the reply as a StewardLoginBean with Gson. A null result stores nothing, but
     * TrackUtil.changeUserId still runs, and malformed JSON throws out of this callback.
     */
    private void dealWithResponseData(String data) {
        Gson gson = new Gson();
        StewardLoginBean result = gson.fromJson(data, StewardLoginBean.class);
        if (result != null) {
            LoginStateManager.setSessionId(result);
            LoginStateManager.putAccountInLocal(result);
        }
        TrackUtil.changeUserId();
    }
}
