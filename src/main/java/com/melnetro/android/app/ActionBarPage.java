/*
 * Builds a page's root layout around a content view and manages the action bar on it. createView
 * inflates the root, places the content according to ActionBarMode, sets up the action bar, the
 * context action bar and the status bar tint view, and installs a keyboard watcher. Callbacks from
 * the bar, its menu, the keyboard and the root layout come back through small listener classes.
 * Most are forwarded to an optional ActionBarInterface, with built-in defaults when none is set.
 * Mode, full-screen and keyboard-watch settings are read only during createView. A lazily created
 * TaskScheduler holds background tasks, which are stopped on destroy.
 */
package com.melnetro.android.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnetro.android.lib.R;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.task.TaskScheduler;
import com.melnetro.android.ui.LayoutWatchRelativeLayout;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.utils.CommonUtils;

import java.util.List;

/**
 * 封装基本的actionbar展现及行为。
 */
public abstract class ActionBarPage extends ContentViewFactory implements ActionBarInterface {

    /**
     * 设置ActionBar背景色的参数
     */
    public static final String EXTRA_ACTIONBAR_BACKGROUND_COLOR = "extra_actionbar_color_id";

    /**
     * 设置背景色的字符串格式，例如：#000000
     */
    public static final String EXTRA_ACTIONBAR_BACKGROUND_COLOR_STRING = "extra_actionbar_color_str";

    /**
     * 设置ActionBar左侧的内容
     */
    public static final String EXTRA_ACTIONBAR_LEFT_TITLE = "extra_actionbar_left_title";

    /**
     * Actionbar显示/隐藏标记
     */
    private boolean mActionBarVisible = true;

    /**
     * Decides where createView places the content relative to the bar. It is read only in
     * createView, so change it through setActionBarMode before that runs.
     */
    private ActionBarMode mActionBarMode = ActionBarMode.TOP;

    /**
     * Frame that holds the action bar; the context action bar is added into this same frame, so
     * the two share one slot.
     */
    private FrameLayout mActionBarContainer;

    /**
     * Package-private. Stays null in NONE mode because initActionBar is skipped there, which is
     * why most setters below check it for null.
     */
    ActionBar mActionBar;

    // 外部setContentView会把contentView传递进来
    private View mContentView;

    /**
     * Shadow view under the bar; also null in NONE mode.
     */
    private View mActionBarShadow;

    /**
     * Optional bar from onCreateContextActionBar. It is shown in place of mActionBar while a
     * context action bar is open.
     */
    View mContextActionBar;

    /**
     * View returned by createView when that view is a ViewGroup, otherwise the inflated root.
     * addCustomView and setStatusBarTintEnabled search and add to it.
     */
    private ViewGroup mRootContainer;

    /**
     * Scratch rect and heights written by KeyboardLayoutListener; -1 means not yet measured.
     */
    Rect mLayoutRect = null;
    int mCurWindowHeight = -1;
    int mWindowHeight = -1;
    int mKeyboardHeight = -1;
    private boolean mKeyboardShown = false;
    /**
     * Read only when createView calls addOnGlobalLayoutListener, so set it before the view is
     * created.
     */
    private boolean mWatchKeyboardStatus = false;

    /**
     * The listener and the decor view it was registered on are kept together, so
     * removeKeyboardLayoutListener unregisters from the same observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    private View mKeyboardDecorView;

    /**
     * When true, the status bar placeholder is removed from the layout; when false, it is handed
     * to onProcessTintView.
     */
    private boolean mContentViewFullScreen = true;

    /**
     * Created on the first getTaskManager call. Until then it is null, which the task methods
     * treat as no tasks.
     */
    private TaskScheduler mTaskScheduler;

    /**
     * Optional delegate for most bar callbacks. Set it before createView, because creation already
     * asks it for menu items and the context bar.
     */
    private ActionBarInterface mActionBarInterface;

