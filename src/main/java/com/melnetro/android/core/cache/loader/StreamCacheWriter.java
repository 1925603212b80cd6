/*
 * A fetcher callback that stores a fetched stream in the disk cache under one fixed key. The
 * stream is first downloaded to a temporary file, and that file is then copied into the cache.
 */
package com.melnetro.android.core.cache.loader;

import android.util.Log;

import com.melnetro.android.core.cache.DiskCache;
import com.melnetro.android.core.cache.fetch.Fetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class StreamCacheWriter implements Fetcher.Callback {
	
	final ImageLoader loader;
	final String key;
	final DiskCache diskCache;
	
	StreamCacheWriter(ImageLoader loader, String key, DiskCache diskCache) {
		this.loader = loader;
		this.key = key;
		this.diskCache = diskCache;
	}
	
	@Override
	public boolean onResult(Object object) {
		// The result is cast without a check, so a result that is not an InputStream throws
		// ClassCastException.
		InputStream stream = (InputStream) object;
		return writeStreamToCache(stream);
	}

	/*
	 * 将stream数据拷贝到cache中。返回，是否缓存成功
	 */
	public boolean writeStreamToCache(InputStream stream) {
		boolean result = false;
		if(ImageLoader.DEBUG) {
			Log.d("ImageLoaderTask", "    begin to download stream to temp file.    thread id = " + Thread.currentThread().getId() );
		}
		File temp = this.loader.downloadStreamToFile(key, stream);
		// A null result and a missing file both count as a failed download, so the cache is left
		// untouched and false is returned.
		boolean succeed = (temp != null && temp.exists());
		
		if(ImageLoader.DEBUG) {
			Log.d("ImageLoaderTask", "    downloadStreamToFile()   succeed = " + succeed);
		}
		if(!succeed) {
			return result;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(temp);
			this.diskCache.addStreamToCache(key, fis);
			result = true;
		} catch(FileNotFoundException e) {
			if(ImageLoader.DEBUG) {
				Log.e("ImageLoaderTask", "    addStreamToCache  exception = " + e);
			}
			
			result = false;
		} finally{
			// The input stream is closed and the temporary file deleted after every attempt,
			// whether the cache write succeeded or threw.
			this.loader.closeStream(fis);
			temp.delete();
		}
		
		return result;
	}
}
