/*
 * Lets a reader page be refreshed and be asked whether it is currently showing.
 */
package com.melnetro.android.reader.business.view;

public interface ReaderPageCallback {

    void refresh();

    boolean isShowing();
}