    public void setActionBarInterface(ActionBarInterface l) {
        mActionBarInterface = l;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Only stores the reference; it does not add the view to any layout.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    /**
     * Inflates the root layout and inserts the superclass's view into it. Returns either the root
     * or the wrapper produced by onPreHandleRootView.
     */
    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.action_bar_activity_layout, container, false);
        // Layout callbacks are hooked on the parent container, and only when it is a
        // LayoutWatchRelativeLayout; otherwise this page does not trigger onRootViewLayout.
        if(container instanceof LayoutWatchRelativeLayout) {
            ((LayoutWatchRelativeLayout) container).setOnLayoutListener(new RootLayoutListener(this));
        }
        mRootContainer = rootView;
        RelativeLayout.LayoutParams params = null;
        View contentView = super.createView(container, savedInstanceState);
        // NONE mode removes the bar container and shadow entirely, so mActionBar and
        // mActionBarShadow stay null.
        if (mActionBarMode == ActionBarMode.NONE) {
            View actionbarContainer = rootView.findViewById(R.id.title_bar_container);
            rootView.removeView(actionbarContainer);
            View actionbarShadow = rootView.findViewById(R.id.title_shadow);
            rootView.removeView(actionbarShadow);
            // 无ActionBar，设置contentView
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Content is anchored below the status bar placeholder. initTintView, called
            // afterwards, may remove that placeholder, which leaves this rule without a sibling.
            params.addRule(RelativeLayout.BELOW, R.id.id_system_tint_status_bar_view);
            rootView.addView(contentView, params);
            contentView = onPreHandleRootView(rootView);
            // In NONE mode a null wrapper falls back to the parent container, whereas the other
            // modes fall back to the inflated root.
            if (contentView == null) {
                contentView = container;
            }

            // mRootContainer keeps the inflated root unless the returned view is a ViewGroup.
            if (contentView instanceof ViewGroup) {
                mRootContainer = (ViewGroup) contentView;
            }

            setRootView(mRootContainer);
            addOnGlobalLayoutListener();
            initTintView(rootView);
        } else {
            if (mActionBarMode == ActionBarMode.TOP) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.title_bar_container);
                // TOP inserts the content at child index 2, below the bar container.
                rootView.addView(contentView, 2, params);

            } else if (mActionBarMode == ActionBarMode.HOVER) {
                // HOVER anchors the content below the status bar placeholder instead of below the
                // bar, and inserts it at index 1. Children with higher indexes draw over it.
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.id_system_tint_status_bar_view);
                rootView.addView(contentView, 1, params);

            } else {
                // 默认居上显示
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Any mode other than NONE, TOP and HOVER gets the TOP layout.
                params.addRule(RelativeLayout.BELOW, R.id.title_bar_container);

                rootView.addView(contentView, 2, params);
            }

            // Order matters. initActionBar finds mActionBar and mActionBarContainer, which
            // initActionBarData and initContextActionBar then use, and all of this runs before
            // onPreHandleRootView may wrap the root.
            initTintView(rootView);
            initActionBar(rootView);
            initActionBarData();
            initContextActionBar();

            contentView = onPreHandleRootView(rootView);
            if (contentView == null) {
                contentView = rootView;
            }

            if (contentView instanceof ViewGroup) {
                mRootContainer = (ViewGroup) contentView;
            }

            setRootView(mRootContainer);

            // Runs on every createView; any previous watcher is removed first.
            addOnGlobalLayoutListener();

            // 默认显示传入的title
            CharSequence title = getActivity().getTitle();
            // The host activity's title, when set, becomes the initial bar title.
            if (title != null) {
                setActionBarTitle(title.toString());
            }

            // 显示阴影
            showActionBarShadow(true);
        }

        return contentView;
    }

    public ViewGroup getRootContainer() {
        return mRootContainer;
    }

    /**
     * Returns null when the host context is not an Activity.
     */
    public Activity getActivity() {
        Context context = getActivityContext().getHostContext();
        return (context instanceof Activity) ? (Activity) context : null;
    }

    public void setWatchKeyboardStatusFlag(boolean flag) {
        mWatchKeyboardStatus = flag;
    }

    /**
     * Applies the default look (black bar, white title, back icon and back label) and wires the
     * four listeners back to this page. Then it asks for menu items and reapplies the stored
     * visibility, so a showActionBar call made before creation takes effect here.
     */
    private void initActionBar(View view) {
        // ActionBar
        mActionBarShadow = view.findViewById(R.id.title_shadow);
        mActionBarContainer = (FrameLayout) view.findViewById(R.id.title_bar_container);
        mActionBar = (ActionBar) view.findViewById(R.id.common_title_bar);
        mActionBar.setLeftTitleInvalidate(false);
        mActionBar.setLeftTitle(getContext().getResources().getString(R.string.action_bar_back));
        mActionBar.setBackImageViewVisible(true);
        mActionBar.setBackgroundColor(Color.BLACK);
        mActionBar.setLeftSecondViewVisibility(View.GONE);
        mActionBar.setTitleColor(Color.WHITE);
        mActionBar.setImgZoneBackgroundResource(R.drawable.actionbar_zones_bg_selector);
        mActionBar.setLeftZoneImageSrc(R.drawable.img_actionbar_back);
        mActionBar.setRightMenuImageSrc(R.drawable.img_action_bar_menu);
        mActionBar.setMenuZonesItemBackground(R.drawable.actionbar_zones_bg_selector);

        mActionBar.setLeftZoneOnClickListener(new ActionBarBackListener(ActionBarPage.this));
        mActionBar.setOnMenuItemClickListener(new MenuItemClickListener(ActionBarPage.this));
        mActionBar.setOnMenuItemsUpdateListener(new MenuItemsUpdateListener(ActionBarPage.this));
        mActionBar.setOnDoubleClickListener(new ActionBarDoubleClickListener(ActionBarPage.this));
        onCreateOptionsMenuItems(mActionBar);
        showActionBar(mActionBarVisible);
    }

    /**
     * Adds the optional context bar into the bar container at the standard bar height and keeps it
     * hidden until openContextActionBar.
     */
    private void initContextActionBar() {
        mContextActionBar = onCreateContextActionBar();
        if (mContextActionBar != null) {
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    height);
            mActionBarContainer.addView(mContextActionBar, lp);
            mContextActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Intent extras override the default black background. The integer color extra wins over the
     * string one, and a string that Color.parseColor rejects is only logged, leaving the color
     * unchanged. For example, "#FF0000" yields opaque red.
     */
    private void initActionBarData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_ACTIONBAR_BACKGROUND_COLOR)) {
                final int color = getIntent().getIntExtra(EXTRA_ACTIONBAR_BACKGROUND_COLOR, 0);
                setActionBarBackgroundColor(color);

            } else if (getIntent().hasExtra(EXTRA_ACTIONBAR_BACKGROUND_COLOR_STRING)) {
                final String colorStr = getIntent().getStringExtra(EXTRA_ACTIONBAR_BACKGROUND_COLOR_STRING);

                if (!TextUtils.isEmpty(colorStr)) {
                    try {
                        int color = Color.parseColor(colorStr);
                        setActionBarBackgroundColor(color);

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            }

            // An empty left title keeps the default back label.
            if (getIntent().hasExtra(EXTRA_ACTIONBAR_LEFT_TITLE)) {
                String leftTitle = getIntent().getStringExtra(EXTRA_ACTIONBAR_LEFT_TITLE);
                if (!TextUtils.isEmpty(leftTitle)) {
                    mActionBar.setLeftTitle(leftTitle);
                }
            }
        }
    }

    /**
     * Full-screen content removes the status bar placeholder; otherwise subclasses may style it in
     * onProcessTintView.
     */
    private void initTintView(ViewGroup root) {
        View view = root.findViewById(R.id.id_system_tint_status_bar_view);
        if (mContentViewFullScreen) {
            root.removeView(view);
        } else {
            onProcessTintView(view);
        }

    }

    /**
     * The delegate's bar wins when it returns one. Otherwise a new bar is built with the same
     * styling as the main one, but with no listeners.
     */
    @Override
    public ActionBar getDefaultContextActionBar() {
        if (mActionBarInterface != null) {
            ActionBar bar = mActionBarInterface.getDefaultContextActionBar();
            if (bar != null) {
                return bar;
            }
        }
        ActionBar actionBar = new ActionBar(getContext());
        actionBar.setLeftTitleInvalidate(false);
        actionBar.setLeftTitle(getContext().getResources().getString(R.string.action_bar_back));
        actionBar.setBackImageViewVisible(true);
        actionBar.setBackgroundColor(Color.BLACK);
        actionBar.setLeftSecondViewVisibility(View.GONE);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setImgZoneBackgroundResource(R.drawable.actionbar_zones_bg_selector);
        actionBar.setLeftZoneImageSrc(R.drawable.img_actionbar_back);
        actionBar.setRightMenuImageSrc(R.drawable.img_action_bar_menu);
        actionBar.setMenuZonesItemBackground(R.drawable.actionbar_zones_bg_selector);
        return actionBar;
    }

    /**
     * 预处理一次必须先处理的View
     *
     * @param rootView 根节点
     */
    public View onPreHandleRootView(View rootView) {
        // By default, wraps the root through the SystemBarTintManager when one exists. Subclasses
        // may return another view, and a null return makes createView fall back to the root or the
        // container.
        SystemBarTintManager manager = getSystemBarTintManager();

        View view = rootView;
        if (manager != null) {
            view = manager.wrapView(view);
        }
        return view;
    }

    /**
     * Hook for styling the kept status bar placeholder; by default it does nothing.
     */
    public void onProcessTintView(View tintView) {
    }


    /**
     * Replaces any earlier watcher, then registers a new KeyboardLayoutListener on the window's
     * decor view when watching is enabled.
     */
    private void addOnGlobalLayoutListener() {
        removeKeyboardLayoutListener();
        if (mWatchKeyboardStatus) {
            final View decorView = ((Activity)getContext()).getWindow().getDecorView();

            ViewTreeObserver obs = decorView.getViewTreeObserver();
            mKeyboardLayoutListener = new KeyboardLayoutListener(this, decorView);
            mKeyboardDecorView = decorView;
            obs.addOnGlobalLayoutListener(mKeyboardLayoutListener);
        }
    }

    /**
     * The fields are cleared even when nothing was registered, so repeated calls are harmless.
     */
    private void removeKeyboardLayoutListener() {
        if (mKeyboardLayoutListener != null && mKeyboardDecorView != null) {
            mKeyboardDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardLayoutListener);
        }
        mKeyboardLayoutListener = null;
        mKeyboardDecorView = null;
    }

    public void setActionBarBackground(int id) {
        if (mActionBar != null) {
            mActionBar.setBackgroundResource(id);
        }
    }

    public void setActionBarBackgroundColor(int color) {
        if (mActionBar != null) {
            mActionBar.setBackgroundColor(color);
        }
    }

    public ActionBar getBdActionBar() {
        return mActionBar;
    }

    public View getActionBarShadow() {
        return mActionBarShadow;
    }

    @Override
    public void onContextActionBarVisibleChanged(boolean visible) {
        if (mActionBarInterface != null) {
            mActionBarInterface.onContextActionBarVisibleChanged(visible);
        }
    }

    /**
     * Needs the bar created by a non-NONE createView; unlike the setters around it, this does not
     * check mActionBar for null.
     */
    public void setActionBarTitle(String title) {
        mActionBar.setTitle(title);

    }

    public void setActionBarTitle(int titleId) {
        mActionBar.setTitle(titleId);
    }


    /**
     * The flag is stored even before the views exist, and initActionBar applies it later. The
     * shadow is hidden together with the bar.
     */
    public void showActionBar(boolean show) {
        mActionBarVisible = show;
        if (mActionBarContainer != null) {
            mActionBarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mActionBarShadow != null) {
            mActionBarShadow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void openContextActionBar() {
        openContextActionBar(true);
    }

    /**
     * Does nothing without a context bar. Without animation the swap is instant. With animation,
     * the main bar fades out and is set to GONE only when the fade ends, while the context bar
     * becomes visible at once and slides in. Listeners are told when the switch starts, not after
     * it.
     */
    public void openContextActionBar(boolean anim) {
        if (mContextActionBar != null) {
            if (!anim) {
                mContextActionBar.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.GONE);
                onContextActionBarVisibleChanged(true);

            } else {
                Context context = getContext();
                // Both animations use the platform's short animation time, so the fade and the
                // slide take equally long.
                int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
                // 第一步，隐藏原来的通用ActionBar
                Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(duration);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mActionBar.setVisibility(View.GONE);
                    }
                });
                mActionBar.startAnimation(fadeOut);

                // 再展现多选的ActionBar
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_context_actionbar_top_appear);
                animation.setDuration(duration);
                mContextActionBar.setVisibility(View.VISIBLE);
                mContextActionBar.startAnimation(animation);

                onContextActionBarVisibleChanged(true);
            }
        }
    }

    public void closeContextActionBar() {
        closeContextActionBar(true);
    }

    /**
     * Mirror of the open path. With animation, the main bar is made visible at once and fades in,
     * while the context bar stays visible until its disappear animation ends and then becomes
     * GONE.
     */
    public void closeContextActionBar(boolean anim) {
        if (mContextActionBar != null) {
            if (!anim) {
                mActionBar.setVisibility(View.VISIBLE);
                mContextActionBar.setVisibility(View.GONE);
                onContextActionBarVisibleChanged(false);

            } else {
                Context context = getContext();
                int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

                Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setDuration(duration);

                // 第一步，展现原来的通用ActionBar
                mActionBar.setVisibility(View.VISIBLE);
                mActionBar.startAnimation(fadeIn);

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_context_actionbar_top_disappear);
                animation.setDuration(duration);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mContextActionBar.setVisibility(View.GONE);
                    }
                });


                // 再隐藏多选的ActionBar
                mContextActionBar.startAnimation(animation);

                onContextActionBarVisibleChanged(false);
            }
        }
    }

    @Override
    public View onCreateContextActionBar() {
        return mActionBarInterface != null ? mActionBarInterface.onCreateContextActionBar() : null;
    }

    /**
     * Without a delegate, falls back to the page's own onBackPressed.
     */
    @Override
    public void onActionBarBackPressed() {
        if (mActionBarInterface != null) {
            mActionBarInterface.onActionBarBackPressed();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar view) {
        if (mActionBarInterface != null) {
            mActionBarInterface.onCreateOptionsMenuItems(view);
        }
    }

    @Override
    public void onUpdateOptionsMenuItems(List<MenuItem> menuItems) {
        if (mActionBarInterface != null) {
            mActionBarInterface.onUpdateOptionsMenuItems(menuItems);
        }
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem mi) {
        if (mActionBarInterface != null) {
            mActionBarInterface.onOptionsMenuItemSelected(mi);
        }
    }

    /**
     * Ignored when there is no bar or no item.
     */
    public void updateMenuItem(MenuItem menuItem) {
        if (mActionBar != null && menuItem != null) {
            mActionBar.updateMenuItem(menuItem);
        }
    }

    /**
     * A menu key release toggles the bar's overflow menu and is consumed only when the toggle
     * returns true. In every other case the superclass handles the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            boolean result = mActionBar != null && mActionBar.toggleOverflowMenu();
            if (result) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Closes any open bar menu when the page pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mActionBar != null) {
            mActionBar.dismissMenu();
        }
    }

    /**
     * Stops tasks and unregisters the keyboard watcher, so the decor view's observer no longer
     * references this page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTasks();
        removeKeyboardLayoutListener();
    }

    /**
     * Resolves the color resource through the page context before applying it.
     */
    public void setActionBarTitleColorResource(int resId) {
        if (mActionBar != null) {
            mActionBar.setTitleColor(getContext().getResources().getColor(resId));
        }
    }

    public void setActionBarLeftZoneImageSrc(int resId) {
        if (mActionBar != null) {
            mActionBar.setLeftZoneImageSrc(resId);
        }
    }

    public void setActionBarRightMenuImageSrc(int resId) {
        if (mActionBar != null) {
            mActionBar.setRightMenuImageSrc(resId);
        }
    }

    public void showActionBarShadow(boolean show) {
        if (mActionBarShadow != null) {
            mActionBarShadow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the state for isKeyboardShown before forwarding it.
     */
    @Override
    public void onKeyboardPopup(boolean popup) {
        mKeyboardShown = popup;

        if (mActionBarInterface != null) {
            mActionBarInterface.onKeyboardPopup(popup);
        }
    }

    public boolean isKeyboardShown() {
        return mKeyboardShown;
    }


    /**
     * 设置ActionBar的显示模式
     *
     * @param mode 显示模式
     */
    public void setActionBarMode(ActionBarMode mode) {
        mActionBarMode = mode;
    }

    /**
     * 初始化TintSystemBar，把内容页布局设置为全屏
     *
     * @param fit true：全屏，false：非全屏，内容页顶部留出StatusBar区域
     */
    public void setContentViewFullScreen(boolean fit) {
        mContentViewFullScreen = fit;
    }

    /**
     * Comes from getActivityContext. onPreHandleRootView and the tint setters treat a null result
     * as no tint.
     */
    @Override
    public SystemBarTintManager getSystemBarTintManager() {
        return getActivityContext().getSystemBarTintManager();
    }

    /**
     * Support is checked first, so an unsupported device always disables tint and also hides the
     * placeholder, if it is still in the layout.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (!SystemBarTintManager.isSupported()) {
            enabled = false;
        }
        SystemBarTintManager tintManager = getSystemBarTintManager();
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(enabled);
        }

        if (mRootContainer != null) {
            View tintSystemBarView = mRootContainer.findViewById(R.id.id_system_tint_status_bar_view);
            if (tintSystemBarView != null) {
                if (enabled) {
                    tintSystemBarView.setVisibility(View.VISIBLE);
                } else {
                    tintSystemBarView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setStatusBarTintColor(int color) {
        SystemBarTintManager tintManager = getSystemBarTintManager();
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    public void onActionBarDoubleClick() {
        if (mActionBarInterface != null) {
            mActionBarInterface.onActionBarDoubleClick();
        }
    }

    public void setActionBarShadowColor(int color) {
        if (mActionBarShadow != null) {
            mActionBarShadow.setBackgroundColor(color);
        }
    }

    /**
     * Detaches the view from its current parent, then adds it to the root at full size with a top
     * margin of 0.5 dp, via dpToPx, plus the delegate's margin. The BELOW rule only acts when
     * mRootContainer is a RelativeLayout that contains the bar container.
     */
    public void addCustomView(View view) {
        if (mRootContainer != null && view != null) {

            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.title_bar_container);
            params.topMargin = CommonUtils.dpToPx(getContext(), 0.5f) + getCustomViewTopMargin();

            mRootContainer.addView(view, params);
        }
    }

    /**
     * Zero without a delegate.
     */
    @Override
    public int getCustomViewTopMargin() {
        return mActionBarInterface != null ? mActionBarInterface.getCustomViewTopMargin() : 0;
    }

    /**
     * Stays -1 until the keyboard watcher has seen the window shrink.
     */
    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    /**
     * Reached through RootLayoutListener only when createView's container was a
     * LayoutWatchRelativeLayout.
     */
    @Override
    public void onRootViewLayout(boolean changed, int l, int t, int r, int b) {
        if (mActionBarInterface != null) {
            mActionBarInterface.onRootViewLayout(changed, l, t, r, b);
        }
    }

    /**
     * The default id is "TaskManager_" plus the runtime class's simple name; for a subclass
     * MainPage that gives "TaskManager_MainPage".
     */
    public TaskManager getTaskManager() {
        return getTaskManager("TaskManager_" + getClass().getSimpleName());
    }

    public TaskManager getTaskManager(String id) {
        return getTaskManager(id, true);
    }

    /**
     * The scheduler is created on first use even when create is false.
     */
    public TaskManager getTaskManager(String id, boolean create) {
        if (mTaskScheduler == null) {
            mTaskScheduler = new TaskScheduler();
        }
        return mTaskScheduler.getTaskManager(id, create);
    }

    /**
     * False when no scheduler was ever created.
     */
    public boolean isTaskRunning() {
        return mTaskScheduler != null && mTaskScheduler.isTaskRunning();
    }

    public void stopTasks() {
        if (mTaskScheduler != null) {
            mTaskScheduler.stopTasks();
        }
    }

    /**
     * onDestroy does not call this; it calls only stopTasks.
     */
    public void quit() {
        if (mTaskScheduler != null) {
            mTaskScheduler.quit();
        }
    }
}
