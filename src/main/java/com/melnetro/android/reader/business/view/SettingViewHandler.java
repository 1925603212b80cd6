/*
 * Handler bound to a supplied Looper that turns message codes into SettingView updates. It
 * refreshes the panels, disables page turning on the listener, and toggles jump-chapter and
 * font-size state on the bottom view and the font style view. Each case is skipped when its target
 * is null, and unknown codes are ignored.
 */
package com.melnetro.android.reader.business.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SettingViewHandler extends Handler {

    final SettingView settingView;

    SettingViewHandler(SettingView settingView, Looper looper) {
        super(looper);
        this.settingView = settingView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 65538: {
                settingView.refreshPanels();
                break;
            }

            case 65539: {
                if (settingView.settingListener != null) {
                    settingView.settingListener.setTurnPageEnable(false);
                }
                break;
            }

            case 65536: {
                if (settingView.bottomView != null) {
                    Object object = msg.obj;
                    // msg.obj must be a Boolean here; any other object throws ClassCastException,
                    // and null throws NullPointerException when it is unboxed.
                    boolean enable = (Boolean) object;
                    settingView.bottomView.setJumpChapterEnable(enable);
                }
                break;
            }

            case 65537: {
                if (settingView.fontStyleView != null) {
                    // This case also unboxes msg.obj, so it has the same Boolean requirement.
                    boolean enable = (boolean) msg.obj;
                    settingView.fontStyleView.setFontSizeChanged(enable);
                }
                break;
            }
        }
    }
}
