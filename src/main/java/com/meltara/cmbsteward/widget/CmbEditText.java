/*
 * Adds to EditText a switch between masked and visible password input, chosen by the two constants
 * below.
 */
package com.meltara.cmbsteward.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input field. setEditTextType switches a password field between masked (5) and plain
 * (6) text, keeping the cursor at the end.
 */
public class CmbEditText extends EditText {
    public static final int TYPE_PASSWORD = 5;
    public static final int TYPE_PASSWORD_VISIBLE = 6;

    public CmbEditText(Context context) {
        super(context);
    }

    public CmbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditTextType(int type) {
        if (type == TYPE_PASSWORD) {
            // Masked text class with the password variation, so characters show as dots.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == TYPE_PASSWORD_VISIBLE) {
            // Visible password variation shows the characters as typed.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Puts the cursor after the last character for either type, and also for any other value,
        // which leaves the input type as it was.
        setSelection(length());
    }
}
