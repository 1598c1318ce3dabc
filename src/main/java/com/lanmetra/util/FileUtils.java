package com.lanmetra.util;

import java.io.File;

/**
 * File name and size helpers.
 */
public class FileUtils {

	/** What follows the last dot of the name, or "" when there is none. */
	public static String getExtension(String fileName) {
		// Only the last dot counts: "a.tar.gz" gives "gz"; a trailing dot gives "".
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/** The size in bytes, 0 for no path or no file. */
	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}
}
