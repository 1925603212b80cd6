package com.melnetro.android.ui.image.browser.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Reads an image's size and decodes rectangular parts of it, so a large image does not have to be
 * loaded whole.
 */
public interface RegionDecoder {

  /**
   * Returns the size of the image at the given uri.
   */
  Point readSize(Context context, Uri uri) throws Exception;

  /**
   * Decode a region of the image with the given sample size.
   */
  Bitmap decodeRegion(Rect sRect, int sampleSize);

  /**
   * Check readiness of the decoder.
   */
  boolean isReady();

  /**
   * Clean up.
   */
  void recycle();
}
