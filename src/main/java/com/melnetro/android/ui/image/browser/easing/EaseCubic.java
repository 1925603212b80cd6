/*
 * Cubic easing curves that map elapsed time to a value running from begin to begin plus change.
 */
package com.melnetro.android.ui.image.browser.easing;

public class EaseCubic implements Easing {

  @Override
  public double easeOut(double time, double begin, double change, double duration) {
    // At half the duration, time becomes -0.5, which gives begin plus 0.875 of change.
    time = time / duration - 1;
    return change * (time * time * time + 1) + begin;
  }

  @Override
  public double easeInOut(double time, double begin, double change, double duration) {

    time = time / (duration / 2);
    if (time < 1) {
      return change / 2 * time * time * time + begin;
    }
    time -= 2;
    return change / 2 * (time * time * time + 2) + begin;
  }

}
