package com.melnetro.android.core.a.b;

import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a file used for logging statistics and carries the basic
 * facilities for manipulating it.
 * <p>
 * See {@link #FILE_NAME_PATTERN} for the convention the file names should
 * adhere to. Statuses are managed internally.
 */
public class LogFile implements Comparable {

	/**
	 * Gates the debug-only logging below; logging is skipped when the switch is off.
	 */
	private static final boolean DEBUG = DebugSwitch.DEBUG;

	// regex for log file name
	static final Pattern FILE_NAME_PATTERN = Pattern
			.compile("^([\\da-zA-Z]{1,12})_(\\d+)(_(\\d+))?\\.dat$");

	static final int STATUS_PENDING = 0;

	static final int STATUS_LOADING = 1;

	static final int STATUS_LOADED = 2;

	/** Status whose file name also carries the recorded length. */
	static final int STATUS_INVALID = 99;

	/**
	 * File path on file system.
	 */
	private File mFile;

	/**
	 * Store the base name of the log file.
	 */
	private String baseName;

	/**
	 * Current status. The status is also coded in the file name.
	 */
	private int mStatus;

	/** Stores the length of the log file at the last status change. */
	private long recordedLength;

	/** Last status set other than {@link #STATUS_INVALID}; reapplied by {@link #reapplyStatus()}. */
	private int targetStatus;

	/**
	 * Reads status and length from the file name. A name that does not match the pattern counts as
	 * loaded. An invalid file is cut back to its recorded length and then renamed to a normal
	 * status.
	 */
	public LogFile(File file) {

		mFile = file;

		Matcher m = FILE_NAME_PATTERN.matcher(file.getName());
		if (m.matches()) {
			baseName = m.group(1);
			mStatus = Integer.parseInt(m.group(2));
			String strRecord = m.group(4); // may be null
			if (mStatus == STATUS_INVALID) {
				if (!TextUtils.isEmpty(strRecord)) {
					// The recorded length in an invalid name is the file length when the file was
					// marked invalid.
					recordedLength = Integer.parseInt(strRecord);
				} else {
					recordedLength = 0;
				}
			} else {
				recordedLength = file.length();
			}
		} else {
			baseName = file.getName();
			mStatus = STATUS_LOADED;
			recordedLength = file.length();
		}

		if (mStatus == STATUS_INVALID) {
			// Number of bytes written after the file was marked invalid. For example, 130 bytes on
			// disk with 100 recorded gives 30.
			long invalidLen = getFileLength() - recordedLength;
			// loading once the file is truncated, loaded otherwise
			int revertStatus = STATUS_LOADED;

			// truncate invalid file
			if (recordedLength > 0 && invalidLen >= 0) {
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "rws");
					raf.setLength(recordedLength);
					revertStatus = STATUS_LOADING;
				} catch (Exception e) {
					if (DEBUG) {
						Log.w("Statistics.LogFile", "", e);
					}
				} finally {
					CommonUtils.closeQuietly(raf);
				}
			}

			if (changeStatus(revertStatus)) {
				if (DEBUG) {
					Log.i("Statistics.LogFile", "Reverted LogFile: delete len: " + invalidLen + " "
							+ this);
				}
			} else {
				if (DEBUG) {
					Log.i("Statistics.LogFile", "Reverted LogFile ERROR!! " + this);
				}
			}
		} else {
			if (DEBUG) {
				Log.d("Statistics.LogFile", "Loaded LogFile: " + this);
			}
		}
	}

	/**
	 * Returns to the last non-invalid status. If no status was ever set, this is STATUS_PENDING,
	 * since int fields default to 0.
	 */
	public boolean reapplyStatus() {
		return changeStatus(targetStatus);
	}

	/**
	 * Changes the status and renames the file so that its name carries the new status.
	 *
	 * @param nextStatus
	 * the desired next status
	 *
	 * @return TRUE if status is changed successfully. FALSE if the file could
	 * not be renamed.
	 */
	public boolean changeStatus(int nextStatus) {
		boolean result;
		if (mStatus == nextStatus) {
			result = true;
		} else {
			// New name is base_status.dat, or base_99_len.dat for invalid. For example, base "a"
			// with 512 recorded bytes becomes "a_99_512.dat".
			StringBuilder newName = new StringBuilder(baseName);
			newName.append('_').append(nextStatus);
			if (nextStatus == STATUS_INVALID) {
				newName.append('_').append(recordedLength);
			}
			newName.append(".dat");

			File newFile = new File(mFile.getParentFile(), newName.toString());
			// If the file does not exist, the status still changes in memory and the name is only
			// computed.
			if (!mFile.exists() || mFile.renameTo(newFile)) {
				mFile = newFile;
				if (nextStatus == STATUS_INVALID) {
					// Moving to invalid keeps the previous status as the target, so reapplyStatus
					// can restore it.
					targetStatus = mStatus;
				} else {
					targetStatus = nextStatus;
				}
				if (DEBUG) {
					Log.d("Statistics.LogFile", "Status changed: "
							+ mStatus + " to " + nextStatus + " " + this);
				}
				mStatus = nextStatus;
				// Taken after the rename, so it measures the renamed file.
				recordedLength = getFileLength();
				result = true;
			} else {
				if (DEBUG) {
					Log.e("Statistics.LogFile", "Status changed ERROR! " +
							mFile.getAbsolutePath() + " to " + newFile.getAbsolutePath(),
							new Exception());
				}
				result = false;
			}
		}
		return result;
	}

	public boolean isPendingUnchanged() {
		// True only for pending files, not loading ones, and only when the length has not changed
		// since the last status change.
		return mStatus == STATUS_PENDING && recordedLength == getFileLength();
	}

	public boolean isPending() {
		// Loading files also count as pending.
		return mStatus == STATUS_PENDING || mStatus == STATUS_LOADING;
	}

	public boolean isLoaded() {
		return mStatus == STATUS_LOADED;
	}

	public File getFile() {
		return mFile;
	}

	public long getFileLength() {
		return mFile.length();
	}

	@Override
	public String toString() {
		return "{st: " + mStatus + " len: " + getFileLength() + " path: " + mFile.getAbsolutePath()
				+ " ref: " + super.toString() + "}";
	}

	public int compareByFile(LogFile other) {
		// Orders by pathname, as File.compareTo defines it.
		return mFile.compareTo(other.mFile);
	}

	/**
	 * ATTENTION: this method use natural order
	 */
	@Override
	public int compareTo(Object another) {
		return compareByFile((LogFile) another);
	}

	public static FilenameFilter getNameFilter() {
		return new LogFileFilter();
	}

	/**
	 * With an empty base, the name is total in base 36. Otherwise it is the base's counter plus
	 * one, or total plus one if the base does not match. For example, "z_2.dat" gives 35+1 and so
	 * "10_0.dat".
	 */
	public static String createFileName(long total, String base) {
		StringBuilder sb = new StringBuilder();

		// generate the name of current or next log file
		if (TextUtils.isEmpty(base)) {
			sb.append(encodeBase36(total));
		} else {
			Matcher m = FILE_NAME_PATTERN.matcher(base);
			if (m.matches()) {
				long cnt = decodeBase36(m.group(1));
				sb.append(encodeBase36(cnt + 1));
			} else {
				sb.append(encodeBase36(total + 1));
			}
		}
		sb.append('_').append(STATUS_PENDING).append(".dat");

		if (DEBUG) {
			Log.d("Statistics.LogFile", "Create LogFile name: " + sb.toString());
		}

		return sb.toString();
	}

	private static String encodeBase36(long i) {
		return Long.toString(i, 36);
	}

	private static long decodeBase36(String s) {
		// At most 12 base-36 digits, so the largest value, about 4.7e18, still fits in a long.
		return Long.parseLong(s, 36);
	}

	private static byte encodeByte(byte clear) {
		// low 6 bits of (clear ^ 0x9b) move up, the 2 most significant bits of clear move down
		return (byte) (((clear ^ 0x9b) << 2 & 0xfc | clear >> 6 & 3) & 0xff);
	}

	public static class EncodingOutputStream extends FilterOutputStream {

		public EncodingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(int oneByte) throws IOException {
			oneByte = encodeByte((byte) oneByte) & 0xFF;
			out.write(oneByte);
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			// Out-of-range arguments go to the wrapped stream unencoded, and that stream then
			// rejects them.
			int len = buffer.length;
			if ((offset | count) < 0 || offset > len || len - offset < count) {
				out.write(buffer, offset, count);
			} else {
				for (int i = offset; i < offset + count; i++) {
					// Encodes the caller's array in place, so the caller's data is changed after
					// the write.
					buffer[i] = encodeByte(buffer[i]);
				}
				out.write(buffer, offset, count);
			}
		}
	}

	private static byte decodeByte(byte encoded) {
		// reverses encodeByte
		int highbit2 = ((encoded >> 2) ^ 0x9B) & 0x3F;
		int lowbit6 = (encoded << 6) & 0xC0;
		byte b = (byte) (highbit2 | lowbit6);
		return (byte) (b & 255);
	}

	public static class DecodingInputStream extends FilterInputStream {

		public DecodingInputStream(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			int data = in.read();
			return data >= 0 ? decodeByte((byte) data) & 0xff : data;
		}

		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException {
			int realCount = in.read(buffer, offset, count);
			// At end of stream realCount is -1, so the loop does nothing and -1 is returned.
			for (int i = offset; i < offset + realCount; i++) {
				buffer[i] = decodeByte(buffer[i]);
			}
			return realCount;
		}
	}
}
