/*
 * Builds and shows a dialog with a title bar, a message or custom content area and up to two
 * buttons, inflated from one of two layouts and styled for day or night. Builder collects the
 * settings. Its create() makes the AlertDialog on the first call, links it back with setBuilder
 * and inflates the root view once, then on every call rebinds views, listeners and window
 * attributes from the current fields. The dialog and the package-level listener classes read
 * Builder fields when their events arrive, so later changes to those fields are seen. setMessage
 * and setContentView also update the inflated views directly once create() has run, and keyboard
 * watching runs on each global layout pass through KeyboardWatcher.
 */
package com.melnetro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.lib.R;
import com.melnetro.android.ui.LayoutWatchFrameLayout;
import com.melnetro.android.ui.MaxHeightLinearLayout;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.DisplayUtils;

public class AlertDialog extends Dialog {

    /**
     * Set by Builder.create through setBuilder; it stays null for an instance made any other way,
     * so the accessors below fall back to false or null.
     */
    private Builder builder;

    /**
     * Creates a dialog window that uses the given theme.
     *
     * @param context the context in which the dialog should run
     * @param theme the theme resource of the dialog
     */
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs when the framework creates the dialog, which is on its first show unless the dialog was
     * created earlier, so the builder settings read here must be set by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is applied only when the builder asks for it and
        // AndroidVersion.isAtLeastKitKat() also returns true.
        if (isFullScreen() && AndroidVersion.isAtLeastKitKat()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 监听软键盘时, 隐藏软键盘并调整窗口大小
        if (builder != null && builder.isWatchKeyboardStatus()) {
            // Watching is switched on by setKeyboardListener; starting with the keyboard hidden
            // and resizing the window around it lets KeyboardWatcher see the visible height shrink
            // and grow.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * @return whether the dialog is in full screen mode.
     */
    public boolean isFullScreen() {
        return builder != null ? builder.fullScreen : false;
    }

    /**
     * @return the container view of the dialog.
     */
    public View getContentView() {
        return builder != null ? builder.rootLayout : null;
    }

    /**
     * @return the builder of the dialog.
     */
    public Builder getBuilder() {
        return builder;
    }

    /**
     * return whether the dialog is in night mode.
     */
    public boolean isNightMode() {
        return builder != null ? builder.isNightMode() : false;
    }

    /**
     * Package-private, so only code in this package, Builder.create in the shown code, links a
     * dialog to its builder.
     */
    void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Any exception from the framework's dismissal is caught and dropped, so callers never see it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {}
    }

    /**
     * Exceptions from the framework's show are caught and only printed, so a failed show returns
     * normally to the caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * the dialog's style.
     */
    public static enum DialogCustomStyle {
        STYLE1,
        STYLE2,
    }

    /**
     * the style for title content in the dialog.
     */
    public static enum TitleAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Called by KeyboardWatcher with open true when the visible window height shrinks and false
     * when it grows back.
     */
    public static interface KeyboardListener{
        void onKeyboardChanged(AlertDialog dialog, boolean open);
    }

    /**
     * Receives the root layout's bounds on each layout pass, forwarded by BuilderLayoutListener.
     */
    public static interface LayoutListener {
        /**
         * callback Builder onLayout
         *
         * @param l left of the view
         * @param t top of the view
         * @param r right of the view
         * @param b bottom of the view
         */
        void onLayoutChanged(int l, int t, int r, int b);
    }

    /**
     * Collects the settings and owns the single dialog and root view it builds; setters return
     * this for chaining, and most of them only take effect on the next create() or show2().
     */
    public static class Builder {
        private final Context mContext;
        private final Resources resources;

        /**
         * Positive text goes on the right button and negative text on the left; null or empty text
         * hides that button.
         */
        CharSequence positiveText, negativeText;
        private CharSequence message, title;
        /**
         * Read at click time by PositiveClickListener and NegativeClickListener, so a listener
         * replaced after create() is still the one called.
         */
        DialogInterface.OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnShowListener onShowListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;
        LayoutListener layoutListener;
        private KeyboardListener keyboardListener;
        /**
         * Inflated by the first bindView and reused by every later create(); it is null until
         * then, which is how setMessage and setContentView decide whether to update views at once.
         */
        private LayoutWatchFrameLayout rootLayout;
        private TextView leftButton, rightButton;
        private View messageContainer, mContentView;
        private Drawable background;
        View.OnClickListener closeListener;

        private boolean showTitle = true;
        /**
         * Read by both button click listeners; when false the buttons still call their listeners
         * but leave the dialog open.
         */
        boolean dismissOnButtonClick = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean enabled = true;
        /**
         * Package-visible so GlobalLayoutListener can decide whether to run KeyboardWatcher; it is
         * changed only through setKeyboardListener.
         */
        boolean mWatchKeyboardStatus = false;
        private boolean fullHeight = false;
        /**
         * applyWindow handles Gravity.CENTER, TOP and BOTTOM; any other value, including a
         * combination such as BOTTOM|CENTER_HORIZONTAL, is laid out like BOTTOM.
         */
        private int gravity = Gravity.CENTER;
        /**
         * applyButtonStyle puts the confirm colours on the right button for -1 and on the left for
         * -2; any other value leaves the layout's own button styling.
         */
        private int buttonOrder = -1;
        /**
         * Pixel height reapplied to the content root on every global layout pass; show2 also
         * applies it to the window, but only when it is positive.
         */
        int height = -1;
        private int width = -1;
        /**
         * Upper bound for the content root, reapplied on every global layout pass.
         */
        int maxHeight = -1;
        private TitleAlignment titleAlignment = TitleAlignment.CENTER;
        private DialogCustomStyle style = DialogCustomStyle.STYLE1;
        private AlertDialog dialog;
        private View bottomContentView;
        /**
         * Last keyboard height measured by KeyboardWatcher; it stays -1 until the keyboard is
         * first seen opening.
         */
        private int mKeyboardHeight = -1;
        private boolean fullScreen = false;
        private boolean showCloseButton;
        private boolean nightMode;
        private boolean showBottomLine = true;
        MaxHeightLinearLayout contentRootView;
        KeyboardWatcher keyboardWatcher;

        public Builder(Context context) {
            mContext = context;
            resources = context.getResources();
            // For a screen 2000 px tall the default is (int) (2000 * 0.8) = 1600.
            maxHeight = (int) (DisplayUtils.getScreenHeight(context) * 0.8);
        }

        /**
         * Factory used once by create(); a subclass can override it to return its own AlertDialog
         * type or theme.
         */
        protected AlertDialog createDialog(Context context) {
            return new AlertDialog(context, R.style.NoTitleDialog);
        }

        /**
         * Hook run once, right after the dialog is made and linked to this builder and before any
         * settings are applied to it.
         */
        protected void onDialogCreated(AlertDialog dialog){}

        /**
         * 设置对话框的位置
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        /**
         * 是否显示标题栏
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setShowTitle(boolean show) {
            showTitle = show;
            return this;
        }

        /**
         * 是否点击按钮后关闭对话框。true：关闭对话框；false：不关闭
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setDismissOnButtonClick(boolean dismissOnClick) {
            this.dismissOnButtonClick = dismissOnClick;
            return this;
        }

        public Builder setNightMode(boolean mode){
            nightMode = mode;
            return this;
        }

        public boolean isNightMode() {
            return nightMode;
        }

        /**
         * 全屏
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setFullHeight(boolean b) {
            fullHeight = b;
            return this;
        }

        public boolean isWatchKeyboardStatus() {
            return mWatchKeyboardStatus;
        }

        /**
         * 设置对话框样式
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setStyle(DialogCustomStyle style) {
            // STYLE2 moves the dialog to the bottom and overwrites an earlier setGravity; call
            // setGravity afterwards to keep a different position.
            if (style == DialogCustomStyle.STYLE2) {
                // 样式2默认为居下
                gravity = Gravity.BOTTOM;
            }
            this.style = style;
            return this;
        }

        /**
         * 设置title内容
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setTitle(CharSequence title){
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        /**
         * 设置内容
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            // After create() has inflated the layout the text view is updated at once; before that
            // the text is only stored for bindView.
            if (rootLayout != null) {
                TextView textView = (TextView) rootLayout.findViewById(R.id.dialog_message);
                textView.setText(this.message);
            }
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getString(resId));
        }

        /**
         * 设置点击回退键是否可以取消弹框，默认为true
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setCancelable(boolean flag) {
            cancelable = flag;
            return this;
        }

        /**
         * 设置点击空白区域是否可以取消弹框,默认为true
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setCanceledOnTouchOutside(boolean flag) {
            canceledOnTouchOutside = flag;
            return this;
        }

        /**
         * 弹框的宽度
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 显示底部分割线
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setShowBottomLine(boolean flag) {
            showBottomLine = flag;
            return this;
        }

        /**
         * 设置Positive按钮的名字
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        /**
         * 设置Negative按钮的名字
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        /**
         * 设置取消监听
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * 设置dismiss监听
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * 设置显示监听
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        /**
         * 设置菜单或者后退事件
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        /**
         * 设置监听布局layout事件
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setLayoutListener(LayoutListener listener) {
            this.layoutListener = listener;
            return this;
        }

        /**
         * 设置监听系统键盘弹起状态时的变化
         */
        public Builder setKeyboardListener(KeyboardListener listener) {
            // A non-null listener turns watching on and null turns it off; onCreate reads the flag
            // only when the dialog is first created, so the soft input mode follows the value at
            // that moment.
            mWatchKeyboardStatus = listener != null;
            this.keyboardListener = listener;
            return this;
        }

        /**
         * 设置关闭按钮监听事件
         */
        public Builder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public boolean hasPositiveButton() {
            // TextUtils.isEmpty treats null and empty text alike, matching how bindView decides
            // whether to show the right button.
            return !TextUtils.isEmpty(positiveText);
        }

        /**
         * 设置背景
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setBackground(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        /**
         * Set the Builder's content view to the given contentView
         *
         * Optional
         *
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setContentView(View contentView) {
            mContentView = contentView;
            // After create() the new view replaces the message area at once; before that it is
            // kept and attached later by bindView.
            if (rootLayout != null) {
                attachContentView(mContentView);
            }
            return this;
        }

        /**
         * 显示Dialog, 如果height没有设置的话直接使用warp content 的形式表现
         *
         * @return Dialog
         */
        public AlertDialog show2() {
            // create() reuses the existing dialog if there is one, so repeated calls show the same
            // instance with refreshed settings.
            AlertDialog dialog = create();
            try {
                dialog.show();
                // A window height is forced only for dialogs that are not full height, since
                // applyWindow already gave full-height ones MATCH_PARENT.
                if (!fullHeight) {
                    // 如果不是全屏显示, 立即更新一次, 非全屏下才需要修改!
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // Example: with height 600 and the window at WRAP_CONTENT (-2), the height
                    // becomes 600 and is pushed back with setAttributes; an equal height skips the
                    // call.
                    if (params != null && height > 0) {
                        if (params.height != height) {
                            params.height = height;
                            dialog.getWindow().setAttributes(params);
                        }
                    } else {
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    }
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            return dialog;
        }

        /**
         * Does nothing before create() has made the dialog; the button and close listeners dismiss
         * through here.
         */
        public void dismiss(){
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this
         * builder.
         * <p>
         * Calling this method does not display the dialog.
         * </p>
         */
        public AlertDialog create() {
            // The dialog is created on the first call only; every call, including that one, then
            // reapplies the current cancel flags, listeners, views and window settings.
            if (dialog == null) {
                dialog = createDialog(mContext);
                dialog.setBuilder(this);
                onDialogCreated(dialog);
            }
            // 可取消
            dialog.setCancelable(cancelable);
            // 点击空白处 可否消失
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnKeyListener(keyListener);
            dialog.setOnShowListener(onShowListener);
            // The layout id matters only on the first call, because bindView inflates just once
            // and later calls reuse the same root.
            if (style == DialogCustomStyle.STYLE1) {
                bindView(dialog, R.layout.view_style1_dialog);
            } else if (style == DialogCustomStyle.STYLE2) {
                bindView(dialog, R.layout.view_style2_dialog);
            }
            // Window attributes come after bindView because applyWindow reads the content root
            // inside the inflated layout when fullHeight is on.
            applyWindow(dialog);
            return dialog;
        }

        /**
         * Inflates and attaches the layout the first time, then on every call refreshes texts,
         * colours, visibility and click listeners from the current builder fields.
         */
        private void bindView(final AlertDialog dialog, int layoutId) {
            // Find the existing dialog root.
            if (rootLayout == null) {
                // The layout's root must be a LayoutWatchFrameLayout holding a
                // MaxHeightLinearLayout with id dialog_content_root_view, or these casts fail.
                rootLayout = (LayoutWatchFrameLayout) View
                        .inflate(mContext, layoutId, null);
                contentRootView = (MaxHeightLinearLayout) rootLayout.findViewById(R.id.dialog_content_root_view);
                // Find the message container to alter padding, visibility, etc.
                messageContainer = rootLayout.findViewById(R.id.dialog_message_relativeLayout);
                // The root fills the window; the window's own size is decided later in
                // applyWindow.
                dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Hook up the layout listener.
                rootLayout.setOnLayoutListener(new BuilderLayoutListener(this));
                // 全局onGlobalLayout, 可监听键盘状态;
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, dialog));
            }

            // When a bottom view is set it is added full width to its container and the container
            // is shown; otherwise the container keeps the visibility it has in the layout.
            if(bottomContentView != null){
                FrameLayout bottomContentContainer = (FrameLayout)rootLayout.findViewById(R.id.dialog_bottom_content_container);
                bottomContentContainer.addView(bottomContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bottomContentContainer.setVisibility(View.VISIBLE);
            }

            // Find controls
            ImageView closeView = (ImageView) rootLayout.findViewById(R.id.dialog_close);
            final TextView titleView = (TextView) rootLayout.findViewById(R.id.dialog_title);
            View dialogTopView = rootLayout.findViewById(R.id.dialog_title_view);
            final ViewGroup messageViewGroup = (ViewGroup) rootLayout.findViewById(R.id.dialog_message_view);
            rightButton = (TextView) rootLayout.findViewById(R.id.dialogRightBtn);
            leftButton = (TextView) rootLayout.findViewById(R.id.dialogLeftBtn);
            // New listeners are made on each call; they hold this builder and the dialog and read
            // the listener fields only when clicked.
            rightButton.setOnClickListener(new PositiveClickListener(this, dialog));
            leftButton.setOnClickListener(new NegativeClickListener(this, dialog));
            closeView.setOnClickListener(new CloseClickListener(this));

            closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
            dialogTopView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

            // Title styling runs after the visibility switches; for STYLE2 it also uses showTitle
            // to show or hide the title line.
            applyTitleStyle(closeView, dialogTopView, titleView);

            applyBackground(messageViewGroup, nightMode);
            applyButtonStyle(rightButton, leftButton, nightMode);

            titleView.setText(title);
            // LEFT and RIGHT keep the text vertically centred in the title bar.
            switch (titleAlignment) {
                case LEFT:
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case CENTER:
                    titleView.setGravity(Gravity.CENTER);
                    break;
                case RIGHT:
                    titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    titleView.setGravity(Gravity.CENTER);
                    break;
            }

            // A custom content view replaces the message area; otherwise the message text is
            // shown, and only STYLE1 recolours it for day or night.
            if (mContentView != null) {
                attachContentView(mContentView);
            } else {
                final TextView textView = (TextView) rootLayout.findViewById(R.id.dialog_message);
                textView.setText(message);
                if (style == DialogCustomStyle.STYLE1) {
                    if (nightMode) {
                        textView.setTextColor(resources.getColor(R.color.night_dialog_text_color));
                    } else {
                        textView.setTextColor(resources.getColor(R.color.day_dialog_text_color));
                    }
                }
            }

            // Toggle Content Button Line
            int backgroundColor;
            // The same divider colour is used for the line above the buttons and for the gap
            // between them.
            if (nightMode) {
                backgroundColor = resources.getColor(R.color.night_title_line);
            } else {
                backgroundColor = resources.getColor(R.color.day_dialog_line);
            }
            View contentLine = rootLayout.findViewById(R.id.content_btn_line);
            contentLine.setBackgroundColor(backgroundColor);
            contentLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);

            // console button and split line
            View btnLayout = rootLayout.findViewById(R.id.dialog_btnLayout);
            View btnPadding = rootLayout.findViewById(R.id.dialogBtnPadding);
            btnPadding.setBackgroundColor(backgroundColor);
            // The button row is hidden only when both texts are empty.
            if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
                btnLayout.setVisibility(View.GONE);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
            }
            // The gap between the buttons shows when both buttons show or neither does; for
            // example positive "OK" with no negative text leaves only the right button and hides
            // the gap.
            if ((TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText))
                    || (!TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText))) {
                btnPadding.setVisibility(View.GONE);
            } else {
                btnPadding.setVisibility(View.VISIBLE);
            }
            // Positive text always goes on the right button and negative on the left; buttonOrder
            // only swaps their colours.
            if (TextUtils.isEmpty(positiveText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(positiveText);
            }
            if (TextUtils.isEmpty(negativeText)) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(negativeText);
            }
        }

