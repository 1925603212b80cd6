/*
 * Plain holder for one timed statistics event; every new instance starts enabled.
 */
package com.melnetro.android.core.a.b.model;

public class StatEvent {
    public boolean enabled;
    public String pageUrl;
    public String name;
    public long startTime;
    public long duration;

    {
        // 默认参与所有的统计
        enabled = true;
    }
}
