/*
 * Declares an iterable sequence of strings with add, indexed get, size and conversion to String
 * arrays.
 */
package com.meldenix.channel.util;

public interface StringList extends Iterable<String> {
  boolean add(String s);

  String get(int index);

  int size();

  String[] toStringArray();

  String[] toStringArray(int from, int to);
}
