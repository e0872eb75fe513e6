/*
 * Delivers the response body as a String, leaving subclasses to implement only onResponse and
 * onError.
 */
package com.meldenix.ccd.library.network.callback;

import com.meldenix.ccd.library.network.response.CMBResponse;

public abstract class StringCallback extends CMBHttpCallback<String> {
    @Override
    public String parseNetworkResponse(CMBResponse response) throws Exception {
        return response.getString();
    }
}
