/*
 * Plain holder for a statistics summary message, completion flag and duration.
 */
package com.melnetro.android.core.a.b.model;

public class StatSummary {
    public String message;
    public boolean finished;

    public long duration;
}
