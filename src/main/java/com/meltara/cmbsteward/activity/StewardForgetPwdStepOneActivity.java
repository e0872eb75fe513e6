/*
 * First step of password recovery: the user enters an account name and presses Next, which sends a
 * getAccount request through CommonNetUtils and shows a progress dialog. The reply arrives in
 * onHttpSuccess or onHttpError, and both queue their UI work on a Handler so it runs on the thread
 * that created the activity. A reply with a body opens step two for result with request code 1,
 * passing the masked phone and the account. When step two returns RESULT_OK, this screen passes
 * RESULT_OK back and finishes.
 */
package com.meltara.cmbsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.bean.StewardGetAccountResponse;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbEditText;
import com.meltara.cmbsteward.widget.StewardStepBar;
import com.meltara.steward.R;
import com.google.gson.Gson;

/**
 * description : 忘记密码分步 第一步
 */
public class StewardForgetPwdStepOneActivity extends StewardAbsBaseActivity {
    /**
     * getAccountName reads this field both when sending the request and when starting step two, so
     * an edit made while the request is pending would make the two values differ.
     */
    private CmbEditText mEditTextAccount;
    private Button mBtnNext;

    /**
     * Created during construction on the main thread, so runnables posted from the HTTP callbacks
     * run on the UI thread in the order they were posted.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    protected void initViews() {
        addMidView(R.layout.steward_forget_pwd_step_1_activity);
        StewardStepBar stepBar = (StewardStepBar) findViewById(R.id.step_bar_f_1);
        String[] items = getResources().getStringArray(R.array.forget_pwd_step);
        stepBar.init(items, 0);
        mEditTextAccount = (CmbEditText) findViewById(R.id.et_account_f_1);
        mBtnNext = (Button) findViewById(R.id.btn_next_f_1);
        // Stays disabled until the text watcher sees at least one character.
        mBtnNext.setEnabled(false);
    }

    private void initListeners() {
        mEditTextAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the untrimmed length, so input of only spaces enables Next even though
                // getAccountName then sends an empty string.
                if (s.length() == 0) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }

            }
        });
        mEditTextAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Accepts the keyboard's Done or Go action, or a hardware Enter key-down.
                // Returning true consumes the event even when Next is disabled, so the keyboard's
                // default action does not run either way.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // performClick runs the listener even while Next is disabled.
                    if (mBtnNext.isEnabled()) {
                        mBtnNext.performClick();
                    }

                    return true;
                }
                return false;
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextAction();

            }
        });
    }

    /**
     * Sends the request, then shows the progress dialog. The reply is matched by the message ID
     * "getAccount" in onHttpSuccess, and the dialog is dismissed on both the success path and the
     * error path.
     */
    private void nextAction() {

        //向服务器发起请求

        CommonNetUtils.getAccount(this, getAccountName());

        showProgress(null);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches gotoStepTwo. Any other result leaves this screen open, so the
        // user can edit the account and try again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);//回传activity该回传的值
            finish();
        }
    }

    @Override
    public void onHttpSuccess(NetMessage netMessage, String responseString) {
        super.onHttpSuccess(netMessage, responseString);
        String messageID = netMessage.getMessageId();
        Gson gson = new Gson();
        // Other message IDs get only the super call. The dismiss is posted first, so the dialog
        // closes before any popup or navigation posted below it.
        if ("getAccount".equals(messageID)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            StewardGetAccountResponse response;
            // Gson returns null for a null or empty response string; that case is reported as a
            // network error.
            response = gson.fromJson(responseString, StewardGetAccountResponse.class);
            if (response == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResultPopInCenter("网络错误");
                    }
                });
                return;
            }
            StewardGetAccountResponse.StewardGetAccountBody body = response.getBody();
            // A non-null body alone counts as success. The masked phone is forwarded unchanged,
            // even if it is null.
            if (body != null) {
                final String shieldMobilePhone = body.getShieldMobilePhone();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gotoStepTwo(shieldMobilePhone);
                    }
                });
            } else {
                // With no body, the same string is parsed again with fastjson as StewardBaseBean
                // to read the server's respMsg. A non-empty respMsg is shown as is; otherwise the
                // generic network-error text is shown.
                final StewardBaseBean stewardBaseBean = JSON.parseObject(responseString, StewardBaseBean.class);
                if (stewardBaseBean == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showResultPopInCenter("网络错误");
                        }
                    });
                } else {
                    if (stewardBaseBean.respMsg != null && !stewardBaseBean.respMsg.equals("")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showResultPopInCenter(stewardBaseBean.respMsg);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showResultPopInCenter("网络错误");
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onHttpError(NetMessage netMessage, int errorCode) {
        super.onHttpError(netMessage, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    /**
     * 进入第二步界面
     */
    private void gotoStepTwo(final String shieldMobilePhone) {
        // The extra keys "shieldMobilePhone" and "account" are the data passed to step two.
        // Request code 1 ties its result back to onActivityResult.
        Intent intent = new Intent(StewardForgetPwdStepOneActivity.this, StewardForgetPwdStepTwoActivity.class);
        intent.putExtra("shieldMobilePhone", shieldMobilePhone);
        intent.putExtra("account", getAccountName());
        startActivityForResult(intent, 1);
    }

    /**
     * Trims surrounding whitespace, so "  abc " becomes "abc", and a field holding only spaces
     * yields "".
     */
    private String getAccountName() {
        return mEditTextAccount.getEditableText().toString().trim();
    }

    /**
     * Fixed title string this screen supplies to the base activity, marked non-null.
     */
    @Override
    @NonNull
    public String getPageTitle() {
        return "忘记密码";
    }

}
