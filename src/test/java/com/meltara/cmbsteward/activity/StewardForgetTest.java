/*
 * Tests the forgot-account-and-password flow. Step one sends an SMS code to a mobile behind a
 * captcha and checks the code. Step two lists that mobile's accounts from the stub server, and
 * picking one starts the reset screen with that account and a token. Other tests cover the captcha
 * dialog across recreation and stop, and codes that are wrong or already used. The private
 * mSerialNo field, read by reflection, is the only sign used that the send-code answer has
 * arrived.
 */
package com.meltara.cmbsteward.activity;

import static com.meltara.cmbsteward.MerchantServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Forgot account and password: mobile and code, the mobile's accounts, one picked, on to reset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StewardForgetTest {
    /**
     * Provides the stub server whose accounts and sent codes the steps use.
     */
    @Rule
    public MerchantServerRule serverRule = new MerchantServerRule();

    @Test
    public void mobileAndCodeListTheAccountsAndThePickedOneGoesToReset() throws Exception {
        StewardForgetStepOneActivity one = Robolectric.setupActivity(StewardForgetStepOneActivity.class);
        ((EditText) one.findViewById(R.id.et_mobile_fs_1)).setText("13800000001");
        one.findViewById(R.id.txt_get_code_fs_1).performClick();
        LoginScreens.passCaptcha();
        // the user waits for the SMS: until the send's answer has come
        assertTrue(await(() -> ReflectionHelpers.getField(one, "mSerialNo") != null, 10000));
        ((EditText) one.findViewById(R.id.et_code_fs_1)).setText(LoginScreens.smsCode(serverRule.server(), "13800000001"));
        one.findViewById(R.id.btn_next_fs_1).performClick();
        assertTrue(await(() -> shadowOf(one).peekNextStartedActivity() != null, 10000));
        Intent toStepTwo = shadowOf(one).getNextStartedActivity();
        // Step two is reached only after the server accepted the code.
        assertEquals(StewardForgetStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());
        // The mobile is passed on in clear here, unlike the masked one in the account flow.
        assertEquals("13800000001", toStepTwo.getStringExtra("mobile"));

        StewardForgetStepTwoActivity two = Robolectric.buildActivity(StewardForgetStepTwoActivity.class, toStepTwo).setup().get();
        // The account rows load asynchronously after the screen starts.
        RecyclerView list = two.findViewById(R.id.rv_list_fs_2);
        // The stub's data gives two rows for this mobile. Counting children waits until both are
        // laid out.
        assertTrue(await(() -> list.getChildCount() == 2, 10000));
        TextView secondName = list.getChildAt(1).findViewById(R.id.txt_account_name);
        // The row shows a fixed label followed by the account id.
        assertEquals("掌管用户名：shop001cash", secondName.getText().toString());
        // Tapping the second row picks shop001cash, which the reset intent must carry.
        list.getChildAt(1).performClick();
        assertTrue(await(() -> shadowOf(two).peekNextStartedActivity() != null, 10000));
        Intent toReset = shadowOf(two).getNextStartedActivity();
        assertEquals(StewardResetPwdActivity.class.getName(), toReset.getComponent().getClassName());
        assertEquals("shop001cash", toReset.getStringExtra("account"));
        assertTrue(toReset.getStringExtra("token").length() > 0);
    }

    @Test
    public void aCaptchaRestoredAfterRecreationClosesAndOnePassedJustBeforeLeavingStillSends() throws Exception {
        // A controller is kept so the activity can be recreated, paused and stopped by hand.
        ActivityController<StewardForgetStepOneActivity> controller = Robolectric.buildActivity(StewardForgetStepOneActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.et_mobile_fs_1)).setText("13800000001");
        controller.get().findViewById(R.id.txt_get_code_fs_1).performClick();
        // Idling lets the captcha dialog actually show before the recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and rebuilds it from its saved state, as a configuration
        // change would.
        StewardForgetStepOneActivity one = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A captcha dialog that came back with the saved state is gone, so no fragment with that
        // tag remains.
        assertNull(one.getSupportFragmentManager().findFragmentByTag("captcha_dialog"));

        one.findViewById(R.id.txt_get_code_fs_1).performClick();
        // Slides the captcha to pass it. The passed dialog then stays on screen briefly.
        LoginScreens.slideCaptcha();
        // the user leaves within the second that the passed dialog still shows
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Runs a second of main-looper time so anything the dialog posted for that second executes
        // after the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The send still went out even though the screen was already stopped.
        assertTrue(await(() -> ReflectionHelpers.getField(one, "mSerialNo") != null, 10000));
    }

    @Test
    public void aWrongOrUsedCodeGoesNoFurther() throws Exception {
        StewardForgetStepOneActivity one = Robolectric.setupActivity(StewardForgetStepOneActivity.class);
        ((EditText) one.findViewById(R.id.et_mobile_fs_1)).setText("13800000001");
        one.findViewById(R.id.txt_get_code_fs_1).performClick();
        LoginScreens.passCaptcha();
        assertTrue(await(() -> ReflectionHelpers.getField(one, "mSerialNo") != null, 10000));
        // The issued code is read once and used for both the wrong and the right attempt.
        String code = LoginScreens.smsCode(serverRule.server(), "13800000001");
        EditText codeField = one.findViewById(R.id.et_code_fs_1);

        // Always types a six-digit value other than the issued one. If the issued code is 000000,
        // 111111 is typed; otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        one.findViewById(R.id.btn_next_fs_1).performClick();
        // A wrong code gives the generic network error toast, not a specific message.
        assertTrue(await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Nothing is started after a refused code.
        assertEquals(null, shadowOf(one).getNextStartedActivity());

        // With the issued code the check passes.
        codeField.setText(code);
        one.findViewById(R.id.btn_next_fs_1).performClick();
        assertTrue(await(() -> shadowOf(one).peekNextStartedActivity() != null, 10000));
        // Takes the started Intent off the queue, so the final check starts from an empty queue.
        shadowOf(one).getNextStartedActivity();

        // The earlier toast had the same text. Without the reset, the await below would succeed at
        // once.
        ShadowToast.reset();
        // Sends the same, already accepted code again. The server must refuse it as used.
        one.findViewById(R.id.btn_next_fs_1).performClick();
        assertTrue(await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The reused code starts no second screen.
        assertEquals(null, shadowOf(one).getNextStartedActivity());
    }
}
