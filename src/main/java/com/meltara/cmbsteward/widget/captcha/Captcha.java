/*
 * Builds its whole view in code: a tip, a SeekBar running 0 to 100, a result line and a close
 * link. newGap sets the target as the secondary progress and puts the thumb back at the start.
 * Letting go of the thumb runs check, which compares thumb and target, chooses the listener
 * callback and shows the text it returns. A success is timed from mStartTime, which is reset when
 * a drag starts and when a gap is made. Without a listener, every outcome shows no text.
 */
package com.meltara.cmbsteward.widget.captcha;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltara.steward.R;

import java.util.Random;

/**
 * A slider captcha: the track shows a gap (its secondary progress) at a random place, and the
 * thumb must be let go on it. Each outcome goes to the listener, whose answer is shown below the
 * slider; after MAX_FAILED misses the gap moves.
 */
public class Captcha extends LinearLayout {
    /**
     * Misses allowed on one gap; the third miss moves it.
     */
    private static final int MAX_FAILED = 3;
    /** How far from the gap, in steps of 100, the thumb may be let go. */
    private static final int TOLERANCE = 3;

    private final Random mRandom = new Random();
    private SeekBar mSeekBar;
    private TextView mTextResult;
    private CaptchaListener mListener;
    /**
     * Misses on the current gap; newGap sets it back to 0.
     */
    private int mFailCount;
    private long mStartTime;

    public Captcha(Context context) {
        super(context);
        init(context);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, e.g. 32 at density 2.0; used for the outer padding and spacing.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.steward_captcha_tip);
        title.setTextColor(0xFF202020);
        addView(title);

        mSeekBar = new SeekBar(context);
        // The same 0 to 100 scale as the gap and TOLERANCE.
        mSeekBar.setMax(100);
        mSeekBar.setPadding(0, padding, 0, padding);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Judges the thumb where it was let go.
                check();
            }
        });

        mTextResult = new TextView(context);
        mTextResult.setTextColor(0xFF666666);
        addView(mTextResult);

        TextView close = new TextView(context);
        close.setText(R.string.steward_close);
        close.setTextColor(0xFF00ABF3);
        close.setGravity(Gravity.END);
        close.setPadding(0, padding, 0, 0);
        addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The close link only shows the listener's text; it does not hide the view
                    // itself.
                    mTextResult.setText(mListener.onClose());
                }
            }
        });

        // The first gap is placed as soon as the view is built.
        newGap();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        mListener = listener;
    }

    private void newGap() {
        mFailCount = 0;
        // nextInt(71) gives 0 to 70, so the gap lies between 20 and 90.
        mSeekBar.setSecondaryProgress(20 + mRandom.nextInt(71));
        mSeekBar.setProgress(0);
        mSeekBar.setEnabled(true);
        mStartTime = SystemClock.elapsedRealtime();
    }

    private void check() {
        String result;
        // For example, a gap at 47 accepts a release anywhere from 44 to 50.
        if (Math.abs(mSeekBar.getProgress() - mSeekBar.getSecondaryProgress()) <= TOLERANCE) {
            // Disabled so the solved slider cannot be dragged again.
            mSeekBar.setEnabled(false);
            result = mListener == null ? null : mListener.onAccess(SystemClock.elapsedRealtime() - mStartTime);
        } else if (++mFailCount >= MAX_FAILED) {
            newGap();
            result = mListener == null ? null : mListener.onMaxFailed();
        } else {
            // The thumb goes back to the start while the gap stays in place.
            mSeekBar.setProgress(0);
            result = mListener == null ? null : mListener.onFailed(mFailCount);
        }
        // A null result clears the line.
        mTextResult.setText(result);
    }

    /** Each callback returns the text to show, or null for none. */
    public interface CaptchaListener {
        /** @param time milliseconds from the start of the drag */
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();

        String onClose();
    }
}
