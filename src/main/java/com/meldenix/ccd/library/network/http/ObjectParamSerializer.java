/*
 * Converts parameter objects to strings and back.
 */
package com.meldenix.ccd.library.network.http;

public interface ObjectParamSerializer {

    String serialize(Object obj);

    Object deserialize(String s);
}
