/*
 * Declares copy, which returns a Memoable, and reset, which takes another Memoable.
 */
package com.meldenix.channel.util;

public interface Memoable {
  Memoable copy();
  void reset(Memoable memoable);
}
