package com.selnonex.nbp_client.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtil {

	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Makes sure the folder exists before a download writes into it.
	 */
	public static void prepareDir(String path) {
		createDir(path);
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static void deleteDir(String path) {
		deleteDirectory(new File(path));
	}

	/**
	 * Deletes the folder with everything inside it.
	 */
	public static void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * Names of the sub-folders of dir; an empty list when dir is missing.
	 */
	public static List listDirNames(String dir) {
		List names = new ArrayList();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					names.add(f.getName());
				}
			}
		}
		return names;
	}
}
