/*
 * Resolves an image URL to a file already on the device: for non-web URLs it first tries the
 * string as a local path, then it asks the image loader cache. launch uses this to decide whether
 * a zoom open is possible.
 */
package com.melnetro.android.ui.image.browser;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.utils.DeviceUtils;
import com.melnetro.android.utils.UrlUtils;

import java.io.File;

public class ImageFileHelper {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 验证图片文件是否存在（本地文件或缓存）
     */
    public static boolean hasCachedImage(String imageUrl) {
        return getImageFile(imageUrl) != null;
    }

    public static File getImageFile(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        // A non-web path that does not exist still falls through to the cache lookup with the same
        // string.
        if (!UrlUtils.isWebUrl(imageUrl)) {
            File imgFile = new File(imageUrl);
            if (imgFile.exists()) {
                return imgFile;
            }
        }
        File imgFile = ImageLoader.getInstance().getCacheFile(imageUrl);
        if (imgFile != null && imgFile.exists()) {
            return imgFile;
        }
        return null;
    }

    /**
     * 判断图片的宽或高是否达到最大尺寸
     */
    public static boolean isOversized(int width, int height) {
        // Reaching the limit already counts, so with a limit of 4096 a 4096 x 100 image is
        // oversized.
        int baseSize = DeviceUtils.getMaxTextureSize();
        return width >= baseSize || height >= baseSize;
    }
}
