/*
 * Horizontal layout that chooses which children to measure by priority and places the measured
 * ones in a separate order. sortChildren builds two lists sorted ascending: measureOrder by
 * measurePriority and layoutOrder by layoutOrder. It runs only from onFinishInflate unless called
 * again. onMeasure walks measureOrder from the highest priority down, measuring children until the
 * width runs out and marking each measured child in its measuredFlag. onLayout then places the
 * marked children left to right in layoutOrder and collapses the rest to zero size.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照测量优先级和排版顺序放置子View的水平线性布局。
 * <p/>
 * 按优先级从高到低测量View，在空间不足时，舍弃剩余的低优先级View。
 */
public class PriorityLinearLayout extends ViewGroup {

    /**
     * 正常的模式，按优先级测量View，直到剩余空间不足为止
     */
    public static final int NORMAL_MODE = 0;

    /**
     * Stays 0 in this class, so onMeasure always takes the NORMAL_MODE branch.
     */
    private int measureMode = 0;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    /**
     * Both lists hold the same children and are rebuilt only by sortChildren, so later changes to
     * the child list are not reflected until it runs again.
     */
    private ArrayList<View> measureOrder = new ArrayList<View>();
    private ArrayList<View> layoutOrder = new ArrayList<View>();

    private static final int DEFAULT_MEASURE_PRIORITY = 0;
    private static final int DEFAULT_LAYOUT_ORDER = 0;

    public PriorityLinearLayout(Context context) {
        super(context);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Sorting here sees every child declared in XML, each already carrying its
        // PriorityLayoutParams.
        sortChildren();
    }

