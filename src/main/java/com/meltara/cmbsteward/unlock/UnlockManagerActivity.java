/*
 * Runs the gesture-unlock settings page, with a gesture-login switch, a path-display switch and a
 * change-pattern row. Their states are read from UnlockStateUtil in initViews and read again in
 * onRestart, so changes made on other screens show up when the user comes back. Clicks are routed
 * through onClick. The path switch flips its stored flag directly. Turning login on opens
 * SecurityConfirmActivity. Turning it off asks for confirmation, then hands the close request to a
 * lazily created presenter that receives this activity as its UnlockManagerView. The presenter is
 * released in onDestroy.
 */
package com.meltara.cmbsteward.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.unlock.presenter.UnlockManagerPresenter;
import com.meltara.cmbsteward.unlock.presenter.impl.UnlockManagerPresenterImpl;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.unlock.view.UnlockManagerView;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.widget.switchview.SwitchView;
import com.meltara.steward.R;

import java.util.HashMap;

public class UnlockManagerActivity extends StewardAbsBaseActivity implements UnlockManagerView{
    /**
     * Each switch's look is set explicitly from the stored flags or through the view callbacks
     * below, so the look and the flag are kept in step by hand.
     */
    private SwitchView mUnlockSwitchView, mShowUnlockPathSwitchView;
    /**
     * Outer block that is visible only while gesture login is on; it holds mChangeUnlockLly, whose
     * click opens UnlockLoginActivity.
     */
    private LinearLayout mChangeUnlockContainerLly;
    private LinearLayout mChangeUnlockLly;

    /**
     * Created on first use and set back to null in onDestroy, so always reach it through
     * getUnlockManagerPresenter rather than the field.
     */
    private UnlockManagerPresenter mUnlockManagerPresenter;

