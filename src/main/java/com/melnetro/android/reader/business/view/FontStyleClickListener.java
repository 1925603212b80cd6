/*
 * Handles taps on FontStyleSetting's font size plus and minus buttons. Each tap changes the shared
 * fontSize field by textSizeStep, notifies the setting listener if one is set, refreshes the size
 * controls through updateFontSizeState and then logs a click statistic.
 */
package com.melnetro.android.reader.business.view;

import android.view.View;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.SafeClickListener;

class FontStyleClickListener extends SafeClickListener {

    final FontStyleSetting fontStyleSetting;

    FontStyleClickListener(FontStyleSetting fontStyleSetting) {
        this.fontStyleSetting = fontStyleSetting;
    }

    @Override
    public void onValidClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_fontsize_add) {
            // No bound is checked in this method, so each valid tap moves the size by exactly one
            // step, for example 18 with a step of 2 becomes 20; the listener is told before
            // updateFontSizeState runs.
            fontStyleSetting.fontSize += fontStyleSetting.textSizeStep;
            if (fontStyleSetting.settingViewListener != null) {
                fontStyleSetting.settingViewListener.onFontSizeChanged(fontStyleSetting.fontSize);
            }
            fontStyleSetting.updateFontSizeState();
            Statistics.trackClick("382", "13");
        } else if (id == R.id.rl_fontsize_minus) {
            fontStyleSetting.fontSize -= fontStyleSetting.textSizeStep;
            if (fontStyleSetting.settingViewListener != null) {
                fontStyleSetting.settingViewListener.onFontSizeChanged(fontStyleSetting.fontSize);
            }
            fontStyleSetting.updateFontSizeState();
            Statistics.trackClick("382", "14");
        }
    }
}
