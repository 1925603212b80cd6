/*
 * A size-limited key/value cache built on BaseSettings that evicts the least recently saved
 * entries. Alongside the data it keeps an ordered key list, persisted as a JSON array under its
 * own key, with the oldest key at the head. Every set call writes the value, moves the key to the
 * tail, trims surplus keys from the head and saves the index. The remove call drops the key from
 * the data and from the index. Get calls reorder the index only when updateOnGet is true, and
 * nothing shown sets it. The constructor loads the index before the instance is used.
 */
package com.melnetro.android.features.comment;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseSettings;
import com.melnetro.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 缓存评论草稿
 */
public class CommentDraftCache extends BaseSettings {
    private static final boolean DEBUG = DebugSwitch.DEBUG && true;

    /**
     * The name is passed to the base before it is checked, so validation happens after
     * super(name). An index loaded with more keys than maxSize is not trimmed here, only on the
     * next save.
     */
    public CommentDraftCache(String name, int maxSize) {
        super(name);
        if (TextUtils.isEmpty(name) || maxSize <= 0) {
            throw new IllegalArgumentException("name must not be empty and maxSize " +
                    "must be greater than zero, but name= " + name + ", maxSize= " + maxSize);
        }
        this.maxSize = maxSize;
        loadIndex();
    }

    /**
     * 缓存的最大容量
     */
    private int maxSize;
    /**
     * This key is written through super.setString, so it never enters keyIndex and can never be
     * evicted.
     */
    private final String indexKey = "_index";

    /**
     * 在获取数据时是否更新索引
     */
    private boolean updateOnGet = false;

    /**
     * 按使用顺序保存所有key的索引，
     * 每次保存数据（以及开启updateOnGet时获取数据）都会将使用的key移到列表尾部，
     * 超出容量时从列表头部开始删除最久远的数据。
     * <p>数据格式
     * <p>["key1", "key2", "key3"]
     */
    private List<String> keyIndex = new ArrayList<String>();

    /**
     * Keys are written in index order, so the head stays the oldest. The call goes to
     * super.setString because the overridden setString would run onSaveData and recurse.
     */
    private void saveIndex() {
        JSONArray array = new JSONArray();
        for (String dataKey : keyIndex) {
            array.put(dataKey);
        }
        super.setString(indexKey, array.toString());
    }

    /**
     * If parsing fails, the stack trace is printed and the index stays empty or partly filled.
     * Stored values whose keys are missing from the index are then never evicted.
     */
    private void loadIndex() {
        String indexData = getString(indexKey, "");
        if (!TextUtils.isEmpty(indexData)) {
            try {
                JSONArray jsonArray = new JSONArray(indexData);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    keyIndex.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The index is saved only when the key was tracked, so removing an unknown key writes nothing.
     */
    private void onRemoveData(String key) {
        boolean removed = keyIndex.remove(key);
        if (removed) {
            saveIndex();
            if (DEBUG) {
                Logger.info("BookCommentDraftHelper", "onRemoveData: key= " + key);
            }
        }
    }

    /** 如果updateOnGet为{@code true}，则每一次获取值都要更新索引数据 */
    private void updateIndexOnGet(String key) {
        if (updateOnGet) {
            updateIndexOnGettingData(key);
        }
    }

    /** 获取数据时将已存在的key移到索引尾部并保存索引 */
    private void updateIndexOnGettingData(String key) {
        // Only keys already in the index are moved, so reading an untracked key never adds it.
        boolean removed = keyIndex.remove(key);
        if (removed) {
            keyIndex.add(key);
            saveIndex();
            if (DEBUG) {
                Logger.info("BookCommentDraftHelper", "updateIndexOnGettingData: key= " + key);
            }
        }
    }

    /**
     * Removing before adding moves an existing key to the tail instead of duplicating it. Trimming
     * runs before saveIndex so the stored index matches the data left behind.
     */
    private void onSaveData(String key) {
        keyIndex.remove(key);
        keyIndex.add(key);
        trimToSize();
        saveIndex();
        if (DEBUG) {
            Logger.info("BookCommentDraftHelper", "onSaveData: key= " + key);
        }
    }

    private void trimToSize() {
        final long timeStamp = System.currentTimeMillis();
        // For example, with maxSize 3 and index [a, b, c, d], surplus is 1 and only a is deleted.
        // Because maxSize > 0, the key just added at the tail is never evicted.
        int surplusNum = keyIndex.size() - maxSize;
        if (surplusNum > 0) {
            // This stays 0 because each removal shifts the list left, so the head is always the
            // next oldest.
            int deletingIndex = 0;
            String deletingItem;
            for (int i = 0; i < surplusNum; i++) {
                deletingItem = keyIndex.get(deletingIndex);
                // This calls the base remove directly, bypassing the override, which would rewrite
                // the index once for every evicted key.
                CommentDraftCache.super.remove(deletingItem);
                keyIndex.remove(deletingItem);
                if (DEBUG) {
                    Logger.error("BookCommentDraftHelper", "trimToSize: deleted key = " + deletingItem);
                }
            }
            if (DEBUG) {
                Logger.info("BookCommentDraftHelper", "trimToSize: "
                        + "result mKeyIndex size = " + keyIndex.size()
                        + ", use time: " + (System.currentTimeMillis() - timeStamp));
            }
        }
    }

    @Override
    public String getString(String key, String defValue) {
        updateIndexOnGet(key);
        return super.getString(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        updateIndexOnGet(key);
        return super.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        updateIndexOnGet(key);
        return super.getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        updateIndexOnGet(key);
        return super.getBoolean(key, defValue);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        onRemoveData(key);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        super.setBoolean(key, value);
        onSaveData(key);
    }

    @Override
    public void setString(String key, String value) {
        super.setString(key, value);
        onSaveData(key);
    }

    @Override
    public void setInt(String key, int value) {
        super.setInt(key, value);
        onSaveData(key);
    }

    @Override
    public void setLong(String key, long value) {
        super.setLong(key, value);
        onSaveData(key);
    }
}
