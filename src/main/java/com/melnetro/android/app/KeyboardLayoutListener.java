/*
 * Detects the soft keyboard opening and closing by comparing the decor view's visible window
 * height on each global layout pass. The baseline height, the last height and the keyboard height
 * are stored in fields of the page, which also receives the onKeyboardPopup calls.
 */
package com.melnetro.android.app;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActionBarPage actionBarPage;
    final View decorView;

    KeyboardLayoutListener(ActionBarPage actionBarPage, View view){
        this.actionBarPage = actionBarPage;
        decorView = view;
    }

    @Override
    public void onGlobalLayout() {
        if (actionBarPage.mLayoutRect == null) {
            actionBarPage.mLayoutRect = new Rect();
        }
        decorView.getWindowVisibleDisplayFrame(actionBarPage.mLayoutRect);

        final int curWindowHeight = actionBarPage.mLayoutRect.height();
        // The first height measured becomes the baseline for keyboard height.
        if (actionBarPage.mWindowHeight < 0) {
            actionBarPage.mWindowHeight = curWindowHeight;
        }

        // Only a change from a previous positive height counts. A taller frame means the keyboard
        // closed, a shorter one that it opened. For example, a baseline of 1920 and a current
        // height of 1200 give a keyboard height of 720.
        if (actionBarPage.mCurWindowHeight > 0
                && curWindowHeight != actionBarPage.mCurWindowHeight) {
            if (curWindowHeight > actionBarPage.mCurWindowHeight) {
                actionBarPage.onKeyboardPopup(false);

            } else {
                if (actionBarPage.mKeyboardHeight < 0) {
                    actionBarPage.mKeyboardHeight = actionBarPage.mWindowHeight
                            - curWindowHeight;
                }
                final int newKeyboardHeight = actionBarPage.mWindowHeight
                        - curWindowHeight;
                if (actionBarPage.mKeyboardHeight != newKeyboardHeight) {
                    // 键盘高度改变了
                    actionBarPage.mKeyboardHeight = newKeyboardHeight;
                }
                actionBarPage.onKeyboardPopup(true);
            }
        }

        actionBarPage.mCurWindowHeight = curWindowHeight;
    }
}
