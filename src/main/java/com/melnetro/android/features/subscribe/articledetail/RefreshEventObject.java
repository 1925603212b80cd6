package com.melnetro.android.features.subscribe.articledetail;

/**
 * Posted on the event bus after an article was marked read, so feed lists redraw it greyed.
 */
public class RefreshEventObject {
}
