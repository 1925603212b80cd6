/*
 * Passes the position of a tapped font choice unchanged to the setting listener's onFontSelected,
 * so the list position serves as the font id; if no listener is set, nothing happens.
 */
package com.melnetro.android.reader.business.view;

class FontStyleTextCheckListener
        implements HorizontalCheckableTexts.OnItemClickListener {

    final FontStyleSetting fontStyleSetting;

    FontStyleTextCheckListener(FontStyleSetting fontStyleSetting) {
        this.fontStyleSetting = fontStyleSetting;
    }

    @Override
    public void onItemClick(int position,
                            HorizontalCheckableTexts.CheckableItem item) {
        if (fontStyleSetting.settingViewListener != null) {
            fontStyleSetting.settingViewListener.onFontSelected(position);
        }
    }
}
