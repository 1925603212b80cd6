/*
 * Forwards a tap on a spacing image to FontStyleSetting.setSpaceViewStatus, converting the
 * zero-based item position into a one-based level.
 */
package com.melnetro.android.reader.business.view;

class FontStyleImageCheckListener
        implements HorizontalCheckableImages.OnItemClickListener {

    final FontStyleSetting fontStyleSetting;

    FontStyleImageCheckListener(FontStyleSetting fontStyleSetting) {
        this.fontStyleSetting = fontStyleSetting;
    }

    @Override
    public void onItemClick(int position,
                            HorizontalCheckableImages.ImageItem item) {
        // Position 0 becomes level 1 and position 2 becomes level 3.
        fontStyleSetting.setSpaceViewStatus(position + 1);
    }
}
