/*
 * Hosts the book comment editor. Its parameters arrive through ActivityParams.AppCache rather than
 * the intent, and content setup waits for onLoginVerified. That method loads the comment data,
 * builds the views, restores any saved draft for the book and posts FocusKeyboardRunnable to focus
 * the input after a delay. The send item runs a three-step task chain (PrepareSendTask,
 * CommentPostTask, CommentPostResultTask) that reads and writes this activity's package-visible
 * fields. On success the text is cleared and the list page opened, and onDestroy then saves or
 * deletes the draft from whatever text remains.
 */
package com.melnetro.android.features.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.config.ConfigPrefs;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.emoji.EmojiSlidePageView;
import com.melnetro.android.ui.emoji.EmojiconEditText;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.ActivityParams;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

/**
 * 书评编辑<br>
 * 1. 保存草稿内容。入口点：onDestroy()<br>
 * 2. 限制字数<br>
 * 3. 支持表情输入<br>
 */
public class BookCommentEditActivity extends ActionBarActivity {

    private static final boolean DEBUG = DebugSwitch.DEBUG;
    private static final String TAG = CommonUtils.prefixPackageName("BookCommentEditActivity");

    /**
     * Both keys are shared with onLoginVerified, which reads the values back from the same cache.
     */
    private static final String KEY_COMMENT_DATA = "comment_data";
    private static final String KEY_COMMENT_LISTENER = "comment_listener";

    public static void start(Activity context, CommentInfo commentData) {
        startWithListener(context, commentData, null);
    }

    /**
     * Clears and then re-puts both values. The listener may be null, as start passes, in which
     * case the editor skips the success callback.
     */
    public static void startWithListener(Activity context, CommentInfo commentData, CommentResultListener commonResultListener) {
        //初始化之前的参数
        ActivityParams.AppCache.remove(KEY_COMMENT_DATA);
        ActivityParams.AppCache.remove(KEY_COMMENT_LISTENER);

        //初始化新的参数
        ActivityParams.AppCache.put(KEY_COMMENT_DATA, commentData);
        ActivityParams.AppCache.put(KEY_COMMENT_LISTENER, commonResultListener);//用于评论成功后进行回调

        ActivityUtils.startActivity(context, new Intent(context, BookCommentEditActivity.class));
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //用于当键盘弹起的时候隐藏emoji页
        setWatchKeyboardStatusFlag(true);
        // With login checking on, this method does no view setup; setContentView and the rest
        // happen in onLoginVerified.
        setLoginCheckEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginVerified() {
        super.onLoginVerified();
        mCommentData = (CommentInfo) ActivityParams.AppCache.get(KEY_COMMENT_DATA);
        mResultListener = (CommentResultListener) ActivityParams.AppCache.get(KEY_COMMENT_LISTENER);
        //如果评论数据为空，或者bookId为空
        if (mCommentData == null || TextUtils.isEmpty(mCommentData.getBookId())) {
            // Finishing here happens before initViews, so mCommentEdit stays null, which saveDraft
            // checks for when onDestroy runs.
            finish();
            ToastUtils.show(R.string.params_invalid);
            return;
        }
        setContentView(R.layout.activity_book_comment_edit);
        initViews();
        populateDraft();

        //延迟展示键盘和设置焦点
        MelneTroApplication.getMainHandler().postDelayed(new FocusKeyboardRunnable(this), 280L);
    }

    /**
     * Drafts are keyed per user and book, so each book keeps its own draft.
     */
    private CommentDraftHelper mDraftHelper = new CommentDraftHelper();
    private CommentResultListener mResultListener;

    /**
     * 加载草稿数据
     */
    private void populateDraft() {
        CommentDraft draft = mDraftHelper.loadDraft(mCommentData.getBookId());
        if (draft != null && !TextUtils.isEmpty(draft.getComment())) {
            String comment = draft.getComment();
            // The length filter installed in initViews applies here too. For example, a
            // 1200-character draft with a limit of 1000 keeps 1000 characters, and the cursor is
            // clamped to 1000 so setSelection stays in range.
            mCommentEdit.setText(comment);
            //最多设置限制的字数
            mCommentEdit.setSelection(Math.min(comment.length(), mMaxLength));
        }
    }

    /**
     * 保存草稿数据
     */
    private void saveDraft() {
        // These guards cover the early finish in onLoginVerified, where the views and data may
        // never have been set.
        if (mCommentEdit != null && mCommentData != null && !TextUtils.isEmpty(mCommentData.getBookId())) {
            String comment = mCommentEdit.getText().toString();
            String bookId = mCommentData.getBookId();
            // 如果草稿内容为空，就删除草稿
            if (TextUtils.isEmpty(comment)) {
                // After a successful post the text has been cleared, so this branch removes the
                // draft for the book.
                mDraftHelper.deleteDraft(bookId);
            } else {
                CommentDraft draft = new CommentDraft();
                draft.setComment(comment);
                draft.setBookId(bookId);
                // The score is always stored as 0 here.
                draft.setScore(0);
                mDraftHelper.saveDraft(draft);
            }
        }
    }

    //入口点：保存草稿
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the latest editor text is kept, including text left
        // after a failed send.
        saveDraft();
        super.onDestroy();
    }

