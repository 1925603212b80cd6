/*
 * Checks, only in debug builds, that the public static final fields of the id holder classes have
 * distinct values. init calls checkDuplicateIds once for each marker and holder pair, and a
 * repeated value throws a RuntimeException that names both fields.
 */
package com.melnetro.android.core.stats;

import android.util.Log;

import com.melnetro.android.DebugSwitch;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Set;

/**
 * 本类用于在统计、数据上报时自检和维护ID不重复合法的宏
 * 调用本类的init()方法,就可以检查相关错误，
 * 保证不会出现重复的ID。
 */
public final class WaIdsChecker {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public static void init(){
        if (DEBUG) {
            checkDuplicateIds(ViewIdsMarker.class,WaIdsHolder.ViewIds.class);
            checkDuplicateIds(ActionIdsMarker.class,WaIdsHolder.ActionIds.class);
        }
    }

    /**
     * 与 WaIdsHolder.ViewIds 一同检查的标记类
     */
    public static final class ViewIdsMarker {
    }

    /**
     * 与 WaIdsHolder.ActionIds 一同检查的标记类
     */
    public static final class ActionIdsMarker {
    }


    /**
     * One map covers every class passed in a single call, so a value repeated across a marker and
     * its holder is also a duplicate; ViewIds and ActionIds are checked in separate calls and may
     * share values. Reflection exceptions other than RuntimeException are only logged.
     */
    @SuppressWarnings("rawtypes")
    private static void checkDuplicateIds(Class... classes) {
        if (classes == null) {
            return;
        }

        try {
            HashMap<Object,Field> valueFieldMap = new HashMap<>();
            for (Class clazz : classes) {
                for (Field f : clazz.getDeclaredFields()) {
                    // The mask test requires all three modifiers, so a public static field that is
                    // not final is skipped.
                    if ((f.getModifiers() & (Modifier.FINAL | Modifier.PUBLIC | Modifier.STATIC)) != (Modifier.FINAL | Modifier.PUBLIC | Modifier.STATIC)) {
                        continue;
                    }
                    f.setAccessible(true);
                    if("serialVersionUID".equals(f.getName())) {
                        // skip it.
                        continue;
                    }
                    // HashMap.put returns the field stored earlier under an equal value, which is
                    // how a repeat is found. For example, with A = 5 and then B = 5, putting B
                    // returns A, and the error names both fields.
                    Field theSameIdField = valueFieldMap.put(f.get(null), f);
                    if(theSameIdField != null) {
                        throw new RuntimeException("Duplicated!! value: "+ f.get(null)+" ID: "+describeField(f)+ " and ID: " +describeField(theSameIdField));
                    }
                }
            }

            Set<Object> ids = valueFieldMap.keySet();
            Log.d("WaIDs", "size: "+ids.size()+" values: "+ids);

        }catch(RuntimeException e) {
            // Rethrown so that a duplicate error is not swallowed by the general catch below.
            throw e;
        }catch (Exception e) {
            Log.w("WaIDs", "", e);
        }
    }

    private static String describeField(Field f) {
        return "" + f.getDeclaringClass().getName() + "." + f.getName();
    }
}
