/*
 * Shows a book's comment list as a web page and adds a native write-comment entry when the page
 * asks for it. The book id, name, author and source arrive as intent extras from start.
 * onPageLoadSuccess2 may replace them with values parsed from the loaded page's data. openEditor
 * passes the current values to BookCommentEditActivity together with a result callback created on
 * first use.
 */
package com.melnetro.android.features.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.js.JsonArgs;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.ReflectProxyFactory;

/**
 * 书评列表页<p>
 * - 根据页面返回的数据，展示写评论入口
 */
public class BookCommentListActivity extends BrowserActivity {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Only the four book fields are copied into extras; any comment text in commentData is not
     * passed.
     */
    public static void start(Activity context, CommentInfo commentData) {
        Intent intent = new Intent(context, BookCommentListActivity.class);
        intent.putExtra("bookId", commentData.getBookId());
        intent.putExtra("bookName", commentData.getBookName());
        intent.putExtra("authorName", commentData.getAuthorName());
        intent.putExtra("source", commentData.getSource());
        ActivityUtils.startActivity(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    private String mSource;
    private String mBookId;
    private String mBookName;
    private String mAuthorName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        mBookId = intent.getStringExtra("bookId");
        mBookName = intent.getStringExtra("bookName");
        mAuthorName = intent.getStringExtra("authorName");
        mSource = intent.getStringExtra("source");
        // Only the book id and source go into the page URL, and the name and author are kept for
        // openEditor. The URL is set before super.onCreate runs.
        setUrl(ApiUrls.getBookCommentListUrl(mBookId, mSource));
        super.onCreate(savedInstanceState);
    }

    /**
     * Set on every showCommentEntry call, including when the entry is hidden, so it holds the
     * latest value from the page.
     */
    String mInsertJs;
    private CommentResultListener mCommentListener;
    private View mCommentEntryView;

    private void showCommentEntry(boolean showEntry, String insertJs) {
        mInsertJs = insertJs;

        // showEntry 来自页面返回的数据
        if (showEntry) {
            // The entry view is inflated only once, and later calls with showEntry true reuse it.
            // Hiding drops the view, so the next show inflates a fresh one.
            if (mCommentEntryView == null) {
                mCommentEntryView = LayoutInflater.from(this).inflate(R.layout.view_bookcomment, getBottomContainer(), false);
                mCommentEntryView.setOnClickListener(new LoginGuardClickListener(this));
                addBottomView(mCommentEntryView);
            }
        } else if (mCommentEntryView != null) {
            removeFromParent(mCommentEntryView);
            mCommentEntryView = null;
        }
    }

    /**
     * 打开编辑器
     */
    final void openEditor() {
        // Uses the current fields, which page data may have overwritten since onCreate.
        CommentInfo data = new CommentInfo();
        data.setBookId(mBookId);
        data.setAuthorName(mAuthorName);
        data.setBookName(mBookName);
        data.setSource(mSource);

        // Created once and reused for later editor launches from this page.
        if (mCommentListener == null) {
            mCommentListener = new CommentShareCallback(this);
        }
        BookCommentEditActivity.startWithListener(this, data, ReflectProxyFactory.wrap(mCommentListener));

    }

    @Override
    protected void onPageLoadSuccess2(String url) {
        if (DEBUG) {
            Logger.info("BookCommentListActivity", "onPageLoadSuccess:" + url);
        }
        // An empty value changes nothing, so an entry already shown stays shown.
        if (!TextUtils.isEmpty(url)) {
            JsonArgs resultArgs = new JsonArgs(url);
            boolean showWriteComment = resultArgs.getBoolean("showWriteComment");
            String insertJs = resultArgs.getCallbackString("insertCommentJs");

            String updateBookId = resultArgs.getString("bookId");
            String updateBookName = resultArgs.getString("bookName");
            String updateAuthorName = resultArgs.getString("authorName");
            String updateSource = resultArgs.getString("source");
            // Each field is replaced only when the page supplies a non-empty value, so missing
            // keys keep the values from the intent.
            if (!TextUtils.isEmpty(updateBookId)) {
                mBookId = updateBookId;
            }
            if (!TextUtils.isEmpty(updateBookName)) {
                mBookName = updateBookName;
            }
            if (!TextUtils.isEmpty(updateAuthorName)) {
                mAuthorName = updateAuthorName;
            }
            if (!TextUtils.isEmpty(updateSource)) {
                mSource = updateSource;
            }

            showCommentEntry(showWriteComment, insertJs);
        }
        super.onPageLoadSuccess2(url);
    }
}
