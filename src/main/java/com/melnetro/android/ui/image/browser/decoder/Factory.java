/*
 * Generic creator of instances that may fail with reflection exceptions.
 */
package com.melnetro.android.ui.image.browser.decoder;

public interface Factory<T> {

  T create() throws IllegalAccessException, InstantiationException;
}
