/*
 * Reads parameters back out of outgoing requests and adds new ones, working on the library's own
 * Request and RequestBody types. On the reading side it checks a POST body's media type, copies
 * form fields into maps, and parses each multipart part's Content-Disposition header to sort plain
 * fields from file parts. Text bodies are sniffed through an okio Buffer before they are decoded.
 * On the writing side, addParamsToRequest appends query parameters to GET URLs, or rebuilds a form
 * or multipart POST body with the original fields first and the new ones after. No mutable state
 * is kept, and a new Request is built through newBuilder whenever parameters are added.
 */
package com.meldenix.ccd.library.network.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meldenix.ccd.library.network.NetLog;
import com.meldenix.ccd.library.network.http.FormBody;
import com.meldenix.ccd.library.network.http.Headers;
import com.meldenix.ccd.library.network.http.MediaType;
import com.meldenix.ccd.library.network.http.MultipartBody;
import com.meldenix.ccd.library.network.http.ObjectFormBody;
import com.meldenix.ccd.library.network.http.ObjectParamSerializer;
import com.meldenix.ccd.library.network.http.ObjectPartBody;
import com.meldenix.ccd.library.network.http.Request;
import com.meldenix.ccd.library.network.http.RequestBody;
import com.meldenix.ccd.library.network.http.Response;
import com.meldenix.ccd.library.network.http.ResponseBody;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;

/**
 * 网络请求 MediaType 判断、参数提取与拼装的工具类
 *
 */
public class HttpUtils {
    // ******************************** MediaType 类型判断工具 ********************************//
    public static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Holds no boundary parameter. isMatchMediaType compares only type and subtype, so this still
     * matches a real body typed "multipart/form-data; boundary=xyz".
     */
    public static final MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");
    /**
     * The charset parameter is ignored by isMatchMediaType, which looks only at "text" and
     * "plain".
     */
    public static final MediaType TEXT_PLAIN_TYPE = MediaType.parse("text/plain;charset=utf-8");

    /**
     * Returns true only for a POST request whose body has a content type equal to the given one in
     * type and subtype, ignoring case and parameters. A GET request, a missing body or a body with
     * no content type gives false.
     */
    public static boolean isMatchMediaType(Request request, MediaType mediaType) {
        boolean ret = false;

        if (null == request || null == mediaType || !isPostMethod(request) || null == request.body()) {
            return ret;
        }

        MediaType currentMediaType = request.body().contentType();
        if (null != currentMediaType && mediaType.type().equalsIgnoreCase(currentMediaType.type())
                && mediaType.subtype().equalsIgnoreCase(currentMediaType.subtype())) {
            ret = true;
        }
        return ret;
    }

    private static boolean isPostMethod(Request request) {
        if (null == request) {
            return false;
        }

        // The comparison ignores case, so a method written "post" also counts as POST.
        return "POST".equalsIgnoreCase(request.method());
    }

    // ******************************** 从请求中提取参数工具 ********************************//

    /**
     * 从 TextPlain 格式的 RequestBody 中获取文本内容
     *
     * @return body为null或内容非文本时 返回null
     */
    public static String getContentFromTextPlainBody(RequestBody body) {
        if (null == body) {
            return null;
        }

        // The body is serialized into a fresh buffer, so the RequestBody itself is not read from.
        Buffer buffer = new Buffer();
        try {
            // If writing fails, the stack trace is printed and whatever bytes reached the buffer
            // are still examined below.
            body.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty body passes the text check and yields an empty string. Binary content yields
        // null, and readUtf8 drains the whole buffer.
        if (isPlaintext(buffer)) {
            return buffer.readUtf8();
        }
        return null;
    }

    /**
     * 从 FORM_TYPE 格式的 RequestBody 中获取参数键值对
     *
     * @return body为null时 返回null
     */
    public static Map<String, Object> getParamsFromFormBody(RequestBody body) {
        if (null == body) {
            return null;
        }

        // A non-null body of any other class returns this empty map rather than null.
        Map<String, Object> params = new HashMap<String, Object>();

        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                // Duplicate names collapse in the HashMap, so only the last value for a name
                // survives.
                params.put(formBody.name(i), formBody.value(i));
            }
        }

