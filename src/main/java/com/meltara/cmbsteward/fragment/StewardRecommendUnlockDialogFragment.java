/*
 * Shows a two-button dialog, built from the unlock recommendation layout, whose "not now" and "go
 * open" views forward clicks to the listeners given to getInstance. A click dismisses the dialog
 * first, calls the listener if it is set, then nulls the field, so each listener runs at most once
 * per fragment instance.
 */
package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meltara.steward.R;

public class StewardRecommendUnlockDialogFragment extends DialogFragment {
	
	private android.view.View.OnClickListener mNotNowListener;
	private android.view.View.OnClickListener mGoOpenListener;
	
	public static StewardRecommendUnlockDialogFragment getInstance(android.view.View.OnClickListener notNowListener, 
			android.view.View.OnClickListener goOpenListener) {
		StewardRecommendUnlockDialogFragment mRecommendUnlockDialogFragment = new StewardRecommendUnlockDialogFragment();
		// The Bundle is empty; the listeners are not saved in it, so they exist only on the
		// instance returned here.
		mRecommendUnlockDialogFragment.setArguments(new Bundle());

		mRecommendUnlockDialogFragment.mNotNowListener = notNowListener;
		mRecommendUnlockDialogFragment.mGoOpenListener = goOpenListener;
		return mRecommendUnlockDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.steward_recommand_unlock_login_layout, null);

		layout.findViewById(R.id.txt_not_now).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (null != mNotNowListener) {
					mNotNowListener.onClick(v);
				}

				mNotNowListener = null;
			}
		});

		layout.findViewById(R.id.txt_go_open).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (null != mGoOpenListener) {
					mGoOpenListener.onClick(v);
				}

				mGoOpenListener = null;
			}
		});

		dialog.setContentView(layout);
		return dialog;
	}
}
