/*
 * Lets the user draw a new gesture pattern twice. The first drawing, in create mode, is rejected
 * with a vibration and a warning if it has fewer than four points. Otherwise its point digits are
 * stored in mPwd and the view is switched to check mode. In check mode each drawing is compared
 * with mPwd through isUnlockSuccess. A match sends the digits, with the user key, id, version and
 * device id, to a lazily created presenter. A second mismatch opens a dialog that starts over.
 * Back navigation depends on the intent extras: from the splash it goes to the home screen in a
 * cleared task, from the manager page it returns there, and otherwise the page finishes.
 */
package com.meltara.cmbsteward.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.unlock.presenter.UnlockSettingPresenter;
import com.meltara.cmbsteward.unlock.presenter.impl.UnlockSettingPresenterImpl;
import com.meltara.cmbsteward.unlock.view.UnlockSettingView;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.widget.unlockview.UnlockPointView;
import com.meltara.cmbsteward.widget.unlockview.UnlockView;
import com.meltara.steward.R;

import java.util.ArrayList;

public class UnlockSettingActivity extends StewardAbsBaseActivity implements UnlockSettingView{
    /**
     * Follows the Vibrator.vibrate pattern format: wait 100 ms, vibrate 200, pause 300, vibrate
     * 400, then pause 500.
     */
    public static final long[] PATTERN_1 = { 100, 200, 300, 400, 500};
    private UnlockPointView mUnlockPointView;
    private UnlockView mUnlockView;
    private TextView mTipsTextView;
    private TextView mResetTextView;
    private TextView mWarningTipsTextView;

    /**
     * Digits of the first drawing. resetUnlockView clears this, and check mode compares every
     * later drawing against it.
     */
    private String mPwd = "";
    /**
     * Count of confirmation mismatches since the last reset; reaching 2 opens the notice dialog.
     */
    private int mFailTimes = 0;
    /**
     * Fetched from the system service on first use in openVibrate.
     */
    private Vibrator mVibrator;
    /**
     * Read from the intent extras. This flag picks the back-press target and is also passed to the
     * presenter when it is created.
     */
    private boolean mIsSplashIn;
    private boolean mIsUnlockManagerIn;

    private UnlockSettingPresenter mUnlockSettingPresenter;

