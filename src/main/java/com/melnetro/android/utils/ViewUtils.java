package com.melnetro.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Null-tolerant view helpers. Setters skip the call when the value is already current, which
 * avoids needless layout or redraw requests.
 */
public final class ViewUtils {

    /**
     * 如果Dialog正在显示，关闭Dialog。
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the view padding.
     *
     * @param left value to set or -99999 to keep the current value
     * @param top value to set or -99999 to keep the current value
     * @param right value to set or -99999 to keep the current value
     * @param bottom value to set or -99999 to keep the current value
     */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        int curLeft = view.getPaddingLeft();
        int curTop = view.getPaddingTop();
        int curRight = view.getPaddingRight();
        int curBottom = view.getPaddingBottom();
        if (left == -99999) {
            left = curLeft;
        }
        if (top == -99999) {
            top = curTop;
        }
        if (right == -99999) {
            right = curRight;
        }
        if (bottom == -99999) {
            bottom = curBottom;
        }
        // Skipping an unchanged padding avoids a layout request.
        if (curLeft == left
                && curTop == top
                && curRight == right
                && curBottom == bottom) {
            return;
        }
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Sets the view size.
     *
     * @param width value to set or -99999 to keep the current value.
     * @param height value to set or -99999 to keep the current value.
     */
    public static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The view has not been attached or given params yet, so there is nothing to resize.
        if (lp == null) {
            return;
        }
        if (width == -99999) {
            width = lp.width;
        }
        if (height == -99999) {
            height = lp.height;
        }
        // setLayoutParams triggers a relayout, so it is skipped when nothing changed.
        if (lp.width == width
                && lp.height == height) {
            return;
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Sets the view layout margins.
     *
     * @param left value to set or -99999 to keep the current value.
     * @param top value to set or -99999 to keep the current value.
     * @param right value to set or -99999 to keep the current value.
     * @param bottom value to set or -99999 to keep the current value.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        Class<ViewGroup.MarginLayoutParams> clazz = ViewGroup.MarginLayoutParams.class;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only MarginLayoutParams (or subclasses) carry margins; for other params, and for null,
        // this does nothing.
        if (!clazz.isInstance(lp)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
        if (left == -99999) {
            left = params.leftMargin;
        }
        if (top == -99999) {
            top = params.topMargin;
        }
        if (right == -99999) {
            right = params.rightMargin;
        }
        if (bottom == -99999) {
            bottom = params.bottomMargin;
        }
        if (params.leftMargin == left
                && params.topMargin == top
                && params.rightMargin == right
                && params.bottomMargin == bottom) {
            return;
        }
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        // Re-setting the params is what makes the changed margins take effect in layout.
        view.setLayoutParams(params);
    }

    /**
     * Sets the view visibility.
     */
    public static void setVisible(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * If text is not empty, update the text and be visible.
     * Else hide the view.
     */
    public static void setTextOrHide(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        // Null and "" both hide the view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(text)) {
            setVisible(textView, View.GONE);
        } else {
            setVisible(textView, View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * If the view's background or decoration is Animatable,
     * or if the view is ImageView and the decoration is Animatable.
     * start it.
     */
    public static void startAnimatable(View view) {
        if (view == null) {
            return;
        }
        Animatable animatable = null;
        Class<Animatable> animatableClass = Animatable.class;
        Drawable background = view.getBackground();
        if (animatableClass.isInstance(background)) {
            animatable = (Animatable) background;
        } else if (ImageView.class.isInstance(view)) {
            Drawable imageDrawable = ((ImageView) view).getDrawable();
            if (animatableClass.isInstance(imageDrawable)) {
                animatable = (Animatable) imageDrawable;
            }
        }
        // A running animation is not restarted.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    /**
     * Sets the view alpha value.
     */
    public static void setAlpha(View view, float alpha) {
        // Exact float comparison; any difference triggers setAlpha.
        if (view != null && view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Removes the view from its current parent.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view whose parent is not a ViewGroup, or that has no parent, is left where it is.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
    }

    /**
     * Attach the host view to the specified activity's root-content scope.
     * If was already attached to another parent view will be removed from its current parent first.
     */
    public static void attachToActivity(Activity activity, View view) {
        // Both arguments must be non-null; otherwise nothing happens.
        if (activity == null || view == null) {
            return;
        }
        // The content frame may be missing before setContentView, in which case nothing happens.
        ViewGroup rootContent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (rootContent == null) {
            return;
        }
        // Detaching first is required because addView throws if the view still has a parent.
        ViewUtils.removeFromParent(view);
        rootContent.addView(view);
    }
}
