/*
 * Host-supplied POST transport: url, request properties and parameters in, a string out.
 */
package com.meldenix.ccd.ergate;

import java.util.Map;

public interface IErgateHttpPost {
    String post(String url, Map<String,String> requestProperty, Map<String, String> params);
}
