// Stand-in for the reader engine's common library (com.mouee.common): file helpers.
package com.mouee.common;

import java.io.File;

public class FileUtils {

	/** Deletes the folder at path with everything in it (or the file at path). */
	public static void delFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}
}
