/*
 * Hosts a bottom bar of five tab buttons and shows one WebFragment at a time in the content
 * container, replacing it with a new instance whenever a tab is chosen. A tab can be chosen by a
 * click, by the EXTRA_TAB intent extra, by saved state, or by a page URL and tab index stored in
 * SpUtils. EventBus events on the main thread can defer a tab change until the next resume, or
 * pass a gesture status to the current fragment. On creation it also sends a tracking request,
 * asks for update status (whose JSON reply may open an update dialog), and may offer gesture
 * unlock. Logout replies go through a Handler that clears login state and hands off to the login
 * protocol. The fields currentId, nowPosition and selectedFragment are written by the
 * tab-selection methods and read by the click, resume and event handlers.
 */
package com.meltara.cmbsteward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.bean.StewardEventData;
import com.meltara.cmbsteward.bean.StewardNotificationClickEventData;
import com.meltara.cmbsteward.bean.StewardUnlockManagerEventData;
import com.meltara.cmbsteward.bean.StewardUnlockSettingEventData;
import com.meltara.cmbsteward.bean.StewardUpdateInnerBean;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.fragment.StewardRecommendUnlockDialogFragment;
import com.meltara.cmbsteward.fragment.WebFragment;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.ProtocolManager;
import com.meltara.cmbsteward.network.NetWorkService;
import com.meltara.cmbsteward.network.NetWorkServiceImpl;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.unlock.UnlockSettingActivity;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.StewardPrintUtil;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbTabButton;
import com.meltara.cmbsteward.widget.update.StewardUpdateDialog;
import com.meltara.steward.R;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 文件描述：主界面,包含5个tab
 */
public class StewardHomeActiviy extends StewardAbsBaseActivity implements CmbTabButton.OnTabClickListener {

    /**
     * Tag values for the EXTRA_TAB extra, matched case-insensitively in getTabIdFromIntent; TAB5
     * is declared further down.
     */
    public static final String TAB1 = "tab1";
    public static final String TAB2 = "tab2";
    public static final String TAB3 = "tab3";
    public static final String TAB4 = "tab4";
    /**
     * EXTRA_TAB is the intent key holding a tab tag; KEY_BUNDLE_ID is the saved-state key for
     * currentId.
     */
    private static final String EXTRA_TAB = "extra_tab";
    private static final String KEY_BUNDLE_ID = "key_bundle_id";
    /**
     * Sentinel meaning no tab has been chosen yet: onSaveInstanceState does not store it, and
     * getTabIdFromIntent moves past it to the next source.
     */
    private static final int INIT_TAB_ID = -1;
    /**
     * What codes for handler; both codes lead to the same cleanup and hand-off to login.
     */
    private static final int MSG_LOGOUT_SUCCESS = 2;
    private static final int MSG_LOGOUT_FAILED = 3;

    /**
     * Set to false in onCreate and to true at the end of every onResume, so handleTimeOut runs
     * only on resumes after the first one.
     */
    public boolean needReSelected = false;


    public static final String TAB5 = "tab5";
    /**
     * Declared with the fifth button before the fourth, matching getIdByIndex, where index 3 is
     * btn_fifth_menu and index 4 is btn_fourth_menu.
     */
    public CmbTabButton btnFirstMenu;
    public CmbTabButton btnSecondMenu;
    public CmbTabButton btnThirdMenu;
    public CmbTabButton btnFifthMenu;
    public CmbTabButton btnFourthMenu;

    // 当前选中的ID
    protected int currentId = INIT_TAB_ID;
    /**
     * Tab position 0–4 set only by setCurrentBottomView(int). onRestart reads it to re-evaluate
     * the notification tip; it is -1 until that overload first runs.
     */
    private int nowPosition = -1;
    /**
     * Set by a notification-click event and cleared in onResume, so a tab change requested while
     * the app is in the background is applied on the next resume.
     */
    private boolean mIsNeedChangeTab = false;
    /**
     * The last fragment passed to switchFragment. It receives back presses, gesture status,
     * timeout handling and page refreshes; it is null until the first switch.
     */
    private WebFragment selectedFragment;
    private StewardBaseBean logoutBean;

    /**
     * Created in onCreate after the first tab is set up and before trackEvent and getUpdateStatus,
     * both of which use it.
     */
    private NetWorkService netWorkService;

    /**
     * 开启通知提示
     */
    private RelativeLayout rlNotificationTip;
    /**
     * Clicks reach onClick, which opens the notification settings.
     */
    private TextView tvOpenNotification;
    /**
     * Built once with the first update bean; later showUpdate calls show the same dialog and
     * ignore any newer bean.
     */
    private StewardUpdateDialog mStewardUpdateDialog;

