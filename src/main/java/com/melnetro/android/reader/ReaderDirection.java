package com.melnetro.android.reader;

/**
 * Where a page turn goes; its ordinal travels in Message.arg1.
 */
public enum ReaderDirection {
    CURRENT, NEXT_PAGE, PREV_PAGE, NEXT_CHAPTER, PREV_CHAPTER, REVERT_NEXT_CHAPTER, REVERT_PREV_CHAPTER,
    SPECIFIED, SPECIFIED_PRE, SPECIFIED_NEXT
}
