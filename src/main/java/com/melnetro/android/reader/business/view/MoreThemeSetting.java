/*
 * A grid of every registered reader theme from which the user picks one. Construction inflates the
 * layout, copies the themes from the registry in the map's iteration order, and highlights the
 * current theme. Tapping a cell highlights it, turns night mode off if it is on, passes the theme
 * to the listener and records the choice. refreshSelection brings the highlight back in line with
 * the stored current theme.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.melnetro.android.core.stats.ThemeStats;
import com.melnetro.android.reader.ThemeRegistry;
import com.melnetro.android.reader.api.ReaderSettingManager;
import com.melnetro.android.reader.model.Theme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 更多主题
 */
public class MoreThemeSetting extends RelativeLayout implements AdapterView.OnItemClickListener {
    private GridView themeGrid;
    private ThemeAdapter themeAdapter;
    /**
     * Grid positions index directly into this list, which follows the registry map's iteration
     * order.
     */
    private List<Theme> themes = new ArrayList<Theme>();
    private SettingViewListener settingViewListener;
    private SettingService settingService;

    public MoreThemeSetting(Context context) {
        this(context, null);
    }

    public MoreThemeSetting(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView must run first because setupAdapter uses the grid it finds.
        initView(context);
        setupAdapter(context);
    }

    public void setSettingService(SettingService settingService) {
        this.settingService = settingService;
    }

    public void setSettingViewListener(SettingViewListener settingViewListener) {
        this.settingViewListener = settingViewListener;
    }

    private void setupAdapter(Context context) {
        loadThemes();

        themeAdapter = new ThemeAdapter(context, themes);
        Theme theme = ReaderSettingManager.getInstance(context).getCurrentTheme();
        if (theme != null) {
            // The theme's own index is used as the grid position, so the right cell is highlighted
            // only when that index equals the theme's place in the list.
            int idx = theme.getIndex();
            themeAdapter.setSelectedPosition(idx);
        }
        themeGrid.setAdapter(themeAdapter);
        themeAdapter.notifyDataSetChanged();
        themeGrid.setOnItemClickListener(this);
        // Being clickable makes this layout consume taps outside the grid cells instead of letting
        // them reach views behind it.
        setClickable(true);
    }

    private void loadThemes() {
        // The list is cleared first so that loading again does not add duplicate themes.
        themes.clear();

        Set<Map.Entry<Integer, Theme>> entries = ThemeRegistry.themeMap.entrySet();
        Iterator<Map.Entry<Integer, Theme>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Theme> entry = iterator.next();
            themes.add(entry.getValue());
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(com.melnetro.android.resources.R.layout.reader_more_theme, this, true);

        themeGrid = (GridView) findViewById(com.melnetro.android.resources.R.id.view_menu_moretheme_gridview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        themeAdapter.setSelectedPosition(position);
        themeAdapter.notifyDataSetInvalidated();
        Theme theme = themes.get(position);
        // Night mode is turned off and the theme is applied only when a listener is set; the
        // setting service, if present, then refreshes its night-mode views. The stats below are
        // recorded in every case.
        if (settingViewListener != null) {
            ReaderSettingManager rsm = ReaderSettingManager.getInstance(getContext());
            if (rsm.isNightMode()) {
                settingViewListener.turnOffNightMode();
                if (settingService != null) {
                    settingService.refreshNightModeView();
                }
            }
            settingViewListener.onThemeChanged(theme);
        }

        ThemeStats.recordThemeSelected(theme);
    }

    public void refreshSelection() {
        if (themeAdapter != null) {
            Theme theme = ReaderSettingManager.getInstance(getContext()).getCurrentTheme();
            // When no current theme is stored, the highlight is left as it is.
            if (theme != null) {
                int idx = theme.getIndex();
                themeAdapter.setSelectedPosition(idx);
                themeAdapter.notifyDataSetChanged();
            }
        }
    }
}
