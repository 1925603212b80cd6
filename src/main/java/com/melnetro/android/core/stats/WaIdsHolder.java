/*
 * Holds two nested classes whose public static final fields WaIdsChecker scans for repeated values
 * in debug builds.
 */
package com.melnetro.android.core.stats;

import com.melnetro.android.DebugSwitch;

/**
 * 将所有的ID(页面、view、事件...)等在这个类中进行维护保存
 */
public class WaIdsHolder {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 当前模块的view以及页面标识符
     */
    public static final class ViewIds{
    }

    /**
     * 当前模块产生的Action事件或者跳转类型action_type
     */
    public static final class ActionIds {
    }
}
