/*
 * Accepts only file names that fully match LogFile's name pattern, status suffix included.
 */
package com.melnetro.android.core.a.b;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return LogFile.FILE_NAME_PATTERN.matcher(filename).matches();
	}
}
