/*
 * Drives the reader's bottom menu panel. It inflates reader_bottom into itself, wires click and
 * seek-bar listeners, and repaints colours and drawables from the ReaderSettings night-mode flag.
 * Setting-item clicks go to the SettingCallback, while chapter navigation (prev/next buttons, seek
 * bar, jump-back) reads and moves positions through the FontStyleCallback. The fields
 * chapterBeforeJump and chapterAtJump are -1 when no jump is pending and track a jump. prepareJump
 * or a drag records them, clearJumpState drops them when they match, and jumpBack returns to
 * chapterBeforeJump. Every FontStyleCallback use is null-checked, so until setISettingView
 * supplies one, navigation changes only button state.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.SafeClickListener;
import com.melnetro.android.ui.drawable.DrawableHelper;

/**
 * Bottom reader menu: four setting items, prev/next chapter buttons, a 0–1000 jump seek bar, a
 * jump-back button and a day/night switch. Colours follow ReaderSettings.isNightMode at each
 * refresh.
 */
public class BottomView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout settingContainer;
    private LinearLayout chapterJumpContainer;

    SettingItemView catalogItem;
    SettingItemView fontStyleItem;
    SettingItemView brightnessItem;
    SettingItemView moreItem;

    private RelativeLayout prevButtonLayout;
    private RelativeLayout nextButtonLayout;

    private TextView chapterNameText;
    private ImageView jumpBackButton;

    private SeekBar progressBar;
    ImageView dayNightSwitch;
    private LinearLayout resetLayout;

    private ImageView prevArrow;
    private ImageView nextArrow;

    private Context mContext;
    /**
     * Receives setting-item clicks and the request to hide the setting view.
     */
    SettingCallback settingService;
    /**
     * Source of chapter positions, names and progress fractions for all navigation; it may be
     * null.
     */
    FontStyleCallback settingView;

    /**
     * Position to return to on jump-back; -1 means no jump is pending and makes jumpBack do
     * nothing.
     */
    private int chapterBeforeJump = -1;
    /**
     * Position reached by the last jump, or held at drag start; when it equals chapterBeforeJump
     * the jump counts as a no-op and both are reset to -1.
     */
    private int chapterAtJump = -1;

    public BottomView(Context context) {
        this(context, null);
    }

    /**
     * findViews must run before initView, which dereferences every view it assigns.
     */
    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        findViews(context);
        initView(context);
    }

    /**
     * The jump controls are enabled only while the callback reports its menu showing, and a null
     * callback disables them. The seek bar is then synced from the callback's getBrightness value.
     */
    public void setISettingView(FontStyleCallback settingView) {
        this.settingView = settingView;

        if (this.settingView != null) {
            setJumpChapterEnable(this.settingView.isMenuShowing());
        } else {
            setJumpChapterEnable(false);
        }

        syncProgressFromChapter();
    }

    public void setSettingService(SettingCallback settingService) {
        this.settingService = settingService;
    }

    private void initView(Context context) {
        // A max of 1000 lets the bar express fractions in steps of 0.001.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(this);

        refreshDrawables();

        catalogItem.setOnClickListener(settingClickListener);
        fontStyleItem.setOnClickListener(settingClickListener);
        brightnessItem.setOnClickListener(settingClickListener);
        moreItem.setOnClickListener(settingClickListener);

        prevButtonLayout.setOnClickListener(this);
        nextButtonLayout.setOnClickListener(this);

        refreshTitleBackground();

        // This runs after refreshTitleBackground, so these progress-tip colours replace the
        // reset-text colours that refreshDrawables just set, until the next refresh.
        boolean isNightMode = ReaderSettings.getInstance(context).isNightMode();
        if (isNightMode) {
            chapterNameText.setTextColor(context.getResources().getColor(R.color.reader_view_menu_progress_tip_night));
        } else {
            chapterNameText.setTextColor(context.getResources().getColor(R.color.reader_view_menu_progress_tip_day));
        }
        jumpBackButton.setOnClickListener(this);
        dayNightSwitch.setOnClickListener(dayNightClickListener);

        // Clickable containers consume touches, so taps on the panel background do not fall
        // through to views behind the menu.
        resetLayout.setClickable(true);

        chapterJumpContainer.setClickable(true);
        settingContainer.setClickable(true);
    }

    private SafeClickListener dayNightClickListener = new SafeClickListener() {
        @Override
        public void onValidClick(View v) {
            switchDayNight();
        }
    };

    /**
     * Logs the mode as it is before the switch, hides the setting view, and then posts
     * ViewRefreshTask on the switch 300 ms later. This method itself does not change the
     * night-mode flag.
     */
    final void switchDayNight() {
        boolean isNightMode = ReaderSettings.getInstance(mContext).isNightMode();
        if (isNightMode) {
            Statistics.trackClick("382", "12");
        } else {
            Statistics.trackClick("382", "11");
        }
        if (settingService != null) {
            settingService.hideSettingView();
        }
        dayNightSwitch.postDelayed(new ViewRefreshTask(this), 300);
    }

    /**
     * Dispatches by view id to setBrightness: 1 for catalog, 2 for font style, 3 for brightness, 4
     * for more. Only the catalog item also hides the setting view. Views that are not a
     * SettingItemView, or that carry another id, are ignored.
     */
    SafeClickListener settingClickListener = new SafeClickListener() {
        @Override
        public void onValidClick(View v) {

            if (v instanceof SettingItemView) {
                SettingItemView item = (SettingItemView) v;
                if (item.getId() == R.id.siv_catalog) {
                    settingService.setBrightness(1);
                    settingService.hideSettingView();

                    Statistics.trackClick(Statistics.VALUE_POSITION_FLOATMENU_READER,
                            Statistics.VALUE_CLICK_READER_MENU_CATALOG);
                } else if (item.getId() == R.id.siv_fontstyle) {
                    settingService.setBrightness(2);

                    Statistics.trackClick(Statistics.VALUE_POSITION_FLOATMENU_READER,
                            Statistics.VALUE_CLICK_READER_MENU_FONTTYPE);
                } else if (item.getId() == R.id.siv_brightness) {
                    settingService.setBrightness(3);

                    Statistics.trackClick(Statistics.VALUE_POSITION_FLOATMENU_READER,
                            Statistics.VALUE_CLICK_READER_MENU_BRIGHTNESS);
                } else if (item.getId() == R.id.siv_more) {
                    settingService.setBrightness(4);

                    Statistics.trackClick(Statistics.VALUE_POSITION_FLOATMENU_READER,
                            Statistics.VALUE_CLICK_READER_MENU_MORE);
                }
            }
        }
    };

    /**
     * Every day/night resource is chosen from the night-mode flag read at this moment, so this
     * must be called again after the flag changes. It ends with requestLayout so the swapped
     * drawables are measured.
     */
    public void refreshDrawables() {
        boolean isNightMode = ReaderSettings.getInstance(mContext).isNightMode();

        catalogItem.setItem(isNightMode ? R.drawable.reader_catalog_selector_night : R.drawable.reader_catalog_selector_day, R.string.reader_bottom_setting_catalog);
        fontStyleItem.setItem(isNightMode ? R.drawable.reader_fontstyle_selector_night : R.drawable.reader_fontstyle_selector_day, R.string.reader_bottom_setting_style);
        brightnessItem.setItem(isNightMode ? R.drawable.reader_brightness_selector_night : R.drawable.reader_brightness_selector_day, R.string.reader_bottom_setting_brightness);
        moreItem.setItem(isNightMode ? R.drawable.reader_more_selector_night : R.drawable.reader_more_selector_day, R.string.reader_bottom_setting_more);


        prevArrow.setImageDrawable(DrawableHelper.getTintedDrawable(isNightMode ?
                R.drawable.reader_left_arrow_selector_night : R.drawable.reader_left_arrow_selector_day));
        nextArrow.setImageDrawable(DrawableHelper.getTintedDrawable(isNightMode ?
                R.drawable.reader_right_arrow_selector_night : R.drawable.reader_right_arrow_selector_day));

        Drawable thumb = getResources().getDrawable(isNightMode ? R.drawable.reader_icon_progress_thumb_night :
                R.drawable.reader_icon_progress_thumb_day);
        Drawable progressDrawable = getResources().getDrawable(isNightMode ? R.drawable.reader_seekbar_style_night
                : R.drawable.reader_seekbar_style_day);
        // A null thumb leaves the previous thumb in place; its bounds are set to its intrinsic
        // size so it draws at its natural size.
        if (thumb != null) {
            thumb.setBounds(new Rect(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()));
            progressBar.setThumb(thumb);
        }
        // keep the old bounds so the new progress drawable is laid out in place
        Rect progressRect = progressBar.getProgressDrawable().getBounds();
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getProgressDrawable().setBounds(progressRect);

        resetLayout.setBackgroundResource(isNightMode ? R.drawable.reader_btn_common_bg_night : R.drawable.reader_btn_common_bg_day);
        if (isNightMode) {
            chapterNameText.setTextColor(mContext.getResources().getColor(R.color.reader_jumpchapter_reset_txt_dark));
        } else {
            chapterNameText.setTextColor(mContext.getResources().getColor(R.color.reader_jumpchapter_reset_txt_day));
        }
        jumpBackButton.setImageResource(isNightMode ? R.drawable.reader_menu_jumpback_night_selector : R.drawable.reader_menu_jumpback_day_selector);
        if (isNightMode) {
            jumpBackButton.setBackgroundColor((mContext.getResources().getColor(R.color.reader_jumpchapter_reset_btn_dark)));
        } else {
            jumpBackButton.setBackgroundColor((mContext.getResources().getColor(R.color.reader_jumpchapter_reset_btn_day)));
        }

        dayNightSwitch.setImageResource(isNightMode ? R.drawable.to_day_0001 : R.drawable.to_dark_0001);

        requestLayout();
    }

    /**
     * Both containers get the same title colour, then refreshDrawables repaints everything else,
     * so this is the fuller of the two refreshes.
     */
    public void refreshTitleBackground() {
        boolean isNightMode = ReaderSettings.getInstance(mContext).isNightMode();
        int bgColor;
        if (isNightMode) {
            bgColor = mContext.getResources().getColor(R.color.title_bg_night);
        } else {
            bgColor = mContext.getResources().getColor(R.color.title_bg_day);
        }

        settingContainer.setBackgroundColor(bgColor);
        chapterJumpContainer.setBackgroundColor(bgColor);

        refreshDrawables();
    }

    /**
     * Showing a name also reveals the reset row, which only setVisibility(GONE) hides again.
     */
    private void setChapterName(String chapterName) {
        if(!resetLayout.isShown()) {
            resetLayout.setVisibility(VISIBLE);
        }
        chapterNameText.setText(chapterName);
    }

    /**
     * Inflates reader_bottom with this view as the attached parent, so every lookup below searches
     * the inflated children. A cast throws ClassCastException if the layout uses a different view
     * type for that id.
     */
    private void findViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.reader_bottom, this);

        progressBar = (SeekBar) this.findViewById(R.id.sb_jumpchapter);

        settingContainer = (LinearLayout) this.findViewById(R.id.ll_setting);
        chapterJumpContainer = (LinearLayout) this.findViewById(R.id.ll_chapterJump);

        prevButtonLayout = (RelativeLayout) this.findViewById(R.id.rl_btn_prev);
        nextButtonLayout = (RelativeLayout) this.findViewById(R.id.rl_btn_next);

        resetLayout = (LinearLayout) this.findViewById(R.id.ll_view_menu_bottom_reset);
        chapterNameText = (TextView) this.findViewById(R.id.ll_view_menu_bottom_chapter_name);
        jumpBackButton = (ImageView) this.findViewById(R.id.ll_view_menu_bottom_chapter_jumpback);

        catalogItem = (SettingItemView) this.findViewById(R.id.siv_catalog);
        fontStyleItem = (SettingItemView) this.findViewById(R.id.siv_fontstyle);
        brightnessItem = (SettingItemView) this.findViewById(R.id.siv_brightness);
        moreItem = (SettingItemView) this.findViewById(R.id.siv_more);

        prevArrow = (ImageView) this.findViewById(R.id.btn_prev);
        nextArrow = (ImageView) this.findViewById(R.id.btn_next);
        dayNightSwitch = (ImageView) this.findViewById(R.id.reader_day_night_switch);
    }

    /**
     * Prev and next follow the same sequence. prepareJump stores the start position, then the
     * callback moves (refreshSetting for prev, resetStyle for next). The name is refreshed, the
     * new position is read into chapterAtJump, and clearJumpState drops the jump if the position
     * did not change.
     */
    @Override
    public void onClick(View v) {

        if (prevButtonLayout == v) {
            prepareJump();

            if (settingView != null) {
                settingView.refreshSetting();
            }
            updateChapterName();

            if (settingView != null) {
                chapterAtJump = settingView.getPageCount();
            }
            clearJumpState();

            Statistics.trackClick("382", "7");

        } else if (nextButtonLayout == v) {
            prepareJump();

            if (settingView != null) {
                settingView.resetStyle();
            }
            updateChapterName();

            if (settingView != null) {
                chapterAtJump = settingView.getPageCount();
            }
            clearJumpState();

            Statistics.trackClick("382", "6");

        } else if (jumpBackButton == v) {
            jumpBack();

            Statistics.trackClick("382", "9");
        }
    }

    private void updateChapterName() {
        // Every link in the chain is checked, so a chapter without info leaves the old name shown.
        if (settingView != null && settingView.getCurrentChapter() != null && settingView.getCurrentChapter().getChapterInfo() != null ) {
            setChapterName(settingView.getCurrentChapter().getChapterInfo().getName());
        }
    }

    private void hideDayNightSwitch() {
        dayNightSwitch.setVisibility(INVISIBLE);
    }

    /**
     * Does nothing unless a jump is pending. Otherwise it moves back through onLineSpacingChanged,
     * repositions the bar from getBrightness as syncProgressFromChapter does, and clears the jump
     * so a second tap cannot repeat it. With settingView null the pending state is kept.
     */
    private void jumpBack() {

        if (chapterBeforeJump < 0) {
            return;
        }

        int position = chapterBeforeJump;

        if (settingView != null) {
            settingView.onLineSpacingChanged(position);

            int max = progressBar.getMax();
            float progress = settingView.getBrightness();

            // For example, getBrightness 0.4567 with max 1000 rounds 456.7 to 457; a negative
            // result is clamped to 0.
            int value = Math.round(progress * max);
            progressBar.setProgress(value <= 0 ? 0 : value);

            updateChapterName();

            resetJumpState();
        }
    }

    /**
     * The click listener is removed as well as the button being disabled; prepareJump and
     * onStartTrackingTouch attach it again.
     */
    private void resetJumpState() {
        chapterBeforeJump = -1;
        chapterAtJump = -1;

        jumpBackButton.setEnabled(false);
        jumpBackButton.setOnClickListener(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on the jump bar preview. setProgress calls from code pass fromUser false
        // and are ignored. For example, progress 250 of 1000 previews fraction 0.25.
        if (fromUser && seekBar.getId() == R.id.sb_jumpchapter) {
            float current = progress / (float) seekBar.getMax();

            previewChapterAt(current);
        }
    }

    /**
     * Shows the callback's name for a 0–1 fraction without moving the reader, and keeps the
     * day/night switch hidden until showDayNightSwitch is called.
     */
    public void previewChapterAt(float progress) {
        if (settingView != null) {
            String chapterName = settingView.formatFontSize(progress);
            setChapterName(chapterName);
        }

        hideDayNightSwitch();
    }

    /**
     * At drag start, records the current position as chapterAtJump, arms jump-back and previews
     * the thumb's starting fraction. chapterBeforeJump is not set here; onStopTrackingTouch copies
     * it from chapterAtJump.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (R.id.sb_jumpchapter == seekBar.getId()) {

            if (settingView != null) {
                chapterAtJump = settingView.getPageCount();

                jumpBackButton.setEnabled(true);
                jumpBackButton.setOnClickListener(this);

                float current = seekBar.getProgress() / (float) seekBar.getMax();

                previewChapterAt(current);
            }
        }
    }

    /**
     * Converts the final fraction with progressToValue. If that differs from the start position,
     * chapterAtJump becomes fontSizeToProgress of the same fraction. Otherwise both stay equal and
     * clearJumpState resets them. The click is logged even when settingView is null.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (R.id.sb_jumpchapter == seekBar.getId()) {

            if (settingView != null) {
                float current = seekBar.getProgress() / (float) seekBar.getMax();
                int position = settingView.progressToValue(current);

                // remember where the drag started so the user can jump back
                chapterBeforeJump = chapterAtJump;
                if (chapterBeforeJump != position) {
                    chapterAtJump = settingView.fontSizeToProgress(current);
                }
            }

            clearJumpState();

            Statistics.trackClick("382", "8");
        }
    }

    /**
     * Equal values, including both being -1, mean the jump ended where it started, so jump-back is
     * disabled.
     */
    private void clearJumpState() {
        if (chapterBeforeJump == chapterAtJump) {
            resetJumpState();
        }
    }

    /**
     * Arms jump-back before the move; with settingView null, the previous chapterBeforeJump is
     * kept.
     */
    private void prepareJump() {
        hideDayNightSwitch();

        jumpBackButton.setEnabled(true);
        jumpBackButton.setOnClickListener(this);

        if (settingView != null) {
            chapterBeforeJump = settingView.getPageCount();
        }
    }

    /**
     * Hiding the panel with GONE also hides the reset row, so a reopened menu starts without a
     * stale chapter name; INVISIBLE and VISIBLE leave that row as it is.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (GONE == visibility) {
            resetLayout.setVisibility(GONE);
        }
    }

    /**
     * Toggles only the prev/next buttons and the seek bar; the setting items and jump-back keep
     * their state.
     */
    public void setJumpChapterEnable(boolean enable) {
        prevButtonLayout.setEnabled(enable);
        nextButtonLayout.setEnabled(enable);
        progressBar.setEnabled(enable);
    }

    /**
     * Maps the callback's getBrightness fraction onto 0–1000 by rounding, and clamps negative
     * results to 0.
     */
    public void syncProgressFromChapter() {
        if (settingView != null) {
            int max = progressBar.getMax();
            float progress = settingView.getBrightness();

            int value = Math.round(progress * max);
            progressBar.setProgress(value <= 0 ? 0 : value);
        }
    }

    /**
     * Counterpart of hideDayNightSwitch. isShown is also false when an ancestor is hidden, so
     * VISIBLE may be set on a switch that is already visible.
     */
    public void showDayNightSwitch() {
        if (!dayNightSwitch.isShown()) {
            dayNightSwitch.setVisibility(VISIBLE);
        }
    }
}
