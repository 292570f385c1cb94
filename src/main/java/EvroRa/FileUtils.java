package EvroRa;

import java.io.File;

public class FileUtils {
	// a missing file is not taken when required; with no handler every entry is
	public static boolean visit(File file, EntryHandler handler, int depth, boolean required) {
		if (required && !file.exists()) {
			return false;
		}
		return handler == null || handler.accept(file, depth);
	}

	public static boolean isExcluded(File file) {
		return file.isHidden();
	}
}
