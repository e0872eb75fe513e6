/*
 * onInterceptTouchEvent watches every gesture but takes it from the content only after pullMode
 * finds a drag beyond the touch slop in a direction the content cannot scroll. onTouchEvent then
 * sizes the header or footer through show. On release it either holds that container open at the
 * trigger height and calls the listener, or collapses it. mDownY, mMode, mPulled and mLoading are
 * shared by both touch methods and show. mLoading blocks new pulls until onFinishFreshAndLoad
 * clears it.
 */
package com.meltara.cmbsteward.widget.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh and pull to load more around one scrolling child (the first in the layout).
 * Pulling down while the child is at its top opens the header, pulling up while it is at its end
 * opens the footer; let go past TRIGGER_DP, the listener's onRefresh or onLoadmore runs and the
 * header or footer stays open until onFinishFreshAndLoad.
 */
public class SpringView extends LinearLayout {
    public static final int STATE_PULL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    private static final int TRIGGER_DP = 60;

    /**
     * Minimum finger travel in pixels before a drag counts as a pull, so taps and small jitters
     * still reach the content.
     */
    private final int mTouchSlop;
    /**
     * 60 dp in pixels, for example 180 at density 3; reaching it makes a release start loading,
     * and twice it caps how far a container opens.
     */
    private final int mTrigger;
    private View mContent;
    private Container mHeader;
    private Container mFooter;
    private OnFreshListener mListener;
    private float mDownY;
    /** 1 pulling the header, -1 pulling the footer, 0 neither. */
    private int mMode;
    /**
     * Height last given by show; ACTION_UP compares it with mTrigger to decide whether a release
     * loads.
     */
    private int mPulled;
    /**
     * Set by a triggering release and cleared only by onFinishFreshAndLoad; while set, pullMode
     * returns 0 so no new pull can start.
     */
    private boolean mLoading;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // Zero height with weight 1 lets the content take whatever room the header and footer
        // leave, so opening one of them pushes the content aside.
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    public void setHeader(Container header) {
        // The old header is removed first, so only one stays in the layout.
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        // Index 0 places the header above the content, and height 0 keeps it hidden until it is
        // pulled.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setFooter(Container footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        // Appended after the content, also at height 0.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Closes the header and footer once the refresh or load is done. */
    public void onFinishFreshAndLoad() {
        // Both containers are collapsed because show skips a null one, and mMode is reset so the
        // next gesture chooses again.
        mLoading = false;
        mMode = 0;
        show(mHeader, 0, STATE_PULL);
        show(mFooter, 0, STATE_PULL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Down is recorded but never intercepted, so the content still receives the touch.
            mDownY = ev.getY();
            mMode = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Each move recomputes the mode from the total travel since down; once it is non-zero
            // the gesture is intercepted and later events go to onTouchEvent.
            mMode = pullMode(ev.getY() - mDownY);
        }
        return mMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mMode = 0;
                // Down reaches here only when no child took it; claiming it when a listener is set
                // keeps later moves coming, so a pull can also start on empty space.
                return mListener != null;
            case MotionEvent.ACTION_MOVE:
                // Once chosen, the mode stays for the whole gesture, so dragging back the other
                // way only shrinks the same container.
                if (mMode == 0) {
                    mMode = pullMode(ev.getY() - mDownY);
                }
                if (mMode != 0) {
                    // Half the travel in the pulled direction, clamped to 0..2*mTrigger. The
                    // mode's sign makes an upward footer drag positive. With mTrigger 180, a 300
                    // px drag gives 150, 400 gives 200 and 800 caps at 360.
                    int height = Math.min(2 * mTrigger, Math.max(0, (int) (mMode * (ev.getY() - mDownY)) / 2));
                    // Reaching the trigger switches the text to ready, which tells the user that
                    // letting go will load.
                    show(pulled(), height, height >= mTrigger ? STATE_READY : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode != 0) {
                    // Only a real up at or past the trigger starts loading; a cancel or a short
                    // pull just collapses the container.
                    if (mPulled >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mLoading = true;
                        show(pulled(), mTrigger, STATE_LOADING);
                        // A positive mode means the header, so refresh; a negative mode means the
                        // footer, so load more.
                        if (mMode > 0) {
                            mListener.onRefresh();
                        } else {
                            mListener.onLoadmore();
                        }
                    } else {
                        show(pulled(), 0, STATE_PULL);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int pullMode(float dy) {
        // No pull starts without a listener, while loading, or before the content child is known.
        if (mListener == null || mLoading || mContent == null) {
            return 0;
        }
        // A downward drag opens the header only when the content cannot scroll further up.
        if (dy > mTouchSlop && mHeader != null && !mContent.canScrollVertically(-1)) {
            return 1;
        }
        // An upward drag opens the footer only when the content cannot scroll further down.
        if (dy < -mTouchSlop && mFooter != null && !mContent.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private Container pulled() {
        // Mode 0 would also give the footer, but callers reach this only with a non-zero mode.
        return mMode > 0 ? mHeader : mFooter;
    }

    private void show(Container container, int height, int state) {
        // A missing container is skipped, so the view works with only a header or only a footer.
        if (container == null) {
            return;
        }
        // The collapse in onFinishFreshAndLoad also resets this to 0.
        mPulled = height;
        // Changing the height in place and then requesting layout is what resizes the container
        // and, through its weight, the content.
        container.getLayoutParams().height = height;
        container.setText(container.getStateText(state));
        container.requestLayout();
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: one line that tells what letting go does. */
    public abstract static class Container extends TextView {
        protected Container(Context context) {
            super(context);
            // The text is centered, and the height is left to SpringView, which sets it through
            // the layout params.
            setGravity(Gravity.CENTER);
            setTextColor(0xFF666666);
        }

        /** The text for STATE_PULL, STATE_READY or STATE_LOADING. */
        protected abstract int getStateText(int state);
    }
}
