/*
 * Handles the send action of the detail page's input. The content is written into the activity's
 * commentData before sendReply, and commentData is the object CommentSubmitTask submits.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.ui.emoji.EmojiMessageInputView;

class CommentSubmitListener implements EmojiMessageInputView.SendListener {
    final BookCommentDetailActivity activity;

    CommentSubmitListener(BookCommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(String content) {
        activity.commentData.setComment(content);
        activity.sendReply();
    }
}
