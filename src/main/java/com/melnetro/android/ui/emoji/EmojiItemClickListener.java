package com.melnetro.android.ui.emoji;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a cell of an emoji page hands the cell's emoji to the pager adapter's listener.
 */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {

    final EmojiSlidePageView.EmojiPagerAdapter adapter;

    EmojiItemClickListener(EmojiSlidePageView.EmojiPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof EmojiEntry && adapter.clickListener != null) {
            adapter.clickListener.onItemClicked((EmojiEntry) item);
        }
    }
}
