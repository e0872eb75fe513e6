package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A tab of the home's bottom bar (its label and the icon of its drawableTop). A tap is reported as
 * onTabClick; a second tap within DOUBLE_CLICK_INTERVAL as onTabDoubleClick.
 */
public class CmbTabButton extends TextView {
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    private OnTabClickListener onTabClickListener;
    private long lastClickTime;

    public interface OnTabClickListener {
        boolean onTabClick(View view);

        boolean onTabDoubleClick(View view);
    }

    public CmbTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                boolean doubleClick = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
                // a third tap starts a new pair
                lastClickTime = doubleClick ? 0 : now;
                if (onTabClickListener == null) {
                    return;
                }
                if (doubleClick) {
                    onTabClickListener.onTabDoubleClick(v);
                } else {
                    onTabClickListener.onTabClick(v);
                }
            }
        });
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }
}
