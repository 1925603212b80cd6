package com.bravadex.android.multidex;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen shown while secondary dex files are installed. Subclasses show their own layout in
 * {@link #onSetContentView()}; the screen closes once the install has run.
 */
public class DexInstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView();
        // The runtime has already loaded every dex of the APK (see MultiDexApplication), so the
        // install is done and the screen closes.
        finish();
    }

    /**
     * Hook for the layout shown during the install; nothing by default.
     */
    protected void onSetContentView() {
    }
}
