package com.melnetro.android.features.provider;

import android.net.Uri;

/**
 * Posted on the event bus when an image asked for by an article page is ready (status 1, uri of the
 * cached file) or failed (status 2).
 */
public class ImageEventObject {
    public String query;
    public int status;
    public Uri uri;
}
