package com.melnetro.android.features.msgcenter;

import com.melnetro.android.utils.LazyHolder;

final class MessageDataManagerHolder extends LazyHolder<MessageDataManager> {
    @Override
    protected MessageDataManager create(Object... params) {
        return createInstance(params);
    }

    /**
     * Params are ignored. Every call builds a manager that registers its own account listener.
     */
    protected MessageDataManager createInstance(Object... params) {
        return new MessageDataManager();
    }
};