        return params;
    }

    /**
     * 从 ObjectFormBody 格式的 RequestBody 中获取参数键值对
     *
     * @return body为null时 返回null
     */
    public static Map<String, Object> getParamsFromObjectFormBody(RequestBody body) {
        if (null == body) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();

        if (body instanceof ObjectFormBody) {
            ObjectFormBody formBody = (ObjectFormBody) body;
            for (int i = 0; i < formBody.stringParamsSize(); i++) {
                params.put(formBody.stringName(i), formBody.stringValue(i));
            }
            // Object params are put after string params, so an object param with the same name as
            // a string param replaces it.
            for (int i = 0; i < formBody.objectParamsSize(); i++) {
                params.put(formBody.objectName(i), formBody.objectValue(i));
            }
        }

        return params;
    }

    /**
     * 从 MultipartBody 格式的 RequestBody 中获取参数键值对
     * 注意:不包含本次请求上传的File部分
     *
     * @return 非MULTIPART_TYPE格式时 返回null
     */
    public static Map<String, Object> getParamsFromMultipartBody(RequestBody body) {
        if (null == body || !(body instanceof MultipartBody)) {
            return null;
        }
        MultipartBody multipartBody = (MultipartBody) body;

        if (null == multipartBody.parts()) {
            return null;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        for (MultipartBody.Part part : multipartBody.parts()) {
            if (null == part || null == part.body()) {
                continue;
            }

            // A part counts as a plain field only when it has a non-empty name and no filename.
            // File uploads and parts without a usable Content-Disposition are skipped.
            String name = getContentDispositionValue(part, NAME);
            String fileName = getContentDispositionValue(part, FILE_NAME);
            if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(fileName)) {
                // An ObjectPartBody gives back the original object, such as one added by
                // addParamsForMultipartBody. Any other body is decoded as text and may be null if
                // it is not text.
                if (part.body() instanceof ObjectPartBody) {
                    ObjectPartBody objectPartBody = (ObjectPartBody) part.body();
                    params.put(name, objectPartBody.getValue());
                } else {
                    String value = getContentFromTextPlainBody(part.body());
                    params.put(name, value);
                }
            }
        }

        return params;
    }

    private static final String CONTENT_DISPOSITION = "Content-Disposition";
    private static final String NAME = "name";
    private static final String FILE_NAME = "filename";

    /**
     * Returns null unless the part has a Content-Disposition header whose value contains both
     * "form-data" and ";". For the header value form-data; name="a"; filename="b.png", the key
     * "filename" gives b.png.
     */
    private static String getContentDispositionValue(MultipartBody.Part part, String keyName) {
        // Content-Disposition: form-data; name="..."; filename="..."
        String value = null;
        if (null != part && null != part.headers() && null != part.headers().names()
                && part.headers().names().contains(CONTENT_DISPOSITION)) {
            String contentDispositionValue = part.headers().get(CONTENT_DISPOSITION);
            if (null != contentDispositionValue && contentDispositionValue.contains("form-data")
                    && contentDispositionValue.contains(";")) {
                value = getHeaderLineParam(keyName, contentDispositionValue);
            }
        }
        return value;
    }

    /**
     * 从MultipartBody 中获取参数为 文件的 Part 集合
     *
     * @return 非MULTIPART_TYPE格式时 返回null
     */
    public static List<MultipartBody.Part> getFilePartsFromMultipartBody(RequestBody body) {
        if (null == body || !(body instanceof MultipartBody)) {
            return null;
        }

        // Parts are collected in their original order, whole, with headers and body untouched.
        List<MultipartBody.Part> list = new ArrayList<MultipartBody.Part>();
        MultipartBody multipartBody = (MultipartBody) body;

        // A null parts list gives null, while a multipart body with no file parts gives an empty
        // list.
        if (null == multipartBody.parts()) {
            return null;
        }

        for (MultipartBody.Part part : multipartBody.parts()) {
            // A null part also ends up here, because getContentDispositionValue returns null for
            // it.
            String fileName = getContentDispositionValue(part, FILE_NAME);
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }

            list.add(part);
        }

        return list;
    }

    /**
     * @param key 指定字段名称
     * @param headerLine Content-Disposition 头的值, 如 form-data; name="abc"; filename="..."
     * @return 去掉引号后的字段值, 未找到时返回null
     */
    private static String getHeaderLineParam(String key, String headerLine) {
        // Each ';' segment is tested on its own, so "form-data" is passed over because it has no
        // '='.
        String[] linesArray = headerLine.split(";");
        String target = key;
        for (String line : linesArray) {
            // Splitting at the first '=' only keeps any '=' inside the value. The key is trimmed
            // and compared ignoring case, so " NAME" matches "name".
            if (line.contains("=") && target.equalsIgnoreCase(line.split("=", 2)[0].trim())) {
                // a value too short to carry quotes is skipped and later segments are still searched
                String value = line.split("=", 2)[1].trim();
                if (value.length() > 2) {
                    // Drops the first and last character, taken to be the quotes: a segment
                    // name="abc" gives abc.
                    return value.substring(1, value.length() - 1);
                }
            }
        }
        return null;
    }

    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Only up to 64 bytes are copied into a separate buffer, so the caller's buffer is not
            // consumed. Sixteen code points of at most four UTF-8 bytes each fit within 64 bytes,
            // so the cut never splits a sequence that is read.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are whitespace and pass. Any other ISO control
                // character, such as U+0000, marks the data as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    // ******************************** 拼装请求参数为Request工具 ********************************//

    /**
     * 获取扩展字段参数
     *
     * @param fieldName 字段名称
     * @return 请求、字段名或扩展参数为null时 返回null
     */
    public static String getExtraParamValue(Request request, String fieldName) {
        // A missing key also returns null, so callers cannot tell an absent field from a request
        // without extra params.
        if (null != request && null != fieldName && null != request.extraParams()) {
            return request.extraParams().get(fieldName);
        }

        return null;
    }

    /**
     * 按指定内容重新构建Response
     */
    public static Response makeNewContentResponse(Response response, String content) {
        // Keeps the original status and headers and the body's content type, replacing only the
        // content. The response and its body must be non-null, or this throws a
        // NullPointerException.
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), content);
        return response.newBuilder().body(responseBody).build();
    }

    /**
     * 添加参数重新构建请求,对于非上述类型post请求不处理
     *
     * @param params 请求参数
     */
    public static Request addParamsToRequest(Request request, Map<String, Object> params,
            ObjectParamSerializer serializer) {
        Request ret = request;
        if (null == ret) {
            return null;
        }

        // 没有相关数据,不处理
        if (null == params || params.isEmpty()) {
            // The given request instance is returned unchanged, as it is for a null URL, a POST
            // without a body, a multipart body without parts and any other method.
            return ret;
        }

        // GET 请求
        if ("GET".equalsIgnoreCase(ret.method())) {
            if (null == ret.url()) {
                return ret;
            }

            String url = ret.url().toString();
            url = appendGetParams(url, params);
            // Every entry goes into the query string, including null values, which appendGetParams
            // turns into the text "null".
            ret = ret.newBuilder().url(url).build();

        } else if (isPostMethod(ret)) { // 这里处理 FormBody、ObjectFormBody 和 MultipartBody
            RequestBody requestBody = ret.body();

            if (null == requestBody) {
                return ret;
            }

            if (requestBody instanceof FormBody) {
                ret = addParamsForFormBody(ret, (FormBody) requestBody, params);
            } else if (requestBody instanceof ObjectFormBody) {
                ret = addParamsForObjectFormBody(ret, (ObjectFormBody) requestBody, params);
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) requestBody;
                // Checked here because addParamsForMultipartBody iterates the parts without a null
                // check.
                if (null == multipartBody.parts()) {
                    return ret;
                }
                // The serializer is used only on this path, for non-String values that become
                // multipart parts.
                ret = addParamsForMultipartBody(ret, multipartBody, params, serializer);
            }
        }

        return ret;
    }

    /**
     * append params to url
     */
    public static String appendGetParams(String url, Map<String, Object> params) {
        String result = url;
        if (null != result && null != params && !params.isEmpty()) {
            // appendQueryParameter encodes each key and value and adds to any existing query
            // without replacing it: "?a=1" plus {b: 2} becomes "?a=1&b=2". A key already present
            // appears twice.
            Uri.Builder builder = Uri.parse(result).buildUpon();

            for (String key : params.keySet()) {
                // String.valueOf turns a null value into "null" and other objects into their
                // toString() output. Order follows the map's iteration order.
                builder.appendQueryParameter(key, String.valueOf(params.get(key)));
            }

            result = builder.build().toString();
        }

        return result;
    }

    public static Request addParamsForFormBody(Request request, FormBody requestBody, Map<String, Object> params) {
        // The plain FormBody is rebuilt as an ObjectFormBody so that non-String values can be
        // carried as object params.
        ObjectFormBody.Builder builder = new ObjectFormBody.Builder();

        for (int i = 0; i < requestBody.size(); i++) {
            builder.add(requestBody.name(i), requestBody.value(i));
        }

        for (String key : params.keySet()) {
            // Null values are dropped here, unlike in appendGetParams.
            if (null == params.get(key)) {
                continue;
            }

            if (params.get(key) instanceof String) {
                builder.add(key, (String) params.get(key));
            } else {
                builder.addObjectParam(key, params.get(key));
            }
        }

        // post() replaces the body, and the request now carries an ObjectFormBody in place of the
        // original FormBody.
        return request.newBuilder().post(builder.build()).build();
    }

    public static Request addParamsForObjectFormBody(Request request, ObjectFormBody requestBody,
            Map<String, Object> params) {
        ObjectFormBody.Builder builder = new ObjectFormBody.Builder();

        for (int i = 0; i < requestBody.stringParamsSize(); i++) {
            builder.add(requestBody.stringName(i), requestBody.stringValue(i));
        }
        // Original object params are copied too, so nothing from the old body is lost before the
        // new entries are added.
        for (int i = 0; i < requestBody.objectParamsSize(); i++) {
            builder.addObjectParam(requestBody.objectName(i), requestBody.objectValue(i));
        }

        for (String key : params.keySet()) {
            if (null == params.get(key)) {
                continue;
            }

            if (params.get(key) instanceof String) {
                builder.add(key, (String) params.get(key));
            } else {
                builder.addObjectParam(key, params.get(key));
            }
        }

        return request.newBuilder().post(builder.build()).build();
    }

    public static Request addParamsForMultipartBody(Request request, MultipartBody requestBody,
            Map<String, Object> params, ObjectParamSerializer serializer) {
        // Reuses the original boundary so that the rebuilt body keeps the same separator.
        MultipartBody.Builder builder = new MultipartBody.Builder(requestBody.boundary());
        builder.setType(requestBody.type()); // 保持原请求的 multipart 类型

        for (MultipartBody.Part part : requestBody.parts()) {
            // Original parts, file uploads included, are added first and in order. The new fields
            // follow.
            builder.addPart(part);
        }

        for (String key : params.keySet()) {
            if (null == params.get(key)) {
                continue;
            }

            if (params.get(key) instanceof String) {
                builder.addFormDataPart(key, (String) params.get(key));
            } else {
                // A non-String value cannot become a part without a serializer. It is logged and
                // skipped, and the request is still rebuilt with the other entries.
                if (null == serializer) {
                    NetLog.d("HttpUtils.addParamsForMultipartBody:serializer is null!");
                    continue;
                }
                // The header carries a name but no filename, so getParamsFromMultipartBody later
                // reads this part as a field and returns the object through
                // ObjectPartBody.getValue().
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        new ObjectPartBody(serializer, params.get(key)));
            }
        }

        return request.newBuilder().post(builder.build()).build();
    }
}
