/*
 * Provides a bookshelf message bar that inflates its layout on first show, sets its text, and
 * appears through a delayed SnackbarShowRunnable. ShowAnimationListener and HideAnimationListener
 * update the package-private showing flag and notify the VisibilityListener when each slide
 * animation ends. A main-thread handler runs SnackbarHideRunnable 3 seconds after each auto-hide
 * schedule, and each new schedule replaces the pending one.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.utils.AnimationUtils2;

/**
 * <strong>书架Snackbar</strong>
 */
public class BookShelfSnackbar extends LinearLayout {

    /**
     * <strong>可见性改变监听器</strong>
     */
    public interface VisibilityListener {
        /**
         * 在可见性改变后回调
         *
         * @param visible 是否可见
         */
        void onVisibilityChanged(boolean visible);
    }

    private String mText;
    private TextView textView;
    /**
     * Tied to the main looper so the auto-hide runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable autoHideRunnable = new SnackbarHideRunnable(this);
    /**
     * Package-private so the animation listeners can read the listener and set showing.
     */
    VisibilityListener visibilityListener;
    boolean showing;

    public BookShelfSnackbar(Context context) {
        super(context);
    }

    public BookShelfSnackbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfSnackbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the text; it reaches the TextView on the next show.
     */
    public BookShelfSnackbar setText(String text) {
        mText = text;
        return this;
    }

    public void setOnVisibilityChangedListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void show() {
        showInternal(true);
    }

    /**
     * When hidden, the show is posted 100 ms later; when already visible, nothing animates and
     * only the auto-hide timer is restarted if requested.
     */
    public void showInternal(boolean autoHide) {
        ensureInflated(getContext());
        textView.setText(mText);
        if (getVisibility() != VISIBLE) {
            postDelayed(new SnackbarShowRunnable(this, autoHide), 100);
        } else {
            if (autoHide) {
                scheduleAutoHide();
            }
        }
    }

    final void hide() {
        AnimationUtils2.slideView(this, false, true, new HideAnimationListener(this));
    }

    private void ensureInflated(Context context) {
        if (textView == null) {
            LayoutInflater.from(context).inflate(R.layout.view_bookshelf_snackbar, this);
            textView = (TextView) findViewById(R.id.bookshelf_snackbar_textview);
            setClickable(true);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Removing first means repeated shows restart the 3 second delay instead of stacking runs.
     */
    final void scheduleAutoHide() {
        mHandler.removeCallbacks(autoHideRunnable);
        mHandler.postDelayed(autoHideRunnable, 3000);
    }
}
