/*
 * Accepts directory entries whose names begin with the given prefix; the photo loader uses it to
 * find a file with the same base name.
 */
package com.teltario.miniviewer.loader;

import java.io.File;
import java.io.FilenameFilter;

final class NamePrefixFilter implements FilenameFilter {

	final String prefix;
	final PhotoBitmapLoader loader;

	NamePrefixFilter(PhotoBitmapLoader bitmapLoader, String namePrefix) {
		loader = bitmapLoader;
		prefix = namePrefix;
	}

	@Override
	public final boolean accept(File dir, String fileName) {
		return fileName.startsWith(prefix);
	}
}
