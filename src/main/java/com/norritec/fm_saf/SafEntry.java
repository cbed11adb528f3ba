package com.norritec.fm_saf;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the file picker: a file or folder with its uri, size and date. A folder also keeps
 * how many entries it holds. The checked flag belongs to the row's (hidden) check box.
 */
public class SafEntry {
	public String name;
	public Uri uri;
	public boolean directory;
	public int childCount;
	long size;
	long lastModified;
	boolean checked = false;

	public SafEntry(File f) {
		name = f.getName();
		uri = Uri.fromFile(f);
		directory = f.isDirectory();
		size = f.length();
		lastModified = f.lastModified();
		if (directory) {
			String[] children = f.list();
			childCount = (children == null) ? 0 : children.length;
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Bytes below 1 KB as they are, then KB and MB with one decimal, e.g. 1536 gives "1.5 KB".
	 */
	public String formatSize() {
		if (size < 1024) return size + " B";
		if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024.0);
		return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
	}

	public String formatDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(lastModified));
	}
}
