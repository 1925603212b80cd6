/*
 * Contract for loading a whole bitmap from a uri.
 */
package com.melnetro.android.ui.image.browser.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapLoader {

  Bitmap load(Context context, Uri uri) throws Exception;
}
