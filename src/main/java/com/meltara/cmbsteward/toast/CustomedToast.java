/*
 * Shows toasts by adding their views directly to the WindowManager, one at a time, from a static
 * queue shared by all instances. show appends to the queue and, if the loop is idle, posts
 * activeQueue. activeQueue shows the head, then after its duration hides it and activates the next
 * entry. mLoopState is 0 while idle and 1 while the loop runs. setView must be called before
 * setGravity, which reads the view's context.
 */
package com.meltara.cmbsteward.toast;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomedToast implements IToast {

    private static AtomicInteger mLoopState = new AtomicInteger(0);

    private static BlockingQueue<CustomedToast> mToastQueue = new LinkedBlockingDeque<>();

    /**
     * Created in the static initializer on whichever thread first loads the class, so that thread
     * must have a Looper. All show, hide and queue steps run on that thread.
     */
    private static Handler mHandler;

    private View mView;

    private WindowManager.LayoutParams mParams;

    private WindowManager mWindowManager;

    /**
     * Time in milliseconds, used as the postDelayed delay both for hiding and for advancing the
     * queue.
     */
    private int mDuration;

    static {
        mHandler = new Handler();
    }

    public static IToast makeText(Context context) {
        return new CustomedToast(context);
    }

    public CustomedToast(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        // The overlay window type is used only when overlay permission is granted; otherwise the
        // params keep their default application window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
        }
        mParams.setTitle("Toast");
        // The window is neither focusable nor touchable, so input goes to the windows underneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.gravity = android.view.Gravity.CENTER;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        // Relative START/END gravity is resolved to LEFT/RIGHT using the view's layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            gravity = Gravity.getAbsoluteGravity(gravity,
                    (mView.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK)
                            == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        mParams.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            mParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            mParams.verticalWeight = 1.0f;
        }
        mParams.y = yOffset;
        mParams.x = xOffset;
        return this;
    }

    @Override
    public IToast setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public IToast setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public IToast setAnimationStyle(int style) {
        mParams.windowAnimations = style;
        return this;
    }

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }

    };

    private void handleShow() {
        try {
            if (mView != null) {
                // An attached view is removed before being re-added, because adding an already
                // attached view throws. Failures of either call are ignored.
                if (mView.getParent() != null) {
                    mWindowManager.removeView(mView);
                }
                mWindowManager.addView(mView, mParams);
            }
        } catch (Exception e) {

        }
    }

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };

    private void handleHide() {
        // The toast dequeues itself only when it is at the head. Clearing mView afterwards means
        // this instance shows nothing if shown again.
        if (mToastQueue.peek() == this) {
            mToastQueue.poll();
        }
        try {
            if (mView != null) {
                mWindowManager.removeView(mView);
                mView = null;
            }
        } catch (Exception e) {

        }
    }

    private static final Runnable mActivite = new Runnable() {
        @Override
        public void run() {
            activeQueue();
        }
    };

    private static void activeQueue() {
        final CustomedToast headToast = mToastQueue.peek();
        if (headToast == null) {
            // An empty queue ends the loop and returns mLoopState to 0, so the next show restarts
            // it.
            mLoopState.decrementAndGet();
        } else {
            mHandler.post(headToast.mShow);
            // Hide is posted before the next activation with the same delay, so the head is
            // dequeued before activeQueue peeks again.
            mHandler.postDelayed(headToast.mHide, headToast.mDuration);
            mHandler.postDelayed(mActivite, headToast.mDuration);
        }
    }

    @Override
    public void show() {
        mToastQueue.offer(this);
        if (mLoopState.get() == 0) {
            mLoopState.incrementAndGet();
            mHandler.post(mActivite);
        }
    }

    @Override
    public void cancel() {
        if (mLoopState.get() == 0 && mToastQueue.isEmpty()) {
            return;
        }
        // Only the toast at the head is cancelled: its pending activation is dropped, then hide
        // and the next activation run at once. A toast still waiting in the queue stays there.
        if (this.equals(mToastQueue.peek())) {
            mHandler.removeCallbacks(mActivite);
            mHandler.post(mHide);
            mHandler.post(mActivite);
        }
    }
}
