/*
 * Runs the first step of recovering both account and password: the user enters an 11-character
 * mobile number and a six-character code, and the server checks the pair. Get code is enabled only
 * when the mobile has 11 characters and the get-code view reports it has finished. After the
 * captcha dialog, a code is sent for purpose "VERIFY_MOBILE" and the returned serial is kept in
 * mSerialNo. Next sends mobile, code and serial for checking; a "1000" response yields a token
 * that opens StewardForgetStepTwoActivity with request code 2. A RESULT_OK from that screen
 * finishes this one with RESULT_OK.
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

public class StewardForgetStepOneActivity extends StewardAbsBaseActivity {
	private CmbEditText mEditTextMobile;
	private CmbEditText mEditTextCode;
	private StewardCodeTextView mTextViewGetCode;
	private Button mBtnNext;
	/**
	 * Set from any send response that has a body, whatever its response code; null until then and
	 * passed as is to the check.
	 */
	private String mSerialNo;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	protected void initViews() {
		addMidView(R.layout.steward_forget_step_1_activity);
		StewardStepBar stepBar = (StewardStepBar) findViewById(R.id.step_bar_fs_1);
		String[] steps = getResources().getStringArray(R.array.forget_step);
		// Index 0 marks the first entry of forget_step as current.
		stepBar.init(steps, 0);
		mEditTextMobile = (CmbEditText) findViewById(R.id.et_mobile_fs_1);
		mEditTextCode = (CmbEditText) findViewById(R.id.et_code_fs_1);
		mTextViewGetCode = (StewardCodeTextView) findViewById(R.id.txt_get_code_fs_1);
		mBtnNext = (Button) findViewById(R.id.btn_next_fs_1);
		mBtnNext.setEnabled(false);
	}

	private void initListeners() {
		mEditTextMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers compute Next from both fields; e.g. an 11-character mobile with a
				// 5-character code leaves it off.
				if (s.length() == 11 && mEditTextCode.length() == 6) {
					mBtnNext.setEnabled(true);
				} else {
					mBtnNext.setEnabled(false);
				}
				// Get code is re-evaluated only when the mobile text changes, not when the code
				// field changes.
				if (s.length() == 11 && mTextViewGetCode.isFinished()) {
					mTextViewGetCode.setEnabled(true);
				} else {
					mTextViewGetCode.setEnabled(false);
				}
			}
		});

		mEditTextCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// performClick runs the listener even while Next is disabled, so the enabled
					// state is checked on this path first.
					if (mBtnNext.isEnabled()) {
						mBtnNext.performClick();
					}
					// True marks the action handled even when Next stayed disabled.
					return true;
				}
				return false;
			}
		});

		mEditTextCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEditTextMobile.length() == 11 && s.length() == 6) {
					mBtnNext.setEnabled(true);
				} else {
					mBtnNext.setEnabled(false);
				}
			}
		});

		mTextViewGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// Reachable even with 11 characters typed: eleven spaces trim to empty and only the hint
		// appears.
		if (TextUtils.isEmpty(mEditTextMobile.getText().toString().trim())) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showResultPopInCenter(getString(R.string.hint_input_mobile));
				}
			});
			return;
		}
		StewardCaptchaDialogFragment fragment = StewardCaptchaDialogFragment.getInstance(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifyCodeAction();
			}
		});
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(fragment, "captcha_dialog");
		transaction.commitAllowingStateLoss();
	}

	private void sendVerifyCodeAction() {
		mTextViewGetCode.start();
		// The mobile is sent trimmed, together with the purpose tag.
		CommonNetUtils.sendVerifyCode(this, getMobile(), "VERIFY_MOBILE");
	}

	private void nextAction() {
		// The account slot is empty because the mobile identifies the user here.
		CommonNetUtils.checkVerifyCode(StewardForgetStepOneActivity.this, "", getMobile(), getCode(), mSerialNo);
		showProgress(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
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
			// No response code is checked; a body alone stores the serial, and no tip is shown.
			if (getCodeResponse != null) {
				StewardGetCodeResponse.StewardGetCodeBody body = getCodeResponse.getBody();
				if (body != null) {
					mSerialNo = body.getSerialNo();
					return;
				}
			}
		} else if ("checkVerifyCode".equals(id)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
				}
			});
			StewardCheckCodeResponse checkCodeResponse = gson.fromJson(backInfo, StewardCheckCodeResponse.class);
			if (checkCodeResponse != null && "1000".equals(checkCodeResponse.respCode)) {
				// The token is read straight from the body.
				final String token = checkCodeResponse.getBody().getToken();
				handler.post(new Runnable() {
					@Override
					public void run() {
						gotoStep2(token);
					}
				});
				return;
			}
		}
		// Reached by a send response without a body, a check response other than "1000", or an
		// unknown id.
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
		// Only closes the dialog opened by nextAction.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	private void gotoStep2(String token) {
		Intent s2Intent = new Intent(StewardForgetStepOneActivity.this, StewardForgetStepTwoActivity.class);
		// The next step gets the trimmed mobile and the token from the check.
		s2Intent.putExtra("mobile", getMobile());
		s2Intent.putExtra("token", token);
		// Request code 2 is what onActivityResult tests for.
		startActivityForResult(s2Intent, 2);
	}

	private String getMobile() {
		return mEditTextMobile.getEditableText().toString().trim();
	}

	private String getCode() {
		return mEditTextCode.getEditableText().toString().trim();
	}

	@Override
	@NonNull
	public String getPageTitle() {
		return "忘记账号及密码";
	}
}