    @Override
    public String getPageTitle() {
        return getString(R.string.steward_unlock_manager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first, because initListeners attaches click handlers to views that
        // are only found there.
        initViews();
        initListeners();
    }

    protected void initViews(){
        // The layout is added to the base activity's middle area, and the findViewById calls below
        // depend on it.
        addMidView(R.layout.steward_unlock_manager_activity);

        mUnlockSwitchView = (SwitchView) findViewById(R.id.steward_unlock_switch);
        mChangeUnlockContainerLly = (LinearLayout) findViewById(R.id.steward_change_unlock_container_lly);
        mShowUnlockPathSwitchView = (SwitchView) findViewById(R.id.steward_show_unlock_path_switch);
        mChangeUnlockLly = (LinearLayout) findViewById(R.id.steward_change_unlock_lly);

        // Both switches are synced before the page-view event is sent, and that event reads the
        // same two stored flags.
        initUnlockPathSwitch();
        changeUnlockLoginSwitch();
        changeUnlockContainerLlyVisiablity();
        unlockManagerPageSensorTrack();
    }

    private void initListeners(){
        mUnlockSwitchView.setOnClickListener(this);
        mShowUnlockPathSwitchView.setOnClickListener(this);
        mChangeUnlockLly.setOnClickListener(this);
    }

    private UnlockManagerPresenter getUnlockManagerPresenter(){
        if(mUnlockManagerPresenter == null){
            mUnlockManagerPresenter = new UnlockManagerPresenterImpl(this);
        }

        return mUnlockManagerPresenter;
    }

    /**
     * Sends the gesture key, user id, app version and device id to the presenter. This method
     * changes no view itself; the switch only goes off through closeUnlockLoginSwitch.
     */
    private void closeUnlockLoginSwitchAction(){
        getUnlockManagerPresenter().closeUnlockLogin(LoginStateManager.getUserGestureKey(), LoginStateManager.getUserId(), Common.getVer(), StewardDeviceUtil.getDeviceId(Common.application));
    }

    /**
     * Returns quietly if the switch was not found, so onRestart can call it without a check.
     */
    private void changeUnlockLoginSwitch() {
        if (mUnlockSwitchView == null) {
            return;
        }

        boolean isOpen = UnlockStateUtil.isUnlockLoginSwitchOpen();
        mUnlockSwitchView.setButtonEnable(isOpen);
    }

    /**
     * Example: with login stored as off, true is passed and the container becomes GONE.
     */
    private void changeUnlockContainerLlyVisiablity(){
        if(UnlockStateUtil.isUnlockLoginSwitchOpen()){
            shouldHideChangeUnlockContainer(false);
        } else {
            shouldHideChangeUnlockContainer(true);
        }
    }

    private void initUnlockPathSwitch(){
        if(mShowUnlockPathSwitchView == null){
            return;
        }

        boolean isUnlockPathOpen = UnlockStateUtil.isUnlockPathSwitchOpen();
        mShowUnlockPathSwitchView.setButtonEnable(isUnlockPathOpen);
    }

    /**
     * Sends one page-view event whose two status fields together cover all four combinations of
     * the login flag and the path flag; the page name is the same in every branch.
     */
    private void unlockManagerPageSensorTrack(){
        boolean isOpen = UnlockStateUtil.isUnlockLoginSwitchOpen();
        boolean isShowPath = UnlockStateUtil.isUnlockPathSwitchOpen();

        // event type 0: page view
        if(isOpen){
            if(isShowPath){
                TrackUtil.sensorTrackEvent(0, new HashMap<String, String>(){{
                    put("pageName", "手势管理页");
                    put("handstatus","手势-开");
                    put("roadstatus","轨迹-显示");
                }});
            }else {
                TrackUtil.sensorTrackEvent(0, new HashMap<String, String>(){{
                    put("pageName", "手势管理页");
                    put("handstatus","手势-开");
                    put("roadstatus","轨迹-隐藏");
                }});
            }
        }else {
            if(isShowPath){
                TrackUtil.sensorTrackEvent(0, new HashMap<String, String>(){{
                    put("pageName", "手势管理页");
                    put("handstatus","手势-关");
                    put("roadstatus","轨迹-显示");
                }});
            }else {
                TrackUtil.sensorTrackEvent(0, new HashMap<String, String>(){{
                    put("pageName", "手势管理页");
                    put("handstatus","手势-关");
                    put("roadstatus","轨迹-隐藏");
                }});
            }
        }
    }

    /**
     * The click event records the state before the toggle. For example, with the path shown, the
     * event carries the shown value, and then the flag is closed and the switch turned off.
     */
    private void changeUnlockPathSwitch(){
        if(mShowUnlockPathSwitchView == null){
            return;
        }

        // event type 1: button click
        if(UnlockStateUtil.isUnlockPathSwitchOpen()){
            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>(){{
                put("buttonName", "手势轨迹开关");
                put("elementType", "轨迹-显示");
                put("parentPage", "手势管理页");
            }});

            UnlockStateUtil.closeUnlockPathSwitch();
            mShowUnlockPathSwitchView.setButtonEnable(false);
        }else {
            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>(){{
                put("buttonName", "手势轨迹开关");
                put("elementType", "轨迹-隐藏");
                put("parentPage", "手势管理页");
            }});

            UnlockStateUtil.openUnlockPathSwitch();
            mShowUnlockPathSwitchView.setButtonEnable(true);
        }
    }

    /**
     * Neither branch changes the switch or the flag here. Closing waits for the dialog, and
     * opening goes through the confirmation screen; the switch is re-read in onRestart on return.
     */
    private void unlockSwitchClickAction(){
        if(UnlockStateUtil.isUnlockLoginSwitchOpen()){
            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>(){{
                put("buttonName", "手势开关");
                put("elementType", "手势-开");
                put("parentPage", "手势管理页");
            }});

            showCloseUnlockLoginDialog();
        } else {
            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>(){{
                put("buttonName", "手势开关");
                put("elementType", "手势-关");
                put("parentPage", "手势管理页");
            }});

            jump2SecurityConfirm();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.steward_unlock_switch:
                unlockSwitchClickAction();
                break;
            case R.id.steward_show_unlock_path_switch:
                changeUnlockPathSwitch();
                break;
            case R.id.steward_change_unlock_lly:
                // This event has no elementType because the row has no on or off state.
                TrackUtil.sensorTrackEvent(1, new HashMap<String, String>(){{
                    put("buttonName", "修改密码");
                    put("parentPage", "手势管理页");
                }});
                jump2UnlockLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        showProgress("请稍候...");
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public void showMessage(String message) {
        showResultPopInCenter(message);
    }

    /**
     * Part of UnlockManagerView, so the presenter can call it as well as
     * changeUnlockContainerLlyVisiablity.
     */
    @Override
    public void shouldHideChangeUnlockContainer(boolean isHide) {
        if(mChangeUnlockContainerLly == null){
            return;
        }

        if(isHide){
            mChangeUnlockContainerLly.setVisibility(View.GONE);
        } else {
            mChangeUnlockContainerLly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the switch's look; the stored flag in UnlockStateUtil is not written here.
     */
    @Override
    public void openUnlockLoginSwitch() {
        if(mUnlockSwitchView == null){
            return;
        }

        mUnlockSwitchView.setButtonEnable(true);
    }

    /**
     * Like openUnlockLoginSwitch, this sets only the look and not the stored flag.
     */
    @Override
    public void closeUnlockLoginSwitch() {
        if(mUnlockSwitchView == null){
            return;
        }

        mUnlockSwitchView.setButtonEnable(false);
    }

    private void jump2SecurityConfirm(){
        startActivity(new Intent(this, SecurityConfirmActivity.class));
    }

    private void jump2UnlockLogin(){
        Intent intent = new Intent(this, UnlockLoginActivity.class);
        // UnlockSettingActivity reads an extra with this same key to decide where back navigation
        // leads.
        intent.putExtra("isUnlockManagerIn", true);
        startActivity(intent);
        StewardAnimationKit.PushButtom.in(this);
    }

    private void showCloseUnlockLoginDialog() {
        // The cancel listener is empty, so only the confirm button starts the close request.
        show2BtnCenterMsgDialog(getString(R.string.prompt), getString(R.string.steward_unlock_confirm_close_tips), getString(R.string.cancel), getString(R.string.steward_unlock_confirm_close), new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {

            }
        }, new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {
                closeUnlockLoginSwitchAction();
            }
        });
    }

    /**
     * Re-syncs the views only; the page-view event is not sent again, because
     * unlockManagerPageSensorTrack is called only from initViews.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        initUnlockPathSwitch();
        changeUnlockLoginSwitch();
        changeUnlockContainerLlyVisiablity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is set to null after onDestroy, so the getter can never hand back a presenter
        // that has already been destroyed.
        if (mUnlockManagerPresenter != null) {
            mUnlockManagerPresenter.onDestroy();
            mUnlockManagerPresenter = null;
            System.gc();
        }
    }
}
