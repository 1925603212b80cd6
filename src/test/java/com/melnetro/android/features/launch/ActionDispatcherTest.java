package com.melnetro.android.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.features.config.ConfigPrefs;
import com.melnetro.android.features.notice.NoticeManager;
import com.melnetro.android.features.update.UpdateManager;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void launchStoresEachActionAndAsksAgainWithItsUpdateTime() {
        ActionDispatcher first = new ActionDispatcher();
        first.registerDefaultActions();
        first.run();

        // config: stored as config_key_*; update: the newer version; notice: banner and popup;
        // tpl: the template zip and its MD5.
        assertEquals(500, ConfigPrefs.getInstance().getBookmarkMaxLimit());
        assertEquals("1000", ConfigPrefs.getInstance().getString("config_key_commentMaxLimit", ""));
        assertTrue(UpdateManager.getInstance().hasUnhandledVersion());
        assertEquals(2, NoticeManager.getInstance().getNotices().size());
        assertTrue(PrefsUtils.getString("prefs_key_html_article_zip_url", "").endsWith("/subscription/html/article.zip"));
        assertEquals(32, PrefsUtils.getString("prefs_key_html_article_zip_md5", "").length());

        // Each action's updatetime is stored and sent next time: nothing newer comes back, so a
        // value changed since stays as it is.
        ConfigPrefs.getInstance().setString("config_key_commentMaxLimit", "7");
        ActionDispatcher second = new ActionDispatcher();
        second.registerDefaultActions();
        second.run();
        assertEquals("7", ConfigPrefs.getInstance().getString("config_key_commentMaxLimit", ""));
    }
}
