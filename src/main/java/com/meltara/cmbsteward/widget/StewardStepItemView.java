/*
 * Shows one step of a progress bar: two connector lines, an icon and a caption, found in an
 * inflated layout. setStep picks the pair of icon ids, and setHighLight or reset then paints the
 * lines, icon and text blue or gray from them, so setStep has to come first. hideLeft and
 * hideRight make an outer line invisible while keeping its space.
 */
package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltara.steward.R;

public class StewardStepItemView extends LinearLayout {
    private View mViewLeftLine;
    private ImageView mImageViewCenter;
    private View mViewRightLine;
    private TextView mTextViewCenter;
    /**
     * Icon drawable ids read by setHighLight and reset respectively; both stay 0 until setStep
     * matches one of its cases.
     */
    private int imgResH;
    private int imgResN;

    public StewardStepItemView(Context context) {
        super(context);
        init(context);
    }

    public StewardStepItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StewardStepItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's views children of this LinearLayout, so the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.steward_step_item, this, true);
        mViewLeftLine = findViewById(R.id.v_left_line);
        mImageViewCenter = (ImageView) findViewById(R.id.img_center);
        mViewRightLine = findViewById(R.id.v_right_line);
        mTextViewCenter = (TextView) findViewById(R.id.text_center);
    }

    public void setStep(int step) {
        switch (step) {
            case 0:
                this.imgResH = R.drawable.cb_icon_step_1_h;
                this.imgResN = R.drawable.cb_icon_step_1_n;
                break;
            case 1:
                this.imgResH = R.drawable.cb_icon_step_2_h;
                this.imgResN = R.drawable.cb_icon_step_2_n;
                break;
            case 2:
                this.imgResH = R.drawable.cb_icon_step_3_h;
                this.imgResN = R.drawable.cb_icon_step_3_n;
                break;
            // Only steps 0 to 2 have icons; any other step leaves both ids as they were.
            default:
                break;
        }
    }

    public void hideLeft() {
        // INVISIBLE rather than GONE keeps the space the line takes, so end items lay out like the
        // others.
        mViewLeftLine.setVisibility(View.INVISIBLE);
    }

    public void hideRight() {
        mViewRightLine.setVisibility(View.INVISIBLE);
    }

    public void setHighLight() {
        int blue = Color.parseColor("#129CEB");
        mViewLeftLine.setBackgroundColor(blue);
        mViewRightLine.setBackgroundColor(blue);
        mImageViewCenter.setImageResource(imgResH);
        mTextViewCenter.setTextColor(blue);
    }

    public void reset() {
        int gray = Color.parseColor("#EFEFEF");
        int grayText = Color.parseColor("#9E9EA6");
        mViewLeftLine.setBackgroundColor(gray);
        mViewRightLine.setBackgroundColor(gray);
        mImageViewCenter.setImageResource(imgResN);
        mTextViewCenter.setTextColor(grayText);
    }

    public void setItemText(String itemText) {
        mTextViewCenter.setText(itemText);
    }
}
