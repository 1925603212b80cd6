/*
 * Lowers the alpha of a drawable for the pressed, selected and focused states, and applies this to
 * a text view's compound drawables, a view's background and an image view's drawable. A
 * BitmapDrawable is replaced by a StateBitmapDrawable that keeps full alpha in all other states.
 * Below Lollipop, a StateListDrawable is replaced by its enabled-state child, which is wrapped the
 * same way. Any other drawable is returned unchanged. The view helpers set a drawable back only
 * when wrapping returned a different object.
 */
package com.melnetro.android.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.graphics.drawable.StateDrawableCompat;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.utils.ArrayUtils;
import com.melnetro.android.utils.AndroidVersion;

/**
 * Drawable 帮助类，包括透明度修饰等功能。
 *
 */
@SuppressWarnings("all")
public class DrawableHelper {
    /**
     * Read once, when the class is initialised. Methods that receive null resources fall back to
     * this context's resources.
     */
    private static Context sAppContext = BaseApplication.getAppContext();
    /**
     * Cleared after the first NoSuchMethodError, so later lookups skip the StateDrawableCompat
     * call completely.
     */
    private static boolean hasStateListApi = true;

    /**
     * 为空时使用应用的资源
     */
    private static Resources resolveResources(Resources resources) {
        if (resources == null) resources = sAppContext.getResources();
        return resources;
    }

    /**
     * 生成默认的 Drawable
     *
     * @param resId 资源标识
     */
    public static Drawable getTintedDrawable(@DrawableRes int resId) {
        // 0x7F is 127 out of 255, the alpha that every applyDefault helper passes as well.
        return getTintedDrawableWithAlpha(resId, 0x7F);
    }

    /**
     * 生成具有 alpha 效果的 Drawable
     *
     * @param resId 资源标识
     * @param alpha alpha 效果
     * @return alpha 效果 Drawable
     */
    public static Drawable getTintedDrawableWithAlpha(@DrawableRes int resId, int alpha) {
        // The resource is loaded from the application context and then wrapped, so the result is
        // tied to the application's resources.
        return applyAlpha(null, ContextCompat.getDrawable(sAppContext, resId), alpha);
    }

    /**
     * 应用 alpha 效果
     *
     * @param drawable 原始 Drawable
     * @param alpha    alpha 效果
     * @return alpha 效果 Drawable
     */
    public static Drawable wrapWithAlpha(Drawable drawable, int alpha) {
        return applyAlpha(null, drawable, alpha);
    }

    /**
     * 可指定资源的 {@link #wrapWithAlpha(Drawable, int)}
     */
    public static Drawable applyAlpha(Resources resources,
                                      Drawable drawable,
                                      int alpha) {
        // isInstance is false for null, so a null drawable falls through and comes back as null. A
        // drawable that is neither a bitmap nor a state list comes back as the same object.
        if (BitmapDrawable.class.isInstance(drawable))
            drawable = wrapBitmapDrawable(resources, (BitmapDrawable) drawable, alpha);
        else if (StateListDrawable.class.isInstance(drawable))
            drawable = wrapStateListDrawable(resources, (StateListDrawable) drawable, alpha);
        return drawable;
    }

    /**
     * 将 {@link BitmapDrawable} 转为 {@link StateBitmapDrawable}，后者可以按状态
     * 使用不同的 alpha，比如按下 {@code state_pressed} 是一个 alpha，{@code
     * WILD_CARD} 又是一个 alpha。
     *
     * @param resources 资源
     * @param drawable  可为空
     * @param alpha     目标 alpha
     * @return 结果，为空返回 {@code null}
     */
    public static Drawable wrapBitmapDrawable(Resources resources,
                                              BitmapDrawable drawable,
                                              int alpha) {
        Drawable result = null;
        if (drawable != null) {
            resources = resolveResources(resources);
            // Only the Bitmap is taken from the source. The new drawable is built with the
            // resolved resources and a paint of its own.
            StateBitmapDrawable newBitmapDrawable = new StateBitmapDrawable(
                    resources, drawable.getBitmap());
            // Each reduced-alpha entry also requires state_enabled. Entries are matched in the
            // order they are added, so a disabled view, or one in none of these states, falls
            // through to the final WILD_CARD entry at 255.
            newBitmapDrawable.setStateAlpha(
                    new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, alpha);
            newBitmapDrawable.setStateAlpha(
                    new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, alpha);
            newBitmapDrawable.setStateAlpha(
                    new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, alpha);
            newBitmapDrawable.setStateAlpha(StateSet.WILD_CARD, 255);
            result = newBitmapDrawable;
        }
        return result;
    }

