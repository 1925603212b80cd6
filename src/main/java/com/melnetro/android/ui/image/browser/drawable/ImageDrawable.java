/*
 * Drawable that paints one bitmap at the canvas origin with filtering and dithering. It reports
 * the bitmap's size, captured at construction, as both its intrinsic and its minimum size.
 */
package com.melnetro.android.ui.image.browser.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ImageDrawable extends Drawable {

  protected Bitmap mBitmap;

  protected Paint mPaint;
  protected int mIntrinsicWidth, mIntrinsicHeight;

  public ImageDrawable(Bitmap bitmap) {
    this.mBitmap = bitmap;

    // A null bitmap gives a 0 by 0 drawable; the size is read only once, so it stays fixed even if
    // the bitmap is later recycled.
    if (this.mBitmap != null) {
      this.mIntrinsicWidth = this.mBitmap.getWidth();
      this.mIntrinsicHeight = this.mBitmap.getHeight();
    } else {
      this.mIntrinsicWidth = 0;
      this.mIntrinsicHeight = 0;
    }
    mPaint = new Paint();
    mPaint.setDither(true);
    mPaint.setFilterBitmap(true);
  }

  @Override
  public void draw(Canvas canvas) {
    // Drawing a recycled bitmap would throw, so null and recycled bitmaps are skipped.
    if (this.mBitmap != null && !mBitmap.isRecycled()) {
      canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    mPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    mPaint.setColorFilter(cf);
  }

  @Override
  public int getIntrinsicWidth() {
    return mIntrinsicWidth;
  }

  @Override
  public int getIntrinsicHeight() {
    return mIntrinsicHeight;
  }

  /**
   * 需要返回实际显示宽高， 再调用此方法获得宽高。
   */
  @Override
  public int getMinimumWidth() {
    return mIntrinsicWidth;
  }

  @Override
  public int getMinimumHeight() {
    return mIntrinsicHeight;
  }
}
