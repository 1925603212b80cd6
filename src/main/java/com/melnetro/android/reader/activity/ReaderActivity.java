/*
 * Reader screen built on ReaderBaseActivity. While it is alive it turns on reader brightness
 * control, and whenever the window gains focus it hides system bars according to the reader mode.
 * On first use it shows a guide image over the content until the user taps it or presses Back or
 * Menu. On destroy it asks the bookmark manager to offer a bookmark. Volume keys reach
 * updateOverlay only once per press: onKeyDown sets volumeKeyConsumed and onKeyUp clears it, so
 * auto-repeated key-downs change nothing further.
 */
package com.melnetro.android.reader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.reader.util.ReaderPrefs;
import com.melnetro.android.reader.util.ReaderUtils;

public class ReaderActivity extends ReaderBaseActivity implements View.OnClickListener {

    /**
     * Null until the guide is needed, and set back to null when it is dismissed into an existing
     * container.
     */
    ImageView guideView;

    /**
     * True from the first handled volume key-down until its key-up; blocks repeated updateOverlay
     * calls.
     */
    private boolean volumeKeyConsumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the setting is already in place when the base class
        // creates itself.
        setSlideEnabled(false);
        super.onCreate(savedInstanceState);
        ReaderBrightnessManager.setBrightnessEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Skipped while the settings view is shown, so the bars stay visible then; reader modes
        // other than 1 and 2 leave the system UI unchanged.
        if (hasFocus && !readerView.getSettingViewShown()) {
            int mode = ReaderUtils.getReaderMode(this);
            if (1 == mode) {
                setLowProfileUi();
            } else if (2 == mode) {
                setImmersiveUi();
            }
        }
    }

    private void setLowProfileUi() {
        // Hiding navigation without an immersive flag lets the bar come back on the next touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void setImmersiveUi() {
        // LAYOUT_STABLE keeps content insets fixed as the bars toggle, and LOW_PROFILE dims the
        // bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ImageView createGuideView() {
        ImageView ivGuide = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivGuide.setLayoutParams(layoutParams);
        ivGuide.setScaleType(ImageView.ScaleType.CENTER);
        ivGuide.setBackgroundColor(getResources().getColor(R.color.reader_guide_bg));
        ivGuide.setImageResource(R.drawable.img_reader_guide);

        return ivGuide;
    }

    @Override
    protected void onPreInit() {
        // -1 means the guide has not been seen yet; dismissGuide stores 1.
        boolean showGuide = ReaderPrefs.getFirstGuide(this) == -1;
        if (showGuide) {
            if (guideView == null) {
                guideView = createGuideView();
            }
            guideView.setOnClickListener(this);
            // Detaches the reused view from any earlier parent, because addView throws if the
            // child already has a parent.
            ViewGroup parent = (ViewGroup) guideView.getParent();
            if (parent != null) {
                parent.removeView(guideView);
            }

            if (contentContainer != null) {
                contentContainer.addView(guideView);
            }
        }
    }

    private void dismissGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
            // Recorded before removal, so the guide is not shown again even when no container
            // exists to remove it from.
            ReaderPrefs.setFirstGuide(this, 1);
            // remove guide from content container
            if (contentContainer != null) {
                contentContainer.removeView(guideView);
                guideView = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the guide registers this activity as its click listener.
        if (v == guideView)
            dismissGuide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderBrightnessManager.refreshBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReaderBrightnessManager.setBrightnessEnabled(false);
        if (bookParams != null) {
            // Offers a bookmark for the current book, passing its buy count, after the base class
            // has torn down.
            BookMarkManager.getInstance().tryAddBookMarkWithDialog(bookParams.getBookId(), bookParams.getBuyCount(), true, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean handled = false;
        // Back first dismisses a visible guide, then goes to the reader view; only when neither
        // uses it is the click tracked and the key passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideView != null && guideView.isShown()) {
                dismissGuide();
                handled = true;
            } else {
                if (readerView.handleKeyEvent(keyCode, msg)) {
                    handled = true;
                } else {
                    // Logs a fixed statistics event for an unhandled back press.
                    Statistics.trackClick("382", "19");
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (guideView != null && guideView.isShown()) {
                dismissGuide();
            } else {
                readerView.handleKeyEvent(keyCode, msg);
            }
            // Menu is always consumed, whether it dismissed the guide or went to the reader view.
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Returns at once, skipping super; when the book is not ready this returns false, so
            // the system still gets the volume key.
            return handleVolumeKey(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, msg);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        // Key-ups with a nonzero repeat count are reported as handled without calling super.
        boolean handled = true;
        if (msg.getRepeatCount() == 0) {
            handled = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (isBookReady()) {
                        handled = true;
                        // Clears the flag so the next volume press updates the overlay again.
                        volumeKeyConsumed = false;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (isBookReady()) {
                        handled = true;
                        volumeKeyConsumed = false;
                    }
                    break;
            }
            if (!handled) {
                handled = super.onKeyUp(keyCode, msg);
            }
        }
        return handled;
    }

    /**
     * Example: holding volume down sends repeated key-downs; the first calls updateOverlay(false)
     * and sets the flag, later ones only return true, and the key-up clears the flag.
     */
    protected boolean handleVolumeKey(boolean up) {
        boolean isBookReady = isBookReady();
        if (isBookReady) {
            if (!volumeKeyConsumed) {
                updateOverlay(up);
                volumeKeyConsumed = true;
            }
        }
        return isBookReady;
    }

}
