/*
 * Receives the push SDK's result for binding an exclusive alias to a user and, only in debug mode,
 * logs the outcome with the user id, the agent's registration id and the message.
 */
package com.bravadex.android.push;

import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

final class AliasCallback implements UTrack.ICallBack {

    final String userId;

    final PushAgent agent;

    AliasCallback(String userId, PushAgent agent) {
        this.userId = userId;
        this.agent = agent;
    }

    @Override
    public void onMessage(boolean success, String message) {
        if (PushManager.DEBUG) {
            Log.i("PushMessageAgent", "addExclusiveAlias() success= "
                    + success + ", userId = " + userId + ", token= "
                    + agent.getRegistrationId() + ", message= " + message);
        }
    }
}
