/*
 * Adapts android.widget.Toast to IToast by forwarding each call to a Toast created with empty text
 * and LENGTH_LONG. setAnimationStyle reaches into the Toast's private mTN field and its mParams
 * window layout to set the animation. getField does the reflective lookup for both steps.
 */
package com.meltara.cmbsteward.toast;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SystemToast implements IToast {

    private Toast toast;

    public SystemToast(Context context) {
        this.toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }

    public static IToast makeText(Context context) {
        return new SystemToast(context);
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        this.toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setDuration(int duration) {
        this.toast.setDuration(duration);
        return this;
    }

    @Override
    public IToast setView(View view) {
        this.toast.setView(view);
        return this;
    }

    @Override
    public IToast setAnimationStyle(int style) {
        // If either private field is missing or inaccessible, the exception is logged and the
        // style is not applied.
        try {
            Object mTN = getField(this.toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = style;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void show() {
        if (this.toast != null) {
            this.toast.show();
        }
    }

    @Override
    public void cancel() {
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the exact runtime class, not its superclasses, and throws
        // NoSuchFieldException rather than returning null.
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

}
