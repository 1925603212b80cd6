/*
 * Render task that flags the simulate handler as animating, starting from its previous curl
 * position.
 */
package com.melnetro.android.reader.view.curl2;

class SimulationSettleTask implements Runnable {
  SimulationSettleTask(SimulateTouchHandler host) {
      this.host = host;
  }

  SimulateTouchHandler host;

  @Override
  public void run() {
     host. mIsAnimating = true;
     host. mAnimationStartPos.set(host. mPrevCurlPos);
  }
}
