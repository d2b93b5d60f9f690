/*
 * Static helpers that split file names and paths at dots, slashes and underscores, and test
 * extensions against the constants. Most splitters return null when the separator they need is
 * absent. Passing a null name throws, since String methods are called on it.
 */
package com.norvero.plumberMole.util;

public class FileOperate {

	public static final String jpg = ".jpg";
	public static final String png = ".png";
	public static final String obj = ".obj";
	public static final String g3db = ".g3db";
	public static final String g3dj = ".g3dj";

	public static String getPreSuffix(String fileName) {
		String preSuffix = null;
		if(fileName.indexOf(".") != -1) {
			preSuffix = fileName.substring(0, fileName.indexOf("."));
		}
		return preSuffix;
	}

	public static String getSuffix(String fileName) {
		String suffix = null;
		if(fileName.indexOf(".") != -1) {
			// Cuts at the first dot, so "a.b.png" gives ".b.png" and isValidPictureName rejects
			// it. Matching is case-sensitive, so ".PNG" also fails.
			suffix = fileName.substring(fileName.indexOf("."), fileName.length());
		}
		return suffix;
	}

	public static boolean isValidPictureName(String fileName) {
		String suffix = getSuffix(fileName);
		if(suffix != null && (suffix.equals(jpg) || suffix.equals(png))) {
			return true;
		}
		return false;
	}

	public static boolean isValidModelName(String fileName) {
		String suffix = getSuffix(fileName);
		if(suffix != null && (suffix.equals(obj) || suffix.equals(g3dj) || suffix.equals(g3db))) {
			return true;
		}
		return false;
	}

	public static String getFileName(String filePath) {
		String fileName = null;
		// A bare name with no slash, such as "stone.png", gives null rather than the name.
		int span = filePath.lastIndexOf("/");
		if(span != -1) {
			fileName = filePath.substring(span + 1, filePath.length());
		}
		return fileName;
	}

	public static String getFileName_noSuffix(String filePath) {
		String fileName = getFileName(filePath);
		if(fileName != null) {
			// Cuts at the first dot: "maps/a.b.png" gives "a", and a name without a dot is
			// returned whole.
			int point = fileName.indexOf(".");
			if(point != -1) {
				fileName = fileName.substring(0, point);
			}
		}else {
			fileName = null;
		}

		return fileName;
	}

	public static String getPreUnderline(String fileName) {
		String preUnderline = null;
		// Cuts at the last underscore: "rock_big_2" gives "rock_big".
		int unlineLoc = fileName.lastIndexOf("_");
		if(unlineLoc > -1) {
			preUnderline = fileName.substring(0, unlineLoc);
		}
		
		return preUnderline;
	}
}