    /**
     * 点击返回，走base处理
     */
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    //用于限定的字数
    int mMaxLength = 1000;

    /**
     * 初始化view
     */
    private void initViews() {
        mCommentEdit = (EmojiconEditText) findViewById(R.id.edit_book_comment_edit);
        mTipsText = (TextView) findViewById(R.id.edit_book_comment_tips);
        mEmojiButton = (ImageView) findViewById(R.id.edit_book_comment_emoji_button);
        mEmojiPage = (EmojiSlidePageView) findViewById(R.id.edit_book_comment_emoji_page);

        //emoji表情的大小
        mCommentEdit.setEmojiconSize(CommonUtils.dpToPx(this, 20.0F));

        //限制最大字数
        mMaxLength = ConfigPrefs.getInstance().getInt("config_key_commentMaxLimit", 1000);
        // The filter caps the editor at mMaxLength characters. CommentTextWatcher and
        // updateCountTips read the same field, so the limit, the send check and the tip agree.
        mCommentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        // Shows the count for the text present now; the watcher added below keeps it current after
        // that.
        updateCountTips(mCommentEdit.getText().length());

        mEmojiButton.setOnClickListener(new EmojiToggleClickListener(this));
        mEmojiPage.setEmojiconEditText(mCommentEdit);
        // The watcher is added before populateDraft runs, so restoring a draft also refreshes the
        // count tip.
        mCommentEdit.addTextChangedListener(mTextWatcher);
        //默认不获取焦点
        setViewFocus(mCommentEdit, false);
    }

    /**
     * 设置view是否获取焦点
     */
    final void setViewFocus(View view, boolean isFocus) {
        // Turning focusability off, as well as clearing focus, stops the editor from taking focus
        // on touch until FocusKeyboardRunnable turns it back on.
        if (view != null) {
            view.setFocusable(isFocus);
            view.setFocusableInTouchMode(isFocus);
            if (isFocus) {
                view.requestFocus();
            } else {
                view.clearFocus();
            }
        }
    }

    /**
     * 更新计数提示信息
     */
    final void updateCountTips(int count) {
        // For example, a count of 12 with a limit of 1000 fills the two placeholders of
        // edit_book_comment_number_tips with 12 and 1000.
        mTipsText.setText(getString(R.string.edit_book_comment_number_tips, count, mMaxLength));
    }

    /**
     * 切换表情面板和键盘
     */
    final void toggleEmojiPanel(boolean isShow) {
        // The button icon becomes a keyboard while the panel shows and returns to the emoji icon
        // when the panel hides.
        if (isShow) {
            mEmojiButton.setImageResource(R.drawable.input_keyboard_icon_selector);
            //如果曾经获取过键盘高度，就用获取到的高度，当第一次获取高度的时候，用默认高度
            int keyboardHeight = getKeyboardHeight();
            if (keyboardHeight > 0) {
                ((RelativeLayout.LayoutParams) mEmojiPage.getLayoutParams()).height = keyboardHeight;
            }
            mEmojiPage.show();

        } else {
            mEmojiPage.dismiss();
            mEmojiButton.setImageResource(R.drawable.input_emoji_icon_selector);
        }
    }

    @Override
    public void onKeyboardPopup(boolean isPopup) {
        super.onKeyboardPopup(isPopup);
        // Hiding the panel when the keyboard appears keeps the two from stacking; when the
        // keyboard hides, the panel is left as it is.
        if (isPopup) {
            toggleEmojiPanel(false);
        }
    }

