/*
 * Shows a popup notice: showNotice starts loading the notice image, and NoticeImageLoadCallback
 * calls showDialog whether or not the image arrived. showDialog builds the dialog only for a live
 * Activity context and attaches a DialogStateListener for both show and dismiss. onCreate lays the
 * notice out, hides the title, button or top image when their data is empty, and caps the dialog
 * at 90% of the screen height. The confirm listener calls openUrl, which posts a NoticeUrlOpenTask
 * for web URLs only.
 */
package com.melnetro.android.features.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.cache.api.ImageLoader;
import com.melnetro.android.features.popup.DialogStateListener;
import com.melnetro.android.ui.MaxHeightRelativeLayout;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.UrlUtils;

public class NoticeDialog extends Dialog {

    /**
     * Must be set through setNoticeData before show; onCreate dismisses the dialog when it is
     * null.
     */
    NoticeItem noticeData;

    /**
     * Returns true once the image load has started, not when the dialog is actually shown. The
     * listener's onShow is called immediately with no dialog, before the image arrives.
     */
    public static boolean showNotice(Context context, NoticeItem noticeData) {
        if (context == null || noticeData == null) {
            return false;
        }

        DialogStateListener dialogListener = new DialogStateListener();
        dialogListener.onShow(null);
        String url = noticeData.imageUrl;
        ImageLoader.getInstance().loadImage(url, new NoticeImageLoadCallback(noticeData, context, dialogListener));

        return true;
    }

    static void showDialog(Context context, NoticeItem item, DialogStateListener dialogListener) {
        // A non-Activity or finishing context drops the notice silently.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setNoticeData(item);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogListener);
        dialog.setOnDismissListener(dialogListener);
        // A failure in show is printed and swallowed, so the caller never sees it.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NoticeDialog(Context context) {
        this(context, R.style.NoTitleDialog);
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (noticeData == null) {
            dismiss();
            return;
        }
        setContentView(R.layout.view_notice_dialog);

        MaxHeightRelativeLayout dialogLayout = (MaxHeightRelativeLayout) findViewById(R.id.notice_root_layout);
        // For example, a screen height of 1920 px caps the dialog at 1728 px.
        dialogLayout.setMaxHeight((int) (DisplayUtils.getScreenHeight(getContext()) * 0.9f));

        String content = noticeData.content;
        String buttonTitle = noticeData.buttonTitle;
        String title = noticeData.title;
        ImageView topImageView = (ImageView) findViewById(R.id.notice_top_imageview);
        Button okButton = (Button) findViewById(R.id.notice_positive_btn);
        View cancelLayout = findViewById(R.id.notice_nevigate_btn);
        TextView contentView = (TextView) findViewById(R.id.notice_content_textview);
        TextView titleView = (TextView) findViewById(R.id.notice_title_textview);

        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(content);
        topImageView.bringToFront();
        titleView.setText(title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            // When a title is shown, the content height is capped at the content maximum minus the
            // title height, so the two together stay within the content maximum.
            int marginTop = (int) getContext().getResources().getDimension(R.dimen.notice_content_max_height)
                    - (int) getContext().getResources().getDimension(R.dimen.notice_title_height);
            contentView.setMaxHeight(marginTop);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buttonTitle)) {
            okButton.setText(buttonTitle);
        } else {
            okButton.setVisibility(View.GONE);
        }

        okButton.setOnClickListener(new NoticeConfirmClickListener(this));
        cancelLayout.setOnClickListener(new NoticeCloseClickListener(this));

        // Without a bitmap, both placeholder views are hidden together with the top image.
        if (noticeData.bitmap != null) {
            topImageView.setVisibility(View.VISIBLE);
            topImageView.setImageBitmap(noticeData.bitmap);
        } else {
            topImageView.setVisibility(View.GONE);
            findViewById(R.id.notice_placeholder).setVisibility(View.GONE);
            findViewById(R.id.notice_placeholder2).setVisibility(View.GONE);
        }
    }

    private void setNoticeData(NoticeItem data) {
        this.noticeData = data;
    }

    final void openUrl() {
        String url = noticeData.jumpUrl;
        // Non-web URLs are ignored, and no task is posted for them.
        if (UrlUtils.isWebUrl(url)) {
            MelneTroApplication.getMainHandler().post(new NoticeUrlOpenTask(this, url));
        }
    }
}
