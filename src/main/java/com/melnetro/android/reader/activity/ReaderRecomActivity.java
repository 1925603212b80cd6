/*
 * Shows a web recommendation page for a book, with comment and share buttons and a menu item that
 * jumps to the bookshelf. start stores the BookData in ActivityParams.AppCache under
 * "key_book_data" and launches the activity, and onCreate reads it back and sets night mode before
 * the superclass is created. initContent inflates the layout, loads a recommendation URL built
 * from the book id and night mode, then colors the action bar, root background, tip text and
 * buttons for day or night. Swipe gestures pass through a SwipeGestureDetector on every touch, and
 * the back action closes this screen and the previous activity too.
 */
package com.melnetro.android.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.external.share.ShareAgent;
import com.melnetro.android.features.comment.BookCommentEditActivity;
import com.melnetro.android.features.comment.CommentInfo;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.ui.SwipeGestureDetector;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.ActivityParams;
import com.melnetro.android.utils.NetworkUtils;

/**
 * 推荐页
 */
public class ReaderRecomActivity extends BrowserActivity {

    private SwipeGestureDetector gestureHandler;
    /**
     * Gates both swipe detection in dispatchTouchEvent and the key handling in handleBackKey.
     */
    private boolean gestureEnabled = true;

    private boolean nightMode;

    private BookData bookData;

    private TextView commentButton;
    private TextView shareButton;

    public static void start(Context context, BookData param) {
        // The data travels through the shared AppCache rather than the intent, so the activity
        // must read it from there.
        ActivityParams.AppCache.put("key_book_data", param);
        ActivityUtils.startActivityFromContext(context,
                new Intent(context, ReaderRecomActivity.class));
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate之前，关闭滑动
        setSlideEnabled(false);
        // Must come before super.onCreate so bookData and nightMode are set for anything the
        // superclass triggers.
        loadBookData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        gestureHandler = new SwipeGestureDetector(this);
        gestureHandler.setListener(new RecomSelectListener(this));
        initView();
        // The recommendation URL depends on nightMode, which loadBookData read before
        // super.onCreate.
        loadRecommendPage();

        // Title updates are switched off so the page cannot replace the book title.
        setActionBarTitle(bookData.title);
        setAutoUpdateTitle(false);
        // 左侧返回按钮
        setActionBarLeftZoneImageSrc(nightMode ? R.drawable.reader_back_selector_night
                : R.drawable.reader_back_selector_day);
        // 顶部标题栏背景
        setActionBarBackgroundColor(nightMode ? getResources().getColor(R.color.title_bg_night)
                : getResources().getColor(R.color.title_bg_day));
        // 顶部标题样式
        setActionBarTitleColorResource(nightMode ? R.color.reader_textcolor_n_night
                : R.color.reader_textcolor_n_day);
        // 顶部区域阴影线
        setActionBarShadowColor(nightMode ? getResources().getColor(R.color.item_line_dark)
                : getResources().getColor(R.color.item_line_white));

        // 根背景
        getRootContainer().setBackgroundColor(
                nightMode ? ReaderRecomActivity.this.getResources().getColor(
                        R.color.reader_recom_bg_night) : ReaderRecomActivity.this
                        .getResources().getColor(R.color.color_window));

        // 顶部提示文字
        ((TextView)findViewById(R.id.top_text)).setTextColor(
                nightMode ? getResources().getColor(R.color.common_tips_text_color_night)
                        : getResources().getColor(R.color.common_tips_text_color));
        // 根据完结状态设置提示文字
        if ("2".equals(bookData.finishStatus)) {
            ((TextView) findViewById(R.id.top_text)).setText(getResources().getString(
                    R.string.read_end_finish));
        } else {
            ((TextView) findViewById(R.id.top_text)).setText(getResources().getString(
                    R.string.read_serial_finish));
        }
        // 评论按钮
        commentButton.setBackgroundResource(nightMode ? R.drawable.btn_common_yellow_selector_night
                : R.drawable.btn_common_yellow_selector);
        // The comment and share buttons use the same background and text colors in each mode.
        commentButton.setTextColor(nightMode ? getResources().getColor(
                R.color.order_btn_text_color_night) : getResources().getColor(
                R.color.order_btn_text_color));

        // The condition here is negated, so the day selector is picked when night mode is off, the
        // same as for the comment button.
        shareButton.setBackgroundResource(!nightMode ? R.drawable.btn_common_yellow_selector
                : R.drawable.btn_common_yellow_selector_night);
        shareButton.setTextColor(nightMode ? getResources().getColor(
                R.color.order_btn_text_color_night) : getResources().getColor(
                R.color.order_btn_text_color));

        // 顶部区域阴影线
        findViewById(R.id.title_shadow).setBackgroundColor(
                nightMode ? getResources().getColor(R.color.item_line_dark)
                        : getResources().getColor(R.color.item_line_white));

        // The menu listener is attached only when an action bar exists.
        ActionBar actionBar = getBdActionBar();
        if (null != actionBar) {
            actionBar.setOnMenuItemClickListener(menuItemListener);
        }

        // Passes night mode to the superclass after the explicit colors above are set.
        setNightMode(nightMode);

        // 评论
        commentButton.setOnClickListener(new RecomRefreshClickListener(this));
        // 分享
        shareButton.setOnClickListener(new RecomOptionClickListener(this));
    }



