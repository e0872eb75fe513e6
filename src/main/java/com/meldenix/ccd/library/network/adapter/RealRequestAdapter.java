/*
 * Generic hook for turning the library's Request into a client-specific request type T.
 */
package com.meldenix.ccd.library.network.adapter;

import com.meldenix.ccd.library.network.http.Request;

public interface RealRequestAdapter<T> {
    /**
     * 将主程序CMBRequest,转为主程序的真实请求
     */
    T cmbRequestToRealRequest(Request cmbRequest);
}
