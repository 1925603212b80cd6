package com.melnetro.android.reader.view.flip.mode;

/**
 * A page-turn controller that moves pages sideways by a running x offset.
 */
public interface TranslateFlipController {

    void setTranslateX(float translateX);
}
