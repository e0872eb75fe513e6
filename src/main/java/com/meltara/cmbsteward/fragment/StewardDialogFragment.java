/*
 * Builds a general confirm dialog from a title, a message and two button labels, which newInstance
 * stores in the arguments Bundle and onCreateDialog reads back when the dialog is built. The two
 * click callbacks are kept only in fields, not in the Bundle. Each button dismisses the dialog,
 * runs its callback if one is present, then clears that callback. Cancelability goes through the
 * shared static isCancelable flag: the nine-argument factory sets it and then calls the
 * eight-argument one, which applies the flag and resets it, so these two steps must run together
 * in that order.
 */
package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meltara.steward.R;

public class StewardDialogFragment extends DialogFragment {

	/**
	 * Set by the factories and cleared after the positive button's first click, so a second click
	 * finds null and calls nothing.
	 */
	protected DialogClickListener mPositiveListener;
	protected DialogClickListener mNegativeListener;
	/**
	 * This flag is static; a value set by the nine-argument newInstance applies only to the
	 * instance it builds and is reset to false afterwards.
	 */
	static boolean isCancelable;
	protected TextView mTextViewContent;

	public static StewardDialogFragment newInstance(String title,
			CharSequence message, int messageSize, boolean isCenter,
			String negative, String positive, DialogClickListener mNegativelistener,
			DialogClickListener mPositivelistener) {
		StewardDialogFragment mCommonDialogFragment = new StewardDialogFragment();

		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		arguments.putCharSequence("message", message);
		arguments.putInt("messageSize", messageSize);
		arguments.putBoolean("isCenter", isCenter);
		arguments.putString("negativeStr", negative);
		arguments.putString("positiveStr", positive);
		mCommonDialogFragment.setArguments(arguments);

		mCommonDialogFragment.mPositiveListener = mPositivelistener;
		mCommonDialogFragment.mNegativeListener = mNegativelistener;
		
		// Reads the shared static flag, which is false unless a nine-argument call has just set it.
		mCommonDialogFragment.setCancelable(isCancelable);
		isCancelable = false;

		return mCommonDialogFragment;
	}
	
	public static StewardDialogFragment newInstance(String title,
			CharSequence message, int messageSize, boolean isCenter,
			String negative, String positive, DialogClickListener mNegativelistener,
			DialogClickListener mPositivelistener, boolean cancelable) {
		
		isCancelable = cancelable;
		
		return newInstance(title, message, messageSize, isCenter, negative, positive, mNegativelistener, mPositivelistener);
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.DialogStyle);
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.steward_common_dialog_layout, null);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title_dialog);
		// Kept in a field so subclasses can change the message view after this method returns.
		mTextViewContent = (TextView) layout.findViewById(R.id.txt_content_dialog);
		TextView txtNegative = (TextView) layout.findViewById(R.id.txt_negative_dialog);
		TextView txtPositive = (TextView) layout.findViewById(R.id.txt_positive_dialog);

		Bundle args = getArguments();
		// Without arguments, the views keep the layout's own text, and the click handlers below
		// are still wired.
		if (null != args) {
			String title = args.getString("title");
			CharSequence message = args.getCharSequence("message");
			String negativeStr = args.getString("negativeStr");
			String positiveStr = args.getString("positiveStr");
			boolean isCenter = args.getBoolean("isCenter", false);

			if (isCenter) {
				mTextViewContent.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			txtTitle.setText(title);
			mTextViewContent.setText(message);
			// The default of 16 applies only when the key is absent; both factories always store
			// it, so a passed 0 becomes a size of 0 dip.
			int messageSize = args.getInt("messageSize", 16);
			mTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);

			txtNegative.setText(negativeStr);
			txtPositive.setText(positiveStr);
		}

		txtNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed even when no negative callback was given.
				dialog.dismiss();
				
				if(null != mNegativeListener){
					mNegativeListener.clickListener();
				}
				
				mNegativeListener = null;
			}
		});
		
		txtPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				if(null != mPositiveListener){
					mPositiveListener.clickListener();
				}
				
				mPositiveListener = null;
			}
		});

		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 点击事件监听器接口 
	 */
	public interface DialogClickListener {
		public void clickListener();
	}
}
