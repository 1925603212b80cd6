/*
 * Single settings entry that inflates an icon and a label. setItem fills both from resource ids,
 * tints the icon through DrawableHelper and picks the label's colour list for the current day or
 * night mode from ReaderSettings.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.ui.drawable.DrawableHelper;
import com.melnetro.android.readerlib.R;

public class SettingItemView extends RelativeLayout {

    private ImageView icon;

    private TextView label;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_setting_item, this, true);
        icon = (ImageView) findViewById(R.id.iv_setting_item);
        label = (TextView) findViewById(R.id.tv_setting_item);
    }

    /**
     * The colour is chosen once per call, so after a mode change setItem has to be called again to
     * recolour the label.
     */
    public void setItem(int resId, int labelId) {
        icon.setImageDrawable(DrawableHelper.getTintedDrawable(resId));
        label.setText(labelId);
        ReaderSettings setting = ReaderSettings.getInstance(getContext());
        int textColor = setting.isNightMode() ? R.color.night_cl_bottom_func_text_color : R.color.day_cl_bottom_func_text_color;
        label.setTextColor(getContext().getResources().getColorStateList(textColor));
    }

    /**
     * Changes the existing LayoutParams in place without calling setLayoutParams or requestLayout,
     * so the new margin only takes effect at the next layout pass.
     */
    public void setTextTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) label.getLayoutParams();
        params.topMargin = topMargin;
    }
}
