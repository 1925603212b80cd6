/*
 * Draws one drawable as a moving highlight over a strip that stands for a ViewPager's pages, and
 * lets the user drive that pager by touch. Once setViewPager registers the indicator as the
 * pager's page change listener, onPageScrolled and onPageSelected update currentPage and
 * pageOffset and invalidate, and onDraw turns those into the drawable's bounds. A touch either
 * taps a page, found by dividing the width evenly among the pages, or drags the pager through its
 * fake-drag calls. Page callbacks are passed on to any listener set with setOnPageChangeListener.
 */
package com.melnetro.android.ui.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melnetro.android.lib.R;

@SuppressLint("ClickableViewAccessibility")
public class DrawablePageIndicator extends View implements PageIndicator {

	/**
	 * Supplies the area of each page's item when pages are not equally wide; onDraw slides the
	 * highlight by that area's width times the scroll offset.
	 */
	public interface SizeProvider{
	    public Rect getItemRect(int position);
    }

	private Drawable indicatorDrawable;
	private float offsetX;
	private float offsetY;
	private float shadowLeft;
	private float shadowRight;

	private float lastMotionX = -1;
	private float pageOffset;
	private int currentPage;
	private int scrollState;
	private int touchSlop;
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

	private boolean isDragging;

	private ViewPager.OnPageChangeListener pageChangeListener;
	private ViewPager viewPager;
	private SizeProvider sizeProvider;

	public DrawablePageIndicator(Context context) {
		this(context, null);
	}

	public DrawablePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiDrawablePageIndicatorStyle);
	}

	/**
	 * In the layout editor the attributes are skipped, which leaves the drawable null and
	 * touchSlop at 0.
	 */
	public DrawablePageIndicator(Context context, AttributeSet attrs, int styleAttr) {
		super(context, attrs, styleAttr);
		if(!isInEditMode()) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawablePageIndicator, styleAttr, 0);
			Drawable mBackground = typedArray.getDrawable(R.styleable.DrawablePageIndicator_android_background);
			if(mBackground != null) {
				setBackgroundDrawable(mBackground);
			}

			shadowLeft = typedArray.getDimension(R.styleable.DrawablePageIndicator_shadow_left, 0);
			shadowRight = typedArray.getDimension(R.styleable.DrawablePageIndicator_shadow_right, 0);
			indicatorDrawable = typedArray.getDrawable(R.styleable.DrawablePageIndicator_android_src);
			// Without a src attribute the highlight is a plain white block.
			if(indicatorDrawable == null) {
				indicatorDrawable = new ColorDrawable(Color.WHITE);
			}

			typedArray.recycle();
			ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		}
	}

	public void setIndicatorDrawable(Drawable drawable) {
		this.indicatorDrawable = drawable;
	}

	public void setOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(viewPager == null) {
			return;
		}

        final int itemCount = viewPager.getAdapter().getCount();
		if(itemCount == 0) {
			return;
		}

		// If the adapter now has fewer pages than currentPage, the page is clamped to the last one
		// through setCurrentItem, whose invalidate schedules another draw; nothing is drawn on
		// this pass.
		if(currentPage >= itemCount) {
			setCurrentItem(itemCount - 1);
			return;
		}

		final int paddingTop = getPaddingTop();
		final int top = paddingTop;
		final int bottom = getHeight() - getPaddingBottom();

        float left, right;
        if (null != sizeProvider) {
            final Rect rect = sizeProvider.getItemRect(currentPage);
            final float itemWidth = rect.width();
            left = rect.left + itemWidth * pageOffset;
            right = left + itemWidth;
        } else {
            // Example: width 300 and 3 pages give itemWidth 100; currentPage 1 with pageOffset 0.5
            // gives left 150 and right 250, halfway between pages 1 and 2.
            final float itemWidth = getWidth() / (itemCount * 1.0f);
            left = itemWidth * (currentPage + pageOffset);
            right = left + itemWidth;
        }

		// The left edge is widened by shadowLeft and shifted by offsetX, and the drawable fills
		// the padded height.
		indicatorDrawable.setBounds((int)(left - shadowLeft + offsetX), top, (int)(right + shadowRight - offsetY), bottom);
		indicatorDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the View's own handling consumes the event, the paging logic below is skipped.
		if(super.onTouchEvent(ev)) {
			return true;
		}

        if (viewPager == null || viewPager.getAdapter().getCount() == 0) {
            return false;
        }

		final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

		switch(action) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			final float x = MotionEventCompat.getX(ev, activePointerIndex);
			final float deltaX = x - lastMotionX;

			if(!isDragging) {
				// A move counts as a drag only once it exceeds the paging touch slop; smaller
				// moves can still end as a tap.
				if(Math.abs(deltaX) > touchSlop) {
					isDragging = true;
				}
			}

			if(isDragging) {
				lastMotionX = x;
				// The fake drag starts on the first dragging move and is reused after that; each
				// move shifts the pager by the finger's distance since the previous event.
				if(viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
					viewPager.fakeDragBy(deltaX);
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(!isDragging && action != MotionEvent.ACTION_CANCEL) {
				int count = viewPager.getAdapter().getCount();
				int width = getWidth();
				// Example tap: width 300 and 3 pages give pageWidth 100, so a tap at x 250 selects
				// page 2.
				int pageWidth = width / count;
				int page = (int)(ev.getX() / pageWidth);
				if(page != currentPage) {
					viewPager.setCurrentItem(page);
					break;
				}
			}
			isDragging = false;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			// Any fake drag is ended so the pager can settle on a page.
			if(viewPager.isFakeDragging()) {
				viewPager.endFakeDrag();
			}
			break;

		case MotionEventCompat.ACTION_POINTER_DOWN:
			final int indexDown = MotionEventCompat.getActionIndex(ev);
			lastMotionX = MotionEventCompat.getX(ev, indexDown);
			activePointerId = MotionEventCompat.getPointerId(ev, indexDown);
			break;

		case MotionEventCompat.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
			final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

			if(pointerId == activePointerId) {
				// When the tracked finger lifts, tracking moves to the other of the first two
				// pointers; lastMotionX is then read from the tracked pointer so the next move
				// measures from it.
				int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
			}

			lastMotionX = MotionEventCompat.getX(ev,  MotionEventCompat.findPointerIndex(ev, activePointerId));
			break;
		}

		return true;
	}

	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing. Otherwise the old pager's listener is cleared,
		// and the new pager, which must already have an adapter, takes this indicator as its
		// listener.
		if(viewPager == view) {
			return;
		}
		if(viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}

		if(view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		invalidate();

	}

	public void bindViewPager(ViewPager view, int intialPosition) {
		setViewPager(view);
		setCurrentItem(intialPosition);
	}

	public void setCurrentItem(int item) {
		if(viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Jumps without animation and records the page right away, so the highlight redraws there
		// without waiting for pager callbacks.
		viewPager.setCurrentItem(item, false);
		currentPage = item;
		invalidate();

	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if(pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if(pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {

		// While the pager scrolls, onPageScrolled already tracks position and offset, so only a
		// selection made in the idle state resets the offset here.
		if(scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
		if(pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

    /**
     * Without a provider, onDraw splits the width evenly among the pages.
     */
    public void setIndicatorSizeListener(SizeProvider provider) {
        this.sizeProvider = provider;
    }

}
