/*
 * On a face button tap that ClickUtils does not treat as a repeat, switches between the soft
 * keyboard and the emoji panel.
 */
package com.melnetro.android.ui.emoji;

import android.view.View;

import com.melnetro.android.utils.ClickUtils;

class FaceClickListener implements View.OnClickListener {

    final EmojiMessageInputView owner;

    FaceClickListener(EmojiMessageInputView inputView){
        owner = inputView;
    }

    @Override
    public void onClick(View view) {
        if(ClickUtils.isNotDoubleTap()){
            owner.toggleEmojiKeyboard();
        }
    }

}
