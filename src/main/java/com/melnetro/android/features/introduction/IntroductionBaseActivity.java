package com.melnetro.android.features.introduction;

import android.os.Bundle;
import android.view.KeyEvent;

import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.VersionPreferences;

/**
 * 欢迎页面的 基础类.
 */
public class IntroductionBaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 移除actionbar.
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);

        // 去掉默认的导航动画.
        setSlideEnabled(false);

        // Both settings are made before super.onCreate runs, so they are already in place while
        // the base activity is created.
        super.onCreate(savedInstanceState);
    }

    /**
     * 跳转到主界面.
     */
    public void skipToMain() {
        MainActivity.startAsLauncher(this);
        finish();
        overridePendingTransition(0, 0);

        // The flag is written after leaving for the main screen, so a user who never reaches
        // skipToMain will see the introduction again.
        VersionPreferences.getInstance().setAppIntroductionShown(true);
    }

    //禁用返回键.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key, so this screen cannot be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