    @Override
    public String getPageTitle() {
        return getString(R.string.steward_set_unlock_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before the presenter exists, because getUnlockSettingPresenter
        // passes mIsSplashIn only at construction.
        getPageExtraData();
        initViews();
        initListeners();
    }

    private void getPageExtraData(){
        Intent intent = getIntent();
        // With no intent both flags stay false, so a back press simply finishes the page.
        if (intent == null) {
            return;
        }

        mIsSplashIn = intent.getBooleanExtra("isSplashIn", false);
        mIsUnlockManagerIn = intent.getBooleanExtra("isUnlockManagerIn", false);
    }

    protected void initViews(){
        addMidView(R.layout.steward_unlock_setting_activity);

        mUnlockPointView = (UnlockPointView) findViewById(R.id.steward_unlock_setting_unlock_point_view);
        mTipsTextView = (TextView) findViewById(R.id.steward_unlock_setting_tips_txt);
        mWarningTipsTextView = (TextView) findViewById(R.id.steward_unlock_setting_warning_tips_txt);
        mUnlockView = (UnlockView) findViewById(R.id.steward_unlock_setting_unlock_view);
        // mode 22: first drawing of the new pattern
        mUnlockView.setMode(UnlockView.MODE_CREATE);
        mUnlockView.setmIsCkecking(false);
        // The path is always drawn here, whatever path-display flag UnlockStateUtil holds.
        mUnlockView.isNeedShowPath(true);

        mResetTextView = (TextView) findViewById(R.id.steward_unlock_setting_reset_txt);
        // The reset link's click handler is attached here rather than in initListeners.
        mResetTextView.setOnClickListener(this);
    }

    private void initListeners(){
        mUnlockView.setGestureListener(new UnlockView.CreateGestureListener() {
            @Override
            public void onGestureCreated(ArrayList<Integer> checkNums) {
                if(mUnlockView == null){
                    return;
                }

                // Example: a three-point drawing vibrates and swaps the tip for the warning. The
                // mode stays create, so the next drawing counts as a new first attempt.
                if(checkNums.size() < 4){
                    openVibrate(PATTERN_1, -1);
                    changeWarningTipsTextViewText(getString(R.string.steward_unlock_password_length_at_least_4));

                    shouldHideTipsTextView(true);
                    shouldShowWarningTipsTextView(true);
                    return;
                }

                shouldShowWarningTipsTextView(false);
                shouldHideTipsTextView(false);

                // Digits are joined with no separator, so points 1, 2, 5, 9 become "1259". This is
                // the form isUnlockSuccess compares against.
                StringBuilder sb = new StringBuilder();
                for (Integer num : checkNums) {
                    sb.append(num);
                }
                mPwd = sb.toString();
                // mode 33: drawing the pattern again to confirm it
                mUnlockView.setMode(UnlockView.MODE_CHECK);
                changeTipsTextViewText(getString(R.string.steward_set_unlock_password_again));
                shouldShowResetTextView(true);
            }
        });

        mUnlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {
            @Override
            public void onProgress(ArrayList<Integer> checkNums) {
                if(mUnlockPointView == null){
                    return;
                }

                // Mirrors the points selected so far onto the small indicator view.
                mUnlockPointView.drawSelectedCircle(checkNums);
            }

            @Override
            public void onSuccess(ArrayList<Integer> checkNums) {
                if(mUnlockPointView == null){
                    return;
                }

                shouldShowResetTextView(false);
                changeTipsTextViewText(getString(R.string.steward_set_unlock_password_again));

                shouldHideTipsTextView(false);
                shouldShowWarningTipsTextView(false);

                mUnlockPointView.drawSelectedCircle(checkNums);

                // Built the same way as mPwd, so after isUnlockSuccess has accepted it, this
                // string equals the first drawing.
                StringBuilder sb = new StringBuilder();
                for (Integer num : checkNums) {
                    sb.append(num);
                }

                // This is the only place in this activity where the pattern is handed on, together
                // with the user's gesture key, id, version and device id.
                getUnlockSettingPresenter().uploadUnlockPassword(LoginStateManager.getUserGestureKey(), LoginStateManager.getUserId(), sb.toString(), Common.getVer(), StewardDeviceUtil.getDeviceId(Common.application));
            }

            @Override
            public void onFailure(ArrayList<Integer> checkNums) {
                if(mUnlockPointView == null){
                    return;
                }

                // This listener does not change the mode, so the next attempt is again compared
                // with the same mPwd unless the user taps reset.
                openVibrate(PATTERN_1, -1);
                shouldShowResetTextView(true);
                shouldHideTipsTextView(true);
                changeWarningTipsTextViewText(getString(R.string.steward_not_same_try_again));
                shouldShowWarningTipsTextView(true);

                mUnlockPointView.drawErrorCircle(checkNums);
                // Example: the first mismatch shows only the warning. The second opens the dialog,
                // whose button calls resetUnlockView and sets the count back to zero.
                mFailTimes++;
                if(mFailTimes >= 2){
                    showNoticeTipsDialog();
                }
            }

            @Override
            public void onReset() {
                if(mUnlockPointView == null){
                    return;
                }

                mUnlockPointView.resetAll();
            }

            @Override
            public boolean isUnlockSuccess(String pwd) {
                // Compares the drawing handed over by UnlockView with the stored first drawing.
                return pwd.equals(mPwd);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.steward_unlock_setting_reset_txt:
                resetUnlockView();
                break;
            default:
                break;
        }
    }

    private UnlockSettingPresenter getUnlockSettingPresenter(){
        if(mUnlockSettingPresenter == null){
            // mIsSplashIn is fixed when the presenter is constructed, which is why
            // getPageExtraData runs earlier in onCreate.
            mUnlockSettingPresenter = new UnlockSettingPresenterImpl(this, mIsSplashIn);
        }

        return mUnlockSettingPresenter;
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

    @Override
    public void changeTipsTextViewText(String text) {
        if(mTipsTextView != null){
            mTipsTextView.setText(text);
        }
    }

    @Override
    public void shouldHideTipsTextView(boolean isHide) {
        if(mTipsTextView != null){
            if(isHide){
                mTipsTextView.setVisibility(View.GONE);
            } else {
                mTipsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void shouldShowResetTextView(boolean isShow) {
        if(mResetTextView != null){
                if(isShow){
                    mResetTextView.setVisibility(View.VISIBLE);
                } else {
                    mResetTextView.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void shouldShowWarningTipsTextView(boolean isShow) {
        if(mWarningTipsTextView != null){
            if(isShow){
                mWarningTipsTextView.setVisibility(View.VISIBLE);
            } else {
                mWarningTipsTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void changeWarningTipsTextViewText(String text) {
        if(mWarningTipsTextView != null){
            mWarningTipsTextView.setText(text);
        }
    }

    @Override
    public void showNoticeTipsDialog() {
        // The dialog's only button starts the whole setup over.
        show1BtnDialog(getString(R.string.prompt), getString(R.string.steward_unlock_not_same), getString(R.string.steward_i_konw), new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {
                resetUnlockView();
            }
        }, false);
    }

    /**
     * Returns to the first-drawing state. It clears the stored pattern and the fail count, sets
     * create mode, redraws the view and restores the initial tip with the reset and warning texts
     * hidden.
     */
    @Override
    public void resetUnlockView() {
        mPwd = "";
        mFailTimes = 0;

        mUnlockView.setMode(UnlockView.MODE_CREATE);
        mUnlockView.resetAll();
        mUnlockView.invalidate();

        changeTipsTextViewText(getString(R.string.steward_please_set_unlock_password));
        shouldHideTipsTextView(false);
        shouldShowResetTextView(false);
        shouldShowWarningTipsTextView(false);
    }

    @Override
    public void jump2Main() {
        // NEW_TASK together with CLEAR_TASK clears the current task, so the home screen becomes
        // its root and back cannot return to this page.
        startActivity(new Intent(this, StewardHomeActiviy.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        StewardAnimationKit.PushCenter.in(this);
    }

    @Override
    public void jump2UnlockManager() {
        Intent intent = new Intent(this, UnlockManagerActivity.class);
        // CLEAR_TOP removes the activities above an existing UnlockManagerActivity in the task,
        // this page included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void openVibrate(long[] pattern, int repeate) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        // A repeat of -1 plays the pattern once.
        mVibrator.vibrate(pattern, repeate);
    }

    @Override
    public void stopVibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mUnlockSettingPresenter != null) {
            mUnlockSettingPresenter.onDestroy();
            mUnlockSettingPresenter = null;
            System.gc();
        }

        // Cancels any vibration still running so it does not continue after the page is gone.
        stopVibrate();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish happens only in the last branch of
        // dealWithBackPress.
        dealWithBackPress();
    }

    private void dealWithBackPress(){
        if(mIsSplashIn){
            jump2Main();
        } else if(mIsUnlockManagerIn){
            jump2UnlockManager();
        } else {
            finish();
        }
    }
}
