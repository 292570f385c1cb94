package EvroRa;

import java.io.File;

public interface EntryHandler {
	// whether the entry is taken
	boolean accept(File file, int depth);
}
