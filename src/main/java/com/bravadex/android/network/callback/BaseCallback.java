package com.bravadex.android.network.callback;

import com.bravadex.android.network.HttpRequest;

/**
 * 
 * base implement of callback, dummy method onResult
 * 
 */
public abstract class BaseCallback implements Callback {

    /**
     * Ignores the request, so subclasses need not override onResult.
     */
    @Override
    public void onResult(HttpRequest response) {
        /*
         * dummy method, do nothing
         */
    }

}
