/*
 * An OkHttp interceptor that logs, under its tag, a request's method and URL before it goes on,
 * then the status code and URL once the answer returns.
 */
package com.meltara.cmbsteward.utils.okhttputils.log;

import com.meltara.cmbsteward.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and the status of its answer. */
public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.log(tag, request.method() + " " + request.url());
        // An IOException here propagates without the second log line.
        Response response = chain.proceed(request);
        LogUtils.log(tag, response.code() + " " + request.url());
        return response;
    }
}
