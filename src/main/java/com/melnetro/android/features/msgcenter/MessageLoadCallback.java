/*
 * Receives the result of a message page load for MessageCenterFragment. It drops the result if the
 * fragment's activity is gone or finishing. Otherwise it appends a successful, non-empty page and
 * always refreshes the fragment's view state, so the loading indicators also end after a failure
 * or an empty page.
 */
package com.melnetro.android.features.msgcenter;

import android.app.Activity;

import com.melnetro.android.ui.ResultCallback;

import java.util.List;

class MessageLoadCallback implements ResultCallback<List<MessageItem>> {

    final MessageCenterFragment fragment;

    MessageLoadCallback(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String msg, List<MessageItem> data) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only code 1 with a non-empty list adds rows; any other code or an empty page just ends
        // the loading state.
        if (code == 1 && data != null && !data.isEmpty()) {
            fragment.adapter.addMessages(data);
        }
        fragment.updateViewState(false);
    }
}
