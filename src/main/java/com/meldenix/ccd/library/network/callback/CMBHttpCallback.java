/*
 * Declares parsing of a CMBResponse into T, plus a success hook that receives T and an error hook
 * that receives the exception.
 */
package com.meldenix.ccd.library.network.callback;

import com.meldenix.ccd.library.network.CMBHttpCall;
import com.meldenix.ccd.library.network.response.CMBResponse;

public abstract class CMBHttpCallback<T> {
    public abstract T parseNetworkResponse(CMBResponse response) throws Exception;

    public abstract void onError(CMBHttpCall call, Exception e);

    public abstract void onResponse(CMBHttpCall call, T t);

    /**
     * No-op instance that parses every response to null and ignores both outcomes, for use where a
     * callback is required but no result is wanted.
     */
    public static CMBHttpCallback CALLBACK_DEFAULT = new CMBHttpCallback() {

        @Override
        public Object parseNetworkResponse(CMBResponse response) throws Exception {
            return null;
        }

        @Override
        public void onError(CMBHttpCall call, Exception e) {

        }

        @Override
        public void onResponse(CMBHttpCall call, Object o) {

        }
    };
}
