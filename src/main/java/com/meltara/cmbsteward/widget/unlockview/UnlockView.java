/*
 * cellAt maps touch points to cells, and select appends them to mSelected, calling onProgress
 * after each new cell. On release, a copy of the list goes to onGestureFinished, which routes it
 * by mode and may post a delayed clear. onDraw renders mSelected, mIsError and mIsDrawing.
 * clearSelection resets all three and cancels any pending clear, and each new touch begins with
 * it. The mode, the listeners and mIsChecking are read only when a gesture ends.
 */
package com.meltara.cmbsteward.widget.unlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Gesture pad: a 3x3 grid of circles, numbered 0..8 row by row. A touch turns into the list of
 * cells it crosses (a cell jumped over on a straight line counts too). When the finger lifts, mode
 * 22 hands the list to the CreateGestureListener; mode 33 asks the OnUnlockListener whether it
 * matches (isUnlockSuccess, with the cells joined as "0125") and reports onSuccess or onFailure.
 * While checking (setmIsCkecking(true)) the drawing stays until the next touch, so that the
 * caller can turn it to the error state; otherwise it clears itself shortly after.
 */
public class UnlockView extends View {
    public static final int MODE_CREATE = 22;
    public static final int MODE_CHECK = 33;
    /**
     * Milliseconds between a finished gesture and its automatic clearing, used only when not
     * checking.
     */
    private static final long CLEAR_DELAY = 500;
    private static final int COLOR_NORMAL = Color.parseColor("#C8C8CE");
    private static final int COLOR_SELECTED = Color.parseColor("#00ABF3");
    private static final int COLOR_ERROR = Color.parseColor("#ED5349");

    public interface CreateGestureListener {
        void onGestureCreated(ArrayList<Integer> pass);
    }

    public interface OnUnlockListener {
        void onProgress(ArrayList<Integer> checkNums);

        void onSuccess(ArrayList<Integer> checkNums);

        void onFailure(ArrayList<Integer> checkNums);

        void onReset();

        boolean isUnlockSuccess(String pwd);
    }

    private final ArrayList<Integer> mSelected = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Without setMode, a finished gesture goes to the CreateGestureListener.
     */
    private int mMode = MODE_CREATE;
    private boolean mIsChecking;
    /**
     * When false, cells are still collected and reported, but none is highlighted and no line is
     * drawn.
     */
    private boolean mShowPath = true;
    private boolean mIsError;
    /**
     * True between down and up; only then does a line trail from the last cell to the finger.
     */
    private boolean mIsDrawing;
    private float mTouchX, mTouchY;
    private CreateGestureListener mGestureListener;
    private OnUnlockListener mUnlockListener;

