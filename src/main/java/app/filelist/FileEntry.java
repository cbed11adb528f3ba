package app.filelist;

import app.storage.StorageDocument;

// name and document of a file or folder
public class FileEntry {
	public String name; // filename
	public StorageDocument details;	// the document itself

	/**
	 * Both fields stay null until the caller assigns them.
	 */
	public FileEntry() {

	}

}
