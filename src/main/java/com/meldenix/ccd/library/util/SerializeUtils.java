/*
 * Converts an object to a String and back by running Java serialization through in-memory byte
 * streams and mapping each byte to a char with a charset, ISO-8859-1 by default. The reading side
 * rebuilds the bytes with String.getBytes, so both directions must use the same charset.
 */
package com.meldenix.ccd.library.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化工具:
 * 注意：<br/>
 * <strong>默认二进制字节数组转字符串采用ISO-8859-1编码，因为该编码能够保证byte字节byte和char字符之间转化时不会丢失数据,
 * 而采用UTF-8编码的话，由于其是多字节表示法，因此可能会丢失数据</strong><br/>
 */
public class SerializeUtils {

    /**
     * object -> string
     **/
    public static String object2String(Object o) throws IOException {
        return object2String(o, "ISO-8859-1");
    }

    public static String object2String(Object o, String encode) throws IOException {
        ByteArrayOutputStream bo = null;
        ObjectOutputStream os = null;
        try {
            bo = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bo);
            os.writeObject(o);
            byte[] bytes = bo.toByteArray();
            return new String(bytes, encode);
        } finally {
            try {
                // Close errors are swallowed so they cannot mask the returned string or an
                // exception from writeObject.
                if (os != null) os.close();
                if (bo != null) bo.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * string -> object
     **/
    public static <T extends Serializable> T getObjectFromString(String str, Class<T> tClass) throws IOException {
        return getObjectFromString(str, tClass, "ISO-8859-1");
    }

    @SuppressWarnings({"unchecked"})
    public static <T extends Serializable> T getObjectFromString(String str, Class<T> tClass, String encode) throws IOException {
        byte[] bytes;
        ObjectInputStream is = null;
        bytes = str.getBytes(encode);
        try {
            is = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // tClass is never consulted and the cast is unchecked, so a stream holding another
            // type surfaces only when the caller uses the result.
            return (T) is.readObject();
        } catch (IOException e) {
            throw e;
        } catch (ClassNotFoundException e) {
            // A class that cannot be found yields null rather than an exception, so callers must
            // null-check the result.
            return null;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
    }
}