    /**
     * Posted after a gesture and removed by clearSelection, so a stale post cannot wipe a newer
     * gesture.
     */
    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clearSelection();
        }
    };

    public UnlockView(Context context) {
        super(context);
    }

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setmIsCkecking(boolean isChecking) {
        mIsChecking = isChecking;
    }

    public void isNeedShowPath(boolean showPath) {
        mShowPath = showPath;
        invalidate();
    }

    public void setGestureListener(CreateGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mUnlockListener = listener;
    }

    /** The cells of the last gesture turn red. */
    public void changeSelectedCircle2Error() {
        // This sets only the color flag and cancels no pending clear, so outside checking mode the
        // red lasts until CLEAR_DELAY runs out.
        mIsError = true;
        invalidate();
    }

    /** Clears the drawing and tells the listener (onReset). */
    public void resetAll() {
        clearSelection();
        if (mUnlockListener != null) {
            mUnlockListener.onReset();
        }
    }

    private void clearSelection() {
        removeCallbacks(mClearRunnable);
        mSelected.clear();
        mIsError = false;
        mIsDrawing = false;
        invalidate();
    }

    private float side() {
        return Math.min(getWidth(), getHeight());
    }

    private float centerX(int cell) {
        // Columns are cell % 3 and rows cell / 3 within the centered square; in a 300x300 view,
        // cell 4 is at (150, 150) and cell 2 at (250, 50).
        return (getWidth() - side()) / 2 + (cell % 3 + 0.5f) * side() / 3;
    }

    private float centerY(int cell) {
        return (getHeight() - side()) / 2 + (cell / 3 + 0.5f) * side() / 3;
    }

    private int cellAt(float x, float y) {
        // A touch counts only within 35% of a cell's width from its center, 35 px in a 300 px
        // square; touches between circles give -1.
        float hitRadius = side() / 3 * 0.35f;
        for (int cell = 0; cell < 9; cell++) {
            if (Math.hypot(x - centerX(cell), y - centerY(cell)) <= hitRadius) {
                return cell;
            }
        }
        return -1;
    }

    private void select(int cell) {
        // Misses and cells already in the gesture are ignored, so each cell appears at most once.
        if (cell < 0 || mSelected.contains(cell)) {
            return;
        }
        if (!mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            // Both sums are even only when the two cells lie two apart or in line with one cell
            // between them. 0 to 8 gives 2 and 2, middle 4; 0 to 2 gives middle 1; 0 to 5 has an
            // odd row sum and no middle.
            int rows = last / 3 + cell / 3;
            int cols = last % 3 + cell % 3;
            // a cell passed over in a straight line between the two is crossed as well
            if (rows % 2 == 0 && cols % 2 == 0) {
                int middle = rows / 2 * 3 + cols / 2;
                // A middle cell already used is not added twice, but the new cell is still joined.
                if (!mSelected.contains(middle)) {
                    mSelected.add(middle);
                }
            }
        }
        mSelected.add(cell);
        if (mUnlockListener != null) {
            // The listener gets a copy, so it can keep the list without seeing later additions or
            // the clear.
            mUnlockListener.onProgress(new ArrayList<>(mSelected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes the previous gesture and any pending clear before it starts.
                clearSelection();
                mIsDrawing = true;
                select(cellAt(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_MOVE:
                select(cellAt(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_UP:
                mIsDrawing = false;
                // A touch that hit no cell ends without any callback.
                if (!mSelected.isEmpty()) {
                    onGestureFinished(new ArrayList<>(mSelected));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the gesture without calling any listener.
                clearSelection();
                break;
            default:
                break;
        }
        // Redrawing on every event keeps the trailing line under the finger.
        invalidate();
        return true;
    }

    private void onGestureFinished(ArrayList<Integer> pass) {
        if (mMode == MODE_CHECK) {
            StringBuilder pwd = new StringBuilder();
            // Cells are joined as single digits in the order selected, so cells 0, 4 and 8 make
            // "048".
            for (Integer cell : pass) {
                pwd.append(cell);
            }
            // Without an unlock listener the check fails: the path turns red and no callback is
            // made.
            if (mUnlockListener != null && mUnlockListener.isUnlockSuccess(pwd.toString())) {
                mUnlockListener.onSuccess(pass);
            } else {
                mIsError = true;
                if (mUnlockListener != null) {
                    mUnlockListener.onFailure(pass);
                }
            }
        } else if (mGestureListener != null) {
            mGestureListener.onGestureCreated(pass);
        }
        // In checking mode nothing is posted, so the path and any later red stay until the next
        // touch or resetAll.
        if (!mIsChecking) {
            postDelayed(mClearRunnable, CLEAR_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles have a radius of a quarter cell, smaller than the 35% hit radius, so touches
        // just outside a ring still select it.
        float radius = side() / 3 * 0.25f;
        int active = mIsError ? COLOR_ERROR : COLOR_SELECTED;
        mPaint.setStrokeWidth(radius / 8);
        for (int cell = 0; cell < 9; cell++) {
            // With the path hidden, every circle is drawn as unselected.
            boolean selected = mShowPath && mSelected.contains(cell);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(selected ? active : COLOR_NORMAL);
            canvas.drawCircle(centerX(cell), centerY(cell), radius, mPaint);
            if (selected) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(cell), centerY(cell), radius / 3, mPaint);
            }
        }
        if (!mShowPath || mSelected.isEmpty()) {
            return;
        }
        mPaint.setColor(active);
        // Lines join consecutive cells in list order, including middles that were added
        // automatically.
        for (int i = 1; i < mSelected.size(); i++) {
            canvas.drawLine(centerX(mSelected.get(i - 1)), centerY(mSelected.get(i - 1)),
                    centerX(mSelected.get(i)), centerY(mSelected.get(i)), mPaint);
        }
        if (mIsDrawing) {
            // The list is non-empty here, as checked above.
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
    }
}
