/*
 * Drives the forgot-password-by-account flow against the stub merchant server from
 * MerchantServerRule. Step one sends the account and starts step two with the masked mobile. Step
 * two sends an SMS code behind a captcha, checks the code, and starts the reset screen with
 * account, type and a token. Each screen is built from the Intent the previous one started, so the
 * extras carry all state between steps. Answers arrive asynchronously, so each step is polled with
 * await and a ten-second limit.
 */
package com.meltara.cmbsteward.activity;

import static com.meltara.cmbsteward.MerchantServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltara.cmbsteward.LoginScreens;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.steward.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Forgot password by account: account, code to its mobile, checked code, on to reset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardForgetPwdTest {
    /**
     * Each test gets a stub server with seeded accounts, which the screens talk to.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    @Test
    public void accountAndCodeLeadToResetWithAToken() throws Exception {
        StewardForgetPwdStepOneActivity one = Robolectric.setupActivity(StewardForgetPwdStepOneActivity.class);
        ((EditText) one.findViewById(R.id.et_account_f_1)).setText("shop001");
        one.findViewById(R.id.btn_next_f_1).performClick();
        // peek leaves the Intent queued, so getNextStartedActivity below can still take it. await
        // reports whether the condition held before the limit ran out.
        assertTrue(await(() -> shadowOf(one).peekNextStartedActivity() != null, 10000));
        Intent toStepTwo = shadowOf(one).getNextStartedActivity();
        assertEquals(StewardForgetPwdStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        // The mobile is handed on already masked. The step two tip must show the same masked form.
        assertEquals("138****0001", toStepTwo.getStringExtra("shieldMobilePhone"));

        StewardForgetPwdStepTwoActivity two = Robolectric.buildActivity(StewardForgetPwdStepTwoActivity.class, toStepTwo).setup().get();
        two.findViewById(R.id.txt_get_code_f_2).performClick();
        // The code request goes through a captcha dialog, which passCaptcha gets past.
        LoginScreens.passCaptcha();
        TextView tip = two.findViewById(R.id.txt_tip_f_2);
        // The tip only becomes visible once the send answer has come back.
        assertTrue(await(() -> tip.getVisibility() == View.VISIBLE, 10000));
        assertTrue(tip.getText().toString().contains("138****0001"));

        ((EditText) two.findViewById(R.id.et_code_f_2)).setText(LoginScreens.smsCode(serverRule.server(), "13800000001"));
        // The code entered just before is the one the stub server recorded for this mobile, so it
        // matches what was issued.
        two.findViewById(R.id.btn_next_f_2).performClick();
        assertTrue(await(() -> shadowOf(two).peekNextStartedActivity() != null, 10000));
        Intent toReset = shadowOf(two).getNextStartedActivity();
        assertEquals(StewardResetPwdActivity.class.getName(), toReset.getComponent().getClassName());
        assertEquals("shop001", toReset.getStringExtra("account"));
        // The type extra tells the reset screen which flow opened it.
        assertEquals("password", toReset.getStringExtra("type"));
        // The token's value varies per session, so the test only requires that it is present and
        // non-empty.
        assertTrue(toReset.getStringExtra("token").length() > 0);
    }

    @Test
    public void anUnknownAccountShowsTheServersMessage() throws Exception {
        StewardForgetPwdStepOneActivity one = Robolectric.setupActivity(StewardForgetPwdStepOneActivity.class);
        ((EditText) one.findViewById(R.id.et_account_f_1)).setText("nobody");
        one.findViewById(R.id.btn_next_f_1).performClick();
        // Polls until some toast appears, then checks it is the server's own message for an
        // unknown account.
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        // A refused account starts no next screen.
        assertEquals(null, shadowOf(one).getNextStartedActivity());
    }
}
