package com.meldenix.channel.util;

/**
 * Extends Iterable, so instances work directly in for-each loops.
 */
public interface StringList extends Iterable<String> {
  boolean add(String paramString);

  String get(int paramInt);

  int size();

  String[] toStringArray();

  String[] toStringArray(int paramInt1, int paramInt2);
}
