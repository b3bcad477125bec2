/*
 * Inspects and unpacks zip files. unzipCheckFile tells which of two top-level folders a zip holds.
 * unzipFile writes every entry under a target directory, keeping the paths.
 */
package info.androidx.dietlistf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// zipの確認と展開
public class UtilZip {

	// 先頭フォルダが dir1 か dir2 ならその名前、どちらでもなければ""
	public static String unzipCheckFile(String zipPath, String dir1, String dir2) throws IOException {
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
			// Entries are checked in order, and the first match decides. A zip holding only
			// "other/..." returns "".
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				if (e.getName().startsWith(dir1 + "/")) return dir1;
				if (e.getName().startsWith(dir2 + "/")) return dir2;
			}
		}
		return "";
	}

	// パスを保って destDir に展開
	public static void unzipFile(String zipPath, String destDir) throws IOException {
		byte[] buf = new byte[8192];
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				File f = new File(destDir, e.getName());
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parent folders are created because a zip may list files without their directory
				// entries.
				f.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(f)) {
					// The stream reads end at the close of the current entry, so each file gets
					// only its own bytes.
					for (int n; (n = zin.read(buf)) > 0;) out.write(buf, 0, n);
				}
			}
		}
	}
}
