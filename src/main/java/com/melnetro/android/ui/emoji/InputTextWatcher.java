/*
 * Enables the send button only while the trimmed text length is within the owner's limits. It
 * calls the owner's listener on each change once the length reaches the maximum.
 */
package com.melnetro.android.ui.emoji;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {

    final EmojiMessageInputView owner;

    InputTextWatcher(EmojiMessageInputView inputView){
        owner = inputView;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String messageStr = s.toString().trim();
        int length = 0;
        // Byte mode counts UTF-8 bytes, so with limits 2 to 200 a single CJK character (3 bytes)
        // already enables send.
        if (owner.chineseByteLengthMode) {
            length = EmojiMessageInputView.getByteLength(messageStr);
        } else {
            length = messageStr.length();
        }
        if (length >= owner.minContentCount && length <= owner.maxContentCount){
            owner.sendButton.setEnabled(true);
        }else{
            owner.sendButton.setEnabled(false);
        }
        if(owner.textChangedListener != null && length >= owner.maxContentCount){
            owner.textChangedListener.onMaxLength();
        }
    }

    public void afterTextChanged(Editable s) {

    }

}
