/*
 * Shows a dialog with three choices, wiring each of three views in the layout to a click listener
 * the caller gives to getInstance. The listeners live only in fields, not in the empty arguments
 * Bundle. Every click first dismisses the dialog, then passes the clicked view to its listener if
 * one is set, then clears that field, so a repeat click on the same view calls nothing.
 */
package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meltara.steward.R;

/**
 * 忘记密码的时候
 */
public class StewardForgetDialogFragment extends DialogFragment {
	private android.view.View.OnClickListener mForgetPwdListener;
	private android.view.View.OnClickListener mForgetListener;
	private android.view.View.OnClickListener mCancelListener;

	public static StewardForgetDialogFragment getInstance(android.view.View.OnClickListener forgetPwdListener,
			android.view.View.OnClickListener forgetListener,
			android.view.View.OnClickListener cancelListener) {
		StewardForgetDialogFragment forgetDialogFragment = new StewardForgetDialogFragment();
		// An empty Bundle is set, so getArguments is non-null for a fragment built through this
		// factory.
		forgetDialogFragment.setArguments(new Bundle());

		forgetDialogFragment.mForgetPwdListener = forgetPwdListener;
		forgetDialogFragment.mForgetListener = forgetListener;
		forgetDialogFragment.mCancelListener = cancelListener;
		return forgetDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.steward_forget_dialog, null);

		layout.findViewById(R.id.txt_forget_pwd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (null != mForgetPwdListener) {
					// The listener receives the clicked view, not the dialog.
					mForgetPwdListener.onClick(v);
				}

				mForgetPwdListener = null;
			}
		});

		layout.findViewById(R.id.txt_forget).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (null != mForgetListener) {
					mForgetListener.onClick(v);
				}

				mForgetListener = null;
			}
		});

		layout.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (null != mCancelListener) {
					mCancelListener.onClick(v);
				}

				mCancelListener = null;
			}
		});

		dialog.setContentView(layout);
		return dialog;
	}
}
