/*
 * Receives the push SDK's device registration result and, only in debug mode, logs the device
 * token on success or the error code and description on failure.
 */
package com.bravadex.android.push;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

class RegisterCallback implements IUmengRegisterCallback {

    final RegisterThread parent;

    RegisterCallback(RegisterThread parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String deviceToken) {
        if (PushManager.DEBUG) {
            Log.e("PushMessageAgent", "register onSuccess() deviceToken= "
                    + deviceToken);
        }
    }

    @Override
    public void onFailure(String code, String desc) {
        if (PushManager.DEBUG) {
            Log.e("PushMessageAgent", "register onFailure() " + code + ", "
                    + desc);
        }
    }
}
