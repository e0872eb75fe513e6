/*
 * Abstract base for a caching interceptor. Subclasses supply key derivation, lookup, storage and
 * the decision whether to store a response. Helpers read the cache limits from custom response
 * headers.
 */
package com.meldenix.ccd.library.network.cacheV2;

import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.interceptor.CMBHttpInterceptor;

import java.io.IOException;

public abstract class CMBHttpCacheInterceptor implements CMBHttpInterceptor {
    private static final String TAG = "CMBCache";

    /**
     * 根据请求获取缓存key
     */
    protected abstract String getCacheKey(Request request);

    /**
     * 查询是否由缓存
     * @return null如果不存在
     */
    protected abstract Response getResponse(String cacheKey);

    /**
     * 存储缓存
     */
    protected abstract void putResponse(String cacheKey,Response response);

    /**
     * 是否需要缓存
     */
    protected abstract boolean isNeedCache(Response response);

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }

    /**
     * Reads the cmb-max-age header as a long. A null response, a missing header or a non-numeric
     * value gives -1, so "300" yields 300 and "5m" yields -1.
     */
    protected long getMaxAge(Response response) {
        if (response == null) {
            return -1;
        }
        long maxAge = -1;
        String maxAgeStr = response.header("cmb-max-age");
        if (maxAgeStr != null) {
            try {
                maxAge = Long.parseLong(maxAgeStr.toString());
            } catch (NumberFormatException e) {
            }
        }
        return maxAge;
    }

    /**
     * Follows the same rules for cmb-max-times but parses an int, so a value beyond int range such
     * as "3000000000" also falls back to -1.
     */
    protected int getMaxTimes(Response response) {
        if (response == null) {
            return -1;
        }
        int maxTimes = -1;
        String maxTimesStr = response.header("cmb-max-times");
        if (maxTimesStr != null) {
            try {
                maxTimes = Integer.parseInt(maxTimesStr.toString());
            } catch (NumberFormatException e) {
            }
        }
        return maxTimes;
    }
}
