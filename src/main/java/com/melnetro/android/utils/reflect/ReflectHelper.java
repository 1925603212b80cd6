/*
 * A subclass that adds no behavior: its static methods are the ones inherited from Reflect, and
 * the private constructor blocks instances.
 */
package com.melnetro.android.utils.reflect;

/**
 * 与Reflect相同(wrap/forClassName, getField/setField)
 */
public class ReflectHelper extends Reflect {

    private ReflectHelper(Object object, boolean isClass) {
        super(object, isClass);
    }
}
