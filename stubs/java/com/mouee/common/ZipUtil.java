// Stand-in for the reader engine's common library (com.mouee.common): unzipping a book archive.
package com.mouee.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/** Extracts every entry of the zip file into outDir, keeping the entries' folders. */
	public static void UnZipFolder(String zipPath, String outDir) throws Exception {
		byte[] buf = new byte[8192];
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
