/*
 * Reads and writes the reader's settings in the private preferences file "config_reader", with one
 * key per setting. Setters do nothing when the context is null. Getters then return a fixed
 * fallback instead of reading the file, and a few of these fallbacks differ from the default used
 * when the key is simply unset.
 */
package com.melnetro.android.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.reader.ReaderConstants;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.readerlib.R;

public class ReaderPrefs {

	public static void setScreenOrientation(Context context, boolean auto) {
		if(context != null) {
			// Every accessor opens the same file by name, so each setting's key must differ from
			// all the others.
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("screen_orientation", auto);
			// commit() writes before returning, and its boolean result is ignored, so a failed
			// write goes unnoticed.
			editor.commit();
		}
	}

	public static boolean getScreenOrientation(Context context) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// Automatic orientation is on both when the key is unset and when there is no context.
			boolean auto = sp.getBoolean("screen_orientation", true);
			return auto;
		}
		return true;
	}

	public static void setFontSize(Context context, int fontSize) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("font_size", fontSize);
			editor.commit();
		}
	}

	public static int getFontSize(Context context) {
		if(context == null){
			// getDimenPixelSize returns 0 for a null context, so this fallback is 0 rather than
			// the resource size; getTitleFontSize behaves the same way.
			return ReaderUtils.getDimenPixelSize(context, R.dimen.bookcontent_default_text_size);
		}

		SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
		// The resource default is looked up on every call, even when a stored value exists.
		int fontSize = sp.getInt("font_size", ReaderUtils.getDimenPixelSize(context, R.dimen.bookcontent_default_text_size));
		return fontSize;
	}

	public static void setTitleFontSize(Context context, int fontSize) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("title_font_size", fontSize);
			editor.commit();
		}
	}

	public static int getTitleFontSize(Context context) {
		if(context == null){
			return ReaderUtils.getDimenPixelSize(context, R.dimen.title_default_text_size);
		}

		SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
		int fontSize = sp.getInt("title_font_size", ReaderUtils.getDimenPixelSize(context, R.dimen.title_default_text_size));
		return fontSize;
	}

	public static void setSpaceStyle(Context context, int styleType) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("space_style", styleType);
			editor.commit();
		}
	}

	public static int getSpaceStyle(Context context) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// Space style 0 is used both when the key is unset and when the context is null.
			int styleType = sp.getInt("space_style", 0);
			return styleType;
		}
		return 0;
	}

	public static void setNightMode(Context context, boolean nightMode) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("night_mode", nightMode);
			editor.commit();
		}
	}

	public static boolean isNightMode(Context context) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// Night mode is off both when the key is unset and when there is no context.
			boolean nightMode = sp.getBoolean("night_mode", false);
			return nightMode;
		}
		return false;
	}

	public static void setVolumeKeyPageTurning(Context context, boolean canVolumnKey){
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("volume_key_page_turning", canVolumnKey);
			editor.commit();
		}
	}

	public static boolean isVolumeKeyPageTurning(Context context){
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// Volume-key page turning is on both when the key is unset and when there is no
			// context.
			boolean canVolumnKey = sp.getBoolean("volume_key_page_turning", true);
			return canVolumnKey;
		}
		return true;
	}

	/**
	 * The mode is stored as a PageTurningMode ordinal, so reordering that enum changes what the
	 * stored values mean.
	 */
	public static void setPageTurnMode(Context context, int mode){
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("pageturn_mode", mode);
			editor.commit();
		}
	}

	public static int getPageTurnMode(Context context){
		if(context == null) {
			return PageTurningMode.SMOOTH.ordinal();
		}

		SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
		int mode = sp.getInt("pageturn_mode", PageTurningMode.SMOOTH.ordinal());
		return mode;
	}

	public static void setTheme(Context context, ReaderStyle theme) {
		// A null theme is ignored, and the previously stored id is kept; only the style's id is
		// saved.
		if(context != null && theme != null) {
			int typeStyle = theme.getId();
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("theme", typeStyle);
			editor.commit();
		}
	}

	public static ReaderStyle getTheme(Context context){
		if(context == null) {
			return ReaderStyle.getDefaultStyle();
		}
		SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
		// An unset theme reads as id 0 and is then looked up in ReaderConstants.themes; the
		// null-context path uses ReaderStyle.getDefaultStyle() instead.
		int theme = sp.getInt("theme", 0);
		return ReaderConstants.themes.get(theme);
	}

	public static void setBrightness(Context context, int brightness) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("brightness", brightness);
			editor.commit();
		}
	}

	public static int getBrightness(Context context) {
		if(context == null) {
			// -1 marks that no brightness could be read. With a context, an unset value falls back
			// to the current system brightness from ReaderUtils, which is 255 if that read fails.
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
		int brightness = sp.getInt("brightness", ReaderUtils.getScreenBrightness(context));
		return brightness;
	}

	public static void setFontName(Context context, String fontName) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("font_name", fontName);
			editor.commit();
		}
	}

	public static String getFontName(Context context) {
		if(context == null) {
			// This is the same file name that ReaderUtils.getFontPath uses to build its path.
			return "fzlth.ttf";
		}
		SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
		String fontName = sp.getString("font_name", "fzlth.ttf");
		return fontName;
	}

	public static void setScreenTime(Context context, int time) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("screen_time", time);
			editor.commit();
		}
	}

	public static int getScreenTime(Context context) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// -2 is returned when no screen time was ever stored, and also when no context is
			// given.
			int time = sp.getInt("screen_time", -2);
			return time;
		}
		return -2;
	}

	public static void setSystemBrightness(Context context, boolean isSystem) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("system_brightness", isSystem);
			editor.commit();
		}
	}

	public static boolean isSystemBrightness(Context context) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// An unset key means true here, yet a null context yields false, so the two fallbacks
			// differ.
			boolean isSystem = sp.getBoolean("system_brightness", true);
			return isSystem;
		}
		return false;
	}

	public static int getFirstGuide(Context context){
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			// -1 is returned until setFirstGuide stores a value, and also when there is no
			// context.
			int guide = sp.getInt("first_guide", -1);
			return guide;
		}
		return -1;
	}

	public static void setFirstGuide(Context context, int guide) {
		if(context != null) {
			SharedPreferences sp = context.getSharedPreferences("config_reader", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("first_guide", guide);
			editor.commit();
		}
	}
}
