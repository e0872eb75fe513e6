package com.meltara.cmbsteward;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.widget.captcha.Captcha;
import com.meltara.steward.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.MerchantServer;

/** What the tests of the login screens do as the user: pass the slider, read the SMS. */
public class LoginScreens {

    /** Lets the slider of the captcha dialog go on its gap, and waits for the dialog to close. */
    public static void passCaptcha() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Captcha captcha = dialog.findViewById(R.id.captCha);
        assertNotNull(captcha);
        SeekBar slider = (SeekBar) captcha.getChildAt(1);
        slider.setProgress(slider.getSecondaryProgress());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
