/*
 * Brightness panel with a 0 to 255 seek bar and a button for following the system brightness. On
 * construction it inflates its layout, then initState picks the starting level: the current screen
 * brightness when ReaderSettings.isShowTitle() is true, otherwise the value saved in ReaderPrefs.
 * User drags and button clicks both report a level through FontStyleCallback.onBackgroundChanged,
 * and the button's selected state tracks whether the slider equals the current screen brightness.
 * applyTheme swaps the colours, the button background and the seek bar drawables for day or night
 * mode.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.util.ReaderPrefs;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.readerlib.R;

/**
 * 亮度控制面板
 */
public class SettingBrightView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** 设置界面回调接口 */
    private FontStyleCallback settingListener;
    private SeekBar brightnessSeekBar;
    private TextView systemBrightnessButton;
    private TextView titleText;

    public SettingBrightView(Context context) {
        this(context, null);
    }

    public SettingBrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because initState reads the views it looks up.
        initViews(context);
        initState(context);
    }

    private void initState(Context context) {
        systemBrightnessButton.setOnClickListener(this);
        // The max is set before setProgress, so a stored level above the SeekBar default max of
        // 100 is not clipped.
        brightnessSeekBar.setMax(255);

        int brightness;
        if (ReaderSettings.getInstance(context).isShowTitle()) {// 跟随系统
            brightness = ReaderUtils.getScreenBrightness(context);
            systemBrightnessButton.setSelected(true);
        } else {
            brightness = ReaderPrefs.getBrightness(context);
            systemBrightnessButton.setSelected(false);
        }

        brightnessSeekBar.setProgress(brightness);
        // The listener is attached only after the initial setProgress, so the starting value never
        // reaches onProgressChanged.
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        applyTheme();
        setClickable(true);
    }

    public void setISettingView(FontStyleCallback settingListener) {
        this.settingListener = settingListener;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_setting_brightness, this, true);
        brightnessSeekBar = (SeekBar) findViewById(R.id.sb_brightness);
        systemBrightnessButton = (TextView) findViewById(R.id.tv_system_brightness);
        titleText = (TextView) findViewById(R.id.brightness_title);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count here; setProgress calls made from onClick arrive with fromUser
        // false and are ignored.
        if (R.id.sb_brightness == seekBar.getId() && fromUser) {
            // Dragging to exactly the current screen brightness, for example 128 when the screen
            // is at 128, selects the follow button again; any other value deselects it.
            if (progress == ReaderUtils.getScreenBrightness(getContext())) {
                if (!systemBrightnessButton.isSelected()) {
                    systemBrightnessButton.setSelected(true);
                }
            } else {
                if (systemBrightnessButton.isSelected()) {
                    systemBrightnessButton.setSelected(false);
                }
            }

            if (settingListener != null) {
                // Called for every intermediate value during a drag, not just for the final one.
                settingListener.onBackgroundChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (R.id.sb_brightness == seekBar.getId()) {
            // The statistics event is sent once per finished drag, not once per progress step.
            Statistics.trackClick("382", "16");
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.tv_system_brightness == view.getId()) {
            // Turning follow off re-reports the slider's current value; turning it on moves the
            // slider to the screen brightness and reports that instead.
            if (systemBrightnessButton.isSelected()) { // 取消跟随系统
                systemBrightnessButton.setSelected(false);
                if (settingListener != null) {
                    settingListener.onBackgroundChanged(brightnessSeekBar.getProgress());
                }
            } else { // 设置跟随系统
                systemBrightnessButton.setSelected(true);
                if (settingListener != null) {
                    // The slider move and the report happen only when a listener is set; without
                    // one the button becomes selected but the slider stays where it was.
                    int brightness = ReaderUtils.getScreenBrightness(getContext());
                    brightnessSeekBar.setProgress(brightness);
                    settingListener.onBackgroundChanged(brightness);
                }
            }

            Statistics.trackClick("382", "17");
        }
    }

    /**
     * Reads night mode from ReaderSettings rather than taking a parameter, so the setting has to
     * be updated before this is called.
     */
    public void applyTheme() {
        ReaderSettings setting = ReaderSettings.getInstance(getContext());
        boolean nightMode = setting.isNightMode();
        titleText.setTextColor(nightMode ? getContext().getResources().getColor(R.color.reader_fontstyle_night) : getContext()
                .getResources().getColor(R.color.reader_fontstyle_day));
        systemBrightnessButton.setBackgroundResource(nightMode ? R.drawable.reader_btn_common_yellow_checked_selector_night
                : R.drawable.reader_btn_common_yellow_checked_selector_day);
        systemBrightnessButton.setTextColor(nightMode ? getContext().getResources().getColorStateList(
                R.color.night_cl_bottom_btn_checked_text_color) : getContext().getResources().getColorStateList(
                R.color.day_cl_bottom_btn_checked_text_color));

        Drawable thumb = getResources().getDrawable(nightMode ? R.drawable.reader_icon_progress_thumb_night : R.drawable.reader_icon_progress_thumb_day);
        Drawable progress = getResources().getDrawable(nightMode ? R.drawable.reader_seekbar_style_night : R.drawable.reader_seekbar_style_day);
        // The thumb is sized to its intrinsic dimensions before it is set.
        thumb.setBounds(new Rect(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()));
        brightnessSeekBar.setThumb(thumb);
        // The old progress drawable's bounds are saved and copied onto the new one, because a
        // freshly loaded Drawable starts with empty bounds.
        Rect bounds = brightnessSeekBar.getProgressDrawable().getBounds();
        brightnessSeekBar.setProgressDrawable(progress);
        brightnessSeekBar.getProgressDrawable().setBounds(bounds);
    }
}
