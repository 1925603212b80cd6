/*
 * Renders one bookshelf cover: a network cover image with a border and a pressed tint drawn over
 * its children, plus a selection checkbox, dimming mask, discount badge, update flag and a
 * BookProgressView for download status. bind chooses between a blank look for local entries and a
 * full look that maps the entry's download state onto the progress view and wires its click.
 * Clicks on the progress view reach onProgressClicked through BookCoverClickListener, which pauses
 * or resumes the download using the raw state last stored by updateDownloadState. onMeasure forces
 * a 92:120 cover shape from whichever dimension is constrained.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.core.cache.api.NetImageView;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.Logger;

import java.util.HashMap;

public class BookCoverView extends RelativeLayout {
    private final static boolean DEBUG = DebugSwitch.DEBUG;

    private NetImageView coverImage;
    private CheckBox checkBox;

    private Drawable borderDrawable;

    private View discountView;
    private View updateFlagView;
    private View maskLayer;
    private BookProgressView progressView;

    private BookMarkInfo bookMarkInfo;

    /**
     * Raw UI state from the last non-null BookDownloadStateInfo seen by updateDownloadState;
     * onProgressClicked reads it, so it stays 0 until such a state has been bound.
     */
    private int downloadState = 0;

    /**
     * One shared listener instance, attached to the progress view only while the bound download is
     * deletable.
     */
    private android.view.View.OnClickListener progressClickListener = new BookCoverClickListener(this);

    private Drawable pressedDrawable;

    /**
     * Cleared for local entries so dispatchDraw skips the border.
     */
    private boolean showBorder = true;

    public BookCoverView(Context context) {
        super(context);
        init(context);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the cover layout into this view, then fixes the progress view's styling: no thumb,
     * a 2 dp wheel, and zero progress until a state is bound.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bookmark_cover, this);
        int progressGap = DisplayUtils.dpToPx(getContext(), 2.0F);
        coverImage = (NetImageView) findViewById(R.id.bookmark_cover_imageview);
        maskLayer = findViewById(R.id.bookmark_cover_mask_layer);
        checkBox = (CheckBox) findViewById(R.id.bookmark_checkbox);
        discountView = findViewById(R.id.bookmark_discount_text);
        progressView = (BookProgressView) findViewById(R.id.bookmark_download_btn);
        progressView.setThumbEnabled(false);
        progressView.setProgressColor(Color.parseColor("#fea03c"));
        progressView.setProgressBackgroundColor(Color.parseColor("#66fea03c"));
        progressView.setWheelSize(progressGap);
        progressView.setProgress(0f);
        updateFlagView = findViewById(R.id.bookmark_update_flag);
        coverImage.setDefaultImage(R.drawable.img_bookmark_def);
        // Both overlay drawables get their bounds in onLayout; until then their bounds are empty
        // and they draw nothing.
        borderDrawable = context.getResources().getDrawable(R.drawable.img_bookmark_border);
        pressedDrawable = new ColorDrawable(getResources().getColor(R.color.common_item_color_p));

    }

    /**
     * Shows the dimming mask exactly when checked; unlike bind, an unchecked mask here is GONE
     * rather than INVISIBLE.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        final boolean canBeSelected = checked;
        maskLayer.setVisibility(canBeSelected ? VISIBLE : GONE);
    }

    /**
     * Children draw first, then the border, then the pressed tint on top, so the tint also covers
     * the border.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBorder && borderDrawable != null) {
            borderDrawable.draw(canvas);
        }

        if (isPressed() && isEnabled()) {
            if (pressedDrawable != null) {
                pressedDrawable.draw(canvas);
            }

        }
    }

    /**
     * Redraws on every press change so dispatchDraw adds or removes the pressed tint.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    public void bind(BookMarkInfo info, boolean editMode) {
        // Local entries get a blank look: image cleared, default background, every badge and
        // control hidden, no border; bookMarkInfo keeps whatever entry it held before.
        if (info.isLocal()) {
            checkBox.setChecked(false);
            coverImage.setImageUrl(null);
            coverImage.setImageResource(0);
            coverImage.setBackgroundResource(R.drawable.img_bookshelf_default);
            maskLayer.setVisibility(INVISIBLE);
            checkBox.setVisibility(INVISIBLE);
            progressView.setVisibility(INVISIBLE);
            discountView.setVisibility(INVISIBLE);
            updateFlagView.setVisibility(INVISIBLE);
            showBorder = false;
        } else {
            showBorder = true;

            // Only non-local entries are stored, and only they can reach onProgressClicked through
            // the progress listener.
            bookMarkInfo = info;

            checkBox.setChecked(info.isSelected());
            checkBox.setVisibility(editMode ? VISIBLE : INVISIBLE);
            // The mask marks selected items only while editing; outside edit mode it is always
            // hidden.
            if (editMode) {
                if (info.isSelected())
                    maskLayer.setVisibility(VISIBLE);
                else
                    maskLayer.setVisibility(INVISIBLE);
            } else {
                maskLayer.setVisibility(INVISIBLE);
            }

            final int discount = bookMarkInfo.getBookDiscount();
            // The discount badge shows only when getBookDiscount returns exactly 11; any other
            // value hides it.
            discountView.setVisibility(discount == 11 ? VISIBLE : INVISIBLE);

            updateDownloadState(bookMarkInfo.getDownloadState());

            // Must come after updateDownloadState, which makes the progress view visible for most
            // non-null states; edit mode hides it again.
            if (editMode)
                progressView.setVisibility(INVISIBLE);

            updateFlagView.setVisibility(info.isHasUpdate() ? VISIBLE : INVISIBLE);
            // Clears the default background a recycled view may carry from a local binding before
            // loading the cover URL.
            coverImage.setBackgroundResource(0);
            coverImage.setImageUrl(info.getCoverUrl());
        }
    }

    /**
     * Maps the info's UI state to a BookProgressView state: 1 and 4 become 2, 2 becomes 3, 3
     * becomes 1, 5 becomes 4, and anything else becomes 0 with the view GONE. A null info only
     * hides the view.
     */
    private void updateDownloadState(BookDownloadStateInfo downloadStateInfo) {
        if (downloadStateInfo != null) {
            progressView.setVisibility(VISIBLE);

            downloadState = downloadStateInfo.getUiState();
            switch (downloadState) {
                case 1:
                case 4:
                    progressView.setState(2);
                    break;
                case 2:
                    progressView.setState(3);
                    break;
                case 3:
                    progressView.setState(1);
                    break;
                case 5:
                    progressView.setState(4);
                    break;
                default:
                    progressView.setState(0);
                    progressView.setVisibility(GONE);
                    break;
            }

            float percent = downloadStateInfo.getProgress();
            if (DEBUG) {
                Logger.debug("BookCoverView", "  update download state percent = " + percent);
            }
            // Progress is treated as a percentage and scaled to a fraction, e.g. 45 becomes 0.45;
            // it is set even when the view was just made GONE.
            progressView.setProgress(percent / 100);
            // Taps are handled only for deletable downloads; otherwise the listener is removed so
            // a recycled view does not keep an earlier one.
            if (downloadStateInfo.isDeletable()) {
                progressView.setOnClickListener(progressClickListener);
            } else {
                progressView.setOnClickListener(null);
            }
        } else {
            progressView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Acts on the raw UI state: 3 stops the download and records a click statistic carrying the
     * book id, 4 or 5 starts it, and any other state does nothing.
     */
    final void onProgressClicked() {
        if (DEBUG) {
            Logger.debug("BookCoverView", "  BookCoverView, progress view clicked, mCurDownloadState = " + downloadState);
        }
        if (downloadState == 3) {
            String bookId = bookMarkInfo.getBookId();
            BookDownloadApi.getInstance().stopDownload(bookId);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bookid", bookId);
            Statistics.trackClickWithParams("378", "3012", map);
            if (DEBUG) {
                Logger.debug("BookCoverView", "    pause download, bookId = " + bookId);
            }
        } else if (downloadState == 4 ||
                downloadState == 5) {
            String bookId = bookMarkInfo.getBookId();
            BookDownloadApi.getInstance().startDownload(bookId);
            if (DEBUG) {
                Logger.debug("BookCoverView", "    start download, bookId = " + bookId);
            }
        }
    }

    /**
     * Sizes both overlay drawables to the whole view in local coordinates, e.g. a view laid out
     * from 10 to 194 horizontally gets a width of 184.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pressedDrawable != null)
            pressedDrawable.setBounds(0, 0, r - l, b - t);
        if (borderDrawable != null)
            borderDrawable.setBounds(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int wModeSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hModeSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean isWidthFixed;

        // Width drives the size when it is EXACTLY or AT_MOST; height is used only when width is
        // UNSPECIFIED, and both unspecified is rejected.
        if (wMode == MeasureSpec.EXACTLY || wMode == MeasureSpec.AT_MOST) {
            //直接给定宽度
            isWidthFixed = true;
        } else if (hMode == MeasureSpec.EXACTLY || hMode == MeasureSpec.AT_MOST) {
            isWidthFixed = false;
        } else {
            throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
        }

        // the cover keeps a width:height ratio of 92:120
        int width = 0;
        int height = 0;
        if (isWidthFixed) {
            width = wModeSize;
            // Example: width 184 gives height 184 * 120 / 92 = 240, with integer division
            // truncating.
            height += width * 120 / 92;
            // A height size of 0 skips the cap; otherwise a too-tall result is capped and the
            // width recomputed, e.g. a cap of 200 gives 200 * 92 / 120 + 0.5 = 153.8, truncated to
            // 153.
            if (hModeSize > 0) {
                if (height > hModeSize) {
                    height = hModeSize;
                    width = (int) ((1f * height * 92 / 120) + 0.5f);
                }
            }
        } else {
            height = hModeSize;
            // Example: height 240 gives width 240 * 92 / 120 = 184.
            width = height * 92 / 120;
        }

        // Both sizes go down as EXACTLY, so children are laid out in the computed box; an AT_MOST
        // spec is filled to its full size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
