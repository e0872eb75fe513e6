/*
 * Runs the second step of password recovery for an account passed in the launching intent: the
 * user gets an SMS code, enters six digits, and the server checks them. Tapping Get code opens a
 * captcha dialog, and that dialog's click listener starts the get-code view and sends the request.
 * The send response stores a serial number in mSerialNo, which Next later sends with the code. A
 * check response with code "1000" and a body yields a token that opens StewardResetPwdActivity
 * with request code 1, and a RESULT_OK from there finishes this screen with RESULT_OK too. UI work
 * from network callbacks goes through handler.
 */
package com.meltara.cmbsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.bean.StewardCheckCodeResponse;
import com.meltara.cmbsteward.bean.StewardGetCodeResponse;
import com.meltara.cmbsteward.fragment.StewardCaptchaDialogFragment;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbEditText;
import com.meltara.cmbsteward.widget.StewardCodeTextView;
import com.meltara.cmbsteward.widget.StewardStepBar;
import com.meltara.steward.R;
import com.google.gson.Gson;

public class StewardForgetPwdStepTwoActivity extends StewardAbsBaseActivity {
    private CmbEditText mEditTextCode;
    private StewardCodeTextView mTextViewGetCode;
    private String mAccount;
    private TextView mTextViewTip;
    private Button mBtnNext;
    /**
     * Serial number from the last send response with code "1000" and a body; stays null until
     * then, and null is passed to the check in that case.
     */
    private String mSerialNo;
    /**
     * Bound to the looper of the thread that builds the activity, so runnables posted from the
     * network callbacks run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null if the extra is absent; passed unchanged to both the send and the check requests.
        mAccount = intent.getStringExtra("account");
        initViews();
        initListeners();
    }

    protected void initViews() {
        addMidView(R.layout.steward_forget_pwd_step_2_activity);
        StewardStepBar stepBar = (StewardStepBar) findViewById(R.id.step_bar_f_2);
        String[] steps = getResources().getStringArray(R.array.forget_pwd_step);
        // Index 1 marks the second entry of forget_pwd_step as current.
        stepBar.init(steps, 1);
        mTextViewTip = (TextView) findViewById(R.id.txt_tip_f_2);
        mTextViewTip.setVisibility(View.GONE);
        mEditTextCode = (CmbEditText) findViewById(R.id.et_code_f_2);
        mTextViewGetCode = (StewardCodeTextView) findViewById(R.id.txt_get_code_f_2);
        mBtnNext = (Button) findViewById(R.id.btn_next_f_2);
        // Starts disabled; only the code field's watcher turns it on.
        mBtnNext.setEnabled(false);
    }

    private void initListeners() {

        mEditTextCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Next at exactly six characters, counted untrimmed; five or seven
                // characters keep it off.
                if (s.length() == 6) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });

        mEditTextCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // performClick runs the listener even while the button is disabled, so
                    // it is only called once Next is enabled.
                    if (mBtnNext.isEnabled()) {
                        mBtnNext.performClick();
                    }
                    // True marks the action handled even when Next stayed disabled.
                    return true;
                }
                return false;
            }
        });

        mTextViewGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent here; the captcha dialog calls sendVerifyCodeAction through
                // the listener given to it.
                showCaptchaDialog();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAction();
            }
        });
    }

    public void showCaptchaDialog() {
        StewardCaptchaDialogFragment fragment = StewardCaptchaDialogFragment.getInstance(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCodeAction();
            }
        });
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Added with a tag and no container view; commitAllowingStateLoss does not throw after
        // state is saved, but the dialog may then be lost on restore.
        transaction.add(fragment, "captcha_dialog");
        transaction.commitAllowingStateLoss();
    }

    private void sendVerifyCodeAction() {
        // The get-code view is started before the request goes out, so it runs whatever the
        // response turns out to be.
        mTextViewGetCode.start();
        CommonNetUtils.sendVerifyCodeByAccount(this, mAccount);
    }

    private void nextAction() {
        // Reachable despite the six-character rule: six spaces enable Next but trim to an empty
        // string, so only the hint is shown.
        if (TextUtils.isEmpty(mEditTextCode.getText().toString().trim())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResultPopInCenter(getString(R.string.hint_input_code));
                }
            });
            return;
        }
        // The mobile slot is empty because the account identifies the user here.
        CommonNetUtils.checkVerifyCode(StewardForgetPwdStepTwoActivity.this, mAccount, "", getCode(), mSerialNo);
        // dismissDialog runs in both the check response and onHttpError.
        showProgress(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches gotoResetPwd; success is handed back to whoever started this
        // screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onHttpSuccess(NetMessage netMessage, String backInfo) {
        super.onHttpSuccess(netMessage, backInfo);
        String id = netMessage.getMessageId();
        Gson gson = new Gson();
        if ("sendVerifyCode".equals(id)) {
            StewardGetCodeResponse getCodeResponse = gson.fromJson(backInfo, StewardGetCodeResponse.class);
            // Only "1000" with a non-null body stores the serial; "5007" shows the send-limit
            // message instead.
            if (getCodeResponse != null && "1000".equals(getCodeResponse.respCode)) {
                StewardGetCodeResponse.StewardGetCodeBody body = getCodeResponse.getBody();
                if (body != null) {
                    mSerialNo = body.getSerialNo();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSendDoneTip();
                        }
                    });
                    // Returning skips the generic error popup; a null parse, null body or any
                    // other code falls through to it.
                    return;
                }
            } else if (getCodeResponse != null && "5007".equals(getCodeResponse.respCode)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResultPopInCenter("超过验证码发送最大次数，请1小时后再试");
                    }
                });
                return;
            }
        } else if ("checkVerifyCode".equals(id)) {
            // Dismissed for every check response, before its body is parsed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            StewardCheckCodeResponse response = gson.fromJson(backInfo, StewardCheckCodeResponse.class);
            if (response != null && "1000".equals(response.respCode)) {
                StewardCheckCodeResponse.StewardCheckCodeCodeBody body = response.getBody();
                if (body != null) {
                    final String token = body.getToken();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoResetPwd(token);
                        }
                    });
                    return;
                }
            }
        }
        // Shown for every path that did not return above, including unknown message ids.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResultPopInCenter("网络错误");
            }
        });
    }

    @Override
    public void onHttpError(NetMessage netMessage, int errorCode) {
        super.onHttpError(netMessage, errorCode);
        // Only the dialog is closed here; no message of its own is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void showSendDoneTip() {
        StringBuilder sb = new StringBuilder();
        // The masked number is read from the intent when the tip is shown; if the extra is
        // missing, StringBuilder appends the text "null".
        sb.append("为了保证您的账号安全，我们已向您绑定的手机号码")
                .append(getIntent().getStringExtra("shieldMobilePhone"))
                .append("发送了短信验证码");
        mTextViewTip.setText(sb);
        mTextViewTip.setVisibility(View.VISIBLE);
    }

    private void gotoResetPwd(String token) {
        Intent intent = new Intent(this, StewardResetPwdActivity.class);
        intent.putExtra("type", "password");
        intent.putExtra("account", mAccount);
        intent.putExtra("token", token);
        intent.putExtra("title", getPageTitle());
        // The result comes back to onActivityResult under request code 1.
        startActivityForResult(intent, 1);
    }

    private String getCode() {
        return mEditTextCode.getEditableText().toString().trim();
    }

    @Override
    @NonNull
    public String getPageTitle() {
        return "忘记密码";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the field is only assigned in initViews.
        if (mTextViewGetCode != null) {
            mTextViewGetCode.onDestroy();
        }
    }
}
