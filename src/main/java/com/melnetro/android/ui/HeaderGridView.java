/*
 * A GridView subclass that adds only the context and the context-plus-attributes constructors, so
 * it can be created in code or inflated.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid that {@link com.melnetro.android.ui.pullrefresh.PullToRefreshHeaderGridView} wraps.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
