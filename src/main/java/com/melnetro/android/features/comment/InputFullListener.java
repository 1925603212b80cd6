/*
 * When the detail page's input reports that it has reached its maximum length, shows the edit_full
 * string as a message.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.R;
import com.melnetro.android.ui.emoji.EmojiMessageInputView;

class InputFullListener implements EmojiMessageInputView.MaxLengthListener {
    final BookCommentDetailActivity activity;

    InputFullListener(BookCommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaxLength() {
        activity.showMessage(activity.getString(R.string.edit_full));
    }
}
