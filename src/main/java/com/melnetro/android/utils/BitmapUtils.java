/*
 * Saves bitmaps as PNG files and decodes images scaled down to fit requested bounds.
 * decodeSampledFile reads the file twice. The first read goes through getSampleSize, which decodes
 * only the image bounds and turns them into an inSampleSize via computeSampleSize; the second
 * decodes the pixels at that size. Each public method prints and swallows its failures, giving no
 * file, a null bitmap or a sample size of 1.
 */
package com.melnetro.android.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("WorldWriteableFiles")
public class BitmapUtils {

    /**
     * Returns quietly for a null bitmap, a null file or a directory. PNG is lossless, so the
     * quality value of 100 does not change the output.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null || file.isDirectory()) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
        int roundedSampleSize;
        int sampleSize = calculateSampleSize(options, width, height);
        if (sampleSize > 8) {
            // Sizes above 8 round up to a multiple of 8, so 13 becomes 16. Smaller sizes round up
            // to a power of two, so 3 becomes 4, and 0 or 1 stays 1.
            roundedSampleSize = (sampleSize + 7) / 8 * 8;
        } else {
            roundedSampleSize = 1;
            while (roundedSampleSize < sampleSize) {
                roundedSampleSize <<= 1;
            }
        }
        return roundedSampleSize;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        double w = options.outWidth;
        double h = options.outHeight;
        // height acts as a pixel budget here: a 4000 x 3000 image with height 1000000 gives
        // ceil(sqrt(12)) = 4. A value of -1 sets this bound to 1.
        int lowerBound = (height == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / height));
        // Both sides are divided by width: in the same example, width 1000 gives min(4, 3) = 3. A
        // value of -1 allows up to 128.
        int upperBound = (width == -1) ? 128 : (int) Math.min(Math.floor(w / width), Math.floor(h / width));
        // When the bounds cross, the lower bound wins, so the example returns 4, and
        // computeSampleSize keeps 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((height == -1) && (width == -1)) {
            return 1;
        } else if (width == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * The bounds-only decode consumes the stream, which is not closed here; the caller owns it.
     */
    public static int getSampleSize(InputStream inputStream, int width, int height) {
        int targetSize = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // An unreadable image leaves the dimensions non-positive, so the default sample size
            // of 1 stays.
            if (options.outWidth > 0 && options.outHeight > 0) {
                targetSize = computeSampleSize(options, width, height);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSize;
    }

    public static Bitmap decodeSampledFile(String path, int width, int height) {
        File file = new File(path);
        try {
            FileInputStream ins1 = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = getSampleSize(ins1, width, height);
            options.inSampleSize = sampleSize;
            ins1.close();

            // A fresh stream is needed because the bounds decode has already read past the start
            // of the first one.
            FileInputStream ins2 = new FileInputStream(file);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(ins2, null, options);
                return bitmap;
            } finally {
                ins2.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeFromSource(String src) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(src)) {
            // An empty src, a null stream or a decode error each leave the result null, and the
            // stream is closed in every path.
            InputStream ins = FileUtils.openNetworkStream(src);
            if (ins != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeStream(ins, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CommonUtils.closeQuietly(ins);
                }
            } else {
                CommonUtils.closeQuietly(ins);
            }
        }
        return bitmap;
    }

}