        /**
         * Sets the close icon and the title bar background and text colour for the current style
         * and night mode.
         */
        private void applyTitleStyle(ImageView closeView, View dialogTopView, TextView titleView) {
            if (nightMode) {
                closeView.setImageResource(R.drawable.close_selector_night);
            } else {
                closeView.setImageResource(R.drawable.close_selector);
            }

            if (style == DialogCustomStyle.STYLE2) {
                View titleLineView = rootLayout.findViewById(R.id.dialog_title_line);
                titleLineView.setVisibility(showTitle? View.VISIBLE: View.GONE);
                if (nightMode) {
                    titleLineView.setBackgroundColor(resources.getColor(R.color.night_title_line));
                } else {
                    titleLineView.setBackgroundColor(resources.getColor(R.color.day_dialog_line));
                }
            }

            //顶部背景的设置
            if (style == DialogCustomStyle.STYLE2) {
                if (nightMode) {
                    dialogTopView.setBackgroundResource(R.drawable.dialog_title_bg_night_shape);
                    titleView.setTextColor(resources.getColor(R.color.night_dialog_text_color));
                } else {
                    dialogTopView.setBackgroundResource(R.drawable.dialog_title_bg_shape);
                    titleView.setTextColor(resources.getColor(R.color.day_dialog_text_color));
                }
            } else if (style == DialogCustomStyle.STYLE1) {
                if (nightMode) {
                    dialogTopView.setBackgroundResource(R.drawable.dialog_bg_top_corner_night_shape);
                    titleView.setTextColor(resources.getColor(R.color.night_dialog_text_color));
                } else {
                    dialogTopView.setBackgroundResource(R.drawable.dialog_bg_top_corner_shape);
                    titleView.setTextColor(resources.getColor(R.color.day_dialog_text_color));
                }
            }
        }

