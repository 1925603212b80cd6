/*
 * Gathers stateless helpers for the reader: screen and status-bar measurements, conversion of the
 * Athena table of contents into ChapterItem lists and lookups in them, text measuring, mapping a
 * tap to a page action, stream reading, and network and brightness queries. Nothing is cached
 * here, and each call reads the system anew; dipToPx is the exception, since it relies on the
 * metrics DensityUtils caches.
 */
package com.melnetro.android.reader.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.DeviceUtils;
import com.melnetro.android.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReaderUtils {

	public static int getReaderMode(Context context){
		// Returns 1 when DeviceUtils reports a smart bar. Otherwise it returns 2 when the reader
		// is not full screen and AndroidVersion reports at least Ice Cream Sandwich, and 0 in
		// every other case, including a null context.
		int mode = 0;
		if(context != null) {
			if(DeviceUtils.hasSmartBar()) {
				mode = 1;
			} else {
				ReaderSettings setting = ReaderSettings.getInstance(context);
				if(!setting.isFullScreen() && AndroidVersion.isAtLeastIceCreamSandwich()) {
					mode = 2;
				}
			}
		}
		return mode;
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(){
		// Reads the framework dimension status_bar_height from the system resources, so no context
		// is needed.
		Resources resources = Resources.getSystem();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = resources.getDimensionPixelSize(resourceId);
		return statusBarHeight;
	}

	/**
	 * 获取系统版本号
	 */
	public static int getSdkVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 判断系统是否有实体菜单键，context为空、android版本低于4.0或获取失败时返回true
	 */
	@TargetApi(14)
	public static boolean hasPermanentMenu(Context context, int sdkVersion) {
		if(context == null) {
			return true;
		}
		// The version comes from the caller rather than Build.VERSION, so passing a value below 14
		// skips the query.
		if(sdkVersion >= 14){
			//android 4.0
			try {
				ViewConfiguration conf = ViewConfiguration.get(context);
				return conf.hasPermanentMenuKey();
			} catch (Exception e) {
				return true;
			}
		}
		return true;
	}

	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int screenHeight = metric.heightPixels;
		int screenWidth = metric.widthPixels;
		return new int[] {screenWidth, screenHeight};
	}

	/**
	 * 获取屏幕尺寸，比较长和宽，返回最大或者最小值
	 * @param shortSide	true，尺寸小的一边，false，尺寸大的一边
	 */
	public static int getScreenDimension(Context context, boolean shortSide){
		int[] sizeArr = getScreenSize(context);
		int widthPixels = sizeArr[0];
		int heightPixels = sizeArr[1];
		if(shortSide) {
			return widthPixels < heightPixels ? widthPixels : heightPixels;
		} else {
			return widthPixels > heightPixels ? widthPixels : heightPixels;
		}
	}

	public static String getFontPath(Context context){
		// Uses the same file name as ReaderPrefs' default font, placed under a fonts folder in the
		// storage directory.
		return StorageUtils.getStorageDir(context) + File.separator + "fonts/" + "fzlth.ttf";
	}

	public static int getScreenWidth(Context context){
		int[] sizeArr = getScreenSize(context);
		return sizeArr[0];
	}

	public static int getDimenPixelSize(Context context, int id){
		if(context == null){
			return 0;
		}
		return context.getResources().getDimensionPixelSize(id);
	}

	public static List<ChapterItem> getChapterList(int readPosition, long bookId){
		List<ChapterItem> chapterList = new ArrayList<ChapterItem>();

		List<DataObject.AthTOC> athTocs = AthenaFacade.getTOC(bookId);
		if(athTocs != null){
			for(int i = 0; i < athTocs.size(); i++){
				ChapterItem item = convertToChapter(readPosition, athTocs.get(i));
				if(item != null) {
					// A negative chapter index is replaced by the index of the last item added, or
					// by 0 when it is the first item; for example, indexes 2 and -1 become 2 and
					// 2.
					if(item.getChapterIndex() < 0) {
						int lastIndex = chapterList.size() - 1;
						if(lastIndex >= 0) {
							item.setChapterIndex(chapterList.get(lastIndex).getChapterIndex());
						} else {
							item.setChapterIndex(0);
						}
					}

					chapterList.add(item);
				}
			}
		}

		return chapterList;
	}

	public static ChapterItem convertToChapter(int readPosition, DataObject.AthTOC athTOC){
		if(athTOC == null){
			return null;
		}

		ChapterItem chapterItem = new ChapterItem();
		chapterItem.setChapterName(athTOC.title);
		chapterItem.setChapterUrl(athTOC.uri);
		chapterItem.setChapterIndex(athTOC.chapter);
		chapterItem.setChapterKey(String.valueOf(athTOC.chapter));

		// Bit 2 of opts gives two lines, and bit 4 gives an end offset of 0. So opts 6 yields 2
		// lines and offset 0, while opts 0 yields 1 line and offset 1.
		boolean hasTitle = (athTOC.opts & 2) != 0;
		chapterItem.setLineCount(hasTitle ? 2 : 1);

		boolean autoRead = (athTOC.opts & 4) != 0;
		chapterItem.setEndOffset(autoRead ? 0 : 1);

		// Bit 2 together with read position 0 also forces the end offset to 0.
		if(hasTitle && readPosition == 0){
			chapterItem.setEndOffset(0);
		}

		chapterItem.setReadPosition(readPosition);
		chapterItem.setLevel(athTOC.level);
		return chapterItem;
	}

	public static int findChapterIndex(List<ChapterItem> items, int chapterNum, int readPos){
		if(items == null || items.isEmpty()){
			return -1;
		}

		int count = items.size();
		// Scans in order for the first item of chapterNum whose page index equals readPos, or else
		// the first one past it, and in that case returns the position before it. With page
		// indexes 0, 10 and 20 at positions 5, 6 and 7, a readPos of 15 gives 6. If no page index
		// reaches readPos, the result is -1.
		for(int i = 0; i < count; i++){
			ChapterItem item = items.get(i);
			int chapter = item.getChapterIndex();
			int readPosition = item.getPageIndex();
			if(chapter == chapterNum){
				if(readPosition == readPos){
					return i;
				} else if(readPosition > readPos) {
					return i - 1;
				}
			}
		}
		return -1;
	}

	public static int measureTextWidth(Paint paint, String text){
		int textWidth = 0;
		if(text != null && text.length() > 0) {
			int strLen = text.length();
			float widthArray[] = new float[strLen];
			paint.getTextWidths(text, widthArray);
			// Each glyph width is rounded up before summing, so two widths of 5.2 give 12, not
			// 10.4.
			for (int i = 0; i < strLen; i++) {
				textWidth += (int) Math.ceil(widthArray[i]);
			}
		}
		return textWidth;
	}

	public static ClickAction resolveClickAction(int x, int y, int width, int height) {
		ClickAction clickAction;

		// Splits the area into a 3x3 grid: the left column turns back, the right column turns
		// forward, and the middle column opens the menu. For a 300x600 area, a tap at (250, 50)
		// lands in cell (2, 0), giving sign 2 and NEXT_PAGE.
		int cellWidth = width / 3;
		int cellHeight = height / 3;
		int signX;
		int signY = 0;
		// Areas narrower than 3 pixels map to NEXT_PAGE; areas at least that wide but shorter than
		// 3 pixels map to sign 6, which is PREV_PAGE.
		if (cellWidth == 0) {
			signX = 2;
		} else if (cellHeight == 0) {
			signX = 0;
			signY = 2;
		} else {
			signX = x / cellWidth;
			signY = y / cellHeight;
		}
		// Clamping keeps a tap on the right or bottom edge, where x equals width, inside the last
		// cell.
		signX = Math.min(signX, 2);
		signY = Math.min(signY, 2);
		int sign = signX + 3 * signY;
		switch (sign) {
			case 0:
			case 3:
			case 6:
				clickAction = ClickAction.PREV_PAGE;
				break;
			case 2:
			case 5:
			case 8:
				clickAction = ClickAction.NEXT_PAGE;
				break;
			default:
				clickAction = ClickAction.MENU;
		}
		return clickAction;
	}

	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Measures from the top of the tallest glyph down to the descent, rounds up, and adds 2
		// pixels of padding.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * Closes 'closeable', printing any exception instead of throwing it.
	 * Does nothing if 'closeable' is null.
	 */
	public static void closeQuietly(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static byte[] toByteArray(InputStream input) {
		byte[] bytes = null;
		// Returns null, after logging, if reading fails.
		try {
			bytes = readAllBytes(input, 2048);
		} catch (IOException e) {
			Log.e("ReaderUtils",e.getMessage());
		}
		return bytes;
	}

	public static byte[] readAllBytes(InputStream input, int bufferSize) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int readCount;
		byte[] buffer = new byte[bufferSize];
		try{
			// Reads until the end of the stream. The input is left open, so the caller still owns
			// it and must close it.
			while((readCount = input.read(buffer,0,bufferSize)) != -1){
				output.write(buffer,0,readCount);
			}
		} finally {
			if(output != null){
				try{
					output.close();
				}catch (IOException e){
					Log.e("ReaderUtils",e.getMessage());
				}
			}
		}
		return output.toByteArray();
	}

	public static boolean isNetworkConnected(Context context){
		NetworkInfo info = getActiveNetworkInfo(context);

		return info != null && info.isAvailable();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context){
		if(context == null) {
			return null;
		}

		// Fetches the connectivity service through the application context. A null context or a
		// missing service gives null, which isNetworkConnected treats as offline.
		Context applicationContext = context.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(cm == null) {
			return null;
		}

		return cm.getActiveNetworkInfo();
	}

	public static int dipToPx(Context context, float dip){
		return DensityUtils.dipToPx(context, dip);
	}

	public static int getScreenBrightness(Context context){
		// 255 is returned when the context is null or the system setting cannot be read.
		int screenBrightness = 255;
		try {
			if (context != null) {
				screenBrightness = Settings.System.getInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenBrightness;
	}

	public static float getLuminance(int color){
		// A weighted sum of the 0 to 255 channels, so white gives 255 and pure blue gives about
		// 29.
		return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
	}

	public static int minOf(int a, int b){
		return a > b ? b : a;
	}

	public static int maxOf(int a, int b){
		return a > b ? a : b;
	}

	/**
	 * 获取屏幕宽高（含状态栏）中较长边尺寸
	 */
	public static int getMaxScreenSide(Context context){
		int[] size = getRealScreenSize(context);
		return maxOf(size[1], size[0]);
	}

	/**
	 * 获取屏幕宽高（含状态栏）中较短边尺寸
	 */
	public static int getMinScreenSide(Context context){
		int[] size = getRealScreenSize(context);
		return minOf(size[1], size[0]);
	}

	public static int[] getRealScreenSize(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		try {
			// Calls getRealMetrics by reflection so the size includes the system bars. If that
			// fails, it calls getRealMetrics directly on API 17 and above, and otherwise falls
			// back to getMetrics, which leaves the bars out.
			Class<?> c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
		} catch(Exception e){
			e.printStackTrace();
			if(Build.VERSION.SDK_INT >= 17) {
				display.getRealMetrics(dm);
			} else {
				display.getMetrics(dm);
			}
		}

		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	public static boolean isPortrait(Context context){
		int orientation = context.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}

}
