/*
 * Runs after the tag grid has laid out, posted from SubTagActivity.showTags, to centre three rows
 * of tags vertically by padding the list, then makes the list visible.
 */
package com.melnetro.android.features.subscribe.tags;

import android.view.View;

import com.melnetro.android.utils.CommonUtils;

class LayoutTagsRunnable implements Runnable {
    final SubTagActivity activity;

    LayoutTagsRunnable(SubTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View child = activity.recyclerView.getChildAt(0);
        // With no child laid out yet nothing changes, including visibility.
        if (child != null) {
            int itemHeight = child.getHeight();
            // Free height is split into four gaps around three rows, e.g. a 600 px list with 150
            // px items gives (600 - 450) / 4 = 37 px.
            int topMargin = (activity.recyclerView.getMeasuredHeight() - (itemHeight * 3)) / 4;
            if (topMargin > 0) {
                int margin = CommonUtils.dpToPx(activity, 5.0f);
                // Side padding is 5 dp; the bottom gets none.
                activity.recyclerView.setPadding(margin, topMargin, margin, 0);
            }
            // 0 is View.VISIBLE; the list is shown even when no padding was applied.
            activity.recyclerView.setVisibility(0);
        }
    }
}
