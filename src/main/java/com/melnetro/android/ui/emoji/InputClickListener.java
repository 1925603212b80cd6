/*
 * A tap on the text field while the emoji panel shows switches back to the keyboard.
 */
package com.melnetro.android.ui.emoji;

import android.view.View;

class InputClickListener implements View.OnClickListener {

    final EmojiMessageInputView owner;

    InputClickListener(EmojiMessageInputView inputView){
        owner = inputView;
    }

    @Override
    public void onClick(View view) {
        if (owner.emojiShown){
            owner.toggleEmojiKeyboard();
        }
    }

}
