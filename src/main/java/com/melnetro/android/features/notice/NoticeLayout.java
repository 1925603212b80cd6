/*
 * Inline banner that shows a notice's content on a yellow background, with a close button.
 * setNoticeData shows the banner only when the item has non-empty content. dismiss removes the
 * banner from its parent and reports the notice to NoticeManager2 as closed. openJumpUrl opens the
 * notice's web URL in the in-app browser and records a click.
 */
package com.melnetro.android.features.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.ui.drawable.DrawableHelper;
import com.melnetro.android.utils.UrlUtils;

/**
 * 公告显示的控件。
 */
public class NoticeLayout extends LinearLayout {

    private NoticeItem noticeData;

    public NoticeLayout(Context context) {
        super(context);
        init();
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeLayout(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        // Inflated with this view as the parent, so the layout's children become this banner's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_notice_view, this);

        setBackgroundColor(getResources().getColor(R.color.common_yellow_day));

        ImageView closeBtn = (ImageView) findViewById(R.id.notice_close_btn);
        // The close button gets a NoticeClickListener, while a click anywhere else on the banner
        // goes to a NoticeCloseListener; both are bound to this layout.
        closeBtn.setOnClickListener(new NoticeClickListener(this));
        DrawableHelper.applyDefaultAlphaToImage(closeBtn);
        setOnClickListener(new NoticeCloseListener(this));
    }

    final void dismiss() {
        ViewParent parent = getParent();

        // A banner that is already detached is not marked closed again.
        if (parent != null) {
            setVisibility(View.GONE);
            ((ViewGroup) parent).removeView(this);
            NoticeManager2.getInstance().markClosed(noticeData);
        }
    }

    public void setNoticeData(NoticeItem item) {
        this.noticeData = item;
        boolean visible = false;
        if (item != null) {
            String content = item.content;
            if (!TextUtils.isEmpty(content)) {
                TextView textView = (TextView) findViewById(R.id.notice_textview);
                textView.setText(content);

                visible = true;
            }
        }

        // A null item or empty content hides the banner.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void openJumpUrl() {
        if (noticeData == null) {
            return;
        }

        String url = noticeData.jumpUrl;
        // Only non-empty web URLs open the browser and record the click.
        if (!TextUtils.isEmpty(url) && UrlUtils.isWebUrl(url)) {
            BrowserActivity.start(getContext(), url);
            Statistics.trackClick("378", "3000");
        }
    }
}
