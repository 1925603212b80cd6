/*
 * Copies text to the system clipboard through one of two implementations chosen by API level:
 * ClipData on Honeycomb and later, the older text clipboard service before that. create stores the
 * application context and builds the implementation only once. Every instance it returns then
 * delegates to that one shared static implementation.
 */
package com.melnetro.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

@SuppressWarnings("deprecation")
public class ClipboardUtils {

    /**
     * Common interface for both clipboard back ends, so callers never branch on the API level.
     */
    interface Clipboard {
        void setText(CharSequence text);
    }

    private static class LegacyClipboard implements Clipboard {
        @SuppressWarnings("deprecation")
        private android.text.ClipboardManager clipboardManager = null;

        @SuppressWarnings("deprecation")
        public LegacyClipboard() {
            clipboardManager = (android.text.ClipboardManager) appContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setText(CharSequence text) {
            clipboardManager.setText(text);
        }
    }

    /**
     * Constructed only after the Honeycomb check in create, so older systems use the legacy class
     * instead.
     */
    @TargetApi(11)
    private static class ModernClipboard implements Clipboard {
        private ClipboardManager clipboardManager = null;

        @SuppressLint("ServiceCast")
        public ModernClipboard() {
            clipboardManager = (ClipboardManager) appContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }

        @Override
        public void setText(CharSequence text) {
            // The first argument of newPlainText is the clip's label, not its MIME type.
            ClipData clip = ClipData.newPlainText("text/plain", text);
            clipboardManager.setPrimaryClip(clip);
        }
    }


    /**
     * Updated on every create call, but read only while the implementation is being built.
     */
    private static Context appContext;
    private static Clipboard impl;

    private ClipboardUtils() {
        //do nothing
    }

    /**
     * create must have run first, because impl is set only there.
     */
    public void setText(CharSequence text) {
        impl.setText(text);
    }

    public static ClipboardUtils create(Context context) {
        ClipboardUtils.appContext = context.getApplicationContext();
        // The first call fixes the implementation; later contexts replace appContext but do not
        // rebuild it.
        if (impl == null) {
            if (AndroidVersion.isAtLeastHoneycomb()) {
                impl = new ModernClipboard();
            } else {
                impl = new LegacyClipboard();
            }
        }
        return new ClipboardUtils();
    }
}