        /**
         * Empties the message container and puts the given view in it at full size; does nothing
         * before the layout is inflated or for a null view.
         */
        private void attachContentView(View contentView){
            if (rootLayout != null && contentView != null) {
                ViewGroup messageViewGroup = (ViewGroup) rootLayout.findViewById(R.id.dialog_message_relativeLayout);
                if (messageViewGroup != null) {
                    messageViewGroup.removeAllViews();
                    messageViewGroup.addView(contentView,new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }


        /**
         * Sets window size, position, animation and dim from gravity, width and fullHeight, and
         * for full-height dialogs also places the panel inside the full-height window.
         */
        protected void applyWindow(AlertDialog dialog){
            Window window = dialog.getWindow();
            //设置 宽高 边距
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            if (fullHeight) {
                windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            switch (gravity) {
                case Gravity.CENTER:
                    // Without an explicit width a centred dialog gets the screen width minus the
                    // margin on each side, e.g. 1080 - 40 * 2 = 1000; the result is stored in
                    // width, so later calls keep it.
                    if (width <= -1) {
                        int padding = resources.getDimensionPixelOffset(R.dimen.dialog_horizontal_margin);
                        width = DisplayUtils.getScreenWidth(mContext) - padding * 2;
                    }
                    windowLayoutParams.width = width;
                    windowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    break;
                // TOP leaves the window's existing gravity and width unchanged.
                case Gravity.TOP:
                    break;
                // Bottom dialogs span the full width and use the dialog_window_anim style for
                // their window animations.
                case Gravity.BOTTOM:
                    windowLayoutParams.gravity = Gravity.BOTTOM;
                    windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations(R.style.dialog_window_anim);
                    break;
                default:
                    windowLayoutParams.gravity = Gravity.BOTTOM;
                    windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations(R.style.dialog_window_anim);
                    break;
            }
            // Dims what lies behind the dialog with a dim amount of 0.7.
            windowLayoutParams.dimAmount = 0.7f;
            window.setAttributes(windowLayoutParams);
            // A full-height window fills the screen, so the panel's own gravity inside the root
            // decides where it appears: centred for CENTER, at the bottom for every other value,
            // TOP included.
            if (fullHeight) {
                ViewGroup.LayoutParams contentRootLayoutParams = rootLayout.findViewById(R.id.dialog_content_root_view).getLayoutParams();
                if (contentRootLayoutParams instanceof FrameLayout.LayoutParams) {
                    switch (gravity){
                        case Gravity.CENTER:
                            ((FrameLayout.LayoutParams) contentRootLayoutParams).gravity = Gravity.CENTER;
                            break;
                        case Gravity.BOTTOM:
                            ((FrameLayout.LayoutParams) contentRootLayoutParams).gravity = Gravity.BOTTOM;
                            break;
                        default:
                            ((FrameLayout.LayoutParams) contentRootLayoutParams).gravity = Gravity.BOTTOM;
                            break;
                    }

                }
            }
        }

        /**
         * A drawable from setBackground wins in both modes; otherwise centred dialogs get the
         * corner shape, or the bottom corner shape when the title bar is shown, and other
         * positions get the plain background colour for the mode.
         */
        private void applyBackground(View messageViewGroup, boolean nightMode){
            if (nightMode) {
                if (background != null) {
                    messageViewGroup.setBackgroundDrawable(background);
                } else {
                    if (gravity == Gravity.CENTER) {
                        messageViewGroup.setBackgroundResource(showTitle ? R.drawable.dialog_bg_bottom_corner_night_shape
                                : R.drawable.dialog_bg_corner_night_shape);
                    } else {
                        messageViewGroup.setBackgroundColor(resources.getColor(R.color.night_dialog_bg));
                    }
                }
            } else {
                if (background != null) {
                    messageViewGroup.setBackgroundDrawable(background);
                } else {
                    if (gravity == Gravity.CENTER) {
                        messageViewGroup.setBackgroundResource(showTitle ? R.drawable.dialog_bg_bottom_corner_shape
                                : R.drawable.dialog_bg_corner_shape);
                    } else {
                        messageViewGroup.setBackgroundColor(resources.getColor(R.color.day_dialog_bg));
                    }
                }
            }
        }


        /**
         * Puts the confirm colours on the right button for buttonOrder -1 and on the left one for
         * -2; other values change nothing here.
         */
        private void applyButtonStyle(TextView rightButton, TextView leftButton, boolean nightMode){
            if (nightMode) {
                if (buttonOrder == -1) {
                    rightButton.setTextColor(resources.getColor(R.color.night_positive_button_text));
                    rightButton.setBackgroundResource(R.drawable.common_btn_dialog_confirm_night_selector);
                    leftButton.setTextColor(resources.getColor(R.color.night_negivate_button_text));
                    leftButton.setBackgroundResource(R.drawable.common_btn_dialog_cancel_night_selector);
                } else if (buttonOrder == -2) {
                    leftButton.setTextColor(resources.getColor(R.color.night_positive_button_text));
                    leftButton.setBackgroundResource(R.drawable.common_btn_dialog_confirm_night_selector);
                    rightButton.setTextColor(resources.getColor(R.color.night_negivate_button_text));
                    rightButton.setBackgroundResource(R.drawable.common_btn_dialog_cancel_night_selector);
                }
            } else {
                if (buttonOrder == -1) {
                    rightButton.setTextColor(resources.getColor(R.color.day_positive_button_text));
                    rightButton.setBackgroundResource(R.drawable.common_btn_dialog_confirm_selector);
                    leftButton.setTextColor(resources.getColor(R.color.day_negivate_button_text));
                    leftButton.setBackgroundResource(R.drawable.common_btn_dialog_cancel_selector);
                } else if (buttonOrder == -2) {
                    leftButton.setTextColor(resources.getColor(R.color.day_positive_button_text));
                    leftButton.setBackgroundResource(R.drawable.common_btn_dialog_confirm_selector);
                    rightButton.setTextColor(resources.getColor(R.color.day_negivate_button_text));
                    rightButton.setBackgroundResource(R.drawable.common_btn_dialog_cancel_selector);
                }
            }
        }

        /**
         * Tracks the dialog's visible window height across global layout passes to tell when the
         * soft keyboard opens or closes; GlobalLayoutListener makes one per builder and keeps it.
         */
        class KeyboardWatcher {
            private Rect mLayoutRect = new Rect();
            private View decorView = null;
            /**
             * Height seen at the previous check, -1 before the first.
             */
            private int mCurWindowHeight = -1;
            /**
             * Height seen at the first check, used as the closed-keyboard baseline for measuring
             * the keyboard.
             */
            private int mWindowHeight = -1;

            /**
             * The first call only records heights; later calls notify only when the height differs
             * from the previous check.
             */
            public void checkKeyboard(AlertDialog dialog) {
                if (decorView == null) {
                    decorView = dialog.getWindow().getDecorView();
                }
                decorView.getWindowVisibleDisplayFrame(mLayoutRect);
                int windowHeight = mLayoutRect.height();
                // The baseline is fixed at the first reading, so measured keyboard heights hold
                // only if the keyboard was closed at that time.
                if (mWindowHeight < 0) {
                    mWindowHeight = windowHeight;
                }
                if (mCurWindowHeight > 0 && windowHeight != mCurWindowHeight) {
                    // Example: baseline 1800, previous 1800, now 1100 reports the keyboard open
                    // and sets mKeyboardHeight to 1800 - 1100 = 700; a later 1800 reports it
                    // closed and keeps 700.
                    if (windowHeight > mCurWindowHeight) {
                        // 键盘收起, mKeyboardHeight 暂不改变!
                        notifyKeyboardChanged(dialog, false);
                    } else {
                        // Together with the lines below, this leaves mKeyboardHeight at baseline
                        // minus current height after every shrink.
                        if (mKeyboardHeight < 0) {
                            // 初始化时, 一次性去获取高度!
                            mKeyboardHeight = mWindowHeight - windowHeight;
                        }
                        int newKeyboardHeight = mWindowHeight - windowHeight;
                        if (mKeyboardHeight != newKeyboardHeight) {
                            mKeyboardHeight = newKeyboardHeight;
                        }
                        notifyKeyboardChanged(dialog, true);
                    }
                }
                // Stored on every call, unchanged heights included, so the next comparison is
                // against the latest height.
                mCurWindowHeight = windowHeight;
            }

            /**
             * Reads the builder's current keyboardListener, so a replaced listener is the one
             * called; null means no callback.
             */
            private void notifyKeyboardChanged(AlertDialog dialog, boolean open) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(dialog, open);
                }
            }
        }
    }
}
