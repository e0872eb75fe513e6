/*
 * Declares getEncoded, which returns a byte array and may throw IOException.
 */
package com.meldenix.channel.util;

import java.io.IOException;

public interface Encodable {
  byte[] getEncoded() throws IOException;
}
