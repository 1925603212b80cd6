package com.melnetro.android.reader;

/**
 * Page turning effect; its ordinal is kept in the reader prefs (pageturn_mode).
 */
public enum PageTurningMode {
    SMOOTH, SIMULATION, NOEFFECT, FADEIN;

    public static PageTurningMode getPageTurningMode(int ordinal) {
        PageTurningMode[] modes = values();
        return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : SMOOTH;
    }
}
