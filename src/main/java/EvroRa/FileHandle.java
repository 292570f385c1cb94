package EvroRa;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class FileHandle {
	public String name;
	public String path;
	public String fullPath;//Full path
	/**
	 * Bits: 1 readable, 2 writable, 1<<2 recursive, 1<<7 deleted.
	 */
	public int flags;
	//File opened file descriptor
	public RandomAccessFile file;
	//directory content
	public String[] entries;
	//Index to the current enum item
	public int entryIndex;
	private int depth;
	private boolean append = false;
	private EntryHandler handler;
	
	public FileHandle(String name, boolean recursive) {
		if (recursive) {
			flags = 1 << 2;
		}
		
		path = name;	
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}
	
	public void setEntries(String[] entries) {		
		this.entries = entries;
	}

	public void setHandler(EntryHandler handler) {
		this.handler = handler;
	}
	
	public EntryHandler getHandler() {
		return handler;
	}
	
	public boolean isDeleted() {
		return (flags & (1 << 7)) != 0;
	}
	
	public void markDeleted() {
		flags |= (1 << 7);
	}
	
	public boolean isRecursive() {
		return (flags & (1 << 2)) != 0;
	}
	
	public boolean isReadable() {		
		return (flags & 1) != 0;
	}

	public boolean isWritable() {		
		return (flags & 2) != 0;
	}
	
	public boolean isClosed() {
		return file == null;
	}
	
	/**
	 * A deleted handle returns 0 without opening. A recursive handle lists the directory.
	 * Otherwise the file is opened only up to depth 4, and deeper calls throw FileException.
	 */
	public int open(int db, int mode, EntryHandler handler, int depth) throws IOException {
		int code = 0;		
		
		this.depth = depth;
		
		if (isDeleted()) {
			return code;
		}
						
		File file = new File(getFullPath());		
		
		if (isRecursive()) {
			code = listDirectory(file, mode);
		} else {
			if (depth <= 4) {
				code = openFile(file, mode, handler);
			} else {
				code = openUnsupported(file, db, mode, handler);
			}
		}
		
		return code;
	}
	
	public int readAt(byte[] msgBuffer, long offset) throws IOException {
		if (file == null) {
			return 0;
		}
			
		// Reading at or past the end returns 0, not -1.
		if (offset >= file.length()) {//offset is greater than the length of file
			return 0;
		}

		file.seek(offset);										
		return file.read(msgBuffer);
	}
		
	public void writeAt(byte[] msgBuffer, long offset) throws IOException {
		if (file == null) {
			return;
		}
						
		//If offset is greater than the length of the file, then we can specify the length of the file by setLength
		//method in RandomAccessFile object.
		if (offset > file.length()) {
			// Extends the file to the offset before writing.
			file.setLength(offset);
		}

		//determine if the file was opened in append mode or not
		if (append) {
			// In append mode the offset is ignored and writes always go to the end.
			offset = file.length();
		}
		
		file.seek(offset);							
		file.write(msgBuffer);			
	}
	
	/**
	 * The name is returned in nextName[0]. entryIndex advances even for entries the handler
	 * rejects, and a deleted handle returns the next name without visiting it.
	 */
	public boolean findNextEntry(String[] nextName, EntryHandler handler, boolean required) {
		if (!isRecursive() || entries == null) {
			return false;
		}
			
		while (entryIndex < entries.length) {
			nextName[0] = entries[entryIndex++];	
	        	
			if (isDeleted()) {
				return true;
			}


			File file = new File(fullPath, nextName[0]);
			if (FileUtils.visit(file, handler, depth, required)) {
				return true;
			}
		}
					
		return false;
	}
	
	public void close() {
		if (file != null) {
			try {
				file.close();//close file using the RandomAccessFile class, directly
			} catch (IOException e) {
			}	
			
			file = null;
		}		
	}
	
	private int openFile(File file, int mode, EntryHandler handler) throws IOException {
		String randomMode = "r";
		
		// Mode bits: 1 read, 2 write, 4 append, 8 create, 0x10 truncate, 0x20 exclusive. Return
		// codes are 2 for missing and 11 for existing.
		if ((mode & 1) != 0) {
			flags |= 1;
		}
		
		if ((mode & 2) != 0) {
			//Opening the file for random read-write access
			randomMode += "w";
			flags |= 2;
		}
		
		// without the create bit the file must exist
		if ((mode & 8) == 0 && !file.exists()) {
			return 2;
		}
		
		// fail if the file already exists
		if ((mode & 0x20) != 0 && file.exists()) {
			return 11;
		}		
		
		if ((mode & 0x10) != 0 && file.exists()) {
			// Without the write bit, "r" mode on the deleted file makes RandomAccessFile throw.
			file.delete();//truncate the file
		}
		
		if ((mode & 4) != 0) {
			append = true;
		}
		
		this.file = new RandomAccessFile(file, randomMode);
		
		return 0;		
	}
	
	private int openUnsupported(File file, int db, int mode, EntryHandler handler) throws IOException {
		throw new FileException(-1, "Not supported yet");
	}
	
	private int listDirectory(File file, int mode) throws IOException {
		if (!file.isDirectory()) {			
			return 19;
		}			
		entryIndex = 0;
		entries = file.list();
		
		if (entries == null) {
			return 3;
		}					
		
		for (int i = 0; i < entries.length; i++) {
			// Keeps only the last path component of each name.
			entries[i] = baseNameOf(entries[i]);
		}
		
		//filter out excluded files
		if ((mode & 1) == 1) {
			Vector<String> accepted = new Vector<String>();
							
			for (int i = 0; i < entries.length; i++) {
				if (!FileUtils.isExcluded(new File(getFullPath(), entries[i]))) {
					accepted.add(entries[i]);
				}
			}
			
			//copy accepted files into entries
			entries = new String[accepted.size()];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = accepted.get(i);
			}
		}
		
		return 0;
	}
	
	private String baseNameOf(String path) {
		return new File(path).getName();
	}
}
