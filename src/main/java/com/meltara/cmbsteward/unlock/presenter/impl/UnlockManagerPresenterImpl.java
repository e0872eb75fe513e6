/*
 * Turns off gesture unlock login through UnlockManagerModelImpl, then updates local state, the
 * view and other subscribers with the result. closeUnlockLogin shows loading and calls the model
 * with this presenter as listener. The model's callbacks are ignored once onDestroy has cleared
 * the view.
 */
package com.meltara.cmbsteward.unlock.presenter.impl;

import com.meltara.cmbsteward.bean.StewardUnlockManagerEventData;
import com.meltara.cmbsteward.unlock.listener.OnUnlockManagerListener;
import com.meltara.cmbsteward.unlock.model.UnlockManagerModel;
import com.meltara.cmbsteward.unlock.model.impl.UnlockManagerModelImpl;
import com.meltara.cmbsteward.unlock.presenter.UnlockManagerPresenter;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.unlock.view.UnlockManagerView;

import org.greenrobot.eventbus.EventBus;

public class UnlockManagerPresenterImpl implements UnlockManagerPresenter, OnUnlockManagerListener {
    private UnlockManagerView mUnlockManagerView;
    private UnlockManagerModel mUnlockManagerModel;

    public UnlockManagerPresenterImpl(UnlockManagerView view) {
        this.mUnlockManagerView = view;
        this.mUnlockManagerModel = new UnlockManagerModelImpl();

    }

    @Override
    public void closeUnlockLogin(String userGestureKey, String userId, String version, String deviceId) {
        if (mUnlockManagerView == null) {
            return;
        }
        mUnlockManagerView.showLoading();
        mUnlockManagerModel.closeUnlockLogin(userGestureKey, userId, version,deviceId, this);
    }


    @Override
    public void onDestroy() {
        mUnlockManagerView = null;
        System.gc();
    }

    @Override
    public void onUnlockManagerCloseSuccessListener(String tipsMessage) {
        if (mUnlockManagerView == null) {
            return;
        }
        // On success the local unlock state is set to "0" first. Then the switch is turned off,
        // the change container is hidden, and an event with gesture status "0" is posted on the
        // default EventBus so subscribers elsewhere can update.
        UnlockStateUtil.updateLocalUnlockState("0");
        mUnlockManagerView.hideLoading();
        mUnlockManagerView.closeUnlockLoginSwitch();
        mUnlockManagerView.shouldHideChangeUnlockContainer(true);
        mUnlockManagerView.showMessage(tipsMessage);
        StewardUnlockManagerEventData unlockManagerEventData = new StewardUnlockManagerEventData();
        unlockManagerEventData.setGestureStatus("0");
        EventBus.getDefault().post(unlockManagerEventData);
    }

    @Override
    public void onUnlockManagerCloseFailerListener(String tipsMessage) {
        // Failure leaves the local state and the switch as they were and only shows the message.
        if (mUnlockManagerView == null) {
            return;
        }
        mUnlockManagerView.hideLoading();

        mUnlockManagerView.showMessage(tipsMessage);
    }
}
