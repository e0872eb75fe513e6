/*
 * The Builder collects two pairs of parallel lists, and the constructor copies them, so a Builder
 * can keep growing after build. contentLength and writeTo each call form(), which encodes all
 * fields afresh. So both reflect each object's String.valueOf at the moment of the call.
 */
package com.meldenix.ccd.library.network.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;

/**
 * A form body whose fields are strings or objects. It is sent as
 * application/x-www-form-urlencoded: the string fields first, then each object field as
 * String.valueOf(value).
 */
public final class ObjectFormBody extends RequestBody {
    private final List<String> stringNames;
    private final List<String> stringValues;
    private final List<String> objectNames;
    private final List<Object> objectValues;

    /**
     * Copying stops later Builder additions from changing this body.
     */
    private ObjectFormBody(Builder builder) {
        stringNames = new ArrayList<>(builder.stringNames);
        stringValues = new ArrayList<>(builder.stringValues);
        objectNames = new ArrayList<>(builder.objectNames);
        objectValues = new ArrayList<>(builder.objectValues);
    }

    public int stringParamsSize() {
        return stringNames.size();
    }

    public String stringName(int index) {
        return stringNames.get(index);
    }

    public String stringValue(int index) {
        return stringValues.get(index);
    }

    public int objectParamsSize() {
        return objectNames.size();
    }

    public String objectName(int index) {
        return objectNames.get(index);
    }

    public Object objectValue(int index) {
        return objectValues.get(index);
    }

    /**
     * Insertion order is kept only within each kind. add("a","1"), addObjectParam("n",5),
     * add("b","2") encode as a=1&b=2&n=5.
     */
    private okhttp3.FormBody form() {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < stringNames.size(); i++) {
            form.add(stringNames.get(i), stringValues.get(i));
        }
        for (int i = 0; i < objectNames.size(); i++) {
            // A null object value becomes the text null.
            form.add(objectNames.get(i), String.valueOf(objectValues.get(i)));
        }
        return form.build();
    }

    @Override
    public MediaType contentType() {
        // Same media type as FormBody.
        return FormBody.CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        // Measured by building the encoded form anew, not by writing it.
        return form().contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        form().writeTo(sink);
    }

    public static final class Builder {
        private final List<String> stringNames = new ArrayList<>();
        private final List<String> stringValues = new ArrayList<>();
        private final List<String> objectNames = new ArrayList<>();
        private final List<Object> objectValues = new ArrayList<>();

        public Builder add(String name, String value) {
            stringNames.add(name);
            stringValues.add(value);
            return this;
        }

        /**
         * Value is stored as the object itself and turned into text only when encoded.
         */
        public Builder addObjectParam(String name, Object value) {
            objectNames.add(name);
            objectValues.add(value);
            return this;
        }

        public ObjectFormBody build() {
            return new ObjectFormBody(this);
        }
    }
}
