package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltara.steward.R;

/**
 * The "get code" button: start() disables it and counts down a minute on its text, after which it
 * offers the code again.
 */
public class StewardCodeTextView extends TextView {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private CountDownTimer mTimer;

    public StewardCodeTextView(Context context) {
        super(context);
    }

    public StewardCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StewardCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        onDestroy();
        setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getContext().getString(R.string.steward_code_count_down, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                mTimer = null;
                setText(R.string.get_code);
                setEnabled(true);
            }
        };
        mTimer.start();
    }

    /** True when no countdown runs. */
    public boolean isFinished() {
        return mTimer == null;
    }

    /** Stops the countdown (the screen is going away). */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
