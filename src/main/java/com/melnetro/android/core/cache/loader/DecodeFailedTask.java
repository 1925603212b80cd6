/*
 * A runnable that, when run, has the loader delete the disk cache file for a payload whose stream
 * failed to decode, logging only in debug mode.
 */
package com.melnetro.android.core.cache.loader;

import android.util.Log;

class DecodeFailedTask implements Runnable {
	
	final ImageLoader loader;
	final Object payload;
	
	DecodeFailedTask(ImageLoader loader, Object payload) {
		this.loader = loader;
		this.payload = payload;
	}

	@Override
    public void run() {
		loader.removeCacheFile(this.payload);
		if(ImageLoader.DEBUG) {
			Log.e("ImageLoaderTask", "onDecodeStream failed,  remove the disk cache file.");
		}
	}
}
