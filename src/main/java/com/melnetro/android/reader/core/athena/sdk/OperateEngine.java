/*
 * Wraps the Athena layout engine with the reader's start-up steps and resource loading. initEngine
 * runs its setup steps in a fixed order and returns at the first one that fails, as an INIT_*
 * status. The font lookups it uses try, in turn, the settings font family, the system font list
 * and a bundled fallback font, which is copied out of the app assets when the engine returns no
 * name for it. Placeholder images are copied from assets and registered the same way.
 * mMainRootPath is the shared root for the fonts and .athenaimages folders, so setMainRootPath
 * must be called first.
 */
package com.melnetro.android.reader.core.athena.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.athena.android.sdk.Athena;
import com.athena.android.sdk.DataObject;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.reader.ReaderConstants;
import com.melnetro.android.reader.ReaderSettings;
import com.melnetro.android.reader.core.athena.AthenaFacade;
import com.melnetro.android.reader.util.ReaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OperateEngine extends Athena {
    public static final String TAG = "OperateEngine";
    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * initEngine checks engine, font, screen, zoom, enum options and style in that order, so the
     * code returned names the earliest step that failed.
     */
    public static final int INIT_ERROR_ENGINE = 1;
    public static final int INIT_ERROR_FONT = 2;
    public static final int INIT_ERROR_SCREEN = 3;
    public static final int INIT_ERROR_STYLE = 4;
    public static final int INIT_ERROR_CANVAS = 5;
    public static final int INIT_ERROR_ENUMOPTION = 6;
    public static final int INIT_ERROR_ZOOM = 7;
    public static final int INIT_SUCCESS = 0;

    /**
     * Root joined with fonts/ and .athenaimages/ to build paths; while it is unset, string
     * concatenation puts the text null at the front of each path.
     */
    public String mMainRootPath;

    /**
     * Inputs for initEngine: resDir and cacheDir go to athInitEngine, and fontPath is the folder
     * prefix for the mono and sans font file names. width, height and the dpi values go to
     * athSetScreen, and zoom and txt go to athSetZoom. styleParam and setEnumOption must be
     * non-null once the earlier steps pass, because both are dereferenced.
     */
    public static class InitConfigure {
        public String resDir;
        public String cacheDir;
        public String fontPath;
        public int width;
        public int height;
        public int dpiX;
        public int dpiY;
        public float zoom;
        public float txt;

        public DataObject.AthStyleParam styleParam;
        public DataObject.AthClearCanvasParam canvasParam;
        public HashMap<Integer, Integer> setEnumOption;

        public InitConfigure(String resDir, String cacheDir,
                             String fontPath, int width, int height, int dpiX,
                             int dpiY, float zoom, float txt,
                             HashMap<Integer, Integer> setEnumOption,
                             DataObject.AthStyleParam styleParam,
                             DataObject.AthClearCanvasParam canvasParam) {
            super();
            this.resDir = resDir;
            this.cacheDir = cacheDir;
            this.fontPath = fontPath;
            this.width = width;
            this.height = height;
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.zoom = zoom;
            this.txt = txt;
            this.setEnumOption = setEnumOption;
            this.styleParam = styleParam;
            this.canvasParam = canvasParam;
        }
    }

    /**
     * fontName holds the CJK font name only with INIT_SUCCESS and is null for every error status.
     */
    public static class InitResult {
        public String fontName;
        public int initResultStatus;

        public InitResult(String fontName, int initResultStatus) {
            super();
            this.fontName = fontName;
            this.initResultStatus = initResultStatus;
        }

    }

    public InitResult initEngine(Context context, InitConfigure initConfigure, ReaderSettings settings) {

        boolean ret = athInitEngine(initConfigure.resDir, initConfigure.cacheDir);
        if (!ret) {
            return new InitResult(null, INIT_ERROR_ENGINE);
        }

        // getCjkName can rewrite the settings font family to a system font path, and
        // getWesternName reads that family afterwards, so swapping these two calls changes the app
        // font path the western lookup tries.
        final String fontCJKName = getCjkName(context, settings);
        String fontWestenName = getWesternName(settings, initConfigure.fontPath);

        // The mono fonts are added on each run, even when the CJK check just below then fails.
        for(String fontPath: ReaderConstants.monoFontFiles) {
            athAddFont(initConfigure.fontPath + fontPath);
        }

        if (TextUtils.isEmpty(fontCJKName)) {
            return new InitResult(null, INIT_ERROR_FONT);
        }

        initConfigure.styleParam.fontCJK = fontCJKName;
        initConfigure.styleParam.fontWesten = fontWestenName;
        athDeleteRef(fontCJKName);
        athDeleteRef(fontWestenName);

        ret = athSetScreen(initConfigure.width, initConfigure.height,
                initConfigure.dpiX, initConfigure.dpiY);
        if (!ret) {
            return new InitResult(null, INIT_ERROR_SCREEN);
        }

        ret = athSetZoom(initConfigure.zoom, initConfigure.txt);
        if (!ret) {
            return new InitResult(null, INIT_ERROR_ZOOM);
        }

        // Pairs are sent in HashMap iteration order, not insertion order; the first rejected pair
        // ends init, and the calls already made for earlier pairs stay made.
        for (Iterator<Map.Entry<Integer, Integer>> iterator = initConfigure.setEnumOption
                .entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, Integer> kv = iterator.next();
            ret = athSetEnumOption(kv.getKey(), kv.getValue());
            if (!ret) {
                return new InitResult(null, INIT_ERROR_ENUMOPTION);
            }
        }

        ret = athSetDefaultStyle(initConfigure.styleParam);

        if (!ret) {
            return new InitResult(null, INIT_ERROR_STYLE);
        }

        return new InitResult(fontCJKName, INIT_SUCCESS);
    }

    /**
     * Returns the CJK name in this order of preference: the app font, then the first system font
     * that validates, then the fallback, or an empty string when none loads. Each system font path
     * is registered on every call. Settings receive the first valid system font path even when the
     * app font already supplied the name, because only those writes set isFontSet.
     */
    private String getCjkName(Context context, ReaderSettings settings) {
        /**
         * 首先先从设置中查看是否需要需要使用特定字体，如果没有字体可用，优先使用系统字体。 如果也没有字体可用，兜底方案使用方正兰亭。
         */
        String fontCJKName = "";
        List<String> systemFonts = new LinkedList<String>(Arrays.asList(ReaderConstants.systemFontPaths));
        String appFont = settings.getFontFamily();
        boolean isFontSet = false;

        if (!TextUtils.isEmpty(appFont)) {
            if (!"-1".equals(appFont)) {
                String realFontPath = mMainRootPath + File.separator + "fonts/" + appFont;
                fontCJKName = athAddFont(realFontPath);
                // A font that loads but fails CJK validation is dropped, which leaves the system
                // fonts a chance.
                boolean isValid = AthenaFacade.validateCJKFonts(fontCJKName);
                if (!isValid) {
                    fontCJKName = "";
                }
            }
        }

        for (String systemFont : systemFonts) {
        	String systemFontName = athAddFont(systemFont);

        	if (TextUtils.isEmpty(fontCJKName)) {
        	    boolean isValid = AthenaFacade.validateCJKFonts(systemFontName);
        	    if (isValid) {
                    settings.setFontFamily(systemFont);
                    fontCJKName = systemFontName;
                    isFontSet = true;
                }
            }

            if (!isFontSet) {
                boolean isValid = AthenaFacade.validateCJKFonts(systemFontName);
                if (isValid) {
                    settings.setFontFamily(systemFont);
                    isFontSet = true;
                }
            }
        }

        // An empty name from athAddFont means the fallback did not load, so the asset copy is
        // written under fonts/ and loading is tried once more.
        String redFontCJKName = mMainRootPath + File.separator + "fonts/fzlth.ttf";
        String fzlthPreloadCJKName = athAddFont(redFontCJKName);
        if (TextUtils.isEmpty(fzlthPreloadCJKName)) {
            File redFontFile = new File(redFontCJKName);
            File fontParentDir = redFontFile.getParentFile();
            if (fontParentDir.exists() || fontParentDir.mkdirs()) {
                writeFont(context, redFontFile);
            }
            fzlthPreloadCJKName = athAddFont(redFontCJKName);
            // A custom app font is replaced by the fallback only inside this copy branch; when the
            // fallback loads on its first attempt, a valid app or system name is kept.
            if (!TextUtils.isEmpty(appFont) && !"-1".equals(appFont)) {
                fontCJKName = fzlthPreloadCJKName;
            }
        }
        // Example: the app font is invalid, no system font validates and the fallback loads as
        // name F, so F is returned; if the fallback also fails, the empty string makes initEngine
        // report INIT_ERROR_FONT.
        return TextUtils.isEmpty(fontCJKName) && !TextUtils.isEmpty(fzlthPreloadCJKName) ? fzlthPreloadCJKName : fontCJKName;
    }

    /**
     * Registers every sans font under fontPath on each call, and the first non-empty name wins, so
     * an app font that loads beats all sans fonts; otherwise the earliest sans font that loads is
     * used.
     */
    private String getWesternName(ReaderSettings settings, String fontPath) {
        String fontWestenName = "";
        List<String> sansFonts = new LinkedList<String>(Arrays.asList(ReaderConstants.sansFontFiles));
        String appFont = settings.getFontFamily();
        if (!TextUtils.isEmpty(appFont)) {
            String realFontPath = mMainRootPath + File.separator + "fonts/" + appFont;
            fontWestenName = athAddFont(realFontPath);
        }

        for(String fontPathTmp: sansFonts) {
            String lastWestenName = athAddFont(fontPath + fontPathTmp);
            fontWestenName = TextUtils.isEmpty(fontWestenName) ? lastWestenName : fontWestenName;
        }
        return fontWestenName;
    }

    /**
     * An empty fontPath reruns both lookups with fontPathTmp as the sans folder. Otherwise the
     * single font is used for both CJK and western text, and nothing changes when the engine
     * returns no name for it.
     */
    public void setForceReplaceFonts(String fontPath, String fontPathTmp, Context context, ReaderSettings settings) {
        String fontCJKOrWesternName = "";
        if (TextUtils.isEmpty(fontPath)) {
            String fontCJKName = getCjkName(context, settings);
            String fontWestenName = getWesternName(settings, fontPathTmp);

            athSetForceReplaceFonts(fontCJKName, fontWestenName);
            athDeleteRef(fontCJKName);
            athDeleteRef(fontWestenName);
        } else {
            fontCJKOrWesternName = athAddFont(fontPath);
            if (!TextUtils.isEmpty(fontCJKOrWesternName)) {
                athSetForceReplaceFonts(fontCJKOrWesternName, fontCJKOrWesternName);
                athDeleteRef(fontCJKOrWesternName);
            }
        }
    }

    /**
     * A null styleParam updates only the zoom; fontSize and lineSpacing fill the two slots that
     * initEngine fills from zoom and txt.
     */
    public void changeFont(DataObject.AthStyleParam styleParam, float fontSize, float lineSpacing) {
        if (styleParam != null) {
            athSetDefaultStyle(styleParam);
        }

        athSetZoom(fontSize, lineSpacing);
    }

    /**
     * Copies the fallback font in 1 MiB chunks and swallows IOException; getCjkName sees a failed
     * copy only when the retried athAddFont returns an empty name.
     */
    private void writeFont(Context context, File file) {
        InputStream is = null;
        OutputStream fos = null;
        try {
            is = context.getAssets().open("preset/reader/fonts/fzlth.ttf");
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            if (DEBUG) {
                Log.e(TAG, "font init error");
            }
        } finally {
            ReaderUtils.closeQuietly(is);
            ReaderUtils.closeQuietly(fos);
        }
    }

    /**
     * When the image file is missing, copies the asset of the same name from preset/reader/images/
     * first. Registration is skipped if the folder cannot be made or the copy fails, and a file
     * already on disk is used as it is.
     */
    public void setPlaceHolderImage(Context context, String placeHolderName) {
        String fullPath = mMainRootPath + File.separator + ".athenaimages/" + placeHolderName;
        File athImageImgFile = new File(fullPath);
        if (athImageImgFile.exists()) {
            addPlaceHolderImgRes(fullPath);
        } else {
            File athBookDir = athImageImgFile.getParentFile();

            boolean isBookDirExist = true;
            if (!athBookDir.exists()) {
                isBookDirExist = athBookDir.mkdirs();
            }
            if (isBookDirExist) {
                String assetPath = "preset/reader/images/" + placeHolderName;
                boolean isSuccess = writeImagePlaceHolder(context, athImageImgFile, assetPath);
                if (isSuccess) {
                    addPlaceHolderImgRes(fullPath);
                }
            }
        }
    }

    /**
     * The addRes result is only logged, so callers never learn of a failure; an empty path does
     * nothing.
     */
    private void addPlaceHolderImgRes(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            DataObject.AthResParam athenaImgRes = new DataObject.AthResParam();
            athenaImgRes.resType = 5;
            athenaImgRes.srcType = 0;
            athenaImgRes.localPath = fullPath;
            boolean isInitSuccess = AthenaFacade.addRes(athenaImgRes);
            if (isInitSuccess) {
                if (DEBUG) {
                    Log.d(TAG, fullPath + "load success");
                }
            } else {
                if (DEBUG) {
                    Log.e(TAG, fullPath + "load failed");
                }
            }
        }
    }

    /**
     * Returns true only after the whole asset has been written with no IOException;
     * setPlaceHolderImage registers the file only then.
     */
    private boolean writeImagePlaceHolder(Context context, File file, String assetPath) {
        InputStream is = null;
        OutputStream fos = null;
        boolean isInitSuccess = false;
        try {
            is = context.getAssets().open(assetPath);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            isInitSuccess = true;
        } catch (IOException e) {
            if (DEBUG) {
                Log.e(TAG, "font init error");
            }
        } finally {
            ReaderUtils.closeQuietly(is);
            ReaderUtils.closeQuietly(fos);
        }
        return isInitSuccess;
    }

    public void setMainRootPath(String path) {
        this.mMainRootPath = path;
    }
}
