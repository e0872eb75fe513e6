/*
 * Runs a login screen with two modes on one form: account plus password, or mobile number plus SMS
 * code. A CheckedTextView holds the mode, and checked means password mode. onCreate reads the
 * intent extras before it builds the views, shows a terms dialog until the user accepts it, and
 * asks the server for update info. Login requests go out through CommonNetUtils, and the replies
 * arrive in onHttpSuccess, which parses them and posts codes to the handler. The handler then
 * opens home, shows an error, opens account selection or asks for a password change, and the
 * fields mSerialNo, mTmpToken and loginBean carry data between these steps.
 */
package com.meltara.cmbsteward;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.activity.StewardForgetPwdStepOneActivity;
import com.meltara.cmbsteward.activity.StewardForgetStepOneActivity;
import com.meltara.cmbsteward.activity.StewardSelectAccountActivity;
import com.meltara.cmbsteward.activity.StewardWebActivity;
import com.meltara.cmbsteward.bean.StewardAccountBean;
import com.meltara.cmbsteward.bean.StewardAccountResponse;
import com.meltara.cmbsteward.bean.StewardCheckCodeResponse;
import com.meltara.cmbsteward.bean.StewardGetCodeResponse;
import com.meltara.cmbsteward.bean.StewardLoginAccountBean;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.bean.StewardUpdateInnerBean;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.fragment.StewardCaptchaDialogFragment;
import com.meltara.cmbsteward.fragment.StewardDialogFragment;
import com.meltara.cmbsteward.fragment.StewardForgetDialogFragment;
import com.meltara.cmbsteward.fragment.StewardWebTextDialogFragment;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.network.NetWorkService;
import com.meltara.cmbsteward.network.NetWorkServiceImpl;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.utils.CMBGeneralCryptoUtil;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbEditText;
import com.meltara.cmbsteward.widget.StewardCodeTextView;
import com.meltara.cmbsteward.widget.update.StewardUpdateDialog;
import com.meltara.steward.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StewardLoginActivity extends StewardAbsBaseActivity {

    private static final String TAG = "StewardLoginActivity";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0;

    /**
     * Codes for the handler's message.what; each one is posted from a network callback or activity
     * result and dispatched in handleMessage. None of them is 0, so a message with what 0 only
     * triggers the handler's leading dismissDialog.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;

    private static final int MSG_LOGIN_FAILED = 2;

    private static final int MSG_LOGIN_UPDATE = 3;

    private static final int MSG_SHOW_LOAD_FAILED_TOAST = 4;

    private static final int MSG_SELECT_ACCOUNT_SUCCESS = 5;

    private static final int MSG_SET_PWD = 6;

    /**
     * Shares the value 4 with MSG_SHOW_LOAD_FAILED_TOAST, but one is an activity request code and
     * the other a handler code, so the two never meet in the same switch.
     */
    private static final int REQUEST_SET_PWD = 4;

    /**
     * Request codes for screens started for a result; onActivityResult acts only on
     * REQUEST_CODE_SELECT_ACCOUNT and REQUEST_SET_PWD, so results under these first two codes
     * produce no action here.
     */
    public static final int REQUEST_CODE_FORGET_PWD = 1;

    public static final int REQUEST_CODE_FORGET_ACCOUNT_PWD = 2;

    public static final int REQUEST_CODE_SELECT_ACCOUNT = 3;

    private RelativeLayout mTopNavgationRlyContainer;
    private TextView mTextViewType;
    private CheckedTextView mTextViewTypeSwitch;
    private ImageView mImgLoginLogo;
    private TextView mTextViewNameLabel;
    private CmbEditText mEditTextAccount;
    private TextView mTextViewPwdLabel;
    private CmbEditText mEditTextPwd;
    private CheckBox mCheckBoxShowHidePwd;
    private StewardCodeTextView mTextViewGetCode;
    private Button mBtnLogin;
    private TextView mTextViewForgetPwd;
    private TextView mTextViewActiveAccount;
    private TextView mTextViewAppVersion;

    /**
     * Created on the first call to showUpdate and reused on every later call.
     */
    private StewardUpdateDialog mStewardUpdateDialog;
    /**
     * Serial number from the sendVerifyCode reply, sent back with the SMS code in loginByCode; it
     * stays null until a code request has succeeded with a body.
     */
    private String mSerialNo;
    /**
     * Token from a successful mobile_login reply; used to fetch the account list and handed to the
     * account selection screen.
     */
    private String mTmpToken;
    /**
     * Launch mode read from the intent: 1 opens code mode, 2 opens password mode with an empty
     * account, and any other value opens password mode prefilled with the saved account. It also
     * exempts mode 2 from the unbound-mobile check in the switch listener.
     */
    private int mLoginTypeFlag = 0;
    /**
     * Built in onCreate after the views exist; getUpdateStatus is its only user here.
     */
    private NetWorkService mNetWorkService;

    private boolean mCheckNum;

    /**
     * 判定登录页面是否因为解锁进入
     */
    private boolean mIsUnlockLoginIn;

    @Override
    public String getPageTitle() {
        return getString(R.string.login_by_pwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这个方法要放到initViews()方法前面，先处理好意图数据，以便后面根据意图数据初始化页面
        dealWithIntentData();
        initViews();
        initListeners();
        //显示协议对话框
        boolean isAgredCertificateProtocol = (boolean) SpUtils.getValue(StewardConstants.stewardSpName, "agreeTerm", false);
        // The agreeTerm flag defaults to false, so a first launch shows the terms dialog; only the
        // agree button inside showTermDialog stores true.
        if (false == isAgredCertificateProtocol) {
            showTermDialog();
        }
        // The service must exist before getUpdateStatus runs, since that method sends its request
        // through mNetWorkService.
        mNetWorkService = new NetWorkServiceImpl(this);
        getUpdateStatus();

        // Reports a page view with the page name as the only parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageName", "登录页");
        TrackUtil.trackEvent("page", params);
    }

    protected void initViews() {
        // Inflates the login layout into the base activity's content area; every findViewById
        // below depends on this running first.
        addMidView(R.layout.steward_login_activity);

        mTopNavgationRlyContainer = (RelativeLayout) findViewById(R.id.rly_inner_top_navigation_container);
        mTextViewType = (TextView) findViewById(R.id.txt_type_login);
        mTextViewTypeSwitch = (CheckedTextView) findViewById(R.id.txt_switch_login);
        // Starting checked puts the form in password mode; dealWithJumpState at the end of
        // initViews sets the final state for each launch type.
        mTextViewTypeSwitch.setChecked(true);
        mImgLoginLogo = (ImageView) findViewById(R.id.img_title_login);
        mTextViewNameLabel = (TextView) findViewById(R.id.txt_name_label_login);

        mEditTextAccount = (CmbEditText) findViewById(R.id.et_account);
        mTextViewPwdLabel = (TextView) findViewById(R.id.txt_pwd_label_login);
        mEditTextPwd = (CmbEditText) findViewById(R.id.et_pwd);

        mCheckBoxShowHidePwd = (CheckBox) findViewById(R.id.cb_pwd_switch);
        mTextViewGetCode = (StewardCodeTextView) findViewById(R.id.txt_get_code_login);
        mBtnLogin = (Button) findViewById(R.id.btn_steward_login);
        // Login starts disabled and is enabled only by the two TextWatchers once both fields hold
        // text.
        mBtnLogin.setEnabled(false);

        mTextViewActiveAccount = (TextView) findViewById(R.id.txt_active_account);
        mTextViewForgetPwd = (TextView) findViewById(R.id.txt_forget_login);

        mTextViewAppVersion = (TextView) findViewById(R.id.txt_copyright_login);

        setBackIcon(R.drawable.steward_icon_page_close);

        // The label is "V" followed by Common.getVer(), so a version string 2.3.1 shows as V2.3.1.
        String version = "V" + Common.getVer();
        mTextViewAppVersion.setText(version);

        //这个方法要放到后面
        changeNavgationVisiable();
        // Must come after all views are found and after dealWithIntentData has set mLoginTypeFlag,
        // or the mode would be set on null views or from the default flag.
        dealWithJumpState(mLoginTypeFlag);
    }

    private void changeNavgationVisiable() {
        // Returns early if the container was not found, so the call cannot fail on a layout
        // without it.
        if (mTopNavgationRlyContainer == null) return;
        if (mIsUnlockLoginIn) {
            mTopNavgationRlyContainer.setVisibility(View.VISIBLE);
        } else {
            mTopNavgationRlyContainer.setVisibility(View.GONE);
        }
    }

    //密码登录
    private void showPwdLoginView() {
        // Switches labels, hints and visible controls to password mode: show/hide checkbox,
        // activate link and forgot link are visible, and the get-code link is hidden.
        mTextViewType.setText(R.string.login_by_pwd);
        mTextViewTypeSwitch.setText(R.string.use_code);
        mTextViewNameLabel.setText(R.string.account);
        mEditTextAccount.setHint(R.string.hint_input_account);
        mTextViewPwdLabel.setText(R.string.pwd);
        mEditTextPwd.setHint(R.string.hint_input_pwd);
        mCheckBoxShowHidePwd.setVisibility(View.VISIBLE);
        mTextViewGetCode.setVisibility(View.GONE);
        mTextViewActiveAccount.setVisibility(View.VISIBLE);
        mTextViewForgetPwd.setVisibility(View.VISIBLE);

        // Tag记住了上次密码登录时输入的账号
        mEditTextAccount.setText((String) mEditTextAccount.getTag(R.id.tag_title));
        mEditTextPwd.setText("");

        // Reapplies the checkbox state, so the user's show/hide choice survives a round trip
        // through code mode.
        if (mCheckBoxShowHidePwd.isChecked()) {
            mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD_VISIBLE);
        } else {
            mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD);
        }

        // Puts the cursor on the first empty field, which is the account field when no account was
        // remembered.
        if (mEditTextAccount.length() == 0) {
            mEditTextAccount.requestFocus();
        } else {
            mEditTextPwd.requestFocus();
        }
    }

    //验证码登录
    private void showMobileLoginView() {
        // Switches labels, hints and visible controls to code mode, hiding the password toggle,
        // activate link and forgot link and showing the get-code link.
        mTextViewType.setText(R.string.login_by_code);
        mTextViewTypeSwitch.setText(R.string.use_pwd);
        mTextViewNameLabel.setText(R.string.mobile);
        mEditTextAccount.setHint(R.string.hint_input_mobile);
        mTextViewPwdLabel.setText(R.string.code);
        mEditTextPwd.setHint(R.string.hint_input_code);
        mCheckBoxShowHidePwd.setVisibility(View.GONE);
        mTextViewGetCode.setVisibility(View.VISIBLE);
        mTextViewActiveAccount.setVisibility(View.GONE);
        mTextViewForgetPwd.setVisibility(View.GONE);

        // Clearing the account here fires the account watcher while the switch is unchecked, so
        // the remembered password-mode account in the tag is left alone.
        mEditTextAccount.setText("");
        mEditTextPwd.setText("");
        // SMS codes are always shown as plain text, whatever the show/hide checkbox says.
        mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD_VISIBLE);
        // The account field was just cleared, so this picks the account field for focus.
        if (mEditTextAccount.length() == 0) {
            mEditTextAccount.requestFocus();
        } else {
            mEditTextPwd.requestFocus();
        }
    }

    private void initListeners() {
        mImgLoginLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mTextViewTypeSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CheckedTextView checkedTextView = (CheckedTextView) v;
                // When the screen was opened for unlocking, the launch type is not 2, the form is
                // in password mode and the user has no bound mobile, the click only shows a notice
                // and returns before toggle. Such a user cannot enter code mode.
                if (mIsUnlockLoginIn && mLoginTypeFlag != 2 && checkedTextView.isChecked() && !LoginStateManager.isUserBindMobile()) {
                    showNotBindMobileDialog();
                    return;
                }
                // toggle flips the checked state first, so isChecked below already reflects the
                // new mode: true means password mode.
                checkedTextView.toggle();
                if (checkedTextView.isChecked()) {
                    showPwdLoginView();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("buttonName", getString(R.string.steward_use_pwd_login));
                    params.put("parentPage", "登录页");
                    TrackUtil.trackEvent("Click", params);
                } else {
                    showMobileLoginView();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("buttonName", getString(R.string.steward_use_capture_login));
                    params.put("parentPage", "登录页");
                    TrackUtil.trackEvent("Click", params);
                }
            }
        });

        mEditTextAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled only when both fields are non-empty; the password watcher
                // applies the same rule from its side.
                if ((s.length() != 0) && (mEditTextPwd.length() != 0)) {
                    mBtnLogin.setEnabled(true);
                } else {
                    mBtnLogin.setEnabled(false);
                }
                //验证码登录
                if (s.length() == 11 && mTextViewGetCode.isFinished()) {
                    mTextViewGetCode.setEnabled(true);
                } else {
                    mTextViewGetCode.setEnabled(false);
                }
                //密码登录
                if (mTextViewTypeSwitch.isChecked()) {
                    //设置Tag 把输入的账号存下来
                    mEditTextAccount.setTag(R.id.tag_title, s.toString().trim());
                }

            }
        });

        mEditTextPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the account watcher, so either field going empty disables login again.
                if ((s.length() != 0) && (mEditTextAccount.length() != 0)) {
                    mBtnLogin.setEnabled(true);
                } else {
                    mBtnLogin.setEnabled(false);
                }
            }
        });

        mEditTextPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done and Go IME actions and a hardware Enter key-down all count as
                // submitting. The method returns true for them even when login is disabled, so the
                // key is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        ||(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // performClick runs the listener even while the login button is disabled.
                    if (mBtnLogin.isEnabled()) {
                        mBtnLogin.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        mCheckBoxShowHidePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isCheck) {
                // Checked shows the password as plain text, and unchecked masks it.
                if (isCheck) {
                    mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD_VISIBLE);
                } else {
                    mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD);
                }
            }
        });

        // These four views share the activity's onClick, which dispatches on the view id.
        mTextViewGetCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTextViewForgetPwd.setOnClickListener(this);
        mTextViewActiveAccount.setOnClickListener(this);
    }

    private void showNotBindMobileDialog() {
        // A single-button notice whose click listener does nothing beyond closing the dialog.
        show1BtnDialog(getString(R.string.prompt), getString(R.string.steward_unlock_not_bind_mobile), getString(R.string.steward_i_konw),
                new CMBDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                    }
                });
    }

    /**
     * 处理意图数据，获得登录页面跳转类型，是否是解锁跳转进入等
     */
    private void dealWithIntentData(){
        // Runs from onCreate before initViews, so it may only read the intent and set fields,
        // never touch views.
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        if (intent.getBooleanExtra("isFromMsg", false)) {   // 从消息进入应用，清除所有通知
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } else {
            // 不是从消息进入应用，需将之前数据清空
            //msg数据清理
            SpUtils.putString(this,"pageUrl", null);
            // Clears pageUrl and tabIndex in shared preferences, so only a launch with isFromMsg
            // true keeps them.
            SpUtils.putString(this,"tabIndex", null);
        }
        // Missing extras fall back to launch type 0 and a non-unlock entry, which gives the
        // default password mode with a back button that asks to exit.
        mLoginTypeFlag = intent.getIntExtra("stewardLoginType", 0);
        mIsUnlockLoginIn = intent.getBooleanExtra("isUnlockLoginIn", false);
    }

    private void dealWithJumpState(int loginJumpState) {
        switch (loginJumpState) {
            // Type 2: the switch is checked before showPwdLoginView, then the account and its tag
            // are both cleared, so password mode opens blank and a later mode round trip restores
            // nothing.
            case 2:
                mTextViewTypeSwitch.setChecked(true);
                showPwdLoginView();
                mEditTextAccount.setText("");
                mEditTextAccount.setTag(R.id.tag_title, mEditTextAccount.getText().toString().trim());
                break;
            case 1:
                // Type 1: unchecked switch and code mode, with an empty mobile field.
                mTextViewTypeSwitch.setChecked(false);
                showMobileLoginView();
                break;
            default:
                // Default: password mode prefilled with LoginStateManager.getAccount(). The tag is
                // set to the same trimmed text so that switching to code mode and back restores
                // it.
                mTextViewTypeSwitch.setChecked(true);
                showPwdLoginView();
                mEditTextAccount.setText(LoginStateManager.getAccount());
                mEditTextAccount.setTag(R.id.tag_title, mEditTextAccount.getText().toString().trim());
                break;

        }
    }

    private void requestPermission() {
        // Asks for storage write and phone state together under REQUEST_PERMISSION; the answer
        // arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only codes other than REQUEST_PERMISSION go to super. For its own code the method starts
        // nothing, so after granting the user presses login again to proceed.
        switch (requestCode){
            case REQUEST_PERMISSION:
                if(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    int r = grantResults[1];
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. The single params map is then filled differently by each
        // branch before tracking.
        super.onClick(v);
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.btn_steward_login:
                params.put("elementType", getString(R.string.login));
                // The tracked title follows the current mode: password login when the switch is
                // checked, code login otherwise.
                if (mTextViewTypeSwitch.isChecked()) {
                    params.put("businessTitle", getString(R.string.login_by_pwd));
                } else {
                    params.put("businessTitle", getString(R.string.login_by_code));
                }
                params.put("parentPage", "登录页");
                TrackUtil.trackEvent("Click", params);

                //判定权限
                PackageManager pm = getPackageManager();
                // Reads the current grant state for both permissions through
                // PackageManager.checkPermission with this app's package name.
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,getPackageName()));
                boolean permissionPhoneStatus = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission(Manifest.permission.READ_PHONE_STATE,getPackageName()));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission || !permissionPhoneStatus){
                    requestPermission();
                }else{
                    // Sends the login request for the current mode; the reply comes back through
                    // onHttpSuccess.
                    loginAction();
                }
                break;

            // Get code opens the image captcha dialog first; the SMS is only requested from that
            // dialog's callback.
            case R.id.txt_get_code_login:
                params.put("buttonName", getString(R.string.get_code));
                params.put("parentPage", "登录页");
                TrackUtil.trackEvent("Click", params);
                //显示图片验证码
                showCaptchaDialog();
                break;

            case R.id.txt_active_account:
                gotoActiveAccount();
                break;
            case R.id.txt_forget_login:
                showForgetDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void sendVerifyCodeAction() {
        // The countdown starts before the request, so isFinished turns false at once and the
        // account watcher keeps the link disabled until it ends. The reply arrives in
        // onHttpSuccess under the id sendVerifyCode.
        mTextViewGetCode.start();
        CommonNetUtils.sendVerifyCode(this, getMobile(), "LOGIN");
    }

    /**
     * 登录请求
     */
    private void loginAction() {
        // Client id, push provider and MAC address come from shared preferences and are sent with
        // both kinds of login.
        String clientId = SpUtils.getString(this, "clientId");
        String pushProvider = SpUtils.getString(this, "pushProvider");

        String macAddress = SpUtils.getString(this, "macAddress");

        //密码登录
        if (mTextViewTypeSwitch.isChecked()) {
            String account = mEditTextAccount.getText().toString().trim();
            String pwd = mEditTextPwd.getText().toString().trim();
            LoginStateManager.setAccount(account);
            CommonNetUtils.login(this, account, pwd, clientId, macAddress, pushProvider,"Android", Common.getBrand(), Common.getVersionCode()+"");
        } else {
            //验证码登录
            String mobile = getMobile();
            CommonNetUtils.loginByCode(this, mobile, mEditTextPwd.getText().toString().trim(), mSerialNo, clientId, macAddress);
        }

        // The progress dialog is shown after the request is dispatched and is closed by
        // dismissDialog at the top of handleMessage, including the empty message sent from
        // onHttpError.
        showProgress(null);
    }

    /**
     * <p>
     * 显示忘记密码/忘记账号提示
     */
    public void showForgetDialog() {
        // Skips showing the dialog when the activity is already finishing.
        if (isFinishing()) return;
        // Takes three listeners: forgot password, forgot both account and password, and a cancel
        // that does nothing.
        StewardForgetDialogFragment forgetDialogFragment = StewardForgetDialogFragment.getInstance(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忘记密码
                HashMap<String, String> params = new HashMap<>();
                params.put("buttonName", getString(R.string.steward_forget_pwd));
                params.put("parentPage", "登录页");
                TrackUtil.trackEvent("Click", params);
                gotoForgetPwd();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忘记账号和密码
                HashMap<String, String> params = new HashMap<>();
                params.put("buttonName", getString(R.string.steward_forget_account_and_pwd));
                params.put("parentPage", "登录页");
                TrackUtil.trackEvent("Click", params);
                gotoForget();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(forgetDialogFragment, "forget_dialog");
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // state is saved, at the price that the dialog may not be restored.
        ft.commitAllowingStateLoss();

    }

    /**
     * <p>
     * 显示图形验证码
     */
    public void showCaptchaDialog() {
        // 验证码弹窗
        StewardCaptchaDialogFragment stewardCaptchaDialogFragment = StewardCaptchaDialogFragment.getInstance(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送验证码
                sendVerifyCodeAction();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(stewardCaptchaDialogFragment, "captcha_dialog");
        ft.commitAllowingStateLoss();
    }

    private void gotoActiveAccount() {
        // Risk info is encrypted with sm2AsymmetricEncrypt under the public key constant from
        // HostConst, then URL-encoded as UTF-8. An empty result skips encoding, and an encoding
        // failure is only printed, leaving the raw result in the URL.
        String result = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(CommonNetUtils.getRiskInfo(), HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
        if (!TextUtils.isEmpty(result)) {
            try {
                result = URLEncoder.encode(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The URL takes version and risk query parameters; for version 1.2 and an encoded result
        // abc it ends with ?version=1.2&risk=abc.
        String url = HostConst.ACTIVE_ACCOUNT + "?version=" + Common.getVer() + "&risk=" + result;
        Intent intent = new Intent(StewardLoginActivity.this, StewardWebActivity.class);
        intent.putExtra("web_url", url);
        // The web page is opened with need_login false.
        intent.putExtra("need_login", false);
        startActivity(intent);
    }

    private void gotoForgetPwd() {
        // Started for a result under REQUEST_CODE_FORGET_PWD, which onActivityResult does not act
        // on.
        startActivityForResult(new Intent(StewardLoginActivity.this, StewardForgetPwdStepOneActivity.class), REQUEST_CODE_FORGET_PWD);
    }

    private void gotoForget() {
        startActivityForResult(new Intent(StewardLoginActivity.this, StewardForgetStepOneActivity.class), REQUEST_CODE_FORGET_ACCOUNT_PWD);
    }

    @Override
    public void onHttpSuccess(NetMessage msg, String responseBody) {
        // Dispatches on the message id set by the request. Every outcome is posted to the handler
        // or passed to onLoginDataReceived, which posts in turn.
        super.onHttpSuccess(msg, responseBody);

        String messageId = msg.getMessageId();
        Gson gson = new Gson();
        // Password login replies parse straight into StewardLoginBean; a null parse is reported
        // there as a generic failure.
        if ("login".equals(messageId)) {
            StewardLoginBean stewardLoginBean = gson.fromJson(responseBody, StewardLoginBean.class);
            onLoginDataReceived(stewardLoginBean);
        } else if ("mobile_login".equals(messageId)) {
            StewardCheckCodeResponse checkCodeResponse = gson.fromJson(responseBody, StewardCheckCodeResponse.class);
            // Only respCode 1000 counts as success; a null parse or any other code shows the
            // generic failure toast.
            if (checkCodeResponse == null || !"1000".equals(checkCodeResponse.respCode)) {
                String respMsg = "登录失败，请稍后再试！";
                sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
            } else {
                StewardCheckCodeResponse.StewardCheckCodeCodeBody body = checkCodeResponse.getBody();
                if (body != null) {
                    // The temporary token is kept in mTmpToken, which gotoSelectAccount later
                    // passes on. The account list is requested for the same mobile with the
                    // literal 1 and the same device fields as password login.
                    mTmpToken = body.getToken();
                    String clientId = SpUtils.getString(this, "clientId");
                    String pushProvider = SpUtils.getString(this, "pushProvider");
                    CommonNetUtils.getAccountList(this, getMobile(), mTmpToken, 1, clientId, pushProvider,"Android", Common.getBrand(), Common.getVersionCode()+"");
                } else {
                    String respMsg = "登录失败，请稍后再试！";
                    sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
                }
            }
        } else if ("sendVerifyCode".equals(messageId)) {
            StewardGetCodeResponse getCodeResponse = gson.fromJson(responseBody, StewardGetCodeResponse.class);
            // The respCode is not checked here: a body means success and stores the serial number,
            // and no body shows the server's respMsg as a toast.
            if (getCodeResponse != null) {
                String message = getCodeResponse.respMsg;
                StewardGetCodeResponse.StewardGetCodeBody body = getCodeResponse.getBody();
                if (body != null) {
                    mSerialNo = body.getSerialNo();
                } else {
                    sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, message);
                }
            } else {
                String respMsg = "验证码发送失败";
                sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
            }
        } else if ("getAccountList".equals(messageId)) {
            // Account count decides the path. No body or an empty list fails, more than one opens
            // the selection screen, and exactly one logs in directly. For example, a list of 3
            // sends MSG_SELECT_ACCOUNT_SUCCESS with the list.
            StewardAccountResponse accountResponse = gson.fromJson(responseBody, StewardAccountResponse.class);
            if (accountResponse != null) {
                List<StewardAccountBean> accountList = null;
                StewardAccountResponse.StewardAccountBody body = accountResponse.getBody();
                int size = 0;
                if (body != null) {
                    accountList = body.getList();
                    if (accountList != null) {
                        size = accountList.size();
                    }
                }
                if (size > 1) {
                    Message accountsMessage = new Message();
                    accountsMessage.what = MSG_SELECT_ACCOUNT_SUCCESS;
                    accountsMessage.obj = accountList;
                    handler.sendMessage(accountsMessage);
                } else if (size == 1) {
                    // accountList is non-null here because size only becomes 1 after a non-null
                    // list was measured.
                    StewardAccountBean accountBean = accountList.get(0);
                    if (accountBean != null) {
                        // Rebuilds a login reply from the single account: token and expiry copied,
                        // the whole account serialized by Gson as userInfo, and respCode taken
                        // from the list response. It then joins the password login path.
                        StewardLoginBean stewardLoginBean = new StewardLoginBean();
                        stewardLoginBean.token = accountBean.getToken();
                        stewardLoginBean.tokenExpiredAt = accountBean.getTokenExpiredAt();
                        stewardLoginBean.userInfo = gson.toJson(accountBean);
                        stewardLoginBean.respCode = accountResponse.respCode;
                        onLoginDataReceived(stewardLoginBean);
                    } else {
                        String respMsg = "获取账户列表失败";
                        sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
                    }
                } else {
                    String respMsg = "获取账户列表失败";
                    sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
                }

            } else {
                String respMsg = "获取账户列表失败";
                sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
            }
        } else {
            // Any other message id on this overload ends in a network error toast.
            String respMsg = "网络错误";
            sendMsg(handler, MSG_SHOW_LOAD_FAILED_TOAST, respMsg);
        }
    }

    @Override
    public void onHttpSuccess(NetMessage msg, JSONObject responseBody) {
        super.onHttpSuccess(msg, responseBody);
        String messageId = msg.getMessageId();
        switch (messageId) {
            case "startApp":
                // The update data is nested: the reply's body object holds a field named body
                // whose string value is JSON for StewardUpdateInnerBean. An updateType of 0 shows
                // no dialog.
                JSONObject body = responseBody.getJSONObject("body");
                if (body != null) {
                    String updateJson = body.getString("body");
                    StewardUpdateInnerBean innerBean = JSON.parseObject(updateJson, StewardUpdateInnerBean.class);
                    if (innerBean != null && innerBean.getUpdateType() != 0) {
                        showUpdate(innerBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpError(NetMessage msg, int code) {
        super.onHttpError(msg, code);
        // 仅关闭加载框
        handler.sendEmptyMessage(0);
    }

    /**
     * Last login reply passed to onLoginDataReceived, stored whether or not its respCode is 1000.
     * gotoHome saves it as the session, and gotoSetPwd posts it to EventBus.
     */
    private StewardLoginBean loginBean;

    private void onLoginDataReceived(StewardLoginBean stewardLoginBean) {
        // respCode 1000 is success, and userInfo is then parsed to check the password state.
        // isSetPassword 0 asks to set a password, weakPasswordFlag 1 asks to change it, and
        // anything else logs in. Other codes show the server respMsg in a dialog.
        if (stewardLoginBean != null) {
            loginBean = stewardLoginBean;
            if ("1000".equals(stewardLoginBean.respCode)) {
                Gson gson = new Gson();
                StewardLoginAccountBean loginAccountBean = gson.fromJson(stewardLoginBean.userInfo, StewardLoginAccountBean.class);
                if ("0".equals(loginAccountBean.getIsSetPassword())) {
                    sendMsg(handler, MSG_SET_PWD, "pwd_not_set");
                } else if ("1".equals(loginAccountBean.getWeakPasswordFlag())) {
                    sendMsg(handler, MSG_SET_PWD, "pwd_weak");
                } else {
                    // Results are posted to the handler rather than calling UI methods here, so
                    // every outcome also closes the progress dialog.
                    handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                }
            } else {
                String respMsg = stewardLoginBean.respMsg;
                sendMsg(handler, MSG_LOGIN_FAILED, respMsg);
            }
        } else {
            String respMsg = "登录失败，请稍后再试！";
            sendMsg(handler, MSG_LOGIN_FAILED, respMsg);
        }
    }

    private void gotoHome() {
        //保存登录状态
        if (loginBean != null) {
            LoginStateManager.setSessionId(loginBean);
            /**
             * 更新本地用户账户信息到缓存中
             */
            LoginStateManager.putAccountInLocal(loginBean);
        }

        TrackUtil.changeUserId();

        //跳转主页
        jump2Main();
    }

    private void jump2Main() {
        // NEW_TASK with CLEAR_TASK starts home in a fresh task and removes this login screen and
        // everything below it, so back from home cannot return here.
        Intent intent = new Intent(StewardLoginActivity.this, StewardHomeActiviy.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        StewardAnimationKit.PushCenter.in(this);
    }

    private void showUpdate(StewardUpdateInnerBean innerBean) {
        // The dialog is built from the first bean only; a later call reshows that same dialog, and
        // the new innerBean is not used.
        if (mStewardUpdateDialog == null) {
            mStewardUpdateDialog = new StewardUpdateDialog(this, innerBean, "登录页");
        }
        mStewardUpdateDialog.show();
    }

    private void gotoSelectAccount(List<StewardAccountBean> list) {
        Intent intent = new Intent(this, StewardSelectAccountActivity.class);
        String mobile = getMobile();
        intent.putExtra("mobile", mobile);
        // The account list travels as a Serializable extra together with the mobile and mTmpToken.
        // A RESULT_OK from this screen makes onActivityResult finish the login screen.
        intent.putExtra("accounts", (Serializable) list);
        intent.putExtra("token", mTmpToken);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ACCOUNT);
    }

    private void getUpdateStatus() {
        HashMap<String, String> params = new HashMap<>();
        // Reports the platform and the numeric version code to startApp.
        params.put("osVersion", "Android");
        params.put("appVersion", Common.getVersionCode() + "");
        try {
            // The risk field is an empty fastjson object, "{}", encrypted with the same public key
            // as the activate link and URL-encoded. Any failure there is printed, and the request
            // still goes out without risk.
            String innerRiskInfo = new JSONObject().toString();
            String result = CMBGeneralCryptoUtil.sm2AsymmetricEncrypt(innerRiskInfo, HostConst.CMB_GENERAL_CRYPTO_PUBLIC_KEY);
            String risk = URLEncoder.encode(result, "utf-8");
            params.put("risk", risk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply comes back in the JSONObject overload of onHttpSuccess under the id startApp.
        mNetWorkService.startApp(params, new NetMessage("startApp", false), this);
    }

    private String getMobile() {
        // Returns an empty string in password mode. In code mode it returns the account field
        // trimmed, so digits typed with a trailing space come back without the space.
        return mTextViewTypeSwitch.isChecked() ? "" : mEditTextAccount.getEditableText().toString().trim();
    }

    /**
     * The no-argument Handler binds to the thread that creates the activity. Every message first
     * closes the progress dialog, then acts on what.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    gotoHome();
                    break;
                case MSG_LOGIN_FAILED:
                    // Shows the server message in a one-button dialog and moves focus to the
                    // password or code field for a retry.
                    String respMsg = (String) msg.obj;
                    showLoginFailDialog(respMsg);
                    mEditTextPwd.requestFocus();
                    break;
                case MSG_SHOW_LOAD_FAILED_TOAST:
                    String toastMsg = (String) msg.obj;
                    showResultPopInCenter(toastMsg);
                    break;
                case MSG_SELECT_ACCOUNT_SUCCESS:
                    // Unchecked cast of the list the getAccountList branch put in obj.
                    List<StewardAccountBean> list = (List<StewardAccountBean>) msg.obj;
                    gotoSelectAccount(list);
                    break;
                case MSG_SET_PWD:
                    // obj is either pwd_not_set or pwd_weak, as sent by onLoginDataReceived.
                    String pwdFlag = (String) msg.obj;
                    showPwdWarmDialog(pwdFlag);
                    break;
                default:
                    break;
            }
        }
    };

    private void showLoginFailDialog(String respMsg) {
        show1BtnDialog(getString(R.string.prompt), respMsg, getString(R.string.sure), new CMBDialogFragment.DialogClickListener() {
            @Override
            public void clickListener() {
            }
        });
    }

    private void showPwdWarmDialog(String pwdFlag) {
        // Each prompt has one button that opens the matching web page; the login completes only if
        // that page returns RESULT_OK under REQUEST_SET_PWD.
        if ("pwd_not_set".equals(pwdFlag)) {
            show1BtnDialog(getString(R.string.dlg_default_title), getString(R.string.set_pwd_tip_msg), getString(R.string.update_pwd_tip_positive), new CMBDialogFragment.DialogClickListener() {
                @Override
                public void clickListener() {
                    gotoSetPwd(HostConst.SET_PWD);
                }
            });
        } else if ("pwd_weak".equals(pwdFlag)) {
            show1BtnDialog(getString(R.string.dlg_default_title), getString(R.string.update_pwd_tip_msg), getString(R.string.update_pwd_tip_positive), new CMBDialogFragment.DialogClickListener() {
                @Override
                public void clickListener() {
                    gotoSetPwd(HostConst.UPDATE_PWD);
                }
            });
        }
    }

    private void gotoSetPwd(String url) {
        Intent intent = new Intent(this, StewardWebActivity.class);
        intent.putExtra("web_url", url);
        startActivityForResult(intent, REQUEST_SET_PWD);
        // The login reply is posted as a sticky EventBus event, so a subscriber that registers
        // after the web screen starts still receives it.
        EventBus.getDefault().postSticky(loginBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed account selection closes this screen.
        if (REQUEST_CODE_SELECT_ACCOUNT == requestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_SET_PWD) {
            // A successful password update re-enters the normal success path, which saves the
            // loginBean stored before the web page was opened.
            if (resultCode == RESULT_OK) {
                handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            }
        }
    }

    /**
     * 返回键点击处理
     */
    private void dealWithBackPress() {
        // Entered from unlocking, back just closes this screen. Otherwise a confirm dialog offers
        // to exit, and its second listener is null.
        if (mIsUnlockLoginIn) {   // 从解锁页跳转过来，回退直接关闭页面
            finish();
        } else {
            // 普通登录页跳转过来，回退就是关闭应用
            show2BtnCenterMsgDialog(getString(R.string.dlg_default_title), getString(R.string.exit_confirm_msg), getString(R.string.sure), getString(R.string.cancel),
                    new CMBDialogFragment.DialogClickListener() {
                        @Override
                        public void clickListener() {
                            // finish is followed by System.exit(0), which ends the whole process
                            // rather than only this screen.
                            finish();
                            System.exit(0);
                        }
                    }, null);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so every back press goes through dealWithBackPress.
        dealWithBackPress();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, whatever triggered it, plays the PushButtom out transition.
        StewardAnimationKit.PushButtom.out(this);
    }

    @Override
    protected void onDestroy() {
        if (mTextViewGetCode != null) {
            // Lets the code view stop its countdown before the activity goes away.
            mTextViewGetCode.onDestroy();
        }
        super.onDestroy();
    }

    private void showTermDialog() {
        String title = getString(R.string.agree_term_title);
        // The HTML holds two links, to the service agreement and privacy policy addresses from
        // HostConst, styled with a font color; Html.fromHtml turns it into styled text for the
        // dialog.
        String content = "<p> " + "感谢您使用掌上管家服务！" + "</p>" +
                "<p> " + "我们依据最新的监管要求更新了平台服务协议和隐私保护政策的内容。" + "</p>" +
                "<p> " + "为了更好的保障您的个人权益，在使用我们的产品前，请您务必审慎阅读、充分理解"
                + "<a href='" + HostConst.HTML_SERVICE_AGREEMENT + "'>"  + "<font color=\"#129CEB\">《掌上管家平台服务协议》</font>" + "</a>" + "、" +
                "<a href='" + HostConst.HTML_PRIVACY_AGREEMENT + "'>"  + "<font color=\"#129CEB\">《掌上管家隐私保护政策》</font>" + "</a>各条款，我们会按照上述协议和政策收集、使用和共享您的个人信息。" + "</p>" +
                "如您同意，请点击“同意”开始接受我们的服务。";
        String tvNegative = getString(R.string.agree_term_negative);
        String tvPositive = getString(R.string.agree_term_positive);
        // The first listener handles disagree and moves on to showTermConfirm; the second handles
        // agree.
        StewardWebTextDialogFragment stewardDialogFragment = StewardWebTextDialogFragment.newInstance(title, Html.fromHtml(content), 14, false,
                tvNegative, tvPositive,
                new StewardDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        //不同意
                        HashMap<String, String> params = new HashMap<>();
                        params.put("elementType", getString(R.string.steward_agreement_confirm_btn));
                        params.put("businessTitle", getString(R.string.agree_term_negative));
                        params.put("parentPage", "登录页");
                        TrackUtil.trackEvent("Click", params);
                        showTermConfirm();
                    }
                },
                new StewardDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        //同意
                        SpUtils.setValue(StewardConstants.stewardSpName, "agreeTerm", true);
                        PackageManager pm = getPackageManager();
                        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,getPackageName()));
                        boolean permissionPhoneStatus = (PackageManager.PERMISSION_GRANTED ==
                                pm.checkPermission(Manifest.permission.READ_PHONE_STATE,getPackageName()));
                        // Agreeing also triggers the same permission check used by the login
                        // button, but it does not start a login.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission || !permissionPhoneStatus){
                            requestPermission();
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("elementType", getString(R.string.steward_agreement_confirm_btn));
                        params.put("businessTitle", getString(R.string.agree_term_positive));
                        params.put("parentPage", "登录页");
                        TrackUtil.trackEvent("Click", params);
                    }
                }, false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(stewardDialogFragment, "termDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Second step after a refusal: the first listener escalates to showTermConfirmAgain, and the
     * second reopens the terms dialog.
     */
    private void showTermConfirm() {
        String tvTitle = getString(R.string.agree_term_tip_confirm_title);
        String tvContent = getString(R.string.agree_term_tip_confirm_msg);
        String tvNegative = getString(R.string.agree_term_tip_confirm_negative);
        String tvPositive = getString(R.string.agree_term_tip_confirm_positive);
        StewardDialogFragment stewardDialogFragment = StewardDialogFragment.newInstance(tvTitle, tvContent, 16, false,
                tvNegative, tvPositive,
                new StewardDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        //确定（不同意）
                        showTermConfirmAgain();
                    }
                },
                new StewardDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        //取消（重看）
                        showTermDialog();
                    }
                }, false);
        // Each step adds a new dialog fragment under its own tag, so the three dialogs can cycle
        // until the user agrees or the last step finishes the activity.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(stewardDialogFragment, "termConfirmDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Last step: the first listener finishes the activity without setting agreeTerm, so the next
     * launch shows the terms again; the second reopens the terms dialog.
     */
    private void showTermConfirmAgain() {
        String tvTitle = getString(R.string.agree_term_tip_confirm_again_title);
        String tvContent = getString(R.string.agree_term_tip_confirm_again_msg);
        String tvNegative = getString(R.string.agree_term_tip_confirm_again_negative);
        String tvPositive = getString(R.string.agree_term_tip_confirm_again_positive);
        StewardDialogFragment stewardDialogFragment = StewardDialogFragment.newInstance(tvTitle, tvContent, 16, true,
                tvNegative, tvPositive,
                new StewardDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        //不同意
                        finish();
                    }
                },
                new StewardDialogFragment.DialogClickListener() {
                    @Override
                    public void clickListener() {
                        //重新阅读
                        showTermDialog();
                    }
                }, false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(stewardDialogFragment, "termConfirmAgainDialog");
        // Committed with state loss allowed, like the other dialogs here, so a dialog added after
        // state saving is dropped instead of throwing.
        ft.commitAllowingStateLoss();
    }
}
