/*
 * Drives gesture unlock login: checkPassword shows loading and passes the gesture and device
 * details to UnlockLoginModelImpl, with this presenter as listener. On success the returned
 * account is converted to a StewardLoginBean and stored, then the two constructor flags choose
 * where to navigate. On failure the error code chooses how the message is shown. Clearing the view
 * in onDestroy makes all later callbacks return early.
 */
package com.meltara.cmbsteward.unlock.presenter.impl;

import com.meltara.cmbsteward.bean.StewardAccountBean;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.bean.StewardUnlockLoginAccountResponse;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.unlock.listener.OnUnlockLoginListener;
import com.meltara.cmbsteward.unlock.model.UnlockLoginModel;
import com.meltara.cmbsteward.unlock.model.impl.UnlockLoginModelImpl;
import com.meltara.cmbsteward.unlock.presenter.UnlockLoginPresenter;
import com.meltara.cmbsteward.unlock.view.UnlockLoginView;
import com.google.gson.Gson;

public class UnlockLoginPresenterImpl implements UnlockLoginPresenter, OnUnlockLoginListener {
    private UnlockLoginView mUnlockLoginView;
    private UnlockLoginModel mUnlockLoginModel;
    /**
     * Fixed at construction and read only on success to pick the next screen.
     */
    private boolean mIsSplashIn;
    private boolean mIsUnlockManagerIn;

    public UnlockLoginPresenterImpl(UnlockLoginView view, boolean isSplashIn, boolean isUnlockManagerIn) {
        this.mUnlockLoginView = view;
        this.mUnlockLoginModel = new UnlockLoginModelImpl();
        this.mIsSplashIn = isSplashIn;
        this.mIsUnlockManagerIn=isUnlockManagerIn;
    }

    @Override
    public void checkPassword(String userGestureKey, String userId, String gesturePassword, String version,
                              String deviceId, String mid, String pushId, String cid,
                              String userAgent, String ipAddress, String pushProvider, String osVersion,
                              String manufacturer, String appVersion) {
        if (mUnlockLoginView == null) {
            return;
        }
        mUnlockLoginView.showLoading();
        mUnlockLoginModel.checkPassword(userGestureKey, userId, gesturePassword, version, deviceId, mid,
                pushId, cid, userAgent, ipAddress, pushProvider, osVersion, manufacturer, appVersion, this);
    }

    @Override
    public void onDestroy() {
        mUnlockLoginView = null;
        System.gc();
    }

    @Override
    public void onUnlockLoginCheckPasswordSuccessListener(String data) {
        if (mUnlockLoginView == null) {
            return;
        }
        dealWithResponseData(data);
        mUnlockLoginView.hideLoading();
        // The unlock manager flag takes precedence over the splash flag. For example, true/true
        // opens unlock settings and finishes, false/true jumps to main without finishing, and
        // false/false just finishes.
        if (mIsUnlockManagerIn){
            mUnlockLoginView.jump2UnlockSetting();
            mUnlockLoginView.pageFinish();
        }else {
            if (mIsSplashIn) {
                mUnlockLoginView.jump2Main();
            } else {
                mUnlockLoginView.pageFinish();
            }
        }
    }

    @Override
    public void onUnlockLoginCheckPasswordFailerListener(String msg, String errorCode) {
        if (mUnlockLoginView == null) {
            return;
        }
        mUnlockLoginView.hideLoading();
        mUnlockLoginView.drawErrorUnlock();
        mUnlockLoginView.errorTrack(msg);

        // errorCode must be non-null. UC-1020 and UC-1023 clear the tip text and each show their
        // own dialog, UC-1022 shows the message in the tip text in a second colour, and any other
        // code falls back to a plain message.
        if (errorCode.equals("UC-1020")) {
            mUnlockLoginView.changeTipsTextView("", "#9e9ea6");
            mUnlockLoginView.showMaxErrorDialog(msg);
        } else if (errorCode.equals("UC-1023")) {
            mUnlockLoginView.changeTipsTextView("", "#9e9ea6");
            mUnlockLoginView.showGestureNotNoDialog(msg);
        } else if (errorCode.equals("UC-1022")) {
            mUnlockLoginView.changeTipsTextView(msg, "#ED5349");
        } else {
            mUnlockLoginView.showMessage(msg);
        }
    }

    /**
     * Rebuilds a StewardLoginBean from the body's token and expiry, and stores the whole body,
     * re-serialised to JSON, as userInfo. When the response or body is null, nothing is stored and
     * the tracking user id is left unchanged.
     */
    private void dealWithResponseData(String data) {
        Gson gson = new Gson();
        StewardUnlockLoginAccountResponse result = gson.fromJson(data, StewardUnlockLoginAccountResponse.class);
        if (result != null) {
            StewardAccountBean body = result.getBody();
            if (body != null) {
                StewardLoginBean loginBean = new StewardLoginBean();
                loginBean.token = body.getToken();
                loginBean.tokenExpiredAt = body.getTokenExpiredAt();
                loginBean.userInfo = gson.toJson(body);
                LoginStateManager.setSessionId(loginBean);
                LoginStateManager.putAccountInLocal(loginBean);
                TrackUtil.changeUserId();
            }
        }
    }
}
