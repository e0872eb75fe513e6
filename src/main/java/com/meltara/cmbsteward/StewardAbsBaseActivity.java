/*
 * Subclasses share a frame built in onCreate: a top navigation whose back icon goes through
 * onClick to onBackPressed, and a mid container that addMidView inflates into. addMidView,
 * setBackIcon and showTopNavigation use the views onCreate finds, so they work only after
 * super.onCreate has run. The HTTP callbacks are empty defaults that subclasses override as
 * needed. One progress dialog is created on first use and reused, and each dialog is added as a
 * fragment under one tag; both are skipped once the activity is finishing.
 */
package com.meltara.cmbsteward;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.meltara.cmbsteward.fragment.CMBDialogFragment;
import com.meltara.cmbsteward.global.CmbBaseActivity;
import com.meltara.cmbsteward.utils.nethelper.IHttpListener;
import com.meltara.cmbsteward.utils.nethelper.NetMessage;
import com.meltara.steward.R;

/**
 * Base of the app's screens: a top navigation (back icon and the page title) over a mid area that
 * addMidView fills, plus the progress, pop-up and dialog helpers. A screen that calls
 * setContentView itself replaces the whole of it.
 */
public abstract class StewardAbsBaseActivity extends CmbBaseActivity implements View.OnClickListener, IHttpListener {
    /**
     * Each dialog is added under this one tag, and add does not remove an earlier fragment with
     * the same tag.
     */
    private static final String DIALOG_TAG = "steward_dialog";

    private View mTopNavigation;
    private ImageView mImgBack;
    private ViewGroup mMidContainer;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look the views up in
        // it.
        setContentView(R.layout.steward_base_activity);
        mTopNavigation = findViewById(R.id.rly_inner_top_navigation_container);
        mImgBack = (ImageView) findViewById(R.id.img_back_top_navigation);
        mImgBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title_top_navigation)).setText(getPageTitle());
        mMidContainer = (ViewGroup) findViewById(R.id.fly_mid_container);
    }

    /** The title shown in the top navigation. */
    public String getPageTitle() {
        // Called once from onCreate, before a subclass's own onCreate code that follows super, so
        // an override must not depend on state set there; a later change of title is not shown.
        return "";
    }

    /** Inflates the screen's own layout into the mid area. */
    protected void addMidView(int layoutRes) {
        // attachToRoot is true, so the views go straight into the container; a second call adds
        // more views rather than replacing the first.
        getLayoutInflater().inflate(layoutRes, mMidContainer, true);
    }

    protected void setBackIcon(int drawableRes) {
        mImgBack.setImageResource(drawableRes);
    }

    protected void showTopNavigation(boolean show) {
        mTopNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isRunOnUIThread() {
        // A background thread without a looper has a null myLooper, so it also gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The back icon goes back. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back_top_navigation) {
            // Going through onBackPressed means a subclass's back handling applies to the icon
            // too.
            onBackPressed();
        }
    }

    /**
     * Empty defaults, so a subclass overrides only the callbacks it needs.
     */
    @Override
    public void onHttpSuccess(NetMessage msg, String result) {
    }

    @Override
    public void onHttpSuccess(NetMessage msg, JSONObject result) {
    }

    @Override
    public void onHttpError(NetMessage msg, int errorCode) {
    }

    public void sendMsg(Handler handler, int what, String obj) {
        // obtain takes a pooled Message and sendToTarget posts it through handler, so handler must
        // not be null.
        Message.obtain(handler, what, obj).sendToTarget();
    }

    /** @param msg the text, or null for the default one */
    public void showProgress(String msg) {
        // The dialog belongs to this activity's window, so nothing is shown once it is finishing.
        if (isFinishing()) {
            return;
        }
        // Built once and reused, so repeated calls only change the message; it is not cancelable,
        // so back leaves it up until dismissDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        // TextUtils.isEmpty covers "" as well as null, so both get the default text.
        mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.steward_loading) : msg);
        mProgressDialog.show();
    }

    /** Closes the progress. */
    public void dismissDialog() {
        // Does nothing if no progress was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showResultPopInCenter(String msg) {
        showResultPop(msg, Gravity.CENTER);
    }

    public void showResultPopInTop(String msg) {
        showResultPop(msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void showResultPopInBottom(String msg) {
        showResultPop(msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private void showResultPop(String msg, int gravity) {
        // The application context keeps the toast from holding this activity.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Offsets of 0 put the pop right at the gravity's edge or centre.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void show1BtnDialog(String title, String msg, String btnText, CMBDialogFragment.DialogClickListener listener) {
        // This form leaves the dialog cancelable.
        show1BtnDialog(title, msg, btnText, listener, true);
    }

    /** @param cancelable whether back closes the dialog */
    public void show1BtnDialog(String title, String msg, String btnText, CMBDialogFragment.DialogClickListener listener, boolean cancelable) {
        CMBDialogFragment dialog = CMBDialogFragment.new1BtnInstance(title, msg, btnText, listener);
        dialog.setCancelable(cancelable);
        showDialogFragment(dialog);
    }

    /** @param cancelText null for the default caption; negative may be null */
    public void show2BtnCenterMsgDialog(String title, String msg, String ensureText, String cancelText,
                                        CMBDialogFragment.DialogClickListener positive, CMBDialogFragment.DialogClickListener negative) {
        showDialogFragment(CMBDialogFragment.new2BtnCenterMsgInstance(title, msg, ensureText, cancelText, positive, negative));
    }

    private void showDialogFragment(DialogFragment dialog) {
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets a dialog be shown after onSaveInstanceState, for example
        // from a late HTTP callback, without an IllegalStateException; such a dialog may not come
        // back when state is restored.
        getSupportFragmentManager().beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
    }
}
