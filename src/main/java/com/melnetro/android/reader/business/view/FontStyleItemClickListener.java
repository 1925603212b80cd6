/*
 * Handles a tap in the theme list. It marks the tapped row as selected in FontStyleSetting's theme
 * adapter, looks up the ReaderStyle at the same position in themeItems, passes it to the setting
 * listener and reports the chosen background to statistics.
 */
package com.melnetro.android.reader.business.view;

import android.support.v7.widget.RecyclerView;

import com.melnetro.android.core.stats.StatsReporter;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.ui.recyclerview.OnItemClickListener;

class FontStyleItemClickListener implements OnItemClickListener<RecyclerView.ViewHolder> {

    final FontStyleSetting fontStyleSetting;

    FontStyleItemClickListener(FontStyleSetting fontStyleSetting) {
        this.fontStyleSetting = fontStyleSetting;
    }

    @Override
    public boolean onItemClick(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder viewHolder, int position) {
        fontStyleSetting.themeAdapter.setSelectedIndex(position);
        fontStyleSetting.themeAdapter.notifyDataSetChanged();
        ReaderStyle info = fontStyleSetting.themeItems.get(position);
        if (fontStyleSetting.settingViewListener != null) {
            // In night mode, progress is saved and the settings panel is refreshed before the new
            // style is applied.
            if (ReaderSettings.getInstance(fontStyleSetting.getContext()).isNightMode()) {
                fontStyleSetting.settingViewListener.saveProgress();
                if (fontStyleSetting.settingService != null) {
                    fontStyleSetting.settingService.refreshPanel();
                }
            }
            fontStyleSetting.settingViewListener.onChapterSelected(info);
        }
        // The report is sent even when no setting listener is attached.
        StatsReporter.reportBackground(info);
        // This listener always returns false.
        return false;
    }
}