    EmojiconEditText mCommentEdit;
    TextView mTipsText;
    private ImageView mEmojiButton;
    EmojiSlidePageView mEmojiPage;
    MenuItem mSendMenuItem;

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        super.onCreateOptionsMenuItems(actionBar);
        // Item id 1 is the id onOptionsMenuItemSelected matches to send. The item starts disabled,
        // and CommentTextWatcher enables it once the trimmed text is 2 to mMaxLength characters
        // long.
        mSendMenuItem = new MenuItem(BookCommentEditActivity.this, 1, getString(R.string.send));
        mSendMenuItem.setCheckedState(true);
        mSendMenuItem.setEnabled(false);
        actionBar.addMenuItem(mSendMenuItem);
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                //检查网络，然后发送评论
                submitComment();
                break;
        }
        super.onOptionsMenuItemSelected(item);
    }

    /**
     * Filled from the cache in onLoginVerified; CommentPostTask sends it after syncCommentToData
     * copies the text in.
     */
    CommentInfo mCommentData;

    /**
     * 发送评论
     */
    private void submitComment() {
        // Without a network only a message is shown, and the text stays in the editor.
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.no_network));
        } else {
            // Tasks run in the order added. The UI-thread step hides the keyboard and shows the
            // loading dialog, the worker step posts the comment, and the last UI-thread step
            // dismisses the dialog and hands the result to handleCommentResult.
            getTaskManager()
                    .addTask(new PrepareSendTask(this, Task.RunningStatus.UI_THREAD))
                    .addTask(new CommentPostTask(this, Task.RunningStatus.WORK_THREAD))
                    .addTask(new CommentPostResultTask(this, Task.RunningStatus.UI_THREAD))
                    .execute();
        }
    }

    /**
     * Called from CommentPostTask on the worker thread just before posting, so the text sent is
     * what the editor holds at that moment; the score is reset to 0.
     */
    final void syncCommentToData() {
        String textContent = mCommentEdit.getText().toString();
        mCommentData.setComment(textContent);
        mCommentData.setScore(0);
    }

    /**
     * 处理评论结果
     *
     * @param resultInfo resultInfo
     */
    void handleCommentResult(ResultInfo<CommentInfo> resultInfo) {
        if (DEBUG) {
            Logger.info(TAG, "handleCommentResult: result=" + ((resultInfo == null) ? "null" : resultInfo.getErrCode() + resultInfo.getErrMsg()));
        }
        // A null result and an empty message both count as failure, so a result is ignored when
        // its message is empty, even if isDealt is set.
        if (resultInfo == null || TextUtils.isEmpty(resultInfo.getErrMsg())) {
            showMessage(getString(R.string.comment_fail));
            return;
        }
        String errCode = resultInfo.getErrCode();
        // For these two codes the message is not shown, but the isDealt check below still runs.
        if (TextUtils.equals("103001", errCode) || TextUtils.equals("103002", errCode)) {
            if (DEBUG) {
                Logger.debug(TAG, "handleCommentResult: need login, errorCode=" + errCode);
            }
            // errMsg中为需要登录的文案，暂时不予展示
        } else {
            showMessage(resultInfo.getErrMsg());
        }
        // Only isDealt decides success; the message above is shown whether or not it is set.
        if (resultInfo.isDealt()) {
            onCommentPosted((CommentInfo) resultInfo.getResult());
        }
    }

    /**
     * 评论发送成功
     */
    private void onCommentPosted(CommentInfo result) {
        // Clearing the text makes onDestroy delete the draft instead of saving it.
        mCommentEdit.getText().clear();

        // The callback is skipped when no listener was passed at start or when the server result
        // is null; the list page still opens.
        if (mResultListener != null && result != null) {
            if (DEBUG) {
                Logger.info(TAG, "onCommentSuccess: callBack mResultListener");
            }
            mResultListener.onCommentResult(result);
        }
        //跳到书评列表
        CommentInfo data = new CommentInfo();
        // Only the book id, name, author and source are carried to the list page, which puts them
        // into intent extras.
        data.setBookId(mCommentData.getBookId());
        data.setBookName(mCommentData.getBookName());
        data.setAuthorName(mCommentData.getAuthorName());
        data.setSource(mCommentData.getSource());
        BookCommentListActivity.start(this, data);
        // Finishing after opening the list takes the editor off the back stack, and its onDestroy
        // then runs saveDraft on the cleared text.
        finish();
    }
    //-------------------------- 内部监听器相关 --------------------------
    /**
     * 显示编辑控制器，以及tips
     */
    private TextWatcher mTextWatcher = new CommentTextWatcher(this);
}
