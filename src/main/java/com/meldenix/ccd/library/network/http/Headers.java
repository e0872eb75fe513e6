package com.meldenix.ccd.library.network.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Header fields in their order, names compared ignoring case; a name may repeat.
 */
public final class Headers {
    private final String[] namesAndValues;

    private Headers(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues.toArray(new String[0]);
    }

    /**
     * Takes names and values alternately: of("a", "1", "b", "2").
     */
    public static Headers of(String... namesAndValues) {
        Builder builder = new Builder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            builder.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        return builder.build();
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /**
     * The last value of the field named name, or null.
     */
    public String get(String name) {
        return get(namesAndValues, name);
    }

    /**
     * The distinct names, in a set that ignores case.
     */
    public Set<String> names() {
        TreeSet<String> result = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < size(); i++) {
            result.add(name(i));
        }
        return Collections.unmodifiableSet(result);
    }

    private static String get(Object[] namesAndValues, String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase((String) namesAndValues[i])) {
                return (String) namesAndValues[i + 1];
            }
        }
        return null;
    }

    public static final class Builder {
        private final List<String> namesAndValues = new ArrayList<>(20);

        public Builder add(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        /**
         * Adds a "name: value" line as read from a stored response, without checking it. A line
         * with no colon after its first character gets an empty name.
         */
        public Builder addLenient(String line) {
            int index = line.indexOf(':', 1);
            if (index != -1) {
                return add(line.substring(0, index), line.substring(index + 1));
            } else if (line.startsWith(":")) {
                return add("", line.substring(1));
            }
            return add("", line);
        }

        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    i -= 2;
                }
            }
            return this;
        }

        public String get(String name) {
            return Headers.get(namesAndValues.toArray(), name);
        }

        public Headers build() {
            return new Headers(namesAndValues);
        }
    }
}
