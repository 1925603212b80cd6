/*
 * Reassigns the host's three PageCurl objects after a curl turn and rebuilds the renderer's page
 * list from them. Action 1 swaps the left and curl objects and refills curl with the previous
 * bitmap. Action 2 swaps the right and curl objects and refills the new right page with the next
 * bitmap. Any other action does nothing. In both cases each page gets rect 1 or 2, its side flag
 * and a reset before it is added back.
 */
package com.melnetro.android.reader.view.curl2;

import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.reader.view.curl.GLPageTexture;
import com.melnetro.android.reader.view.curl.PageCurl;

class CurlSwapTask implements Runnable {
  CurlSwapTask(SimulateTouchHandler host, int action) {
      this.host = host;
      this.action = action;
  }

  SimulateTouchHandler host;
  int action;

  @Override
  public void run() {
      CurlRenderer renderer = host.host.getCurlRender();
      PageCurl left = host.host.getLeftPageCurl();
      PageCurl right = host.host.getRightPageCurl();
      PageCurl curl = host.host.getPageCurl();

      switch (action) {
          case 1: {
              // Remove all pages.
              PageCurl tmpLeft = left;
              // The originals are saved because left is overwritten before curl takes its old
              // value.
              PageCurl tmpPageCurl = curl;

              renderer.removePage(left);
              renderer.removePage(right);
              renderer.removePage(curl);

              left = tmpPageCurl;
              curl = tmpLeft;
              // Writing the swapped references back to the host lets later reads of
              // getLeftPageCurl and getPageCurl see the new roles.
              host.host.setLeftPageCurl(left);
              host.host.setPageCurl(curl);

              left.setLeftPage(true);
              left.setPageRect(renderer.getPageRect(1));
              left.reset();

              // The left page is always reset but is only handed to the renderer when flipping is
              // enabled.
              if (host.host.isFlipEnabled()) {
                  renderer.addPage(left);
              }

              right.setLeftPage(false);
              right.setPageRect(renderer.getPageRect(2));
              right.reset();
              renderer.addPage(right);

              // curl now holds the former left object, and a null texture skips the refill.
              GLPageTexture gltex = curl.getTexture();
              if (gltex != null) {
                  gltex.setBitmap(host.host.getPreBitmap(), host.host.getBgColor());
              }

              curl.setPageRect(renderer.getPageRect(2));
              curl.setLeftPage(false);
              curl.reset();
              renderer.addPage(curl);
              break;
          }
          case 2: {
              // Remove all pages.
              PageCurl tmpRight = right;
              PageCurl tmpCurl = curl;

              renderer.removePage(left);
              renderer.removePage(right);
              renderer.removePage(curl);

              right = tmpCurl;
              curl = tmpRight;
              host.host.setRightPageCurl(right);
              host.host.setPageCurl(curl);

              GLPageTexture gltex = right.getTexture();
              if (gltex != null) {
                  gltex.setBitmap(host.host.getNextBitmap(), host.host.getBgColor());
              }

              left.setLeftPage(true);
              left.setPageRect(renderer.getPageRect(1));
              left.reset();

              if (host.host.isFlipEnabled()) {
                  renderer.addPage(left);
              }

              right.setPageRect(renderer.getPageRect(2));
              right.setLeftPage(false);
              right.reset();
              renderer.addPage(right);

              curl.setPageRect(renderer.getPageRect(2));
              curl.setLeftPage(false);
              curl.reset();
              renderer.addPage(curl);
              break;
          }
          default:
              break;
      }
  }
}
