/*
 * Draws reader pages into a bitmap with PageRenderer and inspects what reached the renderer's
 * private canvas through Robolectric's text and round-rect history. Each test sets a draw type on
 * the shared PageState. The pay and fail tests first call swapPageData and take the button
 * rectangle stored under "pay_button_key" from the copy it returns. The two hit tests are then
 * probed at the button's centre and just above its top.
 */
package com.melnetro.android.reader.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageRendererTest {

    private PageState state;
    private PageRenderer renderer;
    private Bitmap bitmap;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        state = new PageState();
        state.setDrawType(DrawType.DRAW_PAGE_TYPE);
        // The bitmap below is made at the same 720 by 1280 size given to setPageLayout, so the
        // page is drawn into a canvas of matching size.
        renderer = new PageRenderer(context, state, null);
        renderer.setPageLayout(0, 720, 1280);
        bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    }

    /** The texts drawn by the last drawPageToBitmap, read from the renderer's bitmap canvas. */
    private List<String> drawTexts() throws Exception {
        renderer.drawPageToBitmap(bitmap, state);
        // bitmapCanvas is private and is read by reflection, so renaming that field makes these
        // tests fail with NoSuchFieldException.
        Field field = PageRenderer.class.getDeclaredField("bitmapCanvas");
        field.setAccessible(true);
        ShadowCanvas canvas = Shadows.shadowOf((Canvas) field.get(renderer));
        List<String> texts = new ArrayList<String>();
        // Each text-drawing call on that canvas is one history event, read back in the order it
        // was drawn.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void contentPageHasTitleTimePercentAndBattery() throws Exception {
        state.setName("第一章 开端");
        state.setPercent(42.5f);
        state.setBatteryLevel(50);
        state.setUpdateTime("10:30");

        List<String> texts = drawTexts();

        assertTrue(texts.toString(), texts.contains("第一章 开端"));
        assertTrue(texts.toString(), texts.contains("10:30"));
        // The float 42.5 is expected as one decimal followed by a percent sign.
        assertTrue(texts.toString(), texts.contains("42.5%"));
        Field field = PageRenderer.class.getDeclaredField("bitmapCanvas");
        field.setAccessible(true);
        // Battery border, level fill and head.
        assertEquals(3, Shadows.shadowOf((Canvas) field.get(renderer)).getRoundRectPaintHistoryCount());
    }

    @Test
    public void payPageDrawsItsButtonAndOnlyItsButtonIsHit() throws Exception {
        state.setDrawType(DrawType.DRAW_PAY_PAGE_TYPE);
        // The button rectangle is read from the copy that swapPageData returns, not from the state
        // that was passed in.
        PageState copy = renderer.swapPageData(state);
        RectF button = copy.getRect("pay_button_key");
        assertNotNull(button);

        assertTrue(drawTexts().contains("购买本章"));
        assertTrue(renderer.isPayButtonAt(button.centerX(), button.centerY()));
        // One pixel above the rectangle's top lies outside the button, which tests its upper edge.
        assertFalse(renderer.isPayButtonAt(button.centerX(), button.top - 1));
        // The retry test belongs to the fail pages only.
        assertFalse(renderer.isPayButtonPressed(button.centerX(), button.centerY()));
    }

    @Test
    public void failPagesShowTheirOwnTextsAndRetryButton() throws Exception {
        state.setDrawType(DrawType.DRAW_NO_NETWORK_PAGE_TYPE);
        // The fail pages keep their retry button under the same "pay_button_key" entry as the pay
        // page.
        RectF button = renderer.swapPageData(state).getRect("pay_button_key");
        List<String> texts = drawTexts();
        assertTrue(texts.toString(), texts.contains("重试"));
        assertTrue(renderer.isPayButtonPressed(button.centerX(), button.centerY()));
        // On a fail page the pay-button test is false at the very point where the retry test is
        // true, so the two tests split by page type.
        assertFalse(renderer.isPayButtonAt(button.centerX(), button.centerY()));

        // The labels are read from the state alone, without drawing.
        state.setDrawType(DrawType.DRAW_CONTENT_FAIL_PAGE_TYPE);
        assertEquals("章节内容加载失败", state.getLabelText());
        state.setDrawType(DrawType.DRAW_BOOKINFO_FAIL_PAGE_TYPE);
        assertEquals("书籍信息加载失败", state.getLabelText());
    }

    @Test
    public void loadingAndOffShelfPagesDrawTheirTips() throws Exception {
        state.setDrawType(DrawType.DRAW_LOADING_TYPE);
        assertTrue(drawTexts().contains("正在加载…"));

        state.setDrawType(DrawType.DRAW_BOOK_OFFSHELF);
        assertTrue(drawTexts().contains("本书已下架，暂时无法阅读"));
    }
}
