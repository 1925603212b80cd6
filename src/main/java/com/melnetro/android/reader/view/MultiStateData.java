package com.melnetro.android.reader.view;

/**
 * The choices a multi-state setting row shows: its title, its options and the chosen one.
 */
public interface MultiStateData {

    String[] getItems();

    int getSelectedIndex();

    String getTitle();
}
