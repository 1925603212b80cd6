/*
 * Guide overlay shown once per type. It darkens the window except for a circle near the right end
 * of the action bar, outlines that circle, and draws an arrow image beneath it. showGuide attaches
 * it only if the preference for that type is unset. Building the view marks the type as shown at
 * once, so the guide does not reappear even if it is never tapped. A tap removes it through
 * GuideDismissListener.
 */
package com.melnetro.android.features.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.android.utils.ViewUtils;

/**
 * 信息流辅助界面引导图
 */
public class FeedGuideView extends View {

    private int screenWidth;
    private int circleRadius;

    private int statusBarHeight;
    private int actionBarHeight;
    private Drawable arrowDrawable;

    private final int maskColor = Color.parseColor("#99000000");
    private final Rect highlightRect = new Rect();  // 箭头显示的区域
    private final Path highlightPath = new Path();  // 箭头显示的圆
    private final Paint mPaint = new Paint();       // 圆的画笔

    public FeedGuideView(Context context, int type) {
        super(context);
        initView(context, type);
    }

    public static void showGuide(Activity activity, int type) {
        if (!isGuideShown(type)) {
            ViewUtils.attachToActivity(activity, new FeedGuideView(activity, type));
        }
    }

    private static boolean isGuideShown(int type) {
        return PrefsUtils.getBoolean(buildGuideKey(type), false);
    }

    private static void setGuideShown(int type, boolean shown) {
        PrefsUtils.setBoolean(buildGuideKey(type), shown);
    }

    private static String buildGuideKey(int type) {
        return "feed_guide_type_" + type;
    }

    private void initView(Context context, int type) {
        // Software layer so the XOR clip in onDraw takes effect; hardware-accelerated canvases do
        // not support every clip-path op on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnClickListener(new GuideDismissListener(this));

        statusBarHeight = ActionBarUtils.getStatusBarHeight();
        screenWidth = DisplayUtils.getScreenWidth(context);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        circleRadius = DisplayUtils.dpToPx(getContext(), 22.0F);

        setType(type);
        // Marked shown on creation rather than on dismissal.
        setGuideShown(type, true);
    }

    // 各个辅助界面箭头计算方式不同，根据type设置各类型箭头资源和显示区域
    private void setType(int type) {
        // Types other than 1 and 2 leave resId at 0, so no arrow is drawn, though the mask and
        // circle still are.
        int resId = 0;
        if (type == 1) {
            resId = R.drawable.img_feed_user_guide_select_tags;
        } else if (type == 2) {
            resId = R.drawable.img_feed_user_guide_follow_wm;
        }
        if (resId > 0) {
            arrowDrawable = getResources().getDrawable(resId);
            highlightRect.set(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
            // The arrow's right edge sits 52 dp left of the screen edge and its top sits at the
            // bottom of the action bar. For example, on a 1080 px screen at density 3, a 300 px
            // wide arrow starts at x = 1080 − 300 − 156 = 624.
            highlightRect.offset(screenWidth - arrowDrawable.getIntrinsicWidth() - DisplayUtils.dpToPx(getContext(), 52.0F), actionBarHeight + statusBarHeight);
            arrowDrawable.setBounds(highlightRect);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        highlightPath.reset();
        // 处理透明圆，显示action bar上的按钮，并描边
        highlightPath.addCircle(screenWidth - circleRadius - CommonUtils.dpToPx(getContext(), 6.0F) ,statusBarHeight + actionBarHeight/2 , circleRadius, Path.Direction.CCW);
        canvas.save();
        // XOR against the full canvas removes the circle from the clip, so the mask covers
        // everything except it.
        canvas.clipPath(highlightPath, Region.Op.XOR);
        canvas.drawColor(maskColor);
        canvas.restore();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1.0F);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        canvas.drawPath(highlightPath, mPaint);

        if (arrowDrawable != null) {
            arrowDrawable.draw(canvas);
        }
    }

}
