/*
 * Checks end to end that Statistics uploads a page view and a click to the stub server's waStat
 * table. Records reach the table from another thread, so the test polls the shared list until both
 * arrive. It then checks the fields the server decoded.
 */
package com.melnetro.android.core.a.b.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clicks and page views are recorded, written to the log files and uploaded to waStatUrl, where
 * the server decodes them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static JSONObject find(List<JSONObject> records, String type, String page) {
        // Collections.synchronizedList guards only single calls. Iterating needs the list's own
        // lock held, since uploads append from another thread.
        synchronized (records) {
            for (JSONObject record : records) {
                if (type.equals(record.optString("type")) && page.equals(record.optString("pg"))) {
                    return record;
                }
            }
        }
        return null;
    }

    @Test
    public void clicksAndPageViewsReachTheServer() throws Exception {
        List<JSONObject> uploaded = StubServer.start().store().table("waStat",
                () -> Collections.synchronizedList(new ArrayList<JSONObject>()));
        // The nanoTime suffix makes the page name unique, so records from earlier runs in the same
        // table cannot match.
        String page = "page_" + System.nanoTime();

        // This click opens the page whose view is ended by the next call.
        Statistics.trackClick(page, "101");
        // A click to report now, on another page: the first page's view ends and all is uploaded.
        Statistics.trackClickAndFlag(page + "_next", "102", true);

        JSONObject pv = null;
        JSONObject click = null;
        // Waits at most 200 rounds of 25 ms, about 5 seconds, and then lets the assertions report
        // what did arrive.
        for (int i = 0; i < 200 && (pv == null || click == null); i++) {
            Thread.sleep(25);
            pv = find(uploaded, "pv", page);
            click = find(uploaded, "click", page + "_next");
        }
        assertTrue("page view not uploaded: " + uploaded, pv != null);
        assertTrue("click not uploaded: " + uploaded, click != null);
        // ck_rg carries the second argument passed to trackClickAndFlag.
        assertEquals("102", click.getString("ck_rg"));
        assertEquals("pre_vip", click.getString("utype"));
        // The page view's end time must not be earlier than its start time.
        assertTrue(pv.getLong("en_tm") >= pv.getLong("st_tm"));
        assertEquals("an", click.getString("_plf"));
        assertEquals("25", click.getString("_ai"));
    }
}
