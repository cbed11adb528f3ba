package app.filelist;

import documentfile.DocumentFile;

// name and document of a file or folder
public class FileEntry {
	public String name; // filename
	public DocumentFile details;	// the document itself

	/**
	 * Both fields stay null until the caller assigns them.
	 */
	public FileEntry() {

	}

}
