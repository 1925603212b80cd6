package com.melnetro.android.features.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.discovery.feed.DiscoverySettings;
import com.melnetro.android.features.discovery.feed.UnreadCountRequester;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.ui.reddot.RedDotManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New-content red dots (job 9): at launch the server counts the articles newer than the newest
 * one each discovery tab has shown, and the counts light the two dots.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryUpdateCheckTaskTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void countsFromCursorsLightTheDots() {
        DiscoverySettings settings = new DiscoverySettings();
        // The suggested tab last showed the article published 3 hours before the newest one.
        settings.setLastItemId("a45");
        settings.setLastItemPtime(1764162000000L);
        // Nothing followed: the subscribed tab has nothing new.
        ResultInfo<UnreadCountRequester.UnreadCounts> counts = UnreadCountRequester.requestUnreadCounts();
        assertTrue(counts.isDealt());
        assertEquals(3, counts.getResult().recomCount);
        assertEquals(0, counts.getResult().followCount);

        new DiscoveryUpdateCheckTask(null).run();
        assertTrue(RedDotManager.getInstance().isNew("feed_update", false));
        assertFalse(RedDotManager.getInstance().isNew("wmfeed_udpate", false));
    }
}
