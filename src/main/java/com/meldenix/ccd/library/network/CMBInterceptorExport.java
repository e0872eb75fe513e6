/*
 * Supplies extra interceptors for each call; a null list is skipped.
 */
package com.meldenix.ccd.library.network;

import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;

import java.util.List;

public interface CMBInterceptorExport {
    List<CMBHttpInterceptor> addInterceptors();
}