    /**
     * 修饰一个 StateListDrawable，返回 state_enabled 状态 Drawable
     *
     * @param resources 资源
     * @param list      Drawable 对象
     * @return 结果，为空返回 {@code null}
     */
    public static Drawable wrapStateListDrawable(Resources resources,
                                                 StateListDrawable list,
                                                 int alpha) {
        Drawable result = list;
        if (list == null) {
            list = null;
            result = null;
        } else if (!AndroidVersion.isAtLeastLollipop()) {
            resources = resolveResources(resources);
            Drawable resultDrawable = findStateDrawable(list, new int[]{android.R.attr.state_enabled});
            if (resultDrawable != null)
                result = applyAlpha(resources, resultDrawable, alpha);
        }
        return result;
    }

    /**
     * 查找状态对应的 Drawable
     */
    private static Drawable findStateDrawable(StateListDrawable stateListDrawable,
                                              int[] state) {
        Drawable result = null;
        // Any other Throwable leaves the result null but still allows later attempts.
        if (hasStateListApi) {
            try {
                result = StateDrawableCompat.getStateDrawable(stateListDrawable, state);
            } catch (NoSuchMethodError ignore) {
                // 方法不存在时不再尝试
                hasStateListApi = false;
            } catch (Throwable ignore) {
            }
        }
        return result;
    }

    /**
     * 应用默认透明效果
     */
    public static void applyDefaultAlphaToText(TextView view) {
        applyAlphaToText(view, 0x7F);
    }

    /**
     * 应用 alpha 效果
     *
     * @param view  可为空
     * @param alpha alpha 状态值
     */
    public static void applyAlphaToText(TextView view, int alpha) {
        if (view == null) return;
        // Compound drawables come in the order left, top, right, bottom, and the length check
        // makes sure all four indexes exist before they are used.
        Drawable[] drawables = view.getCompoundDrawables();
        int length = ArrayUtils.length(drawables);
        if (length != 4) return;
        boolean require = false;
        for (int i = 0; i < length; i++) {
            Drawable drawable = drawables[i];
            Drawable newDrawable = wrapWithAlpha(drawable, alpha);
            // This compares references. wrapWithAlpha returns the same object for null slots and
            // unsupported types, so the view is reset only if at least one slot was replaced.
            if (drawable != newDrawable) {
                require = true;
                drawables[i] = newDrawable;
            }
        }
        if (require) {
            // The replacements get bounds taken from their intrinsic sizes.
            view.setCompoundDrawablesWithIntrinsicBounds(
                    drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 应用默认的 alpha 效果
     */
    public static void applyDefaultAlphaToBackground(View view) {
        applyAlphaToBackground(view, 0x7F);
    }

    /**
     * 应用 alpha
     */
    public static void applyAlphaToBackground(View view, int alpha) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background == null) return;
        Drawable newDrawable = wrapWithAlpha(background, alpha);
        // The background is replaced only when wrapping produced a new drawable. This is the same
        // rule applyAlphaToImage follows for the image drawable.
        if (newDrawable != background) view.setBackgroundDrawable(newDrawable);
    }

    /**
     * 应用默认 alpha
     */
    public static void applyDefaultAlphaToImage(ImageView view) {
        applyAlphaToImage(view, 0x7F);
    }

    /**
     * 应用 alpha
     */
    public static void applyAlphaToImage(ImageView view, int alpha) {
        if (view == null) return;
        Drawable drawable = view.getDrawable();
        if (drawable == null) return;
        Drawable newDrawable = wrapWithAlpha(drawable, alpha);
        if (newDrawable != drawable) view.setImageDrawable(newDrawable);
    }
}
