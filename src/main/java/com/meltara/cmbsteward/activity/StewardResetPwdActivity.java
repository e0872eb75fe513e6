/*
 * Last step of the reset flow. It shows the account passed in, collects a new password twice and
 * sends it with the intent's token. The Complete button is enabled only while both trimmed fields
 * have at least 8 characters, and a mismatch is stopped locally before any request. A respCode of
 * "1000" shows a one-button dialog whose tap sets RESULT_OK and finishes, which the forget flow's
 * step two passes on by finishing too. Any other parsed response shows the server's respMsg, or
 * "网络错误" when that is empty.
 */
package com.meltara.cmbsteward.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltara.cmbsteward.StewardAbsBaseActivity;
import com.meltara.cmbsteward.bean.StewardBaseBean;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.utils.CommonNetUtils;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.cmbsteward.widget.CmbEditText;
import com.meltara.cmbsteward.widget.StewardStepBar;
import com.meltara.steward.R;
import com.google.gson.Gson;

//    重置密码界面
public class StewardResetPwdActivity extends StewardAbsBaseActivity {
    /**
     * Shows the account id from the intent. getAccountName reads it back as the account that is
     * sent.
     */
    private TextView mTextViewAccount;
    private CmbEditText mEditTextPwd;
    private CheckBox mCheckBoxShowHidePwd;
    private CmbEditText mEditTextPwdConfirm;
    private CheckBox mCheckBoxShowHidePwdConfirm;
    private Button mBtnComplete;
    /**
     * Used to post dialog and popup work from the network callbacks.
     */
    private Handler handler = new Handler();

    @Override
    @NonNull
    public String getPageTitle() {
        // The title comes from the caller's "title" extra; step two sends "忘记账号及密码".
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    protected void initViews() {
        addMidView(R.layout.steward_reset_pwd_activity);

        int currentStep = 2;
        // A type of "password" selects forget_pwd_step labels. Any other value, including a
        // missing extra, selects forget_step. Both start at step 2.
        String type = getIntent().getStringExtra("type");
        StewardStepBar stepBar = (StewardStepBar) findViewById(R.id.step_bar_reset_pwd);
        String[] steps;
        if ("password".equals(type)) {
            steps = getResources().getStringArray(R.array.forget_pwd_step);
        } else {
            steps = getResources().getStringArray(R.array.forget_step);
        }
        stepBar.init(steps, currentStep);


        mTextViewAccount = (TextView) findViewById(R.id.txt_account_name_reset_pwd);

        mTextViewAccount.setText((getIntent().getStringExtra("account")));

        // 5：密码隐藏显示，6：密码明文显示
        mEditTextPwd = (CmbEditText) findViewById(R.id.et_pwd_reset_pwd);
        mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD);
        mCheckBoxShowHidePwd = (CheckBox) findViewById(R.id.cb_pwd_switch_reset_pwd);
        mEditTextPwdConfirm = (CmbEditText) findViewById(R.id.et_pwd_confirm_reset_pwd);
        mEditTextPwdConfirm.setEditTextType(CmbEditText.TYPE_PASSWORD);
        mCheckBoxShowHidePwdConfirm = (CheckBox) findViewById(R.id.cb_pwd_confirm_switch_reset_pwd);
        mBtnComplete = (Button) findViewById(R.id.btn_complete_reset_pwd);
        // The button starts disabled and only the two text watchers enable it.
        mBtnComplete.setEnabled(false);
    }

    private void initListeners() {
        mEditTextPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule from either side: 8 or more characters in each
                // field. Length counts trimmed text, the same value that is submitted.
                if (getNewPwd().length() >= 8 && getNewPwdConfirm().length() >= 8) {
                    mBtnComplete.setEnabled(true);
                } else {
                    mBtnComplete.setEnabled(false);
                }
            }
        });
        // Checked shows the password as plain text, unchecked hides it again.
        mCheckBoxShowHidePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD_VISIBLE);
                } else {
                    mEditTextPwd.setEditTextType(CmbEditText.TYPE_PASSWORD);
                }
            }
        });
        mEditTextPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first watcher so an edit in either field checks both again. Example:
                // "abcdefgh" (8) with "abcdefg" (7) stays disabled; typing one more character in
                // the second field enables the button.
                if (getNewPwdConfirm().length() >= 8 && getNewPwd().length() >= 8) {
                    mBtnComplete.setEnabled(true);
                } else {
                    mBtnComplete.setEnabled(false);
                }
            }
        });
        mCheckBoxShowHidePwdConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditTextPwdConfirm.setEditTextType(CmbEditText.TYPE_PASSWORD_VISIBLE);
                } else {
                    mEditTextPwdConfirm.setEditTextType(CmbEditText.TYPE_PASSWORD);
                }
            }
        });
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeAction();
            }
        });
    }

    //    重置密码
    private void completeAction() {
        // Both values are trimmed, so they must match after surrounding spaces are removed.
        String newPwd = getNewPwd();
        String pwdConfirm = getNewPwdConfirm();
        if (!newPwd.equals(pwdConfirm)) {
            showResultPopInCenter("两次输入的密码不一致");
            return;
        }
        // The request is sent before the progress dialog appears, and both callbacks close that
        // dialog.
        CommonNetUtils.resetPassword(this, getAccountName(), newPwd
                , getIntent().getStringExtra("token"));
        showProgress(null);
    }

    @Override
    public void onHttpSuccess(NetMessage message, String response) {
        super.onHttpSuccess(message, response);
        String messageId = message.getMessageId();
        // This default covers other message ids and a response that parses to null.
        String msg = "网络错误";
        Gson gson = new Gson();
        if ("resetPassword".equals(messageId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
            final StewardBaseBean resetBean = gson.fromJson(response, StewardBaseBean.class);
            // "1000" is the only respCode treated as success.
            if (resetBean != null && "1000".equals(resetBean.respCode)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show1BtnDialog("修改密码成功", "", "重新登录", new CMBDialogFragment.DialogClickListener() {
                            @Override
                            public void clickListener() {
                                // RESULT_OK tells step two, through request code 2, to finish as
                                // well.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                });
                return;
            } else if (resetBean != null) {
                String resMsg = resetBean.respMsg;
                if (resMsg != null && !resMsg.equals("")) {
                    msg = resetBean.respMsg;
                    final String finalMsg = msg;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showResultPopInCenter(finalMsg);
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
                return;
            }
        }
        final String finalMsg = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResultPopInCenter(finalMsg);
            }
        });
    }

    @Override
    public void onHttpError(NetMessage message, int error) {
        super.onHttpError(message, error);
        // Transport errors only close the progress dialog and show no message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private String getAccountName() {
        return mTextViewAccount.getText().toString().trim();
    }

    private String getNewPwd() {
        // Trimmed, so leading and trailing spaces never become part of the submitted password or
        // count toward the 8-character minimum.
        return mEditTextPwd.getEditableText().toString().trim();
    }

    private String getNewPwdConfirm() {
        return mEditTextPwdConfirm.getEditableText().toString().trim();
    }
}
