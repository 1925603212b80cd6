/*
 * Bottom bar view, inflated from view_article_bottom_bar, holding share, comment-list and comment
 * buttons and a comment count badge. All three buttons route to onClick. onClick drops rapid
 * repeat taps through ClickUtils and reports a numeric action id to the single registered
 * OnActionListener, so clicks do nothing until setOnActionListener has been called.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.utils.ClickUtils;

/**
 * 底栏，包括评论按钮、分享按钮、评论列表按钮及评论计数<br/>
 */
public class BottomBar extends FrameLayout implements View.OnClickListener {

    private ImageView shareButton;
    private ImageView commentListButton;
    private TextView commentButton;
    private TextView commentCountView;

    private OnActionListener actionListener;

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_article_bottom_bar, this);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        commentListButton = (ImageView) findViewById(R.id.comment_list_btn);
        commentButton = (TextView) findViewById(R.id.comment_btn);
        commentCountView = (TextView) findViewById(R.id.comment_count);

        shareButton.setOnClickListener(this);
        commentListButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Zero or negative counts hide the badge, counts from 1 to 999 are shown as they are, and
     * larger counts are capped as text; for example, 1200 shows "999+".
     */
    public void setCommentCount(int commentCount) {
        if (commentCount <= 0) {
            commentCountView.setVisibility(GONE);
        } else {
            commentCountView.setVisibility(VISIBLE);
            if (commentCount <= 999) {
                commentCountView.setText(String.valueOf(commentCount));
            } else {
                commentCountView.setText("999+");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isNotDoubleTap() && actionListener != null) {
            int id;
            // Action ids are 3 for share, 2 for the comment list and 1 for comment, and 0 is used
            // for any other view id.
            switch (v.getId()) {
                case R.id.share_btn:
                    id = 3;
                    break;
                case R.id.comment_list_btn:
                    id = 2;
                    break;
                case R.id.comment_btn:
                    id = 1;
                    break;
                default:
                    id = 0;
                    break;
            }
            actionListener.onAction(id);
        }
    }

    /**
     * Receives one of the ids 0 to 3 chosen in onClick.
     */
    public interface OnActionListener {
        void onAction(int actionId);
    }
}
