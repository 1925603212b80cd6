// Stand-in for the Alibaba sign-in SDK's CallbackContext: the pending login callback, and the entry
// for activity results (the stand-in sign-in answers in its own dialog, so there are none).
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static volatile Object loginCallback;

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
