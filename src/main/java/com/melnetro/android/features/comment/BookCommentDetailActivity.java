/*
 * Shows one book comment's detail page in the in-app browser and lets a signed-in user reply to it
 * from an emoji input bar at the bottom. The comment record arrives through a shared cache entry,
 * with the intent as fallback. When the page loads, it reports book details and whether replying
 * is allowed; only then is the input bar built, along with a transparent blocker that forces login
 * first when the user is signed out. Page script calls replyBookComment to set the reply target
 * and open the keyboard. Sending runs a three-step task chain, and a successful level-1 reply can
 * be injected back into the page through a script callback. The page callbacks, the script bridge
 * and the login callbacks all change the same commentData, so it always holds the latest reply
 * target.
 */
package com.melnetro.android.features.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.js.JsResultBuilder;
import com.melnetro.android.core.browser.js.JsonArgs;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.core.browser.webkit.TouchEventListener;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.config.ConfigPrefs;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.emoji.EmojiMessageInputView;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.cache.AppCache;

public class BookCommentDetailActivity extends BrowserActivity {
    /**
     * Gates the debug logging only; it does not change behaviour.
     */
    static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Stays null until a page load reports that replying is allowed; every use outside the reply
     * flow checks it for null first.
     */
    EmojiMessageInputView inputView;
    /**
     * Set only when the cached or intent data has both a book id and a comment key; while it is
     * null the activity finishes in onCreate.
     */
    CommentInfo commentData;
    /**
     * Created only if the user was signed out when the input bar was first built; login callbacks
     * hide it but never remove it.
     */
    View inputBlocker;
    private DetailClickListener loginBlockerClickListener;
    private EmojiMessageInputView.SendListener inputClickListener;
    private EmojiMessageInputView.MaxLengthListener inputTextWatcher;
    /**
     * Script callback name reported by the page on each load; when it is empty, successful replies
     * are not pushed into the page.
     */
    private String insertReplyJs;
    private TouchEventListener touchDispatchListener;

