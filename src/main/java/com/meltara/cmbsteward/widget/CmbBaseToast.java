package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages in a toast.
 */
public class CmbBaseToast {

    /** @param duration in ms: up to 2000 shows a short toast, longer a long one */
    public static void showMsgInCenter(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
