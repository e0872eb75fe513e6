/*
 * Stand-in for the AppGallery Connect SDK's lazy stream (com.huawei.agconnect.config): the config
 * is read from get(context) only when overlayWith needs it.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);
}