    /**
     * The record travels through AppCache under the key "comment_detail_data" rather than through
     * the intent; loadCommentData reads that same key first.
     */
    public static void start(Context context, CommentInfo commentInfo) {
        AppCache.put("comment_detail_data", commentInfo);

        Intent intent = new Intent(context, BookCommentDetailActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * Each listener is built once and given this activity, so the same instances are reused if the
     * input view is rebuilt or the page reloads.
     */
    public BookCommentDetailActivity() {
        loginBlockerClickListener = new DetailClickListener(this);
        inputClickListener = new CommentSubmitListener(this);
        inputTextWatcher = new InputFullListener(this);
        touchDispatchListener = new WebViewTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard-watch flag is set before super.onCreate so it is already set while the base
        // activity initialises; keyboard changes then arrive in onKeyboardPopup.
        setWatchKeyboardStatusFlag(true);
        super.onCreate(savedInstanceState);

        // With missing or invalid data the activity shows an error and finishes without loading
        // any URL.
        if (!loadCommentData()) {
            showMessage(getString(R.string.params_invalid));
            finish();
        } else {
            loadCommentUrl();
        }
    }

    /**
     * Checks the cache first and falls back to the intent; a record missing either the book id or
     * the comment key is rejected. Reply type is forced to 1, which makes showReplyInput take the
     * parent-mid branch for the hint until the page's script sets another type.
     */
    private boolean loadCommentData() {
        CommentInfo data = (CommentInfo) AppCache.get("comment_detail_data");
        if (data == null) {
            data = CommentInfo.fromIntent(getIntent());
        }

        if (data != null && !TextUtils.isEmpty(data.getBookId())
                && !TextUtils.isEmpty(data.getCommentKey())) {
            commentData = data;
            commentData.setReplyType(1);
        }

        return commentData != null;
    }

    /**
     * The detail page address depends only on the comment key.
     */
    private void loadCommentUrl() {
        String url = ApiUrls.getBookCommentDetailUrl(commentData.getCommentKey());
        loadUrl(url);
    }

    private boolean isLogin() {
        return AccountProvider.getAccountManager().isLogin();
    }

    /**
     * The flag picks both the prompt text and the follow-up step after a successful login: true
     * resends the pending reply, false only opens the input. Any login result other than 0 is
     * ignored, so the user stays on the page with nothing more happening.
     */
    final void requireLogin(final boolean sendOnSuccess) {
        showMessage(getString(sendOnSuccess ? R.string.identity_verify_msg : R.string.view_need_login));

        AccountProvider.getAccountManager().loginWithCallback(getApplication(), null,
                new OnLoginResultListener() {

                    @Override
                    public void onResult(int result) {
                        // 0 表示登录成功
                        if (result == 0) {
                            if (inputBlocker != null) {
                                inputBlocker.setVisibility(View.GONE);
                            }

                            if (sendOnSuccess) {
                                sendReply();
                            } else {
                                showReplyInput();
                            }
                        }
                    }
                });
    }

    /**
     * When signed in, the hint names the person being replied to. For example, with replyType 1
     * and a parent mid of "Ann", the hint reads reply_to with "Ann"; with any other type it uses
     * the reply user name instead. An empty or null name falls back to the input's default hint.
     * When signed out, the method defers to requireLogin(false).
     */
    final void showReplyInput() {
        if (isLogin()) { // 登录状态直接显示输入框
            if (inputBlocker != null && inputBlocker.isShown()) {
                inputBlocker.setVisibility(View.GONE);
            }

            final boolean bookReply = commentData.getReplyType() == 1;
            String userName = bookReply ? commentData.getParentMid() : commentData.getReplyUname();
            userName = StringUtils.defaultIfNull(userName,
                    "");

            if (TextUtils.isEmpty(userName)) {
                inputView.updateHint();
            } else {
                inputView.setEmojiconEditTextHint(getString(R.string.reply_to, userName));
            }

            inputView.showKeyboard();
        } else { // 未登录状态先登录, 成功后再显示输入框
            requireLogin(false);
        }
    }

    /**
     * The three tasks run in the order they are added: a sending dialog on the UI thread, the
     * submission on a worker thread, then result handling back on the UI thread. With no network,
     * nothing is queued.
     */
    final void sendReply() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.no_network));
            return;
        }

        getTaskManager()
                .addTask(new ShowSendingDialogTask(this, Task.RunningStatus.UI_THREAD))
                .addTask(new CommentSubmitTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new CommentResultTask(this, Task.RunningStatus.UI_THREAD)).execute();
    }

    /**
     * A null result, or one with an empty error message, counts as a failure even if it is marked
     * dealt. Codes 103001 and 103002 suppress the toast. For example, errCode "103001" with
     * isDealt false shows nothing at all; any other non-empty message is shown, and then only
     * isDealt decides whether the success path runs.
     */
    void handleCommentResult(ResultInfo<CommentInfo> result) {
        if (DEBUG) {
            Logger.info("BookCommentEditActivity", "handleCommentResult: result="
                    + (result == null ? "null" : (result.getErrCode() + result.getErrMsg())));
        }
        if (result == null || TextUtils.isEmpty(result.getErrMsg())) {
            showMessage(getString(R.string.comment_fail));
            return;
        }

        final String errorCode = result.getErrCode();
        if (TextUtils.equals("103001", errorCode)
                || TextUtils.equals("103002", errorCode)) {
            if (DEBUG) {
                Logger.debug("BookCommentEditActivity", "handleReplyResult: need login, errorCode=" + errorCode);
            }
        } else {
            showMessage(result.getErrMsg());
        }

        if (result.isDealt()) {
            onReplySuccess2(result.getResult());
        }
    }

    /**
     * The input is always cleared. The new reply is injected into the page only when a callback
     * name is known and the reply has level 1. The returned record is reset afterwards, whether or
     * not anything was injected.
     */
    private void onReplySuccess2(CommentInfo result) {
        inputView.clearText();

        if (result != null) {
            if (!TextUtils.isEmpty(insertReplyJs) && result.getLevel() == 1) {
                final String loadJs = result.buildJsCall(insertReplyJs);

                loadJavascript(loadJs);

                if (DEBUG) {
                    Logger.info("BookCommentEditActivity", "onReplySuccess() loadJavascript= " + loadJs);
                }
            }

            // 重置
            result.reset();
        }
    }

    @Override
    protected void onPageLoadSuccess2(String jsonString) {
        // The base handling runs first; jsonString is the page's load report, parsed below.
        super.onPageLoadSuccess2(jsonString);

        final JsonArgs jsonArgs = new JsonArgs(jsonString);

        /**
         * true表示可回复，false表示不可回复
         */
        final boolean showInput = jsonArgs.getBoolean("showWriteComment");

        /**
         * 插入新回复的JS插件
         */
        insertReplyJs = jsonArgs.getCallbackString("insertReplyJs");

        /**
         * 书籍ID，表示当前显示的评论列表属于哪本书
         */
        final String bookId = jsonArgs.getString("bookId");

        /**
         * 书名
         */
        final String bookName = jsonArgs.getString("bookName");

        /**
         * 书籍作者
         */
        final String authorName = jsonArgs.getString("authorName");

        /**
         * 来源
         */
        final String source = jsonArgs.getString("source");

        // Book details overwrite commentData only when they are non-empty, so a page that omits
        // them keeps the values the caller passed in.
        if (!TextUtils.isEmpty(bookId)) {
            commentData.setBookId(bookId);
        }
        if (!TextUtils.isEmpty(bookName)) {
            commentData.setBookName(bookName);
        }
        if (!TextUtils.isEmpty(authorName)) {
            commentData.setAuthorName(authorName);
        }
        if (!TextUtils.isEmpty(source)) {
            commentData.setSource(source);
        }

        /**
         * 一级回复的用户UID
         */
        commentData.setRootUid(jsonArgs.getString("rootUid"));

        /**
         * 一级回复的评论ID
         */
        commentData.setRootMid(jsonArgs.getString("rootMid"));

        // createInputView is idempotent, so repeated page loads do not add a second input bar.
        if (showInput) {
            createInputView();
        }

        // If replying is not allowed, the whole bottom area, including any blocker, is hidden.
        final View view = getBottomContainer();
        if (view != null) {
            view.setVisibility(showInput ? View.VISIBLE : View.GONE);
        }

        // The touch listener is attached only while replying is allowed and is cleared otherwise.
        getBrowserView().setOnTouchEventDispatchListener(showInput ? touchDispatchListener : null);

        addMoreMenuItem();
    }

    /**
     * Builds the input bar once. The maximum length comes from config, defaulting to 500, and the
     * minimum is fixed at 2. The blocker is added after the input with the input's default height
     * and a transparent background, so taps in that area reach the login listener instead of the
     * input.
     */
    private void createInputView() {
        if (inputView == null) {
            inputView = new EmojiMessageInputView(this);
            inputView.setOnInputViewClickListener(inputClickListener);
            inputView.setTextChangedListener(inputTextWatcher);

            int replyMaxLimit = ConfigPrefs.getInstance().getInt(
                    "config_key_replyMaxLimit",
                    500);
            inputView.setMaxContentCount(replyMaxLimit);

            inputView.setMinContentCount(2);

            addBottomView(inputView);

            if (!isLogin() && inputBlocker == null) {
                inputBlocker = new View(this);

                int height = (int) getResources().getDimension(R.dimen.emoji_input_default_height);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                inputBlocker.setLayoutParams(params);

                inputBlocker.setBackgroundColor(Color.TRANSPARENT);

                inputBlocker.setOnClickListener(loginBlockerClickListener);

                addBottomView(inputBlocker);
            }
        }
    }

    /**
     * Menu id 1 is shared with onOptionsMenuItemSelected. The lookup keeps reloads from adding the
     * item twice, and the item appears only when the comment is enabled.
     */
    private void addMoreMenuItem() {
        if (commentData.isEnabled() && getBdActionBar().findMenuItem(1) == null) {
            MenuItem item = new MenuItem(this, 1,
                    getString(R.string.more_comment));
            item.setCheckedState(true);
            getBdActionBar().addMenuItem(item);
        }
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        super.onOptionsMenuItemSelected(item);

        // A fresh record copying just the four book fields is passed on, so no reply-target state
        // reaches the list screen.
        if (item.getItemId() == 1) {
            final CommentInfo commentInfo = new CommentInfo();
            commentInfo.setBookId(commentData.getBookId());
            commentInfo.setBookName(commentData.getBookName());
            commentInfo.setAuthorName(commentData.getAuthorName());
            commentInfo.setSource(commentData.getSource());

            BookCommentListActivity.start(this, commentInfo);
        }
    }

    @Override
    protected WebBaseJavascriptObject createJsObject() {
        // Methods marked JavascriptInterface run on the WebView's own thread rather than the UI
        // thread, which is why showReplyInput is posted with runOnUiThread. Every field is
        // overwritten even when the key is missing; the root user name is stored as the parent mid
        // that the hint uses for type 1. The script gets a true result at once, before any login
        // or input appears.
        return new WebBaseJavascriptObjectWrapper(this) {

            @Override
            @JavascriptInterface
            public String replyBookComment(String jsonString) {
                if (DEBUG) {
                    Logger.info("BookCommentEditActivity", "replyBookComment：" + jsonString);
                }

                final JsonArgs args = new JsonArgs(jsonString);

                /**
                 * 书籍ID
                 */
                commentData.setBookId(args.getString("bookId"));

                /**
                 * 书名
                 */
                commentData.setBookName(args.getString("bookName"));

                /**
                 * 作者
                 */
                commentData.setAuthorName(args.getString("authorName"));

                /**
                 * 一级回复的评论ID
                 */
                commentData.setRootMid(args.getString("rootMid"));

                /**
                 * 一级回复的用户UID
                 */
                commentData.setRootUid(args.getString("rootUid"));

                /**
                 * 一级回复的用户名
                 */
                commentData.setParentMid(args.getString("rootUname"));

                /**
                 * 回复类型
                 */
                commentData.setReplyType(args.getInt("replyType"));

                /**
                 * 回复评论ID
                 */
                commentData.setReplyMid(args.getString("replyMid"));

                /**
                 * 回复者ID
                 */
                commentData.setReplyUid(args.getString("replyUid"));

                /**
                 * 回复的原始评论
                 */
                commentData.setReplyComment(args.getString("replyComment"));

                /**
                 * 回复者的名称
                 */
                commentData.setReplyUname(args.getString("replyUname"));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReplyInput();
                    }
                });

                return new JsResultBuilder().toResultString(true);
            }
        };
    }

    /**
     * The input view gets first chance to react, for example by closing its panel, but
     * handleBackPressed always runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (inputView != null) {
            inputView.onBackPressed();
        }
        handleBackPressed();
    }

    /**
     * Passes both visibility and keyboard height so the input view can position itself above the
     * keyboard.
     */
    @Override
    public void onKeyboardPopup(boolean shown) {
        super.onKeyboardPopup(shown);
        if (inputView != null) {
            inputView.setKeyboardShown(shown, getKeyboardHeight());
        }
    }
}
