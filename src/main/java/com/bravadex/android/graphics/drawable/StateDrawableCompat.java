package com.bravadex.android.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.reflect.Method;

/**
 * Finds the drawable a StateListDrawable shows for a state set. The platform has the lookup
 * methods on every version, public from Android 10 and hidden before it.
 */
public class StateDrawableCompat {

    private static Method indexMethod;
    private static Method drawableMethod;

    /**
     * The drawable shown for the state set, or null when no item matches.
     *
     * @throws NoSuchMethodError when the platform has no lookup methods
     */
    public static Drawable getStateDrawable(StateListDrawable drawable, int[] state) {
        try {
            if (indexMethod == null) {
                indexMethod = findMethod("findStateDrawableIndex", int[].class);
                if (indexMethod == null) {
                    indexMethod = findMethod("getStateDrawableIndex", int[].class);
                }
                drawableMethod = findMethod("getStateDrawable", int.class);
            }
            if (indexMethod == null || drawableMethod == null) {
                throw new NoSuchMethodError("StateListDrawable state lookup");
            }
            int index = (Integer) indexMethod.invoke(drawable, (Object) state);
            return index < 0 ? null : (Drawable) drawableMethod.invoke(drawable, index);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchMethodError(e.toString());
        }
    }

    private static Method findMethod(String name, Class<?> type) {
        try {
            return StateListDrawable.class.getMethod(name, type);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
