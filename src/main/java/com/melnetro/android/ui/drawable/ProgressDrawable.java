/*
 * Adapts a ProgressBase into a platform Drawable that a view can host and animate. Drawing, alpha
 * and color filter go straight to the spinner, and the spinner's redraw requests reach the host
 * through ProgressCallback. start runs only when the drawable's callback is a View. It then
 * listens for that view's detachment and stops when the view detaches. When the drawable is hidden
 * the spinner stops, and when it is shown again the spinner restarts if a start was requested and
 * not cancelled since.
 */
package com.melnetro.android.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.melnetro.android.utils.CommonUtils;

@SuppressWarnings("ALL")
public class ProgressDrawable extends Drawable implements Animatable, View.OnAttachStateChangeListener {
    /**
     * Drawable 回调
     */
    private final Drawable.Callback callback = new ProgressCallback(this);
    /**
     * 转圈动画
     */
    private ProgressBase spinner;
    /**
     * 是否已请求开始
     */
    private boolean startRequested;

    /**
     * 创建默认的进度动画
     *
     * @param context 环境引用，不可空
     */
    public static ProgressDrawable createDefault(@NonNull Context context) {
        // The density defaults of ProgressBase are replaced by 16 dp sides and a 1 dp stroke. Once
        // bounds arrive, onBoundsChange replaces width and height with the smaller side of the
        // bounds.
        CircularProgressDrawable spinner = new CircularProgressDrawable(context);
        int dp16 = CommonUtils.dpToPx(context, 16.0F);

        spinner.setWidth(dp16);
        spinner.setHeight(dp16);
        spinner.setStrokeWidth(CommonUtils.dpToPx(context, 1.0F));
        return new ProgressDrawable(spinner);
    }

    /**
     * 构造函数
     *
     * @param spinner 转圈进度 Drawable
     */
    public ProgressDrawable(@NonNull ProgressBase spinner) {
        this.spinner = spinner;
        this.spinner.setCallback(callback);
    }

    /**
     * Draw 方法实现
     */
    @Override
    public void draw(Canvas canvas) {
        spinner.draw(canvas, getBounds());
    }

    /**
     * 父类方法实现
     *
     * @param alpha alpha
     */
    @Override
    public void setAlpha(int alpha) {
        spinner.setAlpha(alpha);
    }

    /**
     * 父类方法实现
     *
     * @param colorFilter 颜色过滤
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        spinner.setColorFilter(colorFilter);
    }

    /**
     * 始终为半透明
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 开始动画，未关联 View 时不会执行动画
     */
    @Override
    public void start() {
        // Returning early here stops a second start from calling reset and jumping the arc back to
        // its first position.
        if (isRunning()) return;
        final View anchor = getAttachedView();
        // Without a View callback nothing starts, and startRequested keeps whatever value it had.
        if (anchor == null) return;
        startRequested = true;
        // The listener is removed before it is added, so repeated starts never register it twice.
        anchor.removeOnAttachStateChangeListener(this);
        anchor.addOnAttachStateChangeListener(this);
        spinner.start();
    }

    /**
     * 尝试获取 Attach View
     *
     * @return 可能不存在，返回 {@code null}
     */
    private View getAttachedView() {
        View attachedView = null;
        final Drawable.Callback callback = getCallback();
        if (View.class.isInstance(callback)) attachedView = (View) callback;
        return attachedView;
    }

    /**
     * 停止动画并取消开始请求
     */
    @Override
    public void stop() {
        // startRequested is cleared first, so a later setVisible(true) does not restart after an
        // explicit stop.
        startRequested = false;
        detachSpinner();
    }

    /**
     * 停止动画并移除 View 的监听
     */
    private void detachSpinner() {
        if (isRunning()) spinner.stop();
        final View anchor = getAttachedView();
        if (anchor != null) anchor.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean isRunning() {
        return spinner.isRunning();
    }

    /**
     * 绑定新的范围，实时更新大小
     *
     * @param bounds 新的范围
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The spinner is kept square using the smaller side, so 100x60 bounds give 60x60. Sizes of
        // zero or less are ignored, which means empty bounds do not overwrite the last size.
        final int size = Math.min(bounds.width(), bounds.height());
        if (size > 0) {
            spinner.setWidth(size);
            spinner.setHeight(size);
        }
    }

    /**
     * 获取高度
     */
    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size follows the spinner. After a bounds change it reports the smaller
        // side of those bounds, truncated to an int.
        return (int) spinner.getHeight();
    }

    /**
     * 获取宽度
     */
    @Override
    public int getIntrinsicWidth() {
        return (int) spinner.getWidth();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean result = super.setVisible(visible, restart);
        // Hiding stops the spinner and removes the view listener but keeps startRequested. Showing
        // restarts only when super reports an actual visibility change.
        if (!visible) detachSpinner();
        else if (result && startRequested) start();
        return result;
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Detaching from the window counts as an explicit stop and clears startRequested, so a
        // later visibility change does not resume the animation.
        stop();
    }
}
