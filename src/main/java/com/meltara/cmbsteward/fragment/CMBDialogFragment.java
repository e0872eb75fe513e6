/*
 * Builds a reusable confirm dialog with one or two buttons, an optional checkbox and an optional
 * back-key handler. Static factory methods put the texts and a type code into the arguments bundle
 * and store the callbacks in static fields. Those callbacks therefore belong to whichever factory
 * ran last, not to a particular instance. onCreateDialog reads the bundle back, fills one shared
 * layout with fallback texts for empty values, and wires the buttons to the static callbacks. A
 * button clears its callback after running it, and cancelling clears all of them, so a factory has
 * to be called again before each show.
 */
package com.meltara.cmbsteward.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltara.cmbsteward.utils.LogUtils;
import com.meltara.steward.R;

/**
 * Only the texts, type and centring flag travel in the arguments bundle. The callbacks live in
 * static fields, so they are not part of the instance and are not carried in its arguments.
 */
public class CMBDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateDialog, so it is null until the dialog has been created. It is shown
     * only when a checkbox text was given.
     */
    public CheckBox cBox;
    /**
     * Shared by every instance. Each factory overwrites only the callbacks it takes. For example,
     * new1BtnInstance sets mPositiveListener and leaves mNegativeListener as a previous factory
     * left it.
     */
    static DialogClickListener mPositiveListener;
    static DialogClickListener mNegativeListener;
    /**
     * Set only by new2BtnInstanceWithCustomEvent. Whether it is non-null when onCreateDialog runs
     * decides if the back-key handler is installed.
     */
    static DialogClickListener mCustomListener;
    static CompoundButton.OnCheckedChangeListener mCheckChangeListener;
    /**
     * Read only when mCustomListener is set. Because it is static, the value from the last
     * custom-event factory stays for any later dialog that also has a custom listener.
     */
    static boolean isCancelable = true;
    /**
     * Stored under "type". onCreateDialog only tells the one-button codes (1 and 2) apart from
     * everything else, so any other value gets two buttons.
     */
    protected static final int ONE_BTN_DEFAULT_DIALOG = 1;
    protected static final int ONE_BTN_DIALOG = 2;
    protected static final int TWO_BTN_DEFAULT_DIALOG = 3;
    protected static final int TWO_BTN_DIALOG = 4;

    /**
     * Runs after the dialog has already been dismissed and takes no arguments.
     */
    public interface DialogClickListener {
        void clickListener();
    }

    /**
     * 创建含有默认文本的单按钮弹框
     */
    public static CMBDialogFragment newDefault1BtnInstance(String msg) {
        // No listener is passed here, so mPositiveListener is cleared.
        CMBDialogFragment mDialog = new CMBDialogFragment();
        // Only the message is stored. The title falls back to R.string.prompt and the button text
        // to R.string.sure in onCreateDialog.
        Bundle args = new Bundle();
        args.putInt("type", ONE_BTN_DEFAULT_DIALOG);
        args.putString("message", msg);
        mDialog.setArguments(args);
        mPositiveListener = null;
        return mDialog;
    }

    /**
     * 创建单按钮弹框, 内容居中显示。
     */
    public static CMBDialogFragment new1BtnCenterMsgInstance(String title,
                                                             String msg, String ensureStr, DialogClickListener btnListener) {
        CMBDialogFragment mDialog = new CMBDialogFragment();
        Bundle args = new Bundle();
        // Uses the same one-button type as the default factory. The type only controls the button
        // count, and custom texts are taken from the bundle whenever they are non-empty.
        args.putInt("type", ONE_BTN_DEFAULT_DIALOG);
        args.putString("title", title);
        args.putString("message", msg);
        args.putString("ensureStr", ensureStr);
        // The centring flag sets CENTER_HORIZONTAL gravity on the message view. Without it the
        // layout's own gravity applies.
        args.putBoolean("isCenter", true);
        mDialog.setArguments(args);
        mPositiveListener = btnListener;
        return mDialog;
    }

    /**
     * 创建单按钮弹框
     */
    public static CMBDialogFragment new1BtnInstance(String title, String msg,
                                                    String ensureStr, DialogClickListener btnListener) {
        CMBDialogFragment mDialog = new CMBDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", ONE_BTN_DEFAULT_DIALOG);
        args.putString("title", title);
        args.putString("message", msg);
        args.putString("ensureStr", ensureStr);
        mDialog.setArguments(args);
        mPositiveListener = btnListener;
        return mDialog;
    }

    /**
     * 创建含有默认文本的双按钮弹框
     */
    public static CMBDialogFragment newDefault2BtnInstance(String msg,
                                                           DialogClickListener positiveListener) {
        // No title or button texts are stored, so the title becomes R.string.prompt and the
        // buttons become R.string.sure and R.string.cancel.
        CMBDialogFragment mDialog = new CMBDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", TWO_BTN_DEFAULT_DIALOG);
        args.putString("message", msg);
        mDialog.setArguments(args);
        // No negative listener is passed here, so mNegativeListener is cleared.
        mPositiveListener = positiveListener;
        mNegativeListener = null;
        return mDialog;
    }

    /**
     * 创建双按钮弹框
     */
    public static CMBDialogFragment new2BtnInstance(String title, String msg,
                                                    String ensureStr, String cancelStr,
                                                    DialogClickListener positiveListener,
                                                    DialogClickListener negativeListener) {
        CMBDialogFragment mDialog = new CMBDialogFragment();
        Bundle args = new Bundle();
        // Passing null or "" for any text selects the same fallback as the default factories.
        args.putInt("type", TWO_BTN_DIALOG);
        args.putString("title", title);
        args.putString("message", msg);
        args.putString("ensureStr", ensureStr);
        args.putString("cancelStr", cancelStr);
        mDialog.setArguments(args);
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
        return mDialog;
    }

    /**
     * 创建双按钮弹框 , 内容居中显示。
     */
    public static CMBDialogFragment new2BtnCenterMsgInstance(String title,
                                                             String msg, String ensureStr, String cancelStr,
                                                             DialogClickListener positiveListener,
                                                             DialogClickListener negativeListener) {
        CMBDialogFragment mDialog = new CMBDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", TWO_BTN_DIALOG);
        args.putString("title", title);
        args.putString("message", msg);
        args.putString("ensureStr", ensureStr);
        args.putString("cancelStr", cancelStr);
        args.putBoolean("isCenter", true);
        mDialog.setArguments(args);
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
        return mDialog;
    }

    /**
     * 创建含有checkbox选项的双按钮弹框
     */
    public static CMBDialogFragment new2BtnInstanceWithCheckBox(String title,
                                                                String msg, String ensureStr, String cancelStr,
                                                                DialogClickListener positiveListener,
                                                                DialogClickListener negativeListener, String checkboxTxt,
                                                                CompoundButton.OnCheckedChangeListener checkbockListener) {
        CMBDialogFragment mDialog = new CMBDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", TWO_BTN_DIALOG);
        args.putString("title", title);
        args.putString("message", msg);
        args.putString("ensureStr", ensureStr);
        args.putString("cancelStr", cancelStr);
        // The checkbox appears only when this text is non-empty. It starts checked, so the change
        // listener fires only once the user unchecks it.
        args.putString("checkContext", checkboxTxt);
        mDialog.setArguments(args);
        mPositiveListener = positiveListener;
        mNegativeListener = negativeListener;
        // Stored statically like the button callbacks, and cleared only by onCancel or by any key
        // in the back-key handler.
        mCheckChangeListener = checkbockListener;
        return mDialog;
    }

    /**
     * 创建带返回键自定义事件的双按钮弹框
     */
    public static CMBDialogFragment new2BtnInstanceWithCustomEvent(
            String title, String msg, String ensureStr, String cancelStr,
            DialogClickListener positiveListener,
            DialogClickListener negativeListener,
            DialogClickListener customCancelListener, boolean isCanceledOnTouchOutside) {
        // Both statics are set before delegating, and new2BtnInstance does not touch them. The
        // flag reaches setCancelable in onCreateDialog, where it governs back and outside-touch
        // cancelling, not just outside touch.
        mCustomListener = customCancelListener;
        isCancelable = isCanceledOnTouchOutside;
        return new2BtnInstance(title, msg, ensureStr, cancelStr,
                positiveListener, negativeListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling is the one path that clears all four callbacks at once. The button handlers
        // each clear only their own callback plus mCustomListener.
        super.onCancel(dialog);
        mPositiveListener = null;
        mNegativeListener = null;
        mCustomListener = null;
        mCheckChangeListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built as a plain Dialog with DialogStyle, not an AlertDialog, so every text, visibility
        // and click rule below is applied by hand. The layout is inflated without a parent.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.base_dialog_layout, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialogView
                .findViewById(R.id.tv_content);
        TextView btn_positive = (TextView) dialogView
                .findViewById(R.id.tv_sure);
        TextView btn_negative = (TextView) dialogView
                .findViewById(R.id.tv_cancel);
        cBox = (CheckBox) dialogView.findViewById(R.id.cb_isshow);
        View sub_btn = dialogView.findViewById(R.id.sub_btn);

        // Requires the instance to come from a factory. Each factory sets an arguments bundle, and
        // getArguments() would be null otherwise.
        int type = getArguments().getInt("type");
        String title = getArguments().getString("title");
        String msg = getArguments().getString("message");
        String ensureStr = getArguments().getString("ensureStr");
        String cancelStr = getArguments().getString("cancelStr");
        String checkContext = getArguments().getString("checkContext");
        boolean isCenter = getArguments().getBoolean("isCenter", false);
        if (isCenter) {
            tv_content.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // A one-button dialog hides both the negative button and sub_btn. Two-button dialogs make
        // both visible again explicitly.
        if (type == ONE_BTN_DIALOG || type == ONE_BTN_DEFAULT_DIALOG) {
            btn_negative.setVisibility(View.GONE);
            sub_btn.setVisibility(View.GONE);
        } else {
            btn_negative.setVisibility(View.VISIBLE);
            sub_btn.setVisibility(View.VISIBLE);
            // A null or empty cancelStr falls back to R.string.cancel.
            if (cancelStr != null && cancelStr.length() > 0) {
                LogUtils.defaultLog("cancelStr == " + cancelStr);
                btn_negative.setText(cancelStr);
            } else {
                btn_negative.setText(getString(R.string.cancel));
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so either hides the checkbox.
        if (TextUtils.isEmpty(checkContext)) {
            cBox.setVisibility(View.GONE);
        } else {
            // The box is checked before the listener is attached, so this initial check does not
            // reach mCheckChangeListener.
            cBox.setChecked(true);
            cBox.setVisibility(View.VISIBLE);
            cBox.setText(checkContext);
            cBox.setOnCheckedChangeListener(mCheckChangeListener);
        }
        if (title != null && title.length() > 0) {
            tv_title.setText(title);
        } else {
            tv_title.setText(getString(R.string.prompt));
        }
        // An empty message hides the content view completely instead of leaving a blank area.
        if (msg != null && msg.length() > 0) {
            tv_content.setText(msg);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        if (ensureStr != null && ensureStr.length() > 0) {
            btn_positive.setText(ensureStr);
        } else {
            btn_positive.setText(getString(R.string.sure));
        }

        // Both buttons shrink to 16dip as soon as either label reaches six characters. For
        // example, a six-character ensureStr with an empty cancelStr still shrinks the default
        // cancel label.
        if ((ensureStr != null && ensureStr.length() >= 6)
                || (cancelStr != null && cancelStr.length() >= 6)) {
            btn_negative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        // The dialog is dismissed first, then mCustomListener is cleared so the back-key handler
        // cannot fire later. The positive callback runs once and is then nulled. mNegativeListener
        // is left as it is.
        btn_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCustomListener = null;
                if (mPositiveListener != null) {
                    mPositiveListener.clickListener();
                }
                mPositiveListener = null;
            }

        });
        // Mirrors the positive handler for mNegativeListener and leaves mPositiveListener
        // untouched.
        btn_negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCustomListener = null;
                if (mNegativeListener != null) {
                    mNegativeListener.clickListener();
                }
                mNegativeListener = null;
            }
        });
        // Installed only if a custom listener exists at creation time. Other dialogs keep the
        // framework's default back-key behaviour.
        if (mCustomListener != null) {
            setCancelable(isCancelable);
            // Every key event is consumed (true is returned) and dismisses the dialog, but only
            // KEYCODE_BACK runs the custom callback. Because mCustomListener is nulled afterwards,
            // any later event from the same key press finds it null and runs nothing.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface customDialog, int keyCode,
                                     KeyEvent event) {
                    // 自定义事件
                    // 监听返回按钮
                    customDialog.dismiss();
                    mPositiveListener = null;
                    mNegativeListener = null;
                    mCheckChangeListener = null;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mCustomListener != null) {
                                mCustomListener.clickListener();
                            }
                            break;

                        default:
                            break;
                    }
                    mCustomListener = null;
                    return true;
                }
            });
        }
        // The content view is set only after every view has been configured, and the same Dialog
        // is returned to the fragment.
        dialog.setContentView(dialogView);
        return dialog;
    }
}
