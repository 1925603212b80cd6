/*
 * Loads the preset emoji set from app assets and keeps it in a lazily created singleton.
 * loadEmojis reads a JSON array of objects whose keys are emoji names and whose values are code
 * strings. It builds an EmojiEntry for each key and decodes a PNG named after that key as the
 * entry's drawable. Each code-and-drawable pair is registered with EmojiSpanner so text views can
 * later draw the codes as images. Read and parse errors are only printed, and the partial or empty
 * list that results is still cached.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.utils.CommonUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiManager {

    private static EmojiManager instance;
    private ArrayList<EmojiEntry> emojis = null;

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    public ArrayList<EmojiEntry> loadEmojis() {
        // The cached list is returned even when it is empty after a failed load, so later calls do
        // not read the assets again.
        if (emojis != null) {
            return emojis;
        }

        long start = System.currentTimeMillis();

        // The list is assigned before parsing, so entries parsed before a JSON error stay in the
        // returned list.
        emojis = new ArrayList<EmojiEntry>();
        Context context = BaseApplication.getAppContext();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("preset/emoji/emoji.json");
            String emojisJson = CommonUtils.readStream(inputStream);
            if (!TextUtils.isEmpty(emojisJson)) {
                parseEmojis(emojisJson, emojis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }

        long over = System.currentTimeMillis();
        if (DebugSwitch.DEBUG) Log.d("EmojiManager", "加载表情数据，耗时：" + (over - start) + " ms");
        return emojis;
    }

    private void parseEmojis(String json, List<EmojiEntry> results) {
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            Context context = BaseApplication.getAppContext();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                // One object may hold several name/code pairs. Each pair becomes an entry, in the
                // order the key iterator returns them.
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    EmojiEntry emoji = new EmojiEntry(key, obj.optString(key));
                    // When the image is missing or cannot be decoded, the drawable is null, but
                    // the entry is still added and registered.
                    emoji.setDrawable(loadDrawable(context, key));
                    results.add(emoji);

                    EmojiSpanner.registerEmoji(emoji.getCode(), emoji.getDrawable());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static Drawable loadDrawable(Context context, String name) {
        Drawable drawable = null;
        InputStream inputStream = null;
        Bitmap bitmap;
        try {
            // For the key smile, the asset read is preset/emoji/face/smile.png.
            inputStream = context.getAssets().open("preset/emoji/face/" + name + ".png");
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
        return drawable;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