    /**
     * A notification click marks a pending tab change and applies it at once only when the app is
     * in the foreground. In that case the flag stays set, so onResume calls changeTab again; that
     * call finds the SpUtils keys already cleared and does nothing. Unlock manager and unlock
     * setting events pass their gesture status to the current fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StewardEventData event) {
        if (event == null) {
            return;
        }
        if (event instanceof StewardNotificationClickEventData) {
            mIsNeedChangeTab = true;
            if (Common.isAppOnForeground(Common.application)) {
                changeTab();
            }
        }
        if (event instanceof StewardUnlockManagerEventData) {
            postUnlockState(((StewardUnlockManagerEventData) event).getGestureStatus());
        }
        if (event instanceof StewardUnlockSettingEventData) {
            postUnlockState(((StewardUnlockSettingEventData) event).getGestureStatus());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.steward_bottom_bar);
        btnFirstMenu = (CmbTabButton) findViewById(R.id.btn_first_menu);
        btnFirstMenu.setOnTabClickListener(this);
        btnSecondMenu = (CmbTabButton) findViewById(R.id.btn_second_menu);
        btnSecondMenu.setOnTabClickListener(this);
        btnThirdMenu = (CmbTabButton) findViewById(R.id.btn_third_menu);
        btnThirdMenu.setOnTabClickListener(this);
        btnFifthMenu = (CmbTabButton) findViewById(R.id.btn_fifth_menu);
        btnFifthMenu.setOnTabClickListener(this);
        btnFourthMenu = (CmbTabButton) findViewById(R.id.btn_fourth_menu);
        btnFourthMenu.setOnTabClickListener(this);
        rlNotificationTip = (RelativeLayout) findViewById(R.id.rl_open_notification);
        tvOpenNotification = (TextView) findViewById(R.id.tv_open_notification);
        tvOpenNotification.setOnClickListener(this);
        // A stored page URL and tab index take priority over the intent and saved state. For
        // example, pageUrl "a.html" with tabIndex "2" opens the third tab at BASE_URL +
        // "/views/a.html". Both keys are then cleared so they apply only once. Integer.parseInt
        // throws if tabIndex is not a number.
        String pageUrl = SpUtils.getString(this, "pageUrl");
        String tabIndex = SpUtils.getString(this, "tabIndex");
        if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(tabIndex)) {
            String url = HostConst.BASE_URL + "/views/" + pageUrl;
            setCurrentBottomView(Integer.parseInt(tabIndex), url);
            SpUtils.putString(this, "pageUrl", null);
            SpUtils.putString(this, "tabIndex", null);
        } else {
            initFragment(savedInstanceState);
        }
        needReSelected = false;
        netWorkService = new NetWorkServiceImpl(this);

        trackEvent();
        getUpdateStatus();
        StewardPrintUtil.getInstance().init();

        // The recommend-unlock dialog is offered last, after the first tab fragment has been
        // committed.
        if (UnlockStateUtil.isNeedShowRecommendUnlockDialog()) {
            showRecommendUnlockDialog();
        }
    }

    private void trackEvent() {
        // Tagged "trackEvent" so both HTTP callbacks recognise the reply: a success is ignored,
        // and an error is swallowed without reaching super.
        netWorkService.trackEvent("Privilege", "", new NetMessage("trackEvent", false), this);
    }

    private void getUpdateStatus() {
        // The startApp request sends these headers; its JSON reply is handled in onHttpSuccess
        // under the "startApp" message id.
        HashMap<String, String> headerData = new HashMap<>();
        headerData.put("osVersion", "Android");
        headerData.put("appVersion", Common.getVersionCode() + "");
        JSONObject riskObject = new JSONObject();
        // The serialized, still empty, JSON object is encrypted with the public key and
        // URL-encoded as the risk header. If that throws, the header is left out and the request
        // is still sent.
        try {
            String risk_encrypt = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(riskObject.toString(), HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
            headerData.put("risk", URLEncoder.encode(risk_encrypt, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        netWorkService.startApp(headerData, new NetMessage("startApp", false), this);
    }

    private void showUpdate(StewardUpdateInnerBean updateInnerBean) {
        // Lazily created; see the field comment.
        if (mStewardUpdateDialog == null) {
            mStewardUpdateDialog = new StewardUpdateDialog(this, updateInnerBean, "验券页");
        }
        mStewardUpdateDialog.show();
    }

    private void showRecommendUnlockDialog() {
        // Skipped while finishing, so no dialog fragment is added to an activity that is going
        // away.
        if (isFinishing()) return;
        TrackUtil.sensorTrackEvent(0, new HashMap<String, String>() {
            {
                put("pageName", "首次设置手势弹框");
            }
        });
        // The first listener handles declining and shows a reminder dialog; the second handles
        // accepting. Both first record a tracking event naming the button.
        StewardRecommendUnlockDialogFragment fragment = StewardRecommendUnlockDialogFragment.getInstance(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.sensorTrackEvent(0, new HashMap<String, String>() {
                            {
                                put("buttonName", "不开启");
                                put("pageName", "首次设置手势弹框");
                            }
                        });
                        showRemindOpenUnlockDialog();
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.sensorTrackEvent(0, new HashMap<String, String>() {
                            {
                                put("buttonName", "开启");
                                put("pageName", "首次设置手势弹框");
                            }
                        });
                        recommendUnlockOpenAction();
                    }
                });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even after state has been saved. The
        // shown flag is recorded right after the commit, whether or not a button is ever tapped.
        transaction.add(fragment, "recommend_unlock_dialog");
        transaction.commitAllowingStateLoss();
        UnlockStateUtil.setShowRecommendUnlockFlag("1");
    }

    private void recommendUnlockOpenAction() {
        String sessionId = LoginStateManager.getSessionId();
        // Unlock setup needs a non-empty session id and a valid token; otherwise the login page
        // opens instead.
        if (TextUtils.isEmpty(sessionId) || !LoginStateManager.isTokenValid()) {
            jump2LoginPage();
        } else {
            jump2UnlockSetting();
        }
    }

    private void jump2LoginPage() {
        // NEW_TASK together with CLEAR_TASK clears the existing task, this activity included, so
        // login becomes the only screen.
        startActivity(new Intent(this, StewardLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private void jump2UnlockSetting() {
        startActivity(new Intent(this, UnlockSettingActivity.class));
    }

    private void showRemindOpenUnlockDialog() {
        // A one-button dialog whose listener does nothing, so tapping only closes it.
        show1BtnDialog(getString(R.string.prompt), getString(R.string.steward_open_unlock_path), getString(R.string.steward_i_konw), new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {

            }
        });
    }

    /**
     * The status is dropped if no fragment has been shown yet.
     */
    private void postUnlockState(String gestureStatus) {
        if (selectedFragment != null) {
            selectedFragment.postUnlockState(gestureStatus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate; see needReSelected.
        if (selectedFragment != null) {
            if (needReSelected) {
                selectedFragment.handleTimeOut();
            }
        }

        needReSelected = true;

        // The flag is cleared before changeTab runs, so one pending request is applied at most
        // once here.
        if (mIsNeedChangeTab) {
            mIsNeedChangeTab = false;
            changeTab();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checked on restart so the tip reflects a notification permission changed while the
        // activity was stopped.
        checkNotificationTipState(nowPosition);
    }

    @Override
    public void onHttpSuccess(NetMessage msg, String strResult) {
        super.onHttpSuccess(msg, strResult);
        String messageId = msg.getMessageId();
        Gson gson = new Gson();
        if ("logout".equals(messageId)) {
            logoutBean = gson.fromJson(strResult, StewardBaseBean.class);
            if (logoutBean != null) {
                if ("1000".equals(logoutBean.respCode)) {
                    handler.sendEmptyMessage(MSG_LOGOUT_SUCCESS);
                } else {
                    sendMsg(handler, MSG_LOGOUT_FAILED, logoutBean.respCode);
                }

            } else {
                sendMsg(handler, MSG_LOGOUT_FAILED, "注销失败，请稍候再试");

            }
        } else if ("trackEvent".equals(messageId)) {

        }
    }

    @Override
    public void onHttpSuccess(NetMessage message, com.alibaba.fastjson.JSONObject jsonObject) {
        super.onHttpSuccess(message, jsonObject);
        String messageId = message.getMessageId();
        switch (messageId) {
            case "startApp": {
                JSONObject body = jsonObject.getJSONObject("body");
                if (body != null) {
                    StewardUpdateInnerBean updateInnerBean = JSON.parseObject(body.getString("body"), StewardUpdateInnerBean.class);
                    if (updateInnerBean != null && updateInnerBean.getUpdateType() != 0) {
                        showUpdate(updateInnerBean);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onHttpError(NetMessage msg, int resultCode) {
        // Logout errors go to the same handler path as a failed logout; trackEvent errors are
        // swallowed; all other errors go to the base class.
        String messageId = msg.getMessageId();
        if ("logout".equals(messageId)) {
            sendMsg(handler, MSG_LOGOUT_FAILED, "注销失败");

        } else if ("trackEvent".equals(messageId)) {
        } else {
            super.onHttpError(msg, resultCode);
        }
    }

    @Override
    public void sendMsg(Handler handler, int what, String obj) {

        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);

    }

    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. Both logout codes dismiss the dialog, clear login state, update the tracked
     * user id, finish this activity and run the "login" protocol; msg.obj is not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {

                case MSG_LOGOUT_SUCCESS:
                case MSG_LOGOUT_FAILED: {
                    LoginStateManager.cleanLoginState();
                    TrackUtil.changeUserId();

                    finish();
                    ProtocolManager.getInstance().executeCmbSteaward(StewardHomeActiviy.this, ProtocolManager.getProtocolAll("login", null));

                }
                break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (currentId != INIT_TAB_ID) {
                outState.putInt(KEY_BUNDLE_ID, currentId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取tab id
     */
    private int getTabIdFromIntent(Intent intent, Bundle savedInstanceState) {
        // The order of sources is saved state, then the intent's EXTRA_TAB tag, then the current
        // field, then the first tab. Reading saved state also overwrites the currentId field,
        // keeping its old value when the key is missing. Example: tag "TAB3" matches
        // case-insensitively and gives btn_third_menu, while an unknown tag "tab9" gives
        // btn_first_menu.
        if (savedInstanceState != null) {
            currentId = savedInstanceState.getInt(KEY_BUNDLE_ID, currentId);
            if (currentId != INIT_TAB_ID) {
                return currentId;
            }
        }
        if (intent == null) {
            if (currentId != INIT_TAB_ID) {
                return currentId;
            }
            return R.id.btn_first_menu;
        }

        String tabTag = intent.getStringExtra(EXTRA_TAB);

        if (TextUtils.isEmpty(tabTag)) {
            if (currentId != INIT_TAB_ID) {
                return currentId;
            }
            return R.id.btn_first_menu;
        }

        if (TAB1.equalsIgnoreCase(tabTag)) {
            return R.id.btn_first_menu;
        } else if (TAB2.equalsIgnoreCase(tabTag)) {
            return R.id.btn_second_menu;
        } else if (TAB3.equalsIgnoreCase(tabTag)) {
            return R.id.btn_third_menu;
        } else if (TAB5.equalsIgnoreCase(tabTag)) {
            return R.id.btn_fifth_menu;
        } else if (TAB4.equalsIgnoreCase(tabTag)) {
            return R.id.btn_fourth_menu;
        } else {
            return R.id.btn_first_menu;
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        // The local variable shadows the field; setCurrentBottomView writes the field.
        int currentId = getTabIdFromIntent(getIntent(), savedInstanceState);
        setCurrentBottomView(currentId);
    }

    private void checkNotificationTipState(int position) {
        // The tip is shown only at positions 0 and 2, and only while notifications are not
        // allowed; it is hidden everywhere else.
        if (position == 0 || position == 2) {
            if (Common.isAllowedNofitication(this)) {
                rlNotificationTip.setVisibility(View.GONE);
            } else {
                rlNotificationTip.setVisibility(View.VISIBLE);
            }
        } else {
            rlNotificationTip.setVisibility(View.GONE);
        }
    }

    private void switchFragment(int viewId, WebFragment from, WebFragment to, String stackName) {

        // replace removes whatever fragment is in the container. The transaction is committed
        // allowing state loss, and selectedFragment is updated at once rather than when the commit
        // runs.
        getSupportFragmentManager().beginTransaction().replace(viewId, to).commitAllowingStateLoss();
        selectedFragment = to;
    }


    /**
     * Selects the tab-bar child whose id equals viewId and deselects the rest. An unknown id
     * selects no child and falls back to position 0 for the fragment. Example: btn_fifth_menu
     * gives position 3, so the new fragment gets index 3 and the notification tip is hidden.
     */
    public void setCurrentBottomView(int viewId) {
        currentId = viewId;
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.ll_tab_bar);
        int num = tabBar.getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = tabBar.getChildAt(i);
            if (child.getId() == viewId) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        int position = getIndexById(viewId);
        if (position == -1) {
            position = 0;
        }
        nowPosition = position;
        checkNotificationTipState(nowPosition);
        WebFragment detailFragment = new WebFragment();
        Bundle bundleArguments = new Bundle();
        bundleArguments.putInt("index", position);
        detailFragment.setBundleArguments(bundleArguments);
        switchFragment(R.id.lly_base_content, selectedFragment, detailFragment, null);

    }

    /**
     * Converts the index to a view id for selection. An index outside 0–4 gives -1, so no child is
     * selected, but the fragment still gets the raw index. This overload does not update
     * nowPosition or the notification tip.
     */
    public void setCurrentBottomView(int index, String url) {
        int viewId = getIdByIndex(index);
        currentId = viewId;
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.ll_tab_bar);
        int num = tabBar.getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = tabBar.getChildAt(i);
            if (child.getId() == viewId) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        WebFragment detailFragment = new WebFragment();
        Bundle bundleArguments = new Bundle();
        bundleArguments.putInt("index", index);
        bundleArguments.putString("url", url);
        detailFragment.setBundleArguments(bundleArguments);
        switchFragment(R.id.lly_base_content, selectedFragment, detailFragment, null);
    }

    /**
     * webView处理返回事件
     */
    @Override
    public void onBackPressed() {
        // Back presses go to the current fragment, and super.onBackPressed is not called, so the
        // default finish does not happen here.
        if (selectedFragment != null) {
            selectedFragment.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open_notification:
                Common.gotoNotificationSetting(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTabClick(View view) {
        if (view.getId() == currentId) {
            return false;
        }
        switch (view.getId()) {
            case R.id.btn_first_menu: {
                setCurrentBottomView(R.id.btn_first_menu);
            }
            break;
            case R.id.btn_second_menu: {

                setCurrentBottomView(R.id.btn_second_menu);
            }
            break;
            case R.id.btn_third_menu: {
                setCurrentBottomView(R.id.btn_third_menu);
            }
            break;
            case R.id.btn_fifth_menu:

                setCurrentBottomView(R.id.btn_fifth_menu);
                break;
            case R.id.btn_fourth_menu: {
                setCurrentBottomView(R.id.btn_fourth_menu);

            }
            break;
            default: {

            }
            break;
        }

        return true;
    }

    @Override
    public boolean onTabDoubleClick(View view) {
        if (view.getId() == currentId) {
            if (selectedFragment != null) {
                selectedFragment.refresheWebPage();
            }
            return true;
        }
        return false;
    }

    /**
     * 切换Tab
     */
    public void switchTabByIndex(int index, String url) {
        // currentId comes from getIdByIndex, but the highlight here is chosen by child position in
        // the bar rather than by view id.
        currentId = getIdByIndex(index);
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.ll_tab_bar);
        int num = tabBar.getChildCount();
        for (int i = 0; i < num; ++i) {
            View child = tabBar.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        WebFragment detailFragment = new WebFragment();
        Bundle bundleArguments = new Bundle();
        bundleArguments.putInt("index", index);
        bundleArguments.putString("url", url);
        detailFragment.setBundleArguments(bundleArguments);
        switchFragment(R.id.lly_base_content, selectedFragment, detailFragment, null);
    }

    /**
     * Same stored-URL branch as in onCreate but with no fallback, so it does nothing when either
     * key is empty.
     */
    private void changeTab() {
        String pageUrl = SpUtils.getString(this, "pageUrl");
        String tabIndex = SpUtils.getString(this, "tabIndex");
        if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(tabIndex)) {
            String url = HostConst.BASE_URL + "/views/" + pageUrl;
            setCurrentBottomView(Integer.parseInt(tabIndex), url);
            SpUtils.putString(this, "pageUrl", null);
            SpUtils.putString(this, "tabIndex", null);
        }
    }

    /**
     * Index 3 maps to btn_fifth_menu and index 4 to btn_fourth_menu; anything outside 0–4 gives
     * -1.
     */
    private int getIdByIndex(int index) {
        switch (index) {
            case 0:
                return R.id.btn_first_menu;
            case 1:
                return R.id.btn_second_menu;
            case 2:
                return R.id.btn_third_menu;
            case 3:
                return R.id.btn_fifth_menu;
            case 4:
                return R.id.btn_fourth_menu;
        }
        return -1;
    }

    /**
     * Inverse of getIdByIndex; an unknown id gives -1, which setCurrentBottomView replaces with 0.
     */
    private int getIndexById(int id) {
        switch (id) {
            case R.id.btn_first_menu:
                return 0;
            case R.id.btn_second_menu:
                return 1;
            case R.id.btn_third_menu:
                return 2;
            case R.id.btn_fifth_menu:
                return 3;
            case R.id.btn_fourth_menu:
                return 4;
        }
        return -1;
    }
}
