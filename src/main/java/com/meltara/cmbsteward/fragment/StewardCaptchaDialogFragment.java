package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meltara.cmbsteward.widget.captcha.Captcha;
import com.meltara.steward.R;

/**
 * Captcha dialog. The pass listener is called once verification succeeds.
 */
public class StewardCaptchaDialogFragment extends DialogFragment {

    private View.OnClickListener mPassListener;

    public static StewardCaptchaDialogFragment getInstance(View.OnClickListener passListener) {
        StewardCaptchaDialogFragment captchaDialog = new StewardCaptchaDialogFragment();
        Bundle args = new Bundle();
        // The listener is held only in the instance field, and the arguments bundle stays empty,
        // so a restored dialog has none.
        captchaDialog.mPassListener = passListener;
        captchaDialog.setArguments(args);
        return captchaDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored after recreation has lost its pass listener, so passing it could
        // reach no caller: it closes, and the caller's button shows it again.
        if (mPassListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.steward_captcha_dialog, null);
        Captcha captcha = (Captcha) dialogView.findViewById(R.id.captCha);
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // The 1000 ms delay lets the returned result text show before the dialog closes.
                // The user may leave the screen meanwhile. The listener receives a null view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                        if (mPassListener != null) {
                            mPassListener.onClick(null);
                        }
                    }
                }, 1000);
                // time is in milliseconds. For example, 1234 gives "1.2".
                return "验证通过,耗时" + String.format("%.1f", time / 1000f) + "秒";
            }

            @Override
            public String onFailed(int count) {
                return "验证失败";
            }

            @Override
            public String onClose() {
                // Closing dismisses the dialog, and no text is returned.
                dismiss();
                return null;
            }

            @Override
            public String onMaxFailed() {
                return "验证失败";
            }
        });

        dialog.setContentView(dialogView);
        return dialog;
    }
}
