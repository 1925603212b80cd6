/*
 * Creates each new T by reflection from the stored class, which needs an accessible no-argument
 * constructor.
 */
package com.melnetro.android.ui.image.browser.decoder;

public class InstanceFactory<T> implements Factory<T> {

  private Class<? extends T> clazz;

  public InstanceFactory(Class<? extends T> clazz) {
    this.clazz = clazz;
  }

  @Override
  public T create() throws IllegalAccessException, InstantiationException {
    return clazz.newInstance();
  }
}
