/*
 * Exercises the gesture screens against the stub server. Each test starts logged in as shop001
 * with a session from MerchantData. It drives UnlockView pads with synthetic strokes, then checks
 * the gestures and account fields stored on the server, the local switch read through
 * UnlockStateUtil, the dialog shown under the steward_dialog tag and the activities started.
 * gestureSetOnServer puts a gesture in place as if set up earlier, so login tests can start from
 * it. Server answers arrive asynchronously, so tests wait with MerchantServerRule.await before
 * asserting.
 */
package com.meltara.cmbsteward.unlock;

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
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meldenix.ccd.pluto.track.TrackUnion;
import com.meltara.cmbsteward.MerchantServerRule;
import com.meltara.cmbsteward.StewardHomeActiviy;
import com.meltara.cmbsteward.StewardLoginActivity;
import com.meltara.cmbsteward.bean.StewardLoginBean;
import com.meltara.cmbsteward.global.LoginStateManager;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.unlock.utils.UnlockStateUtil;
import com.meltara.cmbsteward.widget.unlockview.UnlockView;
import com.meltara.steward.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.MerchantData;

/**
 * A plain Application is used, so logIn performs the tracking init the app's own application would
 * do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureUnlockTest {
    private static final String USER = "shop001";

    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    /**
     * The stub server's live data: tests write gestures and account fields into it directly and
     * read back what the screens sent.
     */
    private MerchantData data;

    @Before
    public void logIn() {
        // as StewardApplication starts the tracking that these screens report to
        TrackUnion.init(RuntimeEnvironment.getApplication());
        data = serverRule.server().data();
        JSONObject session = data.newSession(USER);
        // The account is cloned before its password is removed, so the server's own record keeps
        // the password while the login bean gets the rest as userInfo.
        JSONObject userInfo = (JSONObject) data.accounts.get(USER).clone();
        userInfo.remove("password");
        StewardLoginBean login = new StewardLoginBean();
        login.token = session.getString("token");
        login.tokenExpiredAt = session.getString("tokenExpiredAt");
        login.userInfo = userInfo.toJSONString();
        LoginStateManager.setSessionId(login);
    }

    /** Touches the cells (0..8, row by row) of the pad in one stroke. */
    private static void draw(Activity activity, int padId, int... cells) {
        // Idling first lets layout finish, so the pad has its real size before coordinates are
        // worked out.
        shadowOf(Looper.getMainLooper()).idle();
        UnlockView pad = activity.findViewById(padId);
        float side = Math.min(pad.getWidth(), pad.getHeight());
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // The grid is a square of the shorter side, centred in the pad. On a 900 by 900 pad,
            // cell 5 is column 2 and row 1, giving x = 2.5 × 300 = 750 and y = 1.5 × 300 = 450.
            x = (pad.getWidth() - side) / 2 + (cells[i] % 3 + 0.5f) * side / 3;
            y = (pad.getHeight() - side) / 2 + (cells[i] / 3 + 0.5f) * side / 3;
            // The first cell sends ACTION_DOWN and the rest ACTION_MOVE, all with one timestamp,
            // so they form a single stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The stroke ends with ACTION_UP at the last cell's point; with no cells it would fall at
        // 0,0.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The dialog that StewardAbsBaseActivity shows (show1BtnDialog, show2BtnCenterMsgDialog). */
    private static Dialog shownDialog(Activity activity) {
        // Null when no fragment has that tag, which tests use to assert that no dialog is shown.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("steward_dialog");
        return dialog == null ? null : dialog.getDialog();
    }

    private Activity gestureLogin() {
        Intent intent = new Intent().putExtra("isSplashIn", true);
        return Robolectric.buildActivity(UnlockLoginActivity.class, intent).setup().get();
    }

    /** The gesture as UnlockSettingActivity would have stored it. */
    private void gestureSetOnServer(String gesture) {
        JSONObject stored = new JSONObject();
        // The key and pattern are stored as the server holds them, and the account's gestureStatus
        // and the local state are both set to 1, so the switch reads as on everywhere.
        stored.put("userGestureKey", "gk-" + USER);
        stored.put("gesturePwd", gesture);
        data.gestures.put(USER, stored);
        data.accounts.get(USER).put("gestureStatus", "1");
        UnlockStateUtil.updateLocalUnlockState("1");
    }

    @Test
    public void gestureDrawnTwiceIsStoredAndThenLogsIn() throws Exception {
        Activity setting = Robolectric.buildActivity(UnlockSettingActivity.class).setup().get();
        // the cells passed over (1, 5) count as crossed
        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 2, 8);
        // The second stroke names the crossed cells itself. It matches the first, because 0 to 2
        // passes 1 and 2 to 8 passes 5, so both give 01258.
        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 1, 2, 5, 8);

        // The setting screen finishing is the sign that the confirmed gesture was accepted.
        assertTrue(MerchantServerRule.await(setting::isFinishing, 10000));
        assertEquals("01258", data.gestures.get(USER).getString("gesturePwd"));
        assertEquals("1", data.accounts.get(USER).getString("gestureStatus"));
        assertTrue(UnlockStateUtil.isUnlockLoginSwitchOpen());

        // Kept so that a gesture login can be detected by the session id changing to a new one the
        // server knows.
        String oldToken = StewardConstants.sessionId;
        Activity login = gestureLogin();
        draw(login, R.id.steward_unlock_login_unlock_view, 0, 1, 2, 5, 8);

        assertTrue(MerchantServerRule.await(() -> !oldToken.equals(StewardConstants.sessionId), 10000));
        assertTrue(data.sessions.containsKey(StewardConstants.sessionId));
        assertEquals(StewardHomeActiviy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoMismatchesEndInTheDialogThenTheSettingStartsOver() throws Exception {
        Activity setting = Robolectric.buildActivity(UnlockSettingActivity.class).setup().get();
        // The first stroke sets 0125 and the next two, 0367, don't match it. After the first
        // mismatch there is no dialog; after the second there is. Confirming it lets the setting
        // start over, so the next two equal strokes store 0367.
        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 1, 2, 5);
        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 3, 6, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownDialog(setting));
        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 3, 6, 7);
        shadowOf(Looper.getMainLooper()).idle();
        shownDialog(setting).findViewById(R.id.tv_sure).performClick();

        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 3, 6, 7);
        draw(setting, R.id.steward_unlock_setting_unlock_view, 0, 3, 6, 7);
        assertTrue(MerchantServerRule.await(setting::isFinishing, 10000));
        assertEquals("0367", data.gestures.get(USER).getString("gesturePwd"));
    }

    @Test
    public void wrongGesturesShowTheServersAnswerThenAskForThePassword() throws Exception {
        gestureSetOnServer("01258");
        Activity login = gestureLogin();
        TextView tips = login.findViewById(R.id.steward_unlock_login_tips_txt);

        // The server answers each wrong gesture with the tries left, counting down from 4 to 1.
        // The fifth wrong gesture brings the dialog, whose confirm leads to the password check
        // screen.
        for (int left = 4; left > 0; left--) {
            draw(login, R.id.steward_unlock_login_unlock_view, 0, 3, 6, 7);
            String answer = "手势密码错误，还可以尝试" + left + "次";
            assertTrue(MerchantServerRule.await(() -> answer.equals(tips.getText().toString()), 10000));
        }
        draw(login, R.id.steward_unlock_login_unlock_view, 0, 3, 6, 7);
        assertTrue(MerchantServerRule.await(() -> shownDialog(login) != null, 10000));
        shownDialog(login).findViewById(R.id.tv_sure).performClick();
        assertEquals(SecurityConfirmActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gestureSwitchedOffElsewhereSendsToLogin() throws Exception {
        gestureSetOnServer("01258");
        // The account is switched off on the server after gestureSetOnServer turned the local
        // switch on, so only the server's answer shows that the gesture is off.
        data.accounts.get(USER).put("gestureStatus", "0");
        Activity login = gestureLogin();

        draw(login, R.id.steward_unlock_login_unlock_view, 0, 1, 2, 5, 8);

        assertTrue(MerchantServerRule.await(() -> shownDialog(login) != null, 10000));
        shownDialog(login).findViewById(R.id.tv_sure).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(StewardLoginActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, started.getIntExtra("stewardLoginType", -1));
    }

    @Test
    public void switchingOffStoresZeroOnTheServerAndLocally() throws Exception {
        gestureSetOnServer("01258");
        Activity manager = Robolectric.buildActivity(UnlockManagerActivity.class).setup().get();

        // Switching opens a two-button dialog; in this flow the cancel button is the one that
        // carries out the switch-off.
        manager.findViewById(R.id.steward_unlock_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownDialog(manager).findViewById(R.id.tv_cancel).performClick();

        assertTrue(MerchantServerRule.await(() -> !UnlockStateUtil.isUnlockLoginSwitchOpen(), 10000));
        assertEquals("0", data.accounts.get(USER).getString("gestureStatus"));
        // Switching off removes the stored gesture altogether, not just its status.
        assertFalse(data.gestures.containsKey(USER));
    }

    @Test
    public void passwordConfirmLeadsToTheSettingScreen() throws Exception {
        Intent intent = new Intent().putExtra("isUnlockManagerIn", true);
        Activity confirm = Robolectric.buildActivity(SecurityConfirmActivity.class, intent).setup().get();

        ((TextView) confirm.findViewById(R.id.steward_security_confirm_edittext)).setText("Steward#2024");
        // Once the password is accepted, the screen finishes and starts the setting screen,
        // passing isUnlockManagerIn on.
        confirm.findViewById(R.id.steward_security_confirm_next_btn).performClick();

        assertTrue(MerchantServerRule.await(confirm::isFinishing, 10000));
        Intent started = shadowOf(confirm).getNextStartedActivity();
        assertEquals(UnlockSettingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isUnlockManagerIn", false));
    }

    @Test
    public void homeRecommendsGestureLoginOnceAndOpensTheSettingScreen() {
        Activity home = Robolectric.buildActivity(StewardHomeActiviy.class).setup().get();
        // Idling lets the recommend dialog, shown after home starts, be added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment recommend = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("recommend_unlock_dialog");
        recommend.getDialog().findViewById(R.id.txt_go_open).performClick();

        assertEquals(UnlockSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Going to the setting screen turns the recommend flag off, so home does not show the
        // dialog again.
        assertFalse(UnlockStateUtil.isNeedShowRecommendUnlockDialog());
    }
}
