package com.melnetro.android.reader.view;

/**
 * What a tap on the page asks for.
 */
public enum ClickAction {
    PREV_PAGE, NEXT_PAGE, MENU
}
