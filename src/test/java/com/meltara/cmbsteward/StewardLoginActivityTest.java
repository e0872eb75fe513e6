/*
 * Exercises StewardLoginActivity under Robolectric against the merchant server from
 * MerchantServerRule: password and code logins, the dialogs for wrong credentials and for weak or
 * missing passwords, the terms dialog, the update check at start and the activate-account page.
 * Each test resets with LoginScreens.freshStart, true by default and false where the terms dialog
 * must appear, then builds a fresh login screen. Server answers arrive on the main looper, so
 * tests poll with await until a screen is started or a dialog text appears, then check the started
 * intent, the stored session and the server's own session table.
 */
package com.meltara.cmbsteward;

import static com.meltara.cmbsteward.MerchantServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltara.cmbsteward.activity.StewardSelectAccountActivity;
import com.meltara.cmbsteward.activity.StewardWebActivity;
import com.meltara.cmbsteward.bean.StewardAccountBean;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.steward.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A plain Application is used, not the application class named in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardLoginActivityTest {
    /**
     * Server up and its address applied before setUp runs; stopped after each test.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    @Before
    public void setUp() {
        LoginScreens.freshStart(true);
    }

    private static StewardLoginActivity login() {
        // setupActivity runs the activity through create, start and resume, so dialogs shown at
        // its start already exist.
        return Robolectric.setupActivity(StewardLoginActivity.class);
    }

    private void loginWithPassword(StewardLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        // Tapping login sends the request; the answer comes later on the main looper, so callers
        // await it.
        login.findViewById(R.id.btn_steward_login).performClick();
    }

    @Test
    public void accountAndPasswordGoHomeWithTheSessionStored() throws Exception {
        StewardLoginActivity login = login();
        loginWithPassword(login, "shop001", "Steward#2024");

        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(StewardHomeActiviy.class.getName(), home.getComponent().getClassName());
        // Home is started with NEW_TASK and CLEAR_TASK and no other flag, so it replaces the task
        // instead of stacking on login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The stored session id is the key the server created for shop001, and LoginStateManager
        // reports it valid with shop001 as both user id and account.
        assertEquals("shop001", serverRule.server().data().sessions.get(StewardConstants.sessionId).getString("userId"));
        assertTrue(LoginStateManager.isTokenValid());
        assertEquals("shop001", LoginStateManager.getUserId());
        assertEquals("shop001", LoginStateManager.getAccount());
    }

    @Test
    public void aWrongPasswordOrAccountShowsTheServersMessage() throws Exception {
        StewardLoginActivity login = login();
        // Only the last digit of the password differs from the right one; the server's message is
        // shown in the dialog's tv_content.
        loginWithPassword(login, "shop001", "Steward#2025");
        assertTrue(await(() -> LoginScreens.dialogText(R.id.tv_content) != null, 10000));
        assertEquals("账号或密码错误", LoginScreens.dialogText(R.id.tv_content).getText().toString());

        loginWithPassword(login, "nobody", "Steward#2024");
        // the progress dialog, with no message view, is the latest one until the answer comes
        assertTrue(await(() -> {
            TextView message = LoginScreens.dialogText(R.id.tv_content);
            return message != null && "账号不存在".equals(message.getText().toString());
        }, 10000));
        // Neither failure starts a screen or stores a session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", StewardConstants.sessionId);
    }

    @Test
    public void aWeakPasswordIsUpdatedOnItsPageBeforeHome() throws Exception {
        StewardLoginActivity login = login();
        // Account shop001cash with password 12345678 signs in but gets the update-password tip
        // before any home screen.
        loginWithPassword(login, "shop001cash", "12345678");
        assertTrue(await(() -> LoginScreens.dialogText(R.id.tv_content) != null, 10000));
        assertEquals(login.getString(R.string.update_pwd_tip_msg), LoginScreens.dialogText(R.id.tv_content).getText().toString());
        LoginScreens.dialogText(R.id.tv_sure).performClick();

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(StewardWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HostConst.UPDATE_PWD, page.getStringExtra("web_url"));
        // The signed-in bean is posted as a sticky EventBus event; removing it both reads it and
        // keeps it from reaching later tests. Its token is a live server session for shop001cash,
        // yet no session id is stored locally.
        StewardLoginBean posted = EventBus.getDefault().removeStickyEvent(StewardLoginBean.class);
        assertEquals("shop001cash", serverRule.server().data().sessions.get(posted.token).getString("userId"));
        assertEquals("", StewardConstants.sessionId);

        // the page answers back&code=1000: the web screen saves the session and returns OK
        shadowOf(login).receiveResult(page, Activity.RESULT_OK, null);
        // Idling runs what the OK result posts; login then starts home.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StewardHomeActiviy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeForAMobileWithTwoAccountsOpensSelectAccount() throws Exception {
        StewardLoginActivity login = login();
        // Code login for a mobile that the server links to two accounts.
        LoginScreens.loginByCode(login, serverRule.server(), "13800000001");
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        Intent select = shadowOf(login).getNextStartedActivity();

        assertEquals(StewardSelectAccountActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("13800000001", select.getStringExtra("mobile"));
        @SuppressWarnings("unchecked")
        List<StewardAccountBean> accounts = (List<StewardAccountBean>) select.getSerializableExtra("accounts");
        assertEquals(2, accounts.size());
        assertEquals("shop001", accounts.get(0).getUserId());
        assertEquals("滨江路一号店", accounts.get(0).getMerchantName());
        assertTrue(select.getStringExtra("token").length() > 0);
        assertEquals("", StewardConstants.sessionId);
    }

    @Test
    public void aCodeForTheOnlyAccountWithoutPasswordLeadsToSettingIt() throws Exception {
        StewardLoginActivity login = login();
        // This mobile has one account, food002, without a password, so the set-password tip shows
        // and confirming opens SET_PWD with the signed-in bean posted as for the weak password.
        LoginScreens.loginByCode(login, serverRule.server(), "13900000002");
        assertTrue(await(() -> LoginScreens.dialogText(R.id.tv_content) != null, 10000));
        assertEquals(login.getString(R.string.set_pwd_tip_msg), LoginScreens.dialogText(R.id.tv_content).getText().toString());
        LoginScreens.dialogText(R.id.tv_sure).performClick();

        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(HostConst.SET_PWD, page.getStringExtra("web_url"));
        StewardLoginBean posted = EventBus.getDefault().removeStickyEvent(StewardLoginBean.class);
        assertEquals("food002", serverRule.server().data().sessions.get(posted.token).getString("userId"));
    }

    @Test
    public void termsAreAskedUntilAgreedAndTheirLinksOpenThePages() throws Exception {
        LoginScreens.freshStart(false);
        StewardLoginActivity login = login();
        // The terms text is read from the latest dialog, which setupActivity has already shown.
        TextView content = LoginScreens.dialogText(R.id.txt_content_dialog);
        Set<String> pages = new HashSet<>();
        // Every clickable link in the text is clicked; each must open a web page that needs no
        // login, and the set of URLs must equal exactly the two agreements, so two links to one
        // page would fail the check.
        for (ClickableSpan link : ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(StewardWebActivity.class.getName(), page.getComponent().getClassName());
            assertFalse(page.getBooleanExtra("need_login", true));
            pages.add(page.getStringExtra("web_url"));
        }
        assertEquals(new HashSet<>(Arrays.asList(HostConst.HTML_SERVICE_AGREEMENT, HostConst.HTML_PRIVACY_AGREEMENT)), pages);

        // Agreeing stores agreeTerm true in the steward preferences and keeps the login screen
        // open.
        LoginScreens.dialogText(R.id.txt_positive_dialog).performClick();
        assertTrue((boolean) SpUtils.getValue(StewardConstants.stewardSpName, "agreeTerm", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void decliningTheTermsTwiceCloses() throws Exception {
        LoginScreens.freshStart(false);
        StewardLoginActivity login = login();
        // Each decline swaps the dialog text, first to the confirm message, then to the
        // confirm-again one; the third decline finishes the activity and agreeTerm stays false.
        LoginScreens.dialogText(R.id.txt_negative_dialog).performClick();
        assertEquals(login.getString(R.string.agree_term_tip_confirm_msg), LoginScreens.dialogText(R.id.txt_content_dialog).getText().toString());
        LoginScreens.dialogText(R.id.txt_negative_dialog).performClick();
        assertEquals(login.getString(R.string.agree_term_tip_confirm_again_msg), LoginScreens.dialogText(R.id.txt_content_dialog).getText().toString());
        assertFalse(login.isFinishing());
        LoginScreens.dialogText(R.id.txt_negative_dialog).performClick();
        assertTrue(login.isFinishing());
        assertFalse((boolean) SpUtils.getValue(StewardConstants.stewardSpName, "agreeTerm", false));
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdateOrMadeToTakeIt() throws Exception {
        // With latestVersionCode 2 the test expects the app's own version to be older, so an
        // optional update dialog shows with its close button visible.
        serverRule.server().data().app.put("latestVersionCode", 2);
        StewardLoginActivity login = Robolectric.setupActivity(StewardLoginActivity.class);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.iv_update_close).getVisibility());
        optional.findViewById(R.id.tv_upadte).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Update opens the server's download path in a browser through ACTION_VIEW and dismisses
        // the dialog.
        assertEquals(serverRule.server().baseUrl() + "/download/steward.apk", browser.getDataString());
        assertFalse(optional.isShowing());

        // Reset clears the dialogs recorded so far, so the latest dialog below comes from the
        // second screen.
        ShadowDialog.reset();
        // With minVersionCode 2 as well the update is forced: no close button and the dialog
        // cannot be cancelled.
        serverRule.server().data().app.put("minVersionCode", 2);
        Robolectric.setupActivity(StewardLoginActivity.class);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.iv_update_close).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void activateAccountOpensItsPage() throws Exception {
        StewardLoginActivity login = login();
        // Activate account opens a web page that needs no login; its URL is ACTIVE_ACCOUNT with a
        // version parameter.
        login.findViewById(R.id.txt_active_account).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(StewardWebActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(page.getBooleanExtra("need_login", true));
        String url = page.getStringExtra("web_url");
        assertTrue(url.startsWith(HostConst.ACTIVE_ACCOUNT + "?version="));
        // The page is fetched from the server directly over HTTP with that exact URL; it must hold
        // the account activation text and not the risk check failure text.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("激活账号"));
            assertFalse(html.contains("风险信息校验失败"));
        }
    }
}
