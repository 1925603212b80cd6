/*
 * On each send tap that ClickUtils does not treat as a repeat, passes the trimmed message to the
 * owner's send listener. Without a listener the tap does nothing.
 */
package com.melnetro.android.ui.emoji;

import android.view.View;

import com.melnetro.android.utils.ClickUtils;

class SendClickListener implements View.OnClickListener {

    final EmojiMessageInputView owner;

    SendClickListener(EmojiMessageInputView inputView){
        owner = inputView;
    }

    @Override
    public void onClick(View view) {
        if(ClickUtils.isNotDoubleTap()){
            if(owner.sendListener != null){
                owner.sendListener.onSend(owner.getSendMessage());
            }
        }
    }

}
