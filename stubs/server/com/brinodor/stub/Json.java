// Stand-in for the app's backend servers on the .example hosts, which can't be had: the tiny JSON
// reader and writer the stub server uses for its data file and its answers (maps, lists, strings,
// numbers, booleans, null).
package com.brinodor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		if (p.skip() < text.length())
			throw p.fail();
		return v;
	}

	private int skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return i;
	}

	private RuntimeException fail() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private Object value() {
		if (skip() >= s.length())
			throw fail();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			if (skip() < s.length() && s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				skip();
				String k = string();
				if (skip() >= s.length() || s.charAt(i++) != ':')
					throw fail();
				m.put(k, value());
			} while (next('}'));
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			if (skip() < s.length() && s.charAt(i) == ']') {
				i++;
				return l;
			}
			do
				l.add(value());
			while (next(']'));
			return l;
		}
		if (c == '"')
			return string();
		for (String w : new String[] {"true", "false", "null"})
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		int start = i;
		// Any run of these characters counts as a number, so "+5" parses (as Double 5.0) where
		// standard JSON rejects a leading plus.
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(start, i);
		if (n.isEmpty())
			throw fail();
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	// after an element: true on ',', false on the closing bracket
	private boolean next(char close) {
		if (skip() >= s.length())
			throw fail();
		char c = s.charAt(i++);
		if (c == ',')
			return true;
		if (c != close)
			throw fail();
		return false;
	}

	private String string() {
		if (s.charAt(i++) != '"')
			throw fail();
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = s.charAt(i++)) != '"') {
			if (c == '\\') {
				c = s.charAt(i++);
				// An unknown escape such as \x keeps the letter itself, where standard JSON
				// rejects it.
				int k = "bfnrt".indexOf(c);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if (k >= 0)
					c = "\b\f\n\r\t".charAt(k);
			}
			b.append(c);
		}
		return b.toString();
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (v instanceof List) {
			String sep = "[";
			for (Object o : (List<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (v instanceof String)
			quote(b, (String) v);
		else
			b.append(v);
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
