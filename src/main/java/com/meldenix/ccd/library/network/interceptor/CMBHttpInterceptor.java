/*
 * Defines an interception hook: an interceptor gets a Chain, may read or replace its request, and
 * calls proceed to obtain the response it returns.
 */
package com.meldenix.ccd.library.network.interceptor;

import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;

import java.io.IOException;

/**
 * desc :   网络通信拦截器
 */

public interface CMBHttpInterceptor {



    interface Chain {

        Request request();

        Response proceed(Request request) throws IOException;

    }

    Response intercept(Chain chain) throws IOException;
}
