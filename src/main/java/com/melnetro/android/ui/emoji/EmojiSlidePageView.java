/*
 * Shows all loaded emoji as swipeable pages of grids and turns taps into edits of an attached
 * EmojiconEditText. Pages are built lazily by ensureLoaded or show: the list from EmojiManager is
 * cut into pages of 27 and a delete key is added to each page. The pages are then copied into the
 * pager adapter, which creates one EmojiGridView per page and binds the page to it. A tap goes to
 * PageClickListener. It first notifies any outside listener, then inserts the emoji code or sends
 * a backspace.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.lib.R;
import com.melnetro.android.ui.viewpager.PagerAdapterImpl;
import com.melnetro.android.ui.viewpager.SlidePagerLayout;

import java.util.ArrayList;

public class EmojiSlidePageView extends FrameLayout {

    private SlidePagerLayout pagerView;
    private ArrayList<EmojiPage> pages;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * splitIntoPages appends to the existing list, so this flag keeps the pages from being built
     * twice.
     */
    private boolean initialized;
    private EmojiconEditText editText;
    private PageClickListener itemClickListener;

    public EmojiSlidePageView(Context context) {
        super(context);
        pages = new ArrayList<EmojiPage>();
        init(context);
    }

    public EmojiSlidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ArrayList<EmojiPage>();
        init(context);
    }

    public EmojiSlidePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pages = new ArrayList<EmojiPage>();
        init(context);
    }

    private void init(Context context) {
        pagerAdapter = new EmojiPagerAdapter(context);
        pagerView = new SlidePagerLayout(context);
        pagerView.setPagerAdapter(pagerAdapter);
        addView(pagerView);
        // Installs the internal handler with no outside listener, so taps edit the text even if no
        // listener is ever set.
        setOnItemClickedListener(null);
    }

    public void setEmojiconEditText(EmojiconEditText et) {
        editText = et;
    }

    public void ensureLoaded() {
        if (!initialized) {
            reloadPages();
            initialized = true;
        }
    }

    public void show() {
        if (!initialized) {
            reloadPages();
            initialized = true;
        } else {
            // When the pages already exist, show goes back to the first page.
            pagerView.setCurrentItem(0);
        }
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void setOnItemClickedListener(EmojiClickListener listener) {
        // One wrapper is reused, so a new listener only replaces its delegate.
        if (itemClickListener == null) {
            itemClickListener = new PageClickListener();
        }
        itemClickListener.listener = listener;
        pagerAdapter.setOnItemClickedListener(itemClickListener);
    }

    private class PageClickListener implements EmojiClickListener {
        private EmojiClickListener listener;

        @Override
        public void onItemClicked(EmojiEntry emoji) {
            if (listener != null) {
                listener.onItemClicked(emoji);
            }
            // Without an attached edit text, taps reach only the outside listener.
            if (editText != null) {
                if (emoji.isDeleteButton()) {
                    editText.sendBackspace();
                } else {
                    editText.commitEmoji(emoji.getCode());
                }
            }
        }
    }

    private void reloadPages() {
        splitIntoPages(EmojiManager.getInstance().loadEmojis());
        // setPages copies the entries into the adapter's own list.
        pagerAdapter.setPages(pages);
        pagerView.notifyDataSetChanged();
    }

    private void splitIntoPages(ArrayList<EmojiEntry> emojis) {
        int pageIndex = 0;
        int size = emojis.size();
        int position = 0;
        EmojiPage page = null;
        // Example: 60 emoji fill pages of 27, 27 and 6. After the delete keys are added, the grids
        // hold 28, 28 and 7 cells. An empty list yields no pages.
        while (position < size) {
            if (page == null) {
                page = new EmojiPage(pageIndex);
                pages.add(page);
                pageIndex++;
            }
            if (!page.isFull()) {
                page.add(emojis.get(position));
                position++;
                continue;
            }
            // page is full: the same emoji goes to a new page
            page = null;
        }

        // Delete keys are added only after splitting, so isFull counts emoji alone and each page
        // ends with the delete cell.
        for (EmojiPage p : pages) {
            p.addDeleteButton();
        }
    }

    public static interface EmojiClickListener {
        void onItemClicked(EmojiEntry emoji);
    }

    static class EmojiPagerAdapter extends PagerAdapterImpl {
        EmojiClickListener clickListener;

        private ArrayList<EmojiPage> pages;
        private final Context mContext;

        public EmojiPagerAdapter(Context context) {
            pages = new ArrayList<EmojiPage>();
            mContext = context;

            setRecycleEnabled(true);
        }

        public void setPages(ArrayList<EmojiPage> list) {
            pages.clear();
            pages.addAll(list);
        }

        public void setOnItemClickedListener(EmojiClickListener listener) {
            clickListener = listener;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        protected View createView(ViewGroup container, int position) {
            EmojiGridView gridView = new EmojiGridView(mContext);
            gridView.setOnItemClickListener(new EmojiItemClickListener(this));
            return gridView;
        }

        @Override
        protected void bindView(View view, int position) {
            EmojiGridView gridView = (EmojiGridView) view;
            // Grids are created empty and receive their page only here.
            gridView.setEmojiPage(pages.get(position));
        }

    }

    public static class EmojiPage {
        private ArrayList<EmojiEntry> emojis;
        private int index;
        private boolean deleteAdded;

        public EmojiPage(int index) {
            this.index = index;
            emojis = new ArrayList<EmojiEntry>();
        }

        public void add(EmojiEntry emoji) {
            emojis.add(emoji);
        }

        public boolean isFull() {
            // Full at 27 emoji. With the delete key that makes 28 cells, four rows of the grid's
            // seven columns.
            return (emojis.size() == 27);
        }

        public EmojiEntry getEmoji(int position) {
            return emojis.get(position);
        }

        public int getSize() {
            return emojis.size();
        }

        public void addDeleteButton() {
            // The flag stops repeated calls from adding a second delete key.
            if (!deleteAdded) {
                // Name and code are null. The entry is recognised by its delete flag, and
                // PageClickListener sends a backspace for it without reading the code.
                EmojiEntry emoji = new EmojiEntry(null, null);
                emoji.setDeleteButton(true);
                final Resources resources = BaseApplication.getAppContext()
                        .getResources();
                emoji.setDrawable(resources.getDrawable(R.drawable.img_emoji_delete_org));
                emojis.add(emoji);
                deleteAdded = true;
            }
        }
    }
}
