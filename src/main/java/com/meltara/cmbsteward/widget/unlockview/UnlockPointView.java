/*
 * Draws nine dots in the largest centered square and colors those listed in mCells. Each public
 * call replaces the list and the error flag, then redraws. The cells are copied into mCells with
 * addAll, so later changes to the caller's list are not shown.
 */
package com.meltara.cmbsteward.widget.unlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Small 3x3 preview of a gesture (cells 0..8 as in UnlockView): the given cells filled blue, or red
 * for an error.
 */
public class UnlockPointView extends View {
    private final ArrayList<Integer> mCells = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsError;

    public UnlockPointView(Context context) {
        super(context);
    }

    public UnlockPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawSelectedCircle(ArrayList<Integer> cells) {
        show(cells, false);
    }

    public void drawErrorCircle(ArrayList<Integer> cells) {
        show(cells, true);
    }

    public void resetAll() {
        // An empty list leaves all nine dots gray.
        show(new ArrayList<Integer>(), false);
    }

    private void show(ArrayList<Integer> cells, boolean isError) {
        mCells.clear();
        mCells.addAll(cells);
        mIsError = isError;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 300x200 view, side is 200 and left is 50.
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        for (int cell = 0; cell < 9; cell++) {
            mPaint.setColor(!mCells.contains(cell) ? Color.parseColor("#C8C8CE")
                    : mIsError ? Color.parseColor("#ED5349") : Color.parseColor("#00ABF3"));
            // Each dot sits at the center of its third of the square with radius side/12, so its
            // diameter is half a cell; cell 5 is column 2, row 1, at (left + 2.5*side/3, top +
            // 1.5*side/3).
            canvas.drawCircle(left + (cell % 3 + 0.5f) * side / 3, top + (cell / 3 + 0.5f) * side / 3, side / 12, mPaint);
        }
    }
}
