/*
 * Shows a sheet of login choices (password, phone captcha, another account, cancel), each wired to
 * a click listener supplied by the caller. getInstance stores the four listeners in instance
 * fields, and the arguments bundle stays empty. onCreateDialog gives each option a handler that
 * dismisses the dialog, runs its listener with the tapped view, and then drops that listener so it
 * runs at most once per instance. A tap on the root view dismisses the dialog without running any
 * listener, not even the cancel one.
 */
package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meltara.steward.R;

public class StewardChangeLoginTypeDialogFragment extends DialogFragment {

    /**
     * Held only in the instance, so an instance the framework recreates with its default
     * constructor starts with all four null and its options only dismiss.
     */
    private View.OnClickListener mLoginByPasswordListener;
    private View.OnClickListener mLoginByPhoneCaptchaListener;
    private View.OnClickListener mChangeToOtherAccountListener;
    private View.OnClickListener mCancelListener;

    public static StewardChangeLoginTypeDialogFragment getInstance(View.OnClickListener loginByPassword,
                                                                   View.OnClickListener loginByPhoneCaptcha,
                                                                   View.OnClickListener changeToOtherAccount,
                                                                   View.OnClickListener cancel) {
        StewardChangeLoginTypeDialogFragment changeLoginTypeDialog = new StewardChangeLoginTypeDialogFragment();
        // The bundle stays empty. Setting it only gives the fragment non-null arguments.
        Bundle args = new Bundle();
        changeLoginTypeDialog.setArguments(args);

        changeLoginTypeDialog.mLoginByPasswordListener = loginByPassword;
        changeLoginTypeDialog.mLoginByPhoneCaptchaListener = loginByPhoneCaptcha;
        changeLoginTypeDialog.mChangeToOtherAccountListener = changeToOtherAccount;
        changeLoginTypeDialog.mCancelListener = cancel;
        return changeLoginTypeDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.steward_change_login_type_layout, null);

        View loginByPassword = dialogView.findViewById(R.id.txt_login_by_password);
        View loginByCaptcha = dialogView.findViewById(R.id.txt_login_by_captcha);
        View changeToOtherAccount = dialogView.findViewById(R.id.txt_change_to_other_account);
        View cancel = dialogView.findViewById(R.id.txt_cancel);


        // The dialog is dismissed before the caller's listener runs, so the listener can open
        // another screen or dialog without this one in front.
        loginByPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mLoginByPasswordListener != null) {
                    mLoginByPasswordListener.onClick(v);
                }
                // Nulled after the call, so a second tap on the same dialog instance does nothing.
                mLoginByPasswordListener = null;
            }
        });

        loginByCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mLoginByPhoneCaptchaListener != null) {
                    mLoginByPhoneCaptchaListener.onClick(v);
                }
                mLoginByPhoneCaptchaListener = null;
            }
        });

        changeToOtherAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mChangeToOtherAccountListener != null) {
                    mChangeToOtherAccountListener.onClick(v);
                }
                mChangeToOtherAccountListener = null;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                mCancelListener = null;
            }
        });

        // Taps that reach the root view close the sheet without notifying anyone. Code that needs
        // to react to closing has to rely on the cancel option.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content view is set after all click handlers are attached.
        dialog.setContentView(dialogView);
        return dialog;
    }
}
