/*
 * Reads an asset or a file fully into a UTF-8 string and writes a string to a file as UTF-8. I/O
 * failures print their stack trace and give null for reads or false for writes instead of
 * throwing.
 */
package com.sh.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileTool {

	public static String readAsset(AssetManager am, String name) {
		// try-with-resources closes the stream whether reading succeeds or fails.
		try (InputStream in = am.open(name)) {
			return readAll(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String readFile(String path) {
		try (InputStream in = new FileInputStream(path)) {
			return readAll(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Writes text as UTF-8, creating the parent directories; false on failure.
	public static boolean writeFile(String path, String text) {
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parent directories are created first; if mkdirs fails the write isn't tried, and
		// a path with no parent skips this step.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return false;
		}
		// FileOutputStream replaces any earlier content of the file.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads 4096-byte chunks until read returns -1, then decodes all bytes at once, so a
		// multi-byte character split across two chunks stays whole.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
