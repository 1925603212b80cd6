/*
 * Splash finish callback that keeps the splash on screen for at least 2000 ms from startTime
 * before running goToMain.
 */
package com.melnetro.android.activity;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.utils.Logger;

class SplashFinishHandler implements SplashActivity.FinishCallback {

    final SplashActivity activity;
    final long startTime;
    final Runnable goToMain;

    SplashFinishHandler(SplashActivity activity, long startTime, Runnable goToMain) {
        this.activity = activity;
        this.startTime = startTime;
        this.goToMain = goToMain;
    }

    @Override
    public void onFinish() {
        long useTime = System.currentTimeMillis() - startTime;
        // delayTime is what remains of the 2000 ms. A load of 700 ms posts goToMain on the main
        // handler after 1300 ms, while 2500 ms gives -500 and runs it at once on the current
        // thread.
        long delayTime = 2000L - useTime;
        if (delayTime <= 0) {
            goToMain.run();
        } else {
            MelneTroApplication.getMainHandler().postDelayed(goToMain, delayTime);
        }

        if (SplashActivity.DEBUG) {
            Logger.info("SplashActivity", "SplashActivity.preloadStartData(): useTime=" + useTime + " ms"
                    + (delayTime > 0 ? ("delay time " + delayTime) : "run goToMain"));
        }
    }
}
