/*
 * Checks the reset-password screen against the stub server. Entries that differ are refused
 * locally. Matching ones are sent with the intent's token, and once the success dialog is
 * confirmed the screen finishes with RESULT_OK; a login with the new password then reaches home. A
 * token issued for a different account is refused, and that account's stored password stays as it
 * was. reset builds the screen the way select account opens it, with a session minted on the stub
 * server.
 */
package com.meltara.cmbsteward.activity;

import static com.meltara.cmbsteward.MerchantServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.meltara.cmbsteward.LoginScreens;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.StewardLoginActivity;
import com.meltara.steward.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reset password: two matching entries, the server takes them, back to login, which takes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardResetPwdActivityTest {
    /**
     * Provides the stub server that holds the accounts, their passwords and the sessions minted
     * for tokens.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    @Before
    public void setUp() {
        // Each test starts from LoginScreens' fresh state before any screen is built.
        LoginScreens.freshStart(true);
    }

    /** The screen as select account opens it: the account and the token that it got. */
    private StewardResetPwdActivity reset(String account, String tokenOf) {
        // tokenOf names the user the session is minted for. It may differ from account, which
        // aTokenOfAnotherAccountIsRefused uses to send a foreign token.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StewardResetPwdActivity.class)
                .putExtra("title", "忘记账号及密码")
                .putExtra("account", account)
                .putExtra("token", serverRule.server().data().newSession(tokenOf).getString("token"));
        return Robolectric.buildActivity(StewardResetPwdActivity.class, intent).setup().get();
    }

    private static void enter(Activity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_pwd_reset_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.et_pwd_confirm_reset_pwd)).setText(confirm);
        // Pressing complete sends the entries, unless the screen refuses them first.
        screen.findViewById(R.id.btn_complete_reset_pwd).performClick();
    }

    @Test
    public void theNewPasswordIsTheOneTheNextLoginTakes() throws Exception {
        StewardResetPwdActivity reset = reset("shop001cash", "shop001cash");
        // The entries differ only in the last digit.
        enter(reset, "Better#2025", "Better#2026");
        // The mismatch is caught before any request, so the toast is checked at once with no
        // await.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        enter(reset, "Better#2025", "Better#2025");
        // dialogText gives null until the success dialog exists, hence polling for its title.
        assertTrue(await(() -> LoginScreens.dialogText(R.id.tv_title) != null, 10000));
        assertEquals("修改密码成功", LoginScreens.dialogText(R.id.tv_title).getText().toString());
        // Confirming the dialog is the step after which the result and finishing are checked.
        LoginScreens.dialogText(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());

        // A new login proves the server now holds the new password for shop001cash.
        StewardLoginActivity login = Robolectric.setupActivity(StewardLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("shop001cash");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Better#2025");
        login.findViewById(R.id.btn_steward_login).performClick();
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        // Reaching home means the login with the new password was accepted.
        assertEquals(StewardHomeActiviy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTokenOfAnotherAccountIsRefused() throws Exception {
        // The token is minted for shop001 but sent with shop001cash.
        StewardResetPwdActivity reset = reset("shop001cash", "shop001");
        enter(reset, "Better#2025", "Better#2025");
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        // The refusal reaches the user as a toast from the server's answer.
        assertEquals("验证已失效，请重新获取验证码", ShadowToast.getTextOfLatestToast());
        // shop001cash's seeded password is unchanged, so the refusal changed nothing on the
        // server.
        assertEquals("12345678", serverRule.server().data().accounts.get("shop001cash").getString("password"));
    }

    @Test
    public void spacesAroundAShortPasswordDoNotEnableComplete() {
        // Each entry is seven characters plus a trailing space, eight in all.
        StewardResetPwdActivity reset = reset("shop001cash", "shop001cash");
        ((EditText) reset.findViewById(R.id.et_pwd_reset_pwd)).setText("1234567 ");
        ((EditText) reset.findViewById(R.id.et_pwd_confirm_reset_pwd)).setText("1234567 ");
        // The button stays disabled, so the trailing space does not make the password long enough.
        assertFalse(reset.findViewById(R.id.btn_complete_reset_pwd).isEnabled());
    }
}
