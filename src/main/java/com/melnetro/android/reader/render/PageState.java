/*
 * Holds the mutable drawing state for one page: name, battery level, time text, progress text,
 * draw type with the texts and image derived from it, and named rectangles that drawers store for
 * layout and hit testing. setDrawType is the main mutator: it looks up label and button text by
 * index and resets the tip text, image and background flag. copy makes a shallow clone with new
 * maps and new RectF objects, so a copy can be laid out without changing the original, while
 * strings and the bitmap stay shared.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.reader.ReaderConstants;
import com.melnetro.android.reader.util.DateFormatUtils;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 单页的绘制状态
 */
public class PageState implements Cloneable {

    private String mName;

    private float batteryLevel;

    private String updateTime;

    private String percentText;

    private float percent;

    /**
     * Keyed by name; getRect and putRect both ignore null or empty keys.
     */
    private HashMap<String, RectF> rectMap = new HashMap<String, RectF>();

    private HashMap<String, String> stringMap = new HashMap<String, String>();

    private DrawType drawType;

    private String tipText;

    private String labelText;

    private String buttonText;

    private Bitmap emptyChapterImage;

    private boolean showBackground = true;


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * An unset value is filled in lazily with setPercent(0), giving "0.1%".
     */
    public String getPercentText() {
        if (TextUtils.isEmpty(percentText)) {
            setPercent(0);
        }
        return percentText;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // Any value up to 0.1, including 0 and negatives, shows as "0.1"; larger values go through
        // ReaderConstants.decimalFormat, and "%" is then appended in every case.
        percentText = percent <= 0.1f ? "0.1" : ReaderConstants.decimalFormat.format(percent);
        percentText += "%";
    }

    public String getUpdateTime() {
        // An unset time is filled in lazily with the current time in the same format that
        // onTimeChanged uses.
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = DateFormatUtils.formatNow(DateFormatUtils.DateFormatType.FORMAT_11);
        }
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public DrawType getDrawType() {
        return drawType;
    }

    /**
     * The draw type must not be null, because getLabelIndex switches on it. Both string arrays
     * need at least six entries, since the index can reach 5; otherwise an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
        int index = getLabelIndex(drawType);

        Context context = BaseApplication.getAppContext();
        Resources res = context.getResources();
        String[] labels = res.getStringArray(R.array.reader_render_label_text_array);
        labelText = labels[index];
        String[] buttons = res.getStringArray(R.array.reader_render_button_text_array);
        buttonText = buttons[index];

        // These are reset before the switch so the image, background flag and tip from the
        // previous type do not carry over.
        showBackground = true;
        emptyChapterImage = null;

        tipText = "";

        switch (drawType) {
            case DRAW_LOADING_TYPE:
                tipText = res.getString(R.string.reader_render_loading_tip);
                break;
            case DRAW_BOOK_OFFSHELF:
                tipText = res.getString(R.string.bookcontent_offshelf);
                break;
            // An empty chapter keeps an empty tip, loads the image and hides the background; the
            // cast fails with ClassCastException if the drawable is not a BitmapDrawable.
            case DRAW_EMPTY_CHAPTER:
                emptyChapterImage = ((BitmapDrawable) res
                        .getDrawable(R.drawable.img_empty_chapter)).getBitmap();
                showBackground = false;

                break;
            // Pay, fail, refresh and normal page types all fall here and get the loading tip.
            default:
                tipText = res.getString(R.string.reader_render_loading_tip);
                break;
        }

    }


    public RectF getRect(String key) {
        return !TextUtils.isEmpty(key) && rectMap != null ? rectMap.get(key) : null;
    }

    public void putRect(String key, RectF rect) {
        if (rectMap != null && !TextUtils.isEmpty(key)) {
            rectMap.put(key, rect);
        }
    }


    public boolean isPayPage() {
        return drawType == DrawType.DRAW_PAY_PAGE_TYPE;
    }

    /**
     * Refresh counts as a fail page, but the pay page does not.
     */
    public boolean isFailPage() {
        return drawType == DrawType.DRAW_NO_NETWORK_PAGE_TYPE ||
                drawType == DrawType.DRAW_REFRESH_TYPE ||
                drawType == DrawType.DRAW_CONTENT_FAIL_PAGE_TYPE ||
                drawType == DrawType.DRAW_BOOKINFO_FAIL_PAGE_TYPE ||
                drawType == DrawType.DRAW_CATALOG_FAIL_PAGE_TYPE
                ;
    }


    /**
     * Types not listed, such as pay, loading and normal pages, use index 0 in both text arrays.
     */
    public int getLabelIndex(DrawType drawType) {
        int index = 0;
        switch (drawType) {
            case DRAW_NO_NETWORK_PAGE_TYPE:
                index = 1;
                break;
            case DRAW_BOOKINFO_FAIL_PAGE_TYPE:
                index = 5;
                break;
            case DRAW_CATALOG_FAIL_PAGE_TYPE:
                index = 2;
                break;
            case DRAW_CONTENT_FAIL_PAGE_TYPE:
                index = 3;
                break;
            case DRAW_REFRESH_TYPE:
                index = 4;
                break;
            default:
                break;
        }

        return index;
    }

    /**
     * A null text is returned as an empty string, so callers can test with isEmpty without a null
     * check.
     */
    public String getButtonText() {

        return StringUtils.orDefault(buttonText, "");
    }

    public String getLabelText() {

        return StringUtils.orDefault(labelText, "");
    }

    public String getTipText() {
        return StringUtils.orDefault(tipText, "");
    }

    public Bitmap getEmptyChapterImage() {
        return emptyChapterImage;
    }

    public boolean isShowBackground() {
        return showBackground;
    }


    /**
     * Delegates to copy, so clones get the same deep-copied maps.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PageState copy() {
        PageState pageState = null;

        try {
            pageState = (PageState) super.clone();

            // Rect
            HashMap<String, RectF> newRects = new HashMap<String, RectF>();
            // Each rectangle is copied into a new RectF so layout changes made through the copy do
            // not move the original's rectangles.
            if (rectMap.size() > 0) {
                Iterator<Map.Entry<String, RectF>> it = rectMap
                        .entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, RectF> ele = it.next();
                    String key = ele.getKey();
                    RectF rf = ele.getValue();
                    newRects.put(key, new RectF(rf));
                }
            }
            pageState.rectMap = newRects;

            // String
            HashMap<String, String> newMap = new HashMap<String, String>();
            // Copying into a new map keeps later puts on the copy away from the original; the
            // string values themselves are shared.
            newMap.putAll(stringMap);
            pageState.stringMap = newMap;

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        return pageState;
    }


}
