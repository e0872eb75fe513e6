/*
 * Runs the gesture-pattern login screen: the user draws a pattern on an UnlockView, the cell
 * indices are joined into a string and sent to a lazily created presenter together with stored
 * device and push data, and the presenter answers through the UnlockLoginView callbacks
 * implemented here to update the tip text, mark errors, vibrate, show dialogs or navigate. Two
 * intent flags, read before any view is set up, choose the back icon, the tip and forget-link
 * texts, and whether the change-account row shows; both are also handed to the presenter and to
 * SecurityConfirmActivity. The show-path preference lives in UnlockStateUtil and is mirrored into
 * the view and its toggle label. The page registers on EventBus in onCreate, unregisters in
 * onDestroy, and closes itself when an unlock-setting event arrives.
 */
package com.meltara.cmbsteward.unlock;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.StewardLoginActivity;
import com.meltara.cmbsteward.bean.StewardEventData;
import com.meltara.cmbsteward.bean.StewardUnlockSettingEventData;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.fragment.StewardChangeLoginTypeDialogFragment;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.unlock.presenter.UnlockLoginPresenter;
import com.meltara.cmbsteward.unlock.presenter.impl.UnlockLoginPresenterImpl;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.unlock.view.UnlockLoginView;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meltara.cmbsteward.utils.StewardDeviceUtil;
import com.meltara.cmbsteward.widget.unlockview.UnlockView;
import com.meltara.steward.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnlockLoginActivity extends StewardAbsBaseActivity implements UnlockLoginView {

    /**
     * Vibration pattern used on a wrong gesture; the Android Vibrator reads it as alternating
     * off/on times in milliseconds, so it waits 100, buzzes 200, waits 300, buzzes 400, then waits
     * 500, about 1.5 s in all.
     */
    public static final long[] PATTERN_1 = {100, 200, 300, 400, 500};

    private TextView mMobileTextView;

    private TextView mTipsTextView;

    private TextView mForgetUnlockPasswordTextView;

    private TextView mChangeLoginTypeTextView;

    private UnlockView mUnlockView;

    private UnlockLoginPresenter mUnlockLoginPresenter;

    /**
     * Cleared and refilled with the latest drawn pattern on every gesture, so it holds one attempt
     * at a time.
     */
    private ArrayList<Integer> mPassList = new ArrayList<>();

    private TextView mChangeShowPathTextView;

    private LinearLayout mChangeAccountLly;

    /**
     * Set from the launching intent in getPageExtraData; forwarded to the presenter and to
     * SecurityConfirmActivity.
     */
    private boolean mIsSplashIn;

    /**
     * When true the page acts as a confirmation step: back-arrow icon, confirm tip text, hidden
     * change-account row, and "forget" goes straight to SecurityConfirmActivity.
     */
    private boolean mIsUnlockManagerIn;

    /**
     * Fetched lazily on the first openVibrate call; stopVibrate checks for null because no
     * vibration may have happened yet.
     */
    private Vibrator mVibrator;

    @Override
    public String getPageTitle() {
        return getString(R.string.steward_unlock_login);
    }

    /**
     * Delivered on the main thread; only the StewardUnlockSettingEventData subtype closes the
     * page, other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StewardEventData event) {
        if (event == null) {
            return;
        }

        if (event instanceof StewardUnlockSettingEventData) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // FLAG_SECURE stops screenshots and screen recording of the pattern pad and hides the page
        // content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Has to run before initViews and before the presenter is built, since both read
        // mIsSplashIn and mIsUnlockManagerIn.
        getPageExtraData();

        //init view
        initViews();

        //init listeners
        initListeners();

        TrackUtil.sensorTrackEvent(0, new HashMap<String, String>() {
            {
                put("pageName", "手势登录页");

            }
        });
    }

    /**
     * Views are looked up first and the init helpers run afterwards; initBackIconAndTipsText uses
     * mTipsTextView without a null check, so it relies on that lookup succeeding.
     */
    protected void initViews() {
        addMidView(R.layout.steward_unlock_login_activity);

        //init View
        mMobileTextView = (TextView) findViewById(R.id.steward_unlock_login_phone_txt);
        mTipsTextView = (TextView) findViewById(R.id.steward_unlock_login_tips_txt);
        mForgetUnlockPasswordTextView = (TextView) findViewById(R.id.steward_unlock_login_forget_password_txt);
        mChangeLoginTypeTextView = (TextView) findViewById(R.id.steward_unlock_login_change_login_type_txt);
        mUnlockView = (UnlockView) findViewById(R.id.steward_unlock_login_unlock_view);
        // The listener attached in initListeners is a CreateGestureListener, which matches this
        // mode.
        mUnlockView.setMode(UnlockView.MODE_CREATE);
        mUnlockView.setmIsCkecking(true);
        mChangeShowPathTextView = (TextView) findViewById(R.id.steward_change_show_path_txt);
        mChangeAccountLly = (LinearLayout) findViewById(R.id.steward_change_account_lly);


        initBackIconAndTipsText();
        initUserIdTextView();
        initShowPathTextView();
        initChangeAccountLly();
        // Applies the stored show-path preference to the pad, the same step onClick repeats after
        // each toggle.
        changeUnlockViewPathState();
    }

    private void initListeners() {
        // The activity itself is the click listener; onClick picks the action by view id.
        mForgetUnlockPasswordTextView.setOnClickListener(this);
        mChangeLoginTypeTextView.setOnClickListener(this);
        mChangeShowPathTextView.setOnClickListener(this);

        //解锁界面监听
        mUnlockView.setGestureListener(new UnlockView.CreateGestureListener() {
            @Override
            public void onGestureCreated(ArrayList<Integer> pass) {
                // Skips gestures that arrive when no pad is attached.
                if (mUnlockView == null) {
                    return;
                }
                mPassList.clear();
                mPassList.addAll(pass);
                // A drawn pattern of cells [0, 1, 2, 5, 8] becomes the string "01258".
                String password = getUnlockPassword(pass);
                checkPassword(password);
            }
        });
    }

    /**
     * 获取页面间传递数据
     */
    private void getPageExtraData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        /**
         * 从启动页进入
         */
        mIsSplashIn = intent.getBooleanExtra("isSplashIn", false);
        /**
         * 从解锁管理页进入
         */
        mIsUnlockManagerIn = intent.getBooleanExtra("isUnlockManagerIn", false);
    }

    /**
     * Created on first use, which happens only after getPageExtraData, so it receives the real
     * entry flags; onDestroy releases it and clears the field.
     */
    private UnlockLoginPresenter getUnlockLoginPresenter() {
        if (mUnlockLoginPresenter == null) {
            mUnlockLoginPresenter = new UnlockLoginPresenterImpl(this, mIsSplashIn, mIsUnlockManagerIn);
        }
        return mUnlockLoginPresenter;
    }

    /**
     * 获取手势密码
     *
     * @param pass
     * @return
     */
    private String getUnlockPassword(ArrayList<Integer> pass) {
        // Digits are appended with no separator; an empty list yields "", which checkPassword
        // drops.
        StringBuilder password = new StringBuilder();
        for (Integer i : pass) {
            password.append(i);
        }
        return password.toString();
    }

    /**
     * 验证手势密码
     *
     * @param password 手势密码
     */
    private void checkPassword(String password) {
        // An empty pattern returns before any stored values are read or the presenter is called.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // Client id, push provider and MAC address are read back from shared preferences through
        // SpUtils and sent with the check.
        String clientId = SpUtils.getString(
                Common.application, "clientId");
        String pushProvider = SpUtils.getString(
                Common.application, "pushProvider");
        String macAddress = SpUtils.getString(
                Common.application, "macAddress");
        // Sends the stored gesture key, user id, drawn pattern, app version, device and network
        // details; the outcome comes back through the UnlockLoginView methods below.
        getUnlockLoginPresenter().checkPassword(LoginStateManager.getUserGestureKey(), LoginStateManager.getUserId(),
                password, Common.getVer(), StewardDeviceUtil.getDeviceId(Common.application), macAddress, macAddress, clientId,
                "", Common.getIPAddress(Common.application), pushProvider,
                "Android", Common.getBrand(), String.valueOf(Common.getVersionCode()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.steward_change_show_path_txt:
                // The stored switch is flipped first so that changeUnlockViewPathState reads the
                // new value; swapping the two calls would leave the pad one step behind.
                changeShowPathTextView();
                changeUnlockViewPathState();
                break;
            case R.id.steward_unlock_login_change_login_type_txt:
                showChangeLoginTypeDialog();
                break;
            case R.id.steward_unlock_login_forget_password_txt:
                TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
                    {
                        put("buttonName", getString(R.string.steward_forget_unlock));
                        put("parentPage", "手势登录页");
                    }
                });
                // Passes the entry flag so the handler can send manager entries straight to
                // security confirmation.
                dealWithForgetTxtClick(mIsUnlockManagerIn);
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
     * 修改手势密码操作提醒的文字
     *
     * @param msg
     * @param color 文字颜色
     */
    @Override
    public void changeTipsTextView(String msg, String color) {
        if (mTipsTextView != null) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised string, so
            // callers must pass a value such as "#FF0000".
            mTipsTextView.setTextColor(Color.parseColor(color));
            mTipsTextView.setText(msg);
        }
    }

    /**
     * 密码错误达到一定次数后提醒
     *
     * @param msg
     */
    @Override
    public void showMaxErrorDialog(String msg) {
        // The single button sends the user to SecurityConfirmActivity with the current entry
        // flags.
        show1BtnDialog(getString(R.string.prompt), msg, getString(R.string.steward_password_login), new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {
                jump2SecurityConfirm();
            }
        }, false);
    }

    /**
     * 手势密码不存在
     *
     * @param msg
     */
    @Override
    public void showGestureNotNoDialog(String msg) {
        // The single button opens the login page in password mode (type 0), marked as coming from
        // this page.
        show1BtnDialog(getString(R.string.prompt), msg, getString(R.string.steward_go_login), new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {
                jump2LoginPage(0, true);
            }
        }, false);
    }

    /**
     * The parameter shadows the field of the same name; when false, the user sees a confirmation
     * dialog before reaching SecurityConfirmActivity.
     */
    private void dealWithForgetTxtClick(boolean mIsUnlockManagerIn) {
        if (mIsUnlockManagerIn) {
            jump2SecurityConfirm();
        } else {
            showPasswordLoginDialog();
        }
    }

    @Override
    public void jump2UnlockSetting() {
        Intent intent = new Intent(this, UnlockSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转至主页面
     */
    @Override
    public void jump2Main() {
        Intent intent = new Intent(this, StewardHomeActiviy.class);
        // NEW_TASK with CLEAR_TASK empties the task so the home page becomes its root and back
        // cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        StewardAnimationKit.PushCenter.in(this);
    }

    @Override
    public void drawErrorUnlock() {
        if (mUnlockView == null) {
            return;
        }
        mUnlockView.changeSelectedCircle2Error();
        // Repeat index -1 plays the pattern once without looping.
        openVibrate(PATTERN_1, -1);
    }

    @Override
    public void openVibrate(long[] pattern, int repeat) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(pattern, repeat);
    }

    @Override
    public void stopVibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @Override
    public void errorTrack(final String errorMsg) {
        TrackUtil.sensorTrackEvent(2, new HashMap<String, String>() {
            {
                put("errormsg", errorMsg);
                put("name", LoginStateManager.getUserId());
                put("mode", "登录");
                put("parentPage", "手势登录页");
            }
        });
    }

    @Override
    public void pageFinish() {
        finish();
    }

    private boolean isUnlockPathOpen() {
        return UnlockStateUtil.isUnlockPathSwitchOpen();
    }

    /**
     * 初始化userId
     */
    private void initUserIdTextView() {
        // Shows the masked form of the logged-in user id, produced by dealWithUserId.
        if (mMobileTextView == null) {
            return;
        }
        String userId = LoginStateManager.getUserId();
        userId = dealWithUserId(userId);
        mMobileTextView.setText(userId);
    }

    /**
     * 初始化左上角返回按钮图标以及提醒文字显示
     */
    private void initBackIconAndTipsText() {
        if (mIsUnlockManagerIn) {
            setBackIcon(R.drawable.cb_icon_back);
            mTipsTextView.setText(getString(R.string.steward_please_insert_unlock_password_confirm));
        } else {
            setBackIcon(R.drawable.steward_icon_page_close);
            mTipsTextView.setText(getString(R.string.steward_please_insert_unlock_password));
        }
    }

    //只显示第一个和最后一个字符，中间用*代替
    private String dealWithUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        int length = userId.length();
        if (length >= 3) {
            String firstStr = userId.substring(0, 1);
            String middleStr = userId.substring(1, length - 1);
            String lastStr = userId.substring(length - 1);
            int middleLength = middleStr.length();
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < middleLength; i++) {
                temp.append("*");
            }
            middleStr = temp.toString();
            return firstStr + middleStr + lastStr;

        } else {
            String str = userId.substring(0, 1);
            String tmpStr = userId.substring(1);
            if (!TextUtils.isEmpty(tmpStr)) {
                tmpStr = "*";
            }
            return str + tmpStr;
        }
    }

    private void changeUnlockViewPathState() {
        if (mUnlockView == null) {
            return;
        }
        // The stored switch decides whether the pad draws the finger path.
        if (isUnlockPathOpen()) {
            mUnlockView.isNeedShowPath(true);
        } else {
            mUnlockView.isNeedShowPath(false);
        }
    }

    private void initShowPathTextView() {
        if (mChangeShowPathTextView == null) {
            return;
        }
        // The label names the action a tap will take, so an open switch shows the "hide path"
        // text.
        if (isUnlockPathOpen()) {
            mChangeShowPathTextView.setText(getString(R.string.steward_unlock_hide_path));
        } else {
            mChangeShowPathTextView.setText(getString(R.string.steward_unlock_show_path));
        }
    }

    private void initChangeAccountLly() {
        if (mChangeAccountLly == null || mForgetUnlockPasswordTextView == null) {
            return;
        }
        if (mIsUnlockManagerIn) {
            mChangeAccountLly.setVisibility(View.GONE);
            mForgetUnlockPasswordTextView.setText(getString(R.string.steward_forget_unlock_password));
        } else {
            mChangeAccountLly.setVisibility(View.VISIBLE);
            mForgetUnlockPasswordTextView.setText(getString(R.string.steward_forget_unlock));
        }
    }

    private void changeShowPathTextView() {
        if (mChangeShowPathTextView == null) {
            return;
        }
        // Each branch flips the switch and sets the label to the opposite action; the tracked
        // businessTitle records the label that was on screen when the user tapped.
        if (isUnlockPathOpen()) {
            UnlockStateUtil.closeUnlockPathSwitch();
            mChangeShowPathTextView.setText(getString(R.string.steward_unlock_show_path));
            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
                {
                    put("buttonName", "轨迹管理");
                    put("businessTitle", getString(R.string.steward_unlock_hide_path));
                    put("parentPage", "手势登录页");
                }
            });
        } else {
            UnlockStateUtil.openUnlockPathSwitch();
            mChangeShowPathTextView.setText(getString(R.string.steward_unlock_hide_path));
            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
                {
                    put("buttonName", "轨迹管理");
                    put("businessTitle", getString(R.string.steward_unlock_show_path));
                    put("parentPage", "手势登录页");
                }
            });
        }
    }

    /**
     * Both entry flags are forwarded so the next page knows how this one was reached.
     */
    private void jump2SecurityConfirm() {
        Intent intent = new Intent(this, SecurityConfirmActivity.class);
        intent.putExtra("isSplashIn", mIsSplashIn);
        intent.putExtra("isUnlockManagerIn", mIsUnlockManagerIn);
        startActivity(intent);
    }

    /**
     * Type 0 is password login, 1 verification-code login, 2 another account, as used by the
     * change-login-type dialog; isUnlockIn marks the login page as opened from here.
     */
    private void jump2LoginPage(int type, boolean isUnlockIn) {
        Intent intent = new Intent(this, StewardLoginActivity.class);
        intent.putExtra("stewardLoginType", type);
        intent.putExtra("isUnlockLoginIn", isUnlockIn);
        startActivity(intent);
        StewardAnimationKit.PushButtom.in(this);
    }

    /**
     * The cancel listener does nothing further; only the confirm button leads to
     * SecurityConfirmActivity.
     */
    private void showPasswordLoginDialog() {
        show2BtnCenterMsgDialog(getString(R.string.prompt),
                getString(R.string.steward_forget_unlock_go_password_login),
                getString(R.string.cancel), getString(R.string.steward_password_login),
                new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {

                    }
                }, new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        jump2SecurityConfirm();
                    }
                });
    }

    private void showNotBindMobileDialog() {
        show1BtnDialog(getString(R.string.prompt),
                getString(R.string.steward_unlock_not_bind_mobile),
                getString(R.string.steward_i_konw), new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {

                    }
                });
    }

    private void showChangeLoginTypeDialog() {
        // No dialog fragment is added once the activity is finishing.
        if (!isFinishing()) {
            StewardChangeLoginTypeDialogFragment stewardChangeLoginTypeDialogFragment = StewardChangeLoginTypeDialogFragment.getInstance(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
                                {
                                    put("buttonName", getString(R.string.steward_change_login_type));
                                    put("businessTitle", getString(R.string.login_by_pwd));
                                    put("parentPage", "手势登录页");
                                }
                            });
                            //密码登录
                            jump2LoginPage(0, true);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
                                {
                                    put("buttonName", getString(R.string.steward_change_login_type));
                                    put("businessTitle", getString(R.string.login_by_code));
                                    put("parentPage", "手势登录页");
                                }
                            });
                            // Code login needs a bound mobile number; without one the user gets a
                            // notice and no navigation happens.
                            boolean isUserBindMobile = LoginStateManager.isUserBindMobile();
                            if (!isUserBindMobile) {
                                showNotBindMobileDialog();
                                return;
                            }

                            //验证码登录
                            jump2LoginPage(1, true);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
                                {
                                    put("buttonName", getString(R.string.steward_change_login_type));
                                    put("businessTitle", getString(R.string.steward_change_to_other_account));
                                    put("parentPage", "手势登录页");
                                }
                            });
                            //其他账号登录
                            jump2LoginPage(2, true);
                        }
                    }, new View.OnClickListener() {
                        // Handler for the dialog's fourth option; it performs no action here.
                        @Override
                        public void onClick(View v) {

                        }
                    });

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(stewardChangeLoginTypeDialogFragment, "change_login_type_dialog");
            // commitAllowingStateLoss allows the commit even after state was saved, at the cost of
            // the dialog possibly not being restored after the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        // Every close path, including the unlock-setting event and pageFinish, goes through here
        // and plays the bottom-push exit animation.
        super.finish();
        StewardAnimationKit.PushButtom.out(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in onCreate so no events reach a destroyed page.
        EventBus.getDefault().unregister(this);
        // The presenter exists only if a pattern was checked; it is told to release its work and
        // the reference is dropped.
        if (mUnlockLoginPresenter != null) {
            mUnlockLoginPresenter.onDestroy();
            mUnlockLoginPresenter = null;
            System.gc();
        }
        // Cancels any error vibration still playing when the page goes away.
        stopVibrate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close-button tracking event is sent after the default back handling has started
        // finishing the page.
        TrackUtil.sensorTrackEvent(1, new HashMap<String, String>() {
            {
                put("buttonName", "关闭");
                put("parentPage", "手势登录页");
            }
        });
    }
}
