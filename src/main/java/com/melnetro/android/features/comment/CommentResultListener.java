/*
 * Called by the comment editor with the server's comment after a successful post.
 */
package com.melnetro.android.features.comment;

public interface CommentResultListener {
    void onCommentResult(CommentInfo commentData);
}
