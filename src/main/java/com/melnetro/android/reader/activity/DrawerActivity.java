/*
 * Wraps any content a subclass sets into a DrawerLayout and adds a start-edge side panel that the
 * subclass builds in createSidePanel, sized by getDrawerWidth. The drawer starts locked closed, so
 * the user cannot swipe it open and it opens only through showLoading. When it opens it is
 * unlocked and the panel gets onResume; when it closes it is locked again and the panel gets
 * onPause. Back closes an open drawer before the activity sees the key.
 */
package com.melnetro.android.reader.activity;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.reader.business.view.LifecycleView;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.utils.DisplayUtils;

public abstract class DrawerActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    /**
     * Created anew by each setContentView call and null before the first one, which is why the
     * public open, close and query methods check it.
     */
    private DrawerLayout drawerLayout;

    /**
     * Null when the subclass returns no panel; then no drawer child is added and the lifecycle
     * forwarding is skipped.
     */
    private LifecycleView sidePanel;

    @Override
    public void setContentView(int resId) {
        // A null root means the layout's own root layout attributes are not applied; the view only
        // becomes the drawer's content child.
        setContentView(LayoutInflater.from(this).inflate(resId, null));
    }

    @Override
    public void setContentView(View view) {
        drawerLayout = new DrawerLayout(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(this);
        drawerLayout.setScrimColor(Color.parseColor("#66000000"));
        // Content is added before the side panel so the panel is drawn above it.
        drawerLayout.addView(view);

        // Must run after drawerLayout exists, because the panel is added into it.
        addSidePanel();
        super.setContentView(drawerLayout);
    }

    private void addSidePanel() {
        sidePanel = createSidePanel();
        if (sidePanel != null) {
            View sidePanelView = sidePanel.createView(this);
            if (sidePanelView != null) {
                //去掉边距
                sidePanelView.setPadding(0, 0, 0, 0);
                int drawerWidth = getDrawerWidth();
                DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(
                        drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                // START gravity is what marks this child as the drawer that openDrawer and
                // closeDrawer(Gravity.START) act on.
                layoutParams.gravity = Gravity.START;
                drawerLayout.addView(sidePanelView, layoutParams);
            }
        }
    }

    /**
     * Recomputes the width after a screen size change; the width is only written when the view is
     * attached, but a layout pass is requested either way.
     */
    public void updateSidePanelWidth() {
        View sideView = getSidePanelView();
        if (sideView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) sideView.getParent();
        boolean hasParent = parent != null;
        if (hasParent) {
            ViewGroup.LayoutParams sideViewLayoutParams = sideView.getLayoutParams();
            if (sideViewLayoutParams != null) {
                sideViewLayoutParams.width = getDrawerWidth();
            }
        }
        sideView.requestLayout();
    }

    public void showLoading() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void dismissDialog() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public boolean canDisplay() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    protected ViewGroup getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Example: a 1080 px screen gives (int)(1080 * 0.918f) = 991 px; a width of zero or less falls
     * back to 250 dp.
     */
    protected int getDrawerWidth() {
        int screenWidth = ReaderUtils.getScreenWidth(this);
        int drawerWidth = (int) (screenWidth * 0.918f);
        if (screenWidth <= 0) {
            drawerWidth = DisplayUtils.dpToPx(this, 250.0f);
        }
        return drawerWidth;
    }

    protected abstract LifecycleView createSidePanel();

    protected abstract View getSidePanelView();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the drawer is open, and it just closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && canDisplay()) {
            dismissDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (sidePanel != null) {
            sidePanel.onResume();
        }
        // Unlocked while open so the user can swipe or tap the scrim to close it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (sidePanel != null) {
            sidePanel.onPause();
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the panel again when the activity returns with the drawer still open; this needs
        // setContentView to have run first, since drawerLayout is not null-checked here.
        if (drawerLayout.isDrawerOpen(Gravity.START) && sidePanel != null) {
            sidePanel.onResume();
        }
    }

}
