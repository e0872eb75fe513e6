package com.melmerio.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes "key=value" lines under "[section]" headers in a GBK text file, the format of
 * the terminal's parameter files.
 */
public class IniUtils {

	private static final String CHARSET = "GBK";

	/**
	 * The value after the first '=' of the key's line in the section, or null when the section or
	 * key is missing. A missing file throws.
	 */
	public static String getIniValue(String file, String section, String key) throws IOException {
		List<String> lines = readLines(file);
		String current = null;
		for (String line : lines) {
			String name = sectionOf(line);
			if (name != null) {
				current = name;
			} else if (section.equals(current) && key.equals(keyOf(line))) {
				return line.substring(line.indexOf('=') + 1);
			}
		}
		return null;
	}

	/**
	 * Replaces the key's line in the section, or adds it at the end of the section; a missing
	 * section is added at the end of the file, and a missing file is created.
	 */
	public static void setIniValue(String file, String section, String key, String value) throws IOException {
		List<String> lines = new File(file).exists() ? readLines(file) : new ArrayList<String>();
		String entry = key + "=" + value;
		String current = null;
		int sectionEnd = -1;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			String name = sectionOf(line);
			if (name != null) {
				current = name;
			} else if (section.equals(current) && key.equals(keyOf(line))) {
				lines.set(i, entry);
				writeLines(file, lines);
				return;
			}
			if (section.equals(current)) {
				sectionEnd = i + 1;
			}
		}
		if (sectionEnd < 0) {
			lines.add("[" + section + "]");
			lines.add(entry);
		} else {
			lines.add(sectionEnd, entry);
		}
		writeLines(file, lines);
	}

	private static String sectionOf(String line) {
		String t = line.trim();
		if (t.startsWith("[") && t.endsWith("]")) {
			return t.substring(1, t.length() - 1).trim();
		}
		return null;
	}

	private static String keyOf(String line) {
		int eq = line.indexOf('=');
		return eq < 0 ? null : line.substring(0, eq).trim();
	}

	private static List<String> readLines(String file) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	private static void writeLines(String file, List<String> lines) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), CHARSET);
		try {
			for (String line : lines) {
				out.write(line);
				out.write("\r\n");
			}
		} finally {
			out.close();
		}
	}
}
