/*
 * Adds a start-edge drawer to ActionBarActivity. A back key-down closes an open drawer and is
 * consumed instead of passed on. An optional callback is told onResume when the drawer opens or
 * the activity resumes with it open. It is told onPause when the drawer closes.
 */
package com.melnetro.android.app;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

public abstract class DrawerBaseActivity extends ActionBarActivity implements DrawerLayout.DrawerListener {

    public interface DrawerCallback {
        void onResume();
        void onPause();
    }
    private DrawerLayout drawerLayout;
    private DrawerCallback drawerCallback;

    /**
     * Set by the subclass once its content holds the drawer; this activity then hears the
     * drawer's open and close.
     */
    protected void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // Each call adds this activity as a listener once more, so it should be called once per
        // drawer.
        drawerLayout.addDrawerListener(this);
    }

    protected void setDrawerCallback(DrawerCallback drawerCallback) {
        this.drawerCallback = drawerCallback;
    }

    public void closeDrawer() {
        if (null != drawerLayout) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public boolean isDrawerOpen() {
        return null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled on key-down, so the key-up checks further up, such as the double-press exit
        // prompt, still see the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDrawerOpen()) {
            closeDrawer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (null != drawerCallback) {
            drawerCallback.onResume();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (null != drawerCallback) {
            drawerCallback.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resume is mirrored from the activity lifecycle; the callback's onPause comes only
        // from the drawer closing.
        if (null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START)) {
            if (null != drawerCallback) {
                drawerCallback.onResume();
            }
        }
    }
}
