/*
 * Base for the introduction screens: it hides the action bar, turns off sliding, swallows the back
 * key, and offers a single exit to the main screen.
 */
package com.melnetro.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.AppSettingsHelper;

public class IntroductionBaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both settings are made before super.onCreate runs; keep them ahead of that call.
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        setSlideable(false);

        super.onCreate(savedInstanceState);
    }

    protected void goToMainAndFinish() {
        MainActivity.launch(this);
        finish();
        // Zero enter and exit animations make the switch to the main screen instant.
        overridePendingTransition(0, 0);

        // Within these files this is the only place the introduction is marked as shown.
        AppSettingsHelper.getInstance().setIntroductionShown(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so leaving the introduction goes through the exits the screens
        // provide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
