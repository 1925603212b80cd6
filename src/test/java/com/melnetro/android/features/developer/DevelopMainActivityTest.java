package com.melnetro.android.features.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DevelopMainActivityTest {

    @After
    public void tearDown() {
        DebugSwitch.DEBUG = false;
        DevelopUtils.setForceDebug(false);
        DeveloperConfig.getInstance().clear();
        NetworkUtils.setNetworkType(null);
    }

    @Test
    public void debugUrlOpensTheScreenOnlyWhenUnlockedAndSettingsAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without force-debug, handleDebugUrl returns false and no activity is started.
        assertFalse(DevelopUtils.handleDebugUrl(app, "setting://debug"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // After the hidden gesture the search text opens the developer screen in debug mode.
        DevelopUtils.setForceDebug(true);
        assertTrue(DevelopUtils.handleDebugUrl(app, "setting://debug"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DevelopMainActivity.class.getName(), intent.getComponent().getClassName());
        // Handling the URL also leaves debug mode on, which later shows up as debug_switch in the
        // saved file.
        assertTrue(DevelopUtils.isDebugMode());

        ActivityController<DevelopMainActivity> screen =
                Robolectric.buildActivity(DevelopMainActivity.class, intent).setup();
        DeveloperConfig config = DeveloperConfig.getInstance();
        config.setNetType("2g");
        config.setLogEnabled(false);
        // The file is read only after pause, the point at which the screen is expected to have
        // saved the config.
        screen.pause();

        JSONObject saved = new JSONObject(FileUtils.readPrivateFileAsString(app, "develop_config.json"));
        assertTrue(saved.getBoolean("debug_switch"));
        assertFalse(saved.getBoolean("log_switch"));
        assertEquals("2g", saved.getString("net_type"));
        // applyConfig pushes net_type into NetworkUtils, which then reports "2g"; tearDown's
        // setNetworkType(null) undoes this.
        config.applyConfig();
        assertEquals("2g", NetworkUtils.getNetworkType(app));
    }
}
