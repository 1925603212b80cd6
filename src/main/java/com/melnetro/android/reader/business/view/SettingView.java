/*
 * Reader settings overlay that coordinates a title bar, a bottom bar, a brightness panel and a
 * font-style panel, and implements SettingCallback so the child panels can drive it. show slides
 * the title and bottom bars in. Hiding plays the out animations and posts MSG_HIDE_DELAYED to
 * mHandler, a SettingViewHandler on the main looper, and show removes any hide message still
 * pending. Menu types passed to setBrightness either swap in a sub-panel or hide the overlay and
 * dispatch a numbered action later through SettingViewDispatchRunnable. Calls such as
 * setNightMode, setJumpChapterEnable and showFontSizePanel become handler messages, and onDestroy
 * clears whatever is still queued.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.melnetro.android.core.stats.StatsReporter;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.SafeClickListener;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.StringUtils;

public class SettingView extends RelativeLayout implements SettingCallback {

    View mRootView;

    /** 设置界面回调接口 */
    FontStyleCallback settingListener;

    /**
     * Starts true and is set false by both show and hideSettingView; only hideAll sets it back to
     * true. isPanelShowing returns it unchanged.
     */
    boolean hidden = true;

    private SettingBrightView brightView;

    private TitleView titleView;

    /** 字体设置子视图 */
    FontStyleSetting fontStyleView;
    BottomView bottomView;

    private SafeClickListener rootClickListener;
    private Animation animTopIn, animTopOut;
    private Animation animBottomIn, animBottomOut;

    /**
     * The message codes run consecutively from 0x10000, in this order: jump-chapter enable, night
     * mode, title update, delayed hide.
     */
    private final int MSG_SET_JUMP_CHAPTER_ENABLE = 0x10000;
    private final int MSG_SET_NIGHT_MODE = MSG_SET_JUMP_CHAPTER_ENABLE + 1;
    private final int MSG_UPDATE_TITLE = MSG_SET_NIGHT_MODE + 1;
    private final int MSG_HIDE_DELAYED = MSG_UPDATE_TITLE + 1;

    Handler mHandler;
    Context mContext;

    public SettingView(Context context) {
        this(context, null);

    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The click listener and the handler are created before initViews, which attaches
        // rootClickListener to the root view.
        rootClickListener = new SettingViewRootClickListener(SettingView.this);
        mHandler = new SettingViewHandler(this, Looper.getMainLooper());
        this.mContext = context;
        initAnimations();
        initViews(context);
        initState(context);
    }

    /**
     * The null checks make repeated calls reuse loaded animations. Listeners go only on
     * animBottomIn and animTopOut; in show, animBottomIn plays on the title bar and animTopIn on
     * the bottom bar.
     */
    private void initAnimations() {

        if (animBottomIn == null) {
            animBottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.setting_anim_bottom_in);
        }
        if (animBottomOut == null) {
            animBottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.setting_anim_bottom_out);
        }

        if (animTopIn == null) {
            animTopIn = AnimationUtils.loadAnimation(getContext(), R.anim.setting_anim_top_in);
        }
        if (animTopOut == null) {
            animTopOut = AnimationUtils.loadAnimation(getContext(), R.anim.setting_anim_top_out);
        }

        animBottomIn.setAnimationListener(new SettingViewFadeInListener(SettingView.this));

        animTopOut.setAnimationListener(new SettingViewHideListener(SettingView.this));
    }

    /**
     * Leaves no sub-panel visible, so the next show starts again from just the title and bottom
     * bars.
     */
    final void hideAll() {
        bottomView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        brightView.setVisibility(View.GONE);
        fontStyleView.setVisibility(View.GONE);
        setVisibility(View.GONE);
        hidden = true;
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the overlay's own tree.
        View root = LayoutInflater.from(context).inflate(R.layout.reader_setting, this);
        mRootView = root.findViewById(R.id.reader_setting_root);
        titleView = (TitleView) root.findViewById(R.id.reader_title);
        bottomView = (BottomView) root.findViewById(R.id.reader_bottom);

        brightView = (SettingBrightView) root.findViewById(R.id.reader_bright);
        fontStyleView = (FontStyleSetting) root.findViewById(R.id.reader_fontstyle);

        mRootView.setOnClickListener(rootClickListener);

        bottomView.setSettingService(SettingView.this);
        fontStyleView.setSettingService(SettingView.this);

        setVisibility(View.GONE);
    }

    private void initState(Context mContext) {
        // Removes any click listener from the overlay view itself; taps on the root area go to
        // rootClickListener instead.
        setOnClickListener(null);
        refreshPanel();
    }

    /**
     * 按日夜间模式刷新各面板的背景和主题
     */
    @Override
    public void refreshPanel() {
        // The title, brightness and font panels all get one shared background colour and then
        // reapply their own themes from ReaderSettings; the bottom bar refreshes through its own
        // method.
        Resources res = mContext.getResources();

        int bgColor;
        if (ReaderSettings.getInstance(mContext).isNightMode()) {
            bgColor = res.getColor(R.color.title_bg_night);
        } else {
            bgColor = res.getColor(R.color.title_bg_day);
        }

        titleView.setBackgroundColor(bgColor);
        titleView.applyTheme();
        brightView.setBackgroundColor(bgColor);
        brightView.applyTheme();
        fontStyleView.setBackgroundColor(bgColor);
        fontStyleView.applyTheme();
        bottomView.refreshTitleBackground();

        // Page turning is re-enabled on every refresh, as long as a listener is set.
        if (settingListener != null) {
            settingListener.setTurnPageEnable(true);
        }
    }

    /**
     * 设置回调接口，并传给各子面板
     */
    public void setSettingListener(FontStyleCallback settingListener) {
        // Passes the same listener to all four child panels, so it should be set before those
        // panels are used.
        this.settingListener = settingListener;
        titleView.setSettingViewListener(this.settingListener);
        bottomView.setISettingView(this.settingListener);
        brightView.setISettingView(this.settingListener);
        fontStyleView.setSettingViewListener(this.settingListener);
    }

    /**
     * 显示或隐藏界面
     */
    @Override
    public void showSettingView() {
        // isShown also requires every ancestor to be visible, so if a parent is hidden this call
        // shows the overlay rather than hiding it.
        if (!isShown()) {
            show();
        } else {
            hideSettingView();
        }
    }

    public void show() {
        hidden = false;

        // Drops a hide message that is still pending, so a quick hide followed by show does not
        // close the overlay that was just shown.
        mHandler.removeMessages(MSG_HIDE_DELAYED);
        // Only bars that are not already on screen are made visible and animated, so repeated
        // calls do not restart their animations.
        if (!bottomView.isShown()) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.showDayNightSwitch();
            bottomView.startAnimation(animTopIn);
        }

        if (!titleView.isShown()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.startAnimation(animBottomIn);
        }

        setVisibility(View.VISIBLE);

        if (settingListener != null) {
            settingListener.setTurnPageEnable(true);
        }
    }

    /**
     * 播放隐藏动画
     */
    private void startHideAnimations() {
        // Only views currently on screen animate; the brightness and font panels use the same out
        // animation as the bottom bar.
        if (bottomView.isShown()) {
            bottomView.startAnimation(animTopOut);
        }

        if (titleView.isShown()) {
            titleView.startAnimation(animBottomOut);
        }

        if (brightView.isShown()) {
            brightView.startAnimation(animTopOut);
        }
        if (fontStyleView.isShown()) {
            fontStyleView.startAnimation(animTopOut);
        }
    }

    @Override
    public void hideSettingView() {
        // hidden is set false here as well; it becomes true only when hideAll runs.
        hidden = false;
        startHideAnimations();
        // The hide message is queued 600 ms after the out animations start.
        sendHideDelayed(600L);
    }

    /**
     * 按类型切换面板：2 是字体样式面板，3 是亮度面板，1 和 4 延迟派发
     */
    public void setBrightness(int type) {
        // Ignored while the overlay is off screen, and the type is reported to StatsReporter
        // before the switch. For example, type 1 starts hiding, queues the hide message at 200 ms
        // and dispatches action 1 at 300 ms; type 4 does the same with the hide message at 600 ms.
        if (!isShown()) {
            return;
        }

        StatsReporter.reportMenuClick(type);
        switch (type) {
            case 1:
                scheduleAction1();
                break;
            case 2:
                showFontStylePanel();
                break;
            case 3:
                showBrightPanel();
                break;
            case 4:
                scheduleAction4();
                break;
            default:
                break;
        }
    }

    private void scheduleAction4() {
        postAction(4, 600L);
    }

    private void scheduleAction1() {
        postAction(1, 200L);
    }

    /**
     * Marking, unmarking and updating a chapter dispatch actions 6, 5 and 7 respectively, each
     * carrying the book model and each hiding the overlay first.
     */
    @Override
    public void onChapterMarked(BookModel titleData) {
        postActionWithModel(6, 600L, titleData);
    }

    @Override
    public void onChapterUnmarked(BookModel titleData) {
        postActionWithModel(5, 600L, titleData);
    }

    @Override
    public void onChapterUpdated(BookModel titleData) {
        postActionWithModel(7, 600L, titleData);
    }

    /**
     * 设置界面是否处于隐藏状态
     */
    @Override
    public boolean isPanelShowing() {
        // true means hideAll has run since the last show or hideSettingView call, or that the
        // overlay has not been shown yet.
        return hidden;
    }

    /**
     * 界面屏幕方向切换
     */
    @Override
    public void setFullScreen(boolean isFull) {
        if (fontStyleView != null) {
            fontStyleView.updateLayoutForOrientation(isFull);
        }
    }

    /**
     * 隐藏界面后延迟派发指令
     */
    private void postAction(int i, long delay) {
        postActionWithModel(i, delay, null);
    }

    /**
     * 隐藏界面后延迟派发带数据的指令
     */
    private void postActionWithModel(int i, long delay, BookModel titleData) {
        // Every dispatched action starts hiding first, and the action itself runs on the UI thread
        // 300 ms later whatever the hide delay is. With a 200 ms delay the hide message comes
        // first; with 600 ms the action runs first.
        startHideAnimations();
        sendHideDelayed(delay);

        Runnable r = new SettingViewDispatchRunnable(this, i, titleData);
        CommonUtils.runOnUiThreadDelayed(r, 300L);
    }

    private void showBrightPanel() {
        // Queues a delayed hide message and then swaps the title and bottom bars for the
        // brightness panel, the same sequence as showFontStylePanel.
        sendHideDelayed(300L);

        titleView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        brightView.setVisibility(View.VISIBLE);
        brightView.startAnimation(animTopIn);
    }

    public void showFontStylePanel() {
        sendHideDelayed(300L);

        titleView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        fontStyleView.setVisibility(View.VISIBLE);
        fontStyleView.startAnimation(animTopIn);
    }

    /**
     * Each call queues another message without removing earlier ones, so several hides can be
     * pending at once; only show and onDestroy remove them.
     */
    private void sendHideDelayed(long delay) {
        Message message = Message.obtain();
        message.what = MSG_HIDE_DELAYED;
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * 设置是不是夜晚模式，把handler的处理交给handler实现
     *
     * @see SettingViewHandler#handleMessage(Message)
     */
    @Override
    public void setNightMode(boolean isNightMode) {
        // The boolean is boxed into message.obj and handled later on the main looper, so the mode
        // change has not been applied yet when this returns.
        Message message = mHandler.obtainMessage();
        message.what = MSG_SET_NIGHT_MODE;
        message.obj = isNightMode;
        mHandler.sendMessage(message);
    }

    /**
     * @see SettingViewHandler#handleMessage(Message)
     */
    final void refreshPanels() {
        if (bottomView != null) {
            bottomView.syncProgressFromChapter();
        }

        if (fontStyleView != null) {
            fontStyleView.refreshThemeList();
        }
    }

    /**
     * 设置页面是否可以跳转之前先经过Handler处理,把handler的处理交给handler实现
     *
     * @see SettingViewHandler#handleMessage(Message)
     */
    @Override
    public void setJumpChapterEnable(boolean enable) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_SET_JUMP_CHAPTER_ENABLE;
        message.obj = enable;
        mHandler.sendMessage(message);
    }

    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending message and callback on mHandler, including
            // queued hides.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 通过Handler异步刷新面板
     */
    @Override
    public void showFontSizePanel() {
        Message message = mHandler.obtainMessage();
        message.what = MSG_UPDATE_TITLE;
        mHandler.sendMessage(message);
    }

    /**
     * 设置标题和菜单数据
     */
    public void setTitleData(BookModel bookModel) {
        // bookModel is dereferenced directly, so it must not be null; the title view also keeps
        // the same model for its collect menu item.
        titleView.setTitle(StringUtils.defaultIfEmpty(bookModel.getBookTitle(), ""));
        titleView.setTitleMenuData(bookModel);
    }


}