    /**
     * Falls back to an empty BookData, so bookData is never null afterwards. Its fields may still
     * be null, and chapterCount may be 0. Night mode here comes from isNightMode.
     */
    private void loadBookData() {
        Object object = ActivityParams.AppCache.get("key_book_data");
        if (object instanceof BookData) {
            bookData = (BookData) object;
        } else {
            bookData = new BookData();
        }
        nightMode = ReaderSettings.getInstance(this).isNightMode();
    }

    /**
     * Offline, only a message is shown; nothing is shared.
     */
    final void shareBook() {

        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.no_network));
        } else {
            // The share target URL carries the book id and the chapter count as text, so a count
            // of 0 is sent as "0".
            new ShareAgent(this, "4")
                    .withImageUrl(bookData.imageUrl).withTitle(bookData.title)
                    .withNightMode(nightMode).withTargetUrl(ApiUrls.getShareBookDetailUrl(bookData.bookId, String.valueOf(bookData.chapterCount)))
                    .withText(getResources().getString(R.string.share_text)).share();
        }

    }

    /**
     * Created with the activity instance and attached to the action bar in initContent.
     */
    MenuItem.OnMenuItemClickListener menuItemListener = new RecomMenuItemListener(this);

    /**
     * 开启评论的编辑页
     */
    final void openComment() {

        // loadBookData always assigns a BookData, so this check only matters if the method runs
        // before onCreate.
        if (bookData != null) {
            CommentInfo commentInfo = new CommentInfo();
            commentInfo.setBookId(bookData.bookId);
            commentInfo.setBookName(bookData.title);
            commentInfo.setAuthorName(bookData.author);
            // The comment source code is fixed at "14".
            commentInfo.setSource("14");

            BookCommentEditActivity.start(ReaderRecomActivity.this, commentInfo);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated with no parent and added through addTopView; the buttons exist only after this,
        // so initContent styles them afterwards.
        addTopView(LayoutInflater.from(this).inflate(R.layout.activity_reader_recommend, null));

        commentButton = (TextView) findViewById(R.id.comment_btn);
        shareButton = (TextView) findViewById(R.id.share_btn);
    }

    private void loadRecommendPage() {
        // The URL uses the book id, which may be null when the cache held no BookData.
        if (bookData != null) {
            loadUrl(ApiUrls.getReadRecommendUrl(bookData.bookId, nightMode));
        }
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        // Menu item id 100 gets a logo that matches night mode and starts checked.
        int logoId = nightMode ? R.drawable.reader_jump_shelf_night : R.drawable.reader_jump_shelf_day;
        MenuItem menuItem = new MenuItem(this, 100, "", logoId);
        menuItem.setCheckedState(true);
        actionBar.addMenuItem(menuItem);
        super.onCreateOptionsMenuItems(actionBar);
    }

    /**
     * 跳转书架
     */
    final void openBookshelf() {
        // Opens MainActivity on the tab tagged "tag_bookshelf".
        MainActivity.startWithTab(ReaderRecomActivity.this,
                "tag_bookshelf");
    }

    @Override
    public void onActionBarBackPressed() {
        // The previous activity is looked up before this one finishes; both are then closed, so
        // back skips past the previous screen as well.
        Activity preActivity = BaseActivity.getPreviousActivity(this);
        finish();
        if (null != preActivity) {
            preActivity.finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event but does not consume it; super always dispatches the event
        // as usual.
        if (gestureEnabled) {
            // 手势相关
            gestureHandler.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    final boolean handleBackKey(int keyCode) {
        // Finishes and reports the key as handled only when gestures are enabled and the key code
        // is 2; any other key returns false.
        if (gestureEnabled && keyCode == 2) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * 用于传递书籍的参数信息
     */
    public static class BookData {

        /**
         * 书籍ID
         */
        public String bookId;
        /**
         * 书籍标题
         */
        public String title;
        /**
         * 书籍作者
         */
        public String author;
        /**
         * 完结状态
         */
        public String finishStatus;

        /**
         * 章节数
         */
        public int chapterCount;

        /**
         * 书籍的字数
         */
        public int wordCount;

        /**
         * 封面图片地址
         */
        public String imageUrl;
    }
}
