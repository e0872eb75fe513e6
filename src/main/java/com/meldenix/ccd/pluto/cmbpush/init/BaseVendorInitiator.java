package com.meldenix.ccd.pluto.cmbpush.init;

import android.content.Context;

/**
 * Vendor push hook: init registers with the service, release undoes it.
 */
public abstract class BaseVendorInitiator {

    /**
     * init 方法
     * @param context context
     */
    public abstract void init(Context context);

    /**
     * release 方法
     * @param context context
     */
    public abstract void release(Context context);
}
