package com.meldenix.ccd.library.network;

import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;

import java.io.IOException;
import java.util.List;

/**
 * The chain at position index: proceed hands the request to the interceptor there, with the chain
 * of the next position. The last interceptor makes the call and does not proceed.
 */
class CMBRealInterceptorChain implements CMBHttpInterceptor.Chain {
    private final List<CMBHttpInterceptor> interceptors;
    private final Request request;
    private final int index;

    CMBRealInterceptorChain(List<CMBHttpInterceptor> interceptors, Request request, int index) {
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        if (index >= interceptors.size()) throw new AssertionError();
        CMBRealInterceptorChain next = new CMBRealInterceptorChain(interceptors, request, index + 1);
        return interceptors.get(index).intercept(next);
    }
}
