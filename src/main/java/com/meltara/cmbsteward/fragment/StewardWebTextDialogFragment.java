/*
 * Extends the common confirm dialog so that web links in the message open inside the app.
 * onCreateDialog lets the parent build the views and set the text. It then replaces each http or
 * https URLSpan in the message with a StewardUrlSpan, whose click records a tracking event for two
 * known agreement pages and starts StewardWebActivity with the link. The factories mirror the
 * parent's, including the shared static isCancelable flag that the nine-argument form sets and the
 * eight-argument form applies and resets.
 */
package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.meltara.cmbsteward.activity.StewardWebActivity;
import com.meltara.cmbsteward.global.HostConst;
import com.meltara.cmbsteward.track.TrackUtil;
import com.meltara.cmbsteward.widget.StewardUrlSpan;
import com.meltara.steward.R;

import java.util.HashMap;

/**
 * 显示网页链接的dialog，内容中的url可以点击，打开网页
 */

public class StewardWebTextDialogFragment extends StewardDialogFragment {

	/**
	 * Hides the parent's factory so the returned object is this subclass; the Bundle keys must
	 * match the ones the parent's onCreateDialog reads.
	 */
	public static StewardWebTextDialogFragment newInstance(String title,
			CharSequence message, int messageSize, boolean isCenter,
			String negative, String positive, DialogClickListener mNegativelistener,
			DialogClickListener mPositivelistener) {
		StewardWebTextDialogFragment mCommonDialogFragment = new StewardWebTextDialogFragment();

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
		
		mCommonDialogFragment.setCancelable(isCancelable);
		isCancelable = false;

		return mCommonDialogFragment;
	}
	
	public static StewardWebTextDialogFragment newInstance(String title,
			CharSequence message, int messageSize, boolean isCenter,
			String negative, String positive, DialogClickListener mNegativelistener,
			DialogClickListener mPositivelistener, boolean cancelable) {

		isCancelable = cancelable;
		
		return newInstance(title, message, messageSize, isCenter, negative, positive, mNegativelistener, mPositivelistener);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// mTextViewContent is only assigned and filled inside the parent's method, so link
		// interception must come after this call.
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// 添加网页链接的拦截
		interceptHyperLink(mTextViewContent);

		return dialog;
	}
	
	private void interceptHyperLink(final TextView tv) {
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		CharSequence text = tv.getText();
		// Text that is not Spannable, such as a plain String, keeps no link spans and is left
		// unchanged.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			if (urls.length == 0) {
				return;
			}

			// 添加点击效果
			final SpannableStringBuilder style = new SpannableStringBuilder(text);

			for (final URLSpan e : urls) {
				final String url = e.getURL();
				if ((url.indexOf("http://") == 0)
						|| (url.indexOf("https://") == 0)) {
						
					StewardUrlSpan s = new StewardUrlSpan(getActivity(), url, false);
					// 监听器，监控事件
					s.setOnClickListerner(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The click can arrive after the fragment is detached, when
							// getActivity returns null; in that case nothing is tracked or opened.
							if (null != getActivity()) {
								
								if(url.equals(HostConst.HTML_SERVICE_AGREEMENT)) {
									// 增加埋点
									HashMap<String, String> mHashMap = new HashMap<String, String>();
									mHashMap.put("buttonName", getString(R.string.steward_platform_agreement));
									mHashMap.put("parentPage", "\u767b\u5f55\u9875");
									TrackUtil.trackEvent("Click", mHashMap);
								}

								if(url.equals(HostConst.HTML_PRIVACY_AGREEMENT)) {
									// 增加埋点
									HashMap<String, String> mHashMap = new HashMap<String, String>();
									mHashMap.put("buttonName", getString(R.string.steward_privacy_agreement));
									mHashMap.put("parentPage", "\u767b\u5f55\u9875");
									TrackUtil.trackEvent("Click", mHashMap);
								}

								Intent intent = new Intent(getActivity(),
										StewardWebActivity.class);
								intent.putExtra("web_url", url);
								intent.putExtra("need_login", false);
								startActivity(intent);
							}
						}
					});

					style.setSpan(s, sp.getSpanStart(e), sp.getSpanEnd(e),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					style.removeSpan(e);
				}
			}

			tv.setText(style);
		}
	}
}
