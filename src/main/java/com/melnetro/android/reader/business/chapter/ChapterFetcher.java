/*
 * Fetches a chapter's content over the network and keeps chapter text in a local cache file.
 * fetchChapterInfo checks its arguments and connectivity, loads a stream from the url with the
 * session id added, parses it through XmlContentParser with a ChapterContentParser, and turns the
 * outcome into an ApiResult code. writeChapterCache and readChapterCache reach the same file
 * through BookPathUtils.onlineChapterFilePath. Both pass the bytes through ByteXor.xor keyed on
 * the last character of format, so an entry must be read back with the format it was written with.
 */
package com.melnetro.android.reader.business.chapter;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.bookinfo.ApiResult;
import com.melnetro.android.chapter.ChapterContentParser;
import com.melnetro.android.chapter.ChapterContentResult;
import com.melnetro.android.chapter.ContentParser;
import com.melnetro.android.chapter.XmlContentParser;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.loader.StreamLoader;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.reader.business.ByteXor;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.UrlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Description: 阅读器章节拉取类
 */
public class ChapterFetcher {
	
	/**
	 * Result codes are 10002 for bad arguments or a failed or unrecognised parse, 10102 with no
	 * network, 10202 when the parsed content reports an auth error, and 200 on success, with the
	 * chapter content carried in the token field.
	 */
	public static ApiResult fetchChapterInfo(Context context, String url) {
		ApiResult result  = new ApiResult();
		if (context == null || TextUtils.isEmpty(url)) {
			result.setCode(10002);
			result.setMessage("参数无效");
			return result;
		}

		if (!BookFetchUtils.isNetworkConnected(context)) {
			result.setCode(10102);
			result.setMessage("无网络连接");
			return result;
		}

		InputStream inputStream = StreamLoader.loadStream(appendSessionId(url))
				.getInputStream();

		ChapterContentParser parser = new ChapterContentParser(context);
		ContentParser xmlParser = new XmlContentParser();

		try {
			// Set before parsing so that a null result, or one that is neither a success nor an
			// auth error, keeps 10002.
			result.setCode(10002);
			ChapterContentResult contentResult = (ChapterContentResult) xmlParser.parse(inputStream, parser);
			if (contentResult != null) {
				if (contentResult.isSuccess()) {
					result.setCode(200);
					result.setToken(contentResult.getContent());
					result.setMessage(contentResult.getMessage());
				} else if (contentResult.isAuthError()){
					result.setCode(10202);
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			result.setCode(10002);
		} catch (SAXException e) {
			e.printStackTrace();
			result.setCode(10002);
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode(10002);
		} finally {
			// Closing in finally releases the stream on every path out of the try, including each
			// caught exception.
			CommonUtils.closeQuietly(inputStream);
		}

		return result;
	}

	/**
	 * Adds the session id as the ntsid query parameter; with an empty session id the url is
	 * returned unchanged and the request goes out without it.
	 */
	private static String appendSessionId(String url) {
		String sessionId = AccountUtils.getSessionId();
		if (!TextUtils.isEmpty(sessionId)) {
			return UrlUtils.appendParam(url, "ntsid", sessionId);
		}
		return url;
	}

	/**
	 * 章节内容缓存到本地
	 * @param bookId  书籍id
	 * @param format  本地文件格式
	 * @param item    章节item
	 * @param content 内容
	 * @return boolean
	 */
	public static boolean writeChapterCache(String bookId, String format, String item, String content) {
		boolean result = false;
		String path = BookPathUtils.onlineChapterFilePath(format, bookId, item);
		File file = new File(path);
		// An existing file is reused and FileOutputStream overwrites it from the start; only a
		// missing file is created, and if creation fails the method returns false before writing
		// anything.
		if (!file.exists()) {
			try {
				if (!file.createNewFile()) {
					return false;
				}
			} catch (Exception e) {
				return result;
			}
		}

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);

			// Any exception from here on is swallowed and the method returns false, including a
			// null content or an empty format making charAt(-1) throw; a file created above stays
			// on disk in that case.
			byte[] bytes = content.getBytes("UTF-8");
			ByteXor.xor(bytes, format.charAt(format.length() - 1));

			bos.write(bytes);
			bos.flush();
			result = true;
		} catch (Exception e1) {
		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * 读取本地缓存内容
	 * @param bookId 书籍id
	 * @param format 文件格式
	 * @param kk     kk
	 * @return String
	 */
	public static String readChapterCache(String bookId, String format, String kk) {
		String path = BookPathUtils.onlineChapterFilePath(format, bookId, kk);
		File file = new File(path);
		return readChapterFile(file, bookId, format, kk);
	}

	/**
	 * k receives the format, and its last character must match the one used when the file was
	 * written. Returns "" for a null file, null for a missing file, and null when reading or
	 * decoding throws.
	 */
	private static String readChapterFile(File file, String bookId, String k, String kk) {
		String result = null;
		if (file == null) {
			return "";
		}

		if (!file.exists()) {
			return result;
		}

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			byte[] data = FileUtils.readStreamBytes(bis, 2048);
			// Same ByteXor.xor call and key character as writeChapterCache, applied to the whole
			// file before UTF-8 decoding.
			ByteXor.xor(data, k.charAt(k.length() - 1));

			result = new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		return result;
	}
}
