/*
 * Starts vivo push on the application context. It initializes the client, then asks it to turn
 * push on; in the callback it dispatches a register-success message with the reg id, or logs the
 * failing state. Any exception during that setup is logged, not thrown. release turns push off and
 * passes no listener.
 */
package com.meldenix.ccd.pluto.cmbpush.init;

import android.content.Context;

import com.meldenix.ccd.pluto.cmbpush.PushLog;
import com.meldenix.ccd.pluto.cmbpush.utils.MessageDispatcher;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoInitiator extends BaseVendorInitiator {

    @Override
    public void init(final Context context) {
        try {
            final PushClient pushClient = PushClient.getInstance(context.getApplicationContext());
            pushClient.initialize();
            // State 0 means push is on; the reg id is then ready and goes out as VIVO's register
            // success.
            pushClient.turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        // The reg id is read only after the client reports state 0.
                        MessageDispatcher.dispatchRegisterSuccessMsg(context, "VIVO", pushClient.getRegId());
                    } else {
                        PushLog.d("vivo push turn on fail state:" + state);
                    }
                }
            });
        } catch (Exception e) {
            PushLog.d("vivo push init error:" + e.getMessage());
        }
    }

    @Override
    public void release(Context context) {
        // This call sits outside any try block, so an exception from the client propagates to the
        // caller of release.
        PushClient.getInstance(context.getApplicationContext()).turnOffPush(null);
    }
}
