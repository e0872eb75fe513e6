/*
 * Uploads a new gesture password through UnlockSettingModelImpl and reacts to the outcome.
 * uploadUnlockPassword shows loading and calls the model with this presenter as listener. Success
 * records local unlock state "1" and either returns to the caller or jumps to main, while failure
 * only shows the message. Callbacks after onDestroy return early because the view is null.
 */
package com.meltara.cmbsteward.unlock.presenter.impl;

import com.meltara.cmbsteward.bean.StewardUnlockSettingEventData;
import com.meltara.cmbsteward.unlock.listener.OnUnlockSettingListener;
import com.meltara.cmbsteward.unlock.model.UnlockSettingModel;
import com.meltara.cmbsteward.unlock.model.impl.UnlockSettingModelImpl;
import com.meltara.cmbsteward.unlock.presenter.UnlockSettingPresenter;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.unlock.view.UnlockSettingView;

import org.greenrobot.eventbus.EventBus;

public class UnlockSettingPresenterImpl implements UnlockSettingPresenter, OnUnlockSettingListener {
    private UnlockSettingView mUnlockSettingView;
    private UnlockSettingModel mUnlockSettingModel;
    /**
     * Fixed at construction; decides the navigation after a successful upload.
     */
    private boolean mIsSplashIn;

    public UnlockSettingPresenterImpl(UnlockSettingView view, boolean isSplashIn) {
        this.mUnlockSettingView = view;
        this.mUnlockSettingModel = new UnlockSettingModelImpl();
        this.mIsSplashIn = isSplashIn;
    }

    @Override
    public void uploadUnlockPassword(String userGestureKey, String userId, String gesturePassword,
                                     String version, String deviceId) {
        if (mUnlockSettingView == null) {
            return;
        }
        mUnlockSettingView.showLoading();
        mUnlockSettingModel.uploadUnlockPassword(userGestureKey, userId, gesturePassword,version,deviceId, this);
    }


    @Override
    public void onDestroy() {
        mUnlockSettingView = null;
        System.gc();
    }

    @Override
    public void onUnlockSettingSuccessListener(String tipsMessage) {
        if (mUnlockSettingView == null) {
            return;
        }
        UnlockStateUtil.updateLocalUnlockState("1");
        mUnlockSettingView.hideLoading();
        mUnlockSettingView.showMessage(tipsMessage);


        // When the flag is false, an event with gesture status "1" is posted on the default
        // EventBus before the page finishes. When it is true, the app jumps to main and no event
        // is posted.
        if (!mIsSplashIn) {
            StewardUnlockSettingEventData unlockSettingEventData=new StewardUnlockSettingEventData();
            unlockSettingEventData.setGestureStatus("1");
            EventBus.getDefault().post(unlockSettingEventData);
            mUnlockSettingView.finishPage();
        } else {
            mUnlockSettingView.jump2Main();
        }


    }

    @Override
    public void onUnlockSettingFailerListener(String tipsMessage) {
        // The local unlock state is left untouched on failure.
        if (mUnlockSettingView == null) {
            return;
        }
        mUnlockSettingView.hideLoading();
        mUnlockSettingView.showMessage(tipsMessage);

    }
}
