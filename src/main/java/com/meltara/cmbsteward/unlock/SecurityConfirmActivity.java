/*
 * Password re-entry screen that leads to UnlockSettingActivity. onCreate reads two entry-point
 * flags from the Intent, inflates the form and wires the listeners. The next button stays disabled
 * while the field is empty. A tap sends the trimmed password plus stored device details to a
 * lazily created presenter, which reports back through the SecurityConfirmView callbacks. When
 * pageFinish is called, it opens UnlockSettingActivity with the same two flags and closes this
 * screen, and onDestroy releases the presenter.
 */
package com.meltara.cmbsteward.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.global.Common;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.unlock.presenter.SecurityConfirmPresenter;
import com.meltara.cmbsteward.unlock.presenter.impl.SecurityConfirmPresenterImpl;
import com.meltara.cmbsteward.unlock.view.SecurityConfirmView;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.steward.R;

public class SecurityConfirmActivity extends StewardAbsBaseActivity implements SecurityConfirmView {
    // 启动页身份验证标志
    private boolean mIsSplashIn;
    // 手势管理页面身份验证标志
    private boolean mIsUnlockManagerIn;

    private SecurityConfirmPresenter mSecurityConfirmPresenter;
    private EditText mEditText;
    private Button mButton;
    private RelativeLayout mRelativeLayoutClearEditText;

    @Override
    public String getPageTitle() {
        return getString(R.string.steward_security_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags are read before the views are built. initViews must run before initListeners,
        // because the listeners attach to views that initViews looks up.
        getPageExtraData();
        initViews();
        initListeners();
    }

    /**
     * 获取页面传递过来的扩展数据
     */
    private void getPageExtraData() {
        Intent intent = getIntent();
        // With no Intent, both flags keep their default value of false.
        if (intent == null) {
            return;
        }
        mIsSplashIn = intent.getBooleanExtra("isSplashIn", false);
        mIsUnlockManagerIn = intent.getBooleanExtra("isUnlockManagerIn", false);
    }


    protected void initViews() {
        // The layout must be added here before the findViewById calls below can find its views.
        addMidView(R.layout.steward_security_confirm_activity);
        mEditText = (EditText) findViewById(R.id.steward_security_confirm_edittext);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mButton = (Button) findViewById(R.id.steward_security_confirm_next_btn);
        // The activity itself handles clicks, and onClick tells the button and the clear area
        // apart by view id.
        mButton.setOnClickListener(this);
        // Starts disabled because the field begins empty, and afterTextChanged keeps the state in
        // step from then on.
        setNextButtonEnable(false);
        setBackIcon(R.drawable.steward_icon_page_close);
        mRelativeLayoutClearEditText = (RelativeLayout) findViewById(R.id.steward_clear_edittext_rly);
    }

    private void initListeners() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked before trimming, so a field holding only spaces enables the
                // button, and onClick then sends an empty string after trim.
                if (s.length() == 0) {
                    setNextButtonEnable(false);
                } else {
                    setNextButtonEnable(true);
                }
            }
        });

        mRelativeLayoutClearEditText.setOnClickListener(this);
    }

    private SecurityConfirmPresenter getSecurityConfirmPresenter() {
        // Created on the first tap rather than in onCreate, so onDestroy checks the field directly
        // instead of calling this getter, which would build a presenter.
        if (mSecurityConfirmPresenter == null) {
            mSecurityConfirmPresenter = new SecurityConfirmPresenterImpl(this);
        }
        return mSecurityConfirmPresenter;
    }

    /**
     * 设置下一步按钮的可点击状态
     */
    private void setNextButtonEnable(boolean flag) {
        // Null-checked so the call is harmless before initViews has assigned the button.
        if (mButton != null) {
            mButton.setEnabled(flag);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.steward_clear_edittext_rly) {
            clearEditText();
        } else if (id == R.id.steward_security_confirm_next_btn) {
            // Read from SpUtils at tap time, so the values are whatever was last stored.
            String clientId = SpUtils.getString(this, "clientId");
            String pushProvider = SpUtils.getString(this, "pushProvider");
            String macAddress = SpUtils.getString(this, "macAddress");
            // Arguments follow the order declared by checkPassword. The password is trimmed, and
            // the version code becomes a String by concatenation with "".
            getSecurityConfirmPresenter().checkPassword(LoginStateManager.getUserId(), mEditText.getText().toString().trim(), Common.getVer(), macAddress, macAddress,
                    clientId, Common.getBrand(), pushProvider, "" + Common.getVersionCode());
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

    @Override
    public void clearEditText() {
        if (mEditText != null) {
            mEditText.setText("");
        }
    }

    @Override
    public void pageFinish() {
        // The next screen is started before finish, so the flags are passed on and this screen
        // leaves the back stack.
        jump2UnlockSetting();
        finish();
    }

    /**
     * 跳转到 设置手势密码 页面
     */
    private void jump2UnlockSetting() {
        Intent intentTemp = new Intent(SecurityConfirmActivity.this, UnlockSettingActivity.class);
        // Passing both flags lets UnlockSettingActivity know which entry point started the flow.
        intentTemp.putExtra("isSplashIn", mIsSplashIn);
        intentTemp.putExtra("isUnlockManagerIn", mIsUnlockManagerIn);
        startActivity(intentTemp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a presenter that was actually created is released, and clearing the field drops
        // this activity's reference to it.
        if (mSecurityConfirmPresenter != null) {
            mSecurityConfirmPresenter.onDestroy();
            mSecurityConfirmPresenter = null;
            System.gc();
        }
    }
}
