package com.torsalor.android.gif;

import java.io.FileDescriptor;
import java.io.InputStream;

public class GifDecoder {
  static {
    // The native methods below only resolve once this library is loaded, so it is loaded when the
    // class is first used.
    System.loadLibrary("gif_V1_0");
  }

  /** Opens a Gif from a file descriptor. */
  public static native int openFd(int[] data, FileDescriptor bf, long offset)
      throws GifIOException;

  /**
   * Stream counterpart of openFd; it fills data the same way and reports open failures as
   * GifIOException.
   */
  public static native int openStream(int[] data, InputStream bf)
      throws GifIOException;

  /** Seek to a specific time in the GIF. */
  public static native int seekToTime(int mNativeInfoHandle, int pos, int[] mSavedState);

  /** Render a frame of the Gif. */
  public static native void renderFrame(int[] data, int frameNr, int[] mSavedState);

  /** Save the Gif native state. */
  public static native int saveRemainder(int ndkCookie);

  /** Restore the Gif native state. */
  public static native int restoreRemainder(int ndkCookie);

  /** Free the Gif native state. */
  public static native void free(int ndkCookie);

  /** Get current position of stream. **/
  public static native int getCurrentPosition(int ndkCookie);

  /** Get duration of the total stream. **/
  public static native int getDuration(int ndkCookie);

  public static native void reset(int ndkCookie);

}
