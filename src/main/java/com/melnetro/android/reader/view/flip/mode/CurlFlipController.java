package com.melnetro.android.reader.view.flip.mode;

/**
 * A page-turn controller that curls pages and reports how its last turn ended.
 */
public interface CurlFlipController {

    /** The last curl turned to the next page. */
    boolean isFlipBackward();

    /** The last curl turned back to the previous page. */
    boolean isFlipForward();
}
