package com.melnetro.android.utils;

/**
 * 数组工具类
 */
public final class ArrayUtils {

    /**
     * 测量一个 Array 是否为空
     * @param array 要测试的 Array
     * @return true 表示为空
     */
    public static <T> boolean isEmpty(T[] array) {
        // A null array (-1) and an empty one (0) both count as empty.
        return length(array) <= 0;
    }

    /**
     * 计算数组的长度
     * @param array 要测试的数组
     * @return 如果 Array 为 null 返回 -1; 否则返回实际的长度
     */
    public static <T> int length(T[] array) {
        // -1 lets callers tell a null array from an empty one.
        return array == null ? -1 : array.length;
    }

    /**
     * 交换数组内对应 Index 值的元素
     * @param array 元素所在的数组
     * @param iIndex 第一个元素的下标
     * @param jIndex 第二个元素的下标
     */
    public static <T> void swap(T[] array, int iIndex, int jIndex) {
        int length = length(array);
        // A null or empty array, or any index out of range, leaves the array untouched without an
        // error.
        if (length <= 0 || iIndex < 0 || jIndex < 0 || iIndex >= length || jIndex >= length) {
            return;
        }
        T temp = array[iIndex];
        array[iIndex] = array[jIndex];
        array[jIndex] = temp;
    }

    /**
     * 测试两个范围是否有重叠
     * 
     * @param range1 范围1
     * @param range2 范围2
     */
    public static boolean rangesOverlap(int[] range1, int[] range2){
        // Ranges are closed {start, end}, so touching ends overlap: {1,3} and {3,5} give true. An
        // inverted range never overlaps anything.
        if( null == range1 || null == range2 || range1.length != 2 || range2.length != 2 )
            return false;
        
        // judge if two ranges overlap, two conditions must hold:
        // 1.each range is valid (start <= end)
        // 2.two ranges are not separate
        return range1[0] <= range1[1] && range2[0] <= range2[1]
            && !( range1[0] > range2[1] || range2[0] > range1[1] );
    }

}
