/*
 * Wires a SettingView to a real ReaderMenuPresenter whose controller and catalog listener are
 * Recorder proxies. Each panel's controls are then worked, and the tests check the recorded
 * controller calls and the stored ReaderSettings. The controller proxy answers progress queries
 * with fixed values, such as 0.25 for progress and a chapter name for the text, so the bottom bar
 * has known values to show. Every click goes through click, which idles the main looper around it.
 * Settings are reset in setUp, so each test starts from the defaults.
 */
package com.melnetro.android.reader.business.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.ReaderMenuPresenter;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.Recorder;
import com.melnetro.android.readerlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay menu's panels as the reader joins them: the menu presenter turns each control into
 * a reader setting and a call on the reader controller.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

    private Activity activity;
    private SettingView settingView;
    private Recorder controller;
    private Recorder catalog;

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.resetReaderSettings();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settingView = new SettingView(activity);
        activity.setContentView(settingView);
        // A getProgress of 0.25 is what the bottom seek bar shows as 250. The progressTo answers
        // are what the menu gets back during a drag.
        controller = new Recorder().answer("getProgress", 0.25f).answer("progressToIndex", 5)
                .answer("progressToPage", 5).answer("progressToText", "第五章").answer("isMenuShowing", true);
        catalog = new Recorder();
        settingView.setSettingListener(new ReaderMenuPresenter(activity, catalog.of(CatalogViewListener.class),
                controller.of(ReaderController.class), settingView));
        settingView.show();
    }

    private void click(View view) {
        // Lets the click debounce pass first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.performClick();
        // Idling after the click runs whatever the handler posted before the assertions look.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void fontPanelChangesSizeSpacingThemeAndTurnMode() {
        // Argument 2 makes the font style panel visible; the brightness test uses 3 for its own
        // panel.
        settingView.setBrightness(2);
        FontStyleSetting panel = settingView.fontStyleView;
        assertEquals(View.VISIBLE, panel.getVisibility());
        ReaderSettings settings = ReaderSettings.getInstance(activity);
        // Holds the starting size: add then minus must bring the shown value back to it, each step
        // being textSizeStep.
        int size = panel.fontSize;

        click(panel.findViewById(R.id.rl_fontsize_add));
        // The new size reaches the controller as setPageIndex with the value, as the presenter
        // maps it.
        assertTrue(controller.calls.toString(), controller.called("setPageIndex(" + (size + panel.textSizeStep) + ")"));
        assertEquals(String.valueOf(size + panel.textSizeStep),
                ((TextView) panel.findViewById(R.id.tv_fontsize_value)).getText().toString());
        click(panel.findViewById(R.id.rl_fontsize_minus));
        assertEquals(String.valueOf(size), ((TextView) panel.findViewById(R.id.tv_fontsize_value)).getText().toString());

        // The second spacing image is level 2.
        click(((HorizontalCheckableImages) panel.findViewById(R.id.font_space_rv)).getChildAt(1));
        // The second spacing image stores level 2, which is read back from getStyle and reported
        // as setChapterIndex(2).
        assertEquals(2, settings.getStyle());
        assertTrue(controller.called("setChapterIndex(2)"));

        // The second page-turn choice is the simulated (curl) turn.
        click(((HorizontalCheckableTexts) panel.findViewById(R.id.page_turn_rv)).getChildAt(1));
        // The turn mode is stored as the column gap value 1, which PageTurningMode maps to
        // SIMULATION, and the reader is told through setBookData.
        assertEquals(1, settings.getColumnGap());
        assertEquals(PageTurningMode.SIMULATION, PageTurningMode.getPageTurningMode(settings.getColumnGap()));
        assertTrue(controller.called("setBookData"));

        // The theme list is driven through its click listener directly. Position 2 selects
        // themeItems.get(2), whose string form begins the expected setPageStyle call.
        new FontStyleItemClickListener(panel).onItemClick(panel.themeAdapter, null, 2);
        assertTrue(controller.called("setPageStyle(" + panel.themeItems.get(2)));

        // Choosing the default font family is reported as setPageText with the font path and
        // fzlth.ttf.
        click(panel.findViewById(R.id.tv_font_family_default));
        assertTrue(panel.findViewById(R.id.tv_font_family_default).isSelected());
        assertTrue(controller.calls.toString(),
                controller.called("setPageText(" + ReaderUtils.getFontPath(activity) + ", fzlth.ttf)"));
    }

    @Test
    public void brightnessPanelSetsTheLevelOrFollowsTheSystem() {
        settingView.setBrightness(3);
        SettingBrightView panel = (SettingBrightView) settingView.findViewById(R.id.reader_bright);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar seek = (SeekBar) panel.findViewById(R.id.sb_brightness);
        // The seek bar spans 0 to 255.
        assertEquals(255, seek.getMax());

        seek.setProgress(128);
        // The listener is called directly with fromUser true so the change counts as the user's.
        // The level reaches the controller as openChapter with the activity and 128.
        panel.onProgressChanged(seek, 128, true);
        assertTrue(controller.calls.toString(), controller.called("openChapter(" + activity + ", 128)"));

        TextView system = (TextView) panel.findViewById(R.id.tv_system_brightness);
        // The starting state is read rather than assumed, and the click must flip it. Only when
        // system mode is now on is the bar expected to match the screen brightness.
        boolean following = system.isSelected();
        click(system);
        assertEquals(!following, system.isSelected());
        if (system.isSelected()) {
            int screen = ReaderUtils.getScreenBrightness(activity);
            assertEquals(screen, seek.getProgress());
            assertTrue(controller.called("openChapter(" + activity + ", " + screen + ")"));
        }
    }

    @Test
    public void bottomBarSwitchesDayNightAndMovesBetweenChapters() {
        BottomView bottom = settingView.bottomView;
        SeekBar seek = (SeekBar) bottom.findViewById(R.id.sb_jumpchapter);
        // The bar shows the reading progress.
        assertEquals(250, seek.getProgress());

        // The day/night switch saves progress on the controller and tells the catalog listener
        // that the theme changed.
        click(bottom.dayNightSwitch);
        assertTrue(controller.calls.toString(), controller.called("saveProgress()"));
        assertTrue(catalog.called("onThemeChanged()"));

        // Next and prev are checked against the hideMenu and showMenu calls the presenter records
        // for them.
        click(bottom.findViewById(R.id.rl_btn_next));
        assertTrue(controller.called("hideMenu()"));
        click(bottom.findViewById(R.id.rl_btn_prev));
        assertTrue(controller.called("showMenu()"));

        // Simulates a drag to 600. While the drag is tracked, the chapter name comes from
        // progressToText and no page jump is made yet.
        bottom.onStartTrackingTouch(seek);
        seek.setProgress(600);
        bottom.onProgressChanged(seek, 600, true);
        assertEquals("第五章", ((TextView) bottom.findViewById(R.id.ll_view_menu_bottom_chapter_name)).getText().toString());
        assertFalse(controller.called("progressToPage"));
        bottom.onStopTrackingTouch(seek);
        // Stopping the drag sends progressToPage(0.6): 600 out of the 1000 the bar must span,
        // since 0.25 was shown as 250.
        assertTrue(controller.calls.toString(), controller.called("progressToPage(0.6)"));
        // A jump leaves the way back open.
        assertTrue(bottom.findViewById(R.id.ll_view_menu_bottom_chapter_jumpback).isEnabled());
    }
}
