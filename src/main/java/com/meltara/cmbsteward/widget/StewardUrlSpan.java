/*
 * A clickable span that draws without underline and passes each click to a listener set after
 * construction, keeping the context, url and login flag given to it.
 */
package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class StewardUrlSpan extends ClickableSpan {

    private Context context;
    private String  url;
    private boolean isNeedLogin;
    private View.OnClickListener mClickListener;

    public StewardUrlSpan(Context context , String url, boolean isNeedLogin) {
        this.context = context;
        this.url = url;
        this.isNeedLogin = isNeedLogin;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The listener is called directly, so setOnClickListerner must run before any click.
        mClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    public void setOnClickListerner(View.OnClickListener listerner) {
        this.mClickListener = listerner;
    }
}
