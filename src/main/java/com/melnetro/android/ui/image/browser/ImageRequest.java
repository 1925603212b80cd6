package com.melnetro.android.ui.image.browser;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Describes a source image given by a {@link Uri}.
 */
public final class ImageRequest {

  /**
   * Source bitmap.
   */
  private final Bitmap mBitmap;

  /**
   * Source is a {@link Uri}.
   */
  private final Uri uri;

  /**
   * Image orientation.
   */
  private final Integer mOrientation;

  /**
   * Source image width in pixels.
   */
  private int mSWidth;

  /**
   * Source image height in pixels.
   */
  private int mSHeight;

  /**
   * An area of the source image to load.
   */
  private Rect mRegion;

  /**
   * Whether the region is set.
   */
  private boolean mRegionSet;

  private boolean mEnabled;

  private ImageRequest(Uri uri) {
    String uriString = uri.toString();
    // A file uri whose path does not exist may still be url-encoded
    if (uriString.startsWith("file:///") && !new File(
        uriString.substring("file:///".length() - 1)).exists()) {
      try {
        uri = Uri.parse(URLDecoder.decode(uriString, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        // Fallback to encoded URI.
      }
    }
    // Uri requests never carry a bitmap or orientation. Size stays 0, region stays null and
    // isRegionSet stays false.
    this.mBitmap = null;
    this.uri = uri;
    this.mOrientation = null;
    this.mEnabled = true;
  }

  /**
   * Create a request with a {@link Uri} as the source image.
   *
   * @param uri image source Uri.
   */
  public static ImageRequest of(Uri uri) {
    // Null is rejected here because the constructor dereferences the uri.
    if (uri == null) {
      throw new NullPointerException("Uri must not be null");
    }
    return new ImageRequest(uri);
  }

  public final Uri getUri() {
    return uri;
  }

  public final Bitmap getBitmap() {
    return mBitmap;
  }

  public final Integer getOrientation() {
    return mOrientation;
  }

  public final boolean isEnabled() {
    return mEnabled;
  }

  public final int getSWidth() {
    return mSWidth;
  }

  public final int getSHeight() {
    return mSHeight;
  }

  public final Rect getRegion() {
    return mRegion;
  }

  public final boolean isRegionSet() {
    return mRegionSet;
  }
}
