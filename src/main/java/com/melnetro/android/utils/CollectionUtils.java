package com.melnetro.android.utils;

import java.util.Collection;

/**
 * Collection 辅助类
 */
public final class CollectionUtils {

    /**
     * 测量一个 Collection 是否为空
     * @param collection 要测试的 Collection
     * @return true 表示为空
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        // A null collection (-1) and an empty one (0) both count as empty.
        return size(collection) <= 0;
    }

    /**
     * 返回 Collection 的 Size 的大小
     * @param collection 要测试的 Collection
     * @return 为 null 时返回 -1；否则返回实际大小
     */
    public static <T> int size(Collection<T> collection) {
        // -1 lets callers tell a null collection from an empty one.
        return collection == null ? -1 : collection.size();
    }

}
