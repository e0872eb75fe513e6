package com.meltara.cmbsteward;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.global.StewardConstants;
import com.meltara.cmbsteward.utils.SpUtils;
import com.meltara.cmbsteward.widget.captcha.Captcha;
import com.meltara.steward.R;
import com.meldenix.ccd.pluto.track.TrackUnion;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.MerchantServer;

/** What the tests of the login screens do as the user: pass the slider, read the SMS. */
public class LoginScreens {

    /** Lets the slider of the captcha dialog go on its gap, and waits for the dialog to close. */
    public static void passCaptcha() {
        slideCaptcha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the slider of the captcha dialog go on its gap. */
    public static void slideCaptcha() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Captcha captcha = dialog.findViewById(R.id.captCha);
        assertNotNull(captcha);
        SeekBar slider = (SeekBar) captcha.getChildAt(1);
        slider.setProgress(slider.getSecondaryProgress());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    /**
     * Tracking started as StewardApplication starts it, no session in memory (Robolectric keeps
     * static fields between tests), terms agreed or not.
     */
    public static void freshStart(boolean termsAgreed) {
        TrackUnion.init(RuntimeEnvironment.getApplication());
        StewardConstants.sessionId = "";
        StewardConstants.tokenExpiredAt = "";
        StewardConstants.userInfo = "";
        StewardConstants.account = "";
        SpUtils.setValue(StewardConstants.stewardSpName, "agreeTerm", termsAgreed);
    }

    /**
     * On the login screen: code mode, the mobile, a code sent after the slider, the code typed as
     * it came, then login.
     */
    public static void loginByCode(StewardLoginActivity login, MerchantServer server, String mobile) throws Exception {
        login.findViewById(R.id.txt_switch_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(mobile);
        login.findViewById(R.id.txt_get_code_login).performClick();
        passCaptcha();
        // the user waits for the SMS: until the send's answer has come
        assertTrue(MerchantServerRule.await(() -> ReflectionHelpers.getField(login, "mSerialNo") != null, 10000));
        ((EditText) login.findViewById(R.id.et_pwd)).setText(smsCode(server, mobile));
        login.findViewById(R.id.btn_steward_login).performClick();
    }

    /** A text of the dialog shown last, or null. */
    public static TextView dialogText(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    /** The last code the SMS gateway (the server's standard output) sent to the mobile. */
    public static String smsCode(MerchantServer server, String mobile) {
        JSONObject last = null;
        for (JSONObject sms : server.data().smsCodes.values()) {
            if (mobile.equals(sms.getString("mobilePhone")) && (last == null || sms.getLongValue("sentAt") > last.getLongValue("sentAt"))) {
                last = sms;
            }
        }
        return last == null ? null : last.getString("code");
    }
}
