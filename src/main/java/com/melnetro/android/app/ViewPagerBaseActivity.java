package com.melnetro.android.app;

import android.os.Bundle;

import java.util.List;

/**
 * Activity whose content is a {@link ViewPagerFragment} built from {@link #getPages()}: one page
 * is shown directly, more get a tab strip.
 */
public abstract class ViewPagerBaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager becomes the page delegate, so its view is attached in super.onCreate.
        setDelegate(new PagerFragment(this));
        super.onCreate(savedInstanceState);
    }

    public abstract List<ViewPagerFragment.PagerItem> getPages();

    private static class PagerFragment extends ViewPagerFragment {
        final ViewPagerBaseActivity activity;

        PagerFragment(ViewPagerBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public List<PagerItem> createItems() {
            return activity.getPages();
        }
    }
}
