/*
 * Title bar of the reader settings overlay, built on ActionBar. Construction configures the bar,
 * applies the day or night theme from ReaderSettings, wires the back zone to onBackClicked and
 * adds a single menu item with id 1. A back click calls FontStyleCallback.onFontChanged and the
 * menu item calls onChapterCollect with the BookModel stored by setTitleMenuData, in both cases
 * only when a listener has been set.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melnetro.android.app.ActionBar;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.drawable.DrawableHelper;
import com.melnetro.android.ui.menu.MenuItem;

public class TitleView extends ActionBar implements MenuItem.OnMenuItemClickListener {

    private Context mContext;

    /** 设置界面回调接口 */
    private FontStyleCallback settingListener;

    private BookModel titleData;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // initState runs inside the constructor, so settingListener is still null at that point
        // and clicks before setSettingViewListener is called do nothing.
        initState(mContext);
    }

    public void setSettingViewListener(FontStyleCallback settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * 初始化标题栏
     */
    private void initState(Context context) {
        initActionBar();
        applyTheme();

        setClickable(true);

        setLeftZoneOnClickListener(new TitleBackClickListener(TitleView.this));
        initMenu(context);
        setOnMenuItemClickListener(TitleView.this);
    }

    private void initActionBar() {
        setMenuZonesItemBackground(0);
        setLeftTitle(null);
        setBackImageViewVisible(true);
        setImgZoneBackgroundResource(0);
    }

    private void initMenu(Context context) {
        // onMenuItemClick matches on id 1. The two tinted drawables are passed in day, then night
        // order.
        MenuItem add = new MenuItem(context, 1, "",
                DrawableHelper.getTintedDrawable(R.drawable.reader_title_menu_selector_day),
                DrawableHelper.getTintedDrawable(R.drawable.reader_title_menu_selector_night));
        add.setCheckedState(true);
        addMenuItem(add);
    }

    /**
     * 返回按钮点击时回调
     */
    final void onBackClicked() {
        if (settingListener != null) {
            settingListener.onFontChanged();
        }
    }

    /**
     * Reads the mode from ReaderSettings on every call, so SettingView.refreshPanel can call it
     * again after the mode changes.
     */
    public void applyTheme() {
        ReaderSettings setting = ReaderSettings.getInstance(mContext);
        boolean nightMode = setting.isNightMode();
        setTitleColor(nightMode ? mContext.getResources().getColor(R.color.reader_textcolor_n_night) : mContext.getResources()
                .getColor(R.color.reader_textcolor_n_day));
        setLeftZoneImageDrawable(DrawableHelper.getTintedDrawable(nightMode ? R.drawable.reader_back_selector_night : R.drawable.reader_back_selector_day));
        setNightMode(nightMode);
    }

    public void setTitleMenuData(BookModel titleData) {
        this.titleData = titleData;
    }

    @Override
    public void onMenuItemClick(MenuItem menuItem) {
        // titleData is passed on as it is, and stays null if setTitleMenuData was never called.
        if (menuItem.getItemId() == 1 && settingListener != null) {
            settingListener.onChapterCollect(titleData);
        }
    }

}
