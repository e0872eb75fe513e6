/*
 * Reads parameters out of a request and makes header names and values fit to send. getParams
 * merges URL query parameters with form fields. It uses isPostFormRequest to decide whether the
 * body is a form, and getMultiPartParam with getHeaderLineParam and isPlaintext to turn multipart
 * parts into name and value pairs. checkHeaderName and checkHeaderValue percent-encode a whole
 * name or value when any character is outside what they allow.
 */
package com.meldenix.ccd.library.network.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.meldenix.ccd.library.network.http.FormBody;
import com.meldenix.ccd.library.network.http.MediaType;
import com.meldenix.ccd.library.network.http.MultipartBody;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;

import java.io.EOFException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okio.Buffer;

public class HttpTransformUtils {
    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");
    private static final String CONTENT_DISPOSITION = "Content-Disposition";

    public static Map<String, String> getParams(Request request) {
        // A HashMap, so a repeated key keeps only its last value.
        Map<String, String> resultMap = new HashMap<>();
        if (request == null) {
            return resultMap;
        }
        Uri uri = Uri.parse(request.url().toString());
        Set<String> params = uri.getQueryParameterNames();
        for (String key : params) {
            resultMap.put(key, uri.getQueryParameter(key));
        }
        // Body fields are added after query parameters, so a form field overwrites a query
        // parameter with the same name.
        if (isPostFormRequest(request)) {
            RequestBody requestBody = request.body();
            if (requestBody != null && requestBody instanceof FormBody) {
                for (int i = 0; i < ((FormBody) requestBody).size(); i++) {
                    resultMap.put(((FormBody) requestBody).name(i), ((FormBody) requestBody).value(i));
                }
            } else if (requestBody != null && requestBody instanceof MultipartBody) {
                for (MultipartBody.Part part : ((MultipartBody) requestBody).parts()) {
                    Pair<String, String> pair = getMultiPartParam(part);
                    if (pair != null) {
                        resultMap.put(pair.first, pair.second);
                    }
                }
            }
        }
        return resultMap;
    }

    public static boolean isPostFormRequest(Request request) {
        boolean isFormRequest = false;
        if (request == null) return false;
        // Only type and subtype are compared, ignoring case and parameters, so
        // "multipart/form-data; boundary=abc" counts as a form while a GET with a body never does.
        if ("POST".equalsIgnoreCase(request.method()) && request.body() != null) {
            MediaType mediaType = request.body().contentType();
            if (mediaType == null) return false;

            boolean isFormContent = (FORM_TYPE.type().equalsIgnoreCase(mediaType.type())
                    && FORM_TYPE.subtype().equalsIgnoreCase(mediaType.subtype()));

            boolean isMultipartFormContent = (MULTIPART_TYPE.type().equalsIgnoreCase(mediaType.type())
                    && MULTIPART_TYPE.subtype().equalsIgnoreCase(mediaType.subtype()));

            if (isFormContent || isMultipartFormContent) {
                isFormRequest = true;
            }
        }
        return isFormRequest;
    }

    private static Pair<String, String> getMultiPartParam(MultipartBody.Part part) {
        if(part == null){
            return null;
        }
        String paramName = null;
        String paramValue = null;
        // Only parts whose Content-Disposition holds "form-data" and at least one ';' are read;
        // any other part gives null and is skipped.
        if (part.headers().names().contains(CONTENT_DISPOSITION)) {
            String contentDisposition = part.headers().get(CONTENT_DISPOSITION);
            if (contentDisposition != null && contentDisposition.contains("form-data") && contentDisposition.contains(";")) {
                paramName = getHeaderLineParam("name", contentDisposition);
                if (TextUtils.isEmpty(paramName)) {
                    paramName = null;
                }
                String filename = getHeaderLineParam("filename", contentDisposition);
                try {
                    // File parts are summarized by filename and length instead of being read.
                    // Other parts are written into a buffer and kept as UTF-8 text only if
                    // isPlaintext accepts them.
                    if (!TextUtils.isEmpty(filename)) {
                        paramValue = "FILE TYPE; filename=" + filename + "; contentLength=" + part.body().contentLength();
                    } else {
                        Buffer requestbuffer = new Buffer();
                        part.body().writeTo(requestbuffer);
                        if (isPlaintext(requestbuffer)) {
                            paramValue = requestbuffer.readUtf8();
                        }

                    }
                } catch (Exception e) {
                    // An exception while reading leaves the value null, so the part is skipped.
                    e.printStackTrace();
                }
            }
        }
        // A part needs both a non-empty name and a non-empty value to be returned.
        if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
            return new Pair<>(paramName, paramValue);
        } else {
            return null;
        }
    }

    /**
     * Splits on ';' and then on '=', and drops the first and last character of the value. For
     * example, name="user" gives user. A value of 2 characters or fewer gives null; a value may
     * itself hold '='.
     */
    private static String getHeaderLineParam(String paramName, String contentDisposition) {
        String name = paramName;
        String[] params = contentDisposition.split(";");
        for (String param : params) {
            if (param.contains("=")) {
                // The title before the first '=' must equal the wanted name, ignoring case, so
                // looking up "name" in form-data; name="f"; filename="a.txt" matches only name="f"
                // and returns f.
                String paramTitle = param.split("=")[0].trim();
                if (name.equalsIgnoreCase(paramTitle)) {
                    String paramVal = param.split("=", 2)[1].trim();
                    if (paramVal.length() > 2) {
                        return paramVal.substring(1, paramVal.length() - 1);
                    }
                }
            }
        }
        return null;
    }

    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most the first 64 bytes are copied into prefix, leaving buffer itself unread.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Up to 16 code points are checked; a control character other than whitespace, such as
            // NUL, means binary, and an empty buffer counts as text.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A multi-byte UTF-8 sequence cut short at the end of prefix raises EOFException and
            // is treated as binary.
            return false;
        }
    }
    /**
     * Http头部字段名不允许包含空格、控制字符或非ASCII字符，字段值不允许包含控制字符（制表符除外）或非ASCII字符，
     * 出现时对其进行Uri编码。
     */

    public static String checkHeaderName(String name) {
        if(name != null){
            boolean isASCIIEncoder = false;
            for(int i = 0; i < name.length(); ++i) {
                char c = name.charAt(i);
                // 32 is the space and 127 is DEL, so for example "my header" holds a space and is
                // sent as "my%20header".
                if(c <= 32 || c >= 127) {
                    isASCIIEncoder = true;
                    break;
                }
            }
            if(isASCIIEncoder){
                name = Uri.encode(name);
            }
            return name;
        }
        return "";
    }

    public static String checkHeaderValue(String value) {
        if(value != null){
            boolean isASCIIEncoder = false;
            for(int i = 0; i < value.length(); ++i) {
                char c = value.charAt(i);
                // Unlike names, values may hold spaces and tab (9); other control characters or
                // any char from 127 up cause encoding, and null gives "".
                if((c <= 31 && c != 9) || c >= 127) {
                    isASCIIEncoder = true;
                    break;
                }
            }
            if(isASCIIEncoder){
                value = Uri.encode(value);
            }
            return value;
        }
        return "";
    }

}
