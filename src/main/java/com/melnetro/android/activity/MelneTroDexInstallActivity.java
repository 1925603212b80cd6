/*
 * Dex-install activity that lets the base class set up its view first, then replaces the content
 * with the splash layout.
 */
package com.melnetro.android.activity;

import com.bravadex.android.multidex.DexInstallActivity;
import com.melnetro.android.R;

public class MelneTroDexInstallActivity extends DexInstallActivity {
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        setContentView(R.layout.view_splash);
    }
}
