/*
 * Plain notice record filled by NoticeManager. isValid requires non-empty content and a current
 * time within startTime and endTime. The position field is a bitmask: parsePosition builds it from
 * an underscore-separated string, and hasPosition tests it.
 */
package com.melnetro.android.features.notice;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.StringUtils;

/**
 * 通用的公告数据。
 */
public class NoticeItem {
    /**
     * 公告 Id。
     */
    public String id;
    /**
     * 公告类型。
     */
    public int type;
    /**
     * 公告标题。
     */
    public String title;
    /**
     * 公告内容。
     */
    public String content;
    /**
     * 按钮标题。
     */
    public String buttonTitle;
    /**
     * 弹窗次数。
     */
    public int popNum;
    /**
     * 弹窗顶部图片地址。
     */
    public String imageUrl;
    /**
     * 弹窗顶部图片对象，在图片加载完成之后该对象有值。
     */
    public Bitmap bitmap;
    /**
     * 公告开始时间。
     */
    public String startTime;
    /**
     * 公告结束时间。
     */
    public String endTime;
    /**
     * 公告展现的位置。
     */
    public int position;
    /**
     * 公告跳转地址。
     */
    public String jumpUrl;

    public boolean displayed;

    /**
     * 当前公告的数据是否有效。
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // Unparseable times become -1. A bad startTime therefore never blocks the notice, but a
        // bad endTime makes now <= -1 false, so the notice is invalid.
        long beginTime = StringUtils.parseLong(startTime, -1);
        long targetTime = StringUtils.parseLong(endTime, -1);

        long now = CommonUtils.currentTimeSeconds();
        return now >= beginTime && now <= targetTime;
    }

    /**
     * 判断当前公告数据是否用于显示在 position 代表的位置。
     */
    public boolean hasPosition(int position) {
        // True only when every bit of the argument is set. For example, 6 contains 2 and 4 but not
        // 1. A stored -1 has all bits set and matches any position.
        return (this.position & position) == position;
    }

    /**
     * 根据原始字符串解析出 position。
     */
    public static int parsePosition(String str) {
        if (TextUtils.isEmpty(str)) {
            // Empty input yields -1, which hasPosition treats as every position.
            return -1;
        }

        int position = 0;
        String[] items = str.split("_");
        if (items != null) {
            for (String item : items) {
                // Unknown or unparseable parts map to -1 and are skipped. For example, "1_4" gives
                // 2 | 4 = 6, and "1_9" gives 2.
                int pos = toPositionFlag(StringUtils.parseInt(item, -1));
                if (pos > 0) {
                    position |= pos;
                }
            }
        }

        return position;
    }

    private static int toPositionFlag(int position) {
        // Input 1 maps to flag 2 and input 2 maps to flag 1; 4 stays 4.
        switch (position) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 4:
                return 4;
            default:
                return -1;

        }
    }
}
