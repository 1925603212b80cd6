/*
 * Contract a touch handler uses to reach its view. Beyond what PageTurnHost supplies, it exposes
 * the curl pages and their renderer, the neighbouring page bitmaps, the InterpolationHelper and
 * GL-thread scheduling. It also exposes flags for curl animation, flip support, touch cancellation
 * and a fixed y coordinate.
 */
package com.melnetro.android.reader.view.curl2;

import android.graphics.Bitmap;

import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.reader.view.curl.InterpolationHelper;
import com.melnetro.android.reader.view.curl.PageCurl;
import com.melnetro.android.reader.view.model.GLModel;

public interface TouchHost extends PageTurnHost{

    InterpolationHelper getGLInterpolationHelper();

    boolean isCurlAnimating();

    void startCurl();

    GLModel getCurrentGLModel();

    Bitmap getCurrentBitmap();

    PageCurl getPageCurl();

    PageCurl getLeftPageCurl();

    PageCurl getRightPageCurl();

    void setPageCurl(PageCurl curl);

    void setLeftPageCurl(PageCurl curl);

    void setRightPageCurl(PageCurl curl);

    void setFixdYcoordinate(boolean isCurlFixdY);

    CurlRenderer getCurlRender();

    void requestRender();

    boolean isFlipEnabled();

    Bitmap getPreBitmap();

    Bitmap getNextBitmap();

    void stopCurl();

    /** Runs the task on the GL thread. */
    void queueEvent(Runnable task);

    boolean isTouchCancelled();

    /** Set by setFixdYcoordinate while a curl keeps its y fixed. */
    boolean isYCoordinateFixed();
}
