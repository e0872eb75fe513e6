/*
 * Builds a row of step items from label strings, highlighting every step up to a given index. Each
 * item gets its step number before highlight or reset so its icons are known, loses its outer
 * connector line at either end of the row, and is added with equal weight.
 */
package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StewardStepBar extends LinearLayout {
    public StewardStepBar(Context context) {
        super(context);
    }

    public StewardStepBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StewardStepBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The index is inclusive: with three labels and index 1, steps 0 and 1 are highlighted and
     * step 2 stays gray.
     */
    public void init(String[] data, int index) {
        int count = data.length;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        for (int i = 0; i < count; i++) {
            StewardStepItemView itemView = new StewardStepItemView(getContext());
            itemView.setStep(i);
            if (i <= index) {
                itemView.setHighLight();
            } else {
                itemView.reset();
            }

            if (i == 0) {
                itemView.hideLeft();
            }

            if (i == count - 1) {
                itemView.hideRight();
            }

            itemView.setItemText(data[i]);
            addView(itemView, layoutParams);
        }
    }

}
