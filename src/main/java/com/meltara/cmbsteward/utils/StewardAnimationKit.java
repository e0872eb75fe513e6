/*
 * Wraps Activity.overridePendingTransition in three nested classes, one per animation style: slide
 * up from the bottom, slide in from the right, and a centred fade. In each, in animates the
 * incoming activity while the current one plays anim_hold_0, and out plays anim_hold_0 on the
 * activity being revealed while the leaving one animates away.
 */
package com.meltara.cmbsteward.utils;

import android.app.Activity;

import com.meltara.steward.R;

public class StewardAnimationKit {

    /**
     * 底部往上进入、底部往下关闭
     */
    public static class PushButtom {
        /**
         * Call right after startActivity or finish, since overridePendingTransition applies to the
         * transition just requested.
         */
        public static void in(Activity activity) {
            activity.overridePendingTransition(R.anim.push_buttom_in, R.anim.anim_hold_0);
        }

        public static void out(Activity activity) {
            activity.overridePendingTransition(R.anim.anim_hold_0, R.anim.push_buttom_out);
        }
    }

    /**
     * 右边进入、右边关闭
     */
    public static class PushRight {
        public static void in(Activity activity) {
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.anim_hold_0);
        }

        public static void out(Activity activity) {
            activity.overridePendingTransition(R.anim.anim_hold_0, R.anim.push_right_out);
        }
    }

    public static class PushCenter {
        public static void in(Activity activity) {
            activity.overridePendingTransition(R.anim.fade_in_center, R.anim.anim_hold_0);
        }

        public static void out(Activity activity) {
            activity.overridePendingTransition(R.anim.anim_hold_0, R.anim.fade_out_center);
        }
    }
}
