/*
 * Contract for turning an untyped response object into the library's own Response.
 */
package com.meldenix.ccd.library.network.adapter;

import com.meldenix.ccd.library.network.http.Response;

public interface CMBResponseAdapter {
    Response transformToCMBResponse(Object normalHttpRequest);
}