    public void sortChildren() {
        measureOrder.clear();
        layoutOrder.clear();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Mode 0 sorts by measurePriority, mode 1 by layoutOrder.
            final int position1 = findInsertIndex(child, measureOrder, 0);
            measureOrder.add(position1,child);
            final int position2 = findInsertIndex(child, layoutOrder, 1);
            layoutOrder.add(position2, child);
        }
    }

    /**
     * Finds where child goes in a list already sorted ascending by the mode's key, by comparing
     * with the first, last and middle entries and recursing into one half. Example with keys
     * 1,3,5,7 and new key 4: 4 > 1 and 4 < 7, and middle index 1 holds 3, so it recurses into
     * 3,5,7. There the middle holds 5, so it recurses into 3 and lands at 1. The result 1 + 1 = 2
     * gives 1,3,4,5,7.
     */
    private static int findInsertIndex(View child, List<View> list, int mode) {
        int position;
        if (list.isEmpty()) {
            position = 0;
        } else {
            PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();
            int start = 0;
            int end = list.size() - 1;
            int comp = compareByPriority(params, (PriorityLayoutParams) list.get(start).getLayoutParams(), mode);
            // A key equal to the first entry goes in front of it, so children that all tie with
            // the head come out in reverse child order: three children left at order 0 end up
            // third, second, first.
            if (comp <= 0) {
                position = start;
            } else {
                comp = compareByPriority(params, (PriorityLayoutParams) list.get(end).getLayoutParams(), mode);
                if (comp >= 0) {
                    // A key equal to the last entry goes after it.
                    position = end + 1;
                } else if (1 == end) {
                    position = end;
                } else {
                    int middle = start + end;
                    middle /= 2;
                    comp = compareByPriority(params, (PriorityLayoutParams) list.get(middle).getLayoutParams(), mode);
                    if (comp == 0) {
                        position = middle;
                    } else if (comp < 0) { //小于则进入前半段
                        position = findInsertIndex(child, list.subList(0, middle), mode);
                    } else {
                        // The sublist starts at middle, so its result is offset by middle.
                        position = middle + findInsertIndex(child, list.subList(middle, end + 1), mode);
                    }
                }
            }
        }
        return position;
    }

    /**
     * Key difference: negative, zero or positive as params sorts before, equal to or after
     * params1.
     */
    private static int compareByPriority(PriorityLayoutParams params, PriorityLayoutParams params1, int mode) {
        return mode == 0 ? params.measurePriority - params1.measurePriority :
                params.layoutOrder - params1.layoutOrder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (measureMode) {
            case NORMAL_MODE:
                measureByPriority(widthMeasureSpec, heightMeasureSpec);
                break;
            default:
                break;
        }
    }

    private void measureByPriority(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With a width size of 0, which an UNSPECIFIED spec may give, widthUsed < width fails
        // before the first child, and nothing is measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingBottom() + getPaddingTop();
        int maxHeight = heightUsed;
        int r = 0;
        // The highest priority sits at the end of measureOrder, so the loop runs backwards and
        // stops once widthUsed reaches the width. It leaves r at the next child that was not
        // measured.
        for (r = measureOrder.size() - 1; r >= 0 && widthUsed < width; --r) {
            final View child = measureOrder.get(r);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();
            // params.width is the space estimate: a fixed width reserves width plus margins, while
            // WRAP_CONTENT and MATCH_PARENT are negative, so only the margins are checked.
            // Example: width 300, padding 10 and 10, margins 5 and 5, width 100: 20 + 110 = 130
            // fits, widthUsed becomes 30, then 130 after measuring. The first child that does not
            // fit ends the loop, even if a later child would fit.
            if (widthUsed + params.leftMargin + params.rightMargin + params.width > width) {
                break;
            } else {
                widthUsed += params.leftMargin + params.rightMargin;
            }
            // widthUsed is passed as space already used, so the child's spec is limited to what
            // remains of the parent width.
            final int adjustedWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                    widthUsed, params.width);
            final int adjustedHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                    heightUsed + params.topMargin + params.bottomMargin, params.height);
            child.measure(adjustedWidthMeasureSpec, adjustedHeightMeasureSpec);
            // Bit 0 marks the child as measured in this pass; onLayout reads it.
            params.measuredFlag |= 1;
            widthUsed += child.getMeasuredWidth();
            maxHeight = Math.max(child.getMeasuredHeight() + heightUsed + params.topMargin + params.bottomMargin, maxHeight);
        }
        // Clears bit 0 on each remaining visible lower-priority child, so a child measured in an
        // earlier, wider pass is not laid out with that stale size.
        for (; r >= 0; --r) {
            final View child = measureOrder.get(r);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();
            params.measuredFlag &= ~1;
        }

        // The wanted size is the content width and the tallest measured child plus vertical
        // padding and margins. It is raised to the suggested minimums, then reconciled with the
        // parent's specs by resolveSize.
        widthUsed = Math.max(widthUsed, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        width = resolveSize(widthUsed, widthMeasureSpec);
        height = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // paddingRight holds the x where the next child's left margin starts: it begins at the
        // left padding and moves past each placed child and its right margin.
        int paddingRight = getPaddingLeft();
        int childTop = 0;
        for (int i = 0, count = layoutOrder.size(); i < count; ++i) {
            final View child = layoutOrder.get(i);
            final PriorityLayoutParams params = (PriorityLayoutParams) child.getLayoutParams();
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if ((params.measuredFlag & 1) == 0) {
                child.layout(0, 0, 0, 0); //未被测量的View不占用空间
                continue;
            }
            int childLeft = paddingRight + params.leftMargin;

            // gravityTop wins when both flags are set; otherwise the child is centred in the full
            // height, without padding or margins. For gravityBottom with height 100, bottom
            // padding 4, bottom margin 6 and child height 30, the top is 100 - 4 - 6 - 30 = 60.
            if(params.gravityTop==true){
                childTop= 0+getPaddingTop()+params.topMargin;
            }else if(params.gravityBottom==true){
                childTop= height-getPaddingBottom()-params.bottomMargin-child.getMeasuredHeight();
            }else{
            	childTop= (height - child.getMeasuredHeight()) / 2;
            }

            // Children go left to right in ascending layoutOrder, whatever their measure priority.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            paddingRight = childLeft + child.getMeasuredWidth() + params.rightMargin;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public PriorityLayoutParams createLayoutParams(AttributeSet attrs) {
        return new PriorityLayoutParams(getContext(), attrs);
    }

    protected PriorityLayoutParams createDefaultLayoutParams() {
        return new PriorityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Only width and height are copied into the new PriorityLayoutParams, not even margins, so
        // priority, order and the gravity flags start at their defaults.
        return new PriorityLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, so addView converts them through
        // generateLayoutParams(lp).
        return p instanceof PriorityLayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once instead of after the delay used in scrolling
        // containers.
        return false;
    }

    /**
     * 布局参数
     */
    public static class PriorityLayoutParams extends ViewGroup.MarginLayoutParams {
        /** 测量优先级*/
        public int measurePriority = DEFAULT_MEASURE_PRIORITY;
        /** 布局顺序 */
        public int layoutOrder = DEFAULT_LAYOUT_ORDER;
        /** 是否靠顶部 gravity */
        public boolean gravityTop = false;
        /** 是否靠底部 gravity */
        public boolean gravityBottom = false;

        /** 标识是否落在测量序列 */
        private int measuredFlag = 0;
        
        /**
         * Each pll_ attribute falls back to its default when absent. recycle hands the TypedArray
         * back for reuse, so it must come after the last read.
         */
        public PriorityLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PriorityLinearLayout);
            measurePriority = a.getInt(R.styleable.PriorityLinearLayout_pll_measure_priority, DEFAULT_MEASURE_PRIORITY);
            layoutOrder = a.getInt(R.styleable.PriorityLinearLayout_pll_layout_order, DEFAULT_LAYOUT_ORDER);
            gravityTop = a.getBoolean(R.styleable.PriorityLinearLayout_pll_gravity_top, false);
            gravityBottom = a.getBoolean(R.styleable.PriorityLinearLayout_pll_gravity_bottom, false);

            a.recycle();
        }

        public PriorityLayoutParams(int width, int height){
            super(width, height);
        }

        public PriorityLayoutParams(ViewGroup.LayoutParams source){
            super(source);
        }

    }//end class PriorityLayoutParams
}
