package com.meltara.cmbsteward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * Base of a home tab. mainThreadHandler delivers its messages to handleMessage; cmbBaseActivity is
 * the hosting screen once attached.
 */
public abstract class CmbBaseTabFragment extends Fragment implements Handler.Callback {
    protected Handler mainThreadHandler = new Handler(Looper.getMainLooper(), this);
    protected StewardAbsBaseActivity cmbBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cmbBaseActivity = (StewardAbsBaseActivity) context;
    }

    protected abstract void onFragmentSeleted(boolean isInit);

    protected abstract void onFragmentUnSeleted();

    /** @return true when the tab handled back itself */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
