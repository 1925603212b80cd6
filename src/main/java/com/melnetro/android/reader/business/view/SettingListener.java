package com.melnetro.android.reader.business.view;

/**
 * The reader menu presenter as the reader layout and the book menu dialog hold it: the setting
 * panels' callbacks, released with onDestroy.
 */
public interface SettingListener extends FontStyleCallback {
}
