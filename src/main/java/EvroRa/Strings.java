package EvroRa;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static string helpers.
 */
public class Strings {
	// the lower-case key under which names are stored
	public static String toKey(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	public static boolean isBlank(String value) {
		return value == null || value.isBlank();
	}

	// split at a literal separator; a blank value gives no parts
	public static String[] split(String value, boolean trim, String separator) {
		if (isBlank(value)) {
			return new String[0];
		}
		String[] parts = value.split(Pattern.quote(separator), -1);
		for (int i = 0; trim && i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	public static int toInt(String value, int def) {
		try {
			return isBlank(value) ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean toBool(String value, boolean def) {
		String v = isBlank(value) ? "" : value.trim();
		return v.equalsIgnoreCase("true") || (!v.equalsIgnoreCase("false") && def);
	}

	// a plain path, not "TYPE:residual"; a drive letter such as C:\ is a path
	public static boolean isFileName(String value) {
		return !value.matches("(?s)[A-Za-z]\\w+:.*");
	}

	public static boolean hasPrefix(String value, String prefix, boolean ignoreCase) {
		return value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static String stackTraceOf(Throwable t) {
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}

	public static String replaceRegex(String value, String regex, String replacement) {
		return value == null ? null : value.replaceAll(regex, replacement);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String join(String separator, String[] values) {
		return String.join(separator, values);
	}

	public static boolean contains(String[] values, String value) {
		return Arrays.asList(values).contains(value);
	}

	// replaces {0}, {1} ... with the arguments
	public static String format(String pattern, Object... args) {
		for (int i = 0; i < args.length; i++) {
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return pattern;
	}

	public static boolean isExistingFile(String path) {
		return path != null && new File(path).isFile();
	}

	// "Windows..." as reported, "Unix" for Linux, macOS and other Unix systems
	public static String osName() {
		String name = System.getProperty("os.name");
		return name.matches("(?i)(linux|mac|sunos|solaris|aix|hp-ux|.*bsd|.*nix).*") ? "Unix" : name;
	}
}
