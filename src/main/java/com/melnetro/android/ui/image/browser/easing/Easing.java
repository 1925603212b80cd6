package com.melnetro.android.ui.image.browser.easing;

/**
 * Maps elapsed time within duration to a value between begin and begin + change.
 */
public interface Easing {

  /** time 完成度, begin 开始值, change 移动区间, duration 移动周期 */
  double easeOut(double time, double begin, double change, double duration);

  /** time 完成度, begin 开始值, change 移动区间, duration 移动周期 */
  double easeInOut(double time, double begin, double change, double duration);
}
