/*
 * Background thread whose only work is calling register on the agent with a RegisterCallback.
 */
package com.bravadex.android.push;

import com.umeng.message.PushAgent;

final class RegisterThread extends Thread {

    final PushAgent agent;

    RegisterThread(PushAgent agent) {
        this.agent = agent;
    }

    @Override
    public void run() {
        agent.register(new RegisterCallback(this));
    }
}
