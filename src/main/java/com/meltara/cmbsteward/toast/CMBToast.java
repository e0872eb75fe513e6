/*
 * Builds a styled toast through chained setters and displays it on the main thread through an
 * IToast obtained from ToastUtils. The setters only record values, with 0 or null meaning unset.
 * show posts a task to the main looper that obtains the IToast and builds a view from either a
 * caller-supplied View or an optional image plus text on a rounded background. The task then
 * applies gravity, duration and animation and shows the toast. When no IToast is obtained, show
 * either calls the ErrorListener or, for an Activity context, shows a dialog asking the user to
 * allow notifications or the floating window.
 */
package com.meltara.cmbsteward.toast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltara.cmbsteward.utils.DrawableUtils;
import com.meldenix.ccd.library.util.UnitUtils;

/**
 * 说明：通用toast
 */
public class CMBToast {

    /**
     * 较短的时间
     */
    public static final int LENGTH_SHORT = 2500;
    /**
     * 较长的时间
     */
    public static final int LENGTH_LONG = 3000;

    /**
     * 黑色背景颜色
     */
    public static final int BG_BLACK = Color.parseColor("#90000000");

    /**
     * 蓝色背景颜色
     */
    public static final int BG_BLUE = Color.parseColor("#FF1193DE");

    /**
     * Style fields use 0 or null to mean not set, and show substitutes defaults for those. A
     * colour value of 0 therefore cannot be requested and falls back to the default.
     */
    private Context context;
    private String tipText;
    private float tipTextSize;
    private int tipTextColor;
    private Drawable tipImageDrawable;
    private int tipImageDrawableResId;
    private int backgroundColor;
    private Drawable backgroundDrawable;
    private int gravity;
    private int duration;
    private View view;
    private int animationStyle;
    private ErrorListener errorListener;

    /**
     * Starts every option at its unset value; makeToast is the usual entry point.
     */
    public CMBToast(Context context) {
        this.context = context;
        this.tipText = "";
        this.tipTextSize = 0;
        this.tipTextColor = 0;
        this.tipImageDrawable = null;
        this.tipImageDrawableResId = 0;
        this.backgroundColor = 0;
        this.backgroundDrawable = null;
        this.gravity = 0;
        this.duration = 0;
        this.view = null;
        this.animationStyle = 0;
        this.errorListener = null;
    }

    /**
     * 目的：创建toast对象
     */
    public static CMBToast makeToast(Context context, String tipText) {
        return makeToast(context, tipText, LENGTH_SHORT);
    }

    /**
     * 目的：创建toast对象
     */
    public static CMBToast makeToast(Context context, String tipText, int duration) {
        // Duration defaults to LENGTH_SHORT (2500 ms) through the two-argument overload. show
        // converts the platform constants 0 and 1 and passes other values through as milliseconds.
        CMBToast toast = new CMBToast(context);
        toast.setText(tipText);
        toast.setDuration(duration);
        return toast;
    }

    public CMBToast setText(String tipText) {
        this.tipText = tipText;
        return this;
    }

