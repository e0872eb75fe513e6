/*
 * Shows the splash layout, chooses the next screen from the stored login state, starts it and
 * finishes itself in every case.
 */
package com.meltara.cmbsteward;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.unlock.UnlockLoginActivity;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.utils.StewardAnimationKit;
import com.meltara.steward.R;

public class StewardSplashActivity extends StewardAbsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        int jumpState = getJumpState();
        pageJump(jumpState);
    }

    protected void initViews() {
        setContentView(R.layout.steward_splash_activity);
    }

    /**
     * The result is 0 when there is no session id, or when the token is invalid and unlock login
     * is off. It is 1 when a session id exists, the token is invalid and unlock login is on. It is
     * 2 when a session id exists and the token is valid.
     */
    private int getJumpState() {
        String sessionId = LoginStateManager.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return 0;
        } else {
            if (LoginStateManager.isTokenValid()) {
                return 2;
            } else {
                if (UnlockStateUtil.isUnlockLoginSwitchOpen()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    private void pageJump(int jumpState) {
        switch (jumpState) {
            case 1:
                // Login is started first so that it sits under the unlock screen, which is marked
                // with isSplashIn.
                jump2Login();
                jump2UnlockLogin();
                pageFinish();
                break;
            case 2:
                jump2Main();
                pageFinish();
                break;
            case 0:
            default:
                jump2Login();
                pageFinish();
                break;
        }
    }

    private void jump2Login() {
        startActivity(new Intent(this, StewardLoginActivity.class));
        // The transition animation is applied right after each startActivity call.
        StewardAnimationKit.PushButtom.in(this);
    }

    private void jump2UnlockLogin() {
        Intent intent = new Intent(this, UnlockLoginActivity.class);
        intent.putExtra("isSplashIn", true);
        startActivity(intent);
        StewardAnimationKit.PushButtom.in(this);
    }

    private void jump2Main() {
        startActivity(new Intent(this, StewardHomeActiviy.class));
        StewardAnimationKit.PushCenter.in(this);
    }

    private void pageFinish() {
        finish();
    }
}
