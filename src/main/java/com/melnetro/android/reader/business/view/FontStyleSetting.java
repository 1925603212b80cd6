/*
 * Builds the reader's typeface-and-layout settings panel from an inflated layout. It covers
 * font-size stepping within a bounded range, a default-size shortcut, line-spacing images, four
 * page-turn effects, a horizontal strip of theme thumbnails and a choice between two font
 * families. The constructor inflates the views first, then initData reads current values from the
 * ReaderSettings singleton, fills each section and applies day or night colours. Choices go out
 * through the FontStyleCallback given to setSettingViewListener, which is still null during
 * construction, so the initial state is drawn without callbacks. applyTheme and
 * updateLayoutForOrientation let the host restyle the panel later.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.ReaderConstants;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.util.DensityUtils;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.SafeClickListener;
import com.melnetro.android.ui.drawable.DrawableHelper;
import com.melnetro.android.ui.drawable.StateBitmapDrawable;
import com.melnetro.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FontStyleSetting extends RelativeLayout implements View.OnClickListener {

    private RecyclerView themeRecyclerView;
    //皮肤
    ThumbnailAdapter themeAdapter;
    private TextView fontFamilyDefaultText;
    private TextView fontFamilySystemText;
    private SpaceItemDecoration themeSpaceDecoration;

    private RelativeLayout fontSizeAddLayout; // 放大字体
    private RelativeLayout fontSizeMinusLayout; // 缩小字体
    private ImageView fontSizeAddIcon;
    private ImageView fontSizeMinusIcon;
    private TextView fontSizeValueText; // 字体大小
    private TextView defaultSizeText;   // 默认字号
    /**
     * Current size in pixels, read from ReaderSettings or reset to the default dimension;
     * updateFontSizeState must run after any change so the value text and button enablement follow
     * it.
     */
    int fontSize; // 字体大小

    private TextView fontSizeTitleText;
    private TextView bgTitleText;
    private TextView spaceTitleText;
    private TextView pageTurnTitleText;
    private TextView fontFamilyTitleText;
    SettingCallback settingService;
    private Context mContext;
    private HorizontalCheckableImages spaceImages;
    private List<HorizontalCheckableImages.ImageItem> spaceItems;
    private TextView defaultSpaceText;   // 默认间隔
    private HorizontalCheckableTexts pageTurnTexts;
    FontStyleCallback settingViewListener;

    /**
     * Backing list shared with themeAdapter, refilled from ReaderConstants.themes in that map's
     * iteration order each time setThemeData runs.
     */
    List<ReaderStyle> themeItems = new ArrayList<>();
    /**
     * Holds the id of the stored page style and is handed to the adapter as its selected position;
     * it stays at its previous value, initially 0, when no page style is stored.
     */
    private int selectedThemeIndex = 0;

    /**
     * Pixel step between font sizes, taken from a dimension resource in initData; the min and max
     * sizes are derived from it.
     */
    public int textSizeStep = 0;
    private int minFontSize = 0; // 最小字号
    private int maxFontSize = 0; // 最大字号

    /**
     * Shared by the add and minus buttons and built during field initialisation, which runs before
     * the constructor body inflates the views.
     */
    SafeClickListener fontSizeClickListener =
            new FontStyleClickListener(this);

    public FontStyleSetting(Context context) {
        this(context, null);
    }

    public FontStyleSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The views must be looked up before initData touches them, so this order is fixed.
        inflateViews(context);
        initData(context);
    }

    private void initData(Context context) {
        textSizeStep = ReaderUtils.getDimenPixelSize(context, R.dimen.bookcontent_text_size_change);
        // The range spans 6 steps below and 30 steps above the default: a default of 48 px with a
        // 3 px step gives min 30 and max 138.
        minFontSize = ReaderUtils.getDimenPixelSize(context, R.dimen.bookcontent_default_text_size) - 6 * textSizeStep;
        maxFontSize = ReaderUtils.getDimenPixelSize(context, R.dimen.bookcontent_default_text_size) + 30 * textSizeStep;
        fontSize = ReaderSettings.getInstance(context).getTextSize();
        updateFontSizeState();

        fontSizeAddLayout.setOnClickListener(fontSizeClickListener);
        fontSizeMinusLayout.setOnClickListener(fontSizeClickListener);
        defaultSizeText.setOnClickListener(this);
        defaultSpaceText.setOnClickListener(this);

        fontFamilyDefaultText.setOnClickListener(this);
        fontFamilySystemText.setOnClickListener(this);

        initSpaceItems();
        boolean vertical = ReaderSettings.getInstance(mContext).isVerticalLayout();
        setPageTurnModeData(vertical);
        setThemeData(vertical);
        updateFontFamilySelection();
        // applyTheme dereferences themeAdapter, so it has to come after setThemeData.
        applyTheme();
        // A clickable panel consumes taps on its blank areas, so they do not reach views behind
        // it.
        setClickable(true);
    }

    /**
     * Highlights one option and clears the other. Only when a listener is set does it report
     * through recordStatistic: the font path with "fzlth.ttf" for the default option, or the
     * stored book title with "-1" for the other.
     */
    private void selectFontFamily(boolean isDefaultFontFamily) {
        fontFamilyDefaultText.setSelected(isDefaultFontFamily);
        fontFamilySystemText.setSelected(!isDefaultFontFamily);
        if (settingViewListener != null) {
            String md5 = isDefaultFontFamily ? ReaderUtils.getFontPath(mContext)
                    : ReaderSettings.getInstance(mContext).getBookTitle();
            settingViewListener.recordStatistic(md5, isDefaultFontFamily ? "fzlth.ttf" : "-1");
        }
    }

    /**
     * Mirrors stored state without notifying anyone. The default option is highlighted only when
     * the stored font family is exactly "fzlth.ttf", and the other option is hidden whenever the
     * stored book title is null or empty.
     */
    private void updateFontFamilySelection() {
        boolean isDefaultFontFamily = "fzlth.ttf".equals(ReaderSettings.getInstance(mContext)
                .getFontFamily());
        fontFamilyDefaultText.setSelected(isDefaultFontFamily);
        fontFamilySystemText.setSelected(!isDefaultFontFamily);

        boolean isHasBookTitle = !TextUtils.isEmpty(ReaderSettings.getInstance(mContext).getBookTitle());
        fontFamilySystemText.setVisibility(isHasBookTitle ? VISIBLE : GONE);
    }

    /**
     * Re-reads the stored page style and night mode into the existing adapter without rebuilding
     * it; with no stored page style the previous selection is kept.
     */
    public void refreshThemeList() {
        ReaderStyle readerStyle = ReaderSettings.getInstance(mContext).getPageStyle();
        if (readerStyle != null) {
            selectedThemeIndex = readerStyle.getId();
        }
        if (themeAdapter != null) {
            themeAdapter.setSelectedIndex(selectedThemeIndex);
            themeAdapter.setNightMode(ReaderSettings.getInstance(mContext).isNightMode());
            themeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the theme strip: it reloads the items, creates a fresh adapter, swaps the spacing
     * decoration and attaches a click listener.
     */
    private void setThemeData(boolean isVertical) {
        ReaderStyle readerStyle = ReaderSettings.getInstance(mContext).getPageStyle();
        if (readerStyle != null) {
            selectedThemeIndex = readerStyle.getId();
        }
        // Clearing first keeps repeated calls from duplicating thumbnails.
        themeItems.clear();
        for (Map.Entry<Integer, ReaderStyle> themeEntry : ReaderConstants.themes.entrySet()) {
            themeItems.add(themeEntry.getValue());
        }
        themeAdapter = new ThumbnailAdapter(mContext, themeItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        themeRecyclerView.setLayoutManager(layoutManager);

        int size;
        float w = calcThemeItemWidth(isVertical);
        // 由于RecyclerView itemdecoration设置的值不是实际尺寸,要转成实际尺寸
        size = CommonUtils.dpToPx(mContext, w);
        // Removing the earlier decoration keeps repeated calls from stacking extra spacing onto
        // every item.
        if (themeSpaceDecoration != null) {
            themeRecyclerView.removeItemDecoration(themeSpaceDecoration);
        }
        // Only the right spacing is set; updateLayoutForOrientation later changes it in place
        // through setRight.
        themeSpaceDecoration = new SpaceItemDecoration(0, 0, size, 0);
        themeRecyclerView.addItemDecoration(themeSpaceDecoration);

        // Selection and night mode are set before setAdapter, so the first bind already draws the
        // right state.
        themeAdapter.setSelectedIndex(selectedThemeIndex);
        themeAdapter.setNightMode(ReaderSettings.getInstance(mContext).isNightMode());
        themeRecyclerView.setAdapter(themeAdapter);

        themeAdapter.setOnItemClickListener(new FontStyleItemClickListener(this));
    }

    /**
     * Returns the gap in dp between thumbnails so that 32 dp items fit the screen with 64 dp of
     * side margins: 4.5 items and 4 gaps upright, 8.5 items and 8 gaps sideways.
     */
    private float calcThemeItemWidth(boolean isVertical) {
        int screenWidth = ReaderUtils.getScreenDimension(mContext, isVertical);
        float d = DensityUtils.getDensity(BaseApplication.getAppContext());
        // 竖屏显示4.5项、横屏8.5项(每项32dp, 左右共留64dp), 求项间距(dp)
        float v;
        // Upright example: a width of 1080 px at density 3 gives (1080 - 192 - 432) / 12 = 38 dp.
        // A zero density would divide by zero, so 32 dp is used instead.
        if (!CommonUtils.floatEquals(d, 0)) {
            if (isVertical) {
                v = (screenWidth - 64 * d - 32 * (4.5f * d)) / (4 * d);
            } else {
                v = (screenWidth - 64 * d - 32 * (8.5f * d)) / (8 * d);
            }
        } else {
            v = 32;
        }
        return v;
    }

    /**
     * Fills the page-turn row with four labelled options plus their sizing, margins and day/night
     * colours; it runs again on every orientation change via updateLayoutForOrientation.
     */
    private void setPageTurnModeData(boolean isVertical) {
        // Read once here and passed unchanged to setItems together with the four items, whose
        // order is smooth, simulate, no effect, fade-in.
        int mode = ReaderSettings.getInstance(mContext).getColumnGap();
        List<HorizontalCheckableTexts.CheckableItem> items = new ArrayList<HorizontalCheckableTexts.CheckableItem>();
        Resources res = mContext.getResources();

        HorizontalCheckableTexts.CheckableItem item1 = new HorizontalCheckableTexts.CheckableItem();
        item1.text = res.getString(R.string.reader_bottom_pageturn_smooth);
        HorizontalCheckableTexts.CheckableItem item2 = new HorizontalCheckableTexts.CheckableItem();
        item2.text = res.getString(R.string.reader_bottom_pageturn_simulate);
        HorizontalCheckableTexts.CheckableItem item3 = new HorizontalCheckableTexts.CheckableItem();
        item3.text = res.getString(R.string.reader_bottom_pageturn_noeffect);
        HorizontalCheckableTexts.CheckableItem item4 = new HorizontalCheckableTexts.CheckableItem();
        item4.text = res.getString(R.string.reader_bottom_pageturn_fadein);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);

        // 竖屏 24dp
        // 横屏 14dp
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTurnTexts.getLayoutParams();
        if (isVertical) {
            layoutParams.leftMargin = CommonUtils.dpToPx(mContext, 24f);
        } else {
            layoutParams.leftMargin = CommonUtils.dpToPx(mContext, 14f);
        }
        pageTurnTexts.setVerticalScreen(isVertical);

        pageTurnTexts.setTextSize(res.getDimensionPixelSize(R.dimen.setting_checked_text));
        pageTurnTexts.setMargins(CommonUtils.dpToPx(mContext, 10), CommonUtils.dpToPx(mContext, 40));
        pageTurnTexts.setPaddingLeftRight(CommonUtils.dpToPx(mContext, 10));
        pageTurnTexts.setPaddingTopBottom(CommonUtils.dpToPx(mContext, 5));

        // The four colours go to setTextColors in this order: day normal, day highlight, night
        // normal, night highlight.
        int textColor1 = res.getColor(R.color.reader_textcolor_n_day);
        int textColor2 = res.getColor(R.color.common_yellow_day);

        int textColor3 = res.getColor(R.color.reader_textcolor_n_night);
        int textColor4 = res.getColor(R.color.common_yellow_night);
        pageTurnTexts.setTextColors(textColor1, textColor2, textColor3, textColor4);
        boolean isNightMode = ReaderSettings.getInstance(mContext).isNightMode();
        pageTurnTexts.setNightMode(isNightMode);
        pageTurnTexts.setItems(items, mode);

        pageTurnTexts.setOnItemClickListener(new FontStyleTextCheckListener(this));
    }

    /**
     * Reapplies orientation-dependent sizes without recreating the theme adapter: the page-turn
     * row is rebuilt, the existing decoration gets a new right spacing, and a layout pass is
     * requested so both show.
     */
    public void updateLayoutForOrientation(boolean isVertical) {
        setPageTurnModeData(isVertical);
        if (themeSpaceDecoration != null) {
            int size;
            float w = calcThemeItemWidth(isVertical);
            // 由于RecyclerView itemdecoration设置的值不是实际尺寸,要转成实际尺寸
            size = CommonUtils.dpToPx(mContext, w);
            themeSpaceDecoration.setRight(size);
        }
        requestLayout();
    }

    /**
     * Marks the line-spacing choice by section number. 0 selects the default text; n of 1 or more
     * checks image n - 1, so section 2 checks the second image. Flags are cleared first so at most
     * one image stays checked, an out-of-range section leaves none checked, and the listener is
     * told the section in every case.
     */
    final void setSpaceViewStatus(int section) {
        if (spaceItems != null) {
            for (HorizontalCheckableImages.ImageItem item : spaceItems) {
                item.checked = false;
            }
        }
        if (section == 0) {
            defaultSpaceText.setSelected(true);
        } else {
            defaultSpaceText.setSelected(false);
            // 第一个是默认, 忽略
            int index = section - 1;
            if (spaceItems != null && !spaceItems.isEmpty() &&
                    index >= 0 && index < spaceItems.size()) {
                HorizontalCheckableImages.ImageItem imageItem = spaceItems.get(index);
                imageItem.checked = true;
            }
        }
        // spaceItems is the same list given to spaceImages.setData, so this redraw makes the flag
        // changes above visible.
        if (spaceImages != null) {
            boolean isNightMode01 = ReaderSettings.getInstance(mContext).isNightMode();
            spaceImages.applyNightMode(isNightMode01);
        }
        // During construction the listener is still null, so the first call from initSpaceItems
        // reports nothing.
        if (settingViewListener != null) {
            settingViewListener.onPageSpaceChanged(section);
        }
    }

    /**
     * Builds three spacing images, each with day and night variants for the normal and checked
     * states. Backgrounds and night mode are set before setData because setData draws the cells at
     * once; the stored style then picks the initial choice.
     */
    private void initSpaceItems() {
        spaceItems = new ArrayList<HorizontalCheckableImages.ImageItem>();

        // 图一
        HorizontalCheckableImages.ImageItem imageItem1 = new HorizontalCheckableImages.ImageItem();
        imageItem1.normalDayRes = R.drawable.reader_space_normal_4_day;
        imageItem1.normalNightRes = R.drawable.reader_space_4_night;
        imageItem1.checkedDayRes = R.drawable.reader_space_checked_4_day;
        imageItem1.checkedNightRes = R.drawable.reader_space_4_night;

        // 图二
        HorizontalCheckableImages.ImageItem imageItem2 = new HorizontalCheckableImages.ImageItem();
        imageItem2.normalDayRes = R.drawable.reader_space_normal_3_day;
        imageItem2.normalNightRes = R.drawable.reader_space_3_night;
        imageItem2.checkedDayRes = R.drawable.reader_space_checked_3_day;
        imageItem2.checkedNightRes = R.drawable.reader_space_3_night;

        // 图三
        HorizontalCheckableImages.ImageItem imageItem3 = new HorizontalCheckableImages.ImageItem();
        imageItem3.normalDayRes = R.drawable.reader_space_normal_2_day;
        imageItem3.normalNightRes = R.drawable.reader_space_2_night;
        imageItem3.checkedDayRes = R.drawable.reader_space_checked_2_day;
        imageItem3.checkedNightRes = R.drawable.reader_space_2_night;

        spaceItems.add(imageItem1);
        spaceItems.add(imageItem2);
        spaceItems.add(imageItem3);
        spaceImages.setBackgroundResources(R.drawable.reader_btn_common_yellow_checked_selector_day,
                R.drawable.reader_btn_common_yellow_checked_selector_night);
        spaceImages.setNightMode(ReaderSettings.getInstance(mContext).isNightMode());
        spaceImages.setData(spaceItems);
        spaceImages.setOnItemClickListener(new FontStyleImageCheckListener(this));
        setSpaceViewStatus(ReaderSettings.getInstance(mContext).getStyle());
    }

    public void setSettingViewListener(FontStyleCallback settingViewListener) {
        this.settingViewListener = settingViewListener;
    }

    private void inflateViews(Context context) {
        // Attaches the layout to this view as root, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.reader_fontstyle, this, true);

        fontSizeAddLayout = (RelativeLayout) findViewById(R.id.rl_fontsize_add);
        fontSizeMinusLayout = (RelativeLayout) findViewById(R.id.rl_fontsize_minus);

        fontSizeAddIcon = (ImageView) findViewById(R.id.iv_fontsize_add);
        fontSizeMinusIcon = (ImageView) findViewById(R.id.iv_fontsize_minus);

        fontSizeValueText = (TextView) findViewById(R.id.tv_fontsize_value);// 字号大小
        defaultSizeText = (TextView) findViewById(R.id.tv_default_size);// 默认大小

        fontSizeTitleText = (TextView) findViewById(R.id.tv_fontsize_title);
        bgTitleText = (TextView) findViewById(R.id.tv_bg_title);
        spaceTitleText = (TextView) findViewById(R.id.tv_space_title);
        pageTurnTitleText = (TextView) findViewById(R.id.tv_pageTurn_title);
        fontFamilyTitleText = (TextView) findViewById(R.id.tv_font_family_title);

        spaceImages = (HorizontalCheckableImages) findViewById(R.id.font_space_rv);
        defaultSpaceText = (TextView) findViewById(R.id.tv_default_space);//默认间隔

        pageTurnTexts = (HorizontalCheckableTexts) findViewById(R.id.page_turn_rv);

        themeRecyclerView = (RecyclerView) findViewById(R.id.bg_setting_rv); // 背景主题

        fontFamilyDefaultText = (TextView) findViewById(R.id.tv_font_family_default);
        fontFamilySystemText = (TextView) findViewById(R.id.tv_font_family_system);
    }

    public void setSettingService(SettingCallback settingService) {
        this.settingService = settingService;
    }

    @Override
    public void onClick(View v) {
        // Resets to the default dimension, notifies the listener before refreshing the display,
        // and records a click event.
        if(v.getId() == R.id.tv_default_size) {
            fontSize = ReaderUtils.getDimenPixelSize(getContext(), R.dimen.bookcontent_default_text_size);
            if (settingViewListener != null) {
                settingViewListener.onFontSizeChanged(fontSize);
            }
            updateFontSizeState();
            Statistics.trackClick("382", "15");
        } else if(v.getId() == R.id.tv_default_space) {
            // Section 0 means the default spacing, as setSpaceViewStatus interprets it.
            setSpaceViewStatus(0);
        } else if (v.getId() == R.id.tv_font_family_system) {
            selectFontFamily(false);
        } else if (v.getId() == R.id.tv_font_family_default) {
            selectFontFamily(true);
        }
    }

    /**
     * 更新字号状态
     */
    final void updateFontSizeState() {
        fontSizeValueText.setText(String.valueOf(fontSize));
        if (fontSize == ReaderUtils.getDimenPixelSize(getContext(), R.dimen.bookcontent_default_text_size)) {
            defaultSizeText.setSelected(true);
        } else {
            defaultSizeText.setSelected(false);
        }

        if (fontSize <= minFontSize) {
            fontSizeMinusLayout.setEnabled(false);
            fontSizeMinusIcon.setEnabled(false);
        } else {
            fontSizeMinusLayout.setEnabled(true);
            fontSizeMinusIcon.setEnabled(true);
        }

        if (fontSize >= maxFontSize) {
            fontSizeAddLayout.setEnabled(false);
            fontSizeAddIcon.setEnabled(false);
        } else {
            fontSizeAddLayout.setEnabled(true);
            fontSizeAddIcon.setEnabled(true);
        }
    }

    /**
     * 设置字号改变
     */
    public void setFontSizeChanged(boolean canChange) {
        if (!canChange) {
            fontSizeAddLayout.setEnabled(false);
            fontSizeMinusLayout.setEnabled(false);
            fontSizeAddIcon.setEnabled(false);
            fontSizeMinusIcon.setEnabled(false);
            defaultSizeText.setEnabled(false);
        } else {
            if (fontSize > minFontSize && fontSize < maxFontSize) {
                fontSizeAddLayout.setEnabled(true);
                fontSizeAddIcon.setEnabled(true);
                fontSizeMinusLayout.setEnabled(true);
                fontSizeMinusIcon.setEnabled(true);

                defaultSizeText.setEnabled(true);
            } else if (fontSize == minFontSize) { // 已减到最小
                fontSizeAddLayout.setEnabled(true);
                fontSizeAddIcon.setEnabled(true);

                defaultSizeText.setEnabled(true);
            } else {
                fontSizeMinusLayout.setEnabled(true);
                fontSizeMinusIcon.setEnabled(true);

                defaultSizeText.setEnabled(true);
            }
        }
    }

    /**
     * Restyles every section for the stored night mode and needs themeAdapter already created by
     * setThemeData.
     */
    public void applyTheme() {
        boolean nightMode = ReaderSettings.getInstance(mContext).isNightMode();
        Drawable fontSizeAdd = DrawableHelper.getTintedDrawable(nightMode ? R.drawable.reader_font_add_selector_night :
                R.drawable.reader_font_add_selector_day);
        // When the tinted drawable is a StateBitmapDrawable, a separate image is added for the
        // not-enabled state, so a button disabled at a size bound looks different.
        if (StateBitmapDrawable.class.isInstance(fontSizeAdd)) {
            StateBitmapDrawable background = (StateBitmapDrawable) fontSizeAdd;
            Drawable enableDrawable = ContextCompat.getDrawable(getContext(), nightMode ? R.drawable.reader_add_disable_night :
                    R.drawable.reader_add_disable_day);
            background.addState(new int[]{-android.R.attr.state_enabled}, enableDrawable);
        }
        fontSizeAddIcon.setImageDrawable(fontSizeAdd);

        Drawable fontSizeMinus = DrawableHelper.getTintedDrawable(nightMode ? R.drawable.reader_font_minus_selector_night :
                R.drawable.reader_font_minus_selector_day);
        if (StateBitmapDrawable.class.isInstance(fontSizeMinus)) {
            StateBitmapDrawable background = (StateBitmapDrawable) fontSizeMinus;
            Drawable enableDrawable = ContextCompat.getDrawable(getContext(), nightMode ? R.drawable.reader_minus_disable_night :
                    R.drawable.reader_minus_disable_day);
            background.addState(new int[]{-android.R.attr.state_enabled}, enableDrawable);
        }
        fontSizeMinusIcon.setImageDrawable(fontSizeMinus);

        fontSizeAddLayout.setBackgroundResource(nightMode ? R.drawable.reader_btn_common_selector_night :
                R.drawable.reader_btn_common_selector_day);
        fontSizeMinusLayout.setBackgroundResource(nightMode ? R.drawable.reader_btn_common_selector_night :
                R.drawable.reader_btn_common_selector_day);
        //字号
        fontSizeValueText.setTextColor(nightMode ?
                mContext.getResources().getColor(R.color.reader_textcolor_n_night)
                : mContext.getResources().getColor(R.color.reader_textcolor_n_day));
        fontSizeTitleText.setTextColor(nightMode ?
                mContext.getResources().getColor(R.color.reader_fontstyle_night)
                : mContext.getResources().getColor(R.color.reader_fontstyle_day));
        bgTitleText.setTextColor(nightMode ?
                mContext.getResources().getColor(R.color.reader_fontstyle_night)
                : mContext.getResources().getColor(R.color.reader_fontstyle_day));
        spaceTitleText.setTextColor(nightMode ?
                mContext.getResources().getColor(R.color.reader_fontstyle_night)
                : mContext.getResources().getColor(R.color.reader_fontstyle_day));
        pageTurnTitleText.setTextColor(nightMode ?
                mContext.getResources().getColor(R.color.reader_fontstyle_night)
                : mContext.getResources().getColor(R.color.reader_fontstyle_day));
        fontFamilyTitleText.setTextColor(nightMode ?
                mContext.getResources().getColor(R.color.reader_fontstyle_night)
                : mContext.getResources().getColor(R.color.reader_fontstyle_day));

        // 默认字大小
        defaultSizeText.setBackgroundResource(nightMode ? R.drawable.reader_btn_common_yellow_checked_selector_night :
                R.drawable.reader_btn_common_yellow_checked_selector_day);
        defaultSizeText.setTextColor(nightMode ? mContext.getResources().getColorStateList(R.color.night_cl_bottom_btn_checked_text_color) :
                mContext.getResources().getColorStateList(R.color.day_cl_bottom_btn_checked_text_color));

        // 默认间隔
        defaultSpaceText.setBackgroundResource(nightMode ? R.drawable.reader_btn_common_yellow_checked_selector_night :
                R.drawable.reader_btn_common_yellow_checked_selector_day);
        defaultSpaceText.setTextColor(nightMode ? mContext.getResources().getColorStateList(R.color.night_cl_bottom_btn_checked_text_color) :
                mContext.getResources().getColorStateList(R.color.day_cl_bottom_btn_checked_text_color));
        // The child widgets redraw themselves with the same flag.
        spaceImages.applyNightMode(nightMode);

        pageTurnTexts.refreshColors(nightMode);

        // 皮肤
        themeAdapter.setNightMode(nightMode);
        // Rebinds every thumbnail so the night flag reaches those already on screen.
        themeAdapter.notifyDataSetChanged();

        ColorStateList colorStateList = nightMode ?
                mContext.getResources().getColorStateList(R.color.night_cl_bottom_checked_text_color) :
                mContext.getResources().getColorStateList(R.color.day_cl_bottom_checked_text_color);
        fontFamilySystemText.setTextColor(colorStateList);
        fontFamilyDefaultText.setTextColor(colorStateList);

        Resources resources = mContext.getResources();
        int lineNightColor = resources.getColor(R.color.item_line_dark);
        int lineColor = resources.getColor(R.color.item_line_white);

        int lineColor1 = nightMode ? lineNightColor : lineColor;

        // All four divider lines share one colour chosen by the mode.
        findViewById(R.id.line1).setBackgroundColor(lineColor1);
        findViewById(R.id.line2).setBackgroundColor(lineColor1);
        findViewById(R.id.line3).setBackgroundColor(lineColor1);
        findViewById(R.id.line4).setBackgroundColor(lineColor1);
    }
}