    public CMBToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return this.duration;
    }

    public CMBToast setTextSize(float sizeSp) {
        this.tipTextSize = sizeSp;
        return this;
    }

    public CMBToast setTextColor(@ColorInt int textColor) {
        this.tipTextColor = textColor;
        return this;
    }

    public CMBToast setTipImageDrawable(Drawable tipImageDrawable) {
        this.tipImageDrawable = tipImageDrawable;
        return this;
    }

    /**
     * A resource id set here takes precedence over a Drawable set through the other overload.
     */
    public CMBToast setTipImageDrawable(@DrawableRes int tipImageDrawableResId) {
        this.tipImageDrawableResId = tipImageDrawableResId;
        return this;
    }

    /**
     * Takes precedence over setBackgroundDrawable in show.
     */
    public CMBToast setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CMBToast setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public CMBToast setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * A custom view replaces the built-in image and text content entirely. The text, image and
     * background settings are then not used.
     */
    public CMBToast setView(View view) {
        this.view = view;
        return this;
    }

    public CMBToast setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public void show() {
        // Work is posted to the main looper, so show can be called from any thread while the views
        // are built and shown on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null IToast means no toast can be shown, and the fallback depends on
                // errorListener.
                final IToast toast = ToastUtils.makeToast(context);
                if (null == toast) {
                    if (null == errorListener) {
                        // The dialog needs an Activity context, so any other context returns
                        // without showing anything.
                        if (!(context instanceof Activity)) {
                            return;
                        }
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("提示");
                            builder.setMessage("为了获得最佳的使用体验，请打开应用的通知栏或者悬浮窗权限");
                            builder.setPositiveButton("确定", null);
                            builder.setCancelable(false);
                            builder.show();
                        } catch (Exception e) {
                        }
                        return;
                    } else {
                        // Exceptions thrown by the listener are swallowed.
                        try {
                            errorListener.onErrorListener();
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
                LinearLayout layout = new LinearLayout(context);
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);
                // The outer wrapper's top and bottom padding (64 dp and 100 dp) becomes part of
                // the toast view.
                layout.setPadding(0, UnitUtils.dip2px(64), 0, UnitUtils.dip2px(100));
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (view != null) {
                    // A View can have only one parent, so it is detached from any previous one
                    // before being added to the wrapper.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    layout.addView(view);
                    toast.setView(layout);
                } else {
                    LinearLayout contentLayout = new LinearLayout(context);
                    contentLayout.setGravity(Gravity.CENTER);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Background precedence is colour, then drawable, then the translucent
                    // BG_BLACK. Colours are drawn as rectangles with 5 dp rounded corners.
                    if (backgroundColor != 0 || backgroundDrawable != null) {
                        if (backgroundColor != 0) {
                            contentLayout.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(backgroundColor, UnitUtils.dip2px(5)));
                        } else {
                            contentLayout.setBackgroundDrawable(backgroundDrawable);
                        }
                    } else {
                        contentLayout.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(BG_BLACK, UnitUtils.dip2px(5)));
                    }

                    // The image view is always added and is set to GONE when no image is set, so
                    // it takes no space.
                    ImageView tipImage = new ImageView(context);
                    tipImage.setPadding(0, UnitUtils.dip2px(15), 0, 0);
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(UnitUtils.dip2px(30), UnitUtils.dip2px(55));
                    imageParams.gravity = Gravity.CENTER;
                    tipImage.setLayoutParams(imageParams);
                    contentLayout.addView(tipImage);
                    // The resource id wins over the Drawable when both are set.
                    if (tipImageDrawableResId != 0 || tipImageDrawable != null) {
                        if (tipImageDrawableResId != 0) {
                            tipImage.setImageResource(tipImageDrawableResId);
                        } else {
                            tipImage.setImageDrawable(tipImageDrawable);
                        }
                    } else {
                        tipImage.setVisibility(View.GONE);
                    }
                    TextView tipTextView = new TextView(context);
                    LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tipTextParams.gravity = Gravity.CENTER;
                    tipTextView.setLayoutParams(tipTextParams);
                    tipTextView.getPaint().setFakeBoldText(true);
                    contentLayout.addView(tipTextView);
                    tipTextView.setPadding(UnitUtils.dip2px(25), UnitUtils.dip2px(10), UnitUtils.dip2px(25), UnitUtils.dip2px(10));
                    // Defaults are 15 sp text and white colour when size or colour is unset.
                    if (0 == tipTextSize) {
                        tipTextView.setTextSize(15);
                    } else {
                        tipTextView.setTextSize(tipTextSize);
                    }
                    if (tipTextColor == 0) {
                        tipTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        tipTextView.setTextColor(tipTextColor);
                    }
                    // Empty text leaves the TextView blank rather than setting it.
                    if (!TextUtils.isEmpty(tipText)) {
                        tipTextView.setText(tipText);
                    }
                    layout.addView(contentLayout);
                    toast.setView(layout);
                }
                // Writes the default back into the field, so later show calls on this instance
                // keep CENTER.
                if (gravity == 0) {
                    gravity = Gravity.CENTER;
                }
                toast.setGravity(gravity, 0, 0);

                // 系统Toast的时长常量（1 长 / 0 短）转换为毫秒
                int durationMillis = duration;
                // The default field value 0 equals Toast.LENGTH_SHORT and becomes 2500 ms. The
                // 2500 from makeToast matches neither constant and is passed through unchanged.
                if (duration == Toast.LENGTH_LONG) {
                    durationMillis = LENGTH_LONG;
                } else if (duration == Toast.LENGTH_SHORT) {
                    durationMillis = LENGTH_SHORT;
                }
                toast.setDuration(durationMillis);
                // The animation is applied only when one is set.
                if (animationStyle != 0) {
                    toast.setAnimationStyle(animationStyle);
                }
                toast.show();
            }
        });
    }

    /**
     * Called instead of showing the permission dialog when no IToast can be created.
     */
    public CMBToast setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public interface ErrorListener {
        void onErrorListener();
    }

}
